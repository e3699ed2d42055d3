/*
 * Holds a box's four integer edges, set directly by same-package code because there are no
 * setters, and formats them as one string.
 */
package com.brinemex.xtremefontengine;


class BoundingBox
{
    int xMax;
    int yMax;
    int xMin;
    int yMin;
    
    @Override
    public String toString() {
        // Inserting at offset 0 of an empty buffer acts as an append, so the output reads xMin,
        // yMin, xMax, yMax in that order, with strings from helper calls between them.
        return new StringBuffer().insert(0, FontPropertyInfo.decode("")).append(this.xMin).append(WeakIdentityTable.A("")).append(this.yMin).append(FontPropertyInfo.decode("")).append(this.xMax).append(WeakIdentityTable.A("")).append(this.yMax).append("").toString();
    }

    public BoundingBox() {
    }
}
