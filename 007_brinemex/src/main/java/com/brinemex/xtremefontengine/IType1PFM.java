/*
 * Read access to a Windows PFM metrics file: header fields, extended text metrics, device and font
 * names, and the width and kerning tables. Return types follow the stored field sizes of byte,
 * short or int.
 */
package com.brinemex.xtremefontengine;

import java.util.Hashtable;

public interface IType1PFM {
	short getVersion();
	int getSize();
	String getCopyright();
	short getType();
	short getPoint();
	short getVertRes();
	short getHorizRes();
	int getAscent();
	short getInternalLeading();
	short getExternalLeading();
	/**
	 * Java bytes are signed, so a stored value above 127 comes back negative. To use it as
	 * unsigned, mask it with 0xFF; the same holds for getFirstChar, getDefaultChar and
	 * getBreakChar.
	 */
	byte getItalic();
	byte getUnderline();
	byte getStrikeOut();
	short getWeight();
	byte getCharSet();
	short getPixWidth();
	short getPixHeight();
	byte getPitchAndFamily();
	short getAvgWidth();
	short getMaxWidth();
	byte getFirstChar();
	short getLastChar();
	byte getDefaultChar();
	byte getBreakChar();
	short getWidthBytes();
	int getDevice();
	int getFace();
	int getBitsPointer();
	int getBitsOffset();
	short getSizeFields();
	int getExtMetricsOffset();
	int getExtentTable();
	int getOriginTable();
	int getTrackKernTable();
	int getDriverInfo();
	int getReserved();
	short getCapHeight();
	short getXHeight();
	short getUnderlineOffset();
	short getUnderlineWidth();
	short getDoubleUpperUnderlineOffset();
	short getDoubleUpperUnderlineWidth();
	short getDoubleLowerUnderlineOffset();
	short getDoubleLowerUnderlineWidth();
	short getStrikeOutOffset();
	short getStrikeOutWidth();
	short getKernPairs();
	short getKernTracks();
	short getPointSize();
	short getSlant();
	short getExtTextMetricsSize();
	int getKernPairTable();
	short getMaxScale();
	short getMinScale();
	short getOrientation();
	short getMasterHeight();
	short getMinWidth();
	short getLowerCaseAscent();
	short getLowerCaseDescent();
	short getSubScript();
	short getSuperScript();
	short getSubScriptSize();
	short getSuperScriptSize();
	short getMasterUnits();
	String getDeviceType();
	String getWindowsName();
	String getPostscriptName();
	/**
	 * The wildcard types leave keys and values unchecked, so callers must cast each entry
	 * themselves.
	 */
	Hashtable<?, ?> getCharWidthTable();
	Hashtable<?, ?> getKernTable();
	/**
	 * Takes no index, unlike the getPropertyInfo methods of the other interfaces.
	 */
	FontPropertyInfo getPropertyInfo();
	int getPropertyCount();
}
