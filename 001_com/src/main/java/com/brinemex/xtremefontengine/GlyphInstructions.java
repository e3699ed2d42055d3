/*
 * Holds a glyph's instruction array, returning the stored array or null when none was set.
 */
package com.brinemex.xtremefontengine;

final class GlyphInstructions 
{
	int [] instructions; 
	
	public void setInstructions(int [] instructions)
	{
		this.instructions=instructions;
	}
	public int [] getInstructions()
	{
		return instructions!=null ? instructions :null;	
	}
}
