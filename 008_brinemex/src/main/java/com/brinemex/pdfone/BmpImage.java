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
 * Class to read and encapsulate bmp image to be embed in to a pdf page.
 */
final class BmpImage extends PdfImage {

  /** Constant to represent 1 bit per pixel image with a BITMAPCOREHEADER. */
  private static final int TYPE_MONO_CORE = 0;

  /** Constant to represent 4 bits per pixel image with a BITMAPCOREHEADER. */
  private static final int TYPE_NIBBLE_CORE = 1;

  /** Constant to represent 8 bits per pixel image with a BITMAPCOREHEADER. */
  private static final int TYPE_BYTE_CORE = 2;

  /** Constant to represent 24 bits per pixel image with a BITMAPCOREHEADER. */
  private static final int TYPE_RGB24_CORE = 3;

  /** Constant to represent 1 bit per pixel image with a BITMAPINFOHEADER. */
  private static final int TYPE_MONO = 4;

  /** Constant to represent 4 bits per pixel image with a BITMAPINFOHEADER. */
  private static final int TYPE_NIBBLE = 5;

  /** Constant to represent 8 bits per pixel image with a BITMAPINFOHEADER. */
  private static final int TYPE_BYTE = 6;

  /** Constant to represent 24 bits per pixel image with a BITMAPINFOHEADER. */
  private static final int TYPE_RGB24 = 7;

  /** Constant to represent 16 bits per pixel image with a BITMAPINFOHEADER. */
  private static final int TYPE_RGB16 = 8;

  /** Constant to represent 32 bits per pixel image with a BITMAPINFOHEADER. */
  private static final int TYPE_RGB32 = 9;

  /** Constant to represent 1 bit per pixel image with a BITMAPV4HEADER. */
  private static final int TYPE_MONO_V4 = 10;

  /** Constant to represent 4 bits per pixel image with a BITMAPV4HEADER. */
  private static final int TYPE_NIBBLE_V4 = 11;

  /** Constant to represent 8 bits per pixel image with a BITMAPV4HEADER. */
  private static final int TYPE_BYTE_V4 = 12;

  /** Constant to represent 16 bits per pixel image with a BITMAPV4HEADER. */
  private static final int TYPE_RGB16_V4 = 13;

  /** Constant to represent 24 bits per pixel image with a BITMAPV4HEADER. */
  private static final int TYPE_RGB24_V4 = 14;

  /** Constant to represent 32 bits per pixel image with a BITMAPV4HEADER. */
  private static final int TYPE_RGB32_V4 = 15;

  /** Constant to represent uncompressed pixel data. */
  private static final int COMPRESSION_NONE = 0;

  /** Constant to represent run length encoded 8 bits per pixel data. */
  private static final int COMPRESSION_RLE8 = 1;

  /** Constant to represent run length encoded 4 bits per pixel data. */
  private static final int COMPRESSION_RLE4 = 2;

  /** Constant to represent pixel data described by bit field masks. */
  private static final int COMPRESSION_BITFIELDS = 3;

  /** Number of bytes of a colour table entry with a BITMAPCOREHEADER. */
  private static final int CORE_PALETTE_ENTRY_SIZE = 3;

  /** Number of bytes of a colour table entry with the other headers. */
  private static final int PALETTE_ENTRY_SIZE = 4;

  /** Size of the bitmap file header in bytes. */
  private static final int FILE_HEADER_SIZE = 14;

  /**
   * Size of bitmap file in bytes.
   */
  long fileSize;

  /**
   * Offset to the bitmap data in bitmap file.
   */
  long dataOffset;

  /**
   * Color formatting method used - type of compression used.
   */
  long compression;

  /**
   * Size of pixel data in bytes.
   */
  long imageDataSize;

  /**
   * Horizontal resolution (pixels per meter).
   */
  long xPixelsPerMeter;

  /**
   * Vertical resolution (pixels per meter).
   */
  long yPixelsPerMeter;

  /**
   * Number of indices read from bitmap file to colour table.
   */
  long colorsUsed;

  /**
   * Number of indices required for displaying bitmap: 0 if all required.
   */
  long importantColors;

  /**
   * The CMYK pixel data created from the image.
   */
  ByteBuffer convertedBuffer;

  /**
   * boolean flag for top down or bottom up image.
   */
  boolean topDown = false;

  /**
   * The number of colour planes of the image.
   */
  int planes;

  /**
   * The number of bits per pixel in the image.
   */
  int bitsPerPixel;

  /**
   * The colour table read from the bitmap file.
   */
  byte[] palette;

  /**
   * The type of the bmp image.
   */
  int type;

  /**
   * The fileimage inputstream of the image.
   */
  FileImageInputStream input;

  /**
   * Red channel mask in RGB images.
   */
  long redMask;

