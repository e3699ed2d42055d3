/*
 * Reads CMap text into caller-supplied HashMaps keyed by Integer code, whose values are Integer
 * targets or int arrays. loadFromStream walks the lines and recurses through loadFromResource when
 * a line names another map. For each counted block it normalizes every entry line with
 * splitAngleBrackets, then hands it to parseRangeLine (three tokens) or parseMappingLine (two
 * tokens). With isVertical set, entries whose source code has at most two hex digits go to
 * cidRevMap instead of cidMap. The loaders are synchronized on the instance, and any failure while
 * reading a stream clears cidMap and surfaces as PdfException.
 */
package com.brinemex.pdfone;


import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

class CidMapLoader
{
	// A destination value longer than 4 hex digits is split into chunks of
	// 4 digits and stored as an int array.
	private void parseMappingLine(String line, HashMap cidMap,
			HashMap cidRevMap, boolean isVertical)
			throws PdfException
	{
		// The first token is the source code and the second the destination; each is either a
		// bracketed hex value, stripped by dropping its first and last characters, or a decimal
		// number. Any exception, including a missing token or a bad digit, becomes one
		// PdfException.
		try
		{
			StringTokenizer st = new StringTokenizer(line);
			int hexNum = 0;
			int startPos = 0;
			boolean isSingleCharPos = false;

			// get the cid number
			String numToken = st.nextToken();
			int num = 0;
			if (numToken.startsWith(HuffmanTable.d("")))
			{
				String numString = numToken.substring(1, numToken.length() - 1);
				// A source code of one or two hex digits counts as single-byte; in vertical mode
				// only such entries are routed to cidRevMap.
				if (numString.trim().length() <= 2)
					isSingleCharPos = true;
				num = Integer.parseInt(numString, 16);
			}
			else
			num = Integer.parseInt(numToken);

			// get the gid
			String gidToken = st.nextToken();

			if (gidToken.startsWith(CX.d("")))
			{
				String gidString = gidToken.substring(1, gidToken.length() - 1);
				// Example: the eight digits 00410042 split into 0041 and 0042, so the code maps to
				// the array {0x41, 0x42}.
				if (gidString.length() > 4) // array
				{
					ArrayList list = splitHexChunks(gidString);
					int[] gidNum = new int[list.size()];
					for (int i = 0; i < list.size(); i++)
					{
						gidNum[i] = Integer.parseInt(((String) list.get(i)),
								16);
					}
					if (isVertical && isSingleCharPos)
						cidRevMap.put(new Integer(num), gidNum);
					else
						cidMap.put(new Integer(num), gidNum);
				}
				else
				{
					hexNum = Integer.parseInt(gidString, 16);
					if (isVertical && isSingleCharPos)
						cidRevMap.put(new Integer(num), new Integer(hexNum));
					else
						cidMap.put(new Integer(num), new Integer(hexNum));
				}
			}
			else
			{
				startPos = Integer.parseInt(gidToken);
				if (isVertical && isSingleCharPos)
					cidRevMap.put(new Integer(num), new Integer(startPos));
				else
					cidMap.put(new Integer(num), new Integer(startPos));
			}
		}
		catch (Exception e)
		{
			throw new PdfException(PdfMessages.getString(HuffmanTable.d("")));
		}
	}

