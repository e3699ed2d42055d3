/*
 * Wraps an int array of one or two values so that it can serve as a map key by content rather than
 * by identity. equals compares the arrays with Arrays.equals, and hashCode delegates to
 * _Arrays.hashCode over the same array.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;


class IntArrayKey {

    private int[] value = null;

    public IntArrayKey(int a, int b) {
        this(new int[] { a, b });
    }

    public IntArrayKey(int a) {
        this(new int[] { a });
    }

    private IntArrayKey(int[] value) {
        setValue(value);
    }

    public String toString() {
        return _Arrays.toString(getValue());
    }

    /**
     * Key (3, 5) equals a new key (3, 5), but not (5, 3) or the single-value key (3).
     */
    public boolean equals(Object obj) {
        if (obj instanceof IntArrayKey) {
            IntArrayKey other = (IntArrayKey) obj;
            return Arrays.equals(this.getValue(), other.getValue());
        }
        return false;
    }

    public int hashCode() {
        return _Arrays.hashCode(getValue());
    }

    private void setValue(int[] value) {
        this.value = value;
    }

    /**
     * Returns the internal array itself; changing its elements while the key sits in a hash map
     * changes equality and makes the entry hard to find.
     */
    public int[] getValue() {
        return value;
    }
}
