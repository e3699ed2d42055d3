/*
 * Converts a java.awt RenderedImage into the data a PDF image object needs: width, height,
 * colorSpace, bitsPerComp and the pixel bytes in streamBuffer. Palette images also get a lookup
 * stream, and a soft mask is built through createSMaskDict when the image carries transparency.
 * The constructor hands the image to encodeImage, which reads the Java version and runs one of two
 * encoders. Both encoders first normalize the input, then branch on indexed versus direct color
 * models, setting fields declared outside this class. They differ in how they split four-byte
 * pixels with alpha into color and mask bytes.
 */
package com.brinemex.pdfone;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

final class RenderedPdfImage extends PdfImage {

    static final PdfName emptyNameKey = new PdfName("");

    static final PdfName emptyName = new PdfName("");

    /**
     * All work happens during construction, so every field this class sets is filled before the
     * constructor returns; IO and conversion failures propagate to the caller.
     */
    RenderedPdfImage(RenderedImage ri) throws IOException, PdfException {
        encodeImage(ri);
    }

    // Picks the encoding routine according to the running Java version
    private void encodeImage(RenderedImage ri) throws IOException, PdfException {
        // Expected in the classic form such as "1.6.0_18", where the first three characters give
        // the major line and the digits after the underscore give the update number.
        String version = getJavaVersion();
        int minor = 0;
        // For "1.6.0_18" this parses "1.6" to 1.6, which compares equal to the literal 1.6 below.
        double temp = Double.parseDouble(version.substring(0, 3));
        int under = version.indexOf('_');
        
        if(under != -1) {
            // Without an underscore, minor stays 0, so a plain "1.6" string counts as update 0.
            minor = Integer.parseInt(version.substring(under + 1));
        }
        
        // Worked cases: "1.6.0_17" gives 1.6 and 17, so legacy; "1.6.0_18" gives modern;
        // "1.5.0_22" gives 1.5, so legacy; "1.7.0" gives 1.7, so modern.
        if(temp == 1.6) {
            if(minor <= 17)
                encodeImageLegacy(ri);
            else
                encodeImageModern(ri);
        } else if(temp < 1.6) {
            encodeImageLegacy(ri);
        } else {
            encodeImageModern(ri);
        }
    }
    
