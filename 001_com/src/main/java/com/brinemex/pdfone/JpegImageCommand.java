/*
 * Decodes the command's image stream into a BufferedImage and applies any transparency the decoder
 * carries. constructImage calls decodeByType, which picks a path from the color space kind and,
 * for some kinds, its base type. Each path copies the shared stream.streamBuffer from position 0
 * and decodes it through ImageIO, the JPEGCodec decoder, or a reflective fallback, then turns
 * CMYK, YCCK, indexed or alternate-color samples into RGB or gray. parseJpegMarkers sets the
 * colorTransform field, and decodeCmykJpeg reads that field only after calling it, so the two must
 * stay in that order.
 */
package com.brinemex.pdfone;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

class JpegImageCommand extends DrawableCommand
{
	public static final int COLOR_TYPE_RGB = 1;
	public static final int COLOR_TYPE_CMYK = 2;
	public static final int COLOR_TYPE_YCCK = 3;
	/**
	 * Class objects resolved lazily by decodeViaReflection through classForName and cached in
	 * static fields, so every instance shares them after the first lookup.
	 */
	static Class stringClass;
	static Class wrappedStreamClass;
	static Class byteArrayClass;
	private static final long serialVersionId = 1L;
	/**
	 * Starts as RGB; parseJpegMarkers may set it to YCCK, and decodeCmykJpeg tests it to decide
	 * whether to run convertYcckToRgb.
	 */
	private int colorTransform = COLOR_TYPE_RGB;
	
	JpegImageCommand(ImageStreamDecoder decoder)
	{
		super(decoder);
	}
	
	/**
	 * Uses the decoded frame's bytes directly as palette indices in a one-band byte raster of
	 * width by height, with the palette read from the color space's stream buffer. The entry count
	 * is the table length divided by componentCount, e.g. 768 bytes with 3 components gives 256
	 * entries. Any exception leaves the result null.
	 */
	private BufferedImage buildIndexedImage()
	{
		BufferedImage image = null;
		try
		{
			ByteBuffer buffer = ((ColorSpace2)decoder.colorSpace).stream.streamBuffer;
			
			// get(byte[]) reads from the current position, and the array is sized to the full
			// limit, so without this rewind it would throw BufferUnderflowException.
			buffer.position(0);
			
			BufferedImage rawImage = readImage();
			
			DataBuffer frameBuffer = rawImage.getData().getDataBuffer();
			
			// Pixel stride 1 and scanline stride width make each byte one pixel's index, so the
			// frame buffer needs at least width*height bytes.
			WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, decoder.width, decoder.height, 1, decoder.width, new int[]{0}), frameBuffer, null);
			
			byte[] lookupTable = new byte[buffer.limit()];
			buffer.get(lookupTable);
			
			IndexColorModel colorModel = new IndexColorModel(8, (lookupTable.length / ((ColorSpace2)decoder.colorSpace).componentCount), lookupTable, 0, false);
	
