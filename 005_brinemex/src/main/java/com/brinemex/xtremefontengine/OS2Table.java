/*
 * Stores the values read from a font's OS/2 table as plain mutable fields, with a getter and a
 * setter for nearly every one. The fields are package-private, so code in this package can read or
 * write them directly without using the accessors. No accessor checks ranges, signs or array
 * lengths. Every value passes through exactly as given. The panose and vendID arrays are shared by
 * reference: their getters return the stored array, and their setters keep the caller's array.
 */
package com.brinemex.xtremefontengine;

/**
 * Holds the fields of a font's OS/2 table.
 */
final class OS2Table 
{
    /**
     * Ten entries, one for each of the ten PANOSE classification bytes in the OS/2 table. They
     * start at zero. setPanose can replace the whole array with one of any length, or with null.
     */
    int[] panose = new int[10];

    short strikeoutPosition;
    short strikeoutSize;
    
    int typoDescender;
    int widthClass;

    short superscriptXSize;
    short superscriptYSize;

    short subscriptYOffset;
    short subscriptYSize;
    
    int typoLineGap;
    /**
     * Declared as int so that the unsigned 16-bit values the OS/2 table uses for version, weight
     * class and width class stay positive. For example, 65535 is kept as 65535 rather than -1.
     */
    int version;
           
    int weightClass;
    short superscriptYOffset;
    int winAscent;
        
    int typoAscender;
    int winDescent;

    /**
     * The four Unicode range fields and the two code page range fields are unsigned 32-bit bit
     * masks in the OS/2 table. A long holds each one without a sign change, so a mask of all ones
     * reads as 4294967295, not -1.
     */
    long codePageRange1;
    int lastCharIndex;
    
    short avgCharWidth;

    short superscriptXOffset;
         
    short type;
    short familyClass;

    long unicodeRange3;
  
    int firstCharIndex;

    long unicodeRange1;
    
    short subscriptXOffset;  

    /**
     * Holds the OS/2 selection bit flags as a whole int. Callers test individual bits themselves,
     * because no accessor here decodes them.
     */
    int selection;

    long unicodeRange4;
    char vendID[] = new char[4];
            
    long unicodeRange2;
    
    short subscriptXSize;
    
    long codePageRange2;
    
    /**
     * Leaves every numeric field at zero and keeps the default panose and vendID arrays. A reader
     * must call the setters, or assign the fields, before the table holds real data.
     */
    public OS2Table() 
    {
    }
    
    public int getTypoDescender() 
    {
        return typoDescender;
    }

    public int getFirstCharIndex() 
    {
        return firstCharIndex;
    }

    public void setUnicodeRange1(long unicodeRange1) 
    {
        this.unicodeRange1 = unicodeRange1;
    }

    public short getSubscriptXSize() 
    {
        return subscriptXSize;
    }

    public void setWinAscent(int winAscent) 
    {
        this.winAscent = winAscent;
    }

    public int getWinAscent() 
    {
        return winAscent;
    }

    public long getCodePageRange1() 
    {
        return codePageRange1;
    }

    public short getAvgCharWidth() 
    {
        return avgCharWidth;
    }


    public long getUnicodeRange3() 
    {
        return unicodeRange3;
    }

    public void setUnicodeRange2(long unicodeRange2) 
    {
        this.unicodeRange2 = unicodeRange2;
    }
   

    public short getSuperscriptXSize() 
    {
        return superscriptXSize;
    }

    public void setTypoAscender(int typoAscender) 
    {
        this.typoAscender = typoAscender;
    }

    public void setWeightClass(int weightClass) 
    {
        this.weightClass = weightClass;
    }

    public short getSubscriptXOffset() {
        return subscriptXOffset;
    }

    public long getCodePageRange2() 
    {
        return codePageRange2;
    }

    public void setSelection(int selection) 
    {
        this.selection = selection;
    }

    public void setType(short type) 
    {
        this.type = type;
    }

    public short getStrikeoutSize() 
    {
        return strikeoutSize;
    }

    public long getUnicodeRange4() 
    {
        return unicodeRange4;
    }

    public void setSuperscriptYSize(short superscriptYSize) 
    {
        this.superscriptYSize = superscriptYSize;
    }

    public short getFamilyClass() 
    {
        return familyClass;
    }