	private void parseRangeLine(String line, HashMap cidMap,
			HashMap cidRevMap, boolean isVertical) throws PdfException
	{
		// Tokens are start code, end code and destination, and each code may be bracketed hex or
		// decimal. If either end is written with at most two hex digits, the whole range is
		// treated as single-byte for vertical routing.
		try
		{
			StringTokenizer st = new StringTokenizer(line);
			int hexNum = 0;
			boolean isSingleByteRangeFound = false;

			// get the start cid range
			String startToken = st.nextToken();
			int startCidGid = 0;
			if (startToken.startsWith(CX.d("")))
			{
				String hexString = startToken
						.substring(1, startToken.length() - 1);
				if (hexString.trim().length() <= 2)
					isSingleByteRangeFound = true;
				startCidGid = Integer.parseInt(hexString, 16);
			}
			else
			startCidGid = Integer.parseInt(startToken);

			// get the end cid range
			String endToken = st.nextToken();
			int endCidGid = 0;
			if (endToken.startsWith(HuffmanTable.d("")))
			{
				String hexString = endToken.substring(1, endToken.length() - 1);
				if (hexString.trim().length() <= 2)
					isSingleByteRangeFound = true;
				endCidGid = Integer.parseInt(hexString, 16);
			}
			else
			endCidGid = Integer.parseInt(endToken);

			// get the start gid
			String gidToken = st.nextToken();

			int startCidRangePos = 0;
			ArrayList listCidRange = null;
			if (gidToken.startsWith(""))
			{
				gidToken = st.nextToken();
				listCidRange = new ArrayList();
				while (!gidToken.startsWith(""))
				{
					if (gidToken.startsWith(CX.d("")))
					{
						String hexString = gidToken.substring(1, gidToken
								.length() - 1);
						if (hexString.length() > 4)
						{
							ArrayList list = splitHexChunks(hexString);
							int[] cidRangeGid = new int[list.size()];
							for (int i = 0; i < list.size(); i++)
							{
								cidRangeGid[i] = Integer
										.parseInt(((String) list.get(i)), 16);
							}
							listCidRange.add(cidRangeGid);
						}
						else
						{
							hexNum = Integer.parseInt(hexString, 16);
							listCidRange.add(new Integer(hexNum));
						}
					}
					else
					{
						startCidRangePos = Integer.parseInt(gidToken);
						listCidRange.add(new Integer(startCidRangePos));
					}
					gidToken = st.nextToken();
				}
			}
			else
			{
				if (gidToken.startsWith(HuffmanTable.d("")))
					startCidRangePos = Integer
							.parseInt(gidToken.substring(1, gidToken
									.length() - 1), 16);
				else
					startCidRangePos = Integer.parseInt(gidToken);
			}

			int cidPos = startCidGid;
			if (listCidRange == null)
			{
				// Codes are at most 4 hex digits wide, so a range cannot
				// span more than 0x10000 entries.
				if ((long) endCidGid - (long) startCidGid > 0xFFFFL)
					throw new IllegalArgumentException();

				// A range of one code stores a single entry and returns early.
				if (cidPos == endCidGid)
				{
					if (isVertical && isSingleByteRangeFound)
						cidRevMap.put(new Integer(cidPos), new Integer(
								startCidRangePos));
					else
						cidMap.put(new Integer(cidPos), new Integer(
								startCidRangePos));
					return;
				}

				int cidRangePos = startCidRangePos;

				// Example: start 0x20, end 0x22 and destination 100 store 0x20->100, 0x21->101 and
				// 0x22->102. Here gid only counts iterations, while cidPos and cidRangePos supply
				// keys and values. Being a long, it cannot overflow when endCidGid is
				// Integer.MAX_VALUE. An end below the start stores nothing.
				for (long gid = cidPos; gid <= endCidGid; gid++)
				{
					if (isVertical && isSingleByteRangeFound)
						cidRevMap.put(new Integer(cidPos), new Integer(
								cidRangePos));
					else
						cidMap.put(new Integer(cidPos), new Integer(cidRangePos));
					cidPos++;
					cidRangePos++;
				}
			}
			else
			{
				int cidRangePos = 0;
				// List elements go to consecutive codes from the start code; the end code is not
				// consulted, so the list length alone decides how many entries are written.
				for (int gid = cidPos; cidRangePos < listCidRange.size(); gid++)
				{
					if (isVertical && isSingleByteRangeFound)
						cidRevMap.put(new Integer(gid), listCidRange
								.get(cidRangePos++));
					else
						cidMap.put(new Integer(gid), listCidRange
								.get(cidRangePos++));
				}
			}
		}
		catch (Exception e)
		{
			throw new PdfException(PdfMessages.getString(CX.d("")));
		}
	}

	public CidMapLoader() {}

