/*
 * Wraps one int array, which stays null until setInstructions stores a reference.
 */
package com.brinemex.xtremefontengine;

final class Instructions {

    int[] instructions;

    public int[] getInstructions() {
        return instructions;
    }

    public void setInstructions(int[] instructions) {
        this.instructions = instructions;
    }
}
