/*
 * Mutable holder for an on/off flag and a counter, starting at false and 0.
 */
package com.brinemex.pdfone;

class DecodeState
{

    public DecodeState()
    {
    }

    boolean enabled;
    int count;
}
