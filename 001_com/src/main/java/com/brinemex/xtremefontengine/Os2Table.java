/*
 * Holds a flat set of font metric and classification values: sub- and superscript sizes and
 * offsets, strikeout metrics, average width, weight and width classes, character index bounds, two
 * sets of ascent and descent values, range bit fields, a vendor identifier and a panose array.
 * Each setter assigns its argument unchanged and each getter returns the stored value, so no field
 * is validated or derived from another, and the fields can be set in any order.
 */
package com.brinemex.xtremefontengine;

final class Os2Table
{
    /**
     * Sub- and superscript sizes and offsets are kept as separate x and y shorts, so a value
     * outside the signed 16-bit range cannot be stored here unless the caller narrows it first.
     */
    short subscriptXSize;
    short subscriptYSize;
    short subscriptXOffset;
    short subscriptYOffset;
    short superscriptXSize;
    short superscriptYSize;
    short superscriptXOffset;
    short superscriptYOffset;
    /**
     * Strikeout thickness and position are independent shorts, and nothing ties the position to
     * the ascent fields below.
     */
    short strikeoutSize;
    short strikeoutPosition;
    short avgCharWidth;
    short familyClass;
    short type;
    /**
     * These are declared as int rather than short, so the version, class, selection and index
     * values can hold any non-negative 16-bit value, for example 65535, without turning negative.
     */
    int version;
    int weightClass;
    int widthClass;
    int selection;
    int firstCharIndex;
    int lastCharIndex;
    /**
     * Two separate ascent and descent groups are stored, and reading one group tells nothing about
     * the other, since no method copies between them.
     */
    int winAscent;
    int winDescent;
    int typoAscender;
    int typoDescender;
    int typoLineGap;
    /**
     * The four unicode range fields and two code page range fields are longs, which hold any
     * unsigned 32-bit value, for example 4294967295, as a positive number.
     */
    long unicodeRange1;
    long unicodeRange2;
    long unicodeRange3;
    long unicodeRange4;
    long codePageRange1;
    long codePageRange2;
    /**
     * Defaults to four null chars, so getVendID returns a four-element array even if setVendID is
     * never called.
     */
    char[] vendID = new char[4];
    /**
     * Defaults to ten zeros, so a freshly constructed table exposes a ten-element panose array
     * until setPanose replaces it.
     */
    int panose[] = new int[10];

    public void setSubscriptYSize(short subscriptYSize)
    {
        this.subscriptYSize = subscriptYSize;
    }

    public void setTypoLineGap(int typoLineGap)
    {
        this.typoLineGap = typoLineGap;
    }

    public long getCodePageRange1()
    {
        return codePageRange1;
    }

    public void setWinAscent(int winAscent)
    {
        this.winAscent = winAscent;
    }

    public void setUnicodeRange3(long unicodeRange3)
    {
        this.unicodeRange3 = unicodeRange3;
    }

    public void setWeightClass(int weightClass)
    {
        this.weightClass = weightClass;
    }

    public void setWidthClass(int widthClass)
    {
        this.widthClass = widthClass;
    }

    public short getSuperscriptXSize()
    {
        return superscriptXSize;
    }

    public int getVersion()
    {
        return version;
    }

    public void setLastCharIndex(int lastCharIndex)
    {
        this.lastCharIndex = lastCharIndex;
    }

    public long getUnicodeRange2()
    {
        return unicodeRange2;
    }

    public void setCodePageRange1(long codePageRange1)
    {
        this.codePageRange1 = codePageRange1;
    }

    public int getWinDescent()
    {
        return winDescent;
    }

    public void setSubscriptXSize(short subscriptXSize)
    {
        this.subscriptXSize = subscriptXSize;
    }

    public void setSuperscriptYOffset(short superscriptYOffset)
    {
        this.superscriptYOffset = superscriptYOffset;
    }

    public short getSubscriptYOffset()
    {
        return subscriptYOffset;
    }

    public int getWidthClass()
    {
        return widthClass;
    }

    public short getSubscriptXOffset()
    {
        return subscriptXOffset;
    }

    public long getUnicodeRange3()
    {
        return unicodeRange3;
    }

    public int getSelection()
    {
        return selection;
    }

    public void setType(short type)
    {
        this.type = type;
    }

    public void setFirstCharIndex(int firstCharIndex)
    {
        this.firstCharIndex = firstCharIndex;
    }

