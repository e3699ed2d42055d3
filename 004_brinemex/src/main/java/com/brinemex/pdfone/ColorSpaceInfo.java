/*
 * Records how a PDF color space lays out its samples: a component count, a numeric space type, a
 * color code, and any function and alternate space. The constructors classify a plain device name.
 * processCIEbasedColorspace and processICCBasedColorSpace classify array forms, and the ICC path
 * passes the device name it picks to setBaseColorspaceName. getFunction and getFunctions build
 * BaseFunction objects, and getAltImageBytes later converts image bytes through the one recorded
 * there. validateColor collects component names into per-family lists, which
 * translateValidColorsData uses to widen packed samples into full pixels.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Object lookups go through baseDevice, which only the two-argument constructor sets, so instances
 * made with the other constructors must not reach code that resolves references.
 */
class ColorSpaceInfo {
   String colorSpaceName = null;
   /**
    * Number of components per pixel, 1, 3 or 4 as set here; it stays 0 until some classification
    * step runs.
    */
   int compCount;
   /**
    * Numeric layout tag: 1/2/3 for device names given to the constructor, 4/5/6 after
    * setBaseColorspaceName, 61/62 for DeviceN/Separation, and 23/25 as tested by getAltImageBytes.
    */
   int spaceType;
   /**
    * 20-22 mark an ICC stream naming its alternate, 7-9 an ICC stream sized by its component
    * count, and 10-12 the CMYK, RGB and gray mask families chosen by validateColor.
    */
   int colorCode;
	boolean indexedTranslated; 	// Whether the indexed image data has already been translated.
	int colorSpaceFlags;
	/**
	 * Set by validateColor; true only while every name seen so far belongs to one family.
	 */
	protected boolean validColors = false;
	protected ArrayList rgbList;		// Component names accepted by validateColor for a gray or RGB mask.
	protected ArrayList cmykList; 	// Component names accepted by validateColor for a CMYK mask.
	protected PdfContentRenderer baseDevice;
	ColorSpaceInfo baseSpace;
	ColorSpaceInfo alternateSpace;
	BaseFunction functionObject;
	/**
	 * Stays -1 until getFunction reads a function type; getAltImageBytes uses it to pick the cast.
	 */
	int functionType = -1;
	/**
	 * Filled by getAlternateColorSpaceName when the referenced alternate resolves to a stream.
	 */
	PdfStream alternateStream;
	
	protected int getFunctionType(PdfDict functionDict) {
		// Gives -1 when the dictionary lacks the type key, which getFunction then treats as
		// unsupported.
		int funcType = -1;
		
		if (functionDict.dictMap.containsKey(new PdfName(PdfAction.decode("")))) {
			PdfInteger fType = (PdfInteger)functionDict.dictMap.get(new PdfName(PdfSignature.decode("")));
			funcType = fType.getInt();
		}
		return funcType;
	}
	
	ColorSpaceInfo() {
		indexedTranslated = false;
	}
	
	/*
	**	This method sets the number of components & the space type with respect to the 
	**	name of base color space.
	**/
	protected void setBaseColorspaceName(String cSpaceName, boolean triggerSpaceSetting) {
		// A null name or a false flag leaves compCount and spaceType unchanged; an unrecognised
		// name does too.
		if ((cSpaceName == null) || !triggerSpaceSetting )
			return;
		
		if (cSpaceName.equals("DeviceRGB") || cSpaceName.equals(PdfAction.decode(""))) { 
			compCount = 3; 
			spaceType = 5;
		} else if (cSpaceName.equals("DeviceCMYK") || cSpaceName.equals(PdfSignature.decode(""))) { 
			compCount = 4; 
			spaceType = 6; 
		} else if (cSpaceName.equals("DeviceGray") || cSpaceName.equals("")) {
			compCount = 1; 
			spaceType = 4;
		}
	}
	
	protected byte[] getAltImageBytes(byte[] origData) {
		// Converts only for function types 0 and 2 combined with space types 23 or 25; every other
		// pairing gives back origData unchanged, with no copy.
		if (functionType == 0) {
			if (spaceType == 23) {
				return ((TintTransformSpace)functionObject).getAltImageBytes(origData);
			} else if (spaceType == 25)
				return ((TintTransformSpace)functionObject).getAltImageBytes(origData);
		} else if (functionType == 2) {
			if (spaceType == 23) {
				return ((SampledFunctionSpace)functionObject).getAltImageBytes(origData);
			} else if (spaceType == 25)
				return ((SampledFunctionSpace)functionObject).getAltImageBytes(origData);
		}
		return origData;
	}
	
