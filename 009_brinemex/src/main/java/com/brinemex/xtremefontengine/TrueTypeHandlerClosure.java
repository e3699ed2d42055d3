/*
 * Sorts java.lang.reflect.Method objects by name for any API that takes a Comparator, and keeps a
 * reference to its handler.
 */
package com.brinemex.xtremefontengine;

import java.lang.reflect.Method;
import java.util.Comparator;

// Orders reflected methods by their trimmed names.
class TrueTypeHandlerClosure implements Comparator<Object>
{
    final TrueTypeHandler handler;

    TrueTypeHandlerClosure(TrueTypeHandler handler) {
        this.handler = handler;
    }

    /**
     * Both arguments are cast to Method, so any other type throws ClassCastException.
     * String.compareTo is case-sensitive, so "getZ" sorts before "geta".
     */
    public int compare(Object arg0, Object arg1) {
        return ((Method)arg0).getName().trim().compareTo(((Method)arg1).getName().trim());
    }
}
