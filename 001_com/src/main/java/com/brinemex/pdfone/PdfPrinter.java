/*
 * Prints a loaded PdfDocument through java.awt.print. The job options live in a PrintSettings
 * object, alongside javax.print attributes for tray, colour, sides, collation and finishing. A
 * document comes from a constructor, setDocument or a loadDocument overload. The print methods and
 * the dialog entry points then reach printDocument, which turns the page range, subset and reverse
 * options into the pagesToPrint vector, binds the named printer and starts the PrinterJob. The job
 * calls back into print(Graphics, PageFormat, int), where configurePage sets the scale and offsets
 * that the PageRenderer draws with, while getPageFormat and the two paper tables supply paper
 * size, orientation and imageable area.
 */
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
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.JFrame;

public class PdfPrinter implements Serializable, Printable {

    /**
     * Measurement-unit codes handed to PrintSettings and PdfMeasurement; printDocument passes the
     * literal 4, the same value as MU_MM, when it converts the imageable area.
     */
    public static final int MU_POINTS = 1;
    public static final int MU_MM = 4;
    public static final int MU_INCHES = 3;
    
    /**
     * Subset codes read by printDocument: SUBSET_NONE keeps every page of the range,
     * SUBSET_EVEN_ONLY keeps page numbers divisible by two, and SUBSET_ODD_ONLY keeps the rest.
     */
    public static final int SUBSET_EVEN_ONLY = 1;
    public static final int SUBSET_ODD_ONLY = 2;
    public static final int SUBSET_NONE = 0;
    
    /**
     * Orientation codes stored in PrintSettings; setOrientation accepts only these two values, and
     * getPageFormat maps LANDSCAPE to a landscape PageFormat when auto-rotation is off.
     */
    public static final int Orientation_LANDSCAPE = 2;
    public static final int Orientation_PORTRAIT = 1;

    /**
     * Scale options interpreted by configurePage: NONE draws at factor 1, FIT scales the page up
     * or down to the imageable area, and REDUCE shrinks only pages that do not fit.
     */
    public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;
    public static final int SCALE_FIT_TO_PRINTER_MARGINS = 1;
    public static final int SCALE_NONE = 0;

    PdfDocument document;
    PageRenderer currentPage = null;
    /**
     * Stays null after the no-argument constructor when no print service is found;
     * ensurePrinterJob creates it lazily, and each public print path calls that method first.
     */
    PrinterJob printerJob;
    PrintSettings settings;
    /**
     * Page numbers as Integer objects, filled by printDocument before the job starts; the
     * Printable callback maps its zero-based pageIndex into this vector, so it must be set before
     * printing begins.
     */
    Vector pagesToPrint= null;
    /**
     * The placement for the current page, written by configurePage and read right after it in
     * print; the values are recomputed for every page, so none of them carry over between pages.
     */
    double scale = 1;
    double offsetX = 0;
    double offsetY= 0;    
    /**
     * Password used for the most recent loadDocument call, set to an empty string when none or
     * null is given; it is stored before loading begins.
     */
    protected String internalPassword;
    private Finishings finishings;
    private Sides printSides;
    private Chromaticity printChromaticity;
    private MediaTray printMediaTray;
    private SheetCollate sheetCollate;
    private PdfRenderErrorHandler renderErrorHandler;
    private PdfPrintHandler pdfPrintHandler;
    private PdfPrintPageHandler printPageHandler;   
    PageSetupDialog printDialog;
    /**
     * True only after a loadDocument call created the document; closeDocument closes the document
     * only in that case, while setDocument clears the flag because the caller keeps the document.
     */
    private boolean ownsDocument;
    private PrinterPasswordHandler passwordHandler;
    private PrinterDocumentChangeHandler documentChangeHandler;
    /**
     * Lazily filled cache for the attribute class loaded by name in the print-to-file path, so
     * Class.forName runs at most once per successful lookup.
     */
    static Class attributeCategoryClass;
    private static final long serialVersionUID = 1L;

    /**
     * Builds a printer that starts without a document and with one-sided, uncollated, colour,
     * main-tray defaults. Unlike the document constructor it does not fail when the system has no
     * print service; printerJob then stays null until ensurePrinterJob succeeds.
     */
    public PdfPrinter() {
        this.settings = new PrintSettings();
        this.settings.setPrintJobName( PdfPagePresentation.decode( "" ) );
        printMediaTray = MediaTray.MAIN;
        printChromaticity = Chromaticity.COLOR;
        printSides = Sides.ONE_SIDED;
        sheetCollate = SheetCollate.UNCOLLATED;
        finishings =  Finishings.NONE;
        passwordHandler = new PrinterPasswordHandler(this);
        this.documentChangeHandler = new PrinterDocumentChangeHandler(this);        
	// Only when at least one service exists is the job created and its current service's name
	// stored as the selected printer; a job with no bound service leaves the selection unset.
	if ( PrinterJob.lookupPrintServices() != null && PrinterJob.lookupPrintServices().length > 0 ) {
            this.printerJob = PrinterJob.getPrinterJob();
            PrintService psprinter=this.printerJob.getPrintService();
            if(psprinter!=null) {
                this.settings.setSelectedPrinterName(psprinter.getName());
            }
        }
    }

    /**
     * Requires at least one print service and throws PdfException otherwise, before any field is
     * set. The document is borrowed, not owned, so closeDocument will not close it.
     */
    public PdfPrinter( PdfDocument document) throws PdfException {
	if ( PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0 ) {
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" ) ) );            
        }
        this.passwordHandler = new PrinterPasswordHandler( this );
        this.documentChangeHandler = new PrinterDocumentChangeHandler( this );
        this.printerJob = PrinterJob.getPrinterJob();
        this.settings = new PrintSettings();  
        this.settings.setSelectedPrinterName( this.printerJob.getPrintService().getName() );
        this.printMediaTray = MediaTray.MAIN;
        this.printChromaticity = Chromaticity.COLOR;
        this.printSides = Sides.ONE_SIDED;
        this.sheetCollate = SheetCollate.UNCOLLATED;
        finishings =  Finishings.NONE;
        this.ownsDocument = false;
        // applyDocument stores the document and, if it is already loaded, sets the page range and
        // job name from it; a null document is ignored.
        applyDocument(document);
    }
        
    /**
     * Each loadDocument overload follows the same order: mark the document as owned, store the
     * password, attach the shared password handler, load, then apply. The handler is attached
     * before load so it is in place for anything that happens while loading.
     */
    public synchronized void loadDocument( String filePath ) throws IOException, PdfException {
        this.ownsDocument = true;
        this.internalPassword = "";

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( filePath );
        applyDocument( d );
    }

    public synchronized void loadDocument( String filePath, String password ) throws IOException, PdfException {
        this.ownsDocument = true;
        // A null password is normalised to an empty string, the same value the password-less
        // overloads store.
        this.internalPassword = (password == null) ? "" : password;

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( filePath );
        applyDocument( d );
    }

