/*
 * Mutable holder for one character-map subtable: header numbers, a glyph index array, subheader
 * keys and a segment list, set and read through accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapSubtable {
	int format;
	int length;
	int version;
	int glyphIndexArray[];
	/**
	 * Preallocated with 256 zeroed slots; setSubHeaderKeys swaps in the caller's array itself
	 * rather than copying into it.
	 */
	int subHeaderKeys[] = new int[256];
	
	public void setSubHeaderKeys(int[] subHeaderKeys) {
		this.subHeaderKeys = subHeaderKeys;
	}
	public int[] getSubHeaderKeys() {
		return subHeaderKeys;
	}
	List<CmapSegment> subHeaders;
	public int[] getGlyphIndexArray() {
		return glyphIndexArray;
	}
	public void setGlyphIndexArray(int[] glyphIndexArray) {
		this.glyphIndexArray = glyphIndexArray;
	}
	public int getLength() {
		return length;
	}
	
	public void setVersion(int version ) {
		this.version = version ;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setFormat(int format){
		this.format = format;
	}

	public CmapSubtable(){
		// Starts with an empty list so getSubHeaders never returns null unless setSubHeaders is
		// passed null.
		subHeaders = new LinkedList<CmapSegment>();
	}
	public void setSubHeaders(List<CmapSegment> subHeaders) {
		this.subHeaders = subHeaders;
	}
	public List<CmapSegment> getSubHeaders() {
		return subHeaders;
	}
	public int getVersion() {
		return version;
	}
	public int getFormat() {
		return format;
	}
}