	/*
	**	Generates respective function object. Supported function types are 0 (Sampled function),
	**	2 (Exponential interpolation function) & 3 (Stitching function).
	**/
	protected BaseFunction getFunction(PdfObject sFuncObj) throws PdfException, IOException {
		PdfStream sFuncStream;
		PdfDict functionDict;
		// Resolves an indirect reference first, so callers may pass either a reference or the
		// object itself.
		sFuncObj = baseDevice.getObject(sFuncObj);
		BaseFunction tSpace = null;
		
		if (sFuncObj instanceof PdfStream) {
			sFuncStream = (PdfStream)sFuncObj;
			// Each call overwrites functionType, including the recursive calls made through
			// getFunctions, so after a type 3 function it holds the type of the last sub-function
			// built.
			functionType = getFunctionType(sFuncStream.streamDict);
			
			// Type 0 is only accepted from a stream, since its samples live in the stream body;
			// types 2 and 3 are only accepted from a plain dictionary, and any other pairing
			// returns null.
			if (functionType == 0)
				tSpace = new TintTransformSpace(sFuncStream);
		} else 	if (sFuncObj instanceof PdfDict) {
			functionDict = (PdfDict)sFuncObj;
			functionType = getFunctionType(functionDict);
			
			if (functionType == 2) {
				tSpace = new SampledFunctionSpace(functionDict);
			} else if (functionType == 3) {
				// Sub-functions are built first because StitchingFunction takes the finished array
				// in its constructor.
				BaseFunction subFuncs[] = getFunctions(functionDict);
				tSpace = new StitchingFunction(functionDict, subFuncs);
			}
		}
		return tSpace;
	}
	
	ColorSpaceInfo(Object colorSpace, PdfContentRenderer baseDevice) throws IOException, PdfException {
		indexedTranslated = false;
		this.baseDevice = baseDevice;
		
		// Only a PdfName is classified here; an array or any other object leaves compCount and
		// spaceType at 0 until a process method runs.
		if (colorSpace != null) {
			if (colorSpace instanceof PdfName) {
				colorSpace = ((PdfName)colorSpace).getString();
				String csName = (String)colorSpace;
				
				if (csName.equals("DeviceGray") || csName.equals("")) {
					compCount = 1; 
					spaceType = 1;
				}  else if (csName.equals("DeviceRGB") || csName.equals(PdfAction.decode(""))) {
					compCount = 3; 
					spaceType = 2;
				} else if (csName.equals("DeviceCMYK") || csName.equals(PdfSignature.decode(""))) {
					compCount = 4; 
					spaceType = 3;
				}
			} 
		} 
	}
	ColorSpaceInfo(int spType) {
		indexedTranslated = false;
		spaceType = spType;
	}

	/*
	**	Indicates whether the indexed image data has already been translated.
	**/
	protected boolean isIndexedDataTranslated() {
		return indexedTranslated;
	}
	/*
	**	Sets the indexedTranslated to the given boolean value.
	**/
	protected void setIndexedTranslated(boolean val) {
		indexedTranslated = val;
	}
	
