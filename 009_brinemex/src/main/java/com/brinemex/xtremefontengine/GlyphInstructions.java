/*
 * Stores one int array by reference, so changes the caller makes after setInstructions show
 * through getInstructions.
 */
package com.brinemex.xtremefontengine;

final class GlyphInstructions
{
    int[] instructions;
    
    public void setInstructions(final int[] instructions) {
        this.instructions = instructions;
    }
    
    public int[] getInstructions() {
        return this.instructions;
    }
}