    /**
     * Fills the image fields from ri; a swapped byte order in the alpha split is what sets this
     * routine apart from encodeImageLegacy.
     */
    private void encodeImageModern(RenderedImage ri) throws IOException, PdfException {
        DataBuffer data;
        ColorSpace colSpc;
        ColorModel cm;
        // Images whose lowercased class name contains the decoded marker are written with ImageIO
        // and read back, so the rest of the method works on the BufferedImage that ImageIO.read
        // produces.
        if(ri.getClass().getName().toLowerCase().indexOf(PdfSearchItem.decode("")) != -1) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(ri, PdfException.decode(""), bos);
            ri = ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));
        }
        // Later steps read raw bytes from DataBufferByte banks, so other buffer types such as
        // int-packed rasters are redrawn into a TYPE_3BYTE_BGR image. The cast fails for a
        // RenderedImage that is not a BufferedImage, and that failure is reported as a
        // PdfException.
        if(!((data = ri.getData().getDataBuffer()) instanceof DataBufferByte)) {
            try {
                BufferedImage newImage = new BufferedImage(ri.getWidth(), ri.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                (new ColorConvertOp(null)).filter((BufferedImage)ri, newImage);
                ri = newImage;
                data = ri.getData().getDataBuffer();
            } catch(Exception ex) {
                throw new PdfException(PdfMessages.getString(PdfSearchItem.decode("")));
            }
        }
        colSpc = ((ColorModel)(cm = ri.getColorModel())).getColorSpace();
        // bd[0] is the bank read by the mask code below, which assumes the pixel bytes sit in the
        // first bank.
        byte[][] bd = ((DataBufferByte)data).getBankData();
        
        width = ri.getWidth();
        height = ri.getHeight();
        
        // Palette path: each palette entry's components are written one after another, so a
        // two-entry RGB palette gives a 6-byte table.
        if(cm instanceof IndexColorModel) {
            final IndexColorModel icm = (IndexColorModel)cm;
            int[] col;
            byte[] temp = new byte[icm.getMapSize() * icm.getNumColorComponents()];
            col = new int[icm.getNumColorComponents()];
            int index = 0;
            for(int i = 0;i < icm.getMapSize();i++) {
                icm.getComponents(i, col, 0);
                for(int j = 0;j < col.length;j++)
                    temp[index++] = (byte)col[j];
            }
            
            // Four slots in PDF indexed color space order: a name, the base space, a highest-index
            // value and the lookup data. Slot 2 is fixed at 1 for gray and 255 for RGB, whatever
            // getMapSize() returns.
            ArrayList temp2 = new ArrayList();
            temp2.add(0, new PdfName(""));
            switch(colSpc.getType()) {
                case ColorSpace.TYPE_GRAY:
                    temp2.add(1, CS_DEVICE_GRAY);
                    temp2.add(2, new PdfInteger(1));
                    break;
                case ColorSpace.TYPE_RGB:
                    temp2.add(1, CS_DEVICE_RGB);
                    temp2.add(2, new PdfInteger(255));
                    break;
                default:
                    // Any palette whose color space is neither gray nor RGB, such as CMYK, is
                    // rejected with a message built around the space's type name.
                    throw new PdfException(PdfMessages.getString(PdfException.decode("")) +
                                                               colSpc.getName(colSpc.getType()) +
                                                               PdfMessages.getString(PdfSearchItem.decode("")));
            }
            
            // The palette bytes go into a stream with an empty dictionary; it is kept in
            // lookUpStream and also placed in slot 3.
            lookUpStream = new PdfStream(new PdfDict(new HashMap()) , ByteBuffer.wrap(temp));
            
            temp2.add(3, lookUpStream);
            
            colorSpace = new PdfArray(temp2);
            // Bits per component equal the index size, for example 8 for a 256-entry palette or 1
            // for a two-color palette.
            bitsPerComp = icm.getPixelSize();            
            
            // One mask byte per pixel, reading one index byte per pixel from bd[0]: with
            // transPixel 3, a pixel of index 3 gets 0 and every other index gets 0xFF.
            if (icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK) {
                final byte[] alpha = new byte[((int)width)*((int)height)];
                int transPixel = icm.getTransparentPixel();
                for (int i = 0; i < alpha.length; i++) {
                    if ((bd[0][i] & 0xFF) == transPixel) {
                        alpha[i] = 0;
                    } else {
                        alpha[i] = (byte)0xFF;
                    }
                }
                
                createSMaskDict((int)width, (int)height, alpha);                 
            }
            // Index bytes from all banks are concatenated unchanged as the image data.
            PdfByteOutputStream obuf = new PdfByteOutputStream();
            for (int i = 0; i < bd.length; i++) {
                obuf.write(bd[i]);
            }
            // Limiting to size() and slicing gives a buffer that starts at 0 and holds only the
            // bytes written, not any spare capacity of the returned array.
            streamBuffer = ((ByteBuffer)ByteBuffer.wrap(obuf.getBuffer()).
                                               limit(obuf.size())).slice();
        } else { // cm is ColorModel
            switch(colSpc.getType()) {
                case ColorSpace.TYPE_GRAY:
                    colorSpace = CS_DEVICE_GRAY;
                    break;
                case ColorSpace.TYPE_RGB:
                    colorSpace = CS_DEVICE_RGB;
                    break;
                default:
                    throw new PdfException(PdfMessages.getString(PdfException.decode("")) +
                                                               colSpc.getName(colSpc.getType()) +
                                                               PdfMessages.getString(PdfSearchItem.decode("")));
            }
            // For a 32-bit pixel with three color components, bits per component are 32 / (3 + 1)
            // = 8. The rgb array gets one byte per pixel and alpha gets the remaining bytes; with
            // four bytes per pixel that is 3 * width * height.
            if(cm.hasAlpha()) {
                bitsPerComp = (cm.getPixelSize() / (cm.getNumColorComponents() + 1));
                final byte[] rgb = new byte[(int)(width*height)];
                final byte[] alpha = new byte[(int)(bd[0].length - width*height)];
                int rgbIndex = 0;
                int alphaIndex = 0;
                int i;
                for(i = 0;i < bd[0].length;i++) {
                    // The first byte of each four-byte group goes to rgb; the other three are
                    // stored in reverse order. Trace for i = 1, 2, 3 with alphaIndex starting at
                    // 0: alpha[2], alpha[1], alpha[0].
                    if(i % 4 == 0) {
                        rgb[rgbIndex++] = bd[0][i];
                    } else if (alphaIndex < alpha.length){
                        switch(i % 4) {
                            case 1:
                                alpha[alphaIndex + 2] = bd[0][i];
                                break;
                            case 2:
                                alpha[alphaIndex] = bd[0][i];
                                break;
                            case 3:
                                alpha[alphaIndex - 2] = bd[0][i];
                                break;
                        }
                        alphaIndex++;
                    } else {
                        // Once alpha is full, the remaining bytes are ignored.
                        break;
                    }
                }
                // The rgb array, holding the first byte of each group, becomes the soft mask,
                // while alpha becomes the image stream.
                createSMaskDict((int)width, (int)height, rgb);
                PdfByteOutputStream obuf = new PdfByteOutputStream();
                obuf.write(alpha);
                streamBuffer = ((ByteBuffer)ByteBuffer.wrap(obuf.getBuffer()).
                                                   limit(obuf.size())).slice();
            } else {
                // Without alpha, a 24-bit RGB pixel gives 24 / 3 = 8 bits per component.
                bitsPerComp = (cm.getPixelSize() / cm.getNumColorComponents());
                PdfByteOutputStream obuf = new PdfByteOutputStream();
                int count = 0;
                // TYPE_3BYTE_BGR stores each pixel as blue, green, red; each three bytes are
                // collected and written back to front, so the stream receives red, green, blue.
                // The count carries across banks, so a triple split between banks is still kept
                // together.
                if(ri instanceof BufferedImage && ((BufferedImage)ri).getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    final byte[] buf = new byte[3];
                    
                    for(int i = 0;i < bd.length;i++) {
                        for(int j = 0;j < bd[i].length;j++) {
                            buf[count++] = bd[i][j];
                            
                            if(count == 3) {
                                count = 0;
                                
                                for(int k = 2;k >= 0;k--)
                                    obuf.write(buf[k]);
                            }
                        }
                    }
                } else {
                    // Other byte layouts are copied as they are, in bank order.
                    for(int i = 0; i < bd.length; i++) {
                        obuf.write(bd[i]);
                    }
                }

                streamBuffer = ((ByteBuffer)ByteBuffer.wrap(obuf.getBuffer()).
                                                   limit(obuf.size())).slice();
            }
        }
    }
    
    /**
     * Follows the same steps as encodeImageModern, except in the alpha branch, where the bytes of
     * each four-byte group are kept in their original order.
     */
    private void encodeImageLegacy(RenderedImage ri) throws IOException, PdfException {
        DataBuffer data;
        ColorSpace colSpc;
        ColorModel cm;
        // Same ImageIO round trip as the modern path, keyed on a decoded marker string.
        if(ri.getClass().getName().toLowerCase().indexOf(PdfException.decode("")) != -1) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(ri, PdfSearchItem.decode(""), bos);
            ri = ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));
        }
        // Non-byte rasters are redrawn into a TYPE_3BYTE_BGR image, as in the modern path.
        if(!((data = ri.getData().getDataBuffer()) instanceof DataBufferByte)) {
            try {
                BufferedImage newImage = new BufferedImage(ri.getWidth(), ri.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                (new ColorConvertOp(null)).filter((BufferedImage)ri, newImage);
                ri = newImage;
                data = ri.getData().getDataBuffer();
            } catch(Exception ex) {
                throw new PdfException(PdfMessages.getString(PdfException.decode("")));
            }
        }
        colSpc = ((ColorModel)(cm = ri.getColorModel())).getColorSpace();
        byte[][] bd = ((DataBufferByte)data).getBankData();
        
        width = ri.getWidth();
        height = ri.getHeight();
        
        // Palette path identical to the modern encoder: a component table, a four-slot indexed
        // color space and an optional bitmask soft mask.
        if(cm instanceof IndexColorModel) {
            final IndexColorModel icm = (IndexColorModel)cm;
            int[] col;
            byte[] temp = new byte[icm.getMapSize() * icm.getNumColorComponents()];
            col = new int[icm.getNumColorComponents()];
            int index = 0;
            for(int i = 0;i < icm.getMapSize();i++) {
                icm.getComponents(i, col, 0);
                for(int j = 0;j < col.length;j++)
                    temp[index++] = (byte)col[j];
            }
            
            ArrayList temp2 = new ArrayList();
            temp2.add(0, new PdfName(""));
            switch(colSpc.getType()) {
                case ColorSpace.TYPE_GRAY:
                    temp2.add(1, CS_DEVICE_GRAY);
                    temp2.add(2, new PdfInteger(1));
                    break;
                case ColorSpace.TYPE_RGB:
                    temp2.add(1, CS_DEVICE_RGB);
                    temp2.add(2, new PdfInteger(255));
                    break;
                default:
                    throw new PdfException(PdfMessages.getString(PdfSearchItem.decode("")) +
                                                               colSpc.getName(colSpc.getType()) +
                                                               PdfMessages.getString(PdfException.decode("")));
            }
            
            lookUpStream = new PdfStream(new PdfDict(new HashMap()) , ByteBuffer.wrap(temp));
            
            temp2.add(3, lookUpStream);
            
            colorSpace = new PdfArray(temp2);
            bitsPerComp = icm.getPixelSize();            
            
            // A pixel whose index equals the transparent index gets mask byte 0; all others get
            // 0xFF.
            if (icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK) {
                final byte[] alpha = new byte[((int)width)*((int)height)];
                int transPixel = icm.getTransparentPixel();
                for (int i = 0; i < alpha.length; i++) {
                    if ((bd[0][i] & 0xFF) == transPixel) {
                        alpha[i] = 0;
                    } else {
                        alpha[i] = (byte)0xFF;
                    }
                }
                
                createSMaskDict((int)width, (int)height, alpha);                 
            }
            PdfByteOutputStream obuf = new PdfByteOutputStream();
            for (int i = 0; i < bd.length; i++) {
                obuf.write(bd[i]);
            }
            streamBuffer = ((ByteBuffer)ByteBuffer.wrap(obuf.getBuffer()).
                                               limit(obuf.size())).slice();
        } else { // cm is ColorModel
            switch(colSpc.getType()) {
                case ColorSpace.TYPE_GRAY:
                    colorSpace = CS_DEVICE_GRAY;
                    break;
                case ColorSpace.TYPE_RGB:
                    colorSpace = CS_DEVICE_RGB;
                    break;
                default:
                    throw new PdfException(PdfMessages.getString(PdfSearchItem.decode("")) + 
                                                               colSpc.getName(colSpc.getType()) +
                                                               PdfMessages.getString(PdfException.decode("")));
            }
            // Bits per component use the color component count plus one for alpha, for example 32
            // / 4 = 8.
            if(cm.hasAlpha()) {
                bitsPerComp = (cm.getPixelSize() / (cm.getNumColorComponents() + 1));
                final byte[] rgb = new byte[(int)(width*height)];
                final byte[] alpha = new byte[(int)(bd[0].length - width * height)];
                int rgbIndex = 0;
                int alphaIndex = 0;
                // every fourth byte goes to the soft mask, the rest to the image data
                int count = 1;
                int i;
                // The count cycles 1 to 4. For bytes 0 to 3, bytes 0, 1 and 2 fill alpha[0..2] in
                // order and byte 3 goes to rgb[0], then the count resets.
                for(i = 0;i < bd[0].length;i++) {
                    if(count == 4) {
                        rgb[rgbIndex++] = bd[0][i];
                        count = 1;
                    } else if (alphaIndex < alpha.length){
                        alpha[alphaIndex++] = bd[0][i];
                        count++;
                    } else {
                        break;
                    }
                }
                // As in the modern path, rgb is passed as the soft mask data and alpha becomes
                // streamBuffer.
                createSMaskDict((int)width, (int)height, rgb);
                PdfByteOutputStream obuf = new PdfByteOutputStream();
                obuf.write(alpha);
                streamBuffer = ((ByteBuffer)ByteBuffer.wrap(obuf.getBuffer()).
                                                   limit(obuf.size())).slice();
            } else {
                bitsPerComp = (cm.getPixelSize() / cm.getNumColorComponents());
                PdfByteOutputStream obuf = new PdfByteOutputStream();
                int count = 0;
                // BGR triples are reversed to RGB, with the count carried across banks.
                if(ri instanceof BufferedImage && ((BufferedImage)ri).getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    final byte[] buf = new byte[3];
                    
                    for(int i = 0;i < bd.length;i++) {
                        for(int j = 0;j < bd[i].length;j++) {
                            buf[count++] = bd[i][j];
                            
                            if(count == 3) {
                                count = 0;
                                
                                for(int k = 2;k >= 0;k--)
                                    obuf.write(buf[k]);
                            }
                        }
                    }
                } else {
                    for(int i = 0; i < bd.length; i++) {
                        obuf.write(bd[i]);
                    }
                }

                // The stream is trimmed to the bytes actually written.
                streamBuffer = ((ByteBuffer)ByteBuffer.wrap(obuf.getBuffer()).
                                                   limit(obuf.size())).slice();
            }
        }
    }
}
