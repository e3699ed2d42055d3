/*
 * Stores the metric values for one character: its index, hex text, name, widths, bounding values
 * and ligatures. Each public field has a plain getter and setter. Nothing is derived or checked,
 * so a caller must set each field that it later reads.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class GlyphMetrics {

	public int CharIndex;
	public String CharInderHex;
	public String CharName;
	public int ValueOfCharMetrics;
	/**
	 * VV stays null until setVV is called; unlike the W arrays, it gets no default.
	 */
	public int[] VV ;
	/**
	 * Null until setLigature is called; getLigature returns this same list, so callers see and
	 * change the stored one.
	 */
	LinkedList<Ligature> ligatures ;
	public Integer[] charbounding;
	/**
	 * Each scalar width starts at Integer.MAX_VALUE rather than zero, so a field that no setter
	 * has touched still reads as MAX_VALUE.
	 */
	public int WX = Integer.MAX_VALUE;
	public int W0X = Integer.MAX_VALUE;
	public int W1X = Integer.MAX_VALUE;
	public int WY = Integer.MAX_VALUE;
	public int W0Y = Integer.MAX_VALUE;
	public int W1Y = Integer.MAX_VALUE;
	/**
	 * Each array starts with two entries, both MAX_VALUE. Getters return the array itself, so
	 * writing into it changes this object. Setters swap in the caller's array without checking its
	 * length. Nothing ties W to WX or WY; each is set on its own.
	 */
	public int[] W =new int[]{ Integer.MAX_VALUE ,Integer.MAX_VALUE};
	public int[] W0 =new int[]{ Integer.MAX_VALUE ,Integer.MAX_VALUE};
    public int[] W1 =new int[]{ Integer.MAX_VALUE ,Integer.MAX_VALUE};
    
	public int getW1X() {
		return W1X;
	}

	public void setCharName(String charName) {
		CharName = charName;
	}

	public int getCharIndex() {
		return CharIndex;
	}

	public void setCharbounding(Integer[] charbounding) {
		this.charbounding = charbounding;
	}

	public void setWX(int wX) {
		this.WX = wX;
	}

	public int[] getW() {
		return W;
	}

	public LinkedList<Ligature> getLigature() {
		return ligatures;
	}

	public int getW0X() {
		return W0X;
	}

	public void setW0(int[] w0) {
		this.W0 = w0;
	}

	public int getW1Y() {
		return W1Y;
	}

	public void setWY(int wY) {
		this.WY = wY;
	}

	public void setW1(int[] w1) {
		this.W1 = w1;
	}

	public void setLigature(LinkedList<Ligature> ligature) {
		this.ligatures = ligature;
	}

	public void setW1Y(int w1y) {
		this.W1Y = w1y;
	}

	public int getValueOfCharMetrics() {
		return ValueOfCharMetrics;
	}

	public int getW0Y() {
		return W0Y;
	}

	public void setW(int[] w) {
		this.W = w;
	}

	public void setCharInderHex(String charInderHex) {
		this.CharInderHex = charInderHex;
	}

	public void setVV(int[] vV) {
		this.VV = vV;
	}

	public void setValueOfCharMetrics(int valueOfCharMetrics) {
		this.ValueOfCharMetrics = valueOfCharMetrics;
	}

	public void setW0X(int w0x) {
		this.W0X = w0x;
	}

	public int[] getW1() {
		return W1;
	}

	public Integer[] getCharbounding() {
		return charbounding;
	}

	public int getWX() {
		return WX;
	}

	public void setW1X(int w1x) {
		this.W1X = w1x;
	}

	public void setCharIndex(int charIndex) {
		this.CharIndex = charIndex;
	}

	public int[] getVV() {
		return VV;
	}

	public int getWY() {
		return WY;
	}

	public String getCharName() {
		return CharName;
	}

	/**
	 * Starts charbounding as four zero Integers, boxed through the retrotranslator runtime's
	 * _Integer.valueOf; every other field keeps its declared default.
	 */
	GlyphMetrics(){
		this.charbounding = new Integer[]{_Integer.valueOf(0) , _Integer.valueOf(0) , _Integer.valueOf(0) ,_Integer.valueOf(0)};
	}

	public void setW0Y(int w0y) {
		this.W0Y = w0y;
	}

	public String getCharInderHex() {
		return CharInderHex;
	}

	public int[] getW0() {
		return W0;
	}

}