    public synchronized void loadDocument( byte[] inBuffer ) throws IOException, PdfException {
        this.ownsDocument = true;
        this.internalPassword = "";

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( inBuffer );
        applyDocument( d );
    }

    public synchronized void loadDocument( byte[] inBuffer, String password ) throws IOException, PdfException {
        this.ownsDocument = true;
        this.internalPassword = (password == null) ? "" : password;

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( inBuffer );
        applyDocument( d );
    }

    public synchronized void loadDocument( FileInputStream inputStream ) throws IOException, PdfException {
        this.ownsDocument = true;
        this.internalPassword = "";

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( inputStream );
        applyDocument( d );
    }

    public synchronized void loadDocument( FileInputStream inputStream, String password ) throws IOException, PdfException {
        this.ownsDocument = true;
        this.internalPassword = (password == null) ? "" : password;

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( inputStream );
        applyDocument( d );
    }

    public synchronized void loadDocument( File file ) throws IOException, PdfException {
        this.ownsDocument = true;
        this.internalPassword = "";

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( file );
        applyDocument( d );
    }

    public synchronized void loadDocument( File file, String password ) throws IOException, PdfException {
        this.ownsDocument = true;
        this.internalPassword = (password == null) ? "" : password;

        PdfDocument d = new PdfDocument();
        d.setOnPasswordHandler( this.passwordHandler );
        d.load( file );
        applyDocument( d );
    }
    
    public PdfDocument getDocument() {
        return this.document;
    }
    /**
     * Copies the dimensions for a paper-size code into the settings. Code 8 takes the custom width
     * and height, which must both be positive or a PdfException is thrown; every other code goes
     * through the getPaperWidth and getPaperHeight tables.
     */
    void applyPaperSize( int paperSize ) throws PdfException {
        // 8 selects the custom page size
        if ( paperSize == 8 ){
            // A custom size with a zero or negative side, for example 0 by 500, is rejected
            // instead of producing an empty page.
            if ( this.settings.getCustomPageWidth() <= 0
              || this.settings.getCustomPageHeight() <= 0 ){
                throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" ) ) );
            } else {
                this.settings.setPaperWidth( this.settings.getCustomPageWidth() );
                this.settings.setPaperHeight( this.settings.getCustomPageHeight() );
            }
        } else{
            // Codes missing from the tables fall back to the width and height already stored in
            // the settings.
            this.settings.setPaperWidth( getPaperWidth( paperSize ));
            this.settings.setPaperHeight( getPaperHeight( paperSize ));
        }
    }
    
    public void setPageScale( int scale ) {
        this.settings.setPageScale( scale );
    }

    /**
     * setPageSize and setPaperSize both store the same setting; getPageSize reads it back through
     * getPaperSize.
     */
    public void setPageSize( int paperSize ) {
        this.settings.setPageSize( paperSize );
    }
    
    public void setPaperSize( int paperSize ) {
        this.settings.setPageSize( paperSize );
    }

    public void setCustomPageDimension( double pageWidth, double pageHeight, int unit ) throws PdfException {
        this.settings.setCustomPageSize( pageWidth, pageHeight, unit );
    }

    public void setPageMargins(double[] margins, int unit) throws PdfException {
        this.settings.setPageMargins( margins, unit );
    }
    
    public double[] getPageMargins( int unit ) throws PdfException {
        return this.settings.getPageMargins( unit );
    }
    
    public double[] getPageMargins() {
        return this.settings.getPageMargins();
    }
    
    public double[] getPageDimension( int unit ) throws PdfException {
        return this.settings.getPageDimension( unit );
    }

    public double[] getPageDimension() {
        return this.settings.getPageDimension();
    }
    
    public void setCopies( int copies ) {
        this.settings.setCopies( copies );
    }
    
    public void setPageRange( String pageRange ) {
        this.settings.setPageRange( pageRange );
    }
    
    public void printToFile( boolean bool ) {
        this.settings.printToFile( bool );
    }
    
    /**
     * When enabled, getPageFormat picks the orientation from each page's shape and rotation, and
     * configurePage centres the page instead of placing it at the margins.
     */
    public void autoRotateandCenter(boolean rotate) {
        this.settings.autoRotateandCenter( rotate );
    }
    
    public  boolean isAutoRotateandCenter()
    {
        return this.settings.isAutoRotateandCenter();
    }
    public void setPrintToFileName( String printToFileName ) throws PdfException {
        this.settings.setPrintToFileName( printToFileName );
    }    
    
      
    public String getDefaultPrinterName() {
        return this.settings.getDefaultPrinterName();
    }

    public String[] getAvailablePrinterNames() {
        return this.settings.getAllPrinterNames();
    }
    
    /**
     * Fails with PdfException when no print service exists at all; the name itself is only stored
     * here and is matched against the service names later, in printDocument.
     */
    public void setSelectedPrinterName( String printerName) throws PdfException {
        if ( PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0 ) {
            throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" ) ) );            
        }
        this.settings.setSelectedPrinterName( printerName );
    }
    
    public void setRenderErrorHandler(PdfRenderErrorHandler handler) {
        this.renderErrorHandler = handler;
    }
    
    public String getSelectedPrinterName() {
        return this.settings.getSelectedPrinterName();
    }
    
    public int getOrientation() {    
    	return this.settings.getOrientation();
    }
    
    /**
     * Values other than the two orientation constants are ignored without an error, leaving the
     * previous orientation in place.
     */
    public void setOrientation(int inOrientation) {
        // check whether valid orientation is specified 
        if ( inOrientation == Orientation_LANDSCAPE || inOrientation == Orientation_PORTRAIT )
            this.settings.setOrientation( inOrientation );
    }
    
    public int getCopies() {
        return this.settings.getCopies();
    }
    
    public int getPageSize() {
        return this.settings.getPaperSize();
    }
    
    public String getPageRange() {
        return this.settings.getPageRange();
    }
    
    public int getSubset() {
        return this.settings.getSubsetPageRange();
    }
    
    public void setSubset( int subset ) {
        this.settings.setSubsetPageRange( subset );
    }
    
    public boolean isReverse() {
        return this.settings.isReverse();
    }
    
    public void setReverse( boolean isReverse ) {
        this.settings.reverse( isReverse );
    }
    
    public String getPrintToFileName() throws PdfException {
        return this.settings.getPrintToFileName( );
    }
    
    public boolean isPrintToFile() {
        return this.settings.isPrintToFile();
    }
    
    public void setPrintJobName( String printJobName) {
        this.settings.setPrintJobName( printJobName );
    }
    
    public String getPrintJobName() {
        return this.settings.getPrintJobName();
    }
    
    public int getPageScale() {
        return this.settings.getPageScale();
    }
    
