/*
 * Runs a six-step desktop workflow that turns a sheet-music PDF into a reformatted PDF. The steps
 * are staffs, measures, repeats, output settings, preview and generate. A single frame shares
 * static state with the rest of the program: the Converter that holds pages, staffs and measures,
 * the measuring utilities, the settings panel and one file chooser. Clicks pass through
 * actionPerformed, which re-posts itself to the event queue and changes the step index.
 * updateScreen then starts a background thread that checks the step, restyles the step buttons,
 * swaps the centre view through setView and runs detection or PDF generation. Projects are zip
 * archives holding the source PDF plus text files for parts, measures, settings, repeats and page
 * rotation.
 */
package com.lorreren;

import com.brinemex.pdfone.PDFOne;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfImage;
import com.brinemex.pdfone.PdfPage;
import com.brinemex.pdfone.PdfViewer;
import com.jhlabs.image.InvertFilter;
import com.jhlabs.image.ThresholdFilter;
import com.lorreren.common.HelpDescriptions;
import com.lorreren.common.ImagePanel;
import com.lorreren.common.Indicator;
import com.lorreren.common.JRoundedCornerBorder;
import com.lorreren.common.StreamUtils;
import com.lorreren.common.logs.LogFile;
import com.lorreren.common.swing.LayeredComponents;
import com.lorreren.common.update.Downloader;
import com.lorreren.common.update.OSDetector;
import com.lorreren.common.update.UpdateChecker;
import com.lorreren.detect.Converter;
import com.lorreren.detect.ImageMeasureUtils;
import com.lorreren.detect.Measure;
import com.lorreren.detect.PageImage;
import com.lorreren.detect.RepeatPanel;
import com.lorreren.ui.About;
import com.lorreren.ui.ConvertSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.positioners.BalloonTipPositioner;
import net.java.balloontip.styles.BalloonTipStyle;
import net.java.balloontip.styles.EdgedBalloonStyle;

/**
 * The frame is its own listener: ActionListener for toolbar, step and page-navigation controls,
 * WindowListener for opening, activation and closing, and ChangeListener for the output-settings
 * controls, whose changes redraw the layout thumbnail.
 */
public class LorreRen extends JFrame implements ActionListener, WindowListener, ComponentListener,ChangeListener {

	// activate the PDF library before anything else is set up
	static {
		// Static initializers run in textual order, so this block activates the PDF library before
		// the static fields below are created.
		PDFOne.activate("YOUR_PDFONE_ACTIVATION_KEY",
				"YOUR_PDFONE_PRODUCT_KEY");
	}

	/**
	 * Shown in the window title and used nowhere else in this class.
	 */
	public static double version=1.18;
	
	/**
	 * One Converter is shared by every step; it owns the page images, staff and measure data and
	 * the offscreen buffers that the two convert panels paint, and it receives the overlay's mouse
	 * events.
	 */
	public static Converter c = Converter.getConverter();
	public static ImageMeasureUtils imutil = new ImageMeasureUtils();
	
	/**
	 * Shared settings panel; its spinner values feed generation, are written to settings.txt on
	 * save and are restored from it on load.
	 */
	public static ConvertSettings s=new ConvertSettings();
	
	/**
	 * Per-user preferences node storing the width-view toggle and, under "folder_" keys, the last
	 * folder used for each dialog.
	 */
	private java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userRoot().node("LorreRen");
	private String prefs_view="view_selected";
	
	/**
	 * Shared chooser whose approveSelection asks before overwriting on save dialogs. Yes approves,
	 * No and closing the question keep the chooser open so another name can be picked, and Cancel
	 * cancels the whole dialog; open dialogs approve at once.
	 */
	public static JFileChooser fc = new JFileChooser() {
		public void approveSelection() {
			File f = getSelectedFile();
			if(f.exists() && getDialogType() == SAVE_DIALOG){
				int result = JOptionPane.showConfirmDialog(this,"The file exists, overwrite?","Existing file",JOptionPane.YES_NO_CANCEL_OPTION);
				switch(result){
				case JOptionPane.CLOSED_OPTION:
					return;
				case JOptionPane.YES_OPTION:
					super.approveSelection();
					return;
				case JOptionPane.NO_OPTION:
					return;
				case JOptionPane.CANCEL_OPTION:
					cancelSelection();
					return;
				default:
				}
			}
			super.approveSelection();
		}
	};
	/**
	 * Created only when step 4 is shown, so page navigation and the page counter at step 4 depend
	 * on it having been built there.
	 */
	PdfViewer pdfViewer;
	/**
	 * Source PDF of the current document; it is zipped into the project on save and names the
	 * generated PDF when no project file exists.
	 */
	private File loadedPDFFile=null;
	/**
	 * Project file last loaded or saved; when set, it is preselected in the save dialog and gives
	 * the default name for generated output.
	 */
	private File loadedLPMFile=null;
	/**
	 * Temporary generated PDF shared by steps 4 and 5; while it is non-null, returning to either
	 * step reuses it instead of regenerating.
	 */
	private File pdfPreview=null;
	/**
	 * Current workflow step: -1 before any document, then 0 staffs, 1 measures, 2 repeats, 3
	 * settings, 4 preview, 5 generate. The value doubles as the index of the matching button in
	 * leftPanel.
	 */
	int step=-1;

