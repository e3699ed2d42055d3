/*
 * Holds one record of mixed-width numeric fields plus a four-char array vendID and a ten-int array
 * panose, filled and read through paired setters and getters. Short fields are signed 16-bit. The
 * int fields can carry unsigned 16-bit values, and the long fields can carry unsigned 32-bit
 * values. Both arrays are created with fixed lengths when the object is built. Their setters swap
 * in the caller's array, and their getters hand back the live array rather than a copy.
 */
package com.brinemex.xtremefontengine;

final class OS2Table
{
    int version;
    short familyClass;
    /**
     * A long holds any unsigned 32-bit value, so 0xFFFFFFFF reads as 4294967295 instead of the -1
     * an int would give.
     */
    long codePageRange1;
    long codePageRange2;
    long unicodeRange1;
    long unicodeRange2;
    long unicodeRange3;
    long unicodeRange4;
    /**
     * An int can carry an unsigned 16-bit value such as 65535, which a short would show as -1.
     */
    int weightClass;
    int widthClass;
    int typoLineGap;
    int winAscent;
    int winDescent;
    int firstCharIndex;
    int lastCharIndex;
    int typoAscender;
    int typoDescender;
    /**
     * Shorts are signed, -32768..32767, so a raw 0xFFFF lands here as -1.
     */
    short type;
    short avgCharWidth;
    short strikeoutSize;
    short strikeoutPosition;
    short superscriptYOffset;
    short superscriptXSize;
    short superscriptYSize;
    short superscriptXOffset;
    short subscriptYOffset;
    short subscriptXSize;
    short subscriptYSize;
    short subscriptXOffset;
    int selection;
    /**
     * Starts as four zero chars; setVendID can replace it with an array of any length, or with
     * null.
     */
    char[] vendID = new char[4];
    /**
     * Starts as ten zeros; the length of 10 holds only until setPanose swaps in another array.
     */
    int[] panose = new int[10];
    
    /**
     * Keeps the caller's array itself, with no length or null check, so later writes by the caller
     * change this table.
     */
    public void setPanose(int[] panose) {
        this.panose = panose;
    }
    
    public long getUnicodeRange2() {
        return unicodeRange2;
    }
    
    public int getSelection() {
        return selection;
    }
    
    public short getStrikeoutPosition() {
        return strikeoutPosition;
    }
    
    public short getSuperscriptYOffset() {
        return superscriptYOffset;
    }
    
    public short getType() {
        return type;
    }
    
    public short getAvgCharWidth() {
        return avgCharWidth;
    }
    
    public short getStrikeoutSize() {
        return strikeoutSize;
    }
    
    public void setSelection(int selection) {
        this.selection = selection;
    }
    
    /**
     * Stored independently of firstCharIndex; nothing here keeps the first index at or below the
     * last.
     */
    public void setLastCharIndex(int lastCharIndex) {
        this.lastCharIndex = lastCharIndex;
    }
    
    public int getTypoLineGap() {
        return typoLineGap;
    }
    
    public void setWeightClass(int weightClass) {
        this.weightClass = weightClass;
    }
    
    public void setUnicodeRange4(long unicodeRange4) {
        this.unicodeRange4 = unicodeRange4;
    }
    
    public void setSubscriptXSize(short subscriptXSize) {
        this.subscriptXSize = subscriptXSize;
    }
    
    public void setTypoAscender(int typoAscender) {
        this.typoAscender = typoAscender;
    }
    
    public void setCodePageRange1(long codePageRange1) {
        this.codePageRange1 = codePageRange1;
    }
    
    public short getFamilyClass() {
        return familyClass;
    }
    
    public void setSubscriptYOffset(short subscriptYOffset) {
        this.subscriptYOffset = subscriptYOffset;
    }
    
    public long getUnicodeRange4() {
        return unicodeRange4;
    }
    
    public int getWeightClass() {
        return weightClass;
    }
    
    public void setWinDescent(int winDescent) {
        this.winDescent = winDescent;
    }
    
    public void setSuperscriptXOffset(short superscriptXOffset) {
        this.superscriptXOffset = superscriptXOffset;
    }
    
    public void setFamilyClass(short familyClass) {
        this.familyClass = familyClass;
    }
    
    /**
     * Plain assignment; no setter in this class checks ranges or relations between fields, such as
     * winAscent against winDescent.
     */
    public void setVersion(int version) {
        this.version = version;
    }
    
