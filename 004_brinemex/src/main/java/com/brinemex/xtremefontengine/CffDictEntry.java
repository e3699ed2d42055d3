/*
 * Holds one dictionary entry: a list of Number operands and the DictOperator they belong to. The
 * typed getters read the operand at an index and check its runtime type, throwing
 * IllegalArgumentException when it does not fit.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;


class CffDictEntry {
  
  /**
   * An index outside the list throws IndexOutOfBoundsException from the list before the type check
   * runs.
   */
  public Integer getSID( int i ) {
	Integer ret = null;
	Number operand;
    if (( operand = operands.get( i )) instanceof Integer ) {
      ret = ( Integer )operand;
    }
    else
      throw new IllegalArgumentException(); 
    
    return ret;
  }
  
  public String toString() {
    return getClass().getName() +
      decodeEntryString( _Arrays.m( "" )) + operands +
      decodeEntryString( FormatterClosedException_.m( "" )) + operator +
      decodeEntryString( "" );
            
  }
  
  CffDictEntry() { key = null; }
  
  IntArrayKey key;

  List<Number> operands = new ArrayList<Number>();

  DictOperator operator = null;

  /* Reverses the XOR encoding of embedded string literals, working from the last character */
  public static String decodeEntryString( String s ) {
    int length = s.length();
    char[] chars = new char[ length ];
    for( int i = length - 1; i >= 0; i-- ) {
      // Same alternating scheme as decodeDictString, but the last character uses 25 and the one
      // before it uses 51.
      int key = (( length - 1 - i ) % 2 == 0 ) ? 25 : 51;
      chars[ i ] = ( char )( s.charAt( i ) ^ key );
    }
    return new String( chars );
  }

  /**
   * Only Integer 0 or 1 is accepted. For example, Integer 2 or Double 1.0 throws
   * IllegalArgumentException.
   */
  public Boolean getBoolean( int i ) {
	Boolean ret = null;
	Number operand;
    if (( operand = operands.get( i )) instanceof Integer ) {
      switch((( Integer )operand ).intValue()) {
        case 0: ret = Boolean.FALSE; break;
        case 1: ret = Boolean.TRUE; break;
        default: throw new IllegalArgumentException();
      }
    }
    else
      throw new IllegalArgumentException(); 
    
    return ret;
  }

  public Number getNumber( int i ) { return operands.get( i ); }
  
  /**
   * getDelta and getArray both return the live operand list itself, so edits made through them
   * change this entry.
   */
  public List<Number> getDelta() {  return operands; }
  
  public List<Number> getArray() {  return operands; }
  
}
