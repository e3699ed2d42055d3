/*
 * Decodes a BMP image read from a FileImageInputStream into the pixel buffer and color space of a
 * PDF image. The constructor first parses the file header and one of three info-header layouts,
 * which select a pixelFormat code, set the channel masks and read any color table into rawData.
 * decodePixels then dispatches on that code to an unpacker that strips row padding, reverses
 * bottom-up rows and sets the inherited streamBuffer, bitsPerComponent and colorSpace. Palette
 * images get an Indexed color space built from rawData, while masked and 24-bit images are
 * expanded to 8-bit RGB triplets. convertToCmyk separately rereads the whole file through ImageIO
 * and stores CMYK bytes in cmykData.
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

final class PdfImageBmp extends PdfImage {

	/**
	 * Total file length from the file header; the RLE decoders use fileSize minus pixelDataOffset
	 * as the compressed length when the info header gives an image size of zero.
	 */
	private long fileSize;
	private int unusedInt;
	/**
	 * Offset of the pixel data from the start of the file; readHeader substitutes the info-header
	 * size when it is zero, and may then rebuild it from a default color-table size.
	 */
	private long pixelDataOffset;
	/**
	 * Set when the header height is negative, meaning rows are stored top row first; otherwise
	 * rows run bottom to top and each decoder reverses them.
	 */
	private boolean topDown = false;
	/**
	 * Compression code from the 40- or 108-byte header (0 none, 1 RLE8, 2 RLE4, 3 bitfields, as
	 * readHeader's comments name them); it keeps its default 0 for the 12-byte header.
	 */
	private long compression;
	/**
	 * Byte length of the compressed pixel data as given by the header; it may be zero, in which
	 * case RLE decoding falls back to fileSize.
	 */
	private long imageSize;
	/**
	 * Color table entry count from the header; 0 selects the default for the bit depth (2, 16 or
	 * 256 entries) when the table size has to be derived.
	 */
	private long colorsUsed;
	private int bitCount;
	
	/**
	 * Channel masks for readMaskedPixels, taken from the header for bitfields and 108-byte
	 * headers, or set to fixed 5-5-5 and 8-8-8 layouts for uncompressed 16- and 32-bit pixels.
	 */
	private long redMask;
	private long greenMask;
	private long blueMask;
	private long unusedLong1, unusedLong2, unusedLong3, unusedLong4;
	/**
	 * Color table bytes as stored, three per entry after the 12-byte header and four after larger
	 * ones; buildColorSpace turns them into the PDF lookup table.
	 */
	private byte[] rawData;

	/**
	 * The 14-byte BMP file header precedes the info header, and the pixel offset counts from the
	 * start of the file, so subtracting both header sizes from it leaves the length of the color
	 * table between them.
	 */
	private static final int FILE_HEADER_SIZE = 14;
	/**
	 * Serves both as the size of an RGB output triplet and of a 12-byte-header palette entry;
	 * BYTES_PER_PIXEL_32 is the blue, green, red, reserved palette entry of the larger headers.
	 */
	private static final int BYTES_PER_PIXEL_24 = 3;
	private static final int BYTES_PER_PIXEL_32 = 4;

	/**
	 * readHeader picks one of these codes and decodePixels dispatches on it; 0 to 3 come from the
	 * 12-byte header, 4 to 9 from the 40-byte header and 10 to 15 from the 108-byte header.
	 */
	private static final int FORMAT_CORE_1BIT = 0;
	private static final int FORMAT_CORE_4BIT = 1;
	private static final int FORMAT_CORE_8BIT = 2;
	private static final int FORMAT_CORE_24BIT = 3;
	private static final int FORMAT_1BIT_RAW = 0;
	private static final int FORMAT_4BIT_RAW = 1;
	private static final int FORMAT_8BIT_RAW = 2;
	private static final int FORMAT_24BIT_RAW = 3;
	private static final int FORMAT_1BIT_PALETTE = 4;
	private static final int FORMAT_4BIT_PALETTE = 5;
	private static final int FORMAT_8BIT_PALETTE = 6;
	private static final int FORMAT_24BIT_INFO = 7;
	private static final int FORMAT_16BIT_MASKED = 8;
	private static final int FORMAT_32BIT_MASKED = 9;
	private static final int FORMAT_1BIT_V4 = 10;
	private static final int FORMAT_4BIT_V4 = 11;
	private static final int FORMAT_8BIT_V4 = 12;
	private static final int FORMAT_16BIT_V4 = 13;
	private static final int FORMAT_24BIT_V4 = 14;
	private static final int FORMAT_32BIT_V4 = 15;
	
	private int pixelFormat;
	/**
	 * The BMP input; the decoders go on reading from wherever readHeader left it, without seeking.
	 */
	FileImageInputStream stream;
	/**
	 * Filled by convertToCmyk with four bytes per pixel, in C, M, Y, K order.
	 */
	ByteBuffer cmykData;

	/**
	 * An IOException or PdfException from a malformed header, an unsupported header size or an
	 * unsupported compression propagates out of the constructor, so no partly decoded object is
	 * returned.
	 */
	PdfImageBmp(FileImageInputStream stream) throws IOException, PdfException {
		this.stream = stream;
		
		readHeader();
		decodePixels();
	}

	private void readCoreInfo(long infoSize) throws IOException {
		switch(bitCount) {
		case 1:
			pixelFormat = FORMAT_CORE_1BIT;
			break;
		case 4:
			pixelFormat = FORMAT_CORE_4BIT;
			break;
		case 8:
			pixelFormat = FORMAT_CORE_8BIT;
			break;
		case 24:
			pixelFormat = FORMAT_CORE_24BIT;
			break;
		}

		int bytesInRawData = (int) (pixelDataOffset - infoSize - FILE_HEADER_SIZE);
		if(pixelDataOffset == infoSize) {
			switch(pixelFormat) {
			case FORMAT_CORE_1BIT:
				bytesInRawData = 6;
				break;
			case FORMAT_CORE_4BIT:
				bytesInRawData = 6 * 8;
				break;
			case FORMAT_CORE_8BIT:
				bytesInRawData = 256 * 3;
				break;
			case FORMAT_CORE_24BIT:
				bytesInRawData = 0;
				break;
			}
			pixelDataOffset = infoSize + bytesInRawData;
		}
		rawData = new byte[bytesInRawData];
		stream.read(rawData, 0, bytesInRawData);
	}

	private void readInfo(long infoSize) throws IOException, PdfException {
		switch((int) compression) {
		case 0: // BI_RGB (uncompressed)
		case 1: // BI_RLE8 (run-length encoded)
		case 2: // BI_RLE4
			switch(bitCount) {
			case 1:
				pixelFormat = FORMAT_1BIT_PALETTE;
				break;
			case 4:
				pixelFormat = FORMAT_4BIT_PALETTE;
				break;
			case 8:
				pixelFormat = FORMAT_8BIT_PALETTE;
				break;
			case 16:
				pixelFormat = FORMAT_16BIT_MASKED;
				redMask = 0x7C00;
				greenMask = 0x03E0;
				blueMask = 0x001F;
				break;
			case 24:
				pixelFormat = FORMAT_24BIT_INFO;
				break;
			case 32:
				pixelFormat = FORMAT_32BIT_MASKED;
				redMask = 0x00FF0000;
				greenMask = 0x0000FF00;
				blueMask = 0x000000FF;
				break;
			}

			int bytesInRawData = (int) (pixelDataOffset - infoSize - FILE_HEADER_SIZE);
			if(pixelDataOffset == infoSize) {
				switch(pixelFormat) {
				case FORMAT_1BIT_PALETTE:
					bytesInRawData = ((int) (0 == colorsUsed ? 2 : colorsUsed)) << 2;
					break;
				case FORMAT_4BIT_PALETTE:
					bytesInRawData = ((int) (0 == colorsUsed ? 16 : colorsUsed)) << 2;
					break;
				case FORMAT_8BIT_PALETTE:
					bytesInRawData = ((int) (0 == colorsUsed ? 256 : colorsUsed)) << 2;
					break;
				default:
					bytesInRawData = 0;
					break;
				}
				pixelDataOffset = infoSize + bytesInRawData;
			}
			rawData = new byte[bytesInRawData];
			stream.read(rawData, 0, bytesInRawData);
			return;

		case 3: // BI_BITFIELDS
			pixelFormat = 16 == bitCount ? FORMAT_16BIT_MASKED : FORMAT_32BIT_MASKED;
			redMask = stream.readUnsignedInt();
			greenMask = stream.readUnsignedInt();
			blueMask = stream.readUnsignedInt();
			if(0 != colorsUsed) {
				bytesInRawData = ((int) colorsUsed) << 2;
				rawData = new byte[bytesInRawData];
				stream.read(rawData, 0, bytesInRawData);
			}
			return;

		default:
			throw new PdfException(PdfMessages.getString("Invalid_compression_specified_in_BMP_file"));
		}
	}

	private void readV4Info(long infoSize) throws IOException {
		redMask = stream.readUnsignedInt();
		greenMask = stream.readUnsignedInt();
		blueMask = stream.readUnsignedInt();
		stream.readUnsignedInt();

		switch(bitCount) {
		case 1:
			pixelFormat = FORMAT_1BIT_V4;
			break;
		case 4:
			pixelFormat = FORMAT_4BIT_V4;
			break;
		case 8:
			pixelFormat = FORMAT_8BIT_V4;
			break;
		case 16:
			pixelFormat = FORMAT_16BIT_V4;
			if(0 == (int) compression) { 
				redMask = 0x7C00;
				greenMask = 0x03E0;
				blueMask = 0x001F;
			}
			break;
		case 24:
			pixelFormat = FORMAT_24BIT_V4;
			break;
		case 32:
			pixelFormat = FORMAT_32BIT_V4;
			if(0 == (int) compression) { 
				redMask = 0x00FF0000;
				greenMask = 0x0000FF00;
				blueMask = 0x000000FF;
			}
			break;
		}

		int bytesInRawData = (int) (pixelDataOffset - infoSize - FILE_HEADER_SIZE);
		if(pixelDataOffset == infoSize) {
			switch(pixelFormat) {
			case FORMAT_1BIT_V4:
				bytesInRawData = ((int) (0 == colorsUsed ? 2 : colorsUsed)) << 2;
				break;
			case FORMAT_4BIT_V4:
				bytesInRawData = ((int) (0 == colorsUsed ? 16 : colorsUsed)) << 2;
				break;
			case FORMAT_8BIT_V4:
				bytesInRawData = ((int) (0 == colorsUsed ? 256 : colorsUsed)) << 2;
				break;
			default:
				bytesInRawData = 0;
				break;
			}
			pixelDataOffset = infoSize + bytesInRawData;
		}
		rawData = new byte[bytesInRawData];
		stream.read(rawData, 0, bytesInRawData);
	}

	private void readFileHeader() throws IOException, PdfException {
		fileSize = stream.readUnsignedInt();
		stream.readUnsignedInt();
		pixelDataOffset = stream.readUnsignedInt();
	}
	
	/**
	 * The declared info-header size picks the layout: 12 takes the core path, 40 and 108 their own
	 * paths, and any other size throws after the common 40-byte fields have been read. Each path
	 * ends by reading the color table, which brings the stream to the pixel data that decodePixels
	 * reads next.
	 */
	private void readHeader() throws IOException, PdfException {
		// File header
		fileSize = this.stream.readUnsignedInt();
		// The four reserved bytes between the file size and the pixel offset are read and
		// discarded.
		this.stream.readUnsignedInt();
		pixelDataOffset = this.stream.readUnsignedInt();
		
		// Info header
		long infoSize = this.stream.readUnsignedInt();
		// A zero offset is replaced by the header size, so the branches below that test
		// pixelDataOffset == infoSize fall back to a default color-table length.
		if(0 == pixelDataOffset)
			pixelDataOffset = infoSize;
		// The 12-byte core header stores width and height as unsigned 16-bit values; larger
		// headers use signed 32-bit values, whose sign carries the row order.
		if(12 < infoSize) {
			imageWidth = this.stream.readInt();
			imageHeight = this.stream.readInt();
		}
		else {
			imageWidth = this.stream.readUnsignedShort();
			imageHeight = this.stream.readUnsignedShort();
		}
		// A height of -100, for example, marks a top-down image: topDown becomes true and the
		// height becomes 100.
		topDown = 0 > imageHeight;
		imageHeight = Math.abs(imageHeight);

		// Plane count, read and ignored.
		this.stream.readUnsignedShort();
		bitCount = this.stream.readUnsignedShort();

		// CORE INFO
		if(12 == infoSize) {
			switch(bitCount) {
			case 1:
				pixelFormat = FORMAT_CORE_1BIT;
				break;
			case 4:
				pixelFormat = FORMAT_CORE_4BIT;
				break;
			case 8:
				pixelFormat = FORMAT_CORE_8BIT;
				break;
			case 24:
				pixelFormat = FORMAT_CORE_24BIT;
				break;
			}
			
			// The palette is whatever lies between the headers and the pixel data; for an 8-bit
			// core image with offset 794 this is 794 - 12 - 14 = 768 bytes, which is 256
			// three-byte entries.
			int bytesInRawData = (int) (pixelDataOffset - infoSize - FILE_HEADER_SIZE);
			if(pixelDataOffset == infoSize) {
				// Without a usable offset the default table is assumed, with 2, 16 or 256
				// three-byte entries (6, 48 or 768 bytes) and none for 24-bit pixels; the offset
				// is then rebuilt from that size.
				switch(pixelFormat) {
				case FORMAT_CORE_1BIT:
					bytesInRawData = 6;
					break;
				case FORMAT_CORE_4BIT:
					bytesInRawData = 6 * 8;
					break;
				case FORMAT_CORE_8BIT:
					bytesInRawData = 256 * 3;
					break;
				case FORMAT_CORE_24BIT:
					bytesInRawData = 0;
					break;
				}
				pixelDataOffset = infoSize + bytesInRawData;
			}
			// Reading the table here is what moves the stream up to the first pixel byte.
			rawData = new byte[bytesInRawData];
			this.stream.read(rawData, 0, bytesInRawData);
		}

		// INFO
		else {
			// The 40-byte layout continues with compression, image size, two resolutions, the used
			// color count and the important color count; only compression, image size and the used
			// color count are kept.
			compression = this.stream.readUnsignedInt();
			imageSize = this.stream.readUnsignedInt();
			this.stream.readInt(); // hres
			this.stream.readInt(); // vres
			colorsUsed = this.stream.readUnsignedInt();
			this.stream.readUnsignedInt(); // importantColors

			// INFO
			if(40 == infoSize) {
				// Codes 0 to 2 share one path in which the bit depth alone picks the format; 16-
				// and 32-bit pixels get fixed masks, for example 0x7C00 selecting bits 10 to 14
				// for red.
				switch((int) compression) {
				case 0: // BI_RGB (uncompressed)
				case 1: // BI_RLE8 (run-length encoded)
				case 2: // BI_RLE4
					switch(bitCount) {
					case 1:
						pixelFormat = FORMAT_1BIT_PALETTE;
						break;
					case 4:
						pixelFormat = FORMAT_4BIT_PALETTE;
						break;
					case 8:
						pixelFormat = FORMAT_8BIT_PALETTE;
						break;
					case 16:
						pixelFormat = FORMAT_16BIT_MASKED;
						redMask = 0x7C00;
						greenMask = 0x03E0;
						blueMask = 0x001F;
						break;
					case 24:
						pixelFormat = FORMAT_24BIT_INFO;
						break;
					case 32:
						pixelFormat = FORMAT_32BIT_MASKED;
						redMask = 0x00FF0000;
						greenMask = 0x0000FF00;
						blueMask = 0x000000FF;
						break;
					}

					// Offset 1078 with a 40-byte header, for example, leaves 1078 - 40 - 14 = 1024
					// bytes, which is 256 four-byte entries.
					int bytesInRawData = (int) (pixelDataOffset - infoSize - FILE_HEADER_SIZE);
					if(pixelDataOffset == infoSize) {
						// Default tables are the entry count times four, so a 4-bit image with
						// colorsUsed 0 gets 16 × 4 = 64 bytes; a nonzero colorsUsed replaces the
						// default count.
						switch(pixelFormat) {
						case FORMAT_1BIT_PALETTE:
							bytesInRawData = ((int) (0 == colorsUsed ? 2 : colorsUsed)) << 2;
							break;
						case FORMAT_4BIT_PALETTE:
							bytesInRawData = ((int) (0 == colorsUsed ? 16 : colorsUsed)) << 2;
							break;
						case FORMAT_8BIT_PALETTE:
							bytesInRawData = ((int) (0 == colorsUsed ? 256 : colorsUsed)) << 2;
							break;
						default:
							bytesInRawData = 0;
							break;
						}
						pixelDataOffset = infoSize + bytesInRawData;
					}
					rawData = new byte[bytesInRawData];
					this.stream.read(rawData, 0, bytesInRawData);
					break;

				// With bitfields the three channel masks follow the 40-byte header directly, and a
				// color table is read only when colorsUsed is nonzero, so rawData can stay null;
				// the masked decoders do not use it.
				case 3: // BI_BITFIELDS
					pixelFormat = 16 == bitCount ? FORMAT_16BIT_MASKED : FORMAT_32BIT_MASKED;
					redMask = this.stream.readUnsignedInt();
					greenMask = this.stream.readUnsignedInt();
					blueMask = this.stream.readUnsignedInt();
					if(0 != colorsUsed) {
						bytesInRawData = ((int) colorsUsed) << 2;
						rawData = new byte[bytesInRawData];
						this.stream.read(rawData, 0, bytesInRawData);
					}
					break;

				default:
					throw new PdfException(PdfMessages.getString("Invalid_compression_specified_in_BMP_file"));
				}
			}
			else if(108 == infoSize) { // BITMAPV4INFOHEADER
				// This header carries red, green, blue and alpha masks; the alpha mask is
				// discarded, and skipping 52 bytes (4 for the color space type, 36 for the
				// endpoints, 12 for gamma) brings the total to 40 + 16 + 52 = 108.
				redMask = this.stream.readUnsignedInt();
				greenMask = this.stream.readUnsignedInt();
				blueMask = this.stream.readUnsignedInt();
				this.stream.readUnsignedInt();
				this.stream.skipBytes(52); // colour space type, endpoints and gamma

				switch(bitCount) {
				case 1:
					pixelFormat = FORMAT_1BIT_V4;
					break;
				case 4:
					pixelFormat = FORMAT_4BIT_V4;
					break;
				case 8:
					pixelFormat = FORMAT_8BIT_V4;
					break;
				case 16:
					pixelFormat = FORMAT_16BIT_V4;
					// Uncompressed 16- and 32-bit pixels replace the masks just read with the same
					// defaults as the 40-byte path; for bitfields the header masks stay in effect.
					if(0 == (int) compression) { 
						redMask = 0x7C00;
						greenMask = 0x03E0;
						blueMask = 0x001F;
					}
					break;
				case 24:
					pixelFormat = FORMAT_24BIT_V4;
					break;
				case 32:
					pixelFormat = FORMAT_32BIT_V4;
					if(0 == (int) compression) { 
						redMask = 0x00FF0000;
						greenMask = 0x0000FF00;
						blueMask = 0x000000FF;
					}
					break;
				}

				// Color-table sizing works as on the 40-byte path with 108 in place of 40, so
				// offset 1146 gives 1146 - 108 - 14 = 1024 bytes.
				int bytesInRawData = (int) (pixelDataOffset - infoSize - FILE_HEADER_SIZE);
				if(pixelDataOffset == infoSize) {
					switch(pixelFormat) {
					case FORMAT_1BIT_V4:
						bytesInRawData = ((int) (0 == colorsUsed ? 2 : colorsUsed)) << 2;
						break;
					case FORMAT_4BIT_V4:
						bytesInRawData = ((int) (0 == colorsUsed ? 16 : colorsUsed)) << 2;
						break;
					case FORMAT_8BIT_V4:
						bytesInRawData = ((int) (0 == colorsUsed ? 256 : colorsUsed)) << 2;
						break;
					default:
						bytesInRawData = 0;
						break;
					}
					pixelDataOffset = infoSize + bytesInRawData;
				}
				rawData = new byte[bytesInRawData];
				this.stream.read(rawData, 0, bytesInRawData);
			}
			else {
				throw new PdfException(PdfMessages.getString("BMP_version_not_supported"));
			}
		}
	}

	/**
	 * Core palettes are passed three-byte entries and the others four-byte entries; 4-bit formats
	 * accept only RLE4 or no compression, 8-bit formats only RLE8 or none, and any other code on
	 * those depths throws.
	 */
	private void decodePixels() throws IOException, PdfException {
		switch(pixelFormat) {
		case FORMAT_CORE_1BIT:
			unpack1Bit(BYTES_PER_PIXEL_24);
			break;
		case FORMAT_CORE_4BIT:
			unpack4Bit(BYTES_PER_PIXEL_24);
			break;
		case FORMAT_CORE_8BIT:
			unpack8Bit(BYTES_PER_PIXEL_24);
			break;
		case FORMAT_CORE_24BIT:
			unpack24Bit();
			break;
		case FORMAT_1BIT_PALETTE:
			unpack1Bit(BYTES_PER_PIXEL_32);
			break;
		case FORMAT_4BIT_PALETTE:
			switch((int) compression) {
			case 0: // BI_RGB (uncompressed)
				unpack4Bit(BYTES_PER_PIXEL_32);
				break;
			case 2: // BI_RLE4
				decodeRle4();
				break;
			default:
				throw new PdfException(PdfMessages.getString("Invalid_or_unsupported_compression_encountered_in_BMP"));
			}
			break;
		case FORMAT_8BIT_PALETTE:
			switch((int) compression) {
			case 0: // BI_RGB (uncompressed)
				unpack8Bit(BYTES_PER_PIXEL_32);
				break;
			case 1: // BI_RLE8
				decodeRle8();
				break;
			default:
				throw new PdfException(PdfMessages.getString("Invalid_or_unsupported_compression_encountered_in_BMP"));
			}
			break;
		case FORMAT_24BIT_INFO:
			unpack24Bit();
			break;
		case FORMAT_16BIT_MASKED:
			readMaskedPixels(false);
			break;
		case FORMAT_32BIT_MASKED:
			readMaskedPixels(true);
			break;
		case FORMAT_1BIT_V4:
			unpack1Bit(BYTES_PER_PIXEL_32);
			break;
		case FORMAT_4BIT_V4:
			switch((int) compression) {
			case 0: // BI_RGB (uncompressed)
				unpack4Bit(BYTES_PER_PIXEL_32);
				break;
			case 2: // BI_RLE4
				decodeRle4();
				break;
			default:
				throw new PdfException(PdfMessages.getString("Invalid_or_unsupported_compression_encountered_in_BMP"));
			}
			break;
		case FORMAT_8BIT_V4:
			switch((int) compression) {
			case 0: // BI_RGB (uncompressed)
				unpack8Bit(BYTES_PER_PIXEL_32);
				break;
			case 1: // BI_RLE8
				decodeRle8();
				break;
			default:
				throw new PdfException(PdfMessages.getString("Invalid_or_unsupported_compression_encountered_in_BMP"));
			}
			break;
		case FORMAT_24BIT_V4:
			unpack24Bit();
			break;
		case FORMAT_16BIT_V4:
			readMaskedPixels(false);
			break;
		case FORMAT_32BIT_V4:
			readMaskedPixels(true);
			break;
		}
	}

	/**
	 * The result is the PDF array [Indexed, DeviceRGB, hival, lookup]; when rawData is present,
	 * the number of entries is its length divided by the entry size, so 1024 bytes with four-byte
	 * entries give 256.
	 */
	private void buildColorSpace(int bytesPerPixel) {
		ArrayList colorSpaceArray = new ArrayList();
		colorSpaceArray.add(indexedName);
		colorSpaceArray.add(deviceRgbName);

		if(null != rawData) {
			int numColors = (int) (rawData.length / bytesPerPixel);

			// Convert palette to RGB and add it as the lookup table
			byte[] paletteRgb;
			paletteRgb = new byte[numColors * BYTES_PER_PIXEL_24];
			for(int i = 0; i < numColors; i++) {
				int sourceIndex = i * bytesPerPixel;
				int destIndex = i * BYTES_PER_PIXEL_24;
				// Stored entries begin blue, green, red, so they are written back in reverse; the
				// fourth reserved byte of a four-byte entry is skipped because sourceIndex steps
				// by bytesPerPixel.
				paletteRgb[destIndex + 2] = rawData[sourceIndex++];
				paletteRgb[destIndex + 1] = rawData[sourceIndex++];
				paletteRgb[destIndex] = rawData[sourceIndex];
			}
			smaskStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(paletteRgb));
			// hival is the entry count minus one, 255 for a 256-color table, and the same lookup
			// stream is also kept in smaskStream.
			colorSpaceArray.add(new PdfInteger(paletteRgb.length / 3 - 1));
			colorSpaceArray.add(smaskStream);
		}
		colorSpace = new PdfArray(colorSpaceArray);
	}
	
	/**
	 * Eight pixels share a byte, so width 10 needs 2 bytes plus 2 padding bytes to reach a 4-byte
	 * stride; output rows drop the padding and keep 1-bit palette indices.
	 */
	private void unpack1Bit(int bytesPerPixel) throws IOException, PdfException {
		bitsPerComponent = 1;
		
		// skip padding - every row must be 32-bit aligned
		int rowSize = (int) Math.ceil(imageWidth / 8f);
		int paddingByteCount = 0 == (rowSize % 4) ? 0 : 4 - (rowSize % 4);
		byte[] pixels = new byte[(rowSize + paddingByteCount) * (int) imageHeight];
		byte[] rawPixels = new byte[pixels.length];
		// Reads until the buffer holds stride × height bytes or the stream ends; after an early
		// end the rest of the buffer stays zero.
		for(int rawByteCount = 0; rawByteCount < rawPixels.length; ) {
			int bytesRead = stream.read(rawPixels, rawByteCount, rawPixels.length - rawByteCount);
			if(bytesRead < 0) break; // EOF
			rawByteCount += bytesRead;
		}

		// Output row r is copied from the (r + 1)-th stride counted back from the end of the raw
		// buffer, so the last stored row becomes the first.
		if(!topDown) {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				System.arraycopy(rawPixels, (rawPixels.length
						- ((rowCount + 1) * (rowSize + paddingByteCount))),
						pixels, (rowCount * (int) rowSize), (int) rowSize);
			}
		}
		else {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				System.arraycopy(rawPixels, (rowCount * (rowSize + paddingByteCount)),
						pixels, (rowCount * (int) rowSize), (int) rowSize);
			}
		}
		
		streamBuffer = ByteBuffer.wrap(pixels);
		buildColorSpace(bytesPerPixel);
	}
	
	/**
	 * Two pixels share a byte, so width 5 needs ceil(20 / 8) = 3 bytes plus 1 padding byte for a
	 * 4-byte stride; reading and row reversal then follow unpack1Bit.
	 */
	private void unpack4Bit(int bytesPerPixel) throws IOException, PdfException {
		bitsPerComponent = 4;

		// skip padding - every row must be 32-bit aligned
		int rowSize = (int) Math.ceil((imageWidth * 4) / 8d);
		int paddingByteCount = 0 == (rowSize % 4) ? 0 : 4 - (rowSize % 4);
		byte[] pixels = new byte[(rowSize + paddingByteCount) * (int) imageHeight];
		byte[] rawPixels = new byte[pixels.length];
		for(int rawByteCount = 0; rawByteCount < rawPixels.length; ) {
			int bytesRead = stream.read(rawPixels, rawByteCount, rawPixels.length - rawByteCount);
			if(bytesRead < 0) break; // EOF
			rawByteCount += bytesRead;
		}

		if(!topDown) {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				System.arraycopy(rawPixels, (rawPixels.length
						- ((rowCount + 1) * (rowSize + paddingByteCount))),
						pixels, (rowCount * (int) rowSize), (int) rowSize);
			}
		}
		else {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				System.arraycopy(rawPixels, (rowCount * (rowSize + paddingByteCount)),
						pixels, (rowCount * (int) rowSize), (int) rowSize);
			}
		}

		streamBuffer = ByteBuffer.wrap(pixels);
		buildColorSpace(bytesPerPixel);
	}

	/**
	 * One byte per pixel; the padding is worked out in bits, so width 5 is 40 bits, rounded up to
	 * 64, leaving (64 - 40) / 8 = 3 padding bytes and an 8-byte stride.
	 */
	private void unpack8Bit(int bytesPerPixel) throws IOException, PdfException {
		bitsPerComponent = 8;

		// skip padding - every row must be 32-bit aligned
		int rowPadding = 0;
		if(0 != (((int) imageWidth) << 3) % 32) {
			int w = ((((int) imageWidth) << 3) / 32 + 1) << 5;
			rowPadding = (int) Math.ceil((w - (((int) imageWidth) << 3)) / 8);
		}
		byte[] pixels = new byte[(int) ((imageWidth + rowPadding) * imageHeight)];
		byte[] rawPixels = new byte[pixels.length];
		for(int rawByteCount = 0; rawByteCount < rawPixels.length; ) {
			int bytesRead = stream.read(rawPixels, rawByteCount, rawPixels.length - rawByteCount);
			if(bytesRead < 0) break; // EOF
			rawByteCount += bytesRead;
		}

		// Same row reversal as unpack1Bit, with a stride of imageWidth + rowPadding and unpadded
		// output rows of imageWidth bytes.
		if(!topDown) {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				System.arraycopy(rawPixels, (int) (rawPixels.length
						- ((rowCount + 1) * (imageWidth + rowPadding))),
						pixels, (int) (rowCount * imageWidth), (int) imageWidth);
			}
		}
		else {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				System.arraycopy(rawPixels, rowCount * ((int) imageWidth + rowPadding),
						pixels, rowCount * (int) imageWidth, (int) imageWidth);
			}
		}

		streamBuffer = ByteBuffer.wrap(pixels);
		buildColorSpace(bytesPerPixel);
	}
	
	/**
	 * Each 16- or 32-bit pixel is read straight from the stream and its masked channels are
	 * expanded to an 8-bit RGB triplet in DeviceRGB, so these images get no palette.
	 */
	private void readMaskedPixels(boolean is32BitFormat) throws IOException, PdfException {
		bitsPerComponent = 8;

		// skip padding - every row must be 32-bit aligned
		int rowPadding = 0;
		// 32-bit rows are 4-byte aligned by construction; 16-bit rows need 2 padding bytes when
		// the width is odd, since width 3 is 48 bits and rounds up to 64.
		if(!is32BitFormat && 0 != (((int) imageWidth) << 4) % 32) {
			int w = ((((int) imageWidth) << 4) / 32 + 1) << 5;
			rowPadding = (int) Math.ceil((w - (((int) imageWidth) << 4)) / 8);
		}
		byte[] byteArray = new byte[(int) (imageWidth * imageHeight * BYTES_PER_PIXEL_24)];
		// Each mask becomes a right-aligned value and a shift, so 0x7C00 becomes 0x1F with shift
		// 10; scaling by (value << 8) / (max + 1) maps the 5-bit 31 to 31 × 256 / 32 = 248 and the
		// 8-bit 255 to 255.
		int maskRed = maskValue((int) redMask);
		int maskRedShift = maskShift((int) redMask);
		int maskRedScale = maskRed + 1;
		int maskGreen = maskValue((int) greenMask);
		int maskGreenShift = maskShift((int) greenMask);
		int maskGreenScale = maskGreen + 1;
		int maskBlue = maskValue((int) blueMask);
		int maskBlueShift = maskShift((int) blueMask);
		int maskBlueScale = maskBlue + 1;

		int indexRgb = 0;
		int pixel;
		if(!topDown) {
			// Bottom-up data fills the output from the last row upward, so the first stored row
			// lands at offset 3 × width × (height - 1).
			for(int rowCount = (int) imageHeight - 1; rowCount >= 0; rowCount--) {
				indexRgb = BYTES_PER_PIXEL_24 * (int) imageWidth * rowCount;
				for(int pixelCount = 0; pixelCount < imageWidth; pixelCount++) {
					pixel = is32BitFormat ? (int) stream.readUnsignedInt() : stream.readUnsignedShort();
					byteArray[indexRgb++] = (byte) (((((pixel >>> maskRedShift) & maskRed) << 8) / maskRedScale) & 0xFF);
					byteArray[indexRgb++] = (byte) (((((pixel >>> maskGreenShift) & maskGreen) << 8) / maskGreenScale) & 0xFF);
					byteArray[indexRgb++] = (byte) (((((pixel >>> maskBlueShift) & maskBlue) << 8) / maskBlueScale) & 0xFF);
				}
				// Skips the row padding one byte at a time.
				for(int i = 0; i < rowPadding; i++)
					stream.read();
			}
		}
		else {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				for(int pixelCount = 0; pixelCount < imageWidth; pixelCount++) {
					pixel = is32BitFormat ? (int) stream.readUnsignedInt() : stream.readUnsignedShort();
					byteArray[indexRgb++] = (byte) (((((pixel >>> maskRedShift) & maskRed) << 8) / maskRedScale) & 0xFF);
					byteArray[indexRgb++] = (byte) (((((pixel >>> maskGreenShift) & maskGreen) << 8) / maskGreenScale) & 0xFF);
					byteArray[indexRgb++] = (byte) (((((pixel >>> maskBlueShift) & maskBlue) << 8) / maskBlueScale) & 0xFF);
				}
				for(int i = 0; i < rowPadding; i++)
					stream.read();
			}
		}

		colorSpace = deviceRgbName;
		streamBuffer = ByteBuffer.wrap(byteArray);
	}

	/**
	 * Copies BGR pixels into an RGB array without the row padding; width 5 takes 15 bytes, padded
	 * to 16, so rowPadding is 1.
	 */
	private void unpack24Bit() throws IOException, PdfException {
		bitsPerComponent = 8;

		int rowPadding = 0;
		if(0 != (int) imageWidth * 24 % 32) {
			int w = (((int) imageWidth * 24 / 32) + 1) << 5;
			rowPadding = (int) Math.ceil((w - (int) imageWidth * 24) / 8);
		}
		byte[] byteArray = new byte[(int) (imageWidth * imageHeight * BYTES_PER_PIXEL_24)];
		// The read buffer allows width × 3 + 3 bytes per row, never less than the padded stride
		// because padding is at most 3 bytes; width 5 and height 2 give 36 bytes, of which 32 hold
		// the image.
		int numPaddedBytes = (int) ((imageWidth * BYTES_PER_PIXEL_24 + BYTES_PER_PIXEL_24) / 4f * 4f * imageHeight);
		byte[] bytes = new byte[numPaddedBytes];

		int indexRgb = 0;
		// Starting at -rowPadding lets the += rowPadding at the top of each row land on 0 for the
		// first row and skip the previous row's padding after that.
		int indexBgr = -rowPadding;
		for(int rawByteCount = 0; rawByteCount < bytes.length; ) {
			int bytesRead = stream.read(bytes, rawByteCount, bytes.length - rawByteCount);
			if(bytesRead < 0) break; // EOF
			rawByteCount += bytesRead;
		}

		if(!topDown) {
			// indexRgb works out to (height - row - 1) × width × 3, so the first stored row fills
			// the last output row.
			int lastIndex = (int) (imageWidth * imageHeight * BYTES_PER_PIXEL_24 - 1f);
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				indexRgb = (int) (lastIndex - (rowCount + 1) * imageWidth * BYTES_PER_PIXEL_24 + 1f);
				indexBgr += rowPadding; // skip the padding bytes ending the previous row
				for(int pixelCount = 0; pixelCount < imageWidth; pixelCount++) {
					// Writing at +2, +1 and +0 turns each stored blue, green, red triple into red,
					// green, blue.
					byteArray[indexRgb + 2] = bytes[indexBgr++];
					byteArray[indexRgb + 1] = bytes[indexBgr++];
					byteArray[indexRgb] = bytes[indexBgr++];
					indexRgb += BYTES_PER_PIXEL_24;
				}
			}
		}
		else {
			for(int rowCount = 0; rowCount < imageHeight; rowCount++) {
				indexBgr += rowPadding; // skip the padding bytes ending the previous row
				for(int pixelCount = 0; pixelCount < imageWidth; pixelCount++) {
					byteArray[indexRgb + 2] = bytes[indexBgr++];
					byteArray[indexRgb + 1] = bytes[indexBgr++];
					byteArray[indexRgb] = bytes[indexBgr++];
					indexRgb += BYTES_PER_PIXEL_24;
				}
			}
		}
		colorSpace = deviceRgbName;
		streamBuffer = ByteBuffer.wrap(byteArray);
	}

	/**
	 * Reads the compressed block, expands it to one index per pixel, reverses the rows of a
	 * bottom-up image, then packs two 4-bit indices per byte.
	 */
	private void decodeRle4() throws IOException, PdfException {
		// When the header's image size is 0, the length is everything from the pixel offset to the
		// end of the file.
		int imageSizeInBytes = (int) imageSize;
		if(0 == imageSizeInBytes)
			imageSizeInBytes = (int) (fileSize - pixelDataOffset);
		byte[] data = new byte[imageSizeInBytes];
		for(int bytesRead = 0; bytesRead < imageSizeInBytes; ) {
			int bytesReadNow = stream.read(data, bytesRead, imageSizeInBytes - bytesRead);
			if(bytesReadNow < 0) break; // EOF
			bytesRead += bytesReadNow;
		}
		byte[] bytes = decodeRle(false, data);

		// flip the rows of a bottom-up image
		if(!topDown) {
			// Stored rows are walked from last to first while count1 fills the output rows in
			// order.
			int rowSize = (int) imageWidth;
			byte[] bytes2 = new byte[(int) (imageWidth * imageHeight)];
			int count1 = 0;
			for(int count2 = (int) imageHeight - 1; 0 <= count2; count2--) {
				int count3 = count2 * rowSize;
				int rowEnd = count1 + rowSize;
				while(count1 != rowEnd)
					bytes2[count1++] = bytes[count3++];
			}
			bytes = bytes2;
		}

		// build final imageData array
		byte[] finalData = new byte[(int) (((int) ((imageWidth + 1f) / 2f)) * imageHeight)]; // stored as 4-bit values; so divide by 2
		int count1 = 0;
		int rowSize = 0;
		for(int count3 = 0; count3 < imageHeight; count3++) {
			for(int count4 = 0; count4 < imageWidth; count4++) {
				// Even columns start a new byte in the high nibble, overwriting it, and odd
				// columns OR into the low nibble, so indices 3 and 10 give 0x3A.
				if(0 == (count4 & 1)) {
					finalData[rowSize + count4 / 2] = (byte) (bytes[count1++] << 4);
				}
				else {
					finalData[rowSize + count4 / 2] |= (byte) (bytes[count1++] & 0xF);
				}
			}
			rowSize += (int) ((imageWidth + 1f) / 2f);
		}
		streamBuffer = ByteBuffer.wrap(finalData);
		buildColorSpace(BYTES_PER_PIXEL_32);
	}

	/**
	 * Reads and reverses rows like decodeRle4, but the one-byte-per-pixel indices from decodeRle
	 * are already the final 8-bit layout.
	 */
	private void decodeRle8() throws IOException, PdfException {
		int imageSizeInBytes = (int) imageSize;
		if(0 == imageSizeInBytes)
			imageSizeInBytes = (int) (fileSize - pixelDataOffset);
		byte[] data = new byte[imageSizeInBytes];
		for(int bytesRead = 0; bytesRead < imageSizeInBytes; ) {
			int bytesReadNow = stream.read(data, bytesRead, imageSizeInBytes - bytesRead);
			if(bytesReadNow < 0) break; // EOF
			bytesRead += bytesReadNow;
		}
		byte[] bytes = decodeRle(true, data);

		// rowSize here is the total pixel count, and output row r takes the stored row starting at
		// rowSize - (r + 1) × width.
		int rowSize = (int) (imageWidth * imageHeight);
		if(!topDown) {
			byte[] bytes2 = new byte[bytes.length];
			int imageSizeInBytes2 = (int) imageWidth;
			for(int count1 = 0; count1 < imageHeight; count1++) {
				System.arraycopy(bytes, (rowSize - ((count1 + 1) * imageSizeInBytes2)),
						bytes2, (count1 * imageSizeInBytes2), imageSizeInBytes2);
			}
			bytes = bytes2;
		}
		streamBuffer = ByteBuffer.wrap(bytes);
		buildColorSpace(BYTES_PER_PIXEL_32);
	}

	/**
	 * Expands BMP run-length data into width × height bytes, one palette index per pixel in stored
	 * row order; count3 is the current row and column the position used by delta moves. Decoding
	 * stops at the end-of-bitmap marker, after the last row, or when the data runs out.
	 */
	private byte[] decodeRle(boolean is8BitFormat, byte[] data) {
		byte[] bytes = new byte[(int) (imageWidth * imageHeight)];
		try {
			int count1 = 0; // write position in bytes
			int count2 = 0; // read position in data
			int column = 0;
			for(int count3 = 0; count3 < imageHeight && count2 < data.length; ) {
				int i = data[count2++] & 0xFF;
				// In encoded mode a count is followed by a value: RLE8 repeats the value, and RLE4
				// alternates its two nibbles, so count 5 with 0x12 yields 1, 2, 1, 2, 1.
				if(0 != i) { // Encoded mode
					int j = data[count2++] & 0xFF;
					if(is8BitFormat) { // 8-bit RLE
						for(int count4 = i; 0 != count4; count4--) {
							bytes[count1++] = (byte) j;
						}
					}
					else { // 4-bit RLE
						for(int count4 = 0 ;count4 < i; count4++) {
								bytes[count1++] = (byte) ((0 == (count4 & 1)) ? (j >>> 4) & 0x0F : j & 0x0F);
						}
					}
					column += i;
				}
				else { // Escape
					i = data[count2++] & 0xFF;
					switch(i) {

					// End-of-line marker
					case 0:
						// End of line moves the write position to the start of the next row.
						column = 0;
						count3++;
						count1 = count3;
						count1 *= (int) imageWidth;
						break;

					// End-of-file marker
					case 1:
						// End of bitmap sets count3 to the height, which ends the loop.
						count3 = (int) imageHeight;
						break;

					// Delta marker
					case 2:
						// Delta: the next two bytes move the position right and down, and the
						// write position is recomputed from the new row and column.
						column += data[count2++] & 0xFF;
						count3 += data[count2++] & 0xFF;
						count1 = count3 * (int) imageWidth + column;
						break;

					// Literal data
					default:
						// Absolute mode: i literal indices follow, one per byte for RLE8 and two
						// per byte for RLE4.
						if(is8BitFormat) { // 8-bit RLE
							for(int count4 = i; 0 != count4; count4--) {
								bytes[count1++] = (byte) data[count2++];
							}
						}
						else { // 4-bit RLE
							int j = 0;
							for(int count4 = 0; count4 < i; count4++) {
								if(0 == (count4 & 1))
									j = data[count2++] & 0xFF;
								bytes[count1++] = (byte) ((0 == (count4 & 1)) ? (j >>> 4) & 0x0F : j & 0x0F);
							}
						}
						column += i;
						// Literal runs are padded to a 16-bit boundary. RLE8 skips one byte after
						// an odd count; RLE4 uses ceil(i / 2) bytes, which is odd when i mod 4 is
						// 1 or 2, so i = 5 takes 3 bytes plus 1 skipped and i = 3 takes 2.
						if(is8BitFormat) {
							count2 = (1 == (i & 1)) ? (count2 + 1) : count2;
						}
						else { // 4-bit RLE
							count2 = (1 == (i & 3)) ? (count2 + 1) : (2 == (i & 3)) ? (count2 + 1) : count2;
						}
						break;
					}
				}
			}
		}
		catch(Exception e) {}
		// Any exception above, such as an index running past either array on malformed input, is
		// caught and ends decoding; pixels not yet written stay 0.
		return bytes;
	}

	/**
	 * Shifts the mask right until its lowest bit is set and returns what remains, so 0x03E0 gives
	 * 0x1F; a zero mask gives 0 after 32 steps.
	 */
	private static int maskValue(int bitMask) {
		int value = bitMask;
		int i = 0;
		for( ; i < 32 && 1 != (value & 1); i++, value >>>= 1);
		return value;
	}

	/**
	 * Counts the same shifts, so 0x03E0 gives 5 and a zero mask gives 32; because the matching
	 * maskValue is 0, that channel always decodes to 0.
	 */
	private static int maskShift(int bitMask) {
		int value = bitMask;
		int i = 0;
		for( ; i < 32 && 1 != (value & 1); i++, value >>>= 1);
		return i;
	}

	/**
	 * Rereads the whole file from offset 0 into memory, decodes it with ImageIO and converts each
	 * pixel's first three samples to CMYK, with K = min(1 - R, 1 - G, 1 - B) and C, M and Y
	 * rescaled by 1 - K.
	 */
	protected final void convertToCmyk(FileImageInputStream stream) throws IOException {
		byte[] data = new byte[(int) stream.length()];
		stream.setByteOrder(ByteOrder.BIG_ENDIAN);
		stream.seek(0);
		stream.readFully(data);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
		Raster ras = img.getData();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		float rgb[] = new float[3];
		float cmyk[] = new float[4];
		for(int i = 0, h = ras.getHeight(); i < h; i++) {
			for(int j = 0, w = ras.getWidth(); j < w; j++) {
				rgb = ras.getPixel(j, i, rgb);
				cmyk[0] = 1f - rgb[0] / 255f;
				cmyk[1] = 1f - rgb[1] / 255f;
				cmyk[2] = 1f - rgb[2] / 255f;
				cmyk[3] = 1f;
				if(cmyk[0] < cmyk[3]) cmyk[3] = cmyk[0];
				if(cmyk[1] < cmyk[3]) cmyk[3] = cmyk[1];
				if(cmyk[2] < cmyk[3]) cmyk[3] = cmyk[2];
				// Pure black has K = 1, which would make the divisor zero, so C, M and Y are set
				// to 0 and RGB 0, 0, 0 is written as 0, 0, 0, 255; RGB 255, 0, 0 has K = 0 and is
				// written as 0, 255, 255, 0.
				if(1f == cmyk[3]) {
					cmyk[0] = cmyk[1] = cmyk[2] = 0f;
				}
				else {
					cmyk[0] = (cmyk[0] - cmyk[3]) / (1f - cmyk[3]);
					cmyk[1] = (cmyk[1] - cmyk[3]) / (1f - cmyk[3]);
					cmyk[2] = (cmyk[2] - cmyk[3]) / (1f - cmyk[3]);
				}
				cmyk[0] *= 255f;
				cmyk[1] *= 255f;
				cmyk[2] *= 255f;
				cmyk[3] *= 255f;
				// The float-to-byte cast truncates through int, and write keeps the low eight
				// bits, so 255f is written as 0xFF.
				bos.write((byte) cmyk[0]);
				bos.write((byte) cmyk[1]);
				bos.write((byte) cmyk[2]);
				bos.write((byte) cmyk[3]);
				bos.flush();
			}
		}
		// Leaves the stream rewound to 0 in little-endian order, the byte order of BMP header
		// fields.
		stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		stream.seek(0);
		cmykData = ByteBuffer.wrap(bos.toByteArray());
	}
}
