/*
 * A signature dictionary filled from a PdfSignature. set stores the type, filter, subfilter,
 * signer name, optional reason, location and contact, and a date. It then takes the next document
 * object number and points the signature field at this object. write emits the stored entries,
 * then the Contents and ByteRange names with reserved whitespace. It also records the reserved
 * sizes and positions on the signature.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

class SignatureDict extends PdfDict {

    boolean detached;
    private PdfSignature signature;

    protected synchronized void set(PdfProDocument ipdfSigner) throws IOException, PdfException {

        setValue(new PdfName("Type"), new PdfName(""));
        setValue(new PdfName("Filter"), new PdfName("Adobe.PPKLite"));
        // setDetached must be called before set for the subfilter choice to take effect.
        if (detached)
            setValue(new PdfName("SubFilter"), new PdfName("adbe.pkcs7.detached"));
        else
            setValue(new PdfName("SubFilter"), new PdfName("adbe.pkcs7.sha1"));
        setValue(new PdfName("Name"), new PdfString(signature.signerName));

        if (!PDFUtils.isStringNullOrEmpty(signature.reason))
            setValue(new PdfName("Reason"), new PdfString(signature.reason));

        if (!PDFUtils.isStringNullOrEmpty(signature.location))
            setValue(new PdfName("Location"), new PdfString(signature.location));

        if (!PDFUtils.isStringNullOrEmpty(signature.contactInfo))
            setValue(new PdfName("ContactInfo"), new PdfString(signature.contactInfo));

        // Without a signing date, the current time is used, formatted as a PDF date.
        if (signature.signingDate != null) {
            setValue(new PdfName(""), new PdfString(PdfDates.formatPdfDate(signature.signingDate)));
        } else {
            setValue(new PdfName(""), new PdfString(PdfDates.currentPdfDate()));
        }
        // Takes the document's running object counter and advances it, so each call consumes a new
        // number.
        this.setObjectNumber(ipdfSigner.objectRun++);

        // The reference uses the object number just assigned, so this line must follow
        // setObjectNumber.
        signature.signatureField.fieldDict.setValue(new PdfName(""), new PdfIndirectReference(this.objNumber,
                this.genNumber));
    }

    void setDetached(boolean detachedParam) {
        this.detached = detachedParam;
    }

    boolean getDetached() {
        return this.detached;
    }

    public SignatureDict(PdfSignature signature, Map dictionary) {
        super(dictionary);

        this.signature = signature;

    }

    /**
     * Returns the byte count tracked in offset. offset grows by contentsSize for Contents without
     * those bytes being written here.
     */
    protected int write(PdfWriter wr) throws IOException, PdfException {
        int offset = 0;
        DataOutputStream dos = wr.getDataOutputStream();

        offset += 2;
        dos.writeBytes("<<");

        Iterator iter;
        iter = dictMap.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry mp = (Map.Entry) iter.next();
            PdfName nameObject = (PdfName) mp.getKey();
            PdfObject object = (PdfObject) mp.getValue();

            offset += nameObject.write(wr);
            offset += object.write(wr);
        }

        offset += new PdfName("Contents").write(wr);
        // Positions are first recorded from the start of the dictionary and converted below into
        // distances back from its end.
        signature.contentsPosition = offset;
        offset += signature.contentsSize;
        signature.byteRangePosition = offset;
        offset += new PdfName("ByteRange").write(wr);
        signature.byteRangeLength = offset; // start of the byte range

        // The reserved space is four times the digit count of the estimated end position, plus 10;
        // for example, 123456 gives 6*4+10 = 34 bytes.
        signature.byteRangeSpace = String.valueOf(signature.output.bytesWritten + offset + signature.contentsSize).length() * 4 + 10;

        byte[] whitespace = new byte[signature.byteRangeSpace];

        // Every byte except the last becomes a space, and the last stays 0.
        Arrays.fill(whitespace, 0, whitespace.length - 1, (byte) ' ');

        dos.write(whitespace);
        offset += whitespace.length;


        offset += 2;
        dos.writeBytes(">>");
        // Each value becomes the distance from its recorded point to the end of the closing >>;
        // byteRangeLength, for example, ends up as the reserved whitespace plus 2.
        signature.byteRangeLength = offset - signature.byteRangeLength;
        signature.contentsPosition = offset - signature.contentsPosition;
        signature.byteRangePosition = offset - signature.byteRangePosition;
        return offset;
    }

}
