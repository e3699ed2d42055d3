package com.brinemex.pdfone;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * This class stores the stream data of an image, along with information
 * like the decode array, if a decode operation needs to be performed.
 *
 * This is also used to handle some different image formats like
 * JBIG2.
 *
 */
class PdfImageData implements Serializable {
    ByteBuffer data;
    int width;
    int height;
    int bitsPerComponent;
    /**
     * This holds the array that is used for a linear mapping of the
     * sample values of the image.
     */
    float[] decodeArray;
    
    /**
     * serailVersionUID to support object serialization of this class
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * This used for decoding the image with help of the Content Renderer
     * which helps in creating the ImageContext.
     * @param streamValue
     * @param renderTo
     */
    PdfImageData(PdfObject streamValue, PdfContentRenderer renderTo) 
        throws PdfException, IOException{
        if (streamValue == null || !(streamValue instanceof PdfStream)) {
            return;
        }
        
        PdfStream image = (PdfStream) streamValue;
        
        width = ((PdfNumber) image.streamDict
                .getValue(new PdfName("Width")))
                .getInt();
        height = ((PdfNumber) image.streamDict
                .getValue(new PdfName("Height")))
                .getInt();
        bitsPerComponent = ((PdfNumber) image.streamDict
                .getValue(new PdfName("BitsPerComponent")))
                .getInt();             
        
        PdfArray decodeA;
        if ( (decodeA = (PdfArray) image.streamDict
                .getValue(new PdfName(PdfTable.decode("")))) != null) {
            decodeArray = new float[decodeA.getList().size()];
            for (int dCount = 0; dCount < decodeA.getList().size(); dCount++) {
                decodeArray[dCount] = (float) ((PdfNumber) decodeA
                        .getList().get(dCount)).getVal();
            }
        } else {
            decodeArray = null;
        }
        
        if (image.streamDict.getValue(new PdfName("Filter")) == null) {
            if(decodeArray != null) {
                // need to perform decode operation on the stream array
                byte[] sData = new byte[image.streamBuffer.limit()];
                image.streamBuffer.get(sData, 0, sData.length);
                applyDecode(sData);
                return;
            } else {
                data = image.streamBuffer;
                return;
            }
        } else {
            PdfObject filter = image.streamDict.getValue(new PdfName("Filter"));
            if (filter != null ) {
                int[] imageFilterTypes = renderTo.getDecompFilterType(filter);
                // JPEG filter
                if(imageFilterTypes[imageFilterTypes.length-1] == 6 ) { // JPEG 
                    renderTo.decompByFilters(imageFilterTypes, image);
                    ByteBuffer buf = image.streamBuffer; 
                    byte[] b = new byte[buf.limit()];
                    buf.get(b, 0, b.length);
                    ByteArrayInputStream bas = new ByteArrayInputStream(b);
                    JPEGImageDecoder dc = JPEGCodec.createJPEGDecoder(bas);
                    Raster raster = dc.decodeAsRaster();
                    DataBufferByte dbf = (DataBufferByte) raster.getDataBuffer();
                    byte [] data = dbf.getData(0);
                    if(decodeArray!=null) {
                    	applyDecode(data);
                    }
                    this.data = ByteBuffer.wrap(data,0,data.length);
                    	
                    return;
                } 
                // JBIG2 Filter
                renderTo.decompByFilters(imageFilterTypes, image);
                if(imageFilterTypes[imageFilterTypes.length-1] == 9) {
                    ImageContext ic = new ImageContext(streamValue, false, renderTo);
                    streamReader = new Jbig2Image(ic);
                    return;
                } 
                // Filters other than JBIG2 and JPEG
                byte[] sData = new byte[image.streamBuffer.limit()];
                image.streamBuffer.get(sData, 0, sData.length);
                if(decodeArray!=null)applyDecode(sData);
                this.data = ByteBuffer.wrap(sData,0,sData.length);
                return;
           }
        }
    
    }
    /**
     * This applies the decode mapping on the array of data if 
     * required.
     * @param dataArray array of data
     */
    private void applyDecode(byte[] dataArray) {
        if (decodeArray == null)
            return;
        int maxValue = (int) (Math.pow(2, bitsPerComponent) - 1);
        int min = (int) decodeArray[0] / maxValue;
        int max = (int) decodeArray[1] / maxValue;

        if (min == 0 && max == 1) {
            // no need to decode
            return;
        }
        
        int i = 0;
        // samples of fewer than 8 bits lie several to a byte, each is mapped on its own
        int sampleBits = Math.min(bitsPerComponent, 8);
        int sampleMask = (1 << sampleBits) - 1;
        
        for (int dCount = 0; dCount < dataArray.length; dCount++) {
            int value = dataArray[dCount] & 0xFF;
            int decodeVal = 0;
            for (int shift = 8 - sampleBits; shift >= 0; shift -= sampleBits) {
                int sample = (value >> shift) & sampleMask;
                decodeVal |= (Math.round((decodeArray[0] + (sample) * 
                            (decodeArray[1]-decodeArray[0])/maxValue)*maxValue) & sampleMask) << shift;
            }
            
            dataArray[i++] = (byte) decodeVal;
        }
        data = ByteBuffer.wrap(dataArray,0,dataArray.length);
    }
    
    ImageBase streamReader;
}
