/*
 * Swing action tied to one export dialog; firing it from any source disposes that dialog, closing
 * its window and releasing its screen resources.
 */
package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PdfExportAsImageDialog$1 extends AbstractAction {
   private static final long serialVersionUID = 1L;
   private final PdfExportAsImageDialog dialog;

   PdfExportAsImageDialog$1(PdfExportAsImageDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog.dispose();
   }
}
