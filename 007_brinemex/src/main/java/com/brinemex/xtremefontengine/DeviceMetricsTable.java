/*
 * Keeps a version, a glyph count and a yPels array exactly as set by a caller; the array length is
 * never checked against numOfGlyphs.
 */
package com.brinemex.xtremefontengine;

final class DeviceMetricsTable {

    int version;

    int numOfGlyphs;

    

    int[] yPels;

    public void setVersion(int value) {
        version = value;
    }

    public void setNumOfGlyphs(int value) {
        numOfGlyphs = value;
    }

    public void setyPels(int[] value) {
        yPels = value;
    }

    public int getVersion() {
        return version;
    }

    public int getNumOfGlyphs() {
        return numOfGlyphs;
    }


    public int[] getyPels() {
        return yPels;
    }
}
