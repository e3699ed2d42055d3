package com.brinemex.xtremefontengine;

import java.util.LinkedList;

/**
 * Holds only font-level AFM values; the per-character lookups are in IType1AFM. IType1AFM does not
 * extend this interface but declares each of these methods with the same signature, so one class
 * can implement both. Changing a return type in only one of them, for example getItalicAngle from
 * Double to double, would make such a class fail to compile. getItalicAngle returns a boxed Double
 * and so can carry null, unlike the int and float getters.
 */
public interface IType1AFMAttributes 
{

	/**
	 * Returns the <i>FamilyName</i> tag value from an AFM file.
	 * @return String value of the <i>FamilyName</i> tag.
	 */
	public String getFamilyName();

	/**
	 * Returns the value of the ItalicAngle tag from an AFM file.
	 * @return Double value of the ItalicAngle tag.
	 */
	public Double getItalicAngle();

	/**
	 * Returns the <i>VVector</i>tag value from an AFM file.
	 * @return Values in order x and y direction .
	 */
	public int[] getVVector();

	/**
	 * Returns the <i>Descender</i> tag value from an AFM file.
	 * @return Float value of the <i>Descender</i> tag.
	 */
	public float getDescender();

	/**
	 * Returns the <i>Weight</i> tag value from an AFM file.
	 * @return String value of the <i>Weight</i> tag.
	 */	
	public String getWeight();

	/**
	 * Returns the <i>CapHeight</i> tag value from an AFM file.
	 * @return Float value of the <i>CapHeight</i> tag.
	 */
	public float getCapHeight();

	/**
	 * Returns the <i>StdHW</i> tag value from an AFM file.
	 * @return Integer value of the <i>StdHW</i> tag.
	 */
	public int getStdHW();

	/**
	 * Returns the <i>MappingScheme</i> tag value from an AFM file.
	 * @return Integer value of the <i>MappingScheme</i> tag.
	 */
	public int getMappingScheme();

	/**
	 * Getting the <i>CharacterSet</i> tag value from an AFM file.
	 * @return String characters contained in the font
	 */
	public String getCharacterSet();

	/**
	 * Returns the <i>BlendAxisTypes</i> tag value from an AFM file.
	 * @return String values of the <i>BlendAxisTypes</i> tag.
	 */
	public String[] getBlendAxisTypes();

	/**
	 * Returns the <i>XHeight</i> value from an AFM file.
	 * @return Float value of the <i>XHeight</i> tag.
	 */
	public float getXHeight();

	/**
	 * Returns the <i>StdVW</i> tag value from an AFM file.
	 * @return Integer value of the <i>StdVW</i> tag.
	 */
	public int getStdVW();

	/**
	 * Returns the <i>EscChar</i> tag value from an AFM file.
	 * @return Integer value of the <i>EscChar</i> tag.
	 */
	public int getEscChar();

	/**
	 * Returns the <i>IsBaseFont</i> tag value from an AFM file.
	 * @return Boolean value of the <i>IsBaseFont</i> tag.
	 */
	public boolean isBaseFont();

	/**
	 * Returns the <i>IsFixedPitch</i> tag value from an AFM file.
	 * @return Boolean value of the <i>IsFixedPitch</i> tag.
	 */
	public boolean isFixedPitch();

	/**
	 * Returns the <i>WeightVector</i> tag value from an AFM file.
	 * @return Integer values of the <i>WeightVector</i> tag.
	 */
	public int[] getWeightVector();

	/**
	 * Returns the <i>CharacterWidth</i> tag value from an AFM file.
	 * @return Integer value of the <i>CharacterWidth</i> tag.
	 */
	public int[] getCharWidth();

	/**
	 * Returns the <i>UnderlineThickness</i> tag value from an AFM file.
	 * @return Integer value of the <i>UnderlineThickness</i> tag.
	 */
	public int getUnderlineThickness();

	/**
	 * Returns the <i>EncodingScheme</i> tag value from an AFM file.
	 * @return String value of the <i>EncodingScheme</i> tag.
	 */
	public String getEncodingScheme();

	/**
	 * Returns the <i>Direction</i> tag value from an AFM file.
	 * @return Integer value of the <i>Direction</i> tag.
	 */
	public int getDirection();

	/**
	 * Returns the Notice tag value from an AFM file.
	 * @return String of the Notice Tag.
	 */
	public String getNotice();

	/**
	 * Returns the <i>Ascender</i> tag value from an AFM file.
	 * @return Float value of the <i>Ascender</i> tag.
	 */
	public float getAscender();

	/**
	 * Returns the <i>FontBBox</i> tag value from an AFM file.
	 * @return Integer values of font bounding box, ordered as llx, lly, urx, ury.
	 */
	public int[] getFontBBox();

	/**
	 * Returns the FullName tag value from an AFM file.
	 * @return String value of the FullName tag.
	 */
	public String getFullName();

	/**
	 * Returns the IsFixedV tag value from an AFM file.
	 * @return Boolean value of the IsFixedV tag.
	 */
	public boolean isFixedV();

	/**
	 * Returns the Version tag value from an AFM file.
	 * @return String value of the Version tag.
	 */
	public String getVersion();

	/**
	 * Returns the <i>BlendDesignMap</i> tag value from an AFM file.
	 * @return String values of the <i>BlendDesignMap</i> tag.
	 */
	public LinkedList<String> getBlendDesignMap();

	/**
	 * Returns the <i>Characters</i> tag value from an AFM file.
	 * @return Integer value of the <i>Characters</i> tag.
	 */
	public int getCharacters();

	/**
	 * Returns the FontName tag value from an AFM file.
	 * @return String value of the FontName tag.
	 */
	public String getFontName();

	/**
	 * Returns the <i>UnderlinePosition</i> tag value from an AFM file.
	 * @return Integer value of the <i>UnderlinePosition</i> tag.
	 */
	public int getUnderlinePosition();

	/**
	 * Returns the <i>BlendDesignPositions</i> tag value from an AFM file.
	 * @return String values of the <i>BlendDesignPositions</i> tag.
	 */
	public String[] getBlendDesignPositions();
}