    public void setTypoDescender(int typoDescender) {
        this.typoDescender = typoDescender;
    }
    
    public int getTypoDescender() {
        return typoDescender;
    }
    
    public long getCodePageRange2() {
        return codePageRange2;
    }
    
    public long getCodePageRange1() {
        return codePageRange1;
    }
    
    public int getLastCharIndex() {
        return lastCharIndex;
    }
    
    public short getSubscriptXSize() {
        return subscriptXSize;
    }
    
    public void setType(short type) {
        this.type = type;
    }
    
    public void setWidthClass(int widthClass) {
        this.widthClass = widthClass;
    }
    
    public void setSuperscriptXSize(short superscriptXSize) {
        this.superscriptXSize = superscriptXSize;
    }
    
    public void setUnicodeRange3(long unicodeRange3) {
        this.unicodeRange3 = unicodeRange3;
    }
    
    public short getSubscriptYOffset() {
        return subscriptYOffset;
    }
    
    public int getVersion() {
        return version;
    }
    
    public void setAvgCharWidth(short avgCharWidth) {
        this.avgCharWidth = avgCharWidth;
    }
    
    public void setStrikeoutSize(short strikeoutSize) {
        this.strikeoutSize = strikeoutSize;
    }
    
    public void setWinAscent(int winAscent) {
        this.winAscent = winAscent;
    }
    
    public void setSubscriptYSize(short subscriptYSize) {
        this.subscriptYSize = subscriptYSize;
    }
    
    public long getUnicodeRange3() {
        return unicodeRange3;
    }
    
    public long getUnicodeRange1() {
        return unicodeRange1;
    }
    
    public int getTypoAscender() {
        return typoAscender;
    }
    
    public short getSuperscriptXOffset() {
        return superscriptXOffset;
    }
    
    public void setSubscriptXOffset(short subscriptXOffset) {
        this.subscriptXOffset = subscriptXOffset;
    }
    
    /**
     * Works like setPanose: the passed array is stored as is, so a length other than 4 passes
     * straight through to getVendID.
     */
    public void setVendID(char[] vendID) {
        this.vendID = vendID;
    }
    
    public int getWinDescent() {
        return winDescent;
    }
    
    /**
     * Returns the live array, so writing into it changes this table's contents for every other
     * holder.
     */
    public char[] getVendID() {
        return vendID;
    }
    
    public void setTypoLineGap(int typoLineGap) {
        this.typoLineGap = typoLineGap;
    }
    
    /**
     * Also the live array, shared with whoever supplied it through setPanose.
     */
    public int[] getPanose() {
        return panose;
    }
    
    public void setSuperscriptYOffset(short superscriptYOffset) {
        this.superscriptYOffset = superscriptYOffset;
    }
    
    public short getSuperscriptXSize() {
        return superscriptXSize;
    }
    
    public void setUnicodeRange2(long unicodeRange2) {
        this.unicodeRange2 = unicodeRange2;
    }
    
    public short getSubscriptYSize() {
        return subscriptYSize;
    }
    
    public short getSuperscriptYSize() {
        return superscriptYSize;
    }
    
    public int getWidthClass() {
        return widthClass;
    }
    
    public void setStrikeoutPosition(short strikeoutPosition) {
        this.strikeoutPosition = strikeoutPosition;
    }
    
    public int getFirstCharIndex() {
        return firstCharIndex;
    }
    
    /**
     * The two arrays are created by their field initializers, which run right after super() here.
     */
    public OS2Table() {
        super();
    }
    
    public int getWinAscent() {
        return winAscent;
    }
    
    public void setFirstCharIndex(int firstCharIndex) {
        this.firstCharIndex = firstCharIndex;
    }
    
    public void setUnicodeRange1(long unicodeRange1) {
        this.unicodeRange1 = unicodeRange1;
    }
    
    public void setCodePageRange2(long codePageRange2) {
        this.codePageRange2 = codePageRange2;
    }
    
    public short getSubscriptXOffset() {
        return subscriptXOffset;
    }
    
    /**
     * Takes a short, so callers with an int must cast, and out-of-range values wrap: (short) 40000
     * becomes -25536.
     */
    public void setSuperscriptYSize(short superscriptYSize) {
        this.superscriptYSize = superscriptYSize;
    }
}
