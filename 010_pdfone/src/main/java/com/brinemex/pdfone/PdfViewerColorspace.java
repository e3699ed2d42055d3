package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * For internal use.
 * A colour space of the viewer (PDF Reference 4.5): the device spaces, and the data the
 * subclasses read for the CIE-based, ICC, indexed, separation, DeviceN and pattern spaces.
 * PdfBaseDevice turns colour operands into colours by type; the images convert their samples
 * by type.
 * <p>
 * type: 1 DeviceGray, 2 DeviceRGB, 3 DeviceCMYK, 4 to 6 Indexed on a gray, RGB or CMYK base,
 * 24 ICCBased (alternateType 7 to 9 for 1, 3 or 4 components), 16 CalGray, 17 CalRGB, 23 Separation, 25 DeviceN,
 * 26 Lab, 27 Pattern. alternateType, the space the colorants or the tint transform map to:
 * 7 to 9 ICC, 13 DeviceGray, 14 DeviceRGB, 15 DeviceCMYK, 18 CalGray, 19 CalRGB.
 */
class PdfViewerColorspace {

    static final int DEVICE_GRAY = 1;
    static final int DEVICE_RGB = 2;
    static final int DEVICE_CMYK = 3;
    static final int INDEXED = 4;
    static final int ICC_BASED = 24;
    static final int CAL_GRAY = 16;
    static final int CAL_RGB = 17;
    static final int SEPARATION = 23;
    static final int DEVICE_N = 25;
    static final int PATTERN = 27;

    int type;
    int alternateType;
    /** The type of the base space of an Indexed space (4 to 6). */
    int baseType;
    int componentCount = 1;

    /** Whether every colorant named so far is a process colour the viewer knows. */
    boolean complete;
    /** Whether the colours are made from the process colorants named rather than a tint transform. */
    boolean namedColorants;
    boolean isDeviceN;
    ArrayList rgbColorantNames = new ArrayList();
    ArrayList cmykColorantNames = new ArrayList();
    /** The colorant names of a DeviceN space. */
    ArrayList colorantNames = new ArrayList();

    /** The tint transform: a PdfFunctionSampled or PdfFunctionExponential. */
    Object function;
    /** The ICC profile stream, or the lookup table of an Indexed space. */
    PdfStream stream;
    /** The lookup table of an Indexed space. */
    PdfStream lookup;
    /** The highest index of an Indexed space. */
    int maxIndex;

    PdfDocument document;
    PdfBaseDevice device;

    PdfViewerColorspace(int type) {
        this.type = type;
        componentCount = componentsOf(type);
    }

    /**
     * A space given by name (DeviceGray, DeviceRGB, DeviceCMYK, Pattern and their short forms) or
     * by an array; the subclasses read the arrays.
     */
    PdfViewerColorspace(Object res, PdfBaseDevice device) throws IOException, PdfException {
        this.device = device;
        if (device != null) {
            document = device.document;
        }
        if (res instanceof PdfName) {
            type = typeOfName(((PdfName) res).getString());
            componentCount = componentsOf(type);
        }
    }

    static int typeOfName(String name) {
        if (name.equals("DeviceGray") || name.equals("G") || name.equals("CalGray")) {
            return name.equals("CalGray") ? CAL_GRAY : DEVICE_GRAY;
        }
        if (name.equals("DeviceRGB") || name.equals("RGB") || name.equals("CalRGB")) {
            return name.equals("CalRGB") ? CAL_RGB : DEVICE_RGB;
        }
        if (name.equals("DeviceCMYK") || name.equals("CMYK")) {
            return DEVICE_CMYK;
        }
        if (name.equals("Pattern")) {
            return PATTERN;
        }
        return DEVICE_RGB;
    }

    static int componentsOf(int type) {
        switch (type) {
        case 2: case 5: case 8: case 17:
            return 3;
        case 3: case 6: case 9:
            return 4;
        default:
            return 1;
        }
    }

    /** Resolves an indirect object through the document's reader. */
    final PdfObject resolve(Object obj) throws IOException, PdfException {
        PdfObject o = (PdfObject) obj;
        while (o instanceof PdfIndirectReference) {
            o = document.reader.resolve(o);
        }
        return o;
    }

