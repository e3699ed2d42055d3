/*
 * Polygon annotation built on the polyline annotation, adding a cloudy border flag and an
 * intensity. Each constructor delegates to the matching PdfPolylineAnnot constructor and then sets
 * annotType to 64. encode lets the superclass fill the dictionary first, then sets Subtype to
 * Polygon and, when cloudy, adds a nested dictionary with the intensity. readProperties lets the
 * superclass read first, then scans the annotation dictionary, taking cloudy settings from a
 * nested dictionary and keeping unrecognised keys in extraEntries.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PdfPolygonAnnot extends PdfPolylineAnnot{

	private boolean cloudy;
	/**
	 * Kept within 0 to 2 by setCloudIntensity, but the cloudy constructors store their argument
	 * unchecked.
	 */
	private int cloudIntensity;
	
	public PdfPolygonAnnot() {
		super(); // call the super constructor
		annotType = 64;
		// The no-argument constructor starts with a rectangle of zero size at the origin.
		rect=new PdfRect(0, 0, 0, 0);
	}

	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title) throws IOException, PdfException {
		super(rect, subject, contents, title);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] vertexArr, String subject, String contents, String title) throws IOException, PdfException {
		super(vertexArr, subject, contents, title);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title, int flags) throws IOException, PdfException {
		super(rect, subject, contents, title, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] vertexArr, String subject, String contents, String title, int flags) throws IOException, PdfException {
		super(vertexArr, subject, contents, title, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, int flags) throws IOException, PdfException {
		super(rect, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] vertexArr, int flags) throws IOException, PdfException {
		super(vertexArr, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, Color interiorColor) throws IOException, PdfException{
		super(rect, interiorColor);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(double[] vertexArr, Color interiorColor) throws IOException, PdfException{
		super(vertexArr, interiorColor);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(PdfRect rect, int flags, Color interiorColor) throws IOException, PdfException{
		super(rect, flags, interiorColor);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] vertexArr, int flags, Color interiorColor) throws IOException, PdfException{
		super(vertexArr, flags, interiorColor);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title, Color interiorColor) throws IOException, PdfException{
		super(rect, subject, contents, title, interiorColor);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] vertexArr, String subject, String contents, String title, Color interiorColor) throws IOException, PdfException{
		super(vertexArr, subject, contents, title, interiorColor);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title, int flags, Color interiorColor) throws IOException, PdfException{
		super(rect, subject, contents, title, flags, interiorColor);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] vertexArr, String subject, String contents, String title, int flags, Color interiorColor) throws IOException, PdfException{
		super(vertexArr, subject, contents, title, flags, interiorColor);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title, int flags, Color interiorColor, boolean isCloudy, int cloudIntensity) throws IOException, PdfException{
		super(rect, subject, contents, title, flags, interiorColor);
		// The cloud settings are taken only when isCloudy is true; otherwise both fields keep
		// their defaults of false and 0.
		if (isCloudy){
			this.cloudy = isCloudy;
			this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] vertexArr, String subject, String contents, String title, int flags, Color interiorColor, boolean isCloudy, int cloudIntensity) throws IOException, PdfException{
		super(vertexArr, subject, contents, title, flags, interiorColor);
		if (isCloudy){
			this.cloudy = isCloudy;
			this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}

	public synchronized boolean isCloudy(){
		return cloudy;
	}
	
	public synchronized void setCloudy(boolean cloudy){
		this.cloudy = cloudy;
	}
	
	public synchronized int getCloudIntensity(){
		return cloudIntensity;
	}
	
	public synchronized void setCloudIntensity(int intensity){
		// Values outside 0 to 2 are ignored silently: setCloudIntensity(3) leaves the previous
		// value.
		if(intensity >= 0 && intensity <= 2){
			this.cloudIntensity = intensity;
		}
	}

	protected PdfAnnot encode(AnnotContext annotContext) throws PdfException {
		// The superclass encodes first so dict is populated; the Subtype put next replaces any
		// value already under that key.
		super.encode(annotContext);
		PdfName key= new PdfName("Subtype");
		PdfName key1 = new PdfName("");
		PdfName key2 = new PdfName("");
		HashMap iMap = (HashMap) dict.getMap();
		iMap.put( key, new PdfName("Polygon"));
		HashMap dMap = new HashMap();
		
		// The nested dictionary is only built and stored when cloudy, holding the intensity as a
		// PdfInteger.
		if(isCloudy())						
		{   							
			dMap.put( key2, new PdfName(""));
			dMap.put( key1, new PdfInteger(getCloudIntensity()));			
			PdfDict pdfdict3 = new PdfDict(dMap);
			iMap.put( new PdfName(""), pdfdict3);
		} 
		iMap.remove(new PdfName(""));
		return this;
	}
	
	void readProperties(PdfDict annotDict, AnnotContext annotContext) 
			throws IOException, PdfException
	{
		super.readProperties(annotDict, annotContext);
		PdfName key;
		PdfObject value;
		Iterator iterator = getEntryIterator(annotDict);
		// Every case ends with continue outer, which restarts the inner loop on the same iterator,
		// so together the loops make one pass over the entries and the final break ends it.
		outer : while (true) {
			Iterator iterator1 = iterator;
			while (iterator1.hasNext()) {
				Map.Entry entry;
				value = (PdfObject) (key = (PdfName) (entry = (Map.Entry) iterator
						.next()).getKey());
				PdfObject pdfobject = (PdfObject) entry.getValue();
				PdfObject pdfobject1;
				// Entries whose value resolves to PdfNull are skipped.
				if (PdfNull.isNull(pdfobject1 = annotContext.originDoc.reader
						.resolveObject(pdfobject))) 
				{
					iterator1 = iterator;
					continue;
				}
				int lValue;
				switch (lValue = NameCodes.getCode(key.getString())) {
				case 134:
					// Only a dictionary value is read; its key is taken out of extraEntries so it
					// is not kept as an unhandled extra.
					if (pdfobject1 instanceof PdfDict) {
						extraEntries.remove(value);
						Map dMap = ((PdfDict) pdfobject1).getMap();
						for (Iterator iterator2 = dMap.entrySet().iterator(); iterator2
								.hasNext();) {
							Map.Entry entry1;
							PdfObject pdfobject2 = (PdfObject) (entry1 = (Map.Entry) iterator2
									.next()).getKey();
							PdfObject pdfobject3 = (PdfObject) entry1.getValue();
							PdfObject pdfobject4 = annotContext.originDoc.reader
									.resolveObject(pdfobject3);
							switch (lValue = NameCodes.getCode(((PdfName) pdfobject2)
									.getString())) {
							case 96:
								if (((PdfName)pdfobject4).getString()
										.equals(""))
								{
									// This only ever turns cloudy on; a different style name
									// leaves the current flag.
									setCloudy(true);
								} 
								break;
							case 85:
								if (pdfobject4 instanceof PdfNumber)
								{									
									// Goes through setCloudIntensity, so the value is truncated by
									// the int cast and then range-checked: 1.7 becomes 1, and 5 is
									// ignored.
									setCloudIntensity((int) ((PdfNumber )pdfobject4).getVal());
								}break;							
							}
						}
					}
					continue outer;

				default:
					// Keys the superclass does not handle are kept; direct objects with objNumber
					// 0 are stored resolved, indirect ones as the original reference.
					if (!handledKeys.containsKey(key.getString())) {
						extraEntries.put(value, pdfobject1.objNumber == 0 ? pdfobject1
								: pdfobject);
					}
					continue outer;
				}
			}
			break;
		}
	}

	
	public Object clone() {
		return (PdfPolygonAnnot) super.clone();
	}

}
