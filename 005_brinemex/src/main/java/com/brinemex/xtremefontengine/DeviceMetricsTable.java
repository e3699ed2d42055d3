/*
 * Holds a version, a glyph count and an int array; the array is passed by reference both ways, and
 * nothing ties the count to its length.
 */
package com.brinemex.xtremefontengine;

final class DeviceMetricsTable {
    int version;
    int numOfGlyphs;
    int yPels[];
    
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getNumOfGlyphs() {
        return numOfGlyphs;
    }
    public void setNumOfGlyphs(int numOfGlyphs) {
        this.numOfGlyphs = numOfGlyphs;
    }
    public int[] getyPels() {
        return yPels;
    }
    public void setyPels(int[] yPels) {
        this.yPels = yPels;
    }
}
