/*
 * Holds the print options for a PDF document: page range, copies, scaling, orientation, target
 * printer, paper and custom page size, and margins. Sizes and margins are stored in PDF units and
 * converted through PdfMeasurement on the way in and out. getPages parses the range string into an
 * ordered list of unique page numbers bounded by docPageCount. setDocPageCount uses that list to
 * fix fromPage and toPage, so the range must be set before the page count. Paper size 8 switches
 * size lookups and margin checks to the custom dimensions, and choosing a printer widens the
 * margins to what that device cannot print.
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

class PrintSettings {

    /**
     * Only the value 8 matters in this class: it selects the custom page dimensions instead of
     * paperWidth and paperHeight for size lookups and margin checks.
     */
    private int paperSize;
    private int copies;
    private int pageScale;
    /**
     * Kept at 1 or 2; value 2 makes the single-margin setters measure against swapped page width
     * and height.
     */
    private int orientation;
    private String selectedPrinterName;
    private String printJobName;
    private String printToFileName;
    private boolean printToFile;
    private String pageRange;
    /**
     * Upper bound used by getPages: pages above it are dropped and open-ended ranges stop at it.
     */
    private int docPageCount;
    private boolean reverse;
    /**
     * Together with toPage, these are the first and last entries of the parsed page list,
     * refreshed only through setDocPageCount.
     */
    private int fromPage;
    private int toPage;
    private int subsetPageRange;
    private boolean autoRotateAndCenter;
    /**
     * Cache filled by getAllPrinterNames and rebuilt on every call.
     */
    private String[] printerNames;
    /**
     * Paper size in PDF units, used as the active page unless paperSize is 8.
     */
    double paperWidth;
    double paperHeight;
    double customPageWidth;
    double customPageHeight;
    /**
     * Unit that setCustomPageWidth and setCustomPageHeight convert from; 1 means the values are
     * already PDF units.
     */
    int customPageMeasurementUnit;
    /**
     * Left, top, right, bottom in PDF units, in the fixed index order that every margin method
     * uses.
     */
    double[] pageMargins;
    double[] savedMargins;
    /**
     * Unit last passed to a successful setPageMargins; the stored margins themselves stay in PDF
     * units.
     */
    int marginUnit;

    /**
     * Defaults: whole document, one copy, orientation 1, auto rotate on, zero margins, and paper
     * and custom sizes both 612 by 792. The custom size therefore matches the paper until it is
     * set.
     */
    PrintSettings() {

        paperSize = 0;
        pageRange = "ALL";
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
        customPageWidth = 612.0;
        customPageHeight = 792.0;
        customPageMeasurementUnit = 1;
        pageMargins = new double[] { 0.0, 0.0, 0.0, 0.0 };
        savedMargins = new double[] { 0.0, 0.0, 0.0, 0.0 };
        marginUnit  = 1;
    }

    /**
     * Any value other than 1 or 2 is ignored silently, leaving the previous orientation in place.
     */
    protected void setOrientation(int orientation) {
        if (orientation == 2
                || orientation == 1)
            this.orientation = orientation;
    }

    protected int getOrientation() {
        return orientation;
    }

    protected void autoRotateandCenter(boolean selected) {
        this.autoRotateAndCenter = selected;
    }

    protected boolean isAutoRotateandCenter() {
        return this.autoRotateAndCenter;
    }

    protected void setPageScale(int scaleValue) {
        pageScale = scaleValue;
    }

    protected int getPageScale() {
        return pageScale;
    }

    /**
     * Stores the count, then re-derives fromPage and toPage from the current pageRange, so
     * setPageRange must come first. A range that yields no pages, such as "ALL" with a count of 0,
     * makes setFromPage throw; docPageCount keeps the new value while the old bounds stay.
     */
    protected void setDocPageCount(int pageCount) throws PdfException {
        this.docPageCount = pageCount;        
             setFromPage();
             setToPage();
    }

    protected int getDocPageCount() {
        return docPageCount;
    }

    protected void printToFile(boolean printToFile) {
        this.printToFile = printToFile;
    }

    protected String getPrintToFileName() throws PdfException {

        return printToFileName;
    }

    protected boolean isPrintToFile() {
        return printToFile;
    }

    /**
     * Only stores the string; fromPage and toPage follow it only after setDocPageCount runs again.
     */
    protected void setPageRange(String pageRange) {
        this.pageRange = pageRange;
    }

    protected void reverse(boolean reverse) {
        this.reverse = reverse;
    }

    protected boolean isReverse() {
        return reverse;
    }

    protected void setCopies(int copies) {
        this.copies = copies;
    }

    protected int getCopies() {
        return copies;
    }

    protected void setPrintToFileName(String printToFileName) throws PdfException {
        this.printToFileName = printToFileName;

    }

    protected void setPrintJobName(String jobName) {
        printJobName = jobName;
    }

    protected String getPrintJobName() {
        return printJobName;
    }

    protected void setSubsetPageRange(int subsetPageRange) {
        this.subsetPageRange = subsetPageRange;
    }

    protected int getSubsetPageRange() {
        return subsetPageRange;
    }

    protected String getPageRange() {
        return pageRange;
    }

    /**
     * Takes the first entry of the parsed list, which is the first page in the order the range was
     * written, not necessarily the smallest. A range listing 5 to 7 and then 2 gives 5.
     */
    protected void setFromPage() throws PdfException{
        Vector fromPages=getPages(pageRange);
        if ((fromPages != null) && (!fromPages.isEmpty())
                ) {
            fromPage = ((Integer) fromPages.get(0)).intValue();
        } else
            throw new PdfException(
                    PdfMessages
                            .getString(PdfTable.D("")));
    }

    protected int getFromPage() {
        return fromPage;
    }

    /**
     * Takes the last entry of the parsed list; with "ALL" and 10 pages the list runs 1 to 10, so
     * toPage is 10.
     */
    protected void setToPage() throws PdfException{
        Vector toPages=getPages(pageRange);
        if ((toPages != null) && (!toPages.isEmpty())
                && toPages.size() - 1 <= docPageCount) {
            toPage = ((Integer) toPages.get(toPages.size()-1)).intValue();
        } else
            throw new PdfException(
                    PdfMessages
                            .getString(PdfTextFormatter.D("")));
    }

    protected int getToPage() {
        return toPage;
    }

    /**
     * Rebuilds the printerNames cache from the services the JVM reports; a null result becomes an
     * empty array.
     */
    protected String[] getAllPrinterNames() {
        PrintService[] services = PrinterJob.lookupPrintServices();
        if (services != null) {
            printerNames = new String[services.length];
            for (int i = 0; i < services.length; i++) {
                PrintService service = services[i];
                printerNames[i] = service.getName();
            }
        } else
            printerNames = new String[0];
        return printerNames;
    }

    /**
     * Selecting a printer immediately widens the margins to that printer's unprintable area;
     * passing null selects the default printer and stores its name.
     */
    protected void setSelectedPrinterName(String printServiceName) {
        selectedPrinterName = printServiceName;
        loadPrinterMargins();
    }

    protected String getSelectedPrinterName() {
        return selectedPrinterName;
    }

    /**
     * Starts from the default job's service and replaces it with any service whose name equals
     * selectedPrinterName exactly. With no break, the last match wins, and a null name keeps the
     * default. The comparison is case-sensitive, unlike the one in loadPrinterMargins.
     */
    protected PrintService getSelectedPrintService() {
        PrintService printService = PrinterJob.getPrinterJob()
                .getPrintService();
        PrintService[] services = PrinterJob.lookupPrintServices();
        for (int i = 0; i < services.length; i++) {
            if ((services[i].getName()).equals(selectedPrinterName))
                printService = services[i];
        }
        return printService;
    }
    
    /**
     * Reads the service of a fresh PrinterJob, regardless of the selected printer name.
     */
    protected String getDefaultPrinterName(){
         PrintService service = PrinterJob.getPrinterJob()
                .getPrintService();
         return service.getName();
    }

    /**
     * Existing margins are not rechecked against the new width; the same holds for setPaperHeight.
     */
    protected void setPaperWidth(double paperWidth) {
        this.paperWidth = paperWidth;
    }

    protected double getPaperWidth() {
        return paperWidth;
    }

    protected void setPaperHeight(double paperHeight) {
        this.paperHeight = paperHeight;
    }

    protected double getPaperHeight() {
        return paperHeight;
    }

    /**
     * Setting 8 switches sizes and margin checks to the custom dimensions; stored margins are not
     * revalidated.
     */
    protected void setPageSize(int pageSize) {
        paperSize = pageSize;
    }

    /**
     * Returns a new array of width then height, taken from the custom size when paperSize is 8.
     * Orientation is not applied here.
     */
    protected double[] getPageDimension() {
        double pageDimension[];
        if (paperSize != 8) {
            pageDimension = new double[] { paperWidth, paperHeight };
        } else {
            pageDimension = new double[] { customPageWidth, customPageHeight };
        }
        return pageDimension;
    }

    protected int getPaperSize() {
        return paperSize;
    }

    /**
     * Accepts only units 1, 3 and 4; any other value throws with the unit appended to the message
     * key. The two branches differ only in which stored size they convert.
     */
    protected double[] getPageDimension(int unit) throws PdfException {
        double[] cmPageDimension, inPageDimension;
        int threePointZero = 3;
        int fourPointZero = 4;
        int onePointZero = 1;
        if (unit == threePointZero || unit == fourPointZero || unit == onePointZero) {
            if (paperSize != 8) {
                double pagewidthMeasured = PdfMeasurement.convertToMeasurementUnit(unit, paperWidth);
                double pageheightMeasured = PdfMeasurement.convertToMeasurementUnit(unit, paperHeight);
                cmPageDimension = new double[] { pagewidthMeasured, pageheightMeasured };
                return cmPageDimension;
            } else {
                double pagewidthMeasured = PdfMeasurement.convertToMeasurementUnit(unit, customPageWidth);
                double pageheightMeasured = PdfMeasurement.convertToMeasurementUnit(unit, customPageHeight);
                inPageDimension = new double[] { pagewidthMeasured, pageheightMeasured };
                return inPageDimension;
            }
        } else {
            throw new PdfException(PdfMessages
                    .getString(PdfTable.D("") + unit));
        }
    }
    
    /**
     * Converts from customPageMeasurementUnit, so that unit must be set before the width; with
     * unit 1 the value is stored as given.
     */
    void setCustomPageWidth(double width) {
        int pdfpoint = 1;
        if (customPageMeasurementUnit != pdfpoint) {
            customPageWidth = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit,
                    width);
        } else {
            customPageWidth = width;
        }
    }    
    
    double getCustomPageWidth() {
        return customPageWidth;
    }
    
    /**
     * Always passes through convertToPdfUnit with customPageMeasurementUnit, including when that
     * unit is 1.
     */
    void setCustomPageHeight(double height) {
        customPageHeight = PdfMeasurement.convertToPdfUnit(
                customPageMeasurementUnit, height);
    }
    
    double getCustomPageHeight() {
        return customPageHeight;
    }
    
    void setCustomPageMeasurementUnit(int customPageMeasurementUnit) {
        this.customPageMeasurementUnit = customPageMeasurementUnit;
    }
    
    protected int getCustomPageMeasurementUnit(){
        return customPageMeasurementUnit;
    }
    
    /**
     * Checks run in order: unit first, then paperSize must already be 8 (call setPageSize(8)
     * beforehand), then both sizes must be strictly positive, so zero is rejected. Only when all
     * pass are both sizes converted and the unit recorded, so a failure leaves the previous custom
     * size intact.
     */
    protected void setCustomPageSize(double width, double height, int measureunit) throws PdfException {
        int threePointZero = 3;
        int fourPointZero = 4;
        int onePointZero = 1; // Points
        if (measureunit != threePointZero && measureunit != fourPointZero
                && measureunit != onePointZero)
            throw new PdfException(PdfMessages
                    .getString(PdfTextFormatter.D("")
                            + measureunit));
        if (getPaperSize() != 8) {
            throw new PdfException(PdfMessages
                    .getString(PdfTable.D("")));
        } else if (width <= 0.0
                || height <= 0.0) {
            throw new PdfException(PdfMessages
                    .getString(PdfTextFormatter.D("")));
        } else {
            customPageWidth = PdfMeasurement.convertToPdfUnit(measureunit,width);
            customPageHeight = PdfMeasurement.convertToPdfUnit(measureunit,height);
            customPageMeasurementUnit = measureunit;
        }            
    }
    
    /**
     * Expects exactly four values in left, top, right, bottom order and one of units 1, 3 or 4.
     * Each margin, and each opposite pair's sum, must stay strictly below the page width or
     * height. On a 612-wide page, left 306 plus right 306 equals 612 and is rejected. Nothing is
     * stored until every check passes.
     */
    protected void setPageMargins(double margins[], int unit) throws PdfException {
        double leftMarginP,topMarginP,rightMarginP,bottomMarginP;
        int threePointZero = 3;
        int fourPointZero = 4;
        int onePointZero = 1;
        if (unit == threePointZero || unit == fourPointZero || unit == onePointZero) {
            if (margins.length >= 4 && margins.length <= 4) {
                leftMarginP = PdfMeasurement.convertToPdfUnit(unit,margins[0]);
                topMarginP = PdfMeasurement.convertToPdfUnit(unit,margins[1]);
                rightMarginP = PdfMeasurement.convertToPdfUnit(unit,margins[2]);
                bottomMarginP = PdfMeasurement.convertToPdfUnit(unit,margins[3]);
                            
                // This bulk check compares against the unrotated size, whereas the single-margin
                // setters swap width and height when orientation is 2.
                if (paperSize != 8) {
                    double totalVerticalMarginP = topMarginP + bottomMarginP;
                    double totalHorizontalMarginP = leftMarginP + rightMarginP;
                    if (leftMarginP >= paperWidth || rightMarginP >= paperWidth || topMarginP >= paperHeight 
                            || bottomMarginP >= paperHeight
                            || totalHorizontalMarginP >= paperWidth 
                            || totalVerticalMarginP >= paperHeight) {                        
                        throw new PdfException(PdfMessages.getString(PdfTable.D("")));
                    }
                } else {
                    if (leftMarginP >= customPageWidth || rightMarginP >= customPageWidth || topMarginP >= customPageHeight
                            || bottomMarginP >= customPageHeight
                            || leftMarginP + rightMarginP >= customPageWidth
                            || topMarginP + bottomMarginP >= customPageHeight)
                        
                    {
                        throw new PdfException(PdfMessages.getString(PdfTextFormatter.D("")));
                        
                    }
                }
                pageMargins[0] = leftMarginP;
                pageMargins[1] = topMarginP;
                pageMargins[2] = rightMarginP;
                pageMargins[3] = bottomMarginP;
                marginUnit = unit;
            } else {
                throw new PdfException(PdfMessages.getString(PdfTextFormatter.D("")));
            }
        } else {
            throw new PdfException(PdfMessages.getString(PdfTable.D("") + unit));
        }
    }
    
    /**
     * Returns the internal array itself in PDF units, so writes through it change these settings
     * and feed the single-margin setters' sum checks.
     */
    protected double[] getPageMargins() {
        return pageMargins;
    }
    
    /**
     * Converts each stored PDF-unit margin into a new array in the requested unit; the stored
     * margins are not changed.
     */
    protected double[] getPageMargins(int unit) throws PdfException {
        int threePointZero = 3;
        int fourPointZero = 4;
        int onePointZero = 1;
        if (unit == threePointZero || unit == fourPointZero || unit == onePointZero) {
            double leftMarginMeasured = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[0]);
            double topMarginMeasured = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[1]);
            double rightMarginMeasured = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[2]);
            double bottomMarginMeasured = PdfMeasurement.convertToMeasurementUnit(unit,pageMargins[3]);           
            return new double[] { leftMarginMeasured,topMarginMeasured,rightMarginMeasured,bottomMarginMeasured };
        } else {
            throw new PdfException(PdfMessages.getString(PdfTable.D("") + unit));
        }
    }
    
    /**
     * Converts the left margin to PDF units and checks it alone, and with the stored right margin,
     * against the page width; paper height replaces width when orientation is 2. The unit goes
     * straight to convertToPdfUnit without setPageMargins' 1, 3, 4 check, and marginUnit is not
     * updated.
     */
    void setLeftMargin(double leftMargin, int unit) throws PdfException {
        double leftMarginP = PdfMeasurement.convertToPdfUnit(unit,leftMargin);
        if (paperSize != 8) {
            double pageWidth = paperWidth;
            if (orientation == 2)
                pageWidth = paperHeight;
            if (leftMarginP >= pageWidth
                    || leftMarginP + pageMargins[2] >= pageWidth)
                throw new PdfException(PdfMessages.getString(PdfTable.D("")));
        } else {
            double pageWidth = customPageWidth;
            if (orientation == 2)
                pageWidth = customPageHeight;
            if (leftMarginP >= pageWidth
                    || leftMarginP + pageMargins[2] >= pageWidth)
                throw new PdfException(PdfMessages.getString(PdfTextFormatter.D("")));
        }
        pageMargins[0] = leftMarginP;
    }

    /**
     * Follows setLeftMargin on the vertical axis: checked with the stored bottom margin against
     * the page height, or the width when orientation is 2. It is written only if it fits.
     */
    void setTopMargin(double topMargin, int unit) throws PdfException {
        double topMarginP = PdfMeasurement.convertToPdfUnit(unit,topMargin);
        if (paperSize != 8) {
            double pageHeight = paperHeight;
            if (orientation == 2)
                pageHeight = paperWidth;
            if (topMarginP >= pageHeight
                    || topMarginP + pageMargins[3] >= pageHeight)
                throw new PdfException(PdfMessages.getString(PdfTable.D("")));
        } else {
            double pageHeight = customPageHeight;
            if (orientation == 2)
                pageHeight = customPageWidth;
            if (topMarginP >= pageHeight
                    || topMarginP + pageMargins[3] >= pageHeight)
                throw new PdfException(PdfMessages.getString(PdfTextFormatter.D("")));
        }
        pageMargins[1] = topMarginP;
    }

    /**
     * Mirror of setLeftMargin, paired with the stored left margin at index 0.
     */
    void setRightMargin(double rightMargin, int unit) throws PdfException {
        double rightMarginP = PdfMeasurement.convertToPdfUnit(unit,rightMargin);
        if (paperSize != 8) {
            double pageWidth = paperWidth;
            if (orientation == 2)
                pageWidth = paperHeight;
            if (rightMarginP >= pageWidth
                    || rightMarginP + pageMargins[0] >= pageWidth)
                throw new PdfException(PdfMessages.getString(PdfTable.D("")));
        } else {
            double pageWidth = customPageWidth;
            if (orientation == 2)
                pageWidth = customPageHeight;
            if (rightMarginP >= pageWidth
                    || rightMarginP + pageMargins[0] >= pageWidth)
                throw new PdfException(PdfMessages.getString(PdfTextFormatter.D("")));
        }
        pageMargins[2] = rightMarginP;
    }

    /**
     * Mirror of setTopMargin, paired with the stored top margin at index 1; only index 3 is
     * written.
     */
    void setBottomMargin(double bottomMargin, int unit) throws PdfException {
        double bottomMarginP = PdfMeasurement.convertToPdfUnit(unit,bottomMargin);
        if (paperSize != 8) {
            double pageHeight = paperHeight;
            if (orientation == 2)
                pageHeight = paperWidth;
            if (bottomMarginP >= pageHeight
                    || bottomMarginP + pageMargins[1] >= pageHeight)
                throw new PdfException(PdfMessages.getString(PdfTextFormatter.D("")));
        } else {
            double pageHeight = customPageHeight;
            if (orientation == 2)
                pageHeight = customPageWidth;
            if (bottomMarginP >= pageHeight
                    || bottomMarginP + pageMargins[1] >= pageHeight)
                throw new PdfException(PdfMessages.getString(PdfTable.D("")));
        }
        pageMargins[3] = bottomMarginP;
    }

    /**
     * Returns null for null input, otherwise a Vector of Integer pages in the order found, without
     * duplicates and never above docPageCount. After trimming, three whole-string keywords,
     * compared in upper case, select every odd page, every even page or all pages. Anything else
     * is scanned with a regular expression match by match.
     */
    protected Vector getPages(String pageRanges) throws PdfException {
        if ((pageRanges == null) || (pageRanges == ""))
            return null;
        pageRanges = pageRanges.trim();
        String regularExpression = PdfTextFormatter.D("");
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(pageRanges.subSequence(0, pageRanges.length()));
        Vector pages = new Vector();
        int lastpage = docPageCount; 
        // file page count
        if (pageRanges.toUpperCase().equals(PdfTable.D(""))) {
            // Steps by two from 1, giving 1, 3, 5 up to lastpage.
            for (int i = 1; i <= lastpage; i += 2) {
                pages.add(new Integer(i));
            }
        } else if (pageRanges.toUpperCase().equals(PdfTextFormatter.D(""))) {
            // Steps by two from 2, giving the even pages up to lastpage.
            for (int i = 2; i <= lastpage; i += 2) {
                pages.add(new Integer(i));
            }
        } else if (pageRanges.toUpperCase().equals("ALL")) {
            for (int i = 1; i <= lastpage; i++) {
                pages.add(new Integer(i));
            }
        } else { // multiple pages
            // The first non-null group among 1, 3, 6, 8 and 9 decides the form. Group 1 runs from
            // page 1 to group 2, group 3 from group 4 to group 5, and group 6 from group 7 to
            // lastpage. Group 8 is a single page, and group 9 the whole document. A single page
            // leaves topage null, so the loop adds just that page.
            while (matcher.find()) {
                // each match gives a start page and an optional end page
                Integer fpage = matcher.group(1) != null ? new Integer(1)
                        : matcher.group(3) != null ? new Integer(Integer.parseInt(matcher.group(4)))
                        : matcher.group(6) != null ? new Integer(Integer.parseInt(matcher.group(7)))
                        : matcher.group(8) != null ? new Integer(Integer.parseInt(matcher.group(8)))
                        : matcher.group(9) != null ? new Integer(1) : null;
                // A captured number outside the int range makes parseInt throw
                // NumberFormatException, which this method does not catch.
                Integer topage = matcher.group(1) != null ? new Integer(Integer.parseInt(matcher.group(2)))
                        : matcher.group(3) != null ? new Integer(Integer.parseInt(matcher.group(5)))
                        : matcher.group(6) != null ? new Integer(lastpage)
                        : matcher.group(9) != null ? new Integer(lastpage) : null;
                // Signs are dropped with Math.abs, and a missing bound becomes 0, which the loop
                // below treats as no page.
                int intfpage = fpage != null ? Math.abs(fpage.intValue()) : 0;
                int inttopage = topage != null ? Math.abs(topage.intValue()) : 0;
                // A reversed range is put in ascending order, so 7 to 3 becomes 3 to 7. A zero end
                // page is left alone so a single page is not swapped with it.
                if (inttopage < intfpage && inttopage != 0) {
                    // swap the start and to page
                    int temp = intfpage;
                    intfpage = inttopage;
                    inttopage = temp;
                }
                // Runs at least once so a single page is added. With lastpage 4 and range 3 to 7,
                // it adds 3 and 4 and skips 5 to 7; pages listed by an earlier match are not
                // repeated.
                do {
                    if (intfpage != 0) {
                        Integer page = new Integer(intfpage);
                        if (!pages.contains(page) && page.intValue() <= lastpage)
                            pages.add(page);// select
                        // unique
                        // pages
                    }
                } while (++intfpage <= inttopage);
            }
        }
        return pages;
    }
        
     /**
      * Finds the selected printer by case-insensitive name, taking the first match, or uses the
      * default service and records its name when none is set. It reads the default media size and
      * printable area and converts inches to points at 72 per inch. Each margin is raised to that
      * side's unprintable strip, and larger margins are kept, so margins only grow. For 8.5 by 11
      * inch media with a printable area at 0.25 inch, 8 inches wide, the right strip is 612 minus
      * 576 minus 18, which is 18 points.
      */
     private void loadPrinterMargins() {
        PrintService[] services = PrinterJob.lookupPrintServices();
        PrintService selectedPrinter=null;
        if (selectedPrinterName != null) {
            for (int i = 0; i < services.length; i++) {
                if (services[i].getName().equalsIgnoreCase(selectedPrinterName)) {
                    selectedPrinter = services[i];
                    break;
                }
            }
        } else {
            selectedPrinter = PrintServiceLookup.lookupDefaultPrintService();
            selectedPrinterName=PrintServiceLookup.lookupDefaultPrintService()
                .getName();         
        }
        // Each category class is loaded by name on first use and cached in a static field. If no
        // printer was found or it lacks the category, the margins stay as they are.
        if (selectedPrinter!=null && selectedPrinter.isAttributeCategorySupported(mediaSizeNameClass==null?
                (mediaSizeNameClass=loadClass(PdfTextFormatter.D("")) ):mediaSizeNameClass)) {
            Object attribute = selectedPrinter
            .getDefaultAttributeValue(mediaSizeNameClass==null?
            (mediaSizeNameClass=loadClass(PdfTable.D(""))) :mediaSizeNameClass);
            // Only a MediaSizeName default can be mapped to physical dimensions; any other
            // attribute value leaves the margins unchanged.
            if (attribute instanceof MediaSizeName) {
                MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) attribute);
                if (mediaSize != null) {
                    float pageWidth = mediaSize.getX(MediaSize.INCH) * 72.0F;
                    float pageHeight =  mediaSize.getY(MediaSize.INCH) 
                        * 72.0F;
                    if (selectedPrinter.isAttributeCategorySupported(mediaPrintableAreaClass==null?
                            (mediaPrintableAreaClass=loadClass(PdfTextFormatter.D(""))):mediaPrintableAreaClass)) {
                        MediaPrintableArea mediaprintable =(MediaPrintableArea) selectedPrinter
                        .getDefaultAttributeValue(mediaPrintableAreaClass==null?(mediaPrintableAreaClass
                        =loadClass(PdfTable.D(""))):mediaPrintableAreaClass);                    
                        if (mediaprintable != null) {
                            float xorig = mediaprintable.getX(MediaPrintableArea.INCH) 
                                * 72.0F;
                            float yorig = mediaprintable.getY(MediaPrintableArea.INCH) 
                                * 72.0F;
                            float width = mediaprintable.getWidth(MediaPrintableArea.INCH) 
                                * 72.0F;
                            float height = mediaprintable.getHeight(MediaPrintableArea.INCH) 
                                * 72.0F;
                            // Left and top strips equal the printable area's origin; right and
                            // bottom are what remains after origin plus printable extent.
                            if (xorig > pageMargins[0])
                                pageMargins[0] = xorig;
                            if (yorig > pageMargins[1])
                                pageMargins[1] = yorig;
                            if ((pageWidth - width - xorig > pageMargins[2]))
                                pageMargins[2] = (pageWidth
                                    - width - xorig);
                            if ((pageHeight- height- yorig > pageMargins[3]))
                                pageMargins[3] = (pageHeight
                                    - height - yorig);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by all instances and filled lazily by loadPrinterMargins; null means not yet loaded.
     */
    static Class mediaSizeNameClass;
    static Class mediaPrintableAreaClass;
    
    /**
     * Turns a missing class into NoClassDefFoundError carrying the original ClassNotFoundException
     * as its cause, so callers handle no checked exception.
     */
    static Class loadClass(String className)
    {
        try {        
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }       
}
