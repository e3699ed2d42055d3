package com.brinemex.pdfone;

/**
 *  This class could be used to create a custom implementation of the PdfSaveAsImageHandler interface
 *  
 */
public class PdfSaveAsImageAdapter implements PdfSaveAsImageHandler {

	/* (non-Javadoc)
     * @see com.brinemex.pdfone.PdfSaveAsImageHandler#onSaveAsImage(com.brinemex.pdfone.PdfDocument, int, java.lang.StringBuffer, java.lang.StringBuffer)
     */
   @Override
   public void onSaveAsImage(PdfDocument document, int pageNo, StringBuffer uri,StringBuffer uriBase) {

   }

   public void onSaveAsImage(PdfDocument paramPdfDocument, int paramInt,int[] paramArrayOfInt1,int[] paramArrayOfInt2, float[] paramArrayOffloat,StringBuffer paramStringBuffer1, StringBuffer paramStringBuffer2){

   }
}
