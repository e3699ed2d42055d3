/*
 * Drives an office suite over UNO to load a document from a URL, count its pages, and store it
 * again through an export filter. Session settings kept in fields (visibility, read-only flag,
 * source and target filters, overwrite and editable flags) feed the load and store property
 * arrays, and addFilterData collects extra entries for the store's FilterData. loadDocument must
 * run before getPageCount, insertText or saveDocument, since each works on the document kept in
 * loadedDocument; convert chains a load with a save that also closes it. For spreadsheets, page
 * counting and saving both rewrite every page style's margins and scaling, may enlarge the paper
 * until each printable sheet renders on one page, and a plain-text target is written sheet by
 * sheet and joined into one file.
 */
package com.cylebex.bridge;

import com.cylebex.ConversionException;
import com.cylebex.convert.ConversionSession;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.FileUtils;
import com.cylebex.utils.UnoHelper;
import com.sun.star.awt.Size;
import com.sun.star.uno.UnoRuntime;
import lombok.SneakyThrows;

import java.util.ArrayList;

/**
 * <p/>
 * This class is responsible for document conversion operations.
 */
public final class OfficeDocumentConverter 
{
	/**
	 * Supplies the desktop loader used by loadDocument; stays null when the constructor gets a
	 * null session.
	 */
	private ConversionSession officeService;

	/**
	 * Load options: passed as the Hidden, ReadOnly, FilterName and FilterOptions properties each
	 * time loadDocument runs.
	 */
	private boolean hidden;
	private String sourceFilter;
	private String sourceFilterOptions;
	private boolean sourceReadOnly;
	private String targetFilter;
	private String targetFilterOptions;
	/**
	 * Used only for "txt" targets, where it goes out as the FilterFlags store property.
	 */
	public  String targetFilterFlags;
	private boolean targetOverwrite;
	private boolean targetEditable;
	/**
	 * Compared with "txt" in saveDocument to pick the plain-text store paths; any other value
	 * stores the document as a whole.
	 */
	public  String targetType;
	/**
	 * The document returned by loadComponentFromURL; null before a load and after closeDocument,
	 * which getPageCount, insertText and closeDocument treat as "nothing loaded".
	 */
	private Object loadedDocument;
	private String sourceURL;
	
	/**
	 * Filled lazily by countPrintableSheets on its first call for a loaded document and cleared
	 * by loadDocument, so it refers to the spreadsheet currently loaded.
	 */
	private com.sun.star.lang.XComponent loadedComponent;
	/**
	 * Set by countPrintableSheets or saveDocument. saveDocument uses it to tell spreadsheets apart
	 * for "txt" output.
	 */
	private com.sun.star.sheet.XSpreadsheetDocument spreadsheetDocument;
	/**
	 * Sheet that getCellFormula and getCellText read from; set only by selectSheet and left at the
	 * last sheet examined by countPrintableSheets.
	 */
	private com.sun.star.sheet.XSpreadsheet currentSheet;

    /**
     * One entry per sheet examined by countPrintableSheets: its used cell range, or null when that
     * range is a single empty cell.
     */
    private ArrayList usedRanges;
	/**
	 * Parallel to propertyValues: index i of both lists forms one FilterData entry, which
	 * addFilterData keeps in step.
	 */
	private ArrayList propertyNames;
	private ArrayList propertyValues;
	private ConfigHolder settings;
	
	/**
	 * Holds the last result of getPageCount; it is reset to 0 at the start of each count.
	 */
	private java.lang.Integer pageCount;

	
	/**
	 * Constructor.
	 */
	public OfficeDocumentConverter(ConversionSession officeService, 
				ConfigHolder settings)
	{
		// default properties
		this.hidden = true;
		this.sourceFilter = "";
		this.sourceFilterOptions = "";
		this.sourceReadOnly = true;
		this.targetFilter = "";
		this.targetFilterOptions = "";
		this.targetFilterFlags = "";
		this.targetOverwrite = true;
		this.targetEditable = false;
		this.targetType = "";

		this.loadedDocument = null;
		this.sourceURL = null;	
		this.loadedComponent = null;
		this.spreadsheetDocument = null;
		this.currentSheet = null;

		this.propertyNames = new ArrayList(); // addFilterData
		this.propertyValues = new ArrayList(); // addFilterData			
		
		this.pageCount = new Integer(0);
		
		// With a null session the service and settings fields stay unset, while the defaults above
		// are still applied.
		if (officeService == null) return;
		this.officeService = officeService;
		this.settings = settings;
	}
	
	/**
	 * Method returns page count by jumping to the last page.
	 */
	private static int countPagesByCursor(Object loadedDocument)
	{
		// Stays 0 if any UNO call below throws, so a failure reads as a zero page count.
		short lastPageNo = 0;
		try 
		{
			com.sun.star.frame.XModel xModel = UnoHelper.getModel(loadedDocument);
			com.sun.star.frame.XController xController = xModel.getCurrentController();			
			com.sun.star.text.XTextViewCursorSupplier viewCursorSupplier = (com.sun.star.text.XTextViewCursorSupplier)UnoRuntime.queryInterface(com.sun.star.text.XTextViewCursorSupplier.class, xController);
			com.sun.star.text.XTextViewCursor textViewCursor = viewCursorSupplier.getViewCursor();
			
			com.sun.star.text.XPageCursor xPageCursor = (com.sun.star.text.XPageCursor)UnoRuntime.queryInterface(com.sun.star.text.XPageCursor.class, textViewCursor);	
	
			// The view cursor's current page is remembered so the jump to the end can be undone.
			short currentPageNo = xPageCursor.getPage();
			// Jumping to the last page makes getPage return the page count, e.g. a 12-page
			// document reads 12 here.
			xPageCursor.jumpToLastPage();
			lastPageNo = xPageCursor.getPage();
			// Moves the view back to where it was, so counting leaves the visible position
			// unchanged.
			xPageCursor.jumpToPage(currentPageNo);
		}
		catch (java.lang.Exception exception) {}
	
		return (int)lastPageNo;
	}
	
