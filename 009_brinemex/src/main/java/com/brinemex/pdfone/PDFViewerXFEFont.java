package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.xtremefontengine.EncodingType;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.XFEException;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;

public class PDFViewerXFEFont implements FontProcessorStrategy {

    String baseName;
    int resolution;
    EncodingType encodingType;
    float fontSize;
    IFont font;
    /**
     * Returns the equivalent of the StemV entry in the PDF spec for the font.
     *
     * @return The float value equivalent to StemV entry.
     */
    public float getStem_v() {
        return 0;
    }

    /**
     * Returns the Postscript name of the font.
     *
     * @return The String value of the Postscript name.
     */
    public String getName() {
        return null;
    }

    /**
     * Returns true if the font is vertical
     *
     * @return boolean Direction of the font.
     */
    public boolean isVertical_direction() {
        return false;
    }

    /**
     * Returns the distance from the baseline to the uppercase glyph for this
     * font.
     *
     * @return The value of the height.
     */
    public float getCap_height() {
        return 0;
    }

    /**
     * Returns the equivalent of the XHeight entry in the PDF spec for the font.
     *
     * @return The float value equivalent to XHeight value.
     */
    public float getX_height() {
        return 0;
    }

    /**
     * Provides the Family name for the font.
     *
     * @return The font's family name.
     */
    public String getFamily_name() {
        return null;
    }

    /**
     * Provides the Style name for the font.
     *
     * @return The style name of the font.
     */
    public String getStyle_name() {
        return null;
    }

    /**
     * Provides the Postscript name for the font.
     *
     * @return The Postscript name of the font.
     */
    public String getPostscript_name() {
        return null;
    }

    public short getUnderscore_position() {
        return 0;
    }

    public short getUnderscore_size() {
        return 0;
    }

    /**
     * Returns the value of allowed minimum X, for the Glyphs in the font.
     *
     * @return The minimum X value of the font.
     */
    public int getBbox_x_min() {
        return 0;
    }

    /**
     * Returns the value of allowed minimum Y for the Glyphs of the font.
     *
     * @return The mininum Y value of the font.
     */
    public int getBbox_y_min() {
        return 0;
    }

    /**
     * Returns the value of allowed maximum X for the Glyphs in the font.
     *
     * @return The maximum X value of the font.
     */
    public int getBbox_x_max() {
        return 0;
    }

    /**
     * Returns the value of allowed maximum Y for the Glyphs of the font.
     *
     * @return The maximum Y value of the font.
     */
    public int getBbox_y_max() {
        return 0;
    }

    /**
     * Returns the value of allowed gap between two lines for the font.
     *
     * @return The line gap value of the font.
     */
    public short getLeading() {
        return 0;
    }

    /**
     * Returns the value of vertical DPI of the font.
     *
     * @return The vertical dpi value of the font.
     */
    public long getYRes() {
        return 0;
    }

    /**
     * Creates the font represented in the font program passed.
     *
     * @param FontBaseName The Base name of the Font to be created.
     * @param memory The bytes of the font program.
     * @param fontSize The value of the font size.
     * @param xRes The value of horizontal DPI.
     * @param YRes The value of vertical DPI.
     * @param encoding The int value for encoding used.
     * @throws PdfError if the font cannot be loaded or does not support the
     * requested encoding.
     */
    public void createFont(String FontBaseName, byte[] memory, double fontSize, long xRes, long YRes, int encoding) throws PdfError {

        try {
            baseName = FontBaseName;
            font = FontFactory.load(memory);
            resolution = (int) xRes;
            this.fontSize = (float) fontSize;
            if (encoding == 1) {
                encodingType = EncodingType.Microsoft_Unicode_BMPonly;
            } else if (encoding == 0) {
                encodingType = EncodingType.None;
            } else if (encoding == 0) {
                encodingType = EncodingType.None;
            } else if (encoding == 2) {
                encodingType = EncodingType.Macintosh_Roman;
            } else if (encoding == 3) {
                encodingType = EncodingType.Microsoft_Symbol;
            }
            if (encodingType != EncodingType.None && !font.getSupportedEncodings().contains(encodingType)) {
                throw new PdfDetailedError(PdfFilter.decodeString(""));
            }

        } catch (Exception e) {
            throw new PdfDetailedError(e.getMessage());
        }
    }

    public void dispose() throws IOException {
        font.close();

    }

    /**
     * Provides the Shape for the glyph name provided
     *
     * @param fontsize Size of the font to generate the Shape
     * @param glyphName The glyph name to be converted to shape.
     * @param isANSI Boolean indicating the encoding to use
     * @return Shape of the Glyph with given glyph name.
     */
    public Shape getShapeForGlyphName(double fontsize, String glyphName, boolean isANSI) throws PdfError {
        try {
            return font.getOutlineForGlyphName(glyphName, (float) fontsize, resolution, encodingType);
        } catch (Exception e) {
            throw new PdfDetailedError(e.getMessage());
        }
    }

