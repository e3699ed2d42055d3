package com.brinemex.pdfone;

/**
 * The document outline that shall be displayed by the viewer when the document is opened
 */
public interface PdfPageMode {
	/**
	 * Neither document outline nor thumbnail images visible.
	 */
	int USENONE=0;
	/**
	 * Document outline visible.
	 */
	int USEOUTLINES=1;
	/**
	 * Thumbnail images visible.
	 */
	int USETHUMBS=2;
	/**
	 * Full-screen mode, with no menu bar, window controls, or any other window visible
	 */
	int FULLSCREEN=3;
	/**
	 * Optional content group panel visible.
	 */
	int USEOC=4;
	/**
	 * Attachments panel visible.
	 */
	int USEATTACHMENTS=5;
}