	/**
	 * Method returns page count.
	 */
	private static int getDocumentPageCount(Object loadedDocument)
	{
		// Both catch blocks below swallow failures, so any error returns 0.
		int pageCount = 0;
		try
		{
			com.sun.star.frame.XModel xModel = UnoHelper.getModel(loadedDocument);
			com.sun.star.frame.XController xController = xModel.getCurrentController();			
			com.sun.star.beans.XPropertySet propSet = (com.sun.star.beans.XPropertySet)UnoRuntime.queryInterface(com.sun.star.beans.XPropertySet.class, xController);
			try
			{
				// Reads the controller's "PageCount" property and casts it to Integer.
				Integer curPageCount = (Integer)propSet.getPropertyValue("PageCount");
				// A missing or zero PageCount falls back to walking the view cursor to the last
				// page.
				if (curPageCount != null && curPageCount.intValue() != 0)
				{
					pageCount = curPageCount.intValue();
				}
				else
				{
					pageCount = countPagesByCursor(loadedDocument);
				}
			}
			catch (java.lang.Exception exception) {}
		}
		catch (java.lang.Exception exception) {}

		return pageCount;
	}
	
	/**
	 * Method returns number of printable sheets.
	 */
	private int countPrintableSheets(Object loadedDocument)
	{
		int pageCount = 0;
		try
		{
			// The component and sheet document are looked up only once per loaded document;
			// loadDocument clears loadedComponent so the next call repeats this.
			if (loadedComponent == null)
			{
				loadedComponent = UnoHelper.getComponent(this.loadedDocument);
				spreadsheetDocument = UnoHelper.getSpreadsheetDocument(loadedComponent);
				selectSheet(0);				
			}

			// Rebuilt on every call, so it describes only the latest count.
			usedRanges = new ArrayList();

            // Sheets are listed from the document passed in, while cell reads go through
            // currentSheet, which selectSheet sets from spreadsheetDocument.
            com.sun.star.sheet.XSpreadsheetDocument curSpreadsheetDocument = UnoHelper.getSpreadsheetDocument(UnoHelper.getComponent(loadedDocument));
            com.sun.star.sheet.XSpreadsheets xSheets = curSpreadsheetDocument.getSheets();
            
            String[] sheetNames = xSheets.getElementNames();
            
            
            // Each sheet counts as one printable page if it has a non-empty used area or, failing
            // that, at least one shape on its draw page.
            for (int idx = 0; idx < sheetNames.length; ++idx) 
            {
                selectSheet(sheetNames[idx]);
                
                // selectSheet leaves currentSheet unchanged for a sheet it cannot resolve, so this
                // only guards the case where no sheet was ever selected.
                if (currentSheet != null)
                {
                	com.sun.star.sheet.XSheetCellCursor xSheetCellCursor = currentSheet.createCursor();              
                	com.sun.star.sheet.XUsedAreaCursor xUsedAreaCursor = (com.sun.star.sheet.XUsedAreaCursor)UnoRuntime.queryInterface(com.sun.star.sheet.XUsedAreaCursor.class, xSheetCellCursor);
                	
                	// Collapses the cursor onto the first used cell, then extends it to the last
                	// used cell, so the cursor spans the used area.
                	xUsedAreaCursor.gotoStartOfUsedArea(false);
                	xUsedAreaCursor.gotoEndOfUsedArea(true);              	
                	com.sun.star.sheet.XCellRangeAddressable xCellRangeAddressable = (com.sun.star.sheet.XCellRangeAddressable)UnoRuntime.queryInterface(com.sun.star.sheet.XCellRangeAddressable.class, xSheetCellCursor);
                	com.sun.star.table.CellRangeAddress cellRangeAddr = xCellRangeAddressable.getRangeAddress();

                    String cellRange = null;                    
                    // a used area of a single cell may still be empty
                    if (cellRangeAddr.StartColumn == cellRangeAddr.EndColumn && cellRangeAddr.StartRow == cellRangeAddr.EndRow)
                    {
                        // A used area of one cell is checked for both a formula and a displayed
                        // string; null results become empty strings.
                        String cellFormula = FileUtils.emptyIfNull(getCellFormula(cellRangeAddr.StartColumn, cellRangeAddr.StartRow));
                        String cellText = FileUtils.emptyIfNull(getCellText(cellRangeAddr.StartColumn, cellRangeAddr.StartRow));

                        // Example: a blank sheet reports the area A1:A1 with no formula and no
                        // text, so it gets a null entry and no range string.
                        if (cellFormula.length() == 0 && cellText.length() == 0)
                        {
                            // The null entry keeps usedRanges aligned with the sheets examined.
                            usedRanges.add(null);
                        }
                        else
                        {                        	
                            usedRanges.add(cellRangeAddr);
                            cellRange = toCellAddress(cellRangeAddr.StartColumn, cellRangeAddr.StartRow) + ":" + toCellAddress(cellRangeAddr.EndColumn, cellRangeAddr.EndRow);
                        }                            
                    }
                    else
                    {
                    	usedRanges.add(cellRangeAddr);
                        cellRange = toCellAddress(cellRangeAddr.StartColumn, cellRangeAddr.StartRow) + ":" + toCellAddress(cellRangeAddr.EndColumn, cellRangeAddr.EndRow);
                    }

                    // A non-empty range always counts the sheet once, whatever its size: a sheet
                    // using A1:F300 adds just 1.
                    if (cellRange != null && cellRange.length() > 0)
                    {
                        ++pageCount;
                    }                    
                    else
                    {
                    	// A sheet with no used cells can still print if it holds shapes such as
                    	// images or charts on its draw page.
                    	com.sun.star.drawing.XDrawPageSupplier xDrawPageSupplier = (com.sun.star.drawing.XDrawPageSupplier)UnoRuntime.queryInterface(com.sun.star.drawing.XDrawPageSupplier.class, currentSheet);
                    	if( xDrawPageSupplier != null )
                    	{
                    		com.sun.star.drawing.XDrawPage xDrawPage = xDrawPageSupplier.getDrawPage();
                    		if( xDrawPage != null )
                    		{
                    			int imageCount = xDrawPage.getCount();
                    			if( imageCount > 0 )
                    			{
                    				++pageCount;
                    			}
                    		}
                    	}
                    }
                }
            }          
		}
		catch (java.lang.Exception exception) {}
		
		// Any exception ends the loop early and the sheets counted so far are returned.
		return pageCount;
	}
	
