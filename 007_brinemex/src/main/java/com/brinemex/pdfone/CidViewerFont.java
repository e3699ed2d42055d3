/*
 * Turns the string operands of text drawn with a CID font into Unicode text, and can record which
 * hex code each output character came from. Callers first set the CMap sources, registry, ordering
 * and CID to GID buffer through the setters. The getCIDText entry points then load the code tables
 * lazily, through loadCMaps or loadToUnicodeMap, into fields that every later call shares. After
 * loading they pick decodeCMapText when a CMap table is usable and decodeHexText otherwise.
 * getCIDToGIDMappedText separately turns each character into the two-byte glyph id stored for it
 * in the buffer, and dispose empties the shared tables.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * CID font that decodes text through CMaps and an optional CID to GID map.
 */
class CidViewerFont extends BaseFont{
    /**
     * Joined with registry to build the name of the CMap resource that loadToUnicodeMap loads into
     * unicodeMap or charCodeToUnicodeMap.
     */
    private String ordering = "";

    /**
     * Filled by loadToUnicodeMap from a resource named after registry and ordering, and read by
     * getEncodedTextForNonEmbFont once cidMap has entries.
     */
    private HashMap unicodeMap;

    /**
     * A String value is loaded as a named CMap resource and a ByteBuffer is parsed as CMap data;
     * values of any other type are ignored by both loaders.
     */
    private Object cmapSource;

    /**
     * Chooses between the embedded sources (cmapSource and cmapBuffer) and the resource named by
     * cmapName when the CMap tables are loaded.
     */
    private boolean useEmbeddedCMap;
    /**
     * loadToUnicodeMap combines this flag with useEmbeddedCMap and encodingType to decide which
     * tables it fills.
     */
    private boolean cmapEmbedded;
    private String cmapName;
    /**
     * Keys are Integer codes; a value is either an Integer for one output character or an int[]
     * for several, and every reader handles both shapes.
     */
    private HashMap cidMap;
    /**
     * Same shape as cidMap; in bracketed hex input it is looked up with one-byte codes before
     * cidMap is tried with two-byte codes.
     */
    private HashMap reverseCidMap;
    private int writingMode = 0; 
    private ByteBuffer cmapBuffer;
    private String registry = "";
    /**
     * Holds two bytes per CID, high byte first; whether it is null also changes how
     * getCIDTextForEmbFont chooses a decoder.
     */
    private ByteBuffer cidToGidBuffer;
    private int fontFlags;

    static final int ENCODING_ONE = 1;
    static final int ENCODING_TWO = 2;
    static final int ENCODING_THREE = 3;

    /**
     * Set from the type argument of either constructor.
     */
    int subtype;

    
    void setFontFlags(int fontFlags) {
		this.fontFlags = fontFlags;
	}

    void setUseEmbeddedCMap(boolean useEmbeddedCMap) {
    	this.useEmbeddedCMap = useEmbeddedCMap;
	}

	void setCmapName(String cmapName) {
		this.cmapName = cmapName;
	}

	void setCmapBuffer(ByteBuffer cmapBuffer) {
		this.cmapBuffer = cmapBuffer;
	}

	void setOrdering(String ordering) {
		this.ordering = ordering;
	}

	void setCidToGidBuffer(ByteBuffer cidToGidBuffer) {
		this.cidToGidBuffer = cidToGidBuffer;
	}
	
	void setCmapSource(Object cmapSource) {
		this.cmapSource = cmapSource;
	}

	void setCmapEmbedded(boolean cmapEmbedded) {
		this.cmapEmbedded = cmapEmbedded;
	}
	
	boolean isCmapEmbedded() {
		return cmapEmbedded;
	}
	
