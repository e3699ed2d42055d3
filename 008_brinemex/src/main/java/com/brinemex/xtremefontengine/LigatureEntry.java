/*
 * Pairs a ligature string with the string that follows it, kept in public fields and also
 * reachable through getters and setters.
 */
package com.brinemex.xtremefontengine;

class LigatureEntry
{
  public String ligature;
  public String Successor;

  public void setSuccessor ( String Successor )
  {
    this.Successor = Successor;
  }

  public String getLigature ()
  {
    return ligature;
  }

  public void setLigature ( String ligature )
  {
    this.ligature = ligature;
  }

  public String getSuccessor ()
  {
    return Successor;
  }

}
