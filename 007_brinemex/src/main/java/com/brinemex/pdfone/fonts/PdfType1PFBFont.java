/*
 * Wraps a Type 1 font read from a PFB file through T1PFBReader and turns it into the entries of a
 * PDF font dictionary. The constructor opens the reader, copies the style, name and several
 * metrics from it (other metrics are fixed numbers) and builds the font descriptor once. Width
 * queries read the reader's per-character width table. getData expects the codes in use to be
 * marked in charCodesUsed: it derives FirstChar, LastChar and the widths from them, fills the
 * given map, and adds an embedded font stream when the embed type is non-zero.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTextFontInfo;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.HuffmanTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class PdfType1PFBFont extends PdfFont
{
	private static final PdfName CAP_HEIGHT_KEY = new PdfName("CapHeight");

	private static final PdfName ASCENT_KEY = new PdfName("Ascent");

	private static final PdfName FONT_BBOX_KEY = new PdfName("FontBBox");

	private static final PdfName FLAGS_KEY = new PdfName("Flags");

	private static final PdfName DESCENT_KEY = new PdfName("Descent");

	private static final PdfName AVG_WIDTH_KEY = new PdfName("AvgWidth");

	private static final PdfName MAX_WIDTH_KEY = new PdfName("MaxWidth");

	private static final PdfName STEM_H_KEY = new PdfName("StemH");

	private static final PdfName STEM_V_KEY = new PdfName("StemV");

	private static final PdfName ITALIC_ANGLE_KEY = new PdfName("ItalicAngle");

	private static final String ITALIC_STYLE = "Italic";

	private static final String BOLD_STYLE = "Bold";

	private static final String LIST_SEPARATOR = ",";

	T1PFBReader reader;


	/**
	 * Copies the metric fields into a FontDescriptor dictionary, so it has to run after the
	 * constructor has assigned them. StemH and StemV are written as the fixed value 78 rather than
	 * read from the font.
	 */
	private void buildFontDescriptor()
	{
		HashMap fontDescriptorMap = new HashMap();
		fontDescriptorMap.put(new PdfName("Type"), new PdfName(
			"FontDescriptor"));
		fontDescriptorMap.put(FLAGS_KEY, new PdfInteger(flags));
		fontDescriptorMap.put(FONT_BBOX_KEY, fontBBox);
		fontDescriptorMap.put(ASCENT_KEY, new PdfInteger(ascent));
		fontDescriptorMap.put(DESCENT_KEY, new PdfInteger(descent));
		fontDescriptorMap.put(CAP_HEIGHT_KEY, new PdfInteger(capHeight));
		fontDescriptorMap.put(AVG_WIDTH_KEY, new PdfInteger(avgWidth));
		fontDescriptorMap.put(MAX_WIDTH_KEY, new PdfInteger(maxWidth));
		fontDescriptorMap.put(STEM_H_KEY, new PdfInteger(78));
		fontDescriptorMap.put(STEM_V_KEY, new PdfInteger(78));
		fontDescriptorMap.put(ITALIC_ANGLE_KEY, new PdfInteger(italicangle));
		fontDescriptor = new PdfDict(fontDescriptorMap);
	}

	/**
	 * The style argument is replaced by the style the reader reports. avgWidth, capHeight, flags
	 * and maxWidth are fixed numbers, while ascent, descent, bounding box and italic angle come
	 * from the file. With embed type 2 the subset prefix is cleared, so getBaseFontName puts
	 * nothing in front of the name.
	 */
	PdfType1PFBFont(String path, int style, int encoding, byte embedType)
		throws IOException, PdfException, XFEException
	{
		super(path, style, encoding, embedType);
		reader = T1PFBReader.fileReader(path, 0L);
		this.type = 1;
		this.style = reader.getFontStyle();

		name = reader.getFontBaseName();

		ascent = reader.getFontAscent();

		avgWidth = 229;

		capHeight = 699;

		descent = reader.getFontDescent();

		flags = 0x20;

		fontBBox = new PdfArray(reader.getFontBBox());

		italicangle = reader.getItalicAngle();
		maxWidth = 1093;

		buildFontDescriptor();

		if(embedType == 2)
		{
			clearSubsetPrefix();
		}
	}

	/**
	 * Widths are in thousandths of the font size: a glyph width of 500 at size 12 gives 500 *
	 * 0.001 * 12 = 6, which PdfMeasurement then converts to the requested unit.
	 */
	public double getWidth(char c, int unit)
	{
		return PdfMeasurement
			.convertToMeasurementUnit(unit, (getWidth(c) * 0.001f)
					* size);
	}

	/**
	 * For codes up to 255 the width comes from the reader's width table, so the table must hold an
	 * entry for every such code that is measured.
	 */
	public int getWidth(char c)
	{
		if(c > 255)
		{
			HashMap fontWidthData = null;
			try
			{
				fontWidthData = readFontWidthTable();
			}
			catch(PdfException ex)
			{
				ex.printStackTrace();
			}
			return 800; // todo: find the exact entry from reader
		}
		else
		{

			Short ss = new Short((short)c);

			// The entry is read through its text form and parsed as a short, so it must print as a
			// decimal number within the short range.
			String width = reader.getCharWidthTable().get(ss).toString();
			short sval = Short.parseShort(width);

			return sval;
		}
	}

	/**
	 * Sums the unit-converted width of each character, so the result already includes the font
	 * size.
	 */
	public double getWidth(String str, int unit)
	{
		int len = str.length();
		double totalWidth = 0;

		for(int i = 0; i < len; ++i)
		{
			char c = str.charAt(i);
			totalWidth += getWidth(c, unit);
		}

		return totalWidth;
	}

	/**
	 * Sums raw glyph widths in thousandths of an em, with no size scaling or unit conversion.
	 */
	public int getWidth(String str)
	{
		int len = str.length();
		int totalWidth = 0;

		for(int i = 0; i < len; ++i)
		{
			char c = str.charAt(i);
			totalWidth += getWidth(c);
		}

		return totalWidth;
	}

	/**
	 * Loads a width table resource from the class path and maps each character id to either an
	 * Integer or an int[] of values parsed in base 16. Lines that start with a marker prefix, and
	 * lines with no ';', are skipped. Any failure, including a missing resource or a malformed
	 * number, is rethrown as PdfException, and the reader is closed in the finally block either
	 * way.
	 */
	static HashMap readFontWidthTable() throws PdfException
	{
		HashMap tableMap = new HashMap();
		BufferedReader bufferedReader = null;

		StringTokenizer fileLineData = null;
		int[] eachline_dec = null;

		try
		{
			String st1 = HuffmanTable.G("");

			String name = PdfTextFontInfo.decode("");

			InputStream inputStream = PdfType1PFBFont.class
				.getClassLoader().getResourceAsStream(name);

			if(inputStream != null)
				bufferedReader = new BufferedReader(new
					InputStreamReader(inputStream));
			else
				throw new IOException(HuffmanTable.G("") + st1
					+ PdfTextFontInfo.decode(""));

			String line = "";
			String charId = null;
			eachline_dec = null;
			line = bufferedReader.readLine();

			while(line != null)
			{
				if(line.startsWith(HuffmanTable.G("")))
				{
					line = bufferedReader.readLine();
					continue;
				}

				if(line.indexOf(';') == -1)
				{
					line = bufferedReader.readLine();
					continue;
				}

				// Only the first two tokens are used, as the character id and the width text; any
				// later tokens on the line are ignored.
				fileLineData = new StringTokenizer(line, PdfTextFontInfo.decode(""));
				charId = fileLineData.nextToken().trim();

				String decWidthsStr = fileLineData.nextToken().trim();

				// several space separated hex values give an array, a single one an Integer
				if(decWidthsStr.indexOf(32) != -1)
				{
					StringTokenizer strTokenWidths = new StringTokenizer(
						decWidthsStr);
					eachline_dec = new int[strTokenWidths.countTokens()];

					// Each token is parsed in base 16, so the text "1F 20" yields the array {31,
					// 32}.
					for(int i = 0; i < eachline_dec.length; ++i)
						eachline_dec[i] = Integer.parseInt(strTokenWidths
							.nextToken(), 16);

					tableMap.put(charId, eachline_dec);
				}
				else
				{
					int eachline_dec_int = Integer.parseInt(
						decWidthsStr, 16);
					tableMap.put(charId, new Integer(eachline_dec_int));
				}

				line = bufferedReader.readLine();
			}

			return tableMap;
		}
		catch(Exception ex)
		{
			throw new PdfException(HuffmanTable.G(""));
		}
		finally
		{
			try
			{
				if(bufferedReader != null)
					bufferedReader.close();
			}
			catch(IOException io)
			{

			}
		}
	}

	/**
	 * Scans charCodesUsed upward from 0 for the first non-zero entry and downward from 255 for the
	 * last, then asks the reader for the widths of that inclusive range. For example, if only
	 * codes 65 and 90 are used, the range becomes 65..90. charCodesUsed must have at least 256
	 * entries.
	 */
	private void computeCharRange()
	{
		firstChar = 0;

		for(; firstChar < 256; firstChar++)
			if(charCodesUsed[firstChar] != 0)
				break;

		lastChar = 255;

		for(; lastChar >= firstChar; lastChar--)
			if(charCodesUsed[lastChar] != 0)
				break;

		// When no code is used, the first scan ends at 256 and the second loop never runs, so the
		// range is reset to the single code 255 to stay within 0..255.
		if(firstChar > lastChar)
		{
			firstChar = 255;
			lastChar = 255;
		}

		widths = reader.getFontWidths(firstChar, lastChar);

	}

	/**
	 * Collects the glyph names of the used codes in the range, plus one extra fixed name, and
	 * passes them to the reader's getStreamforEmbedding. A lookup failure is printed and its null
	 * name is still added. Only a non-zero embedType yields a stream carrying the Length, Length1,
	 * Length2 and Length3 entries; otherwise the method returns null.
	 */
	private PdfStream buildEmbeddedStream(byte embedType)
	{
		PdfStream fileStream = null;

		byte[] fileBytes = null;

		List charIdsByGlyphName = new ArrayList();

		for(int i = firstChar; i <= lastChar; i++)
		{
			if(charCodesUsed[i] != 0)
			{
				String glname = null;
				try
				{
					glname = reader.getGlyphNameForCharcode(i);
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
				catch(XFEException ex)
				{

					ex.printStackTrace();
				}
				charIdsByGlyphName.add(glname);
			}
		}
		charIdsByGlyphName.add(PdfTextFontInfo.decode(""));

		try
		{
			fileBytes = reader.getStreamforEmbedding(true, charIdsByGlyphName);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		catch(XFEException ex)
		{
			ex.printStackTrace();
		}

		if(embedType != 0)
		{
			HashMap fileMap = new HashMap();
			fileMap.put(new PdfName("Length2"), new PdfLong(reader
				.getEmbedStreamLength2()));

			fileMap.put(new PdfName("Length3"), new PdfLong(reader
				.getEmbedStreamLength3()));

			fileMap.put(new PdfName("Length"), new PdfLong(fileBytes.length));

			fileMap.put(new PdfName("Length1"), new PdfLong(reader
				.getEmbedStreamLength1()));
			// The limit covers the whole array, so the slice shares all of fileBytes starting at
			// position 0.
			ByteBuffer buf = (ByteBuffer)ByteBuffer.wrap(fileBytes).limit(
				fileBytes.length);
			fileStream = new PdfStream(new PdfDict(fileMap), buf.slice());
		}
		return fileStream;
	}

	public int getUnitsPerEm()
	{
		return reader.getUnitsPerEm();
	}

	/**
	 * Multiplies the reader's height by the font size, or uses the size alone when the reader
	 * reports 0; a height of 1.2 at size 10 gives 12 before the conversion with the fixed unit
	 * argument 0.
	 */
	public double getHeight()
	{
		double height = reader.getFontHeight();

		if(height == 0)
			height = size;
		else
			height *= size;

		return PdfMeasurement.convertToMeasurementUnit(
			0, height);
	}

	/**
	 * These underline and strikeout values are fixed numbers, not read from the font; both
	 * strikeout getters return -1.
	 */
	public int getUnderlinePosition()
	{
		return 100;
	}

	public int getUnderlineThickness()
	{
		return 50;
	}

	public int getStrikeoutPosition()
	{
		return -1;
	}

	public int getStrikeoutSize()
	{
		return -1;
	}

	/**
	 * Returns a clone of the stored descriptor; getData adds FontName to the copy it receives.
	 */
	public PdfDict getFontDescriptor()
	{
		return (PdfDict)fontDescriptor.clone();
	}

	private void clearSubsetPrefix()
	{
		subsetPrefix = "";
	}

	/**
	 * Only style values exactly 2, 4 or 6 get a suffix, and any other value keeps the plain name.
	 * Because setStyle clears bits 2 and 4, only a style taken from the reader in the constructor
	 * can reach those cases. A non-null subset prefix goes in front.
	 */
	public String getBaseFontName()
	{
		String styledfontname = name;

		switch(style)
		{
			case 2:
				styledfontname += (HuffmanTable.G(""));
				break;
			case 4:
				styledfontname += (PdfTextFontInfo.decode(""));
				break;
			case 6:
				styledfontname += (PdfTextFontInfo.decode(""));
				break;
			default:
				break;
		}

		if(subsetPrefix != null)
			return subsetPrefix + styledfontname;
		return styledfontname;
	}

	/**
	 * The stored result is the argument with bits 2 and 4 cleared, so setStyle(0x16) stores 0x10.
	 */
	public void setStyle(int style)
	{
		if((this.style & 0x20) == 32 && (style & 0x10) == 16)
			this.style &= ~0x20;

		if((this.style & 0x10) == 16 && (style & 0x20) == 32)
			this.style &= ~0x10;

		this.style = style & ~6;
	}

	public int getFirstChar()
	{
		return firstChar;
	}

	public int getLastChar()
	{
		return lastChar;
	}

	public int[] getWidths()
	{
		return widths;
	}

	/**
	 * computeCharRange has to come first, because the range getters, getWidths and
	 * buildEmbeddedStream all read the fields it sets. The encoding is always written as
	 * WinAnsiEncoding.
	 */
	public void getData(HashMap fontMap) throws IOException, PdfException
	{
		computeCharRange();

		PdfDict fontDescriptor = getFontDescriptor();
		fontDescriptor.getMap().put(new PdfName("FontName"),
			new PdfName(getBaseFontName()));

		fontMap.put(new PdfName("Subtype"), new PdfName("Type1"));
		fontMap.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
		fontMap.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
		fontMap.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
		fontMap.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
		fontMap.put(new PdfName("FontDescriptor"), fontDescriptor);
		fontMap.put(new PdfName("Widths"), new PdfArray(getWidths()));

		PdfStream fontStream = buildEmbeddedStream(this.getEmbedType());

		if(fontStream != null)
			fontMap.put(new PdfName("Rubicon_Embedded"), fontStream);
	}

	/**
	 * Call this once the font data has been written, since it releases the reader that the width
	 * and embedding calls depend on.
	 */
	public void dispose() throws IOException
	{
		reader.dispose();

		if(loadedThroughTmpFile && loadedTmpFile != null)
		{
			loadedTmpFile.delete();
		}
	}
}
