/*
 * Builds the PDF objects for a composite font of subtype Type0 whose single descendant is a
 * CIDFontType2 font, on top of the TrueType handling it inherits. updateGlyphList(String) turns
 * text into glyph codes through FontTables. It records every code it uses, with its width and
 * source character, in the shared glyphTable, and returns the codes as hex text. getData later
 * writes the font dictionary. It calls getDescendantDict, which sorts that table into
 * glyphEntries. Only after that do the widths array, the font descriptor, the optional embedded
 * stream and the ToUnicode CMap get built from the sorted entries. If a CMap stream and a font
 * dictionary were handed over through the other updateGlyphList overload, getData parses them
 * first to seed extra entries.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.PdfTable;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

final class Type0Font extends TrueTypeFont
{
	/**
	 * Both fields stay null until updateGlyphList(PdfStream, PdfDict) sets them, and getData
	 * parses them only when both are non-null.
	 */
	private PdfStream cmapStream;
	private PdfDict fontDict;
	/**
	 * Maps a PdfInteger glyph code to an int[3] of {glyph code, width, Unicode value};
	 * prepareWidths and getToUnicodeCMAP read these three slots in that order.
	 */
	private Hashtable glyphTable;
	/**
	 * Snapshot of the glyphTable values sorted by glyph code; it is null until sortGlyphEntries
	 * runs.
	 */
	private Object[] glyphEntries;
	Type0Font(String fontPath, int fontCase, int fontStyle)
		throws IOException, PdfException
	{
		super(fontPath, fontCase, fontStyle);
		// Every constructor sets the same type value and creates an empty glyph table, so glyphs
		// recorded on one instance never leak into another.
		this.type = 4;
		glyphTable = new Hashtable();
	}

	Type0Font(String fontPath, int fontCase, int fontStyle,
		int embedType)
		throws IOException, PdfException
	{
		super(fontPath, fontCase, fontStyle, embedType);
		this.type = 4;
		glyphTable = new Hashtable();
	}

	Type0Font(String fontPath, int fontCase, int fontStyle, byte directionByte)
		throws IOException, PdfException
	{
		super(fontPath, fontCase, fontStyle, directionByte);
		this.type = 4;
		glyphTable = new Hashtable();
	}

	Type0Font(String fontName, int fontCase, int fontStyle, long sifFlag)
		throws IOException, PdfException
	{
		super(fontName, fontCase, fontStyle, sifFlag);
		this.type = 4;
		glyphTable = new Hashtable();
	}

	Type0Font(String fontPath, int fontCase, int fontStyle,
		int embedType, long sifFlag)
		throws IOException, PdfException
	{
		super(fontPath, fontCase, fontStyle, embedType, sifFlag);
		this.type = 4;
		glyphTable = new Hashtable();
	}

	Type0Font(String fontName, int fontCase, int fontStyle,
		byte directionByte, long sifFlag)
		throws IOException, PdfException
	{
		super(fontName, fontCase, fontStyle, directionByte, sifFlag);
		this.type = 4;
		glyphTable = new Hashtable();
	}

	Type0Font(String fontName, int fontCase, int fontStyle, int embedType,
		byte directionByte)
		throws IOException, PdfException
	{
		super(fontName, fontCase, fontStyle, embedType, directionByte);
		this.type = 4;
		glyphTable = new Hashtable();
	}

	Type0Font(String fontName, int fontCase, int fontStyle, int embedType,
		byte directionByte, long sifFlag)
		throws IOException, PdfException
	{
		super(fontName, fontCase, fontStyle,
				embedType, directionByte, sifFlag);
		this.type = 4;
		glyphTable = new Hashtable();
	}

	//
	// It maps the text (String) to glyph code, and updates the glyph table.
	//
	public synchronized byte[] updateGlyphList(String str)
		throws IOException, PdfException
	{
		char[] glyphCodes = new char[str.length()];
		byte[] bytes = null;
		int[] metrics = null;
		StringBuffer hexStr = new StringBuffer();
		int glyphCode = 0;
		int strPos = 0;				// index into the string
		int emitPos = 0;			// position of the emitted glyphCode
		int tableCode = 0;
		try
		{
			// Walks each character once; emitPos advances only for characters that have metrics.
			for (strPos = 0; strPos < glyphCodes.length; ++strPos)
			{
				glyphCode = (int)str.charAt(strPos);
				// A character with no metrics produces no output at all, so it is silently dropped
				// from the returned code string.
				metrics = FontTables.getMacOrWinCharMetrics(glyphCode);
				if (!PdfNull.isNull(metrics))
				{
					tableCode = metrics[0];
						PdfInteger glyphCodeObj = new PdfInteger(tableCode);
					// Only the first occurrence of a glyph code creates an entry; later characters
					// that map to the same code keep the original width and character.
					if (!glyphTable.containsKey(glyphCodeObj))
					{
						int[] glyphEntry = new int[3];
						glyphEntry[0] = tableCode;
						glyphEntry[1] = metrics[1];
						glyphEntry[2] = glyphCode;
						glyphTable.put(glyphCodeObj, glyphEntry);
					}


					glyphCodes[emitPos++] = (char)tableCode;

					//
					// Append the hex representation of the 
					// glyph code to the hex string.
					//

					hexStr.append(padHex4(tableCode));
				}
			}
			// The result is the concatenated hex of the mapped codes encoded as UTF-8; for
			// example, two mapped codes give two hex groups in one byte array.
			String hexString = hexStr.toString();
			bytes = hexString.getBytes("UTF-8");
			return bytes;
		}	
		catch (UnsupportedEncodingException e)
		{
			throw new PdfException(
					PdfMessages.getString(PdfTable.m("")));
		}

	}

	private String padHex4(int tableCode)
	{
		// Prefixes codes with one to three hex digits so that short values line up with longer
		// ones; for example, 0x1a3 gives "1a3" (length 3) and takes the case 3 prefix. Strings of
		// four or more digits are returned unchanged.
		String hexString = Integer.toHexString(tableCode);
		switch (hexString.length())
		{
			case 0 :
				hexString = "";
				break;
			case 1 :
				hexString = PdfPen.m("") + hexString;
				break;
			case 2 : 
				hexString = PdfTable.m("") + hexString;
				break;
			case 3 :
				hexString = PdfPen.m("") + hexString;
				break;
		}
				
		return hexString;
	}
	

