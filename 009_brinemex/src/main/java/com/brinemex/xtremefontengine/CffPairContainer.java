/*
 * Keeps a count and an array of offset pairs, read and written through static accessors that take
 * the container as a parameter; the count is stored on its own and is never checked against the
 * array length.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Container of offset pairs
 */
abstract class CffPairContainer
extends CffEncoding
{
    private int count;
    private CffOffsetPair[] items;

    
	static int setCount(
        CffPairContainer param, int newCount)
	{
		param.count = newCount;
		return newCount;
	}
	
	static int getCount(
        CffPairContainer param)
	{
		return param.count;
	}

	static CffOffsetPair[] setItems(
        CffPairContainer param, CffOffsetPair[] newItems)
	{
		param.items = newItems;
		return newItems;
	}

	/**
	 * A null array gives an empty list; otherwise a fixed-size view backed by the array is
	 * returned, so set writes through to the array while add or remove throw
	 * UnsupportedOperationException.
	 */
	List<CffOffsetPair> getItemList()
	{
        if( items == null )
            return Collections.emptyList();
        
		return Arrays.asList( items );
	}

	static CffOffsetPair[] getItems(
        CffPairContainer param)
	{
		return param.items;
	}
}
