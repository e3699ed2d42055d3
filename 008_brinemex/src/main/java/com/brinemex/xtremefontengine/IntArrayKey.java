/*
 * Wraps a one- or two-element int array so it can act as a map or set key compared by contents.
 * Equality uses Arrays.equals, and the hash and text come from the same array.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;

import net.sf.retrotranslator.runtime.java.util._Arrays;

class IntArrayKey
{
  private int[] values = null;

  public
  boolean equals ( Object object )
  {
    if ( object instanceof IntArrayKey )
    {
      IntArrayKey other = ( IntArrayKey ) object;
      return Arrays.equals ( this.getValue (), other.getValue () );
    }

    return false;
  }

  private
  void setValues ( int[] values )
  {
    this.values = values;
  }

  /**
   * Returns the stored array itself, so changing its elements changes the key's hash and equality.
   * Leave it untouched while the key sits in a hash collection.
   */
  public
  int[] getValue ()
  {
    return values;
  }

  public
  int hashCode ()
  {
    return _Arrays.hashCode ( this.getValue () );
  }

  private
  IntArrayKey ( int[] values )
  {
    setValues ( values );

  }

  public
  IntArrayKey ( int b0 )
  {
    this ( new int[] { b0 } );
  }

  public
  IntArrayKey ( int b0, int b1 )
  {
    this ( new int[] { b0, b1 } );

  }

  public
  String toString ()
  {
    return _Arrays.toString ( this.getValue () );
  }
}