  /**
   * Green channel mask in RGB images.
   */
  long greenMask;

  /**
   * Blue channel mask in RGB images.
   */
  long blueMask;

  /**
   * Alpha channel mask in RGB images.
   */
  long alphaMask;

  /**
   * Constructor to initialize with given inputstream and bundle the header and image data.
   * 
   * @param ins - The fileimage InputStream of the image.
   * @throws IOException - I/O error.
   * @throws PdfException - If the image cannot be fetched.
   */
  BmpImage(FileImageInputStream ins) throws IOException, PdfException {
    this.input = ins;
    readHeader();
    readPixelData();
  }

  /**
   * Method to read the file header.
   * 
   * @throws IOException - I/O error.
   */
  private void readFileHeader() throws IOException, PdfException {
    fileSize = input.readUnsignedInt();
    input.readUnsignedInt(); // Reading unused reserved bytes
    dataOffset = input.readUnsignedInt(); // Reading the offset of data from beginning
  }

  /**
   * Process Bitfields as needed to get R G & B color values for each pixel.
   * 
   * @param is32 - flag for 32 bits per pixel or 16 bits per pixel.
   * @throws PdfException - If the image cannot be fetched.
   * @throws IOException - I/O error.
   */
  private void readBitfieldPixels(boolean is32) throws IOException, PdfException {

    bitsPerComponent = 8;

    int index = 0;
    int rowPad = 0;
    int pixel = 0;
    int rowLength = (int) (imageWidth * (is32 ? 32 : 16));

    int padding = 0;
    if (rowLength % 32 != 0) {
      // If row length is not an integral multiple of 32
      int rowBits = ((rowLength / 32) + 1) * 32;
      int rowPadding = rowBits - rowLength;

      padding = (int) Math.ceil(rowPadding / 8);
    }

    byte[] decodedPixels = new byte[(int) (imageWidth * imageHeight * 3)];

    int redMax = stripTrailingZeros((int) redMask);
    int redOffset = countTrailingZeros((int) redMask);
    int redFactor = (redMax) + (1);
    int greenMax = stripTrailingZeros((int) greenMask);
    int greenOffset = countTrailingZeros((int) greenMask);
    int greenFactor = (greenMax) + (1);
    int blueMax = stripTrailingZeros((int) blueMask);
    int blueOffset = countTrailingZeros((int) blueMask);
    int blueFactor = (blueMax) + (1);

    if (!topDown) {
      for (int j = ((int) imageHeight) - 1; j >= 0; j--) {
        index = 3 * ((int) imageWidth) * j;

        for (int i = 0; i < imageWidth; i++) {
          if (is32) {
            pixel = (int) input.readUnsignedInt();
          } else {
            pixel = input.readUnsignedShort();
          }
          decodedPixels[index++] =
              (byte) ((((pixel >>> redOffset) & (redMax)) * (256)) / (redFactor));
          decodedPixels[index++] =
              (byte) ((((pixel >>> greenOffset) & (greenMax)) * (256)) / (greenFactor));
          decodedPixels[index++] =
              (byte) ((((pixel >>> blueOffset) & (blueMax)) * (256)) / (blueFactor));
        }
        input.skipBytes(padding); // For padding of each row
      }
    } else {
      for (int j = 0; j < imageHeight; j++) {
        for (int i = 0; i < imageWidth; i++) {
          if (is32) {
            pixel = (int) input.readUnsignedInt();
          } else {
            pixel = input.readUnsignedShort();
          }
          decodedPixels[index++] =
              (byte) ((((pixel >>> redOffset) & (redMax)) * (256)) / (redFactor));
          decodedPixels[index++] =
              (byte) ((((pixel >>> greenOffset) & (greenMax)) * (256)) / (greenFactor));
          decodedPixels[index++] =
              (byte) ((((pixel >>> blueOffset) & (blueMax)) * (256)) / (blueFactor));
        }
        input.skipBytes(padding); // For padding of each row
      }
    }

    colorSpace = deviceRgbName;

    ByteBuffer buffer = ByteBuffer.wrap(decodedPixels);
    streamBuffer = buffer;
  }

  /**
   * Method for getting the palette information of a BITMAPCOREHEADER image.
   * 
   * @param headerLength - The size of DIB header.
   * @throws IOException - I/O error.
   */
  private void readPalette(long headerLength) throws IOException {

    switch (bitsPerPixel) {
      case 1:
        type = TYPE_MONO_CORE;
        break;
      case 4:
        type = TYPE_NIBBLE_CORE;
        break;
      case 8:
        type = TYPE_BYTE_CORE;
        break;
      case 24:
        type = TYPE_RGB24_CORE;
        break;
      default:
        break;

    }

    int headerInforlength = (int) (dataOffset - headerLength - 14);
    if (dataOffset == headerLength) {
      switch (type) {
        case TYPE_RGB24_CORE:
          headerInforlength = 0;
          break;
        case TYPE_NIBBLE_CORE:
          headerInforlength = 48;
          break;
        case TYPE_MONO_CORE:
          headerInforlength = 6;
          break;
        case TYPE_BYTE_CORE:
          headerInforlength = 768;
          break;
        default:
          break;
      }
      dataOffset = headerLength + headerInforlength;
    }
    byte[] paletteBytes = new byte[headerInforlength];
    input.read(paletteBytes, 0, paletteBytes.length);
    palette = paletteBytes;
  }

