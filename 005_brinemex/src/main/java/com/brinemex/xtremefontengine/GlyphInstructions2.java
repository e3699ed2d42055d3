package com.brinemex.xtremefontengine;

/**
 * The setter stores the caller's array and the getter returns that same array, not a copy.
 */
final class GlyphInstructions2 {

	int[] instructions;

	/** 
	 * 
	 * @return int Array
	 */	
	public int[] getInstructions() {
		return instructions;
	}

	/** 
	 * 
	 * @param instructions an integer array having instruction set
	 */	
	public void setInstructions(int[] instructions) {
		this.instructions = instructions;
	}

}
