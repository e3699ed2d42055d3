/*
 * Holds one record made of a pixel size, a maximum width and a byte array of widths; the array is
 * stored and returned by reference, not copied.
 */
package com.brinemex.xtremefontengine;

final class HdmxRecord {

    public byte[] getWidths() {
        return widths;
    }

    public void setMaximumWidth(int maximumWidth) {
        this.maximumWidth = maximumWidth;
    }

    public void setWidths(byte[] widths) {
        this.widths = widths;
    }

    public int getMaximumWidth() {
        return maximumWidth;
    }

    public int getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    int pixelSize;
    int maximumWidth;

    public HdmxRecord() {

    }

    /**
     * Null until setWidths is called.
     */
    byte[] widths;

}
