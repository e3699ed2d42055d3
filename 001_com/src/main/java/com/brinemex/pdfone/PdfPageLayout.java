package com.brinemex.pdfone;

/**
 * This interface defines the various options of page layout, that can be
 * specified for a {@link PdfDocument}.
 * 
 */
public interface PdfPageLayout {
	/**
	 * Constant specifying that a single page should be displayed at a time.
	 */
	public static final int SINGLE_PAGE = 0;

	/**
	 * Constant specifying that the pages should be displayed in one continuous
	 * column.
	 */
	public static final int ONE_COLUMN = 1;

	/**
	 * Constant specifying that the pages should be displayed in two columns,
	 * starting on the left.
	 */
	public static final int TWO_COLUMN_LEFT = 2;

	/**
	 * Constant specifying that the pages should be displayed in two columns,
	 * starting on the right.
	 */
	public static final int TWO_COLUMN_RIGHT = 3;

	/**
	 * Constant specifying that two successive pages should be displayed
	 * parallel to each other, starting on the left.
	 */
	public static final int TWO_PAGE_LEFT = 4;

	/**
	 * Constant specifying that two successive pages should be displayed
	 * parallel to each other, starting on the right.
	 */
	public static final int TWO_PAGE_RIGHT = 5;

}
