/*
 * Decodes an image stream's bytes with ImageIO, turns CMYK or other flagged colour data into RGB,
 * then applies a soft mask and a per-pixel mask. constructImage is the entry point: it runs the
 * base setup, then decodeImage copies the stream buffer, reads it, picks a conversion from
 * context.colorSpace, redraws the result as TYPE_INT_ARGB and finally passes it to getMaskedImage
 * when context.mask is set. convertRaster caches the last CMYK value, so runs of equal pixels are
 * converted once. Exceptions that reach constructImage are reported to context.baseDevice, and
 * null is returned.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

class CmykImageDecoder extends ImageBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param rgbImage
	 * @return the alpha applied image
	 */
	public BufferedImage getMaskedImage(BufferedImage rgbImage){
		
		BufferedImage maskImage = context.mask.function.constructImage();
		BufferedImage maskedImage = new BufferedImage( maskImage.getWidth(),maskImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = maskedImage.createGraphics();
		g2d.drawImage(rgbImage,0,0,maskImage.getWidth(),maskImage.getHeight(),null);
		g2d.dispose();

		DataBuffer db = maskedImage.getRaster().getDataBuffer();
		DataBuffer maskdb = maskImage.getRaster().getDataBuffer();
		if(db instanceof DataBufferInt){
			int[] data = ((DataBufferInt)db).getData();
			if(maskdb instanceof DataBufferByte){
				byte[] maskData = ((DataBufferByte)maskdb).getData();
				Color c = null;
				for(int index = 0; index < data.length; index++){
					int val = data[index];
					// A zero byte gives Color(0,0,0,0).getRGB() == 0, which becomes 0x00FFFFFF,
					// and OR-ing any RGB into that stays 0x00FFFFFF: transparent white. A non-zero
					// byte gives 0xFF000000, so 0x00336699 becomes 0xFF336699, the same colour
					// fully opaque.
					if(maskData[index] == 0)
						c = new Color(0,0,0,0);
					else
						c = new Color(0,0,0,255);
				
					int newValue = c.getRGB();
					if(newValue == 0)
						newValue = 16777215;
						
					newValue = newValue | (val & 16777215);
					data[index] = newValue;
					}
			}
		}
		
		return maskedImage;
	}

    // weights the RGB colours of the sixteen corners of the CMYK cube by the given components
    private byte[] cmykToRgbBytes(float c, float m, float y, float k)
    { 
            float c1 = 1- c;
            float m1= 1 - m;
            float y1 =1 - y;
            float k1 =1 - k;
            
            float t1 = (c1) * (m1) * (y1) * k1;
            float r = t1, g = t1, b = t1;

            float t2 = (c1)  * (m1) * (y1) * k;
            r+= t2 * 0.1373f;
            g+= t2 * 0.1216f;
            b+= t2 * 0.1255f;
            
            float t3 = (c1)  * (m1) * (y) * k1;
            r += t3; 
            g += t3 * 0.949f;
            
            float t4 = (c1)  * (m1) * (y) * k;
            r+= t4 * 0.1098f;
            g+= t4 * 0.102f;
            
            float t5 = (c1)  * (m) * (y1) * k1;
            r+= t5 * 0.9255f;
            b+= t5 * 0.549f;
            
            float t6 = (c1)  * (m) * (y1) * k;
            r+= t6 * 0.1412f;

            float t7 = (c1)  * (m) * (y) * k1;
            r+= t7 * 0.9294f;
            g+= t7 * 0.1098f;
            b+= t7 * 0.1412f;

            float t8 = (c1)  * (m) * (y) * k;
            r+= t8 * 0.1333f;
            
            float t9 = (c) * (m1) * (y1) * k1;
            g+= t9 * 0.6784f;
            b+= t9 * 0.9373f;
            
            float t10 = (c) * (m1) * (y1) * k;
            g+= t10 * 0.0588f;
            b+= t10 * 0.1412f;
            
            float t11 = (c) * (m1) * (y) * k1;
            g+= t11 * 0.651f;
            b+= t11 * 0.3137f;
            
            float t12 = (c) * (m1) * (y) * k;
            g+= t12 * 0.0745f;
            
            float t13 = (c) * (m) * (y1) * k1;
            r+= t13 * 0.1804f;
            g+= t13 * 0.1922f;
            b+= t13 * 0.5725f;
            
            float t14 = (c) * (m) * (y1) * k;
            b+= t14 * 0.0078f;
            
            float t15 = (c) * (m) * (y) * k1;
            r+= t15 * 0.2118f;
            g+= t15 * 0.2119f;
            b+= t15 * 0.2235f;

            // With inputs in 0..1 each channel stays in 0..1, so the cast gives 0..255 as an
            // unsigned bit pattern; values above 127 are stored as negative bytes.
            byte[] aa = new byte[]{(byte)(r* 255.0f),(byte)(g* 255.0f),(byte)(b* 255.0f)};
            return aa;   



    }

    /**
     * Writes straight into the raster of a new TYPE_INT_RGB image of the input's size; the
     * raster's band count must match the profile's component count for the op to accept it.
     */
    public BufferedImage convertCmykToRgb(Raster cmykRaster,ICC_Profile profile)throws IOException {
      
        ColorSpace cs0 = new ICC_ColorSpace(profile);

        BufferedImage image = new BufferedImage(cmykRaster.getWidth(),cmykRaster.getHeight(),BufferedImage.TYPE_INT_RGB);
        
      //First create an RGB Raster to store this information
        WritableRaster rgbRaster = image.getRaster();
        ColorSpace cs1 = image.getColorModel().getColorSpace();
        ColorConvertOp op = new ColorConvertOp(cs0, cs1, null);
        op.filter(cmykRaster,rgbRaster);
        return image;
    }

    /**
     * Protected, so a subclass can swap the conversion; here it uses the cached lookup in
     * convertRaster.
     */
    protected BufferedImage convertCMYK2RGB(WritableRaster raster){
         return convertRaster(raster);
    }
    private BufferedImage decodeImage() throws IOException{
        
        BufferedImage sourceImage = null;
        if (this.imageStream.streamBuffer != null) {
            byte[] arr = null;
            ByteArrayInputStream iis1 = null;
            // Rewinding makes the copy cover bytes 0 to limit wherever an earlier read left the
            // position.
            this.imageStream.streamBuffer.position(0); //reset the pointer
            arr = new byte[this.imageStream.streamBuffer.limit()];
            this.imageStream.streamBuffer.get(arr, 0, this.imageStream.streamBuffer.limit());

            iis1 = new ByteArrayInputStream(arr);

            ImageInputStream iis = ImageIO.createImageInputStream(iis1);
            // Only the first reader found is tried; if none matches, sourceImage stays null and a
            // blank transparent image of context.width by context.height is used below.
            Iterator i = ImageIO.getImageReaders(iis);
            if (i != null && i.hasNext()) {
                ImageReader reader = (ImageReader) i.next();

                reader.setInput(iis, true, true);
                try {
                    sourceImage = reader.read(0);

                }
                catch (RuntimeException pdfE) {

                } finally {
                    iis1.close();
                    iis.close();
                }

                if(context.colorSpace != null){
                  int type = context.colorSpace.type;


                  // When the type is not 3, the colour space must be an ExtendedColorSpace for
                  // this cast to succeed.
                  if(type == 3 || ((ExtendedColorSpace)context.colorSpace).subType == 22){
                        sourceImage = convertCMYK2RGB(sourceImage.getRaster());
                  }


                  else if (type == 23 && ((ExtendedColorSpace)context.colorSpace).subType == 21) {
                            // The alternate bytes are read as packed R, G, B triples in row order,
                            // so they need width*height*3 bytes; for width 2, pixel (1,0) takes
                            // data[3..5] and pixel (0,1) takes data[6..8].
                            DataBufferByte dbb = (DataBufferByte)((WritableRaster)sourceImage.getRaster()).getDataBuffer();
                            byte[] data = dbb.getData();
                            data = context.colorSpace.getAltImageBytes(data);
                            sourceImage = new BufferedImage(this.context.width, this.context.height, BufferedImage.TYPE_3BYTE_BGR);
                            int k = 0;
                            for (int m = 0; m < this.context.height; m++) {
                                for (int j = 0; j < this.context.width; j++) {
                                    int r = (data[k] & 0xFF);
                                    int g = (data[k + 1] & 0xFF);
                                    int b = (data[k + 2] & 0xFF);
                                    int pixel[] = { r, g, b };
                                     sourceImage.getRaster().setPixel(j, m, pixel);
                                    k = k + 3;
                                }
                            }
                    }

                }

                // A grey image is first drawn into a three-byte BGR copy, so getSoftMaskedImage
                // always receives three-channel data.
                if(this.context.softMask != null){
                    if(sourceImage.getType() == BufferedImage.TYPE_BYTE_GRAY){
                    	BufferedImage newImage = new BufferedImage(sourceImage.getWidth(),sourceImage.getHeight(),BufferedImage.TYPE_3BYTE_BGR);
                    	 Graphics2D g2 = newImage.createGraphics();
                    	 g2.drawImage(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(),null);
                    	 g2.dispose();
                    	 sourceImage = getSoftMaskedImage(newImage);
                    }else
                    	sourceImage = getSoftMaskedImage(sourceImage);
                    
                }
            }
        }

            if (sourceImage == null) {
                sourceImage = new BufferedImage(context.width, context.height, BufferedImage.TYPE_INT_ARGB);
            }
            // Every path, including the blank fallback, ends as TYPE_INT_ARGB at its own size
            // before any mask is applied.
            BufferedImage argbImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
    		Graphics gr = argbImage.getGraphics();
    		gr.drawImage(sourceImage, 0, 0,null);
    	    gr.dispose();
    	    sourceImage = argbImage;
    		if(this.context.mask != null)
    			sourceImage = getMaskedImage(sourceImage);
        
        return sourceImage;
    }
    CmykImageDecoder(ImageContext imContext) {
        super(imContext);
    }
    
    private BufferedImage loadImage() throws IOException, PdfException {
        return decodeImage();
    }
    
    /**
     * The base setup runs before decoding; with keepStream false the stream reference is dropped
     * after a successful decode.
     */
    public BufferedImage constructImage() {
        BufferedImage sourceImage = null;
        try{
             super.constructImage();
             sourceImage = loadImage();
            if (!this.context.keepStream)
                this.imageStream = null;
        }catch(Exception e){
        	context.baseDevice.sendRenderError(e);
        }
        return sourceImage;
    }
    
    /**
     * getDataElements fills four bytes per pixel, so the raster needs a byte transfer type and
     * four bands; the output size comes from context.width and context.height, not from the
     * raster.
     */
    private BufferedImage convertRaster(WritableRaster cmykRaster){
        
        // Starting at -1 forces a conversion on the first pixel, since every component is a byte
        // over 255 and lies in 0..1.
        float lastC = -1, lastM = -1, lastY = -1, lastK = -1;
        byte[] cmykBytes = new byte[4];
        BufferedImage image = new BufferedImage(context.width, context.height, BufferedImage.TYPE_3BYTE_BGR);
        byte[] rgbBytes = new byte[3];
        
        for(int row = 0; row < context.height; row++){
           for(int col = 0; col <context.width; col++){
               cmykRaster.getDataElements(col,row ,cmykBytes);
               
               float c = (cmykBytes[0]&0xff)/255.0f;
               float m = (cmykBytes[1]&0xff)/255.0f;
               float y = (cmykBytes[2]& 0xff)/ 255.0f;
               float k = (cmykBytes[3]&0xff)/255.0f;


               // the conversion is only repeated when the colour changes
               if(c!=lastC || m!=lastM|| y!=lastY || k!=lastK){
                        lastC = c;
                        lastM = m;
                        lastY = y;
                        lastK = k;
                        rgbBytes = cmykToRgbBytes(c, m, y, k);
               }
               // rgbBytes keeps the last colour between pixels: a 100-pixel white run calls
               // cmykToRgbBytes once and writes the same three bytes 100 times.
               image.getRaster().setDataElements(col, row, rgbBytes);
           }
        }    
        return image;
    }
}
