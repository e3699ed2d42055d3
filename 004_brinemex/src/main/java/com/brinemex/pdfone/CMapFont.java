package com.brinemex.pdfone;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

//////////////////////////////////////////////////////////////////////////////
// CMapFont
//////////////////////////////////////////////////////////////////////////////

class CMapFont extends PdfSimpleFont {

	private HashMap charMap;
	private HashMap unicodeCodeMap;
	private HashMap cidMap;
	private boolean multiByte;
	private String registryName = "";
	private String cmapName;

	private ByteBuffer cmapBuffer;

	private boolean useCMap;
	private int writingMode;
	static final int TYPE_SIMPLE = 1;
	static final int TYPE_CID = 2;

	int fontType;

	private ByteBuffer cidToGidMap;
	private String baseFontName = "";
	private int mappingMode = 0;
	private Object cmapSource;


	public CMapFont(Font font, int fontType) {
		this.font = font;
		this.isFontProcessorFont = false;
		this.fontCategory = 4;
		this.fontType = fontType;
	}


	public CMapFont(FontProcessorFont fontProcessorFont, int fontType) {
		this.fontProcessorFont = fontProcessorFont;
		this.isFontProcessorFont = true;
		this.fontCategory = 4;
		this.fontType = fontType;
	}


	private synchronized void loadCMap() throws PdfException {
		if(charMap != null || unicodeCodeMap != null) {
			return;
		} else if(fontSubtype == 4 || fontSubtype == 5){
			//nothing to do.
		} else {
			CMapParser fontConfiguration = new CMapParser();
			if(multiByte) {
				charMap = new HashMap();
				unicodeCodeMap = new HashMap();
				if(cmapSource != null) {
					if(cmapSource instanceof String) {
						fontConfiguration.loadCMapResource((String)cmapSource, charMap, unicodeCodeMap, true);
					} else if(cmapSource instanceof ByteBuffer){
						fontConfiguration.parseCMapBuffer((ByteBuffer)cmapSource, charMap, unicodeCodeMap, true);
					}
				}
				if(cmapBuffer != null) {
					fontConfiguration.parseCMapBuffer(cmapBuffer, charMap, unicodeCodeMap, true);
				}
			} else {
				if(cmapName != null && !cmapName.toLowerCase().startsWith(PdfPageTextCache.decode(""))) {
					charMap = new HashMap();
					unicodeCodeMap = new HashMap();
					fontConfiguration.loadCMapResource(cmapName, charMap, unicodeCodeMap, true);
				}
			}
		}
	}


	void setBaseFontName(String baseFontName) {
		this.baseFontName = baseFontName;
	}

	String getBaseFontName() {
		return baseFontName;
	}

	void setMappingMode(int mappingMode) {
		this.mappingMode = mappingMode;
	}

	int getMappingMode() {
		return mappingMode;
	}


	void setCmapName(String cmapName) {
		this.cmapName = cmapName;
	}


	void setCmapBuffer(ByteBuffer cmapBuffer) {
		this.cmapBuffer = cmapBuffer;
	}


	void setCmapSource(Object cmapSource) {
		this.cmapSource = cmapSource;
	}


	void setUseCMap(boolean useCMap) {
		this.useCMap = useCMap;
	}

	boolean isUseCMap() {
		return useCMap;
	}

	void setWritingMode(int writingMode) {
		this.writingMode = writingMode;
	}

	int getWritingMode() {
		return writingMode;
	}

	void setMultiByte(boolean multiByte) {
		this.multiByte = multiByte;
	}

	String getRegistryName(){
		return registryName;
	}

	void setRegistryName(String registryName){
		this.registryName = registryName;
	}

	protected void dispose() throws IOException {
		if(charMap != null) {
			charMap.clear();
		}
		if(unicodeCodeMap != null) {
			unicodeCodeMap.clear();
		}
		if(cidMap != null) {
			cidMap.clear();
		}
		if(charCodeToUnicodeMap != null) {
			charCodeToUnicodeMap.clear();
		}

		super.dispose();
	}


	protected String getEncodedTextForNonEmbFont(String encodedText) throws PdfException {
		String translatedText = null;
		loadToUnicodeMap();
		if(charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) {
			translatedText = mapCharacters(charCodeToUnicodeMap, encodedText);
		} else if(charMap != null && !charMap.isEmpty()) {
			translatedText = mapCharacters(cidMap, encodedText);
		} else {
			//nothing to do.
			translatedText = encodedText;
		}
		return translatedText;
	}


