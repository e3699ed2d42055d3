/*
 * Turns a text string into an array of per-character strings for an embedded font, using glyph
 * names from the font's Differences and the name and code tables held by FontGlyphEncoder.
 * getEncodedTexForEmbFont routes each character by encodingType to mapGlyphCode for type 1 or
 * mapSymbolicCode for type 2, first swapping in the code that its Differences name has in
 * symbolCodes or standardCodes, and may split a multi-character result.
 * getEncodedTextForEmbSymbolicFont instead replaces a character with the table code of its
 * Differences name, keeping one output per input character.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

class EmbeddedFontTextEncoder extends FontGlyphEncoder
{
	/**
	 * When true, mapGlyphCode returns glyph-mapped text for codes found in symbolCodes instead of
	 * the input character.
	 */
	boolean useGlyphMapping = false;

	protected String[] getEncodedTexForEmbFont(String InpText)
	{
		ArrayList characterList = new ArrayList();
		String adoebGlypeMappedText;
		char charCode;
		int octalCode;
		String glyphName;

		int loopCounter = 0;
		String adoebGlyphName = "";
		while(loopCounter < InpText.length())
		{
			charCode = InpText.charAt(loopCounter);
			// The code tables hold octal-form values, so the character is converted once here and
			// matched against them directly.
			octalCode = decToOctal(charCode);

			if((glyphName = this.getGlyphNameFromDifferences(charCode)) != null)
			{
				adoebGlypeMappedText = new String(glyphName);
				// The first character of the Differences name is dropped before it is matched
				// against glyphNames.
				glyphName = glyphName.substring(1);
				// With no default branch, any other encoding type keeps the full Differences name
				// as the output for this character.
				switch(this.encodingType)
				{
					case 1:
						{

							int i = 0;
							int tmpChar;
							while(i < this.glyphNames.length && !this.glyphNames[i].equals(glyphName))
								i++;
							// a glyph name missing from the list is decoded by its code, as without differences
							if(i >= this.symbolCodes.length)
							{
								adoebGlypeMappedText = mapGlyphCode(InpText, charCode, octalCode, loopCounter);
								break;
							}
							tmpChar = this.symbolCodes[i];

							// The table entry is in octal form, so octToDec recovers the character
							// code, while mapGlyphCode matches the raw entry.
							adoebGlypeMappedText = mapGlyphCode(InpText, octToDec(tmpChar), tmpChar, loopCounter);

							break;
						}
					case 2:
						{

							int i;
							for(i = 0; i < this.glyphNames.length && !this.glyphNames[i].equals(glyphName); i++);
							if(i >= this.standardCodes.length)
							{
								adoebGlypeMappedText = mapSymbolicCode(InpText, charCode, octalCode, loopCounter);
								break;
							}

							int tmpChar = this.standardCodes[i];
							adoebGlypeMappedText = mapSymbolicCode(InpText, octToDec(tmpChar), tmpChar, loopCounter);

							break;
						}
				}
			}
			else
			{
				switch(this.encodingType)
				{
					case 1:
						{
							adoebGlypeMappedText = mapGlyphCode(InpText, charCode, octalCode, loopCounter);
							break;
						}
					case 2:
						{
							adoebGlypeMappedText = mapSymbolicCode(InpText, charCode, octalCode, loopCounter);
							break;
						}
					default:
						adoebGlypeMappedText = String.valueOf(InpText.charAt(loopCounter));
						break;
				}
			}
			// A multi-character result that does not start with the decoded prefix is split into
			// one entry per character, so the array can be longer than the input: a result "ab"
			// adds "a" and then "b".
			if(adoebGlypeMappedText.length() > 1 && !adoebGlypeMappedText.startsWith(PdfTextFontInfo.decodeString("")))
			{
				int adoebGlyphLoop = 0;
				while(adoebGlyphLoop < adoebGlypeMappedText.length())
				{
					adoebGlyphName = String.valueOf(adoebGlypeMappedText.charAt(adoebGlyphLoop));
					adoebGlyphLoop++;
					characterList.add(adoebGlyphName);
				}

			}
			else
			{
				characterList.add(adoebGlypeMappedText);
			}
			loopCounter++;
		}
		String encodedString[] = new String[characterList.size()];
		int idx = 0;
		while(idx < encodedString.length)
		{
			encodedString[idx] = (String)characterList.get(idx);
			idx++;
		}
		return encodedString;
	}
	public EmbeddedFontTextEncoder(FontProcessor fontProcessorFont)
	{
		this.fontProcessorFont = fontProcessorFont;
		isFontProcessorFont = true;
		this.symbolicIndex = 2;
	}
	public EmbeddedFontTextEncoder(Font font)
	{
		this.font = font;
		isFontProcessorFont = false;
		this.symbolicIndex = 2;
	}
	/**
	 * Two fixed octal codes always yield mapped decoded text. Otherwise a code found in
	 * symbolCodes gives its glyph name or the original character, depending on useGlyphMapping.
	 * Unlisted codes from 33 to 255 give mapped decoded text, and all other codes give the
	 * original character.
	 */
	private String mapGlyphCode(String InpText, int charCode, int charCodeOctal, int loopIndex)
	{
		String strValue = "";

		switch(charCodeOctal)
		{
			case 240:
				{
					strValue = PdfTextFontInfo.decodeString("");
					return getAdoebGlypeMappedText(strValue);
				}
			case 255:
				{
					strValue = PdfPageTextCache.decodeString("");
					return getAdoebGlypeMappedText(strValue);
				}
		}
		boolean symbolFound = false;
		int i;

		for(i = 0; i < this.symbolCodes.length; i++)
		{
			if(this.symbolCodes[i] == charCodeOctal)
			{
				symbolFound = true;
				break;
			}
		}
		if(symbolFound && i < this.symbolCodes.length)
		{
			if(this.useGlyphMapping)
				return getAdoebGlypeMappedText(this.glyphNames[i]);
			else
				return String.valueOf(InpText.charAt(loopIndex));
		}
		else if((charCode > 32) && (charCode <= 255))
		{
			strValue = PdfPageTextCache.decodeString("");
			return getAdoebGlypeMappedText(strValue);
		}
		else
			return String.valueOf(InpText.charAt(loopIndex));
	}
	protected String[] getEncodedTextForEmbSymbolicFont(String InpText)
	{
		String glyphName;
		String encodedString[] = new String[InpText.length()];
		int idx = 0;
		while(idx < InpText.length())
		{
			char charCode = InpText.charAt(idx);

			glyphName = this.getGlyphNameFromDifferences(charCode);
			if(glyphName == null || this.symbolicEncoding)
			{
				encodedString[idx] = String.valueOf(InpText.charAt(idx));
			}
			else
			{
				int symbolIdx = Arrays.asList(this.glyphNames).indexOf(glyphName.substring(1, glyphName.length()));
				if(symbolIdx == -1)
				{
					encodedString[idx] = String.valueOf(InpText.charAt(idx));
					// The index must advance before continue, or the loop would revisit the same
					// index forever.
					idx++;
					continue;
				}
				int tmpChar;
				switch(this.encodingType)
				{
					case 1:
						{
							tmpChar = this.symbolCodes[symbolIdx];
							break;
						}
					case 2:
						{
							tmpChar = this.standardCodes[symbolIdx];
							break;
						}
					// Types 6 and 7 use embeddedCodes, just as the default branch does.
					case 6:
					case 7:
						{
							tmpChar = this.embeddedCodes[symbolIdx];
							break;
						}
					default:
						{
							tmpChar = this.embeddedCodes[symbolIdx];
							break;
						}
				}
				encodedString[idx] = String.valueOf((char)octToDec(tmpChar));
			}
			idx++;
		}
		return encodedString;
	}
	private String mapSymbolicCode(String InpText, int charCode, int charCodeOctal, int loopIndex)
	{
		String strValue = "";

		switch(charCodeOctal)
		{
			case 312:
				{
					strValue = PdfTextFontInfo.decodeString("");
					return getAdoebGlypeMappedText(strValue);
				}
			default:
				return String.valueOf(InpText.charAt(loopIndex));
		}
	}
}
