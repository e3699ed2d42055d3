/*
 * Parses a Type 1 font program, either a PFB file whose first bytes are 128 and 1 or plain text,
 * into an info map, a top map, a private map, a 256-slot code-to-name table, decrypted subroutines
 * and decrypted charstrings, and reads them back through getters that cast whatever the parse
 * stored. readPFBData fills all of this state from the input it is given. The encoding-dependent
 * lookups (glyph name, glyph ID, supported encodings) dereference an entry it stores in topDict,
 * so it must run first. Outlines go from a char code or glyph ID to a glyph name and then through
 * GlyphPathBuilder, scaled from points to pixels. checkPfbHeader keeps the input in pfbFile, which
 * getStreamforEmbedding rereads to rebuild and re-encrypt a stream holding only the requested
 * glyphs, setting the stream-length fields as it goes, and close releases that input and empties
 * the collections.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Boolean;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * Keeps every parsed value in instance fields, so one instance serves one font; a second
 * readPFBData call adds to the same maps and lists rather than starting from empty ones.
 */
class Type1FontParser extends Type1Handler implements IType1PFB
{	
	/**
	 * Input stored by checkPfbHeader; getStreamforEmbedding seeks back to its start and reads it
	 * again, and close closes it.
	 */
	private CffDataInput pfbFile;
	/**
	 * Values from the clear-text part, typed String, Double, Integer or Boolean by the branch that
	 * matched; getPropertyCount and getPropertyInfo expose this map together with privateDict.
	 */
	HashMap<String,Object> infoDict = new HashMap<String,Object>();
	/**
	 * Top-level values such as the code table, font matrix and bounding box; those arrays are
	 * stored as the field objects themselves, not copies.
	 */
	HashMap<String,Object> topDict = new HashMap<String,Object>();
	/**
	 * Values from the decrypted section: Integers, Doubles, Booleans, Double[] from parsedArray,
	 * and plain Strings for entries caught by the generic key/value branch.
	 */
	HashMap<String,Object> privateDict = new HashMap<String,Object>();
    /**
     * Glyph name to charstring bytes after the per-charstring decryption; a repeated name keeps
     * the last entry read.
     */
    Map<String,byte[]> charStrings = new HashMap<String,byte[]>();  	
	/**
	 * Every charstring name in HashMap iteration order, filled only when
	 * XtremeFontEngine.isEnabled() at the end of the charstrings.
	 */
	List<String> glyphNames = new ArrayList<String>();
	/**
	 * Names from the second half of glyphNames minus one name removed by the parser;
	 * getOutlineForGlyphName draws these with a Java font instead of their charstrings.
	 */
	ArrayList<String> fallbackGlyphNames = new ArrayList<String>();
    /**
     * Decrypted subroutines at the position of their dup index; add(n, …) throws
     * IndexOutOfBoundsException when n exceeds the current size and shifts later entries for a
     * smaller n, so subroutines have to arrive in index order.
     */
    ArrayList<byte[]> subrs = new ArrayList<byte[]>();
    /**
     * The same subroutines with their charstring encryption still applied, in the same positions;
     * getStreamforEmbedding writes these back out.
     */
    ArrayList<byte[]> encryptedSubrs = new ArrayList<byte[]>();
	/**
	 * Glyph name per character code 0–255 from a custom code table; unset codes stay null.
	 */
	String[] glyphNamesByCode = new String[256];
	/**
	 * Six matrix values filled in place by the parser; getUnits_per_em reads entry 3.
	 */
	Double[] fontMatrix = new Double[6];
	/**
	 * Four bounding-box values filled in place; getDescent and getAscent read entries 1 and 3.
	 */
	Double[] fontBBox = new Double[4];
	/**
	 * Byte count of the clear-text part written by getStreamforEmbedding plus one for the newline
	 * written after it; zero until that method runs.
	 */
	long embedStreamLength0;
	/**
	 * Byte count of the rebuilt private section that getStreamforEmbedding encrypts: the temp file
	 * length, minus six when a PFB header exists.
	 */
	long embedStreamLength2;
	long embedStreamOffset;
	private Method[] cachedMethods;		
	int pfbHeaderSize;
	/**
	 * Result of getUnits_per_em, computed once; unitsCached marks it valid even when it came from
	 * the 1000 fallback.
	 */
	private int unitsPerEm;
	private boolean unitsCached;
	private FontType fontType2;	
	/**
	 * Code-to-name table loaded from a classpath resource on each name-based lookup; keys are
	 * octal text for non-negative codes and decimal text for negative ones.
	 */
	Properties glyphNameTable;
	/**
	 * Second whitespace token of the line that took the header branch.
	 */
	String headerVersion;
	
	
	/**
	 * Reads the clear text line by line and dispatches on each line's prefix until a line starts
	 * with the end marker; the line ending with the encryption marker switches to decrypting the
	 * rest of the file and parsing the private values, subroutines and charstrings from memory.
	 * When input runs out, the next string call throws NullPointerException, which the outer catch
	 * swallows, so a truncated file leaves the maps partly filled. Number and token errors are not
	 * caught and leave the method as exceptions.
	 */
	public void readPFBData(CffDataInput raf) throws IOException
	{
		// Six when the file starts with the PFB segment marker bytes 128, 1; the decryption loop
		// below leaves that many bytes at the start of the encrypted region undecrypted and does
		// not advance the key over them.
		int headerSize = 0;
		raf.seek(0L);
		if (raf.read() == 128 && raf.read() == 1)
			headerSize = 6;
		
		// Rewinds, so with a PFB header the six header bytes are part of the first line read.
		raf.seek(0L);
		String line1 = raf.readLine();
		
		try
		{
			while (!line1.startsWith(IllegalFormatException_.d("")))
			{
				// A line containing either of these two strings skips the key chain and only sets
				// headerVersion; all other lines are matched by prefix below.
				if (!_String.contains(line1, FontPropertyInfo.decode("")) && !_String.contains(line1, IllegalFormatException_.d("")))
				{
					// The branches from here share one pattern: append continuation lines with a
					// separator until the line ends with the terminator, cut the key off with a
					// fixed substring offset, then strip a 13- or 4-character trailer. For a
					// 30-character line, prefix offset 9 and the 4-character trailer, the value is
					// characters 9 through 25.
					if (line1.startsWith(FontPropertyInfo.decode("")) && line1.endsWith(IllegalFormatException_.d("")))
					{
						while (!line1.endsWith(FontPropertyInfo.decode("")))
						{
							line1 = line1 + IllegalFormatException_.d("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(9);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
						infoDict.put(FontPropertyInfo.decode(""), value);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						while (!line1.endsWith(FontPropertyInfo.decode("")))
						{
							line1 = line1 + IllegalFormatException_.d("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(8);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
						infoDict.put(FontPropertyInfo.decode(""), value);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						while (!line1.endsWith(FontPropertyInfo.decode("")))
						{
							line1 = line1 + IllegalFormatException_.d("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(11);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
						new StringTokenizer(FontPropertyInfo.decode(""));
						infoDict.put(IllegalFormatException_.d(""), value);
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						while (!line1.endsWith(IllegalFormatException_.d("")))
						{
							line1 = line1 + FontPropertyInfo.decode("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(10);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 4);
						infoDict.put(IllegalFormatException_.d(""), value);
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						while (!line1.endsWith(IllegalFormatException_.d("")))
						{
							line1 = line1 + FontPropertyInfo.decode("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(12);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 4);
						infoDict.put(IllegalFormatException_.d(""), value);
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						while (!line1.endsWith(IllegalFormatException_.d("")))
						{
							line1 = line1 + FontPropertyInfo.decode("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(8);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 4);
						infoDict.put(IllegalFormatException_.d(""), value);
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						while (!line1.endsWith(IllegalFormatException_.d("")))
						{
							line1 = line1 + FontPropertyInfo.decode("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(14);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 4);
						// parseBoolean gives true only for "true" in any letter case, so any other
						// text, including one with a trailing space, stores false.
						Boolean flag = _Boolean.parseBoolean(value);
						infoDict.put(IllegalFormatException_.d(""), flag);
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						while (!line1.endsWith(IllegalFormatException_.d("")))
						{
							line1 = line1 + FontPropertyInfo.decode("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 4);
						// A value that is not a number throws NumberFormatException, which the
						// outer catch does not handle, so parsing stops with that exception.
						Double number = _Double.valueOf(Double.parseDouble(value));
						infoDict.put("", number);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						while (!line1.endsWith(FontPropertyInfo.decode("")))
						{
							line1 = line1 + IllegalFormatException_.d("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(19);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
						Double number = _Double.valueOf(Double.parseDouble(value));
						infoDict.put(FontPropertyInfo.decode(""), number);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						while (!line1.endsWith(FontPropertyInfo.decode("")))
						{
							line1 = line1 + IllegalFormatException_.d("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(20);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
						Double number = _Double.valueOf(Double.parseDouble(value));
						infoDict.put(FontPropertyInfo.decode(""), number);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						// This branch trims before testing the terminator, so trailing spaces do
						// not keep it reading; on the 4-character trailer it also drops the
						// value's first character.
						while (!line1.trim().endsWith(FontPropertyInfo.decode("")))
						{
							line1 = line1 + IllegalFormatException_.d("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(10).trim();
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(1, value.length() - 4);
						infoDict.put("", value);
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						// A line containing this string opens a code table read one entry per
						// line; otherwise the value is stored as a single String.
						if (_String.contains(line1, IllegalFormatException_.d("")))
						{
							// custom encoding: one code/name pair per line, codes may carry a radix prefix
							while (!line1.endsWith(FontPropertyInfo.decode("")))
							{
								StringTokenizer tokens;
								// Only lines with the entry prefix and suffix and at least three
								// tokens give a pair: the first token is skipped, the second is
								// the code and the third the glyph name.
								if (line1.startsWith(IllegalFormatException_.d("")) && line1.endsWith(FontPropertyInfo.decode(""))
										&& (tokens = new StringTokenizer(line1, IllegalFormatException_.d(""))).countTokens() >= 3)
								{
									tokens.nextToken();
									String codeText = tokens.nextToken();
									int radixMark = codeText.indexOf('#');
									int code;
									// A code with a radix prefix is parsed in that radix, so
									// "8#101" gives radix 8 and digits 101, i.e. 65; a plain "65"
									// gives 65 as well.
									if (radixMark == -1)
										code = Integer.parseInt(codeText.trim());
									else
										code = Integer.parseInt(codeText.substring(radixMark + 1, codeText.length()).trim(),
												Integer.parseInt(codeText.substring(0, radixMark).trim()));
									// Codes outside 0–255 are parsed but dropped, keeping the
									// array index valid.
									if (code >= 0 && code < glyphNamesByCode.length)
										glyphNamesByCode[code] = tokens.nextToken();
								}
								// The next line replaces line1 rather than extending it; the
								// closing line ends this loop and is then passed over by the read
								// at the bottom of the outer loop.
								line1 = raf.readLine();
							}
							// getGlyphName, getGlyphID, getSupportedEncodings and
							// getGlyphIDNameMap recognise this stored value by isArray().
							topDict.put("", glyphNamesByCode);
						}
						else
						{
							while (!line1.endsWith(FontPropertyInfo.decode("")))
							{
								line1 = line1 + IllegalFormatException_.d("");
								line1 = line1 + raf.readLine();
							}
							String value = line1.substring(10);
							if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
							if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
							topDict.put("", value);
						}
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						while (!line1.endsWith(IllegalFormatException_.d("")))
						{
							line1 = line1 + FontPropertyInfo.decode("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(11);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 4);
						// trim() removes spaces around the digits, which Integer.parseInt would
						// reject.
						Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));
						infoDict.put("", number);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						while (!line1.endsWith(FontPropertyInfo.decode("")))
						{
							line1 = line1 + IllegalFormatException_.d("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(10);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
						Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));
						infoDict.put(FontPropertyInfo.decode(""), number);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						String l = "";
						int i;
						// Numbers are taken between the first '[' and ']' or, failing that, '{'
						// and '}'; with neither, l stays empty and the first nextToken throws
						// NoSuchElementException.
						if ((i = line1.indexOf('[')) != -1)
						{
							int j = line1.indexOf(']');
							l = line1.substring(i + 1, j);
						}
						else if ((i = line1.indexOf('{')) != -1)
						{
							int j = line1.indexOf('}');
							l = line1.substring(i + 1, j);
						}
						StringTokenizer strt = new StringTokenizer(l);
						// Exactly six values are read: extra tokens are ignored and fewer throw
						// NoSuchElementException.
						for (int n = 0; n < 6; n++)
							fontMatrix[n] = _Double.valueOf(Double.parseDouble(strt.nextToken()));
						topDict.put(FontPropertyInfo.decode(""), fontMatrix);
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						String l = "";
						int i;
						if ((i = line1.indexOf('[')) != -1)
						{
							int j = line1.indexOf(']');
							l = line1.substring(i + 1, j);
						}
						else if ((i = line1.indexOf('{')) != -1)
						{
							int j = line1.indexOf('}');
							l = line1.substring(i + 1, j);
						}
						StringTokenizer strt = new StringTokenizer(l);
						// Exactly four values, under the same bracket and token rules as the
						// matrix.
						for (int n = 0; n < 4; n++)
							fontBBox[n] = _Double.valueOf(Double.parseDouble(strt.nextToken()));
						topDict.put("", fontBBox);
					}
					else if (line1.startsWith(FontPropertyInfo.decode("")))
					{
						// Only one continuation line is appended here, and a value ending in
						// neither trailer is not stored at all.
						if (!line1.endsWith(IllegalFormatException_.d("")))
						{
							line1 = line1 + FontPropertyInfo.decode("");
							line1 = line1 + raf.readLine();
						}
						String value = line1.substring(10);
						if (value.endsWith(IllegalFormatException_.d("")))
						{
							value = value.substring(0, value.length() - 13);
							topDict.put(FontPropertyInfo.decode(""), _Integer.valueOf(Integer.parseInt(value.trim())));
						}
						else if (value.endsWith(IllegalFormatException_.d("")))
						{
							value = value.substring(0, value.length() - 4);
							topDict.put(FontPropertyInfo.decode(""), _Integer.valueOf(Integer.parseInt(value.trim())));
						}
					}
					else if (line1.startsWith(IllegalFormatException_.d("")))
					{
						// When the line lacks the terminator, the following line replaces it and
						// the value is cut from that line at offset 12.
						if (!line1.endsWith(FontPropertyInfo.decode("")))
							line1 = raf.readLine();
						String value = line1.substring(12);
						if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 4);
						Double number = _Double.valueOf(Double.parseDouble(value));
						topDict.put(IllegalFormatException_.d(""), number);
					}
					else if (line1.endsWith(FontPropertyInfo.decode("")))
					{
						// encrypted part of the font program
						int key = 55665;
						final int multiplier = 52845;
						final int increment = 22719;
						int charKey = 4330;
						boolean foundEnd = true;
						// First encrypted byte, right after the marker line.
						long startOffset = raf.getFilePointer();
						try
						{
							// Scans ahead for the closing line; only the file pointer reached by
							// the scan is used afterwards.
							while (!line1.startsWith(IllegalFormatException_.d("")))
								line1 = raf.readLine();
						}
						// no end marker before the end of the file
						catch (NullPointerException e)
						{
							e.getMessage();
							foundEnd = false;
						}
						long endOffset = 0L;
						if (foundEnd)
							endOffset = raf.getFilePointer() - (line1.length() + 1) - 519L;
						// The decrypted region ends at the pointer after the scan, which is just
						// past the closing line or at end of file.
						endOffset = raf.getFilePointer();
						byte[] b1 = new byte[(int) (endOffset - startOffset)];
						raf.seek(startOffset);
						raf.read(b1);
						// arr1 is filled by single-byte reads so each value is 0–255 rather than a
						// signed byte; b1 only supplies the size.
						int[] arr1 = new int[b1.length];
						byte[] b = new byte[b1.length];
						raf.seek(startOffset);
						for (int xy = 0; xy < (int) (endOffset - startOffset); xy++)
							arr1[xy] = raf.read();

						key = 55665;
						// eexec decryption: each plain byte is cipher XOR (key >> 8), and the next
						// key is (cipher + key) * 52845 + 22719 kept to 16 bits; the int product
						// overflows but the low 16 bits are unaffected. Cipher 0 with key 55665
						// gives plain 217 and next key 56284.
						for (int l = headerSize; l < arr1.length; l++)
						{
							b[l] = (byte) (arr1[l] ^ key >> 8);
							key = (arr1[l] + key) * multiplier + increment & 0xffff;
						}

						int[] arrInt = new int[b1.length];
						key = 55665;
						for (int j = 0; j < b.length; j++)
						{
							arrInt[j] = (b[j] ^ key >> 8) & 0xff;
							key = (arrInt[j] + key) * multiplier + increment & 0xffff;
						}

						// The private values are parsed from memory; when the decrypted text has
						// no closing entry, gtReadLine returns null and the NullPointerException
						// from endsWith ends readPFBData through the outer catch.
						DataInputStream privateStream = new DataInputStream(new ByteArrayInputStream(b));
						String entry = gtReadLine(privateStream);
						while (!entry.endsWith(FontPropertyInfo.decode("")))
						{
							String privateLine = entry;
							if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(10);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));
								privateDict.put(FontPropertyInfo.decode(""), number);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								// Bracketed arrays go through parsedArray, which sizes the result
								// by the token count.
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(11);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Double number = _Double.valueOf(Double.parseDouble(value));
								privateDict.put(FontPropertyInfo.decode(""), number);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(11);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Double number = _Double.valueOf(Double.parseDouble(value));
								privateDict.put(FontPropertyInfo.decode(""), number);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(10);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));
								privateDict.put(FontPropertyInfo.decode(""), number);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(11);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Boolean flag = _Boolean.parseBoolean(value);
								privateDict.put(FontPropertyInfo.decode(""), flag);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(15);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));
								privateDict.put(FontPropertyInfo.decode(""), number);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(10);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));
								privateDict.put(FontPropertyInfo.decode(""), number);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(7);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));
								privateDict.put(FontPropertyInfo.decode(""), number);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								privateDict.put(FontPropertyInfo.decode(""), parsedArray(privateLine));
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")))
							{
								while (!privateLine.endsWith(FontPropertyInfo.decode("")))
								{
									privateLine = privateLine + IllegalFormatException_.d("");
									privateLine = privateLine + raf.readLine();
								}
								String value = privateLine.substring(11);
								if (value.endsWith(FontPropertyInfo.decode(""))) value = value.substring(0, value.length() - 13);
								if (value.endsWith(IllegalFormatException_.d(""))) value = value.substring(0, value.length() - 4);
								Boolean flag = _Boolean.parseBoolean(value);
								privateDict.put(FontPropertyInfo.decode(""), flag);
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")) && privateLine.endsWith(FontPropertyInfo.decode("")))
							{
								// any other simple key/value entry
								StringTokenizer strToken = new StringTokenizer(privateLine);
								// Lines of up to four tokens store their second token as a String
								// under the first token minus its first character, so a first
								// token "/Key" becomes key "Key".
								if (strToken.countTokens() <= 4)
								{
									String name = strToken.nextElement().toString().substring(1);
									String value = strToken.nextElement().toString();
									privateDict.put(name, value);
								}
							}
							else if (privateLine.startsWith(IllegalFormatException_.d("")) && privateLine.trim().endsWith(FontPropertyInfo.decode("")))
							{
								// subroutines: "dup <index> <length> RD <bytes> NP" until "|-" or "ND"
								while (true)
								{
									// mark/reset lets the loop peek: skip spaces, compare two
									// bytes with each terminator pair, and rewind on a miss;
									// ByteArrayInputStream ignores the mark limit, so reset still
									// works after many spaces.
									privateStream.mark(2);
									int first = privateStream.read();
									while (first == 32)
										first = privateStream.read();
									int second = privateStream.read();
									if (first == '|' && second == '-')
										break;
									privateStream.reset();
									privateStream.mark(2);
									first = privateStream.read();
									while (first == 32)
										first = privateStream.read();
									second = privateStream.read();
									if (first == 'N' && second == 'D')
										break;
									privateStream.reset();
									privateStream.mark(3);
									first = privateStream.read();
									second = privateStream.read();
									int third = privateStream.read();
									// "dup" is matched only at the very start of the line, without
									// skipping spaces.
									if (first == 'd' && second == 'u' && third == 'p')
									{
										privateStream.reset();
										privateStream.read();
										privateStream.read();
										privateStream.read();
										int ch;
										while ((ch = privateStream.read()) == 32) {}
										StringBuffer token = new StringBuffer();
										// The index is the text up to the next space, and the
										// length is the token after it.
										while (ch != 32)
										{
											token.append((char) ch);
											ch = privateStream.read();
										}
										int n = Integer.parseInt(token.toString().trim());
										token.delete(0, token.length());
										ch = privateStream.read();
										while (ch != 32)
										{
											token.append((char) ch);
											ch = privateStream.read();
										}
										int nByte = Integer.parseInt(token.toString().trim());
										token.delete(0, token.length());
										// skip(3) passes the two-letter operator and its space,
										// leaving the stream on the first encrypted byte.
										privateStream.skip(3L);
										// available() on the in-memory stream is the count of
										// bytes left, so lengths that cannot be satisfied are
										// rejected before any array is allocated.
										if (nByte < 0 || nByte > privateStream.available())
											throw new IOException("Invalid subroutine length");
										int[] encrypIntData = new int[nByte];
										for (int k = 0; k < nByte; k++)
											encrypIntData[k] = privateStream.read();
										byte[] encryByte1 = new byte[nByte];
										for (int k = 0; k < encrypIntData.length; k++)
											encryByte1[k] = (byte) encrypIntData[k];
										byte[] decryByte = new byte[encrypIntData.length];
										// Each subroutine is decrypted on its own from key 4330 by
										// the same rule as the eexec pass; all nByte bytes are
										// kept and none are dropped.
										charKey = 4330;
										for (int k = 0; k < encrypIntData.length; k++)
										{
											decryByte[k] = (byte) (encrypIntData[k] ^ charKey >> 8);
											charKey = (encrypIntData[k] + charKey) * multiplier + increment & 0xffff;
										}
										// Consumes the rest of the line after the data, such as
										// the closing operator.
										gtReadLine(privateStream);
										subrs.add(n, decryByte);
										encryptedSubrs.add(n, encryByte1);
										continue;
									}
									// A line that is neither a terminator nor a dup entry is read
									// whole; parsing goes on only if it contains this string,
									// otherwise the subroutine loop ends.
									privateStream.reset();
									if (gtReadLine(privateStream).indexOf(IllegalFormatException_.d("")) == -1)
										break;
								}
							}
							else if (_String.contains(privateLine, FontPropertyInfo.decode("")) && privateLine.endsWith(IllegalFormatException_.d("")))
							{
								// charstrings: "/<name> <length> RD <bytes> ND" until "end"
								while (true)
								{
									privateStream.mark(3);
									// The bytes 'e','n','d' at the current position end the
									// charstrings; any mismatch rewinds to the mark.
									if (privateStream.read() != 'e' || privateStream.read() != 'n' || privateStream.read() != 'd')
									{
										privateStream.reset();
										StringBuffer token = new StringBuffer();
										// A byte other than '/' is dropped and the loop retries
										// from the next byte, which is how spaces and line breaks
										// between entries are passed over.
										if (privateStream.read() == '/')
										{
											int ch = privateStream.read();
											while (ch != 32)
											{
												token.append((char) ch);
												ch = privateStream.read();
											}
											ch = privateStream.read();
											String glyphName = token.toString();
											token.delete(0, token.length());
											while (ch != 32)
											{
												token.append((char) ch);
												ch = privateStream.read();
											}
											// The name is the text after '/' up to a space, the
											// byte count is the next token, and skip(3) passes the
											// operator and its space.
											int nByte = Integer.parseInt(token.toString().trim());
											privateStream.skip(3L);
											if (nByte < 0 || nByte > privateStream.available())
												throw new IOException("Invalid charstring length");
											int[] encrypIntData = new int[nByte];
											for (int k = 0; k < nByte; k++)
												encrypIntData[k] = privateStream.read();
											byte[] decryByte = new byte[encrypIntData.length];
											// Key restarts at 4330 for each charstring, so each
											// one decrypts independently of the others.
											charKey = 4330;
											for (int k = 0; k < encrypIntData.length; k++)
											{
												decryByte[k] = (byte) (encrypIntData[k] ^ charKey >> 8);
												charKey = (encrypIntData[k] + charKey) * multiplier + increment & 0xffff;
											}
											gtReadLine(privateStream);
											charStrings.put(glyphName, decryByte);
										}
										continue;
									}
									if (XtremeFontEngine.isEnabled())
									{
										Iterator<String> names = charStrings.keySet().iterator();
										while (names.hasNext())
											glyphNames.add(names.next());
										// Starts halfway through the list: with 10 names, indexes
										// 5 to 9 become fallbacks; with one name, size/2 is 0, so
										// that name qualifies.
										for (int k = glyphNames.size() / 2; k < glyphNames.size(); k++)
											fallbackGlyphNames.add(glyphNames.get(k));
										fallbackGlyphNames.remove(FontPropertyInfo.decode(""));
									}
									// Leaves the charstring loop; the next gtReadLine continues
									// after "end".
									break;
								}
							}
							entry = gtReadLine(privateStream);
						}
					}
				}
				else
				{
					// Takes the second whitespace token; a line with a single token throws
					// NoSuchElementException.
					StringTokenizer strtoken1 = new StringTokenizer(line1);
					strtoken1.nextToken();
					headerVersion = strtoken1.nextToken();
				}
				// Advances unless the current line is the end line; the null check covers branches
				// that replaced line1 with a fresh read.
				if (line1 != null && !line1.startsWith(IllegalFormatException_.d("")))
					line1 = raf.readLine();
			}
		}
		// end of input reached
		catch (NullPointerException e)
		{
		}
	}

	// parses the numbers between [] or {} of a line
	private static Double[] parsedArray(String line)
	{
		// For "x [1 2.5 -3] y" the text between the brackets yields {1.0, 2.5, -3.0}; no brackets
		// yields an empty array, and an opening bracket with no closing one makes substring throw
		// StringIndexOutOfBoundsException.
		String l = "";
		int i;
		if ((i = line.indexOf('[')) != -1)
		{
			int j = line.indexOf(']');
			l = line.substring(i + 1, j);
		}
		else if ((i = line.indexOf('{')) != -1)
		{
			int j = line.indexOf('}');
			l = line.substring(i + 1, j);
		}
		StringTokenizer strt = new StringTokenizer(l);
		Double[] arr = new Double[strt.countTokens()];
		for (int n = 0; n < arr.length; n++)
			arr[n] = _Double.valueOf(Double.parseDouble(strt.nextToken()));
		return arr;
	}

	/**
	 * Returns the stored value cast to the getter's type, or null when absent; this and the
	 * getters built the same way throw ClassCastException if the parse stored another type under
	 * the key.
	 */
	public Integer getLenIV() 
	{
		Object obj = this.privateDict.get(FontPropertyInfo.decode(""));
		return obj!= null? (Integer)obj : null;
	}
	
	/**
	 * The topDict value decides the lookup: an array means glyphNamesByCode indexed directly, so
	 * the ID must be 0–255 and unset codes give null; a value equal to the string tested means the
	 * resource table; anything else gives null. A missing entry throws NullPointerException from
	 * getClass().
	 */
	public String getGlyphName(int glyphId) throws IOException, XFEException
	{			
		String glyphName="";
		if(topDict.get("").getClass().isArray())
		{
			glyphName=glyphNamesByCode[glyphId];
			return glyphName;
		}
		else if(topDict.get("").equals(IllegalFormatException_.d("")))
		{		
			if(glyphNameTable == null)
			{
				glyphNameTable = new Properties();
			}
			// The resource is reloaded on every call; Properties.load adds to the existing table,
			// so repeated loads overwrite the same keys.
			InputStream inStream = getClass().getResourceAsStream(FontPropertyInfo.decode(""));
			try
			{
				glyphNameTable.load(inStream);
			}
			finally{inStream.close();}
			// non-negative codes are looked up in their octal form
			String strCode="";
			// ID 65 becomes "101" and -2 stays "-2".
			if(glyphId<0)strCode = Integer.toString(glyphId);
				else strCode = Integer.toString(glyphId,8);
				if((glyphName = (String)glyphNameTable.get(strCode)) == null)
					throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
				// A name the table knows but the font has no charstring for raises XFEException;
				// the trimmed name is checked, but the untrimmed one is returned.
				if (!charStrings.containsKey(glyphName.trim()))
					throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decode("")));
			return glyphName;
		}      
		
		else
		return null;
	} 
	
	/**
	 * Builds a stream from the clear-text part, then the private section rebuilt with every
	 * subroutine from encryptedSubrs and only the charstrings named in listOfGlyphNames,
	 * re-encrypted by the eexec rule, then the bytes after the encrypted region. It needs
	 * checkPfbHeader for pfbFile and readPFBData for encryptedSubrs. It returns null when the
	 * input neither starts with 128, 1 nor has either string on its first line, and it writes two
	 * temporary files along the way.
	 */
	public byte[] getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames) throws XFEException,IOException
	{						
		boolean isPFB = false;
		int m = 0;	
		pfbFile.seek(0L);
		int firstChar = pfbFile.read();
		int secondChar = pfbFile.read();
		if(firstChar == 128 && secondChar == 1)
			isPFB = true;
		pfbFile.seek(0L);
		String line1 = pfbFile.readLine();
		//check whether the contents of the file match with the expected format for pfb file
		if(line1.indexOf(IllegalFormatException_.d("")) != -1 || line1.indexOf(FontPropertyInfo.decode("")) != -1)
			isPFB = true;
		if(!isPFB)
			return null;
		pfbFile.seek(0L);
		//pfb file can have a six byte header
		if(pfbFile.read() == 128 && pfbFile.read() == 1) m = 6;
		pfbFile.seek(0L);
		byte[] header = new byte[6];
		//store the pfb header as a byte[]
		if (m > 0) {
			for(int i = 0; i < header.length; i++)
				header[i] = pfbFile.readByte();
			pfbFile.seek(6L);
		}
		// Collects the clear-text lines, joined by a separator, up to the line that ends with the
		// encryption marker.
		line1 = pfbFile.readLine();
		while(!line1.endsWith(IllegalFormatException_.d(""))) 
		{
			line1 = line1 + FontPropertyInfo.decode("");
			line1 = line1 + pfbFile.readLine();
		}
		byte[] eexecByte = line1.getBytes();	
		byte[] totBuff = new byte[eexecByte.length + m];
		for(int count = 0; count < header.length; count ++)						
			totBuff[count] = header[count];
		for(int count = m; count < eexecByte.length+m; count ++)
			totBuff[count] = eexecByte[count-m];
		// Plus one for the newline written after eexecByte in the output, so the count covers all
		// bytes before the encrypted data.
		embedStreamLength0=eexecByte.length+1;
		int key = 55665;
		final int multiplier = 52845;
		final int increment = 22719;
		boolean foundEnd = true;

		// First encrypted byte, right after the marker line.
		long pos = pfbFile.getFilePointer();
		try
		{
			while(!line1.startsWith(IllegalFormatException_.d("")))
			{
				line1 = pfbFile.readLine();
			}
		}
		// no end marker before the end of the file
		catch(NullPointerException e)
		{	
			e.getMessage();
			foundEnd = false;
		}
		long endpointer=0L;
		// With the closing line found, the end is moved back by that line, its newline and 519
		// more bytes: pointer 10000 and a 12-character line give 10000 - 13 - 519 = 9468.
		if(foundEnd)
			endpointer=pfbFile.getFilePointer()-(line1.length()+1)-519L;
		else
			endpointer=pfbFile.getFilePointer();
		// clear text that follows the encrypted part
		byte[] b22=new byte[(int)(pfbFile.length()-endpointer)+1];
		// Starts one byte before endpointer and runs to end of file; with length 10000 and
		// endpointer 9468 that is 533 bytes from offset 9467, appended unchanged after the
		// re-encrypted data.
		pfbFile.seek(endpointer-1L);
		for(int l=0; l<b22.length; l++)
		{
			b22[l]=pfbFile.readByte();
		}	
		byte[] b1=new byte[(int)(endpointer-pos)];
		pfbFile.seek(pos);
		pfbFile.read(b1);
		int[] arr1=new int[b1.length];   
		byte[] b=new byte[b1.length];
		pfbFile.seek(pos);
		byte[] encryptedHeader = new byte[6];
		for(int count = 0; count < m; count++)
			encryptedHeader[count] = pfbFile.readByte();
		pfbFile.seek(pos);
		// Single-byte reads keep each value 0–255 for the decryption below.
		for(int xy=0; xy<(int)(endpointer-pos); xy++){arr1[xy]=pfbFile.read();}

		key = 55665;
		// Same eexec decryption as readPFBData, leaving the first m bytes of b zero.
		for(int l1=m; l1<arr1.length; l1++) 
		{
			b[l1]=(byte)(arr1[l1]^key>>8);
			key = (arr1[l1] + key) * multiplier + increment & 0xffff;
		}

		CffDataInput pfbFile_DIS = new ByteArrayDataInput(b);
		pfbFile_DIS.seek(0L);
		byte[] decryptedHeader = new byte[m];
		// The zero-filled first m bytes are skipped, so reading starts at the first decrypted
		// text.
		if (m > 0) {
			for(int count = 0; count < decryptedHeader.length; count++)
				decryptedHeader[count] = pfbFile_DIS.readByte();
			pfbFile_DIS.seek(6L);
		}
		line1 = pfbFile_DIS.readLine();
		long subrsPointer = 0L;
		String subrsLine = null;
		new ByteArrayOutputStream();
		// Joins decrypted lines until one contains either tested string; the joined text, Left, is
		// copied unchanged to the output.
		while(!_String.contains(line1, FontPropertyInfo.decode("")) && !_String.contains(line1, IllegalFormatException_.d("")))
		{
			line1 = line1 + FontPropertyInfo.decode("");
			subrsPointer = pfbFile_DIS.getFilePointer();
			line1 = line1 + pfbFile_DIS.readLine();
		}
		String Left = line1;
		// The line after Left is dropped; the subroutine text in the decrypted data is not copied,
		// because the block is rebuilt from encryptedSubrs instead.
		pfbFile_DIS.readLine();

		// process the subroutines data
		ByteArrayOutputStream byte_BAOS = new ByteArrayOutputStream();		
		// Each subroutine becomes "dup i len RD <bytes> NP" in list order, so subroutine 0 with 3
		// bytes is "dup 0 3 RD " plus its 3 bytes and " NP", and the block ends with "ND".
		if(_String.contains(line1, IllegalFormatException_.d("")))
		{
			subrsLine = line1;
			for(int x = 0; x < encryptedSubrs.size(); x++)
			{
				byte_BAOS.write('d');
				byte_BAOS.write('u');
				byte_BAOS.write('p');
				byte_BAOS.write(' ');
				// write the subr index
				byte_BAOS.write(_Integer.valueOf(x).toString().getBytes());
				byte_BAOS.write(' ');
				// length of encrypted byte array as String
				byte_BAOS.write(_Integer.valueOf(encryptedSubrs.get(x).length).toString().getBytes());
				byte_BAOS.write(' ');
				byte_BAOS.write('R');
				byte_BAOS.write('D');
				byte_BAOS.write(' ');
				// write the encrypted byte array
				for(int y = 0; y < encryptedSubrs.get(x).length; y++)
					byte_BAOS.write(encryptedSubrs.get(x)[y]);
				byte_BAOS.write(' ');
				byte_BAOS.write('N');
				byte_BAOS.write('P');
				byte_BAOS.write('\n');
			}
			byte_BAOS.write('N');
			byte_BAOS.write('D');
		}
		
		byte[] b4 = new byte[6];
		line1 = "";
		// Skips everything up to the line containing the charstrings string; that line is written
		// again before the kept glyphs.
		while(!_String.contains(line1, FontPropertyInfo.decode("")))
		{
			line1 = pfbFile_DIS.readLine(); 
		}
		String line1test = line1;
		Map<String,int[]> charStringsDictionary = new HashMap<String,int[]>(); // all charstrings of the font by glyph name
		Map<String,int[]> charStringsDictionaryInFile = new HashMap<String,int[]>(); // the charstrings of the glyphs to be embedded
		long PointerAfterCharString=0L;
		
		while(true)
		{
			// Each pass records its start so a failed "end" probe or a non-'/' byte can rewind; a
			// non-'/' byte is passed over one position at a time.
			PointerAfterCharString = pfbFile_DIS.getFilePointer();
			if(pfbFile_DIS.read()=='e' && pfbFile_DIS.read()=='n' && pfbFile_DIS.read()=='d')
			{
				ByteArrayOutputStream charStringString = new ByteArrayOutputStream();
				// Glyphs are written in the order of listOfGlyphNames, in the "/name len RD bytes
				// ND" layout, with bytes still charstring-encrypted; names the font lacks are
				// skipped and a repeated name is written twice.
				for(int count = 0; count < listOfGlyphNames.size(); count++)
				{
					String glyphName = listOfGlyphNames.get(count);
					if(charStringsDictionary.containsKey(glyphName))
					{
						charStringsDictionaryInFile.put(glyphName, charStringsDictionary.get(glyphName));
						int[] charString = charStringsDictionary.get(glyphName);
						charStringString.write('/');
						charStringString.write(glyphName.getBytes());
						charStringString.write(' ');
						charStringString.write(Integer.toString(charString.length).getBytes());
						charStringString.write(' ');
						charStringString.write('R');
						charStringString.write('D');
						charStringString.write(' ');
						for(int u = 0; u < charString.length; u++)
							charStringString.write(charString[u]);
						charStringString.write(' ');
						charStringString.write('N');
						charStringString.write('D');
						charStringString.write('\n');
					}
				}
				charStringString.close();
				pfbFile_DIS.seek(PointerAfterCharString);
				// Everything from "end" to the end of the decrypted data, copied after the kept
				// glyphs.
				byte[] remainder = new byte[(int)pfbFile_DIS.length() - (int)PointerAfterCharString];
				pfbFile_DIS.read(remainder);
				line1test = line1test + IllegalFormatException_.d("");
				RandomAccessFile pfbFileTemp = new RandomAccessFile(File.createTempFile(FontPropertyInfo.decode(""),
						IllegalFormatException_.d("")), FontPropertyInfo.decode(""));
				// Temp file layout: Left, newline, subroutine block, newline, the charstrings
				// header line, the kept glyphs, then the remainder.
				pfbFileTemp.write(Left.getBytes());
				pfbFileTemp.write(new byte[]{10});
				pfbFileTemp.write(byte_BAOS.toByteArray());
				pfbFileTemp.write(new byte[]{10});
				pfbFileTemp.write(line1test.getBytes());
				pfbFileTemp.write(charStringString.toByteArray());
				pfbFileTemp.write(remainder);
				embedStreamLength2 = pfbFileTemp.length();
				// Drops six when m is 6, matching the number of bytes the encryption loop writes.
				if(m >= 6)
					embedStreamLength2 -= 6L;

				// encrypt the rebuilt private part again
				int[] arr=new int[(int)pfbFileTemp.length()];
				File outFile = File.createTempFile(IllegalFormatException_.d(""), FontPropertyInfo.decode(""));  
				RandomAccessFile p = new RandomAccessFile(outFile, IllegalFormatException_.d("")); 
				pfbFileTemp.seek(0L);
				p.write(eexecByte);
				p.write('\n');												
				key = 55665;
				// The loop runs length - m times, reading from the start of the temp file, so the
				// first length - m bytes are encrypted. Each cipher byte is plain XOR (key >> 8)
				// and feeds the next key, the inverse of the decryption: plain 217 with key 55665
				// gives 0 and next key 56284.
				for(int i2 = m; i2 < pfbFileTemp.length(); i2++) 
				{
					int plain = (byte)pfbFileTemp.read();
					arr[i2] = (plain ^ key >> 8) & 0xff;
					key = (arr[i2] + key) * multiplier + increment & 0xffff;
					p.write(arr[i2]);
				}
				// The trailing clear text follows the encrypted bytes with no separator.
				p.write(b22);
				p.close(); 
				RandomAccessFile rf = new RandomAccessFile(outFile, FontPropertyInfo.decode(""));
				rf.seek(0L);
				// The whole output file is read back into memory and returned.
				byte[] databyte = new byte[(int)rf.length()];
				rf.read(databyte, 0, (int)rf.length());
				return databyte;
			}
			pfbFile_DIS.seek(PointerAfterCharString);
			StringBuffer keyStringBuffer1 = new StringBuffer();
			if(pfbFile_DIS.read()=='/')
			{
				int test = pfbFile_DIS.read();
				while(test!=' ')
				{
					keyStringBuffer1.append((char)test);
					test=pfbFile_DIS.read();					
				}
				test=pfbFile_DIS.read();
				String glyphName = keyStringBuffer1.toString();
				keyStringBuffer1.delete(0, keyStringBuffer1.length());
				while(test!=' ')
				{
					keyStringBuffer1.append((char)test);
					test=pfbFile_DIS.read();
				}
				// Entries keep their encrypted bytes, since only eexec was undone here; the length
				// check keeps the read inside the decrypted data.
				int NoOfBytes=Integer.parseInt(keyStringBuffer1.toString().trim());
				pfbFile_DIS.seek(pfbFile_DIS.getFilePointer() + 3L);
				if(NoOfBytes < 0 || NoOfBytes > pfbFile_DIS.length() - pfbFile_DIS.getFilePointer())
					throw new IOException("Invalid charstring length");
				int[] encytemp = new int[NoOfBytes];
				for(int value=0; value< NoOfBytes ; value++) 
				{
					encytemp[value]=pfbFile_DIS.read();
				}
				charStringsDictionary.put(glyphName, encytemp);
			}
		}
	}


	public Double [] getBlueValues()
	{
		Object obj = privateDict.get(IllegalFormatException_.d(""));
		// Returns the stored array itself, so changes made by the caller change privateDict too.
		return obj!=null? (Double[])obj : null;
	}
	
	public int getNumberOfGlyphs()
	{
		// Counts distinct charstring names; zero before readPFBData and after close.
		return charStrings.size();
	}
	
	public Map<String,byte[]> getCharStringsDict()
	{
		// Returns the live map, not a copy; close() empties it.
		return charStrings;
	}
	
	public Double getUnderlinePosition()
	{
		Object obj = infoDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (Double)obj : null;
	}
	
	public Boolean getRndStemUp()
	{
		Object obj = privateDict.get(IllegalFormatException_.d(""));
		return obj!=null? (Boolean)obj : null;
	}

	public Integer getLanguageGroup()
	{
		Object obj = privateDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (Integer)obj : null;
	}
	
	public String getFontName()
	{
		return (String)infoDict.get("");			
	}
	
	public Double getItalicAngle()
	{
		Object obj;
		if((obj = infoDict.get(""))!=null)
			return (Double)obj;
		// A missing angle reads as 0.0, which getOutlineForGlyphName treats as upright.
		return new Double(0.0);
	}
	
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding) throws IOException,XFEException
	{
		// getGlyphName can return null for an unset code or an unrecognised encoding, and that
		// null is passed on as the name.
		String glyphName = getGlyphName(charCode);
		GeneralPath charOutline = getOutlineForGlyphName(glyphName, fontSize, dpi, encoding);
		return charOutline;
	}
	
	public long getEmbedStreamLength2()
	{
		// Zero until getStreamforEmbedding has run.
		return embedStreamLength2;
	}
	
	public Integer getBlueFuzz()
	{
		Object obj = topDict.get(IllegalFormatException_.d(""));
		return obj!=null? (Integer)obj : null;
	}
	
	/**
	 * Computes units per em once from matrix entry 3, the vertical scale, and caches it.
	 */
	public int getUnits_per_em() 
	{
		if(unitsCached)return unitsPerEm;
		try
		{			
			// units per em is the rounded inverse of the font matrix scale
			float scale = getFontMatrix()[3].floatValue();
			// BigDecimal turns the float into decimal text before dividing, so entry 0.001 gives 1
			// / 0.001 = 1000; a zero entry gives Math.round(Infinity), which is Integer.MAX_VALUE.
			scale = Math.round(1.0F/Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(scale))));
			unitsPerEm = (int)scale;
		}
		catch(NullPointerException exception)
		{
			unitsPerEm = 1000;
		}
		catch(Exception exception)
		{
			unitsPerEm=1000;
		}
		unitsCached = true;
		return unitsPerEm;
	}
	
	public Double[] getFamilyBlues()
	{
		Object obj = privateDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (Double[])obj : null;
	}
	
	public Double getUnderlineThickness()
	{
		Object obj = infoDict.get(IllegalFormatException_.d(""));
		return obj!=null? (Double)obj : null;
	}

    public List<EncodingType> getSupportedEncodings()
    {
    	List<EncodingType> list = new ArrayList<EncodingType>();
    	// A missing entry throws NullPointerException from getClass(); an entry that is neither an
    	// array nor equal to the tested name gives an empty list.
    	if(topDict.get("").getClass().isArray())
    	{
    		list.add(EncodingType.None);
    		return list;
    	}
    	
    	else if(topDict.get("").equals(FontPropertyInfo.decode("")))
    	{
    		list.add(EncodingType.Standard);
    	}
    	
    	return list;
    }
	
	public String getGlyphNameForCharcode(int charcode) throws IOException,XFEException
	{												
		return getGlyphName(charcode);		
	}
	
	boolean checkPfbHeader(CffDataInput pfbFileTemp, boolean isPFB, boolean isSubstituted, boolean isEncrypted, String editPermission, String installPermission, String printingPermission) throws IOException
	  {
	    // Stored before any check, so pfbFile is set whatever the result; the result is true when
	    // the first bytes are 128, 1 or the first line contains either tested string.
	    this.pfbFile = pfbFileTemp;

	    pfbFile.seek(0L);

	    int firstChar = pfbFile.read();
	    int secondChar = pfbFile.read();

	    if ((firstChar == 128) && (secondChar == 1))
	    {
	      return true;
	    }

	    pfbFile.seek(0L);

	    String line1 = pfbFile.readLine();
	    if ((line1.indexOf(IllegalFormatException_.d("")) == -1) && (line1.indexOf(FontPropertyInfo.decode("")) == -1))
	    {
	      return false;
	    }
	    return true;
	  }
	
	public Double[] getMinFeature()
	{
		Object obj = privateDict.get(IllegalFormatException_.d(""));
		return obj!=null? (Double[])obj : null;		
	}
	
	public int getAscent()
	{
		Double[] bBox = (Double[])topDict.get("");
		// Returns the fourth value truncated toward zero; an array of another length gives 0, and
		// a missing entry throws NullPointerException.
		if(bBox.length==4)
			return bBox[3].intValue();
		return 0;
	}     

	public int[] getBBox()
	{		
		Double[] d= (Double[])topDict.get("");
		// Copies the stored values truncated toward zero, so -15.7 becomes -15.
		int[] intVals= new int[d.length];
		for(int i = 0; i < d.length; i++)
			intVals[i] = d[i].intValue();
		return intVals;		
	}
	
	public Boolean getForceBold()
	{
		Object obj = privateDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (Boolean)obj : null;
	}
	
	public String getWeight()
	{
		Object obj = infoDict.get(IllegalFormatException_.d(""));
		return obj!=null? (String)obj : null;	
	}
	
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding) throws IOException,XFEException
	{
		// fallback glyphs are drawn with a Java font
		if(XtremeFontEngine.isEnabled() && fallbackGlyphNames.contains(glyphName))
		{
			// The fallback draws a fixed string in a Java font sized to the truncated fontSize,
			// scaled to half width and 0.3 height, then rotated 270 degrees; dpi and encoding play
			// no part on this path.
			String str = FontPropertyInfo.decode("");
			Font javafont =  new Font(IllegalFormatException_.d(""), 0,(int)fontSize);
			Font f3 = javafont.deriveFont (AffineTransform.getScaleInstance(0.5, 0.3));
			TextLayout t3 = new TextLayout(str,f3,new FontRenderContext(new AffineTransform(),true,true));
			GeneralPath generalPath = (GeneralPath)t3.getOutline(null);	
			double angle = Math.toRadians(270.0);
			generalPath = (GeneralPath)generalPath.createTransformedShape(AffineTransform.getRotateInstance(angle));
			return generalPath;
		}	
		GlyphPathBuilder glyphPathBuilder = new GlyphPathBuilder();
		ArrayList<Float> coordArrList = new ArrayList<Float>();
		ArrayList<String> commandArrList = new ArrayList<String>();		
		// Fills the coordinate and command lists from the glyph's charstring, using subrs and
		// privateDict.
		getTwoArrLists(coordArrList, commandArrList, glyphName);
		// Points to pixels: 12 at 144 dpi gives 24.
		fontSize = fontSize*dpi/72.0F;
		Double angle = getItalicAngle();
		if(angle.doubleValue()!=0.0)
		{
			GeneralPath generalPath = glyphPathBuilder.getGeneralPath(glyphName, fontSize, coordArrList, commandArrList, getUnits_per_em());
			// The angle in degrees is converted to radians and used as the x shear factor, so -12
			// degrees adds about -0.209 times y to x.
			AffineTransform transform = AffineTransform.getShearInstance(Math.toRadians(angle), 0.0);
			generalPath = (GeneralPath)generalPath.createTransformedShape(transform);
			return generalPath;
		}
		else
			return glyphPathBuilder.getGeneralPath(glyphName, fontSize, coordArrList, commandArrList, getUnits_per_em());
		
	}
	
	public Double[] getFontMatrix()
	{
		Object obj = topDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (Double[])obj : null;		
	}
	
	public Integer getPaintType()
	{
		Object obj;
		if((obj = infoDict.get(""))!=null)
			return (Integer)obj;
		return null;		
	}
	public String getVersion()
	{
		Object obj = infoDict.get(IllegalFormatException_.d(""));
		return obj!=null? (String)obj : null;
	}
	
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,ArrayList<String> arrListCommands, String character)  throws IOException,XFEException 
    {				
		// Delegates to a fresh GlyphPathBuilder with this font's charstrings, subroutines and
		// private values, and passes its return value through.
		int returnValue = new GlyphPathBuilder().getTwoArrLists(arrListCoordinates,arrListCommands, character, charStrings, subrs, false, privateDict, null,null);
		return returnValue;
	}
    	
    public Double[] getOtherBlues()
    {
    	Object obj = privateDict.get(FontPropertyInfo.decode(""));
    	return obj!=null? (Double[])obj : null;			
	}
    
	public Double getStrokeWidth() 
	{
		Object obj = topDict.get(IllegalFormatException_.d(""));
		return obj!=null? (Double)obj : null;
	}
	Type1FontParser()
	{
		
	}

	public String getNotice() 
	{
		Object obj = infoDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (String)obj : null;
	}
	
	public Double[] getStemSnapV()
	{
		Object obj = privateDict.get(IllegalFormatException_.d(""));
		return obj!=null? (Double[])obj : null;		
	}

  // reads a line ended by \n, \r or \r\n; null at the end of the stream
  public static String gtReadLine(DataInputStream bb) throws IOException
  {
    // "\r\n" counts as one line end: after '\r' the next byte is read and put back with reset
    // unless it is '\n', so "a\r\nb" yields "a" then "b". An empty line returns an empty string;
    // null comes only at end of stream with nothing read, and the stream must support mark.
    StringBuffer strReadLine = new StringBuffer();
    int read = -1;
    boolean line = false;
    while(!line)
    {
      read = bb.read();
      switch (read)
      {
        case -1:
        case '\n':
          line = true;
          break;
        case '\r':
          line = true;
          bb.mark(1);
          if (bb.read() != '\n') {
            bb.reset();
          }
          break;
        default:
          strReadLine.append((char)read);
          break;
      }
    }
    if (read == -1 && strReadLine.length() == 0) {
      return null;
    }
    return strReadLine.toString();
  }
	void setSubrs(ArrayList<byte[]> subrs) 
	{
		// Replaces the list used for outlines only; encryptedSubrs is untouched, so embedding
		// still writes the subroutines that were parsed.
		this.subrs = subrs;		
	}

	public Double[] getStdHW()
	{
		Object obj = privateDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (Double[])obj : null;		
	}

	public Double[] getStemSnapH()
	{
		Object obj = privateDict.get(IllegalFormatException_.d(""));
		return obj!=null? (Double[])obj : null;		
	}

	public Boolean getFixedPitch()
	{
		// defaults to false when the entry is absent
		Object obj;
		if((obj = infoDict.get(FontPropertyInfo.decode("")))!=null)
			return (Boolean)obj;
		return false;
	}

	public long getEmbedStreamLength1()
	{
		// The clear-text byte count plus one, set by getStreamforEmbedding.
		return embedStreamLength0;
	}  

    public int getGlyphID(String glyphName) throws IOException
    {    	
     	// Reverses getGlyphName: with an array table, the lowest code holding the name; with the
     	// tested string, the table key whose value equals the name. Returns -1 when nothing
     	// matches or, in the named case, when the font has no charstring for the name.
     	if(topDict.get("").getClass().isArray())
		{	
			for (int i = 0; i < glyphNamesByCode.length; i++) 
			{
				if(glyphName.equals(glyphNamesByCode[i]))
					return i;
			}
		}
		
		else if(topDict.get("").equals(IllegalFormatException_.d("")))
    	{		
			if(!charStrings.containsKey(glyphName)) return -1;
			if(glyphNameTable == null)
				glyphNameTable = new Properties();
			InputStream inStream = getClass().getResourceAsStream(FontPropertyInfo.decode(""));
			try
			{
				glyphNameTable.load(inStream);
			}
			finally{inStream.close();}
			// Properties iteration order is not fixed, so a name listed under several keys may map
			// to any of them.
			Iterator it = glyphNameTable.entrySet().iterator();			
			while (it.hasNext()) 
			{
				Map.Entry pairs = (Map.Entry)it.next();
				String value = pairs.getValue().toString().trim();
				
				if(value.equals(glyphName))
				{
					String key = pairs.getKey().toString().trim();
					// The key is parsed as decimal only to test its sign, so a non-negative key
					// must also be valid octal or the second parseInt throws
					// NumberFormatException; "101" gives 65.
					int keyInt = (Integer.parseInt(key.trim()));
					
					if(keyInt < 0)
						return Integer.parseInt(key.trim());	
					else
						return Integer.parseInt(key.trim() ,8);	
				}
			}
    	}    
		return -1;    	
	}
public int getPropertyCount() 
    {
    	// Counts both maps separately, so a key present in both is counted twice, while
    	// getPropertyInfo, which merges them, sees it once.
    	return infoDict.size() + privateDict.size();
    }

        
public Integer getFontTypeForPFB()
{
	Object obj = infoDict.get(IllegalFormatException_.d(""));
	return obj!=null? (Integer)obj : null;		
}

public FontPropertyInfo getPropertyInfo(int index)
{
	// infoDict keys come first in its HashMap order, then privateDict keys not already present,
	// with a privateDict value replacing an infoDict value of the same key; an index past the
	// merged size throws IndexOutOfBoundsException.
	LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
	map.putAll(infoDict);
	map.putAll(privateDict);				
	Iterator<String> iterator = map.keySet().iterator();
	ArrayList<String> arrList = new ArrayList<String>();
	while(iterator.hasNext())
		arrList.add(iterator.next());			
	String name = arrList.get(index);
	Object valObj = map.get(name);
	return new FontPropertyInfo(name, valObj.getClass(), valObj, name);
}

public Integer getUniqueID() 
{
	// A topDict value wins; privateDict is consulted only when topDict has none.
	Object obj = topDict.get(FontPropertyInfo.decode(""));
	if(obj != null)
		return (Integer)obj;
	obj = privateDict.get(IllegalFormatException_.d(""));
	if(obj != null)
		return (Integer)obj;
	return null;
}

public int getDescent()
{
	// Returns the second value truncated toward zero, under the same rules as getAscent.
	Double[] bBox = (Double[])topDict.get("");
	if(bBox.length==4)
		return bBox[1].intValue();
	return 0;
}

public Double[] getFamilyOtherBlues()
{
	Object obj = privateDict.get(FontPropertyInfo.decode(""));
	return obj!=null? (Double[])obj : null;		
}

public Double[] getStdVW()
{
	Object obj = privateDict.get(IllegalFormatException_.d(""));
	return obj!=null? (Double[])obj : null;		
}

public Double getBlueScale()
{
	Object obj = privateDict.get(FontPropertyInfo.decode(""));
	return obj!=null? (Double)obj : null;		
}
	      
public TreeMap<Integer,String> getGlyphIDNameMap() throws IOException
{
	// Maps IDs to names for every charstring: coded names go under their code, the rest under keys
	// counting down from one below the smallest key so far. With codes 32 and 65 present, the next
	// uncoded name gets 31, then 30; with an empty map it starts at -1. Returns null when the
	// topDict value is neither an array nor the tested string.
	TreeMap<Integer,String> mTreeMap  = new TreeMap<Integer,String>(); 
	Iterator iterator = charStrings.keySet().iterator();	
	String glyphName;
	if(topDict.get("").getClass().isArray())
	{		
		while(iterator.hasNext()) 
		{
			glyphName = (String)iterator.next();				
				for (int i = 0; i < glyphNamesByCode.length; i++) 
				{						
					if(glyphName.equals(glyphNamesByCode[i]))
					{
						// The containsValue check keeps only the first, lowest code for a name
						// listed under several codes.
						if(mTreeMap.containsValue(glyphName) != true)
							mTreeMap.put(_Integer.valueOf(i),glyphNamesByCode[i]); 								
					}						
				}
		}
		// glyphs without a code get negative ids
		iterator = charStrings.keySet().iterator();
		while(iterator.hasNext()) 
		{
			glyphName = (String)iterator.next();
			for (int i = 0; i < glyphNamesByCode.length; i++) 
			{
				// The inner loop repeats the same check; once the first pass adds the name,
				// containsValue blocks further additions, so each name is added once.
				if(mTreeMap.containsValue(glyphName) != true)
				{
					int newCode;
					newCode=0;	
					if(mTreeMap.isEmpty())
					{	
						newCode = 0;				
						mTreeMap.put(_Integer.valueOf(newCode-1), glyphName); 
					}
					else
					{ 
						newCode = mTreeMap.firstKey();			
						mTreeMap.put(_Integer.valueOf(newCode-1), glyphName); 
					}
				}
			}
		}
		return mTreeMap;		
	}
	
	else if(topDict.get("").equals(IllegalFormatException_.d("")))
	{	
		if(glyphNameTable == null)
			glyphNameTable = new Properties();
		InputStream inStream = getClass().getResourceAsStream(FontPropertyInfo.decode(""));
		glyphNameTable.load(inStream);
	    glyphNameTable.entrySet().iterator();	 
		while(iterator.hasNext()) 
		{
			glyphName = (String)iterator.next();
			// Each name found among the table's values gets the ID from getGlyphID, which reloads
			// the table for every name.
			if(glyphNameTable.containsValue(glyphName.trim()))
				mTreeMap.put(_Integer.valueOf(getGlyphID(glyphName.trim())),glyphName);				
		}					 		
		iterator =charStrings.keySet().iterator();
		while(iterator.hasNext()) 
		{
			glyphName = (String)iterator.next();
			for (int i = 0; i <charStrings.size(); i++) 
			{						
				if(mTreeMap.containsValue(glyphName) != true)
					{
						int newCode = 0; 
						if(mTreeMap.isEmpty())
						{	
							newCode = 0;				
							mTreeMap.put(_Integer.valueOf(newCode-1), glyphName); 
						}
						else
						{ 
							newCode = mTreeMap.firstKey();			
							mTreeMap.put(_Integer.valueOf(newCode-1), glyphName); 
						}
					}
			}
		}
		return mTreeMap;
	}			
	return null; 
}
 public long getEmbedStreamLength3()
{
	// Returns a constant that does not depend on the parsed font.
	return 531L;    	
}

public void close() throws IOException 
{
	// Closes the input and empties the maps and lists; other fields keep their values, including
	// the cached units per em.
	if(fontType2 != null)
		fontType2 = null;
	if(cachedMethods != null)
	{
		cachedMethods = null;
	}
	if(pfbFile != null)
		pfbFile.close();
	if(infoDict != null)
		infoDict.clear();
	if(topDict != null)
		topDict.clear();
	if(privateDict != null)
		privateDict.clear();
	if(charStrings != null)
		charStrings.clear();
	if(glyphNames != null)
		glyphNames.clear();
	if(fallbackGlyphNames != null)
		fallbackGlyphNames.clear();
	if(subrs != null)
		subrs.clear();		
	if(glyphNameTable != null)
		glyphNameTable.clear();
}

public Double getBlueShift()
{
	Object obj = privateDict.get(IllegalFormatException_.d(""));
	return obj!=null? (Double)obj : null;
}
	ArrayList<byte[]> getSubrs() 
	{
		// Returns the live list used for outlines, not a copy.
		return subrs;		
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException 
	{
		// IDs and char codes share getGlyphName, so an ID is resolved through the encoding just as
		// a code is.
		String glyphName=getGlyphName(glyphID);
		return getOutlineForGlyphName(glyphName,fontSize,dpi,encoding);
	}
	
	public void getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames, File f) throws XFEException,IOException 
	{
		// A null file raises XFEException before any work. The file is created or truncated before
		// writing, so when getStreamforEmbedding returns null the write throws
		// NullPointerException and leaves an empty file.
		if(f == null)
			throw new XFEException();
		byte[] embedStream = getStreamforEmbedding(embeddedType, listOfGlyphNames);
		FileOutputStream pfbOut = new FileOutputStream(f);
		try
		{
			pfbOut.write(embedStream);  
		}
		finally
		{
			pfbOut.close();
		}
	}
	
	public Integer getPassword()
	{
		Object obj = privateDict.get(FontPropertyInfo.decode(""));
		return obj!=null? (Integer)obj : null;
	}
}
