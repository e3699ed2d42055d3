/*
 * Decodes an image's encoded byte stream through ImageIO into a BufferedImage, then reshapes it
 * for drawing: selected images go through a fixed CMYK-to-RGB blend, a soft mask adds per-pixel
 * alpha, the result is copied into TYPE_INT_ARGB, and a stencil image can further mask it.
 * constructImage is the entry point: after the base class's constructImage it runs loadImage and
 * then decodeStream, and it reports any exception to context.baseDevice instead of throwing. Every
 * step reads shared settings from context (width, height, cmykImage, maskContext, stencil,
 * retainStream) and the inherited imageData buffer. A separate public method converts a CMYK
 * raster to RGB through an ICC profile.
 */
package com.brinemex.pdfone;

import com.sun.image.codec.jpeg.ImageFormatException;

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

class ImageRenderer extends ImageBase {

  private static final long VERSION = 1L;

  private BufferedImage placeholderImage() {
    return null;
  }

  // blends the RGB values of the CMYK corner colours, weighted by the input components
  private byte[] cmykToRgb(float cyan, float magenta, float yellow, float black) {
    float cyan1 = 1.0f - cyan;
    float magenta1 = 1.0f - magenta;
    float yellow1 = 1.0f - yellow;
    float black1 = 1.0f - black;

    float r = 0;
    float g = 0;
    float b = 0;
    float weight;
    weight = (cyan1 * magenta1 * yellow1 * black1);
    r += weight * 1.0f;
    g += weight * 1.0f;
    b += weight * 1.0f;
    weight = (cyan1 * magenta1 * yellow1 * black);
    r += weight * 0.1373f;
    g += weight * 0.1216f;
    b += weight * 0.1255f;
    weight = (cyan1 * magenta1 * yellow * black1);
    r += weight * 1.0f;
    g += weight * 0.9490f;
    b += weight * 0.0000f;
    weight = (cyan1 * magenta1 * yellow * black);
    r += weight * 0.1098f;
    g += weight * 0.1020f;
    b += weight * 0.0000f;
    weight = (cyan1 * magenta * yellow1 * black1);
    r += weight * 0.9255f;
    g += weight * 0.0000f;
    b += weight * 0.5490f;
    weight = (cyan1 * magenta * yellow1 * black);
    r += weight * 0.1412f;
    g += weight * 0.0000f;
    b += weight * 0.0000f;
    weight = (cyan1 * magenta * yellow * black1);
    r += weight * 0.9294f;
    g += weight * 0.1098f;
    b += weight * 0.1412f;
    weight = (cyan1 * magenta * yellow * black);
    r += weight * 0.1333f;
    g += weight * 0.0000f;
    b += weight * 0.0000f;
    weight = (cyan * magenta1 * yellow1 * black1);
    r += weight * 0.0000f;
    g += weight * 0.6784f;
    b += weight * 0.9373f;
    weight = (cyan * magenta1 * yellow1 * black);
    r += weight * 0.0000f;
    g += weight * 0.0588f;
    b += weight * 0.1412f;
    weight = (cyan * magenta1 * yellow * black1);
    r += weight * 0.0000f;
    g += weight * 0.6510f;
    b += weight * 0.3137f;
    weight = (cyan * magenta1 * yellow * black);
    r += weight * 0.0000f;
    g += weight * 0.0745f;
    b += weight * 0.0000f;
    weight = (cyan * magenta * yellow1 * black1);
    r += weight * 0.1804f;
    g += weight * 0.1922f;
    b += weight * 0.5725f;
    weight = (cyan * magenta * yellow1 * black);
    r += weight * 0.0000f;
    g += weight * 0.0000f;
    b += weight * 0.0078f;
    weight = (cyan * magenta * yellow * black1);
    r += weight * 0.2118f;
    g += weight * 0.2119f;
    b += weight * 0.2235f;
    weight = (cyan * magenta * yellow * black);
    r += weight * 0.0000f;
    g += weight * 0.0000f;
    b += weight * 0.0000f;

    // Scaling to 0..255 before the byte cast; the cast truncates the fraction, and values above
    // 127 wrap to negative bytes that still hold the unsigned 0..255 value.
    r = r * 255.0f;
    g = g * 255.0f;
    b = b * 255.0f;
    byte[] pixel = {(byte) r, (byte) g, (byte) b};
    return pixel;
  }

