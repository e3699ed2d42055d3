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
 * Component to print a PDF document.
 */
public class PdfPrinter implements Serializable, java.awt.print.Printable {
		
	/**
	 * Signifies that all pages 
	 * in a specified range must be printed
	 */
	public static final int SUBSET_NONE= 0; 
	
	/**
	 * Signifies that only the pages in a 
	 * specified range whose page numbers are even must be printed
	 */
	public static final int SUBSET_EVEN_ONLY= 1; 

	/**
	 * signifies that only the pages in a 
	 * specified range whose page numbers are odd must be printed
	 */	
	public static final int SUBSET_ODD_ONLY= 2; 
	
	/**
	 * Specifies that every page 
	 * of the document must be printed at its original size
	 */
	public static final int SCALE_NONE = 0;
	
	/**
	 * Specifies that every page of the 
	 * document must be scaled to fit the printer margins
	 */
	public static final int SCALE_FIT_TO_PRINTER_MARGINS = 1; 
	
	/**
	 * Specifies that every page of the document, if larger than the 
	 * available print area, must be reduced to fit within the printer margins
	 */
	public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;
	
	/**
	 * Specifies portrait orientation mode in a print settings class.
	 */
	public static final int Orientation_PORTRAIT = 1;

	/**
	 * Specifies landscape orientation mode in a print settings class
	 */
	public static final int Orientation_LANDSCAPE = 2;
	
	/**
	 * Specifies inch as a unit to measure page and 
	 * margins in a print settings class
	 */
	public static final int MU_INCHES = 3;

	/**
	 * Specifies millimeter as a unit to measure page and 
	 * margins in a print settings class	
	 */
	public static final int MU_MM = 4;
	
	/**
	 * Specifies points as a unit to measure page and 
	 * margins in a print settings class
	 */
	public static final int MU_POINTS = 1;

	static Class cachedAttributeCategoryClass;
	PdfDocument document;
	double translateX = 0;
	double translateY = 0;
	double scaleFactor = 1;
	PrintSettings settings;
	private PrintChangeHandler documentChangeListener;
	private boolean documentOwned;
	PrintDialog printDialog;
	PrinterJob printerJob;
	private PdfPrintPageHandler printPageHandler;
	private PdfPrintHandler pdfPrintHandler;
	private PdfRenderErrorHandler renderErrorHandler;
	private static final long serialVersionUID = 1L;
	Vector printPages = null;
	private MediaTray printMediaTray = MediaTray.MAIN;
	private Chromaticity printChromaticity = Chromaticity.COLOR;
	private Sides printSides = Sides.ONE_SIDED;
	private SheetCollate printSheetCollate = SheetCollate.UNCOLLATED;
	private Finishings printFinishings = Finishings.NONE;

	private PrinterPasswordHandler passwordHandler;

	protected String internalPassword;
	PageRenderer pagePrint = null;
	
	/**
	 * Class constructor.
	 */
	public PdfPrinter() {
		passwordHandler = new PrinterPasswordHandler(this);
		documentChangeListener = new PrintChangeHandler(this);
		settings = new PrintSettings();
		settings.setPrintJobName(CacheFactory.b(""));
		if (PrinterJob.lookupPrintServices() != null) {
			if (PrinterJob.lookupPrintServices().length > 0) {
				printerJob = PrinterJob.getPrinterJob();
				PrintService svc;
				if ((svc = printerJob.getPrintService()) != null) {
					settings.setSelectedPrinterName(svc.getName());
				}
				return;
			}
		}
	}

	/**
	 * <p>
	 * Class constructor. Printer object will use the printer which is declared
	 * as the default printer on the system.
	 * 
	 * <p>
	 * If you want to use a printer which is different from the default printer,
	 * set that printer as the default printer before calling this constructor.
	 * Alternatively, after creating the PdfPrinter object using this
	 * constructor, you will have to use the {@linkplain #getAvailablePrinterNames() }
	 * and {@linkplain #setSelectedPrinterName(String) } methods as required.
	 * 
	 * @param doc
	 * 		The PdfDocument instance that needs to be printed
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public PdfPrinter(PdfDocument doc) throws PdfException {
		if (PrinterJob.lookupPrintServices() == null
		        || PrinterJob.lookupPrintServices().length == 0) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		passwordHandler = new PrinterPasswordHandler(this);
		documentChangeListener = new PrintChangeHandler(this);
		printerJob = PrinterJob.getPrinterJob();
		settings = new PrintSettings();
		settings.setSelectedPrinterName(printerJob.getPrintService().getName());
		documentOwned = false;
		applyLoadedDocument(doc);
	}

	/**
	 * Returns the subset option that is set.
	 * 
	 * @see #SUBSET_NONE
	 * @see #SUBSET_EVEN_ONLY
	 * @see #SUBSET_ODD_ONLY
	 */
	public int getSubset() {
		return settings.getSubsetPageRange();
	}

	/**
	 * Returns the dimensions of the paper or print medium in the user space
	 * 
	 * @return The dimensions of the paper or print medium in the user space
	 */
	public double[] getPageDimension() {
		return settings.getPageDimension();
	}

	/**
	 * Returns the paper dimensions of the <code>PdfPrinter</code>`s print settings
	 *
	 * @param inUnits
	 *            Identifier of the measurement unit in which the dimension values are
	 *            to be received.
	 *
	 * @return A double array containing the dimensions of the page size.
	 *
	 * @throws PdfException
	 *             If the specified measurement unit identifier is different from
	 *             any of the built-in units or of any defined custom unit, it
	 *             will throw{@link com.brinemex.pdfone.PdfException}
	 */
	public double[] getPageDimension(int inUnits) throws PdfException {
		return settings.getPageDimension(inUnits);
	}

	/**
	 * Returns the left, top, right and bottom page margins
	 * 
	 * @return A double array containing the left, top, right and bottom page
	 *         margins in that order
	 */
	public double[] getPageMargins() {
		return settings.getPageMargins();
	}

	/**
	 * Returns the left, top, right and bottom page margins in the specified unit
	 * 
	 * @param outUnits
	 *            Identifier of the measurement unit in which the margin values
	 *            are to be received.
	 *            
	 * @return A double array containing the left, top, right and bottom page
	 *         margins in that order
	 * 
	 * @throws PdfException
	 */
	public double[] getPageMargins(int outUnits) throws PdfException {
		return settings.getPageMargins(outUnits);
	}

