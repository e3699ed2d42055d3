/*
 * Abstract CharsetEncoding subtype that adds an int index and an array of CFFHandlerClosure13
 * pairs, both reached through static helpers that take the instance.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class CFFHandlerClosure7 extends CharsetEncoding {
 
    private int index;
 
    private CFFHandlerClosure13[] operands;
 
    /**
     * Never returns null: gives an empty list while no array is set, else a fixed-size view backed
     * by the array, so element writes reach the array and add or remove fail.
     */
    List<CFFHandlerClosure13> getOperandList() {
      if (operands == null) {
        return Collections.emptyList();
      }
      return Arrays.asList(operands);
    }
 
    /**
     * Stores the caller's array reference itself, not a copy, and returns it.
     */
    static CFFHandlerClosure13[] setOperands(CFFHandlerClosure7 handler, CFFHandlerClosure13[] op)
    {
    	return handler.operands=op;
    }
    
    static CFFHandlerClosure13[] getOperands(CFFHandlerClosure7 handler)
    {
    	return handler.operands;
    }
    
    static int setIndex(CFFHandlerClosure7 handler,int id)
    {
    	return handler.index=id;
    }
    
    static int getIndex(CFFHandlerClosure7 handler)
    {
    	return handler.index;
    }
    
 
  }