    /**
     * Method returns a cell formula.
     * 
     * @param col the column.
     * @param row the row.
     * @return the cell formula.
     */
	private String getCellFormula(int col, int row)
	{
		String cellFormula = null;
        try
        {
            // The cell is taken from currentSheet, so selectSheet must run first; col and row are
            // zero-based.
            com.sun.star.table.XCell xCell = currentSheet.getCellByPosition(col, row);
            cellFormula = xCell.getFormula();
        }
        catch (Exception ex)
        {
        	// Failures are rethrown as ConversionException with code 201 and the cell position in
        	// the message.
        	throw new ConversionException("Unable to get cell formula; col=" + col + " row=" + row, 201, ex);
        }
        
        return cellFormula;
	}

    /**
     * Method returns a cell text.
     * 
     * @param col the column.
     * @param row the row.
     * @return the cell text.
     */
	private String getCellText(int col, int row)
	{
		String cellString = null;
        try
        {
            com.sun.star.table.XCell xCell = currentSheet.getCellByPosition(col, row);

            // The cell's displayed string comes from its XText interface, unlike getCellFormula,
            // which reads the formula.
            com.sun.star.text.XText xText = (com.sun.star.text.XText)UnoRuntime.queryInterface(com.sun.star.text.XText.class, xCell);
            cellString = xText.getString();
        }
        catch (Exception ex)
        {
			throw new ConversionException("Unable to get cell value; col=" + col + " row=" + row, 201, ex);
		}
        return cellString;
	}

    /**
     * Method returns a cell address.
     * 
     * @param col the column.
     * @param row the row.
     * @return the cell address.
     */
	private static String toCellAddress(int col, int row)
	{
        // Builds an A1-style address from zero-based column and row, with at most two column
        // letters.
        String cellAddr = "";
        // Columns past Z get a leading letter: col 27 gives 'A' + 27/26 - 1 = 'A'.
        if (col > 'Z' - 'A') cellAddr += (char) ('A' + col / ('Z' - 'A' + 1)-1);
        // The last letter is the column modulo 26: col 27 gives 'A' + 1 = 'B'.
        cellAddr += (char) ('A' + col % ('Z' - 'A' + 1));
        // Rows are one-based in the address, so col 27, row 4 yields "AB5" and col 0, row 0 yields
        // "A1".
        cellAddr += row + 1;
        return cellAddr;  
	}
	
	/**
	 * Method returns rendered page count.
	 */
	private static int getRendererPageCount(Object loadedDocument)
	{
		int pageCount = 0;

		try
		{						
			com.sun.star.lang.XComponent xRenderComponent = UnoHelper.getComponent(loadedDocument);
			com.sun.star.view.XRenderable xRenderable = (com.sun.star.view.XRenderable)UnoRuntime.queryInterface(com.sun.star.view.XRenderable.class, xRenderComponent);
			// The options array holds one entry that is null; the renderer count is the number of
			// pages the document would print as, and any failure leaves 0.
			pageCount = xRenderable.getRendererCount((Object)loadedDocument, new com.sun.star.beans.PropertyValue[1]);
		}
		catch (java.lang.Exception exception) {}

		return pageCount;
	}
	
	/**
	 * Method returns page count.
	 */
	private static int getDrawPageCount(Object loadedDocument)
	{
		int pages = 0;
		try
		{			
			com.sun.star.lang.XComponent mxComponent = UnoHelper.getComponent(loadedDocument);
			com.sun.star.drawing.XDrawPagesSupplier sup = UnoHelper.getDrawPagesSupplier(mxComponent);
			com.sun.star.drawing.XDrawPages xDrawPages = sup.getDrawPages();
			// Counts drawing pages or slides; any exception, including a missing supplier, leaves
			// 0.
			pages = xDrawPages.getCount();
		}
		catch (java.lang.Exception ex) {}
		return pages;
	}

