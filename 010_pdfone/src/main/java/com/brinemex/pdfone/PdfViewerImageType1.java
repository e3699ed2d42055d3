/*
 * Turns the raw stream bytes of a PDF image element into a java.awt BufferedImage held in the
 * inherited image field. decode runs the superclass step first; when the element is then marked
 * decodable, dispatchDecode picks one decoder from the colour-space type (or its base type for
 * type 24) and bitsPerComponent. Each decoder rewinds the shared stream buffer to position 0
 * before reading, so the order of earlier reads does not matter. Combinations the switch does not
 * match leave image untouched. Afterwards the stream reference is dropped unless keepStream is
 * set.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Decodes image elements from a PDF document 
 */
class PdfViewerImageType1 extends PdfViewerImage {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an image decoder for the given image attributes.
     */
    PdfViewerImageType1(PdfViewerImageAttributues pdfViewerImageAttributues) {
        super (pdfViewerImageAttributues);
    }

    /**
     * Decodes the stream data into the image according to the color space
     * and the number of bits per component.
     */
    final void decode() throws PdfException, IOException {
        // decodable is tested only after the superclass step, so that step decides whether any
        // decoder below runs.
        super.decode();
        if(this.decodable){
            dispatchDecode();

            // the stream is released unless it has to be kept
            if(!keepStream){
                // Every decoder reads this.stream.streamBuffer, so once the reference is cleared,
                // decoding again from this stream needs keepStream to have been set.
                this.stream = null;
            }
        }
    }

    private void dispatchDecode() {
        // Without a colour space no decoder is chosen and image keeps whatever value it had.
        if(this.colorspace==null)
            return;
        int i = this.colorspace.type;
        int baseType = this.colorspace.baseType;
        switch(i){
        case 1:
        case 16:
            // Only 8-bit samples (one gray byte per pixel) and 1-bit samples (packed bitmap) are
            // handled here; other depths return without an image.
            if(this.bitsPerComponent==8){
                decodeGray8();
                return;
            } else if(this.bitsPerComponent==1){
                decodeBitmap1();
                return;
            }
            
            return;
        case 2 :
        case 17 : 
            // 8-bit samples go through the mask-aware RGB decoder and 4-bit samples through the
            // nibble unpacker; other depths produce nothing.
            if(this.bitsPerComponent==8){
                decodeWithMask();
                return;
            } else if(this.bitsPerComponent==4){
                decode4BitImage();
                return;
            }
            
            return;
        case 3 :
            // Only 8-bit data takes the buffered conversion; any other depth falls through to the
            // toBufferedImage path shared with types 4 and 5.
            if(this.bitsPerComponent==8){
                decodeBuffered();
                return;
            }
            // falls through
        case 4 :
        case 5 :
            image=toBufferedImage();
            
            return;
        case 6 :
            decodeIndexedRgba();
            
            return;
        case 24:
            // Type 24 is resolved through its base type, which maps onto the same decoders as the
            // top-level cases; the 8/21 and 9/22 branches do not check bitsPerComponent.
            switch(baseType){
            case 7 :
            case 20:
                if(this.bitsPerComponent==8){
                    decodeGray8();
                    return;
                } else if(this.bitsPerComponent==1){
                    decodeBitmap1();
                    return;
                }
                
                return;

            case 8 :
            case 21 : 
                decodeWithMask();
                
                return;
                
            case 9 :
            case 22 : 
                decodeBuffered();
                
                return;
                
            default : 
                return;

            }
        default:
            return;
        }
    }

