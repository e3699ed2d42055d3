/*
 * Turns the codes of text drawn with a CID-keyed font into Unicode text, glyph ids or plain
 * character codes, and can record for each output character the hex code it came from. Each
 * decoding entry point first makes sure the lookup tables exist. loadMaps fills byteCodeMap and
 * cidMap from the CMap source, the CMap buffer or a named resource. initUnicodeMaps builds either
 * charCodeToUnicodeMap or the group byteCodeMap, cidMap and unicodeMap. Text then goes through
 * decodeCidText, which looks codes up in those tables, or decodeText, which reads codes as 16-bit
 * values. The setters that steer loading must run before the first decode, because both loaders
 * return at once when their maps already exist.
 */
package com.brinemex.pdfone;


import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Holds either a FontProcessorFont or an AWT Font, chosen by the constructor and marked by
 * isFontProcessorFont, plus the fontIndex the caller passes in.
 */
class CidViewerFont extends PdfFontBase
{
	static final int ONE_BYTE_CODE = 1;
	static final int TWO_BYTE_CODE = 2;
	/**
	 * Same value as TWO_BYTE_CODE, so either name gives 2.
	 */
	static final int DOUBLE_BYTE_CODE = 2;
	static final int THREE_BYTE_CODE = 3;
	static final int FOUR_BYTE_CODE = 4;

	int fontIndex;

	// key is the byte code and the value is the corresponding
	// character code or character codes
	private HashMap byteCodeMap;
	/**
	 * Maps one-byte codes to a Unicode value, either an Integer for one character or an int array
	 * for several. decodeCidText tries it before byteCodeMap for hex input and after byteCodeMap
	 * for raw input.
	 */
	private HashMap cidMap;
	/**
	 * Filled from a named CMap resource by initUnicodeMaps and read only by
	 * getEncodedTextForNonEmbFont, which picks it whenever byteCodeMap holds entries.
	 */
	private HashMap unicodeMap;
	/**
	 * Both loaders parse a String as a CMap resource name and a ByteBuffer as CMap data; they
	 * ignore any other type.
	 */
	private Object source;
	/**
	 * Parsed after source, into the same byteCodeMap and cidMap.
	 */
	private ByteBuffer cmapBuffer;
	private int cmapType;
	private String fontSuffix = "";
	private String namePrefix = "";
	private int codeSpace = 0;
	private boolean symbolic2;
	private String fontFileName;
	private boolean embeddedCMap;
	/**
	 * Holds two bytes per CID, high byte first, giving the glyph id; lookupGlyphId reads it by
	 * absolute index.
	 */
	private ByteBuffer cidToGidMap;

	void setCmapBuffer(ByteBuffer cmapBuffer)
	{
		this.cmapBuffer = cmapBuffer;
	}

	/**
	 * Used for fonts handled through FontProcessorFont; like the AWT constructor, it sets the
	 * inherited leading to 4.
	 */
	public CidViewerFont(FontProcessorFont fontProcessorFont, int fontIndex)
	{
		this.fontProcessorFont = fontProcessorFont;
		isFontProcessorFont = true;
		leading = 4;
		this.fontIndex = fontIndex;
	}

	/**
	 * Empties the maps but leaves them non-null, so a later loadMaps call returns at once and does
	 * not fill them again.
	 */
	protected void dispose() throws IOException
	{
		if (byteCodeMap != null) {
			byteCodeMap.clear();
		}

		if (cidMap != null) {
			cidMap.clear();
		}

		if (unicodeMap != null) {
			unicodeMap.clear();
		}

		if (charCodeToUnicodeMap != null) {
			charCodeToUnicodeMap.clear();
		}

		super.dispose();
	}

	public CidViewerFont(Font font, int fontIndex)
	{
		this.font = font;
		isFontProcessorFont = false;
		leading = 4;
		this.fontIndex = fontIndex;
	}

	String getNamePrefix()
	{
		return namePrefix;
	}

