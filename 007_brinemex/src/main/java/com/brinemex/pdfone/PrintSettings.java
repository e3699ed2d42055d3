/*
 * Holds the settings for a print job and turns them into page sizes, margins, a printer choice and
 * a list of pages. Sizes and margins are stored as PdfMeasurement.convertToPdfUnit returns them,
 * and the checking methods accept only unit codes 1, 3 and 4. A paperSize of 8 makes the size and
 * margin methods use customPaperWidth and customPaperHeight instead of paperWidth and paperHeight,
 * and setCustomPageSize requires that value. Choosing a printer queries the Java Print Service and
 * can only enlarge pageMargins. fromPage and toPage are worked out only when setDocPageCount runs,
 * from the pageRange in place at that moment.
 */
package com.brinemex.pdfone;


import java.awt.print.PrinterJob;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

class PrintSettings
{
	private int paperSize = 0;
	private String printJobName;
	private String printToFileName;
	private boolean printToFile;
	private boolean autoRotateAndCenter;
	private int orientation;
	private int copies;
	private int pageScale;
	private String pageRange = "ALL";
	private boolean reverse;
	private int docPageCount;
	private int fromPage;
	private int toPage;
	private String printerNames[];
	private int subsetPageRange = 0;
	private String selectedPrinterName;

	// Cached attribute category classes, loaded on first use
	static Class mediaSizeNameClass;
	static Class mediaPrintableAreaClass;

	// Default paper size in points
    double paperWidth = 612; 
    double paperHeight = 792;
    
    double customPaperWidth = 612;
    double customPaperHeight = 792;
	/**
	 * Unit that setCustomPaperWidth and setCustomPaperHeight apply to the values they are given;
	 * setCustomPageSize updates it.
	 */
	int customPageMeasurementUnit = 1;

	/**
	 * Indexed left, top, right, bottom; the margin setters reject a value that would leave no
	 * width or height between opposite margins.
	 */
	double pageMargins[] = new double[]{0, 0, 0, 0};
	double pageMarginsBackup[] = new double[]{0, 0, 0, 0};
	/**
	 * Only setPageMargins records this unit; the single-side setters leave it as it is.
	 */
	int pageMarginUnit = 1;

	/**
	 * One copy, orientation 1, auto rotate and center on, printing to file off with an empty file
	 * name; paperSize stays 0 and pageRange stays ALL.
	 */
	PrintSettings()
	{
		reverse = false;
		copies = 1;
		pageScale = 0;
		autoRotateAndCenter = true;
		orientation = 1;
		printToFileName = "";
		printToFile = false;
	}

	/**
	 * The checks run in order: unit code, then paper size 8, then positive dimensions. Both values
	 * are converted, and the unit is kept so that later setCustomPaperWidth and
	 * setCustomPaperHeight calls use it.
	 */
	protected void setCustomPageSize(double customPageWidth,double customPageHeight, int measureUnit) throws PdfException
	{
		if(measureUnit != 3 && measureUnit != 4 && measureUnit != 1)
		{
			throw new PdfException(PdfMessages.getString(CacheFactory.E("") + measureUnit));
		}
		if(getPaperSize() != 8)
		{
			throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
		}
		if(customPageWidth <=0 || customPageHeight <= 0)
		{
			throw new PdfException(PdfMessages.getString(CacheFactory.E("")));
		}
		customPaperWidth = PdfMeasurement.convertToPdfUnit(measureUnit,customPageWidth);
		customPaperHeight = PdfMeasurement.convertToPdfUnit(measureUnit,customPageHeight);
		customPageMeasurementUnit = measureUnit;
	}

