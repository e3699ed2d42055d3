package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;
import com.levigo.jbig2.util.JBIG2Exception;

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

public class PdfPrinter implements Serializable, Printable
{  
  /* Constants */
  /**
   * Used for setting or getting the scale value when the page should be printed as is.
   */
  public static final int SCALE_NONE = 0;
  /**
   * Used for setting or getting the scale value when the page should be scaled up or down to fit the 
   * printer margins.
   */
  public static final int SCALE_FIT_TO_PRINTER_MARGINS = 1;
  /**
   * Used for setting or getting the scale value when the page should be scaled down to fit the
   * printer margins. In this mode, pages that are smaller than the printer margins 
   * are not scaled up.
   */
  public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;

  /**
   * The even pages of a page range subset.
   */
  public static final int SUBSET_EVEN_ONLY = 1;
  /**
   * The odd pages of a page range subset.
   */
  public static final int SUBSET_ODD_ONLY	 = 2;
  /**
   * Specifies that all pages should be printed.
   */
  public static final int SUBSET_NONE			= 0;
  
  /* measurement units */
  /**
   * Used when converting using {@link PdfMeasurement} and equals points.
   */
  public static final int MU_POINTS	=	1;
  /**
   * Used when converting using {@link PdfMeasurement} and equals inches.
   */
  public static final int MU_INCHES	=	3;
  /**
   * Used when converting using {@link PdfMeasurement} and equals millimeters.
   */
  public static final int MU_MM			=	4;
  
  /**
   * Type option for orientation - Portrait
   */
  public static final int  Orientation_PORTRAIT   = 1;
  
  /**
   * Type option for orientation - Landscape
   */
  public static final int  Orientation_LANDSCAPE  =  2;
  
  /** private constants */
  private static final long serialVersionUID = 1;
  
  
  /* variable declarations */
  PrinterJob printerJob;
  PageRenderer currentPage = null;
  Vector pagesToPrint = null;
  PrintSettings printSettings;
  PrintSettingsDialog printDialog;
  static Class attributeCategoryClass;
  double scale = 1.0;
  double offsetX = 0.0;
  double offsetY = 0.0;
  
  private MediaTray mediaTray = null;
  private Chromaticity chromaticity = null;
  private Sides printSides = null;
  private SheetCollate printSheetCollate = null;
  private Finishings finishings = null;

  PdfDocument document;
  private boolean ownsDocument;
  private boolean ignoreTransparency;
  private PrintDocumentHandler documentChangeHandler;
  private PdfPrintPageHandler printPageHandler;
  private PdfPrintHandler printHandler;
  private PdfRenderErrorHandler renderErrorHandler;
  private String pendingText = "";
  
  protected String internalPassword;
  private InternalPasswordHandler passwordHandler;
    
  /**
   * Returns a PdfPrinter object for the given {@link PdfDocument} object.
   * @param doc an {@link PdfDocument} object whose pages are to be printed
   * @throws PdfException if Java printer jobs are not available on the machine.
   */
  public PdfPrinter(PdfDocument doc) throws PdfException
  {		
    if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0)
      throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
    passwordHandler = new InternalPasswordHandler(this);
    documentChangeHandler = new PrintDocumentHandler(this);
    