    public short getSuperscriptXOffset() 
    {
        return superscriptXOffset;
    }

    
    public void setSuperscriptXSize(short superscriptXSize) 
    {
        this.superscriptXSize = superscriptXSize;
    }
    
    
    public short getSubscriptYSize() 
    {
        return subscriptYSize;
    }

    
    public void setWinDescent(int winDescent) 
    {
        this.winDescent = winDescent;
    }

    public void setFirstCharIndex(int firstCharIndex) 
    {
        this.firstCharIndex = firstCharIndex;
    }
        
    public void setFamilyClass(short familyClass) 
    {
        this.familyClass = familyClass;
    }

    /**
     * Returns the stored array itself. Writing into the result changes this table's vendor tag.
     */
    public char[] getVendID() 
    {
        return vendID;
    }

    public void setWidthClass(int widthClass) 
    {
        this.widthClass = widthClass;
    }

    public void setSubscriptXOffset(short subscriptXOffset) 
    {
        this.subscriptXOffset = subscriptXOffset;
    }

    public void setSubscriptYOffset(short subscriptYOffset) 
    {
        this.subscriptYOffset = subscriptYOffset;
    }

    public void setUnicodeRange3(long unicodeRange3) 
    {
        this.unicodeRange3 = unicodeRange3;
    }

    public int getTypoLineGap() 
    {
        return typoLineGap;
    }

    public int getTypoAscender() {
        return typoAscender;
    }

    public void setTypoLineGap(int typoLineGap) 
    {
        this.typoLineGap = typoLineGap;
    }

    public void setSubscriptXSize(short subscriptXSize) 
    {
        this.subscriptXSize = subscriptXSize;
    }
    
    public void setLastCharIndex(int lastCharIndex) 
    {
        this.lastCharIndex = lastCharIndex;
    }

    
    public void setStrikeoutSize(short strikeoutSize) 
    {
        this.strikeoutSize = strikeoutSize;
    }

    public long getUnicodeRange2() 
    {
        return unicodeRange2;
    }

    public int getWeightClass() 
    {
        return weightClass;
    }

    public void setSubscriptYSize(short subscriptYSize) 
    {
        this.subscriptYSize = subscriptYSize;
    }

    public void setCodePageRange2(long codePageRange2) 
    {
        this.codePageRange2 = codePageRange2;
    }

    public void setCodePageRange1(long codePageRange1) 
    {
        this.codePageRange1 = codePageRange1;
    }

    public int getLastCharIndex() 
    {
        return lastCharIndex;
    }

    public short getSubscriptYOffset() 
    {
        return subscriptYOffset;
    }

    public short getSuperscriptYOffset() 
    {
        return superscriptYOffset;
    }

    public void setVersion(int version) 
    {
        this.version = version;
    }

    public void setSuperscriptXOffset(short superscriptXOffset) 
    {
        this.superscriptXOffset = superscriptXOffset;
    }

    public void setSuperscriptYOffset(short superscriptYOffset) 
    {
        this.superscriptYOffset = superscriptYOffset;
    }

    public int getWidthClass() 
    {
        return widthClass;
    }

    public short getSuperscriptYSize() 
    {
        return superscriptYSize;
    }

    public short getStrikeoutPosition() 
    {
        return strikeoutPosition;
    }
    
    public int getSelection() 
    {
        return selection;
    }

    public void setTypoDescender(int dsc) 
    {
        this.typoDescender = dsc;
    }

    public void setAvgCharWidth(short awc) 
    {
        this.avgCharWidth = awc;
    }

    public int getWinDescent() 
    {
        return winDescent;
    }

    /**
     * Returns the live array rather than a copy, so a caller that edits an entry changes the value
     * held here.
     */
    public int[] getPanose() 
    {
        return panose;
    }

    public int getVersion() 
    {
        return version;
    }

    /**
     * Keeps the given array as is, with no length check. The caller must not reuse that array for
     * another table, or both tables would share one vendor tag.
     */
    public void setVendID(char[] cs) 
    {
        this.vendID = cs;
    }

    public void setUnicodeRange4(long unicodeRange4) 
    {
        this.unicodeRange4 = unicodeRange4;
    }

    public long getUnicodeRange1() 
    {
        return unicodeRange1;
    }

    public void setStrikeoutPosition(short strikeoutPos) 
    {
        this.strikeoutPosition = strikeoutPos;
    }

    /**
     * Replaces the stored reference. A later change to the caller's array shows through getPanose,
     * and an array of a length other than ten is kept unchanged.
     */
    public void setPanose(int newPanose[]) 
    {
        this.panose = newPanose;
    }

    public short getType() 
    {
        return type;
    }
}