    /**
     * Creates the PrinterJob on first use. It returns at once when a job already exists and throws
     * PdfException when the system reports no print service.
     */
    private void ensurePrinterJob() throws PdfException {
        if ( this.printerJob != null ) {
            return;
        }
	if ( PrinterJob.lookupPrintServices() == null || PrinterJob.lookupPrintServices().length == 0 ) {
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" ) ));
        }
	this.printerJob = PrinterJob.getPrinterJob();
    }

// Undoes the XOR obfuscation of a string, working back from its last character with two alternating keys
public static String decode(String s){
	int length = s.length();
	char cs[] = new char[length] ;
	int oddKey = (3 ^ 5) << 4 ^ 3;
	int evenKey = 5 << 3;
	int i = 0;
	for ( i = length - 1; i >= 0; --i ) {
	   cs[i] = (char)( s.charAt(i) ^ evenKey );
	   if( --i < 0){
		break;
	   }    
	   cs[i] = (char)( s.charAt(i) ^ oddKey );
	}
	    return new String(cs);
  }
    /**
     * Runs one print job. It selects the pages, binds the printer whose name matches the settings
     * and sets the job name. For non-native paths it builds a Book of per-page formats, then
     * prints either to a file Destination or to the printer, optionally after a dialog. The print
     * handler hears of the job before any work and after it completes; an exception skips
     * afterPrinting.
     */
    synchronized void printDocument( boolean showDialog, boolean nativeDialog ) throws IOException, 
								PdfException, PrinterException {
        this.ensurePrinterJob();

        if ( this.pdfPrintHandler != null ) 
            this.pdfPrintHandler.beforePrinting( this ); //inform user
        
        // Setup a book with pages
        Vector pages = this.document.getPages( this.settings.getPageRange() );
	// For SUBSET_NONE without reverse, pagesToPrint becomes the very Vector returned by getPages,
	// not a copy; with reverse, the pages are appended backwards, so [2, 3, 4] becomes [4, 3, 2].
	if ( this.settings.getSubsetPageRange() == SUBSET_NONE ) {
          this.pagesToPrint = new Vector();
	  if ( !this.settings.isReverse() ) {
              this.pagesToPrint = pages ;
	  }
	  else {
	      int offset = 0;
	      for ( int i = pages.size() - 1; i >= 0; i-- ) {
	      pagesToPrint.add( offset++, pages.get( i ) );
	      }
	  }
	}
	else {
            // Even subset with pages [1, 2, 3, 4, 5]: forward order yields [2, 4] and reverse
            // order yields [4, 2]. Both loops only append, because offset always equals the
            // current size.
            if ( this.settings.getSubsetPageRange() == SUBSET_EVEN_ONLY ) {
                    this.pagesToPrint = new Vector();
        	    if ( this.settings.isReverse() ) {
                    int offset = 0;
            	    for ( int i = pages.size() - 1; i >= 0; i-- ) {
             	    if ( ( ( ((Integer)pages.get( i )).intValue() % 2 ) == 0 ) )
        	    pagesToPrint.add( offset++, pages.get( i ) );
        	    }
        	    }
        	    else {
                    int offset = 0;
        	    for ( int i = 0; i < pages.size(); i++ ) {
                    if ( ( ( ((Integer)pages.get( i )).intValue() % 2 ) == 0 ) )
                    pagesToPrint.add( offset++, pages.get( i ) );
        	    }
        	    }
        	}
        	else if ( this.settings.getSubsetPageRange() == SUBSET_ODD_ONLY ) {
        	    // Odd subset with pages [1, 2, 3, 4, 5]: forward order yields [1, 3, 5] and
        	    // reverse order yields [5, 3, 1].
        	    this.pagesToPrint = new Vector();
                    if ( this.settings.isReverse() ) {
                    int offset = 0;
        	    for ( int i = pages.size() - 1; i >= 0; i-- )
        	    if ( ( ((Integer)pages.get( i )).intValue() % 2 ) != 0 )
                    pagesToPrint.add( offset++, pages.get( i ) );
        	    }
        	    else {
                    int offset = 0;
        	    for ( int i = 0; i < pages.size(); i++ )
        	    if ( ( ((Integer)pages.get( i )).intValue() % 2 ) != 0 )
                    pagesToPrint.add( offset++, pages.get( i ) );
        	    }

        	}
	}

	//get the printer corresponding to the selected printer name
        
	if(this.printerJob.getPrintService()==null){
		 // With no service bound yet, the first service whose name equals the selected printer
		 // name is bound; if no name matches, the job stays without a service.
		 PrintService ps[] = PrinterJob.lookupPrintServices();
	 
		 for(int z=0; z<ps.length; z++){
		 if(ps[z].getName().equals(this.settings.getSelectedPrinterName())){
			this.printerJob.setPrintService(ps[z]);
			break;
		 }
		}
	}else if(!(this.printerJob.getPrintService().getName()).equals(this.settings.getSelectedPrinterName())){
	// A bound service whose name differs from the selection is replaced by the first matching
	// service; when none matches, the previously bound service is kept.
	PrintService ps[] = PrinterJob.lookupPrintServices();
         for(int k=0; k<ps.length; k++){
		if(ps[k].getName().equals(this.settings.getSelectedPrinterName())){    
		   this.printerJob.setPrintService(ps[k]);
		   break;
	    } 
	}
	}

        // A null job name keeps whatever name the PrinterJob already has.
        if ( this.settings.getPrintJobName() != null )
            this.printerJob.setJobName( this.settings.getPrintJobName() );
		
        // Convert Vector to Book
        if ( !nativeDialog ) {
        		
        	// One PageFormat per selected page, each built by getPageFormat for that page number,
        	// with this object as the Printable of every entry. The native dialog path skips the
        	// Book and calls setPrintable later, so the job then uses its own page format.
        	Book book = new Book();

               for ( int i = 0; i < pagesToPrint.size(); i++ ) {
                PageFormat pageFormat = getPageFormat( ((Integer)pagesToPrint.get( i )).intValue() );
                book.append( this, pageFormat );
	      }

	      
	// Copies are set only on the Book path; the native dialog path leaves the copy count to that
	// dialog.
	this.printerJob.setCopies( this.settings.getCopies() );	
	
	this.printerJob.setPageable( book );
	
	}
	      // Print-to-file needs a non-empty file name whose parent is an existing directory;
	      // otherwise a PdfException is thrown before anything is sent.
	      if ( isPrintToFile() ) {
                String fileName  =  getPrintToFileName();
                if ( fileName == null || fileName.equals( "" ) )
                    throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" ) ) );

                File printToFile = new File( fileName );
                // getAbsoluteFile is used so that a bare relative name such as out.prn still has a
                // parent, namely the working directory.
                File parentFile = printToFile.getAbsoluteFile().getParentFile();

                if ( !parentFile.exists() || !parentFile.isDirectory() )
                    throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" ) ));
                    
		String absolutePath = null;	
                absolutePath=printToFile.getAbsolutePath();

                try {
                // Every exception in this block, including this PdfException, is caught below and
                // rethrown as a new PdfException with the cause's message appended.
                if ( this.printerJob.getPrintService() == null )
                    throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" ) ) );
                // Output is sent only when the bound service supports the attribute category whose
                // class is loaded by name and cached in attributeCategoryClass; if it is
                // unsupported, the block ends without printing or throwing.
                if  ( this.printerJob.getPrintService().isAttributeCategorySupported( attributeCategoryClass == null ? ( attributeCategoryClass = PdfPrinter.loadClass( PdfTextState.decode( "" ) ) ) : attributeCategoryClass ) ) {    
              File destinationFile = new File( absolutePath );
              // The absolute path becomes a file URI for the Destination attribute, which sends
              // the job's output to that file instead of the printer.
              Destination destination = new Destination( destinationFile.toURI() );

              PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
              attrSet.add( destination );

              //Setting the Media tray
              attrSet.add(this.printMediaTray);

              //Setting the color settings 
              attrSet.add( this.printChromaticity );

              //setting the duplex settings
              attrSet.add( this.printSides );

              //set the sheet collate
              attrSet.add( this.sheetCollate );

              //set the finishing settings

              attrSet.add( this.finishings);

              // The dialog choice decides how printing starts: the native dialog takes this object
              // as a plain Printable and prints without the attribute set, while the
              // cross-platform dialog edits attrSet and prints with it. A cancelled dialog prints
              // nothing.
              if ( showDialog ) {
                  boolean doPrint = false;
                  if ( nativeDialog ) {
                      this.printerJob.setPrintable( this );
                      doPrint = this.printerJob.printDialog();
                      if ( doPrint == true ) {
	                  this.printerJob.print();
                      }
                  }
                  else {
                      doPrint =  this.printerJob.printDialog( attrSet );
                      if ( doPrint == true ) {
			this.printerJob.print( attrSet );
                      }
                  }
	     }
              else {
		this.printerJob.print( attrSet );
              }
                }
	    }catch (Exception pe) {
		  throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" ) ) + pe.getMessage() );
              } 
	}else{
	    // Same tray, colour, sides, collation and finishing attributes as the file path, but
	    // without a Destination, so output goes to the bound printer.
	    PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
	    //Setting the Media tray
            attrSet.add(this.printMediaTray);
	    attrSet.add( this.printChromaticity );
            attrSet.add( this.printSides );
            attrSet.add( this.sheetCollate );
            attrSet.add( this.finishings);

	    // Only on the platform picked out by the two system-property prefix tests is the printable
	    // area passed to the job explicitly as a MediaPrintableArea attribute.
	    if ( System.getProperty( PdfTextState.decode( "" ) ).toLowerCase().startsWith( PdfPagePresentation.decode( "" ) )
	      && System.getProperty( PdfTextState.decode( "" ) ).startsWith( PdfPagePresentation.decode( "" ) ) )
	{ //Indicate to the current Printable, what is the printable area that the os has reserved         
                 // The area is taken from the format of page 0, so it is one area for the whole
                 // job even when pages differ in size or rotation.
                 PageFormat pf = this.getPageFormat(0);
		double ix = pf.getImageableX();
       		double iy = pf.getImageableY();
       		double iw = pf.getImageableWidth();
       		double ih = pf.getImageableHeight();
      		// Converted with unit code 4, the MU_MM value, to match the 1000 micrometre unit given
      		// to MediaPrintableArea, which is its millimetre unit; the int casts drop the
      		// fractional millimetres.
      		ix = PdfMeasurement.convertToMeasurementUnit( 4, ix);
       		iy = PdfMeasurement.convertToMeasurementUnit( 4, iy);
       		iw = PdfMeasurement.convertToMeasurementUnit( 4, iw);
       		ih = PdfMeasurement.convertToMeasurementUnit( 4, ih);
		MediaPrintableArea area= new MediaPrintableArea((int)ix,(int)iy,(int)iw,(int)ih,1000);
       		attrSet.add(area);
	}
	// Same choice as on the file path: a native dialog prints through setPrintable without
	// attrSet, the cross-platform dialog prints with attrSet, and no dialog prints at once.
	if ( showDialog ) {
            boolean doPrint = false;
	    if ( nativeDialog ) {
                this.printerJob.setPrintable( this );
                doPrint =  this.printerJob.printDialog();
                if ( doPrint == true ) {
                     this.printerJob.print();
                }
            }
	    else {
		doPrint =  this.printerJob.printDialog( attrSet );
                if ( doPrint == true ) {
 	            this.printerJob.print( attrSet );
                }
	    }
	    
        } else {
            this.printerJob.print( attrSet );
        }
    }

    // Reached only when no exception escaped, so afterPrinting signals a completed submission,
    // including one where the user cancelled a dialog.
    if ( this.pdfPrintHandler != null ) 
            this.pdfPrintHandler.afterPrinting( this ); //inform user
}
    
