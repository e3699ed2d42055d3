/*
 * Pairs an OperatorKey and an Operator with the numeric operands collected for it, and offers
 * typed reads of single operands by position.
 */
package com.brinemex.xtremefontengine;


import java.util.ArrayList;
import java.util.List;

class OperatorEntry
{
    OperatorKey key;

    Operator table = null;

    List<Number> operands = new ArrayList<Number>();

    public String toString()
    {
        return getClass().getName()

        + FontPropertyInfo.k( "" )
                + operands + AbstractCollection.k( "" )

                + table + "";
    }

    public List<Number> getArray()
    {
        return operands;
    }

    public Number getNumber( int index )
    {
        return operands.get( index );
    }

    public Integer getSID( int index )
    {
        Number value = null;
        if ( ( value = operands.get( index ) ) instanceof Integer )
        {
            return (Integer)value;
        }
        // Any operand that is not an Integer, such as a Double, is rejected; an index outside the
        // list makes get throw IndexOutOfBoundsException first.
        throw new IllegalArgumentException();
    }

    public Boolean getBoolean( int index )
    {
        Number number = null;
        if ( ( number = operands.get( index ) ) instanceof Integer )
        {
            switch ( number.intValue() )
            {
                // Only Integer 0 and 1 map to false and true; 2, for example, breaks out of the
                // switch and reaches the IllegalArgumentException.
                default:
                    break;

                case 0:
                    return false;

                case 1:
                    return true;
            }
        }

        throw new IllegalArgumentException();
    }

    OperatorEntry()
    {
        key = null;
    }

    /**
     * Returns the same live list as getArray, not a copy.
     */
    public List<Number> getDelta()
    {

        return operands;
    }
}
