package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/*This is a helper class which contains the all the attributes that are required for creating an 
* instance of PdfViewerImage class. */
class PdfViewerImageAttributues {	

	/**Object of PdfTokenProcessor*/
	PdfBaseDevice processor;	
	
	/**PDF stream*/
	PdfStream stream ;
	
	/** PDF Dictionary */
	PdfDict dict;
	
	/** PDF Object Reference */
	PdfIndirectReference reference;
	
	/** Indicates whether to keep/remove the stream */
	boolean hasStream = false;
	
	/**Width of this image*/
	int width;
	
	/**Height of this image*/
	int height;
	
	/**Bits per component of this image*/
	int bitsPerComponent;
	
	/**Colorspace of this image*/
	PdfViewerColorspace colorSpace;
	
	/** Whether it is an imageMask or not*/
	boolean imageMask = false;
	
	/** Filters applied to the stream*/
	int[] filters;
	
	/** Whether it is to be interpolated or not*/
	boolean interpolate = false;
	
	/** Fill color for the image mask */ 
	Color fillColor;
	
	/** Color transform used if the last filter is a DCT */
	int colorTransform = 1;
	
	/** Array containing decode values*/
	double[] decode;
	
	/** Mask associated with the image */
	PdfViewerImageMask mask = null;
	
	/** Soft mask associated with the image */
	PdfViewerImageSoftMask softMask = null;
	
	private int placeholder;

	/** Set once applyColorTransform has mapped samples through the tint transform. */
	boolean transformed;
	
