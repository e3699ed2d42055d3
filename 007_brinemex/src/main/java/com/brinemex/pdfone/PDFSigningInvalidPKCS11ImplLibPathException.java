package com.brinemex.pdfone;

/**
 * Thrown to indicate that PKCS#11 implementation library path specified for a PdfSignatory is invalid.
 */

public class PDFSigningInvalidPKCS11ImplLibPathException extends PdfSigningException {
	/**
	 * This constant fixes the serialized form of the exception.
	 */
	private static final long serialVersionUID = -795374083552682510l;

	/**
	 * Constructs a new PDFSigningInvalidPKCS11ImplLibPathException with no detail message and no cause.
	 */
	public PDFSigningInvalidPKCS11ImplLibPathException() {
		super();
	}

	/**
	 * Constructs a new PDFSigningInvalidPKCS11ImplLibPathException with a detail message and a cause.
	 * 
	 * @param message - detail message
	 * 
	 * @param cause - cause
	 * 
	 */
	public PDFSigningInvalidPKCS11ImplLibPathException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new PDFSigningInvalidPKCS11ImplLibPathException with a detail message and no cause.
	 * 
	 * @param message - detail message
	 * 
	 */
	public PDFSigningInvalidPKCS11ImplLibPathException(String message) {
		super(message);
	}
}
