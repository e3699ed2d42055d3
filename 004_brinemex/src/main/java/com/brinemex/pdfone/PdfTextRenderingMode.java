package com.brinemex.pdfone;

/** Text rendering modes. */
public interface PdfTextRenderingMode {

	/** Fill text. */
	public static final int FILL = 0;

	/** Stroke text. */
	public static final int STROKE = 1;

	/** Fill, then stroke text. */
	public static final int FILL_N_STROKE = 2;

	/** Invisible text. */
	public static final int INVISIBLE = 3;

	/** Fill text and add to path for clipping. */
	public static final int FILL_N_ADD_TO_PATH_FOR_CLIPPING = 4;

	/** Stroke text and add to path for clipping. */
	public static final int STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 5;

	/** Fill, then stroke text and add to path for clipping. */
	public static final int FILL_N_STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 6;

	/** Add text to path for clipping. */
	public static final int ADD_TO_PATH_FOR_CLIPPING = 7;
}
