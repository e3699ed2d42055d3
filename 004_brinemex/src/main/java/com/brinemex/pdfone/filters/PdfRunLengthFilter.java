/*
 * Encodes and decodes the PDF RunLengthDecode format. A length byte n from 0 to 127 is followed by
 * n+1 literal bytes, and n from 129 to 255 by one byte repeated 257-n times; 128 marks end of
 * data. encode(ByteBuffer) walks the data, asks countRun how many bytes the run at the current
 * position covers, writes that run and ends with 128. encode(String) and encode(PdfStream) feed
 * it. decode finds the end marker first, then expands blocks up to it, and a lazily created single
 * instance sits behind a private constructor.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfCell;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
Contains methods to compress and decompress <code>PdfStream</code>s encoded with the
Run Length filter.

@see PdfLZWFilter

*/

public final class PdfRunLengthFilter {

    private static PdfRunLengthFilter instance;
    private static final PdfName filterKeyName = new PdfName( "Filter" );
    private static final PdfName runLengthName = new PdfName( "RunLengthDecode" );

    /**
     * Returns how many bytes from currentPos form one run, and restores the position afterwards.
     * If the first two bytes match, it counts the identical bytes. Otherwise it counts until two
     * neighbours match, then takes one back so that pair starts the next run. A A A B gives 3; A B
     * C C gives 2, leaving C C.
     */
    private static long countRun(long currentPos, ByteBuffer data, boolean repeat){
        long end;

        boolean repeatFound;
        byte[] thisByte, prevByte;
        long counter = 0;

        end = data.capacity();

        if (currentPos == end)
            return 0;

        thisByte = new byte[1];
        prevByte = new byte[1];

        repeatFound = false;
        data.position((int)currentPos);
        
        for (boolean next = true; next; ){
            // Reaching the capacity stops counting with the bytes seen so far; at a single final
            // byte the result is 1.
            if ((data.position() == end)){
                break;
            } else if (counter == 0){
                data.get(prevByte, 0, 1);
                counter++;
            } else if (counter == 1){
                data.get(thisByte, 0, 1);
                repeatFound = (thisByte[0] == prevByte[0]);
                counter++;
            } else if (repeatFound){
                prevByte[0] = thisByte[0];
                data.get(thisByte, 0, 1);
                if (thisByte[0] == prevByte[0]){
                    counter++;
                } else
                    next = false;
            } else{
                prevByte[0] = thisByte[0];
                data.get(thisByte, 0, 1);
                if (thisByte[0] != prevByte[0]){
                    counter++;
                } else{
                    counter--;
                    next = false;
                }
            }
        }

        data.position((int)currentPos);

        return counter;
    }

    /** Encodes the characters of a string with the Run Length filter. */
    public static ByteBuffer encode(String input){
        // null or an empty string gives null. Each char is stored as two bytes, high byte first in
        // ByteBuffer's default big-endian order, so runs are found in those bytes.
        if ((input == null) || input.equals(""))
            return null;

        ByteBuffer baos = ByteBuffer.allocate(2 * input.length());
        for (int i=0; i < input.length(); i++){
            baos.putChar(input.charAt(i));
        }

        return encode( baos );
    }

    /**
    * This method compresses the data in this buffer using the Run Length
    * filter.
    */
    public static ByteBuffer encode(ByteBuffer content){
        if (content == null)
            return null;

        // Runs are measured against capacity, not limit.
        long poscontent = 0;
        boolean repeatMode = false;
        long runLength = 0;
        PdfByteOutputStream baosc = new PdfByteOutputStream();
        content.position(0);
        
        // Each pass continues from where the gets left the position, which is the start of the
        // next run.
        while (poscontent != content.capacity()){
            runLength = countRun(poscontent, content, repeatMode);

            // With repeatMode false, as set above, each run is written as literal blocks.
            if(repeatMode == false){
                long run = runLength;

                // A run of 130 becomes 127 plus 128 bytes, then 1 plus the last 2 bytes. A run of
                // exactly 128 skips this loop and goes out as one block with length byte 127.
                while(run > 128){
                    byte[] seq = new byte[128];

                    content.get(seq, 0, 128);

                    baosc.write(127);

                    for(int j = 0; j < 128; j++)
                        baosc.write(seq[j]);
                    run -= 128;
                }
                if (run != 0){
                    baosc.write((int)((run - 1) & 0xff));

                    byte[] seq_ = new byte[(int)run];

                    content.get(seq_, 0, (int)(run & 0xff));

                    for(int j = 0; j < (int)(run & 0xff); j++)
                        baosc.write(seq_[j]);

                }
            }else {
                long run = runLength;
                byte[] seq = new byte[1];

                content.get(seq, 0, 1);

                while(run >= 128){
                    baosc.write(257 - (128 & 0xff));
                    baosc.write(seq[0]);
                    run -= 128;
                }
                if (run != 0){
                    baosc.write((int)((257 - run) & 0xff));
                    baosc.write(seq[0]);
                }
                content.position(content.position() + (int)runLength - 1);
            }

            poscontent = content.position();
        }

        // End-of-data marker.
        baosc.write(128);
        ByteBuffer byteBuffer = ByteBuffer.wrap(baosc.getBuffer());
        byteBuffer = (ByteBuffer) byteBuffer.limit(baosc.size());
        byteBuffer = byteBuffer.slice();

        return byteBuffer;
    }

