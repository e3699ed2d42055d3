package com.brinemex.xtremefontengine;

/**
 * Lists the types of fonts supported.
 * 
 */
public enum FontType {

	/**
	 * Font type TrueType
	 */
	TrueType,

	/**
	 * Font type TrueType Collection
	 */
	TrueTypeCollection,

	/**
	 * Font type Type-1
	 */
	Type1,

	/**
	 * Font Type Compact Font Format
	 */
	CFF,

	/**
	 * Font type OpenType
	 */
	OTF
}
