/*
 * Collects the properties of an image stream from its dictionary into package-visible fields that
 * other rendering code reads: size, bits per component, filter codes, colour space, decode array,
 * image-mask flag and fill colour, mask, soft mask, interpolation and a colour-space flag. All
 * work happens in the constructor, which resolves most values through baseDevice.getObject and
 * usually tries a second key when the first is absent. If no colour space is given, one is guessed
 * from bits per component and stream length. A null or non-stream object leaves every field at its
 * default.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

class ParserSource {

    int width;
    int height;
    boolean imageMask = false;
    boolean inline;
    /**
     * Decompression filter codes as returned by getDecompFilterType; the last entry decides
     * whether colorspaceFlag is recomputed.
     */
    int[] filterTypes;
    PdfDict streamDict;
    PdfStream inlineStream;
    PdfIndirectReference reference;
    int bitsPerComponent;
    ColorSpace2 colorSpace;
    /**
     * Taken from the renderer's current brush, and only when an image-mask entry is present.
     */
    Color fillColor;
    boolean clipped = false;
    IntArrayFilterHolder softMask = null;
    double[] decodeArray;
    ImageStreamDecoder mask = null;
    int transparency = 0;
    boolean interpolate = false;
    protected ContentStreamRenderer baseDevice;
    /**
     * Stays 1 unless the last filter code is 6, in which case it is recomputed and may be replaced
     * by a dictionary entry.
     */
    int colorspaceFlag = 1;

    // Sets colorspaceFlag to 1 or 0 depending on the colour space code and kind
    private void computeColorspaceFlag (){
        // colorSpace must already be set, so this runs only after the constructor has resolved it;
        // codes 23 to 25 defer to colorKind, and unlisted codes or kinds give 0.
        switch(colorSpace.colorSpaceCode){
            case 2:
            case 5:
            case 8:
            case 17:
                colorspaceFlag = 1;
                break;
            case 23:
            case 24:
            case 25:
                switch(colorSpace.colorKind){
                    case 8:
                    case 11:
                    case 14:
                    case 19:
                    case 21:
                        colorspaceFlag = 1;
                        break;
                    default :
                        colorspaceFlag = 0;
                        break;
                }
                break;
            default:
                colorspaceFlag = 0;
                break;
        }
    }
    
    ParserSource(PdfObject stream, boolean inlineImg, ContentStreamRenderer baseDevice) throws IOException, PdfException {
        this.baseDevice = baseDevice;
        if(stream != null && stream instanceof PdfStream) {
            stream = (PdfStream) stream;
            streamDict = ((PdfStream) stream).streamDict;
            // Inline images keep the stream object itself; other images are remembered by object
            // and generation number as an indirect reference.
            if(inlineImg) {
                inline = true;
                inlineStream = (PdfStream) stream;
            } else {
                reference = new PdfIndirectReference(((PdfStream) stream).getObjectNumber(),
                        ((PdfStream) stream).getGenerationNumber());
                inlineStream = null;
            }
            PdfObject obj = null;
            HashMap map = (HashMap) streamDict.dictMap;
            if(map.containsKey(new PdfName("BitsPerComponent"))) {
                // A value that does not resolve to a PdfInteger leaves bitsPerComponent at 0,
                // which also rules out the colour-space guess below.
                obj = baseDevice.getObject((PdfObject) map.get(new PdfName("BitsPerComponent")));
                if(obj instanceof PdfInteger)
                    bitsPerComponent = ((PdfInteger) obj).getInt();
            } else if(map.containsKey(new PdfName(PdfFilter.decodeString("")))) {
                obj = baseDevice.getObject((PdfObject) map.get(new PdfName(JBIG2Exception.i(""))));
                if(obj instanceof PdfInteger)
                    bitsPerComponent = ((PdfInteger) obj).getInt();
            }
            if(map.containsKey(new PdfName("Width"))) {
                // Width and height are cast without a type check, so a non-integer value throws
                // ClassCastException; if neither key is present they stay 0.
                width = ((PdfInteger) baseDevice.getObject((PdfObject) map.get(new PdfName("Width")))).getInt();
            } else if(map.containsKey(new PdfName(""))) {
                width = ((PdfInteger) baseDevice.getObject((PdfObject) map.get(new PdfName("")))).getInt();
            }
            if(map.containsKey(new PdfName("Height"))) {
                height = ((PdfInteger) baseDevice.getObject((PdfObject) map.get(new PdfName("Height")))).getInt();
            } else if(map.containsKey(new PdfName(""))) {
                height = ((PdfInteger) baseDevice.getObject((PdfObject) map.get(new PdfName("")))).getInt();
            }
            if(map.containsKey(new PdfName("Filter"))) {
                obj = baseDevice.getObject((PdfObject) map.get(new PdfName("Filter")));
                filterTypes = baseDevice.getDecompFilterType(obj);
            } else if(map.containsKey(new PdfName(""))){
                filterTypes = baseDevice.getDecompFilterType(baseDevice.getObject(
                        (PdfObject) map.get(new PdfName(""))));
            }
            // With no filter entry the list becomes the single code 0, so the last-element check
            // near the end has an element to read.
            if(filterTypes == null) {
                filterTypes = new int[1];
                filterTypes[0] = 0;
            }
            PdfObject csObj = null;
            if(map.containsKey(new PdfName("ColorSpace"))) {
                csObj = baseDevice.getObject((PdfObject) map.get(new PdfName("ColorSpace")));
                colorSpace = baseDevice.getViewerColorspace(csObj);
            } else if(map.containsKey(new PdfName(""))) {
                csObj = baseDevice.getObject((PdfObject) map.get(new PdfName("")));
                if(csObj instanceof PdfName) {
                    colorSpace = baseDevice.readColorSpace(((PdfName) csObj).getString());
                } else if(csObj instanceof PdfArray) {
                    colorSpace = baseDevice.getViewerColorspace(csObj);
                }
            }
            // E.g. at 8 bits for a 10 x 10 image, 300 buffer bytes give DeviceRGB, 100 give
            // DeviceGray and 400 give DeviceCMYK; at 1 bit DeviceGray is used; any other case
            // passes null to getViewerColorspace.
            if(csObj == null) {
                // Try to find out on the basis of available information
                if(bitsPerComponent == 8) {
                    if(((PdfStream) stream).streamBuffer.limit() == (width * height * 3)) {
                        csObj = new PdfName("DeviceRGB");
                    }
                    // This check runs even after the RGB match, so a zero-area image with an empty
                    // buffer ends as DeviceGray.
                    if(((PdfStream) stream).streamBuffer.limit() == (width * height)) {
                        csObj = new PdfName("DeviceGray");
                    } else if(((PdfStream) stream).streamBuffer.limit() == (width * height * 4)) {
                        csObj = new PdfName("DeviceCMYK");
                    }
                } else if(bitsPerComponent == 1) {
                    csObj = new PdfName("DeviceGray");
                }
                colorSpace = baseDevice.getViewerColorspace(csObj);
            }
            // csObj is reused for the decode array, so it is cleared first.
            csObj = null;
            if (map.containsKey(new PdfName(PdfFilter.decodeString("")))) {
                csObj = baseDevice.getObject((PdfObject) map.get(new PdfName(JBIG2Exception.i(""))));
            } else if (map.containsKey(new PdfName(""))) {
                csObj = baseDevice.getObject((PdfObject) map.get(new PdfName("")));
            }
            // Each element is cast straight to PdfNumber without resolution, e.g. [1 0] gives
            // {1.0, 0.0}; any other element type throws ClassCastException.
            if(csObj != null &&(csObj instanceof PdfArray)) {
                decodeArray = new double[((PdfArray) csObj).getList().size()];
                for(int i = 0; i < ((PdfArray) csObj).getList().size(); i++) {
                    decodeArray[i] = ((PdfNumber) ((PdfArray) csObj).getList().get(i)).getVal();
                }
            }
            PdfBoolean boolVal = null;
            if(map.containsKey(new PdfName(PdfFilter.decodeString("")))) {
                boolVal = (PdfBoolean) map.get(new PdfName(JBIG2Exception.i("")));
            } else if(map.containsKey(new PdfName(PdfFilter.decodeString("")))){
                boolVal = (PdfBoolean) map.get(new PdfName(JBIG2Exception.i("")));
            }
            // Image masks use the fill colour current when this object is built, so building it
            // under a different brush changes the result.
            if(boolVal != null) {
                imageMask = boolVal.getBooleanValue();
                fillColor = baseDevice.pdfBrush.fillColor;
            }
            if(map.containsKey(new PdfName(PdfFilter.decodeString("")))) {
                PdfObject pdfObject = null;
                pdfObject = baseDevice.getObject((PdfObject) map.get(new PdfName(JBIG2Exception.i(""))));
                mask = new ImageStreamDecoder(pdfObject, baseDevice);
            }
            if(map.containsKey(new PdfName(PdfFilter.decodeString("")))) {
                obj = baseDevice.getObject((PdfObject) map.get(new PdfName(JBIG2Exception.i(""))));
                // A stream soft mask is built with the renderer passed along, an array is passed
                // on alone, and any other type leaves softMask null.
                if (obj instanceof PdfStream) {
                    softMask = new IntArrayFilterHolder(obj, baseDevice);
                } else if(obj instanceof PdfArray){
                    softMask = new IntArrayFilterHolder(obj);
                }
            }
            if(map.containsKey(new PdfName(PdfFilter.decodeString("")))) {
                interpolate = ((PdfBoolean) map.get(new PdfName(JBIG2Exception.i(""))))
                        .getBooleanValue();
            }
            // Only when the last filter code is 6: the default flag comes from
            // computeColorspaceFlag, and an explicit entry, resolved through getObject until it is
            // a PdfInteger, replaces it.
            if(filterTypes[filterTypes.length - 1] == 6){
                computeColorspaceFlag();
                if(map.containsKey(new PdfName(PdfFilter.decodeString("")))){
                    obj = (PdfObject) map.get(new PdfName(JBIG2Exception.i("")));
                    while(!(obj instanceof PdfInteger)){
                        obj = baseDevice.getObject(obj);
                    }
                    if(obj != null)
                        colorspaceFlag = ((PdfInteger) obj).getInt();
                }
            }
        }
    }
}
