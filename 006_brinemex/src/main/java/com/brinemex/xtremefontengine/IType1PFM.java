/*
 * Declares getters over a PFM file's Windows font metrics, extended metrics, kerning data and
 * names, returning byte, short, int, String or Hashtable values.
 */
package com.brinemex.xtremefontengine;

import java.util.Hashtable;

public interface IType1PFM {

    short getVersion();

    short getSubScript();

    short getMaxWidth();

    short getAvgWidth();

    short getDoubleUpperUnderlineOffset();

    short getExternalLeading();

    short getInternalLeading();

    short getDoubleLowerUnderlineWidth();

    /**
     * Java byte is signed, so byte-valued fields such as first character, break character or
     * charset above 127 come back negative and need masking with 0xFF before use as codes.
     */
    byte getFirstChar();

    short getSubScriptSize();

    short getWidthBytes();

    short getUnderlineOffset();

    short getSuperScript();

    short getStrikeOutWidth();

    int getBitsPointer();

    byte getBreakChar();

    short getLastChar();

    short getPointSize();

    short getMinWidth();

    byte getCharSet();

    short getSuperScriptSize();

    short getSizeFields();

    byte getItalic();

    short getMasterUnits();

    short getMaxScale();

    short getStrikeOutOffset();

    byte getUnderline();

    short getXHeight();

    int getExtMetricsOffset();

    String getPostscriptName();

    int getExtentTable();

    short getSlant();

    short getCapHeight();

    short getPixHeight();

    short getPixWidth();

    short getVertRes();

    short getMinScale();

    short getDoubleUpperUnderlineWidth();

    int getOriginTable();

    short getType();

    int getBitsOffset();

    byte getStrikeOut();

    int getDriverInfo();

    short getWeight();

    short getMasterHeight();

    short getLowerCaseDescent();

    int getReserved();

    int getAscent();

    short getPoint();

    short getUnderlineWidth();

    byte getPitchAndFamily();

    byte getDefaultChar();

    int getDevice();

    int getFace();

    short getOrientation();

    short getHorizRes();

    int getSize();

    short getExtTextMetricsSize();

    short getLowerCaseAscent();

    short getDoubleLowerUnderlineOffset();

    String getWindowsName();

    String getDeviceType();

    String getCopyright();

    /**
     * Unlike the indexed getPropertyInfo of the other font interfaces, this takes no index and
     * declares no checked exception.
     */
    FontPropertyInfo getPropertyInfo();

    int getPropertyCount();

    short getKernPairs();

    /**
     * Both this and getCharWidthTable return Hashtable<?, ?>, so callers must cast keys and values
     * to whatever types the implementation stores.
     */
    Hashtable<?, ?> getKernTable();

    int getKernPairTable();

    short getKernTracks();

    int getTrackKernTable();

    Hashtable<?, ?> getCharWidthTable();

}
