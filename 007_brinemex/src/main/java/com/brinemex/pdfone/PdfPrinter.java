package com.brinemex.pdfone;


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
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.JFrame;

/**
 * This class prints a PDF document based on parameters.
 */
public class PdfPrinter implements Serializable, Printable {
    public static final int SUBSET_NONE = 0;
    public static final int SUBSET_EVEN_ONLY = 1;
    public static final int SUBSET_ODD_ONLY = 2;

    public static final int SCALE_NONE = 0;
    public static final int SCALE_FIT_TO_PRINTER_MARGINS = 1;
    public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;

    public static final int MU_POINTS = 1;
    public static final int MU_INCHES = 3;
    public static final int MU_MM = 4;

    public static final int Orientation_PORTRAIT = 1;
    public static final int Orientation_LANDSCAPE = 2;

    private static final long SERIAL_VERSION = 1L;

    private boolean documentLoaded;

    PrinterJob printerJob;
    PrintSettings printSettings;

    PdfDocument document;

    PrintSettingsDialog printSettingsDialog;

    private Sides printSides = null;
    private SheetCollate printSheetCollate = null;
    private MediaTray printMediaTray = null;
    private Finishings finishings = null;
    private Chromaticity printChromaticity = null;

    private String statusText = "";

    protected String internalPassword;

    PdfPageRenderer pageRenderer = null;

    double pageScaleFactor = 1.0f;
    Vector selectedPages = null;

    private PasswordProvider passwordHandler;
    private PdfRenderErrorHandler renderErrorHandler;
    private PrintDocumentChangeHandler documentChangeListener;

    private boolean ignoreTransparencyOn;

    private PdfPrintPageHandler printPageHandler;
    private PdfPrintHandler pdfPrintHandler;

    double offsetX = 0.0f;
    double offsetY = 0.0f;


