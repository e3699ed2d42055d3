/*
 * Stores the metrics gathered for a single glyph, both as separate int fields and as two-element
 * int arrays, along with a four-entry bounding box and a list of ligature substitutions. Every
 * member is reached through a plain getter and setter, with no validation or cross-updating
 * between related members.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class GlyphMetrics
{
  public String CharInderHex;
  public int CharIndex;
  /**
   * Integer.MAX_VALUE marks a width component that has not been set; the constructor copies these
   * markers into the arrays.
   */
  public int WX = Integer.MAX_VALUE;
  public int WY = Integer.MAX_VALUE;
  public int W0X = Integer.MAX_VALUE;
  public int W0Y = Integer.MAX_VALUE;
  public int[] W;
  public int[] W0;
  public int[] W1;
  public int[] VV;
  public String CharName;
  public int W1X = Integer.MAX_VALUE;
  public int W1Y = Integer.MAX_VALUE;
  public Integer[] charbounding;
  /**
   * Stays null until setLigature is called, so getLigature can return null.
   */
  LinkedList<LigatureSubstitution>ligatures;
  public int ValueOfCharMetrics;
  /**
   * Copies the current scalar values into new arrays, so W, W0 and W1 each start as {MAX_VALUE,
   * MAX_VALUE}. Later setWX, setW0Y and similar calls change only the scalar field and not the
   * array, and setW, setW0 and setW1 replace an array without touching its scalars.
   */
  GlyphMetrics()
  {
	  W = new int[2];
	  W[0] = WX; 
	  W[1] = WY; 
	  
	  W0 = new int[2];
	  W0[0] = W0X; 
	  W0[1] = W0Y;
	  
	  W1 = new int[2];
	  W1[0] = W1X;
	  W1[1] = W1Y;
	  
	  VV = new int[2];
	  VV[0] = Integer.MAX_VALUE;
	  VV[1] = Integer.MAX_VALUE;

	  // The bounding box starts as four zeros rather than the unset marker, so the box alone does
	  // not show whether one was ever supplied.
	  charbounding = new Integer[4];
	  charbounding[0] = 0;
	  charbounding[1] = 0;
	  charbounding[2] = 0;
	  charbounding[3] = 0;
  }
  public String getCharName()
	{
		return CharName;
	}
	public void setW0(int[] Vector)
	{
		this.W0=Vector;
	}
	public void setW1X(int W1X)
	{
		this.W1X=W1X;
	}
	public int getW0Y()
	{
		return W0Y;
	}
	public void setCharIndex(int charIndex)
	{
		this.CharIndex=charIndex;
	}
	public void setW1Y(int W1Y)
	{
		this.W1Y=W1Y;
	}
	public String getCharInderHex()
	{
		return CharInderHex;
	}
	public void setWY(int WY)
	{
		this.WY=WY;
	}
	public int getW0X()
	{
		return W0X;
	}
	public int[] getW1()
	{
		return W1;
	}
	public void setWX(int WX)
	{
		this.WX=WX;
	}
	public int getValueOfCharMetrics()
	{
		return ValueOfCharMetrics;
	}
	public void setVV(int[] V)
	{
		this.VV=V;
	}
	public Integer[] getCharbounding()
	{
		return charbounding;
	}
	public int[] getVV()
	{
		return VV;
	}
		
	public LinkedList<LigatureSubstitution> getLigature() {
		return ligatures;
	}
	public void setW0X(int W0X)
	{
		this.W0X=W0X;
	}
	public void setCharbounding(Integer[] charbounding) {
		this.charbounding = charbounding;
	}
	public int getW1Y()
	{
		return W1Y;
	}
	public void setLigature(LinkedList<LigatureSubstitution> ligature) {
	
		this.ligatures = ligature;
	}
	public int[] getW0()
	{
		return W0;
	}
	@SuppressWarnings("deprecation")
	public void setCharName(String charName)
	{
		this.CharName = charName;
	}
	public int getWX()
	{
		return WX;
	}
	public int[] getW()
	{
		return W;
	}
	public int getWY()
	{
		return WY;
	}
	public int getW1X()
	{
		return W1X;
	}
	public void setW0Y(int W0Y)
	{
		this.W0Y=W0Y;
	}
	public int getCharIndex()
	{
		return CharIndex;
	}
	public void setW1(int[] Vector)
	{
		this.W1=Vector;
	}
	@SuppressWarnings("deprecation")
	public void setCharInderHex(String charInderHex)
	{
		this.CharInderHex = charInderHex;
	}
	public void setValueOfCharMetrics(int valueOfCharMetrics)
	{
		this.ValueOfCharMetrics = valueOfCharMetrics;
	}
	public void setW(int[] Vector)
	{
		this.W=Vector;
	}
}
