/*
 * Decodes the encoded bytes in source.streamBuffer into a BufferedImage, using the size, color
 * space, decode array and mask data in imageInfo. constructImage calls createImage, which picks
 * one reader from the color space code and color kind. Most readers copy the buffer from position
 * 0 to its limit, try ImageIO first, and fall back to decodeJbig2Image, which builds a decoder
 * through reflection. The CMYK readers read a raw raster, may invert or YCCK-convert its samples,
 * and pass it to inherited conversion helpers. constructImage then applies any mask from
 * imageInfo.maskInfo as alpha.
 */
package com.brinemex.pdfone;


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
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

class ImageDecoder extends PdfImageBase {

    /**
     * Starts at 1 in the constructor and is only ever changed, to COLOR_TYPE_YCCK, by
     * detectColorTransform, so once set it stays that way for later calls on the same instance.
     */
    private int colorTransform;
    private final static long UNIT = 1L;

    // cached parameter types for the reflective decoder calls
    static Class constructorParamClass;
    static Class inputParamClass;
    static Class factoryParamClass;

    public static final int COLOR_TYPE_CMYK = 2;
    public static final int COLOR_TYPE_YCCK =3;
    public static final int COLOR_TYPE_RGB = 1;

    /**
     * Builds an 8-bit indexed image whose pixel indices are readImage's data buffer, read as one
     * byte per pixel with a row stride of width. The palette is the whole alternate color-space
     * stream, and its entry count is the stream length divided by componentCount, so 768 bytes
     * with 3 components give 256 entries. Any exception is swallowed and null is returned.
     */
    private BufferedImage buildIndexedImage() throws IOException{

        BufferedImage img=null;
        try{
            ByteBuffer buf=imageInfo.colorSpace.altImageStream.streamBuffer;
            buf.position(0);
            BufferedImage srcImage=readImage();
            DataBuffer dataBuffer=srcImage.getData().getDataBuffer();


            WritableRaster imageRaster=Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE,imageInfo.width,imageInfo.height,1,imageInfo.width,new int[]{0}),dataBuffer,null);

            byte[] lutData=new byte[buf.limit()];
            buf.get(lutData);

            int noLutEntries=lutData.length/((ColorSpace2)imageInfo.colorSpace).componentCount;
            IndexColorModel lut=new IndexColorModel(8,noLutEntries,lutData,0,false);

