/*
 * Holds an int array of instructions and stores and returns the same array reference.
 */
package com.brinemex.xtremefontengine;

final class GlyphInstructions2 {
	int instructions[];

	public void setInstructions(int[] instructions) {
		this.instructions = instructions;
	}

	public int[] getInstructions() {
		return instructions;
	}
}
