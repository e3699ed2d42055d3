package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfRect;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;

/**
 * A font that text is written in. {@link #create(String, int, int)} gives a standard Type 1 font
 * (the 14 fonts every PDF viewer has, by name or by a PdfStandardType1FontName constant) or a
 * TrueType font read from a file and embedded in the document. Text is written in
 * WinAnsiEncoding (the built-in encoding for Symbol and ZapfDingbats): one byte per character.
 * Metrics are in glyph space, thousandths of the font size. Style bits: 2 bold, 4 italic,
 * 8 underline.
 */
public class PdfFont implements Cloneable {

    /** 1 a standard Type 1 font, 2 TrueType. */
    int type = 1;

    String name;
    int style;
    int size;
    int encoding;

    /** 0 the font is not embedded; otherwise its file is embedded. */
    byte embedMode = 1;

    Color color = Color.BLACK;
    Color strokeColor = Color.BLACK;

    int ascent;
    int descent;
    int capHeight;
    int avgWidth;
    int maxWidth;
    int flags;
    int italicangle;
    PdfArray fontBBox;
    PdfDict fontDescriptor;

    /** Prefix of the base font name of a subset, or null. */
    String subsetPrefix;

    /** Non-zero for each character code written in this font. */
    byte[] charCodesUsed = new byte[256];
    int firstChar;
    int lastChar = 255;
    int[] widths;

    /** Family of a standard font: Helvetica, Times, Courier, Symbol or ZapfDingbats. */
    private String family;

    /** Widths of the codes 32 to 255 of a standard font. */
    private int[] standardWidths;

    /** Height of a line of a standard font: the height of its font box. */
    private int lineHeight;

    private static Map standardMetrics;

    private static final String[] STANDARD_SUFFIXES = { "", "-Bold", "-Oblique", "-BoldOblique" };

