package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util._Arrays;

/**
 * Constant type-safe class that defines the font types that can be handled by the font engine.
 */
public final class FontType extends net.sf.retrotranslator.runtime.java.lang.Enum_<FontType> {
    private FontType(String name, int ordinal) { super(name, ordinal); }

    public final static FontType
            /**
             * A TrueType font.
             */
            TrueType = new FontType("TrueType", 0),
            /**
             * A TrueType font collection (font
             * collections in which the points on the outlines of glyphs of the component fonts are
             * defined using straight lines and parabolic curves).
             */
            TrueTypeCollection = new FontType(FontFactory.decode(""), 1),
            /**
             * A PostScript Type 1 font.
             */
            Type1 = new FontType("Type1", 2),
            /**
             * A PostScript Compact Font. A CFF is a compact representation of PostScript fonts.
             * @see com.brinemex.xtremefontengine.ICFFFont
             */
            CFF = new FontType(_Arrays.d(""), 3);
    private static final FontType[] allConstants =
        new FontType[] { TrueType, TrueTypeCollection, Type1, CFF };
    static Class enumClass;

    public static FontType valueOf(String name) {
        Class enumCls = enumClass;
        if (enumCls == null)
            enumClass = enumCls = new FontType[0].getClass().getComponentType();
        return (FontType)net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(enumCls, name);
    }

    public static FontType[] values() throws CloneNotSupportedException {
        return (FontType[])allConstants.clone();
    }
}
