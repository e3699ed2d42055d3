package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.io.IOException;

class DeviceNColorSpace extends PdfColorSpace {

    private void readColorSpaceArray(PdfArray csop) throws PdfException, IOException {
        //Processing DeviceN color space only for readind the array
        colorspaceType = 25;
        PdfArray names = null;
        PdfObject name = (PdfObject) csop.getList().get(1);
        if (name instanceof PdfArray) {
            names = (PdfArray) name;
            for (int k = 0; k < names.getList().size(); k++) {
                validateColor((PdfName) names.getList().get(k));
                if (!validColors) break;
            }
        } else if (name instanceof PdfName) {
            validateColor((PdfName) name);
        }
        if (!validColors) {
            PdfObject altName = (PdfObject) csop.getList().get(2);
            if (altName instanceof PdfIndirectReference)altName = this.baseDevice.getObject( altName);

            
                if (altName instanceof PdfName) {
                    String str = ((PdfName) altName).getName();
                
                //alternate color space
                
                if (str.equalsIgnoreCase(PdfCCITTDecodeFilter.decode(""))) {
                    componentCount = 3;
                    colorKind = 11;
                } else if (str.equalsIgnoreCase(PdfPageTextCache.decode(""))) {
                    componentCount = 4;
                    colorKind = 10;
                } else if (str.equalsIgnoreCase(PdfCCITTDecodeFilter.decode(""))) {
                    componentCount = 1;
                    colorKind = 12;
                } else if (str.equals(PdfPageTextCache.decode(""))) {
                    componentCount = 1;
                    colorKind = 18;
                } else if (str.equals(PdfCCITTDecodeFilter.decode(""))) {
                    componentCount = 3;
                    colorKind = 19;
                }
            } else if(altName instanceof PdfArray) {
                processCIEbasedColorspace(altName, false); 
            }


            //function
            function = this.getFunction((PdfObject) csop.getList().get(3));
            

        }
    }

    DeviceNColorSpace(Object csSpec, PageContentRenderer base) throws IOException, PdfException {
        super(csSpec, base);
        PdfArray csop = (PdfArray) csSpec;
        this.readColorSpaceArray(csop);
    }
}
