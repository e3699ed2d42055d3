package com.brinemex.xtremefontengine;

import java.util.Hashtable;

/**
 * Defines the software interface to a F4T/PFM file. Incorporates metrics for
 * Microsoft Window's adaptation of the PostScript Type1 font
 */
public interface IType1PFM {
	/** Returns the <i>Version</i> item value from PFM structure. */
	public short getVersion();

	/** Returns the <i>Size</i> item value from PFM structure. */
	public int getSize();

	/** Returns the <i>Copyright</i> item value from PFM structure. */
	public String getCopyright();

	/** Returns the <i>Type</i> item value from PFM structure. */
	public short getType();

	/** Returns the <i>Point</i> item value from PFM structure. */
	public short getPoint();

	/** Returns the <i>PointSize</i> item value from PFM structure. */
	public short getPointSize();

	/** Returns the <i>OrientationCode</i> item value from PFM structure. */
	public short getOrientation();

	/** Returns the <i>MasterHeight</i> item value from PFM structure. */
	public short getMasterHeight();

	/** Returns the <i>MasterUnits</i> item value from PFM structure. */
	public short getMasterUnits();

	/** Returns the <i>CapHeight</i> item value from PFM structure. */
	public short getCapHeight();

	/** Returns the <i>XHeight</i> item value from PFM structure. */
	public short getXHeight();

	/** Returns the <i>HeightDescent</i> item value from PFM structure. */
	public short getLowerCaseDescent();

	/** Returns the <i>HeightAscent</i> item value from PFM structure. */
	public short getLowerCaseAscent();

	/** Returns the <i>Slant</i> item value from PFM structure. */
	public short getSlant();

	/** Returns the <i>Italic</i> item value from PFM structure. */
	public byte getItalic();

	/** Returns the <i>Underline</i> item value from PFM structure. */
	public byte getUnderline();

	/** Returns the <i>Strikeout</i> item value from PFM structure. */
	public byte getStrikeOut();

	/** Returns the <i>Weight</i> item value from PFM structure. */
	public short getWeight();

	/** Returns the <i>PixelHeight</i> item value from PFM structure. */
	public short getPixHeight();

	/** Returns the <i>PixelWidth</i> item value from PFM structure. */
	public short getPixWidth();

	/** Returns the <i>VerticalRes</i> item value from PFM structure. */
	public short getVertRes();

	/** Returns the <i>HorizontalRes</i> item value from PFM structure. */
	public short getHorizRes();

	/** Returns the <i>Ascent</i> item value from PFM structure. */
	public int getAscent();

	/** Returns the <i>InternalLeading</i> item value from PFM structure. */
	public short getInternalLeading();

	/** Returns the <i>ExternalLeading</i> item value from PFM structure. */
	public short getExternalLeading();

	/** Returns the <i>AvgWidth</i> item value from PFM structure. */
	public short getAvgWidth();

	/** Returns the <i>MinWidth</i> item value from PFM structure. */
	public short getMinWidth();

	/** Returns the <i>MaxWidth</i> item value from PFM structure. */
	public short getMaxWidth();

	/** Returns the <i>FirstChar</i> item value from PFM structure. */
	public byte getFirstChar();

	/** Returns the <i>LastChar</i> item value from PFM structure. */
	public short getLastChar();

	/** Returns the <i>DefaultChar</i> item value from PFM structure. */
	public byte getDefaultChar();

	/**
	 * Returns the <i>BreakChar</i> item value from PFM structure.
	 * 
	 * @return byte
	 */
	public byte getBreakChar();

	/**
	 * Returns the <i>WidthBytes</i> item value from PFM structure.
	 * 
	 * @return short
	 */
	public short getWidthBytes();

	/** Returns the <i>Device</i> item value from PFM structure. */
	public int getDevice();

	/** Returns the <i>Face</i> item value from PFM structure. */
	public int getFace();

	/** Returns the <i>BitsPointer</i> item value from PFM structure. */
	public int getBitsPointer();

	/** Returns the <i>BitsOffset</i> item value from PFM structure. */
	public int getBitsOffset();

	/** Returns the <i>Reserved</i> item value from PFM structure. */
	public int getReserved();

