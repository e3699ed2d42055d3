/*
 * Collects the metrics read for one glyph: widths, vertical values, name, hex index, bounding box
 * and ligatures. Most fields are plain get/set pairs, and each array setter stores the caller's
 * array by reference.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

import net.sf.retrotranslator.runtime.java.lang._Integer;

// Metric values not yet set hold Integer.MAX_VALUE.
class GlyphMetrics {
	/**
	 * The width arrays W, W0, W1 and VV each start as two slots holding Integer.MAX_VALUE, so a
	 * reader can tell an unset pair from a real one.
	 */
	public int[] W;
	public int[] W0;
	public int[] W1;
	
	/**
	 * WX and W0X take their starting value only here; the constructor sets the other scalar widths
	 * again to the same value.
	 */
	public int WX = Integer.MAX_VALUE;
	public int W0X = Integer.MAX_VALUE;
	public int W1X = Integer.MAX_VALUE;
	public int WY = Integer.MAX_VALUE;
	public int W0Y = Integer.MAX_VALUE;
	public int W1Y = Integer.MAX_VALUE;

	public int[] VV;

	/**
	 * Unlike the width fields, this stays at zero when never set.
	 */
	public int ValueOfCharMetrics;
	
	public String CharInderHex;
	public String CharName;
	/**
	 * Stays null until setLigature is called; getLigature returns it unchanged.
	 */
	LinkedList<Ligature> ligatures;
	public int CharIndex;
	/**
	 * Starts as four boxed zeros rather than Integer.MAX_VALUE, so an unset bounding box reads as
	 * a zero box and not as missing.
	 */
	public Integer charbounding[];
	
	public void setValueOfCharMetrics(int ValueOfCharMetrics) {
		this.ValueOfCharMetrics = ValueOfCharMetrics;
	}

	public int getW1Y() {

		return W1Y;
	}

	public int getWY() {
		return WY;
	}



	public int getValueOfCharMetrics() {
		return ValueOfCharMetrics;
	}

	public String getCharInderHex() {

		return CharInderHex;
	}

	public String getCharName() {
		return CharName;
	}

	public Integer[] getCharbounding() {
		return charbounding;
	}

	GlyphMetrics() {
		W1X = Integer.MAX_VALUE;
		WY = Integer.MAX_VALUE;
		W0Y = Integer.MAX_VALUE;
		W1Y = Integer.MAX_VALUE;
		W = new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE};
		W0 = new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE};
		W1 = new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE};
		VV = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
		charbounding = new Integer[] { _Integer.valueOf(0), _Integer.valueOf(0), _Integer.valueOf(0), _Integer.valueOf(0) };
	}

	public void setW0Y(int w0Y) {
		this.W0Y = w0Y;
	}

	public void setW1X(int w1X) {
		this.W1X = w1X;
	}

	public int getW0X() {

		return W0X;
	}

	public int[] getVV() {
		return VV;
	}

	public void setW0(int[] w0) {
		this.W0 = w0;
	}

	public void setCharName(String string) {
		this.CharName = string;

	}

	public void setCharInderHex(String subString) {
		this.CharInderHex = subString;
	}

	public void setW1Y(int w1Y) {
		this.W1Y = w1Y;
	}

	public int getWX() {
		return WX;
	}

	public void setCharbounding(Integer[] charbounding) {
		this.charbounding = charbounding;
	}

	public int[] getW1() {
		return W1;
	}



	public void setW(int[] w) {
		this.W = w;
	}

	public LinkedList<Ligature> getLigature() {
		return ligatures;
	}

	public void setW1(int[] w1) {
		this.W1 = w1;
	}

	public int getW1X() {

		return W1X;
	}

	public void setWY(int wY) {
		this.WY = wY;
	}

	

	public void setW0X(int w0X) {
		this.W0X = w0X;
	}

	public void setWX(int wX) {
		this.WX = wX;
	}

	public void setVV(int[] vV) {
		this.VV = vV;
	}

	public int getCharIndex() {
		return CharIndex;
	}

	public void setCharIndex(int CharIndex) {
		this.CharIndex = CharIndex;
	}

	public void setLigature(LinkedList<Ligature> ligature) {
		this.ligatures = ligature;
	}

	public int[] getW0() {
		return W0;
	}


	public int getW0Y() {

		return W0Y;
	}

	public int[] getW() {

		return W;
	}


}
