/*
 * Holds the options for a print job and checks them as they are set: page range, copies,
 * orientation, scaling, reverse order, printer, print-to-file, paper or custom size, and four
 * margins. Lengths are stored in points, 72 to the inch. The setters convert values given in
 * measurement units 1, 3 or 4 through PdfMeasurement, and the unit-taking getters convert them
 * back. Margins are checked against the active page size, which is the custom size when paper type
 * 8 is selected and the paper size otherwise. Selecting a printer reads its default media and
 * printable area and widens the margins to cover the area it cannot print. getPages parses page
 * ranges against docPageCount, so fromPage and toPage change only when setDocPageCount runs.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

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
 * The PrintSettings class provides different settings for printing pdf 
 * documents like Print Orientation, Page Margins, Page Scale, Print Order etc
 */

class PrintSettings
{
    private boolean reverse;
    private int orientation;
    /**
     * The default "ALL" makes getPages list every page from 1 to docPageCount.
     */
    private String pageRange = "ALL";
    private String printerNames[];
    private int pageScale;
    /**
     * This is the upper bound for every page number that getPages returns.
     */
    private int docPageCount;
    /**
     * fromPage and toPage hold the first and last entries of the parsed range, in the order
     * getPages adds them, and are set only by setDocPageCount.
     */
    private int fromPage;
    private int toPage;
    private int copies;
    private int subsetPageRange;
    private boolean autoRotateAndCenter;
    /**
     * When null, detectPrinterMargins fills this in with the name of the default print service.
     */
    private String selectedPrinterName;
    private String printToFileName;
    private boolean printToFile;
    private String printJobName;
    // paper size type; 8 selects the custom page size
    private int paperSize = 0;
    /**
     * These are in points and apply whenever paperSize is not 8.
     */
    double paperWidth;
    double paperHeight;
    /**
     * Stored in points, in the order left, top, right, bottom, as setPageMargins assigns them.
     */
    double[] pageMargins;
    double[] defaultMargins;
    /**
     * These are in points and are used only when paperSize is 8.
     */
    double customPageWidth;
    double customPageHeight;
    /**
     * The unit that setCustomPageWidth and setCustomPageHeight convert from.
     */
    int customPageMeasurementUnit;
    /**
     * Records the last unit given to setPageMargins; the stored margins stay in points whatever
     * this holds.
     */
    int marginMeasurementUnit;


    /**
     * Defaults: one copy, orientation 1, auto rotate and center on, zero margins, unit 1, and both
     * paper and custom size 612 by 792 points, which is 8.5 by 11 inches.
     */
    PrintSettings()
    {
        reverse = false;
        copies = 1;
        pageScale = 0;
        subsetPageRange = 0;
        autoRotateAndCenter = true;
        orientation = 1;
        printToFileName = "";
        printToFile = false;
        paperWidth = 612;
        paperHeight = 792;
        customPageWidth = 612;
        customPageHeight = 792;
        customPageMeasurementUnit = 1;
        pageMargins = new double[]
        {   0.00, 0.00, 0.00, 0.00 };
        defaultMargins = new double[]
        {   0.00, 0.00, 0.00, 0.00 };
        marginMeasurementUnit = 1;
    }

    /**
     * Returns page range
     * 
     * @return page range
     */

    protected int getSubsetPageRange()
    {
        return subsetPageRange;
    }