	/**
	 * method to check whether the Font processor library is already loaded.
	 * 
	 * @return Always false.
	 */
	public static boolean isFontProcessorLibraryLoaded() {
		return false;
	}

	/**
	 * asks the user for the name of the printer to print to and the number of
	 * copies. In addition, this method also validates the input and then
	 * triggers the actual printing job to spool the given document.
	 * 
	 * This version of <code>showPrintDialog</code> takes a Dialog and boolean
	 * as it's argument.
	 * 
	 * @param owner 
	 * 		Dialog from which print dialog is displayed. 
	 * @param modal
	 * 		Specifies whether dialogbox is modal or not.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public void showPrintDialog(Dialog owner, boolean modal)
	        throws PdfException {
		if (document == null) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		if (!document.isLoaded()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		settings.setDocPageCount(document.getPageCount());
		if (printDialog == null) {
			printDialog = new PrintDialog(owner, modal, this);
		} else {
			printDialog.initializeComponentsValues();
			printDialog.setVisible(true);
		}
	}

	/**
	 * asks the user for the name of the printer to print to and the number of
	 * copies. In addition, this method also validates the input and then
	 * triggers the actual printing job to spool the given document.
	 * 
	 * This version of <code>showPrintDialog</code> takes no parameter.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public void showPrintDialog() throws PdfException {
		showPrintDialog((JFrame) null, true);
	}

	/**
	 * asks the user for the name of the printer to print to and the number of
	 * copies. In addition, this method also validates the input and then
	 * triggers the actual printing job to spool the given document.
	 * 
	 * This version of <code>showPrintDialog</code> takes a frame and boolean as
	 * its arguments.
	 * 
	 * @param owner
	 * 		Frame from which print dialog is displayed. 
	 * @param modal
	 * 		Specifies whether dialogbox is modal or not.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public void showPrintDialog(Frame owner, boolean modal)
	        throws PdfException {
		if (document == null) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		if (!document.isLoaded()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		settings.setDocPageCount(document.getPageCount());
		if (printDialog == null) {
			printDialog = new PrintDialog(owner, modal, this);
		} else {
			printDialog.initializeComponentsValues();
			printDialog.setVisible(true);
		}
	}

	/**
	 * asks the user for the name of the printer to print to and the number of
	 * copies. In addition, this method also validates the input and opens a
	 * native system print dialog (if any) and additionally triggers the actual
	 * printing job to spool the given document.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.awt.print.PrinterException
	 * @throws java.io.IOException
	 */
	public void showNativePrintDialog() throws PdfException, IOException,
	        PrinterException {
		if (document == null) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		if (!document.isLoaded()) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		ensurePrinterJob();
		dispatchPrint(true, true);
	}

	/**
	 * asks the user for the name of the printer to print to and the number of
	 * copies. In addition, this method also validates the input and shows up a
	 * DIY (do it yourself) print dialog and additionally triggers the actual
	 * printing job to spool the given document.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.awt.print.PrinterException
	 * @throws java.io.IOException
	 */
	public void showCrossPlatformPrintDialog() throws PdfException,
	        IOException, PrinterException {
		if (document == null) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		if (!document.isLoaded()) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		ensurePrinterJob();
		dispatchPrint(true, false);

	}

