/*
 * Builds an indexed color space from a PDF color space array after the superclass has seen the
 * same object. Element 3 becomes the lookup table: a referenced stream is decompressed in place,
 * and an inline string is wrapped in a new stream. Element 2 sets the highest index, and element 1
 * sets the base color space.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.ByteBuffer;

class IndexedColorSpace extends ColorSpaceInfo {

    public IndexedColorSpace(Object cs, PdfContentRenderer cr) throws IOException,
            PdfException {
        super(cs,cr);
        initFromArray((PdfArray)cs,cr);
    }

    void initFromArray(PdfArray param, PdfContentRenderer cr)
               throws PdfException, IOException {

        // The lookup table is decompressed only when its dictionary has a Filter entry; otherwise
        // its bytes are used as stored.
        if (param.getList().get(3) instanceof PdfIndirectReference) {
            PdfIndirectReference ref = (PdfIndirectReference)param.getList().get(3);
            lookupStream = (PdfStream)cr.getObject(ref);
            PdfObject filter = (PdfObject)lookupStream.streamDict.dictMap.get(new PdfName("Filter"));

            if(filter!=null)
            {
                int filterType = cr.getDecompFilterType(filter);
                cr.decompByFilters(filterType, lookupStream);
            }
        }
        else if(param.getList().get(3) instanceof PdfString)
        {
            PdfString  colorSpacePdfString = (PdfString)param.getList().get(3);
            byte[] bytes = null;
            // A string of type 12 is read through getAsNoramlString before conversion; every other
            // string is converted from getString directly.
            if(colorSpacePdfString.stringType==12)
                bytes = (PdfString.toBytes(((PdfTextString)colorSpacePdfString).getAsNoramlString()));
            else
                bytes = (PdfString.toBytes(colorSpacePdfString.getString()));
            ByteBuffer colorSpaceStreamBuffer = ByteBuffer.wrap(bytes);

            lookupStream = new PdfStream();
            lookupStream.setBuffer(colorSpaceStreamBuffer);
        }

        maxIndex = ((PdfNumber)param.getList().get(2)).getInt();

        PdfObject obj = (PdfObject)param.getList().get(1);

        // A name sets the base directly, a reference is resolved before processing, and an inline
        // array is processed as is; any other type leaves the base unset.
        if(obj instanceof PdfName)
            setBaseColorspaceName(((PdfName)obj).getString(),true);
        else if(obj instanceof PdfIndirectReference)
            processCIEbasedColorspace(cr.getObject(obj),true);
        else if(obj instanceof PdfArray)
            processCIEbasedColorspace(obj,true);

    }

}
