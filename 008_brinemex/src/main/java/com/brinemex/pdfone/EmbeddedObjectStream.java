/*
 * Packs object bytes into one stream for writing and pulls single objects back out of such a
 * stream when reading. On the write side, callers fill data and then call writeStream, which
 * builds the stream dictionary and appends the offset block. On the read side, getObjectBytes
 * parses the integer header into offsets on first use, then copies one object's byte range out of
 * the shared stream buffer, moving that buffer's position.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

final class EmbeddedObjectStream {

	final static PdfName typeKey = new PdfName(""); //$NON-NLS-1$
	
	final static PdfName subtypeName = new PdfName(""); //$NON-NLS-1$
	
	final static PdfName objectCountKey = new PdfName(""); //$NON-NLS-1$

	/**
	 * Header length in bytes when reading; parseOffsets parses only this many leading bytes and
	 * adds it to every relative offset.
	 */
	int offset;

	int objectCount;
	
	/**
	 * Maps an Integer object number to int[]{start, end} positions in the stream buffer; filled
	 * lazily by parseOffsets.
	 */
	Hashtable offsets;
	
	PdfStream stream;

	PdfByteOutputStream data;

	synchronized void writeStream(ByteArrayOutputStream offsetData) throws IOException, PdfException {

		HashMap dict = new HashMap();
		dict.put(typeKey, subtypeName);
		// Records the size of data before offsetData is appended, so it marks where the offset
		// block starts; 90 bytes of objects plus 30 of offsets stores 90 here and yields a
		// 120-byte buffer.
		dict.put(PdfBookmarkTree.firstKey, new PdfInteger(this.data.size()));
		dict.put(objectCountKey, new PdfInteger(objectCount));
		stream.streamDict = new PdfDict(dict);	

		// Append the offset data before wrapping the buffer
		offsetData.writeTo(this.data);
		// Limiting and then slicing gives a buffer at position 0 that holds exactly data.size()
		// bytes, leaving out unused capacity of the backing array.
		stream.streamBuffer = ((ByteBuffer)(ByteBuffer.wrap(this.data.getBuffer())).limit(this.data.size())).slice();
	}

	EmbeddedObjectStream () {
		this.stream = new PdfStream();
		this.data = new PdfByteOutputStream();
	}

	byte[] getObjectBytes(int offset) throws PdfException {

		if (this.offsets == null || this.offsets.isEmpty()) {
			parseOffsets();
		}

		this.stream.streamBuffer.position(0);
		int[] data;
		Integer key = new Integer(offset);
		Object oData = this.offsets.get(key);
		if (oData == null)
			throw new PdfBadFileException(PdfMessages.getString(PdfExtGraphicState.decodeText("")) + offset + PdfMessages.getString(JBIG2Exception.d(""))); //$NON-NLS-1$ //$NON-NLS-2$
		try{
			data = (int[]) oData;

			int dataOffset = data[0];
			int dataEnd = data[1];

			// A reversed or out-of-range pair makes this allocation or the read below throw, which
			// the catch reports as PdfBadFileException.
			byte[] target = new byte[dataEnd - dataOffset];

			this.stream.streamBuffer.position(dataOffset);
			this.stream.streamBuffer.get(target);
			return target;
		}
		catch(Exception e){
			throw new PdfBadFileException(PdfMessages.getString(PdfExtGraphicState.decodeText(""))+ JBIG2Exception.d("") + offset + PdfExtGraphicState.decodeText("") +  PdfMessages.getString(JBIG2Exception.d("")) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	EmbeddedObjectStream(PdfDict dict, ByteBuffer data) {
		this.stream = new PdfStream(dict, data);
		this.data = new PdfByteOutputStream();
	}

	EmbeddedObjectStream(PdfStream objStream, int firstOffset) {
		this.stream = objStream;
		this.offset = firstOffset;
		this.data = null;
	}

	private int[] parseIntegers(byte[] data, int count) {
		ArrayList result = new ArrayList();
		StringBuilder sb = new StringBuilder();
		int b, i = 0;

		// Each token ended by whitespace becomes one int; a last token with no trailing whitespace
		// is kept only when the count so far is odd.
		while (i < count) {
			b = data[i] & 0xff;
			char ch = (char) b;
			i++;
			if (Character.isWhitespace(ch)) {
				if (sb.length() > 0) {
					int value = Integer.parseInt(sb.toString());
					result.add(new Integer(value));
					sb.delete(0, sb.length());
				}
				continue;
			}
			sb.append(ch);
		}

		// An odd count means the last offset is still in the buffer
		if (result.size() % 2 != 0) {
			int objOffset = Integer.parseInt(sb.toString());
			result.add(new Integer(objOffset));
		}

		int[] resultArray = new int[result.size()]; 
		i = 0;
		while (i < result.size()) {
			resultArray[i] = ((Integer) result.get(i)).intValue();
			i++;
		}
		return resultArray;
	}

	private void parseOffsets() throws PdfBadFileException {
		byte[] array;
		array = new byte[(int) (this.stream.streamBuffer.limit())];
		this.stream.streamBuffer.position(0);
		this.stream.streamBuffer.get(array);
		int[] intArray = parseIntegers(array, offset);
		int objNum = 0, objOffset, nextObjOffset, nextObjNum;
		int i = 0;
		int j = 0;
		this.offsets = new Hashtable();
		try{
			// With a following pair, j advances by four and the entry ends at that pair's offset;
			// otherwise it runs to the buffer end. For example, "10 0 11 25" with offset 12 maps
			// 10 to {12, 37} and stops. An odd integer count overruns the array and is reported
			// with objNum.
			while (j < intArray.length) {
				objNum = intArray[j];
				j++;
				objOffset = intArray[j];
				if (j + 1 < intArray.length) {
					nextObjNum = intArray[j + 1];
					j++;
					nextObjOffset = intArray[j + 1];
					j++;
					this.offsets.put ( new Integer(objNum), new int[] {objOffset + offset, nextObjOffset + offset} );
				}
				else {
					this.offsets.put ( new Integer(objNum), new int[] {objOffset + offset, array.length} );
				}
				i++;
				j++;
			}
		}
		catch(Exception e){
			throw new PdfBadFileException(PdfMessages.getString(PdfExtGraphicState.decodeText("")) + JBIG2Exception.d("") + objNum + PdfExtGraphicState.decodeText("") + PdfMessages.getString(JBIG2Exception.d("")) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}		
	}
}
