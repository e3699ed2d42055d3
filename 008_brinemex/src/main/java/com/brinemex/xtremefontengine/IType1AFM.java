package com.brinemex.xtremefontengine;

import java.util.LinkedList;

/**Specifies all the features implemented by an Type 1 Font AFM File.*/
public interface IType1AFM 
{

	/**
	 * Getting all the values need for FontBBox tag.
	 * @return Integer values of font bounding box (FontBBox). The values are in the order of 
	 * 0 - Position of llx (lower left x-coordinat of glyph bounding box), 
	 * 1 - Position of lly (lower left y-coordinat of glyph bounding box),
	 * 2 - Position of urx (upper rigth x-coordinat of glyph bounding box), 
	 * 3 - Position of ury (upper rigth y-coordinat of glyph bounding box).
	 */
	public int[] getFontBBox();

	/**
	 * Getting <i>UnderlinePosition</i> tag value from an AFM file.
	 * @return Integer  value of the <i>UnderlinePosition</i> tag.
	 */
	public int getUnderlinePosition();

	/**
	 * Getting <i>UnderlineThickness</i> tag value from an AFM file.
	 * @return Integer value of the <i>UnderlineThickness</i> tag.
	 */
	public int getUnderlineThickness();

	/**
	 * Getting the ItalicAngle tag value from an AFM file.
	 * @return Double value of the ItalicAngle tag.
	 */
	public Double getItalicAngle();

	/**
	 * Getting the Version tag value from an AFM file.
	 * @return String value of the Version tag.
	 */
	public String getVersion();

	/**
	 * Getting the Notice tag value from an AFM file.
	 * @return String of the Notice Tag.
	 */
	public String getNotice();

	/**
	 * Getting FullName tag value from an AFM file.
	 * @return String value of the FullName tag.
	 */
	public String getFullName();

	/**
	 * Getting FontName tag value from an AFM file.
	 * @return String value of the FontName tag.
	 */
	public String getFontName();

	/**
	 * Getting <i>FamilyName</i> tag value from an AFM file.
	 * @return String value of the <i>FamilyName</i> tag.
	 */
	public String getFamilyName();

	/**
	 * Getting <i>Weight</i> tag value from an AFM file.
	 * @return String value of the <i>Weight</i> tag.
	 */
	public String getWeight();

	/**
	 * Getting the bounding box of a character from an AFM file.
	 * @return Integer values of the character bounding box, ordered as llx, lly, urx, ury.
	 */
	public int[] getCharBounding(String GlyphName);

	/**
	 * Getting <i>IsBaseFont</i> tag value from an AFM file.
	 * @return Boolean value of the <i>IsBaseFont</i> tag.
	 */
	public boolean isBaseFont();

	/**
	 * Getting <i>VVector</i> tag value from an AFM file.
	 * @return Integer values of <i>VVector</i> tag.
	 */
	public int[] getVVector();

	/**
	 * Getting IsFixedV tag value from an AFM file.
	 * @return Boolean value of the IsFixedV tag.
	 */
	public boolean isFixedV();

	/**
	 * Getting <i>CapHeight</i> tag value from an AFM file.
	 * @return Float value of the <i>CapHeight</i> tag.
	 */
	public float getCapHeight();

	/**
	 * Getting <i>XHeight</i> tag value from an AFM file.
	 * @return Float value of the <i>XHeight</i> tag.
	 */
	public float getXHeight();

	/**
	 * Getting <i>Ascender</i> tag value from an AFM file.
	 * @return Float value of the <i>Ascender</i> tag.
	 */
	public float getAscender();

	/**
	 * Getting <i>Descender</i> tag value from an AFM file.
	 * @return Float value of the <i>Descender</i> tag.
	 */
	public float getDescender();

	/**
	 * Getting <i>Direction</i> tag value from an AFM file.
	 * @return Integer value of the <i>Direction</i> tag.
	 */
	public int getDirection();

	/**
	 * Getting <i>StdHW</i> tag value from an AFM file.
	 * @return Integer value of the <i>StdHW</i> tag.
	 */
	public int getStdHW();

	/**
	 * Getting <i>EncodingScheme</i> tag value from an AFM file.
	 * @return String value of the <i>EncodingScheme</i> tag.
	 */
	public String getEncodingScheme();

	/**
	 * Getting <i>MappingScheme</i> tag value from an AFM file.
	 * @return Integer value of the <i>MappingScheme</i> tag.
	 */
	public int getMappingScheme();

	/**
	 * Getting <i>EscChar</i> tag value from an AFM file.
	 * @return Integer value of the <i>EscChar</i> tag.
	 */
	public int getEscChar();

	/**
	 * Getting <i>IsFixedPitch</i> tag value from an AFM file.
	 * @return Boolean value of the <i>IsFixedPitch</i> tag.
	 */
	public boolean isFixedPitch();

