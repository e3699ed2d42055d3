/*
 * Decodes an image stream into a BufferedImage. constructImage runs the superclass setup, then
 * get2BPCIndexedRGBImage, which delegates to get4BPCIndexedRGBAImage. That method feeds the stream
 * bytes to the first ImageIO reader that accepts them and may convert four-channel data to RGB. It
 * then applies a mask through getSoftMaskedImage and redraws the result as INT_ARGB, applying any
 * soft mask with getMaskedImage. Errors go to the base device and give a null result, and
 * convertCmykToRgb offers a separate ICC-profile conversion.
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

class ImageXObject extends PdfImageDecoder {

  private static final long serialVersionUID = 1;

  /**
   * Protected hook for the colour conversion; here it delegates to the per-pixel formula.
   */
  protected BufferedImage convertCMYK2RGB(WritableRaster rgbRaster) {
    return convertCMYKRasterWithMask(rgbRaster);
  }

  private BufferedImage get2BPCIndexedRGBImage() throws IOException, PdfException {
    return get4BPCIndexedRGBAImage();
  }

  ImageXObject(ImageInfo params) {
    super(params);
  }

  //used for CMYK images
  private BufferedImage convertCMYKRasterWithMask(WritableRaster rgbRaster) {
    // -1 lies outside the 0 to 1 range of the channels, so the first pixel always triggers a
    // conversion.
    float prc = -1f;
    float prm = -1f;
    float pry = -1f;
    float prk = -1f;
    byte[] pix = new byte[4];
    // The output is sized from params, not from the raster, so the raster must cover params.width
    // by params.height.
    BufferedImage img = new BufferedImage(this.params.width, this.params.height, BufferedImage.TYPE_3BYTE_BGR);
    byte[] rgb = new byte[3];

    for (int y = 0; y < this.params.height; ++y) {
      for (int x = 0; x < this.params.width; ++x) {
        rgbRaster.getDataElements(x, y, pix);
        // & 0xFF reads each byte as 0 to 255 before scaling; for example, byte -1 gives 255 and
        // then 1.0.
        float ncolor = (float) (pix[0] & 0xFF) / 255f;
        float mcolor = (float) (pix[1] & 0xFF) / 255f;
        float ycolor = (float) (pix[2] & 0xFF) / 255f;
        float kcolor = (float) (pix[3] & 0xFF) / 255f;
        // Runs of identical pixels reuse the previous rgb bytes instead of repeating the 15-term
        // blend.
        if (ncolor != prc || mcolor != prm || ycolor != pry || kcolor != prk) {
          
          prc = ncolor;
          prm = mcolor;
          pry = ycolor;
          prk = kcolor;
          rgb = convertCMYKToRgbBytes(ncolor, mcolor, ycolor, kcolor);
        }
        img.getRaster().setDataElements(x, y, rgb);
      }
    }
    return img;
  }

  /**
   * Converts a CMYK raster to an RGB image, using the colour space of the
   * supplied ICC profile.
   * 
   * @param cmykRaster
   *          the original image raster in CMYK format
   * @param cmykProfile
   *          the ICC profile describing the CMYK data
   * @exception IOException
   *              in case of problems with the ColorSpace object.
   */
  public BufferedImage convertCmykToRgb(Raster cmykRaster, ICC_Profile cmykProfile) throws IOException {
    ICC_ColorSpace cmykColorSpace = new ICC_ColorSpace(cmykProfile);
    BufferedImage rgbImage = new BufferedImage(cmykRaster.getWidth(), cmykRaster.getHeight(), BufferedImage.TYPE_INT_RGB);
    WritableRaster rgbRaster = rgbImage.getRaster();
    ColorSpace rgbColorSpace = rgbImage.getColorModel().getColorSpace();
    ColorConvertOp cmykToRgbConverter = new ColorConvertOp(cmykColorSpace, rgbColorSpace, null);
    // ColorConvertOp maps raster to raster, so cmykRaster needs as many bands as the profile's
    // colour space has components.
    cmykToRgbConverter.filter(cmykRaster, rgbRaster);
    return rgbImage;
  }

  /**
   * The main image is scaled to the mask's size. A zero mask byte gives new
   * Color(0,0,0,0).getRGB() = 0, which is replaced by 0xffffff and turns the pixel into
   * 0x00ffffff, transparent white. Any other byte ORs in 0xFF000000, which makes the original
   * colour opaque. The alpha is changed only when the mask raster is byte-backed.
   */
  public BufferedImage getMaskedImage(BufferedImage mainImage) {
    BufferedImage maskImage = this.params.softMask.xObject.constructImage();
    BufferedImage masked = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = masked.createGraphics();
    g2.drawImage(mainImage, 0, 0, maskImage.getWidth(), maskImage.getHeight(), null);
    g2.dispose();
    DataBuffer maskedDB = masked.getRaster().getDataBuffer();
    DataBuffer mDB = maskImage.getRaster().getDataBuffer();
    if (maskedDB instanceof DataBufferInt) {
      int[] pixels = ((DataBufferInt)maskedDB).getData();
      if (mDB instanceof DataBufferByte) {
        byte[] pixelsM = ((DataBufferByte)mDB).getData();
        for (int i = 0; i < pixels.length; i++) {
          int intpixel = pixels[i];
          Color c;
          if(pixelsM[i] == 0) {
        	  c = new Color(0, 0, 0, 0);
          } else {
        	  c = new Color(0, 0, 0, 255);
          }
          int rgb = c.getRGB();
          if (rgb == 0) {
            rgb = 0xffffff;
          }
          intpixel = intpixel & 0x00ffffff;
          intpixel = intpixel | rgb;
          pixels[i] = intpixel;
        }
      }
    }
    return masked;
  }

  public BufferedImage constructImage() {
    BufferedImage ret = null;
    try {
      super.constructImage();
      ret =  this.get2BPCIndexedRGBImage();
      // Non-inline images drop their stream after decoding; the result is null whenever an
      // exception was reported.
      if(!params.inline)
        this.stream = null;
    } catch (Exception e) {
      this.params.baseDevice.sendRenderError(e);
    }
    return ret;
  }

  // blends the RGB values of the CMYK corner colours, each weighted by how
  // close the input colour lies to that corner
  private byte[] convertCMYKToRgbBytes(float c, float m, float y, float k) {
    float ic = 1 - c;
    float im = 1 - m;
    float iy = 1 - y;
    float ik = 1 - k;
    // Each corner weight is a product of c or 1-c, m or 1-m, and so on, and the 16 weights sum to
    // 1. With all inputs 0 the first weight is 1, so r, g and b are all 1. The all-ones corner has
    // no term and so adds black.
    float w = ic * im * iy * ik;
    float r = w;
    float g = w;
    float b = w;

    w = ic * im * iy * k;
    r += 0.1373f * w;
    g += 0.1216f * w;
    b += 0.1255f * w;

    w = ic * im * y * ik;
    r += w;
    g += 0.949f * w;

    w = ic * im * y * k;
    r += 0.1098f * w;
    g += 0.102f * w;

    w = ic * m * iy * ik;
    r += 0.9255f * w;
    b += 0.549f * w;

    w = ic * m * iy * k;
    r += 0.1412f * w;

    w = ic * m * y * ik;
    r += 0.9294f * w;
    g += 0.1098f * w;
    b += 0.1412f * w;

    w = ic * m * y * k;
    r += 0.1333f * w;

    w = c * im * iy * ik;
    g += 0.6784f * w;
    b += 0.9373f * w;

    w = c * im * iy * k;
    g += 0.0588f * w;
    b += 0.1412f * w;

    w = c * im * y * ik;
    g += 0.651f * w;
    b += 0.3137f * w;

    w = c * im * y * k;
    g += 0.0745f * w;

    w = c * m * iy * ik;
    r += 0.1804f * w;
    g += 0.1922f * w;
    b += 0.5725f * w;

    w = c * m * iy * k;
    b += 0.0078f * w;

    w = c * m * y * ik;
    r += 0.2118f * w;
    g += 0.2119f * w;
    b += 0.2235f * w;

    byte[] rgb = new byte[3];
    // The cast narrows a value up to 255 to a byte, so 255 is stored as -1, the same bit pattern
    // the raster reads back as unsigned.
    rgb[0] = (byte) (r * 255);
    rgb[1] = (byte) (g * 255);
    rgb[2] = (byte) (b * 255);
    return rgb;
  }

  private BufferedImage get4BPCIndexedRGBAImage() throws IOException {
    BufferedImage img = null;
    if (this.stream.streamBuffer != null) {
      ByteBuffer buf = this.stream.streamBuffer;
      // Rewinding to 0 and copying up to limit takes the whole buffer regardless of its earlier
      // position.
      buf.position(0);
      byte[] bytes = new byte[buf.limit()];
      buf.get(bytes, 0, buf.limit());
      ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes);
      ImageInputStream iis = ImageIO.createImageInputStream(imageStream);
      Iterator<?> readers = ImageIO.getImageReaders(iis);
      if ((readers != null) && readers.hasNext()) {
        ImageReader reader = (ImageReader) readers.next();
        // The reader reads forward only and skips metadata, and only the first image (index 0) is
        // read.
        reader.setInput(iis, true/* seekForwardOnly */, true/* ignoreMetaData */);
        BufferedImage bufferedImage = null;
        try {
          try {
            bufferedImage = reader.read(0);
            if (bufferedImage != null)
              img = bufferedImage;
          } catch (RuntimeException e) {
            if (bufferedImage != null)
              img = bufferedImage;
          }
          // For the colour space cases tested here, the decoded four-channel raster goes through
          // convertCMYK2RGB.
          if (this.params.colorSpace != null && (this.params.colorSpace.colorSpaceType == 3 || ((ColorSpaceDescriptor) this.params.colorSpace).colorKind == 22)) {
            WritableRaster rgbRaster = img.getRaster();
            img = this.convertCMYK2RGB(rgbRaster);
          }
          if (this.params.mask != null) {
            // Gray images are redrawn into a three-byte BGR image before getSoftMaskedImage is
            // applied.
            if(img.getType() == BufferedImage.TYPE_BYTE_GRAY){
              BufferedImage img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
              Graphics2D g = img2.createGraphics();
              g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), null);
              g.dispose();
              img = this.getSoftMaskedImage(img2);
            }else{
              img = this.getSoftMaskedImage(img);
            }
          }
        } finally {
          // The finally block closes both streams even if conversion or masking throws.
          imageStream.close();
          iis.close();
        }
      }
    }
    // When there is no stream buffer, no matching reader or no decoded image, a blank transparent
    // image of the declared size is used.
    if (img == null) {
      img = new BufferedImage(this.params.width, this.params.height, BufferedImage.TYPE_INT_ARGB);
    }
    // Both paths that follow return TYPE_INT_ARGB: this redraw, and getMaskedImage when a soft
    // mask is present.
    BufferedImage bufferedImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics g = bufferedImage.getGraphics();
    g.drawImage(img, 0, 0, null);
    g.dispose();
    img = bufferedImage;
    if (this.params.softMask != null) {
      img = this.getMaskedImage(img);
    }
    return img;
  }

}
