/*
 * Holds a character string with its X and Y deltas; the fields are public, so they can be reached
 * with or without the accessors.
 */
package com.brinemex.xtremefontengine;

class GlyphDelta 
{
	public String Char;
	public int DeltaX;
	public int DeltaY;
	
	public void setChar(String mChar)
	{
		this.Char=mChar;
	}
	
	public String getChar()
	{
		return Char;
	}
	
	public void setDeltaY(int DeltaY)
	{
		this.DeltaY=DeltaY;
	}
	
	public int getDeltaY()
	{
		return DeltaY;
	}
	public void setDeltaX(int DeltaX)
	{
		this.DeltaX=DeltaX;
	}
	
	public int getDeltaX()
	{
		return DeltaX;
	}
}
