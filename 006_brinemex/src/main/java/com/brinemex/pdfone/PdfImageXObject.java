/*
 * Turns the sample data of a PDF image into AWT BufferedImages and paints them on a Graphics2D;
 * the samples are 1-, 4- or 8-bit indices into a color table, or CMYK bytes. render applies the
 * renderer's alpha and calls constructImage, which fetches the stream through the document reader
 * or from the inline stream and runs decompByFilters on it. render then draws either one image or
 * a series of horizontal strips whose heights createImageHeightToPatches stores. The builders read
 * stream.streamBuffer, look colors up in info.colorSpace.alternateStream and take alpha from
 * info.softMask.samples or info.mask, and the CMYK paths share cmykToRgbBytes and convertCMYK2RGB.
 * Most builders rewind these shared ByteBuffers before reading, and those that read stream need
 * constructImage to have set it first.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The PdfImageXObject class implements the Image XObject
 */
class PdfImageXObject extends AnnotationObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Per-image description read by the builders: width, height, bitsPerComponent, the color space
     * with its table stream, the decode array, soft mask, mask, and the baseDevice renderer that
     * receives errors.
     */
    ImageContext        info;
    /**
     * Sample stream for this image, null until constructImage assigns it;
     * create1BPCIndexImage_Specialcase swaps its streamBuffer for a while and puts it back before
     * returning.
     */
    PdfStream           stream;
    /**
     * Becomes true after constructImage has fetched and filtered the stream, so later calls fall
     * through both load branches and reuse stream as it is.
     */
    boolean loaded;
    /**
     * Set once by render when the renderer asks for marking and the current transform scales
     * neither axis to zero; nothing here clears it.
     */
    boolean rendered;
    int decodeCount = 0;
    boolean initialized;

    protected static final int ONE_BPC_GRAYIMAGE = 1;
    protected static final int EIGHT_BPC_GRAYIMAGE = 2;
    protected static final int FOUR_BPC_RGBIMAGE = 3;
    protected static final int EIGHT_BPC_RGBIMAGE  = 4;
    protected static final int EIGHT_BPC_CMYKIMAGE = 5;
    protected static final int FOUR_BPC_CMYKIMAGE = 6;

    /**
     * Row counts of the horizontal strips as Integer objects, in the order render draws them;
     * while the list is null, render draws the image in one piece.
     */
    ArrayList patchHeights;

    /**
     * Only records the description; no stream is read until constructImage runs.
     */
    PdfImageXObject(ImageContext info) {
        loaded = false;
        initialized = true;
        this.info = info;
    }

    /**
     * Clamps to the range 0..1 before narrowing to float, so 1.07 gives 1.0 and -0.02 gives 0.0;
     * convertCMYK2RGB relies on it to keep each channel within 0..255.
     */
    private float clampUnit(double val) {
        return ((val < 0.0) ? 0.0f : ((val > 1.0) ? 1f : (float)val));
    }

    /**
     * Interpolates across the corners of the CMYK unit cube. Each corner's weight is the product
     * of c or 1-c, m or 1-m, y or 1-y, and k or 1-k, so the weights add to 1, and each corner adds
     * its fixed channel factors times that weight. Corners whose factor is zero in a channel are
     * left out of that channel, and the all-ones corner is left out entirely. Every factor is at
     * most 1, so inputs already scaled to 0..1 keep each channel within 0..1 without clamping.
     */
    private byte[] cmykToRgbBytes(float c, float m, float y, float k) {
        float c1 = 1.0f - c;
        float m1 = 1.0f - m;
        float y1 = 1.0f - y;
        float k1 = 1.0f - k;

        // Each CMYK corner of the unit cube contributes a fixed RGB weight
        float x = c1 * m1 * y1 * k1;
        // The all-zero corner is white, so its weight goes fully into all three channels; for
        // c=m=y=k=0 the weight is 1 and the result is 255, 255, 255.
        float r = x, g = x, b = x;

        // With only k=1 every other weight is 0, so this corner alone decides the result: red
        // 0.1373*255 truncates to 35, green to 31 and blue to 32.
        x = c1 * m1 * y1 * k;
        r += 0.1373f * x;
        g += 0.1216f * x;
        b += 0.1255f * x;

        x = c1 * m1 * y * k1;
        r += x;
        g += 0.949f * x;

        x = c1 * m1 * y * k;
        r += 0.1098f * x;
        g += 0.102f * x;

        x = c1 * m * y1 * k1;
        r += 0.9255f * x;
        b += 0.549f * x;

        // Corners that add to a single channel are written as one statement without reusing x.
        r += 0.1412f * (c1 * m * y1 * k);

        x = c1 * m * y * k1;
        r += 0.9294f * x;
        g += 0.1098f * x;
        b += 0.1412f * x;

        r += 0.1333f * (c1 * m * y * k);

        x = c * m1 * y1 * k1;
        g += 0.6784f * x;
        b += 0.9373f * x;

        x = c * m1 * y1 * k;
        g += 0.0588f * x;
        b += 0.1412f * x;

        x = c * m1 * y * k1;
        g += 0.651f * x;
        b += 0.3137f * x;

        g += 0.0745f * (c * m1 * y * k);

        x = c * m * y1 * k1;
        r += 0.1804f * x;
        g += 0.1922f * x;
        b += 0.5725f * x;
        b += 0.0078f * (c * m * y1 * k);

        x = c * m * y * k1;
        r += 0.2118f * x;
        g += 0.2119f * x;
        b += 0.2235f * x;

        // The cast truncates rather than rounds. A channel of 1.0 becomes 255, which is stored in
        // the byte as -1 and reads back as 0xFF once masked.
        byte[] bytes = new byte[3];
        bytes[0] = (byte)(int)(r * 255.0f);
        bytes[1] = (byte)(int)(g * 255.0f);
        bytes[2] = (byte)(int)(b * 255.0f);
        return bytes;
    }

    /**
     * Splits info.height into strips of blockHeight rows with the shorter remainder last. Height
     * 250 with block 100 gives 100, 100, 50. Height 200 gives 100, 100, because the loop stops
     * when exactly one block is left and the remainder step adds it. Height 0 leaves the list
     * empty, so render draws nothing on the strip path. The block height has to be positive for
     * the loop to end.
     */
    public void createImageHeightToPatches(int blockHeight) {
        int blkHeight = blockHeight;
        int leftOver = info.height;
        patchHeights = new ArrayList();
        while(leftOver - blkHeight > 0) {
            patchHeights.add(new Integer(blkHeight));
            leftOver -= blkHeight;
        }
        if(leftOver != 0)
            patchHeights.add(new Integer(leftOver));
    }

    /**
     * Puts back the Graphics2D composite before returning, and on the strip path also the
     * transform; the interpolation hint is put back only when renderingOptions supplied one. Every
     * draw places the image in the unit square from (0,-1) to (1,0), so the current transform
     * alone decides its size and position on the page.
     */
    public void render( Graphics2D g2d, PageRenderer bsGfx)
    {
        PdfRenderingOptions renderingOptions;
        BufferedImage image = null;
        Image scaledImage = null;
        Composite comp;

        renderingOptions = bsGfx.renderingOptions;
        // The flag stays false when the transform collapses an axis, so an image drawn with zero
        // width or height is not counted as rendered.
        if(!rendered && bsGfx.markRendered &&
                g2d.getTransform().getScaleX() != 0 && g2d.getTransform().getScaleY() != 0)
            rendered = true;
        // An inline image takes the renderer's pending inline state and clears it there, so that
        // state passes to exactly one image.
        if(info.inline) {
            if (bsGfx.inlineState != null) {
                info.inlineState = bsGfx.inlineState;
                bsGfx.inlineState = null;
            }
        }

        // The previous composite is kept to be put back at the end; every draw below blends with
        // source-over at the renderer's alpha.
        comp = g2d.getComposite();
        AlphaComposite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, bsGfx.alpha);
        g2d.setComposite(alphaComp);
        // Loads and filters the stream on the first call; later calls reuse it.
        image = constructImage();


        Object savedHint;
        // On the strip path each strip gets its own transform. It keeps the original x scale and x
        // translation and takes a share of the y scale, so the strips together cover the area the
        // whole image would.
        if(patchHeights != null) {
            AffineTransform origNctm = g2d.getTransform();
            // get bottom line of the image
            double ty = origNctm.getTranslateY();
            double sy = origNctm.getScaleY();
            int blkHeight;
            // k and i advance together, so k always indexes the same strip as i.
            for(int i = 0, k = 0, patchedSum = 0; i < patchHeights.size(); i++) {
                blkHeight = ((Integer)patchHeights.get(k++)).intValue();
                // A null strip is skipped before patchedSum is increased, so the offsets of the
                // strips that follow do not count its rows.
                image = getImage(blkHeight);
                if(image == null)
                    continue;
                // The strip's share of the y scale: with sy 300, height 250 and a 100-row strip,
                // scaleY is 300*100/250 = 120.
                double scaleY = (sy * blkHeight) / info.height;
                patchedSum += blkHeight;

                // per*scaleY equals the number of rows after this strip times sy/height, so the
                // offset does not depend on the strip's own height. Continuing the example, after
                // the first strip patchedSum is 100 and per is 150/100 = 1.5, so the strip moves
                // 1.5*120 = 180 units from ty. The last 50-row strip has per 0 and sits at ty
                // itself.
                double per = ((double)(info.height - patchedSum)) / blkHeight;
                double imageTransY = ty - ( per * scaleY);
                double imageScaleX = origNctm.getScaleX();
                AffineTransform ctmp = new AffineTransform(imageScaleX, 0.0d, 0.0d, scaleY,
                        origNctm.getTranslateX(), imageTransY);
                scaledImage = image;
                // With smoothing on, the strip is resampled to its device size, taken as the
                // integer parts of the x and y scales, using the configured algorithm; the result
                // is still drawn into the unit square.
                if(renderingOptions.isImageSmoothing()) {
                    scaledImage = image.getScaledInstance((int)ctmp.getScaleX(), (int)ctmp.getScaleY(),
                            renderingOptions.getImageSmoothingAlgorithm());
                }
                g2d.setTransform(ctmp);

                g2d.drawImage(scaledImage, 0,-1, 1, 1, null);
                // Both references are dropped after each strip, so no strip image is kept from one
                // pass to the next.
                image = null;
                scaledImage = null;
            }
            // The original transform goes back once all strips are drawn, so later drawing does
            // not inherit the last strip's scale.
            g2d.setTransform(origNctm);
        } else {

            if(image != null)
            {
                scaledImage = image;
                // The hint to restore is read from renderingOptions, not from g2d, and it is
                // written back further down only when it is non-null.
                savedHint = renderingOptions.getRenderingHint(
                        RenderingHints.KEY_INTERPOLATION);
                // When the device size exceeds the pixel size on both axes the image is being
                // enlarged, and nearest-neighbour interpolation keeps each source pixel as a sharp
                // block instead of blending it with its neighbours.
                if(g2d.getTransform().getScaleX() > image.getWidth() && g2d.getTransform().getScaleY() > image.getHeight())
                    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                try
                { // Falls back to the unscaled image if scaling fails
                    // A scale below 1 truncates to a size of 0, which getScaledInstance rejects
                    // with an exception, so the catch leaves the unscaled image in place.
                    if(renderingOptions.isImageSmoothing())
                        scaledImage = image.getScaledInstance((int)g2d.getTransform().getScaleX(), (int)g2d.getTransform().getScaleY(), renderingOptions.getImageSmoothingAlgorithm());
                }catch (Exception exec) {
                }
                g2d.drawImage(scaledImage, 0,-1, 1, 1, null);
                image = null;
                scaledImage = null;
                if(savedHint != null)
                    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, savedHint);
            }
        }
        // Restores the composite on both paths.
        g2d.setComposite(comp);
    }

    /**
     * Decides where stream comes from. A non-inline image without a stream, or any image with an
     * indirect reference that is not yet loaded, is fetched from the document reader. Otherwise,
     * an inline image that has no stream or is not yet loaded takes info.inlineStream. Either
     * source goes through decompByFilters with info.filters, and loaded then keeps both branches
     * from running again. Failures go to the renderer's error handler instead of propagating.
     */
    public BufferedImage constructImage() {

        BufferedImage image = null;
        try {
            PdfIndirectReference indRef = info.reference;
            PageContentRenderer bsGfx = info.baseDevice;
            if(stream == null && !info.inline || (indRef != null && !loaded)) {
                stream = (PdfStream) bsGfx.page.originDoc.reader.getObject(indRef);
                bsGfx.decompByFilters(info.filters, stream);
                loaded = true;
            } else if(stream == null || (info.inline && !loaded)) {
                stream = info.inlineStream;
                bsGfx.decompByFilters(info.filters, stream);
                loaded = true;
            }
            // The color space's table stream is decompressed on every call, and a failure there is
            // ignored so the already loaded image stream is kept.
            try {
                PdfFilter.decompress(info.colorSpace.alternateStream);
            } catch(Exception e1) {
            }
        }
        catch (Exception e) {
            // Errors are passed to the renderer rather than thrown, so callers carry on with
            // whatever stream state was reached.
            info.baseDevice.sendRenderError(e);
        }
        return image;
    }

    /**
     * Builds an ABGR image from 4-bit indices into a 3-byte RGB table, taking one soft-mask byte
     * as alpha for each index read. Rows may be padded in the buffer, so a fitted row width is
     * searched for first, using the same search described in get4BPCIndexedRGBImage, and the extra
     * bytes are skipped after each row.
     */
    private BufferedImage get4BPCMaskedRGBAImage() {
        BufferedImage image;
        ByteBuffer buff = stream.streamBuffer;
        buff.position(0);
        ByteBuffer alternateStream = info.colorSpace.alternateStream.streamBuffer;
        int pad = 0, w = info.width;  // Default value is 0
        int limit = 2;
        if ((info.width * info.height) < (buff.limit() * 2 ) ) {
            while ((w * info.height / 2) != buff.limit() && (w * info.height) < (buff.limit() * 2 ) ) {
                w = info.width + (info.width % limit);
                limit += 2;
            }
        }
        if ((w >= info.width) && ((w * info.height / 2) == buff.limit())) {
            pad = (w - info.width);
        }   // else the alignment is good
        int pixel;
        byte[] decodeRGB = new byte[]{0, 0, 0, 0};
        image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
        WritableRaster raster = image.getRaster();
        // The mask position is reset so alpha bytes are consumed from the first one, in step with
        // the indices.
        info.softMask.samples.position(0);

        try {
            for(int i = 0; i < info.height; i++) {
                for(int j = 0; j < info.width; j++) {
                    pixel = buff.get() & 0xFF;
                    int pixelFirstHalf = (pixel & 0x0f) >> 4;
                    int pixelSecondHalf = pixel & 0xf0;

                    for(int bb = pixelFirstHalf, p = 1 ; p <= 2; p++, bb = pixelSecondHalf) {
                        alternateStream.position(bb * 3);
                        alternateStream.get(decodeRGB, 0, 3);
                        decodeRGB[3] = info.softMask.samples.get();
                        raster.setDataElements(0, 0, decodeRGB);
                    }
                }
                // Skips the pad bytes at the end of each row.
                buff.position(pad + buff.position());
            }
        } catch(BufferUnderflowException e){
            // A short stream or mask ends decoding early, and the partly filled image is returned.
            return image;
        } catch(ArrayIndexOutOfBoundsException e) {

        }
        return image;
    }

    /**
     * Chooses a builder by bit depth and masks. 1 bit always goes to create1BPCIndexImage. 4 bits
     * go to the masked RGBA builder when a soft mask exists, else to the RGB one. 8 bits go to
     * gray when the color space has one component, then in order to the soft-mask, mask-image,
     * color-key and plain RGB builders. Any other depth, and an 8-bit mask with neither a mask
     * image nor a key range, yields null.
     */
    protected BufferedImage getIndexedBufferedImage()
    {
        BufferedImage image = null;
        if(info.bitsPerComponent == 1) {
            image = create1BPCIndexImage();
            return image;
        } else if(info.bitsPerComponent == 4) {
            if(info.softMask != null) {
                image = get4BPCMaskedRGBAImage();
                return image;
            }
            image = get4BPCIndexedRGBImage();
            return image;
        } else if(info.bitsPerComponent == 8) {
            if(info.colorSpace.componentCount == 1){
                image = get8BPCIndexedGrayImage();
                return image;
            } else if(info.softMask != null){
                image = get8BPCIndexedRGBAImage();
                return image;
            } else if(info.mask != null){
                if(info.mask.xObject != null)
                {
                    image = get8BPCMaskIndexedRGBA();
                    return image;
                }
                if(info.mask.colorKeyRange != null)
                {
                    image = get8BPCColorKeyMaskIndexedImage();
                    return image;
                }
            } else {
                image = get8BPCIndexedRGBImage();
            }
        }
        return image;
    }

    /**
     * When the soft mask is larger than the image in both dimensions, the special-case builder
     * takes over. Otherwise the two table entries come from the color space's table stream: type 4
     * takes one gray byte per entry, type 5 three RGB bytes, and type 6 four CMYK bytes converted
     * with convertCMYK2RGB. With a soft mask, each bit is written as an RGBA pixel whose alpha is
     * the next mask byte. Without one, the bits become an indexed image, optionally with a color
     * key.
     */
    protected BufferedImage create1BPCIndexImage() {
        if(info.softMask != null) {    // If there is a soft mask
            if(info.width < info.softMask.width && info.height < info.softMask.height) {
                return create1BPCIndexImage_Specialcase();
            }
        }
        BufferedImage image = null;
        ByteBuffer pixelStream, colorStream;
        byte[] decodBytes0 = null, decodBytes1 = null;
        int decodeRGB0 = 0 , decodeRGB1 = 0;
        IndexColorModel colorModel = null;

        pixelStream = stream.streamBuffer;
        pixelStream.position(0);
        colorStream = info.colorSpace.alternateStream.getBuffer();
        // The whole table is copied so entries can be read at fixed offsets: entry 1 starts at
        // byte 1, 3 or 4 depending on the entry size.
        byte[] tempData = new byte[colorStream.limit()];
        colorStream.position(0);
        colorStream.get(tempData, 0, colorStream.limit());
        int []rgb = null;

        if(info.colorSpace.colorspaceType == 4)   // one gray byte per entry
        {
            if(info.softMask != null) {
                image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);

                decodeRGB0 = tempData[0];
                // The alpha bytes chosen here for both entries are overwritten for every pixel by
                // the soft-mask loop below.
                decodBytes0 = new byte[]{(byte)decodeRGB0, (byte)decodeRGB0, (byte)decodeRGB0, (byte)0xFF};
                decodeRGB1 = tempData[1];
                decodBytes1 = new byte[]{(byte)decodeRGB1, (byte)decodeRGB1, (byte)decodeRGB1, (byte)0x00};
            } else {
                decodeRGB0 = tempData[0];
                decodBytes0 = new byte[]{(byte)decodeRGB0, (byte)decodeRGB0, (byte)decodeRGB0};
                decodeRGB1 = tempData[1];
                decodBytes1 = new byte[]{(byte)decodeRGB1, (byte)decodeRGB1, (byte)decodeRGB1};
            }
        }
        else if(info.colorSpace.colorspaceType == 5) {   // three RGB bytes per entry
            if(info.softMask != null) {
                image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);

                // For 0 Index
                decodBytes0 = new byte[4];
                decodBytes0[0] = tempData[0];
                decodBytes0[1] = tempData[1];
                decodBytes0[2] = tempData[2];
                decodBytes0[3] = (byte)0xFF;

                //For 1 Index
                decodBytes1 = new byte[4];
                decodBytes1[0] = tempData[3];
                decodBytes1[1] = tempData[4];
                decodBytes1[2] = tempData[5];
                decodBytes1[3] = (byte)0x00;
            }
            else {

                image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_3BYTE_BGR);
                decodBytes0 = new byte[3];
                decodBytes0[0] = tempData[0];
                decodBytes0[1] = tempData[1];
                decodBytes0[2] = tempData[2];

                //For 1 Index
                decodBytes1 = new byte[3];
                decodBytes1[0] = tempData[3];
                decodBytes1[1] = tempData[4];
                decodBytes1[2] = tempData[5];
            }
        }
        else if(info.colorSpace.colorspaceType == 6)   // four CMYK bytes per entry
        {
            if(info.softMask != null) {
                image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
                info.softMask.samples.position(0);
                decodBytes0 = new byte[4];

                // From 4 bytes to 3 bytes
                rgb = convertCMYK2RGB(
                    tempData[0], tempData[1], tempData[2], tempData[3]);
                decodBytes0[0] = (byte)rgb[0];
                decodBytes0[1] = (byte)rgb[1];
                decodBytes0[2] = (byte)rgb[2];
                decodBytes0[3] = (byte)0xFF;

                // For 1 Index
                decodBytes1 = new byte[4];
                // From 4 bytes to 3 bytes
                rgb = convertCMYK2RGB(
                    tempData[4], tempData[5], tempData[6], tempData[7]);
                decodBytes1[0] = (byte)rgb[0];
                decodBytes1[1] = (byte)rgb[1];
                decodBytes1[2] = (byte)rgb[2];
                decodBytes1[3] = (byte)0x00;
            }
            else {
                decodBytes0 = new byte[3];
                // From 4 bytes to 3 bytes
                rgb = convertCMYK2RGB(
                    tempData[0], tempData[1], tempData[2], tempData[3]);
                decodBytes0[0] = (byte)rgb[0];
                decodBytes0[1] = (byte)rgb[1];
                decodBytes0[2] = (byte)rgb[2];

                // From 4 bytes to 3 bytes
                rgb = convertCMYK2RGB(
                    tempData[4], tempData[5], tempData[6], tempData[7]);
                //For 1 Index
                decodBytes1 = new byte[3];
                decodBytes1[0] = (byte)rgb[0];
                decodBytes1[1] = (byte)rgb[1];
                decodBytes1[2] = (byte)rgb[2];
            }
        }
        // On the soft-mask path each pixel byte is unpacked into eight bits, most significant
        // first. Each bit takes the next mask byte as alpha for both table entries, and then one
        // entry is written at (j, i). For TYPE_4BYTE_ABGR these four-byte arrays are in red,
        // green, blue, alpha order.
        if(info.softMask != null) {
            info.softMask.samples.position(0);
            WritableRaster raster = image.getRaster();
            int pixel;
            byte bt;
            // Both loops also stop when the pixel stream runs out, leaving the remaining pixels at
            // zero, that is, fully transparent.
            for(int i = 0; i < info.height && pixelStream.position() < pixelStream.limit(); i++) {
                int j = 0;
                while (j < info.width && pixelStream.position() < pixelStream.limit()) {
                    pixel = pixelStream.get() & 0xFF;
                    int bits[] = new int[8];
                    bits[0] = (pixel & 0x80) >> 7;
                    bits[1] = (pixel & 0x40) >> 6;
                    bits[2] = (pixel & 0x20) >> 5;
                    bits[3] = (pixel & 0x10) >> 4;
                    bits[4] = (pixel & 0x08) >> 3;
                    bits[5] = (pixel & 0x04) >> 2;
                    bits[6] = (pixel & 0x02) >> 1;
                    bits[7] = pixel & 0x01;
                    for (int k = 0; k < 8; k++) {
                        bt = info.softMask.samples.get();
                        decodBytes0[3] = bt;
                        decodBytes1[3] = bt;

                        if(j >= info.width) {
                            break;
                        }
                        if (bits[k] == 0)
                            raster.setDataElements(j, i, decodBytes0);
                        else
                            raster.setDataElements(j, i, decodBytes1);
                        j++;
                    }
                }
            }
        } else {
            // On the plain path bits are unpacked into one byte per pixel in bitData, filled in
            // order by h.
            WritableRaster raster;
            byte[] bitData = new byte[info.width * info.height]; // One bit per pixel values
            pixelStream.position(0);
            int pixel;
            int limit = 7;
            int filterMask1 = 0x80;
            int h = 0;
            try {
                for(int i = 0; i < info.height; i++) {
                    int j = 0;
                    // Each row starts on a byte boundary. When a row ends inside a byte, j is
                    // reset and the rest of that byte is dropped, and the while loop carries on
                    // into the next row's bytes within the same i pass while h keeps the place.
                    // For width 10 a row takes two bytes, and the low six bits of the second byte
                    // are discarded. The loops stop once h reaches width*height.
                    while (j < info.width && h < (info.width * info.height) ) {
                        pixel = pixelStream.get() & 0xFF;
                        int filterMask = filterMask1;

                        for (int k = limit; k >= 0; k--) {
                            if(j >= info.width) {
                                j = 0;
                                break;
                            }
                            // filterMask starts at 0x80 and halves each step while k counts down
                            // from 7, so the shift always brings the selected bit down to 0 or 1.
                            byte pixZO = (byte)((pixel & filterMask) >> k);
                            j++;
                            bitData[h] = pixZO;
                            filterMask /= 2;
                            h++;
                        }
                    }
                }
            } catch (BufferUnderflowException e) {}
            // A short stream ends unpacking early, and pixels not reached keep index 0.
            DataBufferByte data_buffer = new DataBufferByte(bitData, bitData.length);
            // Uses one byte per pixel with a row stride of width and a mask of 0xFF, so the whole
            // byte is the index.
            SinglePixelPackedSampleModel sample_model = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, info.width, info.height, info.width, new int[]{0xFF});
            raster = Raster.createWritableRaster(sample_model, data_buffer, null);

            // A key range of exactly 0 to 0 removes the mask, so such images get the opaque table
            // below.
            if(info.mask != null && info.mask.colorKeyRange != null
                    && info.mask.colorKeyRange[0] == 0 && info.mask.colorKeyRange[1] == 0) {
                info.mask = null;
            }
            // A color key applies only when the image is not itself a mask, has no soft mask and
            // still has a mask. Otherwise, image masks included, the plain two-entry table is
            // used.
            if(!info.imageMask && info.softMask == null &&
                    info.mask != null) {
                if(info.mask.colorKeyRange != null) {
                    // The map holds both 3-byte colors followed by the two key bounds at offsets 6
                    // and 7. IndexColorModel with hasAlpha true reads such a map as two 4-byte
                    // entries of red, green, blue and alpha.
                    byte clrMap[] = new byte[decodBytes0.length + decodBytes1.length + 2];  // 2 extra bytes for the color key range
                    System.arraycopy(decodBytes0, 0, clrMap, 0, decodBytes0.length);
                    System.arraycopy(decodBytes1, 0, clrMap, decodBytes0.length, decodBytes1.length);

                    clrMap[6] = (byte) info.mask.colorKeyRange[0];
                    clrMap[7] = (byte) info.mask.colorKeyRange[1];

                    colorModel = new IndexColorModel(1/*pixBits*/, 2, clrMap, 0, true);
                }
            } else {
                // Two opaque entries of three bytes each: bit 0 shows the first table color and
                // bit 1 the second.
                byte clrMap[] = new byte[decodBytes0.length + decodBytes1.length];
                System.arraycopy(decodBytes0, 0, clrMap, 0, decodBytes0.length);
                System.arraycopy(decodBytes1, 0, clrMap, decodBytes0.length, decodBytes1.length);

                colorModel = new IndexColorModel(1/*pixBits*/, 2, clrMap, 0, false);
            }
            image = new BufferedImage(colorModel, raster, false, null);
        }
        return image;
    }

    /**
     * Unpacks bits with the same byte-aligned row scheme as the plain path of
     * create1BPCIndexImage, but reads the soft-mask bytes at the soft mask's width and height. The
     * stream buffer and the info dimensions are switched for the duration and restored before
     * returning, since the other builders read those fields.
     */
    protected BufferedImage create1BPCIndexImage_Specialcase() {

        BufferedImage image = null;
        ByteBuffer pixelStream, colorStream;
        byte[] decodBytes0 = null, decodBytes1 = null;
        int decodeRGB0 = 0 , decodeRGB1 = 0;
        IndexColorModel colorModel;
        // Original buffer and size, kept to be put back at the end.
        ByteBuffer tempPixStream = stream.streamBuffer;
        int oldImageWidth = this.info.width, oldImageHeight = this.info.height;
        // The soft mask samples are drawn in place of the image samples
        stream.streamBuffer = this.info.softMask.samples.duplicate();
        this.info.width = this.info.softMask.width;
        this.info.height = this.info.softMask.height;

        pixelStream = stream.streamBuffer;
        pixelStream.position(0);
        colorStream = info.colorSpace.alternateStream.getBuffer();
        byte[] tempData = new byte[colorStream.limit()];
        colorStream.position(0);
        colorStream.get(tempData, 0, colorStream.limit());
        int []rgb = null;

        // Only the first entry matters for the final table, because the second is overwritten with
        // white further down.
        if(info.colorSpace.colorspaceType == 4) {
                decodeRGB0 = tempData[0];
                decodBytes0 = new byte[]{(byte)decodeRGB0, (byte)decodeRGB0, (byte)decodeRGB0};
                decodeRGB1 = tempData[1];
                decodBytes1 = new byte[]{(byte)decodeRGB1, (byte)decodeRGB1, (byte)decodeRGB1};
        } else if(info.colorSpace.colorspaceType == 5) {
                new BufferedImage(info.width, info.height, BufferedImage.TYPE_3BYTE_BGR);
                decodBytes0 = new byte[3];
                decodBytes0[0] = tempData[0];
                decodBytes0[1] = tempData[1];
                decodBytes0[2] = tempData[2];

                //For 1 Index
                decodBytes1 = new byte[3];
                decodBytes1[0] = tempData[3];
                decodBytes1[1] = tempData[4];
                decodBytes1[2] = tempData[5];
        } else if(info.colorSpace.colorspaceType == 6) {
                decodBytes0 = new byte[3];
                // From 4 bytes to 3 bytes
                rgb = convertCMYK2RGB(
                    tempData[0], tempData[1], tempData[2], tempData[3]);
                decodBytes0[0] = (byte)rgb[0];
                decodBytes0[1] = (byte)rgb[1];
                decodBytes0[2] = (byte)rgb[2];

                // From 4 bytes to 3 bytes
                rgb = convertCMYK2RGB(
                   tempData[4], tempData[5], tempData[6], tempData[7]);
                //For 1 Index
                decodBytes1 = new byte[3];
                decodBytes1[0] = (byte)rgb[0];
                decodBytes1[1] = (byte)rgb[1];
                decodBytes1[2] = (byte)rgb[2];
        }

        WritableRaster raster;
        byte[] bitData = new byte[info.width * info.height]; // One bit per pixel values
        pixelStream.position(0);
        int pixel;
        int limit = 7;
        int filterMask1 = 0x80;
        int h = 0;
        try {
            for(int i = 0; i < info.height; i++) {
                int j = 0;
                while (j < info.width && h < (info.width * info.height) ) {
                    pixel = pixelStream.get() & 0xFF;
                    int filterMask = filterMask1;

                    for (int k = limit; k >= 0; k--) {
                        if(j >= info.width) {
                            j = 0;
                            break;
                        }
                         byte pixZO = (byte)((pixel & filterMask) >> k);
                         j++;
                         bitData[h] = pixZO;
                         filterMask /= 2;
                         h++;
                    }
                }
            }
        } catch (BufferUnderflowException e) {}
        DataBufferByte data_buffer = new DataBufferByte(bitData, bitData.length);
        SinglePixelPackedSampleModel sample_model = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, info.width, info.height, info.width, new int[]{0xFF});
        raster = Raster.createWritableRaster(sample_model, data_buffer, null);

        // Index 0 becomes white, index 1 takes the first color
        for(int v = 0; v < decodBytes1.length; v++)
            decodBytes1[v] = (byte)0xff;
        byte clrMap[] = new byte[decodBytes1.length + decodBytes0.length];
        System.arraycopy(decodBytes1, 0, clrMap, 0, decodBytes1.length);
        System.arraycopy(decodBytes0, 0, clrMap, decodBytes1.length, decodBytes0.length);

        colorModel = new IndexColorModel(1/*pixBits*/, 2, clrMap, 0, false);
        image = new BufferedImage(colorModel, raster, false, null);
        // Restores the original buffer and image size.
        if(tempPixStream != null)
            stream.streamBuffer = tempPixStream;
        this.info.width = oldImageWidth;
        this.info.height = oldImageHeight;
        return image;
    }

    /**
     * Builds an ABGR image whose red, green and blue come from bands 0, 1 and 2 of the raster and
     * whose alpha comes from the soft-mask bytes. A missing band is replaced by band 0, so a
     * one-band gray sample of 128 becomes red, green and blue 128. Mask bytes are read by absolute
     * index, so the buffer position is untouched, but the mask must hold at least width*height
     * bytes for the final setSamples.
     */
    protected BufferedImage getSoftMaskedImage(WritableRaster raster) throws IOException {
        int[] alphaSamples = new int[info.softMask.samples.limit()];
        for (int i = 0; i < info.softMask.samples.limit(); i++) {
            alphaSamples[i] = info.softMask.samples.get(i) & 0xff;
        }
        BufferedImage mergedImage = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
        int[] samples = raster.getSamples(0, 0, info.width, info.height, 0, (int[]) null);
        int[] samples1 = raster.getSamples(0, 0, info.width, info.height, raster.getNumBands() > 1 ? 1 : 0, (int[]) null);
        int[] samples2 = raster.getSamples(0, 0, info.width, info.height, raster.getNumBands() > 2 ? 2 : 0, (int[]) null);
        mergedImage.getRaster().setSamples(0, 0, info.width, info.height, 0, samples);
        mergedImage.getRaster().setSamples(0, 0, info.width, info.height, 1, samples1);
        mergedImage.getRaster().setSamples(0, 0, info.width, info.height, 2, samples2);
        mergedImage.getRaster().setSamples(0, 0, info.width, info.height, 3, alphaSamples);
        return mergedImage;
    }

    /**
     * Merges a color image with its soft mask into one ABGR image. When the mask has no sample
     * bytes but has an XObject, the XObject's image gives the alpha: a value of 1 is transparent
     * and anything else opaque. The color image is resampled to the mask's size unless the sizes
     * already match. Otherwise the sample bytes are the alpha, the color image is always
     * resampled, and the result takes the mask's size, so a 100 by 50 image with a 200 by 100 mask
     * gives 200 by 100.
     */
    protected BufferedImage getSoftMaskedImage(BufferedImage bImage) throws IOException {
        BufferedImage mergedImage;
        if(info.softMask.samples == null && info.softMask.xObject != null) {
            mergedImage = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
            BufferedImage maskImage = info.softMask.xObject.constructImage();
            WritableRaster rgbRaster;
            if(info.softMask.width == info.width && info.softMask.height == info.height) {
                rgbRaster = bImage.getRaster();
            } else {
                BufferedImage rgbImage = new BufferedImage(info.softMask.width, info.softMask.height, BufferedImage.TYPE_3BYTE_BGR);
                Graphics2D g = rgbImage.createGraphics();
                g.drawImage(bImage, 0, 0, info.softMask.width, info.softMask.height, null);
                g.dispose();
                rgbRaster = rgbImage.getRaster();
            }
            DataBuffer rgbDB = rgbRaster.getDataBuffer();
            DataBuffer alphaDB = mergedImage.getRaster().getDataBuffer();
            DataBuffer maskDB = maskImage.getRaster().getDataBuffer();

            // The copies assume 3-byte B, G, R pixels in the color buffer and 4-byte A, B, G, R
            // pixels in the result, the TYPE_3BYTE_BGR and TYPE_4BYTE_ABGR layouts; this includes
            // bImage's own buffer when the sizes match. Any other buffer type leaves the result
            // fully transparent.
            if (rgbDB instanceof DataBufferByte) {
                byte[] rgbPix = ((DataBufferByte) rgbDB).getData();
                if (maskDB instanceof DataBufferByte) {
                    byte[] maskPix = ((DataBufferByte) maskDB).getData();
                    byte[] alphaPix = ((DataBufferByte) alphaDB).getData();
                    for (int i = 0 ; i < info.softMask.width * info.softMask.height; i++) {
                        if (maskPix[i] == 1)
                            alphaPix[(4*i)] = 0;
                        else
                            alphaPix[(4*i)] = (byte)0xff;
                        alphaPix[(4*i) + 1] =  rgbPix[(3*i)];
                        alphaPix[(4*i) + 2] =  rgbPix[(3*i) + 1];
                        alphaPix[(4*i) + 3] =  rgbPix[(3*i) + 2];
                    }
                }
            }
        } else {
            byte[] tmpSlMsk = new byte[info.softMask.samples.limit()];
            // Rewinding before and after the bulk read leaves the shared mask buffer at position 0
            // for the next reader.
            info.softMask.samples.rewind();
            info.softMask.samples.get(tmpSlMsk);
            info.softMask.samples.rewind();
            mergedImage = new BufferedImage(info.softMask.width, info.softMask.height, BufferedImage.TYPE_4BYTE_ABGR);
            BufferedImage rgbImage = new BufferedImage(info.softMask.width, info.softMask.height, BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g = rgbImage.createGraphics();
            g.drawImage(bImage, 0, 0, info.softMask.width, info.softMask.height, null);
            g.dispose();
            WritableRaster rgbRaster = rgbImage.getRaster();
            DataBuffer rgbDB = rgbRaster.getDataBuffer();

            WritableRaster alphaRaster = mergedImage.getRaster();
            DataBuffer alphaDB = alphaRaster.getDataBuffer();

            // Now synthesize those rasters into a final, integrated one.
            if (rgbDB instanceof DataBufferByte) {
                byte[] alphaPix = ((DataBufferByte) alphaDB).getData(),
                        rgbPix = ((DataBufferByte) rgbDB).getData();
                for (int i = 0 ; i < info.softMask.width * info.softMask.height; i++) {
                    alphaPix[(4*i)] =  tmpSlMsk[i];
                    alphaPix[(4*i) + 1] =  rgbPix[(3*i)];
                    alphaPix[(4*i) + 2] =  rgbPix[(3*i) + 1];
                    alphaPix[(4*i) + 3] =  rgbPix[(3*i) + 2];
                }
            }
        }
        return mergedImage;
    }

    /**
     * Converts a CMYK raster with four bytes per pixel to TYPE_3BYTE_BGR, reusing the previous
     * pixel's result while consecutive pixels repeat; the starting -1 values match no input, so
     * the first pixel is always converted. The CMYK buffer has to hold four bytes for each output
     * pixel, and with non-byte buffers the result stays black.
     */
    protected BufferedImage convertCMYKtoRGBthroughDataBuffer(WritableRaster rasterCMYK) {
        BufferedImage tempRGBImage = null;
        tempRGBImage = new BufferedImage(info.width, info.height, BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster tempRasterRGB = tempRGBImage.getRaster();

        DataBuffer tempDBRGB = tempRasterRGB.getDataBuffer();
        DataBuffer rasterDBCMYK = rasterCMYK.getDataBuffer();

        if(rasterDBCMYK instanceof DataBufferByte &&
           tempDBRGB instanceof DataBufferByte) {
            DataBufferByte dbRGBByte = (DataBufferByte)tempDBRGB;
            DataBufferByte dbCMYKByte = (DataBufferByte)rasterDBCMYK;
            byte[] RGBdbData = dbRGBByte.getData();
            int i = 0;
            byte[] CMYKdbData = dbCMYKByte.getData();
            byte[] rgbBytes = new byte[3];

            float cyan, magenta, yellow, black;
            cyan = magenta = yellow = black = -1;
            for(int z = 0; z < CMYKdbData.length; z += 4) {
                float c = (CMYKdbData[z] & 0xff ) / 255f; // Cyan
                float m = (CMYKdbData[z + 1] & 0xff ) / 255f; // Magenta
                float y = (CMYKdbData[z + 2] & 0xff ) / 255f; // Yellow
                float k = (CMYKdbData[z + 3] & 0xff ) / 255f; // Black
                // We make use of the previous result and avoid recalcuation for repeated values of CMYK
                if(!(c == cyan && m == magenta && y == yellow && k == black)) {
                    cyan = c; magenta = m; yellow = y; black = k;
                    rgbBytes = cmykToRgbBytes(c, m, y, k);
                }
                // Bytes go out in blue, green, red order to match the TYPE_3BYTE_BGR layout.
                RGBdbData[i++] = rgbBytes[2];
                RGBdbData[i++] = rgbBytes[1];
                RGBdbData[i++] = rgbBytes[0];
            }
        }

        return tempRGBImage;
    }

    /**
     * Converts CMYK to ABGR one pixel at a time through getDataElements, using the next soft-mask
     * byte as each pixel's alpha. The mask position is reset first and ends after width*height
     * bytes.
     */
    private BufferedImage convertCMYKRasterToRGBA(WritableRaster rasterCMYK) {
        float cyan, magenta, yellow, black;
        cyan = magenta = yellow = black = -1;
        byte[] cmykData = new byte[4];

        BufferedImage tempRGBImage = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
        byte[] RGBdbData = ((DataBufferByte) tempRGBImage.getRaster().getDataBuffer()).getData();
        int q = 0;
        info.softMask.samples.position(0);
        byte[] rgbBytes = new byte[3];
        for(int i = 0; i < info.height; i++) {
            for(int j = 0; j < info.width; j++) {
                rasterCMYK.getDataElements(j, i, cmykData);
                float c = (cmykData[0] & 0xff ) / 255f; // Cyan
                float m = (cmykData[1] & 0xff ) / 255f; // Magenta
                float y = (cmykData[2] & 0xff ) / 255f; // Yellow
                float k = (cmykData[3] & 0xff ) / 255f; // Black

                if(!(c == cyan && m == magenta && y == yellow && k == black)) {
                    rgbBytes = cmykToRgbBytes(c, m, y, k);
                }
                // Alpha
                RGBdbData[q++] = info.softMask.samples.get();
                RGBdbData[q++] = rgbBytes[2];  // Blue
                RGBdbData[q++] = rgbBytes[1]; // Green
                RGBdbData[q++] = rgbBytes[0]; // Red
            }
        }

        return tempRGBImage;
    }

    /**
     * Works like convertCMYKRasterToRGBA, but each pixel holds only the channels found in
     * cmykList. Each list entry is compared with strings from decodeString to mark a channel
     * present, and present channels are read in C, M, Y, K order. t advances one byte per present
     * channel, so a pixel with two present channels takes two bytes. Alpha comes from the soft
     * mask in pixel order.
     */
    private BufferedImage convertValidCMYKRasterToRGBA(WritableRaster rasterCMYK) {
        float cyan, magenta, yellow, black;
        cyan = magenta = yellow = black = -1;
        boolean cActive = false, mActive = false, yActive = false, kActive = false;
        for(int u = 0; u < info.colorSpace.cmykList.size(); u++) {
            if(info.colorSpace.cmykList.get(u).equals(PdfBrush.decodeString("")))
                cActive = true;
            else if(info.colorSpace.cmykList.get(u).equals(PdfPageElement.decodeString("")))
                mActive = true;
            else if(info.colorSpace.cmykList.get(u).equals(PdfBrush.decodeString("")))
                yActive = true;
            else if(info.colorSpace.cmykList.get(u).equals(PdfPageElement.decodeString("")))
                kActive = true;
        }

        // Components missing from the list keep these values
        float c = 0, m = 0, y = 0, k = 1;

        BufferedImage tempRGBImage = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
        byte[] RGBdbData = ((DataBufferByte) tempRGBImage.getRaster().getDataBuffer()).getData();
        int q = 0;
        info.softMask.samples.position(0);
        byte[] rgbBytes = new byte[3];
        byte[] cmykData = ((DataBufferByte) rasterCMYK.getDataBuffer()).getData();
        int t = 0;
        for(int i = 0; i < info.height; i++) {
            for(int j = 0; j < info.width; j++) {
                if(cActive)
                    c = (cmykData[t++] & 0xff ) / 255f; // Cyan
                if(mActive)
                    m = (cmykData[t++] & 0xff ) / 255f; // Magenta
                if(yActive)
                    y = (cmykData[t++] & 0xff ) / 255f; // Yellow
                if(kActive)
                    k = (cmykData[t++] & 0xff ) / 255f; // Black

                if(!(c == cyan && m == magenta && y == yellow && k == black)) {
                    rgbBytes = cmykToRgbBytes(c, m, y, k);
                }
                // Alpha
                RGBdbData[q++] = info.softMask.samples.get();
                RGBdbData[q++] = rgbBytes[2];  // Blue
                RGBdbData[q++] = rgbBytes[1]; // Green
                RGBdbData[q++] = rgbBytes[0]; // Red
            }
        }

        return tempRGBImage;
    }


    /**
     * Uses the same channel selection as convertValidCMYKRasterToRGBA, without alpha, and writes
     * blue, green and red into a TYPE_3BYTE_BGR image.
     */
    private BufferedImage convertValidCMYKRasterToRGB(WritableRaster rasterCMYK) {
        float cyan, magenta, yellow, black;
        cyan = magenta = yellow = black = -1;
        boolean cActive, mActive, yActive, kActive;
        cActive = mActive = yActive = kActive = false;

        for(int u = 0; u < info.colorSpace.cmykList.size(); u++) {
            if(info.colorSpace.cmykList.get(u).equals(PdfBrush.decodeString("")))
                cActive = true;
            else if(info.colorSpace.cmykList.get(u).equals(PdfPageElement.decodeString("")))
                mActive = true;
            else if(info.colorSpace.cmykList.get(u).equals(PdfBrush.decodeString("")))
                yActive = true;
            else if(info.colorSpace.cmykList.get(u).equals(PdfPageElement.decodeString("")))
                kActive = true;
        }

        // Components missing from the list keep these values
        float c = 0, m = 0, y = 0, k = 1;

        BufferedImage tempRGBImage = new BufferedImage(info.width, info.height, BufferedImage.TYPE_3BYTE_BGR);
        byte[] RGBdbData = ((DataBufferByte) tempRGBImage.getRaster().getDataBuffer()).getData();
        int q = 0;
        byte[] rgbBytes = new byte[3];
        byte[] cmykData = ((DataBufferByte) rasterCMYK.getDataBuffer()).getData();
        int t = 0;
        for(int i = 0; i < info.height; i++) {
            for(int j = 0; j < info.width; j++) {
                if(cActive)
                    c = (cmykData[t++] & 0xff ) / 255f; // Cyan
                if(mActive)
                    m = (cmykData[t++] & 0xff ) / 255f; // Magenta
                if(yActive)
                    y = (cmykData[t++] & 0xff ) / 255f; // Yellow
                if(kActive)
                    k = (cmykData[t++] & 0xff ) / 255f; // Black

                if(!(c == cyan && m == magenta && y == yellow && k == black)) {
                    rgbBytes = cmykToRgbBytes(c, m, y, k);
                }

                RGBdbData[q++] = rgbBytes[2]; // Blue
                RGBdbData[q++] = rgbBytes[1]; // Green
                RGBdbData[q++] = rgbBytes[0]; // Red
            }
        }

        return tempRGBImage;
    }

    /**
     * Picks the converter: validColors selects the variants that read only the listed channels,
     * and a soft mask selects the ABGR variants that take alpha from its samples.
     */
    protected BufferedImage convertCMYK2RGB(WritableRaster rasterCMYK) {
        if(info.colorSpace.validColors) {
            if(info.softMask != null)
                return convertValidCMYKRasterToRGBA(rasterCMYK);
            return convertValidCMYKRasterToRGB(rasterCMYK);
        }
        if(info.softMask != null)
            return convertCMYKRasterToRGBA(rasterCMYK);
        return convertCMYKtoRGBthroughDataBuffer(rasterCMYK);
    }

    /**
     * render asks for one image per strip height, and a null return makes render skip that strip.
     */
    protected BufferedImage getImage(int patchHeight) {
        // No patch image is available here
        return null;
    }

    protected BufferedImage getIndexedBufferedImageGray() {
        BufferedImage image = null;
        if(info.bitsPerComponent == 1) {
            return image;
        } else if(info.bitsPerComponent == 4){
            return image;
        } else if(info.bitsPerComponent == 8) {

        }
        return image;
    }

    /**
     * Maps each 8-bit index through a gray table with one byte per entry; when called from
     * getIndexedBufferedImage the color space has one component, so max is 1 and each lookup
     * copies one byte. Indices above componentLimit are clamped, so with a limit of 15 an index of
     * 200 shows entry 15. When the stream runs out, the remaining pixels stay 0.
     */
    protected BufferedImage get8BPCIndexedGrayImage() {
        BufferedImage image = null;
        ByteBuffer buff = stream.streamBuffer;
        buff.position(0);
        ByteBuffer alternateStream = info.colorSpace.alternateStream.streamBuffer;
        alternateStream.position(0);
        int max = info.colorSpace.componentCount;
        byte[] colorBytes = new byte[max];
        int pixel;

        image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_BYTE_GRAY);
        for(int i = 0; i < info.height; i++) {
            if(buff.position() >= buff.limit())
                return image;
            for(int j = 0; j < info.width && buff.position() < buff.limit(); j++) {
                pixel = buff.get() & 0xFF;

                if (pixel < 0)
                    pixel = 0;
                else if (pixel > ((PdfColorSpace)info.colorSpace).componentLimit)
                    pixel = ((PdfColorSpace)info.colorSpace).componentLimit;

                alternateStream.position(pixel * max);
                alternateStream.get(colorBytes, 0, max);
                image.getRaster().setDataElements(j, i, colorBytes);
            }
        }
        return image;
    }

    /**
     * Copies up to width*height index bytes into a raster with one byte per pixel, leaving index 0
     * for pixels past the end of the stream. The color model is built from the whole table, with
     * the table length divided by componentCount as the entry count, so 768 bytes with 3
     * components give 256 entries. Any exception yields null.
     */
    protected BufferedImage get8BPCIndexedRGBImage() {
        BufferedImage image = null;
        try {
            ByteBuffer buff = stream.streamBuffer;
            buff.position(0);
            ByteBuffer alternateStream = info.colorSpace.alternateStream.streamBuffer;
            alternateStream.position(0);
            byte[] colorBytes;
            colorBytes = new byte[info.width * info.height];

            if (colorBytes.length < buff.limit())
                buff.get(colorBytes, 0, colorBytes.length);
            else
                buff.get(colorBytes, 0, buff.limit());

            DataBufferByte data_buffer = new DataBufferByte(colorBytes, colorBytes.length);
            WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE,
                    info.width, info.height, 1/* pixel stride */, info.width/* scanline stride */,
                    new int[] { 0 }),
                    data_buffer, null);

            colorBytes = new byte[alternateStream.limit()];
            alternateStream.get(colorBytes);
            IndexColorModel colorModel = new IndexColorModel(8 /* pixBits */, colorBytes.length / info.colorSpace.componentCount, colorBytes, 0,
                    false);
            image = new BufferedImage(colorModel, raster, false, null);
            return image;
        } catch (Exception e) {
            return image;
        }
    }

    /**
     * Writes each pixel straight into the ABGR byte array. For index 5 with three components the
     * table offset is 15, and table bytes 15, 16 and 17 become red, green and blue at pixel
     * offsets 3, 2 and 1, with the mask byte as alpha at offset 0. The index, mask and table
     * buffers are copied whole and rewound, leaving their positions at 0. Both the index stream
     * and the mask must hold width*height bytes.
     */
    protected BufferedImage get8BPCIndexedRGBAImage() {
        BufferedImage image;
        int pixel;

        image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
        DataBufferByte rDataBuffer = (DataBufferByte)image.getRaster().getDataBuffer();
        byte []rasterBytes = rDataBuffer.getData();
        info.softMask.samples.position(0);
        byte[] alphaBytes = new byte[info.softMask.samples.limit()];
        info.softMask.samples.get(alphaBytes);
        info.softMask.samples.position(0); // Rewind the position
        ByteBuffer buff = stream.streamBuffer;
        buff.position(0);
        byte[] pixelBytes = new byte[buff.limit()];
        buff.get(pixelBytes);
        buff.position(0);
        ByteBuffer colorStream = info.colorSpace.alternateStream.streamBuffer;
        colorStream.position(0);
        byte[] colorBytes = new byte[colorStream.limit()];
        colorStream.get(colorBytes);
        colorStream.position(0);

        int max = info.colorSpace.componentCount;

        for(int i = 0; i < info.width * info.height; i++) {
            pixel = pixelBytes[i] & 0xFF;
            if (pixel < 0) {
                pixel = 0;
            } else if (pixel > ((PdfColorSpace)info.colorSpace).componentLimit) {
                pixel = ((PdfColorSpace)info.colorSpace).componentLimit;
            }
            int indx = max * pixel;
            rasterBytes[i * 4 + 3] = colorBytes[indx];   // Red
            rasterBytes[i * 4 + 2] = colorBytes[indx + 1];  // Green
            rasterBytes[i * 4 + 1] = colorBytes[indx + 2];  // Blue
            rasterBytes[i * 4] = alphaBytes[i]; // Alpha
        }
        return image;
    }

    /**
     * Draws table colors where the explicit mask image allows and opaque white elsewhere. An
     * indexed mask allows the table color where its raw sample is 0; any other mask allows it
     * where its packed RGB value is nonzero. The index stream is read from its current position,
     * not rewound. A short stream returns the image drawn so far without reporting; other
     * exceptions go to the renderer and the partial image is returned.
     */
    protected BufferedImage get8BPCMaskIndexedRGBA() {

        BufferedImage image = null;
        try {
            BufferedImage maskImage = info.mask.xObject.constructImage();
            byte[] decodeRGB = new byte[]{0, 0, 0, 0};

            image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);

            ByteBuffer buff = stream.streamBuffer;
            ByteBuffer alternateStream = info.colorSpace.alternateStream.streamBuffer;
            alternateStream.position(0);

            int pixel;
            int max = info.colorSpace.componentCount;

            if(maskImage.getColorModel() instanceof IndexColorModel) {
                byte[] args = new byte[1];
                for(int i = 0; i < info.height; i++) {
                    for(int j = 0; j < info.width; j++) {
                        pixel = buff.get() & 0xFF;
                        if (pixel < 0) {
                            pixel = 0;
                        } else if (pixel > ((PdfColorSpace)info.colorSpace).componentLimit) {
                            pixel = ((PdfColorSpace)info.colorSpace).componentLimit;
                        }
                        maskImage.getRaster().getDataElements(i, j, args);
                        if(args[0] == 0) {
                            alternateStream.position(pixel * max);
                            alternateStream.get(decodeRGB, 0, max);
                            image.getRaster().setDataElements(j, i, decodeRGB);
                        }
                        else {
                            decodeRGB = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
                            image.getRaster().setDataElements(i, j, decodeRGB);
                        }
                    }
                }
            }
            else {
                for(int i = 0; i < info.height; i++) {
                    for(int j = 0; j < info.width; j++) {
                        pixel = buff.get() & 0xFF;
                        if (pixel < 0) {
                            pixel = 0;
                        } else if (pixel > ((PdfColorSpace)info.colorSpace).componentLimit) {
                            pixel = ((PdfColorSpace)info.colorSpace).componentLimit;
                        }
                        int pix = maskImage.getRGB(i, j);
                        if(pix != 0 ) {
                            alternateStream.position(pixel * max);
                            alternateStream.get(decodeRGB, 0, max);
                            image.getRaster().setDataElements(j, i, decodeRGB);
                        }
                        else {
                            decodeRGB = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
                            image.getRaster().setDataElements(i, j, decodeRGB);
                        }
                    }
                }
            }
        } catch(BufferUnderflowException e){
            return image;
        } catch(Exception e){
            info.baseDevice.sendRenderError(e);
        }
        return image;
    }

    /**
     * Looks each clamped index up in the table, and makes the pixel fully transparent white when
     * the index lies within the mask's inclusive key range. For a range of 10 to 12, index 11
     * becomes transparent, while index 13 takes the table entry at 13*componentCount with alpha
     * 0xFF. Errors are reported to the renderer and the partial image is returned.
     */
    protected BufferedImage get8BPCColorKeyMaskIndexedImage() {
        BufferedImage image = null;
        try {
            image = new BufferedImage(info.width, info.height, BufferedImage.TYPE_4BYTE_ABGR);
            int pixel;
            byte[] decodeRGB = new byte[4];
            ByteBuffer buff = stream.streamBuffer;
            buff.position(0);
            ByteBuffer alternateStream = info.colorSpace.alternateStream.streamBuffer;
            alternateStream.position(0);
            int max = info.colorSpace.componentCount;

            for(int i = 0; i < info.height; i++) {
                for(int j = 0; j < info.width; j++) {
                    pixel = buff.get() & 0xFF;
                    if (pixel < 0) {
                        pixel = 0;
                    } else if (pixel > ((PdfColorSpace)info.colorSpace).componentLimit) {
                        pixel = ((PdfColorSpace)info.colorSpace).componentLimit;
                    }
                    if(pixel >= info.mask.colorKeyRange[0] && pixel <= info.mask.colorKeyRange[1]) {
                        // Index inside the color key range is transparent
                        decodeRGB = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0x00};
                        image.getRaster().setDataElements(j, i, decodeRGB);
                    } else {
                        alternateStream.position(pixel * max);
                        alternateStream.get(decodeRGB, 0, max);
                        // Alpha is set after the copy, so the transparent value from a keyed pixel
                        // never carries over to a table color.
                        decodeRGB[3] = (byte)0xff;
                        image.getRaster().setDataElements(j, i, decodeRGB);
                    }
                }
            }
        } catch(Exception e){
            info.baseDevice.sendRenderError(e);
        }
        return image;
    }

    /**
     * Expands each 8-bit index into its four CMYK bytes from the table, so index 3 gives table
     * bytes 12 to 15, and hands the expanded buffer to convertCMYKtoRGB. Indices are not clamped
     * here, so the table must cover every index used.
     */
    protected BufferedImage getIndexedCMYKBufferedImage() {
        BufferedImage image = null;
        ByteBuffer pixelByte, colorBytes;
        pixelByte = stream.streamBuffer;
        pixelByte.position(0);
        colorBytes = info.colorSpace.alternateStream.streamBuffer;
        colorBytes.position(0);

        int pixel;
        byte[] tempPixel = new byte[pixelByte.limit() * 4];
        int offset = 0;
        for(int l = 0; l < pixelByte.limit(); l++)
        {
            pixel  = pixelByte.get() & 0xFF;
            colorBytes.position(pixel * 4);
            colorBytes.get(tempPixel, offset, 4);
            offset += 4;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(tempPixel, 0, tempPixel.length);
        image = convertCMYKtoRGB(byteBuffer, info.width, info.height);
        return image;
    }

    /**
     * Handles row padding and nibble unpacking as get4BPCIndexedRGBImage does. It then expands
     * each index into four CMYK bytes, clamping indices above componentLimit, and converts the
     * result with convertCMYKtoRGB.
     */
    protected BufferedImage get4BPCIndexedCMYKBufferedImage() {
        ByteBuffer buff = stream.streamBuffer;
        buff.position(0);
        int pixel;
        int k = 0;
        int w = info.width;
        int limit = 2;
        if ((info.width * info.height) < (buff.limit() * 2 ) ) {
            while ((w * info.height / 2) != buff.limit() && (w * info.height) < (buff.limit() * 2 ) ) {
                w = info.width + (info.width % limit);
                limit += 2;
            }
        }
        int pad = 0;    // Default value is 0
        if ((w >= info.width) && ((w * info.height / 2) == buff.limit())) {
            pad = (w - info.width);
        }   // else the alignment is good

        byte temp[] = new byte[info.width * info.height ];
        try {
            buff.position(0);
            for(int i = 0; i < info.height; i++) {
                for(int j = 0; j < info.width; j++) {
                    pixel = buff.get() & 0xFF;

                    byte  pixelFirstHalf, pixelSecondHalf;

                    // The high nibble is the earlier pixel, so 0x3A gives indices 3 then 10.
                    pixelFirstHalf = (byte)((pixel & 0xf0) >> 4);
                    pixelSecondHalf = (byte)(pixel & 0xf);

                    temp[k++] = pixelFirstHalf;
                    temp[k++] = pixelSecondHalf;
                }
                int ll = buff.position() + pad;
                buff.position(ll);
            }
        } catch(BufferUnderflowException e){
        } catch(ArrayIndexOutOfBoundsException e) {
        }


        ByteBuffer pixelByte, colorBytes;
        pixelByte = ByteBuffer.wrap(temp);
        pixelByte.position(0);
        colorBytes = info.colorSpace.alternateStream.streamBuffer;
        colorBytes.position(0);

        int componentLimit = ((PdfColorSpace)info.colorSpace).componentLimit;
        byte[] tempPixel = new byte[pixelByte.limit() * 4];
        int offset = 0;
        for(int i = 0; i < pixelByte.limit(); i++) {
            pixel  = pixelByte.get() & 0xFF;

            // Indices above componentLimit use the last entry, so with a limit of 3 an index of 9
            // reads table bytes 12 to 15.
            if(pixel <= componentLimit)
                colorBytes.position(pixel * 4);
            else
                colorBytes.position(componentLimit * 4);
            colorBytes.get(tempPixel, offset, 4);
            offset += 4;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(tempPixel, 0, tempPixel.length);
        BufferedImage image = convertCMYKtoRGB(byteBuffer, info.width, info.height);

        return image;
    }

    /**
     * Unpacks 4-bit indices, high nibble first, into one byte per pixel and wraps them in an image
     * with a 4-bit indexed color model.
     */
    protected BufferedImage get4BPCIndexedRGBImage() {

        ByteBuffer buff = stream.streamBuffer;
        int k = 0;  // Default value is 0
        int limit = 2;
        int w = info.width;
        // Searches for a row width that explains the buffer size when rows are padded. Starting
        // from width, w becomes width plus width mod 2, then mod 4, mod 6 and so on, until
        // w*height/2 equals the buffer length. For width 5, height 4 and a 12-byte buffer, 20 is
        // below 24 and 10 differs from 12, so w becomes 5 + 5 mod 2 = 6, giving 12. pad is then 1
        // and is skipped after each row.
        if ((info.width * info.height) < (buff.limit() * 2 ) ) {
            while ((w * info.height / 2) != buff.limit() && (w * info.height) < (buff.limit() * 2 ) ) {
                w = info.width + (info.width % limit);
                limit += 2;
            }
        }
        int pad = 0;    // Default value is 0
        if ((w >= info.width) && ((w * info.height / 2) == buff.limit())) {
            pad = (w - info.width);
        }   // else the alignment is good
        byte temp[] = new byte[info.width * info.height ];
        try {
            int pixel;
            buff.position(0);
            for(int i = 0; i < info.height; i++) {
                for(int j = 0; j < info.width; j++) {
                    pixel = buff.get() & 0xFF;

                    byte  pixelFirstHalf, pixelSecondHalf;

                    pixelFirstHalf = (byte)((pixel & 0xf0) >> 4);
                    pixelSecondHalf = (byte)(pixel & 0xf);

                    temp[k++] = pixelFirstHalf;
                    temp[k++] = pixelSecondHalf;
                }
                int ll = buff.position() + pad;
                buff.position(ll);
            }
        } catch(BufferUnderflowException | ArrayIndexOutOfBoundsException e){
        }
        DataBufferByte data_buffer = new DataBufferByte(temp, temp.length);
        WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE,
                info.width, info.height, 1/* pixel stride */,info.width/* scanline stride */,
                new int[]{0}) , data_buffer, null);

        ByteBuffer alternateStream = info.colorSpace.alternateStream.streamBuffer;
        alternateStream.position(0);
        // The table size comes from the color space, componentCount bytes for each of
        // componentLimit+1 entries, so 3 components with a limit of 15 give 48 bytes and 16
        // entries. A shorter table stream fills only its own length, leaving the remaining entries
        // black.
        int decodeRGBlength = info.colorSpace.componentCount * ( ((PdfColorSpace)info.colorSpace).componentLimit + 1 );
        byte []decodBytes0 = new byte[decodeRGBlength];

        if(alternateStream.limit() >= decodeRGBlength)
            alternateStream.get(decodBytes0, 0, decodBytes0.length);
        else
            alternateStream.get(decodBytes0, 0, alternateStream.limit());
        IndexColorModel colorModel = new IndexColorModel(4, decodBytes0.length / info.colorSpace.componentCount, decodBytes0, 0, false);
        BufferedImage image = new BufferedImage(colorModel, raster, false, null);
        return image;
    }

    /**
     * Converts packed 4-bit CMYK, two bytes per pixel, into TYPE_INT_RGB. The first byte holds C
     * then M and the second Y then K, each nibble divided by 15, so bytes 0xF0 and 0x08 give c=1,
     * m=0, y=0, k=8/15. Reads use absolute indices, so the buffer position does not move, and a
     * non-int buffer leaves the image black.
     */
    protected BufferedImage convert4BPCCMYKtoRGB(ByteBuffer rasterCMYK, int width, int height) {
        float cyan, magenta, yellow, black;
        cyan = magenta = yellow = black = -1;
        int[] rgb = new int[3];
        int t = 0;
        BufferedImage tempRGBImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        DataBuffer tempDBRGB = tempRGBImage.getRaster().getDataBuffer();
        if (tempDBRGB instanceof DataBufferInt) {
            int[] RGBdbData = ((DataBufferInt) tempDBRGB).getData();
            int q = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // Two 4-bit components per byte, high nibble first
                    float c = (rasterCMYK.get(t) & 0xf0) >> 4;
                    float m = rasterCMYK.get(t) & 0xf;
                    t++;
                    float y = (rasterCMYK.get(t) & 0xf0) >> 4;
                    float k = rasterCMYK.get(t) & 0xf;
                    t++;
                    // The starting -1 values match no nibble, so the first pixel always converts,
                    // and runs of equal pixels reuse rgb.
                    if (!(c == cyan && m == magenta && y == yellow && k == black)) {
                        rgb = convertCMYK2RGB(c / 15.0f, m / 15.0f, y / 15.0f, k / 15.0f);
                        cyan = c;
                        magenta = m;
                        yellow = y;
                        black = k;
                    }
                    // Color packs the three channels with alpha 255 into the int that TYPE_INT_RGB
                    // stores.
                    RGBdbData[q++] = new Color(rgb[0], rgb[1], rgb[2]).getRGB();
                }
            }
        }
        return tempRGBImage;
    }

    /**
     * Double-precision counterpart of cmykToRgbBytes with the same corner factors, clamping each
     * channel before scaling it to an int in 0..255. Pure yellow (y=1, others 0) selects the
     * c1*m1*y*k1 corner alone, giving red 255, green 0.949*255 truncated to 241 and blue 0.
     */
    protected int[] convertCMYK2RGB(float c, float m, float y, float k) {
        double c1 = 1.0f - c;
        double m1 = 1.0f - m;
        double y1 = 1.0f - y;
        double k1 = 1.0f - k;

        // Each CMYK corner of the unit cube contributes a fixed RGB weight
        double x = c1 * m1 * y1 * k1;
        double r = x, g = x, b = x;

        x = c1 * m1 * y1 * k;
        r += 0.1373 * x;
        g += 0.1216 * x;
        b += 0.1255 * x;

        x = c1 * m1 * y * k1;
        r += x;
        g += 0.949 * x;

        x = c1 * m1 * y * k;
        r += 0.1098 * x;
        g += 0.102 * x;

        x = c1 * m * y1 * k1;
        r += 0.9255 * x;
        b += 0.549 * x;

        r += 0.1412 * (c1 * m * y1 * k);

        x = c1 * m * y * k1;
        r += 0.9294 * x;
        g += 0.1098 * x;
        b += 0.1412 * x;

        r += 0.1333 * (c1 * m * y * k);

        x = c * m1 * y1 * k1;
        g += 0.6784 * x;
        b += 0.9373 * x;

        x = c * m1 * y1 * k;
        g += 0.0588 * x;
        b += 0.1412 * x;

        x = c * m1 * y * k1;
        g += 0.651 * x;
        b += 0.3137 * x;

        g += 0.0745 * (c * m1 * y * k);

        x = c * m * y1 * k1;
        r += 0.1804 * x;
        g += 0.1922 * x;
        b += 0.5725 * x;
        b += 0.0078 * (c * m * y1 * k);

        x = c * m * y * k1;
        r += 0.2118 * x;
        g += 0.2119 * x;
        b += 0.2235 * x;

        float[] clamped = new float[3];
        clamped[0] = clampUnit(r);
        clamped[1] = clampUnit(g);
        clamped[2] = clampUnit(b);
        int [] rgb = new int [3];
        rgb[0] = (int) (clamped[0] * 255.0f);
        rgb[1] = (int) (clamped[1] * 255.0f);
        rgb[2] = (int) (clamped[2] * 255.0f);
        return rgb;
    }

    /**
     * Converts a CMYK buffer to TYPE_3BYTE_BGR, or to TYPE_4BYTE_ABGR when the soft mask has
     * samples, reading bytes by absolute index so the buffer position does not move. With
     * validColors only the channels in cmykList are read for each pixel; otherwise four bytes are
     * read. A Decode array of 1,0 for all four components, or a single 1,0 pair, inverts each
     * byte.
     */
    protected BufferedImage convertCMYKtoRGB(ByteBuffer rasterCMYK, int width, int height) {

        BufferedImage tempRGBImage;
        boolean invert = false;
        float cyan, magenta, yellow, black;
        cyan = magenta = yellow = black = -1;

        if (info.decode != null) {
            if(info.decode.length == 8) { // 4 set
                if(info.decode[0] == 1.0 && info.decode[1] == 0 &&
                    info.decode[2] == 1.0 && info.decode[3] == 0 &&
                    info.decode[4] == 1.0 && info.decode[5] == 0 &&
                    info.decode[6] == 1.0 && info.decode[7] == 0)
                    invert = true;
            } else if(info.decode.length == 2) {
                if(info.decode[0] == 1.0 && info.decode[1] == 0)
                    invert = true;
            }
        }

        if (info.colorSpace.validColors) {
            // The channel flags are found the same way as in convertValidCMYKRasterToRGBA.
            boolean cActive = false, mActive = false, yActive = false, kActive = false;
            for (int u = 0; u < info.colorSpace.cmykList.size(); u++) {
                if (info.colorSpace.cmykList.get(u).equals(PdfBrush.decodeString("")))
                    cActive = true;
                else if (info.colorSpace.cmykList.get(u).equals(PdfPageElement.decodeString("")))
                    mActive = true;
                else if (info.colorSpace.cmykList.get(u).equals(PdfBrush.decodeString("")))
                    yActive = true;
                else if (info.colorSpace.cmykList.get(u).equals(PdfPageElement.decodeString("")))
                    kActive = true;
            }

            // Components missing from the list keep these values
            float c = 0, m = 0, y = 0, k = 1;
            // A soft mask without samples is treated as no mask, and the result is opaque.
            if (info.softMask != null && info.softMask.samples != null) {
                tempRGBImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

                byte[] RGBdbData = ((DataBufferByte) tempRGBImage.getRaster().getDataBuffer()).getData();
                int q = 0;
                info.softMask.samples.position(0);
                byte[] decodBytes0 = new byte[4];
                int t = 0;

                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        if (cActive) {
                            byte cyanPixel = rasterCMYK.get(t);
                            // The byte wraps, so 255 minus a signed byte still inverts the
                            // unsigned value: 0xF0 is -16, 255 + 16 is 271, which narrows to 15.
                            if (invert)
                                cyanPixel = (byte)(255 - cyanPixel);
                            t++;
                            c = (cyanPixel & 0xff) / 255f;
                        }
                        if (mActive) {
                            byte magentaPixel = rasterCMYK.get(t);
                            if (invert)
                                magentaPixel = (byte)(255 - magentaPixel);
                            t++;
                            m = (magentaPixel & 0xff) / 255f;
                        }
                        if (yActive) {
                            byte yellowPixel = rasterCMYK.get(t);
                            if (invert)
                                yellowPixel = (byte)(255 - yellowPixel);
                            t++;
                            y = (yellowPixel & 0xff) / 255f;
                        }
                        if (kActive) {
                            byte blackPixel = rasterCMYK.get(t);
                            if (invert)
                                blackPixel = (byte)(255 - blackPixel);
                            t++;
                            k = (blackPixel & 0xff) / 255f;
                        }
                        // We make use of the previous result and avoid
                        // recalcuation for repeated values of CMYK
                        if (!(c == cyan && m == magenta && y == yellow && k == black)) {
                            // Copying into decodBytes0 keeps the cached RGB in bytes 0 to 2 while
                            // byte 3 is replaced by each pixel's alpha.
                            System.arraycopy(cmykToRgbBytes(c, m, y, k), 0, decodBytes0, 0, 3);
                            cyan = c;
                            magenta = m;
                            yellow = y;
                            black = k;
                        }
                        // Alpha comes from the soft mask in pixel order; its position was reset
                        // above and ends after width*height bytes.
                        decodBytes0[3] = info.softMask.samples.get();
                        // Written in A, B, G, R order to match TYPE_4BYTE_ABGR.
                        RGBdbData[q++] = decodBytes0[3];
                        RGBdbData[q++] = decodBytes0[2]; // Blue
                        RGBdbData[q++] = decodBytes0[1]; // Green
                        RGBdbData[q++] = decodBytes0[0]; // Red
                    }
                }

            } else {
                tempRGBImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

                byte[] RGBdbData = ((DataBufferByte) tempRGBImage.getRaster().getDataBuffer()).getData();
                int q = 0;
                byte[] decodBytes0 = new byte[3];
                int t = 0;

                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        if (cActive) {
                            byte cyanPixel = rasterCMYK.get(t);
                            if (invert)
                                cyanPixel = (byte)(255 - cyanPixel);
                            t++;
                            c = (cyanPixel & 0xff) / 255f;
                        }
                        if (mActive) {
                            byte magentaPixel = rasterCMYK.get(t);
                            if (invert)
                                magentaPixel = (byte)(255 - magentaPixel);
                            t++;
                            m = (magentaPixel & 0xff) / 255f;
                        }
                        if (yActive) {
                            byte yellowPixel = rasterCMYK.get(t);
                            if (invert)
                                yellowPixel = (byte)(255 - yellowPixel);
                            t++;
                            y = (yellowPixel & 0xff) / 255f;
                        }
                        if (kActive) {
                            byte blackPixel = rasterCMYK.get(t);
                            if (invert)
                                blackPixel = (byte)(255 - blackPixel);
                            t++;
                            k = (blackPixel & 0xff) / 255f;
                        }
                        // We make use of the previous result and avoid
                        // recalcuation for repeated values of CMYK
                        if (!(c == cyan && m == magenta && y == yellow && k == black)) {
                            // Here the array is replaced outright, since no alpha byte has to
                            // survive between pixels.
                            decodBytes0 = cmykToRgbBytes(c, m, y, k);
                            cyan = c;
                            magenta = m;
                            yellow = y;
                            black = k;
                        }
                        RGBdbData[q++] = decodBytes0[2]; // Blue
                        RGBdbData[q++] = decodBytes0[1]; // Green
                        RGBdbData[q++] = decodBytes0[0]; // Red
                    }
                }
            }
        } else if (info.softMask != null && info.softMask.samples != null) {
            tempRGBImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

            byte[] RGBdbData = ((DataBufferByte) tempRGBImage.getRaster().getDataBuffer()).getData();
            int q = 0;
            info.softMask.samples.position(0);
            int t = 0;
            byte[] decodBytes0 = new byte[4];

            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    byte cyanPixel = rasterCMYK.get(t);
                    if (invert)
                        cyanPixel = (byte)(255 - cyanPixel);
                    t++;
                    float c = (cyanPixel & 0xff) / 255f;
                    byte magentaPixel = rasterCMYK.get(t);
                    if (invert)
                        magentaPixel = (byte)(255 - magentaPixel);
                    t++;
                    float m = (magentaPixel & 0xff) / 255f;
                    byte yellowPixel = rasterCMYK.get(t);
                    if (invert)
                        yellowPixel = (byte)(255 - yellowPixel);
                    t++;
                    float y = (yellowPixel & 0xff) / 255f;
                    byte blackPixel = rasterCMYK.get(t);
                    if (invert)
                        blackPixel = (byte)(255 - blackPixel);
                    t++;
                    float k = (blackPixel & 0xff) / 255f;
                    // We make use of the previous result and avoid
                    // recalcuation for repeated values of CMYK
                    if (!(c == cyan && m == magenta && y == yellow && k == black)) {
                        System.arraycopy(cmykToRgbBytes(c, m, y, k), 0, decodBytes0, 0, 3);
                        cyan = c;
                        magenta = m;
                        yellow = y;
                        black = k;
                    }
                    decodBytes0[3] = info.softMask.samples.get();
                    RGBdbData[q++] = decodBytes0[3];
                    RGBdbData[q++] = decodBytes0[2]; // Blue
                    RGBdbData[q++] = decodBytes0[1]; // Green
                    RGBdbData[q++] = decodBytes0[0]; // Red
                }
            }
        } else {
            // Full CMYK without a mask: four bytes per pixel written as blue, green, red.
            tempRGBImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

            byte[] RGBdbData = ((DataBufferByte) tempRGBImage.getRaster().getDataBuffer()).getData();
            int q = 0;
            int t = 0;
            byte decodBytes0[] = new byte[3];

            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    byte cyanPixel = rasterCMYK.get(t);
                    if (invert)
                        cyanPixel = (byte)(255 - cyanPixel);
                    t++;
                    float c = (cyanPixel & 0xff) / 255f;
                    byte magentaPixel = rasterCMYK.get(t);
                    if (invert)
                        magentaPixel = (byte)(255 - magentaPixel);
                    t++;
                    float m = (magentaPixel & 0xff) / 255f;
                    byte yellowPixel = rasterCMYK.get(t);
                    if (invert)
                        yellowPixel = (byte)(255 - yellowPixel);
                    t++;
                    float y = (yellowPixel & 0xff) / 255f;
                    byte blackPixel = rasterCMYK.get(t);
                    if (invert)
                        blackPixel = (byte)(255 - blackPixel);
                    t++;
                    float k = (blackPixel & 0xff) / 255f;
                    // We make use of the previous result and avoid
                    // recalcuation for repeated values of CMYK
                    if (!(c == cyan && m == magenta && y == yellow && k == black)) {
                        decodBytes0 = cmykToRgbBytes(c, m, y, k);
                        cyan = c;
                        magenta = m;
                        yellow = y;
                        black = k;
                    }
                    RGBdbData[q++] = decodBytes0[2]; // Blue
                    RGBdbData[q++] = decodBytes0[1]; // Green
                    RGBdbData[q++] = decodBytes0[0]; // Red
                }
            }
        }

        return tempRGBImage;
    }

}
