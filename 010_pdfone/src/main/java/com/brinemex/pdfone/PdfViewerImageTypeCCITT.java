/*
 * Turns a CCITTFaxDecode-encoded PDF image into a 1-bit indexed BufferedImage. The constructor
 * reads K, BlackIs1, Columns and EncodedByteAlign from the image dictionary's DecodeParms or DP
 * entry, and flips BlackIs1 when the Decode array runs high to low. decode() runs the base-class
 * decode and then passes the rewound stream buffer through PdfCCITTDecodeFilter with those
 * settings. It unpacks each decoded byte into one byte per pixel and wraps the result in a raster
 * backed by a two-entry palette. The private helpers readDecodeParms and buildImage repeat the
 * same parameter reading and image building, and the parameter fields must be set before the
 * filter is built from them.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;

/**
 * Relies on state inherited from PdfViewerImage: decodeArray, width, height, stream, decodable,
 * isInterpolated, matteColor, keepStream and the image field it fills.
 */
class PdfViewerImageTypeCCITT extends PdfViewerImage {

    private static final long serialVersionUID = 1L;
    /**
     * Passed to the filter as its K argument; stays 0 unless DecodeParms holds a non-null K.
     */
    private int k = 0;
    /**
     * Set from EncodedByteAlign and passed to the filter; false when the key is absent.
     */
    private boolean byteAlign = false; 
    /**
     * Read from BlackIs1 and then toggled once per inverted Decode pair, so it can end up true
     * even when the key is absent.
     */
    private boolean blackIs1 = false;
    private int columns = 1728; //default width per the CCITTFaxDecode spec
    
    PdfViewerImageTypeCCITT(PdfViewerImageAttributues imgAttr) {
        super(imgAttr);
        
        PdfDict dict = imgAttr.dict;
        
        //filter is CCITTFaxDecode
        Object decodeParmsO = null;
            // DecodeParms wins over its short form DP when both are present; if neither exists,
            // the field defaults stay.
            if(dict.entries.containsKey(new PdfName("DecodeParms"))) {
                decodeParmsO = dict.entries.get(new PdfName("DecodeParms"));
            } else if(dict.entries.containsKey(new PdfName("DP"))) {
                decodeParmsO = dict.entries.get(new PdfName("DP"));
            }
            if(decodeParmsO != null) {
                PdfDict decodeParms = null;
                // For an array the loop keeps overwriting, so the last dictionary in the array is
                // used and entries that are not dictionaries are skipped.
                if(decodeParmsO instanceof PdfArray) {
                    PdfArray dpArr = (PdfArray)decodeParmsO;
                    for(int i = 0; i < dpArr.getList().size(); i++) {
                        if(dpArr.getList().get(i) instanceof PdfDict)
                            decodeParms = (PdfDict)dpArr.getList().get(i);
                    }
                } else {
                    if(decodeParmsO instanceof PdfDict)
                        decodeParms = (PdfDict)decodeParmsO;
                }

                if(decodeParms != null) {
                    //K
                    if(decodeParms.entries.containsKey(new PdfName("K")) && decodeParms.getEntries().get(new PdfName("K")) != null) {
                        // The value is cast straight to PdfInteger, so a K of another type throws
                        // ClassCastException here; the other keys are cast the same way.
                        k = ((PdfInteger)decodeParms.getEntries().get(new PdfName("K"))).getInt();
                    }
                    //BlackIs1
                    if(decodeParms.entries.containsKey(new PdfName("BlackIs1"))) {
                        blackIs1 = ((PdfBoolean)decodeParms.entries.get(new PdfName("BlackIs1"))).getBooleanValue();
                    }
                    //Columns
                    if(decodeParms.entries.containsKey(new PdfName("Columns"))) {
                        columns = ((PdfInteger) decodeParms.entries.get(new PdfName(
                                "Columns"))).getInt();
                    }
                    // An explicit Columns of 0 is treated like a missing one and falls back to
                    // 1728.
                    if(columns == 0) {
                        columns = 1728; //default width per the CCITTFaxDecode spec
                    }
                    //EncodedByteAlign
                    if(decodeParms.entries.containsKey(new PdfName("EncodedByteAlign"))) {
                        byteAlign = ((PdfBoolean) decodeParms.entries.get(new PdfName(
                                "EncodedByteAlign"))).getBooleanValue();
                    }
                }
            }
            
            // an inverted Decode range flips the meaning of BlackIs1
            if(decodeArray != null) {
                // The index advances twice per pass, once inside the comparison and once in the
                // header, so the array is walked in pairs: for [1 0] it compares 1 > 0, flips
                // blackIs1 and ends with i at 2. Two inverted pairs cancel each other out.
                for(int i = 0; i < decodeArray.length; i++) {
                    if(decodeArray[i++] > decodeArray[i]) {
                        if(blackIs1) {
                            blackIs1 = false;
                        } else {
                            blackIs1 = true;
                        }
                    }
                }
            }
    }
    
