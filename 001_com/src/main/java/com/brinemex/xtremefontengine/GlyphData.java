/*
 * Carries one glyph outline between the code that fills it and the code that reads it: parallel
 * point arrays for x, y, flags, point indices and on-curve marks, contour end positions, a point
 * count and a built GeneralPath. Every accessor only stores or returns a reference, so nothing
 * checks lengths or consistency between these fields.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphData
{
    float xCoords[];
    float yCoords[];
    int pointIndices[];
    int contourEnds[];
    int flags[];
    GeneralPath path;
    int numPoints;
    boolean onCurve[];

    void setFlags(int flags[])
    {
        this.flags = flags;
    }

    float[] getYCoords()
    {
        return yCoords;
    }

    void setYCoords(float yCoords[])
    {
        this.yCoords = yCoords;
    }

    int[] getContourEnds()
    {
        return contourEnds;
    }

    int[] getFlags()
    {
        return flags;
    }

    int getNumPoints()
    {
        return numPoints;
    }

    void setOnCurve(boolean onCurve[])
    {
        this.onCurve = onCurve;
    }

    float[] getXCoords()
    {
        return xCoords;
    }

    void setPath(GeneralPath path)
    {
        this.path = path;
    }

    void setPointIndices(int pointIndices[])
    {
        this.pointIndices = pointIndices;
    }

    void setXCoords(float xCoords[])
    {
        this.xCoords = xCoords;
    }

    GeneralPath getPath()
    {
        return path;
    }

    boolean[] getOnCurve()
    {
        return onCurve;
    }

    int[] getPointIndices()
    {
        return pointIndices;
    }

    void setContourEnds(int contourEnds[])
    {
        this.contourEnds = contourEnds;
    }

    /**
     * The count is kept apart from the arrays, so whoever calls this must keep it matching the
     * array lengths.
     */
    void setNumPoints(int numPoints)
    {
        this.numPoints = numPoints;
    }
}
