/*
 * Decodes an LZW stream step by step. readCode takes variable-width codes from the stream buffer,
 * fillOutput turns each code into bytes in outBuf and extends the table, and nextChar and lookChar
 * hand out those bytes, refilling when outBuf runs dry. A Predictor other than 1 routes reads
 * through a PdfStreamPredictor that is given this decoder. decompress drains all output into a
 * buffer that replaces the stream's own.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Decodes LZW-compressed PDF stream data.
 */
class PdfLZWDecoder {
	private static int EOF = -1;
	private PdfStream stream;
	private ByteBuffer input;
	private PdfStreamPredictor predictor;
	/**
	 * Added to nextCode when testing for a code-width switch. With 1, codes widen one entry early;
	 * with 0, at the power of two.
	 */
	private int earlyChange = 1;
	private boolean endReached;
	private int bitBuffer;
	private int bitCount;
	private LZWDecodeTable[] table = new LZWDecodeTable[4095];
	private int nextCode;
	private int codeSize;
	private int prevCode;
	private int prevFirstChar;
	private char[] outBuf = new char[4095];
	private int outLen;
	private int outPos;
	private boolean first;
	private int[] codeMasks;

	public PdfLZWDecoder(PdfStream stream) {
		int[] masks = { 0x01FF, 0x03FF, 0x07FF, 0x0FFF };
		this.stream = stream;
		input = stream.getBuffer();
		PdfDict dict = (PdfDict) stream.getDictionary();
		int predictorType = 1;
		int bpc = 8;
		int colors = 1;
		int columns = 1;
		if (dict != null) {
			if (dict.getEntries().containsKey(new PdfName("EarlyChange"))) {
				earlyChange = ((PdfNumber) dict.getEntry(new PdfName(
						"EarlyChange"))).getInt();
			}

			if (dict.getEntries().containsKey(new PdfName("Predictor"))) {
				predictorType = ((PdfNumber) dict
						.getEntry(new PdfName("Predictor"))).getInt();
			}
			if (dict.getEntries().containsKey(new PdfName("BitsPerComponent"))) {
				bpc = ((PdfNumber) dict.getEntry(new PdfName(
						"BitsPerComponent"))).getInt();
			}
			if (dict.getEntries().containsKey(new PdfName("Colors"))) {
				colors = ((PdfNumber) dict.getEntry(new PdfName("Colors")))
						.getInt();
			}
			if (dict.getEntries().containsKey(new PdfName("Columns"))) {
				columns = ((PdfNumber) dict.getEntry(new PdfName("Columns")))
						.getInt();
			}
		}

		if (predictorType != 1) {
			predictor = new PdfStreamPredictor(this, predictorType, colors,
					columns, bpc);
		} else {
			predictor = null;
		}

		endReached = false;

		bitCount = 0;

		resetTable();

		// Every slot gets an entry object, so fillOutput can set fields in place.
		for (int i = 0; i < table.length; i++) {
			table[i] = new LZWDecodeTable();
		}
	}

	/**
	 * Decompresses LZW-encoded PDF stream.
	 */
	public void decompress() {
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		int octet = 0;

		if (predictor != null) {
			while ((octet = predictor.readChar()) != -1) {
				decoded.write(octet);
			}
		} else {
			while ((octet = nextChar()) != -1) {
				decoded.write(octet);
			}
		}
		ByteBuffer fs = ByteBuffer.wrap(decoded.toByteArray());
		fs.limit(decoded.size());
		fs = fs.slice();
		stream.setBuffer(fs);
		stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
	}

	private void resetTable() {
		nextCode = 258;
		codeSize = 9;
		outLen = 0;
		outPos = outLen;
		first = true;
	}

	private int readCode() {
		// Appends bytes at the low end of bitBuffer until at least codeSize bits wait. At most
		// codeSize+7 bits are ever pending, so bits pushed off the int's high end are never
		// needed.
		while (bitCount < codeSize && position() < input.limit()) {
			int octet = ((int) input.get()) & 0xff;
			bitBuffer = (bitBuffer << 8) | octet;
			bitCount += 8;
		}
		if (bitCount < codeSize) {
			return EOF;
		}
		// Takes the oldest codeSize bits. With codeSize 9 and two bytes read, bitCount is 16, the
		// code is bits 15 to 7, and 7 bits stay.
		int code = (bitBuffer >> (bitCount - codeSize))
				& ((1 << codeSize) - 1);
		bitCount -= codeSize;

		return code;
	}

