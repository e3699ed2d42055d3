/*
 * Holds one PDF object stream for writing or for reading. On the write path, object bodies collect
 * in bodyStream, and finish sets the stream dictionary, appends the header bytes and makes the
 * written bytes the stream's buffer. On the read path, getObjectBytes builds offsetTable on first
 * use from the integer pairs in the first baseOffset bytes, then copies one object's span out of
 * that buffer.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

final class ObjectStream {
	PdfStream stream;
	PdfByteOutputStream bodyStream;
	/**
	 * Start of the object data. Header offsets are relative to it, and the header fills the bytes
	 * before it.
	 */
	int baseOffset;
	static final PdfName typeKey = new PdfName(""),
	typeValue = new PdfName(""),
	countKey = new PdfName("");

	int objectCount;
	/**
	 * Maps each object number (Integer) to int[2] {start, end}, with end exclusive.
	 */
	Hashtable offsetTable;

	/**
	 * The value under PdfBookmarkTree.firstKey is the body size taken before the header is
	 * appended, so it is the position where the header bytes begin. The buffer is cut at size(),
	 * so unwritten bytes of the array are left out.
	 */
	synchronized void finish(ByteArrayOutputStream header) throws IOException, PdfException {
		HashMap dict = new HashMap();
		dict.put(typeKey, typeValue);
		dict.put(PdfBookmarkTree.firstKey, new PdfInteger(bodyStream.size()));
		dict.put(countKey, new PdfInteger(objectCount));

		stream.streamDict = new PdfDict(dict);
		header.writeTo(bodyStream);
		stream.streamBuffer = ((ByteBuffer) ByteBuffer.wrap(bodyStream.getBuffer()).limit(bodyStream.size())).slice();
	}

	/**
	 * Two cases end in PdfBadFileException: an unknown object number, and a span that runs
	 * backwards or past the buffer.
	 */
	byte[] getObjectBytes(int objNum) throws PdfException {
		if (offsetTable == null || offsetTable.isEmpty()) {
			buildOffsetTable();
		}
		// rewind the buffer of this stream.
		ByteBuffer buf = (ByteBuffer) stream.streamBuffer.position(0);
		Object byteLoc = offsetTable.get(new Integer(objNum));
		if (byteLoc == null)
		{
			throw new PdfBadFileException(
					PdfMessages.getString(PdfPen.decode("")) + objNum +
					PdfMessages.getString(PdfCell.decode("")));
		}
		try {
			int startLoc = ((int[])(byteLoc))[0];
			byte[] result = new byte[((int[])(byteLoc))[1] - startLoc];
			buf.position(startLoc);
			buf.get(result);
			return result;
		} catch (Exception e) {
			throw new PdfBadFileException(PdfMessages.getString(PdfPen.decode("")) +
					PdfCell.decode("") +
					objNum +
					PdfPen.decode("") +
					PdfMessages.getString(PdfCell.decode("")));
		}
	}

	/**
	 * For "5 0 7 12" with no trailing whitespace, the loop yields 5, 0 and 7, and the odd count
	 * then adds the pending 12. Non-numeric text throws NumberFormatException.
	 */
	private int [] parseOffsets (byte[] bytesToBeParsed, int limit) {
		StringBuilder offsetInString = new StringBuilder();
		ArrayList offsetsList = new ArrayList();
		char currentCharacter = 0;
		int position = 0;
		while (position < limit) {
			currentCharacter = (char) (bytesToBeParsed[position] & 0xFF);
			if (Character.isWhitespace(currentCharacter)) {
				if (offsetInString.length() > 0) {
					int parsedValue = Integer.parseInt(offsetInString.toString());
					offsetsList.add(new Integer(parsedValue));
					offsetInString.delete(0, offsetInString.length());
				}
				position++;
			} else {
				offsetInString.append(currentCharacter);
				position++;
			}		
		}
		if (offsetsList.size()%2 != 0 ) { 
			// the last value was not followed by whitespace
			int parsedValue = Integer.parseInt(offsetInString.toString());
			offsetsList.add(new Integer(parsedValue));
		}
		int[] offsets = new int[offsetsList.size()];
		int j = 0;
		for (int i = 0; i < offsetsList.size(); i++) {
			offsets[j++] = (Integer)offsetsList.get(i);
		}
		return offsets;
	}

	ObjectStream() {
		stream = new PdfStream();
		bodyStream = new PdfByteOutputStream();
	}

	/**
	 * Each entry ends where the next one begins. With the header "5 0 7 12 " and baseOffset 9, the
	 * table gets 5 -> {9, 21} and 7 -> {21, buffer length}. Any failure while filling the table
	 * becomes a PdfBadFileException carrying the last object number read.
	 */
	private void buildOffsetTable() throws PdfBadFileException	{
		int objectNumber = 0;
		int objectLoc, nextObjectNumber, nextEndLoc;
		objectLoc = nextObjectNumber = nextEndLoc = 0;
		ByteBuffer buf;
		buf = (ByteBuffer) stream.streamBuffer.position(0);
		byte[] bufArr = new byte[stream.streamBuffer.limit()];
		buf.get(bufArr);
		int[] offsets = parseOffsets(bufArr, baseOffset);

		offsetTable = new Hashtable();
		try {
			for (int i = 0; i < offsets.length; i += 2)	{
				objectNumber = offsets[i];
				objectLoc = offsets[i+1];
				if (i + 2 < offsets.length) {
					nextObjectNumber = offsets[i+2];
					nextEndLoc = offsets[i + 3];
					offsetTable.put(new Integer(objectNumber), new     int[] {objectLoc + baseOffset, nextEndLoc + baseOffset});
				} else
					offsetTable.put(new Integer(objectNumber), new int[] {objectLoc + baseOffset, bufArr.length});
			}
		} catch (Exception e) {
			throw new PdfBadFileException(PdfMessages.getString(PdfPen.decode("")) +
					PdfCell.decode("") +
					objectNumber +
					PdfPen.decode("") +
					PdfMessages.getString(PdfCell.decode("")));
		}
	}

	ObjectStream(PdfDict dict, ByteBuffer buf) {
		stream = new PdfStream(dict, buf);
		bodyStream = new PdfByteOutputStream();
	}

	/**
	 * Leaves bodyStream null. The read path uses only stream and baseOffset.
	 */
	ObjectStream(PdfStream stream, int baseOffset) {
		this.stream = stream;
		this.baseOffset = baseOffset;
		this.bodyStream = null;
	}
}