	/*
	**	Get the Alternate color space name from the given array.
	**/
	protected PdfName getAlternateColorSpaceName(PdfObject alternatetSpace) throws IOException, PdfException {
		PdfName altSpaceName = null;
		
		PdfObject altObject; 
		if (alternatetSpace instanceof PdfName)
			altSpaceName =  (PdfName)alternatetSpace;
		else if (alternatetSpace instanceof PdfArray) {
			PdfArray arr = (PdfArray) alternatetSpace;
				
			// A one-element array yields that element cast to PdfName.
			if (arr.getList().size() == 1)
				altSpaceName = (PdfName)arr.getList().get(0);
			else if (arr.getList().size() == 2) {
				// With two elements, an indirect second entry is resolved and the name is read
				// from its dictionary, or from its stream's dictionary. Otherwise a leading name
				// is used. Arrays of any other size yield null.
				if (arr.getList().get(1) instanceof PdfIndirectReference) {
					altObject = baseDevice.getObject((PdfObject) arr.getList().get(1));
					
					if (altObject instanceof PdfDict) {
						if (((PdfDict)altObject).dictMap.containsKey(new PdfName(PdfAction.decode("")))) {
							altSpaceName = (PdfName)((PdfDict)altObject).dictMap.get(new PdfName(PdfSignature.decode("")));
						}
					} else if (altObject instanceof PdfStream) {
						alternateStream = (PdfStream)altObject;
						if (alternateStream.streamDict.dictMap.containsKey(new PdfName(PdfAction.decode("")))) {
							altSpaceName = (PdfName)alternateStream.streamDict.dictMap.get(new PdfName(PdfSignature.decode("")));
						}
					}
				} else if (arr.getList().get(0) instanceof PdfName)
					altSpaceName = (PdfName)arr.getList().get(0);
			}
		}
		return altSpaceName;
	}
	
	/*
	**	Get the corresponding base function objects from the function array object.
	** 	Function array basically contains various function objects.
	**/
	protected BaseFunction[] getFunctions(PdfDict functionDict) throws PdfException, IOException {
		BaseFunction[] subFuncs = null;
		PdfArray fArray = null;
		
		if (functionDict.dictMap.containsKey(new PdfName(PdfAction.decode("")))) {
			PdfObject subFunctionObj = (PdfObject)functionDict.dictMap.get(new PdfName(PdfSignature.decode("")));
			subFunctionObj = baseDevice.getObject(subFunctionObj);
			
			// A reference that resolves to another reference is resolved once more before being
			// treated as the array.
			if (subFunctionObj instanceof PdfIndirectReference) {
				subFunctionObj = baseDevice.getObject(subFunctionObj);
				fArray = (PdfArray) subFunctionObj;
			} else if (subFunctionObj instanceof PdfArray)
				fArray = (PdfArray) subFunctionObj;
			
			if (fArray != null) {
				// The result has one slot per array entry, and an entry that getFunction cannot
				// build stays null. A missing key or a non-array value returns null for the whole
				// result.
				subFuncs = new BaseFunction[fArray.getList().size()];
				
				for (int i = 0; i < fArray.getList().size(); i++) {
					subFuncs[i] = getFunction((PdfObject)fArray.getList().get(i));
				}
			}
		}
		return subFuncs;
	}
	
	/*
	**	Process ICC based color space. Basically get the color space name, based on the color
	**	space name sets the corresponding number of components & the color space type.
	**/
	protected void processICCBasedColorSpace(PdfArray iccColorSpace, boolean triggerSpaceSetting) throws PdfException, IOException {
		PdfStream stream;
		PdfObject altObject;
		PdfName altColorSpace;
		// Every branch below assigns the incoming flag unchanged, so the final call runs exactly
		// when the caller passed true.
		boolean triggerSettingSpace = triggerSpaceSetting;
		String colorSpace = null;
		
		// Element 1 must be an indirect reference resolving to a stream; otherwise nothing here
		// changes.
		if (iccColorSpace.getList().get(1) instanceof PdfIndirectReference) {
			altObject = baseDevice.getObject((PdfObject) iccColorSpace.getList().get(1));
			
			if (altObject instanceof PdfStream) {
				stream = (PdfStream)altObject;
				HashMap sDict = (HashMap) stream.streamDict.dictMap;
				
				if (sDict.containsKey(new PdfName(PdfAction.decode("")))) {
					altColorSpace = (PdfName)sDict.get(new PdfName(PdfSignature.decode("")));
					colorSpace = altColorSpace.getString();
					
					if (colorSpace.equals("DeviceRGB")) {
						triggerSettingSpace = triggerSpaceSetting;
						compCount = 3;
						colorCode = 21;
					} else if (colorSpace.equals("DeviceCMYK")) {
						triggerSettingSpace = triggerSpaceSetting;
						compCount = 4;
						colorCode = 22;
					} else if (colorSpace.equals("DeviceGray")) {
						triggerSettingSpace = triggerSpaceSetting;
						compCount = 1;
						colorCode = 20;
					}
				} else if (!sDict.containsKey(new PdfName(PdfAction.decode("")))) {
					if (sDict.containsKey(new PdfName(""))) {
						PdfInteger n = (PdfInteger) sDict.get(new PdfName(""));
						int component = n.getInt();
						
						// Base color space chosen from the number of components.
						if (component == 1) {
							triggerSettingSpace = triggerSpaceSetting;
							compCount = 1;
							colorSpace = "DeviceGray";
							colorCode = 7;
						} else if (component == 3) {
							triggerSettingSpace = triggerSpaceSetting;
							compCount = 3;
							colorSpace = "DeviceRGB";
							colorCode = 8;
						} else if (component == 4) {
							triggerSettingSpace = triggerSpaceSetting;
							compCount = 4;
							colorSpace = "DeviceCMYK";
							colorCode = 9;
						}
					}
				}
			}
		}
		// setBaseColorspaceName then sets spaceType to 4, 5 or 6 and repeats the compCount chosen
		// above; a null colorSpace leaves both alone.
		if (triggerSettingSpace)
			setBaseColorspaceName(colorSpace, triggerSpaceSetting);
	}
	
