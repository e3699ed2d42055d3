/*
 * Wraps an int array of instructions by reference; the getter returns null until setInstructions
 * is called.
 */
package com.brinemex.xtremefontengine;

final class Instructions {
    
    int[] instructions;

    public void setInstructions(int[] instructions) {
        this.instructions = instructions;
    }

    public int[] getInstructions() {
        return instructions;
    }
    
}
