/*
 * Holds an int array of instructions, stored and returned by reference with no copy.
 */
package com.brinemex.xtremefontengine;

final class FontProgram {

  int[] instructions;

  public int[] getInstructions() {
    return instructions;
  }

  public void setInstructions( int[] instructions ) {
    this.instructions = instructions;
  }

}