	protected String[] getEncodedTexForEmbFont(String encodedWord)
	{
		return null;
	}

	/**
	 * Reads the byte pair at 2*cid and 2*cid+1 and joins their hex forms; bytes 0x01 and 0x2A give
	 * "1" + "2a", which parses to 0x12A. The & 0xff removes the sign that bytes above 0x7F carry.
	 * An index past the buffer limit throws IndexOutOfBoundsException, and toGlyphIds relies on
	 * that.
	 */
	private char lookupGlyphId(int cid)
	{
		int cid1 = cidToGidMap.get(2 * cid);
		String gidb1 = Integer.toHexString(cid1 & 0xff);
		int cid2 = cidToGidMap.get(2 * cid + 1);
		String gidb2 = Integer.toHexString(cid2 & 0xff);

		if (gidb2.length() == 1) {
			gidb2 = CX.A("") + gidb2;
		}

		String gid = gidb1 + gidb2;
		return (char) Integer.parseInt(gid, 16);
	}

	/**
	 * Replaces each code char by its mapped value: an Integer gives one char, an int array gives
	 * several in order, and a code with no entry is copied unchanged. Chars equal to zero are
	 * dropped.
	 */
	private String mapText(HashMap toUnicodeMap, String code)
	{
		char charAt;
		Object charToUnicodeVal;
		StringBuffer txt = new StringBuffer();
		int width = 0;
		int textWidth = 0;

		for (int i = 0; i < code.length(); i++) {
			charAt = code.charAt(i);

			if (charAt == 0) {
				continue;
			}

			charToUnicodeVal = toUnicodeMap.get(new Integer(charAt));

			if (charToUnicodeVal != null) {
				if (charToUnicodeVal instanceof Integer) {
					txt.append((char) (((Integer) charToUnicodeVal).intValue()));
				} else {
					int temp[] = (int[]) charToUnicodeVal;

					for (int j = 0; j < temp.length; j++) {
						txt.append((char) temp[j]);
					}
				}
			} else {
				txt.append(code.charAt(i));
			}
		}

		return txt.toString();

	}

	/**
	 * Prefers charCodeToUnicodeMap. When that map is empty but byteCodeMap has entries, the lookup
	 * uses unicodeMap, not byteCodeMap itself. With neither, the code comes back unchanged.
	 */
	protected String getEncodedTextForNonEmbFont(String code)
			throws PdfException
	{
		initUnicodeMaps();

		if ((charCodeToUnicodeMap != null) && !charCodeToUnicodeMap.isEmpty())
		{
			return mapText(charCodeToUnicodeMap, code);
		} else if ((byteCodeMap != null) && (!byteCodeMap.isEmpty()))
		{
			return mapText(unicodeMap, code);
		}

		return code;
	}

	boolean isSymbolic2()
	{
		return symbolic2;
	}

	/**
	 * Synchronized like initUnicodeMaps on this font, so the two never fill maps at the same time.
	 * It returns once either map exists, even if empty, and skips encodingType 4 or 5, which
	 * initUnicodeMaps handles through charCodeToUnicodeMap.
	 */
	private synchronized void loadMaps()
			throws PdfException
	{

		if ((byteCodeMap != null) || (cidMap != null)) {
			return;
		}

		if (encodingType == 4 || encodingType == 5) {
			return;
		}

		ToUnicodeParser toUnicodeParser = new ToUnicodeParser();

		if (embeddedCMap) {
			byteCodeMap = new HashMap();
			cidMap = new HashMap();

			if (source != null) {
				if (source instanceof String) {
					toUnicodeParser.parseCMapResource((String) source, byteCodeMap, cidMap, true);
				} else if (source instanceof ByteBuffer) {
					toUnicodeParser.parseCMapBuffer((ByteBuffer) source, byteCodeMap, cidMap, true);
				}
			}

			if (cmapBuffer != null) {
				toUnicodeParser.parseCMapBuffer(cmapBuffer, byteCodeMap, cidMap, true);
			}
		} else if ((fontFileName != null) && (!fontFileName.toLowerCase().startsWith(Bitmap.A("")))) {
			byteCodeMap = new HashMap();
			cidMap = new HashMap();
			toUnicodeParser.parseCMapResource(fontFileName, byteCodeMap, cidMap, true);
		}
	}

