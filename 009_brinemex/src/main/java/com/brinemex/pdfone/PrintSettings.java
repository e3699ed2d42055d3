/*
 * Holds the options for printing a PDF: copies, job name, target printer, orientation, scaling,
 * page range, paper size and margins. Page width, height and margins are stored in points,
 * converted in and out with PdfMeasurement. When paperSize is 8 the custom width and height
 * replace paperWidth and paperHeight in every size and margin check. The page-range string is
 * turned into page numbers by getPages, checked against docPageCount. setDocPageCount fills
 * fromPage and toPage, so set the range and paper before it. Choosing a printer queries
 * javax.print and can widen the margins to that printer's unprintable edges.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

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

/**
 * <b>Internal</b>: Represents the settings for printing a pdf file.
 */
class PrintSettings {
    //Copies
    private  int copies;
    private  boolean printToFile;
    private  boolean reverse;
    private  int subsetPageRange;

    private String printJobName;

    //The selected Pdf Printer
    private String selectedPrinterName;

    int customPageMeasurementUnit;
    private int orientation;
    private boolean autoRotateandCenter;
    private String printToFileName;
    private int pageScale;
    /**
     * Selects which dimensions apply: 8 means customPageWidth and customPageHeight; any other
     * value means paperWidth and paperHeight.
     */
    private int paperSize = 0;

    // Created for custom paper size
    double customPageWidth;
    double customPageHeight;
    int pageMarginUnit;

    double paperWidth;

    double paperHeight;

    /**
     * Parsed again by getPages each time setFromPage or setToPage runs; the default selects every
     * page from 1 to docPageCount.
     */
    private String pageRange = "ALL";

    // Margins in points: left, top, right, bottom
    double[] pageMargins;

    private int fromPage;

    private int toPage;

    /**
     * Upper bound for every page number getPages produces; numbers above it are dropped.
     */
    private int docPageCount;

    private String[] allPrinterNames;

    /**
     * Attribute category classes are loaded by name on first use in loadPrinterMargins and cached
     * here for all instances.
     */
    static Class printableAreaClass;
    static Class mediaSizeNameClass;

    double[] savedMargins;

    /**
     * Values other than 1 and 2 are ignored and the current orientation is kept; 2 makes the
     * margin setters swap page width and height.
     */
    protected void setOrientation(int orientation) {
        if (orientation == 2
                || orientation == 1)
            this.orientation = orientation;
    }

    //Setter for printing to file name
    protected void setPrintToFileName(String printToFileName) throws PdfException {
        this.printToFileName = printToFileName;
    }

    //Custom page height and width for different printing unit
    protected int getCustomPageMeasurementUnit() {
        return this.customPageMeasurementUnit;
    }

    /**
     * Converts the margin to points first, so the bounds check and the stored value are both in
     * points.
     */
    void setRightMargin(double rightMargin, int marginMeasurementUnit) throws PdfException {
        rightMargin = PdfMeasurement.convertToPdfUnit(marginMeasurementUnit,
                rightMargin);
        // With orientation 2 the page height counts as the width. For example, with a 612 by 792
        // page, orientation 1, left margin 72 and right margin 540, 540 + 72 = 612 is not below
        // 612, so an exception is thrown and the margin stays unchanged.
        if (this.paperSize != 8) {
            double currentPageWidth = paperWidth;
            if (orientation == 2)
                currentPageWidth = paperHeight;
            if (rightMargin >= currentPageWidth
                    || (rightMargin + pageMargins[0]) >= currentPageWidth)
                throw new PdfException(
                        PdfMessages.getString(PdfTextState.decodeString("")));
            pageMargins[2] = rightMargin;
        } else {
            double currentPageWidth = customPageWidth;
            if (orientation == 2)
                currentPageWidth = customPageHeight;
            if (rightMargin >= currentPageWidth
                    || (rightMargin + pageMargins[0]) >= currentPageWidth)
                throw new PdfException(
                        PdfMessages.getString(JBIG2Exception.A("")));
            pageMargins[2] = rightMargin;
        }
    }

