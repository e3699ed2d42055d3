package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

/**
 * Represents the member functions of the FontProcessorStrategy objects.
 */
interface FontProcessorStrategy {

    // Encoding of the font
    public static final int ENCODING_NONE         = 0;
    public static final int ENCODING_ADOBE_CUSTOM = 0;
    public static final int ENCODING_UNICODE      = 1;
    public static final int ENCODING_APPLE_ROMAN  = 2;
    public static final int ENCODING_MS_SYMBOL    = 3;

    // methods that perform operations on the FontProcessor.

    /**
     * Gets the shape for the glyph index from the font.
     *
     * @param size The requested font size.
     * @param index The glyph index to get shape for.
     * @param isArabic True if the font is Arabic; false otherwise.
     * @return Shape which establishes the outline of the glyph.
     * @throws PdfError If could not draw glyph.
     */
    Shape getShapeForGlyphIndex(double size, long index,  boolean isArabic)
            throws PdfError;

    /**
     * Gets the shape for the glyph name from the font.
     *
     * @param size The requested font size.
     * @param charName The glyph name to get shape for.
     * @param isArabic True if the font is Arabic; false otherwise.
     * @return Shape which establishes the outline of the glyph.
     * @throws PdfError If could not draw glyph.
     */
    Shape getShapeForGlyphName(double size, String charName, boolean isArabic)
            throws PdfError;

    /**
     * Gets the shape for the character from the font.
     *
     * @param size The requested font size.
     * @param ch The character to get shape for.
     * @param isArabic True if the font is Arabic; false otherwise.
     * @return Shape which establishes the outline of the character.
     * @throws PdfError If could not get character shape.
     */
    Shape getShapeForChar(double size, char ch, boolean isArabic)
            throws PdfError;

    /**
     * Gets the shape for the given text string.
     *
     * @param size The requested font size.
     * @param textString The text string to get shape for.
     * @param isArabic True if the font is Arabic; false otherwise.
     * @param hasDeletedStrikeThruElements True during printing or rendering of the Arabic font.
     * @return Shape which establishes the outline of the text.
     * @throws PdfError If the string could not be rendered using the font.
     */
    Shape getShapeForText(double size, String textString,  boolean isArabic,
            boolean hasDeletedStrikeThruElements) throws PdfError;

    /**
     * Gets the shape for the given text string of identity h encoding.
     * @param size The requested font size.
     * @param textString The text string to get shape for.
     * @param isArabic True if the font is Arabic; false otherwise.
     * @param hasDeletedStrikeThruElements True during printing or rendering of the Arabic font.
     * @param space_char_width The space value to be added between ending charactor and the start
     * charactor.
     * @return The shape of the text.
     * @throws PdfError If the shape cannot be rendered.
     */
    Shape getShapeForIdentityH_Text(double size, String textString,
            boolean isArabic, boolean hasDeletedStrikeThruElements,
            float space_char_width) throws PdfError;

    /**
     * Gets the shape for the given string array.
     *
     * @param size The requested font size.
     * @param stringArray The String array to get shapes for.
     * @param isArabic True if the font is Arabic; false otherwise.
     * @param hasDeletedStrikeThruElements True during printing or rendering of the Arabic font.
     * @return The shape of the specified strings.
     * @throws PdfError If the strings cannot be rendered using the font.
     */
    Shape getShapeForStringArray(double size, String[] stringArray, boolean isArabic,
            boolean hasDeletedStrikeThruElements) throws PdfError;

    /**
     * Gets the encoding of the font.
     * @return The encoding of the font.
     */
    int getEncoding();

    /**
     * Retrieves the ascent for the font, which gives the top bound
     * for the character, without considering the accents.
     * @return The ascent for the font.
     */
    short getAscent();

    /**
     * Retrieves the descent for the font, which gives the low bound
     * for the character.
     * @return The descent for the font.
     */
    short getDescent();

    /**
     * Retrieves the leading for the font, which gives the line
     * spacing for successive lines in a paragraph of text.
     * @return The leading for the font.
     */
    short getLeading();

    /**
     * Gets the Family Name for the provided font.
     * @return The Family Name for the provided font if present in the font; null otherwise.
     */
    String getFamily_name();

    /**
     * Gets the PostscriptName for the provided font.
     * @return The Postscript Name for the provided font if present in the font; null otherwise.
     */
    String getPostscript_name();

    /**
     * Gets the vertical_direction Flag for the provided font.
     * @return true for font with vertical direction; false otherwise.
     */
    boolean isVertical_direction();

    /**
     * Gets the Style Name for the provided font.
     * @return The Style Name for the provided font if present in the font; null otherwise.
     */
    String getStyle_name();

    /**
     * Gets the bbox - x_min for the provided font.
     * @return The bbox - x_min for the provided font.
     */
    int getBbox_x_min();

    /**
     * Gets the bbox - y_min for the provided font.
     * @return The bbox - y_min for the provided font.
     */
    int getBbox_y_min();

    /**
     * Gets the bbox - x_max for the provided font.
     * @return The bbox - x_max for the provided font.
     */
    int getBbox_x_max();

    /**
     * Gets the bbox - y_max int for the provided font.
     * @return The bbox - y_max int for the provided font.
     */
    int getBbox_y_max();

    /**
     * Gets the units_per_em for the provided font.
     * @return The units_per_em for the provided font.
     */
    int getUnits_per_em();

    /**
     * Gets the underscore_position for the provided font.
     * @return The underscore_position for the provided font.
     */
    short getUnderscore_position();

    /**
     * Gets the underscore_Size for the provided font.
     * @return The underscore_Size for the provided font.
     */
    short getUnderscore_size();

    /**
     * Gets the x_height for the provided font.
     * @return The x_height for the provided font.
     */
    float getX_height();

    /**
     * Gets the cap_height for the provided font.
     * @return The cap_height for the provided font.
     */
    float getCap_height();

    /**
     * Gets the stem_v for the provided font.
     * @return The stem_v for the provided font.
     */
    float getStem_v();

    /**
     * Checks if the font attributes are loaded.
     * @return true if the font attribute are loaded; false otherwise.
     */
    boolean isFontAttributesLoaded();

    /**
     * Gets the Horizontal Resolution(x) against which the Font is rendered.
     * @return Horizontal Resolution(x) against which the Font is rendered.
     */
    long getXRes();

    /**
     * Gets the Vertical Resolution(y) against which the Font is rendered.
     * @return Vertical Resolution(y) against which the Font is rendered.
     */
    long getYRes();

    /**
     * Gets the Font size against which the Font is rendered.
     * @return The Font size against which the Font is rendered.
     */
    double getFontSize();

    /**
     * Sets the Font size against which the Font is rendered.
     * @param fontSize specifies the Font size.
     */
    void setFontSize(double fontSize) throws PdfError;

    /**
     * Returns the number of contours of the glyph for a character.
     * @param size specified character size.
     * @param ch specified character to return the contours for.
     * @param isComplex if the font is ARABIC.
     * @param extractInternalContoursOnly whether only internal contours are counted.
     * @return The number of contours.
     */
    public int getContoursCountForChar(double size, char ch,
            boolean isComplex, boolean extractInternalContoursOnly);

    /**
     * Creates the native font based on the passed parameters.
     */
    void createFont(String name, byte[] fontData, double fontSize,
            long xResolution, long yResolution, int fontFlag) throws PdfError;

    /**
     * Releases the native font object.
     */
    void dispose() throws IOException;

    /**
     * Gets the name of the font.
     * @return The name of the font.
     */
    String getName();

    /**
     * Gets the error code.
     * @return The error code.
     */
    int getErrorCode();

}