	protected byte[] translateValidColorsData(byte imageData[]) {
		if (imageData == null)
			return null;
		byte maskedData[] = null;
		
		// rgbList takes priority; cmykList is used only when no gray or RGB name was recorded.
		if (rgbList != null) {
			boolean containsFirst = false;
			boolean containsSecond = false;
			boolean containsThird = false;
			
			for (int iCount = 0; iCount < rgbList.size(); iCount++) {
				if (rgbList.get(iCount).toString().equalsIgnoreCase(PdfSignature.decode("")))
					containsFirst = true;
				
				if (rgbList.get(iCount).toString().equalsIgnoreCase(PdfAction.decode("")))
					containsSecond = true;
				
				if (rgbList.get(iCount).toString().equalsIgnoreCase(PdfSignature.decode("")))
					containsThird = true;
			}
			
			try {
				int byteIndex = 0;
				ByteArrayOutputStream maskedByte = new ByteArrayOutputStream();
				// Positions whose component is not flagged are never written, so they stay 0 in
				// every pixel.
				byte onebit[] = new byte[] {(byte)0x00,(byte)0x00,(byte)0x00};
				
				// Each pass consumes one input byte per flagged component and emits three. For
				// example, with only the first flag set, input {a,b} becomes {a,0,0,b,0,0}. An
				// index past the end throws, which the catch swallows, leaving the result null.
				while (byteIndex < imageData.length) {
								
					if (containsFirst)
						onebit[0] = imageData[byteIndex++];
					
					if (containsSecond)
						onebit[1] = imageData[byteIndex++];
					
					if (containsThird)
						onebit[2] = imageData[byteIndex++];
					
					maskedByte.write(onebit, 0, 3);
				}
				
				maskedData = maskedByte.toByteArray();
				maskedByte.close();
			} catch (Exception maskE) {
			}
		} else if (cmykList != null) {
			boolean containsFirst = false;
			boolean containsSecond = false;
			boolean containsThird = false;
			boolean containsFourth = false;
			
			for (int iCount = 0; iCount < cmykList.size(); iCount++) {
				if (cmykList.get(iCount).toString().equalsIgnoreCase(PdfAction.decode("")))
					containsFirst = true;
				else if (cmykList.get(iCount).toString().equalsIgnoreCase(PdfSignature.decode("")))
					containsSecond = true;
				else if (cmykList.get(iCount).toString().equalsIgnoreCase(PdfAction.decode("")))
					containsThird = true;
				else if (cmykList.get(iCount).toString().equalsIgnoreCase(PdfSignature.decode("")))
					containsFourth = true;
			}
			
			try {
				int byteIndex = 0;
				ByteArrayOutputStream maskedByte = new ByteArrayOutputStream();
				// The fourth slot defaults to 1 instead of 0 when its component is absent.
				byte onebit[] = new byte[] {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x01};
				
				// Like the RGB loop, but it emits four bytes per pass. For example, with only the
				// first and fourth flags set, input {a,b,c,d} becomes {a,0,0,b,c,0,0,d}.
				while (byteIndex < imageData.length) {
					if (containsFirst)
						onebit[0] = imageData[byteIndex++];
					if (containsSecond)
						onebit[1] = imageData[byteIndex++];
					if (containsThird)
						onebit[2] = imageData[byteIndex++];
					if (containsFourth)
						onebit[3] = imageData[byteIndex++];
					
					maskedByte.write(onebit, 0, 4);
				}
				
				maskedData = maskedByte.toByteArray();
				maskedByte.close();
				return maskedData;
			} catch (Exception maskE) {
			}
		}
		return maskedData;
	}
	