	/**
	 * Builds the page format for the given page from the paper size,
	 * orientation and margins of the print settings.
	 */
	private PageFormat createPageFormat(int pageNum) throws PdfException,
	        IOException {
		final Paper paper = new PrinterPaper(settings.getPaperSize(), this);
		final PageFormat pageFormat = printerJob.defaultPage();
		double pageWidth;
		double pageHeight;
		boolean desiresReversedPage = false;
		int desiredOrientation = settings.getOrientation();
		pageWidth = paper.getWidth();
		pageHeight = paper.getHeight();
		if (settings.isAutoRotateandCenter()) {
			int pageRotation;
			pageRotation = document.getPage(pageNum).getRotation();
			if (pageRotation != 0 && pageRotation % 180 != 0) {
				desiresReversedPage = true;
			}
			if (desiresReversedPage) {
				if (document.getPage(pageNum).getWidth() > document
				        .getPage(pageNum).getHeight()
				        && pageWidth < pageHeight) {
					if (System.getProperty(CacheFactory.b("")).toLowerCase()
					        .startsWith(PdfPoint.decodeString(""))) {
						pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					} else {
						pageFormat.setOrientation(PageFormat.LANDSCAPE);
					}
				}
			} else {
				if (document.getPage(pageNum).getWidth() > document
				        .getPage(pageNum).getHeight()
				        && pageWidth < pageHeight) {
					if (System.getProperty(CacheFactory.b("")).toLowerCase()
					        .startsWith(PdfPoint.decodeString(""))) {
						pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					} else {
						pageFormat.setOrientation(PageFormat.LANDSCAPE);
					}
				} else if (document.getPage(pageNum).getWidth() < document
				        .getPage(pageNum).getHeight()
				        && pageWidth > pageHeight) {
					if (System.getProperty(CacheFactory.b("")).toLowerCase()
					        .startsWith(PdfPoint.decodeString(""))) {
						pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					} else {
						pageFormat.setOrientation(PageFormat.LANDSCAPE);
					}
				} else {
					pageFormat.setOrientation(PageFormat.PORTRAIT);
				}
			}
		} else {
			if (desiredOrientation == Orientation_LANDSCAPE) {
				if (System.getProperty(CacheFactory.b("")).toLowerCase()
				        .startsWith(PdfPoint.decodeString(""))) {
					pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
				} else {
					pageFormat.setOrientation(PageFormat.LANDSCAPE);
				}
			} else {
				pageFormat.setOrientation(PageFormat.PORTRAIT);
			}
		}
		final double marginLeft = settings.getPageMargins()[0];
		final double marginTop = settings.getPageMargins()[1];
		final double marginRight = settings.getPageMargins()[2];
		final double marginBottom = settings.getPageMargins()[3];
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
	 * This method initiates the actual printing job to spool the given
	 * document.
	 * This version of <code>print</code> takes a String and int as it's
	 * argument.
	 * 
	 * @param pageRange
	 * 		The page range to be printed.
	 * @param numOfCopies
	 * 		Number of copies to be printed.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.awt.print.PrinterException
	 * @throws java.io.IOException
	 */
	public void print(String pageRange, int numOfCopies) throws IOException,
	        PdfException, PrinterException {
		if (document == null) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		if (!document.isLoaded()) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		ensurePrinterJob();
		settings.setDocPageCount(document.getPageCount());
		settings.setPageRange(pageRange);
		settings.setCopies(numOfCopies);
		if (settings.getSelectedPrinterName() != null) {
			print(settings.getSelectedPrinterName(), pageRange, numOfCopies);
		} else {
			print(printerJob.getPrintService().getName(), pageRange, numOfCopies);
		}
	}

	/**
	 * This method initiates the actual printing job to spool the given
	 * document.
	 *
	 * This version of <code>print</code> takes the name of the printer, the
	 * page range and the number of copies as its arguments.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.awt.print.PrinterException
	 * @throws java.io.IOException
	 */
	public void print(String selPrinterName, String pageRange, int numOfCopies)
	        throws IOException, PdfException, PrinterException {
		if (document == null) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		if (!document.isLoaded()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		ensurePrinterJob();
		settings.setDocPageCount(document.getPageCount());
		settings.setSelectedPrinterName(selPrinterName);
		settings.setPageRange(pageRange);
		settings.setCopies(numOfCopies);
		dispatchPrint(false, false);
	}

	/**
	 * Asks the user for the name of the printer to print to and the number of
	 * copies. In addition, this method also triggers the actual
	 * printing job to spool the given document using the parameters supplied in
	 * the <code>PrintSettings</code>
	 *      
	 * @param showDialog
	 * 		True to show a print dialog, or false not to show one.
	 * @param nativeDialog
	 * 		True to show the native print dialog, when <code>showDialog</code> is
	 * 		true, or false to show the java print dialog.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.awt.print.PrinterException
	 * @throws java.io.IOException
	 */
	synchronized void dispatchPrint(boolean showDialog, boolean nativeDialog)
	        throws IOException,
	        PdfException, PrinterException {
		ensurePrinterJob();
		if (pdfPrintHandler != null) {
			pdfPrintHandler.beforePrinting(this);
		}
		Vector vPages = document.getPages(settings.getPageRange());
		if (settings.getSubsetPageRange() == SUBSET_NONE) {
			printPages = new Vector();
			if (!settings.isReverse()) {
				printPages = vPages;
			} else {
				int x = 0;
				for (int i = vPages.size() - 1; i >= 0; i--) {
					printPages.add(x++, vPages.get(i));
				}
			}
		} else if (settings.getSubsetPageRange() == SUBSET_EVEN_ONLY) {
			printPages = new Vector();
			if (settings.isReverse()) {
				int count = 0;
				for (int i = vPages.size() - 1; i >= 0; i--) {
					int pagenum = ((Integer) vPages.get(i)).intValue();
					if (pagenum % 2 == 0) {
						printPages.add(count++, vPages.get(i));
					}
				}
			} else {
				int count = 0;
				for (int i = 0; i < vPages.size(); i++) {
					int pagenum = ((Integer) vPages.get(i)).intValue();
					if (pagenum % 2 == 0) {
						printPages.add(count++, vPages.get(i));
					}
				}
			}
		} else if (settings.getSubsetPageRange() == SUBSET_ODD_ONLY) {
			printPages = new Vector();
			if (settings.isReverse()) {
				int count = 0;
				for (int i = vPages.size() - 1; i >= 0; i--) {
					int pagenum = ((Integer) vPages.get(i)).intValue();
					if (pagenum % 2 != 0) {
						printPages.add(count++, vPages.get(i));
					}
				}
			} else {
				int count = 0;
				for (int i = 0; i < vPages.size(); i++) {
					int pagenum = ((Integer) vPages.get(i)).intValue();
					if (pagenum % 2 != 0) {
						printPages.add(count++, vPages.get(i));
					}
				}
			}
		}
		if (printerJob.getPrintService() == null) {
			PrintService services[] = PrinterJob.lookupPrintServices();
			for (int i = 0; i < services.length; i++) {
				if (services[i].getName().equals(
				        settings.getSelectedPrinterName())) {
					printerJob.setPrintService(services[i]);
					break;
				}
			}
		} else if (!printerJob.getPrintService().getName()
		        .equals(settings.getSelectedPrinterName())) {
			PrintService services[] = PrinterJob.lookupPrintServices();
			for (int i = 0; i < services.length; i++) {
				if (services[i].getName().equals(
				        settings.getSelectedPrinterName())) {
					printerJob.setPrintService(services[i]);
					break;
				}
			}
		}
		if (settings.getPrintJobName() != null) {
			printerJob.setJobName(settings.getPrintJobName());
		}
		if (!nativeDialog) {
			Book book = new Book();
			int a = 0;
			for (int i = 0; i < printPages.size(); i++) {
				final PageFormat fmt = createPageFormat(((Integer) printPages
				        .get(a++)).intValue());
				book.append(this, fmt);
			}

			printerJob.setCopies(settings.getCopies());
			printerJob.setPageable(book);
		}
		if (isPrintToFile()) {
			String temp = getPrintToFileName();
			if (temp != null && !temp.equals("")) {
				File f = new File(temp);
				File parent = f.getAbsoluteFile().getParentFile();
				if (parent != null && parent.exists() && parent.isDirectory()) {
					temp = f.getAbsolutePath();
				}
				else {
					throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
				}
			} else {
				throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
			}
			try {
				if (printerJob.getPrintService() == null) {
					throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
				} else if (printerJob
				        .getPrintService()
				        .isAttributeCategorySupported(
				                cachedAttributeCategoryClass == null ? (cachedAttributeCategoryClass =
				                        loadClass(CacheFactory
				                                .b("")))
				                        : cachedAttributeCategoryClass)) {
					boolean print;
					File f = new File(temp);
					URI uri = f.toURI();
					Destination dest = new Destination(uri);
					PrintRequestAttributeSet attributes;
					attributes = new HashPrintRequestAttributeSet();
					attributes.add(dest);
					attributes.add(printMediaTray);
					attributes.add(printChromaticity);
					attributes.add(printSides);
					attributes.add(printSheetCollate);
					attributes.add(printFinishings);
					if (showDialog) {
						print = false;
						if (nativeDialog) {
							printerJob.setPrintable(this);
							print = printerJob.printDialog();
							if (print) {
								printerJob.print();
							}
						} else {
							print = printerJob.printDialog(attributes);
							if (print) {
								printerJob.print(attributes);
							}
						}
					} else {
						printerJob.print(attributes);
					}
				}
			} catch (Exception e) {
				throw new PdfException(PdfMessages
				        .getString(PdfPoint.decodeString(""))
				        + e.getMessage());
			}
		} else {
			PrintRequestAttributeSet attributes;
			attributes = new HashPrintRequestAttributeSet();
			attributes.add(printMediaTray);
			attributes.add(printChromaticity);
			attributes.add(printSides);
			attributes.add(printSheetCollate);
			attributes.add(printFinishings);
			if (showDialog) {
				boolean print = false;
				if (nativeDialog) {
					printerJob.setPrintable(this);
					print = printerJob.printDialog();
					if (print) {
						printerJob.print();
					}
				} else {
					print = printerJob.printDialog(attributes);
					if (print) {
						printerJob.print(attributes);
					}
				}
			} else {
				printerJob.print(attributes);
			}
		}
		if (pdfPrintHandler != null) {
			pdfPrintHandler.afterPrinting(this);
		}
	}

	/**
	 * Returns the paper height, in points, of the given predefined paper
	 * size, or the height in the settings for any other value.
	 */
	double paperHeightForSize(int paper) {
		switch (paper) {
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
			default:
				return settings.paperHeight;
		}
	}

	/**
	 * Sets the one of the prints sides to specify whether the document should
	 * be printed on one or both sides on paper.
	 * 
	 * @param printSides
	 * 		The PrinterSides enum that is supported to be set as the
	 * 		<code>printsides</code>.
	 */
	public void setPrintSides(Sides printSides) {
		if (printSides != null) {
			if (printSides == Sides.DUPLEX
			        || printSides == Sides.TWO_SIDED_LONG_EDGE) {
				this.printSides = Sides.TWO_SIDED_LONG_EDGE;
			} else if (printSides == Sides.TUMBLE
			        || printSides == Sides.TWO_SIDED_SHORT_EDGE) {
				this.printSides = Sides.TWO_SIDED_SHORT_EDGE;
			} else {
				this.printSides = printSides;
			}

		}
	}

	static Class loadClass(String name) {
		try {
			return (Class.forName(name));
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	/**
	 * Returns the paper width, in points, of the given predefined paper
	 * size, or the width in the settings for any other value.
	 */
	double paperWidthForSize(int paper) {
		double returnValue = settings.paperWidth;
		switch (paper) {
			case 0:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 1:
				return 841.8888;
			case 2:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.27);
			case 3:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.83);
			case 4:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.5);
			case 5:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.66);
			case 6:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.02);
			case 7:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 9:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 16.5354);
			case 10:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.6771);
			case 11:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 322.0);
			case 12:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 420.0);
			case 13:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
			case 14:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 236.0);
			case 15:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
			case 16:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 297.0);
			case 17:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.2677);
			case 18:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
			case 19:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 174.0);
			case 20:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 210.0);
			case 21:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
			case 22:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 105.0);
			case 23:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 148.0);
			case 24:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 227.0);
			case 25:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
			case 26:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
			case 27:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 364.0);
			case 28:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
			case 29:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
			case 30:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 201.0);
			case 31:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 257.0);
			case 32:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
			case 33:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 6.9291);
			case 34:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 128.0);
			case 35:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 182.0);
			case 36:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 305.0);
			case 37:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 12.7559);
			case 38:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.0157);
			case 40:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
			case 41:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.4881);
			case 42:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
			case 43:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 22.0);
			case 44:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 34.0);
			case 45:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 7.25);
			case 46:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 47:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 48:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 49:
				return PdfMeasurement.convertToPdfUnit(MU_MM, 220.0);
			case 50:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.8425);
			case 51:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.3307);
			case 52:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 17.0);
			case 53:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
			case 54:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
			case 55:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 9.275);
			case 56:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 57:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
			case 58:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 59:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.275);
			case 60:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
			case 61:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.5);
			case 62:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.125);
			case 63:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.5);
			case 64:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 4.75);
			case 65:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.0);
			case 66:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.875);
			case 67:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 3.625);
			case 68:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 8.4645);
			case 69:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 5.5);
			case 70:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.0);
			case 71:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 11.69);
			case 72:
				return PdfMeasurement.convertToPdfUnit(MU_INCHES, 14.875);
			default:
				return returnValue;
		}
	}

	/**
	 * Sets the paper width and height of the settings from the given paper
	 * size.
	 */
	void applyPaperSize(int paperSize) throws PdfException {
		// custom paper size
		if (paperSize == 8) {
			if (!(settings.getCustomPageWidth() <= 0.0)
			        && !(settings.getCustomPageHeight() <= 0.0)) {
				settings.setPaperWidth(settings.getCustomPageWidth());
				settings.setPaperHeight(settings.getCustomPageHeight());
				return;
			}
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		settings.setPaperWidth(paperWidthForSize(paperSize));
		settings.setPaperHeight(paperHeightForSize(paperSize));
	}

	/**
	 * Sets the media tray in the printer which has to be used for the printing
	 * job.
	 * 
	 * @param printMediaTray
	 * @see javax.print.attribute.standard.MediaTray
	 */
	public void setPrintMediaTray(MediaTray printMediaTray) {
		this.printMediaTray = printMediaTray;
	}

	/**
	 * Specifies whether the page should be rendered in reverse order or not
	 * 
	 * @param reverse
	 */
	public void setReverse(boolean reverse) {
		settings.reverse(reverse);
	}

	/**
	 * Sets the document to be rendered
	 * 
	 * @param doc
	 * 		The PdfDocument object of the document that is needed to be 
	 * 		printed by the PdfPrinter.
	 */
	public void setDocument(PdfDocument doc) {
		if (doc != null) {
			if (document != null) {
				document.removePdfDocumentChangeHandler(documentChangeListener);
			}
			document = doc;
			documentOwned = false;
			document.addPdfDocumentChangeHandler(documentChangeListener);
			if (doc.isLoaded()) {
				settings.setPageRange(CacheFactory.b("") + doc.getPageCount());
				String printJobName;
				if ((printJobName = document.reader.getInputFileName()) != null) {
					settings.setPrintJobName(printJobName);
				} else {
					settings.setPrintJobName(PdfPoint.decodeString(""));
				}
			}
		}
	}

	public PdfPrintPageHandler getPrintPageHandler() {
		return printPageHandler;
	}

	/**
	 * Sets the printPageHandler property which allows to
	 * customize events which are raised before and after the page is
	 * rendered on the printer.
	 * 
	 * @param printPageHandler
	 * 		PdfPrintPageHandler which needs to be set on the printer.
	 */
	public void setPrintPageHandler(PdfPrintPageHandler printPageHandler) {
		this.printPageHandler = printPageHandler;
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a byte array as the argument.
	 * 
	 * @param fileInput
	 * 		The byte array input of the document
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(byte[] fileInput, String password)
	        throws IOException,
	        PdfException {
		documentOwned = true;
		internalPassword = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(fileInput);
		applyLoadedDocument(doc);
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a file as it's argument.
	 * 
	 * @param fileInput
	 * 		File input containing the file content to be printed.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(File fileInput, String password)
	        throws IOException,
	        PdfException {
		documentOwned = true;
		internalPassword = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(fileInput);
		applyLoadedDocument(doc);
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a FileInputStream as it's argument.
	 * 
	 * @param fileInput
	 * 		FileInputStream of the file which has to be open for reading purpose.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(FileInputStream fileInput, String password)
	        throws IOException,
	        PdfException {
		documentOwned = true;
		internalPassword = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(fileInput);
		applyLoadedDocument(doc);
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a String(fully qualified path of the input PDF file)
	 * as it's argument.
	 * 
	 * @param fileInput
	 * 		String representation of the file which has to be read in for reading.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(String fileInput, String password)
	        throws IOException,
	        PdfException {
		documentOwned = true;
		internalPassword = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(fileInput);
		applyLoadedDocument(doc);
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a byte array as the argument.
	 * 
	 * @param input
	 * 		The byte array input of the document
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(byte[] input) throws IOException,
	        PdfException {
		documentOwned = true;
		internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(input);
		applyLoadedDocument(doc);
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a FileInputStream as it's argument.
	 * 
	 * @param input
	 * 		FileInputStream of the file which has to be open for reading purpose.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(FileInputStream input)
	        throws IOException, PdfException {
		documentOwned = true;
		internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(input);
		applyLoadedDocument(doc);
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a File as it's argument.
	 * 
	 * @param input
	 * 		File input containing the file content to be printed.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(File input) throws IOException,
	        PdfException {
		documentOwned = true;
		internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(input);
		applyLoadedDocument(doc);
	}

	/**
	 * Sets the document to be rendered.
	 * This version of loadDocument takes a String(fully qualified path of the input PDF file)
	 * as it's argument.
	 * 
	 * @param input
	 * 		String representation of the file which has to be read in for reading.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 * @throws java.io.IOException 
	 * 
	 * @see java.io.IOException
	 */
	public synchronized void loadDocument(String input) throws IOException,
	        PdfException {
		documentOwned = true;
		internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(input);
		applyLoadedDocument(doc);
	}

	/**
	 * Disposes the rendering resources of the document and closes it if it
	 * was loaded by this printer.
	 */
	public synchronized void closeDocument() throws IOException, PdfException {
		if (document == null) {
			return;
		}
		document.disposeRenderResources();
		if (documentOwned) {
			document.close();
		}
	}

	/**
	 * Sets the name of the print job.
	 * 
	 * @param printJobName
	 */
	public void setPrintJobName(String printJobName) {
		settings.setPrintJobName(printJobName);
	}

	/**
	 * returns the name of the print job.
	 * 
	 * 
	 * @return printerjob
	 */
	public String getPrintJobName() {
		return settings.getPrintJobName();
	}

	/**
	 * returns the name of the printer which has been
	 * selected for printing.
	 *
	 *
	 * @return String the name of the selected printer.
	 */
	public String getSelectedPrinterName() {
		return settings.getSelectedPrinterName();
	}

	/**
	 * Sets the pdfPrintHandler property which allows to customize events which
	 * are raised before and after the document printing.
	 * 
	 * @param pdfPrintHandler
	 */
	public void setPdfPrintHandler(PdfPrintHandler pdfPrintHandler) {
		this.pdfPrintHandler = pdfPrintHandler;
	}

	/**
	 * Renders the requested page on the printer graphics. Implements the
	 * <code>print()</code> method of the <code>Printable</code> interface.
	 * 
	 * @param pageFormat
	 * @param pageNumber
	 * 
	 * @return <code>Printable.PAGE_EXISTS</code> if the page was handled,
	 *         otherwise <code>Printable.NO_SUCH_PAGE</code>
	 * 
	 * @see java.awt.print.Printable
	 * @see java.awt.print.PageFormat
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageNumber)
	        throws PrinterException {

		int retval = Printable.NO_SUCH_PAGE;
		if ((printPageHandler != null)
		        && (printPageHandler.cancelPrinting(pageNumber + 1,
		                printPages.size()))) {
			printerJob.cancel();
			return retval;
		}
		if (pageNumber >= printPages.size()) {
			return retval;
		}
		retval = Printable.PAGE_EXISTS;
		try {
			
			int pagenumber = (Integer) printPages.get(pageNumber);
			PageRenderer pagePrint = new PageRenderer(pagenumber, this);
			computeScaleAndOffset(pageFormat, pagePrint);
			Graphics2D g2d = (Graphics2D) g;
			if (printPageHandler != null) {
				printPageHandler.beforePrintingOnGraphics(g2d, pagenumber, pagePrint.page);
			}
			if (printPageHandler != null) {
				printPageHandler.printingOnGraphics(pageNumber + 1, printPages.size());
			}
			AffineTransform origAT = g2d.getTransform();
			Shape origCLIP = g2d.getClip();
			Font origFONT = g2d.getFont();
			Composite origCOMP = g2d.getComposite();
			Color origCOL = g2d.getColor();
			pagePrint.renderAt(g2d, new Point2D.Double(translateX, translateY), scaleFactor, scaleFactor);
			g2d.setTransform(origAT);
			g2d.setClip(origCLIP);
			g2d.setFont(origFONT);
			g2d.setColor(origCOL);
			g2d.setComposite(origCOMP);
			if (printPageHandler != null) {
				printPageHandler.afterPrintingOnGraphics(g2d, pagenumber, pagePrint.page);
			}
		} catch (Exception cause) {
			retval = Printable.PAGE_EXISTS;
			sendErrorToRenderErrorHandler(cause);
		}
		return retval;
	}

	private void applyLoadedDocument(PdfDocument doc) throws PdfException {
		if (doc != null) {
			document = doc;
			if (doc.isLoaded()) {
				settings.setPageRange(CacheFactory.b("") + doc.getPageCount());
				String temp;
				if ((temp = document.reader.getInputFileName()) != null) {
					settings.setPrintJobName(temp);
				} else {
					settings.setPrintJobName(PdfPoint.decodeString(""));
				}
			}
		}
	}

	/**
	 * Sets the name of the printer to print to.
	 * 
	 * @param sel_printerName
	 *            The string representing the name of the printer to print to.
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public void setSelectedPrinterName(String sel_printerName)
	        throws PdfException {
		if (PrinterJob.lookupPrintServices() == null) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		if (PrinterJob.lookupPrintServices().length == 0) {
			throw new PdfException(PdfMessages.getString(CacheFactory.b("")));
		}
		settings.setSelectedPrinterName(sel_printerName);
	}

	/**
	 * Sets the file name to which the document must be printed.
	 * @param fileName
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public void setPrintToFileName(String fileName) throws PdfException {
		settings.setPrintToFileName(fileName);
	}

	/**
	 * returns the name of the file to which the document must be printed.
	 * 
	 * 
	 * @return String
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public String getPrintToFileName() throws PdfException {
		return settings.getPrintToFileName();
	}

	/**
	 * Sets the Finishing attributes to be used for the printing
	 * job.
	 * 
	 * @param finishings
	 * 
	 * @see javax.print.attribute.standard.Finishings
	 */
	public void setFinishings(Finishings finishings) {
		printFinishings = finishings;
	}

	/**
	 * Returns the media tray that is set on the printer that has to be used for
	 * the printer.
	 * 
	 * 
	 * @return MediaTray
	 * 
	 * @see javax.print.attribute.standard.MediaTray
	 */
	public MediaTray getPrintMediaTray() {
		return printMediaTray;
	}

	/**
	 * returns the finishing attributes on the pages that are being printed.
	 * 
	 * 
	 * @return Finishing attributes
	 * 
	 * @see javax.print.attribute.standard.Finishings
	 */
	public Finishings getFinishings() {
		return printFinishings;
	}

	/**
	 * Sets the format in which the pages in the document needs to be printed.
	 * 
	 * @param printSheetCollate
	 * 		Format value in which the pages needs to be printed
	 * 
	 * @see javax.print.attribute.standard.SheetCollate
	 */
	public void setPrintSheetCollate(SheetCollate printSheetCollate) {
		this.printSheetCollate = printSheetCollate;
	}

	/**
	 * returns the format in which the pages in the document needs to be printed.
	 * 
	 * @return SheetCollate
	 * 
	 * @see javax.print.attribute.standard.SheetCollate
	 */
	public SheetCollate getPrintSheetCollate() {
		return printSheetCollate;
	}

	/**
	 * returns the PrinterSides enum that is set to specify whether pages should
	 * be printed on one or both the sides on a single sheet.
	 * 
	 * @return PrinterSides
	 * 
	 * @see javax.print.attribute.standard.Sides
	 */
	public Sides getPrintSides() {
		return printSides;
	}

	/**
	 * Sets whether the pdf needs to be printed to file or not.
	 * When set to <code>true</code>, the pdf document will be printed to the file
	 * with the name set using the
	 * <code>setPrintToFileName()</code> method.
	 *
	 * @param printToFile
	 */
	public void printToFile(boolean printToFile) {
		settings.printToFile(printToFile);
	}

	/**
	 * Returns whether the pdf document is printed to a file.
	 * 
	 * @return boolean
	 */
	public boolean isPrintToFile() {
		return settings.isPrintToFile();
	}

	/**
	 * returns an indication of the type of page size(A4 or letter or other) that is set for the
	 * printer.
	 * 
	 * @return int either a predefined or custom page size
	 */
	public int getPageSize() {
		return settings.getPaperSize();
	}

	/**
	 * returns the pdfPrintHandler property.
	 * 
	 * 
	 * @return PdfPrintHandler
	 */
	public PdfPrintHandler getPdfPrintHandler() {
		return pdfPrintHandler;
	}

	/**
	 * Sets the mode of reduction for the subset range specified.
	 * @param subset
	 * 		The value that specifies the mode of reduction. 
	 * 
 * @see #SUBSET_NONE
 * @see #SUBSET_EVEN_ONLY
 * @see #SUBSET_ODD_ONLY
	 */
	public void setSubset(int subset) {
		settings.setSubsetPageRange(subset);
	}

	/**
	 * returns true if the pages in the document is currently reversed.
	 * 
	 * 
	 * @return boolean
	 */
	public boolean isReverse() {
		return settings.isReverse();
	}

	/**
	 * Returns whether the contents are rotated to fit the paper
	 * 
	 * @return boolean
	 */
	public boolean isAutoRotateandCenter() {
		return settings.isAutoRotateandCenter();
	}

	/**
	 * Sets the automatic page rotation and scaling to fit the printable height and width of the paper.
	 * When this mode is set, the page orientation property is ignored.
	 * 
	 * @param autoRotateandCenter
	 * 		true to set the autoRotate to on, false to set it to off.
	 */
	public void autoRotateandCenter(boolean autoRotateandCenter) {
		settings.autoRotateandCenter(autoRotateandCenter);
	}

	/**
	 * Sets the left, top, right, and bottom margins of the pdf document in 
	 * terms of the specified measurement unit.
	 * 
	 * @param margins
	 * 		The array of double values of left, top, right, and bottom margins
	 * 		in that order
	 * @param inUnits
	 * 		The unit of the margin values(ie., Points, Inches, or MM(millimeter)
	 */
	public void setPageMargins(double[] margins, int inUnits)
	        throws PdfException {
		settings.setPageMargins(margins, inUnits);
	}

	/**
	 * Sets the paper size to be used for the device on which the pdf document needs
	 * to be printed.
	 * 
	 * @param size
	 * 		Either the predefined paper size or custom page size.
	 */
	public void setPageSize(int size) {
		settings.setPageSize(size);
	}

	/**
	 * Sets the paper size to be used for the device on which the pdf document needs
	 * to be printed.
	 * 
	 * @param paperSize
	 * 		Either the predefined paper size or custom page size.
	 */
	public void setPaperSize(int paperSize) {
		settings.setPageSize(paperSize);
	}

	/**
	 * Sets a custom page width and height in the specified measurement unit.
	 * 
	 * @param width
	 * @param height
	 * @param measurementUnit
	 * 
	 * @throws com.brinemex.pdfone.PdfException
	 */
	public void setCustomPageDimension(double width, double height,
	        int measurementUnit) throws PdfException {
		settings.setCustomPageSize(width, height, measurementUnit);
	}

	/**
	 * Sets the orientation mode (either landscape or portrait).
	 * 
	 * @param orientation
	 * 
	 * @see #Orientation_PORTRAIT
	 * @see #Orientation_LANDSCAPE
	 */
	public void setOrientation(int orientation) {
		if (orientation == Orientation_LANDSCAPE
		        || orientation == Orientation_PORTRAIT) {
			settings.setOrientation(orientation);
		}
	}

	/**
	 * returns the orientation mode which is set (either landscape or portrait).
	 * 
	 * 
	 * @return the orientation proper
	 * 
	 * @see #Orientation_PORTRAIT
	 * @see #Orientation_LANDSCAPE
	 */
	public int getOrientation() {
		return settings.getOrientation();
	}

	/**
	 * returns the name of all the printers found on the system.
	 * 
	 * @return String
	 */
	public String[] getAvailablePrinterNames() {
		return settings.getAllPrinterNames();
	}

	/**
	 * returns the name of the System`s default printer(if any).
	 * 
	 * @return String the name of the default printer.
	 */
	public String getDefaultPrinterName() {
		return settings.getDefaultPrinterName();
	}

	/**
	 * returns the number of copies of the page that will be printed.
	 * 
	 * @return the number of copies
	 */
	public int getCopies() {
		return settings.getCopies();
	}

	/**
	 * returns an indication of the type of format of the pdf documents chromaticity
	 * (color or monochrome).
	 * 
	 * @return <code>Chromaticity</code> color or monochrome format.
	 * 
	 * @see  Chromaticity
	 */
	public Chromaticity getPrintChromaticity() {
		return printChromaticity;
	}

	/**
	 * Sets the number of copies in which the pdf document needs to be printed.
	 * 
	 * @param copies
	 */
	public void setCopies(int copies) {
		settings.setCopies(copies);
	}

	/**
	 * Returns an indication of the range of pages in the document that needs to be
	 * printed.
	 *
	 * @return a string in the form of "1-20"
	 */
	public String getPageRange() {
		return settings.getPageRange();
	}

	/**
	 * Sets the range of pages to be printed. Accepts only ""-" and "," as
	 * delimiters.
	 * 
	 * @param range		String The range of pages to print. For example - 1-20,30,50
	 * 					This will print pages : 1,2,3,...,20,30,50
	 * 
	 */
	public void setPageRange(String range) {
		settings.setPageRange(range);
	}

	/**
	 * Sets the type of format for the pdf document`s chromaticity (color or monochrome).
	 * 
	 * @param printChromaticity 
	 * 		<code>Chromaticity</code> value to be applied.
	 * 
	 * @see  Chromaticity
	 */
	public void setPrintChromaticity(Chromaticity printChromaticity) {
		this.printChromaticity = printChromaticity;
	}

	/**
	 * Sets the scale of pdf document to either the original size, reduced to fit
	 * the printer's margins, or enlarged to fit the printer`s margins.
	 * 
	 * @param pageScale
	 * 
	 * @see #SCALE_FIT_TO_PRINTER_MARGINS
	 * @see #SCALE_NONE
	 * @see #SCALE_REDUCE_TO_PRINTER_MARGINS
	 */
	public void setPageScale(int pageScale) {
		settings.setPageScale(pageScale);
	}

	/**
	 * returns the current scaling state that is set
	 * 
	 * @return A Constant Value 
	 * 
	 * @see #SCALE_FIT_TO_PRINTER_MARGINS
	 * @see #SCALE_NONE
	 * @see #SCALE_REDUCE_TO_PRINTER_MARGINS
	 */
	public int getPageScale() {
		return settings.getPageScale();
	}

	/*
	 * Computes the scale factor and offset used to draw the given page
	 * within the printable area of the page format.
	 */
	private void computeScaleAndOffset(PageFormat pageFormat,
	        PageRenderer pagePrint) {
		double jvmPrintablePaperWidth = pageFormat.getImageableWidth();
		double jvmPrintablePaperHeight = pageFormat.getImageableHeight();
		double pdfPageWidth = pagePrint.getPageWidth();
		double pdfPageHeight = pagePrint.getPageHeight();
		int pageScaleMode = settings.getPageScale();
		double tempMarginLeft = settings.getPageMargins()[0];
		double tempMarginTop = settings.getPageMargins()[1];
		double tempMarginRight = settings.getPageMargins()[2];
		double tempMarginBottom = settings.getPageMargins()[3];
		if (pageFormat.getImageableX() > 0) {
			tempMarginLeft = pageFormat.getImageableX();

		}
		if (pageFormat.getImageableY() > 0) {
			tempMarginTop = pageFormat.getImageableY();

		}
		double calMarginRight = pageFormat.getWidth()
		        - (pageFormat.getImageableX() + pageFormat.getImageableWidth());
		if (tempMarginRight != calMarginRight) {
			tempMarginRight = calMarginRight;
		}
		double calMarginBottom = pageFormat.getHeight()
		        - (pageFormat.getImageableY() + pageFormat.getImageableHeight());
		if (tempMarginBottom != calMarginBottom) {
			tempMarginBottom = calMarginBottom;

		}
		if (settings.isAutoRotateandCenter()) {
			double tScaleFactor = 1;
			double tempscaleFactor1 = 1;
			double tempscaleFactor2 = 1;
			if (pageScaleMode == SCALE_NONE) { // Do not scale if SCALE_NONE.
				tScaleFactor = (double) 1;
				scaleFactor = tScaleFactor;
				pdfPageWidth = tScaleFactor * pdfPageWidth;
				pdfPageHeight = tScaleFactor * pdfPageHeight;
				translateX = (jvmPrintablePaperWidth + tempMarginLeft + tempMarginRight - pdfPageWidth) / 2;
				translateY = (jvmPrintablePaperHeight + tempMarginTop + tempMarginBottom - pdfPageHeight) / 2;
				return;
			} else if (pageScaleMode == SCALE_FIT_TO_PRINTER_MARGINS) {
				tempscaleFactor1 = (double) jvmPrintablePaperWidth
				        / pdfPageWidth;
				tempscaleFactor2 = (double) jvmPrintablePaperHeight
				        / pdfPageHeight;
			} else if (pageScaleMode == SCALE_REDUCE_TO_PRINTER_MARGINS) {
				if ((pdfPageWidth > jvmPrintablePaperWidth)
				        || (pdfPageHeight > jvmPrintablePaperHeight)) {
					tempscaleFactor1 = (double) jvmPrintablePaperWidth
					        / pdfPageWidth;
					tempscaleFactor2 = (double) jvmPrintablePaperHeight
					        / pdfPageHeight;
				} else {
					tempscaleFactor1 = 1;
					tempscaleFactor2 = 1;
				}
			} else {
				return;
			}
			tScaleFactor = tempscaleFactor1;
			if (tempscaleFactor2 < tempscaleFactor1) {
				tScaleFactor = tempscaleFactor2;
			}
			scaleFactor = tScaleFactor;
			pdfPageWidth = scaleFactor * pdfPageWidth;
			pdfPageHeight = scaleFactor * pdfPageHeight;
			translateX = tempMarginLeft + (jvmPrintablePaperWidth - pdfPageWidth) / 2;
			translateY = tempMarginTop + (jvmPrintablePaperHeight - pdfPageHeight) / 2;
			return;
		} else {
			if (pageScaleMode == SCALE_NONE) { // Do not scale if SCALE_NONE.
				scaleFactor = (double) 1;
				translateX = 0;
				translateY = 0;
				return;
			} else if (pageScaleMode == SCALE_FIT_TO_PRINTER_MARGINS) {
				double tempscaleFactor1 = (double) jvmPrintablePaperWidth
				        / pdfPageWidth;
				double tempscaleFactor2 = (double) jvmPrintablePaperHeight
				        / pdfPageHeight;
				scaleFactor = tempscaleFactor1;
				if (tempscaleFactor2 < tempscaleFactor1) {
					scaleFactor = tempscaleFactor2;
				}
			} else if (pageScaleMode == SCALE_REDUCE_TO_PRINTER_MARGINS) {
				double tempscaleFactor1 = 1;
				double tempscaleFactor2 = 1;
				if ((pdfPageWidth > jvmPrintablePaperWidth)
				        || (pdfPageHeight > jvmPrintablePaperHeight)) {
					tempscaleFactor1 = (double) jvmPrintablePaperWidth
					        / pdfPageWidth;
					tempscaleFactor2 = (double) jvmPrintablePaperHeight
					        / pdfPageHeight;
				} else {
					tempscaleFactor1 = 1;
					tempscaleFactor2 = 1;
				}
				scaleFactor = tempscaleFactor1;
				if (tempscaleFactor2 < tempscaleFactor1) {
					scaleFactor = tempscaleFactor2;
				}
			} else {
				return;
			}
			pdfPageWidth = scaleFactor * pdfPageWidth;
			pdfPageHeight = scaleFactor * pdfPageHeight;
			translateX = tempMarginLeft + (jvmPrintablePaperWidth - pdfPageWidth) / 2;
			translateY = tempMarginTop + (jvmPrintablePaperHeight - pdfPageHeight) / 2;
			return;
		}
	}

	/**
	 * Loads the Font processor library. This method performs no operation.
	 * 
	 * @param libDirPath The path of the directory where the font processor library is located.
	 */
	public static void loadFontProcessorLibrary(java.lang.String libDirPath)
	        throws com.brinemex.pdfone.PdfException {
	}

	/**
	 * Returns the value of the document property.
	 * @return The document used by the PdfPrinter.
	 */
	public PdfDocument getDocument() {
		return document;
	}

	public PdfRenderErrorHandler getRenderErrorHandler() {
		return renderErrorHandler;
	}

	/**
	 * Sets the renderErrorHandler. All the rendering errors will be reported
	 * to the specified renderErrorHandler.
	 * 
	 * @param renderErrorHandler
	 * 		The renderErrorHandler to be set as the property value.
	 */
	public void setRenderErrorHandler(
	        PdfRenderErrorHandler renderErrorHandler) {
		this.renderErrorHandler = renderErrorHandler;
	}

	/**
	 * Calls the renderErrorHandler.onRenderError() method if the renderErrorHandler is set
	 * with the caught exception instance.Else, <code>printStackTrace()</code>
	 * will be called on the caught exception instance.
	 * 
	 * @param e
	 * 		The exception instance that is caught while rendering a page.
	 */
	protected synchronized void sendErrorToRenderErrorHandler(
	        java.lang.Throwable e) {
		if (renderErrorHandler != null) {
			renderErrorHandler.onRenderError(this, e);
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses the character scrambling of a string constant, working from
	 * the last character with two alternating XOR keys.
	 */
	public static String decodeString(String s) {
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = (2 ^ 5) << 4 ^ 3 << 1;
		int firstKey = (3 ^ 5) << 3 ^ (2 ^ 5);
		int i = length - 1;
		while (i >= 0) {
			chars[i] = (char) (s.charAt(i) ^ firstKey);
			i--;
			if (i < 0) {
				break;
			}
			chars[i] = (char) (s.charAt(i) ^ secondKey);
			i--;
		}
		return new String(chars);
	}

	private void ensurePrinterJob() throws PdfException {
		if (printerJob != null) {
			return;
		}
		if (PrinterJob.lookupPrintServices() == null
		        || PrinterJob.lookupPrintServices().length == 0) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		printerJob = PrinterJob.getPrinterJob();
	}
}