            img=new BufferedImage(lut,imageRaster,false,null);

        }catch(Exception e){
        }
        return img;

    }

    /**
     * Copies the buffer from position 0 up to its limit into a new array, so each caller gets its
     * own stream and the buffer is left at its limit. Returns null when there is no buffer.
     */
    private InputStream getStreamInput(){
        InputStream in=null;
        if(source.streamBuffer!=null){
            ByteBuffer buf=source.streamBuffer;
            buf.position(0);
            byte tmp[]=new byte[buf.limit()];
            buf.get(tmp,0,buf.limit());
            in=new ByteArrayInputStream(tmp);
        }
        return in;
    }

    /**
     * Scans the stream from its start to the first marker segment. It sets colorTransform to
     * COLOR_TYPE_YCCK when that segment begins with the bytes Adobe and has 2 at offset 11, or
     * when it begins with Exif.
     */
    private void detectColorTransform() throws IOException{

        InputStream in=getStreamInput();
        // With an empty expected array no bytes are consumed, so the scan starts at the first
        // byte.
        expectBytes(in,new byte[]{},PdfSignatureInfo.i(""));

        byte nextByte=0,prevByte=0;
        int length=2;

        // Ends just after the first byte that is not 0xFF and follows a 0xFF byte; both bytes
        // start at 0, so the first byte read can never end the loop.
        do{
            prevByte=nextByte;
            nextByte=readByte(ArithmeticIntegerDecoder.i(""),in,PdfSignatureInfo.i(""));
        }while(!(((0xff&prevByte)==0xff) && ((0xff&nextByte)!=0xff)));

        byte bytesArr[]=readBytes(ArithmeticIntegerDecoder.i(""),length,in,PdfSignatureInfo.i(""));
        // The next two bytes are a big-endian length that counts themselves: 0x00 0x10 gives 16,
        // and 14 payload bytes are read next. A value below 2 is rejected.
        length=readShortByteOrder(ArithmeticIntegerDecoder.i(""),bytesArr,77);
        if(length<2){
            throw new IOException();
        }

        byte segmentData[]=readBytes(PdfSignatureInfo.i(""),length-2,in,ArithmeticIntegerDecoder.i(""));

        // The length test keeps the indexed reads in range; segments shorter than 12 bytes leave
        // colorTransform unchanged.
        if(segmentData.length>=12 && segmentData[0]=='A' && segmentData[1]=='d' && segmentData[2]=='o' &&
           segmentData[3]=='b' && segmentData[4]=='e' && (segmentData[11]&0xff)==2){
            colorTransform=ImageDecoder.COLOR_TYPE_YCCK;
        } 

        if(segmentData.length>=12 && segmentData[0]=='E' && segmentData[1]=='x' && segmentData[2]=='i' &&
           segmentData[3]=='f'){
            colorTransform=ImageDecoder.COLOR_TYPE_YCCK;
        }

    }//end of method



    /**
     * Returns the next byte as a signed byte, so 0xFF comes back as -1. End of stream, where read
     * returns -1, throws IOException carrying m.
     */
    public final byte readByte(String image, InputStream in, String m) throws IOException{
        byte b=0;
        int bb=0;
        bb=in.read();
        if(bb<0){
            throw new IOException(m);
        }
        b=(byte)(0xff&bb);
        return b;
    }


    /**
     * Returns the raster of decodeJbig2Image's image, or null when that image is null.
     */
    private WritableRaster loadRaster() throws PdfException{
        WritableRaster Raster=null;
        BufferedImage im=null;
        im=decodeJbig2Image();
        if(im!=null){
            Raster=im.getRaster();
        }
        return Raster;

    }

    /**
     * A null ImageIO result, or any exception other than PdfException, falls back to
     * decodeJbig2Image. A PdfException can only come from the fallback inside the try, so it is
     * rethrown rather than retried.
     */
    private BufferedImage readImage() throws IOException,PdfException{
        BufferedImage img=null;
        WritableRaster raster=null;
        InputStream in=getStreamInput();
        try{
            img=ImageIO.read(in);
            if(img==null){
                img=decodeJbig2Image();
            }
        }catch(PdfException e){
            throw e;
        }catch(Exception e){
            img=decodeJbig2Image();
        }
        return img;

    }//end of method

    /**
     * Reads the first image as a raw raster, so ImageIO applies no color conversion, then converts
     * the CMYK bytes with convertCMYKtoRGB at imageInfo's width and height. When validColors is
     * false, the samples first pass through getAltImageBytes.
     */
    private BufferedImage readCmykRaster() throws IOException{
        ByteBuffer buf=source.streamBuffer;
        buf.position(0);
        byte tmp[]=new byte[buf.limit()];
        buf.get(tmp,0,buf.limit());

        InputStream in=new ByteArrayInputStream(tmp);

        Iterator imageReaders=ImageIO.getImageReadersByFormatName(PdfSignatureInfo.i(""));
        ImageReader imageReader=null;

        // Keeps the first reader whose canReadRaster is true; if none is, the loop ends holding
        // the last reader returned.
        while(imageReaders.hasNext()){
            imageReader=(ImageReader)imageReaders.next();
            if(imageReader.canReadRaster()){
                break;
            }
        }

        imageReader.setInput(ImageIO.createImageInputStream(in));

        WritableRaster raster=(WritableRaster) imageReader.readRaster(0,null);
        byte[] data=((DataBufferByte)raster.getDataBuffer()).getData();
        ByteBuffer bb=null;
        byte[] bytes=null;

        if(!imageInfo.colorSpace.validColors){

            bytes=imageInfo.colorSpace.getAltImageBytes(data);
            bb=ByteBuffer.wrap(bytes,0,bytes.length);
            return convertCMYKtoRGB(bb,imageInfo.width,imageInfo.height);
        }
        else{
            bb=ByteBuffer.wrap(data,0,data.length);
            return convertCMYKtoRGB(bb,imageInfo.width,imageInfo.height);
        }
    }



    /**
     * Converts each 4-byte group in place. The first three bytes go from YCbCr to RGB, are clamped
     * to 0..255 and are stored as 255 minus the value; the fourth byte is left as it is. For
     * example, Y=200 with Cb=Cr=128 gives 200 for each channel, stored as 55. Rasters not backed
     * by bytes are left unchanged.
     */
    private void convertYcckToCmyk(WritableRaster raster){

        DataBuffer dataBuffer=raster.getDataBuffer();
        if(!(dataBuffer instanceof java.awt.image.DataBufferByte)){
            return;
        }
        byte[] data=((DataBufferByte)dataBuffer).getData();

        double Y=0;
        double Cb=0;
        double Cr=0;
        double R=0;
        double G=0;
        double B=0;

        for(int i=0;i<data.length;i+=4){
            Y=data[i]&0xff;
            Cb=(data[i+1]&0xff)-128;
            Cr=(data[i+2]&0xff)-128;

            R=Y+1.40200*Cr;

            if(R<0){
                R=0;
            }
            if(R>255){
                R=255;
            }

            G=Y-0.3441363*Cb-0.71413636*Cr;

            if(G<0){
                G=0;
            }
            if(G>255){
                G=255;
            }

            B=Y+1.7718*Cb;

            if(B<0){
                B=0;
            }
            if(B>255){
                B=255;
            }

            // Storing 255 minus R, G and B yields C, M and Y; the cast keeps the low byte, so 255
            // is held as -1.
            data[i]=(byte) (255 - R);
            data[i+1]=(byte) (255 - G);
            data[i+2]=(byte) (255 - B);

        }

    }//end of method

    /**
     * With a mask present, decodes as readImage does and passes the result to getSoftMaskedImage;
     * without a mask it returns readImage's result.
     */
    private BufferedImage readSoftMaskedImage() throws IOException, PdfException{
        BufferedImage img=null;
        WritableRaster raster=null;
        if(imageInfo.mask!=null){
            InputStream in=getStreamInput();
            try{
                img=ImageIO.read(in);
                if(img==null){
                    img=decodeJbig2Image();
                }
            }catch(PdfException e){
                throw e;
            }catch(Exception e){
                img=decodeJbig2Image();
            }
            img=getSoftMaskedImage(img);
        }
        else{
            img=readImage();
            return img;
        }

        return img;
    }//end of method

    /**
     * Reads bytes.length bytes and throws IOException at end of stream or at the first byte that
     * differs from the expected one.
     */
    private void expectBytes(InputStream in, byte[] bytes, String m) throws IOException{
        byte b=0;
        int bb=0;
        for(int i=0;i<bytes.length;i++){
            bb=in.read();
            b=(byte)(0xff&bb);
            if(bb<0){
                throw new IOException();
            }
            if(b!=bytes[i]){
                throw new IOException();
            }

        }

    }


    /**
     * Loads three classes by name and constructs the second from a copy of the stream bytes. It
     * then makes a no-argument instance of the third, passes it that object, and calls a static
     * method of the first with a name and that instance to get a decoder. A final no-argument call
     * on the decoder gives the BufferedImage. Any Exception is printed and replaced by a
     * PdfException whose message comes from PdfMessages.
     */
    private BufferedImage decodeJbig2Image() throws PdfException{
        BufferedImage im=null;
        try
        {
            Class c1,c2,c3;
            Object imgIn,dec,decoder;

            c1=Class.forName(ArithmeticIntegerDecoder.i(""));
            c2=Class.forName(PdfSignatureInfo.i(""));
            c3=Class.forName(ArithmeticIntegerDecoder.i(""));

            // loadClass reports a missing class as NoClassDefFoundError, which is an Error, so it
            // passes the catch below instead of becoming a PdfException.
            Class[] constructorParams=new Class[]{constructorParamClass==null
                    ?(constructorParamClass=loadClass(PdfSignatureInfo.i(""))):constructorParamClass};
            ByteBuffer buf=source.streamBuffer;

            buf.position(0);
            byte tmp[]=new byte[buf.limit()];
            buf.get(tmp,0,buf.limit());
            // Unlike the other readers, this one puts the shared buffer back at position 0 after
            // copying.
            buf.position(0);
            Constructor constructor=c2.getConstructor(constructorParams);
            imgIn=constructor.newInstance(new Object[]{tmp});
            dec=c3.newInstance();
            Method m1=c3.getMethod(PdfSignatureInfo.i(""),new Class[]{inputParamClass==null
                    ?(inputParamClass=loadClass(ArithmeticIntegerDecoder.i(""))):inputParamClass});
            m1.invoke(dec,new Object[]{imgIn});
            Method m2=c1.getMethod(ArithmeticIntegerDecoder.i(""),new Class[]{factoryParamClass==null
                    ?(factoryParamClass=loadClass(ArithmeticIntegerDecoder.i(""))):factoryParamClass,c3});
            decoder=m2.invoke(null,new Object[]{PdfSignatureInfo.i(""),dec});
            Method m3=decoder.getClass().getMethod(PdfSignatureInfo.i(""),null);
            im=(BufferedImage)m3.invoke(decoder,null);
        }
        catch(Exception e){
            e.printStackTrace();
            throw new PdfException(PdfMessages.getString(ArithmeticIntegerDecoder.i("")));
        }
        return im;

    }//end of method

    ImageDecoder(ParserSource source){
        super(source);
        this.colorTransform=1;
    }
    /**
     * Replaces the base class's image with createImage's result and then applies the mask. If
     * createImage throws, the error goes to sendRenderError and the base image is returned. If the
     * mask step throws, the unmasked createImage result is returned.
     */
    public BufferedImage constructImage(){

        BufferedImage image=super.constructImage();

        try{
            image=createImage();
            if(imageInfo.maskInfo==null){
                return image;
            }
            MaskInfo maskInfo=imageInfo.maskInfo;
            // The result takes the mask image's size: the decoded image is drawn scaled into an
            // ABGR image, and each mask byte sets one pixel's alpha to 255 when nonzero or 0 when
            // zero. Mask bytes 0 and 7 make the first pixel transparent and the second opaque.
            if(maskInfo.filter!=null){
                BufferedImage filterImage=maskInfo.filter.constructImage();
                BufferedImage destImage=new BufferedImage(filterImage.getWidth(),filterImage.getHeight(),BufferedImage.TYPE_4BYTE_ABGR);
                Graphics2D g2=(Graphics2D)destImage.createGraphics();
                g2.drawImage(image,0,0,filterImage.getWidth(),filterImage.getHeight(),null);
                g2.dispose();

                DataBuffer dataBuffer=filterImage.getRaster().getDataBuffer();

                DataBufferByte destDataBuffer=(DataBufferByte)destImage.getRaster().getDataBuffer();
                byte destData[]=destDataBuffer.getData();
                int destPos=0;

                if(dataBuffer instanceof DataBufferByte){

                    DataBufferByte maskBuffer=(DataBufferByte) dataBuffer;

                    byte data[]=maskBuffer.getData();

                    for(int i=0;i<data.length;i++){
                        if(data[i]!=0){
                            // destPos lands on the alpha byte, which comes first in each ABGR
                            // pixel; the +3 skips blue, green and red.
                            destData[destPos++]=(byte)(255);
                        }
                        else{
                            destData[destPos++]=(byte)(0);
                        }
                        destPos+=3;

                    }
                }

                return destImage;


            }

            else if(maskInfo.intValues!=null){
                // minValue and maxValue are the first and last entries. Pixels from 16777215 minus
                // minValue through 16777215 minus maxValue become 0x00FFFFFF, which is
                // transparent; all others get alpha 0xFF. With both values 0, only a pixel equal
                // to 0xFFFFFF is cleared.
                int intValues[]=maskInfo.intValues;
                if(intValues.length>0){
                    int minValue=intValues[0];
                    int maxValue=intValues[intValues.length-1];
                    BufferedImage destImage=new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2=destImage.createGraphics();
                    g2.fillRect(0,0,image.getWidth(),image.getHeight());
                    g2.drawImage(image,0,0,image.getWidth(),image.getHeight(),null);
                    g2.dispose();

                    DataBuffer buffer=image.getRaster().getDataBuffer();
                    DataBuffer destBuffer=destImage.getRaster().getDataBuffer();
                    // Only int-backed source images are keyed; for any other buffer the drawn copy
                    // is returned as is.
                    if(buffer instanceof DataBufferInt){
                        DataBufferInt tmpDataBuffer=(DataBufferInt)buffer;
                        DataBufferInt tmpDestDataBuffer=(DataBufferInt)destBuffer;
                        int bufferData[]=tmpDataBuffer.getData();
                        int bufferDestData[]=tmpDestDataBuffer.getData();
                        for(int i=0;i<bufferData.length;i++){
                            if((16777215-minValue<=bufferData[i]) && (bufferData[i]<=16777215-maxValue)){
                                bufferDestData[i]=16777215;
                            }
                            else{
                                bufferDestData[i]=0xff000000 | bufferData[i];
                            }

                        }
                    }
                    return destImage;
                }

            }

            // Also reached when intValues is empty or the mask has neither a filter nor values.
            return image;

        }catch(Exception e){
            imageInfo.baseDevice.sendRenderError(e);
        }
        return image;
    }

    /**
     * Replaces every byte sample with 255 minus its value, so 200 becomes 55; rasters not backed
     * by bytes are left unchanged.
     */
    private void invertSamples(WritableRaster raster){

        DataBuffer dataBuffer=raster.getDataBuffer();
        if(!(dataBuffer instanceof java.awt.image.DataBufferByte)){
            return;
        }
        byte[] data=((DataBufferByte)dataBuffer).getData();

        for(int i=0,pos=i;i<data.length;i=pos){
            data[pos++]=(byte) (255-data[i]);

        }



    }

    /**
     * Gets a byte raster from ImageIO or the fallback decoder and remaps it through the decode
     * array when there is one. It then converts the samples with getAltImageBytes and writes the
     * RGB triples into a 3-byte BGR image.
     */
    private BufferedImage readDecodedRaster() throws IOException, PdfException{
        BufferedImage img=null;
        WritableRaster raster=null;
        InputStream in=getStreamInput();
        try{
            img=ImageIO.read(in);
            if(img==null){
                raster=loadRaster();
            }else{
                raster=img.getRaster();
            }
        }catch(PdfException e){
            throw e;
        }catch(Exception e){
            raster=loadRaster();
        }

        DataBufferByte dataBuffer=(DataBufferByte)raster.getDataBuffer();
        byte[] data=dataBuffer.getData();

        byte[] scaledArray=new byte[data.length];

        if(imageInfo.decodeArray!=null){
            // Each (dMin, dMax) pair maps a sample s to dMin + s*(dMax-dMin)/2^bitsPerComponent,
            // times 255, truncated to a byte: with 0 and 1 at 8 bits, s=128 gives 0.5, then 127.
            // The first pair starts at index 0 and steps by decodeArray.length/2.
            for(int i=0;i<imageInfo.decodeArray.length;){
                double dMin=imageInfo.decodeArray[i++];
                double dMax=imageInfo.decodeArray[i];


                for(int j=i-1,index=j;j<data.length;j=index){
                    double temp=dMin+(((int)(0xff&data[index]))*(dMax-dMin))/Math.pow(2.0,imageInfo.bitsPerComponent);
                    scaledArray[index]=(byte)(temp*255);
                    index=j+(i-1+imageInfo.decodeArray.length/2);
                }

                i++;
                // After each pair, data refers to scaledArray, so later pairs and getAltImageBytes
                // read the scaled values.
                data=scaledArray;

            }

        }

        byte[] bytes=imageInfo.colorSpace.getAltImageBytes(data);

        // Requires three bytes per pixel; the long cast stops width*height*3 from overflowing, and
        // a 2x2 image needs at least 12 bytes.
        if(imageInfo.width<0 || imageInfo.height<0 || (long)imageInfo.width*imageInfo.height*3>bytes.length){
            throw new IOException();
        }

        img=new BufferedImage(imageInfo.width,imageInfo.height,BufferedImage.TYPE_3BYTE_BGR);

        for(int i=0,pos=i,index=i,ctr=index;ctr<imageInfo.height;ctr=index){
            int pixel[]=new int[3];
            int j,k,l;
            for(j=0,k=j,l=k;l<imageInfo.width;l=k){
                int R=0xff&bytes[i];
                int G=0xff&bytes[i+1];
                int B=0xff&bytes[i+2];

                pixel=new int[]{R,G,B};

                // setPixel takes samples in band order, which for TYPE_3BYTE_BGR is red, green,
                // blue even though memory holds them reversed.
                img.getRaster().setPixel(k,ctr,pixel);
                k++;
                i+=3;
                l=k;

            }

            ctr++;
            index=ctr;

    }

        return img;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with it as the cause, so callers face
     * no checked exception.
     */
    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            NoClassDefFoundError err=new NoClassDefFoundError();
            err.initCause(e);
            throw err;
        }
    }

    
    /**
     * Reads a raw raster as readCmykRaster does and inverts it when the decode array is four 1,0
     * pairs. It then converts YCCK to CMYK if detectColorTransform finds that, and finishes with
     * convertCMYK2RGB. Inversion runs first, so the YCCK conversion sees inverted values.
     */
    private BufferedImage readCmykImage() throws IOException{

        ByteBuffer buf=source.streamBuffer;
        buf.position(0);
        byte tmp[]=new byte[buf.limit()];
        buf.get(tmp,0,buf.limit());

        InputStream in=new ByteArrayInputStream(tmp);

        Iterator imageReaders=ImageIO.getImageReadersByFormatName(PdfSignatureInfo.i(""));
        ImageReader imageReader=null;

        while(imageReaders.hasNext()){
            imageReader=(ImageReader)imageReaders.next();
            if(imageReader.canReadRaster()){
                break;
            }
        }

        imageReader.setInput(ImageIO.createImageInputStream(in));

        WritableRaster raster=(WritableRaster) imageReader.readRaster(0,null);

        if(imageInfo.decodeArray!=null && imageInfo.decodeArray.length==8){
            if(imageInfo.decodeArray[0]==1 && imageInfo.decodeArray[1]==0 && imageInfo.decodeArray[2]==1 && imageInfo.decodeArray[3]==0 &&
                    imageInfo.decodeArray[4]==1 && imageInfo.decodeArray[5]==0 && imageInfo.decodeArray[6]==1 && imageInfo.decodeArray[7]==0){
                this.invertSamples(raster);
            }
        }

        // Parses the stream again from its start, since getStreamInput returns a fresh copy.
        detectColorTransform();

        if(colorTransform==ImageDecoder.COLOR_TYPE_YCCK){

            this.convertYcckToCmyk(raster);

        }
        BufferedImage img=null;
        img=convertCMYK2RGB(raster);
        return img;
    }

    /**
     * Gets a byte raster from ImageIO or the fallback decoder, passes it through getAltImageBytes,
     * and stores the result as a gray image with one byte per pixel.
     */
    private BufferedImage readAltImage() throws IOException,PdfException{
        BufferedImage img=null;
        WritableRaster raster=null;

        InputStream in=getStreamInput();
        try{
            img=ImageIO.read(in);
            if(img==null){
                raster=loadRaster();
            }
            else{
                raster=img.getRaster();
            }
        }
        catch(PdfException e){
            throw e;
        }
        catch(Exception e){
            raster=loadRaster();
        }
        DataBufferByte dataBuffer=(DataBufferByte)raster.getDataBuffer();
        byte[] data=dataBuffer.getData();

        byte[] bytes=imageInfo.colorSpace.getAltImageBytes(data);



        img= new BufferedImage(imageInfo.width, imageInfo.height, BufferedImage.TYPE_BYTE_GRAY);
        img.getRaster().setDataElements(0,0,imageInfo.width,imageInfo.height,bytes);


        return img;
    }

    // picks the decoding path by color space code and, for some spaces, by color kind
    private BufferedImage createImage() throws IOException,PdfException{
        int colorSpaceCode=imageInfo.colorSpace.colorSpaceCode;
        int colorKind=imageInfo.colorSpace.colorKind;
        // Cases listed together fall through to the same reader. Codes 23 and 25 share one
        // colorKind table and 24 has its own; any code or kind not listed yields null.
        switch(colorSpaceCode){

            case 0:

            case 2:

            case 11:

            case 17:
                return readSoftMaskedImage();
            case 1:

            case 12:

            case 16:
                return readImageFromStream();
            case 3:
                return readCmykImage();
            case 5:
                return buildIndexedImage();
            case 23:

            case 25:
                switch(colorKind){

                    case 7:

                    case 12:

                    case 13:

                    case 18:

                    case 20:
                        return readAltImage();
                    case 8:

                    case 11:

                    case 14:

                    case 19:

                    case 21:
                        return readDecodedRaster();
                    case 9:

                    case 10:

                    case 15:

                    case 22:
                        return readCmykRaster();
                    default:
                        return null;
                }

            case 24:
                switch(colorKind){
                    case 7:

                    case 20:
                        return this.readImageFromStream();
                    case 8:

                    case 21:
                        return this.readSoftMaskedImage();
                    case 9:
                        return this.readCmykImage();
                    case 22:
                        return this.readCmykImage();
                    default:
                        return null;
                }
            default:
                return null;
        }
    }
    

    /**
     * Uses ImageIO only, with no fallback. With no stream buffer the image is null, yet
     * getSoftMaskedImage is still called when a mask is present.
     */
    private BufferedImage readImageFromStream() throws IOException{
        BufferedImage img=null;
        InputStream in=getStreamInput();
        if(in!=null){
            img=ImageIO.read(in);
        }
        
        if(imageInfo.mask!=null){
            img=getSoftMaskedImage(img);
            
        }
        
        return img;
    }

    /**
     * Loops because read may return fewer bytes than asked. A read of 0 or -1 throws IOException
     * with m and the counts, a negative length throws at once, and a length of 0 returns an empty
     * array.
     */
    private byte[] readBytes(String image, int length, InputStream in, String m) throws IOException {

        if (length < 0) {
            throw new IOException(m);
        }
        byte[] bytes = new byte[length];
        for (int i = 0,pos = i; i < length; i = pos) {
            int num = 0;
            if ((num = in.read(bytes, pos, length - pos)) < 1) {
                throw new IOException(m + ArithmeticIntegerDecoder.i("") + num + PdfSignatureInfo.i("") + pos
                        + ArithmeticIntegerDecoder.i("") + length);
            }
            pos += num;
        }
        return bytes;

    }

    private int readShortByteOrder(String image, byte bytes[], int byteOrder) throws IOException{
        int value=0;
        if (0+1 >= bytes.length) {
            throw new IOException();
        }
        // reads a 16-bit value from the first two bytes; 77 means big-endian
        int b1 = 0xff & bytes[0+0];
        int b2 = 0xff & bytes[0+1];
        int value1,value2;
        // Bytes 0x01 0x02 give 258 when byteOrder is 77 and 513 otherwise.
        if (byteOrder== 77){
            value1=b1<<8;
            value2=value1|b2;
            value=value2;
        }
        else{
            value1=b2<<8;
            value2=value1|b1;
            value=value2;
        }
        return value;

    }
}
