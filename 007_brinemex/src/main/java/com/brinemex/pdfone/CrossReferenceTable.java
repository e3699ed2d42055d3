/*
 * Holds the byte offset of each PDF object and writes them as a cross-reference section, then a
 * trailer dictionary, then the closing start-position line. A table is built from a long array, a
 * Vector or an ArrayList of Long offsets; the two list-based constructors also keep a sorted copy.
 * set() must run before write() or toString(), because write() serializes the trailer field that
 * only set() creates. toString() renders the same output into memory through a memory writer.
 */
package com.brinemex.pdfone;


import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

class CrossReferenceTable {
  long[] offsets;
  PdfDict trailer;
  long[] sortedOffsets;
  
  /**
   * Returns the byte count it tallies itself plus what trailer.write reports. Each entry line
   * counts as 20 bytes: ten offset digits, a space, five generation digits, a space, a flag letter
   * and CRLF.
   */
  protected synchronized int write(PdfWriter out, long xrefPos, boolean bClose) throws IOException, PdfException {
    int length = 0;
    boolean bEncrypt = out.encryptDocument;
    
    DataOutputStream dataStream = out.getDataOutputStream();
    dataStream.writeBytes(PdfTextFontInfo.decode(""));
    length += 6;
    
    String objCount = Integer.toString(offsets.length);
    dataStream.writeBytes(Bitmap.G("") + objCount + "\r\n");
    length += objCount.length() + 4;
    
    for (int i = 0; i < offsets.length; i++) {
      // An offset of -1 marks a free slot, written as a free entry with generation 65535.
      if (offsets[i] == -1) {
        dataStream.writeBytes("0000000000 65535 f\r\n");
        length += 20;
        continue;
      }
      String s = Long.toString(offsets[i]);
      int sl = s.length();
      // Left-pads the offset with zeros to ten digits; e.g. offset 1234 is written as 0000001234.
      for (int j = sl; j < 10; j++) {
        dataStream.write('0');
      }
      dataStream.writeBytes(s + ' ');
      
      // Entry 0 gets generation 65535 and flag f; every other entry gets generation 0 and flag n.
      s = Integer.toString((i == 0 ? 65535 : 0));
      sl = s.length();
      for (int j = sl; j < 5; j++) {
        dataStream.write('0');
      }
      dataStream.writeBytes(s + ' ');
      
      dataStream.write((i == 0 ? 'f' : 'n'));
      length += 20;
      dataStream.writeBytes("\r\n");
    }
    
    length += 9;
    dataStream.writeBytes(PdfTextFontInfo.decode(""));
    // encryptDocument is false while trailer.write runs and is restored to true afterwards, so the
    // writer does not apply encryption to the trailer.
    if (bEncrypt) {
      out.encryptDocument = false;
    }
    
    length += trailer.write(out);
    
    if (bEncrypt) {
      out.encryptDocument = true;
    }
    
    // xrefPos follows the written prefix, then the %%EOF marker, with each line ending in CRLF.
    String fileEnd = Bitmap.G("") + Long.toString(xrefPos) + "\r\n" +
        "%%EOF" + "\r\n";
    
    dataStream.writeBytes(fileEnd);
    length += fileEnd.length();
    
    if (bClose) {
      dataStream.flush();
    }
    
    return length;
  }
  
  /**
   * Size, Info and the unnamed key holding fileIdentifier are always set; Root and Encrypt are
   * added only when their object number is not -1. Every reference uses generation 0.
   */
  protected void set(int objectCount, int rootObjNum, int infoObjNum, int encryptNum, PdfArray fileIdentifier) {
    HashMap trailerDictionary = new HashMap();
    
    trailerDictionary.put(new PdfName("Size"), new PdfInteger(objectCount));
    trailerDictionary.put(new PdfName("Info"), new PdfIndirectReference(infoObjNum, 0));
    if (rootObjNum != -1) {
      trailerDictionary.put(new PdfName("Root"), new PdfIndirectReference(rootObjNum, 0));
    }
    if (encryptNum != -1) {
      trailerDictionary.put(new PdfName("Encrypt"), new PdfIndirectReference(encryptNum, 0));
    }
    trailerDictionary.put(new PdfName(""), fileIdentifier);
    
    trailer = new PdfDict(trailerDictionary);
  }
  
  CrossReferenceTable(long[] l) {
    offsets = l;
  }
  
  /**
   * Copies each element into offsets and into a sorted copy; an element that is not a Long throws
   * ClassCastException.
   */
  CrossReferenceTable(Vector vector) {
    Object[] objects = vector.toArray();
    offsets = new long[vector.size()];
    sortedOffsets = new long[offsets.length];
    for (int i = 0; i < offsets.length; i++) {
      offsets[i] = ((Long)objects[i]).longValue();
      sortedOffsets[i] = offsets[i];
    }
    
    Arrays.sort(sortedOffsets);
  }
  
  public String toString() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PdfWriter pdfWriter;
    String string = null;
    try {
      pdfWriter = PdfWriter.memoryWriter(baos);
      write(pdfWriter, 0, false);
      pdfWriter.dispose();
      baos.close();
      string = baos.toString();
    } catch (Exception exception) {
      // Any failure during writing makes the result null instead of a partial string.
      string = null;
    }
    return string;
  }
  
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  CrossReferenceTable(ArrayList arrayList) {
    Object[] objects = arrayList.toArray();
    offsets = new long[arrayList.size()];
    sortedOffsets = new long[offsets.length];
    for (int i = 0; i < offsets.length; i++) {
      offsets[i] = (Long)objects[i];
      sortedOffsets[i] = offsets[i];
    }
    
    Arrays.sort(sortedOffsets);
  }
}
