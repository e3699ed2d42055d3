/*
 * Decodes the JPEG stream of a PDF image into a BufferedImage, choosing a decoding path from the
 * stream's filter code and, for some filters, its color space code. constructImage is the entry
 * point. Each path reads the shared imageStream buffer from position 0, through the com.sun JPEG
 * codec (createDecoder), through ImageIO (openJpegStream), or through both, and some paths then
 * convert YCbCr or YCCK samples to RGB pixel by pixel. Paths that apply a soft mask copy its
 * samples into the alpha band of a four-byte ABGR image, and two paths read or update
 * attribs.colorTransform from the Adobe APP14 marker.
 */
package com.brinemex.pdfone;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGDecodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Renders the DCT image stream object.
 * 
 */
class PdfViewerImageTypeDCT extends PdfViewerImage {

    private static final long fileVersion = 1;

    private static final int blockSize = 16; 

    // YCbCr to RGB factors in 16.16 fixed point
    private static final int cbToBlue = 116130;
    /**
     * 91881 / 65536 ≈ 1.402 is the same Cr-to-red factor the floating-point converters below use;
     * likewise cbToBlue ≈ 1.772, cbToGreen ≈ -0.34414 and crToGreen ≈ -0.71414.
     */
    private static final int crToGreen = -46802;
    private static final int cbToGreen = -22553;
    private static final int crToRed = 91881;
    /**
     * Added before each >> 16 so the fixed-point result rounds instead of truncating: 0x7FFF is
     * just under half of 65536. It is declared short but is widened to int in the sums.
     */
    private static short rounding = (short) 0x7FFF;

    PdfViewerImageTypeDCT(PdfViewerImageAttributues imgAtribs) {
        super(imgAtribs);
    }
    
    /**
     * Starts from the superclass image, then replaces it with the result of the path chosen by
     * filter and colorSpace; an unlisted code gives null. If a decode throws, the exception goes
     * to the render listener and the superclass image is returned, because g is only reassigned
     * after a path returns normally.
     */
    public BufferedImage constructImage() {
        BufferedImage g = super.constructImage();
          		
        try {        		
            int filter = attribs.imageData.filter;
            int colorSpace = attribs.imageData.colorSpace;
            
            switch (filter) {
            				
            case 0:
            case 2:
            case 11:
            case 17:
            	g = decodeAdobeJpeg();
                break;
                
            case 1:
            case 12:
            case 16:
                g = decodeWithImageIO();
                break;
                
            case 3:
                g = decodeYcckImage();
                break;
                
            case 5:
                g = decodeIndexed();
                break;
                
            case 23:
            case 25:
                switch (colorSpace) {                		
                case 7:
                case 12:
                case 13:
                case 18:
                case 20:
					g = decodeGrayImage(); 
					break;
                case 8:
                case 11:
                case 14:
                case 19:
                case 21:
                	g = decodeRgbSamples();
                	break;
                case 9:
                case 10:
                case 15:
                case 22:
                	g = decodeAndConvertColor();
           			break;
                default:
                	g = null;
                	break;
                }
                break;
                
            case 24:
                switch (colorSpace) {
                case 7:
                case 20:
                	g = decodeWithImageIO();
                	break;
                case 8:
                case 21:
                	g = decodeAdobeJpeg();
                	break;
                case 9:
           			g = decodeYcckImage();
           			break;                        			
                case 22:
                	g = decodeYcckImage();
                	break;
                default:
                	g = null;
                	break;
                }
                break;
                
            default:
                g = null;
                break;
            }
            
            // Reached only after a decode returns without throwing, so a failed decode keeps the
            // raw stream. Every decoder resets the buffer position to 0, so a kept stream can be
            // decoded again.
            if (!attribs.keepStream) {
                imageStream = null;
            }
            
        } catch (Exception ohno) { 
            attribs.renderListener.sendRenderError(ohno);                      
        }

        return g;    
    }
    
