/*
 * Turns a PDF image stream's raw bytes into a java.awt BufferedImage, choosing a builder from the
 * colour-space type, the colour kind and the bits per component. constructImage runs the inherited
 * setup, then createEmptyImage, which calls one builder, records a code in the inherited offset
 * field and returns the unmasked image. constructImage then applies any soft mask as per-pixel
 * alpha. The builders share the inherited stream buffer and set its position themselves, so most
 * rewind it to 0 first. getImage serves band-by-band decoding of bilevel and 8-bit RGB data, each
 * call continuing where the previous band stopped.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Decodes one image described by params from the inherited stream; createEmptyImage sets the
 * inherited offset field and getImage reads it later to choose the band decoder.
 */
class ImageDecoder extends PdfImageDecoder {

    private static final long FORMAT_VERSION = 1L;
    /**
     * Byte index where the next get8BPCRGBImage band starts reading; it starts at 0 and is
     * advanced after each band.
     */
    private int streamPosition;

    ImageDecoder(ImageInfo params) {
        super(params);
    }

    /**
     * Builds an ABGR image from interleaved colour samples. A pixel is fully transparent when its
     * red, green and blue each lie inside the soft mask's matte ranges, which matte holds as
     * low/high pairs per channel, and opaque otherwise.
     */
    private BufferedImage buildMaskedRgbImage() {
        ByteBuffer buf = stream.streamBuffer;
        BufferedImage bimg = new BufferedImage(params.width, params.height, java.awt.image.BufferedImage.TYPE_4BYTE_ABGR);
        DataBuffer dataBuf;
        if ((dataBuf = bimg.getRaster().getDataBuffer()) instanceof DataBufferByte) {
            byte[] data = ((DataBufferByte) dataBuf).getData();
            // Copies the whole stream into an array and rewinds, so the buffer is left at position
            // 0 for other readers.
            byte[] bufBytes = new byte[buf.limit()];
            int bufusedLen = 0;
            buf.rewind();
            buf.get(bufBytes, 0, bufBytes.length);
            buf.rewind();
            for(int r = 0, pos = 0; pos < params.height * params.width; pos++) {
                // Each source pixel starts at its pixel index times the colour-space component
                // count, so with 3 components pixel 2 reads bytes 6, 7 and 8; only the first three
                // components are used.
                int picRef = r++ * ((ColorSpace2)params.colorSpace).numComponents;
                byte red = bufBytes[picRef];
                byte green = bufBytes[picRef + 1];
                byte blue = bufBytes[picRef + 2];
                // pixels whose colour lies inside the matte ranges become transparent
                if (params.softMask.matte[0] <= red && red <= params.softMask.matte[1] &&
                        params.softMask.matte[2] <= green && green <= params.softMask.matte[3] &&
                        params.softMask.matte[4] <= blue && blue <= params.softMask.matte[5])
                    data[bufusedLen++] = 0;
                else
                    data[bufusedLen++] = (byte)255;

                // Each destination pixel is 4 bytes in A, B, G, R order, so pixel 2 occupies
                // data[8..11] with its alpha at data[8].
                data[bufusedLen++] = blue;
                data[bufusedLen++] = green;
                data[bufusedLen++] = red;
            }

            buf.rewind();
        }
        return bimg;
    }

