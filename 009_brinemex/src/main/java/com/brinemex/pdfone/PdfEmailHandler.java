package com.brinemex.pdfone;

/**
 * Handler for before and after email events.
 */
public interface PdfEmailHandler {
	/**
	 * Called before email event occurs.
	 * 
	 * @param doc
	 *            PdfDocument object
	 * @param emailSettings
	 *            PdfEmailSettings object
	 */
	void beforeEmail(PdfDocument doc, PdfEmailSettings emailSettings);

	/**
	 * Called after email event occurs.
	 * 
	 * @param doc
	 *            PdfDocument object
	 * @param emailSettings
	 *            PdfEmailSettings object
	 * @param successful
	 *            if email was sent successfully or not
	 */
	void afterEmail(PdfDocument doc, PdfEmailSettings emailSettings,
			boolean successful);
	
	/**
	 * Called when error occurs during email event.
	 * 
	 * @param doc
	 *            PdfDocument object
	 * @param emailSettings
	 *            PdfEmailSettings object
	 * @param e
	 *            exception object
	 */
	void onEmailError(PdfDocument doc, PdfEmailSettings emailSettings, 
			Throwable e);
}
