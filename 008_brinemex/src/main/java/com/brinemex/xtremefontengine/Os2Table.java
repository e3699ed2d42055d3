/*
 * Mutable holder for OS/2 table values, with a plain getter and setter for every field. Field
 * types differ: metric-like values are short, classes and indexes are int, range bit sets are
 * long, and panose and vendID are arrays. Nothing is checked or derived. Each setter stores its
 * argument and each getter returns the stored value or array reference. Fields never set keep Java
 * defaults: 0 for numbers, and the preallocated arrays filled with zeros.
 */
package com.brinemex.xtremefontengine;

final class Os2Table {
    int version;
    /**
     * The short fields take short arguments. A caller holding a wider value must cast, which wraps
     * out-of-range input: (short) 40000 gives -25536.
     */
    short avgCharWidth;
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
     * Preallocated with 10 zero entries. setPanose swaps in the given array whatever its length,
     * and getPanose returns the live array, so writes by a caller show up here.
     */
    int[] panose = new int[10];
    /**
     * The four unicodeRange fields and the two codePageRange fields are long, so each can hold a
     * full 32-bit unsigned value without going negative.
     */
    long unicodeRange1;
    long unicodeRange2;
    long unicodeRange3;
    long unicodeRange4;
    /**
     * Preallocated as 4 zero chars. setVendID replaces the reference without a length check, and
     * getVendID returns the same array, not a copy.
     */
    char[] vendID = new char[4];
    int selection;
    int firstCharIndex;
    int lastCharIndex;
    int typoAscender;
    int typoDescender;
    int typoLineGap;
    int winAscent;
    int winDescent;
    long codePageRange1;
    long codePageRange2;

    public int getVersion() {
        return version;
    }

    public int getTypoAscender() {
        return typoAscender;
    }

    public void setSubscriptYOffset(short subscriptYOffset) {
        this.subscriptYOffset = subscriptYOffset;
    }

    public void setStrikeoutSize(short strikeoutSize) {
        this.strikeoutSize = strikeoutSize;
    }

    public int getFirstCharIndex() {
        return firstCharIndex;
    }

    public void setCodePageRange1(long codePageRange1) {
        this.codePageRange1 = codePageRange1;
    }

    public short getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public void setFamilyClass(short familyClass) {
        this.familyClass = familyClass;
    }

    public int getSelection() {
        return selection;
    }

    public void setFirstCharIndex(int firstCharIndex) {
        this.firstCharIndex = firstCharIndex;
    }

    public short getSuperscriptYSize() {
        return superscriptYSize;
    }

    public long getCodePageRange1() {
        return codePageRange1;
    }

    public void setTypoDescender(int typoDescender) {
        this.typoDescender = typoDescender;
    }

    public int getTypoLineGap() {
        return typoLineGap;
    }

    public void setStrikeoutPosition(short strikeoutPosition) {
        this.strikeoutPosition = strikeoutPosition;
    }

    public void setSubscriptYSize(short subscriptYSize) {
        this.subscriptYSize = subscriptYSize;
    }

    /**
     * Stores the given array itself. A later change to the caller's array changes this object too.
     */
    public void setVendID(char[] vendID) {
        this.vendID = vendID;
    }

    public int getWidthClass() {
        return widthClass;
    }

    public void setSubscriptXSize(short subscriptXSize) {
        this.subscriptXSize = subscriptXSize;
    }

    public int[] getPanose() {
        return panose;
    }

    public void setUnicodeRange2(long unicodeRange2) {
        this.unicodeRange2 = unicodeRange2;
    }

    public void setWinDescent(int winDescent) {
        this.winDescent = winDescent;
    }

    public short getSubscriptXOffset() {
        return subscriptXOffset;
    }

    public void setSuperscriptXOffset(short superscriptXOffset) {
        this.superscriptXOffset = superscriptXOffset;
    }

    public int getWinAscent() {
        return winAscent;
    }

    public void setTypoAscender(int typoAscender) {
        this.typoAscender = typoAscender;
    }

    public short getSubscriptYOffset() {
        return subscriptYOffset;
    }

    public short getType() {
        return type;
    }

    public void setCodePageRange2(long codePageRange2) {
        this.codePageRange2 = codePageRange2;
    }

    public void setWidthClass(int widthClass) {
        this.widthClass = widthClass;
    }

    public void setSuperscriptYOffset(short superscriptYOffset) {
        this.superscriptYOffset = superscriptYOffset;
    }

    public void setWinAscent(int winAscent) {
        this.winAscent = winAscent;
    }

    public void setAvgCharWidth(short avgCharWidth) {
        this.avgCharWidth = avgCharWidth;
    }

    public void setWeightClass(int weightClass) {
        this.weightClass = weightClass;
    }

    public Os2Table() {
    }

    public void setType(short type) {
        this.type = type;
    }

    public int getTypoDescender() {
        return typoDescender;
    }

    public short getSuperscriptXOffset() {
        return superscriptXOffset;
    }

    public char[] getVendID() {
        return vendID;
    }

    public void setUnicodeRange1(long unicodeRange1) {
        this.unicodeRange1 = unicodeRange1;
    }

    public long getCodePageRange2() {
        return codePageRange2;
    }

    /**
     * Keeps the caller's array, so a null or shorter array replaces the ten-slot default.
     */
    public void setPanose(int[] panose) {
        this.panose = panose;
    }

    public short getAvgCharWidth() {
        return avgCharWidth;
    }

    public short getSuperscriptYOffset() {
        return superscriptYOffset;
    }

    public short getSubscriptYSize() {
        return subscriptYSize;
    }

    public long getUnicodeRange1() {
        return unicodeRange1;
    }

    public short getFamilyClass() {
        return familyClass;
    }

    public void setUnicodeRange3(long unicodeRange3) {
        this.unicodeRange3 = unicodeRange3;
    }

    public int getWeightClass() {
        return weightClass;
    }

    public short getSuperscriptXSize() {
        return superscriptXSize;
    }

    public short getStrikeoutSize() {
        return strikeoutSize;
    }

    public int getWinDescent() {
        return winDescent;
    }

    public long getUnicodeRange2() {
        return unicodeRange2;
    }

    public void setSubscriptXOffset(short subscriptXOffset) {
        this.subscriptXOffset = subscriptXOffset;
    }

    public int getLastCharIndex() {
        return lastCharIndex;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUnicodeRange4(long unicodeRange4) {
        this.unicodeRange4 = unicodeRange4;
    }

    public short getSubscriptXSize() {
        return subscriptXSize;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setSuperscriptYSize(short superscriptYSize) {
        this.superscriptYSize = superscriptYSize;
    }

    public void setLastCharIndex(int lastCharIndex) {
        this.lastCharIndex = lastCharIndex;
    }

    public void setTypoLineGap(int typoLineGap) {
        this.typoLineGap = typoLineGap;
    }

    public long getUnicodeRange3() {
        return unicodeRange3;
    }

    public void setSuperscriptXSize(short superscriptXSize) {
        this.superscriptXSize = superscriptXSize;
    }

    public long getUnicodeRange4() {
        return unicodeRange4;
    }
}
