/*
 * Builds an ICC-based color space: after the base constructor, it sets the code to 24 and
 * processes the PdfArray.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class ICCBasedColorSpace extends BaseColorSpace {
   ICCBasedColorSpace(Object obj, PdfBaseDevice pageRenderer) throws IOException, PdfException {
       super(obj, pageRenderer);
       colorSpaceCode =  24;
       processICCBasedColorSpace((PdfArray)obj, false);
   }
}
