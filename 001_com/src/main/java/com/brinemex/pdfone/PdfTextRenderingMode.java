package com.brinemex.pdfone;

/**
 * Contains enumeration constants that indicate the rendering mode of a PDF text fragment 
 * in a PDF document page. 
 */ 
public interface PdfTextRenderingMode {

	/**
	 * Specifies the fill rendering mode. 
	 */
	public static final int FILL = 0;
	/**
	 * Specifies the stroke rendering mode. 
	 */
	public static final int STROKE = 1;
	/**
	 * Specifies fill and stroke rendering mode. 
	 */
	public static final int FILL_N_STROKE = 2;
	/**
	 * Specifies the invisible rendering mode. 
	 */
	public static final int INVISIBLE = 3;
	/**
	 * Specifies fill and add to path for clipping rendering mode. 
	 */
	public static final int FILL_N_ADD_TO_PATH_FOR_CLIPPING = 4;
	/**
	 * Specifies stroke and add to path for clipping rendering mode. 
	 */
	public static final int STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 5;
	/**
	 * Specifies fill, stroke and add to path for clipping rendering mode. 
	 */
	public static final int FILL_N_STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 6;
	/**
	 * Specifies add to path for clipping rendering mode. 
	 */
	public static final int ADD_TO_PATH_FOR_CLIPPING = 7;
}
