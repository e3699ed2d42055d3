/*
 * Holds the fields parsed from one cmap subtable: format, version, length, a list of sub-headers,
 * a 256-entry sub-header key array and a glyph index array. Each field is written through a setter
 * and read back through its getter, with no checks or conversions.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

//Class for CMap table
final class CMapSubtable
{
	int format, version;
	int length;
	List<SubHeader> subHeaders;
	/**
	 * Starts as 256 zero entries until setSubHeaderKeys replaces the whole array. The getter
	 * returns this same array, so callers who change it change the subtable.
	 */
	int[] subHeaderKeys = new int[256];
	int[] glyphIndexArray;

	public void setFormat(int format) 
	{
		this.format = format;
	}

	public void setVersion(int version) 
	{
		this.version = version;
	}

	public void setSubHeaders(List<SubHeader> subHeaders) 
	{
		this.subHeaders = subHeaders;
	}

	public int[] getGlyphIndexArray() 
	{
		return glyphIndexArray;
	}

	public List<SubHeader> getSubHeaders() 
	{
		return subHeaders;
	}

	public void setGlyphIndexArray(int[] glyphIndexArray) 
	{
		this.glyphIndexArray = glyphIndexArray;
	}

	public void setSubHeaderKeys(int[] subHeaderKeys) 
	{
		this.subHeaderKeys = subHeaderKeys;
	}

	//to store sub headers
	public CMapSubtable()
	{
		// A new subtable starts with an empty list, so getSubHeaders never returns null unless
		// setSubHeaders passes null.
		subHeaders = new LinkedList<SubHeader>();
	}

	public int getVersion()
	{
		return version;
	}
	
	public int getLength()
	{
		return length;
	}
	
	public int[] getSubHeaderKeys()
	{
		return subHeaderKeys;
	}
	
	public void setLength(int i)
	{
		length = i;
	}
	
	public int getFormat()
	{
		return format;
	}
}
