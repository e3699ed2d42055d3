package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.util._Arrays;

public final class FontType extends Enum_<FontType>{
	/**
	 * This represents TrueType font file.
	 */
	public static final FontType TrueType = new FontType("TrueType", 0); //$NON-NLS-1$
	
	/**
	 * This represents TrueType Collection font file.
	 */
	public static final FontType TrueTypeCollection = new FontType(_Arrays.i(""), 1); //$NON-NLS-1$
	
	/**
	 * This represents Type1 font file.
	 */
	public static final FontType Type1 = new FontType("Type1", 2); //$NON-NLS-1$
	
	/**
	 * This represents CFF font file.
	 */
	public static final FontType CFF = new FontType("", 3); //$NON-NLS-1$
	
	/**
	 * This represents OpenType font file.
	 */
	public static final FontType OTF = new FontType(FontFactory.decodeString(""), 4); //$NON-NLS-1$

	private static final FontType[] VALUES = {TrueType, TrueTypeCollection, Type1, CFF, OTF};

	public static FontType valueOf(String name) {
		return (FontType) Enum_.valueOf(FontType.class, name);
	}

	public static FontType[] values() throws CloneNotSupportedException {
		return (FontType[]) VALUES.clone();
	}
	
	private FontType(String fontType, int ordinal){
		super(fontType, ordinal);
	}
}