	/**
	 * Decodes the text through the CMaps in cidMap and reverseCidMap and
	 * records the code of each decoded character in mapping.
	 * @return The processed text.
	 */
    private String decodeCMapText(String textToProcess, boolean canMapChar2GID,
			HashMap mapping) {
		// Works in one of two modes: when canMapChar2GID is false the string holds raw code units,
		// and when it is true it holds a bracketed hex string; each output character is put in
		// mapping with the hex code that produced it.
		StringBuffer result = new StringBuffer();
		int code = 0;
		String dematerialisedChar = "";
		int i = 0;
		// Raw mode tries each pair of characters as one two-byte code in cidMap and consumes both
		// on a hit; otherwise it looks up the first character alone in reverseCidMap and consumes
		// only that one.
		if (!canMapChar2GID) {
			int total = textToProcess.length();
			while (i < total) {
				dematerialisedChar = PdfTextState.decode("");
				dematerialisedChar = PdfViewerPageDisplaySettings.decode("");
				String strCode = Integer.toHexString(textToProcess.charAt(i));
				if (strCode.length() == 1) {
					strCode = new StringBuffer().insert(0,
							PdfTextState.decode("")).append(strCode)
							.toString();
				}
				dematerialisedChar = new StringBuffer().insert(0, strCode)
						.append(dematerialisedChar).toString();
				// The ++i below already moves to the second character, so a branch that ends
				// without another i++ leaves that character to start the next pass.
				if (i + 1 < total) {
					String nextCode = Integer.toHexString(textToProcess
							.charAt(++i));
					if (nextCode.length() == 1)
						new StringBuffer().insert(0,
								PdfViewerPageDisplaySettings.decode("")).append(
								nextCode).toString();
					// Builds the two-byte code from the pair: for example, characters 0x30 and
					// 0x42 give "3042", which is code 0x3042.
					dematerialisedChar = Integer.toHexString(textToProcess.charAt(i - 1) << 8 | textToProcess.charAt(i));
					code = (char) Integer.parseInt(dematerialisedChar, 16);
					Object resultChar = cidMap.get(new Integer(code));
					if (resultChar != null) {
						if (resultChar instanceof Integer) {
							char uniCode = (char) ((Integer) resultChar).intValue();
							result.append(uniCode);
							// Prefixes the key once for each hex digit it is short of four, so
							// 0x141 (three digits) gets one prefix.
							for (int j = 0, limit = 4 - dematerialisedChar.length(); j < limit; j++)
								dematerialisedChar = new StringBuffer().insert(0,
										PdfTextState.decode("")).append(dematerialisedChar)
										.toString();
							if (mapping != null)
								mapping.put(new String(String
										.valueOf(uniCode)), new String(
										dematerialisedChar));
						} else {
							int[] codes = (int[]) resultChar;
							for (int j = 0; j < codes.length; j++) {
								result.append((char) codes[j]);
								if (mapping != null) {
									if (j == 0)
										mapping.put(new String(String
												.valueOf((char) codes[j])),
												new String(dematerialisedChar));
									else
										mapping.put(new String(String
												.valueOf((char) codes[j])), "");
								}
							}
						}
						// A cidMap hit has used both characters of the pair, so the index moves
						// past the second one.
						i++;
						continue;
					}
					// Falls back to the first character alone when the pair has no cidMap entry.
					char singleCode = (char) Integer.parseInt(strCode, 16);
					resultChar = reverseCidMap.get(new Integer(singleCode));
					if (resultChar != null) {
						if (resultChar instanceof Integer) {
							char uniCode = (char) ((Integer) resultChar).intValue();
							result.append(uniCode);
							for (int j = 0, limit = 4 - strCode.length(); j < limit; j++)
								strCode = new StringBuffer().insert(0,
										PdfViewerPageDisplaySettings.decode("")).append(strCode)
										.toString();
							if (mapping != null)
								mapping.put(new String(String
										.valueOf(uniCode)), new String(strCode));
						} else {
							int[] decodedChars = (int[]) resultChar;
							for (int j = 0; j < decodedChars.length; j++) {
								result.append((char) decodedChars[j]);
								if (mapping != null) {
									if (j == 0)
										mapping.put(new String(String
												.valueOf((char) decodedChars[j])),
												new String(strCode));
									else
										mapping.put(new String(String
												.valueOf((char) decodedChars[j])), "");
								}
							}
						}
						continue;
					}
					// A character with no entry in either table is copied unchanged and mapped to
					// its own hex code.
					result.append(singleCode);
					if (mapping != null)
						mapping.put(new String(String.valueOf(singleCode)),
								new String(strCode));
					continue;
				}
				// Reached only for the last character of odd-length input, whose key is built from
				// that character's hex digits plus the decoded suffix added above.
				code = (char) Integer.parseInt(dematerialisedChar, 16);
				Object resultChar = cidMap.get(new Integer(code));
				if (resultChar != null) {
					if (resultChar instanceof Integer) {
						char uniCode = (char) ((Integer) resultChar).intValue();
						result.append(uniCode);
						for (int j = 0, limit = 4 - dematerialisedChar.length(); j < limit; j++)
							dematerialisedChar = new StringBuffer().insert(0,
									PdfTextState.decode("")).append(dematerialisedChar)
									.toString();
						if (mapping != null)
							mapping.put(new String(String
									.valueOf(uniCode)), new String(
									dematerialisedChar));
					} else {
						int[] codes = (int[]) resultChar;
						for (int j = 0; j < codes.length; j++) {
							result.append((char) codes[j]);
							if (mapping != null) {
								if (j == 0)
									mapping.put(new String(String
											.valueOf((char) codes[j])),
											new String(dematerialisedChar));
								else
									mapping.put(new String(String
											.valueOf((char) codes[j])), "");
							}
						}
					}
					i++;
					continue;
				}
				char singleCode = (char) Integer.parseInt(strCode, 16);
				resultChar = reverseCidMap.get(new Integer(singleCode));
				if (resultChar != null) {
					if (resultChar instanceof Integer) {
						char uniCode = (char) ((Integer) resultChar).intValue();
						result.append(uniCode);
						for (int j = 0, limit = 4 - strCode.length(); j < limit; j++)
							strCode = new StringBuffer().insert(0,
									PdfViewerPageDisplaySettings.decode("")).append(strCode)
									.toString();
						if (mapping != null)
							mapping.put(new String(String
									.valueOf(uniCode)), new String(strCode));
					} else {
						int[] decodedChars = (int[]) resultChar;
						for (int j = 0; j < decodedChars.length; j++) {
							result.append((char) decodedChars[j]);
							if (mapping != null) {
								if (j == 0)
									mapping.put(new String(String
											.valueOf((char) decodedChars[j])),
											new String(strCode));
								else
									mapping.put(new String(String
											.valueOf((char) decodedChars[j])), "");
							}
						}
					}
				} else {
					result.append(singleCode);
					if (mapping != null)
						mapping.put(new String(String.valueOf(singleCode)),
								new String(strCode));
				}
				i++;
			}
		} else {
			// Hex mode skips the opening bracket and leaves out the last character. It reads two
			// digits and looks them up in reverseCidMap; on a miss it adds up to two more digits
			// and tries cidMap. For example, "<3042>" tries 0x30 first and then 0x3042.
			int total = textToProcess.length() - 1;
			int from = i + 1;
			while (from < total && textToProcess.charAt(from) != '>') {
				dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
						.append(textToProcess.charAt(from++)).toString();
				if (textToProcess.charAt(from) != '>') {
					dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
							.append(textToProcess.charAt(from++)).toString();
				} else {
					// An odd digit just before '>' is completed with a decoded suffix, and the
					// jump of 3 moves past the bracket, which ends the loop.
					dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
							.append(PdfTextState.decode("")).toString();
					from += 3;
				}
				code = Integer.parseInt(dematerialisedChar, 16);
				Object mapped = reverseCidMap.get(new Integer(code));
				if (mapped != null) {
					// One-byte keys are prefixed up to two digits before they are recorded in
					// mapping.
					for (int i1 = 0, limit = 2 - dematerialisedChar.length(); i1 < limit; i1++)
						dematerialisedChar = new StringBuffer().insert(0,
								PdfViewerPageDisplaySettings.decode("")).append(dematerialisedChar)
								.toString();
					if (mapped instanceof Integer) {
						char unicodeChar = (char) ((Integer) mapped).intValue();
						result.append(unicodeChar);
						if (mapping != null)
							mapping.put(new String(String
									.valueOf(unicodeChar)), new String(
									dematerialisedChar));
					} else {
						int[] mappedArr = (int[]) mapped;
						for (int i1 = 0; i1 < mappedArr.length; i1++) {
							result.append((char) mappedArr[i1]);
							if (mapping != null)
								if (i1 == 0)
									mapping.put(new String(String
											.valueOf((char) mappedArr[i1])),
											new String(dematerialisedChar));
								else
									mapping.put(new String(String
											.valueOf((char) mappedArr[i1])), "");
						}
					}
				} else {
					// The second digit pair is read only after the one-byte lookup misses; a lone
					// digit before '>' is padded with '0' so the code still parses.
					if (textToProcess.charAt(from) == '>') {
						dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
								.append(PdfTextState.decode("")).toString();
						from += 2;
					} else {
						dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
								.append(textToProcess.charAt(from++)).toString();
						if (textToProcess.charAt(from) == '>') {
							dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
									.append('0').toString();
							from++;
						} else {
							dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
									.append(textToProcess.charAt(from++)).toString();
						}
					}
					code = Integer.parseInt(dematerialisedChar, 16);
					mapped = cidMap.get(new Integer(code));
					// When neither lookup finds the code, nothing is appended for it.
					if (mapped != null) {
						for (int i1 = 0, limit = 4 - dematerialisedChar.length(); i1 < limit; i1++)
							dematerialisedChar = new StringBuffer().insert(0,
									PdfViewerPageDisplaySettings.decode("")).append(dematerialisedChar)
									.toString();
						if (mapped instanceof Integer) {
							char unicodeChar = (char) ((Integer) mapped)
									.intValue();
							result.append(unicodeChar);
							if (mapping != null)
								mapping.put(new String(String
										.valueOf(unicodeChar)),
										new String(dematerialisedChar));
						} else {
							int[] mappedArr = (int[]) mapped;
							for (int i1 = 0; i1 < mappedArr.length; i1++) {
								result.append((char) mappedArr[i1]);
								if (mapping != null)
									if (i1 == 0)
										mapping.put(new String(String
												.valueOf((char) mappedArr[i1])),
												new String(dematerialisedChar));
									else
										mapping.put(new String(String
												.valueOf((char) mappedArr[i1])), "");
							}
						}
					}
				}
				// Clears the digit buffer so the next code starts empty.
				dematerialisedChar = "";
			}
		}
		return result.toString();
	}
    
