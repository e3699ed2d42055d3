package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfExtGraphicState;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.fdf.FdfParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** 
 * @hidden
 * PdfLZWDecoder.java
 *  
 * This class contains the decoder for LZW code
 */

public class PdfLZWDecoder
{
	/**
	 * Early change value from the decode parameters
	 */
	int earlyChange = 1;

	/**
	 * Code dictionary
	 */
	LzwEntry[] table = new LzwEntry[4095];

	/**
	 * Stream with LZW code
	 */
	private PdfStream stream;

	// byte buffer containing the raw data, including the filter decoded by other
	// filter(s).
	private ByteBuffer dataBuffer;

	/**
	 * previous read code
	 */
	int prevCode;

	/**
	 * next free code in the code dictionary
	 */
	int nextCode;

	private PredictorStream predictor;

	/**
	 * indicates the EOD or the decoder is finished
	 */
	boolean finished;

	int outLength;

	/**
	 * read position in the output buffer
	 */
	int outPos;

	/**
	 * buffer to hold code value
	 */
	int bitBuffer;

	/**
	 * available bits in the code buffer
	 */
	int bitCount;

	/**
	 * Indicates whether the entry have to be added to the code table
	 */
	boolean skipAdd;

	/**
	 * Number of bits to be read
	 */
	int codeWidth;

	/**
	 * Pre-defined set of codes
	 */
	int[] maxCodes = new int[] { 511, 1023, 2047, 4095 };

	char[] outBuffer = new char[4095];

	/**
	 * First character of the last decoded sequence
	 */
	int firstChar;

	/**
	 * EOF flag
	 */
	private static int EOF = -1;

	/**
	 * Constructor
	 *  
	 * @param aStream the stream holding LZW coded data
     */
	public PdfLZWDecoder(PdfStream aStream)
	{
		int predictorType = 1;
		int bitsPerComponent = 8;
		int colors = 1;
		int columns = 1;
		stream = aStream;
		dataBuffer = aStream.getBuffer();
		PdfDict dict = (PdfDict) aStream.getDecodeParms();
		if (dict != null)
		{
			if (dict.getValue(new PdfName(FdfParser.i(""))) != null)
			{
				earlyChange = ((PdfNumber) dict.getValue(new PdfName(
						PdfExtGraphicState.i("")))).getInt();
			}
			if (dict.getMap().containsKey(new PdfName("Predictor")))
			{
				predictorType = ((PdfNumber) dict
						.getValue(new PdfName("Predictor"))).getInt();
			}
			if (dict.getMap().containsKey(new PdfName("BitsPerComponent")))
			{
				bitsPerComponent = ((PdfNumber) dict
						.getValue(new PdfName("BitsPerComponent"))).getInt();
			}
			if (dict.getMap().containsKey(new PdfName(FdfParser.i(""))))
			{
				colors = ((PdfNumber) dict.getValue(new PdfName(
						PdfExtGraphicState.i("")))).getInt();
			}
			if (dict.getMap().containsKey(new PdfName("Columns")))
			{
				columns = ((PdfNumber) dict.getValue(new PdfName("Columns")))
						.getInt();
			}
		}
		if (predictorType != 1)
		{
			predictor = new PredictorStream(this, predictorType, colors,
					columns, bitsPerComponent);
		}
		else
		{
			predictor = null;
		}

		finished = false;
		bitCount = 0;
		initTable();
		int i;
		for (i = 0; i < table.length; ++i)
		{
			table[i] = new LzwEntry();
		}

	}

	/**
	 * get next decoded byte from predictor
	 *  
	 * @return next byte of type int
     */
	private int readPredictedChar()
	{
		return predictor.readChar();
	}

	/**
	 * Doubles up the code dictionary size
     */
	private void growTable()
	{
		LzwEntry[] newTable = new LzwEntry[table.length * 2];
		int i;
		for (i = 0; i < newTable.length; ++i)
		{
			newTable[i] = new LzwEntry();
		}
		for (i = 0; i < table.length; ++i)
		{
			newTable[i] = table[i];

		}
		// this is the new code table
		table = newTable;
	}

