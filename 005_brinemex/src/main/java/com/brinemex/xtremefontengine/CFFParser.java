/*
 * Static reader for CFF structures pulled from a FontDataReader: a four-field header, INDEX blocks
 * of offsets and data bytes, and charstring sequences. A charstring gathers number operands until
 * an operator byte ends it. Integers use the one-, two-, three- and five-byte CFF encodings, and
 * reals use packed nibbles. Each method consumes bytes in stream order, so the reader must sit at
 * the start of the structure asked for.
 */
package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.ArrayList;


class CFFParser {

	private CFFParser() {
	}

	static FontRangeSummary readTopDictHeader(FontDataReader in) throws IOException {
		return readHeader(in);
	}

	/**
	 * Reads three one-byte cards and then the readOffSize value, in that order, into the four
	 * summary fields.
	 */
	private static FontRangeSummary readHeader(FontDataReader in) throws IOException {
		FontRangeSummary header = new FontRangeSummary();
		header.firstValue = in.readCard8();
		header.secondValue = in.readCard8();
		header.thirdValue = in.readCard8();
		header.fourthValue = in.readOffSize();
		return header;
	}

	private static CffIndex readIndex(FontDataReader in) throws IOException {
		CffIndex index = new CffIndex();
		// A zero count returns at once after consuming only the count, leaving dataLength, offsets
		// and data at their defaults.
		if ((index.count = in.readCard16()) == 0)
			return index;
		index.dataLength = in.readOffSize();
		// count entries need count+1 offsets, so the last offset marks the end of the data.
		index.offsets = new int[index.count + 1];
		for (int i = 0; i < index.offsets.length; i++) {
			index.offsets[i] = in.readOffset(index.dataLength);
			// Offsets must be non-negative and non-decreasing, otherwise an IOException stops the
			// parse before any data byte is read.
			if (index.offsets[i] < 0
					|| (i > 0 && index.offsets[i] < index.offsets[i - 1])) {
				throw new IOException("Invalid CFF index offset");
			}
		}
		// Data size is last offset minus first, e.g. offsets 1, 4, 6 give 5 bytes.
		int dataLength = index.offsets[index.offsets.length - 1]
				- index.offsets[0];
		ArrayList<Integer> bytes = new ArrayList<Integer>();
		for (int i = 0; i < dataLength; i++) {
			bytes.add(Integer.valueOf(in.readCard8()));
		}
		index.data = new int[bytes.size()];
		for (int i = 0; i < index.data.length; i++) {
			index.data[i] = bytes.get(i).intValue();
		}
		return index;
	}

	static CharStringIndex readSubrIndex(FontDataReader in) throws IOException {
		return readCharStringIndex(in);
	}

	static CffIndex readGlobalIndex(FontDataReader in) throws IOException {
		return readIndex(in);
	}

	private static CharStringIndex readCharStringIndex(FontDataReader in)
			throws IOException {
		CharStringIndex index = new CharStringIndex();
		index.entries = new ArrayList<CharStringCommand>();
		// Reads charstrings back to back until the reader reports nothing remaining, so all
		// remaining input is treated as charstrings.
		while (in.hasRemaining()) {
			CharStringCommand command = readCharString(in);
			index.entries.add(command);
		}
		return index;
	}

	static private CharStringCommand readCharString(FontDataReader in)
			throws IOException {
		CharStringCommand result = new CharStringCommand();
		// Collects operands until the first byte in 0..21, which is an operator and ends this
		// charstring; byte 12 pulls a second byte to form a two-byte operator.
		while (true) {
			int b0 = in.readUnsignedByte();
			if (b0 >= 0 && b0 <= 21) {
				result.operator = readOperatorCommand(in, b0);
				break;
			}
			Number operand = null;
			switch (b0) {
			case 28:
			case 29:
				operand = readNumber(in, b0);
				break;
			case 30:
				operand = readReal(in, b0);
				break;
			// Bytes 22..27, 31 and 255 fall through to the exception.
			default:
				if (b0 >= 32 && b0 <= 254) {
					operand = readNumber(in, b0);
				} else {
					throw new IllegalArgumentException();
				}
			}
			result.operands.add(operand);
		}
		return result;
	}

	private static Integer readNumber(FontDataReader in, int b0)
			throws IOException {
		int result;
		int b1, b2, b3;
		switch (b0) {
		case 28:
			b1 = in.readUnsignedByte();
			b2 = in.readUnsignedByte();
			// Two big-endian bytes cast to short give a signed value, e.g. 0xFF 0xFE gives -2.
			result = (short) (b1 << 8 | b2);
			break;
		case 29:
			b1 = in.readUnsignedByte();
			b2 = in.readUnsignedByte();
			b3 = in.readUnsignedByte();
			result = in.readUnsignedByte();
			// Four big-endian bytes form a signed 32-bit int.
			result = b1 << 24 | b2 << 16 | b3 << 8 | result;
			break;
		default:
			if (b0 >= 32 && b0 <= 246) {
				// One-byte form: 139 maps to 0, 32 to -107, 246 to 107.
				result = b0 - 139;
			} else if (b0 >= 247 && b0 <= 250) {
				// E.g. 247 then 0 gives 108; 250 then 255 gives 3*256+255+108 = 1131.
				result = (b0 - 247) * 256 + in.readUnsignedByte() + 108;
			} else if (b0 >= 251 && b0 <= 254) {
				// E.g. 251 then 0 gives -108; 254 then 255 gives -1131.
				result = -(b0 - 251) * 256 - in.readUnsignedByte() - 108;
			} else {
				throw new IllegalArgumentException();
			}
		}
		return Integer.valueOf(result);
	}

	private static Double readReal(FontDataReader in, int b0)
			throws IOException {
		boolean done = false;
		StringBuffer result = new StringBuffer();
		while (!done) {
			// two 4-bit values (nibbles) in one byte
			int b = in.readUnsignedByte();
			// High nibble first, so byte 0x1A yields 1 then 10.
			int nibble, nibbles[] = new int[] { b / 16, b % 16 };
			for (int i = 0, len = nibbles.length; i < len; i++) {
				switch (nibble = nibbles[i]) {
				case 0: // digits 0..9
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					result.append(nibble);
					break;
				case 10:
					result.append(_Arrays.i(""));
					break;
				case 11:
					result.append("");
					break;
				case 12:
					result.append(IllegalFormatException_.i(""));
					break;
				case 13:
					break;
				case 14:
					result.append(_Arrays.i(""));
					break;
				case 15: // end of number
					// done stops the outer loop only after both nibbles of this byte are handled,
					// so a low nibble after a high 15 is still processed.
					done = true;
					break;

				default:
					throw new IllegalArgumentException();
				}
			}
		}
		// Double.valueOf throws NumberFormatException if the collected text is not a valid number.
		return Double.valueOf(result.toString());
	}

	private static Operator readOperatorCommand(FontDataReader in, int b0)
			throws IOException {
		// Maps the one- or two-byte key to an Operator through Operator.getOperator.
		return Operator.getOperator(readOperator(in, b0));
	}

	private static IntArrayKey readOperator(FontDataReader in, int b0)
			throws IOException {
		int b1;
		// Byte 12 is an escape, so the key holds both bytes; any other byte forms a one-byte key.
		if (b0 == 12) {
			b1 = in.readUnsignedByte();
			return new IntArrayKey(b0, b1);
		}
		return new IntArrayKey(b0);
	}
}
