/*
 * Holds the byte offsets of a PDF's objects, indexed by object number, and writes them out as a
 * cross-reference section. set builds the trailer dictionary, and it must run before write, which
 * writes the header, one 20-byte entry per offset, the trailer, and the startxref offset with
 * %%EOF. write returns a byte count built from fixed per-part sizes plus the lengths of the
 * strings written. toString renders the same output into memory.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

class PdfCrossRefTable
{
 long[] offsets; //Index = Reference number.
 /**
  * Ascending copy of offsets, filled only by the collection constructors.
  */
 long[] sortedOffsets;
 PdfDict trailer; //Trailer Dictionary
 
 PdfCrossRefTable(long[] offs){ offsets = offs; }
 
 /**
  * Elements must be Long, or the cast throws ClassCastException.
  */
 PdfCrossRefTable(Vector offs){
 	Object[] offsetsArr = offs.toArray();
 	offsets = new long[offs.size()];
 	sortedOffsets = new long[offs.size()];
 	for(int i = 0; i < offsets.length; i++) {
 		offsets[i] = ((Long)offsetsArr[i]).longValue();
 		sortedOffsets[i] = offsets[i];
 	}
 	Arrays.sort(sortedOffsets);
 }
 
 PdfCrossRefTable(ArrayList offs){
 	Object[] offsetsArr = offs.toArray();
 	offsets = new long[offs.size()];
 	sortedOffsets = new long[offs.size()];
 	for(int i = 0; i < offsets.length; i++) {
 		offsets[i] = ((Long)offsetsArr[i]).longValue();
 		sortedOffsets[i] = offsets[i];
 	}
 	Arrays.sort(sortedOffsets);
 }
 
 /**
  * Size is taken from versionNum and Info is always added. Root and Encrypt are added only when
  * their object number is not -1.
  */
 protected void set(int versionNum, int rootObj, int infoObj, int encObj, PdfArray docIds) {
 	HashMap initial = new HashMap();
 	PdfName nSize = new PdfName("Size");
 	initial.put(nSize, new PdfInteger(versionNum));
 	PdfName nInfo = new PdfName("Info");
 	initial.put(nInfo, new PdfIndirectReference(infoObj, 0));
 	if(rootObj != -1) {
 		PdfName nRoot = new PdfName("Root");
 		initial.put(nRoot, new PdfIndirectReference(rootObj, 0));
 	}
 	if(encObj != -1) {
 		PdfName nEncrypt = new PdfName("Encrypt");
 		initial.put(nEncrypt, new PdfIndirectReference(encObj, 0));
 	}
 
 	PdfName id = new PdfName("");
 	initial.put(id, docIds);
 	trailer = new PdfDict(initial);
 }

 protected synchronized int write (PdfWriter dos, long startXrefOffset, boolean lastSection) throws IOException, PdfException {
	 DataOutputStream p = dos.getDataOutputStream();
	 p.writeBytes(PdfFileAttachment.decodeString(""));
	 int len = 6; //length of this function output
	 boolean encryptDocument = dos.encryptDocument; 
     String s = Integer.toString(offsets.length); 
     p.writeBytes(PdfPageElement.decodeString("") + s + "\r\n"); 
     len += s.length() + 4;
     for(int i=0;i<offsets.length;i++) { 
    	 // Offsets of -1 are left out of the output.
    	 if(offsets[i] == -1) continue; 
    	 String offset = Long.toString(offsets[i]);
    	 // The offset is zero-padded to 10 digits and the generation to 5. Entry 0 is written as
    	 // generation 65535 with 'f', and every other entry as 00000 with 'n'. For example, offset
    	 // 1234 gives "0000001234 00000 n\r\n".
    	 for(int k_offset = offset.length();k_offset<10;k_offset++){p.write('0');} 
    	 p.writeBytes(offset+' '); 
    	 String ref_version = Integer.toString(i==0? 0xFFFF: 0x0000);
    	 for(int k_ref_version = ref_version.length();k_ref_version<5;k_ref_version++){p.write('0');}
    	 p.writeBytes(ref_version+' '); 
    	 p.write((i==0?'f':'n'));
    	 // each entry line is 20 bytes long
    	 len+=20; 
    	 p.writeBytes("\r\n"); 
     } 

     len+=9;
     p.writeBytes(PdfFileAttachment.decodeString(""));
     // Encryption is turned off while the trailer is written and then restored, so the trailer is
     // written unencrypted.
     if(encryptDocument) dos.encryptDocument = false;
     len+=(trailer.write(dos));
     if (encryptDocument) dos.encryptDocument = true;

     s = PdfPageElement.decodeString("");
     s +=Long.toString(startXrefOffset)+"\r\n" + "%%EOF" + "\r\n";
     p.writeBytes(s);
     // The stream is flushed only after the last section.
     if(lastSection) p.flush();
     len+=s.length();

     return len;
 }
 
public Object clone() throws CloneNotSupportedException {
	return super.clone(); 
}
 
/**
 * Writes into a memory writer with a startxref of 0, and returns null if writing fails.
 */
public String toString() {
	String str = null;
	try {
		ByteArrayOutputStream stream =  new ByteArrayOutputStream();
		PdfWriter writer = PdfWriter.memoryWriter(stream);
		this.write(writer, 0, false);
		writer.dispose();
		stream.close();
		str = stream.toString();
	}
	catch(Exception e) {
		return null;
	}
	return str;
 }
}
