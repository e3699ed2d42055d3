/*
 * Models a Type 1 font read from a PFB file through T1PFBReader, supplying metrics for text layout
 * and the font dictionary entries for PDF output. The constructor takes style, name, ascent,
 * descent, bounding box and italic angle from the reader, fills the remaining metrics with fixed
 * numbers and builds the font descriptor once. At output time getData narrows the character range
 * to the codes marked in charCodesUsed and fetches their widths. It then adds a copy of the
 * descriptor and, when embedding is requested, a font stream built from the glyph names of those
 * codes. Width queries read the reader's width table and scale it by the point size.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfCell;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.Bitmap;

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
	private static final PdfName FONT_BBOX;
	private static final PdfName STEM_V;
	private static final PdfName AVG_WIDTH;
	private static final PdfName CAP_HEIGHT;
	private static final PdfName DESCENT;
	private static final PdfName MAX_WIDTH;
	private static final String COMMA = String.valueOf((char)(','));
	private static final PdfName ITALIC_ANGLE;
	private static final PdfName STEM_H;
	private static final String ITALIC = "Italic";
	
	private static final PdfName FLAGS = new PdfName("Flags");
	private static final String BOLD = "Bold";
	private static final PdfName ASCENT;
	/**
	 * Filled lazily in loadGlyphCodes and reused, so the class lookup runs at most once and its
	 * class loader can find the resource.
	 */
	static Class fontClass;
	/**
	 * Opened in the constructor; metric, width and embedding calls go through it until dispose
	 * releases it.
	 */
	T1PFBReader reader;
	
	static {
		FONT_BBOX = new PdfName("FontBBox");
		ASCENT = new PdfName("Ascent");
		DESCENT = new PdfName("Descent");
		CAP_HEIGHT = new PdfName("CapHeight");
		AVG_WIDTH = new PdfName("AvgWidth");
		MAX_WIDTH = new PdfName("MaxWidth");
		STEM_H = new PdfName("StemH");
		STEM_V = new PdfName("StemV");
		ITALIC_ANGLE = new PdfName("ItalicAngle");
	}

	/**
	 * The name is passed to the reader as a file path with offset 0, and the reader's style and
	 * base name then replace what the superclass stored.
	 */
	PdfType1PFBFont(final String name, final int style, final int size, final byte embedType) throws IOException, PdfException, XFEException {
		super(name, style, size, embedType);
		this.reader =  T1PFBReader.fileReader(name, 0L);
		this.type = 1;
		this.style = reader.getFontStyle();
		this.name = reader.getFontBaseName();
		this.ascent = reader.getFontAscent();
		// Average width, cap height, maximum width and flags are fixed values rather than read
		// from the file; flags 32 is the nonsymbolic bit of a PDF font descriptor.
		this.avgWidth = 229;
		this.capHeight = 699;
		this.descent = reader.getFontDescent();
		this.flags = 32;
		this.fontBBox = new PdfArray(reader.getFontBBox());
		this.italicangle = reader.getItalicAngle();
		this.maxWidth = 1093;
		// Must run after the fields above are set, because the descriptor copies their current
		// values.
		buildFontDescriptor();
		// Embed type 2 drops the subset prefix, so getBaseFontName returns the name without one.
		if(embedType == 2) {
			clearSubsetPrefix();
		}
	}
	
	private void clearSubsetPrefix() {
		this.subsetPrefix = "";
	}
	
	public void setStyle(int style) {
		if ((this.style & 0x20) == 32 && (style & 0x10) == 16) {
			this.style &= ~0x20;
		}
		if ((this.style & 0x10) == 16 && (style & 0x20) == 32) {
			this.style &= ~0x10;
		}
		// Keeps the argument with bits 2 and 4 (mask 6) cleared, so a style of 0x16 is stored as
		// 0x10.
		this.style = style & ~6;
	}
	
	public String getBaseFontName() {
		String temp = name;
		// Only the exact style values 2, 4 and 6 add a suffix; any other value leaves the name
		// unchanged.
		switch (style) {
		case 2:
			temp += Bitmap.d("");
			break;
		case 4:
			temp += PdfCell.d("");
			break;
		case 6:
			temp += PdfCell.d("");
			break;
		default:
			break;
		}
		// A null prefix is skipped, and the empty prefix set by clearSubsetPrefix adds nothing.
		if(subsetPrefix != null) {	
			temp = subsetPrefix + temp;
		}
		return temp;
	}
	
	public int getFirstChar() {
		return firstChar;
	}

	public int getLastChar() {
		return lastChar;
	}

	public int[] getWidths() {
		return widths;
	}

	public PdfDict getFontDescriptor() {
		// Returns a clone so getData can add FontName without changing the stored descriptor.
		return (PdfDict)this.fontDescriptor.clone();
	}
	
	private void buildFontDescriptor() {
		HashMap fddict = new HashMap();
		fddict.put(new PdfName("Type"), new PdfName("FontDescriptor"));
		fddict.put(FLAGS, new PdfInteger(flags));
		fddict.put(FONT_BBOX, fontBBox);
		fddict.put(ASCENT, new PdfInteger(ascent));
		fddict.put(DESCENT, new PdfInteger(descent));
		fddict.put(CAP_HEIGHT, new PdfInteger(capHeight));
		fddict.put(AVG_WIDTH, new PdfInteger(avgWidth));
		fddict.put(MAX_WIDTH, new PdfInteger(maxWidth));
		// Stem widths are fixed at 78, and the italic angle is rounded to an integer, so -12.5
		// becomes -12.
		fddict.put(STEM_H, new PdfInteger(78));
		fddict.put(STEM_V, new PdfInteger(78));
		fddict.put(ITALIC_ANGLE, new PdfInteger((int)Math.round(italicangle)));
        	fontDescriptor = new PdfDict(fddict);
			
	}
	
	// Narrows firstChar/lastChar to the used character codes and loads their widths.
	private void computeCharRange() {
		// Scans upward for the first used code; when no code is used, the loop ends with firstChar
		// at 256.
		for (firstChar = 0; firstChar < 256;firstChar++) {
			if (charCodesUsed[firstChar] != 0) {
				break;
			}
		}
		lastChar = 255;
		// Scans downward but stops at firstChar, so lastChar is never below firstChar when any
		// code is used.
		for (; lastChar >= firstChar; lastChar--) {
			if (charCodesUsed[lastChar] != 0) {
				break;
			}
		}
		// With no code used, firstChar is 256 and lastChar stays 255; both are set to 255, so the
		// width request covers one code.
		if (firstChar > 255) {
			firstChar = 255;
			lastChar = 255;
		}
		
		widths = reader.getFontWidths(firstChar, lastChar);
	}

	public double getHeight() {
		// A nonzero height from the reader is used as a factor of the point size; zero falls back
		// to the size itself.
		double height = reader.getFontHeight();
		if(height == 0) {
			height = size;
		}
		else {
			height = height * size;
		}
		return PdfMeasurement.convertToMeasurementUnit(0, height);
	}
	
	public int getWidth(final char c) {
            if (c > 255) {
                HashMap tempGlyphCodes = null;
		
                try {
                    tempGlyphCodes = loadGlyphCodes();
                } catch (final PdfException e) {
                        e.printStackTrace();
                }
                // Codes above 255 get a fixed width of 800.
                return 800;
            }
                // The width table is keyed by Short, and its value is read back through its text
                // form.
                return Short.parseShort(reader.getCharWidthTable().get((short)c).toString());
	}

	public double getWidth(final char c, final int measurementUnit) {
		// Widths are in thousandths of the font size, so a width of 500 at size 12 gives 6.0
		// before unit conversion.
		return PdfMeasurement.convertToMeasurementUnit(measurementUnit, getWidth(c) * 0.001f * this.size);
	}

	public int getWidth(final String text) {
		// Sums raw thousandth units without scaling; an empty string gives 0.
		int width = 0;
		for (int i = 0, l = text.length(); i < l; i++) {
			final char c = text.charAt(i);
			width += getWidth(c);
		}
		return width;
	}
	
	public double getWidth(final String text, final int measurementUnit) {
		double width = 0;
		for (int i = 0, l = text.length(); i < l; i++) {
			final char c = text.charAt(i);
			width += getWidth(c, measurementUnit); 
		}
		
		return width;
	}
	
	public void getData(HashMap data) throws IOException, PdfException {
		// Must run first, because FirstChar, LastChar, Widths and embedFontFile all read the range
		// it sets.
		computeCharRange();
		PdfDict fontDescriptor = getFontDescriptor();
		// FontName goes into the cloned descriptor only, leaving the one built in the constructor
		// untouched.
		fontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
		data.put(new PdfName("Subtype"), new PdfName("Type1"));
		data.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
		data.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
		data.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
		data.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
		data.put(new PdfName("FontDescriptor"), fontDescriptor);
		data.put(new PdfName("Widths"), new PdfArray(getWidths()));
		PdfStream stream = embedFontFile(getEmbedType());
		
		// Embed type 0 makes embedFontFile return null, so no stream entry is added.
		if(stream != null) {
			data.put(new PdfName("Rubicon_Embedded"), stream);
			
		}
		
		
	}
	
	// Reads a bundled resource of name;hex-code lines into a map of Integer or int[] values.
	static HashMap loadGlyphCodes() throws PdfException {
            BufferedReader in     = null;
            HashMap        result = new HashMap();
		try {
                    final String comment = Bitmap.d("");
                    final String file = PdfCell.d("");
			
                    in = new BufferedReader(new InputStreamReader(((fontClass == null) ? (fontClass = classForName("com.brinemex.pdfone.fonts.PdfType1PFBFont")) : fontClass).getClassLoader().getResourceAsStream(file)));
			
                    if (in == null)
                        throw new IOException(Bitmap.d("") + comment + PdfCell.d(""));
			
                    result = new HashMap();
			
                    for (String str = in.readLine(); str != null; str = in.readLine()) {
                        // Skips lines that start with the marker prefix or contain no semicolon
                        // (character 59).
                        if (!str.startsWith(Bitmap.d("")) && (str.indexOf(59) != -1)) {
                                final StringTokenizer tokenizer = new StringTokenizer(str, PdfCell.d(""));
						
                                final String key = tokenizer.nextToken().trim();
                                final String value = tokenizer.nextToken().trim();
						
                            // A value holding spaces becomes an int array of hex codes, so "0041
                            // 0042" gives {65, 66}; a single value such as "00C5" becomes the
                            // Integer 197.
                            if (value.indexOf(' ') != -1) {
                                final StringTokenizer st = new StringTokenizer(value);
                                
                                int iterator = 0;
                                final int codes[] = new int[st.countTokens()];
                                
                                while (iterator < codes.length)
                                    codes[iterator++] = Integer.parseInt(st.nextToken(), 16);
                                
                                result.put(key, codes);
							
                            }
                            else
                                result.put(key, new Integer(Integer.parseInt(value, 16)));
				
				
                            }
					
                        }
                        return result;
                    }catch (Exception e) {
			// Any failure while reading or parsing, including a bad hex value, comes back as a
			// PdfException.
			throw new PdfException(Bitmap.d(""));
			}finally {
                            // The reader is closed whether loading succeeded or failed, and an
                            // error on close is ignored.
                            if (in != null)
                        try {
                            in.close();
                            in = null;
                        } 
					catch (IOException e) 
                    {

                    }
                }
		
		
	}
	
	private PdfStream embedFontFile(byte embedType) {
            byte[] embedArray = null;
		List glyphNames = new ArrayList();
		new Hashtable();
		
		// Collects the glyph name of every used code in the range; a failed lookup is printed and
		// its null name is still added.
		for (int i = firstChar; i <= lastChar; i++) {
                    if (charCodesUsed[i] != 0) {
                        String glyphName = null;
			
                        try {
                            glyphName = reader.getGlyphNameForCharcode(i);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XFEException ex) {
                            ex.printStackTrace();
                        }
			
                            glyphNames.add(glyphName);
                    }
			
                }
		// One more fixed name is appended after the names of the used glyphs.
		glyphNames.add(Bitmap.d(""));

		
		try {
                    embedArray = reader.getStreamforEmbedding(true, glyphNames);
		} catch (IOException e) {
                    e.printStackTrace();
		} catch (XFEException ex) {
                    ex.printStackTrace();
		}
		
		// Any nonzero embed type builds a stream whose Length is the byte count of the array and
		// whose Length1 to Length3 come from the reader.
		if (embedType != 0) { /*return embed stream*/
                    PdfStream stream = null;
			
                    HashMap streamdict = new HashMap();
			
                    streamdict.put(new PdfName("Length2"), new PdfLong(reader.getEmbedStreamLength2()));
                    streamdict.put(new PdfName("Length3"), new PdfLong(reader.getEmbedStreamLength3()));
                    streamdict.put(new PdfName("Length"), new PdfLong(embedArray.length));
                    streamdict.put(new PdfName("Length1"), new PdfLong(reader.getEmbedStreamLength1()));
			
                    // Slicing gives a buffer that starts at position 0 and covers the whole array.
                    ByteBuffer buf = (ByteBuffer)ByteBuffer.wrap(embedArray).limit(embedArray.length);
                    buf = (ByteBuffer)buf.slice();

                    stream = new PdfStream(new PdfDict(streamdict), buf);
			
                    return stream;
		}
		else
                    return null;
		
		
	}

	
	/**
	 * Underline thickness and position are fixed values, not read from the font.
	 */
	public int getUnderlineThickness() {
		return 50;
	}

	public int getUnitsPerEm() {
		return reader.getUnitsPerEm();
	}

	public int getUnderlinePosition() {
		return 100;
	}

	public void dispose() throws IOException {
		// Releases the reader; all metric, width and embedding calls depend on it.
		reader.dispose();
	}
	static Class classForName(final String className) {
	    try {
	      return Class.forName(className);
	    } catch (final ClassNotFoundException ex) {
	      // Rethrows a missing class as NoClassDefFoundError, keeping the original exception as
	      // its cause.
	      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
	    }
	  }
}
