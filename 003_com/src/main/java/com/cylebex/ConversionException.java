package com.cylebex;

/**
 * Error of a conversion step. Carries a numeric code (1: connection, 101: unusable source,
 * 201: spreadsheet cell access, 9999: general) and the exception that caused it.
 */
public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ConversionException(String message) {
		this(message, 0, null);
	}

	public ConversionException(String message, int code) {
		this(message, code, null);
	}

	public ConversionException(String message, int code, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Gives the exception that caused this one, or this exception when there is none.
	 */
	public Throwable getOriginalException() {
		return getCause() != null ? getCause() : this;
	}

	@Override
	public String toString() {
		return "ConversionException [" + code + "]: " + getMessage();
	}
}
