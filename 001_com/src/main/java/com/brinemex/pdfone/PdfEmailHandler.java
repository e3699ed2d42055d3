package com.brinemex.pdfone;

/**
 * The PdfEmailHandler interface defines the methods to be implemented to 
 * create appropriate event handlers for emailing a {@link PdfDocument} 
 * outside its context.     
 */

public interface PdfEmailHandler {
	/**
	 * This method is called whenever a document has been emailed 
	 * successfully. Parameters tell you which document was emailed and 
	 * the what PdfEmailSettings were used to do so.
	 */
	void afterEmail(PdfDocument document, PdfEmailSettings emailSettings, 
			boolean needToAppendSignature);
	
	/**
	 * This method is called before the document is emailed. Parameters tell 
	 * you which document is being emailed and what PdfEmailSettings are 
	 * being used to do so.  
	 */
	void beforeEmail(PdfDocument document, PdfEmailSettings emailSettings);
	
	/**
	 * This method is called whenever an error occured while emailing a 
	 * document. Parameters tell you which document was attempted to be 
	 * emailed and what PdfEmailSettings were being used to do so.
	 */
	void onEmailError(PdfDocument document, PdfEmailSettings emailSettings, 
			Throwable e);
}
