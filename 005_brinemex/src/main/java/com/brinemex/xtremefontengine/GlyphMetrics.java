/*
 * Holds one glyph's metrics as public fields, with getters and setters that store and return the
 * references as they are, so callers share the arrays. Integer.MAX_VALUE is the starting value of
 * every int field except CharIndex and ValueOfCharMetrics, and of every element of W, W0, W1 and
 * VV; charbounding starts as four zeros.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class GlyphMetrics
{
	public int CharIndex;
	public String CharInderHex;
	public String CharName;
	public int[] W;
	public int ValueOfCharMetrics;
	public int[] VV;
	public Integer[] charbounding; 
	public int[] W0;
	public int[] W1;
	public int WX = Integer.MAX_VALUE;
	public int WY= Integer.MAX_VALUE;
	public int W0X= Integer.MAX_VALUE;
	public int W0Y= Integer.MAX_VALUE;
	public int W1X= Integer.MAX_VALUE;
	public int W1Y= Integer.MAX_VALUE;
	/**
	 * Null until setLigature is called; getLigature returns it as stored.
	 */
	LinkedList<Ligature> ligatures;
	public int getW1X() 
	{
		return W1X;
	}
	public String getCharInderHex() 
	{
		return CharInderHex;
	}
	public void setW0Y(int w0y) {
		W0Y = w0y;
	}
	public void setCharInderHex(String charInderHex) 
	{
		CharInderHex = charInderHex;
	}
	public void setWX(int wX) 
	{
		this.WX = wX;
	}
	public void setCharName(String charName) 
	{
		CharName = charName;
	}
	public void setVV(int[] vv) {
		this.VV = vv;
	}
	public int getWY() 
	{
		return WY;
	}
	public int[] getW() 
	{
		return W;
	}
	public int getValueOfCharMetrics() 
	{
		return ValueOfCharMetrics;
	}
	public int getWX() 
	{
		return WX;
	}
	public int getW1Y() 
	{
		return W1Y;
	}
	GlyphMetrics()
	{ 
		// Field initializers run before this body, so WX is still Integer.MAX_VALUE and W0X and
		// W1X receive that value; the Y fields are set again to the value they already hold.
		W0X=WX;
		W1X=WX;
		WY=Integer.MAX_VALUE;
		W0Y=Integer.MAX_VALUE;
		W1Y=Integer.MAX_VALUE;
		W = new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE};
		W0 = new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE};
		W1 = new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE};
		VV= new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE};
		// Unlike the other fields, charbounding starts at zeros, so an unset box reads the same as
		// a box of all zeros.
		charbounding= new Integer[]{0,0,0,0};
	}
	public void setCharbounding(Integer[] positionCharbounding)
	{
		charbounding=positionCharbounding;
	}
	public void setW0X(int w0x)
	{
		W0X = w0x;
	}
	public void setW(int[] w) 
	{
		this.W = w;
	}
	public void setW0(int[] w0)
	{
		this.W0 = w0;
	}
	public void setW1X(int w1x) 
	{
		this.W1X = w1x;
	}
	public void setValueOfCharMetrics(int valueOfCharMetrics) 
	{
		ValueOfCharMetrics = valueOfCharMetrics;
	}
	public int[] getW0()
	{
		return W0;
	}
	public void setWY(int wY) 
	{
		this.WY = wY;
	}
	public int getW0X() 
	{
		return W0X;
	}
	public LinkedList<Ligature> getLigature()
	{
		return ligatures;
	}
	public void setLigature(LinkedList<Ligature> ligature)
	{
		this.ligatures = ligature;
	}
	public int getCharIndex() 
	{
		return CharIndex;
	}
	public int[] getW1()
	{
		return W1;
	}
	public void setW1(int[] w1)
	{
		this.W1 = w1;
	}
	public String getCharName()
	{
		return CharName;
	}
	public int[] getVV()
	{
		return VV;
	}
	public int getW0Y()
	{
		return W0Y;
	}
	public Integer[] getCharbounding()
	{
		return charbounding;
	}
	public void setCharIndex(int charIndex) 
	{
		CharIndex = charIndex;
	}
	public void setW1Y(int w1y)
	{
		W1Y = w1y;
	}
}
