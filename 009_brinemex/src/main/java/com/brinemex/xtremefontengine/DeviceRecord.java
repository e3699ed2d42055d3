/*
 * Mutable record of one pixel size, a maximum width and a byte array of widths, each set and read
 * through plain accessors.
 */
package com.brinemex.xtremefontengine;

final class DeviceRecord {
	int pixelSize;
	int maximumWidth;
	/**
	 * Null until setWidths; stored and returned by reference.
	 */
	byte[] widths;

	public byte[] getWidths() {
		return widths;
	}

	public int getMaximumWidth() {
		return maximumWidth;
	}

	public void setPixelSize(int pixelSize) {
		this.pixelSize = pixelSize;
	}

	public void setMaximumWidth(int maximumWidth) {
		this.maximumWidth = maximumWidth;
	}

	public int getPixelSize() {
		return pixelSize;
	}

	public void setWidths(byte[] widths) {
		this.widths = widths;
	}

}