    /**
     * Builds the PageFormat for one document page. It starts from the job's default page and sets
     * the paper from the paper-size code. The orientation follows the page shape when
     * auto-rotation is on, or the orientation setting when it is off. The settings' margins then
     * set the imageable area.
     */
    private PageFormat getPageFormat( int pageNumber ) throws PdfException, IOException {
        //get the paper size
        Paper paper = new CustomPaper( this.settings.getPaperSize(), this );

        // read the default PageFormat
	PageFormat pf = this.printerJob.defaultPage();
	
        // Read up front but only consulted when auto-rotation is off.
        int paperOrientation = this.settings.getOrientation();


	// Paper dimensions come from the CustomPaper built from the size code; they are compared with
	// the page's own width and height to decide whether the sheet must turn.
	double paperWidth = paper.getWidth();
        double paperHeight = paper.getHeight();
        // In auto mode the document page is fetched by the page number passed in, so
        // getPageFormat(0) in printDocument asks the document for page 0.
        if(settings.isAutoRotateandCenter())
        {
		// A rotation that is a non-zero, non-multiple of 180, for example 90, 270 or -90, marks a
		// page that is turned a quarter; 180 counts as unrotated.
		int rot=document.getPage( pageNumber ).getRotation();
		boolean tempval=false;
		if((rot!=0)&&(rot%180!=0))
		{
			tempval=true;
		}
		else
		{
			tempval=false;
		}
		if(tempval)
		{
			 // For a quarter-turned page, only a wide page on portrait paper switches the format
			 // to landscape; otherwise the default page's orientation is left unchanged.
			 if((document.getPage( pageNumber ).getWidth()>document.getPage( pageNumber ).getHeight())&&(paperWidth<paperHeight)){
     				if(System.getProperty( PdfPagePresentation.decode( "" ) ).toLowerCase().startsWith( PdfTextState.decode( "" ) ))
     					pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
     				else
     					pf.setOrientation( PageFormat.LANDSCAPE );
     			}
		}
		else
		{
			// Unrotated pages turn the sheet whenever page and paper shapes disagree: wide on
			// portrait paper or tall on landscape paper. Matching shapes fall through to PORTRAIT.
			if((document.getPage( pageNumber ).getWidth()>document.getPage( pageNumber ).getHeight())&&(paperWidth<paperHeight)){
     				if(System.getProperty( PdfPagePresentation.decode( "" ) ).toLowerCase().startsWith( PdfTextState.decode( "" ) ))
     					pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
     				else
     					pf.setOrientation( PageFormat.LANDSCAPE );
     			}
			else  if((document.getPage( pageNumber ).getWidth()<document.getPage( pageNumber ).getHeight())&&(paperWidth>paperHeight)){
		                               	// The landscape variant depends on the platform: where the
		                               	// system-property prefix test matches, REVERSE_LANDSCAPE
		                               	// is used, otherwise LANDSCAPE.
		                               	if(System.getProperty( PdfPagePresentation.decode( "" ) ).toLowerCase().startsWith( PdfTextState.decode( "" ) ))
		                        	        pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
		                                        else
		                                    		pf.setOrientation( PageFormat.LANDSCAPE );
		                         }
		      else{
			pf.setOrientation( PageFormat.PORTRAIT );
		      }
		}
             }
             else{
		// Without auto-rotation the stored orientation decides alone, every page gets the same
		// orientation, and anything but LANDSCAPE maps to PORTRAIT.
		if(paperOrientation == Orientation_LANDSCAPE) 
		{

			if(System.getProperty( PdfPagePresentation.decode( "" ) ).toLowerCase().startsWith( PdfTextState.decode( "" ) ))
        	        	pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
        		else
        			pf.setOrientation( PageFormat.LANDSCAPE );
		}
		else
			pf.setOrientation( PageFormat.PORTRAIT );	
             }
		
            
	// Margins are read as left, top, right, bottom. Example with margins 10, 20, 30, 40 on a 600
	// by 800 paper: portrait gives the area (10, 20, 560, 740), while LANDSCAPE remaps the margins
	// to give (20, 30, 540, 760). REVERSE_LANDSCAPE takes the portrait mapping.
	double leftMargin = this.settings.getPageMargins()[0];
        double topMargin = this.settings.getPageMargins()[1];
        double rightMargin = this.settings.getPageMargins()[2];
        double bottomMargin = this.settings.getPageMargins()[3]; 
    
        // set the margin for the paper
        if ( pf.getOrientation() == PageFormat.LANDSCAPE )
            paper.setImageableArea( topMargin, rightMargin , paperWidth - bottomMargin - topMargin, paperHeight - rightMargin - leftMargin );
        else    
            paper.setImageableArea( leftMargin, topMargin , paperWidth - rightMargin - leftMargin , paperHeight - bottomMargin - topMargin );
            
        // The paper is attached after the orientation is set, so the PageFormat's imageable values
        // come from this paper under the chosen orientation.
        pf.setPaper(paper);
	
        return pf;
    }
        