//
//	Returns the embedded font stream, or null when the embed type is 0.
//	
	public PdfStream createStream(byte embedType)
		throws IOException, PdfException
	{
		// With embed type 0 no font program is embedded; any other value hands the whole glyph
		// table to FontTables, so the stream reflects only glyphs recorded so far.
		if (embedType == 0)
			return null;

		return FontTables.createStream(embedType, glyphTable);
	}

	public synchronized PdfDict getDescendantDict()
	{
		// Sorting here sets glyphEntries, which prepareWidths below and getToUnicodeCMAP
		// afterwards both depend on, so this call must come first.
		sortGlyphEntries();

		HashMap dict = new HashMap();
		dict.put(new PdfName("Type"),
			new PdfName("Font"));
		dict.put(new PdfName("Subtype"),
			new PdfName("CIDFontType2"));
		dict.put(new PdfName("BaseFont"),
			new PdfName(getBaseFontName()));

		dict.put(new PdfName(""), 
			new PdfName(PdfTable.m("")));

		HashMap temp = new HashMap();
		temp.put(new PdfName(PdfPen.m("")), PdfInteger.DUMMY);
		temp.put(new PdfName(PdfTable.m("")),
			new PdfString(PdfPen.m("")));
		temp.put(new PdfName(PdfTable.m("")),
			new PdfString(PdfPen.m("")));

		dict.put(new PdfName("CIDSystemInfo"), new PdfDict(temp));
		dict.put(new PdfName(""), 
			new PdfInteger(1000));

		// The widths entry is written only when at least one glyph has a width other than 1000.
		ArrayList list = prepareWidths();
		if (list.size() != 0)
			dict.put(new PdfName(""), new PdfArray(list));

		return new PdfDict(dict);
	}

	public synchronized PdfStream getToUnicodeCMAP()
	{
		// Relies on glyphEntries having been set by getDescendantDict; getData keeps that order.
		// No recorded glyphs means no ToUnicode stream.
		if (glyphEntries.length == 0)
			return null;
		
		// The header carries the lowest and highest codes, which are the first and last entries
		// because glyphEntries is sorted.
		StringBuffer ret = new StringBuffer(PdfTable.m("")
				+ toHex4(((int[])glyphEntries[0])[0])
				+ toHex4(((int[])glyphEntries[glyphEntries.length -
					1])[0])
				+ PdfPen.m("")
				+ PdfTable.m(""));

		int occurrence = 0, open = 0;
		for (occurrence = 0; occurrence < glyphEntries.length; )
		{
			// Entries are written in blocks of at most 100
			if (open == 0)
			{
				if (occurrence != 0)
					ret.append(PdfPen.m(""));

				// Splits the entries into counted blocks of at most 100; for example, 250 entries
				// give blocks of 100, 100 and 50, each introduced by its count.
				open = Math.min(100, glyphEntries.length - occurrence);
				ret.append(open).append(PdfTable.m(""));
			}

			open--;
			int[] entry = (int[])glyphEntries[occurrence++];
			String hexCode = toHex4(entry[0]);
			// Each entry maps a one-code range (the code written twice) to the character stored in
			// slot 2.
			ret.append(hexCode).append(hexCode).
				append(toHex4(entry[2])).append(PdfPen.m(""));
		}

		ret.append(PdfTable.m(""));

		// Encodes with the platform default charset, unlike updateGlyphList, which names UTF-8.
		byte[] stream = ret.toString().getBytes();
		return new PdfStream(new PdfDict(new HashMap()),
			ByteBuffer.wrap(stream));
	}

	private static String toHex4(int value)
	{
		String hexString = Integer.toHexString(value);
		// The value must have at most five hex digits, or the end index turns negative and
		// substring throws; for example, 0x41 gives "41" and keeps the first three characters of
		// the prefix.
		return PdfTable.m("").substring(0, 5 - hexString.length())
			+ hexString + PdfPen.m("");
	}

	private void sortGlyphEntries()
	{
		Object[] glyphValues = glyphTable.values().toArray();
		// Orders entries by ascending glyph code (slot 0) so runs of consecutive codes sit next to
		// each other.
		Arrays.sort(glyphValues, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				int id1 = ((int[])o1)[0];
				int id2 = ((int[])o2)[0];
				return id1 < id2 ? -1 : id1 == id2 ? 0 : 1;
			}
		});

		glyphEntries = glyphValues;
	}

	public ArrayList prepareWidths()
	{

			ArrayList list = new ArrayList();
			ArrayList innerArray = new ArrayList();
			// Tracks the last written code so that a code equal to it plus one joins the current
			// run.
			int preGlyph = -1;
			for (int i = 0; i < glyphEntries.length; i++)
			{
				// Guards against null slots in the sorted array and skips them.
				if (PdfNull.isNull(glyphEntries[i]))
					continue;
				int[] entry = (int[])glyphEntries[i];

				//
				// Entries with the width 1000 are left out.
				//

				if (entry[1] == 1000)
					continue;
				int glyph = entry[0];
				// Codes 3 (width 500), 4 (600), 5 (1000) and 6 (700) give [3 [500 600] 6 [700]].
				// Code 5 is skipped without updating preGlyph, so 6 is not preGlyph+1 and starts a
				// new run.
				if (glyph == preGlyph + 1)
					innerArray.add(new PdfInteger(entry[1]));
				else
				{
					if (innerArray.size() != 0)
					{
						PdfArray array = new PdfArray(innerArray);
						list.add(array);
						innerArray = new ArrayList();
					}
					list.add(new PdfInteger(glyph));
					innerArray.add(new PdfInteger(entry[1]));
				}

				preGlyph = glyph;
			}
			
			// Flushes the last run, which the loop only closes when a gap appears.
			if (innerArray.size() != 0)
					{
						PdfArray array = new PdfArray(innerArray);
						list.add(array);
					}
			return list;
		
	}

	public void getData(HashMap fontDictMap)
		throws IOException, PdfException
	{
		// Callers pass their own map and receive the Type0 font entries in it; nothing is
		// returned.
		fontDictMap.put(new PdfName("Subtype"),
			new PdfName("Type0"));

		fontDictMap.put(new PdfName("BaseFont"),
			new PdfName(getBaseFontName()));

		fontDictMap.put(new PdfName("Encoding"),
			new PdfName(PdfPen.m("")));

		//
		// parse existing CMAP if there to prepare the
		// glyph table so that width's can be found
		// correctly.
		//
		if (cmapStream != null && fontDict != null)
		{
			HashMap cmap = new HashMap();
			loadCMap(cmap, cmapStream.getBuffer());
			
			// The array is read as pairs: a starting code followed by an array of integers that go
			// to consecutive codes. For example, [10 [500 600]] fills codes 10 and 11.
			PdfArray codeArrays = (PdfArray)fontDict.getMap().
				get(new PdfName(""));
			if (codeArrays != null)
			{
				for (int i = 0; i < codeArrays.getList().size();)
				{
					int code =
							((PdfInteger)codeArrays.getList().get(i++)).
								getInt();
					PdfArray unicodes = (PdfArray)codeArrays.getList().
						get(i++);
					int[] unicodeVal = new int[unicodes.getList().size()];
					for (int j = 0; j < unicodeVal.length; j++)
					{
						unicodeVal[j] = ((PdfInteger)unicodes.
							getList().get(j)).getInt();
						PdfInteger glyph = new PdfInteger(code);
						// A code that is already in the table keeps its entry; only missing codes
						// are added, with the integer from the array as their width.
						if (((int[])glyphTable.get(glyph)) == null)
						{
							int[] newEntry = new int[3];
							newEntry[0] = code;
							newEntry[1] = unicodeVal[j];
							Object unicode = cmap.get(new Integer(code));
							// The Unicode slot takes a single mapped value directly, the first
							// value of a multi-value mapping, or 0 when the CMap has no mapping
							// for the code.
							newEntry[2] = unicode instanceof Integer ? ((Integer)unicode).intValue()
								: unicode instanceof int[] ? ((int[])unicode)[0] : 0;
							glyphTable.put(glyph, newEntry);
						}
						code++;
					}
				}
			}
		}

		// Must run before getToUnicodeCMAP below, because it is what sorts the table into
		// glyphEntries.
		PdfDict descendant = getDescendantDict();

		if (descendant != null)
		{
			fontDictMap.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { descendant })));
			PdfStream stream = null;

			// The font descriptor is attached in both branches. The embedded stream is added under
			// the name shown only when createStream returned one.
			stream = createStream(getEmbedType());

			if (stream != null)
			{
				PdfDict fontDescriptor = getFontDescriptor();
				fontDescriptor.getMap().put(new PdfName("FontName"), 
					new PdfName(getBaseFontName()));
				descendant.getMap().put(new PdfName("Rubicon_Embedded"),
						stream);
				descendant.getMap().put(new PdfName("FontDescriptor"),
						fontDescriptor);
			}
			else
			{
				PdfDict fontDescriptor = getFontDescriptor();
				fontDescriptor.getMap().put(new PdfName("FontName"), 
					new PdfName(getBaseFontName()));
				descendant.getMap().put(new PdfName("FontDescriptor"),
						fontDescriptor);
			}
		}

		// The ToUnicode entry is left out when no glyphs were recorded.
		PdfStream stream = getToUnicodeCMAP();

		if (stream != null)
		{
			fontDictMap.put(new PdfName("ToUnicode"), stream);
		}
	}

	//
	// Stores the CMap stream and the font dictionary that getData
	// parses later.
	//

	public synchronized void updateGlyphList(PdfStream stream,
		PdfDict fontDict)
	{
		// Only stores the references; parsing waits until getData, so changes made to the stream
		// before then are still seen.
		cmapStream = stream;
		this.fontDict = fontDict;
	}

