/*
 * Holds one kern subtable header, decoding its coverage word into four direction and mode flags
 * plus a format byte, with slots for a format 0 or a format 2 subtable body. setCoverage is the
 * only method that derives values; every other member stores or returns a field as given.
 */
package com.brinemex.xtremefontengine;

final class KernTable {
    int version;
    int length;
    int coverage;
    boolean horizontal;
    boolean minimum;
    boolean crossStream;
    boolean override;
    byte format;
    /**
     * Each flag is only ever set to true here, never cleared, so a flag raised by an earlier call
     * or setter stays true when a later coverage value lacks that bit.
     */
    public void setCoverage(int coverage) {
        this.coverage = coverage;
        if((coverage & 0x0001) != 0)
            horizontal = true;
        if((coverage & 0x0002) != 0)
            minimum = true;
        if((coverage & 0x0004) != 0)
            crossStream = true;
        if((coverage & 0x0008) != 0)
            override = true;
        
        // The high byte becomes the format: 0x0201 gives format 2 with horizontal true. High bytes
        // of 0x80 or more turn negative in the byte cast, so 0x8000 yields -128.
        setFormat((byte)((coverage & 0xFF00)>>8));
    }
    public int getVersion() {
        return version;
    }
    public boolean isOverride() {
        return override;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getCoverage() {
        return coverage;
    }
    public boolean isMinimum() {
        return minimum;
    }
    public boolean isCrossStream() {
        return crossStream;
    }
    public void setLength(int length) {
        this.length = length;
    }
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }
    public void setOverride(boolean override) {
        this.override = override;
    }
    public KernSubtableFormat2 getSubTableFormat2() {
        return subTableFormat2;
    }
    public void setMinimum(boolean minimum) {
        this.minimum = minimum;
    }
    public void setFormat(byte format) {
        this.format = format;
    }
    public boolean isHorizontal() {
        return horizontal;
    }
    public byte getFormat() {
        return format;
    }
    public int getLength() {
        return length;
    }
    public KernSubtableFormat0 getSubTableFormat0() {
        return subTableFormat0;
    }
    public void setCrossStream(boolean crossStream) {
        this.crossStream = crossStream;
    }
    public void setSubTableFormat2(KernSubtableFormat2 subTableFormat2) {
        this.subTableFormat2 = subTableFormat2;
    }
    public void setSubTableFormat0(KernSubtableFormat0 subTableFormat0) {
        this.subTableFormat0 = subTableFormat0;
    }

    KernSubtableFormat0 subTableFormat0;
    KernSubtableFormat2 subTableFormat2;
}
