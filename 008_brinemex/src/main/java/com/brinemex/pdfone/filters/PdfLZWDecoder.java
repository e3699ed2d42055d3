/*
 * Decompresses an LZW-coded stream and stores the result back in it. decompress() pulls bytes from
 * nextChar(), or through a Predictor given this decoder when the Predictor parameter isn't 1. Each
 * refill goes through fillBuffer(), which reads one code with readCode(), expands it through the
 * prefix/suffix table and adds one table entry. Bit state, table and output position are shared
 * fields that every step advances.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTextState;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The Class PdfLZWDecoder.
 */
public class PdfLZWDecoder {

	private PdfStream stream;
	private java.nio.ByteBuffer input;
	private Predictor predictor;
	boolean ended,firstCode;
	/**
	 * Only the low bitCount bits of bitBuffer are unread; nextCode starts at 258, past codes 256
	 * and 257; earlyChange 1 moves each width increase one code earlier.
	 */
	int bitBuffer,bitCount,codeWidth,previousCode,nextCode,previousChar,outLength,outPos,earlyChange=1;
	char[] outBuffer = new char[4095];
	int codeLimits[] = {511,1023,2047,4095};
	private static int endOfData = -1;
	/**
	 * Each entry stores its prefix code, last char and full length, so a string is rebuilt
	 * backward from its end.
	 */
	LzwEntry table[] = new LzwEntry[4095];

	private int nextChar() {
		if (ended)
			return (endOfData);
		if (outPos >= outLength) {
			if (!fillBuffer())
				return endOfData;
		}

		char ch = outBuffer[outPos++];
		return (int)ch;
	}

	private void growTable() {
        // New entries fill every slot before the old ones are copied over the lower half, so no
        // slot stays null.
        LzwEntry[] newTable = new LzwEntry[table.length * 2];

		for (int i = 0; i < newTable.length; i++)
			newTable[i] = new LzwEntry();

        for (int i = 0; i < table.length; i++)
            newTable[i] = table[i];

        table = newTable;
	}

    private void resetTable() {

		// firstCode stops the next code from adding an entry, since it has no predecessor; zeroing
		// outLength forces a refill.
		nextCode = 258;
		codeWidth = 9;
		outPos = outLength = 0;
		firstCode = true;

	}

	private int readCode() {
		try {
			while (bitCount < codeWidth) {

				if (getBufferPosition() >= input.limit())
					return endOfData;

				int ch = input.get() & 0xff;
				bitBuffer = ((bitBuffer << 8) | ch);
				bitCount += 8;
			}
		} catch (Exception er) {
			er.printStackTrace();
		}

		// Codes are read most significant bit first. Example: width 9, bytes 0x80 0x00 give
		// bitBuffer 0x8000 and bitCount 16, so the code is (0x8000 >> 7) & 0x1FF = 256 and 7 bits
		// stay pending.
		int code = (bitBuffer >> (bitCount - codeWidth)) & ((1 << codeWidth) - 1);
		bitCount -= codeWidth;

		return(code);
	}

	private int readPredictedChar() {
		// perform prediction
		return predictor.readChar();
	}

	private boolean fillBuffer() {

		if (ended)
			return false;

		boolean firstTime = false;
		int code;
		// Clear codes are skipped; the first other code returns after one string is decoded, while
		// code 257 or end of input ends decoding.
		while (((code = readCode()) != endOfData) && (code != 257)) {
			 if (code == 256) {
				resetTable();
				firstTime = false;
			} else {
				firstTime = true;
			}

			if (!firstTime)
				continue;

			if (nextCode >= 4097) {
				System.out.println(PdfTextState.decodeString(""));
			}

			// outLength still holds the previous string's length, so a previous "AB" gives a
			// 3-char new entry.
			int newLength = outLength + 1;

			if (code < 256) {
				outBuffer[0] = (char)code;
				outLength = 1;
			} else {
				if (code < nextCode) {
					outLength = table[code].length;
					int i = code;

					for (int j = outLength - 1; j > 0; j--) {

						outBuffer[j] = table[i].suffix;
						i = table[i].prefix;
					}
					outBuffer[0] = (char)i;
				} else if (code == nextCode) {
					outBuffer[outLength] = (char)previousChar;
					outLength++;
				} else {
					System.out.println(PdfBoundingRect.decodeString(""));
					ended = true;
					return false;
				}
			}

			previousChar = outBuffer[0];

			if (!firstCode) {
				if (nextCode >= (table.length - 1))
					growTable();

				table[nextCode].length = newLength;
				table[nextCode].prefix = previousCode;
				table[nextCode].suffix = (char)previousChar;
				nextCode++;

				// With earlyChange 1 the width becomes 10 when nextCode reaches 511, 11 at 1023
				// and 12 at 2047.
				if (nextCode + earlyChange == 512)
					codeWidth = 10;
				else if (nextCode + earlyChange == 1024)
					codeWidth = 11;
				else if (nextCode + earlyChange == 2048)
					codeWidth = 12;

			} else {
				firstCode = false;
			}

			previousCode = code;
			outPos = 0;
			return true;
		}

		ended = true;
		return false;
	}

