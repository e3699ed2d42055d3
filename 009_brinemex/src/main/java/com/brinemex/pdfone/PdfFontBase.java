package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

abstract class PdfFontBase extends RenderCommand {

	// Font properties
	boolean useGlyphDifferences;
	boolean hasCustomEncoding;
	boolean hasEncodingDiffs;
	HashMap fontDescriptors; 
	HashMap glyphDifferences; // keyed by character code
	float[] glyphWidths;
	boolean isBold; 
	boolean isItalic;
	boolean embedded; 
	boolean hasFontFile; 
	boolean symbolic; 
	boolean hasToUnicode;
	boolean hasWidths;
	int firstCharCode;
	int glyphCount;
	Integer cachedCharCode;
	int encodingType;

	Double missingWidth;
	int capHeight;
	int flags;
	int leading;
	int stemV;

	// ToUnicode stream data
	protected ByteBuffer ToUnicodeStream;

	// Font names
	String fontName;
	String baseEncoding;

	// Graphic properties
	protected String javaFontFamilyName = "";
	protected Font font = null;

	protected String fontResourceName;
	double fontSize;
	float[] fontMatrix;
	float lineHeight;
	float charSpacing;

	// Properties for the FontProcessor
	protected boolean isFontProcessorFont;
	protected FontProcessorFont fontProcessorFont = null;

	protected HashMap charCodeToUnicodeMap;

	static final int ENCODING_NONE     =   0;
	static final int ENCODING_BUILTIN  =   1;
	static final int ENCODING_WIN_ANSI  =  2; 
	static final int ENCODING_MAC_ROMAN =  2; 
	static final int ENCODING_PDF_DOC   =  2; 
	static final int ENCODING_STANDARD  =  3;
	static final int ENCODING_ZAPF      =  4;
	static final int ENCODING_CUSTOM_A  =  4;
	static final int ENCODING_SYMBOL_A  =  5; 
	static final int ENCODING_CUSTOM_B  =  4; 
	static final int ENCODING_SYMBOL_B  =  5; 

	static final int ENCODING_SYMBOLIC  =  1; 

	static final int ENCODING_TYPE_SIX =  6;
	static final int ENCODING_TYPE_SEVEN =  7;

	static final int SPACE_CODE = 32;
	static final String EMPTY_TEXT = "";
	static final String EMPTY_STRING = "";

	static final int ENCODING_TYPE_THREE = 3;

