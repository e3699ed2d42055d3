/*
 * Turns the raw sample bytes of an image stream into a BufferedImage, choosing a decoder from the
 * color space type, its base type and the bits per component. constructImage runs the base-class
 * setup, calls selectImage, which records the chosen path in imageMode and decodes, and then
 * applies a mask image or a color-key range from the context. Several decoders rewind the stream
 * buffer and read it whole, while getImage serves strips of a given height for imageMode 1 and 4,
 * each call continuing where the previous one stopped. Short data does not fail: pixels that were
 * never read keep their zero value.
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
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

class RawImageDecoder extends ImageBase {
	
	/**
	 * Byte offset where the next get8BPCRGBImage strip starts; it begins at zero and each call
	 * stores the position it reached.
	 */
	private int streamPosition;

	private static final long serialVersionUID = 1L;

	public BufferedImage constructImage() 
	{
		BufferedImage result = null;
		try 
		{
			super.constructImage();
			result = selectImage();
			
			if(context.mask== null)
				return result;
			
			else if(context.mask.maskImage != null)
			{
				// The decoded image is scaled to the mask's size so that each mask sample lines up
				// with one ARGB pixel.
				BufferedImage maskImage = context.mask.maskImage.constructImage();
				BufferedImage image = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();
				g2d.drawImage(result, 0, 0, maskImage.getWidth(), maskImage.getHeight(), null);
				g2d.dispose();
	            
				DataBuffer alphaBuff = image.getRaster().getDataBuffer();
				DataBuffer invBuff = maskImage.getRaster().getDataBuffer();
				
				if(alphaBuff instanceof DataBufferInt)
				{
					int[] alphaData = ((DataBufferInt)alphaBuff).getData();
					if(invBuff instanceof DataBufferByte)
					{
						byte[] invalphaData = ((DataBufferByte)invBuff).getData();
						// Runs only for an int-backed image and a byte-backed mask, one mask byte
						// per pixel, up to the shorter array. A zero mask byte gives
						// Color(0,0,0,0).getRGB() == 0, replaced by 0xFFFFFF, so the pixel becomes
						// 0x00FFFFFF, transparent white; any other byte ORs in 0xFF000000, so
						// 0x00123456 becomes 0xFF123456, opaque with its color kept.
						for(int i = 0,alphaIndex=0;alphaIndex<alphaData.length && i<invalphaData.length;alphaIndex++,i++)
						{
							int alpha = alphaData[alphaIndex];
							Color c;
							if(invalphaData[i]==0)
							{
								c = new Color(0,0,0,0);
							}
							else
							{
								c = new Color(0,0,0,255);
							}
							int result1 = c.getRGB();
							if(result1==0)
							{
								result1 = 0xFFFFFF;
							}
							alpha =alpha&0xFFFFFF;
	                        alpha = alpha|result1;
	                        alphaData[alphaIndex] = alpha;
						}
					}
				}
				// The stream reference is dropped unless the context asks to keep it, and only
				// once a decoded image exists.
				if(!context.retainStream && result != null)
				{
					stream = null;
				}
				result = image;
			}
			else if(context.mask.colorKeyRange != null)
			{	
				// A color-key mask replaces the selectImage result with the image built by
				// decodeColorKeyImage.
				result = decodeColorKeyImage();
			}	
		}
		catch (Exception exception) 
		{
			// Any failure goes to the device's render error handler and the method returns
			// whatever result held at that point, possibly null.
			context.baseDevice.sendRenderError(exception);
		}
		return result;
	}

	/**
	 * Rewinds the stream and picks the layout from its size: at least width*height*4 bytes are
	 * read as four bytes per pixel into an ABGR image, anything less as rows of three bytes per
	 * pixel. For a 2x2 image, 16 bytes take the first path and 12 bytes the second.
	 */
	private BufferedImage buildRawImage() 
	{
		ByteBuffer buffer = stream.streamBuffer;
		buffer.position(0);
		BufferedImage image;
		
		int k=0,i=0;
		
		if(buffer.limit()>=context.width*context.height*4)
		{
			image = new BufferedImage(context.width, context.height, BufferedImage.TYPE_4BYTE_ABGR);
			WritableRaster raster = image.getRaster();
			byte[] pixel = new byte[4];
			try
			{
				for(i = 0; i < context.height; i++)
				{
					for(k = 0; k < context.width; k++)
					{
						
							buffer.get(pixel, 0, 4);
							raster.setDataElements(k, i, pixel);
						
					}
				}
			}
			catch(BufferUnderflowException underflowException)
			{
				buffer.get(pixel, 0, buffer.limit() - buffer.position());
				raster.setDataElements(k, i, pixel);
			}
	    }
	    else
	    {
	    	// One whole row is read per call; if the last row is short, the underflow handler
	    	// copies the leftover bytes and writes them as the first pixel of that row, and later
	    	// pixels stay zero.
	    	image = new BufferedImage(context.width, context.height ,BufferedImage.TYPE_3BYTE_BGR);
	    	WritableRaster raster = image.getRaster();
	    	byte[] pixel = new byte[context.width*3];
	    	try
	    	{
	    		for(i=0;i<context.height;)
	    		{
	    			buffer.get(pixel,0,pixel.length);
	    			raster.setDataElements(0,i,context.width,1,pixel);
	    			i++;
	    		}
	    	}
	    	catch(BufferUnderflowException underflowException)
	    	{
	    		buffer.get(pixel,0,buffer.limit()-buffer.position());
	    		raster.setDataElements(k,i,pixel);
	    	}
	    }
	    return image;
	}//end buildRaw image	
    
	/**
	 * Decodes the next height rows of one-bit samples from the stream's current position, so
	 * repeated calls through getImage walk down the image strip by strip. The two-entry palette
	 * sets the colors: for an image mask one index is the mask color, opaque, and the other white
	 * with alpha 0; otherwise they are black and white; in both cases a descending decode pair
	 * swaps which index is which.
	 */
	protected BufferedImage get1BPCImage(int height)
	{
		BufferedImage bufferedImage = null;
    	ByteBuffer buffer = stream.streamBuffer;
		IndexColorModel cModel = null;
    	if(context.imageMask)//if mask flag is true
    	{
    		byte r = (byte)context.maskColor.getRed();
    		byte g = (byte)context.maskColor.getGreen();
    		byte b = (byte)context.maskColor.getBlue();
    		if(context.decode!=null)
    		{
    			for(int index = 0,modelIndex = index;index<context.decode.length;index = modelIndex = 2)
    			{
    				if(context.decode[modelIndex]>context.decode[modelIndex+1])
    				{
    					cModel  = new IndexColorModel(1, 2,new byte[] {(byte)255,(byte)255,(byte)255,0,r, g, b,(byte)255}, 0, true);
    				}
    				else
    				{
    					cModel = new IndexColorModel(1,2,new byte[] {r, g, b,(byte)255,(byte)255,(byte)255,(byte)255,0}, 0, true);
    				}
    			}
    		}
    		else
    		{
    			cModel = new IndexColorModel(1,2,new byte[] {r, g, b,(byte)255,(byte)255,(byte)255,(byte)255,0}, 0, true);
    		}
    	}
    	else
    	{
    		if(context.decode!=null)
	    	{
	    		for(int index = 0, modelIndex = index;index<context.decode.length;index = modelIndex = 2)
	    		{
	    			if(context.decode[modelIndex]>context.decode[modelIndex+1])
	    			{
	    				cModel  = new IndexColorModel(1, 2,new byte[] {(byte)255,(byte)255,(byte)255,0, 0, 0},0, false);
	    			}
	    			else
	    			{
	    				cModel = new IndexColorModel(1,2,new byte[] {0, 0, 0,(byte)255,(byte)255,(byte)255},0, false);
	    			}
	    		}
	    	}
	    	else
	    	{
	    		cModel = new IndexColorModel(1,2,new byte[] {0, 0, 0,(byte)255,(byte)255,(byte)255},0,false);
	    	}	
    	}
		int i = 0;
    	byte[] data = new byte[context.width * height];
    	byte[] byteArray = new byte[8];
    	try
    	{
	        for(int y = 0; y < height; y++)
	        {
	        	for(int x = 0; x < context.width;)
	        	{
	        		// unpack one byte into eight 1-bit samples
	        		int a1 = buffer.get()& 0xFF;
	        		byteArray[0] = (byte)((a1 & 0x80)>>7);
		            byteArray[1] = (byte)((a1 & 0x40)>>6);
		            byteArray[2] = (byte)((a1 & 0x20)>>5);
		            byteArray[3] = (byte)((a1 & 0x10)>>4);
		            byteArray[4] = (byte)((a1 & 0x08)>>3);
		            byteArray[5] = (byte)((a1 & 0x04)>>2);
		            byteArray[6] = (byte)((a1 & 0x02)>>1);
		            byteArray[7] = (byte) (a1 & 0x01);
		            // Each row starts on a fresh byte: once x+8 reaches the width only width-x
		            // samples are kept and the byte's remaining bits are dropped. With width 10,
		            // the first byte gives samples 0-7 and the second gives samples 8 and 9.
		            if(x + 8 >= context.width)
		            {
		            	System.arraycopy(byteArray, 0, data, i, context.width - x);
		            	i += (context.width - x);
		            	break;
		            }
		            x+=8;
		            System.arraycopy(byteArray, 0, data, i, 8);
	        		i+=8;
	        	}
	        }
    	}
    	catch(BufferUnderflowException ex)
    	{
    		
    	}
        // Rows not reached before the stream ran out stay at palette index 0. Samples are stored
        // one per byte, hence a pixel stride of 1 and a scanline stride equal to the width.
        SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, context.width, height, 1,context.width,new int [] { 0 });
        DataBufferByte db = new DataBufferByte(data, data.length);
        WritableRaster raster = Raster.createWritableRaster(sampleModel, db, null);
        bufferedImage = new BufferedImage(cModel, raster, false, null);
        return bufferedImage;
	}//end get1BPCImage
	
	/**
	 * Routes on the color space type first; type 24, and types 61 and 62 when not resolved through
	 * their base, break out to a second switch on baseType. Paths that getImage serves later
	 * record imageMode 1 for one bit per component and 4 for 8 bits under types 2 and 17. Any
	 * combination not handled returns null.
	 */
	private BufferedImage selectImage() 
	{
		if(context.colorSpace != null)
		{
			ColorSpaceInfo spaceInfo = context.colorSpace;
			int bitsPerComponent =context.bitsPerComponent;
			int colorSpaceType = spaceInfo.type;
			int baseType = spaceInfo.baseType;
			switch(colorSpaceType)
			{
				case 1:
				case 16:
					if(bitsPerComponent==8)
					{
						imageMode = 2;
						return createDecodedImage();
					}
					if(bitsPerComponent==1)
					{
						imageMode = 1;
						return decode1BPCImage();
					}
					return null;
				case 2:
				case 17:	
					if(bitsPerComponent==8)
					{
						imageMode = 4;
						return decodeImage();
					}
					if(bitsPerComponent==4)
					{
						imageMode = 3;
						return decode4BPCImage();
					}
					return null;
				case 3:
					if(bitsPerComponent==8)
					{
						imageMode = 5;
						return decodeCMYKImage();
					}
					if(bitsPerComponent==4)
					{
						imageMode = 6;
						return decode4BPCCMYKImage();
					}
					return null;
				case 4:
				case 5:
					return getIndexedBufferedImage();
				case 6:
					if(bitsPerComponent==4)
					{
						return get4BPCIndexedCMYKBufferedImage();
					}
					return getIndexedCMYKBufferedImage();
				case 23:
				case 25:
					if(baseType==10&&bitsPerComponent==8)
					{
						imageMode = 5;
						return decodeCMYKImage();
					}
					return null;
				// Goes straight to the base-type switch below.
				case 24:
					break;
				case 61:
				case 62:
					// The lookup table is translated through the base color space only once:
					// indexedTranslated records this and the translated bytes replace the lookup
					// stream's buffer, so later calls with the same ColorSpaceInfo reuse them. A
					// null alternate translation yields no image.
					if(spaceInfo.base != null)
					{
						if(!spaceInfo.indexedTranslated)
						{
							byte[] indexData=null;
							ByteBuffer lookUpBuffer = spaceInfo.lookupStream.getBuffer();
							byte[] lookUpData = new byte[lookUpBuffer.limit()];
							lookUpBuffer.get(lookUpData, 0, lookUpData.length);
							if(spaceInfo.base.validColors)
				            {
				                indexData = spaceInfo.base.translateValidColorsData(lookUpData);
				                if(indexData != null)
				                {
				                	spaceInfo.setIndexedTranslated(true);
				                }

				                spaceInfo.lookupStream.setBuffer(ByteBuffer.wrap(indexData,0,indexData.length));
				            }
				            else
				            {
				            	indexData =spaceInfo.base.getAltImageBytes(lookUpData);
				            	if(indexData == null)
				            		return null;
				            	spaceInfo.setIndexedTranslated(true);
				            	spaceInfo.lookupStream.setBuffer(ByteBuffer.wrap(indexData,0,indexData.length));
				            }
						}
				        // The base's baseType picks the indexed decoder: six types use
				        // getIndexedBufferedImage and two use the CMYK variant; any other falls
				        // through to the base-type switch.
				        if(((ColorSpaceInfo)spaceInfo.base).baseType==12||((ColorSpaceInfo)spaceInfo.base).baseType == 11
							||((ColorSpaceInfo)spaceInfo.base).baseType==14||((ColorSpaceInfo)spaceInfo.base).baseType==19
								||((ColorSpaceInfo)spaceInfo.base).baseType==13||((ColorSpaceInfo)spaceInfo.base).baseType==18)
				        {
				        	return getIndexedBufferedImage();
				        }
				        if(((ColorSpaceInfo)spaceInfo.base).baseType== 10||((ColorSpaceInfo)spaceInfo.base).baseType==15)
				        {
				        	return getIndexedCMYKBufferedImage();
				        }
					}
					break;
				default:
					return null;
			}
			// Reached only through a break above; base types 8 and 21 break again and end in
			// decodeImage.
			switch(baseType)
			{
				case 7:
				case 20:
					if(bitsPerComponent==8)
					{
						imageMode = 2;
						return createDecodedImage();
					}
					if(bitsPerComponent == 1)
					{
						imageMode = 1;
						return decode1BPCImage();
					}
					// Other bit depths under base types 7 and 20 go through decodeImage.
					return decodeImage();
				case 8:
				case 21:
					break;
				case 9:
				case 22:
					return decodeCMYKImage();
				default:
					return null;
			}
			return decodeImage();
		}
		return null;
	}//end selectImage()

	/**
	 * A soft mask takes precedence over a mask; a mask image goes to applySoftMask, a color-key
	 * range to decodeColorKeyImage, and with neither the bytes go to buildRawImage.
	 */
	private BufferedImage decodeImage() 
	{
		BufferedImage result = null;
		boolean alphaFlag = false;
		boolean maskFlag = false;
		if(context.softMask != null)
		{
			alphaFlag = true;
		}
		else if(context.mask != null)
		{
			maskFlag = true;
		}
		if(alphaFlag)
		{
			result = decodeAlphaImage();
		}
		//stencil Image
		else if(maskFlag&&context.mask.maskImage != null)
		{
			result = applySoftMask();
		}
		
		else if(maskFlag&&context.mask.colorKeyRange != null)
		{
			result = decodeColorKeyImage();
		}
		else
		{
	    	result = buildRawImage();
	    }
		return result;
	}

	/**
	 * Builds an ABGR image from three color bytes per pixel taken from the stream plus one alpha
	 * byte from the soft mask's alpha buffer, which is rewound first so both buffers advance pixel
	 * by pixel together.
	 */
	private BufferedImage decodeAlphaImage() 
	{
		BufferedImage image = new BufferedImage(context.width, context.height, BufferedImage.TYPE_4BYTE_ABGR);
		WritableRaster raster = image.getRaster();
		ByteBuffer buffer = stream.streamBuffer;
		int k=0,i=0;
		byte[] pixel = new byte[4];
		try
		{
			context.softMask.alphaBuffer.position(0);
			for(i = 0; i < context.height; i++)
			{
				k=0;
				for(int j = 0; j < context.width; j++)
				{
					buffer.get(pixel, 0, 3);
					pixel[3] =  context.softMask.alphaBuffer.get();
					raster.setDataElements(k++, i, pixel);
				}
			}
			
		}
		catch(BufferUnderflowException underflowException)
		{
			buffer.position(0);
			buffer.get(pixel, 0, Math.min(3, buffer.limit() - buffer.position()));
			pixel[3] = context.softMask.alphaBuffer.get();
				raster.setDataElements(k++, i, pixel);
		}
		// The stream is left rewound so a later reader starts at its first byte.
		buffer.position(0);
	    return image	;
	}

	/**
	 * Reads the next height rows of three bytes per pixel starting at streamPosition, so
	 * successive getImage calls return consecutive strips; with width 100 and height 10 one call
	 * consumes 3000 bytes and moves streamPosition on by 3000.
	 */
	protected BufferedImage get8BPCRGBImage(int height)
	{
		ByteBuffer buffer = stream.streamBuffer;
		buffer.position(streamPosition);
		int k=0,i=0;
		BufferedImage image;
		image = new BufferedImage(context.width, height ,BufferedImage.TYPE_3BYTE_BGR);
		WritableRaster raster = image.getRaster();
		byte[] pixel = new byte[context.width*3];
		try
		{
			for(i=0;i<height;)
			{
				buffer.get(pixel,0,pixel.length);
				raster.setDataElements(0,i,context.width,1,pixel);
				i++;
			}
		}
		catch(BufferUnderflowException underflowException)
		{
			buffer.get(pixel,0,buffer.limit()-buffer.position());
			raster.setDataElements(k,i,pixel);
		}
		// Saved even after an underflow, when it equals the buffer limit, so further calls read no
		// new data.
		streamPosition = buffer.position();
		return image;
	}//end get8BPCRGBImage

	/**
	 * Passes the stream buffer at its current position, without rewinding, to the inherited
	 * four-bit CMYK converter.
	 */
	private BufferedImage decode4BPCCMYKImage() 
	{
		ByteBuffer buffer = stream.streamBuffer;
		return convert4BPCCMYKtoRGB(buffer, context.width, context.height);
	}

	/**
	 * Rewinds the stream and copies one byte per pixel into a gray image; if the stream holds
	 * fewer than width*height bytes the remaining pixels stay 0, and extra bytes are ignored.
	 */
	private BufferedImage createDecodedImage() 
	{
		ByteBuffer buffer = stream.streamBuffer;
		buffer.position(0);
		byte[] data = new byte[context.width * context.height];
		buffer.get(data,0,Math.min(buffer.limit(), data.length));
		int imageType;
		if(context.decode != null && context.decode.length ==2)
		{
			imageType = BufferedImage.TYPE_BYTE_GRAY;
		}
		else
		{
			imageType = BufferedImage.TYPE_BYTE_GRAY;
		}
		BufferedImage image = new BufferedImage(context.width, context.height, imageType);
		WritableRaster raster = image.getRaster();
		
		raster.setDataElements(0,0,context.width,context.height,data);
		image.setData(raster);
		// With a two-value decode array only samples exactly 0 or 1 are remapped, to
		// (int)decode[0] and (int)decode[1]; a decode of [1, 0] turns 0 into 1 and 1 into 0, and
		// every other sample is left unchanged.
		if(context.decode!=null && context.decode.length==2)
		{
			raster = image.getRaster();
			double min= context.decode[0];
			double max= context.decode[1];
			for(int i=0;i<image.getWidth();i++)
			{
				for(int j=0;j<image.getHeight();j++)
				{
					int sample = raster.getSample(i,j,0);
					if(sample==0)
					{
						raster.setSample(i,j,0,(int)min);
					}
					else if(sample == 1)	
					{
						raster.setSample(i,j,0,(int)max);
					}
				}
			}
		}
		return image;
	}

	/**
	 * Splits every stream byte into two 4-bit samples, high nibble first, scales each by 255/15
	 * and takes three samples per pixel; byte 0xA3 gives samples 10 and 3, which become 170 and
	 * 51. Samples run on from one row into the next without per-row byte alignment.
	 */
	private BufferedImage decode4BPCImage() 
	{
		BufferedImage image = null;
		ByteBuffer buffer = stream.streamBuffer;
		buffer.position(0);
		byte[] pixel = new byte[buffer.limit()*2];
		int i=0;
		for(int j=i;j<buffer.limit();)
		{
			int a1 = buffer.get(j)&0xff;
			pixel[i++]= (byte)((a1 & 0XF0) >> 4);
            pixel[i++]= (byte)(a1 & 0X0F);
            j++;
		}
	
		int k=0;
		int l=0;
		i =0;
		image = new BufferedImage(context.width, context.height,BufferedImage.TYPE_3BYTE_BGR);
	    	
		WritableRaster raster = image.getRaster();
			
		for(i=0;i+3<pixel.length;)
		{
			// scale 4-bit samples to 0..255
			int red =  ((pixel[i++])& 0xFF)*255/15; 
			int green =((pixel[i++])& 0xFF)*255/15;
			int blue = ((pixel[i++])& 0xFF)*255/15;
				
			int[] pix = {red,green,blue};
				
			// When the column reaches the width the next row starts; once every row is filled the
			// image is returned and any remaining samples are ignored.
			if(l>=context.width)
			{
				k++;
				l=0;
				if(k>=context.height)
				{
					return image;
				}	
			}
			raster.setPixel(l++,k,pix);
		}
		return image;
	}

	/**
	 * A pixel becomes transparent when its first three components all lie inside the colorKeyRange
	 * pairs, min then max for each. Pixels are strided by the color space's component count; with
	 * range [0,10,0,10,0,10], pixel (5,5,5) gets alpha 0 and (5,20,5) gets 255.
	 */
	private BufferedImage decodeColorKeyImage() 
	{
		ByteBuffer buffer = stream.streamBuffer;
		
		int i=0,k=0;
	    
		BufferedImage image;
	    DataBuffer dataBuffer ;
	    
		image = new BufferedImage(context.width, context.height, BufferedImage.TYPE_4BYTE_ABGR);
		dataBuffer = image.getRaster().getDataBuffer();
		if(dataBuffer instanceof DataBufferByte)
			{
				byte[] bData = ((DataBufferByte)dataBuffer).getData();
				// Exactly limit bytes are read, which assumes the buffer is at position 0; the
				// flip afterwards rewinds it and keeps the same limit.
				byte[] imageData = new byte[buffer.limit()];
				buffer.get(imageData, 0, imageData.length);
				while(k<context.height*context.width)
				{
					int position=k*context.colorSpace.componentCount;
					// Stops when fewer than three component bytes remain; pixels left unfilled
					// stay fully transparent.
					if(position+2>=imageData.length)
					{
						break;
					}
					byte rByte = imageData[position];
					byte gByte = imageData[position+1];
					byte bByte = imageData[position+2];
					boolean result = (context.mask.colorKeyRange[0])<=(rByte&0xFF) && (rByte&0xFF)<=(context.mask.colorKeyRange[1])
					&&(context.mask.colorKeyRange[2])<=(gByte&0xFF) && (gByte&0xFF)<=(context.mask.colorKeyRange[3])
					&&(context.mask.colorKeyRange[4])<=(bByte&0xFF) && (bByte&0xFF)<=(context.mask.colorKeyRange[5]);
					// Bytes go into the raster's backing array in A, B, G, R order for each pixel.
					if(result)
					{
						bData[i++] = 0;
					}
					else
					{
						bData[i++] = (byte)255;
					}
					bData[i++] = bByte;
					bData[i++] = gByte;
					k++;
					bData[i++] = rByte;
				}	
				buffer.flip();
			}
	    return image;
	}
	
	RawImageDecoder(ImageContext context) 
	{
		super(context);
	}

	/**
	 * Pairs the stream's RGB bytes, three per pixel, with the mask image's bytes, one per pixel,
	 * in an ARGB image of the mask's size without scaling, so stream pixel n meets mask byte n.
	 * Reading starts at the stream's current position and stops at whichever of the image, the
	 * mask or the color data runs out first.
	 */
	private BufferedImage applySoftMask() 
	{
		BufferedImage maskImage = context.mask.maskImage.constructImage();
		ByteBuffer buffer = stream.streamBuffer;
		byte[] pixel = new byte[buffer.remaining()];
		buffer.get(pixel);
		int i=0,j=0,k=0;
		
		BufferedImage image = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
		DataBuffer alphaBuff = image.getRaster().getDataBuffer();
		DataBuffer invBuff = maskImage.getRaster().getDataBuffer();
		if(alphaBuff instanceof DataBufferInt)
		{
			int[] alphaData = ((DataBufferInt)alphaBuff).getData();
			if(invBuff instanceof DataBufferByte)
			{
				byte[] invalphaData = ((DataBufferByte)invBuff).getData();
				for(int index = 0,alphaIndex=0;alphaIndex<alphaData.length && index<invalphaData.length && i+2<pixel.length;index++,alphaIndex++)
				{
					imageAttribute : {
						k=pixel[i]& 0xFF;
						i++;
						j=pixel[i] & 0xFF;
						i++;
						int l=pixel[i]&0xFF;
						i++;
						Color imageData = new Color(k,j,l);
							int alpha = imageData.getRGB();
							Color c;
							// As in constructImage, a zero mask byte leaves 0x00FFFFFF,
							// transparent white, and any other byte makes the pixel opaque, so RGB
							// (18,52,86) becomes 0xFF123456.
							if(invalphaData[index]==0)
							{
								c = new Color(0,0,0,0);
							}
							else
							{
								c = new Color(0,0,0,255);
							}
							int result = c.getRGB();
							if(result==0)
							{
								result = 0xFFFFFF;
							}
							
		                        alpha  =alpha &0xFFFFFF ;
		                        alpha = alpha|result;
		                        alphaData[alphaIndex] = alpha;
					}
				}
			}
		}
		return image;
	}

	/**
	 * Returns the next strip of the given height for imageMode 1 or 4 and null for any other mode;
	 * imageMode is set in selectImage, which runs inside constructImage.
	 */
	protected BufferedImage getImage(int height) 
	{
		BufferedImage image = null;
		if(imageMode == 1)
		{
			image = get1BPCImage(height);
		}
		else if(imageMode == 4)
		{
			image = get8BPCRGBImage(height);
		}	
		return image;
	}//end getImage	

	/**
	 * Rewinds the stream and expands each bit to a full gray byte, 0 or 255, over the whole image.
	 * The output is inverted when a decode pair is descending or context.inverted is set; without
	 * inversion, byte 0xA0 gives 255,0,255,0,0,0,0,0.
	 */
	private BufferedImage decode1BPCImage() 
	{
		ByteBuffer buffer = stream.streamBuffer;
		buffer.position(0);
		BufferedImage image;
		boolean invert = false;
		if(context.decode!=null)
		{
			for(int i = 0,j=i;i<context.decode.length;i = j = 2)
			{
				if(context.decode[j]>context.decode[j+1])
				{
					invert = true;
					break;
				}
			}
		}
		if(context.inverted)
		{
			invert=true;
		}
		int k=0;
		byte[] pixel = new byte[context.width *context.height];
		byte[] byteArray = new byte[8];
		try 
		{
		for(int i=0;i<context.height;i++)
		{
			for(int j=0;j<context.width;)
			{
				// unpack one byte into eight 1-bit samples
				int a1 = buffer.get()& 0xFF;
	            byteArray[0] = (byte)((a1 & 0x80)>>7);
	            byteArray[1] = (byte)((a1 & 0x40)>>6);
	            byteArray[2] = (byte)((a1 & 0x20)>>5);
	            byteArray[3] = (byte)((a1 & 0x10)>>4);
	            byteArray[4] = (byte)((a1 & 0x08)>>3);
	            byteArray[5] = (byte)((a1 & 0x04)>>2);
	            byteArray[6] = (byte)((a1 & 0x02)>>1);
	            byteArray[7] = (byte) (a1 & 0x01);
			    for(int l=0,m=l;l<8;l++,m++)
			    	{
			    	   
			    	   if(byteArray[m]==0)
					   {
						   if(invert)
							   byteArray[m]=(byte)255;
						   else
							   byteArray[m]=0;
						   
					   }
					   else if(byteArray[m]==1)
					   {
						   if(invert)
						   byteArray[m]=0;
						   else
							   byteArray[m]=(byte)255;  
					   }
			    	}
				// Each row begins on a new byte; bits of a row's last byte that lie past the width
				// are dropped.
				if(j + 8 >= context.width)
	            {
	            	System.arraycopy(byteArray, 0, pixel, k, context.width - j);
	            	k += (context.width - j);
	            	break;
	            }
				j+= 8;
                System.arraycopy(byteArray,0,pixel,k,8);
                k+=8;
			}
		}
		}
		catch(BufferUnderflowException underflowException)
		{
			
		}

		// Pixels not reached before the stream ran out stay 0, which is black whether or not
		// inversion applied.
		image = new BufferedImage(context.width, context.height,BufferedImage.TYPE_BYTE_GRAY);
	    DataBufferByte db = (DataBufferByte)image.getRaster().getDataBuffer();
	    byte[] b = db.getData();
	    System.arraycopy(pixel, 0, b, 0,b.length);
	    return image;
	}

	/**
	 * Rewinds the stream and hands it to the inherited CMYK converter for the full image size.
	 */
	private BufferedImage decodeCMYKImage() 
	{
		ByteBuffer buffer = stream.streamBuffer;
		buffer.position(0);
		return convertCMYKtoRGB(buffer, context.width, context.height);
	}
	
}
