/*
 * Builds a Swing desktop window that opens, shows, pages through, zooms, rotates, prints and
 * exports PDF documents through a PdfViewer component, and keeps toolbar buttons, menu items and a
 * status bar in step with it. The constructor first reads preferences from files in the directory
 * holding the application's code, then builds the viewer, toolbar, status bar and menus, wires the
 * controls to the shared listeners and installs a drag-and-drop handler. Most viewer commands run
 * on a newly started thread, with an indeterminate progress bar shown around the call and errors
 * reported in dialogs. The viewer reports back through onChange, notifyOutlineAction and
 * onViewHistoryChange, which rewrite the page field, zoom box, fit toggles and navigation
 * enablement. The idle flag is cleared while a document loads so drops are refused, and
 * preferences and page display settings are written back when the window closes or on Exit.
 */
package com.brinemex.pdfone;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

/**
 * One frame acts as the password handler, render-error handler and viewer-change handler, and as
 * the action, item and window listener for its own controls. Most buttons, fields and menu items
 * report to actionPerformed, which tells them apart by comparing the event source with the fields
 * below; the zoom box is handled by itemStateChanged, and the look-and-feel items have their own
 * listener.
 */
public final class FreePDFReader extends JFrame implements PdfPasswordHandler,
         PdfRenderErrorHandler, PdfViewerChangeHandler, ActionListener, ItemListener, WindowListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The component that shows the pages; almost every command ends in a call on it, and it calls
	 * back into this frame through the change and render-error handler interfaces.
	 */
	private PdfViewer viewer;
	/**
	 * Created lazily the first time printDocument finds a document, then reused; closeDocument
	 * clears its document and dialog fields rather than discarding it.
	 */
	private PdfPrinter printer;
	/**
	 * The loaded document, or null when none is open; loadDocument sets it on a worker thread and
	 * closeDocument disposes its reader and nulls it. Several handlers branch on null to decide
	 * between acting and clearing a field.
	 */
	private PdfDocument document;
    /**
     * Restricted to the PDF filter (the accept-all filter is switched off); its directory follows
     * recentDir.
     */
    private JFileChooser fileChooser;
	
	/**
	 * Toolbar controls; the navigation, zoom and rotate ones start disabled and loadDocument
	 * enables them once a document is shown.
	 */
	private JButton openButton, printButton;
	private JToggleButton actualSizeButton = null, fitPageButton = null, fitWidthButton = null;
	private JButton zoomInButton = null;
	private JComboBox zoomComboBox = null;
	private JButton zoomOutButton = null;
	private JButton rotateCounterClockwiseButton = null;
	private JButton rotateClockwiseButton = null;
	private JButton firstPageButton = null, previousPageButton = null;
	private JTextField pageField = null;
	private JButton nextPageButton = null, lastPageButton = null;

	/**
	 * Menu items that actionPerformed identifies by reference; enablement mirrors the matching
	 * toolbar controls.
	 */
	private JMenuItem openMenuItem, printMenuItem, documentPropertiesMenuItem, closeMenuItem, exitMenuItem;
	private JMenuItem pageDisplaySettingsMenuItem;
	private JMenuItem firstPageMenuItem, previousPageMenuItem, nextPageMenuItem, lastPageMenuItem, previousViewMenuItem, nextViewMenuItem;
	private JMenuItem actualSizeMenuItem, fitPageMenuItem, fitWidthMenuItem;
	private JMenuItem zoomInMenuItem, zoomOutMenuItem;
	private JMenuItem rotateAntiClockwiseMenuItem, rotateClockwiseMenuItem;
	private JCheckBoxMenuItem showLabelsMenuItem;
	private JRadioButtonMenuItem singlePageMenuItem, singlePageContinuousMenuItem;
	private JRadioButtonMenuItem sideBySideMenuItem, sideBySideContinuousMenuItem, autoFitColumnsMenuItem;
	private JRadioButtonMenuItem userDefinedColumnsMenuItem;
	private JCheckBoxMenuItem showGapsMenuItem, showPageBordersMenuItem, showCoverPageMenuItem;
	private JCheckBoxMenuItem showPagePreviewMenuItem;
	private JRadioButtonMenuItem dpi72MenuItem, dpi96MenuItem, dpi110MenuItem;
	private JRadioButtonMenuItem performanceMenuItem, smoothMenuItem;
	/**
	 * One radio item per installed look and feel, each carrying the look-and-feel class name as
	 * its action command so the listener can switch to it directly.
	 */
	private JRadioButtonMenuItem[] lookAndFeelMenuItems;
	private JMenuItem aboutMenuItem;
	private JMenuItem exportAsImageMenuItem;

	/**
	 * Built on first export and reused afterwards; package visible, unlike the other fields.
	 */
	PdfExportAsImageDialog exportAsImageDialog;
	
	/**
	 * zoomPercent is the zoom last applied or reported, in percent; itemStateChanged only starts a
	 * zoom when a chosen value differs from it. fitPageZoom and fitWidthZoom are recorded by
	 * fitPage and fitWidth so that choosing the same number again re-selects the matching toggle.
	 */
	private double zoomPercent, fitPageZoom, fitWidthZoom;
	
	/**
	 * The Properties last read from the preferences file, or null if none was read or loading
	 * failed; saving reuses it so keys other than the three written here survive.
	 */
	private Properties userPreferences;
	/**
	 * Class name of the look and feel to apply and to save; stays null if appDirectory is empty,
	 * since loadUserPreferences then sets nothing.
	 */
	private String lookAndFeelClassName;
	/**
	 * Directory the file chooser opens in; updated on each open and saved as RecentDir.
	 */
	private File recentDir;
	/**
	 * Rendering resolution chosen in the menu, kept to 72, 96 or 110 when loaded; it stays 0 when
	 * nothing was loaded, and the constructor's switch then falls to 96.
	 */
	private int dpi;
	
	/**
	 * Both dialogs are made modal in the constructor, so showing one blocks input to the frame
	 * until closed.
	 */
	private AboutBrinemexPDFOneJava aboutDialog;
	private DocumentInfoDialog documentInfoDialog;	
	
	/**
	 * Disabled while the progress bar shows and re-enabled when it hides.
	 */
	private JToolBar toolBar;
	
	/**
	 * Holds the progress bar on the left and the page-layout buttons and columns field on the
	 * right.
	 */
	private JToolBar statusBar;
	private JProgressBar progressBar;
	private JToggleButton singlePageLayoutButton = null, continuousLayoutButton = null;
    private JToggleButton sideBySideLayoutButton = null, sideBySideContinuousLayoutButton = null;
    private JToggleButton autoFitLayoutButton = null, customLayoutButton = null;
	/**
	 * Column count used by the custom layout; its text is rewritten from the viewer in the
	 * ten-argument onChange.
	 */
	private JTextField columnsField = null;
	/**
	 * Absolute path of the directory containing this class's code source, or the empty string when
	 * it cannot be worked out; every preference and settings file is read and written only when
	 * this is non-empty.
	 */
	private static String appDirectory; 
	/**
	 * Absolute path of the file most recently passed to openFile; the loading thread reads it from
	 * this field.
	 */
	private String filePath;

	/**
	 * False only while loadDocument runs; the transfer handler checks it so a drop cannot start a
	 * second load on top of the first.
	 */
	private boolean idle = true;

	static {
		// Starts empty so that any failure in the lookup below leaves the "no application
		// directory" value; the catch swallows every Throwable, so a missing code source or a
		// location that is not a file URI also ends here.
		appDirectory = "";
		try {
			Class c = Class.forName("com.brinemex.pdfone.FreePDFReader");
			ProtectionDomain pd = c.getProtectionDomain();
			CodeSource cs = pd.getCodeSource();
			URL location =  cs.getLocation();
			URI jarURI = new URI(location.toString());
			// new File(URI) accepts only hierarchical file URIs; the parent directory of the jar
			// or class directory is taken, so a code location r.jar inside folder a/b yields a/b.
			File jarFile = new File(jarURI);
			File jarDir = jarFile.getParentFile();
			appDirectory = jarDir.getAbsolutePath();
		}catch(Throwable throwable) {}
	}
	
	/**
	 * The order of steps matters: preferences load first so recentDir, dpi and the look and feel
	 * are known; the status bar and menus are built before toggleButtonLabels and the DPI switch
	 * at the end, which use their fields.
	 */
	public FreePDFReader() {
		super();
		loadUserPreferences();
		fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(new PdfViewerFileFilter());
		// Falls back to the working directory when no preference supplied a directory, which also
		// happens when appDirectory is empty.
		if(recentDir == null)
			recentDir = new File(System.getProperty("user.dir"));
		fileChooser.setCurrentDirectory(recentDir);

		try {
			viewer = new PdfViewer();
			
            File settingsFile;
			// Page display settings come from a second file in the same directory; the length test
			// after equals also rejects a directory string made only of spaces. Any load error is
			// ignored so the viewer keeps its defaults.
			if(!(appDirectory.equals("")) && (appDirectory.trim().length() > 0) &&
				(settingsFile = new File(appDirectory,"PageDisplaySettings.properties")).exists() &&
				settingsFile.isFile() && settingsFile.canRead()) {
			        try {
					    this.viewer.getPageDisplaySettings().loadSettings(settingsFile);
				    }catch(Exception e) {
					    //no-op
				    }
			}					

			viewer.showNavigationPanel(true);
	
			// From here on the viewer reports page, zoom, layout, history and rendering-error
			// changes to this frame.
			viewer.setViewerChangeHandler((PdfViewerChangeHandler) this);
			viewer.setRenderErrorHandler((PdfRenderErrorHandler) this);
			
			// Missing font support only triggers an informational message; the viewer is still
			// used, with embedded-font text possibly rendered poorly.
			if(!PdfViewer.isFontProcessorLibraryLoaded()) {
				JOptionPane.showMessageDialog(this, "Could not load pdfonejfont library. \n" +
						"Texts using Embedded fonts may not be rendered properly", "Free PDF Reader", JOptionPane.INFORMATION_MESSAGE);
			}
		}catch(UnsatisfiedLinkError err) {
			// If the native library needed by the viewer cannot be linked, viewer stays null and
			// everything below dereferences it, so the program shows the message and exits with
			// status 1.
			JOptionPane.showMessageDialog(null, err.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	
		viewer.setVerticalScrollBarPolicy(22);
		// BorderLayout puts the viewer in the center, the toolbar north and the status bar south.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(viewer, BorderLayout.CENTER);

		ImageIcon openIcon;
		openButton = new JButton(openIcon = new ImageIcon(getClass().getResource(
				"icons/Open.gif")));
		openButton.setToolTipText("Open");
		openButton.addActionListener(this);

		ImageIcon printIcon;
		printButton = new JButton(printIcon = new ImageIcon(getClass().getResource(
				"icons/Print.gif")));
		printButton.setToolTipText("Print");
		printButton.addActionListener(this);

		ImageIcon actualSizeIcon;
		actualSizeButton = new JToggleButton("Actual Size", actualSizeIcon = new ImageIcon(getClass().getResource(
				"icons/ActualSize.gif")));
		actualSizeButton.setToolTipText("Actual Size");
		actualSizeButton.addActionListener(this);

		ImageIcon fitPageIcon;
		fitPageButton = new JToggleButton("Fit Page", fitPageIcon = new ImageIcon(getClass().getResource(
				"icons/FitPage.gif")));
		fitPageButton.setToolTipText("Fit Page");
		fitPageButton.addActionListener(this);

		ImageIcon fitWidthIcon;
		fitWidthButton = new JToggleButton("Fit Width", fitWidthIcon = new ImageIcon(getClass().getResource(
				"icons/FitWidth.gif")));
		fitWidthButton.setToolTipText("Fit Width");
		fitWidthButton.addActionListener(this);

		ImageIcon zoomOutIcon;
		zoomOutButton = new JButton("Zoom Out", zoomOutIcon = new ImageIcon(getClass().getResource(
				"icons/ZoomOut.gif")));
		zoomOutButton.setToolTipText("Zoom Out");
		zoomOutButton.addActionListener(this);

		ImageIcon zoomInIcon;
		zoomInButton = new JButton("Zoom In", zoomInIcon = new ImageIcon(getClass().getResource(
				"icons/ZoomIn.gif")));
		zoomInButton.setToolTipText("Zoom In");
		zoomInButton.addActionListener(this);

		// The preset list runs from largest to smallest, 6400% at index 0 and 0.01% last;
		// findZoomIndexBelow, findZoomIndexAbove and the clamping in itemStateChanged all depend
		// on that order.
		zoomComboBox = new JComboBox();
		zoomComboBox.setToolTipText("Zoom");
		zoomComboBox.setMinimumSize(new Dimension(100,25));
		zoomComboBox.setSize(new Dimension(100,25));
		zoomComboBox.setPreferredSize(new Dimension(100,25));
		zoomComboBox.addItem("6400%");
		zoomComboBox.addItem("3200%");
		zoomComboBox.addItem("2400%");
		zoomComboBox.addItem("1600%");
		zoomComboBox.addItem("1200%");
		zoomComboBox.addItem("800%");
		zoomComboBox.addItem("600%");
		zoomComboBox.addItem("400%");
		zoomComboBox.addItem("300%");
		zoomComboBox.addItem("200%");
		zoomComboBox.addItem("150%");
		zoomComboBox.addItem("125%");
		zoomComboBox.addItem("100%");
		zoomComboBox.addItem("75%");
		zoomComboBox.addItem("66.67%");
		zoomComboBox.addItem("50%");
		zoomComboBox.addItem("33.33%");
		zoomComboBox.addItem("25%");
		zoomComboBox.addItem("12.5%");
		zoomComboBox.addItem("8.33%");
		zoomComboBox.addItem("6.25%");
		zoomComboBox.addItem("1%");
		zoomComboBox.addItem("0.5%");
		zoomComboBox.addItem("0.01%");
		// Being editable lets the user type a zoom such as 150 or 150%; itemStateChanged
		// normalises and validates whatever is typed.
		zoomComboBox.setEditable(true);
		zoomComboBox.setSelectedItem("100%");

		// Matches the 100% selection so the first zoom request is compared against the right
		// value.
		zoomPercent = 100.0d;

		// The listener is attached only after the initial 100% selection, so that selection does
		// not fire itemStateChanged and start a zoom before any document exists.
		zoomComboBox.addItemListener(this);

		ImageIcon counterClockwiseIcon;
		rotateCounterClockwiseButton = new JButton("Rotate Counterclockwise", counterClockwiseIcon = new ImageIcon(getClass().getResource(
				"icons/CounterClockwise.gif")));
		rotateCounterClockwiseButton.setToolTipText("Rotate Counterclockwise");
		rotateCounterClockwiseButton.addActionListener(this);

		ImageIcon clockwiseIcon;
		rotateClockwiseButton = new JButton("Rotate Clockwise", clockwiseIcon = new ImageIcon(getClass().getResource(
				"icons/Clockwise.gif")));
		rotateClockwiseButton.setToolTipText("Rotate Clockwise");
		rotateClockwiseButton.addActionListener(this);

		ImageIcon firstPageIcon;
		firstPageButton = new JButton(firstPageIcon = new ImageIcon(getClass().getResource(
				"icons/FirstPage.gif")));
		firstPageButton.setToolTipText("First Page");
		firstPageButton.addActionListener(this);

		ImageIcon previousPageIcon;
		previousPageButton = new JButton(previousPageIcon = new ImageIcon(getClass().getResource(
				"icons/PreviousPage.gif")));
		previousPageButton.setToolTipText("Previous Page");
		previousPageButton.addActionListener(this);

		// Shows "page of count" after navigation; pressing Enter parses the leading number and
		// jumps there.
		pageField = new JTextField(10);
		pageField.setMinimumSize(new Dimension(100,25));
		pageField.setToolTipText("Go to Page");
		pageField.setHorizontalAlignment(JTextField.CENTER);
		pageField.setSize(100, 25);
		pageField.setPreferredSize(new Dimension(100,25));
		pageField.addActionListener(this);
		pageField.addFocusListener(new FreePDFReaderClosure6(this));
		
		ImageIcon nextPageIcon;
		nextPageButton = new JButton(nextPageIcon = new ImageIcon(getClass().getResource(
				"icons/NextPage.gif")));
		nextPageButton.setToolTipText("Next Page");
		nextPageButton.addActionListener(this);

		ImageIcon lastPageIcon;
		lastPageButton = new JButton(lastPageIcon = new ImageIcon(getClass().getResource(
				"icons/LastPage.gif")));
		lastPageButton.setToolTipText("Last Page");
		lastPageButton.addActionListener(this);

		
		// Navigation stays off until the viewer reports a current page through onChange or
		// notifyOutlineAction.
		firstPageButton.setEnabled(false);
		previousPageButton.setEnabled(false);
		pageField.setEnabled(false);
		nextPageButton.setEnabled(false);
		lastPageButton.setEnabled(false);
		
		JToolBar tools;
		tools = new JToolBar("Tools", JToolBar.HORIZONTAL);
		tools.setFloatable(false);
		tools.setLayout(new FlowLayout(FlowLayout.LEFT));
		tools.add(openButton);
		tools.add(printButton);
		tools.addSeparator();

		tools.add(firstPageButton);
		tools.add(previousPageButton);
		tools.add(pageField);
		tools.add(nextPageButton);
		tools.add(lastPageButton);
		tools.addSeparator();

		tools.add(actualSizeButton);
		tools.add(fitPageButton);
		tools.add(fitWidthButton);
		tools.addSeparator();

		tools.add(zoomOutButton);
		tools.add(zoomComboBox);
		tools.add(zoomInButton);
		tools.addSeparator();
		
		tools.add(rotateCounterClockwiseButton);
		tools.add(rotateClockwiseButton);
		tools.addSeparator();

		tools.add(BrinemexPDFOneBanner.getPoweredByURILabel(
				getClass().getResource("icons/pdfone_java_pro_24_by_24.gif")));
		
		// Zoom and rotation controls are enabled by loadDocument; Actual Size is preselected to
		// match the initial 100% zoom.
		actualSizeButton.setEnabled(false);
		fitPageButton.setEnabled(false);
		fitWidthButton.setEnabled(false);
		zoomOutButton.setEnabled(false);
		zoomComboBox.setEnabled(false);
		zoomInButton.setEnabled(false);
		rotateCounterClockwiseButton.setEnabled(false);
		rotateClockwiseButton.setEnabled(false);
		actualSizeButton.setSelected(true);

		toolBar = tools;
		
		getContentPane().add(toolBar, BorderLayout.NORTH);

		// createStatusBar also assigns the layout buttons and columnsField, which
		// toggleButtonLabels and loadDocument use later.
		getContentPane().add(statusBar = createStatusBar(), BorderLayout.SOUTH);

		// Must run before the label toggle and DPI selection below because it creates
		// showLabelsMenuItem and the DPI items; it also sets the viewer's scroll mode.
		createMenuBar();
		
		requestFocus();

		// The about and document-info dialogs are built once and reused; loadDocument refreshes
		// the info dialog's contents for each document.
		aboutDialog = new AboutBrinemexPDFOneJava();
		aboutDialog.setModal(true);
		
		documentInfoDialog = new DocumentInfoDialog();
		documentInfoDialog.setModal(true);
		
		addWindowListener(this);

		viewer.addComponentListener(new FreePDFReaderClosure(this));
		
		// Lets files dropped or pasted onto the viewer open directly, either as a Java file list
		// or as a string holding a file URL.
		viewer.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			// Answers true as soon as any offered flavor is a file list or plain string; every
			// drop is refused while a document is loading.
			public boolean canImport(JComponent comp, DataFlavor[] flavors) {
				if(idle == false)
					return false;
				
				for(int i = 0; i < flavors.length; i++) {
					DataFlavor flavor = flavors[i];
					if((flavor.equals(DataFlavor.javaFileListFlavor)) ||
							(flavor.equals(DataFlavor.stringFlavor))) {
						return true;
					}
				}
				return false;
			}

			// Walks the offered flavors in order and stops at the first that opens a file or gives
			// a definite answer; I/O, unsupported-flavor and security errors on one flavor move on
			// to the next.
			public boolean importData(JComponent comp, Transferable t) {
				if(idle == false)
					return false;
				
				DataFlavor[] flavors = t.getTransferDataFlavors();
				
				for(int i = 0; i < flavors.length; i++) {
					DataFlavor flavor = flavors[i];
					try {
						if(flavor.equals(DataFlavor.javaFileListFlavor)) {
							// Only the first entry of the list that is a regular file is opened;
							// directories and missing paths are skipped, and a list with no
							// regular file falls through to the next flavor.
							List fileList = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
							for(Iterator it = fileList.iterator(); it.hasNext();) {
								File file = (File) it.next();
								if(file.isFile()) {
									openFile(file);
									return true;
								}
							}
						}else if(flavor.equals(DataFlavor.stringFlavor)) {
							// A string is treated as a URL; for example a dropped text of the form
							// file:/dir/doc.pdf opens that file, while text that is not a URL
							// returns false at the MalformedURLException catch.
							String string = (String) t.getTransferData(flavor);
						    try {
							    URL url = new URL(string);
							    String path = url.getPath();
						    
							    URI uri = null;
							    // The specification version decides whether URL.toURI can be
							    // called; "1.4" parses to 1.4 and skips the reflective call, while
							    // "1.8" or "17" parse to values at or above 1.5. A value that does
							    // not parse leaves -1 and also skips it.
							    String javaVersionText = System.getProperty("java.specification.version");
							    float javaVersion = -1;
							    try {
							    	javaVersion = Float.parseFloat(javaVersionText);
							    }catch(Exception e) {
							    	javaVersion = -1;
							    }
							    try {
							    	Method m;
							   		Object value;
							    	if(javaVersion != -1 && javaVersion >= 1.5) {
							    		// Calling toURI through reflection keeps the code loadable
							    		// where that method does not exist. A URI converted to a
							    		// File has percent escapes decoded, so %20 in a path
							    		// becomes a space, whereas url.getPath keeps the escapes;
							    		// a failing toURI lands in InvocationTargetException and
							    		// leaves uri null.
							    		m = url.getClass().getMethod("toURI",(Class[]) null);
							    		if((value = m.invoke(url, (Object[])null)) != null && (value instanceof URI)) {
							    			uri = (URI) value;
							    		}	
							    	}
							    }catch(NoSuchMethodException nsme) {
							    }catch(IllegalAccessException iae) {
							    	//no-op
							    }catch(InvocationTargetException ite) {
							    	//no-op
							    }

							    // Any non-file protocol counts as handled and returns true without
							    // opening anything, which also suppresses the beep below.
							    if(! url.getProtocol().toLowerCase().equals("file") ) {
							    	return true;
							    }
							    // Uses the decoded URI when reflection produced one, otherwise the
							    // raw URL path.
							    File impFile = null;
							    if(uri != null) {
							    	impFile = new File(uri);
							    }else {
								    impFile = new File(path);
							    }
							    
							    // A file URL that does not name a regular file still returns true,
							    // so the drop is accepted silently.
							    if(impFile.isFile()) {
								    openFile(impFile);
									return true;
							    }
							    return true;
							}catch(MalformedURLException murle) {
								// Returning here skips the remaining flavors and the beep.
								return false;
							}
						}
					}catch(IOException ioe) {
						// A flavor whose data cannot be read is skipped rather than failing the
						// whole drop.
						continue;
					}catch(UnsupportedFlavorException uffe) {
						continue;
					}catch(SecurityException se) {
						continue;
					}
				}
				
				// Reached only when no flavor opened a file or returned early: beep and report the
				// drop as not imported.
				Toolkit.getDefaultToolkit().beep();
				return false;
			}								
		});
		
		this.setIconImage((new ImageIcon(this.getClass().getResource(
				"icons/pdfone_java_24_by_24.gif"))).getImage());
		
		// createMenuBar left this item selected; clearing it and calling toggleButtonLabels
		// removes the text from every labelled button, so the toolbar and status bar start
		// icon-only.
		showLabelsMenuItem.setSelected(false);
		toggleButtonLabels();

		try {
			// Applies the saved look and feel; the file chooser and the two dialogs are separate
			// windows, so each needs its own tree update besides the frame. Any failure keeps the
			// current look and feel.
			UIManager.setLookAndFeel(lookAndFeelClassName);
			SwingUtilities.updateComponentTreeUI(fileChooser);
			SwingUtilities.updateComponentTreeUI(this);
			SwingUtilities.updateComponentTreeUI(pageField);
			SwingUtilities.updateComponentTreeUI(aboutDialog);
			SwingUtilities.updateComponentTreeUI(documentInfoDialog);
		}catch(Exception ex) {
			// nothing to do
		}
		
		try {
			// Selects the radio item and sets the viewer to the saved DPI; a value of 0 or
			// anything other than 72, 96 or 110 falls to the default 96 case.
			switch(dpi) {
			case 72:
				dpi72MenuItem.setSelected(true);
				viewer.setDpi(72);
				break;
			case 96:
				dpi96MenuItem.setSelected(true);
				viewer.setDpi(96);
				break;
			case 110:
				dpi110MenuItem.setSelected(true);
				viewer.setDpi(110);
				break;
			// A PdfException from setDpi is ignored, leaving the menu selection in place even if
			// the viewer kept its earlier DPI.
			default:
				dpi96MenuItem.setSelected(true);
				viewer.setDpi(96);
			}
		}catch(PdfException pe) {
		}
	}
	
	/**
	 * Reads UserPreferences.properties from appDirectory and sets recentDir, lookAndFeelClassName
	 * and dpi from the keys RecentDir, LookAndFeel and DPI. With an empty appDirectory nothing is
	 * set at all; with no readable file the three fields get defaults instead.
	 */
	private void loadUserPreferences() {
		InputStream in = null; 
		File propFile;
		// The trim test also rejects a directory string made only of spaces.
		if(!(appDirectory.equals("")) && (appDirectory.trim().length() > 0)) {
			if((propFile = new File(appDirectory, "UserPreferences.properties")).exists() &&
					propFile.isFile() && propFile.canRead()) {
				try {
					in = new BufferedInputStream(new FileInputStream(propFile));
					userPreferences = new Properties();
					userPreferences.load(in);
					
					String value;
					// The saved directory is used only if it still exists and is a directory; a
					// blank, missing or deleted entry becomes the working directory.
					if( ((value = userPreferences.getProperty("RecentDir")) != null) && (! value.trim().equals("") )) {
					        File propDir;
						    if((propDir = new File(value)).exists() && propDir.isDirectory())
					    	    recentDir = propDir;
						    else
					    	    recentDir = new File(System.getProperty("user.dir"));						
					}else {
						recentDir = new File(System.getProperty("user.dir"));
					}
					// The saved class name must match one of the installed looks and feels,
					// ignoring case; when the loop runs to the end without a match, i equals
					// info.length and the cross-platform look and feel is used instead.
					if( ((value = userPreferences.getProperty("LookAndFeel")) != null ) && (! value.trim().equals(""))) {
						UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
						
						int i = 0;
						
						for(i = 0; i < info.length; i++) {
							if(info[i].getClassName().equalsIgnoreCase(value))
								break;
						}
						if(i >= info.length) {
							value = UIManager.getCrossPlatformLookAndFeelClassName();
						}
					}else {
						 value = UIManager.getCrossPlatformLookAndFeelClassName();
					}
					lookAndFeelClassName = value;
					// A value that does not parse keeps 96; a parsed value outside 72, 96 and 110,
					// such as 120, is also replaced by 96.
					if( ((value = userPreferences.getProperty("DPI")) != null) && (! value.trim().equals("") )) {
						// This local dpi shadows the field inside the if block, which is why the
						// store below uses this.dpi; in the else branch the plain name refers to
						// the field again.
						int dpi = 96;
						try {
							dpi = Integer.parseInt(value);
						}catch(NumberFormatException nfe) {
						}
						switch(dpi) {
						case 72 :
						case 96 :
						case 110:
							this.dpi = dpi;
							break;
						default:
							this.dpi = 96;
						}
									
					}else {
						dpi = 96;
					}				
				}catch(Exception e) {
					// Any read or parse failure drops the loaded properties, so saving later
					// starts a fresh set; fields already assigned before the failure keep their
					// values.
					userPreferences = null;
				}finally{
					if(in != null) {
						try {
							in.close();
						}catch(IOException ioe) {
						}
					}
				}
			}else {
				// No readable preferences file: working directory, 96 DPI and the cross-platform
				// look and feel.
				recentDir = new File(System.getProperty("user.dir"));
				dpi = 96;
				lookAndFeelClassName = UIManager.getCrossPlatformLookAndFeelClassName();
			}
		}
	}
	
	/**
	 * Same existence and readability checks as in the constructor; a load error is swallowed so
	 * the viewer keeps its current settings.
	 */
	private void loadPageDisplaySettings() {
        File settingsFile;
		if(!(appDirectory.equals("")) && (appDirectory.trim().length() > 0) &&
				(settingsFile = new File(appDirectory,"PageDisplaySettings.properties")).exists() &&
				settingsFile.isFile() && settingsFile.canRead()) {
			try {
				this.viewer.getPageDisplaySettings().loadSettings(settingsFile);
			}catch(Exception e) {
				//no-op
			}
	    }					
	}
	
	/**
	 * Writes recentDir, lookAndFeelClassName and dpi back into the properties file in
	 * appDirectory, reusing the loaded Properties so any other keys are kept. Nothing is written
	 * when appDirectory is empty.
	 */
	private void saveUserPreferences() {
		if(!(appDirectory.equals("")) && (appDirectory.trim().length() > 0)) {
		    File propFile = new File(appDirectory, "UserPreferences.properties");
			// Null when no file was loaded or loading failed; a fresh set then holds only the
			// three keys written here.
			if(userPreferences == null)
				userPreferences = new Properties();
			userPreferences.setProperty("RecentDir", recentDir.getAbsolutePath());
			userPreferences.setProperty("LookAndFeel", lookAndFeelClassName);
			userPreferences.setProperty("DPI", String.valueOf(dpi));
			// A missing file is simply created by the write below; an existing entry that is not a
			// regular file or is read-only makes the method return without writing.
			if(!(propFile.exists())) {									
			}else if(!(propFile.isFile()) || !(propFile.canWrite()))
				return;			
			OutputStream out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(propFile));
				userPreferences.store(out, "Free PDF Reader - User Preferences");
			}catch(Exception e) {
				// On any write failure the file is deleted, so the next start reads defaults
				// rather than a partly written file.
				propFile.delete();
			}finally {
				if(out != null) {
					try {
					    out.close();
				    }catch(IOException ioe) {
				    }
				}
			}
		}
	}
	
	/**
	 * Hands the file path to the viewer's own settings object; errors are swallowed.
	 */
	private void savePageDisplaySettings() {
		if(!(appDirectory.equals("")) && (appDirectory.trim().length() > 0)) {
		    File propFile = new File(appDirectory, "PageDisplaySettings.properties");
			try {
				this.viewer.getPageDisplaySettings().saveSettings(propFile);
			}catch(Exception e) {
				// no-op
			}
		}
	}
	
	/**
	 * Lays out the progress bar on the left, stretched by weight 1 and horizontal fill, and the
	 * page-layout panel on the right at its preferred size. The six layout toggles share one
	 * ButtonGroup so only one stays selected, and they start disabled along with the columns field
	 * until a document loads.
	 */
	private JToolBar createStatusBar() {
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setString("Loading...");
		statusBar = new JToolBar("StatusBar", JToolBar.HORIZONTAL);
		statusBar.setFloatable(false);
		statusBar.setLayout(new GridBagLayout());
		statusBar.setBorder(BorderFactory.createEmptyBorder());
		statusBar.setOpaque(false);
		// The constraints object is reused for the second component, so every field that differs
		// is reset before that add.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		statusBar.add(progressBar, constraints);

		JPanel pageLayoutPanel = new JPanel();
		pageLayoutPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pageLayoutPanel.setBorder(BorderFactory.createEmptyBorder());
        ImageIcon continuousIcon; 
        // Every layout button is sized from the continuous-layout icon plus 9 pixels each way; a
        // 16 by 16 icon would give 25 by 25 buttons.
        Dimension panelDimension = new Dimension((continuousIcon = 
                                           new ImageIcon(getClass().getResource("icons/ContinuousLayout.gif"))).getIconWidth() + 9,
                                           continuousIcon.getIconHeight() + 9);          

        // Borders and filled content areas are off so the buttons look flat; the ten-argument
        // onChange fills only the active layout's button to highlight it.
        continuousLayoutButton = new JToggleButton("Continuous Layout", continuousIcon);
        continuousLayoutButton.setMargin(new Insets(5, 5, 5, 5));
        continuousLayoutButton.setPreferredSize(panelDimension);
        continuousLayoutButton.setBorder(null);
        continuousLayoutButton.setToolTipText("Continuous Layout");
        continuousLayoutButton.setContentAreaFilled(false);
        continuousLayoutButton.addActionListener(this);         

        ImageIcon singlePageIcon = 
            new ImageIcon(getClass().getResource("icons/SinglePageLayout.gif"));
        singlePageLayoutButton = 
            new JToggleButton("Single Page Layout", singlePageIcon);
        singlePageLayoutButton.setBorder(null);
        singlePageLayoutButton.setPreferredSize(panelDimension);
        singlePageLayoutButton.setToolTipText("Single Page Layout");
        singlePageLayoutButton.setContentAreaFilled(false);
        singlePageLayoutButton.addActionListener(this); 

        ImageIcon sideBySideButtonIcon = 
            new ImageIcon(getClass().getResource("icons/SideBySideLayout.gif"));
        sideBySideLayoutButton = 
            new JToggleButton("Side-by-Side Layout", sideBySideButtonIcon);
        sideBySideLayoutButton.setBorder(null);
        sideBySideLayoutButton.setPreferredSize(panelDimension);
        sideBySideLayoutButton.setToolTipText("Side-by-Side Layout");
        sideBySideLayoutButton.setContentAreaFilled(false);
        sideBySideLayoutButton.addActionListener(this); 

        ImageIcon sideBySideContinuousButtonIcon = 
            new ImageIcon(getClass().getResource("icons/SideBySideLayoutContinuous.gif"));
        sideBySideContinuousLayoutButton = 
            new JToggleButton("Side-by-Side Continuous Layout", sideBySideContinuousButtonIcon);
        sideBySideContinuousLayoutButton.setBorder(null);
        sideBySideContinuousLayoutButton.setPreferredSize(panelDimension);
        sideBySideContinuousLayoutButton.setToolTipText("Side-by-Side Continuous Layoutt");
        sideBySideContinuousLayoutButton.setContentAreaFilled(false);
        sideBySideContinuousLayoutButton.addActionListener(this); 

        ImageIcon autoFitIcon = 
            new ImageIcon(getClass().getResource("icons/AutoFitInWindow.gif"));
        autoFitLayoutButton = 
            new JToggleButton("Auto Fit Columns in Window", autoFitIcon);
        autoFitLayoutButton.setBorder(null);
        autoFitLayoutButton.setPreferredSize(panelDimension);
        autoFitLayoutButton.setToolTipText("Auto Fit Columns in Window");
        autoFitLayoutButton.setContentAreaFilled(false);
        autoFitLayoutButton.addActionListener(this); 

        ImageIcon customLayoutIcon = 
            new ImageIcon(getClass().getResource("icons/CustomLayout.gif"));
        customLayoutButton = 
            new JToggleButton("Custom Layout", customLayoutIcon);
        customLayoutButton.setBorder(null);
        customLayoutButton.setPreferredSize(panelDimension);
        customLayoutButton.setToolTipText("Custom Layout");
        customLayoutButton.setContentAreaFilled(false);
        customLayoutButton.addActionListener(this);        
		
        // Only one of the six layout toggles can be selected at a time; the menu's radio items
        // form a separate group kept in step by onChange.
        ButtonGroup pageLayoutButtonGroup = new ButtonGroup();
        pageLayoutButtonGroup.add(singlePageLayoutButton);
        pageLayoutButtonGroup.add(continuousLayoutButton);
        pageLayoutButtonGroup.add(sideBySideLayoutButton);
        pageLayoutButtonGroup.add(sideBySideContinuousLayoutButton);
        pageLayoutButtonGroup.add(autoFitLayoutButton);
        pageLayoutButtonGroup.add(customLayoutButton);
        
        // The fixed 30 by 20 size keeps a few digits visible; Enter is handled in actionPerformed,
        // while focus and key events go to helper listener classes.
        columnsField = new JTextField(3);
        columnsField.setToolTipText("Number of page columns to be shown");
        columnsField.setHorizontalAlignment(JTextField.CENTER);
        columnsField.setSize(30, 20);
        columnsField.setPreferredSize(new Dimension(30,20));
        columnsField.setMinimumSize(new Dimension(30, 20));
        columnsField.setMaximumSize(new Dimension(30,20));
        columnsField.addActionListener(this);
        columnsField.addFocusListener(new FreePDFReaderClosure4(this));
        columnsField.addKeyListener(new FreePDFReaderClosure5(this));

		pageLayoutPanel.add(singlePageLayoutButton);
		pageLayoutPanel.add(continuousLayoutButton);
		pageLayoutPanel.add(sideBySideLayoutButton);
		pageLayoutPanel.add(sideBySideContinuousLayoutButton);
		pageLayoutPanel.add(autoFitLayoutButton);
		pageLayoutPanel.add(customLayoutButton);
		pageLayoutPanel.add(new JLabel("Columns: "));
		pageLayoutPanel.add(columnsField);
		pageLayoutPanel.setSize(300, panelDimension.height + 8);
		pageLayoutPanel.setPreferredSize(pageLayoutPanel.getSize());

		// Placed east without fill so the layout panel keeps its 300-pixel preferred width while
		// the progress bar takes the spare width.
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 4;
		constraints.weightx = 4;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		statusBar.add(pageLayoutPanel, constraints);
		
		// The progress bar stays hidden until showProgress.
		progressBar.setVisible(false);
		continuousLayoutButton.setEnabled(false);
		singlePageLayoutButton.setEnabled(false);
		sideBySideLayoutButton.setEnabled(false);
		sideBySideContinuousLayoutButton.setEnabled(false);
        autoFitLayoutButton.setEnabled(false);
        customLayoutButton.setEnabled(false);
        columnsField.setEnabled(false);
		return statusBar;
	}
	
	/**
	 * Builds the same toolbar as the constructor into the same fields and returns it; calling it
	 * reassigns every toolbar field, so later enablement and event matching in actionPerformed
	 * refer to the new controls.
	 */
	private JToolBar createToolBar() {
		ImageIcon openIcon;
		openButton = new JButton(openIcon = new ImageIcon(getClass().getResource(
				"icons/Open.gif")));
		openButton.setToolTipText("Open");
		openButton.addActionListener(this);

		ImageIcon printIcon;
		printButton = new JButton(printIcon = new ImageIcon(getClass().getResource(
				"icons/Print.gif")));
		printButton.setToolTipText("Print");
		printButton.addActionListener(this);

		ImageIcon actualSizeIcon;
		actualSizeButton = new JToggleButton("Actual Size", actualSizeIcon = new ImageIcon(getClass().getResource(
				"icons/ActualSize.gif")));
		actualSizeButton.setToolTipText("Actual Size");
		actualSizeButton.addActionListener(this);

		ImageIcon fitPageIcon;
		fitPageButton = new JToggleButton("Fit Page", fitPageIcon = new ImageIcon(getClass().getResource(
				"icons/FitPage.gif")));
		fitPageButton.setToolTipText("Fit Page");
		fitPageButton.addActionListener(this);

		ImageIcon fitWidthIcon;
		fitWidthButton = new JToggleButton("Fit Width", fitWidthIcon = new ImageIcon(getClass().getResource(
				"icons/FitWidth.gif")));
		fitWidthButton.setToolTipText("Fit Width");
		fitWidthButton.addActionListener(this);

		ImageIcon zoomOutIcon;
		zoomOutButton = new JButton("Zoom Out", zoomOutIcon = new ImageIcon(getClass().getResource(
				"icons/ZoomOut.gif")));
		zoomOutButton.setToolTipText("Zoom Out");
		zoomOutButton.addActionListener(this);

		ImageIcon zoomInIcon;
		zoomInButton = new JButton("Zoom In", zoomInIcon = new ImageIcon(getClass().getResource(
				"icons/ZoomIn.gif")));
		zoomInButton.setToolTipText("Zoom In");
		zoomInButton.addActionListener(this);

		zoomComboBox = new JComboBox();
		zoomComboBox.setToolTipText("Zoom");
		zoomComboBox.setMinimumSize(new Dimension(100,25));
		zoomComboBox.setSize(new Dimension(100,25));
		zoomComboBox.setPreferredSize(new Dimension(100,25));
		zoomComboBox.addItem("6400%");
		zoomComboBox.addItem("3200%");
		zoomComboBox.addItem("2400%");
		zoomComboBox.addItem("1600%");
		zoomComboBox.addItem("1200%");
		zoomComboBox.addItem("800%");
		zoomComboBox.addItem("600%");
		zoomComboBox.addItem("400%");
		zoomComboBox.addItem("300%");
		zoomComboBox.addItem("200%");
		zoomComboBox.addItem("150%");
		zoomComboBox.addItem("125%");
		zoomComboBox.addItem("100%");
		zoomComboBox.addItem("75%");
		zoomComboBox.addItem("66.67%");
		zoomComboBox.addItem("50%");
		zoomComboBox.addItem("33.33%");
		zoomComboBox.addItem("25%");
		zoomComboBox.addItem("12.5%");
		zoomComboBox.addItem("8.33%");
		zoomComboBox.addItem("6.25%");
		zoomComboBox.addItem("1%");
		zoomComboBox.addItem("0.5%");
		zoomComboBox.addItem("0.01%");
		zoomComboBox.setEditable(true);
		zoomComboBox.setSelectedItem("100%");

		zoomPercent = 100.0d;

		zoomComboBox.addItemListener(this);

		ImageIcon counterClockwiseIcon;
		rotateCounterClockwiseButton = new JButton("Rotate Counterclockwise", counterClockwiseIcon = new ImageIcon(getClass().getResource(
				"icons/CounterClockwise.gif")));
		rotateCounterClockwiseButton.setToolTipText("Rotate Counterclockwise");
		rotateCounterClockwiseButton.addActionListener(this);

		ImageIcon clockwiseIcon;
		rotateClockwiseButton = new JButton("Rotate Clockwise", clockwiseIcon = new ImageIcon(getClass().getResource(
				"icons/Clockwise.gif")));
		rotateClockwiseButton.setToolTipText("Rotate Clockwise");
		rotateClockwiseButton.addActionListener(this);

		ImageIcon firstPageIcon;
		firstPageButton = new JButton(firstPageIcon = new ImageIcon(getClass().getResource(
				"icons/FirstPage.gif")));
		firstPageButton.setToolTipText("First Page");
		firstPageButton.addActionListener(this);

		ImageIcon previousPageIcon;
		previousPageButton = new JButton(previousPageIcon = new ImageIcon(getClass().getResource(
				"icons/PreviousPage.gif")));
		previousPageButton.setToolTipText("Previous Page");
		previousPageButton.addActionListener(this);

		pageField = new JTextField(10);
		pageField.setMinimumSize(new Dimension(100,25));
		pageField.setToolTipText("Go to Page");
		pageField.setHorizontalAlignment(JTextField.CENTER);
		pageField.setSize(100, 25);
		pageField.setPreferredSize(new Dimension(100,25));
		pageField.addActionListener(this);
		pageField.addFocusListener(new FreePDFReaderClosure6(this));
		
		ImageIcon nextPageIcon;
		nextPageButton = new JButton(nextPageIcon = new ImageIcon(getClass().getResource(
				"icons/NextPage.gif")));
		nextPageButton.setToolTipText("Next Page");
		nextPageButton.addActionListener(this);

		ImageIcon lastPageIcon;
		lastPageButton = new JButton(lastPageIcon = new ImageIcon(getClass().getResource(
				"icons/LastPage.gif")));
		lastPageButton.setToolTipText("Last Page");
		lastPageButton.addActionListener(this);

		
		firstPageButton.setEnabled(false);
		previousPageButton.setEnabled(false);
		pageField.setEnabled(false);
		nextPageButton.setEnabled(false);
		lastPageButton.setEnabled(false);
		
		JToolBar tools;
		tools = new JToolBar("Tools", JToolBar.HORIZONTAL);
		tools.setFloatable(false);
		tools.setLayout(new FlowLayout(FlowLayout.LEFT));
		tools.add(openButton);
		tools.add(printButton);
		tools.addSeparator();

		tools.add(firstPageButton);
		tools.add(previousPageButton);
		tools.add(pageField);
		tools.add(nextPageButton);
		tools.add(lastPageButton);
		tools.addSeparator();

		tools.add(actualSizeButton);
		tools.add(fitPageButton);
		tools.add(fitWidthButton);
		tools.addSeparator();

		tools.add(zoomOutButton);
		tools.add(zoomComboBox);
		tools.add(zoomInButton);
		tools.addSeparator();
		
		tools.add(rotateCounterClockwiseButton);
		tools.add(rotateClockwiseButton);
		tools.addSeparator();

		tools.add(BrinemexPDFOneBanner.getPoweredByURILabel(
				getClass().getResource("icons/pdfone_java_pro_24_by_24.gif")));
		
		actualSizeButton.setEnabled(false);
		fitPageButton.setEnabled(false);
		fitWidthButton.setEnabled(false);
		zoomOutButton.setEnabled(false);
		zoomComboBox.setEnabled(false);
		zoomInButton.setEnabled(false);
		rotateCounterClockwiseButton.setEnabled(false);
		rotateClockwiseButton.setEnabled(false);
		actualSizeButton.setSelected(true);

		return tools;
	}
	
	/**
	 * Builds the File, Edit, View, Export, Look And Feel and About menus with mnemonics and
	 * Ctrl-based accelerators, then disables the items that need a document. It also sets the
	 * initial check states and the viewer's scroll mode, so the constructor must call it after the
	 * viewer exists.
	 */
	private void createMenuBar() {
		final JMenuBar menuBar;
		JMenu fileMenu;
		JMenu viewMenu;
		JMenu exportMenu;
		JMenu aboutMenu;
		final JMenu lookAndFeelMenu;

		menuBar = new JMenuBar();
	
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		openMenuItem = new JMenuItem("Open PDF...", 'O');
		openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		openMenuItem.addActionListener(this);

		printMenuItem = new JMenuItem("Print...", 'P');
		printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		printMenuItem.addActionListener(this);

		documentPropertiesMenuItem = new JMenuItem("Document Properties", 'D');
		documentPropertiesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		documentPropertiesMenuItem.addActionListener(this);
		documentPropertiesMenuItem.setEnabled(false);

		closeMenuItem = new JMenuItem("Close", 'C');
		// Close uses Ctrl+W although its mnemonic is C; Exit uses Ctrl+Q.
		closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		closeMenuItem.addActionListener(this);
		closeMenuItem.setEnabled(false);
		
		exitMenuItem = new JMenuItem("Exit", 'x');
		exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		exitMenuItem.addActionListener(this);
		
		fileMenu.add(openMenuItem);
		fileMenu.add(printMenuItem);
		fileMenu.add(documentPropertiesMenuItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(closeMenuItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(exitMenuItem);
		menuBar.add(fileMenu);

	        JMenu editMenu;
		// Opens the viewer's own page display settings dialog, whose state is saved on exit and
		// window close.
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic('t');
		pageDisplaySettingsMenuItem = new JMenuItem("Page Display Settings", 'S');
		pageDisplaySettingsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
		pageDisplaySettingsMenuItem.addActionListener(this);
		editMenu.add(pageDisplaySettingsMenuItem);
		menuBar.add(editMenu);

	
		viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		firstPageMenuItem = new JMenuItem("First Page", 'F');
		// Page navigation uses Ctrl+Shift with Home, Page Up, Page Down and End, leaving the plain
		// keys to the viewer.
		firstPageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		firstPageMenuItem.addActionListener(this);

		previousPageMenuItem = new JMenuItem("Previous Page", 'P');
		previousPageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		previousPageMenuItem.addActionListener(this);

		nextPageMenuItem = new JMenuItem("Next Page", 'N');
		nextPageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		nextPageMenuItem.addActionListener(this);
		
		lastPageMenuItem = new JMenuItem("Last Page", 'L');
		lastPageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		lastPageMenuItem.addActionListener(this);

		previousViewMenuItem = new JMenuItem("Previous View", 'V');
		// Alt+Left and Alt+Right step through the viewer's view history; onViewHistoryChange
		// enables them.
		previousViewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK));
		previousViewMenuItem.addActionListener(this);
		
		nextViewMenuItem = new JMenuItem("Next View", 'w');
		nextViewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK));
		nextViewMenuItem.addActionListener(this);

		JMenu goToMenu;
		goToMenu = new JMenu("Go To");
		goToMenu.setMnemonic('G');
		goToMenu.add(firstPageMenuItem);
		goToMenu.add(previousPageMenuItem);
		goToMenu.add(nextPageMenuItem);
		goToMenu.add(lastPageMenuItem);				
		goToMenu.add(new JSeparator());
		goToMenu.add(previousViewMenuItem);
		goToMenu.add(nextViewMenuItem);
		
		zoomInMenuItem = new JMenuItem("Zoom In", 'I');
		zoomInMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK));
		zoomInMenuItem.addActionListener(this);

		zoomOutMenuItem = new JMenuItem("Zoom Out", 'O');
		zoomOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK));
		zoomOutMenuItem.addActionListener(this);

		actualSizeMenuItem = new JMenuItem("Actual Size", 'A');
		// Ctrl+numpad 1 to 3 select the three zoom modes; the layout items below use Ctrl+Alt with
		// numpad 1 to 6 so the two sets do not clash.
		actualSizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, InputEvent.CTRL_MASK));
		actualSizeMenuItem.addActionListener(this);

		fitPageMenuItem = new JMenuItem("Fit Page", 'i');
		fitPageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, InputEvent.CTRL_MASK));
		fitPageMenuItem.addActionListener(this);

		fitWidthMenuItem = new JMenuItem("Fit Width", 'W');
		fitWidthMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, InputEvent.CTRL_MASK));
		fitWidthMenuItem.addActionListener(this);

		JMenu zoomMenu;		
		zoomMenu = new JMenu("Zoom");
		zoomMenu.setMnemonic('Z');
		zoomMenu.add(zoomInMenuItem);
		zoomMenu.add(zoomOutMenuItem);
		zoomMenu.add(new JSeparator());
		zoomMenu.add(actualSizeMenuItem);
		zoomMenu.add(fitPageMenuItem);
		zoomMenu.add(fitWidthMenuItem);
		
		rotateAntiClockwiseMenuItem = new JMenuItem("Rotate AntiClockwise", 'A');
		// Ctrl+Left and Ctrl+Right rotate the view; from the menu these call the viewer directly
		// rather than on a separate thread.
		rotateAntiClockwiseMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK));
		rotateAntiClockwiseMenuItem.addActionListener(this);

		rotateClockwiseMenuItem = new JMenuItem("Rotate Clockwise", 'C');
		rotateClockwiseMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK));
		rotateClockwiseMenuItem.addActionListener(this);

		JMenu rotateViewMenu;
		rotateViewMenu = new JMenu("Rotate View");
		rotateViewMenu.setMnemonic('R');
		rotateViewMenu.add(rotateAntiClockwiseMenuItem);
		rotateViewMenu.add(rotateClockwiseMenuItem);

                // The six layout items map, in order, to layout codes 1 to 6 as passed to
                // applyLayoutInBackground in actionPerformed.
                singlePageMenuItem = new JRadioButtonMenuItem("Single Page");
                singlePageMenuItem.setMnemonic('S');
                singlePageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                singlePageMenuItem.addActionListener(this);

                singlePageContinuousMenuItem = new JRadioButtonMenuItem("Single Page Continuous");
                singlePageContinuousMenuItem.setMnemonic('C');
                singlePageContinuousMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                singlePageContinuousMenuItem.addActionListener(this);

                sideBySideMenuItem = new JRadioButtonMenuItem("Side By Side");
                sideBySideMenuItem.setMnemonic('B');
                sideBySideMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                sideBySideMenuItem.addActionListener(this);

                sideBySideContinuousMenuItem = new JRadioButtonMenuItem("Side By Side Continuous");
                sideBySideContinuousMenuItem.setMnemonic('y');
                sideBySideContinuousMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                sideBySideContinuousMenuItem.addActionListener(this);

                autoFitColumnsMenuItem = new JRadioButtonMenuItem("Auto Fit Columns In Window");
                autoFitColumnsMenuItem.setMnemonic('F');
                autoFitColumnsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                autoFitColumnsMenuItem.addActionListener(this);

                userDefinedColumnsMenuItem = new JRadioButtonMenuItem("User Defined Columns");
                userDefinedColumnsMenuItem.setMnemonic('U');
                userDefinedColumnsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                userDefinedColumnsMenuItem.addActionListener(this);

                // Separate from the status bar's button group, so the ten-argument onChange
                // selects both the button and the matching item.
                ButtonGroup pageLayoutButtonGroup = new ButtonGroup();
                pageLayoutButtonGroup.add(singlePageMenuItem);
                pageLayoutButtonGroup.add(singlePageContinuousMenuItem);
                pageLayoutButtonGroup.add(sideBySideMenuItem);
                pageLayoutButtonGroup.add(sideBySideContinuousMenuItem);
                pageLayoutButtonGroup.add(autoFitColumnsMenuItem);                
                pageLayoutButtonGroup.add(userDefinedColumnsMenuItem);  
                                
                 // Toggling these runs the matching show method on a new thread; onChange sets
                 // them from the viewer without firing an action event.
                 showGapsMenuItem = new JCheckBoxMenuItem("Show Gaps between pages");
                showGapsMenuItem.addActionListener(this); 

                showPageBordersMenuItem = new JCheckBoxMenuItem("Show page borders when no pages gaps are set");
                showPageBordersMenuItem.addActionListener(this); 

                showCoverPageMenuItem = new JCheckBoxMenuItem("Show cover page during Side-By-Side");
                showCoverPageMenuItem.addActionListener(this);

                showPagePreviewMenuItem = new JCheckBoxMenuItem("Show Page Preview On Scrolling during Single-Page");
                showPagePreviewMenuItem.addActionListener(this); 

                JMenu pageLayoutMenu; 
                pageLayoutMenu = new JMenu("Page Layout");
                pageLayoutMenu.setMnemonic('L');
                pageLayoutMenu.add(singlePageMenuItem);
                pageLayoutMenu.add(singlePageContinuousMenuItem);
                pageLayoutMenu.add(sideBySideMenuItem);
                pageLayoutMenu.add(sideBySideContinuousMenuItem);
                pageLayoutMenu.add(autoFitColumnsMenuItem);                
                pageLayoutMenu.add(userDefinedColumnsMenuItem);                
                pageLayoutMenu.add(new JSeparator());
                pageLayoutMenu.add(showGapsMenuItem);
                pageLayoutMenu.add(showPageBordersMenuItem);
                pageLayoutMenu.add(showCoverPageMenuItem);
                pageLayoutMenu.add(new JSeparator());
                pageLayoutMenu.add(showPagePreviewMenuItem);

                JMenu scrollingModeMenu; 
                scrollingModeMenu = new JMenu("Scrolling Mode");
		scrollingModeMenu.setMnemonic('S');
		// Smooth maps to viewer scroll mode 2 and Performance to 1, as handled in actionPerformed.
		ButtonGroup scrollingTypeButtonGroup = new ButtonGroup();
		
		performanceMenuItem = new JRadioButtonMenuItem("Performance");
		performanceMenuItem.addActionListener(this);

		smoothMenuItem = new JRadioButtonMenuItem("Smooth");
		smoothMenuItem.addActionListener(this);

		scrollingTypeButtonGroup.add(performanceMenuItem);
		scrollingTypeButtonGroup.add(smoothMenuItem);
		
		scrollingModeMenu.add(performanceMenuItem);
		scrollingModeMenu.add(smoothMenuItem);
                
		// 96 DPI is selected here as a default; the constructor re-selects from the loaded
		// preference afterwards.
		ButtonGroup dpiButtonGroup = new ButtonGroup();

		dpi72MenuItem = new JRadioButtonMenuItem("72 DPI");
		dpi72MenuItem.addActionListener(this);

		dpi96MenuItem = new JRadioButtonMenuItem("96 DPI");
		dpi96MenuItem.setSelected(true);
		dpi96MenuItem.addActionListener(this);

		dpi110MenuItem = new JRadioButtonMenuItem("110 DPI");
		dpi110MenuItem.addActionListener(this);

		dpiButtonGroup.add(dpi72MenuItem);
		dpiButtonGroup.add(dpi96MenuItem);
		dpiButtonGroup.add(dpi110MenuItem);

		JMenu scaleToDpiMenu = new JMenu("Scale To DPI");
		scaleToDpiMenu.setMnemonic('D');
		scaleToDpiMenu.add(dpi72MenuItem);
		scaleToDpiMenu.add(dpi96MenuItem);
		scaleToDpiMenu.add(dpi110MenuItem);

		showLabelsMenuItem = new JCheckBoxMenuItem("Show Labels");
		showLabelsMenuItem.addActionListener(this);
		
		// History items stay disabled until onViewHistoryChange reports available steps.
		firstPageMenuItem.setEnabled(false);
		previousPageMenuItem.setEnabled(false);
		nextPageMenuItem.setEnabled(false);
		lastPageMenuItem.setEnabled(false);
		previousViewMenuItem.setEnabled(false);
		nextViewMenuItem.setEnabled(false);

                singlePageMenuItem.setEnabled(false);
                singlePageContinuousMenuItem.setEnabled(false);
                sideBySideMenuItem.setEnabled(false);
                sideBySideContinuousMenuItem.setEnabled(false);
                autoFitColumnsMenuItem.setEnabled(false);                
                userDefinedColumnsMenuItem.setEnabled(false);

		viewMenu.add(goToMenu);
		viewMenu.add(new JSeparator());
		viewMenu.add(zoomMenu);
		viewMenu.add(pageLayoutMenu);
		viewMenu.add(rotateViewMenu);
		viewMenu.add(new JSeparator());
		viewMenu.add(scaleToDpiMenu);
		viewMenu.add(new JSeparator());
		viewMenu.add(scrollingModeMenu);
		menuBar.add(viewMenu);
		
		exportMenu = new JMenu("Export");
		exportMenu.setMnemonic('E');
		exportAsImageMenuItem = new JMenuItem("PDF As Image");
		exportAsImageMenuItem.setMnemonic('I');
		exportAsImageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		exportAsImageMenuItem.addActionListener(this);
		exportAsImageMenuItem.setEnabled(false);
		exportMenu.add(exportAsImageMenuItem);
		menuBar.add(exportMenu);
		
		lookAndFeelMenu = new JMenu("Look And Feel");
		lookAndFeelMenu.setMnemonic('L');

        UIManager.LookAndFeelInfo lnfInfo[] = UIManager.getInstalledLookAndFeels();
        ButtonGroup lookAndFeelButtonGroup = new ButtonGroup();

		// One radio item is created per installed look and feel, in the order UIManager lists
		// them.
		lookAndFeelMenuItems = new JRadioButtonMenuItem[lnfInfo.length];
		for(int i = 0; i < lnfInfo.length; i++) {
			this.lookAndFeelMenuItems[i] = new JRadioButtonMenuItem(lnfInfo[i].getName());
			this.lookAndFeelMenuItems[i].setActionCommand(lnfInfo[i].getClassName());
			
			
			// The frame is kept in a final local so the anonymous listener can refresh its
			// component tree.
			final JFrame reader = this;
			
			this.lookAndFeelMenuItems[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only the newly selected item acts; deselection events of the other items in
					// the group are ignored.
					if(((JRadioButtonMenuItem)e.getSource()).isSelected()) {
						try {
							// Compares the current look and feel's name with the item label, so
							// re-selecting the active one does nothing; otherwise every window
							// owned by this frame is refreshed, the export dialog only once it
							// exists.
							if(! UIManager.getLookAndFeel().getName().equals(((JMenuItem)e.getSource()).getText())) {
								UIManager.setLookAndFeel(((JMenuItem)e.getSource()).getActionCommand());

								SwingUtilities.updateComponentTreeUI(fileChooser);
								SwingUtilities.updateComponentTreeUI(reader);
								SwingUtilities.updateComponentTreeUI(pageField);
								SwingUtilities.updateComponentTreeUI(aboutDialog);
								SwingUtilities.updateComponentTreeUI(documentInfoDialog);
								if(exportAsImageDialog != null)
									SwingUtilities.updateComponentTreeUI(exportAsImageDialog);
								// Recorded only after the switch and refreshes succeed; any
								// Throwable skips this line, so the saved preference keeps the
								// previous look and feel.
								lookAndFeelClassName = ((JMenuItem) e.getSource()).getActionCommand();
							}
						}catch(Throwable t) {
						}
					}
				}
				
			});	
			// Pre-selects the item matching the loaded preference, ignoring case as
			// loadUserPreferences does.
			if(lnfInfo[i].getClassName().equalsIgnoreCase(lookAndFeelClassName))
				this.lookAndFeelMenuItems[i].setSelected(true);
			
			lookAndFeelButtonGroup.add(this.lookAndFeelMenuItems[i]);
			lookAndFeelMenu.add(this.lookAndFeelMenuItems[i]);
		}

		menuBar.add(lookAndFeelMenu);
		
		aboutMenu = new JMenu("About");
		aboutMenu.setMnemonic('A');
		aboutMenuItem = new JMenuItem("About Viewer...");
		aboutMenuItem.setMnemonic('V');
		aboutMenuItem.addActionListener(this);
		aboutMenu.add(aboutMenuItem);
		menuBar.add(aboutMenu);
		
		setJMenuBar(menuBar);
		
		actualSizeMenuItem.setEnabled(false);
		fitPageMenuItem.setEnabled(false);
		fitWidthMenuItem.setEnabled(false);
		zoomInMenuItem.setEnabled(false);
		zoomOutMenuItem.setEnabled(false);
		rotateAntiClockwiseMenuItem.setEnabled(false);
		rotateClockwiseMenuItem.setEnabled(false);

		// Show Labels starts selected here, but the constructor clears it straight after and
		// strips the labels.
		showLabelsMenuItem.setSelected(true);
		
                showGapsMenuItem.setSelected(true);
                showPageBordersMenuItem.setSelected(true);
                showCoverPageMenuItem.setSelected(false);     
                showPagePreviewMenuItem.setSelected(true);        
	    // Scroll mode 2 corresponds to the Smooth item selected on the next line, so the viewer
	    // and menu start in agreement.
	    viewer.setScrollMode(2);
	    smoothMenuItem.setSelected(true);
	}

	/**
	 * Dispatches on the event source by reference; toolbar buttons and menu items that share a
	 * command call the same helper. PdfException and IOException from work done on this thread are
	 * shown in an error dialog, while commands run on worker threads report their own errors.
	 */
	public final void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		
		try {	
			if(ae.getSource() == openButton) {
				openFileDialog();
			}else if(ae.getSource() == printButton) { 
				printDocument();
			}else if(source == actualSizeButton) {
				zoomToActualSize();
			}else if(source == fitPageButton) {
				fitPage();
			}else if(source == fitWidthButton) {
				fitWidth();
			}else if(source == zoomOutButton) {
				zoomOut();
			}else if(source == zoomInButton) {
				zoomIn();
			}else if(source == rotateCounterClockwiseButton) {
				rotateCounterClockwise();
			}else if(source == rotateClockwiseButton) {
				rotateClockwise();
			}else if(source == firstPageButton) {
				firstPage();
			}else if(source == previousPageButton){
				previousPage();
			}else if(source == pageField) {
				NumberFormat format = NumberFormat.getInstance();
				try {
					// NumberFormat parses the leading number and ignores the rest, so the field's
					// own "3 of 10" text gives 3, and "2.7" gives 2 after intValue; grouping
					// follows the default locale.
					Number num = format.parse(pageField.getText());
					int pageNo = num.intValue();
					// Accepts 1 to the page count; with no document the field is just cleared, and
					// an out-of-range number shows a message and restores the field from the
					// viewer's current page.
					if(document == null || pageNo < 1 || pageNo > document.getPageCount()) {
						if(document == null)
							pageField.setText("");
						else {
							JOptionPane.showMessageDialog(getParent(), "There is no page numbered '" + pageField.getText() + "' in this document", "Acme PDF Reader", JOptionPane.INFORMATION_MESSAGE);
							updateControls( viewer.getCurrentPage());
						}
					}else {
						goToPage(pageNo);
						updateControls( viewer.getCurrentPage());
					}
					// Enablement rule: on page 1 First and Previous are off and Next and Last are
					// on only if there is more than one page; on the last page Next and Last are
					// off; anywhere else all four are on. A one-page document therefore ends with
					// all four off.
					if( viewer.getCurrentPage() == 1) {
						firstPageButton.setEnabled(false);
						previousPageButton.setEnabled(false);
					    firstPageMenuItem.setEnabled(false);
					    previousPageMenuItem.setEnabled(false);
					    if( viewer.getPageCount() > 1) {
					    	nextPageButton.setEnabled(true);
					    	lastPageButton.setEnabled(true);
					    	nextPageMenuItem.setEnabled(true);
					    	lastPageMenuItem.setEnabled(true);
					    }
					}else if( viewer.getCurrentPage() != 0 &&  viewer.getCurrentPage() ==  viewer.getPageCount()) {
						nextPageButton.setEnabled(false);
						lastPageButton.setEnabled(false);
					    nextPageMenuItem.setEnabled(false);
					    lastPageMenuItem.setEnabled(false);
				        if( viewer.getPageCount() > 1) {
					    	firstPageButton.setEnabled(true);
					    	previousPageButton.setEnabled(true);
					    	firstPageMenuItem.setEnabled(true);
						    previousPageMenuItem.setEnabled(true);
						}					    	
					}else {
				        firstPageButton.setEnabled(true);
				        previousPageButton.setEnabled(true);
				        nextPageButton.setEnabled(true);
						lastPageButton.setEnabled(true);
				        firstPageMenuItem.setEnabled(true);
				        previousPageMenuItem.setEnabled(true);
				        nextPageMenuItem.setEnabled(true);
						lastPageMenuItem.setEnabled(true);
					}
				}catch(ParseException pe) {
					// Text that does not start with a number, such as "abc", lands here and is
					// handled like an out-of-range page.
					if(document == null)
						pageField.setText("");
					else {
						JOptionPane.showMessageDialog(getParent(), "There is no page numbered '" + pageField.getText() + "' in this document", "Acme PDF Reader", JOptionPane.INFORMATION_MESSAGE);
						updateControls( viewer.getCurrentPage());
					}
				}
				// Moves focus out of the field so the page text is not left under edit.
				pageField.transferFocusUpCycle();
			}else if(source == nextPageButton) {
				nextPage();
			}else if(source == lastPageButton) {
				lastPage();
			}else if(source == continuousLayoutButton) {
				// Layout codes passed to the viewer: 1 single page, 2 continuous, 3 side by side,
				// 4 side by side continuous, 5 auto-fit columns, 6 custom columns.
				applyLayoutInBackground(2);
			}else if(source == singlePageLayoutButton) {
				applyLayoutInBackground(1);
			}else if(source == sideBySideLayoutButton) {
				applyLayoutInBackground(3);
			}else if(source == sideBySideContinuousLayoutButton) {
				applyLayoutInBackground(4);
			}else if(source == autoFitLayoutButton) {
				applyLayoutInBackground(5);
			}else if(source == customLayoutButton) {
				applyLayoutInBackground(6);
			}else if(source == columnsField) {
				// Parses the leading number as in the page field, so "3" or "3 cols" gives 3
				// columns; the count is passed unchanged, including 0 or negatives, and the custom
				// layout is applied at once on this thread.
				NumberFormat format = NumberFormat.getInstance();
				try {
					Number num = format.parse(columnsField.getText());
					int columnNo = num.intValue();
					if(document != null) {
						 // The column count is set before switching to layout 6 so the custom
						 // layout uses the new count when it is applied.
						 viewer.setPageColumnsCustomCount(columnNo);
						 viewer.setPageLayout(6);
					}else {
                                                columnsField.setText("");                                            
					}
				}catch(ParseException pe) {
					if(document == null)
						columnsField.setText("");
					else {
						JOptionPane.showMessageDialog(getParent(), "Invalid number for custom columns: '" + columnsField.getText() + "'", "Acme PDF Reader", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				columnsField.transferFocusUpCycle();
			}else if(source == openMenuItem) {
				openFileDialog();
			}else if(source == printMenuItem) {
				printDocument();
			}else if(source == closeMenuItem) {
				closeDocument();
			}else if(source == exitMenuItem) {
				// Closes the document and writes both preference files before exiting with status
				// 0, since System.exit does not raise windowClosing.
				closeDocument();
				saveUserPreferences();
				savePageDisplaySettings();
				System.exit(0);
			}else if(source == pageDisplaySettingsMenuItem) {
				 viewer.getPageDisplaySettings().showPageDisplaySettingsDialog(true);
			}else if(source == firstPageMenuItem) {		
				firstPage();
			}else if(source == previousPageMenuItem){
				previousPage();
			}else if(source == nextPageMenuItem) {
				nextPage();
			}else if(source == lastPageMenuItem) {				
				lastPage();
			}else if(source == previousViewMenuItem) {
				previousView();
			}else if(source == nextViewMenuItem) {
				nextView();
			}else if(source == actualSizeMenuItem) {
				zoomToActualSize();
			}else if(source == fitPageMenuItem) {
				fitPage();
			}else if(source == fitWidthMenuItem) {
				fitWidth();
			}else if(source == showLabelsMenuItem) {
				toggleButtonLabels();
			}else if(source == showGapsMenuItem) {
				showPageGaps();
			}else if(source == showPageBordersMenuItem) {
				showPageBorders();
			}else if(source == showCoverPageMenuItem) {
				showCoverPage();
			}else if(source == showPagePreviewMenuItem) {
				if(showPagePreviewMenuItem.isSelected()) {
					 viewer.setShowPagePreviewOnScrolling(true);
				}else {
				 viewer.setShowPagePreviewOnScrolling(false);
				}
			}else if(source == zoomInMenuItem) {
				zoomIn();
			}else if(source == zoomOutMenuItem) {
				zoomOut();
			}else if(source == rotateAntiClockwiseMenuItem) {
				 // The menu rotation calls the viewer directly on this thread, unlike the toolbar
				 // buttons that start worker threads.
				 viewer.rotateCounterClockwise();
			}else if(source == rotateClockwiseMenuItem) {
				 viewer.rotateClockwise();
			}else if(source == singlePageMenuItem) {
                                // Acts only when the item ends up selected, so a layout is not
                                // re-applied for an item that is not selected.
                                if(singlePageMenuItem.isSelected()) {
                                        applyLayoutInBackground(1);   
                                }
			}else if(source == singlePageContinuousMenuItem) {
                                if(singlePageContinuousMenuItem.isSelected()) {
                                        applyLayoutInBackground(2);  
                                }
			}else if(source == sideBySideMenuItem) {
                                if(sideBySideMenuItem.isSelected()) {
                                        applyLayoutInBackground(3);  
                                }
			}else if(source == sideBySideContinuousMenuItem) {
                                if(sideBySideContinuousMenuItem.isSelected()) {
                                        applyLayoutInBackground(4);  
                                }
			}else if(source == autoFitColumnsMenuItem) {
                                if(autoFitColumnsMenuItem.isSelected()) {
                                        applyLayoutInBackground(5);  
                                }
			}else if(source == userDefinedColumnsMenuItem) {
                                if(userDefinedColumnsMenuItem.isSelected()) {
                                        applyLayoutInBackground(6);  
                                }
			}else if(source == smoothMenuItem) {
				if(smoothMenuItem.isSelected()) {
				  viewer.setScrollMode(2);
				}
			}else if(source == performanceMenuItem) {
				if(performanceMenuItem.isSelected()) {
				  viewer.setScrollMode(1);
				}
			}else if(source == dpi72MenuItem) {
				// The dpi field changes only after setDpi returns; a PdfException skips the
				// assignment, so the saved preference keeps the last resolution the viewer
				// accepted.
				if(dpi72MenuItem.isSelected()) {
				 viewer.setDpi(72);
					dpi = 72;
				}
			}else if(source == dpi96MenuItem) {
				if(dpi96MenuItem.isSelected()) {
				 viewer.setDpi(96);
					dpi = 96;
				}
			}else if(source == dpi110MenuItem) {
				if(dpi110MenuItem.isSelected()) {
					 viewer.setDpi(110);
					dpi = 110;
				}
			}else if(source == aboutMenuItem){
				aboutDialog.setVisible(true);
			}else if(source == documentPropertiesMenuItem) {
				documentInfoDialog.setVisible(true);
			}else if(source ==  exportAsImageMenuItem) {
				// With no document a plain message is shown; otherwise the dialog is built on
				// first use and later reused.
				if(document != null) {
					if(exportAsImageDialog == null) {
						exportAsImageDialog = new PdfExportAsImageDialog(this, document, viewer);
						exportAsImageDialog.setModal(true);
					}else {
						// Swaps in the current document only when it differs from the one the
						// dialog already holds, then shows the dialog.
						if(document != exportAsImageDialog.document) {
							exportAsImageDialog.setDocument(document);
						}
						exportAsImageDialog.setVisible(true);
					}
				}else {
					JOptionPane.showMessageDialog(this, "PDF Document cannot be null, Load a document to the viewer to export it as image");
				}
			}
		}catch(PdfException pe) {
		    // getParent of a top-level frame is typically null, in which case the dialog centers
		    // on the screen.
		    JOptionPane.showMessageDialog(getParent(), pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
		}catch(IOException ioe) {
		    JOptionPane.showMessageDialog(getParent(), ioe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Applies the page layout on a new thread with the progress bar shown around the call; a
	 * PdfException is reported from that thread, and hideProgress runs in finally so the bar
	 * cannot stay up after a failure.
	 */
	private void applyLayoutInBackground(final int layoutType) {
		// Captured before the thread starts so the error dialog has its parent without touching
		// the frame from the worker.
		final Container parent = getParent();
		Thread t = new Thread(new Runnable() {
			public void run() {
			    FreePDFReader.this.showProgress();
			    try {
						 viewer.setPageLayout(layoutType);
			    }catch(PdfException pe) {
					JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
			    }finally {
					FreePDFReader.this.hideProgress();
			    }
			}
		});
		t.start();
	}

	/**
	 * Sets or clears the text on the toolbar buttons and the six layout toggles from fixed
	 * strings, leaving icons in place; the page field, zoom box and print and open buttons keep
	 * their sizes either way.
	 */
	private void toggleButtonLabels() {
	   if(showLabelsMenuItem.isSelected()) {
		    openButton.setText("Open");
			printButton.setText("Print");
			actualSizeButton.setText("Actual Size");
			fitPageButton.setText("Fit Page");
			fitWidthButton.setText("Fit Width");
			zoomOutButton.setText("Zoom Out");
			zoomInButton.setText("Zoom In");
			rotateCounterClockwiseButton.setText("Rotate Counterclockwise");
			rotateClockwiseButton.setText("Rotate Clockwise");
	                singlePageLayoutButton.setText("Single Page Layout");
                        continuousLayoutButton.setText("Continuous Layout");
                        sideBySideLayoutButton.setText("Side-by-Side Layout");
                        sideBySideContinuousLayoutButton.setText("Side-by-Side Continuous Layout");
                        autoFitLayoutButton.setText("Auto Fit Columns in Window");
                        customLayoutButton.setText("Custom Layout");                                                       
	   }else {
		    openButton.setText("");
			printButton.setText("");
			actualSizeButton.setText("");
			fitPageButton.setText("");
			fitWidthButton.setText("");
			zoomOutButton.setText("");
			zoomInButton.setText("");
			rotateCounterClockwiseButton.setText("");
			rotateClockwiseButton.setText("");
			singlePageLayoutButton.setText("");
                        continuousLayoutButton.setText("");
                        sideBySideLayoutButton.setText("");
                        sideBySideContinuousLayoutButton.setText("");
                        autoFitLayoutButton.setText("");
                        customLayoutButton.setText("");                     
	   }
	}
	
	/**
	 * Like the other show and rotate helpers below, hands this reader and the parent container to
	 * a helper task and runs it on a new thread so the event thread is not held while the viewer
	 * works.
	 */
	private void showPageGaps() {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure9(this, parent));
		t.start();
	}

	private void showPageBorders() {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure10(this, parent));
		t.start();
	}

	private void showCoverPage() {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure11(this, parent));
		t.start();
	}

	/**
	 * The toolbar rotation buttons come here, while the menu items call the viewer synchronously.
	 */
	private void rotateClockwise() {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure12(this, parent));
		t.start();
	}

	private void rotateCounterClockwise() {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure13(this, parent));
		t.start();
	}
	
	/**
	 * Switches the viewer to page view 1 on a new thread with the progress bar shown; the toggles
	 * and zoom box are updated at once on the calling thread.
	 */
	private void zoomToActualSize() {
		final Container parent = getParent();
		Thread t = new Thread( new Runnable() {
			public void run() {
				try {
                                        FreePDFReader.this.showProgress();
					 // Page view 1 is the value updateControls and onChange display as Actual
					 // Size.
					 viewer.setPageView(1);
				}catch(PdfException pe) {
				    JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}finally {
					FreePDFReader.this.hideProgress();
				}
			}
		});
		
		// The page-view change runs on another thread, started only after the combo box is set
		// here: were the zoom changed between these two reads, itemStateChanged would apply the
		// old zoom over the new one. The onChange callback then updates the combo box. This item
		// has no "%" suffix, so itemStateChanged re-selects it with "%" appended.
		zoomPercent = viewer.getZoom();
		zoomComboBox.setSelectedItem(new Double(viewer.getZoom()).toString());
		// The fit toggles are set as soon as the command is issued; updateControls and onChange
		// later rewrite them from the viewer's reported page view.
		actualSizeButton.setSelected(true);
		fitPageButton.setSelected(false);
		fitWidthButton.setSelected(false);
		t.start();
	}

	/**
	 * Same pattern as zoomToActualSize with page view 2, which updateControls and onChange show as
	 * Fit Page.
	 */
	private void fitPage() throws IOException, PdfException {
		final Container parent = getParent();
		Thread t = new Thread( new Runnable() {
			public void run() {
				try {
				    FreePDFReader.this.showProgress();
					 viewer.setPageView(2);
				}catch(PdfException pe) {
				    JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}finally {
					FreePDFReader.this.hideProgress();
				}
			}
		});
		
		// This reads the zoom before start() (as zoomToActualSize does), so the recorded
		// fitPageZoom is the zoom from before fitting. itemStateChanged compares typed zooms
		// against this stored value.
		zoomPercent = viewer.getZoom();
		fitPageZoom = zoomPercent;
		zoomComboBox.setSelectedItem(new Double(viewer.getZoom()).toString());
		fitPageButton.setSelected(true);
		actualSizeButton.setSelected(false);
		fitWidthButton.setSelected(false);
		t.start();
	}
	
	/**
	 * Same pattern with page view 3, which updateControls and onChange show as Fit Width.
	 */
	private void fitWidth() throws IOException, PdfException {
		final Container parent = getParent();
		Thread t = new Thread( new Runnable() {
			public void run() {
				try {
				    FreePDFReader.this.showProgress();
					 viewer.setPageView(3);
				}catch(PdfException pe) {
				    JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}finally {
					FreePDFReader.this.hideProgress();
				}
			}
		});
		
		// As with fitPage, fitWidthZoom is taken before the background thread starts, not
		// after setPageView(3) has finished.
		zoomPercent = viewer.getZoom();
		fitWidthZoom = zoomPercent;
		zoomComboBox.setSelectedItem(new Double(viewer.getZoom()).toString());
		fitWidthButton.setSelected(true);
		actualSizeButton.setSelected(false);
		fitPageButton.setSelected(false);
		t.start();
	}

	/**
	 * Selecting a preset fires itemStateChanged, which does the actual zoom; for example from 100
	 * the first smaller preset is index 13, 75%. At or below 0.01 no preset is smaller, index -1
	 * clears the selection, and only a deselection event results, so nothing is zoomed.
	 */
	private void zoomOut() {
		int index = findZoomIndexBelow(zoomPercent);
		zoomComboBox.setSelectedIndex(index);
	}

	/**
	 * Mirror of zoomOut: from 100 the next larger preset is index 11, 125%; at 6400 or above the
	 * index is -1 and the zoom stays unchanged.
	 */
	private void zoomIn() {
		int index = findZoomIndexAbove(zoomPercent);
		zoomComboBox.setSelectedIndex(index);
	}
	
	private void firstPage() {
		final Container parent = getParent();
		Thread t = new Thread( new Runnable() {
			public void run() {
				try {
                                        FreePDFReader.this.showProgress();
					 viewer.firstPage();
				}catch(PdfException pe) {
				    JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}catch(IOException ioe) {
				    JOptionPane.showMessageDialog(parent, ioe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}finally {
					FreePDFReader.this.hideProgress();
				}
			}
		});
		t.start();
	}
	
	private void previousPage() {
		final Container parent = getParent();
		Thread t = new Thread( new Runnable() {
			public void run() {
				try {
                                        FreePDFReader.this.showProgress();
					 viewer.previousPage();
				}catch(PdfException pe) {
				    JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}catch(IOException ioe) {
				    JOptionPane.showMessageDialog(parent, ioe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}finally {
					FreePDFReader.this.hideProgress();
				}
			}
		});
		t.start();
	}

	/**
	 * Runs the page jump in a helper task on a new thread, passing the requested page and the
	 * parent container.
	 */
	private void goToPage(final int pageNo) {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure19(this, pageNo, parent));
		t.start();
	}
	
	private void nextPage() {
		final Container parent = getParent();
		Thread t = new Thread( new Runnable() {
			public void run() {
				try {
                                        FreePDFReader.this.showProgress();
					 viewer.nextPage();
				}catch(PdfException pe) {
				    JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}catch(IOException ioe) {
				    JOptionPane.showMessageDialog(parent, ioe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);				    
				}finally {
					FreePDFReader.this.hideProgress();
				}
			}
		});
		t.start();
	}
	
	private void lastPage() {
		final Container parent = getParent();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
                                        FreePDFReader.this.showProgress();
					 viewer.lastPage();
				}catch(PdfException pe) {
				    JOptionPane.showMessageDialog(parent, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}catch(IOException ioe) {
				    JOptionPane.showMessageDialog(parent, ioe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
				}finally {
					FreePDFReader.this.hideProgress();
				}
			}
		});
		t.start();
	}
	
	/**
	 * History steps run on new threads like page navigation; the menu items are enabled by
	 * onViewHistoryChange.
	 */
	private void previousView() {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure22(this, parent));
		t.start();
	}
	
	private void nextView() {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure23(this, parent));
		t.start();
	}
	
	/**
	 * Handles a new selection in the zoom box, whether from a preset, typed text or
	 * setSelectedItem elsewhere in this class. Text without a trailing percent sign is re-selected
	 * with one, which re-enters this method for the real work; values are clamped to the preset
	 * range, the fit toggles follow the value, and a zoom thread starts only when the value
	 * differs from zoomPercent.
	 */
	public final void itemStateChanged(ItemEvent ae) {
		if(ae.getSource() == zoomComboBox && ae.getStateChange() == ItemEvent.SELECTED) {
			String item = (String) ae.getItem();
			// A bare number such as "150" becomes "150%"; non-numeric text such as "abc" falls
			// back to the current zoom, for example "100.0%".
			if(item.charAt(item.length() - 1) != '%') {
				double zoom;
				try {
					zoom = Double.parseDouble(item);
					zoomComboBox.setSelectedItem(item + "%");
				}catch(NumberFormatException nfe) {
					zoomComboBox.setSelectedItem(String.valueOf(zoomPercent) + "%");
				}
				return;
			}else {
				double zoom;
				try {
					// Values above 6400 select index 0 and values below 0.01 select the last
					// index; each re-selection fires this method again with an in-range preset.
					if((zoom = Double.parseDouble(item.substring(0, item.length() - 1))) > 6400.0d) {
						zoomComboBox.setSelectedIndex(0);
						return;
					}else if(zoom < 0.01d) {
						zoomComboBox.setSelectedIndex(zoomComboBox.getItemCount()-1);
						return;
					}
					
					// Exact double comparison: "100%" parses to 100.0 and selects Actual Size, and
					// a value equal to the stored fit-page or fit-width zoom selects that toggle;
					// any other value clears all three.
					if(zoom == 100.0d) {
						actualSizeButton.setSelected(true);
						fitPageButton.setSelected(false);
						fitWidthButton.setSelected(false);
					}else if(zoom == this.fitPageZoom) {
						actualSizeButton.setSelected(false);
						fitPageButton.setSelected(true);
						fitWidthButton.setSelected(false);
					}else if(zoom == this.fitWidthZoom) {
						actualSizeButton.setSelected(false);
						fitPageButton.setSelected(false);
						fitWidthButton.setSelected(true);
					}else {
						actualSizeButton.setSelected(false);
						fitPageButton.setSelected(false);
						fitWidthButton.setSelected(false);						
					}
					
					// Skipping equal values stops onChange and updateControls, which set the box
					// from the viewer's zoom, from starting another zoom in a loop.
					if(zoomPercent != zoom) {
						zoomPercent = zoom;
						applyZoom(zoom);
	
						// A typed value not in the list gives index -1, leaving both zoom buttons
						// enabled; the ends of the list disable Zoom Out at the last preset and
						// Zoom In at the first.
						if(zoomComboBox.getSelectedIndex() == zoomComboBox.getItemCount() - 1) {
							zoomOutButton.setEnabled(false);
						}else
							zoomOutButton.setEnabled(true);
						
						if(zoomComboBox.getSelectedIndex() == 0) {
							zoomInButton.setEnabled(false);
						}else
							zoomInButton.setEnabled(true);
						    }
				}catch(NumberFormatException nfe) {
					zoomComboBox.setSelectedItem(String.valueOf(this.zoomPercent) + "%");
				}
			}
		}
	}
	/**
	 * Scans from index 0 downward through the descending list and returns the first preset
	 * strictly smaller than curZoom, or -1 if none; each item's last character is dropped before
	 * parsing, and items that fail to parse are skipped.
	 */
	private int findZoomIndexBelow(double curZoom) {
		int index = -1;
		double zoom = 0.0;
		String item = null;
		for(int i = 0; i < zoomComboBox.getItemCount(); i++) {
			item = (String) zoomComboBox.getItemAt(i);
			try {
				if((zoom = Double.parseDouble(item.substring(0, item.length() - 1))) < curZoom) {
					index = i;
					return index;
				}
			}catch(NumberFormatException nfe) {
			}
		}
		return index;
	}

	/**
	 * Scans from the smallest preset upward and returns the first preset strictly larger than
	 * curZoom, or -1 if none, dropping the last character of each item as above.
	 */
	private int findZoomIndexAbove(double curZoom) {
		int index = -1;
		double zoom = 0.0;
		String item = null;
		for(int i = zoomComboBox.getItemCount() - 1; i >= 0; i--) {
			item = (String) zoomComboBox.getItemAt(i);
			try {
				if((zoom = Double.parseDouble(item.substring(0, item.length() - 1))) > curZoom) {
					index = i;
					return index;
				}
			}catch(NumberFormatException nfe) {
			}
		}
		return index;
	}
	
	/**
	 * Runs the zoom change on a new thread through a helper task that receives the zoom and the
	 * parent container.
	 */
	private void applyZoom(final double zoom) {
		final Container parent = getParent();
		Thread t = new Thread(new FreePDFReaderClosure24(this, zoom, parent));
		t.start();
	}
	
	/**
	 * Rewrites the page field, zoom box and fit toggles from the viewer's state; page 0 means no
	 * page is shown and clears the field.
	 */
	private void updateControls(final int pageNo) {
		if(pageNo == 0) {
			pageField.setText("");
		}else {
			pageField.setText(String.valueOf(pageNo) + " " + "of" + " " + String.valueOf( viewer.getPageCount()));
		}
		// zoomPercent is set before the box so the selection event that follows finds no change
		// and does not start another zoom.
		zoomPercent = viewer.getZoom();
		zoomComboBox.setSelectedItem(String.valueOf( viewer.getZoom()) + "%");
		// Page view 4 clears all three toggles; values outside 1 to 4 leave them as they are.
		switch( viewer.getPageView()) {
		case 1:
			fitWidthButton.setSelected(false);
			actualSizeButton.setSelected(true);
			fitPageButton.setSelected(false);
		break;
		case 2:
			fitWidthButton.setSelected(false);
			actualSizeButton.setSelected(false);
			fitPageButton.setSelected(true);
		break;
		case 3:
			fitWidthButton.setSelected(true);
			actualSizeButton.setSelected(false);
			fitPageButton.setSelected(false);
		break;
		case 4:
			fitWidthButton.setSelected(false);
			actualSizeButton.setSelected(false);
			fitPageButton.setSelected(false);
		break;
		}
	}

	/**
	 * Asks for a document password in a message dialog holding a password field and returns what
	 * was typed; closing the dialog without typing returns an empty string.
	 */
	public final String onPassword(PdfDocument document, boolean[] flag) {
		JPanel passwordImput = new JPanel(new FlowLayout());
        JPasswordField pwdField = new JPasswordField(10);
        passwordImput.add(new JLabel("Password: "));
        passwordImput.add(pwdField);
        pwdField.requestFocus();
        // showMessageDialog blocks until the dialog closes, so the field is read only after the
        // user has finished typing.
        JOptionPane.showMessageDialog(this, passwordImput, "Acme PDF Reader", JOptionPane.QUESTION_MESSAGE);
        char[] password = pwdField.getPassword();
        try {
	        	return new String(password);
        }finally {
			// The returned String is built before the finally block runs, so blanking the char
			// array and field afterwards leaves the returned value intact.
			Arrays.fill(password, ' ');
			pwdField.setText("");
        }
	}
	
	/**
	 * Shows the open dialog in recentDir if it still exists; an approved selection updates
	 * recentDir, and a name that is not an existing regular file gives an error message instead of
	 * loading.
	 */
	private void openFileDialog() {
		int userChoice;
		if(recentDir.exists() && recentDir.isDirectory())
	    	fileChooser.setCurrentDirectory(recentDir);
		
		if((userChoice = fileChooser.showOpenDialog(this)) == JFileChooser.APPROVE_OPTION) {
			// The chooser's current directory is kept even when the chosen file then turns out not
			// to exist.
			recentDir = fileChooser.getCurrentDirectory();

	        File file = fileChooser.getSelectedFile();
	        if(file.exists() && file.isFile()) {
	    		closeDocument();
	 	        openFile(file);
	        }else {
	        	JOptionPane.showMessageDialog(this, "The File \"" + file.getAbsoluteFile() + "\" does not exist", "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
		    }
		}
	}
	
	/**
	 * Closes any open document, records the path and its directory, shows the progress bar, then
	 * loads on a new thread so the window stays responsive while parsing; the thread reads the
	 * path from filePath.
	 */
	protected final void openFile(File file) {
		closeDocument();
		filePath = file.getAbsolutePath();
		recentDir = file.getAbsoluteFile().getParentFile();
		setTitle("Free PDF Reader");				
		showProgress();
		// loadDocument hides the progress bar in its finally block, which pairs with the
		// showProgress call above.
		Thread t = new Thread(new Runnable() {
			  public void run() {
				  loadDocument(filePath);
			  }
		});
		t.start();
	}
	
	/**
	 * With no document, reports it and offers the open dialog; the second check prints only if a
	 * document is present by the time that returns. The print dialog is shown through the shared
	 * printer.
	 */
	private void printDocument() throws IOException, PdfException {
		if(document == null) {
			JOptionPane.showMessageDialog(this, "Document not loaded, Load a PDF Document to Print", "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
			this.openFileDialog();
		}
		
		if(document != null) {
	        if(printer == null) {
	           printer = new PdfPrinter();
	        }
	        printer.setDocument(document);
	        printer.showPrintDialog(this, true);
		}
	}
	
	/**
	 * Runs on the loading thread: disables open and print and clears idle for the duration, builds
	 * the document, hands it to the viewer and info dialog, then enables the document controls.
	 * PdfException and IOException are shown in a dialog, and the finally block restores open,
	 * print and idle whether or not loading succeeded.
	 */
	private void loadDocument(String filePath) {
		try {
			openButton.setEnabled(false);
			openMenuItem.setEnabled(false);
			printButton.setEnabled(false);
			printMenuItem.setEnabled(false);
			// Cleared before any parsing so a drop arriving during the load is refused by the
			// transfer handler.
			idle = false;			
			File file = new File(filePath);
			PdfReader reader = PdfReader.fileReader(filePath);
			try {
				// The first attempt uses no password handler, so an unencrypted file never
				// prompts.
				document = new PdfDocument(reader);
				fileChooser.setSelectedFile(file);
			}catch(PdfException pe) {
				// Only a failure whose message starts with "password", in any case, retries with a
				// fresh reader that calls onPassword; any other PdfException is rethrown to the
				// outer catch.
				if(pe.getMessage().toLowerCase().startsWith("password")) {
					reader = PdfReader.fileReader(filePath);
					reader.setOnPasswordHandler(this);
					document = new PdfDocument(reader);
				}else {
					throw pe;
				}
			}
			   // The document controls are enabled only after the viewer accepted the document, so
			   // a failed load leaves them disabled.
			   viewer.loadDocument(document);
		       documentInfoDialog.updateDocumentInfo(document);
				actualSizeButton.setEnabled(true);
				fitPageButton.setEnabled(true);
				fitWidthButton.setEnabled(true);
				zoomOutButton.setEnabled(true);
				zoomComboBox.setEnabled(true);
				zoomInButton.setEnabled(true);
				rotateCounterClockwiseButton.setEnabled(true);
				rotateClockwiseButton.setEnabled(true);
				pageField.setEnabled(true);
				actualSizeMenuItem.setEnabled(true);
				fitPageMenuItem.setEnabled(true);
				fitWidthMenuItem.setEnabled(true);
				zoomInMenuItem.setEnabled(true);
				zoomOutMenuItem.setEnabled(true);
				rotateAntiClockwiseMenuItem.setEnabled(true);
				rotateClockwiseMenuItem.setEnabled(true);
				exportAsImageMenuItem.setEnabled(true);
				continuousLayoutButton.setEnabled(true);
				singlePageLayoutButton.setEnabled(true);
				sideBySideLayoutButton.setEnabled(true);
				sideBySideContinuousLayoutButton.setEnabled(true);
				autoFitLayoutButton.setEnabled(true);
				customLayoutButton.setEnabled(true);
				columnsField.setEnabled(true);
				singlePageMenuItem.setEnabled(true);
				singlePageContinuousMenuItem.setEnabled(true);
				sideBySideMenuItem.setEnabled(true);
				sideBySideContinuousMenuItem.setEnabled(true);
				autoFitColumnsMenuItem.setEnabled(true);
				userDefinedColumnsMenuItem.setEnabled(true);
				// Double.toString gives text such as "100.0" with no percent sign, which
				// itemStateChanged then re-selects as "100.0%".
				zoomComboBox.setSelectedItem(new Double( viewer.getZoom()).toString());
				closeMenuItem.setEnabled(true);
				documentPropertiesMenuItem.setEnabled(true);
				setTitle(file.getName() + " - " + "Free PDF Reader");
		}catch(PdfException pe) {
		    JOptionPane.showMessageDialog(this, pe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
		}catch(IOException ioe) {
		    JOptionPane.showMessageDialog(this, ioe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);				    
		}finally {
			// Runs on every path, so the progress bar cannot stay visible after a failed load.
			hideProgress();
			openButton.setEnabled(true);
			openMenuItem.setEnabled(true);
			printButton.setEnabled(true);
			printMenuItem.setEnabled(true);
			idle = true;
		}
		
	}

    /**
     * Does nothing if the bar is already visible; with overlapping tasks the first one to finish
     * hides the bar for all of them.
     */
    private void showProgress() {
    	if( ! progressBar.isVisible()) {
    		toolBar.setEnabled(false);
    		progressBar.setVisible(true);
    		progressBar.setIndeterminate(true);
    	}    	
    }
    
    /**
     * Reverses showProgress only when the bar is visible, so an extra call is harmless.
     */
    private void hideProgress() {
    	if(progressBar.isVisible()) {
    			progressBar.setIndeterminate(false);
    			progressBar.setVisible(false);
    			toolBar.setEnabled(true);
    	}    	
    }
    
	/**
	 * Closes the viewer's document, detaches it from the printer, disables every
	 * document-dependent control, resets the title, disposes the document's reader and nulls the
	 * document. A viewer close error is shown but does not stop the remaining steps.
	 */
	private void closeDocument() {
		try {
			viewer.closeDocument();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
		}
		// The printer object is kept for reuse; clearing its document and dialog makes the next
		// print set them afresh.
		if(printer != null) {
			printer.document = null;
			printer.printDialog = null;
		}
		pageField.setText("");

		firstPageButton.setEnabled(false);
		previousPageButton.setEnabled(false);
		pageField.setEnabled(false);
		nextPageButton.setEnabled(false);
		lastPageButton.setEnabled(false);
		
        singlePageMenuItem.setEnabled(false);
        singlePageContinuousMenuItem.setEnabled(false);
        sideBySideMenuItem.setEnabled(false);
        sideBySideContinuousMenuItem.setEnabled(false);
        autoFitColumnsMenuItem.setEnabled(false);                
        userDefinedColumnsMenuItem.setEnabled(false);

		firstPageMenuItem.setEnabled(false);
		previousPageMenuItem.setEnabled(false);
		nextPageMenuItem.setEnabled(false);
		lastPageMenuItem.setEnabled(false);
		
		actualSizeButton.setEnabled(false);
		fitPageButton.setEnabled(false);
		fitWidthButton.setEnabled(false);
		zoomOutButton.setEnabled(false);
		zoomComboBox.setEnabled(false);
		zoomInButton.setEnabled(false);
		
		rotateCounterClockwiseButton.setEnabled(false);
		rotateClockwiseButton.setEnabled(false);

		actualSizeMenuItem.setEnabled(false);
		fitPageMenuItem.setEnabled(false);
		fitWidthMenuItem.setEnabled(false);
		zoomInMenuItem.setEnabled(false);
		zoomOutMenuItem.setEnabled(false);
		rotateAntiClockwiseMenuItem.setEnabled(false);
		rotateClockwiseMenuItem.setEnabled(false);
		exportAsImageMenuItem.setEnabled(false);
		continuousLayoutButton.setEnabled(false);

		singlePageLayoutButton.setEnabled(false);
		sideBySideLayoutButton.setEnabled(false);
		sideBySideContinuousLayoutButton.setEnabled(false);
        autoFitLayoutButton.setEnabled(false);
        customLayoutButton.setEnabled(false);
        columnsField.setEnabled(false);
        
        setTitle("Free PDF Reader");

        // The reader is disposed after the viewer has closed the document; document is nulled only
        // when it had a reader, and an I/O error on disposal is shown in a dialog.
        if ((document != null) && (document.getReader() != null)) {
            try {
                document.getReader().dispose();
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(this, ioe.getMessage(), "Acme PDF Reader", JOptionPane.ERROR_MESSAGE);
            }
            document = null;
        }

        closeMenuItem.setEnabled(false);
		documentPropertiesMenuItem.setEnabled(false);
		openButton.requestFocusInWindow();
    }
	
	/**
	 * Creates the frame, maximizes it and exits the JVM when it closes; exactly one argument
	 * naming an existing regular file is opened at once, and any other argument count opens
	 * nothing.
	 */
	public static void main(String[] args) {
		File file;
		FreePDFReader reader = new FreePDFReader(); 
		reader.setSize(Toolkit.getDefaultToolkit().getScreenSize().width-20, Toolkit.getDefaultToolkit().getScreenSize().height-20);
		// pack resizes the frame to its preferred size after setSize, and the maximized state set
		// next decides the size actually shown.
		reader.pack();
		reader.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
		reader.setTitle("Free PDF Reader");
		reader.setDefaultCloseOperation(EXIT_ON_CLOSE);
		reader.setVisible(true);
		// The argument is checked before opening so a bad path simply starts with an empty viewer.
		if(args.length == 1) {
			file = new File(args[0]);
			if(file.exists() && file.isFile()) {
				reader.openFile(file);
			}
		}
	}
	
	/**
	 * Refreshes the controls after the viewer jumps through an outline entry, then applies the
	 * same First/Previous/Next/Last enablement rule as the page field.
	 */
	public final void notifyOutlineAction() {
		updateControls( viewer.getCurrentPage());
		// A one-page document returns early, leaving the navigation buttons as they were.
		if( viewer.getCurrentPage() == 1 && viewer.getPageCount() == 1) {
			return;
		}
		if( viewer.getCurrentPage() ==  viewer.getPageCount()) {
			nextPageButton.setEnabled(false);
			lastPageButton.setEnabled(false);
			nextPageMenuItem.setEnabled(false);
			lastPageMenuItem.setEnabled(false);
			if( viewer.getPageCount() > 1) {
				firstPageButton.setEnabled(true);
				previousPageButton.setEnabled(true);
				firstPageMenuItem.setEnabled(true);
				previousPageMenuItem.setEnabled(true);
			}					    	
		}else if( viewer.getCurrentPage() == 1) {
			firstPageButton.setEnabled(false);
			previousPageButton.setEnabled(false);
		    firstPageMenuItem.setEnabled(false);
			previousPageMenuItem.setEnabled(false);
			nextPageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			nextPageMenuItem.setEnabled(true);
			lastPageMenuItem.setEnabled(true);
		}else {
	        firstPageButton.setEnabled(true);
			previousPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			firstPageMenuItem.setEnabled(true);
			previousPageMenuItem.setEnabled(true);
			nextPageMenuItem.setEnabled(true);
			lastPageMenuItem.setEnabled(true);
		}		
	}

	/**
	 * The single-property callbacks are left empty; the frame updates its controls from the
	 * combined onChange callbacks instead.
	 */
	public final void onPageChange(PdfViewer viewer, int page) {
	}

	public final void onZoomChange(PdfViewer viewer, double zoom) {
	}

	public final void onRotationChange(PdfViewer viewer, int rotation) {
	}

	public final void onPageViewChange(PdfViewer viewer, int pageView) {
	}

	public final void onDpiChange(PdfViewer viewer, int dpi) {
	}

	/**
	 * Rewrites the page field, zoom box and fit toggles from the values the viewer reports, then
	 * sets navigation enablement: last page disables Next and Last, the viewer's current page 1
	 * disables First and Previous, anything else enables all four.
	 */
	public final void onChange(PdfViewer viewer, int page, double zoomPercent, int rotation, int pageView) {
		if(page == 0) {
			pageField.setText("");
		}else {
			pageField.setText(String.valueOf(page) + " " + "of" + " " + String.valueOf(viewer.getPageCount()));
		}
		
		// Stored before selecting the box so itemStateChanged sees an equal zoom and does not
		// start applyZoom again.
		this.zoomPercent = zoomPercent;
		zoomComboBox.setSelectedItem(String.valueOf(zoomPercent) + "%");
		
		switch(pageView) {
		case 1:
			fitWidthButton.setSelected(false);
			actualSizeButton.setSelected(true);
			fitPageButton.setSelected(false);
		break;
		case 2:
			fitWidthButton.setSelected(false);
			actualSizeButton.setSelected(false);
			fitPageButton.setSelected(true);
		break;
		case 3:
			fitWidthButton.setSelected(true);
			actualSizeButton.setSelected(false);
			fitPageButton.setSelected(false);
		break;
		case 4:
			fitWidthButton.setSelected(false);
			actualSizeButton.setSelected(false);
			fitPageButton.setSelected(false);
		break;
		}

		if(page == 1 && viewer.getPageCount() == 1) {
			return;
		}
		// This test uses the page argument while the next one asks the viewer for its current
		// page.
		if(page == viewer.getPageCount()) {
			nextPageButton.setEnabled(false);
			lastPageButton.setEnabled(false);
			nextPageMenuItem.setEnabled(false);
			lastPageMenuItem.setEnabled(false);
			if(viewer.getPageCount() > 1) {
				firstPageButton.setEnabled(true);
				previousPageButton.setEnabled(true);
				firstPageMenuItem.setEnabled(true);
				previousPageMenuItem.setEnabled(true);
			}					    	
		}else if(viewer.getCurrentPage() == 1) {
			firstPageButton.setEnabled(false);
			previousPageButton.setEnabled(false);
		    firstPageMenuItem.setEnabled(false);
			previousPageMenuItem.setEnabled(false);
			nextPageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			nextPageMenuItem.setEnabled(true);
			lastPageMenuItem.setEnabled(true);
		}else {
	        firstPageButton.setEnabled(true);
			previousPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			firstPageMenuItem.setEnabled(true);
			previousPageMenuItem.setEnabled(true);
			nextPageMenuItem.setEnabled(true);
			lastPageMenuItem.setEnabled(true);
		}		
	}

	public final void windowActivated(WindowEvent we) {
	}

	public final void windowClosed(WindowEvent we) {
	}

	/**
	 * Saves both preference files while the window is closing; EXIT_ON_CLOSE ends the program only
	 * after the window listeners have run.
	 */
	public final void windowClosing(WindowEvent we) {
		saveUserPreferences();
		savePageDisplaySettings();
	}

	public final void windowDeactivated(WindowEvent we) {
	}

	public final void windowDeiconified(WindowEvent we) {
	}

	public final void windowIconified(WindowEvent we) {
	}

	public final void windowOpened(WindowEvent we) {
	}

	public final void onPageLayoutChange(PdfViewer viewer, int pageLayoutMode) {
	}

        /**
         * Fuller variant of onChange that also reports the page layout, column count and the gap,
         * cover-page and border flags. It updates the same controls as the shorter version, plus
         * the columns field, the layout toggle and radio item, and the three check items.
         */
        public final void onChange(PdfViewer viewer, int page, double zoomPercent, int rotation, int pageView,
                                int pageLayoutMode, int pageLayoutColumns, boolean showGaps, boolean showCoverPage,
                                boolean showBorders) {
                                
		if(page == 0) {
			pageField.setText("");
		}else {
			pageField.setText(String.valueOf(page) + " " + "of" + " " + String.valueOf(viewer.getPageCount()));
		}
		// Shows the column count the viewer is using, whichever layout is active.
		columnsField.setText(String.valueOf(pageLayoutColumns));
		
		this.zoomPercent = zoomPercent;
		zoomComboBox.setSelectedItem(String.valueOf(zoomPercent) + "%");
		switch(pageView) {
		case 1:
				actualSizeButton.setSelected(true);
		fitPageButton.setSelected(false);
		fitWidthButton.setSelected(false);
		break;
		case 2:
				actualSizeButton.setSelected(false);
		fitPageButton.setSelected(true);
		fitWidthButton.setSelected(false);
		break;
		case 3:
				actualSizeButton.setSelected(false);
		fitPageButton.setSelected(false);
		fitWidthButton.setSelected(true);
		break;
		case 4:
				fitWidthButton.setSelected(false);
		actualSizeButton.setSelected(false);
		fitPageButton.setSelected(false);
		break;
		}
		
                // Selects both the status-bar toggle and the menu radio item for the reported
                // layout and fills only that toggle's content area so it stands out; any code
                // outside 1 to 5 is shown as the custom layout.
                switch(pageLayoutMode) {
                case 1:
                        singlePageLayoutButton.setSelected(true);
                        singlePageMenuItem.setSelected(true);
			singlePageLayoutButton.setContentAreaFilled(true);
			continuousLayoutButton.setContentAreaFilled(false);
			sideBySideLayoutButton.setContentAreaFilled(false);
			sideBySideContinuousLayoutButton.setContentAreaFilled(false);
			autoFitLayoutButton.setContentAreaFilled(false);
                        customLayoutButton.setContentAreaFilled(false);
                break;
                case 2:
                        continuousLayoutButton.setSelected(true);
                        singlePageContinuousMenuItem.setSelected(true);
			singlePageLayoutButton.setContentAreaFilled(false);
			continuousLayoutButton.setContentAreaFilled(true);
			sideBySideLayoutButton.setContentAreaFilled(false);
			sideBySideContinuousLayoutButton.setContentAreaFilled(false);
			autoFitLayoutButton.setContentAreaFilled(false);
                        customLayoutButton.setContentAreaFilled(false);
                break;
                case 3:
                        sideBySideLayoutButton.setSelected(true);
                        sideBySideMenuItem.setSelected(true);
			singlePageLayoutButton.setContentAreaFilled(false);
			continuousLayoutButton.setContentAreaFilled(false);
			sideBySideLayoutButton.setContentAreaFilled(true);
			sideBySideContinuousLayoutButton.setContentAreaFilled(false);
			autoFitLayoutButton.setContentAreaFilled(false);
                        customLayoutButton.setContentAreaFilled(false);
                break;
                case 4:
                        sideBySideContinuousLayoutButton.setSelected(true);
                        sideBySideContinuousMenuItem.setSelected(true);
			singlePageLayoutButton.setContentAreaFilled(false);
			continuousLayoutButton.setContentAreaFilled(false);
			sideBySideLayoutButton.setContentAreaFilled(false);
			sideBySideContinuousLayoutButton.setContentAreaFilled(true);
			autoFitLayoutButton.setContentAreaFilled(false);
                        customLayoutButton.setContentAreaFilled(false);
                break;
                case 5:
                        autoFitLayoutButton.setSelected(true);
                        autoFitColumnsMenuItem.setSelected(true);
			singlePageLayoutButton.setContentAreaFilled(false);
			continuousLayoutButton.setContentAreaFilled(false);
			sideBySideLayoutButton.setContentAreaFilled(false);
			sideBySideContinuousLayoutButton.setContentAreaFilled(false);
			autoFitLayoutButton.setContentAreaFilled(true);
                        customLayoutButton.setContentAreaFilled(false);
                break;
                default:
                        customLayoutButton.setSelected(true);
                        userDefinedColumnsMenuItem.setSelected(true);
			singlePageLayoutButton.setContentAreaFilled(false);
			continuousLayoutButton.setContentAreaFilled(false);
			sideBySideLayoutButton.setContentAreaFilled(false);
			sideBySideContinuousLayoutButton.setContentAreaFilled(false);
			autoFitLayoutButton.setContentAreaFilled(false);
                        customLayoutButton.setContentAreaFilled(true);
                }

		// Same navigation rule as the shorter onChange; a one-page document returns here, which
		// also skips the check-item updates below.
		if(page == 1 && viewer.getPageCount() == 1) {
			return;
		}
		if(page == viewer.getPageCount()) {
			nextPageButton.setEnabled(false);
			lastPageButton.setEnabled(false);
			nextPageMenuItem.setEnabled(false);
			lastPageMenuItem.setEnabled(false);
			if(viewer.getPageCount() > 1) {
				firstPageButton.setEnabled(true);
				previousPageButton.setEnabled(true);
				firstPageMenuItem.setEnabled(true);
				previousPageMenuItem.setEnabled(true);
			}					    	
		}else if(viewer.getCurrentPage() == 1) {
			firstPageButton.setEnabled(false);
			previousPageButton.setEnabled(false);
		    firstPageMenuItem.setEnabled(false);
			previousPageMenuItem.setEnabled(false);
			nextPageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			nextPageMenuItem.setEnabled(true);
			lastPageMenuItem.setEnabled(true);
		}else {
	                firstPageButton.setEnabled(true);
			previousPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			firstPageMenuItem.setEnabled(true);
			previousPageMenuItem.setEnabled(true);
			nextPageMenuItem.setEnabled(true);
			lastPageMenuItem.setEnabled(true);
		}
                
                // setSelected on a check item fires no action event, so mirroring the viewer's
                // flags here does not start showPageGaps, showCoverPage or showPageBorders again.
                if(showGaps) {
                    showGapsMenuItem.setSelected(true);
                }else {
                    showGapsMenuItem.setSelected(false);
                }
                
                if(showCoverPage) {
                    showCoverPageMenuItem.setSelected(true);
                }else {
                    showCoverPageMenuItem.setSelected(false);
                }

                if(showBorders) {
                    showPageBordersMenuItem.setSelected(true);
                }else {
                    showPageBordersMenuItem.setSelected(false);
                }

	}	
        
	/**
	 * Enables Previous View and Next View exactly as the viewer reports history steps to be
	 * available.
	 */
	public final void onViewHistoryChange(PdfViewer viewer, boolean isPrevEnabled, boolean isNextEnabled) {
		if(isPrevEnabled) {
			previousViewMenuItem.setEnabled(true);
		}else {
		    previousViewMenuItem.setEnabled(false);
	    }
		if(isNextEnabled) {
			nextViewMenuItem.setEnabled(true);
		}else {
			nextViewMenuItem.setEnabled(false);
		}
	}

	/**
	 * Rendering errors only go to standard error; the user sees no dialog.
	 */
	public final void onRenderError(Object sender, Throwable t) {
		t.printStackTrace();
	}

	// Accessors used by the listener and task classes kept in separate files
	static PdfViewer getViewer(FreePDFReader reader) {
		return reader.viewer;
	}

	static JTextField getColumnsField(FreePDFReader reader) {
		return reader.columnsField;
	}

	static JTextField getPageField(FreePDFReader reader) {
		return reader.pageField;
	}

	static void showProgress(FreePDFReader reader) {
		reader.showProgress();
	}

	static void hideProgress(FreePDFReader reader) {
		reader.hideProgress();
	}

	static JCheckBoxMenuItem getShowGapsMenuItem(FreePDFReader reader) {
		return reader.showGapsMenuItem;
	}

	static JCheckBoxMenuItem getShowPageBordersMenuItem(FreePDFReader reader) {
		return reader.showPageBordersMenuItem;
	}

	static JCheckBoxMenuItem getShowCoverPageMenuItem(FreePDFReader reader) {
		return reader.showCoverPageMenuItem;
	}
}