	synchronized void loadFromStream(InputStream is, HashMap cidMap,
			HashMap cidRevMap, boolean isVertical) throws PdfException
	{
		// A null stream is a no-op and leaves both maps untouched.
		if (is == null)
			return;

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try
		{
			String line = br.readLine();
			while (null != line)
			{
				// A line with this prefix that also holds both other markers and has exactly three
				// tokens names another map. Its third token, with any brackets removed, is loaded
				// from resources into the same maps before this stream continues.
				if (line.startsWith(CX.d("")))
				{
					// get cmap name and load the referenced cmap
					if (line.indexOf(CX.d("")) != -1 && line.indexOf(HuffmanTable.d("")) != -1)
					{
						StringTokenizer st = new StringTokenizer(line);
						if (st.countTokens() == 3)
						{
							st.nextToken();
							st.nextToken();
							String token = st.nextToken();
							if (token.startsWith(CX.d("")))
								loadFromResource(token.substring(1, token
										.length() - 1), cidMap, cidRevMap,
										isVertical);
							else
								loadFromResource(token, cidMap, cidRevMap,
										isVertical);
						}
					}
					line = br.readLine();
					continue;
				}
				// This is a block header whose first token is the count of entry lines that
				// follow.
				if ((line.indexOf(HuffmanTable.d("")) != -1)
						|| (line.indexOf(CX.d("")) != -1)
						|| (line.indexOf(HuffmanTable.d("")) != -1))
				{
					StringTokenizer st = new StringTokenizer(line);
					// get number of lines
					int totalLines = Integer.parseInt(st.nextToken());
					int endChar;
					for (int linesFound = 0; linesFound < totalLines; linesFound++)
					{
						line = br.readLine();
						// Running out of lines before the count is reached is an error.
						if (null == line)
							throw new PdfException(PdfMessages.getString(CX.d("")));
						if (!line.startsWith(HuffmanTable.d("")))
						{
							if ((endChar = line.indexOf(CX.d(""))) != -1)
							{
								// ignore the comment.
								line = line.substring(0, endChar);
							}
							// After this step each bracketed token stands alone for
							// StringTokenizer.
							line = splitAngleBrackets(line, 3);
							parseRangeLine(line, cidMap, cidRevMap, isVertical);
						}
						else
							// Ignore comments.
							totalLines++;
					}
					line = br.readLine();
					continue;
				}
				if ((line.indexOf(HuffmanTable.d("")) != -1)
						|| (line.indexOf(CX.d("")) != -1)
						|| (line.indexOf(HuffmanTable.d("")) != -1))
				{
					StringTokenizer st = new StringTokenizer(line);
					// get number of lines
					int totalLines = Integer.parseInt(st.nextToken());
					int endChar;
					for (int linesFound = 0; linesFound < totalLines; linesFound++)
					{
						line = br.readLine();
						if (null == line)
							throw new PdfException(PdfMessages.getString(CX.d("")));
						if (!line.startsWith(HuffmanTable.d("")))
						{
							if ((endChar = line.indexOf(CX.d(""))) != -1)
							{
								// ignore the comment.
								line = line.substring(0, endChar);
							}
							line = splitAngleBrackets(line, 2);
							parseMappingLine(line, cidMap, cidRevMap, isVertical);
						}
						else
							// Ignore comments.
							totalLines++;
					}
					line = br.readLine();
					continue;
				}
				line = br.readLine();
			}
		}
		catch (Exception e)
		{
			// This discards everything in cidMap, including entries present before the call and
			// failures from nested resource loads; cidRevMap is left as it is.
			cidMap.clear();
			throw new PdfException(PdfMessages.getString(HuffmanTable.d("")));
		}
	}

	synchronized void loadFromBuffer(ByteBuffer data, HashMap cidMap, HashMap cidRevMap, boolean isVertical)
			throws PdfException
	{
		byte[] byteArray = null;

		// A writable heap buffer's backing array is used directly; otherwise bytes from index 0 to
		// capacity are copied by absolute index, regardless of position and limit.
		if (data.hasArray() && !data.isReadOnly())
			byteArray = data.array();
		else
		{
			byteArray = new byte[data.capacity()];

			for (int i = 0; i < data.capacity(); i++)
				byteArray[i] = data.get(i);
		}
		InputStream is = new ByteArrayInputStream(byteArray);

		loadFromStream(is, cidMap, cidRevMap, isVertical);
	}

	synchronized void loadFromBuffer(ByteBuffer data, HashMap cidMap)
			throws PdfException
	{
		byte[] byteArray = null;

		if (data.hasArray() && !data.isReadOnly())
			byteArray = data.array();
		else
		{
			byteArray = new byte[data.capacity()];

			for (int i = 0; i < data.capacity(); i++)
				byteArray[i] = data.get(i);
		}
		InputStream is = new ByteArrayInputStream(byteArray);

		// A null reverse map is acceptable here because cidRevMap is only written when isVertical
		// is true.
		loadFromStream(is, cidMap, null, false);
	}

