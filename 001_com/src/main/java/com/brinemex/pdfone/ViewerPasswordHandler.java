/*
 * Answers a document's password request with the viewer's stored password, or an empty string when
 * none is set.
 */
package com.brinemex.pdfone;

class ViewerPasswordHandler implements PdfPasswordHandler
{
   private PdfViewer viewer;

   public ViewerPasswordHandler (PdfViewer viewer)
   {
      this.viewer = viewer;
   }

   public String onPassword( PdfDocument document, boolean [] fileInfo )
   {
      if (viewer.password == null)
         return "";
      return viewer.password;
   }
}
