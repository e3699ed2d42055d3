/*
 * Reads an image's stream dictionary into fields that describe its size, sample depth, filters,
 * color space, decode ranges, masks and interpolation. The constructor does all the work. It looks
 * up each entry in the dictionary map, resolves it through the content processor's getObject, and
 * turns it into a primitive or into a color-space, mask or filter object obtained from that
 * processor. When no color space is found, one is chosen from the bit depth and the raw buffer
 * length. When the last filter code is 6, a component setting is derived from the resolved color
 * space, so the color space must be set first.
 */
package com.brinemex.pdfone;


import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

@SuppressWarnings("unchecked")
class ImageStreamDecoder {
	ColorSpace2 colorSpace;
	int[] filterTypes;
	int width;
	int height;
	int bitsPerComponent;
	PdfStream stream;
	PdfIndirectReference reference;
	protected PdfContentProcessor baseDevice;
	double[] decodeArray;
	PdfDict dict;
	boolean inlineImage;
	boolean isImageMask = false;
	Color fillColor;
	boolean loaded = false;
	ColorKeyMask softMask = null;
	ImageMask mask = null;
	int decodeStep = 0;
	boolean interpolate = false;
	int componentCount = 1;
	
	/**
	 * A null or non-stream object leaves every field at its default. An inline image keeps the
	 * stream itself. Any other image keeps only an indirect reference built from the stream's
	 * object and generation numbers, and stream is set to null.
	 */
	ImageStreamDecoder(PdfObject op, boolean inLine, PdfContentProcessor baseDevice) throws IOException, PdfException {
		inlineImage = false;
		this.baseDevice = baseDevice;
		if(op !=null){						
			if(op instanceof PdfStream){
				PdfObject o1 = null;
				
				op = (PdfStream) op;				
				dict = ((PdfStream) op).streamDict;
				if(inLine) {
					inlineImage = true;
					stream = (PdfStream) op;
				}
				else {
					reference = new PdfIndirectReference(((PdfStream) op).getObjectNumber(), ((PdfStream)op).getGenerationNumber());
					stream = null;
				}
				
				// Each lookup builds a fresh PdfName key, so matching depends on PdfName's equals
				// and hashCode rather than on identity.
				HashMap<PdfName, PdfObject> entries = (HashMap<PdfName, PdfObject>) dict.dictMap;
				if(entries.containsKey(new PdfName("BitsPerComponent"))) {
					o1 = baseDevice.getObject(entries.get(new PdfName("BitsPerComponent")));
					if(o1 instanceof PdfInteger)
						bitsPerComponent = ((PdfInteger)o1).getInt();
				} 
				else if(entries.containsKey(new PdfName(PdfPoint.decode("")))) {
					o1 = baseDevice.getObject(entries.get(new PdfName(ArithmeticIntegerDecoder.D(""))));
					if(o1 instanceof PdfInteger)
						bitsPerComponent = ((PdfInteger)o1).getInt();
				}
				
				if(entries.containsKey(new PdfName("Width")))		
					width = ((PdfInteger) baseDevice.getObject(entries.get(new PdfName("Width")))).getInt();
				else if(entries.containsKey(new PdfName(""))) 		
					width = ((PdfInteger) baseDevice.getObject(entries.get(new PdfName(""))))	.getInt();
				
				if(entries.containsKey(new PdfName("Height")))
					height = ((PdfInteger) baseDevice.getObject(entries.get(new PdfName("Height")))).getInt();
				else if(entries.containsKey(new PdfName("")))
					height = ((PdfInteger) baseDevice.getObject(entries.get(new PdfName(""))))	.getInt();
				
				if(entries.containsKey(new PdfName("Filter"))){
					o1 = baseDevice.getObject(entries.get(new PdfName("Filter")));
					filterTypes = baseDevice.getDecompFilterType(o1);
				}
				else if(entries.containsKey(new PdfName(""))) 
					filterTypes = baseDevice.getDecompFilterType(baseDevice.getObject(entries.get(new PdfName(""))));
				// Filter codes default to a single 0, so the later read of the last element always
				// has an element to read.
				if(filterTypes==null)
					filterTypes = new int[]{0};
				
					
				o1= null;
				if(entries.containsKey(new PdfName("ColorSpace"))) {
					o1= baseDevice.getObject(entries.get(new PdfName("ColorSpace")));
					colorSpace = baseDevice.getViewerColorspace(o1);
				}
				else if(entries.containsKey(new PdfName(""))) {
					o1 = baseDevice.getObject(entries.get(new PdfName("")));
					if(o1 instanceof PdfName)
						colorSpace = baseDevice.readColorSpace(((PdfName)o1).getString());
					else if(o1 instanceof PdfArray)
						colorSpace = baseDevice.getViewerColorspace(o1);
				}
				// Example at 8 bits for a 10 by 10 image: a buffer limit of 300 gives DeviceRGB,
				// 100 gives DeviceGray and 400 gives DeviceCMYK. At 1 bit, DeviceGray is used
				// whatever the size. In any other case o1 stays null when it reaches
				// getViewerColorspace.
				if(o1==null) {
					// No color space given: guess it from the buffer size
					if(bitsPerComponent == 8) {
						if(((PdfStream)op).streamBuffer.limit() == width*height*3)
							o1 = new PdfName("DeviceRGB");
						
						if(((PdfStream)op).streamBuffer.limit() == width*height) 
							o1 = new PdfName("DeviceGray");
						else if(((PdfStream)op).streamBuffer.limit() == width*height*4) 
							o1 = new PdfName("DeviceCMYK");
					}
					else if(bitsPerComponent == 1)
						o1 = new PdfName("DeviceGray");
					
					colorSpace = baseDevice.getViewerColorspace(o1);
				}
				
				o1 = null;
				if(entries.containsKey(new PdfName(PdfPoint.decode("")))) {
					o1 = baseDevice.getObject(entries.get(new PdfName(ArithmeticIntegerDecoder.D(""))));					
				}
				else if(entries.containsKey(new PdfName(""))) {
					o1 = baseDevice.getObject(entries.get(new PdfName("")));
				}
				if(o1!=null) {
					if(o1 instanceof PdfArray) {
						// Every element must be a PdfNumber, and the values are copied in order,
						// so [1 0] becomes {1.0, 0.0}.
						decodeArray = new double[((PdfArray)o1).getList().size()];
						for(int i=0; i<((PdfArray)o1).getList().size(); i++)
							decodeArray[i] = ((PdfNumber) ((PdfArray)o1).getList().get(i)).getVal();
					}
				}
				
				PdfBoolean key = null;
				if(entries.containsKey(new PdfName(PdfPoint.decode("")))) {
					key = (PdfBoolean) entries.get(new PdfName(ArithmeticIntegerDecoder.D("")));					
				}
				else if(entries.containsKey(new PdfName(PdfPoint.decode("")))) {
					key = (PdfBoolean) entries.get(new PdfName(ArithmeticIntegerDecoder.D("")));
				}
				// The fill color is captured from the brush when the decoder is built, so a brush
				// fill color assigned later is not picked up here.
				if(key != null) {
					isImageMask = key.getBooleanValue();
					fillColor = baseDevice.pdfBrush.fillColor;
				}
				
				if(entries.containsKey(new PdfName(PdfPoint.decode(""))))  {
					op = (PdfObject) entries.get(new PdfName(ArithmeticIntegerDecoder.D("")));
					op = baseDevice.getObject(op);
					mask = new ImageMask(op, baseDevice);
				}
				// A stream value produces a mask built with the processor, and an array value uses
				// the constructor that takes only the array.
				if(entries.containsKey(new PdfName(PdfPoint.decode("")))) {
					op = baseDevice.getObject(entries.get(new PdfName(ArithmeticIntegerDecoder.D(""))));					
					if(op instanceof PdfStream)
						softMask = new ColorKeyMask(op, baseDevice);
					else if(op instanceof PdfArray) {
						softMask = new ColorKeyMask(op);
						}
				}
				
				if(entries.containsKey(new PdfName(PdfPoint.decode(""))))
					interpolate = ((PdfBoolean)entries.get(new PdfName(ArithmeticIntegerDecoder.D("")))).getBooleanValue();

				// Only the last filter in the chain is checked, so code 6 triggers the component
				// logic only when it is applied last.
				if(filterTypes[filterTypes.length-1] == 6) {
					setJpxComponents();
					
					if(entries.containsKey(new PdfName(PdfPoint.decode("")))) {
						o1 = entries.get(new PdfName(ArithmeticIntegerDecoder.D("")));
						// The entry is resolved repeatedly until an integer appears, which follows
						// a chain of references to its end.
						while(!(o1 instanceof PdfInteger)) {
							o1 = baseDevice.getObject(o1);
						}
						if(o1!=null)
							componentCount = ((PdfInteger)o1).getInt();
					}
				}
			}
		}
	}
	
	// Picks the component setting from the color space kind and, for some kinds, its underlying type
	private void setJpxComponents() {
		// The label lets break leave both switches at once, so kinds 23 to 25 never fall through
		// into the outer default.
		label:
		switch(colorSpace.kind) {
		// Kinds 2, 5, 8 and 17 always give 1.
		case 2:
		case 5:
		case 8:
		case 17:
			componentCount = 1;
			break;
		case 23:
		case 24:
		case 25:
			// For kinds 23 to 25 the result depends on the underlying type: 8, 11, 14, 19 or 21
			// give 1, and any other type gives 0.
			switch(colorSpace.type) {
			case 8:
			case 11:
			case 14:
			case 19:
			case 21:
				componentCount = 1;
				break label;
			default:
				componentCount = 0;
				break label;
			}
		// Every remaining kind gives 0.
		default:
			componentCount = 0;
			break label;
		}
	}
}