	/**
	 * This method returns loaded document page count if document was loaded,
	 * otherwise returns 0.
	 * 
	 * @return document page count.
	 */
	public final int getPageCount()
	{
		// Without a loaded document there is nothing to count.
		if (loadedDocument == null) return 0;

		try
		{
			// Resetting first means an exception in the branches below returns 0 rather than a
			// stale count.
			pageCount = 0;
			
			com.sun.star.lang.XComponent mxComponent = UnoHelper.getComponent(loadedDocument);
			com.sun.star.text.XTextDocument xTextDocument = (com.sun.star.text.XTextDocument)UnoRuntime.queryInterface(com.sun.star.text.XTextDocument.class, mxComponent);
			// The kind of document picks the counter: text documents use the view's page count,
			// spreadsheets use printable sheets or rendered pages, and drawing or presentation
			// documents use their draw pages.
			if (xTextDocument != null)
			{
				pageCount = getDocumentPageCount(loadedDocument);
			}
			else
			{
				com.sun.star.sheet.XSpreadsheetDocument xSpreadsheetDocument = UnoHelper.getSpreadsheetDocument(mxComponent);
				if(xSpreadsheetDocument != null)
				{
					// Page styles are reset, and paper is possibly enlarged, before counting,
					// because margins and paper size change how many pages a sheet renders to.
					resetPageStyles();
					
					if (settings.options.fitToPaper)
					{
						fitPagesToPaper();
					}
					
					if (settings.options.isImageInput())
					{
						// A pageSource of "1" counts one page per printable sheet; any other value
						// counts rendered pages.
						if ("1".equals(settings.options.pageSource))
						{
							// gets printable sheets' count:
							pageCount = countPrintableSheets(loadedDocument);
						}
						else
						{
							// gets renderer count:
							pageCount = getRendererPageCount(loadedDocument);
						}
					}
					else
					{
						if ("1".equals(settings.options.pageSource))
						{
							// gets printable sheets' count:
							pageCount = countPrintableSheets(loadedDocument);
						}
						else
						{
							// Unlike the image-input branch, the renderer count here is taken on
							// the spreadsheet document interface rather than on the loaded object.
							pageCount = getRendererPageCount(xSpreadsheetDocument);
						}
					}					
				}
				else
				{
					// Neither text nor spreadsheet: only documents that supply draw pages are
					// counted, others stay at 0.
					com.sun.star.drawing.XDrawPagesSupplier sup = UnoHelper.getDrawPagesSupplier(mxComponent);
					if( sup != null )
					{
						pageCount = getDrawPageCount(loadedDocument);
					}
				}
			}
		}
		catch (java.lang.Exception exception) {}
		
		// Unboxes the stored count, treating null as 0.
		if (pageCount == null) return 0;
		
		return pageCount.intValue();
	}

	/**
	 * This method performs conversion of a document specified 
	 * by source URL to the document with specified target type.
	 * 
	 * @param sourceURL source URL.
	 * @param targetURL target URL.
	 */
	public final void convert(String sourceURL, String targetURL)
	{
		// The loaded document is stored before saving, and the save closes it afterwards.
		loadedDocument = loadDocument(sourceURL);
		saveDocument(targetURL, true);
	}

	/**
	 * Method loads document to OO.
	 * 
	 * @param sourceURL a source URL.
	 * 
	 * @return loadedDocument OO document.
	 */
	final protected Object loadDocument(String sourceURL)
	{
		// Clears the cached spreadsheet state so counting and saving never reuse interfaces from a
		// previously loaded document.
		loadedDocument = null;
		loadedComponent = null;
		spreadsheetDocument = null;
		currentSheet = null;
		try
		{
			// Load options are built from the current session fields, so setProperty calls must
			// come before loading to take effect.
			com.sun.star.beans.PropertyValue[] propertyValues = ConversionSession.toPropertyValues(new String[] {"Hidden", "ReadOnly", "FilterName", "FilterOptions"},
				new Object[] {new Boolean(hidden), new Boolean(sourceReadOnly), sourceFilter, sourceFilterOptions});
		
			// "_blank" opens the document in a new frame; with Hidden true that frame is not
			// shown.
			loadedDocument = officeService.getDesktopLoader().loadComponentFromURL(sourceURL, "_blank", 0, propertyValues);
			
			this.sourceURL = sourceURL;
			
			// A null result from the loader is turned into a ConversionException.
			if (loadedDocument == null)
			{
				throw new ConversionException("Remote Office Document Converter is unable to open source document.");
			}			
		}
		catch (java.lang.Exception exception) 
		{
			throw new ConversionException("Unable to open document" + 
				"; sourceURL=" + sourceURL +
				" hidden=" + hidden + 
				" sourceReadOnly=" + sourceReadOnly + 
				" sourceFilter=" + sourceFilter +
				" sourceFilterOptions=" + sourceFilterOptions, 101, exception);
		}
		finally
		{
			ConversionSession.disposeComponent(null);
		}
		
		return loadedDocument;
	}

