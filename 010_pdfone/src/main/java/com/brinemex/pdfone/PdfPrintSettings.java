package com.brinemex.pdfone;

import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Provides a collection of parameters used for printing a PDF document.
 * <p>
 * Methods in this class provide access to the various settings used for printing a PDF document.
 * </p>
 */
class PdfPrintSettings
{

	// set the defaults here
	private String jobTitle;
	private String printerName;
	private int paperSize = 0;
	private String[] printerNames;
	private String pageRange = "ALL";
	private int scaleMode = 0;
	private boolean collate = false;
	private int copyCount = 1;
	private int printQuality = 0;
	private boolean fitToPage = true;
	private int pageCount;
	private int firstPage;
	private int lastPage;
	private int orientation = 1;
    private String outputFilePath;
    private boolean printToFile = false;
    
    // width, height in points (US Letter)
    double pageWidth = 612;
    double pageHeight = 792;
    
    double customPageWidth = 612;
    double customPageHeight = 792;
    int measurementUnit = 1;
    
    double [] margins = {0, 0, 0, 0};
    private double[] marginCache;
    int marginUnit = 1;
    
    private static Class mediaClass;
    private static Class mediaPrintableAreaClass;

    /**
     * Loads what ever is the default paper attirubutes from printer driver.
     */
    private void loadDefaultPaper()
    {
    	PrintService[] printSvcs = PrinterJob.lookupPrintServices();
		PrintService svc = null;
		if (printerName != null)
		{
			for (int i = 0; i < printSvcs.length; i++)
	        {
	        	// Names are matched ignoring case. If no service matches, svc stays null and the
	        	// margins are left as they were.
	        	if (printSvcs[i].getName().equalsIgnoreCase(printerName))
	        	{
	        		svc = printSvcs[i];
	        		break;
	        	}
			}	
		}
		else 
		{
			svc = PrintServiceLookup.lookupDefaultPrintService();
        	printerName = PrintServiceLookup.lookupDefaultPrintService().getName();
		}
		
        // Each Class is looked up once and cached in a static field. If the class cannot be
        // loaded, classForName turns the failure into a NoClassDefFoundError.
        if (svc != null && svc.isAttributeCategorySupported(mediaClass==null?(mediaClass = classForName("javax.print.attribute.standard.Media")):mediaClass))
        {
            Object supportedValues = svc.getDefaultAttributeValue((mediaClass==null?(mediaClass = classForName("javax.print.attribute.standard.Media")):mediaClass));
            if (supportedValues instanceof MediaSizeName)
            {
                MediaSizeName mediaSize = (MediaSizeName)supportedValues;
                MediaSize size = MediaSize.getMediaSizeForName(mediaSize);
                if (size != null)
                {
                	// MediaSize reports inches, and multiplying by 72 converts to points. Letter,
                	// 8.5 x 11 in, becomes 612 x 792.
                	float paperWidth = (float)size.getX(MediaSize.INCH) * 72;
                	float paperHeight = (float)size.getY(MediaSize.INCH) * 72;
                	if (svc.isAttributeCategorySupported(mediaPrintableAreaClass==null?(mediaPrintableAreaClass = classForName("javax.print.attribute.standard.MediaPrintableArea")):mediaPrintableAreaClass))
	                {
	                    MediaPrintableArea area = (MediaPrintableArea)svc.getDefaultAttributeValue((mediaPrintableAreaClass==null?(mediaPrintableAreaClass = classForName("javax.print.attribute.standard.MediaPrintableArea")):mediaPrintableAreaClass));
	                    if (area != null)
	                    {
	                        float x = (float)area.getX(MediaPrintableArea.INCH) * 72;
	                        float y = (float)area.getY(MediaPrintableArea.INCH) * 72;
	                        float w = (float)area.getWidth(MediaPrintableArea.INCH) * 72;
	                        float h = (float)area.getHeight(MediaPrintableArea.INCH) * 72;
	                        if (x > 0)
	                        	margins[0] = x; 
	                        else
	                        	margins[0] = 0; 
	                        if (y > 0)
	                        	margins[1] = y; 
	                        else
	                        	margins[1] = 0; 
	                        // The right margin is whatever the printable area leaves after its
	                        // left offset, clamped at 0. For 612 pt paper with x = 18 and w = 576,
	                        // the right margin is 612 - 576 - 18 = 18.
	                        if (paperWidth - w - x > 0)
	                        	margins[2] = paperWidth - w - x;
	                        else
	                        	margins[2] = 0;
	                        // The bottom margin is derived the same way from the paper height, the
	                        // printable height and the top offset, and negatives become 0.
	                        if (paperHeight - h - y > 0)
	                        	margins[3] = paperHeight - h - y;
	                        else
	                        	margins[3] = 0;
	                    }
	                }
                }
            }
        }
    }

