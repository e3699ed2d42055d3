/*
 * Holds one kerning entry: the two characters as strings and two integer values, NumberX and
 * NumberY. They are exposed as public fields and through matching getters and setters.
 */
package com.brinemex.xtremefontengine;

class KerningPair
{

  public int NumberX;
  public int NumberY;
  public String FirstChar;
  public String SecondChar;

  public void setFirstChar (String FirstChar)
  {
    this.FirstChar = FirstChar;
  }

  public void setSecondChar (String SecondChar)
  {
    this.SecondChar = SecondChar;
  }

  public void setNumberX (int NumberX)
  {
    this.NumberX = NumberX;
  }

  public void setNumberY (int NumberY)
  {
    this.NumberY = NumberY;
  }

  public String getFirstChar ()
  {
    return FirstChar;
  }

  public String getSecondChar ()
  {
    return SecondChar;
  }

  public int getNumberX ()
  {
    return NumberX;
  }

  public int getNumberY ()
  {
    return NumberY;
  }
}
