package com.brinemex.pdfone;

/**
 * Possible page layout modes when a document is opened in a PDF reader.
 */
public interface PdfPageLayout {
	/**
	 * One page only, in the center
	 */
	int SINGLE_PAGE=0;
	/**
	 * One column of pages
	 */
	int ONE_COLUMN=1;
	/**
	 * Two pages, but with the odd-numbered page on the right
	 */
	int TWO_COLUMN_RIGHT=3;
	/**
	 * Two pages, but with the odd-numbered page on the Left
	 */
	int TWO_COLUMN_LEFT=2;
	/**
	 * Two pages at a time with the odd-numbered pages on the left
	 */
	int TWO_PAGE_LEFT=4;
	/**
	 * Two pages at a time with the odd-numbered pages on the right
	 */
	int TWO_PAGE_RIGHT=5;
}
