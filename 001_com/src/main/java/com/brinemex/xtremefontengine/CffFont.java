package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CFF data extracted from the font file
 */
class CffFont {

    String fontname = null;
    FontRangeSummary head;
    SIDNameTable charset;
    CharsetEncoding encoding;
    Map<String, Object> topDict;
    Map<String, Object> privateDict;
    Map<String, byte[]> charStringsDict;
    CffIndex topDictIndex;
    ArrayList<String> strings;
    CffIndex stringIndex;
    CffIndex nameIndex;
    private CffIndex localSubrIndex;
    private CffIndex globalSubrIndex;
    
    CffFont() {
        encoding = null;
        charset = null;
        topDict = new LinkedHashMap<String, Object>();
        privateDict = new LinkedHashMap<String, Object>();
        charStringsDict = new LinkedHashMap<String, byte[]>();
        localSubrIndex = null;
        globalSubrIndex = null;
        strings = new ArrayList<String>();
    }
    
    /**
     * @return the localSubrIndex
     */
    CffIndex getLocalSubrIndex() {
        return localSubrIndex;
    }

    /**
     * @return the fontname
     */
    public String getFontname() {
        return fontname;
    }

    /**
     * @return the strings
     */
    ArrayList<String> getStrings() {
        return strings;
    }

    /**
     * @param fontname the fontname to set
     */
    public void setFontname(String fontname) {
        this.fontname = fontname;
    }

    public void addValueToTopDict(String key, Object value) {
        if(value != null )
            topDict.put(key, value);
    }

    /**
     * @return the globalSubrIndex
     */
    CffIndex getGlobalSubrIndex() {
        return globalSubrIndex;
    }

    /**
     * @param privateDict the privateDict to set
     */
    public void setPrivateDict(Map<String, Object> privateDict) {
        this.privateDict = privateDict;
    }

    /**
     * @return the topDict
     */
    public Map<String, Object> getTopDict() {
        return topDict;
    }

    public SIDNameTable getCharset() {
        return charset;
    }

    public CffIndex getTopDictIndex() {
        return topDictIndex;
    }

    /**
     * @param charStringsDict Contains the charstring references for all the glyphs of the font
     */
    public void setCharStringsDict(Map<String, byte[]> charStringsDict) {
        this.charStringsDict = charStringsDict;
    }

    /**
     * @param nameIndex the nameIndex to set
     */
    public void setNameIndex(CffIndex nameIndex) {
        this.nameIndex = nameIndex;
    }

    public FontRangeSummary getHead() {
        return head;
    }

    public Map<String, byte[]> getCharStringsDict() {
        return charStringsDict;
    }

    public void setHead(FontRangeSummary head) {
        this.head = head;
    }
    
    public void addValueToPrivateDict(String key, Object value) {
        if(value != null )
            privateDict.put(key, value);
    }

    /**
     * @param stringIndex the stringIndex to set
     */
    public void setStringIndex(CffIndex stringIndex) {
        this.stringIndex = stringIndex;
    }

    /**
     * @param topDict the topDict to set
     */
    public void setTopDict(Map<String, Object> topDict) {
        this.topDict = topDict;
    }

    /**
     * @param localSubrIndex the localSubrIndex to set
     */
    public void setLocalSubrIndex(CffIndex localSubrIndex) {
        this.localSubrIndex = localSubrIndex;
    }

    /**
     * @return the encoding
     */
    public CharsetEncoding getEncoding() {
        return encoding;
    }

    /**
     * @return the privateDict
     */
    public Map<String, Object> getPrivateDict() {
        return privateDict;
    }

    /**
     * @param strings the strings to set
     */
    void setStrings(ArrayList<String> strings) {
        this.strings = strings;
    }

    /**
     * @param topDictIndex the topDictIndex to set
     */
    public void setTopDictIndex(CffIndex topDictIndex) {
        this.topDictIndex = topDictIndex;
    }

    /**
     * @return the stringIndex
     */
    public CffIndex getStringIndex() {
        return stringIndex;
    }

    /**
     * @return the nameIndex
     */
    public CffIndex getNameIndex() {
        return nameIndex;
    }

    /**
     * @param globalSubrIndex the globalSubrIndex to set
     */
    void setGlobalSubrIndex(CffIndex globalSubrIndex) {
        this.globalSubrIndex = globalSubrIndex;
    }

    /**
     * @param encoding the encoding to set
     */
    public void setEncoding(CharsetEncoding encoding) {
        this.encoding = encoding;
    }

    public void setCharset(SIDNameTable charset) {
        this.charset = charset;
    }
}