//
//	Parse the CMAP held in the buffer into the given map.
//
	private void loadCMap(HashMap cmap, ByteBuffer input)
		throws PdfException
	{
		InputStream inStream = null;
		byte[] byteBuf = null;
		// Reads from index 0 up to the capacity, not from position to limit. A writable heap
		// buffer is used through its backing array, and any other buffer is copied byte by byte
		// with absolute gets.
		if (input.hasArray() && !input.isReadOnly())
			byteBuf = input.array();
		else
		{
			byteBuf = new byte[input.capacity()];
			for (int i = 0; i < input.capacity(); i++)
				byteBuf[i] = input.get(i);
		}

		inStream = new ByteArrayInputStream(byteBuf);
			
		readCMap(inStream, cmap);
	}

	private void readCMap(InputStream inStream, HashMap cmap)
		throws PdfException
	{
		if (inStream == null)
			return;
		
		BufferedReader reader = new BufferedReader(new
				InputStreamReader(inStream));
		String line = null;
			
		try
		{
			// Processes the CMap line by line. A line that matches a block header then reads its
			// counted body lines directly from the same reader.
			for (line = reader.readLine(); line != null; line =
					reader.readLine())
			{
					StringTokenizer tokenizer = null;

					// A matching line with exactly three tokens names another CMap. Its third
					// token, with its first and last characters stripped when it starts with the
					// marker, is loaded recursively into the same map.
					if (line.startsWith(PdfTable.m("")))
					{
							if (line.indexOf(PdfTable.m("")) != -1 &&
									line.indexOf(PdfPen.m("")) != -1)
							{
									tokenizer = new StringTokenizer(line);
									if (tokenizer.countTokens() == 3)
									{
											tokenizer.nextToken();
											tokenizer.nextToken();
											String cmapName =
													tokenizer.nextToken();
											if (cmapName.startsWith(PdfTable.m("")))
												cmapName = cmapName.substring(1,
														cmapName.length() - 1);
											loadCMapResource(cmapName, cmap);
									}
							}

							continue ;
					}
					
					// Range blocks are checked before single-entry blocks, so a line that matches
					// both is handled as a range header. The first token is the line count.
					if ((line.indexOf(PdfPen.m("")) != -1) ||
							(line.indexOf(PdfTable.m("")) !=
								 -1) ||
							(line.indexOf(PdfPen.m("")) != -1))
					{
							tokenizer = new StringTokenizer(line);
							int rangeCount = Integer.parseInt(tokenizer.
									nextToken());
							int i = 0;
							while (i < rangeCount)
							{
									line = reader.readLine();
									if (line == null)
										throw new PdfException(
												PdfMessages.getString(PdfTable.m("")));
									else if (line.startsWith(PdfPen.m("")))
									{
											// A skipped line does not count
											rangeCount++;
											++i;
											continue ;
									}

									int markerPos = line.indexOf(PdfTable.m(""));

									//
									// Cut off the rest of the line from the marker on
									if (markerPos != -1)
										line = line.substring(0, markerPos);

									// Range lines need three tokens (from, to and value), so hex
									// values written without separators are split apart first.
									line =
											spaceHexTokens(line, 3);
									parseRange(line, cmap);

									++i;
							}

							continue ;
					}

					// Single-entry blocks need two tokens per line (code and value), parsed by
					// parseEntry.
					if ((line.indexOf(PdfPen.m("")) != -1) ||
							(line.indexOf(PdfTable.m("")) !=
								 -1) ||
							(line.indexOf(PdfPen.m("")) != -1))
					{
							tokenizer = new StringTokenizer(line);
							int charsCount = Integer.parseInt(tokenizer.
									nextToken());
							int i = 0;

							while (i < charsCount)
							{
									line = reader.readLine();
									if (line == null)
										throw new PdfException(
												PdfMessages.getString(PdfTable.m("")));
									else if (line.startsWith(PdfPen.m("")))
									{
											// A skipped line does not count
											charsCount++;
											++i;
											continue ;
									}

									int markerPos = line.indexOf(PdfTable.m(""));

									//
									// Cut off the rest of the line from the marker on
									if (markerPos != -1)
										line = line.substring(0, markerPos);


									line =
											spaceHexTokens(line, 2);
											parseEntry(line, cmap);

									++i;
							}
					}
			}
		}
		catch (Exception e)
		{
			// Any failure while reading or parsing empties the map, so a CMap is either fully
			// loaded or contributes nothing.
			cmap.clear();
			throw new PdfException(
					PdfMessages.getString(PdfPen.m("")));
		}
		
	}

	private void parseRange(String line, HashMap cids)
		throws PdfException
	{
			try
			{
					StringTokenizer tokenizer = new StringTokenizer(line);
					String fromTag = tokenizer.nextToken();
					int fromTagHex = 0;
					// Codes in the marker form are read as hex with their first and last
					// characters stripped; any other form is read as decimal.
					if (fromTag.startsWith(PdfPen.m("")))
					{
							fromTag = fromTag.substring(1, fromTag.length() - 1);
							fromTagHex = Integer.parseInt(fromTag, 16);
					}
					else
						fromTagHex = Integer.parseInt(fromTag);
	
					String toTag = tokenizer.nextToken();
					int toTagHex = 0;
					if (toTag.startsWith(PdfTable.m("")))
					{
							toTag = toTag.substring(1, toTag.length() - 1);
							toTagHex = Integer.parseInt(toTag, 16);
					}
					else
						toTagHex = Integer.parseInt(toTag);
	
					String unicode = tokenizer.nextToken();
					ArrayList sequence = null;
					int unicodeHex = 0;
	
					if (unicode.startsWith(""))
					{
							unicode = tokenizer.nextToken();
							sequence = new ArrayList();
	
							while (!unicode.startsWith(""))
							{
									if (unicode.startsWith(PdfPen.m("")))
									{
										int[] arr = null;

										String uString = unicode.substring(1, 
											unicode.length() - 1);

										if (uString.length() > 4)
										{
											ArrayList array = 
												splitHex4(uString);

											arr = new int[array.size()];
											for (int i = 0; i < array.size(); i++)
											{
												String str = (String)array.
													get(i);
												arr[i] =  Integer.
													parseInt(str, 16);
											}

											sequence.add(arr);
										}
										else
										{
											unicodeHex = Integer.parseInt(uString,
													16);
											sequence.add(new Integer(unicodeHex));
										}

									}
									else
									{
											unicodeHex = Integer.parseInt(unicode);
											sequence.add(new Integer(unicodeHex));
									}
	
									unicode = tokenizer.nextToken();
							}
					}
					else
					{
							if (unicode.startsWith(PdfTable.m("")))
							{
									unicode = unicode.substring(1, unicode.length() -
													1);
									unicodeHex = Integer.parseInt(unicode, 16);
							}
							else
									unicodeHex = Integer.parseInt(unicode);
					}
	
					if (sequence == null)
					{
							// Only the last byte of the codes may vary within a range
							if (toTagHex > fromTagHex &&
								(fromTagHex >>> 8) != (toTagHex >>> 8))
								throw new PdfException(
										PdfMessages.getString(PdfPen.m("")));

							// A range with equal ends stores a single mapping.
							boolean isRangeInline = (fromTagHex == toTagHex);
							if (isRangeInline)
							{
									cids.put(new Integer(fromTagHex), new Integer(unicodeHex));
									return ;
							}
							
							int globalUnicode = unicodeHex;
							int miniRangeStart = fromTagHex;
							int rangeLength = toTagHex - fromTagHex;
							// Both ends are inclusive and values rise with the code; for example,
							// 0x41 to 0x43 with value 0x61 stores 0x41→0x61, 0x42→0x62 and
							// 0x43→0x63. When to is below from, rangeLength is negative and
							// nothing is stored.
							for (int k = 0; k <= rangeLength; k++)
							{
									cids.put(new Integer(miniRangeStart), new Integer(globalUnicode));
									
									globalUnicode++;
									miniRangeStart++;
							}
					}
					else
					{
							// Each collected value goes to the next code in turn, starting at
							// fromTagHex; the to code does not limit how many are stored.
							int tmpStart = fromTagHex;
							int i = 0;
							while (i < sequence.size())
							{
									cids.put(new Integer(tmpStart), sequence.get(i++));
									tmpStart++;
							}
					}
					
			}
			catch (Exception ex)
			{
					throw new PdfException(
							PdfMessages.getString(PdfPen.m("")));
			}
	}

	private void parseEntry(String line, HashMap cids)
		throws PdfException
	{
		String unicode = null;
			
		try
		{
				StringTokenizer tokenizer = new StringTokenizer(line);
				String cid = tokenizer.nextToken();
				int cidHex = 0;
				// Same code syntax as parseRange; the value is stored as an Integer, or as an
				// int[] when it spans several groups.
				if (cid.startsWith(PdfPen.m("")))
				{
					cid = cid.substring(1, cid.length() - 1);
					cidHex = Integer.parseInt(cid, 16);
				}
				else
					cidHex = Integer.parseInt(cid);

				unicode = tokenizer.nextToken();

					//
					// Hex values longer than 4 digits hold several
					// values of 4 digits each.
					//
					if (unicode.startsWith(PdfTable.m("")))
					{
						int[] arr = null;

						String uString = unicode.substring(1, 
							unicode.length() - 1);

						// Hex values longer than four digits become an int[]; for example,
						// "00660069" becomes {0x66, 0x69}.
						if (uString.length() > 4)
						{
							ArrayList array = splitHex4(uString);

							arr = new int[array.size()];
							for (int i = 0; i < array.size(); i++)
							{
								String str = (String)array.get(i);
								arr[i] = Integer.parseInt(str, 16);
							}
							
							cids.put(new Integer(cidHex), arr);

						}
						else
						{
							int unicodeHex =
									Integer.parseInt(uString, 16);
							cids.put(new Integer(cidHex), new Integer(unicodeHex));
						}
					}
					else
					{
							int unicodeHex = Integer.parseInt(unicode);
							cids.put(new Integer(cidHex), new 
								Integer(unicodeHex));
					}
		}
		catch (Exception e)
		{
			throw new PdfException(PdfMessages.getString(PdfPen.m("")));
		}
	}
	
