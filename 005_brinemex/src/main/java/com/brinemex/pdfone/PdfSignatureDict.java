/*
 * Builds and serializes the dictionary for a digital signature: set fills in the entries from the
 * owning PdfSignature and links the dictionary to its form field, and write emits it while
 * recording in that signature where the Contents and ByteRange entries fall. Those offsets end up
 * stored as distances back from the closing brackets.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class PdfSignatureDict extends PdfDict
{
	private PdfSignature signature;
	boolean detached;
	
	void setDetached(boolean detached)
	{
		this.detached = detached;
	}
	
	protected int write(PdfWriter os) throws IOException, PdfException
	{
		int bytesWritten = 0;
		DataOutputStream dos = os.getDataOutputStream();
		// Sizes are summed from the byte counts each write call returns, not read from the stream
		// position.
		int bytesWrittenAtCurrentStep = 2; // for the opening bracket
		dos.writeBytes("<<"); // bracket open
		for (Object item : getMap().entrySet())
		{
			Map.Entry val = (Map.Entry) item;
			bytesWrittenAtCurrentStep += ((PdfName) val.getKey()).write(os);
			bytesWrittenAtCurrentStep += ((PdfObject) val.getValue()).write(os);
		}
		bytesWritten += bytesWrittenAtCurrentStep;
		bytesWrittenAtCurrentStep = new PdfName("Contents").write(os);
		bytesWritten += bytesWrittenAtCurrentStep;

		// Offset just past the Contents name; the end offset lies the signature size further on.
		signature.contentsOffset = bytesWritten;
		signature.contentsEndOffset = (int) (bytesWritten + signature.signatureSize);
		bytesWrittenAtCurrentStep = new PdfName("ByteRange").write(os);
		bytesWritten += bytesWrittenAtCurrentStep;
		signature.byteRangeOffset = bytesWritten;

		// reserve space for the byte range values, padded with spaces
		signature.placeholderSize = String.valueOf(
				signature.document.bytesWritten + bytesWritten + signature.signatureSize)
				.length() * 4 + 10;

		// Width grows with the digit count of the largest offset, e.g. a total of 12345 has 5
		// digits and gives 5*4+10 = 30 bytes, all but the final one spaces.
		byte[] contents = new byte[signature.placeholderSize];
		Arrays.fill(contents, 0, (contents.length - 1), (byte) 32);
		dos.write(contents);

		bytesWritten += contents.length + 2;
		dos.writeBytes(">>"); // bracket close
		// Turn each recorded offset into its distance from the end of the dictionary, e.g. a total
		// of 200 and an offset of 40 gives 160.
		signature.byteRangeOffset = bytesWritten
				- signature.byteRangeOffset;
		signature.contentsOffset = bytesWritten
				- signature.contentsOffset;
		signature.contentsEndOffset = bytesWritten
				- signature.contentsEndOffset;
		return bytesWritten;
	}
	
	boolean isDetached()
	{
		return detached;
	}

	/**
	 * Must run before write; the object number is taken from the document's running counter, which
	 * is advanced, and is set before the field's indirect reference is built from it.
	 */
	protected synchronized void set(PdfProDocument doc) throws IOException, PdfException
	{
		setValue(new PdfName("Type"),
				new PdfName(""));
			setValue(new PdfName("Filter"),
					new PdfName("Adobe.PPKLite"));
			// Detached signatures get the detached PKCS#7 subfilter, all others the SHA-1 one.
			if(this.detached)
				setValue(new PdfName("SubFilter"),
						new PdfName("adbe.pkcs7.detached"));	
			else
			setValue(new PdfName("SubFilter"),
					new PdfName("adbe.pkcs7.sha1"));

			setValue(new PdfName("Name"), new PdfString(signature.baseFileName));
			
			//set the reason only if it is present
			if(!PDFUtils.isStringNullOrEmpty(signature.reason))
			{
				setValue(new PdfName("Reason"), new PdfString(signature.reason));
			}
			
			//set location if its present
			if(!PDFUtils.isStringNullOrEmpty(signature.location))
			{
				setValue(new PdfName("Location"), new PdfString(signature.location));
			}
			
			//set contact info, if present
			if(!PDFUtils.isStringNullOrEmpty(signature.contactInfo))
			{
				setValue(new PdfName("ContactInfo"), new PdfString(signature.contactInfo));
			}
			
			// signing date, or the current date if none is set
			if (signature.timeStamp != null) {
				setValue(new PdfName(""),
						new PdfString(PdfDates.formatPdfDate(signature.timeStamp)));
			} else {
				setValue(
						new PdfName(""),
						new PdfString(PdfDates.currentPdfDate()));
			}

		
		setObjectNumber(doc.objectRun++);
		// add reference to this signature dictionary to the field dictionary
		signature.formField.fieldDict.setValue(new PdfName(
				""), new PdfIndirectReference(
				objNumber, genNumber));
	}

	public PdfSignatureDict(
			PdfSignature signature,
		Map map)
	{
		super(map);
		this.signature = signature;
	}

}
