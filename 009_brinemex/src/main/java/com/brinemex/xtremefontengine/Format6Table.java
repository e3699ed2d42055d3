/*
 * Holds the fields of a format 6 cmap subtable: version, format, length, first character code,
 * entry count and the glyph ID array. Every setter stores its value unchecked, and nothing checks
 * that entryCount matches the array length.
 */
package com.brinemex.xtremefontengine;

final class Format6Table 
{
	int version;
	int format;
	int length;
	int firstCode;
	int entryCount;
	int[] glyphIdArray;
	
	public int getEntryCount() 
	{
		return entryCount;
	}
	
	public int getFirstCode() 
	{
		return firstCode;
	}
	
	public int[] getGlyphIdArray() 
	{
		return glyphIdArray;
	}
	
	public int getFormat() 
	{
		return format;
	}
	
	public void setLength(int length) 
	{
		this.length = length;
	}
	
	public int getVersion() 
	{
		return version;
	}
	
	public int getLength() 
	{
		return length;
	}
	
	public void setVersion(int version) 
	{
		this.version = version;
	}
	
	public void setFirstCode(int firstCode) 
	{
		this.firstCode = firstCode;
	}
	
	public void setEntryCount(int entryCount) 
	{
		this.entryCount = entryCount;
	}
	
	public void setFormat(int format) 
	{
		this.format = format;
	}
	
	public void setGlyphIdArray(int[] glyphIdArray) 
	{
		// Keeps the caller's array reference, so later changes to that array show through
		// getGlyphIdArray.
		this.glyphIdArray = glyphIdArray;
	}
	
}
