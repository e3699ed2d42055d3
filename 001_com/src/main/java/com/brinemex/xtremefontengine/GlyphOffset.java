package com.brinemex.xtremefontengine;

/**
 * 
 * An object of this class stores the character with offsets
 *
 */
class GlyphOffset
{
  public int DeltaX; //The Delta value  of character position in x direction
  public int DeltaY; //The Delta value  of character position in y direction
  public String Char; //The character
  /**
   * @return Returns the character
   */
  public String getChar()
  {
    return Char;
  }
  /**
   * Method to set the x direction delta value  of character position
   * @param DeltaX The Delta value  of character position in x direction
   */
  public void setDeltaX(int DeltaX)
  {
    this.DeltaX = DeltaX;
  }
  /**
   * Method to get the y direction delta value  of character position
   * @return Returns the y direction delta value  of character position
   */
  public int getDeltaY()
  {
    return DeltaY;
  }
  /**
   * 
   * @return Returns the x direction delta value  of character position
   */
  public int getDeltaX()
  {
    return DeltaX;
  }
  /**
   * Method to set the y direction delta value  of character position
   * @param DeltaY The Delta value  of character position in y direction
   */
  public void setDeltaY(int DeltaY)
  {
    this.DeltaY = DeltaY;
  }
  /**
   * Method to set the character
   * @param Char The character
   *
   */
  public void setChar(String Char)
  {
    this.Char = Char;
  }

}