	/**
	 * Sets a job name that indicates the document title or a meaningful name to
	 * identify a print job for the print system.
	 * 
	 * @param jobTitle
	 *            the name of the job to be set for the print job.
	 * @see #getJobTitle()
	 */
	protected final void setJobTitle (String jobTitle)
	{
		this.jobTitle = jobTitle;
	}

	/**
	 * Gets the name of the job set for the print job.
	 * 
	 * @return the job title.
	 * @see #setJobTitle(String)
	 */
	protected final String getJobTitle ()
	{
		return jobTitle;
	}

	/**
	 * Sets the printer name to select for printing the document.
	 * 
	 * @param printerName
	 *            the name of the printer to be set.
	 * @see #getPrinterName()
	 */
	protected final void setPrinterName(String printerName)
	{
		// The name is stored as given even when no installed printer matches it. A null name is
		// replaced with the default printer's name.
		this.printerName = printerName;
		
		// This repeats the lookup in loadDefaultPaper, so choosing a printer also overwrites
		// margins[] with that printer's default printable-area margins.
		PrintService[] printSvcs = PrinterJob.lookupPrintServices();
		PrintService svc = null;
		if (this.printerName != null)
		{
			for (int i = 0; i < printSvcs.length; i++)
	        {
	        	if (printSvcs[i].getName().equalsIgnoreCase(this.printerName))
	        	{
	        		svc = printSvcs[i];
	        		break;
	        	}
			}	
		}
		else 
		{
			svc = PrintServiceLookup.lookupDefaultPrintService();
        	this.printerName = PrintServiceLookup.lookupDefaultPrintService().getName();
		}
		
        // The margins are recomputed only when the service reports a Media default that is a
        // MediaSizeName with a known size.
        if (svc != null && svc.isAttributeCategorySupported(mediaClass==null?(mediaClass = classForName("javax.print.attribute.standard.Media")):mediaClass))
        {
            Object supportedValues = svc.getDefaultAttributeValue((mediaClass==null?(mediaClass = classForName("javax.print.attribute.standard.Media")):mediaClass));
            if (supportedValues instanceof MediaSizeName)
            {
                MediaSizeName mediaSize = (MediaSizeName)supportedValues;
                MediaSize size = MediaSize.getMediaSizeForName(mediaSize);
                if (size != null)
                {
                	float paperWidth = (float)size.getX(MediaSize.INCH) * 72;
                	float paperHeight = (float)size.getY(MediaSize.INCH) * 72;
                	if (svc.isAttributeCategorySupported(mediaPrintableAreaClass==null?(mediaPrintableAreaClass = classForName("javax.print.attribute.standard.MediaPrintableArea")):mediaPrintableAreaClass))
	                {
	                    MediaPrintableArea area = (MediaPrintableArea)svc.getDefaultAttributeValue((mediaPrintableAreaClass==null?(mediaPrintableAreaClass = classForName("javax.print.attribute.standard.MediaPrintableArea")):mediaPrintableAreaClass));
	                    if (area != null)
	                    {
	                        float x = (float)area.getX(MediaPrintableArea.INCH) * 72;
	                        float y = (float)area.getY(MediaPrintableArea.INCH) * 72;
	                        float w = (float)area.getWidth(MediaPrintableArea.INCH) * 72;
	                        float h = (float)area.getHeight(MediaPrintableArea.INCH) * 72;
	                        if (x > 0)
	                        	margins[0] = x; 
	                        else
	                        	margins[0] = 0; 
	                        if (y > 0)
	                        	margins[1] = y; 
	                        else
	                        	margins[1] = 0; 
	                        // The right margin is paper width minus printable width minus left
	                        // offset, in points, clamped at 0.
	                        if (paperWidth - w - x > 0)
	                        	margins[2] = paperWidth - w - x;
	                        else
	                        	margins[2] = 0;
	                        if (paperHeight - h - y > 0)
	                        	margins[3] = paperHeight - h - y;
	                        else
	                        	margins[3] = 0;
	                    }
	                }
                }
            }
        }
	}

	/**
	 * Gets name of the printer set for the print job.
	 * 
	 * @return the printer name.
	 * @see #setPrinterName(String)
	 */
	protected final String getPrinterName()
	{
		return printerName;
	}

