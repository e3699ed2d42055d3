package com.brinemex.pdfone;

/**
 * Thrown during signing when the PKCS11 implementation library path is invalid
 */
public class PDFSigningInvalidPKCS11ImplLibPathException extends PdfSigningException
{

	/**
	 * Create a new PDFSigningInvalidPKCS11ImplLibPathException instance
	 */
	public PDFSigningInvalidPKCS11ImplLibPathException() {
		super();
	}

	/**
	 * Create a new PDFSigningInvalidPKCS11ImplLibPathException instance
	 * @param message
	 */
	public PDFSigningInvalidPKCS11ImplLibPathException(String message) {
		super(message);
	}

	/**
	 * Create a new PDFSigningInvalidPKCS11ImplLibPathException instance
	 * @param message
	 * @param cause
	 */
	public PDFSigningInvalidPKCS11ImplLibPathException(String message,
			Throwable cause) {
		super(message, cause);
	}

	private static final long SERIAL_VERSION = -795374083552682510L;

}