	/**
	 * Does the actual decoding
     */
	public void decompress()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int b = 0;
		reset();
		if (predictor != null)
		{
			while ((b = readPredictedChar()) != EOF)
			{
				baos.write(b);
			}
		}
		else
		{
			while ((b = readDecodedChar()) != EOF)
			{
				baos.write(b);
			}
		}
		ByteBuffer buf = ((ByteBuffer) ByteBuffer.wrap(baos.toByteArray())
				.limit(baos.size())).slice();
		stream.setBuffer(buf);
		stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
	}
	
	private int bufferPosition()
	{
		try
		{

			return dataBuffer.position();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Reads the actual code from bitbuffer
	 *  
	 * @return next code from bitbuffer, or EOF
     */
	private int readCode()
	{
		try
		{
			while (bitCount < codeWidth)
			{
				if ((bufferPosition()) >= (dataBuffer.limit()))
				{
					return EOF;
				}
				int c = (dataBuffer.get()) & 0xff;
				bitBuffer = (bitBuffer << 8) | c;
				bitCount += 8;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		int code = bitBuffer >> (bitCount - codeWidth) & ((1 << codeWidth) - 1);
		bitCount -= codeWidth;
		return code;
	}

	/**
	 * Reads decoded raw character
	 *  
	 * @return decoded character without conversion
     */
	protected int readRawChar()
	{
		if (finished)
		{
			return EOF;
		}
		if (outPos >= outLength)
		{
			if (!decodeNext())
			{
				return EOF;
			}
		}
		return outBuffer[outPos++];
	}

	/**
	 * Main decode engine
	 * 
	 * Decodes the next code into the output buffer. A clear code
	 * reinitializes the code table; the end of data code or the end of the
	 * input terminates the decoding.
     */
	private boolean decodeNext()
	{
		if (finished)
		{
			return false;
		}
		int code;
		while (((code = readCode()) != EOF) && code != 257)
		{
			boolean addCode = false;
			if (code == 256)
			{
				initTable();
				addCode = false;
			}
			else
			{
				int oldLength = outLength;
				addCode = true;
				if (nextCode >= 4097)
				{
					System.out.println(FdfParser.i(""));
				}
				if (code < 256)
				{
					outBuffer[0] = (char) code;
					outLength = 1;
				}
				else if (code < nextCode)
				{
					if (table[code].length <= 0
							|| table[code].length > outBuffer.length)
					{
						System.out.println(PdfExtGraphicState.i(""));
						finished = true;
						return false;
					}
					outLength = table[code].length;
					int i = code;
					int n = outLength;
					for (i = code, n = outLength - 1; n > 0; --n)
					{
						outBuffer[n] = table[i].suffixChar;
						i = table[i].prefixCode;
						if (i < 0 || i >= table.length)
						{
							System.out.println(PdfExtGraphicState.i(""));
							finished = true;
							return false;
						}
					}
					outBuffer[0] = (char) i;
				}
				else if (code == nextCode)
				{
					if (outLength < 0 || outLength >= outBuffer.length)
					{
						System.out.println(PdfExtGraphicState.i(""));
						finished = true;
						return false;
					}
					outBuffer[outLength] = (char) firstChar;
					++outLength;
				}
				else
				{
					System.out.println(PdfExtGraphicState.i(""));
					finished = true;
					return false;
				}
				firstChar = outBuffer[0];
				if (skipAdd)
				{
					skipAdd = false;
				}
				else
				{
					if (nextCode >= (table.length - 1))
					{
						growTable();
					}
					if (addCode)
					{
						table[nextCode].length = oldLength + 1;
						table[nextCode].prefixCode = prevCode;
						table[nextCode].suffixChar = (char) firstChar;
						++nextCode;
						if (nextCode + earlyChange == 512)
						{
							codeWidth = 10;
						}
						else if ((nextCode) + earlyChange == 1024)
						{
							codeWidth = 11;
						}
						else if ((nextCode) + earlyChange == 2048)
						{
							codeWidth = 12;
						}
					}
				}
				prevCode = code;
				outPos = 0;
				return true;
			}
		}
		finished = true;
		return false;
	}

	/**
	 * Initializes
     */
	private void reset()
	{
		finished = false;
		bitCount = 0;
		initTable();
	}

	/**
	 * Initializes the code dictionary
     */
	private void initTable()
	{
		nextCode = 258;
		codeWidth = 9;
		outPos = outLength = 0;
		skipAdd = true;
	}

	/**
	 * Read decoded character
	 *  
	 * @return decoded character
     */
	private int readDecodedChar()
	{
		if (finished)
		{
			return EOF;
		}
		if (outPos >= outLength)
		{
			if (!decodeNext())
			{
				return EOF;
			}
		}
		return (outBuffer[outPos++]);
	}
}
