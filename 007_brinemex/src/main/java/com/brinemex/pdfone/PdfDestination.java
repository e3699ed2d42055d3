package com.brinemex.pdfone;

public interface PdfDestination
{
	/**
	 * Creates a PDF Destination that fits the page to screen. 
	 * This is a form of Pdf destination.
	 * 
	 * <br><br>Value: /Fit<br><br>
	 */
	public static final int FIT = 5;	
	/**
	 * Creates a PDF Destination with top left corner 
	 * at (left, top) and with the specified zoom value.
	 * 
	 * <br><br>Value: /XYZ<br><br>
	 */
	public static final int XYZ = 7;
	/**
	 * Fits the width of the page to screen. The vertical co-ordinate top which is specified
	 * is positioned at the top of the window
	 * 
	 * <br><br>Value: /FitH<br><br>
	 */
	public static final int FITH = 0; //FIT_H
	/**
	 * Fits the height of the page to screen. The horizontal co-ordinate left which is specified
	 * is positioned at the left edge of the windows
	 * 
	 * <br><br>Value: /FitV<br><br>
	 */
	public static final int FITV = 3; //FIT_V
	/**
	 * Fits the width of the bounding box of the page to screen. The vertical co-ordinate top
	 *  which is specified is positioned at the top of the window
	 * 
	 * <br><br>Value: /FitBH<br><br>
	 */	
	public static final int FITBH = 1; //FIT_BH
	/**
	 * Fits the height of the bounding box of the page to screen. The horizontal co-ordinate left
	 *  which is specified is positioned at the left edge of the windows
	 * 
	 * <br><br>Value: /FitBV<br><br>
	 */
	public static final int FITBV = 2; //FIT_BV
	/**
	 * Fits the entire bounding box of the page to screen. This is a form of Pdf destination.
	 * 
	 * <br><br>Value: /FitB<br><br>
	 */
	public static final int FITB = 4; //FIT_B
	/**
	 * Fits the rectangle that is specified in the destination
	 * 
	 * <br><br>Value: /FitR<br><br>
	 */
	public static final int FITR = 6; //FIT_R
}
