/*
 * Turns a PDF image stream into a BufferedImage: constructImage runs the superclass step, then
 * decodeImage reads the stream bytes with the first matching ImageIO reader, converts CMYK or
 * indexed data to RGB, applies the soft mask, copies the result into an ARGB image and, when
 * context.imageSource is set, applies a one-byte-per-pixel mask from a second decoder. The methods
 * share the inherited context and pdfImage fields, and pdfImage is dropped after rendering unless
 * context.keepImage is set. CMYK can be converted either through an ICC profile or by per-pixel
 * interpolation of fixed corner colors.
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
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

class ImageStreamDecoder extends BaseImageDecoder {

	private static final long formatVersion = 1;
	
	/**
	 * Converts from the profile's space into the sRGB space of a new TYPE_INT_RGB image of the
	 * raster's size; ColorConvertOp requires the raster's band count to match the profile's
	 * component count.
	 */
	public BufferedImage convertCmykToRgb(Raster cmykRaster, ICC_Profile cmykProfile)
			throws IOException {
		/* Create a buffered image with a default RGB color space. */
		ICC_ColorSpace cmykColorSpace = new ICC_ColorSpace(cmykProfile);
		BufferedImage rgbImage = new BufferedImage(cmykRaster.getWidth(),
				cmykRaster.getHeight(), BufferedImage.TYPE_INT_RGB);
		WritableRaster rgbRaster = rgbImage.getRaster();
		ColorSpace rgbColorSpace = rgbImage.getColorModel().getColorSpace();

		/* Create a color convert operation. */
		ColorConvertOp colorConvert = new ColorConvertOp(cmykColorSpace, rgbColorSpace, null);

		/* Convert and save the image. */
		colorConvert.filter(cmykRaster, rgbRaster);
		return rgbImage;
	}
	
	private BufferedImage renderImage() throws IOException, PdfException {
		BufferedImage img = null;
		
		img = decodeImage();
				
		return img;
	}

	/* Converts a 4-byte CMYK raster into an RGB image, pixel by pixel. */
	private BufferedImage convertCmykRaster(WritableRaster cmykRaster) {
		
		float lastCyan = 0.0f;
		float lastMagenta = 0.0f;
		float lastBlack = 0.0f;
		byte [] rgbPixel;
		byte [] cmykPixel = new byte[4];

		// Starting at -1, which no scaled component can equal, forces a color computation for the
		// first pixel.
		lastCyan = -1.0f;
		lastMagenta = -1.0f;
		float lastYellow = -1.0f;
		lastBlack = -1.0f;
		rgbPixel = new byte[3];
		
		// Size comes from context, not the raster, so the raster must cover context.width by
		// context.height pixels.
		BufferedImage rgbImg = new BufferedImage(context.width, context.height, BufferedImage.TYPE_3BYTE_BGR);
		
		for(int y = 0; y<context.height; y++)
		{
			for(int x=0; x<context.width; x++)
			{	
				// Four byte elements per pixel, each scaled to 0..1; 255 gives 1.0 and 51 gives
				// 0.2.
				cmykRaster.getDataElements(x, y, cmykPixel);
				float cyan = (float)(cmykPixel[0] & 0xFF) / 255;
				float magenta = (float)(cmykPixel[1] & 0xFF) / 255;
				float yellow = (float)(cmykPixel[2] & 0xFF) / 255;
				float black = (float)(cmykPixel[3] & 0xFF) / 255;

				// Recompute the RGB value only when the CMYK value changes.
				if((cyan != lastCyan) || (magenta != lastMagenta) || (yellow != lastYellow) || (black != lastBlack))
				{
					lastCyan = cyan;
					lastMagenta = magenta;
					lastYellow = yellow;
					lastBlack = black;
				
					rgbPixel = cmykToRgb(cyan, magenta, yellow, black);
				}
				
				rgbImg.getRaster().setDataElements(x, y, rgbPixel);
			}
		}

		return rgbImg;
	}
	
	/**
	 * Interpolates over the sixteen corners of the CMYK unit hypercube: each term weights one
	 * corner by the product of every component or its complement, the weights sum to 1, and each
	 * constant is that corner's red, green or blue fraction, with absent terms adding zero. No
	 * constant exceeds 1, so each channel stays within 0..255. For pure cyan (1,0,0,0) only the
	 * term under 'Blue' has weight 1, giving 255 times (0, 0.6784, 0.9373), which is (0, 172.99,
	 * 239.01), stored as 0, 172 and 239.
	 */
	private byte[] cmykToRgb(final float cyan, final float magenta, final float yellow, final float black)
	{
		float [] rgb = {0,0,0};
		
		// White.
		rgb[0] += (1-cyan)*(1-magenta)*(1-yellow)*(1-black); 
	    rgb[1] += (1-cyan)*(1-magenta)*(1-yellow)*(1-black); 
	    rgb[2] += (1-cyan)*(1-magenta)*(1-yellow)*(1-black); 
	     
	     // Black.
	     rgb[0] += 0.1373f*((1-cyan)*(1-magenta)*(1-yellow)*black); 
	     rgb[1] += 0.1216f*((1-cyan)*(1-magenta)*(1-yellow)*black); 
	     rgb[2] += 0.1255f*((1-cyan)*(1-magenta)*(1-yellow)*black); 

	     // Red.
	     rgb[0] += (1-cyan)*(1-magenta)*yellow*(1-black); 
	     rgb[1] += 0.9490f*((1-cyan)*(1-magenta)*yellow*(1-black)); 

	     // Red + black.
	     rgb[0] += 0.1098f*((1-cyan)*(1-magenta)*yellow*black); 
	     rgb[1] += 0.1020f*((1-cyan)*(1-magenta)*yellow*black); 

	     // Green.
	     rgb[0] += 0.9255f*((1-cyan)*magenta*(1-yellow)*(1-black));
	     rgb[2] += 0.5490f*((1-cyan)*magenta*(1-yellow)*(1-black)); 

	     // Green + black
	     rgb[0] += 0.1412f*((1-cyan)*magenta*(1-yellow)*black); 

	     // Green + red
	     rgb[0] += 0.9294f*((1-cyan)*magenta*yellow*(1-black)); 
	     rgb[1] += 0.1098f*((1-cyan)*magenta*yellow*(1-black)); 
	     rgb[2] += 0.1412f*((1-cyan)*magenta*yellow*(1-black)); 

	     // Green + red + black
	     rgb[0] += 0.1333f*((1-cyan)*magenta*yellow*black); 

	     // Blue
	     rgb[1] += 0.6784f*(cyan*(1-magenta)*(1-yellow)*(1-black)); 
	     rgb[2] += 0.9373f*(cyan*(1-magenta)*(1-yellow)*(1-black)); 

	     // Blue + black
	     rgb[1] += 0.0588f*(cyan*(1-magenta)*(1-yellow)*black); 
	     rgb[2] += 0.1412f*(cyan*(1-magenta)*(1-yellow)*black); 

	     // Blue + red
	     rgb[1] += 0.6510f*(cyan*(1-magenta)*yellow*(1-black)); 
	     rgb[2] += 0.3137f*(cyan*(1-magenta)*yellow*(1-black)); 

	     // Blue + red + black
	     rgb[1] += 0.0745f*(cyan*(1-magenta)*yellow*black); 

	     // Blue + green
	     rgb[0] += 0.1804f*(cyan*magenta*(1-yellow)*(1-black)); 
	     rgb[1] += 0.1922f*(cyan*magenta*(1-yellow)*(1-black)); 
	     rgb[2] += 0.5725f*(cyan*magenta*(1-yellow)*(1-black)); 

	     // Blue + green + black
	     rgb[2] += 0.0078f*(cyan*magenta*(1-yellow)*black); 

	     // Blue + green + red
	     rgb[0] += 0.2118f*(cyan*magenta*yellow*(1-black)); 
	     rgb[1] += 0.2119f*(cyan*magenta*yellow*(1-black)); 
	     rgb[2] += 0.2235f*(cyan*magenta*yellow*(1-black));

	     // The casts truncate, and a float narrows through int, so 255.0 becomes byte -1, whose
	     // bits are 0xFF.
	     rgb[0] = 255 * rgb[0];
	     rgb[1] = 255 * rgb[1];
	     rgb[2] = 255 * rgb[2];

	     byte[] rgbPixel = new byte[3];
	     rgbPixel[0] = (byte)rgb[0];
	     rgbPixel[1] = (byte)rgb[1];
	     rgbPixel[2] = (byte)rgb[2];
	     
	     return rgbPixel;
	}
	
	/**
	 * Any exception is reported through context.baseDevice.sendRenderError and null is returned;
	 * pdfImage is released only after a successful render.
	 */
	public BufferedImage constructImage() {
		BufferedImage p = null;
		try {
			super.constructImage();
			
			p = renderImage();
			
			if (!context.keepImage) {		
				pdfImage = null;
			}
		}
		catch (Exception e)	{
			context.baseDevice.sendRenderError(e);
		}
		return p;
	}

	protected BufferedImage convertCMYK2RGB(WritableRaster cmykImg) {
		return convertCmykRaster(cmykImg);
	}

	/**
	 * Decodes the mask through context.imageSource.decoder and scales bufImage onto a transparent
	 * ARGB image of the mask's size; mask bytes are then read by pixel index, so one byte per
	 * pixel is needed. If the buffers are not int and byte backed, the scaled image comes back
	 * unmasked.
	 */
	public BufferedImage getMaskedImage(BufferedImage bufImage)
	{
		BufferedImage img;
		BufferedImage temp;

		BufferedImage raw;

		Color c;

		img = context.imageSource.decoder.constructImage();

		temp = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D gr = temp.createGraphics();
		gr.drawImage(bufImage, 0, 0, img.getWidth(), img.getHeight(), null);
		gr.dispose();

		raw = temp;

		DataBuffer dest = raw.getRaster().getDataBuffer();
		DataBuffer mask = img.getRaster().getDataBuffer();

		if(dest instanceof DataBufferInt)
		{
			int[] destPixels = ((DataBufferInt)dest).getData();

			if(mask instanceof DataBufferByte)
			{
				byte [] maskValues = ((DataBufferByte)mask).getData();

				for(int i = 0; i<destPixels.length; i++)
				{
					int pixel = destPixels[i];

					byte alpha = maskValues[i];

					if(alpha == 0) // transparent
						c = new Color(0,0,0,0);
					else // opaque
						c = new Color(0,0,0,255);

					// Color(0,0,0,0).getRGB() is 0, which becomes 0x00FFFFFF, so the pixel turns
					// transparent white; Color(0,0,0,255).getRGB() is 0xFF000000, so the pixel
					// keeps its color at full alpha, e.g. 0x00123456 becomes 0xFF123456.
					int alphaValue = c.getRGB();

					if(alphaValue == 0)
						alphaValue = 0x00ffffff;
	
					pixel &= 0x00ffffff;

					pixel |= alphaValue;
				
					destPixels[i] = pixel;
				}
			}
		}

		return raw;
	}

	ImageStreamDecoder(PdfImage img) {
		super(img);
	}

	/**
	 * Copies the stream buffer from position 0 to its limit and tries only the first ImageIO
	 * reader on image 0. With no buffer or no reader, a transparent ARGB image of context size is
	 * used, and every image returned is TYPE_INT_ARGB.
	 */
	private BufferedImage decodeImage() throws IOException {
		BufferedImage img = null;
		BufferedImage tempImg = null;

		if (pdfImage.streamBuffer != null) {
			pdfImage.streamBuffer.position(0);
			byte[] imageBytes =  new byte[pdfImage.streamBuffer.limit()];
			pdfImage.streamBuffer.get(imageBytes, 0, pdfImage.streamBuffer.limit());
			ByteArrayInputStream iStream = new ByteArrayInputStream(imageBytes);
			ImageInputStream iis = null;

			iis = ImageIO.createImageInputStream(iStream);

			Iterator j = ImageIO.getImageReaders(iis);

			ImageReader imageReader = null;

			if ((j != null) && (j.hasNext())) {
				imageReader = (ImageReader) j.next();

				imageReader.setInput(iis, true, true);
				
				try {
					try {
						// A RuntimeException from read is swallowed, leaving img null.
						if ((tempImg = imageReader.read(0)) != null) {
							img = tempImg;
						}
					}
					catch (RuntimeException r) {
						if (tempImg != null) {
							img = tempImg;
						}
					}

					if (context.image != null) {
						// Flag 3 alone selects CMYK conversion; the cast to ColorSpace2 runs only
						// when the flag is not 3.
						if (context.image.flag == 3 
								|| ((ColorSpace2) context.image).colorState == 22) {
							img=convertCMYK2RGB((WritableRaster) img.getRaster());
						}
						else if (context.image.flag == 23 && ((ColorSpace2) context.image).colorState == 21) {
							
							WritableRaster raster = img.getRaster();
							DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
							byte[] indexedBytes = dataBuffer.getData();
							// getAltImageBytes must give three bytes, R, G, B, per pixel; with
							// width 2, the pixel at column 1, row 1 reads bytes 9 to 11.
							byte[] rgbBytes = context.image.getAltImageBytes(indexedBytes);
							//Create an image from rgbBytes
							img = new BufferedImage(context.width, context.height, BufferedImage.TYPE_3BYTE_BGR);
							int p = 0;
							for (int row = 0; row < context.height; row++) {
								for(int col = 0; col < context.width; col++) {
									int r = rgbBytes[p] & 0xFF;
									int g = rgbBytes[p + 1] & 0xFF;
									int b = rgbBytes[p + 2] & 0xFF;
									int[] pixelRGB = {r, g, b};
									img.getRaster().setPixel(col, row, pixelRGB);
									p=p+3;
								}
							}
						}
					}

					if (context.mask != null) {
						if (img.getType() == BufferedImage.TYPE_BYTE_GRAY) {
							/* A gray image is copied into a 3-byte BGR image before the soft mask is applied. */
							tempImg = new BufferedImage(img.getWidth(),
										img.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
						Graphics2D gr = tempImg.createGraphics();
						gr.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), null);
						gr.dispose();
						img = getSoftMaskedImage(tempImg);
						}
						else {
							img = getSoftMaskedImage(img);
						}
					}
				}
				finally {
					iStream.close();
					iis.close();
				}
			}
		}

		if (img == null) {
			// A new TYPE_INT_ARGB image has all pixels zero, so it is fully transparent.
			img = new BufferedImage(context.width, context.height,
					BufferedImage.TYPE_INT_ARGB);
		}
		
		/* Copy the image into an ARGB image of the same size. */
		BufferedImage temp = new BufferedImage(img.getWidth() + 0,
				img.getHeight() + 0, BufferedImage.TYPE_INT_ARGB);
		Graphics gr = temp.getGraphics();
		gr.drawImage(img, 0, 0, null);
		gr.dispose();
		img = temp;
		
		if (context.imageSource != null) {		
			img = getMaskedImage(img);		
		}		
		
		return img;
	}
}
