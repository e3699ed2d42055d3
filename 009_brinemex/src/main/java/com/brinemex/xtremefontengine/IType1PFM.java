/*
 * Declares read access to a Type 1 metrics record held as fixed-size fields. Most getters return
 * byte, short or int, a few return strings, two return Hashtable-backed tables, and a single
 * property info object is paired with a count.
 */
package com.brinemex.xtremefontengine;

import java.util.Hashtable;

/**
 * This interface represents a type 1 font Printer Font Metrics (PFM) table
 */
public interface IType1PFM {
    /**
     * Java byte and short are signed, so reading a field as unsigned needs a mask: a byte of -56
     * becomes 200 with (b & 0xFF), and a short of -1 becomes 65535 with (s & 0xFFFF).
     */
    public short getVersion();
    public int getSize();
    public String getCopyright();
    public short getType();  
    public short getPoint();
    public short getPointSize();
    public short getVertRes();
    public short getHorizRes();
    public int getAscent();
    public short getInternalLeading();
    public short getExternalLeading();
    public byte getItalic();
    public byte getUnderline();
    public byte getStrikeOut();
    public short getWeight();
    public byte getCharSet();
    public short getPixWidth();
    public short getPixHeight();
    public byte getPitchAndFamily();
    public short getAvgWidth();
    public short getMaxWidth();
    /**
     * getFirstChar returns byte while getLastChar returns short, so mask the byte before comparing
     * them, e.g. (getFirstChar() & 0xFF) <= getLastChar().
     */
    public byte getFirstChar();
    public short getLastChar();
    public byte getDefaultChar();
    public byte getBreakChar();
    public short getWidthBytes();
    public int getDevice();
    public String getDeviceType();
    public int getFace();
    public String getPostscriptName();
    public String getWindowsName();
    public int getBitsPointer();
    public int getBitsOffset();
    public int getReserved();
    public int getDriverInfo();
    public short getOrientation();
    public short getCapHeight();
    public short getXHeight();
    public short getLowerCaseAscent();
    public short getLowerCaseDescent();
    public short getSlant();
    public short getSuperScript();
    public short getSubScript();
    public short getSuperScriptSize();
    public short getSubScriptSize();
    public short getUnderlineOffset();
    public short getUnderlineWidth();
    public short getDoubleUpperUnderlineOffset();
    public short getDoubleLowerUnderlineOffset();
    public short getDoubleUpperUnderlineWidth();
    public short getDoubleLowerUnderlineWidth();
    public short getStrikeOutOffset();
    public short getStrikeOutWidth();
    public short getKernPairs();
    public short getKernTracks();
    public int getExtMetricsOffset();
    public int getExtentTable();
    public int getOriginTable();
    public int getKernPairTable();
    public int getTrackKernTable();
    /**
     * Wildcard Hashtable types declare neither key nor value type, so callers must cast each
     * entry; the same holds for getKernTable.
     */
    public Hashtable<?,?> getCharWidthTable();
    public short getMasterHeight();
    public short getMasterUnits();
    public short getSizeFields();
    public Hashtable<?,?> getKernTable();
    public short getExtTextMetricsSize();
    public short getMinWidth(); 
    public short getMinScale();
    public short getMaxScale();
    /**
     * Has no modifier, but interface methods are implicitly public abstract. Unlike
     * getPropertyInfo in the other interfaces it takes no index, so each call can yield just one
     * FontPropertyInfo.
     */
    FontPropertyInfo getPropertyInfo();
    public int getPropertyCount();

}
