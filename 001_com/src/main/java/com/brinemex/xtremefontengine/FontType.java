package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * This enumeration is used to retrieve the font type for the font file on which the {@link IFont} interface is used.
 */
public final class FontType extends Enum_<FontType>
{
  /**
   * This FontType is given when the font file is a TrueType.
   */
  public static final FontType TrueType = new FontType("TrueType", 0);
  /**
   * This FontType is given when the font file is a TrueTypeCollection.
   */
  public static final FontType TrueTypeCollection = new FontType(IllegalFormatException_.D(""), 1);
  /**
   * This FontType is given when the font file is a Type1 file.
   */
  public static final FontType Type1 = new FontType("Type1", 2);
  /**
   * This FontType is given when the font file is a CFF file.
   */
  public static final FontType CFF = new FontType("", 3);
  /**
   * This FontType is given when the font file is a OTF file.
   */
  public static final FontType OTF = new FontType(_String.D(""), 4);

  private static final FontType[] allValues = {TrueType, TrueTypeCollection, Type1, CFF, OTF};

  private FontType(String name, int ordinal)
  {
    super(name, ordinal);
  }

  public static FontType[] values() throws CloneNotSupportedException
  {
    return (FontType[]) allValues.clone();
  }

  public static FontType valueOf(String name)
  {
    return (FontType) Enum_.valueOf(FontType.class, name);
  }
}
