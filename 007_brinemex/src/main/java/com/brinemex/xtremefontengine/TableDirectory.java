/*
 * Keeps a list of NumberOperands and finds the first entry whose operator equals one resolved
 * through Operator.getOperator, from either a String key or an int key wrapped in a DictEntry. A
 * miss returns null.
 */
package com.brinemex.xtremefontengine;

import java.util.List;

import net.sf.retrotranslator.runtime.java.util._Arrays;

class TableDirectory {

    List<NumberOperands> entries = null;

    /**
     * The entries list must be assigned before any lookup, because iterating the initial null list
     * throws NullPointerException.
     */
    private NumberOperands getEntry(final Operator key) {
        NumberOperands topDictEntry = null;
        for (NumberOperands entry : entries) {
            topDictEntry = entry;
            if (topDictEntry.operator.equals(key)) {
                return topDictEntry;
            }
        }
        return null;
    }

    public NumberOperands getEntry(final String key) {
        return getEntry(Operator.getOperator(key));
    }

    public String toString() {
        return this.getClass().getName() + _Arrays.G("") + entries + "";
    }

    public NumberOperands getEntry(final int valueKey) {
        final NumberOperands key = getEntry(Operator.getOperator(new DictEntry(valueKey)));
        return key;
    }
}
