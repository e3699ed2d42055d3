/*
 * Holds the fields of a font's post table: format and italic angle as floats, underline position
 * and thickness as shorts, a fixed-pitch value and four memory figures as longs, a glyph count, an
 * index array and a name array. Each of the twelve fields has one getter and one setter with no
 * checks. Nothing ties numOfGlyphs to the lengths of glyphNameIndex or glyphNames, so a caller
 * indexing the arrays by glyph count must check the lengths itself. Both arrays are stored and
 * returned by reference, so changing an element after setting it changes what this object returns.
 */
package com.brinemex.xtremefontengine;

final class PostTable
{
    float format;
    float italicAngle;
    /**
     * As shorts these are limited to -32768..32767, so a negative underline position can be held.
     */
    short underlinePosition;
    short underlineThickness;
    long fixedPitch;
    long minMemType1;
    long maxMemType1;
    long minMemType42;
    long maxMemType42;
    int numOfGlyphs;
    int glyphNameIndex[];
    String[] glyphNames;
    
    public long getMinMemType42()
    {
        return minMemType42;
    }
    
    public String[] getGlyphNames()
    {
        return glyphNames;
    }
    
    public short getUnderlinePosition()
    {
        return underlinePosition;
    }
    
    public void setUnderlinePosition( short underlinePosition )
    {
        this.underlinePosition = underlinePosition;
    }
    
    public void setGlyphNames( String[] glyphNames )
    {
        this.glyphNames = glyphNames;
    }
    
    public void setGlyphNameIndex( int[] glyphNameIndex )
    {
        this.glyphNameIndex = glyphNameIndex;
    }
    
    public void setMinMemType1( long minMemType1 )
    {
        this.minMemType1 = minMemType1;
    }
    
    public void setMinMemType42( long minMemType42 )
    {
        this.minMemType42 = minMemType42;
    }
    
    public short getUnderlineThickness()
    {
        return underlineThickness;
    }
    
    public long getFixedPitch()
    {
        return fixedPitch;
    }
    
    public void setMaxMemType42( long maxMemType42 )
    {
        this.maxMemType42 = maxMemType42;
    }
    
    public int[] getGlyphNameIndex()
    {
        return glyphNameIndex;
    }
    
    public void setFixedPitch( long fixedPitch )
    {
        this.fixedPitch = fixedPitch;
    }
    
    public float getFormat()
    {
        return format;
    }
    
    public void setFormat( float format )
    {
        this.format = format;
    }
    
    public int getNumOfGlyphs()
    {
        return numOfGlyphs;
    }
    
    public void setMaxMemType1( long maxMemType1 )
    {
        this.maxMemType1 = maxMemType1;
    }
    
    public void setNumOfGlyphs( int numOfGlyphs )
    {
        this.numOfGlyphs = numOfGlyphs;
    }
    
    public void setUnderlineThickness( short underlineThickness )
    {
        this.underlineThickness = underlineThickness;
    }
    
    public long getMinMemType1()
    {
        return minMemType1;
    }
    
    public long getMaxMemType42()
    {
        return maxMemType42;
    }
    
    public void setItalicAngle( float italicAngle )
    {
        this.italicAngle = italicAngle;
    }
    
    public long getMaxMemType1()
    {
        return maxMemType1;
    }
    
    public float getItalicAngle()
    {
        return italicAngle;
    }
}
