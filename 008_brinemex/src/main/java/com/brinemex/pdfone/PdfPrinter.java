package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.JFrame;

/** 
 * <code>PdfPrinter</code> prints a <code>PdfDocument</code> through the Java print service.
 */
public class PdfPrinter implements Serializable, Printable {

    /** 
     * Specifies that the PDF page is scaled to fit the printer margins
     */
    public static final int SCALE_FIT_TO_PRINTER_MARGINS = 1;

    /** 
     * Specifies that the PDF page is reduced only when it does not fit the printer margins
     */
    public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;

    /** 
     * Specifies that no scaling is done for the PDF page
     */
    public static final int SCALE_NONE = 0;

    /** 
     * Specifies that all the pages must be printed
     */
    public static final int SUBSET_NONE = 0;

    /** 
     * Specifies that only odd pages must be printed
     */
    public static final int SUBSET_ODD_ONLY = 2;

    /** 
     * Specifies that only even pages must be printed
     */
    public static final int SUBSET_EVEN_ONLY = 1;

    /** 
     * Specifies the portrait orientation of the page
     */
    public static final int Orientation_PORTRAIT = 1;

    /** 
     * Specifies the landscape orientation of the page
     */
    public static final int Orientation_LANDSCAPE = 2;

    /** 
     * Specifies the unit of measure in inches
     */
    public static final int MU_INCHES = 3;

    /** 
     * Specifies the unit of measure in mm
     */
    public static final int MU_MM = 4;

    /** 
     * Specifies the unit of measure in points
     */
    public static final int MU_POINTS = 1;
    private PrinterPasswordHandler passwordHandler;
    private PdfPrintPageHandler printPageHandler;
    private PdfPrintHandler printHandler;
    private PdfRenderErrorHandler renderErrorHandler;
    private PrinterDocumentHandler documentChangeHandler;

    private MediaTray mediaTray;
    private Chromaticity chromaticity;
    private Sides sides;
    private SheetCollate sheetCollate;
    private Finishings finishings;

    PageRenderer printListener;
    private boolean ownsDocument;
    PrinterJob printerJob;
    PrintSettings printSettings;
    PrintDialog printDialog;
    PdfDocument document;
    Vector pagesToPrint;
    double offsetX;
    double offsetY;
    private static final long serialVersionUID = 1L;
    static Class attributeCategoryClass;
    double scaleFactor;
    protected String internalPassword;

    /** 
     * Default constructor which assigns the initial values to the
     * properties of the PdfPrinter:
     * Scale Factor
     * Offset X
     * Offset Y
     * Media Tray
     * Chromaticity
     * Sides
     * SheetCollate
     * Finishings
     * Print Job Name
     * and, when a print service is available, the selected printer.
     */
    public PdfPrinter() {
        printListener = null;
        pagesToPrint = null;
        scaleFactor = 1.0;
        offsetX = 0.0;
        offsetY = 0.0;
        mediaTray = MediaTray.MAIN;
        chromaticity = Chromaticity.COLOR;
        sides = Sides.ONE_SIDED;
        sheetCollate = SheetCollate.UNCOLLATED;
        finishings = Finishings.NONE;
        passwordHandler = new PrinterPasswordHandler(this);
        documentChangeHandler = new PrinterDocumentHandler(this);
        printSettings = new PrintSettings();
        printSettings.setPrintJobName(FdfParser.decodeString(""));
        if (PrinterJob.lookupPrintServices() != null && PrinterJob.lookupPrintServices().length > 0) {
            printerJob = PrinterJob.getPrinterJob();
            PrintService prService = printerJob.getPrintService();
            if (prService != null) printSettings.setSelectedPrinterName(prService.getName());
        }
    }

    /** 
     * Creates a printer for the given document, using the default printer.
     * 
     * @param doc the document to print
     * @throws PdfException if no print services can be looked up
     */
    public PdfPrinter(PdfDocument doc) throws PdfException {
        printListener = null;
        pagesToPrint = null;
        scaleFactor = 1.0;
        offsetX = 0.0;
        offsetY = 0.0;
        mediaTray = MediaTray.MAIN;
        chromaticity = Chromaticity.COLOR;
        sides = Sides.ONE_SIDED;
        sheetCollate = SheetCollate.UNCOLLATED;
        finishings = Finishings.NONE;
        if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        passwordHandler = new PrinterPasswordHandler(this);
        documentChangeHandler = new PrinterDocumentHandler(this);
        printerJob = PrinterJob.getPrinterJob();
        printSettings = new PrintSettings();
        printSettings.setSelectedPrinterName(printerJob.getPrintService().getName());
        ownsDocument = false;
        applyDocument(doc);
    }

