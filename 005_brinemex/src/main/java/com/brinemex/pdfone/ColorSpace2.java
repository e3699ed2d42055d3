/*
 * Describes one PDF color space and records its component count and classification codes for later
 * pixel conversion. The two-argument constructor handles device spaces given as names.
 * processCIEbasedColorspace takes array forms and sends ICCBased arrays to
 * processICCBasedColorSpace, while DeviceN and Separation arrays get a DeviceNColorSpace.
 * validateColor gathers colorant names into rgbList or cmykList, and translateValidColorsData uses
 * those lists to expand packed bytes. getFunction and getFunctions build color mappers and record
 * functionType, which getAltImageBytes reads together with colorSpaceCode. Methods that resolve
 * objects use baseDevice, which only the two-argument constructor sets.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

class ColorSpace2 {
	
	// 7-9: ICC by component count, 10-12: separation colorants, 20-22: ICC alternate space
	int colorKind; 

	ColorSpace2 baseSpace;
	
	/**
	 * Components per color value, set to 1, 3 or 4 by the name constructor, setBaseColorspaceName,
	 * validateColor or the ICC handling; stays 0 when none of these matches.
	 */
	int componentCount;
	
	String colorSpaceName = null;
	
	/**
	 * Set only by getAlternateColorSpaceName, when the second element of a two-element array
	 * resolves to a stream.
	 */
	PdfStream altImageStream; 
	
	/**
	 * Colorant names accepted by validateColor for kinds 11 and 12, in call order and with
	 * duplicates kept; translateValidColorsData checks this list before cmykList, so cmykList is
	 * ignored while this one is non-null.
	 */
	protected ArrayList rgbList;
	
	protected ArrayList cmykList;
	
	/**
	 * Every constructor starts this false; only setIndexedTranslated changes it.
	 */
	boolean indexedDataTranslated;
	
	protected ContentStreamRenderer baseDevice;
	
	/**
	 * Result of the latest validateColor call; any rejected or unrecognised name sets it false
	 * again.
	 */
	protected boolean validColors = false;
	
	/**
	 * -1 until getFunction reads a Type; holds the value from the most recent getFunction call,
	 * including nested calls made while building stitching subfunctions.
	 */
	int functionType = -1;
	
	/**
	 * getAltImageBytes casts this according to functionType, so it must be a SampledFunction for
	 * type 0 and an ExponentialFunction for type 2.
	 */
	ColorMapper functionObject;
	
	/**
	 * Set to a DeviceNColorSpace by processCIEbasedColorspace for DeviceN and Separation arrays.
	 */
	ColorSpace2 alternateSpace;
	
	/**
	 * Codes seen here: 1-3 from the name constructor, 4-6 from setBaseColorspaceName, 61 and 62
	 * for DeviceN and Separation; getAltImageBytes acts only on 23 and 25.
	 */
	int colorSpaceCode;
	
	int flags;
	
	/**
	 * Returns the integer function type, or -1 when the key is absent; an entry that is not a
	 * PdfInteger throws ClassCastException.
	 */
	protected int getFunctionType(PdfDict dict) {
		int type = -1;
		if (dict.entries.containsKey(new PdfName(PdfBrush.decode("")))){
			type = ((PdfInteger)dict.entries.get(new PdfName(PdfSignature.decode("")))).getInt();
		}
		return type;
	}
	
	/**
	 * Expands packed samples into full pixels, reading one byte per flagged colorant and writing 3
	 * bytes (RGB) or 4 bytes (CMYK) for each pixel. For example, with only green flagged, input
	 * {10, 20} becomes {0,10,0, 0,20,0}. Returns null for null input, when neither list is set, or
	 * when an exception inside the try ends the loop, such as an input whose length is not a
	 * multiple of the flagged count.
	 */
	protected byte[] translateValidColorsData(byte[] indexedData)   {
		
		if(indexedData == null)
			return null;
		
		byte[] translatedColors =null;
				
		if (rgbList != null){
			boolean red =false,green=false,blue=false;
			for (int m = 0; m < rgbList.size(); m++){
				if(rgbList.get(m).toString().equalsIgnoreCase(PdfBrush.decode("")))
					red = true;
					
				if(rgbList.get(m).toString().equalsIgnoreCase(PdfSignature.decode("")))
						green = true;
						
				if(rgbList.get(m).toString().equalsIgnoreCase(PdfBrush.decode("")))
						blue = true;
						
			}
			try{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Channels that are not flagged are never written, so they keep zero in every
				// output pixel.
				byte[] dataRGB = new byte[3];
				for(int k=0;k<indexedData.length;){
					if(red == true){
						dataRGB[0] = indexedData[k++]; 
					}
					if(green== true){
						dataRGB[1] = indexedData[k++]; 
					}
					if(blue == true){
						dataRGB[2] = indexedData[k++]; 										
					}
					out.write(dataRGB,0,3);
				}
				translatedColors = out.toByteArray();
				out.close();				
			}catch(Exception e){
								
			}
				
		} //end if
		else if (cmykList != null ){
			boolean cyan =false,magenta=false,yellow=false,k=false;
			for (int m = 0; m < cmykList.size(); m++) {
				if(cmykList.get(m).toString().equalsIgnoreCase(PdfSignature.decode("")))
					cyan = true;
					else if(cmykList.get(m).toString().equalsIgnoreCase(PdfBrush.decode("")))
						magenta = true;
					else if(cmykList.get(m).toString().equalsIgnoreCase(PdfSignature.decode("")))
						yellow = true;
					else if(cmykList.get(m).toString().equalsIgnoreCase(PdfBrush.decode("")))
						k = true;			
			} //end for
			
			try{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Channels that are not flagged keep these starting values, so K defaults to byte
				// value 1, not 255.
				byte[] dataCMYK = {0, 0, 0, 1};
				for(int q=0;q<indexedData.length;){
					if(cyan == true){
						dataCMYK[0] = indexedData[q++]; 
					}
					if(magenta== true){
						dataCMYK[1] = indexedData[q++]; 
					}
					if(yellow == true){
						dataCMYK[2] = indexedData[q++]; 										
					}
					if(k == true){
						dataCMYK[3] = indexedData[q++]; 										
					}
					out.write(dataCMYK,0,4);
				}
				translatedColors = out.toByteArray();
				out.close();				
			}catch(Exception e){
					
			}
		}
		return translatedColors;
	}
	
	/**
	 * Leaves baseDevice null, so methods that resolve objects through it cannot be used on this
	 * instance.
	 */
	ColorSpace2(){
		indexedDataTranslated = false;
	}
	
	ColorSpace2(int colorSpaceCode){
		indexedDataTranslated = false;
		this.colorSpaceCode = colorSpaceCode;
	}
	
	/**
	 * Resolves the entry, which may be an array or a reference to one, and builds one ColorMapper
	 * per element through getFunction. Returns null when the key is missing or the value is not an
	 * array; elements with unsupported types leave null slots.
	 */
	protected ColorMapper[] getFunctions(PdfDict dict)
			throws PdfException, IOException {
		ColorMapper[] functionObjects = null;
		if (dict.entries.containsKey(new PdfName(PdfSignature.decode("")))) {
			PdfObject tempObject = (PdfObject) dict.entries.get(new PdfName(PdfBrush.decode("")));
			tempObject = baseDevice.getObject(tempObject);
			PdfArray list = null;
			// A second resolution handles a reference that resolved to another reference.
			if (tempObject instanceof PdfIndirectReference) {
				tempObject = baseDevice.getObject(tempObject);
				list = (PdfArray) tempObject;
			} else if (tempObject instanceof PdfArray) {
				list = (PdfArray) tempObject;
			}
			if (list != null) {
				functionObjects = new ColorMapper[list.getList().size()];
				for (int i = 0; i < list.getList().size(); i++) {
					functionObjects[i] = getFunction((PdfObject) list.getList().get(i));
				}
			}
		}
		return functionObjects;
	}
	
	/**
	 * Resolves the object, then builds a SampledFunction from a stream of type 0, or an
	 * ExponentialFunction (type 2) or StitchingFunction (type 3) from a dictionary; any other
	 * combination returns null.
	 */
	protected ColorMapper getFunction(PdfObject tempObject) throws PdfException,IOException {
		ColorMapper function = null;
		tempObject = baseDevice.getObject(tempObject);
		if (tempObject instanceof PdfStream) {
			PdfStream sampledFunc = (PdfStream)tempObject;
			functionType = getFunctionType(sampledFunc.streamDict);
			// type 0: sampled function
			if(functionType == 0){
				function = new SampledFunction(baseDevice.document.reader,sampledFunc);
			}
			return function;
			
		} else if (tempObject instanceof PdfDict) {
			PdfDict dict = (PdfDict) tempObject;
			functionType = getFunctionType(dict);
			// type 2: exponential function
			if(functionType == 2){
				function = new ExponentialFunction(baseDevice.document.reader,dict);
			}
			// type 3: stitching function
			else if(functionType == 3){
				// Subfunctions are built first, recursively, so the stitching constructor receives
				// them; this recursion also overwrites functionType.
				ColorMapper[] functionObjects = getFunctions(dict);
				function = new StitchingFunction(baseDevice.document.reader,dict,functionObjects);
			}
			return function;
		}
		return function;
	} //end method
	
	/**
	 * Acts only when isDefaultColorspace is true and the name is non-null: RGB gives code 5, CMYK
	 * code 6, Gray code 4. Other names leave both fields unchanged.
	 */
	protected void setBaseColorspaceName(String colorSpaceName,boolean isDefaultColorspace){
		if(colorSpaceName != null && isDefaultColorspace ){
			if(colorSpaceName.equals("DeviceRGB") || colorSpaceName.equals(PdfSignature.decode(""))){	
					componentCount = 3;
					colorSpaceCode = 5;
				}else if(colorSpaceName.equals("DeviceCMYK") || colorSpaceName.equals(PdfBrush.decode(""))){	
					componentCount = 4;
					colorSpaceCode = 6;
				}else if(colorSpaceName.equals("DeviceGray") || colorSpaceName.equals("")){	
					componentCount = 1;
					colorSpaceCode = 4;
				}
		} //end if
	} //end method
	
	protected boolean isIndexedDataTranslated(){
		return indexedDataTranslated;
	}
	
	/**
	 * Classifies one colorant name. Kind 12 is a single name with one component, kind 11 is the
	 * three-name group (rgbList), kind 10 is the four-name group (cmykList). A name is accepted
	 * only when colorKind is not already one of the other two kinds. For example, after a kind-11
	 * name, a kind-10 name leaves both lists unchanged and sets validColors false.
	 */
	protected void validateColor(PdfName colorName){
				
		if(colorName.getString().equalsIgnoreCase(PdfSignature.decode(""))){
			if(!(colorKind == 11 || colorKind == 10)){
				colorKind = 12;
				componentCount = 1;
				validColors = true;
				if(rgbList == null)
					rgbList = new ArrayList();
				rgbList.add(colorName.getString());
				
			} else{
				validColors = false;
			} //end else
		} //end if
		else if((colorName.getString().equalsIgnoreCase(PdfBrush.decode("")) ||
				colorName.getString().equalsIgnoreCase(PdfSignature.decode("")) ||
				colorName.getString().equalsIgnoreCase(PdfBrush.decode("")))){
			if(!(colorKind == 12 || colorKind == 10)){
				colorKind = 11;
				componentCount = 3;
				validColors = true;
				if(rgbList == null)
					rgbList = new ArrayList();
				rgbList.add(colorName.getString());
				
			} else{
				validColors = false;
			} //end else
		} 
		else if(colorName.getString().equalsIgnoreCase(PdfSignature.decode("")) ||
				colorName.getString().equalsIgnoreCase(PdfBrush.decode("")) ||
				colorName.getString().equalsIgnoreCase(PdfSignature.decode("")) ||
				colorName.getString().equalsIgnoreCase(PdfBrush.decode(""))){
			if(!(colorKind == 12 || colorKind == 11)) {
				colorKind = 10;
				componentCount = 4;
				validColors = true;
				if(cmykList == null)
					cmykList = new ArrayList();
				cmykList.add(colorName.getString());
			}
			else
				validColors = false;
		} //else-if
		else 
			validColors = false;
	}

	/**
	 * Acts only when the second element is an indirect reference to a stream. If the stream has an
	 * alternate entry, that name (direct or by reference) sets kinds 20-22. Otherwise an integer
	 * component count of 1, 3 or 4 sets kinds 7, 8 or 9 and picks the matching device name. Other
	 * counts leave componentCount unchanged.
	 */
	protected void processICCBasedColorSpace(PdfArray colorSpace,boolean isDefaultColorspace) throws PdfException, IOException {
		String alternateColorSpace = null;
		if(colorSpace.getList().get(1) instanceof PdfIndirectReference){
			PdfObject iccObject = baseDevice.getObject((PdfObject) colorSpace.getList().get(1));
			if(iccObject instanceof PdfStream){
				PdfStream stream = (PdfStream)iccObject;
				PdfDict lookUpTable = stream.streamDict;
				HashMap dict = (HashMap)lookUpTable.entries;
				
				if (dict.containsKey(new PdfName(PdfSignature.decode("")))) {
					PdfObject	alternateSpaceObject = (PdfObject)dict.get(new PdfName(PdfBrush.decode("")));
					if (alternateSpaceObject instanceof PdfName) {						
						alternateColorSpace = ((PdfName) dict.get(new PdfName(PdfSignature.decode("")))).getString();
					}
					else if(alternateSpaceObject instanceof PdfIndirectReference){
						alternateSpaceObject = baseDevice.getObject(alternateSpaceObject);
						// Assumes the reference resolves to a name; anything else throws
						// ClassCastException.
						alternateColorSpace = ((PdfName) alternateSpaceObject).getString();
					} //end else-if
					if (alternateColorSpace != null) {
						if (alternateColorSpace.equals("DeviceRGB")) {
							this.componentCount = 3;
							colorKind = 21;
						} else if (alternateColorSpace.equals("DeviceCMYK")) {
							this.componentCount = 4;
							colorKind = 22;
						} else if (alternateColorSpace.equals("DeviceGray")) {
							this.componentCount = 1;
							colorKind = 20;
						} //end else-if
					}
				} //end if
				else if (!(dict.containsKey(new PdfName(PdfBrush.decode("")))) && dict.containsKey(new PdfName(""))) {
					int n = ((PdfInteger)(PdfInteger) dict.get(new PdfName(""))).getInt();
					if(n == 1){
						this.componentCount = 1;
						alternateColorSpace = "DeviceGray";
						colorKind = 7;
					}
					else if(n == 3){
						this.componentCount = 3;
						alternateColorSpace = "DeviceRGB";
						colorKind = 8;						
					}
					else if(n == 4){
						this.componentCount = 4;
						alternateColorSpace = "DeviceCMYK";
						colorKind = 9;						
					}
				}
			}
			// alternateColorSpace is still null when no stream or no usable entry was found, and
			// setBaseColorspaceName then changes nothing.
			if(isDefaultColorspace)
				setBaseColorspaceName(alternateColorSpace,isDefaultColorspace);
		} //end if				
	} //end method
	
	protected void setIndexedTranslated(boolean indexedDataTranslated) {
		this.indexedDataTranslated = indexedDataTranslated;
	} //end method	
	
	/**
	 * Stores baseDevice for later resolution. Device-space names set the count and codes 1 (gray),
	 * 2 (RGB) or 3 (CMYK) and return early; any other input leaves both at 0 for the process
	 * methods to fill in.
	 */
	ColorSpace2(Object colorspace, ContentStreamRenderer baseDevice)
			throws IOException, PdfException {
		indexedDataTranslated = false;
		this.baseDevice = baseDevice;
		
		if (colorspace != null && colorspace instanceof PdfName) {
			colorspace = ((PdfName) colorspace).getString();
			if (((String) colorspace).equals("DeviceGray")
					|| ((String) colorspace).equals("")) {
				this.componentCount = 1;
				colorSpaceCode = 1;
				return;
			} else if (((String) colorspace).equals("DeviceRGB")
					|| ((String) colorspace).equals(PdfSignature.decode(""))) {
				this.componentCount = 3;
				colorSpaceCode = 2;
				return;
			} else if (((String) colorspace).equals("DeviceCMYK")
					|| ((String) colorspace).equals(PdfBrush.decode(""))) {
				this.componentCount = 4;
				colorSpaceCode = 3;
				return;
			}
		}
	} //end constructor
	
	/**
	 * The argument must be a PdfArray, or the cast throws. Dispatch uses the first element's name,
	 * ignoring case. Arrays whose first element is not a name are left unprocessed.
	 */
	protected void processCIEbasedColorspace(PdfObject colorspace,boolean isDefaultColorspace) throws IOException, PdfException {		
		colorspace = (PdfArray) colorspace;
		if (((PdfArray) colorspace).getList().get(0) instanceof PdfName) {
			if (((PdfName) ((PdfArray) colorspace).getList().get(0)).getString().equalsIgnoreCase("ICCBased")) { 
				processICCBasedColorSpace((PdfArray)colorspace,isDefaultColorspace);
				return;			
			} //end if
			else if (((PdfName) ((PdfArray) colorspace).getList().get(0)).getString().equalsIgnoreCase("DeviceN")) {
				colorSpaceCode = 61;
				alternateSpace = new DeviceNColorSpace(colorspace,this.baseDevice);
				return;
			} else if (((PdfName) ((PdfArray) colorspace).getList().get(0)).getString().equalsIgnoreCase("Separation")) {	
				colorSpaceCode = 62;
				alternateSpace = new DeviceNColorSpace(colorspace,this.baseDevice);				
				return;
			} else if (((PdfName) ((PdfArray) colorspace).getList().get(0)).getString().equalsIgnoreCase("")) {
				if(isDefaultColorspace){
					setBaseColorspaceName("DeviceGray",isDefaultColorspace);
				}
			}else if (((PdfName) ((PdfArray) colorspace).getList().get(0)).getString().equalsIgnoreCase("") && isDefaultColorspace) {
				setBaseColorspaceName("DeviceRGB",isDefaultColorspace);
			}
		} //end if
		
	} //end method
	
	/**
	 * A name is returned as is, and a one-element array returns its element. In a two-element
	 * array whose second element is a reference, the name comes from the resolved dictionary or
	 * stream dictionary; the stream case also stores altImageStream. If that entry is missing the
	 * method returns null without checking the first element. Every other input also returns null.
	 */
	protected PdfName getAlternateColorSpaceName(PdfObject baseObject) throws IOException, PdfException{
		PdfDict dict = null;
		PdfName alternateSpace;
		if(baseObject instanceof PdfName){
			alternateSpace = (PdfName) baseObject;
			return alternateSpace;
		}
		
		PdfArray array = null;
		if(baseObject instanceof PdfArray){
			array = (PdfArray)baseObject;
			if(array.getList().size()  == 1){
				alternateSpace = (PdfName)array.getList().get(0);
				return alternateSpace;
			} else if(array.getList().size() == 2){
				if(array.getList().get(1) instanceof PdfIndirectReference){
					PdfObject tempObject = baseDevice.getObject((PdfObject)array.getList().get(1));
					alternateSpace = null; 
					if(tempObject instanceof PdfDict){
						dict = (PdfDict)tempObject;
						if(dict.entries.containsKey(new PdfName(PdfSignature.decode("")))){
							alternateSpace = (PdfName)dict.entries.get(new PdfName(PdfBrush.decode("")));
							return alternateSpace;
						} //end if
					} //end if
					else if(tempObject instanceof PdfStream){
						altImageStream = (PdfStream)tempObject;
						PdfDict altDict = altImageStream.streamDict;
						if(altDict.entries.containsKey(new PdfName(PdfSignature.decode("")))){
							alternateSpace = (PdfName)altDict.entries.get(new PdfName(PdfBrush.decode("")));
							return alternateSpace;
						} //end if	
					} //end else;
				} //end if
				else if( array.getList().get(0) instanceof PdfName){
					alternateSpace = (PdfName)array.getList().get(0);
					return alternateSpace;
				} //end else-if
			}
		} //end if
		return null;
	}
	
	/**
	 * Maps bytes through functionObject only for function type 2 or 0 combined with colorSpaceCode
	 * 23 or 25; in all other cases the input array is returned unchanged.
	 */
	protected byte[] getAltImageBytes(byte[] imageBytes){
		if(functionType == 2){
			if(colorSpaceCode == 23){
				ExponentialFunction eFunc = (ExponentialFunction)functionObject;
				imageBytes = eFunc.getAltImageBytes(imageBytes);
			}
			else if(colorSpaceCode == 25){
				ExponentialFunction eFunc = (ExponentialFunction)functionObject;
				imageBytes = eFunc.getAltImageBytes(imageBytes);
			}
		}
		else if(functionType == 0){
			if(colorSpaceCode == 23){
				SampledFunction sFunc = (SampledFunction)functionObject;
				imageBytes = sFunc.getAltImageBytes(imageBytes);
			}
			else if(colorSpaceCode == 25){
				SampledFunction sFunc = (SampledFunction)functionObject;
				imageBytes = sFunc.getAltImageBytes(imageBytes);
			}
		}
		return imageBytes;
	}

} //end class
