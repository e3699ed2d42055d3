/*
 * Scales a size to three quarters, truncated: 20 gives 15, 21 gives 15.
 */
package com.cylebex.redaction;

public final class Sizes {
  public static int scaleToThreeQuarters(int aSize, int aSizeType)
  {
	double factor=0.75;
	return (int)(aSize * factor);
  }
}
