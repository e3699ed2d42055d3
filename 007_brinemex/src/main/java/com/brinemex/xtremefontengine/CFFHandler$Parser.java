/*
 * Decodes CFF structures from a RandomAccessReader: the four-byte header, INDEX structures and
 * DICT data. readDict reads entries until the reader is empty. Each entry gathers numbers from
 * readNumber or readReal until a byte from 0 to 21 names its operator through readOperator.
 * readIndex checks the offset table before it reads the data bytes. Every member is static and the
 * constructor is private, so the class is never instantiated.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class CFFHandler$Parser
{
	private CFFHandler$Parser() {}

	private static FontRangeSummary readHeader(RandomAccessReader input)
	throws IOException
	{
		FontRangeSummary header = new FontRangeSummary();

		header.firstValue = input.readCard8();
		header.secondValue = input.readCard8();
		header.thirdValue = input.readCard8();
		header.fourthValue = input.readOffSize();
		return header;
	}

	private static CffOperands readOperands(RandomAccessReader input)
	throws IOException
	{
		CffOperands numberOperands = new CffOperands();

		//Read bytes and store them in a list of operands
		int b0;
		while (true) {
			b0 = input.readUnsignedByte();
			// Bytes 0 to 21 are operators and end the entry; 28, 29 and 32 to 254 start integers,
			// 30 starts a real, and 22 to 27, 31 and 255 are rejected.
			if ((b0 >= 0) && (b0 <= 21)) {
				numberOperands.topDict =
					readOperatorCode(input, b0);
				break;
			}
			if ((b0 == 28) || (b0 == 29)) {
				numberOperands.operands.add(readNumber(input, b0));
			}
			else {
				if (b0 == 30) {
					numberOperands.operands.add(readReal(input, b0));
				}
				else {
					if ((b0 >= 32) && (b0 <= 254)) {
						numberOperands.operands.add(readNumber(input, b0));
					}
					else {
						throw new IllegalArgumentException();
					}
				}
			}
		}

		return numberOperands;
	}

	private static Double readReal(RandomAccessReader input, int b0)
	throws IOException
	{
		StringBuffer realNumber = new StringBuffer();
		boolean end = false;
		while (!end)
		{
			// The 30 prefix is already consumed, so the b0 argument is overwritten at once. Each
			// byte gives two nibbles, high first, and both are handled before end is checked.
			// Example: bytes 0x12 0x5F build "125".
			b0 = input.readUnsignedByte();
			int[] nibbles = new int[] {b0 / 16, b0 % 16};
			for (int nibble : nibbles)
			{
				switch (nibble)
				{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					realNumber.append(nibble);
					break;
				case 10:
					realNumber.append(FontFactory.decodeString(""));
					break;
				case 11:
					realNumber.append("");
					break;
				case 12:
					realNumber.append(IllegalFormatException_.G(""));
					break;
				case 14:
					realNumber.append(FontFactory.decodeString(""));
					break;
				case 13:
					break;
				case 15:
					end = true;
					break;
				default:
					throw new IllegalArgumentException();
				}
			}
		}

		// Double.valueOf parses the built text and throws NumberFormatException if the nibbles did
		// not form a valid number.
		return Double.valueOf(realNumber.toString());
	}

	static FontRangeSummary parseHeader(RandomAccessReader input)
	throws IOException
	{
		return readHeader(input);
	}

	static CffIndex parseIndex(RandomAccessReader input)
	throws IOException
	{
		return readIndex(input);
	}

	private static CffIndex readIndex(RandomAccessReader input)
	throws IOException
	{
		CffIndex index = new CffIndex();

		index.count = input.readCard16();

		// An empty INDEX has no offset size, offsets or data, so those fields keep their defaults.
		if (index.count == 0) {
			return index;
		}

		index.dataLength = input.readOffSize();
		if (index.dataLength < 1 || index.dataLength > 4) {
			throw new IOException();
		}

		index.offsets = new int[index.count + 1];
		for (int i = 0; i < index.offsets.length; i++) {
			index.offsets[i] = input.readOffset(index.dataLength);
			// Offsets must be non-negative and non-decreasing; the negative test also catches a
			// 4-byte offset whose top bit was set.
			if (index.offsets[i] < 0 ||
					(i > 0 && index.offsets[i] < index.offsets[i - 1])) {
				throw new IOException();
			}
		}

		int size = index.offsets[index.offsets.length - 1] -
		           index.offsets[0];

		// The array starts at no more than 4096 entries and doubles, capped at size, only as bytes
		// are actually read. A huge size claimed in the offsets therefore allocates no more than
		// about twice what the reader held. Example: size 10000 grows 4096, 8192, 10000.
		int[] data = new int[Math.min(size, 4096)];
		for (int i = 0; i < size; i++) {
			if (!input.hasRemaining()) {
				throw new EOFException();
			}
			if (i == data.length) {
				int[] grown = new int[(int)Math.min((long)size, 2L * data.length)];
				System.arraycopy(data, 0, grown, 0, data.length);
				data = grown;
			}
			data[i] = input.readCard8();
		}
		index.data = data;

		return index;
	}

	private static Operator readOperatorCode(RandomAccessReader input, int b0)
	throws IOException
	{
		return Operator.getOperator(readOperator(input, b0));
	}

	private static Integer readNumber(RandomAccessReader input, int b0)
	throws IOException
	{
		// Example values: 28 FF FE gives -2; 139 gives 0, 32 gives -107 and 246 gives 107; 247 00
		// gives 108 and 250 FF gives 1131; 251 00 gives -108 and 254 FF gives -1131.
		if (b0 == 28) {
			return _Integer.valueOf((short)(
					input.readUnsignedByte() << 8 |
					input.readUnsignedByte()));
		}

		if (b0 == 29) {
			return _Integer.valueOf(
					input.readUnsignedByte() << 24 |
					input.readUnsignedByte() << 16 |
					input.readUnsignedByte() << 8 |
					input.readUnsignedByte());
		}

		if ((b0 >= 32) && (b0 <= 246)) {
			return _Integer.valueOf(b0 - 139);
		}
		if ((b0 >= 247) && (b0 <= 250)) {
			return _Integer.valueOf(
					(b0 - 247) * 256 +
					input.readUnsignedByte() + 108);
		}

		if ((b0 >= 251) && (b0 <= 254)) {
			return _Integer.valueOf(
					-(b0 - 251) * 256 -
					input.readUnsignedByte() - 108);
		}

		throw new IllegalArgumentException();
	}

	static NamedEntryTable parseDict(RandomAccessReader input)
	throws IOException
	{
		return readDict(input);
	}

	private static NamedEntryTable readDict(RandomAccessReader input)
	throws IOException
	{
		NamedEntryTable dict = new NamedEntryTable();

		dict.entries = new ArrayList<CffOperands>();
		// Reads until the reader is exhausted, so the reader must cover only this dict's bytes;
		// anything after them would be parsed as more entries.
		while (input.hasRemaining()) {
			CffOperands entry = readOperands(input);
			dict.entries.add(entry);
		}

		return dict;
	}

	private static IntArrayKey readOperator(RandomAccessReader input, int b0)
	throws IOException
	{
		// 12 is an escape: the next byte belongs to the same operator, so the key holds two
		// values.
		if (b0 == 12)
		{
			final int escapedOperator = input.readUnsignedByte();
			return new IntArrayKey(b0, escapedOperator);
		}
		else
		{
			return new IntArrayKey(b0);
		}
	}
}
