/*
 * Holds a set of metric, classification and range fields as a mutable record that other code fills
 * through setters and reads through getters. The constructor preallocates the two array fields.
 * Every setter stores its argument directly, with no range or length check. The fields are
 * package-private, so code in the same package can also read or write them without the accessors.
 */
package com.brinemex.xtremefontengine;

final class Os2Table
{

	    int version;
	    /**
	     * The setters for this and the other short fields take a short, so a caller holding an int
	     * must cast, and casting 40000 yields -25536.
	     */
	    short avgCharWidth;
	    /**
	     * weightClass, widthClass, selection and the char index fields are int, so they hold
	     * unsigned 16-bit values up to 65535 unchanged, where a short would turn 65535 into -1.
	     */
	    int weightClass;
	    int widthClass;
	    short type;
	    short subscriptXSize;
	    short subscriptYSize;
	    short subscriptXOffset;
	    short subscriptYOffset;
	    short superscriptXSize;
	    short superscriptYSize;
	    short superscriptXOffset;
	    short superscriptYOffset;
	    short strikeoutSize;
	    short strikeoutPosition;
	    short familyClass;
	    /**
	     * Has ten entries after construction, but setPanose swaps in the caller's array as given,
	     * whatever its length.
	     */
	    int panose[];
	    /**
	     * A long holds a full unsigned 32-bit value, so 0xFFFFFFFF stays 4294967295 here, where an
	     * int would read -1. The codePageRange fields use long the same way.
	     */
	    long unicodeRange1;
	    long unicodeRange2;
	    long unicodeRange3;
	    long unicodeRange4;
	    /**
	     * Has four chars after construction, but setVendID keeps the caller's array itself, of any
	     * length.
	     */
	    char vendID[];
	    int selection;
	    int firstCharIndex;
	    int lastCharIndex;
	    /**
	     * The typo and win metrics are int, so negative values and unsigned 16-bit values up to
	     * 65535 both fit without loss.
	     */
	    int typoAscender;
	    int typoDescender;
	    int typoLineGap;
	    int winAscent;
	    int winDescent;
	    long codePageRange1;
	    long codePageRange2;

        // Methods **********************************************************************************
        public void setVersion(int v)
        {
                version = v;
        }

        public int getVersion()
        {
                return version;
        }

        public void setAvgCharWidth(short n)
        {
                avgCharWidth = n;
        }

        public short getAvgCharWidth()
        {
                return avgCharWidth;
        }

        /**
         * Accepts any int, and no check limits the value to a 16-bit or any other range.
         */
        public void setWeightClass(int n)
        {
                weightClass = n;
        }

        public int getWeightClass()
        {
                return weightClass;
        }

        public void setWidthClass(int n)
        {
                widthClass = n;
        }

        public int getWidthClass()
        {
                return widthClass;
        }

        /**
         * Takes a short, so a caller's int bit mask above 32767 must be cast and will read back
         * negative from getType.
         */
        public void setType(short n)
        {
                type = n;
        }

        public short getType()
        {
                return type;
        }

        public void setSubscriptXSize(short n)
        {
                subscriptXSize = n;
        }

        public short getSubscriptXSize()
        {
                return subscriptXSize;
        }

        public void setSubscriptYSize(short n)
        {
                subscriptYSize = n;
        }

        public short getSubscriptYSize()
        {
                return subscriptYSize;
        }

        public void setSubscriptXOffset(short n)
        {
                subscriptXOffset = n;
        }

        public short getSubscriptXOffset()
        {
                return subscriptXOffset;
        }

        public void setSubscriptYOffset(short n)
        {
                subscriptYOffset = n;
        }

        public short getSubscriptYOffset()
        {
                return subscriptYOffset;
        }

        public void setSuperscriptXSize(short n)
        {
                superscriptXSize = n;
        }

        public short getSuperscriptXSize()
        {
                return superscriptXSize;
        }

        public void setSuperscriptYSize(short n)
        {
                superscriptYSize = n;
        }