	void setFontFileName(String fontFileName)
	{
		this.fontFileName = fontFileName;
	}

	void setSymbolic2(boolean symbolic2)
	{
		this.symbolic2 = symbolic2;
	}

	/**
	 * Hex input (encodeText true) is a string such as "<8140>". Two digits are tried in cidMap; if
	 * they are missing, two more digits are read and the four-digit code is tried in byteCodeMap.
	 * In the trace, "81" is looked up as 0x81, then on a miss "40" is read and 0x8140 is looked
	 * up. A code found in neither map adds nothing to the output.
	 */
	private String decodeCidText(String code, boolean encodeText,
			HashMap codeAndUnicodeMap)
	{
		String hex;
		StringBuffer txt = new StringBuffer();
		Object charToUnicodeVal = null;
		String word = "";
		int codeSize = code.length() - 1;
		Character gc;
		int byteCode;

		if (encodeText) {
			for (int i = 1; i < codeSize;) {
				if (code.charAt(i) == '>') {
					break;
				}

				word = word + code.charAt(i++);

				if (code.charAt(i) != '>') //if 2-byte code is left
				{
					hex = word + code.charAt(i++);
				} else //if 1 byte is left
				{
					// A single digit before '>' is padded, and i jumps past the closing bracket,
					// which ends the loop.
					hex = word + CX.A("");
					i += 3;
				}

				byteCode = Integer.parseInt(hex, 16);
				charToUnicodeVal = cidMap.get(new Integer(byteCode));

				if (charToUnicodeVal == null) //if word could not be found
				{
					if (code.charAt(i) == '>') //if 1 byte is left
					{
						hex = hex + CX.A("");
						i += 2;
					} else //if 2-byte code is left
					{
						hex = hex + code.charAt(i++);

						if (code.charAt(i) == '>') //if the other 2-byte word is not complete
						{
							// An odd third digit gets a trailing 0, so "<814>" is looked up as
							// 0x8140.
							hex += "0";
							i++;
						} else {
							hex += code.charAt(i++);
						}
					}

					byteCode = Integer.parseInt(hex, 16);
					charToUnicodeVal = byteCodeMap.get(new Integer(
							byteCode));

					if (charToUnicodeVal != null) //if 2-byte word is found in byteCodeMap
					{
						// The code recorded in codeAndUnicodeMap is left-padded to four
						// characters; hits in cidMap are padded to two instead.
						String normalisedCode = hex;

						for (int j = 0; j < (4 - hex.length()); j++) {
							normalisedCode = Bitmap.A("") + normalisedCode;
						}

						hex = normalisedCode;

						if (charToUnicodeVal instanceof Integer) {

							gc = new Character((char) (((Integer) charToUnicodeVal).intValue()));
							txt.append(gc.charValue());

							if (codeAndUnicodeMap != null)
							{
								codeAndUnicodeMap.put(
										new String(String.valueOf(gc.charValue())),
										new String(hex));
							}
						} else {
							int temp[] = (int[]) charToUnicodeVal;

							for (int j = 0; j < temp.length; j++) {
								gc = new Character((char) temp[j]);
								txt.append(gc.charValue());

								if (codeAndUnicodeMap != null)
								{
									// Only the first character of a multi-character mapping is
									// recorded with the source code; the others map to an empty
									// string.
									if (j == 0) {
										codeAndUnicodeMap.put(new String(String.valueOf(
												gc.charValue())), new String(hex));
									} else {
										codeAndUnicodeMap.put(new String(String.valueOf(
												gc.charValue())), "");
									}
								}
							}
						}
					}
				} else {
					String normalisedCode = hex;

					for (int j = 0; j < (2 - hex.length()); j++) {
						normalisedCode = Bitmap.A("") + normalisedCode;
					}

					hex = normalisedCode;

					if (charToUnicodeVal instanceof Integer) {
						gc = new Character((char) (((Integer) charToUnicodeVal).intValue()));
						txt.append(gc.charValue());

						if (codeAndUnicodeMap != null)
						{
							codeAndUnicodeMap.put(
									new String(String.valueOf(gc.charValue())),
									new String(hex));
						}
					} else {
						int temp[] = (int[]) charToUnicodeVal;

						for (int j = 0; j < temp.length; j++) {
							gc = new Character((char) temp[j]);
							txt.append(gc.charValue());

							if (codeAndUnicodeMap != null)
							{
								if (j == 0) {
									codeAndUnicodeMap.put(new String(String.valueOf(
											gc.charValue())), new String(hex));
								} else {
									codeAndUnicodeMap.put(new String(String.valueOf(
											gc.charValue())), "");
								}
							}
						}
					}
				}

				word = "";
			}
		} //if encodeText == false
		else {
			// Raw input holds one code per char. Each step first tries the char and the one after
			// it as a two-byte code in byteCodeMap; chars 0x81 and 0x40 form "8140". On a hit both
			// chars are used and i moves by two. On a miss only the first char is looked up in
			// cidMap, and the next step starts at the char after it.
			int codeLen = code.length();

			for (int i = 0; i < codeLen;) {
				CX.A("");
				hex = Bitmap.A("");
				String t = Integer.toHexString(code.charAt(i));

				if (t.length() == 1) {
					t = CX.A("") + t;
				}

				word = t + hex;

				// a following character moves the position by one; a match in
				// byteCodeMap moves it once more
				boolean hasNext = (i + 1) < codeLen;

				if (hasNext) {
					i++;
					String next = Integer.toHexString(code.charAt(i));

					if (next.length() == 1) {
						next = Bitmap.A("") + next;
					}
					word = Integer.toHexString(code.charAt(i - 1) << 8 | code.charAt(i));
				}

				// The cast keeps the code to 16 bits before the lookup.
				byteCode = (char) Integer.parseInt(word, 16);
				charToUnicodeVal = byteCodeMap.get(new Integer(byteCode));

				if (charToUnicodeVal != null) //if word is found in byteCodeMap
				{

					if (charToUnicodeVal instanceof Integer) {

						gc = new Character((char) (((Integer) charToUnicodeVal).intValue()));
						txt.append(gc.charValue());

						int temp = (4 - word.length());

						for (int j = 0; j < temp; j++) {
							word = CX.A("") + word;
						}

						if (codeAndUnicodeMap != null)
						{
							codeAndUnicodeMap.put(
									new String(String.valueOf(gc.charValue())),
									new String(word));
						}
					} else {
						int temp[] = (int[]) charToUnicodeVal;

						for (int j = 0; j < temp.length; j++) {
							gc = new Character((char) temp[j]);
							txt.append(gc.charValue());

							if (codeAndUnicodeMap != null)
							{
								if (j == 0) {
									codeAndUnicodeMap.put(new String(String.valueOf(
											gc.charValue())), new String(word));
								} else {
									codeAndUnicodeMap.put(new String(String.valueOf(
											gc.charValue())), "");
								}
							}
						}
					}

					// Together with the i++ made when the second char was read, this moves past
					// both chars of the matched pair.
					i++;
					continue;
				}

				//word could not be found in byteCodeMap
				char ch = (char) Integer.parseInt(t, 16);
				charToUnicodeVal = cidMap.get(new Integer(ch));

				if (charToUnicodeVal != null) {
					if (charToUnicodeVal instanceof Integer) {
						gc = new Character((char) (((Integer) charToUnicodeVal).intValue()));
						txt.append(gc.charValue());
						int temp = (2 - t.length());

						for (int j = 0; j < temp; j++) {
							t = Bitmap.A("") + t;
						}

						if (codeAndUnicodeMap != null)
						{
							codeAndUnicodeMap.put(
									new String(String.valueOf(gc.charValue())),
									new String(t));
						}
					} else {
						int temp[] = (int[]) charToUnicodeVal;

						for (int j = 0; j < temp.length; j++) {
							gc = new Character((char) temp[j]);
							txt.append(gc.charValue());

							if (codeAndUnicodeMap != null)
							{
								if (j == 0) {
									codeAndUnicodeMap.put(new String(String.valueOf(
											gc.charValue())), new String(t));
								} else {
									codeAndUnicodeMap.put(new String(String.valueOf(
											gc.charValue())), "");
								}
							}
						}
					}
				} else {
					// A char found in neither map passes through unchanged and is recorded under
					// its own hex code.
					txt.append(ch);

					if (codeAndUnicodeMap != null)
					{
						codeAndUnicodeMap.put(new String(String.valueOf(ch)),
								new String(t));
					}
				}

				// When a following char existed, i was already moved onto it; only the last char
				// needs this step.
				if (!hasNext) {
					i++;
				}
			}
		}

		return txt.toString();
	}

