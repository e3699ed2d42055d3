/*
 * Wraps one int array of instructions, which is null until setInstructions stores the caller's
 * array.
 */
package com.brinemex.xtremefontengine;

/**
 * @exclude
 */
final class GlyphInstructions {
	
	int[] instructions;
	
	public int[] getInstructions() {
		return instructions;
	}
	
	public void setInstructions(int[] instructions) {
		this.instructions = instructions;
	}
        public GlyphInstructions() {
        }
	
}
