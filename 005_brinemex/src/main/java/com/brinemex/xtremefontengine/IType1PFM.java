package com.brinemex.xtremefontengine;

import java.util.Hashtable;

public interface IType1PFM
{
	/**
	 * Get the version number for this metrics file.
	 * 
	 * @return version number for this metrics file.
	 */
	short getVersion();
	/**
	 * Get the size of this file.
	 * 
	 * @return size of this file.
	 */
	int getSize();
	/**
	 * Get the copyright notice of the font.
	 * 
	 * @return Copyright notice string
	 */
	String getCopyright();
	/**
	 * Get the type of the font.
	 * 
	 * @return type of the font.
	 */
	short getType();
	/**
	 * Get point size.
	 * 
	 * @return point size.
	 */
	short getPoint();
	/**
	 * Get vertical resolution.
	 * 
	 * @return vertical resolution.
	 */
	short getVertRes();
	/**
	 * Get horizontal resolution.
	 * 
	 * @return horizontal resolution.
	 */
	short getHorizRes();
	/**
	 * Get the ascent, i.e the amount of space above the baseline for this font.
	 * 
	 * @return ascent.
	 */
	int getAscent();
	/**
	 * Get the internal leading of the font.
	 * 
	 * @return internal leading.
	 */
	short getInternalLeading();
	/**
	 * Get the external leading of the font.
	 * 
	 * @return external leading.
	 */
	short getExternalLeading();
	/**
	 * Get the value of Italic (0=no,non-0=yes).
	 * 
	 * @return value of italic
	 */
	byte getItalic();
	/**
	 * Get the value of Underline (0=no,non-0=yes).
	 * 
	 * @return value of underline
	 */
	byte getUnderline();
	/**
	 * Get the value of StrikeOut (0=no,non-0=yes).
	 * 
	 * @return value of strikeout.
	 */
	byte getStrikeOut();
	/**
	 * Get the weight of the font.
	 * 
	 * @return weight
	 */
	short getWeight();
	/**
	 * Get the value of character set.
	 * 
	 * @return character set.
	 */
	byte getCharSet();
	/**
	 * Get pixel width.
	 * 
	 * @return pixel width.
	 */
	short getPixWidth();
	/**
	 * Get pixel height.
	 * 
	 * @return pixel height.
	 */
	short getPixHeight();
	/**
	 * Get the pitch and family of the font.
	 * 
	 * @return pitch and family.
	 */
	byte getPitchAndFamily();
	/**
	 * Get the average width of characters in the font.
	 * 
	 * @return average width.
	 */
	short getAvgWidth();
	/**
	 * Get the maximum width of characters in the font.
	 * 
	 * @return maximum width.
	 */
	short getMaxWidth();
	/**
	 * Get the first character defined in this font.
	 * 
	 * @return first character.
	 */
	byte getFirstChar();
	/**
	 * Get the last character defined in this font.
	 * 
	 * @return last character.
	 */
	short getLastChar();
	/**
	 * Get the character to substitute for characters not in this
	 * font.
	 * 
	 * @return character to substitute.
	 */
	byte getDefaultChar();
	/**
	 * Get the character that will define word breaks for text justification.
	 * 
	 * @return character.
	 */
	byte getBreakChar();
	/**
	 * Get the number of bytes in each row of the glyph bit-map.
	 * 
	 * @return width bytes.
	 */
	short getWidthBytes();
	/**
	 * Get the device field of the font.
	 * 
	 * @return device
	 */
	int getDevice();
	/**
	 * Get the device type of the font.
	 * 
	 * @return device type
	 */
	String getDeviceType();
	/**
	 * Get the bits pointer field of the font.
	 * 
	 * @return bits pointer
	 */
	int getBitsPointer();
	/**
	 * Get the bits offset field of the font.
	 * 
	 * @return bits offset
	 */
	int getBitsOffset();
	/**
	 * Get the point size of the font.
	 * 
	 * @return point size.
	 */
	short getPointSize();
	/**
	 * Get the Windows name of the font.
	 * 
	 * @return window name.
	 */
	String getWindowsName();
	/**
	 * Get the PostScript name of the font.
	 * 
	 * @return PostScript name.
	 */
	String getPostscriptName();
	/**
	 * Get the height of a lowercase d.
	 * 
	 * @return lower case ascent
	 */
	short getLowerCaseAscent();
	/**
	 * Get the lowercase descent of the font.
	 * 
	 * @return lower case descent
	 */
	short getLowerCaseDescent();
	/**
	 * Get the cap height of the font.
	 * 
	 * @return cap height
	 */
	short getCapHeight();
	/**
	 * Get the x-height of the font.
	 * 
	 * @return x-height
	 */
	short getXHeight();
	/**
	 * Get the slant of the font.
	 * 
	 * @return slant
	 */
	short getSlant();
	/**
	 * Get the orientation of the font.
	 * 
	 * @return orientation
	 */
	short getOrientation();
	/**
	 * Get the minimum scale of the font.
	 * 
	 * @return minimum scale
	 */
	short getMinScale();
	/**
	 * Get the maximum scale of the font.
	 * 
	 * @return maximum scale
	 */
	short getMaxScale();
	/**
	 * Get the master height of the font.
	 * 
	 * @return master height
	 */
	short getMasterHeight();
	/**
	 * Get the master units of the font.
	 * 
	 * @return master units
	 */
	short getMasterUnits();
	/**
	 * Get the minimum width of the font.
	 * 
	 * @return minimum width
	 */
	short getMinWidth();
	/**
	 * Get the offset of the upper line of a double underline.
	 * 
	 * @return double upper underline offset
	 */
	short getDoubleUpperUnderlineOffset();
	/**
	 * Get the strikeout offset.
	 * 
	 * @return strikeout offset
	 */
	short getStrikeOutOffset();
	/**
	 * Get the offset of the lower line of a double underline.
	 * 
	 * @return double lower underline offset
	 */
	short getDoubleLowerUnderlineOffset();
	/**
	 * Get the underline offset.
	 * 
	 * @return underline offset
	 */
	short getUnderlineOffset();
	/**
	 * Get the subscript offset.
	 * 
	 * @return sub script offset
	 */
	short getSubScript();
	/**
	 * Get the subscript size.
	 * 
	 * @return sub script size
	 */
	short getSubScriptSize();
	/**
	 * Get the superscript offset.
	 * 
	 * @return super script offset
	 */
	short getSuperScript();
	/**
	 * Get the superscript size.
	 * 
	 * @return super script size
	 */
	short getSuperScriptSize();
	/**
	 * Get the track kern table field of the font.
	 * 
	 * @return track kern table
	 */
	int getTrackKernTable();
	/**
	 * Get the extent table field of the font.
	 * 
	 * @return extent table
	 */
	int getExtentTable();
	/**
	 * Get the driver info field of the font.
	 * 
	 * @return driver info
	 */
	int getDriverInfo();
	/**
	 * Get the offset from the start of the file to the beginning of an ExtTextMetric structure.
	 * 
	 * @return extension metrics offset
	 */
	int getExtMetricsOffset();
	/**
	 * Get the size of the ExtTextMetric structure.
	 * 
	 * @return extended text metrics size
	 */
	short getExtTextMetricsSize();
	/**
	 * Get the size fields value of the font.
	 * 
	 * @return size fields
	 */
	short getSizeFields();
	
	int getOriginTable();
	int getKernPairTable();
	int getReserved();
	
	/**
	 * Get the face field of this font.
	 * 
	 * @return face field of this font.
	 */
	int getFace();
	/**
	 * Get the number of kern pairs.
	 * 
	 * @return number of kern pairs
	 */
	short getKernPairs();
	/**
	 * Get the number of tracks in the kerning data.
	 * 
	 * @return number of tracks in the kerning data
	 */
	short getKernTracks();
	/**
	 * Get the hash table containing character widths for the font.
	 * 
	 * @return hash table containing character widths
	 */
	Hashtable<?, ?> getCharWidthTable();
	/**
	 * Get the hash table containing kern pairs for the font.
	 * 
	 * @return hash table containing kern pairs
	 */
	Hashtable<?, ?> getKernTable();
	
	/**
	 * Get the number of properties of the font.
	 * 
	 * @return number of properties
	 */
	int getPropertyCount();

	/**
	 * Get the <code>FontPropertyInfo</code> for the font.
	 *
	 */
	FontPropertyInfo getPropertyInfo();

	
	short getStrikeOutWidth();

	short getUnderlineWidth();

	short getDoubleUpperUnderlineWidth();

	short getDoubleLowerUnderlineWidth();
	
}
