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

/**
 * All necessary settings are accepted through this class. Holds settings information regarding the printing of the document.
 * 
 */
class PrintSettings
{
	private boolean autoRotateAndCenter;
	private int orientation, fromPage, toPage, docPageCount, pageScale;
	private int pageSize = 0;				// Holds pagesize information.
	private String selectedPrinterName; 	// Holds information about the printer selected for printing.
	private String printToFileName;  	// File to which the document is to be printed.
	private boolean printToFile;    	// The print job is saved to a file (rather than to a physical printer) if true; else not.
	private String pageRange = "ALL";		// range of pages to print.
	private String printJobName;   		// Name holding information about the particular print job.
	private int copies;				// The no of copies to be printed .
	double paperWidth;				// Holds the Page width.
	double paperHeight;				// Holds the Page Height.
	private int subsetPageRange= 0; 	// Subset page range setting.
	double customPageWidth;  		// Holds the custom page width.
	double customPageHeight;  		// Holds the custom page height.
	int customPageMeasurementUnit; // Measurement unit of the custom page size.
	private int marginUnit;           	// Holds information about the margin unit.
	double[] pageMargins = {0,0,0,0};   	// Holds information about the Left, Top, Right and Bottom margins of the page.
	double[] defaultMargins = {0,0,0,0};	// Holds information about the default margins set by the printer.
	private boolean reverse = false; // If reverse is true, the printing starts from the last page.
	static Class mediaCategory, printableAreaCategory;
	private String[] printerNames;
	