  /**
   * Reads 24 Bits per pixel and other true colour image types.
   * 
   * @throws PdfException - If the image cannot be fetched.
   * @throws IOException - I/O error.
   */
  private void readRgb24Pixels() throws IOException, PdfException {

    isIndexed = true;
    bitsPerComponent = 8;

    int index = 0;
    int rowLength = (int) (imageWidth * 3 * 8);

    int padding = 0;
    if (rowLength % 32 != 0) {
      // If row length is not an integral multiple of 32
      int rowBits = ((rowLength / 32) + 1) * 32;
      int rowPadding = rowBits - rowLength;

      padding = (int) Math.ceil(rowPadding / 8);
    }

    byte[] decodedPixels = new byte[(int) (imageWidth * imageHeight * 3)];
    byte[] pixelData =
        new byte[(int) ((imageWidth * 3 + 3) / 4 * 4 * imageHeight)];
    int pixelDataLength = pixelData.length;
    int rawPadding = -padding;
    int alreadyRead = 0;
    int bytesRead = 0;
    int read = 0;

    while (read < pixelDataLength) {
      bytesRead = input.read(pixelData, read, pixelDataLength - read);
      if (bytesRead < 0) {
        break;
      }
      read += bytesRead;
    }

    if (!topDown) {
      int bufferPosition = (int) ((imageWidth * imageHeight * 3) - 1);

      for (int j = 0; j < imageHeight; j++) {
        index = (int) (bufferPosition - (((j + 1) * (imageWidth * 3)) - 1));
        rawPadding += padding;

        for (int i = 0; i < imageWidth; i++) {
          decodedPixels[index + 2] = pixelData[rawPadding++];
          decodedPixels[index + 1] = pixelData[rawPadding++];
          decodedPixels[index] = pixelData[rawPadding++];
          index += 3;
        }
      }
    } else {
      for (int j = 0; j < imageHeight; j++) {
        rawPadding += padding;

        for (int i = 0; i < imageWidth; i++) {
          decodedPixels[index + 2] = pixelData[rawPadding++];
          decodedPixels[index + 1] = pixelData[rawPadding++];
          decodedPixels[index] = pixelData[rawPadding++];
          index += 3;
        }
      }
    }
    colorSpace = deviceRgbName;

    ByteBuffer buffer = ByteBuffer.wrap(decodedPixels);
    streamBuffer = buffer;
  }

  /**
   * Reads the header data of BITMAPV4HEADER type.
   * 
   * @param headerLength - The size of DIB header.
   * @throws IOException - I/O error.
   */
  private void readV4Header(long headerLength) throws IOException {
    redMask = input.readUnsignedInt();
    greenMask = input.readUnsignedInt();
    blueMask = input.readUnsignedInt();
    alphaMask = input.readUnsignedInt();
    input.skipBytes(52); // colour space type, endpoints and gamma
    switch (bitsPerPixel) {
      case 4:
        type = TYPE_NIBBLE_V4;
        break;
      case 8:
        type = TYPE_BYTE_V4;
        break;
      case 16:
        type = TYPE_RGB16_V4;
        if (compression == 0) {
          redMask = 31 * 1024;
          greenMask = 31 * 32;
          blueMask = 31;
        }
        break;
      case 24:
        type = TYPE_RGB24_V4;
        break;
      case 32:
        type = TYPE_RGB32_V4;
        if (compression == 0) {
          redMask = 0x0000FF00 * 256;
          greenMask = 0x0000FF00;
          blueMask = 0x000000FF;
        }
        break;
      case 1:
        type = TYPE_MONO_V4;
        break;
      default:
        break;
    }

    int headerInforlength = (int) (dataOffset - headerLength - 14);
    if (dataOffset == headerLength) {
      switch (type) {
        case TYPE_MONO_V4:
          headerInforlength = (int) (colorsUsed == 0 ? 2 : colorsUsed) * 4;
          break;
        case TYPE_NIBBLE_V4:
          headerInforlength = (int) (colorsUsed == 0 ? 16 : colorsUsed) * 4;
          break;
        case TYPE_BYTE_V4:
          headerInforlength = (int) (colorsUsed == 0 ? 256 : colorsUsed) * 4;
          break;
        default:
          headerInforlength = 0;
          break;
      }
      dataOffset = headerLength + headerInforlength;
    }
    byte[] paletteBytes = new byte[headerInforlength];
    input.read(paletteBytes, 0, paletteBytes.length);
    palette = paletteBytes;
  }

