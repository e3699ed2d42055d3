package com.brinemex.xtremefontengine;

/**
 * 
 * <code>FontType</code> is an enumerator containing the supported font types.
 * 
 * 
 */
public enum FontType {
	
	/**
	 * Represents TrueType Fonts
	 */
	TrueType, 
	
	/**
	 * Represents collection of two or more TrueType fonts
	 */
	TrueTypeCollection, 
	
	/**
	 * Represents Type1 Fonts
	 */
	Type1,
	
	/**
	 * Represents CFF Fonts
	 */
	CFF,
	
	/**
	 * Represents OpenType Fonts
	 */
	OTF};