	private int position() {
		try {
			return input.position();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Look ahead one character.
	 * 
	 * @return The char
	 */
	public int lookChar() {
		// Returns the next byte without advancing outPos, refilling outBuf first when it is
		// drained.
		if (predictor != null) {
			return predictor.lookChar();
		} else if (endReached) {
			return EOF;
		} else if (outPos >= outLen) {
			if (!fillOutput()) {
				return EOF;
			}
		}
		return (int) outBuf[outPos];
	}

	private boolean fillOutput() {
		if (endReached) {
			return false;
		}
		boolean haveData = false;
		int code = 0;
		while (!haveData) {
			code = readCode();
			// 257 ends the data; 256 resets the table and the loop reads on.
			if (code == EOF || code == 257) {
				endReached = true;
				return false;
			} else if (code == 256) {
				resetTable();
			} else {
				haveData = true;
			}
		}
		if (nextCode >= 4097) {
			System.out.println("Bad LZW stream - expected clear-table code");
		}
		int nextLen = outLen + 1;
		if (code < 256) {
			outBuf[0] = (char) code;
			outLen = 1;
		} else if (code < nextCode) {
			if (table[code].prefixCode > outBuf.length) {
				System.out.println("Bad LZW stream - sequence too long");
				endReached = true;
				return false;
			}
			outLen = table[code].prefixCode;
			int cnt = code;
			for (int i = outLen - 1; i > 0; --i) {
				outBuf[i] = table[cnt].character;
				cnt = table[cnt].codeLength;
			}
			outBuf[0] = (char) cnt;
		} else if (code == nextCode) {
			if (outLen >= outBuf.length) {
				System.out.println("Bad LZW stream - sequence too long");
				endReached = true;
				return false;
			}
			outBuf[outLen] = (char) prevFirstChar;
			++outLen;
		} else {
			System.out.println("Bad LZW stream - unexpected code");
			endReached = true;
			return false;
		}
		// The first code after a reset adds no entry. Each later code adds the previous code plus
		// this sequence's first byte, one byte longer than the previous output.
		prevFirstChar = outBuf[0];
		if (first) {
			first = false;
		} else {
			// Software buffer expansion
			if (nextCode >= table.length - 1) {
				LZWDecodeTable[] tmp = new LZWDecodeTable[table.length << 1];
				for (int i = 0; i < tmp.length; i++) {
					tmp[i] = new LZWDecodeTable();
				}
				for (int i = 0; i < table.length; i++) {
					tmp[i] = table[i];
				}
				table = tmp;
			}
			table[nextCode].prefixCode = nextLen;
			table[nextCode].codeLength = prevCode;
			table[nextCode].character = (char) prevFirstChar;
			++nextCode;
			// With earlyChange 1, once nextCode reaches 511, 511+1 == 512 and codes become 10
			// bits.
			if (nextCode + earlyChange == 512) {
				codeSize = 10;
			} else if (nextCode + earlyChange == 1024) {
				codeSize = 11;
			} else if (nextCode + earlyChange == 2048) {
				codeSize = 12;
			}
		}
		prevCode = code;
		outPos = 0;
		return true;
	}

	private void growTable() {
		LZWDecodeTable[] tmp = new LZWDecodeTable[table.length << 1];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = new LZWDecodeTable();
		}
		for (int i = 0; i < table.length; i++) {
			tmp[i] = table[i];
		}
		table = tmp;
	}

	/**
	 * Read the next char
	 * 
	 * @return The char
	 */
	int nextChar() {
		int next;
		// Unlike lookChar, this reads decoder output directly even when a predictor is set, and it
		// advances outPos.
		if (endReached) {
			next = EOF;
		} else {
			if (outPos >= outLen) {
				if (!fillOutput()) {
					next = EOF;
				} else {
					next = (int) outBuf[outPos];
					++outPos;
				}
			} else {
				next = (int) outBuf[outPos];
				++outPos;
			}
		}
		return next;
	}

	private int readPredicted() {
		return predictor.readChar();
	}

	/**
	 * Advances one position and returns the character there.
	 * 
	 * @return The char
	 */
	protected final int peekNext() {
		return endReached ? EOF : outPos < outLen
				|| fillOutput() ? outBuf[++outPos] : EOF;
	}

}