  /**
   * Method to count trailing zeros of an 32 bit integer.
   * 
   * @param mask - The integer to count zeros.
   * @return The number of trailing zeroes.
   */
  private int countTrailingZeros(int mask) {
    int count = 0;
    for (int i = 0; i < 32; i++) {
      if (((mask & 01) == 1)) {
        return count;
      } else {
        count++;
        mask = mask >>> 1;
      }
    }
    return count;
  }

  /**
   * Method to read 4-bits per pixel indexed image.
   * 
   * @param compressionType - Number of bytes of each colour table entry.
   * @throws PdfException - If the image cannot be fetched.
   * @throws IOException - I/O error.
   */
  private void readIndexed4Bit(int compressionType) throws IOException, PdfException {

    isIndexed = true;
    bitsPerComponent = bitsPerPixel;

    // The width of the row of pixel data is the minimum number of bytes required to store pixel
    // data...
    int rowWidth = (int) Math.ceil(imageWidth * 4.0 / 8.0);
    // ...and must be padded such that it's a multiple of 4
    int remainder = rowWidth % 4;
    int padWidth = remainder == 0 ? 0 : 4 - remainder;

    int pixelDataLength = (rowWidth + padWidth) * (int) imageHeight;
    byte[] pixelData = new byte[pixelDataLength];
    byte[] buffer = new byte[pixelDataLength];
    int bytesRead = 0;
    int read = 0;

    while (read < pixelDataLength) {
      bytesRead = input.read(buffer, read, pixelDataLength - read);
      if (bytesRead < 0) {
        break;
      }
      read += bytesRead;
    }
    if (!topDown) {
      for (int i = 0; i < imageHeight; i++) {
        int pixelDataOffset = (pixelDataLength - ((i + 1) * (rowWidth + padWidth)));
        int bufferOffset = i * rowWidth;
        System.arraycopy(buffer, pixelDataOffset, pixelData, bufferOffset, rowWidth);
      }
    } else {
      for (int i = 0; i < imageHeight; i++) {
        int pixelDataOffset = i * (rowWidth + padWidth);
        int bufferOffset = i * rowWidth;
        System.arraycopy(buffer, pixelDataOffset, pixelData, bufferOffset, rowWidth);
      }
    }
    streamBuffer = ByteBuffer.wrap(pixelData);

    buildColorSpace(compressionType);
  }

  /**
   * Method to process run length encoded (RLE) per pixel data.
   * 
   * @param ascending - true for one byte per pixel (RLE8), false for one nibble per pixel (RLE4).
   * @param decodeBytes - decodeBytes.
   * @return The decoded pixel indices, one byte per pixel.
   */
  private byte[] decodeRle(boolean ascending, byte[] decodeBytes) {

    byte[] buffer = new byte[(int) (imageWidth * imageHeight)];
    int index = 0;
    int position = 0;
    int runLength;
    int value;
    int x = 0;
    int y = 0;

    try {

      while (y < imageHeight) {
        if (index >= decodeBytes.length) {
          break;
        }
        runLength = decodeBytes[index++] & 0xFF;
        if (runLength == 0) {
          runLength = decodeBytes[index++] & 0xFF;
          switch (runLength) {
            case 0:
              // End of line
              x = 0;
              y++;
              position = y * (int) imageWidth;
              continue;
            case 1:
              // End of bitmap
              return buffer;
            case 2:
              // Go Forward
              x += decodeBytes[index++] & 0xFF;
              y += decodeBytes[index++] & 0xFF;
              position = (y * (int) imageWidth) + x;
              continue;
          }
          // runLength is number of pixels of 8/4-bit bmp data to follow:
          if (ascending) {
            // Expand to array of pixel index values:
            for (int j = runLength; j != 0; j--) {
              buffer[position++] = (byte) (decodeBytes[index++] & 0xFF);
            }
          } else { // Not ascending, convert from padded nibbles:
            value = 0;
            for (int j = 0; j < runLength; j++) {
              if ((j & 1) == 0) {
                value = decodeBytes[index++] & 0xFF;
              }
              buffer[position++] = (byte) ((j & 1) == 1 ? value & 0xF : (value >>> 4) & 0xF);
            }
          }
          x += runLength;
          if (ascending) { // Read past padding to even byte boundary:
            if ((runLength & 1) == 1) { // odd !
              index++;
            }
          } else if (((runLength & 3) == 1) || ((runLength & 3) == 2)) { // padding
            index++;
          }
        } else {
          // Run-time encoded data byte: use same pixel value for N pixels:
          value = decodeBytes[index++] & 0xFF;
          if (ascending) {
            for (int j = runLength; j != 0; j--) {
              buffer[position++] = (byte) value;
            }
          } else { // Not ascending, convert from padded nibbles:
            for (int j = 0; j < runLength; j++) {
              buffer[position++] = (byte) ((j & 1) == 1 ? value & 0xF : (value >>> 4) & 0xF);
            }
          }
          x += runLength;
        }
      }
    } catch (Exception e) {
    }
    return buffer;
  }

