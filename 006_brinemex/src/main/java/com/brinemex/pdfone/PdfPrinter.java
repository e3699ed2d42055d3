package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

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
 * <p>PdfPrinter is utility class that supports printing a PDF
 * document.</p>
 *
 * <p>PdfPrinter support printing a PDF document page range to a specified printer,
 * show the print dialog for the default printer with specified print job name and
 * printer names list.</p>
 */
public class PdfPrinter implements Serializable, Printable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Reference to the PdfDocument this PdfPrinter is using to print.
	 */
	PdfDocument document;
     
    public final static int 
        /**
         * Print paper orientation is Portrait.
         * Value : {@value}
         */
        Orientation_PORTRAIT = 1,

        /**
         * Print paper orientation is Landscape.
         * Value : {@value}
         */  
        Orientation_LANDSCAPE = 2,
  
        /**
         * Prints all the Pages in the specified Print Range in Normal order.
         * Value : {@value}
         */  
        SUBSET_NONE = 0,
  
       /**
        * Prints only the Pages with even numbers in the specified Print Range.
        * Value : {@value}
        */  
        SUBSET_EVEN_ONLY = 1,
         
       /**
        * Prints only the Pages with odd numbers in the specified Print Range.
        * Value : {@value}
        */  
        SUBSET_ODD_ONLY = 2,

       /**
        * Do not scale the PDF page to fit the printer margins, before printing.
        * Value : {@value}
        */ 
        SCALE_NONE = 0,
 
        /**
         * Scale the PDF page to fit the printer margins, before printing.
         * Value : {@value}
         */ 
        SCALE_FIT_TO_PRINTER_MARGINS = 1,
 
        /**
         * Reduce the size of the PDF page to the printer margins, before printing.
         * Value : {@value}
         */ 
        SCALE_REDUCE_TO_PRINTER_MARGINS = 2,
  
        /**
         * Measurement Unit In Inches.
         * Value : {@value}
         */ 
        MU_INCHES = 3,
  
        /**
         * Measurement Unit In MiliMeter.
         * Value : {@value}
         */ 
        MU_MM     = 4,
 
        /**
         * Measurement Unit In Points.
         * Value : {@value}
         */ 
        MU_POINTS = 1;

   	protected String internalPassword;

    private PdfPrintPageHandler printPageHandler;
    private PdfPrintHandler printHandler;
    private PdfRenderErrorHandler renderErrorHandler;
    PrintSetup printSettings;
     
	PageRenderer pageRenderer = null;
    double scale = 1;
	double offsetX = 0;
	double offsetY = 0;
	Vector pagesToPrint = null;
	PrintSettingsDialog printDialog;
    PrinterJob printerJob;
    private boolean ownsDocument;
    private PdfDocumentListener documentListener;
    private PrinterPasswordHandler passwordHandler;
    private MediaTray mediaTray = MediaTray.MAIN;
    private Chromaticity chromaticity = Chromaticity.COLOR;
    static Class destinationClass;
    private Sides sides = Sides.ONE_SIDED;
    private SheetCollate sheetCollate = SheetCollate.UNCOLLATED;
    private Finishings finishings = Finishings.NONE;

    /**
     * <p>Creates a PdfPrinter for the given document, using the default printer.</p>
     *
     * @param d the document to print
     * @throws PdfException when no printers are present in the user environment.
     */
    public PdfPrinter(PdfDocument d) throws PdfException
    {
    	if(PrinterJob.lookupPrintServices()==null || PrinterJob.lookupPrintServices().length == 0)
    		throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
    	passwordHandler = new PrinterPasswordHandler(this);
    	documentListener = new PdfDocumentListener(this);
    	printerJob = PrinterJob.getPrinterJob();
    	printSettings = new PrintSetup();
    	printSettings.setSelectedPrinterName(printerJob.getPrintService().getName());
    	ownsDocument = false;
    	setDocumentInternal(d);
    }

    /**
     * <p>Creates a PdfPrinter without a document. The default printer, if any,
     * is selected.</p>
     */
    public PdfPrinter()
    {
    	passwordHandler = new PrinterPasswordHandler(this);
    	documentListener = new PdfDocumentListener(this);
    	printSettings = new PrintSetup();
    	printSettings.setPrintJobName(PdfCCITT4DecodeFilter.k(""));
    	if(PrinterJob.lookupPrintServices()!=null && PrinterJob.lookupPrintServices().length > 0)
    	{
    		printerJob = PrinterJob.getPrinterJob();
    		PrintService defaultService = printerJob.getPrintService();
    		if(defaultService != null)
    			printSettings.setSelectedPrinterName(defaultService.getName());
    	}
    }
    
   /**
    * <p>Sets the handler that is notified while each page is printed and
    * that may cancel printing.</p>
    *
    * @param pdfPrintPageHandler the PdfPrintPageHandler implementation called
    * while each page is printed.
    */
    public void setPrintPageHandler(PdfPrintPageHandler pdfPrintPageHandler)
    {
        this.printPageHandler = pdfPrintPageHandler;
    }
    
   /**
    * <p>Returns the print page handler set for this PdfPrinter</p>
    *
    * @return the PrintPageHandler implementation, or null if none has
    * been set.
    */
    public PdfPrintPageHandler getPrintPageHandler()
    {
        return printPageHandler;
    }
    
   /**
    * <p>Sets the print handler called before and after the print request is sent
    * to the printer. The handler is called once before printing starts and once
    * after the print request has been sent.</p>
    *
    * @param pdfPrintHandler the PrintHandler implementation called
    * before and after printing is done.
    */
    public void setPdfPrintHandler(PdfPrintHandler pdfPrintHandler)
    {
    	this.printHandler = pdfPrintHandler;
    }
    
   /**
    * <p>Returns the print handler set for this PdfPrinter</p>
    *
    * @return the PrintHandler implementation, or null if none has
    * been set.
    */
    public PdfPrintHandler getPdfPrintHandler()
    {
    	return printHandler;
    }

   /**
    * <p>Sets the render error handler called on the occurrence of any
    * error during print.</p>
    * @param pdfRenderErrorHandler render error handler to be called on print error
    * @see PdfRenderErrorHandler
    */
    public void setRenderErrorHandler(PdfRenderErrorHandler pdfRenderErrorHandler)
    {
        this.renderErrorHandler = pdfRenderErrorHandler;
    }
    
   /**
    * <p>Returns the render error handler set for this PdfPrinter</p>
    *
    * @return the PdfRenderErrorHandler implementation, or null if none has
    * been set.
    */
    public PdfRenderErrorHandler getRenderErrorHandler()
    {
    	return renderErrorHandler;
    }
  
   /**
    * <p>Sets the values of the page margins.
    *
    * @param pageMarginValue the array containing the page margin values.
    * @param inMeasurementUnit the unit (<tt>MU_INCHES, MU_MM, MU_POINTS</tt>) of the page margin parameter.
    */    
    public void setPageMargins(double[] pageMarginValue, int inMeasurementUnit) throws PdfException
    {
    	printSettings.setPageMargins(pageMarginValue, inMeasurementUnit);
    }
    
    /**
     * <p>Gets the values of the page margins in the given measurement unit<tt>(MU_INCHES, MU_MM, MU_POINTS)</tt>.
     * 
     * @param inMeasurementUnit the unit (<tt>MU_INCHES, MU_MM, MU_POINTS</tt>) in which the return value should be.
     * @return the pageMargins containing the page margin values.
     * @throws PdfException
     */
     public double[] getPageMargins(int inMeasurementUnit) throws PdfException
     {
     	return printSettings.getPageMargins(inMeasurementUnit);
     }

     /**
      * <p>Gets the values of the page margins.</p>
      *
      * @return the pageMargins containing the page margin values.
      */
     public double[] getPageMargins()
     {
     	return printSettings.getPageMargins();
     }
     
				
     /**
      * <p>Sets the values of the custom page size <tt>width and height</tt> respectively in the given measurement unit<tt>(MU_INCHES, MU_MM, MU_POINTS)</tt>.
      * 
      * @param customWidth the custom page width
      * @param customHeight the custom page height
      * @param inMeasurementUnit the unit (<tt>MU_INCHES, MU_MM, MU_POINTS</tt>) of the page size parameter.
      * @throws PdfException
      */
     public void setCustomPageDimension(double customWidth, double customHeight, int inMeasurementUnit) throws PdfException{
    	 
    	 printSettings.setCustomPageSize(customWidth, customHeight, inMeasurementUnit);
     }
     
     
	 /**
	  * <p>Returns a double array (of page width and height) in the given measurement unit<tt>(MU_INCHES, MU_MM, MU_POINTS)</tt>.
	  * 
	  * @param inMeasurementUnit the unit (<tt>MU_INCHES, MU_MM, MU_POINTS</tt>) in which the return value should be.
	  * @return the page dimensions containing the <tt>width and height</tt> value of the page for the set paperWidth and paeerHeight
	  * @throws PdfException
	  */
	 public double[] getPageDimension(int inMeasurementUnit) throws PdfException{
		 return printSettings.getPageDimension(inMeasurementUnit);
	 }

	 /**
	  * <p>Returns a double array of page width and height.</p>
	  *
	  * @return the page dimensions containing the <tt>width and height</tt> value of the page
	  */
	 public double[] getPageDimension(){
		 return printSettings.getPageDimension();
	 }

     /**
      * <p>Shows the print settings dialog for the loaded document with no owner frame.</p>
      *
      * @throws PdfException if no document is loaded
      */
     public void showPrintDialog() throws PdfException
     {
    	 showPrintDialog((JFrame) null, true);
     }

     /**
      * <p>Shows the print settings dialog for the loaded document.</p>
      *
      * @param f the owner <tt>java.awt.Frame</tt> of the dialog.
      * @param isModelDialog whether the dialog is modal.
      * @throws PdfException if no document is loaded
      */
     public void showPrintDialog(Frame f, boolean isModelDialog) throws PdfException
     {
       if (document == null)
       {
     	  throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
       }
       if(document.isLoaded())
       {
    	   printSettings.setDocPageCount(document.getPageCount());
	       if (printDialog == null)
	    	   printDialog = new PrintSettingsDialog(f, isModelDialog, this);
	       else
	       {
	    	   printDialog.initializeComponentsValues();
	    	   printDialog.setVisible(true);
	       }
       }
       else
    	   throw new PdfException(PdfMessages.getString(LoggerFactory.H(""))); 
     }
    
     /**
      * <p>Shows the print settings dialog for the loaded document.</p>
      *
      * @param d the owner <tt>java.awt.Dialog</tt> of the dialog.
      * @param isModelDialog whether the dialog is modal.
      * @throws PdfException if no document is loaded
      */
     public void showPrintDialog(Dialog d, boolean isModelDialog) throws PdfException
     {
       if (document == null)
       {
     	  throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
       }
       if(document.isLoaded())
       {
    	   printSettings.setDocPageCount(document.getPageCount());
	       if (printDialog == null)
	    	   printDialog = new PrintSettingsDialog(d, isModelDialog, this);
	       else
	       {
	    	   printDialog.initializeComponentsValues();
	    	   printDialog.setVisible(true);
	       }
       }
       else
    	   throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k(""))); 
     }
    /**
     * <p>Returns the size of printer paper that is currently selected for printing.</p>
     *
     * @return the selected paper size
     * @see #setPageSize(int)
     * @see #setCustomPageDimension(double, double, int)
     */
	public int getPageSize(){
		return printSettings.getPaperSize();
	}

	public void setPaperSize(int paperSize){
		printSettings.setPageSize(paperSize);
	}

	public void setPageSize(int paperSize){
		printSettings.setPageSize(paperSize);
	}

	public int getPageScale(){
		return printSettings.getPageScale();
	}

	public void setPageScale(int pageScale){
		printSettings.setPageScale(pageScale);
	}
	
	/**
	 * <p>Returns the name of the printer currently selected as the default printer
	 * on the user environment.</p>
	 *
	 * @return The default printer name.
	 */
	public String getDefaultPrinterName(){
		return printSettings.getDefaultPrinterName();
	}

	/**
	 * <p>Returns an array of printer names present on the user environment.</p>
	 *
	 * @return A string array of printer names present on the user environemt.
	 */
	public String[] getAvailablePrinterNames()
	{
		return printSettings.getAllPrinterNames();
	}
	  /**
     * <p>Returns the name of the printer to which this PdfPrinter is going to
     * print.</p>
     *
     * @return The name of the printer to which this PdfPrinter is going to
     * print; the default printer name if there is no explicit printer name.
     */
	public String getSelectedPrinterName(){
		return printSettings.getSelectedPrinterName();
	}
	
     /**
     * <p>Sets the name of the printer to which this PdfPrinter is going to
     * print.</p>
     * <p>If no printers are present in the user environment,
     * a <tt>PdfException</tt> is thrown.
     *
     * @param strPrinterName printer name to set.
     * @throws PdfException when no printers are present in the user environment.
     */
	public void setSelectedPrinterName(String strPrinterName) throws PdfException{
		if(PrinterJob.lookupPrintServices()==null || PrinterJob.lookupPrintServices().length == 0)
			throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
		printSettings.setSelectedPrinterName(strPrinterName);
	}
	
    /**
     * <p>Gets the name of the to-be-printed job that state printing.</p>
     * @return The name of the to-be-printed job.
     */
	public String getPrintJobName(){
		return printSettings.getPrintJobName();
	}
	
    /**
    * <p>Sets the name of the to-be-printed job that state printing.</p>
    *
    * @param printJobName The name of the to-be-printed job.
    */
    public void setPrintJobName(String printJobName){
    	printSettings.setPrintJobName(printJobName);
    }
    
    /**
     * <p>Returns the range of pages to print.</p>
     *
     * @return A string representing the pages to print
     * @see #setPageRange(String)
     */
	public String getPageRange(){
		return printSettings.getPageRange();
	}
	
	/**
	 * <p>Sets the range of pages in the form
	 * 1,2,5-8,11-14 to print.</p>
	 *
	 * @param pageRange A String representing the page numbers within a PDF document.
	 *
	 */
	public void setPageRange(String pageRange){
		printSettings.setPageRange(pageRange);
	}
	
    /**
     * <p>Gets the number of copies to be printed</p>
     *
     * @return the number of copies to be printed.
     */
    public int getCopies(){
    	return printSettings.getCopies();
    }
    
    /**
    * <p>Sets the number of copies to be printed</p>
    *
    * @param copies the number of copies to print
    * @see #getCopies()
    */
    public void setCopies(int copies){
    	printSettings.setCopies(copies);
    }
    
     /**
     * <p>Returns the orientation of printer paper that is currently selected for printing.</p>
     * @return the orientation
     * @see #setOrientation(int)
     */
	public int getOrientation(){
		return printSettings.getOrientation();
	}
		
	/**
	 * <p>Sets the orientation of printer paper to print page.
	 * Orientation values are Orientation_PORTRAIT or Orientation_LANDSCAPE. The method does nothing if value other than
	 * Orientation_PORTRAIT or Orientation_LANDSCAPE is passed.<p>
	 * 
	 * @param orientation the orientation of printer page.
	 * @see #getOrientation()
	 */
	public void setOrientation(int orientation){
		if(orientation == PdfPrinter.Orientation_LANDSCAPE || orientation == PdfPrinter.Orientation_PORTRAIT)
		printSettings.setOrientation(orientation);
	}
	
    /**
     * <p>Returns true whether this printer is configured for
     * print to file operations.</p>
     * @return whether printing is to a file.
     * @see #setPrintToFileName(String)
     * @see #getPrintToFileName()
     * @see #print(String, int)
     * @see #print(String, String, int)
     * @see #printToFile(boolean)
     * @see #showPrintDialog(Frame, boolean)
     * @see #showNativePrintDialog()
     * @see #showCrossPlatformPrintDialog()
     */
	public boolean isPrintToFile(){
		return printSettings.isPrintToFile();
	}
	
    /**
    * <p>Turns on/off printing to a file.
    *
    * @param printToFile true to turn on printing to a file; false, to turn off</p>
    * @see #setPrintToFileName(String)
    * @see #getPrintToFileName()
    * @see #print(String, int)
    * @see #print(String, String, int)
    * @see #isPrintToFile()
    * @see #showPrintDialog(Frame, boolean)
    * @see #showNativePrintDialog()
    * @see #showCrossPlatformPrintDialog()
    */
	public void printToFile(boolean printToFile){
		printSettings.printToFile(printToFile);
	}
   /**
    * <p>Returns the name of the file to which this PdfPrinter is going to
    * print.</p>
    *
    * @return The name of the file to which this PdfPrinter is going to
    * print.
    */
	public String getPrintToFileName() throws PdfException
	{
		return printSettings.getPrintToFileName();
	}
    /**
    * <p>Sets the name of the file to which this PdfPrinter is going to
    * print.</p>
    *
    * @param printToFileName file name to print to.
    */
    public void setPrintToFileName(String printToFileName) throws PdfException{
    	printSettings.setPrintToFileName(printToFileName);
    }

    /**
     * <p>Returns the sides of the printer paper to print.</p>
     * @return the sides of printer paper.
     * @see #setPrintSides(Sides)
     */
	public Sides getPrintSides(){
		return sides;
	}
	
	/**
	 * <p>Sets the sides of the printer paper to print.</p>
	 * Sides.DUPLEX and Sides.TWO_SIDED_LONG_EDGE are stored as Sides.TWO_SIDED_LONG_EDGE;
	 * Sides.TUMBLE and Sides.TWO_SIDED_SHORT_EDGE are stored as Sides.TWO_SIDED_SHORT_EDGE.
	 * Any other value is stored as given; null is ignored.
	 *
	 * @param sides the sides of printer paper to be printed.
	 * @see #getPrintSides()
	 */
	public void setPrintSides(Sides sides){
    	if (sides != null){
	        if (sides == Sides.DUPLEX || sides == Sides.TWO_SIDED_LONG_EDGE)
	        {
	            this.sides = Sides.TWO_SIDED_LONG_EDGE;
	        } 
	        else if (sides == Sides.TUMBLE || sides == Sides.TWO_SIDED_SHORT_EDGE)
	        {
	            this.sides = Sides.TWO_SIDED_SHORT_EDGE;
	        } 
	        else
	        {
	            this.sides = sides;
	        }
    	}
	}
	
	/**
	 * <p>Sets the order in which multiple copies are collated when printing.</p>
	 * <p>Default value is SheetCollate.UNCOLLATED.</p>
	 *
	 * @param sheetCollate the order in which multiple copies are collated when printing.
	 * @see #getPrintSheetCollate()
	 */
	public void setPrintSheetCollate(SheetCollate sheetCollate){
		this.sheetCollate = sheetCollate;
	}
	
	/**
	 * <p>Gets the order in which multiple copies are collated when printing.</p>
	 * <p>Default value is SheetCollate.UNCOLLATED.</p>
	 *
	 * @return the order in which multiple copies are collated when printing.
	 * @see #setPrintSheetCollate(SheetCollate)
	 */
	public SheetCollate getPrintSheetCollate()
	{
		return sheetCollate;
	}
	
	/**
	 * <p>Sets the advanced print finishings for the pages.</p>
	 * <p>Default value is Finishings.NONE.</p>
	 * @param finishings the advanced print finishings for the pages.
	 * @see #getFinishings()
	 */
	public void setFinishings(Finishings finishings){
		this.finishings = finishings;
	}
	
	/**
	 * <p>Gets the advanced print finishings for the pages.</p>
	 *
	 * @return the advaned print finishings for the pages
	 * @see #setFinishings(Finishings)
	 */
	public Finishings getFinishings()
	{
		return finishings;
	}
	
	/**
	 * <p>Sets the print source of the paper-feed device for printing.</p>
	 * <p>Default value is MediaTray.MAIN.</p>
	 *
	 * @param mediaTray the print source of the paper-feed device for printing.
	 * @see #getPrintMediaTray()
	 */
	public void setPrintMediaTray(MediaTray mediaTray)
	{
		this.mediaTray = mediaTray;
	}
	
	/**
	 * <p>Gets the print source of the paper-feed device for printing.</p>
	 * <p>Default value is MediaTray.MAIN.</p>
	 *
	 * @return the print source of the paper-feed device for printing.
	 * @see #setPrintMediaTray(MediaTray)
	 */
	public MediaTray getPrintMediaTray() 
	{
		return mediaTray;
	}
	
	/**
	 * <p>Sets the color of the document print.</p>
	 * <p>Valid values are:<br>
	 * Chromaticity.COLOR = 1(default)<br>
	 * Chromaticity.MONOCHROME = 0 <br>
	 * </p>
	 *
	 * @param chromaticity the color of the document print.
	 * @see #getPrintChromaticity()
	 */
	public void setPrintChromaticity(Chromaticity chromaticity)
	{
		this.chromaticity = chromaticity;
	}
	
	/**
	 * <p>Gets the color of the document print.</p>
	 * <p>Default value is Chromaticity.COLOR.</p>
	 *
	 * @return the color of the document print.
	 * @see #setPrintChromaticity(Chromaticity)
	 */
	public Chromaticity getPrintChromaticity()
	{
		return chromaticity;
	}
	
	public int getSubset()
	{
		return printSettings.getSubsetPageRange();
	}
	
	public void setSubset(int subset)
	{
		printSettings.setSubsetPageRange(subset);
	}
		

   /**
    * <p>Sets whether printing should start from last
    * page to first instead of the usual order.</p>
    *
    * @param reverse true turns on the reverse printing; false, otherwise
    */
	public void setReverse(boolean reverse){
		printSettings.reverse(reverse);
	}
   
	/**
	 * <p>Returns true if printing starts
	 * with last page instead of the first.</p>
	 *
	 * @return true if printing starts with last page instead of the first.
	 */
	public boolean isReverse(){
		return printSettings.isReverse();
	}
	
	
   /**
    * <p>Prints the pdf document of this <tt>PdfPrinter</tt> after displaying a cross platform print dialog. </p>
    *
    * @throws IOException, if there is an error reading the file
    * @throws PdfException
    * @throws PrinterException
    */
	public void showCrossPlatformPrintDialog() throws PdfException, IOException, PrinterException
    {
		if (document == null)
        {
      	  throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
        }
		if(!document.isLoaded())
		  throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
		
       ensurePrinterJob();
       sendToPrinter(true, false);
    }

    /**
    * <p>Prints the pdf document of this <tt>PdfPrinter</tt> after displaying the native/platform's own print dialog. </p>
    *
    * @throws IOException, if there is an error reading the file
    * @throws PdfException
    * @throws PrinterException
    */
    public void showNativePrintDialog() throws PdfException, IOException, PrinterException
    {
	  if (document == null)
      {
 	    throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
      }
      if(!document.isLoaded())
        throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));

      ensurePrinterJob();
      sendToPrinter(true, true);
    }

     /** 
      * <p>Prints a pdf document immediately using the printer name, print range and number of copies specified.</p>
      *
      * @param selPrinterName the value of the selected printer name.
      * @param pageRange the range of pages in a pdf document that need to be printed
      * @param numOfCopies the number of copies of the page that needs to be printed
      * @throws IOException, if there is an error reading the file
      * @throws PdfException
      * @throws PrinterException
      */
      public void print(String selPrinterName, String pageRange, int numOfCopies) throws IOException, PdfException, PrinterException
      {
    	  if (document == null)
          {
        	  throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
          }
    	  if(!document.isLoaded())
    		  throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
    	
          ensurePrinterJob();
          
          printSettings.setDocPageCount(document.getPageCount());
          printSettings.setSelectedPrinterName(selPrinterName);
          printSettings.setPageRange(pageRange);
          printSettings.setCopies(numOfCopies);
          sendToPrinter(false, false);
      }
     
    /** 
      * <p>Prints a pdf document immediately using a default printer with a specified print range and number of copies.</p>
      * <p>If there is no default printer an exception is thrown.</p>
      *
      * @param pageRange the range of pages in a pdf document that need to be printed
      * @param numOfCopies the number of copies of the page that needs to be printed
      * @throws IOException, if there is an error reading the file
      * @throws PdfException
      * @throws PrinterException
      */
    public void print(String pageRange, int numOfCopies) throws IOException, PdfException, PrinterException
    {
  	  if (document == null)
        {
      	  throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
        }
  	  if(!document.isLoaded())
  		  throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
  	 
       ensurePrinterJob();
       
       printSettings.setDocPageCount(document.getPageCount());
       printSettings.setPageRange(pageRange);
       printSettings.setCopies(numOfCopies);
       String selPrinterName = printSettings.getSelectedPrinterName();
       if(selPrinterName != null)
    	   print(printSettings.getSelectedPrinterName(), pageRange, numOfCopies);
       else 
    	   print(printerJob.getPrintService().getName(), pageRange, numOfCopies);
    }
	 
    protected synchronized void sendErrorToRenderErrorHandler(Throwable th)
    {
        if (renderErrorHandler != null)
        {
            renderErrorHandler.onRenderError(this, th);
        }
        else
        {
        	th.printStackTrace();
        }
    }

	/**
	 * <p>Loads a PDF document given a file pointer. The input file must be unpasswordprotected
	 * and in a readable mode.</p>
	 * @param inFile java.io.File pointer to PDF file.
	 */
	public synchronized void loadDocument(File inFile) throws PdfException, IOException
	{
		ownsDocument = true;
		internalPassword = "";
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inFile);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Loads a PDF document given a file pointer. The input file must be in a readable mode and
	 * the password can either be the user password or the owner password to open the encrypted file.</p>
	 * @param inFile java.io.File pointer to PDF file.
	 * @param password user or owner password to open passwordprotected PDF file.
	 */
	public synchronized void loadDocument(File inFile, String password) throws PdfException, IOException
	{
		ownsDocument = true;
	  	internalPassword = (password == null) ? "" : password;
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inFile);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Loads a fully unpassword-protected PDF document given the absolute file path.
	 * The input file must be in a readable mode.</p>
	 * @param inFilePath String absolute PDF file path
	 */
	public synchronized void loadDocument(String inFilePath) throws IOException, PdfException
	{
		ownsDocument = true;
		internalPassword = "";
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inFilePath);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Loads a PDF document given the absolute file path. The input file must be in a readable
	 * mode and the password can either be the user password or the owner password to open the encrypted file.</p>
	 * @param inFilePath String absolute PDF file path
	 * @param password user or owner password to open passwordprotected PDF file.
	 * @throws PdfException
	 * @throws IOException
	 */
	public synchronized void loadDocument(String inFilePath, String password) throws PdfException, IOException
	{
		ownsDocument = true;
	  	internalPassword = (password == null) ? "" : password;
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inFilePath);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Loads a fully unpassword-protected PDF document given the FileInputStream.
	 * The FileInputStream instance should be in a readable mode referring to a PDF file.</p>
	 * @param inFIS FileInputStream instance
	 */
	public synchronized void loadDocument(FileInputStream inFIS) throws PdfException, IOException
	{
		ownsDocument = true;
		internalPassword = "";
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inFIS);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Loads a PDF document given the FileInputStream. The input file must be in a readable
	 * mode and the password can either be the user password or the owner password to open the encrypted file.</p>
	 * @param inFIS FileInputStream instance
	 * @param password user or owner password to open passwordprotected PDF file.
	 */
	public synchronized void loadDocument(FileInputStream inFIS, String password) throws PdfException, IOException
	{
		ownsDocument = true;
	  	internalPassword = (password == null) ? "" : password;
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inFIS);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Loads a fully unpassword-protected PDF document given the PDF document's byte contents.</p>
	 * @param inputBytes byte[] PDF content bytes
	 */
	public synchronized void loadDocument(byte[] inputBytes) throws PdfException, IOException
	{
		ownsDocument = true;
		internalPassword = "";
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inputBytes);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Loads a PDF document given the PDF document's byte contents. The byte[] should
	 * represent a readable PDF content and the password can either be the user password or the owner password to open the encrypted content.</p>
	 * @param inputBytes byte[] PDF content bytes
	 * @param password user or owner password to open passwordprotected PDF content.
	 */
	public synchronized void loadDocument(byte[] inputBytes, String password) throws PdfException, IOException
	{
		ownsDocument = true;
		internalPassword = (password == null) ? "" : password;
	  PdfDocument doc = new PdfDocument();
	  doc.setOnPasswordHandler(passwordHandler);
	  doc.load(inputBytes);
	  this.setDocumentInternal(doc);
	}

	/**
	 * <p>Releases the render resources of the PDF document for this PdfPrinter
	 * and closes the document if it was loaded by this PdfPrinter.</p>
	 * <p><tt>closeDocument()</tt> will close the document only if
	 * PdfPrinter owns it, a document set through a method like <tt>setDocument(document)</tt>
	 * is not closed.</p>
	 */
	public synchronized void closeDocument() throws PdfException, IOException
	{
		if(document != null)
		{
			document.disposeRenderResources();
			if(this.ownsDocument)
			{
				document.close();
			}
		}
	}

    /**
     * Gets the print document used by this PdfPrinter.
     * @return PdfDocument the document used by this printer.
     * @see #setDocument(PdfDocument)
     */
	public PdfDocument getDocument(){
		return document;
	}

    /**
     * <p>Sets the print document to use with this PdfPrinter. If the document
     * is loaded, the page range and print job name are taken from it.</p>
     *
     * @param document The document to use with this PdfPrinter
     * @see #getDocument()
     */
	public void setDocument(PdfDocument document){
		if(document!=null){
			if(this.document != null)
				this.document.removePdfDocumentChangeHandler(documentListener);
			this.document = document;
			ownsDocument = false;
			document.addPdfDocumentChangeHandler(documentListener);
			if(document.isLoaded()){
			    printSettings.setPageRange(new StringBuffer().insert(
					0, PdfCCITT4DecodeFilter.k("")).append(
					document.getPageCount()).toString());
				String proposedJobName = document.reader.getInputFileName();
				if(proposedJobName!=null)
					printSettings.setPrintJobName(proposedJobName);
				else
					printSettings.setPrintJobName(LoggerFactory.H(""));
		  }
		}
	}

	 public boolean isAutoRotateandCenter()
	  {
		return printSettings.isAutoRotateandCenter();
	  }
    
    public void autoRotateandCenter(boolean autoRotataandCenter)
    {
    	printSettings.autoRotateandCenter(autoRotataandCenter);
    }
    
    private void setDocumentInternal(PdfDocument document) throws PdfException{
		if(document!=null){
			this.document = document;
			if(document.isLoaded()){
				printSettings.setPageRange(new StringBuffer().insert(
						0, PdfCCITT4DecodeFilter.k("")).append(
						document.getPageCount()).toString());
					String proposedJobName = document.reader.getInputFileName();
					if(proposedJobName!=null)
						printSettings.setPrintJobName(proposedJobName);
					else
						printSettings.setPrintJobName(LoggerFactory.H(""));
			}
		}
	}

    // Paper size 8 is the custom size; all other sizes take their fixed dimensions
    void applyPaperSize(int paperType) throws PdfException
    {
    	if(paperType == 8)
    	{
    		if(!(printSettings.getCustomPaperWidth() <= 0) && !(printSettings.getCustomPaperHeight() <= 0))
    		{
    			printSettings.setPaperWidth(printSettings.getCustomPaperWidth());
    			printSettings.setPaperHeight(printSettings.getCustomPaperHeight());
    			return;
    		}
    		throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
    	}
    	printSettings.setPaperWidth(paperWidth(paperType));
    	printSettings.setPaperHeight(paperHeight(paperType));
    }

    private void ensurePrinterJob() throws PdfException{
    	if(printerJob!=null)
    		return;
    	if(PrinterJob.lookupPrintServices()==null || PrinterJob.lookupPrintServices().length == 0)
    		throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
    	printerJob = PrinterJob.getPrinterJob();
    }
    static Class loadClass(String string) {
		try {
			return Class.forName(string);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
    
    synchronized void sendToPrinter(boolean showPrintDialogBox, boolean isNative)
        throws IOException, PdfException, PrinterException
    {
       ensurePrinterJob();

       if(printHandler!=null)
    	   printHandler.beforePrinting(this);
       Vector pagesList = document.getPages(printSettings.getPageRange());
       if(printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_NONE)
       {
    	   pagesToPrint = new Vector();
    	   if(printSettings.isReverse() == false)
        	   pagesToPrint = pagesList;
           else
           {
        	   int i = 0;
        	   int i2 = 0;
        	   for (int k = i = pagesList.size() - 1; k >= 0; k = --i)
        	   {
        	       pagesToPrint.add(i2++, pagesList.get(i));
        	   }
           }
       }
       
       else if(printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_EVEN_ONLY)
    	 {
    		   pagesToPrint = new Vector();
    	       if(printSettings.isReverse())
    	       {
    	    	   int i = 0;
    	    	   int i2 = 0;
    	    	   for (int k = i2 = pagesList.size() - 1; k >= 0; k = --i2)
    	    	   {
    	    	       int currentPageNo = ((Integer)pagesList.get(i2)).intValue();
    	    	       if(currentPageNo % 2 == 0)
    	    	    	   pagesToPrint.add(i++, pagesList.get(i2));
    	    	   }
    	       }
    	       
    	       else
    	       {
    	    	   int i =0;
    	    	   int i2;
    	    	   for (int k = i2 = 0; k < pagesList.size(); k = ++i2)
    	    	   {
    	    	       int currentPageNo = ((Integer)pagesList.get(i2)).intValue();
    	    	       if(currentPageNo % 2 == 0)
    	    	    	   pagesToPrint.add(i++, pagesList.get(i2));
    	    	   }
    	    		   
    	       }
    	 }
       
       else if(printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_ODD_ONLY)
       {
    	   pagesToPrint = new Vector();
           if(printSettings.isReverse())
           {
        	   int i = 0;
        	   int i2 = 0;
        	   for (int k = i = pagesList.size() - 1; k >= 0; k = --i)
        	   {
        	       int currentPageNo = ((Integer)pagesList.get(i)).intValue();
        	       if(currentPageNo % 2 != 0)
        	    	   pagesToPrint.add(i2++, pagesList.get(i));
        	   }
           }
           
           else
           {
        	   int i = 0;
        	   int i2 = 0;
        	   for (int k = i = 0; k < pagesList.size(); k = ++i)
        	   {
        	       int currentPageNo = ((Integer)pagesList.get(i)).intValue();
        	       if(currentPageNo % 2 != 0)
        	    	   pagesToPrint.add(i2++, pagesList.get(i));
        	   }
           }
       }
       
       if(printerJob.getPrintService() == null)
       {
          PrintService psl[] = PrinterJob.lookupPrintServices();
          int i;
          for (int k = i = 0; k < psl.length; k = ++i)
          {
              if(psl[i].getName().equals(printSettings.getSelectedPrinterName()))
              {
            	  printerJob.setPrintService(psl[i]);
                  break;  
              }
          }
         
       }
       else
       {
    	   if (!printerJob.getPrintService().getName().equals(
    			   printSettings.getSelectedPrinterName()))
          {
             PrintService psl[] = PrinterJob.lookupPrintServices();
             int i;          
             for (int k = i = 0; k < psl.length; k = ++i)
             {
                 if(psl[i].getName().equals(printSettings.getSelectedPrinterName()))
                 {
               	  printerJob.setPrintService(psl[i]);
                     break;  
                 }
             }
    	  }
       }
       
       if (printSettings.getPrintJobName() != null)
    	  printerJob.setJobName(printSettings.getPrintJobName());
       
       if(isNative == false)
       {
         Book book = new Book();
         int pg;
         for (int k = pg = 0; k < pagesToPrint.size(); k = ++pg)
         {
        	 PageFormat pageFormat = createPageFormat(((Integer)pagesToPrint.get(pg)).intValue());
         	 book.append(this, pageFormat);
         }
         printerJob.setCopies(printSettings.getCopies());
         printerJob.setPageable(book);
       }
       
       
       if(this.isPrintToFile())
       {
          String printFileName = getPrintToFileName();
          if (printFileName == null || printFileName.equals(""))
          { 
              throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
          }
          File file = new File(printFileName);
          File parentDir = file.getAbsoluteFile().getParentFile();
          if (parentDir == null || !parentDir.exists() || !parentDir.isDirectory())
          {
        	  throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
          }
          
          String absolutePath = file.getAbsolutePath();
          
          try
          {
              if (printerJob.getPrintService() == null)
            	  throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")));
             	
             if (printerJob.getPrintService().isAttributeCategorySupported(
                  destinationClass == null ? destinationClass = loadClass(LoggerFactory.H("")) : destinationClass)) 
              {
                  File outputFile = new File(absolutePath);
                  URI uri = outputFile.toURI();
                  PrintRequestAttributeSet aset2 = null;
                  Destination dest = new Destination(uri);
                  PrintRequestAttributeSet awtset2 = new HashPrintRequestAttributeSet();
                  awtset2.add(dest); //destination of print to file
                  awtset2.add(mediaTray);
                  awtset2.add(chromaticity);
                  awtset2.add(sides);
                  awtset2.add(sheetCollate);
                  awtset2.add(finishings);
                  
                  if (showPrintDialogBox)
                  {
                      boolean wantsPrint = false;
               
                      if (isNative == false)
                      {
                          wantsPrint = printerJob.printDialog(awtset2);
                          if (wantsPrint)
                        	  printerJob.print(awtset2);
                      }
                      else
                      {
                          printerJob.setPrintable(this);
                          wantsPrint = printerJob.printDialog();
                          if (wantsPrint)
                        	  printerJob.print();
                      }
                  }
                  else
                  	  printerJob.print(awtset2);              
              }
          }
          catch (Exception ex)
          {
             throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.k("")) + ex.getMessage());
          }
      }
      else
      {
      	 PrintRequestAttributeSet awtset3 = new HashPrintRequestAttributeSet();
         awtset3.add(mediaTray);
	     awtset3.add(chromaticity);
         awtset3.add(sides);
         awtset3.add(sheetCollate);
         awtset3.add(finishings);
         
         if (showPrintDialogBox)
         {
             boolean wantsPrint = false;
             
             if(isNative == false)
             {
                 wantsPrint = printerJob.printDialog(awtset3);
                 if (wantsPrint)
                	 printerJob.print(awtset3);
             }
             else
             {
            	 printerJob.setPrintable(this);
            	 wantsPrint = printerJob.printDialog();
                 if (wantsPrint)
                     printerJob.print();
             }
         }
      	 else
      		 printerJob.print(awtset3);
      }
      if(printHandler!=null)
    	  printHandler.afterPrinting(this);
    }
	 
    private void computePageScale(PageFormat pg, PageRenderer pageRenderer) {
    double pw = pg.getImageableWidth();
    double ph = pg.getImageableHeight();
    double w = pageRenderer.getPageWidth();
    double h = pageRenderer.getPageHeight();
    int pageScaling = printSettings.getPageScale();
    double pageLeftMargin = printSettings.getPageMargins()[0];
    double pageTopMargin = printSettings.getPageMargins()[1];
	double pageRightMargin = printSettings.getPageMargins()[2];
	double pageBottomMargin = printSettings.getPageMargins()[3];
	
	if(pg.getImageableX() > 0)
		pageLeftMargin = pg.getImageableX();
	if(pg.getImageableY() > 0)
		pageTopMargin = pg.getImageableY();
	double temp = pg.getWidth()-(pg.getImageableX()+pg.getImageableWidth());
	if(pageRightMargin != temp)
		pageRightMargin = temp;
	temp = pg.getHeight()-(pg.getImageableY()+pg.getImageableHeight());
	if(pageBottomMargin != temp)
		pageBottomMargin = temp;
	
	 if(printSettings.isAutoRotateandCenter())
     {
		 if(pageScaling == SCALE_NONE)
	        {
	            scale  = 1.0;
	            offsetX = (pw + pageLeftMargin + pageRightMargin - w * scale) / 2.0;
				offsetY = (ph + pageTopMargin + pageBottomMargin - h * scale) / 2.0;
	        }

	        else if(pageScaling == SCALE_FIT_TO_PRINTER_MARGINS)
	        {
	            double xScale = pw / w;
	            double yScale = ph / h;
	            scale = (yScale < xScale) ? yScale : xScale;
	            offsetX = pageLeftMargin + (pw - w * scale) / 2.0;
				offsetY = pageTopMargin + (ph - h * scale) / 2.0;
	        }

	        else if(pageScaling == SCALE_REDUCE_TO_PRINTER_MARGINS)
	        {
	            double xScale = w <= pw ? 1.0 : pw / w;
	            double yScale = h <= ph ? 1.0 : ph / h;
	            scale = (yScale < xScale) ? yScale : xScale;
	            offsetX = pageLeftMargin + (pw-w*scale)/2;
				offsetY = pageTopMargin + (ph-h*scale)/2;
	  }
     }
	  
	else
     {
	      if(pageScaling == SCALE_NONE)
	      {
	          scale  = 1.0;
	          offsetX = 0;
	          offsetY = 0;
	      }

	      else if(pageScaling == SCALE_FIT_TO_PRINTER_MARGINS)
	      {
	          double xScale = pw / w;
	          double yScale = ph / h;
	          scale = (yScale < xScale) ? yScale : xScale;
	          offsetX = pageLeftMargin + (pw - w * scale) / 2.0;
	    	  offsetY = pageTopMargin + (ph - h * scale) / 2.0;
	      }
	      else if(pageScaling == SCALE_REDUCE_TO_PRINTER_MARGINS)
	      {
	          double xScale = w <= pw ? 1.0 : pw / w;
	          double yScale = h <= ph ? 1.0 : ph / h;
	          scale = (yScale < xScale) ? yScale : xScale;
	          offsetX = pageLeftMargin + (pw-w*scale)/2;
	    	  offsetY = pageTopMargin + (ph-h*scale)/2;
	      }
     }
	}

	public int print(Graphics g, PageFormat pg, int page) throws PrinterException
	{
		if (printPageHandler != null &&printPageHandler.cancelPrinting(page+1, pagesToPrint.size())){
			printerJob.cancel();
			return NO_SUCH_PAGE;
		}
		else if (page >= pagesToPrint.size() )
			return NO_SUCH_PAGE;  
		try
		{
			int pdfPageNumber = ((Integer)pagesToPrint.get(page)).intValue();
			PageRenderer pageRend = new PageRenderer(pdfPageNumber, this);
			computePageScale(pg, pageRend);
			Graphics2D g2 = (Graphics2D)g;
			if(printPageHandler!=null)
				printPageHandler.beforePrintingOnGraphics(g2, pdfPageNumber, pageRend.page);
			if(printPageHandler!=null)
				printPageHandler.printingOnGraphics(page+1, pagesToPrint.size());
			
			Shape originalClip = g2.getClip();
			Font originalFont = g2.getFont();
			Composite originalComposite = g2.getComposite();
			Color originalColor = g2.getColor();
			AffineTransform savedat = g2.getTransform();
			Point2D.Double dpflOffset = new Point2D.Double(offsetX, offsetY);
			pageRend.renderRotatedAboutCenter(g2, dpflOffset, scale, scale);
			
			g2.setTransform(savedat);
			g2.setClip(originalClip);
			g2.setFont(originalFont);
			g2.setColor(originalColor);
			g2.setComposite(originalComposite);
			if(printPageHandler!=null)
				printPageHandler.afterPrintingOnGraphics(g2, pdfPageNumber, pageRend.page);
		}
		catch (Exception e)
		{
			sendErrorToRenderErrorHandler(e);
		}
		return PAGE_EXISTS;
	}

    private PageFormat createPageFormat(int pageNo) throws PdfException, IOException{
    	Paper paper = new PrinterPaper(this.printSettings.getPaperSize(), this);
    	PageFormat pg = printerJob.defaultPage();
        boolean isPageRotated = false;
        int pageOrientation = this.printSettings.getOrientation();
        double w = paper.getWidth(), h = paper.getHeight();
        if(printSettings.isAutoRotateandCenter()){
			int pgRotation = document.getPage(pageNo).getRotation();
			if(pgRotation == 0 || pgRotation%180 == 0)
				isPageRotated = false;
			else
				isPageRotated = true;
			if(isPageRotated)
			{
				if(document.getPage(pageNo).getWidth()>document.getPage(pageNo).getHeight())
					if(w<h)
					{
						if(System.getProperty(LoggerFactory.H("")).toLowerCase().startsWith(PdfCCITT4DecodeFilter.k("")))
							pg.setOrientation(PageFormat.REVERSE_LANDSCAPE);
						else
							pg.setOrientation(PageFormat.LANDSCAPE);
					}
			}
			else
			if(document.getPage(pageNo).getWidth()>document.getPage(pageNo).getHeight() && w<h)
			{
				if(System.getProperty(LoggerFactory.H("")).toLowerCase().startsWith(PdfCCITT4DecodeFilter.k("")))
					pg.setOrientation(PageFormat.REVERSE_LANDSCAPE);
				else
					pg.setOrientation(PageFormat.LANDSCAPE);
			}
			else
				if(document.getPage(pageNo).getWidth()<document.getPage(pageNo).getHeight() && w>h)
				{
					if(System.getProperty(LoggerFactory.H("")).toLowerCase().startsWith(PdfCCITT4DecodeFilter.k("")))
						pg.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					else
						pg.setOrientation(PageFormat.LANDSCAPE);
				}
				else
					pg.setOrientation(PageFormat.PORTRAIT);
        }
        
		else
		{
			if (pageOrientation == Orientation_LANDSCAPE)
			{
				if(System.getProperty(LoggerFactory.H("")).toLowerCase().startsWith(PdfCCITT4DecodeFilter.k("")))
					pg.setOrientation(PageFormat.REVERSE_LANDSCAPE);
				else
					pg.setOrientation(PageFormat.LANDSCAPE);
			}
			else 
				pg.setOrientation(PageFormat.PORTRAIT);
		}		

        double x = this.printSettings.getPageMargins()[0];
        double y = this.printSettings.getPageMargins()[1];
        double imgW = this.printSettings.getPageMargins()[2];
        double imgH = this.printSettings.getPageMargins()[3];
        
		if(pg.getOrientation() == PageFormat.LANDSCAPE)
		{
			paper.setImageableArea(y, imgW, w - imgH - y, h - imgW - x);
		}
		else
		{
			paper.setImageableArea(x, y, w - imgW - x, h - imgH - y);
		}
		pg.setPaper(paper);

        return pg;
    }

	public static void loadFontProcessorLibrary(String libraryDirPath) throws PdfException
	{
		
	}

	public static boolean isFontProcessorLibraryLoaded()
	{
		return false;
	}
	
	public static String decodeString(String str)
	{
		String OBFSTR = "";
		int len = str.length();
		char chars[] = new char[len];
		int xorval = (2 ^ 5) << 3 ^ 1;
		int lastXorval = (2 ^ 5) << 3 ^ (2 ^ 5);
		for(int i=len-1; i>=0; i--)
		{
			chars[i] = (char)(str.charAt(i) ^ lastXorval);
			i--;
			if(i<0 )
				break;
			chars[i] = (char)(str.charAt(i) ^ xorval);
		}
		OBFSTR = new String(chars);
		return OBFSTR;
	}
	
	double paperHeight(int paperTypeParam)
	{
		double paperHeightInPt=printSettings.paperHeight;
		switch(paperTypeParam)
		{
			case 0: /*Letter*/ 
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				break;
			case 1:
				paperHeightInPt = 1190.5488;
				break;
			case 2:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11.69);
				break;
			case 3:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 8.27);
				break;
			case 4:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 4.12);
				break;

			case 5:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 4.33);
				break;
			case 6:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 6.38);
				break;
			case 7: /*Legal*/  
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 14);
				break;
			
			case 9:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 23.3858);
				break;
			case 10:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 17.5196);
				break;
				
			case 11:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 445);
				break;
			case 12:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 297);
				break;
			case 13:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 420);
				break;
			case 14:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 322);
				break;	
			case 15:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 330);
				break;
			case 16:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 210);
				break;
			case 17:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11.6929);
				break;
			case 18:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 297);
				break;
			case 19:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 235);
				break;
			case 20:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 148);
				break;
			case 21:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 210);
				break;
			case 22:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 148);
				break;
			case 23:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 105);
				break;
			case 24:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 356);
				break;
			case 25:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 13.8976);
				break;
			case 26:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 13.8976);
				break;
			case 27:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 257);
				break;
			case 28:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 9.8425);
				break;
			case 29:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 9.8425);
				break;
			case 30:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 276);
				break;
			case 31:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 182);
				break;
			case 32:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 257);
				break;
			case 33:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 4.9212);
				break;
			case 34:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 182);
				break;
			case 35:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 128);
				break;
			case 36:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 487);
				break;	
			case 37:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 18.0314);
				break;
			case 38:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 12.7559);
				break;
			case 40:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 9.0157);
				break;
			case 41:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 6.3779);
				break;
			case 42:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 22);
				break;
			case 43:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 34);
				break;
			case 44:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 44);
				break;
			case 45:
				paperHeightInPt = PdfMeasurement.convertToPdfUnit(3,10.5);
				break;
			case 46:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 13);
				 break;
			case 47:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 13);
				 break;
			case 48:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 12);
				 break;
			case 49:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(4, 220);
				 break;
			case 50:
					 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 13.8976);
				 break;
			case 51:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 9.0551);
				 break;		
			case 52:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			case 53:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 15);
				 break;
			case 54:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 12);
				 break;
			case 55:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 12);
				 break;
			case 56:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 12.69);
				 break;
			case 57:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 58:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			case 59:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			case 60:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 7.5);
				 break;
			case 61:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			case 62:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 9.5);
				 break;
			case 63:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 10.375);
				 break;
			case 64:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			case 65:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11.5);
				 break;
			case 66:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 8.875);
				 break;
			case 67:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 6.5);
				 break;
			case 68:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 10.8267);
				 break;
			case 69:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 70:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 17);
				 break;
			case 71:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 18);
				 break;
			case 72:
				 paperHeightInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			/* 8 is for custom size*/
			
		}
		return paperHeightInPt;
	}
	double paperWidth(int paperTypeParam)
	{
		double paperWidthInPt = printSettings.paperWidth;
		switch(paperTypeParam)
		{
			case 0:/*Letter*/
		    	paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
		    	break;
			case 1:
				paperWidthInPt = 841.8888;
				break;
			case 2:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.27);
				break;
			case 3:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 5.83);
				break;
			case 4:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.50);
				break;
			case 5:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.66);
				break;
			case 6:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.02);
				break;
			case 7:/*Legal*/
		    	paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
		    	break;
			
			case 9:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 16.5354);
				break;
			case 10:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 12.6771);
				break;
				
			case 11:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 322);
				break;
			case 12:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 420);
				break;
			case 13:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 297);
				break;
			case 14:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 236);
				break;
			case 15:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 210);
				break;
			case 16:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 297);
				break;
			case 17:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.2677);
				break;
			case 18:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 210);
				break;
			case 19:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 174);
				break;
			case 20:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 210);
				break;
			case 21:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 148);
				break;
			case 22:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 105);
				break;
			case 23:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 148);
				break;
			case 24:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 227);
				break;
			case 25:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.8425);
				break;
			case 26:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.8425);
				break;
			case 27:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 364);
				break;
			case 28:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 6.9291);
				break;
			case 29:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 6.9291);
				break;
			case 30:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 201);
				break;
			case 31:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 257);
				break;
			case 32:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 182);
				break;
			case 33:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 6.9291);
				break;
			case 34:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 128);
				break;
			case 35:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 182);
				break;
			case 36:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 305);
				break;
				
			case 37:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 12.7559);
				break;
			case 38:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.0157);
				break;
			case 40:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 4.4881);
				break;
			case 41:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 4.4881);
				break;
			case 42:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 17);
				break;
			case 43:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 22);
				break;
			case 44:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 34);
				break;
			case 45:
				paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 7.25);
				break;
			case 46:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 47:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 48:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 49:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(4, 220);
				 break;
			case 50:
					 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.8425);
				 break;
			case 51:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 4.3307);
				 break;
			case 52:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 17);
				 break;
			case 53:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.275);
				 break;
			case 54:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.275);
				 break;
			case 55:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 9.275);
				 break;
			case 56:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 57:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			case 58:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 59:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.275);
				 break;
			case 60:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 3.875);
				 break;
			case 61:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.5);
				 break;
			case 62:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 4.125);
				 break;
			case 63:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 4.5);
				 break;
			case 64:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 4.75);
				 break;
			case 65:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 5);
				 break;
			case 66:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 3.875);
				 break;
			case 67:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 3.625);
				 break;
			case 68:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 8.4645);
				 break;
			case 69:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 5.5);
				 break;
			case 70:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 11);
				 break;
			case 71:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 11.69);
				 break;
			case 72:
				 paperWidthInPt = PdfMeasurement.convertToPdfUnit(3, 14.875);
				 break;
			/* 8 is for custom size*/
		}
		return paperWidthInPt;
	}
}