			image = new BufferedImage(colorModel, raster, false, null);
		}
		catch(Exception e){}
		return image;
	}
	
	public BufferedImage constructImage()
	{
		// If decodeByType throws, the superclass image is what the catch block returns.
		BufferedImage image = super.constructImage();
		
		try{
			image = decodeByType();
			
			if (decoder.softMask != null){
				ColorKeyMask csMask = decoder.softMask;
				
				if (csMask.decoder != null){
					BufferedImage maskImage = csMask.decoder.constructImage();
					
					// TYPE_4BYTE_ABGR stores each pixel as A, B, G, R bytes, so the first byte of
					// every group of four is alpha; the decoded image is scaled to the mask's
					// size.
					BufferedImage newImg = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
					
					Graphics2D graphic = newImg.createGraphics();
					graphic.drawImage(image, 0,0,maskImage.getWidth(), maskImage.getHeight(), null);
					graphic.dispose();
					
					DataBuffer mask = maskImage.getRaster().getDataBuffer();
					
					int index = 0;
					
					DataBufferByte dbData = (DataBufferByte) newImg.getRaster().getDataBuffer();
					byte[] newImgData  = dbData.getData();
					
					if (mask instanceof DataBufferByte){
						DataBufferByte bData = (DataBufferByte) mask;
						byte[] data = bData.getData();
						
						// Each mask byte controls one pixel: nonzero sets alpha to 255 (-1 as a
						// byte), zero sets it to 0. index then skips the three color bytes, so
						// mask byte i writes newImgData[4*i]. Mask buffers that are not byte-typed
						// leave alpha as drawn.
						for (int i = 0; i < data.length; i++){
							if (data[i] != 0){
								newImgData[index++] = -1;
							}else{
								newImgData[index++] = 0;
							}
							index = index + 3;
						}
					}
					
					image = newImg;
				}else{
					// The first and last color key entries bound the range of pixel values made
					// transparent.
					if (csMask.colorKeys != null && csMask.colorKeys.length > 0){
						int decodeStart = csMask.colorKeys[0];
						int decodeEnd = csMask.colorKeys[csMask.colorKeys.length -1];
						
						BufferedImage newImg = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
						Graphics2D graphic = newImg.createGraphics();
						graphic.fillRect(0, 0, image.getWidth(), image.getHeight());
						graphic.drawImage(image,0,0,image.getWidth(), image.getHeight(), null);
						graphic.dispose();

						DataBuffer iData = image.getRaster().getDataBuffer();
						DataBuffer sData = newImg.getRaster().getDataBuffer();
						
						// Keying runs only when the decoded image is int-packed; otherwise newImg
						// is returned as a plain opaque copy.
						if (iData instanceof DataBufferInt){
							DataBufferInt iDbData = (DataBufferInt) iData;
							DataBufferInt sDbData = (DataBufferInt) sData;
							
							int[] iImgData = iDbData.getData();
							int[] sImgData = sDbData.getData();
							
							int index = 0;
							
							for (int i = 0; i < iImgData.length; i++){
								int val = iImgData[index];
								
								// Each bound is 0xFFFFFF minus a key, compared with the raw stored
								// int. With keys [16, 0] the range is 0xFFFFEF to 0xFFFFFF. A
								// match becomes 0x00FFFFFF, whose alpha is zero; any other pixel
								// is forced opaque by OR-ing in 0xFF000000.
								int mincolorkey = 0xFFFFFF - decodeStart;
								int maxcolorkey = 0xFFFFFF - decodeEnd;
								
								if (val >= mincolorkey && val <= maxcolorkey){
									sImgData[index] = 0xFFFFFF;
								}else{
									sImgData[index] = 0xFF000000 | iImgData[index];
								}
								
								index = index + 1;
							}
						}
						
						image = newImg;
					}
					
				}
				
			}
			
		}catch(Exception e){
			// Failures are reported to the device instead of being thrown, so callers always get
			// an image reference back, possibly null.
			decoder.baseDevice.sendRenderError(e);
		}
		return image;
	}
	
	/**
	 * Copies every byte from 0 to limit into a new array, so the stream does not depend on the
	 * buffer's later position; returns null when there is no buffer, and leaves the buffer's
	 * position at its limit.
	 */
	private InputStream getStreamInputStream()
	{
		InputStream in = null;
		
		if(stream.streamBuffer != null)
		{
		   
		    byte[] bsrcData = null;
		    ByteBuffer b = stream.streamBuffer;
			b.position(0);
		    bsrcData = new byte[b.limit()];
		    b.get(bsrcData, 0, b.limit());
		    ByteArrayInputStream bin = new ByteArrayInputStream(bsrcData);
		    in = bin;
		}			
		return in;
	}
	
	/**
	 * Reads the same byte copy as getStreamInputStream. Closing a ByteArrayInputStream has no
	 * effect on later reads, so the decoder can still use it. Returns null when there is no
	 * buffer.
	 */
	private JPEGImageDecoder createJpegDecoder() throws IOException	
	{
		JPEGImageDecoder decoder = null;
		if(stream.streamBuffer != null)
		{
			byte[] bsrcData = null;
		    ByteBuffer b = stream.streamBuffer;
			b.position(0);
		    bsrcData = new byte[b.limit()];
		    b.get(bsrcData, 0, b.limit());
		    ByteArrayInputStream bin = new ByteArrayInputStream(bsrcData);
		    decoder = JPEGCodec.createJPEGDecoder(bin);
		    bin.close();
		}
		return decoder;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original as
	 * its cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
	
	/**
	 * expectBytes gets an empty array, so it consumes nothing. The loop then shifts a two-byte
	 * window until a 0xFF byte is followed by a non-0xFF byte; for input FF FF D8 the window goes
	 * [0,FF], [FF,FF], [FF,D8] and stops. The next two bytes are read as a big-endian length that
	 * counts itself, so the payload is length minus 2, e.g. 00 0E gives 12 bytes. Only that first
	 * segment is examined.
	 */
	private void parseJpegMarkers() throws IOException
	{
		InputStream fin = null;
		byte[] appSegment;
		
		fin = getStreamInputStream();
		expectBytes(fin, new byte[]{}, PdfGraphicsState.decodeString(""));
		byte buffer[] = new byte[2];
		do{
			buffer[0] = buffer[1];
			buffer[1] = readByte(PdfTextFontInfo.decodeString(""), fin, PdfGraphicsState.decodeString(""));
		}
		while(0xFF != (0xFF & buffer[0]) || 0xFF == (0xFF & buffer[1]));
		byte lengthBytes[] = readFully(PdfTextFontInfo.decodeString(""), 2, fin, PdfGraphicsState.decodeString(""));
		
		final int BIG_ENDIAN = 'M';
		final int ADOBE_SEGMENT_LENGTH = 12;
		// A length below 2 gives a negative array size and throws NegativeArraySizeException.
		appSegment = new byte[readUnsignedShort(PdfTextFontInfo.decodeString(""), lengthBytes, BIG_ENDIAN)-2];
		appSegment = readFully(PdfGraphicsState.decodeString(""), appSegment.length, fin, PdfTextFontInfo.decodeString(""));
		// A payload starting with the ASCII letters "Adobe" whose byte 11 equals 2 marks the data
		// as YCCK.
		if(appSegment.length >= ADOBE_SEGMENT_LENGTH && appSegment[0] == (byte)'A' && appSegment[1] == (byte)'d' && appSegment[2] == (byte)'o' && appSegment[3] == (byte)'b' && appSegment[4] == (byte)'e' && (0xFF & appSegment[11]) == 2)
		{
			
			
			colorTransform = COLOR_TYPE_YCCK;
		}
		
		// The bytes 0x45 0x78 0x69 0x66 are ASCII "Exif"; that prefix also selects YCCK.
		if (appSegment.length >= 12 && appSegment[0] == 0x45 && appSegment[1] == 0x78 && appSegment[2] == 0x69 && appSegment[3] == 0x66){
			colorTransform = COLOR_TYPE_YCCK;
		}
	}
	
	/**
	 * Throws IOException at end of stream or on the first byte that differs from expected; an
	 * empty expected array reads nothing.
	 */
	private void expectBytes(InputStream in, byte expected[], String err)
			throws IOException
	{
		for(int i = 0; i < expected.length; i++)
		{
			int read = in.read();
			byte readByte = (byte)(read & 0xff);
			if(read < 0)
				throw new IOException();
			if(readByte != expected[i])
				throw new IOException();
		}

	}

	public final byte readByte(String logPrefix, InputStream fin, String err)
			throws IOException
	{
		int r = fin.read();
		if(r < 0)
			throw new IOException(err);
		return (byte)(0xff & r);
	}

	/**
	 * Repeats partial reads until bytesToRead bytes arrive; any read returning 0 or -1 throws,
	 * with the counts appended to the message. A request for zero bytes returns an empty array at
	 * once.
	 */
	private byte[] readFully(String logPrefix, int bytesToRead, InputStream fin, String err)
			throws IOException
	{
		byte buffer[] = new byte[bytesToRead];
		int bytesRead = 0;
		while(bytesRead < bytesToRead)
		{
			int bytesReadAttempt = fin.read(buffer, bytesRead, bytesToRead - bytesRead);
			if(bytesReadAttempt < 1)
				throw new IOException((new StringBuffer()).append(err).append(PdfGraphicsState.decodeString("")).append(bytesReadAttempt).append(PdfTextFontInfo.decodeString("")).append(bytesRead).append(PdfGraphicsState.decodeString("")).append(bytesToRead).toString());
			bytesRead += bytesReadAttempt;
		}

		return buffer;
	}

	/**
	 * Reads only the first two bytes. With 'M' {0x01, 0x02} gives 258; any other indicator gives
	 * 513. Fewer than two bytes throws IOException.
	 */
	private int readUnsignedShort(String logPrefix, byte chunk[], int byteOrderIndicator)
			throws IOException
	{
		final int BIG_ENDIAN = 'M';
		int offset = 0;
		int ms;
		int ls;
		if(offset + 1 >= chunk.length)
		{
			throw new IOException();
		} else
		{
			ms = 0xff & chunk[offset + 0];
			ls = 0xff & chunk[offset + 1];
		}
		if(byteOrderIndicator == BIG_ENDIAN)
			return (ms << 8) | ls;
		else
			return (ls << 8) | ms;
	}
	
	/**
	 * Replaces each byte b with 255 minus b, modulo 256, even though the arithmetic is signed,
	 * e.g. 0xF0 becomes 0x0F. Rasters that are not byte-backed are left unchanged.
	 */
	private void invertRaster(WritableRaster raster)
	{
		DataBuffer imgBuffer = raster.getDataBuffer();
		
		if (imgBuffer instanceof DataBufferByte){
			DataBufferByte bData32 = (DataBufferByte) imgBuffer;
			byte[] data32 = bData32.getData();
			
			for (int i = 0; i < data32.length; i++){
				data32[i] = (byte) (0xFF-data32[i]);
			}
		}
	}
	
	/**
	 * Decodes with JPEGCodec, inverts the samples when Decode is [1 0] for all four components,
	 * then parses markers, and only after that checks colorTransform for YCCK before the CMYK to
	 * RGB conversion.
	 */
	private BufferedImage decodeCmykJpeg() throws IOException{
		JPEGImageDecoder jpegDecoder = this.createJpegDecoder();
		WritableRaster raster = (WritableRaster) jpegDecoder.decodeAsRaster();
		
		if (decoder.decodeArray != null && decoder.decodeArray.length == 8){
			if (decoder.decodeArray[0] == 1 &&
					decoder.decodeArray[1] == 0 &&
					decoder.decodeArray[2] == 1 &&
					decoder.decodeArray[3] == 0 &&
					decoder.decodeArray[4] == 1 &&
					decoder.decodeArray[5] == 0 &&
					decoder.decodeArray[6] == 1 &&
					decoder.decodeArray[7] == 0){
				invertRaster(raster);
			}
		}
		
		parseJpegMarkers();
		
		if (colorTransform == COLOR_TYPE_YCCK){
			convertYcckToRgb(raster);
		}
		
		BufferedImage image = convertCMYK2RGB(raster);
		return image;
	}
	
	/**
	 * When the color space's validColors is false, the decoded bytes first go through
	 * getAltImageBytes; either way they are wrapped and converted with the decoder's width and
	 * height. The cast requires a byte-backed raster.
	 */
	private BufferedImage decodeCmykRaw() throws IOException{
		JPEGImageDecoder jpegDecoder = createJpegDecoder();
		WritableRaster raster = (WritableRaster) jpegDecoder.decodeAsRaster();
		
		DataBufferByte dbData32 = (DataBufferByte) raster.getDataBuffer();
		byte[] data32  = dbData32.getData();
		BufferedImage img = null;
		
		
		if(!decoder.colorSpace.validColors){
			byte[] newData = decoder.colorSpace.getAltImageBytes(data32);
			ByteBuffer buffer = ByteBuffer.wrap(newData, 0, newData.length);
			img = convertCMYKtoRGB(buffer, decoder.width, decoder.height);
		}else{
			ByteBuffer buffer = ByteBuffer.wrap(data32, 0, data32.length);
			img = this.convertCMYKtoRGB(buffer, decoder.width, decoder.height);
		}
		
		return img;
	}
	
	/**
	 * Loads three classes by name and wraps a copy of the stream bytes in an instance of the
	 * second. It passes that object to a one-argument method on a new instance of the third, then
	 * calls a two-argument static factory on the first class and a no-argument method on its
	 * result to get the image. Any failure is printed and ends in a PdfException, so the method
	 * returns only when the reflective decode succeeds.
	 */
	private BufferedImage decodeViaReflection() throws PdfException
	{
		try
		{
			Class imageDecoderClass = Class.forName(PdfTextFontInfo.decodeString(""));
			Class streamClass = Class.forName(PdfGraphicsState.decodeString(""));
			Class fileSeekableStreamClass = Class.forName(PdfTextFontInfo.decodeString(""));
			
			Class argTypes[] = new Class[1];
			if(byteArrayClass == null)
			{
				argTypes[0] = byteArrayClass = classForName(PdfGraphicsState.decodeString(""));
			} else
			{
				argTypes[0] = byteArrayClass;
			}
			
			Object argObj[] = new Object[1];
			byte fileBytes[] = null;
			
			ByteBuffer buffer = stream.streamBuffer;
			buffer.position(0);
			fileBytes = new byte[buffer.limit()];
			buffer.get(fileBytes, 0, buffer.limit());
			// Restores position 0 after the copy so later readers start at the beginning.
			buffer.position(0);
			
			argObj[0] = fileBytes;
			// From here on, this local named stream shadows the stream field.
			Object stream = streamClass.getConstructor(argTypes).newInstance(argObj);
			Object seekableStream = fileSeekableStreamClass.newInstance();
			Class argTypes2[] = new Class[1];
			if(wrappedStreamClass == null)
			{
				argTypes2[0] = wrappedStreamClass = classForName(PdfTextFontInfo.decodeString(""));
			} else
			{
				argTypes2[0] = wrappedStreamClass;
			}
			
			Method m = fileSeekableStreamClass.getMethod(PdfGraphicsState.decodeString(""), argTypes2);
			Object argObj2[] = new Object[1];
			argObj2[0] = stream;
			m.invoke(seekableStream, argObj2);
			Class argTypes3[] = new Class[2];
			if(stringClass == null)
			{
				argTypes3[0] = stringClass = classForName(PdfTextFontInfo.decodeString(""));
			} else
			{
				argTypes3[0] = stringClass;
			}
			argTypes3[1] = fileSeekableStreamClass;
			
			Object argObj3[] = new Object[2];
			argObj3[0] = PdfGraphicsState.decodeString("");
			argObj3[1] = seekableStream;
			
			Method createImageDecoderMethod = imageDecoderClass.getMethod(PdfTextFontInfo.decodeString(""), argTypes3);
			Object imageDecoder = createImageDecoderMethod.invoke(null, argObj3);
			Method decodeAsBufferedImageMethod = imageDecoder.getClass().getMethod(PdfGraphicsState.decodeString(""), null);
			return (BufferedImage)decodeAsBufferedImageMethod.invoke(imageDecoder, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")));
	}
	
	/**
	 * ImageIO is tried first. A null result or any non-PdfException failure falls back to
	 * decodeViaReflection, and a PdfException is rethrown. With no buffer, in is null and
	 * ImageIO.read throws IllegalArgumentException, which also leads to the fallback.
	 */
	private BufferedImage readImage() throws IOException, PdfException{
		BufferedImage rawImage = null;
		InputStream in = getStreamInputStream();
		
		try{
			rawImage = ImageIO.read(in);
			
			if (rawImage == null){
				rawImage = decodeViaReflection();
			}
		}
		catch(PdfException e){
			throw e;
		}
		catch(Exception e){
			rawImage = decodeViaReflection();
		}
		
		return rawImage;
	}
	
	/**
	 * With decoder.mask set, the decoded image goes through getSoftMaskedImage; without it, this
	 * is just readImage.
	 */
	private BufferedImage decodeSoftMasked() throws IOException, PdfException
	{
		BufferedImage rawImage = null;
		
		if (decoder.mask != null){
			rawImage = null;
			InputStream in = getStreamInputStream();
			
			try{
				rawImage = ImageIO.read(in);
				
				if (rawImage == null){
					rawImage = decodeViaReflection();
				}
			}
			catch(PdfException e){
				throw e;
			}
			catch(Exception e){
				rawImage = decodeViaReflection();
			}
			
			rawImage = getSoftMaskedImage(rawImage);
		}
		else{
			rawImage = readImage();
		}
		
		return rawImage;
	}
	
	/**
	 * Takes the raster from ImageIO or the reflective fallback, maps its bytes through
	 * getAltImageBytes, and writes them into a gray image. setDataElements needs at least
	 * width*height bytes.
	 */
	private BufferedImage decodeRawImage() throws IOException, PdfException{
		BufferedImage rawImage = null;
		
		InputStream in = getStreamInputStream();
		
		WritableRaster raster = null;
		
		try{
			rawImage = ImageIO.read(in);
			
			if (rawImage == null){
				raster = decodeRasterFallback();
			}
			else raster  = rawImage.getRaster();
		}
		catch(PdfException e){
			throw e;
		}
		catch(Exception e){
			raster = decodeRasterFallback();
		}
		
		DataBufferByte dbData32 = (DataBufferByte) raster.getDataBuffer();
		byte[] data32  = dbData32.getData();
		
		
		data32 = decoder.colorSpace.getAltImageBytes(data32);
		
		BufferedImage img = new BufferedImage(decoder.width, decoder.height, BufferedImage.TYPE_BYTE_GRAY);
		
		img.getRaster().setDataElements(0, 0, decoder.width, decoder.height, data32);
		
		return img;
	}
	
	/**
	 * Returns null only when the reflective decode returns a null image; its failures propagate as
	 * PdfException.
	 */
	private WritableRaster decodeRasterFallback() throws PdfException{
		WritableRaster raster = null;
		BufferedImage rawImage = decodeViaReflection();
		
		if (rawImage != null){
			raster = (WritableRaster) rawImage.getRaster();
		}
		
		return raster;
	}
	
	/**
	 * Treats each run of four bytes as Y, Cb, Cr, K. It converts the first three to RGB, clamps
	 * each to 0..255, and stores 255 minus the value, leaving K untouched. For example Y=200 and
	 * Cb=Cr=128 give R=G=B=200, stored as 55.
	 */
	private void convertYcckToRgb(WritableRaster raster){
		DataBuffer imgBuffer = raster.getDataBuffer();
		
		if (imgBuffer instanceof DataBufferByte){
			DataBufferByte bData32 = (DataBufferByte) imgBuffer;
			byte[] data32 = bData32.getData();
			int index = 0;
			
			for (int i = 0; i < data32.length;){
				double Y = data32[index] & 0xFF;
				double Cb =  (data32[index + 1]& 0xFF) - 128;
				double Cr = (data32[index + 2] & 0xFF) - 128;

				double R = Y + 1.402 * Cr;
				double G = Y - 0.3441363 * Cb - 0.71413636 * Cr;
				double B = Y + 1.7718 * Cb;

				if (R < 0)
						R = 0;

						if (R > 255)
								R = 255;

								if (G < 0)
										G = 0;

										if (G > 255)
												G = 255;

												if (B < 0)
														B = 0;

														if (B > 255)
																B = 255;

																data32[index] = (byte) (255 - R);
																data32[index + 1] = (byte)(255 - G);
																data32[index + 2] = (byte)(255 - B);
			 
				index = index + 4;
				// The loop variable follows index, so the loop ends once all four-byte groups are
				// processed.
				i = index;
			}
		}
	}

	/**
	 * Uses ImageIO only, with no fallback. An unrecognised stream or a missing buffer gives a null
	 * image, which is returned or passed on to getSoftMaskedImage unchanged.
	 */
	private BufferedImage decodeImageStream() throws IOException{
		InputStream in = getStreamInputStream();
		BufferedImage rawImage = null;
		
		if (in != null){
			rawImage = ImageIO.read(in);
		}
		
		if (decoder.mask != null){
			rawImage = getSoftMaskedImage(rawImage);
		}
		
		return rawImage;
	}
	
	/**
	 * Gets a raster the same way as decodeRawImage, optionally rescales samples through Decode,
	 * maps them through getAltImageBytes, and then copies three bytes per pixel into an RGB image.
	 */
	private BufferedImage decodeAltColorImage() throws IOException, PdfException{
		BufferedImage rawImage = null;
		
		InputStream in = getStreamInputStream();
		WritableRaster raster = null;
		
		try{
			rawImage = ImageIO.read(in);
			
			if (rawImage == null){
				raster = decodeRasterFallback();
			}
			else raster = rawImage.getRaster();
		}
		catch(PdfException e){
			throw e;
		}
		catch(Exception e){
			raster = this.decodeRasterFallback();
		}
		
		DataBufferByte dbData32 = (DataBufferByte) raster.getDataBuffer();
		byte[] data32  = dbData32.getData();
		byte[] tmp = new byte[data32.length];
		
		if (decoder.decodeArray != null){
			// Each Decode pair maps a sample x to xmin + x*(xmax-xmin)/2^bitsPerComponent, scaled
			// by 255. With bitsPerComponent 8 and pair [0, 1], x=128 gives 0.5, then 127.5, stored
			// as 127. For the first pair of a six-entry array, j visits 0, 3, 6 and so on.
			double jpeg = Math.pow(2.0, decoder.bitsPerComponent);
			
			for (int i = 0; i < decoder.decodeArray.length; i++){
				double xmin = decoder.decodeArray[i++];
				double xmax = decoder.decodeArray[i];
				
				for (int j = i-1, k = i-1; j < data32.length; j = k){
					int xcolor = (data32[j] & 0xFF);
					
					double color = xmin + (double)xcolor * (xmax - xmin) / jpeg;
					
					tmp[j] = (byte) (color * 255.0);
					
					k = j + ( i-1 + decoder.decodeArray.length/2);
				}
				
				data32 = tmp;
			}
		}
		
		data32 = decoder.colorSpace.getAltImageBytes(data32);
		
		// setPixel takes samples in band order, which for TYPE_3BYTE_BGR is red, green, blue even
		// though memory holds them reversed.
		BufferedImage img = new BufferedImage(decoder.width, decoder.height, BufferedImage.TYPE_3BYTE_BGR);
		
		for (int h = 0, t= 0; h < decoder.height; h++){
			for (int w = 0; w < decoder.width; w++){
				int r = data32[t] & 0xFF;
				int g = data32[t+1] & 0xFF;
				int b = data32[t+2] & 0xFF;
				
				int[] rgb = {r, g,b};
				
				img.getRaster().setPixel(w, h, rgb);
				
				t = t +3;
			}
		}
		
		return img;
	}
	/**
	 * Dispatches on the color space kind. Kinds 23 and 25 share one nested dispatch on the base
	 * type, and kind 24 has its own; any kind or base type not listed leaves the result null.
	 */
	private BufferedImage decodeByType() throws IOException, PdfException{
		
		BufferedImage image = null;
		
		int colorSpace = decoder.colorSpace.kind;
		int baseType = decoder.colorSpace.type;
		
		switch (colorSpace){
		case 0:
		case 2:
		case 11:
		case 17:{
			image = decodeSoftMasked();
			break;
		}
		case 1:
		case 12:
		case 16:{
			image = decodeImageStream();
			break;
		}
		case 5:{
			image = buildIndexedImage();
			break;
		}
		case 3:{
			image = decodeCmykJpeg();
			break;
		}
		case 23:
		case 25:{
			switch (baseType){
			case 7:
			case 12:
			case 13:
			case 18:
			case 20:
				
			{
				image = decodeRawImage();
				break;
			}
			case 8:
			case 11:
			case 14:
			case 19:
			case 21:
				
			{
				image = decodeAltColorImage();
				break;
			}
			case 9:
			case 10:
			case 15:
			case 22:
			{
				image = decodeCmykRaw();
				break;
			}
			}
			break;
		}
		case 24:{
			switch (baseType){
			case 7:
			case 20:
			{
				image = decodeImageStream();
				break;
			}
			case 8:
			case 21:
			{
				image = decodeSoftMasked();
				break;
			}
			case 9:
			case 22:
			{
				image = decodeCmykJpeg();
				break;
			}
			}
			break;
		}
		
		}
		
		
		
		return image;
	}
}