	/**
	 * Instantiates a new pdf lzw decoder.
	 *
	 * @param pdfStream
	 *            the pdf stream
	 */
	public PdfLZWDecoder(PdfStream pdfStream) {

		stream = pdfStream;
		input = pdfStream.getBuffer();

		PdfDict decodeParms = (PdfDict) pdfStream.getDecodeParms();
		int predictor = 1, colors = 1, columns = 1, bitsPerComponent = 8;

		if (decodeParms != null) {
			if (decodeParms.getValue(new PdfName(PdfTextState.decodeString(""))) != null)
				earlyChange = ((PdfNumber) decodeParms.getValue(new PdfName(PdfBoundingRect.decodeString(""))))
						.getInt();
			if (decodeParms.getMap().containsKey(new PdfName("Predictor")))
				predictor = ((PdfNumber) decodeParms.getValue(new PdfName("Predictor"))).getInt();
			if (decodeParms.getMap().containsKey(new PdfName("BitsPerComponent")))
				bitsPerComponent = ((PdfNumber) decodeParms.getValue(new PdfName("BitsPerComponent"))).getInt();
			if (decodeParms.getMap().containsKey(new PdfName(PdfTextState.decodeString(""))))
				colors = ((PdfNumber) decodeParms.getValue(new PdfName(PdfBoundingRect.decodeString(""))))
						.getInt();
			if (decodeParms.getMap().containsKey(new PdfName("Columns")))
				columns = ((PdfNumber) decodeParms.getValue(new PdfName("Columns"))).getInt();
		}

		if (predictor != 1) {
			this.predictor = new Predictor(this,predictor,colors,columns,bitsPerComponent);
		} else {
			this.predictor = null;
		}

		ended = false;

		bitCount = 0;
		resetTable();

		// Slots are filled after resetTable, so fillBuffer never writes into a null entry.
		int i = 0;
		while (i < table.length) {
			table[i] = new LzwEntry();
			i++;
		}
	}

	/**
	 * Read raw char.
	 *
	 * @return the int
	 */
	protected int readRawChar() {

		if (ended)
            return endOfData;

        if (outPos >= outLength) {
            if (!fillBuffer())
                return endOfData;
        }

        char ch = outBuffer[outPos++];
        return ch;
	}

	/**
	 * Decompress.
	 */
	public void decompress() {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// reset() clears bitCount, the ended flag and the table counters, but leaves the input
		// buffer's position unchanged.
		reset();

		int ch = 0;
		if (predictor != null) {
			while((ch = readPredictedChar()) != -1) {
				output.write(ch);
			}
		} else {
			while((ch = nextChar()) != -1) {
				output.write(ch);
			}
		}

		java.nio.ByteBuffer unCompressed = ((java.nio.ByteBuffer) java.nio.ByteBuffer.wrap(output.toByteArray()).limit(output.size())).slice();
		stream.setBuffer(unCompressed);
		stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
	}

	private void reset()
	{
		ended = false;
		bitCount = 0;

		resetTable();
	}


	private int getBufferPosition() {
		int ind = 0;
		try {
			ind = input.position();
		} catch (Exception er) {
		}

		return ind;

	}
}