    //PdfViewerImage class overrides
    //decodes a PdfImage in case its bytes are compressed or encoded
    final void decode() throws PdfException, IOException {
    // The base decode runs first and sets decodable; when it is false, nothing below runs.
    super.decode();
    if(decodable) {
        // Checked before allocating width*height bytes, since that int product could otherwise
        // wrap.
        checkImageSize();
        // Rewinds the buffer so the filter reads the encoded data from its start, whatever
        // position earlier reading left.
        stream.streamBuffer.position(0);
        // Height is passed as the row count, while columns, not width, gives the coded row length.
        PdfCCITTDecodeFilter ccitt = new PdfCCITTDecodeFilter(stream.streamBuffer, k, false, byteAlign,
                columns, height, true, blackIs1);
        IndexColorModel colorModel = null;
        if(isInterpolated) {
            byte r, g, b;
            r = (byte) matteColor.getRed(); g = (byte) matteColor.getGreen(); b = (byte) matteColor.getBlue();
            // With hasAlpha true the palette is read as four bytes per entry: entry 0 is the matte
            // color with alpha -1 (fully opaque) and entry 1 is white with alpha 0, so 1-pixels
            // become transparent.
            colorModel = new IndexColorModel(1, 2, new byte[]{r,g,b, -1,-1,-1, -1,0}, 0, 
                    true);
        } else {
            // Three bytes per entry without alpha: index 0 maps to black and index 1 to white.
            colorModel = new IndexColorModel(1, 2, new byte[]{0,0,0, -1,-1,-1}, 0, false);
        }
        
        int imgIndex = 0;
        // One byte per pixel, each holding palette index 0 or 1, filled row after row with no
        // padding.
        byte[] argb = new byte[width * height];
        byte[] argb8 = new byte[8];        
        // unpack each decoded byte into one byte per pixel
        for(int row = 0; row < height; row++) {
            // Each row consumes ceil(width/8) decoded bytes and starts on a fresh byte, so any
            // padding bits at a row's end are dropped.
            for(int col = 0; col < width;) {
                int b = ccitt.getChar();
                // Bits are unpacked most significant first, so bit 7 becomes the leftmost pixel of
                // the group.
                argb8[0] = (byte)((b & 0x80) >> 7);
                argb8[1] = (byte)((b & 0x40) >> 6);
                argb8[2] = (byte)((b & 0x20) >> 5);
                argb8[3] = (byte)((b & 0x10) >> 4);
                argb8[4] = (byte)((b & 0x8) >> 3); 
                argb8[5] = (byte)((b & 0x4) >> 2);
                argb8[6] = (byte)((b & 0x2) >> 1);
                argb8[7] = (byte)(b & 0x1);
                // Only width-col pixels are copied from a row's last byte: with width 10 the first
                // byte gives 8 pixels, then col 8 plus 8 is 16 >= 10 and 2 are copied. The >= also
                // ends the row when a full byte lands exactly on the edge.
                if((col + 8) >= width) {
                    System.arraycopy(argb8, 0, argb, imgIndex, (width - col));
                    imgIndex += (width - col);
                    break;
                } else {
                    System.arraycopy(argb8, 0, argb, imgIndex, 8);
                    col += 8; imgIndex += 8;
                }
            }
        }
        // Scanline stride equals width and the mask 0xFF takes the whole byte as the sample, so
        // each byte of argb is read directly as a palette index.
        WritableRaster imgRaster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, width, new int[]{0xFF}), new DataBufferByte(argb, argb.length), null);
        
        image = new BufferedImage(colorModel, imgRaster, false, null);
        
