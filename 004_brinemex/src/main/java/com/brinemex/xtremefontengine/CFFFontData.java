/*
 * Holds the parts of one parsed CFF font: its name, charset, encoding, the top and private
 * dictionaries, charstrings keyed by glyph name, the glyph name list, and the INDEX structures for
 * names, strings, top dicts and subroutines. Callers fill it through setters and read it back
 * through getters. The two dictionary maps and the charstring map start as empty insertion-ordered
 * maps, so the add methods work before any set call.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

class CFFFontData {
	CFFFontData() {
		this.fontname = null;
		this.charset = null;
		this.encoding = null;
		// LinkedHashMap keeps keys in the order they were put, so any later walk over a dictionary
		// follows that order.
		this.topDict = new LinkedHashMap();

		this.privateDict = new LinkedHashMap();
		this.charStringsDict = new LinkedHashMap();
		this.localSubrIndex = null;
		this.globalSubrIndex = null;
		this.glyphNames = new ArrayList();
	}

	private CffIndex localSubrIndex;
	private CffIndex globalSubrIndex;
	Map<String, Object> topDict;

	Map<String, Object> privateDict;
	String fontname;
	SidNameTable charset;
	EncodingMap encoding;
	ArrayList<String> glyphNames;
	Map<String, byte[]> charStringsDict;
	CffIndex topDictIndex;
	CffIndex nameIndex;
	CffIndex stringIndex;
	IntQuad head;

	public Map<String, Object> getTopDict() {
		return this.topDict;
	}

	public void setStringIndex(CffIndex paramIndex) {
		this.stringIndex = paramIndex;
	}

	public CffIndex getStringIndex() {
		return this.stringIndex;
	}

	public IntQuad getHead() {
		return this.head;
	}

	public SidNameTable getCharset() {
		return this.charset;
	}

	ArrayList<String> getGlyphNames() {
		return this.glyphNames;
	}

	void setGlobalSubrIndex(CffIndex paramIndex) {
		this.globalSubrIndex = paramIndex;
	}

	public void setFontname(String paramString) {
		this.fontname = paramString;
	}

	void setGlyphNames(ArrayList<String> paramArrayList) {
		this.glyphNames = paramArrayList;
	}

	public CffIndex getNameIndex() {
		return this.nameIndex;
	}

	public EncodingMap getEncoding() {
		return this.encoding;
	}

	public void setNameIndex(CffIndex paramIndex) {
		this.nameIndex = paramIndex;
	}

	CffIndex getGlobalSubrIndex() {
		return this.globalSubrIndex;
	}

	public void setHead(IntQuad paramHead) {
		this.head = paramHead;
	}

	public Map<String, Object> getPrivateDict() {
		return this.privateDict;
	}

	public void setTopDictIndex(CffIndex paramIndex) {
		this.topDictIndex = paramIndex;
	}

	CffIndex getLocalSubrIndex() {
		return this.localSubrIndex;
	}

	public void setEncoding(EncodingMap paramEncoding) {
		this.encoding = paramEncoding;
	}

	public void setCharStringsDict(Map<String, byte[]> paramMap) {
		this.charStringsDict = paramMap;
	}

	public void setCharset(SidNameTable paramCharset) {
		this.charset = paramCharset;
	}

	public void setLocalSubrIndex(CffIndex paramIndex) {
		this.localSubrIndex = paramIndex;
	}

	/**
	 * The caller's map object is stored as is, so later addValueToTopDict calls write into that
	 * same map.
	 */
	public void setTopDict(Map<String, Object> paramMap) {
		this.topDict = paramMap;
	}

	/**
	 * A null value is dropped, so the private dictionary never holds null values; a repeated key
	 * replaces the earlier value.
	 */
	public void addValueToPrivateDict(String paramString, Object paramObject) {
		if (paramObject != null) {
			this.privateDict.put(paramString, paramObject);
		}
	}

	public CffIndex getTopDictIndex() {
		return this.topDictIndex;
	}

	/**
	 * Same rule as the private dictionary: nulls are skipped and duplicates overwrite. Entries go
	 * into whichever map setTopDict last installed.
	 */
	public void addValueToTopDict(String paramString, Object paramObject) {
		if (paramObject != null)
			this.topDict.put(paramString, paramObject);
	}

	public Map<String, byte[]> getCharStringsDict() {
		return this.charStringsDict;
	}

	/**
	 * Replaces the private map wholesale; later addValueToPrivateDict calls write into the
	 * caller's map.
	 */
	public void setPrivateDict(Map<String, Object> paramMap) {
		this.privateDict = paramMap;
	}

	public String getFontname() {
		return this.fontname;
	}
}