    /**
     * Reads 3 colour bytes per pixel and picks one of four paths: soft-mask alpha, stencil-mask
     * image, stencil colour ranges, or no mask. A soft mask takes precedence over a stencil mask
     * when both are set.
     */
    private void decodeWithMask() {
        int x = 0;
        int y =0;
        ByteBuffer data = this.stream.streamBuffer;
        data.position(0);
        boolean localSMask = false;
        boolean localMask = false;
        if(this.softMask!=null){//SMask
            localSMask = true;
        }
        else if(this.stencilMask!=null){//Mask
            localMask = true;
        }
        data.position(0);
        // The soft mask is read in step with the colour data, one alpha byte per pixel, so it must
        // supply width*height bytes.
        if(localSMask){  
            this.image=new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            WritableRaster raster=image.getRaster();
            byte[] colorData = new byte[4];
            try{
                softMask.data.position(0);
                for(y=0;y< height;y++){
                    for(x=0;x< width;x++){
                        data.get(colorData, 0, 3);
                        colorData[3] = softMask.data.get();               
                        raster.setDataElements(x, y, colorData);
                    }
                }
                return;
            } catch (BufferUnderflowException bex){
                // A bulk get that underflows transfers nothing, so 0 to 2 bytes remain; with limit
                // 10 and position 9 one byte lands in colorData[0], and the other slots keep the
                // previous pixel's values.
                data.get(colorData, 0, data.limit() - data.position());
                colorData[3] = softMask.data.get();
                raster.setDataElements(x, y, colorData);
                return;
            }
        } else if(localMask && stencilMask.image != null){
            try {
                // The mask image is decoded before any pixel is built; on failure the error goes
                // to the processor and this.image stays unassigned.
                stencilMask.image.decode();
            } catch (Exception e) {
                processor.sendRenderError(e);
                return;
            }
            byte[] dataWhite = new byte[4];
            this.image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            // With an indexed mask, sample 0 makes the pixel opaque (alpha -1, i.e. 0xFF) and any
            // other sample makes it fully transparent.
            if(stencilMask.image.image.getColorModel() instanceof IndexColorModel){
                byte[] val = new byte[1];
                try{
                    for(y=0;y< height;y++){
                        for(x=0;x< width;x++){

                            data.get(dataWhite, 0, 3);

                            stencilMask.image.image.getRaster().getDataElements(x, y, val);
                            if(val[0] == 0){
                                dataWhite[3] = -1;
                                image.getRaster().setDataElements(x, y, dataWhite);
                            } else {
                                dataWhite[3] = 0;
                                image.getRaster().setDataElements(x, y, dataWhite);                            
                            }
                        }
                    }
                } catch (BufferUnderflowException bex){
                    data.get(dataWhite, 0, data.limit() - data.position());
                    stencilMask.image.image.getRaster().getDataElements(x, y, val);
                    if(val[0] == 0){
                        dataWhite[3] = -1;
                        image.getRaster().setDataElements(x, y, dataWhite);
                    } else {
                        dataWhite[3] = 0;
                        image.getRaster().setDataElements(x, y, dataWhite);                            
                    }
                }
                // The decoded mask image is only needed for this pass and is released here.
                stencilMask.image.image=null;
                return;
            }
            try{
                for(y=0;y<height;y++){
                    for(x=0;x<width;x++){
                        int pixel;
                        data.get(dataWhite, 0, 3);

                        // Only the low byte of the mask's RGB (blue) is tested: 0xFFFFFFFF gives
                        // 255 and alpha 0, while any smaller blue value gives alpha 0xFF.
                        pixel = stencilMask.image.image.getRGB(x, y);
                        if((pixel & 0xff) !=255){
                            dataWhite[3] = -1;
                            image.getRaster().setDataElements(x, y, dataWhite);
                        } else {
                            dataWhite[3] = 0;
                            image.getRaster().setDataElements(x, y, dataWhite);                            
                        }
                    }
                }
            } catch (BufferUnderflowException bex){
                int pixel;
                // For the trailing partial pixel only the opaque case writes a value, so a
                // transparent leftover pixel keeps the image's initial zero.
                data.get(dataWhite, 0, data.limit() - data.position());
                pixel = stencilMask.image.image.getRGB(x, y);
                if((pixel & 0xff) !=255){
                    dataWhite[3] = -1;
                    image.getRaster().setDataElements(x, y, dataWhite);
                }                        
            }
            stencilMask.image.image=null;
            return;
        } else if(localMask && stencilMask.ranges!=null) {
            Color color;
            this.image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            byte[] colorData = new byte[4];
            try{
                // The row loop also stops once the stream is exhausted, leaving later rows at the
                // new image's zero (black) pixels.
                for(y=0;y< height && data.position()< data.limit();y++){
                    for(x=0;x< width;x++){
                        data.get(colorData, 0, 3);
                        if(((colorData[0] & 0xff) > stencilMask.ranges[0] && (colorData[0] & 0xff)<stencilMask.ranges[1])){
                            colorData[0]=-1;
                        }
                        if(((colorData[1] & 0xff)>stencilMask.ranges[2] &&(colorData[1] & 0xff)<stencilMask.ranges[3])){
                            colorData[1]=-1;      
                        }
                        if(((colorData[2] & 0xff)>stencilMask.ranges[4] && (colorData[2] & 0xff)<stencilMask.ranges[5])){
                            colorData[2]=-1;      
                        }
                        color=new Color(colorData[0] & 0xff, colorData[1] & 0xff, colorData[2] & 0xff);
                        color.getRGB();
                        image.getRaster().setDataElements(x, y, colorData);
                    }
                }
            } catch (BufferUnderflowException bex){
            
                data.get(colorData, 0, data.limit() - data.position());
                if(((colorData[0] & 0xff) > stencilMask.ranges[0] && (colorData[0] & 0xff)<stencilMask.ranges[1])){
                    colorData[0]=-1;
                }
                if(((colorData[1] & 0xff)>stencilMask.ranges[2] &&(colorData[1] & 0xff)<stencilMask.ranges[3])){
                    colorData[1]=-1;      
                }
                if(((colorData[2] & 0xff)>stencilMask.ranges[4] && (colorData[2] & 0xff)<stencilMask.ranges[5])){
                    colorData[2]=-1;      
                }
                color=new Color(colorData[0] & 0xff, colorData[1] & 0xff, colorData[2] & 0xff);
                int pixel = color.getRGB();
                if(pixel !=255){
                    image.getRaster().setDataElements(x, y, colorData);
                } else {
                    image.setRGB(x, y, color.getAlpha());
                }
            }
            return;
        }
        // Without a mask, expectedSize is 4 bytes per pixel (10x5 gives 200); a stream that large
        // is read as 4-byte pixels whose fourth byte is skipped and whose alpha is forced to 0xFF.
        int expectedSize=width*height<<2;
        WritableRaster raster;
        if(data.limit()>=expectedSize){
            image=new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            raster=image.getRaster();
            byte[] colorData = new byte[4];
            try{
                for(y=0;y< height;y++){
                    for(x=0;x< width;x++){
                        data.get(colorData, 0, 3);
                        data.get();
                        colorData[3] = -1;
                        raster.setDataElements(x, y, colorData);
                    }
                }
                return;
            } catch (BufferUnderflowException bex){
                data.get(colorData, 0, data.limit() - data.position());
                raster.setDataElements(x, y, colorData);
                return;
            }
        }
        // A shorter stream is read as packed 3-byte pixels, one whole row of width*3 bytes per
        // bulk get.
        image=new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        raster=image.getRaster();
        byte[] colorData = new byte[width*3];
        try{
            for(y=0;y< height;y++){
                data.get(colorData, 0, colorData.length);
                raster.setDataElements(0, y, width, 1, colorData);
            }
            return;
        } catch (BufferUnderflowException bex){
            // The last, incomplete row receives whatever bytes remain, starting at column 0 of row
            // y.
            data.get(colorData, 0, data.limit() - data.position());
            raster.setDataElements(0, y, colorData);
            return;
        }
    }

