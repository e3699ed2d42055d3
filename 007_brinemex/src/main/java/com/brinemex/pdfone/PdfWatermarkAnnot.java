package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Defines annotations that represent watermarks for PDF documents.
 */

public class PdfWatermarkAnnot extends PdfAnnotBase {

	/**
	 * Whether the fixed print entry is written.
	 */
	private boolean fixedPrint = true;

	/**
	 * The horizontal translation factor.
	 * 
	 * @see #setHorizontalTranslation(double)
	 * @see #getHorizontalTranslation()
	 */
	private double horizontalTranslation;

	/**
	 * The vertical translation factor.
	 * 
	 * @see #setVerticalTranslation(double)
	 * @see #getVerticalTranslation()
	 */
	private double verticalTranslation;

	/**
	 * Watermark annotations have no pop-up.
	 * 
	 * @return always {@code null}
	 */
	public synchronized PdfPopUpAnnot getPopup() {
		return null;
	}

	/**
	 * Has no effect; watermark annotations have no pop-up.
	 */
	public synchronized void setPopup(PdfPopUpAnnot popup, boolean align) {
	}

	public PdfWatermarkAnnot(PdfRect bounds, int annotationFlags)
			throws IOException, PdfException {
		this(bounds, 0, 0, annotationFlags);
	}

	public PdfWatermarkAnnot(PdfRect bounds, double horizTrans,
			double veriTrans, int annotationFlags) throws IOException,
			PdfException {
		super(bounds, annotationFlags);
		horizontalTranslation = horizTrans;
		verticalTranslation = veriTrans;
		annotType = 16384;
	}

	public PdfWatermarkAnnot() {
		annotType = 16384;
	}

	/**
	 * Sets the horizontal translation.
	 * 
	 * @param hor
	 *            horizontal translation factor
	 */
	public synchronized void setHorizontalTranslation(double hor) {
		horizontalTranslation = hor;
	}

	/**
	 * Value set as FixedPrint.
	 * 
	 * @return true if Fixed Print
	 */
	public synchronized boolean isFixedPrint() {
		return fixedPrint;
	}

	/**
	 * Sets whether the fixed print entry with the horizontal and vertical
	 * translation is written.
	 * 
	 * @param required
	 *            true to write the fixed print entry
	 */
	public synchronized void setFixedPrint(boolean required) {
		fixedPrint = required;
	}

	/**
	 * Provides a clone copy.
	 */
	protected Object clone() {
		return (PdfWatermarkAnnot) super.clone();
	}

	/**
	 * Returns the horizontal translation set for the {@code PdfWatermarkAnnot}
	 * class.
	 * 
	 * @return the horizontal translation factor
	 * @see #setHorizontalTranslation(double)
	 */
	public synchronized double getHorizontalTranslation() {
		return horizontalTranslation;
	}

	/**
	 * Returns the vertical translation set for the {@code PdfWatermarkAnnot}
	 * class.
	 * 
	 * @return the vertical translation factor
	 * @see #setVerticalTranslation(double)
	 */
	public synchronized double getVerticalTranslation() {
		return verticalTranslation;
	}

	/**
	 * Sets the vertical translation.
	 * 
	 * @param vTrans
	 *            vertical translation factor
	 */
	public synchronized void setVerticalTranslation(double vTrans) {
		verticalTranslation = vTrans;
	}

	protected PdfAnnot encode(AnnotContext context) throws PdfException {
		super.encode(context);

		HashMap<PdfObject, PdfObject> gDictMap = (HashMap) annotDict.getMap();

		gDictMap.put(new PdfName("Subtype"), new PdfName("Watermark"));

		if (isFixedPrint()) {
			HashMap fpDictMap = new HashMap();

			fpDictMap.put(new PdfName(""), new PdfFloat(
					horizontalTranslation));
			fpDictMap.put(new PdfName(""), new PdfFloat(verticalTranslation));

			gDictMap.put(new PdfName("FixedPrint"), new PdfDict(fpDictMap));
		}

		return this;

	}

	void readFromDict(PdfDict dict, AnnotContext context) throws IOException,
			PdfException {
		super.readFromDict(dict, context);

		Iterator entries = getEntryIterator(dict);

		if (dict.dictMap.containsKey(new PdfName("FixedPrint")))
			setFixedPrint(true);
		else
			setFixedPrint(false);

		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			PdfObject key = (PdfObject) entry.getKey();
			PdfObject val = (PdfObject) entry.getValue();
			PdfObject directobj = context.originDoc.reader.getDirectObject(val);
			if (PdfNull.isNull(directobj))
				continue;
			String property = ((PdfName) key).getString();
			switch (PdfNameCodes.lookupId(property)) {

			case 167:
				if (directobj instanceof PdfDict) {
					extraEntries.remove(key);

					Iterator gIt = ((PdfDict) directobj).getMap().keySet()
							.iterator();

					while (gIt.hasNext()) {
						PdfObject fixedPrintdictEntry = (PdfObject) gIt.next();
						PdfObject entryValue = (PdfObject) ((PdfDict) directobj)
								.getMap().get(fixedPrintdictEntry);

						PdfObject directFPDictEntry = context.originDoc.reader
								.getDirectObject(entryValue);
						String fixedPrintDictEntryStr = ((PdfName) fixedPrintdictEntry)
								.getString();

						if (fixedPrintDictEntryStr.equals("")) {
							if (directFPDictEntry instanceof PdfNumber) {
								setHorizontalTranslation(((PdfNumber) directFPDictEntry)
										.getVal());
							}
						} else if (fixedPrintDictEntryStr.equals("")) {
							if (directFPDictEntry instanceof PdfNumber)
								setVerticalTranslation(((PdfNumber) directFPDictEntry)
										.getVal());
						}
					}

				}
				break;
			default:
				if (!(knownKeys.containsKey(property))) {
					PdfObject put = val;
					if (directobj.objNumber == 0)
						put = directobj;
					extraEntries.put(key, put);
					continue;
				}
				break;

			}
		}

	}
}
