package com.brinemex.pdfone;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * PDF viewer font - Type0 font
 */
class PdfViewerFontType0 extends PdfViewerFont {
	private int fontSubtype;

	private static int FORMAT_SIMPLE = 1;
	private static int FORMAT_CID = 2;

	private PdfViewerFontType0() {
	}

	public PdfViewerFontType0(Font font, int subtype) {
		this.font = font;
		embedded = false;
		fontType = 4;
		fontSubtype = subtype;
	}

	public PdfViewerFontType0(FontProcessorFont ftFont, int subtype) {
		processorFont = ftFont;
		embedded = true;
		fontType = 4;
		fontSubtype = subtype;
	}

	protected final String[] splitToGlyphs(String PDFName) {
		return null;
	}

	// -------------------------- CIDToGIDMap stream --------------------------

	private ByteBuffer cidToGidBuffer;

	final void setCidToGid(ByteBuffer buffer) {
		this.cidToGidBuffer = buffer;
	}

	private boolean vertical;

	private boolean isVertical() {
		return vertical;
	}

	final void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	// --------------------- CMap stream - mapping character codes to CIDs ---------------------

	private ByteBuffer cMapBuffer;

	final void setCMapBuffer(ByteBuffer buffer) {
		cMapBuffer = buffer;
	}

	/**
	 * Loads the char map first even when no GID mapping happens, so later decodeText calls find it
	 * loaded. Text comes back unchanged unless the font is CID-format and has a CIDToGIDMap.
	 */
	public String getCIDToGIDMappedText(String text) throws PdfException {
		loadCharMap();
		if (!(fontSubtype == FORMAT_CID && cidToGidBuffer != null)) {
			return text;
		}

		return mapCidToGid(text);
	}

	private String mapCidToGid(String text) {
		char c;
		char c2;
		StringBuffer sb;
		sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);

