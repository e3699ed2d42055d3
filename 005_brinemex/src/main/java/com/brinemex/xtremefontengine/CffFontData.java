/*
 * Holds the parts of a parsed CFF font: the name, top DICT and string INDEXes, the string list,
 * the top and private dictionaries, the encoding, the charset, the charstrings by name, glyph
 * names by number, the subroutine INDEXes and a table record. Other code fills it through the
 * setters and the add methods and reads it back through the getters. Each getter returns the live
 * field, so callers share and can change the same map or list.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class CffFontData {

	/**
	 * The INDEX fields here and head are not set in the constructor, so they stay null until their
	 * setters run.
	 */
	CffIndex nameIndex;
	CffIndex topDictIndex;
	ArrayList<String> strings;
	CffIndex stringIndex;
	String fontname;
	Map<String, Object> topDict;
	Map<String, Object> privateDict;
	CffEncoding encoding;
	SidNameTable charset;
	Map<String, byte[]> charStringsDict;
	HashMap<Integer, String> glyphNames;
	private CffIndex localSubrIndex;
	private CffIndex globalSubrIndex;
	
	TableRecord head;

	/**
	 * The dictionaries start as LinkedHashMaps so entries come back in insertion order; fontname,
	 * encoding, charset and both subroutine INDEXes start null.
	 */
	CffFontData() {
		this.fontname = null;
		this.encoding = null;
		this.charset = null;
		this.topDict = new LinkedHashMap<String, Object>();
		this.privateDict = new LinkedHashMap<String, Object>();
		this.charStringsDict = new LinkedHashMap<String, byte[]>();
		this.glyphNames = new HashMap<Integer, String>();
		this.localSubrIndex = null;
		this.globalSubrIndex = null;
		this.strings = new ArrayList<String>();
	}

	public CffEncoding getEncoding() {
		return encoding;
	}
	
	public void setEncoding(CffEncoding encoding) {
		this.encoding = encoding;
	}

	public void setCharset(SidNameTable charset) {
		this.charset = charset;
	}

	/**
	 * A null value is dropped, so it never adds a key and never overwrites an earlier value for
	 * that key.
	 */
	public void addValueToTopDict(String key, Object value) {
		if (value != null) {
			topDict.put(key, value);
		}
	}

	public void addValueToPrivateDict(String key, Object value) {
		if (value != null) {
			privateDict.put(key, value);
		}
	}

	public String getFontname() {
		return fontname;
	}

	public void setFontname(String fontname) {
		this.fontname = fontname;
	}

	public Map<String, Object> getTopDict() {
		return topDict;
	}

	/**
	 * Replaces the map itself, so the ordering then depends on the map passed in, and a null
	 * argument leaves later addValueToTopDict calls to fail.
	 */
	public void setTopDict(Map<String, Object> topDict) {
		this.topDict = topDict;
	}

	public void setPrivateDict(Map<String, Object> privateDict) {
		this.privateDict = privateDict;
	}

	public Map<String, Object> getPrivateDict() {
		return privateDict;
	}

	/**
	 * Keys are glyph names and values are raw charstring bytes, stored by reference.
	 */
	public void setCharStringsDict(Map<String, byte[]> charStringsDict) {
		this.charStringsDict = charStringsDict;
	}

	public Map<String, byte[]> getCharStringsDict() {
		return charStringsDict;
	}

	public SidNameTable getCharset() {
		return charset;
	}

	void setStrings(ArrayList<String> strings) {
		this.strings = strings;
	}

	ArrayList<String> getStrings() {
		return strings;
	}

	public void setLocalSubrIndex(CffIndex localSubr) {
		this.localSubrIndex = localSubr;
	}

	CffIndex getLocalSubrIndex() {
		return localSubrIndex;
	}

	void setGlobalSubrIndex(CffIndex globalSubr) {
		this.globalSubrIndex = globalSubr;
	}

	CffIndex getGlobalSubrIndex() {
		return globalSubrIndex;
	}
	
	public TableRecord getHead() {
		return head;
	}

	public void setHead(TableRecord head) {
		this.head = head;
	}

	HashMap<Integer, String> getGlyphNames() {
		return glyphNames;
	}

	public void setNameIndex(CffIndex nameIndex) {
		this.nameIndex = nameIndex;
	}

	public CffIndex getNameIndex() {
		return nameIndex;
	}

	public void setStringIndex(CffIndex stringIdx) {
		this.stringIndex = stringIdx;
	}

	public CffIndex getStringIndex() {
		return this.stringIndex;
	}
	
	public void setTopDictIndex(CffIndex topDict) {
		this.topDictIndex = topDict;
	}

	public CffIndex getTopDictIndex() {
		return this.topDictIndex;
	}
}