  /**
   * Builds a TYPE_3BYTE_BGR image of the context's size and converts each pixel, assuming four
   * byte samples per source pixel. Only the overlap of the context size and the raster size is
   * visited, so any extra area in the output stays at its initial zero value (black).
   */
  private BufferedImage convertCmykRaster(WritableRaster srcRaster) {
    // Starting at -1, outside the 0..1 range of any sample, forces the first pixel to be
    // converted; after that a run of identical CMYK pixels reuses rgbPixel instead of repeating
    // the 16-corner blend.
    float c = -1, m = -1, y = -1, k = -1;
    byte pixels[] = new byte[4], rgbPixel[] = new byte[3];
    BufferedImage rgbImg = new BufferedImage(this.context.width, this.context.height, BufferedImage.TYPE_3BYTE_BGR);
    int rows = Math.min(this.context.height, srcRaster.getHeight());
    int cols = Math.min(this.context.width, srcRaster.getWidth());
    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < cols; col++) {
        srcRaster.getDataElements(col, row, pixels);
        // Masking with 0xFF reads the signed byte as 0..255 before normalising to 0..1.
        float cTemp = ((int) pixels[0] & 0xFF) / 255.0f;
        float mTemp = ((int) pixels[1] & 0xFF) / 255.0f;
        float yTemp = ((int) pixels[2] & 0xFF) / 255.0f;
        float kTemp = ((int) pixels[3] & 0xFF) / 255.0f;
        if ((cTemp != c) || (mTemp != m) || (yTemp != y) || (kTemp != k)) {
          c = cTemp;
          m = mTemp;
          y = yTemp;
          k = kTemp;
          rgbPixel = cmykToRgb(c, m, y, k);
        }
        rgbImg.getRaster().setDataElements(col, row, rgbPixel);
      }
    }
    return rgbImg;
  }

  /**
   * Thin wrapper over convertCmykRaster; decodeStream calls it when the context marks the image as
   * CMYK.
   */
  protected BufferedImage convertCMYK2RGB(WritableRaster srcRaster) {
    BufferedImage img = null;
    img = convertCmykRaster(srcRaster);
    return img;
  }

  /**
   * Hands the shared context to the base class; every method here reads its settings through it.
   */
  ImageRenderer(ImageContext context) {
    super(context);
  }

  private BufferedImage decodeJpeg() throws ImageFormatException,
      IOException {
    return null;
  }

  public BufferedImage constructImage() {
    BufferedImage img = null;
    try {
      super.constructImage();
      img = loadImage();
      // Once decoded, the stream data is no longer referenced unless the context asks to keep it.
      if (!context.retainStream) {
        imageData = null;
      }
    } catch (Exception e) {
      this.context.baseDevice.sendRenderError(e);
    }
    return img;
  }

  /**
   * Converts through the ICC profile's colour space into the colour space of a TYPE_INT_RGB image
   * (sRGB); the output has the raster's width and height.
   */
  public BufferedImage convertCmykToRgb(Raster cmykRaster, ICC_Profile cmykProfile) throws
      IOException {
    ICC_ColorSpace srcCS = new ICC_ColorSpace(cmykProfile);
    BufferedImage dstImage = new BufferedImage(cmykRaster.getWidth(), cmykRaster.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    WritableRaster dstRaster = dstImage.getRaster();
    ColorSpace dstCS = dstImage.getColorModel().getColorSpace();
    ColorConvertOp converter = new ColorConvertOp(srcCS, dstCS, null);
    converter.filter(cmykRaster, dstRaster);
    return dstImage;
  }

  /**
   * Returns a TYPE_INT_ARGB image whose colour comes from img and whose alpha comes from either a
   * separate soft-mask image or the mask context's raw alpha bytes. Pixels are matched by flat
   * index, so the loops stop at the shortest of the arrays involved.
   */
  public BufferedImage getSoftMaskedImage(BufferedImage img) throws IOException {
    BufferedImage softMaskedImage = null;
    // Image path: taken only when no alpha bytes are present but a soft-mask image exists; that
    // mask is decoded by its own constructImage and stretched to the context size.
    if (this.context.maskContext.alphaBuffer == null && this.context.maskContext.smaskImage != null) {
      BufferedImage smaskedImage = this.context.maskContext.smaskImage.constructImage();
      softMaskedImage = new BufferedImage(this.context.width, this.context.height,
          BufferedImage.TYPE_INT_ARGB);
      // scale the soft mask to the image size
      BufferedImage img_validated = new BufferedImage(this.context.width, this.context.height,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = img_validated.createGraphics();
      g2.drawImage(smaskedImage, 0, 0, this.context.width, this.context.height, null);
      g2.dispose();
      DataBuffer imgBuffer = img.getRaster().getDataBuffer();
      DataBuffer maskBuffer = img_validated.getRaster().getDataBuffer();
      DataBuffer softMaskedBuffer = softMaskedImage.getRaster().getDataBuffer();
      if (imgBuffer instanceof DataBufferByte) {
        byte data1[] = ((DataBufferByte) imgBuffer).getData();
        if (maskBuffer instanceof DataBufferInt) {
          int data2[] = ((DataBufferInt) maskBuffer).getData();
          int data3[] = ((DataBufferInt) softMaskedBuffer).getData();
          // Three bytes per pixel in BGR order, so a 10x10 image yields 300 bytes, 100 ints and
          // count 100; index +2 is red and +0 is blue.
          int count = Math.min(Math.min(data2.length, data3.length), data1.length / 3);
          for (int i = 0; i < count; i++) {
            int d1 = (int) data1[(3 * i) + 2] & 0xFF;
            int d2 = (int) data1[(3 * i) + 1] & 0xFF;
            int d3 = (int) data1[(3 * i) + 0] & 0xFF;
            // Alpha is the low byte of the scaled mask's ARGB int, i.e. its blue channel, which
            // equals the grey level for a grey mask.
            int alpha = (int) data2[i] & 0xFF;
            Color color = new Color(d1, d2, d3, alpha);
            data3[i] = color.getRGB();
          }
        }
      } else if (imgBuffer instanceof DataBufferInt) {
        int data1[] = ((DataBufferInt) imgBuffer).getData();
        if (maskBuffer instanceof DataBufferInt) {
          int data2[] = ((DataBufferInt) maskBuffer).getData();
          int data3[] = ((DataBufferInt) softMaskedBuffer).getData();
          int count = Math.min(Math.min(data2.length, data3.length), data1.length);
          for (int i = 0; i < count; i++) {
            // Dropping the top byte discards any existing alpha before the mask's value replaces
            // it.
            int d1 = (int) data1[i] & 0xFFFFFF;
            Color c = new Color(d1);
            int d1_r = c.getRed();
            int d1_g = c.getGreen();
            int d1_b = c.getBlue();
            int alpha = (int) data2[i] & 0xFF;
            Color color = new Color(d1_r, d1_g, d1_b, alpha);
            data3[i] = color.getRGB();
          }
        }
      }
    } else {
      // Buffer path: the alpha bytes are copied as unsigned 0..255 values, and img is redrawn at
      // the mask's own width and height so one alpha byte lines up with one pixel.
      int img_byte_alphas[] = null;
      img_byte_alphas = new int[this.context.maskContext.alphaBuffer.limit()];
      for (int i = 0; i < this.context.maskContext.alphaBuffer.limit(); i++) {
        img_byte_alphas[i] = (int) this.context.maskContext.alphaBuffer.get(i) & 0xFF;
      }
      softMaskedImage = new BufferedImage(this.context.maskContext.width, this.context.maskContext.height,
          BufferedImage.TYPE_INT_ARGB);
      // redraw the image without alpha into a byte layout so its pixels can be read directly
      BufferedImage img_validated = new BufferedImage(this.context.maskContext.width, this.context.maskContext.height,
          BufferedImage.TYPE_3BYTE_BGR);
      Graphics2D g2 = img_validated.createGraphics();
      g2.drawImage(img, 0, 0, this.context.maskContext.width, this.context.maskContext.height, null);
      g2.dispose();
      // apply img_alphas on img data..
      DataBuffer imgBuffer = img_validated.getRaster().getDataBuffer();
      DataBuffer softMaskedBuffer = softMaskedImage.getRaster().getDataBuffer();
      if (imgBuffer instanceof DataBufferByte) {
        int data3[] = ((DataBufferInt) softMaskedBuffer).getData();
        byte data1[] = ((DataBufferByte) imgBuffer).getData();
        int count = Math.min(Math.min(img_byte_alphas.length, data3.length), data1.length / 3);
        for (int i = 0; i < count; i++) {

          Color color = new Color((int) data1[(3 * i) + 2] & 0xFF, (int) data1[(3 * i) + 1] & 0xFF,
              (int) data1[(3 * i) + 0] & 0xFF, img_byte_alphas[i] & 0xFF);
          data3[i] = color.getRGB();
        }
      }
    }
    return softMaskedImage;
  }

  /**
   * Builds the stencil image through its own constructImage, stretches bufImage to the stencil's
   * size in TYPE_INT_ARGB, and rewrites alpha from the stencil bytes, one byte per pixel index.
   */
  public BufferedImage getMaskedImage(BufferedImage bufImage) {
    BufferedImage img = context.stencil.image.constructImage();
    // scale the image to the stencil size
    BufferedImage img_validated = new BufferedImage(img.getWidth(), img.getHeight(),
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = img_validated.createGraphics();
    g2.drawImage(bufImage, 0, 0, img.getWidth(), img.getHeight(), null);
    g2.dispose();
    DataBuffer imgBuffer = img_validated.getRaster().getDataBuffer();
    DataBuffer maskBuffer = img.getRaster().getDataBuffer();
    if (imgBuffer instanceof DataBufferInt) {
      int data1[] = ((DataBufferInt) imgBuffer).getData();
      if (maskBuffer instanceof DataBufferByte) {
        byte data2[] = ((DataBufferByte) maskBuffer).getData();
        int count = Math.min(data1.length, data2.length);
        for (int i = 0; i < count; i++) {
          int d1 = data1[i];
          Color color;
          if (data2[i] == 0) {
            color = new Color(0, 0, 0, 0);
          } else {
            color = new Color(0, 0, 0, 255);
          }
          // For mask byte 0, Color(0,0,0,0).getRGB() is 0, so alpha becomes 0x00FFFFFF and the
          // pixel ends up as 0x00FFFFFF; for any other byte getRGB() is 0xFF000000, so the pixel
          // keeps its RGB with alpha 255.
          int alpha = color.getRGB();
          // a transparent mask pixel keeps the colour bits with zero alpha
          if (alpha == 0) {
            alpha = 0x00FFFFFF;
          }
          d1 = d1 & 0x00FFFFFF;
          d1 = d1 | alpha;
          data1[i] = d1;
        }
      }
    }
    return img_validated;
  }

  private BufferedImage loadImage() throws IOException, PdfException {
    BufferedImage constructedImg = null;
    constructedImg = decodeStream();
    return constructedImg;
  }

  private BufferedImage blankImage() {
    return null;
  }

  /**
   * Always returns a TYPE_INT_ARGB image unless an exception escapes: a blank transparent one of
   * the context size if nothing was decoded.
   */
  private BufferedImage decodeStream() throws IOException {
    BufferedImage constructedImg = null;
    if (imageData.streamBuffer != null) {
      ByteBuffer streamBuffer = imageData.streamBuffer;
      // Rewinding first means the copy covers everything from 0 to the limit, whatever earlier
      // reads left the position at.
      streamBuffer.position(0);
      byte[] streamData = new byte[streamBuffer.limit()];
      streamBuffer.get(streamData, 0, streamBuffer.limit());
      ByteArrayInputStream stream = new ByteArrayInputStream(streamData);
      ImageInputStream iis = ImageIO.createImageInputStream(stream);
      // The first reader ImageIO offers for the stream's format is used; if none matches, nothing
      // is decoded and the blank fallback below applies.
      Iterator iter = ImageIO.getImageReaders(iis);
      if ((iter != null) && (iter.hasNext())) {
        ImageReader reader = (ImageReader) iter.next();
        // Seek-forward-only with metadata ignored; only image index 0 is read.
        reader.setInput(iis, true, true);
        BufferedImage img = null;
        try {
          try {
            img = reader.read(0);
            if (img != null) {
              constructedImg = img;
            }
          } catch (RuntimeException e) {
            if (img != null) {
              constructedImg = img;
            }
          }
          // CMYK conversion runs only when cmykImage is set and its colorComponents equals 3.
          if ((context.cmykImage != null) && (context.cmykImage.colorComponents == 3)) {
            //extract rgb from cmyk
            constructedImg = convertCMYK2RGB(constructedImg.getRaster());
          }
          //apply soft mask on image data
          if (this.context.maskContext != null) {
            // Greyscale is first redrawn into TYPE_INT_RGB because getSoftMaskedImage's byte path
            // reads three bytes per pixel, while a grey image stores one.
            if (constructedImg.getType() == BufferedImage.TYPE_BYTE_GRAY) {
              BufferedImage imgValidated = new BufferedImage(constructedImg.getWidth(), constructedImg.getHeight(),
                  BufferedImage.TYPE_INT_RGB);
              Graphics2D g2 = imgValidated.createGraphics();
              g2.drawImage(constructedImg, 0, 0, constructedImg.getWidth(), constructedImg.getHeight(), null);
              g2.dispose();
              constructedImg = getSoftMaskedImage(imgValidated);
            } else {
              constructedImg = getSoftMaskedImage(constructedImg);
            }
          }
        } finally {
          // Both streams are closed even if decoding or masking throws.
          stream.close();
          iis.close();
        }
      }
    }
    if (constructedImg == null) {
      constructedImg = new BufferedImage(this.context.width, this.context.height,
          BufferedImage.TYPE_INT_ARGB);
    }
    // copy into an ARGB image
    BufferedImage imgValidated = new BufferedImage(constructedImg.getWidth(), constructedImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics graphics = imgValidated.getGraphics();
    graphics.drawImage(constructedImg, 0, 0, null);
    graphics.dispose();
    constructedImg = imgValidated;
    // Stencil masking runs last, after any soft mask, and its result replaces the image's size
    // with the stencil's.
    if (this.context.stencil != null) {
      constructedImg = getMaskedImage(constructedImg);
    }
    return constructedImg;
  }
}
