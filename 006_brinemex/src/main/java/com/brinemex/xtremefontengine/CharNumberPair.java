/*
 * Holds two ints and two strings as public fields, with a getter and a setter for each; because
 * the fields are public, other code can also read or change them directly without the setters.
 */
package com.brinemex.xtremefontengine;

class CharNumberPair {
  public int NumberX;
  public int NumberY;
  public String FirstChar;
  public String SecondChar;

  public String getFirstChar() {
    return FirstChar;
  }

  public void setNumberY(int NumberY) {
    this.NumberY = NumberY;
  }

  public int getNumberX() {
    return NumberX;
  }

  public void setFirstChar(String FirstChar) {
    this.FirstChar = FirstChar;
  }

  public String getSecondChar() {
    return SecondChar;
  }

  public int getNumberY() {
    return NumberY;
  }

  public void setNumberX(int NumberX) {
    this.NumberX = NumberX;
  }

  public void setSecondChar(String SecondChar) {
    this.SecondChar = SecondChar;
  }

}
