/*
 * Holds an int pixel size, an int maximum width and a byte array of widths behind plain getters
 * and setters; the fields are package-private, and setWidths keeps the caller's array itself
 * rather than a copy.
 */
package com.brinemex.xtremefontengine;

final class DeviceRecord
{

    public int getMaximumWidth()
    {
        return maximumWidth;
    }

    public void setMaximumWidth(int maximumWidth)
    {
        this.maximumWidth = maximumWidth;
    }

    public void setPixelSize(int pixelSize)
    {
        this.pixelSize = pixelSize;
    }

    public byte[] getWidths()
    {
        return widths;
    }

    public int getPixelSize()
    {
        return pixelSize;
    }

    public void setWidths(byte[] widths)
    {
        this.widths = widths;
    }

    int pixelSize;

    int maximumWidth;

    byte widths[];

    DeviceRecord()
    {
    }
}
