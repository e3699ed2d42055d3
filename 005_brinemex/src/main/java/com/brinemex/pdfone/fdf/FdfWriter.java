package com.brinemex.pdfone.fdf;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfWriter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
*	The class <code>FdfWriter</code> provides a method to construct FDF document(s) on 
*	a disk file.
*	This class is extended from <code>PdfWriter</code> class.
*/
public class FdfWriter   extends PdfWriter {

	/**
	* <tt>fileWriter</tt> is a static method that returns an instance of 
	* <code>PdfWriter</code> class initialized with the disk file name passed as the 
	* parameter.
	* @param fileName name (*.FDF) of the file to be constructed
	* @return <code>PdfWriter</code> instance corresponding to a disk file
	*/	
	public static PdfWriter fileWriter(String fileName) throws IOException {

		return new FdfWriter(new File(fileName));
	}
	/**
	* Class constructor that uses a disk file to write the constructed document(s).
	*/
	protected FdfWriter(File fdfFile) throws IOException {

		super(fdfFile);
	}

	/**
	* <tt>getOutputStream</tt> returns the current output stream associated with 
	* this document.
	*/
	protected DataOutputStream getOutputStream() {
		return getDataOutputStream();
	}

	/**
	* <tt>fileWriter</tt>is a static method that returns an instance of <code>
	* PdfWriter</code> class.
	* It is initialized with a disk file the name passed in <b>pdfFile</b>.
	* @param pdfFile name (*.FDF) of the file to be constructed
	* @return <code>PdfWriter</code> instance corresponding to the input disk file
	*/
	public static PdfWriter fileWriter(File pdfFile) throws IOException {

		return new FdfWriter(pdfFile);
	}

	/** 
	* <tt>writeIndirectObject</tt> writes the specified <code>PdfObject</code> 
	* to the associated output stream.
	* @param object object to be written to the associated output stream
	*/
	protected synchronized int writeIndirectObject(PdfObject object)
	throws IOException, PdfException {
		return super.writeIndirectObject(object);
	}

}
