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
import com.brinemex.pdfone.filters.PdfCCITTCode;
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

/**
 * This class is for internal use.
 * <p>
 * This class represents the data required for a Type1 PostScript font of PFB type.
 * <i>This class cannot be instantiated directly.</i>
 * </p>
 *
 */
public class PdfType1PFBFont extends PdfFont {

    T1PFBReader pfbReader;

    private static final PdfName flagsKey = new PdfName("Flags");

    private static final String italicSuffix = "Italic";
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

    private static final String separator = ",";

    PdfType1PFBFont(String fontPath, int fontStyle, int fontSize, byte type)
            throws IOException, PdfException, XFEException {
        super(fontPath, fontStyle, fontSize, type);
        pfbReader = T1PFBReader.fileReader(fontPath, 0L);
        this.type = 1;
        this.style = pfbReader.getFontStyle();
        this.name = pfbReader.getFontBaseName();
        this.ascent = pfbReader.getFontAscent();
        this.avgWidth = 229;
        this.capHeight = 699;
        this.descent = pfbReader.getFontDescent();
        this.flags = 0x00000020; // nonsymbolic font
        float[] tmpFontBBox = pfbReader.getFontBBox();
        this.fontBBox = new PdfArray(tmpFontBBox);
        this.italicangle = pfbReader.getItalicAngle();
        this.maxWidth = 1093;
        buildFontDescriptor();
        if (type == 2)
            clearSubsetPrefix();
    }

    /**
     * Returns the height of the font
     *
     * @return Returns the height of the font
     */
    public double getHeight() {
        double fontHeight = pfbReader.getFontHeight();
        if (fontHeight == 0.0) {
            fontHeight = size;
        } else {
            fontHeight *= size;
        }
        return PdfMeasurement.convertToMeasurementUnit(
                0, fontHeight);
    }

    /**
     * Returns the last character in the font
     *
     * @return Returns the last character in the font
     */
    public int getLastChar() {
        return lastChar;
    }

    /**
     * Returns the UnitsPerEm of the font
     *
     * @return Returns the UnitsPerEm of the font
     */
    public int getUnitsPerEm() {
        return pfbReader.getUnitsPerEm();
    }

    /**
     * Returns the first character in the font
     *
     * @return Returns the first character in the font
     */
    public int getFirstChar() {
        return firstChar;
    }

    private void computeCharRange() {
        firstChar = 0;
        for (; firstChar < 256; firstChar++)
            if (charCodesUsed[firstChar] != 0)
                break;
        lastChar = 255;
        for (; lastChar >= firstChar; lastChar--)
            if (charCodesUsed[lastChar] != 0)
                break;
        if (firstChar > 255) {
            firstChar = 255;
            lastChar = 255;
        }

        widths = pfbReader.getFontWidths(firstChar, lastChar);
    }

    /**
     * Returns the Width of the string 's' in the font
     *
     * @return Returns the Width of the string 's' in the font
     */
    public int getWidth(String s) {
        int width = 0;
        for (int i = 0, len = s.length(); i < len; ++i)
            width += getWidth(s.charAt(i));
        return width;
    }

    /**
     * Returns the Width of the string 's' in the font
     *
     * @return Returns the Width of the string 's' in the font
     */
    public double getWidth(String s, int measurementUnit) {
        double width = 0;
        for (int i = 0, len = s.length(); i < len; ++i)
            width += getWidth(s.charAt(i), measurementUnit);
        return width;
    }

    /**
     * Returns the Underline position for the font
     *
     * @return Returns the Underline position for the font
     */
    public int getUnderlinePosition() {
        return 100;
    }