    /**
     * Decodes without any CMap, so each output character's code is the input code itself; mapping
     * gets the same character-to-hex pairs as in decodeCMapText.
     */
    private String decodeHexText(String textToProcess, boolean canMapChar2GID, HashMap mapping) {
		StringBuffer result = new StringBuffer();
		int code = 0;
		String dematerialisedChar = "";
		int from = 0;
		int total = textToProcess.length() - 1;
		// Bracketed hex input is read in groups of up to four digits, each group becoming one
		// character: "<00410042>" gives 'A' then 'B'. A group cut short by '>' is padded before it
		// is parsed.
		if (canMapChar2GID) {
			from = from + 1;
			while (from < total && textToProcess.charAt(from) != '>' ) {
				dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
						.append(textToProcess.charAt(from++)).toString();
				if (textToProcess.charAt(from) != '>') {
					dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
							.append(textToProcess.charAt(from++)).toString();
					if (textToProcess.charAt(from) == '>') {
						dematerialisedChar = new StringBuffer().insert(0,
								dematerialisedChar).append(
								PdfViewerPageDisplaySettings.decode("")).toString();
						from += 2;
					} else {
						dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
								.append(textToProcess.charAt(from++)).toString();
						if (textToProcess.charAt(from) == '>') {
							dematerialisedChar = new StringBuffer().insert(0,
									dematerialisedChar).append('0').toString();
							from++;
						} else {
							dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
									.append(textToProcess.charAt(from)).toString();
							from++;
						}
					}
				} else {
					dematerialisedChar = new StringBuffer().insert(0, dematerialisedChar)
							.append(PdfTextState.decode("")).toString();
					from += 3;
				}

				// Parses the collected digits as the character code; a group of four digits gives
				// a value from 0 to 0xFFFF.
				code = Integer.parseInt(dematerialisedChar, 16);
				result.append((char) code);
				if (mapping != null) {
					mapping.put(new String(String
							.valueOf((char) code)), new String(
							dematerialisedChar));
				}
				dematerialisedChar = "";
			}
		} else {
			// Raw input is read two characters at a time, each pair forming one 16-bit code; for
			// example, 0x30 and 0x42 give 0x3042.
			total = textToProcess.length();
			for (from = 0; from < total; from++) {
				String charDemat = PdfViewerPageDisplaySettings.decode("");
				charDemat = PdfTextState.decode("");
				String strCode = Integer.toHexString(textToProcess
						.charAt(from));
				if (strCode.length() == 1) {
					strCode = new StringBuffer().insert(0,
							PdfViewerPageDisplaySettings.decode("")).append(strCode)
							.toString();
				}
				// With no following character, charDemat keeps the decoded value it was set to
				// above.
				if (from + 1 < total)
					charDemat = Integer.toHexString(textToProcess
							.charAt(from + 1));
				if (charDemat.length() == 1)
					charDemat = new StringBuffer().insert(0,
							PdfTextState.decode("")).append(charDemat)
							.toString();
				dematerialisedChar = new StringBuffer().insert(0,
						strCode).append(charDemat).toString();

				// The cast keeps only the low 16 bits of the parsed value.
				code = (char) Integer.parseInt(dematerialisedChar, 16);
				result.append((char) code);

				for (int i = 0, limit = 4 - dematerialisedChar.length(); i < limit; i++)
					dematerialisedChar = new StringBuffer().insert(0,
							PdfViewerPageDisplaySettings.decode("")).append(dematerialisedChar)
							.toString();
				if (mapping != null)
					mapping.put(new String(String.valueOf((char)code)),
							new String(dematerialisedChar));
				// Together with the loop's own increment, this moves two characters per pass, past
				// both halves of the pair.
				from++;
			}
		}
		return result.toString();
	}

