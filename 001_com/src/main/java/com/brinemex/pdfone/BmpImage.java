/*
 * Parses a BMP file header and one of three info-header layouts (12, 40 or 108 bytes), records a
 * layout code in type, then decodes the pixel rows into the inherited streamBuffer with a PDF
 * color space. The constructor runs readHeader and then decodeImage; the header readers also
 * consume the color table, and the decoders read pixel data from wherever the stream then stands,
 * since none of them seeks to dataOffset. Indexed results get an /Indexed color space built from
 * palette by buildColorSpace; direct-color results use DeviceRGB. createStreamBufferForCMYK is
 * separate: it rereads the whole stream through ImageIO and fills cmykBuffer.
 */
package com.brinemex.pdfone;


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

/**
 * Reads a BMP image from a stream and converts its pixel data and palette
 * into a PDF image stream and color space.
 */
final class BmpImage extends PdfImage {
	private static final int MAGIC_LENGTH = 2;
	private static final int COMPRESSION_RGB = 0;
	/**
	 * Shared by every reader and decoder; the multi-byte reads take the stream's byte order, which
	 * createStreamBufferForCMYK resets to little-endian when it finishes.
	 */
	FileImageInputStream input;
	private static final int FILE_HEADER_SIZE = 14;
	long fileSize;
	/**
	 * Offset of the pixel data; when the header holds zero it is set to the header size, and the
	 * palette readers then use that equality to choose a default table size.
	 */
	long dataOffset;
	int planes;
	int bitCount;
	long compression;
	long imageSize;
	long xPixelsPerMeter;
	long yPixelsPerMeter;
	long colorsUsed;
	long importantColors;
	long redMask;
	long greenMask;
	long blueMask;
	long alphaMask;
	/**
	 * Layout code chosen by the header readers from header size, bit depth and compression;
	 * decodeImage dispatches on it.
	 */
	int type;
	private static final int CODE_0 = 0;
	private static final int CODE_1 = 1;
	private static final int CODE_2 = 2;
	private static final int CODE_3 = 3, CODE_3_ALT = 3, CODE_3_ALT2 = 3;
	private static final int CODE_4 = 4, CODE_4_ALT = 4;
	private static final int CODE_1_ALT = 1;
	private static final int CODE_5 = 5;
	private static final int CODE_6 = 6;
	private static final int CODE_7 = 7;
	private static final int CODE_8 = 8;
	private static final int CODE_9 = 9;
	private static final int CODE_10 = 10;
	private static final int CODE_11 = 11;
	private static final int CODE_12 = 12;
	private static final int CODE_13 = 13;
	private static final int CODE_14 = 14;
	private static final int CODE_15 = 15;
	/**
	 * Raw color table bytes exactly as read, in blue-green-red order, with 3 or 4 bytes per entry
	 * depending on the header.
	 */
	byte[] palette;
	ByteBuffer cmykBuffer;
	/**
	 * Set when the stored height is negative, meaning rows are stored top row first; otherwise
	 * rows are stored bottom row first and the decoders reverse them.
	 */
	boolean topDown = false;
	
	/**
	 * The stream must already be past the two-byte signature, because readFileHeader reads the
	 * file-size field first.
	 */
	BmpImage(FileImageInputStream stream) throws IOException, PdfException {
		input = stream;
		readHeader();
		decodeImage();
	}
	
