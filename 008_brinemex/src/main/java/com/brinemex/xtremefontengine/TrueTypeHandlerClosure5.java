/*
 * Orders Method objects by name, comparing String values after trim().
 */
package com.brinemex.xtremefontengine;

import java.lang.reflect.Method;
import java.util.Comparator;

class TrueTypeHandlerClosure5
        implements Comparator<Object> {

    final TrueTypeHandler handler;

    /**
     * Both arguments must be Method or a ClassCastException is thrown. For example, "getA"
     * compared with "getB" gives a negative result.
     */
    public int compare(Object first, Object second) {
        return ((Method) first).getName().trim().compareTo(((Method) second).getName().trim());
    }

    TrueTypeHandlerClosure5(TrueTypeHandler trueTypeHandler) {
        handler = trueTypeHandler;
    }
}