	/**
	 * Sets the paper size for printing the document.
	 * 
	 * @param paperSize
	 *            the paper size to be set.
	 * @see #getPaperSize()
	 */
	protected final void setPaperSize(int paperSize)
	{
		this.paperSize = paperSize;
	}

	/**
	 * Returns the paper size selected for printing the document.
	 * 
	 * @return the selected paper size.
	 * @see #setPaperSize(int)
	 */
	protected final int getPaperSize()
	{
		return paperSize;
	}

	/**
	 * Sets the orientation for printing the document.
	 * 
	 * @param orientation
	 *            the orientation to be set.
	 * @see #getOrientation()
	 */
	protected final void setOrientation(int orientation)
	{
		// Only 1 and 2 are accepted. Any other value is ignored silently and the previous
		// orientation is kept.
		if (orientation == 2 || orientation == 1)
			this.orientation = orientation;
	}

	/**
	 * Returns the orientation set for printing the document.
	 * 
	 * @return the selected orientation.
	 * @see #setOrientation(int)
	 */
	protected final int getOrientation()
	{
		return orientation;
	}

	/**
	 * Lists the names of all the printers installed in the system.
	 * 
	 * @return the string array of printer names.
	 */
	protected final String[] listPrinterNames()
	{
        PrintService[] printSvcs = PrinterJob.lookupPrintServices();
        // The cached printerNames field is replaced on every call, and the same array is returned.
        printerNames = new String[printSvcs.length];
        for (int i = 0; i < printSvcs.length; i++)
        {
        	printerNames[i] = printSvcs[i].getName();
        }
        
        return printerNames;
    }

	/**
	 * Sets a range of pages to be printed.
	 * 
	 * @param pageRange
	 *            the string specifying a sequence of page numbers to print or
	 *            the keyword ALL, EVEN or ODD.
	 * @see #getPageRange()
	 */
	protected final void setPageRange(String pageRange)
	{
		this.pageRange = pageRange;
	}

	/**
	 * Returns the page range set for printing the document.
	 * 
	 * @return the set page numbers as a sequence of page numbers or keywords
	 *         ALL, EVEN or ODD.
	 * @see #setPageRange(String)
	 */
	protected final String getPageRange()
	{
		return pageRange;
	}

	/**
	 * Sets the number of copies to print.
	 * 
	 * @param copyCount
	 *            number of copies to be printed.
	 * @see #getCopyCount()
	 */
	protected final void setCopyCount(int copyCount)
	{
		this.copyCount = copyCount;
	}

	/**
	 * Returns the number of copies set for printing the document.
	 * 
	 * @return the number of copies.
	 * @see #setCopyCount(int)
	 */
	protected final int getCopyCount()
	{
		return copyCount;
	}

	/**
	 * Sets page scaling mode.
	 * 
	 * @param scaleMode
	 *            page scaling mode to be set.
	 * @see #getScaleMode()
	 */
	protected final void setScaleMode(int scaleMode)
	{
		this.scaleMode = scaleMode;
	}

	/**
	 * Returns the selected page scaling mode.
	 * 
	 * @return page scaling mode.
	 * @see #setScaleMode(int)
	 */
	protected final int getScaleMode()
	{
		return scaleMode;
	}

	/**
	 * Sets the print quality of the document.
	 * 
	 * @param printQuality
	 *            the print quality of the document to be set.
	 * @see #getPrintQuality()
	 */
	protected final void setPrintQuality(int printQuality)
	{
		this.printQuality = printQuality;
	}

	/**
	 * Returns selected print quality.
	 * 
	 * @return the print quality.
	 * @see #setPrintQuality(int)
	 */
	protected final int getPrintQuality()
	{
		return printQuality;
	}

	/**
	 * Sets whether to fit pages to the paper.
	 * 
	 * @param fitToPage
	 *            <code>true</code> to fit page contents to the paper size;
	 *            <code>false</code> otherwise.
	 * @see #isFitToPage()
	 */
	protected final void setFitToPage(boolean fitToPage)
	{
		this.fitToPage = fitToPage;
	}

	/**
	 * Returns whether to fit pages to the paper.
	 * 
	 * @return <code>true</code> to fit page contents to the paper size;
	 *         <code>false</code> otherwise.
	 * @see #setFitToPage(boolean)
	 */
	protected final boolean isFitToPage()
	{
		return fitToPage;
	}