  /**
   * Method to read 1 bit per pixel indexed image.
   * 
   * @param compressionType - Number of bytes of each colour table entry.
   * @throws PdfException - If the image cannot be fetched.
   * @throws IOException - I/O error.
   */
  private void readIndexed1Bit(int compressionType) throws IOException, PdfException {

    isIndexed = true;
    bitsPerComponent = bitsPerPixel;

    // The width of the row of pixel data is the minimum number of bytes required to store pixel
    // data...
    int rowWidth = (int) Math.ceil(imageWidth / 8.0f);
    // ...and must be padded such that it's a multiple of 4
    int remainder = rowWidth % 4;
    int padWidth = remainder == 0 ? 0 : 4 - remainder;

    int pixelDataLength = (rowWidth + padWidth) * (int) imageHeight;
    byte[] pixelData = new byte[pixelDataLength];
    byte[] buffer = new byte[pixelDataLength];
    int bytesRead = 0;
    int read = 0;

    while (read < pixelDataLength) {
      bytesRead = input.read(buffer, read, pixelDataLength - read);
      if (bytesRead < 0) {
        break;
      }
      read += bytesRead;
    }
    if (!topDown) {
      for (int i = 0; i < imageHeight; i++) {
        int pixelDataOffset = (pixelDataLength - ((i + 1) * (rowWidth + padWidth)));
        int bufferOffset = i * rowWidth;
        System.arraycopy(buffer, pixelDataOffset, pixelData, bufferOffset, rowWidth);
      }
    } else {
      for (int i = 0; i < imageHeight; i++) {
        int pixelDataOffset = i * (rowWidth + padWidth);
        int bufferOffset = i * rowWidth;
        System.arraycopy(buffer, pixelDataOffset, pixelData, bufferOffset, rowWidth);
      }
    }
    streamBuffer = ByteBuffer.wrap(pixelData);

    buildColorSpace(compressionType);
  }

  /**
   * Method to decode Run Length Encoded 4 bits per pixel indexed image.
   * 
   * @throws IOException - I/O error.
   * @throws PdfException - If the image cannot be fetched.
   */
  private void decodeRle4() throws IOException, PdfException {
    int remaining = (int) imageDataSize;
    if (remaining == 0) {
      remaining = (int) (fileSize - dataOffset);
    }
    remaining = limitToAvailable(remaining);
    byte[] rleFrom = new byte[remaining];
    int read = 0;
    int bytesRead = 0;
    while (read < remaining) {
      bytesRead = input.read(rleFrom, read, remaining - read);
      if (bytesRead < 0) {
        break;
      }
      read += bytesRead;
    }
    rleFrom = decodeRle(false, rleFrom);
    if (!topDown) {
      int limit = 0;
      byte[] tmp = new byte[(int) (imageWidth * imageHeight)];
      byte[] rleData = rleFrom;
      for (int i = (int) imageHeight - 1; i >= 0; i--) {
        int readPosition = i * (int) imageWidth;
        int target = limit + (int) imageWidth;
        for (int j = limit; j != target; j++) {
          tmp[limit++] = rleData[readPosition++];
        }
      }
      rleFrom = tmp;
    }
    int rowWidth = (int) ((imageWidth + 1) / 2);
    int rowPadding = 0;
    byte[] pixelData = new byte[(int) (rowWidth * imageHeight)];
    int pixelDataOffset = 0;
    int pixelPairs;

    // Pack two pixel indices into each byte
    for (int i = 0; i < imageHeight; i++) {
      for (int j = 0; j < imageWidth; j++) {
        if ((j & 1) == 0) {
          pixelPairs = (rowPadding + (j / 2));
          pixelData[pixelPairs] = (byte) (rleFrom[pixelDataOffset++] << 4);
        } else {
          pixelPairs = (rowPadding + (j / 2));
          pixelData[pixelPairs] =
              (byte) (pixelData[pixelPairs] | ((byte) (rleFrom[pixelDataOffset++] & 0xf)));
        }
      }
      rowPadding += rowWidth;
    }
    streamBuffer = ByteBuffer.wrap(pixelData);
    buildColorSpace(PALETTE_ENTRY_SIZE);
  }

