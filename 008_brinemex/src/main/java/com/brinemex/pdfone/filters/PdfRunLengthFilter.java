/*
 * Run-length codes byte buffers in the PDF RunLengthDecode layout: a length byte n of 0–127 is
 * followed by n+1 literal bytes, n of 129–255 repeats the next byte 257−n times, and 128 ends the
 * data. decode() finds the closing 128 by scanning backward and expands records up to it.
 * encode(ByteBuffer) steps through the input with countRun(), which measures from an offset either
 * a run of equal bytes or a stretch of differing ones, and writes length-prefixed records.
 * encode(PdfStream) also adds RunLengthDecode to the stream's Filter entry.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfAction;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * This class contains functions for encoding and decoding a PdfStream using the Run Length filter.
 *
 */
public final class PdfRunLengthFilter
{

	/** The filter key. */
	private static final PdfName filterKey = new PdfName("Filter");

	/** The run length decode name. */
	private static final PdfName runLengthDecodeName = new PdfName("RunLengthDecode");

	/** The instance. */
	private static PdfRunLengthFilter instance = null;

	/**
	 * Instantiates a new pdf run length filter.
	 */
	private PdfRunLengthFilter()
	{

	}

	/**
	 * Count run.
	 *
	 * @param offset
	 *            the offset
	 * @param value
	 *            the value
	 * @return the long
	 */
	private static long countRun(long offset, java.nio.ByteBuffer value, boolean runExists)
	{
		// Returns the length of the run at offset. If the first two bytes match, it counts the
		// equal bytes, e.g. A A A B gives 3. Otherwise it counts the bytes before the first equal
		// pair, e.g. A B C C gives 2, leaving C C for the next call. At the buffer end the count
		// so far is returned.
		long returnVal = 0, byteBufLen;
		byteBufLen = value.capacity();

		if (offset == byteBufLen)
			return 0;

		final int typeUnknown = 0, typeIdentical = 1, typeDifferent = 2;
		int runType = typeUnknown, counterVar = 0, hasRun = 1;
		byte[] buffer1 = new byte[1];
		byte[] buffer2 = new byte[1];
		java.nio.ByteBuffer v = value;
		value.position((int)offset);

		while (hasRun != 0)
		{

			if (v.position() == byteBufLen)
			{
				returnVal = counterVar;
				break;
			}

			if (counterVar == 0x00)
			{
				v.get(buffer1, 0, 1);
				counterVar++;
				continue;
			}

			if (counterVar == 0x01)
			{
				v.get(buffer2, 0, 1);
				counterVar++;
				runType = ((buffer2[0] == buffer1[0]) ? typeIdentical : typeDifferent);
				continue;
			}

			switch (runType)
			{
			case typeIdentical:
				buffer1[0] = buffer2[0];
				v.get(buffer2, 0, 1);

				if (buffer2[0] == buffer1[0])
				{
					counterVar++;
				}
				else
				{
					returnVal = counterVar;
					hasRun = 0;
				}
				break;
			case typeDifferent:
				buffer1[0] = buffer2[0];
				v.get(buffer2, 0, 1);

				if (buffer2[0] != buffer1[0])
				{
					counterVar++;
				}
				else
				{
					returnVal = counterVar - 1;
					hasRun = 0;
				}
				break;
			}
		}
		// The position is restored to offset so the caller reads the run's bytes itself.
		v.position((int)offset);
		return returnVal;
	}

	/**
	 * Gets the single instance of PdfRunLengthFilter.
	 *
	 * @return single instance of PdfRunLengthFilter
	 */
	static synchronized PdfRunLengthFilter getInstance()
	{
		// Created lazily once, under the class lock.
		if (instance == null)
		{
			instance = new PdfRunLengthFilter();
		}
		return instance;
	}

	/**
	 * Decode.
	 *
	 * @param value
	 *            the value
	 * @return the java.nio. byte buffer
	 * @throws PdfBadFileException
	 *             the pdf bad file exception
	 */
	public static java.nio.ByteBuffer decode(java.nio.ByteBuffer value) throws PdfBadFileException
	{
		if (value == null)
			return null;
		long byteBufLen = value.capacity();
		int counterVar = 1;
		// find the end-of-data marker (0x80) from the end of the buffer
		while (value.get(value.limit() - counterVar) != -128)
		{
			counterVar++;
			// counterVar ends as the marker's distance from the limit, e.g. 1 when the last byte
			// is 0x80; without a marker it throws.
			if (counterVar >= value.limit())
				throw new PdfBadFileException(PdfMessages.getString(PdfException.decodeString("")));
		}
		int byteReadLen, runByteLen;
		byte[] buffer1 = new byte[1];
		PdfByteOutputStream newVal = new PdfByteOutputStream();
		value.position(0);

		// Reads records until the position reaches the marker.
		while (value.position() != byteBufLen - counterVar)
		{

			byte[] buffer2 = new byte[1];
			value.get(buffer2, 0, 1);
			byteReadLen = buffer2[0] & 0xFF;

			if (byteReadLen > 0x80)
			{

				value.get(buffer1, 0, 1);
				// Repeat record: e.g. 0xFE (254) writes the next byte 257 − 254 = 3 times.
				for (int count = 0; count < 0x101 - (buffer2[0] & 0xFF); count++)
				{
					newVal.write(buffer1[0]);
				}

			}
			else if (byteReadLen < 0x80)
			{

				// Literal record: e.g. 0x02 is followed by 3 bytes copied as they are.
				byte[] buf3 = new byte[(buffer2[0] & 0xFF)+1];
				value.get(buf3, 0, (buffer2[0] & 0xFF)+1);
				runByteLen = (buffer2[0] & 0xFF)+1;
				for (int count = 0; count < runByteLen; count++)
				{
					newVal.write(buf3[count]);
				}

			}
			else
			{
				// A 128 before the last marker is rejected as bad data.
				throw new PdfBadFileException(PdfMessages.getString(PdfAction.decodeString("")));
			}
		}
		return ((java.nio.ByteBuffer)java.nio.ByteBuffer.wrap(newVal.getBuffer()).limit(newVal.size())).slice();
	}

