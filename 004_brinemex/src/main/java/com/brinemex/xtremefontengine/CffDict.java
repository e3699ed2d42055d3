/*
 * Finds entries in a dictionary by operator. getEntry turns a string or int key into a
 * DictOperator, and findEntry scans the entries list for the first entry whose operator equals it.
 */
package com.brinemex.xtremefontengine;

import java.util.List;


class CffDict {
     
  /* Reverses the XOR encoding of embedded string literals, working from the last character */
  public static String decodeDictString( String s ) {
    int length = s.length();
    char[] chars = new char[ length ];
    for( int i = length - 1; i >= 0; i-- ) {
      // Keys alternate from the end of the string: the last character uses 102, the one before it
      // 30, and so on. An empty input gives an empty result.
      int key = (( length - 1 - i ) % 2 == 0 ) ? 102 : 30;
      chars[ i ] = ( char )( s.charAt( i ) ^ key );
    }
    return new String( chars );
  }

  public String toString() {
    return getClass().getName() +
      decodeDictString( FontFactory.decodeChars( "" )) + entries +
      decodeDictString( FormatterClosedException_.m( "" ));
  }
  
  private CffDictEntry findEntry( DictOperator operator ) {
  	CffDictEntry entry;
    for( CffDictEntry currEntry : entries ) {
      if(( entry = currEntry ).operator.equals( operator ))
        return entry;
    }
    return null;
  }

  /**
   * Starts as null and must be assigned before any getEntry call, because findEntry iterates it
   * without a check.
   */
  List<CffDictEntry> entries = null;

  public CffDictEntry getEntry( String key ) {
    return findEntry( DictOperator.getOperator( key ));
  }

  public CffDictEntry getEntry( int valueKey ) { return findEntry( DictOperator.getOperator( new OperatorKey( valueKey ))); }

}
