/*
 * Turns an image stream's bytes into a BufferedImage, picking a decoding route from the color
 * space codes and then applying any mask from the context's profile. constructImage calls
 * buildImage, which switches on the color space code, and for some codes on the base color space
 * type, to one reader method. Most readers decode through ImageIO and fall back to a reflectively
 * loaded decoder when ImageIO returns null or throws. The JPEG raster route also scans the stream
 * header, and a YCCK match there sets colorTransform for the rest of this instance's life. Every
 * reader copies the stream buffer from position 0, so repeated reads see the same bytes.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

class DctImageSource extends ImageBase {
	/**
	 * Starts as COLOR_TYPE_RGB and is only ever changed to COLOR_TYPE_YCCK, by readJpegHeader; it
	 * is never reset.
	 */
	private int colorTransform = 1;

	public static final int COLOR_TYPE_RGB = 1;
	public static final int COLOR_TYPE_CMYK = 2;
	public static final int COLOR_TYPE_YCCK = 3;
	private static final long serialVersionUID = 1L;

	/**
	 * Parameter types for the reflective decoder, loaded once through loadClass and then reused by
	 * every instance.
	 */
	static Class dataParamClass;
	static Class sourceParamClass;
	static Class firstParamClass;

	DctImageSource(ImageContext c) {
		super(c);
	}

	/**
	 * Reads one byte per entry of expected and throws IOException on end of stream or on the first
	 * byte that differs.
	 */
	private void expectBytes(InputStream in, byte[] expected, String exceptionString)
			throws IOException {
		for (int i = 0; i < expected.length; i++) {

			int read = in.read();
			byte value = (byte) (0xff & read);
			if (read < 0) {
				throw new IOException();
			}

			if (value != expected[i]) {
				throw new IOException();
			}

		}
	}

	/**
	 * Combines the first two bytes of buffer: 77 selects big-endian, so 0x00,0x10 gives 16, while
	 * any other value gives 4096.
	 */
	private int readUInt16(String exceptionString, byte[] buffer, int byteOrder) throws IOException {
		int position = 0;

		if (position + 1 >= buffer.length){
			throw new IOException();
		}

		int firstByte = 0xff & buffer[position + 0];
		int secondByte = 0xff & buffer[position + 1];

		if (byteOrder == 77) // big endian
		{
			return (firstByte << 8 | secondByte);
		} else {
			return secondByte << 8 | firstByte;
		}

	}

	/**
	 * Masks the read result to 0..255 before narrowing, so that end of stream (-1) is told apart
	 * from a 0xff byte; the string argument becomes the exception message.
	 */
	public final byte readByte(String exceptionString, InputStream in, String string)
			throws IOException {

		int value = in.read();

		if (value < 0) {
			throw new IOException(string);
		} else {
			return (byte) (0xff & value);

		}
	}

	/**
	 * Replaces each sample b with 255 - b, so 16 becomes 239; rasters that are not byte-backed are
	 * left unchanged.
	 */
	private void invertBytes(
			WritableRaster wr) {
		DataBuffer db = wr.getDataBuffer();
		if (db instanceof DataBufferByte) {
			byte[] bytes = ((DataBufferByte) db).getData();
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (255 - bytes[i]);
			}
		}
	}

	/**
	 * Treats the data as four bytes per pixel and rewrites only the first three, leaving the
	 * fourth byte as it was. Example: Y=200, Cb byte 128, Cr byte 228 gives cr=100, red=340.2
	 * clamped to 255, stored as 0.
	 */
	private void convertYcckToRgb(
			WritableRaster wr) {
		DataBuffer db = wr.getDataBuffer();
		if (db instanceof DataBufferByte) {
			byte[] bytes = ((DataBufferByte) db).getData();
			double y;
			double cb;
			double cr;

			double red;
			double green;
			double blue;
			for (int i = 0; i < bytes.length; i = i + 4) {
				y = 0xff & bytes[i];
				cb = (0xff & bytes[i + 1]) - 128;
				cr = (0xff & bytes[i + 2]) - 128;
				// YCbCr to RGB, clamped to 0..255
				red = y + 1.402 * cr;
				red = red < 0 ? 0 : red;
				red = red > 255 ? 255 : red;
				green = y - 0.3441363 * cb - 0.71413636 * cr;
				green = green < 0 ? 0 : green;
				green = green > 255 ? 255 : green;
				blue = y + 1.7718 * cb;
				blue = blue < 0 ? 0 : blue;
				blue = blue > 255 ? 255 : blue;
				// store the inverted values
				bytes[i] = (byte) (255 - red);
				bytes[i + 1] = (byte) (255 - green);
				bytes[i + 2] = (byte) (255 - blue);
			}
		}
	}

	/**
	 * Loops because a single read may return fewer bytes than asked for; each pass fills from
	 * offset onward, and a read returning less than 1 throws with the count, offset and length in
	 * the message.
	 */
	private byte[] readFully(String exceptionString, int len, InputStream in, String msg)
			throws IOException {
		byte[] buf = new byte[len];
		int offset = 0;
		int nRead = 0;

		while (nRead < len) {
			int n = in.read(buf, offset, buf.length - offset);
			if (n < 1) {
				throw new IOException(msg + PdfRect.decode("") + n + PdfSearchElement.decode("") + offset + PdfRect.decode("") + len);
			}
			offset += n;
			nRead = offset;

		}

		return buf;
	}

	/**
	 * Scans a fresh copy of the stream up to the first marker, then reads one length-prefixed
	 * segment and checks its start for the signatures below.
	 */
	private void readJpegHeader() throws IOException {
		InputStream in = getStreamInputStream();
		byte[] expected = {};
		expectBytes(in, expected, PdfSearchElement.decode(""));
		int byteOrder = 77;
		byte[] twoByteSegment = new byte[2];
		boolean done = false;
		// scan up to the first marker (0xff followed by a non-0xff byte)
		do {
			// A two-byte sliding window; its first slot starts at 0, so at least two bytes are
			// read before a marker can match.
			twoByteSegment[0] = twoByteSegment[1];
			twoByteSegment[1] = readByte(PdfRect.decode(""), in, PdfSearchElement.decode(""));

			if ((0xff & twoByteSegment[0]) == 0xff) {
				if ((0xff & twoByteSegment[1]) != 0xff) {
					done = true;
				}
			}

		} while (done == false);

		// The length is read big-endian and counts its own two bytes, so any value below 2 cannot
		// be valid.
		byte[] segmentLengthBuf = readFully(PdfRect.decode(""), 2, in, PdfSearchElement.decode(""));

		int segmentLength = readUInt16(PdfRect.decode(""), segmentLengthBuf, byteOrder);
		if (segmentLength < 2) {
			throw new IOException();
		}

		// A length of 16 leaves 14 payload bytes to read here.
		byte[] segmentBuf = readFully(PdfSearchElement.decode(""), segmentLength - 2, in, PdfRect.decode(""));
		// "Adobe" segment with transform flag 2 marks YCCK data
		if (segmentBuf.length >= 12 && segmentBuf[0] == 'A'
				&& segmentBuf[1] == 'd' && segmentBuf[2] == 'o'
				&& segmentBuf[3] == 'b' && segmentBuf[4] == 'e'
				&& (0xff & segmentBuf[11]) == 2) {
			colorTransform = COLOR_TYPE_YCCK;
		}
		// an "Exif" segment is treated as YCCK as well
		if (segmentBuf.length >= 12 && segmentBuf[0] == 'E'
				&& segmentBuf[1] == 'x' && segmentBuf[2] == 'i'
				&& segmentBuf[3] == 'f') {
			colorTransform = COLOR_TYPE_YCCK;
		}

		return;
	}

	/**
	 * Returns the built image, optionally masked; if anything throws, the error goes to the base
	 * device and bi is returned, which is the superclass image if buildImage failed or the
	 * unmasked built image if masking failed.
	 */
	public BufferedImage constructImage() {
		BufferedImage bi = super.constructImage();
		try {
			bi = buildImage();
			BufferedImage image = bi;
			// Without a profile, no masking is applied.
			if (context.profile == null) {

				return image;
			} else {
				if (context.profile.function == null) {
					if (context.profile.bounds != null) {
						int length = context.profile.bounds.length;
						if(length <= 0) {
							return image;
						}
						// Color-key masking: pixel values between 16777215 - maskStart and
						// 16777215 - maskEnd become 16777215 (alpha 0), and all others get full
						// alpha.
						int maskStart = context.profile.bounds[0];
						int maskEnd = context.profile.bounds[length - 1];
						int width = image.getWidth();
						int height = image.getHeight();
						BufferedImage outputImage = new BufferedImage(width,
								height, BufferedImage.TYPE_INT_ARGB);
						Graphics2D g2d = outputImage.createGraphics();
						// set background for masking
						g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
						g2d.drawImage(image, 0, 0, image.getWidth(),
								image.getHeight(), null);
						g2d.dispose();
						DataBuffer imageDB = image.getRaster().getDataBuffer();
						DataBuffer outputImageDB = outputImage.getRaster()
								.getDataBuffer();
						// Only int-backed source images are masked pixel by pixel; other images
						// come back as the plain ARGB copy drawn above.
						if (imageDB instanceof DataBufferInt) {
							DataBufferInt dbiImage = (DataBufferInt) imageDB;
							DataBufferInt dbiOutputImage = (DataBufferInt) outputImageDB;
							int intArrayImage[] = dbiImage.getData();
							int intArrayOutputImage[] = dbiOutputImage.getData();
							for (int i = 0; i < intArrayImage.length; i++) {
								int colorVal = intArrayImage[i];
								// With bounds [10, 0], values 16777205 through 16777215 fall
								// inside the key range.
								if ((16777215 - maskStart) <= colorVal
										&& colorVal <= (16777215 - maskEnd)) {
									intArrayOutputImage[i] = 16777215;
								} else {
									intArrayOutputImage[i] = 0xFF000000 | intArrayImage[i];
								}
							}
						}

						return outputImage;
					}
					return image;
				}
				// Soft-mask path: the image is scaled to the mask's size, and each mask byte sets
				// the alpha of one output pixel.
				BufferedImage mask = context.profile.function.constructImage();
				BufferedImage masked = new BufferedImage(mask.getWidth(),
						mask.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
				Graphics2D g2d = masked.createGraphics();
				g2d.drawImage(image, 0, 0, mask.getWidth(), mask.getHeight(),
						null);
				g2d.dispose();

				DataBuffer db = mask.getRaster().getDataBuffer();

				DataBuffer maskedDB = masked.getRaster().getDataBuffer();
				// TYPE_4BYTE_ABGR stores four bytes per pixel with alpha first, which is why
				// counter steps by 4 and writes only the alpha byte.
				byte[] maskedData = ((DataBufferByte) maskedDB).getData();

				int counter = 0;
				if (db instanceof DataBufferByte) {
					DataBufferByte dbb = (DataBufferByte) db;
					byte[] dbData = dbb.getData();
					// One mask byte per pixel is assumed: mask byte 2 sets maskedData[8].
					for (int i = 0; i < dbData.length; i++) {
						if (dbData[i] != 0x00) {
							// make the pixel opaque by setting alpha 255;
							maskedData[counter++] = (byte) 0xff;
						} else {
							// make the pixel transparent by setting alpha 0;
							maskedData[counter++] = (byte) 0x00;
						}
						// skip 3 bytes for next pixel, i.e., 4 bytes for
						// pixel(abgr)
						counter += 3;
					}
				}
				// pass through the mask
				return masked;
			}
		} catch (Exception p) {
			context.baseDevice.sendRenderError(p);
		}
		return bi;
	}

	/**
	 * Reads a raw raster, optionally maps it through the color space's alternate bytes, then
	 * converts CMYK bytes to RGB at the context's width and height.
	 */
	private BufferedImage readCmykImage() throws IOException {

		byte[] streamArray = null;
		pdfStream.streamBuffer.position(0);
		streamArray = new byte[pdfStream.streamBuffer.limit()];
		pdfStream.streamBuffer.get(streamArray, 0, pdfStream.streamBuffer.limit());
		InputStream readerJPEGstream = new ByteArrayInputStream(streamArray);

		Iterator readers = ImageIO.getImageReadersByFormatName(PdfRect.decode(""));

		ImageReader reader = null;
		// Keeps the first reader that can read rasters; if none can, the last reader offered is
		// used.
		while (readers.hasNext()) {
			reader = (ImageReader) readers.next();
			if (reader.canReadRaster()) {
				break;
			}
		}

		reader.setInput(ImageIO.createImageInputStream(readerJPEGstream));

		WritableRaster wr = (WritableRaster) reader.readRaster(0, null);

		DataBufferByte dbb = (DataBufferByte) wr.getDataBuffer();
		byte dbData[] = dbb.getData();

		BufferedImage image = null;
		byte [] altColorData = null;
		// When the color space reports invalid colors, the raw samples go through getAltImageBytes
		// before conversion.
		if (!context.colorSpace.validColors) {
			altColorData = context.colorSpace.getAltImageBytes(dbData);
			image = convertCMYKtoRGB(ByteBuffer.wrap(altColorData, 0, altColorData.length), context.width, context.height);
		} else {
			image = convertCMYKtoRGB(ByteBuffer.wrap(dbData, 0, dbData.length), context.width, context.height);
		}
		return image;
	}

	/**
	 * Decodes the stream, rescales samples through the context's decode array, maps them through
	 * the alternate color space, and builds an RGB image with three bytes per pixel.
	 */
	private BufferedImage readRasterWithDecode() throws IOException, PdfException {
		WritableRaster wr = null;
		InputStream readerJPEGstream = getStreamInputStream();
		try {

			BufferedImage image = ImageIO.read(readerJPEGstream);
			if (image == null) {
				wr = getRasterFromImage();
			} else {
				wr = image.getRaster();
			}
		} catch (PdfException p) {
			throw p;
		} catch (Exception p) {
			wr = getRasterFromImage();
		}
		DataBufferByte dbb = (DataBufferByte) wr.getDataBuffer();
		byte dbData[] = dbb.getData();
		byte decodedArray[] = new byte[dbData.length];

		if (context.decode != null) {
			int ix = 0;
			int a, b, c;
			double min = 0, max = 0;
			while (ix < context.decode.length) {
				min = context.decode[ix++];
				max = context.decode[ix];
				for (a = ix - 1; a < decodedArray.length; a = a + (ix - 1 + context.decode.length / 2)) {

					b = 0xff & dbData[a];
					// With 8 bits per component, min 0, max 1 and sample 128: 255 * (128/256) =
					// 127.5, stored as 127.
					c = (int) (255 * (min + b * (max - min) / Math.pow(2, context.bitsPerComponent)));
					decodedArray[a] = (byte) c;
				}
				ix++;
				dbData = decodedArray;
			}
		}
		byte altColorData[] = context.colorSpace.getAltImageBytes(dbData);
		BufferedImage image = new BufferedImage(context.width, context.height, BufferedImage.TYPE_3BYTE_BGR);
		int temp = 0;
		int red, green, blue;
		// Fills the image row by row, reading three consecutive bytes per pixel, so altColorData
		// must hold at least width * height * 3 bytes.
		for (int y = 0; y < context.height; y++) {
			for (int x = 0; x < context.width; x++) {
				red = altColorData[temp] & 0xFF;
				green = altColorData[temp + 1] & 0xFF;
				blue = altColorData[temp + 2] & 0XFF;
				int rgb[] = { red, green, blue };
				image.getRaster().setPixel(x, y, rgb);
				temp = temp + 3;
			}
		}
		return image;
	}

	/**
	 * Yields null when the reflective decoder returns no image.
	 */
	private WritableRaster getRasterFromImage() throws PdfException {
		BufferedImage image = readReflectedImage();
		WritableRaster wr = null;
		if (image != null) {
			wr = image.getRaster();
		}
		return wr;
	}

	/**
	 * Returns null when there is no stream buffer; otherwise the copy leaves the buffer's position
	 * at its limit.
	 */
	private InputStream getStreamInputStream() {
		InputStream readerJPEGstream = null;
		if (pdfStream.streamBuffer != null) {
			pdfStream.streamBuffer.position(0);
			byte[] streamArray = new byte[pdfStream.streamBuffer.limit()];
			pdfStream.streamBuffer.get(streamArray, 0, pdfStream.streamBuffer.limit());
			readerJPEGstream = new ByteArrayInputStream(streamArray);
		}
		return readerJPEGstream;
	}

	/**
	 * Plain ImageIO decode; when the context has shading, the result is passed through
	 * getSoftMaskedImage.
	 */
	private BufferedImage readPlainImage() throws IOException {
		InputStream imageStream = getStreamInputStream();
		BufferedImage image = null;
		if (imageStream != null) {
			image = ImageIO.read(imageStream);
		}
		if (context.shading != null) {
			image = getSoftMaskedImage(image);
		}
		return image;
	}

	/**
	 * Reads a raster directly so that component values are seen before any color conversion, then
	 * applies inversion, YCCK conversion and CMYK conversion in that order.
	 */
	private BufferedImage readJpegImage() throws IOException {

		byte[] streamArray = null;
		pdfStream.streamBuffer.position(0);
		streamArray = new byte[pdfStream.streamBuffer.limit()];
		pdfStream.streamBuffer.get(streamArray, 0, pdfStream.streamBuffer.limit());
		InputStream readerJPEGstream = new ByteArrayInputStream(streamArray);

		Iterator readers = ImageIO.getImageReadersByFormatName(PdfSearchElement.decode(""));

		ImageReader reader = null;
		while (readers.hasNext()) {
			reader = (ImageReader) readers.next();
			if (reader.canReadRaster()) {
				break;
			}
		}

		reader.setInput(ImageIO.createImageInputStream(readerJPEGstream));

		WritableRaster wr = (WritableRaster) reader.readRaster(0, null);

		// A decode array of four [1, 0] pairs means every component is inverted, and this happens
		// before the YCCK check.
		if (context.decode != null && context.decode.length == 8 && context.decode[0] == 1.0
				&& context.decode[1] == 0.0 && context.decode[2] == 1.0 && context.decode[3] == 0.0
				&& context.decode[4] == 1.0 && context.decode[5] == 0.0 && context.decode[6] == 1.0
				&& context.decode[7] == 0.0) {
			// invert colors
			invertBytes(wr);
		}
		readJpegHeader();

		if (colorTransform == DctImageSource.COLOR_TYPE_YCCK) {
			convertYcckToRgb(wr);
		}
		// Receives the raster after any inversion or YCCK rewrite.
		BufferedImage image = convertCMYK2RGB(wr);

		return image;
	}

	/**
	 * Decodes the stream with the usual fallback, maps the samples through the alternate color
	 * space, and stores them as a gray image with one byte per pixel.
	 */
	private BufferedImage readAltImage() throws IOException, PdfException {
		WritableRaster wr = null;
		InputStream readerJPEGstream = getStreamInputStream();

		try {
			BufferedImage bImage = ImageIO.read(readerJPEGstream);
			if (bImage == null) {
				wr = getRasterFromImage();
			} else {
				wr = bImage.getRaster();
			}
		} catch (PdfException p) {
			throw p;
		} catch (Exception p) {
			wr = getRasterFromImage();
		}

		DataBufferByte dbb = (DataBufferByte) wr.getDataBuffer();
		byte dbData[] = dbb.getData();

		BufferedImage image = null;
		byte [] altColorData = null;

		altColorData = context.colorSpace.getAltImageBytes(dbData);
		image = new BufferedImage(context.width, context.height, BufferedImage.TYPE_BYTE_GRAY);
		image.getRaster().setDataElements(0, 0, context.width, context.height, altColorData);
		return image;
	}

	/**
	 * Builds a decoder by reflection from class and method names: a source built from the stream
	 * bytes, an input object given that source, a static two-argument factory, and a no-argument
	 * call that returns the BufferedImage.
	 */
	private BufferedImage readReflectedImage() throws PdfException {

		BufferedImage image = null;

		try {
			Class factoryClass = Class.forName(PdfSearchElement.decode(""));
			Class sourceClass = Class.forName(PdfRect.decode(""));
			Class inputClass = Class.forName(PdfSearchElement.decode(""));

			Class[] classargs = new Class[1];
			classargs[0] = (DctImageSource.dataParamClass == null) ? (DctImageSource.dataParamClass = loadClass(PdfRect.decode(""))) : DctImageSource.dataParamClass;

			pdfStream.streamBuffer.position(0);
			byte ba[] = new byte[pdfStream.streamBuffer.limit()];
			pdfStream.streamBuffer.get(ba, 0, pdfStream.streamBuffer.limit());
			// Puts the position back at 0 after copying, so later readers start at the beginning.
			pdfStream.streamBuffer.position(0);
			Object[] byteArrayImplementation = new Object[1];
			byteArrayImplementation[0] = ba;

			Constructor cnstr = sourceClass
					.getConstructor(classargs);
			Object source = cnstr.newInstance(byteArrayImplementation);

			Object input = inputClass
					.newInstance();
			Class[] inputArgs = new Class[1];
			inputArgs[0] = (DctImageSource.sourceParamClass == null) ? (DctImageSource.sourceParamClass = loadClass(PdfSearchElement.decode(""))) : DctImageSource.sourceParamClass;
			Method ms = inputClass.getMethod(PdfRect.decode(""),
					inputArgs);
			Object[] inputObject = new Object[1];
			inputObject[0] = source;
			ms.invoke(input, inputObject);

			Class[] factoryArgs = new Class[2];
			factoryArgs[0] = (DctImageSource.firstParamClass == null) ? (DctImageSource.firstParamClass = loadClass(PdfSearchElement.decode(""))) : DctImageSource.firstParamClass;
			factoryArgs[1] = inputClass;

			Method m = factoryClass.getMethod(PdfSearchElement.decode(""), factoryArgs);
			Object[] reflectedInput = new Object[2];
			reflectedInput[0] = PdfRect.decode("");
			reflectedInput[1] = input;

			// A null receiver is passed because the factory method is static.
			Object img = m.invoke(null, reflectedInput);
			Method bImageMethod = img.getClass().getMethod(PdfRect.decode(""), null);
			image = (BufferedImage) bImageMethod.invoke(img, null);

		} catch (Exception e) {
			e.printStackTrace();
			// Any reflective failure is printed and rethrown as PdfException with a localized
			// message.
			throw new PdfException(PdfMessages.getString(PdfSearchElement.decode("")));
		}

		return image;

	}

	/**
	 * Wraps the decoded image's data in a single-band byte raster and colors it through a lookup
	 * table taken from the color space's lookup stream; any exception yields null.
	 */
	private BufferedImage readIndexedImage() throws IOException {

		BufferedImage image = null;
		try {

			ByteBuffer lookupBuffer = context.colorSpace.lookupStream.streamBuffer;
			lookupBuffer.position(0);
			BufferedImage bimage = readImage();

			IndexColorModel cm = null;
			DataBuffer bufferedDB = bimage.getData().getDataBuffer();
			SampleModel sampleModel = new PixelInterleavedSampleModel(
					DataBuffer.TYPE_BYTE, context.width, context.height, 1, context.width,
					new int[] { 0 });
			WritableRaster wr = Raster.createWritableRaster(sampleModel,
					bufferedDB, null);

			byte IndexedData[] = new byte[lookupBuffer.limit()];
			lookupBuffer.get(IndexedData);

			// The entry count is the table length divided by the component count, so 768 bytes
			// with 3 components gives 256 entries.
			cm = new IndexColorModel(
					8,
					IndexedData.length
							/ ((BaseColorSpace) context.colorSpace).numComponents,
					IndexedData, 0, false);

			image = new BufferedImage(cm, wr, false, null);
		} catch (Exception e) {
			return null;
		}
		return image;
	}

	/**
	 * With shading, decodes with the reflective fallback and applies the soft mask; without it,
	 * this is the same as readImage.
	 */
	private BufferedImage buildSoftMaskedImage() throws IOException,PdfException {
		BufferedImage bimage = null;
		InputStream readerStream = null;
		if (context.shading != null) {
			readerStream = getStreamInputStream();

			try {
				bimage = ImageIO.read(readerStream);
				if (bimage == null) {
					bimage = readReflectedImage();
				}
			} catch (PdfException p) {
				throw p;
			} catch (Exception p) {
				bimage = readReflectedImage();
			}
		}
		else {
			return readImage();

		}
		return getSoftMaskedImage(bimage);

	}

	/**
	 * ImageIO decode that falls back to the reflective decoder when ImageIO returns null or throws
	 * anything other than PdfException.
	 */
	private BufferedImage readImage() throws IOException,PdfException {
		InputStream readerStream = getStreamInputStream();
		BufferedImage bimage = null;
		try {
			bimage = ImageIO.read(readerStream);
			if (bimage == null) {
				bimage = readReflectedImage();
			}
		} catch (PdfException p) {
			throw p;
		} catch (Exception p) {
			bimage = readReflectedImage();
		}

		return bimage;
	}

	/**
	 * Picks the reader for the color space code; codes not listed here, or unlisted base types
	 * under 23, 24 and 25, leave the result null.
	 */
	private BufferedImage buildImage() throws IOException,PdfException {
		int typeOfColorSpace = context.colorSpace.colorSpaceCode;
		BufferedImage image = null;
		// The cast to BaseColorSpace runs for every code, including those that never use
		// colorSpaceType.
		int typeOfBaseColorspace = ((BaseColorSpace) context.colorSpace).colorSpaceType;

		switch (typeOfColorSpace) {

		case 0:
		case 2:
		case 11:
		case 17:
			image = buildSoftMaskedImage();
			break;

		case 1:
		case 12:
		case 16:
			image = readPlainImage();
			break;

		case 3:
			image = readJpegImage();
			break;

		case 5:
			image = readIndexedImage();
			break;

		case 23:
		case 25:
			switch (typeOfBaseColorspace) {

			case 7:
			case 12:
			case 13:
			case 18:
			case 20:
				image = readAltImage();
				break;

			case 8:
			case 11:
			case 14:
			case 19:
			case 21:
				image = readRasterWithDecode();
				break;

			case 9:
			case 10:
			case 15:
			case 22:
				image = readCmykImage();
				break;
			}
			break;

		case 24:
			switch (typeOfBaseColorspace) {

			case 7:
			case 20:
				image = readPlainImage();
				break;

			case 8:
			case 21:
				image = buildSoftMaskedImage();
				break;

			case 9:
				image = readJpegImage();
				break;

			case 22:
				image = readJpegImage();
				break;

			}
			break;

		}

		return image;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError with the original exception kept as
	 * its cause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}

}