	void setCidToGidMap(ByteBuffer cidToGidMap)
	{
		this.cidToGidMap = cidToGidMap;
	}

	void setSource(Object source)
	{
		this.source = source;
	}

	void setNamePrefix(String namePrefix)
	{
		this.namePrefix = namePrefix;
	}

	void setCmapType(int cmapType)
	{
		this.cmapType = cmapType;
	}

	/**
	 * Keeps the text length: every input char yields exactly one output char.
	 */
	private String toGlyphIds(String code)
	{
		char gid;
		StringBuffer gids = new StringBuffer();
		char charAt;

		for (int i = 0; i < code.length(); i++) {
			charAt = code.charAt(i);

			// codes outside the CIDToGIDMap are kept as they are
			try {
				gid = lookupGlyphId(charAt);
			} catch (IndexOutOfBoundsException e) {
				gid = charAt;
			}

			gids.append(gid);
		}

		return gids.toString();
	}

	/**
	 * Loads tables through initUnicodeMaps, not loadMaps. A non-empty charCodeToUnicodeMap leads
	 * to decodeText, which reads codes without that map; CID lookup runs only when byteCodeMap or
	 * cidMap has entries.
	 */
	protected String getCIDTextForNonEmbFont(String code, boolean encodeText,
			HashMap codeAndUnicodeMap)
			throws PdfException
	{
		initUnicodeMaps();

		if ((charCodeToUnicodeMap != null) && (!charCodeToUnicodeMap.isEmpty())) {
			return decodeText(code, encodeText, codeAndUnicodeMap);
		}

		if (((byteCodeMap != null) && (byteCodeMap.size() != 0)) ||
				((cidMap != null) && (cidMap.size() > 0))) {
			return decodeCidText(code, encodeText, codeAndUnicodeMap);
		}

		return decodeText(code, encodeText, codeAndUnicodeMap);
	}

