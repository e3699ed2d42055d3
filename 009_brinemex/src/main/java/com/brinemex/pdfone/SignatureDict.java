/*
 * Builds and writes the signature dictionary for one PdfSignature. set stores the filter, a
 * sub-filter chosen by detached, the name, optional reason, location and contact info, and a date
 * from the signature's timestamp or the current time. It then takes the next object number from
 * the document and links this dictionary from the form field dictionary. write emits the stored
 * entries, then the Contents and ByteRange names and a space-filled placeholder, and records in
 * the signature where those regions lie, measured back from the end of the dictionary.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * A class to manage the signature dictionary in signature objects.
 */
class SignatureDict extends PdfDict {
	
	/*set*/
	protected synchronized void set(PdfProDocument doc) throws IOException, PdfException {
		setValue(new PdfName("Type"), new PdfName(""));
		
		if (detached) {
			setValue(new PdfName("Filter"), new PdfName("Adobe.PPKLite"));
			setValue(new PdfName("SubFilter"), new PdfName("adbe.pkcs7.detached"));
		} else {
			setValue(new PdfName("Filter"), new PdfName("Adobe.PPKLite"));
			setValue(new PdfName("SubFilter"), new PdfName("adbe.pkcs7.sha1"));
		}
		
		setValue(new PdfName("Name"), new PdfString(signature.baseFileName));
		
		if (!PDFUtils.isStringNullOrEmpty(signature.reason))
			setValue(new PdfName("Reason"), new PdfString(signature.reason));
		
		if (!PDFUtils.isStringNullOrEmpty(signature.location))
			setValue(new PdfName("Location"), new PdfString(signature.location));
		
		if (!PDFUtils.isStringNullOrEmpty(signature.contactInfo))
			setValue(new PdfName("ContactInfo"), new PdfString(signature.contactInfo));
		
		if (signature.timeStamp != null)
			setValue(new PdfName(""), new PdfString(PdfDates.formatPdfDate(signature.timeStamp)));
		else
			setValue(new PdfName(""), new PdfString(PdfDates.currentPdfDate()));
		
		// The post-increment takes the document's current counter and advances it for the next
		// object.
		this.setObjectNumber(doc.objectRun++);
		// This must follow setObjectNumber because the reference is built from objNumber.
		signature.formField.fieldDict.setValue(new PdfName(""), new PdfIndirectReference(this.objNumber, this.genNumber));
	}/*end set*/
	
	void setDetached(boolean detached) {
		this.detached = detached;
	}
	
	boolean getDetached() {
		return detached;
	}
	
	boolean detached;
	private  PdfSignature signature;
	
	/*constructor*/
	public SignatureDict(PdfSignature signature, Map map) {
		super(map);
		this.signature = signature;
	}/*end constructor*/
	
	/*write*/
	protected int write(PdfWriter writer) throws IOException, PdfException {
		DataOutputStream stream = writer.getDataOutputStream();
		int totalBytes = 0;
		
		// totalBytes sums the byte counts returned by each write and so tracks this dictionary's
		// length.
		totalBytes += 2; stream.writeBytes("<<");
		
		for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext();) {
			// Get key
			Map.Entry me = (Map.Entry) iterator.next();
			PdfName key= (PdfName)me.getKey();
			PdfObject value= (PdfObject) me.getValue();
			
			totalBytes += key.write(writer);
			totalBytes += value.write(writer);
		}
		
		totalBytes += new PdfName("Contents").write(writer);
		signature.contentsOffset = totalBytes;
		
		// signatureSize is counted here but no bytes are written to the stream for it.
		totalBytes += signature.signatureSize;
		signature.contentsEndOffset = totalBytes;
		
		totalBytes += new PdfName("ByteRange").write(writer);
		signature.byteRangeOffset = totalBytes;
		
		// The size is the digit count of the estimated end position, times four, plus ten; an end
		// of 123456 has 6 digits and gives 34 bytes.
		signature.placeholderSize = (String.valueOf(signature.document.bytesWritten + totalBytes + signature.signatureSize)).length();
		signature.placeholderSize = signature.placeholderSize*4 + 10;
		byte[] byteRangePlaceHolder = new byte[signature.placeholderSize];
		// Arrays.fill stops before toIndex, so the final placeholder byte stays zero.
		Arrays.fill(byteRangePlaceHolder, 0, byteRangePlaceHolder.length - 1, (byte) 0x20);
		stream.write(byteRangePlaceHolder);
		totalBytes += byteRangePlaceHolder.length;
		
		totalBytes += 2; stream.writeBytes(">>");
		
		// update all the offsets
		signature.byteRangeOffset = totalBytes - signature.byteRangeOffset;
		signature.contentsOffset = totalBytes - signature.contentsOffset;
		signature.contentsEndOffset = totalBytes - signature.contentsEndOffset;
		
		return totalBytes;
	}/*end write*/
}