    /**
     * Each byte yields two 4-bit samples, high nibble first; three consecutive samples form one
     * pixel scaled by *255/15, so sample 8 becomes 136 and sample 15 becomes 255.
     */
    private void decode4BitImage() {
        int x = 0;
        int y = 0;
        ByteBuffer buffer = null;
        buffer = this.stream.streamBuffer;
        buffer.position(0);
        // split every byte into two 4-bit samples
        byte[] tempData =new byte[buffer.limit()<< 1];
        int i=0;
        for(y=0;y<buffer.limit();y++){
            int data = buffer.get(y)&0xff;
            tempData[i]=(byte)((data&0xf0)>>4);
            i++;
            tempData[i]=(byte)(data&0x0f);
            i++;
        }
        image =new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster raster=image.getRaster();
        i=0;
        int d[];
        // Runs while three samples remain; x and y advance in raster order and the loop ends once
        // y passes the last row.
        loop:for(y=0;i+3<=tempData.length;i=i+3){
            d = new int[3];
            d[0] = (tempData[i]&0xff)*255/15;
            d[1] = (tempData[i+1]&0xff)*255/15;
            d[2] = (tempData[i+2]&0xff)*255/15;
            if(x>=width){
                x=0;
                y++;
                if(y>=height){
                    break loop;
                }
            }
            raster.setPixel(x, y, d);
            x++;
            // With an odd width a row holds an odd number of samples (width 3 gives 9, i.e. 4.5
            // bytes), so one padding nibble is skipped to start the next row on a byte boundary.
            if(x>=width && (width&1)!=0){
                i++;
            }
        }
    }

    private void decodeBuffered() {
        ByteBuffer data = this.stream.streamBuffer;
        // Rewinds so the conversion starts at the first byte regardless of earlier reads on the
        // shared buffer.
        data.position(0);
        convertBuffer(data, width, height);
    }