    PdfFont(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    PdfFont(String name, int style, int size, byte embedMode) {
        this(name, style, size);
        this.embedMode = embedMode;
    }

    PdfFont(String name, int style, int size, int encoding) {
        this(name, style, size);
        this.encoding = encoding;
    }

    PdfFont(String name, int style, int size, int encoding, byte embedMode) {
        this(name, style, size, embedMode);
        this.encoding = encoding;
    }

    /**
     * Creates a font of the given size and style: a standard Type 1 font when the name is one of
     * the 14 standard font names, a TrueType font when it is the path of a TrueType file (.ttf,
     * .otf with TrueType outlines, the first font of a .ttc). Any other name that is no path
     * gives Helvetica.
     */
    public static PdfFont create(String nameOrPath, int size, int style) throws IOException, PdfException {
        return create(nameOrPath, size, style, (byte) 1);
    }

    public static PdfFont create(String nameOrPath, int size, int style, byte embedMode)
            throws IOException, PdfException {
        if (isFontFile(nameOrPath)) {
            return new TrueTypeFont(nameOrPath, style, size, embedMode);
        }
        return standardFont(nameOrPath, style, size);
    }

    public static PdfFont create(String nameOrPath, int size, int style, int encoding)
            throws IOException, PdfException {
        if (isFontFile(nameOrPath)) {
            return new TrueTypeFont(nameOrPath, style, size, encoding);
        }
        PdfFont font = standardFont(nameOrPath, style, size);
        font.encoding = encoding;
        return font;
    }

    /** Creates a standard Type 1 font from a PdfStandardType1FontName constant. */
    public static PdfFont create(int standardFont, int size) throws IOException, PdfException {
        String fontName = PdfStandardType1FontName.getFontNameForConstantValue(standardFont);
        if (fontName == null) {
            throw new PdfInvalidStandardType1FontNameException(
                    PdfMessages.getString("Invalid_standard_Type1_font_name") + " " + standardFont);
        }
        return standardFont(fontName, 0, size);
    }

    /**
     * Whether the name is the path of a TrueType font file. A name with a path separator or a
     * font file extension must be a readable file.
     */
    private static boolean isFontFile(String nameOrPath) throws IOException, PdfException {
        if (nameOrPath == null) {
            throw new PdfInvalidFontNameOrFilePathException(PdfMessages.getString("Invalid_font_name_or_path"));
        }
        File file = new File(nameOrPath);
        String lower = nameOrPath.toLowerCase();
        boolean looksLikePath = nameOrPath.indexOf('/') >= 0 || nameOrPath.indexOf('\\') >= 0
                || lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc") || lower.endsWith(".pfb");
        if (!file.isFile()) {
            if (looksLikePath) {
                throw new PdfFontFileNotFoundException(PdfMessages.getString("Font_file_not_found") + " " + nameOrPath);
            }
            return false;
        }
        byte[] tag = new byte[4];
        InputStream in = new FileInputStream(file);
        try {
            if (in.read(tag) != 4) {
                tag = new byte[4];
            }
        } finally {
            in.close();
        }
        String t = new String(tag, "ISO-8859-1");
        if (t.equals("\0\1\0\0") || t.equals("true") || t.equals("ttcf")) {
            return true;
        }
        throw new PdfUnSupportedFontFormatException(PdfMessages.getString("Unsupported_font_format") + " " + nameOrPath);
    }

    private static PdfFont standardFont(String fontName, int style, int size) throws IOException {
        PdfFont font = new PdfFont(fontName, style, size);
        font.embedMode = 0;
        String family = "Helvetica";
        String[] families = { "Helvetica", "Times", "Courier", "Symbol", "ZapfDingbats" };
        for (int i = 0; i < families.length; i++) {
            if (fontName.regionMatches(true, 0, families[i], 0, families[i].length())) {
                family = families[i];
            }
        }
        String lower = fontName.toLowerCase();
        if (lower.indexOf("bold") >= 0) {
            font.style |= 2;
        }
        if (lower.indexOf("italic") >= 0 || lower.indexOf("oblique") >= 0) {
            font.style |= 4;
        }
        font.family = family;
        font.loadStandardMetrics();
        return font;
    }

    /** Picks the standard font of the family for the bold and italic bits of the style. */
    private void loadStandardMetrics() throws IOException {
        synchronized (PdfFont.class) {
            if (standardMetrics == null) {
                standardMetrics = readStandardMetrics();
            }
        }
        String fontName = family;
        if (!family.equals("Symbol") && !family.equals("ZapfDingbats")) {
            String suffix = STANDARD_SUFFIXES[(style & 2) / 2 + (style & 4) / 2];
            if (family.equals("Times")) {
                suffix = suffix.length() == 0 ? "-Roman" : suffix.replace("Oblique", "Italic");
            }
            fontName = family + suffix;
        }
        Object[] metrics = (Object[]) standardMetrics.get(fontName);
        int[] values = (int[]) metrics[0];
        name = fontName;
        flags = values[0];
        italicangle = values[1];
        ascent = values[2];
        descent = values[3];
        capHeight = values[4];
        fontBBox = new PdfArray(new int[] { values[6], values[7], values[8], values[9] });
        lineHeight = values[9] - values[7];
        standardWidths = (int[]) metrics[1];
    }

    /** Reads the metrics of the standard fonts shipped in standard14.txt. */
    private static Map readStandardMetrics() throws IOException {
        InputStream in = PdfFont.class.getResourceAsStream("standard14.txt");
        if (in == null) {
            throw new IOException("standard14.txt");
        }
        Map map = new HashMap();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.length() == 0 || !Character.isLetter(line.charAt(0))) {
                    continue; // comments, and the renderer's rows that follow the 7 read below
                }
                String[] head = line.trim().split("\\s+");
                int[] values = new int[head.length - 1];
                for (int i = 1; i < head.length; i++) {
                    values[i - 1] = Integer.parseInt(head[i]);
                }
                int[] w = new int[224];
                for (int row = 0, n = 0; row < 7; row++) {
                    String[] cells = reader.readLine().trim().split("\\s+");
                    for (int i = 0; i < cells.length; i++) {
                        w[n++] = Integer.parseInt(cells[i]);
                    }
                }
                map.put(head[0], new Object[] { values, w });
            }
        } finally {
            reader.close();
        }
        return map;
    }

    private boolean isSymbolic() {
        return "Symbol".equals(family) || "ZapfDingbats".equals(family);
    }

    /**
     * Returns the bytes that show the text in this font, one character code per char, and notes
     * the codes as used. A character WinAnsiEncoding does not hold is written as '?'.
     */
    public synchronized String encode(String text) {
        char[] codes = new char[text.length()];
        if (isSymbolic()) {
            for (int i = 0; i < codes.length; i++) {
                codes[i] = (char) (text.charAt(i) & 0xFF);
            }
        } else {
            CharsetEncoder encoder = Charset.forName("windows-1252").newEncoder()
                    .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE)
                    .replaceWith(new byte[] { '?' });
            ByteBuffer bytes;
            try {
                bytes = encoder.encode(CharBuffer.wrap(text));
            } catch (java.nio.charset.CharacterCodingException e) {
                bytes = ByteBuffer.wrap(text.getBytes(Charset.forName("ISO-8859-1")));
            }
            codes = new char[bytes.remaining()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = (char) (bytes.get() & 0xFF);
            }
        }
        for (int i = 0; i < codes.length; i++) {
            charCodesUsed[codes[i]] = 1;
        }
        return new String(codes);
    }

    /** The character code of a character in WinAnsiEncoding, -1 if it has none. */
    static int winAnsiCode(char c) {
        if (c < 128 || (c >= 160 && c <= 255)) {
            return c;
        }
        byte[] b = String.valueOf(c).getBytes(Charset.forName("windows-1252"));
        return b.length == 1 && b[0] != '?' ? b[0] & 0xFF : -1;
    }

    /**
     * Puts the entries of the font dictionary in the map: the standard fonts need no widths and
     * no font descriptor.
     */
    public void getData(HashMap data) throws IOException, PdfException {
        data.put(new PdfName("Subtype"), new PdfName("Type1"));
        data.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        if (!isSymbolic()) {
            data.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        }
    }

    public String getBaseFontName() {
        return subsetPrefix == null ? name : subsetPrefix + name;
    }

    /** Width of a character in thousandths of the font size. */
    public int getWidth(char c) {
        int code = isSymbolic() ? c & 0xFF : winAnsiCode(c);
        if (code < 32 || standardWidths == null) {
            return 0;
        }
        return standardWidths[code - 32];
    }

    public int getWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += getWidth(s.charAt(i));
        }
        return width;
    }

    public double getWidth(char c, int unit) {
        return PdfMeasurement.convertToMeasurementUnit(unit, getWidth(c) * 0.001F * size);
    }

    /** Width of the text at the font size, in the given measurement unit. */
    public double getWidth(String s, int unit) {
        return PdfMeasurement.convertToMeasurementUnit(unit, getWidth(s) * 0.001F * size);
    }

    /** Height of a line of the font at the font size (the height of its font box), in pixels. */
    public double getHeight() {
        return PdfMeasurement.convertToMeasurementUnit(0, lineHeight * 0.001 * size);
    }

    /** Ascent in thousandths of the font size. */
    public int getAscent() {
        return ascent;
    }

    /** Descent (negative) in thousandths of the font size. */
    public int getDescent() {
        return descent;
    }

    public byte getEmbedType() {
        return embedMode;
    }

    /**
     * Makes the font smaller, a point at a time, until the text fits the rectangle (its width
     * and, for a line, its height, in points); not below 1 point.
     */
    public static void adjustFontSize(PdfFont font, PdfRect rect, String text) {
        double width = PdfMeasurement.convertToPdfUnit(1, rect.width());
        double height = PdfMeasurement.convertToPdfUnit(1, rect.height());
        while (font.getSize() > 1 && (font.getWidth(text == null ? "" : text, 1) > width
                || PdfMeasurement.convertToPdfUnit(0, font.getHeight()) > height)) {
            font.setSize(font.getSize() - 1);
        }
    }

    public synchronized int getSize() {
        return size;
    }

    public synchronized void setSize(int size) {
        this.size = size;
    }

    public synchronized int getStyle() {
        return style;
    }

    /** Sets the style; a standard font changes to the bold or italic font of its family. */
    public synchronized void setStyle(int style) {
        this.style = style;
        if (family != null) {
            try {
                loadStandardMetrics();
            } catch (IOException e) {
                // the metrics were read when the font was created
            }
        }
    }

    public synchronized Color getColor() {
        return color;
    }

    public synchronized void setColor(Color color) {
        this.color = color;
    }

    public synchronized Color getStrokeColor() {
        return strokeColor;
    }

    public synchronized void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public Object clone() {
        try {
            PdfFont font = (PdfFont) super.clone();
            font.charCodesUsed = (byte[]) charCodesUsed.clone();
            return font;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