	/**
	 * The value is converted before it is checked against the page width, which is the height when
	 * orientation is 2. On a 612-wide page with a right margin of 100, a left margin of 511 is
	 * stored, while 512 throws because 512 + 100 >= 612.
	 */
	void setLeftMargin(double leftMargin, int unit) throws PdfException
	{
		leftMargin = PdfMeasurement.convertToPdfUnit(unit,leftMargin);
		if(paperSize != 8)
		{
			double paperWid = paperWidth;
			if(orientation == 2)
			{
				paperWid = paperHeight;
			}
			if(leftMargin >= paperWid || leftMargin + pageMargins[2] >= paperWid)
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.E("")));
			}
			pageMargins[0] = leftMargin;
		}
		else
		{
			double paperWid = customPaperWidth;
			if(orientation == 2)
			{
				paperWid = customPaperHeight;
			}
			if(leftMargin >= paperWid || leftMargin + pageMargins[2] >= paperWid)
			{
				throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
			}
			pageMargins[0] = leftMargin ;
		}
	}
	
	/**
	 * Mirrors setLeftMargin on the vertical axis: the check is against the bottom margin and the
	 * height, or the width when orientation is 2.
	 */
	void setTopMargin(double topMargin, int unit) throws PdfException
	{
		topMargin = PdfMeasurement.convertToPdfUnit(unit,topMargin);
		if(paperSize != 8)
		{
			double paperHei = paperHeight;
			if(orientation == 2)
			{
				paperHei = paperWidth;
			}
			if(topMargin >= paperHei || topMargin + pageMargins[3] >= paperHei)
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.E("")));
			}
			pageMargins[1] = topMargin;
		}
		else
		{
			double paperHei = customPaperHeight;
			if(orientation == 2)
			{
				paperHei = customPaperWidth;
			}
			if(topMargin >= paperHei || topMargin + pageMargins[3] >= paperHei)
			{
				throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
			}
			pageMargins[1] = topMargin;
		}
	}

	/**
	 * Checked against the left margin and the width, which is the height when orientation is 2.
	 */
	void setRightMargin(double rightMargin, int unit) throws PdfException
	{
		rightMargin = PdfMeasurement.convertToPdfUnit(unit,rightMargin);
		if(paperSize != 8)
		{
			double paperWid = this.paperWidth;
			if(orientation == 2)
			{
				paperWid = this.paperHeight;
			}
			if(rightMargin >= paperWid || rightMargin + pageMargins[0] >= paperWid)
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.E("")));
			}
			pageMargins[2] = rightMargin;
		}
		else
		{
			double paperWid = customPaperWidth;
			if(orientation == 2)
			{
				paperWid = customPaperHeight;
			}
			if(rightMargin >= paperWid || rightMargin + pageMargins[0] >= paperWid)
			{
				throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
			}
			pageMargins[2] = rightMargin;
		}
	}
	
	/**
	 * Checked against the top margin and the height, which is the width when orientation is 2.
	 */
	void setBottomMargin(double bottomMargin, int unit) throws PdfException
	{
		bottomMargin = PdfMeasurement.convertToPdfUnit(unit,bottomMargin);
		if(paperSize != 8)
		{
			double paperHei = paperHeight;
			if(orientation == 2)
			{
				paperHei = paperWidth;
			}
			if(bottomMargin >= paperHei || bottomMargin + pageMargins[1] >= paperHei)
			{
				throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
			}
			pageMargins[3] = bottomMargin;
		}
		else
		{
			double paperHei = customPaperHeight;
			if(orientation == 2)
			{
				paperHei = customPaperWidth;
			}
			if(bottomMargin >= paperHei || bottomMargin + pageMargins[1] >= paperHei)
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.E("")));
			}
			pageMargins[3] = bottomMargin;
		}
	}

	protected String getSelectedPrinterName()
	{
		return selectedPrinterName;
	}

	/**
	 * Setting the name queries the printer at once, which may raise the margins; null switches to
	 * the default service and stores its name.
	 */
	protected void setSelectedPrinterName(String printerName)
	{
		selectedPrinterName = printerName;
		updatePrinterDefaults();
	}

	protected int getSubsetPageRange()
	{
		return subsetPageRange;
	}

	protected void setSubsetPageRange(int range)
	{
		subsetPageRange = range;
	}

	/**
	 * With unit code 1 the value is stored unchanged; any other unit goes through
	 * convertToPdfUnit.
	 */
	void setCustomPaperWidth(double percentOrOffset)
	{
		if(customPageMeasurementUnit != 1)
		{
			customPaperWidth = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit,percentOrOffset);
		}
		else
		{
			customPaperWidth =  percentOrOffset;
		}
	}
	
	/**
	 * The value is always converted with the stored custom unit.
	 */
	void setCustomPaperHeight(double percentOrOffset)
	{
		customPaperHeight = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit,percentOrOffset);

	}

	double getCustomPaperWidth()
	{
		return customPaperWidth;
	}

	double getCustomPaperHeight()
	{
		return customPaperHeight;
	}

	protected int getCustomPageMeasurementUnit()
	{
		return customPageMeasurementUnit;
	}

	void setCustomPageMeasurementUnit(int measurementUnit)
	{
		customPageMeasurementUnit = measurementUnit;
	}

	protected boolean isReverse()
	{
		return reverse;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the margins.
	 */
	protected double[] getPageMargins()
	{
		return pageMargins;
	}

	/**
	 * Builds a new converted array and leaves the stored margins as they are.
	 */
	protected double[] getPageMargins(int unit) throws PdfException
	{
		if(unit != 3 && unit != 4 && unit != 1)
		{
			throw new PdfException(PdfMessages.getString(CacheFactory.E("") + unit));
		}
		double left = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[0]);
		double top = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[1]);
		double right = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[2]);
		double bottom = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[3]);
		return new double[]{left,top,right,bottom};
	}

	protected void reverse(boolean reverse)
	{
		this.reverse = reverse;
	}

	protected void setCopies(int copies)
	{
		this.copies = copies;
	}
	protected int getCopies()
	{
		return copies;
	}
	protected int getPaperSize()
	{
		return paperSize;
	}

	/**
	 * Existing margins and custom sizes are not checked again against the new paper size.
	 */
	protected void setPageSize(int pageSize)
	{
		this.paperSize = pageSize;
	}

	protected int getPageScale()
	{
		return pageScale;
	}
	protected void setPageScale(int scale)
	{
		pageScale = scale;
	}

	protected boolean isAutoRotateandCenter()
	{
		return autoRotateAndCenter ;
	}
	protected void autoRotateandCenter(boolean autoRotateAndCenter)
	{
		this.autoRotateAndCenter = autoRotateAndCenter ;
	}
	
	protected int getOrientation()
	{
		return orientation ;
	}
	/**
	 * Values other than 1 and 2 are ignored, and the previous orientation stays.
	 */
	protected void setOrientation(int orientation)
	{
		if(orientation == 2 || orientation == 1)
		{
			this.orientation = orientation;
		}
	}

	protected void setPrintJobName(String name)
	{
		this.printJobName = name;
	}
	protected String getPrintJobName()
	{
		return printJobName;
	}

	protected String getPrintToFileName() throws PdfException
	{
		return printToFileName;
	}
	protected void setPrintToFileName(String name) throws PdfException
	{
		this.printToFileName = name;
	}
	protected boolean isPrintToFile()
	{
		return printToFile;
	}
	protected void printToFile(boolean printToFile)
	{
		this.printToFile = printToFile;
	}

	protected String getPageRange()
	{
		return pageRange;
	}

	protected double getPaperWidth()
	{
		return paperWidth;
	}

	protected double getPaperHeight()
	{
		return paperHeight;
	}

	protected void setPaperWidth(double width)
	{
		paperWidth = width;
	}

	protected void setPaperHeight(double height)
	{
		paperHeight = height;
	}

	protected int getToPage()
	{
		return toPage;
	}
	/**
	 * Gives the service the PrinterJob points to now, whatever selectedPrinterName holds.
	 */
	protected String getDefaultPrinterName()
	{
		return PrinterJob.getPrinterJob().getPrintService().getName();
	}

	// Widens the page margins to the selected printer's non-printable area
	private void updatePrinterDefaults()
	{
		MediaSize mediaSize;
		PrintService printServices[] = PrinterJob.lookupPrintServices();
		PrintService selectedPrintService = null;
		// The name match ignores case and takes the first hit; a name with no match leaves the
		// service null, so nothing changes.
		if(selectedPrinterName != null)
		{
			for(int ser=0;ser<printServices.length;ser++)
			{
				if(printServices[ser].getName().equalsIgnoreCase(selectedPrinterName))
				{
					selectedPrintService = printServices[ser];
					break;
				}
			}
		}
		else
		{
			selectedPrintService = PrintServiceLookup.lookupDefaultPrintService();
			if(selectedPrintService != null)
			{
				selectedPrinterName = selectedPrintService.getName();
			}
		}
		if(selectedPrintService != null)
		{
			// The category class is loaded on the first call and kept in the static field, so
			// later checks reuse it.
			if(selectedPrintService.isAttributeCategorySupported(mediaSizeNameClass!=null ? mediaSizeNameClass : (mediaSizeNameClass=loadClass(CacheFactory.E("")) ))) 
			{
				Object defaultPaperObj = selectedPrintService.getDefaultAttributeValue(mediaSizeNameClass!=null ? mediaSizeNameClass : (mediaSizeNameClass=loadClass(PdfSignatureInfo.decode(""))));
				if(defaultPaperObj instanceof MediaSizeName)
				{
					MediaSizeName defaultPaper = (MediaSizeName) defaultPaperObj;
					mediaSize = MediaSize.getMediaSizeForName(defaultPaper);
					if(mediaSize != null)
					{
						// Sizes are read in inches and multiplied by 72 to get points, the same
						// scale as paperWidth and paperHeight.
						float paperWid =mediaSize.getX(MediaSize.INCH)*72;
						float paperHei =mediaSize.getY(MediaSize.INCH)*72;
						if(selectedPrintService.isAttributeCategorySupported(mediaPrintableAreaClass!=null ? mediaPrintableAreaClass : (mediaPrintableAreaClass=loadClass(CacheFactory.E(""))) )) 
						{
							MediaPrintableArea mediaPrintableArea = (MediaPrintableArea)selectedPrintService.getDefaultAttributeValue(mediaPrintableAreaClass!=null ? mediaPrintableAreaClass : (mediaPrintableAreaClass=loadClass(PdfSignatureInfo.decode(""))) );
							if(mediaPrintableArea != null)
							{
								float x = mediaPrintableArea.getX(MediaSize.INCH)*72;
								float y = mediaPrintableArea.getY(MediaSize.INCH)*72;
								float w = mediaPrintableArea.getWidth(MediaSize.INCH)*72;
								float h = mediaPrintableArea.getHeight(MediaSize.INCH)*72;
								
								// A margin is raised only when the printer's unprintable band is
								// wider. With paperWid 612, x 18 and w 576, the right band is 612
								// - 576 - 18 = 18; this replaces a right margin of 10 but not one
								// of 20.
								if(x > pageMargins[0])
								{
									pageMargins[0] = x;
								}
								if(y > pageMargins[1])
								{
									pageMargins[1] = y;
								}
								if((paperWid - w - x) > pageMargins[2])
								{
									pageMargins[2] = paperWid - w - x;
								}
								if((paperHei - h - y) > pageMargins[3])
								{
									pageMargins[3] = paperHei - h - y;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
	 * cause, so callers have no checked exception to handle.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);

		}
		catch (ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	/**
	 * Rebuilds the printerNames field on each call and returns that same array; a null lookup
	 * gives an empty array.
	 */
	protected String[] getAllPrinterNames()
	{
		PrintService printServices[] =  PrinterJob.lookupPrintServices();

		if(printServices != null)
		{
			printerNames = new String[printServices.length];
			for(int printSerInd = 0;printSerInd<printServices.length;printSerInd++)
			{
				printerNames[printSerInd] = printServices[printSerInd].getName();
			}
		}
		else
		{
			printerNames = new String[0];
		}
		return printerNames;
	}

	/**
	 * Turns a range string into a Vector of Integer pages within 1..docPageCount, in first-seen
	 * order. Two fixed keywords, compared without regard to case, select the odd pages and the
	 * even pages, and ALL selects every page. Any other string is read as a series of pattern
	 * matches. Null input returns null.
	 */
	protected Vector getPages(String range) throws PdfException
	{
		if(range != null && range != "")
		{
			range = range.trim();
			Matcher m = Pattern.compile(CacheFactory.E("")).matcher(range.subSequence(0, range.length()));
			Integer startPage = null;
			Integer endPage = null;
			Vector pageNums = new Vector();
			// This local copy shadows the field; with a count of 0 every branch returns an empty
			// Vector.
			int docPageCount = this.docPageCount;
			if(range.toUpperCase().equals(PdfSignatureInfo.decode("")))
			{
				for(int currentPage = 1; currentPage <= docPageCount; currentPage += 2)
				{
					pageNums.add(new Integer(currentPage));
				}
			}
			else if(range.toUpperCase().equals(CacheFactory.E("")))
			{
				for(int currentPage = 2; currentPage <= docPageCount; currentPage += 2)
				{
					pageNums.add(new Integer(currentPage));
				}
			}
			else if(range.toUpperCase().equals("ALL"))
			{
				for(int currentPage = 1; currentPage <= docPageCount; currentPage ++)
				{
					pageNums.add(new Integer(currentPage));
				}
			}
			else
			{
			// Each match yields a start and an optional end page
			while(m.find())
			{
				// Group 1 is a range with no start (1 to group 2); group 3 has both ends (groups 4
				// and 5); group 6 has an open end (group 7 to the last page). Group 8 is a single
				// page, which runs to the last page when group 9 is also present; group 9 alone
				// means the whole document.
				if(m.group(1) != null)
				{
					startPage = new Integer(1) ;
					endPage = new Integer(Integer.parseInt(m.group(2)));
				}
				else if(m.group(3) != null)
				{
					startPage = new Integer(Integer.parseInt(m.group(4)));
					endPage = new Integer(Integer.parseInt(m.group(5)));
				}
				else if(m.group(6) != null)
				{
					startPage = new Integer(Integer.parseInt(m.group(7)));
					endPage = new Integer(docPageCount);
				}
				else if(m.group(8) != null)
				{
					startPage = new Integer(Integer.parseInt(m.group(8)));
					endPage = m.group(9) != null ? new Integer(docPageCount) : null;
				}
				else if(m.group(9) != null)
				{
					startPage = new Integer(1);
					endPage = new Integer(docPageCount);
				}
				else
				{
					startPage = endPage = null;
				}
				// Negative numbers become positive and a missing bound becomes 0; an end of 0
				// means a single page. Reversed bounds are swapped, so 7 to 3 gives 3, 4, 5, 6 and
				// 7.
				startPage = startPage == null ? 0 : Math.abs(startPage.intValue());
				endPage = endPage == null ? 0 : Math.abs(endPage.intValue());
				if(endPage < startPage && endPage != 0)
				{
					int temp = endPage;
					endPage = startPage;
					startPage = temp;
				}
			  // The do-while runs at least once: a start of 5 with an end of 0 adds page 5, then
			  // stops because 6 is more than 0. Pages past docPageCount and repeats are skipped,
			  // but the loop still counts through them.
			  do
			  {
			    	if(startPage!= 0)
			    	{
			    		Integer pageNum = new Integer(startPage);
			    		if(!pageNums.contains(pageNum))
			    		{
			    			if(pageNum.intValue() <= docPageCount)
			    			{
			    				pageNums.add(pageNum);
			    			}
			    		}
			    	}
				}while(++startPage <= endPage);
			 }
			}
			return pageNums;
		}
		return null;
	}

	/**
	 * The count is stored first because setFromPage and setToPage both parse pageRange against it.
	 * If the range gives no pages, setFromPage throws and toPage keeps its old value.
	 */
	protected void setDocPageCount(int docPageCount) throws PdfException
	{
		this.docPageCount = docPageCount;
		setFromPage();
		setToPage();
	}

	protected int getDocPageCount()
	{
		return docPageCount;
	}

	/**
	 * Unlike updatePrinterDefaults, this name match is case-sensitive and the last matching
	 * service wins. With no match or a null name, the PrinterJob's current service is returned.
	 */
	protected PrintService getSelectedPrintService()
	{
		PrintService selectedPrintService = PrinterJob.getPrinterJob().getPrintService();
		PrintService[] pss = PrinterJob.lookupPrintServices();
		for(int i=0;i<pss.length;i++)
		{
			if(pss[i].getName().equals(selectedPrinterName))
			{
				selectedPrintService=pss[i];
			}
		}
		return selectedPrintService;
	}

	/**
	 * Paper size 8 reports the custom dimensions and any other size reports paperWidth and
	 * paperHeight, both converted to the requested unit.
	 */
	protected double[] getPageDimension(int unit) throws PdfException
	{
		if(unit != 3 && unit != 4 && unit != 1)
		{
			throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("") + unit));
		}
		if(paperSize != 8)
		{
			double width = PdfMeasurement.convertToMeasurementUnit(unit,paperWidth);
			double height = PdfMeasurement.convertToMeasurementUnit(unit,paperHeight);
			return new double[]{width,height};
		}
		else
		{
			double width = PdfMeasurement.convertToMeasurementUnit(unit,customPaperWidth);
			double height = PdfMeasurement.convertToMeasurementUnit(unit,customPaperHeight);
			return new double[]{width,height};
		}
	}

	protected double[] getPageDimension()
	{
		if(paperSize != 8)
		{
			return new double[]{paperWidth,paperHeight};
		}
		else
		{
			return new double[]{customPaperWidth,customPaperHeight};
		}
	}

	/**
	 * The array must hold exactly four values, ordered left, top, right, bottom. All four are
	 * converted and checked before any is stored, so a call that throws leaves the old margins in
	 * place.
	 */
	protected void setPageMargins(double margins[],int unit) throws PdfException
	{
		if(unit != 3 && unit != 4 && unit != 1)
		{
			throw new PdfException(PdfMessages.getString(CacheFactory.E("") + unit));
		}
		if(margins.length < 4 || margins.length > 4)
		{
			throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
		}
		double left = PdfMeasurement.convertToPdfUnit(unit,margins[0]);
		double top  = PdfMeasurement.convertToPdfUnit(unit,margins[1]);
		double right = PdfMeasurement.convertToPdfUnit(unit,margins[2]);
		double bottom = PdfMeasurement.convertToPdfUnit(unit,margins[3]);
		if(paperSize != 8)
		{
			if(left >= paperWidth|| right >= paperWidth || top >= paperHeight || bottom >= paperHeight ||
				left + right >= paperWidth || top + bottom >= paperHeight)
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.E("")));
			}
		}
		else
		{
			if(left >= customPaperWidth|| right >= customPaperWidth || top >= customPaperHeight || bottom >= customPaperHeight ||
				left + right >= customPaperWidth || top + bottom >= customPaperHeight)
			{
				throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
			}
		}
		pageMargins[0] = left;
		pageMargins[1] = top;
		pageMargins[2] = right;
		pageMargins[3] = bottom;
		pageMarginUnit = unit;
	}

	protected int getFromPage()
	{
		return fromPage;
	}
	/**
	 * Takes the first entry of the parsed list, which follows the order the range gives rather
	 * than sorted order.
	 */
	protected void setFromPage() throws PdfException
	{
		Vector pageNumbers = getPages(pageRange);
		if(pageNumbers != null && !pageNumbers.isEmpty())
		{
			fromPage = ((Integer) pageNumbers.get(0)).intValue();
		}
		else
		{
			throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
		}
	}
	/**
	 * Takes the last entry of the parsed list, likewise in range order rather than the highest
	 * page number.
	 */
	protected void setToPage() throws PdfException
	{
		Vector pageNumbers = getPages(pageRange);
		if(	pageNumbers != null && !pageNumbers.isEmpty() && pageNumbers.size() - 1 <= docPageCount)
		{
			toPage = ((Integer) pageNumbers.get(pageNumbers.size() - 1)).intValue();
		}
		else
		{
			throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
		}
	}
	/**
	 * Only stores the string; fromPage and toPage follow it only after the next setDocPageCount.
	 */
	protected void setPageRange(String range)
	{
		pageRange = range;
	}
}