	void setCustomPageHeight(double pageHeight)
	{
		this.customPageHeight = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit, pageHeight);
	}
	
	protected int getCustomPageMeasurementUnit()
	{
		return customPageMeasurementUnit;
	}
	private void loadPrinterMargins()
	{
		PrintService[] services = PrinterJob.lookupPrintServices();
		
		PrintService printService = null;
		
		if(selectedPrinterName != null)
		{
			for(int index = 0; index < services.length; index ++)
			{
				if(services[index].getName().equalsIgnoreCase(selectedPrinterName))
				{
					printService = services[index];
					break;
				}
			}
		} 
		else //Default printer
		{
			printService = PrintServiceLookup.lookupDefaultPrintService();
			selectedPrinterName = PrintServiceLookup.lookupDefaultPrintService().getName();
		}
			
		if(printService != null)
		{
			if(printService.isAttributeCategorySupported(mediaCategory == null ? (mediaCategory = PrintSettings.classForName(PdfTable.unscramble(""))) : mediaCategory))
			{
				Object obj = printService.getDefaultAttributeValue(mediaCategory == null ? (mediaCategory = PrintSettings.classForName(Bitmap.i(""))) : mediaCategory);
				
				if(obj instanceof MediaSizeName)
				{
					MediaSizeName ms = (MediaSizeName) obj;
					
					MediaSize mediaSize = MediaSize.getMediaSizeForName(ms);
					
					if(mediaSize != null)
					{
						float x = mediaSize.getX(MediaSize.INCH) * 72.0F;
						float y = mediaSize.getY(MediaSize.INCH) * 72.0F;
					
						MediaPrintableArea mediarea;
					
						float mx = 0, my = 0, width = 0, height = 0;
						
						if(printService.isAttributeCategorySupported(printableAreaCategory == null ? (printableAreaCategory = PrintSettings.classForName(PdfTable.unscramble(""))) : printableAreaCategory))
						{
							mediarea = (MediaPrintableArea) printService.getDefaultAttributeValue(printableAreaCategory == null ? (printableAreaCategory = PrintSettings.classForName(Bitmap.i(""))) : printableAreaCategory);
						
							if(mediarea != null)
							{
								mx = mediarea.getX(MediaPrintableArea.INCH) * 72.0F;
								my = mediarea.getY(MediaPrintableArea.INCH) * 72.0F;
								width = mediarea.getWidth(MediaPrintableArea.INCH) * 72.0F;
								height = mediarea.getHeight(MediaPrintableArea.INCH) * 72.0F;
							
								if(mx > defaultMargins[0])
								{
									defaultMargins[0] = mx;
								}
							
								if(my > defaultMargins[1])
								{
									defaultMargins[1] = my;
								} 
							
								if((x - width - mx) > defaultMargins[2])
								{
									defaultMargins[2] = x - width - mx;
								}
							
								if((y - height - my) > defaultMargins[3])
								{
									defaultMargins[3] = y - height - my;
								}
							}
						}   
							
					}  
				}
			}   
		} 	// end - if(printService != null)
	} 	// end - loadPrinterMargins
	
	protected void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
	
	protected void setPaperWidth(double paperWidth)
	{
		this.paperWidth = paperWidth;
	}
	
	protected int getPageScale()
	{
		return pageScale;
	}
	
	PrintSettings()
	{
		copies = 1;
		pageScale = 0;
		autoRotateAndCenter = true;
		orientation = 1; //By default is PORTRAIT.
		printToFileName = "";
		printToFile = false;
		paperWidth = 612;  // For 8.5 x 11 paper Size.
		paperHeight = 792;  // For 8.5 x 11 paper Size.
		customPageWidth = 612; //Custom page width
		customPageHeight = 792;//Custom page height
		customPageMeasurementUnit = 1;    	
		pageMargins[0] = 0;
		pageMargins[1] = 0;
		pageMargins[2] = 0;
		pageMargins[3] = 0;		
		defaultMargins[0] = 0;
		defaultMargins[1] = 0;
		defaultMargins[2] = 0;
		defaultMargins[3] = 0;
		marginUnit = 1;
	}
	
	protected void setFromPage() throws PdfException
	{
		Vector pages;
		if ((pages = getPages(pageRange)) != null && !pages.isEmpty())
		{
			fromPage = ((Integer)pages.get(0)).intValue();
		}
		else
		{
		    String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
		    throw new PdfException(datamessage);
		}
	}
	
	/**
	 * Returns an array containing the Names of all Printers available.
	 * 
	 **/
	
	protected String[] getAllPrinterNames() 
	{
		PrintService services[] = PrinterJob.lookupPrintServices();
				
		PrintService service;
		
		if(services != null)
		{
			printerNames = new String[services.length]; //Note: Can create an array with zero sized also.
		
			int j = 0;
						
			for(int i = 0; i < services.length; i ++)
			{
				service = services[i];
				printerNames[j ++] = service.getName();
			}
		}	//End - if	
		else
		{
			printerNames = new String[0];
		}
		
		return printerNames;
	}	//End - getAllPrinterNames method
	
		
	/**
	 * Returns the Name of the print job as a string.
	 * 
	 **/
	
	protected String getPrintJobName()
	{
		return this.printJobName;
	}
		
	/**
	 * Sets the value of PrintToFile.
	 * 
	 */
	
	protected void printToFile(boolean printToFile)
	{
		this.printToFile = printToFile;
	}
	
	/**
	 * Sets the width of the custom paper on which the document is to be printed.
	 */
	
	void setCustomPageWidth(double pageWidth)
	{
		if(customPageMeasurementUnit != 1)
		{
			this.customPageWidth = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit, pageWidth);
		}
		else
		{
			this.customPageWidth = pageWidth;
		}
	}
	
	/**
	 * Sets the page margin sizes of all the pages of the document.
	 */
	
	protected void setPageMargins(double[] margin, int measurementUnit) throws PdfException
	{
		if ((measurementUnit != 3) && (measurementUnit != 4)
			&& (measurementUnit!= 1))
		{
			String datamessage = PdfMessages.getString(new StringBuffer().insert(0, Bitmap.i("")).append(measurementUnit).toString());
			throw new PdfException(datamessage);
		}	
		
		if((margin.length < 4) || (margin.length > 4))
		{
			String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
			throw new PdfException(datamessage);
		}   
							
		double left = PdfMeasurement.convertToPdfUnit(measurementUnit, margin[0]);
		double top = PdfMeasurement.convertToPdfUnit(measurementUnit, margin[1]);
		double right = PdfMeasurement.convertToPdfUnit(measurementUnit, margin[2]);
		double bottom = PdfMeasurement.convertToPdfUnit(measurementUnit, margin[3]);
					
		if(pageSize != 8) //If paper size is default.
		{										
			if((left >= paperWidth) || (right >= paperWidth) || (top >= paperHeight) || (bottom >= paperHeight) || ((left + right) >= paperWidth) || ((top + bottom) >= paperHeight))
			{
				String datamessage = PdfMessages.getString(Bitmap.i(""));
				throw new PdfException(datamessage);
			}
		}
		else //If paper size is custom.
		{					
			if((left >= customPageWidth) || (right >= customPageWidth) || (top >= customPageHeight) || (bottom >= customPageHeight) || ((left + right) >= customPageWidth) 
				|| ((top + bottom) >= customPageHeight))
			{
				String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
				throw new PdfException(datamessage);
			}
		}	
			
		pageMargins[0] = left;
		pageMargins[1] = top;
		pageMargins[2] = right;
		pageMargins[3] = bottom;
		this.marginUnit = measurementUnit;
	} 
	
	
	/**
	 * Returns true if the page is to be rotated prior to printing, so that the page fits on the paper selected for printing, else returns false.
	 * The AutoRotateAndCenter value is set to true.
	 */

	protected boolean isAutoRotateandCenter()
	{
		return this.autoRotateAndCenter;
	}	

	/**
	 * Gets the current page width and height based on the specified measurement unit.
	 */

	protected double[] getPageDimension(int measurementUnit) throws PdfException
	{
		if ((measurementUnit != 3) && (measurementUnit != 4)
			&& (measurementUnit != 1))
		{
			String datamessage = PdfMessages.getString(new StringBuffer().insert(0, Bitmap.i("")).append(measurementUnit).toString());
			throw new PdfException(datamessage);
		}
		
		double []pageWidthHeight = null;
		double pdfwidth, pdfheight;
		
		if(this.pageSize != 8)
		{	
			pdfwidth =	PdfMeasurement.convertToMeasurementUnit(measurementUnit, paperWidth);
			pdfheight = PdfMeasurement.convertToMeasurementUnit(measurementUnit, paperHeight);
			pageWidthHeight = new double[]{pdfwidth,pdfheight};
		}
		else
		{
			pdfwidth =	PdfMeasurement.convertToMeasurementUnit(measurementUnit, customPageWidth);
			pdfheight = PdfMeasurement.convertToMeasurementUnit(measurementUnit, customPageHeight);
			pageWidthHeight = new double[] {pdfwidth, pdfheight};
		}
		
		return  pageWidthHeight; 
	} 
	
	
	/**
	 * Used to set the page range, specifying the pages as a string argument. 
	 * 
	 * <P>Example: For the pages that are to be printed can be set using string as(1-5,6,12,9). If pageRange is set to the default of ALL, then all the pages from the document are printed. 
	 * </P>
	 */	
	 
	protected void setPageRange(String pageRange)
	{
		this.pageRange = pageRange;
	}
	
	
	/**
	 * Returns an int value which indicates the orientation (portrait/landscape) in which the page gets printed.
	 */
	 
	protected int getOrientation()
	{
		return this.orientation;
	}
	
	
	/**
	 * Sets the page number of the last page of page range to be printed.
	 */	
	
	protected void setToPage() throws PdfException
	{
		Vector pages;
		if ((pages = getPages(pageRange)) != null && !pages.isEmpty() && pages.size() - 1 <= docPageCount)
		{
			toPage = ((Integer)pages.get(pages.size() - 1)).intValue();
		}
		else
		{
			String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
			throw new PdfException(datamessage);
		}	
	}
	
		
	/**
	 * Sets the top margin size for all the pages of the document being printed as specified.
	 */
	
	void setTopMargin(double topMargin, int measurementUnit) throws PdfException
	{
		topMargin =	PdfMeasurement.convertToPdfUnit(measurementUnit, topMargin);
	
		if(this.pageSize != 8)
		{
			double pageheight = this.paperHeight;	
			if(this.orientation == 2)//means Page orientation is landscape.
			{
				pageheight = this.paperWidth;
			}
			
			if(!((topMargin >= pageheight) || ((topMargin + pageMargins[3]) >= pageheight))) // Checking margins and image boundary
			{
				this.pageMargins[1] = topMargin;
			}
			else
			{
				String datamessage = PdfMessages.getString(Bitmap.i(""));
				throw new PdfException(datamessage);
			}
		}
		else	//custom page
		{
			double pageheight = this.customPageHeight;
			if(this.orientation == 2)//means page orientation is landscape
			{
				pageheight = this.customPageWidth;
			}
			
			if(!((topMargin >= pageheight) || ((topMargin + pageMargins[3]) >= pageheight))) // Checking margins and image boundary
			{
				this.pageMargins[1] = topMargin;
			}
			else
			{
				String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
				throw new PdfException(datamessage);
			}
		}	
	}  
	
	/**
	 * Sets the name of the file to which the document is to be printed.
	 */
	
	protected void setPrintToFileName(String printToFileName)	throws PdfException
	{
		this.printToFileName = printToFileName;
	}
	
	
	/**
	 * Sets the width of the left margin on all pages printed.
	 */
	
	void setLeftMargin(double leftMargin, int measurementUnit) throws PdfException
	{
		leftMargin = PdfMeasurement.convertToPdfUnit(measurementUnit, leftMargin);

		if(this.pageSize != 8)
		{
			double pagewidth = this.paperWidth;	
			if(this.orientation == 2)//means Page orientation is landscape.
			{
				pagewidth = this.paperHeight;
			}
			
			if(!((leftMargin >= pagewidth) || ((leftMargin + pageMargins[2]) >= pagewidth)))
			{
				this.pageMargins[0] = leftMargin;
			}
			else
			{
				String datamessage = PdfMessages.getString(Bitmap.i(""));
				throw new PdfException(datamessage);
			}
		}
		else //custom page
		{
			double pagewidth = this.customPageWidth;	
			if(this.orientation == 2) //means Page Orientation is landscape.
			{
				pagewidth = this.customPageHeight;
			}
			
			if(!((leftMargin >= pagewidth) || ((leftMargin + pageMargins[2]) >= pagewidth)))
			{
				this.pageMargins[0] = leftMargin;
			}
			else
			{
				String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
				throw new PdfException(datamessage);
			}	
		}	
	}	
	
	/**
	 * Used to set the total no of pages present in the document set by the user.
	 */
	
	protected void setDocPageCount(int pageCount) throws PdfException
	{
		this.docPageCount = pageCount;
		setFromPage();
		setToPage();
	}
	
	
	/**
	 * Method to set the height of the paper on which the document is to be printed.
	 */
	
	protected void setPaperHeight(double paperHeight)
	{
		this.paperHeight = paperHeight;
	}
	
	
	/**
	 * Returns a string containing the name of the printer of the default print job. 
	 */
	
	protected String getDefaultPrinterName()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		
		PrintService defaultService = job.getPrintService();
		
		return defaultService.getName();
	
	}
	
	
	/**
	 * Used to get the page index of the first page from where the document begins printing.
	 */	
	
	protected int getFromPage()
	{
		return fromPage;
	}
	
	protected PrintService getSelectedPrintService()
	{
		PrintService service = PrinterJob.getPrinterJob().getPrintService();
			
		PrintService[] services = PrinterJob.lookupPrintServices();
		int n = services.length;
		for (int i = 0; i < n; i++)
		{
			if (services[i].getName().equals(selectedPrinterName))
			{
				service = services[i];
			}
		}
		
		return service;
	}	
	
	protected int getDocPageCount()
	{
		return docPageCount;
	}	
		
	protected double getPaperHeight()
	{
		return this.paperHeight;
	}
	
	
	/**
	 * Returns a vector containing an integer list of pages corresponding to the selected PageRange property. 
	 */
	
	protected Vector getPages(String pageRange) throws PdfException
	{	            
		if (pageRange == null || pageRange == "")
		{
			return null;
		}
		
		pageRange = pageRange.trim();
		
		Pattern pageSeparator = Pattern.compile(Bitmap.i(""));
		CharSequence rangeInput = pageRange.subSequence(0, pageRange.length());
		Matcher matcher = pageSeparator.matcher(rangeInput);
		
		Integer rangeStartPage = null, rangeEndPage = null;
		Integer eachPageInRange;
		Vector pages = new Vector();
		int startPage, endPage;
		
		if (pageRange.toUpperCase().equals(PdfTable.unscramble("")))
		{
			for (int i = 1; i <= docPageCount; )
			{
				eachPageInRange = new Integer(i++);
				pages.add(eachPageInRange);
				i++;
			}
		}
		else if  (pageRange.toUpperCase().equals(Bitmap.i("")))
		{
			for (int i = 2; i <= docPageCount; )
			{
				eachPageInRange = new Integer(i++);
				pages.add(eachPageInRange);
				i++;
			}
		}
		else if (pageRange.toUpperCase().equals("ALL"))
		{
			for (int i = 1; i <= docPageCount; )
			{
	 			eachPageInRange = new Integer(i++);
	 			pages.add(eachPageInRange);
			}
		}
		else
		{
			while (matcher.find())
			{
				rangeStartPage = null;
				rangeEndPage = null;
				
				if (matcher.group(1) != null)
				{
					rangeStartPage = new Integer(1);
				}
				else if (matcher.group(3) != null)
				{
					rangeStartPage = new Integer(Integer.parseInt(matcher.group(4)));
				}
				else if (matcher.group(6) != null)
				{
					rangeStartPage = new Integer(Integer.parseInt(matcher.group(7)));
				}
				else if (matcher.group(8) != null)
				{
					rangeStartPage = new Integer(Integer.parseInt(matcher.group(8)));
				}
				else if (matcher.group(9) != null)
				{
					rangeStartPage = new Integer(1);
				}
				
				if (matcher.group(1) != null)
				{
					rangeEndPage = new Integer(Integer.parseInt(matcher.group(2)));
				}
				else if (matcher.group(3) != null)
				{
					rangeEndPage = new Integer(Integer.parseInt(matcher.group(5)));
				}
				else if (matcher.group(6) != null)
				{
					rangeEndPage = new Integer(docPageCount);
				}
				else if (matcher.group(9) != null)
				{
					rangeEndPage = new Integer(docPageCount);
				}
				
				startPage = (rangeStartPage != null ? Math.abs(rangeStartPage.intValue()) : 0);
				endPage = (rangeEndPage != null ? Math.abs(rangeEndPage.intValue()) : 0);
				
				if ((endPage < startPage) && (endPage != 0))
				{
					int temp = startPage;
					startPage = endPage;
					endPage = temp;
				}		
			
				do
				{
					if (startPage != 0)
					{
						eachPageInRange = new Integer(startPage);
					
						if (!pages.contains(eachPageInRange) && (eachPageInRange.intValue() <= docPageCount))
						{
							pages.add(eachPageInRange);
						}
					}
				}
				while (++startPage <= endPage);
			} 	//end while
		}
		
		return pages;
	} 	// end getpages method
	
	
	/**
	 * Sets the number of copies to be printed.
	 */
	protected void setCopies(int copies)
	{
		this.copies = copies;
	}
	
	// Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
	static Class classForName(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch(ClassNotFoundException ce)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ce);
		}
	}
	
	/**
	 * Returns the current number of copies of document to be printed.
	 */	
	
	protected int getCopies()
	{
		return copies;
	}
	
	/**
	 * Sets the width of the right margin on all pages printed.
	 */

	void setRightMargin(double rightMargin, int measurementUnit) throws PdfException
	{
		rightMargin = PdfMeasurement.convertToPdfUnit(measurementUnit, rightMargin);

		if(this.pageSize != 8)
		{	
			double pagewidth = this.paperWidth;	
			if(this.orientation == 2) //means Page Orientation is Landscape
				pagewidth = this.paperHeight;
							
			if(!((rightMargin >= pagewidth) || ((rightMargin + pageMargins[0]) >= pagewidth)))
				this.pageMargins[2] = rightMargin; 
			else
			{
				String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
				throw new PdfException(datamessage);
			}
		}
		else //custom page
		{
			double pagewidth = this.customPageWidth;		
			if(this.orientation == 2) //means Page Orientation is landscape
				pagewidth = this.customPageHeight;
			
			if(!((rightMargin >= pagewidth) || ((rightMargin + pageMargins[0]) >= pagewidth)))
				this.pageMargins[2] = rightMargin; 
			else
			{
				String datamessage = PdfMessages.getString(Bitmap.i(""));
				throw new PdfException(datamessage);
			}	
		}	
	} 
	
	/**
	 * Returns the width of the paper to be used for printing the document.
 	 */
 	 
 
	protected double getPaperWidth()
	{
		return this.paperWidth;
	}
	
	
	/**
	 * Specifies whether the printing should start from first page and end with last or vice versa.True if starting from last page and ending with first page else false.
	 * The Reverse property is set to false by default, starting from the first page and ending with last page. 
	 */
	 
	protected boolean isReverse()
	{
		return this.reverse;
	}
	
	/**
	 * Returns the height of the custom paper to be used for printing the document.
	 */	 
	
	double getCustomPageHeight()
	{
		return this.customPageHeight;
	}	
	
	/**
	 * Returns the size of the paper to be used for printing the document.
	 */
	 
	protected int getPaperSize()
	{
		return this.pageSize;
	}
	
	
	/**
	 * Specifies the name of the print job as a string.
	 */

	protected void setPrintJobName(String printJobName)
	{
		this.printJobName = printJobName;
	} 
	
	
	/**
	 * Sets the width of the bottom margin on all pages printed.
	 */
	
	void setBottomMargin(double bottomMargin, int measurementUnit) throws PdfException
	{
		bottomMargin = PdfMeasurement.convertToPdfUnit(measurementUnit, bottomMargin);

		if(this.pageSize != 8)
		{	
			double pageheight = this.paperHeight;
				
			if(this.orientation == 2) //means Page orientation is landscape
			{
				pageheight = this.paperWidth;
			}
				
			if(!((bottomMargin >= pageheight) || ((bottomMargin + pageMargins[1]) >= pageheight))) // Checking margins and image boundary
				this.pageMargins[3] = bottomMargin; 
			else
			{
				String datamessage = PdfMessages.getString(PdfTable.unscramble(""));
				throw new PdfException(datamessage);
			}
		}
		else //custom page
		{
			double pageheight = this.customPageHeight;
			if(this.orientation == 2) //means page orientation is Landscape
				pageheight = this.customPageWidth;
				
			if(!((bottomMargin >= pageheight) || ((bottomMargin + pageMargins[1]) >= pageheight))) // Checking margins and image boundary
				this.pageMargins[3] = bottomMargin; 
			else
			{
				String datamessage = PdfMessages.getString(Bitmap.i(""));
				throw new PdfException(datamessage);
			}	
		}
	} 
	
	
	/**
	 * Returns the page number of the last page where the document ends printing.
	 */
	
	protected int getToPage()
	{
		return toPage;
	}

	void setCustomPageMeasurementUnit(int measurementUnit)
		{
			customPageMeasurementUnit = measurementUnit;
		}
	
	/**
	 * Returns the name of the output file containing the print job.
	 */
	
	protected String getPrintToFileName() throws PdfException
	{
		return this.printToFileName;
	} 	

   
	/**
	 * Sets the subset page range setting.
	 */
	
	protected void setSubsetPageRange(int subsetPageRange)
	{
		this.subsetPageRange = subsetPageRange;
	}  
	
	
	/**
	 * Gets the width of the custom paper on which the document is to be printed.
	 */
	
	double getCustomPageWidth()
	{
		return this.customPageWidth;
	}  
	
	/**
	 * Used to set the page scale value.
	 */
	
	protected void setPageScale(int pageScale)
	{
		this.pageScale = pageScale;
	}
	
	
	/**
	 * Gets the current page width and height. The page size Pointsize.
	 */
	
	protected double[] getPageDimension()
	{	
		double[] PageDimension = {paperWidth, paperHeight};
		if(this.pageSize != 8)	//if page size is default.
			return PageDimension;
		else
		{ 	
			double[] customPageDimension = {customPageWidth, customPageHeight};
			return customPageDimension;
		}	
	}	
	
	
	/**
	 * Gets the current page margin sizes of all the pages of the document.
	 */
	
	protected double[] getPageMargins()
	{
		return this.pageMargins;
	}
	
	/**
	 * Returns true if the job is saved to a file, else false is returned.
	 */
	 
	protected boolean isPrintToFile()
	{
		return printToFile;
	}	
	
	/**
	 * Sets the width and height of the custom paper on which the document is to be printed.
	 */
	
	protected void setCustomPageSize(double width, double height, int measurementUnit)throws PdfException
	{
		if ((measurementUnit != 3) && (measurementUnit != 4) 
			&& (measurementUnit != 1))
		{
			String datamessage = PdfMessages.getString(new StringBuffer().insert(0, PdfTable.unscramble("")).append(measurementUnit).toString());
			throw new PdfException(datamessage);
		}	
		
		if(this.getPaperSize() != 8)
		{
			String datamessage = PdfMessages.getString(Bitmap.i(""));
			throw new PdfException(datamessage);
		}	
		if((width <= 0) || (height <= 0))
		{
			String datamessage = PdfMessages.getString(new StringBuffer().insert(0, PdfTable.unscramble("")).toString());
			throw new PdfException(datamessage);
		}	
		this.customPageWidth = PdfMeasurement.convertToPdfUnit(measurementUnit, width);
		this.customPageHeight = PdfMeasurement.convertToPdfUnit(measurementUnit, height);
		this.customPageMeasurementUnit = measurementUnit;
	}
	
	/**
	 * Sets whether the printing should start from first page and end with last or vice versa.
	 */
	
	protected void reverse(boolean reverse)
	{
		this.reverse = reverse;
	}
	
	/**
	 * Sets whether the page is to be rotated prior to printing, so that the page fits on the paper selected for printing.
	 */
	
	protected void autoRotateandCenter(boolean autoRotateAndCenter)
	{
		this.autoRotateAndCenter = autoRotateAndCenter;
	}
	
	/**
	 * Gets the current page margin sizes of all the pages of the document.
	 */
	
	protected double[] getPageMargins(int measurementUnit) throws PdfException
	{
		if ((measurementUnit != 3) && (measurementUnit != 4)
			&& (measurementUnit != 1))
		{
			String datamessage = PdfMessages.getString(new StringBuffer().insert(0, Bitmap.i("")).append(measurementUnit).toString());
			throw new PdfException(datamessage);
		}
		
		double[] newmargins = new double[]{0,0,0,0};
	    
		newmargins[0] =	PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[0]);
		newmargins[1] = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[1]);
		newmargins[2] =	PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[2]);
		newmargins[3] = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pageMargins[3]);
		
		return newmargins; 
	} 
	
	
	/**
	 * Returns the subset page range setting.
	 */ 
	
	protected int getSubsetPageRange()
	{
		return this.subsetPageRange;
	}	
	
	/**
	 * Sets the name of the user selected printer as a string and loads that printer's default margins.
	 */

	protected void setSelectedPrinterName(String printerName)
	{
		this.selectedPrinterName = printerName;
		loadPrinterMargins();
	}
	
	/**
	 * Returns the page range of the document being printed. 
	 */
	 
	protected String getPageRange()
	{
		return this.pageRange;
	}	
	
	/**
	 * Sets the orientation of the pages printed.
	 */
	
	protected void setOrientation(int orientation)
	{
		if( (orientation == 2) || (orientation == 1))
		{
			this.orientation = orientation;
		}	
	}
			
	/**
	 * Returns the name of the user selected printer.
	 */	 
	 
	protected String getSelectedPrinterName()
	{
		return this.selectedPrinterName;
	}	
	}
