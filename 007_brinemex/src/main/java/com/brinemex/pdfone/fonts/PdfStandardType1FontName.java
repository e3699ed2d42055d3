package com.brinemex.pdfone.fonts;

import java.util.Hashtable;

/**
 * Type1 font names used in PDF.
 * <p>
 * For standard Type1 fonts, PDF has only base font name specified. Sizing and
 * style has to be generated with the other fonts properties.
 * The base fonts are specified in simple constant values.
 */
public final class PdfStandardType1FontName
{

	/**
	 * 14 course base font index for Helvetica.
	 */
	public static final int HELVETICA = 1;

	/**
	 * 14 course base font index for Helvetica bold.
	 */
	public static final int HELVETICA_BOLD = 2;

	/**
	 * 14 course base font index for Helvetica Oblique.
	 */
	public static final int HELVETICA_OBLIQUE = 3;

	/**
	 * 14 course base font index for Helvetica BoldOblique.
	 */
	public static final int HELVETICA_BOLD_OBLIQUE = 4;

	/**
	 * 14 course base font index for  Times Roman.
	 */
	public static final int TIMES_ROMAN = 5;

	/**
	 * 14 course base font index for Times bold.
	 */
	public static final int TIMES_BOLD = 6;

	/**
	 * 14 course base font index for Times italic.
	 */
	public static final int TIMES_ITALIC = 7;

	/**
	 * 14 course base font index for Times BoldItalic.
	 */
	public static final int TIMES_BOLD_ITALIC = 8;

	/**
	 * 14 course base font index for courier.
	 */
	public static final int COURIER = 9;

	/**
	 * 14 course base font index for Courier bold.
	 */
	public static final int COURIER_BOLD = 10;

	/**
	 * 14 course base font index for Courier Oblique.
	 */
	public static final int COURIER_OBLIQUE = 11;

	/**
	 * 14 course base font index for Courier BoldOblique.
	 */
	public static final int COURIER_BOLD_OBLIQUE = 12;

	/**
	 * 14 course base font index for Symbol font.
	 */
	public static final int SYMBOL = 13;

	/**
	 * 14 course base font index for  ZapfDingbats font.
	 */
	public static final int ZAPFDINGBATS = 14;

	private static final String COURIER_NAME = "Courier";

	private static final String COURIER_BOLD_NAME = "Courier-Bold";

	private static final String COURIER_OBLIQUE_NAME = "Courier-Oblique";

	private static final String COURIER_BOLD_OBLIQUE_NAME = "Courier-BoldOblique";

	private static final String HELVETICA_NAME = "Helvetica";

	private static final String HELVETICA_BOLD_NAME = "Helvetica-Bold";

	private static final String HELVETICA_OBLIQUE_NAME = "Helvetica-Oblique";

	private static final String HELVETICA_BOLD_OBLIQUE_NAME = "Helvetica-BoldOblique";

	private static final String TIMES_ROMAN_NAME = "Times-Roman";

	private static final String TIMES_BOLD_NAME = "Times-Bold";

	private static final String TIMES_ITALIC_NAME = "Times-Italic";

	private static final String TIMES_BOLD_ITALIC_NAME = "Times-BoldItalic";

	private static final String SYMBOL_NAME = "Symbol";

	private static final String ZAPFDINGBATS_NAME = "ZapfDingbats";

	private static Hashtable fontNamesByConstant;

