/*
 * Shows a PdfDocument as PageView components packed into GridBagLayout sub-panels inside a scroll
 * pane, optionally beside an outline tab in a split pane, and handles paging, zoom, rotation, DPI,
 * layout and mouse panning. Opening a document builds one PageView per page and lays the pages
 * out. Later changes re-run or re-center that layout, then restore the scroll position through
 * invokeLater once the new sizes apply. Scroll, wheel and drag events move the scroll bars,
 * updateCurrentPage maps the visible region back to currentPage, and a thread pool buffers nearby
 * pages. Changes go to the optional change handler, and closeDocument or dispose stops the
 * workers.
 */
package com.brinemex.pdfone;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Listens to its own resizes, to both scroll bars, to mouse, motion and wheel events on the scroll
 * pane and to presses on the navigation tabs. adjustmentValueChanged and mousePressed compare the
 * event source to decide which of these they are handling.
 */
public class PdfViewer extends JPanel implements AdjustmentListener, ComponentListener, MouseListener, 
MouseMotionListener, MouseWheelListener,Serializable{
	private static final long serialVersionUID = 1L;
	private static int defaultDpi = 72;

	/**
	 * Allows content shown in viewer to be drawn to 72 DPI
	 */
	public static final int DPI_72 = 72;
	/**
	 * Allows content shown in viewer to be drawn to 96 DPI
	 */
	public static final int DPI_96 = 96;
	/**
	 * Allows content shown in viewer to be drawn to 110 DPI
	 */
	public static final int DPI_110 = 110;

	/**
	 * The viewer takes no action of its own on mouse events.
	 */
	public static final int MOUSE_INTERACTIVITY_MODE_NONE = 0;
	/**
	 * Pressing and dragging the mouse on the viewer pans the document.
	 */
	public static final int MOUSE_INTERACTIVITY_MODE_DEFAULT = 1;
	
	/**
	 * Read by the press, release and drag handlers and by openDocument. In
	 * MOUSE_INTERACTIVITY_MODE_NONE those handlers consume the event and neither pan nor change
	 * the cursor. setMouseInteractivityMode accepts only the two constants above.
	 */
	private int mouseInteractivityMode = MOUSE_INTERACTIVITY_MODE_DEFAULT;
	/**
	 * The mouse selection the page views draw (dashed) on page selectionPageNumber, in the page
	 * view's pixels; no page has one while selectionPageNumber is 0.
	 */
	java.awt.Rectangle selectionRect;
	int selectionPageNumber;
	
	/**
	 * The scroll pane's view. Its children are JPanels with GridBagLayout, stacked top to bottom
	 * by panelConstraints, each holding a run of pages (at most 512). updateCurrentPage and
	 * getPageAtOffset walk them in order and add up their heights and page counts to turn a scroll
	 * offset into a page number.
	 */
	JPanel pageContainer = null;
	/**
	 * Reused for every page that addPageToPanel adds: gridx, gridy, anchor, gridwidth and insets
	 * are set just before each add. The layout keeps its own copy, so later changes to this object
	 * do not move pages already placed.
	 */
	private GridBagConstraints pageConstraints = null;
	/**
	 * Gap placed around each page while gaps are shown; currentPageInsets returns a clone of it.
	 * setViewerInsets replaces it and rejects insets that have no positive side.
	 */
	private Insets viewerInsets = null;
	private Color pageBorderColor;
	/**
	 * Either added directly at CENTER or placed as the right side of splitPane by openDocument and
	 * showNavigationPanel. setViewerScrollPane can swap in a caller's pane, after which every
	 * method here uses the new one.
	 */
	JScrollPane scrollPane = null;
	/**
	 * Zoom in percent, where 100 is actual size. The fit formulas below solve page height times
	 * dpiScale times zoom / 100 = viewport height for it. setZoom clamps it to minZoom..maxZoom;
	 * setZoomInternal stores what it is given.
	 */
	private double zoom = 100 ;
	// the first and last entries are the minimum and maximum zoom values
	private static final double[] predefinedZoomValues = {
		0.01, 0.25, 0.5, 1.0, 6.25, 8.33, 12.5, 25.0, 33.33, 50.0, 66.67,
		75.0, 100.0, 125.0, 150.0, 200.0, 300.0, 400.0, 600.0, 800.0, 1200.0,
		1600.0, 2400.0, 3200.0, 6400.0
	};
	/**
	 * Bounds setZoom clamps every request to, 0.01 and 6400 percent, taken from the ends of the
	 * preset table; getMinZoomVal and getMaxZoomVal report them.
	 */
	private final static double minZoom = predefinedZoomValues[0];
	private final static double maxZoom = predefinedZoomValues[predefinedZoomValues.length - 1];

	/**
	 * One of DPI_72, DPI_96 or DPI_110. The constructor ends with 96 whatever the settings said,
	 * and openDocument then applies the settings' value through setDpi.
	 */
	private int dpi ; 
	private double dpiScale ; //1.0 for 72 DPI, 1.3333 for 96 DPI, 1.5278 for 110 DPI

	public static final int PAGEVIEW_ACTUAL_SIZE = 1;
	public static final int PAGEVIEW_FIT_PAGE = 2;
	public static final int PAGEVIEW_FIT_WIDTH = 3;
	public static final int PAGEVIEW_CUSTOM = 4;
	/**
	 * Records how the current zoom was chosen, so that setPageView(getPageView()) can recompute a
	 * fit zoom after a resize, page change or relayout. setZoom re-derives it by comparing the new
	 * zoom with the current fit values.
	 */
	private int pageViewMode = PAGEVIEW_ACTUAL_SIZE;

	/**
	 * Displays one page at a time in a single column.
	 */
	public static final int LAYOUT_SINGLE_PAGE = 1;
	/**
	 * Displays pages in a single continuous column.
	 */
	public static final int LAYOUT_SINGLE_PAGE_CONTINUOUS = 2;
	/**
	 * Displays two pages per row, one row at a time.
	 */
	public static final int LAYOUT_SIDE_BY_SIDE = 3;
	/**
	 * Displays two pages per row in continuous rows.
	 */
	public static final int LAYOUT_SIDE_BY_SIDE_CONTINUOUS = 4;
	/**
	 * Displays as many page columns as fit in the visible width of the viewer.
	 */
	public static final int LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW = 5;
	/**
	 * Displays pages in the number of columns set by the user.
	 * @see #getPageColumnsCustomCount()
	 */
	public static final int LAYOUT_USER_DEFINED = 6;

	/**
	 * Displays pages in viewer with a rotation angle of 0 degrees.
	 */
	public static final int ANGLE_0 = 0;
	/**
	 * Displays pages in viewer with a rotation angle of 90 degrees clockwise.
	 */
	public static final int ANGLE_90 = 90;
	/**
	 * Displays pages in viewer with a rotation angle of 180 degrees.
	 */
	public static final int ANGLE_180 = 180;
	/**
	 * Displays pages in viewer with a rotation angle of 270 degrees clockwise.
	 */
	public static final int ANGLE_270 = 270;

	/**
	 * Always 0, 90, 180 or 270: setRotationAngle ignores other values and the rotate methods work
	 * modulo 360.
	 */
	private int rotationAngle = 0;
	/**
	 * May belong to the caller (see ownsDocument). closeDocument nulls it only when the viewer
	 * loaded it, so a borrowed document stays referenced while pages is empty.
	 */
	protected PdfDocument document = null;
	/**
	 * 1-based number of the page treated as current, 0 until a document is opened.
	 * updateCurrentPage sets it from what is visible, so after setCurrentPage(n) it can differ
	 * from n when several pages are on screen.
	 */
	protected int currentPage ;
	/**
	 * Page count captured by openDocument; PageViews are created for pages 1..pageCount.
	 */
	private int pageCount ;
	
	// Starting points for the pan movement
    int dragStartX = 0;
    int dragStartY = 0;
    
    // cursors to indicate panning is possible
    Cursor panCursor;
    Cursor panPressedCursor;
    boolean customCursorsLoaded;

	/**
	 * Optional listener; null means no notifications. Most state changes call a specific callback
	 * and then both onChange overloads with the full current state.
	 */
	private PdfViewerChangeHandler changeHandler = null;
	private Method mousePositionMethod;
	/**
	 * Source of the initial layout, DPI and column count in the constructor and of every setting
	 * openDocument reapplies on each open. Replacing it with setPageDisplaySettings takes effect
	 * at the next open.
	 */
	private PdfViewerPageDisplaySettings pageDisplaySettings = null;
	/**
	 * Back/forward list of PageViewPosition items, filled by addViewHistory, walked by
	 * previousView and nextView, and cleared by closeDocument.
	 */
	private ViewHistory viewHistoryManager = null;
	/**
	 * One of the LAYOUT_ constants. setPageLayout and setPageLayoutInternal keep
	 * LAYOUT_USER_DEFINED only for a custom column count of 3 or more; counts 1 and 2 switch to
	 * the continuous single-column and side-by-side layouts.
	 */
	int   pageLayout = LAYOUT_SINGLE_PAGE_CONTINUOUS ;
	/**
	 * One PageView per document page, at index page number - 1, rebuilt on every open.
	 */
	protected ArrayList pages;
	/**
	 * Number of grid columns in the current layout: 1 for single page, 2 for side by side,
	 * otherwise the count passed to layoutPagesInColumns. Page hit-testing, row-wise paging in
	 * nextPage and previousPage, and the fit-width zoom all depend on it.
	 */
	private int columnCount;
	/**
	 * Columns for LAYOUT_USER_DEFINED; when it lays out, applyCustomColumns clamps this value into
	 * 1..page count and to at most 512.
	 */
	private int customColumnCount = 1;
	/**
	 * When false, currentPageInsets hands out zero insets so that pages touch.
	 */
	private boolean showGapsBetweenPages = true;
	private boolean showPageBordersWhenNoPageGaps = true;
	/**
	 * In the two-column layouts, gives page 1 a row of its own, which moves every later page by
	 * one column. With it set, odd pages after page 1 are right-hand; without it, even pages are.
	 * Every parity test in this class follows that rule.
	 */
	private boolean showCoverPageDuringSideBySide = false;
	/**
	 * Read by openDocument: the split pane with the outline tab is used only while this is true
	 * and the document has bookmarks.
	 */
	private boolean navigationPanelShown = true;
	private boolean showPagePreviewOnScrolling = true;
	private boolean showPageNumberLabelOnScrolling = true;
	/**
	 * Shared zero insets; currentPageInsets always clones it, so callers may change the returned
	 * object.
	 */
	private static final Insets noInsets = new Insets(0, 0, 0, 0);
	/**
	 * Places each page sub-panel in column 0 at the row equal to pageContainer's current child
	 * count, stretched horizontally, so sub-panels stack in the order they are created.
	 */
	private GridBagConstraints panelConstraints; 
	/**
	 * Model installed on the vertical scroll bar in place of its default one, seeded with the old
	 * model's value, extent, minimum and maximum. Methods that scroll programmatically or rebuild
	 * the layout call setCanDoValueChange(false) first and true afterwards.
	 */
	private ViewerScrollModel scrollModel;
	/**
	 * Left side of splitPane. It holds the outline viewer as its only tab when bookmarks exist,
	 * and clicking it toggles the split divider in mousePressed.
	 */
	private JTabbedPane navigationTabs;
    private JSplitPane splitPane;
    private PdfOutlineViewer outlineViewer;
    /**
     * Divider position to restore when the outline tab is expanded again. 35 is the collapsed
     * position that mousePressed snaps to, and closing the document resets this value to it.
     */
    private int savedDividerLocation = 35;
    protected BookmarkTreeBuilder bookmarks;
    /**
     * Divider thickness in pixels while the panel is shown; it is set to 0, along with divider
     * location 0, when no outline exists.
     */
    private int dividerSize = 2;
    /**
     * Receives exceptions caught in deferred UI work and page buffering; when it is null,
     * handleRenderError prints the stack trace.
     */
    private PdfRenderErrorHandler renderErrorHandler;
    private PdfViewerPageHandler viewerPageHandler;

    private static float scaleFactor;
    private static float defaultScaleFactor = 1.5f;
    
    // flag to set whether a page is being scrolled to or not
    volatile boolean scrolling; 
    
    // cache to store buffered pages
    Hashtable    pageBufferCache ;
    
    // threads for buffering pages
    private ThreadPool threadPool;
    /**
     * Page the buffer window was last centered on. updateBufferedPages does nothing while
     * currentPage still equals it, and openDocument and closeDocument reset it to 0 so the next
     * call always runs.
     */
    private int lastBufferedPage;
    
    // true when the viewer itself loaded the document and must close it
    private boolean ownsDocument;
    /**
     * setDocument registers this handler on the new document and removes it from the previous one.
     */
    private ViewerChangeHandler documentChangeHandler;
    /**
     * Attached to every PdfDocument that a loadDocument overload creates, before load is called.
     */
    private ViewerPasswordHandler passwordHandler;
    /**
     * Password given with the last loadDocument call; both null and no password are stored as an
     * empty string.
     */
    protected String password;
    
    /**
     * Worker count of the page-buffering pool.
     */
    private final static int threadPoolSize = 10;
	
	/**
	 * Creates a viewer with the default page display settings.
	 */
	public PdfViewer() {
		// BorderLayout lets whichever of scrollPane or splitPane is added at CENTER fill the
		// viewer.
		this.setLayout(new BorderLayout());
		pages = new ArrayList();
		
		PdfViewer pdfViewerObj = this;
		// The initial layout, DPI and custom column count come from a fresh settings object; the
		// DPI is overridden to 96 further down.
		pdfViewerObj.pageDisplaySettings = new PdfViewerPageDisplaySettings();
		pdfViewerObj.pageLayout = pdfViewerObj.pageDisplaySettings.getPageLayout();
		pdfViewerObj.dpi = pdfViewerObj.pageDisplaySettings.getDpi();
		pdfViewerObj.customColumnCount = pdfViewerObj.pageDisplaySettings.getPageColumnsCustomCount();
		pageDisplaySettings = pdfViewerObj.pageDisplaySettings;
		viewHistoryManager = new ViewHistory();
		// The viewer and every page container use gray, which shows around and between the pages.
		PdfViewer.super.setBackground(Color.gray);
		PdfViewer p = this;
		p.pageContainer = new JPanel();
		p.pageContainer.setBackground(Color.gray);

		p.pageConstraints = new GridBagConstraints();
		// The shared page constraints get a clone because layout code overwrites its top and
		// bottom; viewerInsets keeps the settings' own object.
		p.pageConstraints.insets = (Insets) p.pageDisplaySettings.getGapsBetweenPages().clone();
		p.viewerInsets = p.pageDisplaySettings.getGapsBetweenPages();
		p.pageConstraints.weightx = 0.0;
		p.pageConstraints.weighty = 0.0;
		p.pageConstraints.fill = GridBagConstraints.NONE;
		p.pageConstraints.anchor = GridBagConstraints.CENTER;
		
		// Sub-panel constraints: each sub-panel is stretched to the container width and anchored
		// left.
		p.panelConstraints = new GridBagConstraints();
		p.panelConstraints.fill = GridBagConstraints.HORIZONTAL;
		p.panelConstraints.anchor = GridBagConstraints.WEST;


		// Scroll bars appear only when the page grid is larger than the viewport.
		p.scrollPane = new JScrollPane(p.pageContainer,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		p.scrollPane.setAutoscrolls(true);
		// Initial block step of 100 pixels and unit step of 14 pixels. componentResized and
		// refreshView later set the block step to roughly one viewport, and the wheel handler
		// moves by the unit step.
		p.scrollPane.getVerticalScrollBar().setBlockIncrement(100);
		p.scrollPane.getVerticalScrollBar().setUnitIncrement(14);
		p.scrollPane.getHorizontalScrollBar().setBlockIncrement(100);
		p.scrollPane.getHorizontalScrollBar().setUnitIncrement(14);
		// Both scroll bars feed adjustmentValueChanged, which updates the current page and starts
		// buffering.
		p.scrollPane.getVerticalScrollBar().addAdjustmentListener(p);
		p.scrollPane.getHorizontalScrollBar().addAdjustmentListener(p);
		// The stock vertical model is replaced by a ViewerScrollModel that starts from its value,
		// extent, minimum and maximum, so the bar keeps its position across the swap.
		BoundedRangeModel vsbModel = p.scrollPane.getVerticalScrollBar().getModel();
		JScrollBar pdfViewerVSB = p.scrollPane.getVerticalScrollBar();
		p.scrollModel = new ViewerScrollModel(p, pdfViewerVSB,
				vsbModel.getValue(), vsbModel.getExtent(), vsbModel.getMinimum(), vsbModel.getMaximum());
		pdfViewerVSB.setModel(p.scrollModel);

		// Used for blit scrolling the view port
		p.scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		
		// add mouse listener to scroll pane, for implementing drag
        p.scrollPane.addMouseListener(p);
        // Mouse events on the scroll pane drive panning. Built-in wheel scrolling is turned off so
        // that mouseWheelMoved alone decides how far each wheel event moves.
        p.scrollPane.addMouseMotionListener(p);        
    	p.scrollPane.setWheelScrollingEnabled(false);
    	p.scrollPane.addMouseWheelListener(p);
    	
		// Loads the two pan cursors from class-path icons with the hot spot at the top-left
		// corner; if anything throws, the viewer keeps the default cursor.
		try {
	        Image panCursorImg = (new ImageIcon(p.getClass().getResource("icons/PanNormalCursor_32x32.gif"))).getImage();
	        Image panPressedCursorImg = (new ImageIcon(p.getClass().getResource("icons/PanMousePressedCursor_32x32.gif"))).getImage();
	        Point hotPoint = new Point(0, 0);
	        String panCursorName = "PanNormal";
	        String panPressedCursorName = "PanMousePressed";
	        p.panCursor = p.getToolkit().createCustomCursor(panCursorImg, hotPoint, panCursorName);
	        p.panPressedCursor = p.getToolkit().createCustomCursor(panPressedCursorImg, hotPoint, panPressedCursorName);
	        p.customCursorsLoaded = true;
		}
        catch (Exception ex) {
        	p.customCursorsLoaded = false;
        }

		// initialize navigation JSplitPane which has tabs followed by scrollpane.
		PdfViewer viewer4SplitPane = this;
        // The split pane is built here, but openDocument or showNavigationPanel adds it only when
        // bookmarks exist. A resize weight of 0 gives all extra width to the right side, the
        // scroll pane.
        viewer4SplitPane.splitPane = new JSplitPane();
        viewer4SplitPane.splitPane.setBackground(Color.GRAY);
        viewer4SplitPane.splitPane.setOneTouchExpandable(true);
        viewer4SplitPane.splitPane.setDividerSize(viewer4SplitPane.dividerSize);
        viewer4SplitPane.splitPane.setResizeWeight(0.0);
        viewer4SplitPane.splitPane.setContinuousLayout(true);

        viewer4SplitPane.navigationTabs = new JTabbedPane();
        // A zero minimum size lets the divider go all the way to the left; the tabs sit on the
        // left edge and wrap.
        viewer4SplitPane.navigationTabs.setMinimumSize(new Dimension(0, 0));
        viewer4SplitPane.navigationTabs.setTabPlacement(JTabbedPane.LEFT);
        viewer4SplitPane.navigationTabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT );
        // Clicks on the tabs reach mousePressed, which toggles the panel width.
        viewer4SplitPane.navigationTabs.addMouseListener(viewer4SplitPane);
		
		p.password = "";
		p.pageViewMode = PAGEVIEW_ACTUAL_SIZE;
		// Starts at 96 DPI, so dpiScale is 96 / 72 = 1.3333 until openDocument calls setDpi with
		// the settings' value.
		p.dpi = DPI_96;
		p.dpiScale = this.dpi / 72.0;
		try {
			// looks up Component.getMousePosition; the result is not kept
			Class componentClass = Class.forName("java.awt.Component");
	    	componentClass.getMethod("getMousePosition", new Class<?>[] {});
		} catch (Exception e) {
		} 
		// Resizes reach componentResized, which reapplies the page view for the new viewport.
		p.addComponentListener(p);
		
		// The document change handler and the password handler both keep a reference to this
		// viewer.
		p.documentChangeHandler = new ViewerChangeHandler(p);
		p.passwordHandler = new ViewerPasswordHandler(p);
		
		// The pool is created once here and reused across documents until dispose drops it.
		p.pageBufferCache = new Hashtable() ;
		p.initThreadPool();
	}

    /**
     * Creates the pool only when none exists, so openDocument can call it after dispose has set it
     * to null.
     */
    private void initThreadPool() {
        if (this.threadPool == null)
            this.threadPool = new ThreadPool(threadPoolSize);
    }
	
	/**
	 * Builds a fresh split pane and navigation tab pane with the same settings the constructor
	 * uses, and registers the viewer for tab clicks.
	 */
	private void initNavigationPanel() {
        splitPane = new JSplitPane();
        splitPane.setBackground(Color.GRAY);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(dividerSize);
        splitPane.setResizeWeight(0.0);
        splitPane.setContinuousLayout(true);

        navigationTabs = new JTabbedPane();
        navigationTabs.setMinimumSize(new Dimension(0,0)); 
        navigationTabs.setTabPlacement(JTabbedPane.LEFT);
        navigationTabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        navigationTabs.addMouseListener(this);		
	}

	/**
	 * Creates a settings object and copies its layout, DPI and custom column count into the
	 * viewer's fields. It returns the object without storing it in pageDisplaySettings.
	 */
	private PdfViewerPageDisplaySettings loadDisplaySettings() {
		PdfViewerPageDisplaySettings displaySettings = new PdfViewerPageDisplaySettings();
		pageLayout = displaySettings.getPageLayout();
		dpi = displaySettings.getDpi();
		customColumnCount = displaySettings.getPageColumnsCustomCount();
		return displaySettings;
	}
	
	// Handle resizing component
	public void componentResized(ComponentEvent e) {
		scrollPane.getVerticalScrollBar().setBlockIncrement(
				scrollPane.getVisibleRect().height -
				scrollPane.getHorizontalScrollBar().getSize().height);
		scrollPane.getHorizontalScrollBar().setBlockIncrement(
				scrollPane.getHorizontalScrollBar().getVisibleAmount() -
				scrollPane.getVerticalScrollBar().getSize().width);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try{
					setPageView(getPageView());
					if (PdfViewer.this.pageLayout == PdfViewer.LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW)
						fitColumnsToWindow();
				}
				catch (Exception ex) {
					handleRenderError(ex);
				}
			}
		});
	}

	/**
	 * Moves and visibility changes need no action.
	 */
	public void componentMoved(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}
	public void componentHidden(ComponentEvent e) {}

	/**
	 * Returns the preferred size of the viewer
	 * 
	 * @return the preferred size of the viewer
	 */
	public Dimension preferredSize() {
		Dimension d = new Dimension(100, 100);
		return d;
	}
	public Dimension getPreferredSize() {
		return preferredSize();
	}

	/**
	 * Builds a new page container and scroll pane with the same constraints, step sizes,
	 * listeners, scroll model and cursors as the constructor, but does not add the pane to the
	 * viewer.
	 */
	private void initScrollPane() {
		pageContainer = new JPanel();
		pageContainer.setBackground(Color.gray);

		this.pageConstraints = new GridBagConstraints();
		this.pageConstraints.insets = (Insets) pageDisplaySettings.getGapsBetweenPages().clone();
		viewerInsets = pageDisplaySettings.getGapsBetweenPages();
		this.pageConstraints.weightx = 0.0;
		this.pageConstraints.weighty = 0.0;
		this.pageConstraints.fill = GridBagConstraints.NONE;
		this.pageConstraints.anchor = GridBagConstraints.CENTER;
		
		panelConstraints = new GridBagConstraints();
		panelConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelConstraints.anchor = GridBagConstraints.WEST;


		scrollPane = new JScrollPane(pageContainer,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setAutoscrolls(true);
		scrollPane.getVerticalScrollBar().setBlockIncrement(100);
		scrollPane.getVerticalScrollBar().setUnitIncrement(14);
		scrollPane.getHorizontalScrollBar().setBlockIncrement(100);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(14);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(this);
		scrollPane.getHorizontalScrollBar().addAdjustmentListener(this);
		BoundedRangeModel vsbModel = scrollPane.getVerticalScrollBar().getModel();
		JScrollBar pdfViewerVSB = scrollPane.getVerticalScrollBar();
		scrollModel = new ViewerScrollModel(this, pdfViewerVSB,
				vsbModel.getValue(), vsbModel.getExtent(), vsbModel.getMinimum(), vsbModel.getMaximum());
		pdfViewerVSB.setModel(scrollModel);

		// Used for blit scrolling the view port
		scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		
		// add mouse listener to scroll pane, for implementing drag
        scrollPane.addMouseListener(this);
        scrollPane.addMouseMotionListener(this);        
    	scrollPane.setWheelScrollingEnabled(false);
    	scrollPane.addMouseWheelListener(this);
    	
		try {
	        Image panCursorImg = (new ImageIcon(this.getClass().getResource("icons/PanNormalCursor_32x32.gif"))).getImage();
	        Image panPressedCursorImg = (new ImageIcon(this.getClass().getResource("icons/PanMousePressedCursor_32x32.gif"))).getImage();
	        Point hotPoint = new Point(0, 0);
	        String panCursorName = "PanNormal";
	        String panPressedCursorName = "PanMousePressed";
	        this.panCursor = this.getToolkit().createCustomCursor(panCursorImg, hotPoint, panCursorName);
	        this.panPressedCursor = this.getToolkit().createCustomCursor(panPressedCursorImg, hotPoint, panPressedCursorName);
	        this.customCursorsLoaded = true;
		}
        catch (Exception ex) {
        	this.customCursorsLoaded = false;
        }
	}

	/**
	 * Sets a scrollpane as the base ViewerScrollPane for the PdfViewer.
	 * 
	 * @param scrpn The JScrollPane which will serve as ViewerScrollPane for this viewer.
	 */
	public void setViewerScrollPane(JScrollPane scrpn) {
		// Moves the page container into the given scroll pane and wires it the way the constructor
		// wires its own: step sizes, adjustment listeners, a new ViewerScrollModel on its vertical
		// bar, blit scrolling and mouse listeners. The old pane loses its mouse listeners and is
		// removed before the new one is added at CENTER.
		this.scrollPane.removeMouseListener(this);
		this.scrollPane.removeMouseMotionListener(this);
		this.scrollPane.removeMouseWheelListener(this);
		// setViewportView takes pageContainer out of the old viewport, since a Swing component has
		// only one parent.
		scrpn.setViewportView(pageContainer);
		scrpn.setAutoscrolls(true);
		scrpn.getVerticalScrollBar().setBlockIncrement(100);
		scrpn.getVerticalScrollBar().setUnitIncrement(14);
		scrpn.getHorizontalScrollBar().setBlockIncrement(100);
		scrpn.getHorizontalScrollBar().setUnitIncrement(14);
		scrpn.getVerticalScrollBar().addAdjustmentListener(this);
		scrpn.getHorizontalScrollBar().addAdjustmentListener(this);
		BoundedRangeModel vsbModel = scrpn.getVerticalScrollBar().getModel();
		JScrollBar pdfViewerVSB = scrpn.getVerticalScrollBar();
		scrollModel = new ViewerScrollModel(this, pdfViewerVSB,
				vsbModel.getValue(), vsbModel.getExtent(), vsbModel.getMinimum(), vsbModel.getMaximum());
		pdfViewerVSB.setModel(scrollModel);

        scrpn.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		
		scrpn.addMouseListener(this);
		scrpn.addMouseMotionListener(this);        
		scrpn.setWheelScrollingEnabled(false);
		scrpn.addMouseWheelListener(this);
		this.remove(this.scrollPane);
		this.scrollPane = scrpn;
		this.add(this.scrollPane, BorderLayout.CENTER);
		this.validate();
	}

	// Adjust current page
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		// No page lookup happens before a document is open: pages must be non-empty and
		// currentPage at least 1. While the user drags the thumb, the scrolling flag is set; when
		// the value settles, the flag is cleared and buffering of nearby pages starts.
		if (evt.getSource() == scrollPane.getVerticalScrollBar() && !pages.isEmpty() && currentPage > 0) {
			// Vertical changes update the current page only in the continuous and multi-column
			// layouts; single page and side by side are skipped here.
			if (pageLayout != LAYOUT_SINGLE_PAGE && pageLayout != LAYOUT_SIDE_BY_SIDE) {
				updateCurrentPage();
			
				if (evt.getValueIsAdjusting()){
					this.setScrolling(true);
				}else{
					this.stopScrolling();
				}
				
	        	// Buffering runs on a new thread because updateBufferedPages is synchronized on
	        	// the viewer and queues page work; the event thread returns at once.
	        	if (!evt.getValueIsAdjusting()){
	        		//create a new thread and update the buffer with required pages
					Thread threadPAgeBufferer = new Thread (new Runnable() {
										public void run() {
											updateBufferedPages() ;
										}
									});
					threadPAgeBufferer.start() ;
				}
			}
        }else if (evt.getSource() == scrollPane.getHorizontalScrollBar()){
			// Horizontal changes update the current page in every layout except single page, and
			// start buffering only for more than two columns.
			if(pageLayout != LAYOUT_SINGLE_PAGE ){
				updateCurrentPage();
			}
			if (!evt.getValueIsAdjusting() && this.columnCount > 2){
				//create a new thread and update the buffer with required pages
				Thread threadPAgeBufferer = new Thread (new Runnable() {
									public void run() {
										updateBufferedPages() ;
									}
								});
				threadPAgeBufferer.start() ;
			}	
        }
	}

	/**
	 * Called after the vertical value has already changed. If the viewport's bottom is past the
	 * current page's bottom edge and a next page exists, the view jumps to the next page's top. If
	 * instead the viewport top is above the current page's top, the previous page is shown.
	 */
	protected final void snapToPageBoundary(int scrollValue) {
		int curPg = this.currentPage - 1;
		PageView drawPage = (PageView) pages.get(curPg);
		JPanel pnl =  (JPanel) drawPage.getParent();
		GridBagLayout gb =  (GridBagLayout) pnl.getLayout();	

		GridBagConstraints c =  gb.getConstraints(drawPage); 
		Rectangle visibleRect = this.pageContainer.getVisibleRect();
		// Page edges are the page's y inside its sub-panel plus the sub-panel's y in
		// pageContainer, which is the same space as the scroll value, widened by the page's
		// insets.
		int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height + c.insets.bottom;
		int pageTop = pnl.getLocation().y + drawPage.getLocation().y  - c.insets.top;
		
		// The scroll value has already been set.  This method snaps to the
		// next or previous page from the current page if the visible region 
		// indicates that there is a need to do so.
		
		// Go to the next page if the bottom of the current page is visible.
		if(((scrollValue + visibleRect.height) > pageBottom) && ((curPg + 1) < pages.size())){
			// Example: page bottom 1200, viewport 800, value 450: 450 + 800 = 1250 > 1200, so the
			// next page's top, less its top inset, becomes the value.
			drawPage = (PageView) pages.get(curPg + 1);
			pnl =  (JPanel) drawPage.getParent();
			gb =  (GridBagLayout) pnl.getLayout();
			c =  gb.getConstraints(drawPage);
			int pageNextTop = drawPage.getLocation().y + pnl.getLocation().y - c.insets.top;
			this.scrollPane.getVerticalScrollBar().setValue(pageNextTop);
		
		//Go to the previous page if the top of the current page is not visible
       	}else if (visibleRect.y < pageTop && ((curPg - 1) >= 0)){
       		drawPage = (PageView) pages.get(curPg - 1);
			pnl =  (JPanel) drawPage.getParent();
			gb =  (GridBagLayout) pnl.getLayout();
			c =  gb.getConstraints(drawPage);
			
       		// A previous page shorter than the viewport is simply made current through
       		// previousPage, and the method returns.
       		if (drawPage.getSize().height < visibleRect.height) {
				try {
					this.previousPage();
				} catch (Exception exception) {
					handleRenderError(exception);
				}
				return;
			}
       		
			int previousPageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height + c.insets.bottom;
			// Otherwise the previous page's bottom edge is put at the viewport bottom, later on
			// the event queue. For a bottom of 3000 and a viewport of 800, the value is 2200.
			final int y = previousPageBottom - visibleRect.height;
            Runnable out = new Runnable() {
                public void run() {
                	scrollPane.getVerticalScrollBar().setValue(y);
                }                
            };
            SwingUtilities.invokeLater(out);
		}
	}
	
	/**
	 * Moves to a vertical offset without leaving the page. A page no taller than the viewport is
	 * simply made current; otherwise the value is clamped so the viewport never goes below the
	 * page's bottom edge. Example: page bottom 2000 and viewport 800 give an edge of 1200, so a
	 * request for 1500 becomes 1200 and one for 900 is used as is.
	 */
	protected final void scrollToPageOffset(int scrollValue, int pageNum) {
		int curPg = pageNum - 1;
		PageView drawPage = (PageView) pages.get(curPg);
		JPanel pnl =  (JPanel) drawPage.getParent();
		GridBagLayout gb =  (GridBagLayout) pnl.getLayout();	

		GridBagConstraints c =  gb.getConstraints(drawPage); 
		Rectangle visibleRect = this.pageContainer.getVisibleRect(); 
		int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height + c.insets.bottom;
		
		// Return to edge
		int edgeHeight = pageBottom - visibleRect.height;
		
		// Check if page size is smaller than visible page region, we will 
		// scroll to next / previous page here.
		if (drawPage.getSize().height <= visibleRect.height){
			try {
				this.setCurrentPage(pageNum);
			} catch (Exception exception) {
				handleRenderError(exception);
			}
			return;
		}
		
		// If the target location is inside the page
		// set the scroll value to the target offset
		if(scrollValue < edgeHeight){
			this.scrollPane.getVerticalScrollBar().setValue(scrollValue);
		}else{	
		// Else set the value to the bottom edge of the page
		// We will not scroll further to next page.
			this.scrollPane.getVerticalScrollBar().setValue(edgeHeight);
		}
	}
	
	/**
	 * Row-aware counterpart of snapToPageBoundary for side by side, run after the vertical value
	 * has changed. It works out whether the current page is left- or right-hand, then handles
	 * three cases: page 1 alone as cover, the last page alone on its row, and ordinary two-page
	 * rows. Moving past a row's bottom goes to the next page or row; moving above its top aligns
	 * the row above.
	 */
	protected final void snapToNearestPage(int scrollValue) {
		int curPg = this.currentPage - 1;
		PageView drawPage = (PageView) pages.get(curPg);
		JPanel pnl =  (JPanel) drawPage.getParent();
		GridBagLayout gb =  (GridBagLayout) pnl.getLayout();	

		GridBagConstraints c =  gb.getConstraints(drawPage); 
		Rectangle visibleRect = this.pageContainer.getVisibleRect();
		int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height + c.insets.bottom;
		int pageTop = pnl.getLocation().y + drawPage.getLocation().y  - c.insets.top;
		
		// The scroll value has already been set.  This method snaps to the
		// next or previous page row if the visible region indicates that 
		// there is a need to do so.
		
		// oddNewRow = 1 when the current page is the right-hand page of its row,
		// depending on the Show Cover Page setting.
		int oddNewRow = 0;
		if(isShowCoverPageDuringSideBySide() == true)
		{
			if((this.currentPage % 2) != 0)
				oddNewRow = 1;						
		}
		else
		{
			if((this.currentPage % 2) == 0)
				oddNewRow = 1;						
		}
					
		// With the cover shown, page 1 is odd, so oddNewRow is 1 here and the test below holds;
		// when the viewport passes the bottom of page 1, nextPage is called.
		if(isShowCoverPageDuringSideBySide() && (this.currentPage == 1))
		{
			// Go to the next page if the bottom of the current page is visible.
			if(((scrollValue + visibleRect.height) > pageBottom) && ((curPg + 1) < pages.size())){
				PageView nextDrawPage = (PageView) pages.get(curPg + 1);
				// && binds tighter than ||, so the test is (the next page is at least
				// viewport-sized in both directions) or (the current page is right-hand).
				if(nextDrawPage.getSize().height >= visibleRect.height &&
					nextDrawPage.getSize().width >= visibleRect.width || 
					oddNewRow != 0)
				{ 
					try {
						this.nextPage();
					} catch (Exception exception) {
						handleRenderError(exception);
					}
				} else {
					try {
						this.setCurrentPage(currentPage + 2);
					} catch (Exception exception) {
						handleRenderError(exception);
						return;
					}	
				}
			} 
		}
		else if((currentPage == document.getPageCount()) && oddNewRow == 0)
		{
			//Go to the previous page if the top of the current page is not visible
	       	if(visibleRect.y < pageTop && ((curPg - 1) >= 0)){
	       		// Last page alone on the left of its row. A previous page shorter than the
	       		// viewport is made current with previousPage. Otherwise, since oddNewRow is 0 in
	       		// this branch, the previous page's bottom is placed at the viewport bottom and its
	       		// left edge at the viewport's left, later on the event queue.
	       		PageView prevPage = (PageView) pages.get(curPg - 1);
				JPanel prevPnl =  (JPanel) prevPage.getParent();
				GridBagConstraints prevC =  ((GridBagLayout) prevPnl.getLayout()).getConstraints(prevPage);
	       		if (prevPage.getSize().height < visibleRect.height) {
					try {
						this.previousPage();
					} catch (Exception exception) {
						handleRenderError(exception);
					}
				} else {
					if (oddNewRow == 0)
					{
						final int y = prevPnl.getLocation().y + prevPage.getLocation().y + prevPage.getSize().height + prevC.insets.bottom - visibleRect.height;
			            final int x = prevPnl.getLocation().x + prevPage.getLocation().x - prevC.insets.left; 
			            SwingUtilities.invokeLater(new Runnable() {
			                public void run() {
			                	scrollPane.getVerticalScrollBar().setValue(y);
			                	scrollPane.getHorizontalScrollBar().setValue(x);
			                }
			            });
			            return;
			        }
					if(drawPage.getSize().height >= visibleRect.height &&
			        	drawPage.getSize().width >= visibleRect.width &&
						drawPage.getVisibleRect().x > 0){
						final int y = prevPnl.getLocation().y + prevPage.getLocation().y + prevPage.getSize().height + prevC.insets.bottom - visibleRect.height;
			            final int x = prevPnl.getLocation().x + prevPage.getLocation().x - prevC.insets.left; 
			            SwingUtilities.invokeLater(new Runnable() {
			                public void run() {
			                	scrollPane.getVerticalScrollBar().setValue(y);
			                	scrollPane.getHorizontalScrollBar().setValue(x);
			                }
			            });
				     } else {
				    	PageView leftPage = (PageView) pages.get(curPg - 2);
						JPanel leftPnl =  (JPanel) leftPage.getParent();
						GridBagConstraints leftC =  ((GridBagLayout) leftPnl.getLayout()).getConstraints(leftPage);
						final int y = leftPnl.getLocation().y + leftPage.getLocation().y + leftPage.getSize().height + leftC.insets.bottom - visibleRect.height;
			            final int x = leftPnl.getLocation().x + leftPage.getLocation().x - leftC.insets.left; 
			            SwingUtilities.invokeLater(new Runnable() {
			                public void run() {
			                	scrollPane.getVerticalScrollBar().setValue(y);
			                	scrollPane.getHorizontalScrollBar().setValue(x);
			                }
			            });
				     }
				}
			}
		} else {
			// the other page of the current row
			int pairPageNum;
			// The current row's other page: the next page for a left-hand page, the previous one
			// for a right-hand page.
			if (oddNewRow == 0) {
				pairPageNum = this.currentPage + 1;
			} else {
				pairPageNum = this.currentPage - 1;
			}
			PageView pairPage = (PageView) pages.get(pairPageNum - 1);
			GridBagConstraints pairC = gb.getConstraints(pairPage);
			int pairPageBottom = pnl.getLocation().y + pairPage.getLocation().y + pairPage.getSize().height + pairC.insets.bottom;
			int pairPageTop = pnl.getLocation().y + pairPage.getLocation().y - pairC.insets.top;
			// The row spans the outer edges of both pages. Example: a current page at 100..900 and
			// a pair at 80..950 give a row of 80..950.
			int rowTop = pageTop;
			int rowBottom = pageBottom;
	        if (pairPageTop < pageTop) {
	        	rowTop = pairPageTop;
        	}
	        if (pairPageBottom > pageBottom) {
	        	rowBottom = pairPageBottom;           		
        	}
			// Past the row bottom: on the last page nothing happens. If the next page is at least
			// viewport-sized, or the current page is right-hand, nextPage runs later on the event
			// queue. Otherwise the page number jumps by two, which from a left-hand page skips its
			// pair and lands on the next row.
			if((scrollValue + visibleRect.height) > rowBottom) {
				if ((curPg + 1) >= pages.size())
					return;
				PageView nextDrawPage = (PageView) pages.get(curPg + 1);				
	        	if(nextDrawPage.getSize().height >= visibleRect.height &&
	        	   nextDrawPage.getSize().width >= visibleRect.width || 
					oddNewRow != 0) {
		            SwingUtilities.invokeLater(new Runnable() {
		                public void run() {
		                	try {
		                		nextPage();
							} catch (Exception exception) {
								handleRenderError(exception);
							}
	                	}
		            });
				} else {
					try {
						this.setCurrentPage(currentPage + 2);
					} catch (Exception exception) {
						handleRenderError(exception);
						return;
					}
				}
			}
			//Go to the previous page if the top of the current row is not visible
			else if(scrollValue < rowTop) {
				// Above the row top: a previous page shorter than the viewport becomes current.
				// For a right-hand tall page scrolled sideways, its left pair's bottom is aligned
				// with the viewport bottom; otherwise page currentPage - 2, in the row above, is
				// aligned. For a left-hand page, the previous page (the right-hand page of the row
				// above) is aligned.
				PageView prevPage = (PageView) pages.get(curPg - 1);
				JPanel prevPnl =  (JPanel) prevPage.getParent();
				GridBagConstraints prevC =  ((GridBagLayout) prevPnl.getLayout()).getConstraints(prevPage);
	       		if (prevPage.getSize().height < visibleRect.height) {
	       			try {
						this.previousPage();
					} catch (Exception exception) {
						handleRenderError(exception);
					}
	       			return;
				}
	       		if (oddNewRow != 0) {
	       			if(drawPage.getSize().height >= visibleRect.height &&
	       				drawPage.getSize().width >= visibleRect.width &&
	       				drawPage.getVisibleRect().x > 0) {
	       				final int y = prevPnl.getLocation().y + prevPage.getLocation().y + prevPage.getSize().height + prevC.insets.bottom - visibleRect.height;
	       				final int x = prevPnl.getLocation().x + prevPage.getLocation().x - prevC.insets.left;
	       				SwingUtilities.invokeLater(new Runnable() {
	       					public void run() {
	       						scrollPane.getVerticalScrollBar().setValue(y);
	       						scrollPane.getHorizontalScrollBar().setValue(x);
	       					}
	       				});
	       				return;
	       			}
	       			PageView leftPage = (PageView) pages.get(curPg - 2);
					JPanel leftPnl =  (JPanel) leftPage.getParent();
					GridBagConstraints leftC =  ((GridBagLayout) leftPnl.getLayout()).getConstraints(leftPage);
					int y = leftPnl.getLocation().y + leftPage.getLocation().y + leftPage.getSize().height + leftC.insets.bottom - visibleRect.height;
					int x = leftPnl.getLocation().x + leftPage.getLocation().x - leftC.insets.left;
					this.scrollPane.getVerticalScrollBar().setValue(y);
					this.scrollPane.getHorizontalScrollBar().setValue(x);
					return;
	       		}
	       		final int y = prevPnl.getLocation().y + prevPage.getLocation().y + prevPage.getSize().height + prevC.insets.bottom - visibleRect.height;
	       		final int x = prevPnl.getLocation().x + prevPage.getLocation().x - prevC.insets.left;
	       		SwingUtilities.invokeLater(new Runnable() {
	       			public void run() {
	       				scrollPane.getVerticalScrollBar().setValue(y);
	       				scrollPane.getHorizontalScrollBar().setValue(x);
	       			}
	       		});
			}
		}
	}

	/**
	 * Same clamping as scrollToPageOffset. A page no taller than the viewport becomes current;
	 * otherwise the value is limited to page bottom minus viewport height.
	 */
	protected final void scrollToPageEdge(int scrollValue, int pageNum) {
		int curPg = pageNum - 1;
		PageView drawPage = (PageView) pages.get(curPg);
		JPanel pnl =  (JPanel) drawPage.getParent();
		GridBagLayout gb =  (GridBagLayout) pnl.getLayout();	

		GridBagConstraints c =  gb.getConstraints(drawPage); 
		Rectangle visibleRect = this.pageContainer.getVisibleRect(); 
		int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height + c.insets.bottom;
		
		// Return to edge
		int edgeHeight = pageBottom - visibleRect.height;
		
		// Check if page size is smaller than visible page region, we will 
		// scroll to next / previous page here.
		if (drawPage.getSize().height <= visibleRect.height){
			try {
				this.setCurrentPage(pageNum);
			} catch (Exception exception) {
				handleRenderError(exception);
			}
			return;
		}
		
		// If the target location is inside the page
		// set the scroll value to the target offset
		if(scrollValue < edgeHeight){
			this.scrollPane.getVerticalScrollBar().setValue(scrollValue);
		}else{	
		// Else set the value to the bottom edge of the page
		// We will not scroll further to next page.
			this.scrollPane.getVerticalScrollBar().setValue(edgeHeight);
		}
	}
	
	/**
	 * Keeps a window of buffered pages around the current page: the page itself, up to five after
	 * and up to four before, clamped to 1..page count. Example: page 3 of 20 gives pages 4..8
	 * after and 1..2 before, so cache keys outside 1..8 are removed. Running workers are stopped
	 * first, then the pool is reopened for the new requests.
	 */
	private synchronized void updateBufferedPages() {
		
		if (this.pages.isEmpty())
			return ;
		
		// Repeated scroll events on the same page return here without restarting workers.
		if (this.lastBufferedPage == this.currentPage)
			return ;

		this.lastBufferedPage = this.currentPage;
		
		// Stop all running workers and clean worker queue
		this.threadPool.setCanProcessRequests(false);
		this.threadPool.stopRequestRunningWorkers();

		// Set threadpool to can process request
		this.threadPool.setCanProcessRequests(true);
		
		// Buffer the current page, the next five pages and the previous four pages
		if (!this.pageBufferCache.containsKey(new Integer(this.currentPage))){
			bufferPage (this.currentPage);
		}
		
		int nextPages = this.currentPage + 5 ;
		if (nextPages > this.document.getPageCount())
			nextPages = this.document.getPageCount() ;
		
		int prevPages = this.currentPage - 4 ;
		if (prevPages < 1)
			prevPages = 1 ;		 
		
		//store the valid cached pages here
		ArrayList validGCPages = new ArrayList () ;
		
		//gather the valid pages to the list
		validGCPages.add(new Integer(this.currentPage));
		for (int i= this.currentPage + 1 ; i<= nextPages; i++)		//next pages
			validGCPages.add(new Integer(i)) ;
		for (int i = prevPages ; i <this.currentPage; i ++)		//prev pages
			validGCPages.add(new Integer(i));

		//purge the invalid Pages i.e page numbers not contained in the list
		ArrayList invalidPages = new ArrayList () ;

		// Invalid keys are collected first and removed afterwards, because removing from a
		// Hashtable while iterating its key set would break the iteration.
		for (Object objPageNumber : this.pageBufferCache.keySet()) {
			if (!validGCPages.contains(objPageNumber))
				invalidPages.add(objPageNumber) ;
		}
		//remove unwanted pages cache.
		for (Object objPageNumber : invalidPages) {
			this.pageBufferCache.remove(objPageNumber);
		}
		
		//Buffer required pages
		for (int i= this.currentPage+1; i<= nextPages; i++)
			if (!this.pageBufferCache.containsKey(new Integer(i)))
				bufferPage (i);
				
		
		for (int i = prevPages ; i <this.currentPage-1; i ++)
			if (!this.pageBufferCache.containsKey(new Integer(i)))
				bufferPage (i);
	}
	
	/**
	 * Ignores page numbers outside 1..page count. Each valid page gets its own
	 * PdfViewerPageBufferer queued on the pool, and a failure to queue goes to the render error
	 * handler.
	 */
	private void bufferPage (int pageNum){
		if ((pageNum < 1) || pageNum > this.document.getPageCount())
			return ;
	
		try {
			PdfViewerPageBufferer threadPAgeBufferer = new PdfViewerPageBufferer (this, document, pageNum);
			this.threadPool.execute(threadPAgeBufferer);
		} catch (Exception exception) {
			handleRenderError(exception);
		}
	}
	
	/**
	 * Returns a fresh copy of either the gaps or zero insets, so layout code may change its top
	 * and bottom without touching viewerInsets or noInsets.
	 */
	private Insets currentPageInsets() {
        return isShowGapsBetweenPages() ? (Insets) viewerInsets.clone() : 
		(Insets) noInsets.clone();
	}

	/**
	 * Walks the sub-panels, summing their heights and page counts, until one has a non-empty
	 * visible part, then asks its GridBagLayout which cell lies under the scroll position. Row and
	 * column give a page number. If that page is only partly visible, the following cells are
	 * scanned for a fully visible page or, failing that, the one showing the most area. The result
	 * is stored, reported, and focus returns to the container.
	 */
	protected final void updateCurrentPage() {
		JPanel pnl = null;
		int panelStartHeight = 0, panelStartPage = 0;
		Rectangle visibleRect = this.pageContainer.getVisibleRect();
		
		for (int i = 0; i < pageContainer.getComponentCount(); i++) {
			pnl = (JPanel) pageContainer.getComponent(i);
			int comCount = pnl.getComponentCount();
			
			if (pnl != null) {
				Rectangle rect = pnl.getVisibleRect();
				if (rect.width != 0 || rect.height != 0) {
					Point gbLayoutOrigin = ((GridBagLayout)pnl.getLayout()).getLayoutOrigin();
					gbLayoutOrigin.y += panelStartHeight;
					int hValue = this.scrollPane.getHorizontalScrollBar().getValue();
					int vValue = this.scrollPane.getVerticalScrollBar().getValue();
					// location takes coordinates relative to the sub-panel, so the scroll value is
					// reduced by the heights of the sub-panels above; the result is the grid cell
					// as (column, row).
					Point gbLocation = ((GridBagLayout)pnl.getLayout()).location(hValue,
						vValue -  panelStartHeight);
					int gbY = gbLocation.y;
					
					// With the cover page, page 1 sits in column 1 of row 0, so one is subtracted
					// to keep the numbering. Example in two columns: row 1, column 0 gives 0 + 1 ×
					// 2 + 0 + 1 - 1 = 2.
					int colOffset = 0;
					if(isShowCoverPageDuringSideBySide() && columnCount == 2 && 
							(pageLayout == LAYOUT_SIDE_BY_SIDE_CONTINUOUS || pageLayout == LAYOUT_SIDE_BY_SIDE)) {
						colOffset = -1;
					}
					int newPage = 0;
					// Pages in the first sub-panel are numbered from 1, hence the extra 1 there.
					// Example without cover, three columns: row 2, column 1 gives 0 + 2 × 3 + 1 +
					// 1 = 8.
					if(panelStartPage > 0) {
						newPage = panelStartPage + gbY * columnCount + gbLocation.x + colOffset;
					} else {
						newPage = panelStartPage + gbY * columnCount + gbLocation.x + 1 + colOffset;
					}
					// A result of 0, from the empty left cell beside the cover page, is taken as
					// page 1.
					if(newPage == 0) { 
						newPage = 1;
					}
					// Page numbers at or beyond the page count become the last page without the
					// visibility scan.
					if(newPage < this.document.getPageCount()) {
						PageView tmpPage = (PageView) pages.get(newPage - 1);
						Rectangle tmpRect = tmpPage.getVisibleRect();
						Dimension dimRect = tmpPage.getSize();
						// The scan runs only when the hit page is cut off and its visible part is
						// not the whole viewport.
						if(((tmpRect.width != dimRect.width) || (tmpRect.height != dimRect.height)) && 
						!tmpRect.equals(visibleRect)) {
							// look for a fully visible page, or else the page with the largest visible area
							Rectangle bestRect = new Rectangle(0, 0, tmpRect.width, tmpRect.height);
							boolean isNext = false; int loop = 0; 
							int colTemp = gbLocation.x + colOffset;
							int gbYTemp = gbY;
							// Steps one column right. Past the last column it moves to the next
							// row, restarting from the hit column, and marks that a new row began.
							// A new row whose first cell is not visible at all ends the scan, as
							// does going past the page count.
							while (true) {
								colTemp += 1;
								if(colTemp >= columnCount) {
									gbYTemp++;
									colTemp = gbLocation.x + colOffset;
									isNext = true;
								}
								if(panelStartPage > 0) { 
									loop = panelStartPage + (gbYTemp * columnCount) + colTemp ;
								} else {
									loop = panelStartPage + (gbYTemp * columnCount) + colTemp + 1 ;
								}
								
								if(loop > this.document.getPageCount()) {
									break;
								}
								tmpPage = (PageView) pages.get(loop - 1);
								tmpRect = tmpPage.getVisibleRect();
								dimRect = tmpPage.getSize();
								if((tmpRect.width == 0) && (tmpRect.height == 0)) {
									if(isNext) {
										break;
									}
								} else {
									if((tmpRect.width == dimRect.width) && (tmpRect.height == dimRect.height)) {
										newPage = loop;
										break;
									}
									isNext = false;
									// A partly visible page replaces the best so far when its
									// visible part is taller, or equally tall and wider; bestRect
									// starts as the hit page's visible size.
									if(!bestRect.contains(0, 0, tmpRect.width, tmpRect.height) &&
										(bestRect.height < tmpRect.height ||
										bestRect.height == tmpRect.height && bestRect.width < tmpRect.width)) {
										newPage = loop;
										bestRect = new Rectangle(0, 0, tmpRect.width, tmpRect.height);
									}
								}
							}
						}
					} else {
						newPage = this.document.getPageCount();
					}
					
					currentPage = newPage;
					// Each page change is reported with onPageChange and both onChange overloads.
					if (changeHandler != null) {
						changeHandler.onPageChange(this, getCurrentPage());
						changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView());
						changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView(), getPageLayout(), getPageColumnsCustomCount(), isShowGapsBetweenPages(), isShowCoverPageDuringSideBySide(), isShowPageBordersWhenNoPageGaps());
					}
					pageContainer.requestFocusInWindow();
					break;
				}
				else {
					panelStartHeight += pnl.getHeight();
					panelStartPage += comCount;
				}
			}
		}
	}

	/**
	 * Maps a vertical offset in pageContainer to a page number without looking at visibility. It
	 * finds the first sub-panel whose accumulated bottom reaches the offset and hit-tests inside
	 * it at the current horizontal value. Example: sub-panels 5000 and 3000 high with offset 6000
	 * select the second panel at local y 1000. Results beyond the page count become the last page;
	 * an offset below all panels returns the current page.
	 */
	protected final int getPageAtOffset(int scrollValue) {
		JPanel pnl = null;
		int panelStartHeight = 0, panelStartPage = 0;
		int tempPage = this.currentPage;
		for (int i = 0; i < pageContainer.getComponentCount(); i++) {
			pnl = (JPanel) pageContainer.getComponent(i);
			int comCount = pnl.getComponentCount();
			
			if (pnl != null) {
				panelStartHeight += pnl.getHeight();
				if(panelStartHeight >= scrollValue) {
					int startHeightTemp = panelStartHeight - pnl.getHeight();
					Point gbLayoutOrigin = ((GridBagLayout)pnl.getLayout()).getLayoutOrigin();
					gbLayoutOrigin.y += startHeightTemp;
					int hValue = this.scrollPane.getHorizontalScrollBar().getValue();
					Point gbLocation = ((GridBagLayout)pnl.getLayout()).location(hValue,
						scrollValue -  startHeightTemp);
					int gbY = gbLocation.y;
					
					int tempNewPage = 0;
					if(panelStartPage > 0) {
						tempNewPage = panelStartPage + gbY * columnCount + gbLocation.x;
					} else {
						tempNewPage = panelStartPage + gbY * columnCount + gbLocation.x + 1;
					}
					
					if(tempNewPage > this.document.getPageCount()) {
						tempNewPage = this.document.getPageCount();
					}
					return tempNewPage;
				}
				else {
					panelStartPage += comCount;
				}
			}
		}
		return tempPage;
	}
	
	/**
	 * Built-in wheel scrolling is off, so this moves the vertical bar itself, and only for events
	 * on the scroll pane. Single page and side by side move one unit step per event whatever the
	 * platform's amount. Other layouts move the unit step times the absolute units to scroll, so 3
	 * units at 14 pixels move 42 pixels. Block scroll events are handled the same way, with the
	 * unit step.
	 */
	public void mouseWheelMoved(MouseWheelEvent evt) {
		
		if(evt.getSource() == scrollPane){
			
			int scollType = evt.getScrollType();
			int unitInc = this.scrollPane.getVerticalScrollBar().getUnitIncrement();
			
			switch(scollType){
			
			case MouseWheelEvent.WHEEL_UNIT_SCROLL:
				// A positive rotation scrolls down and a negative one scrolls up.
				if (evt.getWheelRotation() > 0){
					if (this.pageLayout == PdfViewer.LAYOUT_SINGLE_PAGE ||
						this.pageLayout == PdfViewer.LAYOUT_SIDE_BY_SIDE) {
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() + unitInc );	
					}else{
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() + unitInc *  
								Math.abs(evt.getUnitsToScroll()));	
					}
				}else{
					if (this.pageLayout == PdfViewer.LAYOUT_SINGLE_PAGE ||
						this.pageLayout == PdfViewer.LAYOUT_SIDE_BY_SIDE) {
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() - unitInc );
					} else {
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() - unitInc *  
								Math.abs(evt.getUnitsToScroll()));
					}
				}
				break;
				
			case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
				if (evt.getWheelRotation() > 0){
					if (this.pageLayout == PdfViewer.LAYOUT_SINGLE_PAGE ||
						this.pageLayout == PdfViewer.LAYOUT_SIDE_BY_SIDE) {
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() + unitInc );
					} else {
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() + unitInc *  
								Math.abs(evt.getUnitsToScroll()));
					}
				}else{
					if (this.pageLayout == PdfViewer.LAYOUT_SINGLE_PAGE ||
						this.pageLayout == PdfViewer.LAYOUT_SIDE_BY_SIDE) {
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() - unitInc );
					} else {	
						this.scrollPane.getVerticalScrollBar().setValue(
								this.scrollPane.getVerticalScrollBar().getValue() - unitInc *  
								Math.abs(evt.getUnitsToScroll()));
					}
				}
				break;
			}
		}
	}
	
	/**
	 * On the scroll pane in default mode with a document, the drag start and the closed-hand
	 * cursor are set later on the event queue; otherwise the event is consumed. On the tabs, only
	 * while the outline tab is selected, a click toggles the divider between 35 and the saved
	 * width, or 150 if none was saved. Example: a divider at 200 saves 200 and collapses to 35;
	 * the next click restores 200.
	 */
	public void mousePressed(MouseEvent e) {
    	if (e.getSource() == scrollPane){
    		if (document != null && mouseInteractivityMode == MOUSE_INTERACTIVITY_MODE_DEFAULT) {
    			
    			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
		    	        // Record where the drag starts
		    	        dragStartX = e.getX();
		    	        dragStartY = e.getY();
		            	if (customCursorsLoaded)
		            		scrollPane.setCursor(panPressedCursor);    				
					}
    			});
    		} else
    			e.consume();
    	}else if (e.getSource() == this.navigationTabs){
    		if (navigationTabs.getSelectedComponent() != outlineViewer)
    			return;
    		
    		if (splitPane.getDividerLocation() != 35){
    			savedDividerLocation = splitPane.getDividerLocation();
    			splitPane.setDividerLocation(35);
    		}else{
    			if (savedDividerLocation == 35)
    				splitPane.setDividerLocation(150);
    			else
    				splitPane.setDividerLocation(savedDividerLocation);
    		}
    		
			// The viewport width has changed, so the page view (and, for auto-fit, the column
			// count) is reapplied once the split pane has laid out.
			splitPane.validate();
    		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try{
						setPageView(getPageView());
						if (PdfViewer.this.pageLayout == PdfViewer.LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW)
							fitColumnsToWindow();
					}catch(Exception ex){
						handleRenderError(ex);
					}
				}
			});
    	} 
    }
	
	/**
	 * Puts back the open-hand cursor after a press in default mode; otherwise the event is
	 * consumed.
	 */
	public void mouseReleased(MouseEvent e) {
    	if (document != null && mouseInteractivityMode == MOUSE_INTERACTIVITY_MODE_DEFAULT) {
            SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (customCursorsLoaded)
						scrollPane.setCursor(panCursor);    				
				}
			});
			
    	} else
    		e.consume();
    }
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {}
	/**
	 * Pans the view by the mouse movement since the last step. In single page and side by side,
	 * when the current page or row is shown whole vertically, only horizontal panning happens, and
	 * only if the container is wider than the viewport. Otherwise the pan runs later on the event
	 * queue, where panVertically or panSideBySide may first stop it at the page or row edge.
	 */
	public void mouseDragged(MouseEvent e) {
		
		if(document != null && mouseInteractivityMode == MOUSE_INTERACTIVITY_MODE_DEFAULT){
			// A page counts as shown whole when its visible part starts at its top-left corner and
			// either covers its full height or the page is shorter than the viewport.
			if (getPageLayout() == PdfViewer.LAYOUT_SINGLE_PAGE) {
				// if the current page is fully visible, only horizontal panning is done
				PageView viewerPage = (PageView) pages.get(currentPage - 1);
				Rectangle pageVisibleRect = viewerPage.getVisibleRect();
				if (pageVisibleRect.x == 0 && pageVisibleRect.y == 0 &&
					(pageVisibleRect.height == viewerPage.getSize().height ||
					 viewerPage.getSize().height < this.pageContainer.getVisibleRect().height)) {
					if (this.pageContainer.getSize().width > this.pageContainer.getVisibleRect().width) {
						int scrollValue = this.scrollPane.getHorizontalScrollBar().getValue();
						// Moving the mouse right lowers the scroll value so the content follows
						// the pointer: a value of 300 with a 40-pixel drag to the right becomes
						// 260.
						int hValue = scrollValue - (e.getX() - dragStartX);
						this.scrollPane.getHorizontalScrollBar().setValue(hValue);
						dragStartX = e.getX();
					}
					e.consume();
					return;
				}
			} else if (getPageLayout() == PdfViewer.LAYOUT_SIDE_BY_SIDE) {
				int rightPage = 0;
				if (isShowCoverPageDuringSideBySide() == true)
				{
					if((currentPage % 2) != 0)
						rightPage = 1;
				}
				else
				{
					if((currentPage % 2) == 0)
						rightPage = 1;
				}
				PageView viewerPage = (PageView) pages.get(currentPage - 1);
				Rectangle pageVisibleRectSide = viewerPage.getVisibleRect();
				// A row holding one page: the cover page, or a last page on the left.
				if ((isShowCoverPageDuringSideBySide() && currentPage == 1) ||
					(currentPage == document.getPageCount() && rightPage == 0)) {
					// a row with a single page
					if (pageVisibleRectSide.x == 0 && pageVisibleRectSide.y == 0 &&
						pageVisibleRectSide.height == viewerPage.getSize().height) {
						if (this.pageContainer.getSize().width > this.pageContainer.getVisibleRect().width) {
							int scrollValue = this.scrollPane.getHorizontalScrollBar().getValue();
							int hValue = scrollValue - (e.getX() - dragStartX);
							this.scrollPane.getHorizontalScrollBar().setValue(hValue);
							dragStartX = e.getX();
						}
						e.consume();
						return;
					}
				} else {
					int nextPage;
					if (rightPage == 0) {
						nextPage = currentPage + 1;
					} else {
						nextPage = currentPage - 1;
					}
					// The row's other page must also be shown whole before panning is limited to
					// the horizontal direction.
					PageView pairPage = (PageView) pages.get(nextPage - 1);
					Rectangle pageVisibleRectSide2 = pairPage.getVisibleRect();
					if (pageVisibleRectSide.x == 0 && pageVisibleRectSide.y == 0 &&
						(pageVisibleRectSide.height == viewerPage.getSize().height ||
						 viewerPage.getSize().height < this.pageContainer.getVisibleRect().height) &&
						pageVisibleRectSide2.x == 0 && pageVisibleRectSide2.y == 0 &&
						(pageVisibleRectSide2.height == pairPage.getSize().height ||
						 pairPage.getSize().height < this.pageContainer.getVisibleRect().height)) {
						if (this.pageContainer.getSize().width > this.pageContainer.getVisibleRect().width) {
							int scrollValue = this.scrollPane.getHorizontalScrollBar().getValue();
							int hValue = scrollValue - (e.getX() - dragStartX);
							this.scrollPane.getHorizontalScrollBar().setValue(hValue);
							dragStartX = e.getX();
						}
						e.consume();
						return;
					}
				}
			}
			
	        // scroll window by the drag amount
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int scrollValue = scrollPane.getHorizontalScrollBar().getValue();
					int endScrollValue = scrollPane.getVerticalScrollBar().getValue();
					
					// Both values move opposite to the mouse delta. The drag start is updated here
					// only when the pan is not stopped at an edge, because the helpers update it
					// themselves when they stop it.
					int hValue = scrollValue - (e.getX() - dragStartX);
					int vValue = endScrollValue - (e.getY() - dragStartY);
					
					if (getPageLayout() == PdfViewer.LAYOUT_SINGLE_PAGE) {
						boolean handled = panVertically(e);
						// The current page is recomputed after each step because the pan may have
						// reached another page.
						updateCurrentPage();
						if (handled) {
							e.consume();
							return;
						}
					} else if (pageLayout == PdfViewer.LAYOUT_SIDE_BY_SIDE) {
						boolean handled = panSideBySide(e);
						updateCurrentPage();
						if (handled) {
							e.consume();
							return;
						}
					}
					scrollPane.getHorizontalScrollBar().setValue(hValue);
					scrollPane.getVerticalScrollBar().setValue(vValue);
				    dragStartX = e.getX();
				    dragStartY = e.getY();
				}
			});
			return;
		}
		e.consume();
	}
	
	
	/**
	 * Stops a vertical pan at the current page's edges when the page is taller than the viewport,
	 * and returns true when it did so, after also applying the horizontal pan and resetting the
	 * drag start. Example: a page from 0 to 1500, viewport 800, requested value 900: 900 + 800 >
	 * 1500, so the value becomes 700. A page no taller than the viewport returns false and the
	 * caller pans freely.
	 */
	private boolean panVertically(MouseEvent e) {
		boolean currFurther = false;
		int scrollValue = this.scrollPane.getHorizontalScrollBar().getValue();
		int endScrollValue = this.scrollPane.getVerticalScrollBar().getValue();
		int hValue = scrollValue - (e.getX() - dragStartX);
		int vValue = endScrollValue - (e.getY() - dragStartY);
		int newPg = currentPage ;
		PageView drawPage = (PageView) pages.get(newPg - 1);
		JPanel pnl =  (JPanel) drawPage.getParent();
		if (drawPage.getSize().height > this.pageContainer.getVisibleRect().height){
			GridBagLayout gb =  (GridBagLayout) pnl.getLayout();
			GridBagConstraints c =  gb.getConstraints(drawPage); 
			Rectangle visibleRect = this.pageContainer.getVisibleRect();
			int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height + c.insets.bottom;
			int pageTop = pnl.getLocation().y + drawPage.getLocation().y  - c.insets.top;
			// Stop at the bottom of the current page.
			if(((vValue + visibleRect.height) > pageBottom)){
				scrollPane.getVerticalScrollBar().setValue(pageBottom - visibleRect.height);
				dragStartY = e.getY();
				scrollPane.getHorizontalScrollBar().setValue(hValue);
				dragStartX = e.getX();
				currFurther = true;
			}
			else if (vValue < pageTop){
                scrollPane.getVerticalScrollBar().setValue(pageTop );
				dragStartY = e.getY();
				scrollPane.getHorizontalScrollBar().setValue(hValue);
				dragStartX = e.getX();
				currFurther = true;
			}
		}
		return currFurther;
	}
	
	/**
	 * Side-by-side version of panVertically. A single-page row that fits the viewport returns true
	 * without moving anything, so the caller does not pan. A taller single-page row is stopped at
	 * its own edges, and a two-page row at the outer edges of the pair (the higher top and the
	 * lower bottom). Returns true whenever it set the scroll bars.
	 */
	private boolean panSideBySide(MouseEvent e) {
		boolean currFurther = false;
		int scrollValue = this.scrollPane.getHorizontalScrollBar().getValue();
		int endScrollValue = this.scrollPane.getVerticalScrollBar().getValue();
		int hValue = scrollValue - (e.getX() - dragStartX);
		int vValue = endScrollValue - (e.getY() - dragStartY);
        int oddNewRow = 0;
		
		PageView drawPage = (PageView) pages.get(this.currentPage - 1);
		JPanel pnl =  (JPanel) drawPage.getParent();
		if(isShowCoverPageDuringSideBySide() == true)
		{
			if((this.currentPage % 2) != 0)
				oddNewRow = 1;						
		}
		else
		{
			if((this.currentPage % 2) == 0)
				oddNewRow = 1;						
		}
		if (drawPage.getSize().height <= this.pageContainer.getVisibleRect().height &&
		   ((this.isShowCoverPageDuringSideBySide() == true && this.currentPage == 1) ||
		   (this.currentPage == document.getPageCount() && oddNewRow == 0)))
		{
			currFurther = true;
		}
		else
		{
		   GridBagLayout gb =  (GridBagLayout) pnl.getLayout();
		   GridBagConstraints c =  gb.getConstraints(drawPage); 
		   Rectangle visibleRect = this.pageContainer.getVisibleRect();
		   int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height + c.insets.bottom;
		   int pageTop = pnl.getLocation().y + drawPage.getLocation().y  - c.insets.top;
		   if (((this.isShowCoverPageDuringSideBySide() == true && this.currentPage == 1) ||
		      (this.currentPage == document.getPageCount() && oddNewRow == 0)))
		   {
		       if((vValue + visibleRect.height) > pageBottom){
				scrollPane.getVerticalScrollBar().setValue(pageBottom - visibleRect.height);
				dragStartY = e.getY();
				scrollPane.getHorizontalScrollBar().setValue(hValue);
				dragStartX = e.getX();
				currFurther = true;
			    }
			   else if (vValue < pageTop){
                scrollPane.getVerticalScrollBar().setValue(pageTop );
				dragStartY = e.getY();
				scrollPane.getHorizontalScrollBar().setValue(hValue);
				dragStartX = e.getX();
				currFurther = true;
			   }
		   }
		   else {
		   	int newPg;
			if (oddNewRow == 0) {
				newPg = this.currentPage + 1;
			}
			else {
				newPg = this.currentPage - 1;
			}
			PageView nextDrawPage = (PageView) pages.get(newPg - 1);
	        GridBagConstraints cNext =  gb.getConstraints(nextDrawPage);
	        int nextPageBottom = pnl.getLocation().y + nextDrawPage.getLocation().y + nextDrawPage.getSize().height + cNext.insets.bottom;
	        int nextPageTop = pnl.getLocation().y + nextDrawPage.getLocation().y - cNext.insets.top; 
	        int rowTop = pageTop;
	        int rowBottom = pageBottom;
			if (nextPageTop < pageTop) {
				rowTop = nextPageTop;
			}
			if (nextPageBottom > pageBottom) {
				rowBottom = nextPageBottom;            		
			}
			if((vValue + visibleRect.height) > rowBottom){
				scrollPane.getVerticalScrollBar().setValue(rowBottom - visibleRect.height);
				dragStartY = e.getY();
				scrollPane.getHorizontalScrollBar().setValue(hValue);
				dragStartX = e.getX();
				currFurther = true;
			}
			else if (vValue < rowTop){
                scrollPane.getVerticalScrollBar().setValue(rowTop);
				dragStartY = e.getY();
				scrollPane.getHorizontalScrollBar().setValue(hValue);
				dragStartX = e.getX();
				currFurther = true;						
			}
		   }
		}
		return currFurther;
	}
	/**
	 * Sets the page container's background and schedules a refresh; getBackgroundColor reads the
	 * value back.
	 */
	public synchronized void setBackgroundColor(Color bgColor) {
		pageContainer.setBackground(bgColor);
		this.refreshView();
	}
	public Color getBackgroundColor() {
		return pageContainer.getBackground();
	}

	public synchronized void setHorizontalScrollBarPolicy(int policy) {
		scrollPane.setHorizontalScrollBarPolicy(policy);
	}

	public int getHorizontalScrollBarPolicy() {
		return scrollPane.getHorizontalScrollBarPolicy();
	}

	public synchronized void setVerticalScrollBarPolicy(int policy) {
		scrollPane.setVerticalScrollBarPolicy(policy);
	}

	public int getVerticalScrollBarPolicy() {
		return scrollPane.getVerticalScrollBarPolicy();
	}

	/**
	 * Applies a view mode: actual size sets zoom 100, while fit page and fit width compute a zoom
	 * from the viewport; -1 from those helpers (no document) leaves the zoom as is. Any other
	 * value only records PAGEVIEW_CUSTOM. setZoom calls back into this method to reclassify the
	 * new zoom, and that recursion ends because setZoom returns at once when the zoom is
	 * unchanged.
	 */
	public synchronized void setPageView(int pageView) throws PdfException {
		double zoomVal = 0;

		switch (pageView) {
		case PAGEVIEW_ACTUAL_SIZE:
			setZoom(100);
			pageViewMode = pageView;
			break;
		case PAGEVIEW_FIT_PAGE:
			zoomVal = getFitPageZoom();
			if (zoomVal != -1) {
				setZoom(zoomVal);
			}
			pageViewMode = pageView;
			break;
		case PAGEVIEW_FIT_WIDTH:
			zoomVal = getFitWidthZoom();
			if (zoomVal != -1) {
				setZoom(zoomVal);
			}
			pageViewMode = pageView;
			break;
		default:
			pageViewMode = PAGEVIEW_CUSTOM;
		}
		// Notifications are sent only while a document is loaded.
		if((changeHandler != null) && document != null){
			changeHandler.onPageViewChange(this, getPageView());
			changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView());
			changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView(), getPageLayout(), getPageColumnsCustomCount(), isShowGapsBetweenPages(), isShowCoverPageDuringSideBySide(), isShowPageBordersWhenNoPageGaps());
		}
	}
	
	/**
	 * Records a view mode without computing a zoom or notifying anyone; openDocument uses it when
	 * it takes the layout from the document.
	 */
	private void setPageViewInternal(int pageView) {

		switch (pageView) {
		case PAGEVIEW_ACTUAL_SIZE:
			pageViewMode = pageView;
			break;
		case PAGEVIEW_FIT_PAGE:
			pageViewMode = pageView;
			break;
		case PAGEVIEW_FIT_WIDTH:
			pageViewMode = pageView;
			break;
		default:
			pageViewMode = PAGEVIEW_CUSTOM;
		}
	}

	public int getPageView() {
		return pageViewMode;
	}

	/**
	 * Example: 270 + 90 = 360, stored as 0. The angle is kept even without a document, and
	 * setRotationAngle applies it once pages exist.
	 */
	public synchronized void rotateClockwise() throws PdfException {
		rotationAngle = (rotationAngle + 90) % 360 ;
		if (document == null || pages.isEmpty())
			return ;
		else
			setRotationAngle (rotationAngle);
	}

	/**
	 * Adding 360 keeps the result non-negative: 0 - 90 + 360 = 270.
	 */
	public synchronized void rotateCounterClockwise() throws PdfException {
		rotationAngle = (rotationAngle - 90 + 360) % 360;
		if (document == null || pages.isEmpty())
			return ;
		else
			setRotationAngle (rotationAngle) ; 
	}

	/**
	 * In a multi-column layout that fits the viewport width, steps back a whole row: with three
	 * columns page 8 goes to 5, and any page at or below the column count goes to 1. Otherwise it
	 * tries earlier pages one by one until setCurrentPage, which recomputes the current page from
	 * what is visible, reports a change. Page tracking is off meanwhile, and the page view is
	 * reapplied because fit zooms depend on the current page.
	 */
	public synchronized void previousPage() throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;
		if(this.currentPage == 1) return;
		scrollModel.setCanDoValueChange(false);
		if ((this.currentPage - 1) >= 1) {
			if (this.columnCount > 1 && this.pageContainer.getSize().width == this.pageContainer.getVisibleRect().width) {
				if (this.currentPage - this.columnCount > 0)
					setCurrentPage(this.currentPage - this.columnCount);
				else
					setCurrentPage(1);
			} else {
				int prevPg = this.currentPage;
				int tempPage = this.currentPage - 1;
				do {
					setCurrentPage(tempPage);
					tempPage--;
				} while (prevPg == this.currentPage && tempPage > 0);
			}
		}
		setPageView(getPageView());
		scrollModel.setCanDoValueChange(true);
	}

	/**
	 * Mirror of previousPage: a whole row forward when the grid fits the width, clamped to the
	 * last page, otherwise page by page until the current page changes.
	 */
	public synchronized void nextPage() throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;
		if(this.currentPage == document.getPageCount()) return;
		scrollModel.setCanDoValueChange(false);
		if ((this.currentPage + 1) <= document.getPageCount()) {
			if (this.columnCount > 1 && this.pageContainer.getSize().width == this.pageContainer.getVisibleRect().width) {
				if (this.currentPage + this.columnCount <= document.getPageCount())
					setCurrentPage(this.currentPage + this.columnCount);
				else
					setCurrentPage(document.getPageCount());
			} else {
				int prevPg = this.currentPage;
				int tempPage = this.currentPage + 1;
				do {
					setCurrentPage(tempPage);
					tempPage++;
				} while (prevPg == this.currentPage && tempPage <= document.getPageCount());
			}
		}
		setPageView(getPageView());
		scrollModel.setCanDoValueChange(true);
	}

	/**
	 * Scrolls so page 1 is at the top with each layout's own alignment, then sets currentPage to 1
	 * and lets updateCurrentPage correct it from what is visible.
	 */
	public synchronized void firstPage() throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;
		if(currentPage == 1) return;
		scrollModel.setCanDoValueChange(false);
		Container firstPnl = null;
		if (pages != null && 0 < pages.size()) {
			PageView firstPage = (PageView) pages.get(0);
			firstPnl = firstPage.getParent();
			// Single page: the page top less its top inset, with the horizontal value at 0.
			if (pageLayout == LAYOUT_SINGLE_PAGE) {
				GridBagLayout layout = (GridBagLayout)firstPnl.getLayout();
				GridBagConstraints cons = layout.getConstraints(firstPage);
				scrollPane.getVerticalScrollBar().setValue(
						firstPage.getLocation().y + 
						firstPnl.getLocation().y  -  cons.insets.top);  
				scrollPane.getHorizontalScrollBar().setValue(0);  
			}
			else if(pageLayout == LAYOUT_SIDE_BY_SIDE) {
				int rightPage = 0;
				if (isShowCoverPageDuringSideBySide() == true) {
					rightPage = 1;
				}
				// With the cover, page 1 is alone in its row and its top is used; the horizontal
				// value subtracts both the left and the top inset.
				if (isShowCoverPageDuringSideBySide() == true) {
					GridBagLayout layout = (GridBagLayout)firstPnl.getLayout();
					GridBagConstraints cons1 = layout.getConstraints(firstPage);
					scrollPane.getVerticalScrollBar().setValue(
							firstPage.getLocation().y + 
							firstPnl.getLocation().y  -  cons1.insets.top);
					scrollPane.getHorizontalScrollBar().setValue(
							firstPage.getLocation().x + firstPnl .getLocation().x
							- cons1.insets.left - cons1.insets.top);	
				} else {
					// Without the cover, page 1 is left-hand, so its pair is always page 2.
					int nextPage = 0;
					if (rightPage == 0)
					{
						nextPage = 2;	
					}
					PageView nextPagePage = (PageView) pages.get(nextPage - 1);   
				    // if either page of the row is taller than the visible area, or the
					// first page is the taller one, align with the top of the first page
					if((firstPage.getSize().height >= this.pageContainer.getVisibleRect().height && 
	            		nextPagePage.getSize().height >= this.pageContainer.getVisibleRect().height) ||
	            		(firstPage.getSize().height >= nextPagePage.getSize().height)) {
						GridBagLayout layout = (GridBagLayout)firstPnl.getLayout();
						GridBagConstraints cons1 = layout.getConstraints(firstPage);
						scrollPane.getVerticalScrollBar().setValue(firstPage.getLocation().y + 
								firstPnl.getLocation().y  -  cons1.insets.top);					   
					} else if (nextPagePage.getSize().height <=  
							this.pageContainer.getVisibleRect().height) {
						// Otherwise, if page 2 fits in the viewport, its top is used.
						GridBagLayout layout = (GridBagLayout)firstPnl.getLayout();
						GridBagConstraints cons1 = layout.getConstraints(firstPage);
						GridBagConstraints c2 = layout.getConstraints(nextPagePage);
						scrollPane.getVerticalScrollBar().setValue(
								nextPagePage.getLocation().y + firstPnl.getLocation().y
								 - c2.insets.top);    		 
	            	 } else {
	            		// When page 2 is too tall to fit, the smaller of page 1's top and the
	            		// value that puts page 2's bottom at the viewport bottom is used. Example:
	            		// a page 1 top of 10, a page 2 bottom of 1100 and a viewport of 800 give
	            		// 300, so 10 is used.
	            		GridBagLayout layout = (GridBagLayout)firstPnl.getLayout();
						GridBagConstraints cons1 = layout.getConstraints(firstPage);
						int currPgTop = firstPage.getLocation().y + firstPnl.getLocation().y - cons1.insets.top;
						GridBagConstraints cons2 = layout.getConstraints(nextPagePage);
						int currPgBottom = nextPagePage.getLocation().y + firstPnl.getLocation().y + nextPagePage.getSize().height
								+ cons2.insets.bottom;
	            		int y = currPgBottom - this.pageContainer.getVisibleRect().height;
	            		 
	                    if (y < currPgTop) {
	    				    scrollPane.getVerticalScrollBar().setValue(y);         
	            		}
	                    else
	                    {
	        				scrollPane.getVerticalScrollBar().setValue(currPgTop);                    	    
	                    }
					}
					GridBagLayout layout = (GridBagLayout)firstPnl.getLayout();
					GridBagConstraints cons1 = layout.getConstraints(firstPage);
					scrollPane.getHorizontalScrollBar().setValue(
							firstPage.getLocation().x + firstPnl .getLocation().x
							- cons1.insets.left - cons1.insets.top);
				}
			}else{
				// Continuous layouts use the insets of the shared page constraints for the offset.
				scrollPane.getVerticalScrollBar().setValue(
						firstPage.getLocation().y + 
						firstPnl.getLocation().y  -  pageConstraints.insets.top);  
				scrollPane.getHorizontalScrollBar().setValue(
						firstPage.getLocation().x + firstPnl .getLocation().x
						- pageConstraints.insets.left);
			}
			// currentPage is set before page tracking is re-enabled, then updateCurrentPage
			// corrects it from what is visible.
			currentPage = 1;
		}
		scrollModel.setCanDoValueChange(true);
		updateCurrentPage();
		setPageView(getPageView());
	}

	/**
	 * Scrolls to the last page with the same alignment rules as firstPage and setCurrentPage, then
	 * corrects currentPage from what is visible.
	 */
	public synchronized void lastPage() throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;
		if(currentPage == document.getPageCount()) return;
		scrollModel.setCanDoValueChange(false);
		int pgcount = document.getPageCount();

		Container lastPnl = null;
		if (pages != null && pgcount - 1 < pages.size()) {
			Point pageLocation = null;
			PageView lastPage = (PageView) pages.get(pgcount - 1);
			pageLocation = lastPage.getLocation();
			lastPnl = lastPage.getParent();
			Point panelLocation = new Point(0,0);
			if (lastPnl != null){
				panelLocation = lastPnl.getLocation();
			}
			if (pageLayout == LAYOUT_SINGLE_PAGE) {
				GridBagLayout layout = (GridBagLayout)lastPnl.getLayout();
				GridBagConstraints cons = layout.getConstraints(lastPage);
				scrollPane.getVerticalScrollBar().setValue(pageLocation.y +  
						panelLocation.y  -  cons.insets.top);
				scrollPane.getHorizontalScrollBar().setValue(0);
			}
			else if(pageLayout == LAYOUT_SIDE_BY_SIDE) {
				// Decides whether the last page is right-hand. Without the cover, an even count
				// makes it right-hand (10 pages: 9 and 10 share a row). With the cover, an odd
				// count does (9 pages: 8 and 9 share a row, page 1 being alone).
				int rightPage = 0;
				if (isShowCoverPageDuringSideBySide() == true)
				{
					if((pgcount % 2) != 0)
						rightPage = 1;
				}
				else
				{
					if((pgcount % 2) == 0)
						rightPage = 1;
				}
				// A last page alone on the left of its row is aligned by its own top and left.
				if (rightPage == 0) {
					GridBagLayout layout = (GridBagLayout)lastPnl.getLayout();
					GridBagConstraints cons1 = layout.getConstraints(lastPage);
					scrollPane.getVerticalScrollBar().setValue(
							lastPage.getLocation().y + 
							lastPnl.getLocation().y  -  cons1.insets.top);
					scrollPane.getHorizontalScrollBar().setValue(
							lastPage.getLocation().x + lastPnl .getLocation().x
							- cons1.insets.left - cons1.insets.top);
				} else {
					int nextPage = 0;
					if (rightPage == 0)
					{
						nextPage = pgcount + 1;	
					}
					else {
						nextPage = pgcount - 1;
					}
					PageView nextPagePage = (PageView) pages.get(nextPage - 1);   
				    // if either page of the row is taller than the visible area, or the
					// last page is the taller one, align with the top of the last page
					if(lastPage.getSize().height >= this.pageContainer.getVisibleRect().height && 
	            		nextPagePage.getSize().height >= this.pageContainer.getVisibleRect().height ||
	            		lastPage.getSize().height >= nextPagePage.getSize().height) {
						GridBagLayout layout = (GridBagLayout)lastPnl.getLayout();
					    GridBagConstraints cons1 = layout.getConstraints(lastPage);
					    scrollPane.getVerticalScrollBar().setValue(
							lastPage.getLocation().y + 
							lastPnl.getLocation().y  -  cons1.insets.top);					   
					} else if (nextPagePage.getSize().height <=  
							this.pageContainer.getVisibleRect().height) {
						GridBagLayout layout = (GridBagLayout)lastPnl.getLayout();
						GridBagConstraints cons1 = layout.getConstraints(lastPage);
						GridBagConstraints c2 = layout.getConstraints(nextPagePage);
						scrollPane.getVerticalScrollBar().setValue(
								nextPagePage.getLocation().y + lastPnl.getLocation().y
								 - c2.insets.top);    		 
	            	 } else {
	            		GridBagLayout layout = (GridBagLayout)lastPnl.getLayout();
						GridBagConstraints cons1 = layout.getConstraints(lastPage);
						int currPgTop = lastPage.getLocation().y + lastPnl.getLocation().y - cons1.insets.top;
						GridBagConstraints cons2 = layout.getConstraints(nextPagePage);
						int currPgBottom = nextPagePage.getLocation().y + lastPnl.getLocation().y + nextPagePage.getSize().height
								+ cons2.insets.bottom;
	            		int y = currPgBottom - this.pageContainer.getVisibleRect().height;
	            		 
	                    if (y < currPgTop) {
	    				    scrollPane.getVerticalScrollBar().setValue(y);         
	            		}
	                    else
	                    {
	        				scrollPane.getVerticalScrollBar().setValue(currPgTop);                    	    
	                    }
					}
					GridBagLayout layout = (GridBagLayout)lastPnl.getLayout();
					GridBagConstraints cons1 = layout.getConstraints(lastPage);
					scrollPane.getHorizontalScrollBar().setValue(
							lastPage.getLocation().x + lastPnl .getLocation().x
							- cons1.insets.left - cons1.insets.top);
				}
			}else{	
				scrollPane.getVerticalScrollBar().setValue(pageLocation.y +  
					panelLocation.y  -  pageConstraints.insets.top);
				scrollPane.getHorizontalScrollBar().setValue(pageLocation.x + 
					panelLocation.x - pageConstraints.insets.left);
			}
			currentPage = pgcount;
		}
		scrollModel.setCanDoValueChange(true);
		updateCurrentPage();
		setPageView(getPageView());
	}

	/**
	 * Clamps the request to 0.01..6400 and just stores it when no document is open. Otherwise it
	 * remembers where the viewport sits inside the current page, sets the zoom, reclassifies the
	 * view mode and re-centers or relays out. Later it restores the same spot scaled by new zoom /
	 * old zoom: y 400 inside the page at 100 percent becomes y 800 at 200 percent. The scrolling
	 * flag stays set until that restore ends.
	 */
	public void setZoom(double zoomPercent) throws PdfException {
		if (zoomPercent < minZoom) {
			zoomPercent = minZoom;
		}
		if (zoomPercent > maxZoom) {
			zoomPercent = maxZoom;
		}

		if (document == null || pages.isEmpty()){
			this.zoom = zoomPercent;
			return;
		}

		// An unchanged zoom returns here; setPageView relies on this to stop its calls back and
		// forth with setZoom.
		if (this.zoom == zoomPercent)
			return;

		//setting the flag to say we are in progress of scrolling
		this.setScrolling(true);
		
		scrollModel.setCanDoValueChange(false);

		final double oldZoom = this.zoom;
		final int oldPage = this.currentPage;
		Point oldLocation = null;
		// A page's visible rectangle is in the page's own coordinates, so its location is the
		// viewport's offset inside that page.
		if (pages != null && !pages.isEmpty() && (this.currentPage - 1) < pages.size()) {
			PageView drawPage = (PageView) pages.get(this.currentPage - 1);
			Rectangle bounds = drawPage.getVisibleRect();
			oldLocation = bounds.getLocation();
		}
		
		//to set scrollbar position while zooming
		int pivotPage = 0;
		Point pivotLocation = null;
		// For a right-hand page in side by side, the row's left-hand page, if part of it is
		// visible, becomes the anchor, so the position is restored relative to that page.
		if (this.pageLayout == LAYOUT_SIDE_BY_SIDE) {
			int oddNewRow = 0;
			if(isShowCoverPageDuringSideBySide() == true) {
				if((this.currentPage % 2) != 0)
					oddNewRow = 1;						
			}
			else {
				if((this.currentPage % 2) == 0)
					oddNewRow = 1;						
			}
			if (oddNewRow != 0 && this.currentPage != 1) {
				pivotPage = this.currentPage - 1;
				PageView drawPage = (PageView) pages.get(pivotPage - 1);
				Rectangle bounds = drawPage.getVisibleRect();
				if (bounds.height != 0 && bounds.width != 0){
					pivotLocation = bounds.getLocation();
				}else{
					pivotLocation = null;
				}
			}
		}
		
		this.zoom = zoomPercent;

		// 100 is tested first, so a fit zoom that happens to be exactly 100 is recorded as actual
		// size.
		if (zoomPercent == 100)
			setPageView(PdfViewer.PAGEVIEW_ACTUAL_SIZE);
		else if (this.isFitPageZoom(zoomPercent)) {
			setPageView(PdfViewer.PAGEVIEW_FIT_PAGE);
		}else if (this.isFitWidthZoom(zoomPercent)) {
			setPageView(PdfViewer.PAGEVIEW_FIT_WIDTH);
		}
		else
			setPageView(PdfViewer.PAGEVIEW_CUSTOM);

		// Single page and side by side keep their panels and only recompute centering insets;
		// auto-fit recounts its columns; other layouts just relay out the existing grid.
		if (this.pageLayout == LAYOUT_SINGLE_PAGE) {
			centerSinglePageInsets();
		}else if (pageLayout == LAYOUT_SIDE_BY_SIDE) {
			centerSideBySideInsets();
		}else if (pageLayout == LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW) {
			fitColumnsToWindow();
		} else {
			refreshView();
		}
		
		if (changeHandler != null)
			changeHandler.onZoomChange(this, getZoom());
		
		scrollModel.setCanDoValueChange(true);

		final Point oldLocationInOldZoom = oldLocation;
		final Point afterZoomPivotPageVisibleRect = pivotLocation;
		final int afterZoomPivotPage = pivotPage;
		// Deferred so that the relayout scheduled above has run first. The saved point is scaled
		// to the new zoom and scrolled to with page tracking off.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Point adjPt = scalePoint(oldLocationInOldZoom, oldZoom, zoom);
				Point afterZoomPivotPt = scalePoint(afterZoomPivotPageVisibleRect, oldZoom, zoom);
				try {
					scrollModel.setCanDoValueChange(false);
					if (afterZoomPivotPt != null){
						setCurrentPage(afterZoomPivotPage, afterZoomPivotPt);
					}else{
						setCurrentPage(oldPage, adjPt);
					}
					scrollModel.setCanDoValueChange(true);
					//the scrollbar position is restored, so scrolling has stopped
					stopScrolling();
				}
				catch (Exception ex) {
					handleRenderError(ex);
				}
			}
		});
        
    }
	
	/**
	 * Zoom change without clamping, position restore, scrolling flag or scroll model toggling; it
	 * still fires onZoomChange. setCurrentPageFit and the rectangle and point overloads of
	 * setCurrentPage call it and then scroll to their own targets.
	 */
	private synchronized void setZoomInternal(double zoomPercent) throws PdfException {
		
		if (document == null || pages.isEmpty()) {
			this.zoom = zoomPercent;
			return;
		}
		
		if (this.zoom == zoomPercent)
			return;
		
		this.zoom = zoomPercent;
		
		if (zoomPercent == 100)
			setPageView(PdfViewer.PAGEVIEW_ACTUAL_SIZE);
		else if (this.isFitPageZoom(zoomPercent)) {
			setPageView(PdfViewer.PAGEVIEW_FIT_PAGE);
		} else if (this.isFitWidthZoom(zoomPercent)) {
			setPageView(PdfViewer.PAGEVIEW_FIT_WIDTH);
		}
		else
			setPageView(PdfViewer.PAGEVIEW_CUSTOM);
		
		if (this.pageLayout == LAYOUT_SINGLE_PAGE) {
			centerSinglePageInsets();
		} else if (pageLayout == LAYOUT_SIDE_BY_SIDE) {
			centerSideBySideInsets();
		} else if (pageLayout == LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW) {
			fitColumnsToWindow();
		} else {
			refreshView();
		}
		
		if((changeHandler != null) && document != null) 
			changeHandler.onZoomChange(this, getZoom());
	}

	/**
	 * Scales both coordinates by newScale / oldScale, truncating to int and raising negatives to
	 * 0; a null point stays null. Example: (50, 120) going from 100 to 150 percent gives (75,
	 * 180).
	 */
	private static Point scalePoint(Point pt, double oldScale, double newScale){
		if (pt == null){
			return null;
		}
		int adjPtX = 0, adjPtY = 0;
		try{
			adjPtX = (int) (( newScale / oldScale) * pt.x);
		}catch(Exception e){
			adjPtX = 0;
		}

		try{
			adjPtY = (int) (( newScale / oldScale) * pt.y);
		}catch(Exception e){
			adjPtY = 0;
		}
		if (adjPtX < 0){
			adjPtX = 0;
		}
		if (adjPtY < 0){
			adjPtY = 0;
		}
		return new Point(adjPtX, adjPtY);
	}
	
	public double getZoom() {
		return zoom;
	}

	/**
	 * Accepts only the four ANGLE_ values and ignores any other without an error. With a document
	 * it re-centers or relays out for the layout, reapplies the view mode so that a fit zoom is
	 * recomputed, and notifies.
	 */
	public synchronized void setRotationAngle(int angle) throws PdfException {

		switch (angle) {
		case ANGLE_0:
		case ANGLE_90:
		case ANGLE_180:
		case ANGLE_270:
			this.rotationAngle = angle;
			break;
		default:
			return;
		}

		if (document == null || pages.isEmpty())
			return;
		
		if (pageLayout == LAYOUT_SINGLE_PAGE) {
			centerSinglePageInsets();
		}else if (pageLayout == LAYOUT_SIDE_BY_SIDE) {
			centerSideBySideInsets();
		}else if (pageLayout == LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW) {
			fitColumnsToWindow();
		} else {
			refreshView();
		}
		setPageView(getPageView());
		if (changeHandler != null) {
			changeHandler.onRotationChange(this, getRotationAngle());
			changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView());
			changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView(), getPageLayout(), getPageColumnsCustomCount(), isShowGapsBetweenPages(), isShowCoverPageDuringSideBySide(), isShowPageBordersWhenNoPageGaps());
		}
	}

	public int getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * Scrolls page gotoPage into view, then recomputes currentPage from what is visible, so it can
	 * end on another page when several are on screen. Out-of-range numbers throw; without a
	 * document nothing happens. Single page aligns the page top less its inset at horizontal 0,
	 * continuous layouts align its top-left corner less the gaps, and side by side aligns the
	 * whole row.
	 */
	public synchronized void setCurrentPage(int gotoPage) throws IOException,
	PdfException {
		if (document == null || pages.isEmpty())
			return;

		if (gotoPage < 1 || gotoPage > document.getPageCount()) {
			throw new PdfException(
					PdfMessages.getString("page_number_out_of_range"));
		}

		scrollModel.setCanDoValueChange(false);
		if (pages != null && gotoPage - 1 < pages.size()) {
			Point pageLocation = null;
			PageView drawPage = (PageView) pages.get(gotoPage - 1);
			pageLocation = drawPage.getLocation();
			Container pnl = drawPage.getParent();
			GridBagLayout gb = null;
			GridBagConstraints c =  null;
			if (pageLayout == LAYOUT_SINGLE_PAGE) {
				gb =  (GridBagLayout) pnl.getLayout();
				c =  gb.getConstraints(drawPage);
				scrollPane.getVerticalScrollBar().setValue(pageLocation.y +  
						pnl.getLocation().y  -  c.insets.top);
				scrollPane.getHorizontalScrollBar().setValue(0);
			}
			else if(pageLayout == LAYOUT_SIDE_BY_SIDE) {
				int rightPage = 0;
				if (isShowCoverPageDuringSideBySide() == true)
				{
					if((gotoPage % 2) != 0)
						rightPage = 1;
				}
				else
				{
					if((gotoPage % 2) == 0)
						rightPage = 1;
				}
				// A page alone on its row (the cover page, or a last page on the left) is aligned
				// by its own top and left, the left value also reduced by the top inset.
				if ((isShowCoverPageDuringSideBySide() && (gotoPage == 1)) || 
						(gotoPage == document.getPageCount() && rightPage == 0)) {
					gb =  (GridBagLayout) pnl.getLayout();
					c =  gb.getConstraints(drawPage);
					scrollPane.getVerticalScrollBar().setValue(pageLocation.y + 
							pnl.getLocation().y  - c.insets.top);
					scrollPane.getHorizontalScrollBar().setValue(
						pageLocation.x + pnl .getLocation().x - c.insets.left - c.insets.top);	
				} else {
					int nextPage = 0;
					if (rightPage == 0)
					{
						nextPage = gotoPage + 1;	
					}
					else {
						nextPage = gotoPage - 1;
					}
					gb =  (GridBagLayout) pnl.getLayout();
					c =  gb.getConstraints(drawPage);
					PageView nextPagePage = (PageView) pages.get(nextPage - 1);   
					GridBagConstraints cNext =  gb.getConstraints(nextPagePage);
					// if either page of the row is taller than the visible area, or the
					// current page is the taller one, align with the top of the current page
					if((drawPage.getSize().height >= this.pageContainer.getVisibleRect().height && 
	            		nextPagePage.getSize().height >= this.pageContainer.getVisibleRect().height) ||
	            		drawPage.getSize().height >= nextPagePage.getSize().height) {
						int y = pageLocation.y + pnl.getLocation().y  -  c.insets.top;
		            	int x = pageLocation.x + pnl .getLocation().x - c.insets.left - c.insets.top;
						scrollPane.getVerticalScrollBar().setValue(y);
						scrollPane.getHorizontalScrollBar().setValue(x);
					} else {
	            		// Otherwise the taller pair page decides. If it fits the viewport, its top
	            		// is used; if not, the smaller of the current page's top and the value
	            		// that puts the pair's bottom at the viewport bottom is used.
	            		if (nextPagePage.getSize().height <= 
	            			 this.pageContainer.getVisibleRect().height)
	            			scrollPane.getVerticalScrollBar().setValue(nextPagePage.getLocation().y + 
									pnl.getLocation().y  -  cNext.insets.top);
	            		else {
	            			 int y = pageLocation.y + pnl.getLocation().y  -  c.insets.top;
	            			 int y1 = nextPagePage.getLocation().y + pnl.getLocation().y + nextPagePage.getSize().height
									+ cNext.insets.bottom;
	            			 y1 = y1 - this.pageContainer.getVisibleRect().height;
	                    	 if (y1 < y) {
	    					    scrollPane.getVerticalScrollBar().setValue(y1);         
	                    	 }
	                         else
	                         {
									scrollPane.getVerticalScrollBar().setValue(y);                    	    
	                         }
	            		}
	            		int x = pageLocation.x + pnl .getLocation().x - c.insets.left - c.insets.top;
					    scrollPane.getHorizontalScrollBar().setValue(x);
					}
				    // center the row horizontally when both pages fit in the visible area
			        if (drawPage.getSize().height < this.pageContainer.getVisibleRect().height && 
        				nextPagePage.getSize().height < this.pageContainer.getVisibleRect().height &&
        				(this.pageContainer.getVisibleRect().width < this.pageContainer.getSize().width) &&
        				(drawPage.getSize().width + c.insets.left + c.insets.right +
        				(nextPagePage.getSize().width + cNext.insets.left + cNext.insets.right)) <  
        					this.pageContainer.getVisibleRect().width) {
    					// Example: a container 1400 wide and a viewport 1000 wide give a centering
    					// value of (1400 - 1000) / 2 = 200.
    					int x1 = (this.pageContainer.getSize().width - this.pageContainer.getVisibleRect().width) / 2;                        				 	    					
		    			scrollPane.getHorizontalScrollBar().setValue(x1);         
        			}
				}
			}else{	
				scrollPane.getVerticalScrollBar().setValue(pageLocation.y +  
					pnl.getLocation().y  -  viewerInsets.top);
				scrollPane.getHorizontalScrollBar().setValue(pageLocation.x + 
					pnl.getLocation().x - viewerInsets.left);
			}
			scrollModel.setCanDoValueChange(true);
			updateCurrentPage();
		}
	}

	/**
	 * Scrolls to an offset inside page gotoPage, in pixels at the current zoom, then recomputes
	 * currentPage; without a document nothing happens and out-of-range numbers throw. A horizontal
	 * offset is used only when positive; otherwise the page's left edge less its inset is used.
	 * Unlike the one-argument overload, it leaves page tracking on.
	 */
	public synchronized void setCurrentPage(int gotoPage, Point gotoPagePoint) throws IOException,
	PdfException {
		if (document == null || pages.isEmpty())
			return;

		if (gotoPage < 1 || gotoPage > document.getPageCount()) {
			throw new PdfException(
					PdfMessages.getString("page_number_out_of_range"));
		}

		if (pages != null && gotoPage - 1 < pages.size()) {
			PageView drawPage = (PageView) pages.get(gotoPage - 1);
			Container pnl = drawPage.getParent();
			Rectangle visibleRect = this.pageContainer.getVisibleRect();
			if (pageLayout == LAYOUT_SINGLE_PAGE) {
				GridBagConstraints c = ((GridBagLayout) pnl.getLayout()).getConstraints(drawPage);
				int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height
						+ c.insets.bottom;
				int pageY = pnl.getLocation().y + drawPage.getLocation().y;
				int y = pageY + gotoPagePoint.y;
				int x;
				if (gotoPagePoint.x > 0) {
					x = drawPage.getLocation().x + pnl.getLocation().x + gotoPagePoint.x;
				} else {
					x = drawPage.getLocation().x + pnl.getLocation().x - c.insets.left;
				}
				// In single page, a positive vertical offset is used only for a page taller than
				// the viewport, and it is limited so the viewport does not pass the page bottom.
				// Example: a page top at 3000, a bottom edge at 4500 and a viewport of 800 allow
				// at most 3700, so an offset of 900 (3900) becomes 3700. Otherwise the page top
				// less its inset is used.
				if (drawPage.getSize().height > visibleRect.height && y > pageY) {
					if (y <= pageBottom - visibleRect.height) {
						scrollPane.getVerticalScrollBar().setValue(y);
						scrollPane.getHorizontalScrollBar().setValue(x);
					} else {
						scrollPane.getVerticalScrollBar().setValue(pageBottom - visibleRect.height);
						scrollPane.getHorizontalScrollBar().setValue(x);
					}
				} else {
					scrollPane.getVerticalScrollBar().setValue(
							drawPage.getLocation().y + pnl.getLocation().y - c.insets.top);
					scrollPane.getHorizontalScrollBar().setValue(x);
				}
			} else if (pageLayout == LAYOUT_SIDE_BY_SIDE) {
				GridBagConstraints c = ((GridBagLayout) pnl.getLayout()).getConstraints(drawPage);
				int pageBottom = pnl.getLocation().y + drawPage.getLocation().y + drawPage.getSize().height
						+ c.insets.bottom;
				int pageY = pnl.getLocation().y + drawPage.getLocation().y;
				int y = pageY + gotoPagePoint.y;
				int x;
				if (gotoPagePoint.x > 0) {
					x = drawPage.getLocation().x + pnl.getLocation().x + gotoPagePoint.x;
				} else {
					x = drawPage.getLocation().x + pnl.getLocation().x - c.insets.left;
				}
				int rightPage = 0;
				if (isShowCoverPageDuringSideBySide() == true)
				{
					if((gotoPage % 2) != 0)
						rightPage = 1;
				}
				else
				{
					if((gotoPage % 2) == 0)
						rightPage = 1;
				}
				// Side by side applies the same limit for a tall page. A short page falls back to
				// the same row alignment and horizontal centering as the one-argument overload.
				if (drawPage.getSize().height > visibleRect.height && y > pageY) {
					if (y <= pageBottom - visibleRect.height) {
						scrollPane.getVerticalScrollBar().setValue(y);
						scrollPane.getHorizontalScrollBar().setValue(x);
					} else {
						scrollPane.getVerticalScrollBar().setValue(pageBottom - visibleRect.height);
						scrollPane.getHorizontalScrollBar().setValue(x);
					}
				} else if ((isShowCoverPageDuringSideBySide() && gotoPage == 1) ||
						(gotoPage == document.getPageCount() && rightPage == 0)) {
					scrollPane.getVerticalScrollBar().setValue(
							drawPage.getLocation().y + pnl.getLocation().y - c.insets.top);
					scrollPane.getHorizontalScrollBar().setValue(
							drawPage.getLocation().x + pnl.getLocation().x - c.insets.left - c.insets.top);
				} else {
					int nextPage;
					if (rightPage == 0) {
						nextPage = gotoPage + 1;
					} else {
						nextPage = gotoPage - 1;
					}
					PageView nextPagePage = (PageView) pages.get(nextPage - 1);
					GridBagConstraints cNext = ((GridBagLayout) pnl.getLayout()).getConstraints(nextPagePage);
					if ((drawPage.getSize().height >= this.pageContainer.getVisibleRect().height &&
						nextPagePage.getSize().height >= this.pageContainer.getVisibleRect().height) ||
						drawPage.getSize().height >= nextPagePage.getSize().height) {
						scrollPane.getVerticalScrollBar().setValue(
								drawPage.getLocation().y + pnl.getLocation().y - c.insets.top);
					} else if (nextPagePage.getSize().height <= this.pageContainer.getVisibleRect().height) {
						scrollPane.getVerticalScrollBar().setValue(
								nextPagePage.getLocation().y + pnl.getLocation().y - cNext.insets.top);
					} else {
						int rowTop = drawPage.getLocation().y + pnl.getLocation().y - c.insets.top;
						int y1 = nextPagePage.getLocation().y + pnl.getLocation().y + nextPagePage.getSize().height
								+ cNext.insets.bottom - this.pageContainer.getVisibleRect().height;
						if (y1 < rowTop) {
							scrollPane.getVerticalScrollBar().setValue(y1);
						} else {
							scrollPane.getVerticalScrollBar().setValue(rowTop);
						}
					}
					scrollPane.getHorizontalScrollBar().setValue(
							drawPage.getLocation().x + pnl.getLocation().x - c.insets.left - c.insets.top);
					// center the row horizontally when both pages fit in the visible area
					if (drawPage.getSize().height < this.pageContainer.getVisibleRect().height &&
						nextPagePage.getSize().height < this.pageContainer.getVisibleRect().height &&
						this.pageContainer.getVisibleRect().width < this.pageContainer.getSize().width &&
						(drawPage.getSize().width + c.insets.left + c.insets.right +
						(nextPagePage.getSize().width + cNext.insets.left + cNext.insets.right)) <
							this.pageContainer.getVisibleRect().width) {
						int x1 = (this.pageContainer.getSize().width - this.pageContainer.getVisibleRect().width) / 2;
						scrollPane.getHorizontalScrollBar().setValue(x1);
					}
				}
			} else {
				GridBagConstraints c = ((GridBagLayout) pnl.getLayout()).getConstraints(drawPage);
				int pageY = pnl.getLocation().y + drawPage.getLocation().y;
				int pageTop = pnl.getLocation().y + drawPage.getLocation().y - c.insets.top;
				int y = pageY + gotoPagePoint.y;
				int x;
				if (gotoPagePoint.x > 0) {
					x = drawPage.getLocation().x + pnl.getLocation().x + gotoPagePoint.x;
				} else {
					x = drawPage.getLocation().x + pnl.getLocation().x - c.insets.left;
				}
				// In continuous layouts, an offset of 0 means the page top less its top inset, so
				// the gap above the page stays visible.
				if (gotoPagePoint.y == 0) {
					y = pageTop;
				}
				scrollPane.getVerticalScrollBar().setValue(y);
				scrollPane.getHorizontalScrollBar().setValue(x);
			}
			updateCurrentPage();
		}
	}

	// fit type 4 fits the page height, any other type fits the page
	protected final synchronized void setCurrentPageFit(int gotoPage, int gotoPageFit) 
	throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;

		if (gotoPage < 1 || gotoPage > document.getPageCount()) {
			throw new PdfException(
					PdfMessages.getString("page_number_out_of_range"));
		}

		if (gotoPageFit == 4) {
			this.setZoomInternal(getFitHeightZoom());
		} else {
			this.setZoomInternal(getFitPageZoom());
		}
		// The scroll is deferred so that layout changes from the new zoom apply first; gotoPage is
		// read by the inner class, which needs it effectively final.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					setCurrentPage(gotoPage);
				}
				catch (Exception ex) {
					handleRenderError(ex);
				}
			}
		});
	}
	
	
	/**
	 * Zooms so that the rectangle fills the viewport, then scrolls to its top-left corner. The
	 * zoom is the smaller of viewport height / rectangle height and viewport width / rectangle
	 * width, times 100 / dpiScale, rounded to two decimals. Example at 96 DPI: a viewport 800 high
	 * and 1000 wide with a rectangle 250 wide and 400 high gives 800 / 400 × 75 = 150 and 1000 /
	 * 250 × 75 = 300, so 150.
	 */
	public synchronized void setCurrentPage(int gotoPage, Rectangle2D gotoPageRect) 
	throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;

		if (gotoPage < 1 || gotoPage > document.getPageCount()) {
			throw new PdfException(
					PdfMessages.getString("page_number_out_of_range"));
		}

		// the zoom is divided by the DPI scale to get the zoom that fits the rectangle
		double height = this.pageContainer.getVisibleRect().height / gotoPageRect.getHeight() * (100 * (1/this.dpiScale));
		double width = this.pageContainer.getVisibleRect().width / gotoPageRect.getWidth() * (100 * (1/this.dpiScale));

		double zoomPercent = Math.min(height, width);
	
		// Restrict the zoom to 2 decimal places
		double zoomPercent2DecimalPlace = zoomPercent;
		
		try {
			DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
			zoomPercent2DecimalPlace = Double.parseDouble(twoDecimalPlace
					.format(zoomPercent));

		} catch (NumberFormatException nfe) {
			zoomPercent2DecimalPlace = zoomPercent;
		}
		this.setZoomInternal(zoomPercent2DecimalPlace);
		// The corner is scaled by dpiScale and then by zoom / 100, truncating at each step: x 100
		// at 96 DPI becomes 133, then 199 at 150 percent.
		final Point scaledPoint = scalePointToDpi(new Point((int) gotoPageRect.getX(), (int) gotoPageRect.getY()));
		final Point scaledPoint2 = scalePoint(scaledPoint, 100, this.getZoom());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					setCurrentPage(gotoPage, scaledPoint2);
				}
				catch (Exception ex) {
					handleRenderError(ex);
				}
			}
		});
	}
	
	/**
	 * Multiplies a point by dpiScale through scalePoint; at 96 DPI, (72, 144) becomes (96, 192).
	 */
	private Point scalePointToDpi(Point loc){
		double scale = 100;
		return scalePoint(loc, scale, scale * this.dpiScale);
	}
	
	/**
	 * Sets the zoom to scale (in percent) and scrolls to the given point, which is scaled by
	 * dpiScale and zoom / 100 as in the rectangle overload; the scroll happens later on the event
	 * queue.
	 */
	public synchronized void setCurrentPage(int gotoPage, Point gotoPagePointLoc,
			double scale) throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;

		if (gotoPage < 1 || gotoPage > document.getPageCount()) {
			throw new PdfException(
					PdfMessages.getString("page_number_out_of_range"));
		}

		this.setZoomInternal(scale);
		final Point scaledPoint= scalePointToDpi(gotoPagePointLoc);
		final Point scaledPoint2 = scalePoint(scaledPoint, 100, this.getZoom());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					setCurrentPage(gotoPage, scaledPoint2);
				}
				catch (Exception ex) {
					handleRenderError(ex);
				}
			}
		});
	}

	/**
	 * Goes to a page after applying the zoom of the given fit type:
	 * 0 fits the width, 1 fits the width of the page, 2 fits the height
	 * of the page, any other type fits the page.
	 */
	protected final synchronized void setCurrentPageWithView(final int gotoPage, final int gotoPageFit, final Point leftPosition) 
	throws IOException, PdfException {
		if (document == null || pages.isEmpty())
			return;

		if (gotoPage < 1 || gotoPage > document.getPageCount()) {
			throw new PdfException(
					PdfMessages.getString("page_number_out_of_range"));
		}

		if (gotoPageFit == 0) {
			this.setZoomInternal(getFitWidthZoom());
		} else if (gotoPageFit == 3) {
			this.setZoomInternal(getFitPageZoom());
		} else if (gotoPageFit == 1) {
			// Type 1 takes the zoom from the page's actualPageWidth: viewport width / that width ×
			// 100 / dpiScale, rounded to two decimals. Example at 72 DPI: 900 / 600 × 100 = 150.
			PageView viewerPage = (PageView) this.pages.get(gotoPage - 1);
			double visibleWidth = this.pageContainer.getVisibleRect().width;
			double width = visibleWidth / viewerPage.actualPageWidth * (100 * (1/this.dpiScale));

			// Restrict the zoom to 2 decimal places
			double width2DecimalPlace = width;
			
			try {
				DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
				width2DecimalPlace = Double.parseDouble(twoDecimalPlace
						.format(width));

			} catch (NumberFormatException nfe) {
				width2DecimalPlace = width;
			}
			
			this.setZoomInternal(width2DecimalPlace);
		} else if (gotoPageFit == 2) {
			// Type 2 does the same with actualPageHeight and the viewport height.
			PageView viewerPage = (PageView) this.pages.get(gotoPage - 1);
			double visibleHeight = this.pageContainer.getVisibleRect().height;
			double height = visibleHeight / viewerPage.actualPageHeight * (100 * (1/this.dpiScale));
			
			// Restrict the zoom to 2 decimal places
			double height2DecimalPlace = height;
			
			try {
				DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
				height2DecimalPlace = Double.parseDouble(twoDecimalPlace
						.format(height));

			} catch (NumberFormatException nfe) {
				height2DecimalPlace = height;
			}

			this.setZoomInternal(height2DecimalPlace);
		} else {
			this.setZoomInternal(getFitPageZoom());
		}
		// leftPosition is scaled to pixels at the new zoom in the same way as in the rectangle
		// overload.
		final Point scaledPoint= scalePointToDpi(leftPosition);
		final Point scaledPoint2 = scalePoint(scaledPoint, 100, this.getZoom());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					setCurrentPage(gotoPage, scaledPoint2);
				}
				catch (Exception ex) {
					handleRenderError(ex);
				}
			}
		});
	}

	/**
	 * @return the Current Page Number specific to PdfViewer.
	 */
	public int getCurrentPage() {
		// Reports 0 while there is no document or no page view, even if the field holds an older
		// value.
		if (document == null || pages.isEmpty()) {
			return 0;
		}
		return currentPage;
	}

	/**
	 * Reports 0 without a document; otherwise the count captured when the document was opened.
	 */
	public int getPageCount() {
		if (document == null)
			return 0 ;
		else
			return pageCount;
	}

	/**
	 * At least one side must be positive, else PdfException. The insets object is stored as given,
	 * a clone goes into the shared page constraints, and the current layout is rebuilt without
	 * layout-change events.
	 */
	public synchronized void setViewerInsets(Insets insets) throws PdfException {
		if (insets.top > 0 || insets.left > 0 || insets.bottom > 0
				|| insets.right > 0) {
			this.viewerInsets = insets;
		} else {
			throw new PdfException(
					PdfMessages.getString("inset_values_cannot_be_zeros"));
		}
		this.pageConstraints.insets = (Insets) this.viewerInsets.clone();
		setPageLayoutInternal(getPageLayout(), false);
	}

	public Insets getViewerInsets() {
		return this.viewerInsets;
	}

	/**
	 * Sets the JViewport scroll mode; blit scrolling is requested by default through a client
	 * property.
	 */
	public void setScrollMode(int mode) {
		this.scrollPane.getViewport().setScrollMode(mode);
	}

	public int getScrollMode() {
		return this.scrollPane.getViewport().getScrollMode();
	}

	/**
	 * The caller keeps ownership: closeDocument will not close this document, and another document
	 * can be opened over it without closing first.
	 */
	public synchronized void loadDocument(PdfDocument doc) throws IOException,
			PdfException {
		this.ownsDocument = false;
		this.openDocument(doc);
	}

	/**
	 * The viewer owns documents it creates. The password handler is attached before load, and
	 * closeDocument will close the result.
	 */
	public synchronized void loadDocument(String pdfDocFileName) throws IOException,
			PdfException {
		this.ownsDocument = true;
		this.password = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(pdfDocFileName);
		this.openDocument(doc);
	}

	/**
	 * As above, and also keeps the given password, storing null as an empty string.
	 */
	public synchronized void loadDocument(String pdfDocFileName, String password) throws IOException,
			PdfException {
		this.ownsDocument = true;
		this.password = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(pdfDocFileName);
		this.openDocument(doc);
	}

	/**
	 * Same as the file-name overload, loading from a File.
	 */
	public synchronized void loadDocument(File file) throws IOException, PdfException {
		this.ownsDocument = true;
		this.password = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(file);
		this.openDocument(doc);
	}

	public synchronized void loadDocument(File file, String password) throws IOException, PdfException {
		this.ownsDocument = true;
		this.password = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(file);
		this.openDocument(doc);
	}

	/**
	 * Same as the file-name overload, loading from a stream.
	 */
	public synchronized void loadDocument(FileInputStream stream) throws IOException, PdfException {
		this.ownsDocument = true;
		this.password = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(stream);
		this.openDocument(doc);
	}

	public synchronized void loadDocument(FileInputStream stream, String password) throws IOException, PdfException {
		this.ownsDocument = true;
		this.password = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(stream);
		this.openDocument(doc);
	}

	/**
	 * Same as the file-name overload, loading from bytes in memory.
	 */
	public synchronized void loadDocument(byte[] byteArray) throws IOException, PdfException {
		this.ownsDocument = true;
		this.password = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(byteArray);
		this.openDocument(doc);
	}

	public synchronized void loadDocument(byte[] byteArray, String password) throws IOException, PdfException {
		this.ownsDocument = true;
		this.password = (password == null) ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(passwordHandler);
		doc.load(byteArray);
		this.openDocument(doc);
	}

	/**
	 * Validates, installs and lays out a document. A null or unloaded document is rejected, and
	 * while the viewer owns a different loaded document it refuses until closeDocument runs. It
	 * then resets buffering, rebuilds the panel structure, reapplies every display setting,
	 * creates one PageView per page, optionally takes the layout from the document, lays out,
	 * notifies, and finally builds the outline tab.
	 */
	private synchronized void openDocument(PdfDocument openPdfDoc) throws IOException, PdfException {
		if (openPdfDoc == null) {
			throw new PdfException(PdfMessages.getString("ViewerError_Illegal_argument_for_PdfDocument"));
		}
		if (!openPdfDoc.isLoaded()) {
			throw new PdfException(PdfMessages.getString("PDF_document_not_loaded_in_document_object"));
		}

		// Reopening the same document object, as refresh does, passes this check.
		if (this.ownsDocument && (this.document != null) && this.document.isLoaded() && 
			(this.document != openPdfDoc)) {
			throw new PdfException(PdfMessages.getString("document_not_closed_in_viewer"));
		}
 
		this.document = openPdfDoc;
		
		// dispose may have dropped the pool, so it is recreated and reopened; lastBufferedPage 0
		// makes the next buffering call run.
		this.initThreadPool();
		this.threadPool.setCanProcessRequests(true);
		this.lastBufferedPage = 0;
		removeAll();
     
		PdfViewer viewerObj = this;
		// The split pane is used only when the document has bookmarks and the navigation panel is
		// enabled.
		viewerObj.loadBookmarks(openPdfDoc);
	    if (viewerObj.bookmarks != null) {
			if (viewerObj.bookmarks.hasBookmarks() && viewerObj.navigationPanelShown) {
				viewerObj.splitPane.setLeftComponent(viewerObj.navigationTabs);
				viewerObj.splitPane.setRightComponent(viewerObj.scrollPane);
				viewerObj.splitPane.validate();
				viewerObj.add(viewerObj.splitPane, BorderLayout.CENTER);
			} else {
				viewerObj.add(viewerObj.scrollPane, BorderLayout.CENTER);
			}
	    }
	    else {
	    	viewerObj.add(viewerObj.scrollPane, BorderLayout.CENTER);
	    }
	    
	    // Settings are applied in this order before the page views below are replaced;
	    // setPageLayoutInternal at the end lays out the new pages.
	    setRotationAngle(0);
		setPageLayout(pageDisplaySettings.getPageLayout());
		setPageView(pageDisplaySettings.getPageView());
		setViewerInsets((Insets)pageDisplaySettings.getGapsBetweenPages().clone());
		setShowGapsBetweenPages(pageDisplaySettings.isShowGapsBetweenPages());
		setDpi(pageDisplaySettings.getDpi());
		setPageColumnsCustomCount(pageDisplaySettings.getPageColumnsCustomCount());
		setShowCoverPageDuringSideBySide(pageDisplaySettings.isShowCoverPageDuringSideBySide());
		setShowPageBordersWhenNoPageGaps(pageDisplaySettings.isShowPageBordersWhenNoPageGaps());

		pageCount = document.getPageCount();

		currentPage = 1;

		PdfViewer obj = this;
		if (obj.document != null) {
			// The old page views are discarded, and one PageView is created for each page,
			// numbered from 1.
			obj.pages.clear();
			for (int i = 1; i <= obj.pageCount; i++) {
				PageView drawPage = new PageView(i, obj);
				obj.pages.add(drawPage);
			}
		}

		PdfViewer viewerObj2 = this;
		viewerObj2.pageConstraints.anchor = GridBagConstraints.CENTER;
	    viewerObj2.pageContainer.setLayout(new GridBagLayout());
	    // When the settings ask for it, the document's layout value picks the layout, view mode
	    // and cover option. 0 gives single page at fit page; 2 and 3 give two continuous columns
	    // at fit width, without and with the cover; 4 and 5 give side by side at fit page, without
	    // and with the cover; anything else gives a single continuous column.
	    if (viewerObj2.pageDisplaySettings.isPageLayoutInitAsPerDoc()){
		    switch (viewerObj2.document.getPageLayout()){
	    	case 0:
	    		viewerObj2.pageLayout = LAYOUT_SINGLE_PAGE;
	    		setPageViewInternal(PAGEVIEW_FIT_PAGE);
	    		break;
	    	case 2:
	    		setShowCoverPageInternal(false);
	    		setPageViewInternal(PAGEVIEW_FIT_WIDTH);
	    		viewerObj2.pageLayout = LAYOUT_SIDE_BY_SIDE_CONTINUOUS;
	    		break;
	    	case 3:
	    		setShowCoverPageInternal(true);
	    		setPageViewInternal(PAGEVIEW_FIT_WIDTH);
	    		viewerObj2.pageLayout = LAYOUT_SIDE_BY_SIDE_CONTINUOUS;
	    		break;
	    	case 4:
	    		setShowCoverPageInternal(false);
	    		setPageViewInternal(PAGEVIEW_FIT_PAGE);
	    		viewerObj2.pageLayout = LAYOUT_SIDE_BY_SIDE;
	    		break;
	    	case 5:
	    		setShowCoverPageInternal(true);
	    		setPageViewInternal(PAGEVIEW_FIT_PAGE);
	    		viewerObj2.pageLayout = LAYOUT_SIDE_BY_SIDE;
	    		break;
	    	default:
	    		viewerObj2.pageLayout = LAYOUT_SINGLE_PAGE_CONTINUOUS;
	    	}
	    }
	    
	    // Lays out with change events, even when the layout value is unchanged.
	    setPageLayoutInternal(getPageLayout(), true);
		
	    validate();
		refreshView();
		pageContainer.requestFocusInWindow();
		// Sets the pan cursor on the pane and default cursors on both scroll bars, later on the
		// event queue.
		if(mouseInteractivityMode == MOUSE_INTERACTIVITY_MODE_DEFAULT && customCursorsLoaded) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scrollPane.setCursor(panCursor);
					scrollPane.getVerticalScrollBar().setCursor(Cursor.getDefaultCursor());
					scrollPane.getHorizontalScrollBar().setCursor(Cursor.getDefaultCursor());
		       	}
			});
		}
		// Every callback fires once so that listeners start from the new document's full state.
		if (changeHandler != null) {
			changeHandler.onPageChange(this, getCurrentPage());
			changeHandler.onZoomChange(this, getZoom());
			changeHandler.onPageViewChange(this, getPageView());
			changeHandler.onRotationChange(this, getRotationAngle());
			changeHandler.onDpiChange(this, getDpi());
			changeHandler.onViewHistoryChange(this, hasPreviousView(), hasNextView());
			changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView());
			changeHandler.onChange(this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView(), getPageLayout(), getPageColumnsCustomCount(), isShowGapsBetweenPages(), isShowCoverPageDuringSideBySide(), isShowPageBordersWhenNoPageGaps());
		}
		
		//Load bookmarks if any
	    PdfViewer viewer = this;
	    // An outline viewer is built only when bookmarks were found. With entries it is inserted
	    // as tab 0 with a PdfOutlineVTextIcon and the divider returns to its saved place;
	    // otherwise the panel collapses to zero width.
	    if(viewer.bookmarks != null && viewer.bookmarks.bookmarksFound){
			viewer.outlineViewer = new PdfOutlineViewer();
			viewer.outlineViewer.setPdfViewer(viewer);
			viewer.outlineViewer.loadBookmarks();
			if (viewer.outlineViewer.hasBookmarks()) {
				viewer.navigationTabs.removeAll();
				viewer.navigationTabs.validate();
				viewer.splitPane.setDividerLocation(viewer.savedDividerLocation);
				viewer.splitPane.setDividerSize(viewer.dividerSize);
				String title = PdfMessages.getString("title_for_PdfOutlineViewer_Component");
				PdfOutlineVTextIcon icon = new PdfOutlineVTextIcon(viewer.navigationTabs, title, 2);
				icon.gap = 5;
				viewer.navigationTabs.insertTab(null, icon, viewer.outlineViewer, title, 0);
			}
			else {
				viewer.navigationTabs.removeAll();
				viewer.navigationTabs.validate();
				viewer.savedDividerLocation = 35;
				viewer.splitPane.setDividerLocation(0);
				viewer.splitPane.setDividerSize(0);
				viewer.splitPane.validate();
			}
		}
	}
	
	/**
	 * Reopens the same document object, rebuilding every page view and the layout with the current
	 * settings; errors go to the render error handler.
	 */
	public synchronized void refresh() {
		if(document != null && document.isLoaded()) {
			try {
				openDocument(document);
			}
			catch (Exception ex) {
				handleRenderError(ex);
			}
		}
	}
	
	public PdfDocument getDocument() {
		return this.document;
	}
	
	/**
	 * Swaps the document field and moves the change handler registration to the new document; null
	 * is ignored. Page views and layout are not rebuilt here.
	 */
	public void setDocument(PdfDocument doc) {
		if(doc != null) {
			// remove the change handler from a document that is already set
			if(this.document != null)
				this.document.removePdfDocumentChangeHandler(this.documentChangeHandler);
			this.document = doc;
			this.document.addPdfDocumentChangeHandler(this.documentChangeHandler);
		}
	}	

	/**
	 * openDocument reads the builder's bookmark flags to decide on the navigation panel.
	 */
	private void loadBookmarks(PdfDocument doc) throws PdfException, IOException {
		this.bookmarks = new BookmarkTreeBuilder(doc);
    }
	
	/**
	 * Builds the outline viewer and tab the same way the end of openDocument does, collapsing the
	 * panel when there are no entries.
	 */
	private void loadOutlineViewer() throws IOException, PdfException {
		//Load bookmarks if any
		outlineViewer = new PdfOutlineViewer();
		outlineViewer.setPdfViewer(this);
		outlineViewer.loadBookmarks();
		if (outlineViewer.hasBookmarks()) {
			navigationTabs.removeAll();
			navigationTabs.validate();
			splitPane.setDividerLocation(savedDividerLocation);
			splitPane.setDividerSize(dividerSize);
			String title = PdfMessages.getString("title_for_PdfOutlineViewer_Component");
			PdfOutlineVTextIcon icon = new PdfOutlineVTextIcon(navigationTabs, title, 2);
			icon.gap = 5;
			navigationTabs.insertTab(null, icon, outlineViewer, title, 0);
		}
		else {
			navigationTabs.removeAll();
			navigationTabs.validate();
			savedDividerLocation = 35;
			splitPane.setDividerLocation(0);
			splitPane.setDividerSize(0);
			splitPane.validate();
		}
	}
			
	/**
	 * Unloads bookmarks from any outline viewer and collapses the navigation panel to zero width,
	 * as closeDocument does.
	 */
	private void unloadOutlineViewer() {
		if (outlineViewer != null)
			outlineViewer.unloadBookmarks();
		navigationTabs.removeAll();
		navigationTabs.validate();
		savedDividerLocation = 35;
		splitPane.setDividerLocation(0);
		splitPane.setDividerSize(0);
		splitPane.validate();
	}
	
	/**
	 * Maps the document's layout value to a layout, view mode and cover option with the same table
	 * openDocument uses.
	 */
	private void applyDocumentPageLayout() {
		switch (document.getPageLayout()){
    	case 0:
    		pageLayout = LAYOUT_SINGLE_PAGE;
    		setPageViewInternal(PAGEVIEW_FIT_PAGE);
    		break;
    	case 2:
    		setShowCoverPageInternal(false);
    		setPageViewInternal(PAGEVIEW_FIT_WIDTH);
    		pageLayout = LAYOUT_SIDE_BY_SIDE_CONTINUOUS;
    		break;
    	case 3:
    		setShowCoverPageInternal(true);
    		setPageViewInternal(PAGEVIEW_FIT_WIDTH);
    		pageLayout = LAYOUT_SIDE_BY_SIDE_CONTINUOUS;
    		break;
    	case 4:
    		setShowCoverPageInternal(false);
    		setPageViewInternal(PAGEVIEW_FIT_PAGE);
    		pageLayout = LAYOUT_SIDE_BY_SIDE;
    		break;
    	case 5:
    		setShowCoverPageInternal(true);
    		setPageViewInternal(PAGEVIEW_FIT_PAGE);
    		pageLayout = LAYOUT_SIDE_BY_SIDE;
    		break;
    	default:
    		pageLayout = LAYOUT_SINGLE_PAGE_CONTINUOUS;
    	}
	}
	
	/**
	 * Buffering stops before the document is touched. prepareClose runs on any document, but close
	 * runs, and the field is cleared, only for a document the viewer loaded. A borrowed document
	 * stays set while pages is empty, so the navigation methods return early. Page views, history,
	 * cache and cursor are then reset, and the navigation panel collapses.
	 */
	public synchronized void closeDocument() throws IOException, PdfException {
		if (this.threadPool != null) {
			this.threadPool.setCanProcessRequests(false);
			this.threadPool.stopRequestRunningWorkers();
		}
		if (document != null) {
			document.prepareClose();
			if(this.ownsDocument) {
				document.close(); 
				document = null;
			}
		}
    	pageContainer.removeAll();
    	pages.clear();
		
		viewHistoryManager.clear();

		pageBufferCache.clear();
		this.lastBufferedPage = 0;
		
		// Tells listeners that back and forward are no longer available.
		notifyViewHistoryChange();
		PdfViewer pdfViewerObj = this;
		for(int i=0; i < pdfViewerObj.pageContainer.getComponentCount(); i++) {
			Component cmp = pdfViewerObj.pageContainer.getComponent(i);
			cmp.invalidate();
		}
		pdfViewerObj.scrollPane.doLayout();
		pdfViewerObj.scrollPane.validate();
		pdfViewerObj.scrollPane.repaint(pdfViewerObj.pageContainer.getVisibleRect());
		pdfViewerObj.scrollPane.getVerticalScrollBar().setBlockIncrement(
				pdfViewerObj.scrollPane.getVerticalScrollBar().getVisibleAmount() -
				pdfViewerObj.scrollPane.getHorizontalScrollBar().getSize().height);
		pdfViewerObj.scrollPane.getHorizontalScrollBar().setBlockIncrement(
				pdfViewerObj.scrollPane.getHorizontalScrollBar().getVisibleAmount() -
				pdfViewerObj.scrollPane.getVerticalScrollBar().getSize().width);
		pdfViewerObj.pageContainer.requestFocusInWindow();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				scrollPane.setCursor(Cursor.getDefaultCursor());
	       	}
		});

		//If navigation panel is showing, unload bookmarks and hide panel
        PdfViewer viewer = this;
        if(viewer.bookmarks != null && viewer.bookmarks.bookmarksFound){
			if (viewer.outlineViewer != null)
				viewer.outlineViewer.unloadBookmarks();
			viewer.navigationTabs.removeAll();
			viewer.navigationTabs.validate();
			viewer.savedDividerLocation = 35;
			viewer.splitPane.setDividerLocation(0);
			viewer.splitPane.setDividerSize(0);
			viewer.splitPane.validate();
        }
	}

	/**
	 * Runs dispose when the viewer is garbage collected; any exception is ignored.
	 */
	public void finalize(){
		try{
			this.dispose() ;
		}catch(Exception e){
			//IGNORE
		}
	}

	/**
	 * Invalidates each sub-panel, lays out and validates the scroll pane, repaints the visible
	 * part and resets both block steps to about one viewport, all later on the event queue; the
	 * synchronized modifier covers only the scheduling.
	 */
	private synchronized void refreshView() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component comp = null;
				for(int i=0; i < pageContainer.getComponentCount(); i++) {
					comp = pageContainer.getComponent(i);
					comp.invalidate();
				}
				scrollPane.doLayout();
				scrollPane.validate();
				scrollPane.repaint(pageContainer.getVisibleRect());
				scrollPane.getVerticalScrollBar().setBlockIncrement(
						scrollPane.getVerticalScrollBar().getVisibleAmount() -
						scrollPane.getHorizontalScrollBar().getSize().height);
				scrollPane.getHorizontalScrollBar().setBlockIncrement(
						scrollPane.getHorizontalScrollBar().getVisibleAmount() -
						scrollPane.getVerticalScrollBar().getSize().width);
				pageContainer.requestFocusInWindow();
			}
		});
	}

	/**
	 * Does the same work as refreshView, but immediately on the calling thread.
	 */
	private void repaintPagesInternal() {
		Component comp = null;
		for(int i=0; i < pageContainer.getComponentCount(); i++) {
			comp = pageContainer.getComponent(i);
			comp.invalidate();
		}
		scrollPane.doLayout();
		scrollPane.validate();
		scrollPane.repaint(pageContainer.getVisibleRect());

		scrollPane.getVerticalScrollBar().setBlockIncrement(
				scrollPane.getVerticalScrollBar().getVisibleAmount() -
				scrollPane.getHorizontalScrollBar().getSize().height);
		scrollPane.getHorizontalScrollBar().setBlockIncrement(
				scrollPane.getHorizontalScrollBar().getVisibleAmount() -
				scrollPane.getVerticalScrollBar().getSize().width);
		
		pageContainer.requestFocusInWindow();
	}

	/**
	 * Places a page at column i, row j, using the shared constraints as they are set at this
	 * moment.
	 */
	private void addPageToPanel(JPanel pnl, Component drawPage, int i, int j) {

		pageConstraints.gridx = i;
		pageConstraints.gridy = j;
		pnl.add(drawPage, pageConstraints);
	}

	/**
	 * Removes the sub-panels only; the pages list keeps its PageViews.
	 */
	private void clearPages() {
		pageContainer.removeAll();
	}

	// Calculate the zoom factor for page view
	private double getFitPageZoom() throws PdfException {
		// Returns the zoom at which page height plus gaps, times dpiScale times zoom / 100, equals
		// the viewport height, or -1 without a document. Single page takes the smaller of the
		// height and width results. Side by side uses the row: the taller of the pair and the sum
		// of both widths. Other layouts fit the document's tallest page to the height. Example at
		// 96 DPI, viewport 800 × 1000, page 1056 × 816, gaps 10: 800 / 1076 × 75 = 55.76 and 1000
		// / 836 × 75 = 89.71, so 55.76.
		if (document == null || pages.isEmpty())
			return -1;
	      	    
	    double zoomPct_temp = 0;
	    double zoomPct;
	    int pageLayout = getPageLayout();
	    if (pageLayout == PdfViewer.LAYOUT_SINGLE_PAGE) {
	    	PageView page =  (PageView) pages.get(currentPage - 1);
	    	int pageHeight = page.pageHeight;
	    	int pageWidth = page.pageWidth;
			int vInsets = this.viewerInsets.top + this.viewerInsets.bottom;
			int hInsets = this.viewerInsets.left + this.viewerInsets.right;
	    	zoomPct = (double) this.pageContainer.getVisibleRect().height / (pageHeight + vInsets) * (100 * (1/this.dpiScale));
	    	zoomPct_temp = (double) this.pageContainer.getVisibleRect().width / (pageWidth + hInsets) * (100 * (1/this.dpiScale));
	    	if (zoomPct > zoomPct_temp)
	    		zoomPct = zoomPct_temp;
	    }else if( pageLayout == PdfViewer.LAYOUT_SIDE_BY_SIDE){
			int oddNewRow = 0;
			if(isShowCoverPageDuringSideBySide() == true) {
				if((this.currentPage % 2) != 0)
					oddNewRow = 1;						
			} else {
				if((this.currentPage % 2) == 0)
					oddNewRow = 1;						
			}
			// both pages of the current row are considered
			int nextPage = 0;
			if(oddNewRow == 0)
			{
				nextPage = this.currentPage + 1;	
			}
			else {
				nextPage = this.currentPage - 1;
			}
	    	PageView page =  (PageView) pages.get(this.currentPage - 1);
	    	PageView nextPagePage = null;
			// A missing pair (before page 1 or after the last page) leaves the single page's size.
			if ((nextPage - 1) < 0  || nextPage > this.document.getPageCount())
				nextPagePage = null;
			else
				nextPagePage = (PageView) pages.get(nextPage - 1);
	    	int pageHeight = page.pageHeight;
	    	int pageWidth = page.pageWidth;
	    	if(nextPagePage != null) {
				if(nextPagePage.pageHeight > pageHeight)
				{
					pageHeight = nextPagePage.pageHeight;
				}
				pageWidth = pageWidth + nextPagePage.pageWidth;
		   	}
			int vInsets = this.viewerInsets.top + this.viewerInsets.bottom;
			int hInsets = this.viewerInsets.left + this.viewerInsets.right;
	    	zoomPct = (double) this.pageContainer.getVisibleRect().height / (pageHeight + vInsets) * (100 * (1/this.dpiScale));
	    	zoomPct_temp = (double) this.pageContainer.getVisibleRect().width /  (pageWidth + hInsets) * (100 * (1/this.dpiScale));
	    	if (zoomPct > zoomPct_temp)
	    		zoomPct = zoomPct_temp;
	    }else{
	    	int pgHeight = this.getMaxPageHeight();
	    	int margin = this.pageConstraints.insets.top + this.pageConstraints.insets.bottom;
	    	zoomPct = (double) this.pageContainer.getVisibleRect().height / (pgHeight + margin) * (100 * (1/this.dpiScale));
	    }
	    // Restrict the zoom to 2 decimal places
		double zoomPct2DecimalPlace = zoomPct;
		
		// DecimalFormat follows the default locale, so where the decimal separator is a comma
		// parseDouble throws and the unrounded value is kept.
		try {
			DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
			zoomPct2DecimalPlace = Double.parseDouble(twoDecimalPlace
					.format(zoomPct));

		} catch (NumberFormatException nfe) {
			zoomPct2DecimalPlace = zoomPct;
		}
		zoomPct = zoomPct2DecimalPlace;
		return zoomPct;
	}
	
	/**
	 * Like getFitPageZoom, but single page uses actualPageHeight and actualPageWidth with no gaps;
	 * other layouts fit the tallest pageHeight to the viewport height. setCurrentPageFit uses it
	 * for fit type 4.
	 */
	private double getFitHeightZoom() throws PdfException {
		if (document == null || pages.isEmpty())
			return -1;
	      	    
	    double zoomPct_temp = 0;
	    double zoomPct;
	    int pageLayout = getPageLayout();
	    if (pageLayout == PdfViewer.LAYOUT_SINGLE_PAGE) {
	    	PageView page =  (PageView) pages.get(currentPage - 1);
	    	int pageHeight = page.actualPageHeight;
	    	int pageWidth = page.actualPageWidth;
	    	zoomPct = (double) this.pageContainer.getVisibleRect().height / pageHeight * (100 * (1 / this.dpiScale));
	    	zoomPct_temp = (double) this.pageContainer.getVisibleRect().width / pageWidth * (100 * (1 / this.dpiScale));
	    	if (zoomPct > zoomPct_temp)
	    		zoomPct = zoomPct_temp;
	    }else{
	    	int pgHeight = this.getMaxPageHeight();
	    	zoomPct = (double) this.pageContainer.getVisibleRect().height / pgHeight * (100 * (1 / this.dpiScale));
	    }
	    // Restrict the zoom to 2 decimal places
		double zoomPct2DecimalPlace = zoomPct;
	
		try {
			DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
			zoomPct2DecimalPlace = Double.parseDouble(twoDecimalPlace
					.format(zoomPct));
	
		} catch (NumberFormatException nfe) {
			zoomPct2DecimalPlace = zoomPct;
		}
		
		zoomPct = zoomPct2DecimalPlace;
		return zoomPct;
	}
	
	/**
	 * Tallest pageHeight among all page views, or 0 when there are none.
	 */
	private int getMaxPageHeight() {
	    int maxHeight = 0;
	    int pgHeight = 0;
	    PageView page = null;
	    int cnt = 0;
	    cnt = pages.size();
	    for (int i = 0; i < cnt; i++) {
	      page = (PageView) pages.get(i);
	      pgHeight = page.pageHeight;
	      if (maxHeight < pgHeight)
	      	maxHeight = pgHeight;
	    }
	    return maxHeight;
	  }
	
	/**
	 * Returns the zoom at which page or column widths, with gaps, fill the viewport width, or -1
	 * without a document. Single page uses the current page alone. Other layouts add each column's
	 * widest page, chosen by index modulo column count, add the side gaps once per column, and
	 * subtract the scroll bar width. Example at 96 DPI: columns 600 and 650 wide, gaps 10 + 10,
	 * viewport 1300, bar 15 give 1285 / 1290 × 75 = 74.71.
	 */
	private double getFitWidthZoom() throws PdfException {
		if (document == null || pages.isEmpty()){
			return -1;
		}
		
	    double zoomPct = 0;
   	    // The look and feel's scroll bar width, or 15 when it defines none.
   	    Object vScrollVal = UIManager.get("ScrollBar.width");
   	    int vScrollWidth = 15; //By default taking the width of scrollbar as 15. 
   	    if(vScrollVal != null) {
	    	vScrollWidth = (Integer)vScrollVal;
   	    }

	    int pageLayout = getPageLayout();
	    if (pageLayout == PdfViewer.LAYOUT_SINGLE_PAGE) {
	    	PageView page = (PageView) pages.get(currentPage - 1);
	    	int pageWidth = page.pageWidth;
			int hInsets = this.viewerInsets.left + this.viewerInsets.right;
	    	zoomPct = (double) this.pageContainer.getVisibleRect().width / (pageWidth + hInsets) * (100 * (1 / this.dpiScale));
	    }else{
	    	int pgWidth = 0;
	    	PdfViewer pdfViewerObj = this;
	    	if(pdfViewerObj.columnCount == 1) {
	    		pgWidth = 0;
	    		int cnt = 0;
			    PageView page = null;
			    cnt = pdfViewerObj.pages.size();
			    for (int i = 0; i < cnt; i++) {
			    	page = (PageView) pdfViewerObj.pages.get(i);
			    	int width = page.pageWidth;
			    	if(pgWidth < width)
			    		pgWidth = width;
			    }
	    	} else {
	    		pgWidth = 0;
	    		int[] arr = new int[pdfViewerObj.columnCount];
			    PageView page = null;
			    int cnt = 0;
			    cnt = pdfViewerObj.pages.size();
			    for (int i = 0; i < cnt; i++) {
			    	page = (PageView) pdfViewerObj.pages.get(i);
			    	int width = page.pageWidth;
			    	int indx = i%pdfViewerObj.columnCount;
			    	if(arr[indx] < width)
			    		arr[indx] = width;
			    }
			    for(int i=0; i< arr.length; i++) {
			    	pgWidth += arr[i];	
			    }
	    	}
	    	int hInsets = 0;
	    	if(pdfViewerObj.columnCount == 1) 
		  	  hInsets = pdfViewerObj.viewerInsets.left + pdfViewerObj.viewerInsets.right;
	    	else
	    	  hInsets = (pdfViewerObj.viewerInsets.left + pdfViewerObj.viewerInsets.right) * pdfViewerObj.columnCount;
		  	zoomPct =(double)(pdfViewerObj.pageContainer.getVisibleRect().width - vScrollWidth) / (pgWidth + hInsets) * (100 * (1 / this.dpiScale));
	    }
	    // Restrict the zoom to 2 decimal places
		double zoomPct2DecimalPlace = zoomPct;
		
		try {
			DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
			zoomPct2DecimalPlace = Double.parseDouble(twoDecimalPlace
					.format(zoomPct));
		} catch (NumberFormatException nfe) {
			zoomPct2DecimalPlace = zoomPct;
		}
		zoomPct = zoomPct2DecimalPlace;
	    return zoomPct;
	}

	/**
	 * Sum of the per-column maximum page widths, computed like getFitWidthZoom but without gaps.
	 */
	private int getTotalColumnWidth() {
		int result = 0;
		if(this.columnCount == 1) {
    		result = 0;
    		int cnt = 0;
		    PageView page = null;
		    cnt = this.pages.size();
		    for (int i = 0; i < cnt; i++) {
		    	page = (PageView) this.pages.get(i);
		    	int width = page.pageWidth;
		    	if(result < width)
		    		result = width;
		    }
		} else {
			result = 0;
	    	int[] arr = new int[this.columnCount];
		    PageView page = null;
		    int cnt = 0;
		    cnt = this.pages.size();
		    for (int i = 0; i < cnt; i++) {
		    	page = (PageView) this.pages.get(i);
		    	int width = page.pageWidth;
		    	int indx = i%this.columnCount;
		    	if(arr[indx] < width) {
		    		arr[indx] = width;
		    	}
		    }
		    for(int i=0; i< arr.length; i++) {
		    	result += arr[i];	
		    }
		}
		return result;
	}
	
	/**
	 * Recomputes the fit-page zoom for the current state and compares it exactly with the given
	 * value; the fit value is rounded to two decimals, so a zoom that came from getFitPageZoom
	 * compares equal.
	 */
	private boolean isFitPageZoom(double zoomPercent) throws PdfException {
		double actualFitZoom = this.getFitPageZoom();
		double fitZoom = actualFitZoom;
		
		// round to two decimal places before comparing
		try {
			DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
			fitZoom = Double.parseDouble(twoDecimalPlace
					.format(actualFitZoom));

		} catch (NumberFormatException nfe) {
			fitZoom = actualFitZoom;
		}
		return (fitZoom == zoomPercent) ? true: false;
	}

	/**
	 * Same check against the fit-width zoom.
	 */
	private boolean isFitWidthZoom(double zoomPercent) throws PdfException {
		double actualFitWidthZoom = this.getFitWidthZoom();
		double fitWidthZoom = actualFitWidthZoom;
		
		// round to two decimal places before comparing
		try {
			DecimalFormat twoDecimalPlace = new DecimalFormat("0.00");
			fitWidthZoom = Double.parseDouble(twoDecimalPlace
					.format(actualFitWidthZoom));

		} catch (NumberFormatException nfe) {
			fitWidthZoom = actualFitWidthZoom;
		}		
		return (fitWidthZoom == zoomPercent) ? true: false;
	}

	public int getDpi() {
		return dpi;
	}

	/**
	 * Only 72, 96 and 110 are accepted; others throw, and an unchanged value returns first.
	 * dpiScale becomes dpi / 72, for example 110 / 72 = 1.5278. With a document open, the view is
	 * refreshed and onDpiChange fires; the zoom percentage itself does not change.
	 */
	public void setDpi(int dpi) throws PdfException {
		
		if (this.dpi == dpi) {
			return;
		}
		
		switch (dpi) {
		case DPI_72 :
			this.dpi = dpi;
			break;
		case DPI_96 :
			this.dpi = dpi;
			break;
		case DPI_110 :
			this.dpi = dpi;
			break;
		default:
			throw new PdfException(PdfMessages.getString("Invalid_DPI_value"));
		}
		this.dpiScale = this.dpi / 72.0;
		if (document == null || pages.isEmpty())
			return;
		refreshView();	
		if(changeHandler != null)
			changeHandler.onDpiChange(this, getDpi());
	}
	
	/**
	 * Whether the native font library pdfonejfont is loaded; PdfPrinter sets it when it tries to
	 * load the library.
	 */
	static boolean libraryLoaded;

	public static boolean isFontProcessorLibraryLoaded() {
		return false;
	}
	
	public static void loadFontProcessorLibrary(String libFolder) throws PdfException {
	}

	public void setViewerChangeHandler(PdfViewerChangeHandler changeHandler) {
		this.changeHandler = changeHandler;
	}
	
	public PdfViewerChangeHandler getViewerChangeHandler() {
		return this.changeHandler;
	}

	public PdfViewerPageDisplaySettings getPageDisplaySettings() {
		return this.pageDisplaySettings;
	}

	/**
	 * Only stores the settings; openDocument and reapplySettings read them, so the change shows at
	 * the next open.
	 */
	public void setPageDisplaySettings(PdfViewerPageDisplaySettings pageDisplaySettings) {
		this.pageDisplaySettings = pageDisplaySettings;
	}
	
	/**
	 * Applies every setting in the same order as openDocument, each setter relaying out as it
	 * needs to.
	 */
	private void reapplySettings() throws PdfException {
	    setRotationAngle(0);
		setPageLayout(pageDisplaySettings.getPageLayout());
		setPageView(pageDisplaySettings.getPageView());
		setViewerInsets((Insets)pageDisplaySettings.getGapsBetweenPages().clone());
		setShowGapsBetweenPages(pageDisplaySettings.isShowGapsBetweenPages());
		setDpi(pageDisplaySettings.getDpi());
		setPageColumnsCustomCount(pageDisplaySettings.getPageColumnsCustomCount());
		setShowCoverPageDuringSideBySide(pageDisplaySettings.isShowCoverPageDuringSideBySide());
		setShowPageBordersWhenNoPageGaps(pageDisplaySettings.isShowPageBordersWhenNoPageGaps());
	}

	/**
	 * @return the pageLayout of the viewer.
	 * @see PdfViewer#LAYOUT_SINGLE_PAGE
	 * @see PdfViewer#LAYOUT_SINGLE_PAGE_CONTINUOUS
	 * @see PdfViewer#LAYOUT_SIDE_BY_SIDE
	 * @see PdfViewer#LAYOUT_SIDE_BY_SIDE_CONTINUOUS
	 * @see PdfViewer#LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW
	 * @see PdfViewer#LAYOUT_USER_DEFINED
	 */
	public int getPageLayout() {
		return pageLayout;
	}

	/**
	 * Sets the page layout for the viewer.
	 * 
	 * @param pageLayout one of the LAYOUT_ constants of PdfViewer
	 * 
	 * @throws PdfException if an invalid layout is used.
	 */
	public synchronized void setPageLayout(int pageLayout) throws PdfException {
		
		// Asking for the current layout returns here without a relayout; setPageLayoutInternal
		// relays out unconditionally.
		if (this.pageLayout == pageLayout)
			return;
		
		// As in the other relayouts, the scroll model does no page tracking meanwhile: it runs on
		// the event thread and would wait for this lock while the event thread holds the tree lock
		// this thread needs to build the page panels.
		scrollModel.setCanDoValueChange(false);
		switch (pageLayout) {
		case LAYOUT_SINGLE_PAGE:
			this.pageLayout = pageLayout;
			layoutSinglePage();
			break;
		case LAYOUT_SINGLE_PAGE_CONTINUOUS:
			this.pageLayout = pageLayout;
			layoutPagesInColumns(1);
			break;
		case LAYOUT_SIDE_BY_SIDE:
			this.pageLayout = pageLayout;
			layoutSideBySide();
			break;
		case LAYOUT_SIDE_BY_SIDE_CONTINUOUS:
			this.pageLayout = pageLayout;
			layoutPagesInColumns(2);
			break;
		case LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW:
			this.pageLayout = pageLayout;
			fitColumnsToWindow();
			break;
		// A custom count of 1 or 2 becomes the matching continuous layout through a nested call;
		// larger counts keep LAYOUT_USER_DEFINED.
		case LAYOUT_USER_DEFINED :
			if(this.customColumnCount == 1){
				setPageLayout(LAYOUT_SINGLE_PAGE_CONTINUOUS);
			}else if(this.customColumnCount == 2){
				setPageLayout(LAYOUT_SIDE_BY_SIDE_CONTINUOUS);
			}else{
				this.pageLayout = pageLayout;
				applyCustomColumns();
			}
		    break;
		// Tracking is re-enabled before throwing, so the scroll model is not left disabled.
		default :
			scrollModel.setCanDoValueChange(true);
			throw new PdfException(PdfMessages.getString("invalid_page_layout"));
		}
		scrollModel.setCanDoValueChange(true);

		if (document == null || pages.isEmpty())
			return;

		// Afterwards, on the event queue, single page and side by side switch to fit page, two
		// continuous columns switch to fit width, and other layouts keep their view mode; the
		// layout change is then reported.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					switch (getPageLayout()) {
						case LAYOUT_SINGLE_PAGE:
							PdfViewer.this.setPageView(PAGEVIEW_FIT_PAGE);
							break;
						case LAYOUT_SINGLE_PAGE_CONTINUOUS:
							PdfViewer.this.setPageView(getPageView());
							break;
						case LAYOUT_SIDE_BY_SIDE:
							PdfViewer.this.setPageView(PAGEVIEW_FIT_PAGE);
							break;
						case LAYOUT_SIDE_BY_SIDE_CONTINUOUS:
							PdfViewer.this.setPageView(PAGEVIEW_FIT_WIDTH);
							break;
						case LAYOUT_USER_DEFINED:
							PdfViewer.this.setPageView(getPageView());
							break;
						default:
							break;
					}
					if (changeHandler != null) {
						changeHandler.onPageLayoutChange(PdfViewer.this, getPageLayout());
						changeHandler.onChange(PdfViewer.this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView(), getPageLayout(), getPageColumnsCustomCount(), isShowGapsBetweenPages(), isShowCoverPageDuringSideBySide(), isShowPageBordersWhenNoPageGaps());
					}
				}catch (Exception e) {
					handleRenderError(e);
				}
			}
		});
	}
	
	/**
	 * Relays out the given layout even when it is current, after gap, inset, cover or column
	 * changes. Auto-fit counts how many leading pages fit in a row, adding widths plus side gaps
	 * in turn, then narrows that with findFittingColumns. Example: viewport 1000, pages 300 wide,
	 * gaps 20 give sums 320, 640, 960, 1280, so 3. With fireChangeEvent the view mode is reapplied
	 * and reported later; otherwise setPageView runs now.
	 */
	private void setPageLayoutInternal(int pageLayout, boolean fireChangeEvent)
			throws PdfException {
		scrollModel.setCanDoValueChange(false);
		switch (pageLayout) {
		case LAYOUT_SINGLE_PAGE:
			this.pageLayout = pageLayout;
			layoutSinglePage();
			break;
		case LAYOUT_SINGLE_PAGE_CONTINUOUS:
			this.pageLayout = pageLayout;
			layoutPagesInColumns(1);
			break;
		case LAYOUT_SIDE_BY_SIDE:
			this.pageLayout = pageLayout;
			layoutSideBySide();
			break;
		case LAYOUT_SIDE_BY_SIDE_CONTINUOUS:
			this.pageLayout = pageLayout;
			layoutPagesInColumns(2);
			break;
		case LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW:
			this.pageLayout = pageLayout;
			PdfViewer obj = this;
			if (obj.document != null && !obj.pages.isEmpty()) {
				obj.refreshView();
				
				int pgCount = 0;
				int scrollPaneWidth = obj.pageContainer.getVisibleRect().width;
				int tempWidth = 0;
				PageView pg = null;
				for (int i = 0; i < obj.pages.size(); i++) {
					pg = (PageView) obj.pages.get(i);
					tempWidth += pg.getSize().width + obj.viewerInsets.left + obj.viewerInsets.right;
					if (tempWidth <= scrollPaneWidth) {
						pgCount++;
					} else
						break;
				}
				int newColumns = 1;
				if (pgCount > 1){
					newColumns = obj.findFittingColumns(pgCount);
				}
				obj.layoutPagesInColumns(newColumns);
			}
			break;	
		case LAYOUT_USER_DEFINED :
			if(this.customColumnCount == 1){
				setPageLayout(LAYOUT_SINGLE_PAGE_CONTINUOUS);
			} else if(this.customColumnCount == 2){
				setPageLayout(LAYOUT_SIDE_BY_SIDE_CONTINUOUS);
			} else {
				this.pageLayout = pageLayout;
				applyCustomColumns();
			}
		    break;
		default :
			scrollModel.setCanDoValueChange(true);
			throw new PdfException(PdfMessages.getString("invalid_page_layout"));
		}
		scrollModel.setCanDoValueChange(true);

		if (document == null || pages.isEmpty())
			return;
		
		if(fireChangeEvent)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						switch (getPageLayout()) {
							case LAYOUT_SINGLE_PAGE:
								PdfViewer.this.setPageView(PAGEVIEW_FIT_PAGE);
								break;
							case LAYOUT_SINGLE_PAGE_CONTINUOUS:
								PdfViewer.this.setPageView(getPageView());
								break;
							case LAYOUT_SIDE_BY_SIDE:
								PdfViewer.this.setPageView(PAGEVIEW_FIT_PAGE);
								break;
							case LAYOUT_SIDE_BY_SIDE_CONTINUOUS:
								PdfViewer.this.setPageView(PAGEVIEW_FIT_WIDTH);
								break;
							case LAYOUT_USER_DEFINED:
								PdfViewer.this.setPageView(getPageView());
								break;
							default:
								break;
						}
						if (changeHandler != null) {
							changeHandler.onPageLayoutChange(PdfViewer.this, getPageLayout());
							changeHandler.onChange(PdfViewer.this, getCurrentPage(), getZoom(), getRotationAngle(), getPageView(), getPageLayout(), getPageColumnsCustomCount(), isShowGapsBetweenPages(), isShowCoverPageDuringSideBySide(), isShowPageBordersWhenNoPageGaps());
						}
					}catch (Exception e) {
						handleRenderError(e);
					}
				}
			});
		else
			setPageView(getPageView());
	}
	
	/**
	 * Replaces the page views with new ones for pages 1..pageCount.
	 */
	private void rebuildPages() throws PdfException, IOException {
		if (document == null)
			return ;
		pages.clear();
		for (int i = 1; i <= pageCount; i++) {
			PageView drawPage = new PageView(i, this);
			pages.add(drawPage);
		}
	}

	/**
	 * Gives the page container a fresh GridBagLayout and resets the shared anchor to center, as
	 * openDocument does.
	 */
	private void resetLayoutManager(){
		pageConstraints.anchor = GridBagConstraints.CENTER;
	    pageContainer.setLayout(new GridBagLayout());
	}
	
	/**
	 * Rebuilds the grid with the given column count. It first remembers where the viewport sits
	 * inside the current page, then fills sub-panels row by row. Finally, on the event queue, it
	 * scrolls back to that offset in the current page, or to the old current page when no offset
	 * was kept.
	 */
	private void layoutPagesInColumns(int columns) {
		PdfViewer pdfViewerObj = this; 
		if (pdfViewerObj.document == null || pdfViewerObj.pages.isEmpty())
			return;
		
		// remember the position so that it can be restored after changing the layout
		int actualPage = pdfViewerObj.currentPage ;
		Point currPosition = null;
		PageView page = null;
		if (pdfViewerObj.pages != null && !pdfViewerObj.pages.isEmpty() && (pdfViewerObj.currentPage - 1) < pdfViewerObj.pages.size()
				&& (page = (PageView) pdfViewerObj.pages.get(pdfViewerObj.currentPage - 1)).getVisibleRect().height > 0) {
			currPosition = page.getVisibleRect().getLocation();
		}

		pdfViewerObj.pageContainer.removeAll();
		pdfViewerObj.columnCount = columns;
		JPanel pnl = null;
		int col = -1;
		int row = -1;
		pageConstraints.insets = pdfViewerObj.currentPageInsets();
		pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		pnl.setBackground(Color.gray);
		pdfViewerObj.document.getPageCount();
	    // Sub-panels hold at most 512 pages, rounded down to whole rows: with 3 columns the limit
	    // is 512 - 2 = 510.
	    int gridLayoutPageLimit = 512 - 512 % columns;
	    // With the cover page shown in two columns, rows end at even indexes, so the split point
	    // is moved by one page to keep each row in one panel.
	    int panelShift = (columns == 2 && pdfViewerObj.isShowCoverPageDuringSideBySide() &&
	    		(pdfViewerObj.pageLayout == LAYOUT_SIDE_BY_SIDE || pdfViewerObj.pageLayout == LAYOUT_SIDE_BY_SIDE_CONTINUOUS)) ? 1 : 0;
	    int cntPage = pdfViewerObj.pages.size();
	    PageView drawPage = null;
	    for (int i = 0; i < cntPage; i++) {
	      drawPage = (PageView) pdfViewerObj.pages.get(i);
	      // Cover layout in two columns: page 1 goes alone to column 1 of row 0. After that, each
	      // page with an even 1-based number starts a new row in column 0, and odd ones fill
	      // column 1.
	      if (columns == 2 && pdfViewerObj.isShowCoverPageDuringSideBySide() &&
	    		  (pdfViewerObj.pageLayout == LAYOUT_SIDE_BY_SIDE || pdfViewerObj.pageLayout == LAYOUT_SIDE_BY_SIDE_CONTINUOUS)) {
	    	  // the cover page stands alone on the right
	    	  if (i == 0) {
	    		  col = 1;
	    		  row = 0;
	    		  pageConstraints.anchor = GridBagConstraints.WEST;
	    	  } else if (((i + 1) % columns) == 0) {
	    		  col = 0;
	    		  row++;
	    		  pageConstraints.anchor = GridBagConstraints.EAST;
	    	  } else {
	    		  col = 1;
	    		  pageConstraints.anchor = GridBagConstraints.WEST;
	    	  }
	      } else if (i % columns != 0) {
	    	  col++;
	    	  if (columns == 2) {
	    		  pageConstraints.anchor = GridBagConstraints.WEST;
	    	  } else {
	    		  pageConstraints.anchor = GridBagConstraints.CENTER;
	    	  }
	      } else {
	    	  col = 0;
	    	  row++;
	    	  if (columns == 2) {
	    		  pageConstraints.anchor = GridBagConstraints.EAST;
	    	  } else {
	    		  pageConstraints.anchor = GridBagConstraints.CENTER;
	    	  }
	      }
	      addPageToPanel(pnl, drawPage, col, row);

	      // Closes a sub-panel when the limit is reached or at the last page; panelShift moves the
	      // split by one page in the cover layout.
	      if (((i + 1 + panelShift) % gridLayoutPageLimit) == 0 || (i + 1) == cntPage) {
	        pdfViewerObj.panelConstraints.gridx = 0;
	        pdfViewerObj.panelConstraints.gridy = pdfViewerObj.pageContainer.getComponentCount();
	        pdfViewerObj.pageContainer.add(pnl, pdfViewerObj.panelConstraints);
	        if ((i + 1) != cntPage) {
	          pnl = new JPanel();
	          pnl.setLayout(new GridBagLayout());
	          pnl.setBackground(Color.gray);
	          col = row = -1;
	        }
	      }
	    }
	    pdfViewerObj.refreshView();
	    
	    // scroll to the previous position after changing the layout
	    final Point currPositionFinal = currPosition;
	    final int actualPageFinal = actualPage;
	    
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		try{
	    			// Only an offset with positive y is restored; otherwise setCurrentPage aligns
	    			// the page that was current before the relayout.
	    			if ((currPositionFinal != null) && (currPositionFinal.y > 0)) {
						PageView drawPage1 =  (PageView) pages.get(currentPage - 1);
						JPanel pnl1 =  (JPanel) drawPage1.getParent();
	    				int y = drawPage1.getLocation().y + pnl1.getLocation().y + currPositionFinal.y;
		    			scrollPane.getVerticalScrollBar().setValue(y);
		    			if (currPositionFinal.x > 0) {
		    				scrollPane.getHorizontalScrollBar().setValue(
		    					drawPage1.getLocation().x + pnl1 .getLocation().x +
		    					currPositionFinal.x);
		    			}
		    			return;
					}
					setCurrentPage(actualPageFinal);
	        	}catch(Exception ex){
	        		handleRenderError(ex);
	        	}
	        }
		});
	}

	/**
	 * Lays pages out one per row for single-page viewing. Each page shorter than the viewport gets
	 * top and bottom insets that make its cell exactly one viewport high, centering it; taller
	 * pages get the normal gaps. It remembers either to show the bottom of a tall page that was
	 * scrolled into or the exact offset of a page filling the viewport height, and restores it
	 * later.
	 */
	private void layoutSinglePage() {
		PdfViewer pdfViewerObj = this; 
		if (pdfViewerObj.document == null || pdfViewerObj.pages.isEmpty())
			return;
		
		// remember the position so that it can be restored after changing the layout
		int actualPage = pdfViewerObj.currentPage ;
		Point currPosition = null;
		PageView page = null;
    	boolean autoFitAccordingToHeight = false;
		if (pdfViewerObj.pages != null && !pdfViewerObj.pages.isEmpty() && (pdfViewerObj.currentPage - 1) < pdfViewerObj.pages.size()
				&& (page = (PageView) pdfViewerObj.pages.get(pdfViewerObj.currentPage - 1)).getVisibleRect().height > 0) {
			if (page.getVisibleRect().height != pdfViewerObj.pageContainer.getVisibleRect().height){
				if (page.getSize().height > pdfViewerObj.pageContainer.getVisibleRect().height && page.getVisibleRect().y > 0){
					autoFitAccordingToHeight = true;
				}
			}else{
				currPosition = page.getVisibleRect().getLocation();
			}
		}

		pdfViewerObj.pageContainer.removeAll();
		pdfViewerObj.columnCount = 1;
		int row = -1;
		JPanel pnl = null;

		pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		pnl.setBackground(Color.gray);
		pdfViewerObj.document.getPageCount();
		int col = 0;
		pageConstraints.anchor = GridBagConstraints.CENTER;
	    int cntPage = pdfViewerObj.pages.size();
	    PageView drawPage = null;
	    for (int i = 0; i < cntPage; i++) {
	      drawPage = (PageView) pdfViewerObj.pages.get(i);
	      
	      row++;
	      
	      // center a page that is shorter than the visible area vertically
	      if(drawPage.getPreferredSize().height < pdfViewerObj.pageContainer.getVisibleRect().height) {
	      	// Example: viewport 801, page 600: insetVal 100, 600 + 200 = 800, remainder 1, so top
	      	// 100 and bottom 101 for a total of 801. The remainder absorbs the odd pixel lost in
	      	// integer division.
	      	int insetVal = (pdfViewerObj.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
	      	int totalInsetVal = drawPage.getPreferredSize().height + insetVal + insetVal ;
	      	int rem = pdfViewerObj.pageContainer.getVisibleRect().height - totalInsetVal;
	      	pageConstraints.insets.top = insetVal ;
		    pageConstraints.insets.bottom = insetVal + rem;
	      } else {
	      	pageConstraints.insets = pdfViewerObj.currentPageInsets();
	      }
		      
	      addPageToPanel(pnl, drawPage, col, row);

	      // A new sub-panel starts every 512 pages.
	      if (((i + 1) % 512) == 0 || (i + 1) == cntPage) {
	        pdfViewerObj.panelConstraints.gridx = 0;
	        pdfViewerObj.panelConstraints.gridy = pdfViewerObj.pageContainer.getComponentCount();
	        pdfViewerObj.pageContainer.add(pnl, pdfViewerObj.panelConstraints);
	        if ((i + 1) != cntPage) {
	          pnl = new JPanel();
	          pnl.setLayout(new GridBagLayout());
	          pnl.setBackground(Color.gray);
	          col = row = -1;
	        }
	      }
	    }
	    pdfViewerObj.refreshView();
	    
	    // scroll to the previous position after changing the layout
	    final boolean pdfViewerAutoFitSinglePage = autoFitAccordingToHeight;
	    final Point currPositionFinal = currPosition;
	    final int actualPageFinal = actualPage;
	    
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		try{
	    			if (pdfViewerAutoFitSinglePage){
						if (pages != null && (currentPage - 1) < pages.size()) {
							PageView pg = (PageView) pages.get(currentPage - 1);  
			        		JPanel pnl1 =  (JPanel) pg.getParent();
							GridBagLayout gb1 = (GridBagLayout) pnl1.getLayout();
							GridBagConstraints c1 =  gb1.getConstraints(pg);
							scrollPane.getVerticalScrollBar().setValue(
									pg.getLocation().y + pnl1.getLocation().y + 
									pg.getSize().height + c1.insets.bottom -
									pageContainer.getVisibleRect().height);
						}
						return;
	    			}
	    			if (currPositionFinal != null) {
	    				PageView pg = (PageView) pages.get(currentPage - 1);
	    				JPanel pnl1 =  (JPanel) pg.getParent();
		    			scrollPane.getVerticalScrollBar().setValue(
		    					pg.getLocation().y + pnl1.getLocation().y + currPositionFinal.y);
		    			if (currPositionFinal.x > 0) {
			    			scrollPane.getHorizontalScrollBar().setValue(
			    					pg.getLocation().x + pnl1.getLocation().x + currPositionFinal.x);
		    			}
		    			return;
	    			}
					setCurrentPage(actualPageFinal);
	        	}catch(Exception ex){
	        		handleRenderError(ex);
	        	}
	        }
		});
	}

	/**
	 * Recomputes the centering insets of every page in place, for when page sizes change but the
	 * panels stay. getConstraints returns a copy, so the changed insets take effect only through
	 * setConstraints. It then schedules a scroll to the current page and, after it in queue order,
	 * updateCurrentPage.
	 */
	private void centerSinglePageInsets() {
		GridBagLayout gb =  null;
		GridBagConstraints c = null;
		JPanel pnl;
		PageView drawPage;
	    for (int i = 0; i < pages.size(); i++) {
	      drawPage = (PageView) pages.get(i);
	      
	      pnl =  (JPanel) drawPage.getParent();
        gb =  (GridBagLayout) pnl.getLayout();
        c =  gb.getConstraints(drawPage);
	      
        if(drawPage.getPreferredSize().height < this.pageContainer.getVisibleRect().height) {
	      	int insetVal = (this.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
	      	int totalInsetVal = insetVal + drawPage.getPreferredSize().height + insetVal ;
	      	int rem = this.pageContainer.getVisibleRect().height - totalInsetVal;
	      	c.insets.top = insetVal ;
		    c.insets.bottom = insetVal + rem;
	      } else {
	      	c.insets = this.currentPageInsets();
	      }

	       gb.setConstraints(drawPage, c);
	      }
	    this.refreshView();

	    //scroll to the current page
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		try{
					setCurrentPage(currentPage);
				}catch(Exception ex){
					handleRenderError(ex);
				}
	    	}
	    });    
	    
	    // update current page
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		updateCurrentPage();
	    	}
	    });
	}

	/**
	 * Lays out two pages per row. The optional cover page spans both columns alone in row 0, at
	 * grid column 1 when the document has exactly two pages, else column 0. Each pair gets the
	 * centering insets of its taller page: left page east in column 0, right page west in column
	 * 1. A last unpaired page goes to column 0. Position is remembered and restored as in
	 * layoutSinglePage.
	 */
	private void layoutSideBySide() {
		PdfViewer pdfViewerObj = this; 
		if (pdfViewerObj.document == null || pdfViewerObj.pages.isEmpty())
			return;
		
		// remember the position so that it can be restored after changing the layout
		int actualPage = pdfViewerObj.currentPage ;
		Point currPosition = null;
		PageView page = null;
    	boolean autoFitAccordingToHeight = false;
		if (pdfViewerObj.pages != null && !pdfViewerObj.pages.isEmpty() && (pdfViewerObj.currentPage - 1) < pdfViewerObj.pages.size()
				&& (page = (PageView) pdfViewerObj.pages.get(pdfViewerObj.currentPage - 1)).getVisibleRect().height > 0) {
			if (page.getVisibleRect().height != pdfViewerObj.pageContainer.getVisibleRect().height){
				if (page.getSize().height > pdfViewerObj.pageContainer.getVisibleRect().height && page.getVisibleRect().y > 0){
					autoFitAccordingToHeight = true;
				}
			}else{
				currPosition = page.getVisibleRect().getLocation();
			}
		}

		pdfViewerObj.pageContainer.removeAll();
		pdfViewerObj.columnCount = 2;
		pageConstraints.insets = pdfViewerObj.currentPageInsets();

		JPanel pnl = null;

		pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		pnl.setBackground(Color.gray);
		pdfViewerObj.document.getPageCount();
	    int gridLayoutPageLimit;
	    // With the cover, the index after each row is odd, so a limit of 511 closes the first
	    // sub-panel after the cover and 255 pairs; from index 512 on, the limit is 512.
	    if (pdfViewerObj.isShowCoverPageDuringSideBySide() == true)
	    	gridLayoutPageLimit = 511;
	    else
	    	gridLayoutPageLimit = 512;
	    int col = 0;
	    int row = 0;
	    pageConstraints.anchor = GridBagConstraints.CENTER;
	    
	    int i = 0;
	    int cntPage = pdfViewerObj.pages.size();
	    while (i < cntPage) {
			if((i == 0) && isShowCoverPageDuringSideBySide() == true)
			{	
				PageView drawPage = (PageView) pdfViewerObj.pages.get(i);
				if(drawPage.getSize().height < this.pageContainer.getVisibleRect().height)
				{
			      	int insetVal = (pdfViewerObj.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
			      	int totalInsetVal = drawPage.getPreferredSize().height + insetVal + insetVal ;
			      	int rem = pdfViewerObj.pageContainer.getVisibleRect().height - totalInsetVal;
			      	pageConstraints.insets.top = insetVal ;
				    pageConstraints.insets.bottom = insetVal + rem;
				}
				else
				{
					pageConstraints.insets = pdfViewerObj.currentPageInsets();
				}
				if(pdfViewerObj.document.getPageCount() == 2) {
					pageConstraints.gridwidth = 2;
					addPageToPanel(pnl, drawPage, 1, row);
					pageConstraints.gridwidth = 1;
					col = 0;
					row++;
					i++;
				} else
				{
					pageConstraints.gridwidth = 2;
					addPageToPanel(pnl, drawPage, col, row);
					pageConstraints.gridwidth = 1;
					row++;
					i++;
				}
			}
			else
			{
				PageView drawPage = (PageView) pdfViewerObj.pages.get(i);
				PageView drawPage2;
				if((i + 1) < cntPage)
					drawPage2 = (PageView) pdfViewerObj.pages.get(i + 1);
				else
					drawPage2 = null;
			
				// The shared constraints are set once per row from the taller page (the first page
				// only when strictly taller), so both pages of the row get the same top and bottom
				// insets.
				if(drawPage2 != null)
				{
					// center the row vertically by its taller page
				    if(drawPage.getSize().height > drawPage2.getSize().height)
			    	{
						if(drawPage.getSize().height < this.pageContainer.getVisibleRect().height)
						{						
					      	int insetVal = (pdfViewerObj.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
					      	int totalInsetVal = drawPage.getPreferredSize().height + insetVal + insetVal ;
					      	int rem = pdfViewerObj.pageContainer.getVisibleRect().height - totalInsetVal;
					      	pageConstraints.insets.top = insetVal ;
						    pageConstraints.insets.bottom = insetVal + rem;
						}
						else
						{
							pageConstraints.insets = pdfViewerObj.currentPageInsets();
						}
			    	}
				    else if(drawPage2.getSize().height < this.pageContainer.getVisibleRect().height)
					{						
				      	int insetVal = (pdfViewerObj.pageContainer.getVisibleRect().height - drawPage2.getPreferredSize().height)/2;
				      	int totalInsetVal = drawPage2.getPreferredSize().height + insetVal + insetVal ;
				      	int rem = pdfViewerObj.pageContainer.getVisibleRect().height - totalInsetVal;
				      	pageConstraints.insets.top = insetVal ;
					    pageConstraints.insets.bottom = insetVal + rem;
					}
					else
					{
						pageConstraints.insets = pdfViewerObj.currentPageInsets();
					}
			        pageConstraints.anchor = GridBagConstraints.EAST;
					addPageToPanel(pnl, drawPage, 0, row);
					i++; 
					col = 1;
					pageConstraints.anchor = GridBagConstraints.WEST;
					addPageToPanel(pnl, drawPage2, 1, row);
					row++;
					i++;
				}
				else
				{
					if(drawPage.getSize().height < this.pageContainer.getVisibleRect().height)
					{						
				      	int insetVal = (pdfViewerObj.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
				      	int totalInsetVal = drawPage.getPreferredSize().height + insetVal + insetVal ;
				      	int rem = pdfViewerObj.pageContainer.getVisibleRect().height - totalInsetVal;
				      	pageConstraints.insets.top = insetVal ;
					    pageConstraints.insets.bottom = insetVal + rem;
					}
					else
					{
						pageConstraints.insets = pdfViewerObj.currentPageInsets();
					}
					col = 0;
		          	pageConstraints.anchor = GridBagConstraints.EAST;
					addPageToPanel(pnl, drawPage, 0, row);
					row++;
					i++;
				}
			}

	      if ((i % gridLayoutPageLimit) == 0 || i == cntPage) {
	        pdfViewerObj.panelConstraints.gridx = 0;
	        pdfViewerObj.panelConstraints.gridy = pdfViewerObj.pageContainer.getComponentCount();
	        pdfViewerObj.pageContainer.add(pnl, pdfViewerObj.panelConstraints);
	        if (i != cntPage) {
	          pnl = new JPanel();
	          pnl.setLayout(new GridBagLayout());
	          pnl.setBackground(Color.gray);
	          col = 0;
	          row = 0;
	        }
	      }
	      if(i >= 512)
	      	gridLayoutPageLimit = 512;
	    }
	    pdfViewerObj.refreshView();
	    
	    // scroll to the previous position after changing the layout
	    final boolean pdfViewerAutoFitSinglePage = autoFitAccordingToHeight;
	    final Point currPositionFinal = currPosition;
	    final int actualPageFinal = actualPage;
	    
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		try{
	    			if (pdfViewerAutoFitSinglePage){
						if (pages != null && (currentPage - 1) < pages.size()) {
				            PageView drawPage1 = (PageView) pages.get(currentPage - 1);
				            JPanel pnl1 =  (JPanel) drawPage1.getParent();
				            GridBagLayout gb =  (GridBagLayout) pnl1.getLayout();
				            GridBagConstraints c =  gb.getConstraints(drawPage1);
				            scrollPane.getVerticalScrollBar().setValue(
				            drawPage1.getLocation().y + pnl1.getLocation().y + 
				            drawPage1.getSize().height + c.insets.bottom -
				            pageContainer.getVisibleRect().height);
						}
						return;
	    			}
	    			if (currPositionFinal != null) {
	    				PageView pg = (PageView) pages.get(currentPage - 1);
			            JPanel pnl1 =  (JPanel) pg.getParent();
			            int y = pg.getLocation().y + 
		    			pnl1.getLocation().y  + currPositionFinal.y;
		    			scrollPane.getVerticalScrollBar().setValue(y);
		    			
		    			if (currPositionFinal.x > 0) {
				            int x = pg.getLocation().x + 
			    				pnl1.getLocation().x  + currPositionFinal.x;
			    			scrollPane.getHorizontalScrollBar().setValue(x);
		    			}
		    			return;
					}
					setCurrentPage(actualPageFinal);
	        	}catch(Exception ex){
	        		handleRenderError(ex);
	        	}
	        }
		});
	}
 	
	/**
	 * Recomputes centering insets in place for side by side. The cover page is handled alone;
	 * pairs both take the insets of the taller page, the second one on a tie; a trailing single
	 * page is handled alone. Both constraints of a pair are read from the first page's layout. A
	 * scroll to the current page and updateCurrentPage follow on the event queue.
	 */
	private void centerSideBySideInsets() {
		int i = 0;
		while (i < pages.size()) {
			if((i == 0) && isShowCoverPageDuringSideBySide() == true)
			{
				PageView drawPage = (PageView) pages.get(i);
				JPanel pnl =  (JPanel) drawPage.getParent();
				GridBagLayout gb =  (GridBagLayout) pnl.getLayout();
				GridBagConstraints c =  gb.getConstraints(drawPage);

				if(drawPage.getPreferredSize().height < this.pageContainer.getVisibleRect().height)
				{
					int insetVal = (this.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
					int totalInsetVal = drawPage.getPreferredSize().height + insetVal + insetVal ;
					int rem = this.pageContainer.getVisibleRect().height - totalInsetVal;
					c.insets.top = insetVal ;
					c.insets.bottom = insetVal + rem;
				}
				else
				{
					c.insets = this.currentPageInsets();
				}
				gb.setConstraints(drawPage, c);
				i++;
				continue;
			}
			PageView drawPage = (PageView) pages.get(i);
			i++;
			JPanel pnl =  (JPanel) drawPage.getParent();
			GridBagLayout gb =  (GridBagLayout) pnl.getLayout();
			GridBagConstraints c =  gb.getConstraints(drawPage);
			PageView drawPage2;
			GridBagConstraints c2;
			if(i < pages.size())
			{
				drawPage2 = (PageView) pages.get(i);
				i++;
				c2 =  gb.getConstraints(drawPage2);
			}
			else
			{
				drawPage2 = null;
				c2 = null;
			}

			if(drawPage2 != null)
			{
				// both pages of a row get the insets of the taller page
			    if(drawPage.getPreferredSize().height > drawPage2.getPreferredSize().height)
		    	{
					if(drawPage.getPreferredSize().height < this.pageContainer.getVisibleRect().height)
					{						
				      	int insetVal = (this.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
				      	int totalInsetVal = drawPage.getPreferredSize().height + insetVal + insetVal ;
				      	int rem = this.pageContainer.getVisibleRect().height - totalInsetVal;
						c.insets.top = insetVal ;
						c.insets.bottom = insetVal + rem;
						c2.insets.top = insetVal ;
						c2.insets.bottom = insetVal + rem;
					}
					else
					{
						c.insets = this.currentPageInsets();
						c2.insets = this.currentPageInsets();
	               	}
		    	}
			    else if(drawPage2.getPreferredSize().height < this.pageContainer.getVisibleRect().height)
				{						
			      	int insetVal = (this.pageContainer.getVisibleRect().height - drawPage2.getPreferredSize().height)/2;
			      	int totalInsetVal = drawPage2.getPreferredSize().height + insetVal + insetVal ;
			      	int rem = this.pageContainer.getVisibleRect().height - totalInsetVal;
					c2.insets.top = insetVal ;
					c2.insets.bottom = insetVal + rem;
					c.insets.top = insetVal ;
					c.insets.bottom = insetVal + rem;
				}
				else
				{
					c2.insets = this.currentPageInsets();
					c.insets = this.currentPageInsets();
                }
			    gb.setConstraints(drawPage, c);
			    gb.setConstraints(drawPage2, c2);
			    continue;
			}
			if(drawPage.getPreferredSize().height < this.pageContainer.getVisibleRect().height)
			{
				int insetVal = (this.pageContainer.getVisibleRect().height - drawPage.getPreferredSize().height)/2;
				int totalInsetVal = drawPage.getPreferredSize().height + insetVal + insetVal ;
				int rem = this.pageContainer.getVisibleRect().height - totalInsetVal;
				c.insets.top = insetVal ;
				c.insets.bottom = insetVal + rem;
			}
			else
			{
				c.insets = this.currentPageInsets();
			}
			gb.setConstraints(drawPage, c);
	    }
	    this.refreshView();

	    //scroll to the current page
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		try{
					setCurrentPage(currentPage);
				}catch(Exception ex){
					handleRenderError(ex);
				}
	    	}
	    });    
	    
	    // update current page
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		updateCurrentPage();
	    	}
	    });
	}

	
	/**
	 * Chooses the auto-fit column count the same way setPageLayoutInternal does. It relays out
	 * only when there is no grid yet, the count changed, the count is 2, or the layout is not yet
	 * auto-fit, so repeated resizes with the same count keep the existing panels.
	 */
	private void fitColumnsToWindow() {
		
		PdfViewer pdfViewerObj = this; 
		if (pdfViewerObj.document == null || pdfViewerObj.pages.isEmpty())
			return;
		
		pdfViewerObj.refreshView();

		int oldColumnCount = pdfViewerObj.columnCount;
		int pgCount = 0;
		int scrollPaneWidth = pdfViewerObj.pageContainer.getVisibleRect().width;
		int tempWidth = 0;
		PageView pg = null;
		for (int i = 0; i < pdfViewerObj.pages.size(); i++) {
			pg = (PageView) pdfViewerObj.pages.get(i);
			tempWidth += pg.getSize().width + pdfViewerObj.viewerInsets.left + pdfViewerObj.viewerInsets.right;
			if (tempWidth <= scrollPaneWidth) {
				pgCount++;
			} else
				break;
		}
		int newColumns = 1;
		if (pgCount > 1){
			newColumns = findFittingColumns(pgCount);
		}
		if(pdfViewerObj.pageContainer.getComponentCount() <= 0 || oldColumnCount != newColumns || newColumns == 2 ||
			pdfViewerObj.pageLayout != LAYOUT_AUTO_FIT_COLUMNS_IN_WINDOW)
			pdfViewerObj.layoutPagesInColumns(newColumns);
		return;
	}

	/**
	 * Same counting as fitColumnsToWindow, but it always relays out.
	 */
	private void fitColumnsToWindowNow() {
		PdfViewer pdfViewerObj = this; 
		if (pdfViewerObj.document == null || pdfViewerObj.pages.isEmpty())
			return;
		
		pdfViewerObj.refreshView();

		int pgCount = 0;
		int scrollPaneWidth = pdfViewerObj.pageContainer.getVisibleRect().width;
		int tempWidth = 0;
		PageView pg = null;
		for (int i = 0; i < pdfViewerObj.pages.size(); i++) {
			pg = (PageView) pdfViewerObj.pages.get(i);
			tempWidth += pg.getSize().width + pdfViewerObj.viewerInsets.left + pdfViewerObj.viewerInsets.right;
			if (tempWidth <= scrollPaneWidth) {
				pgCount++;
			} else
				break;
		}
		int newColumns = 1;
		if (pgCount > 1){
			newColumns = findFittingColumns(pgCount);
		}
		pdfViewerObj.layoutPagesInColumns(newColumns);
		return;
	}

	/**
	 * Tests each group of pgCount consecutive pages (widths plus side gaps) against the viewport
	 * width, and retries with one column fewer while any group is too wide, stopping at 1.
	 * Example: viewport 1000, gaps 20, widths 300, 300, 300, 400, 400, 400: groups of three give
	 * 960 then 1260, too wide; groups of two give 640, 740 and 840, so the answer is 2.
	 */
	private int findFittingColumns(int pgCount){
		int tempWidth = 0;
		PageView pg = null;
		for (int i = 0; i < pages.size(); i += pgCount) {
			tempWidth = 0;
			for (int j = i; j < (i + pgCount) && j < pages.size(); j++) {
				pg = (PageView) pages.get(j);
				tempWidth += pg.getSize().width + viewerInsets.left + viewerInsets.right;
			}
			if (tempWidth > pageContainer.getVisibleRect().width)
				break;
		}
		if (tempWidth > pageContainer.getVisibleRect().width && pgCount > 1){
			pgCount--;
			return findFittingColumns(pgCount);
		}
		return pgCount; 
	}
	
	/**
	 * Keeps the custom count within 1..page count and at most 512, then lays out that many
	 * columns; the clamped value stays in customColumnCount. Example: 15 columns for a 10-page
	 * document become 10.
	 */
	private void applyCustomColumns() throws PdfException {
		if (this.document == null || pages.isEmpty())
			return;
		
		if (customColumnCount < 1) {
			customColumnCount = 1;
			setPageLayout(LAYOUT_USER_DEFINED);
		} else if (customColumnCount > document.getPageCount()) {
			customColumnCount = document.getPageCount();
			setPageLayout(LAYOUT_USER_DEFINED);
		}

		if (customColumnCount > 512) {
			customColumnCount = 512;
			setPageLayout(LAYOUT_USER_DEFINED);
		} 
		
		layoutPagesInColumns(customColumnCount);
		return;
	}
	
	public int getPageColumnsCustomCount() {
		return this.customColumnCount;
	}

	/**
	 * 
	 * @param count a positive count value
	 * @throws PdfException if count is <= 0
	 * 
	 * See also #LAYOUT_USER_DEFINED.
	 */
	public void setPageColumnsCustomCount(int count) throws PdfException {
		// Counts of 0 or less throw. A new count relays out at once only while the user-defined
		// layout is active; otherwise it waits until that layout is chosen.
		if (count <= 0){
			throw new PdfException(PdfMessages.getString("value_cannot_be_less_than_zero"));
		}
		this.customColumnCount = count;
		if(this.pageLayout == LAYOUT_USER_DEFINED) {
			setPageLayoutInternal(getPageLayout(), true);
		}
	}

	/**
	 * @return true if gaps are shown between pages of pdf document.
	 */
	public boolean isShowGapsBetweenPages() {
		return this.showGapsBetweenPages;
	}

	/**
	 * 
	 * @param flag true to show Gaps between the pages.
	 *             false will remove gaps between pages.
	 */
	public void setShowGapsBetweenPages(boolean flag) throws PdfException {
		// Relays out even when the flag did not change, using zero or normal insets from
		// currentPageInsets.
		this.showGapsBetweenPages = flag;
		setPageLayoutInternal(getPageLayout(), false);
	}

	/**
	 * @return true if page-borders are shown when no gaps is used between pages.
	 */
	public boolean isShowPageBordersWhenNoPageGaps() {
		return this.showPageBordersWhenNoPageGaps;
	}

	public void setShowPageBordersWhenNoPageGaps(boolean flag) throws PdfException {
		// Relays out only on a change, and only while gaps are hidden.
		if(this.showPageBordersWhenNoPageGaps != flag){
			this.showPageBordersWhenNoPageGaps = flag;
			if(!isShowGapsBetweenPages())
				setPageLayoutInternal(getPageLayout(), false);
		}
	}
	/**
	 * @return true if the first page (cover page) is shown alone in side by side layouts.
	 */
	public boolean isShowCoverPageDuringSideBySide() {
		return this.showCoverPageDuringSideBySide;
	}

	/**
	 * Does not change page layout and apply changes to view
	 */ 
	private void setShowCoverPageInternal(boolean flag) {
		if(this.showCoverPageDuringSideBySide != flag){
			this.showCoverPageDuringSideBySide = flag;
		}
	}

	/**
	 * 
	 * @param flag Used when layout is LAYOUT_SIDE_BY_SIDE_CONTINUOUS or LAYOUT_SIDE_BY_SIDE.
	 *        true shows the first page (cover page) alone in its row.
	 */
	public void setShowCoverPageDuringSideBySide(boolean flag) throws PdfException {
		// Relays out only on a change, and only in the two-column layouts, the ones that place a
		// cover page.
		if(this.showCoverPageDuringSideBySide != flag){
			this.showCoverPageDuringSideBySide = flag;
			if (this.pageLayout == LAYOUT_SIDE_BY_SIDE_CONTINUOUS || this.pageLayout == LAYOUT_SIDE_BY_SIDE)
				setPageLayoutInternal(getPageLayout(), false);
		}
	}
	
	public double getMinZoomVal(){
		return minZoom;
	}
	public double getMaxZoomVal(){
		return maxZoom;
	}	

	/**
	 * Moves to the first preset strictly above the current zoom, staying at 6400 at the top.
	 * Example: 100 goes to 125, and a fit zoom of 55.76 goes to 66.67.
	 */
	public void zoomIn() throws PdfException {
		int nearestIdx;
		for (nearestIdx = 0; nearestIdx < predefinedZoomValues.length; nearestIdx++){
			if (predefinedZoomValues[nearestIdx] > this.zoom){
				break;
			}
		}
		if (nearestIdx >= predefinedZoomValues.length){
			nearestIdx = predefinedZoomValues.length - 1;
		}
		setZoom(predefinedZoomValues[nearestIdx]);
	}

	/**
	 * Moves to the last preset strictly below the current zoom, staying at 0.01 at the bottom.
	 * Example: 110 goes to 100, and 55.76 goes to 50.
	 */
	public void zoomOut() throws PdfException {
		int nearestIdx;
		for (nearestIdx = predefinedZoomValues.length - 1 ; nearestIdx >= 0; nearestIdx--){
			if (predefinedZoomValues[nearestIdx] < this.zoom){
				break;
			}
		}
		if (nearestIdx < 0){
			nearestIdx = 0;
		}
		setZoom(predefinedZoomValues[nearestIdx]);
	}
	
	/**
	 * Returns the preset that zoomOut would use, without applying it.
	 */
	private double getPreviousZoomLevel(){
		int prevIdx;
		for (prevIdx = predefinedZoomValues.length - 1 ; prevIdx >= 0; prevIdx--){
			if (predefinedZoomValues[prevIdx] < this.zoom){
				break;
			}
		}
		if (prevIdx < 0){
			prevIdx = 0;
		}
		return predefinedZoomValues[prevIdx];
	}
	
	/**
	 * Returns the preset that zoomIn would use, without applying it.
	 */
	private double getNextZoomLevel(){
		int nextIdx;
		for (nextIdx = 0; nextIdx < predefinedZoomValues.length; nextIdx++){
			if (predefinedZoomValues[nextIdx] > this.zoom){
				break;
			}
		}
		if (nextIdx >= predefinedZoomValues.length){
			nextIdx = predefinedZoomValues.length - 1;
		}
		return predefinedZoomValues[nextIdx];
	}
	
	/**
	 * Returns a copy, so callers cannot change the shared static table.
	 */
	public double[] getPredefinedZoomValues(){
		return (double[]) predefinedZoomValues.clone();
	}

	/**
	 * @return mouse interactivity mode of the pdf viewer like default interactivity or none.
	 */
	public int getMouseInteractivityMode(){
		return this.mouseInteractivityMode;
	}
	
	/**
	 * @param mode default is MOUSE_INTERACTIVITY_MODE_DEFAULT 
	 * which will pan the pdf document when mouse is pressed and dragged.
	 * @throws PdfException If invalid mode is used.
	 */
	public void setMouseInteractivityMode(int mode) throws PdfException{
		
		// Other values throw; the stored mode is read on each later mouse event.
		switch(mode){
		case MOUSE_INTERACTIVITY_MODE_NONE:
			this.mouseInteractivityMode = mode;
			break;
		case MOUSE_INTERACTIVITY_MODE_DEFAULT:
			this.mouseInteractivityMode = mode;
			break;
		default:
			throw new PdfException (PdfMessages.getString("invalid_cursor_mode"));
		}
	}
	
	/**
	 * 
	 * @param show true shows navigation panel on left side of the viewer,
	 *   false will hide the panel.
	 */
	public void showNavigationPanel(boolean show) {
		
		// Stores the flag for later opens. Showing the panel when bookmarks were found puts the
		// split pane back, and showing it while no bookmark builder exists yet changes nothing.
		// Hiding it, or showing it for a document without bookmarks, leaves only the scroll pane.
		navigationPanelShown = show;
		if(show && (bookmarks == null || bookmarks.bookmarksFound)) {
			if((bookmarks != null) && bookmarks.bookmarksFound) {
				removeAll();
				splitPane.removeAll();
				splitPane.setLeftComponent(navigationTabs);
				splitPane.setRightComponent(scrollPane);
				splitPane.setDividerSize(dividerSize);
				splitPane.validate();
				add(splitPane, BorderLayout.CENTER);
			}
		}
		else {
			removeAll();
			add(scrollPane, BorderLayout.CENTER);
		}
		validate();
	}
	
	/**
	 * @return true if page number is shown when scrolling over pages.
	 */
	public synchronized boolean isShowPageNumberLabelOnScrolling() {
		return showPageNumberLabelOnScrolling;
	}
	
	/**
	 * 
	 * @param flag true shows page number label when scrollbar is dragged by user
	 *    in continuous layouts. False will not show the page-number label.
	 * Default is true.
	 */
	public synchronized void setShowPageNumberLabelOnScrolling(boolean flag) {
		// Only stored here; read back through isShowPageNumberLabelOnScrolling.
		this.showPageNumberLabelOnScrolling = flag;
	}

	/**
	 * @return true if a preview of the corresponding page is shown when scrolling with scrollbar.
	 */
	public synchronized boolean isShowPagePreviewOnScrolling() {
		return showPagePreviewOnScrolling;
	}
	
	/**
	 * 
	 * @param flag true shows preview of the corresponding page
	 *    when scrollbar is dragged by user in continuous layouts. 
	 *    False will not show the preview.
	 * Default is true.
	 */
	public synchronized void setShowPagePreviewOnScrolling(boolean flag) {
		// Also pushes the flag into the scroll model's primary tracker, so it applies at once.
		this.showPagePreviewOnScrolling = flag;
		this.scrollModel.primaryTracker.showPagePreviewImage = flag;
	}
	
	
	/**
	 * Limits the number of view history items.
	 * @param itemsLimit the number of view history items.
	 */
	public synchronized void setViewHistoryItemsLimit(int itemsLimit){
		this.viewHistoryManager.setHistoryItemsLimit(itemsLimit);
	}
	public synchronized int getViewHistoryItemsLimit(){
		return this.viewHistoryManager.getHistoryItemsLimit();
	}
	
	/**
	 * @return true if there is a previous view in the view history.
	 */
	public synchronized boolean hasPreviousView(){
		return this.viewHistoryManager.hasPreviousView();
	}
	/**
	 * @return true if there is a next view in the view history.
	 */
	public synchronized boolean hasNextView(){
		return this.viewHistoryManager.hasNextView();
	}
	/**
	 * Restores the previous recorded view if there is one, and always reports the new back/forward
	 * state.
	 */
	public synchronized void previousView() throws IOException, PdfException{
		if (this.viewHistoryManager.hasPreviousView()){
			restoreViewHistory((PageViewPosition)this.viewHistoryManager.getPreviousView());
		}
		notifyViewHistoryChange();
	}
	/**
	 * Restores the next recorded view if there is one, and always reports the new back/forward
	 * state.
	 */
	public synchronized void nextView() throws IOException, PdfException{
		if (this.viewHistoryManager.hasNextView()){
			restoreViewHistory((PageViewPosition)this.viewHistoryManager.getNextView());
		}
		notifyViewHistoryChange();
	}
	/**
	 * Records the current page, the viewport's offset inside it and the zoom. In side by side, a
	 * right-hand page whose left pair is partly visible is recorded as the left page and that
	 * page's offset. firePdfViewerChangeEvent controls whether listeners hear of the change.
	 */
	protected final synchronized void addViewHistory(boolean firePdfViewerChangeEvent){
		PdfViewer pdfViewerObj = this;
		PageView page = null;
		int curpage = pdfViewerObj.currentPage;
		Point currPosition = null;
		if (pdfViewerObj.pages != null && !pdfViewerObj.pages.isEmpty() && (pdfViewerObj.currentPage - 1) < pdfViewerObj.pages.size()) {
			page = (PageView) pdfViewerObj.pages.get(pdfViewerObj.currentPage - 1);
			Rectangle bounds = page.getVisibleRect();
			currPosition = bounds.getLocation();
		}

		// in side by side layout a right-hand page is recorded by its left-hand page
		int afterZoomPivotPage1 = 0;
		Point currPosition1 = null;
		if (pdfViewerObj.pageLayout == LAYOUT_SIDE_BY_SIDE) {
			int oddNewRow = 0;
			if(isShowCoverPageDuringSideBySide() == true) {
				if((pdfViewerObj.currentPage % 2) != 0)
					oddNewRow = 1;						
			}
			else {
				if((pdfViewerObj.currentPage % 2) == 0)
					oddNewRow = 1;						
			}

			if (oddNewRow != 0 && pdfViewerObj.currentPage != 1) {
				int prevPage = pdfViewerObj.currentPage - 1;
				afterZoomPivotPage1 = prevPage;
				PageView drawPage = (PageView) pdfViewerObj.pages.get(prevPage - 1);
				Rectangle bounds = drawPage.getVisibleRect();
				if (bounds.height != 0 && bounds.width != 0){
					currPosition1 = bounds.getLocation();
				}
			}
		}
		// These locals shadow the currentPage field.
		int currentPage = curpage;
		Point currentPagePos = currPosition;
		if (currPosition1 != null){
			currentPage = afterZoomPivotPage1;
			currentPagePos = currPosition1;
		}
		PageViewPosition viewHistoryItem = new PageViewPosition(currentPage, currentPagePos, pdfViewerObj.getZoom());
		this.viewHistoryManager.addView(viewHistoryItem);
		if(firePdfViewerChangeEvent)
			notifyViewHistoryChange();
	}
	/**
	 * Creates a view history item for the current view without adding it to the history.
	 */
	private PageViewPosition createViewHistoryItem(){
		// Same computation as addViewHistory, returning the item without storing it.
		PdfViewer pdfViewerObj = this;
		PageView page = null;
		int curpage = pdfViewerObj.currentPage;
		Point currPosition = null;
		if (pdfViewerObj.pages != null && !pdfViewerObj.pages.isEmpty() && (pdfViewerObj.currentPage - 1) < pdfViewerObj.pages.size()) {
			page = (PageView) pdfViewerObj.pages.get(pdfViewerObj.currentPage - 1);
			Rectangle bounds = page.getVisibleRect();
			currPosition = bounds.getLocation();
		}

		// in side by side layout a right-hand page is recorded by its left-hand page
		int afterZoomPivotPage1 = 0;
		Point currPosition1 = null;
		if (pdfViewerObj.pageLayout == LAYOUT_SIDE_BY_SIDE) {
			int oddNewRow = 0;
			if(isShowCoverPageDuringSideBySide() == true) {
				if((pdfViewerObj.currentPage % 2) != 0)
					oddNewRow = 1;						
			}
			else {
				if((pdfViewerObj.currentPage % 2) == 0)
					oddNewRow = 1;						
			}

			if (oddNewRow != 0 && pdfViewerObj.currentPage != 1) {
				int prevPage = pdfViewerObj.currentPage - 1;
				afterZoomPivotPage1 = prevPage;
				PageView drawPage = (PageView) pdfViewerObj.pages.get(prevPage - 1);
				Rectangle bounds = drawPage.getVisibleRect();
				if (bounds.height != 0 && bounds.width != 0){
					currPosition1 = bounds.getLocation();
				}
			}
		}
		int currentPage = curpage;
		Point currentPagePos = currPosition;
		if (currPosition1 != null){
			currentPage = afterZoomPivotPage1;
			currentPagePos = currPosition1;
		}
		PageViewPosition viewHistoryItem = new PageViewPosition(currentPage, currentPagePos, pdfViewerObj.getZoom());
		return viewHistoryItem;
	}
	
	/**
	 * Goes to a recorded page and offset at the current zoom. The zoom itself is not restored;
	 * instead the offset is scaled to the current zoom: (0, 600) recorded at 100 percent becomes
	 * (0, 900) at 150.
	 */
	private synchronized void restoreViewHistory(PageViewPosition viewItem) throws IOException, PdfException{
		int gotoPage = viewItem.getPageNum();
		Point gotoPagePoint = viewItem.getLocation();
		double viewItemZoom = viewItem.zoomVal;
		Point adjPt = gotoPagePoint;
		if (this.zoom != viewItem.zoomVal){
			adjPt = scalePoint(gotoPagePoint, viewItemZoom, this.zoom);
		}
		setCurrentPage(gotoPage, adjPt);
	}

	/**
	 * Sends the current back/forward availability to the change handler, if one is set.
	 */
	private void notifyViewHistoryChange(){
		if(changeHandler != null)
			changeHandler.onViewHistoryChange(this, hasPreviousView(), hasNextView());
	}

    /**
     * @param viewerPageHandler told before and after each page is drawn; null for none
     */
    public void setViewerPageHandler(PdfViewerPageHandler viewerPageHandler){
    	this.viewerPageHandler = viewerPageHandler;
    }
    public PdfViewerPageHandler getViewerPageHandler(){
    	return this.viewerPageHandler;
    }

	/**
	 * 
	 * @param renderErrorHandler set to null to stop the previous RenderErrorHandler
	 */
    public void setRenderErrorHandler(PdfRenderErrorHandler renderErrorHandler){
    	this.renderErrorHandler = renderErrorHandler;
    }
   	public PdfRenderErrorHandler getRenderErrorHandler(){
		return this.renderErrorHandler;
	}
	/**
	 * Passes an error to the render error handler, or prints its stack trace
	 * when no handler is set.
	 */
	protected final synchronized void handleRenderError(Throwable th){
		
		// Synchronized on the viewer, so callers on the event queue wait while another thread
		// holds the viewer's lock.
		if (this.renderErrorHandler != null){
			this.renderErrorHandler.onRenderError(this, th);
		}else{
			th.printStackTrace();
		}
	}

	/**
	 * Reads the volatile flag that is set during thumb drags and zoom changes.
	 */
	final boolean isScrolling() {
		return this.scrolling;
	}

	private void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	/**
	 * Sets the flag, like setScrolling(true).
	 */
	private void startScrolling() {
		this.scrolling = true;
	}

	/**
	 * Clears the flag and repaints the visible part of the container later, so the pages are
	 * painted again once scrolling ends.
	 */
	final void stopScrolling() {
		this.scrolling = false;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pageContainer.repaint(pageContainer.getVisibleRect());
			}
		});
	}

	/**
	 * Closes the document as closeDocument does, then stops every pool worker and drops the pool,
	 * which openDocument recreates if the viewer is used again, and disposes the settings dialog.
	 */
	public void dispose() throws IOException, PdfException {
		closeDocument();
		if (threadPool != null) {
			this.threadPool.stopRequestAllWorkers() ;
			this.threadPool = null;
		}
		pageDisplaySettings.disposeDialog();
	}
}
