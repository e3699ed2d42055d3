/*
 * Mutable per-glyph metrics record holding a character index, name and hex string, plus width and
 * displacement values kept both as separate X/Y scalars and as two-element arrays. It also holds
 * an overall metrics value, a four-entry bounding box and an optional ligature list. Every
 * accessor reads or replaces a single field directly. The scalar and array forms are independent,
 * so setting W0 leaves W0X and W0Y unchanged.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

import net.sf.retrotranslator.runtime.java.lang._Integer;

	class GlyphMetrics
	{
		public int CharIndex;
		public String CharName;
		public String CharInderHex;
		/**
		 * These start at Integer.MAX_VALUE rather than 0, so a stored zero can be told apart from
		 * a value that was never set.
		 */
		public int W0X=Integer.MAX_VALUE,W0Y=Integer.MAX_VALUE,W1X=Integer.MAX_VALUE,W1Y=Integer.MAX_VALUE,WX=Integer.MAX_VALUE,WY=Integer.MAX_VALUE;	
		/**
		 * Stays null until setLigature is called, so getLigature may return null.
		 */
		LinkedList<LigatureEntry> ligatures;
		public int[] W={Integer.MAX_VALUE,Integer.MAX_VALUE};
		public int  W0[]={Integer.MAX_VALUE,Integer.MAX_VALUE};
		public int[] W1={Integer.MAX_VALUE,Integer.MAX_VALUE};
		public int VV[]={Integer.MAX_VALUE,Integer.MAX_VALUE};
		public int ValueOfCharMetrics;
		/**
		 * Holds four boxed zeros until setCharbounding replaces the array.
		 */
		public Integer charbounding[]={_Integer.valueOf(0),_Integer.valueOf(0),_Integer.valueOf(0),_Integer.valueOf(0)};

		public int getCharIndex() {
			return CharIndex;
		}
		public void setCharIndex(int charIndex) {
			CharIndex = charIndex;
		}
		/**
		 * The array getters return the live arrays, so writing through them changes this record.
		 */
		public int[] getW() {
			return W;
		}
		public void setW(int [] w) {
			this.W = w;
		}
		public String getCharName() {
			return CharName;
		}
		public void setCharName(String charName) {
			CharName = charName;
		}
		public int getW0X() {
			return W0X;
		}
		public void setW0X(int w0x) {
			this.W0X = w0x;
		}
		public int getW0Y() {
			return W0Y;
		}
		public void setW0Y(int w0y) {
			this.W0Y = w0y;
		}
		public int[] getW0() {
			return W0;
		}
		public void setW0(int w0[]) {
			this.W0 = w0;
		}		
		public int getW1X() {
			return W1X;
		}
		public void setW1X(int w1x) {
			this.W1X = w1x;
		}
		public int getW1Y() {
			return W1Y;
		}
		public void setW1Y(int w1y) {
			this.W1Y = w1y;
		}
		public int[] getW1() {
			return W1;
		}
		public void setW1(int w1[]) {	
			this.W1 = w1;
		}		
		
		public int[] getVV() {
			return VV;
		}
		public void  setVV(int vV[]) {
			this.VV = vV;
		}
		public int getWX() {
			return WX;
		}
		public void setWX(int wX) {
			this.WX = wX;
		}
		public int getWY() {
			return WY;
		}
		public void setWY(int wY) {
			this.WY = wY;
		}
		public LinkedList<LigatureEntry> getLigature() {
			return ligatures;
		}
		public void setLigature(LinkedList<LigatureEntry> ligature) {
			this.ligatures = ligature;
		}
		public String getCharInderHex() {
			return CharInderHex;
		}
		public void setCharInderHex(String charInderHex) {
			CharInderHex = charInderHex;
		}public void  setCharbounding(Integer[] newCharbounding) {
			this.charbounding  = newCharbounding;
		}
		public Integer[] getCharbounding() {
			return charbounding;
		}
		public void setValueOfCharMetrics(int value) {
			
			this.ValueOfCharMetrics=value;
		}
		public int getValueOfCharMetrics() {
			return ValueOfCharMetrics;
		}
	
	}