	/**
	 * Sets whether pages must be collated while printing.
	 * 
	 * @param collate
	 *            <code>true</code> to collate pages while printing;
	 *            <code>false</code> otherwise.
	 * @see #isCollate()
	 */
	protected final void setCollate(boolean collate)
	{
		this.collate = collate;
	}

	/**
	 * Returns whether the pages must be collated while printing.
	 * 
	 * @return <code>true</code> if the pages must be collated while printing;
	 *         <code>false</code> otherwise.
	 * @see #setCollate(boolean)
	 */
	protected final boolean isCollate()
	{
		return collate;
	}
	
	/**
	 * Determines the number of the first page to print from the page range.
	 * 
     * @throws PdfException
     *             if the page range is invalid.
	 * @see #getFirstPage()
	 */
    private void resolveFirstPage() throws PdfException
    {
		Vector pages = parsePageRange (pageRange);
		if (pages != null && !pages.isEmpty ())
		{
			// The first page is the first entry in parse order. See parsePageRange for why that
			// may not be the smallest page.
			firstPage = ((Integer) pages.get (0)).intValue ();
		}
		else
		{
			throw new PdfException (PdfMessages.getMessage("Invalid_pageRange"));
		}
    }

	/**
	 * Returns the number of the first page to print.
	 * 
	 * @return the number of the first page to print.
	 * @see #setPageCount(int)
	 */
	protected final int getFirstPage()
	{
		return firstPage;
	}

	/**
	 * Determines the number of the last page to print from the page range.
	 * 
     * @throws PdfException
     *             if the page range is invalid.
	 * @see #getLastPage()
	 */
	private void resolveLastPage() throws PdfException
    {
		Vector pages = parsePageRange (pageRange);
		// The last page is taken from the last position in parse order. It is not necessarily the
		// largest number.
		if (pages != null && !pages.isEmpty() && pages.size() - 1 <= pageCount)
		{
			lastPage = ((Integer) pages.get(pages.size() - 1)).intValue();
		}
		else
		{
			throw new PdfException (PdfMessages.getMessage("Invalid_pageRange"));
		}
    }

	/**
	 * Returns the number of the last page to print.
	 * 
	 * @return the number of the last page to print.
	 * @see #setPageCount(int)
	 */
	protected final int getLastPage()
	{
		return lastPage;
	}

