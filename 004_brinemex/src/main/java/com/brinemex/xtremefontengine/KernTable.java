/*
 * Holds a version, a sub-table count and a list of sub-table headers. numOfSubTables is stored
 * separately and is not kept in step with the list's size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable {

  int numOfSubTables;

  int version;

  /**
   * Starts as an empty LinkedList. setKernSubTables replaces it with the given list object.
   */
  List<KernSubtableHeader> kernSubTables = new LinkedList<KernSubtableHeader>();

  public void setKernSubTables( List<KernSubtableHeader> kernSubTables ) {
    this.kernSubTables = kernSubTables;
  }

  public int getNumOfSubTables() {
    return numOfSubTables;
  }

  public List<KernSubtableHeader> getKernSubTables() {
    return kernSubTables;
  }

  public int getVersion() {
    return version;
  }

  public KernTable() {}

  public void setNumOfSubTables( int numOfSubTables ) {
    this.numOfSubTables = numOfSubTables;
  }

  public void setVersion( int version ) {
    this.version = version;
  }

}