    /**
     * Same dispatch as constructImage, but it lets exceptions reach the caller and returns null
     * for an unmatched filter or color space code.
     */
    private BufferedImage decodeImageByType()
    	throws IOException, PdfException {
        
        int filter = attribs.imageData.filter;
        int colorSpace = attribs.imageData.colorSpace;
        
        switch (filter) {
            				
        case 0:
        case 2:
        case 11:
        case 17:
        	return decodeAdobeJpeg();                
            
        case 1:
        case 12:
        case 16:
            return decodeWithImageIO();
            
        case 3:
            return decodeYcckImage();
            
        case 5:
            return decodeIndexed();
            
        case 23:
        case 25:
            switch (colorSpace) {                		
            case 7:
            case 12:
            case 13:
            case 18:
            case 20:
				return decodeGrayImage();
            case 8:
            case 11:
            case 14:
            case 19:
            case 21:
            	return decodeRgbSamples();
            case 9:
            case 10:
            case 15:
            case 22:
            	return decodeAndConvertColor();
            }
            break;
            
            
        case 24:
            switch (colorSpace) {
            case 7:
            case 20:
            	return decodeWithImageIO();
            case 8:
            case 21:
       			return decodeAdobeJpeg();
            case 9:
            	return decodeYcckImage();
            case 22:                		
            	return decodeYcckImage();
            }
            break;
        }
        return null;    	
    }
    
    /**
     * Uses the decoded raster bytes, after decodeFilters, as one gray sample per pixel. The array
     * must hold at least width × height bytes, because setDataElements copies exactly that many.
     */
    private BufferedImage decodeGrayImage() throws IOException {
        JPEGImageDecoder decoder = createDecoder();
        decoder.getInputStream().available();
        WritableRaster rasterOut = (WritableRaster) decoder.decodeAsRaster();
		DataBufferByte bf = (DataBufferByte)rasterOut.getDataBuffer();
		byte data[] = bf.getData();
		data = attribs.imageData.decodeFilters(data);
		BufferedImage img = new BufferedImage(attribs.width, attribs.height, BufferedImage.TYPE_BYTE_GRAY);
		img.getRaster().setDataElements(0, 0, attribs.width, attribs.height, data);
		return img;        		
    }
    
    private BufferedImage decodeRgbSamples()
    		throws IOException {
        JPEGImageDecoder decoder = createDecoder();
        decoder.getInputStream().available();
        WritableRaster rasterOut = (WritableRaster) decoder.decodeAsRaster();
		DataBufferByte bf = (DataBufferByte)rasterOut.getDataBuffer();
		byte dataP[] = bf.getData();
		byte dataN[] = new byte[dataP.length];                		
		// decodeArray holds a (min, max) pair per component. Raw samples are rescaled into that
		// range, then multiplied by 255 to get a byte.
		if (attribs.decodeArray != null) {
			for (int i=0; i<attribs.decodeArray.length; i++) {
			    // This i++ plus the loop's own i++ walks the array two entries at a time. Each
			    // pass therefore handles component k = i / 2, with range decodeArray[2k] to
			    // decodeArray[2k+1].
			    double dMin = attribs.decodeArray[i++];
			    double dMax = attribs.decodeArray[i];			    
			    // Samples are interleaved, so component k sits at k, k + n, k + 2n and so on,
			    // where n = decodeArray.length / 2. Example: decode [0 1 0 1 0 1] with 8 bits maps
			    // a sample of 255 to 255 × 1 / 256 ≈ 0.996, which is stored as 254.
			    for (int o=i/2; o<dataP.length; o+=attribs.decodeArray.length/2) {
			    	double cVal = dMin + (dataP[o] & 0x000000FF) * (dMax - dMin) / Math.pow(2, attribs.bitsPerComponent);
			    	dataN[o] = (byte) (cVal * 255);
			    }
			}
			dataP = dataN;
		}
         
		byte data[] = attribs.imageData.decodeFilters(dataP); 
		
        BufferedImage g = new BufferedImage(attribs.width, attribs.height, BufferedImage.TYPE_3BYTE_BGR);
        
        // Reads three consecutive bytes per pixel, in R, G, B order, row by row. setPixel takes
        // values in band order, which for TYPE_3BYTE_BGR is red, green, blue, so the reversed byte
        // layout of this image type does not affect the result. The data must hold at least 3 ×
        // width × height bytes.
        int pos = 0;
        for (int y = 0; y < attribs.height; y ++) {
            for (int x = 0; x < attribs.width; x ++) {
                int r = data[pos] & 0xFF;
                int gr = data[pos + 1] & 0xFF;
                int bl = data[pos + 2] & 0xFF;
                int[] pixelValue = {r, gr, bl};                                
                g.getRaster().setPixel(x, y, pixelValue);
                pos = pos + 3;
            }
        }
        return g;		        		
    }
    