	/**
	 * loadMaps runs first even though this path reads only cidToGidMap. Without a CIDToGIDMap the
	 * CIDs come back unchanged.
	 */
	public String getCIDToGIDMappedText(String cidStr)
			throws PdfException
	{
		loadMaps();

		if (cidToGidMap != null) {
			return toGlyphIds(cidStr);
		} else {
			return cidStr;
		}
	}

	int getCmapType()
	{
		return cmapType;
	}

	/**
	 * When cidToGidMap is set, the choice depends only on whether the maps were created, so empty
	 * maps still send text to decodeCidText. Without cidToGidMap the maps must hold entries.
	 */
	protected String getCIDTextForEmbFont(String code, boolean encodeText,
			HashMap codeAndUnicodeMap)
			throws PdfException
	{
		loadMaps();

		if (cidToGidMap != null) {
			if ((byteCodeMap == null) && (cidMap == null)) {
				return decodeText(code, encodeText, codeAndUnicodeMap);
			} else {
				return decodeCidText(code, encodeText, codeAndUnicodeMap);
			}
		}

		if (((byteCodeMap != null) && (byteCodeMap.size() > 0)) ||
				((cidMap != null) && (cidMap.size() > 0))) {
			return decodeCidText(code, encodeText, codeAndUnicodeMap);
		}

		return decodeText(code, encodeText, codeAndUnicodeMap);
	}