	/**
	 * Getting <i>StdVW</i> tag value from an AFM file.
	 * @return Integer value of the <i>StdVW</i> tag.
	 */
	public int getStdVW();

	/**
	 * Getting <i>CharacterSet</i> tag value from an AFM file.
	 * @return String value of the <i>CharacterSet</i> tag.
	 */
	public String getCharacterSet();

	/**
	 * Getting <i>BlendDesignPositions</i> tag value from an AFM file.
	 * @return String values of the <i>BlendDesignPositions</i> tag.
	 */
	public String[] getBlendDesignPositions();

	/**
	 * Getting <i>BlendDesignMap</i> tag value from an AFM file.
	 * @return String values of the <i>BlendDesignMap</i> tag.
	 */
	public LinkedList<String> getBlendDesignMap();

	/**
	 * Getting <i>BlendDesignAxisTypes</i> tag value from an AFM file.
	 * @return String values of the <i>BlendDesignAxisTypes</i> tag.
	 */
	public String[] getBlendAxisTypes();

	/**
	 * Getting <i>CharacterWidth</i> tag value from an AFM file.
	 * @param charName Character name, the width of which is to be retrieved.
	 * @return Integer values of the <i>CharacterWidth</i> tag.
	 */
	public int[] getCharWidth(String charName, int metricsSets);

	/**
	 * Getting value for W0X key.
	 * @return the value for the W0X key.
	 */
	public int getCharWidth_W0X(String charName);

	/**
	 * Getting value for W0Y key.
	 * @return the value for the W0Y key.
	 */
	public int getCharWidth_W0Y(String charName);

	/**
	 * Getting value for W1X key.
	 * @return the value for the W1X key.
	 */
	public int getCharWidth_W1X(String charName);

	/**
	 * Getting value for W1Y key.
	 * @return the value for the W1Y key.
	 */
	public int getCharWidth_W1Y(String charName);

	/**
	 * Getting value for WX key.
	 * @return the value for the WX key.
	 */
	public int getCharWidth_WX(String charName);

	/**
	 * Getting value for WY key.
	 * @return the value for the WY key.
	 */
	public int getCharWidth_WY(String charName);

	/**
	 * Keyed by glyph name, like the per-character width, bounding box, VVector and composite
	 * getters here. One name taken from the AFM character metrics can therefore be used with all
	 * of them.
	 */
	public int getCharIndex(String charName);

	/**
	 * Getting <i>Characters</i> tag value in an AFM file.
	 * @return Integer value of the <i>Characters</i> tag.
	 */
	public int getCharacters();

	/**
	 * Comes from the AFM WeightVector entry, which holds one weight per master design of a
	 * multiple master font.
	 */
	public int[] getWeightVector();

	/**
	 * Getting <i>VVector</i> value of a character from an AFM file.
	 * @return Integer values of the character's <i>VVector</i>.
	 */
	public int[] getVVector(String charName);

	/**
	 * Getting the character name from an AFM file.
	 * @return String value of the <i>CharInfo</i> tag.
	 */
	public String getCharName(String charName);

	/**
	 * Getting the character name from an AFM file.
	 * @return String value of the <i>CharInfo</i> tag.
	 */
	public String getCharName(int charname);

	/**
	 * Getting <i>KP</i> tag value from an AFM file.
	 * @return Values of the <i>KP</i> tag.
	 */
	public LinkedList<LinkedList<String>> getKernPairValue(String charName1, String charName2);

	/**
	 * Getting <i>StartTrackKern</i> tag value from an AFM file.
	 * @return Double value of the <i>StartTrackKern</i> tag.
	 */
	public LinkedList<Double> getTrackKernData();

	/**
	 * Getting <i>CharacterWidth</i> tag value from an AFM file.
	 * @param charName Character name, the width of which is to be retrieved.
	 * @return Integer values of the <i>W</i> tag.
	 */
	public int[] getCharWidth_W(String charName);

	/**
	 * Getting <i>W0</i> tag value from an AFM file.
	 * @return Integer value of the <i>W0</i> tag.
	 */
	public int[] getCharWidth_W0(String charName);

	/**
	 * Getting <i>CC</i> tag value from an AFM file.
	 * @return String value of the <i>CC</i> tag.
	 */
	public String[] getCompositeData(String charName);

	/**
	 * Getting <i>W1</i> tag value from an AFM file.
	 * @param charName Character name, the width of which is to be retrieved.
	 * @return Integer value of the <i>W1</i> tag.
	 */
	public int[] getCharWidth_W1(String charName);

	/**
	 * Getting the character widths from an AFM file.
	 * @return Integer values of the character widths.
	 */
	public int[] getCharWidth();

}
