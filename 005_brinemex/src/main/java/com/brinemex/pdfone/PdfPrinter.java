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
 * Enables printing of PDF documents, loaded from various sources, on the local printers.
 * 
 */
public class PdfPrinter implements Serializable, Printable {

    /**
     * Prints all odd pages only.
     */
    public static final int SUBSET_ODD_ONLY = 2;
    /**
     * Prints all even pages only.
     */
    public static final int SUBSET_EVEN_ONLY = 1;
    /**
     * Prints all pages in the page range specifed by {@link #setPageRange(String)}.
     */
    public static final int SUBSET_NONE = 0;
    /**
     * Specifies the measurement unit in points.
     */
    public static final int MU_POINTS = 1;
    /**
     * Specifies the measurement unit in millimeters.
     */
    public static final int MU_MM = 4;
    /**
     * Specifies the measurement unit in inches.
     */
    public static final int MU_INCHES = 3;
    /**
     * Scales the document page to fit within the printer margins.
     */
    public static final int SCALE_FIT_TO_PRINTER_MARGINS = 1;
    /**
     * Reduces the page content to fit within the printer margins only if it is larger than the
     * printable area; smaller pages are not enlarged.
     */
    public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;
    /**
     * Do not apply any scaling to the page content when printing.
     */
    public static final int SCALE_NONE = 0;
    /**
     * Represents the Portrait page print orientation used in PDF page and print settings. In this
     * orientation, the paper width is shorter than the paper height.
     */
    public static final int Orientation_PORTRAIT = 1;
    /**
     * Represents the Landscape page print orientation used in PDF page and print settings. In this
     * orientation, the paper width is longer than the paper height.
     */
    public static final int Orientation_LANDSCAPE = 2;
    /**
     * Print job used to send the pages to the printer.
     */
    PrinterJob printerJob;
    /**
     * Holds the print settings such as page range, selected printer, copies and margins.
     */
    PrintSettings settings;
    /**
     * Page numbers to be printed after applying the page range, subset and reverse settings.
     */
    Vector pagesToPrint = null;
    PageRenderer pageRenderer = null;
    PdfDocument document; // represents the loaded document to be printed
    double scaleFactor = 1.0d;
    double offsetX = 0.0d;
    double offsetY = 0.0d;
    /**
     * Swing print dialog, created the first time it is shown.
     */
    PrintDialog printDialog;
    private static final long serialVersionUID = 1L;
    protected String internalPassword;
    private PrinterPasswordHandler passwordHandler;
    private boolean documentLoaded;
    private boolean ignoreTransparency;
    /**
     * Media tray attribute added to the print requests when set.
     */
    private MediaTray mediaTray = null;
    /**
     * Chromaticity attribute added to the print requests when set.
     */
    private Chromaticity chromaticity = null;
    /**
     * Sides attribute added to the print requests when set.
     */
    private Sides sides = null;
    /**
     * Sheet collate attribute added to the print requests when set.
     */
    private SheetCollate sheetCollate = null;
    /**
     * Stores the finishings, such as stapling or punching, added to the print requests when set.
     */
    private Finishings finishings = null;
    /**
     * Notified before, during and after each page is drawn; can cancel printing.
     */
    private PdfPrintPageHandler printPageHandler;
    /**
     * Notified before and after a print job.
     */
    private PdfPrintHandler printHandler;
    /**
     * Invoked when an error occurs during rendering of a PDF page on a graphics context for
     * printing.
     */
    private PdfRenderErrorHandler renderErrorHandler;
    /**
     * Registered with the document to receive its change notifications.
     */
    private DocumentChangeListener documentChangeListener;
    private String textValue = ""; //$NON-NLS-1$
    static Class attributeCategoryClass;

