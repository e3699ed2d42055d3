/*
 * Builds and reads back watermark annotations on top of AppearanceAnnot. encode lets the
 * superclass fill the shared annotation dictionary, then sets the subtype to Watermark and, while
 * fixedPrint is true, adds a FixedPrint dictionary holding the two translations. loadFromDict goes
 * the other way: fixedPrint follows whether the loaded dictionary has a FixedPrint entry,
 * translations come from a nested dictionary, and unknown keys are kept in extraEntries. Pop-ups
 * are switched off, and the synchronized accessors share this object's lock.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * PdfWatermarkAnnot encapsulates the watermark annotation type in PDF.
 * A watermark annotation represents graphics that are intended to be
 * printed at a fixed size and position on a page, regardless of the
 * dimensions of the printed page.
 *
 */

public class PdfWatermarkAnnot extends AppearanceAnnot{
	private double horizontalTranslation;
	private double verticalTranslation;
	/**
	 * True by default, so encode writes the FixedPrint dictionary unless a caller clears it or a
	 * loaded dictionary lacks the entry.
	 */
	private boolean fixedPrint = true;
	
	public synchronized void setFixedPrint(boolean isFixedPrint){
		this.fixedPrint = isFixedPrint;
	}
	
	protected PdfAnnot encode(PdfPage docContext)
			throws PdfException {
		super.encode(docContext);

		// The map is edited in place after super.encode has filled it, so this Subtype replaces
		// any Subtype the superclass wrote.
		HashMap pDictMap = (HashMap) annotDict.getMap();
		PdfName watermarkName = new PdfName("Watermark");		
		pDictMap.put(new PdfName("Subtype"), watermarkName);		
		if(isFixedPrint()){
			// The translations are wrapped as PdfFloat values in a new direct dictionary each time
			// encode runs.
			HashMap fixedPrintDictMap = new HashMap();
			fixedPrintDictMap.put(new PdfName(""), new PdfFloat(horizontalTranslation));
			fixedPrintDictMap.put(new PdfName(""), new PdfFloat(verticalTranslation));
			PdfDict fixedPrintDict = new PdfDict(fixedPrintDictMap);		
			pDictMap.put(new PdfName("FixedPrint"), fixedPrintDict);
		}
		return this;
	}
	
	/**
	 * Returns null, and setPopup ignores its arguments, so this annotation never holds a pop-up.
	 */
	public synchronized PdfPopUpAnnot getPopup() {
		return null;
	}
	
	public synchronized void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties) {
		return;
	}
	
	public synchronized void setHorizontalTranslation(double horizontalTranslation){
		this.horizontalTranslation = horizontalTranslation;
	}
	
	public PdfWatermarkAnnot(PdfRect r, double horizontalTranslation, double verticalTranslation,int flags)
		throws IOException, PdfException{
		// Each of the three constructors sets the same annotType code, so every instance reports
		// that type however it was built.
		super(r,flags);
		this.horizontalTranslation = horizontalTranslation;
		this.verticalTranslation = verticalTranslation;
		annotType = 16384;
	}

	protected Object clone(){
		return (PdfWatermarkAnnot)super.clone();
	}
	
	public synchronized void setVerticalTranslation(double verticalTranslation){
		this.verticalTranslation = verticalTranslation;
	}
	
	public synchronized double getHorizontalTranslation(){
		return horizontalTranslation;
	}
	
	/**
	 * Uses the superclass no-argument constructor, leaving both translations at 0.0 and fixedPrint
	 * true.
	 */
	public PdfWatermarkAnnot(){
		annotType = 16384;
	}
	

	public PdfWatermarkAnnot(PdfRect r,int flags)
		throws IOException, PdfException {		
		super(r,flags);
		annotType = 16384;
	}

	void loadFromDict(PdfDict dict, PdfPage context)
			throws IOException, PdfException {
		super.loadFromDict(dict, context);
		HashMap dictMap = (HashMap) dict.getMap();
		Iterator iter = dictMap.keySet().iterator();
		// fixedPrint reflects only whether the key is present; the nested values are read in the
		// loop below.
		if(dict.entries.containsKey(new PdfName("FixedPrint"))){
			this.setFixedPrint(true);
			
		}else{
			this.setFixedPrint(false);
		}	
		while (iter.hasNext()) {
			PdfObject key = (PdfObject) iter.next();
			PdfObject val1 = (PdfObject) dictMap.get(key);
			// Each value is resolved through the source document's reader so indirect references
			// become their objects; null objects are skipped.
			PdfObject val = context.originDoc.reader
					.resolveObject(val1);
			if (val instanceof PdfNull)
				continue;
			String keyName = ((PdfName) key).getString();
				switch (PdfNameTable.lookup(keyName)) {
				case 167:
					// Case 167 acts only on a dictionary value: the key is taken out of
					// extraEntries, and the nested numeric entries set the translations, while
					// other entries are ignored.
					if(val instanceof PdfDict){
						extraEntries.remove(key);
						Iterator fixedPrintIter = ((PdfDict) val).getMap().keySet()
								.iterator();
						while (fixedPrintIter.hasNext()) {
							PdfObject fixedPrintKey = (PdfObject) fixedPrintIter.next();
							PdfObject fixedPrintVal1 = (PdfObject) ((PdfDict) val)
									.getMap().get(fixedPrintKey);
							PdfObject fixedPrintVal = context.originDoc.reader
									.resolveObject(fixedPrintVal1);
							String fixedPrintKeyName = ((PdfName) fixedPrintKey)
									.getString();
							if(fixedPrintKeyName.equals("")){
								if(fixedPrintVal instanceof PdfNumber){
									this.setHorizontalTranslation(((PdfNumber) fixedPrintVal).getVal()); 
								}
							}
							else if(fixedPrintKeyName.equals("")){
								if(fixedPrintVal instanceof PdfNumber){
									this.setVerticalTranslation(((PdfNumber) fixedPrintVal).getVal()); 
								}
							}
						}
	
					}
					break;
				
				default:
	
					// Keys absent from knownKeys are kept. A direct object (objNumber 0) is stored
					// resolved; otherwise the original reference val1 is stored.
					if (!knownKeys.containsKey(keyName)) {
						extraEntries.put(key, val.objNumber == 0 ? val : val1);
					}
					break;
				}			
		}
	}
	
	public synchronized boolean isFixedPrint(){
		return fixedPrint;
	}
	
	public synchronized double getVerticalTranslation(){
		return verticalTranslation;
	}
}