    /**
     * Constructs PdfPrinter object with the document loaded in PdfDocument object.
     *
     * @param inDocument The PdfDocument object.
     * @throws PdfException This exception occurs if no printers are installed.
     */
    public PdfPrinter(PdfDocument inDocument) throws PdfException {
        if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }
        passwordHandler = new PasswordProvider(this);
        documentChangeListener = new PrintDocumentChangeHandler(this);
        printerJob = PrinterJob.getPrinterJob();
        printSettings = new PrintSettings();
        printSettings.setSelectedPrinterName(printerJob.getPrintService().getName());
        documentLoaded = false;
        attachDocument(inDocument);
    }

    /**
     * Constructs PdfPrinter object.
     */
    public PdfPrinter() {
        passwordHandler = new PasswordProvider(this);
        documentChangeListener = new PrintDocumentChangeHandler(this);
        printSettings = new PrintSettings();
        printSettings.setPrintJobName(CX.G(""));
        if (PrinterJob.lookupPrintServices() != null && PrinterJob.lookupPrintServices().length > 0) {
            printerJob = PrinterJob.getPrinterJob();
            PrintService printService = printerJob.getPrintService();
            if (printService != null) {
                printSettings.setSelectedPrinterName(printService.getName());
            }
        }
    }

    /**
     * Returns the name of the print job.
     *
     * @return the name of the print job.
     */
    public String getPrintJobName() {
        return printSettings.getPrintJobName();
    }

    /**
     * Sets the name of the print job.
     *
     * @param inPrintJobName the name of the print job
     */
    public void setPrintJobName(String inPrintJobName) {
        printSettings.setPrintJobName(inPrintJobName);
    }

    /**
     * Returns the orientation of the paper while printing.
     *
     * <p>Returns {@link #Orientation_PORTRAIT} or {@link #Orientation_LANDSCAPE}
     *
     * @return the orientation of the paper while printing
     */
    public int getOrientation() {
        return printSettings.getOrientation();
    }

    /**
     * Sets the orientation of the paper while printing.
     *
     * <p>Use {@link #Orientation_PORTRAIT} or {@link #Orientation_LANDSCAPE}; other values are ignored.
     *
     * @param inOrientation the orientation of the paper while printing
     */
    public void setOrientation(int inOrientation) {
        if ((inOrientation == PdfPrinter.Orientation_LANDSCAPE) || (inOrientation == PdfPrinter.Orientation_PORTRAIT)) {
            printSettings.setOrientation(inOrientation);
        }
    }

    /**
     * Returns the selected printer name, if none is explicitly selected then the default printer's name.
     *
     * @return name of the printer.
     */
    public String getSelectedPrinterName() {
        return printSettings.getSelectedPrinterName();
    }

    /**
     * Sets the printer name to be used for printing.
     *
     * @param inPrinterName name of the printer
     * @throws PdfException If no printers are installed.
     */
    public void setSelectedPrinterName(String inPrinterName) throws PdfException {
        if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }
        printSettings.setSelectedPrinterName(inPrinterName);
    }

    /**
     * Returns the names of all the installed printers available.
     *
     * @return a string array containing names of installed printers.
     */
    public String[] getAvailablePrinterNames() {
        return printSettings.getAllPrinterNames();
    }

    /**
     * Returns the name of the default printer.
     *
     * @return default printer name.
     */
    public String getDefaultPrinterName() {
        return printSettings.getDefaultPrinterName();
    }

    /**
     * Returns file name of the file chosen to print to.
     *
     * @return the file name.
     * @throws PdfException If the file name cannot be returned.
     */
    public String getPrintToFileName() throws PdfException {
        return printSettings.getPrintToFileName();
    }

    /**
     * Sets file name to print to.
     *
     * @param inFileName The file name to print to
     * @throws PdfException If the file name cannot be set.
     */
    public void setPrintToFileName(String inFileName) throws PdfException {
        printSettings.setPrintToFileName(inFileName);
    }

    /**
     * Returns true if print to file is enabled else false.
     *
     * @return true if print to file is enabled.
     */
    public boolean isPrintToFile() {
        return printSettings.isPrintToFile();
    }

    /**
     * Prints to a file instead of printing to a printer.
     *
     * @param inPrintToFile Set true to print to a file; false to a printer.
     */
    public void printToFile(boolean inPrintToFile) {
        printSettings.printToFile(inPrintToFile);
    }

    /**
     * Returns the paper size used while printing.
     *
     * @return paper size.
     */
    public int getPageSize() {
        return printSettings.getPaperSize();
    }

    /**
     * Sets the size of the paper to be used for printing.
     *
     * @param inPageSize paper size.
     */
    public void setPageSize(int inPageSize) {
        printSettings.setPageSize(inPageSize);
    }

    /**
     * Returns the dimensions of the paper currently set.
     *
     * @return the dimensions of the paper as an array
     */
    public double[] getPageDimension() {
        return printSettings.getPageDimension();
    }

    /**
     * Returns the dimensions of the paper currently set, by using the given measurement unit.
     *
     * @param inMeasurementUnit the measurementUnit used to convert the dimensions.
     * @return the dimensions of the paper as an array
     */
    public double[] getPageDimension(int inMeasurementUnit) throws PdfException {
        return printSettings.getPageDimension(inMeasurementUnit);
    }

    /**
     * Sets a custom width and height of the paper.
     * The dimensions should be given in the units of the customMeasurementUnit.
     *
     * @param inWidth The width measured in customMeasurementUnit
     * @param inHeight The height measured in customMeasurementUnit
     * @param customMeasurementUnit the unit of the dimensions specified.
     */
    public void setCustomPageDimension(double inWidth, double inHeight, int customMeasurementUnit) throws PdfException {
        printSettings.setCustomPageSize(inWidth, inHeight, customMeasurementUnit);
    }

    /**
     * Returns the margins of the paper.
     *
     * <p>The margins are returned as an array of doubles. The order is left, top, right, bottom.
     *
     * @return the margins of the paper as an array
     */
    public double[] getPageMargins() {
        return printSettings.getPageMargins();
    }

    /**
     * Returns the margins of the paper in the given measurement unit.
     *
     * <p>The order is left, top, right, bottom.
     *
     * @param inMeasurementUnit the unit in which the margins are returned.
     * @return the margins of the paper as an array
     */
    public double[] getPageMargins(int inMeasurementUnit) throws PdfException {
        return printSettings.getPageMargins(inMeasurementUnit);
    }

    /**
     * Sets the margins.
     * The order of margins is left, top, right, bottom.
     *
     * @param inMargins the margins in the order left, top, right, bottom.
     * @param inUnits the unit in which the margins are given.
     */
    public void setPageMargins(double[] inMargins, int inUnits) throws PdfException {
        printSettings.setPageMargins(inMargins, inUnits);
    }

    /**
     * Returns the selected page range.
     *
     * @return the selected page range
     */
    public String getPageRange() {
        return printSettings.getPageRange();
    }

    /**
     * Sets the page range to be used while printing.
     *
     * @param inPageRange page range that needs to be printed
     */
    public void setPageRange(String inPageRange) {
        printSettings.setPageRange(inPageRange);
    }

    /**
     * Returns the number of copies to be printed of the page.
     *
     * @return number of copies.
     */
    public int getCopies() {
        return printSettings.getCopies();
    }

    /**
     * Sets the number of copies to be printed of the page.
     *
     * @param inCopies the number of copies.
     */
    public void setCopies(int inCopies) {
        printSettings.setCopies(inCopies);
    }

    /**
     * Returns the scaling factor for pages.
     *
     * <p>Values can be any of {@link #SCALE_NONE}, {@link #SCALE_FIT_TO_PRINTER_MARGINS},
     * {@link #SCALE_REDUCE_TO_PRINTER_MARGINS}
     *
     * @return the scaling factor.
     */
    public int getPageScale() {
        return printSettings.getPageScale();
    }

    /**
     * Sets the scaling factor for pages while printing a document.
     *
     * <p>Values can be any of {@link #SCALE_NONE}, {@link #SCALE_FIT_TO_PRINTER_MARGINS},
     * {@link #SCALE_REDUCE_TO_PRINTER_MARGINS}
     *
     * @param inScale the scaling factor
     */
    public void setPageScale(int inScale) {
        printSettings.setPageScale(inScale);
    }

    /**
     * Returns the reverse value of the printer object.
     *
     * @return true if the reverse value is set, else false.
     */
    public boolean isReverse() {
        return printSettings.isReverse();
    }

    /**
     * Sets Reverse value of the printer object.
     *
     * @param inReverse the reverse value of the printer.
     */
    public void setReverse(boolean inReverse) {
        printSettings.reverse(inReverse);
    }

    /**
     * Returns the value of auto rotate and center.
     *
     * @return true if auto rotate and center value is set else false.
     */
    public boolean isAutoRotateandCenter() {
        return printSettings.isAutoRotateandCenter();
    }

    /**
     * Sets the value of auto rotate and center.
     *
     * @param inAutoRotateandCenter if true then will print each page depending on the height
     * and width of the paper such that it will print in center the document.
     * The orientation will be changed every time depending if the page is wider
     * or longer.
     */
    public void autoRotateandCenter(boolean inAutoRotateandCenter) {
        printSettings.autoRotateandCenter(inAutoRotateandCenter);
    }

    /**
     * Returns the media tray used for printing.
     *
     * @return an object of type MediaTray. Will be null, if not set.
     */
    public MediaTray getPrintMediaTray() {
        return printMediaTray;
    }

    /**
     * Sets the media tray used for printing.
     *
     * @param inMediaTray One of the media trays from the javax.print.attribute.standard.MediaTray class
     */
    public void setPrintMediaTray(MediaTray inMediaTray) {
        this.printMediaTray = inMediaTray;
    }

    /**
     * Returns the finishing operations to be performed on printed media.
     *
     * <p>This will be one of the static Finishing operation constants defined in the <b>javax.print.attribute.standard.Finishings</b> class.
     *
     * @return The type of finishing. Will be null, if not set.
     */
    public Finishings getFinishings() {
        return finishings;
    }

    /**
     * Sets a finishing operation, such as stapling, to be performed on a printed document.
     *
     * @param inFinishings Finishing operation to be performed on a printed document.
     */
    public void setFinishings(Finishings inFinishings) {
        this.finishings = inFinishings;
    }

    /**
     * Returns the printed color.
     *
     * <p>This will be one of the static Chromaticity items defined in the javax.print.attribute.standard.Chromaticity class.
     *
     * @return printed color. Will be null, if not set.
     */
    public Chromaticity getPrintChromaticity() {
        return printChromaticity;
    }

    /**
     * Sets the color of a printed document.
     *
     * @param inPrintChromaticity Color of a printed document.
     */
    public void setPrintChromaticity(Chromaticity inPrintChromaticity) {
        this.printChromaticity = inPrintChromaticity;
    }

    /**
     * Returns the print sides.
     *
     * <p>This will be one of the Sides constants defined in the javax.print.attribute.standard.Sides class.
     *
     * @return printed sides. Will be null, if not set.
     */
    public Sides getPrintSides() {
        return printSides;
    }

    /**
     * Sets how to impose each successive printed page, i.e. which sides should be printed on.
     * A null value is ignored.
     *
     * @param inPrintSides Sides of each printed page
     */
    public void setPrintSides(Sides inPrintSides) {
        if (inPrintSides != null) {
            if (inPrintSides == Sides.DUPLEX || inPrintSides == Sides.TWO_SIDED_LONG_EDGE) {
                printSides = Sides.TWO_SIDED_LONG_EDGE;
            } else if (inPrintSides == Sides.TUMBLE || inPrintSides == Sides.TWO_SIDED_SHORT_EDGE) {
                printSides = Sides.TWO_SIDED_SHORT_EDGE;
            } else {
                printSides = inPrintSides;
            }
        }
    }

    /**
     * Returns the print sheet collation.
     *
     * <p>This will be one of the constants defined in the javax.print.attribute.standard.SheetCollate class.
     *
     * @return sheet collate. Will be null, if not set.
     */
    public SheetCollate getPrintSheetCollate() {
        return printSheetCollate;
    }

    /**
     * Sets sheet collate, which is used to determine whether to collate or uncollate sheets of a printed media.
     *
     * @param inSheetCollate sheet collate type which is used to determine whether to collate or uncollate sheets of a printed media
     */
    public void setPrintSheetCollate(SheetCollate inSheetCollate) {
        printSheetCollate = inSheetCollate;
    }

    /**
     * Returns the subset pages to be printed.
     *
     * <p>One of the values {@link #SUBSET_EVEN_ONLY}, {@link #SUBSET_ODD_ONLY}, {@link #SUBSET_NONE}
     *
     * @return prints Odd or Even pages.
     */
    public int getSubset() {
        return printSettings.getSubsetPageRange();
    }

    /**
     * Sets either the even or odd pages to be printed.
     *
     * <p>Set either of the values {@link #SUBSET_EVEN_ONLY}, {@link #SUBSET_ODD_ONLY}, {@link #SUBSET_NONE}
     *
     * @param inSubset prints Odd or Even pages
     */
    public void setSubset(int inSubset) {
        printSettings.setSubsetPageRange(inSubset);
    }

    /**
     * Sets the size of the paper to be used for printing.
     *
     * @param inPageSize size of the page
     */
    public void setPaperSize(int inPageSize) {
        printSettings.setPageSize(inPageSize);
    }

    /**
     * Loads non-encrypted file that was specified as String into memory.
     *
     * @param inFilePath The file name to be printed
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(String inFilePath) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFilePath);
        attachDocument(document);
    }

    /**
     * Loads encrypted or non-encrypted file that was specified as String into memory.
     * For encrypted files, the password is used for decryption.
     *
     * @param inFilePath The file name to be printed
     * @param inPwd The password for decryption
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(String inFilePath, String inPwd) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (inPwd == null) ? "" : inPwd;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFilePath);
        attachDocument(document);
    }

    /**
     * Loads non-encrypted file that was specified as java.io.File into memory.
     *
     * @param inFile The file to be printed
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(File inFile) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFile);
        attachDocument(document);
    }

    /**
     * Loads encrypted or non-encrypted file that was specified as java.io.File into memory.
     * For encrypted files, the password is used for decryption.
     *
     * @param inFile The file name to be printed
     * @param inPwd The password for decryption
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(File inFile, String inPwd) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (inPwd == null) ? "" : inPwd;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFile);
        attachDocument(document);
    }

    /**
     * Loads non-encrypted file that was specified as byte array into memory.
     *
     * @param inDocByteArray The document to be printed
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(byte[] inDocByteArray) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inDocByteArray);
        attachDocument(document);
    }

    /**
     * Loads encrypted or non-encrypted file that was specified as byte array into memory.
     * For encrypted files, the password is used for decryption.
     *
     * @param inDocByteArray The document to be printed
     * @param inPwd The password for decryption
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(byte[] inDocByteArray, String inPwd) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (inPwd == null) ? "" : inPwd;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inDocByteArray);
        attachDocument(document);
    }

    /**
     * Loads non-encrypted file that was specified as FileInputStream into memory.
     *
     * @param inFile The FileInputStream of the file to be printed
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(FileInputStream inFile) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFile);
        attachDocument(document);
    }

    /**
     * Loads encrypted or non-encrypted file that was specified as FileInputStream into memory.
     * For encrypted files, the password is used for decryption.
     *
     * @param inFile The FileInputStream of the file to be printed
     * @param inPwd The password for decryption
     * @throws PdfException If there is a problem reading the file
     * @throws java.io.IOException If there is a problem reading the file
     */
    public synchronized void loadDocument(FileInputStream inFile, String inPwd) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (inPwd == null) ? "" : inPwd;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFile);
        attachDocument(document);
    }

    /**
     * Releases the render resources of the document and closes it,
     * if it was loaded through one of the loadDocument methods.
     *
     * @throws java.io.IOException If there is a problem unloading.
     * @throws PdfException If there is a problem unloading
     */
    public synchronized void closeDocument() throws IOException, PdfException {
        if (document != null) {
            document.disposeRenderResources();
            if (documentLoaded) {
                document.close();
            }
        }
    }

    /**
     * Loads a dialog to select printing parameters and starts printing.
     *
     * @throws PdfException If the document is not set
     * @throws java.io.IOException If there is a problem during printing
     * @throws java.awt.print.PrinterException If there is a problem during printing
     *
     */
    public void showCrossPlatformPrintDialog() throws PdfException, IOException, PrinterException {
        if (document == null) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }

        if (!document.isLoaded()) {
            throw new PdfException(PdfMessages.getString(CX.G("")));
        }
        ensurePrinterJob();

        printDocument(true, false);
    }

    /**
     * Loads a non-native dialog to select printing parameters and can be used to print.
     * Parameters set using setter methods will be reflected in the dialog.
     * Parameters selected from the dialog can be retrieved using the getter methods.
     *
     * @throws PdfException If the document is not set
     *
     */
    public void showPrintDialog() throws PdfException {
        showPrintDialog((JFrame) null, true);
    }

    /**
     * Loads a non-native dialog to select printing parameters and can be used to print.
     * Parameters set using setter methods will be reflected in the dialog.
     * Parameters selected from the dialog can be retrieved using the getter methods.
     *
     * @param inParent The parent of the print dialog, can be null.
     * @param inModal Whether the print dialog is modal or not
     * @throws PdfException If the document is not set
     *
     */
    public void showPrintDialog(Frame inParent, boolean inModal) throws PdfException {
        if (document == null) {
            throw new PdfException(PdfMessages.getString(CX.G("")));
        }

        if (!document.isLoaded()) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }

        printSettings.setDocPageCount(document.getPageCount());
        if (printSettingsDialog == null) {
            printSettingsDialog = new PrintSettingsDialog(inParent, inModal, this);
        } else {
            printSettingsDialog.initializeComponentsValues();
            printSettingsDialog.setVisible(true);
        }
    }

    /**
     * Loads a non-native dialog to select printing parameters and can be used to print.
     * Parameters set using setter methods will be reflected in the dialog.
     * Parameters selected from the dialog can be retrieved using the getter methods.
     *
     * @param inParent The parent of the print dialog
     * @param inModal Whether the print dialog is modal or not
     * @throws PdfException If the document is not set
     *
     */
    public void showPrintDialog(Dialog inParent, boolean inModal) throws PdfException {
        if (document == null) {
            throw new PdfException(PdfMessages.getString(CX.G("")));
        }

        if (!document.isLoaded()) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }

        printSettings.setDocPageCount(document.getPageCount());
        if (printSettingsDialog == null) {
            printSettingsDialog = new PrintSettingsDialog(inParent, inModal, this);
        } else {
            printSettingsDialog.initializeComponentsValues();
            printSettingsDialog.setVisible(true);
        }
    }

    /**
     * Loads a native dialog to select printing parameters and can be used to print.
     *
     * @throws PdfException If the document is not set
     * @throws java.io.IOException If there is a problem during printing
     * @throws java.awt.print.PrinterException If there is a problem during printing
     *
     */
    public void showNativePrintDialog() throws PdfException, IOException, PrinterException {
        if (document == null) {
            throw new PdfException(PdfMessages.getString(CX.G("")));
        }

        if (!document.isLoaded()) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }
        ensurePrinterJob();

        printDocument(true, true);
    }

    /**
     * This method prints directly to the selected printer, or to the default printer if none is selected,
     * using the printer settings such as page range, number of copies.
     *
     * @param inPageRange The page range.
     * @param inNumOfCopies The number of copies.
     * @throws PdfException If the document is not set
     * @throws java.io.IOException If there is a problem during printing
     * @throws java.awt.print.PrinterException If there is a problem during printing
     *
     */
    public void print(String inPageRange, int inNumOfCopies) throws IOException, PdfException, PrinterException {
        if (document == null) {
            throw new PdfException(PdfMessages.getString(CX.G("")));
        }

        if (!document.isLoaded()) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }
        ensurePrinterJob();

        printSettings.setDocPageCount(document.getPageCount());
        printSettings.setPageRange(inPageRange);
        printSettings.setCopies(inNumOfCopies);
        if (printSettings.getSelectedPrinterName() != null) {
            print(printSettings.getSelectedPrinterName(), inPageRange, inNumOfCopies);
        } else {
            print(printerJob.getPrintService().getName(), inPageRange, inNumOfCopies);
        }
    }

    /**
     * This method prints directly using the printer settings passed such as selected printer name, page range, number of copies.
     *
     * @param inDestPrinter Takes a printer name as parameter.
     * @param inPageRange Takes the page range.
     * @param inNumOfCopies Takes the number of copies.
     * @throws PdfException If the document is not set
     * @throws java.io.IOException If there is a problem during printing
     * @throws java.awt.print.PrinterException If there is a problem during printing
     *
     */
    public void print(String inDestPrinter, String inPageRange, int inNumOfCopies)
            throws IOException, PdfException, PrinterException {
        if (document == null) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }

        if (!document.isLoaded()) {
            throw new PdfException(PdfMessages.getString(CX.G("")));
        }
        ensurePrinterJob();

        printSettings.setDocPageCount(document.getPageCount());
        printSettings.setSelectedPrinterName(inDestPrinter);
        printSettings.setPageRange(inPageRange);
        printSettings.setCopies(inNumOfCopies);
        printDocument(false, false);
    }

    private void ensurePrinterJob() throws PdfException {
        if (printerJob != null) {
            return;
        }

        if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
        }

        printerJob = PrinterJob.getPrinterJob();
    }

    static Class attributeCategoryClass;

    static Class loadClass(String className) {
        try {
            Class c;
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
            return c;
        } catch (java.lang.Throwable $ex) {
            throw rethrowUnchecked($ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    synchronized void printDocument(boolean shouldShowDialog, boolean isNativeDialog)
            throws IOException, PdfException, PrinterException {
        ensurePrinterJob();

        if (pdfPrintHandler != null) {
            pdfPrintHandler.beforePrinting(this);
        }

        Vector documentPages = document.getPages(this.printSettings.getPageRange());
        if (this.printSettings.getSubsetPageRange() == 0) {
            selectedPages = new Vector();
            if (!this.printSettings.isReverse()) {
                selectedPages = documentPages;
            } else {
                for (int index = documentPages.size() - 1, associsedIndex = 0; index >= 0; index--) {
                    selectedPages.add(associsedIndex++, documentPages.get(index));
                }
            }
        } else if (this.printSettings.getSubsetPageRange() == 1) {
            selectedPages = new Vector();
            if (this.printSettings.isReverse()) {
                for (int index = documentPages.size() - 1, associsedIndex = 0; index >= 0; index--) {
                    int pageNumber = ((Integer) documentPages.get(index)).intValue();
                    if (pageNumber % 2 == 0) {
                        selectedPages.add(associsedIndex++, documentPages.get(index));
                    }
                }
            } else {
                for (int index = 0, associsedIndex = 0; index < documentPages.size(); index++) {
                    int pageNumber = ((Integer) documentPages.get(index)).intValue();
                    if (pageNumber % 2 == 0) {
                        selectedPages.add(associsedIndex++, documentPages.get(index));
                    }
                }
            }
        } else if (this.printSettings.getSubsetPageRange() == 2) {
            selectedPages = new Vector();
            if (this.printSettings.isReverse()) {
                for (int index = documentPages.size() - 1, associsedIndex = 0; index >= 0; index--) {
                    int pageNumber = ((Integer) documentPages.get(index)).intValue();
                    if (pageNumber % 2 != 0) {
                        selectedPages.add(associsedIndex++, documentPages.get(index));
                    }
                }
            } else {
                for (int index = 0, associsedIndex = 0; index < documentPages.size(); index++) {
                    int pageNumber = ((Integer) documentPages.get(index)).intValue();
                    if (pageNumber % 2 != 0) {
                        selectedPages.add(associsedIndex++, documentPages.get(index));
                    }
                }
            }
        }

        if (this.printerJob.getPrintService() == null) {
            PrintService[] services = PrinterJob.lookupPrintServices();
            for (int index = 0; index < services.length; index++) {
                if (services[index].getName().equals(this.printSettings.getSelectedPrinterName())) {
                    this.printerJob.setPrintService(services[index]);
                    break;
                }
            }
        } else if (!this.printerJob.getPrintService().getName().equals(this.printSettings.getSelectedPrinterName())) {
            PrintService[] services = PrinterJob.lookupPrintServices();
            for (int index = 0; index < services.length; index++) {
                if (services[index].getName().equals(this.printSettings.getSelectedPrinterName())) {
                    this.printerJob.setPrintService(services[index]);
                    break;
                }
            }
        }

        if (this.printSettings.getPrintJobName() != null) {
            this.printerJob.setJobName(this.printSettings.getPrintJobName());
        }

        if (!isNativeDialog) {
            Book pageBook = new Book();
            for (int pageIndex = 0; pageIndex < selectedPages.size(); pageIndex++) {
                int pageNumber = (Integer) selectedPages.get(pageIndex);
                PageFormat pageFormat;
                pageFormat = createPageFormat(pageNumber);
                pageBook.append(this, pageFormat);
            }
            this.printerJob.setCopies(this.printSettings.getCopies());
            this.printerJob.setPageable(pageBook);
        }

        if (isPrintToFile()) {
            String printToFileName = getPrintToFileName();

            if (printToFileName != null && !printToFileName.equals("")) {
                File filePath = new File(printToFileName);
                // a bare file name has no parent of its own, so check the directory it resolves to
                File parentDirectory = filePath.getAbsoluteFile().getParentFile();
                if (!parentDirectory.exists() || !parentDirectory.isDirectory()) {
                    throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")));
                }
                String filePathString = filePath.getAbsolutePath();
                try {
                    if (printerJob.getPrintService() != null) {
                        if (printerJob.getPrintService().isAttributeCategorySupported(attributeCategoryClass == null
                                ? (attributeCategoryClass = loadClass(PdfSearchElement.decrypt(""))) : attributeCategoryClass)) {
                            URI fileURI = (new File(filePathString)).toURI();
                            Destination outputPath = new Destination(fileURI);
                            PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
                            attributeSet.add(outputPath);
                            if (printMediaTray != null) {
                                attributeSet.add(printMediaTray);
                            }
                            if (printChromaticity != null) {
                                attributeSet.add(printChromaticity);
                            }
                            if (printSides != null) {
                                attributeSet.add(printSides);
                            }
                            if (printSheetCollate != null) {
                                attributeSet.add(printSheetCollate);
                            }
                            if (finishings != null) {
                                attributeSet.add(finishings);
                            }
                            if (shouldShowDialog) {
                                boolean showDialogResult = false;
                                if (isNativeDialog) {
                                    printerJob.setPrintable(this);
                                    showDialogResult = printerJob.printDialog();
                                    if (showDialogResult) {
                                        printerJob.print();
                                    }
                                } else {
                                    showDialogResult = printerJob.printDialog(attributeSet);
                                    if (showDialogResult) {
                                        printerJob.print(attributeSet);
                                    }
                                }
                            } else {
                                printerJob.print(attributeSet);
                            }
                        }
                    } else {
                        throw new PdfException(PdfMessages.getString(CX.G("")));
                    }
                } catch (Exception exception) {
                    throw new PdfException(
                            PdfMessages.getString(CX.G("")) + exception.getMessage());
                }
            } else {
                throw new PdfException(PdfMessages.getString(CX.G("")));
            }
        } else {
            PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
            if (printMediaTray != null) {
                attributeSet.add(printMediaTray);
            }
            if (printChromaticity != null) {
                attributeSet.add(printChromaticity);
            }
            if (printSides != null) {
                attributeSet.add(printSides);
            }
            if (printSheetCollate != null) {
                attributeSet.add(printSheetCollate);
            }
            if (finishings != null) {
                attributeSet.add(finishings);
            }
            if (shouldShowDialog) {
                boolean showDialogResult = false;
                if (isNativeDialog) {
                    printerJob.setPrintable(this);
                    showDialogResult = printerJob.printDialog();
                    if (showDialogResult) {
                        printerJob.print();
                    }
                } else {
                    showDialogResult = printerJob.printDialog(attributeSet);
                    if (showDialogResult) {
                        printerJob.print(attributeSet);
                    }
                }
            } else {
                printerJob.print(attributeSet);
            }
        }

        if (pdfPrintHandler != null) {
            pdfPrintHandler.afterPrinting(this);
        }
    }

    private PageFormat createPageFormat(int pageNumber) throws PdfException, IOException {
        Paper paper = new PrinterPaper(this.printSettings.getPaperSize(), this);
        PageFormat pageFormat = printerJob.defaultPage();
        int rotation = 0;
        boolean rotated = false;

        int pageOrientation = this.printSettings.getOrientation();
        double pageWidth = paper.getWidth();
        double pageHeight = paper.getHeight();

        if (this.printSettings.isAutoRotateandCenter()) {
            rotation = document.getPage(pageNumber).getRotation();
            if (rotation != 0 && rotation % 180 != 0) {
                rotated = true;
            }
            if (rotated) {
                if ((document.getPage(pageNumber).getWidth() > document.getPage(pageNumber).getHeight()) && (pageWidth < pageHeight)) {
                    if (System.getProperty(CX.G("")).toLowerCase().startsWith(PdfSearchElement.decrypt(""))) {
                        pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                    } else {
                        pageFormat.setOrientation(PageFormat.LANDSCAPE);
                    }
                }
            } else {
                if ((document.getPage(pageNumber).getWidth() > document.getPage(pageNumber).getHeight()) && (pageWidth < pageHeight)) {
                    if (System.getProperty(CX.G("")).toLowerCase().startsWith(PdfSearchElement.decrypt(""))) {
                        pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                    } else {
                        pageFormat.setOrientation(PageFormat.LANDSCAPE);
                    }
                } else if ((document.getPage(pageNumber).getWidth() < document.getPage(pageNumber).getHeight()) && (pageWidth > pageHeight)) {
                    if (System.getProperty(CX.G("")).toLowerCase().startsWith(PdfSearchElement.decrypt(""))) {
                        pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                    } else {
                        pageFormat.setOrientation(PageFormat.LANDSCAPE);
                    }
                } else {
                    pageFormat.setOrientation(PageFormat.PORTRAIT);
                }
            }
        } else if (pageOrientation == PdfPrinter.Orientation_LANDSCAPE) {
            if (System.getProperty(CX.G("")).toLowerCase().startsWith(PdfSearchElement.decrypt(""))) {
                pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
            } else {
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
            }
        } else {
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        }

        double pageLeftMargin = printSettings.getPageMargins()[0];
        double pageTopMargin = printSettings.getPageMargins()[1];
        double pageRightMargin = printSettings.getPageMargins()[2];
        double pageBottomMargin = printSettings.getPageMargins()[3];

        if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
            paper.setImageableArea(pageTopMargin, pageRightMargin,
                    pageWidth - pageBottomMargin - pageTopMargin,
                    pageHeight - pageRightMargin - pageLeftMargin);
        } else {
            paper.setImageableArea(pageLeftMargin, pageTopMargin,
                    pageWidth - pageRightMargin - pageLeftMargin,
                    pageHeight - pageBottomMargin - pageTopMargin);
        }

        pageFormat.setPaper(paper);
        return pageFormat;
    }

    // Paper size 8 is the custom size set through the print settings.
    void applyPaperSize(int paperSize) throws PdfException {
        if (paperSize == 8) {
            if (!(printSettings.getCustomPaperWidth() <= 0.0) && !(printSettings.getCustomPaperHeight() <= 0.0)) {
                printSettings.setPaperWidth(printSettings.getCustomPaperWidth());
                printSettings.setPaperHeight(printSettings.getCustomPaperHeight());
                return;
            }
            throw new PdfException(PdfMessages.getString(CX.G("")));
        }
        printSettings.setPaperWidth(getPaperWidth(paperSize));
        printSettings.setPaperHeight(getPaperHeight(paperSize));
    }

    // Unknown paper sizes keep the width currently set in the print settings.
    double getPaperWidth(int paperSize) {
        double paperWidth = printSettings.paperWidth;

        switch (paperSize) {
            case 0:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 1:
                paperWidth = 841.8888;
                break;
            case 2:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
                break;
            case 3:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.83);
                break;
            case 4:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
                break;
            case 5:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.66);
                break;
            case 6:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.02);
                break;
            case 7:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 9:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 16.5354);
                break;
            case 10:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.6771);
                break;
            case 11:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
                break;
            case 12:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
                break;
            case 13:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
                break;
            case 14:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 236.0);
                break;
            case 15:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 16:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
                break;
            case 17:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.2677);
                break;
            case 18:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 19:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 174.0);
                break;
            case 20:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
                break;
            case 21:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
                break;
            case 22:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
                break;
            case 23:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
                break;
            case 24:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 227.0);
                break;
            case 25:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 26:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 27:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 364.0);
                break;
            case 28:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
                break;
            case 29:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
                break;
            case 30:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 201.0);
                break;
            case 31:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
                break;
            case 32:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
                break;
            case 33:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
                break;
            case 34:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
                break;
            case 35:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
                break;
            case 36:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 305.0);
                break;
            case 37:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
                break;
            case 38:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
                break;
            case 40:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
                break;
            case 41:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
                break;
            case 42:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
                break;
            case 43:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
                break;
            case 44:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
                break;
            case 45:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.25);
                break;
            case 46:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 47:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 48:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 49:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
                break;
            case 50:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
                break;
            case 51:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.3307);
                break;
            case 52:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
                break;
            case 53:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
                break;
            case 54:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
                break;
            case 55:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
                break;
            case 56:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 57:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 58:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 59:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.275);
                break;
            case 60:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
                break;
            case 61:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
                break;
            case 62:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.125);
                break;
            case 63:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.5);
                break;
            case 64:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.75);
                break;
            case 65:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.0);
                break;
            case 66:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
                break;
            case 67:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.625);
                break;
            case 68:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.4645);
                break;
            case 69:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.5);
                break;
            case 70:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
                break;
            case 71:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
                break;
            case 72:
                paperWidth = PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.875);
                break;
        }
        return paperWidth;
    }

    // Unknown paper sizes keep the height currently set in the print settings.
    double getPaperHeight(int paperSize) {
        switch (paperSize) {
            case 0:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            case 1:
                return 1190.5488;
            case 2:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
            case 3:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
            case 4:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.12);
            case 5:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.33);
            case 6:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.38);
            case 7:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.0);
            case 9:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 23.3858);
            case 10:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.5196);
            case 11:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 445.0);
            case 12:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
            case 13:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
            case 14:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
            case 15:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 330.0);
            case 16:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
            case 17:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.6929);
            case 18:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
            case 19:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 235.0);
            case 20:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
            case 21:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
            case 22:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
            case 23:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
            case 24:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 356.0);
            case 25:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
            case 26:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
            case 27:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
            case 28:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
            case 29:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
            case 30:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 276.0);
            case 31:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
            case 32:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
            case 33:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.9212);
            case 34:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
            case 35:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
            case 36:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 487.0);
            case 37:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0314);
            case 38:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
            case 40:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
            case 41:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.3779);
            case 42:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
            case 43:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
            case 44:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 44.0);
            case 45:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.5);
            case 46:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
            case 47:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
            case 48:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
            case 49:
                return PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
            case 50:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
            case 51:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0551);
            case 52:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            case 53:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 15.0);
            case 54:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
            case 55:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
            case 56:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.69);
            case 57:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
            case 58:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            case 59:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            case 60:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.5);
            case 61:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            case 62:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
            case 63:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.375);
            case 64:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            case 65:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.5);
            case 66:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.875);
            case 67:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.5);
            case 68:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.8267);
            case 69:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
            case 70:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
            case 71:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0);
            case 72:
                return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        }
        return printSettings.paperHeight;
    }

    /**
     * Renders the pages on the specified graphic and the pageFormat based on the parameters.
     * This method is called by the printer job while printing; it does not need to be called directly.
     *
     * @throws PrinterException If there is a problem during printing.
     */
    public int print(Graphics inGraphics, PageFormat inPageFormat, int inpageNumber) throws PrinterException {
        if (printPageHandler != null && printPageHandler.cancelPrinting(inpageNumber + 1, selectedPages.size())) {
            printerJob.cancel();
            return Printable.NO_SUCH_PAGE;
        }
        if (inpageNumber >= selectedPages.size()) {
            return Printable.NO_SUCH_PAGE;
        }
        try {
            int pageNumber = (Integer) selectedPages.get(inpageNumber);

            PdfPageRenderer inPageRenderer = new PdfPageRenderer(pageNumber, this);
            computePageTransform(inPageFormat, inPageRenderer);
            Graphics2D graphics2d = (Graphics2D) inGraphics;

            if (printPageHandler != null) {
                printPageHandler.beforePrintingOnGraphics(graphics2d, pageNumber, inPageRenderer.page);
            }
            if (printPageHandler != null) {
                printPageHandler.printingOnGraphics(inpageNumber + 1, selectedPages.size());
            }

            AffineTransform gat = graphics2d.getTransform();
            Shape oldShape = graphics2d.getClip();
            Font oldFont = graphics2d.getFont();
            Composite oldComposite = graphics2d.getComposite();
            Color oldColor = graphics2d.getColor();

            inPageRenderer.renderAt(graphics2d,
                    new Point2D.Double(offsetX, offsetY), pageScaleFactor,
                    pageScaleFactor);

            graphics2d.setTransform(gat);
            graphics2d.setClip(oldShape);
            graphics2d.setFont(oldFont);
            graphics2d.setColor(oldColor);
            graphics2d.setComposite(oldComposite);

            if (printPageHandler != null) {
                printPageHandler.afterPrintingOnGraphics(graphics2d, pageNumber, inPageRenderer.page);
            }
        } catch (Exception exception) {
            sendErrorToRenderErrorHandler(exception);
        }
        return Printable.PAGE_EXISTS;
    }

    private void computePageTransform(PageFormat inPageFormat, PdfPageRenderer inPageRenderer) {
        double pageWidth = inPageFormat.getImageableWidth();
        double pageHeight = inPageFormat.getImageableHeight();

        double renderWidth = inPageRenderer.getPageWidth();
        double renderHeight = inPageRenderer.getPageHeight();

        int imageability = printSettings.getPageScale();
        double PageRulerLeft = printSettings.getPageMargins()[0];
        double PageRulerTop = printSettings.getPageMargins()[1];
        double PageRulerRight = printSettings.getPageMargins()[2];
        double PageRulerBottom = printSettings.getPageMargins()[3];

        if (inPageFormat.getImageableX() > 0) {
            PageRulerLeft = inPageFormat.getImageableX();
        }
        if (inPageFormat.getImageableY() > 0) {
            PageRulerTop = inPageFormat.getImageableY();
        }
        double right = inPageFormat.getWidth()
                - (inPageFormat.getImageableX() + inPageFormat.getImageableWidth());

        if (PageRulerRight != right)
            PageRulerRight = right;
        double bottom = inPageFormat.getHeight()
                - (inPageFormat.getImageableY() + inPageFormat.getImageableHeight());

        if (PageRulerBottom != bottom)
            PageRulerBottom = bottom;

        double xratio, yratio, pageFactor;
        if (printSettings.isAutoRotateandCenter()) {
            if (imageability == PdfPrinter.SCALE_NONE) {
                xratio = 1.0f;
                yratio = 1.0f;
                pageFactor = xratio;

                pageScaleFactor = pageFactor;
                renderWidth = pageFactor * renderWidth;
                renderHeight = pageFactor * renderHeight;
                offsetX = (pageWidth + PageRulerLeft + PageRulerRight - renderWidth) / 2;
                offsetY = (pageHeight + PageRulerTop + PageRulerBottom - renderHeight) / 2;
                return;
            }

            if (imageability == PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS) {
                xratio = pageWidth / renderWidth;
                yratio = pageHeight / renderHeight;
                pageFactor = xratio;
                if (yratio < xratio) {
                    pageFactor = yratio;
                }
                pageScaleFactor = pageFactor;
                renderWidth = pageFactor * renderWidth;
                renderHeight = pageFactor * renderHeight;
                offsetX = PageRulerLeft + (pageWidth - renderWidth) / 2;
                offsetY = PageRulerTop + (pageHeight - renderHeight) / 2;
                return;
            }
            if (imageability == PdfPrinter.SCALE_REDUCE_TO_PRINTER_MARGINS) {
                xratio = 1.0f;
                yratio = 1.0f;
                if (renderWidth > pageWidth || renderHeight > pageHeight) {
                    xratio = pageWidth / renderWidth;
                    yratio = pageHeight / renderHeight;
                }

                pageFactor = xratio;
                if (yratio < xratio) {
                    pageFactor = yratio;
                }
                pageScaleFactor = pageFactor;
                renderWidth = pageFactor * renderWidth;
                renderHeight = pageFactor * renderHeight;
                offsetX = PageRulerLeft + (pageWidth - renderWidth) / 2;
                offsetY = PageRulerTop + (pageHeight - renderHeight) / 2;
                return;
            }
        } else {
            if (imageability == PdfPrinter.SCALE_NONE) {
                pageScaleFactor = 1.0f;
                offsetX = PageRulerLeft;
                offsetY = PageRulerTop;
                return;
            }

            if (imageability == PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS) {
                xratio = pageWidth / renderWidth;
                yratio = pageHeight / renderHeight;
                pageFactor = xratio;
                if (yratio < xratio) {
                    pageFactor = yratio;
                }
                pageScaleFactor = pageFactor;
                renderWidth = pageFactor * renderWidth;
                renderHeight = pageFactor * renderHeight;
                offsetX = PageRulerLeft + (pageWidth - renderWidth) / 2;
                offsetY = PageRulerTop + (pageHeight - renderHeight) / 2;
                return;
            }
            if (imageability == PdfPrinter.SCALE_REDUCE_TO_PRINTER_MARGINS) {
                xratio = 1.0f;
                yratio = 1.0f;
                if (renderWidth > pageWidth || renderHeight > pageHeight) {
                    xratio = pageWidth / renderWidth;
                    yratio = pageHeight / renderHeight;
                }

                pageFactor = xratio;
                if (yratio < xratio) {
                    pageFactor = yratio;
                }
                pageScaleFactor = pageFactor;
                renderWidth = pageFactor * renderWidth;
                renderHeight = pageFactor * renderHeight;
                offsetX = PageRulerLeft + (pageWidth - renderWidth) / 2;
                offsetY = PageRulerTop + (pageHeight - renderHeight) / 2;
            }
        }
    }

    public static void loadFontProcessorLibrary(String inLibraryDirectoryPath) throws PdfException {

    }

    public static boolean isFontProcessorLibraryLoaded() {
        return false;
    }

    /**
     * Returns the document object.
     *
     * @return the document, or null if none is set.
     */
    public PdfDocument getDocument() {
        return document;
    }

    /**
     * Sets the document object.
     *
     * @param inDocument The parameter should be a valid PdfDocument object.
     */
    public void setDocument(PdfDocument inDocument) {
        if (inDocument != null) {
            if (document != null) {
                document.removePdfDocumentChangeHandler(this.documentChangeListener);
            }
            document = inDocument;
            documentLoaded = false;
            document.addPdfDocumentChangeHandler(this.documentChangeListener);
            if (inDocument.isLoaded()) {
                this.printSettings.setPageRange(CX.G("") + inDocument.getPageCount());
                String fileName = document.reader.getInputFileName();
                if (fileName != null) {
                    printSettings.setPrintJobName(fileName);
                } else {
                    printSettings.setPrintJobName(PdfSearchElement.decrypt(""));
                }
            }
        }
    }

    private void attachDocument(PdfDocument inDocument) throws PdfException {
        if (inDocument != null) {
            document = inDocument;
            if (document.isLoaded()) {
                this.printSettings.setPageRange(CX.G("") + inDocument.getPageCount());
                String fileName = document.reader.getInputFileName();
                if (fileName != null) {
                    printSettings.setPrintJobName(fileName);
                } else {
                    printSettings.setPrintJobName(PdfSearchElement.decrypt(""));
                }
            }
        }
    }

    /**
     * Returns the PdfRenderErrorHandler that handles errors detected during rendering.
     * Returns null if no handler was set.
     *
     * @return the error handler called on errors.
     */
    public PdfRenderErrorHandler getRenderErrorHandler() {
        return renderErrorHandler;
    }

    /**
     * Sets PdfRenderErrorHandler to handle errors detected during rendering.
     * Set this object to null remove the handler.
     *
     * @param inRenderErrorHandler Handler for handling the a render error.
     */
    public void setRenderErrorHandler(PdfRenderErrorHandler inRenderErrorHandler) {
        this.renderErrorHandler = inRenderErrorHandler;
    }

    protected synchronized void sendErrorToRenderErrorHandler(Throwable inthrowable) {
        if (renderErrorHandler != null) {
            renderErrorHandler.onRenderError(this, inthrowable);
        } else {
            inthrowable.printStackTrace();
        }
    }

    /**
     * Ignores the transparency given in the pdf to the print object while drawing on the graphics.
     *
     * @param inBoolean The parameter should be set to true if transparency has to be ignored.
     */
    public void setIgnoreTransparencyOn(boolean inBoolean) {
        ignoreTransparencyOn = inBoolean;
    }

    /**
     * Returns the ignorance of transparency for printing of pages.
     *
     * @return true if transparency is ignored, else false.
     */
    public boolean isIgnoreTransparencyOn() {
        return ignoreTransparencyOn;
    }

    /**
     * Returns the implementation of PdfPrintPageHandler interface passed to the print object.
     *
     * @return the print page handler, or null if none is set.
     */
    public PdfPrintPageHandler getPrintPageHandler() {
        return printPageHandler;
    }

    /**
     * Passes the implementation of the PdfPrintPageHandler interface to the print object.
     *
     * @param inPrintPageHandler The parameter passed should be of the interface which extend PdfPrintPageHandler.
     */
    public void setPrintPageHandler(PdfPrintPageHandler inPrintPageHandler) {
        this.printPageHandler = inPrintPageHandler;
    }

    /**
     * Returns the implementation of the PdfPrintHandler interface.
     *
     * @return the printHandler.
     */
    public PdfPrintHandler getPdfPrintHandler() {
        return pdfPrintHandler;
    }

    /**
     * Passes the implementation of the PdfPrintHandler interface.
     *
     * @param inPrintHandler The implementation of the print handler.
     */
    public void setPdfPrintHandler(PdfPrintHandler inPrintHandler) {
        this.pdfPrintHandler = inPrintHandler;
    }

    /**
     * Decodes an encoded string.
     *
     * @param inEncodedString The parameter passed will be the encoded string.
     * @return the decoded string
     */
    public static String decodeString(String inEncodedString) {
        int length = inEncodedString.length();
        char[] ret = new char[length];

        int index = length - 1;

        // the characters are XORed from the end, alternating between two keys
        int key1, key2;
        key1 = (2 ^ 5) << 4 ^ (3 ^ 5) << 1;
        key2 = 3 << 3 ^ 4;
        while (index >= 0) {
            int i = index--;
            ret[i] = (char) (key1 ^ inEncodedString.charAt(i));

            if (index >= 0) {
                i = index--;
                ret[i] = (char) (key2 ^ inEncodedString.charAt(i));
            } else {
                break;
            }
        }

        return (new String(ret));
    }
}
