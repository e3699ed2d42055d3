/*
 * Turns JPEG-compressed bytes held in stream.streamBuffer into the image field, choosing a decode
 * route from the colour-space type codes in attributes. The routes are an ImageIO read, the
 * com.sun JPEG codec with optional soft-mask alpha, a fixed-point YCCK-to-RGB conversion, and
 * raw-raster decoding fed through attributes.applyColorTransform and then either written directly
 * or handed to convertBuffer. Each route copies the whole buffer from position 0, so earlier reads
 * of the buffer do not matter. The stream must still be set when decodeByColorSpace runs. The
 * routes share the width, height, decodeArray and softMask fields.
 */
package com.brinemex.pdfone;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGDecodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Represents an image object.
 */

class PdfViewerImageTypeDCT extends PdfViewerImage {
	
	private static final long serialVersion = 1L;

	/**
	 * These are fixed-point YCbCr factors. Each coefficient is the floating factor used in
	 * applyYcbcrWithAlpha times 2^16: for example, 1.402 × 65536 ≈ 91881 for Cr to red and 1.772 ×
	 * 65536 ≈ 116130 for Cb to blue. Results are shifted right by precisionBits to undo the
	 * scaling.
	 */
	private static final int precisionBits = 16;
	private static final int cbBlueCoeff = 116130;
	private static final int crGreenCoeff = -46802;
	private static final int cbGreenCoeff = -22553;
	private static final int crRedCoeff = 91881;
	/**
	 * This is just under half of 2^16. It is added before the right shift so the fixed-point
	 * result rounds to nearest instead of truncating.
	 */
	private static short roundingBias = 32767;

	/** The colour transform flag of the Adobe marker, when the data has one. */
	private int transformFlag;
	
	PdfViewerImageTypeDCT(PdfViewerImageAttributues attributes) {
		super(attributes);
	}
	
	/**
	 * Decodes the source only when the base class asks for it, and drops the source afterwards
	 * unless keepStream is set.
	 */
	final void decode() throws PdfException, IOException {
		super.decode();
		if (decodable) {
			decodeByColorSpace();
			// The stream is cleared only after decodeByColorSpace, because every decode route
			// reads stream.streamBuffer.
			if (keepStream == false)
				stream = null;
		}
	}
	