	private String mapCharacters(HashMap map, String name) {
		char mappedChar;
		StringBuffer translatedTextSB = new StringBuffer();
		Object mapValue = null;
		for(int i = 0; i < name.length(); i++){
			mappedChar = (char)name.charAt(i);
			if(mappedChar != 0) {
				if((mapValue = map.get(new Integer(mappedChar))) != null){
					if(mapValue instanceof Integer){
						translatedTextSB.append((char)(((Integer)mapValue).intValue()));
					} else {
						int[] value = (int[])mapValue;
						for (int j = 0; j < value.length; j++) {
							translatedTextSB.append((char)value[j]);
						}
					}
				} else {
					translatedTextSB.append(name.charAt(i));
				}
			}
		}
		return translatedTextSB.toString();
	}


	private synchronized void loadToUnicodeMap() throws PdfException {
		if(charCodeToUnicodeMap != null || charMap != null) {
			return;
		} else {
			CMapParser fontConfiguration = new CMapParser();
			if(ToUnicodeStream != null) {
				if(charCodeToUnicodeMap == null) {
					charCodeToUnicodeMap = new HashMap();
				}
				fontConfiguration.parseSimpleCMapBuffer(ToUnicodeStream, charCodeToUnicodeMap);
			} else if(fontSubtype == 4 || fontSubtype == 5) {
				if(useCMap) {
					if(charCodeToUnicodeMap == null) {
						charCodeToUnicodeMap = new HashMap();
					}
					String cmapFileName = new StringBuffer().
					     insert(0, registryName).
					     append(PdfPrinter.decode("")).
					     append(baseFontName).
					     append(PdfPageTextCache.decode("")).
					     append(PdfPrinter.decode("")).
					     toString();
					if(cmapFileName.toLowerCase().startsWith(PdfPageTextCache.decode(""))) {
						cmapFileName = PdfPrinter.decode("");
					}
					fontConfiguration.loadCMapResource(cmapFileName, charCodeToUnicodeMap, null, false);
				}
			} else {
				if(multiByte && useCMap) {
					charMap = new HashMap();
					unicodeCodeMap = new HashMap();
					if(cmapSource != null) {
						if(cmapSource instanceof String) {
							fontConfiguration.loadCMapResource((String)cmapSource, charMap, unicodeCodeMap, true);
						} else if(cmapSource instanceof ByteBuffer){
							fontConfiguration.parseCMapBuffer((ByteBuffer)cmapSource, charMap, unicodeCodeMap, true);
						}
					}
					if(cmapBuffer != null) {
						fontConfiguration.parseCMapBuffer(cmapBuffer, charMap, unicodeCodeMap, true);
					}
					if(cidMap == null) {
						cidMap = new HashMap();
					}
					fontConfiguration.parseNamedCMap(new StringBuffer(256).
					     insert(0, registryName).
					     append(PdfPageTextCache.decode("")).
					     append(baseFontName).
					     append(PdfPrinter.decode("")).
					     append(PdfPageTextCache.decode(""))
					     .toString(), cidMap, null, false);
				} else {
					if(cmapName != null && !cmapName.toLowerCase().startsWith(PdfPrinter.decode("")) && useCMap) {
						if(charMap == null) {
							charMap = new HashMap();
							unicodeCodeMap = new HashMap();
						}
						fontConfiguration.loadCMapResource(cmapName, charMap, unicodeCodeMap, true);
						if(cidMap == null) {
							cidMap = new HashMap();
						}
						fontConfiguration.parseNamedCMap(new StringBuffer(256).
						     insert(0, registryName).
						     append(PdfPageTextCache.decode("")).
						     append(baseFontName).
						     append(PdfPrinter.decode("")).
						     append(PdfPageTextCache.decode(""))
						     .toString(), cidMap, null, false);
					}
				}
			}
			// the maps are kept only if a complete mapping was loaded
			if((charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) ||
			     ((charMap != null && !charMap.isEmpty()) && (unicodeCodeMap != null && unicodeCodeMap.size() != 0) && (cidMap != null && !cidMap.isEmpty()))) {

			} else {
				if(charCodeToUnicodeMap != null) {
					charCodeToUnicodeMap.clear();
				}
				if(charMap != null) {
					charMap.clear();
				}
				if(unicodeCodeMap != null) {
					unicodeCodeMap.clear();
				}
				if(cidMap != null) {
					cidMap.clear();
				}
			}
		}
	}

