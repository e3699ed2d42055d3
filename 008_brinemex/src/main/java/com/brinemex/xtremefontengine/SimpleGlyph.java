/*
 * Holds one glyph's point data: float coordinates, on-curve booleans, raw int flags, contour and
 * end point indices, widths, a point count and a GeneralPath. All accessors are package-private
 * and store or return the arrays themselves rather than copies. Nothing checks that the arrays
 * agree with numPoints or with each other, and contourEnds and endPoints are separate fields, so
 * setting one leaves the other as it was.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class SimpleGlyph
{
    float[] coords;
    boolean[] onCurve;
    int[ ] contourEnds;
    int[] endPoints;
    GeneralPath path;
    float [] widths;
    int numPoints;
    int [] flags;    
    
    void setEndPoints( int[] endPoints )
    {
        this.endPoints = endPoints;
    }
    
    int[] getFlags()
    {
        return flags;
    }
    
    int[] getContourEnds()
    {
        return contourEnds;
    }
    
    int getNumPoints()
    {
        return numPoints;
    }
    
    float[] getCoords()
    {
        return coords;
    }
    
    void setCoords( float[] coords )
    {
        this.coords = coords;
    }
    
    boolean[] getOnCurve()
    {
        return onCurve;
    }
    
    float[] getWidths()
    {
        return widths;
    }
    
    int[] getEndPoints()
    {
        return endPoints;
    }
    
    GeneralPath getPath()
    {
        return path;
    }
    
    void setOnCurve( boolean[] onCurve )
    {
        this.onCurve = onCurve;
    }
    
    void setPath( GeneralPath path )
    {
        this.path = path;
    }
    
    void setContourEnds( int[] contourEnds )
    {
        this.contourEnds = contourEnds;
    }
    
    void setFlags( int[] flags )
    {
        this.flags = flags;
    }
    
    void setNumPoints( int numPoints )
    {
        this.numPoints = numPoints;
    }
    
    void setWidths( float[] widths )
    {
        this.widths = widths;
    }
}