    /**
     * Gets the margins of each page (left, top, right, bottom) in the given unit.
     *
     * @return the margins of each page (left, top, right, bottom)
     */
    protected double[] getPageMargins(int marginMeasurementUnit) throws PdfException {
        // Only units 1, 3 and 4 are accepted; any other unit throws, and the unit is appended to
        // the message key.
        if (marginMeasurementUnit != 3 &&
                marginMeasurementUnit != 4 &&
                marginMeasurementUnit != 1)
            throw new PdfException(PdfMessages.getString(
                    PdfTextState.decodeString("") +
                            marginMeasurementUnit));
        // Converts from the stored points to the requested unit and returns a new array, so the
        // stored margins stay as they are.
        double leftMargin = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit,
                pageMargins[0]);
        double topMargin = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit,
                pageMargins[1]);
        double rightMargin = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit,
                pageMargins[2]);
        double bottomMargin = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit,
                pageMargins[3]);
        return new double[]{leftMargin, topMargin, rightMargin,
                bottomMargin};
    }

    /**
     * Sets the paper height.
     *
     * @param paperHeight the paper height in points
     */
    protected void setPaperHeight(double paperHeight) {
        this.paperHeight = paperHeight;
    }

    /**
     * The unit is checked first, then paperSize must already be 8, then both sizes must be above
     * zero; only after all three checks are the values converted to points and stored.
     */
    protected void setCustomPageSize(double customPageWidth,
                                     double customPageHeight, int customPageMeasurementUnit) throws PdfException {
        if (customPageMeasurementUnit != 3 &&
                customPageMeasurementUnit != 4 &&
                customPageMeasurementUnit != 1)
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.A("") +
                            customPageMeasurementUnit));

        if (getPaperSize() != 8)
            throw new PdfException(
                    PdfMessages.getString(PdfTextState.decodeString("")));
        else if (customPageWidth <= 0 || customPageHeight <= 0)
            throw new PdfException(
                    PdfMessages.getString(JBIG2Exception.A("")));
        else {
            this.customPageWidth = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit,
                    customPageWidth);
            this.customPageHeight = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit,
                    customPageHeight);
            this.customPageMeasurementUnit = customPageMeasurementUnit;
        }
    }

    /**
     * Returns the stored array itself in points, so changes made through it change these settings.
     */
    protected double[] getPageMargins() {
        return pageMargins;
    }

    protected void printToFile(boolean printToFile) {
        this.printToFile = printToFile;
    }

    protected int getOrientation() {
        return orientation;
    }

    /**
     * Gets the pages to be printed from the page range string
     *
     * @return the pages to be printed
     */
    protected Vector getPages(String rangeString) throws PdfException {

        // A null range yields null, which makes setFromPage and setToPage throw.
        if (rangeString == null || rangeString == "")
            return null;
        rangeString = rangeString.trim();
        // Group numbers used below refer to this pattern; each match in the range string adds one
        // run of pages.
        String pattern = PdfTextState.decodeString("");
        Matcher matcher = Pattern.compile(pattern).matcher(
                rangeString.subSequence(0, rangeString.length()));

        Integer fromPage = null;
        Integer toPage = null;
        int startElement;
        int endElement;
        Vector pagestoPrint = new Vector();
        int pageNumber;
        int docPages = docPageCount;
        // Steps by two from page 1, giving the odd pages; the next keyword steps from 2 and gives
        // the even pages; neither uses the pattern.
        if (rangeString.toUpperCase().equals(JBIG2Exception.A(""))) {
            for (pageNumber = 1; pageNumber <= docPages; pageNumber += 2) {
                Integer pageNum = new Integer(pageNumber);
                pagestoPrint.add(pageNum);
            }
            return pagestoPrint;

        } else if (rangeString.toUpperCase().equals(PdfTextState.decodeString(""))) {
            for (pageNumber = 2; pageNumber <= docPages; pageNumber += 2) {
                Integer pageNum = new Integer(pageNumber);
                pagestoPrint.add(pageNum);
            }
            return pagestoPrint;

        } else if (rangeString.toUpperCase().equals("ALL")) {
            // find all and return.
            for (pageNumber = 1; pageNumber <= docPages; pageNumber++) {
                Integer pageNum = new Integer(pageNumber);
                pagestoPrint.add(pageNum);
            }
            return pagestoPrint;

        } else {
            // Each match yields a start and an optional end. Group 1 gives 1 to group 2; group 3
            // gives group 4 to group 5; group 6 gives group 7 to docPageCount; group 8 gives its
            // own page, running to docPageCount when group 9 is also present; group 9 alone gives
            // 1 to docPageCount.
            while (matcher.find()) {
                Integer pageStart = null;
                Integer pageEnd = null;
                if (matcher.group(1) != null) {
                    pageStart = new Integer(1);
                    startElement = Integer.parseInt(matcher.group(2));
                    pageEnd = new Integer(startElement);
                } else if (matcher.group(3) != null) {
                    startElement = Integer.parseInt(matcher.group(4));
                    endElement = Integer.parseInt(matcher.group(5));
                    pageStart = new Integer(startElement);
                    pageEnd = new Integer(endElement);
                }

                else if (matcher.group(6) != null) {
                    startElement = Integer.parseInt(matcher.group(7));
                    pageStart = new Integer(startElement);
                    pageEnd = new Integer(docPages);
                } else if (matcher.group(8) != null) {
                    startElement = Integer.parseInt(matcher.group(8));
                    pageStart = new Integer(startElement);
                    // without an end page only the start page is added below
                    if (matcher.group(9) != null)
                        pageEnd = new Integer(docPages);
                } else if (matcher.group(9) != null) {
                    pageStart = new Integer(1);
                    pageEnd = new Integer(docPages);
                }
                int startIndex = 0;
                int endIndex = 0;
                // Negative numbers are made positive; a missing start or end stays 0.
                if (pageStart != null)
                    startIndex = Math.abs(pageStart.intValue());
                if (pageEnd != null)
                    endIndex = Math.abs(pageEnd.intValue());
                // A reversed run is put in order, but only when an end exists. For start 7 and end
                // 3: temp = 4, endIndex = 3 + 4 = 7, startIndex = 7 - 4 = 3, so pages 3 to 7 are
                // added.
                if (endIndex < startIndex) {
                    // swap
                    if (endIndex != 0) {
                        int temp = startIndex - endIndex;
                        endIndex += temp;
                        startIndex = endIndex - temp;
                    }
                }
                // The do-while always visits startIndex once, so a run with no end (endIndex 0)
                // adds just its start page; page 0, pages above docPageCount and pages already
                // added are skipped.
                pageNumber = startIndex;
                do {
                    if (pageNumber != 0) {
                        Integer pageNum = new Integer(pageNumber);
                        if (!pagestoPrint.contains(pageNum)) {
                            if (!(pageNumber > docPages))
                                pagestoPrint.add(pageNum);
                        }
                    }
                } while (++pageNumber <= endIndex);
            }
        }
        return pagestoPrint;
    }

    protected void setSubsetPageRange(int subSetRange) {
        this.subsetPageRange = subSetRange;
    }

    protected int getPageScale() {
        return pageScale;
    }

    void setCustomPageHeight(double customPageHeight) {
        this.customPageHeight = PdfMeasurement.convertToPdfUnit(
                this.customPageMeasurementUnit, customPageHeight);
    }

    /**
     * Takes the last page in order of addition, not the largest; for example, if a later run adds
     * page 2 after pages 5 to 8, toPage becomes 2.
     */
    protected void setToPage() throws PdfException {
        Vector pages = getPages(pageRange);
        // An empty or null result throws and leaves toPage as it was.
        if (pages != null && !pages.isEmpty() && pages.size() - 1 <= docPageCount)
            toPage = ((Integer) pages.get(pages.size() - 1)).intValue();
        else
            throw new PdfException(
                    PdfMessages.getString(JBIG2Exception.A("")));
    }
    protected int getDocPageCount() {
        return docPageCount;
    }

    /**
     * With unit 1 the width is stored unchanged; for other units it is converted to points using
     * the current custom unit.
     */
    void setCustomPageWidth(double customPageWidth) {
        if (this.customPageMeasurementUnit != 1)
            this.customPageWidth = PdfMeasurement.convertToPdfUnit(
                    this.customPageMeasurementUnit, customPageWidth);
        else
            this.customPageWidth = customPageWidth;
    }

    protected String getPrintJobName() {
        return printJobName;
    }

    protected double getPaperHeight() {
        return paperHeight;
    }

    protected double getPaperWidth() {
        return paperWidth;
    }
    protected boolean isReverse() {
        return reverse;
    }

    /**
     * Loading margins here means choosing a printer can enlarge the current margins.
     */
    protected void setSelectedPrinterName(String printerName) {
        selectedPrinterName = printerName;
        loadPrinterMargins();
    }

    double getCustomPageHeight() {
        return customPageHeight;
    }

    protected void setPrintJobName(String jobName) {
        this.printJobName = jobName;
    }

    protected void setPageScale(int scalingMode) {
        pageScale = scalingMode;
    }

    double getCustomPageWidth() {
        return customPageWidth;
    }

    /**
     * The defaults give a 612 by 792 point page for both the standard and custom sizes, zero
     * margins, one copy and orientation 1; paperSize stays 0 and pageRange stays the default from
     * its field.
     */
    PrintSettings() {
        this.subsetPageRange = 0;
        this.reverse = false;
        this.copies = 1;
        this.pageScale = 0;
        this.autoRotateandCenter = true;
        this.orientation = 1;
        this.printToFileName = "";
        this.printToFile = false;
        this.paperWidth = 612f;
        this.paperHeight = 792f;
        this.customPageWidth = 612f;
        this.customPageHeight = 792f;
        this.customPageMeasurementUnit = 1;
        this.pageMargins= new double[]{0, 0, 0, 0};
        this.savedMargins = new double[]{0, 0, 0, 0};
        this.pageMarginUnit = 1;
    }

    /**
     * Returns a new array in points, chosen by paperSize the same way as the margin checks.
     */
    protected double[] getPageDimension() {
        if (paperSize != 8)
            return new double[] {paperWidth, paperHeight};
        else
            return new double[] {customPageWidth, customPageHeight};
    }

    protected boolean isAutoRotateandCenter() {
        return autoRotateandCenter;
    }

    protected int getToPage() {
        return toPage;
    }

    //The selected pdf printer service.
    protected PrintService getSelectedPrintService() {

        //The selected pdf printer service
        PrintService selectedPrintService = null;

        //Find the selected printer
        PrintService printService = PrinterJob.getPrinterJob().getPrintService();
        // Matches names exactly and keeps scanning, so with duplicate names the last match wins;
        // when nothing matches, the current PrinterJob service is returned instead.
        PrintService[] printServices = PrinterJob.lookupPrintServices();

        for (int iCount = 0; iCount < printServices.length; iCount++) {
            if (printServices[iCount].getName().equals(
                    selectedPrinterName))
                selectedPrintService = printServices[iCount];
        }

        if(selectedPrintService != null)
            return selectedPrintService;
        else
            return printService;

    }

    protected void setPageSize(int pageSize) {
        paperSize = pageSize;
    }

    protected boolean isPrintToFile() {
        return printToFile;
    }

    /**
     * docPageCount must be set before the range is parsed because getPages bounds pages by it.
     * setFromPage runs first, so a range that yields no pages throws from there before toPage is
     * touched.
     */
    protected void setDocPageCount(int docPageCount) throws PdfException {
        this.docPageCount = docPageCount;
        setFromPage();
        setToPage();
    }

    protected void setPageRange(String pageRange) {
        this.pageRange = pageRange;
    }

    protected String getDefaultPrinterName() {
        return PrinterJob.getPrinterJob().getPrintService().getName();
    }

    protected String getPrintToFileName() throws PdfException {
        return printToFileName;
    }

    protected int getSubsetPageRange() {
        return subsetPageRange;
    }

    protected String getSelectedPrinterName() {
        return this.selectedPrinterName;
    }

    void setCustomPageMeasurementUnit(int customPageMeasurementUnit) {
        this.customPageMeasurementUnit = customPageMeasurementUnit;
    }

    /**
     * Checks against the top margin and, with orientation 2, uses the width as the page height,
     * the same way setRightMargin does for width.
     */
    void setBottomMargin(double bottomMargin, int marginMeasurementUnit)
            throws PdfException {
        bottomMargin = PdfMeasurement.convertToPdfUnit(marginMeasurementUnit,
                bottomMargin);
        if (paperSize != 8) {
            double currentPageHeight = paperHeight;
            if (orientation == 2)
                currentPageHeight = paperWidth;
            if (bottomMargin >= currentPageHeight
                    || (bottomMargin + pageMargins[1]) >= currentPageHeight)
                throw new PdfException(
                        PdfMessages.getString(JBIG2Exception.A("")));
            pageMargins[3] = bottomMargin;
        } else {
            double currentPageHeight = customPageHeight;
            if (orientation == 2)
                currentPageHeight = customPageWidth;
            if (bottomMargin >= currentPageHeight
                    || (bottomMargin + pageMargins[1]) >= currentPageHeight)
                throw new PdfException(
                        PdfMessages.getString(PdfTextState.decodeString("")));
            pageMargins[3] = bottomMargin;
        }
    }

    protected void setPaperWidth(double paperWidth) {
        this.paperWidth = paperWidth;
    }

    protected int getPaperSize() {
        return paperSize;
    }

    /**
     * Accepts units 1, 3 and 4 and an array of exactly four values in the order left, top, right,
     * bottom.
     */
    protected void setPageMargins(double pageMargins[], int pageMarginUnit)
            throws PdfException {
        if (pageMarginUnit != 3
                && pageMarginUnit != 4
                && pageMarginUnit != 1)
            throw new PdfException(PdfMessages.getString(JBIG2Exception.A("") + pageMarginUnit));
        else {
            if (pageMargins.length < 4 || pageMargins.length > 4)
                throw new PdfException(PdfMessages.getString(PdfTextState.decodeString("")));
            else {
                // Converted values go into a temporary array so the stored margins change only
                // when every check passes.
                double tempPageMargins[] = new double[4];
                tempPageMargins[0] = PdfMeasurement.convertToPdfUnit(pageMarginUnit, pageMargins[0]);
                tempPageMargins[1] = PdfMeasurement.convertToPdfUnit(pageMarginUnit, pageMargins[1]);
                tempPageMargins[2] = PdfMeasurement.convertToPdfUnit(pageMarginUnit, pageMargins[2]);
                tempPageMargins[3] = PdfMeasurement.convertToPdfUnit(pageMarginUnit, pageMargins[3]);
                // Each margin must be below its page side, and the left plus right and top plus
                // bottom sums must be below the width and height. This check uses the stored width
                // and height without the orientation swap used by the single-side setters.
                if (paperSize != 8) {
                    if (tempPageMargins[0] >= paperWidth || tempPageMargins[2] >= paperWidth
                            || tempPageMargins[1] >= paperHeight || tempPageMargins[3] >= paperHeight
                            || (tempPageMargins[0] + tempPageMargins[2]) >= paperWidth
                            || (tempPageMargins[1] + tempPageMargins[3]) >= paperHeight)
                        throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
                }else {
                    if (tempPageMargins[0] >= customPageWidth || tempPageMargins[2] >= customPageWidth
                            || tempPageMargins[1] >= customPageHeight || tempPageMargins[3] >= customPageHeight
                            || (tempPageMargins[0] + tempPageMargins[2]) >= customPageWidth
                            || (tempPageMargins[1] + tempPageMargins[3]) >= customPageHeight)
                        throw new PdfException(PdfMessages.getString(PdfTextState.decodeString("")));
                }
                // Values are copied into the existing array, so any reference from
                // getPageMargins() sees the new margins.
                this.pageMargins[0] = tempPageMargins[0];
                this.pageMargins[1] = tempPageMargins[1];
                this.pageMargins[2] = tempPageMargins[2];
                this.pageMargins[3] = tempPageMargins[3];
                this.pageMarginUnit = pageMarginUnit;
            }
        }
    }

    /**
     * Uses the first page getPages adds; with a range whose first run is reversed, this is the
     * lower end of that run.
     */
    protected void setFromPage() throws PdfException {
        Vector pages = getPages(pageRange);
        if (pages != null && !pages.isEmpty())
            fromPage = ((Integer)pages.get(0)).intValue();

        else
            throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
    }

    protected void autoRotateandCenter(boolean autorotate) {
        this.autoRotateandCenter = autorotate;
    }

    protected void reverse(boolean reverse) {
        this.reverse = reverse;
    }

    //This method updates the page margins based on the selected printer by reading from the
    // PrinterJob parameters

    private void loadPrinterMargins() {
        // Finds the printer by name ignoring case and stops at the first match; with no name set,
        // the default service is used and its name is recorded.
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        PrintService selectedPrinter = null;
        if (this.selectedPrinterName != null) {
            for (int iCount = 0; iCount < printServices.length; iCount++) {
                if (printServices[iCount].getName().equalsIgnoreCase(
                        this.selectedPrinterName)) {
                    selectedPrinter = printServices[iCount];
                    break;
                }
            }
        } else {
            selectedPrinter = PrintServiceLookup.lookupDefaultPrintService();
            this.selectedPrinterName = PrintServiceLookup.lookupDefaultPrintService().getName();
        }

        if (selectedPrinter != null) {
            // The printer's default media size is used only when the printer supports that
            // category and the value is a MediaSizeName with a known MediaSize.
            if (selectedPrinter.isAttributeCategorySupported((mediaSizeNameClass == null) ? (mediaSizeNameClass = loadClass(PdfTextState.decodeString(""))) : mediaSizeNameClass)) {
                Object attribute = selectedPrinter.getDefaultAttributeValue((mediaSizeNameClass == null) ? (mediaSizeNameClass = loadClass(JBIG2Exception.A(""))) : mediaSizeNameClass);
                if (attribute instanceof MediaSizeName) {
                    MediaSizeName mediaSize = (MediaSizeName) attribute;
                    MediaSize selectedMediaSize = MediaSize.getMediaSizeForName(mediaSize);

                    if (selectedMediaSize != null) {
                        // Sizes in inches are multiplied by 72 to get points; for example, 8.5 by
                        // 11 inches gives 612 by 792.
                        float mediaWidth = (float) selectedMediaSize.getX(Size2DSyntax.INCH) * 72f;
                        float mediaHeight = (float) selectedMediaSize.getY(Size2DSyntax.INCH) * 72f;

                        // Get the printable area supported by the printer
                        if (selectedPrinter.isAttributeCategorySupported((printableAreaClass == null) ? (printableAreaClass = loadClass(PdfTextState.decodeString(""))) : printableAreaClass)) {
                            MediaPrintableArea printableArea = (MediaPrintableArea) selectedPrinter.getDefaultAttributeValue((printableAreaClass == null) ? (printableAreaClass = loadClass(JBIG2Exception.A(""))) : printableAreaClass);
                            if (printableArea != null) {
                                float printableAreaX = (float) printableArea.getX(MediaSize.INCH) * 72f;
                                float printableAreaY = (float) printableArea.getY(MediaSize.INCH) * 72f;
                                float printableAreaWidth = (float) printableArea.getWidth(MediaSize.INCH) * 72f;
                                float printableAreaHeight = (float) printableArea.getHeight(MediaSize.INCH) * 72f;

                                // Each side takes the larger of its current margin and the
                                // printer's unprintable strip, so margins here are only raised,
                                // never lowered.
                                if (printableAreaX > pageMargins[0])
                                    pageMargins[0] = printableAreaX;
                                if (printableAreaY > pageMargins[1])
                                    pageMargins[1] = printableAreaY;
                                // The right strip is the media width minus the printable width
                                // minus the printable x offset. For example, 612 - 576 - 18 = 18
                                // points.
                                if (mediaWidth - printableAreaWidth - printableAreaX > pageMargins[2])
                                    pageMargins[2] = mediaWidth
                                            - printableAreaWidth - printableAreaX;
                                if (mediaHeight - printableAreaHeight - printableAreaY > pageMargins[3])
                                    pageMargins[3] = mediaHeight
                                            - printableAreaHeight - printableAreaY;
                            }
                        }
                    }
                }
            }
        }
    }

    protected int getFromPage() {
        return fromPage;
    }
    /**
     * Rebuilds the cached name array on each call and returns that array itself; with no services
     * found it becomes an empty array.
     */
    protected String[] getAllPrinterNames() {
        PrintService[] printServices = PrinterJob.lookupPrintServices();

        if (printServices != null) {
            allPrinterNames = new String[printServices.length];

            for (int iCount = 0; iCount < printServices.length; iCount++) {
                allPrinterNames[iCount] = printServices[iCount].getName();
            }
        } else
            allPrinterNames = new String[0];

        return allPrinterNames;
    }
    /**
     * Checks against the right margin; both the limit and the stored value are in points after
     * conversion.
     */
    void setLeftMargin(double leftMargin, int marginMeasurementUnit)
            throws PdfException {
        leftMargin = PdfMeasurement.convertToPdfUnit(marginMeasurementUnit,
                leftMargin);
        if (paperSize != 8) {
            double currentPageWidth = paperWidth;
            if (orientation == 2)
                currentPageWidth = paperHeight;
            if (leftMargin >= currentPageWidth
                    || (leftMargin + pageMargins[2]) >= currentPageWidth)
                throw new PdfException(
                        PdfMessages.getString(PdfTextState.decodeString("")));
            pageMargins[0] = leftMargin;
        } else {
            double currentPageWidth = customPageWidth;
            if (orientation == 2)
                currentPageWidth = customPageHeight;
            if (leftMargin >= currentPageWidth
                    || (leftMargin + pageMargins[2]) >= currentPageWidth)
                throw new PdfException(
                        PdfMessages.getString(JBIG2Exception.A("")));
            pageMargins[0] = leftMargin;
        }
    }
    protected String getPageRange() {
        return pageRange;
    }

    /**
     * Wraps a missing class in NoClassDefFoundError with the original exception as its cause, so
     * callers see an unchecked error.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    protected void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * Rejects units other than 1, 3 and 4, then converts the standard or custom size, chosen by
     * paperSize, from points to that unit.
     */
    protected double[] getPageDimension(int pageUnits) throws PdfException {

        if (pageUnits != 3 &&
                pageUnits != 4 &&
                pageUnits != 1)

            throw new PdfException(
                    PdfMessages.getString(PdfTextState.decodeString("") +
                            pageUnits));

        else {

            if (paperSize != 8) {

                double dWidth = PdfMeasurement.convertToMeasurementUnit(pageUnits, paperWidth);
                double dHeight = PdfMeasurement.convertToMeasurementUnit(pageUnits, paperHeight);

                return new double[]{dWidth, dHeight};

            } else {

                double dCustomWidth = PdfMeasurement.convertToMeasurementUnit(pageUnits, customPageWidth);
                double dCustomHeight = PdfMeasurement.convertToMeasurementUnit(pageUnits, customPageHeight);

                return new double[]{dCustomWidth, dCustomHeight};

            }

        }

    }
    /**
     * Checks against the bottom margin; with orientation 2 the page width is used as the height.
     */
    void setTopMargin(double topMargin, int marginMeasurementUnit)
            throws PdfException {
        topMargin = PdfMeasurement.convertToPdfUnit(marginMeasurementUnit,
                topMargin);
        if (paperSize != 8) {
            double currentPageHeight = paperHeight;
            if (orientation == 2)
                currentPageHeight = paperWidth;
            if (topMargin >= currentPageHeight
                    || (topMargin + pageMargins[3]) >= currentPageHeight)
                throw new PdfException(
                        PdfMessages.getString(JBIG2Exception.A("")));
            pageMargins[1] = topMargin;
        } else {
            double currentPageHeight = customPageHeight;
            if (orientation == 2)
                currentPageHeight = customPageWidth;
            if (topMargin >= currentPageHeight
                    || (topMargin + pageMargins[3]) >= currentPageHeight)
                throw new PdfException(PdfMessages.getString(PdfTextState.decodeString("")));
            pageMargins[1] = topMargin;
        }
    }

    protected int getCopies() {
        return copies;
    }


}