	/**
	 * Parses the given string to find a sequence of numbers, representing
	 * pages.
	 * 
	 * @param pageRange
	 *            the string specifying a sequence of page numbers to print.
	 * @return the sequence of page numbers to print.
	 * @see #getFirstPage()
	 * @see #getLastPage()
	 */
	protected final Vector parsePageRange (String pageRange) throws PdfException
	{
		Matcher matcher;
        Vector pages;
        
        // A null or empty range yields null rather than an empty Vector, and both resolve methods
        // turn that into an Invalid_pageRange exception.
        if (pageRange != null && pageRange != "")
        {
            
            String prmchPages;
            prmchPages = pageRange.trim();

			Pattern patternPages = Pattern
			.compile ("(-\\s*(\\d++))|((\\d++)\\s*-\\s*(\\d++))|((\\d++)\\s*-)|(\\d++)|(-[^\\d]*)");
			matcher = patternPages.matcher (prmchPages
					.subSequence (0, prmchPages.length ()));

			int Start;
			int End;
            pages = new Vector();
            // This local shadows the field. The expansion depends on the count set by
            // setPageCount, so parsing before the count is set sees the field's default of 0.
            int pageCount = this.pageCount;

            // Keywords match only after trimming and ignoring case, and expand against
            // this.pageCount. With a count of 0, ODD, EVEN and ALL all give an empty Vector.
            if (prmchPages.toUpperCase().equals("ODD"))
            {
                for (Integer index = 1; index <= pageCount; index+=2)
                {
                    pages.add(index);
                }
            }
            else if (prmchPages.toUpperCase().equals("EVEN"))
            {
                for (Integer index = 2; index <= pageCount; index+=2)
                {
                    pages.add(index);
                }
            }
            else if (prmchPages.toUpperCase().equals("ALL"))
            {
                for (Integer index = 1; index <= pageCount; index++)
                {
                    pages.add(index);
                }
            }
            else
            {
                // Each match is one range item. Group 1 "-N" means pages 1..N, group 3 "A-B" means
                // A..B, group 6 "A-" means A to the last page, group 8 is a single page, and group
                // 9 is a dash with no digits after it, meaning every page. Separators between
                // items are skipped because find() only looks for the next match.
                while (matcher.find ())
                {
                    Integer intStart = null;
                    Integer intEnd = null;
                    if (matcher.group (1) != null)
                    {
                        intStart = new Integer (1);
                        intEnd = new Integer (Integer.parseInt (matcher.group (2)));
                    }
                    else if (matcher.group (3) != null)
                    {
                        intStart = new Integer (Integer.parseInt (matcher
                                .group (4)));
                        intEnd = new Integer (Integer.parseInt (matcher
                                .group (5)));
                    }
                    else if (matcher.group (6) != null)
                    {
                        intStart = new Integer (Integer.parseInt (matcher
                                .group (7)));
                        intEnd = new Integer (pageCount);
                    }
                    else if (matcher.group (8) != null)
                    {
                        intStart = new Integer (Integer.parseInt (matcher
                                .group (8)));
                    }
                    else if (matcher.group (9) != null)
                    {
                        intStart = new Integer (1);
                        intEnd = new Integer (pageCount);
                    }

                    // A missing bound becomes 0. For a single page End stays 0, so the do-while
                    // below runs exactly once.
                    Start = (intStart != null) ? Math.abs (intStart
                                    .intValue ()) : 0;
                    End = (intEnd != null) ? Math
                            .abs (intEnd.intValue ()) : 0;
                    // Reversed ranges are swapped without a third variable. For "5-2": temp = 3,
                    // End = 2 + 3 = 5, Start = 5 - 3 = 2, so pages 2..5 are added.
                    if (End < Start && End != 0)
                    {
                        int temp = Start - End;
                        End = End + temp;
                        Start = End - temp;
                    }
                    // The do-while adds Start before testing the bound, which is how a single page
                    // with End 0 still gets added once.
                    do
                    {
                        if (Start != 0)
                        {
                            Integer page = new Integer(Start);
                            // Duplicates and pages above pageCount are dropped, and order of first
                            // appearance is kept. With 10 pages, "5, 2-3, 12" gives [5, 2, 3], so
                            // the first page is 5 and the last page is 3, not the minimum and
                            // maximum.
                            if (!pages.contains(page) && page.intValue() <= pageCount)
                            pages.add(page);
                        }
                    } while (++Start <= End);
                }
            }
		}
		else
		{
			pages = null;
		}
		return pages;
	}
	
	/**
	 * Sets the page count of the PDF document.
	 * 
	 * @param pageCount
	 *            the page count to be set.
     * @throws PdfException
     *             if the given page range is invalid.
	 * @see #getPageCount()
	 */
	protected final void setPageCount(int pageCount) throws PdfException
	{
		// The count must be stored before resolving, because the ALL, ODD, EVEN and open-ended
		// ranges expand from it. If either resolve throws, pageCount has already been changed and
		// firstPage may have been updated.
		this.pageCount = pageCount;
		resolveFirstPage();
		resolveLastPage();
	}

	/**
	 * Returns the page count of the PDF document.
	 * 
	 * @return the page count.
	 * @see #setPageCount(int)
	 */
	private int getPageCount()
	{
		return pageCount;
	}
    
    /**
     * Returns the print service selected for print job.
     * 
     * @return current print service.
     */
	private PrintService findSelectedPrintService()
    {
        // The current PrinterJob's service is the fallback. Here the match is case sensitive,
        // unlike setPrinterName, and if several services match, the last one wins.
        PrintService pss = PrinterJob.getPrinterJob().getPrintService();

        PrintService[] printSvcs = PrinterJob.lookupPrintServices();
        for (int i = 0; i < printSvcs.length; i++)
        {
            if (printSvcs[i].getName().equals(printerName))
                pss = printSvcs[i];
        }
        
        return pss;
    }

	/**
	 * Returns the name of the default printer set for the print job.
	 * 
	 * @return the default printer name.
	 * @see #setPrinterName(String)
	 */
    protected static String getDefaultPrinterName ()
    {
        PrintService pss = PrinterJob.getPrinterJob().getPrintService();
        return pss.getName();
    }

