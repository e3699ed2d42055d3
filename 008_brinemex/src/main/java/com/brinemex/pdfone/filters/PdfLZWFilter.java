/*
 * Static LZW encoder and decoder over whole byte buffers, using lists of strings whose index is
 * the code. encode() extends the current match until it leaves the dictionary, writes codes as
 * '0'/'1' text in sb and turns every 8 digits into one output char. decode() gathers bytes into an
 * int, cuts 9- to 12-bit codes and rebuilds strings from its own list. The dictionaries and the
 * encoder width are static fields shared by all calls.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.MouseActivityEvent;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.PdfTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The Class PdfLZWFilter.
 */
public final class PdfLZWFilter
{

	private static int bitsPerRead = 16;
	private static int clearCode = 256;
	private static int endCode = 257;
	private static int codeWidth = 9;
	private static ArrayList encodeDictionary;
	private static ArrayList decodeDictionary;

	/**
	 * Encode.
	 *
	 * @param b
	 *            the b
	 * @return the java.nio. byte buffer
	 */
	public static java.nio.ByteBuffer encode(java.nio.ByteBuffer b)
	{
		// Copies the whole capacity from position 0, regardless of the buffer's limit.
		byte[] buf = new byte[b.capacity()];
		b.position(0);
		b.get(buf);

		StringBuffer out = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		String code = "";
		int position = 0, charCode = 0, codeNumber = 0;
		codeWidth = 9;

		initEncodeDictionary();
		sb.append(PdfTable.decodeString(""));
		for (; position < buf.length; position++)
		{
			charCode = buf[position] & 0xFF;
			// Example "AAA": "A" is found, so code becomes "A"; "AA" is not, so 65 is written,
			// "AA" becomes entry 258 and code restarts at "A"; the next "AA" is found, and after
			// the loop 258 and then 257 are written.
			if (!encodeDictionary.contains(code + (char)charCode))
			{
				codeNumber = encodeDictionary.indexOf(code);
				writeCode(codeNumber, sb, out);
				encodeDictionary.add(code + (char)charCode);
				updateCodeWidth(sb);

				code = String.valueOf((char)charCode);
			}
			else
			{
				code = code + (char)charCode;
			}
		}

		codeNumber = encodeDictionary.indexOf(code);
		writeCode(codeNumber, sb, out);
		writeCode(endCode, sb, out);

		while (sb.length() % 8 != 0)
		{
			sb.append(MouseActivityEvent.xorDecode(""));
		}
		if (sb.length() > 0)
		{
			out.append((char) Integer.parseInt(sb.toString(), 2));
		}

		byte[] res = PdfString.toBytes(out.toString());
		return ((java.nio.ByteBuffer)java.nio.ByteBuffer.wrap(res).limit(res.length)).slice();
	}

	/**
	 * Inits the encode dictionary.
	 */
	private static void initEncodeDictionary()
	{
		// Entries 0–256 are one-char strings of chars 0–256 and entry 257 is char 0x101, so list
		// indexes equal code numbers and the first learned string gets 258.
		int i = 0;
		if (encodeDictionary == null)
		{
			encodeDictionary = new ArrayList();
		}
		else
		{
			encodeDictionary.clear();
		}
		for (; i <= 256; i++)
		{
			encodeDictionary.add(String.valueOf((char)i));
		}
		encodeDictionary.add(String.valueOf('\u0101'));
	}

	/**
	 * Write code.
	 *
	 * @param codeNumber
	 *            the code number
	 * @param sb
	 *            the sb
	 * @param out
	 *            the out
	 */
	private static void writeCode(int codeNumber, StringBuffer sb, StringBuffer out)
	{
		String temp = "";
		// Writes codeWidth digits, most significant first; e.g. 65 at width 9 is "001000001".
		for (int i = 0; i < codeWidth; i++)
		{
			temp = String.valueOf(codeNumber % 2) + temp;
			codeNumber = codeNumber >> 1;
		}

		sb.append(temp);

		while (sb.length() >= 8)
		{
			temp = sb.substring(0, 8);
			out.append((char) Integer.parseInt(temp, 2));
			sb.delete(0, 8);
		}
	}