    /**
     * Constructs a <code>PdfPrinter</code> object for the specified {@link PdfDocument} object.
     * 
     * @param document the {@link PdfDocument} to print
     * @throws PdfException
     */
    public PdfPrinter(PdfDocument document) throws PdfException {
        if ((PrinterJob.lookupPrintServices() == null)
                || (PrinterJob.lookupPrintServices().length == 0))
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decode(""))); //$NON-NLS-1$
        passwordHandler = new PrinterPasswordHandler(this);
        documentChangeListener = new DocumentChangeListener(this);
        printerJob = PrinterJob.getPrinterJob();
        settings = new PrintSettings();
        settings.setSelectedPrinterName(printerJob.getPrintService()
                .getName());
        documentLoaded = false;
        setLoadedDocument(document);
    }

    /**
     * Constructs a <code>PdfPrinter</code> object. Use {@link #setDocument(PdfDocument)} to
     * specify a <code>PdfDocument</code> object.
     * 
     */
    public PdfPrinter() {
        passwordHandler = new PrinterPasswordHandler(this);
        documentChangeListener = new DocumentChangeListener(this);
        settings = new PrintSettings();
        settings.setPrintJobName(PdfRenderingOptions
                .unscramble("")); //$NON-NLS-1$
        if (PrinterJob.lookupPrintServices() != null) {
            if (PrinterJob.lookupPrintServices().length > 0) {
                printerJob = PrinterJob.getPrinterJob();
                final PrintService service;
                if ((service = printerJob.getPrintService()) != null)
                    settings.setSelectedPrinterName(service.getName());
            }
        }
    }

    /**
     * Sets the PDF document to be printed.
     * 
     * @param newDocument the document to print
     */
    public void setDocument(PdfDocument newDocument) {
        if (newDocument != null) {
            if (document != null) {
                document.removePdfDocumentChangeHandler(documentChangeListener);
            }
            document = newDocument;
            documentLoaded = false;
            document.addPdfDocumentChangeHandler(documentChangeListener);
            if (newDocument.isLoaded()) {
                settings.setPageRange(PdfPageTextCache.decode("") //$NON-NLS-1$
                        + newDocument.getPageCount());
                final String fileName;
                if ((fileName = document.reader.getInputFileName()) != null)
                    settings.setPrintJobName(fileName);
                else
                    settings.setPrintJobName(PdfRenderingOptions
                            .unscramble(""));//$NON-NLS-1$
            }
        }
    }

    /**
     * Stores the specified loaded document without registering for its change notifications.
     * 
     * @param loadedDocument the document to print
     */
    private void setLoadedDocument(PdfDocument loadedDocument) throws PdfException {
        if (loadedDocument != null) {
            document = loadedDocument;
            if (loadedDocument.isLoaded()) {
                settings.setPageRange(PdfPageTextCache.decode("") //$NON-NLS-1$
                        + loadedDocument.getPageCount());
                final String inputFileName;
                if ((inputFileName = document.reader.getInputFileName()) != null)
                    settings.setPrintJobName(inputFileName);
                else
                    settings.setPrintJobName(PdfRenderingOptions
                            .unscramble(""));//$NON-NLS-1$
            }
        }
    }

    /**
     * Returns the currently set PDF document to be printed.
     * 
     * @return the PDF document to be printed
     */
    public PdfDocument getDocument() {
        return document;
    }

    public void setIgnoreTransparencyOn(boolean value) {
        ignoreTransparency = value;
    }

    public boolean isIgnoreTransparencyOn() {
        return ignoreTransparency;
    }

    /**
     * Loads a PDF document from the specified stream.
     * <p>
     * The user password is set to an empty string.
     * 
     * @param inputStream the input stream to load the PDF document from
     * @throws IOException
     * @throws PdfException
     */

    public synchronized void loadDocument(FileInputStream inputStream)
            throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = ""; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inputStream);
        setLoadedDocument(document);
    }

    /**
     * Loads a PDF document from the specified stream.
     * <p>
     * Document protection is removed by using the specified password either of 'owner' or 'user'.
     * 
     * @param inFileStream the input stream to load the PDF document from
     * @param password the password to obtain ownership or user rights to a password-protected PDF
     *            document
     * @throws IOException
     * @throws PdfException
     */

    public synchronized void loadDocument(FileInputStream inFileStream,
            String password) throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (password == null) ? "" : password; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFileStream);
        setLoadedDocument(document);
    }

    /**
     * Loads a PDF document from the file at the specified path.
     * <p>
     * The user password is set to an empty string.
     * 
     * @param inFilePath the input file path to load the PDF document from
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void loadDocument(String inFilePath)
            throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = ""; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFilePath);
        setLoadedDocument(document);
    }

    /**
     * Loads a PDF document from the specified file.
     * <p>
     * The user password is set to an empty string.
     * 
     * @param inFile the input file to load the PDF document from
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void loadDocument(File inFile) throws IOException,
            PdfException {
        documentLoaded = true;
        internalPassword = ""; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFile);
        setLoadedDocument(document);
    }

    /**
     * Loads a PDF document from the specified byte array.
     * <p>
     * The user password is set to an empty string.
     * 
     * @param byteArray the byte array to load the PDF document from
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void loadDocument(byte[] byteArray) throws IOException,
            PdfException {
        documentLoaded = true;
        internalPassword = ""; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(byteArray);
        setLoadedDocument(document);
    }

    /**
     * Loads a PDF document from the file at the specified path.
     * <p>
     * Document protection is removed by using the specified password either of 'owner' or 'user'.
     * 
     * @param inFilePath the input file path to load the PDF document from
     * @param password the password to obtain ownership or user rights to a password-protected PDF
     *            document
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void loadDocument(String inFilePath, String password)
            throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (password == null) ? "" : password; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFilePath);
        setLoadedDocument(document);
    }

    /**
     * Loads a PDF document from the specified file.
     * <p>
     * Document protection is removed by using the specified password either of 'owner' or 'user'.
     * 
     * @param inFile the input file to load the PDF document from
     * @param password the password to obtain ownership or user rights to a password-protected PDF
     *            document
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void loadDocument(File inFile, String password)
            throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (password == null) ? "" : password; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inFile);
        setLoadedDocument(document);
    }

    /**
     * Loads a PDF document from the specified byte array.
     * <p>
     * Document protection is removed by using the specified password either of 'owner' or 'user'.
     * 
     * @param byteArray the byte array to load the PDF document from
     * @param password the password to obtain ownership or user rights to a password-protected PDF
     *            document
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void loadDocument(byte[] byteArray, String password)
            throws IOException, PdfException {
        documentLoaded = true;
        internalPassword = (password == null) ? "" : password; //$NON-NLS-1$
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(byteArray);
        setLoadedDocument(document);
    }

    /**
     * Disposes the render resources of the document and closes it if it was loaded by this
     * printer.
     * 
     * @throws IOException
     * @throws PdfException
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
     * Returns the array of names of installed printers in the operating system.
     * 
     * @return an array of strings containing names of printers
     * 
     * @see #getSelectedPrinterName()
     * @see #setSelectedPrinterName(String)
     */
    public String[] getAvailablePrinterNames() {
        return settings.getAllPrinterNames();
    }

    /**
     * Returns the name of the printer selected by the user.
     * 
     * @return the string containing name of the selected printer
     * 
     * @see #getAvailablePrinterNames()
     * @see #setSelectedPrinterName(String)
     */
    public String getSelectedPrinterName() {
        return settings.getSelectedPrinterName();
    }

    /**
     * Sets the name of the selected printer for printing.
     * 
     * @param selectedPrinterName the name of the selected printer
     * @throws PdfException if no print service is available
     * @see #getAvailablePrinterNames()
     * @see #getSelectedPrinterName()
     */
    public void setSelectedPrinterName(String selectedPrinterName)
            throws PdfException {
        if ((PrinterJob.lookupPrintServices() == null)
                || (PrinterJob.lookupPrintServices().length == 0)) {
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                    .unscramble("")));
        }
        settings.setSelectedPrinterName(selectedPrinterName);
    }

    double getPaperWidth(int inPaperSize) {
        double paperWidth = settings.paperWidth;
        switch (inPaperSize) {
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

    double getPaperHeight(int inPaperSize) {
        double paperHeight = settings.paperHeight;
        switch (inPaperSize) {
        case 0:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        case 1:
            paperHeight = 1190.5488;
            break;
        case 2:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
            break;
        case 3:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
            break;
        case 4:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.12);
            break;
        case 5:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.33);
            break;
        case 6:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.38);
            break;
        case 7:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.0);
            break;
        case 9:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 23.3858);
            break;
        case 10:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.5196);
            break;
        case 11:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 445.0);
            break;
        case 12:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
            break;
        case 13:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
            break;
        case 14:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
            break;
        case 15:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 330.0);
            break;
        case 16:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
            break;
        case 17:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.6929);
            break;
        case 18:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
            break;
        case 19:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 235.0);
            break;
        case 20:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
            break;
        case 21:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
            break;
        case 22:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
            break;
        case 23:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
            break;
        case 24:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 356.0);
            break;
        case 25:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
            break;
        case 26:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
            break;
        case 27:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
            break;
        case 28:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
            break;
        case 29:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
            break;
        case 30:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 276.0);
            break;
        case 31:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
            break;
        case 32:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
            break;
        case 33:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.9212);
            break;
        case 34:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
            break;
        case 35:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
            break;
        case 36:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 487.0);
            break;
        case 37:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0314);
            break;
        case 38:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
            break;
        case 40:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
            break;
        case 41:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.3779);
            break;
        case 42:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
            break;
        case 43:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
            break;
        case 44:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 44.0);
            break;
        case 45:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.5);
            break;
        case 46:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
            break;
        case 47:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
            break;
        case 48:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
            break;
        case 49:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
            break;
        case 50:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
            break;
        case 51:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0551);
            break;
        case 52:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        case 53:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 15.0);
            break;
        case 54:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
            break;
        case 55:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
            break;
        case 56:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.69);
            break;
        case 57:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
            break;
        case 58:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        case 59:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        case 60:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.5);
            break;
        case 61:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        case 62:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
            break;
        case 63:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.375);
            break;
        case 64:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        case 65:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.5);
            break;
        case 66:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.875);
            break;
        case 67:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.5);
            break;
        case 68:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.8267);
            break;
        case 69:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
            break;
        case 70:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
            break;
        case 71:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0);
            break;
        case 72:
            paperHeight = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        }
        return paperHeight;
    }

    void applyPaperSize(int inPageSize) throws PdfException {
        // 8 is the custom page size
        if (inPageSize == 8) {
            if (((settings.getCustomPageWidth() <= 0))
                    || (settings.getCustomPageHeight() <= 0)) {
                throw new PdfException(
                        PdfMessages
                                .getString(PdfRenderingOptions
                                        .unscramble("")));
            }
            settings.setPaperWidth(settings.getCustomPageWidth());
            settings.setPaperHeight(settings.getCustomPageHeight());
        } else {
            settings.setPaperWidth(getPaperWidth(inPageSize));
            settings.setPaperHeight(getPaperHeight(inPageSize));
        }
    }

    /**
     * Sets the print range of the current document. This method takes page range expression such
     * as 1-10, 2, 5-12.
     * 
     * @param pageRange printer reange specified as a {@link String}
     */
    public void setPageRange(String pageRange) {
        settings.setPageRange(pageRange);
    }

    /**
     * Returns the range of pages of current document selected.
     * 
     * @return the string expression specifying the range of document's pages selected
     */
    public String getPageRange() {
        return settings.getPageRange();
    }

    /**
     * Sets the orientation of the printer page paper as either {@code Portrait} or
     * {@code Landscape}. Other values are ignored.
     * 
     * @param inOrientation constant for the portrait or landscape page paper orienatation
     */
    public void setOrientation(int inOrientation) {
        if ((inOrientation == Orientation_LANDSCAPE)
                || (inOrientation == Orientation_PORTRAIT))
            settings.setOrientation(inOrientation);
    }

    /**
     * Gets the current page orientation of printer paper for the document being printed.
     * 
     * @return Current page orientation of printer paper
     */
    public int getOrientation() {
        return settings.getOrientation();
    }

    /**
     * Creates the page format for the specified page from the paper size, orientation and margin
     * settings.
     * 
     * @param pageIndex the page number of the document for which to create the page format
     * @return the page format
     * @throws PdfException
     * @throws IOException
     */
    private PageFormat createPageFormat(int pageIndex) throws PdfException,
            IOException {
        PageFormat pageFormat = null;
        Paper paper = new PdfPaper(settings.getPaperSize(), this);
        pageFormat = printerJob.defaultPage();
        boolean rotated = false;
        int orientation = settings.getOrientation();
        double pageWidth = paper.getWidth();
        double pageHeight = paper.getHeight();
        if (settings.isAutoRotateandCenter()) {
            int pageRotation = document.getPage(pageIndex).getRotation();
            rotated = (pageRotation != 0) && (pageRotation % 180 != 0);
            if (rotated) {
                if ((document.getPage(pageIndex).getWidth() > document
                        .getPage(pageIndex).getHeight())
                        && (pageWidth < pageHeight)) {
                    if (System.getProperty(
                            PdfPageTextCache.decode("")) //$NON-NLS-1$
                            .toLowerCase().startsWith(
                            PdfRenderingOptions.unscramble("")))//$NON-NLS-1$
                        pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                    else
                        pageFormat.setOrientation(PageFormat.LANDSCAPE);
                }
            } else if ((document.getPage(pageIndex).getWidth() > document
                    .getPage(pageIndex).getHeight())
                    && (pageWidth < pageHeight)) {

                if (System.getProperty(
                        PdfPageTextCache.decode("")) //$NON-NLS-1$
                        .toLowerCase().startsWith(
                        PdfRenderingOptions.unscramble(""))) //$NON-NLS-1$
                    pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                else
                    pageFormat.setOrientation(PageFormat.LANDSCAPE);

            } else if ((document.getPage(pageIndex).getWidth() < document
                    .getPage(pageIndex).getHeight())
                    && (pageWidth > pageHeight)) {
                if (System.getProperty(
                        PdfPageTextCache.decode("")) //$NON-NLS-1$
                        .toLowerCase().startsWith(
                        PdfRenderingOptions.unscramble(""))) //$NON-NLS-1$
                    pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                else
                    pageFormat.setOrientation(PageFormat.LANDSCAPE);
            } else
                pageFormat.setOrientation(PageFormat.PORTRAIT);
        } else {
            if (orientation == Orientation_LANDSCAPE) {
                if (System
                        .getProperty(PdfPageTextCache.decode("")) //$NON-NLS-1$
                        .toLowerCase().startsWith(
                        PdfRenderingOptions.unscramble(""))) //$NON-NLS-1$
                    pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                else
                    pageFormat.setOrientation(PageFormat.LANDSCAPE);
            } else
                pageFormat.setOrientation(PageFormat.PORTRAIT);
        }
        double marginLeft = settings.getPageMargins()[0];
        double marginTop = settings.getPageMargins()[1];
        double marginRight = settings.getPageMargins()[2];
        double marginBottom = settings.getPageMargins()[3];

        if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
            paper.setImageableArea(marginTop, marginRight, pageWidth
                    - marginBottom - marginTop, pageHeight - marginRight
                    - marginLeft);
        } else {
            paper.setImageableArea(marginLeft, marginTop, pageWidth
                    - marginRight - marginLeft, pageHeight - marginBottom
                    - marginTop);
        }
        pageFormat.setPaper(paper);
        return pageFormat;
    }

    /**
     * Automatically changes page orientation and centers it per the original page layout of PDF
     * document page being printed.
     * 
     * @param state the boolean state to automatically rotate and center page prints
     */
    public void autoRotateandCenter(boolean state) {
        settings.autoRotateandCenter(state);
    }

    /**
     * Returns the enabled/disabled state of automatically rotating and centering pages according
     * to the original PDF document page layout.
     * 
     * @return the boolean state of automatically rotating and centering pages for printing
     */
    public boolean isAutoRotateandCenter() {
        return settings.isAutoRotateandCenter();
    }

    /**
     * Specifies whether to print all pages in the page range or odd and even pages only.
     * 
     * @param subset the constant representing document pages to print
     */
    public void setSubset(int subset) {
        settings.setSubsetPageRange(subset);
    }

    /**
     * Gets the current page subset, one of whole range or odd or even pages.
     * 
     * @see #SUBSET_NONE
     * @see #SUBSET_EVEN_ONLY
     * @see #SUBSET_ODD_ONLY
     * 
     * @return the integer value specifying the document pages subset to print
     */
    public int getSubset() {
        return settings.getSubsetPageRange();
    }

    /**
     * Specifies the number of copies to be printed. This method should be called before
     * <code>print</code> methods.
     * 
     * @param copies the number of copies to be printed
     */
    public void setCopies(int copies) {
        settings.setCopies(copies);
    }

    /**
     * Returns the number of copies to be printed.
     * 
     * @return the selected number of copies to be printed
     */
    public int getCopies() {
        return settings.getCopies();
    }

    /**
     * Returns the default printer's name.
     * 
     * @return the default printer's name
     */
    public String getDefaultPrinterName() {
        return settings.getDefaultPrinterName();
    }

    /**
     * Sets the job name for the document to be printed.
     * 
     * @param printJobName the printable name represented by a user readable {@link String}
     */
    public void setPrintJobName(String printJobName) {
        settings.setPrintJobName(printJobName);
    }

    /**
     * Returns the print job name specified for printing.
     * 
     * @return the string specifying the printable name of the document
     * 
     * @see #setPrintJobName(String)
     */
    public String getPrintJobName() {
        return settings.getPrintJobName();
    }

    /**
     * Returns the page dimension from the print settings.
     * 
     * @return the array containing the width and height as {@code double} values
     * 
     * @see #getPageDimension(int)
     * @see #getPageMargins()
     */
    public double[] getPageDimension() {
        return settings.getPageDimension();
    }

    /**
     * Returns the page dimension from the print settings using the specified measurement unit.
     * 
     * @param inMeasurementUnit the measurement unit to use
     * @return the array containing the width and height as {@code double} values
     * @throws PdfException
     * 
     * @see #getPageDimension()
     * @see #getPageMargins(int)
     */
    public double[] getPageDimension(int inMeasurementUnit) throws PdfException {
        return settings.getPageDimension(inMeasurementUnit);
    }

    /**
     * Sets the size of paper on which the loaded document is to be printed. This method should be
     * called before <code>print</code> methods to take effect for printing.
     * 
     * @param paperType the type of paper of predefined constants
     */
    public void setPaperSize(int paperType) {
        settings.setPageSize(paperType);
    }

    /**
     * Returns the type of paper used in printing as a predefined constant.
     * 
     * @return the type of paper used in printing of predefined constants
     */
    public int getPageSize() {
        return settings.getPaperSize();
    }

    /**
     * Sets the size of paper on which the loaded document is to be printed. This method should be
     * called before <code>print</code> methods to take effect for printing.
     * 
     * @param paperType the type of paper as a predefined constant
     */
    public void setPageSize(int paperType) {
        settings.setPageSize(paperType);
    }

    /**
     * Sets the size of custom paper on which the loaded document is to be printed using the
     * specified measurement unit. This method should be called before <code>print</code> methods to
     * take effect for printing.
     * 
     * @param width the width of custom page paper
     * @param height the height of custom page paper
     * @param measurementUnit the measurement unit to use as {@code PdfPrinter#MU_*} constants
     * @throws PdfException
     */
    public void setCustomPageDimension(double width, double height,
            int measurementUnit) throws PdfException {
        settings.setCustomPageSize(width, height, measurementUnit);
    }

    /**
     * Sets the page scale mode for scaling the loaded document to fit the paper size.
     * 
     * @see #getPageScale()
     * @see #SCALE_FIT_TO_PRINTER_MARGINS
     * @see #SCALE_REDUCE_TO_PRINTER_MARGINS
     * @see #SCALE_NONE
     * 
     * @param pageScale the page-scale mode constant
     */
    public void setPageScale(int pageScale) {
        settings.setPageScale(pageScale);
    }

    /**
     * Returns the page scale mode.
     * 
     * @return the page scale mode using the predefined constants a user specified
     */
    public int getPageScale() {
        return settings.getPageScale();
    }

    /**
     * Enables or disables printing to a file.
     * 
     * @param printToFile the boolean for printing to a file
     */
    public void printToFile(boolean printToFile) {
        settings.printToFile(printToFile);
    }

    /**
     * Returns printing to file enabled/disabled state.
     * 
     * @return a boolean value whether printing to a file is enabled or disabled
     */
    public boolean isPrintToFile() {
        return settings.isPrintToFile();
    }

    /**
     * Returns the page margins. The order is left, top, right and bottom.
     * 
     * @see #getPageMargins(int)
     * @see #getPageDimension()
     * 
     * @return a double array containing the values of left, top, right and bottom margins
     */
    public double[] getPageMargins() {
        return settings.getPageMargins();
    }

    /**
     * Returns the page margins using the desired measurement unit specified as
     * {@code PdfPrinter#MU_*} constants which are in the following order: left,
     * top, right, bottom.
     * 
     * @param measurementUnit the desired measurement unit constant
     * @return a double array containing the values of left, top, right and bottom margins
     * 
     * @throws PdfException
     */
    public double[] getPageMargins(int measurementUnit) throws PdfException {
        return settings.getPageMargins(measurementUnit);
    }

    /**
     * Sets the page margins using the specified left, top, right and bottom values using the
     * desired measurement unit. The values must specified in the following order: left, top, right,
     * bottom.
     * 
     * @param pageMargins the array containing the left, top, right and bottom margins
     * @param measurementUnit the measurement unit using the specified margin values
     * @throws PdfException
     */
    public void setPageMargins(double[] pageMargins, int measurementUnit)
            throws PdfException {
        settings.setPageMargins(pageMargins, measurementUnit);
    }

    /**
     * Specifies whether to reverse collate pages or not.
     * <p>
     * If pages are reverse collated, the last page is printed first, the second last page is
     * printed next and so on until the first page is printed last.
     * 
     * @param reverse the boolean for reverse collating of located pages
     */
    public void setReverse(boolean reverse) {
        settings.reverse(reverse);
    }

    /**
     * Returns whether the order of pages printed is set to print the first page to the last or the
     * last page to the first.
     * 
     * @return the boolean state of whether order of printed pages is reversed
     */
    public boolean isReverse() {
        return settings.isReverse();
    }

    /**
     * Sets the path of the file to which the output is printed when printing to a file.
     * 
     * @param file the user-specified string containing the file path
     * @throws PdfException
     */
    public void setPrintToFileName(String file) throws PdfException {
        settings.setPrintToFileName(file);

    }

    /**
     * Returns the path of the file to which the output is printed when printing to a file.
     * 
     * @return the name of the file to which pages will be output
     * @throws PdfException
     */
    public String getPrintToFileName() throws PdfException {
        return settings.getPrintToFileName();

    }

    /**
     * Computes scale and offsets as per specified print settings.
     * 
     * @param pageFormat the {@link PageFormat} containing the height and width of the page size
     * @param renderer the {@link PageRenderer} of the page to be printed
     */
    private void applyPageScale(PageFormat pageFormat, PageRenderer renderer) {
        double imageableW = pageFormat.getImageableWidth();
        double imageableH = pageFormat.getImageableHeight();
        double pdfW = renderer.getPageWidth();
        double pdfH = renderer.getPageHeight();

        int scaleMode = settings.getPageScale();
        double marginLeft = settings.getPageMargins()[0];
        double marginTop = settings.getPageMargins()[1];
        double marginRight = settings.getPageMargins()[2];
        double marginBottom = settings.getPageMargins()[3];
        double marginLeftF;
        double marginTopF;
        double marginRightF;
        double marginBottomF;
        if (pageFormat.getImageableX() > 0) {
            marginLeftF = pageFormat.getImageableX();
            marginLeft = marginLeftF;
        }

        if (pageFormat.getImageableY() > 0) {
            marginTopF = pageFormat.getImageableY();
            marginTop = marginTopF;
        }

        marginRightF = pageFormat.getWidth()
                - (pageFormat.getImageableX() + pageFormat.getImageableWidth());
        if (marginRight != marginRightF)
            marginRight = marginRightF;

        marginBottomF = pageFormat.getHeight()
                - (pageFormat.getImageableY() + pageFormat.getImageableHeight());
        if (marginBottom != marginBottomF)
            marginBottom = marginBottomF;

        if (settings.isAutoRotateandCenter()) {
            double ratioX = 1d;
            double ratioY = 1d;
            if (scaleMode == SCALE_NONE) {
                scaleFactor = ratioX;
                double documentW = scaleFactor * pdfW;
                double documentH = scaleFactor * pdfH;
                offsetX = (imageableW + marginLeft + marginRight - documentW) / 2d;
                offsetY = (imageableH + marginTop + marginBottom - documentH) / 2d;
            } else if (scaleMode == SCALE_FIT_TO_PRINTER_MARGINS) {
                ratioX = imageableW / pdfW;
                ratioY = imageableH / pdfH;
                double scale = ratioX;
                if (ratioY < ratioX)
                    scale = ratioY;

                scaleFactor = scale;
                double documentW = scaleFactor * pdfW;
                double documentH = scaleFactor * pdfH;
                offsetX = marginLeft + (imageableW - documentW) / 2d;
                offsetY = marginTop + (imageableH - documentH) / 2d;
            } else if (scaleMode == SCALE_REDUCE_TO_PRINTER_MARGINS) {
                if ((pdfW > imageableW) || (pdfH > imageableH)) {
                    ratioX = imageableW / pdfW;
                    ratioY = imageableH / pdfH;
                }
                double scale = ratioX;
                if (ratioY < ratioX)
                    scale = ratioY;

                scaleFactor = scale;
                double documentW = scaleFactor * pdfW;
                double documentH = scaleFactor * pdfH;
                offsetX = marginLeft + (imageableW - documentW) / 2d;
                offsetY = marginTop + (imageableH - documentH) / 2d;
            }
        } else if (scaleMode == SCALE_NONE) {
            scaleFactor = 1d;
            offsetX = marginLeft;
            offsetY = marginTop;
        } else if (scaleMode == SCALE_FIT_TO_PRINTER_MARGINS) {
            double ratioX = imageableW / pdfW;
            double ratioY = imageableH / pdfH;
            double scale = ratioX;
            if (ratioY < ratioX)
                scale = ratioY;

            scaleFactor = scale;
            double documentW = scaleFactor * pdfW;
            double documentH = scaleFactor * pdfH;
            offsetX = marginLeft + (imageableW - documentW) / 2d;
            offsetY = marginTop + (imageableH - documentH) / 2d;
        } else if (scaleMode == SCALE_REDUCE_TO_PRINTER_MARGINS) {
            double ratioX = 1d;
            double ratioY = 1d;
            if ((pdfW > imageableW) || (pdfH > imageableH)) {
                ratioX = imageableW / pdfW;
                ratioY = imageableH / pdfH;
            }
            double scale = ratioX;
            if (ratioY < ratioX)
                scale = ratioY;

            scaleFactor = scale;
            double documentW = scaleFactor * pdfW;
            double documentH = scaleFactor * pdfH;
            offsetX = marginLeft + (imageableW - documentW) / 2d;
            offsetY = marginTop + (imageableH - documentH) / 2d;
        }
    }

    /**
     * Prints a page with the given {@link java.awt.Graphics} context,
     * {@link java.awt.print.PageFormat} and page index.
     * 
     * @param graphics the context into which the page is drawn
     * @param pageFormat the PageFormat of the page to be printed
     * @param pageIndex the zero based index of the page to be drawn
     * 
     * @return indicating whether page was printed or not
     */

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        if ((printPageHandler != null)
                && printPageHandler.cancelPrinting(pageIndex + 1,
                        pagesToPrint.size())) {
            printerJob.cancel();
            return Printable.NO_SUCH_PAGE;
        }
        if (pageIndex >= pagesToPrint.size())
            return Printable.NO_SUCH_PAGE;

        try {
            int pageNumber = (Integer) pagesToPrint.get(pageIndex);
            PageRenderer render = new PageRenderer(pageNumber, this);
            applyPageScale(pageFormat, render);
            Graphics2D graphics2D = (Graphics2D) graphics;
            if (printPageHandler != null) {
                printPageHandler.beforePrintingOnGraphics(graphics2D,
                        pageNumber, render.page);
            }
            if (printPageHandler != null) {
                pageIndex++;
                printPageHandler.printingOnGraphics(pageIndex,
                        pagesToPrint.size());
            }
            AffineTransform gAffineTransform = graphics2D.getTransform();
            Shape gShape = graphics2D.getClip();

            Font font = graphics2D.getFont();
            Composite composite = graphics2D.getComposite();
            Color color = graphics2D.getColor();
            render.renderPage(graphics2D, new Point2D.Double(offsetX, offsetY),
                    scaleFactor, scaleFactor);
            graphics2D.setTransform(gAffineTransform);
            graphics2D.setClip(gShape);
            graphics2D.setFont(font);
            graphics2D.setColor(color);
            graphics2D.setComposite(composite);
            if (printPageHandler != null)
                printPageHandler.afterPrintingOnGraphics(graphics2D, pageNumber,
                        render.page);
        } catch (Exception e) {
            sendErrorToRenderErrorHandler(e);
           
        }
        return Printable.PAGE_EXISTS;
    }

    /**
     * Returns the print page handler.
     * 
     * @return the print page handler
     */
    public PdfPrintPageHandler getPrintPageHandler() {
        return printPageHandler;
    }

    /**
     * Sets the print page handler for this PDF printer which is called <strong>before</strong>
     * and <strong>after</strong> printing a page in a PDF document.
     *
     * @param printPageHandler the print handler to be set
     */
    public void setPrintPageHandler(PdfPrintPageHandler printPageHandler) {
        this.printPageHandler = printPageHandler;
    }

    /**
     * Returns the print handler which is called before and after printing.
     * 
     * @return the PDF print handler
     */
    public PdfPrintHandler getPdfPrintHandler() {
        return printHandler;
    }

    /**
     * Sets the print handler for this PDF printer which is called <strong>before</strong>
     * and <strong>after</strong> printing a PDF document.
     *
     * @param printHandler the print handler to be set
     */
    public void setPdfPrintHandler(PdfPrintHandler printHandler) {
        this.printHandler = printHandler;
    }

    /**
     * Returns the rendering error handler set for this printer.
     * 
     * @return the set rendering error handler, null otherwise
     * 
     * @see #setRenderErrorHandler(PdfRenderErrorHandler)
     * @see #sendErrorToRenderErrorHandler(Throwable)
     */
    public PdfRenderErrorHandler getRenderErrorHandler() {
        return renderErrorHandler;
    }

    /**
     * Specifies the object to be used for notifications when an error occurs
     * during rendering of a page for printing.
     * 
     * @see #getRenderErrorHandler()
     * @see #sendErrorToRenderErrorHandler(Throwable)
     *
     * @param renderErrorHandler the rendering error handler to set
     */
    public void setRenderErrorHandler(
            PdfRenderErrorHandler renderErrorHandler) {
        this.renderErrorHandler = renderErrorHandler;
    }

    /**
     * Sends the {@code error} to the render error handler if one is set; otherwise
     * {@link Throwable#printStackTrace()} is called.
     * 
     * @see #getRenderErrorHandler()
     * @see #setRenderErrorHandler(PdfRenderErrorHandler)
     *
     * @param error the {@link Throwable} representing an error
     */
    protected synchronized void sendErrorToRenderErrorHandler(Throwable error) {
        if (renderErrorHandler != null) {
            renderErrorHandler.onRenderError(this, error);
          
        } else
            error.printStackTrace();
    }

    /**
     * Sets the sheet collate for output of printer. If output is collated, it is stacked together.
     * Otherwise, paper sheets are separated.
     * 
     * @param collate the printer's sheet collation({@code collated} or {@code uncollated} ) print
     *            attribute
     */
    public void setPrintSheetCollate(SheetCollate collate) {
        sheetCollate = collate;
    }

    /**
     * Returns the sheet collate print attribute.
     * 
     * @return the sheet collation printer attribute
     */
    public SheetCollate getPrintSheetCollate() {
        return sheetCollate;
    }

    /**
     * Sets the Chromaticity print attribute for output of printer's color scheme.
     * 
     * @param chromaticity the Chromaticity that is the color scheme
     */
    public void setPrintChromaticity(Chromaticity chromaticity) {
        this.chromaticity = chromaticity;
    }

    /**
     * Returns the chromaticity print attribute.
     * 
     * @return chromaticity print attribute of printer
     */
    public Chromaticity getPrintChromaticity() {
        return chromaticity;
    }

    /**
     * Sets the sides print attribute. {@code DUPLEX} is stored as {@code TWO_SIDED_LONG_EDGE} and
     * {@code TUMBLE} as {@code TWO_SIDED_SHORT_EDGE}; null is ignored.
     * 
     * @param sides the sides print attribute
     */
    public void setPrintSides(Sides sides) {
        if (sides != null)
            if ((sides == Sides.DUPLEX)
                    || (sides == Sides.TWO_SIDED_LONG_EDGE))
                this.sides = Sides.TWO_SIDED_LONG_EDGE;
            else if ((sides == Sides.TUMBLE)
                    || (sides == Sides.TWO_SIDED_SHORT_EDGE))
                this.sides = Sides.TWO_SIDED_SHORT_EDGE;
            else
                this.sides = sides;
    }

    /**
     * Returns the sides print attribute.
     * 
     * @return the sides print attribute
     */
    public Sides getPrintSides() {
        return sides;
    }

    /**
     * Sets the MediaTray to be used for the media on which the pages for this printing job should
     * be printed.
     * 
     * @param mediaTray the MediaTray to be used for the media on which the pages for this printing
     *            job should be printed
     */
    public void setPrintMediaTray(MediaTray mediaTray) {
        this.mediaTray = mediaTray;
    }

    /**
     * Returns the MediaTray (source of the print media) attribute.
     * 
     * @return the MediaTray attribute to be printed on the media of the document
     */
    public MediaTray getPrintMediaTray() {
        return mediaTray;
    }

    /**
     * Sets the finishing print attribute for output of printer.
     * 
     * @param finishings the finishings print attribute
     */
    public void setFinishings(Finishings finishings) {
        this.finishings = finishings;
    }

    /**
     * Returns the finishings to be performed on output of a printer.
     * 
     * @return finishings print attribute of printer
     */
    public Finishings getFinishings() {
        return finishings;
    }

    /**
     * Has no effect.
     *
     * @param path absolute path to the directory that contains font processor library
     * @throws PdfException 
     */
    public static void loadFontProcessorLibrary(String path)
            throws PdfException{
    }

    /**
     * Returns whether font processor library is loaded; always false.
     * 
     * @return false
     */
    public static boolean isFontProcessorLibraryLoaded() {
        return false;
    }

    /**
     * Shows the cross-platform print dialog of the print job and prints the selected pages if the
     * user accepts it.
     * 
     * @throws PdfException
     * @throws IOException
     * @throws PrinterException
     * 
     * @see #showPrintDialog()
     * @see #showPrintDialog(Dialog, boolean)
     * @see #showPrintDialog(Frame, boolean)
     */
    public void showCrossPlatformPrintDialog() throws PdfException,
            IOException, PrinterException {

        if (document == null)
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                    .unscramble("")));
        if (!document.isLoaded())
            throw new PdfException(PdfMessages.getString(PdfPageTextCache
                    .decode("")));
        ensurePrinterJob();
        printPages(true, false);
    }

    /**
     * Shows the modal Swing print dialog without an owner.
     * 
     * @throws PdfException
     * 
     * @see #showCrossPlatformPrintDialog()
     * @see #showPrintDialog(Dialog, boolean)
     * @see #showPrintDialog(Frame, boolean)
     */
    public void showPrintDialog() throws PdfException {
        showPrintDialog((JFrame) null, true);
    }

    /**
     * Displays a Swing dialog for selecting a printer with user interfaces to input printer
     * choice, print range and copies to print.
     * 
     * @param parentFrame the parent {@link Frame} that launches this dialog
     * @param modal the boolean for modal or non-modal dialog
     * @throws PdfException
     */
    public void showPrintDialog(Frame parentFrame, boolean modal)
            throws PdfException {
        if (document == null)
            throw new PdfException(PdfMessages.getString(PdfPageTextCache
                    .decode("")));
        if (!document.isLoaded())
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                    .unscramble("")));
        settings.setDocPageCount(document.getPageCount());
        if (printDialog == null)
            printDialog = new PrintDialog(parentFrame, modal, this);
        else {
            printDialog.initializeComponentsValues();
            printDialog.setVisible(true);
        }
    }

    /**
     * Displays a Swing dialog for selecting a printer with user interfaces to input printer
     * choice, print range and copies to print.
     * 
     * @param parentDialog the parent dialog that launches this dialog
     * @param modal the boolean for modal or non-modal dialog
     * @throws PdfException
     */
    public void showPrintDialog(Dialog parentDialog, boolean modal)
            throws PdfException {
        if (document == null)
            throw new PdfException(PdfMessages.getString(PdfPageTextCache
                    .decode("")));
        if (!document.isLoaded())
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                    .unscramble("")));
        settings.setDocPageCount(document.getPageCount());
        if (printDialog == null)
            printDialog = new PrintDialog(parentDialog, modal, this);
        else {
            printDialog.initializeComponentsValues();
            printDialog.setVisible(true);
        }
    }

    /**
     * Shows the native print dialog of the print job and prints the document through it if the
     * user accepts it.
     * 
     * @throws PdfException
     * @throws IOException
     * @throws PrinterException
     * 
     */
    public void showNativePrintDialog() throws PdfException, IOException,
            PrinterException {
        if (document == null)
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                    .unscramble("")));
        if (!document.isLoaded())
            throw new PdfException(PdfMessages.getString(PdfPageTextCache
                    .decode("")));
        ensurePrinterJob();
        printPages(true, true);
    }

    /**
     * Intitiates a job to print the specified PDF document based on the document page range,
     * subsetting and reverse collate settings.
     * 
     * @param showPrintDialog the boolean for whether to display a print dialog before printing
     * @param useNativePrintDialog the boolean for whether to use the native print dialog
     * @throws IOException
     * @throws PdfException
     * @throws PrinterException
     * 
     */
    @SuppressWarnings("unchecked")
    synchronized void printPages(boolean showPrintDialog,
            boolean useNativePrintDialog) throws IOException, PdfException,
            PrinterException {
        ensurePrinterJob();
        if (printHandler != null)
            printHandler.beforePrinting(this);
        Vector pages = document.getPages(settings.getPageRange());
        if (settings.getSubsetPageRange() == PdfPrinter.SUBSET_NONE) {
            pagesToPrint = new Vector();

            if (!settings.isReverse())
                pagesToPrint = pages;
            else {
                for (int i = 0, j = (pages.size() - 1); j >= 0; j--, i++) {
                    pagesToPrint.add(i, pages.get(j));
                }
            }
        } else if (settings.getSubsetPageRange() == PdfPrinter.SUBSET_EVEN_ONLY) {
            pagesToPrint = new Vector();
            int i = 0;
            int pageNumber = 0;
            if (settings.isReverse()) {
                for (int j = (pages.size() - 1); j >= 0; j--) {
                    pageNumber = (Integer) pages.get(j);

                    if (pageNumber % 2 == 0)
                        pagesToPrint.add(i++, pages.get(j));
                }
            } else {
                for (int j = 0; j < pages.size(); j++) {
                    pageNumber = (Integer) pages.get(j);

                    if (pageNumber % 2 == 0)
                        pagesToPrint.add(i++, pages.get(j));
                }
            }
        } else if (settings.getSubsetPageRange() == PdfPrinter.SUBSET_ODD_ONLY) {
            pagesToPrint = new Vector();
            int i = 0;
            int pageNumber = 0;
            if (settings.isReverse()) {
                for (int j = (pages.size() - 1); j >= 0; j--) {
                    pageNumber = (Integer) pages.get(j);

                    if (pageNumber % 2 != 0) {
                        pagesToPrint.add(i++, pages.get(j));
                    }
                }
            } else {
                for (int j = 0; j < pages.size(); j++) {
                    pageNumber = (Integer) pages.get(j);

                    if (pageNumber % 2 != 0) {
                        pagesToPrint.add(i++, pages.get(j));
                    }
                }
            }
        }
        if (printerJob.getPrintService() == null) {
            PrintService[] printServices = PrinterJob.lookupPrintServices();
            int i = 0;
            while (i < printServices.length) {
                if (printServices[i].getName().equals(
                        settings.getSelectedPrinterName())) {
                    printerJob.setPrintService(printServices[i]);
                    break;
                }
                i++;
            }
        } else {
            if (!printerJob.getPrintService().getName().equals(
                    settings.getSelectedPrinterName())) {
                PrintService[] printServices = PrinterJob.lookupPrintServices();
                int i = 0;
                while (i < printServices.length) {
                    if (printServices[i].getName().equals(
                            settings.getSelectedPrinterName())) {
                        printerJob.setPrintService(printServices[i]);
                        break;
                    }
                    i++;
                }
            }
        }
        if (settings.getPrintJobName() != null)
            printerJob.setJobName(settings.getPrintJobName());
        if (!useNativePrintDialog) {
            Book book = new Book();
            int i = 0;
            while (i < pagesToPrint.size()) {
                PageFormat pageFormat = createPageFormat((Integer) pagesToPrint
                        .get(i++));
                book.append(this, pageFormat);
            }
            printerJob.setCopies(settings.getCopies());
            printerJob.setPageable(book);
        }
        if (isPrintToFile()) {
            String printToFilePath = getPrintToFileName();
            if ((printToFilePath == null) || (printToFilePath.equals("")))
                throw new PdfException(PdfMessages.getString(PdfPageTextCache
                        .decode("")));
            File file;

            if (((file = new File(printToFilePath).getAbsoluteFile()).getParentFile().exists() == false)
                    || (file.getParentFile().isDirectory() == false))
                throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                        .unscramble("")));
            printToFilePath = file.getAbsolutePath();
            try {
                if (printerJob.getPrintService() == null)
                    throw new PdfException(
                            PdfMessages
                                    .getString(PdfPageTextCache
                                            .decode("")));
                if (printerJob
                        .getPrintService()
                        .isAttributeCategorySupported(
                                (attributeCategoryClass == null ? (attributeCategoryClass = loadClass(PdfRenderingOptions
                                        .unscramble("")))
                                        : attributeCategoryClass))) {
                    File file1 = new File(printToFilePath);

                    URI uri = file1.toURI();

                    Destination destination = new Destination(uri);
                    PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
                    printRequestAttributeSet.add(destination);
                    if (mediaTray != null)
                        printRequestAttributeSet.add(mediaTray);
                    if (chromaticity != null)
                        printRequestAttributeSet.add(chromaticity);
                    if (sides != null)
                        printRequestAttributeSet.add(sides);
                    if (sheetCollate != null)
                        printRequestAttributeSet.add(sheetCollate);
                    if (finishings != null)
                        printRequestAttributeSet.add(finishings);
                    if (showPrintDialog) {
                        boolean accept = false;
                        if (useNativePrintDialog) {
                            printerJob.setPrintable(this);
                            if (accept = printerJob.printDialog())
                                printerJob.print();
                        } else {
                            if (accept = printerJob
                                    .printDialog(printRequestAttributeSet))
                                printerJob.print(printRequestAttributeSet);
                        }
                    } else {

                        printerJob.print(printRequestAttributeSet);
                    }
                }

            } catch (Exception e) {
                throw new PdfException(
                        PdfMessages
                                .getString(PdfPageTextCache
                                        .decode(""))
                                + e.getMessage());
            }
        } else {

            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            if (mediaTray != null)
                printRequestAttributeSet.add(mediaTray);
            if (chromaticity != null)
                printRequestAttributeSet.add(chromaticity);
            if (sides != null)
                printRequestAttributeSet.add(sides);
            if (sheetCollate != null)
                printRequestAttributeSet.add(sheetCollate);
            if (finishings != null)
                printRequestAttributeSet.add(finishings);
            if (showPrintDialog) {
                boolean accept = false;
                if (useNativePrintDialog) {
                    printerJob.setPrintable(this);
                    if (accept = printerJob.printDialog())
                        printerJob.print();
                } else if (accept = printerJob
                        .printDialog(printRequestAttributeSet))
                    printerJob.print(printRequestAttributeSet);
            } else
                printerJob.print(printRequestAttributeSet);
        }
        if (printHandler != null)
            printHandler.afterPrinting(this);

    }

    /**
     * Prints the loaded PDF document's pages based on the specified print range and subset range.
     * <p>
     * The selected printer is used; if none is selected, the printer of the print job is used.
     * 
     * @param printRange the print range in String format
     * @param copies the number of copies to print
     * @throws IOException
     * @throws PdfException
     * @throws PrinterException
     * 
     */
    public void print(String printRange, int copies) throws IOException,
            PdfException, PrinterException {
        if (document == null)
            throw new PdfException(PdfMessages.getString(PdfPageTextCache
                    .decode("")));
        if (!document.isLoaded())
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                    .unscramble("")));
        ensurePrinterJob();
        settings.setDocPageCount(document.getPageCount());
        settings.setPageRange(printRange);
        settings.setCopies(copies);
        if (settings.getSelectedPrinterName() != null) {
            print(settings.getSelectedPrinterName(), printRange, copies);
        } else {
            print(printerJob.getPrintService().getName(), printRange, copies);
        }
    }

    /**
     * Prints the loaded PDF document's pages based on the specified printer name, page range and
     * page subset range.
     * 
     * @param printerName the printer name to print to
     * @param printRange the print range in {@link String} format
     * @param copies the number of copies to print
     * @throws IOException
     * @throws PdfException
     * @throws PrinterException
     * 
     */
    public void print(String printerName, String printRange, int copies)
            throws IOException, PdfException, PrinterException {
        if (document == null)
            throw new PdfException(PdfMessages.getString(PdfPageTextCache
                    .decode("")));
        if (!document.isLoaded())
            throw new PdfException(PdfMessages.getString(PdfRenderingOptions
                    .unscramble("")));
        ensurePrinterJob();
        settings.setDocPageCount(document.getPageCount());
        settings.setSelectedPrinterName(printerName);
        settings.setPageRange(printRange);
        settings.setCopies(copies);
        printPages(false, false);
    }

    /**
     * Decodes a string by XOR-ing its characters, starting from the last one, alternately with
     * two keys.
     * 
     * @param s the encoded string
     * @return the decoded string
     */
    public static String xorDecode(String s) {
        int baseKey = 4 << 4 ^ (2 << 2 ^ 3);
        int length = s.length();
        char[] chars = new char[length];
        int secondKey = (3 ^ 5) << 3;
        int index;
        int position = index = length - 1;
        int firstKey = 1 << 3 ^ (2 ^ 5);
        for (; position >= 0; position = index) {
            int current = index;
            char ch = s.charAt(current);
            index--;
            chars[current] = (char) (ch ^ firstKey);
            if (index < 0) {
                break;
            }
            int next = index;
            char decoded = (char) (s.charAt(next) ^ secondKey);
            index--;
            chars[next] = decoded;
        }
        return new String(chars);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError()
                    .initCause(e);
        }
    }

    private void ensurePrinterJob() throws PdfException {
        if (printerJob != null)
            return;
        if ((PrinterJob.lookupPrintServices() == null)
                || (PrinterJob.lookupPrintServices().length == 0)) {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache
                    .decode("")));
        }
        printerJob = PrinterJob.getPrinterJob();
    }
}
