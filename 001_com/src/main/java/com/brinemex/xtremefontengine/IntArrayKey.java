/*
 * Wraps an int array as a map key that is compared by contents, so equals, hashCode and toString
 * all work on the elements rather than the array reference.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;

import net.sf.retrotranslator.runtime.java.util._Arrays;

class IntArrayKey {
    public String toString() {
        return _Arrays.toString(getValue());
    }

    public int[] getValue() {
        return value;
    }

    public int hashCode() {
        return _Arrays.hashCode(getValue());
    }

    private IntArrayKey(int[] value) {
        initValue(value);
    }

    private void initValue(int[] value) {
        this.value = value;
    }

    private int[] value = null;

    /**
     * For example, new IntArrayKey(3, 7) equals any other key built from 3 and 7, but not new
     * IntArrayKey(3).
     */
    public IntArrayKey(int b0, int b1) {
        this(new int[] { b0, b1 });
    }

    public IntArrayKey(int b0) {
        this(new int[] { b0 });
    }

    public boolean equals(Object object) {
        if (object instanceof IntArrayKey) {
            IntArrayKey other = (IntArrayKey) object;
            return Arrays.equals(this.getValue(), other.getValue());
        } else {
            return false;
        }
    }
}
