/*
 * Reads an image through ImageIO from a file stream and fills the inherited PdfImage fields
 * (width, height, colour space, bits per component, pixel stream, optional soft mask) in the form
 * a PDF image needs. The constructor rewinds the stream, then loadByJavaVersion picks one of two
 * near-identical loaders by runtime version. Both loaders turn palette images into a four-entry
 * colour-space array with a lookup stream, and direct gray or RGB images into a device
 * colour-space name; they differ only in how they split four-byte pixels that carry alpha. A
 * raster that is not byte-backed, or a colour space other than gray or RGB, raises PdfException.
 */
package com.brinemex.pdfone;


import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class ImageFileDecoder extends PdfImage {

    private FileImageInputStream imageStream;

    ImageFileDecoder(FileImageInputStream imgStr) throws IOException, PdfException {
        imageStream = imgStr;
        // Rewinding first lets ImageIO see the file header even if the caller has already read
        // from the stream.
        imageStream.seek(0);
        loadByJavaVersion();
    }

    /**
     * Version 1.6 with update 17 or lower, and anything below 1.6, use loadLegacyImage; 1.6 with
     * update 18 or later, and anything above 1.6, use loadModernImage.
     */
    private void loadByJavaVersion() throws IOException, PdfException {
        String version = getJavaMajorMinorVersion();
        // The major.minor string must parse as a number, otherwise Double.parseDouble throws
        // NumberFormatException.
        double versionNo = Double.parseDouble(version);
        if(versionNo == 1.6) {
            String versionWithUpdate = getJavaVersionWithUpdate();
            // The update is the text after the underscore, e.g. "1.6.0_18" gives 18 and the modern
            // loader; with no underscore the update stays 0 and the legacy loader runs, and
            // non-numeric text after it makes parseInt throw.
            int updateIndex = versionWithUpdate.indexOf('_');
            int update = 0;
            if(updateIndex != -1)
                update = Integer.parseInt(versionWithUpdate.substring(updateIndex + 1));
            if(update <= 17)
                loadLegacyImage();
            else
                loadModernImage();
        } else if(versionNo < 1.6) {
            loadLegacyImage();
        } else { //(versionNo > 1.6)
            loadModernImage();
        }
    }

    /**
     * For four-byte pixels with alpha, the first byte of each group is separated out and the
     * remaining three are reversed before they form the colour stream.
     */
    private void loadModernImage() throws IOException, PdfException {
        BufferedImage bufferedImage = ImageIO.read(imageStream);
        // ImageIO.read returns null when no installed reader recognises the data; the byte-backed
        // check guards the DataBufferByte cast below.
        if(bufferedImage == null || !(bufferedImage.getData().getDataBuffer() instanceof DataBufferByte)) {
            throw new PdfException(PdfMessages.getString(LoggerFactory.i("")));
        }
        ColorModel cm = bufferedImage.getColorModel();
        ColorSpace cs = cm.getColorSpace();
        // getData copies the raster, so these bytes are a snapshot; every bank is later
        // concatenated into the stream, while the transparency and alpha handling read bank 0
        // only.
        byte[][] data = ((DataBufferByte) bufferedImage.getData().getDataBuffer()).getBankData();

        imageWidth = bufferedImage.getWidth();
        imageHeight = bufferedImage.getHeight();
        // Palette images keep one index per pixel and move the palette itself into a lookup
        // stream.
        if(cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            int size = icm.getMapSize();
            int numComponents = icm.getNumColorComponents();
            // The table holds each palette entry's colour components back to back, one byte each
            // after the cast, e.g. 256 RGB entries give 768 bytes, three per entry.
            byte[] colorTable = new byte[numComponents * size];
            int table = 0;
            int[] components = new int[numComponents];
            for(int i = 0; i < size; i++) {
                icm.getComponents(i, components, 0);
                for(int j = 0; j < components.length; j++)
                    colorTable[table++] = (byte) components[j];
            }
            ArrayList csArray = new ArrayList();
            // The array is filled in order: a name, the base device space, a fixed integer (1 for
            // gray, 255 for RGB), and the lookup stream added after the switch.
            csArray.add(0, new PdfName(""));
            switch(cs.getType()) {
                case ColorSpace.TYPE_GRAY:
                    csArray.add(1, deviceGrayName);
                    csArray.add(2, new PdfInteger(1));
                    break;
                case ColorSpace.TYPE_RGB:
                    csArray.add(1, deviceRgbName);
                    csArray.add(2, new PdfInteger(255));
                    break;
                default:
                    throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString(""))
                            + cs.getName(cs.getType()) + PdfMessages.getString(LoggerFactory.i("")));
            }
            // The lookup stream has an empty dictionary and wraps the table without copying it;
            // the same stream is kept in lookUpStream.
            lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(colorTable));
            csArray.add(3, lookUpStream);
            colorSpace = new PdfArray(csArray);
            // For palette images the bit depth is the index width, e.g. 8 for an image stored one
            // byte per pixel.
            bitsPerComponent = icm.getPixelSize();
            // With BITMASK transparency the mask has one byte per pixel, 0 where the byte in bank
            // 0 equals the transparent index and 255 elsewhere, e.g. with index 5 transparent,
            // pixel values 5 and 7 give mask bytes 0 and 255.
            if(icm.hasAlpha() && icm.getTransparency() == IndexColorModel.BITMASK) {
                byte[] smaskBuff = new byte[bufferedImage.getWidth() * bufferedImage.getHeight()];
                int trnsIdx = icm.getTransparentPixel();
                for(int i = 0; i < smaskBuff.length; i++) {
                    if((data[0][i] & 0xFF) == trnsIdx)
                        smaskBuff[i] = 0;
                    else
                        smaskBuff[i] = (byte) 255;
                }
                createSMaskDict(bufferedImage.getWidth(), bufferedImage.getHeight(), smaskBuff);
            }
            PdfByteOutputStream os = new PdfByteOutputStream();
            // All banks are appended in order; limiting the wrapped array to os.size() and slicing
            // gives a buffer that starts at position 0 and ends at the last written byte.
            for(int i = 0; i < data.length;)
                os.write(data[i++]);
            streamBuffer = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size())).slice();
        } else {
            // Direct-colour images keep their samples and only need the device space name.
            switch(cs.getType()) {
                case ColorSpace.TYPE_GRAY:
                    colorSpace = deviceGrayName;
                    break;
                case ColorSpace.TYPE_RGB:
                    colorSpace = deviceRgbName;
                    break;
                default:
                    throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString(""))
                            + cs.getName(cs.getType()) + PdfMessages.getString(LoggerFactory.i("")));
            }
            if(cm.hasAlpha()) {
                // Alpha counts as an extra component, e.g. a 32-bit pixel with three colours plus
                // alpha gives 32 / 4 = 8 bits.
                bitsPerComponent = cm.getPixelSize() / (cm.getNumColorComponents() + 1);
                // idata receives one byte per pixel and smaskBuff everything else, e.g. a 4 x 4
                // four-byte image has 64 bytes, giving 16 in idata and 48 in smaskBuff.
                byte[] idata = new byte[(int) (imageWidth * imageHeight)];
                byte[] smaskBuff = new byte[(int) (data[0].length - (imageWidth * imageHeight))];
                int idataidx = 0;
                int smaskidx = 0;
                // Every fourth byte goes to the soft mask; the other three are written in reverse order
                for(int i = 0; i < data[0].length; i++) {
                    if(i % 4 == 0) {
                        idata[idataidx++] = data[0][i];
                        continue;
                    }
                    // Stops once smaskBuff is full, so any trailing bytes in the bank are ignored.
                    if(smaskidx >= smaskBuff.length)
                        break;
                    // With smaskidx counting placed bytes, the bytes at offsets 1, 2, 3 of a group
                    // land at smaskidx+2, smaskidx and smaskidx-2, e.g. for the first pixel at
                    // slots 2, 1, 0, so b1 b2 b3 is stored as b3 b2 b1.
                    switch(i % 4) {
                        case 1:
                            smaskBuff[smaskidx + 2] = data[0][i];
                            break;
                        case 2:
                            smaskBuff[smaskidx] = data[0][i];
                            break;
                        case 3:
                            smaskBuff[smaskidx - 2] = data[0][i];
                            break;
                    }
                    smaskidx++;
                }
                // The one-byte-per-pixel idata goes to createSMaskDict, while the three-byte
                // colour data in smaskBuff becomes the image stream.
                createSMaskDict(bufferedImage.getWidth(), bufferedImage.getHeight(), idata);
                PdfByteOutputStream os = new PdfByteOutputStream();
                os.write(smaskBuff);
                streamBuffer = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size())).slice();
            } else {
                // Without alpha the bits split evenly, e.g. 24-bit RGB gives 24 / 3 = 8 and 8-bit
                // gray gives 8.
                bitsPerComponent = cm.getPixelSize() / cm.getNumColorComponents();
                PdfByteOutputStream os = new PdfByteOutputStream();
                for(int i = 0; i < data.length;)
                    os.write(data[i++]);
                streamBuffer = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size())).slice();
            }
        }
    }

    /**
     * Same steps as loadModernImage except for alpha images, where the first three bytes of each
     * four-byte group keep their stored order and the fourth byte is separated.
     */
    private void loadLegacyImage() throws IOException, PdfException {
        BufferedImage bufferedImage = ImageIO.read(imageStream);
        if(bufferedImage == null || !(bufferedImage.getData().getDataBuffer() instanceof DataBufferByte)) {
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString("")));
        }
        ColorModel cm = bufferedImage.getColorModel();
        ColorSpace cs = cm.getColorSpace();
        byte[][] data = ((DataBufferByte) bufferedImage.getData().getDataBuffer()).getBankData();

        imageWidth = bufferedImage.getWidth();
        imageHeight = bufferedImage.getHeight();
        if(cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            int size = icm.getMapSize();
            int numComponents = icm.getNumColorComponents();
            byte[] colorTable = new byte[numComponents * size];
            int table = 0;
            int[] components = new int[numComponents];
            for(int i = 0; i < size; i++) {
                icm.getComponents(i, components, 0);
                for(int j = 0; j < components.length; j++)
                    colorTable[table++] = (byte) components[j];
            }
            ArrayList csArray = new ArrayList();
            csArray.add(0, new PdfName(""));
            switch(cs.getType()) {
                case ColorSpace.TYPE_GRAY:
                    csArray.add(1, deviceGrayName);
                    csArray.add(2, new PdfInteger(1));
                    break;
                case ColorSpace.TYPE_RGB:
                    csArray.add(1, deviceRgbName);
                    csArray.add(2, new PdfInteger(255));
                    break;
                default:
                    throw new PdfException(PdfMessages.getString(LoggerFactory.i("")) + cs.getName(cs.getType()) +
                            PdfMessages.getString(PdfRenderingOptions.decodeString("")));
            }
            lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(colorTable));
            csArray.add(3, lookUpStream);
            colorSpace = new PdfArray(csArray);
            bitsPerComponent = icm.getPixelSize();
            if(icm.hasAlpha() && icm.getTransparency() == IndexColorModel.BITMASK) {
                byte[] smaskBuff = new byte[bufferedImage.getWidth() * bufferedImage.getHeight()];
                int trnsIdx = icm.getTransparentPixel();
                for(int i = 0; i < smaskBuff.length; i++) {
                    if((data[0][i] & 0xFF) == trnsIdx)
                        smaskBuff[i] = 0;
                    else
                        smaskBuff[i] = (byte) 255;
                }
                createSMaskDict(bufferedImage.getWidth(), bufferedImage.getHeight(), smaskBuff);
            }
            PdfByteOutputStream os = new PdfByteOutputStream();
            for(int i = 0; i < data.length;)
                os.write(data[i++]);
            streamBuffer = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size())).slice();
        } else {
            switch(cs.getType()) {
                case ColorSpace.TYPE_GRAY:
                    colorSpace = deviceGrayName;
                    break;
                case ColorSpace.TYPE_RGB:
                    colorSpace = deviceRgbName;
                    break;
                default:
                    throw new PdfException(PdfMessages.getString(LoggerFactory.i("")) + cs.getName(cs.getType()) +
                            PdfMessages.getString(PdfRenderingOptions.decodeString("")));
            }
            if(cm.hasAlpha()) {
                bitsPerComponent = cm.getPixelSize()/(cm.getNumColorComponents() + 1);
                byte[] idata = new byte[(int) (imageWidth * imageHeight)];
                byte[] smaskBuff = new byte[(int) (data[0].length - (imageWidth * imageHeight))];
                int ibuffidx = 0;
                int smaskidx = 0;
                // colorindx tracks the position within a four-byte group starting at 1, so bytes
                // b0..b7 give smaskBuff b0 b1 b2 b4 b5 b6 and idata b3 b7.
                int colorindx = 1;
                for(int i = 0; i < data[0].length; i++) {
                    if(colorindx == 4) {
                        idata[ibuffidx++] = data[0][i];
                        colorindx = 1;
                    } else {
                        if(smaskidx < smaskBuff.length) {
                            smaskBuff[smaskidx++] = data[0][i];
                            colorindx++;
                        } else
                            break;
                    }
                }
                // As in the modern loader, idata feeds the soft mask and smaskBuff becomes the
                // pixel stream.
                createSMaskDict(bufferedImage.getWidth(), bufferedImage.getHeight(), idata);
                PdfByteOutputStream os = new PdfByteOutputStream();
                os.write(smaskBuff);
                streamBuffer = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size())).slice();
            } else {
                bitsPerComponent = cm.getPixelSize() / cm.getNumColorComponents();
                PdfByteOutputStream os = new PdfByteOutputStream();
                for(int i = 0; i < data.length;)
                    os.write(data[i++]);
                streamBuffer = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size())).slice();
            }
        }
    }
}
