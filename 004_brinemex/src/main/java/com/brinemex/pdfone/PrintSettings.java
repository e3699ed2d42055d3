/*
 * Holds the settings for one print job and checks them: paper and custom page sizes, orientation,
 * margins, copies, printer choice and page range. Sizes and margins are stored in PDF units, which
 * the printer code treats as 72 per inch, and are converted through PdfMeasurement for the caller
 * unit codes 1, 3 or 4. Paper size 8 switches every size and margin check from
 * paperWidth/paperHeight to the custom page dimensions. Choosing a printer widens the margins to
 * its printable area. setDocPageCount turns the page range string into the first and last page
 * through getPages, so setPageRange must come before it for fromPage and toPage to reflect the
 * range.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.print.PrinterJob;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

class PrintSettings {

	private int fromPage;
	private int toPage;
	private boolean printToFile;
	private boolean autoRotateFlag;
	private int copies;
	private String[] allPrinterNames;
	/**
	 * The default "ALL" makes getPages select every page from 1 to docPageCount.
	 */
	private String pageRange = "ALL";
	private String printToFileName;
	private int paperSize = 0;
	private int docPageCount;
	private int orientation;
	private String printJobName;
	private boolean reverse;
	private int pageScale;
	private String selectedPrinterName;
	double paperWidth;
	double paperHeight;
	double customPageWidth;
	double customPageHeight;
	int customPageMeasurementUnit;
	/**
	 * Indexed left, top, right, bottom in PDF units; each single-side setter checks its side
	 * together with the opposite index (0 with 2, 1 with 3).
	 */
	double [] pageMargins;
	double [] defaultMargins;
	int marginUnit;
	private int subsetPageRange = 0;

	PrintSettings() {
		reverse = false;
		copies = 1;
		pageScale = 0;
		autoRotateFlag = true;
		orientation = 1;
		printToFileName = "";
		printToFile = false;
		// 612 x 792 is 8.5 x 11 inches at 72 units per inch; the custom size starts as a copy of
		// it.
		paperWidth=612;
		paperHeight=792;
		customPageWidth = paperWidth;
		customPageHeight = paperHeight;
		customPageMeasurementUnit = 1;
		pageMargins = new double [] {0.0, 0.0, 0.0, 0.0};
		defaultMargins = new double [] {0.0, 0.0, 0.0, 0.0};
		marginUnit = 1;
	}

	// Paper size 8 is the user-defined size that uses the custom page dimensions.
	protected void setCustomPageSize(double pageWidth, double pageHeight, int measurementUnit) throws PdfException {
		// Checks run in order (unit code, paper size 8, positive dimensions), and the values are
		// converted only after all pass, so a rejected call keeps the old custom size.
		if(measurementUnit != 3 && measurementUnit != 4 && measurementUnit != 1){
			throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("") + measurementUnit));
		} if(getPaperSize() != 8) {
			throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
		} if(pageWidth <= 0 || pageHeight <= 0) {
			throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
		}
		customPageWidth = PdfMeasurement.convertToPdfUnit(measurementUnit, pageWidth);
		customPageHeight = PdfMeasurement.convertToPdfUnit(measurementUnit, pageHeight);
		customPageMeasurementUnit = measurementUnit;
	}

	// Orientation 2 swaps the paper's width and height for the margin checks.
	void setTopMargin(double topMargin, int measurementUnit) throws PdfException{
		// The top margin alone, and top plus the current bottom margin, must stay below the page
		// height. For example, height 792 with bottom 400 rejects a top of 400 (800 >= 792) and
		// keeps the old value.
		topMargin = PdfMeasurement.convertToPdfUnit(measurementUnit, topMargin);
		if(getPaperSize() != 8) {
			double paperHeight = PrintSettings.this.paperHeight;
			if(getOrientation() == 2)
				paperHeight = PrintSettings.this.paperWidth;
			if(!(topMargin >= paperHeight) && !(topMargin + pageMargins[3] >= paperHeight))
				pageMargins[1] = topMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
		} else {
			double paperHeight = customPageHeight;
			if(getOrientation() == 2)
				paperHeight = customPageWidth;
			if(!(topMargin >= paperHeight) && !(topMargin + pageMargins[3] >= paperHeight))
				pageMargins[1] = topMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
		}	
	}

	/**
	 * Mirrors setTopMargin, checking the bottom together with the current top margin at index 1.
	 */
	void setBottomMargin(double bottomMargin, int measurementUnit) throws PdfException{
		bottomMargin = PdfMeasurement.convertToPdfUnit(measurementUnit, bottomMargin);
		if(getPaperSize() != 8) {
			double paperHeight = PrintSettings.this.paperHeight;
			if(getOrientation() == 2)
				paperHeight = PrintSettings.this.paperWidth;
			if(!(bottomMargin >= paperHeight) && !(bottomMargin + pageMargins[1] >= paperHeight))
				pageMargins[3] = bottomMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
		}else {
			double paperHeight = customPageHeight;
			if(getOrientation() == 2)
				paperHeight = customPageWidth;
			if(!(bottomMargin >= paperHeight) && !(bottomMargin + pageMargins[1] >= paperHeight))
				pageMargins[3] = bottomMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
		}
	}

	/**
	 * The left margin, and left plus the current right margin at index 2, must stay below the
	 * width; in orientation 2 the stored height is used as the width.
	 */
	void setLeftMargin(double leftMargin, int measurementUnit) throws PdfException{
		leftMargin = PdfMeasurement.convertToPdfUnit(measurementUnit, leftMargin);
		if(getPaperSize() != 8) {
			double paperWidth = PrintSettings.this.paperWidth;
			if(getOrientation() == 2)
				paperWidth = PrintSettings.this.paperHeight;
			if(!(leftMargin >= paperWidth) && !(leftMargin + pageMargins[2] >= paperWidth))
				pageMargins[0] = leftMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
		}else {
			double paperWidth = customPageWidth;
			if(getOrientation() == 2)
				paperWidth = customPageHeight;
			if(!(leftMargin >= paperWidth) && !(leftMargin + pageMargins[2] >= paperWidth))
				pageMargins[0] = leftMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
		}
	}

	/**
	 * Same rule as setLeftMargin with the sides exchanged, checked against the current left margin
	 * at index 0.
	 */
	void setRightMargin(double rightMargin, int measurementUnit) throws PdfException{
		rightMargin = PdfMeasurement.convertToPdfUnit(measurementUnit, rightMargin);
		if(getPaperSize() != 8) {
			double paperWidth = PrintSettings.this.paperWidth;
			if(getOrientation() == 2)
				paperWidth = PrintSettings.this.paperHeight;
			if(!(rightMargin >= paperWidth) && !(rightMargin + pageMargins[0] >= paperWidth))
				pageMargins[2] = rightMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
		}else {
			double paperWidth = customPageWidth;
			if(getOrientation() == 2)
				paperWidth = customPageHeight;
			if(!(rightMargin >= paperWidth) && !(rightMargin + pageMargins[0] >= paperWidth))
				pageMargins[2] = rightMargin;
			else
				throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
		}
	}

	/**
	 * All four values are converted and checked before any is stored, so a rejected call leaves
	 * pageMargins unchanged. The array must hold exactly four entries in left, top, right, bottom
	 * order.
	 */
	protected void setPageMargins(double[] margins, int measurementUnit) throws PdfException{
		if(measurementUnit != 3 && measurementUnit != 4 && measurementUnit != 1){
			throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("") + measurementUnit));
		}if(margins.length < 4 || margins.length > 4) {
			throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
		}
		double left = PdfMeasurement.convertToPdfUnit(measurementUnit, margins[0]);
		double top = PdfMeasurement.convertToPdfUnit(measurementUnit, margins[1]);
		double right = PdfMeasurement.convertToPdfUnit(measurementUnit, margins[2]);
		double bottom = PdfMeasurement.convertToPdfUnit(measurementUnit, margins[3]);
		// These checks compare against the stored width and height directly, without the
		// orientation swap that the single-side setters apply.
		if(getPaperSize() != 8) {
			if(left >= paperWidth || right >= paperWidth || top >= paperHeight 
					|| bottom >= paperHeight || left + right >= paperWidth || top + bottom >= paperHeight ){	
				throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
			}
		}else {
			if(left >= customPageWidth || right >= customPageWidth || top >= customPageHeight 
					|| bottom >= customPageHeight || left + right >= customPageWidth || top + bottom >= customPageHeight ){
				throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
			}
		}
		pageMargins[0] = left;
		pageMargins[1] = top;
		pageMargins[2] = right;
		pageMargins[3] = bottom;
		marginUnit = measurementUnit;
	}

	/**
	 * Returns a new array in the requested unit, so a caller can change it without touching the
	 * settings.
	 */
	protected double [] getPageMargins(int measurementUnit) throws PdfException{
		if(measurementUnit != 3 && measurementUnit != 4 && measurementUnit != 1) {
			throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("") + measurementUnit));
		}else {
			double left = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[0]);
			double top = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[1]);
			double right = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[2]);
			double bottom = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[3]);

			return new double [] {left, top, right, bottom};
		}

	}

	/**
	 * Returns the live array, so writes by the caller change these settings directly.
	 */
	protected double [] getPageMargins() {
		return pageMargins;
	}

	// Widens the margins to at least the non-printable area of the selected printer's default media.
	private void applyPrinterMargins() {
		// With a name, the first service whose name matches ignoring case is used. With no name,
		// the default service is used and its name becomes selectedPrinterName. No match or no
		// service leaves the margins as they are.
		PrintService ps = null;
		PrintService[] allPrintServices = PrinterJob.lookupPrintServices();
		if (selectedPrinterName != null) 
		{
			for (int i = 0; i < allPrintServices.length; i++) 
			{
				if (allPrintServices[i].getName().equalsIgnoreCase(selectedPrinterName)) 
				{
					ps = allPrintServices[i];
					break;
				}
			}
		}
		else
		{	        	
			ps = PrintServiceLookup.lookupDefaultPrintService();
			if (ps != null)
				selectedPrinterName = ps.getName();
		}
		if (ps != null) {
			MediaPrintableArea m = null;
			// The Class objects are looked up once through loadClass and kept in the static fields
			// for later calls.
			if(ps.isAttributeCategorySupported(
					(mediaSizeNameClass==null) ? (mediaSizeNameClass=loadClass(PdfCCITTDecodeFilter.decodeString(""))) : mediaSizeNameClass
					)) {
				Object o = ps.getDefaultAttributeValue(
						(mediaSizeNameClass==null) ? (mediaSizeNameClass=loadClass(PdfByteOutputStream.decodeString(""))) : mediaSizeNameClass
						);
				if (o instanceof MediaSizeName) {
					MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName)o);
					if (size != null) {	
						// Media size in inches times 72 gives PDF units; for example, 8.5 inches
						// gives 612.
						float mediaWidth = size.getX(MediaSize.INCH) * 72;
						float mediaHeight = size.getY(MediaSize.INCH) * 72;
						if(ps.isAttributeCategorySupported(
								(mediaPrintableAreaClass==null) ? (mediaPrintableAreaClass=loadClass(PdfCCITTDecodeFilter.decodeString(""))) : mediaPrintableAreaClass
								)) {
							m = (MediaPrintableArea)ps.getDefaultAttributeValue(
									(mediaPrintableAreaClass==null) ? (mediaPrintableAreaClass=loadClass(PdfByteOutputStream.decodeString(""))) : mediaPrintableAreaClass
									);
							if (m != null) {
								float leftMargin = m.getX(MediaPrintableArea.INCH) * 72;
								float topMargin = m.getY(MediaPrintableArea.INCH) * 72;	
								// Right and bottom are what remains after the printable area and
								// the opposite offset. For example, media 612 wide with area x
								// 0.25 in (18) and width 8 in (576) gives a right margin of 612 -
								// 576 - 18 = 18.
								float rightMargin = (mediaWidth -  m.getWidth(MediaPrintableArea.INCH) * 72 - leftMargin);
								float bottomMargin = (mediaHeight - m.getHeight(MediaPrintableArea.INCH) * 72 - topMargin);

								// Each side is only raised to the printer's minimum, never
								// lowered, and these writes skip the size checks in the margin
								// setters.
								if(leftMargin > pageMargins[0])
									pageMargins[0] = leftMargin;
								if(topMargin > pageMargins[1])
									pageMargins[1] = topMargin;
								if(rightMargin > pageMargins[2])
									pageMargins[2] = rightMargin;
								if(bottomMargin > pageMargins[3])
									pageMargins[3] = bottomMargin;
							}
						}		
					}
				}
			}
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
	 * callers need not handle a checked exception.
	 */
	static Class loadClass(String className) {
		Class c;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
		return c;
	}

	protected int getPageScale() {
		return pageScale;
	}

	protected void setPageScale(int pageScale) {
		this.pageScale = pageScale;
	}

	protected int getOrientation() {
		return this.orientation;
	}

	protected boolean isPrintToFile() {
		return printToFile;
	}

	protected void printToFile(boolean fileName) {
		this.printToFile = fileName;
	}

	protected String getPrintToFileName() throws PdfException {
		return printToFileName;
	}

	protected void setPrintToFileName(String printToFileName) throws PdfException {
		this.printToFileName = printToFileName;
	}

	protected void setPrintJobName(String val) {
		this.printJobName = val;
	}

	protected String getPrintJobName() {
		return this.printJobName;
	}

	static Class mediaSizeNameClass;
	static Class mediaPrintableAreaClass;

	protected String[] getAllPrinterNames(){
		PrintService ps[];
		// The name array is rebuilt on every call and kept in allPrinterNames; it is empty when
		// the lookup returns null.
		if((ps = PrinterJob.lookupPrintServices())!=null)
		{
			allPrinterNames = new String[ps.length];
			for(int i = 0; i < ps.length; i++)
			{
				allPrinterNames[i] = ps[i].getName();
			}
		}else {
			allPrinterNames = new String[0];
		}
		return allPrinterNames;
	}

	protected PrintService getSelectedPrintService() {
		// Starts from the printer job's current service and replaces it with the last service
		// whose name matches exactly, case included. A null or unknown name returns the job's
		// service.
		PrintService ps = PrinterJob.getPrinterJob().getPrintService();
		PrintService[] allPrintServices = PrinterJob.lookupPrintServices();
		for(int i = 0; i < allPrintServices.length; i++) {
			if(allPrintServices[i].getName().equals(selectedPrinterName))
				ps = allPrintServices[i];
		}
		return ps;
	}

	protected String getDefaultPrinterName() { 
		return PrinterJob.getPrinterJob().getPrintService().getName(); 
	}

	protected void setSelectedPrinterName(String val) {
		this.selectedPrinterName = val;
		// Setting a printer immediately widens pageMargins to its printable area, so margins set
		// earlier can grow here.
		applyPrinterMargins();
	}

	protected String getSelectedPrinterName() {
		return this.selectedPrinterName;
	}

	protected void reverse(boolean reverse) {
		this.reverse = reverse;
	}

	protected boolean isReverse() {
		return this.reverse;
	}

	protected int getPaperSize() {
		return this.paperSize;
	}

	protected void setPageSize(int paperSize) {
		this.paperSize = paperSize;
	}

	// Only orientations 1 and 2 are accepted; anything else is ignored.
	protected void setOrientation(int orientation) {
		if((orientation == 1) || (orientation == 2))
			this.orientation = orientation;
	}

	protected double getPaperWidth() {
		return paperWidth;
	}

	protected void setPaperWidth(double paperWidth) {
		this.paperWidth = paperWidth;
	}

	protected double getPaperHeight() {
		return paperHeight;
	}

	protected void setPaperHeight(double paperHeight) {
		this.paperHeight = paperHeight;
	}

	protected void autoRotateandCenter(boolean autoRotateFlag) {
		this.autoRotateFlag = autoRotateFlag;
	}

	protected boolean isAutoRotateandCenter() {
		return autoRotateFlag;
	}

	double getCustomPageWidth() {
		return customPageWidth;
	}

	void setCustomPageWidth(double customPageWidth) {
		// Unit 1 stores the width as given, and other units are converted using
		// customPageMeasurementUnit, so that unit must be set first.
		if(customPageMeasurementUnit != 1)
			this.customPageWidth = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit, customPageWidth);
		else this.customPageWidth = customPageWidth;
	}

	double getCustomPageHeight() {
		return customPageHeight;
	}

	void setCustomPageHeight(double customPageHeight) {
		// The height always goes through the conversion, unit 1 included.
		this.customPageHeight = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit, customPageHeight);
	}

	protected int getCustomPageMeasurementUnit() {
		return customPageMeasurementUnit;
	}

	void setCustomPageMeasurementUnit(int customPageMeasurementUnit) {
		this.customPageMeasurementUnit = customPageMeasurementUnit;
	}

	protected double [] getPageDimension(int measurementUnit) throws PdfException{
		if(measurementUnit != 3 && measurementUnit != 4 && measurementUnit != 1) {
			throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("") + measurementUnit));
		}
		// Paper size 8 reports the custom dimensions and every other size the paper dimensions,
		// converted to the requested unit.
		if(getPaperSize() != 8) {
			double width = PdfMeasurement.convertToMeasurementUnit(measurementUnit, paperWidth);
			double height = PdfMeasurement.convertToMeasurementUnit(measurementUnit, paperHeight);
			return new double [] {width, height};
		}
		else {	    		
			double width = PdfMeasurement.convertToMeasurementUnit(measurementUnit, customPageWidth);
			double height = PdfMeasurement.convertToMeasurementUnit(measurementUnit, customPageHeight);
			return new double [] {width, height};
		}
	}

	protected double [] getPageDimension() {
		if(getPaperSize() != 8) {
			return new double [] {paperWidth, paperHeight};
		}else {
			return new double [] {customPageWidth, customPageHeight};
		}
	}

	protected int getDocPageCount() {
		return docPageCount;
	}

	protected void setDocPageCount(int docPageCount) throws PdfException {
		// The count is stored before the pages are derived because getPages bounds every page by
		// it. An empty or null range throws after the count has already been stored.
		this.docPageCount = docPageCount;
		setFromPage();
		setToPage();
	}

	protected int getFromPage() {
		return fromPage;
	}

	protected int getToPage() {
		return toPage;
	}

	protected void setToPage() throws PdfException{
		Vector pageVal;
		if((pageVal = getPages(pageRange)) != null && !pageVal.isEmpty()) {
			if(pageVal.size()-1 <= docPageCount)
				toPage = ((Integer)pageVal.get(pageVal.size()-1)).intValue();
			else
				throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
		}else throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString("")));
	}

	protected void setFromPage() throws PdfException{
		Vector pageVal;
		if((pageVal = getPages(pageRange)) != null && !pageVal.isEmpty()) {
			// fromPage is the first page in getPages order; for the keyword ranges it is also the
			// smallest.
			fromPage = ((Integer)pageVal.get(0)).intValue();
		}else throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
	}

	protected int getCopies() {
		return this.copies;
	}

	protected void setCopies(int copies) {
		this.copies = copies;
	}

	protected void setPageRange(String range) {
		// Only stores the string; fromPage and toPage change when setDocPageCount recomputes them.
		this.pageRange = range;

	}

	protected String getPageRange() {
		return this.pageRange;
	}

	protected Vector getPages(String range) throws PdfException {
		// Null or empty input gives null, which setFromPage and setToPage turn into an exception.
		if(range == null || range == "")
			return null;
		range = range.trim();
		Matcher m = Pattern.compile(PdfCCITTDecodeFilter.decodeString("")).matcher(range.subSequence(0, range.length()));
		Vector pages = new Vector();
		// The first keyword adds even pages 2, 4, … and the second adds odd pages 1, 3, …, each up
		// to docPageCount. With 5 pages these give 2, 4 and 1, 3, 5.
		if(range.toUpperCase().equals(PdfCCITTDecodeFilter.decodeString(""))) {
			for(int i = 2; i <= docPageCount; i += 2) {
				pages.add(new Integer(i));
			}
		}

		else if(range.toUpperCase().equals(PdfByteOutputStream.decodeString(""))) {
			for(int i = 1; i <= docPageCount; i += 2) {
				pages.add(new Integer(i));
			}
		}
		else if(range.toUpperCase().equals("ALL")) {
			for(int i = 1; i <= docPageCount; i++) {
				pages.add(new Integer(i));
			}
		}
		else {
			// Which group matched sets the bounds. Group 1 gives 1 to group 2, group 3 gives group
			// 4 to group 5, group 6 gives group 7 to the last page, group 8 gives that single
			// page, and group 9 gives 1 to the last page.
			while (m.find()){
				int fromVal = 0, toVal = 0;
				Integer fromPage = 	(m.group(1) != null? new Integer(1) : 
					(m.group(3) != null? new Integer(Integer.parseInt(m.group(4))) :
						(m.group(6) != null? new Integer(Integer.parseInt(m.group(7))) : 
							(m.group(8) != null? new Integer(Integer.parseInt(m.group(8))) : 
								(m.group(9) != null? new Integer(1) : null)))));
				Integer toPage = 	(m.group(1) != null? new Integer(Integer.parseInt(m.group(2))) :
					(m.group(3) != null? new Integer(Integer.parseInt(m.group(5))) : 
						(m.group(6) != null? new Integer(docPageCount) : 
							(m.group(9) != null? new Integer(docPageCount) : null))));
				// Absolute values keep a leading minus from producing negative pages, and a
				// missing bound becomes 0.
				fromVal = (fromPage != null? Math.abs(fromPage.intValue()) : 0);
				toVal = (toPage != null? Math.abs(toPage.intValue()) : 0);

				// Reversed bounds are swapped: from 5 and to 2 give change 3, so to becomes 5 and
				// from becomes 2. A to of 0 is left alone.
				if(toVal < fromVal && toVal !=0) {
					int change = fromVal-toVal;
					toVal += change;
					fromVal = toVal-change;
				}

				// A range without an end still adds its start page; page 0 is skipped.
				int i = fromVal;
				do {
					if(i != 0) {
						Integer o = new Integer(i);
						// Pages already present or beyond docPageCount are skipped, so overlapping
						// ranges add each page once, in the order first seen.
						if((pages.contains(o) != true) && o.intValue() <= docPageCount) {
							pages.add(o);
						}
					}
				} while(++i <= toVal);
			}
		}
		return pages;   
	}

	protected int getSubsetPageRange() {
		return this.subsetPageRange;
	}

	protected void setSubsetPageRange(int val) {
		this.subsetPageRange = val;
	}

}
