/*
 * Holds the pieces of a parsed CFF font for other package classes to fill through setters and read
 * back. These are offset-data tables for names, strings, top dicts and subroutines, the top and
 * private dictionaries, charstrings keyed by name, a string list, glyph names by integer key, a
 * charset, an encoding and a bounding box. It does no parsing itself, and every getter hands back
 * the stored reference, so callers share and can change the same maps and lists. Several getters
 * are second names for the same field.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class CffFont
{
    SidNameTable charset;
    HashMap<Integer, String> glyphNames;
    private OffsetDataTable globalSubrIndex;
    private OffsetDataTable localSubrIndex;
    OffsetDataTable nameIndex;
    OffsetDataTable stringIndex;
    BoundingBox head;
    String fontname;
    OffsetDataTable topDictIndex;
    Map<String, Object> topDict;
    Map<String, Object> privateDict;
    Map<String, byte[]> charStringsDict;
    ArrayList<String> strings;
    CffEncoding encoding;
    /**
     * Has no setter here and defaults to false, so isNameKeyed returns true until package code
     * assigns cid directly.
     */
    boolean cid;

    public void setCharset(SidNameTable charset)
    {
        this.charset = charset;
    }

    public void setHead(BoundingBox head)
    {
        this.head = head;
    }

    /**
     * Replaces the map that addValueToTopDict writes into; after a null is passed, adding a
     * non-null value throws NullPointerException.
     */
    public void setTopDict(Map<String, Object> topDict)
    {
        this.topDict = topDict;
    }

    public String getFontname()
    {
        return fontname;
    }

    public OffsetDataTable getNameIndex()
    {
        return nameIndex;
    }

    public OffsetDataTable getStringIndex()
    {
        return stringIndex;
    }

    public void addValueToTopDict(String name, Object value)
    {
        // A null value is dropped rather than stored, so an existing entry keeps its old value and
        // a key cannot be cleared this way.
        if(value != null)
            topDict.put(name, value);
    }

    public void setStringIndex(OffsetDataTable stringIndex)
    {
        this.stringIndex = stringIndex;
    }

    CffFont()
    {
        // encoding, fontname, charset and both subroutine indexes stay null until their setters
        // run, so readers of these getters must allow for null.
        encoding = null;
        fontname = null;
        charset = null;
        // Insertion-ordered maps, so iterating the two dictionaries or the charstrings yields
        // entries in the order they were put; glyphNames below has no such order.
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

    public SidNameTable getCharset()
    {
        return charset;
    }

    public void setNameIndex(OffsetDataTable nameIndex)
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

    void setGlobalSubrIndex(OffsetDataTable globalSubrIndex)
    {
        this.globalSubrIndex = globalSubrIndex;
    }

    public void setEncoding(CffEncoding encoding)
    {
        this.encoding = encoding;
    }

    public OffsetDataTable getTopDictIndex()
    {
        return topDictIndex;
    }

    public CffEncoding getEncoding()
    {
        return encoding;
    }

    OffsetDataTable getLocalSubrIndex()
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

    OffsetDataTable getGlobalSubrIndex()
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

    public BoundingBox getHead()
    {
        return head;
    }

    public void setTopDictIndex(OffsetDataTable topDictIndex)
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

    public void setLocalSubrIndex(OffsetDataTable localSubrIndex)
    {
        this.localSubrIndex = localSubrIndex;
    }

    void setStrings(ArrayList<String> strings)
    {
        this.strings = strings;
    }

    // the glyph names that evaluation mode draws as a mark (kept in strings)
    ArrayList<String> getRestrictedGlyphNames()
    {
        // Returns the same list object as getStrings, so a change made through either getter is
        // seen through both.
        return strings;
    }

    OffsetDataTable getGlobalSubrs()
    {
        // Same field as getGlobalSubrIndex; getLocalSubrs below likewise returns the field behind
        // getLocalSubrIndex.
        return globalSubrIndex;
    }

    OffsetDataTable getLocalSubrs()
    {
        return localSubrIndex;
    }

    boolean isNameKeyed()
    {
        // Always the inverse of cid, so the two cannot disagree.
        return !cid;
    }

    HashMap<Integer, String> getCIDGlyphNameMap()
    {
        // The same map object that getGlyphNames returns.
        return glyphNames;
    }
}