	/**
	 * Picks a decode path from attributes.colorSpace.type, and for types 23, 25 and 24 also from
	 * attributes.colorSpace.alternateType; unlisted codes leave image unset.
	 */
	private void decodeByColorSpace() throws IOException, PdfException {
		// Types 23 and 25 share one nested switch on alternateType, while 24 has its own, in which
		// alternates 9 and 22 both go to decodeYcck.
		switch (attributes.colorSpace.type) {
		case 0:
		case 2:
		case 11:
		case 17:
			decodeJpegWithAlpha();
			break;
		case 1:
		case 12:
		case 16:
			decodeWithImageIO();
			break;
		case 3:
			decodeYcck();
			break;
		case 23:
		case 25:
			switch (attributes.colorSpace.alternateType) {
			case 7:
			case 12:
			case 13:
			case 18:
			case 20:
			{
				// On the gray route, applyColorTransform's result is written as width*height bytes
				// into a one-band gray image, so it must hold at least one byte per pixel.
				JPEGImageDecoder jpegDecoder = createJpegDecoder();
				jpegDecoder.getInputStream().available();
				WritableRaster readRasterRGB = (WritableRaster) jpegDecoder.decodeAsRaster();
				byte[] samples = ((DataBufferByte) readRasterRGB.getDataBuffer()).getData();
				byte[] transformbuffer = null;
				transformbuffer = attributes.applyColorTransform(samples);
				image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
				image.getRaster().setDataElements(0, 0, width, height, transformbuffer);
			}
				break;
			case 8:
			case 11:
			case 14:
			case 19:
			case 21:
			{
				JPEGImageDecoder jpegDecoder = createJpegDecoder();
				jpegDecoder.getInputStream().available();
				WritableRaster readRasterCMYK = (WritableRaster) jpegDecoder.decodeAsRaster();
				byte[] samples = ((DataBufferByte) readRasterCMYK.getDataBuffer()).getData();
				byte[] newsamples = samples.clone();
				if (decodeArray != null) {
					// Each (dmin, dmax) pair maps one component. After ++i, (i - 1) / 2 is the
					// pair's component index and decodeArray.length / 2 is the component count, so
					// j visits that component in every interleaved pixel. With dmin 0, dmax 1,
					// bitsPerComponent 8 and a sample of 128, dval = 128 / 256 = 0.5 and the
					// stored byte is (byte) 127.5 = 127.
					for (int i = 0; i + 1 < decodeArray.length; ++i) {
						double dmin = decodeArray[i];
						double dmax = decodeArray[++i];
						for (int j = (i - 1) / 2; j < samples.length; j += decodeArray.length / 2) {
							int val = samples[j] & 0xff;
							double dval = dmin + (val * (dmax - dmin)) / Math.pow(2, bitsPerComponent);
							newsamples[j] = (byte) (dval * 255.0d);
						}
						// After the first pair, samples and newsamples are the same array; each
						// pair writes only its own component, so later pairs read original values.
						samples = newsamples;
					}
				}
				byte[] transformbuffer = null;
				transformbuffer = attributes.applyColorTransform(samples);
				image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
				// k walks the transformed buffer three bytes per pixel in row order, so that
				// buffer must hold 3*width*height bytes.
				int k = 0;
				for (int i = 0; i < height; ++i)
					for (int j = 0; j < width; ++j) {
						int r = transformbuffer[k] & 0xff;
						int g = transformbuffer[k + 1] & 0xff;
						int b = transformbuffer[k + 2] & 0xff;
						int rgb[] = { r, g, b };
						image.getRaster().setPixel(j, i, rgb);
						k = k + 3;
					}
			}
				break;
			case 9:
			case 10:
			case 15:
			case 22:
			{
				JPEGImageDecoder jpegDecoder = createJpegDecoder();
				WritableRaster decodedRaster = (WritableRaster) jpegDecoder.decodeAsRaster();
				byte[] decodedData = ((DataBufferByte) decodedRaster.getDataBuffer()).getData();
				byte[] transformedData = null;
				// When attributes.transformed is set, the colour transform is skipped and the raw
				// decoded bytes go straight to convertBuffer.
				if (!attributes.transformed) {
					transformedData = attributes.applyColorTransform(decodedData);
					convertBuffer(ByteBuffer.wrap(transformedData, 0, transformedData.length), width, height);
				} else
					convertBuffer(ByteBuffer.wrap(decodedData, 0, decodedData.length), width, height);
				break;
			}
			default:
				break;
			}
			break;
		case 24:
			switch (attributes.colorSpace.alternateType) {
			case 7:
			case 20:
				decodeWithImageIO();
				break;
			case 8:
			case 21:
				decodeJpegWithAlpha();
				break;
			case 9:
				decodeYcck();
				break;
			case 22:
				decodeYcck();
				break;
			default:
				break;
			}
				
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies the buffer from position 0 to its limit into a byte array and returns a codec decoder
	 * over it, or null when streamBuffer is null. Closing a ByteArrayInputStream has no effect, so
	 * the decoder can still read after the close.
	 */
	private JPEGImageDecoder createJpegDecoder() throws IOException {
		JPEGImageDecoder decoder = null;
		if(stream.streamBuffer != null) {
			stream.streamBuffer.position(0);
			byte[] byteArray = new byte[stream.streamBuffer.limit()];
			stream.streamBuffer.get(byteArray, 0, stream.streamBuffer.limit());
			ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
			decoder = JPEGCodec.createJPEGDecoder(bais);
			bais.close();
		}
		return decoder;
	}
	
	/**
	 * Returns true only when the first Adobe marker segment has at least 12 bytes, so that index
	 * 11, which callers read as the transform flag, exists.
	 */
	private static boolean hasTransformFlag(byte[][] markerData) {
		return markerData != null && markerData.length > 0
				&& markerData[0] != null && markerData[0].length > 11;
	}
	
	/**
	 * Does the same whole-buffer copy as createJpegDecoder but returns the open stream itself, or
	 * null when there is no buffer. Each call makes an independent copy.
	 */
	private InputStream getBufferStream(){		
		ByteArrayInputStream bais = null;
		if(stream.streamBuffer != null) {
			stream.streamBuffer.position(0);
			byte[] byteArray = new byte[stream.streamBuffer.limit()];
			stream.streamBuffer.get(byteArray, 0, stream.streamBuffer.limit());
			bais = new ByteArrayInputStream(byteArray);
		}
		return bais;
	}
	
	/**
	 * Soft-mask compositing runs only when imageData is null and softMask is present; otherwise
	 * the JPEG is decoded as a plain image.
	 */
	private void decodeJpegWithAlpha() throws IOException{
		boolean alphaCompositingRequired = false;
		if (image == null && softMask != null)
			alphaCompositingRequired = true;
		if (alphaCompositingRequired) {
			JPEGImageDecoder jpegDecoder = createJpegDecoder();
			WritableRaster wr = (WritableRaster)jpegDecoder.decodeAsRaster();
			JPEGDecodeParam jpegDecodeParam = jpegDecoder.getJPEGDecodeParam();
			// Three-channel data with no Adobe marker or a nonzero Adobe transform flag is YCbCr
			// and is converted by hand with the alpha applied.
			if (jpegDecodeParam.getEncodedColorID() == JPEGDecodeParam.COLOR_ID_YCbCr) {
				if (!jpegDecodeParam.getMarker(238)) {
					applyYcbcrWithAlpha(wr, width, height, true);
					return;
				}
				if (jpegDecodeParam.getMarker(238)) { // Adobe marker
					byte[][] markerData = jpegDecodeParam.getMarkerData(238);
					if(hasTransformFlag(markerData) && markerData[0][11] != 0) { // transform flag
						applyYcbcrWithAlpha(wr, width, height, true);
						return;
					}
				}
			}
			// This point is reached for non-YCbCr data or for Adobe data with transform flag 0.
			// The raster's first three bands are copied unchanged and the mask values fill band 3,
			// the alpha band of TYPE_4BYTE_ABGR, which needs at least width*height mask values.
			int[] imageSamples = null;
			int arraySize = softMask.data.limit();
			imageSamples = new int[arraySize];
			for (int i = 0; i < softMask.data.limit(); i++)
				imageSamples[i] = softMask.data.get(i);
			image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
			// Each color channel is filled from the matching band of the decoded raster.
			int samples0[] = wr.getSamples(0, 0, width, height, 0, (int[]) null);
			int samples1[] = wr.getSamples(0, 0, width, height, 1, (int[]) null);
			int samples2[] = wr.getSamples(0, 0, width, height, 2, (int[]) null);
			image.getRaster().setSamples(0, 0, width, height, 0, samples0);
			image.getRaster().setSamples(0, 0, width, height, 1, samples1);
			image.getRaster().setSamples(0, 0, width, height, 2, samples2);
			image.getRaster().setSamples(0, 0, width, height, 3, imageSamples);
			return;
		}
		InputStream bais ;
		// The ImageIO stream is created before decoding so it stays unread for the fallback below;
		// the codec decoder reads its own separate copy.
		if((bais = getBufferStream()) != null){
			JPEGImageDecoder jpegDecoder = createJpegDecoder();
			image = jpegDecoder.decodeAsBufferedImage();
			JPEGDecodeParam jpegDecodeParam = jpegDecoder.getJPEGDecodeParam();
			if(jpegDecodeParam.getMarker(238)){ //Adobe marker			
				byte[][] markerdata = jpegDecodeParam.getMarkerData(238);
				if(hasTransformFlag(markerdata)){
					transformFlag = markerdata[0][11]; // transform flag
					// For YCbCr data whose Adobe transform flag is 0, the codec result is
					// discarded and the same bytes are read again by ImageIO. transformFlag keeps
					// the flag byte whenever an Adobe marker is long enough to hold it.
					if(jpegDecodeParam.getEncodedColorID() == JPEGDecodeParam.COLOR_ID_YCbCr && transformFlag==0){
						image = null;
						image = ImageIO.read(bais);
					}
				}
			}
		}
	}
	
	/**
	 * Leaves image unchanged when streamBuffer is null. ImageIO.read returns null when no
	 * registered reader accepts the bytes.
	 */
	private void decodeWithImageIO() throws IOException{
		InputStream bais;
		if((bais = getBufferStream()) != null)
			image = ImageIO.read(bais);
	}
	
	/**
	 * The manual conversion runs only for YCCK-encoded data whose Adobe transform flag is nonzero.
	 * Every other case, including a missing Adobe marker, ends in convertRaster with the raster,
	 * which may have been inverted.
	 */
	private void decodeYcck() throws IOException{
		JPEGImageDecoder jpegDecoder = createJpegDecoder();
		WritableRaster wr = (WritableRaster)jpegDecoder.decodeAsRaster();
		// A Decode array of [1 0 1 0 1 0 1 0] (Adobe's inverted CMYK) inverts the samples first.
		if (decodeArray != null && decodeArray.length == 8 && decodeArray[0] == 1 && decodeArray[1] == 0
				&& decodeArray[2] == 1 && decodeArray[3] == 0 && decodeArray[4] == 1 && decodeArray[5] == 0
				&& decodeArray[6] == 1 && decodeArray[7] == 0) {
			byte[] samples = ((DataBufferByte) wr.getDataBuffer()).getData();
			// Inverts in place inside the raster's own buffer, so both the manual conversion and
			// convertRaster see the inverted bytes; for example, 0x10 becomes 0xEF.
			for (int i = 0; i < samples.length; i++)
				samples[i] = (byte) (0xFF - samples[i]);
		}
		JPEGDecodeParam jpegDecodeParam = jpegDecoder.getJPEGDecodeParam();
		if (jpegDecoder.getJPEGDecodeParam().getEncodedColorID()==JPEGDecodeParam.COLOR_ID_YCCK) {
			if(jpegDecodeParam.getMarker(238)){ //Adobe marker				
				byte[][] markerdata = jpegDecodeParam.getMarkerData(238);
				if(hasTransformFlag(markerdata) && markerdata[0][11]!=0){
					// A lastY of -1 never equals a Y of 0..255, so the first pixel is always
					// converted. Afterwards, a pixel equal to the previous one in scan order
					// reuses rgbValues unchanged.
					int lastY = -1, lastCb = -1, lastCr = -1, lastK = -1;
					byte rgbValues[] = { 0, 0, 0};
					byte[] pixel = new byte[wr.getNumDataElements()];
					image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
					for (int i = 0; i < height; i++) {
						for (int j = 0; j < width; j++) {
							int y = 0, cb = 0, cr = 0, k = 0;
							wr.getDataElements(j, i, pixel);
							y = pixel[0] & 0xFF;
							cb = (pixel[1] & 0xFF) - 128;
							cr = (pixel[2] & 0xFF) - 128;
							k = pixel[3] & 0xFF;
							if (lastY != y || lastCb != cb || lastCr != cr || lastK != k) {
								lastY = y;
								lastCb = cb;
								lastCr = cr;
								lastK = k;
								// Each channel is computed in fixed point and subtracted from 255
								// to give a 0..1 value. For example, y 128 and a Cr byte of 178
								// (cr 50) give (8388608 + 4594050 + 32767) >> 16 = 198, so r = 57
								// / 255 ≈ 0.224.
								float r = (255.0F - (((y << precisionBits) + cr * crRedCoeff + roundingBias) >> precisionBits)) / 255.0F;
								float g = (255.0F - (((y << precisionBits) + cb * cbGreenCoeff + cr * crGreenCoeff + roundingBias) >> precisionBits)) / 255.0F;
								float b = (255.0F - (((y << precisionBits) + cb * cbBlueCoeff + roundingBias) >> precisionBits)) / 255.0F;
								
								// The K byte is scaled to 0..1 and passed with the three values to
								// cmykToRgbInts, whose first three ints are stored as bytes.
								int[] rvalues = cmykToRgbInts(r, g, b, k / 255.0F);
								rgbValues[0] = (byte)rvalues[0];
								rgbValues[1] = (byte)rvalues[1];
								rgbValues[2] = (byte)rvalues[2];
							}
							image.getRaster().setDataElements(j, i, rgbValues);
						}
					}
					return;
				}
			}
		}
		convertRaster(wr);
	}
	
	/**
	 * The ycbcr flag is not read; the alpha plane is always written from softMask after the color
	 * pass.
	 */
	private void applyYcbcrWithAlpha(WritableRaster wr, int width, int height, boolean ycbcr) {
		// The -1 sentinels never match a byte read with & 0xFF, so the first pixel is always
		// converted.
		int lastY = -1, lastCb = -1, lastCr = -1;
		double r, g, b;
		// The array has four bytes to match the ABGR raster's four data elements. The fourth stays
		// 0 until the soft-mask pass below overwrites the whole alpha band.
		byte[] rgbValues = new byte[4];
		byte[] pixel = new byte[wr.getNumDataElements()];
		image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		for (int i = 0; i < this.height; i++) {
			for (int j = 0; j < this.width; j++) {
				int y = 0, cb = 0, cr = 0;
				wr.getDataElements(j, i, pixel);
				y = pixel[0] & 0xFF; // Y
				cb = pixel[1] & 0xFF; // Cb
				cr = pixel[2] & 0xFF; // Cr
				if (lastY != y || lastCb != cb || lastCr != cr) {
					lastY = y;
					lastCb = cb;
					lastCr = cr;
					// Converts YCbCr to RGB in floating point, clamps to 0..255 and rounds by
					// adding 0.5. For example, Y 100 with Cr 200 gives 100 + 1.402 * 72 = 200.94,
					// stored as 201.
					r = y + 1.402 * (cr - 128);
					rgbValues[0] = (r < 0) ? 0 : ((r > 255) ? (byte)255 : (byte)(r + 0.5));
					g = y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128);
					rgbValues[1] = (g < 0) ? 0 : ((g > 255) ? (byte)255 : (byte)(g + 0.5));
					b = y + 1.772 * (cb - 128);
					rgbValues[2] = (b < 0) ? 0 : ((b > 255) ? (byte)255 : (byte)(b + 0.5));
				}
				image.getRaster().setDataElements(j, i, rgbValues);
			}
		}
		// Rewinds the mask buffer so the full mask is copied regardless of earlier reads. The
		// alpha band is written over softMask.width by softMask.height, so the mask is expected to
		// match the image size.
		softMask.data.position(0);
		byte[] byteArray = new byte[softMask.data.limit()];
		softMask.data.get(byteArray, 0, byteArray.length);
		image.getAlphaRaster().setDataElements(0, 0, softMask.width, softMask.height, byteArray);
	}
	
	/**
	 * Uses the same fixed-point YCCK conversion and pixel cache as decodeYcck, without the Adobe
	 * marker check or the Decode inversion, and writes a three-byte BGR image.
	 */
	private void applyYcckRaster(WritableRaster wr, int width, int height) {
		int lastY = -1, lastCb = -1, lastCr = -1, lastK = -1;
		byte[] rgbValues = { 0, 0, 0 };
		byte[] pixel = new byte[wr.getNumDataElements()];
		image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		for (int i = 0; i < this.height; i++) {
			for (int j = 0; j < this.width; j++) {
				int y = 0, cb = 0, cr = 0, k = 0;
				wr.getDataElements(j, i, pixel);
				y = pixel[0] & 0xFF; // Y
				cb = (pixel[1] & 0xFF) - 128; // Cb
				cr = (pixel[2] & 0xFF) - 128; // Cr
				k = pixel[3] & 0xFF; // k
				if (lastY != y || lastCb != cb || lastCr != cr || lastK != k) {
					lastY = y;
					lastCb = cb;
					lastCr = cr;
					lastK = k;
					float r = (255.0F - (((y << precisionBits) + cr * crRedCoeff + roundingBias) >> precisionBits)) / 255.0F;
					float g = (255.0F - (((y << precisionBits) + cb * cbGreenCoeff + cr * crGreenCoeff + roundingBias) >> precisionBits)) / 255.0F;
					float b = (255.0F - (((y << precisionBits) + cb * cbBlueCoeff + roundingBias) >> precisionBits)) / 255.0F;
					int[] rvalues = cmykToRgbInts(r, g, b, ((float)k)/255);
					rgbValues[0] = (byte)rvalues[0];
					rgbValues[1] = (byte)rvalues[1];
					rgbValues[2] = (byte)rvalues[2];
				}
				image.getRaster().setDataElements(j, i, rgbValues);
			}
		}
	}
}