	/**
	 * Encode.
	 *
	 * @param stream
	 *            the stream
	 * @throws PdfException
	 *             the pdf exception
	 */
	public static void encode(PdfStream stream) throws PdfException
	{
		stream.setBuffer(encode(stream.getBuffer()));

		PdfDict dict = stream.getDictionary();
		// The new filter goes first, because PDF readers apply Filter entries in array order and
		// this encoding must be undone first; an existing name becomes [RunLengthDecode, name],
		// and other types throw.
		PdfObject filterVal = dict.getValue(filterKey);

		if (filterVal == null)
		{
			dict.getMap().put(filterKey, runLengthDecodeName);
		}
		else if (filterVal instanceof PdfArray)
		{
			((PdfArray)filterVal).getList().add(0, runLengthDecodeName);
		}
		else if (filterVal instanceof PdfName)
		{
			ArrayList arr = new ArrayList();
			arr.add(runLengthDecodeName);
			arr.add(filterVal);

			dict.getMap().put(filterKey, new PdfArray(arr));
		}
		else
		{
			throw new PdfBadFileException(PdfMessages.getString(PdfException.decodeString("")));
		}
	}

	/**
	 * Encode.
	 *
	 * @param value
	 *            the value
	 * @return the java.nio. byte buffer
	 */
	public static java.nio.ByteBuffer encode(java.nio.ByteBuffer value)
	{

		if (value == null)
			return null;

		long offset = 0, runCount, temp;
		int runType = 0;
		byte[] buffer = null;
		PdfByteOutputStream newValue = new PdfByteOutputStream();
		value.position(0x00);
		offset = 0;

		while (offset != value.capacity())
		{

			runCount = countRun(offset, value, runType != 0);
			if (runType == 0)
			{
				temp = runCount;

				// Stretches over 128 bytes are split into full records with length byte 0x7F; e.g.
				// 300 bytes give two 128-byte records and one of 44 bytes with length byte 43.
				while (temp > 0x80)
				{
					buffer = new byte[0x80];
					value.get(buffer, 0, 0x80);
					newValue.write(0x7F);

					for (int count = 0; count < 0x80; count++)
					{
						newValue.write(buffer[count]);
					}
					temp -= 0x80;
				}

				if (temp != 0x00)
				{
					newValue.write((int)((temp - 0x01) & 0xFF));
					buffer = new byte[(int)(temp & 0xFF)];
					value.get(buffer, 0, (int)(temp & 0xFF));

					for (int count = 0; count < (temp & 0xFF); count++)
					{
						newValue.write(buffer[count]);
					}
				}
			}
			else
			{

				temp = runCount;
				buffer = new byte[1];
				value.get(buffer, 0, 1);

				while (temp >= 0x80)
				{
					newValue.write(0x81);
					newValue.write(buffer[0]);

					temp -= 0x80;
				}

				if (temp != 0x00)
				{
					newValue.write((int)((0x101 - temp) & 0xFF));
					newValue.write(buffer[0]);
				}

				value.position(value.position() + (int)runCount - 1);
			}
			// offset follows the buffer position, which each get has advanced past the bytes just
			// written.
			offset = value.position();
		}

		// 0x80 closes the data, matching what decode scans for.
		newValue.write(0x80);
		return ((java.nio.ByteBuffer)java.nio.ByteBuffer.wrap(newValue.getBuffer()).limit(newValue.size())).slice();
	}

	/**
	 * Encode.
	 *
	 * @param value
	 *            the value
	 * @return the java.nio. byte buffer
	 */
	public static java.nio.ByteBuffer encode(String value)
	{
		java.nio.ByteBuffer buffer;
		if ((value == null) || (value.equals("")))
			return null;
		else
		{
			// Each char becomes two bytes, big-endian by the ByteBuffer default, so "A" yields
			// 0x00 0x41 before encoding.
			buffer = java.nio.ByteBuffer.allocate(2 * value.length());
			for (int i = 0; i < value.length(); i++)

			{
				char ch = value.charAt(i);
				buffer.putChar(ch);
			}
			return encode(buffer);
		}
	}

}