    private void decodeGray8() {
        ByteBuffer tempBuffer = this.stream.streamBuffer;
        tempBuffer.position(0);
        // One byte per pixel; a shorter stream leaves the trailing pixels at zero (black), and a
        // longer one is cut at width*height bytes.
        byte[] data=new byte[width*height];
        tempBuffer.get(data, 0, Math.min(tempBuffer.limit(), data.length));
        image=new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        WritableRaster raster=image.getRaster();
        raster.setDataElements(0, 0, width, height, data);
        image.setData(raster);
    }

    /**
     * Unpacks 1-bit samples, most significant bit first, into one byte per pixel, and chooses a
     * two-entry palette from the interpolation flag and the decode array.
     */
    private void decodeBitmap1() {
        int x = 0;
        int y = 0;
        IndexColorModel icm = null;
        ByteBuffer data = this.stream.streamBuffer;
        data.position(0);
        // When interpolated, the palette pairs the matte colour (opaque) with white at alpha 0.
        if(this.isInterpolated){
            byte red = (byte)matteColor.getRed();
            byte green = (byte)matteColor.getGreen();
            byte blue = (byte)matteColor.getBlue();
            if(decodeArray!=null){
                for(x=0;x<decodeArray.length;x=2){
                    if(decodeArray[x]>decodeArray[x+1]){
                        // A first decode value greater than the second inverts the mapping: index
                        // 0 is transparent white, index 1 the opaque matte colour.
                        icm = new IndexColorModel(0x1, 2, new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, 0x0,red, green, blue, (byte) 0xff}, 0, true);
                    } else {
                        // Normal order: index 0 is the opaque matte colour and index 1 is
                        // transparent white.
                        icm = new IndexColorModel(0x1, 2, new byte[]{(byte) red, (byte) green, (byte) blue, (byte) 0xff,(byte) 0xff, (byte) 0xff, (byte) 0xff, 0x0}, 0, true);
                    }
                }
                
            } else {
                icm = new IndexColorModel(0x1, 2, new byte[]{(byte) red, (byte) green, (byte) blue, (byte) 0xff,(byte) 0xff, (byte) 0xff, (byte) 0xff, 0x0}, 0, true);
            }
        } else if(decodeArray!=null){
            for(x=0;x<decodeArray.length;x=2){
                if(decodeArray[x]>decodeArray[x+1]){
                    // Inverted decode range: index 0 is white and index 1 is black, with no alpha.
                    icm = new IndexColorModel(0x1, 2, new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff,0x0,0x0,0x0}, 0, false);
                } else {
                    // Normal decode range: index 0 is black and index 1 is white.
                    icm = new IndexColorModel(0x1, 2, new byte[]{0x0,0x0,0x0,(byte) 0xff, (byte) 0xff, (byte) 0xff}, 0, false);
                }
            }
        } else 
            icm = new IndexColorModel(0x1, 2, new byte[]{0x0,0x0,0x0,(byte) 0xff, (byte) 0xff, (byte) 0xff}, 0, false);
        x=0;
        y=0;    
        int offset = 0;
        // Holds one palette index (0 or 1) per pixel and becomes the raster's backing array
        // directly.
        byte[] data_new = new byte[width*height];
        byte[] temp = new byte[8]; 
        try{
            int d = 0;
            // unpack each byte into eight 1-bit samples, row by row
            for(y=0;y<height;y++){
                for(x=0;x<width;){
                    d=data.get()&0xff;
                    temp[0]=(byte)((d&0x80)>>7);
                    temp[1]=(byte)((d&0x40)>>6);
                    temp[2]=(byte)((d&0x20)>>5);
                    temp[3]=(byte)((d&0x10)>>4);
                    temp[4]=(byte)((d&0x08)>>3);
                    temp[5]=(byte)((d&0x04)>>2);
                    temp[6]=(byte)((d&0x02)>>1);
                    temp[7]=(byte)(d&0x01);
                
                    // At the row end only width-x bits are kept and the rest of the byte is
                    // dropped, so each row starts on a fresh byte; with width 10 the second byte
                    // contributes 2 bits.
                    if(x+8>=width){
                        System.arraycopy(temp, 0, data_new, offset, width-x);
                        offset+=width-x;
                        break;
                    } else {
                        System.arraycopy(temp, 0, data_new, offset, 8);
                        x+=8;
                        offset+=8;
                    }
                }
            }
        } catch (BufferUnderflowException bex){
            
        }
        
        // Pixels the loop never reached because the stream ran out stay at index 0; the raster has
        // one band, a pixel stride of 1 and a row stride of width.
        WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 1,width, new int[] {0}), new DataBufferByte(data_new, data_new.length),null);
        image=new BufferedImage(icm, raster, false, null);
        return ;
    }
}
