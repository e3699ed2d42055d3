/*
 * Decodes a BMP bitmap from an image input stream into the PDF image fields inherited from
 * PdfImage: a pixel byte buffer, bits per component and a colour space. The constructor first runs
 * readHeader, which parses the file header and an info header of 12, 40 or 108 bytes, picks a type
 * code and reads any palette. decodeImage then dispatches on that type to a row reader that strips
 * row padding, flips bottom-up rows into top-down order and stores the result in streamBuffer.
 * Palette images finish in buildIndexedColorSpace and direct-colour images in DeviceRGB.
 * createStreamBufferForCMYK is a separate path that decodes the whole file through ImageIO and
 * fills cmykBuffer.
 */
package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class BmpImage extends PdfImage {
	/**
	 * Source stream; every reader advances it, so header parsing must finish before decodeImage
	 * runs.
	 */
	FileImageInputStream stream;
	long fileSize;
	/**
	 * Byte offset of the pixel data from the start of the file; when the header leaves it zero it
	 * is replaced by the header size, which the palette readers then treat as "no gap given" and
	 * use a default palette size.
	 */
	long dataOffset;
	long xPixelsPerMeter;
	long yPixelsPerMeter;
	long redMask;
	long greenMask;
	long blueMask;
	long alphaMask;
	long imageSize;
	long compression;
	long colorsUsed;
	long importantColors;
	int planes;
	int bitsPerPixel;
	
	private static final int TYPE_CORE_1BIT = 0;
	private static final int TYPE_CORE_4BIT = 1;
	private static final int TYPE_CORE_8BIT = 2;
	private static final int TYPE_CORE_24BIT = 3;
	private static final int TYPE_INFO_1BIT = 4;
	private static final int TYPE_INFO_4BIT = 5;
	private static final int TYPE_INFO_8BIT = 6;
	private static final int TYPE_INFO_24BIT = 7;
	private static final int TYPE_INFO_16BIT = 8;
	private static final int TYPE_INFO_32BIT = 9;
	private static final int TYPE_V4_1BIT = 10;
	private static final int TYPE_V4_4BIT = 11;
	private static final int TYPE_V4_8BIT = 12;
	private static final int TYPE_V4_16BIT = 13;
	private static final int TYPE_V4_24BIT = 14;
	private static final int TYPE_V4_32BIT = 15;
	private static final int BI_RGB = 0;
	private static final int BI_RLE8 = 1;
	private static final int BI_RLE4 = 2;
	private static final int BI_BITFIELDS = 3;
	private static final int RGB_TRIPLE_SIZE = 3;
	private static final int RGB_QUAD_SIZE = 4;
	private static final int FILE_HEADER_SIZE = 14;
	/**
	 * One of the TYPE_ codes, set from header size and bits per pixel by the palette readers and
	 * consumed by decodeImage; as an int field it starts at 0, the TYPE_CORE_1BIT value.
	 */
	int type;
	/**
	 * Raw palette bytes as stored in the file, blue first, three bytes per entry for 12-byte
	 * headers and four otherwise; buildIndexedColorSpace reorders them to RGB.
	 */
	byte[] palette;
	/**
	 * True when the stored height is negative, meaning rows run from top to bottom and need no
	 * flipping.
	 */
	boolean topDown = false;
	/**
	 * Filled only by createStreamBufferForCMYK, four bytes per pixel in C, M, Y, K order.
	 */
	ByteBuffer cmykBuffer;

	/**
	 * Reads an 8-bit run-length-encoded body. The compressed size is the header's image size, or
	 * fileSize minus dataOffset when that is zero; checkedLength rejects sizes beyond what the
	 * stream still holds. decodeRle returns one index byte per pixel in file row order.
	 */
	private void readRle8Pixels() throws IOException, PdfException {
		long len = imageSize;
		if (len == 0) {
			len = fileSize - dataOffset;
		}
		byte[] data = new byte[checkedLength(len)];
		stream.readFully(data, 0, data.length);
		data = decodeRle(true, data);
		byte[] image = data;
		// Total pixel count; output row y is taken from the y-th row counted back from the end,
		// e.g. with width 4 and height 3 output row 0 comes from bytes 8 to 11.
		int limit = (int)(width * height);
		if (!topDown) {
			// bottom-up rows are flipped to top-down order
			data = new byte[image.length];
			int x = (int) width;
			int dst = 0;
			for (int y = 0; y < height; y++) {
				System.arraycopy(image, limit - (y + 1) * x, data, dst, x);
				dst += x;
			}
			image = data;
		}
		streamBuffer = ByteBuffer.wrap(image);
		// Entries are four bytes wide here, matching the info and V4 headers that can select RLE8.
		buildIndexedColorSpace(4);
	}
	
	/**
	 * Reads the rest of a 108-byte V4 header: the 40 bytes already consumed, four 4-byte masks and
	 * the 52 skipped bytes add up to 108. It then sets type from bits per pixel and reads the
	 * palette lying between the header and the pixel data.
	 */
	private void readMaskedPalette(long offset) throws IOException {
		redMask = stream.readUnsignedInt();
		greenMask = stream.readUnsignedInt();
		blueMask = stream.readUnsignedInt();
		alphaMask = stream.readUnsignedInt(); // not used
		stream.skipBytes(52); // colour space type, endpoints and gamma

		switch (bitsPerPixel) {
		case 1:
			type = TYPE_V4_1BIT;
			break;
		case 4:
			type = TYPE_V4_4BIT;
			break;
		case 8:
			type = TYPE_V4_8BIT;
			break;
		case 16:
			type = TYPE_V4_16BIT;
			// Uncompressed 16-bit pixels replace the masks read from the header with the 5-5-5
			// layout; the 32-bit case below uses 8-8-8 in the low three bytes.
			if ((int) compression == BI_RGB) {
				redMask = 31744; // 0111110000000000
				greenMask = 992; // 0000001111100000
				blueMask = 31; // 0000000000011111
			}
			break;
		case 24:
			type = TYPE_V4_24BIT;
			break;
		case 32:
			type = TYPE_V4_32BIT;
			if ((int) compression == BI_RGB) {
				redMask = 16711680; // 0x00FF0000
				greenMask = 65280; // 0x0000FF00
				blueMask = 255; // 0x000000FF
			}
			break;
		}
		// palette size: bytes between the headers and the pixel data
		int pos = (int) (dataOffset - offset - 14);

		// Equality means the offset was zero in the file and readHeader replaced it with the
		// header size; the palette then falls back to colorsUsed entries, or 2, 16 or 256 when
		// that is zero, and to no palette for deeper images.
		if (dataOffset == offset) {
			switch (type) {
			case TYPE_V4_1BIT:
				int numColors = (int) (colorsUsed == 0 ? 2 : colorsUsed);
				pos = numColors * 4;
				dataOffset = offset + pos;
				break;
			case TYPE_V4_4BIT:
				numColors = (int) (colorsUsed == 0 ? 16 : colorsUsed);
				pos = numColors * 4;
				dataOffset = offset + pos;
				break;
			case TYPE_V4_8BIT:
				numColors = (int) (colorsUsed == 0 ? 256 : colorsUsed);
				pos = numColors * 4;
				dataOffset = offset + pos;
				break;
			default:
				pos = 0;
				dataOffset = offset + pos;
			}
		}

		palette = new byte[checkedLength(pos)];
		// read may return fewer than pos bytes, in which case the rest of the palette stays zero.
		stream.read(palette, 0, pos);
	}
	
	/**
	 * Reads the twelve bytes of the 14-byte file header that follow its two-byte signature, so the
	 * stream must already be past the signature; the middle four bytes are skipped.
	 */
	private void readFileHeader() throws IOException, PdfException {
		fileSize = stream.readUnsignedInt();
		stream.readUnsignedInt();
		dataOffset = stream.readUnsignedInt();
	}

	/**
	 * Validates a byte count before an array of that size is allocated: it must be non-negative,
	 * fit in an int and, when the stream reports its length, not exceed the bytes left after the
	 * current position. A length of -1 means unknown and disables that last test.
	 */
	private int checkedLength(long size) throws IOException {
		long length = stream.length();
		if (size < 0 || size > Integer.MAX_VALUE
				|| (length >= 0 && size > length - stream.getStreamPosition())) {
			throw new IOException("Invalid bitmap data size: " + size);
		}
		return (int) size;
	}
	
	/**
	 * Alternative path that re-decodes the entire file with ImageIO and converts each pixel to
	 * CMYK. It switches to big-endian and rewinds before reading, and afterwards restores
	 * little-endian order, which BMP fields use, and rewinds to 0 so the stream is back at the
	 * start.
	 */
	protected void createStreamBufferForCMYK(FileImageInputStream is) throws IOException {
		byte[] dataArray = new byte[(int) is.length()];
		is.setByteOrder(ByteOrder.BIG_ENDIAN);
		is.seek(0);
		is.readFully(dataArray);
		BufferedImage bmpImage = ImageIO.read(new ByteArrayInputStream(dataArray));
		Raster raster = bmpImage.getData();
		
		ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
		
		float[] rgb = new float[3];
		float[] cmyk = new float[4];
		for (int i = 0, iSize = raster.getHeight(); i < iSize; i++) {
			for (int j = 0, jSize = raster.getWidth(); j < jSize; j++) {
				rgb = raster.getPixel(j, i, rgb);
				// C, M and Y are the inverted channels and K their minimum; e.g. RGB (255, 0, 0)
				// gives C=0, M=1, Y=1, K=0, stored as bytes 0, 255, 255, 0.
				cmyk[0] = 1 - rgb[0] / 255;
				cmyk[1] = 1 - rgb[1] / 255;
				cmyk[2] = 1 - rgb[2] / 255;
				cmyk[3] = 1;
				if (cmyk[0] < cmyk[3]) {
					cmyk[3] = cmyk[0];
				}
				if (cmyk[1] < cmyk[3]) {
					cmyk[3] = cmyk[1];
				}
				if (cmyk[2] < cmyk[3]) {
					cmyk[3] = cmyk[2];
				}
				// K of 1 means pure black; clearing C, M and Y here also avoids dividing by 1 - K
				// = 0 below.
				if (cmyk[3] == 1) {
					cmyk[2] = cmyk[1] = cmyk[0] = 0;
				} else {
					cmyk[0] = (cmyk[0] - cmyk[3]) / (1 - cmyk[3]);
					cmyk[1] = (cmyk[1] - cmyk[3]) / (1 - cmyk[3]);
					cmyk[2] = (cmyk[2] - cmyk[3]) / (1 - cmyk[3]);
				}
				cmyk[0] *= 255;
				cmyk[1] *= 255;
				cmyk[2] *= 255;
				cmyk[3] *= 255;

				// Each float in 0..255 is truncated to an integer and write keeps its low eight
				// bits, so 255 is stored as 0xFF.
				dataOut.write((byte) cmyk[0]);
				dataOut.write((byte) cmyk[1]);
				dataOut.write((byte) cmyk[2]);
				dataOut.write((byte) cmyk[3]);
				dataOut.flush();
			}
		}
	
		is.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		is.seek(0);
		cmykBuffer = ByteBuffer.wrap(dataOut.toByteArray());
	}

	/**
	 * Reads uncompressed 4-bit palette rows of ceil(width*4/8) bytes, each padded to a multiple of
	 * four; width 5 gives 3 bytes plus 1 pad byte. Padding is dropped while copying, so
	 * streamBuffer holds tightly packed rows, top row first.
	 */
	private void read4BitRows(int paletteEntrySize) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitsPerPixel;
		int numBytesPerRow = (int) Math.ceil((width * 4.0) / 8.0);
		int pad = (numBytesPerRow % 4) == 0 ? 0 : 4 - (numBytesPerRow % 4);
		byte[] data = new byte[checkedLength((long) (numBytesPerRow + pad) * (long) height)];
		byte[] rawData = new byte[data.length];
		stream.readFully(rawData, 0, rawData.length);
		if (!topDown) {
			int dst = 0;
			for (int i = 0; i < height; i++) {
				// For bottom-up files the i-th output row is copied from the i-th padded row
				// counted back from the end of the raw data.
				System.arraycopy(rawData, rawData.length - (i + 1) * (numBytesPerRow+pad), data, dst, numBytesPerRow);
				dst += numBytesPerRow;
			}
		} else {
			int src = 0;
			int dst = 0;
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawData, src, data, dst, numBytesPerRow);
				src += (numBytesPerRow + pad);
				dst += numBytesPerRow;
			}
		}
		streamBuffer = ByteBuffer.wrap(data);
		buildIndexedColorSpace(paletteEntrySize);
	}
	
	/**
	 * Counts the zero bits below the lowest set bit, giving the shift that brings a mask down to
	 * bit 0; 0x7C00 gives 10 and a zero input gives 32.
	 */
	private int trailingZeros(int i) {
		int n = 0;
		int m = 32;
		for (int h = 0; h < m; h++) {
			if ((i & 1) == 1)
				break;
			n++;
			i >>>= 1;
		}
		return n;
	}
	
	/**
	 * Expands an RLE8 or RLE4 body into width*height bytes, one palette index each, in the file's
	 * row order. A nonzero first byte starts an encoded run of that many pixels repeating the next
	 * byte, or alternating its two nibbles for RLE4; a zero first byte is followed by an escape: 0
	 * ends the line, 1 ends the bitmap, 2 moves by the next two bytes, and larger values start a
	 * literal run of that many pixels.
	 */
	private byte[] decodeRle(boolean rle8, byte[] data) {
		int pixelsProcessed = 0, pos = 0, x = 0, y = 0;
		byte[] image = new byte[(int)(width * height)];
		// Any exception, such as an index running past either array on malformed input, is caught
		// and ignored, so the pixels decoded so far are returned and the rest stay zero.
		try {
			while (y < height && pos < data.length) {
				int a = data[pos++] & 0xff;
				if (a != 0) { // encoded run
					int b = data[pos++] & 0xff;
					int len = a;
					if (rle8) { // [len, b, b, b, ... b]
						for (int p = len; p != 0; p--) {
							image[pixelsProcessed] = (byte) b;
							pixelsProcessed++;
						}
					} else { // RLE4: [a, bh, bl, bh, bl, ...] and [a, bh, bl, bh, 0]
						for (int p = 0; p < len; p++) {
							int val = ((p & 1) == 1) ? b & 0xF : (b & 0xF0) >>> 4;
							image[pixelsProcessed] = (byte) val;
							pixelsProcessed++;
						}
					}
					x += len;
					continue;
				}
				a = data[pos++] & 0xff;
				switch (a) {
				case 0: // end of line
					x = 0;
					y++;
					// Jumping to the start of the next row leaves pixels not written in a short
					// row at zero.
					pixelsProcessed = y * (int) width;
					continue;
				case 1: // end of RLE encoded data
					y = (int) height;
					continue;
				case 2: // set current position to delta [dx][dy]
					int dx = data[pos++] & 0xff;
					x += dx;
					int dy = data[pos++] & 0xff;
					y += dy;
					// The delta moves both x and y and the write index is recomputed from them;
					// with width 10 at (2, 0), a delta of (3, 1) moves to index 15.
					pixelsProcessed = (y * (int) width) + x;
					continue;
				default:
					int len = a;
					if (rle8) { // uncompressed: [0, len, b, b, b, ... b, 0]
						for (int p = len; p != 0; p--) {
							image[pixelsProcessed] = (byte) (data[pos++] & 0xff);
							pixelsProcessed++;
						}
					} else { // [0, len, bh, bl, ... bh, bl, 0]
						int b = 0; // init to remove compile error
						for (int p = 0; p < len; p++) {
							if ((p & 1) == 0) {
								b = data[pos++] & 0xff;
							}
							int val = ((p & 1) == 1) ? b & 0xF : (b & 0xF0) >>> 4;
							image[pixelsProcessed] = (byte) val;
							pixelsProcessed++;
						}
					}
					x += len;
					// Literal runs are padded to a 16-bit boundary: RLE8 runs of odd length have
					// one pad byte, and RLE4 runs whose nibbles fill an odd number of bytes,
					// lengths 1 or 2 modulo 4 such as 5 pixels in 3 bytes, have one too.
					if (rle8) {
						if (((len & 1) == 1)) // word-aligned
							pos++;
					} else if ((len & 3) == 1 || (len & 3) == 2) // word-aligned
						pos++;
				}
			} // end while
		} catch (Exception e) {
		}
		return image;
	}

	/**
	 * Shifts the mask right until its lowest set bit is at bit 0, giving the field's largest
	 * value; 0x7C00 becomes 31 and zero stays zero.
	 */
	private int shiftToLowestBit(int n) {
		int m = 32;
		for (int h = 0; h < m; h++) {
			if ((n & 1) == 1) {
				break;
			}
			n >>>= 1;
		}
		return n;
	}

	/**
	 * Decodes 16- or 32-bit pixels through the red, green and blue masks into three bytes per
	 * pixel, DeviceRGB, 8 bits per component. Rows are padded to 32 bits, so 16-bit rows of odd
	 * width end in 2 pad bytes and 32-bit rows never do.
	 */
	private void readBitfieldPixels(boolean thirtyTwoBit) throws IOException, PdfException {
		bitsPerComp = 8;
		int bytesPerRow = 0;
		int numBitsPerRow = (int) width * (thirtyTwoBit ? 32 : 16);
		int pad = 0;
		if ((numBitsPerRow % 32) != 0) {
			int maskSpacePerRow = (numBitsPerRow / 32 + 1) * 32;
			int extraBitsPerRow = maskSpacePerRow - numBitsPerRow;
			pad = (int) Math.ceil(extraBitsPerRow / 8);
		}
		byte[] rgb = new byte[(int)(width * height * 3)];
		int i = 0;

		// Each channel is (pixel >>> shift) & max, scaled by 256/(max+1): a 5-bit red value 31
		// becomes 31*256/32 = 248. A zero mask gives max 0 and shift 32, so that channel always
		// comes out 0.
		int rmask = shiftToLowestBit((int) redMask);
		int rs = trailingZeros((int) redMask);
		int rscale = rmask + 1;
		int gmask = shiftToLowestBit((int) greenMask);
		int gs = trailingZeros((int) greenMask);
		int gscale = gmask + 1;
		int bmask = shiftToLowestBit((int) blueMask);
		int bs = trailingZeros((int) blueMask);
		int bscale = bmask + 1;

		if (!topDown) {
			// Bottom-up files store the last row first, so output rows are filled from the bottom
			// index upward while the stream is read sequentially.
			for (int y = (int) height - 1; y >= 0; y--) {
				i = (int) width * 3 * y;
				for (int x = 0; x < width; x++) {
					int pixel = thirtyTwoBit ? (int) stream.readUnsignedInt() : stream.readUnsignedShort();
					rgb[i++] = (byte) (((pixel >>> rs) & rmask) * 256 / rscale);
					rgb[i++] = (byte) (((pixel >>> gs) & gmask) * 256 / gscale);
					rgb[i++] = (byte) (((pixel >>> bs) & bmask) * 256 / bscale);
				}
				stream.skipBytes(pad);
			}
		} else {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int pixel = thirtyTwoBit ? (int) stream.readUnsignedInt() : stream.readUnsignedShort();
					rgb[i++] = (byte) (((pixel >>> rs) & rmask) * 256 / rscale);
					rgb[i++] = (byte) (((pixel >>> gs) & gmask) * 256 / gscale);
					rgb[i++] = (byte) (((pixel >>> bs) & bmask) * 256 / bscale);
				}
				stream.skipBytes(pad);
			}
		}
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(rgb);
	}

	/**
	 * Reads 24-bit rows, stored as blue, green, red, into RGB byte triples. Each row is padded to
	 * a multiple of four bytes; width 5 gives 15 bytes plus 1 pad byte.
	 */
	private void read24BitRows() throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = 8;
		int bytesPerRow = 0;
		int numBitsPerRow = (int) width * 24;
		int pad = 0;
		if ((numBitsPerRow % 32) != 0) {
			int maskSpacePerRow = (numBitsPerRow / 32 + 1) * 32;
			int extraBitsPerRow = maskSpacePerRow - numBitsPerRow;
			pad = (int) Math.ceil(extraBitsPerRow / 8);
		}
		byte[] rgb = new byte[(int)(width * height * 3)];
		byte[] data = new byte[(int) (((width * 3.0f + 3) / 4) * 4 * height)];
		int i = 0;
		int dst = 0;
		// Starting at -pad makes the pad added before each row skip nothing for the first row and
		// the previous row's padding for every later one.
		int pos = -pad;
		int n = 0;
		// Reads until the buffer is full or the stream ends; bytes not read stay zero.
		while (n < data.length && (i = stream.read(data, n, data.length - n)) >= 0) {
			n += i;
		}
		if (!topDown) {
			i = (int) (width * height * 3 - 1f);
			for (int y = 0; y < height; y++) {
				// j is the start of output row height-1-y, so the first row in the file lands in
				// the last output row.
				int j = (int) (i - (y + 1) * width * 3 + 1);
				pos += pad;
				for (int x = 0; x < width; x++) {
					rgb[j + 2] = data[pos++]; // b
					rgb[j + 1] = data[pos++]; // g
					rgb[j] = data[pos++]; // r
					j += 3;
				}
			}

		} else {
			for (int y = 0; y < height; y++) {
				pos += pad;
				for (int x = 0; x < width; x++) {
					rgb[dst + 2] = data[pos++]; // b
					rgb[dst + 1] = data[pos++]; // g
					rgb[dst] = data[pos++]; // r
					dst += 3;
				}
			}
		}
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(rgb);
	}

	/**
	 * Reads uncompressed 8-bit palette rows, one index per byte, each row padded to a multiple of
	 * four bytes; width 6 is 48 bits, rounded up to 64, so 2 pad bytes.
	 */
	private void read8BitRows(int paletteEntrySize) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitsPerPixel;
		int numBitsPerRow = (int) width * 8;
		int pad = 0;
		if ((numBitsPerRow % 32) != 0) {
			int maskSpacePerRow = (numBitsPerRow / 32 + 1) * 32;
			int extraBitsPerRow = maskSpacePerRow - numBitsPerRow;
			pad = (int) Math.ceil(extraBitsPerRow / 8);
		}
		// The checked size covers the padded rows; data keeps that length although only
		// width*height bytes receive pixels.
		byte[] data = new byte[checkedLength(((long) width + pad) * (long) height)];
		byte[] rawData = new byte[data.length];
		stream.readFully(rawData, 0, rawData.length);
		if (!topDown) {
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawData, (int) (rawData.length - (i + 1) * (width + pad)), data, (int) (i * width),
						(int) width);
			}
		} else {
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawData, i * ((int) width + pad), data, i * (int) width, (int) width);
			}
		}
		streamBuffer = ByteBuffer.wrap(data);
		buildIndexedColorSpace(paletteEntrySize);
	}

	/**
	 * Reads uncompressed 1-bit rows of ceil(width/8) bytes, each padded to four bytes; width 10
	 * gives 2 bytes plus 2 pad bytes. Bits stay packed, eight indices per byte, and are looked up
	 * in the palette.
	 */
	private void read1BitRows(int paletteEntrySize) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitsPerPixel;
		int numBytesPerRow = (int) Math.ceil(width / 8f);
		int pad = (numBytesPerRow % 4) == 0 ? 0 : 4 - (numBytesPerRow % 4);
		byte[] data = new byte[checkedLength((long) (numBytesPerRow + pad) * (long) height)];
		byte[] rawData = new byte[data.length];
		stream.readFully(rawData, 0, rawData.length);
		if (!topDown) {
			int dst = 0;
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawData, rawData.length - (i + 1) * (numBytesPerRow+pad), data, dst, numBytesPerRow);
				dst += numBytesPerRow;
			}
		} else {
			int src = 0;
			int dst = 0;
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawData, src, data, dst, numBytesPerRow);
				src += numBytesPerRow + pad;
				dst += numBytesPerRow;
			}
		}
		streamBuffer = ByteBuffer.wrap(data);
		buildIndexedColorSpace(paletteEntrySize);
	}

	/**
	 * Decodes an RLE4 body: decodeRle yields one 4-bit index per byte, rows are flipped to
	 * top-down when needed, and the indices are then packed two per byte, high nibble first.
	 */
	private void decodeRle4() throws IOException, PdfException {
		long len = imageSize;
		if (len == 0) {
			len = fileSize - dataOffset;
		}
		int pos = 0;
		byte[] data = new byte[checkedLength(len)];
		stream.readFully(data, 0, data.length);
		data = decodeRle(false, data);
		byte[] image = data;
		if (!topDown) {
			// bottom-up rows are flipped to top-down order
			data = new byte[(int)(width * height)];
			int dst = 0;
			for (int i = (int) height-1; i >= 0; i--) {
				int j = i * (int) width;
				for (int end = dst + (int) width; dst != end; dst++) {
					data[dst] = image[j];
					j++;
				}
			}
			image = data;
		}
		// pack two 4-bit indices into each byte
		data = new byte[(int) ((int) ((width + 1f) / 2) * height)];
		pos = 0;
		int pixelsProcessed = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				if ((j & 1) == 0) { // first nibble
					// This assignment overwrites the whole byte, so the second nibble must be
					// merged in after it.
					data[pixelsProcessed + (j / 2)] = (byte) (image[pos++] << 4);
				} else { // second nibble
					data[pixelsProcessed + j / 2] |= (byte) (image[pos++] & 0xF);
				}
			}
			pixelsProcessed += (int) ((width + 1f) / 2);
		}
		streamBuffer = ByteBuffer.wrap(data);
		buildIndexedColorSpace(4);
	}

	/**
	 * Chooses the reader for the type and compression found by readHeader. Palette entries are
	 * three bytes for 12-byte headers and four for the others; 4-bit images accept only
	 * uncompressed or RLE4 data and 8-bit images only uncompressed or RLE8, anything else throws
	 * PdfException.
	 */
	private void decodeImage() throws IOException, PdfException {
		switch (type) {
		case TYPE_CORE_1BIT:
			read1BitRows(RGB_TRIPLE_SIZE);
			break;
		case TYPE_CORE_4BIT:
			read4BitRows(RGB_TRIPLE_SIZE);
			break;
		case TYPE_CORE_8BIT:
			read8BitRows(RGB_TRIPLE_SIZE);
			break;
		case TYPE_CORE_24BIT:
			read24BitRows();
			break;
		case TYPE_INFO_1BIT:
			read1BitRows(RGB_QUAD_SIZE);
			break;
		case TYPE_INFO_4BIT:
			switch ((int) compression) {
			case BI_RGB:
				read4BitRows(RGB_QUAD_SIZE);
				break;
			case BI_RLE4:
				decodeRle4();
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(""))); //$NON-NLS-1$
			}
			break;
		case TYPE_INFO_8BIT:
			switch ((int) compression) {
			case BI_RGB:
				read8BitRows(RGB_QUAD_SIZE);
				break;
			case BI_RLE8:
				readRle8Pixels();
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString(""))); //$NON-NLS-1$
			}
			break;
		case TYPE_INFO_24BIT:
			read24BitRows();
			break;
		case TYPE_INFO_16BIT:
			readBitfieldPixels(false);
			break;
		case TYPE_INFO_32BIT:
			readBitfieldPixels(true);
			break;
		case TYPE_V4_1BIT:
			read1BitRows(RGB_QUAD_SIZE);
			break;
		case TYPE_V4_4BIT:
			switch ((int) compression) {
			case BI_RGB:
				read4BitRows(RGB_QUAD_SIZE);
				break;
			case BI_RLE4:
				decodeRle4();
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(""))); //$NON-NLS-1$
			}
			break;
		case TYPE_V4_8BIT:
			switch ((int) compression) {
			case BI_RGB:
				read8BitRows(RGB_QUAD_SIZE);
				break;
			case BI_RLE8:
				readRle8Pixels();
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString(""))); //$NON-NLS-1$
			}
			break;
		case TYPE_V4_16BIT:
			readBitfieldPixels(false);
			break;
		case TYPE_V4_24BIT:
			read24BitRows();
			break;
		case TYPE_V4_32BIT:
			readBitfieldPixels(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Parsing and decoding both happen here, so a constructed instance already has its pixel
	 * buffer and colour space; failures surface as IOException or PdfException.
	 */
	BmpImage(FileImageInputStream is) throws IOException, PdfException {
		this.stream = is;
		readHeader();
		decodeImage();
	}

	/**
	 * Handles the 12-byte core header, whose palette entries are three bytes. The palette size is
	 * the gap between header and pixel data, or when no offset was given 2, 16 or 256 entries
	 * depending on bits per pixel.
	 */
	private void readLegacyPalette(long paletteOffset) throws IOException {
		switch (bitsPerPixel) {
		case 1:
			type = TYPE_CORE_1BIT;
			break;
		case 4:
			type = TYPE_CORE_4BIT;
			break;
		case 8:
			type = TYPE_CORE_8BIT;
			break;
		case 24:
			type = TYPE_CORE_24BIT;
			break;
		default:
			break;
		}
		// palette size: bytes between the headers and the pixel data
		int pos = (int) (dataOffset - paletteOffset - 14);

		if (dataOffset == paletteOffset) {
			switch (type) {
			case TYPE_CORE_1BIT:
				pos = 2 * 3;
				dataOffset = paletteOffset + pos;
				break;
			case TYPE_CORE_4BIT:
				pos = 16 * 3;
				dataOffset = paletteOffset + pos;
				break;
			case TYPE_CORE_8BIT:
				pos = 256 * 3;
				dataOffset = paletteOffset + pos;
				break;
			// The 24-bit case falls through to the default branch, which records the data offset
			// with a zero palette size.
			case TYPE_CORE_24BIT:
				pos = 0;
			default:
				dataOffset = paletteOffset + pos;
			}
		}

		palette = new byte[checkedLength(pos)];
		stream.read(palette, 0, pos);

	}
	
	/**
	 * Reads the headers in file order; the row readers then continue from wherever the palette
	 * read leaves the stream, without seeking to dataOffset.
	 */
	private void readHeader() throws IOException, PdfException {
		// read bitmap file header
		readFileHeader();
		
		// info header size
		long headerSize = stream.readUnsignedInt();
		// A zero offset is replaced by the header size, which is what the palette readers test to
		// fall back to default palette sizes.
		if (0L == dataOffset) { // data offset is absent
			dataOffset = headerSize;
		}
		// Headers larger than 12 bytes hold signed 32-bit dimensions; the 12-byte core header
		// holds unsigned 16-bit ones.
		if (12L < headerSize) {
			width = stream.readInt();
			height = stream.readInt();
		} else {
			width = stream.readUnsignedShort();
			height = stream.readUnsignedShort();
		}

		// A negative height marks a top-down bitmap; its magnitude is the real height.
		topDown = (height < 0);

		height = Math.abs(height);
		// The bound keeps (width+1)*height*3 within int range: 20000 by 20000 gives about 1.2
		// billion and passes, 30000 by 30000 gives about 2.7 billion and fails.
		if (width < 0 || height < 0 || ((double) width + 1) * height * 3 > Integer.MAX_VALUE) {
			throw new IOException("Invalid bitmap dimensions: " + width + "x" + height);
		}
		planes = stream.readUnsignedShort();
		bitsPerPixel = stream.readUnsignedShort();

		// The 12-byte header ends after planes and bits per pixel, so it has no compression or
		// colour fields.
		if (12L == headerSize) {
			readLegacyPalette(headerSize);
			return;
		}
		// These 24 bytes bring the info header to 40; the 108-byte version continues in
		// readMaskedPalette.
		compression = stream.readUnsignedInt();
		imageSize = stream.readUnsignedInt();
		xPixelsPerMeter = stream.readInt();
		yPixelsPerMeter = stream.readInt();
		colorsUsed = stream.readUnsignedInt();
		importantColors = stream.readUnsignedInt();

		// read other version-dependent information (40: info header, 108: V4 header)
		if (40L == headerSize) {
			
			readCoreBody(headerSize);

		} else if (108L == headerSize) {

			readMaskedPalette(headerSize);

		} else {
			throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(""))); //$NON-NLS-1$
		}
	}
	
	/**
	 * Handles the 40-byte info header. Uncompressed and RLE bodies get a type from bits per pixel,
	 * default masks for 16 and 32 bits, and a palette sized as in the other readers; BI_BITFIELDS
	 * reads three masks that follow the header plus colorsUsed four-byte palette entries; other
	 * compression values throw PdfException.
	 */
	private void readCoreBody(long paletteOffset) throws IOException, PdfException {
		switch ((int) compression) {
		case BI_RGB:
		case BI_RLE8:
		case BI_RLE4:
			switch (bitsPerPixel) {
			case 1:
				type = TYPE_INFO_1BIT;
				break;
			case 4:
				type = TYPE_INFO_4BIT;
				break;
			case 8:
				type = TYPE_INFO_8BIT;
				break;
			case 16:
				type = TYPE_INFO_16BIT;
				redMask = 31744; // 0111110000000000
				greenMask = 992; // 0000001111100000
				blueMask = 31; // 0000000000011111
				break;
			case 24:
				type = TYPE_INFO_24BIT;
				break;
			case 32:
				type = TYPE_INFO_32BIT;
				redMask = 16711680; // 0x00FF0000
				greenMask = 65280; // 0x0000FF00
				blueMask = 255; // 0x000000FF
				break;
			}

			// palette size: bytes between the headers and the pixel data
			int pos = (int) (dataOffset - paletteOffset - 14);
						
			if (dataOffset == paletteOffset) {
				switch (type) {
				case TYPE_INFO_1BIT:
					int numColors = (int) (colorsUsed == 0 ? 2 : colorsUsed);
					pos = numColors * 4;
					dataOffset = paletteOffset + pos;
					break;
				case TYPE_INFO_4BIT:
					numColors = (int) (colorsUsed == 0 ? 16 : colorsUsed);
					pos = numColors * 4;
					dataOffset = paletteOffset + pos;
					break;
				case TYPE_INFO_8BIT:
					numColors = (int) (colorsUsed == 0 ? 256 : colorsUsed);
					pos = numColors * 4;
					dataOffset = paletteOffset + pos;
					break;
				default:
					pos = 0;
					dataOffset = paletteOffset + pos;
				}
			}

			palette = new byte[checkedLength(pos)];
			stream.read(palette, 0, pos);
			break;
		case BI_BITFIELDS:
			// Any depth other than 16 is treated as 32-bit here.
			type = bitsPerPixel == 16 ? TYPE_INFO_16BIT : TYPE_INFO_32BIT;
			redMask = stream.readUnsignedInt();
			greenMask = stream.readUnsignedInt();
			blueMask = stream.readUnsignedInt();
			// Here the palette is sized from colorsUsed alone, not from the header-to-data gap
			// used above.
			if (colorsUsed != 0L) {
				palette = new byte[checkedLength(colorsUsed * 4)];
				stream.read(palette, 0, palette.length);
			}
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString(""))); //$NON-NLS-1$
		}
	}
	
	/**
	 * Builds the array [Indexed, DeviceRGB, highest index, lookup stream]. The first three bytes
	 * of each entry, stored blue-green-red, are written in red-green-blue order; 1024 bytes of
	 * four-byte entries give 256 colours and highest index 255. A trailing partial entry is
	 * dropped by the integer division.
	 */
	private void buildIndexedColorSpace(int paletteEntrySize) {
		ArrayList<PdfObject> csArr = new ArrayList<PdfObject>();
		csArr.add(CS_INDEXED);
		csArr.add(CS_DEVICE_RGB);

		// Without a palette the array keeps only its first two elements.
		if (palette != null) {
			int numColors = palette.length / paletteEntrySize;
			byte[] paletteAsRgb = new byte[numColors * 3];
			int readCount = 0;
			int writeCount = 0;
			for (int i = 0; i < numColors; i++) {
				writeCount = i * 3;
				readCount = i * paletteEntrySize;
				paletteAsRgb[writeCount + 2] = palette[readCount++];
				paletteAsRgb[writeCount + 1] = palette[readCount++];
				paletteAsRgb[writeCount] = palette[readCount++];
			}
			lookUpStream = new PdfStream(new PdfDict(new HashMap<PdfName, PdfObject>()), ByteBuffer.wrap(paletteAsRgb));
			csArr.add(new PdfInteger(paletteAsRgb.length/3-1));
			csArr.add(lookUpStream);
		}
		colorSpace = new PdfArray(csArr);
	}
}
