package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

//determine the glyphs to be used/particular map of the font
abstract class GlyphEncoderBase extends RenderableElement {

    static final String EMPTY_NAME = "";
    static final String EMPTY_TEXT = "";
    
	// cleared once the Adobe glyph map has been read
	static volatile boolean loaded = true;
	int codeIndex, lastCode, glyphCount;
	String baseName;
	int encodingKind;
	int fontType, fontSubType;
	protected Font font = null;
	
	static final int KIND_NONE = 0;
	static final int KIND_BASIC = 1;
	static final int KIND_STANDARD = 1;
	static final int KIND_TWO = 2;
	static final int KIND_TYPE_TWO = 2;
	static final int KIND_THREE = 3;
	static final int KIND_SYMBOLIC = 3;
	static final int KIND_FOUR = 4;
	static final int KIND_FOUR_B = 4;
	static final int KIND_CUSTOM = 4;
	static final int KIND_FIVE = 5;
	static final int KIND_FIVE_B = 5;
	static final int KIND_TWO_B = 2;
	static final int KIND_SIX = 6;
	static final int KIND_SEVEN = 7;
	static final int SPACE_CHAR_CODE = 32;

	static final int[] macRomanCodes = {};

	static final int[] symbolCodes = {};

	static final int[] additionalCodes = {};

    protected HashMap charCodeToUnicodeMap;
    