    /**
     * Runs decodeFilters on the decoded bytes only when imageData reports that the filters have
     * not been applied yet. The bytes then go to the ByteBuffer overload of convertYcbcrWithMask.
     */
    private BufferedImage decodeAndConvertColor()
    	throws IOException {
    	JPEGImageDecoder decoder = createDecoder();
        WritableRaster rasterOut = (WritableRaster) decoder.decodeAsRaster();
        DataBufferByte bf = (DataBufferByte)rasterOut.getDataBuffer();
        byte data[] = bf.getData();
        BufferedImage g = null;
        if (!attribs.imageData.filtersApplied)                                 {                                	
        	byte[] dataFilterDecoded = attribs.imageData.decodeFilters(data);
        	g = convertYcbcrWithMask(ByteBuffer.wrap(dataFilterDecoded, 0, dataFilterDecoded.length), attribs.width, attribs.height);
        }
        else
            g = convertYcbcrWithMask(ByteBuffer.wrap(data, 0, data.length), attribs.width, attribs.height);
		return g;    	 
    }

    /** 
     * Creates the native JPEG decoder.
     *  
     * @return native JPEG decoder for the open stream.
     * @exception IOException if the stream could not be opened.
     */
    private JPEGImageDecoder createDecoder() 
    	throws IOException {
	
		JPEGImageDecoder decoder = null;
		
		// Copies the whole buffer, from position 0 up to its limit, into a new array. The decoder
		// therefore does not depend on the buffer's current position, and its input is separate
		// from the copy openJpegStream makes. When there is no data, null is returned.
		if (imageStream.data != null) {
			
			imageStream.data.position(0);     	
			byte[] bytArray = new byte[imageStream.data.limit()];
			imageStream.data.get(bytArray, 0, imageStream.data.limit());
			
			ByteArrayInputStream bin = new ByteArrayInputStream(bytArray);
	        decoder = JPEGCodec.createJPEGDecoder(bin); 
	        // Closing a ByteArrayInputStream has no effect, so the decoder can still read from it
	        // afterwards.
	        bin.close();
		}
		
		return decoder;
    }
    
    /** 
     * Creates the input stream of the JPEG image.
     *  
     * @return stream of the JPEG image.
     */
    private InputStream openJpegStream() {
        // Makes its own copy of the data, so a stream returned here is left unread when a decoder
        // from createDecoder consumes its copy. decodeJpegBuffered relies on this to read the
        // image again with ImageIO. Returns null when there is no data.
        ByteArrayInputStream bin = null;
        
        if (imageStream.data != null) {
  		  
            imageStream.data.position(0);    	
            byte[] bytArray = new byte[imageStream.data.limit()];
            imageStream.data.get(bytArray, 0, imageStream.data.limit());
            bin = new ByteArrayInputStream(bytArray);
  		}
  		
        return bin;
    }


