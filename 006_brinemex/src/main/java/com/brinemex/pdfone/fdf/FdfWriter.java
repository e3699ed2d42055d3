/*
 * Extends PdfWriter so that FdfDocument, in the same package, can reach the raw output stream and
 * write indirect objects. The static factories build one from a path or a File.
 */
package com.brinemex.pdfone.fdf;

import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfWriter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class FdfWriter extends PdfWriter {
    public static PdfWriter fileWriter(String s) throws IOException{
        return new FdfWriter(new File(s));
    }

    protected FdfWriter(File outputFile)
            throws IOException
    {
        super(outputFile);
    }

    /**
     * Exposes the inherited dataOpStream to this package.
     */
    protected DataOutputStream getOutputStream(){
        return dataOpStream;
    }

    /**
     * Only delegates to the parent, keeping the call synchronized and visible to this package.
     */
    protected synchronized int writeIndirectObject(PdfObject obj)
            throws IOException{
        return super.writeIndirectObject(obj);

    }
    
    public static PdfWriter fileWriter(File outputFile) throws IOException {
    	return new FdfWriter(outputFile);

    }
}
