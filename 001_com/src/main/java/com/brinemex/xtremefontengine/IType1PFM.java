package com.brinemex.xtremefontengine;

import java.util.Hashtable;

public interface IType1PFM {

    public String getPostscriptName();

    public short getInternalLeading();

    public short getPixHeight();

    public short getHorizRes();

    public short getSizeFields();

    public int getOriginTable();

    public short getExtTextMetricsSize();

    /**
     * Wildcard-typed Hashtable, so callers must cast keys and values to use them; the same holds
     * for getCharWidthTable.
     */
    public Hashtable<?,?> getKernTable();

    public short getMaxWidth();

    public short getSuperScript();

    public short getKernPairs();

    public int getBitsOffset();

    public int getDevice();

    public short getUnderlineWidth();

    public short getKernTracks();

    public int getReserved();

    public int getDriverInfo();

    public short getDoubleLowerUnderlineWidth();

    public short getMaxScale();

    public short getVersion();

    public short getUnderlineOffset();

    public short getCapHeight();

    public FontPropertyInfo getPropertyInfo();

    public short getDoubleUpperUnderlineOffset();

    public short getPointSize();

    public short getSuperScriptSize();

    public short getOrientation();

    /**
     * Lacks public, but as an interface method it is implicitly public.
     */
    int getTrackKernTable();

    public int getExtMetricsOffset();

    public String getWindowsName();

    public String getDeviceType();

    public Hashtable<?, ?> getCharWidthTable();

    public short getLastChar();

    public short getPoint();

    public byte getBreakChar();

    public short getLowerCaseAscent();

    public short getMinWidth();

    public int getBitsPointer();

    public short getType();

    /**
     * Java bytes are signed, so an unsigned value of 200 reads as -56 unless masked with & 0xFF;
     * the same applies to the other byte getters.
     */
    public byte getItalic();

    public short getMasterHeight();

    public short getStrikeOutOffset();

    public short getExternalLeading();

    public short getSubScriptSize();

    public short getAvgWidth();

    public short getPixWidth();

    public int getKernPairTable();

    public short getLowerCaseDescent();

    public short getDoubleUpperUnderlineWidth();

    public short getSubScript();

    public short getXHeight();

    public int getSize();

    public short getMasterUnits();

    public short getDoubleLowerUnderlineOffset();

    public short getVertRes();

    public byte getCharSet();

    public int getExtentTable();

    public byte getDefaultChar();

    public int getPropertyCount();

    public short getMinScale();

    public short getWeight();

    public byte getUnderline();

    public byte getPitchAndFamily();

    public short getSlant();

    public String getCopyright();

    public int getFace();

    public byte getFirstChar();

    public int getAscent();

    public short getStrikeOutWidth();

    public short getWidthBytes();

    public byte getStrikeOut();

}