    /**
     * Expands 1-bit samples into one gray byte per pixel (0 or 255). Returns a grayscale image, a
     * two-entry indexed image painted with the fill colour for image masks, or an ABGR image that
     * carries an explicit mask's bits as alpha.
     */
    private BufferedImage buildStencilImage() {
        ByteBuffer buf = stream.streamBuffer;
        buf.position(0);
        IndexColorModel cm = null;
        boolean invert = false;
        int totalpos = 0;
        byte byteMap[] = new byte[params.width * params.height];
        byte bits[] = new byte[8];
        if(params.decodeArray != null)
        {
            // A decode pair whose first value exceeds the second, such as [1 0], inverts the
            // samples, and the first such pair decides.
            for(int i = 0, ptr = 0; i < params.decodeArray.length; i += 2) {
                if (params.decodeArray[ptr++] > params.decodeArray[ptr++]) {
                    invert = true;
                    break;
                }
            }
        }
        // hasOverride flips whatever the decode array chose.
        invert = params.hasOverride ? !invert : invert;
        try {
            for (int runlen = 0; runlen < params.height; runlen++) {
                // Each row starts on a fresh source byte, so a 10-pixel row consumes 2 bytes: 8
                // pixels from the first byte and the top 2 bits of the second, with the rest of
                // that byte discarded.
                for(int remainder = 0; remainder < params.width; remainder += 8) {
                    byte byteObj = buf.get();
                    int val = byteObj & 255;
                    // Bits are taken most significant first, so bits[0] is the leftmost pixel of
                    // the group.
                    bits[0] = (byte) ((val & 128) >> 7);
                    bits[1] = (byte) ((val & 64) >> 6);
                    bits[2] = (byte) ((val & 32) >> 5);
                    bits[3] = (byte) ((val & 16) >> 4);
                    bits[4] = (byte) ((val & 8) >> 3);
                    bits[5] = (byte) ((val & 4) >> 2);
                    bits[6] = (byte) ((val & 2) >> 1);
                    bits[7] = (byte) (val & 1);
                    for(int jj = 0; jj < 8; jj++) {
                        // Maps each bit to a gray byte: a set bit becomes 255 (-1 as a byte) and a
                        // clear bit 0, swapped when inverting.
                        if (bits[jj] == 0) {
                            if (invert)
                                bits[jj] = -1;
                            else
                                bits[jj] = 0;
                        } else if (bits[jj] == 1) {
                            if (invert)
                                bits[jj] = 0;
                            else
                                bits[jj] = -1;
                        }
                    }

                // On the last byte of a row only width minus remainder bits are copied, and the
                // row loop then ends.
                if (remainder + 8 >= params.width) {
                        System.arraycopy(bits, 0, byteMap, totalpos, params.width - remainder);
                        totalpos += params.width - remainder;
                        break;
                    } else {
                        System.arraycopy(bits, 0, byteMap, totalpos, 8);
                        totalpos += 8;
                    }
                }
            }
        } catch(BufferUnderflowException bufferUnderflowException) { }
        // If the stream ran out above, pixels never reached keep their 0 value; the byte map is
        // then copied into a gray image of width by height bytes.
        BufferedImage bi1d = new BufferedImage(params.width, params.height, BufferedImage.TYPE_BYTE_GRAY);
        byte data[] = ((DataBufferByte) bi1d.getRaster().getDataBuffer()).getData();
        System.arraycopy(byteMap, 0, data, 0, data.length);
        if(params.imageMask) {
            byte  red = (byte)params.fillColor.getRed(),
                  green = (byte)params.fillColor.getGreen(),
                  blue = (byte)params.fillColor.getBlue();
            // Palette entry 0 is the fill colour, opaque, and entry 1 is white with alpha 0, so
            // only entry-0 samples paint.
            cm = new IndexColorModel(1, 2, new byte[]{ red, green, blue, -1, -1, -1, -1, 0 }, 0, true);
            return new BufferedImage(cm, bi1d.getRaster(), false, null);
        }
        if (params.mask != null) {
            // With an explicit mask the gray image is scaled to the mask's size, then the alpha
            // byte of each 4-byte pixel is set from the mask bits.
            BufferedImage image = new BufferedImage(params.mask.width, params.mask.height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2img = image.createGraphics();
            g2img.drawImage(bi1d, 0, 0, params.mask.width, params.mask.height, null);
            g2img.dispose();
            byte[] imgData = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
            int strmPtr = 0, imgdataptr = 0, imgFy = 0;
            byte buffr = 0;
            byte maskBytes[] = new byte[params.mask.buffer.limit()];
            params.mask.buffer.position(0);
            params.mask.buffer.get(maskBytes);
            params.mask.buffer.position(0);
            for (; imgFy < params.mask.height; imgFy++) {
                for (int imgFx = 0; imgFx < params.mask.width; imgFx++) {
                    int bitoffset;
                    // A new mask byte is read every 8 columns, and column 0 of each row is a
                    // multiple of 8, so every mask row starts on a byte boundary.
                    if ((bitoffset = imgFx % 8) == 0) buffr = maskBytes[strmPtr++];
                    // Extracts the bit at bitoffset counted from the left: for bitoffset 2 the
                    // test is (buffr & 32) >> 5. A set bit gives alpha 255 and a clear bit alpha
                    // 0.
                    if (((buffr & (int)Math.pow(2, 7 - bitoffset)) >> 7 - bitoffset) == 1) {
                        imgData[imgdataptr] = (byte)255;
                    } else
                        imgData[imgdataptr] = 0;
                    // Steps 4 bytes to the next pixel's alpha, which is the first byte of each
                    // ABGR pixel.
                    imgdataptr += 4;
                }
            }
            return image;
        }
        return bi1d;
    }

	/**
	 * Decodes the next numberInBand rows of 1-bit data, reading from the stream's current position
	 * so that successive calls walk down the image band by band. Samples are stored as 0 or 1 and
	 * coloured through a two-entry palette.
	 */
	protected BufferedImage get1BPCImage(int numberInBand) {
        ByteBuffer buf = stream.streamBuffer;
        IndexColorModel cm = null;
        if(params.imageMask) {
            byte  red = (byte)params.fillColor.getRed(),
                  green = (byte)params.fillColor.getGreen(),
                  blue = (byte)params.fillColor.getBlue();
            // For image masks the palette paints the fill colour opaquely on one index and leaves
            // the other transparent; a decreasing decode pair moves the fill colour from index 0
            // to index 1. With several pairs the last one decides, because each iteration
            // overwrites cm.
            if(params.decodeArray != null) {
                for (int i = 0, ptr = 0; i < params.decodeArray.length; i += 2) {
                    if (params.decodeArray[ptr++] > params.decodeArray[ptr++]) {
                        cm = new IndexColorModel(1, 2, new byte[]{ -1, -1, -1, 0, red, green, blue, -1 }, 0, true);
                    } else {
                        cm = new IndexColorModel(1, 2, new byte[]{ red, green, blue, -1, -1, -1, -1, 0 }, 0, true);
                    }
                }
            } else {
                cm = new IndexColorModel(1, 2, new byte[]{ red, green, blue, -1, -1, -1, -1, 0 }, 0, true);
            }
        } else {
            // For ordinary images index 0 is black and index 1 white, swapped when the decode pair
            // decreases.
            if(params.decodeArray != null) {
                for(int i = 0, ptr = 0; i < params.decodeArray.length; i += 2) {
                    if (params.decodeArray[ptr++] > params.decodeArray[ptr++]) {
                        cm = new IndexColorModel(1, 2, new byte[]{ -1, -1, -1, 0, 0, 0 }, 0, false);
                    } else {
                        cm = new IndexColorModel(1, 2, new byte[]{ 0, 0, 0, -1, -1, -1 }, 0, false);
                    }
                }
            } else {
                cm = new IndexColorModel(1, 2, new byte[]{ 0, 0, 0, -1, -1, -1 }, 0, false);
            }
        }
        int totalpos = 0;
        byte byteMap[] = new byte[params.width * numberInBand];
        byte bits[] = new byte[8];
        try {
            // Row unpacking works as in buildStencilImage: one fresh byte per 8 columns, most
            // significant bit first, trailing bits of a row's last byte dropped.
            for (int runlen = 0; runlen < numberInBand; runlen++) {
                for(int remainder = 0; remainder < params.width; remainder += 8) {
                    byte byteObj = buf.get();
                    int val = byteObj & 255;
                    bits[0] = (byte) ((val & 128) >> 7);
                    bits[1] = (byte) ((val & 64) >> 6);
                    bits[2] = (byte) ((val & 32) >> 5);
                    bits[3] = (byte) ((val & 16) >> 4);
                    bits[4] = (byte) ((val & 8) >> 3);
                    bits[5] = (byte) ((val & 4) >> 2);
                    bits[6] = (byte) ((val & 2) >> 1);
                    bits[7] = (byte) (val & 1);
                    if (remainder + 8 >= params.width) {
                        System.arraycopy(bits, 0, byteMap, totalpos, params.width - remainder);
                        totalpos += params.width - remainder;
                        break;
                    } else {
                        System.arraycopy(bits, 0, byteMap, totalpos, 8);
                        totalpos += 8;
                    }
                }
            }
        } catch(BufferUnderflowException bufferUnderflowException) { }
        // One byte per pixel with a scanline stride of width, so byteMap serves directly as the
        // raster's storage.
        WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, params.width, numberInBand, 1, params.width, new int[] { 0 }), new DataBufferByte(byteMap, byteMap.length), null);
        return new BufferedImage(cm, raster, false, null);
    }

    /**
     * Copies interleaved R, G, B bytes into a 3-byte BGR image, reversing each triple.
     */
    private BufferedImage buildBgrImage() {
        ByteBuffer buf = stream.streamBuffer;
		buf.position(0);
		byte b[] = new byte[buf.limit()];
		buf.get(b);
        BufferedImage image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_3BYTE_BGR);
		byte data[] = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // i moves 3 bytes per pixel (the explicit += 2 plus the loop's ++): for the pixel at i =
        // 3, data[3] gets b[5], data[4] gets b[4] and data[5] gets b[3].
        for (int i = 0; i < data.length; i++) {
            data[i] = b[i + 2];
            data[i + 1] = b[i + 1];
            data[i + 2] = b[i];
            i += 2;
        }
        return image;
    }

    /**
     * Copies 8-bit gray samples one per pixel, inverting them when the decode array is a single
     * decreasing pair.
     */
    private BufferedImage buildGrayscaleImage() {
		BufferedImage image = null;
        ByteBuffer buf = stream.streamBuffer;
        buf.position(0);
		byte b[] = new byte[buf.limit()];
        buf.get(b, 0, buf.limit());
		boolean invert = false;
        image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_BYTE_GRAY);
        if(params.decodeArray != null && params.decodeArray.length == 2 && params.decodeArray[0] > params.decodeArray[1])
			invert = true;
		byte data[] = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		if (invert) {
			for(int i = 0; i < data.length; i++) {
				// Inversion maps a sample s to 255 - s, so 200 becomes 55; the & 255 reads the
				// byte as unsigned.
				data[i] = (byte)(255 - (b[i] & 255));
			}
		} else
			for(int i = 0; i < data.length; i++) {
				data[i] = b[i];
			}
        return image;
    }
    

    /**
     * Combines 8-bit RGB samples with a decoded soft mask into an ARGB image the size of the mask.
     * A mask byte of 0 makes a pixel fully transparent and any other value makes it fully opaque.
     */
    private BufferedImage buildSoftMaskedImage() {
        BufferedImage maskImage = params.softMask.maskDecoder.constructImage();
        ByteBuffer buf = stream.streamBuffer;
        buf.position(0);
        byte b[] = new byte[buf.remaining()];
        buf.get(b);
        int u = 0;
        BufferedImage image = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBuffer dbImg = image.getRaster().getDataBuffer();
        DataBuffer dbMask = maskImage.getRaster().getDataBuffer();
        // The threshold is bitsPerComponent times the mask's pixel count: with 8 bits and a 100 by
        // 100 mask, a stream under 80000 bytes takes this branch.
        if (b.length < params.bitsPerComponent * maskImage.getWidth() * maskImage.getHeight()) {
            // stream smaller than the mask: scale the decoded image up to the mask size first
            BufferedImage bimg = buildBgrImage();
            BufferedImage bimg2 = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g2 = bimg2.createGraphics();
            g2.drawImage(bimg, 0, 0, maskImage.getWidth(), maskImage.getHeight(), null);
            g2.dispose();
            if (dbImg instanceof DataBufferInt) {
                int data[] = ((DataBufferInt) dbImg).getData();
                if (dbMask instanceof DataBufferByte) {
                    byte maskdata[] = ((DataBufferByte) dbMask).getData();
                    byte imgData[] = ((DataBufferByte)bimg2.getRaster().getDataBuffer()).getData();
                    int m = 0;
                    for (int v = 0; v < data.length; v++, m++) {
                        int blue = imgData[u++] & 255;
                        int green = imgData[u++] & 255;
                        int red = imgData[u++] & 255;
                        Color bitpixel = new Color(red, green, blue);
                        // Keeps only the low 24 RGB bits so that the alpha can be OR-ed in.
                        int pixRGB = bitpixel.getRGB() & 16777215;
                        // Color(0,0,0,0).getRGB() is 0, which is then replaced by 0x00FFFFFF, so a
                        // zero mask byte yields transparent white; otherwise alpha is 0xFF000000
                        // and the colour stays, opaque.
                        int alpha = (maskdata[m] == 0) ? (new Color(0,0,0,0)).getRGB() : (new Color(0,0,0,255)).getRGB();
                        alpha = (alpha == 0 ? 16777215 : alpha);
                        data[v] = pixRGB | alpha;
                    }
                }
            }
        } else {
			if (dbImg instanceof DataBufferInt) {
                int data[] = ((DataBufferInt) dbImg).getData();
				if (dbMask instanceof DataBufferByte) {
                  byte maskdata[] = ((DataBufferByte) dbMask).getData();
				  for (int v = 0; v < data.length; v++) {
                      // Here the stream is read directly, three bytes per pixel in R, G, B order,
                      // and mask byte v belongs to pixel v.
                      Color bitpixel = new Color(b[u++] & 255, b[u++] & 255, b[u++] & 255);
                      int pixRGB = bitpixel.getRGB() & 16777215;
                      int alpha = (maskdata[v] == 0) ? (new Color(0,0,0,0)).getRGB() : (new Color(0,0,0,255)).getRGB();
                      alpha = (alpha == 0 ? 16777215 : alpha);
                      data[v] = pixRGB | alpha;				  
				  }
				}
			}
		}
        return image;
    }

    /**
     * Band entry point: returns the next numberInBand rows when createEmptyImage recorded offset 1
     * (bilevel) or 4 (8-bit RGB), and null for any other offset.
     */
    protected BufferedImage getImage(int numberInBand) {
        if (offset == 1) {
            return get1BPCImage(numberInBand);
        } else
            if (offset == 4) {
                return get8BPCRGBImage(numberInBand);
            }
		return null;
	}

    /**
     * Reads runLength rows of width * 3 bytes starting at streamPosition, then stores the new
     * position so that the next call continues with the following band.
     */
    protected BufferedImage get8BPCRGBImage(int runLength) {
        ByteBuffer buf = stream.streamBuffer;
        buf.position(streamPosition);
        BufferedImage image = new BufferedImage(params.width, runLength, BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster raster = image.getRaster();
        byte[] pic = new byte[params.width * 3];
        int x = 0, y = 0;
        try {
            for(y = 0; y < runLength; y++) {
                // A bulk ByteBuffer.get that lacks enough bytes throws BufferUnderflowException
                // without moving the position, sending control to the handler with y at the
                // incomplete row.
                buf.get(pic, 0, pic.length);
                raster.setDataElements(x,y,params.width,1,pic);
            }
        } catch(BufferUnderflowException bufferUnderflowException) {
            // The handler reads the remaining bytes into the start of pic and writes one pixel
            // from it at column 0 of row y, leaving the buffer at its limit.
            buf.get(pic, 0, buf.limit() - buf.position());
            raster.setDataElements(x,y,pic);
            streamPosition = buf.position();
        }
        streamPosition = buf.position();
        return image;
    }

	/**
	 * Decodes 4-bit RGB by first splitting each byte into two nibbles, high nibble first, then
	 * taking three nibbles per pixel.
	 */
	private BufferedImage build4BPCRgbImage() {
		BufferedImage image = null;
        ByteBuffer buf = stream.streamBuffer;
		buf.position(0);	
		byte[] newbuf = new byte[buf.limit() * 2];
		int vectorPtr = 0;
		for (int u = 0; u < buf.limit();) {
			int dataElement = (int)buf.get(u++) & 0x000000ff;
			newbuf[vectorPtr++] = (byte)((dataElement & 0x000000f0) >> 4);
			newbuf[vectorPtr++] = (byte)(dataElement & 0x0000000f);
		}
		
		image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_3BYTE_BGR);
		int x = 0, y = 0;
		WritableRaster raster = image.getRaster();
		for (int u = 0; u + 3 < newbuf.length;) {
			int[] rgb = new int[3];
			// Scales a nibble to 0..255 as n * 255 / 15, so 0x0A becomes 170 and 0x0F becomes 255.
			rgb[0] = (int)((int) newbuf[u] & 0xFF) * 0xFF / 0x0F;
			rgb[1] = (int)((int) newbuf[u + 1] & 0xFF) * 0xFF / 0x0F;
			rgb[2] = (int)((int) newbuf[u + 2] & 0xFF) * 0xFF / 0x0F;
			// Pixels fill rows left to right, and decoding stops once the last row of the image is
			// passed.
			if (x >= params.width) {
				x = 0;
				y++;
				if (y >= params.height)
					break;
			}
			raster.setPixel(x++, y, rgb);
			u += 3;
		}
		return image;
    }

	/**
	*   Decodes the image stream into a BufferedImage and applies
	*   the soft mask, if there is one.
	*/
	public BufferedImage constructImage() {
        BufferedImage bi = null;
		try {
			// The inherited step runs first; createEmptyImage then chooses a builder from the
			// colour space and returns the unmasked image.
			super.constructImage();
			bi = createEmptyImage();
			if(params.softMask == null) return bi;
			// Without a mask decoder only a matte can apply, and it is rebuilt from the raw
			// samples for every colour-space type except 5; in all other cases the unmasked image
			// is returned.
			if(params.softMask.maskDecoder == null) {
				if(params.softMask.matte != null) {
					if(params.colorSpace.colorSpaceType != 5) {
						bi = buildMaskedRgbImage();
					}
				}
				return bi;
			}
            // The soft mask is decoded at its own size and the base image is drawn scaled to it,
            // so the result has the mask's dimensions.
            BufferedImage maskImage = params.softMask.maskDecoder.constructImage();
            BufferedImage image = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = image.createGraphics();
            g2.drawImage(bi, 0, 0, maskImage.getWidth(), maskImage.getHeight(), null);
            g2.dispose();
            DataBuffer dbImg = image.getRaster().getDataBuffer();
            DataBuffer dbMask = maskImage.getRaster().getDataBuffer();
            if (dbImg instanceof DataBufferInt) {
                int data[] = ((DataBufferInt) dbImg).getData();
                if (dbMask instanceof DataBufferByte) {
                    byte maskdata[] = ((DataBufferByte) dbMask).getData();
                    // Same alpha rule as buildSoftMaskedImage: mask byte 0 makes the pixel
                    // transparent white, and any other value keeps its colour fully opaque.
                    for (int v = 0; v < data.length; v++) {
                        int alpha = (maskdata[v] == 0) ? (new Color(0,0,0,0)).getRGB() : (new Color(0,0,0,255)).getRGB();
                        alpha = (alpha == 0 ? 16777215 : alpha);
                        data[v] = (data[v] & 16777215) | alpha;
                    }
                }
            }
			// For images that are not inline, the stream reference is dropped once the masked
			// image is built.
			if(! params.inline)
				if(bi != null)
					stream = null;
            return image;
		} catch(Exception e) {
			// Any failure is reported to the base device, and the image built before the failure,
			// which may be null, is returned.
			params.baseDevice.sendRenderError(e);
		}
        return bi;
    } // end constructImage()

	/**
	 * Chooses the 8-bit RGB builder: an explicit mask wins over a soft mask, a soft mask with a
	 * decoder wins over one with only a matte, and plain BGR conversion is the fallback.
	 */
	private BufferedImage selectImage() {
		BufferedImage image = null;
		boolean hasMask = false, hasSoftMask = false;
		if(params.mask != null) {
            hasMask = true;
		} else 
            if(params.softMask != null) {
                hasSoftMask = true;
            }    
        if(hasMask) {
            image = get4BPCIndexedRGBAImage();
        } else if(hasSoftMask && params.softMask.maskDecoder != null) {
            image = buildSoftMaskedImage();
        } else if(hasSoftMask && params.softMask.matte != null) 
            image = buildMaskedRgbImage();
        else 
            image = buildBgrImage();
        return image;
    }
    
	/**
	 * Rewinds the stream and hands the whole buffer to the inherited CMYK-to-RGB conversion at the
	 * image's width and height.
	 */
	private BufferedImage buildCmykImage() {
        ByteBuffer buf = stream.streamBuffer;
        buf.position(0);
		return convertCMYKtoRGB(buf, params.width, params.height);
	}

    /**
     * Picks a builder from the colour-space type first and, for types that break out of that
     * switch, from the colour kind; the offset codes set here are what getImage later dispatches
     * on.
     */
    private BufferedImage createEmptyImage() {
		if(params.colorSpace != null) {
			ColorSpace2 cs = params.colorSpace;
			int bpc = params.bitsPerComponent;
			int type = cs.colorSpaceType;
			int color = cs.colorKind;
			// Several type cases accept only specific bits-per-component values and return null
			// otherwise; types 4 and 5 ignore the depth.
			switch(type) {
				case 1:
				case 16:
				{
					if(bpc == 8) {
						offset = 2;
						return buildGrayscaleImage();
					}else if(bpc == 1) {
						offset = 1;
						return buildStencilImage();
					} else
						return null;
				} 
				case 2:
				case 17:
				{
					if(bpc == 8) {
						offset = 4;
						return selectImage();
					} else if(bpc == 4) {
						offset = 3;
						return build4BPCRgbImage();
					} else
							return null;
				}
				case 3:
				{
					if(bpc == 8) {
						offset = 5;
						return buildCmykImage();
					} else 
							if(bpc == 4) {
								offset = 6;
								return get2BPCIndexedRGBImage();
							} else
									return null;
				}
				case 4:
				case 5:
					return getIndexedBufferedImage();
				case 6:
				{
					if(bpc == 4) {
						return get4BPCIndexedCMYKBufferedImage();
					} else
							return getIndexedCMYKBufferedImage();
                }
                case 23:
                case 25:
                {
                    if(color == 10) {
						if(bpc == 8) {
							offset = 5;
							return buildCmykImage();
						} else
							return null;
                    } else 
						return null;
				}
				case 24:
					// decided by the colour kind below
					break;
				case 61:
				case 62:
				{
					// Indexed-style spaces with a nested space translate their lookup data once:
					// the translated bytes replace the colour space's stream and
					// setIndexedTranslated marks it, so later calls go straight to choosing a
					// builder.
					if(cs.nestedSpace != null) {
						ColorSpace2 csParent;
						if(cs.indexedDataTranslated)
							csParent = cs;
						else {
							ByteBuffer data = cs.stream.getBuffer();
							byte[] buf = new byte[data.limit()];
							data.get(buf, 0, buf.length);
							// When validColors is set and translation yields null, the original
							// data stays in place; on the other path, missing alternate bytes make
							// the whole decode return null.
							if(cs.nestedSpace.validColors) {
								byte[] colors;
								if((colors = cs.nestedSpace.translateValidColorsData(buf)) != null) {
									cs.setIndexedTranslated(true);
									cs.stream.setBuffer(ByteBuffer.wrap(colors, 0, colors.length));
								}
								csParent = cs;
							} else {
								byte[] altImage;
								if((altImage = cs.nestedSpace.getAltImageBytes(buf)) == null)
									return null;
                                cs.setIndexedTranslated(true);
                                cs.stream.setBuffer(ByteBuffer.wrap(altImage, 0, altImage.length));
								csParent = cs;
							}
						}
						// The nested space's colour kind selects the RGB or CMYK indexed builder;
						// any other kind falls through to the colour-kind switch below, which uses
						// the outer space's kind.
						if(((ColorSpace2) csParent.nestedSpace).colorKind == 12) {
							return getIndexedBufferedImage();
						} else if(((ColorSpace2) cs.nestedSpace).colorKind == 11) {
							return getIndexedBufferedImage();
						} else if(((ColorSpace2) cs.nestedSpace).colorKind == 14) {
							return getIndexedBufferedImage();
						} else if(((ColorSpace2) cs.nestedSpace).colorKind == 19) {
							return getIndexedBufferedImage();
						} else if(((ColorSpace2) cs.nestedSpace).colorKind == 13) {
							return getIndexedBufferedImage();
						} else if(((ColorSpace2) cs.nestedSpace).colorKind == 18) {
							return getIndexedBufferedImage();
						} else if(((ColorSpace2) cs.nestedSpace).colorKind == 10) {
							return getIndexedCMYKBufferedImage();
						} else if(((ColorSpace2) cs.nestedSpace).colorKind == 15) {
							return getIndexedCMYKBufferedImage();
						} 
					}
					break;
				}
				default:
					return null;
			}
			// Reached for type 24 and for types 61 and 62 that have no nested space or no matching
			// nested kind.
			switch(color) {
				case 7:
				case 20:
				{
					if(bpc == 8) {
						offset = 2;
						return buildGrayscaleImage();
					} else if(bpc == 1) {
						offset = 1;
						return buildStencilImage();
					} else
							return selectImage();
				}
				case 8:
				case 21:
				{
					return selectImage();
				}
				case 9:
				case 22:
				{
					return buildCmykImage();
				}
                default:
                    return null;
			}
		} else if(params.imageMask) {
			return buildStencilImage();
        } else {
			return null;
        }
    }

    /**
     * Used for colour-space type 3 at 4 bits per component; passes the stream to the inherited
     * 4-bit CMYK conversion without repositioning it.
     */
    private BufferedImage get2BPCIndexedRGBImage() {
        ByteBuffer buf = stream.streamBuffer;
		return convert4BPCCMYKtoRGB(buf, params.width, params.height);
    }

    /**
     * Builds a 4-byte ABGR image in which each pixel takes three colour bytes from the stream and
     * one alpha byte from the mask buffer, in row-major order.
     */
    private BufferedImage get4BPCIndexedRGBAImage() {
        BufferedImage image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);
        WritableRaster raster = image.getRaster();
        ByteBuffer buf = stream.streamBuffer;
        byte[] pic = new byte[4];   
        int x = 0, y = 0;
        try {
            params.mask.buffer.position(0);
            for(y = 0; y < params.height; y++) {
                for(x = 0; x < params.width; x++) {
                    buf.get(pic, 0, 3);
                    pic[3] = params.mask.buffer.get();
                    // For a 4BYTE_ABGR raster, setDataElements expects bands in R, G, B, A order,
                    // so pic[3] is the alpha.
                    raster.setDataElements(x,y, pic);
                }
            }
        } catch(BufferUnderflowException bufferUnderflowException) {
            // On a short stream, the leftover colour bytes plus one more mask byte form the pixel
            // at x, y.
            buf.get(pic, 0, buf.limit() - buf.position());
            buf.position(0);
            pic[3] = params.mask.buffer.get();
            raster.setDataElements(x,y, pic);
        }
        // The stream is rewound in every case so that later readers start at byte 0.
        buf.position(0);
        return image;
    }

} // end ImageDecoder
