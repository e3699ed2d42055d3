package com.brinemex.pdfone.fonts;

import java.util.Hashtable;

/**
 * This class contains the standard type Type 1 font names.
 */
public final class PdfStandardType1FontName {

	/**
	 * Font name constant for Helvetica, Normal
	 */
	public static final int HELVETICA = 1;
	
	/**
	 * Font name constant for Helvetica, Bold
	 */
	public static final int HELVETICA_BOLD = 2;
	
	/**
	 * Font name constant for Helvetica, Oblique
	 */
	public static final int HELVETICA_OBLIQUE = 3;
	
	/**
	 * Font name constant for Helvetica, Bold Oblique
	 */
	public static final int HELVETICA_BOLD_OBLIQUE = 4;
	
	/**
	 * Font name constant for Times, Roman
	 */
	public static final int TIMES_ROMAN = 5;
	
	/**
	 * Font name constant for Times, Bold
	 */
	public static final int TIMES_BOLD = 6;
	
	/**
	 * Font name constant for Times, Italic
	 */
	public static final int TIMES_ITALIC = 7;
	
	/**
	 * Font name constant for Times, Bold Italic
	 */
	public static final int TIMES_BOLD_ITALIC = 8;
	
	/**
	 * Font name constant for Courier, Normal
	 */
	public static final int COURIER = 9;
	
	/**
	 * Font name constant for Courier, Bold
	 */
	public static final int COURIER_BOLD = 10;
	
	/**
	 * Font name constant for Courier, Oblique
	 */
	public static final int COURIER_OBLIQUE = 11;
	
	/**
	 * Font name constant for Courier, Bold Oblique
	 */
	public static final int COURIER_BOLD_OBLIQUE = 12;
	
	/**
	 * Font name constant for Symbol
	 */
	public static final int SYMBOL = 13;
	
	/**
	 * Font name constant for ZapfDingbats
	 */
	public static final int ZAPFDINGBATS = 14;
	
	private PdfStandardType1FontName() {
		// prevent instantiation 
	}
	
	private static final String timesRomanName = "Times-Roman";
	private static final String timesBoldName = "Times-Bold";
	private static final String timesItalicName = "Times-Italic";
	private static final String timesBoldItalicName = "Times-BoldItalic";
	
	private static final String helveticaName = "Helvetica";
	private static final String helveticaBoldName = "Helvetica-Bold";
	private static final String helveticaObliqueName = "Helvetica-Oblique";
	private static final String helveticaBoldObliqueName = "Helvetica-BoldOblique";
	
	private static final String courierName = "Courier";
	private static final String courierBoldName = "Courier-Bold";
	private static final String courierObliqueName = "Courier-Oblique";
	private static final String courierBoldObliqueName = "Courier-BoldOblique";
	
	private static final String symbolName = "Symbol";
	private static final String zapfDingbatsName = "ZapfDingbats";
	
	private static Hashtable fontNameMap = new Hashtable();
	
	static {
		fontNameMap.put(new Integer(HELVETICA), helveticaName);
		fontNameMap.put(new Integer(HELVETICA_BOLD), helveticaBoldName);
		fontNameMap.put(new Integer(HELVETICA_OBLIQUE), helveticaObliqueName);
		fontNameMap.put(new Integer(HELVETICA_BOLD_OBLIQUE), helveticaBoldObliqueName);
		fontNameMap.put(new Integer(TIMES_ROMAN), timesRomanName);
		fontNameMap.put(new Integer(TIMES_BOLD), timesBoldName);
		fontNameMap.put(new Integer(TIMES_ITALIC), timesItalicName);
		fontNameMap.put(new Integer(TIMES_BOLD_ITALIC), timesBoldItalicName);
		fontNameMap.put(new Integer(COURIER), courierName);
		fontNameMap.put(new Integer(COURIER_BOLD), courierBoldName);
		fontNameMap.put(new Integer(COURIER_OBLIQUE), courierObliqueName);
		fontNameMap.put(new Integer(COURIER_BOLD_OBLIQUE), courierBoldObliqueName);
		fontNameMap.put(new Integer(SYMBOL), symbolName);
		fontNameMap.put(new Integer(ZAPFDINGBATS), zapfDingbatsName);
	}

	/**
	 * Returns the integer constant for a standard Type 1 font name. Any font 
	 * name that is not in the list of standard fonts will produce a -1.
	 * @param standardType1FontName String
	 * @return int
	 */
	public static int getConstantValueForFontName(String standardType1FontName) {
		
		if(standardType1FontName.equalsIgnoreCase(helveticaName))
			return HELVETICA;
		else if(standardType1FontName.equalsIgnoreCase(helveticaBoldName))
			return HELVETICA_BOLD;
		else if(standardType1FontName.equalsIgnoreCase(helveticaObliqueName))
			return HELVETICA_OBLIQUE;
		else if(standardType1FontName.equalsIgnoreCase(helveticaBoldObliqueName))
			return HELVETICA_BOLD_OBLIQUE;
		else if(standardType1FontName.equalsIgnoreCase(courierName))
			return COURIER;
		else if(standardType1FontName.equalsIgnoreCase(courierBoldName))
			return COURIER_BOLD;
		else if(standardType1FontName.equalsIgnoreCase(courierObliqueName))
			return COURIER_OBLIQUE;
		else if(standardType1FontName.equalsIgnoreCase(courierBoldObliqueName))
			return COURIER_BOLD_OBLIQUE;
		else if(standardType1FontName.equalsIgnoreCase(timesRomanName))
			return TIMES_ROMAN;
		else if(standardType1FontName.equalsIgnoreCase(timesBoldName))
			return TIMES_BOLD;
		else if(standardType1FontName.equalsIgnoreCase(timesItalicName))
			return TIMES_ITALIC;
		else if(standardType1FontName.equalsIgnoreCase(timesBoldItalicName))
			return TIMES_BOLD_ITALIC;
		else if(standardType1FontName.equalsIgnoreCase(symbolName))
			return SYMBOL;
		else if(standardType1FontName.equalsIgnoreCase(zapfDingbatsName))
			return ZAPFDINGBATS;
		else 
			return -1;
	}
	
	/**
	 * Returns the String value for the standard Type 1 font name constant passed to this 
	 * method 
	 * @param standardType1FontNameConstant int 
	 * @return String
	 */	
	public static String getFontNameForConstantValue(int standardType1FontNameConstant) {
		return (String)fontNameMap.get(new Integer(standardType1FontNameConstant));
	}
}
