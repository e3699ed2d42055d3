/*
 * Checked exception for font engine failures, with or without a message.
 */
package com.brinemex.xtremefontengine;

public class XFEException extends Exception {

	private static final long serialVersionUID = 1L;

	public XFEException() {
		super();
	}
	
	public XFEException(String string) {
		super(string);
	}
}
