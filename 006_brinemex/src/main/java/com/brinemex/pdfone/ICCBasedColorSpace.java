package com.brinemex.pdfone;

import java.io.IOException;

/**
 * Color space for ICC-based arrays; the object must be a PdfArray or the cast fails.
 */
class ICCBasedColorSpace extends PdfColorSpace {
   ICCBasedColorSpace(Object obj, PageContentRenderer pageRenderer) throws IOException, PdfException {
       super(obj, pageRenderer);
       colorspaceType =  24;
       processICCBasedColorSpace((PdfArray)obj, false);
   }
}
