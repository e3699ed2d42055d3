/*
 * Builds a colour space from a PDF array: the superclass handles the array first, then loadProfile
 * fills in the table and the base colour space. The table entry is resolved through the device
 * context and ends up as a PdfStream in the inherited stream field. Streams go through their
 * listed filters, while strings are turned into bytes and wrapped in a new stream. The base entry
 * is then passed to the inherited base colour space setup, either by name or as a resolved object.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Color space read from an array holding a base color space (entry 1),
 * a number (entry 2) and a table given as a stream or a string (entry 3).
 */
class ICCColorSpace extends ColorSpace2 {  

    /**
     * Needs an array of at least four entries, since index 3 is read first and get(3) throws
     * otherwise.
     */
    void loadProfile(PdfArray profileArray, PdfBaseDevice ctx) throws PdfException, IOException {

        PdfObject profileObject = ctx.getObject((PdfObject) profileArray.getList().get(3));

        if(profileObject instanceof PdfStream) {
            stream = (PdfStream) profileObject;
            // Filters are applied only when the stream dictionary names any; an unfiltered stream
            // is kept as it is.
            PdfObject filterObject = (PdfObject) stream.streamDict.getMap().get(new PdfName("Filter"));
            if(filterObject != null) {
                int[] filters = ctx.getFilterCodes(filterObject);
                ctx.applyFilters(filters, stream);
            }
        } else if(profileObject instanceof PdfString) {
            PdfString pdfString = (PdfString) profileObject;
            byte[] byteString   = null;                 
            if(pdfString instanceof PdfTextString)
                byteString = PdfString.toBytes( ((PdfTextString)pdfString).getAsNoramlString() );
            else 
                byteString = PdfString.toBytes( pdfString.getString());

            ByteBuffer dataBuffer = ByteBuffer.wrap(byteString);                 
            stream = new PdfStream();
            stream.setBuffer(dataBuffer);
        }                                                                                             
        // Entry 2 must be a direct PdfNumber, because it is cast without being resolved through
        // ctx.
        this.lastIndex = ((PdfNumber)profileArray.getList().get(2)).getInt();  

        PdfObject baseColorSpaceObject = (PdfObject) profileArray.getList().get(1);

        // A name sets the base directly, a reference is resolved first, and an array is processed
        // as given; any other type leaves the base untouched.
        if(baseColorSpaceObject instanceof PdfName) {              
            this.setBaseColorspaceName(((PdfName)baseColorSpaceObject).getString(), true);   

        } else if(baseColorSpaceObject instanceof PdfIndirectReference) {
            baseColorSpaceObject = ctx.getObject(baseColorSpaceObject);
            processCIEbasedColorspace(baseColorSpaceObject, true);         
        } else if(baseColorSpaceObject instanceof PdfArray) { 
            processCIEbasedColorspace(baseColorSpaceObject, true);
        }

    }

    public ICCColorSpace(Object pdfObject, PdfBaseDevice ctx)
            throws IOException, PdfException {
        super(pdfObject, ctx);   

        // pdfObject must be a PdfArray; this cast throws ClassCastException otherwise, after the
        // superclass constructor has already run.
        PdfArray profileArray = (PdfArray) pdfObject;                                                       

        loadProfile(profileArray, ctx);

    }	

}
