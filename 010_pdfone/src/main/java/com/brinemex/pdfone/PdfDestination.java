/*
 * Integer codes 0 to 7 naming the destination view kinds.
 */
package com.brinemex.pdfone;

/**
 * Represents a destination object.
 *
 */
interface PdfDestination {
	int FITH = 0;
	int FITBH = 1;
	int FITBV = 2;
	int FITV = 3;
	int FITB = 4;
	int FIT = 5;
	int FITR = 6;
	int XYZ = 7;
}
