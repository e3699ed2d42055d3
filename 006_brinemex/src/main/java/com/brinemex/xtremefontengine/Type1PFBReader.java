/*
 * Reads a Type 1 font, with or without a leading 128, 1 segment header, and turns it into lookup
 * maps, glyph outlines and re-encrypted subset streams. openType1Source keeps the source that
 * getStreamforEmbedding reads again later. readPFBData parses the clear-text entries into fontInfo
 * and fontDict, then decrypts the encrypted section to fill privateDict, the subroutine lists and
 * the per-glyph charstrings. The getters, the glyph name and ID mapping and the outline methods
 * only read that shared state, so they return null, defaults or fail until readPFBData has run.
 * getStreamforEmbedding also relies on the encrypted subroutines that readPFBData collected.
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

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * All parsed state lives in the package-visible fields at the end of the class, so other classes
 * in the package and the getters here see the same maps that readPFBData fills.
 */
class Type1PFBReader      extends Type1Handler implements IType1PFB {

	/**
	* Gets the value of FamilyOtherBlues key.
	* @return FamilyOtherBlues value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getFamilyOtherBlues() {
		// The stored object is cast straight to Double[], so a value of another type under this
		// key raises ClassCastException rather than returning null.
		Object valueObject = privateDict.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;
		else
			return null;
	}

	/**
	* Gets the notice string of this font.
	* @return Notice value as String if key exists;
	* otherwise returns null.
	*/
	public String getNotice() {
		// fontInfo is filled only by the clear-text loop of readPFBData, so this is null until
		// that method has run.
		Object valueObject = fontInfo.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (String)valueObject;

		else
		return null;
	}

	/**
	* Gets the value of BlueScale key.
	* @return BlueScale value as Double if key exists;
	* otherwise returns null.
	*/
	public Double getBlueScale() {
		// The privateDict branches that store single numbers use Double.parseDouble, which gives
		// the Double this cast expects; an Integer stored under the same key would raise
		// ClassCastException.
		Object valueObject = privateDict.get(AbstractCollection.k(""));
		if(valueObject != null)
	   		return (Double)valueObject;
		else
			return null;
	}

