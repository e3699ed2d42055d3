/*
 * Orders java.lang.reflect.Method objects by their names with surrounding whitespace trimmed; each
 * argument must be a Method or the cast throws ClassCastException, and the constructor argument is
 * ignored.
 */
package com.brinemex.xtremefontengine;

import java.lang.reflect.Method;
import java.util.Comparator;

class TrueTypeHandlerClosure
        implements Comparator<Object>
{
    public int compare(Object aobj, Object aobj1)
    {
        String s = ((Method) aobj).getName();
        String s1 = ((Method) aobj1).getName();
        return s.trim().compareTo(s1.trim());
    }

    TrueTypeHandlerClosure(TrueTypeHandler trutype)
    {

    }
}
