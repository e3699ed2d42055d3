/*
 * Looks up an OperandStack in entries by the DictOperator it recorded last. Both getEntry
 * overloads turn their argument into a DictOperator and share one scan, which returns the first
 * match or null.
 */
package com.brinemex.xtremefontengine;

import java.util.List;


class EntryTable {
    /**
     * Must be assigned before any lookup, because while it is null the for-each loop in findEntry
     * throws NullPointerException.
     */
    List<OperandStack> entries = null;

    public OperandStack getEntry(int valueKey) {
        return findEntry(DictOperator.getOperator(new OperatorKey(valueKey)));
    }

    public String toString() {
        StringBuffer l_buffer = new StringBuffer(getClass().getName());
        l_buffer.append(_Arrays.d("")).append(entries).append("");
        return l_buffer.toString();
    }

    public OperandStack getEntry(String name) {
        return findEntry(DictOperator.getOperator(name));
    }

    private OperandStack findEntry(DictOperator operator) {
        for (OperandStack entry : entries) {
            if (entry.lastOperator.equals(operator)) {
                return entry;
            }
        }

        return null;
    }
}
