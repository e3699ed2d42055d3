/*
 * Packs serialized objects into one PdfStream and reads single objects back out of such a stream.
 * For writing, finishStream builds the stream dictionary from the byte count already in bytesOut
 * and from objectCount, then appends the object data. For reading, the header of
 * whitespace-separated number pairs before firstOffset is parsed into offsetTable on the first
 * getObjectBytes call, and each call copies one object's byte range out of the stream buffer.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

final class StreamBuilder {
	
	static final PdfName typeKey   = new PdfName("");
	static final PdfName typeValue  = new PdfName("");

	static final  PdfName lengthKey  = new PdfName("");
	/**
	 * Stays null when built with a stream and first offset, so finishStream works only on
	 * instances from the other two constructors.
	 */
	PdfByteOutputStream bytesOut;
	PdfStream stream;
	int objectCount;
    int firstOffset;
	/**
	 * Maps an Integer object number to int[]{start, end}, absolute positions in the stream buffer.
	 */
	Hashtable offsetTable;
	
    synchronized void finishStream(ByteArrayOutputStream objStream) throws IOException, PdfException {
        HashMap hashMap = new HashMap();
        hashMap.put(typeKey, typeValue);
        // This value is the number of bytes in bytesOut before objStream is appended, which is
        // where the object data will start.
        hashMap.put(PdfBookmarkTree.firstKey, new PdfInteger(bytesOut.size()));
        hashMap.put(lengthKey, new PdfInteger(objectCount));
        stream.streamDict = new PdfDict(hashMap);
        objStream.writeTo(bytesOut);
        // The limit cuts the wrapped array at the bytes written, so the slice covers exactly the
        // header plus the object data.
        ByteBuffer buff = ByteBuffer.wrap(bytesOut.getBuffer());
        buff.limit(bytesOut.size());
        stream.streamBuffer = buff.slice();
    }
      
    /**
     * Splits the first len bytes into whitespace-separated integers, storing a token only when
     * whitespace follows it. A final token that reaches len is kept only when it completes an odd
     * count into pairs. Example: "1 0 2 15" with len 8 stores 1, 0 and 2, leaves 15 pending, and
     * the odd count adds it, giving {1, 0, 2, 15}.
     */
    private int[] parseOffsetPairs(byte[] offsetData, int len) {
        int index;
        int c;
        int value;
        StringBuilder temp = new StringBuilder();
        ArrayList array = new ArrayList();
        
        for (index = 0; index < len;) {
            c = offsetData[index++] & 255;
            if (!Character.isWhitespace((char)c)) {
                temp.append((char)c);
                continue;
            }
            if (temp.length() <= 0) continue;
            value = Integer.parseInt(temp.toString());
            array.add(new Integer(value));
            temp.delete(0, temp.length());
        }
     
        if (array.size() % 2 != 0) {
            value = Integer.parseInt(temp.toString());
            array.add(new Integer(value));
        }
        int[] offsetPairs = new int[array.size()];
        Iterator iterator = array.iterator();
        for (index = 0; index < offsetPairs.length; ++index) {
            offsetPairs[index] = ((Integer) iterator.next()).intValue();
        }
        return offsetPairs;
    }
      
    StreamBuilder(PdfStream stm, int fOffset) {
        stream = stm;
        firstOffset = fOffset;
        bytesOut = null;
    }
   
    /**
     * Each object ends where the next pair's offset begins, and the last one ends at the buffer's
     * limit. Example: firstOffset 20, pairs {1, 0, 2, 15} and a 50-byte buffer give 1 -> {20, 35}
     * and 2 -> {35, 50}.
     */
    private void buildOffsetTable() throws PdfBadFileException {
    	int lenTemp = 0;
    	int objNumber = 0;
    	int offsetTemp = 0;
    	stream.streamBuffer.position(0);
    	byte[] array = new byte[stream.streamBuffer.limit()];
    	stream.streamBuffer.get(array);
    	int[] offsetPairs = parseOffsetPairs(array, firstOffset);
    	offsetTable = new Hashtable();
    	// Any runtime error while filling the table is rethrown as a PdfBadFileException that
    	// names the object number reached.
    	try{
    	for (int i = 0; i < offsetPairs.length; i = i + 2) {
    		objNumber = offsetPairs[i];
            offsetTemp = offsetPairs[i + 1];
            if(i + 2 < offsetPairs.length) {
            	    lenTemp = offsetPairs[i + 2];
            	    int endOffset = offsetPairs[i + 3];
            	    offsetTable.put(new Integer(objNumber),
                                    new int[] {offsetTemp+firstOffset, endOffset+firstOffset});
            }else{  
            	 int endOffset = array.length;
                 offsetTable.put(new Integer(objNumber),
                                    new int[] {offsetTemp+firstOffset, endOffset});
            }
        }
    	}catch(Exception e)
    	{
    		throw new PdfBadFileException(PdfMessages.getString(PdfPrinter.decode("")) + PdfTextState.decode("") + objNumber + PdfPrinter.decode("") + PdfMessages.getString(PdfTextState.decode("")));
        
    	}
    }
	  
	  /**
	   * Returns a new array holding one object's bytes. An unknown number, or a range that is
	   * reversed or outside the buffer, raises PdfBadFileException.
	   */
	  byte[] getObjectBytes(int number) 
	         throws PdfException {
		  if(offsetTable == null || offsetTable.isEmpty())
			  buildOffsetTable();
		  ByteBuffer streamBuff = stream.streamBuffer;
		  streamBuff.position(0);
		  Object obj = offsetTable.get(new Integer(number));
		  if (obj == null)
						throw new PdfBadFileException(PdfMessages.getString(PdfPrinter.decode(""))
										  + number + PdfMessages.getString(PdfTextState.decode("")));
		  try {
		  	int[] data = (int[]) obj;
			byte b1[] = new byte[data[1] - data[0]];
			streamBuff.position(data[0]);
			streamBuff.get(b1);
			return b1;
		  }catch(Exception e) {
		 	throw new PdfBadFileException(PdfMessages.getString(PdfPrinter.decode("")) + PdfTextState.decode("") + number + PdfPrinter.decode("") + PdfMessages.getString(PdfTextState.decode("")));
         }
	  }

	  
	  StreamBuilder(PdfDict streamDict, ByteBuffer streamBuff) {
		  stream = new PdfStream(streamDict, streamBuff);
		  bytesOut = new PdfByteOutputStream();
	  }

	  StreamBuilder () {
		  stream = new PdfStream();
		  bytesOut = new PdfByteOutputStream();
	  }
}
