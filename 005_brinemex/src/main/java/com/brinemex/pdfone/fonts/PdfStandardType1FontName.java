package com.brinemex.pdfone.fonts;

import java.util.Hashtable;

/**
 * Constants that represent the font names for Standard Type 1 fonts.
 * @see com.brinemex.pdfone.fonts.PdfFont PdfFont
 * 
 */
public final class PdfStandardType1FontName
{
	/** The Helvetica normal font. */
	public static final int HELVETICA				 = 1;
	/** The Helvetica bold font. */
	public static final int HELVETICA_BOLD			 = 2;
	/** The Helvetica italic font. */
	public static final int HELVETICA_OBLIQUE		 = 3;
	/** The Helvetica bold-italic font. */
	public static final int HELVETICA_BOLD_OBLIQUE	 = 4;
	
	/** The Times-Roman normal font. */
	public static final int TIMES_ROMAN				 = 5;
	/** The Times-Roman bold font. */
	public static final int TIMES_BOLD				 = 6;
	/** The Times-Roman italic font. */
	public static final int TIMES_ITALIC			 = 7;
	/** The Times-Roman bold-italic font. */
	public static final int TIMES_BOLD_ITALIC		 = 8;

	/** The Courier normal font. */
	public static final int COURIER					 = 9;
	/** The Courier bold font. */
	public static final int COURIER_BOLD			 = 10;
	/** The Courier italic font. */
	public static final int COURIER_OBLIQUE			 = 11;
	/** The Courier bold-italic font. */
	public static final int COURIER_BOLD_OBLIQUE	 = 12;
	
	/** The Symbol font. */
	public static final int SYMBOL						 = 13;
	/** The ZapfDingbats font. */
	public static final int ZAPFDINGBATS				 = 14;

	private static Hashtable fontNamesByConstant = new Hashtable();
	private static final String helveticaName				 = "Helvetica";
	private static final String helveticaBoldName			 = "Helvetica-Bold";
	private static final String helveticaObliqueName		 = "Helvetica-Oblique";
	private static final String helveticaBoldObliqueName	 = "Helvetica-BoldOblique";

	private static final String timesRomanName				 = "Times-Roman";
	private static final String timesBoldName				 = "Times-Bold";
	private static final String timesItalicName				 = "Times-Italic";
	private static final String timesBoldItalicName			 = "Times-BoldItalic";

	private static final String courierName					 = "Courier";
	private static final String courierBoldName				 = "Courier-Bold";
	private static final String courierObliqueName			 = "Courier-Oblique";
	private static final String courierBoldObliqueName		 = "Courier-BoldOblique";

	private static final String symbolName					 = "Symbol";
	private static final String zapfDingbatsName			 = "ZapfDingbats";

	static
	{
		fontNamesByConstant.put( new Integer(HELVETICA),			helveticaName );
		fontNamesByConstant.put( new Integer(HELVETICA_BOLD),		helveticaBoldName );
		fontNamesByConstant.put( new Integer(HELVETICA_OBLIQUE),	helveticaObliqueName );
		fontNamesByConstant.put( new Integer(HELVETICA_BOLD_OBLIQUE),helveticaBoldObliqueName );

		fontNamesByConstant.put( new Integer(TIMES_ROMAN),			timesRomanName );
		fontNamesByConstant.put( new Integer(TIMES_BOLD),			timesBoldName );
		fontNamesByConstant.put( new Integer(TIMES_ITALIC),			timesItalicName );
		fontNamesByConstant.put( new Integer(TIMES_BOLD_ITALIC),	timesBoldItalicName );

		fontNamesByConstant.put( new Integer(COURIER),				courierName );
		fontNamesByConstant.put( new Integer(COURIER_BOLD),			courierBoldName );
		fontNamesByConstant.put( new Integer(COURIER_OBLIQUE),		courierObliqueName );
		fontNamesByConstant.put( new Integer(COURIER_BOLD_OBLIQUE),	courierBoldObliqueName );

		fontNamesByConstant.put( new Integer(SYMBOL),			symbolName );
		fontNamesByConstant.put( new Integer(ZAPFDINGBATS),		zapfDingbatsName );
	}

    private PdfStandardType1FontName()
    {
    }

    /**
     * Returns the font name for the specified font name constant. The font
     * name constants are available in the class as <code>HELVETICA</code>,
     * <code>HELVETICA_BOLD</code>, etc.
     * @return the font name
     */
	public static String getFontNameForConstantValue( int standardType1FontNameConstant )
	{
		return (String) fontNamesByConstant.get( new Integer(standardType1FontNameConstant ) );
	}
    /**
     * Returns the font name constant for the specified font name. The font
     * name constants are available in the class as <code>HELVETICA</code>,
     * <code>HELVETICA_BOLD</code>, etc.
     * @return the font name constant
     */
	public static int getConstantValueForFontName( String standardType1FontName )
	{
		if ( standardType1FontName.equalsIgnoreCase( helveticaName ) )
			return HELVETICA;

		if ( standardType1FontName.equalsIgnoreCase( helveticaBoldName ) )
			return HELVETICA_BOLD;

		if ( standardType1FontName.equalsIgnoreCase( helveticaObliqueName ) )
			return HELVETICA_OBLIQUE;

		if ( standardType1FontName.equalsIgnoreCase( helveticaBoldObliqueName ) )
			return HELVETICA_BOLD_OBLIQUE;

		if ( standardType1FontName.equalsIgnoreCase( courierName) )
			return COURIER;

		if ( standardType1FontName.equalsIgnoreCase( courierBoldName) )
			return COURIER_BOLD;

		if ( standardType1FontName.equalsIgnoreCase( courierObliqueName) )
			return COURIER_OBLIQUE;

		if ( standardType1FontName.equalsIgnoreCase( courierBoldObliqueName) )
			return COURIER_BOLD_OBLIQUE;

		if ( standardType1FontName.equalsIgnoreCase( timesRomanName ) )
			return TIMES_ROMAN;

		if ( standardType1FontName.equalsIgnoreCase( timesBoldName ) )
			return TIMES_BOLD;

		if ( standardType1FontName.equalsIgnoreCase( timesItalicName ) )
			return TIMES_ITALIC;

		if ( standardType1FontName.equalsIgnoreCase( timesBoldItalicName ) )
			return TIMES_BOLD_ITALIC;

		if ( standardType1FontName.equalsIgnoreCase( symbolName ) )
			return SYMBOL;
		
		if ( standardType1FontName.equalsIgnoreCase( zapfDingbatsName ) )
			return ZAPFDINGBATS;

		return -1;	// not a standard Type 1 font name
	}

}
