/*
 * Builds a colour space from a CIE-based array: it sets colour-space code 17 and processes that
 * array.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class CieBasedColorSpace extends ColorSpace2
{
  private void initCieBasedArray ( PdfArray cieBasedArray ) throws IOException, PdfException
  {
    processCIEbasedColorspace ( cieBasedArray, false );
  }
  
  CieBasedColorSpace ( Object param, ContentStreamRenderer container )
     throws IOException, PdfException
  {
    super ( param, container );
    this.colorSpaceCode = 17;
    // param must be a PdfArray, otherwise the cast throws.
    initCieBasedArray ( (PdfArray) param );
  }
}
