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

abstract class FontGlyphEncoder extends RenderCommand{

	protected ByteBuffer ToUnicodeStream;	
	boolean hasWidths;
	boolean embedded;
	int encodingType;
	String fontName;
	boolean hasAdobeMapping;
	protected String javaFontFamilyName = ""; //java.awt.Font family name
	double scale; 
	boolean symbolicEncoding;
	static Class fontLoaderClass = null;
	boolean usesDifferences;
	boolean hasEncoding;
	HashMap differencesMap;
	static volatile boolean firstLoad = true;
	int codeOffset;
	float fontSize;
	 
	boolean hasSymbolicTable, hasExpertTable;
	float widthFactor;
	float[] glyphMetrics;
	int[] charCodes;
	protected String fontResourceName;
	/* Font Info objects */
	protected FontProcessorFont fontProcessorFont = null;
static final int[] standardCodes = {};
static final int[] symbolCodes = {};
static final int[] expertCodes = {};
static final int NO_ENCODING = 0;
static final int ENCODING_TYPE_TWO = 2;
static final int ENCODING_TYPE_ONE = 1;
static final int ENCODING_TYPE_FOUR = 4;
static final int ENCODING_TYPE_FIVE = 5;
static final int ENCODING_TYPE_SIX = 6;
static final int ENCODING_TYPE_SEVEN = 7;
static final int CUSTOM_ENCODING_TYPE = 2;
static final int WINANSI_ENCODING_TYPE = 3;
static final int MAC_ENCODING_TYPE = 4;
static final int SYMBOLIC_ENCODING_TYPE = 3;
static final int STANDARD_ENCODING_TYPE = 1;
static final int EXPERT_ENCODING_TYPE = 2;
static final int ENCODING_FLAG_FOUR = 4;
static final int ENCODING_FLAG_FIVE = 5;
static final int SPACE_CODE = 32;
String baseEncodingName;
static final int[] embeddedCodes = {};

/**
 * Standard Glyph names
 */
static final String[] glyphNames= {
	"", PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	"", "", PdfRenderingOptions.decryptString(""), "", "", PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	"", "", "", "", PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), "", "", "",
	PdfByteOutputStream.decode(""), "", "", PdfRenderingOptions.decryptString(""), "", "",
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), "", "", "", "",
	PdfByteOutputStream.decode(""), "", PdfRenderingOptions.decryptString(""), "",
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), "", "", "",
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	"", PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	"", PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), "", PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	"", PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), "",
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), "", PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), "", PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), "", "", "", PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), "",
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), "", PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), "",
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), "",
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""),
	PdfRenderingOptions.decryptString(""), "", "", PdfByteOutputStream.decode(""), "",
	PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""),
	PdfByteOutputStream.decode(""), PdfRenderingOptions.decryptString(""), PdfByteOutputStream.decode("")
};
HashMap glyphCache;
boolean embededGlyphLoad = false;
protected Font font = null;
int charIndex;
int mappedCode;
static HashMap adobeGlyphMap;

protected HashMap charCodeToUnicodeMap; 
int nonEmbIndex, symbolicIndex;
int codeCount;
protected boolean isFontProcessorFont;

/**
 * Initialize members.
 */
