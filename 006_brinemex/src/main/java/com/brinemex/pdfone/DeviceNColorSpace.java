/*
 * Reads a DeviceN color-space array into the fields inherited from BaseColorSpace while the object
 * is being constructed. Element 1 is either a single name or an array of names, and validateColor
 * checks it one colorant at a time. Only when validColors ends up false are the alternate space at
 * element 2 and the function at element 3 read. A name as alternate sets numComponents and
 * colorSpaceType through a fixed chain of comparisons, while an array as alternate goes to
 * processCIEbasedColorspace.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.io.IOException;

class DeviceNColorSpace extends BaseColorSpace {

    private void readColorSpaceArray(PdfArray csop) throws PdfException, IOException {
        //Processing DeviceN color space only for readind the array
        colorSpaceCode = 25;
        PdfArray names = null;
        PdfObject name = (PdfObject) csop.getList().get(1);
        if (name instanceof PdfArray) {
            names = (PdfArray) name;
            for (int k = 0; k < names.getList().size(); k++) {
                validateColor((PdfName) names.getList().get(k));
                // Stops at the first colorant that clears validColors, so the names after it are
                // not checked.
                if (!validColors) break;
            }
        } else if (name instanceof PdfName) {
            validateColor((PdfName) name);
        }
        if (!validColors) {
            PdfObject altName = (PdfObject) csop.getList().get(2);
            // An indirect alternate is resolved through the base device before its type is tested,
            // so a direct or a referenced name or array is handled the same way.
            if (altName instanceof PdfIndirectReference)altName = this.baseDevice.getObject( altName);

            
                // A name that matches none of the branches leaves numComponents and colorSpaceType
                // as they were.
                if (altName instanceof PdfName) {
                    String str = ((PdfName) altName).getName();
                
                //alternate color space
                
                if (str.equalsIgnoreCase(PdfCCITTDecodeFilter.decode(""))) {
                    numComponents = 3;
                    colorSpaceType = 11;
                } else if (str.equalsIgnoreCase(PdfSignature.decodeText(""))) {
                    numComponents = 4;
                    colorSpaceType = 10;
                } else if (str.equalsIgnoreCase(PdfCCITTDecodeFilter.decode(""))) {
                    numComponents = 1;
                    colorSpaceType = 12;
                } else if (str.equals(PdfSignature.decodeText(""))) {
                    numComponents = 1;
                    colorSpaceType = 18;
                } else if (str.equals(PdfCCITTDecodeFilter.decode(""))) {
                    numComponents = 3;
                    colorSpaceType = 19;
                }
            } else if(altName instanceof PdfArray) {
                processCIEbasedColorspace(altName, false); 
            }


            //function
            function = this.getFunction((PdfObject) csop.getList().get(3));
            

        }
    }

    DeviceNColorSpace(Object csSpec, PdfBaseDevice base) throws IOException, PdfException {
        super(csSpec, base);
        // The spec is read by position, so element 1 must exist, and elements 2 and 3 must also
        // exist when validColors ends false.
        PdfArray csop = (PdfArray) csSpec;
        this.readColorSpaceArray(csop);
    }
}
