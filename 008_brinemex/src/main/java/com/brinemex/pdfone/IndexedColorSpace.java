/*
 * Models a PDF color space: it works out the component count and numeric type codes from a color
 * space name or array, turns function objects into PdfFunction instances, and repacks image sample
 * bytes. Methods that resolve indirect objects or reach the document reader go through baseDevice,
 * which only the two-argument constructor sets. validateColor fills rgbList or cmykList and fixes
 * colorKind, and translateValidColorsData later reads those lists to expand packed samples into
 * fixed 3- or 4-byte pixels. getFunction sets functionType, which getAltImageBytes checks together
 * with colorSpaceType to choose how function is cast.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class IndexedColorSpace {
    /**
     * Numeric code for the space: 1, 2 and 3 come from the name constructor, 4, 5 and 6 from
     * setBaseColorspaceName, and 61 and 62 from processCIEbasedColorspace; getAltImageBytes only
     * acts on 23 and 25.
     */
    int colorSpaceType;
    String colorSpaceName = null;
    /**
     * Components per color value, set together with the type code by each method that recognises a
     * space.
     */
    int numComponents;
    /**
     * Used to resolve indirect objects and reach the document reader; it stays null with the int
     * and no-argument constructors, so callers must use the two-argument constructor before any
     * resolving method.
     */
    protected RenderDevice baseDevice;
    IndexedColorSpace baseSpace;
    /**
     * Colorant names accepted by validateColor for both the one-name group and the three-name
     * group; translateValidColorsData checks this list before cmykList.
     */
    protected ArrayList rgbList;
    protected ArrayList cmykList;
    /**
     * Result of the latest validateColor call; mixing names from different groups turns it false.
     */
    protected boolean validColors = false;
    /*stream object related data.*/
    PdfStream stream;
    /**
     * getAltImageBytes casts this to the class that matches functionType, so the two must agree.
     */
    PdfFunction function;
    /**
     * validateColor uses 10, 11 and 12 to remember which name group came first;
     * processICCBasedColorSpace stores 20 to 22 or 7 to 9 here.
     */
    int colorKind;
    int indexValue;
    IndexedColorSpace nestedSpace;
    /**
     * Stays -1 until getFunction reads a function's type entry.
     */
    int functionType = -1;
    boolean indexedDataTranslated = false;


    /**
     * Returns the name itself, the only element of a one-element array, or for a two-element array
     * either the first element when it is a name or, when the second element is an indirect
     * reference, a name looked up in the resolved dictionary or stream; any other shape, such as a
     * three-element array, yields null.
     */
    protected PdfName getAlternateColorSpaceName(PdfObject input) throws IOException, PdfException {
        PdfArray array;
        PdfName name = null;
        if (input instanceof PdfName)
            return (PdfName) input;
        if (input instanceof PdfArray) {
            array = (PdfArray) input;
            if (array.getList().size() == 1)
                return (PdfName) (array.getList().get(0));
            if (array.getList().size() == 2) {
                if (array.getList().get(1) instanceof PdfIndirectReference) {
                    PdfObject tempObj = baseDevice.getObject((PdfObject) array.getList().get(1));
                    if (tempObj instanceof PdfDict) {
                        if (((PdfDict) tempObj).dictMap.containsKey(new PdfName(PdfExtGraphicState.decodeString("")))) {
                            return (PdfName) ((PdfDict) tempObj).dictMap.get(new PdfName(PdfBoundingRect.decodeString("")));
                        }
                    } else if (tempObj instanceof PdfStream) {
                        // Kept as a side effect even when the lookup below finds nothing, so a
                        // later reader of stream sees the last stream met here.
                        stream = (PdfStream) tempObj;
                        if (((PdfStream) tempObj).streamDict.dictMap.containsKey(new PdfName(PdfExtGraphicState.decodeString("")))) {
                            return (PdfName) ((PdfStream) tempObj).streamDict.dictMap.get(new PdfName(PdfBoundingRect.decodeString("")));
                        }
                    }
                } else {
                    if (array.getList().get(0) instanceof PdfName) {
                        name = (PdfName) (array.getList().get(0));
                        return name;
                    }
                }
            }
        }
        return name;
    }

    /**
     * Does nothing for a null name or a non-indexed call, and an unrecognised name leaves both
     * fields as they were; codes 4, 5 and 6 keep an indexed base apart from the 1, 2 and 3 the
     * constructor gives a direct device space.
     */
    protected void setBaseColorspaceName(String name, boolean isIndexed) {
        if (name == null || !isIndexed)
            return;
        if (name.equals("DeviceRGB") ||
                name.equals(PdfExtGraphicState.decodeString(""))) {
            this.numComponents = 3;
            this.colorSpaceType = 5;
        } else if (name.equals("DeviceCMYK") || name.equals(PdfBoundingRect.decodeString(""))) {
            this.numComponents = 4;
            this.colorSpaceType = 6;
        } else if (name.equals("DeviceGray") || name.equals("")) {
            this.numComponents = 1;
            this.colorSpaceType = 4;
        }
    }

    /**
     * Hands back the input array itself unless functionType is 0 or 2 and colorSpaceType is 23 or
     * 25; both type codes take the same path for a given function class.
     */
    protected byte[] getAltImageBytes(byte[] imageData) {
        byte[] altImageData = imageData;
        if (functionType == 0) {
            if (colorSpaceType == 23)
                altImageData = ((PdfAlternateColorSpace)function).getAltImageBytes(imageData);
            else if (colorSpaceType == 25)
                altImageData = ((PdfAlternateColorSpace)function).getAltImageBytes(imageData);
        } else if (functionType == 2) { /* Exponential Function */
            if (colorSpaceType == 23)
                altImageData = ((ExponentialFunction)function).getAltImageBytes(imageData);
            else if (colorSpaceType == 25)
                altImageData = ((ExponentialFunction)function).getAltImageBytes(imageData);
        }
        return altImageData;
    }

    /**
     * Called once per colorant name; the first accepted group sets colorKind and numComponents,
     * and any later name from another group only clears validColors. Example: a name from the
     * three-name group gives colorKind 11, numComponents 3 and a one-entry rgbList; a following
     * four-name-group name sees colorKind 11, clears validColors and leaves cmykList untouched.
     * Repeated names are appended again.
     */
    protected void validateColor(PdfName colorName) {
        String colorNameStr = null;
        colorNameStr = colorName.getString();
        if (colorNameStr.equalsIgnoreCase(PdfExtGraphicState.decodeString(""))) {
            if (colorKind == 11 || colorKind == 10)
                validColors = false;
            else {
                this.numComponents = 1;
                colorKind = 12;
                validColors = true;
                // The lists are created on first use, so a null list means no name from its groups
                // was ever accepted.
                if (rgbList == null)
                    rgbList = new ArrayList();
                rgbList.add(colorName.getString());
            }
        }
        else if (colorNameStr.equalsIgnoreCase(PdfBoundingRect.decodeString("")) ||
                 colorNameStr.equalsIgnoreCase(PdfExtGraphicState.decodeString("")) ||
                 colorNameStr.equalsIgnoreCase(PdfBoundingRect.decodeString(""))) {
            if (colorKind == 12 || colorKind == 10)
                validColors = false;
            else {
                this.numComponents = 3;
                colorKind = 11;
                validColors = true;
                if (rgbList == null)
                    rgbList = new ArrayList();
                rgbList.add(colorName.getString());
            }
        }
        else if (colorNameStr.equalsIgnoreCase(PdfExtGraphicState.decodeString("")) ||
                 colorNameStr.equalsIgnoreCase(PdfBoundingRect.decodeString("")) ||
                 colorNameStr.equalsIgnoreCase(PdfExtGraphicState.decodeString("")) ||
                 colorNameStr.equalsIgnoreCase(PdfBoundingRect.decodeString(""))) {
            if (colorKind == 12 || colorKind == 11)
                validColors = false;
            else {
                this.numComponents = 4;
                colorKind = 10;
                validColors = true;
                if (cmykList == null)
                    cmykList = new ArrayList();
                cmykList.add(colorName.getString());
            }
        }
        else {
                // Any name outside the three groups marks the colors invalid but keeps earlier
                // lists and colorKind.
                validColors = false;
        }
    }

    /**
     * Leaves baseDevice null, so this instance cannot resolve objects.
     */
    IndexedColorSpace(int colorSpaceType) {
        this.colorSpaceType = colorSpaceType;
    }

    protected void setIndexedTranslated(boolean translated) {
        this.indexedDataTranslated = translated;
    }

    /**
     * A non-name argument or an unrecognised name leaves colorSpaceType and numComponents at 0,
     * but baseDevice is still stored.
     */
    IndexedColorSpace(Object colorSpaceName, RenderDevice baseDevice) throws IOException, PdfException {
        this.baseDevice = baseDevice;
        if (colorSpaceName != null && colorSpaceName instanceof PdfName) {
            String name = ((PdfName) colorSpaceName).getString();
            if (name.equals("DeviceGray") || name.equals("")) {
                this.numComponents = 1;
                this.colorSpaceType = 1;
            } else if (name.equals("DeviceRGB") || name.equals(PdfExtGraphicState.decodeString(""))) {
                this.numComponents = 3;
                this.colorSpaceType = 2;
            } else if (name.equals("DeviceCMYK") || name.equals(PdfBoundingRect.decodeString(""))) {
                this.numComponents = 4;
                this.colorSpaceType = 3;
            }
        }
    }

    /**
     * Flags which channels are present from the accepted names, with rgbList taking priority over
     * cmykList, then copies one input byte per flagged channel into each output pixel. Unflagged
     * channels keep the value from the previous pixel, because the buffer is never reset. Example:
     * with only the first and third RGB channels flagged, input {a,b,c,d} gives {a,0,b,c,0,d}.
     * Returns null for null input or when no channel is flagged.
     */
    protected byte[] translateValidColorsData(byte[] colorData) {
        int i,j;
        byte[] result = null;
        int readR = 0, readG = 0, readB = 0, readK = 0;
        if (colorData == null)
            return null;

        if (rgbList != null) {
            for (i = 0; i < rgbList.size(); i++) {
                if (rgbList.get(i).toString().equalsIgnoreCase(PdfExtGraphicState.decodeString("")))
                    readR = 1;
                if (rgbList.get(i).toString().equalsIgnoreCase(PdfBoundingRect.decodeString("")))
                    readG = 1;
                if (rgbList.get(i).toString().equalsIgnoreCase(PdfExtGraphicState.decodeString("")))
                    readB = 1;
            }
            // This early return is needed: with no flag set, j would never advance and the loop
            // below would not end.
            if (readR == 0 && readG == 0 && readB == 0)
                return null;
            // An input length that is not a multiple of the flagged channel count runs off the
            // array end, and the swallowed exception leaves result null.
            try {
                byte[] fixedNumBuffer = new byte[3];
                ByteArrayOutputStream s = new ByteArrayOutputStream();
                j = 0;
                for (i = 0;i < colorData.length;i = j) {
                    if (readR != 0)
                        fixedNumBuffer[0] = colorData[j++];
                    if (readG != 0)
                        fixedNumBuffer[1] = colorData[j++];
                    if (readB != 0)
                        fixedNumBuffer[2] = colorData[j++];
                    s.write(fixedNumBuffer, 0, 3);
                }
                result = s.toByteArray();
                s.close();
            } catch (Exception e) {
            }
        } else if (cmykList != null) {
            for (i = 0; i < cmykList.size(); i++)
                if (cmykList.get(i).toString().equalsIgnoreCase(PdfBoundingRect.decodeString("")))
                    readR = 1;
                else if (cmykList.get(i).toString().equalsIgnoreCase(PdfExtGraphicState.decodeString("")))
                    readG = 1;
                else if (cmykList.get(i).toString().equalsIgnoreCase(PdfBoundingRect.decodeString("")))
                    readB = 1;
                else if (cmykList.get(i).toString().equalsIgnoreCase(PdfExtGraphicState.decodeString("")))
                    readK = 1;
            if (readR == 0 && readG == 0 && readB == 0 && readK == 0)
                return null;
            try {
                byte[] fixedNumBuffer = new byte[4];
                ByteArrayOutputStream s = new ByteArrayOutputStream();
                // Unflagged CMYK channels start as 0, 0, 0 and 1 until a byte is read into them.
                fixedNumBuffer[0] = 0;
                fixedNumBuffer[1] = 0;
                fixedNumBuffer[2] = 0;
                fixedNumBuffer[3] = 1;
                j = 0;
                for (i = 0;i < colorData.length;i = j) {
                    if (readR != 0)
                        fixedNumBuffer[0] = colorData[j++];
                    if (readG != 0)
                        fixedNumBuffer[1] = colorData[j++];
                    if (readB != 0)
                        fixedNumBuffer[2] = colorData[j++];
                    if (readK != 0)
                        fixedNumBuffer[3] = colorData[j++];
                    s.write(fixedNumBuffer, 0, 4);
                }
                result = s.toByteArray();
                s.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Resolves the object first, then builds a PdfAlternateColorSpace for a type 0 stream, an
     * ExponentialFunction for a type 2 dictionary, or a StitchingFunction for a type 3 dictionary
     * with its sub-functions; other types return null while still updating functionType.
     */
    protected PdfFunction getFunction(PdfObject func) throws PdfException, IOException {
        func = baseDevice.getObject(func);
        PdfFunction result = null;
        if (func instanceof PdfStream) {
            PdfStream stream = (PdfStream)func;
            functionType = getFunctionType(stream.streamDict);
            if (functionType == 0)
                result = new PdfAlternateColorSpace(baseDevice.document.reader, (PdfStream)func);
        }
        else if (func instanceof PdfDict) {
            PdfDict dict = (PdfDict)func;
            functionType = getFunctionType(dict);
            if (functionType == 2) { /* Exponential function */
                result = new ExponentialFunction(baseDevice.document.reader, dict);
            }
            else if (functionType == 3) /* Stitching functions */
                result = new StitchingFunction(baseDevice.document.reader, dict, getFunctions(dict));
        }
        return result;
    }
    /**
     * Leaves every field at its default, including a null baseDevice.
     */
    IndexedColorSpace() {

    }

    protected boolean isIndexedDataTranslated() {
        return indexedDataTranslated;
    }

    /**
     * Returns -1 when the key is absent; otherwise the stored value must be a PdfInteger or the
     * cast fails.
     */
    protected int getFunctionType(PdfDict functionDict) {
        int result = -1;
        if (functionDict.dictMap.containsKey(new PdfName(PdfBoundingRect.decodeString(""))))
            result = ((PdfInteger)(functionDict.dictMap.get(new PdfName(PdfExtGraphicState.decodeString(""))))).getInt();
        return result;
    }

    /**
     * Acts only when the second array element is an indirect reference that resolves to a stream.
     * The first branch takes a device name, given directly or through another reference, and maps
     * it to colorKind 20, 21 or 22. The second branch takes an integer count of 1, 3 or 4 and
     * chooses gray, RGB or CMYK with colorKind 7, 8 or 9.
     */
    protected void processICCBasedColorSpace(PdfArray input, boolean isIndexed) throws PdfException, IOException {
        String name = null;
        boolean bCallSetBaseSpace = isIndexed;
        if (input.getList().get(1) instanceof PdfIndirectReference) {
            PdfObject obj = baseDevice.getObject((PdfObject) input.getList().get(1));
            if (obj instanceof PdfStream) {
                HashMap dict = (HashMap) ((PdfStream)obj).streamDict.dictMap;
                if (dict.containsKey(new PdfName(PdfBoundingRect.decodeString("")))) {
                    Object obj1 = dict.get(new PdfName(PdfExtGraphicState.decodeString("")));
                    if (obj1 instanceof PdfName) {
                        name = ((PdfName)dict.get(new PdfName(PdfBoundingRect.decodeString("")))).getString();
                    } else if (obj1 instanceof PdfIndirectReference) {
                        Object obj2 = baseDevice.getObject((PdfIndirectReference)obj1);
                        name = ((PdfName)obj2).getString();
                    }
                    if (name.equals("DeviceRGB")) {
                        this.numComponents = 3;
                        this.colorKind = 21;
                    }
                    else if (name.equals("DeviceCMYK")) {
                        this.numComponents = 4;
                        this.colorKind = 22;
                    }
                    else if (name.equals("DeviceGray")) {
                        this.numComponents = 1;
                        this.colorKind = 20;
                    }
                }
                else if (!dict.containsKey(new PdfName(PdfExtGraphicState.decodeString(""))) && dict.containsKey(new PdfName(""))) {
                    PdfInteger numComponents = (PdfInteger)dict.get(new PdfName(""));
                    int num_components = numComponents.getInt();
                    if (num_components == 1) {
                        this.numComponents = 1;
                        name = "DeviceGray";
                        this.colorKind = 7;
                    } else if (num_components == 3) {
                        this.numComponents = 3;
                        name = "DeviceRGB";
                        this.colorKind = 8;
                    } else if (num_components == 4) {
                        this.numComponents = 4;
                        name = "DeviceCMYK";
                        this.colorKind = 9;
                    }
                }
            }
            // The base space is only updated for indexed calls; a name left null is ignored by
            // setBaseColorspaceName.
            if (bCallSetBaseSpace)
                setBaseColorspaceName(name, isIndexed);
        }
    }

    /**
     * Dispatches on the first array element, compared without case; the argument must be a
     * PdfArray. DeviceN and Separation both build a PdfDeviceNColorSpace in nestedSpace and differ
     * only in the type code (61 or 62). A non-name first element leaves every field unchanged.
     */
    protected void processCIEbasedColorspace(PdfObject colorObj, boolean isIndexed) throws IOException, PdfException {
        PdfArray arr = (PdfArray) colorObj;
        if (arr.getList().get(0) instanceof PdfName) {
            if (((PdfName) ((PdfArray) colorObj).getList().get(0)).getString().equalsIgnoreCase("ICCBased")) {
                processICCBasedColorSpace((PdfArray) colorObj, isIndexed);
                return;
            }
            if (((PdfName) ((PdfArray) colorObj).getList().get(0)).getString().equalsIgnoreCase("DeviceN")) {
                colorSpaceType = 61;
                nestedSpace = new PdfDeviceNColorSpace(colorObj, this.baseDevice);
                return;
            } else if (((PdfName) ((PdfArray) colorObj).getList().get(0)).getString().equalsIgnoreCase("Separation")) {
                colorSpaceType = 62;
                nestedSpace = new PdfDeviceNColorSpace(colorObj, this.baseDevice);
                return;
            } else if (((PdfName) ((PdfArray) colorObj).getList().get(0)).getString().equalsIgnoreCase("")) {
                if (isIndexed)
                    setBaseColorspaceName("DeviceGray", isIndexed);
            } else if (((PdfName) ((PdfArray) colorObj).getList().get(0)).getString().equalsIgnoreCase("")) {
                if (isIndexed)
                    setBaseColorspaceName("DeviceRGB", isIndexed);
            }
        }
    }

    /**
     * Returns null when the entry is missing; a value that resolves to neither an array nor a
     * reference to one also yields null. Otherwise it holds one slot per array element, in array
     * order. A slot is null where getFunction does not recognise the function type.
     */
    protected PdfFunction[] getFunctions(PdfDict obj) throws PdfException, IOException {
        PdfFunction[] result = null;
        if (obj.dictMap.containsKey(new PdfName(PdfBoundingRect.decodeString("")))) {
            PdfObject temp = (PdfObject) obj.dictMap.get(new PdfName(PdfExtGraphicState.decodeString("")));
            temp = baseDevice.getObject(temp);
            PdfArray functionValue = null;
            if (temp instanceof PdfIndirectReference) {
                temp = baseDevice.getObject(temp);
                functionValue = (PdfArray) temp;
            } else if (temp instanceof PdfArray) {
                functionValue = (PdfArray) temp;
            }
            if (functionValue != null) {
                result = new PdfFunction[functionValue.getList().size()];

                int i = 0;
                // j is reset to i after each pass, so each index from 0 up is handled exactly
                // once.
                for (int j = 0; j < functionValue.getList().size(); j = i) {
                    List functionList = functionValue.getList();
                    int k = i;
                    PdfObject functionObj = (PdfObject) functionList.get(k);
                    i = k + 1;
                    result[k] = getFunction(functionObj);
                }
            }
        } else
            return null;
        return result;
    }
}
