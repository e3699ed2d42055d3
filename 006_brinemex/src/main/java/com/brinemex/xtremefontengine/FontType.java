package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * An enumeration representing the types of fonts.
 *
 */
public final class FontType extends net.sf.retrotranslator.runtime.java.lang.Enum_<FontType> {
	/** Represents a TrueType font. */
	public static final FontType TrueType = new FontType("TrueType", 0);

	/** Represents a TrueType collection containing one or more TrueType fonts. */
	public static final FontType TrueTypeCollection = new FontType(
			IllegalFormatException_.k(""), 1);

	/** Represents a Type 1 font. */
	public static final FontType Type1 = new FontType("Type1", 2);

	/** Represents a CFF font. */
	public static final FontType CFF = new FontType(FontFactory.decodeString(""), 3);

	private static final FontType allTypes[] = new FontType[] { TrueType,
			TrueTypeCollection, Type1, CFF };
	
	/**
	 * Returns the FontType enumeration constant of the specified string.
	 * @param name The string representing the <code>FontType</code>
	 * enumeration constant.
	 *
	 * @return The <code>FontType</code> enumeration constant.
	 */
	public static FontType valueOf(String name){
		return (FontType) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(FontType.class, name);
	}
    
	/**
	 * Returns the <code>FontType</code> enumeration constants
	 * represented by this enumeration type in the order they are declared. 
	 *
	 * @return The array containing the above mentioned enumeration constants.
	 */
	public static FontType[] values() throws CloneNotSupportedException {
		return allTypes.clone();
	}

	private FontType(String intitName, int name) {
		super(intitName, name);
	}

}
