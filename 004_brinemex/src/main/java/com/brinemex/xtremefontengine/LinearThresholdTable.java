/*
 * Holds a version, a glyph count and an int array of yPels behind plain getters and setters;
 * nothing ties numOfGlyphs to the array's length, and setyPels keeps the caller's array itself
 * rather than a copy.
 */
package com.brinemex.xtremefontengine;

final class LinearThresholdTable
{

    public int getVersion()
    {
        return version;
    }

    public void setyPels(int yPels[])
    {
        this.yPels = yPels;
    }

    public void setNumOfGlyphs(int numOfGlyphs)
    {
        this.numOfGlyphs = numOfGlyphs;
    }

    public int[] getyPels()
    {
        return yPels;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getNumOfGlyphs()
    {
        return numOfGlyphs;
    }

    int version;

    int numOfGlyphs;

    int yPels[];

    LinearThresholdTable()
    {
    }
}