	/**
	 * Reads the remaining 12 bytes of the 14-byte file header: size, a 4-byte reserved field, and
	 * the pixel data offset.
	 */
	private void readFileHeader() throws IOException, PdfException {
		fileSize = input.readUnsignedInt();
		/* reserved */
		input.readUnsignedInt();
		dataOffset = input.readUnsignedInt();
	}
	/**
	 * Handles the 12-byte core header, whose palette entries are 3 bytes. Only depths 1, 4, 8 and
	 * 24 set a layout code here.
	 */
	private void readColorTable(long headerSize) throws IOException {
		int colorTableSize;
		switch (bitCount) {
		case 1:
			type = CODE_0;
			break;
		case 4:
			type = CODE_1;
			break;
		case 8:
			type = CODE_2;
			break;
		case 24:
			type = CODE_3;
			break;
		}
		// The table fills the gap between the headers and the pixels; for an 8-bit image with
		// dataOffset 794 this gives 794 - 12 - 14 = 768 bytes, that is 256 entries of 3 bytes.
		colorTableSize = (int)(dataOffset - headerSize - FILE_HEADER_SIZE);
		if (dataOffset == headerSize) {
			/* core header palette entries are 3 bytes each */
			switch (type) {
			case CODE_0:
				colorTableSize = 6;
				break;
			case CODE_1:
				colorTableSize = 48;
				break;
			case CODE_2:
				colorTableSize = 768;
				break;
			case CODE_3:
				colorTableSize = 0;
				break;
			default:
				break;
			}
			dataOffset = headerSize + colorTableSize;
		}
		// Reading exactly this many bytes leaves the stream at the first pixel byte;
		// checkAvailable rejects a size larger than what remains in the stream.
		palette = new byte[checkAvailable(colorTableSize)];
		input.read(palette, 0, colorTableSize);
	}
	/**
	 * Handles the 108-byte V4 header: four channel masks, then 52 bytes of color-space type,
	 * endpoints and gamma, so that 40 + 16 + 52 = 108.
	 */
	private void readBitfieldHeader(long headerSize) throws IOException {
		redMask = input.readUnsignedInt();
		greenMask = input.readUnsignedInt();
		blueMask = input.readUnsignedInt();
		alphaMask = input.readUnsignedInt();
		input.skipBytes(52); // colour space type, endpoints and gamma
		
		switch (bitCount) {
		case 1:
			type = CODE_10;
			break;
		case 4:
			type = CODE_11;
			break;
		case 8:
			type = CODE_12;
			break;
		case 16:
			type = CODE_13;
			// Uncompressed 16- and 32-bit data ignore the stored masks, so the standard 5-5-5 and
			// 8-8-8 layouts replace them.
			if ((int)compression == COMPRESSION_RGB) {
				redMask = 0x7c00;
				greenMask = 0x3e0;
				blueMask = 0x1f;
			}
			break;
		case 24:
			type = CODE_14;
			break;
		case 32:
			type = CODE_15;
			if ((int)compression == COMPRESSION_RGB) {
				redMask = 0xff0000;
				greenMask = 0xff00;
				blueMask = 0xff;
			}
			break;
		}
		
		int colorTableSize;
		// Same gap rule as the core header, but entries here are 4 bytes; with no gap the size
		// comes from colorsUsed, or from the full table for the depth when colorsUsed is zero,
		// e.g. 16 * 4 = 64 bytes for 4-bit.
		colorTableSize = (int)(dataOffset - headerSize - FILE_HEADER_SIZE);
		if (dataOffset == headerSize) {
			switch (type) {
			case CODE_10:
				colorTableSize = (colorsUsed == 0 ? 2 : (int)colorsUsed) * 4;
				break;
			case CODE_11:
				colorTableSize = (colorsUsed == 0 ? 16 : (int)colorsUsed) * 4;
				break;
			case CODE_12:
				colorTableSize = (colorsUsed == 0 ? 256 : (int)colorsUsed) * 4;
				break;
			default:
				colorTableSize = 0;
				break;
			}
			dataOffset = headerSize + colorTableSize;
		}
		
		palette = new byte[checkAvailable(colorTableSize)];
		input.read(palette, 0, colorTableSize);
	}
	/**
	 * Handles the 40-byte info header. Compression 0, 1 and 2 share the palette logic; compression
	 * 3 reads three masks instead, and any other value throws.
	 */
	private void readPaletteData(long headerSize) throws IOException, PdfException {
		switch ((int) compression) {
		case COMPRESSION_RGB:
		case 1: // RLE8
		case 2: // RLE4
			int colorTableSize;
			switch (bitCount) {
			case 1:
				type = CODE_4;
				break;
			case 4:
				type = CODE_5;
				break;
			case 8:
				type = CODE_6;
				break;
			case 24:
				type = CODE_7;
				break;
			case 16:
				type = CODE_8;
				redMask = 0x7c00;
				greenMask = 0x3e0;
				blueMask = 0x1f;
				break;
			case 32:
				type = CODE_9;
				redMask = 0xff0000;
				greenMask = 0xff00;
				blueMask = 0xff;
				break;
			default:
				break;
			}
			// With dataOffset 1078 and a 40-byte header this is 1078 - 40 - 14 = 1024 bytes, i.e.
			// 256 four-byte entries.
			colorTableSize = (int)(dataOffset - headerSize - FILE_HEADER_SIZE);
			if (dataOffset == headerSize) {
				switch (type) {
				case CODE_4:
					colorTableSize = (colorsUsed == 0 ? 2 : (int)colorsUsed) * 4;
					break;
				case CODE_5:
					colorTableSize = (colorsUsed == 0 ? 16 : (int)colorsUsed) * 4;
					break;
				case CODE_6:
					colorTableSize = (colorsUsed == 0 ? 256 : (int)colorsUsed) * 4;
					break;
				default:
					colorTableSize = 0;
					break;
				}
				dataOffset = headerSize + colorTableSize;
			}
			palette = new byte[checkAvailable(colorTableSize)];
			input.read(palette, 0, colorTableSize);
			break;
			
		// For bit-field data the three masks follow the header directly; a palette is read only
		// when colorsUsed is non-zero, so palette may stay null here.
		case 3: // bit fields
			if (bitCount == 16) {
				type = CODE_8;
			} else {
				type = CODE_9;
			}
			redMask = input.readUnsignedInt();
			greenMask = input.readUnsignedInt();
			blueMask = input.readUnsignedInt();
			if (colorsUsed != 0) {
				colorTableSize = checkAvailable(colorsUsed * 4);
				palette = new byte[colorTableSize];
				input.read(palette, 0, colorTableSize);
			}
			break;
			
		default:
			throw new PdfException(PdfMessages.getString(PdfSignature.decode("")));
		}
	}
	/**
	 * Reads the fields shared by all header sizes, then hands off to the reader for the header
	 * size, which also consumes the color table.
	 */
	private void readHeader() throws IOException, PdfException {
		readFileHeader();
		long headerSize = input.readUnsignedInt();
		// A zero offset leaves nothing to size the color table from, so it is set equal to
		// headerSize as a marker for the palette readers.
		if (0 == dataOffset) {
			dataOffset = headerSize;
		}
		/* 12: core header, 40: info header, 108: V4 header */
		if (12L < headerSize) {
			width = input.readInt();
			height = input.readInt();
		} else {
			width = input.readUnsignedShort();
			height = input.readUnsignedShort();
		}
		topDown = height<0;
		height = Math.abs(height);
		if (width < 0 || height < 0) {
			throw new IOException("Invalid BMP image dimensions");
		}
		planes = input.readUnsignedShort();
		bitCount = input.readUnsignedShort();
		// The core header ends after planes and bit count, so the compression and resolution
		// fields are not read for it.
		if (12L == headerSize) {
			readColorTable(headerSize);
			return;
		}
		compression = input.readUnsignedInt();
		imageSize = input.readUnsignedInt();
		xPixelsPerMeter = input.readInt();
		yPixelsPerMeter = input.readInt();
		colorsUsed = input.readUnsignedInt();
		importantColors = input.readUnsignedInt();
		if (40L == headerSize) {
			readPaletteData(headerSize);
			return;
		} 
		if (108L == headerSize) {
			readBitfieldHeader(headerSize);
			return;
		}
		throw new PdfException(PdfMessages.getString(HuffmanTable.D("")));
	}
	/**
	 * Indexed decoders receive the palette entry size: 3 bytes for the core-header codes, 4 bytes
	 * otherwise. The 4- and 8-bit codes choose RLE or plain decoding by compression and throw for
	 * other values.
	 */
	private void decodeImage() throws IOException, PdfException {
		switch (type) {
		case CODE_0:
			decodeIndexed1Bit(3);
			return;
		case CODE_1:
			decodeIndexed4Bit(3);
			return;
		case CODE_2:
			decodeIndexed8Bit(3);
			return;
		case CODE_3:
			decodeRgb24();
			return;
		case CODE_4:
			decodeIndexed1Bit(4);
			return;
		case CODE_5:
			switch ((int) compression) {
			case COMPRESSION_RGB:
				decodeIndexed4Bit(4);
				return;
			case 2:
				decodeRle4();
				return;
			default:
				throw new PdfException(PdfMessages.getString(HuffmanTable.D("")));
			}
		case CODE_6:
			switch ((int) compression) {
			case COMPRESSION_RGB:
				decodeIndexed8Bit(4);
				return;
			case 1:
				decodeRle8();
				return;
			default:
				throw new PdfException(PdfMessages.getString(PdfSignature.decode("")));
			}
		case CODE_7:
			decodeRgb24();
			return;
		case CODE_8:
			decodeMaskedPixels(false);
			return;
		case CODE_9:
			decodeMaskedPixels(true);
			return;
		case CODE_10:
			decodeIndexed1Bit(4);
			return;
		case CODE_11:
			switch ((int) compression) {
			case COMPRESSION_RGB:
				decodeIndexed4Bit(4);
				return;
			case 2:
				decodeRle4();
				return;
			default:
				throw new PdfException(PdfMessages.getString(HuffmanTable.D("")));
			}
		case CODE_12:
			switch ((int) compression) {
			case COMPRESSION_RGB:
				decodeIndexed8Bit(4);
				return;
			case 1:
				decodeRle8();
				return;
			default:
				throw new PdfException(PdfMessages.getString(PdfSignature.decode("")));
			}
		case CODE_13:
			decodeMaskedPixels(false);
			return;
		case CODE_14:
			decodeRgb24();
			return;
		case CODE_15:
			decodeMaskedPixels(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Packs eight pixels per byte; the rows copied out keep their packed bytes but drop the
	 * padding. The 4-bit and 8-bit decoders below follow the same steps.
	 */
	private void decodeIndexed1Bit(int bytesPerEntry) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		// For width 10 this is 2 bytes, padded by 2 to a 4-byte stride.
		int bytesPerRow = (int)Math.ceil(width / 8f);
		/* lines padded to 32 bits */
		int bytesToPad = (bytesPerRow % 4 == 0?0:4 - bytesPerRow % 4);
		int pos = 0;
		int bytesRequiredForRead = checkArraySize((double) (bytesPerRow + bytesToPad) * (int)(height));
		byte[] buffer = new byte[bytesRequiredForRead];
		byte[] imageData = new byte[bytesRequiredForRead];
		int bytesRead = 0;
		// Reads until the buffer is full or the stream ends; bytes not read stay zero.
		while (bytesRead < bytesRequiredForRead) {
			int count = input.read(buffer, bytesRead, bytesRequiredForRead - bytesRead);
			if (count < 0) {
				break;
			}
			bytesRead += count;
		}
		// Bottom-up data: output row r comes from the r-th stride counted back from the end of the
		// buffer, so the last stored row becomes the first output row.
		if (!topDown) {
			for (int row = 0; row < height; row++) {
				System.arraycopy(buffer, bytesRequiredForRead - (1 + row) * (bytesPerRow+bytesToPad), imageData, pos, bytesPerRow);
				pos += bytesPerRow;
			}
		} else {
			for (int row = 0; row < height; row++) {
				System.arraycopy(buffer, row * (bytesPerRow + bytesToPad), imageData, pos, bytesPerRow);
				pos += bytesPerRow;
			}
		}
		streamBuffer = ByteBuffer.wrap(imageData);
		buildColorSpace(bytesPerEntry);
	}
	private void decodeIndexed4Bit(int bytesPerEntry) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		// Two pixels per byte; for width 5 this is 3 bytes, padded by 1.
		int bytesPerRow = (int)Math.ceil(width * 4d / 8);
		/* lines padded to 32 bits */
		int bytesToPad = (bytesPerRow % 4 == 0?0:4 - bytesPerRow % 4);
		int pos = 0;
		int bytesRequiredForRead = checkArraySize((double) (bytesPerRow + bytesToPad) * (int)(height));
		byte[] buffer = new byte[bytesRequiredForRead];
		byte[] imageData = new byte[bytesRequiredForRead];
		int bytesRead = 0;
		while (bytesRead < bytesRequiredForRead) {
			int count = input.read(buffer, bytesRead, bytesRequiredForRead - bytesRead);
			if (count < 0) {
				break;
			}
			bytesRead += count;
		}
		if (!topDown) {
			for (int row = 0; row < height; row++) {
				System.arraycopy(buffer, bytesRequiredForRead - (1 + row) * (bytesPerRow+bytesToPad), imageData, pos, bytesPerRow);
				pos += bytesPerRow;
			}
		} else {
			for (int row = 0; row < height; row++) {
				System.arraycopy(buffer, row * (bytesPerRow + bytesToPad), imageData, pos, bytesPerRow);
				pos += bytesPerRow;
			}
		}
		streamBuffer = ByteBuffer.wrap(imageData);
		buildColorSpace(bytesPerEntry);
	}
	private void decodeIndexed8Bit(int bytesPerEntry) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		int bytesPerRow = (int)width;
		/* lines padded to 32 bits */
		int bytesToPad = ((bytesPerRow * 8) % 32 == 0?0:(int)Math.ceil((32 * ((int)((bytesPerRow*8)/32) +1) - (bytesPerRow * 8)) / 8));
		int bytesRequiredForRead = checkArraySize(((double) width + bytesToPad) * height);
		byte[] buffer = new byte[bytesRequiredForRead];
		byte[] imageData = new byte[bytesRequiredForRead];
		int bytesRead = 0;
		while (bytesRead < bytesRequiredForRead) {
			int count = input.read(buffer, bytesRead, bytesRequiredForRead - bytesRead);
			if (count < 0) {
				break;
			}
			bytesRead += count;
		}
		if (!topDown) {
			for (int row = 0; row < height; row++) {
				System.arraycopy(buffer, (int)(bytesRequiredForRead - (1 + row) * (width + bytesToPad)), imageData, (int)(row * width), (int)width);
			}
		} else {
			for (int row = 0; row < height; row++) {
				System.arraycopy(buffer, row * (bytesPerRow + bytesToPad), imageData, row * (int)width, (int)width);
			}
		}
		streamBuffer = ByteBuffer.wrap(imageData);
		buildColorSpace(bytesPerEntry);
	}
	/**
	 * Builds the array [/Indexed /DeviceRGB hival lookup]; when palette is null only the first two
	 * entries are added.
	 */
	private void buildColorSpace(int bytesPerEntry) {
		ArrayList list = new ArrayList<>();
		list.add(CS_INDEXED);
		list.add(CS_DEVICE_RGB);
		if (null != palette) {
			int numberOfColors;
			byte[] rgbData;
			// A 64-byte palette with 4-byte entries gives 16 colors, 48 bytes of lookup data and
			// hival 15.
			numberOfColors = palette.length / bytesPerEntry;
			rgbData = new byte[numberOfColors * 3];
			for (int colorEntry = 0, colorEntryRgb = 0; colorEntry < numberOfColors; colorEntry++, colorEntryRgb+=3) {
				/* palette entries are stored as blue, green, red */
				int colorEntryOffset = colorEntry * bytesPerEntry;
				rgbData[colorEntryRgb + 2] = palette[colorEntryOffset];
				colorEntryOffset++;
				rgbData[colorEntryRgb + 1] = palette[colorEntryOffset];
				colorEntryOffset++;
				rgbData[colorEntryRgb] = palette[colorEntryOffset];
				/* a reserved fourth byte, if any, is skipped */
			}
			lookUpStream = new PdfStream(new PdfDict(new HashMap<>()), ByteBuffer.wrap(rgbData));
			list.add(new PdfInteger(rgbData.length / 3 - 1));
			list.add(lookUpStream);
		}
		colorSpace = new PdfArray(list);
	}
	/**
	 * Converts stored blue-green-red triples into red-green-blue triples and drops row padding.
	 */
	private void decodeRgb24() throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = 8;
		int bitsPerRow = (int)width * 24;
		//BMP lines are padded to 32 bits
		int bytesToPad = 0;
		if (bitsPerRow % 32 != 0) {
			// For width 5 a row holds 120 bits, 120 % 32 = 24, so the padding is (128 - 120) / 8 =
			// 1 byte and each stored row takes 16 bytes.
			bytesToPad = (int) Math.ceil(((bitsPerRow / 32 + 1) * 32 - bitsPerRow) / 8);
		}
		byte[] rgbData = new byte[checkArraySize(width*height*3f)];
		// The float arithmetic does not round down, so this amounts to (3 * width + 3) * height,
		// which is at least the padded data size; reading stops early at the end of the stream.
		int bytesRequiredForRead = checkArraySize((width * 3f + 3f) / 4f * 4f * height);
		byte[] bufferData = new byte[bytesRequiredForRead];
		int pos = 0;
		/* padding is skipped at the start of every row, so start before the first one */
		int locationOfRGB = -bytesToPad;
		int bytesRead = 0;
		while (bytesRead < bytesRequiredForRead) {
			int count = input.read(bufferData, bytesRead, bytesRequiredForRead - bytesRead);
			if (count < 0) {
				break;
			}
			bytesRead += count;
		}
		if (!topDown) {
			int lastIndex = (int) (width * height * 3f - 1f);
			for (int r = 0; r < height; r++) {
				// This is the start of output row height - 1 - r; for width 2 and height 2, r = 0
				// gives 11 - 6 + 1 = 6, the start of the second output row.
				int colorData = (int) (lastIndex - (r + 1) * width * 3f + 1f);
				locationOfRGB += bytesToPad;
				for (int i = 0; i < width; i++) {
					rgbData[colorData + 2] = bufferData[locationOfRGB++];
					rgbData[colorData + 1] = bufferData[locationOfRGB++];
					rgbData[colorData] = bufferData[locationOfRGB++];
					colorData += 3;
				}
			}
		} else {
			for (int r = 0; r < height; r++) {
				locationOfRGB += bytesToPad;
				for (int i = 0; i < width; i++) {
					rgbData[pos + 2] = bufferData[locationOfRGB++];
					rgbData[pos + 1] = bufferData[locationOfRGB++];
					rgbData[pos] = bufferData[locationOfRGB++];
					pos += 3;
				}
			}
		}
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(rgbData);
	}
	/**
	 * Rejects computed sizes outside 0..Integer.MAX_VALUE before they are used for allocation; a
	 * fractional size is truncated.
	 */
	private int checkArraySize(double size) throws IOException {
		if (size < 0 || size > Integer.MAX_VALUE) {
			throw new IOException("Invalid BMP image size: " + size);
		}
		return (int) size;
	}
	/**
	 * Besides the int range, rejects sizes larger than the bytes left in the stream when its
	 * length is known; a negative length means unknown and skips that check.
	 */
	private int checkAvailable(long size) throws IOException {
		long length = input.length();
		if (size < 0 || size > Integer.MAX_VALUE
				|| (length >= 0 && size > length - input.getStreamPosition())) {
			throw new IOException("BMP data size exceeds the stream: " + size);
		}
		return (int) size;
	}
	/**
	 * Shifts the mask right until its lowest bit is set, so 0x3e0 becomes 0x1f; a zero mask stays
	 * zero.
	 */
	private int normalizeMask(int mask) {
		int normalizedMask = mask;
		for (int bit = 0; bit < 32; bit++) {
			if ((normalizedMask & 1) == 1) {
				break;
			}
			normalizedMask >>>= 1;
		}
		return normalizedMask;
	}
	/**
	 * Counts the shifts normalizeMask performs, so 0x3e0 gives 5 and a zero mask gives 32.
	 */
	private int trailingZeroCount(int mask) {
		int trailingZeroCount = 0;
		for (int bit = 0; bit < 32; bit++, trailingZeroCount ++) {
			if ((mask & 1) == 1) {
				break;
			}
			mask >>>= 1;
		}
		return trailingZeroCount;
	}
	
	/**
	 * Decodes 16- or 32-bit pixels by shifting each channel down with the mask's offset and
	 * masking it with the normalized mask. Pixels are read one at a time from the stream.
	 */
	private void decodeMaskedPixels(boolean is32Bits) throws IOException, PdfException {
		bitsPerComp = 8;
		// lines padded to 32 bits
		int bytesToPad = is32Bits ? 0 : (int)(Math.ceil((((int)width * 16 % 32) == 0 ? 0 : (32 * (((((int)width * 16)/32)+1)) - ((int)width * 16)) /8)));
		int pos = 0;
		byte[] rgbData = new byte[checkArraySize((double) width * height * 3)];
		int locationOfPixel;
		byte redValue;
		byte greenValue;
		byte blueValue;
		int pixel;
		// For mask 0x7c00 the normalized mask is 0x1f and the offset 10; the divisor 32 then
		// scales 31 to 31 * 256 / 32 = 248, while an 8-bit channel maps 255 to 255.
		int redNorm = normalizeMask((int)redMask);
		int redOffset = trailingZeroCount((int)redMask);
		int greenNorm = normalizeMask((int)greenMask);
		int greenOffset = trailingZeroCount((int)greenMask);
		int blueNorm = normalizeMask((int)blueMask);
		int blueOffset = trailingZeroCount((int)blueMask);
		int redDen = redNorm + 1;
		int greenDen = greenNorm + 1;
		int blueDen = blueNorm + 1;
		// Bottom-up data fills output rows from the last to the first, so the first stored row
		// becomes the bottom row of the output.
		if (!topDown) {
			for (int rowIndex = (int)height - 1; rowIndex >= 0; rowIndex--) {
				locationOfPixel = (int)width * 3 * rowIndex;
				for (int colIndex = 0; colIndex < width; colIndex++) {
					pixel = (int) (is32Bits ? input.readUnsignedInt() : input.readUnsignedShort());
					// Scale each component to 0..255: multiply by 256 and divide by the component's range.
					redValue = (byte)(((pixel >>> redOffset) & redNorm) * 256 / redDen );
					greenValue = (byte)(((pixel >>> greenOffset) & greenNorm) * 256 / greenDen );
					blueValue = (byte)(((pixel >>> blueOffset) & blueNorm) * 256 / blueDen );
					rgbData[locationOfPixel++] = redValue;
					rgbData[locationOfPixel++] = greenValue;
					rgbData[locationOfPixel++] = blueValue;
				}
				input.skipBytes(bytesToPad);
			}
		} else {
			for (int rowIndex = 0; rowIndex < height; rowIndex++) {
				for (int colIndex = 0; colIndex < width; colIndex++) {
					pixel = (int) (is32Bits ? input.readUnsignedInt() : input.readUnsignedShort());
					redValue = (byte)(((pixel >>> redOffset) & redNorm) * 256 / redDen );
					greenValue = (byte)(((pixel >>> greenOffset) & greenNorm) * 256 / greenDen );
					blueValue = (byte)(((pixel >>> blueOffset) & blueNorm) * 256 / blueDen );
					rgbData[pos++] = redValue;
					rgbData[pos++] = greenValue;
					rgbData[pos++] = blueValue;
				}
				input.skipBytes(bytesToPad);
			}
		}
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(rgbData);
	}
	
	/**
	 * Expands RLE data into one byte per pixel, 4-bit data included, in stored row order starting
	 * at the first encoded row. An index running past either array ends decoding and returns what
	 * was produced so far.
	 */
	private byte[] decodeRle(boolean is8bit, byte[] encodedBytes) {
		int x = 0;
		int y = 0;
		int position = 0;
		int count;
		byte[] rawData;
		rawData = new byte[(int)(width * height)];
		try {
			// Stops once all rows are filled or the input runs out, even without an end-of-bitmap
			// marker.
			for(int encodedIndex = 0; y < height && encodedIndex < encodedBytes.length;) {
				count = encodedBytes[encodedIndex++] & 0xFF;
				if (count != 0) {
					int firstColorIndex = encodedBytes[encodedIndex++] & 0xFF;
					if (is8bit) {
						for (int i = count; i != 0; i--) {
							rawData[position++] = (byte) firstColorIndex;
						}
					} else {
						int secondColorIndex;
						for (int i = 0; i < count; i++) {
							// An encoded run alternates the high and low nibbles of its byte;
							// count 5 with byte 0xAB gives A, B, A, B, A.
							secondColorIndex = (i & 1) == 1 ? firstColorIndex & 0x0F : (firstColorIndex >>> 4) & 0x0F;
							rawData[position++] = (byte) secondColorIndex;
						}
					}
					x += count;
				} else {
					// A zero count is an escape: the next byte selects end of line, end of bitmap,
					// a delta move, or a literal run of that many pixels.
					count = encodedBytes[encodedIndex++] & 0xFF;
					switch (count) {
					case 0: //end of line
						x = 0;
						y++;
						position = y * (int) width;
						break;
					case 1: //end of data
						return rawData;
					// A delta moves right and down by two unsigned bytes, and position is
					// recomputed from the new x and y.
					case 2: //delta
						x += encodedBytes[encodedIndex++] & 0xFF;
						y += encodedBytes[encodedIndex++] & 0xFF;
						position = (y * (int) width) + x;
						break;
					default: //absolute
						if (is8bit) {
							for (int i = count; i != 0; i--) {
								rawData[position++] = (byte) (encodedBytes[encodedIndex++] & 0xFF);
							}
						} else {
							int i = 0;
							int secondColorIndex = 0;
							byte firstColorIndex = 0;
							while (i < count) {
								if ((i & 1) == 0) {
									firstColorIndex = (byte) (encodedBytes[encodedIndex++] & 0xFF);
									secondColorIndex = (firstColorIndex >>> 4) & 0x0F;
								} else {
									secondColorIndex = firstColorIndex & 0x0F;
								}
								rawData[position++] = (byte) secondColorIndex;
								i++;
							}
						}
						x += count;
						// Literal runs are padded to 16 bits: 3 bytes in 8-bit data take 1 pad
						// byte, and 5 or 6 nibbles fill 3 bytes and take 1 pad byte, while 4 or 7
						// nibbles fill an even number of bytes and take none.
						if (is8bit) {
							//absolute mode data is aligned on a word boundary
							encodedIndex += (count & 1) == 1 ? 1 : 0;
						} else {
							//absolute mode data is aligned on a word boundary
							encodedIndex += (count & 3) == 1 || (count & 3) == 2 ? 1 : 0;
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			// malformed data: keep what has been decoded so far
		}
		return rawData;
	}
	/**
	 * Decodes 4-bit RLE into one byte per pixel, reverses the row order for bottom-up data, then
	 * packs two pixels per byte for the output.
	 */
	private void decodeRle4() throws IOException, PdfException {
		checkArraySize((double) width * height);
		// When the header gives no image size, everything from dataOffset to the end of the file
		// is taken as encoded data.
		int len = (int)imageSize;
		if (len == 0) {
			len = (int)(fileSize - dataOffset);
		}
		len = checkAvailable(len);
		byte[] buffer = new byte[len];
		int totalBytesRead = 0;
		while (totalBytesRead < len) {
			int count = input.read(buffer, totalBytesRead, len - totalBytesRead);
			if (count < 0) {
				break;
			}
			totalBytesRead += count;
		}
		byte[] rawData = decodeRle(false, buffer);
		if (!topDown) {
			/* rows are stored bottom-up; reverse their order */
			byte[] rawDataSwap = new byte[(int)(width * height)];
			int indexRawDataSwap = 0;
			for (int y = (int)height - 1; y >= 0; y--) {
				int indexRawData = y * (int)width;
				int endTmpIndex = indexRawData + (int)width;
				for (int x = indexRawData; x != endTmpIndex; x++) {
					rawDataSwap[indexRawDataSwap++] = rawData[x];
				}
			}
			rawData = rawDataSwap;
		}
		// Each output row is rounded up to whole bytes; width 5 gives 3 bytes per row.
		byte[] imageData = new byte [(int)(((int)((width + 1) / 2f)) * height)];
		int lastIndex = 0;
		int rawDataIndex = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Even pixels go in the high nibble and odd pixels are ORed into the low nibble of
				// the same byte.
				if ((x & 1) == 0) {
					imageData[rawDataIndex + (x / 2)] = (byte) (rawData[lastIndex] << 4);
					lastIndex++;
				} else {
					imageData[rawDataIndex + (x / 2)] = (byte) (imageData[rawDataIndex + (x / 2)] | (byte) (rawData[lastIndex] & 0x0F));
					lastIndex++;
				}
			}
			rawDataIndex += (int)((width + 1) / 2f);
		}
		streamBuffer = ByteBuffer.wrap(imageData);
		buildColorSpace(4);
	}
	/**
	 * Decodes 8-bit RLE into one byte per pixel, sizing the input as decodeRle4 does, and keeps
	 * one byte per pixel in the output.
	 */
	private void decodeRle8() throws IOException, PdfException {
		checkArraySize((double) width * height);
		int len = (int)imageSize;
		if (len ==0) {
			len = (int)(fileSize - dataOffset);
		}
		len = checkAvailable(len);
		byte[] buffer = new byte[len];
		int totalBytesRead = 0;
		while (totalBytesRead < len) {
			int count = input.read(buffer, totalBytesRead, len - totalBytesRead);
			if (count < 0) {
				break;
			}
			totalBytesRead += count;
		}
		byte[] imageData = decodeRle(true, buffer);
		int rawDataSize = (int)(width * height);
		// Bottom-up data: output row y is copied from the y-th row counted back from the end of
		// the decoded array.
		if (!topDown) {
			byte[] imageDataCopy = new byte [imageData.length];
			int rawDataIndex = 0;
			int widthAsInt = (int)width;
			for (int y = 0; y < height; y++, rawDataIndex += widthAsInt) {
				System.arraycopy(imageData,  rawDataSize - (1 + y) * widthAsInt, imageDataCopy, rawDataIndex, widthAsInt);
			}
			imageData = imageDataCopy;
		}
		streamBuffer = ByteBuffer.wrap(imageData);
		buildColorSpace(4);
	}
	/**
	 * Decodes the whole stream with ImageIO and converts each pixel to 4 CMYK bytes in cmykBuffer.
	 * The stream is left at position 0 in little-endian order, not where the header readers left
	 * it.
	 */
	protected void createStreamBufferForCMYK(FileImageInputStream input) throws IOException {
		byte[] bmpData = new byte[(int) input.length()];
		input.setByteOrder(ByteOrder.BIG_ENDIAN);
		input.seek(0);
		input.readFully(bmpData);
		Raster raster = ImageIO.read(new ByteArrayInputStream(bmpData)).getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		float[] rgbData;
		float[] cmykData;
		rgbData = new float[3];
		cmykData = new float[4];
		for (int currPixelY = 0; currPixelY < raster.getHeight(); currPixelY++) {
			for (int currPixelX = 0; currPixelX < raster.getWidth(); currPixelX++) {
				rgbData = raster.getPixel(currPixelX, currPixelY, rgbData);
				
				// Cyan, magenta and yellow start as 1 minus the scaled red, green and blue, and
				// black becomes the smallest of the three.
				cmykData[0] = 1 - (rgbData[0]/255f);
				cmykData[1] = 1 - (rgbData[1]/255f);
				cmykData[2] = 1 - (rgbData[2]/255f);
				cmykData[3] = 1;
				if (cmykData[0] < cmykData[3]) {
					cmykData[3] = cmykData[0];
				}
				if (cmykData[1] < cmykData[3]) {
					cmykData[3] = cmykData[1];
				}
				if (cmykData[2] < cmykData[3]) {
					cmykData[3] = cmykData[2];
				}
				// For pure black K is 1, which would make the divisor 1 - K zero, so CMY are set
				// to 0; red (255, 0, 0) instead gives C 0, M 255, Y 255, K 0.
				if (cmykData[3] == 1) {
					cmykData[0] = 0;
					cmykData[1] = 0;
					cmykData[2] = 0;
				} else {
					cmykData[0] = (cmykData[0] - cmykData[3])/(1 - cmykData[3]);
					cmykData[1] = (cmykData[1] - cmykData[3])/(1 - cmykData[3]);
					cmykData[2] = (cmykData[2] - cmykData[3])/(1 - cmykData[3]);
				}
				cmykData[0] *= 255;
				cmykData[1] *= 255;
				cmykData[2] *= 255;
				cmykData[3] *= 255;
				baos.write((byte)cmykData[0]);
				baos.write((byte)cmykData[1]);
				baos.write((byte)cmykData[2]);
				baos.write((byte)cmykData[3]);
				baos.flush();
			}
		}
		input.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		input.seek(0);
		cmykBuffer = ByteBuffer.wrap(baos.toByteArray());
	}
}