	/**
	 * Tries one source, in this order: the ToUnicode stream; a named resource for encodingType 4
	 * or 5 with symbolic2; the embedded CMap plus a named Unicode resource; or fontFileName plus a
	 * named Unicode resource. It returns at once if charCodeToUnicodeMap exists, even when empty,
	 * or if byteCodeMap holds entries.
	 */
	private synchronized void initUnicodeMaps()
			throws PdfException
	{

		if (charCodeToUnicodeMap != null ||
				(byteCodeMap != null && byteCodeMap.size() > 0)) {
			return;
		}

		ToUnicodeParser toUnicodeParser = new ToUnicodeParser();
		String cmapFileName;

		if (ToUnicodeStream != null) {
			if (charCodeToUnicodeMap == null) {
				charCodeToUnicodeMap = new HashMap();
			}

			toUnicodeParser.parseCMap(ToUnicodeStream, charCodeToUnicodeMap);
		}
		else if ((encodingType == 4 ||
				encodingType == 5) && symbolic2) {
			if (charCodeToUnicodeMap == null) {
				charCodeToUnicodeMap = new HashMap();
			}

			// The resource name joins namePrefix and fontSuffix with fixed parts, and a name
			// starting with the tested prefix is swapped for a fixed name.
			cmapFileName = namePrefix + CX.A("") + fontSuffix + Bitmap.A("");

			if (cmapFileName.toLowerCase().startsWith(CX.A(""))) {
				cmapFileName = Bitmap.A("");
			}

			toUnicodeParser.parseCMapResource(cmapFileName, charCodeToUnicodeMap, null, false);
		} else if (embeddedCMap && symbolic2) {
			byteCodeMap = new HashMap();
			cidMap = new HashMap();

			if (source != null) {
				if (source instanceof String) {
					toUnicodeParser.parseCMapResource((String) source, byteCodeMap, cidMap, true);
				} else if (source instanceof ByteBuffer) {
					toUnicodeParser.parseCMapBuffer((ByteBuffer) source, byteCodeMap, cidMap, true);
				}
			}

			if (cmapBuffer != null) {
				toUnicodeParser.parseCMapBuffer(cmapBuffer, byteCodeMap, cidMap, true);
			}

			if (unicodeMap == null) {
				unicodeMap = new HashMap();
			}

			cmapFileName = namePrefix + CX.A("") + fontSuffix + Bitmap.A("");

			toUnicodeParser.parseCMapResource(cmapFileName, unicodeMap, null, false);
		} else if ((fontFileName != null) && (!fontFileName.toLowerCase().
				startsWith(CX.A(""))) && symbolic2) {
			// Both maps are created only when byteCodeMap is null, so a byteCodeMap left by an
			// earlier call is parsed into again.
			if (byteCodeMap == null) {
				byteCodeMap = new HashMap();
				cidMap = new HashMap();
			}

			toUnicodeParser.parseCMapResource(fontFileName, byteCodeMap, cidMap, true);

			if (unicodeMap == null) {
				unicodeMap = new HashMap();
			}

			cmapFileName = namePrefix + Bitmap.A("") + fontSuffix + CX.A("");

			toUnicodeParser.parseCMapResource(cmapFileName, unicodeMap, null, false);
		}

		//if the maps cannot be used together, clear them to recover memory
		if (((charCodeToUnicodeMap == null) || charCodeToUnicodeMap.isEmpty()) &&
				(((byteCodeMap == null) || byteCodeMap.isEmpty()) || ((cidMap == null) || cidMap.size() == 0) ||
						((unicodeMap == null) || unicodeMap.isEmpty()))) {
			// The maps are kept only when charCodeToUnicodeMap has entries, or when byteCodeMap,
			// cidMap and unicodeMap all do; a ToUnicode stream that parses to entries keeps
			// everything. Cleared maps stay non-null, so a cleared charCodeToUnicodeMap stops
			// later calls from parsing again, while an empty byteCodeMap does not.
			if (charCodeToUnicodeMap != null) {
				charCodeToUnicodeMap.clear();
			}

			if (byteCodeMap != null) {
				byteCodeMap.clear();
			}

			if (cidMap != null) {
				cidMap.clear();
			}

			if (unicodeMap != null) {
				unicodeMap.clear();
			}
		}
	}