//
//	Load a CMap resource.
//
	private void loadCMapResource(String cmapName, HashMap cmap)
		throws PdfException
	{

		ClassLoader classLoader = null;
		InputStream inStream = null;
		try
		{
			// The resource path is a fixed prefix followed by the CMap name; a name that is not
			// found raises a PdfException with the name appended.
			String resourceName = PdfTable.m("") + cmapName;
			// Resolves the PdfDocument class once and caches it in the static field, then uses its
			// class loader to locate the resource.
			classLoader = (pdfDocumentClass == null ? 
				(pdfDocumentClass = loadClass("com.brinemex.pdfone.PdfDocument")) : pdfDocumentClass)
				.getClassLoader();
			inStream = classLoader.getResourceAsStream(resourceName);

			if (inStream == null)
				throw new PdfException(PdfMessages.getString(PdfPen.m("")) +
					PdfTable.m("") + cmapName);

			readCMap(inStream, cmap);

		}
		catch(PdfException pdfe)
		{
			// PdfExceptions, including the not-found one above, pass through unchanged; any other
			// exception is wrapped.
			throw pdfe;
		}
		catch (Exception e)
		{
			throw new PdfException(PdfMessages.getString(PdfPen.m("")));
		}
		finally
		{
			// The resource stream is closed on every path, and errors from closing it are ignored.
			try
			{
				if (inStream != null)
					inStream.close();
			}
			catch (IOException ioe)
			{
			}
		}
	}

	/**
	 * This method splits a hex String into groups of 4
	 *
	 * @param str the contents of the hex String.
	 * @return the String splitted in multiple elements of 4 charcters.
	 */
	private static ArrayList splitHex4(String str)
	{
		ArrayList ret = new ArrayList();
		// Assumes at least four characters, since the first substring always takes four. For
		// "0066006" (seven characters) the loop yields "0066" and stops because j = 8 > 7.
		int i = 0, j = 4;
		String tmp = "";
		do
		{
			tmp = str.substring(i, j);
			i += 4;
			ret.add(tmp);
			j += 4;
		} while (i < str.length() && j <= str.length());

		// A remainder shorter than four characters, such as "006" in the example above, gets the
		// padding string appended once for each missing character.
		if (i < str.length())
		{
			tmp = str.substring(i);
			int len = tmp.length();
			if (len < 4)
			{
				int diff = 4 - len;
				for (i = 0; i < diff; i++)
					tmp += PdfTable.m("");
			}
			ret.add(tmp);
		}

		return ret;
	}

