/*
 * Holds the values of an OpenType font header (head) table as a plain mutable record: each field
 * has a matching getter and setter that read or assign it unchanged, with no validation or
 * conversion. The fields are package-private, so code in the same package can also read and write
 * them directly, bypassing the accessors. The only logic is in the constructor, which gives both
 * date arrays a starting length of eight.
 */
package com.brinemex.xtremefontengine;

/*************************************************************************************************************
 * FontHeader class
 *
 * defines the font header (head) table of the open type font file
 ************************************************************************************************************/

final class FontHeader
{
    float version;
    float fontRevision;
    /**
     * A long can hold any unsigned 32-bit value, for example 4294967295, which would turn negative
     * in an int.
     */
    long checkSumAdjustment;
    long magicNumber;
    int flags;
    int unitsPerEm;
    /**
     * Starts as eight zeros from the constructor; setCreated can replace it with an array of any
     * length, or null.
     */
    int created[];
    int modified[];
    short xMin;
    short xMax;
    short yMin;
    short yMax;
    int macStyle;
    int lowestRecPPEM;
    short fontDirectionHint;
    short indexToLocFormat;
    short glyphDataFormat;

    /**
     * Both arrays are allocated here, so a header that is never given dates still returns non-null
     * arrays of eight zeros.
     */
    public FontHeader()
    {
        created = new int[8];
        modified = new int[8];
    }

    /**
     * Returns the stored array itself, so writing into the result changes this header's created
     * value.
     */
    public int[] getCreated()
    {
        return created;
    }

    public long getCheckSumAdjustment()
    {
        return checkSumAdjustment;
    }

    public void setCheckSumAdjustment(long checkSumAdjustment)
    {
        this.checkSumAdjustment = checkSumAdjustment;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through getCreated.
     */
    public void setCreated(int[] created)
    {
        this.created = created;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public short getFontDirectionHint()
    {
        return fontDirectionHint;
    }

    public void setFontDirectionHint(short fontDirectionHint)
    {
        this.fontDirectionHint = fontDirectionHint;
    }

    public float getFontRevision()
    {
        return fontRevision;
    }

    public void setFontRevision(float fontRevision)
    {
        this.fontRevision = fontRevision;
    }

    public short getGlyphDataFormat()
    {
        return glyphDataFormat;
    }

    public void setGlyphDataFormat(short glyphDataFormat)
    {
        this.glyphDataFormat = glyphDataFormat;
    }

    public short getIndexToLocFormat()
    {
        return indexToLocFormat;
    }

    public void setIndexToLocFormat(short indexToLocFormat)
    {
        this.indexToLocFormat = indexToLocFormat;
    }

    public int getLowestRecPPEM()
    {
        return lowestRecPPEM;
    }

    public void setLowestRecPPEM(int lowestRecPPEM)
    {
        this.lowestRecPPEM = lowestRecPPEM;
    }

    public int getMacStyle()
    {
        return macStyle;
    }

    public void setMacStyle(int macStyle)
    {
        this.macStyle = macStyle;
    }

    public long getMagicNumber()
    {
        return magicNumber;
    }

    public void setMagicNumber(long magicNumber)
    {
        this.magicNumber = magicNumber;
    }

    /**
     * Like getCreated, this hands out the live array, not a copy.
     */
    public int[] getModified()
    {
        return modified;
    }

    /**
     * Stores the given reference as is; nothing checks its length or null.
     */
    public void setModified(int[] modified)
    {
        this.modified = modified;
    }

    public short getxMax()
    {
        return xMax;
    }

    public void setxMax(short xMax)
    {
        this.xMax = xMax;
    }

    public short getxMin()
    {
        return xMin;
    }

    public void setxMin(short xMin)
    {
        this.xMin = xMin;
    }

    public short getyMax()
    {
        return yMax;
    }

    public void setyMax(short yMax)
    {
        this.yMax = yMax;
    }

    public short getyMin()
    {
        return yMin;
    }

    public void setyMin(short yMin)
    {
        this.yMin = yMin;
    }

    public float getVersion()
    {
        return version;
    }

    public void setVersion(float version)
    {
        this.version = version;
    }

    public int getUnitsPerEm()
    {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int unitsPerEm)
    {
        this.unitsPerEm = unitsPerEm;
    }

}
