/*
 * Holds a character string and integer x and y offsets; the public fields and the getter and
 * setter pairs read and write the same values.
 */
package com.brinemex.xtremefontengine;

class CharPlacement {

	public String getChar() {
		return Char;
	}
	public void setChar(String ch) {
		Char = ch;
	}
	public int getDeltaX() {
		return DeltaX;
	}
	public void setDeltaX(int deltaX) {
		DeltaX = deltaX;
	}
	public int getDeltaY() {
		return DeltaY;
	}
	public void setDeltaY(int deltaY) {
		DeltaY = deltaY;
	}

	public String Char;
	public int DeltaX;
	public int DeltaY;

}
