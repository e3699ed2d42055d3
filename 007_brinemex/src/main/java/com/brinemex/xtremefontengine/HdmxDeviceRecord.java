/*
 * Holds one device record: a pixel size, the largest glyph width and an array of widths, all
 * through plain accessors.
 */
package com.brinemex.xtremefontengine;

final class HdmxDeviceRecord
{
	int pixelSize;
	//Maximum width of a glyph
	int maximumWidth;
	//Array containing the widths
	byte[]widths;
	
	
	public int getPixelSize()
	{
		return pixelSize;
	}
	public void setPixelSize(int pixelSize)
	{
		this.pixelSize = pixelSize;
	}
	public int getMaximumWidth()
	{
		return maximumWidth;
	}
	public void setMaximumWidth(int maximumWidth)
	{
		this.maximumWidth = maximumWidth;
	}
	public byte[] getWidths()
	{
		return widths;
	}
	public void setWidths(byte[] widths)
	{
		this.widths = widths;
	}
	
}