	/**
	 * Update code width.
	 *
	 * @param sb
	 *            the sb
	 */
	private static void updateCodeWidth(StringBuffer sb)
	{
		// Width follows the dictionary size: 10 from 512 entries, 11 from 1024, 12 from 2048.
		if (encodeDictionary.size() >= 512)
		{
			codeWidth = 10;
		}
		if (encodeDictionary.size() >= 1024)
		{
			codeWidth = 11;
		}
		if (encodeDictionary.size() >= 2048)
		{
			codeWidth = 12;
		}
		// At 4095 entries the bit text used at the start of encode is appended, and the dictionary
		// and width restart.
		if (encodeDictionary.size() == 4095)
		{
			sb.append(PdfTable.decodeString(""));
			codeWidth = 9;
			initEncodeDictionary();
		}
	}

	/**
	 * Inits the decode dictionary.
	 */
	private static void initDecodeDictionary()
	{
		// Holds entries 0–256 only; the first code decoded after a reset appends its one-char
		// string at 257, so learned strings start at 258 as in the encoder.
		int i = 0;
		if (decodeDictionary == null)
		{
			decodeDictionary = new ArrayList();
		}
		else
		{
			decodeDictionary.clear();
		}
		for (; i <= 256; i++)
		{
			decodeDictionary.add(String.valueOf((char)i));
		}
	}

    /**
     * Decode.
     *
     * @param b
     *            the b
     * @return the java.nio. byte buffer
     */
    public static synchronized java.nio.ByteBuffer decode(java.nio.ByteBuffer b)
	{
		// oldCode starts past any index so the first code gets no prefix; mask[masktype] keeps the
		// low codeWidth bits.
		int codeWidth = 9, code = 0, oldCode = Integer.MAX_VALUE, oldbyte = 65, mask[] = { 511, 1023, 2047, 4095 }, bits = 0, bitOffset = 0, masktype = 0, index = 0;
		byte[] buf = new byte[b.capacity()];
		b.position(0);
		b.get(buf);
		String dictText = "";

		StringBuffer out = new StringBuffer();

		initDecodeDictionary();

		while (index < buf.length)
		{
			while (bitOffset < bitsPerRead)
			{
				if (index < buf.length)
				{
					bitOffset += 8;
					bits <<= 8;
					bits |= buf[index++] & 0xFF;
				}
				else
				{
					break;
				}
			}
			while (bitOffset >= codeWidth)
			{
				bitOffset -= codeWidth;
				int val = (bits >> bitOffset);
				code = val & mask[masktype];

				if (code == clearCode)
				{
					initDecodeDictionary();
					codeWidth = 9;
					masktype = 0;
					continue;
				}
				else if (code == endCode)
				{
					index = buf.length;
					break;
				}
				else if (code >= decodeDictionary.size())
				{
					dictText = (String)decodeDictionary.get(oldCode);
					dictText = dictText + ((char)oldbyte);
					out.append(dictText);
				}
				else
				{
					dictText = (String)decodeDictionary.get(code);
					out.append(dictText);
				}

				char newByte = dictText.charAt(0);
				oldbyte = newByte;
				String newText = String.valueOf(newByte);

				if (oldCode < decodeDictionary.size())
				{
					newText = ((String)decodeDictionary.get(oldCode)) + newText;
				}
				oldCode = code;
				decodeDictionary.add(newText);

				// Checked after the add, so the width becomes 10 once the list holds 511 entries.
				switch (decodeDictionary.size())
				{
				case 511:
				case 1023:
				case 2047:
					codeWidth++;
					masktype++;
					break;
				case 4095:
					masktype = 0;
					initDecodeDictionary();
					break;
				default:
					break;
				}
			}
		}

		byte[] res = PdfString.toBytes(out.toString());
		return ((java.nio.ByteBuffer)java.nio.ByteBuffer.wrap(res).limit(res.length)).slice();
	}
}
