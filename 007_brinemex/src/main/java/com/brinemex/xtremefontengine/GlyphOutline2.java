/*
 * Holds one glyph outline as plain mutable state: per-point x and y coordinates, flags and
 * on-curve markers, contour end indices, an index array, a point count and a GeneralPath. Every
 * setter stores the given reference without copying, so the caller and this object share the same
 * arrays and path.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphOutline2 {
    int[] contourEnds;
    
    boolean[] onCurve;
    
    /**
     * Set independently; nothing in this class builds it from the coordinate arrays.
     */
    GeneralPath path;
    
    float[] xCoords, yCoords;
    
    int[] flags;
    
    /**
     * Set apart from the arrays; nothing here checks it against their lengths.
     */
    int pointCount;
    
    int[] indices;

    void setIndices(int[] indices) {
        this.indices = indices;
    }

    boolean[] getOnCurve() {
        return onCurve;
    }

    void setYCoords(float[] yCoords) {
        this.yCoords = yCoords;
    }

    void setContourEnds(int[] contourEnds) {
        this.contourEnds = contourEnds;
    }

    void setOnCurve(boolean[] onCurve) {
        this.onCurve = onCurve;
    }

    float[] getXCoords() {
        return xCoords;
    }

    float[] getYCoords() {
        return yCoords;
    }

    int[] getContourEnds() {
        return contourEnds;
    }

    int[] getFlags() {
        return flags;
    }

    void setPath(GeneralPath path) {
        this.path = path;
    }

    void setXCoords(float[] xCoords) {
        this.xCoords = xCoords;
    }

    int[] getIndices() {
        return indices;
    }

    void setFlags(int[] flags) {
        this.flags = flags;
    }

    GeneralPath getPath() {
        return path;
    }

    void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    int getPointCount() {
        return pointCount;
    }
}