    public static void loadFontProcessorLibrary( String libDirPath ) throws PdfException {
    }

    public static boolean isFontProcessorLibraryLoaded() {
        return false; 
    }

    /**
     * Prints through the job's standard cross-platform dialog. A document must be set and loaded;
     * printDocument builds the Book and passes the attribute set to the dialog.
     */
    public void showCrossPlatformPrintDialog() throws PdfException, IOException, PrinterException {
        if ( this.document == null )
            throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" )) );
        if ( !this.document.isLoaded() )
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" )) );
        ensurePrinterJob();
        this.printDocument( true, false );
    }

    /**
     * Prints through the platform dialog. The same document checks apply, but the job receives
     * this object as a plain Printable, so no Book and no copy count from the settings are used.
     */
    public void showNativePrintDialog() throws PdfException, IOException, PrinterException {
        if ( this.document == null )
            throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" )) );
        if ( !this.document.isLoaded() )
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" )) );
        ensurePrinterJob();
        this.printDocument( true, true );
    }

    /**
     * Opens the page setup dialog with no owner frame and modal behaviour.
     */
    public void showPrintDialog() throws PdfException {
        showPrintDialog( (JFrame) null, true );        
    }

    /**
     * Stores the document's page count in the settings before the dialog reads them. Only the
     * first call creates the PageSetupDialog, so the owner and modality of later calls are
     * ignored; those calls refresh the dialog's fields and show it again.
     */
    public void showPrintDialog( Frame frame, boolean inIsModal ) throws PdfException {
        if ( this.document == null )
            throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" )) );
        if ( !this.document.isLoaded() )
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" )) );
        settings.setDocPageCount( document.getPageCount() );
        if ( this.printDialog == null ) 
            this.printDialog = new PageSetupDialog( frame, inIsModal, this );
        else {
            this.printDialog.initializeComponentsValues();
            this.printDialog.setVisible( true );
        }
    }
    
    /**
     * Same as the Frame variant, but the first call parents the dialog to a Dialog; the instance
     * is shared with the Frame variant.
     */
    public void showPrintDialog( Dialog dialog, boolean inIsModal ) throws PdfException {
        if ( this.document == null )
            throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" )) );
        if ( !this.document.isLoaded() )
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" )) );
        settings.setDocPageCount( document.getPageCount() );
        if ( this.printDialog == null ) 
            this.printDialog = new PageSetupDialog( dialog, inIsModal, this );
        else {
            this.printDialog.initializeComponentsValues();
            this.printDialog.setVisible( true );
        }
    }
    