	protected String getCIDTextForEmbFont(String rawText, boolean supportStringWidthMeasurement, HashMap encodedTextsMap) throws PdfException {
		String translatedText = null;
		loadCMap();
		if(fontType == TYPE_CID && cidToGidMap != null) {
			if(charMap != null || unicodeCodeMap != null) {
				translatedText = decodeCidMapped(rawText, supportStringWidthMeasurement, encodedTextsMap);
			} else {
				translatedText = decodeCidPlain(rawText, supportStringWidthMeasurement, encodedTextsMap);
			}
		} else {
			if((charMap == null || charMap.size() <= 0) &&
			     (unicodeCodeMap == null || unicodeCodeMap.size() <= 0)) {
				translatedText = decodeCidPlain(rawText, supportStringWidthMeasurement, encodedTextsMap);
			} else {
				translatedText = decodeCidMapped(rawText, supportStringWidthMeasurement, encodedTextsMap);
			}
		}

		return translatedText;
	}


	protected String getCIDTextForNonEmbFont(String rawText, boolean supportStringWidthMeasurement, HashMap encodedTextsMap) throws PdfException {
		loadToUnicodeMap();
		if(charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) {
			return decodeCidPlain(rawText, supportStringWidthMeasurement, encodedTextsMap);
		}
		if((charMap != null && charMap.size() != 0) || (unicodeCodeMap != null && unicodeCodeMap.size() > 0)) {
			return decodeCidMapped(rawText, supportStringWidthMeasurement, encodedTextsMap);
		}
		return decodeCidPlain(rawText, supportStringWidthMeasurement, encodedTextsMap);
	}


	protected String[] getEncodedTexForEmbFont(String rawText) {
		return null;
	}


	private String decodeCidPlain(String rawText, boolean supportStringWidthMeasurement, HashMap encodedTextsMap) {
		String indexString = "";
		int cidIntValue = 0;
		int length = rawText.length() - 1;
		StringBuffer translatedText = new StringBuffer();
		String key;
		int i;
		if(supportStringWidthMeasurement) {
			i = 0;
			i++;
			// hex codes of up to four digits are read until the closing '>'
			while(i < length && rawText.charAt(i) != '>') {
				//first hex digit
				indexString = new StringBuffer().
				     insert(0, indexString).
				     append(rawText.charAt(i++)).
				     toString();
				if(rawText.charAt(i) != '>') {
					//second hex digit
					indexString = new StringBuffer().
					     insert(0, indexString).
					     append(rawText.charAt(i++)).
					     toString();
					if(rawText.charAt(i) == '>') {
						indexString = new StringBuffer().
						     insert(0, indexString).
						     append(PdfPageTextCache.decode("")).
						     toString();
						i += 2;
					} else if(rawText.charAt(i) != '>') {
						//third hex digit
						indexString = new StringBuffer().
						     insert(0, indexString).
						     append(rawText.charAt(i++)).
						     toString();
						if(rawText.charAt(i) == '>') {
							//missing fourth digit
							indexString = new StringBuffer().
							     insert(0, indexString).
							     append('0').
							     toString();
							i++;
						} else if(rawText.charAt(i) != '>') {
							//fourth hex digit
							indexString = new StringBuffer().
							     insert(0, indexString).
							     append(rawText.charAt(i++)).
							     toString();
						}
					}
				} else if(rawText.charAt(i) == '>') {
					indexString = new StringBuffer().
					     insert(0, indexString).
					     append(PdfPrinter.decode("")).
					     toString();
					i += 3;
				}
				cidIntValue = Integer.parseInt((new StringBuffer().
				     insert(0, indexString).
				     toString()), 16);
				translatedText.append((char)cidIntValue);
				if(encodedTextsMap != null) {
					encodedTextsMap.put(new String(String.valueOf((char)cidIntValue)), new String(indexString));
				}
				indexString = "";
			}
		} else {
			length = rawText.length();
			for(int i1 = 0; i1 < length; i1++) {
				String firstByte = PdfPageTextCache.decode("");
				String secondByte = PdfPrinter.decode("");
				firstByte = Integer.toHexString(rawText.charAt(i1));
				if(i1 + 1 < length) {
					secondByte = Integer.toHexString(rawText.charAt(i1 + 1));
				}
				if(secondByte.length() == 1) {
					secondByte = new StringBuffer().
					     insert(0, PdfPageTextCache.decode("")).
					     append(secondByte).
					     toString();
				}
				firstByte = new StringBuffer().
				     insert(0, firstByte).
				     append(secondByte).
				     toString();
				char rawChar = (char)Integer.parseInt(firstByte, 16);
					translatedText.append(rawChar);
					int loop = 4 - firstByte.length();
					for(int n = 0; n < loop; n++) {
						firstByte = new StringBuffer().
						     insert(0, PdfPrinter.decode("")).
						     append(firstByte).
						     toString();
					}
					if(encodedTextsMap != null) {
						key = String.valueOf(rawChar);
						encodedTextsMap.put(new String(key), new String(firstByte));
					}
				i1++;
			}
		}
		return translatedText.toString();
	}


