package com.brinemex.pdfone;

/**
 * Signals any problems related to finding a specific character in a font.
 * 
 */
public class PdfFontGlyphNotFoundException extends PdfException {
	/**
	 * @hidden
	 */
	static final long serialVersionUID = -3387516993124221021L;

	/**
	 * Creates a new {@link PdfFontGlyphNotFoundException} instance with the specified message
	 * and cause.
	 * 
	 * @param message - Message describing the cause of the exception
	 * @param cause  - Cause for the exception
	 */
	public PdfFontGlyphNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new {@link PdfFontGlyphNotFoundException} instance with the specified message.
	 * 
	 * @param message - Message describing the cause of the exception
	 */
	public PdfFontGlyphNotFoundException(String message) {
		super(message);
	}

	/**
	 * Creates a new {@link PdfFontGlyphNotFoundException}.
	 */
	public PdfFontGlyphNotFoundException() {
		//do nothing
	}
}