	/**
	 * Method saves document, and closes it if closeDoc was set to true.
	 * 
	 * @param targetURL target document URL.
	 * @param closeDoc true if document should be closed after saving.
	 */
	public final void saveDocument(String targetURL, boolean closeDoc)
	{
		try
		{
			// The store interface comes from the loaded document, so loadDocument must have
			// succeeded first.
			com.sun.star.frame.XStorable xDocumentStorable = UnoHelper.getStorable(loadedDocument);
			// A null XStorable is reported as a source filter that does not fit the document type.
			if (xDocumentStorable == null)
			{
	    		throw new ConversionException("XStorable has returned null" +
	    				"; sourceURL=" + sourceURL, 101, new Exception("Cause: source filter does not fit the document type" +
	    				"; sourceFilter=" + sourceFilter +
	    				" sourceFilterOptions=" + sourceFilterOptions +
	    				" hidden=" + hidden +
	    				" sourceReadOnly=" + sourceReadOnly));
			}

			// For spreadsheets the page styles are normalised, and paper possibly enlarged, before
			// export; other documents return from these calls unchanged.
			resetPageStyles();
			if (settings.options.fitToPaper)
			{
				fitPagesToPaper();
			}
			// Filled here when countPrintableSheets has not already set it, so the "txt" branches
			// can tell spreadsheets from other documents.
			if (spreadsheetDocument == null)
			{
				spreadsheetDocument = UnoHelper.getSpreadsheetDocument(UnoHelper.getComponent(loadedDocument));
			}

			com.sun.star.beans.PropertyValue[] propertyValues = null;
			
			// With filter data present, the entries become a nested PropertyValue array passed as
			// FilterData; otherwise only the plain store options are sent.
			if(this.propertyNames.size() > 0)
			{
				// create a propertyValue array and fill it with the items from the parameter list
				propertyValues = new com.sun.star.beans.PropertyValue[this.propertyNames.size()];
				for(int i = 0; i < this.propertyNames.size(); i++)
				{
					propertyValues[i] = new com.sun.star.beans.PropertyValue();
					propertyValues[i].Name = (String)this.propertyNames.get(i);
					propertyValues[i].Value = this.propertyValues.get(i);
				}
				
				// For "txt" targets the collected filter data is dropped and only Overwrite,
				// FilterName and FilterFlags are sent.
				if("txt".equals(this.targetType))
				{
					// build the query for storing data
					propertyValues = ConversionSession.toPropertyValues(
						new String[] {"Overwrite", "FilterName", "FilterFlags"},
						new Object[] {new Boolean(this.targetOverwrite), new String(this.targetFilter), new String(this.targetFilterFlags)});	
				}
				else
				{
					// build the query for storing data
					// parameter FilterData carries all properties from the parameter list
					propertyValues = ConversionSession.toPropertyValues(
						new String[] {"Overwrite", "FilterName", "FilterOptions", "FilterData"},
						new Object[] {new Boolean(this.targetOverwrite), new String(this.targetFilter), new String(this.targetFilterOptions), propertyValues});
				}
			}
			else
			{
				// Without filter data, a spreadsheet going to "txt" uses a fixed CSV filter name
				// and flags string, ignoring targetFilter and targetFilterFlags.
				if ("txt".equals(targetType))
				{
					if (spreadsheetDocument != null)
					{					
						// Forcing non-editable routes the spreadsheet through the per-sheet
						// storeToURL loop below.
						targetEditable = false;
						propertyValues = ConversionSession.toPropertyValues(new String[]
							{
								"Overwrite",
								"FilterName",
								"FilterFlags"
							},
							new Object[]
							{
								new Boolean(targetOverwrite),
								"Text - txt - csv (StarCalc)",
								"9,,76,1,1/1"
							});
					}
					else
					{
						// build the query for storing data
						propertyValues = ConversionSession.toPropertyValues(
							new String[] {"Overwrite", "FilterName", "FilterFlags"},
							new Object[] {new Boolean(targetOverwrite), targetFilter, this.targetFilterFlags});						
					}
				}
				else
				{
					// build the query for storing data
					propertyValues = ConversionSession.toPropertyValues(
						new String[] {"Overwrite", "FilterName", "FilterOptions"},
						new Object[] {new Boolean(targetOverwrite), targetFilter, targetFilterOptions});
				}
			}
			
			// storeToURL writes a copy while the document keeps its own location; when editable,
			// storeAsURL makes the target the document's new location.
			if (false == targetEditable)
			{
				if ("txt".equals(targetType))
				{
					if (spreadsheetDocument != null)
					{
						// Collects the temporary per-sheet files in order for joining.
						ArrayList csvFiles = new ArrayList();
	
						String targetURL_0 = targetURL + "_0.txt";
					    xDocumentStorable.storeToURL(targetURL_0, propertyValues);
						csvFiles.add(targetURL_0);
	
						com.sun.star.sheet.XSpreadsheets xSpreadsheets = spreadsheetDocument.getSheets();
						String[] sheetNames = xSpreadsheets.getElementNames();
	
					    // sheetNames is taken before any move, so it keeps the original order.
					    // Example with sheets A, B, C: target_0.txt is written as A, B, C; B is
					    // moved to the front and target_1.txt written; C is moved to the front and
					    // target_2.txt written.
					    for (int sheetNo = 1; sheetNo < sheetNames.length; ++sheetNo)
					    {
					    	// Each remaining sheet in turn is moved to position 0 before its store
					    	// call.
					    	xSpreadsheets.moveByName(sheetNames[sheetNo], (short)0);
	
							String targetURL_N = targetURL + "_" + sheetNo + ".txt";
							xDocumentStorable.storeToURL(targetURL_N, propertyValues);
							csvFiles.add(targetURL_N);
					    }
	
					    // The per-sheet files are joined into the single target file in the order
					    // they were written.
					    FileUtils.joinFiles(csvFiles, targetURL);
					}
					else
					{
						// Non-spreadsheet "txt" output first tries collecting shape text from
						// drawing pages; text documents and documents without draw pages fall back
						// to the text filter.
						if (!exportDrawText(targetURL))
						{
							xDocumentStorable.storeToURL(targetURL, propertyValues);
						}
					}
				}
				// save as document:
				else
				{
					// Every other target type is a single copy through the configured filter.
					xDocumentStorable.storeToURL(targetURL, propertyValues);
				}
			}
			else
			{
				xDocumentStorable.storeAsURL(targetURL, propertyValues);
			}
		}
		catch (java.lang.Exception exception)
		{
			// The trace is printed before rethrowing with code 102 and the full source and target
			// settings in the message.
			exception.printStackTrace();
			throw new ConversionException("Unable to save the document" +
				"; sourceURL=" + sourceURL +
				" hidden=" + hidden +
				" sourceReadOnly=" + sourceReadOnly +
				" sourceFilter=" + sourceFilter +
				" sourceFilterOptions=" + sourceFilterOptions +
				" targetURL=" + targetURL +
				" targetFilter=" + targetFilter +
				" targetFilterOptions=" + targetFilterOptions +
				" targetOverwrite=" + targetOverwrite +
				" targetEditable=" + targetEditable, 102, exception);
		}
		finally
		{
			// Runs whether or not the save succeeded, so with closeDoc true a failed save still
			// disposes the document.
			if (closeDoc)
			{
				closeDocument();
			}
		}
	}

