/*
 * Turns an image stream into a BufferedImage by handing its raw bytes to ImageIO, then adapting
 * the decoded result to the page's colour space and masks. constructImage is the entry point: it
 * runs the base set-up, reaches readImage through decodeImage, and reports any exception to the
 * base device instead of throwing it. readImage converts CMYK-style data with the fixed corner
 * table in cmykToRgb, runs some colour spaces over the raw bytes, and applies a soft mask. It
 * always redraws the result into ARGB and ends with getMaskedImage. Sizes for these conversions
 * come from the shared context, not from the decoded raster.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

class ImageIOImage extends
        PdfImageBase {
    
    private static final long version = 1;

    /**
     * Reads four bytes per pixel from the raster as C, M, Y and K in that order and scales each to
     * 0..1. It writes the converted triple into a new image sized by context.width and
     * context.height, so the raster must cover at least that area.
     */
    private BufferedImage toRgbImage(WritableRaster writableRaster) {
        // the last converted CMYK value is remembered so repeated pixels are not converted again
        float lastCyan = -1, lastMagenta = -1, lastYellow = -1, lastBlack = -1;
        byte[] inData = new byte[4];
        BufferedImage destImage = new BufferedImage( context.width, context.height, BufferedImage.TYPE_3BYTE_BGR );
        byte[] rgb = new byte[3];
        for ( int y = 0; y < context.height; ++y ) {
            for ( int x = 0; x < context.width; ++x ) {
                writableRaster.getDataElements( x, y, inData );
                float cyan = (float) (inData[0] & 0xFF) / 255f;
                float magenta = (float) (inData[1] & 0xFF) / 255f;
                float yellow = (float) (inData[2] & 0xFF) / 255f;
                float black = (float) (inData[3] & 0xFF) / 255f;
                // An exact float comparison works here because identical bytes give identical
                // quotients, so repeated colours always hit the cache; the first pixel always
                // converts because the cached values start at -1.
                if ( cyan != lastCyan || magenta != lastMagenta || yellow != lastYellow || black != lastBlack ) {
                    lastCyan = cyan;
                    lastMagenta = magenta;
                    lastYellow = yellow;
                    lastBlack = black;
                    rgb = cmykToRgb( cyan, magenta, yellow, black );
                }
                destImage.getRaster().setDataElements( x, y, rgb );
            }
        }
        return destImage;
    }

    /**
     * Converts through the given ICC profile with ColorConvertOp rather than the fixed table in
     * cmykToRgb; the output has the raster's size and is TYPE_INT_RGB.
     */
    public BufferedImage convertCmykToRgb(Raster cmykRaster, ICC_Profile cmykProf) throws IOException {
        ICC_ColorSpace cmykCS = new ICC_ColorSpace(cmykProf);
        BufferedImage rgbImage = new BufferedImage(cmykRaster.getWidth(),
                cmykRaster.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        WritableRaster rgbRaster = rgbImage.getRaster();
        ColorSpace rgbCS = rgbImage.getColorModel().getColorSpace();
        ColorConvertOp cmykToRgb = new ColorConvertOp(cmykCS, rgbCS, null);
        cmykToRgb.filter(cmykRaster, rgbRaster);
        return rgbImage;
    }
    
    private BufferedImage decodeImage() throws IOException, PdfException {
        BufferedImage npdfImg = null;
        npdfImg = readImage();
        return npdfImg;
    }

    ImageIOImage(ParserSource src) {
        super( src );
    }
    
    /**
     * Returns null when set-up or decoding throws; the exception goes to sendRenderError and is
     * not rethrown.
     */
    public BufferedImage constructImage() {
        BufferedImage npdfImage = null;
        try {
            super.constructImage();
            npdfImage = decodeImage();
            // Unless keepSource is set, the renderer that holds the stream bytes is released once
            // the image is decoded.
            if ( ! context.keepSource ) {
                contentRenderer = null;
            }
        }
        catch (Exception ex) {
            context.baseDevice.sendRenderError(ex);
        }
        return npdfImage;
    }

    /**
     * Scales the image to the mask's size and sets each pixel's alpha from one mask byte. A
     * non-zero byte ORs in 0xFF000000, giving the opaque original colour. A zero byte gives a
     * getRGB of 0, which is replaced by 0xFFFFFF, so the pixel becomes fully transparent white.
     * The loop runs only when the result is int-backed and the mask is byte-backed; otherwise the
     * scaled image is returned as drawn.
     */
    public BufferedImage getMaskedImage(BufferedImage bufImage) {
        BufferedImage imageMask = context.mask.source.constructImage();
        BufferedImage returnImage = new BufferedImage(imageMask.getWidth(), imageMask.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = returnImage.createGraphics();
        g2d.drawImage( bufImage, 0, 0, imageMask.getWidth(), imageMask.getHeight(), null );
        g2d.dispose();
        DataBuffer returnIDataBuffer = returnImage.getRaster().getDataBuffer();
        DataBuffer maskDataBuffer = imageMask.getRaster().getDataBuffer();
        Color transparentColor = new Color( 0, 0, 0, 0 );
        Color opaqueColor = new Color( 0, 0, 0, 255 );
        
        if ( returnIDataBuffer instanceof DataBufferInt ) {
            int[] returnIdb = ((DataBufferInt) returnIDataBuffer).getData(); 
            if ( maskDataBuffer instanceof DataBufferByte ) {
                byte[] maskDb = ((DataBufferByte) maskDataBuffer).getData();
                
                for ( int i = 0; i < returnIdb.length; ++i ) {
                    int newcolor = returnIdb[i];
                    int maskValue = maskDb[i];
                    Color colorToDraw = transparentColor;
                    if ( maskValue != 0 ) {
                        colorToDraw = opaqueColor;
                    }
                    int colorRBG = colorToDraw.getRGB();
                    if ( colorRBG == 0 ) {
                        colorRBG = 0xFFFFFF; // White
                    }
                    // Clearing the top byte drops the alpha from the drawing step before the
                    // mask's alpha is ORed in.
                    newcolor = newcolor & 0xFFFFFF;
                    newcolor = newcolor | colorRBG;
                    returnIdb[i] = newcolor;
                }
            }
        }
        
        return returnImage;
    }

    /**
     * Copies the whole stream buffer, from position 0 to its limit, into an array and decodes it
     * with the first reader ImageIO offers.
     */
    private BufferedImage readImage() throws IOException {
        BufferedImage deviceImage = null;

        if ( contentRenderer.streamBuffer != null ) {
            ByteBuffer bBuff = contentRenderer.streamBuffer;
            // Rewinding first makes the copy independent of where earlier reads left the buffer's
            // position.
            bBuff.position( 0 );
            byte data[] = new byte[bBuff.limit()];
            bBuff.get( data, 0, bBuff.limit() );
            ByteArrayInputStream bais = new ByteArrayInputStream( data );
            ImageInputStream iis = ImageIO.createImageInputStream( bais );
            Iterator days = ImageIO.getImageReaders( iis );
            if ( days != null && days.hasNext() ) {
                ImageReader imageReader = (ImageReader) days.next();
                // Both seek-forward-only and ignore-metadata are set, and only image index 0 is
                // read.
                imageReader.setInput( iis, true, true );
                try {
                    BufferedImage reducedImage = null;
                    try {
                        BufferedImage tmpDeviceImage = imageReader.read( 0 );
                        if ( tmpDeviceImage != null ) {
                            deviceImage = tmpDeviceImage;
                        }
                    }
                    catch (RuntimeException e) {
                        // A RuntimeException from the reader is caught here, and deviceImage keeps
                        // whatever it held before the read.
                        if ( reducedImage != null ) {
                            deviceImage = reducedImage;
                        }
                    }
                    if ( context.colorSpace != null ) {
                        // These colour space types are treated as four-byte CMYK and converted
                        // with the table in cmykToRgb.
                        if ( context.colorSpace.type == 3 || context.colorSpace.alternateType == 22 ) {
                            deviceImage = convertCMYK2RGB( deviceImage.getRaster() );
                        }
                        else if ( context.colorSpace.type == 23 && context.colorSpace.alternateType == 21 ) {

                            // For this pair of types, the decoded bytes go through the colour
                            // space's getAltImageBytes. They are read back three at a time as red,
                            // green and blue, row by row over context.width and context.height,
                            // which needs a byte-backed raster.
                            WritableRaster raster = deviceImage.getRaster();
                            byte[] raw = ((DataBufferByte) raster.getDataBuffer()).getData();

                            byte[] rgbBuffer = context.colorSpace.getAltImageBytes( raw );

                            BufferedImage bfim = new java.awt.image.BufferedImage( context.width, context.height, BufferedImage.TYPE_3BYTE_BGR );
                            int index = 0;
                            for ( int line = 0; line < context.height; line++ ) {
                                for ( int pixel = 0; pixel < context.width; pixel++ ) {
                                    int red = rgbBuffer[index] & 0xFF;
                                    int green = rgbBuffer[index + 1] & 0xFF;
                                    int blue = rgbBuffer[index + 2] & 0xFF;

                                    int[] colorData = {red, green, blue};
                                    bfim.getRaster().setPixel( pixel, line, colorData );
                                    index += 3;
                                }
                            }
                            deviceImage = bfim;
                        }
                    }
                    if ( context.softMask != null ) {
                        // Gray images are first redrawn into three-byte BGR so that
                        // getSoftMaskedImage receives a colour image.
                        if ( deviceImage.getType() == BufferedImage.TYPE_BYTE_GRAY ) {
                            BufferedImage tempDeviceImage = new BufferedImage(deviceImage.getWidth(), deviceImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                            Graphics2D graphics2D = tempDeviceImage.createGraphics();
                            graphics2D.drawImage(deviceImage, 0, 0, deviceImage.getWidth(), deviceImage.getHeight(), null);
                            graphics2D.dispose();
                            deviceImage = tempDeviceImage;
                            deviceImage = getSoftMaskedImage(deviceImage);
                        } else {
                            deviceImage = getSoftMaskedImage(deviceImage);
                        }
                    }
                }
                finally {
                    // Both streams are closed even when decoding or conversion throws.
                    bais.close();
                    iis.close();
                }
            }
        }
        // With no stream data, no matching reader or a null read, a fully transparent image of the
        // context size is used, since a new ARGB image starts with all zero pixels.
        if ( deviceImage == null ) {
            deviceImage = new BufferedImage(context.width, context.height, BufferedImage.TYPE_INT_ARGB);
        }
        // Redrawing into TYPE_INT_ARGB gives every result an alpha channel and an int data buffer,
        // which the masking loop in getMaskedImage relies on.
        BufferedImage tempDeviceImage = new BufferedImage(deviceImage.getWidth(), deviceImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics graph = tempDeviceImage.getGraphics();
        graph.drawImage( deviceImage, 0, 0, null );
        graph.dispose();
        deviceImage = tempDeviceImage;
        // The stencil mask is applied last, after any soft mask.
        if ( context.mask != null ) {
            deviceImage = getMaskedImage( deviceImage );
        }
        return deviceImage;
    }

    /**
     * Overridable hook; by default it uses the fixed table, not an ICC profile.
     */
    protected BufferedImage convertCMYK2RGB(WritableRaster wr) {
        return toRgbImage(wr);
    }
    
    // Interpolates between the RGB values assigned to the corners of the CMYK unit cube
    private byte[] cmykToRgb(float cyan, float magenta, float yellow, float black) {
        // Each of the 16 corner colours is weighted by the product of c or 1-c, m or 1-m, y or
        // 1-y, and k or 1-k. The weights sum to 1, so each channel stays within 0..1. The only
        // corner with no term is all four inks full, which contributes black.
        float inverseCyan = 1 - cyan;
        float inverseMagenta = 1 - magenta;
        float inverseYellow = 1 - yellow;
        float inverseBlack = 1 - black;
        
        // With all inks at 0 this weight is 1 and every other weight is 0, giving 255, 255, 255.
        // With only yellow at 1, the yellow corner alone applies, giving red 1, green 0.949 and
        // blue 0, stored as 255, 241, 0.
        float white = inverseCyan * inverseMagenta * inverseYellow * inverseBlack;
        float red = white,
                green = white, 
                blue = white;

        float weight = inverseCyan * inverseMagenta * inverseYellow * black;
        red = red + 0.1373f * weight;
        green = green + 0.1216f * weight;
        blue = blue + 0.1255f * weight;

        weight = inverseCyan * inverseMagenta * yellow * inverseBlack;
        red = red + weight;
        green = green + 0.949f * weight;

        weight = inverseCyan * inverseMagenta * yellow * black;
        red = red + 0.1098f * weight;
        green = green + 0.102f * weight;

        weight = inverseCyan * magenta * inverseYellow * inverseBlack;
        red = red + 0.9255f * weight;
        blue = blue + 0.549f * weight;

        red = red + 0.1412f * (inverseCyan * magenta * inverseYellow * black);

        weight = inverseCyan * magenta * yellow * inverseBlack;
        red = red + 0.9294f * weight;
        green = green + 0.1098f * weight;
        blue = blue + 0.1412f * weight;

        red = red + 0.1333f * (inverseCyan * magenta * yellow * black);

        weight = cyan * inverseMagenta * inverseYellow * inverseBlack;
        green = green + 0.6784f * weight;
        blue = blue + 0.9373f * weight;

        weight = cyan * inverseMagenta * inverseYellow * black;
        green = green + 0.0588f * weight;
        blue = blue + 0.1412f * weight;

        weight = cyan * inverseMagenta * yellow * inverseBlack;
        green = green + 0.651f * weight;
        blue = blue + 0.3137f * weight;

        green = green + 0.0745f * (cyan * inverseMagenta * yellow * black);

        weight = cyan * magenta * inverseYellow * inverseBlack;
        red = red + 0.1804f * weight;
        green = green + 0.1922f * weight;
        blue = blue + 0.5725f * weight;

        blue = blue + 0.0078f * (cyan * magenta * inverseYellow * black);

        weight = cyan * magenta * yellow * inverseBlack;
        red = red + 0.2118f * weight;
        green = green + 0.2119f * weight;
        blue = blue + 0.2235f * weight;

        byte[] rgbByte = new byte[3];
        // The cast keeps the low eight bits, so 255 is stored as -1 and readers recover it with &
        // 0xFF.
        rgbByte[0] = (byte) (red * 255f);
        rgbByte[1] = (byte) (green * 255f);
        rgbByte[2] = (byte) (blue * 255f);

        return rgbByte;
    }    
}
