/*
 * Decodes an embedded image stream into an ARGB BufferedImage. constructImage runs the superclass
 * step, then loadStreamImage copies imageStream's buffer, reads its first image with the first
 * ImageIO reader, and rebuilds CMYK rasters as RGB pixel by pixel when imageInfo.outline flags
 * them. It then applies the soft mask, normalises the result to TYPE_INT_ARGB and applies the
 * pen's mask. Shared state comes from imageStream and imageInfo; failures are reported to
 * imageInfo.baseDevice rather than thrown.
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

class CmykImage extends DrawableCommand {

	private static final long SERIAL_VERSION = 1L;

	/**
	 * Converts through the ICC profile's colour space into the RGB space of a new TYPE_INT_RGB
	 * image. The raster's band count must match the profile's component count, since
	 * ColorConvertOp.filter on rasters maps band for band.
	 */
	public BufferedImage convertCmykToRgb(Raster rs, ICC_Profile profile)
			throws IOException {
		ICC_ColorSpace profileCs = new ICC_ColorSpace(profile);
		BufferedImage convertedImg = new BufferedImage(rs.getWidth(),
				rs.getHeight(), BufferedImage.TYPE_INT_RGB);
		WritableRaster raster = convertedImg.getRaster();

		ColorSpace targetCs = convertedImg.getColorModel().getColorSpace();
		ColorConvertOp op = new ColorConvertOp(profileCs, targetCs, null);
		op.filter(rs, raster);

		return convertedImg;
	}

	private BufferedImage loadStreamImage() throws IOException {

		BufferedImage img = null;

		if (imageStream.streamBuffer != null) {

			ByteBuffer buf = imageStream.streamBuffer;
			// Resetting the position makes the copy start at byte 0 whatever earlier reads left
			// behind, so the whole content up to limit is taken.
			buf.position(0);
			byte[] imageFile = new byte[buf.limit()];
			buf.get(imageFile, 0, buf.limit());

			ByteArrayInputStream input = new ByteArrayInputStream(imageFile);
			ImageInputStream iis = ImageIO.createImageInputStream(input);
			Iterator readers = ImageIO.getImageReaders(iis);

			if (readers != null && readers.hasNext()) {
				ImageReader imageReader = (ImageReader) readers.next();
				// The reader is set to seek forward only and ignore metadata, and only image index
				// 0 is read.
				imageReader.setInput(iis, true, true);
				BufferedImage bufImg = null;
				try {
					try {
						bufImg = imageReader.read(0);
						if (bufImg != null) {
							img = bufImg;
						}

					} catch (RuntimeException e) {

						if (bufImg != null) {
							img = bufImg;
						}
					}

					// Rasters flagged by these outline colour-space fields are treated as four
					// 8-bit CMYK bands and replaced by the blended BGR image from convertCMYK2RGB.
					if (imageInfo.outline != null
							&& (imageInfo.outline.colorSpaceType == 3 || imageInfo.outline.colorSpaceId == 22)) {
						img = convertCMYK2RGB(img.getRaster());
					}

					if (imageInfo.softMask != null) {
						// Greyscale results are first drawn into a 3-byte BGR image of the same
						// size before the soft mask is applied; other image types go to
						// getSoftMaskedImage unchanged.
						if (img.getType() == BufferedImage.TYPE_BYTE_GRAY) {
							BufferedImage bufImage = new BufferedImage(
									img.getWidth(), img.getHeight(),
									BufferedImage.TYPE_3BYTE_BGR);
							Graphics2D g2d = bufImage.createGraphics();
							g2d.drawImage(img, 0, 0, img.getWidth(),
									img.getHeight(), null);
							g2d.dispose();
							img = getSoftMaskedImage(bufImage);
						} else {
							img = getSoftMaskedImage(img);
						}
					}
				} finally {
					// Runs even when conversion or masking throws, so both streams are closed on
					// every path through the reader branch.
					input.close();
					iis.close();
				}
			}
		}

		// Reached when there is no stream buffer, no reader or a null read; a fully transparent
		// image of brush by height stands in.
		if (img == null) {
			img = new BufferedImage(imageInfo.brush, imageInfo.height,
					BufferedImage.TYPE_INT_ARGB);
		}

		// Every path is redrawn into TYPE_INT_ARGB, which gives getMaskedImage an int-backed
		// buffer to edit.
		BufferedImage biRGB = new BufferedImage(img.getWidth(), img.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = biRGB.getGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();

		if (imageInfo.pen != null) {
			biRGB = getMaskedImage(biRGB);
		}
		return biRGB;
	}

	/**
	 * Scales bufImage to the mask's size, then sets each pixel's alpha from the mask byte at the
	 * same index: zero makes it transparent, anything else opaque. If either buffer is not of the
	 * expected type, the scaled image is returned unmasked.
	 */
	public BufferedImage getMaskedImage(BufferedImage bufImage) {

		BufferedImage grayScaleImage = imageInfo.pen.maskImage.constructImage();

		BufferedImage argbImg = new BufferedImage(grayScaleImage.getWidth(),
				grayScaleImage.getHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = (Graphics2D) argbImg.createGraphics();
		g2d.drawImage(bufImage, 0, 0, grayScaleImage.getWidth(),
				grayScaleImage.getHeight(), null);
		g2d.dispose();

		DataBuffer dbArgb = argbImg.getRaster().getDataBuffer();
		DataBuffer dbGray = grayScaleImage.getRaster().getDataBuffer();

		if (dbArgb instanceof DataBufferInt) {
			Color c = null;
			int pixelargb = 0;
			final int[] bgraPixels = ((DataBufferInt) dbArgb).getData();

			if (dbGray instanceof DataBufferByte) {
				final byte[] maskGray = ((DataBufferByte) dbGray).getData();
				for (int i = 0; i < bgraPixels.length; i++) {
					pixelargb = bgraPixels[i];
					if (maskGray[i] == 0) {
						c = new Color(0, 0, 0, 0);
					} else {
						c = new Color(0, 0, 0, 255);
					}
					// Example: pixel 0xFF336699 with mask 0 gives Color.getRGB() of 0, so the
					// result is 0x00FFFFFF; with a nonzero mask getRGB() is 0xFF000000 and the
					// result is 0xFF336699.
					pixelargb = (pixelargb & 0x00ffffff) | (c.getRGB() == 0 ? 0x00ffffff
							: c.getRGB());
					bgraPixels[i] = pixelargb;
				}
			}
		}
		return argbImg;
	}

	// Blends the colours of the corners of the CMYK cube, weighted by the
	// position of the sample in it.
	private byte[] cmykToRgbSample(float c, float m, float y, float k) {

		// Each product below is the weight of one corner of the cube; the 16 weights sum to 1, and
		// the all-ones corner is left out, so it adds nothing.
		float c1 = 1.0f - c;
		float m1 = 1.0f - m;
		float y1 = 1.0f - y;
		float k1 = 1.0f - k;

		// Example: c=m=y=k=0 gives weight 1 here and 0 everywhere else, so r=g=b=1 and the sample
		// becomes 255, 255, 255.
		float x = c1 * m1 * y1 * k1;
		float r = x;
		float g = x;
		float b = x;

		x = c1 * m1 * y1 * k;
		r += 0.1373f * x;
		g += 0.1216f * x;
		b += 0.1255f * x;

		x = c1 * m1 * y * k1;
		r += x;
		g += 0.9490f * x;

		x = c1 * m1 * y * k;
		r += 0.1098f * x;
		g += 0.1020f * x;

		x = c1 * m * y1 * k1;
		r += 0.9255f * x;
		b += 0.5490f * x;

		x = c1 * m * y1 * k;
		r += 0.1412f * x;

		x = c1 * m * y * k1;
		r += 0.9294f * x;
		g += 0.1098f * x;
		b += 0.1412f * x;

		x = c1 * m * y * k;
		r += 0.1333f * x;

		x = c * m1 * y1 * k1;
		g += 0.6784f * x;
		b += 0.9373f * x;

		x = c * m1 * y1 * k;
		g += 0.0588f * x;
		b += 0.1412f * x;

		x = c * m1 * y * k1;
		g += 0.6510f * x;
		b += 0.3137f * x;

		x = c * m1 * y * k;
		g += 0.0745f * x;

		x = c * m * y1 * k1;
		r += 0.1804f * x;
		g += 0.1922f * x;
		b += 0.5725f * x;

		x = c * m * y1 * k;
		b += 0.0078f * x;

		x = c * m * y * k1;
		r += 0.2118f * x;
		g += 0.2119f * x;
		b += 0.2235f * x;

		r = r * 255;
		g = g * 255;
		b = b * 255;

		// The cast drops the fraction; 255 becomes byte -1, whose bits read back as 255 from the
		// byte raster.
		return (new byte[] { (byte) r, (byte) g, (byte) b });
	}

	CmykImage(ImageStreamDecoder i) {
		super(i);
	}

	/**
	 * Any exception is passed to sendRenderError and null is returned. After decoding, the stream
	 * reference is dropped unless keepStream is set.
	 */
	public BufferedImage constructImage() {
		BufferedImage bufImage = null;
		try {
			super.constructImage();
			bufImage = decodeImage();
			if (!imageInfo.keepStream) {
				imageStream = null;
			}
		} catch (Exception e) {
			imageInfo.baseDevice.sendRenderError(e);
		}
		return bufImage;
	}

	protected BufferedImage convertCMYK2RGB(WritableRaster raster) {
		return convertCmykRaster(raster);
	}

	private BufferedImage decodeImage() throws IOException, PdfException {
		return loadStreamImage();
	}

	/**
	 * Walks imageInfo.brush by height pixels, not the raster's own size, reading four bytes per
	 * pixel and scaling each to 0..1; for example, byte 0x80 gives 128/255, about 0.502.
	 */
	private BufferedImage convertCmykRaster(WritableRaster raster) {
		byte[] cmykArr = new byte[4];
		byte[] rgbArr = new byte[3];
		// Starting at -1 forces a blend for the first pixel, because scaled values are never
		// negative.
		float c = -1, m = -1, y = -1, k = -1;
		BufferedImage img = new BufferedImage(imageInfo.brush, imageInfo.height,
				BufferedImage.TYPE_3BYTE_BGR);
		for (int y1 = 0; y1 < imageInfo.height; y1++) {
			for (int x = 0; x < imageInfo.brush; x++) {
				raster.getDataElements(x, y1, cmykArr);

				float newcyan = ((int) cmykArr[0] & 0xFF) / 255f;
				float newmagenta = ((int) cmykArr[1] & 0xFF) / 255f;
				float newyellow = ((int) cmykArr[2] & 0xFF) / 255f;
				float newblack = ((int) cmykArr[3] & 0xFF) / 255f;

				// Only a change of sample triggers a new blend, so runs of identical pixels reuse
				// the cached rgbArr.
				if (c != newcyan || m != newmagenta || y != newyellow
						|| k != newblack) {
					c = newcyan;
					m = newmagenta;
					y = newyellow;
					k = newblack;
					rgbArr = cmykToRgbSample(c, m, y, k);
				}
				// The three bytes are in the raster's band order R, G, B, matching what
				// cmykToRgbSample returns.
				img.getRaster().setDataElements(x, y1, rgbArr);

			}
		}
		return img;

	}
}