    /**
     * Method writes the text content of the components to the file.
     * 
     * @param targetURL a document to save.
     */
	@SneakyThrows
	private boolean exportDrawText(String targetURL)
	{
		// @SneakyThrows lets the checked UNO and encoding exceptions below propagate without a
		// throws clause.
		com.sun.star.lang.XComponent mxComponent = UnoHelper.getComponent(loadedDocument);
		com.sun.star.drawing.XDrawPagesSupplier sup = UnoHelper.getDrawPagesSupplier(mxComponent);
		// Returns false, writing nothing, when the document has no draw pages or is a text
		// document, so the caller stores through the filter instead.
		if( sup == null || UnoRuntime.queryInterface(com.sun.star.text.XTextDocument.class, mxComponent) != null )
		{
			return false;
		}
		
		com.sun.star.drawing.XDrawPages xDrawPages = sup.getDrawPages();
		StringBuffer pagesSB = new StringBuffer();
		for( int ii = 0; ii < xDrawPages.getCount(); ii++ )
		{
			Object drawPage = xDrawPages.getByIndex(ii);
			com.sun.star.drawing.XDrawPage xDrawPage = (com.sun.star.drawing.XDrawPage)UnoRuntime.queryInterface(com.sun.star.drawing.XDrawPage.class, drawPage);
			int pageSz = xDrawPage.getCount();
			for( int nn = 0; nn < pageSz; nn++ )
			{
				Object drawComp = xDrawPage.getByIndex(nn);
				com.sun.star.lang.XServiceInfo sInfo = (com.sun.star.lang.XServiceInfo)UnoRuntime.queryInterface(com.sun.star.lang.XServiceInfo.class,drawComp );
				// Only shapes that support the drawing Text service contribute; other shapes on a
				// page are skipped.
				if( sInfo.supportsService("com.sun.star.drawing.Text"))
				{
					com.sun.star.text.XText txt = (com.sun.star.text.XText)UnoRuntime.queryInterface(com.sun.star.text.XText.class,drawComp );
					// Each shape's text is followed by a newline, in page order and then shape
					// order; a null string adds neither text nor newline.
					pagesSB.append(txt.getString()==null?"":txt.getString()).append(txt.getString()==null?"":"\n");
				}
			}
		}
		
		String textStr = pagesSB.toString();
		// The collected text is written as UTF-8 bytes, replacing the target through FileUtils.
		byte[] bArr = textStr.getBytes("UTF-8");
		java.io.File outFile = FileUtils.toFile(targetURL);
		FileUtils.writeBytes(outFile, bArr);
		return true;
	}
	
