/*
 * Integer codes 0 to 5 for the page mode options.
 */
package com.brinemex.pdfone;

public interface PdfPageMode
{
   int USEOC       = 4;
   int USETHUMBS   = 2;
   int USENONE     = 0;
   int USEATTACHMENTS = 5;
   int USEOUTLINES = 1;
   int FULLSCREEN  = 3;
}