	private String decodeCidMapped(String rawText, boolean supportStringWidthMeasurement, HashMap encodedTextsMap) {
		char mappedChar;
		char rawChar;
		String indexString = "";
		int cidIntValue = 0;
		int length = rawText.length() - 1;
		StringBuffer translatedText = new StringBuffer();
		String key;
		Object value = null;
		int i;
		if(supportStringWidthMeasurement) {
			i = 0;
			i++;
			while(i < length && rawText.charAt(i) != '>') {
				//first hex digit
				indexString = new StringBuffer().
				     insert(0, indexString).
				     append(rawText.charAt(i++)).
				     toString();
				if(rawText.charAt(i) != '>') {
					//second hex digit
					indexString = new StringBuffer().
					     insert(0, indexString).
					     append(rawText.charAt(i++)).
					     toString();
				} else {
					indexString = new StringBuffer().
					     insert(0, indexString).
					     append(PdfPageTextCache.decode("")).
					     toString();
					i += 3;
				}
				cidIntValue = Integer.parseInt((new StringBuffer().
				     insert(0, indexString).
				     toString()), 16);
				// a one-byte code is looked up first, else two more digits are read
				if((value = unicodeCodeMap.get(new Integer(cidIntValue))) != null) {
					int loop = 2 - indexString.length();
					for(int n = 0; n < loop; n++) {
						indexString = new StringBuffer().
						     insert(0, PdfPrinter.decode("")).
						     append(indexString).
						     toString();
					}
					if(value instanceof Integer) {
						mappedChar = (char)((Integer)value).intValue();
						translatedText.append(mappedChar);
						if(encodedTextsMap != null) {
							key = String.valueOf(mappedChar);
							encodedTextsMap.put(new String(key), new String(indexString));
						}
					} else {
						int[] mappedCharintArray = (int[])value;
						for (int k = 0; k < mappedCharintArray.length; k++) {
							mappedChar = (char)mappedCharintArray[k];
							translatedText.append(mappedChar);
							if(encodedTextsMap != null) {
								key = String.valueOf(mappedChar);
								if(k == 0) {
									//the first encoded character will link to the hexIndex and the rest with empty string
									encodedTextsMap.put(new String(key), new String(indexString));
								} else {
									encodedTextsMap.put(new String(key), "");
								}
							}
						}
					}
				} else {
					if(rawText.charAt(i) == '>') {
						indexString = new StringBuffer().
						     insert(0, indexString).
						     append(PdfPageTextCache.decode("")).
						     toString();
						i += 2;
					} else {
						//third hex digit
						indexString = new StringBuffer().
						     insert(0, indexString).
						     append(rawText.charAt(i++)).
						     toString();
						if(rawText.charAt(i) == '>') {
							//missing fourth digit
							indexString = new StringBuffer().
							     insert(0, indexString).
							     append('0').
							     toString();
							i++;
						} else {
							//fourth hex digit
							indexString = new StringBuffer().
							     insert(0, indexString).
							     append(rawText.charAt(i++)).
							     toString();
						}
					}
					cidIntValue = Integer.parseInt((new StringBuffer().
					     insert(0, indexString).
					     toString()), 16);
					if((value = charMap.get(new Integer(cidIntValue))) != null) {
						int loop = 4 - indexString.length();
						for(int n = 0; n < loop; n++) {
							indexString = new StringBuffer().
							     insert(0, PdfPrinter.decode("")).
							     append(indexString).
							     toString();
						}
						if(value instanceof Integer) {
							mappedChar = (char)((Integer)value).intValue();
							translatedText.append(mappedChar);
							if(encodedTextsMap != null) {
								key = String.valueOf(mappedChar);
								encodedTextsMap.put(new String(key), new String(indexString));
							}
						} else {
							int[] mappedCharintArray = (int[])value;
							for (int k = 0; k < mappedCharintArray.length; k++) {
								mappedChar = (char)mappedCharintArray[k];
								translatedText.append(mappedChar);
								if(encodedTextsMap != null) {
									key = String.valueOf(mappedChar);
									if(k == 0) {
										//the first encoded character will link to the hexIndex and the rest with empty string
										encodedTextsMap.put(new String(key), new String(indexString));
									} else {
										encodedTextsMap.put(new String(key), "");
									}
								}
							}
						}
					}
				}
				indexString = "";
			}
		} else {
			length = rawText.length();
			String firstByte;
			String secondByte;
			String hexCode;
			for(int i1 = 0; i1 < length; i1++) {
				PdfPageTextCache.decode("");
				secondByte = PdfPrinter.decode("");
				firstByte = Integer.toHexString(rawText.charAt(i1));
				hexCode = new StringBuffer().
				     insert(0, firstByte).
				     append(secondByte).
				     toString();
				rawChar = (char)Integer.parseInt(hexCode, 16);
				if((value = charMap.get(new Integer(rawChar))) != null) {
					if(value instanceof Integer) {
						mappedChar = (char)((Integer)value).intValue();
						translatedText.append(mappedChar);
						int loop = 4 - hexCode.length();
						for(int n = 0; n < loop; n++) {
							hexCode = new StringBuffer().
							     insert(0, PdfPageTextCache.decode("")).
							     append(hexCode).
							     toString();
						}
						if(encodedTextsMap != null) {
							key = String.valueOf(mappedChar);
							encodedTextsMap.put(new String(key), new String(hexCode));
						}
					} else {
						int[] mappedCharintArray = (int[])value;
						for(int k = 0; k < mappedCharintArray.length; k++) {
							char chars = (char)mappedCharintArray[k];
							translatedText.append(chars);
							if(encodedTextsMap != null) {
								key = String.valueOf(chars);
								if(k == 0) {
									//the first encoded character will link to the hexIndex and the rest with empty string
									encodedTextsMap.put(new String(key), new String(hexCode));
								} else {
									encodedTextsMap.put(new String(key), "");
								}
							}
						}
					}
					// a two-byte code also consumes the next character
					i1++;
				} else {
					rawChar = (char)Integer.parseInt(firstByte, 16);
					if((value = unicodeCodeMap.get(new Integer(rawChar))) != null) {
						if(value instanceof Integer) {
							mappedChar = (char)((Integer)value).intValue();
							translatedText.append(mappedChar);
							int loop = 4 - firstByte.length();
							for(int n = 0; n < loop; n++) {
								firstByte = new StringBuffer().
								     insert(0, PdfPrinter.decode("")).
								     append(firstByte).
								     toString();
							}
							if(encodedTextsMap != null) {
								key = String.valueOf(mappedChar);
								encodedTextsMap.put(new String(key), new String(firstByte));
							}
						} else {
							int[] mappedCharintArray = (int[])value;
							for(int k = 0; k < mappedCharintArray.length; k++) {
								char chars = (char)mappedCharintArray[k];
								translatedText.append(chars);
								if(encodedTextsMap != null) {
									key = String.valueOf(chars);
									if(k == 0) {
										//the first encoded character will link to the hexIndex and the rest with empty string
										encodedTextsMap.put(new String(key), new String(firstByte));
									} else {
										encodedTextsMap.put(new String(key), "");
									}
								}
							}
						}
					} else {
						translatedText.append(rawChar);
						if(encodedTextsMap != null) {
							key = String.valueOf(rawChar);
							encodedTextsMap.put(new String(key), new String(firstByte));
						}
					}
				}
			}
		}
		return translatedText.toString();
	}


