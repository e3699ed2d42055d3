/*
 * Describes one cmap encoding record: platform and encoding IDs, offset and format number, plus
 * one slot for each format object (0, 2, 4, 6), each starting null. Nothing ties the format number
 * to which slot is filled; every setter just stores its argument. The sorted map from character
 * code to glyph ID starts empty, so its getter returns a usable map unless a caller replaces it
 * with null.
 */
package com.brinemex.xtremefontengine;

import java.util.TreeMap;

final class CmapSubtable 
{
	int platformId;
	int encodingId;
	EncodingType encoding;
	long offset;
	int format;
	CmapFormat0 format0 = null;
	CmapFormat2 format2 = null;
	CmapFormat4 format4 = null;
	Format6Table format6 = null;
	/**
	 * TreeMap keeps character codes in ascending order when iterated; the getter hands out this
	 * live map, not a copy.
	 */
	TreeMap<Integer, Integer> characterCodeToGlyphId;
	
	CmapSubtable()
	{
		this.characterCodeToGlyphId = new TreeMap<>();
	}
	
	public int getPlatformID() 
	{
		return platformId;
	}
	
	public CmapFormat4 getFormat4() 
	{
		return format4;
	}
	
	public EncodingType getEncoding() 
	{
		return encoding;
	}
	
	public long getOffset() 
	{
		return offset;
	}
	
	public void setEncoding(EncodingType encoding) 
	{
		this.encoding = encoding;
	}
	
	public Format6Table getFormat6() 
	{
		return format6;
	}
	
	public void setFormat4(CmapFormat4 format4) 
	{
		this.format4 = format4;
	}
	
	public int getEncodingID() 
	{
		return encodingId;
	}
	
	public void setFormat(int format) 
	{
		this.format = format;
	}
	
	public void setPlatformID(int platformID) 
	{
		this.platformId = platformID;
	}
	
	public void setCharacterCodeToGlyphId(TreeMap<Integer, Integer> characterCodeToGlyphId) 
	{
		// Replaces the map reference; the old entries are dropped.
		this.characterCodeToGlyphId = characterCodeToGlyphId;
	}
	
	public void setEncodingID(int encodingID) 
	{
		this.encodingId = encodingID;
	}
	
	public int getFormat() 
	{
		return format;
	}
	
	public void setFormat0(CmapFormat0 format0) 
	{
		this.format0 = format0;
	}
	
	public TreeMap<Integer, Integer> getCharacterCodeToGlyphId() 
	{
		return characterCodeToGlyphId;
	}
	
	public CmapFormat0 getFormat0() 
	{
		return format0;
	}
	
	public void setOffset(long offset) 
	{
		this.offset = offset;
	}
	
	public void setFormat6(Format6Table format6) 
	{
		this.format6 = format6;
	}
	
	public CmapFormat2 getFormat2() 
	{
		return format2;
	}
	
	public void setFormat2(CmapFormat2 format2) 
	{
		this.format2 = format2;
	}
	
}
