/*
 * Holds the object offsets and trailer of a PDF cross-reference section and writes them in the
 * fixed-width text layout. set builds the trailer dictionary. write emits the header, one 20-byte
 * line per offset, the trailer and the startxref footer, and counts the bytes as it goes. toString
 * runs write against an in-memory writer. The Vector and ArrayList constructors also keep a sorted
 * copy of the offsets.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Cross-reference table of a PDF document: the byte offsets of its objects and the trailer dictionary.
 */
class CrossReferenceTable
{
  /**
   * The byte offsets of the objects, indexed by object number. Entries of -1 are written as free entries.
   */
  long[] offsets;

  /**
   * The trailer dictionary.
   */
  PdfDict trailer;

  /**
   * Sorted copy of the offsets, calculated in the Vector and ArrayList constructors.
   */
  long[] sortedOffsets;
    
  /**
   * Every reference is built with generation 0; Root and Encrypt are left out when their number is
   * -1, while Info is always added.
   */
  protected void set(int size, int root, int info, int encRef, PdfArray id)
  {
    HashMap h = new HashMap();

    h.put(new PdfName("Size"), new PdfInteger(size));      
    h.put(new PdfName("Info"), new PdfIndirectReference(info,0));
    if(root != -1)
    {
      h.put(new PdfName("Root"), new PdfIndirectReference(root,0));
    }
    if(encRef != -1)
    {
      h.put(new PdfName("Encrypt"), new PdfIndirectReference(encRef,0));
    }
    
    h.put(new PdfName(""), id);

    trailer = new PdfDict(h);
  }
  
  /**
   * Writes with startxref 0 and no flush, and returns null if the writer fails.
   */
  public String toString()
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try 
    {
      PdfWriter ds = PdfWriter.memoryWriter(baos);
      this.write(ds, 0, false);
      ds.dispose();
      baos.close();
    } 
    catch (IOException e) 
    {
      return null;
    }
    return baos.toString();
  }

  /**
   * Returns the number of bytes written, which the running counter derives from the length of each
   * piece at one byte per character.
   */
  protected synchronized int write(PdfWriter writer, long startxref, boolean flush) throws IOException
  {
    DataOutputStream dos = writer.getDataOutputStream();
    int counter = 0;
    dos.writeBytes(PdfCCITT4DecodeFilter.unscrambleString(""));
    counter += 6;
    boolean c = writer.encryptDocument;

    String str = Integer.toString(offsets.length);
    dos.writeBytes(CacheFactory.H("")+str+"\r\n");
    counter += (4 + str.length());
    
    // Each entry is exactly 20 bytes: a zero-padded 10-digit offset and a space (11), a 5-digit
    // generation and a space (6), the type letter (1) and CRLF (2); offset 1234 at object 3
    // becomes "0000001234 00000 n" plus CRLF.
    for(int i=0; i<offsets.length; i++)
    {
      if(offsets[i] != -1)
      {
        str = Long.toString(offsets[i]);
        for (int j = str.length(); j < 10; ++j) 
        {
          dos.write('0');
        }
        dos.writeBytes(new StringBuffer().insert(0, str).append(' ').toString());
        counter += 11;

        // Object 0 is always written as free with generation 65535, whatever its offset holds.
        str = Integer.toString((i==0)?65535:0);
        for(int j = str.length(); j < 5; j++)
        {
          dos.write('0');
        }
        dos.writeBytes(new StringBuffer().insert(0, str).append(' ').toString());
        counter += 6;

        dos.write((i==0)?'f':'n');
        counter += 1;

        dos.writeBytes("\r\n");
        counter += 2;
      }
      else
      {
        dos.writeBytes("0000000000 65535 f\r\n");
        counter += 20;
      }
    }
    
    counter += 9;
    dos.writeBytes(PdfCCITT4DecodeFilter.unscrambleString(""));
    
    // Encryption is switched off while the trailer is written and switched back on afterwards, so
    // the trailer goes out unencrypted.
    if(c)
    {
      writer.encryptDocument = false;
    }
    counter += trailer.write(writer);
    if(c)
    {
      writer.encryptDocument = true;
    }
    
    str = (new StringBuffer()).insert(0, (CacheFactory.H(""))).append(Long.toString(startxref)).append("\r\n").append("%%EOF").append("\r\n").toString();
    dos.writeBytes(str);
    counter += str.length();
    
    if(flush)
    {
      dos.flush();
    }
    return counter;
  }

  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  CrossReferenceTable(long[] offsets)
  {
    this.offsets = offsets;
  }
  
  /**
   * Each element must be a Long; offsets 0, 15, 9 give the sorted copy 0, 9, 15.
   */
  CrossReferenceTable(Vector offsets)
  {
  	Object offObj[] = offsets.toArray();
  	int size = offsets.size();
  	
  	this.offsets = new long[size];
  	this.sortedOffsets = new long[size];	
  	for (int i = 0; i < size; i++)
  	{
  		 this.offsets[i] = ((Long)offObj[i]).longValue();	
  		 sortedOffsets[i] = this.offsets[i];
  	}
  	Arrays.sort(sortedOffsets);
  }
  
  CrossReferenceTable(ArrayList offsets)
  {
  	Object offObj[] = offsets.toArray();
  	int size = offsets.size();
  	
  	this.offsets = new long[size];
  	this.sortedOffsets = new long[size];	
  	for (int i = 0; i < size; i++)
  	{
  		 this.offsets[i] = ((Long)offObj[i]).longValue();	
  		 sortedOffsets[i] = this.offsets[i];
  	}
  	Arrays.sort(sortedOffsets);
  }
}