	static final String[] glyphNames = {
		EMPTY_STRING, PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), EMPTY_STRING, EMPTY_STRING, FdfParser.decodeString(""), EMPTY_STRING,
		EMPTY_STRING, PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""), EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING,
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""), EMPTY_STRING,
		EMPTY_STRING, EMPTY_STRING, PdfPatternGraphicsState.decodeString(""), EMPTY_STRING, EMPTY_STRING, FdfParser.decodeString(""),
		EMPTY_STRING, EMPTY_STRING, PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""), EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING,
		PdfPatternGraphicsState.decodeString(""), EMPTY_STRING, FdfParser.decodeString(""), EMPTY_STRING,
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""), EMPTY_STRING, EMPTY_STRING,
		EMPTY_STRING, PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), EMPTY_STRING, FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""), EMPTY_STRING,
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), EMPTY_STRING, FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""), EMPTY_STRING,
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), EMPTY_STRING,
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), EMPTY_STRING,
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		EMPTY_STRING, FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""), EMPTY_STRING, EMPTY_STRING, EMPTY_STRING,
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), EMPTY_STRING, PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), EMPTY_STRING, PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), EMPTY_STRING,
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""), EMPTY_STRING,
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), EMPTY_STRING, EMPTY_STRING, PdfPatternGraphicsState.decodeString(""),
		EMPTY_STRING, FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""),
		FdfParser.decodeString(""), PdfPatternGraphicsState.decodeString(""), FdfParser.decodeString(""),
		PdfPatternGraphicsState.decodeString("")
	};

	static final int[] standardEncodingCodes = {
	};

	static final int[] pdfDocEncodingCodes = {
	};

	static final int[] symbolEncodingCodes = { 
	};

	/* Set until the glyph list has been loaded */
	static volatile boolean glyphListNotLoaded = true;

	static HashMap glyphList; 

	static final int[] emptyCodes = {
	};

	static Class contextClass;

	PdfFontBase() {
	}	

	abstract String [] getEncodedTexForEmbFont(String aString);

	protected String [] getEncodedTextForEmbSymbolicFont(String aString) {
		String [] encodedTextForSymbolicFont = new String[aString.length()];
		String tempStr;
		char lTmpCode;
		int counter = 0;

		while(counter < aString.length()) {
			lTmpCode = aString.charAt(counter);
			// The glyph name from the differences is kept as it is
			if((tempStr = getGlyphNameFromDifferences(lTmpCode)) != null) {
				tempStr = new String(tempStr);
			}
			else {
				tempStr = new String(String.valueOf(lTmpCode));
			}

			encodedTextForSymbolicFont[counter] = new String(tempStr);
			++counter;
		}

		return encodedTextForSymbolicFont;
	}

	public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
	}

	protected void dispose() throws IOException {
		/* Dispose the font if it is font processor font only */
		if(isFontProcessorFont && (fontProcessorFont != null))
			fontProcessorFont.dispose();
	}

	protected String getAdoebGlypeMappedText(String aString) {
		Object tempObjVal = glyphList.get(aString);

		if(tempObjVal != null) {
			if(tempObjVal instanceof Integer)
				return String.valueOf((char)((Integer)tempObjVal).intValue()); 
			else {
				int [] tempObjIntVal = (int [])tempObjVal;
				int counter = 0;
				StringBuffer tempBuff = new StringBuffer();

				while(counter < tempObjIntVal.length) {
					tempBuff.append((char)tempObjIntVal[counter]);
					++counter;                        
				}

				tempObjVal = tempBuff.toString();
				return (String)tempObjVal;
			}
		}
		tempObjVal = null;
		return null;
	}

	/**
	 * This loads the glyph list file for adobe names if its not been loaded 
	 *
	 */
	static synchronized void loadGlyphList() throws PdfException {
		if(glyphListNotLoaded && glyphList == null) {
			BufferedReader glyphFileRead = null;
			try {
				int counter = 0;
				String tempStr = null;
				String glyphFileName = FdfParser.decodeString("");
				String glyphResourcePath = PdfPatternGraphicsState.decodeString("");

				glyphFileRead = new BufferedReader(new InputStreamReader((contextClass == null ? (contextClass = classForName("")) : contextClass).getClassLoader().getResourceAsStream(glyphResourcePath)));

				if(glyphFileRead == null)
					throw new IOException(FdfParser.decodeString("") + glyphFileName + PdfPatternGraphicsState.decodeString(""));

				glyphList = new HashMap();

				tempStr = glyphFileRead.readLine();

				while(tempStr != null) {
					if(!tempStr.startsWith(FdfParser.decodeString("")) && tempStr.indexOf(';') != -1) {
						StringTokenizer tokenizer = new StringTokenizer(tempStr, PdfPatternGraphicsState.decodeString(""));
						String mapName = tokenizer.nextToken().trim();
						String mapValue = tokenizer.nextToken().trim();

						if(mapValue.indexOf(' ') != -1) { // Several hex code points separated by spaces
							int [] tempIntVal;
							tokenizer = new StringTokenizer(mapValue);
							tempIntVal = new int[tokenizer.countTokens()];
							counter = 0;

							while(counter < tempIntVal.length) {
								tempStr = tokenizer.nextToken();
								tempIntVal[counter++] = Integer.parseInt(tempStr, 16);
							}

							glyphList.put(mapName, tempIntVal);
						}
						else {
							mapValue = mapValue.trim();
							glyphList.put(mapName, new Integer(Integer.parseInt(mapValue, 16)));
						}
					}

					tempStr = glyphFileRead.readLine();
				}

				glyphListNotLoaded = false;
			}
			catch(Exception e) {
				glyphList = null; /* Set it to null as it not properly loaded, so that it loads again later */
				throw new PdfException(FdfParser.decodeString("")); 
			}
			finally {
				/* Have to close it no matter what */
				try{if(glyphFileRead != null) glyphFileRead.close();}catch(IOException ioe){}
			}
		}

	}
	
	protected String getEncodedTextForNonEmbFont(String lTempStr) throws PdfException {

		StringBuffer encodedTextForSymbolicFont = new StringBuffer();
		String tempStr = "";
		char lTmpCode;
		int counter = 0;
		int tmpCounter = 0;
		int indexForDifferences = -1;
		Object tempObjVal = null;

		int charCode = 0;

		boolean useDiffArray = (embedded) && (useGlyphDifferences) && (charCodeToUnicodeMap == null) ; 

		while(counter < lTempStr.length()) {

			indexForDifferences = -1;
			lTmpCode = lTempStr.charAt(counter);
			int unicodeCode = decToOctal(lTmpCode);
			if((tempStr = getGlyphNameFromDifferences(lTmpCode)) != null && (!embedded || useDiffArray)) {

				tempStr = getAdoebGlypeMappedText(tempStr.substring(1));
				if(tempStr != null)
					tempStr = new String(tempStr);
				else
					tempStr = String.valueOf(lTempStr.charAt(counter));
			}
			else {
				switch(encodingType) {
				case ENCODING_BUILTIN:
					switch(unicodeCode) {
					case 240:
						tempStr =getAdoebGlypeMappedText(PdfPatternGraphicsState.decodeString(""));
						break;
					case 255:
						tempStr =getAdoebGlypeMappedText(FdfParser.decodeString(""));
						break;
					default:
						for(tmpCounter = 0; tmpCounter < standardEncodingCodes.length; tmpCounter++)
							if(standardEncodingCodes[tmpCounter] == unicodeCode) {
								indexForDifferences = tmpCounter;
								break;
							}

						if(indexForDifferences != -1)
							tempStr =getAdoebGlypeMappedText(glyphNames[indexForDifferences]);
						else if(lTmpCode > 040 && lTmpCode <= 0377) 
							tempStr =getAdoebGlypeMappedText(FdfParser.decodeString(""));
						else
							tempStr = EMPTY_STRING;

						break;
					}

					break;
				case ENCODING_MAC_ROMAN:  
					switch(unicodeCode) {
					case 312:
						tempStr =getAdoebGlypeMappedText(PdfPatternGraphicsState.decodeString(""));
						break;
					default:
						for(tmpCounter = 0; tmpCounter < symbolEncodingCodes.length; tmpCounter++)
							if(symbolEncodingCodes[tmpCounter] == unicodeCode) {
								indexForDifferences = tmpCounter;
								break;
							}

						if(indexForDifferences == -1)
							tempStr = EMPTY_STRING;
						else
							tempStr =getAdoebGlypeMappedText(glyphNames[indexForDifferences]);

					}
					break;
				case ENCODING_TYPE_SIX:
				case ENCODING_TYPE_SEVEN:
					if(!embedded) {
						for(tmpCounter = 0; tmpCounter < pdfDocEncodingCodes.length; tmpCounter++)
							if(pdfDocEncodingCodes[tmpCounter] == unicodeCode) {
								indexForDifferences = tmpCounter;
								break;
							}

						if(indexForDifferences == -1) 
							tempStr = EMPTY_STRING;
						else
							tempStr =getAdoebGlypeMappedText(glyphNames[indexForDifferences]);
					}
					else
						if(charCodeToUnicodeMap != null){

							charCode = 0;
							
							StringBuffer strbuf = new StringBuffer();
							charCode = lTempStr.charAt(counter);
							// An unmapped character code 0 produces no text
							if ( (tempObjVal = charCodeToUnicodeMap.get(new Integer(charCode))) != null ) {
								if ( tempObjVal instanceof Integer ) {
									strbuf.append((char)((Integer)tempObjVal).intValue());
								} else {
									int[] tempObjIntVal = (int[])tempObjVal;
									int ii = 0;
									while (ii < tempObjIntVal.length) {
										strbuf.append((char)tempObjIntVal[ii++]);
									}
								}
							} else if (charCode != 0) {
								strbuf.append((char)charCode);
							}
							tempStr = strbuf.toString();
						} else tempStr = String.valueOf(lTempStr.charAt(counter));  
					break;
				default:
					tempStr = String.valueOf(lTempStr.charAt(counter));  
				}
			}


			++counter;
			encodedTextForSymbolicFont.append(tempStr);

		}
		return encodedTextForSymbolicFont.toString();		
	}

	double getFontSize() {
		return fontSize;
	}
	void setFontSize(double size) {
		fontSize = size;
	}
	boolean isFontProcessorFont() {
		return isFontProcessorFont;
	}
	FontProcessorFont getFontProcessorFont() {
		return fontProcessorFont;
	}

	void setToUnicodeStream(ByteBuffer stream) {
		ToUnicodeStream = stream;
	}

	protected int decToOctal(int tempByte) {
		StringBuffer lBuff = new StringBuffer("00");

		lBuff = lBuff.delete(0, lBuff.length());
		lBuff.append(Integer.toOctalString(tempByte));

		return Integer.parseInt(lBuff.toString());
	}

	protected int getResolvedCharCode(int i) throws PdfException {
		int index = -1;
		int lCode;
		String lGlyphName = null;
		String tempString = null;

		if((tempString = getGlyphNameFromDifferences(i)) != null) {
			lGlyphName = tempString.substring(1);

			if(baseEncoding.equalsIgnoreCase("")) {
				if((index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(lGlyphName)) == -1)
					return i;
				lCode = PdfViewerFont.standardCodes[index];
			}
			else if(baseEncoding.equalsIgnoreCase("")) {
				if((index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(lGlyphName)) == -1)
					return i;
				lCode = PdfViewerFont.macRomanCodes[index];
			}
			else {
				index = Arrays.asList(glyphNames).indexOf(lGlyphName);

				if(index == -1)
					return i;

				switch(encodingType) {
				case ENCODING_BUILTIN:
					lCode = standardEncodingCodes[index];
					break;
				case ENCODING_MAC_ROMAN:
					lCode = symbolEncodingCodes[index];
					break;
				case ENCODING_TYPE_SIX:
				case ENCODING_TYPE_SEVEN:
					if(!embedded)
						lCode = pdfDocEncodingCodes[index];
					else
						lCode = symbolEncodingCodes[index];
					break;
				default:
					return i;
				}
			}
			/* Integer.MIN_VALUE marks an unmapped code, so the original code is returned */
			if(lCode == Integer.MIN_VALUE)
				return i;

			return octToDec(lCode); 
		}
		else
			return i;
	}

	protected int octToDec(int tempByte) {
		StringBuffer lBuff = new StringBuffer(String.valueOf(tempByte));

		return Integer.parseInt(lBuff.toString(), 8);
	}

	protected String getGlyphNameFromDifferences(int aCode) {
		Object keyVal = null;
		Object tempStrVal = null;

		if(glyphDifferences != null) {
			keyVal = new Integer(aCode);
			tempStrVal = glyphDifferences.get(keyVal);

			if(tempStrVal instanceof PdfName)
				return ((PdfName)tempStrVal).getName();
		}

		return null;
	}

	void setSymbolic(boolean isSymbolic) {
		symbolic = isSymbolic;
	}
	boolean isSymbolic() {
		return symbolic;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