    /**
	 * This method is used  to get the CID text if the font is not embedded.
	 * 
	 */
    protected String getCIDTextForNonEmbFont(String in, boolean isHex,
			HashMap mapping) throws PdfException {
		// Loads the ToUnicode tables first. If charCodeToUnicodeMap ends up empty, it uses
		// decodeCMapText when either CMap table has entries and decodeHexText otherwise; if the
		// map has entries, the raw codes come out of decodeHexText. The isHex flag is passed on as
		// the mode of either decoder.
		String result = null;
		loadToUnicodeMap();
		if (charCodeToUnicodeMap == null || charCodeToUnicodeMap.isEmpty()) {
			if ((cidMap != null && cidMap.size() != 0) ||
					(reverseCidMap != null && reverseCidMap.size() > 0))
				result = decodeCMapText(in, isHex, mapping);
			else
				result = decodeHexText(in, isHex, mapping);

		} else {
			result = decodeHexText(in, isHex, mapping);
		}
		return result;
	}
    
    /**
	 * This method is used  to get the CID text if the font is embedded.
	 * 
	 */
    protected String getCIDTextForEmbFont(String in, boolean isHex,
			HashMap mapping) throws PdfException {
		// Loads the CMap tables before deciding which decoder to use.
		loadCMaps();
		String result = null;
		// Without a CID to GID buffer the tables must hold entries before decodeCMapText is used;
		// with a buffer it is enough that either table exists, even if empty.
		if (cidToGidBuffer == null) {
			if ((cidMap != null && cidMap.size() > 0) ||
					(reverseCidMap != null && reverseCidMap.size() > 0))
				result = decodeCMapText(in, isHex, mapping);
			else {
				result = decodeHexText(in, isHex, mapping);
			}
		} else {
			if (cidMap != null || reverseCidMap != null)
				result = decodeCMapText(in, isHex, mapping);
			else
				result = decodeHexText(in, isHex, mapping);
		}

		return result;
	}