    /** 
     * Constructs image with alpha channel from raster data.
     *  
     * @param r raster of the JPEG image.
     * @return image with alpha channel.
     */
    public BufferedImage getSoftMaskedImage(WritableRaster r)
            throws IOException {

		BufferedImage imagen = null;
		// Soft mask samples become unsigned alpha values, one per pixel. The mask must supply at
		// least width × height samples for the alpha setSamples call.
		int[] index = new int[attribs.softMask.samples.limit()];
		
		for (int i = 0; i< attribs.softMask.samples.limit(); i++)
		{
			index[i]=attribs.softMask.samples.get(i) & 0xFF;
		}
		// TYPE_4BYTE_ABGR exposes its bands as red, green, blue and alpha. Bands 0-2 receive the
		// raster's first three bands unchanged, with no color conversion, and band 3 receives the
		// mask.
		imagen = new BufferedImage(attribs.width, attribs.height, BufferedImage.TYPE_4BYTE_ABGR);
		
		int[] imagenes0 =r.getSamples(0, 0, attribs.width, attribs.height,0, (int[]) null);
		int[] imagenes1 =r.getSamples(0, 0, attribs.width, attribs.height,1, (int[]) null);
		int[] imagenes2 =r.getSamples(0, 0, attribs.width, attribs.height,2, (int[]) null);
		
		imagen.getRaster().setSamples(0, 0, attribs.width, attribs.height, 0, imagenes0);
		imagen.getRaster().setSamples(0, 0, attribs.width, attribs.height, 1, imagenes1);
		imagen.getRaster().setSamples(0, 0, attribs.width, attribs.height, 2, imagenes2);
		imagen.getRaster().setSamples(0, 0, attribs.width, attribs.height, 3, index);
		
		return imagen;
    }     
    
