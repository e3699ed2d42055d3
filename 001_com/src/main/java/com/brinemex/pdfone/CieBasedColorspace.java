/*
 * Sets up a colour space of kind 16 from a PDF array spec, passing it to the inherited CIE-based
 * processing with false as the flag.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class CieBasedColorspace extends ColorSpace2 {
  CieBasedColorspace(Object spec, PdfBaseDevice processor) throws IOException, PdfException {
    super(spec, processor);
    kind = 16;
    setupCieBased((PdfArray) spec);
  }
  
  private void setupCieBased(PdfArray operands) throws IOException, PdfException {
    processCIEbasedColorspace(operands, false); // process the CIE-based color space
  }
}