	static int topIconHeight=40;
	/**
	 * Paints a two-tone background, light on the upper half and darker on the lower half, without
	 * calling super, so no default toolbar background shows.
	 */
	JToolBar topPanel=new JToolBar() {
		public void paintComponent(Graphics oldG) {
			oldG.setColor(new Color(235,241,255));
			oldG.fillRect(0,0,this.getWidth(),this.getHeight()/2);
			oldG.setColor(new Color(215,231,249));
			oldG.fillRect(0,this.getHeight()/2,this.getWidth(),this.getHeight()/2);
		}
	};
	JToolBar leftPanel=new JToolBar(JToolBar.VERTICAL);
	/**
	 * Background-image panel that holds the scroll pane in the centre and the two large page-turn
	 * buttons on its sides.
	 */
	JPanel middlePanel=new ImagePanel(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("images/background_LPM.png")));
	JScrollPane middlePanelScroll = new JScrollPane();
	/**
	 * Top layer of the page view, where Indicator draws progress during detection and generation.
	 */
	ImagePanel indicatorPanel = new ImagePanel(null);
	/**
	 * Bottom layer: draws Converter's rendered page buffer at the origin when one exists, and asks
	 * the enclosing window to repaint on every paint.
	 */
	JPanel convertPanel=new JPanel() {
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			SwingUtilities.getWindowAncestor(this).repaint();
			if(c.offscreenPageBuffer!=null) {
				g.drawImage(c.offscreenPageBuffer,0,0,null);
			}
		}
	};

	/**
	 * Middle layer: draws only Converter's overlay buffer and skips super, so areas outside the
	 * overlay image keep the page layer visible; it also receives the mouse input that Converter
	 * handles.
	 */
	JPanel convertPanel_overlay=new JPanel() {
		public void paintComponent(Graphics g) {
			SwingUtilities.getWindowAncestor(this).repaint();
			g.drawImage(c.offScreenOverlayBuffer,0,0,null);
		}
	};
	/**
	 * Stacks the page, overlay and indicator panels at layers 0, 1 and 2 in the constructor; this
	 * composite is the centre view for steps 0 to 2.
	 */
	LayeredComponents convertPanelView = new LayeredComponents();

	/**
	 * Panel listing repeats; at step 2 it is placed to the right of the page view.
	 */
	public RepeatPanel repeatsPanel=new RepeatPanel();

	JButton newDoc = new JButton("New",loadIcon("new.png",topIconHeight));
	JButton load = new JButton("Load",loadIcon("load-open.png",topIconHeight));
	JButton save = new JButton("Save",loadIcon("save.png",topIconHeight));
	JLabel topsep1 = new JLabel(loadIcon("streep 3.png",topIconHeight));
	JButton nextPage = new JButton(loadIcon("next page.png",(int)(topIconHeight*1.3)));
	/**
	 * Fills white clipped to the rounded border's shape before the normal text painting, so the
	 * corners outside the rounded outline stay transparent.
	 */
	JTextField pageNumber = new JTextField("0") {
		protected void paintComponent(Graphics g) {
			if(getBorder() instanceof JRoundedCornerBorder) {
				Shape borderShape=((JRoundedCornerBorder) getBorder()).getBorderShape(getWidth(),getHeight());
				g.setClip(borderShape);
			}
			g.setColor(Color.WHITE);
			g.fillRect(0,0,getWidth(),getHeight());
			super.paintComponent(g);
		}
	};
	JLabel numberOfPages = new JLabel("");
	JButton previousPage = new JButton(loadIcon("previous page.png",(int)(topIconHeight*1.3)));
	JLabel topsep2 = new JLabel(loadIcon("streep 3.png",topIconHeight));
	JToggleButton view = new JToggleButton("View",loadIcon("Width_2.png",topIconHeight,(int)(topIconHeight*1.3)));
	JLabel topsep3 = new JLabel(loadIcon("streep 3.png",topIconHeight));
	JButton undo = new JButton("Undo",loadIcon("Undo.png",(int)(topIconHeight*.8)));
	JButton redo = new JButton("Redo",loadIcon("Redo.png",(int)(topIconHeight*.8)));
	JButton redetect = new JButton("Redetect",loadIcon("redetect.png",topIconHeight));
	JLabel topsep4 = new JLabel(loadIcon("streep 3.png",topIconHeight));
	JButton magnifier = new JButton("Magnifier",loadIcon("magnifier.png",topIconHeight));
	JButton about = new JButton("About",loadIcon("about.png",topIconHeight));
	JButton help = new JButton("Help",loadIcon("help.png",topIconHeight));

	/**
	 * The six step buttons are the first six children of leftPanel, so child index equals step;
	 * their icons are named "<index+1> inactive.png" or "<index+1> active.png".
	 */
	JButton staffs = new JButton("Staffs",loadIcon("1 inactive.png",topIconHeight));
	JButton measures = new JButton("Measures",loadIcon("2 inactive.png",topIconHeight));
	JButton repeats = new JButton("Repeats",loadIcon("3 inactive.png",topIconHeight));
	JButton settings = new JButton("<html>Output<br/>Settings",loadIcon("4 inactive.png",topIconHeight));
	JButton preview = new JButton("Preview ",loadIcon("5 inactive.png",topIconHeight));
	JButton generate = new JButton("Generate",loadIcon("6 inactive.png",topIconHeight));
	/**
	 * Both arrow buttons sit in one sub-panel that is the last child of leftPanel; loops over step
	 * buttons stop before that last child.
	 */
	JButton nextStep = new JButton(loadIcon("Pijl 2.png",topIconHeight));
	JButton previousStep = new JButton(loadIcon("Pijl 1.png",topIconHeight));

	/**
	 * Large page-turn buttons at the sides of the page area; they behave like nextPage and
	 * previousPage.
	 */
	JButton nextPageScreen = new JButton(loadIcon("Full width_next.png",topIconHeight*2));
	JButton previousPageScreen = new JButton(loadIcon("Full width_previous.png",topIconHeight*2));

	Color bgColorMenu = new Color(215,231,249);

	/**
	 * Singleton instance created on the first getLorreRen call; the constructor is private, so
	 * this is the only way to obtain the frame.
	 */
	static LorreRen lpm = null;

	public static LorreRen getLorreRen() {
		if(lpm==null) {
			lpm = new LorreRen();
		}
		return lpm;
	}

	/**
	 * Builds the frame: toolbar across the top, step column on the left and layered page view,
	 * then restores the saved view mode and wires the settings controls. The left and centre
	 * panels are added to the frame later by updateScreen.
	 */
	private LorreRen() {
		setLayout(new BorderLayout());

		getContentPane().setBackground(new Color(255,255,255,0));

		// set backgrounds
		topPanel.setBackground(bgColorMenu);
		topPanel.setFloatable(false);
		topPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy=0;
		// Grid columns fix the toolbar order left to right; separators get half weight and the
		// page count label 0.3, so buttons take most of the extra width.
		gc.gridx=0; gc.weightx=1;topPanel.add(newDoc,gc);
		gc.gridx=1; gc.weightx=1;topPanel.add(load,gc);
		gc.gridx=2; gc.weightx=1;topPanel.add(save,gc);
		gc.gridx=3; gc.weightx=.5;topPanel.add(topsep1,gc);
		gc.gridx=4; gc.weightx=1;topPanel.add(undo,gc);
		gc.gridx=5; gc.weightx=1;topPanel.add(redo,gc);
		gc.gridx=6; gc.weightx=1;topPanel.add(redetect,gc);
		gc.gridx=7; gc.weightx=.5;topPanel.add(topsep2,gc);
		gc.gridx=8; gc.weightx=1;topPanel.add(view,gc);
		gc.gridx=9; gc.weightx=.5;topPanel.add(topsep3,gc);
		gc.gridx=10; gc.weightx=1;topPanel.add(previousPage,gc);
		gc.gridx=11; gc.weightx=1;topPanel.add(pageNumber,gc);
		gc.gridx=12; gc.weightx=.3;topPanel.add(numberOfPages,gc);
		gc.gridx=13; gc.weightx=1;topPanel.add(nextPage,gc);
		gc.gridx=14; gc.weightx=.5;topPanel.add(topsep4,gc);
		gc.gridx=15; gc.weightx=1;topPanel.add(magnifier,gc);
		gc.gridx=16; gc.weightx=1;topPanel.add(about,gc);
		gc.gridx=17; gc.weightx=1;topPanel.add(help,gc);
		// Height is the icon height plus 45 pixels, leaving room for the captions drawn below the
		// icons.
		topPanel.setPreferredSize(new Dimension(300,topIconHeight+45));
		add(topPanel,BorderLayout.PAGE_START);

		middlePanelScroll.setOpaque(false);
		middlePanelScroll.getHorizontalScrollBar().setUnitIncrement(20);
		middlePanelScroll.getVerticalScrollBar().setUnitIncrement(20);

		middlePanel.setOpaque(false);
		middlePanel.setLayout(new BorderLayout());
		middlePanel.add(middlePanelScroll,BorderLayout.CENTER);
		middlePanel.add(previousPageScreen,BorderLayout.LINE_START);
		middlePanel.add(nextPageScreen,BorderLayout.LINE_END);

		leftPanel.setBackground(bgColorMenu);
		leftPanel.setFloatable(false);
		leftPanel.add(staffs);
		leftPanel.add(measures);
		leftPanel.add(repeats);
		leftPanel.add(settings);
		leftPanel.add(preview);
		leftPanel.add(generate);

		JPanel steps = new JPanel() {
			public void paintComponent(Graphics oldG) {
				oldG.setColor(new Color(235,241,255));
				oldG.fillRect(0,0,this.getWidth(),this.getHeight()/2);
				oldG.setColor(new Color(215,231,249));
				oldG.fillRect(0,this.getHeight()/2,this.getWidth(),this.getHeight()/2);
			}
		};
		steps.setLayout(new GridLayout(1,2));
		steps.add(nextStep);
		steps.add(previousStep);
		leftPanel.add(steps);

		// Replaces the toolbar layout with a one-column grid sized by the current child count (six
		// step buttons plus the arrow panel), so each row gets equal height.
		leftPanel.setLayout(new GridLayout(leftPanel.getComponentCount(),1));
		leftPanel.setPreferredSize(new Dimension(225,300));

		indicatorPanel.setOpaque(false);

		// Converter itself is the mouse and motion listener, so editing clicks on the page go
		// straight to it.
		convertPanel_overlay.addMouseListener(c);
		convertPanel_overlay.addMouseMotionListener(c);
		convertPanelView.setComponent(convertPanel,0);
		convertPanelView.setComponent(convertPanel_overlay,1);
		convertPanelView.setComponent(indicatorPanel,2);
		convertPanelView.setOpaque(true);
		convertPanelView.setBackground(new Color(255,255,255,0));

		// Hides steps 1 to 5 so a fresh frame shows only the staffs button and the arrows.
		resetTopPanel();
		for(int i=0; i<topPanel.getComponentCount(); i++) {
			// Styles only buttons: separator labels and the page number field are not
			// AbstractButtons and are skipped. The View toggle is included because JToggleButton
			// is an AbstractButton.
			if(topPanel.getComponent(i) instanceof AbstractButton) {
				((AbstractButton)topPanel.getComponent(i)).addActionListener(this);
				((AbstractButton)topPanel.getComponent(i)).setFocusable(false);
				((AbstractButton)topPanel.getComponent(i)).setForeground(new Color(74,141,189));
				((AbstractButton)topPanel.getComponent(i)).setVerticalTextPosition(SwingConstants.BOTTOM);
				((AbstractButton)topPanel.getComponent(i)).setHorizontalTextPosition(SwingConstants.CENTER);
				((AbstractButton)topPanel.getComponent(i)).setOpaque(false);
				((AbstractButton)topPanel.getComponent(i)).setBorder(BorderFactory.createEmptyBorder());
				Font standard = ((AbstractButton)topPanel.getComponent(i)).getFont();
				((AbstractButton)topPanel.getComponent(i)).setFont(new Font(standard.getName(),standard.getStyle(),18));
			}
		}
		// The arrow sub-panel is not an AbstractButton, so only the six step buttons get the
		// listener and styling here.
		for(int i=0; i<leftPanel.getComponentCount(); i++) {
			if(leftPanel.getComponent(i) instanceof AbstractButton) {
				((AbstractButton)leftPanel.getComponent(i)).addActionListener(this);
				((AbstractButton)leftPanel.getComponent(i)).setFocusable(false);
				((AbstractButton)leftPanel.getComponent(i)).setForeground(new Color(74,141,189));
				((AbstractButton)leftPanel.getComponent(i)).setVerticalTextPosition(SwingConstants.CENTER);
				((AbstractButton)leftPanel.getComponent(i)).setHorizontalTextPosition(SwingConstants.RIGHT);
				((AbstractButton)leftPanel.getComponent(i)).setIconTextGap(20);

				((AbstractButton)leftPanel.getComponent(i)).setOpaque(false);
				((AbstractButton)leftPanel.getComponent(i)).setBorderPainted(true);
				((AbstractButton)leftPanel.getComponent(i)).setBorder(BorderFactory.createEmptyBorder());
				// The index range covers every child except the last, which is the arrow panel, so
				// each step button is left-aligned.
				if(i>=0 && i<leftPanel.getComponentCount()-1) {
					((AbstractButton)leftPanel.getComponent(i)).setHorizontalAlignment(SwingConstants.LEFT);
				}
			}
		}

		// The arrows are nested inside the steps sub-panel, so the loops above never reached them
		// and their listener is added here.
		nextStep.addActionListener(this);
		nextStep.setOpaque(false);
		nextStep.setContentAreaFilled(false);
		nextStep.setBorderPainted(true);
		nextStep.setBackground(new Color(255,255,255,255));
		previousStep.addActionListener(this);
		previousStep.setOpaque(false);
		previousStep.setContentAreaFilled(false);
		previousStep.setBorderPainted(true);
		previousStep.setBackground(new Color(255,255,255,255));


		// The side page buttons live in middlePanel rather than a toolbar, so they also need their
		// listener added directly.
		nextPageScreen.addActionListener(this);
		nextPageScreen.setOpaque(false);
		nextPageScreen.setContentAreaFilled(false);
		nextPageScreen.setBorderPainted(true);
		nextPageScreen.setHorizontalAlignment(SwingConstants.RIGHT);
		nextPageScreen.setMargin(new Insets(0, 0, 0, 0));
		previousPageScreen.addActionListener(this);
		previousPageScreen.setOpaque(false);
		previousPageScreen.setContentAreaFilled(false);
		previousPageScreen.setBorderPainted(true);
		previousPageScreen.setHorizontalAlignment(SwingConstants.LEFT);
		previousPageScreen.setMargin(new Insets(0, 0, 0, 0));

		addWindowListener(this);
		// Closing is handled in windowClosing, which exits only after Converter has no pages left.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		pageNumber.setHorizontalAlignment(JTextField.CENTER);
		pageNumber.setForeground(new Color(74,141,189));
		// Pressing Enter in the field fires an action, which jumps to the typed page.
		pageNumber.addActionListener(this);
		pageNumber.setHorizontalAlignment(JTextField.CENTER);
		pageNumber.setOpaque(false);
		pageNumber.setBorder(new JRoundedCornerBorder(new Color(74,141,189), new Color(74,141,189), 2));
		Font standard = pageNumber.getFont();
		pageNumber.setFont(new Font(standard.getName(),standard.getStyle(),25));
		numberOfPages.setForeground(new Color(74,141,189));
		numberOfPages.setFont(new Font(standard.getName(),standard.getStyle(),25));

		view.setSelectedIcon(loadIcon("Full_2a.png",topIconHeight,(int)(topIconHeight*1.3)));
		// Restores the width-view toggle from preferences; with no stored value it starts
		// selected.
		view.setSelected(prefs.getBoolean(prefs_view, true));
		Color lines = new Color(119,169,205);
		previousStep.setBorder(BorderFactory.createMatteBorder(1,0,1,0,lines));
		nextStep.setBorder(BorderFactory.createMatteBorder(1,0,1,1,lines));
		leftPanel.setBorder(BorderFactory.createMatteBorder(0,0,0,1,lines));
		topPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,lines));
		repeatsPanel.setBorder(BorderFactory.createMatteBorder(0,1,0,1,lines));
		middlePanelScroll.setBorder(BorderFactory.createEmptyBorder());

		// Any change to these output settings calls stateChanged, which recomputes the measure
		// range text and the layout thumbnail.
		s.firstMeasure.addChangeListener(this);
		s.lastMeasure.addChangeListener(this);
		s.inverted.addChangeListener(this);
		s.bottomMargin.addChangeListener(this);
		s.topMargin.addChangeListener(this);
		s.linesPage.addChangeListener(this);
		s.measuresLine.addChangeListener(this);
		
		// fc is a static field, so it is built when the class loads, before main sets the look and
		// feel; updateUI re-applies the current look and feel to it.
		fc.updateUI();
	}

	/**
	 * Despite its name this acts on leftPanel, hiding children 1 to count-2, which are steps 1 to
	 * 5, so only the first step and the arrows remain.
	 */
	public void resetTopPanel() {
		for(int i=1; i<leftPanel.getComponentCount()-1;i++) {
			leftPanel.getComponent(i).setVisible(false);
		}
	}

	/**
	 * Captures the source and handles it in a later event-queue task, so the work runs after the
	 * current click event has finished dispatching.
	 */
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				actionPerformed(source);
			}
		});
	}

	/**
	 * Chooses the branch by comparing the source with each control; left-panel step buttons fall
	 * through to the final branch.
	 */
	public void actionPerformed(Object source) {
		if(source.equals(newDoc)) {
			setView(convertPanelView);
			// Lets Converter settle unsaved changes first; a false result aborts before the
			// chooser opens.
			boolean success = c.areChangesSaved();
			if(!success) return;
			fc.setDialogTitle("Choose PDF File for New Document...");
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setAcceptAllFileFilterUsed(false);
			fc.resetChoosableFileFilters();
			fc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith("pdf");
				}
				public String getDescription() {
					return "PDF Files";
				}
			});
			try {
				// Preselects a wildcard name inside the last-used folder so the chooser opens in
				// that folder; a failure here is only printed.
				fc.setSelectedFile(new File(getLastFolder("new_pdf")+"/*.pdf"));
			}catch(Exception e) {
				e.printStackTrace();
			}
			int result = fc.showOpenDialog(this);
			if(result != JFileChooser.APPROVE_OPTION){
				return ;
			}
			// A missing, non-file or non-PDF selection reopens the same dialog by handling the
			// same source again.
			if(fc.getSelectedFile()==null || !fc.getSelectedFile().isFile() || !fc.getSelectedFile().getName().toLowerCase().endsWith("pdf")) {
				actionPerformed(source);
				return;
			}
			// Clears Converter's state before the new PDF is loaded; step 0 then makes
			// updateScreen run staff detection.
			c.clear();
			setLastFolder("new_pdf",fc.getCurrentDirectory().getPath());
			loadPDFFile(fc.getSelectedFile());
			step=0;
			updateScreen();
		}else if(source.equals(load)) {
			setView(convertPanelView);
			fc.setDialogTitle("Load Project...");
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setAcceptAllFileFilterUsed(false);
			fc.resetChoosableFileFilters();
			fc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith("lpm");
				}
				public String getDescription() {
					return "LPM Files";
				}
			});
			try {
				fc.setSelectedFile(new File(getLastFolder("save_lpm")+"/*.lpm"));
			}catch(Exception e) {
				e.printStackTrace();
			}
			int result = fc.showOpenDialog(this);
			if(result != JFileChooser.APPROVE_OPTION){
				return ;
			}
			if(fc.getSelectedFile()==null || !fc.getSelectedFile().isFile() || !fc.getSelectedFile().getName().toLowerCase().endsWith("lpm")) {
				actionPerformed(source);
				return;
			}
			// Called only after a valid project file is chosen; a false result leaves the current
			// document untouched.
			boolean success = c.newFile();
			if(!success) return;

			setLastFolder("save_lpm",fc.getCurrentDirectory().getPath());

			loadLMPFile(fc.getSelectedFile());
			// A project that already has measures opens on the settings step; otherwise it
			// restarts at staff detection.
			if(c.getMeasures().size()>0) {
				step=3;
			}else {
				step=0;
			}
			updateScreen();

		}else if(source.equals(save)) {
			// Runs the save dialog, then resets the step to 3 when measures exist or to 0
			// otherwise, whether or not the save completed.
			save();
			if(c.getMeasures().size()>0) {
				step=3;
			}else {
				step=0;
			}
			updateScreen();
		}

		else if(source.equals(nextStep)) {
			// The arrows clamp the step to 0..5; updateScreen_ may still push the step back if the
			// target step has no data yet.
			step++;
			if(step>5) {
				step=5;
			}
			updateScreen();
		}

		else if(source.equals(previousStep)) {
			step--;
			if(step<0) {
				step=0;
			}
			updateScreen();
		}
		else if(source.equals(undo)) {
			// Undo and redo act on staff history at step 0 and measure history at step 1;
			// updateScreen_ disables both buttons on other steps.
			if(step==0) {
				c.redoundo.undoStaff();
			}else if(step==1) {
				c.redoundo.undoMeasure();
			}
			updatePageNumber();
		}
		else if(source.equals(redo)) {
			if(step==0) {
				c.redoundo.redoStaff();
			}else if(step==1) {
				c.redoundo.redoMeasure();
			}
			updatePageNumber();
		}
		else if(source.equals(redetect)) {
			// The confirm dialog offers Yes, No and Cancel; OK_OPTION has the same value as
			// YES_OPTION, so only Yes starts redetection.
			if(step==0 && JOptionPane.showConfirmDialog(this, "Are You sure you want to redetect? It will reset all changes you made in staffs.")==JOptionPane.OK_OPTION) {
				c.detectStaffs();
			}
			if(step==1 && JOptionPane.showConfirmDialog(this, "Are You sure you want to redetect? It will reset all changes made in measures.")==JOptionPane.OK_OPTION) {
				c.detectMeasureLines();
			}
		}
		else if(source.equals(nextPage) || source.equals(nextPageScreen)) {
			// Steps 0 to 2 page through Converter's images and step 4 through the preview viewer;
			// steps 3 and 5 have no pages, so only the counter refreshes.
			if(step==0 || step==1 || step==2) {
				c.displayImage(c.getDisplayedImage()+1);
				if(view.isSelected()) {
					middlePanelScroll.getVerticalScrollBar().setValue(0);
				}
				
			} else if(step==4) {
				try {
					pdfViewer.nextPage();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			updatePageNumber();
		}

		else if(source.equals(previousPage) || source.equals(previousPageScreen)) {
			if(step==0 || step==1 || step==2) {
				c.displayImage(c.getDisplayedImage()-1);
				if(view.isSelected()) {
					Rectangle bounds = middlePanelScroll.getViewportBorderBounds();
					// When going back in width view, this scrolls to the bottom of the previous
					// page. The offset is the view height minus the viewport height; for example,
					// 3000 minus 800 gives 2200.
					int y = convertPanelView.getHeight()-bounds.height;
					middlePanelScroll.getVerticalScrollBar().setValue(y);
				}
			} else if(step==4) {
				
				try {
					pdfViewer.previousPage();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			updatePageNumber();
		}

		else if(source.equals(pageNumber)) {
			// The typed text goes through parseInt, so the field must hold a plain integer; the
			// number is passed directly to Converter or the viewer.
			int page = Integer.parseInt(pageNumber.getText());
			if(step==0 || step==1 || step==2) {
				c.displayImage(page);
				if(view.isSelected()) {
					middlePanelScroll.getVerticalScrollBar().setValue(0);
				}
			}
			else if(step==4) {
				try {
					pdfViewer.setCurrentPage(page);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			updatePageNumber();
		}

		else if(source.equals(view)) {
			// At step 2 the centre view is the composite built by updateScreen_, so the screen is
			// rebuilt; on other steps the current view is re-fitted and the choice is stored in
			// preferences.
			if(step==2) {
				updateScreen();
			}else {
				setView(currentView);
				updatePageNumber();
				prefs.putBoolean(prefs_view,view.isSelected());
			}
		}
		else if(source.equals(magnifier)) {
			// On Windows this launches the system magnifier. On Mac it presses Alt, Meta and 8
			// with a Robot and releases them in reverse order; other systems do nothing.
			try {
				if(OSDetector.isWindows()) {
					Runtime.getRuntime().exec("cmd /c magnify.exe");
				}else if(OSDetector.isMac()) {
					Robot r = new Robot();
					r.keyPress(KeyEvent.VK_ALT);
					r.keyPress(KeyEvent.VK_META);
					r.keyPress(KeyEvent.VK_8);
					r.keyRelease(KeyEvent.VK_8);
					r.keyRelease(KeyEvent.VK_META);
					r.keyRelease(KeyEvent.VK_ALT);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		else if(source.equals(about)) {
			About ab = new About(this,true);
			ab.setSize(400, 500);
			ab.setLocationRelativeTo(this);
			ab.setVisible(true);
		}

		else if(source.equals(help)) {
			// Opens the support page through an OS command: the URL handler on Windows, "open" on
			// Mac, and nothing on other systems.
			try {
				if(OSDetector.isWindows()){
					Runtime.getRuntime().exec("rundll32 url.dll , FileProtocolHandler http://support.vendor.example");
				}else if(OSDetector.isMac()){
					Runtime.getRuntime().exec("open http://support.vendor.example");
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		else {
			// Scans the step buttons but not the last child, the arrow panel; the clicked button's
			// index becomes the step, and an unmatched source leaves the step unchanged.
			for(int i=0; i<leftPanel.getComponentCount()-1; i++) {
				if(leftPanel.getComponent(i).equals(source)) {
					step=i;
					break;
				}
			}
			updateScreen();
		}
	}

	/**
	 * Puts the step column and page area into the frame once a document exists (BorderLayout
	 * replaces anything already in those regions), then does the real work on a new thread so
	 * detection and generation do not block the event thread.
	 */
	public void updateScreen() {
		if(step>=0) {
			add(leftPanel,BorderLayout.LINE_START);
			add(middlePanel,BorderLayout.CENTER);
		}
		new Thread() {
			public void run() {
				updateScreen_();
			}
		}.start();
	}

	/**
	 * True while staff or measure-line detection runs; entering step 1 or 2 is refused while it is
	 * set.
	 */
	boolean detecting = false;
	JComponent currentView;
	/**
	 * Step 1 needs at least one page with staffs and step 2 needs at least one measure. On failure
	 * it shows a message, moves back one step and returns before anything is redrawn.
	 */
	private void updateScreen_() {
		if(step==1) {
			boolean foundStaffs=false;
			for(Vector v : c.getStaffs()) {
				if(v!=null && v.size()>0) {
					foundStaffs=true;
					break;
				}
			}
			if(!foundStaffs || detecting) {
				JOptionPane.showMessageDialog(this, "There are no staffs detected, can't continue to this step.", "No Staffs Detected", JOptionPane.ERROR_MESSAGE);
				step=0;
				return;
			}
		}else if(step == 2) {
			if(c.getMeasures().size()==0 || detecting) {
				JOptionPane.showMessageDialog(this, "There are no measures detected, can't continue to this step.", "No Measures Detected", JOptionPane.ERROR_MESSAGE);
				step=1;
				return;
			}
		}

		pageNumber.setText("");
		hideBalloon();

		// Reveals step buttons up to one past the current step, capped at the last step button;
		// for example, at step 2 buttons 0 to 3 become visible.
		for(int i=0; i<=Math.min(step+1,leftPanel.getComponentCount()-2); i++) {
			leftPanel.getComponent(i).setVisible(true);
		}

		// Resets every step button to its inactive icon, 18-point font and 30-pixel left inset, so
		// only the current step is highlighted below.
		for(int i=0; i<leftPanel.getComponentCount(); i++) {
			leftPanel.getComponent(i).setBackground(null);
			if(i>=0 && i<leftPanel.getComponentCount()-1 && leftPanel.getComponent(i) instanceof JButton) {
				((JButton)leftPanel.getComponent(i)).setIcon(loadIcon((i+1)+" inactive.png",topIconHeight));
				Font standard = ((AbstractButton)leftPanel.getComponent(i)).getFont();
				((AbstractButton)leftPanel.getComponent(i)).setFont(new Font(standard.getName(),standard.getStyle(),18));
				((AbstractButton)leftPanel.getComponent(i)).setBorder(BorderFactory.createEmptyBorder(0,30,0,0));
			}
		}

		// Highlights the current step with its active icon, 20 pixels taller, a 24-point font and
		// a smaller inset.
		if(step>=0) {
			((JButton)leftPanel.getComponent(step)).setIcon(loadIcon((step+1)+" active.png",topIconHeight+20));
			Font standard = ((AbstractButton)leftPanel.getComponent(step)).getFont();
			((AbstractButton)leftPanel.getComponent(step)).setFont(new Font(standard.getName(),standard.getStyle(),24));
			((AbstractButton)leftPanel.getComponent(step)).setBorder(BorderFactory.createEmptyBorder(0,20,0,0));
		}
		// Undo, redo and redetect work only while editing staffs or measures; the View toggle also
		// applies to the repeats step.
		boolean b_on = (step==0 || step==1);
		view.setEnabled(b_on || step==2);
		undo.setEnabled(b_on);
		redo.setEnabled(b_on);
		redetect.setEnabled(b_on);

		// Going back before the preview drops the generated file, so the next preview is built
		// from the edited data.
		if(step<4 && pdfPreview!=null) {
			pdfPreview.delete();
			pdfPreview = null;
		}

		// Progress is drawn before and after switching the view so the indicator shows in the
		// newly set view; the 5 ms wait then briefly pauses this thread before the page is
		// redrawn.
		if(step==0) {
			Indicator.drawProgress("Detecting Staffs", 0, indicatorPanel);
			setView(convertPanelView);
			Indicator.drawProgress("Detecting Staffs", 0, indicatorPanel);

			synchronized(this) {
				try {
					wait(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			c.displayImage(c.getDisplayedImage());
			// Detects staffs only on the first visit; later visits keep the user's staff edits.
			if(!c.staffsDetected) {
				detecting = true;
				middlePanelScroll.getVerticalScrollBar().setValue(0);
				c.detectStaffs();
				detecting = false;
			}
			Indicator.drawProgress("Detecting Staffs", 100, indicatorPanel);
			// Mouse mode 's' with measures hidden makes Converter treat page clicks as staff
			// edits.
			c.setMouseMode('s');
			c.setMeasuresVisible(false);
			showBalloon(HelpDescriptions.staffs,staffs);
			updatePageNumber();
		} else if(step==1) {
			setView(convertPanelView);
			// Measure lines are detected only once; later visits rebuild the measures from the
			// existing lines with detectMeasures.
			if(!c.measureLinesDetected) {
				detecting = true;
				middlePanelScroll.getVerticalScrollBar().setValue(0);
				c.detectMeasureLines();
				detecting = false;
			} else {
				c.detectMeasures();
			}
			c.setMouseMode('m');
			c.setMeasuresVisible(true);
			showBalloon(HelpDescriptions.measures,measures);
			updatePageNumber();
		} else if(step==2) {
			c.setMouseMode('r');
			c.setMeasuresVisible(true);
			repeatsPanel.setBackground(bgColorMenu);
			middlePanelScroll.setVisible(false);
			final JPanel full = new JPanel();
			full.setOpaque(true);
			full.setBackground(new Color(0,0,0,0));
			full.setLayout(new BorderLayout());
			full.add(convertPanelView,BorderLayout.CENTER);
			full.add(repeatsPanel,BorderLayout.LINE_END);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setView(full);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							updatePageNumber();
							middlePanelScroll.setVisible(true);
						}
					});
				}
			});
			showBalloon(HelpDescriptions.repeats,repeats);

		} else if(step==3) {
			// Fills defaults when measures per line or last measure is 0, which loadPDFFile
			// guarantees for a new document. Lines per page is round(4/partGroup + 0.4) with
			// integer division, so a group of 1 gives 4, 2 gives 2 and 3 gives 1.
			if((Integer)s.measuresLine.getValue() == 0 || (Integer)s.lastMeasure.getValue() == 0) {
				s.measuresLine.setValue(new Integer(5));
				int partGroup = 0;
				for(int page=0; page<c.getNumberOfImages(); page++) {
					if(c.getStaffs()[page]!=null && c.getStaffs()[page].size()>0) {
						// partGroup is the ratio of parts to staffs on the first page that has
						// staffs.
						partGroup = c.getParts()[page].size()/c.getStaffs()[page].size();
						break;
					}
				}
				s.linesPage.setValue(new Integer((int)Math.round(4/partGroup+0.4) ) );

				// Margins scale with the first measure's height; for a height of 100 the top
				// margin is 130 and the bottom margin 140.
				int staffHeight = (int) ((Measure)c.getMeasures().get(0)).getHeight();
				s.topMargin.setValue(new Integer((int)(staffHeight*1.3)));
				s.bottomMargin.setValue(new Integer((int)(staffHeight*1.4)));
				s.firstMeasure.setValue(new Integer(1));
				s.lastMeasure.setValue(new Integer((int)c.getMeasures().size()));
				s.title.setText("No Title");
			}
			
			s.panel.setOpaque(false);
			setView(s.panel);
			if(s.panel.getParent() instanceof JComponent) {
				((JComponent)s.panel.getParent()).setOpaque(false);
			}
			
			// A null event just recomputes the range text and thumbnail for the current values.
			stateChanged(null);//update counts
		} else if(step==4 || step==5) {
			try {
				// Generation runs only when no preview exists yet, so moving from step 5 back to 4
				// reuses the same file.
				if(pdfPreview==null) {
					int measures_line = ((Integer)s.measuresLine.getValue()).intValue();
					int lines_page = ((Integer)s.linesPage.getValue()).intValue();

					int marginTop = ((Integer)s.topMargin.getValue()).intValue();
					int marginButton = ((Integer)s.bottomMargin.getValue()).intValue();

					int firstMeasure = ((Integer)s.firstMeasure.getValue()).intValue();
					int lastMeasure = ((Integer)s.lastMeasure.getValue()).intValue();
					String title = s.title.getText();
					BufferedImage titleImage = null;
					if(title!=null && title.trim().length()>0) {
						// The title image is 40 pixels per character wide and 80 pixels high, with
						// the baseline at 40; "No Title" gives 320×80. A blank title leaves it
						// null.
						int size = 40;
						titleImage = new BufferedImage(title.length()*size,2*size,BufferedImage.TYPE_INT_RGB);
						Graphics g = titleImage.getGraphics();
						g.setColor(Color.WHITE);
						g.fillRect(0,0,titleImage.getWidth(),titleImage.getHeight());
						g.setColor(Color.BLACK);
						g.setFont(new Font(g.getFont().getName(),Font.BOLD,size));
						g.drawString(title,0,size);
					}

					// Only Repeat entries from the shared repeats list are passed on; other
					// components in that list are skipped.
					Vector<RepeatPanel.Repeat> reps = new Vector<RepeatPanel.Repeat>();
					for(JComponent c : RepeatPanel.repeats) {
						if(c instanceof RepeatPanel.Repeat) {
							reps.add((RepeatPanel.Repeat)c);
						}
					}

					setView(convertPanelView);
					c.displayImage(c.getDisplayedImage());
					// createLines cuts the chosen measure range into line images of measures_line
					// measures with the given margins and repeats, and draws its progress on the
					// indicator panel.
					BufferedImage[] lines = imutil.createLines(c,measures_line,marginTop,marginButton,firstMeasure,lastMeasure,reps,indicatorPanel);
					System.out.println("Lines Created:"+lines.length);

					PdfDocument doc = new PdfDocument();
					// Collects lines into slot l % lines_page and emits a page when the last slot
					// fills or the last line arrives. With 4 per page and 10 lines, pages are
					// emitted at l = 3, 7 and 9; the last one holds two lines, and the other slots
					// are null because they are cleared after each added page.
					BufferedImage[] thisPage = new BufferedImage[lines_page];
					double pageWidth=0;
					double pageHeight=0;
					for(int l=0; l<lines.length; l++) {
						Indicator.drawProgress("Generating ...", (l*100)/lines.length, indicatorPanel);
						thisPage[l%lines_page] = lines[l];
						if(((l%lines_page) == lines_page-1) || l == lines.length-1) {
							BufferedImage pageImage = imutil.drawLinesOnPage(thisPage,titleImage);

							// A null page image stops the loop; pages already added are still
							// saved.
							if(pageImage==null) break;
							// In inverted mode the page is reduced to black and white around the
							// threshold of 200 and then inverted, giving light notation on a dark
							// page.
							if(s.inverted.isSelected()) {
								ThresholdFilter th = new ThresholdFilter();
								th.setLowerThreshold(200);
								th.setUpperThreshold(200);
								th.filter(pageImage,pageImage);
								new InvertFilter().filter(pageImage,pageImage);
							}
							try {
								PdfImage img = PdfImage.create(pageImage);

								double pw = img.width();
								double ph = img.height();

								// Widens the smaller dimension so the page is at least 4:3 in its
								// orientation. For example, a 600×500 image becomes a page 667
								// wide.
								if(ph > pw) {
									double nh = 4*pw/3;
									if(nh>ph) {
										ph=nh;
									}
								}else {
									double nw = 4*ph/3;
									if(nw>pw) {
										pw=nw;
									}
								}

								// The page size only grows, so each page uses the largest size
								// seen so far and earlier pages can be smaller than later ones.
								if(pw>pageWidth) pageWidth = pw;
								if(ph>pageHeight) pageHeight = ph;

								double imageHeight = img.height();
								double imageWidth = img.width();
								// Images under 90% of the page in both directions but wider than
								// half the page are scaled to 90% of the page width. If the result
								// is taller than the page, the height is capped at the page height
								// and the width is set to pageHeight×pageWidth/imageHeight. For
								// example, 700×400 on a 1000-wide page becomes 900×514.
								if(imageHeight<pageHeight*.9
										&& imageWidth<pageWidth*.9 
										&& imageWidth>pageWidth*.5) {
									
									imageHeight = (pageWidth*.9 * imageHeight)/imageWidth;
									imageWidth = pageWidth*.9;

									if(imageHeight>pageHeight) {
										imageWidth = (pageHeight * pageWidth)/imageHeight;
										imageHeight = pageHeight;
									}
								}
								
								// In inverted mode the whole page is filled black first so the
								// margins match the inverted image.
								PdfPage pdfPage = new PdfPage(pageWidth,pageHeight);
								if(s.inverted.isSelected()) {
									pdfPage.setBrushColor(Color.black);
									pdfPage.setPenColor(Color.BLACK);
									pdfPage.drawRect(0,0,pageWidth,pageHeight,true,true);
								}
								// Centres the image horizontally and aligns it to the top of the
								// page.
								pdfPage.drawImage(img,(pageWidth-imageWidth)/2,0,imageWidth,imageHeight);
								doc.add(pdfPage);
								for(int i=0; i<thisPage.length; i++) {
									thisPage[i] = null;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					System.gc();

					System.out.println("Save PDF");
					final JComponent view = currentView;
					// Animates a 0 to 99 counter every 500 ms while the document saves. interrupt
					// only clears the running flag, so the loop ends after its current wait.
					Thread t = new Thread() {
						boolean running = true;
						public synchronized void run() {
							int number=0;
							while(running) {
								number+=1;
								number%=100;
								Indicator.drawProgress("PDF Saving ...", number, indicatorPanel);
								try {
									wait(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

						public void interrupt() {
							running=false;
						}
					};
					t.start();

					// Temporary preview file that is also copied out at step 5; deleteOnExit
					// removes it when the JVM exits.
					pdfPreview = File.createTempFile("preview"+System.currentTimeMillis(), ".pdf");
					FileOutputStream fos = new FileOutputStream(pdfPreview);
					// After each flush, the protected buffer is replaced with a 25<<20 byte
					// (26,214,400-byte) array. The early flush below installs it before the
					// document is written, so later writes reach the file in large chunks.
					BufferedOutputStream bos = new BufferedOutputStream(fos) {
						public void flush() throws IOException{
							super.flush();
							
							buf = new byte[25*1<<20];
						};
					};
					bos.flush();

					pdfPreview.deleteOnExit();

					doc.save(bos);
					bos.flush();
					doc.close();
					doc = null;

					t.interrupt();
					indicatorPanel.setImage(null);
				}
				// Step 4 loads the preview into a new viewer, shows it and starts at page 1.
				if(step==4) {
					pdfViewer = new PdfViewer();
					pdfViewer.loadDocument(pdfPreview);
					pdfViewer.setPageView(2);
					pdfViewer.setPageLayout(1);
					setView(pdfViewer);
					pdfViewer.setCurrentPage(1);
					updatePageNumber();
				} else if(step==5) {
					fc.setDialogTitle("Generate PDF File...");
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fc.setAcceptAllFileFilterUsed(false);
					fc.resetChoosableFileFilters();
					fc.setFileFilter(new FileFilter() {
						public boolean accept(File f) {
							return f.isDirectory() || f.getName().toLowerCase().endsWith("pdf");
						}
						public String getDescription() {
							return "PDF Files";
						}
					});

					// The suggested output name is the source PDF's name, or the project's name
					// with ".lpm" replaced by ".pdf" when a project is loaded.
					String fileName = loadedPDFFile.getName();
					if(loadedLPMFile!=null) {
						fileName = loadedLPMFile.getName().replace(".lpm",".pdf");
					}
					File file = new File(getLastFolder("generate")+"/"+fileName);
					fc.setCurrentDirectory(file);
					fc.setSelectedFile(file);
					int result = fc.showSaveDialog(this);
					if(result != JFileChooser.APPROVE_OPTION) 
						return;

					setLastFolder("generate",fc.getCurrentDirectory().getPath());
					
					File outputfile = fc.getSelectedFile();
					// Appends ".pdf" when the chosen name lacks it; for example, "song" becomes
					// "song.pdf".
					if(!outputfile.getAbsolutePath().toLowerCase().endsWith(".pdf")) {
						outputfile = new File(outputfile.getAbsolutePath()+".pdf");
					}
					StreamUtils.copyFile(pdfPreview, outputfile);

					// After copying, the screen returns to step 4, which reuses the existing
					// preview because pdfPreview is still set.
					step=4;
					updateScreen();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clears the progress overlay and repaints for every step, including early exits from the
		// generation branch.
		indicatorPanel.setImage(null);
		middlePanel.invalidate();
		middlePanel.repaint();
	}

	/**
	 * Re-fits the current view first, then shows the page and page count from Converter at steps 0
	 * to 2 or from the viewer at step 4; other steps blank the page field.
	 */
	public void updatePageNumber() {
		System.out.println("Update Page Number1:"+step);
		setView(currentView);
		System.out.println("Update Page Number2:"+step);
		if(step==0 || step==1 || step==2) {
			pageNumber.setText(c.getDisplayedImage()+"");
			numberOfPages.setText(" /"+c.getNumberOfImages());
		} else if(step==4) {
			pageNumber.setText(pdfViewer.getCurrentPage()+"");
			numberOfPages.setText(" /"+pdfViewer.getPageCount());
		} else {
			pageNumber.setText("  ");
			pageNumber.setText("");
		}
	}

	boolean displayingOnWidth = false;

	/**
	 * Places a panel in the scroll pane, sized either to the pane or, in width view for steps 0 to
	 * 2, to the pane's width and Converter's width-based height. A null panel is ignored.
	 */
	public void setView(JComponent panel) {
		if(panel==null) {
			return;
		}
		boolean widthView = view.isSelected();
		// Because && binds tighter than ||, the same panel is only repainted when steps 3 to 5 are
		// shown, or when the width mode is unchanged and the preferred width equals Converter's
		// getHeightForWidthBased value.
		if(currentView!=null && currentView.equals(panel) 
				&& (displayingOnWidth==widthView
				&& panel.getPreferredSize().width==c.getHeightForWidthBased()
				|| step>2)) {
			panel.setVisible(true);
			panel.repaint();
			return;
		}

		// Removes the old view and drops the viewport; setViewportView below then creates a fresh
		// viewport for the new panel.
		if(currentView!=null) {
			middlePanelScroll.remove(currentView);
			middlePanelScroll.setViewport(null);
		}
		// Width view sets the panel's width to the pane's width and its height from Converter,
		// scrolling vertically as needed; otherwise the panel fills the pane and both scrollbars
		// are disabled.
		if((step==0 || step==1 || step==2) && widthView) {
			panel.setPreferredSize(new Dimension(middlePanelScroll.getSize().width,c.getHeightForWidthBased()));
			panel.setSize(new Dimension(middlePanelScroll.getSize().width,c.getHeightForWidthBased()));
			middlePanelScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			displayingOnWidth = true;
		} else {
			panel.setPreferredSize(middlePanelScroll.getSize());
			panel.setSize(middlePanelScroll.getSize());
			middlePanelScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			middlePanelScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			displayingOnWidth = false;
		}
		middlePanelScroll.setViewportView(panel);
		currentView=panel;
		currentView.invalidate();
		currentView.repaint();
		middlePanelScroll.validate();

		// Defers a redraw of the current page so Converter renders it at the panel's new size.
		if(step==0 || step==1 || step==2) {//redraw the current page
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					c.displayImage(c.getDisplayedImage());
				}
			});
		}
	}

	/**
	 * Loads a PDF as the new document: clears repeats, wraps each page (numbered from 1) in a
	 * PageImage, hands them to Converter with the three layer panels and shows page 1. Errors are
	 * only printed.
	 */
	public void loadPDFFile(File file) {
		loadedPDFFile = file;
		PdfDocument doc = new PdfDocument();
		RepeatPanel.repeats.removeAllElements(); // the last project's jumps don't belong to this one
		repeatsPanel.menu.setItems(RepeatPanel.repeats);
		try {
			doc.load(file);
			Vector<PageImage> pageImages = new Vector<PageImage>();
			for(int i=1; i<=doc.getPageCount(); i++) {
				pageImages.add(new PageImage(i,doc));
			}
			resetTopPanel();
			c.loadPageImages(pageImages,convertPanel,convertPanel_overlay,indicatorPanel);
			// Zero measures per line makes step 3 fill in fresh default settings for this
			// document.
			s.measuresLine.setValue(new Integer(0));
			// The title uses the chooser's selected file; when called from loadLMPFile that is
			// still the project file.
			setTitle("LorreRen "+version+" - "+fc.getSelectedFile().getName());
			c.displayImage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unpacks a project archive into temporary files by entry name and skips unknown entries. The
	 * PDF is loaded first because loadPDFFile clears repeats and zeroes the settings; parts,
	 * measures, settings, repeats and rotation are restored afterwards.
	 */
	public void loadLMPFile(File file) {
		loadedLPMFile=file;
		try {
			File pdfFile = File.createTempFile("pdftmp", ".pdf");
			File partsFile = File.createTempFile("parts", ".txt");
			File measureFile = File.createTempFile("measures", ".txt");
			File settingsFile = File.createTempFile("measures",".txt");
			File repeatsFile = File.createTempFile("repeats",".txt");
			File pageRotationFile = File.createTempFile("pageRotation",".txt");
			Hashtable<JComponent,JComponent> ht = new Hashtable<JComponent,JComponent>();
			byte[] buffer = new byte[1024];
			ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
			ZipEntry ze = zis.getNextEntry();

			while(ze!=null){
				final String fileName = ze.getName();
				File newFile = null;
				if(fileName.equals("sheetmusic.pdf")) {
					newFile = pdfFile;
				}else if(fileName.equals("measures.txt")) {
					newFile = measureFile;
				}else if(fileName.equals("parts.txt")) {
					newFile = partsFile;
				}else if(fileName.equals("settings.txt")) {
					newFile = settingsFile;
				}else if(fileName.equals("repeats.txt")) {
					newFile = repeatsFile;
				}else if(fileName.equals("pageRotation.txt")) {
					newFile = pageRotationFile;
				}else {
					ze=zis.getNextEntry();
					continue;
				}
				System.out.println("file unzip : "+ newFile.getAbsoluteFile());
				new File(newFile.getParent()).mkdirs();
				FileOutputStream fos = new FileOutputStream(newFile);             
				int len;
				// Copies the current entry until the stream reports the end of that entry;
				// getNextEntry then moves to the next one.
				while ((len = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				ze = zis.getNextEntry();
			}

			System.out.println("Done");
			loadPDFFile(pdfFile);
			zis.closeEntry();
			zis.close();
			c.loadParts(partsFile);
			c.loadMeasures(measureFile);
			// Marking both detections done keeps steps 0 and 1 from redetecting over the loaded
			// data.
			c.staffsDetected=true;
			c.measureLinesDetected=true;
			loadSettings(settingsFile);
			repeatsPanel.loadRepeats(repeatsFile);
			c.loadRotationFrom(pageRotationFile);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the project archive and returns false if any step throws. Measure lines are detected
	 * first if they never were, so the measures file has content.
	 */
	public boolean saveLMPFile(File file) {
		if(!c.measureLinesDetected) {
			middlePanelScroll.getVerticalScrollBar().setValue(0);
			c.detectMeasureLines();
			
		}
		loadedLPMFile=file;
		try {
			byte[] buffer = new byte[1024];
			// Appends ".lpm" when missing; for example, "song" becomes "song.lpm".
			if(!file.getName().toLowerCase().endsWith("lpm")) {
				file = new File(file.getAbsolutePath()+".lpm");
			}

			File pdfFile = loadedPDFFile;
			
			File partsFile = File.createTempFile("partstest", ".txt");
			c.savePartsTo(partsFile);

			File measureFile = File.createTempFile("measuretest", ".txt");
			c.saveMeasuresTo(measureFile);

			File settingsFile = File.createTempFile("settings", ".txt");
			saveSettings(settingsFile);
			
			File repeatsFile = File.createTempFile("repeats", ".txt");
			repeatsPanel.saveRepeats(repeatsFile);
			
			File rotationFile = File.createTempFile("pagerotation",".txt");
			c.saveRotationTo(rotationFile);

			FileOutputStream fos = new FileOutputStream(file);
			ZipOutputStream zos = new ZipOutputStream(fos);
			zos.setLevel(9);

			// The entry names must match those loadLMPFile looks for; each entry is copied from
			// its source file in 1 KB chunks.
			ZipEntry ze= new ZipEntry("sheetmusic.pdf");
			zos.putNextEntry(ze);
			FileInputStream in = new FileInputStream(pdfFile);
			int len;
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			in.close();
			zos.closeEntry();

			ze= new ZipEntry("parts.txt");
			zos.putNextEntry(ze);
			in = new FileInputStream(partsFile);
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			in.close();
			zos.closeEntry();

			ze= new ZipEntry("measures.txt");
			zos.putNextEntry(ze);
			in = new FileInputStream(measureFile);
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			in.close();
			zos.closeEntry();

			ze= new ZipEntry("settings.txt");
			zos.putNextEntry(ze);
			in = new FileInputStream(settingsFile);
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			in.close();
			zos.closeEntry();
			
			ze= new ZipEntry("repeats.txt");
			zos.putNextEntry(ze);
			in = new FileInputStream(repeatsFile);
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			in.close();
			zos.closeEntry();
			
			ze= new ZipEntry("pageRotation.txt");
			zos.putNextEntry(ze);
			in = new FileInputStream(rotationFile);
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			in.close();
			zos.closeEntry();

			zos.close();
			// Marks the document as saved only after the archive is fully closed.
			c.setFileChanged(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes the output settings as one semicolon-separated line in the order measures per line,
	 * lines per page, top margin, bottom margin, first measure, last measure, inverted (1 or 0)
	 * and title; for example "5;4;130;140;1;32;0;No Title".
	 */
	public void saveSettings(File file) throws IOException, ParserConfigurationException, TransformerException{
		int measures_line = ((Integer)s.measuresLine.getValue()).intValue();
		int lines_page = ((Integer)s.linesPage.getValue()).intValue();
		int marginTop = ((Integer)s.topMargin.getValue()).intValue();
		int marginButton = ((Integer)s.bottomMargin.getValue()).intValue();
		int firstMeasure = ((Integer)s.firstMeasure.getValue()).intValue();
		int lastMeasure = ((Integer)s.lastMeasure.getValue()).intValue();
		String title = s.title.getText();
		int inverted = 0;
		if(s.inverted.isSelected()) inverted = 1;

		BufferedWriter fw = new BufferedWriter(new FileWriter(file,false));

		fw.write(measures_line+";"+lines_page+";"+marginTop+";"+marginButton+";"+firstMeasure+";"+lastMeasure+";"+inverted+";"+title);
		
		fw.flush();
		fw.close();
	}
	
	/**
	 * Parses all fields before setting any, so a malformed field leaves every setting unchanged
	 * and the error is only printed. A line without the eighth field gets the title "No Title".
	 */
	public void loadSettings(File file) {
		try {
			BufferedReader fr = new BufferedReader(new FileReader(file));
			String line = fr.readLine();
			String[] split = line.split(";");
			
			int measures_line = Integer.parseInt(split[0]);
			int lines_page = Integer.parseInt(split[1]);
			int marginTop = Integer.parseInt(split[2]);
			int marginButton = Integer.parseInt(split[3]);
			int firstMeasure = Integer.parseInt(split[4]);
			int lastMeasure = Integer.parseInt(split[5]);
			int inverted = Integer.parseInt(split[6]);
			String title = "No Title";
			if(split.length>7) {
				title = split[7];
			}
			
			s.measuresLine.setValue(measures_line);
			s.linesPage.setValue(lines_page);
			s.topMargin.setValue(marginTop);
			s.bottomMargin.setValue(marginButton);
			s.firstMeasure.setValue(firstMeasure);
			s.lastMeasure.setValue(lastMeasure);
			s.inverted.setSelected(inverted==1);
			s.title.setText(title);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the project save dialog. It preselects the current project file, or the source PDF's
	 * name with its extension swapped to .lpm in the last save folder, and returns false if the
	 * user cancels.
	 */
	public boolean save() {
		fc.setDialogTitle("Save Project...");
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.resetChoosableFileFilters();
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith("lpm");
			}
			public String getDescription() {
				return "LPM Files";
			}
		});
		if(loadedLPMFile!=null) {
			fc.setSelectedFile(loadedLPMFile);
		}else {
			fc.setSelectedFile(new File(getLastFolder("save_lpm")+"/"+loadedPDFFile.getName().replace(".pdf",".lpm").replace(".PDF",".LPM")));
		}
		int result = fc.showSaveDialog(this);
		if(result != JFileChooser.APPROVE_OPTION){
			return false;
		}
		setLastFolder("save_lpm",fc.getCurrentDirectory().getPath());
		return saveLMPFile(fc.getSelectedFile());
	}

	/**
	 * Scales a bundled icon to the given height; the width of -1 keeps the aspect ratio. Any
	 * exception returns null.
	 */
	public static ImageIcon loadIcon(String fileName, int height) {
		System.out.println("Load:"+fileName);
		Image buff = null;
		try{
			buff = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("images/icons/"+fileName)).getScaledInstance(-1, height, Image.SCALE_SMOOTH);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return new ImageIcon(buff);
	}

	/**
	 * Scales the icon to the given height, waits for it to load so its width is known, then
	 * centres it on a transparent canvas of fixed width. For height 40 and width 52, a 40-wide
	 * icon is drawn 6 pixels from the left.
	 */
	public ImageIcon loadIcon(String fileName, int height,int width) {
		System.out.println("Load:"+fileName);
		Image buff = null;
		try{
			buff = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("images/icons/"+fileName)).getScaledInstance(-1, height, Image.SCALE_SMOOTH);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(buff,1);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		img.getGraphics().drawImage(buff,(width-buff.getWidth(null))/2,0,null);
		return new ImageIcon(img);
	}

	/**
	 * Redirects output to a log when running from a jar, records a trial date, sets the look and
	 * feel, shows the frame, checks for updates and then enforces the evaluation period for
	 * unregistered copies.
	 */
	public static void main(String[] args) {
		if(LogFile.isRunningInJar())
			{
			LogFile.redirectOutput();
			}
		
		System.setProperty("java.version","015");
		java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userRoot().node("/MSMR2008");
		java.util.Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_MONTH, 30);
		final long today30=calendar.getTime().getTime();

		// The first run stores today plus 30 days under "md"; later runs read the stored value, so
		// the trial end stays fixed.
		long date = prefs.getLong("md", today30);

		prefs.putLong("md", date);
		final Date expirationSoft=new Date(date);

		// Saves the scroll bar UI before the look and feel changes so it can be restored
		// afterwards, along with custom scroll bar colours and a width of 25.
		Object sbUI = UIManager.get("ScrollBarUI");
		try{
			if(OSDetector.isWindows()){
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}else if(OSDetector.isMac()){
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			}
		}catch(Exception e) {

		}
		UIManager.put("ScrollBarUI",sbUI);
		UIManager.put("ScrollBar.thumb",new Color(239,247,252));
		UIManager.put("ScrollBar.background",new Color(184, 201, 222));
		UIManager.put("ScrollBar.width",new Integer(25));

		LorreRen wz = LorreRen.getLorreRen();
		Toolkit tk = Toolkit.getDefaultToolkit();
		int xSize = ((int) tk.getScreenSize().getWidth());
		int ySize = ((int) tk.getScreenSize().getHeight())-100;
		wz.setSize(xSize,ySize);
		wz.setTitle("LorreRen "+version);
		wz.setVisible(true);

		wz.checkUpdate();

		// An unregistered copy runs only while both the hard cutoff and the stored trial date are
		// in the future. Otherwise the user is offered registration, and the program exits unless
		// registration succeeds. Only the trial path calls updateScreen here.
		if(!About.isRegisteredCopy()) {
			if((new Date()).before(expirationHard) && (new Date()).before(expirationSoft)) {
				JOptionPane.showMessageDialog(wz,"<html><b>This evaluation version is valid till:</b><br> "+expirationSoft.toString(),"Evaluation Period",JOptionPane.INFORMATION_MESSAGE);
				wz.updateScreen();
			} else {
				JOptionPane.showMessageDialog(wz, "This evaluation period ended, please order the software.", "Evaluation expired", JOptionPane.ERROR_MESSAGE);
				int result = JOptionPane.showConfirmDialog(wz, "Do you want to install license now?");
				if(result == JOptionPane.OK_OPTION){
					About ab = new About(wz,true);
					ab.onRegister();
					if(About.isRegisteredCopy()) {
						return;
					}
				}
				wz.setVisible(false);
				wz.dispose();
				System.exit(0);
			}
		}
	}

	BalloonTip myBalloonTip = null;
	/**
	 * Fixed cutoff that main checks together with the stored trial date for unregistered copies.
	 */
	static Date expirationHard=new Date(130, 12, 12);

	/**
	 * Shows one help balloon at a time next to a step button; any previous balloon is hidden
	 * first.
	 */
	private void showBalloon(String text, JComponent comp) {
		hideBalloon();
		BalloonTipPositioner positioner = new BalloonTipPositioner() {
			int x=0;
			int y=0;
			public Point getTipLocation() {
				return new Point(x,y);
			}
			// Places the tip 80 pixels right of the button's left edge with its bottom 15 pixels
			// above the button's vertical middle. For a button at y=200 that is 100 high and a
			// 60-high tip, y = 200 - 60 + 50 - 15 = 175. The width is padded by 10.
			public void determineAndSetLocation(Rectangle attached) {
				int height = balloonTip.getPreferredSize().height;
				x=attached.x+80;
				y=attached.y-height+(int)(attached.getHeight())/2-15;
				balloonTip.setBounds(x,y,balloonTip.getPreferredSize().width+10,height);
				balloonTip.validate();
			}
			protected void onStyleChange() {
			}
		};

		BalloonTipStyle edgedLook = new EdgedBalloonStyle(Color.WHITE,Color.BLUE);
		JLabel jl = new JLabel(text);
		jl.setForeground(Color.BLACK);
		// The offsets given here are overridden by the custom positioner set on the next line,
		// which decides the final bounds.
		myBalloonTip = new BalloonTip(comp, jl, edgedLook, BalloonTip.Orientation.RIGHT_ABOVE, BalloonTip.AttachLocation.EAST, 150, 25, true);
		myBalloonTip.setPositioner(positioner);
		myBalloonTip.setBorder(BorderFactory.createLineBorder(new Color(215,231,249).darker(),5));
		myBalloonTip.setBackground(Color.WHITE);
		myBalloonTip.setOpaque(true);
		myBalloonTip.setVisible(true);
	}

	private void hideBalloon() {
		if(myBalloonTip!=null) {
			myBalloonTip.setVisible(false);
		}
	}

	/**
	 * Returns the last folder stored for this dialog key, or a fixed default folder when none is
	 * stored.
	 */
	private String getLastFolder(String name) {
		return prefs.get("folder_"+name,"O:/MusicReader/LargeMusicPrint/Program/TestPDF/");
	}

	private void setLastFolder(String name,String value) {
		prefs.put("folder_"+name, value);
	}

	public void windowClosed(WindowEvent e) {
	}
	/**
	 * Re-fits the current view and redraws the page once the window first appears.
	 */
	public void windowOpened(WindowEvent e) {
		setView(currentView);
		c.displayImage(c.getDisplayedImage());
	}
	/**
	 * Asks Converter to discard the document and exits only if no page images remain afterwards;
	 * otherwise the window stays open.
	 */
	public void windowClosing(WindowEvent e) {
		c.newFile();
		if(c.getNumberOfImages()==0) {
			setVisible(false);
			dispose();
			System.exit(0);
		}
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	/**
	 * Activation re-fits and redraws, but only after a view has been set.
	 */
	public void windowActivated(WindowEvent e) {
		if(currentView!=null) {
			setView(currentView);
			c.displayImage(c.getDisplayedImage());
		}
	}
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * When UpdateChecker returns a download, it fetches it and starts it. On Windows the installer
	 * runs with batch flags followed by a 3 s wait; on Mac the file is opened, then the mounted
	 * volume after 5 s and a prompt. Once a file is downloaded the program exits, even after an
	 * error.
	 */
	public void checkUpdate(){
		String update = UpdateChecker.checkUpdates(this);
		if(update!=null){
			File f = null;
			try {
				f = Downloader.downloadFile(update,this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(f!=null){
				try{
					if(OSDetector.isWindows()) {
						Runtime.getRuntime().exec("cmd /c "+f.getAbsolutePath()+" /batch /force");
						System.gc();
						synchronized(this) {
							wait(3000);
						}
					}else if(OSDetector.isMac()) {
						Process proc = Runtime.getRuntime().exec(new String[]{ "/usr/bin/open", f.getAbsolutePath() });
						int resultCode = proc.waitFor();
						System.out.println("Mount Code"+resultCode);
						synchronized(this) {
							wait(5000);
						}
						JOptionPane.showMessageDialog(this, "<html>The update has been downloaded.<br> Press \"OK\" and then double click LorreRen in the window that opens", "Update Downloaded", JOptionPane.INFORMATION_MESSAGE);
						Process p = Runtime.getRuntime().exec(new String[]{ "/usr/bin/open", "/Volumes/LorreRen/" });
						int exitCode = p.waitFor();
						System.out.println("Volume Exit Code"+exitCode);
					}
				}catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, "There was an error when downloading the update. Please try again. If that doesn't work then contact Support.", "Update Error", JOptionPane.ERROR_MESSAGE);
				}
				setVisible(false);
				dispose();
				System.exit(0);
			}
		}
	}

	/**
	 * The component callbacks re-fit the view to the new geometry and redraw the page once a view
	 * exists.
	 */
	public void componentResized(ComponentEvent e) {
		if(currentView!=null) {
			setView(currentView);
			c.displayImage(c.getDisplayedImage());
		}
	}
	public void componentMoved(ComponentEvent e) {
		if(currentView!=null) {
			setView(currentView);
			c.displayImage(c.getDisplayedImage());
		}
	}
	public void componentShown(ComponentEvent e) {
		if(currentView!=null) {
			setView(currentView);
			c.displayImage(c.getDisplayedImage());
		}
	}
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Updates the measure-range hint and a thumbnail of one output page. If there are no measures,
	 * get(0) throws and the exception is only printed, leaving the previous hint and thumbnail.
	 */
	public void stateChanged(ChangeEvent e) {
		try {
			int avrWidth = imutil.getAvarageWidth(c.getMeasures());
			int minWidth = imutil.getMinWidth(c.getMeasures());
			int maxWidth = imutil.getMaxWidth(c.getMeasures());
			int staffHeight = (int) ((Measure)c.getMeasures().get(0)).getHeight();
			
			int measures_line = ((Integer)s.measuresLine.getValue()).intValue();
			int lines_page = ((Integer)s.linesPage.getValue()).intValue();
			int marginTop = ((Integer)s.topMargin.getValue()).intValue();
			int marginBottom = ((Integer)s.bottomMargin.getValue()).intValue();

			int totalLineHeight = (staffHeight+marginTop+marginBottom+imutil.getMultiStaffMargin(c,c.getMeasure(1)));
			int totalWidth = measures_line*avrWidth;
			int totalHeight = lines_page * totalLineHeight;
			
			// Integer division happens before rounding. With 5 per line, an average width of 200,
			// a minimum of 120 and a maximum of 300, this gives "Range: 3-7 measures"; the upper
			// end is at least 2.
			s.indication.setText("Range: "+Math.round((measures_line*minWidth)/avrWidth)+"-"+Math.max(2, Math.round((measures_line*maxWidth)/avrWidth))+" measures");
			
			// Fits the page into a 240-pixel box. A total width of 1000 and height of 1480 gives h
			// = 355, which exceeds 240, so h is set to 240 and w to 162.
			int max_size = 240;
			int w = max_size;
			int h = (totalHeight*w)/totalWidth;
			if(h>max_size) {
				h=max_size;
				w=(totalWidth*h)/totalHeight;
			}
			double ratio = (double)w/(double)totalWidth;
			
			BufferedImage im = new BufferedImage(w+1,h+1,BufferedImage.TYPE_INT_ARGB);
			Graphics g = im.getGraphics();
			g.setColor(new Color(235,241,255));
			g.fillRect(0,0,w,h);
			g.setColor(new Color(65,130,168));
			
			// Scales one line's height, top margin and bottom margin; with a ratio of 0.162 and a
			// line height of 370 that gives l=59, t=21 and b=37, drawing 4 staff bands 16 pixels
			// high.
			int l = (int)(ratio*(totalLineHeight));
			int t = (int)(ratio*(marginTop));
			int b = l-(int)(ratio*(marginBottom));
			if(l>0) {
				for(int y=l;y<=h;y+=l) {
					// This local s shadows the static settings field, which is why the icon below
					// is set through LorreRen.s.
					int s = y-l;
					g.fillRect(0,s+t,w,b-t);
					System.out.println("l:"+l+", y:"+y);
				}
			}
			LorreRen.s.preview.setIcon(new ImageIcon(im));
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