    /**
     * Maps a paper-size code to a width in PDF units, converting each table entry from inches or
     * millimetres. Code 0, for example, is 8.5 inches through PdfMeasurement.convertToPdfUnit.
     * Codes without a case, 8 and 39 among them, return the width already stored in the settings.
     */
    double getPaperWidth( int size ) {
        double width = this.settings.paperWidth;
        switch ( size ){
            case 0:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            // Code 1 is the only entry given directly in PDF units, both here and in
            // getPaperHeight.
            case 1:
                width = 841.8888;
                break;
            case 2:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.27 );
                break;
            case 3:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 5.83 );
                break;
            case 4:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.5 );
                break;
            case 5:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.66 );
                break;
            case 6:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.02 );
                break;
            case 7:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            case 9:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 16.5354 );
                break;
            case 10:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 12.6771 );
                break;
            case 11:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 322.0 );
                break;
            case 12:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 420.0 );
                break;
            case 13:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 297.0 );
                break;
            case 14:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 236.0 );
                break;
            case 15:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 210.0 );
                break;
            case 16:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 297.0 );
                break;
            case 17:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.2677 );
                break;
            case 18:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 210.0 );
                break;
            case 19:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 174.0 );
                break;
            case 20:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 210.0 );
                break;
            case 21:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 148.0 );
                break;
            case 22:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 105.0 );
                break;
            case 23:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 148.0 );
                break;
            case 24:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 227.0 );
                break;
            case 25:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.8425 );
                break;
            case 26:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.8425 );
                break;
            case 27:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 364.0 );
                break;
            case 28:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 6.9291 );
                break;
            case 29:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 6.9291 );
                break;
            case 30:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 201.0 );
                break;
            case 31:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 257.0 );
                break;
            case 32:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 182.0 );
                break;
            case 33:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 6.9291 );
                break;
            case 34:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 128.0 );
                break;
            case 35:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 182.0 );
                break;
            case 36:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 305.0 );
                break;
            case 37:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 12.7559 );
                break;
            case 38:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.0157 );
                break;
            case 40:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.4881 );
                break;
            case 41:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.4881 );
                break;
            case 42:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 17.0 );
                break;
            case 43:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 22.0 );
                break;
            case 44:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 34.0 );
                break;
            case 45:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 7.25 );
                break;
            case 46:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            case 47:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            case 48:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            case 49:
                width = PdfMeasurement.convertToPdfUnit( MU_MM, 220.0 );
                break;
            case 50:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.8425 );
                break;
            case 51:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.3307 );
                break;
            case 52:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 17.0 );
                break;
            case 53:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.275 );
                break;
            case 54:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.275 );
                break;
            case 55:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.275 );
                break;
            case 56:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            case 57:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
                break;
            case 58:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            case 59:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.275 );
                break;
            case 60:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 3.875 );
                break;
            case 61:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
                break;
            case 62:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.125 );
                break;
            case 63:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.5 );
                break;
            case 64:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.75 );
                break;
            case 65:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 5.0 );
                break;
            case 66:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 3.875 );
                break;
            case 67:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 3.625 );
                break;
            case 68:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.4645 );
                break;
            case 69:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 5.5 );
                break;
            case 70:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
                break;
            case 71:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.69 );
                break;
            case 72:
                width = PdfMeasurement.convertToPdfUnit( MU_INCHES, 14.875 );
                break;
        }
    return width;
  }
    
    /**
     * Height counterpart of getPaperWidth with the same codes; code 0 pairs 8.5 inches of width
     * with 11 inches of height. The default branch returns the stored height, which applyPaperSize
     * uses for codes 8 and 39.
     */
    double getPaperHeight( int size ) {
        switch ( size ){
            case 0:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
            case 1:
                return 1190.5488;
            case 2:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.69 );
            case 3:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.27 );
            case 4:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.12 );
            case 5:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.33 );
            case 6:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 6.38 );
            case 7:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 14.0 );
            case 9:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 23.3858 );
            case 10:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 17.5196 );
            case 11:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 445.0 );
            case 12:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 297.0 );
            case 13:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 420.0 );
            case 14:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 322.0 );
            case 15:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 330.0 );
            case 16:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 210.0 );
            case 17:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.6929 );
            case 18:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 297.0 );
            case 19:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 235.0 );
            case 20:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 148.0 );
            case 21:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 210.0 );
            case 22:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 148.0 );
            case 23:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 105.0 );
            case 24:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 356.0 );
            case 25:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 13.8976 );
            case 26:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 13.8976 );
            case 27:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 257.0 );
            case 28:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.8425 );
            case 29:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.8425 );
            case 30:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 276.0 );
            case 31:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 182.0 );
            case 32:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 257.0 );
            case 33:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 4.9212 );
            case 34:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 182.0 );
            case 35:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 128.0 );
            case 36:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 487.0 );
            case 37:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 18.0314 );
            case 38:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 12.7559 );
            case 40:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.0157 );
            case 41:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 6.3779 );
            case 42:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 22.0 );
            case 43:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 34.0 );
            case 44:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 44.0 );
            case 45:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 10.5 );
            case 46:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 13.0 );
            case 47:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 13.0 );
            case 48:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 12.0 );
            case 49:
                return PdfMeasurement.convertToPdfUnit( MU_MM, 220.0 );
            case 50:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 13.8976 );
            case 51:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.0551 );
            case 52:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
            case 53:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 15.0 );
            case 54:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 12.0 );
            case 55:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 12.0 );
            case 56:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 12.69 );
            case 57:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
            case 58:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
            case 59:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
            case 60:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 7.5 );
            case 61:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
            case 62:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 9.5 );
            case 63:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 10.375 );
            case 64:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
            case 65:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.5 );
            case 66:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.875 );
            case 67:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 6.5 );
            case 68:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 10.8267 );
            case 69:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 8.5 );
            case 70:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 17.0 );
            case 71:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 18.0 );
            case 72:
                return PdfMeasurement.convertToPdfUnit( MU_INCHES, 11.0 );
            default:
                return this.settings.paperHeight;
        }
    }
    
    /**
     * Stores the page count, range and copies, then delegates to the three-argument print, which
     * repeats the document checks and stores the same values again.
     */
    public void print( String pageRange, int copies ) throws IOException, PdfException, PrinterException {
        if ( this.document == null )
            throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" )) );
        if ( !this.document.isLoaded() )
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" )) );
        ensurePrinterJob();
        this.settings.setDocPageCount( this.document.getPageCount() );
        this.settings.setPageRange( pageRange );
        this.settings.setCopies( copies );
        // Without a selected name, the name of the job's currently bound service is used, so the
        // selection is kept as it is.
        if ( this.settings.getSelectedPrinterName() != null ) {
            print( this.settings.getSelectedPrinterName(), pageRange, copies );
        } 
        else {
            String printer =  this.printerJob.getPrintService().getName();
            print( printer, pageRange, copies );
        }
    }
    
    /**
     * Prints without any dialog. The page count is stored before the range, the printer name is
     * stored so printDocument can bind the matching service, and the pages then go to the printer
     * or the print-to-file destination.
     */
    public void print(String printerName, String pageRange, int copies) throws IOException, PdfException, PrinterException {
        if ( this.document == null )
            throw new PdfException( PdfMessages.getString( PdfPagePresentation.decode( "" )) );
        if ( !this.document.isLoaded() )
            throw new PdfException( PdfMessages.getString( PdfTextState.decode( "" )) );
        ensurePrinterJob();
        this.settings.setDocPageCount( this.document.getPageCount() );
        this.settings.setSelectedPrinterName( printerName );
        this.settings.setPageRange( pageRange );
        this.settings.setCopies( copies );
        printDocument(false,false);
    }
    
    /**
     * Printable callback invoked by the PrinterJob for each page index. It may cancel the job
     * through the page handler, renders the page with the placement from configurePage and
     * restores the graphics state. Errors are passed to the render error handler while the page is
     * still reported as printed.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		
       // The page handler sees one-based page numbers and the total selected count; a true answer
       // cancels the whole job and stops at this page.
       if(	this.printPageHandler!=null && this.printPageHandler.cancelPrinting(pageIndex + 1, pagesToPrint.size())){
                this.printerJob.cancel();
                return Printable.NO_SUCH_PAGE;
        }

	// Stops once the index passes the selected pages, which ends the job when it was started
	// through setPrintable rather than through a Book.
	if ( pageIndex >= this.pagesToPrint.size() ) { // done
            return Printable.NO_SUCH_PAGE;
        }

	try{

	// The job's index is a position in pagesToPrint, not a document page number: with pagesToPrint
	// [4, 2], index 0 renders page 4.
	int pIndex = ((Integer)pagesToPrint.get( pageIndex )).intValue();

	PageRenderer renderer = new PageRenderer( pIndex, this );

        // Sets scale, offsetX and offsetY for this page from the format the job passed in, before
        // any drawing happens.
        configurePage(pageFormat, renderer);

	// Cast into to graphics2D object
	Graphics2D g2 = (Graphics2D) graphics;

        // beforePrintingOnGraphics gets the document page number, while printingOnGraphics gets
        // the one-based position and the total count.
        if( printPageHandler != null) printPageHandler.beforePrintingOnGraphics(g2,pIndex,renderer.page);
        
        if( printPageHandler != null) printPageHandler.printingOnGraphics(pageIndex+1,pagesToPrint.size());

	/*
         * Save current graphics settings
	 */

	AffineTransform originalTransform = g2.getTransform();
        // These values and the transform captured above are restored after rendering, so
        // afterPrintingOnGraphics and later pages start from the graphics state the job provided.
        Shape originalClip = g2.getClip();
        Font originalFont = g2.getFont();
        Composite originalComposite = g2.getComposite();
        Color originalColor = g2.getColor();

        /*
         * Render the page
         */

	renderer.render( g2, new Point2D.Double( this.offsetX, this.offsetY ), this.scale, this.scale );

	/*
         * Restore the original graphics settings
	 */
	g2.setTransform( originalTransform );
	g2.setClip( originalClip );
	g2.setFont( originalFont );
	g2.setColor( originalColor );
        g2.setComposite( originalComposite );

        if( printPageHandler != null) printPageHandler.afterPrintingOnGraphics(g2,pIndex,renderer.page);

	}
	catch ( Exception e ) {
            // Any failure while rendering goes to the error handler, and PAGE_EXISTS is still
            // returned, so the job goes on to the next page.
            sendErrorToRenderErrorHandler( e );
        }
        // PAGE_EXISTS is also the result when rendering failed, so the failed page is still
        // reported as printed.
        return Printable.PAGE_EXISTS;
    }
    
    /**
     * Computes the scale and top-left offset for one page from the imageable area of the format,
     * the page size and the scale option. Auto-rotation centres the page, and the measured margins
     * are used where the format reports them. The results go into the scale and offset fields
     * rather than being returned.
     */
    private void configurePage(PageFormat pageFormat, PageRenderer renderer) {

	double output_width = pageFormat.getImageableWidth();
	double output_height = pageFormat.getImageableHeight();

        double page_width = renderer.getPageWidth();
        double page_height = renderer.getPageHeight();         
       
        int scaleOption = this.settings.getPageScale();
        double pm_left_desired = this.settings.getPageMargins()[0];
        double pm_top_desired = this.settings.getPageMargins()[1];
        double pm_right_desired = this.settings.getPageMargins()[2];
        double pm_bottom_desired = this.settings.getPageMargins()[3];
        

        // A left or top margin of zero in the format is replaced by the desired margin from the
        // settings, so the page never starts at the paper edge when a margin was asked for.
        double pm_left_actual = pageFormat.getImageableX() > 0 ? pageFormat.getImageableX() : pm_left_desired;
        double pm_top_actual = pageFormat.getImageableY() > 0 ? pageFormat.getImageableY() : pm_top_desired;
        // Right and bottom margins are what is left of the paper beyond the imageable area: a
        // width of 612 with x 36 and width 540 leaves 36.
        double pm_right_actual = pageFormat.getWidth() - (pageFormat.getImageableX() + pageFormat.getImageableWidth());
        pm_right_actual = pm_right_actual != pm_right_desired ? pm_right_actual : pm_right_desired ;
        double pm_bottom_actual = pageFormat.getHeight() - (pageFormat.getImageableY() + pageFormat.getImageableHeight());
        pm_bottom_actual = pm_bottom_actual != pm_bottom_desired ? pm_bottom_actual : pm_bottom_desired;
        // In auto mode every scale option centres the page; without it, SCALE_NONE pins the page
        // to the top-left margin instead.
        if(this.settings.isAutoRotateandCenter()) {
            double width_scale_ratio = 1;
            double height_scale_ratio = 1;
            // Centres an unscaled page on the whole sheet. With an output of 500 by 700, all
            // margins 36 and a page of 400 by 600, both offsets are (572 - 400) / 2 and (772 -
            // 600) / 2, which is 86.
            if(scaleOption==SCALE_NONE){
            	this.scale = width_scale_ratio;
            	  width_scale_ratio *= page_width;
                double width_diff = width_scale_ratio;
            	  height_scale_ratio *= page_height;
            this.offsetX = (output_width+pm_left_actual+pm_right_actual - width_diff) / 2;
            this.offsetY = (output_height+pm_top_actual+pm_bottom_actual - height_scale_ratio) / 2;  
        	return;
            }
            // Uses the smaller of the two ratios, so the whole page fits. With an output of 500 by
            // 700 and a page of 600 by 800, the ratios are 0.833 and 0.875, giving a scale of
            // 0.833. The page is then 500 by 667, with offsets left + 0 and top + 16.7.
            if(scaleOption == SCALE_FIT_TO_PRINTER_MARGINS){
             width_scale_ratio = (output_width) / page_width ;
              height_scale_ratio = (output_height ) / page_height;
            if ( height_scale_ratio < width_scale_ratio ) {
                    width_scale_ratio = height_scale_ratio;
            }
            this.scale = width_scale_ratio;
	    /*
             * Finally, perform the scaling
	     */
            double width_diff = page_width * width_scale_ratio;
            double height_diff = page_height * width_scale_ratio;
            
            this.offsetX = pm_left_actual + (output_width - width_diff) / 2;
            this.offsetY = pm_top_actual + (output_height - height_diff) / 2;  
            return;
        }
            // Scales down only when a side overflows. A page of 1000 by 800 in 500 by 700 gets
            // min(0.5, 0.875) = 0.5 and offsets left + 0, top + 150, while a page of 400 by 600
            // keeps scale 1 and is centred at left + 50, top + 50.
            if(scaleOption == SCALE_REDUCE_TO_PRINTER_MARGINS){
            if ( page_width > output_width || page_height > output_height ) {
                width_scale_ratio = output_width / page_width ;
                height_scale_ratio= output_height / page_height;
            }
            else { // size of the document is less than the output device
                width_scale_ratio =1;
                height_scale_ratio = 1;
            }
            if ( height_scale_ratio < width_scale_ratio ) {
                width_scale_ratio = height_scale_ratio;
            }
            this.scale = width_scale_ratio;
	    /*
             * Finally, perform the scaling
	     */
            double width_diff = page_width * width_scale_ratio;
            double height_diff = page_height * width_scale_ratio;
            
            this.offsetX = pm_left_actual + (output_width - width_diff) / 2;
            this.offsetY = pm_top_actual + (output_height - height_diff) / 2;
            return;
        }
      }else{
	// Unscaled and placed at the margins reported by the format; nothing is centred, so a smaller
	// page leaves its spare space to the right and bottom.
	if(scaleOption== SCALE_NONE) {
		this.scale = 1;
		this.offsetX = pm_left_actual;
            	this.offsetY = pm_top_actual;
		return;
	}
	// Same fit computation as the auto branch: the smaller ratio is applied to both axes, and the
	// leftover space on one axis is split evenly.
	if ( scaleOption == SCALE_FIT_TO_PRINTER_MARGINS ) {
            double width_scale_ratio = output_width / page_width ;
            double height_scale_ratio= output_height / page_height;
            if ( height_scale_ratio < width_scale_ratio ) {
		width_scale_ratio = height_scale_ratio;
            }
            this.scale = width_scale_ratio;
	    /*
             * Finally, perform the scaling
	     */
            double width_diff = page_width * width_scale_ratio;
            double height_diff = page_height * width_scale_ratio;
            offsetX = pm_left_actual + (output_width - width_diff) / 2;
            offsetY = pm_top_actual + (output_height - height_diff) / 2;
            return;
        }
	// Same reduce-only rule as the auto branch; a page that fits is centred at scale 1, and an
	// oversized one shrinks to the smaller ratio.
	if ( scaleOption == SCALE_REDUCE_TO_PRINTER_MARGINS ) {
            double width_scale_ratio = 1 ;
            double height_scale_ratio= 1;
            if ( page_width > output_width || page_height > output_height ) {
            	width_scale_ratio = output_width / page_width ;
            	height_scale_ratio = output_height / page_height;
            }
            else { // size of the document is less than the output device
            	width_scale_ratio = 1;
            	height_scale_ratio= 1;
            }
            if ( height_scale_ratio < width_scale_ratio ) {
              width_scale_ratio = height_scale_ratio;
            }
            this.scale = width_scale_ratio;
            double width_diff = page_width * width_scale_ratio;
            double height_diff = page_height * width_scale_ratio;
            this.offsetX = pm_left_actual + (output_width - width_diff) / 2;
            this.offsetY = pm_top_actual + (output_height - height_diff) / 2;
        }
      }

    }

    /**
     * Reports a render failure to the registered handler; when none is set, the stack trace is
     * printed, so errors in the page callback are never lost without trace.
     */
    protected synchronized void sendErrorToRenderErrorHandler( Throwable t) {
        if ( this.renderErrorHandler != null )
	    this.renderErrorHandler.onRenderError( this, t );
	else
	    t.printStackTrace();
    }

