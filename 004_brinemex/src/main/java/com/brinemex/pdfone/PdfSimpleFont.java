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

abstract class PdfSimpleFont extends PageElement
{
	static volatile boolean glyphListPending = true;
	
	static final int ENCODING_DEFAULT = 7;
	static final int ENCODING_CUSTOM = 6;
	 
	static final int spaceCode = 32;

	static final int STYLE_PLAIN = 0;
	static final int STYLE_ITALIC = 2;
	
	static final int KIND_TYPE1 = 1;
	static final int KIND_TRUETYPE = 2;
	
	static final int FLAG_FIXED = 2;
	static final int FLAG_SYMBOLIC = 1;
	static final int FLAG_SERIF = 3;
	static final int FLAG_FIXED_WIDTH = 3;
	static final int FLAG_ITALIC = 5;
	static final int FLAG_SCRIPT = 4;
	static final int FLAG_NONSYMBOLIC = 5;
	static final int FLAG_ALL_CAP = 4;
	static final int FLAG_FORCE_BOLD = 4;
	
	static final int[] MAC_ROMAN_CODES = {}; 
	static final int[] WIN_ANSI_CODES = {}; 
	static final int[] STANDARD_ENCODING_CODES = {};
	static final int[] SYMBOL_CODES = {}; 
	static final String[] GLYPH_NAMES = {"", PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), "", "",
			HuffmanTable.m(""), "", "", PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""), "", "",
			"", "", PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), "", "", "", PdfTable.decodeString(""),
			"", "", HuffmanTable.m(""), "", PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), "", "", "", "",
			HuffmanTable.m(""), "", PdfTable.decodeString(""), "",
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), "", "", "",
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), "", PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			"", HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), "", PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), "", HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), "", HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), "", PdfTable.decodeString(""),
			HuffmanTable.m(""), "", PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), "", "", "", PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), "",
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), "", HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), "",
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""), "",
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m(""),
			PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), "", "", HuffmanTable.m(""),
			"", PdfTable.decodeString(""), HuffmanTable.m(""), PdfTable.decodeString(""),
			HuffmanTable.m(""), PdfTable.decodeString(""), HuffmanTable.m("")};

	HashMap differences;
	HashMap glyphWidths;
	int codeMappingMode;
	boolean bold;
	boolean fixedPitch;
	boolean embedded;
	boolean cmapLoaded;
	int fontType;
	int fontSubtype; 
	String baseFontName;
	String encodingName;
	float italicAngle;
	int weight;
	int flags;
	int firstChar;
	float widths[];
	boolean hasWidths;
	boolean customEncoding;
	float missingWidth;
	int widthIndex;
	int encodingKind;
	protected String fontResourceName; 
	boolean usesCmapLookup;
	boolean usesGlyphNames;
	protected Font font = null;
	protected String javaFontFamilyName = "";
	boolean symbolic; 
	protected boolean isFontProcessorFont ;
	protected FontProcessorFont fontProcessorFont; 
	protected HashMap charCodeToUnicodeMap;
	int[] encodingCodes;
	double fontSize; 	
	double getFontSize(){ return fontSize;}

	static HashMap glyphList;

	// cached class whose class loader supplies the glyph list resource
	static Class resourceOwnerClass;

	protected ByteBuffer ToUnicodeStream; 

	boolean isSymbolic() {
		return symbolic;
	}
	
	void setSymbolic(boolean symbolic ) {
		this.symbolic = symbolic;
	}

	void setToUnicodeStream(ByteBuffer toUnicodeStream) {
		this.ToUnicodeStream = toUnicodeStream;
	}

	PdfSimpleFont()
	{
		super();
		fontProcessorFont = null; 
	}
	
	protected void dispose() throws IOException
	{
		if (isFontProcessorFont && fontProcessorFont != null)
			fontProcessorFont.dispose();
	}

	protected int octToDec(int oct) 
	{
		String octString = String.valueOf(oct);	
		return Integer.parseInt(octString, 8);
	}
	
	protected int decToOctal(int dec)
	{
		String octString = Integer.toOctalString(dec);
		return Integer.parseInt(octString);
	}

	protected String getGlyphNameFromDifferences(int charCode) 
	{
		String	glyphName = null;
		if (differences != null)
		{
			Integer temp = new Integer(charCode);
			 Object obj =  differences.get(temp);
			if (obj instanceof PdfName)
			{
				PdfName	glyph = (PdfName)obj;
				glyphName = glyph.getName();
			}
		}
		
		return glyphName;
	}
	

	static Class classForName(String string) {
		try {
			return Class.forName(string);
		}
		catch (ClassNotFoundException classNotFoundException) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
			
		}
	}
	
	protected String getAdoebGlypeMappedText(String input) {
		String sOut = null;
		Object oMapping = glyphList.get(input);
		if (oMapping != null) {
			if (oMapping instanceof Integer) {
				sOut = String.valueOf((char)((Integer)oMapping).intValue());
			} else {
				int[] mappings = (int[])oMapping;
				sOut = "";
				for (int i = 0; i < mappings.length; ++i)
					sOut += (char) mappings[i];
			}
		}
		return sOut;
	}

	
	static synchronized void loadGlyphList() throws PdfException {

		if (!glyphListPending || glyphList != null)
			return;

		BufferedReader in = null;
		try {
			String lineSeparator = HuffmanTable.m("");
			String glyphListResName = PdfTable
					.decodeString("");
			in = new BufferedReader(new InputStreamReader((resourceOwnerClass == null
					? (resourceOwnerClass = classForName("")) : resourceOwnerClass)
					.getClassLoader().getResourceAsStream(glyphListResName)));
			 
 
			if (in == null)
				throw new IOException(HuffmanTable
						.m("")
						+ lineSeparator
						+ PdfTable.decodeString(""));
			glyphList = new HashMap();
			String strLine = in.readLine();
			while (strLine != null) {
				if (!strLine.startsWith(HuffmanTable
						.m(""))
						&& strLine.indexOf(59) != -1) {
					StringTokenizer tok = new StringTokenizer(
							strLine,
							PdfTable.decodeString(""));
					String key = tok.nextToken().trim();
					String value = tok.nextToken().trim();
					int nSpacePos = value.indexOf(32);
					if (nSpacePos != -1) {
						tok = new StringTokenizer(value);
						int num = tok.countTokens();
						int[] mappings = new int[num];
						for (int i = 0; i < mappings.length; ++i) {
							value = tok.nextToken();
							mappings[i] = Integer.parseInt(value,
											16);
						}
						glyphList.put(key, mappings);
					} else {
						int mapping = Integer.parseInt(
										value, 16);
						glyphList.put(key, new Integer(
								mapping));
					}
				}
				strLine = in.readLine();
			}
			glyphListPending = false;
		} catch (Exception exc) {
			glyphList = null;
			throw new PdfException(
					HuffmanTable
							.m(""));
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException IOExp) {
				}
		}
	}
	

	protected String[] getEncodedTextForEmbSymbolicFont(String input)
	{
		String text;
		String[] encodedText = new String[input.length()];
		String glyphName = "";
		
		char charAt;
		int i=0;
		while(i < input.length())
		{
			charAt = input.charAt(i);
			glyphName  = getGlyphNameFromDifferences(charAt);
			if (glyphName != null)
				text = new String(glyphName);
			else
			{
				text = "";
				text = String.valueOf(input.charAt(i));
			}
			encodedText[i++] = new String(text);
		}
		
		return encodedText;
	}
	

	abstract String[] getEncodedTexForEmbFont(String input);


	void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	
	protected int getResolvedCharCode(int charCode) throws PdfException 
	{
		int freeTypeCharCode = 0; 
		int index = 0; 
		
		String glyphName = getGlyphNameFromDifferences(charCode);
		
		if (glyphName != null)
		{
			
			if(encodingName.equalsIgnoreCase(PdfTable.decodeString("")))
			{
				index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName);	
				if (index == -1)
					return charCode;
				charCode = PdfViewerFont.standardCodes[index];
				
			}
			else if(encodingName.equalsIgnoreCase(""))
			{
				index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName.substring(1, glyphName.length()));
				if (index == -1)
					return charCode;
				charCode = PdfViewerFont.macRomanCodes[index];
			}
			else
			{
				index = Arrays.asList(GLYPH_NAMES).indexOf(glyphName);
				if (index == -1 )
				{
					return charCode;
				}
				switch (encodingKind)
				{
					case KIND_TYPE1 :
						int[] encodingArray = STANDARD_ENCODING_CODES;						
						charCode = encodingArray[index];
						
						break;	
					
					case KIND_TRUETYPE :
						
						charCode = WIN_ANSI_CODES[index];
						
						break;	
						
					case ENCODING_DEFAULT :
					case ENCODING_CUSTOM:
						
						if(usesCmapLookup == false)
							charCode = MAC_ROMAN_CODES[index];
						else
							return charCode;
						
						break;	
					default :
						return charCode ;
				}
			}
			 
			//STANDARD_ENCODING  WIN_ANSI_ENCODING MAC_ROMAN_CODES are in octal form 
			freeTypeCharCode = octToDec(charCode);
			return freeTypeCharCode;
		}	
		
		return charCode;
		 
	}
	
	/**
	 * THis method is called when adobe font is encoded
	 */
	protected String getEncodedTextForNonEmbFont(String input) throws PdfException
	{
		int code;
		String glyphName = "";
		StringBuffer encodedText = new StringBuffer();
		String appendStr = "";
		char charAt = '\u0000';
		int i = 0;
		while(i < input.length())
		{
			charAt = input.charAt(i);
			code = decToOctal(charAt);
			glyphName  = getGlyphNameFromDifferences(charAt);
			if (glyphName != null)
			{
				glyphName = glyphName.substring(1);
				appendStr = getAdoebGlypeMappedText(glyphName);
				if (appendStr != null)
					encodedText.append(appendStr);
				else
					encodedText.append(input.charAt(i));
			}
			else
			{
				switch (encodingKind) 
				{
					case KIND_TYPE1 :
						switch(code)
					{
						case 240 :
							encodedText.append(getAdoebGlypeMappedText(PdfTable.decodeString("")));
							break;
							
						case 255 : 
							  encodedText.append(getAdoebGlypeMappedText(HuffmanTable.m("")));
							  break;
							
						default :
							int index = STANDARD_ENCODING_CODES.length;
							for (int j = 0; j < STANDARD_ENCODING_CODES.length; ++j)
								if (STANDARD_ENCODING_CODES[j] == code) {
									index = j;
									break;
								}
							if (index < STANDARD_ENCODING_CODES.length) {
								glyphName = GLYPH_NAMES[index];
								appendStr = getAdoebGlypeMappedText(glyphName);
								encodedText.append(appendStr);
							} else {
								if (charAt > 32 && charAt <= 255)
									encodedText
											.append(getAdoebGlypeMappedText(HuffmanTable
													.m("")));
							}
						}
						break;
						
					case KIND_TRUETYPE :
						
						switch(code)
						{
							case 312 :
								encodedText.append(getAdoebGlypeMappedText(PdfTable.decodeString("")));
								
								break;
						default :
							int index = WIN_ANSI_CODES.length;
							for (int j = 0; j < WIN_ANSI_CODES.length; ++j)
								if (WIN_ANSI_CODES[j] == code) {
									index = j;
									break;
								}
							if (index < WIN_ANSI_CODES.length) {
								glyphName = GLYPH_NAMES[index];
								appendStr = getAdoebGlypeMappedText(glyphName);
								encodedText.append(appendStr);
							}
					}
						
						break;	
						
					case ENCODING_DEFAULT :
					case ENCODING_CUSTOM:
						
						if(usesCmapLookup == false)
						{
							int index = MAC_ROMAN_CODES.length;
							for (int j = 0; j < MAC_ROMAN_CODES.length; ++j)
								if (MAC_ROMAN_CODES[j] == code) {
									index = j;
									break;
								}
							if (index < MAC_ROMAN_CODES.length) {
								glyphName = GLYPH_NAMES[index];
								appendStr = getAdoebGlypeMappedText(glyphName);
								encodedText.append(appendStr);
							}
						}
						else 
						{
							if (charCodeToUnicodeMap != null)
							{	
								char cid = 0;
								char onecharCode;
								Object oMapping = null;
								String curToUnicodeStr = "";
								StringBuffer ToUnicodeString = new StringBuffer();
							        onecharCode = input.charAt(i);
								// a zero code contributes nothing
								if ((cid = onecharCode) == '\u0000') 
									break;
								if ((oMapping = charCodeToUnicodeMap.get(new Integer(cid))) != null ) {
									if (oMapping instanceof Integer)
										ToUnicodeString.append((char)((Integer)oMapping).intValue());
									else {
										int[] mappings = (int[])oMapping;
										for (int j=0; j < mappings.length; ++j)
											ToUnicodeString.append((char)mappings[j]);
									}
								} else
									ToUnicodeString.append(input.charAt(i));
								curToUnicodeStr = ToUnicodeString.toString();
								appendStr = curToUnicodeStr;
								encodedText.append(appendStr);
							}
						}
						break;	
							
					}
				}	
			++i;
		}
		return encodedText.toString();
	
	}

	public void render(Graphics2D drawingGraphics, PageRenderer ClassObj) { 

	}

	FontProcessorFont getFontProcessor() { return fontProcessorFont; }
	boolean usesFontProcessorFont() {return isFontProcessorFont; }
}