        // Without keepStream the encoded stream is released once the image exists.
        if(!keepStream) {
            stream = null;
        }
    }
    }

    private void checkImageSize() throws IOException {
        // The product is computed in long so that 50000 x 50000 (2,500,000,000) is caught instead
        // of wrapping int; zero dimensions pass.
        if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE) {
            throw new IOException("Image dimensions out of range: " + width + " x " + height);
        }
    }

    /**
     * Same reading as the constructor but from the dictionary passed in; it updates the fields in
     * place, so calling it again re-applies the Decode toggle and can flip blackIs1 back.
     */
    private void readDecodeParms(PdfDict dict) {
        //filter is CCITTFaxDecode
        Object decodeParmsO = null;
            if(dict.entries.containsKey(new PdfName("DecodeParms"))) {
                decodeParmsO = dict.entries.get(new PdfName("DecodeParms"));
            } else if(dict.entries.containsKey(new PdfName("DP"))) {
                decodeParmsO = dict.entries.get(new PdfName("DP"));
            }
            if(decodeParmsO != null) {
                PdfDict decodeParms = null;
                if(decodeParmsO instanceof PdfArray) {
                    PdfArray dpArr = (PdfArray)decodeParmsO;
                    for(int i = 0; i < dpArr.getList().size(); i++) {
                        if(dpArr.getList().get(i) instanceof PdfDict)
                            decodeParms = (PdfDict)dpArr.getList().get(i);
                    }
                } else {
                    if(decodeParmsO instanceof PdfDict)
                        decodeParms = (PdfDict)decodeParmsO;
                }

                if(decodeParms != null) {
                    //K
                    if(decodeParms.entries.containsKey(new PdfName("K")) && 
                            decodeParms.getEntries().get(new PdfName("K")) != null) {
                        k = ((PdfInteger)
                                decodeParms.getEntries().get(new PdfName("K"))).getInt();
                    }
                    //BlackIs1
                    if(decodeParms.entries.containsKey(new PdfName("BlackIs1"))) {
                        blackIs1 = ((PdfBoolean)decodeParms.entries.get(new PdfName("BlackIs1"))).getBooleanValue();
                    }
                    //Columns
                    if(decodeParms.entries.containsKey(new PdfName("Columns"))) {
                        columns = ((PdfInteger) decodeParms.entries.get(new PdfName(
                                "Columns"))).getInt();
                    }
                    if(columns == 0) {
                        columns = 1728; //default width per the CCITTFaxDecode spec
                    }
                    //EncodedByteAlign
                    if(decodeParms.entries.containsKey(new PdfName("EncodedByteAlign"))) {
                        byteAlign = ((PdfBoolean) 
                                decodeParms.entries.get(new PdfName("EncodedByteAlign"))).getBooleanValue();
                    }
                }
            }
            
            // an inverted Decode range flips the meaning of BlackIs1
            if(decodeArray != null) {
                for(int i = 0; i < decodeArray.length; i++) {
                    if(decodeArray[i++] > decodeArray[i]) {
                        if(blackIs1) {
                            blackIs1 = false;
                        } else {
                            blackIs1 = true;
                        }
                    }
                }
            }
    }
    
    /**
     * Same steps as the decoding part of decode(), without calling super.decode, checking
     * decodable or releasing the stream; stream must already be non-null.
     */
    private void buildImage() throws PdfException, IOException {
        checkImageSize();
        stream.streamBuffer.position(0);
        PdfCCITTDecodeFilter ccitt = new PdfCCITTDecodeFilter(stream.streamBuffer, k, false, byteAlign,
                columns, height, true, blackIs1);
        IndexColorModel colorModel = null;
        if(isInterpolated) {
            byte r, g, b;
            r = (byte) matteColor.getRed(); g = (byte) matteColor.getGreen(); b = (byte) matteColor.getBlue();
            colorModel = new IndexColorModel(1, 2, new byte[]{r,g,b, -1,-1,-1, -1,0}, 0, 
                    true);
        } else {
            colorModel = new IndexColorModel(1, 2, new byte[]{0,0,0, -1,-1,-1}, 0, false);
        }
        
        int imgIndex = 0;
        byte[] argb = new byte[width * height];
        byte[] argb8 = new byte[8];        
        // unpack each decoded byte into one byte per pixel
        for(int row = 0; row < height; row++) {
            for(int col = 0; col < width;) {
                int b = ccitt.getChar();
                argb8[0] = (byte)((b & 0x80) >> 7);
                argb8[1] = (byte)((b & 0x40) >> 6);
                argb8[2] = (byte)((b & 0x20) >> 5);
                argb8[3] = (byte)((b & 0x10) >> 4);
                argb8[4] = (byte)((b & 0x8) >> 3); 
                argb8[5] = (byte)((b & 0x4) >> 2);
                argb8[6] = (byte)((b & 0x2) >> 1);
                argb8[7] = (byte)(b & 0x1);
                if((col + 8) >= width) {
                    System.arraycopy(argb8, 0, argb, imgIndex, (width - col));
                    imgIndex += (width - col);
                    break;
                } else {
                    System.arraycopy(argb8, 0, argb, imgIndex, 8);
                    col += 8; imgIndex += 8;
                }
            }
        }
        WritableRaster imgRaster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, width, new int[]{0xFF}), new DataBufferByte(argb, argb.length), null);
        
        image = new BufferedImage(colorModel, imgRaster, false, null);
    }
}
