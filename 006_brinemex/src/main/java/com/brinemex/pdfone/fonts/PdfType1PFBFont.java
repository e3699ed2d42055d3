/*
 * Represents a Type 1 font read from a PFB file, for use in generated PDF documents. The
 * constructor opens a T1PFBReader, copies its style, name and metrics into inherited fields, and
 * builds a font descriptor dictionary. Width and height queries read the reader's width table and
 * scale by the font size. getData must run after charCodesUsed has been filled. It narrows the
 * used codes to a first/last range, fetches widths for that range, and writes the font dictionary
 * entries. When embedding is on, it also adds a subset font stream built from the glyph names of
 * the used codes.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfPoint;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTextFormatter;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class PdfType1PFBFont extends PdfFont {
	static Class class$com$brinemex$pdfone$fonts$PdfType1PFBFont;
	private static final String COMMA_SEPARATOR = ",";
	private static final String ITALIC_SUFFIX = "Italic";
	private static final String BOLD_SUFFIX = "Bold";
	private static final PdfName FLAGS_KEY = new PdfName("Flags");
	private static final PdfName FONT_BBOX_KEY = new PdfName("FontBBox");
	private static final PdfName MAX_WIDTH_KEY = new PdfName("MaxWidth");
	private static final PdfName STEM_H_KEY = new PdfName("StemH");
	private static final PdfName STEM_V_KEY = new PdfName("StemV");
	private static final PdfName ITALIC_ANGLE_KEY = new PdfName(
			"ItalicAngle");
	private static final PdfName ASCENT_KEY = new PdfName("Ascent");
	private static final PdfName DESCENT_KEY = new PdfName("Descent");
	private static final PdfName CAP_HEIGHT_KEY = new PdfName("CapHeight");
	private static final PdfName AVG_WIDTH_KEY = new PdfName("AvgWidth");
	/**
	 * Supplies the style, name, metrics, widths, glyph names and embedding bytes; it is released
	 * by dispose.
	 */
	T1PFBReader fontReader;

	PdfType1PFBFont(String fontPath, int fontSize, int fontStyle,
			byte fontEmbedding) throws IOException, PdfException,
			XFEException {
		super(fontPath, fontSize, fontStyle, fontEmbedding);
		// The reader must exist before the fields below are filled, because each of them is read
		// through it.
		fontReader = T1PFBReader.fileReader(fontPath, 0L);
		type = 1;
		style = fontReader.getFontStyle();
		name = fontReader.getFontBaseName();
		ascent = fontReader.getFontAscent();
		// avgWidth, capHeight and maxWidth are fixed numbers and are not read from the font file.
		avgWidth = 229;
		capHeight = 699;
		descent = fontReader.getFontDescent();
		// In a PDF font descriptor, flag value 32 is the Nonsymbolic bit.
		flags = 32;
		fontBBox = new PdfArray(fontReader.getFontBBox());
		italicangle = fontReader.getItalicAngle();
		maxWidth = 1093;
		// This call must come after the metric fields are set, because the descriptor copies their
		// current values.
		buildFontDescriptor();
		// For embedding type 2, an empty prefix is placed in front of the name in getBaseFontName.
		if (fontEmbedding == 2)
			clearSubsetPrefix();
	}

	private void clearSubsetPrefix() {
		subsetPrefix = "";
	}

	public int getWidth(char c) {
		// characters outside the single-byte range get a fixed width
		if (c > 0xff) {
			try {
				HashMap map = loadCharWidthTable();
			} catch (PdfException e) {
				e.printStackTrace();
			}
			return 0x320;
		}
		HashMap widthTable = fontReader.getCharWidthTable();
		// The key is boxed as a Short; a Character or Integer key with the same numeric value
		// would not be equal to it.
		Object charWidth = widthTable.get(new Short((short) c));
		return Short.parseShort(charWidth.toString());
	}

	/**
	 * Sums the widths in font units; for example, two glyphs of 500 units each give 1000.
	 */
	public int getWidth(String text) {
		int totalWidth = 0;
		for (int i = 0, textLength = text.length(); i < textLength; i++)
			totalWidth += getWidth(text.charAt(i));

		return totalWidth;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError and keeps the original
	 * as its cause.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * The reader's height is treated as a ratio of the font size; a reported height of zero falls
	 * back to the size itself.
	 */
	public double getHeight() {
		double height = fontReader.getFontHeight();
		if (height == 0) {
			height = size;
		} else {
			// uses size for width,height of each character
			height *= size;
		}

		return PdfMeasurement.convertToMeasurementUnit(0, height);
	}

	public double getWidth(char c, int measurementUnit) {
		// glyph widths are given in thousandths of the font size
		double width = getWidth(c) * 0.001F * size;
		return PdfMeasurement.convertToMeasurementUnit(measurementUnit,
				width);
	}

	public double getWidth(String text, int measurementUnit) {
		double totalWidth = 0;
		for (int i = 0, textLength = text.length(); i < textLength; i++)
			totalWidth += getWidth(text.charAt(i), measurementUnit);

		return totalWidth;
	}

	/**
	 * If only codes 65 and 90 are used, firstChar becomes 65, lastChar becomes 90, and widths
	 * covers 26 codes. If no code is used, the first loop stops at 256 and the second loop never
	 * runs, so both values are clamped to 255.
	 */
	private void computeCharRange() {
		for (firstChar = 0; firstChar < 256; firstChar++)
			if (charCodesUsed[firstChar] != 0)
				break;
		for (lastChar = 255; lastChar >= firstChar; lastChar--) {
			if (charCodesUsed[lastChar] != 0)
				break;
		}
		if (firstChar > 255) {
			firstChar = 255;
			lastChar = 255;
		}
		widths = fontReader.getFontWidths(firstChar, lastChar);
	}

	/**
	 * Reads a classpath resource line by line and maps a key to either one hex width or an array
	 * of hex widths. Any failure is rethrown as a PdfException.
	 */
	static HashMap loadCharWidthTable() throws PdfException {
		BufferedReader reader = null;
		HashMap map;
		try {
			String errorDetail = PdfPoint.decodeString("");
			String fileName = PdfTextFormatter.decodeString("");
			// The Class object is looked up once and cached in the static field, and its class
			// loader then opens the resource.
			reader = new BufferedReader(
					new InputStreamReader(
							(class$com$brinemex$pdfone$fonts$PdfType1PFBFont != null ? class$com$brinemex$pdfone$fonts$PdfType1PFBFont
									: (class$com$brinemex$pdfone$fonts$PdfType1PFBFont = loadClass("com.brinemex.pdfone.fonts.PdfType1PFBFont")))
									.getClassLoader()
									.getResourceAsStream(fileName)));
			if (reader != null) {
				map = new HashMap();
				String token = null;
				for (token = reader.readLine(); token != null; token = reader
						.readLine()) {
					// Lines without a ';' are skipped.
					if (token.startsWith(PdfPoint.decodeString("")) || token.indexOf(';') == -1)
						continue;

					StringTokenizer st = new StringTokenizer(token,
							PdfTextFormatter.decodeString(""));
					String key = st.nextToken().trim();
					String sWidth = st.nextToken().trim();
					// A value with no space is a single hex width; for example, "3E8" is stored as
					// Integer 1000.
					if (sWidth.indexOf(' ') == -1) {
						int width = Integer.parseInt(sWidth, 16);
						map.put(key, new Integer(width));
					} else {
						// Space-separated values become an int array; for example, "1F4 258"
						// becomes {500, 600}.
						StringTokenizer st2 = new StringTokenizer(sWidth);
						int widths[] = new int[st2.countTokens()];
						int i = 0;
						for (int j = 0; i < widths.length; j++) {
							String hexString = st2.nextToken();
							widths[j] = Integer.parseInt(hexString, 16);
							i = j + 1;
						}

						map.put(key, widths);
					}
				}

			} else {
				throw new IOException(
						PdfPoint.decodeString("")
								+ errorDetail
								+ PdfTextFormatter.decodeString(""));
			}
		} catch (Exception e) {
			throw new PdfException(PdfPoint.decodeString(""));
		}finally {
			
			  // Errors raised while closing are swallowed, so they cannot replace the result or
			  // the original exception.
			  if(reader != null){
			   try {
			    reader.close();
			   } catch (IOException e) {
			    // Ignoring exceptions raised while closing the
			    // resource stream
			   }
			  }
		}
		return map;


	}

	public int getUnderlinePosition() {
		return 100;
	}

	public int getUnderlineThickness() {
		// 0x32 is 50 units.
		return 0x32;
	}

	public void dispose() throws IOException {
		fontReader.dispose();
	}

	/**
	 * firstChar, lastChar and widths are set by computeCharRange, so these getters reflect the
	 * range only after getData has run.
	 */
	public int getFirstChar() {
		return firstChar;
	}

	public int getLastChar() {
		return lastChar;
	}

	public int[] getWidths() {
		return widths;
	}

	public String getBaseFontName() {
		String name = this.name;
		switch (style) {
		case 2: // '\002'
			// The suffix added depends on the style code: codes 2, 4 and 6 each add one, and other
			// codes leave the name unchanged.
			name = name + PdfPoint.decodeString("");
			break;

		case 4: // '\004'
			name = name + PdfTextFormatter.decodeString("");
			break;

		case 6: // '\006'
			name = name + PdfTextFormatter.decodeString("");
			break;
		}
		if (subsetPrefix != null)
			name = subsetPrefix + name;
		return name;
	}

	public PdfDict getFontDescriptor() {
		// getData puts FontName into this returned copy.
		return (PdfDict) fontDescriptor.clone();
	}

	public void setStyle(int style) {
		if ((this.style & 32) == 32 && (style & 16) == 16)
			this.style = this.style &= -33;
		if ((this.style & 0x10) == 16 && (style & 32) == 32)
			this.style = this.style &= -17;
		// The stored result is the argument with the bits of value 2 and 4 cleared; for example,
		// 0x17 becomes 0x11.
		this.style = style &= -7;
	}

	private void buildFontDescriptor() {
		PdfDict fontDescriptor = null;
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("FontDescriptor"));
		map.put(FLAGS_KEY, new PdfInteger(flags));
		map.put(FONT_BBOX_KEY, fontBBox);
		map.put(ASCENT_KEY, new PdfInteger(ascent));
		map.put(DESCENT_KEY, new PdfInteger(descent));
		map.put(CAP_HEIGHT_KEY, new PdfInteger(capHeight));
		map.put(AVG_WIDTH_KEY, new PdfInteger(avgWidth));
		map.put(MAX_WIDTH_KEY, new PdfInteger(maxWidth));
		// StemH and StemV are fixed at 78.
		map.put(STEM_H_KEY, new PdfInteger(78));
		map.put(STEM_V_KEY, new PdfInteger(78));
		// The italic angle is rounded with Math.round; for example, -12.5 becomes -12.
		map.put(ITALIC_ANGLE_KEY, new PdfInteger(Math
				.round(italicangle)));
		fontDescriptor = new PdfDict(map);
		this.fontDescriptor = fontDescriptor;
	}

	private PdfStream buildEmbeddedFontStream(byte fontEmbedding) {
		PdfStream embeddedFontStream = null;
		byte buff[] = null;

		List names = new ArrayList();
		Hashtable presentGlyphs = new Hashtable();
		// Only the codes marked in charCodesUsed between firstChar and lastChar add a glyph name,
		// so computeCharRange must have run first.
		for (int i = firstChar; i <= lastChar; i++) {
			if (charCodesUsed[i] != 0) {
				String glyphName = null;
				try {
					glyphName = fontReader.getGlyphNameForCharcode(i);
				} catch (IOException e2) {
					e2.printStackTrace();
				} catch (XFEException e1) {
					e1.printStackTrace();
				}
				names.add(glyphName);
			}
		}
		

		// One extra name is appended after the glyph names of the used codes before the reader
		// builds the subset.
		names.add(PdfPoint.decodeString(""));
		try {
			// The subset bytes are requested even when embedding is off.
			buff = fontReader.getStreamforEmbedding(true, names);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XFEException e) {
			e.printStackTrace();
		}
		// With embedding type 0 no stream is built, and the returned null keeps getData from
		// adding the entry.
		if (fontEmbedding != 0) {
			HashMap fontStreamDictionary = new HashMap();
			fontStreamDictionary.put(new PdfName("Length2"),
					new PdfLong(fontReader.getEmbedStreamLength2()));
			fontStreamDictionary.put(new PdfName("Length3"),
					new PdfLong(fontReader.getEmbedStreamLength3()));
			fontStreamDictionary.put(new PdfName("Length"), new PdfLong(
					buff.length));
			fontStreamDictionary.put(new PdfName("Length1"),
					new PdfLong(fontReader.getEmbedStreamLength1()));
			// Setting the limit and then slicing gives a buffer that covers exactly the bytes of
			// buff.
			ByteBuffer dataBytes = (ByteBuffer) ByteBuffer.wrap(buff).limit(buff.length);
			embeddedFontStream = new PdfStream(
					new PdfDict(fontStreamDictionary), dataBytes.slice());
		}
		return embeddedFontStream;
	}

	public void getData(HashMap map) throws IOException, PdfException {
		// This must run first so that FirstChar, LastChar, Widths and the embedded glyph set all
		// reflect the current charCodesUsed.
		computeCharRange();
		PdfDict renamedFontDescriptor = getFontDescriptor();
		renamedFontDescriptor.getMap().put(new PdfName("FontName"),
				new PdfName(getBaseFontName()));
		map.put(new PdfName("Subtype"), new PdfName("Type1"));
		map.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
		map.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
		map.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
		// Char codes 0 to 255 are read through WinAnsiEncoding, which matches the single-byte
		// width lookup in getWidth(char).
		map.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
		map.put(new PdfName("FontDescriptor"), renamedFontDescriptor);
		map.put(new PdfName("Widths"), new PdfArray(getWidths()));
		PdfStream embeddedFontStream = buildEmbeddedFontStream(getEmbedType());
		if (embeddedFontStream != null)
			map.put(new PdfName("Rubicon_Embedded"), embeddedFontStream);
	}

	public int getUnitsPerEm() {
		return fontReader.getUnitsPerEm();
	}
}