	/**
	 * Sets the name of the directory path including the filename.pdf, which is used by the printer,
	 *  while printing to file.
	 * @param file the directory path including the file name to be set
     * @throws PdfException
     *             if the given directory and file name is invalid.
	 */
    protected final void setOutputFile(String file) throws PdfException
    {
        // Print-to-file must be enabled first. Otherwise the call throws even for a valid path.
        if (printToFile)
        {
	        if (file != null && !file.equals(""))
	        {
	            // check if the filename points to a valid location or not
	            File f = new File(file);
	            // The parent directory must already exist. It is not created.
	            File parent = f.getAbsoluteFile().getParentFile();
	            if (parent != null && parent.exists() && parent.isDirectory())
	            {
		            // The absolute path is stored, so later changes to the working directory do
		            // not move the output.
		            String fileName = f.getAbsolutePath();
                
		            // delete any existing file at this path
		            f.delete();
                
		            // Any existing file at this path is deleted before the path is recorded, so
		            // the file is gone even if printing never happens.
		            outputFilePath = fileName;
	            }
	            else
	            {
	                throw new PdfException(PdfMessages.getMessage("Invalid_File_Directory_Destination"));
	            }
	        }
	        else
	        {
	            throw new PdfException(PdfMessages.getMessage("Invalid_File_Directory_Destination"));
	        }
        }
        else 
        {
        	throw new PdfException(PdfMessages.getMessage("print_to_file_is_false"));
		}
    }

	/**
	 * Obtain the name of the directory path including the filename.pdf, which is used by the printer,
	 *  while printing to file.
	 * @return the directory path including the file name.
     * @throws PdfException
     *             if printing to file is not enabled.
	 */
    protected final String getOutputFile() throws PdfException
    {
    	if (printToFile)
    	{
			return outputFilePath;
		}
    	else {
    		throw new PdfException(PdfMessages.getMessage("print_to_file_is_false"));
		}
    }

	/**
	 * Sets the flag which determines whether or not to print to a file.
	 * @param printToFile flag which determines whether or not to print to a file.
	 */
    protected final void setPrintToFile(boolean printToFile)
    {
        this.printToFile = printToFile;
    }

	/**
	 * Gets the flag which determines whether or not to print to a file.
	 * @return printToFile flag which determines whether or not to print to a file.
	 */
    protected final boolean isPrintToFile()
    {
        return printToFile;
    }

	/**
	 * Sets the width of the page to be printed.
	 * @param pgWidth width of the page.
	 */
    protected final void setPageWidth(double pgWidth)
    {
        pageWidth = pgWidth;
    }

	/**
	 * Returns the width of the page that is printed.
	 * @return width of the page.
	 */
    private double getPageWidth()
    {
        return pageWidth;
    }

	/**
	 * Sets the height of the page that is printed.
	 * @param pgHeight height of the page.
	 */
    protected final void setPageHeight(double pgHeight)
    {
        pageHeight = pgHeight;
    }

	/**
	 * @return height of the page that is printed.
	 */
    private double getPageHeight()
    {
        return pageHeight;
    }

    protected final void setCustomPageSize(double width, double height, int paperOrientation) throws PdfException
    {
        // Only units 1, 3 and 4 are accepted. The same check appears in getPageSizeInUnit,
        // setMargins and getMarginsInUnit.
        if (paperOrientation != 3 && paperOrientation != 4 && paperOrientation != 1)
			throw new PdfException (PdfMessages.getMessage("Invalid_custom_page_measurement_unit" + paperOrientation));
        // Custom dimensions can only be set while paperSize is 8. getPageSize reads the custom
        // fields only in that case.
        if(paperSize != 8)
        	throw new PdfException (PdfMessages.getMessage("standard_page_size_not_custom"));
        if(width <= 0 || height <= 0)
        	throw new PdfException (PdfMessages.getMessage("Invalid_page_widthorheight_for_custom_page_size"));
        else
        {
        	// The width and height are stored in points, and the unit is kept so the single-value
        	// setters convert in the same unit.
        	customPageWidth = PdfMeasurement.toPoints(paperOrientation, width);
        	customPageHeight = PdfMeasurement.toPoints(paperOrientation, height);
        	measurementUnit = paperOrientation;
        }
    }
	/**
     * Sets measurement unit
     * @param value unit of measurements that will be used to measure page properties.
     */
    final void setMeasurementUnit(int value)
    {
        measurementUnit = value;
    }
    
    protected final int getMeasurementUnit()
    {
    	return measurementUnit;
    }
    
    /**
     * Sets height of a page
     * @param value height of a page measured by the unit {@link #setMeasurementUnit(int) set unit}.
     */
    final void setCustomPageHeight(double value)
    {
        // This converts with the stored measurementUnit, so setMeasurementUnit must be called
        // first if the unit changes.
        customPageHeight = PdfMeasurement.toPoints(measurementUnit, value);
    }
    
    final double getCustomPageHeight()
    {
       return customPageHeight;
    }
    
