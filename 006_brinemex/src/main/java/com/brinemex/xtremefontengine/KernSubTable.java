/*
 * Holds one kerning subtable's header words and its parsed body. setCoverage splits the coverage
 * word into four boolean flags and a format byte, and the individual setters can overwrite those
 * flags afterwards. A subtable body is held in one of two slots, KernTable2 for format 0 or
 * Format2Subtable for format 2.
 */
package com.brinemex.xtremefontengine;

final class KernSubTable {

  int version;
  int length;
  int coverage;

  // From coverage
  boolean horizontal;
  boolean minimum;
  boolean crossStream;
  boolean override;
  byte format;

  KernTable2 subTableFormat0;

  Format2Subtable subTableFormat2;

  public byte getFormat() {
    return format;
  }
  /**
   * Overwrites whatever setCoverage derived, and a later setCoverage call with bit 2 set turns it
   * back on.
   */
  public void setMinimum(boolean isMinimum) {
    minimum = isMinimum;
  }

  public int getLength() {
    return length;
  }

  public int getCoverage() {
    return coverage;
  }

   /**
    * Bits only ever set flags and never clear them, so a call with 0 after a call with 1 leaves
    * horizontal true. For example, flags 0x0103 sets horizontal and minimum, leaves crossStream
    * and override as they were, and stores format 1.
    */
   public void setCoverage(int flags){
	  coverage = flags;
	  if ((flags & 1) != 0){
		  horizontal = true;
	  }
	  if ((flags & 2) != 0){
		  minimum = true;
	  }
	  if ((flags & 4) != 0){
		  crossStream = true;
	  }
	  if ((flags & 8) != 0){
		  override = true;
	  }
	  // The high byte of the coverage word holds the subtable format
	  byte v_reqd = (byte) ((flags >> 8) & 0xff);
	  setFormat(v_reqd);
  }

  public boolean isOverride() {
    return override;
  }

  public boolean isMinimum() {
    return minimum;
  }


  public void setVersion(int version) {
    this.version = version;
  }


  public void setSubTableFormat0(KernTable2 subTableFormat0) {
    this.subTableFormat0 = subTableFormat0;
  }

  public void setOverride(boolean isOverride) {
    override = isOverride;
  }

  public KernTable2 getSubTableFormat0() {
    return subTableFormat0;
  }

  public boolean isCrossStream() {
    return crossStream;
  }

  public void setHorizontal(boolean isHorizontal) {
    horizontal = isHorizontal;
  }

  public void setCrossStream(boolean isCrossStream) {
    crossStream = isCrossStream;
  }

  public void setSubTableFormat2(Format2Subtable subTableFormat2) {
    this.subTableFormat2 = subTableFormat2;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public int getVersion() {
    return version;
  }


  public Format2Subtable getSubTableFormat2() {
    return subTableFormat2;
  }


  public void setFormat(byte format) {
    this.format = format;
  }
}