    /**
     * Both constructors set fontType to 4; this one wraps a java.awt.Font and clears
     * isFontProcessorFont, so the font comes from the AWT object.
     */
    public CidViewerFont(Font font, int type) {
        this.font = font;
        isFontProcessorFont = false;
        fontType = 4;
        subtype = type;
    }

    /**
     * Wraps a FontWrapper instead, and sets isFontProcessorFont to true.
     */
    public CidViewerFont(FontWrapper fontProcessorFont, int type)
    {
    	
    	this.fontProcessorFont = fontProcessorFont;
    	isFontProcessorFont = true;
    	fontType = 4;
    	subtype = type;
    }
	
	String getOrdering()
	{
		return ordering;
	}
	
	int getWritingMode()
	{
		return writingMode;
	}
	
	void setWritingMode(int mode)
	{
		this.writingMode = mode;
	}

	/*
	 * Loads the code maps into cidMap and reverseCidMap, either from the
	 * embedded CMap or from the named CMap.
	 */
	private synchronized void loadCMaps() throws PdfException {
		// Runs only while both tables are null. Encoding types 4 and 5 return before any table is
		// made, so each later call checks again.
		if (cidMap == null && reverseCidMap == null) {
			if (encodingType == 4 || encodingType == 5)
				return;
			CMapParser parser = new CMapParser();

			// Both embedded sources go into the same pair of tables, cmapSource first and then
			// cmapBuffer.
			if (useEmbeddedCMap) {
				// first try to load the embedded CMap
				cidMap = new HashMap();
				reverseCidMap = new HashMap();

				if (cmapSource != null) {
					if (cmapSource instanceof String)
						parser.loadCMapResource((String) cmapSource, cidMap, reverseCidMap, true);
					else if (cmapSource instanceof ByteBuffer)
						parser.parseCMapBuffer((ByteBuffer) cmapSource, cidMap, reverseCidMap, true);
				}
				if (cmapBuffer != null) {
					parser.parseCMapBuffer(cmapBuffer, cidMap, reverseCidMap, true);
				}
			} else {
				// Don't load the embedded CMap; use the named CMap instead
				if (cmapName != null && !cmapName.toLowerCase().startsWith(PdfTextState.decode("")))
				{
					cidMap = new HashMap();
					reverseCidMap = new HashMap();
					parser.loadCMapResource(cmapName, cidMap, reverseCidMap, true);
				}
			}

		}
	}