	void setCidToGidMap(ByteBuffer cidToGidMap) {
		this.cidToGidMap = cidToGidMap;
	}

	//cidtogid map
	private String mapCidToGid(String name) {
		StringBuffer translatedTextSB = new StringBuffer();
		for(int i =0; i < name.length(); i++){
			char mappedChar = (char)name.charAt(i);
			char gid;
			try {
				gid = readCidChar(mappedChar);
			} catch(IndexOutOfBoundsException iE) {
				// cids outside the map are kept as they are
				gid = mappedChar;
			}
			translatedTextSB.append(gid);
		}
		return translatedTextSB.toString();
	}


	public String getCIDToGIDMappedText(String stringName) throws PdfException {
		loadCMap();
		if(fontType == TYPE_CID && cidToGidMap != null) { //apply cidtogid
			return mapCidToGid(stringName);
		} else {
			return stringName;
		}
	}


	private char readCidChar(int cid){
		int hi = cidToGidMap.get(2 * cid);
		String hex1 = Integer.toHexString(hi & 0xFF);
		int low = cidToGidMap.get(2 * cid + 1);
		String hex2 = Integer.toHexString(low & 0xFF);

		if(hex2.length() == 1) {
			hex2 = new StringBuffer(256).
			     insert(0, PdfPrinter.decode("")).
			     append(hex2).
			     toString();
		}

		String hexString = new StringBuffer(256).
		     insert(0, hex1).
		     append(hex2).
		     toString();
		return (char)Integer.parseInt(hexString, 16);
	}
}
//////////////////////////////////////////////////////////////////////////////
