package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/*
 * A watermark annotation representing a graphics object that is
 * fixed in size and position on the page.
 */
public class PdfWatermarkAnnot extends AnnotationBase {
	private boolean fixedPrint = true;
	private double horizontalTranslation, verticalTranslation;

    @Override
	void decode(PdfDict dict, AppearanceContext aContext)
					throws IOException, PdfException {
		super.decode(dict, aContext);
		HashMap<PdfObject, PdfObject> map =
				(HashMap<PdfObject, PdfObject>) dict.getMap();
		Iterator<PdfObject> mapKeyIterator = map.keySet().iterator();

		// fixedPrint
        if (dict.dictMap.containsKey(new PdfName("FixedPrint")))
			setFixedPrint(true);
		else
			setFixedPrint(false);

		while(mapKeyIterator.hasNext()) {
			PdfObject key = mapKeyIterator.next();
			PdfObject rawValue = map.get(key);
			PdfObject value = aContext.originDoc.reader.resolve(rawValue);
			if(value instanceof PdfNull)
				continue;
			String keyName = ((PdfName)key).getString();
			switch(PdfDestinationNames.getNameCode(keyName)) {
            case 167:
					if (value instanceof PdfDict) {
						extraEntries.remove(key);
						Iterator<PdfObject> transFormKeyIterator =
								((PdfDict)value).getMap().keySet().iterator();
						while(transFormKeyIterator.hasNext()) {
							PdfObject transFormKey = transFormKeyIterator.next();
							PdfObject transFormValue = (PdfObject) ((PdfDict)value).getMap()
												.get(transFormKey);
							transFormValue = aContext.originDoc.reader
													.resolve(transFormValue);
							keyName = ((PdfName)transFormKey).getString();
							if(keyName.equals("")) {
								if (transFormValue instanceof PdfNumber) {
									setHorizontalTranslation(((PdfNumber)transFormValue)
																.getVal());
								}
							} else if(keyName.equals("") &&
									transFormValue instanceof PdfNumber) {
								setVerticalTranslation(((PdfNumber)transFormValue)
																.getVal());
							}

                    }
				}
                break;
			default:
					if(!knownKeys.containsKey(keyName)) {
					extraEntries.put(key, value.objNumber == 0 ? 
																value : 
																rawValue);
				}
			}
		}
	}

    /**
	 * Watermark annotations have no popup; this does nothing.
	 */
	
    @Override
	public synchronized void setPopup(PdfPopUpAnnot popup,
										boolean overridePopupProperties) {
						
	}

    /**
	 * Watermark annotations have no popup; always returns null.
	 */
	
    @Override
 	public synchronized PdfPopUpAnnot getPopup() {
		return null;		
	}

		@Override
	protected PdfAnnot encode(AppearanceContext aContext)
					throws PdfException {
		super.encode(aContext);
		HashMap<PdfObject, PdfObject> map =
				(HashMap<PdfObject, PdfObject>) annotDict.getMap();
		map.put(new PdfName("Subtype"), new PdfName("Watermark"));
		if(isFixedPrint()) {
			   HashMap<PdfName, PdfObject> transMap =
					new HashMap<PdfName, PdfObject>();
			   transMap.put(new PdfName(""),
                                          new PdfFloat(horizontalTranslation));
			   transMap.put(new PdfName(""),
                                          new PdfFloat(verticalTranslation));
			   map.put(new PdfName("FixedPrint"),
	                                     new PdfDict(transMap));
		}
		return this;
	}

    public PdfWatermarkAnnot(PdfRect rect, int flags) throws IOException, PdfException {
		super(rect, flags);
		annotType = 16384;
	}

    /**
	 * Constructor to create the PdfWatermark annotation object.
	 */
	
	public PdfWatermarkAnnot(PdfRect rect, double horizontalTranslation,
									double verticalTranslation, int flags)
										throws IOException, PdfException {
		super(rect, flags);
        this.horizontalTranslation = horizontalTranslation;
        this.verticalTranslation = verticalTranslation;
        annotType = 16384;
	}

    /**
	 * A no argument constructor.
	 */
	
	public PdfWatermarkAnnot() {
        annotType = 16384;
	}

    /**
	 * The horizontal translation. When written out to a PDF
	 * document it is written in the {@code /FixedPrint } dictionary.
	 */
	
	public synchronized double getHorizontalTranslation() {
        		return horizontalTranslation;		
    }

    /**
	 * Returns true if the annotation contains FixedPrint.
	 */
	public synchronized boolean isFixedPrint() {
        return fixedPrint;
    }

    /**
	 * The horizontal translation. When written out to a PDF
	 * document it is written in the {@code /FixedPrint } dictionary.
	 */
	
	public synchronized void setHorizontalTranslation(double horizontalTranslation) {	
        this.horizontalTranslation = horizontalTranslation;		
    }

    /**
	 * Overrides {@link Object#clone() Object.clone()} to support
	 * copying.
	 */
	
	@Override
	protected Object clone() {
		PdfWatermarkAnnot o = (PdfWatermarkAnnot)super.clone();		
		return o;
	}

    /** 
	 * The vertical translation. When written out to a PDF
	 * document it is written in the {@code /FixedPrint } dictionary.
	 */
	
	public synchronized double getVerticalTranslation() {
        		return verticalTranslation;
    }

    /** 
	 * The vertical translation. When written out to a PDF
	 * document it is written in the {@code /FixedPrint } dictionary.
	 */
	
	public synchronized void setVerticalTranslation(double verticalTranslation) {
        this.verticalTranslation = verticalTranslation;
    }

    /**
	 * Sets the fixed print dictionary to be present or absent.
     * <p>
     * When written out to a PDF document it is written out as
     * {@code /FixedPrint }.
	 */
	public synchronized void setFixedPrint(boolean isFixedPrint) {
        this.fixedPrint = isFixedPrint;
    }

}
