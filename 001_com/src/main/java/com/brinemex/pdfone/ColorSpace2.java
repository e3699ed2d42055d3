/*
 * Holds the state of one PDF color space as it is parsed: numeric codes in kind and type, a
 * component count, and optional colorant lists, function and alternate space. The constructors
 * seed kind and componentCount from a device name or a plain code. SeparationColorSpace2 then
 * calls validateColor for each colorant, which fills rgbList or cmykList, and
 * translateValidColorsData later expands packed sample bytes using those lists.
 * processCIEbasedColorspace classifies arrays and processICCBasedColorSpace classifies ICC
 * streams. getFunction and getFunctions resolve function objects through baseDevice and record
 * functionType, which getAltImageBytes later reads.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ColorSpace2 {

    /**
     * Code set by validateColor (10, 11 or 12), by processICCBasedColorSpace and by the subclass;
     * validateColor reads it to refuse mixing colorants from different groups.
     */
    int type;
    ColorSpace2 parentSpace;
    String baseColorspaceName = null;
    /**
     * Code set by the constructors, setBaseColorspaceName and processCIEbasedColorspace;
     * getAltImageBytes acts only when it is 23 or 25.
     */
    int kind;
    PdfFunction function;
    int componentCount;
    ColorSpace2 alternateSpace;
    PdfBaseDevice baseDevice;
    /**
     * Created on first use by validateColor for the one- and three-component groups;
     * translateValidColorsData checks it before cmykList, so a non-null rgbList wins.
     */
    protected ArrayList rgbList;
    protected ArrayList cmykList;
    int lastIndex;
    /**
     * Result of the latest validateColor call; SeparationColorSpace2 stops scanning colorants as
     * soon as it is false.
     */
    protected boolean validColors = false;
    /**
     * Stays -1 until getFunction reads a function type; getAltImageBytes uses it to pick the cast
     * for the stored function.
     */
    int functionType = -1;
    protected boolean indexedTranslated = false;
    PdfStream stream;

	/**
	 * Sorts one colorant into one of three groups by case-insensitive comparison with strings from
	 * unscramble and decryptString, then sets componentCount and type and appends the name to a
	 * list. A match is refused, leaving validColors false, when type already holds another group's
	 * code, so a run of colorants stays valid only while all fall in one group. A repeated name is
	 * appended again, and an unmatched name also gives false.
	 */
	protected void validateColor(PdfName colorName) {

		if (colorName.getString().equalsIgnoreCase(
                PdfByteOutputStream.unscramble(""))) {

			if (type == 10 || type == 11) {
				validColors = false;
			} else {
				componentCount = 1;
				type = 12;
				validColors = true;
				if (rgbList == null) {
					rgbList = new ArrayList();
				}
				rgbList.add(colorName.getString());
			}
		} else if (colorName.getString().equalsIgnoreCase(
                PdfSearchElement.decryptString(""))
				|| colorName.getString().equalsIgnoreCase(
                PdfByteOutputStream.unscramble(""))
				|| colorName.getString().equalsIgnoreCase(
				PdfSearchElement.decryptString(""))) {

			if (type == 12 || type == 10) {
				validColors = false;
			} else {
				componentCount = 3;
				type = 11;
				validColors = true;
				if (rgbList == null) {
					rgbList = new ArrayList();
				}
				rgbList.add(colorName.getString());
			}
		} else if (colorName.getString().equalsIgnoreCase(
                PdfByteOutputStream.unscramble(""))
				|| colorName.getString().equalsIgnoreCase(
                PdfSearchElement.decryptString(""))
				|| colorName.getString().equalsIgnoreCase(
                PdfByteOutputStream.unscramble(""))
				|| colorName.getString().equalsIgnoreCase(
				PdfSearchElement.decryptString(""))) {

			if (type == 12 || type == 11) {
				validColors = false;
			} else {
				componentCount = 4;
				type = 10;
				validColors = true;
				if (cmykList == null) {
					cmykList = new ArrayList();
				}
				cmykList.add(colorName.getString());
			}
		} else {
			validColors = false;
		}
	}

	/**
	 * Dispatches on the array's first name. ICCBased goes to processICCBasedColorSpace; DeviceN
	 * and Separation set kind to 61 or 62 and build a SeparationColorSpace2 as alternateSpace. Two
	 * further literal names map to DeviceGray or DeviceRGB only when createAlternate is set. The
	 * argument must be a PdfArray, and nothing happens when its first entry is not a PdfName.
	 */
	protected void processCIEbasedColorspace(PdfObject colorspace,
			boolean createAlternate) throws IOException, PdfException {

		PdfArray array = null;
		array = ((PdfArray) colorspace);

		if (array.getList().get(0) instanceof PdfName) {

			if (((PdfName) array.getList().get(0)).getString()
                    .equalsIgnoreCase("ICCBased")) {

				processICCBasedColorSpace((PdfArray) array, createAlternate);
            } else if (((PdfName) array.getList().get(0)).getString()
					.equalsIgnoreCase("DeviceN")) {

                kind = 61;
				alternateSpace = new SeparationColorSpace2((PdfArray) array,
						baseDevice);
            } else if (((PdfName) array.getList().get(0)).getString()
					.equalsIgnoreCase("Separation")) {
                kind = 62;
				alternateSpace = new SeparationColorSpace2((PdfArray) array,
						baseDevice);
            } else if (((PdfName) array.getList().get(0)).getString()
					.equalsIgnoreCase("")) {

				if (createAlternate)
					setBaseColorspaceName("DeviceGray", createAlternate);
            } else if (((PdfName) array.getList().get(0)).getString()
					.equalsIgnoreCase("")) {

				if (createAlternate)
					setBaseColorspaceName("DeviceRGB", createAlternate);
			}
		}
	}

	protected void setIndexedTranslated(boolean indexdata) {
		indexedTranslated = indexdata;
	}

	ColorSpace2() {
	}

	/**
	 * Returns a name passed directly or the only entry of a one-element array. For a two-element
	 * array, an indirect second entry is resolved and a name is read from the dictionary, or from
	 * a stream's dictionary, which is also kept in stream; otherwise the first entry is used if it
	 * is a name. Other shapes give null.
	 */
	protected PdfName getAlternateColorSpaceName(PdfObject alternateObject)
			throws IOException, PdfException {

		PdfName alternateSpace = null;
		if (alternateObject instanceof PdfName)
			alternateSpace = (PdfName) alternateObject;
		else if (alternateObject instanceof PdfArray) {
			PdfArray array = (PdfArray) alternateObject;
			if (array.getList().size() == 1) {
				alternateSpace = (PdfName) ((PdfArray) alternateObject)
                        .getList().get(0);
			} else if (array.getList().size() == 2) {
				if (array.getList().get(1) instanceof PdfIndirectReference) {
					alternateObject = baseDevice
							.getObject((PdfObject) ((PdfArray) alternateObject)
                                    .getList().get(1));
					if (alternateObject instanceof PdfDict) {
						if (((PdfDict) alternateObject).getMap()
								.containsKey(new PdfName(
                                        PdfByteOutputStream
                                                .unscramble(""))))
							alternateSpace = (PdfName) ((PdfDict) alternateObject).getMap()
                                    .get(new PdfName(
											PdfSearchElement
                                                    .decryptString("")));
					} else if (alternateObject instanceof PdfStream) {
						stream = (PdfStream) alternateObject;
						if (((PdfStream) alternateObject).streamDict.getMap()
								.containsKey(new PdfName(
                                        PdfByteOutputStream
                                                .unscramble("")))) {
							alternateSpace = (PdfName) ((PdfStream) alternateObject).streamDict.getMap()
                                    .get(new PdfName(
											PdfSearchElement
                                                    .decryptString("")));
						}
					}
				} else if (((PdfArray) alternateObject).getList().
						get(0) instanceof PdfName) {
					alternateSpace = (PdfName) ((PdfArray) alternateObject).getList().get(0);
				}
			}
		}
		return alternateSpace;
	}

	/**
	 * Expands interleaved samples into fixed-width pixels. Flags record which colorants appear in
	 * rgbList, or in cmykList when rgbList is null. Each pixel then reads one byte per flagged
	 * colorant in fixed order and writes 3 or 4 bytes, with unflagged channels keeping their
	 * initial value. For example, with only the first RGB flag set, {10, 20} becomes
	 * {10,0,0,20,0,0}.
	 */
	protected byte[] translateValidColorsData(byte[] data) {

		ByteArrayOutputStream bos = null;
		byte[] byteArr = null;
		if (data == null)
			return null;
		if (rgbList != null) {
			boolean r = false, g = false, b = false;
			int i = 0;
			while (i < rgbList.size()) {
				if (rgbList.get(i).toString()
						.equalsIgnoreCase(PdfByteOutputStream
                                .unscramble(""))) {
					r = true;
				}
				if (rgbList.get(i).toString().equalsIgnoreCase(
						PdfSearchElement.decryptString(""))) {
					g = true;
				}
				if (rgbList.get(i).toString()
						.equalsIgnoreCase(PdfByteOutputStream
                                .unscramble(""))) {
					b = true;
				}
				i++;
			}
			// A trailing partial pixel throws inside this block, and the catch leaves byteArr
			// null, so the caller gets null rather than truncated data.
			try {
				bos = new ByteArrayOutputStream();
				i = 0;
				byte r_byte = 0;
				byte g_byte = 0;
				byte b_byte = 0;
				byte[] rgb = { r_byte, g_byte, b_byte };
				while (i < data.length) {
					if (r)
						rgb[0] = data[i++];
					if (g)
						rgb[1] = data[i++];
					if (b)
						rgb[2] = data[i++];
					bos.write(rgb, 0, 3);
				}

				byteArr = bos.toByteArray();
				bos.close();

			} catch (Exception e) {
			}

		} else if (cmykList != null) {
			boolean c = false, y = false, m = false, k = false;
			int i = 0;
			while (i < cmykList.size()) {
				if (cmykList.get(i).toString()
                        .equalsIgnoreCase(PdfSearchElement.decryptString(""))) {
					c = true;
				} else if (cmykList.get(i).toString()
                        .equalsIgnoreCase(PdfByteOutputStream.unscramble(""))) {
					y = true;
				} else if (cmykList.get(i).toString()
                        .equalsIgnoreCase(PdfSearchElement.decryptString(""))) {
					m = true;
				} else if (cmykList.get(i).toString()
                        .equalsIgnoreCase(PdfByteOutputStream.unscramble(""))) {
					k = true;
				}
				i++;
			}
			try {
				bos = new ByteArrayOutputStream();
				i = 0;
				byte c_byte = 0;
				byte y_byte = 0;
				byte m_byte = 0;
				byte k_byte = 1;
				byte[] cymk = { c_byte, y_byte, m_byte, k_byte };
				while (i < data.length) {
					if (c)
						cymk[0] = data[i++];
					if (y)
						cymk[1] = data[i++];
					if (m)
						cymk[2] = data[i++];
					if (k)
						cymk[3] = data[i++];

					bos.write(cymk, 0, 4);
				}
				byteArr = bos.toByteArray();
				bos.close();
			} catch (Exception e) {
			}
		}
		return byteArr;
	}

	/**
	 * Resolves the object, stores its type in functionType, and builds a SampledFunction from a
	 * type-0 stream, an ExponentialFunction from a type-2 dictionary, or a StitchingFunction from
	 * a type-3 dictionary; other types yield null. The nested getFunctions call overwrites
	 * functionType, so after a stitching function it holds the last sub-function's type.
	 */
	protected PdfFunction getFunction(PdfObject functionObject)
			throws PdfException, IOException {

		PdfFunction function = null;
		functionObject = baseDevice.getObject(functionObject);

		if (functionObject instanceof PdfStream) {
			PdfStream stream = (PdfStream) functionObject;
			functionType = getFunctionType((PdfDict) stream.streamDict);
			if (functionType == 0)
				function = new SampledFunction(baseDevice.document.reader, stream);
		} else if (functionObject instanceof PdfDict) {
			PdfDict dict = (PdfDict) functionObject;
			functionType = getFunctionType((PdfDict) dict);
			if (functionType == 2)
				function = new ExponentialFunction(baseDevice.document.reader, dict);
			else if (functionType == 3)
				function = new StitchingFunction(baseDevice.document.reader, dict,
						getFunctions((PdfDict) dict));
		}
		return function;
	}

	protected boolean isIndexedDataTranslated() {
		return indexedTranslated;
	}

	/**
	 * Passes data through the stored function only when functionType is 0 or 2 and kind is 23 or
	 * 25, casting to the class getFunction built for that type; otherwise data is returned
	 * unchanged.
	 */
	protected byte[] getAltImageBytes(byte[] data) {

		if (functionType == 0) {
			if (kind == 23) {
				SampledFunction func = (SampledFunction) function;
				data = func.getAltImageBytes(data);
			} else if (kind == 25) {
				SampledFunction func = (SampledFunction) function;
				data = func.getAltImageBytes(data);
			}
		} else if (functionType == 2) {
			if (kind == 23) {
				ExponentialFunction func = (ExponentialFunction) function;
				data = func.getAltImageBytes(data);
			} else if (kind == 25) {
				ExponentialFunction func = (ExponentialFunction) function;
				data = func.getAltImageBytes(data);
			}
		}
		return data;

	}

	/**
	 * Works only when the second entry is an indirect reference to a stream. If the stream
	 * dictionary has a name under the decryptString key, DeviceRGB, DeviceCMYK or DeviceGray sets
	 * componentCount and type 21, 22 or 20. Otherwise a count of 1, 3 or 4 sets type 7, 8 or 9
	 * with the matching device name. Any other count leaves baseName null, which
	 * setBaseColorspaceName ignores.
	 */
	protected void processICCBasedColorSpace(PdfArray array,
			boolean createAlternate) throws PdfException, IOException {

		String baseName = null;
		if (array.getList().get(1) instanceof PdfIndirectReference) {
			PdfObject streamObject = baseDevice.getObject((PdfObject) array
					.getList().get(1));
			if (streamObject instanceof PdfStream) {
				HashMap streamDict = (HashMap) ((PdfStream) streamObject).streamDict.getMap();
				if (streamDict
						.containsKey(new PdfName(
								PdfSearchElement.decryptString("")))) {
					PdfObject alternate = (PdfObject) streamDict
							.get(new PdfName(
									PdfByteOutputStream
                                            .unscramble("")));
					if (alternate instanceof PdfName) {
						baseName = ((PdfName) streamDict.get(new PdfName(
								PdfSearchElement.decryptString("")))).getString();
                    } else if (alternate instanceof PdfIndirectReference) {
					    baseName = ((PdfName) baseDevice.
                                getObject(alternate)).getString();
				    }
					if (baseName.equals("DeviceRGB")) {
						componentCount = 3;
						type = 21;
					} else if (baseName.equals("DeviceCMYK")) {
						componentCount = 4;
						type = 22;
					} else if (baseName.equals("DeviceGray")) {
						componentCount = 1;
						type = 20;
					}
                } else if (!streamDict
						.containsKey(new PdfName(
								PdfByteOutputStream
										.unscramble("")))
						&& streamDict
								.containsKey(new PdfName(
										""))) {
					PdfInteger num = (PdfInteger) streamDict
							.get(new PdfName(""));
					int numComps = num.getInt();
					if (numComps == 1) {
						componentCount = 1;
						baseName = "DeviceGray";
						type = 7;
					} else if (numComps == 3) {
						componentCount = 3;
						baseName = "DeviceRGB";
						type = 8;
					} else if (numComps == 4) {
						componentCount = 4;
						baseName = "DeviceCMYK";
						type = 9;
					}
				}
			}
			if (createAlternate) {
				setBaseColorspaceName(baseName, createAlternate);
			}
		}
	}

	/**
	 * Reads and resolves the entry under a decryptString key; when it is an array, builds one
	 * function per element via getFunction, keeping positions so an unsupported element stays
	 * null. Returns null when the key is absent or the value is not an array.
	 */
	protected PdfFunction[] getFunctions(PdfDict colorspaceDict)
			throws PdfException, IOException {

		PdfFunction[] functions = null;
        if (colorspaceDict.getMap().containsKey(new PdfName(PdfSearchElement
                .decryptString("")))) {

            PdfObject functionObject = (PdfObject) colorspaceDict.getMap().get
                    (new PdfName(PdfByteOutputStream.unscramble("")));
            functionObject = baseDevice.getObject(functionObject);
            PdfArray array = null;
            if (functionObject instanceof PdfIndirectReference) {
                array = (PdfArray) baseDevice.getObject(functionObject);
            } else if (functionObject instanceof PdfArray) {
                array = (PdfArray) functionObject;
            }

            if (array != null) {
                functions = new PdfFunction[((PdfArray) array)
                        .getList().size()];
                int loop = 0;
                while (loop < ((PdfArray) array).getList()
                        .size()) {
                    List list = ((PdfArray) array).getList();
                    functions[loop] = getFunction((PdfObject) list.get(loop));
                    loop++;
                }

            }
        }
		return functions;
	}

	/**
	 * Keeps the device; for a PdfName, sets componentCount and kind to 1, 2 or 3 from the gray,
	 * RGB or CMYK name or a second matching string. Any other argument leaves both at their
	 * defaults.
	 */
	ColorSpace2(Object o, PdfBaseDevice device) throws IOException,
			PdfException {

		baseDevice = device;
		if (o != null) {
			if (o instanceof PdfName) {
				String s = ((PdfName) o).getString();
				if (s.equals("DeviceGray") || s.equals("")) {
					componentCount = 1;
					kind = 1;
				} else if (s.equals("DeviceRGB")
						|| s.equals(PdfSearchElement
                                .decryptString(""))) {
					componentCount = 3;
					kind = 2;

				} else if (s.equals("DeviceCMYK")
						|| s.equals(PdfByteOutputStream
                                .unscramble(""))) {
					componentCount = 4;
					kind = 3;
				}
			}
		}
	}

	/**
	 * Acts only for a non-null name with createAlternate set: RGB, CMYK and gray names map to
	 * componentCount 3, 4 or 1 and kind 5, 6 or 4; other names change nothing.
	 */
	protected void setBaseColorspaceName(String baseName,
			boolean createAlternate) {

		if (baseName != null && createAlternate) {
			if (baseName.equals("DeviceRGB")
					|| baseName.equals(PdfSearchElement
                            .decryptString(""))) {
				componentCount = 3;
				kind = 5;
            } else if (baseName.equals("DeviceCMYK")
					|| baseName.equals(PdfByteOutputStream
                            .unscramble(""))) {
				componentCount = 4;
				kind = 6;
            } else if (baseName.equals("DeviceGray")
					|| baseName.equals("")) {
				componentCount = 1;
				kind = 4;
			}
		}
	}

	/**
	 * Returns the integer stored under a decryptString key, or -1 when that key is absent; a
	 * present value must be a PdfInteger or the cast fails.
	 */
	protected int getFunctionType(PdfDict functionDict) {

        int funcType = -1;
        if (functionDict.getMap().containsKey(new PdfName(PdfSearchElement
                .decryptString("")))) {
            funcType = ((PdfInteger) functionDict.getMap().get(new PdfName
                    (PdfByteOutputStream.unscramble("")))).getInt();
        }
        return funcType;

	}

	ColorSpace2(int k) {
		kind = k;
	}

}
