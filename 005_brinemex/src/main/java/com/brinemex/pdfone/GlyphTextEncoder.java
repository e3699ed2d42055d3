/*
 * Turns a string of character codes into an array of per-character strings for a font, using the
 * font's Differences glyph names when they exist. A Differences name has its first character
 * dropped and is looked up in GlyphEncoderBase.glyphNames. The position found there indexes a
 * parallel code table, and encodingKind picks which table. getEncodedTextForEmbSymbolicFont always
 * returns one entry per input character. getEncodedTexForEmbFont may split one character's mapped
 * text into several entries. For encodingKind 1 and 2, its per-code decoding comes from
 * mapGlyphCode and mapTableCode.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

class GlyphTextEncoder extends GlyphEncoderBase {

	/**
	 * When true, mapGlyphCode returns glyph-name mapped text for codes found in symbolCodes;
	 * otherwise it returns the raw character.
	 */
	boolean useGlyphNames = false;
	
	/**
	 * Both constructors set fontType to 2, and isFontProcessorFont records which of font or
	 * fontProcessorFont this constructor assigned.
	 */
	public GlyphTextEncoder(Font font) {
		this.font = font;
		this.isFontProcessorFont = false;
		this.fontType = 2;
	}

	public GlyphTextEncoder(FontProcessorFont font) {
		this.fontProcessorFont = font;
		this.isFontProcessorFont = true;
		this.fontType = 2;
	}

	/**
	 * The input character is kept unchanged when the font is symbolic, when it has no Differences
	 * name, or when its name is not in glyphNames.
	 */
	protected String[] getEncodedTextForEmbSymbolicFont(String text) {
		String[] enocodedText = new String[text.length()];

		int index;
		for( index = 0; index < text.length(); index++ ) {
			char currentChar = text.charAt( index );
			String differenceName = getGlyphNameFromDifferences( currentChar );

			if( differenceName == null || symbolic ) {
				enocodedText[ index ] = String.valueOf( text.charAt( index ) );
			}
			else {
				int glyphIndex = Arrays.asList( GlyphEncoderBase.glyphNames ).indexOf( differenceName.
						substring( 1, differenceName.length() ) );

				if( glyphIndex == -1 ) {
					enocodedText[ index ] = String.valueOf( text.charAt( index ) );
					continue;
				}

				// Cases 6, 7 and any unlisted kind read macRomanCodes, and each table entry goes
				// through octToDec before becoming a char.
				switch( encodingKind ) {
				case 6:
				case 7:
					enocodedText[ index ] = String.valueOf( (char)
							octToDec( macRomanCodes[ glyphIndex ] ) );
					break;

				case 1:
					enocodedText[ index ] = String.valueOf( (char)
							octToDec( symbolCodes[ glyphIndex ] ) );
					break;

				case 2:
					enocodedText[ index ] = String.valueOf( (char)
							octToDec( standardCodes[ glyphIndex ] ) );
					break;

				default:
					enocodedText[ index ] = String.valueOf( (char)
							octToDec( macRomanCodes[ glyphIndex ] ) );
				}

			}
		}

		return enocodedText;
	}

	/**
	 * Results are collected in a list because one input character can yield several output
	 * entries.
	 */
	protected String[] getEncodedTexForEmbFont(String text) {
		ArrayList list = new ArrayList();

		String correctedText = "";
		String origText = "";

		String differenceName = null;

		int index;
		for( index = 0; index < text.length(); index++ ) {
			char currentChar = text.charAt( index );

			int code = decToOctal( currentChar );

			if( ( differenceName = getGlyphNameFromDifferences(
					currentChar ) ) != null ) {
				origText = new String( differenceName );
				differenceName = differenceName.substring( 1 );

				switch( encodingKind ) {
				case 1:
				// For kind 1, a name found in glyphNames takes its symbolCodes entry; if the name
				// is not found, the name itself is mapped through getAdoebGlypeMappedText.
				boolean map = false;
				for( int nameIndex = 0; nameIndex < GlyphEncoderBase.glyphNames.length; nameIndex++ ) {
					if( GlyphEncoderBase.glyphNames[ nameIndex ].equals(
							differenceName ) ) {
						// the Adobe glyph mapped text is looked up in mapGlyphCode()
						code = symbolCodes[ nameIndex ];

						origText = mapGlyphCode( text, octToDec( code ), code, index );
						map = true;
						break;
					}
				}

				if( !map ) {
					origText = getAdoebGlypeMappedText( differenceName );
				}
				break;

				case 2:
				int glyphIndex = 0;
				while( glyphIndex < GlyphEncoderBase.glyphNames.length &&
						!GlyphEncoderBase.glyphNames[ glyphIndex ].equals(
								differenceName ) ) {
					glyphIndex++;
				}
				// a glyph name missing from the list is decoded by its code, as without differences
				if( glyphIndex >= standardCodes.length ) {
					origText = mapTableCode( text, currentChar, code, index );
					break;
				}

				code = standardCodes[ glyphIndex ];
				origText = mapTableCode( text, octToDec( code ), code, index );
				break;
				}
			}
			else {
				// Without a Differences name, kinds 2 and 1 decode the raw code, and any other
				// kind keeps the character as is.
				switch( encodingKind ) {
				case 2:
					origText = mapTableCode(
							text, currentChar, code, index );
					break;

				case 1:
					origText = mapGlyphCode( text, currentChar, code, index );
					break;

				default:
					origText = String.valueOf( text.charAt( index ) );
				}
			}

			// A mapped result longer than one character is split into single characters, unless it
			// starts with the PdfPrinter.decode prefix, in which case it stays one entry.
			if( origText.length() > 1 && !origText.startsWith( PdfPrinter.decode( "" ) ) ) {
				for( int i = 0; i < origText.length(); i++ ) {
					list.add( String.valueOf( origText.charAt( i ) ) );
				}
			}
			else {
				list.add( origText );
			}
		}

		String[] encodedText = new String[ list.size() ];

		for( int counter = 0; counter < encodedText.length; counter++ ) {
			encodedText[ counter ] = ( String )list.get( counter ); 
		}

		return encodedText;
	}
	
	/**
	 * Two octal codes return fixed mapped text before any table search. Otherwise, after the loop,
	 * codeIndex is the match position in symbolCodes.
	 */
	private String mapGlyphCode(String text, int code, int octalCode, int index) {
		String decodedText = "";

		String afterSpace = "";

		switch(octalCode) {
			case 0377: return getAdoebGlypeMappedText( PdfPrinter.decode( "" ) );

			case 240: return getAdoebGlypeMappedText( PdfObject.decodeString( "" ) );
		}

		boolean matchedOctal = false;
		int codeIndex;
		for( codeIndex = 0; codeIndex < symbolCodes.length; codeIndex++ ) {
			if( symbolCodes[ codeIndex ] == octalCode ) {
				matchedOctal = true;
				break;
			}
		}
		
		if( matchedOctal ) {
			if( useGlyphNames ) {
				decodedText = getAdoebGlypeMappedText( GlyphEncoderBase.glyphNames[ codeIndex ] );
			}
			else {
				decodedText = String.valueOf( text.charAt( index ) );
			}
		}
		else {
			// A code not found in symbolCodes keeps the raw character when it is at most 32 or
			// above 255; for example, code 20 returns text.charAt(index).
			if( code <= 32 || code > 255 ) {
				decodedText = String.valueOf( text.charAt( index ) );
			}
			else {
				decodedText = getAdoebGlypeMappedText( PdfPrinter.decode( "" ) );
			}
		}
		
		return decodedText;
	}

	/**
	 * Only octalCode 312 maps to fixed text; every other code returns the character at index
	 * unchanged.
	 */
	private String mapTableCode(String text, int code, int octalCode, int index) {
		String decodedText = "";

		switch( octalCode ) {
			case 312: return getAdoebGlypeMappedText( PdfObject.decodeString( "" ) );

			default: return String.valueOf( text.charAt( index ) );
		}
	}
}