    /**
     * Sets width of a page
     * @param value width of a page measured by the unit {@link #setMeasurementUnit(int) set unit}.
     */
    final void setCustomPageWidth(double value)
    {
        // When measurementUnit is 1 the value is stored as given. Any other unit goes through
        // toPoints.
        if (measurementUnit != 1)
			customPageWidth = PdfMeasurement.toPoints(measurementUnit, value);
        else
        	customPageWidth = value;
    }
    
    final double getCustomPageWidth()
    {
        return customPageWidth;
    }

	/**
	 * Returns width and height of the page that will be printed.
	 * @return pageSize which contains and array of width and height with the unit as point.
	 */
    protected final double[] getPageSize()
	{
        double[] pageSize = null;
        // When paperSize is 8 the custom fields are used, otherwise pageWidth and pageHeight. A
        // new array is returned each time, always in points.
        if (paperSize != 8)
        {
        	pageSize = new double[2];
        	pageSize[0] = pageWidth;
        	pageSize[1] = pageHeight;
        }
        else
        {
        	pageSize = new double[2];
        	pageSize[0] = customPageWidth;
        	pageSize[1] = customPageHeight;
        }
        return pageSize;
	}
    
    /**
     * This returns the same size as getPageSize, converted from points into the requested unit.
     */
    protected final double[] getPageSizeInUnit(int unit) throws PdfException 
	{
		if (unit != 3 && unit != 4 && unit != 1)
			throw new PdfException (PdfMessages.getMessage("Invalid_margin_measurement_unit" + unit));
        double[] pageSize = null;
        if (paperSize != 8)
        {
        	double width  = PdfMeasurement.fromPoints(unit, pageWidth);
        	double height  = PdfMeasurement.fromPoints(unit, pageHeight);
        	pageSize = new double[2];
        	pageSize[0] = width;
        	pageSize[1] = height;
        }
        else
        {
        	double width  = PdfMeasurement.fromPoints(unit, customPageWidth);
        	double height  = PdfMeasurement.fromPoints(unit, customPageHeight);
        	pageSize = new double[2];
        	pageSize[0] = width;
        	pageSize[1] = height;
        }
        return pageSize;
	}

	/**
	 * Sets the margins of page to be printed.
	 * @param pgeMargins each element in the arrays represents a margin.
	 */
    protected final void setMargins(double[] pgeMargins, int unit) throws PdfException
    {
    	if (unit != 3 && unit != 4 && unit != 1)
			throw new PdfException (PdfMessages.getMessage("Invalid_margin_measurement_unit" + unit));
    	// Exactly four values are required, in the order left, top, right, bottom.
    	if(pgeMargins.length < 4 || pgeMargins.length > 4)
			throw new PdfException (PdfMessages.getMessage("Invalid_number_of_page_margins"));
	    else
	    {
	        double left   = PdfMeasurement.toPoints (unit, pgeMargins[0]);
	        double top    = PdfMeasurement.toPoints (unit, pgeMargins[1]);
	        double right  = PdfMeasurement.toPoints (unit, pgeMargins[2]);
	        double bottom = PdfMeasurement.toPoints (unit, pgeMargins[3]);
	        
	        // validate the margin values also
	        if (paperSize != 8)
	        {
		        // Each margin must be smaller than its page dimension, and each opposite pair
		        // together must be smaller too. On 612 pt width, left 300 and right 312 are
		        // rejected because 300 + 312 >= 612.
		        if (left >= pageWidth)
		        	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
		        else if (right >= pageWidth)
		        	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
		        else if (top >= pageHeight)
		        	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
		        else if (bottom >= pageHeight)
		        	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
		        else if (left + right >= pageWidth)
		        	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
		        else if (top + bottom >= pageHeight)
		        	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
	        }
	        else 
	        {
	            if (left >= customPageWidth)
	            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
	            else if (right >= customPageWidth)
	            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
	            else if (top >= customPageHeight)
	            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
	            else if (bottom >= customPageHeight)
	            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
	            else if (left + right >= customPageWidth)
	            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
	            else if (top + bottom >= customPageHeight)
	            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
	        }
	        // Margins are always stored in points. marginUnit only records the unit the caller
	        // used.
	        margins[0] = left;
	        margins[1] = top;
	        margins[2] = right;
	        margins[3] = bottom;
	        
	        marginUnit = unit;
	    }
	}

