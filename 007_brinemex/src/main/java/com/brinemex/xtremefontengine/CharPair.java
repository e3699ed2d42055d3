/*
 * Holds two strings with two integers attached. The fields are public, so code may use them
 * directly or through the accessors and will see the same values. A new instance has null strings
 * and zero numbers.
 */
package com.brinemex.xtremefontengine;

class CharPair {

	public String FirstChar;

	public String SecondChar;

	public int NumberX;

	public int NumberY;


	public int getNumberX() {
		return NumberX;
	}


	public String getSecondChar() {
		return SecondChar;
	}


	public void setNumberY(int numberY) {
		NumberY = numberY;
	}


	public int getNumberY() {
		return NumberY;
	}


	public void setSecondChar(String secondChar) {
		SecondChar = secondChar;
	}


	public void setFirstChar(String firstChar) {
		FirstChar = firstChar;
	}


	public void setNumberX(int numberX) {
		NumberX = numberX;
	}


	public String getFirstChar() {
		return FirstChar;
	}

}