        public short getSuperscriptYSize()
        {
                return superscriptYSize;
        }

        public void setSuperscriptXOffset(short n)
        {
                superscriptXOffset = n;
        }

        public short getSuperscriptXOffset()
        {
                return superscriptXOffset;
        }

        public void setSuperscriptYOffset(short n)
        {
                superscriptYOffset = n;
        }

        public short getSuperscriptYOffset()
        {
                return superscriptYOffset;
        }

        public void setStrikeoutSize(short n)
        {
                strikeoutSize = n;
        }

        public short getStrikeoutSize()
        {
                return strikeoutSize;
        }

        public void setStrikeoutPosition(short n)
        {
                strikeoutPosition = n;
        }

        public short getStrikeoutPosition()
        {
                return strikeoutPosition;
        }

        public void setFamilyClass(short n)
        {
                familyClass = n;
        }

        public short getFamilyClass()
        {
                return familyClass;
        }

        /**
         * Stores the reference, not a copy, so later writes to the caller's array show through
         * getPanose, and getPanose hands out the live array.
         */
        public void setPanose(int n[])
        {
                panose = n;
        }

        public int[] getPanose()
        {
                return panose;
        }

        public void setUnicodeRange1(long n)
        {
                unicodeRange1 = n;
        }

        public long getUnicodeRange1()
        {
                return unicodeRange1;
        }

        public void setUnicodeRange2(long n)
        {
                unicodeRange2 = n;
        }

        public long getUnicodeRange2()
        {
                return unicodeRange2;
        }

        public void setUnicodeRange3(long n)
        {
                unicodeRange3 = n;
        }

        public long getUnicodeRange3()
        {
                return unicodeRange3;
        }

        public void setUnicodeRange4(long n)
        {
                unicodeRange4 = n;
        }

        public long getUnicodeRange4()
        {
                return unicodeRange4;
        }

        /**
         * Shares the array the same way as setPanose: the stored array is the caller's own, and
         * getVendID exposes it for in-place changes.
         */
        public void setVendID(char ac[])
        {
                vendID = ac;
        }

        public char[] getVendID()
        {
                return vendID;
        }

        public void setSelection(int n)
        {
                selection = n;
        }

        public int getSelection()
        {
                return selection;
        }

        public void setFirstCharIndex(int n)
        {
                firstCharIndex = n;
        }

        public int getFirstCharIndex()
        {
                return firstCharIndex;
        }

        public void setLastCharIndex(int n)
        {
                lastCharIndex = n;
        }

        public int getLastCharIndex()
        {
                return lastCharIndex;
        }

        public void setTypoAscender(int n)
        {
                typoAscender = n;
        }

        public int getTypoAscender()
        {
                return typoAscender;
        }

        public void setTypoDescender(int n)
        {
                typoDescender = n;
        }

        public int getTypoDescender()
        {
                return typoDescender;
        }

        public void setTypoLineGap(int n)
        {
                typoLineGap = n;
        }

        public int getTypoLineGap()
        {
                return typoLineGap;
        }

        public void setWinAscent(int n)
        {
                winAscent = n;
        }

        public int getWinAscent()
        {
                return winAscent;
        }

        public void setWinDescent(int n)
        {
                winDescent = n;
        }

        public int getWinDescent()
        {
                return winDescent;
        }

        /**
         * Accepts the full long range, and values beyond 32 bits are kept as given rather than
         * masked.
         */
        public void setCodePageRange1(long l)
        {
                codePageRange1 = l;
        }

        public long getCodePageRange1()
        {
                return codePageRange1;
        }

        public void setCodePageRange2(long l)
        {
                codePageRange2 = l;
        }

        public long getCodePageRange2()
        {
                return codePageRange2;
        }

        /**
         * Without these allocations, getPanose and getVendID would return null on a fresh table.
         * The new arrays start filled with zeros and NUL chars.
         */
        public Os2Table()
        {
                panose = new int[10];
                vendID = new char[4];
        }
}
