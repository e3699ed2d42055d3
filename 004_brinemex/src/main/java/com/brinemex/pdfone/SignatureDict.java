/*
 * Builds a signature dictionary from a PdfSignature and writes it out while recording byte offsets
 * back into that signature. set must run first, because it fills the entries and takes an object
 * number. write then serializes the entries and reserves blank space. It leaves offsets in the
 * signature so the reserved area can be located afterwards.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

class SignatureDict extends PdfDict {
    private PdfSignature signature; 

    /**
     * Filter and SubFilter are fixed, while the name, reason, location and contact come from the
     * signature. The date comes from its timestamp, or from the current time when none is set.
     */
    protected synchronized void set(PdfProDocument w_doc) throws IOException, PdfException
    {
        this.
            setValue(new PdfName("Type"), new PdfName(""));
        this.
            setValue(new PdfName("Filter"), new PdfName("Adobe.PPKLite"));
        this.
            setValue(new PdfName("SubFilter"), new PdfName("adbe.pkcs7.sha1"));
        this.setValue(new PdfName("Name"), new PdfString(signature.signatureName));
        this.setValue(new PdfName("Reason"), new PdfString(signature.reason));
        this.setValue(new PdfName("Location"), new PdfString(signature.location));
        this.setValue(new PdfName("ContactInfo"), new PdfString(signature.contactInfo));
        if(signature.timeStamp!=null)
        {
            this.setValue(new PdfName(""), new PdfString(SignatureInfo.toPdfDate(signature.timeStamp)));
        }
        else
        {
            this.setValue(new PdfName(""), new PdfString(SignatureInfo.currentPdfDate()));
        }

        // The post-increment takes the current counter and advances it, so each call gets a
        // distinct number; the form field then points at this dictionary through that number.
        this.setObjectNumber(w_doc.objectRun++);
        ((PdfFormSignatureField)signature.formField).fieldDict.setValue(new PdfName(""), new PdfIndirectReference(this.objNumber,this.genNumber)); //set the object number in the field dic
    }

    public SignatureDict(PdfSignature signature, Map map)
    {
        super(map);
        this.signature=signature;
    }

    /**
     * The counts recorded after the Contents key, after adding fileLength, and after the ByteRange
     * key each start as running totals. They are then turned into distances from those points to
     * the end of the closing ">>".
     */
    protected int write(PdfWriter writer) throws IOException
    {
        int nbBytes=0;
        DataOutputStream wOutstream = writer.getDataOutputStream();

        nbBytes+=2;
        wOutstream.writeBytes("<<");
        for(Iterator it=dictMap.keySet().iterator(); it.hasNext();)
        {
            PdfName key = (PdfName)it.next();
            PdfObject value = (PdfObject)dictMap.get(key);

            nbBytes+=key.write(writer);
            nbBytes+=value.write(writer);
        }

        PdfName keyName = new PdfName("Contents");
        nbBytes+=keyName.write(writer);


        signature.firstRangeLength = nbBytes;

        nbBytes+=signature.fileLength;
        signature.secondRangeOffset=nbBytes;

        nbBytes+=new PdfName("ByteRange").write(writer);
        
        signature.unusedOffset=nbBytes;
        // Reserve blank space for the values written later
        signature.placeholderSize=String.valueOf(signature.document.bytesWritten+nbBytes+signature.fileLength).length()*4+10;

        byte[] unusedSpace=new byte[signature.placeholderSize];
        java.util.Arrays.fill(unusedSpace,0,unusedSpace.length-1,(byte)0x20);

        wOutstream.write(unusedSpace);

        nbBytes+=unusedSpace.length;

        nbBytes+=2;
        wOutstream.writeBytes(">>");

        signature.unusedOffset=nbBytes-signature.unusedOffset;
        signature.firstRangeLength=nbBytes-signature.firstRangeLength;
        signature.secondRangeOffset=nbBytes-signature.secondRangeOffset;

        return nbBytes;
    }
}