	/*
	 * Loads the character code to Unicode maps, from the ToUnicode stream if
	 * there is one, otherwise from CMaps named by registry and ordering.
	 * All maps are cleared again if none of them could be filled.
	 */
	private synchronized void loadToUnicodeMap() throws PdfException {
		// Runs only while no ToUnicode map exists and cidMap has no entries; synchronized so that
		// concurrent callers do not both build the shared tables.
		if (charCodeToUnicodeMap == null && (cidMap == null || cidMap.size() <= 0)) 
		{
			CMapParser parser = new CMapParser();

			// A ToUnicode stream takes priority and fills charCodeToUnicodeMap directly.
			if (this.ToUnicodeStream != null) {
					if (charCodeToUnicodeMap == null) {
						charCodeToUnicodeMap = new HashMap();
					}
					parser.parseSimpleCMapBuffer(ToUnicodeStream,
											charCodeToUnicodeMap);
			} else if ((encodingType != 4 && encodingType != 5) || !cmapEmbedded) {
				if (useEmbeddedCMap && cmapEmbedded) {
					// first try to load the embedded CMap
					cidMap = new HashMap();
					reverseCidMap = new HashMap();
					if (cmapSource != null) {
						if (cmapSource instanceof String)
							parser.loadCMapResource((String) cmapSource, cidMap, reverseCidMap, true);
						else if (cmapSource instanceof ByteBuffer)
							parser.parseCMapBuffer((ByteBuffer) cmapSource, cidMap, reverseCidMap, true);
					}
					if (cmapBuffer != null) {
						parser.parseCMapBuffer(cmapBuffer, cidMap, reverseCidMap, true);
					}
					if(unicodeMap == null)
					{
						unicodeMap = new HashMap();
					}
					// load the toUnicode map for the character Code to Unicode map
					parser.loadCMapResource(registry + PdfTextState.decode("") + ordering
							+ PdfViewerPageDisplaySettings.decode("") + PdfTextState.decode(""),
							unicodeMap, null, false);
				} else {
					// Don't load the embedded CMap; use the named CMap
					// instead, if the CMap is embedded.
					if (cmapName != null && !cmapName.toLowerCase().startsWith(PdfViewerPageDisplaySettings.decode(""))) {
						if (cmapEmbedded) {
							// An existing but empty cidMap is reused and filled again, not
							// replaced.
							if (cidMap == null) {
								cidMap = new HashMap();
								reverseCidMap = new HashMap();
							}
							parser.loadCMapResource(cmapName, cidMap, reverseCidMap, true);
							if(unicodeMap == null)
							{
								unicodeMap = new HashMap();
							}
							parser.loadCMapResource(registry + PdfTextState.decode("") + ordering
									+ PdfViewerPageDisplaySettings.decode("") + PdfTextState.decode(""),
									unicodeMap, null, false);
						}
					}
				}
			} else {
				if (charCodeToUnicodeMap == null) {
					charCodeToUnicodeMap = new HashMap();
				}
				
				// Builds the resource name from registry and ordering; names starting with the
				// decoded prefix are replaced by a fixed name.
				String cmap = registry + PdfViewerPageDisplaySettings.decode("")
						+ ordering + PdfTextState.decode("") + PdfViewerPageDisplaySettings.decode("");
				if (cmap.toLowerCase().startsWith(
						PdfTextState.decode("")))
					cmap = PdfViewerPageDisplaySettings.decode("");

				parser.loadCMapResource(cmap, charCodeToUnicodeMap, null, false);

			}
			// If no ToUnicode entries were found and any of the CMap or unicode tables is empty,
			// every table is emptied, so decoding falls back to decodeHexText. A map that was left
			// null keeps the entry guard open for a later retry.
			if ((charCodeToUnicodeMap == null || charCodeToUnicodeMap.isEmpty())
					&& (cidMap == null || cidMap.isEmpty() || reverseCidMap == null
							|| reverseCidMap.size() == 0 || unicodeMap == null
							|| unicodeMap.isEmpty())) {
				if (charCodeToUnicodeMap != null)
					charCodeToUnicodeMap.clear();
				if (cidMap != null)
					cidMap.clear();
				if (reverseCidMap != null)
					reverseCidMap.clear();
				if (unicodeMap != null)
					unicodeMap.clear();
			}
		}
	}