    printerJob = PrinterJob.getPrinterJob();
    printSettings = new PrintSettings();
    printSettings.setSelectedPrinterName(printerJob.getPrintService().getName());
    ownsDocument = false;
    setLoadedDocument(doc);
  }
  
  /**
   * Returns an instance of PdfPrinter class with no associated {@link PdfDocument} object.
   */
   public PdfPrinter() {	
    passwordHandler = new InternalPasswordHandler(this);
    documentChangeHandler = new PrintDocumentHandler(this);
    printSettings = new PrintSettings();
    printSettings.setPrintJobName(JBIG2Exception.A(""));
    if (PrinterJob.lookupPrintServices() != null && PrinterJob.lookupPrintServices().length > 0)
    {
      printerJob = PrinterJob.getPrinterJob();
      PrintService printService;
      if ((printService = printerJob.getPrintService()) != null)
        printSettings.setSelectedPrinterName(printService.getName());
    }
  }
   
  /**
   * Associates a {@link PdfDocument} object with a PdfPrinter object. If the document is loaded,
   * the page range and the print job name are updated from it.
   * @param newDocument an PdfDocument object.
   */
  public void setDocument(PdfDocument newDocument){		
    if (newDocument != null){
      if (document != null)
        document.removePdfDocumentChangeHandler(documentChangeHandler);
      document = newDocument;
      document.addPdfDocumentChangeHandler(documentChangeHandler);
      if( newDocument.isLoaded()) {
        this.printSettings.setPageRange(JBIG2Exception.A("") + newDocument.getPageCount());
        String fileName = document.reader.getInputFileName();
        if( fileName != null)
          this.printSettings.setPrintJobName(fileName);
        else
          this.printSettings.setPrintJobName(T1PFBReader.decodeString(""));
      }
    }
  }

  /**
   * Returns the {@link PdfDocument} object associated to PdfPrinter object.
   * @return the PdfDocument object associated to PdfPrinter object.
   */
  public PdfDocument getDocument(){
    return document;
  }
  
  /**
   * Allows the user set a {@link PdfPrintPageHandler} object for page printing events.
   * @param pdfPrintPageHandler a PdfPrintPageHandler object that handles the page printing events.
   */
  public void setPrintPageHandler(PdfPrintPageHandler pdfPrintPageHandler) {
    printPageHandler = pdfPrintPageHandler;
  }

  /**
  * Returns the PdfPrintPageHandler object associated to PdfPrinter object.
  * @return the printPageHandler object associated to PdfPrinter object.
  */
  public PdfPrintPageHandler getPrintPageHandler() {
    return printPageHandler;
  }

  /**
    * Loads an PDF file to be processed. 
    * @param inFilePath full file path of the PDF file to be loaded.
    * @throws IOException When file access errors occur while trying to access the PDF file.
    * @throws PdfException When the PDF file is not valid or is encrypted.
    */
  public synchronized void loadDocument(String inFilePath) 
        throws IOException, PdfException {
    ownsDocument = true;
    internalPassword = "";
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(inFilePath);
    setLoadedDocument(doc);
  }
  
  /**
   * Loads an unencrypted PDF file to be processed. 
   * @param inFile a PDF file to be loaded.
   * @throws IOException When file access errors occur while trying to access the PDF file.
   * @throws PdfException When the PDF file is not valid or is encrypted.
   */
  public synchronized void loadDocument(File inFile) 
        throws IOException, PdfException {
    ownsDocument = true;
    internalPassword = "";
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(inFile);
    setLoadedDocument(doc);
  }

  /**
   * Loads an unencrypted PDF file (provided as a stream of bytes) to be processed.
   * @param byteArray byte array that contains the source of an unencrypted PDF file to be loaded.
   * @throws IOException When file access errors occur while trying to access the PDF file.
   * @throws PdfException  When the PDF file is not valid or is encrypted.
   */
  public synchronized void loadDocument(byte[] byteArray) 
        throws IOException, PdfException{
    ownsDocument = true;
    internalPassword = "";
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(byteArray);
    setLoadedDocument(doc);
  }
  
  /**
   * Loads an unencrypted PDF file (provided as an InputStream object) to be processed.
   * @param fis unencrypted PDF file to be loaded.
   * @throws IOException When file access errors occur while trying to access the PDF file.
   * @throws PdfException  When the PDF file is not valid or is encrypted.
   */
  public synchronized void loadDocument(FileInputStream fis) 
        throws IOException, PdfException{
    ownsDocument = true;
    internalPassword = "";
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(fis);
    setLoadedDocument(doc);
  }

  /**
   * Loads an (encrypted) PDF file to be processed. 
   * @param inFilePath full file path of the PDF file to be loaded.
   * @param password the password for the encrypted document.
   * @throws IOException When file access errors occur while trying to access the PDF file.
   * @throws PdfException When the PDF file is not valid or the password is not accepted.
   */
  public synchronized void loadDocument(String inFilePath, String password) 
     throws IOException, PdfException {
    ownsDocument = true;
    internalPassword = (password == null) ? "" : password;
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(inFilePath);
    setLoadedDocument(doc);
  }
  
  /**
   * Loads an (encrypted) PDF file to be processed. 
   * @param inFile an (encrypted) PDF file to be loaded.
   * @param password the password for the encrypted document.
   * @throws PdfException when the PDF file is not valid or the password is not accepted.
   * @throws IOException when file access errors occur while trying to access the PDF file.
   */
  public synchronized void loadDocument(File inFile, String password) 
     throws IOException, PdfException {
    ownsDocument = true;
    internalPassword = (password == null) ? "" : password;
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(inFile);
    setLoadedDocument(doc);
  }

  /**
   * Loads an (encrypted) PDF file (provided as a stream of bytes) to be processed.
   * @param byteArray byte array that contains the source of an unencrypted PDF file to be loaded.
   * @param password   password for encrypted files.
   * @throws IOException When file access errors occur while trying to access the PDF file.
   * @throws PdfException  When the PDF file is not valid or the password is not accepted.
   */
  public synchronized void loadDocument(byte[] byteArray, String password) 
        throws IOException, PdfException{
    ownsDocument = true;
    internalPassword = (password == null) ? "" : password;
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(byteArray);
    setLoadedDocument(doc);
  }
  
  /**
   * Loads an (encrypted) PDF file (provided as an InputStream object) to be processed.
   * @param fis (encrypted) PDF file to be loaded.
   * @param password   password for encrypted files.
   * @throws IOException When file access errors occur while trying to access the PDF file.
   * @throws PdfException  When the PDF file is not valid or the password is not accepted.
   */
  public synchronized void loadDocument(FileInputStream fis, String password) 
        throws IOException, PdfException{
    ownsDocument = true;
    internalPassword = (password == null) ? "" : password;
    PdfDocument doc = new PdfDocument();
    doc.setOnPasswordHandler(passwordHandler);
    doc.load(fis);
    setLoadedDocument(doc);
  }

  /**
   * Returns the page scale settings.
   * @see #getPageScale()
   * @return {@link PdfPrinter#SCALE_NONE} or {@link PdfPrinter#SCALE_FIT_TO_PRINTER_MARGINS}
   * or {@link PdfPrinter#SCALE_REDUCE_TO_PRINTER_MARGINS}.
   */
  public int getPageScale(){
    return printSettings.getPageScale();
  }

  /** 
   * Sets the page scale for printing.
   * @see #setPageScale(int)
   * @param pageScale {@link PdfPrinter#SCALE_NONE} or {@link PdfPrinter#SCALE_FIT_TO_PRINTER_MARGINS}
   * or {@link PdfPrinter#SCALE_REDUCE_TO_PRINTER_MARGINS}.
   */
   public void setPageScale(int pageScale){
    printSettings.setPageScale(pageScale);
  }

  /**
   * Returns the paper dimensions currently set in the PdfPrinter object in the specified measurement unit.
   * @return the paper dimensions currently set in the PdfPrinter object in the specified measurement unit.
   */
  public double[] getPageDimension(int inMeasurementUnit) throws PdfException{
    return printSettings.getPageDimension(inMeasurementUnit);
  }
  
  /**
   * Returns the paper dimensions currently set in the PdfPrinter object in points.
   * @return the paper dimensions currently set in the PdfPrinter object in points.
   */
  public double[] getPageDimension(){
    return printSettings.getPageDimension();
  }

  
  /**
   * Sets the paper size of the output page.
   * To specify a user-defined paper size, set the paper height and paper width values
   * using the {@link PdfPrinter#setCustomPageDimension(double, double, int)}.
   * @param paperSize the page type to be set in the PdfPrinter object.
   */
  public void setPageSize(int paperSize)
  {
    printSettings.setPageSize(paperSize);
  }

  /**
   * Sets the paper size of the output page.
   * @param paperSize the page type to be set in the PdfPrinter object.
   */
  public void setPaperSize(int paperSize)
  {
    printSettings.setPageSize(paperSize);
  }
  
  /**
   * Returns the paper type currently set in the PdfPrinter object.
   * @return the currently set paper type.
   */
  public int getPageSize(){
    return printSettings.getPaperSize();
  }
  
  /**
   * Sets the paper height and the paper width along with the associated measurement unit for the paper size
   * @param width the paper width value to be set in the PdfPrinter object.
   * @param height the paper height value to be set in the PdfPrinter object.
   * @param measurementUnit in which the width and height values are specified.
   * @throws PdfException when the specified values are not accepted.
   */
  public void setCustomPageDimension(double width, double height, int measurementUnit) throws PdfException{
    printSettings.setCustomPageSize(width, height, measurementUnit);
  }

  /**
   * Sets the printer name to be used for printing.
   * @param selPrinterName printer name to be used for printing.
   * @throws PdfException when no printer is available.
   * @see #setSelectedPrinterName(String)
   */
  public void setSelectedPrinterName(String selPrinterName) throws PdfException{
    if (PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0)
      throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
    printSettings.setSelectedPrinterName(selPrinterName);
  }

   /**
   * Returns the name of the printer currently set in the PdfPrinter object.
   * @return the name of the selected printer.
   */
  public String getSelectedPrinterName(){
    return printSettings.getSelectedPrinterName();
  }
  
  /**
   * Returns the default printer name.
   * @return the default printer name.
   * @see #getDefaultPrinterName()
   */
  public String getDefaultPrinterName(){
    return printSettings.getDefaultPrinterName();
  }
  
  /**
   * Returns the number of copies to printout.
   * @return the number of copies
   */
  public int getCopies(){
    return printSettings.getCopies();
  }

  /**
  * Sets the number of copies to printout.
   * @param copies the number of copies
  */
  public void setCopies(int copies){
    printSettings.setCopies(copies);
  }
  
  /**
   * Returns the page range string currently set in the PdfPrinter object.
   * @return the page range string currently set in the PdfPrinter object.
   * @see #setPageRange(String)
   */
  public String getPageRange(){
    return printSettings.getPageRange();
  }

  /**
   * Sets the page range to be printed.
   * @param pageRange the page range string.
   */
  public void setPageRange(String pageRange){
    printSettings.setPageRange(pageRange);
  }

  /**
   * Allows or prevents printing to a file.
   * @param printToFile flag whether printing should be to a file.
   */
  public void printToFile(boolean printToFile){
    printSettings.printToFile(printToFile);
  }
  
   /**
   * Returns the file name specified for print-to-file.
   * @return the file name specified for print-to-file.
   */
  public String getPrintToFileName() throws PdfException{
    return printSettings.getPrintToFileName();
  }

  /**
   * Sets the file name for print-to-file.
   * @param printToFileName full file path for the PdfPrinter object.
   * @throws PdfException if the file name is not accepted.
   */
  public void setPrintToFileName(String printToFileName) throws PdfException{
    printSettings.setPrintToFileName(printToFileName);
  }

  /**
   * Creates and shows a modal print settings dialog. If the dialog has already been created,
   * it is refreshed with the current printer options and shown again.
   * @throws PdfException when no document has been set or loaded.
   */
  public void showPrintDialog() throws PdfException{
    showPrintDialog((JFrame) null, true);
  }
    
  /**
   * Creates and shows the print settings dialog. If the dialog has already been created,
   * it is refreshed with the current printer options and shown again.
   * @param owner a Frame from which print dialog box is instantiated.
   * @param isModal a flag whether the dialog should be a modal or not.
   * @throws PdfException when no document has been set or loaded.
   */
  public void showPrintDialog(Frame owner, boolean isModal) throws PdfException {
    if( document == null) 
      throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
    else if( !document.isLoaded())
      throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
    printSettings.setDocPageCount(document.getPageCount());
    if (printDialog == null)
      printDialog = new PrintSettingsDialog(owner, isModal, this);
    else{
      printDialog.initializeComponentsValues();
      printDialog.setVisible(true);
    }
  }

  /**
   * Creates and shows the print settings dialog. If the dialog has already been created,
   * it is refreshed with the current printer options and shown again.
   * @param owner a Dialog from which print dialog box is instantiated.
   * @param isModal a flag whether the dialog should be a modal or not.
   * @throws PdfException when no document has been set or loaded.
   */
  public void showPrintDialog(Dialog owner, boolean isModal) throws PdfException {
    if( document == null) 
      throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
    else if( !document.isLoaded())
      throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
    printSettings.setDocPageCount(document.getPageCount());
    if (printDialog == null)
      printDialog = new PrintSettingsDialog(owner, isModal, this);
    else{
      printDialog.initializeComponentsValues();
      printDialog.setVisible(true);
    }
  }
  
  /**
   * Prints the specified pages to the specified printer.
   * @param selPrinterName printer name to be used for printing.
   * @param pageRange the page range string to be printed.
   * @param numOfCopies the number of copies of the printed output.
   * @throws PdfException  when no document has been set or loaded, or no printer is available.
   * @throws IOException if any file IO errors occur while accessing files.
   */
  public void print(String selPrinterName, String pageRange, int numOfCopies) throws IOException, PdfException, PrinterException {
    if( document == null) 
      throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
    else if( !document.isLoaded())
      throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
    initPrinterJob();
    printSettings.setDocPageCount(document.getPageCount());
    printSettings.setSelectedPrinterName(selPrinterName);
    printSettings.setPageRange(pageRange);
    printSettings.setCopies(numOfCopies);
    doPrint(false, false);
  }

  /**
   * Prints the specified pages using the selected printer. 
   * @param pageRange the page range string to be printed.
   * @param numOfCopies the number of copies of the printed output.
   * @throws PdfException when no document has been set or loaded, or no printer is available.
   * @throws IOException if any file IO errors occur while accessing files.
   * @see #setSelectedPrinterName(String)
   * @see #getSelectedPrinterName()
   */
  public void print(String pageRange, int numOfCopies) throws IOException, PdfException, PrinterException {
    if( document == null) 
      throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
    else if( !document.isLoaded())
      throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
    initPrinterJob();
    printSettings.setDocPageCount(document.getPageCount());
    printSettings.setPageRange(pageRange);
    printSettings.setCopies(numOfCopies);
    if( printSettings.getSelectedPrinterName() != null){
     print(printSettings.getSelectedPrinterName(), pageRange, numOfCopies);
    }else{
     print(printerJob.getPrintService().getName(), pageRange, numOfCopies);
    }
  }


  /**
   * Shows the cross-platform print dialog and prints the document if the dialog is confirmed.
   */
  public void showCrossPlatformPrintDialog() throws PdfException, IOException, PrinterException {
    if( document == null) 
       throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
      else if( !document.isLoaded())
       throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
    initPrinterJob();
    doPrint(true, false);
  }
  
  /**
   * Shows the native print dialog and prints the document if the dialog is confirmed.
   */
  public void showNativePrintDialog() throws PdfException, IOException, PrinterException {
     if( document == null) 
       throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
    else if( !document.isLoaded())
       throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
    initPrinterJob();
    doPrint(true, true);
  }
  
  /**
   * Sets whether transparency is to be ignored at print time.
   */
  public void setIgnoreTransparencyOn(boolean ignoreTransparency)
  {
    this.ignoreTransparency = ignoreTransparency;
  }
  /**
   * Returns whether transparency is to be ignored at print time.
   */
  public boolean isIgnoreTransparencyOn(){
    return this.ignoreTransparency;
  }
  
  /**
   * Specifies the name of the print job to be sent to the printer.
   * @param printJobName the name to be set
   */
  public void setPrintJobName(String printJobName){
    printSettings.setPrintJobName(printJobName);
  }

  /**
   * Returns the name of the print job that was sent to the printer.
   * @return the name of the print job sent to the printer.
   */
  public String getPrintJobName(){
    return printSettings.getPrintJobName();
  }
  
 /**
  * Sets the Chromaticity for this print job.
  * Chromaticity means color
  */
  public void setPrintChromaticity(Chromaticity chromaticity){
    this.chromaticity = chromaticity;
  }

  /**
   * Returns the Chromaticity for this print job.
   * Chromaticity means color
   */
  public Chromaticity getPrintChromaticity(){
    return this.chromaticity;
  }
  
  /**
   * Returns the Sides for this print job.
   * Sides means sides of the paper on which content or image can be printed
   */
  public Sides getPrintSides(){
    return this.printSides;
  }

  /**
   * Sets the Sides for this print job.
   * Sides means sides of the paper on which content or image can be printed
   */
  public void setPrintSides(Sides sides){
    if( sides != null){
      if( sides == Sides.DUPLEX || sides == Sides.TWO_SIDED_LONG_EDGE ){
        printSides = Sides.TWO_SIDED_LONG_EDGE;
      }
      else if( sides == Sides.TUMBLE ||  sides == Sides.TWO_SIDED_SHORT_EDGE){
        printSides = Sides.TWO_SIDED_SHORT_EDGE;
      }
      else{
        printSides = sides;
      }
    }
  }

  /**
   * Returns the SheetCollate for this print job.
   * SheetCollate means if printed pages should be collated
   */
  public SheetCollate getPrintSheetCollate(){
    return this.printSheetCollate;
  }
  
  /**
   * Sets the SheetCollate for this print job.
   * SheetCollate means if printed pages should be collated
   */
  public void setPrintSheetCollate(SheetCollate sheetCollate){
    this.printSheetCollate = sheetCollate;
  }
  
  /**
   * Sets the MediaTray for this print job.
   * MediaTray means tray such as main, upper, lower etc from where paper should be picked
   */ 
  public void setPrintMediaTray(MediaTray mediaTray){
    this.mediaTray = mediaTray;
  }
  
  /**
   * Returns the MediaTray for this print job.
   * MediaTray means tray such as main, upper, lower etc from where paper should be picked
   */
  public MediaTray getPrintMediaTray(){
    return this.mediaTray;
  }
  
  /**
   * Returns the Finishings for this print job.
   * Finishings includes action like stapling
   */
  public Finishings getFinishings(){
    return this.finishings;
  }
  
  /**
   * Sets the Finishings for this print job.
   * Finishings includes action like stapling
   */
  public void setFinishings(Finishings finishings){
    this.finishings = finishings;
  }
  
  /**
   * Returns whether printing to a file is set or not.
   * @return true if printing to a file is set otherwise false.
   */
  public boolean isPrintToFile(){
    return printSettings.isPrintToFile();
  }
  
  /**
   * Returns the setting whether or not pages must be printed in reverse.
   * @return true if printing is reverse, otherwise false.
   */
  public boolean isReverse(){
    return printSettings.isReverse();
  }

   /**
   * Sets whether or not pages must be printed in reverse.
   * @param reverse the flag to be set.
   */
  public void setReverse(boolean reverse){
    printSettings.reverse(reverse);
  }
  
    /**
   * Returns whether page orientation is to be determined automatically based on page size at print time.
   * @return true if page orientation is auto detected, otherwise false
   */
  public boolean isAutoRotateandCenter()
  {
    return printSettings.isAutoRotateandCenter();
  }
  /**
   * Specifies whether page orientation is to be determined automatically based on page size at print time.
   * When set to true, automatic orientation selection is based on comparing the aspect (type 
   * of orientation- portrait/landscape) of the PDF page to the aspect (type of orientation) 
   * of the printer paper.
   * If both aspects are not same, then it is swapped to create a match. If set to false, PDF page aspect is kept as is.
   */
  public void autoRotateandCenter(boolean autoRotateandCenter)
  {
    printSettings.autoRotateandCenter(autoRotateandCenter);
  }

   /**
  * Returns the page orientation to be used for printing.
  * @return one of the possible orientations: {@link PdfPrinter#Orientation_PORTRAIT}, 
  * {@link PdfPrinter#Orientation_LANDSCAPE}.
  */
  public int getOrientation()
  {
    return printSettings.getOrientation();
  }
 
  /**
  * Sets the paper orientation to be used for printing.
  * @param orientation one of the possible orientations. Use constants {@link PdfPrinter#Orientation_PORTRAIT},
  *   {@link PdfPrinter#Orientation_LANDSCAPE} for this parameter.
  */
  public void setOrientation(int orientation)
  {
    if(orientation == Orientation_LANDSCAPE || orientation == Orientation_PORTRAIT)
      printSettings.setOrientation(orientation);
  }
	
  /**
   * Returns the page margins in the specified measurement unit.
   * @param inMeasurementUnit one of the measurement unit values such as {@link PdfPrinter#MU_INCHES}.
   * @return the top, right, bottom and left margins in an array of <code>double</code> values.
   */
  public double[] getPageMargins(int inMeasurementUnit) throws PdfException  
  {
    return printSettings.getPageMargins(inMeasurementUnit);
  }
  
  /**
   * Returns the page margins in points.
   * @return the top, right, bottom and left margins in an array of <code>double</code> values.
   */
  public double[] getPageMargins()
  {
    return printSettings.getPageMargins();
  }	

  /**
   * Sets the page margins to the specified values.
   * @param pageMargins an array containing the top, right, bottom, and left margins
   * @param inUnits one of the measurement unit values such as {@link PdfPrinter#MU_INCHES}.
   */
  public void setPageMargins(double[] pageMargins, int inUnits)
    throws PdfException
    {
        printSettings.setPageMargins(pageMargins, inUnits);
    }
  
  /**
   * Returns the subset to be printed. 
   * @return one of the following values: {@link #SUBSET_EVEN_ONLY} or {@link #SUBSET_ODD_ONLY} or {@link #SUBSET_NONE}.
   */
  public int getSubset() {
    return printSettings.getSubsetPageRange();
  }

  /**
   * Sets the subset of pages in a page range that need to be printed.
   * @param subset one of the following values: {@link #SUBSET_EVEN_ONLY}, {@link #SUBSET_ODD_ONLY}, {@link #SUBSET_NONE}.
   */
  public void setSubset(int subset) {
      printSettings.setSubsetPageRange(subset);
  }
  
	
  public void setRenderErrorHandler(PdfRenderErrorHandler pdfRenderErrorHandler) 
  {
    renderErrorHandler = pdfRenderErrorHandler;
  }

  public PdfRenderErrorHandler getRenderErrorHandler() 
  {
    return renderErrorHandler;
  }

  /**
   * Allows the user set a {@link PdfPrintHandler} object for printing events before and after the entire document has been printed.
   * @param pdfPrintHandler a PdfPrintHandler object that handles the printing events.
   */
  public void setPdfPrintHandler(PdfPrintHandler pdfPrintHandler) 
  {
    printHandler = pdfPrintHandler;
  }

  /**
  * Returns the PdfPrintHandler object associated to PdfPrinter object.
  * @return the printHandler object associated to PdfPrinter object.
  */
  public PdfPrintHandler getPdfPrintHandler() 
  {
    return printHandler;
  }

  /* private methods */
  
    private void initPrinterJob() throws PdfException {
        if (printerJob != null)
            return;
        if ((PrinterJob.lookupPrintServices() == null) || (PrinterJob.lookupPrintServices().length == 0)) {
            //no printer is associated with the machine
            throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
        }
        printerJob = PrinterJob.getPrinterJob();
    }
    
  private void setLoadedDocument(PdfDocument doc) throws PdfException 
  {
    if (doc != null){
      document = doc;
      if( doc.isLoaded() ) {
        this.printSettings.setPageRange(T1PFBReader.decodeString("") + doc.getPageCount());
        String fileName = document.reader.getInputFileName();
        if( fileName != null)
          this.printSettings.setPrintJobName(fileName);
        else
          this.printSettings.setPrintJobName(JBIG2Exception.A(""));
      }
    }
  }

  synchronized void doPrint(boolean isInteractive, boolean isAWT) throws IOException, PdfException, PrinterException{
     
    initPrinterJob();

    //before
    if( printHandler != null)
      printHandler.beforePrinting(this);

    Vector pageVector = document.getPages(printSettings.getPageRange());

    //check required subset pages
    if(printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_NONE){
      //set all pages to be printed
      pagesToPrint = new Vector();
      if( !printSettings.isReverse()){
        pagesToPrint = pageVector;
      }else{
        int pageCount = pageVector.size();
        int i = pageCount -1;
        int count = 0;
        while(i >= 0){
          pagesToPrint.add(count++, pageVector.get(i--));
       }
      }
    }else if(printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_EVEN_ONLY){
      //set only even pages to be printed
      int actualPgNumber;
      pagesToPrint = new Vector();
      if( printSettings.isReverse()){
        int pageCount = pageVector.size();
        int i = pageCount -1;
        int count = 0;
        while(i >= 0){
          actualPgNumber = ((Integer)pageVector.get(i)).intValue();
          if(actualPgNumber % 2 == 0)
            pagesToPrint.add(count++, pageVector.get(i));
          i--;           
        }
      }else{
        int pageCount = pageVector.size();
        int i = 0;
        int count = 0;
        while(i < pageCount){
          actualPgNumber = ((Integer)pageVector.get(i)).intValue();
          if(actualPgNumber % 2 == 0)
            pagesToPrint.add(count++, pageVector.get(i));
          i++;           
        }
      }
    }else if(printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_ODD_ONLY){
      //set only odd pages to be printed
      int actualPgNumber;
      pagesToPrint = new Vector();
      if( printSettings.isReverse()){
        int pageCount = pageVector.size();
        int i = pageCount -1;
        int count = 0;
        while(i >= 0){
          actualPgNumber = ((Integer)pageVector.get(i)).intValue();
          if(actualPgNumber % 2 != 0)
            pagesToPrint.add(count++, pageVector.get(i));
          i--;           
        }
      }else{
        int pageCount = pageVector.size();
        int i = 0;
        int count = 0;
        while(i < pageCount){
          actualPgNumber = ((Integer)pageVector.get(i)).intValue();
          if(actualPgNumber % 2 != 0)
            pagesToPrint.add(count++, pageVector.get(i));
          i++;           
        }
      }
    }
    
    if(printerJob.getPrintService() == null){
      PrintService[] pservice = PrinterJob.lookupPrintServices();
      for(int i=0; i < pservice.length;i++){
        if(pservice[i].getName().equals(printSettings.getSelectedPrinterName())){
          printerJob.setPrintService(pservice[i]);
          break;
        }
      }
    }else if(!(printerJob.getPrintService().getName().equals(printSettings.getSelectedPrinterName()))){
      PrintService[] pservice = PrinterJob.lookupPrintServices();
      for(int i=0; i < pservice.length;i++){
        if(pservice[i].getName().equals(printSettings.getSelectedPrinterName())){
          printerJob.setPrintService(pservice[i]);
          break;
        }
      }
    }
    if(printSettings.getPrintJobName() != null)
      printerJob.setJobName(printSettings.getPrintJobName());
      
    //add printable and paper to the page format
    Book book = null;
    if(!isAWT){
      book = new Book();
      for(int i = 0; i < pagesToPrint.size();i++){
        PageFormat pageFormat = createPageFormat(((Integer)pagesToPrint.get(i)).intValue());
        book.append(this, pageFormat);
      }
      printerJob.setCopies(printSettings.getCopies());
      printerJob.setPageable(book);
    }
    if (isPrintToFile()){
      if ((printSettings.getPrintToFileName() == null) || printSettings.getPrintToFileName().equals("")){
        //file path not specified
        throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
      }
      else{
        File printFile = new File(printSettings.getPrintToFileName());
        // a relative file name has no parent of its own, so resolve it first
        File parentDir = printFile.getAbsoluteFile().getParentFile();
        if ((parentDir != null) && (parentDir.exists()) && (parentDir.isDirectory())){
          try{
            String filePath = printFile.getAbsolutePath();
            if (printerJob.getPrintService() == null)
              throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
            //check that the selected printer supports the attribute category
            if (printerJob.getPrintService().isAttributeCategorySupported(attributeCategoryClass == null?(attributeCategoryClass=loadClass(JBIG2Exception.A(""))):attributeCategoryClass))
            {
              //sets file location for the output
              printFile = new File(filePath);
              URI destinationURI = printFile.toURI();
              Object pj = null;
              //create new PrintRequestAttributeSet to set destination path
              PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
              //set print to file attribute
              Destination fileLocation = new Destination(destinationURI);
              attributes.add(fileLocation);
              if(mediaTray != null)
                attributes.add(mediaTray);
              if(chromaticity != null)
                attributes.add(chromaticity);
              if(printSides != null)
                attributes.add(printSides);
              if(printSheetCollate != null)
                attributes.add(printSheetCollate);
              if(finishings != null)
                attributes.add(finishings);
              if(isInteractive){
                boolean result = false;
                if(isAWT){ // then show native print dialog
                  printerJob.setPrintable(this);
                  if(printerJob.printDialog()){
                    printerJob.print();
                  }
                }else{
                  if(printerJob.printDialog(attributes)){
                    printerJob.print(attributes);
                  }
                }
              }else{
                printerJob.print(attributes);
              }
            }
          }catch(Exception ex){
            throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")) + ex.getMessage());
          }
        }else{
          //directory does not exist
            throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
          }
      }
    }else{
      PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
      if(mediaTray != null)
        attributes.add(mediaTray);
      if(chromaticity != null)
        attributes.add(chromaticity);
      if(printSides != null)
        attributes.add(printSides);
      if(printSheetCollate != null)
        attributes.add(printSheetCollate);
      if(finishings != null)
        attributes.add(finishings);
      //call print method of PrinterJob
      if(isInteractive){
        boolean result = false;
        if(isAWT){ // then show native print dialog
          printerJob.setPrintable(this);
          if(printerJob.printDialog()){
           printerJob.print();
          }
        }else{
          if(printerJob.printDialog(attributes)){
            printerJob.print(attributes);
          }
        }
      }else{
          printerJob.print(attributes);
      }
   }
   if( printHandler != null) 
    printHandler.afterPrinting(this);
  }
  
  
  private void computeLayout(PageFormat pf, PageRenderer pr){
    final double areaWidth = pf.getImageableWidth();
    final double areaHeight = pf.getImageableHeight();
    double pageWidth = pr.getPageWidth();
    double pageHeight = pr.getPageHeight();
    int pageScale = this.printSettings.getPageScale();
    double topMax = this.printSettings.getPageMargins()[0];
    double rightMax = this.printSettings.getPageMargins()[1];
    double bottomMax = this.printSettings.getPageMargins()[2];
    double leftMax = this.printSettings.getPageMargins()[3];
    //readjust the margins as per the printer
    if( pf.getImageableX() > 0)
      //need to set a new margin
      topMax = pf.getImageableX();
    if( pf.getImageableY() > 0)
      //need to set a new margin
      rightMax = pf.getImageableY();
    double adjustedBottomMargin = pf.getWidth() - ( pf.getImageableX() + pf.getImageableWidth() );
    if( bottomMax != adjustedBottomMargin)
      //need to change the bottom margin
      bottomMax = adjustedBottomMargin;
    double adjustedLeftMargin = pf.getHeight() - ( pf.getImageableY() + pf.getImageableHeight() );
    if( leftMax != adjustedLeftMargin)
      //need to change the left margin
      leftMax = adjustedLeftMargin;
    
   if(printSettings.isAutoRotateandCenter()){
    double scaleWidth = 1, scaleHeight = 1;
    if( pageScale == PdfPrinter.SCALE_NONE){
      this.scale = 1.0;
      double widthAfterScaling = 1.0 * pageWidth;
      double heightAfterScaling = 1.0 * pageHeight;
      this.offsetX = (areaWidth + topMax + bottomMax - widthAfterScaling)/2;
      this.offsetY = (areaHeight + rightMax + leftMax - heightAfterScaling)/2;
    }else{
      if ( pageScale == PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS ){//fit pdf into printable area
       scaleWidth = areaWidth / pageWidth;
       scaleHeight = areaHeight / pageHeight;
       this.scale = scaleWidth;
       if( scaleHeight < scaleWidth)
        this.scale = scaleHeight;
       double widthAfterScaling = this.scale * pageWidth;
       double heightAfterScaling = this.scale * pageHeight;
       this.offsetX = (double) (topMax + (areaWidth - widthAfterScaling)/2);
       this.offsetY = (double) (rightMax + (areaHeight - heightAfterScaling)/2);
      }else if ( pageScale == PdfPrinter.SCALE_REDUCE_TO_PRINTER_MARGINS ){ //reduce PDF to fit into printable area
        if( pageWidth > areaWidth || pageHeight > areaHeight){
          scaleWidth = areaWidth / pageWidth;
          scaleHeight = areaHeight / pageHeight;
        }
        this.scale = scaleWidth;
        if(scaleHeight < scaleWidth)
          this.scale = scaleHeight;
        double widthAfterScaling = this.scale * pageWidth;
        double heightAfterScaling = this.scale * pageHeight;
        this.offsetX = (double) (topMax + (areaWidth - widthAfterScaling)/2);
        this.offsetY = (double) (rightMax + (areaHeight - heightAfterScaling)/2);
      }
    }
   }else{
    if( pageScale == PdfPrinter.SCALE_NONE){
      this.scale = 1.0;
      this.offsetX = topMax;
      this.offsetY = rightMax;
    }else{
      if ( pageScale == PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS ){//fit pdf into printable area
       double scaleWidth = areaWidth / pageWidth;
       double scaleHeight = areaHeight / pageHeight;
       this.scale = scaleWidth;
        if(scaleHeight < scaleWidth)
          this.scale = scaleHeight;
       double widthAfterScaling = this.scale * pageWidth;
       double heightAfterScaling = this.scale * pageHeight;
       this.offsetX = (double) (topMax + (areaWidth - widthAfterScaling)/2);
       this.offsetY = (double) (rightMax + (areaHeight - heightAfterScaling)/2);
      }else if ( pageScale == PdfPrinter.SCALE_REDUCE_TO_PRINTER_MARGINS ){ //reduce PDF to fit into printable area
       double scaleWidth = 1;
       double scaleHeight = 1;
       if( pageWidth > areaWidth || pageHeight > areaHeight){
         scaleWidth = areaWidth / pageWidth;
         scaleHeight = areaHeight / pageHeight;
       }
       this.scale = scaleWidth;
        if(scaleHeight < scaleWidth)
          this.scale = scaleHeight;
       double widthAfterScaling = this.scale * pageWidth;
       double heightAfterScaling = this.scale * pageHeight;
       this.offsetX = (double) (topMax + (areaWidth - widthAfterScaling)/2);
       this.offsetY = (double) (rightMax + (areaHeight - heightAfterScaling)/2);
      }
    }
   }
  }
  
 public int print(Graphics g, PageFormat pf, int pageIndex) 
    throws PrinterException  
  {
    if (printPageHandler != null &&
      printPageHandler.cancelPrinting(pageIndex + 1, pagesToPrint.size()))
    {
      printerJob.cancel();
      return NO_SUCH_PAGE;
    }
    if (pageIndex >= pagesToPrint.size())
      return NO_SUCH_PAGE;
    try {
      int pdfPageNo = ((Integer) pagesToPrint.get(pageIndex)).intValue();
      PageRenderer pr = new PageRenderer(pdfPageNo, this);

      //compute scale and offsets before rotating
      computeLayout(pf, pr);

      Graphics2D g2D = (Graphics2D) g;
      //pre-print event
      if (printPageHandler != null) {
        printPageHandler.beforePrintingOnGraphics(g2D, pdfPageNo, pr.page);
      }
      
      //let everybody know that we are about to print
      if (printPageHandler != null) {
        printPageHandler.printingOnGraphics(pageIndex + 1, pagesToPrint.size());
      }
      //let user handle printing event
      AffineTransform savedTransform = g2D.getTransform();
      Shape savedClip = g2D.getClip();
      Font savedFont = g2D.getFont();
      Composite savedComposite = g2D.getComposite();
      Color savedColor = g2D.getColor();
      double scaleX = this.scale;
      double scaleY = this.scale;
      pr.renderRotated(g2D, new Point2D.Double(this.offsetX, this.offsetY), scaleX, scaleY);
      //undo all changes
      g2D.setTransform(savedTransform);
      g2D.setClip(savedClip);
      g2D.setFont(savedFont);
      g2D.setColor(savedColor);
      g2D.setComposite(savedComposite);

      //post-print event
      if (printPageHandler != null) {
        printPageHandler.afterPrintingOnGraphics(g2D, pdfPageNo, pr.page);
      }
    } catch (Exception e) {
        sendErrorToRenderErrorHandler(e);
    }
    return PAGE_EXISTS;
  }
 
  protected synchronized void sendErrorToRenderErrorHandler(Throwable e) {
    if( renderErrorHandler != null)
      renderErrorHandler.onRenderError(this, e);
    else
      e.printStackTrace();
  }
  
  // paper width in points for the given paper size index
  double getPaperWidth(int aType)
  {
      double dReturn = printSettings.paperWidth;

      switch(aType)
      {
      case 0:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 1:
        dReturn = 841.8888;
        break;
      case 2:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
        break;
      case 3:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.83);
        break;
      case 4:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
        break;
      case 5:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.66);
        break;
      case 6:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.02);
        break;
      case 7:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 9:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 16.5354);
        break;
      case 10:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.6771);
        break;
      case 11:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
        break;
      case 12:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
        break;
      case 13:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
        break;
      case 14:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 236.0);
        break;
      case 15:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
        break;
      case 16:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
        break;
      case 17:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.2677);
        break;
      case 18:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
        break;
      case 19:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 174.0);
        break;
      case 20:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
        break;
      case 21:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
        break;
      case 22:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
        break;
      case 23:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
        break;
      case 24:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 227.0);
        break;
      case 25:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
        break;
      case 26:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
        break;
      case 27:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 364.0);
        break;
      case 28:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
        break;
      case 29:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
        break;
      case 30:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 201.0);
        break;
      case 31:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
        break;
      case 32:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
        break;
      case 33:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
        break;
      case 34:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
        break;
      case 35:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
        break;
      case 36:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 305.0);
        break;
      case 37:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
        break;
      case 38:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
        break;
      case 40:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
        break;
      case 41:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
        break;
      case 42:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
        break;
      case 43:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
        break;
      case 44:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
        break;
      case 45:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.25);
        break;
      case 46:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 47:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 48:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 49:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
        break;
      case 50:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
        break;
      case 51:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.3307);
        break;
      case 52:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
        break;
      case 53:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
        break;
      case 54:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
        break;
      case 55:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
        break;
      case 56:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 57:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 58:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 59:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.275);
        break;
      case 60:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
        break;
      case 61:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 62:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.125);
        break;
      case 63:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.5);
        break;
      case 64:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.75);
        break;
      case 65:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.0);
        break;
      case 66:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
        break;
      case 67:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.625);
        break;
      case 68:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.4645);
        break;
      case 69:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.5);
        break;
      case 70:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 71:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
        break;
      case 72:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.875);
        break;
      }
      return dReturn;
  }

  // paper height in points for the given paper size index
  double getPaperHeight(int aType)
  {
      double dReturn = printSettings.paperHeight;

      switch(aType)
      {
      case 0:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 1:
        dReturn = 1190.5488;
        break;
      case 2:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
        break;
      case 3:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
        break;
      case 4:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.12);
        break;
      case 5:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.33);
        break;
      case 6:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.38);
        break;
      case 7:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.0);
        break;
      case 9:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 23.3858);
        break;
      case 10:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.5196);
        break;
      case 11:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 445.0);
        break;
      case 12:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
        break;
      case 13:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
        break;
      case 14:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
        break;
      case 15:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 330.0);
        break;
      case 16:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
        break;
      case 17:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.6929);
        break;
      case 18:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
        break;
      case 19:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 235.0);
        break;
      case 20:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
        break;
      case 21:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
        break;
      case 22:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
        break;
      case 23:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
        break;
      case 24:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 356.0);
        break;
      case 25:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
        break;
      case 26:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
        break;
      case 27:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
        break;
      case 28:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
        break;
      case 29:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
        break;
      case 30:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 276.0);
        break;
      case 31:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
        break;
      case 32:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
        break;
      case 33:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.9212);
        break;
      case 34:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
        break;
      case 35:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
        break;
      case 36:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 487.0);
        break;
      case 37:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0314);
        break;
      case 38:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
        break;
      case 40:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
        break;
      case 41:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.3779);
        break;
      case 42:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
        break;
      case 43:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
        break;
      case 44:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 44.0);
        break;
      case 45:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.5);
        break;
      case 46:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
        break;
      case 47:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.0);
        break;
      case 48:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
        break;
      case 49:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
        break;
      case 50:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 13.8976);
        break;
      case 51:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0551);
        break;
      case 52:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 53:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 15.0);
        break;
      case 54:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
        break;
      case 55:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.0);
        break;
      case 56:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.69);
        break;
      case 57:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 58:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 59:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 60:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.5);
        break;
      case 61:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 62:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
        break;
      case 63:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.375);
        break;
      case 64:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      case 65:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.5);
        break;
      case 66:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.875);
        break;
      case 67:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.5);
        break;
      case 68:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 10.8267);
        break;
      case 69:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
        break;
      case 70:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
        break;
      case 71:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 18.0);
        break;
      case 72:
        dReturn = PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
        break;
      }
      return dReturn;
  }
  
  void applyPaperSize(int aPrintType) throws PdfException {
    if(aPrintType == 8){ // custom paper size
      if(printSettings.getCustomPageWidth() <= 0 || printSettings.getCustomPageHeight() <= 0){
        //custom width/height value less than equal to zero
        throw new PdfException(PdfMessages.getString(T1PFBReader.decodeString("")));
      }else{
        printSettings.setPaperWidth(printSettings.getCustomPageWidth());
        printSettings.setPaperHeight(printSettings.getCustomPageHeight());
      }
    }else{
      printSettings.setPaperWidth(getPaperWidth(aPrintType));
      printSettings.setPaperHeight(getPaperHeight(aPrintType));
    }
  }
  
  private PageFormat createPageFormat(int pageNr) throws PdfException, IOException {
    Paper paper = new PrinterPaper(printSettings.getPaperSize(), this);
    PageFormat pageFormat = printerJob.defaultPage();
    boolean resolvedOrientation = true;
    int current = printSettings.getOrientation();
    double width = paper.getWidth();
    double height = paper.getHeight();
    if(printSettings.isAutoRotateandCenter()){
      int rotation = document.getPage(pageNr).getRotation();
        if( rotation == 0 || rotation%180 == 0) //look at the aspect of the PDF, computed using bbox
          resolvedOrientation = false;
        //assign orientation based on the PDF aspect
      if( resolvedOrientation){
        if((document.getPage(pageNr).getWidth() > document.getPage(pageNr).getHeight()) && width < height)
          //then PageOrientation = landscape/revPortrait which aspect differs
          if(System.getProperty(JBIG2Exception.A("")).toLowerCase().startsWith(T1PFBReader.decodeString(""))){            
            pageFormat.setOrientation(pageFormat.REVERSE_LANDSCAPE);
          }else{
            pageFormat.setOrientation(pageFormat.LANDSCAPE);
          }
      }else{
          if((document.getPage(pageNr).getWidth() > document.getPage(pageNr).getHeight()) && width < height)
            //then PageOrientation = landscape/revPortrait which aspect differs
            if(System.getProperty(JBIG2Exception.A("")).toLowerCase().startsWith(T1PFBReader.decodeString(""))){
              pageFormat.setOrientation(pageFormat.REVERSE_LANDSCAPE);
            }else{
              pageFormat.setOrientation(pageFormat.LANDSCAPE);
            }
          else{//pdf is landscape/revPortrait and is as per paper size
            if((document.getPage(pageNr).getWidth() < document.getPage(pageNr).getHeight()) && width > height){
              if(System.getProperty(JBIG2Exception.A("")).toLowerCase().startsWith(T1PFBReader.decodeString(""))){
                pageFormat.setOrientation(pageFormat.REVERSE_LANDSCAPE);
              }else{
                pageFormat.setOrientation(pageFormat.LANDSCAPE);
              }
            }else{
              pageFormat.setOrientation(pageFormat.PORTRAIT);
            }
          }
       }
    }else{//auto rotation not selected
      if(current == Orientation_LANDSCAPE){
        if(System.getProperty(JBIG2Exception.A("")).toLowerCase().startsWith(T1PFBReader.decodeString(""))){
          pageFormat.setOrientation(pageFormat.REVERSE_LANDSCAPE);
        }else{
          pageFormat.setOrientation(pageFormat.LANDSCAPE);
        }
      }else{//current = portrait
        pageFormat.setOrientation(pageFormat.PORTRAIT);
      }
    }
    //Modify margins such that printable area appears as per the selected orientation
    double top = this.printSettings.getPageMargins()[0];
    double right = this.printSettings.getPageMargins()[1];
    double bottom = this.printSettings.getPageMargins()[2];
    double left = this.printSettings.getPageMargins()[3];
    if(pageFormat.getOrientation() == pageFormat.LANDSCAPE)
      paper.setImageableArea(right, bottom,
                             width - left - right,
                             height - bottom - top);
    else
      paper.setImageableArea(top, right,
                             width - bottom - top,
                             height - right - left);
    pageFormat.setPaper(paper);
    return pageFormat;
  }
  
  /**
   * Returns an array containing the names of the available printers.
   * @return an array containing the names of the available printers.
   */
  public String[]getAvailablePrinterNames(){
    return printSettings.getAllPrinterNames();
  }
  
  /**
   * Does nothing.
   */
  public static void loadFontProcessorLibrary(String libDirPath) throws PdfException {
  }

  /**
   * Returns whether the font processor library is loaded. This implementation always returns false.
   */
 public static boolean isFontProcessorLibraryLoaded(){
    return false;
  }
  
static Class loadClass(String s)
{
    try{
      return Class.forName(s);
    }catch(ClassNotFoundException cnfe)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
}

public static String decodeString(String code)
{
  int seed2 = 2;
  int codeLen = code.length();

  char[] array = new char[codeLen];//decoded array

	int X =  ((seed2 ^ 5 ) << 4) ^ (4 << 1);

  for (int i = codeLen-1,j; i >= 0; i--)
	{
      j = i;
      array[j] = (char) (code.charAt(j) ^ X);
      i--;
      if (i < 0)
        break;
      j = i;
	  int Y =  (5 << 3) ^ 3;
      array[j] = (char) (code.charAt(j) ^ Y);
    }
	return new String(array);
}

}