	synchronized void loadFromResource(String cMapName, HashMap cidMap,
			HashMap cidRevMap, boolean isVertical) throws PdfException
	{

		InputStream is = null;
		try
		{
			// The name is appended to a fixed prefix and looked up through the class loader; a
			// missing resource raises a PdfException that includes the map name.
			String cMapPath = HuffmanTable.d("") + cMapName;
			is = CidMapLoader.class.getClassLoader().getResourceAsStream(
					cMapPath);
			if (is == null)
				throw new PdfException(PdfMessages.getString(CX.d(""))
						+ HuffmanTable.d("") + cMapName);

			loadFromStream(is, cidMap, cidRevMap, isVertical);
		}
		catch (PdfException pe)
		{
			// This rethrows unchanged so the specific message survives, while other exceptions are
			// wrapped.
			throw pe;
		}
		catch (Exception e)
		{
			throw new PdfException(PdfMessages.getString(CX.d("")));
		}
		finally
		{
			// The stream is closed here rather than in loadFromStream, and close failures are
			// ignored.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					// do nothing.
				}
			}
		}
	}

	/**
	 * Each char becomes uppercase hex: two or four digits are kept, one digit gets a prefix, and
	 * three digits are padded to four. A char never needs more than four digits. Example: 'A'
	 * (0x41) yields 41, and U+0123 yields 123 padded to four characters.
	 */
	protected String convertCIDStringToHex(String text)
	{
		StringBuffer sb = new StringBuffer();

		String hex;
		for (int i = 0; i < text.length(); i++)
		{
			hex = Integer.toHexString(text.charAt(i));
			if ((hex.length() == 2) || (hex.length() == 4))
				sb.append(hex.toUpperCase());
			else if (hex.length() < 2)
				 sb.append((CX.d("") + hex).toUpperCase());
			else if (hex.length() < 4)
			{
				int curLen = hex.length();
				String str = "";
				for (int j = 0; j < (4 - curLen); j++)
					str = str + HuffmanTable.d("");
				sb.append(((str + hex)).toUpperCase());
			}

		}
		return sb.toString();
	}

	/**
	 * The string is cut from the left into four-character chunks, and a shorter tail is padded to
	 * four. Example: ABCDEFGHIJ gives ABCD, EFGH and IJ padded. Input shorter than four characters
	 * throws StringIndexOutOfBoundsException on the first substring.
	 */
	private ArrayList splitHexChunks(String str)
	{
		ArrayList list = new ArrayList();
		String stringChunk;
		int ix = 0;
		int jx = ix + 4;
		do
		{
			stringChunk = str.substring(ix, jx);
			ix = jx;
			list.add(stringChunk);
			jx = jx + 4;
		}
		while ((ix < str.length()) && (jx <= str.length()));
		if (ix < str.length())
		{
			// get last chunk.
			stringChunk = str.substring(ix);
			if (stringChunk.length() < 4)
			{
				int toPad = 4 - stringChunk.length();
				int nx = 0;
				do
				{
					stringChunk = stringChunk + HuffmanTable.d("");
					nx++;
				}
				while (nx < toPad);
			}
			list.add(stringChunk);
		}
		return list;
	}
	
	/**
	 * This applies the same padding as convertCIDStringToHex to a single number, but results wider
	 * than four digits are only uppercased. A negative number yields eight digits, for example -1
	 * gives FFFFFFFF.
	 */
	protected static String getHexNum( int number )
	  {
		  String hex = Integer.toHexString(number);
		  if ((hex.length() == 2) || (hex.length() == 4))
				hex = hex.toUpperCase();
			else if (hex.length() < 2)
				 hex = (CX.d("") + hex).toUpperCase();
			else if (hex.length() < 4)
			{
				int curLen = hex.length();
				String str = "";
				for (int j = 0; j < (4 - curLen); j++)
					str = str + HuffmanTable.d("");
				hex = ((str + hex)).toUpperCase();
			}
			else
				hex = hex.toUpperCase();
		  
		  return hex;
	  }

	// Separates the bracketed tokens of a line so that they can be tokenized.
	private String splitAngleBrackets(String line, int totalHexClr)
	{
		// The first pass inserts a separator before every '<' that is not at position 0. Two
		// replaceAll passes then rewrite fixed patterns. A final pass inserts a separator after
		// every '>' that is not the last character.
		String newLine = "";
		StringBuffer sb = new StringBuffer();

		int start = 0;
		int curPos = line.indexOf('<');

		while (curPos != -1)
		{
			if (curPos != 0)
			{
				sb.append(line.substring(start, curPos));
				sb.append(CX.d(""));
				start = curPos;
			}
			curPos = line.indexOf('<', curPos + 1);
		}
		sb.append(line.substring(start));

		line = sb.toString();
		// delete clamps its end index to the current length, so passing capacity empties the
		// buffer for reuse.
		sb.delete(0, sb.capacity());

		// replaceAll treats its first argument as a regular expression.
		newLine = line.replaceAll(HuffmanTable.d(""), CX.d(""));
		newLine = newLine.replaceAll(HuffmanTable.d(""), CX.d(""));

		start = 0;
		curPos = newLine.indexOf('>');
		while (curPos != -1)
		{
			int nextPos = 0;
			if (curPos == newLine.length() - 1)
			{
				sb.append(newLine.substring(start));
				start = curPos + 1;
				break;
			}
			else
			{
				sb.append(newLine.substring(start, curPos + 1));
				sb.append(HuffmanTable.d(""));
				start = curPos + 1;
			}
			nextPos = newLine.indexOf('>', curPos + 1);
			curPos = nextPos;
		}
		if (start < newLine.length())
			sb.append(newLine.substring(start));

		newLine = sb.toString();
		
		line = newLine;
		
		return line;
	}

}
