package com.brinemex.pdfone;

/**
 * The rendering mode defines how the text is to be shown
 */
public interface PdfTextRenderingMode {

	/**
	 * The text will be painted with fill color.
	 */
	public static final int FILL = 0x00;

	/**
	 * The text will be painted only with stroke color.
	 */
	public static final int STROKE = 0x01;

	/**
	 * The text will be painted with the fill color and then stroke color will
	 * be painted on top.
	 */
	public static final int FILL_N_STROKE = 0x02;

	/**
	 * The text will be invisible. No color will be painted.
	 */
	public static final int INVISIBLE = 0x03;

	/**
	 * The text will be painted with fill color, but a copy will be added to the
	 * clipping path. In essence this is similar to cutting out characters and
	 * drawing color underneath. Characters will have color. Clipping path will
	 * not.
	 */
	public static final int FILL_N_ADD_TO_PATH_FOR_CLIPPING = 0x04;

	/**
	 * The text will be painted with stroke color, but a copy will be added to
	 * the clipping path. In essence this is like drawing with a stroke color
	 * and cutting out a transparent "path" from that stroke color using the
	 * same "path"
	 */
	public static final int STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 0x05;

	/**
	 * The text will painted with fill color, and stroked with stroke color. A
	 * copy of the text will also be added to the clipping path.
	 */
	public static final int FILL_N_STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 0x06;

	/**
	 * The text will be added to the clipping path.
	 */
	public static final int ADD_TO_PATH_FOR_CLIPPING = 0x07;
}
