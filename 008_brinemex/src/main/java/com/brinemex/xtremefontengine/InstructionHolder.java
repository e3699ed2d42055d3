/*
 * Wraps one int array, stored and returned by reference without copying.
 */
package com.brinemex.xtremefontengine;

final class InstructionHolder {

    public void setInstructions(int instructions[]) {
        this.instructions = instructions;
    }

    public int[] getInstructions() {
        return instructions;
    }

    int instructions[];
}
