/*
 * Holds one device record: a pixel size, a maximum width and an array of widths.
 */
package com.brinemex.xtremefontengine;

final class HdmxDeviceRecord {
	int pixelSize;
	int maximumWidth;
	/**
	 * Java bytes are signed, so a stored width above 127 reads back negative unless the reader
	 * masks it with 0xFF.
	 */
	byte widths[];

	public int getMaximumWidth() {
		return maximumWidth;
	}

	public void setWidths(byte[] widths) {
		this.widths = widths;
	}

	public void setMaximumWidth(int maximumWidth) {
		this.maximumWidth = maximumWidth;
	}

	public int getPixelSize() {
		return pixelSize;
	}

	public void setPixelSize(int pixelSize) {
		this.pixelSize = pixelSize;
	}

	public byte[] getWidths() {
		return widths;
	}
}