	/** Returns the <i>DriverInfo</i> item value from PFM structure. */
	public int getDriverInfo();

	/** Returns the <i>MinScale</i> item value from PFM structure. */
	public short getMinScale();

	/** Returns the <i>MaxScale</i> item value from PFM structure. */
	public short getMaxScale();

	/** Returns the <i>KernTracks</i> item value from PFM structure. */
	public short getKernTracks();

	/** Returns the <i>KernPairs</i> item value from PFM structure. */
	public short getKernPairs();

	/** Returns the <i>Width Prop Table</i> item value from PFM structure. */
	public Hashtable<?, ?> getCharWidthTable();

	/**
	 * Gets the <code>HashTable</code> of <code>KernPair.</code>key value pair.
	 * Hashtable can look-up the right side of KernPair with String Key as the
	 * left hand side of KernPair.
	 * 
	 * @return KernPair of key value pair
	 */
	public Hashtable<?, ?> getKernTable();

	/** Returns the <i>Extent Table</i> item value from PFM structure. */
	public int getExtentTable();

	/** Returns the <i>Origin Table</i> item value from PFM structure. */
	public int getOriginTable();

	/** Returns the <i>PairKern Table</i> item value from PFM structure. */
	public int getKernPairTable();

	/** Returns the <i>Track Kern Table</i> item value from PFM structure. */
	public int getTrackKernTable();

	/** Returns the <i>PostScript Name</i> item value from PFM structure. */
	public String getPostscriptName();

	/** Returns the <i>Device Type</i> item value from PFM structure. */
	public String getDeviceType();

	/** Returns the <i>WindowsName</i> item value from PFM structure. */
	public String getWindowsName();

	/** Returns the <i>PitchAndFamily</i> item value from PFM structure. */
	public byte getPitchAndFamily();

	/** Returns the property information of the PFM structure. */
	public FontPropertyInfo getPropertyInfo();

	/** Returns the <i>Property Count</i> item value from PFM structure. */
	public int getPropertyCount();

	/** Returns the <i>Size</i> item value from PFM structure. */
	public short getSizeFields();

	/** Returns the <i>StrikeoutWidth</i> item value from PFM structure. */
	public short getStrikeOutWidth();

	/** Returns the <i>StrikeoutOffset</i> item value from PFM structure. */
	public short getStrikeOutOffset();

	/** Returns the <i>UnderlineWidth</i> item value from PFM structure. */
	public short getUnderlineWidth();

	/** Returns the <i>UnderlineOffset</i> item value from PFM structure. */
	public short getUnderlineOffset();

	/** Returns the <i>ScriptSize</i> item value from PFM structure. */
	public short getSuperScriptSize();

	/** Returns the <i>ScriptOffset</i> item value from PFM structure. */
	public short getSuperScript();

	/** Returns the <i>SubscriptSize</i> item value from PFM structure. */
	public short getSubScriptSize();

	/** Returns the <i>SubscriptOffset</i> item value from PFM structure. */
	public short getSubScript();

	/**
	 * Returns the <i>DoubleUpperUnderlineWidth</i> item value from PFM structure
	 * 
	 * @return short
	 */
	public short getDoubleUpperUnderlineWidth();

	/**
	 * Returns the <i>DoubleUpperUnderlineOffset</i> item value from PFM structure
	 * 
	 * @return short
	 */
	public short getDoubleUpperUnderlineOffset();

	/**
	 * Returns the <i>DoubleLowerUnderlineWidth</i> item value from PFM structure
	 * 
	 * @return short
	 */
	public short getDoubleLowerUnderlineWidth();

	/**
	 * Returns the <i>DoubleLowerUnderlineOffset</i> item value from PFM structure
	 * 
	 * @return short
	 */
	public short getDoubleLowerUnderlineOffset();

	/** Returns the <i>ExtTextMetricsSize</i> item value from PFM structure. */
	public short getExtTextMetricsSize();

	/** Returns the <i>ExtMetricsOffset</i> item value from PFM structure. */
	public int getExtMetricsOffset();
	
	/**
	 * Returns the <i>CharSet</i> item value from PFM structure.
	 * 
	 * @return byte
	 */
	public byte getCharSet();

}
