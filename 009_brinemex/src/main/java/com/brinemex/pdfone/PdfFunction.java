/*
 * Abstract base for functions that map input color components to alternate color values, which
 * subclasses compute through the two getAlternateColorValues forms. The constructor stores the
 * reader and copies two numeric arrays from the function dictionary into domain and range. Either
 * array stays null when its key is absent.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

abstract class PdfFunction {
	
	  	/**
	  	 * Maps x linearly from [xmin, xmax] onto [ymin, ymax]: x = 0.5 over [0, 1] onto [10, 20]
	  	 * gives 15. Equal xmin and xmax divide by zero, giving infinity or NaN.
	  	 */
	  	float interpolate(float x, float xmin, float xmax, float ymin, float ymax) {
	  		return (x - xmin) * (ymax - ymin) / (xmax - xmin) + ymin;	
	  	}
	  	
		/**
		 * On equal inputs, both max and min return x.
		 */
		float max(float x, float y) {
			if (x<y) return y; 
			else return x;
		}

		float min(float x, float y) {
			if (x>y) return y; 
			else return x;
		}
		
		abstract float[] getAlternateColorValues (float inputColors[]);
		abstract float[] getAlternateColorValues (float inputColors[], float neutralColorValue[]);
		
		public static final int TYPE_2_EXPONENTIAL = 2;
		public static final int TYPE_3_STITCHING = 3;
		public static final int TYPE_4_POSTSCRIPT_CALCULATOR = 4;
		public static final int TYPE_0_SAMPLED = 1;
		int functionType;
		float range[];
		float domain[];
		protected PdfReader reader;
		
		public PdfFunction(PdfReader reader, PdfDict dict) {
			this.reader = reader;
			// Read function domain

			if (dict.m.containsKey(new PdfName(PdfSignature.decodeString("")))) {
				int i = 0;
				// The entry must be a direct PdfArray of PdfNumber values, or a cast throws
				// ClassCastException.
				PdfArray domainArray = (PdfArray) (PdfObject) dict.m
						.get(new PdfName(FdfParser.decodeString("")));
				domain = new float[domainArray.getList().size()];
				for (i = 0; i < domainArray.getList().size(); i++) {
					domain[i] = (float) ((PdfNumber) domainArray.getList().get(i))
							.getFloat();
				}
			}

			// Read function range
			if (dict.m.containsKey(new PdfName(PdfSignature.decodeString("")))) {
				int i = 0;
				PdfArray rangeArray = null;
				rangeArray = (PdfArray) (PdfObject) dict.m
						.get(new PdfName(FdfParser.decodeString("")));
				// The range is sized from its own array, independently of the domain length.
				range = new float[rangeArray.getList().size()];
				for (i = 0; i < rangeArray.getList().size(); i++) {
					range[i] = (float) ((PdfNumber) rangeArray.getList().get(i))
							.getFloat();
				}
			}
			
		}
}
