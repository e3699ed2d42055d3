/*
 * Orders Method objects by their names with surrounding whitespace trimmed, using case-sensitive
 * String.compareTo; an argument that is not a Method throws ClassCastException.
 */
package com.brinemex.xtremefontengine;

import java.lang.reflect.Method;
import java.util.Comparator;

class TrueTypeHandlerClosure5 implements Comparator<Object>
{
    final TrueTypeHandler handler;

    public int compare(Object o1, Object o2)
    {
           return ((Method)o1).getName().trim().compareTo(((Method)o2).getName().trim());
    }

    TrueTypeHandlerClosure5(TrueTypeHandler handler) {
        this.handler = handler;
    }
}
