package com.brinemex.pdfone;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

final class PdfRenderedImage extends PdfImage
{
	static final PdfName emptyName = new PdfName("");

    static final PdfName defaultName = new PdfName("");

	PdfRenderedImage(RenderedImage i) throws IOException, PdfException
	{
		configureImage(i);
	}
	
	private void configureImage(RenderedImage i) throws IOException, PdfException
	{
		// Java releases before 1.6 and 1.6 up to update 17 use the legacy encoder
		double java_version = Double.parseDouble(getJavaMajorMinorVersion());
    	
    	 if( java_version == 1.6)
    	 {
    		 int java_version_update = 0;
	    	 String java_v = getJavaVersionWithUpdate();
	    	 java_version_update = java_v.indexOf('_');
	    	 if(java_version_update != -1)
	    	 {
	    		 java_version_update = Integer.parseInt(java_v.substring(java_version_update + 1));
	    	 }
    	
	    	 
    		  
    		 if(java_version_update > 17)
    		 {
    			 encodeImageModern(i);
    		 }
    		 else 
    			 encodeImageLegacy(i);	 
    	 }
         else if( java_version < 1.6)
         {
        	 encodeImageLegacy(i);
         }
         else encodeImageModern(i);
	}
	
	private void encodeImageLegacy(RenderedImage i) throws IOException, PdfException
	{
		// re-encode images of some implementation classes through ImageIO
    	if( (i.getClass().getName().toLowerCase()).
    			indexOf(PdfTable.decode("")) != -1 )
    	{
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	ImageIO.write(i, PdfByteOutputStream.decode(""), baos);
    		i = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));
    	}
    	
    	DataBuffer dbuff = i.getData().getDataBuffer();
    	BufferedImage img;
    	if( !(dbuff instanceof DataBufferByte) )
        {
            try
            {
                img = new BufferedImage(i.getWidth(), i.getHeight(),
                                              BufferedImage.TYPE_3BYTE_BGR );
                ColorConvertOp cco = new ColorConvertOp(null);
                cco.filter((BufferedImage )i, img); // fill in the raster of img
                i = img;
                dbuff = i.getData().getDataBuffer();
            }
            catch(Exception ex)
            {
                 throw new PdfException( PdfMessages.getString(PdfTable.decode("")) );
            }
        }
    	
    	// set the color space of the image
    	ColorSpace cs = i.getColorModel().getColorSpace();
		
    	ColorModel cm = i.getColorModel();    	
    	byte[][] bankData = ((DataBufferByte)dbuff).getBankData();
    	imageWidth = i.getWidth();
    	imageHeight = i.getHeight();
    	
    	if(cm instanceof IndexColorModel)
    	{
	        int j;
	        IndexColorModel icm = (IndexColorModel)cm;
	
			// get the number of colors in the table as well as the number of components
	        // for each color
			int numElements = icm.getMapSize();
        	int numColorComponents = icm.getNumColorComponents();
	        // establish an array for the conversion results
	        byte[] decodeArray = new byte[numElements * numColorComponents];
	        // establish and initialize the integer array to use as input and output to the
	        // conversion routine called getComponents()
	        int[] rgbArray = new int[numColorComponents];
	        for(int k = j = 0; k < numElements; ++k) // k - element, j - decodeArray index
	        {
	            icm.getComponents(k, rgbArray, 0); // get components from cm for this element
	            for(int t = 0; t < rgbArray.length; ++t, ++j) // get components from cs (palette)
	            {
	                decodeArray[j] = (byte) rgbArray[t];
	            }
	        }
	
	        // use the color space type to generate the colorspace of the image
	        int rasterColorType = cs.getType();
	        switch(rasterColorType)
	        {
	            case ColorSpace.TYPE_RGB:
	                ArrayList resultRGB = new ArrayList();
	                resultRGB.add(0, new PdfName(""));
	                resultRGB.add(1, deviceRgbName);
	                resultRGB.add(2, new PdfInteger(255));
	                lookUpStream = new PdfStream(new PdfDict(new HashMap< PdfName, PdfObject >()), ByteBuffer.wrap(decodeArray));
	                resultRGB.add(3, lookUpStream);
	                colorSpace = new PdfArray(resultRGB);
	                break;
	            case ColorSpace.TYPE_GRAY:
	                ArrayList resultGray = new ArrayList();
	                resultGray.add(0, new PdfName(""));
	                resultGray.add(1, deviceGrayName);
	                resultGray.add(2, new PdfInteger(1));
	                lookUpStream = new PdfStream(new PdfDict(new HashMap< PdfName, PdfObject >()), ByteBuffer.wrap(decodeArray));
	                resultGray.add(3, lookUpStream);
	                colorSpace = new PdfArray(resultGray);
	                break;
	            default:
	                // unsupported color space type
	                throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decode("")) +
	                        cs.getName(rasterColorType) +
	                        PdfMessages.getString(PdfTable.decode("")));
	        }
	        
	        //done configuring color space
	
	        // configure any soft masks to hold the transparency first
	        bitsPerComponent = icm.getPixelSize();
	        if(icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK)
	        {
	            byte smaskBuff[] = new byte [(int)imageWidth * (int)imageHeight];
	            int t = icm.getTransparentPixel();
	            for (int k = j = 0; k < smaskBuff.length; ++k, ++j)
	            {
	                byte temp = bankData[0][j];
	                //if the pixel matches the Transparent pixel value, then its is transparent
	                if(temp == t)
	                    smaskBuff[k] = 0;
	                else
	                    smaskBuff[k] = (byte)-1;
	            }
	            createSMaskDict((int)imageWidth, (int)imageHeight, smaskBuff);
	        }
	        
	        // configure the stream of the image
	        PdfByteOutputStream result = new PdfByteOutputStream();
	        for(int k = j = 0; k < bankData.length; ++k, ++j)
	        {
	            result.write(bankData[j]);
	        }
	        
	        streamBuffer = ByteBuffer.wrap(result.getBuffer());
	        streamBuffer.limit(result.size());
	        streamBuffer = streamBuffer.slice();
	        // done configuring the stream of the image
    	}
    	else
    	{
    		// configure the appropriate color space for the image
	        // use the color space type to generate the colorspace of the image
	        int rasterColorType = cs.getType();
	        switch(rasterColorType)
	        {
	            case ColorSpace.TYPE_RGB:
	                colorSpace = deviceRgbName;
	            break;
	            case ColorSpace.TYPE_GRAY:
	                colorSpace = deviceGrayName;
	            break;
	            default:
	                // unsupported color space type
	                throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decode("")) +
	                        cs.getName(rasterColorType) +
	                        PdfMessages.getString(PdfTable.decode("")));
	        }
	        
	        if(cm.hasAlpha())
	        {
	            // every fourth byte goes to the soft mask, the others to the image
	            bitsPerComponent = cm.getPixelSize()/(cm.getNumColorComponents()+1);
	            byte smaskBuff[] = new byte [(int)(imageWidth * imageHeight)];
	            int imgIndex = 0;
	            byte imgBuff[] = new byte [(int)((imgIndex = bankData[0].length) - (imageWidth * imageHeight))];
	            imgIndex = 0;
	            int imgPixelIndex = 1;
	            int smIndex = 0;
		        for(int j = 0; j < bankData[0].length; ++j)
		        {
		            if(imgPixelIndex == 4)
		            {
		                smaskBuff[smIndex++] = bankData[0][j];
		                imgPixelIndex = 1;
		            }
		            else
		            {
		            	if(imgIndex < imgBuff.length)
		            	{
			               imgBuff[imgIndex++] = bankData[0][j];
			               imgPixelIndex++;
		            	}
		            	else break;
		            }
		        }
		        
		        createSMaskDict((int)imageWidth, (int)imageHeight, smaskBuff);
		        // configure the main image stream
		        PdfByteOutputStream result = new PdfByteOutputStream();
		        result.write(imgBuff);
		        streamBuffer = ByteBuffer.wrap(result.getBuffer());
		        streamBuffer.limit(result.size());
		        streamBuffer = streamBuffer.slice();
	        }
	        else
	        {
	            // treat the image as a non-soft mask enabled one
	            bitsPerComponent = cm.getPixelSize()/cm.getNumColorComponents();
	            PdfByteOutputStream result = new PdfByteOutputStream();
	            
	            if( i instanceof BufferedImage && 
	            		((BufferedImage)i).getType() == BufferedImage.TYPE_3BYTE_BGR )
	            {
	            	int inb = 0;
	            	byte[] sampleBuff = new byte[3];
	            	for(int j = 0; j < bankData.length; ++j)
	            	{
	            		for(int k = 0; k < bankData[j].length; ++k)
	            		{
	            			sampleBuff[inb++] = bankData[j][k];
	            			if(inb == 3)
	            			{
	            				inb = 0;
	            				// reverse the byte order of each sample (BGR to RGB)
	            				for(int t = 2; t >= 0; --t)
	            				{
	            					result.write(sampleBuff[t]);
	            				}
	            			}
	            		}
	            	}
	            }
	            else
	            {
	            	for(int k=0; k < bankData.length; k++)
	           		{
	            		result.write(bankData[k]);
	           		}
	            }
	            streamBuffer = ByteBuffer.wrap(result.getBuffer());
		        streamBuffer.limit(result.size());
		        streamBuffer = streamBuffer.slice();
	        }
    	}
		
	}
	
	private void encodeImageModern(RenderedImage i) throws IOException, PdfException
	{
		// re-encode images of some implementation classes through ImageIO
    	if( (i.getClass().getName().toLowerCase()).
    			indexOf(PdfByteOutputStream.decode("")) != -1 )
    	{
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	ImageIO.write(i, PdfTable.decode(""), baos);
    		i = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));
    	}
    	
    	DataBuffer dbuff = i.getData().getDataBuffer();
    	BufferedImage img;
    	if( !(dbuff instanceof java.awt.image.DataBufferByte) )
        {
            try
            {
                img = new BufferedImage(i.getWidth(), i.getHeight(),
                                              BufferedImage.TYPE_3BYTE_BGR );
                ColorConvertOp cco = new ColorConvertOp(null);
                cco.filter((BufferedImage )i, img); // fill in the raster of img
                i = img;
                dbuff = i.getData().getDataBuffer();
            }
            catch(Exception ex)
            {
                 throw new PdfException( PdfMessages.getString(PdfByteOutputStream.decode("")) );
            }
        }
    	
    	// set the color space of the image
    	ColorSpace cs = i.getColorModel().getColorSpace();
		
    	ColorModel cm = i.getColorModel();    	
    	byte[][] bankData = ((DataBufferByte)dbuff).getBankData();
    	imageWidth = i.getWidth();
    	imageHeight = i.getHeight();
    	
    	if(cm instanceof IndexColorModel)
    	{
	        int j;
	        IndexColorModel icm = (IndexColorModel)cm;
	
			// get the number of colors in the table as well as the number of components
	        // for each color
			int numElements = icm.getMapSize();
        	int numColorComponents = icm.getNumColorComponents();
	        // establish an array for the conversion results
	        byte[] decodeArray = new byte[numElements * numColorComponents];
	        // establish and initialize the integer array to use as input and output to the
	        // conversion routine called getComponents()
	        int[] rgbArray = new int[numColorComponents];
	        for(int k = j = 0; k < numElements; ++k) // k - element, j - decodeArray index
	        {
	            icm.getComponents(k, rgbArray, 0); // get components from cm for this element
	            for(int t = 0; t < rgbArray.length; ++t, ++j) // get components from cs (palette)
	            {
	                decodeArray[j] = (byte) rgbArray[t];
	            }
	        }
	
	        // use the color space type to generate the colorspace of the image
	        int rasterColorType = cs.getType();
	        switch(rasterColorType)
	        {
	            case ColorSpace.TYPE_RGB:
	                ArrayList resultRGB = new ArrayList();
	                resultRGB.add(0, new PdfName(""));
	                resultRGB.add(1, deviceRgbName);
	                resultRGB.add(2, new PdfInteger(255));
	                lookUpStream = new PdfStream(new PdfDict(new HashMap< PdfName, PdfObject >()), ByteBuffer.wrap(decodeArray));
	                resultRGB.add(3, lookUpStream);
	                colorSpace = new PdfArray(resultRGB);
	                break;
	            case ColorSpace.TYPE_GRAY:
	                ArrayList resultGray = new ArrayList();
	                resultGray.add(0, new PdfName(""));
	                resultGray.add(1, deviceGrayName);
	                resultGray.add(2, new PdfInteger(1));
	                lookUpStream = new PdfStream(new PdfDict(new HashMap< PdfName, PdfObject >()), ByteBuffer.wrap(decodeArray));
	                resultGray.add(3, lookUpStream);
	                colorSpace = new PdfArray(resultGray);
	                break;
	            default:
	                // unsupported color space type
	                throw new PdfException(PdfMessages.getString(PdfTable.decode("")) +
	                        cs.getName(rasterColorType) +
	                        PdfMessages.getString(PdfByteOutputStream.decode("")));
	        }
	        
	        //done configuring color space
	
	        // configure any soft masks to hold the transparency first
	        bitsPerComponent = icm.getPixelSize();
	        if(icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK)
	        {
	            byte smaskBuff[] = new byte [(int)imageWidth * (int)imageHeight];
	            int t = icm.getTransparentPixel();
	            for (int k = j = 0; k < smaskBuff.length; ++k, ++j)
	            {
	                byte temp = bankData[0][j];
	                //if the pixel matches the Transparent pixel value, then its is transparent
	                if(temp == t)
	                    smaskBuff[k] = 0;
	                else
	                    smaskBuff[k] = (byte)-1;
	            }
	            createSMaskDict((int)imageWidth, (int)imageHeight, smaskBuff);
	        }
	        
	        // configure the stream of the image
	        PdfByteOutputStream result = new PdfByteOutputStream();
	        for(int k = j = 0; k < bankData.length; ++k, ++j)
	        {
	            result.write(bankData[j]);
	        }
	        
	        streamBuffer = ByteBuffer.wrap(result.getBuffer());
	        streamBuffer.limit(result.size());
	        streamBuffer = streamBuffer.slice();
	        // done configuring the stream of the image
    	}
    	else
    	{
    		// configure the appropriate color space for the image
	        // use the color space type to generate the colorspace of the image
	        int rasterColorType = cs.getType();
	        switch(rasterColorType)
	        {
	            case ColorSpace.TYPE_RGB:
	                colorSpace = deviceRgbName;
	            break;
	            case ColorSpace.TYPE_GRAY:
	                colorSpace = deviceGrayName;
	            break;
	            default:
	                // unsupported color space type
	                throw new PdfException(PdfMessages.getString(PdfTable.decode("")) +
	                        cs.getName(rasterColorType) +
	                        PdfMessages.getString(PdfByteOutputStream.decode("")));
	        }
	        
	        if(cm.hasAlpha())
	        {
	            // the first byte of every four goes to the soft mask, the other three
	            // go to the image in reversed order
	            bitsPerComponent = cm.getPixelSize()/(cm.getNumColorComponents()+1);
	            byte smaskBuff[] = new byte [(int)(imageWidth * imageHeight)];
	            int imgIndex = 0;
	            byte imgBuff[] = new byte [(int)((imgIndex = bankData[0].length) - (imageWidth * imageHeight))];
	            imgIndex = 0;
	            int smIndex = 0;
		        for(int j = 0; j < bankData[0].length; ++j)
		        {
		            if(j%4 == 0)
		            {
		                smaskBuff[smIndex++] = bankData[0][j];
		            }
		            else
		            {
		            	if(imgIndex < imgBuff.length)
		            	{
		        			switch(j%4)
		        			{
		        			case 1 : imgBuff[imgIndex+2] = bankData[0][j]; break;
		        			case 2 : imgBuff[imgIndex] = bankData[0][j]; break;
		        			case 3 : imgBuff[imgIndex-2] = bankData[0][j]; break;
		        			}
		        			imgIndex++;
		            	}
		            	else break;
		            }
		        }
		        
		        createSMaskDict((int)imageWidth, (int)imageHeight, smaskBuff);
		        // configure the main image stream
		        PdfByteOutputStream result = new PdfByteOutputStream();
		        result.write(imgBuff);
		        streamBuffer = ByteBuffer.wrap(result.getBuffer());
		        streamBuffer.limit(result.size());
		        streamBuffer = streamBuffer.slice();
	        }
	        else
	        {
	            // treat the image as a non-soft mask enabled one
	            bitsPerComponent = cm.getPixelSize()/cm.getNumColorComponents();
	            PdfByteOutputStream result = new PdfByteOutputStream();
	            
	            if( i instanceof BufferedImage && 
	            		((BufferedImage)i).getType() == BufferedImage.TYPE_3BYTE_BGR )
	            {
	            	int inb = 0;
	            	byte[] sampleBuff = new byte[3];
	            	for(int j = 0; j < bankData.length; ++j)
	            	{
	            		for(int k = 0; k < bankData[j].length; ++k)
	            		{
	            			sampleBuff[inb++] = bankData[j][k];
	            			if(inb == 3)
	            			{
	            				inb = 0;
	            				// reverse the byte order of each sample (BGR to RGB)
	            				for(int t = 2; t >= 0; --t)
	            				{
	            					result.write(sampleBuff[t]);
	            				}
	            			}
	            		}
	            	}
	            }
	            else
	            {
	            	for(int k=0; k < bankData.length; k++)
	           		{
	            		result.write(bankData[k]);
	           		}
	            }
	            streamBuffer = ByteBuffer.wrap(result.getBuffer());
		        streamBuffer.limit(result.size());
		        streamBuffer = streamBuffer.slice();
	        }
    	}
	}
}
