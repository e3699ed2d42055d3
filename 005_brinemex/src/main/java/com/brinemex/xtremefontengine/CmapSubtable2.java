/*
 * Holds the decoded header values and glyph index array of one cmap subtable as plain fields, set
 * and read through paired accessors with no checks or derived values; the fields are
 * package-private, so code in the package can also reach them directly.
 */
package com.brinemex.xtremefontengine;

final class CmapSubtable2
{
    int length;
    int format;
    int version;
    int entryCount;
    int[] glyphIdArray;
    int firstCode;

    CmapSubtable2()
    {
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getLength()
    {
        return length;
    }

    public void setFirstCode(int firstCode)
    {
        this.firstCode = firstCode;
    }

    public void setEntryCount(int entryCount)
    {
        this.entryCount = entryCount;
    }

    public int getVersion()
    {
        return version;
    }

    public void setGlyphIdArray(int glyphIdArray[])
    {
        // Keeps the caller's array itself, so later changes to that array show through
        // getGlyphIdArray.
        this.glyphIdArray = glyphIdArray;
    }

    public int getEntryCount()
    {
        return entryCount;
    }

    public int[] getGlyphIdArray()
    {
        return glyphIdArray;
    }

    public int getFirstCode()
    {
        return firstCode;
    }

    public void setFormat(int format)
    {
        this.format = format;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public int getFormat()
    {
        return format;
    }
}