	/**
	* Writes the stream for embedding into the given file.
	*/
	public void getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames, File f) throws XFEException, IOException {
		// The null check runs before the subset stream is built, so no temporary files are created
		// for a missing target.
		if (f == null)
			throw new XFEException();
		// The whole subset is built in memory first and the target is opened only afterwards, so
		// an exception while building leaves the file untouched.
		byte[] encData = getStreamforEmbedding(embeddedType, listOfGlyphNames);
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(encData);
		} finally {
			// Closing in finally releases the file handle even when the write fails.
			out.close();
		}
	}

	/**
	* Gets original Stream Length 2 during Embedding
	* @return long
	*/
	public long getEmbedStreamLength2() {
		// Set only as a side effect of getStreamforEmbedding, so it stays 0 until a subset stream
		// has been built.
		return embedStreamLength2;
	}

	/**
	* Reads the entire datasegment.
	* @throws IOException
	*/
	public void readPFBData(CffInputStream fa) throws IOException {
		// Six extra bytes are assumed only when the file starts with the bytes 128 and 1; the
		// decryption loop below leaves that many bytes at the start of the encrypted range
		// undecrypted.
		int extraBytesForPFB = 0;
		fa.seek(0);
		if(fa.read() == 128 && fa.read() == 1)
			extraBytesForPFB = 6;

		// Parsing the clear text portion
		fa.seek(0);
		// Parsing restarts at offset 0 even when the header is present, so the header bytes become
		// part of the first line read.
		String tempLine = fa.readLine();

		// The try covers the whole loop because end of input surfaces as a NullPointerException
		// from a null line, which the empty catch at the end turns into a normal return.
		try {
			// The loop runs until a line starts with this marker; the check at the bottom stops
			// reading further lines once such a line is current.
			while (!tempLine.startsWith(FontPropertyInfo.decodeString(""))) {

			// The font name is the second whitespace-separated token, kept as written, so any
			// leading character on that token stays in fontName.
			if (tempLine.contains(AbstractCollection.k("")) || tempLine.contains(FontPropertyInfo.decodeString("")))
			{
				StringTokenizer st = new StringTokenizer(tempLine);
				st.nextToken();
				fontName = st.nextToken();
			} else if (tempLine.startsWith(AbstractCollection.k("")) && tempLine.endsWith(FontPropertyInfo.decodeString(""))) {
				// A value may span several lines: lines are joined with a separator until the text
				// ends with the terminator, and readLine returning null here ends the whole parse
				// through the outer catch.
				while (!tempLine.endsWith(AbstractCollection.k("")))
					tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
				// The fixed offset skips the key prefix matched above, and the two checks strip a
				// trailing 13-character or 4-character terminator, so changing a key string means
				// changing these counts with it.
				String value = tempLine.substring(9);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 4);
				fontInfo.put(AbstractCollection.k(""), value);
			} else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				while (!tempLine.endsWith(AbstractCollection.k("")))
					tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
				String value = tempLine.substring(8);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 4);
				fontInfo.put(AbstractCollection.k(""), value);
			} else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				while (!tempLine.endsWith(AbstractCollection.k("")))
					tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
				String value = tempLine.substring(11);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 4);
				new StringTokenizer(AbstractCollection.k(""));
				fontInfo.put(FontPropertyInfo.decodeString(""), value);
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				while (!tempLine.endsWith(FontPropertyInfo.decodeString("")))
					tempLine += AbstractCollection.k("") + fa.readLine();
				String value = tempLine.substring(10);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 4);
				fontInfo.put(FontPropertyInfo.decodeString(""), value);
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				while (!tempLine.endsWith(FontPropertyInfo.decodeString("")))
					tempLine += AbstractCollection.k("") + fa.readLine();
				String value = tempLine.substring(12);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 4);
				fontInfo.put(FontPropertyInfo.decodeString(""), value);
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				while (!tempLine.endsWith(FontPropertyInfo.decodeString("")))
					tempLine += AbstractCollection.k("") + fa.readLine();
				String value = tempLine.substring(8);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 4);
				fontInfo.put(FontPropertyInfo.decodeString(""), value);
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				while (!tempLine.endsWith(FontPropertyInfo.decodeString("")))
					tempLine += AbstractCollection.k("") + fa.readLine();
				String value = tempLine.substring(14);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 4);
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// text, including text with leftover spaces, stores false.
				Boolean booleanValue = Boolean.parseBoolean(value);
				fontInfo.put(FontPropertyInfo.decodeString(""), booleanValue);
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				while (!tempLine.endsWith(FontPropertyInfo.decodeString("")))
					tempLine += AbstractCollection.k("") + fa.readLine();
				String value = tempLine.substring(13);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 4);
				// NumberFormatException from parseDouble is not a NullPointerException, so unlike
				// end of input it is not caught and leaves readPFBData.
				Double doubleValue = Double.parseDouble(value);
				fontInfo.put("", doubleValue);
			}
			else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				while (!tempLine.endsWith(AbstractCollection.k("")))
					tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
				String value = tempLine.substring(19);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 4);
				Double doubleValue = Double.parseDouble(value);
				fontInfo.put(AbstractCollection.k(""), doubleValue);
			}
			else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				while (!tempLine.endsWith(AbstractCollection.k("")))
					tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
				String value = tempLine.substring(20);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 4);
				Double doubleValue = Double.parseDouble(value);
				fontInfo.put(AbstractCollection.k(""), doubleValue);
			}
			else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				// Only this branch trims before testing the terminator, so trailing whitespace
				// after it is tolerated.
				while (!tempLine.trim().endsWith(AbstractCollection.k("")))
					tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
				String fontNameNoPrependString = tempLine.substring(10).trim();
				if (fontNameNoPrependString.endsWith(AbstractCollection.k("")))
					fontNameNoPrependString = fontNameNoPrependString.substring(0, fontNameNoPrependString.length() - 13);
				if (fontNameNoPrependString.endsWith(FontPropertyInfo.decodeString("")))
					fontNameNoPrependString = fontNameNoPrependString.substring(1, fontNameNoPrependString.length() - 4);
				fontInfo.put("", fontNameNoPrependString);
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				// Lines with this prefix either open an explicit code-to-name table or hold a
				// single named value; the two are stored in different forms under the same
				// fontDict key.
				if (tempLine.contains(FontPropertyInfo.decodeString(""))) {
					// Fill the glyph name table from the encoding entries
					while (!tempLine.endsWith(AbstractCollection.k(""))) {
						StringTokenizer st;
						// Only lines with the expected start, end and at least three tokens are
						// taken as table entries; other lines inside the table are read past
						// without effect.
						if (tempLine.startsWith(FontPropertyInfo.decodeString(""))
								&& tempLine.endsWith(AbstractCollection.k(""))
								&& (st = new StringTokenizer(tempLine, FontPropertyInfo.decodeString(""))).countTokens() >= 3) {
							st.nextToken();
							String codeToken = st.nextToken();
							// The code token may use radix notation: "8#101" parses 101 in base 8
							// and gives 65, while a plain "65" is parsed as decimal.
							int radixIndex = codeToken.indexOf('#');
							int code;
							if (radixIndex == -1)
								code = Integer.parseInt(codeToken.trim());
							else {
								String radixToken = codeToken.substring(0, radixIndex);
								code = Integer.parseInt(codeToken.substring(radixIndex + 1).trim(), Integer.parseInt(radixToken.trim()));
							}
							// Codes outside 0..255 are dropped silently, and a later entry for the
							// same code overwrites an earlier one.
							if (code >= 0 && code < glyphNameTable.length)
								glyphNameTable[code] = st.nextToken();
						}
						tempLine = fa.readLine();
					}
					// The stored object is the glyphNameTable array itself; getGlyphName,
					// getGlyphID, getGlyphIDNameMap and getSupportedEncodings detect this case by
					// testing isArray on the stored value.
					fontDict.put("", glyphNameTable);
				} else {
					while (!tempLine.endsWith(AbstractCollection.k("")))
						tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
					String value = tempLine.substring(10);
					if (value.endsWith(AbstractCollection.k("")))
						value = value.substring(0, value.length() - 13);
					if (value.endsWith(FontPropertyInfo.decodeString("")))
						value = value.substring(0, value.length() - 4);
					// Stored as a String; the lookup methods compare it with equals to decide
					// whether the properties-based name table applies.
					fontDict.put("", value);
				}
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				while (!tempLine.endsWith(FontPropertyInfo.decodeString("")))
					tempLine += AbstractCollection.k("") + fa.readLine();
				String value = tempLine.substring(11);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 4);
				// Integer.parseInt rejects surrounding spaces, hence the trim before parsing.
				Integer intValue = Integer.parseInt(value.trim());
				fontInfo.put("", intValue);
			}
			else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				while (!tempLine.endsWith(AbstractCollection.k("")))
					tempLine += FontPropertyInfo.decodeString("") + fa.readLine();
				String value = tempLine.substring(10);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 4);
				Integer intValue = Integer.parseInt(value.trim());
				fontInfo.put(AbstractCollection.k(""), intValue);
			}
			else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				String fontSegment = "";
				int segmentStart;
				// The numbers are taken between the first '[' and ']' or, failing that, '{' and
				// '}'; with neither present the segment is empty and the first nextToken throws
				// NoSuchElementException.
				if ((segmentStart = tempLine.indexOf('[')) != -1) {
					int segmentEnd = tempLine.indexOf(']');
					fontSegment = tempLine.substring(segmentStart+1, segmentEnd);
				} else if ((segmentStart = tempLine.indexOf('{')) != -1) {
					int segmentEnd = tempLine.indexOf('}');
					fontSegment = tempLine.substring(segmentStart+1, segmentEnd);
				}

				StringTokenizer stCount = new StringTokenizer(fontSegment);
				int i=0;
				// Exactly six numbers are read into the shared fontMatrix field; extra numbers are
				// ignored and fewer raise NoSuchElementException.
				while(i<6){
					fontMatrix[i] = Double.parseDouble(stCount.nextToken());
					i++;
				}
				fontDict.put(AbstractCollection.k(""), fontMatrix);
			}
			else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				String fontSegment = "";
				int segmentStart;
				if ((segmentStart = tempLine.indexOf('[')) != -1) {
					int segmentEnd = tempLine.indexOf(']');
					fontSegment = tempLine.substring(segmentStart+1, segmentEnd);
				} else if ((segmentStart = tempLine.indexOf('{')) != -1) {
					int segmentEnd = tempLine.indexOf('}');
					fontSegment = tempLine.substring(segmentStart+1, segmentEnd);
				}
				StringTokenizer stCount = new StringTokenizer(fontSegment);
				int i=0;
				// Four numbers are read into the shared fontBBox field; getDescent and getAscent
				// later read positions 1 and 3 of this array.
				while(i<4){
					fontBBox[i] = Double.parseDouble(stCount.nextToken());
					i++;
				}
				fontDict.put("", fontBBox);
			}
			else if (tempLine.startsWith(AbstractCollection.k(""))) {
				// Unlike the other branches, at most one continuation line is appended here.
				if(!tempLine.endsWith(FontPropertyInfo.decodeString(""))) {
					tempLine += AbstractCollection.k("");
					tempLine += fa.readLine();
				}

				String value = tempLine.substring(10);
				// If neither terminator matches, nothing is stored for this key.
				if (value.endsWith(FontPropertyInfo.decodeString(""))) {
					Integer intValue = Integer.parseInt(value.substring(0, value.length() - 13).trim());
					fontDict.put(AbstractCollection.k(""), intValue);
				} else if (value.endsWith(FontPropertyInfo.decodeString(""))) {
					Integer intValue = Integer.parseInt(value.substring(0, value.length() - 4).trim());
					fontDict.put(AbstractCollection.k(""), intValue);
				}
			}
			else if (tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
				// Here the continuation line replaces the current line instead of being appended,
				// so the offset of 12 is applied to the next line.
				if (!tempLine.endsWith(AbstractCollection.k("")))
					tempLine = fa.readLine();
				String value = tempLine.substring(12);
				if (value.endsWith(FontPropertyInfo.decodeString("")))
					value = value.substring(0, value.length() - 13);
				if (value.endsWith(AbstractCollection.k("")))
					value = value.substring(0, value.length() - 4);
				Double doubleValue = Double.parseDouble(value);
				fontDict.put(FontPropertyInfo.decodeString(""), doubleValue);
			}
			// Start of the encrypted part
			else if (tempLine.endsWith(AbstractCollection.k(""))) {
				// c1 is the running decryption key with start value 55665, c2 the multiplier and
				// encryptionKey the increment of its update; r with start value 4330 is the
				// separate key used below for each subroutine and charstring.
				int c1 = 55665;
				int c2 = 52845;
				int encryptionKey = 22719;
				int r = 4330;
				boolean lineExists = true;
				// start is the first byte after the marker line, which is where the ciphertext
				// begins.
				long start = fa.getFilePointer();

				try {
					// At end of input readLine returns null and startsWith raises
					// NullPointerException, which only marks that no closing line was found.
					while (!tempLine.startsWith(FontPropertyInfo.decodeString(""))) {
						tempLine = fa.readLine();
					}
				}
				catch(NullPointerException npe) {
					String s = npe.getMessage();
					lineExists = false;
				}

				long stop = 0;
				if(lineExists)
					stop = fa.getFilePointer() - (tempLine.length() + 1) - 519;
				stop = fa.getFilePointer();

				// The decrypted range runs from start to the file pointer reached by the scan; the
				// cast to int means the section must fit into an int.
				byte data[] = new byte[(int) (stop - start)];
				fa.seek(start);
				fa.read(data);

				// The bytes are read again with read(), which gives unsigned values 0..255; using
				// the signed bytes would feed negative numbers into the key update.
				int[] data_asints = new int[data.length];
				byte[] data_asbytes = new byte[data.length];
				fa.seek(start);
				for (int i = 0; i < (int) (stop - start); i++)
					data_asints[i] = fa.read();

				c1 = 55665;
				// Shift binds tighter than xor and + tighter than &, so each byte is cipher ^ (c1
				// >> 8) and the key becomes ((cipher + c1) * c2 + encryptionKey) & 0xffff; the
				// update uses the cipher byte, not the result.
				for (int i = extraBytesForPFB; i < data_asints.length; i++) {
					// Example: with c1 = 55665, c1 >> 8 is 217, so a cipher byte 0 gives 217; the
					// next key is (55665 * 52845 + 22719) & 0xffff = 56284, and int overflow in
					// the product does not matter because only the low 16 bits are kept.
					data_asbytes[i] = (byte) (data_asints[i] ^ c1 >> 8);
					c1 = (data_asints[i] + c1) * c2 + encryptionKey & 0xffff;
				}

				int[] plainInts = new int[data.length];
				c1 = 55665;
				for (int i = 0; i < data_asbytes.length; i++) {
					plainInts[i] = (data_asbytes[i] ^ c1 >> 8) & 0xff;
					c1 = (plainInts[i] + c1) * c2 + encryptionKey & 0xffff;
				}

				// DataInputStream over a ByteArrayInputStream supports mark and reset, which the
				// subroutine and charstring readers below depend on to peek and step back.
				DataInputStream decryptedStream = new DataInputStream(new ByteArrayInputStream(data_asbytes));
				// gtReadLine returns null at the end of the decrypted data, and the endsWith call
				// then ends parsing through the outer catch.
				String tempLine1 = gtReadLine(decryptedStream);
				while (!tempLine1.endsWith(AbstractCollection.k(""))) {
					if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						// Same prefix-length and terminator stripping as in the clear-text part,
						// here applied to the decrypted lines.
						String value = tempLine1.substring(10);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Integer intValue = Integer.parseInt(value.trim());
						privateDict.put(AbstractCollection.k(""), intValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						// The array length is the number of tokens found, so empty brackets store
						// a zero-length array rather than null.
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(11);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Double doubleValue = Double.parseDouble(value);
						privateDict.put(AbstractCollection.k(""), doubleValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(11);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Double doubleValue = Double.parseDouble(value);
						privateDict.put(AbstractCollection.k(""), doubleValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(10);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Integer intValue = Integer.parseInt(value.trim());
						privateDict.put(AbstractCollection.k(""), intValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(11);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Boolean booleanValue = Boolean.parseBoolean(value);
						privateDict.put(AbstractCollection.k(""), booleanValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(15);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Integer intValue = Integer.parseInt(value.trim());
						privateDict.put(AbstractCollection.k(""), intValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(10);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Integer intValue = Integer.parseInt(value.trim());
						privateDict.put(AbstractCollection.k(""), intValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(7);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Integer intValue = Integer.parseInt(value.trim());
						privateDict.put(AbstractCollection.k(""), intValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						String doubleSegment = "";
						int segmentStart;
						if ((segmentStart = tempLine1.indexOf('[')) != -1) {
							int segmentEnd = tempLine1.indexOf(']');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						} else if ((segmentStart = tempLine1.indexOf('{')) != -1) {
							int segmentEnd = tempLine1.indexOf('}');
							doubleSegment = tempLine1.substring(segmentStart+1, segmentEnd);
						}
						StringTokenizer stCount = new StringTokenizer(doubleSegment);
						Double[] dArray = new Double[stCount.countTokens()];
						for (int i = 0; i < dArray.length; i++)
							dArray[i] = Double.parseDouble(stCount.nextToken());
						privateDict.put(AbstractCollection.k(""), dArray);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString(""))) {
						while (!tempLine1.endsWith(AbstractCollection.k("")))
							tempLine1 += FontPropertyInfo.decodeString("") + fa.readLine();
						String value = tempLine1.substring(11);
						if (value.endsWith(AbstractCollection.k("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(FontPropertyInfo.decodeString("")))
							value = value.substring(0, value.length() - 4);
						Boolean booleanValue = Boolean.parseBoolean(value);
						privateDict.put(AbstractCollection.k(""), booleanValue);
					}
					else if (tempLine1.startsWith(FontPropertyInfo.decodeString("")) && tempLine1.endsWith(AbstractCollection.k("")))
				 	{
						// Generic "/key value" entry
						StringTokenizer stk = new StringTokenizer(tempLine1);
						// Lines with more than four tokens are ignored; the key drops its first
						// character and only the second token is stored, as a String.
						if (stk.countTokens() <= 4) {
							String key = stk.nextElement().toString();
							key = key.substring(1);
							String value = stk.nextElement().toString();
							privateDict.put(key, value);
						}
				 	}
				 	else if (tempLine1.startsWith(FontPropertyInfo.decodeString("")) && tempLine1.trim().endsWith(AbstractCollection.k("")))
				 	{
						// Read the subroutine entries, keeping them both encrypted and decrypted
						while (true) {
							// Marking before each peek lets reset return to the same byte when the
							// peeked bytes are not an end marker.
							decryptedStream.mark(2);
							int ch1 = decryptedStream.read();
							// Spaces are skipped before comparing the two end-marker bytes;
							// ByteArrayInputStream ignores the mark limit, so reset still works
							// however many spaces were read.
							while (ch1 == 32)
								ch1 = decryptedStream.read();
							int ch2 = decryptedStream.read();
							if (ch1 == 124 & ch2 == 45)
								break;
							decryptedStream.reset();

							decryptedStream.mark(2);
							ch1 = decryptedStream.read();
							while (ch1 == 32)
								ch1 = decryptedStream.read();
							ch2 = decryptedStream.read();
							if (ch1 == 78 & ch2 == 68)
								break;
							decryptedStream.reset();

							decryptedStream.mark(3);
							ch1 = decryptedStream.read();
							ch2 = decryptedStream.read();
							int ch3 = decryptedStream.read();

							// These three bytes open a subroutine entry; getStreamforEmbedding
							// writes the same three bytes before each subroutine it emits.
							if (ch1 == 100 & ch2 == 117 & ch3 == 112) {
								decryptedStream.reset();
								decryptedStream.read();
								decryptedStream.read();
								decryptedStream.read();
								int n = 0;
								// Spaces between the entry marker and the index are skipped; the
								// first non-space byte begins the index digits.
								do {
									n = decryptedStream.read();
								} while (n == 32);
								StringBuffer temp = new StringBuffer();
								int byt = n;
								while (byt != 32) {
									temp.append((char) byt);
									byt = decryptedStream.read();
								}
								// Index and length are decimal numbers, each ended by a byte 32.
								int index = Integer.parseInt(temp.toString().trim());
								temp.delete(0, temp.length());
								byt = decryptedStream.read();
								while (byt != 32) {
									temp.append((char) byt);
									byt = decryptedStream.read();
								}
								int len = Integer.parseInt(temp.toString().trim());
								temp.delete(0, temp.length());
								// Three bytes separate the length from the data, matching the 82,
								// 68, 32 that getStreamforEmbedding writes after each length.
								decryptedStream.skip(3);
								// A negative length or one longer than the bytes left raises
								// IOException instead of reading past the end.
								len = checkDataLength(len, decryptedStream.available());

								int[] data_len = new int[len];
								for (int i = 0; i < len; i++)
									data_len[i] = decryptedStream.read();
								byte[] data_byte = new byte[len];
								for (int i = 0; i < data_len.length; i++)
									data_byte[i] = (byte) data_len[i];

								byte[] decryptedSubr = new byte[data_len.length];
								// The key restarts at 4330 for every subroutine, so each entry is
								// decrypted on its own; no leading bytes are dropped from the
								// result.
								r = 4330;
								for (int i = 0; i < data_len.length; i++) {
									decryptedSubr[i] = (byte) (data_len[i] ^ r >> 8);
									r = (data_len[i] + r) * c2 + encryptionKey & 0xffff;
								}
								// Reads past the rest of the entry's line so the next peek starts
								// on the following entry.
								gtReadLine(decryptedStream);
								// ArrayList.add at an index needs index <= size, so entries must
								// arrive numbered from 0 without gaps, otherwise
								// IndexOutOfBoundsException; both lists are filled in step so the
								// same index refers to the same subroutine.
								decryptedSubrs.add(index, decryptedSubr);
								encryptedSubrs.add(index, data_byte);
								continue;
							}
							decryptedStream.reset();
							// A line that is neither an entry nor an end marker ends the
							// subroutine loop unless it contains this text.
							if (gtReadLine(decryptedStream).indexOf(FontPropertyInfo.decodeString("")) == -1)
								break;
						}
				 	}
				 	else if (tempLine1.contains(AbstractCollection.k("")) && tempLine1.endsWith(FontPropertyInfo.decodeString("")))
				 	{
						// Read the charstrings entries till the end marker
						while (true) {
							decryptedStream.mark(3);
							// With || the number of bytes consumed varies with where the
							// comparison fails, which is why reset follows immediately.
							if (decryptedStream.read() != 101 || decryptedStream.read() != 110 || decryptedStream.read() != 100) {
								decryptedStream.reset();
								StringBuffer temp = new StringBuffer();
								// Any byte other than 47 is consumed and dropped, so separators
								// between entries are passed one byte per iteration.
								if (decryptedStream.read() == 47) { // Check for slash
									int chars = decryptedStream.read();
									while (chars != 32) {
										temp.append((char) chars);
										chars = decryptedStream.read();
									}
									chars = decryptedStream.read();
									String cString = temp.toString();
									temp.delete(0, temp.length());
									while (chars != 32) {
										temp.append((char) chars);
										chars = decryptedStream.read();
									}
									int len = Integer.parseInt(temp.toString().trim());
									// Same three-byte separator between length and data as in the
									// subroutine entries.
									decryptedStream.skip(3);
									len = checkDataLength(len, decryptedStream.available());
									int[] data_len = new int[len];
									for (int i = 0; i < len; i++)
										data_len[i] = decryptedStream.read();

									byte[] data_byte = new byte[data_len.length];
									// Each charstring is decrypted with its own key starting at
									// 4330 and only the decrypted bytes are kept, unlike
									// subroutines, which keep both forms.
									r = 4330;
									for (int i = 0; i < data_len.length; i++) {
										data_byte[i] = (byte) (data_len[i] ^ r >> 8);
										r = (data_len[i] + r) * c2 + encryptionKey & 0xffff;
									}
									gtReadLine(decryptedStream);
									// A glyph name seen twice keeps the later data.
									charStrings.put(cString, data_byte);
								}
								continue;
							}
							// Fallback glyph names are taken from the second half of the charstrings dict
							if (XtremeFontEngine.isValid()) {
								for (String c : charStrings.keySet()) {
									glyphNames.add(c);
								}
								for (int g = glyphNames.size() / 2; g < glyphNames.size(); g++) {
									fallbackGlyphNames.add(glyphNames.get(g));
								}
								// This one name is never treated as a fallback name, even when it
								// falls in the second half.
								fallbackGlyphNames.remove(AbstractCollection.k(""));
							}
							break;
						}
				 	}
					// Moves to the next decrypted line; the loop ends when a line ends with the
					// marker checked above.
					tempLine1 = gtReadLine(decryptedStream);
				}
			}

			// A null line skips the read below; the loop condition then raises
			// NullPointerException, which ends parsing through the catch.
			if (tempLine == null)
				continue;
			// A line that already starts with the end marker is kept so the loop condition stops
			// on it.
			if (!tempLine.startsWith(FontPropertyInfo.decodeString("")))
				tempLine = fa.readLine();
			}
		}
		catch(NullPointerException e) {
		}
	}

	/**
	* Gets the value of StemSnapH key.
	* @return StemSnapH value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getStemSnapH() {
		// Returns the array that the bracket-parsing branch of readPFBData stored, not a copy.
		Object valueObject = privateDict.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;
		else
			return null;
	}

	/**
	* Gets the value of BlueFuzz key.
	* @return BlueFuzz value as Integer if key exists;
	* otherwise returns null.
	*/
	public Integer getBlueFuzz() {
		// Unlike the other hinting getters this reads fontDict, so it finds only what the
		// clear-text part stored.
		Object valueObject = fontDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Integer)valueObject;
		else
			return null;
	}

	/**
	* Gets the value of Weight key.
	* @return Weight value as String if key exists;
	* otherwise returns null.
	*/
	public String getWeight() {
		Object valueObject = fontInfo.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (String)valueObject;
		else
			return null;
	 }

	 /**
	 * Gets the value of Password key.
	 * @return Password value as Integer if key exists;
	 * otherwise returns null.
	 */
	public Integer getPassword() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Integer)valueObject;
		else
			return null;
	 }

	 /**
	 * Gets the value of Version key.
	 * @return Version value as String if key exists;
	 * otherwise returns null.
	 */
	public String getVersion() {
		Object valueObject = fontInfo.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (String)valueObject;
		else
			return null;
	 }

	/* (non-Javadoc)
	* Gets the number of glyphs in this Type1file.
	*/
	public int getNumberOfGlyphs() {
		// charStrings is filled by readPFBData, so this is 0 before parsing.
		return charStrings.size();
	}

	/**
	* Gets the value of BlueValues key.
	* @return BlueValues value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getBlueValues() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;

		else
			return null;
	}

	/**
	* Gets the value of RndStemUp key.
	* @return RndStemUp value as boolean if key exists;
	* otherwise returns null.
	*/
	public Boolean getRndStemUp() {
		Object valueObject = privateDict.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (Boolean)valueObject;

		else
			return null;
	 }

	/* (non-Javadoc)
	* Gets the font descent.
	*/
	public int getDescent() {
		// Expects the bounding box entry to be present; the value at index 1 is truncated toward
		// zero by intValue.
		Double[] fontBBox = (Double[])(Double[])fontDict.get("");
		if(fontBBox.length == 4)
			return fontBBox[1].intValue();
		else
			return 0;
	}

	/**
	* Gets the value of OtherBlues key.
	* @return OtherBlues value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getOtherBlues() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;

		else
			return null;
	}

	/* (non-Javadoc)
	* Gets the glyph name for the specified character code.
	*/
	public String getGlyphNameForCharcode(int charcode) throws IOException,XFEException {
		// Delegates to getGlyphName, so the code is treated as an index into the encoding in use.
		return  getGlyphName(charcode);
	}

	/**
	* Gets the value of StdVW key.
	* @return StdVW value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getStdVW() {
		Object valueObject = privateDict.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;

		else
			return null;
	 }

	/**
	* Gets the value of LanguageGroup key.
	* @return LanguageGroup value as Integer if key exists;
	* otherwise returns null.
	*/
	public Integer getLanguageGroup() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Integer)valueObject;

		else
			return null;
	 }

	/**
	* Gets the stream of this font for embedding, holding only the listed glyphs
	* and encrypted again.
	* @return encData The byte[] data to be embedded into the Pdf Stream.
	*/
	public byte[] getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames) throws XFEException, IOException {

		// A subset is built only for sources that start with 128, 1 or whose first line contains
		// one of two markers; other sources reach the final return null.
		boolean isPFBHeader = false;
		int extraBytesForPFB = 0;

		fileSource.seek(0);
		int b1 = fileSource.read();
		int b2 = fileSource.read();
		if(b1 == 128 && b2 == 1)
			isPFBHeader = true;

		fileSource.seek(0);
		// The first-line test below can mark a source as valid even without the two header bytes;
		// extraBytesForPFB stays 0 in that case.
		String tempLinePFB = fileSource.readLine();

		if(tempLinePFB.indexOf(AbstractCollection.k("")) != -1 || tempLinePFB.indexOf(FontPropertyInfo.decodeString("")) != -1)
			isPFBHeader = true;

		if(isPFBHeader) {
			// Get clear text the length. //
			fileSource.seek(0);
			if(fileSource.read() == 128 && fileSource.read() == 1)
				extraBytesForPFB = 6;

			// Read and keep a copy of First 6 bytes //
			fileSource.seek(0);
			byte[] zerotosix = new byte[6];
			// The six header bytes are copied and skipped only when the 128, 1 header is present.
			if(extraBytesForPFB > 0) {
				for (int i = 0; i < zerotosix.length; i++)
					zerotosix[i] = fileSource.readByte();
				fileSource.seek(6);
			}
			// Get Clear Text String - Line by Line //
			String tempLine2 = fileSource.readLine();
			String clearTextString = tempLine2;
			// Clear-text lines are joined with a separator until a line ends with the marker that
			// also opens the encrypted part in readPFBData.
			while(!tempLine2.endsWith(AbstractCollection.k(""))) {
				clearTextString = clearTextString + FontPropertyInfo.decodeString("");
				tempLine2 = clearTextString + fileSource.readLine();
				clearTextString = tempLine2;
			}

			// Get the clear text byte array
			byte[] clearTextLength = clearTextString.getBytes();
			byte[] clearTextWithZeroBytes = new byte[clearTextLength.length + extraBytesForPFB];

			// Now add the 6 bytes and clear text
			for (int i = 0; i < zerotosix.length; i++)
				clearTextWithZeroBytes[i] = zerotosix[i];
			for (int i = extraBytesForPFB; i < clearTextLength.length + extraBytesForPFB; i++)
				clearTextWithZeroBytes[i] = clearTextLength[i-extraBytesForPFB];

			// The +1 counts the newline written after the clear text when the output file is
			// assembled below.
			embedStreamLength1 = clearTextLength.length+1;

			int c1 = 55665;
			int c2 = 52845;
			int encryptionKey = 22719;
			int  r = 4330;

			int icounter = 0;

			long currentState = fileSource.getFilePointer();
			boolean lineExists = true;
			try {
				while(!tempLine2.startsWith(AbstractCollection.k(""))) {
					 tempLine2 = fileSource.readLine();
				}
			}
			catch(NullPointerException npe) {
				 String s = npe.getMessage();
				 lineExists = false;
			}

			long end = 0;
			// end excludes the closing marker line and a further fixed 519 bytes before it;
			// without a closing line the whole rest of the file counts as encrypted data.
			if(lineExists)
				end = fileSource.getFilePointer()-(tempLine2.length()+1)-519;
			else
				end = fileSource.getFilePointer();

			// Keep the trailing part of the file unchanged
			byte[] trailer = new byte[(int) (fileSource.length() - end) + 1];
			fileSource.seek(end - 1);
			for (int i = 0; i < trailer.length; i++)
				trailer[i] = fileSource.readByte();

			byte data[] = new byte[(int)(end-currentState)];
			fileSource.seek(currentState);
			fileSource.read(data);

			int[] data_asints = new  int[data.length];
			byte[] data_asbytes = new byte[data.length];

			// Process cyphered code
			fileSource.seek(currentState);
			byte[] cypherTestArray = new byte[6];
			for (int i = 0; i < extraBytesForPFB; i++)
				cypherTestArray[i] = fileSource.readByte();
			fileSource.seek(currentState);
			for (icounter = 0; icounter <  (int)(end - currentState); icounter++)
				data_asints[icounter] = fileSource.read();

			// Do not decrypt the first extraBytesForPFB bytes
			c1 = 55665;
			// Same decryption as in readPFBData, starting from key 55665 and leaving the first
			// extraBytesForPFB bytes zero.
			for (icounter = extraBytesForPFB; icounter < data_asints.length; icounter++) {
				data_asbytes[icounter] = (byte) ((data_asints[icounter] ^ (c1 >> 8)) );
				c1 = ((data_asints[icounter] + c1) * c2 + encryptionKey) & ((1<<16) -1);
			}

			// Wrapping the plaintext in a ByteArrayReader lets readLine, seek and read work on
			// decrypted bytes.
			CffInputStream fa = new ByteArrayReader(data_asbytes);
			fa.seek(0);
			byte[] zerotosix_2 = new byte[extraBytesForPFB];

			if(extraBytesForPFB > 0) {
				for (int i = 0; i < zerotosix_2.length; i++)
					zerotosix_2[i] = fa.readByte();
				fa.seek(6);
			}
			// Get the font dict part - Line by Line //
			long EndTextPointer = 0;

			tempLine2 = fa.readLine();
			String fontDict_String = tempLine2;

			// Plaintext lines are gathered until either marker appears; that text is copied to the
			// output unchanged.
			while(!fontDict_String.contains(FontPropertyInfo.decodeString("")) && !fontDict_String.contains(AbstractCollection.k(""))) {
				fontDict_String = fontDict_String + FontPropertyInfo.decodeString("");
				EndTextPointer = fa.getFilePointer();
				fontDict_String = fontDict_String + fa.readLine();
			}

			String EndTextPart = fontDict_String;
			// The next line is read and discarded; the subroutines are rebuilt from encryptedSubrs
			// instead of being copied.
			fa.readLine();

			// Serialize the subroutines
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Each subroutine is written as 100 117 112, index, length, 82 68, its encrypted bytes
			// and 78 80, the layout the reader in readPFBData expects; encryptedSubrs is filled
			// only by readPFBData, so without it no entries are written.
			if(fontDict_String.contains(AbstractCollection.k(""))) {
				for(int k=0;k<encryptedSubrs.size();k++) {
					baos.write(100);
					baos.write(117);
					baos.write(112);
					baos.write(32);
					baos.write(Integer.toString(k).getBytes());
					baos.write(32);
					baos.write(Integer.toString(encryptedSubrs.get(k).length).getBytes());
					baos.write(32);
					baos.write(82);
					baos.write(68);
					baos.write(32);
					for(int l=0;l<encryptedSubrs.get(k).length;l++) {
						baos.write(encryptedSubrs.get(k)[l]);
					}
					baos.write(32);
					baos.write(78);
					baos.write(80);
					baos.write(10);
				}
				baos.write(78);
				baos.write(68);
			}

			/***************************** For CharString - Extract Section into a HashMap ***************************************************************************/

			// Skipping till the charstrings entry is found //
			tempLine2 = "";
			// Plaintext is skipped up to the line holding the charstrings marker; that line is
			// written again later with a suffix.
			while(!tempLine2.contains(FontPropertyInfo.decodeString(""))) {
				 tempLine2 = fa.readLine();
			}
			String CharStrings_String = tempLine2;

		// Create 2 HashMaps - For FontSubset_charstrings and Final_charstrings //
		Map<String,int[]> Final_charstrings = new HashMap<String,int[]>();
		Map<String,int[]> FontSubset_charstrings = new HashMap<String,int[]>();

			// Loop till it reaches end of charstrings. //
			long Charstart = 0;
			// Each pass either finds the three end bytes and returns the finished stream, or
			// consumes one byte or one charstring entry.
			while(true) {
				Charstart = fa.getFilePointer();
				// The same three bytes end the charstrings section in readPFBData.
				if(fa.read() == 101 && fa.read() == 110 && fa.read() == 100) {

					// Write the charstrings of the requested glyphs only
					ByteArrayOutputStream charStringsOut = new ByteArrayOutputStream();
	                // Glyphs are written in the order of listOfGlyphNames; names the font lacks
	                // are skipped without error.
	                for(int k = 0;k<listOfGlyphNames.size();k++) {
	                	String r1 = listOfGlyphNames.get(k);
	                	if(Final_charstrings.containsKey(r1)) {
	                		FontSubset_charstrings.put(r1, Final_charstrings.get(r1));
	                		charStringsOut.write(47);
	                		charStringsOut.write(r1.getBytes());
	                		charStringsOut.write(32);
	                		charStringsOut.write(Integer.toString(Final_charstrings.get(r1).length).getBytes());
	                		charStringsOut.write(32);
	                		charStringsOut.write(82);
	                		charStringsOut.write(68);
	                		charStringsOut.write(32);
	                		for(int l=0;l<Final_charstrings.get(r1).length;l++) {
	                			// The bytes are written exactly as read from the plaintext, so
	                			// each charstring keeps its own 4330-key encryption.
	                			charStringsOut.write(Final_charstrings.get(r1)[l]);
	                		}
	                		charStringsOut.write(32);
	                		charStringsOut.write(78);
	                		charStringsOut.write(68);
	                		charStringsOut.write(10);
	                	}
	                }
					charStringsOut.close();

					// endpart copies everything from the end marker to the end of the decrypted
					// data unchanged.
					fa.seek(Charstart);
					byte[] endpart = new byte[(int) fa.length() - (int) Charstart];
					fa.read(endpart);

					CharStrings_String = CharStrings_String + AbstractCollection.k("");
					// The plaintext is assembled in a temporary file in this order: font dict
					// text, subroutines, charstrings header line, subset charstrings, end part.
					RandomAccessFile	fgs = new RandomAccessFile(File.createTempFile(FontPropertyInfo.decodeString(""), AbstractCollection.k("")),FontPropertyInfo.decodeString(""));
					fgs.write(EndTextPart.getBytes());
					fgs.write(new byte[] {'\n'});
					fgs.write(baos.toByteArray());
					fgs.write(new byte[] {'\n'});
					fgs.write(CharStrings_String.getBytes());
					fgs.write(charStringsOut.toByteArray());
					fgs.write(endpart);

					// embedStreamLength2 is the plaintext length before encryption; encryption
					// keeps the length byte for byte.
					embedStreamLength2 = fgs.length();

					/** For PFB Format - Decrease by 6 to accommodate the subtraction of remaining bytes **/
					if(extraBytesForPFB >= 6)
						embedStreamLength2 -= 6;

					/***** Encrypt --- **********************************************************/
					int[] finalArray = new int[(int)fgs.length()];
					File fl = File.createTempFile(AbstractCollection.k(""), FontPropertyInfo.decodeString(""));
					RandomAccessFile newFile = new RandomAccessFile(fl,AbstractCollection.k(""));

					fgs.seek(0);
					newFile.write(clearTextLength);
					newFile.write('\n');
					c1 = 55665;
					// fgs is read from position 0 while i starts at extraBytesForPFB, so with the
					// header only length - 6 bytes are encrypted and written, matching the 6
					// subtracted from embedStreamLength2.
					for (int i = extraBytesForPFB; i < fgs.length(); i++) {
						byte c = (byte) fgs.read();
						// The inverse of the decryption above: cipher = plain ^ (c1 >> 8), with
						// the key updated from the cipher byte; plain 217 with key 55665 gives 0
						// and the next key 56284, as in the decryption example.
						finalArray[i] = ((int) c ^ c1 >> 8) & 0xff;
						c1 = (finalArray[i] + c1) * c2 + encryptionKey & ((1 << 16) - 1);
						newFile.write(finalArray[i]);
					}
					// The trailer is appended without encryption.
					newFile.write(trailer);
					newFile.close();
					fgs.close();

					RandomAccessFile encFile = new RandomAccessFile(fl,FontPropertyInfo.decodeString(""));
					encFile.seek(0);
					// The finished temporary file is read back into one array, which becomes the
					// returned stream.
					byte[] encData = new byte[(int) encFile.length()];
					encFile.read(encData,0,(int) encFile.length());
					encFile.close();
					return encData;
				}

				// Every entry of charstring will be written into the Map here //
				fa.seek(Charstart);
				StringBuffer temp = new StringBuffer();
				// A byte other than 47 is skipped, so separators between entries are passed one
				// byte per iteration.
				if(fa.read() == 47) { // Check for slash
					int chars = fa.read();
					while (chars != 32) {
						temp.append((char) chars);
						chars = fa.read();
					}
					chars = fa.read();
					String cString = temp.toString();
					temp.delete(0,temp.length());
					while (chars != 32) {
						temp.append((char) chars);
						chars = fa.read();
					}
					int len = Integer.parseInt(temp.toString().trim());
					// Skips the three separator bytes between the length and the data.
					fa.seek(fa.getFilePointer() + 3);
					// The length is checked against the bytes left in the decrypted buffer.
					len = checkDataLength(len, fa.length() - fa.getFilePointer());
					int data_len[] = new int[len];
					for (int i = 0; i < len; i++)
						data_len[i] = fa.read();
					// Stored without the 4330-key decryption, so the bytes go back into the subset
					// unchanged.
					Final_charstrings.put(cString, data_len);
				}
			}
		}
		return null;
	}

	/**
	* Gets the value of FontType key.
	* @return FontType value as Integer if key exists;
	* otherwise returns null.
	*/
	public Integer getFontTypeForPFB() {
		 // Reads fontInfo, which only the clear-text branches of readPFBData fill.
		 Object valueObject = fontInfo.get(AbstractCollection.k(""));
		 if(valueObject != null)
			 return  (Integer)valueObject;

		 else
			 return null;
	}

	/** Flag to indicate that number of units per em is already cached */
	private boolean unitsPerEmCached;

	/**
	 * Set only by getUnits_per_em, together with unitsPerEmCached.
	 */
	private int unitsPerEm;

	/** Retrieves the number of units per em from the font matrix, or 1000 if it cannot be read */
	public int getUnits_per_em() {
		// Once computed, including the 1000 fallback, the value is never recomputed, even if the
		// maps change later.
		if (unitsPerEmCached) {
			return unitsPerEm;
		}

		try {
		 	Double[] fontMatrixValues = getFontMatrix();
			float tempvl = fontMatrixValues[3].floatValue();
			// The value is 1 divided by matrix entry 3, rounded: 0.001 gives 1000 and 0.0005 gives
			// 2000; the float goes through a plain decimal string before parsing.
			tempvl = Math.round((float) (1/Float.parseFloat(_BigDecimal.valueOf((double) tempvl).toPlainString())));
			unitsPerEm = (int) tempvl;
		} catch (NullPointerException e) {
			unitsPerEm = 1000;
		}

		catch (Exception e) {
			unitsPerEm = 1000;
		}

		unitsPerEmCached = true;
		return unitsPerEm;
	}

	/**
	* Gets the value of MinFeature key.
	* @return MinFeature value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getMinFeature() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;

		else
			return null;
	}

	/**
	* Gets the value of StrokeWidth key.
	* @return StrokeWidth value as Double if key exists;
	* otherwise returns null.
	*/
	public Double getStrokeWidth() {
		Object valueObject = fontDict.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (Double)valueObject;
		else
			return null;
	}

	/**
	* Gets the value of ItalicAngle key.
	* @return ItalicAngle value as Double if key exists;
	* otherwise returns 0.
	*/
	public Double getItalicAngle() {
		// Defaults to 0.0 instead of null, so getOutlineForGlyphName can call doubleValue without
		// a null check.
		Object valueObject = fontInfo.get("");
		if(valueObject != null)
			return (Double)valueObject;
		else{
			Double dItalicAngle = new Double(0);
			return dItalicAngle;
		}
	}

	/**
	* Maps glyph IDs to glyph names. Glyphs that have no code get
	* negative IDs below the smallest one in use.
	*/
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		TreeMap<Integer, String> glyphIDNameMap = new TreeMap<Integer, String>();
		Iterator<String> glyphNameIterator = charStrings.keySet().iterator();
		// An array under this key means an explicit code table; a missing entry makes getClass
		// raise NullPointerException.
		if (fontDict.get("").getClass().isArray()) {
			while (glyphNameIterator.hasNext()) {
				String glyphName = glyphNameIterator.next();
				for (int i = 0; i < glyphNameTable.length; i++) {
					// Codes are scanned upward and a name already in the map is skipped, so a
					// glyph listed at several codes keeps its lowest code.
					if (glyphName.equals(glyphNameTable[i]) && !glyphIDNameMap.containsValue(glyphName))
						glyphIDNameMap.put(i, glyphNameTable[i]);
				}
			}
			Iterator<String> remainingIterator = charStrings.keySet().iterator();
			while (remainingIterator.hasNext()) {
				String glyphName = remainingIterator.next();
				for (int i = 0; i < glyphNameTable.length; i++) {
					if (!glyphIDNameMap.containsValue(glyphName)) {
						// Each unmapped name gets one below the current smallest key: with an
						// empty map the first gets -1 and the next -2, and with a smallest key of
						// 32 the next name gets 31; the inner loop only repeats that check.
						int firstKey = glyphIDNameMap.isEmpty() ? 0 : glyphIDNameMap.firstKey();
						glyphIDNameMap.put(firstKey - 1, glyphName);
					}
				}
			}
			return glyphIDNameMap;
		}
		if (fontDict.get("").equals(FontPropertyInfo.decodeString(""))) {
			// The properties object is kept between calls, and load adds the resource entries
			// again on each call.
			if (properties == null)
				properties = new Properties();
			InputStream in = getClass().getResourceAsStream(AbstractCollection.k(""));
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			while (glyphNameIterator.hasNext()) {
				String glyphName = glyphNameIterator.next();
				// Only names that occur as a value in the resource get a positive ID from
				// getGlyphID; the rest get IDs below the smallest one, as in the array case.
				if (properties.containsValue(glyphName.trim()))
					glyphIDNameMap.put(getGlyphID(glyphName.trim()), glyphName);
			}
			Iterator<String> remainingIterator = charStrings.keySet().iterator();
			while (remainingIterator.hasNext()) {
				String glyphName = remainingIterator.next();
				for (int i = 0; i < charStrings.size(); i++) {
					if (!glyphIDNameMap.containsValue(glyphName)) {
						int firstKey = glyphIDNameMap.isEmpty() ? 0 : glyphIDNameMap.firstKey();
						glyphIDNameMap.put(firstKey - 1, glyphName);
					}
				}
			}
			return glyphIDNameMap;
		}
		// Any other kind of encoding entry gives null instead of a map.
		return null;
	}

	/**
	* Gets the value of FontMatrix key.
	* @return FontMatrix value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getFontMatrix() {
		Object valueObject = fontDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;

		else
			return null;
	}

	/**
	* Gets the value of UnderlineThickness key.
	* @return UnderlineThickness value as Double if key exists;
	* otherwise returns null.
	*/
	public Double getUnderlineThickness() {
		Object valueObject = fontInfo.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (Double)valueObject;
		else
			return null;
	}

	/**
	* Gets Total Elements in Encrypted Stream #1 during Embedding
	* @return long
	*/
	public long getEmbedStreamLength1() {
		return embedStreamLength1;
	}

	/**
	* Gets the charStrings dict of this type 1 file.
	* @return The Map containing glyph name as keys and
	* byte stream as values.
	*/
	public Map<String,byte[]> getCharStringsDict() {
		return charStrings;
	}

	/**
	* Gets the value of UniqueID key.
	* @return UniqueID value as Integer if key exists;
	* otherwise returns null.
	*/
	public Integer getUniqueID() {
		// fontDict is tried first, so a value there hides any value in privateDict.
		Object valueObject = fontDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Integer)valueObject;

		valueObject = privateDict.get(AbstractCollection.k(""));
		if  ( valueObject != null ) {
			return (Integer)valueObject;
		}
		return null;
	}

	/**
	 * The list is returned by reference, and getTwoArrLists hands the same list to
	 * CharStringInterpreter.
	 */
	ArrayList<byte[]> getDecryptedSubrs() {
		return decryptedSubrs;
	}

	/**
	* Gets Total Elements in Stream #3 during Embedding
	* @return long
	*/
	public long getEmbedStreamLength3() {
		// A fixed value, independent of the font read.
		return 531;
	}

	/**
	* Gets the value of lenIV key.
	* @return lenIV value as Integer if key exists;
	* otherwise returns null.
	*/
	public Integer getLenIV() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Integer)valueObject;
		else
			return null;
	}

	/**
	* Keeps the given source and tells whether it holds a Type1 font.
	*/
	boolean openType1Source(CffInputStream source, boolean firstOption, boolean secondOption, boolean thirdOption, String firstValue, String secondValue, String thirdValue) throws IOException {
		// The source is kept even when the method returns false; getStreamforEmbedding reads from
		// it later.
		fileSource = source;
		fileSource.seek(0);
		int b1 = fileSource.read();
		int b2 = fileSource.read();
		if (b1 == 128 && b2 == 1)
			return true;
		fileSource.seek(0);
		String firstLine = fileSource.readLine();
		// Without the two header bytes, the first line must contain one of the two markers for the
		// source to count as Type 1.
		if (firstLine.indexOf(AbstractCollection.k("")) == -1 && firstLine.indexOf(FontPropertyInfo.decodeString("")) == -1)
			return false;
		return true;
	}

	void setDecryptedSubrs(ArrayList<byte[]> decryptedSubrs) {
		// Replaces only the decrypted list; encryptedSubrs, which getStreamforEmbedding writes,
		// stays as it was.
		this.decryptedSubrs = decryptedSubrs;
	}

	/**
	 * Closes the source and empties the shared maps and lists; afterwards the getters return null
	 * or defaults, and methods that expect fontDict entries fail.
	 */
	public void close() throws IOException {
		if (fontType2 != null)
			fontType2 = null;
		if (cachedMethods != null)
			cachedMethods = null;
		if (fileSource != null)
			fileSource.close();
		if (fontInfo != null)
			fontInfo.clear();
		if (fontDict != null)
			fontDict.clear();
		if (privateDict != null)
			privateDict.clear();
		if (charStrings != null)
			charStrings.clear();
		if (glyphNames != null)
			glyphNames.clear();
		if (fallbackGlyphNames != null)
			fallbackGlyphNames.clear();
		if (decryptedSubrs != null)
			decryptedSubrs.clear();
		if (properties != null)
			properties.clear();
	}

	/**
	 * Reads fontInfo, which is separate from the fontName field set while parsing the clear text.
	 */
	public String getFontName() {return (String) fontInfo.get("");}

	public Boolean getFixedPitch() {
		Object value = fontInfo.get(AbstractCollection.k(""));
		if  ( value != null ) {
			return (Boolean) value;
		}
		// Defaults to false rather than null when the entry is absent.
		return false;
	}

	public List<EncodingType> getSupportedEncodings() {
		List<EncodingType> list = new ArrayList<EncodingType>();
		// The list holds at most one entry and is empty when the encoding entry is neither an
		// array nor the compared name; a missing entry raises NullPointerException.
		if(fontDict.get("").getClass().isArray())
		list.add(EncodingType.None);
		else if(fontDict.get("").equals(FontPropertyInfo.decodeString("")))
			list.add(EncodingType.Standard);
		return list;
	}

	public Double[] getStemSnapV() {
		Object value = privateDict.get(AbstractCollection.k(""));
		if  ( value != null ) {
			return (Double[])(Double[])value;
		}
		return null;
	}

	public Integer getPaintType() {
		Object value = fontInfo.get("");
		if  ( value != null ) {
			return (Integer)value;
		}
		return null;
	}

	public Double getUnderlinePosition() {
		Object value = fontInfo.get(FontPropertyInfo.decodeString(""));
		if  ( value != null ) {
			return (Double) value;
		}
		return null;
	}

	public Boolean getForceBold() {
		Object value = privateDict.get(AbstractCollection.k(""));
		if  ( value != null ) {
			return (Boolean) value;
		}
		return null;
	}

	/**
	* Gets the property at the given index of the font info and private entries.
	*/
	public FontPropertyInfo getPropertyInfo(int index) {
		Map<String, Object> allProperties = new LinkedHashMap<String, Object>();
		// fontInfo keys come first in HashMap order, then privateDict keys not seen yet; a key
		// present in both keeps its first position but takes the privateDict value.
		allProperties.putAll(fontInfo);
		allProperties.putAll(privateDict);
		Iterator<String> keyIterator = allProperties.keySet().iterator();
		ArrayList<String> keys = new ArrayList<String>();
		while (keyIterator.hasNext())
			keys.add(keyIterator.next());
		// index must be below the number of distinct keys; getPropertyCount adds both map sizes,
		// so a key in both maps is counted twice there.
		String key = keys.get(index);
		Object value = allProperties.get(key);
		return new FontPropertyInfo(key, value.getClass(), value, key);
	}

	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
		// The code is mapped to a glyph name first; with an explicit table an unassigned code
		// yields a null name.
		return getOutlineForGlyphName(getGlyphName(charCode), fontSize, dpi, encoding);
	}

	public String getGlyphName(int glyphId) throws IOException, XFEException {
		// With an explicit table the ID is an index 0..255 into glyphNameTable, and an unassigned
		// entry returns null.
		if (fontDict.get("").getClass().isArray())
			return glyphNameTable[glyphId];
		if (fontDict.get("").equals(FontPropertyInfo.decodeString(""))) {
			if (properties == null)
				properties = new Properties();
			InputStream in = getClass().getResourceAsStream(AbstractCollection.k(""));
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			// Negative IDs are stored in decimal, the others in octal
			String key;
			// Example: ID 65 looks up key "101", while ID -3 looks up key "-3".
			if (glyphId < 0)
				key = Integer.toString(glyphId);
			else
				key = Integer.toString(glyphId, 8);
			String glyphName = (String) properties.get(key);
			// Two distinct failures: the resource has no name for the key, or the name exists
			// there but not in this font's charstrings.
			if (glyphName == null)
				throw new XFEException(Messages.getString(FontPropertyInfo.decodeString("")));
			if (!charStrings.containsKey(glyphName.trim()))
				throw new XFEException(Messages.getString(AbstractCollection.k("")));
			return glyphName;
		}
		return null;
	}

	public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String character) throws IOException, XFEException {
		// Hands the decrypted charstrings, subroutines and privateDict to the interpreter, which
		// fills the two lists and returns its count.
		return new CharStringInterpreter().getTwoArrLists(arrListCoordinates, arrListCommands, character, charStrings, decryptedSubrs, false, privateDict, null, null);
	}

	public int getPropertyCount() {
		// Sums both map sizes without removing keys that appear in both.
		return fontInfo.size() + privateDict.size();
	}

	public int getGlyphID(String glyphName) throws IOException {
		if (fontDict.get("").getClass().isArray()) {
			for (int i = 0; i < glyphNameTable.length; i++) {
				if (glyphName.equals(glyphNameTable[i]))
					return i;
			}
		} else if (fontDict.get("").equals(FontPropertyInfo.decodeString(""))) {
			// Names without charstrings in this font get -1 before the resource is even loaded.
			if (!charStrings.containsKey(glyphName))
				return -1;
			if (properties == null)
				properties = new Properties();
			InputStream in = getClass().getResourceAsStream(AbstractCollection.k(""));
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			Iterator<Map.Entry<Object, Object>> entryIterator = properties.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<Object, Object> entry = entryIterator.next();
				if (entry.getValue().toString().trim().equals(glyphName)) {
					String key = entry.getKey().toString().trim();
					// Keys are parsed as decimal first; a negative one is returned as is,
					// otherwise the key is read again as octal, so key "101" gives 65 and key "-3"
					// gives -3.
					if (Integer.parseInt(key.trim()) < 0)
						return Integer.parseInt(key.trim());
					return Integer.parseInt(key.trim(), 8);
				}
			}
		}
		// Also returned for names missing from an explicit table and for any other kind of
		// encoding entry.
		return -1;
	}

	/* (non-Javadoc)
	* Gets the font ascent.
	*/
	public int getAscent() {
		 // Expects the four-entry bounding box; index 3 is truncated toward zero.
		 Double[] fontBBox = (Double[])(Double[])fontDict.get("");
		 if(fontBBox.length == 4)
			 return fontBBox[3].intValue();
		 else
			 return 0;
	}

	/* (non-Javadoc)
	* Gets the BBox of this Type1 font.
	*/
	public int[] getBBox() {
		// intValue truncates toward zero, so -12.7 becomes -12.
		Double[] fontBBox = (Double[])(Double[])fontDict.get("");
		int[] bBox = new int[fontBBox.length];
		for (int i = 0; i < fontBBox.length; i++) {
			bBox[i] = fontBBox[i].intValue();
		}
		return bBox;
	}

	/**
	* Gets the value of FamilyBlues key.
	* @return FamilyBlues value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getFamilyBlues() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;
		else
			return null;
	}

	/**
	* Gets the value of BlueShift key.
	* @return BlueShift value as Double if key exists;
	* otherwise returns null.
	*/
	public Double getBlueShift() {
		Object valueObject = privateDict.get(AbstractCollection.k(""));
		if(valueObject != null)
			return (Double)valueObject;
		else
			return null;
	}

	/**
	* Gets the value of StdHW key.
	* @return StdHW value as Double[] array if key exists;
	* otherwise returns null.
	*/
	public Double[] getStdHW() {
		Object valueObject = privateDict.get(FontPropertyInfo.decodeString(""));
		if(valueObject != null)
			return (Double[])(Double[])valueObject;
		else
			return null;
	}

	/**
	* Checks that a length read from the font fits into the remaining data.
	*/
	private static int checkDataLength(int len, long remaining) throws IOException {
		// Lengths come from the font data, so a negative value or one larger than the bytes left
		// fails here before any array is allocated.
		if (len < 0 || len > remaining)
			throw new IOException("Invalid data length: " + len);
		return len;
	}

	/**
	* Reads a line from the Font Segment of the Type 1 font.
	*/
	public static String gtReadLine(DataInputStream bb) throws IOException {

		int d;
		StringBuffer sb = new StringBuffer();
		boolean endofloop = false;
		d = -1;
		while (!endofloop) {
			// 10 ends a line, 13 ends it and also consumes a directly following 10, and -1 ends
			// input; the terminator itself is never included.
			switch (d = bb.read()) {
				case -1:
				case 10:
					endofloop = true;
					break;
				case 13:
					endofloop = true;
					// mark and reset step back when the byte after 13 is not 10, so the stream
					// must support marks.
					bb.mark(1);
					if (bb.read() != 10)
						bb.reset();
					break;
				default:
					// Each byte becomes one char, so bytes above 127 map to the same code point
					// with no charset decoding.
					sb.append((char) d);
					break;
			 }
		}
		// null is returned only at end of input with nothing read, so an empty line in the middle
		// returns "".
		if ((d == -1) && (sb.length() == 0)) {
			return null;
		}
		return sb.toString();
	}

	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
		// Fallback names are drawn as text in an AWT font scaled to 0.5 by 0.3 and rotated 270
		// degrees, instead of from their charstrings.
		if (XtremeFontEngine.isValid() && fallbackGlyphNames.contains(glyphName)) {
			String text = AbstractCollection.k("");
			Font font = new Font(FontPropertyInfo.decodeString(""), 0, (int) fontSize)
					.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
			TextLayout layout = new TextLayout(text, font, new FontRenderContext(new AffineTransform(), true, true));
			GeneralPath outline = (GeneralPath) layout.getOutline(null);
			return (GeneralPath) outline.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0)));
		}
		CharStringInterpreter parser = new CharStringInterpreter();
		ArrayList<Float> coordinates = new ArrayList<Float>();
		ArrayList<String> commands = new ArrayList<String>();
		getTwoArrLists(coordinates, commands, glyphName);
		// Converts points to device pixels: 12 at 96 dpi becomes 16.
		fontSize = fontSize * dpi / 72.0F;
		Double italicAngle = getItalicAngle();
		if (italicAngle.doubleValue() != 0.0) {
			GeneralPath path = parser.getGeneralPath(glyphName, fontSize, coordinates, commands, getUnits_per_em());
			// The shear factor is the angle in radians, so an angle of -12 shifts x by about
			// -0.209 times y.
			AffineTransform shear = AffineTransform.getShearInstance(Math.toRadians(italicAngle), 0.0);
			return (GeneralPath) path.createTransformedShape(shear);
		}
		return parser.getGeneralPath(glyphName, fontSize, coordinates, commands, getUnits_per_em());
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
		return getOutlineForGlyphName(getGlyphName(glyphID), fontSize, dpi, encoding);
	}

	Properties properties;

	/**
	 * Filled by the clear-text branches of readPFBData.
	 */
	HashMap<String, Object> fontInfo = new HashMap<String, Object>();		// Map to hold all key-value pairs except 'charstrings,subrs'
	HashMap<String, Object> fontDict = new HashMap<String, Object>();		// Map to hold key-value pairs in /FontDict
	HashMap<String, Object> privateDict = new HashMap<String, Object>();	// Map to hold key-value pairs in /Private
	/**
	 * Values are the charstring bytes after the 4330-key decryption in readPFBData.
	 */
	Map<String,byte[]> charStrings = new HashMap<String,byte[]>();		// Map to hold key-value pairs in /Charstrings
	/**
	 * Set by openType1Source and read again by getStreamforEmbedding; close closes it.
	 */
	private CffInputStream fileSource;							// Can used to point to Ram File/Random access File
	List<String> glyphNames = new ArrayList<String>();
	/**
	 * Filled only when XtremeFontEngine.isValid() was true while readPFBData finished the
	 * charstrings.
	 */
	ArrayList<String> fallbackGlyphNames = new ArrayList<String>();
	ArrayList<byte[]> decryptedSubrs = new ArrayList<byte[]>();
	/**
	 * Charstring-encrypted subroutine bytes, indexed like decryptedSubrs; getStreamforEmbedding
	 * writes them back unchanged.
	 */
	ArrayList<byte[]> encryptedSubrs = new ArrayList<byte[]>();
	/**
	 * One slot per code 0..255, filled by the explicit encoding table in readPFBData.
	 */
	String[] glyphNameTable = new String[256];

	/**
	 * Set by getStreamforEmbedding as the clear-text length plus 1.
	 */
	long embedStreamLength1;
	long embedStreamLength2;

	/**
	 * readPFBData writes into these arrays and stores the arrays themselves in fontDict.
	 */
	Double[] fontMatrix = new Double[6];
	Double[] fontBBox = new Double[4];

	private FontType fontType2;
	private Method[] cachedMethods;

	String fontName;
	int segmentCount;
	long streamLength;
}