	protected void processCIEbasedColorspace(PdfObject cieBased, boolean triggerSpaceSetting) throws IOException, PdfException {
		// The caller must pass an array whose first element is a name; any other first element
		// leaves all state unchanged.
		PdfArray cieBasedArr = (PdfArray) cieBased;
		boolean triggerSettingSpace = triggerSpaceSetting;
		
		// The family name is compared case-insensitively.
		if (cieBasedArr.getList().get(0) instanceof PdfName) {
			if (((PdfName)((PdfArray)cieBasedArr).getList().get(0)).getString().equalsIgnoreCase("ICCBased")) {
				processICCBasedColorSpace((PdfArray)cieBasedArr, triggerSettingSpace);
			} else if (((PdfName)((PdfArray)cieBasedArr).getList().get(0)).getString().equalsIgnoreCase("DeviceN")) {
				spaceType = 61;
				// The DeviceN and Separation branches both build a DeviceNColorSpace and differ
				// only in the spaceType they record.
				alternateSpace = new DeviceNColorSpace(cieBasedArr, baseDevice);
			} else if (((PdfName)((PdfArray)cieBasedArr).getList().get(0)).getString().equalsIgnoreCase("Separation")) {
					spaceType = 62;
					alternateSpace = new DeviceNColorSpace(cieBasedArr, baseDevice);
			} else if (((PdfName)((PdfArray)cieBasedArr).getList().get(0)).getString().equalsIgnoreCase("")) {
				// These two branches map onto gray and RGB through setBaseColorspaceName, so they
				// also depend on the caller's flag.
				setBaseColorspaceName("DeviceGray", triggerSettingSpace);
			} else if (((PdfName)((PdfArray)cieBasedArr).getList().get(0)).getString().equalsIgnoreCase("")) {
				setBaseColorspaceName("DeviceRGB", triggerSettingSpace);
			}
		}
	}

	/*
	**	Verifies whether given color is perfectly processed by ColorSpaceInfo class or not.
	**/
	protected void validateColor(PdfName colorCodeName) {
		// Names from different families exclude each other through colorCode. For example, a
		// gray-family name sets colorCode 12; a later RGB-family name then sees 12, sets
		// validColors false, and is not added to rgbList.
		if (colorCodeName.getString().equalsIgnoreCase(PdfAction.decode(""))) {
			if ((colorCode == 11) || (colorCode == 10))
				validColors = false;
			else {
				colorCode = 12;
				compCount = 1;
				validColors = true;
				if (rgbList == null)
					rgbList = new ArrayList();
				// Gray-family names go into rgbList as well, so translateValidColorsData treats
				// them through its three-byte path.
				rgbList.add(colorCodeName.getString());
			}
		} else if (colorCodeName.getString().equalsIgnoreCase(	PdfSignature.decode(""))
			|| colorCodeName.getString().equalsIgnoreCase(
					PdfAction.decode("")) || colorCodeName.getString().equalsIgnoreCase(
									PdfSignature.decode(""))) {
			if ((colorCode == 12) || (colorCode == 10))
				validColors = false;
			else {
				colorCode = 11;
				compCount = 3;
				validColors = true;
				if (rgbList == null)
					rgbList = new ArrayList();
				rgbList.add(colorCodeName.getString());
			}
		} else if (colorCodeName.getString().equalsIgnoreCase(PdfAction.decode(""))
			|| colorCodeName.getString().equalsIgnoreCase(PdfSignature.decode(""))
			|| colorCodeName.getString().equalsIgnoreCase(PdfAction.decode(""))
			|| colorCodeName.getString().equalsIgnoreCase(PdfSignature.decode(""))) {
			if ((colorCode == 12) || (colorCode == 11))
				validColors = false;
			else {
				colorCode = 10;
				compCount = 4;
				validColors = true;
				if (cmykList == null)
					cmykList = new ArrayList();
				cmykList.add(colorCodeName.getString());
			}
		} else {
			// color other than Mask color code.
			validColors = false;
		}
	}
}
