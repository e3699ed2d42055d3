package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class CffFont
{
    CffCharset charset;
    HashMap<Integer, String> glyphNames;
    private CffIndex globalSubrIndex;
    private CffIndex localSubrIndex;
    CffIndex nameIndex;
    CffIndex stringIndex;
    CffHeader head;
    String fontname;
    CffIndex topDictIndex;
    Map<String, Object> topDict;
    Map<String, Object> privateDict;
    Map<String, byte[]> charStringsDict;
    ArrayList<String> strings;
    CffEncoding encoding;
    boolean cid;

    public void setCharset(CffCharset charset)
    {
        this.charset = charset;
    }

    public void setHead(CffHeader head)
    {
        this.head = head;
    }

    public void setTopDict(Map<String, Object> topDict)
    {
        this.topDict = topDict;
    }

    public String getFontname()
    {
        return fontname;
    }

    public CffIndex getNameIndex()
    {
        return nameIndex;
    }

    public CffIndex getStringIndex()
    {
        return stringIndex;
    }

    public void addValueToTopDict(String name, Object value)
    {
        if(value != null)
            topDict.put(name, value);
    }

    public void setStringIndex(CffIndex stringIndex)
    {
        this.stringIndex = stringIndex;
    }

    CffFont()
    {
        encoding = null;
        fontname = null;
        charset = null;
        topDict = new LinkedHashMap<>();
        privateDict = new LinkedHashMap<>();
        charStringsDict = new LinkedHashMap<>();
        glyphNames = new HashMap<>();
        localSubrIndex = null;
        globalSubrIndex = null;
        strings = new ArrayList<>();
    }

    HashMap<Integer, String> getGlyphNames()
    {
        return glyphNames;
    }

    public CffCharset getCharset()
    {
        return charset;
    }

    public void setNameIndex(CffIndex nameIndex)
    {
        this.nameIndex = nameIndex;
    }

    public void setPrivateDict(Map<String, Object> privateDict)
    {
        this.privateDict = privateDict;
    }

    public void setFontname(String fontname)
    {
        this.fontname = fontname;
    }

    public void setCharStringsDict(Map<String, byte[]> charStringsDict)
    {
        this.charStringsDict = charStringsDict;
    }

    void setGlobalSubrIndex(CffIndex globalSubrIndex)
    {
        this.globalSubrIndex = globalSubrIndex;
    }

    public void setEncoding(CffEncoding encoding)
    {
        this.encoding = encoding;
    }

    public CffIndex getTopDictIndex()
    {
        return topDictIndex;
    }

    public CffEncoding getEncoding()
    {
        return encoding;
    }

    CffIndex getLocalSubrIndex()
    {
        return localSubrIndex;
    }

    public void addValueToPrivateDict(String name, Object value)
    {
        if(value != null)
            privateDict.put(name, value);
    }

    boolean isCid()
    {
        return cid;
    }

    CffIndex getGlobalSubrIndex()
    {
        return globalSubrIndex;
    }

    public Map<String, Object> getPrivateDict()
    {
        return privateDict;
    }

    public Map<String, Object> getTopDict()
    {
        return topDict;
    }

    public CffHeader getHead()
    {
        return head;
    }

    public void setTopDictIndex(CffIndex topDictIndex)
    {
        this.topDictIndex = topDictIndex;
    }

    public Map<String, byte[]> getCharStringsDict()
    {
        return charStringsDict;
    }

    ArrayList<String> getStrings()
    {
        return strings;
    }

    public void setLocalSubrIndex(CffIndex localSubrIndex)
    {
        this.localSubrIndex = localSubrIndex;
    }

    void setStrings(ArrayList<String> strings)
    {
        this.strings = strings;
    }
}