    /**
     * Loads the PDF document for printing.
     * 
     * @param    inFilePath       the full path of the file
     * @param    password         the password for the file
     * @exception IOException if an I/O error occurred 
     */
    synchronized public void loadDocument(String inFilePath, String password) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = password != null ? password : "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(inFilePath);
        applyDocument(doc);
    }

    /** 
     * Specifies which subset of pages are to be printed for the document
     * 
     * @param subset the subset to be set
     */
    public void setSubset(int subset) {
        printSettings.setSubsetPageRange(subset);
    }

    /** 
     * Specifies whether the print job should be done in reverse order
     * 
     * @param reverse the boolean value
     */
    public void setReverse(boolean reverse) {
        printSettings.reverse(reverse);
    }

    /** 
     * Specifies the paper size of the printed output
     * 
     * @param paperSize the paper size value
     */
    public void setPageSize(int paperSize) {
        printSettings.setPageSize(paperSize);
    }

    /** 
     * Specifies the paper size of the printed output
     * 
     * @param paperSize the paper size value
     */
    public void setPaperSize(int paperSize) {
        printSettings.setPageSize(paperSize);
    }

    /** 
     * Specifies the scaling type of the PDF page to fit the printer paper
     * 
     * @param pageScale - use<br> PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS
     *            or PdfPrinter.SCALE_REDUCE_TO_PRINTER_MARGINS
     *            or PdfPrinter.SCALE_NONE to specify the scale.
     */
    public void setPageScale(int pageScale) {
        printSettings.setPageScale(pageScale);
    }

    /** 
     * Specifies the orientation of the printed output; other values are ignored
     * 
     * @param orientation the PdfPrinter.Orientation_PORTRAIT or PdfPrinter.Orientation_LANDSCAPE
     */
    public void setOrientation(int orientation) {
        if (orientation == Orientation_LANDSCAPE || orientation == Orientation_PORTRAIT) {
            printSettings.setOrientation(orientation);
        }
    }

    /** 
     * Enables auto rotation where the
     * printer automatically rotates pages in the output
     * as is needed. If auto rotation is disabled, the
     * printer prints pages in the orientation set by setOrientation() 
     * 
     * @see #setOrientation
     * @param autoRotateandCenter if true, automatically rotates
     * and centers the pages 
     */
    public void autoRotateandCenter(boolean autoRotateandCenter) {
        printSettings.autoRotateandCenter(autoRotateandCenter);
    }

    /** 
     * Sets the page margins of the document
     * 
     * @param pageMargins in the order [left, top, right, bottom]
     * @param inUnits either PdfPrinter.MU_INCHES or PdfPrinter.MU_MM or PdfPrinter.MU_POINTS
     */
    public void setPageMargins(double[] pageMargins, int inUnits) throws PdfException {
        printSettings.setPageMargins(pageMargins, inUnits);
    }

    /** 
     * Sets the width and height of the printed page for custom page size.
     * 
     * @param width the width of the custom page
     * @param height the height of the custom page
     * @param measurementUnit either PdfPrinter.MU_INCHES or PdfPrinter.MU_MM or PdfPrinter.MU_POINTS
     */
    public void setCustomPageDimension(double width, double height, int measurementUnit) throws PdfException {
        printSettings.setCustomPageSize(width, height, measurementUnit);
    }

    /** 
     * Sets the number of copies of the document to print
     * 
     * @param copies  number of copies to be printed
     */
    public void setCopies(int copies) {
        printSettings.setCopies(copies);
    }

    /** 
     * Sets the page range of the document
     * 
     * @param pageRange the page range
     */
    public void setPageRange(String pageRange) {
        printSettings.setPageRange(pageRange);
    }

    /** 
     * Specifies if the print job is to be printed to a file
     * 
     * @param printToFile if true, then printed to the file.
     */
    public void printToFile(boolean printToFile) {
        printSettings.printToFile(printToFile);
    }

    /** 
     * Sets the name of the file to print to
     * 
     * @param printToFileName the file name to be set
     */
    public void setPrintToFileName(String printToFileName) throws PdfException {
        printSettings.setPrintToFileName(printToFileName);
    }

    /** 
     * Sets the name of the printer that the document is to be printed on.
     * 
     * @param selectedPrinterName the name of the printer
     * 
     * @throws   PdfException     if there is no installed printer.
     */
    public void setSelectedPrinterName(String selectedPrinterName) throws PdfException {
        if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        printSettings.setSelectedPrinterName(selectedPrinterName);
    }

    /** 
     * Gets the orientation of the printed output
     * 
     * @return orientation 
     */
    public int getOrientation() {
        return printSettings.getOrientation();
    }

    /** 
     * Shows the cross-platform print dialog and prints the document.
     */
    public void showCrossPlatformPrintDialog() throws PdfException, IOException, PrinterException {
        if (document == null) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
        if (!document.isLoaded()) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        ensurePrinterJob();
        doPrint(true, false);
    }

    /** 
     * Shows the native print dialog and prints the document.
     */
    public void showNativePrintDialog() throws PdfException, IOException, PrinterException {
        if (document == null) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
        if (!document.isLoaded()) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        ensurePrinterJob();
        doPrint(true, true);
    }

    /** 
     * Returns the sheet collation of the print output.
     * 
     * @return SheetCollate
     */
    public SheetCollate getPrintSheetCollate() {
        return sheetCollate;
    }

    /** 
     * Sets the sheet collation of the print output.
     */
    public void setPrintSheetCollate(SheetCollate sheetCollate) {
        this.sheetCollate = sheetCollate;
    }

    /** 
     * Returns whether the print output is on one side of the sheet or on both sides.
     * 
     * @return Sides
     */
    public Sides getPrintSides() {
        return sides;
    }

    /** 
     * Sets whether the print output is on one side of the sheet or on both sides.
     * DUPLEX is stored as TWO_SIDED_LONG_EDGE and TUMBLE as TWO_SIDED_SHORT_EDGE; null is ignored.
     */
    public void setPrintSides(Sides sides) {
        if (sides != null) {
            if (sides == Sides.DUPLEX || sides == Sides.TWO_SIDED_LONG_EDGE) this.sides = Sides.TWO_SIDED_LONG_EDGE; else if (sides == Sides.TUMBLE || sides == Sides.TWO_SIDED_SHORT_EDGE) this.sides = Sides.TWO_SIDED_SHORT_EDGE; else this.sides = sides;
        }
    }

    /** 
     * Returns the finishing properties such as
     * stapling, punching holes, folding, laminating, trimming, and binding.
     * @return finishing properties
     */
    public Finishings getFinishings() {
        return finishings;
    }

    /** 
     * Sets the finishing properties such as
     * stapling, punching holes, folding, laminating, trimming, and binding.
     */
    public void setFinishings(Finishings finishings) {
        this.finishings = finishings;
    }

    /** 
     * Returns the current media tray.
     * 
     * @return Returns the current media tray.
     */
    public MediaTray getPrintMediaTray() {
        return mediaTray;
    }

    /** 
     * Sets the source tray property for the printer.
     */
    public void setPrintMediaTray(MediaTray mediaTray) {
        this.mediaTray = mediaTray;
    }

    /** 
     * Returns the kind of chromaticity; this property determines whether chromatic color can appear in the print result.
     * 
     * @return Returns Chromaticity.
     */
    public Chromaticity getPrintChromaticity() {
        return chromaticity;
    }

    /** 
     * Sets the kind of chromaticity; this property determines whether chromatic color can appear in the print result.
     */
    public void setPrintChromaticity(Chromaticity chromaticity) {
        this.chromaticity = chromaticity;
    }

    private void ensurePrinterJob() throws PdfException {
        if (printerJob != null) return;
        if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
        printerJob = PrinterJob.getPrinterJob();
    }

    /** 
     * Gets the names of the available printers
     * 
     * @return    the array of printers
     */
    public String[] getAvailablePrinterNames() {
        return printSettings.getAllPrinterNames();
    }

    /** 
     * Gets the name of the selected printer
     * 
     * @see #setSelectedPrinterName
     * @return    the name of selected printer
     */
    public String getSelectedPrinterName() {
        return printSettings.getSelectedPrinterName();
    }

    /** 
     * Gets the name of the default printer
     * 
     * @return    the name of the default printer
     */
    public String getDefaultPrinterName() {
        return printSettings.getDefaultPrinterName();
    }

    /** 
     * Gets the name of the file to print to
     * 
     * @see #setPrintToFileName
     * @return    the name of the file to print to
     */
    public String getPrintToFileName() throws PdfException {
        return printSettings.getPrintToFileName();
    }

    /** 
     * Gets the page range of the document
     * 
     * @see #setPageRange
     * @return    the page range of the document
     */
    public String getPageRange() {
        return printSettings.getPageRange();
    }

    /** 
     * Gets the paper size which the printer uses for printing
     * 
     * @return    the paper size value
     */
    public int getPageSize() {
        return printSettings.getPaperSize();
    }

    /** 
     * Gets the number of copies to be printed
     * 
     * @see #setCopies
     * @return    the number of copies of the document
     */
    public int getCopies() {
        return printSettings.getCopies();
    }

    /** 
     * Gets the name of the printing job
     * 
     * @see #setPrintJobName
     * @return    the name of the printing job
     */
    public String getPrintJobName() {
        return printSettings.getPrintJobName();
    }

    /** 
     * Gets the subset page range of the document
     * 
     * @see #setSubset
     * @return    the subset page range of the document
     */
    public int getSubset() {
        return printSettings.getSubsetPageRange();
    }

    /** 
     * Gets whether the print job is done in reverse order
     * 
     * @see #setReverse
     * @return    true if reverse print job order
     */
    public boolean isReverse() {
        return printSettings.isReverse();
    }

    /** 
     * Gets whether the print job is to be printed to a file
     * 
     * @see #printToFile
     * @return    true if print to file
     */
    public boolean isPrintToFile() {
        return printSettings.isPrintToFile();
    }

    /** 
     * Gets whether the auto rotation option is enabled
     * 
     * @see #autoRotateandCenter
     * @return    true if auto rotation option enabled
     */
    public boolean isAutoRotateandCenter() {
        return printSettings.isAutoRotateandCenter();
    }

    /** 
     * Gets the page scale value
     * 
     * @see #setPageScale
     * @return     the page scale value
     */
    public int getPageScale() {
        return printSettings.getPageScale();
    }

    /** 
     * Gets the page margins for the document in
     * the order left, top, right and bottom
     * 
     * @return     the margins array
     */
    public double[] getPageMargins() {
        return printSettings.getPageMargins();
    }

    /** 
     * Gets the page dimensions
     * 
     * @see #setCustomPageDimension(double, double, int)
     * @return     the array with the page dimensions
     */
    public double[] getPageDimension() {
        return printSettings.getPageDimension();
    }

    /** 
     * Gets the page dimensions in the units specified
     * 
     * @see #setCustomPageDimension(double, double, int)
     * @param inMeasurementUnit     specify measurement units - PdfPrinter.MU_MM or PdfPrinter.MU_INCHES or PdfPrinter.MU_POINTS
     * @return     the array with the page dimensions in the measurement unit
     */
    public double[] getPageDimension(int inMeasurementUnit) throws PdfException {
        return printSettings.getPageDimension(inMeasurementUnit);
    }

    /** 
     * Prints the PDF document as per the properties set
     * 
     * @param showDialog whether a print dialog is shown before printing
     * @param useJavaDialog whether the printer job's own dialog is used with this object as printable
     *            instead of a book of pre-built page formats
     */
    synchronized void doPrint(boolean showDialog, boolean useJavaDialog) throws IOException, PdfException, PrinterException {
        ensurePrinterJob();
        if (printHandler != null) printHandler.beforePrinting(this);
        Vector ranges = document.getPages(printSettings.getPageRange());
        if (printSettings.getSubsetPageRange() == SUBSET_NONE) {
            pagesToPrint = new Vector();
            if (!printSettings.isReverse()) pagesToPrint = ranges; else for (int i = ranges.size() - 1, j = 0; i >= 0; i--) {
                pagesToPrint.add(j++, ranges.get(i));
            }
        } else if (printSettings.getSubsetPageRange() == SUBSET_EVEN_ONLY) {
            pagesToPrint = new Vector();
            if (printSettings.isReverse()) for (int i = ranges.size() - 1, j = 0; i >= 0; i--) {
                if ((((Integer) ranges.get(i)).intValue() % 2) == 0) pagesToPrint.add(j++, ranges.get(i));
            } else for (int i = 0, j = 0; i < ranges.size(); i++) {
                if ((((Integer) ranges.get(i)).intValue() % 2) == 0) pagesToPrint.add(j++, ranges.get(i));
            }
        } else if (printSettings.getSubsetPageRange() == SUBSET_ODD_ONLY) {
            pagesToPrint = new Vector();
            if (printSettings.isReverse()) for (int i = ranges.size() - 1, j = 0; i >= 0; i--) {
                int page = ((Integer) ranges.get(i)).intValue();
                if ((page % 2) != 0) pagesToPrint.add(j++, ranges.get(i));
            } else for (int i = 0, j = 0; i < ranges.size(); i++) {
                int page = ((Integer) ranges.get(i)).intValue();
                if ((page % 2) != 0) pagesToPrint.add(j++, ranges.get(i));
            }
        }
        if (printerJob.getPrintService() == null) {
            PrintService[] printers = PrinterJob.lookupPrintServices();
            for (int i = 0; i < printers.length; i++) {
                if (printers[i].getName().equals(printSettings.getSelectedPrinterName())) {
                    printerJob.setPrintService(printers[i]);
                    break;
                }
            }
        } else if (!printerJob.getPrintService().getName().equals(printSettings.getSelectedPrinterName())) {
            PrintService[] printers = PrinterJob.lookupPrintServices();
            for (int i = 0; i < printers.length; i++) {
                if (printers[i].getName().equals(printSettings.getSelectedPrinterName())) {
                    printerJob.setPrintService(printers[i]);
                    break;
                }
            }
        }
        if (printSettings.getPrintJobName() != null) printerJob.setJobName(printSettings.getPrintJobName());
        if (useJavaDialog == false) {
            Book book = new Book();
            for (int i = 0; i < pagesToPrint.size(); i++) {
                int page = ((Integer) pagesToPrint.get(i)).intValue();
                PageFormat pf = createPageFormat(page);
                book.append(this, pf);
            }
            printerJob.setCopies(printSettings.getCopies());
            printerJob.setPageable(book);
        }
        if (isPrintToFile()) {
            String path;
            if ((path = getPrintToFileName()) == null || path.equals("")) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
            File output = new File(path).getAbsoluteFile();
            if (!output.getParentFile().exists() || !output.getParentFile().isDirectory()) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
            String printToFile = output.getAbsolutePath();
            try {
                if (printerJob.getPrintService() == null) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
                PrintService printService = printerJob.getPrintService();
                Class destCls = (attributeCategoryClass == null ? attributeCategoryClass = loadClass(FdfParser.decodeString("")) : attributeCategoryClass);
                boolean isFileSupported = printService.isAttributeCategorySupported(destCls);
                if (isFileSupported) {
                    output = new File(printToFile);
                    URI fileURI = output.toURI();
                    Destination dest = new Destination(fileURI);
                    HashPrintRequestAttributeSet prSet = null;
                    prSet = new HashPrintRequestAttributeSet();
                    prSet.add(dest);
                    prSet.add(mediaTray);
                    prSet.add(chromaticity);
                    prSet.add(sides);
                    prSet.add(sheetCollate);
                    prSet.add(finishings);
                    if (showDialog) {
                        boolean printed = false;
                        if (useJavaDialog) {
                            printerJob.setPrintable(this);
                            printed = printerJob.printDialog();
                            if (printed) printerJob.print();
                        } else {
                            printed = printerJob.printDialog(prSet);
                            if (printed) printerJob.print(prSet);
                        }
                    } else {
                        printerJob.print(prSet);
                    }
                }
            } catch (Exception e) {
                throw new PdfException(new StringBuffer().insert(0, PdfMessages.getString(PdfExtGraphicState.unscramble(""))).append(e.getMessage()).toString());
            }
        } else {
            PrintRequestAttributeSet prSet = null;
            prSet = new HashPrintRequestAttributeSet();
            prSet.add(mediaTray);
            prSet.add(chromaticity);
            prSet.add(sides);
            prSet.add(sheetCollate);
            prSet.add(finishings);
            if (System.getProperty(FdfParser.decodeString("")).toLowerCase().startsWith(PdfExtGraphicState.unscramble(""))) {
                if (System.getProperty(FdfParser.decodeString("")).startsWith(PdfExtGraphicState.unscramble(""))) {
                    // Pass the imageable area of the first page format explicitly, in millimetres
                    PageFormat pf = createPageFormat(0);
                    double x = pf.getImageableX(), y = pf.getImageableY();
                    double w = pf.getImageableWidth(), h = pf.getImageableHeight();
                    x = PdfMeasurement.convertToMeasurementUnit(MU_MM, x);
                    y = PdfMeasurement.convertToMeasurementUnit(MU_MM, y);
                    w = PdfMeasurement.convertToMeasurementUnit(MU_MM, w);
                    h = PdfMeasurement.convertToMeasurementUnit(MU_MM, h);
                    prSet.add(new MediaPrintableArea((int) x, (int) y, (int) w, (int) h, MediaPrintableArea.MM));
                }
            }
            if (showDialog) {
                boolean printed = false;
                if (useJavaDialog) {
                    printerJob.setPrintable(this);
                    printed = printerJob.printDialog();
                    if (printed) printerJob.print();
                } else {
                    printed = printerJob.printDialog(prSet);
                    if (printed) printerJob.print(prSet);
                }
            } else printerJob.print(prSet);
        }
        if (printHandler != null) printHandler.afterPrinting(this);
    }

    /** 
     * Displays the page range dialog. The dialog is created on the first call
     * and reinitialized and shown again on later calls.
     * 
     * @param owner the owner frame of the dialog
     * @param modal whether the dialog is modal
     */
    public void showPrintDialog(Frame owner, boolean modal) throws PdfException {
        if (document == null) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        if (!document.isLoaded()) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
        printSettings.setDocPageCount(document.getPageCount());
        if (printDialog == null) {
            printDialog = new PrintDialog(owner, modal, this);
        } else {
            printDialog.initializeComponentsValues();
            printDialog.setVisible(true);
        }
    }

    /** 
     * Displays the page range dialog. The dialog is created on the first call
     * and reinitialized and shown again on later calls.
     * 
     * @param owner the owner dialog of the dialog
     * @param modal whether the dialog is modal
     */
    public void showPrintDialog(Dialog owner, boolean modal) throws PdfException {
        if (document == null) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
        if (!document.isLoaded()) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        printSettings.setDocPageCount(document.getPageCount());
        if (printDialog == null) {
            printDialog = new PrintDialog(owner, modal, this);
        } else {
            printDialog.initializeComponentsValues();
            printDialog.setVisible(true);
        }
    }

    /** 
     * Displays a modal page range dialog without an owner.
     */
    public void showPrintDialog() throws PdfException {
        showPrintDialog((JFrame) null, true);
    }

    /** 
     * Prints the PDF document with the given page range and number of copies
     * on the selected printer, or on the printer job's print service if none is selected.
     * 
     * @param pageRange - specify the page range of the document
     * @param numOfCopies - specify the number of copies
     */
    public void print(String pageRange, int numOfCopies) throws IOException, PdfException, PrinterException {
        if (document == null) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
        if (!document.isLoaded()) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        ensurePrinterJob();
        printSettings.setDocPageCount(document.getPageCount());
        printSettings.setPageRange(pageRange);
        printSettings.setCopies(numOfCopies);
        if (printSettings.getSelectedPrinterName() != null) print(printSettings.getSelectedPrinterName(), pageRange, numOfCopies); else print(printerJob.getPrintService().getName(), pageRange, numOfCopies);
    }

    /** 
     * Prints the PDF document with all the parameters as arguments
     * <br/>Note: This method doesn't prompt the user for any dialog
     * 
     * @param selPrinterName - specify the name of the printer
     * @param pageRange - specify the page range of the document
     * @param numOfCopies - specify the number of copies
     */
    public void print(String selPrinterName, String pageRange, int numOfCopies) throws IOException, PdfException, PrinterException {
        if (document == null) throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
        if (!document.isLoaded()) throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
        ensurePrinterJob();
        printSettings.setDocPageCount(document.getPageCount());
        printSettings.setSelectedPrinterName(selPrinterName);
        printSettings.setPageRange(pageRange);
        printSettings.setCopies(numOfCopies);
        doPrint(false, false);
    }

    /** 
     * Loads the file as PDF document
     * 
     * @param    inFilePath       the full path of the file
     * @exception IOException if an I/O error occurred 
     */
    synchronized public void loadDocument(String inFilePath) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(inFilePath);
        applyDocument(doc);
    }

    /** 
     * Returns an instance of <code>PageFormat</code> which is created according to the page number specified
     * 
     * @param pageNumber number of the page
     */
    private PageFormat createPageFormat(int pageNumber) throws PdfException, IOException {
        int rotation;
        boolean landscape;
        Paper pgPaper = new PrinterPaper(printSettings.getPaperSize(), this);
        PageFormat pf = printerJob.defaultPage();
        int or = printSettings.getOrientation();
        double w = pgPaper.getWidth(), h = pgPaper.getHeight();
        if (printSettings.isAutoRotateandCenter()) {
            if ((rotation = document.getPage(pageNumber).getRotation()) != 0) landscape = (rotation % 180) != 0; else landscape = false;
            if (landscape) {
                double pgW = document.getPage(pageNumber).getWidth();
                double pgH = document.getPage(pageNumber).getHeight();
                if (pgW > pgH && w < h) {
                    if (System.getProperty(FdfParser.decodeString("")).toLowerCase().startsWith(PdfExtGraphicState.unscramble(""))) pf.setOrientation(PageFormat.REVERSE_LANDSCAPE); else pf.setOrientation(PageFormat.LANDSCAPE);
                }
            } else {
                double pgW = document.getPage(pageNumber).getWidth();
                double pgH = document.getPage(pageNumber).getHeight();
                if (pgW > pgH && w < h) {
                    if (System.getProperty(FdfParser.decodeString("")).toLowerCase().startsWith(PdfExtGraphicState.unscramble(""))) pf.setOrientation(PageFormat.REVERSE_LANDSCAPE); else pf.setOrientation(PageFormat.LANDSCAPE);
                } else if (pgW < pgH && w > h) {
                    if (System.getProperty(FdfParser.decodeString("")).toLowerCase().startsWith(PdfExtGraphicState.unscramble(""))) pf.setOrientation(PageFormat.REVERSE_LANDSCAPE); else pf.setOrientation(PageFormat.LANDSCAPE);
                } else pf.setOrientation(PageFormat.PORTRAIT);
            }
        } else {
            if (or == Orientation_LANDSCAPE) {
                if (System.getProperty(FdfParser.decodeString("")).toLowerCase().startsWith(PdfExtGraphicState.unscramble(""))) pf.setOrientation(PageFormat.REVERSE_LANDSCAPE); else pf.setOrientation(PageFormat.LANDSCAPE);
            } else pf.setOrientation(PageFormat.PORTRAIT);
        }
        double mLeft = printSettings.getPageMargins()[0], mTop = printSettings.getPageMargins()[1];
        double mRight = printSettings.getPageMargins()[2], mBottom = printSettings.getPageMargins()[3];
        if (pf.getOrientation() == PageFormat.LANDSCAPE) pgPaper.setImageableArea(mTop, mRight, w - mBottom - mTop, h - mRight - mLeft); else pgPaper.setImageableArea(mLeft, mTop, w - mRight - mLeft, h - mBottom - mTop);
        pf.setPaper(pgPaper);
        return pf;
    }

    /** 
     * Prints the page at the given index of the pages to print
     */
    public int print(Graphics gfx, PageFormat pf, int pageIndex) throws PrinterException {
        if (printPageHandler != null) if (printPageHandler.cancelPrinting(pageIndex + 1, pagesToPrint.size())) {
            printerJob.cancel();
            return NO_SUCH_PAGE;
        }
        if (pageIndex >= pagesToPrint.size()) return NO_SUCH_PAGE;
        try {
            int pgNum = ((Integer) pagesToPrint.get(pageIndex)).intValue();
            PageRenderer pgRenderer = new PageRenderer(pgNum, this);
            computePageTransform(pf, pgRenderer);
            Graphics2D gfx2D = (Graphics2D) gfx;
            if (printPageHandler != null) printPageHandler.beforePrintingOnGraphics(gfx2D, pgNum, pgRenderer.page);
            if (printPageHandler != null) printPageHandler.printingOnGraphics(pageIndex + 1, pagesToPrint.size());
            AffineTransform at = gfx2D.getTransform();
            Shape clip = gfx2D.getClip();
            Font font = gfx2D.getFont();
            Composite composite = gfx2D.getComposite();
            Color color = gfx2D.getColor();
            Point2D.Double offs = new Point2D.Double(offsetX, offsetY);
            pgRenderer.renderAt(gfx2D, offs, scaleFactor, scaleFactor);
            gfx2D.setTransform(at);
            gfx2D.setClip(clip);
            gfx2D.setFont(font);
            gfx2D.setColor(color);
            gfx2D.setComposite(composite);
            if (printPageHandler != null) printPageHandler.afterPrintingOnGraphics(gfx2D, pgNum, pgRenderer.page);
        } catch (Exception ex) {
            sendErrorToRenderErrorHandler(ex);
        }
        return PAGE_EXISTS;
    }

    /** 
     * Disposes any render resources held by the PdfDocument object. If the document was
     * loaded by one of the loadDocument() methods, it is also closed.
     */
    synchronized public void closeDocument() throws IOException, PdfException {
        if (document != null) {
            document.disposeRenderResources();
            if (ownsDocument) document.close();
        }
    }

    /** 
     * Applies the PdfDocument
     */
    private void applyDocument(PdfDocument doc) throws PdfException {
        if (doc == null) return;
        document = doc;
        if (doc.isLoaded()) {
            printSettings.setPageRange(new StringBuffer().insert(0, FdfParser.decodeString("")).append(doc.getPageCount()).toString());
            String printJobName;
            printJobName = document.reader.getInputFileName();
            if (printJobName != null) printSettings.setPrintJobName(printJobName); else printSettings.setPrintJobName(PdfExtGraphicState.unscramble(""));
        }
    }

    /** 
     * Sets the document to print and registers for its change notifications.
     * 
     * @param doc the document; null is ignored
     */
    public void setDocument(PdfDocument doc) {
        if (doc == null) return;
        if (document != null) document.removePdfDocumentChangeHandler(documentChangeHandler);
        document = doc;
        ownsDocument = false;
        document.addPdfDocumentChangeHandler(documentChangeHandler);
        if (doc.isLoaded()) {
            printSettings.setPageRange(new StringBuffer().insert(0, PdfExtGraphicState.unscramble("")).append(doc.getPageCount()).toString());
            String printJobName;
            printJobName = document.reader.getInputFileName();
            if (printJobName != null) printSettings.setPrintJobName(printJobName); else printSettings.setPrintJobName(FdfParser.decodeString(""));
        }
    }

    /** 
     * Loads the file as PDF document
     * 
     * @param    inFile           the file object
     * @exception IOException if an I/O error occurred 
     */
    synchronized public void loadDocument(File inFile) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(inFile);
        applyDocument(doc);
    }

    /** 
     * Loads the file as PDF document
     * 
     * @param    inFile           the file object
     * @param    password         the password for the file
     * @exception IOException if an I/O error occurred 
     */
    synchronized public void loadDocument(File inFile, String password) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = password != null ? password : "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(inFile);
        applyDocument(doc);
    }

    /** 
     * Loads the file as PDF document
     * 
     * @param    fileInputStream   the fileInputStream for the PDF file
     * @exception IOException if an I/O error occurred 
     */
    synchronized public void loadDocument(FileInputStream fileInputStream) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(fileInputStream);
        applyDocument(doc);
    }

    /** 
     * Loads the file as PDF document
     * 
     * @param    fileInputStream  the fileInputStream for the PDF file
     * @param    password         the password for the file
     * @exception IOException if an I/O error occurred 
     */
    synchronized public void loadDocument(FileInputStream fileInputStream, String password) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = password != null ? password : "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(fileInputStream);
        applyDocument(doc);
    }

    /** 
     * Loads the PDF document from a byte array
     * 
     * @param    byteArray        the document data
     */
    synchronized public void loadDocument(byte[] byteArray) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(byteArray);
        applyDocument(doc);
    }

    /** 
     * Loads the PDF document from a byte array
     * 
     * @param    byteArray        the document data
     * @param    password         the password for the file
     * @exception IOException when an I/O error occurred
     */
    synchronized public void loadDocument(byte[] byteArray, String password) throws IOException, PdfException {
        ownsDocument = true;
        internalPassword = password != null ? password : "";
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(passwordHandler);
        doc.load(byteArray);
        applyDocument(doc);
    }

    protected synchronized void sendErrorToRenderErrorHandler(Throwable ex) {
        if (renderErrorHandler != null) renderErrorHandler.onRenderError(this, ex); else ex.printStackTrace();
    }

    /** 
     * Computes the scale factor and the offsets at which the page is drawn
     */
    private void computePageTransform(PageFormat pf, PageRenderer pgRenderer) {
        double imageableWidth = pf.getImageableWidth();
        double imageableHeight = pf.getImageableHeight();
        double pageWidth = pgRenderer.getPageWidth();
        double pageHeight = pgRenderer.getPageHeight();
        int pageScale = printSettings.getPageScale();
        double mLeft = printSettings.getPageMargins()[0], mTop = printSettings.getPageMargins()[1];
        double mRight = printSettings.getPageMargins()[2], mBottom = printSettings.getPageMargins()[3];
        if (pf.getImageableX() > 0.0) mLeft = pf.getImageableX();
        if (pf.getImageableY() > 0.0) mTop = pf.getImageableY();
        if (mRight != pf.getWidth() - (pf.getImageableX() + pf.getImageableWidth())) mRight = pf.getWidth() - (pf.getImageableX() + pf.getImageableWidth());
        if (mBottom != pf.getHeight() - (pf.getImageableY() + pf.getImageableHeight())) mBottom = pf.getHeight() - (pf.getImageableY() + pf.getImageableHeight());
        if (printSettings.isAutoRotateandCenter()) {
            switch(pageScale) {
                case SCALE_NONE:
                    {
                        scaleFactor = 1.0;
                        double sw = 1.0 * pageWidth;
                        double sh = 1.0 * pageHeight;
                        offsetX = (imageableWidth + mLeft + mRight - sw) / 2.0;
                        offsetY = (imageableHeight + mTop + mBottom - sh) / 2.0;
                    }
                    break;
                case SCALE_FIT_TO_PRINTER_MARGINS:
                    {
                        double scaleX = imageableWidth / pageWidth;
                        double scaleY = imageableHeight / pageHeight;
                        scaleFactor = scaleY < scaleX ? scaleY : scaleX;
                        double sw = scaleFactor * pageWidth;
                        double sh = scaleFactor * pageHeight;
                        offsetX = mLeft + (imageableWidth - sw) / 2.0;
                        offsetY = mTop + (imageableHeight - sh) / 2.0;
                    }
                    break;
                case SCALE_REDUCE_TO_PRINTER_MARGINS:
                    {
                        double scaleX = 1.0, scaleY = 1.0;
                        if (pageWidth > imageableWidth || pageHeight > imageableHeight) {
                            scaleX = imageableWidth / pageWidth;
                            scaleY = imageableHeight / pageHeight;
                        }
                        scaleFactor = scaleY < scaleX ? scaleY : scaleX;
                        double sw = scaleFactor * pageWidth;
                        double sh = scaleFactor * pageHeight;
                        offsetX = mLeft + (imageableWidth - sw) / 2.0;
                        offsetY = mTop + (imageableHeight - sh) / 2.0;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch(pageScale) {
                case SCALE_NONE:
                    {
                        scaleFactor = 1.0;
                        offsetX = mLeft;
                        offsetY = mTop;
                    }
                    break;
                case SCALE_FIT_TO_PRINTER_MARGINS:
                    {
                        double scaleX = imageableWidth / pageWidth;
                        double scaleY = imageableHeight / pageHeight;
                        scaleFactor = scaleY < scaleX ? scaleY : scaleX;
                        double sw = scaleFactor * pageWidth;
                        double sh = scaleFactor * pageHeight;
                        offsetX = mLeft + (imageableWidth - sw) / 2.0;
                        offsetY = mTop + (imageableHeight - sh) / 2.0;
                    }
                    break;
                case SCALE_REDUCE_TO_PRINTER_MARGINS:
                    {
                        double scaleX = 1.0, scaleY = 1.0;
                        if (pageWidth > imageableWidth || pageHeight > imageableHeight) {
                            scaleX = imageableWidth / pageWidth;
                            scaleY = imageableHeight / pageHeight;
                        }
                        scaleFactor = scaleY < scaleX ? scaleY : scaleX;
                        double sw = scaleFactor * pageWidth;
                        double sh = scaleFactor * pageHeight;
                        offsetX = mLeft + (imageableWidth - sw) / 2.0;
                        offsetY = mTop + (imageableHeight - sh) / 2.0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** 
     * Returns the paper height in PDF units for the given paper size;
     * unknown sizes use the current paper height of the print settings
     */
    double paperHeight(int size) {
        double height = printSettings.paperHeight;
        switch(size) {
            case 0:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 1:
                height = 1190.5488;
                break;
            case 2:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
                break;
            case 3:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
                break;
            case 4:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.12);
                break;
            case 5:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.33);
                break;
            case 6:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.38);
                break;
            case 7:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.0);
                break;
            case 9:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 23.3858);
                break;
            case 10:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.5196);
                break;
            case 11:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 445.0);
                break;
            case 12:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
                break;
            case 13:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
                break;
            case 14:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
                break;
            case 15:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 330.0);
                break;
            case 16:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 17:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.6929);
                break;
            case 18:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
                break;
            case 19:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 235.0);
                break;
            case 20:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
                break;
            case 21:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 22:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
                break;
            case 23:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
                break;
            case 24:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 356.0);
                break;
            case 25:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
                break;
            case 26:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
                break;
            case 27:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
                break;
            case 28:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 29:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 30:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 276.0);
                break;
            case 31:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
                break;
            case 32:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
                break;
            case 33:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.9212);
                break;
            case 34:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
                break;
            case 35:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
                break;
            case 36:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 487.0);
                break;
            case 37:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0314);
                break;
            case 38:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
                break;
            case 40:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
                break;
            case 41:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.3779);
                break;
            case 42:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
                break;
            case 43:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
                break;
            case 44:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 44.0);
                break;
            case 45:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.5);
                break;
            case 46:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
                break;
            case 47:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
                break;
            case 48:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
                break;
            case 49:
                height = PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
                break;
            case 50:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
                break;
            case 51:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0551);
                break;
            case 52:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 53:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 15.0);
                break;
            case 54:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
                break;
            case 55:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
                break;
            case 56:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.69);
                break;
            case 57:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 58:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 59:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 60:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.5);
                break;
            case 61:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 62:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
                break;
            case 63:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.375);
                break;
            case 64:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 65:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.5);
                break;
            case 66:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.875);
                break;
            case 67:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.5);
                break;
            case 68:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.8267);
                break;
            case 69:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 70:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
                break;
            case 71:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0);
                break;
            case 72:
                height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
        }
        return height;
    }

    /** 
     * Returns the paper width in PDF units for the given paper size;
     * unknown sizes use the current paper width of the print settings
     */
    double paperWidth(int size) {
        double width = printSettings.paperWidth;
        switch(size) {
            case 0:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 1:
                width = 841.8888;
                break;
            case 2:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
                break;
            case 3:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.83);
                break;
            case 4:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
                break;
            case 5:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.66);
                break;
            case 6:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.02);
                break;
            case 7:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 9:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 16.5354);
                break;
            case 10:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.6771);
                break;
            case 11:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
                break;
            case 12:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
                break;
            case 13:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
                break;
            case 14:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 236.0);
                break;
            case 15:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 16:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
                break;
            case 17:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.2677);
                break;
            case 18:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 19:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 174.0);
                break;
            case 20:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 21:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
                break;
            case 22:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
                break;
            case 23:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
                break;
            case 24:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 227.0);
                break;
            case 25:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 26:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 27:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 364.0);
                break;
            case 28:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
                break;
            case 29:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
                break;
            case 30:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 201.0);
                break;
            case 31:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
                break;
            case 32:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
                break;
            case 33:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
                break;
            case 34:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
                break;
            case 35:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
                break;
            case 36:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 305.0);
                break;
            case 37:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
                break;
            case 38:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
                break;
            case 40:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
                break;
            case 41:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
                break;
            case 42:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
                break;
            case 43:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
                break;
            case 44:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
                break;
            case 45:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.25);
                break;
            case 46:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 47:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 48:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 49:
                width = PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
                break;
            case 50:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 51:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.3307);
                break;
            case 52:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
                break;
            case 53:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
                break;
            case 54:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
                break;
            case 55:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
                break;
            case 56:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 57:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 58:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 59:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.275);
                break;
            case 60:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
                break;
            case 61:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 62:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.125);
                break;
            case 63:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.5);
                break;
            case 64:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.75);
                break;
            case 65:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.0);
                break;
            case 66:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
                break;
            case 67:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.625);
                break;
            case 68:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.4645);
                break;
            case 69:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.5);
                break;
            case 70:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 71:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
                break;
            case 72:
                width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.875);
                break;
        }
        return width;
    }

    /** 
     * Sets the name of the printing job
     * 
     * @see #getPrintJobName
     * @param printJobName the name of the printing job
     */
    public void setPrintJobName(String printJobName) {
        printSettings.setPrintJobName(printJobName);
    }

    /** 
     * Gets the page margins in the units specified
     * 
     * @param inMeasurementUnit  specify measurement units - PdfPrinter.MU_MM or PdfPrinter.MU_INCHES or PdfPrinter.MU_POINTS
     * @return            array with the page margins for the document in
     *                    the order left, top, right and bottom
     */
    public double[] getPageMargins(int inMeasurementUnit) throws PdfException {
        return printSettings.getPageMargins(inMeasurementUnit);
    }

    /** 
     * Gets the document to print, or null if none is set.
     */
    public PdfDocument getDocument() {
        return document;
    }

    static Class loadClass(String s) {
        final Class clazz;
        try {
            clazz = Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return clazz;
    }

    public static void loadFontProcessorLibrary(String libDirPath) throws PdfException {
    }

    public static boolean isFontProcessorLibraryLoaded() {
        return false;
    }

    public void setRenderErrorHandler(PdfRenderErrorHandler pdfRenderErrorHandler) {
        renderErrorHandler = pdfRenderErrorHandler;
    }

    public void setPdfPrintHandler(PdfPrintHandler pdfPrintHandler) {
        printHandler = pdfPrintHandler;
    }

    public PdfPrintHandler getPdfPrintHandler() {
        return printHandler;
    }

    public void setPrintPageHandler(PdfPrintPageHandler pdfPrintPageHandler) {
        this.printPageHandler = pdfPrintPageHandler;
    }

    public PdfPrintPageHandler getPrintPageHandler() {
        return printPageHandler;
    }

    /** 
     * Applies the paper dimensions of the given paper size; size 8 uses the custom page size
     */
    void applyPaperSize(int paperSize) throws PdfException {
        if (paperSize == 8) {
            if (printSettings.getCustomPageWidth() <= (double) 0 || printSettings.getCustomPageHeight() <= (double) 0) throw new PdfException(PdfMessages.getString(FdfParser.decodeString(""))); else {
                printSettings.setPaperWidth(printSettings.getCustomPageWidth());
                printSettings.setPaperHeight(printSettings.getCustomPageHeight());
            }
            return;
        }
        printSettings.setPaperWidth(paperWidth(paperSize));
        printSettings.setPaperHeight(paperHeight(paperSize));
    }

    public PdfRenderErrorHandler getRenderErrorHandler() {
        return renderErrorHandler;
    }

    /** 
     * Decodes a string by XOR-ing its characters with two alternating keys, starting from the last character.
     */
    public static String decryptString(String s) {
        int length = s.length();
        char[] chars = new char[length];
        int oddKey = 5 << 4 ^ (3 << 2 ^ 1);
        int evenKey = 5 << 3 ^ 2;
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ evenKey);
            i--;
            if (i < 0) break;
            chars[i] = (char) (s.charAt(i) ^ oddKey);
            i--;
        }
        return new String(chars);
    }
}
