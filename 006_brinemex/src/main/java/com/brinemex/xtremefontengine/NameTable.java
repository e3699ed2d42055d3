/*
 * Holds a name table's header values and its list of NameRecord entries. The constructor starts
 * with an empty list, which setNameRecords can replace. numOfNameRecords is stored on its own and
 * is never compared with the list's size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class NameTable {

  int format;
  int numOfNameRecords;
  int offset;
  LinkedList<NameRecord> nameRecords;

  public void setOffset(int offset) {this.offset = offset;}
  public int getOffset() {return offset;}


  public NameTable() {
    nameRecords =  new LinkedList<NameRecord>();

  }

  public LinkedList<NameRecord> getNameRecords() {
    return nameRecords;
  }

  public void setFormat(int format) {
    this.format = format;
  }


  public int getNumOfNameRecords() {
    return numOfNameRecords;
  }

  public void setNumOfNameRecords(int numOfNameRecords) {
    this.numOfNameRecords = numOfNameRecords;
  }


  public void setNameRecords(LinkedList<NameRecord> nameRecords) {
    this.nameRecords = nameRecords;
  }


  public int getFormat() {
    return format;
  }
}