  /**
   * Method to read and identify the bitmap file header.
   * 
   * @throws IOException - I/O error.
   * @throws PdfException - If the image cannot be fetched.
   */
  private void readHeader() throws IOException, PdfException {
    readFileHeader();

    long headerLength = input.readUnsignedInt();

    if (0 == dataOffset) {
      dataOffset = headerLength;
    }

    if (12 < headerLength) {
      imageWidth = input.readInt();
      imageHeight = input.readInt();
    } else {
      imageWidth = input.readUnsignedShort();
      imageHeight = input.readUnsignedShort();
    }

    topDown = imageHeight < 0;
    imageHeight = Math.abs(imageHeight);

    planes = input.readUnsignedShort();

    bitsPerPixel = input.readUnsignedShort();

    if (12 == headerLength) {
      readPalette(headerLength);
      return;
    }

    compression = input.readUnsignedInt();
    imageDataSize = input.readUnsignedInt();
    xPixelsPerMeter = input.readInt();
    yPixelsPerMeter = input.readInt();
    colorsUsed = input.readUnsignedInt();
    importantColors = input.readUnsignedInt();

    if (40 == headerLength) {
      readInfoHeaderPalette(headerLength);
      return;
    }

    if (108 == headerLength) {
      readV4Header(headerLength);
      return;
    }
    // Not supported
    throw new PdfException(PdfMessages.getString(PdfObject.decodeString("")));
  }

  /**
   * Method to read and generate the bitmap pixel data using the bitmap file header information.
   * 
   * @throws IOException - I/O error.
   * @throws PdfException - If the image cannot be fetched.
   */
  private void readPixelData() throws IOException, PdfException {

    switch (type) {
      case TYPE_MONO_CORE:
        readIndexed1Bit(CORE_PALETTE_ENTRY_SIZE);
        break;
      case TYPE_NIBBLE_CORE:
        readIndexed4Bit(CORE_PALETTE_ENTRY_SIZE);
        break;
      case TYPE_BYTE_CORE:
        readIndexed8Bit(CORE_PALETTE_ENTRY_SIZE);
        break;
      case TYPE_RGB24_CORE:
      case TYPE_RGB24:
      case TYPE_RGB24_V4:
        readRgb24Pixels();
        break;
      case TYPE_MONO:
      case TYPE_MONO_V4:
        readIndexed1Bit(PALETTE_ENTRY_SIZE);
        break;
      case TYPE_NIBBLE:
      case TYPE_NIBBLE_V4:
        switch ((int) compression) {
          case 0: // BI_RGB:
            readIndexed4Bit(PALETTE_ENTRY_SIZE);
            break;
          case 2: // BI_RLE4:
            decodeRle4();
            break;
          default:
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
        }
        break;
      case TYPE_BYTE:
      case TYPE_BYTE_V4:
        switch ((int) compression) {
          case 0: // BI_RGB:
            readIndexed8Bit(PALETTE_ENTRY_SIZE);
            break;
          case 1: // BI_RLE8:
            decodeRle8();
            break;
          default:
            // Not supported
            throw new PdfException(PdfMessages.getString(PdfObject.decodeString("")));
        }
        break;
      case TYPE_RGB16:
      case TYPE_RGB16_V4:
        readBitfieldPixels(false);
        break;
      case TYPE_RGB32:
      case TYPE_RGB32_V4:
        readBitfieldPixels(true);
        break;
      default:
        break;
    }

  }

  /**
   * Method to decode Run Length Encoded 8 bits per pixel indexed image.
   * 
   * @throws IOException - I/O error.
   * @throws PdfException - If the image cannot be fetched.
   */
  private void decodeRle8() throws IOException, PdfException {
    int remaining = (int) imageDataSize;
    if (remaining == 0) {
      remaining = (int) (fileSize - dataOffset);
    }
    remaining = limitToAvailable(remaining);
    byte[] rleFrom = new byte[remaining];
    int read = 0;
    int bytesRead = 0;
    while (read < remaining) {
      bytesRead = input.read(rleFrom, read, remaining - read);
      if (bytesRead < 0) {
        break;
      }
      read += bytesRead;
    }
    rleFrom = decodeRle(true, rleFrom);

    int length = (int) (imageWidth * imageHeight);

    if (!topDown) {
      byte[] tmp = new byte[rleFrom.length];
      int rowLength = (int) imageWidth;

      int readPositionTemp = 0;
      int writePositionTemp = 0;

      for (int i = 0; i < imageHeight; i++) {
        readPositionTemp = length - ((i + 1) * rowLength);
        writePositionTemp = i * rowLength;
        System.arraycopy(rleFrom, readPositionTemp, tmp, writePositionTemp, rowLength);
      }

      rleFrom = tmp;
    }
    streamBuffer = ByteBuffer.wrap(rleFrom);

    buildColorSpace(PALETTE_ENTRY_SIZE);
  }