    /** 
     * Decodes the JPEG image, attaching the soft mask natively when
     * there is a soft mask and no other mask.
     *  
     * @return the rendered image.
     */
    private BufferedImage decodeAdobeJpeg()
        	throws IOException {
    	BufferedImage 		g		= null;
    	boolean doNativeDecode = false;
    	
    	// The raster path is taken only when there is a soft mask and no other mask. Every other
    	// case goes through decodeJpegBuffered, which adds no alpha.
    	if (attribs.mask == null)
    		if (attribs.softMask != null)
    			doNativeDecode = true;
    		
    	if (doNativeDecode) {
    		JPEGImageDecoder decoder = createDecoder();
    		WritableRaster  rasterOut = (WritableRaster) decoder.decodeAsRaster();
            JPEGDecodeParam param = decoder.getJPEGDecodeParam();
            
            // Byte 11 of the APP14 marker data is the transform flag. For color ID 3 with a
            // non-zero flag, the samples are converted from YCbCr and the soft mask is added.
            // getMarker is tested before the marker data is indexed.
            if (param.getEncodedColorID() == 3 && param.getMarker(JPEGDecodeParam.APP14_MARKER) && param.getMarkerData(JPEGDecodeParam.APP14_MARKER)[0][11]!=0)
                g=convertYcbcrWithMask(rasterOut, true);
            else {
            	// A zero APP14 flag overrides any colorTransform set earlier, so the test below
            	// then takes the raw-band path.
            	if (param.getMarkerData(JPEGDecodeParam.APP14_MARKER)!=null) {
            		if (param.getMarkerData(JPEGDecodeParam.APP14_MARKER)[0][11]==0) {
            			attribs.colorTransform = 0;
            		}
            	}
            	
            	// With no marker, the colorTransform already in attribs decides. A value of 1 with
            	// color ID 3 converts from YCbCr; anything else copies the raster bands directly
            	// under the mask.
            	if (param.getEncodedColorID() == 3 && attribs.colorTransform == 1) {
            		g=convertYcbcrWithMask(rasterOut, true);
            	}
            	else {
            		g = getSoftMaskedImage(rasterOut);
            	}
            }
    	}
    	else  {
    		g = decodeJpegBuffered();
    	}
    		
        return g;
    }	
    
    
    /** 
     * Renders the image specified in the Indexed color space element.
     *  
     * @return the rendered image.
     */
    private BufferedImage decodeIndexed()
            throws IOException {
    	// Any exception thrown inside the try block is discarded, and the method then returns
    	// null.
    	BufferedImage img = null;
    	
    	try {
			// The lookup buffer is the palette; it is rewound so the whole table is read.
			ByteBuffer bLook = attribs.imageData.lookup.data;
	        bLook.position(0);
	        
	        BufferedImage i = this.decodeJpegBuffered();
	        
			// Reuses the decoded image's data buffer as a single-band byte raster of width ×
			// height, taking each byte as a palette index.
			DataBuffer rasterData = i.getData().getDataBuffer();
			WritableRaster raster = Raster.createWritableRaster(
					new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, attribs.width, attribs.height, 1, attribs.width, new int[] { 0 }),
					rasterData, null);
			byte[] pal = new byte[bLook.limit()];
			bLook.get(pal);
			
			// IndexColorModel reads pal as packed RGB triplets, and the entry count is pal.length
			// / numComponents. Example: 768 bytes with 3 components gives 256 entries.
			IndexColorModel icm = new IndexColorModel(8, pal.length / attribs.imageData.numComponents, pal, 0, false);
			img = new BufferedImage(icm, raster, false, null);
			        
    	} catch (Exception e) { }
    	return img;
    }	
    
    /** 
     * Renders the image never attaching alpha mask.
     *  
     * @return the rendered image.
     */
    private BufferedImage decodeJpegBuffered()
        throws IOException {
    	BufferedImage 		g		= null;
    	// Two separate copies of the data are opened. The codec decoder reads its own copy, which
    	// leaves bin unread for a possible ImageIO retry.
    	InputStream bin = openJpegStream();
    	
    	if (bin != null) {
    	      JPEGImageDecoder decoder = createDecoder();
    	      g = decoder.decodeAsBufferedImage();
    	       
    	      JPEGDecodeParam param = decoder.getJPEGDecodeParam();
    	      if (param.getMarker(JPEGDecodeParam.APP14_MARKER)) {
    	    	  // Stores the APP14 transform flag in attribs, overwriting any earlier value that
    	    	  // later reads of colorTransform would otherwise see.
    	    	  attribs.colorTransform = param.getMarkerData(JPEGDecodeParam.APP14_MARKER)[0][11];
    	      
    	    	  // The codec output is replaced only for color ID 3 with a zero flag; any other
    	    	  // case keeps it.
    	    	  if (param.getEncodedColorID() == 3 && attribs.colorTransform == 0) {
    	    		  // use ImageIO when the APP14 marker says the data is not transformed
    	    		  g = ImageIO.read(bin);	
    	    	  }
    	      }
    	}
    		
        return g;
    }	
    
    /** 
     * Renders the image with ImageIO. Does not do alpha mask.
     *  
     * @return the rendered image.
     */
    private BufferedImage decodeWithImageIO()
    	throws IOException {
    	
    	// Returns null when there is no data. ImageIO.read also returns null when no installed
    	// reader recognizes the bytes.
    	BufferedImage g = null;
    	InputStream bin = openJpegStream();
    	
    	if (bin != null) {
    		g = ImageIO.read(bin);
    	}
    	
    	return g;
    }
    
    /** 
     * Renders a YCCK encoded image; other images are converted from YCbCr.
     *  
     * @return the rendered image.
     */
    private BufferedImage decodeYcckImage()
            throws IOException {
    	BufferedImage g = null;
    	JPEGImageDecoder decoder = createDecoder();
        WritableRaster rasterOut = (WritableRaster) decoder.decodeAsRaster();
    	
    	
        // The per-pixel path runs only for YCCK-encoded data with an APP14 marker whose transform
        // flag is non-zero. Anything else goes to the single-argument convertYcbcrWithMask.
        if ((decoder.getJPEGDecodeParam().getEncodedColorID() == JPEGDecodeParam.COLOR_ID_YCCK) && (decoder.getJPEGDecodeParam().getMarker(JPEGDecodeParam.APP14_MARKER)) && (decoder.getJPEGDecodeParam().getMarkerData(JPEGDecodeParam.APP14_MARKER)[0][11]!=0)) {
            
        	int wi = attribs.width;
            int hi = attribs.height;               
            
            BufferedImage frame = new BufferedImage(wi, hi, BufferedImage.TYPE_3BYTE_BGR);
            
            // Holds the last pixel's components. Y and K are unsigned, so they can never equal -1,
            // and the first pixel is always computed. A run of identical pixels reuses oRGB.
            int lY = -1, lCb = -1, lCr = -1, lK = -1;
            byte[] oRGB = {0, 0, 0};
            int[] oRGBInt = null;
            byte data[] = new byte[rasterOut.getNumDataElements()];
            for (int y = 0; y < attribs.height; y += 1) {
                for (int x = 0; x < attribs.width; x += 1) {
                    rasterOut.getDataElements(x, y, data);
                    int Y = data[0] & 0xFF;
                    // Cb and Cr are centered on zero by subtracting 128.
                    int Cb = (data[1] & 0xFF) - 128;
                    int Cr = (data[2] & 0xFF) - 128;
                    int K = data[3] & 0xFF;

                    if(lY != Y || lCb != Cb || lCr != Cr || lK != K) {
                    	lY = Y; lCb = Cb; lCr = Cr; lK = K;
                    	// Y is scaled by 65536 to match the 16.16 factors, and each sum is shifted
                    	// back. Example: Y = 128, Cb = 0, Cr = 10 gives (8388608 + 918810 + 32767)
                    	// >> 16 = 142, so RValue = 255 - 142 = 113.
                    	Y <<= 16;
                        float RValue = 255 - ((Y + crToRed * Cr + rounding) >> 16); 
                        float GValue = 255 - ((Y + cbToGreen * Cb + crToGreen * Cr + rounding) >> 16);
                        float BValue = 255 - ((Y + cbToBlue * Cb + rounding) >> 16); 
                        // Each channel is inverted against 255 and scaled to 0..1. The three
                        // values are then passed with K / 255 to the float overload of
                        // convertYcckToRgb, and its first three results become the pixel bytes.
                        oRGBInt = convertYcckToRgb(RValue/255f, GValue/255f, BValue/255f, K/255f);

                        oRGB[0] = (byte)oRGBInt[0];
                        oRGB[1] = (byte)oRGBInt[1];
                        oRGB[2] = (byte)oRGBInt[2];
                    }
                    // Written for every pixel, reusing the previous color when the components did
                    // not change.
                    frame.getRaster().setDataElements(x, y, oRGB);
                }
            }
            g = frame;
        }
        else
        	g = convertYcbcrWithMask(rasterOut);
        
        return g;         		
    }


    /** 
     * Constructs image with alpha channel from raster data.
     *  
     * @param raster data of the JPEG image.
     * @return image with alpha channel.
     */
    private BufferedImage convertYcbcrWithAlpha(WritableRaster raster) {
        BufferedImage image = new BufferedImage(attribs.width, attribs.height, BufferedImage.TYPE_4BYTE_ABGR);

        byte data[] = new byte[raster.getNumDataElements()];
        byte rgb[] = new byte[4];
        // lCr starts at -1, which no unsigned Cr can equal, so the first pixel is always
        // converted.
        int lY = 0, lCb = 0, lCr = -1, lYcckR = -1, lYcckG = -1;
        
        for (int y = 0; y < attribs.height; y += 1) {
            for (int x = 0; x < attribs.width; x += 1) {
                raster.getDataElements(x, y, data);
                int Y = data[0] & 0xFF, Cb = data[1] & 0xFF, Cr = data[2] & 0xFF;
                
                if (Y != lY || Cb != lCb || Cr != lCr) {
                    lY = Y; lCb = Cb; lCr = Cr;
                    double R, G, B;
                    // Each channel is clamped to 0..255 and rounded by adding 0.5 before the cast.
                    // Example: Y = 100, Cb = 128, Cr = 200 gives R = 100 + 1.402 × 72 ≈ 200.94,
                    // stored as 201; G ≈ 48.58, stored as 49; B = 100.
                    R = (Y + 1.402 * (Cr - 128));
                    rgb[0] = (R < 0.0) ? (byte) 0 : (R > 255.0) ? (byte) 0xFF : (byte) (R + 0.5);
                    G = (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
                    rgb[1] = (G < 0.0) ? (byte) 0 : (G > 255.0) ? (byte) 0xFF : (byte) (G + 0.5);
                    B = (Y + 1.772 * (Cb - 128));
                    rgb[2] = (B < 0.0) ? (byte) 0 : (B > 255.0) ? (byte) 0xFF : (byte) (B + 0.5);
                }
                
                // rgb[3] stays 0, so each pixel is fully transparent until the mask is written.
                image.getRaster().setDataElements(x, y, rgb);
            }
        }
        
        attribs.softMask.samples.position(0);
        byte[] alphaMask = new byte[attribs.softMask.samples.limit()];
        attribs.softMask.samples.get(alphaMask, 0, alphaMask.length);
        // The mask overwrites alpha only over a softMask.width × softMask.height region at the
        // origin, at one byte per pixel. Pixels outside that region keep alpha 0.
        image.getAlphaRaster().setDataElements(0, 0, attribs.softMask.width, attribs.softMask.height, alphaMask);
        
        return image;
    }

    /** 
     * Converts the image from YCbCr to RGB.
     *  
     * @param raster data of the JPEG image.
     * @return image in RGB color space.
     */
    private BufferedImage convertYcbcrToRgb(WritableRaster raster) {
        BufferedImage image = new BufferedImage(attribs.width, attribs.height, BufferedImage.TYPE_3BYTE_BGR);

        byte data[] = new byte[raster.getNumDataElements()];
        byte[] rgb = {0, 0, 0};
        // The -1 seeds ensure that the first pixel is converted.
        int lY = -1, lCb = -1, lCr = -1;

        for (int y = 0; y < attribs.height; y ++) {
            for (int x = 0; x < attribs.width; x ++) {
                raster.getDataElements(x, y, data);
                int Y = data[0] & 0xFF, Cb = data[1] & 0xFF, Cr = data[2] & 0xFF;

                if (Y != lY || Cb != lCb || Cr != lCr) {
                    lY = Y; lCb = Cb; lCr = Cr;
                    double R, G, B;
                    // Values outside 0..255 are clamped before the cast. Example: Y = 250, Cr =
                    // 255 gives R ≈ 428.05, stored as 0xFF.
                    R = (Y + 1.402 * (Cr -128));
                    rgb[0] = (R < 0.0) ? (byte) 0 : (R > 255.0) ? (byte) 0xFF : (byte) (R + 0.5);
                    G = (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
                    rgb[1] = (G < 0.0) ? (byte) 0 : (G > 255.0) ? (byte) 0xFF : (byte) (G + 0.5);
                    B = (Y + 1.772 * (Cb - 128));
                    rgb[2] = (B < 0.0) ? (byte) 0 : (B > 255.0) ? (byte) 0xFF : (byte) (B + 0.5);
                }

                image.getRaster().setDataElements(x, y, rgb);
            }
        }
        
        return image;
    }

    /** 
     * Converts the image from YCbCr and takes account of the mask.
     *  
     * @param raster data of the JPEG image.
     * @return image in RGB color space.
     */
    private BufferedImage convertYcbcrWithMask(WritableRaster raster, boolean rgb24) {
        // Same conversion as convertYcbcrWithAlpha, into a four-byte ABGR image. The soft mask
        // must be present, because its samples are read on every call.
        BufferedImage image = new BufferedImage(attribs.width, attribs.height, BufferedImage.TYPE_4BYTE_ABGR);
        byte data[] = new byte[raster.getNumDataElements()];
        byte rgb[] = new byte[4];
        // lCr = -1 cannot match an unsigned Cr, so the first pixel is always converted.
        int lY = 0, lCb = 0, lCr = -1,lYcckR=-1, lYcckG=-1;
        
               
        
        for (int y = 0; y < attribs.height; y += 1) {
            for (int x = 0; x < attribs.width; x += 1) {
                raster.getDataElements(x, y, data);
                int Y = data[0] & 0xFF, Cb = data[1] & 0xFF, Cr = data[2] & 0xFF;
                
                if (Y != lY || Cb != lCb || Cr != lCr) {
                    lY = Y; lCb = Cb; lCr = Cr;
                    double R, G, B;
                    R = (Y + 1.402 * (Cr - 128));
                    rgb[0] = (R < 0.0) ? (byte) 0 : (R > 255.0) ? (byte) 0xFF : (byte) (R + 0.5);
                    G = (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
                    rgb[1] = (G < 0.0) ? (byte) 0 : (G > 255.0) ? (byte) 0xFF : (byte) (G + 0.5);
                    B = (Y + 1.772 * (Cb - 128));
                    rgb[2] = (B < 0.0) ? (byte) 0 : (B > 255.0) ? (byte) 0xFF : (byte) (B + 0.5);
                  }
                image.getRaster().setDataElements(x, y, rgb);
            }
        }
        
        byte imageAlpha[] = null;
        attribs.softMask.samples.position(0);
        imageAlpha= new byte[attribs.softMask.samples.limit()];
       	attribs.softMask.samples.get(imageAlpha, 0, imageAlpha.length);
        // Alpha comes from the soft mask over the mask's own width and height at the origin.
        // Pixels it does not cover keep the 0 alpha written with each color.
        image.getAlphaRaster().setDataElements(0, 0, attribs.softMask.width, attribs.softMask.height, imageAlpha);
      
        return image;
    }
    

    /** 
     * Converts the image from YCCK to RGB.
     *  
     * @param raster data of the JPEG image.
     * @return image in RGB color space.
     */
    private BufferedImage convertYcckToRgb(WritableRaster raster, int wi, int hi) {
        // Same fixed-point YCCK conversion as in decodeYcckImage. The frame is sized wi × hi, but
        // the loops cover attribs.width × attribs.height, so wi and hi must be at least those
        // values for every write to fit.
        BufferedImage frame = new BufferedImage(wi, hi, BufferedImage.TYPE_3BYTE_BGR);
        
        int lY = -1, lCb = -1, lCr = -1, lK = -1;
        byte[] oRGB = {0, 0, 0};
        int[] oRGBInt = null;
        
        byte data[] = new byte[raster.getNumDataElements()];
        for (int y = 0; y < attribs.height; y += 1) {
            for (int x = 0; x < attribs.width; x += 1) {
                raster.getDataElements(x, y, data);
                int Y = data[0] & 0xFF;
                int Cb = (data[1] & 0xFF) - 128;
                int Cr = (data[2] & 0xFF) - 128;
                int K = data[3] & 0xFF;
            
                // Recomputes the color only when a component differs from the previous pixel's.
                // Otherwise oRGB is written again unchanged.
                if (lY != Y || lCb != Cb || lCr != Cr || lK != K ) {
                    lY = Y; lCb = Cb; lCr = Cr; lK = K;
                    Y <<= 16;

                    float RValue = 255 - ((Y + crToRed * Cr + rounding) >> 16); 
                    float GValue = 255 - ((Y + cbToGreen * Cb + crToGreen * Cr + rounding) >> 16);
                    float BValue = 255 - ((Y + cbToBlue * Cb + rounding) >> 16);  
                    oRGBInt = convertYcckToRgb(RValue/255f, GValue/255f, BValue/255f, K/255f);
                    oRGB[0] = (byte)oRGBInt[0];
                    oRGB[1] = (byte)oRGBInt[1];
                    oRGB[2] = (byte)oRGBInt[2];
                }
            
            frame.getRaster().setDataElements(x, y, oRGB);
            }
        }                   
        return frame;
    }
}