    /** Decompresses the Run Length encoded data in the ByteBuffer. */
    public static ByteBuffer decode(ByteBuffer content) throws PdfBadFileException{
        if (content == null)
            return null;

        //Locate the end-of-data marker, counting from the end
        int eodOffset = 1;
        // Scans backwards from the limit. eodOffset ends as the marker's distance from the limit,
        // which is 1 when it is the last byte. If no 128 is found, PdfBadFileException is thrown.
        while (content.get(content.limit()-eodOffset) != (byte)(128)){
            eodOffset++;
            if (eodOffset >= content.limit())
                throw new PdfBadFileException(PdfMessages.getString(PdfException.unscramble("")));
        }


        long end = content.capacity();

        byte[] seq = new byte[1];
        PdfByteOutputStream baosc = new PdfByteOutputStream();
        content.position(0);
        
        // Blocks are read until the position reaches capacity minus that distance, which is the
        // marker's index when limit equals capacity.
        while (content.position() != end-eodOffset){
            byte[] length = new byte[1];
            content.get(length, 0, 1);

            // Repeat block: 0xFE (254) writes the next byte 257-254 = 3 times. A literal block
            // with n = 0 copies one byte. A 128 met before the marker is rejected.
            if  ((length[0] & 0xff) > 128){
                content.get(seq, 0, 1);
                for (int i = 0; i < 257-(length[0] & 0xff); i++)
                    baosc.write(seq[0]);
            } else if ((length[0] & 0xff) < 128){
                byte[] seq_ = new byte[(length[0] & 0xff)+1];

                content.get(seq_, 0, (length[0] & 0xff)+1);

                for(int j = 0; j < (length[0] & 0xff)+1; j++)
                    baosc.write(seq_[j]);

            } else
                throw new PdfBadFileException(PdfMessages.getString(PdfCell.decodeString("")));
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(baosc.getBuffer());
        byteBuffer = (ByteBuffer) byteBuffer.limit(baosc.size());
        byteBuffer = byteBuffer.slice();

        return byteBuffer;
    }

    /** Compresses the stream and adds the Run Length filter to its dictionary. */
    public static void encode(PdfStream stream)
            throws PdfException{
        // The buffer is replaced before the Filter entry is examined, so it is already compressed
        // if an unsupported Filter value throws.
        stream.setBuffer(encode(stream.getBuffer()));

        PdfDict dict = stream.getDictionary();

        // RunLengthDecode goes first because PDF applies filters in list order when decoding, and
        // the filter applied last must be undone first. An absent entry becomes the plain name, an
        // array gets it at index 0, and a single name becomes a two-element array.
        PdfObject temp = dict.getValue(filterKeyName);

        if(temp== null)
            dict.getMap().put( filterKeyName, runLengthName );
        else if(temp instanceof PdfArray)
            ((PdfArray)temp).getList().add(0, runLengthName);
        else if(temp instanceof PdfName){
            ArrayList list = new ArrayList();

            list.add(runLengthName);
            ((ArrayList)list).add(temp);

            dict.getMap().put( filterKeyName, new PdfArray( list ) );
        }else{

           throw new PdfBadFileException(PdfMessages.getString(PdfException.unscramble("")));
        }
    }

    /**
     * Creates the instance on first call; synchronized so that concurrent first calls share one
     * instance.
     */
    static synchronized PdfRunLengthFilter getInstance(){
        if ( instance == null )
            instance = new PdfRunLengthFilter();

        return instance;
    }

    private PdfRunLengthFilter(){
    }
}
