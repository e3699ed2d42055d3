/*
 * Holds one cmap segment: its first character code, how many consecutive codes it covers, a signed
 * 16-bit delta and a range offset, each set and read through plain accessors.
 */
package com.brinemex.xtremefontengine;

final class CmapSegment
{
  int firstCode;  //start of segment
  int entryCount; //number of codes in segment
  short  idDelta;
  int idRangeOffset;

  public void setFirstCode(int firstCode){
     this.firstCode = firstCode;
  }

  public void setIdDelta (short delta){
     this.idDelta = delta;
  }

  public short getIdDelta(){
     return idDelta;
  }

  public void setIdRangeOffset(int id){
     this.idRangeOffset = id;
  }

  public void setEntryCount(int entryCount){
     this.entryCount = entryCount;
  }

  public int getFirstCode(){
      return firstCode;
  }

  public int getEntryCount(){
     return entryCount;
  }

  public int getIdRangeOffset(){
     return idRangeOffset;
  }


}