    public short getSuperscriptXOffset()
    {
        return superscriptXOffset;
    }

    public void setWinDescent(int winDescent)
    {
        this.winDescent = winDescent;
    }

    public int getTypoDescender()
    {
        return typoDescender;
    }

    public void setUnicodeRange2(long unicodeRange2)
    {
        this.unicodeRange2 = unicodeRange2;
    }

    public void setSuperscriptXSize(short superscriptXSize)
    {
        this.superscriptXSize = superscriptXSize;
    }

    public short getAvgCharWidth()
    {
        return avgCharWidth;
    }

    public int getTypoLineGap()
    {
        return typoLineGap;
    }

    public void setTypoDescender(int typoDescender)
    {
        this.typoDescender = typoDescender;
    }

    public int getLastCharIndex()
    {
        return lastCharIndex;
    }

    public void setStrikeoutPosition(short strikeoutPosition)
    {
        this.strikeoutPosition = strikeoutPosition;
    }

    public void setFamilyClass(short familyClass)
    {
        this.familyClass = familyClass;
    }

    public void setAvgCharWidth(short avgCharWidth)
    {
        this.avgCharWidth = avgCharWidth;
    }

    public short getSuperscriptYSize()
    {
        return superscriptYSize;
    }

    /**
     * Stores the caller's array itself, not a copy, so its length may differ from four and later
     * writes by the caller show through getVendID.
     */
    public void setVendID(char[] vendID)
    {
        this.vendID = vendID;
    }

    public short getStrikeoutPosition()
    {
        return strikeoutPosition;
    }

    public int getWinAscent()
    {
        return winAscent;
    }

    public void setSuperscriptXOffset(short superscriptXOffset)
    {
        this.superscriptXOffset = superscriptXOffset;
    }

    public void setTypoAscender(int typoAscender)
    {
        this.typoAscender = typoAscender;
    }

    public void setSubscriptYOffset(short subscriptYOffset)
    {
        this.subscriptYOffset = subscriptYOffset;
    }

    public short getType()
    {
        return type;
    }

    public void setStrikeoutSize(short strikeoutSize)
    {
        this.strikeoutSize = strikeoutSize;
    }

    public void setUnicodeRange1(long unicodeRange1)
    {
        this.unicodeRange1 = unicodeRange1;
    }

    public void setUnicodeRange4(long unicodeRange4)
    {
        this.unicodeRange4 = unicodeRange4;
    }

    public void setSelection(int selection)
    {
        this.selection = selection;
    }

    /**
     * Replaces the default array by reference, and a shorter, longer or null array is kept as
     * given.
     */
    public void setPanose(int panose[])
    {
        this.panose = panose;
    }

    public int getTypoAscender()
    {
        return typoAscender;
    }

    public short getSuperscriptYOffset()
    {
        return superscriptYOffset;
    }

    /**
     * Returns the internal array, so writing into the result changes this table's vendor
     * identifier.
     */
    public char[] getVendID()
    {
        return vendID;
    }

    /**
     * Likewise returns the stored array itself rather than a copy.
     */
    public int[] getPanose()
    {
        return panose;
    }

    public void setCodePageRange2(long codePageRange2)
    {
        this.codePageRange2 = codePageRange2;
    }

    public short getSubscriptYSize()
    {
        return subscriptYSize;
    }

    public int getWeightClass()
    {
        return weightClass;
    }

    public void setSuperscriptYSize(short superscriptYSize)
    {
        this.superscriptYSize = superscriptYSize;
    }

    public short getStrikeoutSize()
    {
        return strikeoutSize;
    }

    public short getFamilyClass()
    {
        return familyClass;
    }

    public short getSubscriptXSize()
    {
        return subscriptXSize;
    }

    public void setSubscriptXOffset(short subscriptXOffset)
    {
        this.subscriptXOffset = subscriptXOffset;
    }

    public long getCodePageRange2()
    {
        return codePageRange2;
    }

    public int getFirstCharIndex()
    {
        return firstCharIndex;
    }

    public long getUnicodeRange4()
    {
        return unicodeRange4;
    }

    public long getUnicodeRange1()
    {
        return unicodeRange1;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * Leaves every numeric field at zero, and only the two arrays get non-null defaults.
     */
    public Os2Table()
    {
    }
}