	/**Constructor of this class*/
	PdfViewerImageAttributues(PdfObject obj, boolean hasStream1, PdfBaseDevice processor) 
													throws IOException, PdfException {
		
		HashMap hashmapImageObj;
		PdfPage page;
		PdfObject mapValue;
		
		this.processor = processor;
		page = this.processor.page;
		if (obj != null) {
			if( obj instanceof PdfStream ) {
				stream = (PdfStream)obj;
				dict = stream.streamDict;
				if (hasStream1) { // If there is a stream 
					hasStream = true;
					this.stream = stream;
				} else {
					PdfIndirectReference reference = 
						new PdfIndirectReference(stream.getObjectNumber(), stream.getGenerationNumber());
					this.reference = reference;
					stream = null;			
				}
				hashmapImageObj = (HashMap)dict.entries;
				/** Extracting the BPC. */
				if (hashmapImageObj.containsKey(new PdfName("BitsPerComponent"))) {
					mapValue = page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
							get(new PdfName("BitsPerComponent")));
		            if (mapValue instanceof PdfInteger) {
		            	this.bitsPerComponent = ((PdfInteger)mapValue).getInt();
		            }
		        } else if (hashmapImageObj.containsKey(new PdfName("BPC"))){
		    			mapValue = page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
		    					get(new PdfName("BPC")));
		    			if (mapValue instanceof PdfInteger) {
		    				this.bitsPerComponent = ((PdfInteger)mapValue).getInt();
		    			}
				}
		        
		        /**To get the width for the image*/
		        if (hashmapImageObj.containsKey(new PdfName("Width"))) {
					this.width = 
						((PdfInteger)page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("Width")))).getInt();					
				} else if (hashmapImageObj.containsKey(new PdfName("W"))) {
					this.width = 
						((PdfInteger)page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("W")))).getInt();	
				}
		        
		        /**To get the height for the image*/
				if (hashmapImageObj.containsKey(new PdfName("Height"))) {
					this.height = 
						((PdfInteger)page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("Height")))).getInt();
				} else if (hashmapImageObj.containsKey(new PdfName("H"))) {
					this.height = 
						((PdfInteger)page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("H")))).getInt();					
				}
				
				
				
				/**Extract the filters associated with this stream*/
				if (hashmapImageObj.containsKey(new PdfName("Filter"))) {
					this.filters = 
						PdfBaseDevice.getFilterCodes(page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("Filter"))));
				} else if (hashmapImageObj.containsKey(new PdfName("F"))){
					this.filters = 
						PdfBaseDevice.getFilterCodes(page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("F"))));
				}
				if (this.filters == null) {
					this.filters = new int[]{0};
				}
				
				PdfObject temp = null;
				/**Get the colorspace for the image*/					
				if (hashmapImageObj.containsKey(new PdfName("ColorSpace"))) {
					temp = page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
							get(new PdfName("ColorSpace")));
					colorSpace = processor.createColorSpace(temp);
				} else if (hashmapImageObj.containsKey(new PdfName("CS"))) {
					temp = page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
							get(new PdfName("CS")));
					if (temp instanceof PdfName) {
						colorSpace = processor.resolveColorSpace(((PdfName)temp).getValue());
					} else if (temp instanceof PdfArray) {
						colorSpace = processor.createColorSpace(temp);
					}
				} 
				
				/** Guess the colorspace from the data length when none is given */
				if (temp == null) {
					if (bitsPerComponent == 8) {
						if (((PdfStream)obj).streamBuffer.limit() == width * height * 3) {
							temp = new PdfName("DeviceRGB");
						}
						if (((PdfStream)obj).streamBuffer.limit() == width * height) {
							temp = new PdfName("DeviceGray");
						} else if (((PdfStream)obj).streamBuffer.limit() == width * height * 4) {
							temp = new PdfName("DeviceCMYK");
						}
					} else if (bitsPerComponent == 1) {
						temp = new PdfName("DeviceGray");
					} 
					colorSpace = processor.createColorSpace(temp);
				} 
				
				temp = null;
				/**Get the decode values*/
				if (hashmapImageObj.containsKey(new PdfName("Decode"))) {
					temp = 
						page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("Decode")));								
				} else if (hashmapImageObj.containsKey(new PdfName("D"))) {
					temp = 
						page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("D")));
				}
				if ((temp != null) && (temp instanceof PdfArray)) {
					 this.decode = new double[((PdfArray)temp).getList().size()];
					 for(int i = 0; i < ((PdfArray)temp).getList().size(); i++) {
						 this.decode[i] = 
							 ((PdfNumber)((PdfArray)temp).getList().get(i)).getVal();
					 }
				}
								
				/**If this is an Image Mask*/					
				temp = null;
				if (hashmapImageObj.containsKey(new PdfName("ImageMask"))) {
					temp = (PdfBoolean)hashmapImageObj.get(new PdfName("ImageMask"));
				} else if (hashmapImageObj.containsKey(new PdfName("IM"))) {
					temp = (PdfBoolean)hashmapImageObj.get(new PdfName("IM"));
				}
				if (temp != null) {
					imageMask = ((PdfBoolean)temp).getBooleanValue();
					fillColor = processor.brush.fillColor;
				}
				
				if (hashmapImageObj.containsKey(new PdfName("SMask"))) {
					temp = 
						page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("SMask")));		
					softMask = new PdfViewerImageSoftMask(temp, processor);
				}
				
				/**Get the mask object associated with the image*/					
				if (hashmapImageObj.containsKey(new PdfName("Mask"))) {
					temp = 
						page.originDoc.reader.resolve((PdfObject)hashmapImageObj.
								get(new PdfName("Mask")));
					if (temp instanceof PdfStream) {
						mask = new PdfViewerImageMask(temp, processor);
					} else if (temp instanceof PdfArray) {
						mask = new PdfViewerImageMask(temp);
					}					
				}
				
				/**Whether the image is to be interpolated or not*/
				if (hashmapImageObj.containsKey(new PdfName("Interpolate"))) {
					interpolate = 
						((PdfBoolean)(hashmapImageObj.get(new PdfName("Interpolate")))).getBooleanValue();
				}
										
				if (filters[filters.length - 1] == 6) {
					switch (colorSpace.type) {
					case 2: case 5: case 8: case 17:
						colorTransform = 1;
						break;
					case 23: case 24: case 25:
						switch (colorSpace.alternateType) {
						case 8: case 11: case 14: case 19: case 21:
							colorTransform = 1;
							break;
						default:
							colorTransform = 0;
							break;
						}
						break;
					default:
						colorTransform = 0;
						break;
					}
					
					if (hashmapImageObj.containsKey(new PdfName("ColorTransform"))) {
						temp = page.originDoc.reader.resolve(
								(PdfObject)(hashmapImageObj.get(new PdfName("ColorTransform"))));
						if (temp instanceof PdfInteger) {
							colorTransform = ((PdfInteger)temp).getInt();
						}
					}						
				}
			}
		}		
	}
	
	private void updateColorTransform() {
		switch (colorSpace.type) {
			case 2: 
			case 5: 
			case 8: 
			case 17: colorTransform = 1;
				break;
			case 23: 
			case 24: 
			case 25: 
				switch (colorSpace.alternateType) {
					case 8: 
					case 11: 
					case 14: 
					case 19: 
					case 21: colorTransform = 1;
						break;
					default: colorTransform = 0;
						break;
				}
				break;
			default:
				colorTransform = 0;
				break;
		}
	}

	/**
	 * Maps the samples of a Separation or DeviceN image through the colour space's tint
	 * transform, one output component per range pair of the function.
	 */
	byte[] applyColorTransform(byte[] samples) {
		transformed = true;
		Object function = colorSpace == null ? null : colorSpace.function;
		if (function instanceof PdfFunctionSampled) {
			return ((PdfFunctionSampled) function).interpolate(samples);
		}
		if (function instanceof PdfFunctionExponential) {
			return ((PdfFunctionExponential) function).evaluateSamples(samples);
		}
		return samples;
	}
}
