package com.brinemex.xtremefontengine;

public enum EncodingType {

	/**
	 * Unicode version 1.0
	 */
	Unicode_1_0,

	/**
	 * Unicode version 1.1
	 */
	Unicode_1_1,

	/**
	 * ISO-10646 standard released in 1993
	 */
	Unicode_ISO_10646_1993,

	/**
	 * Unicode version 2.0 Basic Multilingual Plane (BMP) only
	 */
	Unicode_2_0_BMPonly,

	/**
	 * Unicode version 2.0 full encoding
	 */
	Unicode_2_0_Full,

	/**
	 * Macintosh Roman
	 */
	Macintosh_Roman,

	/**
	 * Macintosh Japanese
	 */
	Macintosh_Japanese,

	/**
	 * Macintosh Traditional Chinese
	 */
	Macintosh_Chinese_Traditional,

	/**
	 * Macintosh Korean
	 */
	Macintosh_Korean,

	/**
	 * Macintosh Arabic
	 */
	Macintosh_Arabic,

	/**
	 * Macintosh Hebrew
	 */
	Macintosh_Hebrew,

	/**
	 * Macintosh Greek
	 */
	Macintosh_Greek,

	/**
	 * Macintosh Russian
	 */
	Macintosh_Russian,

	/**
	 * Macintosh RSymbol
	 */
	Macintosh_RSymbol,

	/**
	 * Macintosh Devanagari
	 */
	Macintosh_Devanagari,

	/**
	 * Macintosh Gurmukhi
	 */
	Macintosh_Gurmukhi,

	/**
	 * Macintosh Gujarati
	 */
	Macintosh_Gujarati,

	/**
	 * Macintosh Oriya
	 */
	Macintosh_Oriya,

	/**
	 * Macintosh Bengali
	 */
	Macintosh_Bengali,

	/**
	 * Macintosh Tamil
	 */
	Macintosh_Tamil,

	/**
	 * Macintosh Telugu
	 */
	Macintosh_Telugu,

	/**
	 * Macintosh Kannada
	 */
	Macintosh_Kannada,

	/**
	 * Macintosh Malayalam
	 */
	Macintosh_Malayalam,

	/**
	 * Macintosh Sinhalese
	 */
	Macintosh_Sinhalese,

	/**
	 * Macintosh Burmese
	 */
	Macintosh_Burmese,

	/**
	 * Macintosh Khmer
	 */
	Macintosh_Khmer,

	/**
	 * Macintosh Thai
	 */
	Macintosh_Thai,

	/**
	 * Macintosh Laotian
	 */
	Macintosh_Laotian,

	/**
	 * Macintosh Georgian
	 */
	Macintosh_Georgian,

	/**
	 * Macintosh Armenian
	 */
	Macintosh_Armenian,

	/**
	 * Macintosh Simplified Chinese
	 */
	Macintosh_Chinese_Simplified,

	/**
	 * Macintosh Tibetan
	 */
	Macintosh_Tibetan,

	/**
	 * Macintosh Mongolian
	 */
	Macintosh_Mongolian,

	/**
	 * Macintosh Geez
	 */
	Macintosh_Geez,

	/**
	 * Macintosh Slavic
	 */
	Macintosh_Slavic,

	/**
	 * Macintosh Vietnamese
	 */
	Macintosh_Vietnamese,

	/**
	 * Macintosh Sindhi
	 */
	Macintosh_Sindhi,

	/**
	 * Microsoft Symbol
	 */
	Microsoft_Symbol,

	/**
	 * Microsoft Unicode BMP
	 */
	Microsoft_Unicode_BMPonly,

	/**
	 * Microsoft ShiftJIS
	 */
	Microsoft_ShiftJIS,

	/**
	 * Microsoft PRC
	 */
	Microsoft_PRC,

	/**
	 * Microsoft Big 5
	 */
	Microsoft_Big5,

	/**
	 * Microsoft Wansung
	 */
	Microsoft_Wansung,

	/**
	 * Microsoft Johab
	 */
	Microsoft_Johab,

	/**
	 * Microsoft Unicode Full
	 */
	Microsoft_Unicode_Full,

	/**
	 * Adobe Standard
	 */
	Standard,

	/**
	 * Adobe Expert
	 */
	Expert,

	/**
	 * Encoding not specified
	 */
	None
}
