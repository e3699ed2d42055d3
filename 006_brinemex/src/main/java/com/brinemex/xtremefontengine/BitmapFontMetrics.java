/*
 * Carries a bitmap font's pixel size, its maximum width and a byte array of widths, each set and
 * read through plain getters and setters.
 */
package com.brinemex.xtremefontengine;

final class BitmapFontMetrics {
	int pixelSize;

	public int getPixelSize() {
		return pixelSize;
	}

	public int getMaximumWidth() {
		return maximumWidth;
	}

	public void setMaximumWidth(int maximumWidth) {
		this.maximumWidth = maximumWidth;
	}

	public void setWidths(byte[] widths) {
		this.widths = widths;
	}

	public byte[] getWidths() {
		return widths;
	}

	public void setPixelSize(int pixelSize) {
		this.pixelSize = pixelSize;
	}

	int maximumWidth;

	byte[] widths;
}
