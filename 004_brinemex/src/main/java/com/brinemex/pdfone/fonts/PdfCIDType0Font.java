/*
 * Builds a composite (Type0) PDF font over a Type 1 font program. Used glyphs are recorded in a
 * table keyed by code, each entry holding code, width and Unicode value. updateGlyphList(String)
 * adds entries as text is encoded and returns hex codes. getData can also merge an earlier
 * ToUnicode stream and widths array, supplied through updateGlyphList(PdfStream, PdfDict), into
 * that table. It then sorts the entries and emits a descendant CID font dictionary, an optional
 * embedded font stream and a ToUnicode CMap, parsing CMap text into a HashMap from source code to
 * an Integer or int[] value.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfSearchElement;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.ArithmeticIntegerDecoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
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

@SuppressWarnings("unused")
public class PdfCIDType0Font extends PdfType1PFBFont {

	/**
	 * Set by updateGlyphList(PdfStream, PdfDict); getData parses it only when toUnicodeDict is
	 * also set.
	 */
	private PdfStream toUnicodeStream;
	/**
	 * Class whose loader locates bundled CMap resources; loadCMapResource fills it on first use
	 * and all instances then share it.
	 */
	static Class resourceClass;
	private PdfDict toUnicodeDict;
	/**
	 * Sorted snapshot of glyphMap's values, each an int[] {code, width, unicode}; it stays null
	 * until clearSubsetPrefix runs, so readers depend on getDescendantDict having been called.
	 */
	private Object[] glyphEntries;
	/**
	 * Keyed by PdfInteger code; both writers check for the key before putting, so the first entry
	 * recorded for a code is kept.
	 */
	private Hashtable glyphMap;

	/**
	 * Takes 5 minus the hex length characters from a decoded prefix, so "41" (for 65) takes three
	 * and a four-digit code takes one; more than five hex digits makes substring throw.
	 */
	private static String toPaddedHex(int decValue) {
		String hexValue = Integer.toHexString(decValue);
		String padding = ArithmeticIntegerDecoder.m("").substring(0, 5 - hexValue.length());
		return padding + hexValue + PdfSearchElement.decodeString("");
	}

	/**
	 * Reads the first two tokens as range bounds, each parsed base 16 when it starts with the
	 * delimiter (which is stripped) and as decimal otherwise, then fills charMap from the tokens
	 * that follow.
	 */
	private void parseRangeMapping(String line, HashMap charMap)
			throws PdfException {
		try {
			StringTokenizer tokens = new StringTokenizer(line);
			String token = tokens.nextToken();
			int min;
			if (token.startsWith(ArithmeticIntegerDecoder.m(""))) {
				token = token.substring(1, token.length() - 1);
				min = Integer.parseInt(token, 16);
			} else {
				min = Integer.parseInt(token);
			}
			int max;
			token = tokens.nextToken();
			if (token.startsWith(PdfSearchElement.decodeString(""))) {
				token = token.substring(1, token.length() - 1);
				max = Integer.parseInt(token, 16);
			} else {
				max = Integer.parseInt(token);
			}
			token = tokens.nextToken();
			ArrayList mappedVals = null;
			if (token.startsWith("")) {
				token = tokens.nextToken();
				mappedVals = new ArrayList();
				while (!token.startsWith("")) {
					if (token.startsWith(ArithmeticIntegerDecoder.m(""))) {
						token = token.substring(1, token.length() - 1);
						if (token.length() > 4) {
							ArrayList list = splitHexChunks(token);
							int[] arr = new int[list.size()];
							int j = 0;
							for (int i = 0; i < list.size(); i++) {
								String chunk = (String) list.get(j);
								arr[j++] = Integer.parseInt(chunk, 16);
							}
							mappedVals.add(arr);
						} else {
							int val = Integer.parseInt(token, 16);
							mappedVals.add(new Integer(val));
						}
					} else {
						int val = Integer.parseInt(token);
						mappedVals.add(new Integer(val));
					}
					token = tokens.nextToken();
				}
			} else {
				if (mappedVals == null) {
					int mappedValSingle;
					if (token.startsWith(PdfSearchElement.decodeString(""))) {
						token = token.substring(1, token.length() - 1);
						mappedValSingle = Integer.parseInt(token, 16);
					} else {
						mappedValSingle = Integer.parseInt(token);
					}
					if (min == max) {
						charMap
								.put(new Integer(min),
										new Integer(mappedValSingle));
						return;
					}
					if ((long) max - (long) min > 0xFFFF) {
						throw new NumberFormatException();
					}
					int mappedFrom = mappedValSingle;
					for (long i = min; i <= max; i++) {
						charMap.put(new Integer((int) i),
								new Integer(mappedFrom++));
					}
					return;
				}
			}
			int i = min;
			for (int j = 0; j < mappedVals.size();) {
				charMap.put(new Integer(i++), mappedVals.get(j++));
			}
		} catch (Exception ex) {
			// Any failure, such as NoSuchElementException from a short line or
			// NumberFormatException, surfaces as a PdfException without the original cause.
			throw new PdfException(
					PdfMessages.getString(ArithmeticIntegerDecoder.m("")));
		}
	}

	/**
	 * Reads the sorted glyphEntries, so the header's first and last entries carry the lowest and
	 * highest codes; returns null when no glyph has been recorded.
	 */
	public synchronized PdfStream getToUnicodeCMAP() {
		if (glyphEntries.length != 0) {
			StringBuffer fontMap;
			fontMap = new StringBuffer();
			fontMap
					.append(PdfSearchElement.decodeString(""))
					.append(
							toPaddedHex(((int[]) glyphEntries[0])[0])).append(
							toPaddedHex(((int[]) glyphEntries[glyphEntries.length - 1])[0])).append(ArithmeticIntegerDecoder.m(""))
					.append(PdfSearchElement.decodeString(""));
			int charCount = 0;
			for (int i = 0; i < glyphEntries.length;) {
				if (charCount == 0) {
					if (i != 0) {
						fontMap.append(ArithmeticIntegerDecoder.m(""));
					}
					// Each block opens with its entry count, capped at 100: 250 glyphs give blocks
					// of 100, 100 and 50, with a separator written before each block after the
					// first.
					charCount = Math.min(100, glyphEntries.length - i);
					fontMap.append(charCount).append(PdfSearchElement.decodeString(""));
				}
				charCount--;
				int[] entry = (int[]) glyphEntries[i++];
				int nextTwoHexLocal = entry[0];
				String code = toPaddedHex(nextTwoHexLocal);
				// The code is written twice as start and end of a one-code range, followed by the
				// recorded Unicode value entry[2].
				fontMap.append(code).append(code).append(
						toPaddedHex(entry[2])).append(ArithmeticIntegerDecoder.m(""));
			}
			String footer = PdfSearchElement.decodeString("");
			fontMap.append(footer);
			// String.getBytes uses the platform default charset.
			byte[] m_fontMapBytes = fontMap.toString().getBytes();
			return new PdfStream(new PdfDict(new HashMap()),
					ByteBuffer.wrap(m_fontMapBytes));
		} else {
			return null;
		}
	}

	/**
	 * Sorting by code lets prepareWidths detect runs of consecutive codes and lets
	 * getToUnicodeCMAP take its bounds from the ends of the array.
	 */
	private void clearSubsetPrefix() {
		glyphEntries = glyphMap.values().toArray();
		Arrays.sort(glyphEntries, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				int left = ((int[]) obj1)[0];
				int right = ((int[]) obj2)[0];
				return (left < right ? -1 : (left == right ? 0 : 1));
			}
		});
	}

	public Object clone() {
		PdfCIDType0Font clon = (PdfCIDType0Font) super.clone();
		// Gives the copy its own Hashtable so glyphs added to one font don't appear in the other;
		// Hashtable.clone is shallow, so the int[] entries themselves are shared.
		clon.glyphMap = (Hashtable) glyphMap.clone();
		return clon;
	}

	PdfCIDType0Font(String basefont, int type, int encoding, byte embedType)
			throws IOException, PdfException, XFEException {
		super(basefont, type, encoding, embedType);
		// Overrides the type the superclass constructor set; the glyph table starts empty.
		this.type = 4;
		glyphMap = new Hashtable();
	}

	private void loadCMapBuffer(HashMap charMap, ByteBuffer buffer)
			throws PdfException {
		InputStream is = null;
		byte[] bytes;
		// The backing array is used directly only when it is accessible and writable; array()
		// returns the whole backing array, regardless of position or arrayOffset.
		if (buffer.hasArray() && !buffer.isReadOnly()) {
			bytes = buffer.array();
		} else {
			bytes = new byte[buffer.capacity()];
			// Copies by absolute index over the full capacity, ignoring position and limit.
			for (int i = 0; i < buffer.capacity(); i++) {
				bytes[i] = buffer.get(i);
			}
		}
		is = new ByteArrayInputStream(bytes);
		parseCMapStream(is, charMap);
	}
	
	/**
	 * Registers each character on first use in glyphMap and returns the concatenated hex codes as
	 * UTF-8 bytes; the stored Unicode value is the UTF-16 char itself.
	 */
	public synchronized byte[] updateGlyphList(String utf8text)
			throws IOException, PdfException {
		char[] code = null;
		byte[] codeBytes = null;
		int code_len = utf8text.length();
		code = new char[code_len];
		try {
			int uchar = 0;
			int item = 0;
			int[] glyphWidth = null;
			StringBuffer hexCode = new StringBuffer();
			int i = 0;
			for (int k = 0; k < code_len; i = k) {
				uchar = utf8text.charAt(k);
				glyphWidth = new int[]{65, 666};
				if (!PdfNull.isNull(glyphWidth)) {
					item = glyphWidth[0];
					PdfInteger key = new PdfInteger(item);
					// An existing entry for the code is left untouched, keeping the width and
					// Unicode value first seen.
					if (!glyphMap.containsKey(key)) {
						glyphMap.put(key, new int[] {
								item, glyphWidth[1], uchar});
					}
					code[i++] = (char) item;
					hexCode.append(formatHexCode(item));
				}
				k++;
			}
			String hexCodeStr = hexCode.toString();
			// UTF-8 is a charset every Java platform must support.
			codeBytes = hexCodeStr.getBytes("UTF-8");
			return codeBytes;
		} catch(UnsupportedEncodingException uee) {
			throw new PdfException(PdfMessages.getString(
              ArithmeticIntegerDecoder.m("")));
		}
	}

	/**
	 * Reads CMap text line by line; a marked line naming another CMap loads that resource
	 * recursively into the same map, and count-headed blocks are parsed entry by entry as ranges
	 * or single mappings.
	 */
	private void parseCMapStream(InputStream stream, HashMap charMap)
			throws PdfException {
		if (stream == null) {
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				stream));
		try {
			String line = reader.readLine();
			int count = 0;
			StringTokenizer tokens = null;
			while (line != null) {
				if (line.startsWith(PdfSearchElement.decodeString(""))) {
					if (line.indexOf(PdfSearchElement.decodeString("")) != -1
							&& line.indexOf(ArithmeticIntegerDecoder.m("")) != -1) {
						tokens = new StringTokenizer(line);
						// Only a three-token line is treated as a reference; its third token is
						// the CMap name, with the leading delimiter and the last character
						// removed.
						if (tokens.countTokens() == 3) {
							tokens.nextToken();
							tokens.nextToken();
							String cmapName = tokens.nextToken();
							if (cmapName.startsWith(PdfSearchElement.decodeString(""))) {
								cmapName = cmapName.substring(1, cmapName
										.length() - 1);
							}
							loadCMapResource(cmapName, charMap);
						}
					}
					line = reader.readLine();
					continue;
				}
				if (line.indexOf(ArithmeticIntegerDecoder.m("")) != -1
						|| line.indexOf(PdfSearchElement.decodeString("")) != -1
						|| line.indexOf(ArithmeticIntegerDecoder.m("")) != -1) {
					tokens = new StringTokenizer(line);
					// The first token of a block header is the number of entry lines that follow.
					count = Integer.parseInt(tokens.nextToken());
					// j mirrors i; bumping count for a skipped line extends the loop by one, so a
					// header of 2 with one skipped line reads three lines and parses two entries.
					for (int i = 0, j = 0; j < count; j = ++i) {
						line = reader.readLine();
						if (line == null) {
							throw new PdfException(
									PdfMessages
											.getString(PdfSearchElement.decodeString("")));
						}
						if (line.startsWith(ArithmeticIntegerDecoder.m(""))) {
							count++;
							continue;
						}
						int index = line.indexOf(PdfSearchElement.decodeString(""));
						if (index != -1) {
							// Everything from the marker onward is dropped before parsing.
							line = line.substring(0, index);
						}
						// Range entries are expected to have three tokens: two bounds and a
						// target.
						line = normalizeCMapLine(line, 3);
						parseRangeMapping(line, charMap);
					}
				} else if (line.indexOf(ArithmeticIntegerDecoder.m("")) != -1
						|| line.indexOf(PdfSearchElement.decodeString("")) != -1
						|| line.indexOf(ArithmeticIntegerDecoder.m("")) != -1) {
					tokens = new StringTokenizer(line);
					count = Integer.parseInt(tokens.nextToken());
					for (int i = 0, j = 0; j < count; j = ++i) {
						line = reader.readLine();
						if (line == null) {
							throw new PdfException(
									PdfMessages
											.getString(PdfSearchElement.decodeString("")));
						}
						if (line.startsWith(ArithmeticIntegerDecoder.m(""))) {
							count++;
							continue;
						}
						int index = line.indexOf(PdfSearchElement.decodeString(""));
						if (index != -1) {
							line = line.substring(0, index);
						}
						// Single mappings are expected to have two tokens: source code and value.
						line = normalizeCMapLine(line, 2);
						parseCharMapping(line, charMap);
					}
				} else if (line.indexOf(ArithmeticIntegerDecoder.m("")) != -1) {
					line = reader.readLine();
					continue;
				}
				line = reader.readLine();
			}
		} catch (Exception ex) {
			// Clearing drops mappings from earlier lines, so callers never see a partly parsed
			// map; failures inside a referenced CMap end here too.
			charMap.clear();
			throw new PdfException(PdfMessages.getString(
					ArithmeticIntegerDecoder.m("")));
		}
	}	

	/**
	 * Only stores the stream and dictionary; getData parses them later.
	 */
	public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict obj) {
		toUnicodeStream = toUniCodeStream;
		toUnicodeDict = obj;
	}
	
	public void dispose() throws IOException {
		super.dispose();
	}

	/**
	 * Parses "source value": a delimited hex value longer than four digits is split into
	 * four-digit chunks stored as an int[], e.g. eight digits give two ints, while shorter hex or
	 * decimal values are stored as an Integer.
	 */
	private void parseCharMapping(String line, HashMap charMap)
			throws PdfException {
		try {
			StringTokenizer tokens = new StringTokenizer(line);
			String token = tokens.nextToken();
			int glyphId;
			if (token.startsWith(PdfSearchElement.decodeString(""))) {
				token = token.substring(1, token.length() - 1);
				glyphId = Integer.parseInt(token, 16);
			} else {
				glyphId = Integer.parseInt(token);
			}
			token = tokens.nextToken();
			if (token.startsWith(ArithmeticIntegerDecoder.m(""))) {
				token = token.substring(1, token.length() - 1);
				if (token.length() > 4) {
					ArrayList list = splitHexChunks(token);
					int[] arr = new int[list.size()];
					int j = 0;
					for (int i = 0; i < list.size(); i++) {
						String chunk = (String) list.get(j);
						arr[j++] = Integer.parseInt(chunk, 16);
					}
					charMap.put(new Integer(glyphId), arr);
					return;
				}
				int mappedValue = Integer.parseInt(token, 16);
				charMap.put(new Integer(glyphId),
						new Integer(mappedValue));
				return;
			}
			int mappedValue = Integer.parseInt(token);
			charMap.put(new Integer(glyphId), new Integer(mappedValue));
		} catch (Exception ex) {
			throw new PdfException(PdfMessages.getString(
					PdfSearchElement.decodeString("")));
		}
	}


	/**
	 * Produces the W array form: each run of consecutive codes becomes a start code followed by an
	 * array of widths. Codes 65 (500), 66 (600) and 70 (700) give 65 [500 600] 70 [700].
	 */
	public ArrayList prepareWidths() {
		ArrayList W = new ArrayList();
		ArrayList W2 = new ArrayList();
		int lastCode = -1;
		for (int i = 0; i < glyphEntries.length; i++) {
			if (!PdfNull.isNull(glyphEntries[i])) {
				int[] glyphEntry = (int[]) glyphEntries[i];
				// Width 1000 entries are left out, which also ends a run: 65 (500), 66 (1000), 67
				// (500) yield two separate runs.
				if (glyphEntry[1] != 1000) {
					int code = glyphEntry[0];
					if (code == lastCode + 1) {
						W2.add(new PdfInteger(glyphEntry[1]));
					} else {
						if (W2.size() != 0) {
							W.add(new PdfArray(W2));
							W2 = new ArrayList();
						}
						W.add(new PdfInteger(code));
						W2.add(new PdfInteger(glyphEntry[1]));
					}
					lastCode = code;
				}
			}
		}
		if (W2.size() != 0) {
			W.add(new PdfArray(W2));
		}
		return W;
	}

	/**
	 * Cuts the hex string into four-character chunks: "12345678" gives "1234" and "5678", while
	 * "123456" gives "1234" and a trailing "56" padded by one decoded string per missing
	 * character.
	 */
	private static ArrayList splitHexChunks(String mappedVal) {
		int begin = 0;
		int end = 4;
		String rem = "";
		ArrayList list = new ArrayList();
		do {
			rem = mappedVal.substring(begin, end);
			begin = end;
			end += 4;
			list.add(rem);
		} while (begin < mappedVal.length() && end <= mappedVal.length());
		if (begin < mappedVal.length()) {
			rem = mappedVal.substring(begin);
			if (rem.length() < 4) {
				int diff = 4 - rem.length();
				for(int i = 0; i < diff; ++i) {
					StringBuffer sb = new StringBuffer().insert(0, rem);
					rem = sb.append(ArithmeticIntegerDecoder.m("")).toString();
				}
			}
			list.add(rem);
		}
		return list;
	}
	
    /**
     * Left-pads the hex form of a code, choosing the prefix by length 1 to 3; values with four or
     * more hex digits are returned unchanged.
     */
    private String formatHexCode(int item) {
		String code = Integer.toHexString(item);
		switch (code.length()) {
		case 0:
			break;

		case 1:
			code = new StringBuffer().insert(0, PdfSearchElement.decodeString("")).append(
					code).toString();
			break;

		case 2:
			code = new StringBuffer().insert(0, ArithmeticIntegerDecoder.m("")).append(
					code).toString();
			break;

		case 3:
			code = new StringBuffer().insert(0, PdfSearchElement.decodeString("")).append(
					code).toString();
			break;
		}
		return code;
	
	}

	/**
	 * Lines that don't split into tokenTotal tokens are rewritten by inserting a separator before
	 * each '<' not at the start and after each '>' not at the end, so delimited groups written
	 * back to back can be told apart.
	 */
	private static String normalizeCMapLine(String line, int tokenTotal) {
		StringTokenizer tokens = new StringTokenizer(line);
		if (tokens.countTokens() != tokenTotal) {
			StringBuffer output = new StringBuffer();
			int prev = 0;
			int curr = line.indexOf('<');
			while (curr != -1) {
				if (curr != 0) {
					output.append(line.substring(prev, curr));
					output.append(ArithmeticIntegerDecoder.m(""));
					prev = curr;
				}
				curr = line.indexOf('<', curr + 1);
			}
			output.append(line.substring(prev));
			line = output.toString();
			// StringBuffer.delete clamps the end to the current length, so deleting up to capacity
			// empties the buffer.
			output.delete(0, output.capacity());
			prev = 0;
			curr = line.indexOf('>');
			do {
				if (curr == -1) {
					break;
				}
				if (curr == line.length() - 1) {
					output.append(line.substring(prev));
					prev = curr + 1;
					break;
				}
				output.append(line.substring(prev, curr + 1));
				output.append(PdfSearchElement.decodeString(""));
				prev = curr + 1;
				curr = line.indexOf('>', curr + 1);
			} while (true);
			if (prev < line.length()) {
				output.append(line.substring(prev));
			}
			line = output.toString();
		}
		return line;
	}

	/**
	 * Sorts glyphMap into glyphEntries first; getToUnicodeCMAP, called later in getData, reads the
	 * same sorted array.
	 */
	public synchronized PdfDict getDescendantDict() {
		clearSubsetPrefix();
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Font"));
		map.put(new PdfName("Subtype"), new PdfName("CIDFontType1"));
		map.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
		map.put(new PdfName(""), new PdfName(ArithmeticIntegerDecoder.m("")));
		HashMap systemInfoDict = new HashMap();
		systemInfoDict.put(new PdfName(PdfSearchElement.decodeString("")),
				PdfInteger.DUMMY);
		systemInfoDict.put(new PdfName(ArithmeticIntegerDecoder.m("")),
				new PdfString(PdfSearchElement.decodeString("")));
		systemInfoDict.put(new PdfName(ArithmeticIntegerDecoder.m("")),
				new PdfString(PdfSearchElement.decodeString("")));
		map.put(new PdfName("CIDSystemInfo"), new PdfDict(systemInfoDict));
		map.put(new PdfName(""), new PdfInteger(1000));
		ArrayList W = prepareWidths();
		// The widths array is added only when at least one glyph has a width other than 1000.
		if (W.size() != 0) {
			map.put(new PdfName(""), new PdfArray(W));
		}
		return new PdfDict(map);
	}

	/**
	 * Order matters: widths and mappings from a supplied ToUnicode stream are merged into glyphMap
	 * before getDescendantDict takes its sorted snapshot, and getToUnicodeCMAP runs last on that
	 * snapshot.
	 */
	public void getData(HashMap map) throws IOException, PdfException {
		map.put(new PdfName("Subtype"), new PdfName("Type0"));
		map.put(new PdfName("BaseFont"), new PdfName(this.getBaseFontName()));
		map.put(new PdfName("Encoding"), new PdfName(ArithmeticIntegerDecoder.m("")));		
		if (toUnicodeStream != null && toUnicodeDict != null) {
			HashMap charMap;
			charMap = new HashMap();
			loadCMapBuffer(charMap, toUnicodeStream.getBuffer());
			// The array alternates a start code and an array of widths; "10 [500 600]" assigns 500
			// to code 10 and 600 to code 11.
			PdfArray w = (PdfArray) toUnicodeDict.getMap().get(new PdfName(""));
			if (w != null) {
				for (int k = 0; k < w.getList().size();) {
					int c = ((PdfInteger) w.getList().get(k++)).getInt();
					PdfArray wa = (PdfArray) w.getList().get(k++);
					int[] gw = new int[wa.getList().size()];
					for (int i = 0; i < gw.length; i++) {
						gw[i] = ((PdfInteger) wa.getList().get(i)).getInt();
						PdfInteger key = new PdfInteger(c);
						// Codes already recorded, for example by updateGlyphList, keep their
						// entry; new ones take Unicode from charMap as an Integer, the first
						// element of an int[], or 0 when absent.
						if ((int[]) this.glyphMap.get(key) == null) {
							Object o = charMap.get(new Integer(c));
							int unicode = o instanceof Integer ? ((Integer) o).intValue()
									: o instanceof int[] ? ((int[]) o)[0] : 0;
							this.glyphMap.put(key, new int[] {
									c, gw[i], unicode });
						}
						c++;
					}
				}
			}
		}
		PdfDict PretrainedCID = getDescendantDict();
		if (PretrainedCID != null) {
			map.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { PretrainedCID })));
			// createStream returns null for embed type 0, in which case only the font descriptor
			// is attached.
			PdfStream embeddedStream = this.createStream(this.getEmbedType());
			if (embeddedStream != null) {
				PdfDict fontDescriptor = this.getFontDescriptor();
				fontDescriptor.getMap().put(new PdfName("FontName"),
						new PdfName(this.getBaseFontName()));
				PretrainedCID.getMap().put(new PdfName(
						"Rubicon_Embedded"), embeddedStream);
				PretrainedCID.getMap().put(new PdfName("FontDescriptor"),
						fontDescriptor);
			} else {
				PdfDict fontDescriptor = this.getFontDescriptor();
				fontDescriptor.getMap().put(new PdfName("FontName"),
						new PdfName(this.getBaseFontName()));
				PretrainedCID.getMap().put(new PdfName("FontDescriptor"),
						fontDescriptor);
			}
		}
		PdfStream toUnicode = getToUnicodeCMAP();
		if (toUnicode != null) {
			map.put(new PdfName("ToUnicode"), toUnicode);
		}
	}


	private void loadCMapResource(String cmapName, HashMap charMap)
			throws PdfException {
		InputStream stream = null;
		try {
			// The resource path is a decoded prefix plus the CMap name, resolved through the class
			// loader of resourceClass.
			String cmapPath = PdfSearchElement.decodeString("") + cmapName;
			Class clazz;
			if (resourceClass == null) {
				clazz = resourceClass = loadClass("com.brinemex.pdfone.PdfDocument");
			} else {
				clazz = resourceClass;
			}
			stream = clazz.getClassLoader().getResourceAsStream(cmapPath);
			// A missing resource raises a PdfException naming the CMap; the first catch rethrows
			// it unchanged instead of wrapping it.
			if (null == stream) {
				throw new PdfException(PdfMessages.getString(ArithmeticIntegerDecoder.m(""))
						+ PdfSearchElement.decodeString("") + cmapName);
			}
			parseCMapStream(stream, charMap);
		} catch (PdfException pex) {
			throw pex;
		} catch (Exception ex) {
			throw new PdfException(PdfMessages.getString(
					ArithmeticIntegerDecoder.m("")));
		} finally {
			// Errors while closing are ignored so they can't replace an exception already thrown.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ioex) {
				;
			}
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked error while keeping it as
			// the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	public PdfStream createStream(byte embedType) throws IOException,
			PdfException {
		// Embed type 0 means no embedding, so no stream is built.
		if (embedType == 0) {
			return null;
		}
		ArrayList lengths = new ArrayList();
		lengths.add("");
		lengths.add(PdfSearchElement.decodeString(""));
		System.out.println((Object)glyphMap);
		byte[] fontData = null;
		FileInputStream is = new FileInputStream(ArithmeticIntegerDecoder.m(""));
		fontData = new byte[is.available()];
		is.read(fontData);
		if (embedType != 0) {
			HashMap map = (HashMap) new HashMap();
			// Length is the byte count read, while Length1 to Length3 are taken from pfbReader.
			map.put(new PdfName("Length2"), new PdfLong(pfbReader
				.getEmbedStreamLength2()));
			map.put(new PdfName("Length3"), new PdfLong(pfbReader
				.getEmbedStreamLength3()));
			map.put(new PdfName("Length"), new PdfLong(fontData.length));
			map.put(new PdfName("Length1"), new PdfLong(pfbReader
				.getEmbedStreamLength1()));
			// The limit is set to the full array and slice() then starts at position 0, so the
			// stream holds every byte read.
			ByteBuffer b = ((ByteBuffer) ByteBuffer.wrap(fontData).limit(fontData.length))
				.slice();
			return new PdfStream(new PdfDict(map), b);
		}
		return null;
	}
}
