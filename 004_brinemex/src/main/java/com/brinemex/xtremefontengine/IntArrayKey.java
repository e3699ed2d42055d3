/*
 * Wraps a one- or two-int array as a value key. equals compares contents with Arrays.equals and
 * hashCode hashes the same contents, so keys with equal arrays match in hash maps.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;

import net.sf.retrotranslator.runtime.java.util._Arrays;

class IntArrayKey {
   
  private int[] values = null;
  
  public String toString() { return _Arrays.toString( getValue()); }
 
  public IntArrayKey( int b0, int b1 ) { this( new int[] { b0, b1 } ); }

  /**
   * new IntArrayKey(12, 3) equals another new IntArrayKey(12, 3) but not new IntArrayKey(12),
   * because the lengths differ.
   */
  public boolean equals( Object o ) {
	boolean ret = false;
    if( o instanceof IntArrayKey ) {
  	  IntArrayKey other = ( IntArrayKey )o;
      ret = Arrays.equals( this.getValue(), other.getValue());
    }
    return ret;
  }

  public int hashCode() {
    return _Arrays.hashCode( getValue());
  }
  
  private IntArrayKey( int[] values ) { setValues( values ); }
  
  public IntArrayKey( int b0 ) { this( new int[] { b0 } ); }
  
  /**
   * Returns the internal array, so changing its elements changes equals and hashCode for a key
   * already in a map.
   */
  public int[] getValue() { return values; }
  
  private void setValues( int[] values ) { this.values = values; }

}
