package com.brinemex.pdfone;

/**
 * Provides the options for search
 */
public interface PdfSearchOptions {
	/**
	 * None of the flags are set 
	 */
	public final static int NONE = 0;
	/**
	 * Case sensitive search
	 */
	public final static int CASE_SENSITIVE = 1;
	/**
	 * The search string must be surrounded by non-word characters
	 */
	public final static int WHOLE_WORD = 2;
}
