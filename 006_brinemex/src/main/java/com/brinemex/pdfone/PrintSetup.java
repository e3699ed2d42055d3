/*
 * Holds the settings for printing a PDF document: paper and custom page size, margins,
 * orientation, copies, page range and target printer. Sizes and margins are stored internally in
 * PDF units through PdfMeasurement and are converted back on request, and any paper size other
 * than 8 is checked against paperWidth/paperHeight while 8 is checked against the custom page
 * dimensions. setDocPageCount expands the current pageRange string with getPages and records the
 * first and last page, so the range must be set before the count. Choosing a printer through
 * setSelectedPrinterName widens the stored margins to that printer's unprintable area.
 */
package com.brinemex.pdfone;


import java.awt.print.PrinterJob;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

class PrintSetup {
	
	private boolean printToFile;
	private boolean autoRotateAndCenter;
	private boolean reverse;
	
	/**
	 * Paper size code; the value 8 makes every size and margin check use
	 * customPageWidth/customPageHeight instead of paperWidth/paperHeight.
	 */
	private int paperSize = 0;
	/**
	 * Only 1 or 2 are accepted by setOrientation; 2 makes the single-margin setters compare
	 * against the opposite page axis.
	 */
	private int orientation;
	/**
	 * Unit that setCustomPageWidth and setCustomPageHeight convert their input from;
	 * setCustomPageSize overwrites it with the unit it was given.
	 */
	int customPageMeasurementUnit;
	private int copies;
	private int pageScale;
	int pageMarginUnit;
	private int subsetPageRange;
	/**
	 * Upper bound for every page number getPages returns, and the last page for the keyword
	 * ranges.
	 */
	private int docPageCount;
	/**
	 * fromPage and toPage are only recomputed by setDocPageCount, so a later setPageRange leaves
	 * them unchanged.
	 */
	private int fromPage;
	private int toPage;
	
	/**
	 * The default "ALL" expands in getPages to pages 1 through docPageCount.
	 */
	private String pageRange = "ALL";
	private String selectedPrinterName;
	private String printJobName;
	private String printToFileName;
	private String[] allPrinterNames;
	
	double paperHeight;
	double paperWidth;
	double customPageHeight;
	double customPageWidth;
	
	/**
	 * Margins in PDF units, indexed left, top, right, bottom.
	 */
	double[] pageMargins;
	double[] defaultMargins;
	
	/**
	 * Takes the first entry of the expanded list, in the order getPages produced it; throws when
	 * the range yields no pages, for example "ALL" with docPageCount 0.
	 */
	protected void setFromPage() throws PdfException {
//		Set the fromPage to which printing actually starts by getting the first page number.
		Vector pageList;
		pageList = getPages(pageRange);
		if (pageList == null || pageList.isEmpty()) {
		    throw new PdfException(PdfMessages.getString(CX.k("")));
		}
		fromPage = ((Integer) pageList.get(0)).intValue();
	}

	protected int getFromPage() {
		return fromPage;
	}

	/**
	 * Takes the last entry of the expanded list; throws on a null or empty list and also when the
	 * list has more than docPageCount + 1 entries.
	 */
	protected void setToPage() throws PdfException {
//		Set the toPage till which printing actually goes by getting the last page number.
		Vector pageList = null;
		pageList = getPages(pageRange);
		if ((pageList == null) || pageList.isEmpty() ||
				((pageList.size()-1) > docPageCount))
						throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
		toPage = ((Integer)pageList.get(pageList.size()-1)).intValue();
	}

	protected int getDocPageCount() {
		return docPageCount;
	}

	protected boolean isPrintToFile() {
		return printToFile;
	}

	protected String getPrintJobName() {
		return printJobName;
	}

	protected int getToPage() {
		return toPage;
	}

