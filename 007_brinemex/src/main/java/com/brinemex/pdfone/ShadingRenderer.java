/*
 * Turns a bilevel image stream into a BufferedImage by running it through a PdfCCITTDecodeFilter.
 * The constructor reads the encoding parameter, column count and inversion flags from the image
 * dictionary. constructImage then prepares the stream and builds the decoder and the two-colour
 * palette. getImage expands each decoded byte into eight one-byte pixels per row. When free memory
 * is short and patches are enabled, the height is split through createImageHeightToPatches and no
 * image is returned. Decoded bytes may first be remapped through ICC alternate-stream data.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.HashMap;

class ShadingRenderer extends BaseImageDecoder {
    private static final long serialVersionUID = 1;
    private PdfCCITTDecodeFilter decodeFilter;
    private IndexColorModel colorModel;
    boolean inverted = false;
    boolean blackIs1 = false;
    int encodingK = 0;
    int columns = 0;

    private BufferedImage buildImage() throws PdfException, IOException {
        BufferedImage bufferedImage = null;
        // needMem counts one byte per pixel, matching the buffer getImage allocates; for example,
        // 2000 by 3000 pixels needs 6,000,000 bytes.
        long freeMem = Runtime.getRuntime().freeMemory(), needMem = (long) imageData.width * imageData.height;
        boolean enoughFreeMem = freeMem > needMem;
        // The stream is only re-read and decompressed here when memory is short; otherwise stream
        // keeps the value it already holds.
        if (!enoughFreeMem) {
            PdfIndirectReference ref = imageData.streamRef;
            if (ref != null) {
                stream = (PdfStream) imageData.baseDevice.page.originDoc.reader.readObject(ref);
                int[] data = imageData.filters;
                imageData.baseDevice.decompByFilters(data, stream);
            } else {
                // decompress the in-memory stream only once
                if (imageData.isInline && !this.decompressed) {
                    stream = imageData.inlineStream;
                    this.decompressed = true;
                    imageData.baseDevice.decompByFilters(imageData.filters, stream);
                }
            }
        }

        // invertColors can only turn inversion on; it never clears an inversion already set from
        // the decode parameters.
        if (this.imageData.invertColors)
            this.inverted = true;

        // Rewinding lets the new decoder start at the first byte even if the buffer was read
        // before.
        stream.streamBuffer.position(0);

        decodeFilter = new PdfCCITTDecodeFilter(stream.streamBuffer, encodingK, false, blackIs1, columns, imageData.height, true, inverted);

        colorModel = null;

        // For image masks, palette index 0 is the opaque mask colour and index 1 is fully
        // transparent white; other images map 0 to black and 1 to white.
        if (imageData.isImageMask) {
            byte r = (byte) imageData.maskColor.getRed(), g = (byte) imageData.maskColor.getGreen(), b = (byte) imageData.maskColor.getBlue();
            colorModel = new IndexColorModel(8, 2, new byte[]{r, g, b, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0}, 0, true);
        } else {
            colorModel = new IndexColorModel(8, 2, new byte[]{0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff}, 0, false);
        }

        // In patch mode, the stripe value is computed only once, while patches is null, and null
        // is returned instead of an image.
        if (this.usePatches && !enoughFreeMem) {
            if (patches == null) {
                // This is a third of free memory divided by the row width, falling back to a half
                // and then to 1; for example, 9,000,000 free bytes and width 3000 give 1000.
                int numICStripes = (int) ((freeMem / 3) / (imageData.width));
                if (numICStripes <= 0) {
                    numICStripes = (int) ((freeMem / 2) / (imageData.width));
                    if (numICStripes <= 0)
                        numICStripes = 1;
                }
                createImageHeightToPatches(numICStripes);
            }
            return bufferedImage;
        }
        bufferedImage = getImage(imageData.height);

        return bufferedImage;
    }

    /**
     * Any exception from setup or decoding is passed to sendRenderError, and null is returned.
     * Non-inline images drop their stream afterwards, while inline ones keep it because buildImage
     * decompresses them only once.
     */
    public BufferedImage constructImage() {
        BufferedImage bufferedImage = null;
        try {
            super.constructImage();
            bufferedImage = buildImage();
            if (!imageData.isInline) {
                stream = null;
            }
        } catch (Exception e1) {
            imageData.baseDevice.sendRenderError(e1);
        }
        return bufferedImage;
    }

    /**
     * Finds the decode parameters under DecodeParms or a second key. An array yields its last
     * dictionary element, and an indirect reference is resolved. From that dictionary it reads the
     * encoding parameter, the two flags and Columns, and then applies the Decode array. Failed
     * lookups are printed and leave the defaults unchanged.
     */
    private void readDecodeParms(PdfDict dictImage) {
        HashMap dictionary = (HashMap) dictImage.dictMap;

        Object param = null;
        if (dictionary.containsKey(new PdfName("DecodeParms")))
            param = dictionary.get(new PdfName("DecodeParms"));
        else if (dictionary.containsKey(new PdfName("")))
            param = dictionary.get(new PdfName(""));

        if (param != null) {
            PdfDict dict;
            if (param instanceof PdfArray) {
                dict = null;
                // dict is overwritten on every match, so the last PdfDict in the array wins.
                for (int k = 0; k < ((PdfArray) param).getList().size(); k++) {
                    if (((PdfArray) param).getList().get(k) instanceof PdfDict) {
                        dict = (PdfDict) ((PdfArray) param).getList().get(k);
                    }
                }
            } else if (param instanceof PdfDict) {
                dict = (PdfDict) param;
            } else if (param instanceof PdfIndirectReference) {
                dict = null;
                try {
                    dict = (PdfDict) imageData.baseDevice.getObject((PdfIndirectReference) param);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (PdfException e) {
                    e.printStackTrace();
                }
            } else {
                dict = null;
            }
            if (dict != null) {
                // Integers may appear directly or as indirect references; a value that isn't a
                // PdfInteger throws ClassCastException.
                if (dict.dictMap.containsKey(new PdfName("")) && dict.getMap().get(new PdfName("")) != null) {
                    PdfObject valueObject = (PdfObject) dict.getMap().get(new PdfName(""));
                    if (valueObject instanceof PdfIndirectReference) {
                        try {
                            encodingK = ((PdfInteger) imageData.baseDevice.getObject(valueObject)).getInt();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (PdfException e) {
                            e.printStackTrace();
                        }
                    } else
                        encodingK = ((PdfInteger) valueObject).getInt();
                }
                if (dict.dictMap.containsKey(new PdfName(MouseActivityEvent.decodeString("")))) {
                    inverted = ((PdfBoolean) dict.dictMap.get(new PdfName(PdfCCITTCode.decodeString("")))).getBooleanValue();
                }
                if (dict.dictMap.containsKey(new PdfName("Columns"))) {
                    PdfObject obj = (PdfObject) dict.dictMap.get(new PdfName("Columns"));
                    if (obj instanceof PdfIndirectReference) {
                        try {
                            columns = ((PdfInteger) imageData.baseDevice.getObject(obj)).getInt();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (PdfException e) {
                            e.printStackTrace();
                        }
                    } else
                        columns = ((PdfInteger) obj).getInt();
                }
                // A missing or zero Columns value falls back to 1728.
                if (columns == 0)
                    columns = 1728;

                if (dict.dictMap.containsKey(new PdfName(MouseActivityEvent.decodeString("")))) {
                    blackIs1 = ((PdfBoolean) dict.dictMap.get(new PdfName(PdfCCITTCode.decodeString("")))).getBooleanValue();
                }
            }
        }

        // The Decode array is walked in pairs, and each pair whose first value exceeds its second
        // toggles inverted. For example, [1 0] flips it once, while two such pairs cancel out.
        if (imageData.decodeArray != null)
            for (int k = 0; k < imageData.decodeArray.length; k++) {
                if (imageData.decodeArray[k++] > imageData.decodeArray[k]) {
                    if (this.inverted)
                        inverted = false;
                    else
                        inverted = true;
                }
            }
    }

    /**
     * Parameters are read here, before any decoding, so buildImage sees the final encodingK,
     * columns and flags.
     */
    ShadingRenderer(ImageData image) {
        super(image);

        readDecodeParms(image.dict);
    }

    private boolean hasValidLength(byte[] color, IccBasedColorSpace iccColorSpace) {
        // The length is valid only when the alternate data holds componentCount*(dataFlag+1)
        // bytes; for example, 3 components with dataFlag 1 need 6 bytes.
        if (color == null || color.length != iccColorSpace.componentCount * (iccColorSpace.dataFlag + 1))
            return false;
        return true;
    }

    /**
     * Fills height rows of width one-byte pixels, each 0 or 1, using whole decoded bytes per row,
     * so leftover bits at a row's end are discarded. When the decoder returns -1, decoding stops
     * and the remaining pixels stay 0. Inline 1-bit non-mask images become TYPE_BYTE_BINARY; all
     * others use the two-entry palette.
     */
    protected BufferedImage getImage(int height) {
        int i = 0, j;
        int counter = i;
        long dataSize = (long) imageData.width * height;
        // Sizes that are not positive, or that exceed the int range needed to index the pixel
        // array, are rejected.
        if (imageData.width <= 0 || height <= 0 || dataSize > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Invalid image dimensions");
        byte[] data = new byte[(int) dataSize];

        byte bit[] = new byte[8];
        int tmp = 0;
        boolean EFBreached = false;

        while (i < height && !EFBreached) {
            int remaining = imageData.width;
            while (remaining > 0) {
                tmp = decodeFilter.getChar();
                tmp = applyPredictor(tmp);
                if (tmp == -1) {
                    EFBreached = true;
                    break;
                }
                bit[0] = (byte) ((tmp & 0x80) >> 7);
                bit[1] = (byte) ((tmp & 0x40) >> 6);
                bit[2] = (byte) ((tmp & 0x20) >> 5);
                bit[3] = (byte) ((tmp & 0x10) >> 4);
                bit[4] = (byte) ((tmp & 0x08) >> 3);
                bit[5] = (byte) ((tmp & 0x04) >> 2);
                bit[6] = (byte) ((tmp & 0x02) >> 1);
                bit[7] = (byte) (tmp & 0x01);

                j = 8;
                // For example, with width 10 the first byte gives 8 pixels and the second gives
                // only its top 2 bits; its other 6 are dropped.
                if (remaining > j) {
                    System.arraycopy(bit, 0, data, counter, j);
                    counter += j;
                    remaining = remaining - j;
                } else {
                    // last byte of the row: copy only the bits still needed
                    j = remaining;
                    System.arraycopy(bit, 0, data, counter, j);
                    counter += j;
                    break;
                }
            }
            i++;
        }

        // A single 8-bit band with mask 255 and a scanline stride equal to width matches the
        // one-byte-per-pixel layout of data.
        SampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, imageData.width, height, imageData.width, new int[]{255});
        DataBuffer buffer = new DataBufferByte(data, data.length);
        WritableRaster raster = Raster.createWritableRaster(sampleModel, buffer, null);
        BufferedImage image = null;
        if (imageData.isInline && (imageData.bitsPerComponent == 1) && !imageData.isImageMask) {
            image = new BufferedImage(imageData.width, height, BufferedImage.TYPE_BYTE_BINARY);

            image.setData(raster);
        } else
            image = new BufferedImage(colorModel, raster, false, null);

        return image;
    }

    // remaps the decoded bits through the color space lookup data
    private int applyPredictor(int temp) {
        // Without a colour space, or when the type isn't 4, 5 or 6, or the length check fails, the
        // byte is returned unchanged.
        if (imageData.colorSpace != null) {
            ColorSpace colorspace = imageData.colorSpace;
            int type = colorspace.colorSpaceType;

            PdfStream altTag = null;
            IccBasedColorSpace iccColorSpace = null;
            byte iccData[] = null;
            boolean validLength = false;
            int alternateValue = 0;
            if (colorspace.alternateStream != null) {
                altTag = colorspace.alternateStream;
                // The whole alternate stream is copied on every call, then rewound so the next
                // call reads it from the start again.
                iccData = new byte[(int) colorspace.alternateStream.streamBuffer.capacity()];
                altTag.streamBuffer.get(iccData);
                altTag.streamBuffer.position(0);
                if (colorspace instanceof IccBasedColorSpace) {
                    iccColorSpace = (IccBasedColorSpace) colorspace;
                    validLength = hasValidLength(iccData, iccColorSpace);
                }
            }
            switch (type) {
                case 4:
                case 5:
                case 6: {
                    if (validLength) {
                        // Builds the result most significant bit first: each input bit selects
                        // iccData[0] or iccData[componentCount], and its absolute value is ORed in
                        // before shifting. For example, with 3 components a 1 bit reads
                        // iccData[3].
                        for (int h = 7; h >= 0; h--) {
                            alternateValue = Math.abs(iccData[(((temp >> h) & 1) * iccColorSpace.componentCount)]) | alternateValue;
                            if (h != 0) {
                                alternateValue <<= 1;
                            }
                        }
                        temp = alternateValue;
                    }
                    break;
                }
            }

        }
        return temp;
    }
}
