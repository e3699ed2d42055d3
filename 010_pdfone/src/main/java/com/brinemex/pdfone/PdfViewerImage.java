/*
 * Holds one image's attributes, loads its stream data on demand and turns indexed, CMYK or DeviceN
 * samples into a java.awt BufferedImage, which render paints and constructImage returns. The
 * constructor copies the attributes into fields. render and constructImage each call decode, which
 * calls resolveStream to fetch and filter the stream and then sets decodable for a subclass to act
 * on. The conversion helpers read that stream, or a buffer or raster passed in. convertRaster and
 * convertBuffer store their result in the image field, while toBufferedImage returns its result
 * without storing it. The helpers share the width field, which toBufferedImage may widen, and
 * softMask.data, which most soft-mask paths rewind to 0 and then read one alpha byte per pixel in
 * row order.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

class PdfViewerImage extends RenderCommand implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The decoded result. render draws it only when it is non-null, and decode reports the stream
	 * as decodable only while it is still null, so a built image is not requested again.
	 */
	BufferedImage image;
	/**
	 * Pixel columns. toBufferedImage may overwrite this with a wider, padded row length for 4-bit
	 * data, and every later conversion then uses the new value.
	 */
	int width;
	int height;
	int bitsPerComponent;
	private boolean unusedFlag;
	boolean isInterpolated = false;
	Color matteColor = null;
	/**
	 * Supplies isDeviceN, colorantNames, lookup, componentCount, maxIndex and baseType, which
	 * together choose the conversion path below.
	 */
	PdfViewerColorspace colorspace;
	/**
	 * When set, each resolveStream call resolves this reference again through the document reader
	 * and filters the result, instead of using the embedded stream.
	 */
	private PdfIndirectReference streamReference;
	double[] decodeArray;
	int sampleCount = 1;
	private static float maxComponent = 255.0f;
	/**
	 * Its data buffer supplies one alpha byte per written pixel, in row-major order, starting from
	 * wherever the path last positioned it.
	 */
	PdfViewerImageSoftMask softMask;
	PdfViewerImageMask stencilMask;
	/**
	 * The filter list handed to PdfBaseDevice.applyFilters.
	 */
	private int[] streamIds = null;
	/**
	 * Makes the embedded stream pass through applyFilters at most once, however many times decode
	 * runs.
	 */
	private boolean streamLoaded = false;
	PdfBaseDevice processor = null;
	/** The attributes the image was made from. */
	PdfViewerImageAttributues attributes;
	/** Set by decode when there is stream data to decode. */
	boolean decodable;
	/** Whether the stream data is kept once the image is decoded. */
	boolean keepStream;
	PdfStream stream;
	boolean hasStream;
	/**
	 * When false, resolveStream does nothing, so stream stays as the constructor left it.
	 */
	boolean isEnabled = true;

	/**
	 * Copies the attributes into fields. stream is taken only when hasStream is set; otherwise it
	 * stays null unless resolveStream later resolves a reference.
	 */
	PdfViewerImage(PdfViewerImageAttributues attributes){
		this.attributes = attributes;
		processor = attributes.processor;
		this.width = attributes.width;
		this.height = attributes.height;
		this.bitsPerComponent = attributes.bitsPerComponent;
		this.streamIds = attributes.filters;
		this.hasStream = attributes.hasStream;
		if(hasStream){
			stream = attributes.stream;
		}
		streamReference = attributes.reference;
		colorspace = attributes.colorSpace;
		stencilMask = attributes.mask;
		softMask = attributes.softMask;
		isInterpolated = attributes.imageMask;
		matteColor = attributes.fillColor;
		decodeArray = attributes.decode;
		sampleCount = attributes.colorTransform;
	}

	/**
	 * Loads the stream data, with its general filters applied; decodable then tells the
	 * subclass whether there is data to turn into the image.
	 */
	void decode() throws PdfException, IOException {
		resolveStream();
		// Example: on a first call with a loaded stream and no image, this gives true. Once a
		// subclass has stored image, later calls give false.
		decodable = stream != null && image == null;
	}

	/**
	 * Draws the image into the unit square of the current transform, whose y axis points down
	 * (the device flips every y), so its first row is at the top.
	 */
	protected void render(Graphics2D g2d, PageRenderer renderer) {
		try {
			// A decode failure is only reported. Drawing still goes ahead with whatever image
			// already exists, so an image from an earlier successful decode still shows.
			decode();
		} catch (Exception e) {
			renderer.reportError(e);
		}
		if (image != null) {
			g2d.drawImage(image, 0, -1, 1, 1, null);
		}
	}

	/** The decoded image, for the image element of the element extraction; a failure goes to the device. */
	public BufferedImage constructImage() {
		try {
			// The result is null when neither decoding nor a subclass has stored an image yet.
			decode();
		} catch (Exception e) {
			processor.sendRenderError(e);
		}
		return image;
	}

	/**
	 * Takes one of two sources. A reference is resolved and filtered anew on every call, while an
	 * embedded stream is filtered on the first call only. A disabled image does neither.
	 */
	void resolveStream() throws PdfException, IOException{
		if(isEnabled){
			if(streamReference != null){
				// The cast assumes the reference resolves to a PdfStream. Anything else throws
				// ClassCastException, which render and constructImage catch and report like any
				// other failure.
				stream = (PdfStream)processor.document.reader.resolve(streamReference);
				PdfBaseDevice.applyFilters(streamIds, stream);
				return;
			}
			if(hasStream && !streamLoaded){
				streamLoaded = true;
				PdfBaseDevice.applyFilters(streamIds, stream);
			}
		}
	}

	/**
	 * Builds image from CMYK samples, sized by the width and height fields: RGB when there is no
	 * soft mask, or RGB plus alpha from the mask when there is one. For a DeviceN color space it
	 * reads the raster's backing DataBufferByte array directly; otherwise it reads four one-byte
	 * data elements per pixel, so the raster must have four byte bands.
	 */
	protected final void convertRaster(WritableRaster sourceRaster) {
		byte[] pixel = new byte[4];
		byte[] pixel3 = new byte[3];
		byte[] rgba = null;

		float c1LastValue = -1;
		float y1LastValue = -1;
		float m1LastValue = -1;
		float k1LastValue = -1;
		float c = 0;
		float m = 0;
		float y1 = 0;
		float k = 0;

		boolean isNChannel = false;

		boolean isCyanChannel = false;
		boolean isMagentaChannel = false;
		boolean isYellowChannel = false;
		boolean isBlackChannel = false;

		// Records which of the four process colorants the DeviceN name list contains. Names are
		// matched exactly and case-sensitively, and any other name is ignored.
		if(colorspace.isDeviceN){
			isNChannel = true;
			for(int i = 0; i<colorspace.colorantNames.size(); i++){
				if(colorspace.colorantNames.get(i).equals("Cyan")){
					isCyanChannel = true;
				}
				else if(colorspace.colorantNames.get(i).equals("Magenta")){
					isMagentaChannel = true;
				}
				else if(colorspace.colorantNames.get(i).equals("Yellow")){
					isYellowChannel = true;
				}
				else if (colorspace.colorantNames.get(i).equals("Black")){
					isBlackChannel = true;
				}
			}
		}

		// Colorants that are not read from the data keep these starting values: no cyan, magenta
		// or yellow, and full black.
		if(isNChannel){
			c = 0;
			m = 0;
			y1 = 0;
			k = 1.0f;
			if(softMask != null){
				image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				softMask.data.position(0);
				rgba = new byte[4];
				byte[] source = null;
				source = ((DataBufferByte)sourceRaster.getDataBuffer()).getData();
				int bytePosition = 0;
				try{
					for (int j = 0; j < height; j++){
						for(int i = 0; i < width; i++){
							// Only the first flag that is set in this chain reads a byte. Each
							// pixel therefore advances bytePosition by one, or by zero when no
							// flag is set.
							if(isCyanChannel){
								c = (source[bytePosition] & 0xff) /255f;
								bytePosition++;
							}
							else if(isMagentaChannel){
								m = (source[bytePosition] & 0xff) /255f;
								bytePosition++;
							}
							else if(isYellowChannel){
								y1 = (source[bytePosition] & 0xff) /255f;
								bytePosition++;
							}
							else if(isBlackChannel){
								k = (source[bytePosition] & 0xff) /255f;
								bytePosition++;
							}
							if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
								rgba = cmykToRgbBytes(c,m,y1,k);
								System.arraycopy(rgba, 0, pixel, 0, 3);
							}
							// A soft mask shorter than width times height throws
							// BufferUnderflowException here. The catch then returns, leaving the
							// remaining pixels at zero, which in TYPE_4BYTE_ABGR means fully
							// transparent.
							pixel[3] = softMask.data.get();
							image.getRaster().setDataElements(i,j, pixel);
						}
					}
				}catch(BufferUnderflowException ex){
					return;
				}
			}else{
				image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
				byte[] source = null;
				int bytePosition = 0;
				byte[] rgb = new byte[3];
				source = ((DataBufferByte)sourceRaster.getDataBuffer()).getData();
				for (int j = 0; j < height; j++){
					for(int i = 0; i < width; i++){
						if(isCyanChannel){
							c = (source[bytePosition] & 0xff) /255f;
							bytePosition++;
						}
						else if(isMagentaChannel){
							m = (source[bytePosition] & 0xff) /255f;
							bytePosition++;
						}
						else if(isYellowChannel){
							y1 = (source[bytePosition] & 0xff) /255f;
							bytePosition++;
						}
						else if(isBlackChannel){
							k = (source[bytePosition] & 0xff) /255f;
							bytePosition++;
						}
						if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
							rgb = cmykToRgbBytes(c,m,y1,k);
						}
						// The array is in red, green, blue order; setDataElements maps it onto the
						// image's bands even though the storage is BGR.
						image.getRaster().setDataElements(i, j, rgb);
					}
				}
			}
		}
		else{
			if(softMask != null){
				image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				softMask.data.position(0);
				rgba = new byte[4];

				for (int j = 0; j < height; j++){
					for(int i = 0; i < width; i++){
						// The same four-byte array first holds C, M, Y, K and is then reused as
						// the output pixel. Its first three bytes are overwritten with R, G, B and
						// its fourth with alpha.
						sourceRaster.getDataElements(i,j, pixel);
						// Convert the CMYK sample to RGB
						c = (pixel[0] & 0xff) /255f;
						m = (pixel[1] & 0xff) /255f;
						y1 = (pixel[2] & 0xff) /255f;
						k = (pixel[3] & 0xff) /255f;
						if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
							rgba = cmykToRgbBytes(c,m,y1,k);
							System.arraycopy(rgba, 0, pixel, 0, 3);
						}
						// Alpha comes from the mask in the same row-major order in which the
						// pixels are visited.
						pixel[3] = softMask.data.get();
						image.getRaster().setDataElements(i,j, pixel);
					}
				}
			}else{
				image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
				for (int j = 0; j < height; j++){
					for(int i = 0; i < width; i++){
						sourceRaster.getDataElements(i,j, pixel);
						// Convert the CMYK sample to RGB
						c = (pixel[0] & 0xff) /255f;
						m = (pixel[1] & 0xff) /255f;
						y1 = (pixel[2] & 0xff) /255f;
						k = (pixel[3] & 0xff) /255f;
						// Conversion runs only when the CMYK value differs from the previous
						// pixel's, so a run of equal pixels reuses pixel3. The starting value of
						// -1 never equals a sample, which lies between 0 and 1, so the first pixel
						// always converts.
						if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
							c1LastValue = c;
							m1LastValue = m;
							y1LastValue = y1;
							k1LastValue = k;
							pixel3 = cmykToRgbBytes(c,m,y1,k);
						}
						image.getRaster().setDataElements(i,j, pixel3);
					}
				}
			}
		}
	}

	/**
	 * Does the same conversion as convertRaster, but takes the image size as parameters and reads
	 * samples by absolute index from data, so data's own position is neither used nor moved. It
	 * needs imageWidth times imageLength bytes, times four outside DeviceN. A shorter buffer makes
	 * data.get throw IndexOutOfBoundsException.
	 */
	protected final void convertBuffer(ByteBuffer data, int imageWidth, int imageLength) {
		byte[] pixel = new byte[4];

		float c1LastValue = -1;
		float y1LastValue = -1;
		float m1LastValue = -1;
		float k1LastValue = -1;
		float c = 0;
		float m = 0;
		float y1 = 0;
		float k = 0;

		boolean isNChannel = false;

		boolean isCyanChannel = false;
		boolean isMagentaChannel = false;
		boolean isYellowChannel = false;
		boolean isBlackChannel = false;

		if(colorspace.isDeviceN){
			isNChannel = true;
			for(int i = 0; i<colorspace.colorantNames.size(); i++){
				if(colorspace.colorantNames.get(i).equals("Cyan")){
					isCyanChannel = true;
				}
				else if(colorspace.colorantNames.get(i).equals("Magenta")){
					isMagentaChannel = true;
				}
				else if(colorspace.colorantNames.get(i).equals("Yellow")){
					isYellowChannel = true;
				}
				else if(colorspace.colorantNames.get(i).equals("Black")){
					isBlackChannel = true;
				}
			}
		}

		if(isNChannel){
			c = 0;
			m = 0;
			y1 = 0;
			k = 1.0f;
			// The soft-mask path needs the mask to carry data. Otherwise the image is built
			// opaque.
			if(softMask != null && softMask.data != null){
				image = new BufferedImage(imageWidth, imageLength, BufferedImage.TYPE_4BYTE_ABGR);
				softMask.data.position(0);
				byte[] rgba = new byte[4];
				int bytePosition = 0;
				for (int j = 0; j < imageLength; j++){
					for(int i = 0; i < imageWidth; i++){
						if(isCyanChannel){
							c = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						else if(isMagentaChannel){
							m = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						else if(isYellowChannel){
							y1 = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						else if(isBlackChannel){
							k = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						// Caches the last CMYK value, so cmykToRgbBytes runs only when the colour
						// changes from one pixel to the next.
						if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
							rgba = cmykToRgbBytes(c,m,y1,k);
							System.arraycopy(rgba, 0, pixel, 0, 3);
							c1LastValue = c;
							m1LastValue = m;
							y1LastValue = y1;
							k1LastValue = k;
						}
						// A mask with fewer than imageWidth times imageLength bytes throws
						// BufferUnderflowException here, and it propagates to the caller.
						pixel[3] = softMask.data.get();
						image.getRaster().setDataElements(i,j, pixel);
					}
				}
			}else{
				image = new BufferedImage(imageWidth, imageLength, BufferedImage.TYPE_3BYTE_BGR);
				int bytePosition = 0;
				byte[] rgb = new byte[3];
				// Convert the CMYK samples to RGB
				for (int j = 0; j < imageLength; j++){
					for(int i = 0; i < imageWidth; i++){
						if(isCyanChannel){
							c = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						else if(isMagentaChannel){
							m = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						else if(isYellowChannel){
							y1 = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						else if(isBlackChannel){
							k = (data.get(bytePosition) & 0xff) /255f;
							bytePosition++;
						}
						if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
							rgb = cmykToRgbBytes(c,m,y1,k);
							c1LastValue = c;
							m1LastValue = m;
							y1LastValue = y1;
							k1LastValue = k;
						}
						image.getRaster().setDataElements(i, j, rgb);
					}
				}
			}

		}
		else{
			if(softMask != null && softMask.data != null){
				image = new BufferedImage(imageWidth, imageLength, BufferedImage.TYPE_4BYTE_ABGR);
				softMask.data.position(0);
				int bytePosition = 0;
				byte[] rgba = new byte[4];

				for (int j = 0; j < imageLength; j++){
					for(int i = 0; i < imageWidth; i++){
						// Reads four consecutive bytes per pixel as C, M, Y, K. Example: the bytes
						// 0, 0, 0, 255 give k = 1, which converts to roughly 35, 31, 32.
						c = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						m = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						y1 = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						k = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
							rgba = cmykToRgbBytes(c,m,y1,k);
							System.arraycopy(rgba, 0, pixel, 0, 3);
							c1LastValue = c;
							m1LastValue = m;
							y1LastValue = y1;
							k1LastValue = k;
						}
						pixel[3] = softMask.data.get();
						image.getRaster().setDataElements(i,j, pixel);
					}
				}
			}else{
				image = new BufferedImage(imageWidth, imageLength, BufferedImage.TYPE_3BYTE_BGR);
				int bytePosition = 0;
				byte[] rgb = new byte[3];
				// Convert the CMYK samples to RGB
				for (int j = 0; j < imageLength; j++){
					for(int i = 0; i < imageWidth; i++){
						c = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						m = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						y1 = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						k = (data.get(bytePosition) & 0xff) /255f;
						bytePosition++;
						if(c != c1LastValue || m != m1LastValue || y1 != y1LastValue || k != k1LastValue){
							rgb = cmykToRgbBytes(c,m,y1,k);
							c1LastValue = c;
							m1LastValue = m;
							y1LastValue = y1;
							k1LastValue = k;
						}
						image.getRaster().setDataElements(i, j, rgb);
					}
				}
			}
		}
	}

	/**
	 * Interpolates between sixteen fixed corner colours, one for each combination of inks fully on
	 * or off. Each corner is weighted by the product, over the four inks, of the ink's amount or
	 * its complement. Example: c = m = y = k = 0 gives the all-off corner a weight of 1 and every
	 * other corner 0, so red, green and blue are all 1. The sums are not clamped before the byte
	 * cast.
	 */
	private static byte[] cmykToRgbBytes(float c, float m, float y, float k){
		float cyan = 1f - c;
		float magenta = 1f - m;
		float yellow = 1f - y;
		float black = 1f - k;
		// Weighted sum over the sixteen combinations of inks
		float white = cyan * magenta * yellow * black;
		float red = white;
		float green = white;
		float blue = white;
		float weight = cyan * magenta * yellow * k;
		red += 0.1373f * weight;
		green += 0.1216f * weight;
		blue += 0.1255f * weight;
		weight = cyan * magenta * y * black;
		red += weight;
		green += 0.949f * weight;
		weight = cyan * magenta * y * k;
		red += 0.1098f * weight;
		green += 0.102f * weight;
		weight = cyan * m * yellow * black;
		red += 0.9255f * weight;
		blue += 0.549f * weight;
		// Some corners add to only one channel, so their weight is computed inline.
		red += 0.1412f * (cyan * m * yellow * k);
		weight = cyan * m * y * black;
		red += 0.9294f * weight;
		green += 0.1098f * weight;
		blue += 0.1412f * weight;
		red += 0.1333f * (cyan * m * y * k);
		weight = c * magenta * yellow * black;
		green += 0.6784f * weight;
		blue += 0.9373f * weight;
		weight = c * magenta * yellow * k;
		green += 0.0588f * weight;
		blue += 0.1412f * weight;
		weight = c * magenta * y * black;
		green += 0.651f * weight;
		blue += 0.3137f * weight;
		green += 0.0745f * (c * magenta * y * k);
		weight = c * m * yellow * black;
		red += 0.1804f * weight;
		green += 0.1922f * weight;
		blue += 0.5725f * weight;
		blue += 0.0078f * (c * m * yellow * k);
		weight = c * m * y * black;
		red += 0.2118f * weight;
		green += 0.2119f * weight;
		blue += 0.2235f * weight;
		// The cast keeps the low eight bits, so 255 becomes -1 as a signed byte but reads back as
		// 0xff in a raster.
		byte[] rgbBytes = new byte[]{(byte)(red*255) , (byte)(green*255) , (byte)(blue*255)};
		return rgbBytes;
	}

	/**
	 * Uses the same corner table in double precision, clamps each channel to 0..1 and scales it to
	 * an int from 0 to 255. The (int) cast truncates: black alone gives a red of 0.1373 times 255,
	 * which becomes 35.
	 */
	protected final int[] cmykToRgbInts(float c, float m, float y,	float k){
		int[] rgbInts = null;
		float[] rgb = new float[3];
		double cyan = 1f - c;
		double magenta = 1f - m;
		double yellow = 1f - y;
		double black = 1f - k;
		// Weighted sum over the sixteen combinations of inks
		double white = cyan * magenta * yellow * black;
		double red = white;
		double green = white;
		double blue = white;
		double weight = cyan * magenta * yellow * k;
		red += weight * 0.1373;
		green += weight * 0.1216;
		blue += weight * 0.1255;
		weight = cyan * magenta * y * black;
		red += weight;
		green += weight * 0.949;
		weight = cyan * magenta * y * k;
		red += weight * 0.1098;
		green += weight * 0.102;
		weight = cyan * m * yellow * black;
		red += weight * 0.9255;
		blue += weight * 0.549;
		red += cyan * m * yellow * k * 0.1412;
		weight = cyan * m * y * black;
		red += weight * 0.9294;
		green += weight * 0.1098;
		blue += weight * 0.1412;
		red += cyan * m * y * k * 0.1333;
		weight = c * magenta * yellow * black;
		green += weight * 0.6784;
		blue += weight * 0.9373;
		weight = c * magenta * yellow * k;
		green += weight * 0.0588;
		blue += weight * 0.1412;
		weight = c * magenta * y * black;
		green += weight * 0.651;
		blue += weight * 0.3137;
		green += c * magenta * y * k * 0.0745;
		weight = c * m * yellow * black;
		red += weight * 0.1804;
		green += weight * 0.1922;
		blue += weight * 0.5725;
		blue += c * m * yellow * k * 0.0078;
		weight = c * m * y * black;
		red += weight * 0.2118;
		green += weight * 0.2119;
		blue += weight * 0.2235;
		rgb[0] = clamp01f(red);
		rgb[1] = clamp01f(green);
		rgb[2] = clamp01f(blue);
		rgbInts = new int[]{(int)(rgb[0]*255) , (int)(rgb[1]*255) , (int)(rgb[2]*255)};
		return rgbInts;
	}

	/**
	 * Maps values below 0 to 0 and values above 1 to 1. NaN fails both comparisons and passes
	 * through as NaN.
	 */
	private static float clamp01f(double w){
		return w < 0.0 ? 0.0f : w > 1.0 ? 1.0f : (float)w;
	}

	/**
	 * Builds an image from indexed samples through colorspace.lookup and returns it without
	 * storing it in image. It handles 1, 4 and 8 bits per component; any other depth returns null.
	 * Each path starts reading the stream buffer at position 0.
	 */
	protected final BufferedImage toBufferedImage(){
		BufferedImage bitmap = null;

		if(bitsPerComponent == 1){
			bitmap = createOneBitImage();
		}
		else if(bitsPerComponent == 4){
			ByteBuffer data4 = stream.streamBuffer;
			data4.position(0);
			ByteBuffer lookuptable = colorspace.lookup.streamBuffer;

			int imgWidth = width;
			int imgHeight = height;
			byte[] unpackedData = null;
			int pixelWidth = imgWidth;
			int padByte = 2;

			// Widen the row until it matches the amount of packed data
			if(width*height < (data4.limit() << 1)){
				while (!((pixelWidth*imgHeight/2) == data4.limit()) && (pixelWidth*imgHeight < (data4.limit() << 1))){
					pixelWidth = width + width%padByte;
					padByte+=2;
				}
			}
			// The padded width is adopted only when it still fits the unpacked data. This
			// overwrites the width field itself.
			if((pixelWidth*imgHeight) <= (data4.limit() << 1)){
				width = pixelWidth;
				imgWidth = pixelWidth;
			}
			int[] bitPixels = null;
			if(softMask == null){
				unpackedData = new byte[data4.limit() << 1];
				int pos = 0;
				for (int index = 0; index < data4.limit(); index++) {
					//Get the unsigned digit value instead of signed byte value.
					int temp = data4.get(index) & 0xff;
					byte valueLeft =(byte) ((temp & 0xf0) >> 4);
					byte valueRight = (byte) (temp & 0x0f);
					unpackedData[pos] = valueLeft;
					pos++;
					unpackedData[pos] = valueRight;
					pos++;
				}
				DataBuffer dbImage = new DataBufferByte(unpackedData, unpackedData.length);
				// One byte per pixel with a row stride of imgWidth, so the raster reads the first
				// imgWidth times imgHeight unpacked indices.
				SampleModel sample = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, imgWidth, imgHeight, 1, imgWidth, new int[]{0} );
				WritableRaster raster = Raster.createWritableRaster(sample, dbImage, null);
				lookuptable.position(0);
				byte[] lookupTableBytes = new byte[lookuptable.limit()];
				lookuptable.get(lookupTableBytes, 0, lookupTableBytes.length);
				// The entry count is the table length divided by componentCount. With hasAlpha
				// false, the model reads the table as consecutive red, green, blue bytes.
				IndexColorModel colorModel = new IndexColorModel(4, lookupTableBytes.length / colorspace.componentCount, lookupTableBytes, 0, false);
				BufferedImage img = new BufferedImage(colorModel, raster, false, null);

				return img;
			}else{
				bitPixels = new int[4];
				bitmap = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
				// With a soft mask, pixels are written one at a time so that each one can get its
				// own alpha.
				return unpackFourBitPixels(data4, lookuptable, bitmap, bitPixels);
			}
		}
		else if(bitsPerComponent == 8){
			ByteBuffer data8 = stream.streamBuffer;
			data8.position(0);
			ByteBuffer lookuptable = colorspace.lookup.streamBuffer;
			lookuptable.position(0);
			byte[] pixel = new byte[colorspace.componentCount];
			int imgWidth = width;
			int imgHeight = height;

			// Each sample is an index clamped to maxIndex, and its table entry becomes the grey
			// value. The loops stop when the data runs out, leaving the later pixels at 0.
			if(colorspace.componentCount == 1){ // Greyscale
				BufferedImage img = null;
				img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
				for (int y = 0; y < imgHeight && data8.position() < data8.limit(); y++) {
					for (int x = 0; x < imgWidth && data8.position() < data8.limit(); x++) {
						byte value = data8.get();
						int range = value & 0xff;
						if(range < 0){
							range = 0;
						}
						else if(range > colorspace.maxIndex){
							range = colorspace.maxIndex;
						}
						// Example: with componentCount 1 and maxIndex 3, the sample 7 is clamped
						// to 3 and reads table byte 3.
						lookuptable.position(range * colorspace.componentCount);
						lookuptable.get( pixel, 0, colorspace.componentCount);
						img.getRaster().setDataElements(x, y, pixel);
					}
				}
				return img;
			}
			else if(softMask != null){
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				softMask.data.position(0);
				byte[] rgba = new byte[4];

				for (int j = 0; j < height && data8.position() < data8.limit(); j++){
					for(int i = 0; i < width && data8.position() < data8.limit(); i++){
						byte value = data8.get();
						int range = value & 0xff;
						if(range < 0){
							range = 0;
						}
						else if(range > colorspace.maxIndex){
							range = colorspace.maxIndex;
						}
						lookuptable.position(range * colorspace.componentCount);
						lookuptable.get(rgba, 0, colorspace.componentCount);
						// Once the mask runs out, rgba[3] keeps the alpha of the last masked
						// pixel, or 0 if the mask was empty.
						if(softMask.data.position() < softMask.data.limit()){
							rgba[3] = softMask.data.get();
							image.getRaster().setDataElements(i,j, rgba);
						}
						image.getRaster().setDataElements(i,j, rgba);
					}
				}
				return image;
			}
			else if((lookuptable.limit()) <= 756){
				BufferedImage bufImage = null;
				byte[] bytes = new byte[width * height];
				// Copies the smaller of width times height and the data length. Index bytes beyond
				// the data stay 0.
				if(bytes.length < data8.limit()){
					data8.get(bytes, 0, bytes.length);
				}
				else{
					data8.get(bytes, 0, data8.limit());
				}
				DataBuffer dbImage = new DataBufferByte(bytes, bytes.length);
				SampleModel sample = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, imgWidth, imgHeight, 1, imgWidth, new int[]{0} );
				WritableRaster raster = Raster.createWritableRaster(sample, dbImage, null);

				//Get the contents of lookUpTable as array of bytes
				byte[] lookupTableBytes = new byte[lookuptable.limit()];
				lookuptable.get(lookupTableBytes);
				IndexColorModel colorModel = new IndexColorModel(8, lookupTableBytes.length/colorspace.componentCount, lookupTableBytes, 0, false);
				bufImage = new BufferedImage(colorModel, raster,false,null);
				return bufImage;
			}else{
				// For the remaining case, each pixel is looked up into a BGR image. When the data
				// runs out, BufferUnderflowException ends the loops and the unfilled pixels stay
				// black.
				bitmap = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_3BYTE_BGR);
				try{
					for (int y = 0; y < imgHeight; y++) {
						for (int x = 0; x < imgWidth; x++) {
							//Get the unsigned digit value instead of signed byte value.
							byte value = data8.get();
							int range = value & 0xff;
							if(range < 0){
								range = 0;
							}
							else if(range > colorspace.maxIndex){
								range = colorspace.maxIndex;
							}
							lookuptable.position(range * colorspace.componentCount);
							lookuptable.get( pixel, 0 , colorspace.componentCount);
							bitmap.getRaster().setDataElements(x, y, pixel);
						}
					}
				}catch(BufferUnderflowException ex){
				}
				return bitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Builds a two-colour image from 1-bit samples and the first two palette entries. The entry
	 * size follows baseType: 4 reads one byte per entry and repeats it into all three channels, 5
	 * reads three bytes, and 6 reads four bytes that cmykToRgbInts converts.
	 */
	private BufferedImage createOneBitImage(){

		BufferedImage bitmap = null;
		ByteBuffer data1 = stream.streamBuffer;
		data1.position(0);
		ByteBuffer paletteBuffer = colorspace.lookup.getBuffer();
		byte[] paletteBytes = new byte[paletteBuffer.limit()];
		paletteBuffer.position(0);
		paletteBuffer.get(paletteBytes, 0, paletteBuffer.limit());
		byte[] colorBytes0 = null;
		byte[] colorBytes1 = null;
 		if(colorspace.baseType == 4) {
			if(softMask != null){
				bitmap = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				colorBytes0 = new byte[4];
				colorBytes0[0] = paletteBytes[0];
				colorBytes0[1] = paletteBytes[0];
				colorBytes0[2] = paletteBytes[0];
				// These are alpha placeholders. The mask loop overwrites byte 3 of both entries
				// for every pixel.
				colorBytes0[3] = (byte)255;
				colorBytes1 = new byte[4];
				colorBytes1[0] = paletteBytes[1];
				colorBytes1[1] = paletteBytes[1];
				colorBytes1[2] = paletteBytes[1];
				colorBytes1[3] = 0;
			}
			else{
				colorBytes0 = new byte[]{paletteBytes[0], paletteBytes[0], paletteBytes[0]};
				colorBytes1 = new byte[]{paletteBytes[1], paletteBytes[1], paletteBytes[1]};
			}
		}
		else if(colorspace.baseType == 5) {
			if(softMask != null){
				bitmap = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				colorBytes0 = new byte[4];
				colorBytes0[0] = paletteBytes[0];
				colorBytes0[1] = paletteBytes[1];
				colorBytes0[2] = paletteBytes[2];
				colorBytes0[3] = (byte)255;
				colorBytes1 = new byte[4];
				colorBytes1[0] = paletteBytes[3];
				colorBytes1[1] = paletteBytes[4];
				colorBytes1[2] = paletteBytes[5];
				colorBytes1[3] = 0;
			}
			else{
				bitmap = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
				colorBytes0 = new byte[3];
				colorBytes0[0] = paletteBytes[0];
				colorBytes0[1] = paletteBytes[1];
				colorBytes0[2] = paletteBytes[2];
				colorBytes1 = new byte[3];
				colorBytes1[0] = paletteBytes[3];
				colorBytes1[1] = paletteBytes[4];
				colorBytes1[2] = paletteBytes[5];
			}
		}
		else if(colorspace.baseType == 6) {
			if(softMask != null){
				bitmap = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				softMask.data.position(0);
				colorBytes0 = new byte[4];
				int[] colorInts0 = cmykToRgbInts((paletteBytes[0] & 0xff) / 255f, (paletteBytes[1] & 0xff) / 255f, (paletteBytes[2] & 0xff) / 255f, (paletteBytes[3] & 0xff) / 255f);
				colorBytes0[0] = (byte)colorInts0[0];
				colorBytes0[1] = (byte)colorInts0[1];
				colorBytes0[2] = (byte)colorInts0[2];
				colorBytes0[3] = (byte)255;
				colorBytes1 = new byte[4];
				int[] colorInts1 = cmykToRgbInts((paletteBytes[4] & 0xff) / 255f, (paletteBytes[5] & 0xff) / 255f, (paletteBytes[6] & 0xff) / 255f, (paletteBytes[7] & 0xff) / 255f);
				colorBytes1[0] = (byte)colorInts1[0];
				colorBytes1[1] = (byte)colorInts1[1];
				colorBytes1[2] = (byte)colorInts1[2];
				colorBytes1[3] = 0;
			}
			else{
				colorBytes0 = new byte[3];
				int[] colorInts0 = cmykToRgbInts((paletteBytes[0] & 0xff) / 255f, (paletteBytes[1] & 0xff) / 255f, (paletteBytes[2] & 0xff) / 255f, (paletteBytes[3] & 0xff) / 255f);
				colorBytes0[0] = (byte)colorInts0[0];
				colorBytes0[1] = (byte)colorInts0[1];
				colorBytes0[2] = (byte)colorInts0[2];
				int[] colorInts1 = cmykToRgbInts((paletteBytes[4] & 0xff) / 255f, (paletteBytes[5] & 0xff) / 255f, (paletteBytes[6] & 0xff) / 255f, (paletteBytes[7] & 0xff) / 255f);
				colorBytes1 = new byte[3];
				colorBytes1[0] = (byte)colorInts1[0];
				colorBytes1[1] = (byte)colorInts1[1];
				colorBytes1[2] = (byte)colorInts1[2];
			}
		}

		if(softMask != null){
			softMask.data.position(0);
			WritableRaster alphaRaster = bitmap.getRaster();
			int value = 0;
			// Each row starts on a fresh data byte, so bits left over after the last column of a
			// row are skipped.
			for(int index = 0; index < height && data1.position() < data1.limit(); index++){
				int j = 0;
				while(j<width && data1.position() < data1.limit()){
					value = data1.get() & 0xff;
					int[] bitValues = new int[8];
					bitValues[0] = (value & 128) >> 7;
					bitValues[1] = (value & 64) >> 6;
					bitValues[2] = (value & 32) >> 5;
					bitValues[3] = (value & 16) >> 4;
					bitValues[4] = (value & 8) >> 3;
					bitValues[5] = (value & 4) >> 2;
					bitValues[6] = (value & 2) >> 1;
					bitValues[7] = (value & 1);
					for(int x = 0; x<8; x++){
						byte alpha = softMask.data.get();
						colorBytes0[3] = alpha;
						colorBytes1[3] = alpha;
						if(j >= width){
							break;
						}
						// Bit 0 selects the first palette entry and bit 1 the second.
						if(bitValues[x] == 0){
							alphaRaster.setDataElements(j, index, colorBytes0);
						}
						else{
							alphaRaster.setDataElements(j, index, colorBytes1);
						}
						j++;
					}
				}
			}
		}
		else{
			// Holds one byte per pixel, each 0 or 1. If the data underflows, the later entries
			// stay 0 and those pixels take the first palette colour.
			byte[] colorIndices = new byte[width * height];
			data1.position(0);
			int i = 0;
			int row = 0;
			try {
				for(row = 0; row< height; row++) {
					int col = 0;
					while ((col<width) && ((i) < ((width) * (height)))) {
						int data = data1.get() & 0xff;
						int mask = 128;
						int idx = 7;
						// Unpack the bits of one byte, most significant first
						while (idx >= 0) {
							// Reaching the width partway through a byte resets col and drops that
							// byte's remaining bits, so each row of indices begins on a new data
							// byte. Example: with width 10, bytes 0 and 1 fill row 0, and the last
							// six bits of byte 1 go unused.
							if (col >= width) {
								col = 0;
								break;
							}
							colorIndices[i] = (byte)((data & mask)>>idx);
							mask /= 2;
							idx--;
							i++;
							col++;
						}
					}
				}
			}
			catch (BufferUnderflowException ex) {
			}
			DataBuffer dbImage = new DataBufferByte(colorIndices, colorIndices.length);
			// The mask 0xff takes the whole byte as the pixel's index.
			SampleModel sample = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, width, new int[]{0xff});
			WritableRaster raster = Raster.createWritableRaster(sample, dbImage, null);
			byte[] colorTable = new byte[colorBytes0.length+colorBytes1.length];
			System.arraycopy(colorBytes0, 0, colorTable, 0, colorBytes0.length);
			System.arraycopy(colorBytes1, 0, colorTable, colorBytes0.length, colorBytes1.length);
			// A 1-bit model with two entries; the table holds the two colours back to back, with
			// no alpha.
			IndexColorModel colorModel = new IndexColorModel(1, 2, colorTable, 0, false);
			bitmap = new BufferedImage(colorModel, raster, false, null);
		}
		return bitmap;
	}

	/**
	 * Expands each 8-bit index into its four-byte table entry at offset index times 4, so index 3
	 * reads bytes 12 to 15. It then converts the resulting CMYK buffer using the width and height
	 * fields. Indices are not clamped, so the table must hold four bytes for every index that
	 * occurs.
	 */
	protected final void decodeIndexedRgba(){
		ByteBuffer data8 = stream.streamBuffer;
		data8.position(0);
		ByteBuffer lookuptable = colorspace.lookup.streamBuffer;
		lookuptable.position(0);
		byte[] data = new byte[data8.limit() << 2];
		int index = 0;
		for (int i = 0; i < data8.limit(); i++) {
			byte value = data8.get();
			int range = value & 0xff;
			lookuptable.position(range << 2);
			lookuptable.get(data, index, 4);
			index+=4;
		}
		convertBuffer(ByteBuffer.wrap(data, 0, data.length), width, height);
	}

	/**
	 * Writes one ARGB pixel per nibble, high nibble first, looking up three bytes at offset index
	 * times 3 and taking alpha from the next mask byte. Pixels run on across rows without byte
	 * alignment: with width 3, the low nibble of byte 1 becomes pixel (0, 1). Writing stops once
	 * every row is filled.
	 */
	private BufferedImage unpackFourBitPixels(ByteBuffer data, ByteBuffer lookupTable, BufferedImage bitmap, int[] bitPixels){

		int row = 0, col = 0;
		WritableRaster alphaRaster = bitmap.getRaster();
		softMask.data.position(0);

		for (int index = 0; index < data.limit(); index++) {
			//Get the unsigned digit value instead of signed byte value.
			int range1 = data.get() & 0xff;
			//Get the upper 4 bits
			int range2 = (range1 & 0xf0) >> 4;
			//Get the lower 4 bits
			range1 = range1 & 0x0f;

			//Get the actual color value for each of the unpacked pixel range
			for (int bit = 1; bit <= 2; bit++) {
				int range = 0;
				if (bit == 1) {
					range = range2;
				} else {
					range = range1;
				}
				if (col >= width) {
					row++;
					if (row >= height) {
						break;
					}
					col = 0;
				}
				lookupTable.position(range*3);
				byte[] resultLookUp = new byte[3];
				lookupTable.get(resultLookUp, 0 , 3);
				if (col<width && row<height){
					bitPixels[0] = resultLookUp[0] & 0xff;
					bitPixels[1] = resultLookUp[1] & 0xff;
					bitPixels[2] = resultLookUp[2] & 0xff;
					bitPixels[3] = softMask.data.get() & 0xff;
					alphaRaster.setPixel(col, row, bitPixels);
				}
				if (row>=height){
					break;
				}
				col++;
			}
		}
		// Writes the raster back into the same image; the bitmap returned is the one that was
		// passed in.
		bitmap.setData(alphaRaster);
	return bitmap;
	}
}
