/*
 * Holds the parsed pieces of a CFF font: top and private dictionaries keyed by string, charstring
 * bytes keyed by name, several OffsetTable indexes, a charset, an encoding, glyph names and a
 * VersionInfo. Setters and getters store and return references as given, and the two add methods
 * write into whichever dictionary map is current at the time of the call. The constructor supplies
 * empty maps and an empty list, while the indexes, charset, encoding, head and fontname stay null
 * until their setters run.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

class CffFont {

    Map<String, Object> topDict;
    Map<String, Object> privateDict;
    Map<String, byte[]> charStringsDict;
    String fontname = null;
    OffsetTable nameIndex;
    OffsetTable topDictIndex;
    OffsetTable stringIndex;
    private OffsetTable localSubrIndex;
    private OffsetTable globalSubrIndex;
    SidNameTable charset = null;
    CffEncoding encoding = null;
    ArrayList<String> glyphNames;
    VersionInfo head;

    /**
     * LinkedHashMap keeps keys in first-insertion order, so iterating a dictionary follows the
     * order values were added; a later put on an existing key changes the value but not its
     * position.
     */
    CffFont() {

        charset = null;
        topDict = new LinkedHashMap<String, Object>();
        privateDict = new LinkedHashMap<String, Object>();
        charStringsDict = new LinkedHashMap<String, byte[]>();
        localSubrIndex = null;
        globalSubrIndex = null;
        glyphNames = new ArrayList<String>();
    }

    public void setLocalSubrIndex(OffsetTable localSubrIndex) {
        this.localSubrIndex = localSubrIndex;
    }

    public void setPrivateDict(Map<String, Object> privateDict) {
        this.privateDict = privateDict;
    }

    public void setTopDictIndex(OffsetTable topDictIndex) {
        this.topDictIndex = topDictIndex;
    }

    public void setFontname(String fontname) {
        this.fontname = fontname;
    }

    public void setNameIndex(OffsetTable nameIndex) {
        this.nameIndex = nameIndex;
    }

    void setGlobalSubrIndex(OffsetTable globalSubrIndex) {
        this.globalSubrIndex = globalSubrIndex;
    }

    public OffsetTable getStringIndex() {
        return stringIndex;
    }

    public SidNameTable getCharset() {
        return charset;
    }

    /**
     * Replaces the map that addValueToTopDict writes into; the passed map is kept by reference, so
     * later additions land in the caller's map.
     */
    public void setTopDict(Map<String, Object> topDict) {
        this.topDict = topDict;
    }

    public void setCharStringsDict(Map<String, byte[]> charStringsDict) {
        this.charStringsDict = charStringsDict;
    }

    public OffsetTable getTopDictIndex() {
        return topDictIndex;
    }

    void setGlyphNames(ArrayList<String> glyphNames) {
        this.glyphNames = glyphNames;
    }

    ArrayList<String> getGlyphNames() {
        return glyphNames;
    }

    public void setStringIndex(OffsetTable stringIndex) {
        this.stringIndex = stringIndex;
    }

    public VersionInfo getHead() {
        return head;
    }

    public String getFontname() {
        return fontname;
    }

    /**
     * A null value is dropped and leaves any existing entry for the key untouched, while a
     * non-null value for an existing key replaces it; for example, adding 5 and then null under
     * one key keeps 5.
     */
    public void addValueToTopDict(String key, Object value) {
        if (value != null) {
            topDict.put(key, value);
        }
    }

    public void setEncoding(CffEncoding encoding) {
        this.encoding = encoding;
    }

    public Map<String, byte[]> getCharStringsDict() {
        return charStringsDict;
    }

    OffsetTable getLocalSubrIndex() {
        return localSubrIndex;
    }

    public Map<String, Object> getTopDict() {
        return topDict;
    }

    public void addValueToPrivateDict(String key, Object value) {
        if (value != null) {
            privateDict.put(key, value);
        }
    }

    public Map<String, Object> getPrivateDict() {
        return privateDict;
    }

    OffsetTable getGlobalSubrIndex() {
        return globalSubrIndex;
    }

    public void setCharset(SidNameTable charset) {
        this.charset = charset;
    }

    public void setHead(VersionInfo head) {
        this.head = head;
    }

    public CffEncoding getEncoding() {
        return encoding;
    }

    public OffsetTable getNameIndex() {
        return nameIndex;
    }

}