    /**
     * Provides the Shape for the glyph index provided.
     *
     * @param fontSize Size of the font to generate the Shape
     * @param glyphIndex The glyph index to be converted to shape.
     * @param isANSI Boolean indicating the encoding to use
     * @return Shape of the Glyph with given GlyphIndex.
     */
    public Shape getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean isANSI) throws PdfError {
        try {
            return font.getOutlineForGlyphID((int) glyphIndex, (float) fontSize, resolution, encodingType);
        } catch (Exception e) {
            throw new PdfDetailedError(e.getMessage(), e);
        }
    }

    /**
     * Provides the Shape for the charactercode provided.
     *
     * @param fontSize Size of the font to generate the Shape
     * @param charcode The charactercode to be converted to shape.
     * @param isANSI Boolean indicating the encoding to use
     * @return Shape of the Glyph with given charactercode.
     */
    public Shape getShapeForChar(double fontSize, char charcode, boolean isANSI) throws PdfError {
        try {
            Shape shape = font.getOutlineForCharcode(charcode, (float) fontSize, resolution, encodingType);
            if (shape == null && charcode != ' ' && encodingType != EncodingType.None) {
                shape = font.getOutlineForCharcode(charcode, (float) fontSize, resolution, EncodingType.None);
                // An outline with the same bounds as the reference glyph is treated as missing
                if (shape != null) {
                    Shape shape0 = getShapeForGlyphName((float) fontSize, Bitmap.A(""), false);
                    if (shape0 != null) {
                        Rectangle r0 = shape0.getBounds();
                        Rectangle r1 = shape.getBounds();
                        if (r0.equals(r1)) {
                            shape = null;
                        }
                    }
                }
            }
            return shape;
        } catch (Exception e) {
            throw new PdfDetailedError(e.getMessage());
        }
    }

    /**
     * Provides the Shape for the Text provided on the page with a different
     * named widths.
     *
     * @param fontSize Size of the font to generate the Shape
     * @param text The string to be converted to shape.
     * @param isKerning Indicates the kerning to be need or not.
     * @param isANSI Boolean indicating the encoding to use
     * @return Shape of the Glyph with given the characters in widths array.
     */
    public Shape getShapeForIdentityH_Text(double fontSize, String text, boolean isKerning, boolean isANSI, float charWidthForCharCode0) throws PdfError {
        return null;
    }

    /**
     * Provides the Shape for the Text provided.
     *
     * @param fontSize Size of the font to generate the Shape
     * @param text The String to be converted to shape.
     * @param isKerning Boolean indicating that kerning to be used or not.
     * @param isANSI Boolean indicating the encoding to use
     * @return Shape of the Glyph with given charactercode.
     */
    public Shape getShapeForText(double fontSize, String text, boolean isKerning, boolean isANSI) throws PdfError {
        return null;
    }

    /**
     * @param charcode Character code.
     * @param isANSI Boolean indicating the encoding to use.
     * @return The number of outline path segments for the character code.
     */
    public synchronized int getContoursCountForChar(double fontsize, char charcode, boolean isKerning, boolean isANSI) {
        java.awt.geom.GeneralPath gp = new java.awt.geom.GeneralPath();
        java.awt.geom.PathIterator pi = null;
        try {
            gp = font.getOutlineForCharcode(charcode, (float) fontsize, resolution, encodingType);

        } catch (IOException err) {
        } catch (XFEException err) {
            return 0;
        }
        if (gp == null) {
            return 0;
        }
        pi = gp.getPathIterator(null);
        int contourCount = 0;
        while (!pi.isDone()) {
            contourCount++;
            pi.next();
        }

        return contourCount;
    }

    public void setFontSize(double fontsize) throws PdfError {
        fontSize = (float) fontsize;
    }

    public int getErrorCode() {
        return 0;
    }

    public long getXRes() {
        return 0;
    }

    public boolean isFontAttributesLoaded() {
        return false;
    }

    /**
     * Provides the Shape for the first entry of the given array, looked up
     * either by glyph name or by character code.
     *
     * @param fontSize Size of the font generate the Shape
     * @param texts The strings to be converted to shape.
     * @param isKerning Indicates the kerning to be need or not.
     * @param isANSI Boolean indicating the encoding to use
     * @return Shape of the first entry, or null for an empty array.
     */
    public Shape getShapeForStringArray(double fontSize, String[] texts, boolean isKerning, boolean isANSI) throws PdfError {
        this.fontSize = (float) fontSize;
        for (int i = 0; i < texts.length; i++) {
            try {
                if (texts[i].length() > 1 && texts[i].startsWith(PdfFilter.decodeString(""))) {
                    return font.getOutlineForGlyphName(texts[i].substring(1), this.fontSize, resolution, encodingType);
                } else {
                    return font.getOutlineForCharcode(texts[i].charAt(0), this.fontSize, resolution, encodingType);
                }
            } catch (Exception e) {
                throw new PdfDetailedError(e.getMessage());
            }
        }
        return null;
    }

    @Override
    public int getUnits_per_em() {
        return font.getUnits_per_em();
    }

    @Override
    public short getAscent() {
        return (short) font.getAscent();
    }

    @Override
    public short getDescent() {
        return (short) font.getDescent();
    }

    @Override
    public double getFontSize() {
        return 0;
    }

    @Override
    public int getEncoding() {
        return 0;
    }

}