/**
 * Loads a class by name. ClassNotFoundException is turned into a NoClassDefFoundError carrying the
 * original cause, and anything thrown is passed on unchecked through sneakyThrow, so callers need
 * no throws clause.
 */
static Class loadClass(String className) {
 try {
  try {
   return Class.forName(className);
  }
  catch (ClassNotFoundException throwable) {
   throw new NoClassDefFoundError().initCause(throwable);
  }
 }
 catch ( Throwable undeclared) {
  throw sneakyThrow(undeclared);
 }
}

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * The tray, colour, collation and finishing setters store their value as given, including
     * null, and the next job adds it to its attribute set.
     */
    public void setPrintMediaTray(MediaTray mediaTray) {
            this.printMediaTray = mediaTray;
    }

    public MediaTray getPrintMediaTray() {
            return this.printMediaTray;
    }

    public void setPrintChromaticity(  Chromaticity chromaticity ) {
            this.printChromaticity = chromaticity;
    }

    public Chromaticity getPrintChromaticity() {
            return this.printChromaticity;
    }

    /**
     * Ignores null, keeping the current value. The duplex and tumble aliases are normalised to the
     * explicit two-sided long-edge and short-edge values, and any other value, such as ONE_SIDED,
     * is stored unchanged.
     */
    public void setPrintSides( Sides sides ) {
        if ( sides == null )
            return;

        if ( sides == Sides.DUPLEX || sides == Sides.TWO_SIDED_LONG_EDGE )
            this.printSides = Sides.TWO_SIDED_LONG_EDGE;
	else if ( sides == Sides.TUMBLE || sides == Sides.TWO_SIDED_SHORT_EDGE )
            this.printSides = Sides.TWO_SIDED_SHORT_EDGE;
        else
            this.printSides = sides;
        
    }

    public Sides getPrintSides() {
        return this.printSides;
    }

    public void setPrintSheetCollate( SheetCollate collate ) {
        this.sheetCollate = collate;
    }

    public SheetCollate getPrintSheetCollate() {
            return this.sheetCollate;
    }

    public void setFinishings(Finishings finishings) {
            this.finishings = finishings;
    }

    public Finishings getFinishings() {
        return this.finishings;
    }
    
    public PdfRenderErrorHandler getRenderErrorHandler() {
        return this.renderErrorHandler;
    }

    public void setPdfPrintHandler( PdfPrintHandler pdfPrintHandler ) {
        this.pdfPrintHandler = pdfPrintHandler;
	}

    public PdfPrintHandler getPdfPrintHandler() {
	    return this.pdfPrintHandler;
	}

    public void setPrintPageHandler( PdfPrintPageHandler handler ) {
        this.printPageHandler= handler;
	}

    public PdfPrintPageHandler getPrintPageHandler() {
	    return this.printPageHandler;
	}
    
    /**
     * Always frees the document's render resources, but closes the document only when this printer
     * loaded it; the document reference stays set.
     */
    public synchronized void closeDocument() throws IOException, PdfException {
	if ( this.document != null ) {
            this.document.disposeRenderResources();
            if (this.ownsDocument) {
                this.document.close();
            }
        }
    }
    
    /**
     * Attaches a caller-owned document. A null argument is ignored, and the change handler moves
     * from the previous document to this one, so only the current document notifies this printer.
     * ownsDocument is cleared so closeDocument leaves the document open.
     */
    public void setDocument( PdfDocument document) {
        if ( document == null )
            return;
        if ( this.document != null ) {
            this.document.removePdfDocumentChangeHandler( this.documentChangeHandler );
        }
        this.document = document;
        this.ownsDocument = false;
        this.document.addPdfDocumentChangeHandler( this.documentChangeHandler );
        // Range and job name are refreshed only for a loaded document; for an unloaded one the
        // earlier settings stay in place.
        if ( document.isLoaded() ) {
            // The range string ends with the page count, so it reaches the last page.
            this.settings.setPageRange( PdfPagePresentation.decode( "" ) + document.getPageCount() );
            String inputFileName = this.document.reader.getInputFileName();
            if (inputFileName != null) {
                this.settings.setPrintJobName( inputFileName );
            } else {
                this.settings.setPrintJobName( PdfTextState.decode( "" ) );
            }
        }
    }
    
    /**
     * Stores the document for the constructor and loadDocument without touching change-handler
     * registration or ownership. For a loaded document it sets a range ending at the page count,
     * and a job name taken from the input file or a fixed fallback when the reader has no file
     * name.
     */
    private void applyDocument( PdfDocument document ) throws PdfException {
        if ( document == null )
            return;
        this.document = document;
        if ( document.isLoaded() ) {
            this.settings.setPageRange( PdfPagePresentation.decode( "" ) + document.getPageCount() );
            String inputFileName = this.document.reader.getInputFileName();
            if (inputFileName != null) {
                this.settings.setPrintJobName( inputFileName );
            } else {
                this.settings.setPrintJobName( PdfTextState.decode( "" ) );
            }
        }
    }
}