    /**
     * Notes a colorant of a Separation or DeviceN space. Red, Green and Blue, or Cyan, Magenta,
     * Yellow and Black are drawn as themselves (alternateType DeviceRGB or DeviceCMYK); any other
     * colorant leaves the space incomplete, so its tint transform is used.
     */
    void loadColorant(PdfName name) {
        String colorant = name.getString();
        if (colorant.equals("Red") || colorant.equals("Green") || colorant.equals("Blue")) {
            rgbColorantNames.add(colorant);
            complete = cmykColorantNames.isEmpty();
            alternateType = 14;
            componentCount = 3;
        } else if (colorant.equals("Cyan") || colorant.equals("Magenta") || colorant.equals("Yellow")
                || colorant.equals("Black")) {
            cmykColorantNames.add(colorant);
            complete = rgbColorantNames.isEmpty();
            alternateType = 15;
            componentCount = 4;
        } else {
            complete = false;
        }
        namedColorants = complete;
    }

    /**
     * Reads a CalGray or CalRGB space: the viewer draws them as DeviceGray and DeviceRGB, so
     * only the number of components is kept.
     */
    void initColorSpace(PdfObject val, boolean image) throws IOException, PdfException {
        if (alternateType == 18 || type == CAL_GRAY) {
            componentCount = 1;
        } else if (alternateType == 19 || type == CAL_RGB) {
            componentCount = 3;
        }
    }

    /**
     * Reads an ICCBased array [/ICCBased stream]: the profile stream, decoded, and its number of
     * components N; alternateType (and type, for the space itself) become 7, 8 or 9.
     */
    void initIccColorSpace(PdfArray icc, boolean image) throws IOException, PdfException {
        PdfObject obj = resolve(icc.getList().get(1));
        if (!(obj instanceof PdfStream)) {
            return;
        }
        stream = (PdfStream) obj;
        stream.decompress();
        PdfObject n = resolve(stream.getDictionary().getValue(new PdfName("N")));
        if (n instanceof PdfNumber) {
            componentCount = ((PdfNumber) n).getInt();
        }
        int iccType = componentCount == 1 ? 7 : componentCount == 4 ? 9 : 8;
        alternateType = iccType;
    }

    /**
     * Reads the alternate space (the element at index) of a Separation or DeviceN array into
     * alternateType and componentCount.
     */
    void loadAlternate(PdfArray val, int index) throws IOException, PdfException {
        PdfObject obj = resolve(val.getList().get(index));
        String name = null;
        if (obj instanceof PdfName) {
            name = ((PdfName) obj).getString();
        } else if (obj instanceof PdfArray && ((PdfArray) obj).getList().size() > 0) {
            name = ((PdfName) resolve(((PdfArray) obj).getList().get(0))).getString();
        }
        if (name == null) {
            return;
        }
        if (name.equals("DeviceGray") || name.equals("G")) {
            alternateType = 13;
            componentCount = 1;
        } else if (name.equals("DeviceRGB") || name.equals("RGB")) {
            alternateType = 14;
            componentCount = 3;
        } else if (name.equals("DeviceCMYK") || name.equals("CMYK")) {
            alternateType = 15;
            componentCount = 4;
        } else if (name.equals("CalGray")) {
            alternateType = 18;
            componentCount = 1;
        } else if (name.equals("CalRGB")) {
            alternateType = 19;
            componentCount = 3;
        } else if (name.equals("ICCBased")) {
            initIccColorSpace((PdfArray) obj, false);
        } else if (name.equals("Lab")) {
            alternateType = 14;
            componentCount = 3;
        }
    }

    /**
     * Makes the function of a tint transform: type 0 (sampled), 2 (exponential) or 3
     * (stitching). Other types give null, and the colour falls back to the operands.
     */
    Object loadTintTransform(PdfObject obj) throws IOException, PdfException {
        obj = resolve(obj);
        PdfDict dict = obj instanceof PdfStream ? ((PdfStream) obj).getDictionary()
                : obj instanceof PdfDict ? (PdfDict) obj : null;
        if (dict == null) {
            return null;
        }
        PdfObject typeObj = resolve(dict.getValue(new PdfName("FunctionType")));
        int functionType = typeObj instanceof PdfNumber ? ((PdfNumber) typeObj).getInt() : -1;
        switch (functionType) {
        case 0:
            return obj instanceof PdfStream ? new PdfFunctionSampled((PdfStream) obj) : null;
        case 2:
            return new PdfFunctionExponential(dict);
        case 3:
            PdfObject fns = resolve(dict.getValue(new PdfName("Functions")));
            List list = fns instanceof PdfArray ? ((PdfArray) fns).getList() : new ArrayList();
            PdfFunction[] functions = new PdfFunction[list.size()];
            for (int i = 0; i < functions.length; i++) {
                Object f = loadTintTransform((PdfObject) list.get(i));
                functions[i] = f instanceof PdfFunction ? (PdfFunction) f : null;
            }
            return new PdfFunctionStitching(dict, functions);
        default:
            return null;
        }
    }
}
