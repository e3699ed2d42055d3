package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfPageElement;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.Utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/** 
 * This class encapsulates the run length filter in PDF.
 */
public final class PdfRunLengthFilter
{

	private static final PdfName filterKey = new PdfName("Filter");
	private static final PdfName runLengthName = new PdfName(
			"RunLengthDecode");

	private static PdfRunLengthFilter instance;

	/**
	 * Obtain a single instace of this class.
	 *  
	 * @return instance
     */
	static synchronized PdfRunLengthFilter getInstance()
	{
		if (instance == null)
		{
			instance = new PdfRunLengthFilter();
		}
		return instance;
	}

	private PdfRunLengthFilter()
	{
	}

	public static void encode(PdfStream s) throws PdfException
	{
		s.setBuffer(PdfRunLengthFilter.encode(s.getBuffer()));
		PdfDict dict = s.getDictionary();
		PdfObject obj = dict.getValue(filterKey);
		if (obj == null)
		{
			dict.getMap().put(filterKey, runLengthName);
		}
		else if (obj instanceof PdfArray)
		{
			((PdfArray) obj).getList().add(0, runLengthName);
		}
		else if (obj instanceof PdfName)
		{
			ArrayList list = new ArrayList();
			list.add(runLengthName);
			list.add(obj);
			dict.getMap().put(filterKey, new PdfArray(list));
		}
		else
		{
			throw new PdfBadFileException(PdfMessages
					.getString(PdfPageElement.i("")));
		}
	}

	public static ByteBuffer decode(ByteBuffer bb)
			throws PdfBadFileException
	{
		if (bb == null)
		{
			return null;
		}
		int stop = 1;
		while (bb.get(bb.limit() - stop) != -128)
		{
			stop++;
			if (stop >= bb.limit())
			{
				throw new PdfBadFileException(
						PdfMessages
								.getString(Utils.i("")));
			}
		}
		long endpos = (bb.capacity());
		byte[] curr = new byte[1];
		PdfByteOutputStream os = new PdfByteOutputStream();
		bb.position(0);
		while ((bb.position()) != (endpos - stop))
		{
			// get a byte holding length to be read plus one
			byte[] len = new byte[1];
			// read in one byte
			bb.get(len, 0, 1);
			// a length above 128 marks a repeated byte
			if ((len[0] & 0xff) > 128)
			{
				// repeat the next input byte 257 - len times
				bb.get(curr, 0, 1);
				for (int i = 0; i < (257 - ((int) len[0]) & 0xff); i++)
				{
					os.write(curr[0]);
				}
			}
			else if ((len[0] & 0xff) < 128)
			{
				// a counter (len) indicating how many input bytes to apply
				// directly for the output
				byte[] input = new byte[((int) len[0]) + 1 & 0xff];
				bb.get(input, 0, ((int) len[0]) + 1);
				for (int i = 0; i < (((int) len[0]) + 1 & 0xff); i++)
				{
					os.write(input[i]);
				}
			}
			else
			{
				// 128 is the end of data marker and is not allowed here
				throw new PdfBadFileException(PdfMessages
						.getString(PdfPageElement.i("")));
			}
		}
		ByteBuffer buf = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size()))
				.slice();
		return buf;
	}

	/*
	 * This function counts the running bytes followed by the two byte data at
	 * the specified location
	 */
	private static long countRun(long start, ByteBuffer buf, boolean checkLast)
	{
		long endPos = buf.capacity();
		if (start == endPos)
		{
			return 0;
		}
		boolean running = true;
		long runLength = 0;
		boolean lastOfChunkRepeated = false;
		buf.position((int) start);
		byte compare[] = new byte[1];
		byte checkgainst[] = new byte[1];
		while (running && (buf.position() != endPos))
		{
			if (runLength == 0)
			{
				buf.get(compare, 0, 1);
				runLength++;
			}
			else if (runLength == 1)
			{
				buf.get(checkgainst, 0, 1);
				if (checkgainst[0] == compare[0])
				{
					lastOfChunkRepeated = true;
				}
				runLength++;
			}
			else
			{
				if (lastOfChunkRepeated)
				{
					compare[0] = checkgainst[0];
					buf.get(checkgainst, 0, 1);
					if (checkgainst[0] == compare[0])
					{
						runLength++;
					}
					else
					{
						running = false;
					}
				}
				else
				{
					compare[0] = checkgainst[0];
					buf.get(checkgainst, 0, 1);
					if (checkgainst[0] != compare[0])
					{
						runLength++;
					}
					else
					{
						// read too far, the last byte starts a repeated run
						runLength--;
						running = false;
					}
				}
			}
		}
		buf.position((int) start);
		return runLength;
	}

	/**
	 * This method is given a ByteBuffer and returns a a ByteBuffer where the
	 * data is encoded properly.
	 *  
	 * @param bb ByteBuffer
	 *  
	 * @return encoded ByteBuffer
     */
	public static ByteBuffer encode(ByteBuffer bb)
	{
		if (bb == null)
		{
			return null;
		}

		boolean repeated = false;
		PdfByteOutputStream os = new PdfByteOutputStream();
		bb.position(0);
		for (long fileIndex = 0; (fileIndex != bb.capacity()); fileIndex = bb
				.position())
		{
			long byteCount = PdfRunLengthFilter.countRun(fileIndex, bb,
					repeated);
			if (!repeated)
			{
				long remainder = byteCount;
				while (remainder > 128)
				{
					// write a full chunk of 128 literal bytes
					byte[] inp = new byte[128];
					bb.get(inp, 0, 128);
					os.write((byte) (128 - 1) & 0xff);
					for (int j = 0; j < 128; j++)
					{
						os.write(inp[j]);
					}
					remainder -= 128;
				}
				if (remainder != 0)
				{
					os.write(((int) (remainder - 1 & 0xff)));
					// the rest of data
					byte[] inp = new byte[(int) remainder];
					bb.get(inp, 0, (int) (remainder & 0xff));
					for (int k = 0; k < ((int) remainder & 0xff); k++)
					{
						os.write(inp[k]);
					}
				}
			}
			else
			{
				// byteCount number of bytes were repeated earlier, we must
				// write to the Stream
				long remainder = byteCount;
				byte[] inp = new byte[1];
				bb.get(inp, 0, 1);
				while (remainder >= 128)
				{
					os.write(129);
					os.write(inp[0]);
					remainder -= 128;
				}
				if (remainder != 0)
				{
					os.write((int) (257 - remainder & 0xff));
					os.write(inp[0]);
				}
				// CAUTION. Cast to int Here.
				bb.position(bb.position() + (int) byteCount - 1);
			}

		}
		// Adding EOD marker
		os.write(128);
		ByteBuffer buf = ((ByteBuffer) ByteBuffer.wrap(os.getBuffer()).limit(os.size()))
				.slice();
		return buf;
	}

	public static ByteBuffer encode(String str)
	{
		if (str == null || str.equals(""))
		{
			return null;
		}
		ByteBuffer buf = ByteBuffer.allocate(2 * (str.length()));
		for (int i = 0; i < str.length(); i++)
		{
			buf.putChar(str.charAt(i));
		}
		return encode(buf);
	}
}
