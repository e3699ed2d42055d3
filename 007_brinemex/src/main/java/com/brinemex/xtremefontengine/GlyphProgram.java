/*
 * Holds one glyph's instructions as an int array, null until set.
 */
package com.brinemex.xtremefontengine;

final class GlyphProgram
{
	int [] instructions;

	public int[] getInstructions()
	{
		return instructions;
	}

	public void setInstructions(int[] instructions)
	{
		this.instructions = instructions;
	}

}