    /**
     * Get margins for page
     * 
     * @param measurementUnit
     * @return margins
     * @throws PdfException
     */
    protected double[] getPageMargins(int measurementUnit) throws PdfException
    {
        double defaultPageMargin[] = new double[4];
        // Only units 1, 3 and 4 are accepted; any other unit throws, with the unit appended to the
        // message key.
        if (measurementUnit == 3
                || measurementUnit == 4
                || measurementUnit == 1)
        {
            // Each value is converted into a new array, so changing the result leaves the stored
            // margins untouched.
            defaultPageMargin[0] = PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit, pageMargins[0]);
            defaultPageMargin[1] = PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit, pageMargins[1]);
            defaultPageMargin[2] = PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit, pageMargins[2]);
            defaultPageMargin[3] = PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit, pageMargins[3]);

        }
        else
        {
            throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")
                    + measurementUnit));
        }

        return defaultPageMargin;
    }

    /**
     * Get Page Range
     * 
     * @return page range
     */

    protected String getPageRange()
    {
        return pageRange;
    }

    /**
     * Returns number of copies of page
     * 
     * @return copies
     */

    protected int getCopies()
    {
        return copies;
    }

    /**
     * Returns page orientation
     * 
     * @return page orientation
     */
    protected int getOrientation()
    {
        return orientation;
    }

    /**
     * returns page Margin
     * 
     * @return page margin
     */
    protected double[] getPageMargins()
    {
        // Returns the stored array itself, not a copy; writing into it changes the settings and
        // skips the size checks.
        return pageMargins;
    }

    /**
     * Returns page under specified scaling
     * 
     * @return page scale
     */
    protected int getPageScale()
    {
        return pageScale;
    }

    protected boolean isAutoRotateandCenter()
    {
        return autoRotateAndCenter;
    }

    protected void setSubsetPageRange(int subsetPageRange)
    {
        this.subsetPageRange = subsetPageRange;
    }

    protected void autoRotateandCenter(boolean autoRotateAndCenter)
    {
        this.autoRotateAndCenter = autoRotateAndCenter;
    }

    /**
     * Returns the path of file name
     * 
     * @return filename
     * @throws PdfException
     */

    protected String getPrintToFileName() throws PdfException
    {
        return printToFileName;
    }


    protected void setDocPageCount(int docPageCount) throws PdfException
    {
        // The count must be stored before from and to are computed, because getPages reads it.
        // Either step throws when the range yields no pages, for example "ALL" with a count of 0,
        // and docPageCount stays updated even then.
        this.docPageCount = docPageCount;
        setFromPage();
        setToPage();
    }

    protected boolean isPrintToFile()
    {
        return printToFile;
    }

    protected void setPrintToFileName(String printToFileName)
            throws PdfException
    {
        this.printToFileName = printToFileName;
    }

    protected int getDocPageCount()
    {
        return docPageCount;
    }

    protected int getFromPage()
    {
        return fromPage;
    }

    protected void setFromPage() throws PdfException
    {
        // This takes the first page in the order getPages adds them, which is not always the
        // smallest page.
        Vector pageNo = getPages(pageRange);
        if (pageNo != null && !pageNo.isEmpty())
        {
            fromPage = ((Integer) (pageNo.get(0))).intValue();
        }
        else
        {
            throw new PdfException(PdfMessages.getString(Bitmap.d("")));
        }
    }

    protected int getToPage()
    {
        return toPage;
    }

    protected void setToPage() throws PdfException
    {
        Vector pageNo = getPages(pageRange);
        if (pageNo != null && !pageNo.isEmpty()
                && (pageNo.size() - 1) <= docPageCount)
        {
            // This takes the last page in insertion order, which is not always the largest.
            toPage = ((Integer) (pageNo.get(pageNo.size() - 1))).intValue();
        }
        else
        {
            throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
        }
    }

    protected void setSelectedPrinterName(String selectedPrinterName)
    {
        this.selectedPrinterName = selectedPrinterName;
        // Each selection runs margin detection again; detection only raises margins, so switching
        // printers never lowers them.
        detectPrinterMargins();

    }

    protected void setCopies(int copies)
    {
        this.copies = copies;
    }

    protected String getSelectedPrinterName()
    {
        return selectedPrinterName;
    }

    protected String getPrintJobName()
    {
        return printJobName;
    }
    

    protected String[] getAllPrinterNames()
    {
        // The names are cached in the printerNames field and that same array is returned; a null
        // lookup gives an empty array.
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        if (printServices != null)
        {
            PrintService allPrinters[] = printServices;
            printerNames = new String[allPrinters.length];
            for (int i = 0; i < allPrinters.length; i++)
            {
                PrintService pStr = allPrinters[i];
                printerNames[i] = pStr.getName();
            }
        }
        else
        {
            printerNames = new String[0];
        }
        return printerNames;
    }

    protected String getDefaultPrinterName()
    {
        String defaultPrinter = PrinterJob.getPrinterJob()
                .getPrintService().getName();
        return defaultPrinter;
    }

    protected PrintService getSelectedPrintService()
    {
        // The default job's service is the fallback when no name matches. Matching here is exact
        // and case-sensitive, and when several services share the name the last one wins.
        // detectPrinterMargins instead ignores case and takes the first match.
        PrintService selectedPrintService = PrinterJob.getPrinterJob()
                .getPrintService();
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        for (int i = 0; i < printServices.length; i++)
        {
            String printServiceName = printServices[i].getName();            
            if (printServiceName.equals(selectedPrinterName))
            {
                selectedPrintService = printServices[i];
            }
        }
        return selectedPrintService;
    }

    protected void setPrintJobName(String printJobName)
    {
        this.printJobName = printJobName;
    }

    protected void printToFile(boolean printToFile)
    {
        this.printToFile = printToFile;
    }

    protected void setPageRange(String pageRange)
    {
        this.pageRange = pageRange;
    }
    

    protected void setPageScale(int pageScale)
    {
        this.pageScale = pageScale;
    }

   

    /**
     * Category classes are loaded on first use and then shared by every instance.
     */
    static Class mediaSizeNameClass;
    static Class printableAreaClass;
    

    static Class loadClass(String className)
    {
        try
        {
            // A ClassNotFoundException becomes a NoClassDefFoundError with the original as its
            // cause, so the lazy loads inside expressions need no try block.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private void detectPrinterMargins()
    {
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        PrintService currentPrinter = null;
        // With a name that matches no service, currentPrinter stays null and the method returns
        // with the margins unchanged.
        if (selectedPrinterName != null)
        {
            for (int i = 0; i < printServices.length; i++)
            {
                String printerServiceName = printServices[i].getName();

                if ((printerServiceName.equalsIgnoreCase(selectedPrinterName)))
                {
                    currentPrinter = printServices[i];
                    break;
                }
            }
        }
        else
        {
            currentPrinter = PrintServiceLookup.lookupDefaultPrintService();
            if (currentPrinter != null)
            {
                selectedPrinterName = currentPrinter.getName();
            }

        }

        // Returns when there is no printer or the printer cannot report the media-size category.
        if (currentPrinter == null
                || !currentPrinter.isAttributeCategorySupported(mediaSizeNameClass
                       == null
                        ? (mediaSizeNameClass = loadClass(Bitmap.d("")))
                        : mediaSizeNameClass))
        {
            return;
        }
        Object defaultMedia = currentPrinter.
                getDefaultAttributeValue(mediaSizeNameClass == null
                ? (mediaSizeNameClass = loadClass(JBIG2Exception.d("")))
                : mediaSizeNameClass);

        // The default media may be something other than a MediaSizeName, such as a tray; only a
        // named size gives a sheet size.
        if (!(defaultMedia instanceof MediaSizeName))
        {
            return;
        }
        else
        {
            MediaSize mediaSizeObj = MediaSize.getMediaSizeForName((MediaSizeName) defaultMedia);
            if (mediaSizeObj == null)
            {
                return;
            }
            // Converts inches to points; a sheet 8.5 inches wide gives 612.
            float pWidth = 72 * mediaSizeObj.getX(MediaSize.INCH);
            float pHeight = 72 * mediaSizeObj.getY(MediaSize.INCH);
            MediaPrintableArea printableArea;

            if (currentPrinter.isAttributeCategorySupported(printableAreaClass
                           == null
                            ? (printableAreaClass = loadClass(Bitmap.d("")))
                            : printableAreaClass))
            {
                printableArea = (MediaPrintableArea) currentPrinter.
                        getDefaultAttributeValue(printableAreaClass == null
                        ? (printableAreaClass = loadClass(JBIG2Exception.d("")))
                        : printableAreaClass);
                if (printableArea != null)
                {
                    float imageableX = 72 * printableArea.
                            getX(MediaPrintableArea.INCH);
                    float imageableY = 72 * printableArea.
                            getY(MediaPrintableArea.INCH);
                    float imageableWidth = 72 * printableArea.
                            getWidth(MediaPrintableArea.INCH);
                    float imageableHeight = 72 * printableArea.
                            getHeight(MediaPrintableArea.INCH);

                    // Margins are only ever raised to the printer's non-printable border. Example:
                    // a sheet 612 wide with a printable x of 18 and a printable width of 576 gives
                    // a right border of 612 - 576 - 18 = 18. That value replaces a stored 0, but
                    // not a stored 36.
                    if (imageableX > pageMargins[0])
                    {
                        pageMargins[0] = imageableX;
                    }
                    if (imageableY > pageMargins[1])
                    {
                        pageMargins[1] = imageableY;
                    }
                    if ((pWidth - imageableWidth - imageableX) > pageMargins[2])
                    {
                        pageMargins[2] = (pWidth - imageableWidth - imageableX);
                    }
                    if ((pHeight - imageableHeight - imageableY) > pageMargins[3])
                    {
                        pageMargins[3] = (pHeight - imageableHeight - imageableY);
                    }


                }
            }
        }
    }


    protected int getPaperSize()
    {
        return paperSize;
    }

    /**
     * This sets the paper type, not a size; the value 8 switches validation and getPageDimension
     * over to the custom size.
     */
    protected void setPageSize(int pageSize)
    {
        this.paperSize = pageSize;
    }

    protected double getPaperWidth()
    {
        return paperWidth;
    }

    protected void setPaperWidth(double paperWidth)
    {
        this.paperWidth = paperWidth;
    }

    protected double getPaperHeight()
    {
        return paperHeight;
    }

    protected void setPaperHeight(double paperHeight)
    {
        this.paperHeight = paperHeight;
    }

    double getCustomPageWidth()
    {
        return customPageWidth;
    }

    double getCustomPageHeight()
    {
        return customPageHeight;
    }

    void setCustomPageWidth(double customPageWidth)
    {
        // Unit 1 values are stored as given, since that unit needs no conversion here; other units
        // are converted to points. No positivity or paper-type check is made.
        if (customPageMeasurementUnit != 1)
        {
            customPageWidth = PdfMeasurement.convertToPdfUnit(
                    customPageMeasurementUnit, customPageWidth);
            this.customPageWidth = customPageWidth;
        }
        else
        {
            this.customPageWidth = customPageWidth;
        }
    }

    void setCustomPageHeight(double height)
    {
        // Converts from customPageMeasurementUnit every time; like the width setter, it does not
        // check the value or the paper type.
        customPageHeight = PdfMeasurement.convertToPdfUnit(
                customPageMeasurementUnit, height);
    }

    void setCustomPageMeasurementUnit(int measurementUnit)
    {
        // Only later calls to the width and height setters use this unit; sizes already stored are
        // not converted.
        customPageMeasurementUnit = measurementUnit;
    }

    protected int getCustomPageMeasurementUnit()
    {
        return customPageMeasurementUnit;
    }

    protected void setCustomPageSize(double pageWidth, double pageHeight,
            int measurementUnit) throws PdfException
    {
        // Checks run in order: the unit, then paper type 8, so setPageSize(8) must come first,
        // then positive sizes. Only after all pass are both sizes converted and the unit recorded.
        if (measurementUnit == 3
                || measurementUnit == 4
                || measurementUnit == 1)
        {
            if (getPaperSize() == 8)
            {
                if (pageWidth <= 0 || pageHeight <= 0)
                {
                    throw new PdfException(
                            PdfMessages.getString(Bitmap.d("")));
                }
                customPageWidth = PdfMeasurement.
                        convertToPdfUnit(measurementUnit, pageWidth);
                customPageHeight = PdfMeasurement.
                        convertToPdfUnit(measurementUnit, pageHeight);
                this.customPageMeasurementUnit = measurementUnit;
            }
            else
            {
                throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
            }
        }
        else
        {
            throw new PdfException(PdfMessages.getString(Bitmap.d("")
                    + measurementUnit));
        }
    }

    protected double[] getPageDimension(int measurementUnit)
            throws PdfException
    {
        // Returns width and height in the requested unit. Orientation is not applied, so 612 by
        // 792 points comes back in that order even with orientation 2.
        if (measurementUnit == 3
                || measurementUnit == 4
                || measurementUnit == 1)
        {
            double[] pageDimensions = new double[2];
            if (paperSize != 8)
            {
                pageDimensions[0] = PdfMeasurement.convertToMeasurementUnit(
                        measurementUnit, paperWidth);
                pageDimensions[1] = PdfMeasurement.convertToMeasurementUnit(
                        measurementUnit, paperHeight);
            }
            else
            {
                pageDimensions[0] = PdfMeasurement.convertToMeasurementUnit(
                        measurementUnit, customPageWidth);
                pageDimensions[1] = PdfMeasurement.convertToMeasurementUnit(
                        measurementUnit, customPageHeight);
            }
            return pageDimensions;
        }

        else
        {
            throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")
                    + measurementUnit));
        }
    }

    protected double[] getPageDimension()
    {
        if (paperSize != 8)
        {
            // Each call returns a new array in points.
            return new double[] { paperWidth, paperHeight };
        }
        return new double[] { customPageWidth, customPageHeight };
    }

    protected void setPageMargins(double[] pageMargins, int measurementUnit)
            throws PdfException
    {
        if (measurementUnit == 3
                || measurementUnit == 4
                || measurementUnit == 1)
        {
            // The array must hold exactly four values: left, top, right, bottom.
            if (pageMargins.length < 4 || pageMargins.length > 4)
            {
                throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
            }
            else
            {
                double leftMargin =
                        PdfMeasurement.convertToPdfUnit(measurementUnit,
                        pageMargins[0]);
                double topMargin =
                        PdfMeasurement.convertToPdfUnit(measurementUnit,
                        pageMargins[1]);
                double rightMargin =
                        PdfMeasurement.convertToPdfUnit(measurementUnit,
                        pageMargins[2]);
                double bottomMargin =
                        PdfMeasurement.convertToPdfUnit(measurementUnit,
                        pageMargins[3]);

                // Each margin must be smaller than the page side it runs along, and each opposite
                // pair must leave some room. Example: on a sheet 612 wide, left 300 plus right 312
                // equals 612 and is rejected. Unlike the single-margin setters, this check ignores
                // orientation.
                if (paperSize != 8)
                {
                    if ((leftMargin >= paperWidth)
                            || (rightMargin >= paperWidth)
                            || (topMargin >= paperHeight)
                            || (bottomMargin >= paperHeight)
                            || ((leftMargin + rightMargin) >= paperWidth)
                            || ((topMargin + bottomMargin) >= paperHeight))
                    {
                        throw new PdfException(PdfMessages.getString(Bitmap.d("")));
                    }
                }
                else
                {
                    if ((leftMargin >= customPageWidth)
                            || (rightMargin >= customPageWidth)
                            || (topMargin >= customPageHeight)
                            || (bottomMargin >= customPageHeight)
                            || ((leftMargin + rightMargin) >= customPageWidth)
                            || ((topMargin + bottomMargin) >= customPageHeight))
                    {
                        throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
                    }
                }
                // The margins are assigned only after every check passes, so a rejected call
                // leaves the old margins in place.
                this.pageMargins[0] = leftMargin;
                this.pageMargins[1] = topMargin;
                this.pageMargins[2] = rightMargin;
                this.pageMargins[3] = bottomMargin;
                marginMeasurementUnit = measurementUnit;
            }
        }
        else
        {
            throw new PdfException(PdfMessages.getString(Bitmap.d("")
                    + measurementUnit));
        }
    }

    void setLeftMargin(double leftMargin, int measurementUnit)
            throws PdfException
    {
        // No unit check is made here; the value goes straight to PdfMeasurement.
        leftMargin = PdfMeasurement.convertToPdfUnit(measurementUnit,
                leftMargin);
        if (paperSize != 8)
        {
            double pageWidth = paperWidth;
            // With orientation 2 the page is turned, so width comes from the height. Example: with
            // paper 612 by 792, left plus the stored right margin must stay below 792.
            if (orientation == 2)
            {
                pageWidth = paperHeight;
            }
            if ((leftMargin >= pageWidth)
                    || ((leftMargin + pageMargins[2]) >= pageWidth))
            {
                throw new PdfException(PdfMessages.getString(Bitmap.d("")));
            }
        }
        else
        {
            double pageWidth = customPageWidth;
            if (orientation == 2)
            {
                pageWidth = customPageHeight;
            }
            if ((leftMargin >= pageWidth)
                    || ((leftMargin + pageMargins[2]) >= pageWidth))
            {
                throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
            }
        }
        pageMargins[0] = leftMargin;
    }

    void setTopMargin(double topMargin, int measurementUnit)
            throws PdfException
    {
        // Same rules as setLeftMargin, along the vertical side; with orientation 2 the height
        // comes from the width, and the check is against the stored bottom margin.
        topMargin = PdfMeasurement.convertToPdfUnit(measurementUnit,
                topMargin);
        if (paperSize != 8)
        {
            double pageHeight = paperHeight;
            if (orientation == 2)
            {
                pageHeight = paperWidth;
            }
            if ((topMargin >= pageHeight)
                    || ((topMargin + pageMargins[3]) >= pageHeight))
            {
                throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
            }
        }
        else
        {
            double pageHeight = customPageHeight;
            if (orientation == 2)
            {
                pageHeight = customPageWidth;
            }
            if ((topMargin >= pageHeight)
                    || ((topMargin + pageMargins[3]) >= pageHeight))
            {
                throw new PdfException(PdfMessages.getString(Bitmap.d("")));
            }
        }
        pageMargins[1] = topMargin;
    }

    void setRightMargin(double rightMargin, int measurementUnit)
            throws PdfException
    {
        // The mirror of setLeftMargin: the check uses the stored left margin and the width,
        // swapped under orientation 2.
        rightMargin = PdfMeasurement.convertToPdfUnit(measurementUnit,
                rightMargin);
        if (paperSize != 8)
        {
            double pageWidth = paperWidth;
            if (orientation == 2)
            {
                pageWidth = paperHeight;
            }
            if ((rightMargin >= pageWidth)
                    || ((rightMargin + pageMargins[0]) >= pageWidth))
            {
                throw new PdfException(PdfMessages.getString(Bitmap.d("")));
            }
        }
        else
        {
            double pageWidth = customPageWidth;
            if (orientation == 2)
            {
                pageWidth = customPageHeight;
            }
            if ((rightMargin >= pageWidth)
                    || ((rightMargin + pageMargins[0]) >= pageWidth))
            {
                throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
            }
        }
        pageMargins[2] = rightMargin;
    }

    void setBottomMargin(double bottomMargin, int measurementUnit)
            throws PdfException
    {
        // The mirror of setTopMargin: the check uses the stored top margin and the height, swapped
        // under orientation 2.
        bottomMargin = PdfMeasurement.convertToPdfUnit(measurementUnit,
                bottomMargin);
        if (paperSize != 8)
        {
            double pageHeight = paperHeight;
            if (orientation == 2)
            {
                pageHeight = paperWidth;
            }
            if ((bottomMargin >= pageHeight)
                    || ((bottomMargin + pageMargins[1]) >= pageHeight))
            {
                throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
            }
        }
        else
        {
            double pageHeight = customPageHeight;
            if (orientation == 2)
            {
                pageHeight = customPageWidth;
            }
            if ((bottomMargin >= pageHeight)
                    || ((bottomMargin + pageMargins[1]) >= pageHeight))
            {
                throw new PdfException(PdfMessages.getString(Bitmap.d("")));
            }
        }
        pageMargins[3] = bottomMargin;
    }

    protected void setOrientation(int orientation)
    {
        // Values other than 1 or 2 are ignored, and the previous orientation is kept.
        if (orientation == 2)
        {
            this.orientation = 2;
        }
        else if (orientation == 1)
        {
            this.orientation = 1;
        }
    }


    protected boolean isReverse()
    {
        return reverse;
    }

    protected void reverse(boolean reverse)
    {
        this.reverse = reverse;
    }

    /**
     * Parses a page range string into page numbers.
     * 
     * @param pageRangeString
     * 
     * @return list of page numbers, or null for a null or empty range
     * @throws PdfException
     */

    protected Vector getPages(String pageRangeString) throws PdfException
    {
        // A null or empty range gives null, which setFromPage and setToPage treat as an error.
        if ((pageRangeString == null) || pageRangeString == "")
        {
            return null;
        }

        pageRangeString = pageRangeString.trim();
        // Each match fills one set of alternative capture groups, and the branches below read
        // those groups to get a start and an end page.
        Pattern pagePattern = Pattern.compile(Bitmap.d(""));
        Matcher matchItr = pagePattern.matcher(pageRangeString.
                subSequence(0, pageRangeString.length()));
        Integer startPage = null, endPage = null;
        Vector pageNumbers = new Vector();
        // This count bounds the keyword lists, open-ended ranges and the final filter.
        int totalPages = docPageCount;

        // The first keyword lists odd pages from 1 and the second lists even pages from 2; with 5
        // pages these give 1, 3, 5 and 2, 4. The comparisons ignore case because of toUpperCase.
        if (pageRangeString.toUpperCase().equals(JBIG2Exception.d("")))
        {

            for (int pageNo = 1; pageNo <= totalPages; pageNo += 2)
            {

                pageNumbers.add(new Integer(pageNo));
            }
        }
        else if (pageRangeString.toUpperCase().equals(Bitmap.d("")))
        {
            for (int pageNo = 2; pageNo <= totalPages; pageNo += 2)
            {
                pageNumbers.add(new Integer(pageNo));
            }
        }
        else if (pageRangeString.toUpperCase().equals("ALL"))
        {
            for (int pageNo = 1; pageNo <= totalPages; pageNo++)
            {
                pageNumbers.add(new Integer(pageNo));
            }
        }
        else
        {
            while (matchItr.find())
            {
                // Start page by group: with group 1 set, the start is 1; with group 3, the start
                // is group 4; with group 6, it is group 7; with group 8, it is group 8; with group
                // 9, it is 1; otherwise there is no start.
                if (matchItr.group(1) != null)
                {
                    startPage = new Integer(1);
                }
                else
                {
                    if (matchItr.group(3) != null)
                    {
                        startPage = new Integer(
                                Integer.parseInt(matchItr.group(4)));
                    }
                    else if (matchItr.group(6) != null)
                    {
                        startPage = new Integer(
                                Integer.parseInt(matchItr.group(7)));
                    }
                    else if (matchItr.group(8) != null)
                    {
                        startPage = new Integer(
                                Integer.parseInt(matchItr.group(8)));
                    }
                    else if (matchItr.group(9) != null)
                    {
                        startPage = new Integer(1);
                    }
                    else
                    {
                        startPage = null;
                    }

                }

                // End page by group: with group 1 set, the end is group 2; with group 3, it is
                // group 5; with group 6 or 9, it is the last page; otherwise there is no end. For
                // example, with 10 pages a group-6 match with group 7 = 7 gives pages 7 to 10.
                if (matchItr.group(1) != null)
                {
                    endPage = new Integer(
                            Integer.parseInt(matchItr.group(2)));
                }
                else
                {
                    if (matchItr.group(3) != null)
                    {
                        endPage = new Integer(
                                Integer.parseInt(matchItr.group(5)));
                    }
                    else if (matchItr.group(6) != null)
                    {
                        endPage = new Integer(totalPages);
                    }
                    else
                    {
                        if (matchItr.group(9) != null)
                        {
                            endPage = new Integer(totalPages);
                        }
                        else
                        {
                            endPage = null;

                        }
                    }
                }

                // Missing bounds become 0, and Math.abs turns a negative number positive.
                int i = (startPage != null) ? Math.abs(startPage.intValue())
                        : 0;
                int limit = (endPage != null) ? Math.abs(endPage.intValue())
                        : 0;

                // A reversed range is swapped without a temporary. Example: i 9 and limit 4 become
                // limit 13, then i 4, then limit 9, so pages 4 to 9 are listed. A limit of 0 means
                // there is no end, so it is never swapped.
                if ((limit < i) && limit != 0)
                {
                    limit = limit + i;
                    i = limit - i;
                    limit = limit - i;
                }
                // The do-while runs at least once, so a single page with limit 0, such as i = 7,
                // is still added once. Page 0 is never added, and pages above the count or already
                // listed are skipped. The list therefore keeps first-seen order with no
                // duplicates.
                do
                {
                    Integer inObj = new Integer(i);
                    if (i != 0)
                    {
                        if (!pageNumbers.contains(inObj)
                                && inObj.intValue() <= totalPages)
                        {
                            pageNumbers.add(inObj);
                        }
                    }
                    i++;
                }
                while (i <= limit);

            }
        }
        // The result can be empty, for example when every requested page lies beyond docPageCount.
        return pageNumbers;
    }
}
