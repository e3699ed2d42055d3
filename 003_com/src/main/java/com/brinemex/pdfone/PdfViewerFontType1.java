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
 * fonts, read from their metrics files (afm/*.afm beside this class) in the order the files list
 * the characters; the widths of a font without a Widths array are taken from them.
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
        int[] widths = (int[]) codeWidths.get(fontName);
        if (widths == null) {
            widths = new int[256];
            InputStream in = PdfViewerFontType1.class.getResourceAsStream("afm/" + fontName + ".afm");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (!line.startsWith("C ")) {
                            continue;
                        }
                        int code = -1;
                        int width = 0;
                        StringTokenizer fields = new StringTokenizer(line, ";");
                        while (fields.hasMoreTokens()) {
                            String field = fields.nextToken().trim();
                            if (field.startsWith("C ")) {
                                code = Integer.parseInt(field.substring(2).trim());
                            } else if (field.startsWith("WX ")) {
                                width = Integer.parseInt(field.substring(3).trim());
                            }
                        }
                        if (code >= 0 && code < 256) {
                            widths[code] = width;
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                // A font whose metrics cannot be read has no standard widths.
            }
            codeWidths.put(fontName, widths);
        }
        return widths;
    }

    /** Reads the WX of each character of a standard font's metrics file, in the file's order. */
    private static int[] readWidths(String fontName) {
        ArrayList widths = new ArrayList();
        InputStream in = PdfViewerFontType1.class.getResourceAsStream("afm/" + fontName + ".afm");
        if (in == null) {
            return new int[0];
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.startsWith("C ")) {
                        continue;
                    }
                    StringTokenizer fields = new StringTokenizer(line, ";");
                    while (fields.hasMoreTokens()) {
                        String field = fields.nextToken().trim();
                        if (field.startsWith("WX ")) {
                            widths.add(Integer.valueOf(field.substring(3).trim()));
                            break;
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
