/*
 * Exposes the header, extended metrics and tables of a PFM file as fixed-width primitive getters,
 * plus two tables as Hashtable objects. Unlike the other property interfaces, getPropertyInfo
 * takes no ID and getPropertyCount declares no exception.
 */
package com.brinemex.xtremefontengine;

import java.util.Hashtable;

/**
 * 
 * Represents the properties of a Type 1 PFM font.
 * 
 */
public interface IType1PFM {

	short getVersion();

	int getSize();

	String getCopyright();

	short getType();

	short getPoint();

	short getPointSize();

	short getVertRes();

	short getHorizRes();

	int getAscent();

	short getInternalLeading();

	short getExternalLeading();

	/**
	 * Java bytes are signed, so a value above 127 comes back negative, for example 200 reads as
	 * -56; mask with 0xFF to get 0 to 255. The same holds for every byte getter here.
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

	int getBitsPointer();

	int getBitsOffset();

	short getSizeFields();

	int getExtMetricsOffset();

	int getExtentTable();

	int getOriginTable();

	int getTrackKernTable();

	int getDriverInfo();

	int getReserved();

	int getFace();

	FontPropertyInfo getPropertyInfo();

	/**
	 * The wildcard key and value types mean callers must cast entries themselves, since this
	 * interface does not fix the element types.
	 */
	Hashtable<?, ?> getKernTable();

	int getKernPairTable();

	String getPostscriptName();

	String getDeviceType();

	String getWindowsName();

	short getMasterHeight();

	short getMasterUnits();

	short getCapHeight();

	short getSlant();

	short getSuperScript();

	short getSuperScriptSize();

	short getSubScript();

	short getSubScriptSize();

	short getUnderlineOffset();

	short getUnderlineWidth();

	short getDoubleUpperUnderlineOffset();

	short getDoubleLowerUnderlineOffset();

	short getDoubleUpperUnderlineWidth();

	short getDoubleLowerUnderlineWidth();

	short getStrikeOutOffset();

	short getStrikeOutWidth();

	short getKernPairs();

	short getKernTracks();

	Hashtable<?, ?> getCharWidthTable();

	short getMinWidth();

	short getLowerCaseAscent();

	short getLowerCaseDescent();

	short getOrientation();

	short getXHeight();

	short getMaxScale();

	short getMinScale();

	short getExtTextMetricsSize();

	int getPropertyCount();
}
