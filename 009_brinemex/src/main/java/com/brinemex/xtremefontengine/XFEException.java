package com.brinemex.xtremefontengine;

/**
 * The exception that is thrown by the font engine.
 */

public class XFEException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an <code>XFEException</code> instance with the specified
	 * detail message.
	 * 
	 * @param message
	 *            The exception message.
	 */

	public XFEException(String message) {
		super(message);
	}

	/**
	 * Constructs an <code>XFEException</code> instance.
	 */

	public XFEException() {
		super();
	}
}