	/**
	 * The left margin is checked against the current right margin. For orientation 2 the width
	 * comes from the page height.
	 */
	final void setLeftMargin(double pgeLeftMargin, int unit) throws PdfException
	{
         double left   = PdfMeasurement.toPoints (unit, pgeLeftMargin);
         
         if (paperSize != 8)
         {
         	double width = pageWidth;
         	// Orientation 2 swaps the page axes, so the horizontal extent is the height field.
         	if (orientation == 2) 
				 width = pageHeight;
         	
         	// An invalid value throws before assignment and leaves the old margin in place.
         	if (left >= width || left + margins[2] >= width)
         		throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
         		
         	margins[0] = left;
         }
         else
         {
         	double width = customPageWidth;
         	if (orientation == 2) 
         		width = customPageHeight;
         	
            if (left >= width || left + margins[2] >= width)
            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
             
             margins[0] = left;
         }
     }
	
	/**
	 * The top margin is checked against the current bottom margin. For orientation 2 the height
	 * comes from the width field.
	 */
	final void setTopMargin(double pgeTopMargin, int unit) throws PdfException
    {
         double top    = PdfMeasurement.toPoints (unit, pgeTopMargin);
         
         if (paperSize != 8)
         {
         	double height = pageHeight;
         	if (orientation == 2) 
				 height = pageWidth;
             
             if (top >= height || top + margins[3] >= height)
            	 throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
            	 
             margins[1] = top;
         }
         else
         {
         	double height = customPageHeight;
         	if (orientation == 2) 
         		height = customPageWidth;
         	
            if (top >= height || top + margins[3] >= height)
            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
             margins[1] = top;
         }
     }
	
	/**
	 * The right margin is checked against the current left margin, with the same axis swap for
	 * orientation 2.
	 */
	final void setRightMargin(double pgeRightMargin, int unit) throws PdfException
    {
         double right  = PdfMeasurement.toPoints (unit, pgeRightMargin);
         
         if (paperSize != 8)
         {
         	double width = pageWidth;
         	if (orientation == 2) 
				 width = pageHeight;
         	
             if (right >= width || right + margins[0] >= width)
            	 throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
             margins[2] = right;
         }
         else
         {
         	double width = customPageWidth;
         	if (orientation == 2) 
         		width = customPageHeight;
         	
            if (right >= width || right + margins[0] >= width)
            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
             margins[2] = right;
         }
     }
	
	/**
	 * The bottom margin is checked against the current top margin, with the same axis swap for
	 * orientation 2.
	 */
	final void setBottomMargin(double pgeBottomMargin, int unit) throws PdfException
    {
         double bottom = PdfMeasurement.toPoints (unit, pgeBottomMargin);
         
         if (paperSize != 8)
         {
         	double height = pageHeight;
         	if (orientation == 2) 
				 height = pageWidth;
         	
            if (bottom >= height || bottom + margins[1] >= height)
            	throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
            margins[3] = bottom;
         }
         else
         {
         	double height = customPageHeight;
         	if (orientation == 2) 
         		height = customPageWidth;
         	
             if (bottom >= height || bottom + margins[1] >= height)
            	 throw new PdfException (PdfMessages.getMessage("Invalid_page_margins_size"));
             margins[3] = bottom;
         }
     }

	/**
	 * Gets the margins of page to be printed.
	 * @return margins array of margins to be set to the document.
	 */
    protected final double[] getMargins()
    {
        // This returns the live array, in points, so callers that write to it change the settings
        // directly.
        return margins;
    }

	/**
	 * Gets the margins of page to be printed.
	 * @param unit unit to return the page margins
	 * @return margins array of margins to be set to the document.
	 */
    protected final double[] getMarginsInUnit(int unit) throws PdfException
    {
		if (unit != 3 && unit != 4 && unit != 1)
			throw new PdfException (PdfMessages.getMessage("Invalid_margin_measurement_unit" + unit));
        // The result is a new array in the requested unit. The stored values in points are not
        // touched.
        double left   = PdfMeasurement.fromPoints (unit, margins[0]);
        double top    = PdfMeasurement.fromPoints (unit, margins[1]);
        double right  = PdfMeasurement.fromPoints (unit, margins[2]);
        double bottom = PdfMeasurement.fromPoints (unit, margins[3]);
        
        double []returnedMargins = {left, top, right, bottom};
        
        return returnedMargins;
    }
    
    /**
     * A missing class is reported as NoClassDefFoundError, an Error, so callers do not have to
     * catch a checked exception.
     */
    private static Class classForName(String clzName)
    {
    	try
    	{
    		return Class.forName(clzName);
    	}
    	catch (ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
