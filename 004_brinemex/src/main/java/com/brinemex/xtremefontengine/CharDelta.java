/*
 * Mutable holder that pairs a character string with integer X and Y offsets; the fields are
 * public, so the accessors are only one way to reach them.
 */
package com.brinemex.xtremefontengine;

class CharDelta {
	public String Char;
	public int DeltaX;
	public int DeltaY;

	public String getChar() {
		return this.Char;
	}

	public int getDeltaX() {
		return this.DeltaX;
	}

	public int getDeltaY() {
		return this.DeltaY;
	}

	public void setDeltaY(int paramInt) {
		this.DeltaY = paramInt;
	}

	public void setChar(String paramString) {
		this.Char = paramString;
	}

	public void setDeltaX(int paramInt) {
		this.DeltaX = paramInt;
	}
}
