/*
 * Wraps a boolean value and writes it as a space followed by the keyword true or false.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfBoolean extends PdfObject{
  private boolean value;

  /**
   * Shared instances, usable where a new object per value is not needed.
   */
  public static final PdfBoolean TRUE = new PdfBoolean(true);
  public static final PdfBoolean FALSE = new PdfBoolean(false);

  public PdfBoolean(boolean value) {
    this.value = value;
    objectType = 2;
  }

  public boolean getBooleanValue(){
    return value;
  }

  protected int write(PdfWriter writer) throws IOException{
    DataOutputStream stream = writer.getDataOutputStream();
    int writeLength = 0;

    // The leading space is counted, so the method returns 5 for true and 6 for false.
    writeLength++;
    stream.writeByte(' ');
    if (value == true){
      writeLength += "true".length();
      stream.writeBytes("true");
    } else {
      writeLength += "false".length();
      stream.writeBytes("false");
    }
    return writeLength;
  }

  public boolean equals(Object obj){
    if(obj == null || !(obj instanceof PdfBoolean)){
      return false;
    } else {
      if(value == ((PdfBoolean)obj).value){
        return true;
      } else {
        return false;
      }
    }
  }

  public Object clone(){
    return (PdfBoolean)super.clone();
  }
}