FontGlyphEncoder() {
}

	void setScale(double scale){
		this.scale = scale;
	}

	double getScale() {
		return scale;
	}
	
	FontProcessorFont getFontProcessorFont(){
		return fontProcessorFont;
	}
	
	void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}
	
	
	void setToUnicodeStream(ByteBuffer ToUnicodeStream){
		this.ToUnicodeStream = ToUnicodeStream;
	}
	/**
	 * Load Adobe Glyph list from file.
	 */
	static synchronized void loadAdobeGlyphList() throws PdfException {
		
		if(firstLoad && adobeGlyphMap == null) {
			
			//load gylph map for glyph names
			BufferedReader reader = null;
			try{
				
				String glyphListRoot = PdfRenderingOptions.decryptString("");
				String filename = PdfByteOutputStream.decode("");
				
				reader = new BufferedReader(new InputStreamReader ((fontLoaderClass == null ? (fontLoaderClass = loadClass("")) : fontLoaderClass)
                        .getClassLoader().getResourceAsStream(filename)));
 
				if(reader == null){
					throw new IOException(PdfRenderingOptions.decryptString("")+ glyphListRoot + PdfByteOutputStream.decode(""));
				}
				
				String lineContent = null;
				adobeGlyphMap = new HashMap();
				
				while ((lineContent = reader.readLine()) != null) {
					if(!lineContent.startsWith(PdfRenderingOptions.decryptString("")) && lineContent.indexOf(';') != -1){
						StringTokenizer tokenizer = new StringTokenizer(lineContent, PdfByteOutputStream.decode(""));
						String key = ((String)tokenizer.nextToken()).trim();
						String valueStr = ((String)tokenizer.nextToken()).trim();
						if(valueStr.indexOf(' ') != -1) {
							StringTokenizer tokenzier2 = new StringTokenizer(valueStr);
							int[] values = new int[tokenzier2.countTokens()];
							for(int i = 0; i < values.length; i++) {
								values[i] = Integer.parseInt(tokenzier2.nextToken(), 16);
							}
							adobeGlyphMap.put(key, values);
						} else {
							int value = Integer.parseInt(valueStr, 16);
							adobeGlyphMap.put(key, new Integer(value));
						}
					} 
				}
				
				firstLoad = false;
			}catch(Exception e){
				adobeGlyphMap = null;
				throw new PdfException(PdfRenderingOptions.decryptString(""));
			}finally{				
				try {
					if(reader != null) {
						reader.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
	
	
	/**
	 * Encoding for embedded font.
	 */
	abstract String[] getEncodedTexForEmbFont(String text);
	
	
	protected String getEncodedTextForNonEmbFont(String text) throws PdfException{
		
		StringBuffer bufferRef = new StringBuffer();
	
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			
			int decCode = decToOctal((int)c);
			
			String glyphName = null;
			
			String overridenStr = null;

			if((overridenStr = getGlyphNameFromDifferences((int)c)) != null ) {
				if((overridenStr = getAdoebGlypeMappedText(overridenStr.substring(1))) != null) {
				} else {
					overridenStr = String.valueOf(text.charAt(i));
				}
				bufferRef.append(overridenStr);
				continue;
			}
			
			//otherwise start encoding text
			switch(encodingType) {
				case ENCODING_TYPE_ONE:
					switch(decCode) {
						case 255:
							glyphName = getAdoebGlypeMappedText(PdfByteOutputStream.decode(""));
							break;
						
						case 240:
							glyphName = getAdoebGlypeMappedText(PdfRenderingOptions.decryptString(""));
							break;
						
						default:
							
							int j = 0;
							for(j = 0; j < symbolCodes.length; j++) {
								if(symbolCodes[j] == decCode) {
									break; //save current position
								}
							}
							if(j < symbolCodes.length) {
								glyphName = getAdoebGlypeMappedText(glyphNames[j]);
							} 
							else if(c > 32 && c <= 255) {
								glyphName = getAdoebGlypeMappedText(PdfByteOutputStream.decode(""));
							}
							else{
								glyphName = "";
							}
							break;
					}
					bufferRef.append(glyphName);
					break;
				
				case ENCODING_TYPE_SIX:
				case ENCODING_TYPE_SEVEN:
					if(symbolicEncoding) {
						if(charCodeToUnicodeMap != null) {
							StringBuffer strBuff = new StringBuffer();
							int[] uniCodes = null;
	
							char toUniCode;
							// a zero char code produces no output
							if( (toUniCode = text.charAt(i)) == 0) {
								break;
							}
							
							Object mappedValue = charCodeToUnicodeMap.get(new Integer(toUniCode));
							if(mappedValue != null) {
								if(mappedValue instanceof Integer){
									strBuff.append((char)((Integer)mappedValue).intValue());
								} else {
									uniCodes = (int[]) mappedValue;
									for(int k = 0; k < uniCodes.length; ++k){
										strBuff.append((char)uniCodes[k]);
									}
								}
							} else {
								strBuff.append(text.charAt(i));
							}
							glyphName = strBuff.toString();
						} else {
							glyphName = "";
						}
						 
					} else {
						int j = 0;
						for(j = 0; j < embeddedCodes.length; j++) {
							if(embeddedCodes[j] == decCode) {
								break; //save current position
							}
						}
						if(j < embeddedCodes.length) {
							glyphName = getAdoebGlypeMappedText(glyphNames[j]);
						} 
						else {
							glyphName = "";
						}
					}
					bufferRef.append(glyphName);
					break;
					
				case ENCODING_TYPE_TWO:
					switch(decCode) {
					
						case 312:
							glyphName = getAdoebGlypeMappedText(PdfRenderingOptions.decryptString("")); //exceptional case
							break;
							
						default:
							int j = 0;
							for(j = 0; j < standardCodes.length; j++) {
								if(standardCodes[j] == decCode) {
									break; //save current position
								}
							}
							if(j < standardCodes.length) {
								glyphName = getAdoebGlypeMappedText(glyphNames[j]);
							} else {
								glyphName = "";
							}
					}
					bufferRef.append(glyphName);
					break;
						
				default:
			}
		}
		
		return bufferRef.toString();
	}
	
	protected String getAdoebGlypeMappedText(String mapKey) {
		String glyphName = null;
		String strValue = null;

		Object workingObj;
		
		if ((workingObj = adobeGlyphMap.get(mapKey)) != null) {
			if (workingObj instanceof Integer) {
				strValue = String.valueOf((char) ((Integer) workingObj).intValue());
			} else {
				int[] intValues = (int[]) workingObj;
				strValue = "";
				for (int j = 0; j < intValues.length; j++) {
					strValue += (char) intValues[j];
				}
			}
			glyphName = strValue;
		}
		
		return glyphName;
	}
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	public void render(Graphics2D graphics, PageRenderer viewerPageRenderer) {
		
	}
	
	protected String[]  getEncodedTextForEmbSymbolicFont(String text) {
		String[] codes = new String[text.length()];
		
		String strValue = "";
		
		for(int i = 0; i < codes.length; i++){
			
			int decCode = text.charAt(i);
			
			if((strValue = getGlyphNameFromDifferences(decCode)) != null) {
				codes[i] = new String(strValue);
			} else {
				codes[i] = String.valueOf(text.charAt(i));
			}
			
		}
		
		return codes;
	}

	boolean isFontProcessorFont(){
		return isFontProcessorFont;
	}

	boolean isEmbedded() {
		return embedded;
	}
	
	protected int octToDec(int num){
		int dec = Integer.parseInt(String.valueOf(num), 8);
		return dec;
	}
	
	protected int decToOctal(int num){
		int dec = Integer.parseInt(Integer.toOctalString(num));
		return dec;
	}
	
	protected String getGlyphNameFromDifferences(int charCode) {
		
		String differenceOverridenStr = null;
		if(differencesMap != null) {
			Object mapObj = null;
			if((mapObj = differencesMap.get(new Integer(charCode))) instanceof PdfName) {
				differenceOverridenStr = ((PdfName) mapObj).getName();
			}
		}	
		
		return differenceOverridenStr;
	}
	
	protected int getResolvedCharCode(int charCode) throws PdfException {
		
		int code = Integer.MIN_VALUE;
		int decCode = Integer.MIN_VALUE;
		int index = -1;
		
		String glyphName;
		if((glyphName = getGlyphNameFromDifferences(charCode)) == null) {
			return charCode;
		}
		
		glyphName = glyphName.substring(1);
		
			if(baseEncodingName.equalsIgnoreCase(PdfRenderingOptions.decryptString(""))) {
			index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName);
			
			if(index == -1){
				return charCode;
			}
			
			code = PdfViewerFont.standardCodes[index];			
		}
		
		else if(baseEncodingName.equalsIgnoreCase("")) {
			index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName);
			
			if(index == -1){
				return charCode;
			}
			
			code = PdfViewerFont.macRomanCodes[index];
		}
		else {
			index = Arrays.asList(glyphNames).indexOf(glyphName);
			
			if(index == -1){
				return charCode;
			}
		
			switch(encodingType) {
			case ENCODING_TYPE_ONE :
				code = symbolCodes[index];
				break;
				
			case ENCODING_TYPE_TWO :
				code = standardCodes[index];
				break;
				
			case ENCODING_TYPE_SIX :
			case ENCODING_TYPE_SEVEN :
				if(symbolicEncoding) {
					code = standardCodes[index];
				} else{
					code = embeddedCodes[index];
				}
				break;
				
			default :
				//cannot map simply
				return charCode;
			}
		}
		//return decimal code
		if(code != Integer.MIN_VALUE) {
			decCode = octToDec(code);
		} else {
			decCode = charCode;
		}
		
		return decCode;
	}
	
	protected void dispose() throws IOException{
		if(isFontProcessorFont){
			if(fontProcessorFont != null){
				fontProcessorFont.dispose();
			}
		}
	}

}