	/**
	 * This method close previousely loaded document.
	 */
	public final void closeDocument()
	{
		try
		{		
			// Calling this with nothing loaded does nothing, so repeated calls are harmless.
			if (loadedDocument == null) return;
			com.sun.star.frame.XStorable xDocumentStorable = UnoHelper.getStorable(loadedDocument);
			ConversionSession.disposeComponent(xDocumentStorable);
			// Cleared only after a successful dispose; if disposing throws, the trace is printed
			// and loadedDocument stays set.
			loadedDocument = null;
		}
		catch (java.lang.Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * This method inserts text to the document.
	 * 
	 * @param text a text to insert.
	 * @param hidden not used.
	 */
	public final void insertText(String text, boolean hidden)
	{
		if (loadedDocument == null) return;
		
		try
		{
			com.sun.star.lang.XComponent mxComponent = UnoHelper.getComponent(loadedDocument);
			com.sun.star.text.XTextDocument xTextDocument = (com.sun.star.text.XTextDocument)UnoRuntime.queryInterface(com.sun.star.text.XTextDocument.class, mxComponent);		
			com.sun.star.text.XText xText = xTextDocument.getText();		
			com.sun.star.text.XTextCursor xTextCursor = xText.createTextCursor();
			
			// A paragraph break is inserted at a fresh cursor, then the text is set at the start
			// of the document text; any failure, such as a document that is not a text document,
			// is ignored.
			xText.insertControlCharacter(xTextCursor, com.sun.star.text.ControlCharacter.PARAGRAPH_BREAK, false);		
			com.sun.star.text.XTextRange oTextRange = xText.getStart();
			oTextRange.setString(text);
		}
		catch (java.lang.Exception exception) {}
	}
	
	/**
	 * Method selects a sheet of a spreadsheet document.
	 * 
	 * @param id index or name of the sheet to select.
	 */
	@SneakyThrows
	private void selectSheet(Object id)
	{
		try
	    {
			com.sun.star.sheet.XSpreadsheets xSpreadsheets = spreadsheetDocument.getSheets();			
			com.sun.star.container.XIndexAccess xIndexed = (com.sun.star.container.XIndexAccess)UnoRuntime.queryInterface(com.sun.star.container.XIndexAccess.class, xSpreadsheets);
			
			Object sheetObj = null;
			// Integer ids select by zero-based index and String ids by sheet name; any other type
			// selects nothing and leaves currentSheet as it was.
			if(id.getClass().equals(Integer.class))
			{
				sheetObj = xIndexed.getByIndex(((Integer)id).intValue());				
			}
			else if(id.getClass().equals(String.class))
			{
				sheetObj = xSpreadsheets.getByName((String)id);
			}
			
			// spreadsheetDocument must already be set, since the sheets come from it; a missing
			// index or name ends in a ConversionException with code 201.
			if (sheetObj != null)
			{
				currentSheet = (com.sun.star.sheet.XSpreadsheet)UnoRuntime.queryInterface(com.sun.star.sheet.XSpreadsheet.class, sheetObj);
			}
		}
	    catch (com.sun.star.lang.IndexOutOfBoundsException ex)
	    {
	    	throw new ConversionException("Unable to select sheet; id=" + id, 201, ex);
	    }
	    catch (com.sun.star.container.NoSuchElementException ex)
	    {
	    	throw new ConversionException("Unable to select sheet; elementId=" + id, 201, ex);
	    }
	}

	/**
	 * Method resets settings with margins.
	 */
	private void resetPageStyles()
	{
		try
		{
			com.sun.star.lang.XComponent xComp = UnoHelper.getComponent(loadedDocument);
			com.sun.star.sheet.XSpreadsheetDocument curSpreadsheetDocument = UnoHelper.getSpreadsheetDocument(xComp);
			// Only spreadsheets have their page styles reset; other documents are left untouched.
			if( curSpreadsheetDocument == null )
			{
				return;
			}
			
			com.sun.star.style.XStyleFamiliesSupplier xSFS = (com.sun.star.style.XStyleFamiliesSupplier)UnoRuntime.queryInterface(com.sun.star.style.XStyleFamiliesSupplier.class,curSpreadsheetDocument);
            com.sun.star.container.XNameAccess xFam = xSFS.getStyleFamilies();
            com.sun.star.container.XNameContainer xNameCont = (com.sun.star.container.XNameContainer)UnoRuntime.queryInterface(com.sun.star.container.XNameContainer.class,xFam.getByName("PageStyles"));
            
            com.sun.star.container.XNameAccess xNameAccess = (com.sun.star.container.XNameAccess)UnoRuntime.queryInterface(com.sun.star.container.XNameAccess.class, xNameCont);
			
            // A null size resets scale, margins and border distances on every page style without
            // changing the paper size.
            applyPageStyle(xNameAccess, null);
		}
		catch (java.lang.Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * This method adjusts all spreadsheet print jobs to fit printing paper size.
	 */
	private void fitPagesToPaper()
	{
		try
		{
			com.sun.star.lang.XComponent xComp = UnoHelper.getComponent(loadedDocument);
			com.sun.star.sheet.XSpreadsheetDocument curSpreadsheetDocument = UnoHelper.getSpreadsheetDocument(xComp);
			if (curSpreadsheetDocument == null) return;
			
		    // The printable-sheet count is the target: each printable sheet should render as
		    // exactly one page.
		    final int printableSheets = countPrintableSheets(curSpreadsheetDocument);
			
			com.sun.star.style.XStyleFamiliesSupplier xSFS = (com.sun.star.style.XStyleFamiliesSupplier)UnoRuntime.queryInterface(com.sun.star.style.XStyleFamiliesSupplier.class, curSpreadsheetDocument);
            com.sun.star.container.XNameAccess xFam = xSFS.getStyleFamilies();

            com.sun.star.container.XNameContainer xNameCont = (com.sun.star.container.XNameContainer)UnoRuntime.queryInterface(com.sun.star.container.XNameContainer.class, xFam.getByName("PageStyles"));
            com.sun.star.container.XNameAccess xNameAccess = (com.sun.star.container.XNameAccess)UnoRuntime.queryInterface(com.sun.star.container.XNameAccess.class, xNameCont);

            Size size4a0 = new com.sun.star.awt.Size(84100, 118900);
            Size size2a0 = new com.sun.star.awt.Size(59400, 84100);
            Size sizea0 = new com.sun.star.awt.Size(42000, 59400);
            Size sizea1 = new com.sun.star.awt.Size(29700, 42000);
            Size sizea2 = new com.sun.star.awt.Size(21000, 29700);

            // Paper sizes in hundredths of a millimetre, ordered from the largest (index 0) to the
            // smallest (index 4).
            Size[] sizes = new com.sun.star.awt.Size[] { size4a0, size2a0, sizea0, sizea1, sizea2 };
            // Tries the smallest paper first and grows it until the document fits; if none fits,
            // the largest size stays applied.
            for (int idx = 4; idx >= 0; --idx)
            {
                applyPageStyle(xNameAccess, sizes[idx]);

                // Example: 3 printable sheets rendering to 5 pages on the smallest size triggers
                // the next larger size; once the renderer count drops to 3, the loop stops.
                if (printableSheets >= getRendererPageCount(curSpreadsheetDocument))
                {
                	return;
                }
            }
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Method applies page style.
	 */
	@SneakyThrows
	private void applyPageStyle(com.sun.star.container.XNameAccess names, Size pageSize)
	{
        String[] stylenames = names.getElementNames();
        
        for(int count = 0; stylenames != null && count < stylenames.length; count++)
        {
        	Object propset = names.getByName(stylenames[count]);
        	com.sun.star.beans.XPropertySet prop = (com.sun.star.beans.XPropertySet)UnoRuntime.queryInterface(com.sun.star.beans.XPropertySet.class, propset);
        
	        // ScaleToPages of 1 asks each style to scale its sheet content down to a single page.
	        prop.setPropertyValue("ScaleToPages", new Short((short)1));
	        
	        prop.setPropertyValue("LeftMargin", new Integer(settings.options.pageMargin));
	        prop.setPropertyValue("RightMargin", new Integer(settings.options.pageMargin));
	        prop.setPropertyValue("TopMargin", new Integer(settings.options.pageMargin));
	        prop.setPropertyValue("BottomMargin", new Integer(settings.options.pageMargin));
	
	        prop.setPropertyValue("LeftBorderDistance", new Integer(settings.options.borderDistance));
	        prop.setPropertyValue("RightBorderDistance", new Integer(settings.options.borderDistance));
	        prop.setPropertyValue("TopBorderDistance", new Integer(settings.options.borderDistance));
	        prop.setPropertyValue("BottomBorderDistance", new Integer(settings.options.borderDistance));
	    
	        // Size, Width and Height are set together so the style's paper dimensions stay
	        // consistent.
	        if (pageSize != null)
	        {
	            prop.setPropertyValue("Size", pageSize);
	            prop.setPropertyValue("Width", new Integer(pageSize.Width));
	            prop.setPropertyValue("Height", new Integer(pageSize.Height));
	        }
        }
	}
	
	/**
	 * Method returns the requested property if it is a session
	 * property.
	 * 
	 * @param propName the name of the requested property.
	 * 
	 * @return the session property or the empty String if it
	 * 			was not found.
	 */
	public final String getProperty(String propName)
	{
		// Names match case-insensitively; a null, empty or unknown name yields an empty string,
		// and booleans are returned as "true" or "false".
		if (null == propName || 0 == propName.length()) return "";
		
		if (propName.equalsIgnoreCase("Hidden"))
		{
			return (new Boolean(hidden)).toString();
		}
		else if (propName.equalsIgnoreCase("SourceFilter"))
		{
			return sourceFilter;
		}
		else if (propName.equalsIgnoreCase("SourceFilterOptions"))
		{
			return sourceFilterOptions;
		}
		else if (propName.equalsIgnoreCase("SourceReadOnly"))
		{
			return (new Boolean(sourceReadOnly)).toString();
		}
		else if (propName.equalsIgnoreCase("TargetFilter"))
		{
			return targetFilter;
		}
		else if (propName.equalsIgnoreCase("TargetFilterOptions"))
		{
			return targetFilterOptions;
		}
		else if (propName.equalsIgnoreCase("TargetOverwrite"))
		{
			return (new Boolean(targetOverwrite)).toString();
		}
		else if (propName.equalsIgnoreCase("TargetEditable"))
		{
			return (new Boolean(targetEditable)).toString();
		}
		else
		{
			// unknown property
			return "";
		}
	}
	
	/**
	 * Method sets the given session property.
	 * 
	 * @param propName the name of the property.
	 * @param propValue the value of the property.
	 */
	public final void setProperty(String propName, String propValue)
	{
		// Recognises the same eight names as getProperty, case-insensitively; unknown names are
		// ignored, strings map null to empty, and flags go through FileUtils.toBoolean.
		if (null == propName || 0 == propName.length()) return;
		
		if (propName.equalsIgnoreCase("Hidden"))
		{
			hidden = FileUtils.toBoolean(propValue);
		}
		else if (propName.equalsIgnoreCase("SourceFilter"))
		{
			sourceFilter = FileUtils.emptyIfNull(propValue);
		}
		else if (propName.equalsIgnoreCase("SourceFilterOptions"))
		{
			sourceFilterOptions = FileUtils.emptyIfNull(propValue);
		}
		else if (propName.equalsIgnoreCase("SourceReadOnly"))
		{
			sourceReadOnly = FileUtils.toBoolean(propValue);
		}
		else if (propName.equalsIgnoreCase("TargetFilter"))
		{
			targetFilter = FileUtils.emptyIfNull(propValue);
		}
		else if (propName.equalsIgnoreCase("TargetFilterOptions"))
		{
			targetFilterOptions = FileUtils.emptyIfNull(propValue);
		}
		else if (propName.equalsIgnoreCase("TargetOverwrite"))
		{
			targetOverwrite = FileUtils.toBoolean(propValue);
		}
		else if (propName.equalsIgnoreCase("TargetEditable"))
		{
			targetEditable = FileUtils.toBoolean(propValue);
		}
		else
		{
			return; // unknown property
		}
	}

    /**
     * Method adds a filter property which will be used while storing.
     * 
     * @param name the name of the property.
     * @param value the value of the property.
     */
	public final void addFilterData(String name, Object value)
	{
		// Null or empty names and null values are ignored, so no entry ever holds a null value.
		if(name == null || name.length() == 0 || value == null)
		{
			return;
		}
		
		// An existing name is removed from both lists at the same index, keeping them parallel.
		int i = this.propertyNames.indexOf(name);
		if(i >= 0)
		{
			this.propertyNames.remove(i);
			this.propertyValues.remove(i);
		}
		
		// Re-adding moves a name to the end: adding A=1, B=2, then A=3 leaves names [B, A] and
		// values [2, 3].
		this.propertyNames.add(name);
		this.propertyValues.add(value);
	}
}
/* end of file */