  /**
   * Limits a byte count to the number of bytes left in the input stream.
   * 
   * @param count - The requested number of bytes.
   * @return The number of bytes that can still be read.
   * @throws IOException - I/O error.
   */
  private int limitToAvailable(int count) throws IOException {
    long length = input.length();
    if (length < 0) {
      return Math.max(count, 0);
    }
    long available = Math.max(length - input.getStreamPosition(), 0);
    if (count < 0 || count > available) {
      return (int) available;
    }
    return count;
  }

  /**
   * Method to shift an 32 bit integer right until its lowest bit is set.
   * 
   * @param mask - The integer to shift.
   * @return The mask without its trailing zeroes.
   */
  private int stripTrailingZeros(int mask) {
    int count = 0;

    for (int i = 0; i < 32; i++) {
      if (((mask & 01) == 1)) {
        return mask;
      } else {
        count++;
        mask = mask >>> 1;
      }
    }
    return mask;
  }

  /**
   * Method to read 8 bits per pixel indexed image.
   * 
   * @param compressType - Number of bytes of each colour table entry.
   * @throws IOException - I/O error.
   * @throws PdfException - If the image cannot be fetched.
   */
  private void readIndexed8Bit(int compressType) throws IOException, PdfException {

    isIndexed = true;
    bitsPerComponent = bitsPerPixel;

    int rowLength = (int) (imageWidth * 8);

    int padding = 0;
    if (rowLength % 32 != 0) {
      // If row length is not an integral multiple of 32
      int rowBits = ((rowLength / 32) + 1) * 32;
      int rowPadding = rowBits - rowLength;

      padding = (int) Math.ceil(rowPadding / 8);
    }

    byte[] pixelData = new byte[(int) ((imageWidth + padding) * imageHeight)];
    byte[] buffer = new byte[pixelData.length];
    int bytesRead = 0;
    int read = 0;
    while (read < buffer.length) {
      bytesRead = input.read(buffer, read, buffer.length - read);
      if (bytesRead < 0) {
        break;
      }
      read += bytesRead;
    }
    if (!topDown) {
      for (int i = 0; i < imageHeight; i++) {
        int pixelDataOffset = (int) (buffer.length - ((i + 1) * (imageWidth + padding)));
        int bufferOffset = (int) (i * imageWidth);

        System.arraycopy(buffer, pixelDataOffset, pixelData, bufferOffset, (int) (imageWidth));
      }
    } else {
      for (int i = 0; i < imageHeight; i++) {
        int pixelDataOffset = (int) (i * ((int) imageWidth + padding));
        int bufferOffset = (int) (i * imageWidth);
        System.arraycopy(buffer, pixelDataOffset, pixelData, bufferOffset, (int) (imageWidth));
      }
    }

    ByteBuffer bytes = ByteBuffer.wrap(pixelData);
    streamBuffer = bytes;

    buildColorSpace(compressType);
  }

  /**
   * Method to build the color space array from the bitmap palette information.
   * 
   * @param bytesPerColor - Number of bytes used to describe colour in palette.
   */
  private void buildColorSpace(int bytesPerColor) {
    ArrayList<PdfObject> colorSpaceElements = new ArrayList<PdfObject>();

    colorSpaceElements.add(indexedName);
    colorSpaceElements.add(deviceRgbName);

    // A pallette is not always required
    if (null != palette) {
      int length = (int) (palette.length / bytesPerColor);
      byte[] colorTable = new byte[length * 3];

      for (int i = 0; i < length; i++) {
        // Reorder the BGR entry to RGB, skipping any further byte of the entry
        colorTable[i * 3 + 2] = palette[i * bytesPerColor];
        colorTable[i * 3 + 1] = palette[i * bytesPerColor + 1];
        colorTable[i * 3] = palette[i * bytesPerColor + 2];
      }

      PdfDict dict = new PdfDict(new HashMap<PdfName, PdfObject>());

      lookUpStream = new PdfStream(dict, ByteBuffer.wrap(colorTable));

      colorSpaceElements.add(new PdfInteger((colorTable.length / 3) - 1));
      colorSpaceElements.add(lookUpStream);
    }

    colorSpace = new PdfArray(colorSpaceElements);
  }