    /**
     * Fills the given map with the entries that are written to the PDF
     * document when the font object is added to any PDF component.
     *
     * @see PdfDict
     */
    public void getData(HashMap map) throws IOException, PdfException {
        computeCharRange();

        PdfDict fdMap = getFontDescriptor();
        fdMap.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));

        map.put(new PdfName("Subtype"), new PdfName("Type1"));
        map.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        map.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
        map.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
        map.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        map.put(new PdfName("FontDescriptor"), fdMap);
        map.put(new PdfName("Widths"), new PdfArray(getWidths()));
        PdfStream embeddedStream = createEmbeddedStream(getEmbedType());
        if (embeddedStream != null)
            map.put(new PdfName("Rubicon_Embedded"), embeddedStream);
    }

    public int[] getWidths() {
        return widths;
    }

    /**
     * Returns the Underline thickness for the font
     *
     * @return Returns the Underline thickness for the font
     */
    public int getUnderlineThickness() {
        return 50;
    }

    /**
     * Releases all resources of a PDF font.
     *
     * @throws IOException
     */
    public void dispose() throws IOException {
        pfbReader.dispose();
    }

    // Builds the embedded font program stream
    private PdfStream createEmbeddedStream(byte type)
    {
            List<String> glyphNamesList = new ArrayList<>();
            Hashtable glyphNamesUsed = new Hashtable<>();
            String gn = null;
            for (int ch = firstChar; ch <= lastChar; ++ch)
            {
                if (charCodesUsed[ch] != 0)
                {
                    gn = null;
                    try
                    {
                        gn = pfbReader.getGlyphNameForCharcode(ch);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                    catch(XFEException e)
                    {
                        e.printStackTrace();
                    }
                    glyphNamesList.add(gn);
                }
            }
            glyphNamesList.add(PdfTextFontInfo.decodeString(""));

        byte[] content = null;

        try
        {
            content = pfbReader.getStreamforEmbedding(true, glyphNamesList);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(XFEException e)
        {
            e.printStackTrace();
        }
        if(type != 0)
        {
            HashMap<Object, Object> hashMap= new HashMap<>();
            hashMap.put(new PdfName("Length2"), new PdfLong(pfbReader.getEmbedStreamLength2()));
            hashMap.put(new PdfName("Length3"), new PdfLong(pfbReader.getEmbedStreamLength3()));
            hashMap.put(new PdfName("Length"), new PdfLong(content.length));
            hashMap.put(new PdfName("Length1"), new PdfLong(pfbReader.getEmbedStreamLength1()));
            ByteBuffer byteBuffer = (ByteBuffer) ByteBuffer.wrap(content).limit(content.length);
            byteBuffer = byteBuffer.slice();

            PdfStream pdfStream = new PdfStream(new PdfDict(hashMap), byteBuffer);
            return pdfStream;
        }
        return null;
    }

    /**
     * Returns the width of a character in the font
     *
     * @param c Character
     * @return Returns the width of a character in the font
     */
    public int getWidth(char c) {
        HashMap table = null;
        if (c > 255) {
            try {
                table = loadCharWidthTable();
            } catch (PdfException e) {
                e.printStackTrace();
            }
            return 800;
        }
        return Short.parseShort(pfbReader.getCharWidthTable().get(new Short((short) c)).toString());
    }

    /**
     * Returns the width of the character in the font for the given
     * measurement unit.
     *
     * @param c               Character
     * @param measurementUnit Measurement unit for the width
     * @return Returns the width of the character in the font for the given
     * measurement unit.
     * @see PdfMeasurement
     */
    public double getWidth(char c, int measurementUnit) {
        return PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                getWidth(c) * 0.001F * size);
    }

    /**
     * Returns the PdfDict representation of the font descriptor of this font.
     *
     * @return Returns the PdfDict representation of the font descriptor of this
     * font.
     */
    public PdfDict getFontDescriptor() {

        return (PdfDict) fontDescriptor.clone();
    }

    /**
     * Updates the font descriptor with the current values in the Java field members.
     */
    private void buildFontDescriptor() {
        HashMap hM = new HashMap<>();

        hM.put(new PdfName("Type"), new PdfName("FontDescriptor"));

        hM.put(flagsKey, new PdfInteger(flags));
        hM.put(fontBBoxKey, fontBBox);
        hM.put(ascentKey, new PdfInteger(ascent));
        hM.put(descentKey,
                new PdfInteger(descent));
        hM.put(capHeightKey,
                new PdfInteger(capHeight));
        hM.put(avgWidthKey,
                new PdfInteger(avgWidth));
        hM.put(maxWidthKey,
                new PdfInteger(maxWidth));
        hM.put(stemHKey, new PdfInteger(78));
        hM.put(stemVKey, new PdfInteger(78));
        hM.put(italicAngleKey, new PdfInteger(
                        Math.round(italicangle)));
        fontDescriptor = new PdfDict(hM);
    }

    static HashMap loadCharWidthTable() throws PdfException {
        BufferedReader bufferedReader = null;
        HashMap charWidthTable;
        try {
            String resourcePackage = PdfTextFontInfo.decodeString("");

            String resourceFileName = PdfCCITTCode.decodeText("");

            bufferedReader = new BufferedReader(new InputStreamReader(
                    PdfType1PFBFont.class.getClassLoader().getResourceAsStream(
                            resourceFileName)));

            if (bufferedReader == null)
                throw new IOException(
                        PdfTextFontInfo.decodeString("")
                                + resourcePackage
                                + PdfCCITTCode.decodeText(""));
            charWidthTable = new HashMap();
            String line = bufferedReader.readLine();
            while (line != null) {
                if (!line.startsWith(PdfTextFontInfo.decodeString(""))
                        && (line.indexOf(';') != -1)) {
                    StringTokenizer st = new StringTokenizer(line,
                           PdfCCITTCode.decodeText(""));
                    String key = st.nextToken().trim();
                    line = st.nextToken().trim();
                    if (line.indexOf(' ') != -1) {
                        // several hex values separated by spaces
                        st = new StringTokenizer(line);
                        int[] unicodes = new int[st.countTokens()];

                        for (int i = 0; i < unicodes.length; i++) {
                            String token = st.nextToken();
                            unicodes[i] = Integer.parseInt(token, 16);
                        }
                        charWidthTable.put(key, unicodes);
                    } else {
                        charWidthTable.put(key, new Integer(Integer.parseInt(line, 16)));
                    }
                }

                line = bufferedReader.readLine();
            }

        } catch (Exception ex) {
            throw new PdfException(
                    PdfTextFontInfo.decodeString(""));
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return charWidthTable;
    }

    private void clearSubsetPrefix() {
        subsetPrefix = "";
    }

    /**
     * Returns the full name of the font, including any subset prefix.
     *
     * @return Returns the full name of the font, including any subset prefix.
     */
    public String getBaseFontName() {
        String fontName = name;
        switch (style) {
            case 2:
                fontName += PdfTextFontInfo.decodeString("");
                break;
            case 4:
                fontName += PdfCCITTCode.decodeText("");
                break;
            case 6:
                fontName += PdfCCITTCode.decodeText("");
                break;
        }
        if (subsetPrefix != null)
            return subsetPrefix + fontName;
        return fontName;
    }

    /**
     * Sets the style of the font. The 0x10 and 0x20 style bits exclude each
     * other: setting one clears the other.
     *
     * @param _style the style to be set.
     */
    public void setStyle(int _style) {
        if (((style & 0x20) == 32) && ((_style & 0x10) == 16))
            style = style & ~0x20;
        if (((style & 0x10) == 16) && ((_style & 0x20) == 32))
            style = style & ~0x10;
        style |= _style & ~6;
    }

}
