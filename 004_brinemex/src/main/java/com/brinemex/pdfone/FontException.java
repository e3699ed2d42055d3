/*
 * Checked exception base whose subclasses must each supply their own message and string form.
 */
package com.brinemex.pdfone;

/*package*/ abstract class FontException extends Exception
{
	private static final long serialVersionUID = 1L;
	public abstract String getMessage();
	public abstract String toString();
}
