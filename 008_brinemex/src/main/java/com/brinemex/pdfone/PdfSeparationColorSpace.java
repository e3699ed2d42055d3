/*
 * Reads a color space array by index. Element 1 holds one name or an array of names checked by
 * validateColor. When validColors is false, element 2 sets the component count and type, directly
 * from a name or through a referenced array, and element 3 becomes the function.
 */
package com.brinemex.pdfone;


import java.io.IOException;

class PdfSeparationColorSpace extends ColorSpace2 {
		
	/**
	 * The argument must be a PdfArray, since it is cast without a check before parsing.
	 */
	public PdfSeparationColorSpace(Object array,PdfBaseDevice bDevice)throws IOException,PdfException{
		super(array,bDevice);
		parseColorSpace(((PdfArray)array));
	}
	
		private void parseColorSpace(PdfArray array)throws PdfException,IOException{
			kind = 23;
			PdfObject colObj = (PdfObject)array.getList().get(1);
			if(colObj instanceof PdfArray){
				PdfArray parray = (PdfArray)colObj;
				int i=0;
				while(i<parray.getList().size()){
					PdfName obj = (PdfName)parray.getList().get(i);
					validateColor(obj);
					// Stops at the first name that leaves validColors false, so the remaining
					// names are not checked.
					if(!validColors) break;
					i++;
				}
			}
			else if(colObj instanceof PdfName){
				PdfName obj = (PdfName)colObj;
				validateColor(obj);
			}
			// When the names validate, the alternate space and the function are never read.
			if(!validColors){
				PdfObject obj = (PdfObject)array.getList().get(2);
				if(obj instanceof PdfName){
					String value = ((PdfName)obj).getName();
					// The branch that matches chooses the count, for example 1, 3 or 4 components,
					// together with its type code.
					if(value.equals(ArithmeticIntegerDecoder.d(""))){
						componentCount = 1;
						type = 13;
					}
					else if(value.equals(CacheFactory.e(""))){
						componentCount = 3;
						type = 14;
					}
					else if(value.equals(ArithmeticIntegerDecoder.d(""))){
						componentCount = 4;
						type = 15;
					}
					else if(value.equals(CacheFactory.e(""))) {
						componentCount = 1;
						type = 18;
					} // else if 
					else if(value.equals(ArithmeticIntegerDecoder.d(""))) {
						componentCount = 3;
						type = 19;
					} // else if
					
										
				}
				else if(obj instanceof PdfIndirectReference){
					// Only a resolved array is handled, and its first element must be a name,
					// which picks ICC, CIE or Lab processing.
					PdfObject pobj = baseDevice.getObject(obj);
					if(pobj instanceof PdfArray){
						PdfArray parr = (PdfArray)pobj;
						PdfName nobj = (PdfName)parr.getList().get(0);
						String value = nobj.getName();
						if(value.equals(CacheFactory.e(""))){
							kind = 23;
							processICCBasedColorSpace(parr, false);
						}
						else if(value.equals(ArithmeticIntegerDecoder.d(""))){
							kind = 23;
							type = 18;
							processCIEbasedColorspace(parr, false);
						}
						else if(value.equals(CacheFactory.e(""))){
							kind = 23;
							type = 19;
							processCIEbasedColorspace(parr, false);
						}
						else if(value.equals(ArithmeticIntegerDecoder.d(""))){
							kind = 23;
							type = 26;
							alternateSpace = new PdfLabColorSpace(parr.getList().get(1), baseDevice);
						}
					}
				}
				// Runs for every unvalidated array, whatever form element 2 takes.
				function = getFunction((PdfObject)array.getList().get(3));
			}
		}			
}
