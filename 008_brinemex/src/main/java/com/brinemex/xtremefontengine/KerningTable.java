/*
 * Groups kerning pairs into five separate linked lists, plus a starting pair count and a direction
 * value. Every list is non-null after construction. Each setter replaces a whole list, so a getter
 * returns whichever list was last set, which may be shared with the caller.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class KerningTable
{

  /**
   * Created at its declaration, while the constructor creates the other four lists. Both happen
   * before any setter can run.
   */
  public LinkedList<KerningPair> KPList = new LinkedList<KerningPair>();
  public LinkedList<KerningPair> KPHList;
  public LinkedList<KerningPair> KPXList;
  public LinkedList<KerningPair> KPYList;
  public LinkedList<KerningPair> KernPairList;
  public int StartKernPaircount;
  public int Direction;

  public void setKPHList ( LinkedList<KerningPair> KPHList )
  {
    this.KPHList = KPHList;
  }

  public void setStartKernPaircount ( int StartKernPaircount )
  {
    this.StartKernPaircount = StartKernPaircount;
  }

  public LinkedList<KerningPair> getKPXList ()
  {
    return KPXList;
  }

  public void setKPYList ( LinkedList<KerningPair> KPYList )
  {
    this.KPYList = KPYList;
  }

  public LinkedList<KerningPair> getKPHList ()
  {
    return KPHList;
  }

  public void setKernPairList ( LinkedList<KerningPair> KernPairList )
  {
    this.KernPairList = KernPairList;
  }

  public int getDirection ()
  {
    return Direction;
  }

  public int getStartKernPaircount ()
  {
    return StartKernPaircount;
  }

  public void setKPXList ( LinkedList<KerningPair> KPXList )
  {
    this.KPXList = KPXList;
  }

  public void setKPList ( LinkedList<KerningPair> KPList )
  {
    this.KPList = KPList;
  }

  public void setDirection ( int Direction )
  {
    this.Direction = Direction;
  }

  public LinkedList<KerningPair> getKPYList ()
  {
    return KPYList;
  }

  public LinkedList<KerningPair> getKPList ()
  {
    return KPList;
  }

  public LinkedList<KerningPair> getKernPairList ()
  {
    return KernPairList;
  }

  /**
   * Gives each remaining list its own empty instance, so callers can add pairs without checking
   * for null.
   */
  public KerningTable ()
  {
    KPHList = new LinkedList<KerningPair> ();
    KPXList = new LinkedList<KerningPair> ();
    KPYList = new LinkedList<KerningPair> ();
    KernPairList = new LinkedList<KerningPair> ();

  }
}
