package com.brinemex.pdfone;


import java.io.IOException;

class PdfSeparationColorSpace extends ColorSpace2 {
		
	public PdfSeparationColorSpace(Object array,RenderDevice bDevice)throws IOException,PdfException{
		super(array,bDevice);
		parseColorSpace(((PdfArray)array));
	}
	
		private void parseColorSpace(PdfArray array)throws PdfException,IOException{
			colorSpaceType = 23;
			PdfObject colObj = (PdfObject)array.getList().get(1);
			if(colObj instanceof PdfArray){
				PdfArray parray = (PdfArray)colObj;
				int i=0;
				while(i<parray.getList().size()){
					PdfName obj = (PdfName)parray.getList().get(i);
					validateColor(obj);
					if(!validColors) break;
					i++;
				}
			}
			else if(colObj instanceof PdfName){
				PdfName obj = (PdfName)colObj;
				validateColor(obj);
			}
			if(!validColors){
				PdfObject obj = (PdfObject)array.getList().get(2);
				if(obj instanceof PdfName){
					String value = ((PdfName)obj).getName();
					if(value.equals(ArithmeticIntegerDecoder.d(""))){
						numComponents = 1;
						colorKind = 13;
					}
					else if(value.equals(CacheFactory.e(""))){
						numComponents = 3;
						colorKind = 14;
					}
					else if(value.equals(ArithmeticIntegerDecoder.d(""))){
						numComponents = 4;
						colorKind = 15;
					}
					else if(value.equals(CacheFactory.e(""))) {
						numComponents = 1;
						colorKind = 18;
					} // else if 
					else if(value.equals(ArithmeticIntegerDecoder.d(""))) {
						numComponents = 3;
						colorKind = 19;
					} // else if
					
										
				}
				else if(obj instanceof PdfIndirectReference){
					PdfObject pobj = baseDevice.getObject(obj);
					if(pobj instanceof PdfArray){
						PdfArray parr = (PdfArray)pobj;
						PdfName nobj = (PdfName)parr.getList().get(0);
						String value = nobj.getName();
						if(value.equals(CacheFactory.e(""))){
							colorSpaceType = 23;
							processICCBasedColorSpace(parr, false);
						}
						else if(value.equals(ArithmeticIntegerDecoder.d(""))){
							colorSpaceType = 23;
							colorKind = 18;
							processCIEbasedColorspace(array, false);
						}
						else if(value.equals(CacheFactory.e(""))){
							colorSpaceType = 23;
							colorKind = 19;
							processCIEbasedColorspace(array, false);
						}
						else if(value.equals(ArithmeticIntegerDecoder.d(""))){
							colorSpaceType = 23;
							colorKind = 26;
							baseSpace = new PdfLabColorSpace(parr.getList().get(1), baseDevice);
						}
					}
				}
				function = getFunction((PdfObject)array.getList().get(3));
			}
		}			
}