	/**
	 * Converts from customPageMeasurementUnit into PDF units unless that unit is 1, in which case
	 * the value is stored unchanged.
	 */
	void setCustomPageWidth(double _customPageWidth) {
		if (customPageMeasurementUnit != 1) {
			_customPageWidth = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit, _customPageWidth);
			customPageWidth = _customPageWidth;
		}
		else
			customPageWidth = _customPageWidth;
	}

	/**
	 * The top margin is limited by the page height, or by the width when orientation is 2; it
	 * fails if it alone, or together with the current bottom margin, reaches that limit. Example:
	 * height 792 and bottom 72 reject a top of 720, since 720 + 72 = 792.
	 */
	void setTopMargin(double _topMargin, int unit) throws PdfException {
//		First convert the measuring units to points...
		_topMargin = PdfMeasurement.convertToPdfUnit(unit, _topMargin);
		
//		Compare the value of the topMargin and then assign...
		if(paperSize != 8) {
			double comp = paperHeight;
			if(orientation == 2)
				comp = paperWidth;
			
			if(_topMargin >= comp || (_topMargin + pageMargins[3]) >= comp)
				throw new PdfException(PdfMessages.getString(CX.k("")));
			else
				pageMargins[1] = _topMargin;
		}
		else {
			double comp = customPageHeight;
			if(orientation == 2)
				comp = customPageWidth;
			
			if(_topMargin >= comp || (_topMargin + pageMargins[3]) >= comp)
				throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
			else
				pageMargins[1] = _topMargin;
		}
	}

	/**
	 * Accepts only units 1, 3 and 4, and returns {width, height} in that unit without swapping for
	 * orientation.
	 */
	protected double[] getPageDimension(int unit) throws PdfException {
		double width, height;
		
		if (unit != 3 && unit != 4 && unit != 1) {
            throw new PdfException(PdfMessages
                    .getString(CX.k("") + unit));
        }
		if(paperSize != 8) {
			width = PdfMeasurement.convertToMeasurementUnit(unit, paperWidth);
			height = PdfMeasurement.convertToMeasurementUnit(unit, paperHeight);
		}
		else {
			width = PdfMeasurement.convertToMeasurementUnit(unit, customPageWidth);
			height = PdfMeasurement.convertToMeasurementUnit(unit, customPageHeight);
		}
		return new double[] {width, height};
	}

	protected int getCopies() {
		return copies;
	}

	protected void autoRotateandCenter(boolean _autoRotateandCenter) {
		autoRotateAndCenter = _autoRotateandCenter;
	}

	/**
	 * Returns a new array in the order left, top, right, bottom, converted from PDF units into the
	 * requested unit (1, 3 or 4 only).
	 */
	protected double[] getPageMargins(int unit) throws PdfException {
		double left, top, right, bottom;
		if (unit != 3 && unit != 4 && unit != 1) {
            throw new PdfException(PdfMessages
                    .getString(PdfCell.decode("") + unit));
        }
		left = PdfMeasurement.convertToMeasurementUnit(unit, pageMargins[0]);
		top = PdfMeasurement.convertToMeasurementUnit(unit, pageMargins[1]);
		right = PdfMeasurement.convertToMeasurementUnit(unit, pageMargins[2]);
		bottom = PdfMeasurement.convertToMeasurementUnit(unit, pageMargins[3]);
		
		return new double[] {left, top, right, bottom};
	}

	/**
	 * Same rule as setTopMargin on the horizontal axis: the right margin, alone or added to the
	 * left margin, must stay below the page width (height when orientation is 2).
	 */
	void setRightMargin(double _rightMargin, int unit) throws PdfException {
//		First convert the measuring units to points...
		_rightMargin = PdfMeasurement.convertToPdfUnit(unit, _rightMargin);
		
//		Compare the value of the rightMargin and then assign...
		if(paperSize != 8) {
			double comp = paperWidth;
			if(orientation == 2)
				comp = paperHeight;
			
			if(_rightMargin >= comp || (_rightMargin + pageMargins[0]) >= comp)
				throw new PdfException(PdfMessages.getString(CX.k("")));
			else
				pageMargins[2] = _rightMargin;
		}
		else {
			double comp = customPageWidth;
			if(orientation == 2)
				comp = customPageHeight;
			
			if(_rightMargin >= comp || (_rightMargin + pageMargins[0]) >= comp)
				throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
			else
				pageMargins[2] = _rightMargin;
		}
	}

	protected double getPaperWidth() {
		return paperWidth;
	}

	protected int getPageScale() {
		return pageScale;
	}

	/**
	 * Mirror of setRightMargin, pairing the new left margin with the stored right margin.
	 */
	void setLeftMargin(double _leftMargin, int unit) throws PdfException {
//		First convert the measuring units to points...
		_leftMargin = PdfMeasurement.convertToPdfUnit(unit, _leftMargin);
		
//		Compare the value of the leftMargin and then assign...
		if(paperSize != 8) {
			double comp = paperWidth;
			if(orientation == 2)
				comp = paperHeight;
			
			if(_leftMargin >= comp || (_leftMargin + pageMargins[2]) >= comp)
				throw new PdfException(PdfMessages.getString(CX.k("")));
			else
				pageMargins[0] = _leftMargin;
		}
		else {
			double comp = customPageWidth;
			if(orientation == 2)
				comp = customPageHeight;
			
			if(_leftMargin >= comp || (_leftMargin + pageMargins[2]) >= comp)
				throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
			else
				pageMargins[0] = _leftMargin;
		}
	}

	protected void setSubsetPageRange(int subsetRange) {
		subsetPageRange = subsetRange;
	}

	protected void setPrintToFileName(String toFileName) throws PdfException {
		printToFileName = toFileName;
	}

	/**
	 * Returns the internal array itself in PDF units, so writing into it changes these settings
	 * directly.
	 */
	protected double[] getPageMargins() {
		return pageMargins;
	}

	/**
	 * Finds the print service whose name matches selectedPrinterName ignoring case; with no name
	 * set it uses the system default and records that printer's name. If no service is found, the
	 * margins are left as they are.
	 */
	private void applyPrinterMargins() {
		PrintService ps = null;
		PrintService[] pss = PrinterJob.lookupPrintServices();
		if (selectedPrinterName != null) {
			for (int i = 0; i < pss.length; i++) {
				if (pss[i].getName().equalsIgnoreCase(selectedPrinterName)) {
					ps = pss[i];
					break;
				}
			}
		} else {
			ps = PrintServiceLookup.lookupDefaultPrintService();
			if (ps != null)
				selectedPrinterName = ps.getName();
		}
		
		// The attribute class is resolved through classForName only on first use and cached in a
		// static field shared by all instances.
		if (ps != null && ps.isAttributeCategorySupported(mediaSizeAttributeClass == null 
				? mediaSizeAttributeClass = classForName(CX.k("")) : mediaSizeAttributeClass)) {
			Object value;
			Object psValue = ps.getDefaultAttributeValue(mediaSizeAttributeClass == null 
					? mediaSizeAttributeClass = classForName(PdfCell.decode("")) : mediaSizeAttributeClass);
			// Only a default media value that is a MediaSizeName is handled; any other value
			// leaves the margins unchanged.
			if (psValue instanceof MediaSizeName) {	
				MediaSize printerMediaSize = MediaSize.getMediaSizeForName((MediaSizeName) psValue);
				if (printerMediaSize != null) {
					// Size2DSyntax.INCH values times 72 give points, matching the units stored in
					// pageMargins.
					float printerPageWidth = printerMediaSize.getX(Size2DSyntax.INCH) * 72.0F;
					float printerPageHeight = printerMediaSize.getY(Size2DSyntax.INCH) * 72.0F;
					if (ps.isAttributeCategorySupported(printableAreaAttributeClass == null
							? printableAreaAttributeClass = classForName(CX.k("")) : printableAreaAttributeClass)) {
						value = ps.getDefaultAttributeValue(printableAreaAttributeClass);
						MediaPrintableArea printableArea = (MediaPrintableArea) value;
						if (printableArea != null) {
							float px = printableArea.getX(Size2DSyntax.INCH) * 72.0F;
							float py = printableArea.getY(Size2DSyntax.INCH) * 72.0F;
							float pw = printableArea.getWidth(Size2DSyntax.INCH) * 72.0F;
							float ph = printableArea.getHeight(Size2DSyntax.INCH) * 72.0F;
							// Each margin is raised to the printer's unprintable strip when that
							// strip is larger, and is never lowered.
							if (px > pageMargins[0])
								pageMargins[0] = px;
							if (py > pageMargins[1])
								pageMargins[1] = py;
							// The right strip is what remains after the left offset and printable
							// width. Example: page 612, px 18, pw 576 gives 612 - 576 - 18 = 18.
							if ((printerPageWidth - pw - px) > pageMargins[2])
								pageMargins[2] = (printerPageWidth - pw - px);
							if ((printerPageHeight - ph - py) > pageMargins[3])
								pageMargins[3] = (printerPageHeight - ph - py);
						}
					}
				}
			}
		}
	}

	/**
	 * Recomputes the printer margins on every call; a later setPageMargins overwrites all four
	 * values, including these printer minimums.
	 */
	protected void setSelectedPrinterName(String printerName) {
		selectedPrinterName = printerName;
		applyPrinterMargins();
	}

	protected void printToFile(boolean toFile) {
		printToFile = toFile;
	}
	
	/**
	 * Defaults: one copy, portrait orientation (1), margins of zero, unit 1, auto rotate and
	 * center on, and a 612 by 792 page that the custom page size also starts from.
	 */
	PrintSetup() {
		subsetPageRange = 0;
		reverse = false;
		copies = 1;
		pageScale = 0;
		autoRotateAndCenter = true;
		
		orientation = 1;

		printToFileName = "";
		printToFile = false;
		paperWidth = 612.0;
		paperHeight = 792.0;
		
		customPageWidth = paperWidth;
		customPageHeight = paperHeight;
		customPageMeasurementUnit = 1;
		
		pageMargins = new double[]{0.0, 0.0, 0.0, 0.0};
		defaultMargins = new double[]{0.0, 0.0, 0.0, 0.0};
		pageMarginUnit = 1;
	}

	void setCustomPageMeasurementUnit(int unit) {
		customPageMeasurementUnit = unit;
	}

	protected int getSubsetPageRange() {
		return subsetPageRange;
	}

	/**
	 * Requires paperSize to already be 8, so setPageSize(8) must come first; rejects zero or
	 * negative sizes and keeps the given unit as customPageMeasurementUnit.
	 */
	protected void setCustomPageSize(double pageWidth, double pageHeight, int unit) throws PdfException {
		if (unit != 3 && unit != 4 && unit != 1) 
		{
            throw new PdfException(PdfMessages.getString(CX.k("") + unit));
        }
		if (getPaperSize() != 8){
			throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
		}
		if(pageWidth <= 0 || pageHeight <= 0)
			throw new PdfException(PdfMessages.getString(CX.k("")));
		customPageWidth = PdfMeasurement.convertToPdfUnit(unit, pageWidth);
		customPageHeight = PdfMeasurement.convertToPdfUnit(unit, pageHeight);
		customPageMeasurementUnit = unit;
	}

	protected int getOrientation() {
		return orientation;
	}

	protected void setPageSize(int pageSize) {
		paperSize = pageSize;
	}

	protected void setPrintJobName(String jobName) {
		printJobName = jobName;
	}

	/**
	 * All four values are converted and checked before any is stored, so a failure leaves the old
	 * margins intact. These checks use the unrotated width and height, unlike the single-margin
	 * setters.
	 */
	protected void setPageMargins(double[] _pageMargins, int unit) throws PdfException {
		if (unit != 3 && unit != 4 && unit != 1)
            throw new PdfException(PdfMessages.getString(PdfCell.decode("") + unit));
		// The array must hold exactly four values, in the order left, top, right, bottom.
		if(_pageMargins.length < 4 || _pageMargins.length > 4)
			throw new PdfException(PdfMessages.getString(CX.k("")));
		
		double top, right, bottom, left;
		
		left = PdfMeasurement.convertToPdfUnit(unit, _pageMargins[0]);
		top = PdfMeasurement.convertToPdfUnit(unit, _pageMargins[1]);
		right = PdfMeasurement.convertToPdfUnit(unit, _pageMargins[2]);
		bottom = PdfMeasurement.convertToPdfUnit(unit, _pageMargins[3]);
		
		if (paperSize != 8) {
			if (left >= paperWidth || right >= paperWidth
					|| top >= paperHeight || bottom >= paperHeight
					|| (left + right) >= paperWidth
					|| (top + bottom) >= paperHeight)
				throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
		}
		else {
			if (left >= customPageWidth || right >= customPageWidth
					|| top >= customPageHeight || bottom >= customPageHeight
					|| (left + right) >= customPageWidth
					|| (top + bottom) >= customPageHeight)
				throw new PdfException(PdfMessages.getString(CX.k("")));
		}
		
		pageMargins[0] = left;
		pageMargins[1] = top;
		pageMargins[2] = right;
		pageMargins[3] = bottom;
		pageMarginUnit = unit;
	}

	protected boolean isAutoRotateandCenter() {
		return autoRotateAndCenter;
	}

	protected void setPageRange(String _pageRange) {
		pageRange = _pageRange;
	}

	protected int getPaperSize() {
		return paperSize;
	}

	/**
	 * Values other than 1 and 2 are ignored without an error.
	 */
	protected void setOrientation(int _orientation) {
		if(_orientation == 2 || _orientation == 1)
			orientation = _orientation;
	}

	/**
	 * Unlike setCustomPageWidth, this always converts from customPageMeasurementUnit, including
	 * when it is 1.
	 */
	void setCustomPageHeight(double _customPageHeight) {
		customPageHeight = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit, _customPageHeight);
	}

	/**
	 * Takes the name of the service that a fresh PrinterJob picks by default, independent of
	 * selectedPrinterName.
	 */
	protected String getDefaultPrinterName() {
		return PrinterJob.getPrinterJob().getPrintService().getName();
	}

	/**
	 * Same rule as setTopMargin, pairing the new bottom margin with the stored top margin.
	 */
	void setBottomMargin(double _bottomMargin, int unit) throws PdfException {
//		First convert the measuring units to points...
		_bottomMargin = PdfMeasurement.convertToPdfUnit(unit, _bottomMargin);
		
//		Compare the value of the bottomMargin and then assign...
		if(paperSize != 8) {
			double comp = paperHeight;
			if(orientation == 2)
				comp = paperWidth;
			
			if(_bottomMargin >= comp || (_bottomMargin + pageMargins[1]) >= comp)
				throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
			else
				pageMargins[3] = _bottomMargin;
		}
		else {
			double comp = customPageHeight;
			if(orientation == 2)
				comp = customPageWidth;
			
			if(_bottomMargin >= comp || (_bottomMargin + pageMargins[1]) >= comp)
				throw new PdfException(PdfMessages.getString(CX.k("")));
			else
				pageMargins[3] = _bottomMargin;
		}
	}

	protected void reverse(boolean b) {
		reverse = b;
	}

	protected boolean isReverse() {
		return reverse;
	}

	double getCustomPageHeight() {
		return customPageHeight;
	}

	protected void setPaperHeight(double _paperHeight) {
		paperHeight = _paperHeight;
	}

	protected String getSelectedPrinterName() {
		return selectedPrinterName;
	}

	double getCustomPageWidth() {
		return customPageWidth;
	}

	/**
	 * Starts from a fresh PrinterJob's service and replaces it with a service whose name equals
	 * selectedPrinterName exactly (case-sensitive); when several match, the last one wins.
	 */
	protected PrintService getSelectedPrintService() {
		PrintService ps;
		ps = PrinterJob.getPrinterJob().getPrintService();
		PrintService services[] = PrinterJob.lookupPrintServices();
		for (int i = 0; i < services.length; i++) {
			if (services[i].getName().equals(selectedPrinterName))
				ps = services[i];
		}
		return ps;
	}

	/**
	 * Queries the print services on every call and rebuilds the cached name array from them.
	 */
	protected String[] getAllPrinterNames() {
		PrintService[] services = PrinterJob.lookupPrintServices();
		if(services != null) { 
			allPrinterNames = new String[services.length]; 
			for(int index = 0; index < services.length; index++) { 
				allPrinterNames[index] = services[index].getName();
			}
		}
		else 
			allPrinterNames = new String[0];
			
		
		return allPrinterNames;
	}

	protected String getPageRange() {
		return pageRange;
	}

	protected int getCustomPageMeasurementUnit() {
		return customPageMeasurementUnit;
	}

	/**
	 * Expands a range string into page numbers no larger than docPageCount. Three keywords give
	 * every odd page, every even page or all pages; any other string is scanned match by match,
	 * and each match adds a span of pages with duplicates skipped.
	 */
	protected Vector getPages(String pageRange) throws PdfException {

		Integer startPage = null, endPage = null;
		int pageSeqStart = 1, pageSeqWithHole = 2;

// 		Get a default Vector instance for returning the pages. For example:
//      a range 1, 2, 3, 4 or even 1,2,2,3 would result in 1,2,3,4
		Vector pageVector = null;
	 
// 		Check for valid pageRange string
		if (pageRange == null || pageRange == "") {
			return null;
		}
		// Trimming keeps surrounding spaces from defeating the keyword comparisons below.
		pageRange = pageRange.trim();
		
		// Match the string against the page range pattern
		Pattern pattern = Pattern.compile(PdfCell.decode(""));
		Matcher matcher = pattern.matcher(pageRange.subSequence(0, pageRange
				.length()));
        pageVector = new Vector();

		int pageNumberOfTheDocument = docPageCount, pageNumber = 0;
		// Case 1 : pages 1, 3, 5, ...
		if (pageRange.toUpperCase().equals(CX.k(""))) {

			for (int i = pageSeqStart; i <= pageNumberOfTheDocument; i = i + 2) {
				pageVector.add(new Integer(i));
			}
			return pageVector;
		}		 
		// Case 2 : pages 2, 4, 6, ...
		if (pageRange.toUpperCase().equals(PdfCell.decode(""))) {
			for (int i = pageSeqWithHole; i <= pageNumberOfTheDocument; i = i + 2) {
				pageVector.add(new Integer(i));
			}
			return pageVector;
		}
		// If the range is ALL then return all pages
		// Case 3 : Print all pages
		if (pageRange.toUpperCase().equals("ALL")) {
			for (int i = pageSeqStart; i <= pageNumberOfTheDocument; i++) {
				pageNumber = i;
				pageVector.add(new Integer(pageNumber));
			}
			return pageVector;
		}
		// Case 4 : Print pages as per the range 
		while (matcher.find()) {
			// Group 1 starts at page 1; groups 3 and 6 take their start from groups 4 and 7; group
			// 8 is read directly; group 9 also starts at 1.
			if (matcher.group(1) != null) {
				startPage = new Integer(1);
			}
			else if (matcher.group(3) != null) {
				startPage = new Integer(Integer.parseInt(matcher.group(4)));
			}
			else if (matcher.group(6) != null) {
				startPage = new Integer(Integer.parseInt(matcher.group(7)));
			}
			else if (matcher.group(8) != null) {
				startPage = new Integer(Integer.parseInt(matcher.group(8)));
			}
			else if (matcher.group(9) != null) {
				startPage = new Integer(Integer.parseInt("1"));
			}
			else {
				startPage = null;
			}
	
			// Group 1 ends at group 2, group 3 at group 5, and groups 6 and 9 at the last document
			// page; otherwise the end stays null and later counts as 0.
			if (matcher.group(1) != null) {
				endPage = new Integer(Integer.parseInt(matcher.group(2)));
			}
			else if (matcher.group(3) != null) {
				endPage = new Integer(Integer.parseInt(matcher.group(5)));
			}
			else if (matcher.group(6) != null) {
				endPage = new Integer(pageNumberOfTheDocument);
			}
			else if (matcher.group(9) != null) {
				endPage = new Integer(pageNumberOfTheDocument);
			}
			else {
				endPage = null;
			}
			// A missing start or end becomes 0, and negative numbers are made positive.
			int start = 0, end = 0;
			if (startPage != null) {
				start = Math.abs(startPage.intValue());
			}
			if (endPage != null) {
				end = Math.abs(endPage.intValue());
			}
			// If the end page is less than the start page, swap them. 
			if(end < start) {	
			 if(end != 0)
			 {
			int temp = start;
			 	start = end;
				end   = temp;
			 }
			}
			// A single page (no end page) is still added once
			do {
				if (start != 0) {
					Integer pageNo = new Integer(start);
					// Skip pages beyond the document's page count
					if (!pageVector.contains(pageNo) && pageNo.intValue() <= pageNumberOfTheDocument) {
						pageVector.add(pageNo);
					}
				}
			} while (++start <= end);
		}
		  return pageVector;
	}

	protected String getPrintToFileName() throws PdfException {
		return printToFileName;
	}

	protected double getPaperHeight() {
		return paperHeight;
	}


/**
 * Cached attribute classes shared by every instance and filled lazily by applyPrinterMargins.
 */
static Class printableAreaAttributeClass;
static Class mediaSizeAttributeClass;


/**
 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
 * exception as its cause.
 */
static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

	protected void setPaperWidth(double _paperWidth) {
		paperWidth = _paperWidth;
	}

	protected void setCopies(int _copies) {
		copies = _copies;
	}

	protected void setPageScale(int scale) {
		pageScale = scale;
	}

	/**
	 * Must follow setPageRange: the count bounds getPages, and both boundary pages are recomputed
	 * from the current range, throwing if it yields no pages.
	 */
	protected void setDocPageCount(int _pageCount) throws PdfException {
		docPageCount = _pageCount;
		setFromPage();
		setToPage();
	}
	
	/**
	 * Returns {width, height} in PDF units as a new array, taking the custom size when paperSize
	 * is 8.
	 */
	protected double[] getPageDimension() {
		if(paperSize != 8)
			return new double[]{paperWidth, paperHeight};
		else
			return new double[]{customPageWidth, customPageHeight};
	}

}