  /**
   * Creates a CMYK byte buffer from the raster of the image read with ImageIO.
   * 
   * @param in The stream of the image.
   * @throws IOException The error in reading the image.
   */
  protected void createStreamBufferForCMYK(FileImageInputStream in) throws IOException {

    byte[] buffer = new byte[(int) in.length()];
    in.setByteOrder(ByteOrder.BIG_ENDIAN);
    in.seek(0);
    in.readFully(buffer);

    ByteArrayInputStream bytestream = new ByteArrayInputStream(buffer);

    java.awt.image.BufferedImage bufferediamge = ImageIO.read(bytestream);
    Raster bufferedData = bufferediamge.getData();

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    float[] pixelRGB = new float[3];
    float[] pixelCMYK = new float[4];

    for (int y = 0, rows = bufferedData.getHeight(); y < rows; y++) {
      for (int x = 0, cols = bufferedData.getWidth(); x < cols; x++) {

        pixelRGB = bufferedData.getPixel(x, y, pixelRGB); // returns R then G then B

        // Conversion to CMYK:
        pixelCMYK[0] = 1 - (pixelRGB[0] / 255);
        pixelCMYK[1] = 1 - (pixelRGB[1] / 255);
        pixelCMYK[2] = 1 - (pixelRGB[2] / 255);
        pixelCMYK[3] = 1;

        if (pixelCMYK[0] < pixelCMYK[3]) {
          pixelCMYK[3] = pixelCMYK[0];
        }
        if (pixelCMYK[1] < pixelCMYK[3]) {
          pixelCMYK[3] = pixelCMYK[1];
        }
        if (pixelCMYK[2] < pixelCMYK[3]) {
          pixelCMYK[3] = pixelCMYK[2];
        }

        if (pixelCMYK[3] == 1) {
          pixelCMYK[2] = 0;
          pixelCMYK[1] = 0;
          pixelCMYK[0] = 0;

        } else {
          pixelCMYK[0] = (pixelCMYK[0] - pixelCMYK[3]) / (1 - pixelCMYK[3]);
          pixelCMYK[1] = (pixelCMYK[1] - pixelCMYK[3]) / (1 - pixelCMYK[3]);
          pixelCMYK[2] = (pixelCMYK[2] - pixelCMYK[3]) / (1 - pixelCMYK[3]);
        }
        pixelCMYK[0] = pixelCMYK[0] * 255;
        pixelCMYK[1] = pixelCMYK[1] * 255;
        pixelCMYK[2] = pixelCMYK[2] * 255;
        pixelCMYK[3] = pixelCMYK[3] * 255;

        stream.write((byte) pixelCMYK[0]);
        stream.write((byte) pixelCMYK[1]);
        stream.write((byte) pixelCMYK[2]);
        stream.write((byte) pixelCMYK[3]);
        stream.flush();

      }
    }
    in.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    in.seek(0);

    convertedBuffer = ByteBuffer.wrap(stream.toByteArray());

  }

  /**
   * Method to read if the bitmap file header is of type BITMAPINFOHEADER.
   * 
   * @param headerLength - The size of DIB Header.
   * @throws IOException - I/O error.
   * @throws PdfException - If the image cannot be fetched.
   */
  private void readInfoHeaderPalette(long headerLength) throws IOException, PdfException {
    switch ((int) compression) {
      case 0:
      case 1:
      case 2:
        switch (bitsPerPixel) {
          case 1:
            type = TYPE_MONO;
            break;
          case 4:
            type = TYPE_NIBBLE;
            break;
          case 8:
            type = TYPE_BYTE;
            break;
          case 16:
            type = TYPE_RGB16;
            redMask = 31 * 1024;
            greenMask = 31 * 32;
            blueMask = 31;
            break;
          case 24:
            type = TYPE_RGB24;
            break;
          case 32:
            type = TYPE_RGB32;
            redMask = 0x00FF0000;
            greenMask = 0x0000FF00;
            blueMask = 0x000000FF;
            break;
          default:
            break;

        }

        int headerInforlength = (int) (dataOffset - headerLength - 14);
        if (dataOffset == headerLength) {
          switch (type) {
            case TYPE_MONO:
              headerInforlength = (int) (colorsUsed == 0 ? 2 : colorsUsed) * 4;
              break;
            case TYPE_NIBBLE:
              headerInforlength = (int) (colorsUsed == 0 ? 16 : colorsUsed) * 4;
              break;

            case TYPE_BYTE:
              headerInforlength = (int) (colorsUsed == 0 ? 256 : colorsUsed) * 4;
              break;

            default:
              headerInforlength = 0;
              break;

          }
          dataOffset = headerLength + headerInforlength;
        }
        byte[] paletteBytes = new byte[headerInforlength];
        input.read(paletteBytes, 0, paletteBytes.length);
        palette = paletteBytes;

        break;
      case 3:
        if (bitsPerPixel == 16) {
          type = TYPE_RGB16;
        } else {
          type = TYPE_RGB32;
        }

        redMask = input.readUnsignedInt();
        greenMask = input.readUnsignedInt();
        blueMask = input.readUnsignedInt();

        if (colorsUsed != 0) {
          byte[] colorData = new byte[(int) colorsUsed * 4];
          input.read(colorData, 0, colorData.length);
          palette = colorData;
        }
        break;
      default:
        throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));

    }

  }
}
