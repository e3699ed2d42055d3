/*
 * Wraps one or two ints as a key whose equality compares array contents, so new OperatorKey(12, 5)
 * equals another new OperatorKey(12, 5).
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;


class OperatorKey
{
    private int[] value = null;

    public int[] getValue()
    {
        return value;
    }

    private OperatorKey( int[] values )
    {
        setValue( values );
    }

    private void setValue( int[] values )
    {
        // Stores the array without copying and getValue hands it out, so its elements must not
        // change once the key is in use, since equals reads them on every call.
        value = values;
    }

    public OperatorKey( int value )
    {
        this( new int[] { value } );
    }

    public String toString()
    {
        return _Arrays.toString( getValue() );
    }

    public int hashCode()
    {
        return _Arrays.hashCode( getValue() );
    }

    public boolean equals( Object object )
    {
        if ( object instanceof OperatorKey )
        {
            OperatorKey other = (OperatorKey)object;
            return Arrays.equals( this.getValue(), other.getValue() );
        }

        return false;
    }

	public OperatorKey(int b0, int b1) {
		this(new int[]{b0,b1});
	}
}
