package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfViewerPageDisplaySettings;
import com.levigo.jbig2.util.JBIG2Exception;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfRunLengthFilter {
    private static final PdfName filterKey = new PdfName("Filter") ;
    private static final PdfName runLengthName = new PdfName("RunLengthDecode");
    private static PdfRunLengthFilter instance;

    /**
     * This method encodes data using RUN LENGTH Encoding.
     * It takes a <code>ByteBuffer</code> object that holds the data and writes the
     * encoded data to a <code>PdfByteOutputStream</code> object, whose content is
     * returned as a <code>ByteBuffer</code>.
     *
     * @param in <code>ByteBuffer</code> that holds the data to encode
     * @return <code>ByteBuffer</code> that holds encoded data
     * */
    public static ByteBuffer encode(ByteBuffer in) {
        if(in == null)
            return null;
        long lastPosition = 0;  // to track our position in buffer
        boolean repeats = false;  // are multiple occurrences of same byte found consecutively?

        PdfByteOutputStream out = new PdfByteOutputStream();
        long startPosition = 0;

        long runLength = 0;
        in.position((int)startPosition);
        while(lastPosition != in.capacity()){
            startPosition = in.position();
            // find number of occurrences of same byte together
            runLength = findRunLength(startPosition , in , repeats);

            if(!repeats){
                long runLen = runLength;
                while(runLen > 128){
                    byte[] data = new byte[128] ;
                    in.get(data,0,128);
                        out.write(127);
                    for(int i=0 ; i<128;i++){
                       out.write(data[i]);

                    }
                    runLen = runLength -= 128;
                }
                if(runLen != 0) {
                    out.write((int)((runLength-1)&0xff));

                    byte[] data = new byte[(int)runLen] ;
                    in.get(data,0,(int)(runLen&0xff));
                    for(int i=0 ; i<(int)(runLen&0xff);i++){
                        out.write(data[i]);
                    }
                }
            }
            else
            {
                long runLen = runLength;
                byte[] data = new byte[1] ;
                in.get(data,0,1);
                while(runLen >= 128){
                        out.write(129);
                    out.write(data[0]);
                    runLen -= 128;
                }
                if(runLen != 0){
                    out.write((int)((257 - runLen)&0xff));
                    out.write(data[0]);
                }
                in.position(in.position()+(int)runLength-1);
            }
            lastPosition = in.position();
        }
        out.write(128);
        ByteBuffer dataBuff =  ((ByteBuffer)ByteBuffer.wrap(out.getBuffer()).limit(out.size())).slice();
        return dataBuff;
    }


    /**
     * This method uncompresses the compressed data. The compressed data end at the last
     * byte with value 128. Uncompressed data are placed to a
     * <code>PdfByteOutputStream</code> object and a <code>ByteBuffer</code> object which contains the decompressed
     * information is returned as the output.

     * @param compressed <code>ByteBuffer</code> containing compressed data.
     * @return <code>ByteBuffer</code> containing same data in uncompressed form.
     * @throws PdfBadFileException If the data are not valid run-length data.
     * */
    public static ByteBuffer decode(ByteBuffer compressed) throws PdfBadFileException {
        int loc = 1;
        if(compressed == null)
            return null;
	    while(compressed.get(compressed.limit()-loc) != (byte)0x80 ){
	        loc++;
	        if(loc >= compressed.limit()){
                throw new PdfBadFileException(PdfMessages.getString(PdfViewerPageDisplaySettings.decodeString("")));
	        }
	    }

	    long limit  =  compressed.capacity();
        
        byte[] data = new byte[1] ;
    	PdfByteOutputStream out = new PdfByteOutputStream();
        compressed.position(0);
        while(compressed.position() != limit-loc){
            byte[] len = new byte[1] ;
            compressed.get(len,0,1);

            if((int)(len[0]&0xff) > 128 )
            {
                compressed.get(data,0,1);
                for(int i=0;i< (257-(int)(len[0]&0xff)) ;i++)
                    out.write(data[0]);

            }
            else if(((int)(len[0]&0xff) <  128) ){

                byte[] dat = new byte[(int)(len[0]&0xff ) + 1] ;
                compressed.get(dat,0,(int)(len[0]&0xff ) + 1);
                for(int i=0;i < ((int)(len[0]&0xff ) + 1) ;i++){
                    out.write(dat[i]);
                }
            }
            else
            {
                throw new PdfBadFileException(PdfMessages.getString(JBIG2Exception.D("")));
            }
        }
	    ByteBuffer dataBuff =  ((ByteBuffer)ByteBuffer.wrap(out.getBuffer()).limit(out.size())).slice();
        return dataBuff;
    }

    private PdfRunLengthFilter(){}

    public static ByteBuffer encode(String data){

        if(data == null || data.equals(""))
            return null;

        ByteBuffer dataBuffer = ByteBuffer.allocate(2*data.length());

        for (int i=0;i<data.length();i++){
          dataBuffer.putChar(data.charAt(i));
        }
	    ByteBuffer encodedData =  encode(dataBuffer);
        return encodedData;

    }

    public static void encode(PdfStream stream) throws PdfException {

          stream.setBuffer(encode(stream.getBuffer()));
          
          PdfDict streamDict = stream.getDictionary();

          PdfObject filterName = streamDict.getValue(filterKey);
          if(filterName == null)
          {
              streamDict.getMap().put(filterKey,runLengthName);
          }
          else if(filterName instanceof PdfArray)
          {
               ((PdfArray)filterName).getList().add(0,runLengthName);
          }
          else if(filterName instanceof PdfName)
          {
               ArrayList list = new ArrayList();
               list.add(runLengthName);
               list.add(filterName);
               streamDict.getMap().put(filterKey,new PdfArray(list));
          }
          else
          {
               throw new PdfBadFileException(PdfMessages.getString(PdfViewerPageDisplaySettings.decodeString("")));
          }

    }


    private static long findRunLength(long startPosition , ByteBuffer in , boolean repeats) {
        long runLength = 0;
        long limit =in.capacity();

        // sanity check for empty buffer
        if(startPosition == limit)
      		return 0;

        in.position((int)startPosition);

        // whether the run repeats is decided by the first two bytes
        repeats = false;
        boolean shouldContinue = true;
        byte temp[] = new byte[1];
        byte cur[] = new byte[1] ;

        while(shouldContinue){

            if(in.position() == limit )
                break;

            if(runLength == 0) {  // first char encountered
                in.get(temp,0,1);
                runLength++;
            }
            else if(runLength == 1){  // first run-length check -- whether next char repeats?
                in.get(cur,0,1);
                runLength++;
                if(cur[0] == temp[0])
                    repeats = true;
                else
                    repeats = false;
            }
            else if(repeats){ //  a group of repeated occurrences (runLength > 1)
                temp[0] = cur[0];
                in.get(cur,0,1);
                if(cur[0] == temp[0]){
                    runLength++;
                }else{
                    shouldContinue = false;
                }
            }
            else{  // a batch of non repeated occurrences (runLength > 1)
                temp[0] = cur[0];
                in.get(cur,0,1);
                if(cur[0] != temp[0]){
                    runLength++;
                }
                else{
                    shouldContinue = false;
                    runLength--;  // revert last increment
                }
             }
          }  // end while shouldContinue
        in.position((int)startPosition);
        return runLength;
    }

    static synchronized PdfRunLengthFilter getInstance(){
        if(instance == null)
          instance = new PdfRunLengthFilter();
        return instance;
    }
}
