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

/**
 * This class is used to print PDF documents. A file location or stream can be passed to load the
 * PDF document, which can then be printed. A print dialog can also be optionally displayed to
 * select the printer, number of copies, pages, etc.
 *
 * */
public class PdfPrinter implements Printable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Print all the pages passed
     */
    public static final int SUBSET_NONE = 0;

    /**
     * Print even pages
     */
    public static final int SUBSET_EVEN_ONLY = 1;

    /**
     * Print odd pages
     */
    public static final int SUBSET_ODD_ONLY = 2;

    /**
     * No scaling
     */
    public static final int SCALE_NONE = 0;

    /**
     * Fit to printer margins
     */
    public static final int SCALE_FIT_TO_PRINTER_MARGINS =  1;

    /**
     * Reduce to printer margins only
     */
    public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;

    /**
     * These are not PageFormat's constants. PageFormat.PORTRAIT is 1, but PageFormat.LANDSCAPE is
     * 0, and 2 is PageFormat.REVERSE_LANDSCAPE. doPrint maps them explicitly, and they are used
     * only when auto-rotate-and-center is off.
     */
    public static final int Orientation_PORTRAIT = 1;

    public static final int Orientation_LANDSCAPE = 2;

    /**
     * Margins unit in millimeter
     */
    public static final int MU_MM = 4;

    /**
     * Margins unit in inches
     */
    public static final int MU_INCHES = 3;

    /**
     * Margins unit in points
     */
    public static final int MU_POINTS = 1;

    /**
     * The PdfDocument object for which printing has been requested.
     */
    PdfDocument document;

    /**
     * Null until a print service exists; the constructors or ensurePrinterJob create it.
     */
    private PrinterJob printerJob;

    PdfPrintSettings settings;

    /**
     * Created on the first showPrintDialog call and reused afterwards.
     */
    private PdfPrintDialog printDialog;

    private PdfViewerPageRenderer pageRenderer;

    /**
     * Stores a list of page indices of the pages, which are to be printed.
     */
    private Vector printPages = null;

    /**
     * Per-page values written by computeScaling and read by print() in the same call. Scale 1 with
     * zero offsets draws the page unscaled from the sheet's corner.
     */
    private double scale = 1;

    private double offsetX = 0;

    private double offsetY = 0;

    /**
     * Instance of PdfPrintPageHandler to be called before, while and after printing each page.
     */
    private PdfPrintPageHandler printPageHandler;

    /**
     * Instance of PdfPrintHandler to be called before and after printing the PDF document.
     */
    private PdfPrintHandler printHandler;

    /**
     * Default print request attributes, added to every job by doPrint.
     */
    private MediaTray mediaTray = MediaTray.MAIN;

    private Chromaticity chromaticity = Chromaticity.COLOR;

    private Sides sides = Sides.ONE_SIDED;

    private SheetCollate sheetCollate = SheetCollate.UNCOLLATED;

    private Finishings finishings = Finishings.NONE;

    /**
     * When null, render errors go to standard error instead.
     */
    private PdfRenderErrorHandler renderErrorHandler;

    /**
     * True only after a loadDocument call; it decides whether closeDocument closes the document.
     */
    private boolean ownsDocument;

    /**
     * Stores the password set to the PdfPrinter or document.
     */
    protected String password;

    /**
     * Instance of the PdfPrinterPasswordHandler class.
     */
    private PdfPrinterPasswordHandler passwordHandler;

    /**
     * Instance of the PdfPrinterDocumentChangeHandler class
     */
    private PdfPrinterDocumentChangeHandler documentChangeHandler;

    /**
     * Creates a new instance of PdfPrinter. PDF document can be loaded later using any of the
     * loadDocument( ) methods.
     */
    public PdfPrinter() {
        // With no print services found, printerJob stays null here and no printer name is stored.
        // ensurePrinterJob creates the job on the first print.
        passwordHandler = new PdfPrinterPasswordHandler(this);
        documentChangeHandler = new PdfPrinterDocumentChangeHandler(this);
        settings = new PdfPrintSettings();
        settings.setJobName("PDFOne Printing");
        if (PrinterJob.lookupPrintServices() != null
                && PrinterJob.lookupPrintServices().length > 0) {
            printerJob = PrinterJob.getPrinterJob();
            PrintService printService;
            if ((printService = printerJob.getPrintService()) != null) {
                settings.setPrinterName(printService.getName());
            }
        }
    }

    /**
     * Creates a new instance of PdfPrinter, and sets the passed PDF document to it.
     * 
     * @param document                           The PDF document to print.
     * @throws PdfException                     if a printer job could not be created for
     *                                           printing on the system.
     */
    public PdfPrinter(PdfDocument document) throws PdfException {
        // initialize the fields
        if (PrinterJob.lookupPrintServices() == null
                || PrinterJob.lookupPrintServices().length == 0) {
            // A null or empty lookup result is rejected here.
            throw new PdfException(PdfMessages.getString("could_not_create_printer_job"));
        }
        passwordHandler = new PdfPrinterPasswordHandler(this);
        documentChangeHandler = new PdfPrinterDocumentChangeHandler(this);
        printerJob = PrinterJob.getPrinterJob();
        settings = new PdfPrintSettings();
        // use the current printer by default
        settings.setPrinterName(printerJob.getPrintService().getName());
        // A document passed in here is not owned, so closeDocument releases it but does not close
        // it.
        ownsDocument = false;
        // set the PDF document to the PDF printer
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from a file. If the document is password protected, a password can
     * be provided using the loadDocument(String fileName, String password) method.
     * 
     * @param fileName                      The name of the PDF file to load.
     * @throws IOException                         if the file is not found or cannot be loaded.
     * @throws PdfException                        if the file is not a valid PDF file.
     * */
    public synchronized void loadDocument(String fileName) throws IOException, PdfException {
        // The loadDocument overloads differ only in source and password handling. Each one marks
        // the document as owned, so closeDocument will close it.
        ownsDocument = true;
        // The password is stored before load(), so it is already set if the password handler,
        // which holds this printer, is consulted while loading. Overloads without a password reset
        // it to "", and the others store "" for null.
        this.password = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(fileName);
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from a file using the password supplied in the 'password' parameter.
     * If <b>null</b> is passed, then an empty string ("") is set as a password.
     * 
     * @param fileName                      The name of the PDF file to load.
     * @param password                        Password for loading the PDF document, if it is
     *                                          password protected. If passed as <b>null</b>, then an
     *                                          empty string ("") is set as the password.
     * @throws IOException                        if the file is not found or cannot be loaded.
     * @throws PdfException                       if the file is not a valid PDF file, or when the
     *                                              file is password protected and a password
     *                                              mismatch occurs.
     * */
    public synchronized void loadDocument(String fileName, String password)
    throws IOException, PdfException {
        ownsDocument = true;
        this.password = password == null ? "" : password;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(fileName);
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from a File object. If the document is password protected, a
     * password can be provided using the loadDocument(File file, String password) method.
     * 
     * @param file                           The File object from which to load the PDF document.
     *                                           It should not be null.
     * @throws IOException                       if the file cannot be read.
     * @throws PdfException                      if the file is not a valid PDF file.
     * */
    public synchronized void loadDocument(File file) throws IOException, PdfException {
        ownsDocument = true;
        password = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(file);
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from a File object using the password supplied in the 'password'
     * parameter. If <b>null</b> is passed, then an empty string ("") is set as a password.
     * 
     * @param file                          The File object from which to load the PDF document.
     *                                            It should not be null.
     * @param password                        Password for loading the PDF document, if it is
     *                                            password protected. If passed as <b>null</b>, then an
     *                                            empty string ("") is set as the password.
     * @throws IOException                         if the file cannot be read.
     * @throws PdfException                        if the file is not a valid PDF file, or when the
     *                                               file is password protected and a password
     *                                               mismatch occurs.
     * */
    public synchronized void loadDocument(File file, String password)
    throws IOException, PdfException {
        ownsDocument = true;
        this.password = password == null ? "" : password;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(file);
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from a FileInputStream. If the document is password protected, a
     * password can be provided using the loadDocument(FileInputStream inputStream, String password)
     * method.<br>
     * <br>
     * <b>Note: </b>When loading a file using this method, you must close the input stream once all
     * operations are complete.
     * 
     * @param inputStream                      The FileInputStream object from which to load the PDF
     *                                              document. It should not be null.
     * @throws IOException                        If a loading error occurs while trying to read from the
     *                                              stream.
     * @throws PdfException                       if the stream does not contain a valid PDF document.
     * */
    public synchronized void loadDocument(FileInputStream inputStream)
    throws IOException, PdfException{
        ownsDocument = true;
        password = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inputStream);
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from a FileInputStream using the password supplied in the 'password'
     * parameter. If <b>null</b> is passed, then an empty string ("") is set as a password.<br>
     * <br>
     * <b>Note: </b>When loading a file using this method, you must close the input stream once all
     * operations are complete.
     * 
     * @param inputStream                   The FileInputStream object from which to load the PDF
     *                                            document. It should not be null.
     * @param password                        Password for loading the PDF document, if it is
     *                                            password protected. If passed as <b>null</b>, then an
     *                                            empty string ("") is set as the password.
     * @throws IOException                        If a loading error occurs while trying to read from the
     *                                              stream.
     * @throws PdfException                       if the stream does not contain a valid PDF
     *                                              document, or when it is password protected and
     *                                              a password mismatch occurs.
     * */
    public synchronized void loadDocument(FileInputStream inputStream, String password)
    throws IOException, PdfException {
        ownsDocument = true;
        this.password = password == null ? "" : password;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(inputStream);
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from an array of bytes. If the document is password protected, a
     * password can be provided using the loadDocument(byte[] data, String password) method.
     * 
     * @param data                          The data array of bytes to load the PDF document from.
     *                                            The array should not be a null value.
     * @throws IOException                          if the data cannot be read.
     * @throws PdfException                         if the data is not a valid PDF document.
     * */
    public synchronized void loadDocument(byte[] data) throws IOException, PdfException {
        ownsDocument = true;
        password = "";
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(data);
        setDocumentInternal(document);
    }

    /**
     * Loads the PDF document from an array of bytes using the password supplied in the 'password'
     * parameter. If <b>null</b> is passed, then an empty string ("") is set as a password.
     * 
     * @param data                          The data array of bytes to load the PDF document from.
     *                                            The array should not be a null value.
     * @param password                        Password for loading the PDF document, if it is
     *                                            password protected. If passed as <b>null</b>, then an
     *                                            empty string ("") is set as the password.
     * @throws IOException                        if the data cannot be read.
     * @throws PdfException                       if the data is not a valid PDF document, or when
     *                                              it is password protected and a password
     *                                              mismatch occurs.
     * */
    public synchronized void loadDocument(byte [] data, String password) throws IOException, PdfException {
        ownsDocument = true;
        this.password = password == null ? "" : password;
        PdfDocument document = new PdfDocument();
        document.setOnPasswordHandler(passwordHandler);
        document.load(data);
        setDocumentInternal(document);
    }

    /**
     * Unlike setDocument, this does not register documentChangeHandler and does not touch
     * ownsDocument. A null document is ignored, and the previous one stays. For a loaded document,
     * the page range resets to all pages ("1-12" for 12 pages), and the job name becomes the input
     * file name or the default.
     */
    private void setDocumentInternal(PdfDocument document) throws PdfException {
        if(document != null) {
            this.document = document;
            if(document.isLoaded()) {
                settings.setPageRange("1-" + document.getPageCount());
                // check for the document's input file name
                String inputFileName = this.document.inputSource.getInputFileName();
                if(inputFileName != null) {
                    settings.setJobName(inputFileName);
                } else {
                    settings.setJobName("PDFOne Printing");
                }
            }
        }
    }

    /**
     * Sets the PDF document for printing using this PDF printer object. All the settings made to the
     * PDF printer are applied to the document set here.
     * 
     * @param document                          The PdfDocument object created and loaded with a PDF
     *                                            document.
     * */
    public void setDocument(PdfDocument document) {
        // A null document is ignored. The change handler moves from the previous document to the
        // new one, so only the current document notifies this printer. A document set here is not
        // owned.
        if(document != null) {
            if(this.document != null) {
                this.document.removePdfDocumentChangeHandler(documentChangeHandler);
            }
            this.document = document;
            this.ownsDocument = false;
            this.document.addPdfDocumentChangeHandler(documentChangeHandler);
            // check if the document has been loaded
            if(document.isLoaded()) {
                // set the last page number as the default value for page range
                this.settings.setPageRange("1-" + document.getPageCount());
                String inputFileName;
                // check for the document's input file name
                if((inputFileName = this.document.inputSource.getInputFileName()) != null) {
                    this.settings.setJobName(inputFileName);
                } else {
                    this.settings.setJobName("PDFOne Printing");
                }
            }
        }
    }

    /**
     * Returns the handle to the PDF document object associated with this PDFPrinter object.
     * */
    public PdfDocument getDocument() {
        return this.document;
    }

    /**
     * Prints the PDF document based on the pages specified and the number of copies of each page
     * required.
     * 
     * @param pageRange                   A string representing the pages to print. A list of
     *                                      comma separated numbers can be given like "1,2,3" to print
     *                                      only pages 1,2 and 3. To print a range of pages, e.g. if
     *                                      you wanted to print pages 5, 6, 7 and 8, you can give its
     *                                      range in the following format: "5-8". You can also combine
     *                                      both ways like "1,3,5-8,11".
     * @param copies                   An integer representing the number of copies to be printed.
     * @throws PdfException                      If a printer job could not be created on the system, or
     *                                             if the document has not been loaded yet.
     * @throws IOException                       If PDFOne could not load the PDF document for
     *                                             printing.
     * @throws PrinterException                  Thrown when there is a printing failure.
     * */
    public void print(String pageRange, int copies)
    throws IOException, PdfException, PrinterException {
        // check if a document has been loaded
        if(document == null) {
            throw new PdfException(PdfMessages.getString("PrintError_Document_not_set_to_PdfPrinter"));
        } else if(!document.isLoaded()) {
            throw new PdfException(PdfMessages.getString("PDF_document_not_loaded_in_document_object"));
        }
        // The page count, range and copies written here are written again by the three-argument
        // overload.
        ensurePrinterJob();
        // set page count
        settings.setPageCount(document.getPageCount());
        // set page range
        settings.setPageRange(pageRange);
        // set the number of copies to print
        settings.setCopies(copies);
        // With no stored name, the job's current printer is used, and the overload then stores
        // that name in settings.
        if(settings.getPrinterName() != null) {
            // if a name exists, then print using the stored printer name
            print(settings.getPrinterName(), pageRange, copies);
        } else {
            // if no name found, then print on the current printer of the job
            print(this.printerJob.getPrintService().getName(), pageRange, copies);
        }
    }

    /**
     * Prints the PDF document based on the pages specified and the number of copies of each page
     * required. The printer name is specified in the 'printerName' parameter. If the parameter is
     * a <b>null</b> value, or if the printer name passed does not exist, then the printer
     * currently selected for the print job is used.
     * 
     * @param printerName                   The printer name on which to print the PDF document.
     * @param pageRange                   A string representing the pages to print. A list of
     *                                      comma separated numbers can be given like "1,2,3" to print
     *                                      only pages 1,2 and 3. To print a range of pages, e.g. if
     *                                      you wanted to print pages 5, 6, 7 and 8, you can give its
     *                                      range in the following format: "5-8". You can also combine
     *                                      both ways like "1,3,5-8,11".
     * @param copies                   An integer representing the number of copies to be printed
     *                                      for each page.
     * @throws PdfException                      If PDF printer is not set, or if the document has not
     *                                             been loaded yet.
     * @throws IOException                       If PDFOne could not load the PDF document for
     *                                             printing.
     * @throws PrinterException                  Thrown when there is a printing failure.
     * */
    public void print(String printerName, String pageRange, int copies)
    throws IOException, PdfException, PrinterException {
        // check if a document has been loaded
        if(document == null) {
            throw new PdfException(PdfMessages.getString("PrintError_Document_not_set_to_PdfPrinter"));
        } else if(!document.isLoaded()){
            throw new PdfException(PdfMessages.getString("PDF_document_not_loaded_in_document_object"));
        }
        // printerName may be null or unknown; doPrint then keeps the job's current printer. The
        // page range and copies stay stored in settings after the call.
        ensurePrinterJob();
        // set page count
        settings.setPageCount(document.getPageCount());
        // set the name of the printer on which to print
        settings.setPrinterName(printerName);
        // set page range
        settings.setPageRange(pageRange);
        // set the number of copies to print
        settings.setCopies(copies);
        // print without displaying a print dialog
        doPrint(false, false);
    }

    /**
     * Creates the job on first use and throws when no print service exists. An existing job is
     * kept, including its selected service.
     */
    private void ensurePrinterJob() throws PdfException {
        // check if a printer job has been created
        if(printerJob == null) {
            if(PrinterJob.lookupPrintServices() != null
                    && PrinterJob.lookupPrintServices().length != 0) {
                printerJob = PrinterJob.getPrinterJob();
            } else {
                throw new PdfException(PdfMessages.getString("could_not_create_printer_job"));
            }
        }
    }

    /**
     * Displays a native printer dialog box for the different settings required for printing the PDF
     * document. If the PDF document has not been loaded yet, then a PdfException is thrown.
     * @throws PrinterException 
     * */
    public void showNativePrintDialog() throws PdfException, IOException, PrinterException {
        // check if a document has been loaded
        if(document == null) {
            throw new PdfException(PdfMessages.getString("PrintError_Document_not_set_to_PdfPrinter"));
        } else if(!document.isLoaded()){
            throw new PdfException(PdfMessages.getString("PDF_document_not_loaded_in_document_object"));
        }
        // The stored range, subset and reverse flag still build printPages, which print() maps
        // each job page index through.
        ensurePrinterJob();
        // to show a dialog here
        doPrint(true, true);
    }
    
    /**
     * Displays a cross platform printer dialog box for the different settings required for printing the PDF
     * document. If the PDF document has not been loaded yet, then a PdfException is thrown.
     * @throws PrinterException 
     * */
    public void showCrossPlatformPrintDialog() throws PdfException, IOException, PrinterException {
        // check if a document has been loaded
        if(document == null) {
            throw new PdfException(PdfMessages.getString("PrintError_Document_not_set_to_PdfPrinter"));
        } else if(!document.isLoaded()){
            throw new PdfException(PdfMessages.getString("PDF_document_not_loaded_in_document_object"));
        }
        // The cross-platform dialog starts from the stored attributes and prints the Book built
        // from the settings.
        ensurePrinterJob();
        // to show a dialog here
        doPrint(true, false);
    }

    /**
     * Displays the PDF Print dialog for the different settings required for printing the PDF document.
     * If the PDF document has not been loaded yet, then a PdfException is thrown.
     * */
    public void showPrintDialog() throws PdfException {
        showPrintDialog((Frame) null, true);
    }

    /**
     * Displays the PDF print dialog modally or non-modally, depending on the value of the boolean
     * 'showModal' parameter. If the parent form object is set, then it owns the dialog.
     * 
     * @param parentForm                Parent form object to act like the owner of the dialog.
     * @param showModal                 specifies whether the dialog is to be shown modally(value is
     *                                    true) or non-modally (value is false).
     * @throws PdfException               If the document has not been loaded yet.
     * */
    public void showPrintDialog(Frame parentForm, boolean showModal) throws PdfException {
        // check if a document has been loaded
        if(document == null) {
            throw new PdfException(PdfMessages.getString("PrintError_Document_not_set_to_PdfPrinter"));
        } else if(!document.isLoaded()){
            throw new PdfException(PdfMessages.getString("PDF_document_not_loaded_in_document_object"));
        }
        // set page count to settings
        settings.setPageCount(document.getPageCount());
        // The dialog is created once; later calls only refresh and show it. parentForm and
        // showModal therefore take effect on the first call only. A dialog first made with a
        // Dialog owner is also reused here.
        if(printDialog == null) {
            printDialog = new PdfPrintDialog(parentForm, showModal, this);
        } else {
            printDialog.refresh();
            printDialog.setVisible(true);
        }
    }

    /**
     * Displays the PDF print dialog modally or non-modally, depending on the value of the boolean
     * 'showModal' parameter. If the parent dialog object is set, then it owns the dialog.
     * 
     * @param parentDialog                Parent dialog object to act like the owner of the Print
     *                                      Dialog.
     * @param showModal                 specifies whether the dialog is to be shown modally(value is
     *                                    true) or non-modally (value is false).
     * @throws PdfException               If the document has not been loaded yet.
     * */
    public void showPrintDialog(Dialog parentDialog, boolean showModal) throws PdfException {
        // check if a document has been loaded
        if(document == null) {
            throw new PdfException(PdfMessages.getString("PrintError_Document_not_set_to_PdfPrinter"));
        } else if(!document.isLoaded()){
            throw new PdfException(PdfMessages.getString("PDF_document_not_loaded_in_document_object"));
        }
        // set page count to settings
        settings.setPageCount(document.getPageCount());
        // As with the Frame overload, parentDialog and showModal only count when the dialog is
        // first created.
        if(printDialog == null) {
            printDialog = new PdfPrintDialog(parentDialog, showModal, this);
        } else {
            printDialog.refresh();
            printDialog.setVisible(true);
        }
    }

    /**
     * Sets the name of the document, as it appears in the print queue of the printer.
     * 
     * @param name                      The name to associate with the document which appears in the
     *                                    print queue of the printer.
     * */
    public void setPrintJobName(String name) {
        settings.setJobName(name);
    }

    /**
     * Returns the name of the PDF print job.
     * 
     * @return String containing the name of the PDF print job.
     * */
    public String getPrintJobName() {
        return settings.getJobName();
    }

    /**
     * Sets the name of the printer, on which the document will be printed.
     * 
     * @param name                             The name of the printer.
     * @throws PdfException                       Thrown when no printer is found.
     * */
    public void setSelectedPrinterName(String name) throws PdfException {
        // The name is not checked against the available services. An unknown name falls back to
        // the job's current printer when printing.
        if(PrinterJob.lookupPrintServices() != null
                && PrinterJob.lookupPrintServices().length != 0) {
            settings.setPrinterName(name);
        } else {
            throw new PdfException(PdfMessages.getString("could_not_create_printer_job"));
        }
    }

    /**
     * Returns the name of the printer on which the document is to be printed.
     * */
    public String getSelectedPrinterName() {
        return settings.getPrinterName();
    }

    /**
     * Sets the paper size to be used for printing.
     * 
     * @param size                      Integer constant corresponding to the paper size for printing.
     * */
    public void setPaperSize(int size) {
        settings.setPageSize(size);
    }

    /**
     * Sets the page size to be used for printing.
     * 
     * @param pageSize                      Integer constant corresponding to the paper size for printing.
     * */
    public void setPageSize(int pageSize) {
        settings.setPageSize(pageSize);
    }

    /**
     * Sets the width and height of the custom page in the given measurement unit.
     * 
     * @param width                       The width of the page.
     * @param height                      The height of the page.
     * @param unit                        The measurement unit
     * @throws PdfException               If the dimensions are not valid
     * */
    public void setCustomPageDimension(double width, double height, int unit)
    throws PdfException {
        settings.setCustomPageDimension(width, height, unit);
    }

    /**
     * Sets the page margins. The margins are converted to points (1/72 of an inch).
     * 
     * @param pageMargins                     double []{leftmargin, topmargin, rightmargin,
     *                                              bottommargin};
     * @param unit                            The measurement unit of the margins.
     * @throws PdfException                   If the page margins are not valid.
     * */
    public void setPageMargins(double[] pageMargins, int unit) throws PdfException {
        settings.setPageMargins(pageMargins, unit);
    }

    /**
     * Returns an array of page margins in points as a double array
     * [leftmargin,topmargin,rightmargin, bottommargin].
     * */
    public double[] getPageMargins() {
        // Returns the settings' own array, not a copy, so writing into it changes the margins used
        // for the next print.
        return settings.margins;
    }

    /**
     * Returns an array of page margins in the specified unit as a double array.
     * 
     * @param marginMeasurementUnit            The unit to be used for the returned margins. It should
     *                                               be one of the values defined in PdfPrinter. The
     *                                               allowed values are:
     *                                               <ul>
     *                                               <li>PdfPrinter.MU_MM (value 4) - Returned margins
     *                                               will be in millimeters.
     *                                               <li>PdfPrinter.MU_INCHES (value 3) - Returned margins
     *                                               will be in inches.
     *                                               <li>PdfPrinter.MU_POINTS (value 1) - Returned margins
     *                                               will be in points.
     *                                               </ul>
     * @return double []{leftmargin, topmargin, rightmargin, bottommargin}
     * */
    public double[] getPageMargins(int marginMeasurementUnit) throws PdfException {
        // Only 1, 3 and 4 are accepted: MU_POINTS, MU_INCHES and MU_MM.
        if(marginMeasurementUnit != PdfPrinter.MU_INCHES
                && marginMeasurementUnit != PdfPrinter.MU_MM
                && marginMeasurementUnit != PdfPrinter.MU_POINTS) {
            throw new PdfException(PdfMessages.getString("Invalid_margin_measurement_unit"
                    + marginMeasurementUnit));
        }
        // Stored margins are in points at 72 per inch, so a 72 point margin comes back as 1 inch
        // or 25.4 mm.
        double left = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit, settings.margins[0]);
        double top = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit, settings.margins[1]);
        double right = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit, settings.margins[2]);
        double bottom = PdfMeasurement.convertToMeasurementUnit(marginMeasurementUnit, settings.margins[3]);
        return new double [] {
            left, top, right, bottom
        };
    }

    /**
     * Returns the paper size to be used for printing.
     * */
    public int getPageSize() {
        return settings.getPageSize();
    }

    /**
     * Sets the page range to be printed.
     * @param pageRange
     * */
    public void setPageRange(String pageRange) {
        settings.setPageRange(pageRange);
    }

    /**
     * Returns the page range to be printed.
     * */
    public String getPageRange() {
        return settings.getPageRange();
    }

    /**
     * Returns the names of the printers available on this system.
     * */
    public String[] getAvailablePrinterNames() {
        return settings.getAvailablePrinterNames();
    }

    /**
     * Gets the name of the default printer for this system.
     * */
    public String getDefaultPrinterName() {
        // Uses a new PrinterJob, so it reports the system default even after another printer was
        // selected on this object.
        return PrinterJob.getPrinterJob().getPrintService().getName();
    }

    /**
     * Sets the number of copies to be printed.
     * 
     * @param copies             An integer representing the number of copies to be printed.
     * */
    public void setCopies(int copies) {
        settings.setCopies(copies);
    }

    /**
     * Returns the number of copies that would be printed.
     * */
    public int getCopies() {
        return settings.getCopies();
    }

    /**
     * Sets the subset of pages that will be printed in one print job. Possible values:
     * <ul>
     * <li> 0 - All pages.
     * <li> 1 - Only the even numbered pages.
     * <li> 2 - Only the odd numbered pages.
     * </ul>
     * 
     * @param subset                           The page subset to be printed.
     * */
    public void setSubset(int subset) {
        settings.setSubset(subset);
    }

    /**
     * Returns the page subset that would be printed.
     * */
    public int getSubset() {
        return settings.getSubset();
    }

    /**
     * Sets the kind of scaling to use with the print job. Possible values:
     * <ul>
     * <li>{@link #SCALE_NONE} - No scaling.
     * <li>{@link #SCALE_FIT_TO_PRINTER_MARGINS} - Fit to printer paper and margins.
     * <li>{@link #SCALE_REDUCE_TO_PRINTER_MARGINS} - Fit to printer margins.
     * </ul>
     * 
     * @param scale                             Integer constant representing the type of scale to
     *                                            apply.
     * */
    public void setPageScale(int scale) {
        settings.setPageScale(scale);
    }

    /**
     * Returns the scaling type that would be applied on the print job.
     * */
    public int getPageScale() {
        return settings.getPageScale();
    }

    /**
     * Sets the Auto-rotate and Center property of the print job. If this property is set to 'true'
     * then PDFOne automatically takes care of rotating and centering the page so that it fits
     * accordingly on the paper. If set to false, then the page is printed with the selected
     * orientation.
     * 
     * @param state 'True' enables this feature, while 'false' disables it.
     * */
    public void autoRotateandCenter(boolean state) {
        settings.setAutoRotateAndCenter(state);
    }

    /**
     * Returns whether the Auto-rotate and Center property of the print job is enabled or disabled.
     * */
    public boolean isAutoRotateandCenter() {
        return settings.isAutoRotateAndCenter();
    }

    /**
     * Sets the order of printing the pages. If set to 'true', then the pages are printed in
     * reverse order.
     * 
     * @param reverse                           specifies whether to print the pages in reverse order
     *                                            (true) or normal order (false).
     * */
    public void setReverse(boolean reverse) {
        settings.setReverse(reverse);
    }

    /**
     * Returns whether the print pages are to be printed in reverse or normal order.
     * */
    public boolean isReverse() {
        return settings.isReverse();
    }

    /**
     * Sets the orientation to be applied to the printer print job.
     * 
     * @param orientation                           specifies the orientation to be applied to the
     *                                                printer print job. Valid values are:
     *                                                <ul>
     *                                                <li>PdfPrinter.Orientation_LANDSCAPE - set the
     *                                                orientation in Landscape format.
     *                                                <li>PdfPrinter.Orientation_PORTRAIT - set the
     *                                                orientation in Portrait format.
     *                                                </ul>
     * */
    public void setOrientation(int orientation) {
        // Other values are ignored without an error, and the stored orientation stays.
        if(orientation == PdfPrinter.Orientation_LANDSCAPE
                || orientation == PdfPrinter.Orientation_PORTRAIT) {
            settings.setOrientation(orientation);
        }
    }

    /**
     * Returns the orientation applied to the printer print job.
     * */
    public int getOrientation() {
        return this.settings.getOrientation();
    }

    /**
     * Sets the path or the file name of the output file to which the printing will be done.
     * 
     * @param fileName                      The name or the path of the file to print.
     * @throws PdfException                     If the file name cannot be set.
     * */
    public void setPrintToFileName(String fileName) throws PdfException {
        settings.setPrintToFileName(fileName);
    }

    /**
     * Returns the name of the file where the printing is done.
     * 
     * @throws PdfException                   If the file name cannot be read.
     * */
    public String getPrintToFileName() throws PdfException {
        return settings.getPrintToFileName();
    }

    /**
     * Sets the print to file option for the PDF print settings.
     * 
     * @param enable                           If set to 'true', then you can set a output file name
     *                                           using setPrintToFileName( ) method.
     * */
    public void printToFile(boolean enable) {
        settings.setPrintToFile(enable);
    }

    /**
     * Returns whether the PDF document is to be printed to a file.
     * */
    public boolean isPrintToFile() {
        return settings.isPrintToFile();
    }

    /**
     * Gets the width and height of the page in pdfunit (1/72 of an inch).
     * */
    public double[] getPageDimension() {
        return settings.getPageDimension();
    }

    /**
     * Gets the width and height of the page of the specified page type, in
     * pdfunit (1/72 of an inch).
     * */
    public double[] getPageDimension(int pageType) throws PdfException {
        return settings.getPageDimension(pageType);
    }

    /**
     * Sets the media tray to be used for printing.
     * 
     * @param mediaTray                      MediaTray to be used for printing.
     **/
    public void setPrintMediaTray(MediaTray mediaTray) {
        // Not checked for null; doPrint adds the value to the request attribute set.
        this.mediaTray = mediaTray;
    }

    /**
     * Returns the media tray used for printing.
     * */
    public MediaTray getPrintMediaTray() {
        return this.mediaTray;
    }
    
    /**
     * Sets the Chromaticity to used for printing.
     * 
     * @param chromaticity                      Chromaticity to be used for printing.
     * */
    public void setPrintChromaticity(Chromaticity chromaticity) {
        // Stored unchecked and added to the request attributes at print time.
        this.chromaticity = chromaticity;
    }

    /**
     * Returns the chromaticity used for printing.
     * */
    public Chromaticity getPrintChromaticity() {
        return this.chromaticity;
    }

    /**
     * Sets the sides used for printing.
     * 
     * @param sides                         Sides to be used for printing.
     * */
    public void setPrintSides(Sides sides) {
        // A null argument is ignored, and the previous sides value stays.
        if (sides != null) {
            if (sides == Sides.DUPLEX || sides == Sides.TWO_SIDED_LONG_EDGE) {
                // DUPLEX is stored as TWO_SIDED_LONG_EDGE
                this.sides = Sides.TWO_SIDED_LONG_EDGE;
            } else if (sides == Sides.TUMBLE || sides == Sides.TWO_SIDED_SHORT_EDGE) {
                // TUMBLE is stored as TWO_SIDED_SHORT_EDGE
                this.sides = Sides.TWO_SIDED_SHORT_EDGE;
            } else {
                this.sides = sides;
            }
        }
    }

    /**
     * Returns the sides used by PDF printer for printing.
     * */
    public Sides getPrintSides() {
        return this.sides;
    }

    /**
     * Sets whether printed pages are to be collated.
     * 
     * @param sheetCollate                  SheetCollate to be used for printing.
     * */
    public void setPrintSheetCollate(SheetCollate sheetCollate) {
        // Stored unchecked and added to the request attributes at print time.
        this.sheetCollate = sheetCollate;
    }

    /**
     * Whether printed pages are to be collated.
     * */
    public SheetCollate getPrintSheetCollate() {
        return this.sheetCollate;
    }

    /**
     * Prints the document according to the specified pageable and attributes to the print service.
     * @throws PrinterException
     * @throws IOException 
     * @throws PdfException 
     */
    final synchronized void doPrint(boolean showDialog, boolean showNativeDialog)
    throws IOException, PdfException, PrinterException {
        // Runs the whole job. It builds printPages from the stored range, subset and reverse flag,
        // switches to the stored printer, and then prints directly or through a dialog. The
        // callers pass (false, false) to print directly, (true, false) for the cross-platform
        // dialog and (true, true) for the native one.
        ensurePrinterJob();
        // beforePrinting runs before range parsing and before any dialog. It therefore fires even
        // when the user later cancels the dialog or an exception is raised below.
        if(printHandler != null) {
            printHandler.beforePrinting(this);
        }
        // get the range of pages from the print settings
        Vector returnVector = document.parsePageRange(settings.getPageRange());
        // after getting the range of pages, check whether to include odd pages only, or even pages
        // only, or all the pages
        if(settings.getSubset() == SUBSET_NONE) {
            // With no subset, the parsed range is used as it is, or reversed.
            printPages = new Vector();
            if(settings.isReverse()) {
                int addIndex = 0;
                // Inserting at addIndex, which always equals the current size, is the same as
                // appending. The loop therefore copies the range back to front: [0, 1, 2] becomes
                // [2, 1, 0].
                for(int i = returnVector.size() - 1; i >= 0; i--) {
                    printPages.add(addIndex , returnVector.get(i));
                    addIndex++;
                }
            } else {
                // printPages then refers to the same Vector that parsePageRange returned, not a
                // copy of it.
                printPages = returnVector;
            }
        } else if(settings.getSubset() == SUBSET_EVEN_ONLY) {
            printPages = new Vector();
            int addIndex1 = 0;
            if(settings.isReverse()) {
                for(int i = returnVector.size() - 1; i >= 0; i--) {
                    //add page index if page is even
                    int pageIndex = ((Integer) returnVector.get(i)).intValue();
                    // Parity is tested on the stored value itself, the same value later passed to
                    // getPage and to the renderer. For values [1, 2, 3, 4, 5] this keeps [2, 4],
                    // or [4, 2] when reversed.
                    if((pageIndex % 2) == 0) {
                        printPages.add(addIndex1 , returnVector.get(i));
                        addIndex1++;
                    }
                }
            } else {
                for(int i = 0; i < returnVector.size(); i++) {
                    //add page index if page is even
                    int pageIndex = ((Integer) returnVector.get(i)).intValue();
                    if((pageIndex % 2) == 0) {
                        printPages.add(addIndex1 , returnVector.get(i));
                        addIndex1++;
                    }
                }
            }
        } else if(settings.getSubset() == SUBSET_ODD_ONLY) {
            printPages = new Vector();
            int addIndex2 = 0;
            if(settings.isReverse()) {
                for(int i = returnVector.size() - 1; i >= 0; i--) {

                    //check pageIndex even/odd.
                    int pageIndex = ((Integer) returnVector.get(i)).intValue();
                    // if it is odd, add to vector.
                    if((pageIndex % 2) == 0) {
                        // Values divisible by 2 are skipped, so [1, 2, 3, 4, 5] yields [1, 3, 5],
                        // or [5, 3, 1] when reversed.
                        continue;
                    }
                    printPages.add(addIndex2 , returnVector.get(i));
                    addIndex2++;
                }
            } else {
                for(int i = 0; i < returnVector.size(); i++) {
                    //check pageIndex even/odd.
                    int pageIndex = ((Integer) returnVector.get(i)).intValue();
                    // if it is odd, add to vector.
                    if((pageIndex % 2) == 0) {
                        continue;
                    }
                    printPages.add(addIndex2 , returnVector.get(i));
                    addIndex2++;
                }
            }
        }
        // check if the printer name has changed
        if(!printerJob.getPrintService().getName().equals(settings.getPrinterName())) {
            // get all the available printers and assign the new printer
            PrintService[] printServices = PrinterJob.lookupPrintServices();
            // Only an exact, case-sensitive name match switches the service. When nothing matches,
            // including a null stored name, the job keeps its current service. This is how an
            // unknown printer name falls back to the current printer.
            for(int i = 0; i < printServices.length; i++) {
                if(printServices[i].getName().equals(settings.getPrinterName())) {
                    printerJob.setPrintService(printServices[i]);
                    break;
                }
            }
        }
        // set the print job name
        if(settings.getJobName() != null) {
            // A null job name leaves the name already on the job.
            printerJob.setJobName(settings.getJobName());
        }
        // The native dialog path skips the Book and calls setPrintable further down. Page size,
        // orientation, margins and copies then come from the dialog and printerJob rather than
        // from the settings.
        if(!showNativeDialog) {
            Book book = new Book();
            // rotate the pages if set to rotate automatically
            for(int i = 0; i < printPages.size(); i++) {
                // create a page format
                PageFormat pageFormat;
                // This value comes from printPages and is passed unchanged to document.getPage
                // here and to the renderer in print().
                int pageNumber = ((Integer) printPages.get(i)).intValue();
                // A new paper is made per page, because setImageableArea below changes it and each
                // page can get its own orientation.
                Paper paperSize = new PdfPaper(settings.getPageSize(), this);
                // defaultPage() returns a fresh PageFormat, so setting its orientation does not
                // affect the other pages in the book.
                pageFormat = printerJob.defaultPage();
                int pagerotation = 0;
                int selectedOrientation = settings.getOrientation();
                double paperWidth = paperSize.getWidth();
                double paperHeight = paperSize.getHeight();
                // With auto-rotate on, the orientation follows the shape of the PDF page against
                // the paper, and the selected orientation is not used.
                if(settings.isAutoRotateAndCenter()) {
                    // check the page orientation
                    pagerotation = document.getPage(pageNumber).getRotation();
                    // A rotation that is not a multiple of 180, such as 90 or 270, turns the sheet
                    // to landscape only when the page is wider than tall on portrait paper.
                    // Otherwise no orientation is set, and the one from defaultPage() stays. A
                    // rotation of 180 goes through the shape checks below, just like 0.
                    if(pagerotation != 0 && pagerotation % 180 != 0) {
                        if(document.getPage(pageNumber).getWidth() >
                        document.getPage(pageNumber).getHeight() && paperWidth < paperHeight) {
                            // on Mac, landscape is set as reverse landscape
                            if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                                pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                            } else {
                                pageFormat.setOrientation(PageFormat.LANDSCAPE);
                            }
                        }
                    } else if(document.getPage(pageNumber).getWidth() >
                    document.getPage(pageNumber).getHeight() && paperWidth < paperHeight) {
                        // on Mac, landscape is set as reverse landscape
                        if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                            pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                        } else {
                            pageFormat.setOrientation(PageFormat.LANDSCAPE);
                        }
                    } else if(document.getPage(pageNumber).getWidth() <
                    document.getPage(pageNumber).getHeight() && paperWidth > paperHeight) {
                        // on Mac, landscape is set as reverse landscape
                        if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                            pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                        } else {
                            pageFormat.setOrientation(PageFormat.LANDSCAPE);
                        }
                    } else {
                        // Reached when page and paper have the same shape or equal sides. A 595 x
                        // 842 page on 612 x 792 paper prints portrait, while an 842 x 595 page on
                        // the same paper went to landscape above.
                        pageFormat.setOrientation(PageFormat.PORTRAIT);
                    }
                } else {
                    // check the page orientation
                    if(selectedOrientation == PdfPrinter.Orientation_LANDSCAPE) {
                        // on Mac, landscape is set as reverse landscape
                        if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                            pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                        } else {
                            pageFormat.setOrientation(PageFormat.LANDSCAPE);
                        }
                    } else {
                        pageFormat.setOrientation(PageFormat.PORTRAIT);
                    }
                }
                // Margins are held in points, in the order left, top, right, bottom.
                double leftMargin = settings.margins[0];
                double topMargin = settings.margins[1];
                double rightMargin = settings.margins[2];
                double bottomMargin = settings.margins[3];
                // set the paper margins
                if(pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
                    // Paper coordinates stay portrait even when the format is landscape, so the
                    // margins are turned onto them: the top margin becomes the paper's x and the
                    // right margin its y. Take 612 x 792 paper with margins 36, 72, 18, 54. This
                    // gives x 72, y 18, width 612 - 54 - 72 = 486 and height 792 - 18 - 36 = 738.
                    // REVERSE_LANDSCAPE does not match this test and takes the portrait mapping
                    // below.
                    paperSize.setImageableArea(topMargin, rightMargin, paperWidth - bottomMargin -
                            topMargin, paperHeight - rightMargin - leftMargin);
                } else {
                    // The same margins on 612 x 792 portrait paper give x 36, y 72, width 612 - 18
                    // - 36 = 558 and height 792 - 54 - 72 = 666.
                    paperSize.setImageableArea(leftMargin, topMargin, paperWidth - rightMargin -
                            leftMargin, paperHeight - bottomMargin - topMargin);
                }
                // Must come after setImageableArea. PageFormat keeps its own copy of the paper, so
                // later changes to paperSize would not reach it.
                pageFormat.setPaper(paperSize);
                // Every Book page is drawn by this object's print(). The book index equals the
                // position in printPages, which print() maps back to the document page.
                book.append(this, pageFormat);
            }
            // Copies are only set on this path. With the native dialog, the dialog's copy count
            // applies.
            printerJob.setCopies(settings.getCopies());
            // The Book fixes the page count, so the job stops after printPages.size() pages.
            printerJob.setPageable(book);
        }
        // Printing to a file needs a non-empty file name whose parent directory already exists.
        // Otherwise a PdfException is raised before anything reaches the printer.
        if(isPrintToFile()) {
            String printToFileName = getPrintToFileName();
            if(printToFileName != null && !printToFileName.equals("")) {
                File destFile = new File(printToFileName);
                // resolve against the working directory so a bare file name has a parent
                File parentDir = destFile.getAbsoluteFile().getParentFile();
                if(parentDir != null && parentDir.exists() && parentDir.isDirectory()) {
                    String destinationPath = destFile.getAbsolutePath();
                    try {
                        // Output goes to the file only when the print service supports the
                        // Destination attribute; otherwise this block is skipped.
                        if (printerJob.getPrintService().isAttributeCategorySupported(Destination.class)) {
                            // Print to file, if supported.
                            Destination outputFileChosenByUser =
                                new Destination(new File(destinationPath).toURI());
                            PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
                            set.add(outputFileChosenByUser);
                            // mediaTray, chromaticity, sides, sheetCollate and finishings are
                            // added exactly as stored. HashPrintRequestAttributeSet.add throws
                            // NullPointerException for a null attribute.
                            set.add(mediaTray);
                            //for color or grayscale
                            set.add(chromaticity);
                            //for page sides
                            set.add(sides);
                            set.add(sheetCollate);
                            set.add(finishings);
                            if(showDialog) {
                                boolean doPrint = false;
                                if(showNativeDialog) {
                                    // The native dialog takes no attribute set, so the Destination
                                    // and the other attributes built above are not passed on. The
                                    // target comes only from what the user picks there.
                                    printerJob.setPrintable(this);
                                    doPrint = printerJob.printDialog();
                                    if (doPrint)
                                        printerJob.print();
                                } else {
                                    // printDialog(set) writes the user's choices into set, and
                                    // print(set) then uses them. A false return means the user
                                    // cancelled, and nothing is printed.
                                    doPrint = printerJob.printDialog(set);
                                    if(doPrint){
                                        printerJob.print(set);
                                    }
                                }
                            } else {
                                printerJob.print(set);
                            }
                        }
                    } catch (Exception e) {
                        // Every failure in this block, PrinterException included, reaches the
                        // caller as a PdfException carrying only the original message.
                        throw new PdfException("Exception occured due to:"+e.getMessage());
                    }
                } else {
                    throw new PdfException(PdfMessages.getString("Invalid_File_Directory_Destination"));
                }
            } else {
                throw new PdfException(PdfMessages.getString("Invalid_File_Directory_Destination"));
            }
        } else {
            // Printing to a printer uses the same attributes as the file path, without a
            // Destination.
            PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
            set.add(mediaTray);
            //for color or grayscale
            set.add(chromaticity);
            //for page sides
            set.add(sides);
            set.add(sheetCollate);
            set.add(finishings);
            if(showDialog) {
                boolean doPrint = false;
                if(showNativeDialog) {
                    printerJob.setPrintable(this);
                    // printDialog() returns false when the user cancels, and nothing is printed
                    // then.
                    doPrint = printerJob.printDialog();
                    if (doPrint)
                        printerJob.print();
                } else {
                    doPrint = printerJob.printDialog(set);
                    if(doPrint){
                        printerJob.print(set);
                    }
                }
            } else {
                printerJob.print(set);
            }
        }
        // Runs only when no exception was raised above, and also when the user cancelled a dialog.
        if(printHandler != null) {
            printHandler.afterPrinting(this);
        }
    }

    /**
     * Builds the same per-page format as the loop in doPrint, for the page at the given index. The
     * two must be kept in step.
     */
    private PageFormat createPageFormat(int index) throws PdfException, IOException {
        // create a page format
        PageFormat pf1;
        Paper paperSize = new PdfPaper(settings.getPageSize(), this);
        pf1 = printerJob.defaultPage();
        int pagerotation = 0;
        int selectedOrientation = settings.getOrientation();
        double paperWidth = paperSize.getWidth();
        double paperHeight = paperSize.getHeight();
        if(settings.isAutoRotateAndCenter()) {
            // check the page orientation
            pagerotation = document.getPage(index).getRotation();
            if(pagerotation != 0 && pagerotation % 180 != 0) {
                if(document.getPage(index).getWidth() > document.getPage(index).getHeight()
                        && paperWidth < paperHeight) {
                    // on Mac, landscape is set as reverse landscape
                    if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                        pf1.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                    } else {
                        pf1.setOrientation(PageFormat.LANDSCAPE);
                    }
                }
            } else if(document.getPage(index).getWidth() > document.getPage(index).getHeight()
                    && paperWidth < paperHeight) {
                // on Mac, landscape is set as reverse landscape
                if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                    pf1.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                } else {
                    pf1.setOrientation(PageFormat.LANDSCAPE);
                }
            } else if(document.getPage(index).getWidth() < document.getPage(index).getHeight()
                    && paperWidth > paperHeight) {
                // on Mac, landscape is set as reverse landscape
                if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                    pf1.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                } else {
                    pf1.setOrientation(PageFormat.LANDSCAPE);
                }
            } else {
                pf1.setOrientation(PageFormat.PORTRAIT);
            }
        } else {
            // check the page orientation
            if(selectedOrientation == PdfPrinter.Orientation_LANDSCAPE) {
                // on Mac, landscape is set as reverse landscape
                if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                    pf1.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                } else {
                    pf1.setOrientation(PageFormat.LANDSCAPE);
                }
            } else {
                pf1.setOrientation(PageFormat.PORTRAIT);
            }
        }
        double leftMargin = settings.margins[0];
        double topMargin = settings.margins[1];
        double rightMargin = settings.margins[2];
        double bottomMargin = settings.margins[3];
        // set the paper margins
        if(pf1.getOrientation() == PageFormat.LANDSCAPE) {
            paperSize.setImageableArea(topMargin, rightMargin, paperWidth - bottomMargin -
                    topMargin, paperHeight - rightMargin - leftMargin);
        } else {
            paperSize.setImageableArea(leftMargin, topMargin, paperWidth - rightMargin -
                    leftMargin, paperHeight - bottomMargin - topMargin);
        }
        pf1.setPaper(paperSize);
        return pf1;
    }

    /**
     * Sets scale, offsetX and offsetY for one page from the page format's imageable area and the
     * PDF page size, both in points. print() reads the result right after this call.
     */
    private void computeScaling(PageFormat page, PdfViewerPageRenderer renderer) {
        // get the imageable area of the PageFormat
        double imageableWidth = page.getImageableWidth();
        double imageableHeight = page.getImageableHeight();
        // get the PDF page's width and height
        double widthPdfUnits = renderer.getPageWidth();
        double heightPdfUnits = renderer.getPageHeight();
        int selectedPageScale = settings.getPageScale();
        double marginLeft = settings.margins[0];
        double marginTop = settings.margins[1];
        double marginRight = settings.margins[2];
        double marginBottom = settings.margins[3];
        // A positive imageable origin from the format replaces the stored left and top margins. A
        // zero origin keeps the stored value.
        if(page.getImageableX() > 0) {
            marginLeft = page.getImageableX();
        }
        if(page.getImageableY() > 0) {
            marginTop = page.getImageableY();
        }
        // Right and bottom margins always come from the format: paper size minus imageable origin
        // and extent. For a 612 wide format with imageable x 36 and width 540, the right margin is
        // 612 - 576 = 36.
        double rightMargin = page.getWidth() -
        (page.getImageableX() + page.getImageableWidth());
        if(marginRight != rightMargin) {
            marginRight = rightMargin;
        }
        double bottomMargin = page.getHeight() -
        (page.getImageableY() + page.getImageableHeight());
        if(marginBottom != bottomMargin) {
            marginBottom = bottomMargin;
        }
        // The fit and reduce branches do the same work whether or not auto-rotate-and-center is
        // on; only SCALE_NONE differs. Any other scale value leaves scale and the offsets at the
        // previous page's values.
        if(settings.isAutoRotateAndCenter()) {
            if(selectedPageScale == SCALE_NONE) {
                // disable scaling
                this.scale = 1;
                double printedWidth = widthPdfUnits * this.scale;
                double printedHeight = heightPdfUnits * this.scale;
                // Centers the unscaled page on the whole sheet, so the margins only shift it
                // through their sum. A 595 wide page on a 612 wide sheet gives offsetX (612 - 595)
                // / 2 = 8.5. A page larger than the sheet gets a negative offset and overflows
                // evenly on both sides. The sum in brackets equals the sheet width only when the
                // left and top margins came from the format.
                this.offsetX = ((marginLeft + imageableWidth + marginRight) - printedWidth) / 2;
                this.offsetY = ((marginTop + imageableHeight + marginBottom) - printedHeight) / 2;
            } else if(selectedPageScale == SCALE_FIT_TO_PRINTER_MARGINS) {
                // scale based on physical paper size and printer margins
                double sx = imageableWidth / widthPdfUnits;
                double sy = imageableHeight / heightPdfUnits;
                // The smaller of the two ratios keeps the aspect ratio and makes both sides fit.
                // For a 540 x 720 imageable area and a 612 x 792 page, sx is 0.882 and sy is
                // 0.909, so scale is 0.882. The page then prints 540 x 698.8, and offsetY is
                // marginTop + 10.6. Pages smaller than the area are enlarged by this branch.
                scale = sx;
                if(sy < sx) {
                    scale = sy;
                }
                double printedWidth = widthPdfUnits * this.scale;
                double printedHeight = heightPdfUnits * this.scale;
                this.offsetX = marginLeft + (imageableWidth - printedWidth) / 2;
                this.offsetY = marginTop + (imageableHeight - printedHeight) / 2;
            } else if(selectedPageScale == SCALE_REDUCE_TO_PRINTER_MARGINS) {
                // scale based only on printer margins
                double sx = 1;
                double sy = 1;
                // Only shrinks. A page already inside the imageable area keeps scale 1 and is
                // centered: a 400 x 500 page in a 540 x 720 area gets offsetX marginLeft + 70 and
                // offsetY marginTop + 110. One side that is too large is enough to scale both
                // sides by the smaller ratio.
                if(widthPdfUnits > imageableWidth || heightPdfUnits > imageableHeight) {
                    sx = imageableWidth / widthPdfUnits;
                    sy = imageableHeight / heightPdfUnits;
                }
                scale = sx;
                if(sy < sx) {
                    scale = sy;
                }
                double printedWidth = widthPdfUnits * this.scale;
                double printedHeight = heightPdfUnits * this.scale;
                this.offsetX = marginLeft + (imageableWidth - printedWidth) / 2;
                this.offsetY = marginTop + (imageableHeight - printedHeight) / 2;
            }
        } else {
            // if page scaling-none
            if(selectedPageScale == SCALE_NONE) {
                // disable scaling
                this.scale = 1;
                // offset the pdf page to start printing at the physical top left corner of the
                // paper. The margins specified will be ignored.
                this.offsetX = 0;
                this.offsetY = 0;
            } else if(selectedPageScale == SCALE_FIT_TO_PRINTER_MARGINS) {
                // scale based on physical paper size and printer margins
                double sx = imageableWidth / widthPdfUnits;
                double sy = imageableHeight / heightPdfUnits;
                // Same computation as the fit branch with auto-rotate-and-center on.
                scale = sx;
                if(sy < sx) {
                    scale = sy;
                }
                double printedWidth = widthPdfUnits * this.scale;
                double printedHeight = heightPdfUnits * this.scale;
                this.offsetX = marginLeft + (imageableWidth - printedWidth) / 2;
                this.offsetY = marginTop + (imageableHeight - printedHeight) / 2;
            } else if(selectedPageScale == SCALE_REDUCE_TO_PRINTER_MARGINS) {
                // scale based only on printer margins
                double sx = 1;
                double sy = 1;
                if(widthPdfUnits > imageableWidth || heightPdfUnits > imageableHeight) {
                    sx = imageableWidth / widthPdfUnits;
                    sy = imageableHeight / heightPdfUnits;
                }
                scale = sx;
                if(sy < sx) {
                    scale = sy;
                }
                double printedWidth = widthPdfUnits * this.scale;
                double printedHeight = heightPdfUnits * this.scale;
                this.offsetX = marginLeft + (imageableWidth - printedWidth) / 2;
                this.offsetY = marginTop + (imageableHeight - printedHeight) / 2;
            }
        }
    }

    /**
     * Prints the specified page with the specified formatting.
     */
    public int print(Graphics g1, PageFormat pf, int pageNum1) throws PrinterException {
        // check if user has canceled printing
        if(printPageHandler != null && printPageHandler.cancelPrinting((pageNum1 + 1),
                printPages.size())) {
            // The handler receives a one-based position and the total count. It is consulted
            // before the bounds check, so a call one past the last page also reaches it.
            // Cancelling the job and returning NO_SUCH_PAGE ends printing at this page.
            printerJob.cancel();
            return Printable.NO_SUCH_PAGE;
        }
        // check if all pages have been printed already
        if(pageNum1 >= printPages.size()) {
            // Reached on the native dialog path, where the job was given only this Printable and
            // keeps calling until it sees NO_SUCH_PAGE. With a Book, the page count already limits
            // the calls.
            return Printable.NO_SUCH_PAGE;
        }
        // Each call renders one entry of printPages. pageNum1 is the zero-based position in that
        // list, as the Java print system passes it, and the stored value is the document page
        // handed to the renderer. The print system may ask for the same index more than once, so
        // computeScaling and the page handler callbacks can run several times for one sheet.
        try{
            // get the actual page index
            int pageNum = ((Integer) printPages.get(pageNum1)).intValue();
            // A new renderer is made per call, so nothing from an earlier page is reused.
            PdfViewerPageRenderer renderer = new PdfViewerPageRenderer(pageNum, this);
            // Writes scale, offsetX and offsetY, which the render call below reads. They are
            // instance fields, so they hold the values of the most recent page.
            computeScaling(pf, renderer);
            // The Java 2D print system hands a Graphics2D to Printable.print.
            Graphics2D g = (Graphics2D) g1;
            // beforePrintingOnGraphics sees the graphics before any page content is drawn.
            // printingOnGraphics then reports progress as a one-based position over the total.
            if(printPageHandler != null) {
                printPageHandler.beforePrintingOnGraphics(g, pageNum, renderer.page);
            }
            if(printPageHandler != null) {
                printPageHandler.printingOnGraphics((pageNum1 + 1), printPages.size());
            }
            // The graphics state is saved here and restored after rendering. That way
            // afterPrintingOnGraphics, and whatever the print system draws next, see the context
            // as it was handed in. If render throws, control jumps to the catch and the restore is
            // skipped.
            AffineTransform at = g.getTransform();
            Shape clip = g.getClip();
            Font font = g.getFont();
            Composite comp = g.getComposite();
            Color color = g.getColor();
            // render the pdf page on the graphics context
            renderer.render(g, new Point2D.Double(offsetX, offsetY), scale, scale);
            g.setTransform(at);
            g.setClip(clip);
            g.setFont(font);
            g.setColor(color);
            g.setComposite(comp);
            if(printPageHandler != null) {
                printPageHandler.afterPrintingOnGraphics(g, pageNum, renderer.page);
            }
        } catch(Exception ex) {
            // Rendering errors do not stop the job. They go to the render error handler, and the
            // page is still reported below as printed, possibly blank or partial.
            handleRenderError(ex);
        }
        return Printable.PAGE_EXISTS;// page index exists and is printed
    }

    /**
     * Gets the width of given page size in pdf points.
     */
    final double getPageWidthForSize(int pageSize) {
        // Unknown sizes, including 8 and 39, fall back to the current page width in settings.
        // Sizes are converted to points at 72 per inch: 8.5 inches gives 612, and 210 mm gives
        // about 595.3. The cases here and in getPageHeightForSize must list the same keys.
        double width = this.settings.pageWidth;
        switch(pageSize) {
        case 0:
            width = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
            break;
        case 1:
            // Given directly in points, not converted.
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
     * Gets the height of given page size in pdf points.
     */
    final double getPageHeightForSize(int pageSize) {
        // Unknown sizes keep settings.pageHeight, matching the fallback in getPageWidthForSize.
        double height = this.settings.pageHeight;
        switch(pageSize) {
        case 0:
            height = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
            break;
        case 1:
            // Given directly in points, not converted.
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
        return (height);
    }

    /**
     * Change page size.
     * 
     * @param pageSize
     * @throws PdfException
     */
    final void applyPageSize(int pageSize) throws PdfException {
        // page size 8 uses the custom page dimensions
        if(pageSize == 8) {
            // Size 8 takes the custom dimensions, which must both be positive. Otherwise an
            // exception is raised and the current page size is left unchanged.
            if(settings.customPageWidth <= 0 || settings.customPageHeight <= 0) {
                throw new PdfException(PdfMessages.getString("Invalid_page_widthorheight_for_custom_page_size"));
            }
            this.settings.pageWidth = this.settings.customPageWidth;
            this.settings.pageHeight = this.settings.customPageHeight;
        } else {
            this.settings.pageWidth = getPageWidthForSize(pageSize);
            this.settings.pageHeight = getPageHeightForSize(pageSize);
        }
    }

    /** Sets the listener to be notified when printing a specific page. */
    public void setPrintPageHandler(PdfPrintPageHandler handler) {
        this.printPageHandler = handler;
    }

    public PdfPrintPageHandler getPrintPageHandler() {
        return this.printPageHandler;
    }

    /** Sets the handler to be called by PdfPrinter, before and after printing the PDF document. */
    public void setPdfPrintHandler(PdfPrintHandler handler){
        this.printHandler = handler;
    }

    public PdfPrintHandler getPdfPrintHandler(){
        return this.printHandler;
    }

    /**
     * Closes the PDF document if it was loaded by this PDF printer. A PDF document set by the
     * application is not closed. The application can change the PDF document using the
     * PdfPrinter.setDocument( ) method.
     * 
     * @throws IOException                         if an I/O error occurs.
     * @throws PdfException                        if an error occurs while closing the PDF document.
     */
    public synchronized void closeDocument() throws IOException, PdfException {
        if(this.document != null) {
            // release() always runs, and close() runs only for a document this printer loaded
            // itself. The document reference is kept after closing.
            this.document.release();
            if(this.ownsDocument) {
                this.document.close();
            }
        }
    }

    /**
     * Always returns false.
     */
    public static boolean isFontProcessorLibraryLoaded() {
        return false;
    }

    /**
     * This method has no effect.
     */
    public static void loadFontProcessorLibrary(String path) throws PdfException {
    }

    public void setRenderErrorHandler(PdfRenderErrorHandler handler) {
        renderErrorHandler = handler;
    }

    public PdfRenderErrorHandler getRenderErrorHandler() {
        return renderErrorHandler;
    }

    /**
     * Passes the Throwable object to the render error handler set by the application.
     * If none is set, the Throwable.printStackTrace( ) method is invoked.
     * 
     * @param e
     *            The Throwable passed to the render error handler.
     */
    protected final synchronized void handleRenderError(Throwable e) {
        // print() calls this for each failed page, so the handler may run once per page. Without a
        // handler, the stack trace goes to standard error.
        if(renderErrorHandler != null) {
            renderErrorHandler.onRenderError(this, e);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Sets the media finishings used for printing.
     * 
     * @param finishings                      Finishings to be associated with the print job.
     */
    public void setFinishings(Finishings finishings) {
        // Stored unchecked and added to the request attributes at print time.
        this.finishings = finishings;
    }

    /**
     * Returns the media finishings used for printing.
     */
    public Finishings getFinishings() {
        return finishings;
    }
}
