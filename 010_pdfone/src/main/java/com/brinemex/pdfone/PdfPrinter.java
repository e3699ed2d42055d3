/*
 * Prints the pages of a PdfDocument through java.awt.print. printDocument turns the page-range
 * string held in PdfPrintSettings into an ordered list of page numbers. It builds a Book with one
 * PageFormat per listed page and hands it to the PrinterJob, together with tray, sides and
 * collation attributes. The job then calls print back for each book index: print maps the index to
 * a document page, computes scale and offsets in layoutPage, and paints the page with a
 * PageRenderer between optional PdfPrintPageHandler callbacks. Most setters and getters forward to
 * the shared settings object, and several store their value under a differently named setting that
 * printDocument and layoutPage read. A static initializer and loadNativeLibrary try to load the
 * native font library and record the outcome in PdfViewer.libraryLoaded.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fontprocessor.FreeType;

import java.awt.Color;
import java.awt.Component;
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
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.security.CodeSource;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

class PdfPrinter implements Printable, Serializable {

	private static final long serialVersionUID = 1;

	/**
	 * Page filter values, compared in printDocument with settings.getScaleMode(): print all listed
	 * pages, only even page numbers, or only odd ones.
	 */
	private static int PAGES_ALL = 0;
	private static int PAGES_EVEN = 1;
	private static int PAGES_ODD = 2;

	/**
	 * Scale modes, compared in layoutPage with settings.getPrintQuality(): draw at full size,
	 * scale to fill the imageable area, or scale down only when the page is larger than that area.
	 */
	private static int SCALE_NONE = 0;
	private static int SCALE_FIT = 1;
	private static int SCALE_SHRINK = 2;

	/**
	 * Unit codes passed to PdfMeasurement and accepted by getMarginsIn, mixed with orientation
	 * codes compared with settings.getOrientation(); of the orientations only
	 * ORIENTATION_LANDSCAPE is tested, so any other value prints portrait.
	 */
	private static int MARGIN_UNIT_POINTS = 1;
	private static int ORIENTATION_LANDSCAPE = 2;
	private static int MARGIN_UNIT_MILLIMETRES = 4;
	private static int MARGIN_UNIT_INCHES = 3;
	private static int ORIENTATION_PORTRAIT = 1;

	/**
	 * Document whose pages are printed, set by setDocument or the private constructor;
	 * printPageRange, printToService and the dialog methods throw PdfException while it is null.
	 */
	PdfDocument document;
	/** The password the printer password handlers give a document; this printer opens none, so it stays null. */
	String internalPassword;

	/**
	 * One PrinterJob reused for every run; printDocument switches its service to match the printer
	 * name in settings and installs a new Book each time.
	 */
	private PrinterJob printerJob;
	/**
	 * Holds the job options that the setters below write and printDocument, layoutPage and
	 * getPaperWidth read; PdfPrintDialog and PdfPaper receive this printer as well.
	 */
	PdfPrintSettings settings;
	/**
	 * Created by the first dialog call and reused by every later one.
	 */
	PdfPrintDialog printDialog;
	private PageRenderer viewerPage;
	/**
	 * Document page numbers in print order, rebuilt by printDocument; print maps the job's 0-based
	 * page index to an entry here, and its size is the page total reported to the page handler.
	 */
	private Vector pageNumbers = null;

	/**
	 * Written by layoutPage for the page being printed and read right after by print; one set of
	 * values serves whichever page is current.
	 */
	private double scale = 1.0;
	private double offsetX = 0.0;
	private double offsetY = 0.0;

	private PdfPrintPageHandler printPageHandler;
	private boolean ignoreTransparencyOn;

	/**
	 * Attributes added to every print request in printDocument; the defaults ask for the main
	 * tray, single-sided and uncollated output.
	 */
	private MediaTray mediaTray = MediaTray.MAIN;
	private Sides sides = Sides.ONE_SIDED;
	private SheetCollate sheetCollate = SheetCollate.UNCOLLATED;

	/**
	 * Receives exceptions thrown while a page is rendered in print; when it is null,
	 * handleRenderError prints the stack trace instead.
	 */
	private PdfRenderErrorHandler renderErrorHandler;

	// Cached Destination attribute class, loaded on first print to file
	private static Class destinationClass;

	static {
		/*
		 * Load the native font library from the directory holding this class (or its jar), unless it is already
		 * loaded.
		 */
		if (!PdfViewer.libraryLoaded) {
			try {
				Class thisClass = Class.forName( "com.brinemex.pdfone.PdfPrinter" );
				String libFileName = null, libPathName = null;

				// Obtain code source, e.g. the jar holding this class
				CodeSource codeSource = thisClass.getProtectionDomain().getCodeSource();

				// Convert code source location to URI
				URL classLoc = codeSource.getLocation();
				// The code source URL becomes a URI so that File can open it; a location that is
				// not a file URI throws here and ends in the catch below.
				URI classFile = new URI( classLoc.toString() );

				// create generic file from URI, e.g. the jar file
				File file = new File( classFile );

				// Obtain library name specific to "sun.arch.data.model" and "os.name"
				if (System.getProperty( "os.name" ).toLowerCase().indexOf( "linux" ) != -1) {
					// On Linux and Windows a 64-bit JVM, as reported by sun.arch.data.model, loads
					// the _x64 library; every other case loads the plain name. mapLibraryName adds
					// the platform's decoration, for example libpdfonejfont.so on Linux.
					if (System.getProperty( "sun.arch.data.model" ).indexOf( "64" ) != -1) {
						libFileName = System.mapLibraryName( "pdfonejfont_x64" );
					} else {
						libFileName = System.mapLibraryName( "pdfonejfont" );
					}
				} else if (System.getProperty( "os.name" ).toLowerCase().indexOf( "windows" ) != -1) {
					if (System.getProperty( "sun.arch.data.model" ).indexOf( "64" ) != -1) {
						libFileName = System.mapLibraryName( "pdfonejfont_x64" );
					} else {
						libFileName = System.mapLibraryName( "pdfonejfont" );
					}
				} else {
					libFileName = System.mapLibraryName( "pdfonejfont" );
				}

				String jarDir;
				// A jar location is a file, so its parent directory is searched; an exploded class
				// directory is used as it is.
				if (file.isFile()) {
					jarDir = file.getParent();
				} else {
					jarDir = file.getAbsolutePath();
				}

				libPathName = jarDir + System.getProperty( "file.separator" ) + libFileName;

				// System.load needs an absolute path, and a File built from a file URI gives one.
				System.load( libPathName );

				// FreeType.isLoadedDllFreeType() confirms that the loaded library is usable. A
				// false answer throws an error that the catch below turns into libraryLoaded
				// false.
				if (!FreeType.isLoadedDllFreeType()) {
					PdfViewer.libraryLoaded = false;
					throw new UnsatisfiedLinkError(
						"The loaded library " + libFileName + " is not compatible with Brinemex PDFOne Java" );
				}
				PdfViewer.libraryLoaded = true;
			} catch (Throwable e) {
				// Any failure, such as a missing file, a bad URI or a refused load, only clears
				// the flag. The class still initializes, so later code must check
				// PdfViewer.libraryLoaded.
				PdfViewer.libraryLoaded = false;
			}
		}
	}

	/**
	 * Creates a printer with no document. The job title and printer name come from the default
	 * PrinterJob, and the page range stays at its settings value until setDocument sets it to
	 * every page.
	 */
	PdfPrinter() throws PdfException {
		// Fails with PdfException when the system has no print service at all, before any
		// PrinterJob is requested.
		PrintService[] printServices = PrinterJob.lookupPrintServices();
		if (printServices == null || printServices.length == 0) {
			throw new PdfException( PdfMessages.getMessage( "could_not_create_printer_job" ) );
		}
		// getPrinterJob returns a job bound to the default service; its job name and service name
		// seed the settings.
		printerJob = PrinterJob.getPrinterJob();

		settings = new PdfPrintSettings();
		settings.setJobTitle( printerJob.getJobName() );
		settings.setPrinterName( printerJob.getPrintService().getName() );
	}

	/**
	 * Unlike the no-argument constructor, a null document returns before settings is created,
	 * leaving both settings and document null.
	 */
	private PdfPrinter( PdfDocument document ) throws PdfException {
		PrintService[] printServices = PrinterJob.lookupPrintServices();
		if (printServices == null || printServices.length == 0) {
			throw new PdfException( PdfMessages.getMessage( "could_not_create_printer_job" ) );
		}
		printerJob = PrinterJob.getPrinterJob();

		if (document == null) {
			return;
		}

		this.document = document;

		settings = new PdfPrintSettings();
		// The default range covers every page, for example "1-12" for a 12-page document; the job
		// title is the reader's input file name.
		settings.setPageRange( "1-" + document.getPageCount() );
		settings.setJobTitle( this.document.reader.getInputFileName() );
		settings.setPrinterName( printerJob.getPrintService().getName() );
	}

	/**
	 * Null is ignored. Passing the document already held keeps the current page range and job
	 * title; any other document resets the range to all pages, for example "1-5", and the title to
	 * its input file name.
	 */
	final void setDocument( PdfDocument document ) {
		if (document == null) {
			return;
		}
		if (this.document != null) {
			if (this.document != document) {
				this.document = document;
				settings.setPageRange( "1-" + document.getPageCount() );
				settings.setJobTitle( this.document.reader.getInputFileName() );
			}
		} else {
			this.document = document;
			settings.setPageRange( "1-" + document.getPageCount() );
			settings.setJobTitle( this.document.reader.getInputFileName() );
		}
	}

	private void printPageRange( String pageRange, int copies ) throws IOException,
																																PdfException,
																																PrinterException {
		if (this.document == null) {
			throw new PdfException( PdfMessages.getMessage( "PrintError_Document_not_set_to_PdfPrinter" ) );
		}
		settings.setPageCount( document.getPageCount() );
		settings.setPageRange( pageRange );
		settings.setCopyCount( copies );
		// A null printer name falls back to the job's current service name, so printToService
		// receives a name in both branches.
		if (settings.getPrinterName() != null) {
			printToService( settings.getPrinterName(), pageRange, copies );
		} else {
			printToService( printerJob.getPrintService().getName(), pageRange, copies );
		}
	}

	/**
	 * Records the service name, range and copy count in settings and prints at once; the lookup of
	 * the service by name happens in printDocument.
	 */
	private void printToService( String printServiceName, String pageRange, int numCopies ) throws IOException,
																																												PdfException,
																																												PrinterException {
		if (this.document == null) {
			throw new PdfException( PdfMessages.getMessage( "PrintError_Document_not_set_to_PdfPrinter" ) );
		}
		settings.setPageCount( document.getPageCount() );
		settings.setPrinterName( printServiceName );
		settings.setPageRange( pageRange );
		settings.setCopyCount( numCopies );

		printDocument();
	}

	private void showDefaultPrintDialog() throws PdfException {
		if (this.document == null) {
			throw new PdfException( PdfMessages.getMessage( "PrintError_Document_not_set_to_PdfPrinter" ) );
		}
		showPrintDialog( null, true );
	}

	/**
	 * The page count is refreshed first so that the dialog sees the current document's size. The
	 * first call builds one PdfPrintDialog bound to this printer; later calls refresh that
	 * instance and make it visible again.
	 */
	final void showPrintDialog( Frame parent, boolean modal ) throws PdfException {
		if (this.document == null) {
			throw new PdfException( PdfMessages.getMessage( "PrintError_Document_not_set_to_PdfPrinter" ) );
		}
		settings.setPageCount( document.getPageCount() );
		if (printDialog == null) {
			printDialog = new PdfPrintDialog( parent, true, this );
		} else {
			printDialog.refresh();
			printDialog.setVisible( true );
		}
	}

	/**
	 * Works like showPrintDialog but with a Dialog as owner. Once the dialog exists, later calls
	 * reuse it, so its owner and modality are those of the first call.
	 */
	private void showPrintDialogOwned( Dialog parent, boolean modal ) throws PdfException {
		if (this.document == null) {
			throw new PdfException( PdfMessages.getMessage( "PrintError_Document_not_set_to_PdfPrinter" ) );
		}
		settings.setPageCount( document.getPageCount() );
		if (printDialog == null) {
			printDialog = new PdfPrintDialog( parent, modal, this );
		} else {
			printDialog.refresh();
			printDialog.setVisible( true );
		}
	}

	private void setJobName( String jobName ) {
		settings.setJobTitle( jobName );
	}

	private String getJobName() {
		return settings.getJobTitle();
	}

	final void setPrinterName( String printerName ) {
		settings.setPrinterName( printerName );
	}

	final String getPrinterName() {
		return settings.getPrinterName();
	}

	/**
	 * Stored as the settings' scale mode, which printDocument reads as the page filter PAGES_ALL,
	 * PAGES_EVEN or PAGES_ODD.
	 */
	final void setPageFilter( int pageFilter ) {
		settings.setScaleMode( pageFilter );
	}

	/**
	 * Stored as the paper size index that printDocument passes to PdfPaper; getPaperWidth and
	 * getPaperHeight list the indices.
	 */
	final void setPageLayout( int pageLayout ) {
		settings.setPaperSize( pageLayout );
	}

	private void setCustomPageSize( double width, double height, int unit ) throws PdfException {
		settings.setCustomPageSize( width, height, unit );
	}

	private void setMargins( double[] cellMargins, int marginUnit ) throws PdfException {
		settings.setMargins( cellMargins, marginUnit );
	}

	/**
	 * Returns the settings' own array, in points and in the order top, left, bottom, right, so
	 * changes made through it affect later print runs.
	 */
	private double[] getMargins() {
		return settings.margins;
	}

	/**
	 * Only the point, inch and millimetre codes (1, 3 and 4) are accepted. The result is a new
	 * array in the same top, left, bottom, right order.
	 */
	final double[] getMarginsIn( int marginUnit ) throws PdfException {
		if (marginUnit != MARGIN_UNIT_INCHES && marginUnit != MARGIN_UNIT_MILLIMETRES
			&& marginUnit != MARGIN_UNIT_POINTS) {
			throw new PdfException( PdfMessages.getMessage( "Invalid_margin_measurement_unit" + marginUnit ) );
		}
		return new double[] { PdfMeasurement.fromPoints( marginUnit, settings.margins[0] ),
							PdfMeasurement.fromPoints( marginUnit, settings.margins[1] ),
							PdfMeasurement.fromPoints( marginUnit, settings.margins[2] ),
							PdfMeasurement.fromPoints( marginUnit, settings.margins[3] ) };
	}

	private int getPaperSize() {
		return settings.getPaperSize();
	}

	private void setPageRange( String pageRange ) {
		settings.setPageRange( pageRange );
	}

	final String getPageRange() {
		return settings.getPageRange();
	}

	private String[] getPrinterNames() {
		return settings.listPrinterNames();
	}

	/**
	 * Asks a fresh PrinterJob, so it reports the system default service rather than the service
	 * chosen for this printer's job.
	 */
	private String getCurrentPrinterName() {
		return PrinterJob.getPrinterJob().getPrintService().getName();
	}

	private void setCopies( int numcopies ) {
		settings.setCopyCount( numcopies );
	}

	final int getCopies() {
		return settings.getCopyCount();
	}

	/**
	 * ORIENTATION_LANDSCAPE (2) prints landscape when auto orientation is off; any other value
	 * prints portrait.
	 */
	final void setOrientation( int orientation ) {
		settings.setOrientation( orientation );
	}

	final int getPageFilter() {
		return settings.getScaleMode();
	}

	/**
	 * Stored as the settings' print quality, which layoutPage reads as SCALE_NONE, SCALE_FIT or
	 * SCALE_SHRINK.
	 */
	final void setScaleMode( int mode ) {
		settings.setPrintQuality( mode );
	}

	final int getScaleMode() {
		return settings.getPrintQuality();
	}

	/**
	 * Stored as the settings' fit-to-page flag. When it is set, printDocument picks each page's
	 * orientation from the page's rotation and shape instead of the orientation setting, and
	 * layoutPage centres unscaled pages.
	 */
	final void setAutoOrientation( boolean auto ) {
		settings.setFitToPage( auto );
	}

	final boolean isAutoOrientation() {
		return settings.isFitToPage();
	}

	/**
	 * Stored as the settings' collate flag, which printDocument reads to order the selected pages
	 * last to first.
	 */
	final void setReversePages( boolean reverse ) {
		settings.setCollate( reverse );
	}

	final boolean isReversePages() {
		return settings.isCollate();
	}

	/**
	 * Only 1 and 2 are stored, and they go to the orientation setting, where 2 means landscape;
	 * any other value is ignored.
	 */
	final void setDuplex( int duplex ) {
		if (duplex == 2 || duplex == 1) {
			settings.setOrientation( duplex );
		}
	}

	private int getOrientation() {
		return settings.getOrientation();
	}

	private void setDestinationFile( String path ) throws PdfException {
		settings.setOutputFile( path );
	}

	private String getDestinationFile() throws PdfException {
		return settings.getOutputFile();
	}

	/**
	 * When set, printDocument sends the job to the settings' output file through a Destination
	 * attribute instead of straight to the printer.
	 */
	final void setPrintToFile( boolean finalize ) {
		settings.setPrintToFile( finalize );
	}

	final boolean isPrintToFile() {
		return settings.isPrintToFile();
	}

	private double[] getCustomPageSize() {
		return settings.getPageSize();
	}

	final double[] getPaperDimensions( int paperSize ) throws PdfException {
		return settings.getPageSizeInUnit( paperSize );
	}

	final void setMediaTray( MediaTray tray ) {
		this.mediaTray = tray;
	}

	final MediaTray getMediaTray() {
		return this.mediaTray;
	}

	/**
	 * Null is ignored. The long-edge and short-edge two-sided values, under either of their
	 * attribute names, are stored as TWO_SIDED_LONG_EDGE and TWO_SIDED_SHORT_EDGE, and ONE_SIDED
	 * is kept as given.
	 */
	final void setSides( Sides side ) {
		if (side == null) {
			return;
		}

		if (side == Sides.DUPLEX || side == Sides.TWO_SIDED_LONG_EDGE) {
			this.sides = Sides.TWO_SIDED_LONG_EDGE;
		} else if (side == Sides.TUMBLE || side == Sides.TWO_SIDED_SHORT_EDGE) {
			this.sides = Sides.TWO_SIDED_SHORT_EDGE;
		} else {
			this.sides = side;
		}
	}

	final Sides getSides() {
		return this.sides;
	}

	final void setSheetCollate( SheetCollate sheetCollate ) {
		this.sheetCollate = sheetCollate;
	}

	private SheetCollate getSheetCollate() {
		return this.sheetCollate;
	}

	/**
	 * Builds and runs one print job from settings. The page list is built first because print
	 * reads it while the job runs. The service is switched before the pages are laid out, so
	 * defaultPage comes from the chosen service. The Book is installed before print is called.
	 */
	final synchronized void printDocument() throws IOException, PdfException, PrinterException {
		// The range string is parsed into Integer page numbers, which the filter and reversal
		// below select and reorder.
		Vector pageNums = settings.parsePageRange( settings.getPageRange() );

		// A filter outside 0, 1 and 2 matches none of these branches and leaves pageNumbers as the
		// previous run left it.
		if (settings.getScaleMode() == PAGES_ALL) {
			pageNumbers = new Vector();

			// With the reverse flag the parsed pages are copied last to first, so 1, 2, 3 becomes
			// 3, 2, 1. Without the flag the parsed Vector itself is used.
			if (settings.isCollate() == true) {
				int pos = 0;
				for (int i = pageNums.size() - 1; i >= 0; i--) {
					pageNumbers.add( pos, pageNums.get( i ) );
					pos++;
				}
			} else {
				pageNumbers = pageNums;
			}
		} else if (settings.getScaleMode() == PAGES_EVEN) {
			pageNumbers = new Vector();
			// The even filter keeps pages whose number divides by 2: from 1 to 5 it keeps 2, 4, or
			// 4, 2 when reversed.
			if (settings.isCollate() == true) {
				int pos = 0;

				for (int i = pageNums.size() - 1; i >= 0; i--) {
					if (( (Integer) pageNums.get( i ) ).intValue() % 2 == 0) {
						pageNumbers.add( pos, pageNums.get( i ) );
						pos++;
					}
				}
			} else {
				int pos = 0;
				for (int i = 0; i < pageNums.size(); i++) {
					if (( (Integer) pageNums.get( i ) ).intValue() % 2 == 0) {
						pageNumbers.add( pos, pageNums.get( i ) );
						pos++;
					}
				}
			}
		} else if (settings.getScaleMode() == PAGES_ODD) {
			pageNumbers = new Vector();
			// The odd filter keeps the rest: from 1 to 5 it keeps 1, 3, 5, or 5, 3, 1 when
			// reversed.
			if (settings.isCollate() == true) {
				int pos = 0;
				for (int i = pageNums.size() - 1; i >= 0; i--) {
					if (( (Integer) pageNums.get( i ) ).intValue() % 2 != 0) {
						pageNumbers.add( pos, pageNums.get( i ) );
						pos++;
					}
				}
			} else {
				int pos = 0;
				for (int i = 0; i < pageNums.size(); i++) {
					if (( (Integer) pageNums.get( i ) ).intValue() % 2 != 0) {
						pageNumbers.add( pos, pageNums.get( i ) );
						pos++;
					}
				}
			}
		}

		// The service changes only when settings name a different printer that one of the
		// looked-up services matches exactly; an unknown name keeps the current service without an
		// error.
		if (!printerJob.getPrintService().getName().equals( settings.getPrinterName() )) {
			PrintService[] svc = PrinterJob.lookupPrintServices();
			for (int i = 0; i < svc.length; i++) {
				if (svc[i].getName().equals( settings.getPrinterName() )) {
					printerJob.setPrintService( svc[i] );
					break;
				}
			}
		}
		// A null title keeps the job's existing name.
		if (settings.getJobTitle() != null) {
			printerJob.setJobName( settings.getJobTitle() );
		}

		Book book = new Book();

		// Adds one book entry per listed page, so entry i prints pageNumbers entry i.
		for (int i = 0; i < pageNumbers.size(); i++) {
			int pageNumber = ( (Integer) pageNumbers.get( i ) ).intValue();

			// A fresh Paper for each page, sized from the settings' paper index, so the imageable
			// area set for one page does not carry over to the next.
			Paper paper = new PdfPaper( settings.getPaperSize(), this );

			// defaultPage returns a new PageFormat each time, so an orientation chosen for one
			// page leaves the others alone.
			PageFormat pf = printerJob.defaultPage();
			double custWidth = 0;
			double custHeight = 0;
			int landscape = 0;

			int orientation = settings.getOrientation();
			custWidth = paper.getWidth();
			custHeight = paper.getHeight();

			// Auto orientation gives landscape to a page whose rotation is not a multiple of 180,
			// such as 90 or 270, and to an unrotated page wider than it is tall; other pages print
			// portrait. On Mac the landscape value is REVERSE_LANDSCAPE, on other systems
			// LANDSCAPE.
			if (settings.isFitToPage() == true) {
				int rotation = this.document.getPage( pageNumber ).getRotation();
				if (rotation != 0) {
					if (rotation % 180 != 0) {
						landscape = 1;
					}
				}
				if (landscape == 0) {
					if (this.document.getPage( pageNumber ).getWidth() > this.document.getPage( pageNumber )
						.getHeight()) {
						if (System.getProperty( "os.name" ).toLowerCase().startsWith( "mac" )) {
							pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
						} else {
							pf.setOrientation( PageFormat.LANDSCAPE );
						}
					} else {
						pf.setOrientation( PageFormat.PORTRAIT );
					}
				} else {
					if (System.getProperty( "os.name" ).toLowerCase().startsWith( "mac" )) {
						pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
					} else {
						pf.setOrientation( PageFormat.LANDSCAPE );
					}
				}
			} else {
				if (orientation == ORIENTATION_LANDSCAPE) {
					if (System.getProperty( "os.name" ).toLowerCase().startsWith( "mac" )) {
						pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
					} else {
						pf.setOrientation( PageFormat.LANDSCAPE );
					}
				} else {
					pf.setOrientation( PageFormat.PORTRAIT );
				}
			}

			// Margins are read in points in the order top, left, bottom, right.
			double top = settings.margins[0];
			double left = settings.margins[1];
			double bottom = settings.margins[2];
			double right = settings.margins[3];

			// Only LANDSCAPE takes the first branch; PORTRAIT and REVERSE_LANDSCAPE take the
			// second. With 612 by 792 paper, top and bottom 36 and left and right 72, the first
			// gives (72, 36) sized 468 by 720 and the second gives (36, 72) sized 540 by 648.
			if (pf.getOrientation() == PageFormat.LANDSCAPE) {
				paper.setImageableArea( left, bottom, custWidth - right - left, custHeight - bottom - top );
			} else {
				paper.setImageableArea( top, left, custWidth - bottom - top, custHeight - right - left );
			}

			pf.setPaper( paper );
			// The same Printable is appended for every page; only the PageFormat differs.
			book.append( this, pf );
		}

		// The copy count is set on the job itself rather than in the attribute set.
		printerJob.setCopies( settings.getCopyCount() );
		// setPageable replaces any earlier book, so the job prints only this run's pages.
		printerJob.setPageable( book );

		// Printing to a file happens only if the service supports the Destination category;
		// otherwise nothing is printed and no message is shown. Exceptions in this branch go to a
		// message dialog instead of being thrown.
		if (settings.isPrintToFile()) {
			try {
				// The Destination class is loaded once and cached
				if (destinationClass == null) {
					// loadClass turns a missing class into NoClassDefFoundError, which is an Error
					// and so is not caught by the catch below.
					destinationClass = loadClass( "javax.print.attribute.standard.Destination" );
				}

				if (printerJob.getPrintService().isAttributeCategorySupported( destinationClass )) {
					// The output path from settings becomes a file URI for the Destination
					// attribute.
					File fileToPrint = new File( settings.getOutputFile() );

					URI uri = fileToPrint.toURI();

					PrintRequestAttributeSet attribSet;

					Destination destinationOption = new Destination( uri );

					attribSet = new HashPrintRequestAttributeSet();
					attribSet.add( destinationOption );
					attribSet.add( mediaTray );
					attribSet.add( sides );
					attribSet.add( sheetCollate );

					printerJob.print( attribSet );
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog( null, "Exception occured due to:" + e.getMessage() );
			}
		} else {
			// When printing straight to the printer, exceptions from print propagate to the
			// caller.
			PrintRequestAttributeSet attribSet = new HashPrintRequestAttributeSet();

			attribSet.add( mediaTray );
			attribSet.add( sides );
			attribSet.add( sheetCollate );

			printerJob.print( attribSet );
		}
	}

	/*
	 * Create and return the PageFormat for the given page, with orientation and imageable area set from the
	 * print settings
	 */
	private PageFormat createPageFormat( int pageNumber ) throws PdfException, IOException {
		// Builds the same format as one pass of the page loop in printDocument, with the same
		// orientation and margin rules.
		Paper paper = new PdfPaper( settings.getPaperSize(), this );

		PageFormat pageFormat = printerJob.defaultPage(); // Default page format
		int landscape = 0;

		int orientation = settings.getOrientation();
		double customWidth = paper.getWidth();
		double customHeight = paper.getHeight();

		if (settings.isFitToPage() == true) {
			int rotation = this.document.getPage( pageNumber ).getRotation();
			if (rotation != 0) {
				if (rotation % 180 != 0) {
					landscape = 1;
				}
			}
			if (landscape == 0) {
				if (this.document.getPage( pageNumber ).getWidth() > this.document.getPage( pageNumber )
					.getHeight()) {
					if (System.getProperty( "os.name" ).toLowerCase().startsWith( "mac" )) {
						pageFormat.setOrientation( PageFormat.REVERSE_LANDSCAPE );
					} else {
						pageFormat.setOrientation( PageFormat.LANDSCAPE );
					}
				} else {
					pageFormat.setOrientation( PageFormat.PORTRAIT );
				}
			} else {
				if (System.getProperty( "os.name" ).toLowerCase().startsWith( "mac" )) {
					pageFormat.setOrientation( PageFormat.REVERSE_LANDSCAPE );
				} else {
					pageFormat.setOrientation( PageFormat.LANDSCAPE );
				}
			}
		} else {
			if (orientation == ORIENTATION_LANDSCAPE) {
				if (System.getProperty( "os.name" ).toLowerCase().startsWith( "mac" )) {
					pageFormat.setOrientation( PageFormat.REVERSE_LANDSCAPE );
				} else {
					pageFormat.setOrientation( PageFormat.LANDSCAPE );
				}
			} else {
				pageFormat.setOrientation( PageFormat.PORTRAIT );
			}
		}

		double top = settings.margins[0];
		double left = settings.margins[1];
		double bottom = settings.margins[2];
		double right = settings.margins[3];

		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			paper.setImageableArea( left, bottom, customWidth - right - left, customHeight - bottom - top );
		} else {
			paper.setImageableArea( top, left, customWidth - bottom - top, customHeight - right - left );
		}

		pageFormat.setPaper( paper );

		return pageFormat;
	}

	/*
	 * Compute scale and offsets for painting @viewerPage into the imageable area of the page format, according
	 * to the scale mode and margins
	 */
	private void layoutPage( PageFormat pg, PageRenderer viewerPage ) {
		// The results go to the scale, offsetX and offsetY fields, which print reads right after
		// this call.
		double imagePrintableWidth = pg.getImageableWidth();
		double imagePrintableHeight = pg.getImageableHeight();
		double pageWidth = viewerPage.getPageWidth();
		double pageHeight = viewerPage.getPageHeight();
		double scaleX = 1.0;
		double scaleY = 1.0;
		int scaleMode = settings.getPrintQuality();
		double top = settings.margins[0];
		double left = settings.margins[1];
		double bottom = settings.margins[2];
		double right = settings.margins[3];

		// With auto orientation and SCALE_NONE the page is centred at full size. For example, an
		// imageable width of 468, top and bottom margins of 72 and a 500-wide page give offsetX =
		// (468 + 144 - 500) / 2 = 56.
		if (settings.isFitToPage() == true) {
			if (scaleMode == SCALE_NONE) {
				scale = 1.0;
				offsetX = (imagePrintableWidth + top + bottom - pageWidth * scale) / 2;
				offsetY = (imagePrintableHeight + left + right - pageHeight * scale) / 2;
			} else if (scaleMode == SCALE_FIT) {
				// SCALE_FIT takes the smaller ratio so the page fits both ways, then centres it on
				// the other axis. A 468 by 648 area and a 612 by 792 page give scale 468 / 612 =
				// 0.765, offsetX = top, and offsetY = left + (648 - 605.6) / 2 = left + 21.2.
				scaleX = imagePrintableWidth / pageWidth;
				scaleY = imagePrintableHeight / pageHeight;
				scale = (scaleY < scaleX) ? scaleY : scaleX;
				offsetX = top + (imagePrintableWidth - pageWidth * scale) / 2;
				offsetY = left + (imagePrintableHeight - pageHeight * scale) / 2;
			} else if (scaleMode == SCALE_SHRINK) {
				// SCALE_SHRINK keeps both ratios at 1 when the page fits inside the area, so the
				// page is only centred; a larger page is scaled as in SCALE_FIT.
				if (pageWidth > imagePrintableWidth || pageHeight > imagePrintableHeight) {
					scaleX = imagePrintableWidth / pageWidth;
					scaleY = imagePrintableHeight / pageHeight;
				}
				scale = (scaleY < scaleX) ? scaleY : scaleX;
				offsetX = top + (imagePrintableWidth - pageWidth * scale) / 2;
				offsetY = left + (imagePrintableHeight - pageHeight * scale) / 2;
			}
		} else {
			// Without auto orientation, SCALE_NONE draws at full size from the imageable origin,
			// with no centring.
			if (scaleMode == SCALE_NONE) {
				scale = 1.0;
				offsetX = 0;
				offsetY = 0;
			} else if (scaleMode == SCALE_FIT) {
				scaleX = imagePrintableWidth / pageWidth;
				scaleY = imagePrintableHeight / pageHeight;
				scale = (scaleY < scaleX) ? scaleY : scaleX;
				offsetX = top + (imagePrintableWidth - pageWidth * scale) / 2;
				offsetY = left + (imagePrintableHeight - pageHeight * scale) / 2;
			} else if (scaleMode == SCALE_SHRINK) {
				if (pageWidth > imagePrintableWidth || pageHeight > imagePrintableHeight) {
					scaleX = imagePrintableWidth / pageWidth;
					scaleY = imagePrintableHeight / pageHeight;
				}
				scale = (scaleY < scaleX) ? scaleY : scaleX;
				offsetX = top + (imagePrintableWidth - pageWidth * scale) / 2;
				offsetY = left + (imagePrintableHeight - pageHeight * scale) / 2;
			}
		}
	}

	/**
	 * The PrinterJob calls this once or more for each book entry. pi is 0-based, while the handler
	 * is given pi + 1 together with the total page count.
	 */
	public int print( Graphics g, PageFormat pf, int pi ) throws PrinterException {
		// Check if printPageHandler is set, and if yes, see if printing
		// should be cancelled.
		if (( this.printPageHandler != null ) && ( this.printPageHandler.cancelPrinting( pi + 1, pageNumbers
			.size() ) ))

		{
			// A handler that asks to stop cancels the whole job, and NO_SUCH_PAGE ends it at this
			// page.
			printerJob.cancel();
			return NO_SUCH_PAGE;
		}

		// Check if the page index is beyond the number of pages required for
		// printing.
		if (pi >= pageNumbers.size()) {
			return NO_SUCH_PAGE;
		}

		try {
			// Get the actual page number in the document
			int pageNumber = ( (Integer) pageNumbers.get( pi ) ).intValue();

			// A new renderer on each call, built for the document page that this index maps to.
			PageRenderer viewerPage = new PageRenderer( pageNumber, this );
			layoutPage( pf, viewerPage );
			Graphics2D g2 = (Graphics2D) g;

			// Double buffering is switched off on the Swing repaint manager while the page is
			// drawn and switched back on after the handler's last callback.
			RepaintManager manager = RepaintManager.currentManager( (Component) null );
			manager.setDoubleBufferingEnabled( false );
			if (this.printPageHandler != null) {
				// The handler may draw before the page and is given the renderer's page.
				this.printPageHandler.beforePrintingOnGraphics( g2, pageNumber, viewerPage.page );
			}

			if (this.printPageHandler != null) {
				this.printPageHandler.printingOnGraphics( pi + 1, pageNumbers.size() );
			}

			//========================================================
			// Save various graphic settings before painting the page
			// so that they can be restored once the page is printed,
			// in case the handler changed them in
			// beforePrintingOnGraphics().
			//========================================================

			AffineTransform trans = g2.getTransform();
			Shape clip = g2.getClip();
			Font font = g2.getFont();
			Composite comp = g2.getComposite();
			Color paintColor = g2.getColor();
			// The page is drawn at the offsets from layoutPage, with the same scale on both axes.
			viewerPage.render( g2, new Point2D.Double( offsetX, offsetY ), scale, scale );

			// Restore the graphic settings saved before painting the page
			g2.setTransform( trans );
			g2.setClip( clip );
			g2.setFont( font );
			g2.setColor( paintColor );
			g2.setComposite( comp );

			if (this.printPageHandler != null) {
				// After the graphics state is restored, the handler may draw on top of the printed
				// page.
				this.printPageHandler.afterPrintingOnGraphics( g2, pageNumber, viewerPage.page );
			}
			RepaintManager manager1 = RepaintManager.currentManager( (Component) null );
			manager1.setDoubleBufferingEnabled( true );

		} catch (Exception exception) {
			// A render failure goes to handleRenderError, and the index still returns PAGE_EXISTS,
			// so the job goes on to the next page.
			handleRenderError( exception );
		}

		return Printable.PAGE_EXISTS;
	}

	private static void disableDoubleBuffering( Component c ) {
		// RepaintManager.currentManager returns the shared manager whatever component is passed,
		// as the calls with a null component in print rely on.
		RepaintManager currentManager = RepaintManager.currentManager( c );
		currentManager.setDoubleBufferingEnabled( false );
	}

	private static void enableDoubleBuffering( Component c ) {
		RepaintManager currentManager = RepaintManager.currentManager( c );
		currentManager.setDoubleBufferingEnabled( true );
	}

	/* Get paper width for the Paper size */
	final double getPaperWidth( int index ) {
		// An index with no case here keeps the current pageWidth, for example 8 (custom) or 39.
		// Widths are in points, converted from inches or millimetres.
		double width = settings.pageWidth;
		// Indices 0 to 72 map to fixed widths, and each one matches a height in getPaperHeight.
		// Some pairs are the same size turned: 12 is 420 by 297 mm and 13 is 297 by 420 mm. Index
		// 1 is the only width given directly in points.
		switch (index) {
		case 0:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 9:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 16.5354 );
			break;
		case 10:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 12.6771 );
			break;
		case 2:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.27 );
			break;
		case 3:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 5.83 );
			break;
		case 1:
			width = 841.8888;
			break;
		case 5:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.66 );
			break;
		case 6:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.02 );
			break;
		case 7:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 4:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.5 );
			break;
		case 11:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 322 );
			break;
		case 12:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 420 );
			break;
		case 13:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 297 );
			break;
		case 14:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 236 );
			break;
		case 15:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 210 );
			break;
		case 16:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 297 );
			break;
		case 17:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.2677 );
			break;
		case 18:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 210 );
			break;
		case 19:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 174 );
			break;
		case 20:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 210 );
			break;
		case 21:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 148 );
			break;
		case 22:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 105 );
			break;
		case 23:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 148 );
			break;
		case 24:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 227 );
			break;
		case 25:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.8425 );
			break;
		case 26:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.8425 );
			break;
		case 27:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 364 );
			break;
		case 28:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 6.9291 );
			break;
		case 29:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 6.9291 );
			break;
		case 30:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 201 );
			break;
		case 31:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 257 );
			break;
		case 32:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 182 );
			break;
		case 33:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 6.9291 );
			break;
		case 34:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 128 );
			break;
		case 35:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 182 );
			break;
		case 36:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 305 );
			break;
		case 37:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 12.7559 );
			break;
		case 38:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.0157 );
			break;
		case 40:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.4881 );
			break;
		case 41:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.4881 );
			break;
		case 42:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 17 );
			break;
		case 43:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 22 );
			break;
		case 44:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 34 );
			break;
		case 45:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 7.25 );
			break;
		// Indices 46 to 48 share this width, but getPaperHeight gives them 13, 13 and 12 inches.
		case 46:
		case 47:
		case 48:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 49:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 220 );
			break;
		case 50:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.8425 );
			break;
		case 51:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.3307 );
			break;
		case 52:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 17 );
			break;
		// Indices 53 to 55 share this width; getPaperHeight gives 53 a height of 15 inches and 54
		// and 55 a height of 12 inches.
		case 53:
		case 54:
		case 55:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.275 );
			break;
		case 56:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 57:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		case 58:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 59:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.275 );
			break;
		case 60:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 3.875 );
			break;
		case 61:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 62:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.125 );
			break;
		case 63:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.5 );
			break;
		case 64:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.75 );
			break;
		case 65:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 5 );
			break;
		case 66:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 3.875 );
			break;
		case 67:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 3.625 );
			break;
		case 68:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.4645 );
			break;
		case 69:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 5.5 );
			break;
		case 70:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		case 71:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11.69 );
			break;
		case 72:
			width = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 14.875 );
			break;
		default:
			break;
		}

		return width;
	}

	/* Get paper height for the Paper size */
	final double getPaperHeight( int index ) {
		// An index with no case here keeps the current pageHeight. This matches the width lookup,
		// which must use the same indices.
		double height = settings.pageHeight;
		// Index 0 gives an 8.5 by 11 inch page with the width table, and index 3 a 5.83 by 8.27
		// inch page.
		switch (index) {
		case 2:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11.69 );
			break;
		case 9:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 23.3858 );
			break;
		case 10:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 17.5196 );
			break;
		case 0:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		case 3:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.27 );
			break;
		case 1:
			height = 1190.5488;
			break;
		case 4:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.12 );
			break;
		case 5:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.33 );
			break;
		case 6:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 6.38 );
			break;
		case 7:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 14 );
			break;
		case 11:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 445 );
			break;
		case 12:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 297 );
			break;
		case 13:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 420 );
			break;
		case 14:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 322 );
			break;
		case 15:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 330 );
			break;
		case 16:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 210 );
			break;
		case 17:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11.6929 );
			break;
		case 18:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 297 );
			break;
		case 19:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 235 );
			break;
		case 20:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 148 );
			break;
		case 21:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 210 );
			break;
		case 22:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 148 );
			break;
		case 23:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 105 );
			break;
		case 24:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 356 );
			break;
		case 25:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 13.8976 );
			break;
		case 26:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 13.8976 );
			break;
		case 27:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 257 );
			break;
		case 28:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.8425 );
			break;
		case 29:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.8425 );
			break;
		case 30:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 276 );
			break;
		case 31:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 182 );
			break;
		case 32:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 257 );
			break;
		case 33:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 4.9212 );
			break;
		case 34:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 182 );
			break;
		case 35:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 128 );
			break;
		case 36:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 487 );
			break;
		case 37:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 18.0314 );
			break;
		case 38:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 12.7559 );
			break;
		case 40:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.0157 );
			break;
		case 41:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 6.3779 );
			break;
		case 42:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 22 );
			break;
		case 43:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 34 );
			break;
		case 44:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 44 );
			break;
		case 45:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 10.5 );
			break;
		case 46:
		case 47:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 13 );
			break;
		case 48:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 12 );
			break;
		case 49:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_MILLIMETRES, 220 );
			break;
		case 50:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 13.8976 );
			break;
		case 51:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.0551 );
			break;
		case 52:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		case 53:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 15 );
			break;
		case 54:
		case 55:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 12 );
			break;
		case 56:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 12.69 );
			break;
		case 57:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 58:
		case 59:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		case 60:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 7.5 );
			break;
		case 61:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		case 62:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 9.5 );
			break;
		case 63:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 10.375 );
			break;
		case 64:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		case 65:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11.5 );
			break;
		case 66:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.875 );
			break;
		case 67:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 6.5 );
			break;
		case 68:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 10.8267 );
			break;
		case 69:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 8.5 );
			break;
		case 70:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 17 );
			break;
		case 71:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 18 );
			break;
		case 72:
			height = PdfMeasurement.toPoints( MARGIN_UNIT_INCHES, 11 );
			break;
		default:
			break;
		}

		return height;
	}

	/**
	 * Writes pageWidth and pageHeight in points, and PdfPaper is built from the paper index in
	 * printDocument. An index with no table entry leaves both values unchanged.
	 */
	final void setPaperSize( int index ) throws PdfException {
		// Paper size 8 uses the custom page width and height
		if (index != 8) {
			settings.pageWidth = getPaperWidth( index );
			settings.pageHeight = getPaperHeight( index );
		} else {
			// The custom size is accepted only when both the width and the height are positive. A
			// failure leaves pageWidth and pageHeight unchanged.
			if ((settings.customPageWidth > 0) && (settings.customPageHeight > 0)) {
				settings.pageWidth = settings.customPageWidth;
				settings.pageHeight = settings.customPageHeight;
			} else {
				throw new PdfException( PdfMessages.getMessage( "Invalid_page_widthorheight_for_custom_page_size" ) );
			}
		}
	}

	/**
	 * The handler is consulted on every page in print: for cancellation, and to draw before and
	 * after the page.
	 */
	private void setPrintPageHandler( PdfPrintPageHandler pageHandler ) {
		this.printPageHandler = pageHandler;
	}

	/* Check if the native font library is already loaded. */
	private static boolean isNativeLibraryLoaded() {
		return PdfViewer.libraryLoaded;
	}

	/**
	 * Loads the library from a given directory and reports failure as PdfException, while the
	 * static block only clears the flag. It returns at once if a library is already loaded, and it
	 * picks the same file name as the static block.
	 */
	private static void loadNativeLibrary( String path ) throws PdfException {
		if (isNativeLibraryLoaded()) {
			return;
		}

		String libraryName = null;

		if (System.getProperty( "os.name" ).toLowerCase().indexOf( "linux" ) != -1) {
			if (System.getProperty( "sun.arch.data.model" ).indexOf( "64" ) != -1) {
				libraryName = System.mapLibraryName( "pdfonejfont_x64" );
			} else {
				libraryName = System.mapLibraryName( "pdfonejfont" );
			}
		} else if (System.getProperty( "os.name" ).toLowerCase().indexOf( "windows" ) != -1) {
			if (System.getProperty( "sun.arch.data.model" ).indexOf( "64" ) != -1) {
				libraryName = System.mapLibraryName( "pdfonejfont_x64" );
			} else {
				libraryName = System.mapLibraryName( "pdfonejfont" );
			}
		} else {
			libraryName = System.mapLibraryName( "pdfonejfont" );
		}

		String libraryPath = path + System.getProperty( "file.separator" ) + libraryName;

		// The PdfException thrown for an incompatible library is caught by the catch below too,
		// and is rethrown with the could-not-load message followed by its own message.
		try {
			System.load( libraryPath );
			if (FreeType.isLoadedDllFreeType()) {
				PdfViewer.libraryLoaded = true;
			} else {
				PdfViewer.libraryLoaded = false;
				throw new PdfException( PdfMessages.getMessage( "not_a_proper_pdfonejfont_lib" ) );
			}
		} catch (Throwable e) {
			throw new PdfException( PdfMessages.getMessage( "could_not_load_pdfonejfont_library" ) + ": " +
									e.getMessage() );
		}
	}

	private void setRenderErrorHandler( PdfRenderErrorHandler errorHandler ) {
		this.renderErrorHandler = errorHandler;
	}

	/**
	 * Called by the document's change handlers when the document closes. The printer opens no
	 * document itself, so it closes none: it stops the rendering of the document's pages.
	 */
	final synchronized void closeDocument() throws IOException, PdfException {
		// Only prepareClose is called; the document reference stays set, so getDocument still
		// returns it.
		if (this.document != null) {
			this.document.prepareClose();
		}
	}

	final PdfDocument getDocument() {
		return this.document;
	}

	/**
	 * Whether the page's transparency is left out of the colours drawn for printing.
	 */
	public boolean isIgnoreTransparencyOn() {
		return ignoreTransparencyOn;
	}

	final PdfRenderErrorHandler getRenderErrorHandler() {
		return this.renderErrorHandler;
	}

	/**
	 * Synchronized on this printer, so handler callbacks for different failures do not overlap;
	 * with no handler the trace goes to standard error.
	 */
	private synchronized void handleRenderError( Throwable exception ) {
		if (renderErrorHandler != null) {
			renderErrorHandler.onRenderError( this, exception );
		} else {
			exception.printStackTrace();
		}
	}

	private static Class loadClass( String className ) {
		try {
			// A ClassNotFoundException is rethrown as NoClassDefFoundError carrying its message.
			return Class.forName( className );
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	static String decode(String s) {
		return s;
	}

	/** A string decoder the callers name (PageSetupDialog); its arguments were emptied, so it hands them back. */
	static String decodeString(String s) {
		return s;
	}
}
