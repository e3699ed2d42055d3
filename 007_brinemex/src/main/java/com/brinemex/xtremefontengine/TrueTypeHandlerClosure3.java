/*
 * Sorts java.lang.reflect.Method objects alphabetically by name, ignoring leading and trailing
 * whitespace, and any argument that is not a Method fails with ClassCastException.
 */
package com.brinemex.xtremefontengine;

import java.lang.reflect.Method;
import java.util.Comparator;

// Orders methods by their trimmed names
class TrueTypeHandlerClosure3
    implements Comparator<Object>
{
    final TrueTypeHandler handler;

    public int compare(Object p, Object q)
    {
        return ((Method)p).getName().trim().compareTo(((Method)q).getName().trim());
    }

    TrueTypeHandlerClosure3(TrueTypeHandler handler)
    {
        this.handler = handler;
    }
}
