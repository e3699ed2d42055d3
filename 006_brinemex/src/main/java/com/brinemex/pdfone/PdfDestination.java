package com.brinemex.pdfone;

/**
 * This is an interface class that contains the various destination options
 * for a bookmark.
 */



public interface  PdfDestination{
	/** specifies display left
     * 	with <code>left</code>
	 */
    int FITH = 0;
    /** specifies display top
     * 	with <code>top</code>
	 */
    int FITV = 3;
    /** specifies display fit
	 */
    int FIT = 5;
    /** specifies display fit horizontal with <code>left</code> and
     * 	<code>right</code> parameters
	 */
    int FITR = 6;
    /** specifies display fit both horizontal and vertical
	 */
    int FITB = 4;
    /** specifies display fit both the vertical and horizontal
     *  with <code>top</code> parameter
	 */
    int FITBH = 1;
    /** specifies display fit both the vertical and horizontal
     *  with <code>left</code> parameter
	 */
    int FITBV = 2;
	/** specifies display zoom mode
     *  with <code>ZOOM</code>
	 */
    int XYZ = 7;

}