	static
	{
		fontNamesByConstant = new Hashtable();
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.HELVETICA),
				HELVETICA_NAME);
		fontNamesByConstant
			.put(new Integer(PdfStandardType1FontName.HELVETICA_BOLD),
					HELVETICA_BOLD_NAME);
		fontNamesByConstant
			.put(new Integer(PdfStandardType1FontName.HELVETICA_OBLIQUE),
					HELVETICA_OBLIQUE_NAME);
		fontNamesByConstant
		.put(new Integer(PdfStandardType1FontName.HELVETICA_BOLD_OBLIQUE),
				HELVETICA_BOLD_OBLIQUE_NAME);
		fontNamesByConstant
			.put(new Integer(PdfStandardType1FontName.TIMES_ROMAN), TIMES_ROMAN_NAME);
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.TIMES_BOLD),
				TIMES_BOLD_NAME);
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.TIMES_ITALIC),
				TIMES_ITALIC_NAME);
		fontNamesByConstant
			.put(new Integer(PdfStandardType1FontName.TIMES_BOLD_ITALIC),
					TIMES_BOLD_ITALIC_NAME);
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.COURIER),
				COURIER_NAME);
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.COURIER_BOLD),
				COURIER_BOLD_NAME);
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.COURIER_OBLIQUE),
				COURIER_OBLIQUE_NAME);
		fontNamesByConstant
			.put(new Integer(PdfStandardType1FontName.COURIER_BOLD_OBLIQUE),
					COURIER_BOLD_OBLIQUE_NAME);
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.SYMBOL),
				SYMBOL_NAME);
		fontNamesByConstant.put(new Integer(PdfStandardType1FontName.ZAPFDINGBATS),
				ZAPFDINGBATS_NAME);

	}

	/**
	 * Gets the font constant for the Name of the base font.
	 * @param standardType1FontName The base font name.
	 * @return Constant for the base font name.
	 */
	public static int getConstantValueForFontName(String standardType1FontName)
	{
		if(standardType1FontName.equalsIgnoreCase(HELVETICA_NAME))
			return PdfStandardType1FontName.HELVETICA;
		else if(standardType1FontName.equalsIgnoreCase(HELVETICA_BOLD_NAME))
			return PdfStandardType1FontName.HELVETICA_BOLD;
		else if(standardType1FontName.equalsIgnoreCase(HELVETICA_OBLIQUE_NAME))
			return PdfStandardType1FontName.HELVETICA_OBLIQUE;
		else if(standardType1FontName
			.equalsIgnoreCase(HELVETICA_BOLD_OBLIQUE_NAME))
			return PdfStandardType1FontName.HELVETICA_BOLD_OBLIQUE;
		else if(standardType1FontName.equalsIgnoreCase(COURIER_NAME))
			return PdfStandardType1FontName.COURIER;
		else if(standardType1FontName.equalsIgnoreCase(COURIER_BOLD_NAME))
			return PdfStandardType1FontName.COURIER_BOLD;
		else if(standardType1FontName.equalsIgnoreCase(COURIER_OBLIQUE_NAME))
			return PdfStandardType1FontName.COURIER_OBLIQUE;
		else if(standardType1FontName
			.equalsIgnoreCase(COURIER_BOLD_OBLIQUE_NAME))
			return PdfStandardType1FontName.COURIER_BOLD_OBLIQUE;
		else if(standardType1FontName.equalsIgnoreCase(TIMES_ROMAN_NAME))
			return PdfStandardType1FontName.TIMES_ROMAN;
		else if(standardType1FontName.equalsIgnoreCase(TIMES_BOLD_NAME))
			return PdfStandardType1FontName.TIMES_BOLD;
		else if(standardType1FontName.equalsIgnoreCase(TIMES_ITALIC_NAME))
			return PdfStandardType1FontName.TIMES_ITALIC;
		else if(standardType1FontName.equalsIgnoreCase(TIMES_BOLD_ITALIC_NAME))
			return PdfStandardType1FontName.TIMES_BOLD_ITALIC;
		else if(standardType1FontName.equalsIgnoreCase(SYMBOL_NAME))
			return PdfStandardType1FontName.SYMBOL;
		else if(standardType1FontName.equalsIgnoreCase(ZAPFDINGBATS_NAME))
			return PdfStandardType1FontName.ZAPFDINGBATS;
		else
			return -1;

	}

	private PdfStandardType1FontName()
	{
	}

	/**
	 * Gets the font name from the font constant.
	 * @param standardType1FontNameConstant The base font constant.
	 * @return Name of the base font constant.
	 */
	public static String getFontNameForConstantValue(
		int standardType1FontNameConstant)
	{
		return (String)fontNamesByConstant.get(new Integer(
			standardType1FontNameConstant));
	}
}