/**
 * Returns the clone of the object.
 *
 * @return the copy of the object.
 */
	public Object clone()
	{
			Type0Font copy = (Type0Font)super.clone();
			// The copy gets its own Hashtable, so glyphs recorded afterwards do not reach the
			// original. The int[] entries themselves are still shared, because Hashtable.clone is
			// shallow.
			copy.glyphTable = (Hashtable)glyphTable.clone();
			return copy;
	}


	private static String spaceHexTokens(String input, int expectedCount)
	{
			boolean isAllSpaced = false;
			StringTokenizer tokenizer = new StringTokenizer(input);
			// A line that already has the expected number of tokens is returned unchanged.
			if (tokenizer.countTokens() == expectedCount)
					isAllSpaced = true;

			if (isAllSpaced)
					return input;

			StringBuffer firstPhase = new StringBuffer();
			int previous = 0, current = 0;
			// First pass: inserts the separator string before each character with code 60, except
			// at position 0.
			current = input.indexOf(60);
			while (current != -1)
			{
					if (current != 0)
					{
							String tmp = input.substring(previous, current) + 
									PdfTable.m("");
							firstPhase.append(tmp);
							previous = current;
					}
					
					current = input.indexOf(60, current + 1);
			}
// append the left characters
			firstPhase.append(input.substring(previous));

			input = firstPhase.toString();
			firstPhase.delete(0, firstPhase.capacity());

			current = previous = 0;
			// Second pass: inserts the separator string after each character with code 62, except
			// when it is the last character; whatever follows the final one is appended as is.
			current = input.indexOf(62);
			while (current != -1)
			{
					if (current == (input.length() - 1))
					{
							firstPhase.append(input.substring(previous));
							previous = current + 1;
							break;
					}

					String tmp = input.substring(previous, current + 1) +
							PdfPen.m("");
					firstPhase.append(tmp);
					previous = current + 1;
					current = input.indexOf(62, current + 1);
			}

			if (previous < input.length())
					firstPhase.append(input.substring(previous));

			return firstPhase.toString();
	}
	public void dispose()
			throws IOException
	{
			// Only delegates to the superclass; the glyph table and the parsed CMap references are
			// left as they are.
			super.dispose();
			
			return ;
	}

	static Class pdfDocumentClass;

	static Class loadClass(String name)
	{
			try
			{
					// Turns a missing class into NoClassDefFoundError with the original exception
					// as its cause, so callers need not handle a checked exception.
					return Class.forName(name);
			}
			catch (ClassNotFoundException ex)
			{
					throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
			}
	}


}