	String getFontSuffix()
	{
		return fontSuffix;
	}

	int getCodeSpace()
	{
		return codeSpace;
	}

	/**
	 * Reads codes as 16-bit values without any map. Hex input takes up to four digits per char:
	 * "<0041>" gives 'A', recorded under "0041", and an odd trailing digit gets a 0 after it. Raw
	 * input joins each pair of chars, so 0x12 and 0x34 give 0x1234.
	 */
	private String decodeText(String code, boolean encodeText,
			HashMap codeAndUnicodeMap)
	{
		String hex;
		StringBuffer txt = new StringBuffer();
		char ch;
		String word = "";
		int codeSize = code.length() - 1;
		Character gc;
		int codeI;

		if (encodeText) {
			for (int i = 1; i < codeSize;) {
				if (code.charAt(i) == '>') {
					break;
				}

				word = word + code.charAt(i++);

				if (code.charAt(i) != '>') //if 2-byte word is left
				{
					word = word + code.charAt(i++);

					if (code.charAt(i) == '>') //if 1 byte is left
					{
						word = word + Bitmap.A("");
						i += 2;
					} else //if 2-byte word is left
					{
						word = word + code.charAt(i++);

						if (code.charAt(i) == '>') {
							word = word + '0';
							i++;
						} else {
							word = word + code.charAt(i++);
						}
					}
				} else //if 1 byte is left
				{
					word = word + CX.A("");
					i += 3;
				}

				codeI = Integer.parseInt(word, 16);

				gc = new Character((char) codeI);
				txt.append(gc.charValue());

				if (codeAndUnicodeMap != null)
				{
					codeAndUnicodeMap.put(new String(String.valueOf(gc.charValue())),
							new String(word));
				}

				word = "";
			}
		} //if encodeText == false
		else {
			int codeLen = code.length();

			for (int i = 0; i < codeLen;) {
				Bitmap.A("");
				String t = CX.A("");
				hex = Integer.toHexString(code.charAt(i));

				if (hex.length() == 1) {
					hex = Bitmap.A("") + hex;
				}

				if ((i + 1) < codeLen) {
					t = Integer.toHexString(code.charAt(i + 1));
				}

				if (t.length() == 1) {
					t = CX.A("") + t;
				}

				ch = (char) Integer.parseInt((hex + t), 16);
				txt.append(ch);

				// The joined hex is left-padded to four characters before it is recorded; for the
				// 0x12 and 0x34 pair it already has four, so nothing is added.
				int temp = (4 - (hex + t).length());

				for (int j = 0; j < temp; j++) {
					hex = Bitmap.A("") + hex;
				}

				if (codeAndUnicodeMap != null)
				{
					codeAndUnicodeMap.put(new String(String.valueOf(ch)),
							new String((hex + t)));
				}

				i += 2;
			}
		}

		return txt.toString();
	}

	void setEmbeddedCMap(boolean embeddedCMap)
	{
		this.embeddedCMap = embeddedCMap;
	}

	void setSymbolicCodeSpace(int codeSpace)
	{
		this.codeSpace = codeSpace;
	}

	void setFontSuffix(String fontSuffix)
	{
		this.fontSuffix = fontSuffix;
	}
}
