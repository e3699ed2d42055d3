/*
 * Carries one kerning pair as two ints and two strings; the fields are public, so the accessors
 * add nothing, and the strings stay null until set.
 */
package com.brinemex.xtremefontengine;

class KerningPair2 {
	public int	NumberX;
	public int	NumberY;
	public String	FirstChar;
	public String	SecondChar;
	public void setNumberY(int numberY) {
	    NumberY = numberY;
    }
	public void setFirstChar(String firstChar) {
	    FirstChar = firstChar;
    }
	public int getNumberY() {
	    return NumberY;
    }
	public int getNumberX() {
	    return NumberX;
    }
	public void setNumberX(int numberX) {
	    NumberX = numberX;
    }
	public String getFirstChar() {
	    return FirstChar;
    }
	public void setSecondChar(String secondChar) {
	    SecondChar = secondChar;
    }
	public String getSecondChar() {
	    return SecondChar;
    }
}
