/*
 * Defines four enum-style font format constants, with ordinals 0 to 3, on the backported Enum_
 * base. Their names come from decodeString, and lookup and listing work through VALUES and a
 * lazily cached Class.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/** Defines the format of the font.
  */
public final class FontType extends net.sf.retrotranslator.runtime.java.lang.Enum_<FontType> {

    // Cached component class, looked up lazily for valueOf
    static Class enumClass;

    private FontType(String s, int i)
    {
        super(s, i);
    }


	/**
	 * The name is decoded twice, first by FontPropertyInfo.decodeValue and then by this class's
	 * own decodeString.
	 */
	public static final FontType TrueType = new FontType(decodeString(FontPropertyInfo.decodeValue("")),0);
	public static final FontType TrueTypeCollection = new FontType(decodeString(IllegalFormatException_.m("")), 1);
	public static final FontType Type1 = new FontType(decodeString(FontPropertyInfo.decodeValue("")), 2);
	public static final FontType CFF = new FontType(decodeString(IllegalFormatException_.m("")), 3);

	/**
	 * This array must follow the constants, because static fields initialize in textual order.
	 */
	private static final FontType[] VALUES = new FontType[]{TrueType, TrueTypeCollection, Type1, CFF};

    public static FontType valueOf(String name)
    {
        Class type = enumClass;
        if (type == null)
        {
            // The component type of a FontType array is FontType itself, and it is cached in
            // enumClass after the first call.
            type = new FontType[0].getClass().getComponentType();
            enumClass = type;
        }
        return (FontType) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(type, name);
    }

    public static FontType[] values() throws CloneNotSupportedException
    {
        return (FontType[]) VALUES.clone();
    }
	
    // Undoes a character-wise XOR, alternating two keys from the last character backwards
    public static String decodeString(String s)
    {
        int spareKey = 0x31;
        int length = s.length();
        char ac[] = new char[length];
        int k = length - 1;
        while (k >= 0)
        {
            // The last character uses 0x0d and the one before it 0x54, alternating toward index 0.
            // For a length of 2, index 1 uses 0x0d and index 0 uses 0x54.
            ac[k] = ((char)(s.charAt(k) ^ 0x0d));
            k--;
            if (k < 0)
                break;
            ac[k] = ((char)(s.charAt(k) ^ 0x54));
            k--;
        }
        return new String(ac);
    }

    
}
