/*
 * Holds a PDF indirect reference as an object number and a generation number, compares references
 * by both, and writes one to a PdfWriter's data stream, returning the number of bytes written.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a PDF Indirect Reference Object
 */
public class PdfIndirectReference extends PdfObject {

    public PdfIndirectReference(int objNum, int genNum) {
        objNumber =  objNum;
        genNumber = genNum;
        objType = 5;
    }

    /**
     * Hashing only the object number agrees with equals, since equal references always share it.
     */
    public int hashCode(){
	  return objNumber;
    }

    public boolean equals(Object obj){
	  if(obj == null)
		return false;
	  if(obj instanceof PdfIndirectReference) {
		PdfIndirectReference p = (PdfIndirectReference) obj;
		return (objNumber == p.objNumber && genNumber == p.genNumber);
	  }
	  return false;
    }

    public Object clone(){
	  return super.clone();
    }

    /**
     * Writes the reference and returns the number of bytes written.
     * The generation number is always written as 0.
     */
    protected int write(PdfWriter pdfWriter) throws IOException {
        DataOutputStream pdfOs = pdfWriter.getDataOutputStream();
        int len = 0;
        // For object number 12 this writes " 12", a space and "0", counting 3 + 1 + 1 bytes, then
        // 2 more for the final token.
        if (objNumber > 0) {
            String s = Integer.toString(objNumber);
            s = new StringBuffer().append(' ').append(s).toString();
            pdfOs.writeBytes(s);
            len += s.length();
            pdfOs.writeByte(' ');
            s = Integer.toString(0);
            len++;
            pdfOs.writeBytes(s);
            len += s.length();
            pdfOs.writeBytes( PdfAction.G("") );
            len += 2;
        } else {
            // A zero or negative object number writes a different token, counted as 6 bytes.
            pdfOs.writeBytes( PdfPrinter.G("") );
            len += 6;
        }

        return len;
    }
}
