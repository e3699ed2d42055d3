package com.brinemex.pdfone;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Type 1 viewer font, backed either by a system Font (a standard font or a font the document
 * does not embed) or by an embedded processor font. It also holds the widths of the standard
 * fonts, read from the standard 14 metrics (fonts/standard14.txt) in the order the fonts' metrics
 * files list the characters; the widths of a font without a Widths array are taken from them.
 */
class PdfViewerFontType1 extends PdfViewerFont {

    /** The standard fonts' widths by character code, read when first asked for. */
    private static final java.util.HashMap codeWidths = new java.util.HashMap();

    private static final String[] STANDARD_FONTS = { "Helvetica", "Helvetica-Bold", "Helvetica-Oblique",
            "Helvetica-BoldOblique", "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Courier",
            "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique", "Symbol", "ZapfDingbats" };

    static final int[] helveticaWidths = readWidths("Helvetica");
    static final int[] helveticaBoldWidths = readWidths("Helvetica-Bold");
    static final int[] helveticaObliqueWidths = readWidths("Helvetica-Oblique");
    static final int[] helveticaBoldObliqueWidths = readWidths("Helvetica-BoldOblique");
    static final int[] timesWidths = readWidths("Times-Roman");
    static final int[] timesBoldWidths = readWidths("Times-Bold");
    static final int[] timesItalicWidths = readWidths("Times-Italic");
    static final int[] timesBoldItalicWidths = readWidths("Times-BoldItalic");
    static final int[] symbolWidths = readWidths("Symbol");
    static final int[] zapfDingbatsWidths = readWidths("ZapfDingbats");

    /** The Symbol and ZapfDingbats tables are read with the class, so nothing waits for them. */
    static volatile boolean symbolPending = false;
    static volatile boolean zapfDingbatsPending = false;

    /**
     * System font: not embedded, so releaseResources disposes nothing.
     */
    PdfViewerFontType1(Font f) {
        font = f;
        embedded = false;
        fontType = 1;
    }

    /**
     * Embedded font: releaseResources disposes f.
     */
    PdfViewerFontType1(FontProcessorFont f) {
        processorFont = f;
        embedded = true;
        fontType = 1;
    }

    /** Waits for the ZapfDingbats table; it is read with the class. */
    static void loadZapfDingbatsWidths() {
        zapfDingbatsPending = false;
    }

    /** Waits for the Symbol table; it is read with the class. */
    static void loadSymbolWidths() {
        symbolPending = false;
    }

    /**
     * Splits text into one string per glyph: the glyph name the Differences give a code, as
     * Unicode text, or else the character itself.
     */
    protected String[] splitToGlyphs(String text) {
        ArrayList glyphs = new ArrayList();
        for (int i = 0; i < text.length(); i++) {
            String glyphName = glyphNameFor(text.charAt(i));
            String unicode = null;
            if (glyphName != null) {
                if (glyphName.startsWith("/")) {
                    glyphName = glyphName.substring(1);
                }
                if (!pendingLoad) {
                    unicode = glyphNameToUnicode(glyphName);
                }
            }
            glyphs.add(unicode != null ? unicode : String.valueOf(text.charAt(i)));
        }
        return (String[]) glyphs.toArray(new String[glyphs.size()]);
    }

    /**
     * The width of a character code in the standard font the font is named after, or -1 when
     * the font is not one of the standard fonts or has no such character.
     */
    int getStandardWidth(char c) {
        String name = baseFontName == null ? "" : baseFontName;
        if (name.indexOf('+') > 0) {
            name = name.substring(name.indexOf('+') + 1);
        }
        for (int i = 0; i < STANDARD_FONTS.length; i++) {
            if (STANDARD_FONTS[i].equals(name)) {
                int[] widths = widthsByCode(name);
                return c < widths.length && widths[c] > 0 ? widths[c] : -1;
            }
        }
        return -1;
    }

    private static synchronized int[] widthsByCode(String fontName) {
        if (!codeWidths.containsKey(fontName)) {
            readWidths(fontName);
        }
        return (int[]) codeWidths.get(fontName);
    }

    /**
     * Reads a standard font's widths from the standard 14 metrics (fonts/standard14.txt, the rows
     * after the writer's 7): keeps those of the codes of its built-in encoding in codeWidths and
     * returns them in its metrics file's order, the codes' characters from code 32 up, then the
     * characters the encoding leaves out.
     */
    private static int[] readWidths(String fontName) {
        int[] byCode = new int[256];
        codeWidths.put(fontName, byCode);
        ArrayList widths = new ArrayList();
        InputStream in = PdfViewerFontType1.class.getResourceAsStream("fonts/standard14.txt");
        if (in == null) {
            return new int[0];
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
            try {
                String line = reader.readLine();
                while (line != null && !line.startsWith(fontName + " ")) {
                    line = reader.readLine();
                }
                // Row 7 holds codes 32 to 63, row 13 codes 224 to 255; from row 14 on (a code
                // past 255) come the characters the encoding leaves out.
                for (int row = 0; (line = reader.readLine()) != null && line.length() > 0
                        && Character.isDigit(line.charAt(0)); row++) {
                    StringTokenizer cells = new StringTokenizer(line);
                    for (int code = 32 * (row - 6); row >= 7 && cells.hasMoreTokens(); code++) {
                        int width = Integer.parseInt(cells.nextToken());
                        if (code < 256) {
                            byCode[code] = width;
                        }
                        if (width > 0 || code >= 256) {
                            widths.add(Integer.valueOf(width));
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (java.io.IOException e) {
            return new int[0];
        }
        int[] result = new int[widths.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) widths.get(i)).intValue();
        }
        return result;
    }
}
