/*
 * Holds one glyph as a set of arrays (contourEnds, glyphCodes, x and y coordinates, on-curve flags
 * and point indices), plus a point count and a GeneralPath. Setters store the array references
 * they receive without copying, so the caller and the glyph share them. No method relates the
 * arrays to one another or builds path from them.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class SimpleGlyph {
    int [] contourEnds;
    int [] glyphCodes;
    float [] xCoords;
    float [] yCoords;
    boolean [] onCurveFlags;
    int [] pointIndices;
    /**
     * pointCount is stored separately from the array lengths, and no code here checks that they
     * agree.
     */
    int pointCount;
    /**
     * path remains null until setPath is called, so getPath can return null.
     */
    GeneralPath path;

    void setGlyphCodes(int [] glyphCodes) {
        this.glyphCodes = glyphCodes;
    }

    void setOnCurveFlags(boolean [] onCurveFlags) {
        this.onCurveFlags = onCurveFlags;
    }

    int[] getPointIndices() {
        return pointIndices;
    }

    float[] getYCoords() {
        return yCoords;
    }

    int[] getContourEnds() {
        return contourEnds;
    }

    int getPointCount() {
        return pointCount;
    }

    void setContourEnds(int[] aContourEnds) {
        this.contourEnds = aContourEnds;
    }

    GeneralPath getPath() {
        return path;
    }

    void setPath(GeneralPath path) {
        this.path = path;
    }

    void setPointIndices(int[] pointIndices) {
        this.pointIndices = pointIndices;
    }

    void setPointCount(int theNumPoints) {
        this.pointCount = theNumPoints;
    }

    void setYCoords(float[] yCoords) {
        this.yCoords = yCoords;
    }

    void setXCoords(float[] xCoords) {
        this.xCoords = xCoords;
    }

    boolean[] getOnCurveFlags() {
        return onCurveFlags;
    }

    float[] getXCoords() {
        return xCoords;
    }

    int[] getGlyphCodes() {
        return glyphCodes;
    }
}
