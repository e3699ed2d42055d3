/*
 * Abstract base for PDF functions that map input values to alternate colour values; subclasses
 * implement the two getAlternateColorValues variants. The constructor keeps the reader and copies
 * numeric arrays from the function dictionary into the domain and range fields, leaving a field
 * null when its key is absent.
 */
package com.brinemex.pdfone;

abstract class PdfFunction {
	/**
	 * Each array holds one float per element of the dictionary array it was read from.
	 */
	float[] domain, range;
	int componentCount;
	public static final int TYPE_0_SAMPLED = 1;
	public static final int TYPE_2_EXPONENTIAL = 2;
	public static final int TYPE_3_STITCHING = 3;
	public static final int TYPE_4_POSTSCRIPT_CALCULATOR = 4;
	protected PdfReader reader;

	float min(float a, float b) {
		return a > b ? b : a;
	}

	abstract float[] getAlternateColorValues( float[] values );
	
	abstract float[] getAlternateColorValues( float[] values, float[] minVal );

	float max(float a, float b) {
		return a < b ? b : a;
	}

	/**
	 * Maps x linearly from [xMin, xMax] onto [yMin, yMax]: x=0.5 over [0, 1] onto [10, 20] gives
	 * 0.5*10/1+10 = 15. Equal xMin and xMax divide a float by zero and yield infinity or NaN
	 * instead of throwing.
	 */
	float interpolate( float x, float xMin, float xMax, float yMin, float yMax ) {
		return ( x-xMin ) * ( yMax-yMin ) / ( xMax-xMin ) + yMin;
	}

	/**
	 * Creates a PDF function to be applied wherever required
	 *
	 * @param funcDict
	 *           the dictionary containing the function definition
	 */
	public PdfFunction( PdfReader reader, PdfDict funcDict ) {
		this.reader = reader;
		
		if ( funcDict.map.containsKey( new PdfName( PdfViewerPageDisplaySettings.decodeString( "" ) ) ) ) {
			PdfArray pdfDomain = null;
			pdfDomain = (PdfArray)funcDict.map.get( new PdfName( PdfSearchElement.decodeString( "" ) ) );
			// A value that is not a PdfArray, or an element that is not a PdfNumber, fails with
			// ClassCastException.
			domain = new float[ pdfDomain.getList().size() ];
			for ( int i=0; i<pdfDomain.getList().size(); ++i )
				domain[ i ] = ( (PdfNumber)pdfDomain.getList().get( i ) ).getFloat();
		}
		
		if( funcDict.map.containsKey( new PdfName( PdfViewerPageDisplaySettings.decodeString( "" ) ) ) ) {
			PdfArray pdfRange = null;
			pdfRange = (PdfArray)funcDict.map.get( new PdfName( PdfSearchElement.decodeString( "" ) ) );
			range = new float[ pdfRange.getList().size() ];
			for ( int i=0; i<pdfRange.getList().size(); ++i )
				range[ i ] = ( (PdfNumber)pdfRange.getList().get( i ) ).getFloat();
		}
	}
}
