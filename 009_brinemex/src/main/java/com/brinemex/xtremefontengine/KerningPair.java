/*
 * Plain record of a kerning pair: two strings and two int adjustments. The fields are public, so
 * they can be set directly as well as through the setters.
 */
package com.brinemex.xtremefontengine;

class KerningPair {
    public String FirstChar;
    public String SecondChar;
    /**
     * X and Y adjustments are stored separately; nothing here links them or checks their range.
     */
    public int NumberX;
    public int NumberY;

    public String getSecondChar() {
        return this.SecondChar;
    }

    public int getNumberX() {
        return this.NumberX;
    }

    public void setNumberX(int i) {
        this.NumberX = i;
    }

    public void setFirstChar(String str) {
        this.FirstChar = str;
    }

    public void setSecondChar(String str) {
        this.SecondChar = str;
    }

    public void setNumberY(int i) {
        this.NumberY = i;
    }

    public int getNumberY() {
        return this.NumberY;
    }

    public String getFirstChar() {
        return this.FirstChar;
    }
}