	static final String[] glyphNames = {
			"", PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), "", "", PdfTable.decode(""), "", "",
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), "", "", "", "",
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), "", "", "", PdfTextFormatter.decode(""), "", "", PdfTable.decode(""), "",
			"", PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), "", "", "", "",
			PdfTextFormatter.decode(""), "", PdfTable.decode(""), "", PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), "", "", "",
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), "",
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), "",
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), "", PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), "", PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			"", PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), "", PdfTable.decode(""),
			PdfTextFormatter.decode(""), "", PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), "",
			"", "", PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), "",
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			"", PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), "", PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), "", PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode(""),
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), "", "", PdfTextFormatter.decode(""), "",
			PdfTable.decode(""), PdfTextFormatter.decode(""), PdfTable.decode(""),
			PdfTextFormatter.decode(""), PdfTable.decode(""), PdfTextFormatter.decode("") };

	static final int[] standardCodes = {};

    protected boolean isFontProcessorFont;
	protected FontProcessorFont fontProcessorFont = null;
	float ascent;
	float[] charWidths;
	float[] glyphWidths;
	float widthScale;
	Integer cachedCode;
	HashMap glyphMap;
	HashMap differences;
    boolean symbolic, hasDifferences, useSymbolCodes, italic, bold;
    boolean resolved;

    protected String fontResourceName;
	protected String javaFontFamilyName = "" ;
	protected ByteBuffer ToUnicodeStream;
	boolean embedded;
	boolean nonSymbolic;
	int flagsIndex;
	int fontFlags;
	double fontSize;
	boolean hasGlyphMap;
	int pageIndex;
	String encodingName;

	static Class resourceOwnerClass;

	static HashMap adobeGlyphMap;
	
	double getFontSize() {
		return fontSize;
	}

	void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}
	
    protected String getGlyphNameFromDifferences(int code) {
        if(differences != null){
            Object nameObj = differences.get(new Integer(code));
            if(nameObj instanceof PdfName) {
                return ((PdfName) nameObj).getName();
            }
        }
        return null;
    }

    abstract String[] getEncodedTexForEmbFont(String text);

	public void render(Graphics2D g2D, PageRenderer renderer) {
	}
	
    protected String getAdoebGlypeMappedText(String glyphName){
    	String mappedText = null;
        Object adobeMapObj = adobeGlyphMap.get(glyphName);
        
        if (adobeMapObj != null){
            if (adobeMapObj instanceof Integer) {
                mappedText = String.valueOf((char) ((Integer) adobeMapObj).intValue());
            }else{
                int[] codePoint = (int[]) adobeMapObj;
                StringBuffer strBuff = new StringBuffer();
                
                for (int i = 0; i < codePoint.length; i++) {
                    strBuff.append((char)(codePoint[i]));
                }
                mappedText = strBuff.toString();
            }
        }
        return mappedText;
    }	
    
	protected void dispose() throws IOException {
		if (isFontProcessorFont && fontProcessorFont != null) {
			fontProcessorFont.dispose();
		}
	}
	
	GlyphEncoderBase() {
	}

	boolean getSymbolic() {
		return symbolic;
	}
    
	void setSymbolic(boolean symbolic) {
		this.symbolic = symbolic;
	}
    
	void setToUnicodeStream(ByteBuffer tuStream) {
		this.ToUnicodeStream = tuStream;
	}
	
    protected int decToOctal(int dec) {
        return Integer.parseInt( Integer.toOctalString(dec));
    }

    protected int octToDec(int oct) {
        return Integer.parseInt( String.valueOf(oct), 8);
    }
	
    protected int getResolvedCharCode(int index) throws PdfException{
        int resolvedCharCode;
        String glyphName = null;
        if ((glyphName = getGlyphNameFromDifferences(index)) != null) {
        	glyphName = glyphName.substring(1);
        } else {
	        return index;
        }
        
        if(encodingName.equalsIgnoreCase("")) {
            int pos = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName);
            if(pos == -1) {
                return index;
            }else {
                resolvedCharCode = PdfViewerFont.standardCodes[pos];
            }
        }else if(encodingName.equalsIgnoreCase("")) {
            int pos = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName);
            if(pos == -1) {
                return index;
            }else {
                resolvedCharCode = PdfViewerFont.macRomanCodes[pos];
            }
        }else {
            int pos = Arrays.asList(glyphNames).indexOf(glyphName);
            if (pos == -1) {
                return index;
            }else {
                switch (encodingKind) {
					case KIND_BASIC:
	                	resolvedCharCode = symbolCodes[pos];
	                	break;
	                case KIND_TWO:
	                	resolvedCharCode = standardCodes[pos];
	                	break;
	                case KIND_SIX:
	                case KIND_SEVEN:
	                	if(!useSymbolCodes) {
	                        resolvedCharCode = macRomanCodes[pos];
	                	} else {
	                    	resolvedCharCode = standardCodes[pos];
	                    }
	                	break;
					default: return index;
				}
            }
        }
        if(resolvedCharCode == Integer.MIN_VALUE) {
            return index;
        }else {
        	return octToDec(resolvedCharCode);
        }
    }
	
	protected String getEncodedTextForNonEmbFont(String text) throws PdfException {
		StringBuffer encodedText = new StringBuffer();
		int charCode;
		String glyphName = "";
		String unicode = "";
		
		for (int i = 0; i < text.length(); i++) {
			charCode = text.charAt(i);
			int cc = decToOctal(charCode);
			unicode = "";
			if((glyphName=getGlyphNameFromDifferences(charCode)) != null){
				String adoebMappedText;
				if((adoebMappedText = getAdoebGlypeMappedText(glyphName.substring(1))) != null){
					unicode = adoebMappedText;
				}else {
					unicode = String.valueOf(text.charAt(i));
				}
			} else { 
	           
	            switch (encodingKind) {
				case KIND_BASIC:
					switch (cc) {
					case 240:
						unicode = getAdoebGlypeMappedText(PdfTextFormatter.decode(""));
						break;
					case 255:
						unicode = getAdoebGlypeMappedText(PdfTable.decode(""));
						break;
					default:
						int k = 0;
						for(; k < symbolCodes.length; ++k) {
							if(symbolCodes[k] == cc) {
								break;
							}
						}
						if(k < symbolCodes.length){
							unicode = getAdoebGlypeMappedText(glyphNames[k]);
						}else {
							if (charCode > 32 && charCode <= 255) {
								//symbolic font
								unicode = getAdoebGlypeMappedText(PdfTable.decode(""));
							}else {
								unicode = EMPTY_TEXT;
							}
						}
						break;
					}
					break;
				case KIND_TWO:
					switch (cc) {
					case 312:
						unicode = getAdoebGlypeMappedText(PdfTextFormatter.decode(""));
						break;
					default:
						int k = 0;
						for(; k < standardCodes.length; ++k) {
							if(standardCodes[k] == cc) {
								break;
							}
						}
						if(k < standardCodes.length){
							unicode = getAdoebGlypeMappedText(glyphNames[k]);
						}else {
							unicode = EMPTY_TEXT;
						}
						break;
					}
					break;
				case KIND_SIX:
				case KIND_SEVEN:
					if(!useSymbolCodes) {
						int k = 0;
						for(; k < macRomanCodes.length; ++k) {
							if(macRomanCodes[k] == cc) {
								break;
							}
						}
						if(k < macRomanCodes.length) {
							unicode = getAdoebGlypeMappedText(glyphNames[k]);
						} else {
							unicode = EMPTY_TEXT;
						}
                    } else {
            			if(charCodeToUnicodeMap != null) {
            				Object jToUniMap;
            				int charInt;
            				StringBuffer uniCode = new StringBuffer();
            				if ((charInt = text.charAt(i)) != 0) {
            					if ((jToUniMap = charCodeToUnicodeMap
            							.get(new Integer(charInt))) != null) {
            						if (jToUniMap instanceof Integer) {
            							uniCode.append((char) ((Integer) jToUniMap)
            									.intValue());
            						} else {
            							int[] codePoint = (int[]) jToUniMap;
            							for (int j = 0; j < codePoint.length; j++) {
            								uniCode.append((char) (codePoint[j]));
            							}
            						}
            					} else {
            						uniCode.append(text.charAt(i));
            					}
            				}
            				unicode = uniCode.toString();
            			} else {
            				unicode = String.valueOf(text.charAt(i));
            			}
                    }
					break;
				default:
					unicode = String.valueOf(text.charAt(i));
					break;
				}
			}
			encodedText.append(unicode);
		}
		return encodedText.toString();
	}

	boolean isFontProcessorFont() {
		return isFontProcessorFont;
	}

	FontProcessorFont getFontProcessorFont() {
		return fontProcessorFont;
	}
	
    // Reads lines of the form "name;hex[ hex...]" into adobeGlyphMap
    static synchronized void loadAdobeGlyphMap() throws PdfException {
        if(loaded && adobeGlyphMap == null) {
			BufferedReader textReader = null;
			String line, glyphName, glyphString;
			StringTokenizer toks;
			try {
				String adobeGlyphMapName = PdfTable.decode("");
				String adobeGlyphMapFile = PdfTextFormatter.decode("");
				textReader = new BufferedReader(new InputStreamReader(((resourceOwnerClass != null) ? resourceOwnerClass : (resourceOwnerClass = loadClass(""))).getClassLoader().getResourceAsStream(adobeGlyphMapFile)));
				if (textReader == null) {
					throw new IOException(PdfTable.decode("") + adobeGlyphMapName + PdfTextFormatter.decode(""));
				}
				adobeGlyphMap = new HashMap();
				
				while((line = textReader.readLine()) != null) {
					if (!line.startsWith(PdfTable.decode("")) && line.indexOf(';') != -1) {
						toks = new StringTokenizer(line, PdfTextFormatter.decode(""));
						glyphName = toks.nextToken().trim();
						glyphString = toks.nextToken().trim();
						if(glyphString.indexOf(' ')!= -1) {
							toks = new StringTokenizer(glyphString);
							int codePoint[] = new int[toks.countTokens()];
							for (int i = 0; i < codePoint.length; i++) {
								codePoint[i] = Integer.parseInt(toks.nextToken(), 16);
							}
							adobeGlyphMap.put(glyphName, codePoint);
						}else {
							adobeGlyphMap.put(glyphName, new Integer(Integer.parseInt(glyphString, 16)));
						}						
					}
				}
				loaded = false;
			} catch (Exception e) {
				adobeGlyphMap = null;
				throw new PdfException(PdfTable.decode(""));
			} finally {
				if (textReader != null) {
					try {
						textReader.close();
					} catch (IOException ioe) {
					}
				}
			}
		}
    }    
    
	protected String[] getEncodedTextForEmbSymbolicFont(String text) {
		int i;
    	String unicode = null;
		String[] charTextAndCode = new String[text.length()];
		String glyphName = null;

		for (i = 0; i < text.length() ; i++) {
			char charInt = text.charAt(i);
			if((glyphName=getGlyphNameFromDifferences(charInt)) != null){
				unicode = new String(glyphName);
			}else {
				unicode = String.valueOf(text.charAt(i));
	        }
			charTextAndCode[i] = new String(unicode);
		}
		return charTextAndCode;			
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			NoClassDefFoundError nsf = new NoClassDefFoundError();
			nsf.initCause(ex);
			throw nsf;
		}
	}
	
}