	protected void dispose() throws java.io.IOException
	{
		// Empties the tables instead of setting them to null, so loadCMaps, which checks for null,
		// will not rebuild them afterwards.
		if (cidMap != null)
			cidMap.clear();
		if (reverseCidMap != null)
			reverseCidMap.clear();
		if(unicodeMap != null)
		{
			unicodeMap.clear();
		}
		if(charCodeToUnicodeMap != null)
			charCodeToUnicodeMap.clear();

		super.dispose();
	}
	
	public String getCIDToGIDMappedText(String cidStr) throws PdfException {
		// Loads the CMap tables first, although only the buffer is used here; without a buffer the
		// text is returned unchanged.
		loadCMaps();
		if (cidToGidBuffer != null)
			return mapCidToGid(cidStr);
		return cidStr;
	}
	
	// Reads the two-byte glyph id stored for the CID in the CID to GID map.
	private char cidToGidChar(int cid) {
		// The glyph id for a CID sits at byte offsets 2*cid and 2*cid+1. Masking with 0xFF makes
		// each byte 0 to 255; bytes 0x01 and 0x2C give "1" + "2c", which is glyph 300.
		String s1 = Integer.toHexString(cidToGidBuffer.get(2 * cid) & 0xFF);
		String s2 = Integer.toHexString(cidToGidBuffer.get(2 * cid + 1) & 0xFF);
		// A low byte with a one-digit hex form gets the decoded prefix, so its digit stays in the
		// low position.
		if (s2.length() == 1)
			s2 = new StringBuffer().insert(0, PdfTextState.decode("")).append(s2).toString();
		return (char) Integer.parseInt(new StringBuffer().insert(0, s1).append(s2).toString(), 16);
	}

	private String mapCidToGid(String in) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			try {
				// Each char is used as the CID.
				buff.append(cidToGidChar(in.charAt(i)));
			} catch (IndexOutOfBoundsException e) {
				buff.append(in.charAt(i));

			}
		}
		return buff.toString();
	}

	String getRegistry() {
		return registry;
	}

	void setRegistry(String registry) {
		this.registry = registry;
	}
	
	protected String getEncodedTexForEmbFont(String in) {
		// nothing to be done
		return null;
	}
	
	/**
	 * Replaces each character by its entry in map, expanding int[] entries to several characters
	 * and copying unmapped characters as they are. Zero characters are dropped.
	 */
	private String mapText(HashMap map, String in) {
		StringBuffer buff = new StringBuffer();
		char c = 0;
		Object o = null;
		for (int i = 0; i < in.length(); i++) {
			if ((c = in.charAt(i)) != 0) {
				o = map.get(new Integer(c));
				if (o != null) {
					if (o instanceof Integer)
						buff.append((char) ((Integer) o).intValue());
					else {
						int[] arr = (int[]) o;
						for (int j = 0; j < arr.length; j++)
							buff.append((char) arr[j]);
					}

				} else
					buff.append(in.charAt(i));
			}
		}

		return buff.toString();
	}

	protected String getEncodedTextForNonEmbFont(String in)
			throws PdfException {
		// Uses the ToUnicode map when it has entries, otherwise unicodeMap when cidMap has
		// entries, and otherwise returns the input unchanged.
		loadToUnicodeMap();

		if (charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty())
			return mapText(charCodeToUnicodeMap, in);
		else if (cidMap != null && !cidMap.isEmpty()) {
			return mapText(unicodeMap, in);
		}
		return in;
	}

	
	int getFontFlags() {
		return fontFlags;
	}
}