			// A CID beyond the map's length makes get() throw, and the code then passes through
			// unchanged instead of failing the whole string.
			try {
				c2 = decodeGlyph(c);
			} catch (IndexOutOfBoundsException e) {
				c2 = c;
			}
			sb.append(c2);
		}

		return sb.toString();
	}

	private char decodeGlyph(int offset) {
		String s;
		char glyphIndex;
		// Each CID takes two big-endian bytes in the CIDToGIDMap, so CID n reads bytes 2n and
		// 2n+1; CID 5 uses bytes 10 and 11.
		byte b = cidToGidBuffer.get(2 * offset);
		s = Integer.toHexString((b) & 0xFF);

		b = cidToGidBuffer.get(2 * offset + 1);
		String s2 = Integer.toHexString((b) & 0xFF);
		// Only the low byte is padded to two digits; an unpadded high byte is harmless because it
		// leads the number. Bytes 0x01, 0x02 give "1"+"02" = 0x0102.
		if (s2.length() == 1) {
			s2 = "0" + s2;
		}
		s += s2;
		glyphIndex = (char) Integer.parseInt(s, 16);

		return glyphIndex;
	}

	protected final String decodeText(String text, boolean isSurrogate)
			throws PdfException {
		// Decode as per the char map if there is one, else as hex text.
		loadCharMap();
		if (!(fontSubtype == FORMAT_CID && cidToGidBuffer != null)) {
			if (charMap == null || charMap.isEmpty()) {
				return decodeHexString(text, isSurrogate);
			}

			return mapDecodeText(charMap, text, isSurrogate);
		}

		// With a CIDToGIDMap, an empty char map is still used.
		if (charMap == null) {
			return decodeHexString(text, isSurrogate);
		}
		return mapDecodeText(charMap, text, isSurrogate);
	}

	protected final String decodeForUnicode(String text, boolean isSurrogate)
			throws PdfException {
		loadCidMaps();

		// A loaded encoding map wins over the char map, but here it only selects hex decoding; the
		// encoding map itself is applied in mapCharCodes.
		if (encodingMap != null && !encodingMap.isEmpty()) {
			return decodeHexString(text, isSurrogate);
		}

		if (charMap != null && !charMap.isEmpty()) {
			return mapDecodeText(charMap, text, isSurrogate);
		}

		return decodeHexString(text, isSurrogate);
	}

	// Decodes hex text (<...>) or raw text, two characters per code
	private static String decodeHexString(String text, boolean isSurrogate) {
		int i, l;
		String s;
		int surroHex;
		StringBuffer decodedText;

		// Surrogate input is "<hex>": parsing starts after '<' and stops at '>', four hex digits
		// per code. A short last group is right-padded with zeros, so "<4A>" becomes 4A00 after
		// the two digits are read.
		decodedText = new StringBuffer();
		if (isSurrogate) {
			s = "";
			i = 1;
			l = text.length() - 1;
			while (i < l) {
				// Break if end '>' reached
				if (text.charAt(i) == '>') {
					break;
				}

				s += text.charAt(i);
				i++;
				if (text.charAt(i) == '>') {
					s += "000";
					i += 3;
				} else {
					s += text.charAt(i);
					i++;
					if (text.charAt(i) == '>') {
						s += "00";
						i += 2;
					} else {
						s += text.charAt(i);
						i++;
						if (text.charAt(i) == '>') {
							s += '0';
							i++;
						} else {
							s += text.charAt(i);
							i++;
						}
					}
				}

				surroHex = Integer.parseInt(s, 16);
				decodedText.append((char) surroHex);
				s = "";
			}
		} else {
			// Raw text is treated as big-endian byte pairs: each char gives one byte of hex. A
			// trailing odd char takes low byte "00", so "A" gives 0x4100.
			l = text.length();
			for (i = 0; i < l; i += 2) {
				String low = "00";
				// Integer.toHexString drops leading zeros, so a low char below 0x10 is padded to
				// two digits; an unpadded high char only leads, so chars 0x01 and 0x41 give
				// "1"+"41" = 0x0141.
				s = Integer.toHexString(text.charAt(i));
				if (i + 1 < l) {
					low = Integer.toHexString(text.charAt(i + 1));
					if (low.length() == 1) {
						low = "0" + low;
					}
				}
				decodedText.append((char) Integer.parseInt(s + low, 16));
			}
		}

		return decodedText.toString();
	}

	/**
	 * Decodes text by looking up its character codes in the given table.
	 * */
	private static String mapDecodeText(HashMap table, String text,
			boolean isSurrogate) {
		int i, k, l;
		String h;
		char c;
		Object value;
		int surroHex;
		int list[];
		StringBuffer decodedText;

		decodedText = new StringBuffer();
		value = null;
		h = "";
		if (isSurrogate) {
			i = 1;
			l = text.length() - 1;
			while (i < l) {
				// Break if last '>': end of hex string.
				if (text.charAt(i) == '>') {
					break;
				}

				h += text.charAt(i);
				i++;
				if (text.charAt(i) == '>') {
					h += "000";
					i += 3;
				} else {
					h += text.charAt(i);
					i++;
				}

				// A two-digit code is tried first. If the table has no entry, two more digits are
				// read and the four-digit code is tried, so one-byte and two-byte codes can share
				// one string. A code found in neither form is dropped from the output.
				surroHex = Integer.parseInt(h, 16);
				if ((value = table.get(new Integer(surroHex))) != null) {
					if (value instanceof Integer) {
						decodedText.append((char) ((Integer) value).intValue());
					} else {
						list = (int[]) value; // An array value guaranteed
						for (k = 0; k < list.length; k++) {
							decodedText.append((char) list[k]);
						}
					}
				} else {
					if (text.charAt(i) == '>') {
						h += "00";
						i += 2;
					} else {
						h += text.charAt(i);
						i++;
						if (text.charAt(i) == '>') {
							h += '0';
							i++;
						} else {
							h += text.charAt(i);
							i++;
						}
					}
					surroHex = Integer.parseInt(h, 16);

					if ((value = table.get(new Integer(surroHex))) != null) {
						if (value instanceof Integer) {
							decodedText.append((char) ((Integer) value).intValue());
						} else {
							list = (int[]) value; // An array value guaranteed
							for (k = 0; k < list.length; k++) {
								decodedText.append((char) list[k]);
							}
						}
					}
				}
				h = "";
			}
		} else {
			// Raw text: try two characters as one code, then a single one
			l = text.length();
			i = 0;
			while (i < l) {
				h = Integer.toHexString(text.charAt(i));
				if (i + 1 < l) {
					i++;
					c = (char) Integer.parseInt(h
							+ (text.charAt(i) < 0x10 ? "0" : "")
							+ Integer.toHexString(text.charAt(i)), 16);
					if ((value = table.get(new Integer(c))) != null) {
						if (value instanceof Integer) {
							decodedText.append((char) ((Integer) value).intValue());
						} else {
							list = (int[]) value;
							for (k = 0; k < list.length; k++) {
								decodedText.append((char) list[k]);
							}
						}
						i++;
						continue;
					}
					c = (char) Integer.parseInt(h, 16);
					if ((value = table.get(new Integer(c))) != null) {
						if (value instanceof Integer) {
							decodedText.append((char) ((Integer) value).intValue());
						} else {
							list = (int[]) value;
							for (k = 0; k < list.length; k++) {
								decodedText.append((char) list[k]);
							}
						}
					} else {
						decodedText.append(c);
					}
					continue;
				}
				// Last odd byte: it is tried as the high byte of a two-byte code padded with 00
				// before it is tried as a one-byte code.
				c = (char) Integer.parseInt(h + "00", 16);
				if ((value = table.get(new Integer(c))) != null) {
					if (value instanceof Integer) {
						decodedText.append((char) ((Integer) value).intValue());
					} else {
						list = (int[]) value;
						for (k = 0; k < list.length; k++) {
							decodedText.append((char) list[k]);
						}
					}
					i++;
					continue;
				}
				c = (char) Integer.parseInt(h, 16);
				if ((value = table.get(new Integer(c))) != null) {
					if (value instanceof Integer) {
						decodedText.append((char) ((Integer) value).intValue());
					} else {
						list = (int[]) value;
						for (k = 0; k < list.length; k++) {
							decodedText.append((char) list[k]);
						}
					}
				} else {
					decodedText.append(c);
				}
				i++;
			}
		}

		return decodedText.toString();
	}

	protected final String mapCharCodes(String text) throws PdfException {
		loadCidMaps();
		// The encoding map maps codes straight to Unicode; otherwise the unicode map is used, and
		// only once both a char map and the unicode map have loaded.
		if (encodingMap != null && !encodingMap.isEmpty()) {
			return mapCharsByTable(encodingMap, text);
		}

		if (charMap != null && !charMap.isEmpty() && unicodeMap != null) {
			return mapCharsByTable(unicodeMap, text);
		}

		return text;
	}

	private static String mapCharsByTable(HashMap table, String text) {
		int i, k;
		char c;
		Object value;
		int list[];
		StringBuffer decodedText;

		decodedText = new StringBuffer();
		value = null;
		for (i = 0; i < text.length(); i++)

		{
			c = text.charAt(i);
			// NUL chars are dropped; chars with no table entry are copied through.
			if (c != '\0') {
				if ((value = table.get(new Integer(c))) != null) {
					if (value instanceof Integer) {
						decodedText.append((char) ((Integer) value).intValue());
					} else {
						list = (int[]) value; // An array value
						for (k = 0; k < list.length; k++) {
							decodedText.append((char) list[k]);
						}
					}
				} else {
					decodedText.append(text.charAt(i));
				}
			}
		}

		return decodedText.toString();
	}

	private HashMap charMap; // CharCode to CID
	private HashMap unicodeMap; // Char code to unicode char
	private HashMap encodingMap; // Char code to unicode char

	/**
	 * Loads charMap from the embedded CMap sources or from the named CMap.
	 */
	private synchronized void loadCharMap() throws PdfException {
		// Loads once: a non-null map, even an empty one, means loading was already tried. Font
		// program types 4 and 5 never load a char map here.
		if (charMap != null || encodingType == 4
				|| encodingType == 5) {
			return;
		}

		// For embedded CMaps the source, a resource name or a stream, is loaded before the extra
		// buffer, so the buffer's entries overwrite duplicate codes.
		if (embedded) {
			charMap = new HashMap();
			if (embeddedCMapSource != null) {
				if (embeddedCMapSource instanceof String) {
					loadNamedCMap((String) embeddedCMapSource, charMap);
				} else if (embeddedCMapSource instanceof ByteBuffer) {
					loadCMapFromBuffer((ByteBuffer) embeddedCMapSource,
							charMap);
				}
			}
			if (embeddedCMapBuffer != null) {
				loadCMapFromBuffer(embeddedCMapBuffer, charMap);
			}
			return;
		}

		// Identity CMaps map code to CID one-to-one, so no table is built and charMap stays null.
		if (cMapName == null || cMapName.toLowerCase().startsWith("identity")) {
			return;
		}
		charMap = new HashMap();
		loadNamedCMap(cMapName, charMap);
	}

	/**
	 * Loads the encoding map, or the char map together with the unicode map.
	 * Maps that end up unusable are cleared.
	 */
	private synchronized void loadCidMaps() throws PdfException {
		// Runs once; returns if either map was created by an earlier call or by loadCharMap.
		if (encodingMap != null || charMap != null) {
			return;
		}

		if (cMapBuffer != null) {
			if(encodingMap==null){
				encodingMap = new HashMap();
			}
			loadCMapBuffer(encodingMap);
		}
		else if ((encodingType == 4 || encodingType == 5)
				&& isVertical()) {
			if(encodingMap==null){
				encodingMap = new HashMap();
			}
			// The Unicode CMap resource name is built from the CIDSystemInfo, e.g.
			// "Adobe-Japan1-UCS2"; Adobe-Identity has no such file, so Identity-H is used.
			String cMapName = registry + "-" + ordering + "-" + "UCS2";
			if (cMapName.toLowerCase().startsWith("adobe-identity")) {
				cMapName = "Identity-H";
			}
			loadNamedCMap(cMapName, encodingMap);
		}
		else if (embedded && isVertical()) {
			// First, load the embedded CMap sources
			charMap = new HashMap();
			if (embeddedCMapSource != null) {
				if (embeddedCMapSource instanceof String) {
					loadNamedCMap((String) embeddedCMapSource, charMap);
				} else if (embeddedCMapSource instanceof ByteBuffer) {
					loadCMapFromBuffer((ByteBuffer) embeddedCMapSource,
							charMap);
				}
			}
			if (embeddedCMapBuffer != null) {
				loadCMapFromBuffer(embeddedCMapBuffer, charMap);
			}

			// Then load the unicode mappings
			if (unicodeMap == null) {
				unicodeMap = new HashMap();
			}
			loadNamedCMap(registry + "-" + ordering + "-" + "UCS2", unicodeMap);
		} else if (cMapName != null
				&& !cMapName.toLowerCase().startsWith("identity")
				&& isVertical()) {
			// First, load the named CMap
			if (charMap == null) {
				charMap = new HashMap();
			}
			loadNamedCMap(cMapName, charMap);

			// Then load the unicode mappings
			if (unicodeMap == null) {
				unicodeMap = new HashMap();
			}
			loadNamedCMap(registry + "-" + ordering + "-" + "UCS2", unicodeMap);
		}

		// If neither an encoding map nor a full char-map/unicode-map pair resulted, all maps are
		// emptied but left non-null, so later calls do not load again and fall back to plain
		// decoding.
		if ((encodingMap == null || encodingMap.isEmpty())
				&& (charMap == null || charMap.isEmpty() || unicodeMap == null || unicodeMap
						.isEmpty())) {
			if (encodingMap != null) {
				encodingMap.clear();
			}
			if (charMap != null) {
				charMap.clear();
			}
			if (unicodeMap != null) {
				unicodeMap.clear();
			}
		}
	}

	private synchronized void loadCMapBuffer(HashMap table)
			throws PdfException {
		byte b[];
		int i;
		InputStream inputStream;
		byte value;

		value = 0;
		// The backing array is only shared when it is writable and directly reachable; otherwise
		// every byte up to capacity is copied, ignoring position and limit.
		if (cMapBuffer.hasArray() && !cMapBuffer.isReadOnly()) {
			b = cMapBuffer.array();
		} else {
			b = new byte[cMapBuffer.capacity()];
			for (i = 0; i < cMapBuffer.capacity(); i++) {
				value = cMapBuffer.get(i);
				b[i] = value;
			}
		}

		inputStream = new ByteArrayInputStream(b);
		parseCMap(inputStream, table);
	}

	private synchronized void loadNamedCMap(String cMapCollection, HashMap table)
			throws PdfException {
		String resName;
		InputStream inputStream;
		try {
			resName = "com/brinemex/pdfone/cmaps/" + cMapCollection;

			// CMaps are read as classpath resources under com/brinemex/pdfone/cmaps/. A missing
			// one raises a PdfException carrying its name; any other failure is reported as a
			// generic parsing error.
			inputStream = PdfViewerFont.class.getClassLoader().getResourceAsStream(
					resName);

			if (inputStream == null) {
				throw new PdfException(PdfMessages
						.getMessage("CMap_file_not_found")
						+ " " + cMapCollection);
			}

			parseCMap(inputStream, table);
		} catch (PdfException e) {
			throw e;
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getMessage("CMap_parsing_error_Type0Font"));
		}
	}

	private synchronized void loadCMapFromBuffer(ByteBuffer buffer,
			HashMap table) throws PdfException {
		byte b[];
		int i;
		InputStream inputStream;
		byte value;

		value = 0;
		if (buffer.hasArray() && !buffer.isReadOnly()) {
			b = buffer.array();
		} else {
			b = new byte[buffer.capacity()];
			for (i = 0; i < buffer.capacity(); i++) {
				value = buffer.get(i);
				b[i] = value;
			}
		}
		inputStream = new ByteArrayInputStream(b);
		parseCMap(inputStream, table);
	}

	private synchronized void parseCMap(InputStream inputStream, HashMap table)
			throws PdfException {
		BufferedReader r;
		String l; // line
		String s; // temp string
		StringTokenizer st;
		int i, j, d;
		String comment;

		if (inputStream == null) {
			return;
		}

		i = 0;
		d = 0;
		r = new BufferedReader(new InputStreamReader(inputStream));

		try {
			l = r.readLine();
			while (l != null) {
				if (l.startsWith("%")) {
					st = new StringTokenizer(l);
					// Handle "IncludeResource: CMap <name>" comments

					if (l.indexOf("IncludeResource") != -1
							&& l.indexOf("CMap") != -1) {
						if (st.countTokens() == 3) {
							comment = st.nextToken();
							comment = st.nextToken();
							comment = st.nextToken();
							if (comment.startsWith("(")) {
								comment = comment.substring(1,
										comment.length() - 1);
							}
							// Load the specified cmap stream into this one
							loadNamedCMap(comment, table);
						}
					}
				} else if (l.indexOf("begincidrange") != -1
						|| l.indexOf("beginbfrange") != -1
						|| l.indexOf("beginnotdefrange") != -1) {
					st = new StringTokenizer(l);
					// The count before the begin keyword gives how many entry lines follow.
					// Comment lines raise the count, so they are not counted as entries.
					i = Integer.parseInt(st.nextToken());
					for (d = 0; d < i; d++) {
						s = r.readLine();
						if (s == null) {
							throw new PdfException(PdfMessages
									.getMessage("CMap_parsing_error_Type0Font"));
						}
						if (s.startsWith("%")) // Comment lines do not count
							i++;
						else {
							// Strip trailing comment
							j = s.indexOf("%");
							if (j != -1) {
								s = s.substring(0, j);
							}
							s = normalizeCMapLine(s, 3);
							parseRangeLine(s, table);
						}
					}
				} else if (l.indexOf("begincidchar") != -1
						|| l.indexOf("beginbfchar") != -1
						|| l.indexOf("beginnotdefchar") != -1) {
					st = new StringTokenizer(l);
					i = Integer.parseInt(st.nextToken());
					for (d = 0; d < i; d++) {
						s = r.readLine();
						if (s == null) {
							throw new PdfException(PdfMessages
									.getMessage("CMap_parsing_error_Type0Font"));
						}
						if (s.startsWith("%")) // Comment lines do not count
							i++;
						else {
							// Strip trailing comment
							j = s.indexOf("%");
							if (j != -1) {
								s = s.substring(0, j);
							}
							s = normalizeCMapLine(s, 2);
							parseCharLine(s, table);
						}
					}
				} else if (l.indexOf("begincodespacerange") != -1) {
					// Codespace ranges are not used
				}
				l = r.readLine();
			}
		} catch (Exception e) {
			// On any parse error the table is emptied so a half-loaded map is never used.
			table.clear();
			throw new PdfException(PdfMessages
					.getMessage("CMap_parsing_error_Type0Font"));
		}
	}

	/**
	 * Parses one line of a range block: the low and high codes followed by
	 * either a starting value or an array of values.
	 * 
	 * @param l
	 *            Line to be parsed
	 */
	private void parseRangeLine(String l, HashMap table) throws PdfException {
		int j, k;
		int lowRange; // Int value correspond to hex code
		int highRange; // Int value correspond to hex code
		int CID;
		String s; // temp string
		StringTokenizer st;
		ArrayList values;
		ArrayList arr;

		try {

			st = new StringTokenizer(l);

			// Parse the range bounds
			s = st.nextToken();
			if (s.startsWith("<")) {
				lowRange = Integer.parseInt(s.substring(1, s.length() - 1), 16);
			} else {
				lowRange = Integer.parseInt(s);
			}

			s = st.nextToken();
			if (s.startsWith("<")) {
				highRange = Integer
						.parseInt(s.substring(1, s.length() - 1), 16);
			} else {
				highRange = Integer.parseInt(s);
			}

			s = st.nextToken();
			// An array form gives one value per code, starting at the low code; the high code is
			// not checked against the array length.
			if (s.startsWith("[")) {
				// One value per code, starting at lowRange
				s = st.nextToken();
				values = new ArrayList();
				while (!s.startsWith("]")) {
					if (s.startsWith("<")) {
						s = s.substring(1, s.length() - 1);
						// Values longer than four hex digits are split into 16-bit units and
						// stored as an int[], e.g. a surrogate pair or ligature.
						if (s.length() > 4) {
							arr = splitHex4(s);
							int[] codes = new int[arr.size()];
							for (k = 0; k < arr.size(); k++) {
								codes[k] = Integer.parseInt((String) arr.get(k), 16);
							}
							values.add(codes);
						} else {
							CID = Integer.parseInt(s, 16);
							values.add(new Integer(CID));
						}
					} else {
						CID = Integer.parseInt(s);
						values.add(new Integer(CID));
					}
					s = st.nextToken();
				}

				for (j = lowRange, k = 0; k < values.size(); j++, k++) {
					table.put(new Integer(j), values.get(k));
				}
			} else {
				if (s.startsWith("<")) {
					CID = Integer.parseInt(s.substring(1, s.length() - 1), 16);
				} else {
					CID = Integer.parseInt(s);
				}
				if (lowRange == highRange) {
					// No range needed
					table.put(new Integer(lowRange), new Integer(CID));
				} else {
					// Codes are looked up as 16-bit values only
					int firstCode = Math.max(lowRange, 0);
					int lastCode = Math.min(highRange, Character.MAX_VALUE);
					for (j = firstCode, k = CID + (firstCode - lowRange); j <= lastCode; j++, k++) {
						table.put(new Integer(j), new Integer(k));
					}
				}
			}
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getMessage("CMap_parsing_error_Type0Font"));
		}
	}

	private void parseCharLine(String l, HashMap table) throws PdfException {
		int i;
		int surro; // Int value correspond to hex code
		int value;
		String s; // temp string
		StringTokenizer st;
		String code1, code2;

		try {
			st = new StringTokenizer(l);

			// Parse the source code
			s = st.nextToken();
			if (s.startsWith("<")) {
				code1 = s.substring(1, s.length() - 1);
				surro = Integer.parseInt(code1, 16);
			} else {
				// A decimal source code such as "12" is accepted and parsed in base 10.
				code1 = s.substring(0, s.length());
				surro = Integer.parseInt(code1);
			}
			s = st.nextToken();
			if (s.startsWith("<")) {
				code2 = s.substring(1, s.length() - 1);
				if (code2.length() > 4) {
					ArrayList arr = splitHex4(code2);
					int[] surroHex = new int[arr.size()];
					// Get the ints corresponding to the N hex values in surro
					for (i = 0; i < arr.size(); i++) {
						surroHex[i] = Integer.parseInt((String) arr.get(i), 16);
					}
					table.put(new Integer(surro), surroHex);
				} else {
					value = Integer.parseInt(code2, 16);
					table.put(new Integer(surro), new Integer(value));
				}
			} else {
				value = Integer.parseInt(s);
				table.put(new Integer(surro), new Integer(value));
			}
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getMessage("CMap_parsing_error_Type0Font"));
		}
	}

	// ---------------MULTI-BYTE ---- CODE ----- SUPPORT -----------------
	// separates the incoming surro string into substrings of 4 chars length,
	// padding the last one with 0's
	private static ArrayList splitHex4(String hex) {
		int len, i, j, k;
		ArrayList arr;
		String substr;

		arr = new ArrayList();
		len = 0;
		j = 4;
		do {
			substr = hex.substring(len, j);
			arr.add(substr);
			len = len + 4; // 4,8,12....
			j = j + 4; // 8,12,16....
		} while (len < hex.length() && j <= hex.length());

		if (len < hex.length()) {
			substr = hex.substring(len);
			if (substr.length() < 4) {
				k = 4 - substr.length();
				for (i = 0; i < k; i++) {
					substr = substr + "0"; // Postfix with 0's
				}
			}
			arr.add(substr);
		}

		return arr;
	}

	/**
	 * Returns the line unchanged if it has the expected number of tokens,
	 * else puts a space before each '<' and after each '>' so that the hex
	 * entries can be tokenized.
	 * 
	 * @param l
	 *            Line whose tokens need to be normalized
	 */
	private static String normalizeCMapLine(String l, int numTokens) {
		int i, j;
		StringBuffer sb;
		StringTokenizer st;

		st = new StringTokenizer(l);

		// Lines with the expected token count skip rewriting; for example "<01><02>5" becomes
		// "<01> <02> 5".
		if (st.countTokens() == numTokens) {
			return l;
		}

		// Put a space before every occurrence of <
		sb = new StringBuffer();
		i = 0;
		j = 0;
		j = l.indexOf('<');
		while (j != -1) {
			if (j != 0) {
				sb.append(l.substring(i, j));
				sb.append(" "); // Left +space
				i = j;
			}
			j = l.indexOf('<', j + 1);
		}

		sb.append(l.substring(i));

		// Put a space after every occurrence of >
		l = sb.toString();
		// Clearing to capacity is fine because StringBuffer.delete clamps the end to the length.
		sb.delete(0, sb.capacity());

		i = 0;
		j = 0;
		j = l.indexOf('>');
		while (j != -1) {
			if (j == l.length() - 1) {
				sb.append(l
						.substring(i)); // If last char, append whole segment,
										// don't add extra space
				i = j + 1;
				break;
			} else {
				sb.append(l.substring(i, j + 1));
				sb.append(" "); // Right +space after the >
				i = j + 1;
			}
			j = l.indexOf('>', j + 1);
		}
		if (i < l.length()) {
			sb.append(l.substring(i));
		}

		return sb.toString();
	}

	/**
	 * Maps are emptied rather than set to null, so the load methods treat them as already loaded
	 * and do not reload them.
	 */
	protected void releaseResources() throws java.io.IOException {
		if (charMap != null) {
			charMap.clear();
		}
		if (unicodeMap != null) {
			unicodeMap.clear();
		}
		if (encodingMap != null) {
			encodingMap.clear();
		}
		super.releaseResources();
	}

	// -------------------------- Ordering --------------------------

	private String ordering = "";

	private String getOrdering() {
		return ordering;
	}

	final void setOrdering(String ordering) {
		this.ordering = ordering;
	}

	// -------------------------- Registry --------------------------

	private String registry = "";

	private String getRegistry() {
		return registry;
	}

	final void setRegistry(String registry) {
		this.registry = registry;
	}

	private int cMapFlags = 0;

	private int getCMapFlags() {
		return cMapFlags;
	}

	final void setCMapFlags(int flags) {
		cMapFlags = flags;
	}

	// -------------------------- CMapName --------------------------
	private String cMapName;

	final void setCMapName(String cmapName) {
		cMapName = cmapName;
	}

	// -------------------------- Embedded CMap --------------------------
	private boolean embedded;
	private ByteBuffer embeddedCMapBuffer;
	private Object embeddedCMapSource;

	final void setEmbeddedCMapBuffer(ByteBuffer buffer) {
		embeddedCMapBuffer = buffer;
	}

	final void setEmbeddedCMapSource(Object cmap) {
		embeddedCMapSource = cmap;
	}

	final void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	// -------------------------- Supplement --------------------------
	private int supplement;

	private int getSupplement() {
		return supplement;
	}

	final void setSupplement(int supplement) {
		this.supplement = supplement;
	}

	// -------------------------- Support functions --------------------------

	private static String encodeHexUnicode(String s) {
		StringBuffer sb;
		String hexS;
		int i;

		sb = new StringBuffer();
		hexS = "";

		for (i = 0; i < s.length(); i++) {
			hexS = Integer.toHexString(s.charAt(i));

			// Codes are written as 2 hex digits below 0x100 and 4 up to 0xFFFF; 0x5 gives "05" and
			// 0x1A3 gives "01A3".
			if (hexS.length() != 2 && hexS.length() != 4) {
				// Pad as req
				if (hexS.length() < 2) {
					hexS = "0" + hexS;
				} else if (hexS.length() < 4) {
					hexS = "" + hexS;
					int len = hexS.length();
					String zeroString = "";
					for (int j = 0; j < (4 - len); j++) {
						zeroString += "0";
					}
					hexS = zeroString + hexS;
				}
			}

			sb.append(hexS.toUpperCase());
		}

		return sb.toString();
	}

	private static String toHexCode(int num) {
		String hexString = Integer.toHexString(num);
		if (hexString.length() != 2 && hexString.length() != 4) {
			// Pad as req
			if (hexString.length() < 2) {
				hexString = "0" + hexString;
			} else if (hexString.length() < 4) {
				hexString = "" + hexString;
				int len = hexString.length();
				String zeroString = "";
				for (int j = 0; j < (4 - len); j++) {
					zeroString += "0";
				}
				hexString = zeroString + hexString;
			}
		}

		return hexString.toUpperCase();
	}
}
