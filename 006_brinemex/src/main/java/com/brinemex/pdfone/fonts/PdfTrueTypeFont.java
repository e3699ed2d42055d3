/*
 * Wraps a TrueType font file, read through TtfReader, as a PDF font. Each constructor opens the
 * reader, optionally at a byte offset into the file, and copies its name, style and metrics into
 * the inherited fields. It then fixes those metrics into a FontDescriptor dictionary. Text
 * measurement asks the reader for cmap glyph widths. getData fills a caller-supplied map with the
 * font dictionary entries. It first calls setWidths, which derives the FirstChar..LastChar range
 * from charCodesUsed, and then adds an embedded font stream when the embed type is nonzero.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

class PdfTrueTypeFont extends PdfFont
{

    /**
     * Descriptor keys that buildFontDescriptor fills from the metrics copied out of the reader.
     */
    private static final PdfName flagsKey = new PdfName("Flags");
    private static final PdfName fontBBoxKey = new PdfName("FontBBox");
    private static final PdfName ascentKey = new PdfName("Ascent");
    private static final PdfName descentKey = new PdfName("Descent");
    private static final PdfName capHeightKey = new PdfName("CapHeight");
    private static final PdfName avgWidthKey = new PdfName("AvgWidth");
    private static final PdfName maxWidthKey = new PdfName("MaxWidth");
    private static final PdfName stemHKey = new PdfName("StemH");
    private static final PdfName stemVKey = new PdfName("StemV");
    private static final PdfName italicAngleKey = new PdfName("ItalicAngle");

    private static final String boldSuffix = "Bold";
    private static final String italicSuffix = "Italic";
    private static final String styleSeparator = ",";

    /**
     * Opened by every constructor and used after construction for widths, height and the embedded
     * stream, so it must stay open for the life of this font.
     */
    TtfReader fontReader;

    /**
     * Passes a null name to the superclass and then overwrites the name, style and metrics from
     * the file. The style argument reaches only the superclass, because this.style is replaced by
     * the style the reader reports.
     */
    PdfTrueTypeFont(String fname, int style, int size) throws IOException, PdfException
    {
        super(null, style, size);

        // Offset 0 reads the font from the start of the file; the long-offset constructors pass
        // their own offset instead.
        fontReader = TtfReader.fileReader(fname, 0);
        this.type = 2;

        this.style = fontReader.getFontStyle();

        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        // Must follow the metric assignments, because the descriptor wraps the values held at this
        // moment in new PdfInteger objects.
        buildFontDescriptor();
    }

    /**
     * The int embedding-type variant keeps the caller's style bits other than 2 and 4 but never
     * sets a subset prefix, unlike the byte variants.
     */
    PdfTrueTypeFont(String fname, int style, int size, int embType) throws IOException, PdfException
    {

        super(null, style, size, embType);

        fontReader = TtfReader.fileReader(fname, 0);
        this.type = 2;
        // Bits 2 and 4 always come from the font file. For example, a file style of 4 and a caller
        // style of 0x16 give 4 | 0x10 = 0x14.
        this.style = fontReader.getFontStyle() | (style & ~6);

        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        buildFontDescriptor();

    }

    /**
     * A byte argument selects this overload rather than the int one, and that choice decides
     * whether the subset prefix below can be applied.
     */
    PdfTrueTypeFont(String fname, int style, int size, byte embedType) throws IOException, PdfException
    {
        super(null, style, size, embedType);

        fontReader = TtfReader.fileReader(fname, 0);
        this.type = 2;

        this.style = fontReader.getFontStyle();
        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        buildFontDescriptor();

        // Embedding type 2 is the only value that adds the subset prefix to the base font name.
        if (embedType == 2)
        {
            applySubsetPrefix();
        }
    }

    /**
     * Like the int-style merge above, it keeps the caller's bits other than 2 and 4 and passes the
     * encoding to the superclass.
     */
    PdfTrueTypeFont(String fname, int style, int size, int encoding,
                    byte embedType) throws IOException, PdfException
    {
        super(null, style, size, encoding, embedType);

        fontReader = TtfReader.fileReader(fname, 0);
        this.type = 2;

        this.style = fontReader.getFontStyle() | (style & ~6);
        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        buildFontDescriptor();

        if (embedType == 2)
        {
            applySubsetPrefix();
        }
    }

    /**
     * Reads the font at the given byte offset within the file instead of at 0; the style argument
     * is again replaced by the file's style.
     */
    PdfTrueTypeFont(String fname, int style, int size, long offset)
        throws IOException, PdfException
    {
        super(null, style, size);

        fontReader = TtfReader.fileReader(fname, offset);
        this.type = 2;

        this.style = fontReader.getFontStyle();

        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        buildFontDescriptor();
    }

    /**
     * Offset counterpart of the int embedding-type constructor, with the same style merge and no
     * subset prefix.
     */
    PdfTrueTypeFont(String fname, int style, int size, int embType,
                    long offset)
        throws IOException, PdfException
    {

        super(null, style, size, embType);

        fontReader = TtfReader.fileReader(fname, offset);
        this.type = 2;
        this.style = fontReader.getFontStyle() | (style & ~6);

        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        buildFontDescriptor();
    }

    /**
     * Offset counterpart of the byte embedding-type constructor; type 2 again adds the subset
     * prefix.
     */
    PdfTrueTypeFont(String fname, int style, int size, byte embedType,
                    long offset)
        throws IOException, PdfException
    {
        super(null, style, size, embedType);

        fontReader = TtfReader.fileReader(fname, offset);
        this.type = 2;

        this.style = fontReader.getFontStyle();
        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        buildFontDescriptor();

        if (embedType == 2)
        {
            applySubsetPrefix();
        }
    }

    /**
     * Offset counterpart of the constructor taking an encoding and a byte embedding type.
     */
    PdfTrueTypeFont(String fname, int style, int size, int encoding,
                    byte embedType, long offset)
        throws IOException, PdfException
    {
        super(null, style, size, encoding, embedType);

        fontReader = TtfReader.fileReader(fname, offset);
        this.type = 2;

        this.style = fontReader.getFontStyle() | (style & ~6);
        this.name = fontReader.getFontBaseName();

        ascent = fontReader.getFontAscent();
        avgWidth = fontReader.getFontAvgWidth();
        capHeight = fontReader.getFontCapHeight();
        descent = fontReader.getFontDescent();
        this.flags = fontReader.getFontFlags();
        fontBBox = new PdfArray( fontReader.getFontBBox() );
        this.italicangle = (int) fontReader.getFontItalicAngle();
        maxWidth = fontReader.getFontMaxwidth();

        buildFontDescriptor();

        if (embedType == 2)
        {
            applySubsetPrefix();
        }
    }

    /**
     * Sets a fixed prefix that getBaseFontName places in front of the name, style suffix included.
     */
    private void applySubsetPrefix()
    {
        subsetPrefix = "RBCNJV+";
    }

    /**
     * The FontBBox entry holds the fontBBox array object itself, while the integer metrics are
     * wrapped as they stand at call time. Later changes to ascent and the other metric fields
     * therefore do not reach this dictionary.
     */
    private void buildFontDescriptor()
    {
        HashMap map = new HashMap();
        map.put(new PdfName("Type"), new PdfName("FontDescriptor"));
        map.put(flagsKey, new PdfInteger(this.flags));
        map.put(fontBBoxKey, fontBBox);
        map.put(ascentKey, new PdfInteger(ascent));
        map.put(descentKey, new PdfInteger(descent));
        map.put(capHeightKey, new PdfInteger(capHeight));
        map.put(avgWidthKey, new PdfInteger(avgWidth));
        map.put(maxWidthKey, new PdfInteger(maxWidth));
        map.put(stemHKey, new PdfInteger(78)); // hardcoded
        map.put(stemVKey, new PdfInteger(78)); // hardcoded
        map.put(italicAngleKey, new PdfInteger(Math.round(this.italicangle)));

        this.fontDescriptor = new PdfDict(map);
    }

    /**
     * Bits 0x10 and 0x20 replace each other, and bits 2 and 4 are masked out of the argument, so
     * bold and italic from the file cannot be changed here. For example, style 0x12 with
     * setStyle(0x24) first clears 0x10, leaving 0x02, and then ORs in 0x20, giving 0x22.
     */
    public synchronized void setStyle(int style)
    {
        // the 0x10 and 0x20 bits exclude each other
        if ( (this.style & 0x10) == 0x10 && (style & 0x20 ) == 0x20 )
            this.style &= ~0x10;

        if ( (this.style & 0x20) == 0x20 && (style & 0x10) == 0x10 )
            this.style &= ~0x20;

        // now just set the input bits other than the bold and italic bits
        this.style |= (style & ~6);
    }

    /**
     * Builds the PDF BaseFont name from the file's base name and the style bits.
     */
    public String getBaseFontName()
    {
        String name = this.name;

        // A suffix is added only when the style is exactly 2, 4 or 6, so any other bit being set
        // suppresses it. For example, base name "Foo" with style 6 gives "Foo,BoldItalic".
        switch ( this.style )
        {
            case 2 :
                name = name + styleSeparator + boldSuffix;
                break;
            case 4 :
                name = name + styleSeparator + italicSuffix;
                break;
            case 6 :
                name = name + styleSeparator + boldSuffix + italicSuffix;
        }
        // The prefix goes in front of the name with its style suffix attached.
        if ( subsetPrefix != null )
            return subsetPrefix + name;
        else
            return name;
    }

    /**
     * Returns a clone, so getData attaches FontName to the returned dictionary rather than to the
     * fontDescriptor field directly.
     */
    public PdfDict getFontDescriptor()
    {
        return (PdfDict) (this.fontDescriptor.clone());
    }

    public int[] getWidths()
    {
        return widths;
    }

    public int getWidth( char c )
    {

        // Control whitespace such as '\n' or '\t' counts as zero width. A plain space is a space
        // character, so its width is taken from the cmap.
        if ( !Character.isSpaceChar(c) && Character.isWhitespace(c) )
            return 0;

        // The width is in the reader's glyph units, which getWidth(char, int) treats as
        // thousandths of the font size.
        return fontReader.getGlyphWidthFromCMAP( c );

    }

    /**
     * Sums the per-character widths; an empty string gives 0.
     */
    public int getWidth( String s )
    {
        int w = 0;
        for ( int i = 0, n = s.length(); i < n; i++ )
            w += getWidth( s.charAt(i) );

        return w;
    }

    public double getWidth( char c, int measUnit )
    {
        // Scales the glyph width by size/1000 before converting units. For example, width 500 at
        // size 12 gives 6.0 before conversion.
        return PdfMeasurement.convertToMeasurementUnit(measUnit, getWidth(c)*0.001f* this.size);
    }

    /**
     * Converts each character before summing, so the result equals the converted total of the
     * individual widths.
     */
    public double getWidth( String s, int measUnit )
    {
        double w = 0;
        for ( int i = 0, n = s.length(); i < n; i++ )
            w += getWidth( s.charAt(i), measUnit );

        return w;
    }

    /**
     * Fixed values that do not depend on the font file.
     */
    public int getUnderlinePosition()
    {
        return 100;
    }

    public int getUnderlineThickness()
    {
        return 50;
    }

    /**
     * Valid only after setWidths has run, since that method sets firstChar and lastChar.
     */
    public int getFirstChar()
    {
        return firstChar;
    }

    public int getLastChar()
    {
        return lastChar;
    }


    public double getHeight()
    {
        // A reader height of 0 falls back to the bare font size; otherwise the height is scaled by
        // size. Unit 0 is passed to the conversion.
        double height = fontReader.getFontHeight();
        return PdfMeasurement.convertToMeasurementUnit(0,
                                                       height == 0 ? this.size :
                                                       height* this.size);
    }

    public PdfStream createStream(byte embedType)
        throws IOException, PdfException
    {
        PdfStream stream = null;
        // Embedding type 0 yields null, and getData then leaves the stream entry out. Otherwise
        // the reader receives the used character codes and the FirstChar..LastChar range.
        if (embedType != 0)
        {
            stream = fontReader.createStream(embedType, this.charCodesUsed, firstChar, lastChar);
        }
        return stream;
    }

    /**
     * charCodesUsed must have at least 256 entries, because both scans index it within 0..255.
     */
    public void setWidths()
    {
        this.firstChar = 0;
        // Finds the lowest used code. If no code is used, firstChar ends at 256, so the downward
        // scan below stops at once with lastChar still 255.
        while (this.firstChar < 256 && this.charCodesUsed[this.firstChar] == 0)
        {
            ++this.firstChar;
        }

        this.lastChar = 255;
        while (this.lastChar >= this.firstChar && this.charCodesUsed[this.lastChar] == 0)
        {
            --this.lastChar;
        }

        // no character used
        if ( this.firstChar > 255 )
        {
            // With no used codes, the range is first set to 255..255, and the single-code check
            // below then widens it.
            this.firstChar = 255;
            this.lastChar = 255;
        }

        // A single used code is widened to the full 0..255 range. For example, only 'A' used gives
        // 65..65, which becomes 0..255, the same range as when nothing is used.
        if ( firstChar == lastChar )
        {
            firstChar = 0;
            lastChar = 255;
        }

        // Fetches widths for the chosen range only; a range of 65..90 covers codes 65 through 90.
        widths = fontReader.getFontWidths(firstChar, lastChar);
    }

    public void getData(HashMap arg)
        throws IOException, PdfException
    {
        // Runs first, because FirstChar, LastChar and Widths below read the fields that setWidths
        // sets.
        setWidths();

        // Works on the copy from getFontDescriptor and adds FontName to it, with the same value as
        // the BaseFont entry.
        PdfDict fontDescriptor = getFontDescriptor();
        fontDescriptor.getMap().put(
            new PdfName("FontName"),
            new PdfName( getBaseFontName() )
        );

        arg.put(new PdfName("Subtype"), new PdfName("TrueType"));
        arg.put(new PdfName("BaseFont"), new PdfName( getBaseFontName() ));
        arg.put(new PdfName("FirstChar"), new PdfInteger( getFirstChar() ));
        arg.put(new PdfName("LastChar"), new PdfInteger( getLastChar() ));
        // The encoding name is fixed here regardless of any encoding passed to a constructor.
        arg.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        arg.put(new PdfName("FontDescriptor"), fontDescriptor);
        arg.put(new PdfName("Widths"), new PdfArray( getWidths() ));

        PdfStream stream;
        // Adds the embedded font stream under a custom key only when createStream returns one.
        if ( ( stream = createStream( getEmbedType() ) ) != null)
        {
            arg.put(new PdfName("Rubicon_Embedded"), stream);
        }
    }

    public Object clone()
    {
        PdfTrueTypeFont pdfTrueTypeFont = (PdfTrueTypeFont) super.clone();
        return pdfTrueTypeFont;
    }

    /**
     * Releases the reader's resources when the font object is finalized.
     */
    protected void finalize() throws Throwable
    {
        fontReader.dispose();
    }
}
