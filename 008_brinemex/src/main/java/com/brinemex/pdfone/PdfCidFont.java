/*
 * Turns text drawn with a CID font into Unicode characters or glyph IDs, using lookup maps that
 * are loaded lazily on first use. buildUnicodeMaps fills the maps for non-embedded fonts, from a
 * ToUnicode stream, a font-name resource, an embedded CMap or a named CMap; loadEncodingMaps fills
 * only the one-byte and two-byte CMap maps for embedded fonts. The two loaders share twoByteMap
 * and oneByteMap, so whichever runs first decides their contents and the other then skips loading.
 * decodeHexText and decodeMixedText turn hex strings or byte pairs into characters and can record,
 * for each output character, the code it came from. mapCharsToGids maps characters through the
 * CID-to-GID table.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

class PdfCidFont extends FontGlyphEncoder {
	static final int SINGLE_BYTE_LENGTH = 1;
	static final int DOUBLE_BYTE_LENGTH = 2;
	int fontType;
	private boolean unicodeMapEnabled;
	private String baseFontName = "";
	private int flags;
	private HashMap twoByteMap;	// maps two-byte codes to characters
	/**
	 * Filled from a resource whose name is built from baseFontName and fontStyle;
	 * getEncodedTextForNonEmbFont uses it when only the CMap maps were loaded and
	 * charCodeToUnicodeMap holds nothing.
	 */
	private HashMap nameToUnicodeMap;
	/**
	 * Every loader here creates this map together with twoByteMap, so the two are either both null
	 * or both non-null; decodeMixedText relies on that when it looks up both.
	 */
	private HashMap oneByteMap;
	private String cmapName;
	private boolean embeddedCmap;
	/**
	 * A String value is loaded as a named resource and a ByteBuffer as CMap data; values of any
	 * other type are ignored by both loaders.
	 */
	private Object cmapSource;
	private String fontStyle = "";
	/**
	 * Holds two bytes per CID, high byte first, starting at offset 2 * cid; readCidChar reads it
	 * by absolute index.
	 */
	private ByteBuffer cidToGidTable;
	private int writingMode = 0;
	/**
	 * Loaded after cmapSource, into the same two maps.
	 */
	private ByteBuffer cmapBuffer;

	/**
	 * The symbolicIndex value and the fontType are set the same way in both constructors; only the
	 * wrapped font object and the isFontProcessorFont flag differ.
	 */
	public PdfCidFont(FontProcessorFont fontProcessorFont, int fontType) {
		this.fontProcessorFont = fontProcessorFont;
		isFontProcessorFont = true;
		symbolicIndex = 4;
		this.fontType = fontType;
	}

	public PdfCidFont(Font font, int fontType) {
		this.font = font;
		isFontProcessorFont = false;
		symbolicIndex = 4;
		this.fontType = fontType;
	}

	protected String[] getEncodedTexForEmbFont(String text) {
		return null;
	}
	
	/**
	 * Produces one char per code and, when charMap is not null, stores output char -> hex code;
	 * HashMap.put keeps only the last code for an output char that appears twice.
	 */
	private String decodeHexText(String hexStr, boolean isContainMul, HashMap charMap) {
		String hexString = null, resultStartText = "";
		StringBuffer sb = new StringBuffer();
		int hexVal = 0, i=0, len = 0, currentIndex = 0;
		char charAt;
		len = hexStr.length() - 1;
		// Hex form: reading starts after the first character, and each group of up to four hex
		// digits ending at '>' becomes one char.
		if (isContainMul) {
			i++;
			// Example: "<0041>" collects "0", "00", "004" and "0041", leaving i at 5, which ends
			// the loop; 0x41 gives 'A' and charMap gets 'A' -> "0041".
			while (i < len) {
				if (hexStr.charAt(i) == '>' ) {
					break;
				}
				resultStartText += hexStr.charAt(i++);
				charAt = hexStr.charAt(i);
				// How many digits were read before '>' decides how the group is completed and how
				// far i jumps.
				if (charAt == '>') {
					hexString = resultStartText + PdfCCITTDecodeFilter.decodeString("");
					i += 3;
				} else {
					resultStartText += charAt;
					charAt = hexStr.charAt(++i);
					if (charAt == '>') {
						hexString = resultStartText + PdfCell.decodeString("");
						i += 2;
					} else {
						resultStartText += charAt;
						charAt = hexStr.charAt(++i);
						if (charAt == '>') {
							hexString = resultStartText + "0";
							i++;
						} else {
							resultStartText += charAt;
							hexString = resultStartText;
							i++;
						}
					}
				}
				hexVal = Integer.parseInt(hexString, 16);
				sb.append( (char)hexVal );
				// populate the char map with the hexVal and hexstring values
				if (charMap != null)
					charMap.put(new String(String.valueOf((char)hexVal)),new String(hexString));
				
				resultStartText = "";
			}
		} else {
			// Raw form: characters are read in pairs, and the hex text of each pair is joined into
			// one 16-bit code.
			currentIndex = 0;
			len = hexStr.length();
			while (currentIndex < len) {
				resultStartText = PdfCell.decodeString("");
				hexString = PdfCCITTDecodeFilter.decodeString("");
				String digit = Integer.toHexString(hexStr.charAt(currentIndex));
				int nextIndex = currentIndex + 1;
				if (nextIndex < len) {
				  hexString = Integer.toHexString(hexStr.charAt(nextIndex));
				}
				if (hexString.length() == 1) {
				  hexString = resultStartText + hexString;
				}
				// Example: characters 0x30 and 0x41 give digit "30" and hexString "41", so the
				// output char is 0x3041; a second char below 0x10 has a one-digit hex form and
				// gets the decodeString prefix first.
				char ch = (char) Integer.parseInt(digit + hexString, 16);
				sb.append(ch);
				
				// populate the char map with the digit+hexstring and ch values
				int charLen = 4 - (digit + hexString).length();
				String hexStrPlusFour = digit + hexString;
				for (int f = 0; f < charLen; f++) {
				  hexStrPlusFour = PdfCCITTDecodeFilter.decodeString("") + hexStrPlusFour;
				}
				if (charMap != null)
					charMap.put(new String(String.valueOf(ch)),new String(hexStrPlusFour));
				
				currentIndex += 2;
			}
		}
		return sb.toString();
	}

	/**
	 * Tries the ToUnicode or font-name map first, then the CMap maps, and falls back to plain hex
	 * decoding when all of them are empty.
	 */
	protected String getCIDTextForNonEmbFont(String text, boolean isContainMul, HashMap charMap) throws PdfException {
		buildUnicodeMaps();
		if(charCodeToUnicodeMap != null && charCodeToUnicodeMap.isEmpty() == false){
			// decodeHexText does not use charCodeToUnicodeMap, so the characters returned here are
			// still codes; getEncodedTextForNonEmbFont applies that map.
			return decodeHexText(text, isContainMul, charMap);
		} else if ((twoByteMap != null && twoByteMap.size() != 0) 
				|| (oneByteMap != null && oneByteMap.size() > 0)) {
			return decodeMixedText(text, isContainMul, charMap);
		}
		return decodeHexText(text, isContainMul, charMap);
	}

	/**
	 * Loads only the CMap maps and picks a decoder from the table and map state; it never calls
	 * buildUnicodeMaps.
	 */
	protected String getCIDTextForEmbFont(String text, boolean isContainMul, HashMap charMap) throws PdfException {
		loadEncodingMaps();
		// With a CID-to-GID table, maps that exist but are empty still send the text to
		// decodeMixedText.
		if (cidToGidTable != null) { 
			if (twoByteMap == null && oneByteMap == null) {
				return decodeHexText(text, isContainMul, charMap);
			} else {
				return decodeMixedText(text, isContainMul, charMap);
			}
		} else {
			if ((twoByteMap != null && twoByteMap.size() > 0)
					|| (oneByteMap != null && oneByteMap.size() > 0)) {
				return decodeMixedText(text, isContainMul, charMap);
			} else {
				return decodeHexText(text, isContainMul, charMap);
			}
		}
	}

	/**
	 * Applies charCodeToUnicodeMap if it holds entries, otherwise nameToUnicodeMap when the CMap
	 * maps were loaded, otherwise returns the text unchanged.
	 */
	protected String getEncodedTextForNonEmbFont(String text) throws PdfException {
		buildUnicodeMaps();
		if (charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) {
			return mapText(charCodeToUnicodeMap, text);
		}
		if (twoByteMap != null && !twoByteMap.isEmpty()) {
			return mapText(nameToUnicodeMap, text);
		}
		return text;
	}

	/**
	 * Leaves the text unchanged when no CID-to-GID table has been set.
	 */
	public String getCIDToGIDMappedText(String cidStr) throws PdfException {
		loadEncodingMaps();
		if (cidToGidTable != null) {
			return mapCharsToGids(cidStr);
		}
		return cidStr;
	}

	/**
	 * Maps each non-zero character of the text through the given table.
	 *
	 * @param mappingTable
	 * @param text
	 * @return String decodedString
	 */
	private String mapText(HashMap mappingTable, String text) {
		// A zero char is dropped from the output, and a char with no entry in the table is copied
		// unchanged.
		StringBuffer buffer = new StringBuffer();
		char hexValue = 0;
		int temp = 0;
		Object foundCode = null;
		Object encodedObject = null;
		for (int i = 0; i < text.length(); i++) {
			hexValue = text.charAt(i);
			if (hexValue != 0) {
				encodedObject = mappingTable.get(new Integer(hexValue));
				if (encodedObject != null) {
				  // An Integer value gives one char, while an int[] value expands the code into
				  // several chars in array order.
				  if (encodedObject instanceof Integer) {
				    buffer.append((char) ((Integer) encodedObject).intValue());
				  } else {
				    int[] codes = (int[]) encodedObject;
				    for (int j = 0; j < codes.length; j++) {
				      buffer.append((char) codes[j]);
				    }
				  }  
				} else { // no encoding needed here
				  buffer.append(text.charAt(i));
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Reads each char as a CID index into cidToGidTable.
	 */
	private String mapCharsToGids(String text) {
		StringBuffer sb = new StringBuffer();
		char c1;
		for (int i = 0; i < text.length(); i++) {
			c1 = text.charAt(i);
			try {
			  c1 = readCidChar((char) c1);
			} catch (IndexOutOfBoundsException e) {
			  // characters outside the table are kept as they are
			}
			sb.append(c1);
		}
		return sb.toString();
	}

	/**
	 * Example: p = 3 reads bytes 6 and 7; bytes 0x01 and 0x2A give "1" + "2a", which is 0x12A.
	 */
	private char readCidChar(int p) {
		  String hex1 = Integer.toHexString(cidToGidTable.get(2 * p) & 0xff);
		  String hex2 = Integer.toHexString(cidToGidTable.get(2 * p + 1) & 0xff);
		  if (hex2.length() == 1) {
		    hex2 = PdfCCITTDecodeFilter.decodeString("") + hex2;
		  }
		  int w = Integer.parseInt(hex1 + hex2, 16);
		  return (char) w;
	}

	/**
	 * The maps are emptied but left non-null, so the lazy loaders, which test for null, do not
	 * fill them again afterwards.
	 */
	protected void dispose() throws IOException {
		if (twoByteMap != null) {
		  twoByteMap.clear();
		}
		if (oneByteMap != null) {
		  oneByteMap.clear();
		}
		if (nameToUnicodeMap != null) {
	      nameToUnicodeMap.clear();
		}
		if (charCodeToUnicodeMap != null) {
		  charCodeToUnicodeMap.clear();
		}
		super.dispose();
	}
	
	int getWritingMode() {
		return writingMode;
	}

	
	boolean isUnicodeMapEnabled() {
		return unicodeMapEnabled;
	}

	String getFontStyle() {
		return fontStyle;
	}
	
	String getBaseFontName(){
		return baseFontName;
	}
	
	/**
	 * Like decodeHexText, but each code is first tried in oneByteMap and then in twoByteMap, so a
	 * CMap that mixes one-byte and two-byte codes decodes correctly.
	 */
	private String decodeMixedText(String text, boolean isContainMul, HashMap charMap) 
	{
		String hexString, resultStartText = ""; 
		StringBuffer sb = new StringBuffer();
		Object unicodeObj = null;
		int hexVal = 0, i = 0, currentIndex = 0, len = 0;
		Object foundCode = null;
		char charAt;
		len = text.length() - 1;
		// Hex form: two digits are read and tried as a one-byte code; only when that fails are
		// more digits read to form a two-byte code.
		if (isContainMul) {
			i++;
			while (i < len) {
				if (text.charAt(i) == '>') {
					break;
				}
				resultStartText += text.charAt(i++);
				charAt = text.charAt(i);
				if (charAt == '>') {
					hexString = resultStartText + PdfCell.decodeString("");
					i += 3;
				} else {
					resultStartText += charAt;
					i++;
					hexString = resultStartText;
				}
				String fetchedHexString = hexString;
				hexVal = Integer.parseInt(hexString, 16);
				// Example: for "<8140>" the first lookup uses 0x81.
				unicodeObj = oneByteMap.get(new Integer(hexVal));
				if (unicodeObj != null) {
					// The charMap code is widened to two digits here and to four digits for
					// two-byte codes.
					int charLen = 2 - hexString.length();
					for (int f = 0; f < charLen; f++) {
					  hexString = PdfCCITTDecodeFilter.decodeString("") + hexString;
					}
					if (unicodeObj instanceof Integer) {
					  sb.append( (char)((Integer)unicodeObj).intValue());
					  if (charMap != null)
					    charMap.put(new String(String.valueOf((char)((Integer)unicodeObj).intValue())),new String(hexString));
					} else {
						int[] codes = (int[]) unicodeObj;
						for (int j = 0; j < codes.length; j++) {
						  sb.append( (char) codes[j] );
						  if (charMap != null) {
						    if (j == 0)
						      charMap.put(new String(String.valueOf((char)codes[j])),new String(hexString));
						    else // just to be exactly in sync with the number of chars and encoding chars
						      charMap.put(new String(String.valueOf((char)codes[j])),"");
						  }
						}
					}
				} else {
					// Continuing the example, '4' and '0' follow, so hexString becomes "8140", i
					// ends at 5, and 0x8140 is looked up in twoByteMap.
					if (text.charAt(i) == '>') {
						hexString = fetchedHexString + PdfCell.decodeString("");
						i += 2;
					} else {
						resultStartText = fetchedHexString + text.charAt(i);
						charAt = text.charAt(++i);
						if (charAt == '>') {
							hexString = resultStartText + "0";
							i++;
						} else {
							hexString = resultStartText + charAt;
							i++;
						}
					}
					hexVal = Integer.parseInt(hexString, 16);
					unicodeObj = twoByteMap.get(new Integer(hexVal));
					// A code found in neither map adds nothing to the output or to charMap.
					if (unicodeObj != null) {
						int charLen = 4 - hexString.length();
						for (int f = 0; f < charLen; f++) {
							hexString = PdfCCITTDecodeFilter.decodeString("") + hexString;
						}
						if (unicodeObj instanceof Integer) {
						  sb.append( ((char)((Integer)unicodeObj).intValue()));
						  if (charMap != null)
						    charMap.put(new String(String.valueOf((char)((Integer)unicodeObj).intValue())),new String(hexString));

						} else {
							int[] codes = (int[]) unicodeObj;
							for (int j = 0; j < codes.length; j++) {
							  sb.append((char)codes[j]);
							  if (charMap != null) {
							    if (j == 0)
							      charMap.put(new String(String.valueOf((char)codes[j])), new String(hexString));
							    else
							      charMap.put(new String(String.valueOf((char)codes[j])), "");
							  }
							}  
						}
					}
				}
				resultStartText = "";
			}
		} else {
			// Raw form: each character is treated as one byte and tried first together with the
			// next character as a two-byte code.
			int length = text.length();
			while (currentIndex < length) {
				resultStartText = PdfCell.decodeString("");
				hexString = PdfCCITTDecodeFilter.decodeString("");
				String digit = Integer.toHexString(text.charAt(currentIndex));
				int nextIndex = currentIndex + 1;
				hexString = digit + hexString;
				if (nextIndex < length) {
				  // step to the following character
				  Integer.toHexString( text.charAt(++currentIndex));
				  // Example: characters 0x81 and 0x40 combine to 0x8140; the (char) cast on the
				  // next line keeps only the low 16 bits.
				  hexString = Integer.toHexString(text.charAt(currentIndex - 1) << 8 | text.charAt(currentIndex));
				  hexVal = (char)Integer.parseInt(hexString, 16);
				  unicodeObj = twoByteMap.get(new Integer(hexVal));
				  // On a hit both characters are used up: currentIndex was already moved on to the
				  // second character, and the increment at the end of the loop moves past it.
				  if (unicodeObj != null) {
				    if (unicodeObj instanceof Integer) {
				      sb.append( ((char)((Integer)unicodeObj).intValue()));
				      int charLen = 4 - hexString.length();
				      for (int f = 0; f < charLen; f++) {
				        hexString = PdfCell.decodeString("") + hexString;
				      }
				      if (charMap != null)
				        charMap.put(new String(String.valueOf((char)((Integer)unicodeObj).intValue())), new String(hexString));
				    } else {
				      int[] codes = (int[]) unicodeObj;
				        for (int j = 0; j < codes.length; j++) {
				          sb.append( (char)codes[j] );
				          if (charMap != null) {
				            if (j == 0)
				              charMap.put(new String(String.valueOf((char)codes[j])), new String(hexString));
				            else
				              charMap.put(new String(String.valueOf((char)codes[j])), "");
				          }
				        }  
				    }
				  } else {
					  /* 
				       * If no entry is found for the hexString, then the word is looked up in the 
				       * oneByteMap
				    */
					hexVal = (char) Integer.parseInt(digit, 16);
					// On a two-byte miss only the first character is decoded, either through
					// oneByteMap or as its own value; the continue skips the increment, so the
					// second character starts the next pair.
					unicodeObj = oneByteMap.get(new Integer((char) hexVal));
					if (unicodeObj != null) {
					  if (unicodeObj instanceof Integer) {
						// the entry found is directly a character.
					    sb.append(((char)((Integer) unicodeObj).intValue()));
					    int charLen = 4 - digit.length();
					    for (int f = 0; f < charLen; f++) {
					      digit = PdfCCITTDecodeFilter.decodeString("") + digit;
					    }
					    if (charMap != null) {
					      charMap.put(new String(String.valueOf((char)((Integer)unicodeObj).intValue())),new String(digit));
					    }
					  } else {
					    // the entry maps to several characters
					    int[] codes = (int[]) unicodeObj;
						for (int j = 0; j < codes.length; j++) {
						  sb.append( (char)codes[j] );
						  if (charMap != null) {
						    if (j == 0)
						      charMap.put(new String(String.valueOf((char)codes[j])), new String(digit));
						    else
						      charMap.put(new String(String.valueOf((char)codes[j])), "");							  
						  }
						}  
					  }
					} else {
					  sb.append((char) Integer.parseInt(digit, 16));
					  if (charMap != null) {
					    charMap.put(new String(String.valueOf((char) Integer.parseInt(digit, 16))), new String(digit));
					  }
					}
					// the following character is handled in the next pass
					continue;
				  }
				} else {
					// A lone last character is looked up in twoByteMap under its digits plus the
					// decodeString suffix, then in oneByteMap under its own value, and is copied
					// unchanged if both lookups fail.
					hexVal = (char) Integer.parseInt(hexString, 16);
					unicodeObj = twoByteMap.get(new Integer(hexVal));
					if (unicodeObj != null) {
						if (unicodeObj instanceof Integer) {
							sb.append(	( (char)((Integer)unicodeObj).intValue()));
							int charLen = 4 - hexString.length();
							for (int f = 0; f < charLen; f++) {
								hexString = PdfCell.decodeString("") + hexString;
							}
							if (charMap != null)
								charMap.put(new String(String.valueOf((char)((Integer)unicodeObj).intValue())),new String(hexString));
						} else {
							int[] codes = (int[]) unicodeObj;
							for (int j = 0; j < codes.length; j++) {
								sb.append( (char)codes[j] );
								if (charMap != null) {
								  if (j == 0)
								    charMap.put(new String(String.valueOf((char)codes[j])),new String(hexString));
								  else
								    charMap.put(new String(String.valueOf((char)codes[j])),"");
								}
							}
						}
					} else {
						hexVal = (char) Integer.parseInt(digit, 16);
						unicodeObj = oneByteMap.get(new Integer(hexVal));
						if (unicodeObj != null) {
						  if (unicodeObj instanceof Integer) {
						    sb.append( ((char)((Integer)unicodeObj).intValue()));
						    int charLen = 4 - digit.length();
						    for (int f = 0; f < charLen; f++) {
						      digit = PdfCCITTDecodeFilter.decodeString("") + digit;
						    }
						    if (charMap != null)
						      charMap.put(new String(String.valueOf((char)((Integer)unicodeObj).intValue())),new String(digit));
						  } else {
						    int[] codes = (int[]) unicodeObj;
							for (int j = 0; j < codes.length; j++) {
							  sb.append( (char)codes[j] );
							  if (charMap != null) {
							    if (j == 0)
							      charMap.put(new String(String.valueOf((char)codes[j])),new String(digit));
							    else
							      charMap.put(new String(String.valueOf((char)codes[j])),"");
							  }
							}  
						  }
						}else {	
						  sb.append((char) Integer.parseInt(digit, 16));
						  if (charMap != null) {
						    charMap.put(new String(String.valueOf((char) Integer.parseInt(digit, 16))),new String(digit));
						  }
						}
					}
				}
				
				currentIndex++;
			}
		}
		return sb.toString();
	}
	
	void setFontStyle(String fontstyle) {
		fontStyle = fontstyle;
	}
	
	void setCmapSource(Object cmapSource) {
		this.cmapSource = cmapSource;
	}
	
	void setCmapName(String cmapName) {
		this.cmapName = cmapName;
	}
	
	void setEmbeddedCmap(boolean embeddedCmap) {
		this.embeddedCmap = embeddedCmap;
	}
	
	void setFlags(int flags) {
		this.flags = flags;
	}
	
	int getFlags() {
		return flags;
	}
	
	void setUnicodeMapEnabled(boolean unicodeMapEnabled) {
		this.unicodeMapEnabled = unicodeMapEnabled;
	}
	
	void setBaseFontName(String baseFontName) {
		this.baseFontName = baseFontName;
	}
	
	void setCidToGidTable(ByteBuffer cidToGidTable) {
		this.cidToGidTable = cidToGidTable;
	}
	
	void setWritingMode(int mode) {
		writingMode = mode;
	}
	
	void setCmapBuffer(ByteBuffer cmapBuffer) {
		this.cmapBuffer = cmapBuffer;
	}
	
	/**
	 * Runs only while both charCodeToUnicodeMap and twoByteMap are null; it is synchronized so
	 * that two threads cannot fill the same maps at once.
	 */
	private synchronized void buildUnicodeMaps() throws PdfException {
		if (charCodeToUnicodeMap == null && twoByteMap == null) {
			CidMapLoader loader = new CidMapLoader();
			// The sources are tried in a fixed order, and only the first one that applies is used.
			if (ToUnicodeStream != null) {
				if (charCodeToUnicodeMap == null)
					charCodeToUnicodeMap = new HashMap();
				loader.loadFromBuffer(ToUnicodeStream, charCodeToUnicodeMap);
			} else if((encodingType == 4 || encodingType == 5) && unicodeMapEnabled) {
				if(charCodeToUnicodeMap == null) 
					charCodeToUnicodeMap = new HashMap();
				String mapResourceName = baseFontName + PdfCell.decodeString("") + fontStyle + PdfCCITTDecodeFilter.decodeString("")
						+ PdfCell.decodeString("");
				if(mapResourceName.toLowerCase().startsWith(PdfCCITTDecodeFilter.decodeString(""))){
					mapResourceName = PdfCell.decodeString("");
				}
				loader.loadFromResource(mapResourceName, charCodeToUnicodeMap, null, false);
			}else if (embeddedCmap && unicodeMapEnabled) {
				twoByteMap = new HashMap();
				oneByteMap = new HashMap();
				// cmapSource and cmapBuffer are both loaded when present, cmapSource first.
				if (cmapSource != null) {
					if (cmapSource instanceof String) {
						loader.loadFromResource((String) cmapSource, twoByteMap, oneByteMap, true);
					} else if (cmapSource instanceof ByteBuffer) {
						loader.loadFromBuffer((ByteBuffer) cmapSource, twoByteMap, oneByteMap, true);
					}
				}
				if (cmapBuffer != null) {
					loader.loadFromBuffer(cmapBuffer, twoByteMap, oneByteMap, true);
				}
				if (nameToUnicodeMap == null)
					nameToUnicodeMap = new HashMap();
				String nameResName = baseFontName + PdfCCITTDecodeFilter.decodeString("") + fontStyle + PdfCell.decodeString("")
						+ PdfCCITTDecodeFilter.decodeString("");
				loader.loadFromResource(nameResName, nameToUnicodeMap, null, false);
			} else if (cmapName != null && !cmapName.toLowerCase().startsWith(PdfCell.decodeString("")) && unicodeMapEnabled) {
				if (twoByteMap == null) {
				  twoByteMap = new HashMap();
				  oneByteMap = new HashMap();
			    }
				loader.loadFromResource(cmapName, twoByteMap, oneByteMap, true);
				if (nameToUnicodeMap == null)
					nameToUnicodeMap = new HashMap();
				String nameResName = baseFontName + PdfCCITTDecodeFilter.decodeString("") + fontStyle + PdfCell.decodeString("")
						+ PdfCCITTDecodeFilter.decodeString("");
				loader.loadFromResource(nameResName, nameToUnicodeMap, null, false);
			}
			// Results are kept only if charCodeToUnicodeMap has entries, or if all three CMap and
			// name maps have entries; otherwise every map is emptied. Emptied maps stay non-null,
			// so later calls do not retry, while a call where no source applied leaves both maps
			// null and the load is tried again.
			if (!(charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) &&
					!(twoByteMap != null && !twoByteMap.isEmpty() &&
							oneByteMap != null && oneByteMap.size() != 0 &&
							nameToUnicodeMap != null && !nameToUnicodeMap.isEmpty())) {
				if (charCodeToUnicodeMap != null)
					charCodeToUnicodeMap.clear();
				if (twoByteMap != null)
					twoByteMap.clear();
				if (oneByteMap != null)
					oneByteMap.clear();
				if (nameToUnicodeMap != null)
					nameToUnicodeMap.clear();
			}
		}
	}
	
	/**
	 * Skipped once either map exists, and always skipped for encodingType 4 or 5; those cases are
	 * left to buildUnicodeMaps.
	 */
	private synchronized void loadEncodingMaps() throws PdfException{
		if(twoByteMap == null && oneByteMap == null && encodingType != 4 && encodingType != 5){
			CidMapLoader loader = new CidMapLoader();
			// An embedded CMap always creates both maps, even when cmapSource and cmapBuffer are
			// both null, so the empty maps stop later calls from loading again.
			if(embeddedCmap){ //If CMap source is provided
				twoByteMap = new HashMap();
				oneByteMap = new HashMap();
				if(cmapSource != null){
					if(cmapSource instanceof String){
						loader.loadFromResource((String)cmapSource, twoByteMap, oneByteMap, true);
					}else if(cmapSource instanceof ByteBuffer){
						loader.loadFromBuffer((ByteBuffer)cmapSource, twoByteMap, oneByteMap, true);
					}
				}
				if(cmapBuffer != null){
					loader.loadFromBuffer(cmapBuffer, twoByteMap, oneByteMap, true);
					return;
				}
			}else{ //Otherwise load the named CMap
				// If no usable cmapName is set, both maps stay null and getCIDTextForEmbFont falls
				// back to decodeHexText.
				if(cmapName != null && !cmapName.toLowerCase().startsWith(PdfCell.decodeString(""))){
					twoByteMap = new HashMap();
					oneByteMap = new HashMap();
					loader.loadFromResource(cmapName, twoByteMap, oneByteMap, true);
				}
			}
		}
	}
}
