package com.brinemex.pdfone;

/**
 * This interface defines the various page mode options available for
 * {@link PdfDocument}. The page mode option specifies how the document is to be
 * displayed in the viewer.
 * 
 */
public interface PdfPageMode {
	/**
	 * Constant specifying that the options panel should not be displayed at the
	 * time this document is opened.
	 */
	public static final int USENONE = 0;

	/**
	 * Constant specifying that the document outline should be displayed at the
	 * time this document is opened.
	 */
	public static final int USEOUTLINES = 1;

	/**
	 * Constant specifying that the page thumbnail should be displayed at the
	 * time this document is opened.
	 */
	public static final int USETHUMBS = 2;

	/**
	 * Constant specifying that the document should be displayed in fullscreen
	 * mode, with no menu bar, window controls, or any other window visible at
	 * the time this document is opened.
	 */
	public static final int FULLSCREEN = 3;

	/**
	 * Constant specifying that the optional content groups panel should be
	 * displayed at the time this document is opened.
	 */
	public static final int USEOC = 4;

	/**
	 * Constant specifying that the attachments panel should be displayed at the
	 * time this document is opened.
	 */
	public static final int USEATTACHMENTS = 5;

}
