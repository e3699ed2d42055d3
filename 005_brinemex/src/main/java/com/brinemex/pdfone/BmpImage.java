/*
 * Turns a BMP file read from a FileImageInputStream into the PDF image fields inherited from
 * PdfImage: the pixel bytes in streamBuffer, colorSpace, bitsPerComp and isIndexed. The
 * constructor runs readHeader, which reads the file header and the DIB header and then hands off
 * to readColorTable (12-byte core header), readInfoHeader (40 bytes) or readV4Header (108 bytes).
 * Each of these sets type, the channel masks and the palette. decodePixels then switches on type,
 * and sometimes on compression, to pick one pixel reader. Every reader reads from wherever the
 * stream is left after the palette, because nothing seeks to dataOffset. Bottom-up rows are
 * reordered into top-down order, and palette images get an Indexed DeviceRGB colour space.
 * createStreamBufferForCMYK is a separate path: it decodes the whole file again through ImageIO
 * and fills cmykBuffer.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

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
	
	int planes;
	int bitCount;
	byte[] colorTable;
	long fileSize;
	long compression; // 1- RLE-8, 2- RLE-4
	long imageSize;
	long xPixelsPerMeter;
	long yPixelsPerMeter;
	long colorsUsed;
	long colorsImportant;
	long redMask;
	long greenMask;
	long blueMask;
	long alphaMask;
	int type;
	/**
	 * Set by readHeader from the sign of the stored height. Every reader uses it to decide whether
	 * the file's first row is the top row or the bottom row.
	 */
	boolean topDown = false;
	/**
	 * Byte offset of the pixel data as the file header gives it. When it equals the DIB header
	 * size, the palette readers use a default palette size and rewrite it.
	 */
	long dataOffset;
	FileImageInputStream input;
	/**
	 * Only createStreamBufferForCMYK fills this, with four bytes per pixel. None of the BMP
	 * decoding paths touch it.
	 */
	ByteBuffer cmykBuffer;
	
	/**
	 * The header readers choose these codes and decodePixels reads them. TYPE_RGB_UNPADDED and
	 * TYPE_RGB24 share 3, and TYPE_24BIT_RGB_ALT and TYPE_24BIT_BGR share 14, so a switch can use
	 * only one name from each pair as a case label.
	 */
	private static final int TYPE_MONO = 0;
	private static final int TYPE_1BIT_INDEXED = 1;
	private static final int TYPE_8BIT_INDEXED = 2;
	private static final int TYPE_RGB_UNPADDED = 3;
	private static final int TYPE_RGB24 = 3;
	private static final int TYPE_RLE4_IMAGE = 4;
	private static final int TYPE_RLE4_PADDED = 5;
	private static final int TYPE_RLE8_IMAGE = 6;
	private static final int TYPE_24BIT_RLE = 7;
	private static final int TYPE_16BIT_BITFIELDS = 8;
	private static final int TYPE_32BIT_BITFIELDS = 9;
	private static final int TYPE_4BIT_PALETTE = 10;
	private static final int TYPE_RLE4_BOTTOM = 11;
	private static final int TYPE_RLE8_BOTTOM = 12;
	private static final int TYPE_16BIT_ALT = 13;
	private static final int TYPE_24BIT_RGB_ALT = 14;
	private static final int TYPE_24BIT_BGR = 14;
	private static final int TYPE_32BIT_BGRA = 15;

	/**
	 * These match the BMP biCompression field: 0 is BI_RGB, 1 is BI_RLE8, 2 is BI_RLE4 and 3 is
	 * BI_BITFIELDS.
	 */
	private static final int COMPRESSION_RGB = 0;
	private static final int COMPRESSION_RLE8 = 1;
	private static final int COMPRESSION_RLE4 = 2;
	private static final int COMPRESSION_BITFIELDS = 3;

	/**
	 * Counts how far the lowest set bit sits from bit 0. For example, 0x3E0 gives 5. A zero mask
	 * gives 32, which Java treats as a shift of 0, but the zero mask from normalizeMask still
	 * makes that channel 0.
	 */
	private int trailingZeroBits(int mask) {
		for (int i = 0; i < 32; i++) {
			if ((mask & 1) == 1) {
				return i;
			}
			mask >>>= 1;
		}
		return 32;
	}

	/**
	 * Keeps reading until the buffer is full or the stream ends. On a short file the rest of the
	 * buffer stays zero and no exception is thrown.
	 */
	private void readBytes(byte[] buffer) throws IOException {
		int totalRead = 0;
		int nowRead;
		while (totalRead < buffer.length
				&& (nowRead = input.read(buffer, totalRead, buffer.length - totalRead)) >= 0) {
			totalRead += nowRead;
		}
	}

	/**
	 * Rejects a negative length, one that does not fit an int, or one longer than the whole stream
	 * when its length is known (length() is negative when it is unknown). The check is against the
	 * total stream length, not the bytes that remain.
	 */
	private int checkedLength(long length) throws IOException {
		long available = input.length();
		if (length < 0 || length > Integer.MAX_VALUE || (available >= 0 && length > available)) {
			throw new IOException("Invalid bitmap data length");
		}
		return (int) length;
	}

	/**
	 * Shifts the mask right until bit 0 is set, which gives the channel's largest value. For
	 * example, 0x7C00 gives 31 and 0xFF00 gives 255, and a zero mask stays 0.
	 */
	private int normalizeMask(int mask) {
		for (int i = 0; i < 32; i++) {
			if ((mask & 1) == 1) {
				return mask;
			} else {
				mask >>>= 1;
			}
		}
		return mask;
	}

	/**
	 * Builds [Indexed DeviceRGB hival lookup], where step is the size of one palette entry in
	 * bytes: 3 for the core header's triples and 4 for quads with a reserved byte. Each entry is
	 * stored B,G,R and is rewritten as R,G,B. For example, 64 bytes with step 4 give 16 entries, a
	 * 48-byte lookup table and hival 15. Without a palette, the array has only its first two
	 * elements.
	 */
	private void buildColorSpace(int step) {
		ArrayList csArray = new ArrayList();
		csArray.add(CS_INDEXED);
		csArray.add(CS_DEVICE_RGB);
		if (colorTable != null) {
			byte[] temp = new byte[colorTable.length / step * 3];
			for (int i = 0; i < colorTable.length / step; i++) {
				temp[i * 3 + 2] = colorTable[i * step];
				temp[i * 3 + 1] = colorTable[i * step + 1];
				temp[i * 3] = colorTable[i * step + 2];
			}
			lookUpStream = new PdfStream(new PdfDict(
					new HashMap<>()), ByteBuffer.wrap(temp));
			csArray.add(new PdfInteger((temp.length / 3) - 1));
			csArray.add(lookUpStream);
		}
		colorSpace = new PdfArray(csArray);
	}

	/**
	 * Reads 24-bit pixels, where each row is padded to a multiple of 4 bytes. For width 5, a row
	 * holds 15 bytes and padding is 1, so the stride is 16.
	 */
	private void readRgb24() throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = 8;
		int globalIdx = 0;
		int padding = ((int) width * 24) % 32 != 0 ? ((((int) width * 24 / 32) + 1) * 32 - (int) width * 24) / 8 : 0;
		byte[] data = new byte[(int) (width * height * 3)];
		// The division is done in float and is not rounded down, so this buffer holds width*3+3
		// bytes per row. For width 5 that is 18, which covers the 16-byte stride.
		byte[] rawDataBuf = new byte[(int) ((((float) width * 3 + 3) / 4) * 4 * (float) height)];
		int totalRead = 0;
		int nowRead = 0;
		while (totalRead < rawDataBuf.length
				&& (nowRead = input.read(rawDataBuf, totalRead, rawDataBuf.length - totalRead)) >= 0) {
			totalRead += nowRead;
		}
		// In a bottom-up file, file row i belongs at output row height-1-i. innerIdx works out to
		// (height-1-i)*width*3, the start of that row.
		if (!topDown) {
			globalIdx = (int) ((width  * height * 3) - 1);
			// start begins at minus padding and gains padding before each row. The first row
			// therefore starts at 0, and each later row skips the padding of the row before it.
			int start = -padding;
			for (int i = 0; i < height; i++) {
				int innerIdx = globalIdx - (int) ((i + 1) * width * 3) + 1;
				start += padding;
				for (int j = 0; j < width; j++) {
					// The file stores each pixel as B,G,R. It is written out as R,G,B.
					data[innerIdx + 2] = rawDataBuf[start++];
					data[innerIdx + 1] = rawDataBuf[start++];
					data[innerIdx] = rawDataBuf[start++];
					innerIdx += 3;
				}
			}
		} else {
			int start = -padding;
			for (int i = 0; i < height; i++) {
				start += padding;
				for (int j = 0; j < width; j++) {
					data[globalIdx + 2] = rawDataBuf[start++];
					data[globalIdx + 1] = rawDataBuf[start++];
					data[globalIdx] = rawDataBuf[start++];
					globalIdx += 3;
				}
			}
		}
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(data);
	}

	/**
	 * Reads an 8-bit RLE image. When the header's imageSize is 0, everything from dataOffset to
	 * the end of the file is taken as encoded data.
	 */
	private void readRle8Image() throws IOException, PdfException {
		long length = imageSize;
		if (length == 0) {
			length = fileSize - dataOffset;
		}
		byte[] encodedBuffer = new byte[checkedLength(length)];
		byte[] data = null;
		readBytes(encodedBuffer);
		data = decodeRle(true, encodedBuffer);
		byte[] pixels = new byte[(int) (width * height)];
		// decodeRle returns rows in the order they are stored. For a bottom-up image, output row i
		// is copied from decoded row height-1-i.
		if (!topDown) {
			int lenRead = 0;
			int len = (int) width;
			int i = 0;
			while (i < height) {
				System.arraycopy(data, (int) (pixels.length - (i + 1) * width), pixels, lenRead, len);
				lenRead += len;
				i++;
			}
			data = pixels;
		}
		streamBuffer = ByteBuffer.wrap(data);
		buildColorSpace(4);
	}

	/**
	 * Expands RLE8 or RLE4 into one byte per pixel at row*width+x. pos walks the encoded bytes,
	 * col holds the current row number and dataRead holds the x position in that row. A nonzero
	 * first byte is a run count followed by a pixel value. A zero first byte is an escape: 0 ends
	 * the row, 1 ends the bitmap, 2 is followed by dx and dy, and any other value n starts n
	 * literal pixels.
	 */
	private byte[] decodeRle(boolean isRle8, byte[] encodedBuffer) {
		byte[] pixels = new byte[(int) (width * height)];
		int pos = 0;
		int dataRead = 0;
		int curPixIdx = 0;
		try {
			int col = 0;
			restart: while (col < height && pos < encodedBuffer.length) {
				int nextPixelCount = encodedBuffer[pos++] & 255;
				if (nextPixelCount == 0) {
					int val = (encodedBuffer[pos++] & 255);
					if (val == 1) { // EOF
						break;
					}
					switch (val) {
					case 0: // EOL
						// End of row: the write position moves to column 0 of the next row.
						curPixIdx = ++col * (int) width;
						dataRead = 0;
						break;
					case 2:// Delta
						dataRead += encodedBuffer[pos++] & 255;
						col += encodedBuffer[pos++] & 255;
						// Delta: skips dx pixels to the right and dy rows ahead. The skipped
						// pixels stay 0.
						curPixIdx = col * (int) width + dataRead;
						break;
					default: // Uncompressed data
						if (isRle8) {
							for (int j = val; j != 0; j--) {
								pixels[curPixIdx++] = (byte) (encodedBuffer[pos++] & 255);
							}
						} else {
							// An RLE4 literal run packs two pixels per byte, high nibble first. A
							// new byte is read on every even i.
							int val2 = 0;
							for (int i = 0; i < val; i++) {
								if ((i & 1) == 0) {
									val2 = (encodedBuffer[pos++] & 255);
								}
								int nibble = (i & 1) == 1 ? (val2 & 0xf) : ((val2 >>> 4) & 0xf);
								pixels[curPixIdx++] = (byte) nibble;
							}
						}
						dataRead += val;
						if (isRle8) {
							// A literal run is padded to a 16-bit boundary. For RLE8 that means
							// one extra byte when n is odd.
							if ((val & 1) == 1) { // Padding byte on odd number
								// of pixels read
								pos++;
							}
						} else { // for RLE4
							// An RLE4 literal run takes (n+1)/2 bytes, which is odd exactly when
							// n&3 is 1 or 2. For example, n=5 takes 3 bytes and one pad byte,
							// while n=3 takes 2 bytes and none.
							switch (val & 3) {
							case 1:
							case 2:
								pos++;
							}
						}
						continue restart;
					}
				} else {
					int pix = (encodedBuffer[pos++] & 255);
					if (isRle8) {
						for (int j = nextPixelCount; j != 0; j--) {
							pixels[curPixIdx++] = (byte) pix;
						}
						dataRead += nextPixelCount;
					} else {
						for (int i = 0; i < nextPixelCount; i++) {
							// An encoded RLE4 run alternates the high and low nibble of its single
							// value byte.
							int val2 = (i & 1) == 1 ? (pix & 0xf) : ((pix >>> 4) & 0xf);
							pixels[curPixIdx++] = (byte) val2;
							dataRead++;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return pixels;
	}

	/**
	 * Handles the 12-byte core header, whose palette entries are 3 bytes. The palette size is the
	 * gap between the 14-byte file header plus the DIB header and the pixel data. For example, an
	 * 8-bit file with offset 794 gives 794-12-14=768.
	 */
	private void readColorTable(long size) throws IOException {
		switch (bitCount) {
		case 24:
			type = TYPE_RGB24;
			break;
		case 8:
			type = TYPE_8BIT_INDEXED;
			break;
		case 4:
			type = TYPE_1BIT_INDEXED;
			break;
		case 1:
			type = TYPE_MONO;
		default:
			break;
		}
		int tableSize = (int) (dataOffset - size - 14);
		// dataOffset equals size only when readHeader replaced a zero offset. In that case a
		// default size is used, for example 256*3 for 8-bit, and the offset is recomputed.
		if (dataOffset == size) {
			switch (type) {
			case TYPE_1BIT_INDEXED:
				tableSize = 16 * 3;
				break;
			case TYPE_8BIT_INDEXED:
				tableSize = 256 * 3;
				break;
			case TYPE_MONO:
				tableSize = 2 * 3;
				break;
			case TYPE_RGB24:
				tableSize = 0;
			default:
				break;
			}
			dataOffset = size + tableSize;
		}
		colorTable = new byte[checkedLength(tableSize)];
		input.read(colorTable, 0, colorTable.length);
	}

	/**
	 * Reads the file size, skips a reserved field and reads the pixel data offset. The stream must
	 * already be past the two-byte signature, and the multi-byte reads follow the stream's byte
	 * order, which BMP stores little-endian.
	 */
	private void readFileHeader() throws IOException, PdfException {
		fileSize = input.readUnsignedInt();
		input.readUnsignedInt(); // Reserved
		dataOffset = input.readUnsignedInt();
	}

	/**
	 * Reads uncompressed 8-bit indexes, with rows padded to 4 bytes. For width 10, 80 bits need 16
	 * more to reach 96, so pad is 2 and the stride is 12. The output packs rows at width bytes
	 * each, so its last pad*height bytes stay 0.
	 */
	private void readIndexed8(int step) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		int pad = 0;
		int val = (int) width * 8;
		if (val % 32 != 0) {
			val = ((val / 32 + 1) * 32) - val;
			pad = val / 8;
		}

		byte[] imageBytes = new byte[(int) ((width + pad) * height)];
		byte[] rawDataBuf = new byte[imageBytes.length];
		readBytes(rawDataBuf);
		if (!topDown) {
			int lenRead = 0;
			int len = (int) width;
			int i = 0;
			while (i < height) {
				System.arraycopy(rawDataBuf, (int) (imageBytes.length - ((i + 1) * (width + pad))), imageBytes, lenRead,
						len);
				lenRead += len;
				i++;
			}
		} else {
			int lenRead = 0;
			int len = (int) width;
			int i = 0;
			while (i < height) {
				System.arraycopy(rawDataBuf, (int) (i * (width + pad)), imageBytes, lenRead, len);
				lenRead += len;
				i++;
			}

		}
		streamBuffer = ByteBuffer.wrap(imageBytes);
		buildColorSpace(step);
	}

	/**
	 * Reads 1-bit pixels. Each row holds ceil(width/8) bytes, padded to 4. For width 20 that is 3
	 * bytes plus 1 pad byte. Output rows keep the unpadded byte width.
	 */
	private void readPacked1Bit(int step) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		int paddedWidth = (int) Math.ceil(width / 8f);
		int pad = paddedWidth % 4 == 0 ? 0 : 4 - paddedWidth % 4;
		byte[] imageBytes = new byte[(paddedWidth + pad) * (int) height];
		byte[] rawDataBuf = new byte[imageBytes.length];
		readBytes(rawDataBuf);
		if (!topDown) {
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawDataBuf, (int) (imageBytes.length - ((i + 1) * (paddedWidth + pad))), imageBytes,
						i * paddedWidth, paddedWidth);
			}
		} else {
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawDataBuf, (int) ((i * (paddedWidth + pad))), imageBytes, i * paddedWidth,
						paddedWidth);
			}
		}
		streamBuffer = ByteBuffer.wrap(imageBytes);
		buildColorSpace(step);
	}

	/**
	 * Same layout as the 1-bit reader, but at 4 bits per pixel. For width 7 that is ceil(3.5)=4
	 * bytes per row and no padding.
	 */
	private void readPacked4Bit(int step) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		int paddedWidth = (int) Math.ceil(width * 4d / 8d);
		int pad = paddedWidth % 4 == 0 ? 0 : 4 - paddedWidth % 4;
		byte[] imageBytes = new byte[(paddedWidth + pad) * (int) height];
		byte[] rawDataBuf = new byte[imageBytes.length];
		readBytes(rawDataBuf);
		if (!topDown) {
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawDataBuf, (int) (imageBytes.length - ((i + 1) * (paddedWidth + pad))), imageBytes,
						i * paddedWidth, paddedWidth);
			}
		} else {
			for (int i = 0; i < height; i++) {
				System.arraycopy(rawDataBuf, (int) ((i * (paddedWidth + pad))), imageBytes, i * paddedWidth,
						paddedWidth);
			}
		}
		streamBuffer = ByteBuffer.wrap(imageBytes);
		buildColorSpace(step);
	}

	/**
	 * Decodes RLE4 into one byte per pixel, flips a bottom-up image by copying decoded rows from
	 * last to first, and then packs two pixels per byte.
	 */
	private void readRle4Image() throws IOException, PdfException {
		long length = imageSize;
		if (length == 0) {
			length = fileSize - dataOffset;
		}
		byte[] encodedBuffer = new byte[checkedLength(length)];
		readBytes(encodedBuffer);
		byte[] tempData = decodeRle(false, encodedBuffer);
		int k = 0;
		int offset = 0;
		if (!topDown) {
			byte[] pixels = new byte[(int) (width * height)];
			for (int r = (int) height - 1; r >= 0; r--) {
				int pos = r * (int) width;
				int end = k + (int) width;
				while (k != end) {
					pixels[k++] = tempData[pos++];
				}
			}
			tempData = pixels;
		}

		// (width+1)/2 rounds up, so width 5 gives 3 bytes. The low nibble of the last byte stays
		// 0.
		int paddedWidth = (int) ((width + 1f) / 2f);

		byte[] data = new byte[paddedWidth * (int) (height)];
		k = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				if ((j & 1) == 0) { // even index
					// Shifting into a byte keeps only the low 8 bits, so the index lands in the
					// high nibble. The odd pixel that follows is ORed into the low nibble.
					data[offset + j / 2] = (byte) (tempData[k] << 4);
					k++;
				} else { // odd index
					data[offset + j / 2] |= (byte) (tempData[k] & 15);
					k++;
				}
			}
			offset += (int) ((width + 1f) / 2f);
		}
		streamBuffer = ByteBuffer.wrap(data);
		buildColorSpace(4);
	}

	/**
	 * A V4 header carries four channel masks after the 40 info-header bytes. Skipping 52 bytes (4
	 * for the colour space type, 36 for the endpoints and 12 for gamma) brings the stream to the
	 * end of the 108-byte header.
	 */
	private void readV4Header(long size) throws IOException {
		redMask = input.readUnsignedInt();
		greenMask = input.readUnsignedInt();
		blueMask = input.readUnsignedInt();
		alphaMask = input.readUnsignedInt();
		input.skipBytes(52); // colour space type, endpoints and gamma
		switch (bitCount) {
		case 24:
			type = TYPE_24BIT_RGB_ALT;
			break;
		case 16:
			type = TYPE_16BIT_ALT;
			// With BI_RGB, the masks in the header are replaced by 5-5-5 defaults for 16-bit
			// pixels and 8-8-8 defaults for 32-bit pixels, so readBitfieldPixels always has usable
			// masks.
			if ((int) compression == 0) { // BI_RGB
				redMask = 0x7c00;
				greenMask = 0x3E0;
				blueMask = 0x1F;
			}
			break;
		case 8:
			type = TYPE_RLE8_BOTTOM;
			break;
		case 4:
			type = TYPE_RLE4_BOTTOM;
			break;
		case 1:
			type = TYPE_4BIT_PALETTE;
			break;
		case 32:
			type = TYPE_32BIT_BGRA;
			if ((int) compression == 0) { // BI_RGB
				redMask = 0xFF0000;
				greenMask = 0xFF00;
				blueMask = 0xFF;
			}
		default:
			break;
		}
		// Palette entries here are 4 bytes. A zero colorsUsed means the full 2, 16 or 256 entries
		// for the bit depth.
		int tableSize = (int) (dataOffset - size - 14);
		if (dataOffset == size) {
			switch (type) {
			case TYPE_4BIT_PALETTE:
				tableSize = (int) (colorsUsed == 0 ? 2 : colorsUsed) * 4;
				break;
			case TYPE_RLE4_BOTTOM:
				tableSize = (int) (colorsUsed == 0 ? 16 : colorsUsed) * 4;
				break;
			case TYPE_RLE8_BOTTOM:
				tableSize = (int) (colorsUsed == 0 ? 256 : colorsUsed) * 4;
				break;
			default:
				tableSize = 0;
			}
			dataOffset = size + tableSize;
		}
		colorTable = new byte[checkedLength(tableSize)];
		input.read(colorTable, 0, colorTable.length);
	}

	/**
	 * Handles the 40-byte info header. For RGB and RLE compression, the type follows from bitCount
	 * and the palette is sized the same way as in readV4Header. BI_BITFIELDS reads three masks
	 * that sit right after the header, and reads a palette only when colorsUsed is nonzero. Any
	 * other compression code throws PdfException.
	 */
	private void readInfoHeader(long size) throws IOException, PdfException {
		switch ((int) compression) {
		case COMPRESSION_RGB:
		case COMPRESSION_RLE8:
		case COMPRESSION_RLE4:
			switch (bitCount) {
			case 24:
				type = TYPE_24BIT_RLE;
				break;
			case 16:
				type = TYPE_16BIT_BITFIELDS;
				redMask = 0x7c00;
				greenMask = 0x3E0;
				blueMask = 0x1F;
				break;
			case 8:
				type = TYPE_RLE8_IMAGE;
				break;
			case 4:
				type = TYPE_RLE4_PADDED;
				break;
			case 1:
				type = TYPE_RLE4_IMAGE;
				break;
			case 32:
				type = TYPE_32BIT_BITFIELDS;
				redMask = 0xFF0000;
				greenMask = 0xFF00;
				blueMask = 0xFF;
			default:
				break;
			}
			int tableSize = (int) (dataOffset - size - 14);
			if (dataOffset == size) {
				switch (type) {
				case TYPE_RLE4_IMAGE:
					tableSize = (int) (colorsUsed == 0 ? 2 : colorsUsed) * 4;
					break;
				case TYPE_RLE4_PADDED:
					tableSize = (int) (colorsUsed == 0 ? 16 : colorsUsed) * 4;
					break;
				case TYPE_RLE8_IMAGE:
					tableSize = (int) (colorsUsed == 0 ? 256 : colorsUsed) * 4;
					break;
				default:
					tableSize = 0;
				}
				dataOffset = size + tableSize;
			}
			colorTable = new byte[checkedLength(tableSize)];
			input.read(colorTable, 0, colorTable.length);
			break;
		case COMPRESSION_BITFIELDS:
			// Masks will be found after the info header
			type = bitCount == 16 ? TYPE_16BIT_BITFIELDS : TYPE_32BIT_BITFIELDS;
			redMask = input.readUnsignedInt();
			greenMask = input.readUnsignedInt();
			blueMask = input.readUnsignedInt();
			if (colorsUsed != 0) {
				colorTable = new byte[checkedLength(colorsUsed * 4)];
				input.read(colorTable, 0, colorTable.length);
			}
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")));
		}
	}

	/**
	 * A 12-byte header stores width and height as unsigned 16-bit values. Larger headers store
	 * them as signed 32-bit values, and a negative height marks a top-down image.
	 */
	private void readHeader() throws IOException, PdfException {
		readFileHeader();
		long size = input.readUnsignedInt();
		// A zero offset becomes the header size. That makes dataOffset == size in the palette
		// readers, which then pick default sizes.
		if (dataOffset == 0) {
			dataOffset = size;
		}
		if (size > 12) {
			width = input.readInt();
			height = input.readInt();
		} else {
			width = input.readUnsignedShort();
			height = input.readUnsignedShort();
		}
		topDown = height < 0 ? true : false;
		height = Math.abs(height);
		// (width+1)*height*4 must fit an int, which bounds the largest buffer any reader
		// allocates. For example, 5x2 gives 48.
		if (width < 0 || height < 0 || ((double) width + 1) * height * 4 > Integer.MAX_VALUE) {
			throw new IOException("Invalid bitmap dimensions");
		}
		planes = input.readUnsignedShort();
		bitCount = input.readUnsignedShort();
		if (size == 12) {
			readColorTable(size);
		} else {
			compression = input.readUnsignedInt();
			imageSize = input.readUnsignedInt();
			xPixelsPerMeter = input.readInt();
			yPixelsPerMeter = input.readInt();
			colorsUsed = input.readUnsignedInt();
			colorsImportant = input.readUnsignedInt();
			// Only 40- and 108-byte headers are accepted past the core header. Others, such as the
			// 124-byte V5 header, throw.
			if (size == 40) { // info header bitmaps
				readInfoHeader(size);
			} else if (size == 108) { // V4 header bitmaps
				readV4Header(size);
			} else {
				throw new PdfException(PdfMessages.getString(T1PFBReader.xorDecode("")));
			}
		}
	}

	/**
	 * readHeader must run first. It sets type, the masks, the palette and the stream position that
	 * decodePixels reads from.
	 */
	BmpImage(FileImageInputStream input) throws IOException, PdfException {
		this.input = input;
		readHeader();
		decodePixels();
	}

	/**
	 * Core-header palette types pass step 3 and the others pass 4. The 4-bit and 8-bit types
	 * choose between RLE and uncompressed data by compression and throw on any other code. Both
	 * 24-bit type values go through readRgb24.
	 */
	private void decodePixels() throws IOException, PdfException {
		switch (type) {
		case TYPE_MONO:
			readPacked1Bit(3);
			break;
		case TYPE_1BIT_INDEXED:
			readPacked4Bit(3);
			break;
		case TYPE_8BIT_INDEXED:
			readIndexed8(3);
			break;
		case TYPE_RGB_UNPADDED:
			readRgb24();
			break;
		case TYPE_RLE4_IMAGE:
			readPacked1Bit(4);
			break;
		case TYPE_RLE4_PADDED:
			switch ((int) compression) {
			case COMPRESSION_RLE4:
				readRle4Image();
				break;
			case COMPRESSION_RGB:
				readPacked4Bit(4);
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")));
			}
			break;
		case TYPE_RLE8_IMAGE:
			switch ((int) compression) {
			case COMPRESSION_RLE8:
				readRle8Image();
				break;
			case COMPRESSION_RGB:
				readIndexed8(4);
				break;
			default:
				throw new PdfException(PdfMessages.getString(T1PFBReader.xorDecode("")));
			}
			break;
		case TYPE_24BIT_RLE:
			readRgb24();
			break;
		case TYPE_16BIT_BITFIELDS:
			readBitfieldPixels(false);
			break;
		case TYPE_32BIT_BITFIELDS:
			readBitfieldPixels(true);
			break;
		case TYPE_4BIT_PALETTE:
			readPacked1Bit(4);
			break;
		case TYPE_RLE4_BOTTOM:
			switch ((int) compression) {
			case COMPRESSION_RLE4:
				readRle4Image();
				break;
			case COMPRESSION_RGB:
				readPacked4Bit(4);
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")));
			}
			break;
		case TYPE_RLE8_BOTTOM:
			switch ((int) compression) {
			case COMPRESSION_RLE8:
				readRle8Image();
				break;
			case COMPRESSION_RGB:
				readIndexed8(4);
				break;
			default:
				throw new PdfException(PdfMessages.getString(T1PFBReader.xorDecode("")));
			}
			break;
		case TYPE_16BIT_ALT:
			readBitfieldPixels(false);
			break;
		case TYPE_24BIT_RGB_ALT:
			readRgb24();
			break;
		case TYPE_32BIT_BGRA:
			readBitfieldPixels(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads 16-bit (isRGBX false) or 32-bit pixels straight from the stream and writes 3 RGB bytes
	 * each, dropping any alpha. Each channel is shifted down, masked and scaled by 256/(max+1). A
	 * 5-bit red of 31 becomes 31*256/32=248, and an 8-bit 255 stays 255. Only 16-bit rows need
	 * padding: width 3 gives 6 bytes and 2 pad bytes.
	 */
	private void readBitfieldPixels(boolean isRGBX) throws IOException, PdfException {
		int globalIndex = 0;
		byte val = 0;
		bitsPerComp = 8;
		int padding = !isRGBX && ((int) width * 16) % 32 != 0 ? ((((int) width * 16 / 32) + 1) * 32 - (int) width * 16) / 8 : 0;
		byte[] data = new byte[(int) (width * height * 3)];
		int redMaxVal = normalizeMask((int) redMask);
		int redShift = trailingZeroBits((int) redMask);
		int redMax = redMaxVal + 1;
		int greenMaxVal = normalizeMask((int) greenMask);
		int greenShift = trailingZeroBits((int) greenMask);
		int greenMax = greenMaxVal + 1;
		int blueMaxVal = normalizeMask((int) blueMask);
		int blueShift = trailingZeroBits((int) blueMask);
		int blueMax = blueMaxVal + 1;
		int rgb = 0;
		int value = 0;
		// In a bottom-up file, the first row read is written at the last output row and each later
		// row one row higher.
		if (!topDown) {
			for (int i = (int) height - 1; i >= 0; i--) {
				globalIndex = (int) width * 3 * i;
				for (int j = 0; j < width; j++) {
					if (isRGBX) {
						// Casting to int keeps the 32-bit pattern, and the unsigned shift that
						// follows avoids sign extension.
						value = (int) input.readUnsignedInt();
					} else {
						value = input.readUnsignedShort();
					}
					rgb = value;
					val = (byte) (((rgb >>> redShift) & redMaxVal) * 256 / redMax);
					data[globalIndex++] = val;
					val = (byte) (((rgb >>> greenShift) & greenMaxVal) * 256 / greenMax);
					data[globalIndex++] = val;
					val = (byte) (((rgb >>> blueShift) & blueMaxVal) * 256 / blueMax);
					data[globalIndex++] = val;
				}
				input.skipBytes(padding); // skip the padding to a 4-byte boundary
			}
		} else {
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					if (isRGBX) {
						value = (int) input.readUnsignedInt();
					} else {
						value = input.readUnsignedShort();
					}
					rgb = value;
					val = (byte) (((rgb >>> redShift) & redMaxVal) * 256 / redMax);
					data[globalIndex++] = val;
					val = (byte) (((rgb >>> greenShift) & greenMaxVal) * 256 / greenMax);
					data[globalIndex++] = val;
					val = (byte) (((rgb >>> blueShift) & blueMaxVal) * 256 / blueMax);
					data[globalIndex++] = val;
				}
				input.skipBytes(padding); // skip the padding to a 4-byte boundary
			}
		}
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(data);
	}

	/**
	 * Reads the whole file from offset 0 and decodes it with ImageIO, without using the parser
	 * above. Each pixel's first three bands are converted to CMYK with K the minimum of C, M and Y
	 * and the rest scaled by 1/(1-K). Pure black gives C, M and Y of 0. Pure red gives C 0, M 255,
	 * Y 255 and K 0. The stream is left at offset 0 in little-endian order.
	 */
	protected void createStreamBufferForCMYK(FileImageInputStream in) throws IOException {

		byte[] inputBytes = new byte[(int) in.length()];
		in.setByteOrder(ByteOrder.BIG_ENDIAN);
		in.seek(0);
		in.readFully(inputBytes);
		Raster sourceRaster = ImageIO.read(new ByteArrayInputStream(inputBytes)).getData();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		float[] temp = new float[3];
		float[] cmyk = new float[4];
		for (int y = 0; y < sourceRaster.getHeight(); y++) {
			for (int x = 0; x < sourceRaster.getWidth(); x++) {
				temp = sourceRaster.getPixel(x, y, temp);
				cmyk[0] = 1 - temp[0] / 255;
				cmyk[1] = 1 - temp[1] / 255;
				cmyk[2] = 1 - temp[2] / 255;
				cmyk[3] = 1;
				if (cmyk[0] < cmyk[3])
					cmyk[3] = cmyk[0];
				if (cmyk[1] < cmyk[3])
					cmyk[3] = cmyk[1];
				if (cmyk[2] < cmyk[3])
					cmyk[3] = cmyk[2];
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
				// write(int) keeps only the low 8 bits, so 255 is written as 0xFF.
				outputStream.write((byte) cmyk[0]);
				outputStream.write((byte) cmyk[1]);
				outputStream.write((byte) cmyk[2]);
				outputStream.write((byte) cmyk[3]);
				outputStream.flush();
			}
		}
		in.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		in.seek(0);
		cmykBuffer = ByteBuffer.wrap(outputStream.toByteArray());
	}

}
