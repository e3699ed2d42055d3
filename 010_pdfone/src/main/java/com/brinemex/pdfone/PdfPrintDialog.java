package com.brinemex.pdfone;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;
import javax.print.PrintService;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Print dialog class
 *
 */
class PdfPrintDialog extends JDialog implements
		ActionListener, ItemListener, CaretListener {

	/**
	 * Serial version number
	 */
	private static final long serialVersion = 1L;
	/**
	 * JDialog is Serializable, so a fixed serialVersionUID keeps the serialized form's version
	 * from being computed from the class shape; adding or removing fields does not change it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Main panel
	 */
	private JPanel mainPanel = null;

	/**
	 * Contains the printer list, settings and buttons
	 */
	private JPanel contentPanel = null;

	/**
	 * Panel contains printer setting panel and options panel
	 */
	private JPanel printerSettingPanel = null;

	/**
	 * Combo box lists the printers
	 */
	private JComboBox printerNameComboBox = null;

	/**
	 * Panel contains the printers combobox
	 */
	private JPanel printerPanel = null;

	/**
	 * Panel contains page size, custom page size, custom page units and
	 * orientation panel
	 */
	private JPanel pageSizePanel = null;

	/**
	 * Combo box lists the page sizes
	 */
	private JComboBox pageSizeComboBox = null;

	/**
	 * Panel contains custom page size settings
	 */
	private JPanel customPageSizePanel = null;

	/**
	 * Text field that specifies the width for customized page size
	 */
	private JTextField customWidthField = null;

	/**
	 * Text field that specifies the height for customized page size
	 */
	private JTextField customHeightField = null;

	/**
	 * Combo box lists the units for customized page size
	 */
	private JComboBox customPageUnitsComboBox = null;

	/**
	 * Panel lists the page orientation, portrait and landscape
	 */
	private JPanel orientationPanel = null;

	/**
	 * Radio button that sets portrait orientation
	 */
	private JRadioButton portraitRadioButton = null;

	/**
	 * Radio button that sets landscape orientation
	 */
	private JRadioButton landscapeRadioButton = null;

	/**
	 * Panel lists print range options
	 */
	private JPanel printRangePanel = null;

	/**
	 * Panel lists page range options
	 */
	private JPanel pageRangePanel = null;

	/**
	 * Radio button that sets print range to pages
	 */
	private JRadioButton pagesRadioButton = null;

	/**
	 * Text field that specifies page range
	 */
	private JTextField pageRangeField = null;

	/**
	 * Radio button that sets print range to whole page
	 */
	private JRadioButton allPagesRadio = null;

	/**
	 * Panel which lists subset options
	 */
	private JPanel subsetPanel = null;

	/**
	 * Combo box lists subsets
	 */
	private JComboBox subsetComboBox = null;

	/**
	 * Check box that sets reverse page order
	 */
	private JCheckBox reversePageCheckBox = null;

	/**
	 * Panel lists page handling options
	 */
	private JPanel pageHandlingPanel = null;

	/**
	 * Panel contains the copies and collate fields
	 */
	private JPanel copiesPanel = null;

	/**
	 * Panel contains page scaling
	 */
	private JPanel pageScalingPanel = null;

	/**
	 * Text field allows specify the number of copies
	 */
	private JTextField copiesField = null;

	/**
	 * Combo box that sets page scale
	 */
	private JComboBox pageScaleComboBox = null;

	/**
	 * Check box that enables auto rotate
	 */
	private JCheckBox autoRotateCheckBox = null;

	/**
	 * Panel lists options fields
	 */
	private JPanel optionsPanel = null;

	/**
	 * Panel contains the buttons
	 */
	private JPanel buttonPanel = null;

	/**
	 * Button that i) prints the file and ii) closes the dialog
	 */
	private JButton okButton = null;

	/**
	 * Button that closes the dialog
	 */
	private JButton cancelButton = null;

	/**
	 * Button representing group of orientation
	 */
	private ButtonGroup orientationGroup = null;

	/**
	 * Button representing group of print ranges
	 */
	private ButtonGroup pageRangeGroup = null;

	/**
	 * Array of measurement units as string
	 */
	private String[] unitNames = {
			PrintDialogLabels.getString("combo_box_units_points"),
			PrintDialogLabels.getString("combo_box_units_mm"),
			PrintDialogLabels.getString("combo_box_units_inches") };

	/**
	 * Array of media sizes
	 */
	private String[] pageSizeNames = {
			"Letter", "A3", "A4", "A5", "Envelope_10",
			"Envelope_DL", "Envelope_C5", "Legal",
			PrintDialogLabels.getString("combo_box_item_custom_page_size"),
			"A2", "A3Extra", "A3ExtraTransverse", "A3Rotated",
			"A3Transverse", "A4Extra", "A4Plus", "A4Rotated", "A4Small",
			"A4Transverse", "A5Extra", "A5Rotated", "A5Transverse", "A6",
			"A6Rotated", "APlus", "B4", "Envelope_B4", "B4JisRotated", "B5",
			"Envelope_B5", "B5Extra", "B5JisRotated", "B5JTransverse",
			"ENVELOPE_B6", "B6Jis", "B6JisROTATED", "BPLUS",
			"ENVELOPE_C3", "ENVELOPE_C4", "ENVELOPE_C65)", "ENVELOPE_C6",
			"SHEET_C", "SHEET_D ", "SHEET_E", "EXECUTIVE", "FOLIO",
			"GERMAN_LEGAL_FANFOLD", "GERMAN_STANDARD_FANFOLD",
			"ENVELOPE_INVITE", "ISOB4", "ENVELOPE_ITALY", "LEDGER",
			"LEGALEXTRA", "LETTEREXTRA", "LETTEREXTRA_TRANSVERSE",
			"LETTERPLUS", "LETTERROTATED", "LETTERSMALL",
			"LETTERTRANSVERSE", "ENVELOPE_MONARCH", "NOTE",
			"ENVELOPE_NUMBER10", "ENVELOPE_NUMBER11", "ENVELOPE_NUMBER12",
			"ENVELOPE_NUMBER14", "ENVELOPE_NUMBER9", "ENVELOPE_PERSONAL",
			"QUARTO", "STATEMENT", "TABLOID", "TABLOIDEXTRA",
			"US_STANDARD_STANFOLD " };

	/**
	 * Printer instance used by the dialog
	 */
	private PdfPrinter printer;

	/**
	 * Label for custom page size
	 */
	private JLabel customPageSizeLabel;

	/**
	 * Label for custom page size width
	 */
	private JLabel customWidthLabel;

	/**
	 * Label for custom page size height
	 */
	private JLabel customHeightLabel;

	/**
	 * Label for custom page size units
	 */
	private JLabel customPageUnitsLabel;

	/**
	 * Input verifier for custom page size fields
	 */
	private PdfPrintTextFieldsInputVerifier inputVerifier;

	/**
	 * Label for print range
	 */
	private JLabel printRangeLabel;

	/**
	 * Checkbox print to file
	 */
	private JCheckBox printToFileCheckBox;

	/**
	 * Panel to specify the margins
	 */
	private JPanel marginsPanel;

	/**
	 * Textfield to set the left margin
	 */
	private JTextField leftMarginField;

	/**
	 * Textfield to set the top margin
	 */
	private JTextField topMarginField;

	/**
	 * Textfield to set the right margin
	 */
	private JTextField rightMarginField;

	/**
	 * Textfield to set the bottom margin
	 */
	private JTextField bottomMarginField;

	/**
	 * Label showing the default selected page size
	 */
	private JLabel defaultPageSizeLabel;

	/**
	 * Label showing the units of the default page size
	 */
	private JLabel defaultPageSizeUnitsLabel;

	/**
	 * Combo box that sets margin units
	 */
	private JComboBox marginUnitsComboBox;

	/**
	 * Margin unit index, 0 = points, 1 = millimeters and 2 = inches
	 */
	private int marginUnitIndex = 1;

	/**
	 * Store the number of pages per sheet
	 */
	private int pagesPerSheet = 1;

	/**
	 * Media tray combo box
	 */
	private JComboBox mediaTrayComboBox;

	/**
	 * Check box representing collate or not collate
	 */
	private JCheckBox collateCheckBox;

	/**
	 * Combo box representing sides
	 */
	private JComboBox sidesComboBox;

	/**
	 * Array that contains the instances of MediaTray
	 */
	private MediaTray[] mediaTrays;

	/**
	 * Strings that represents media tray
	 */
	private String[] mediaTrayNames;

	/**
	 * Sides representation as pre-defined values of sides supported by IPP
	 */
	private Sides[] sidesValues;

	/**
	 * Sides as names
	 */
	private String[] sidesNames;
	
	/**
	 * Class constructor
	 * 	
	 * @param  frame
	 * @param  modal
	 * @param  p
	 * @throws PdfException
	 */
	PdfPrintDialog(Frame frame, boolean modal, PdfPrinter p) throws PdfException {
		// Owner frame and modality go to JDialog; a modal dialog blocks input to its owner while
		// it is shown.
		super(frame, modal);
		// Stored before buildDialog because the printer-name combo and loadSettings read it while
		// the widgets are built and filled.
		this.printer = p;
		// buildDialog ends with setVisible(true); for a modal dialog that call blocks, so the
		// constructor returns only after the dialog has been closed or disposed, and a
		// PdfException from loadSettings escapes before the dialog is ever shown.
		buildDialog();
	}
	
	/**
	 * Class constructor
	 * 
	 * @param  dialog
	 * @param  modal
	 * @param  p
	 * @throws PdfException
	 */
	PdfPrintDialog(Dialog dialog, boolean modal, PdfPrinter p) throws PdfException {
		// Same as the Frame constructor, but the owner is another dialog, so this one can be
		// opened from within a dialog window.
		super(dialog, modal);
		// Must precede buildDialog for the same reason as in the Frame constructor.
		this.printer = p;
		buildDialog();
	}

	/**
	 * Order matters: size and content first, then loadSettings on the built widgets, then
	 * centring, key bindings and finally setVisible, so the window appears already filled and
	 * placed.
	 */
	private void buildDialog() throws PdfException {
	
		// Fixed 600 x 450 window that the user cannot resize; anything added to the panels has to
		// fit in this space, because the window will not grow to show it.
		this.setSize(600, 450);
		this.setResizable(false);
		this.setTitle(PrintDialogLabels.getString("dialog_title"));
		// getMainPanel triggers every lazy getter down the tree, creating all widget fields and
		// attaching their listeners; loadSettings relies on those fields being non-null.
		this.setContentPane(getMainPanel());
		// Because listeners are already attached, each setSelected or setSelectedIndex in
		// loadSettings that changes a widget's state fires itemStateChanged and writes the same
		// value back to the printer.
		loadSettings();
		
		// Centre the dialog on screen
		this.setLocation((Toolkit.getDefaultToolkit().
				getScreenSize().width - this.getWidth()) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight()) / 2);
		
		// The Escape Key
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
		// whichever child field or button holds focus.
		getRootPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "escape");

		// Escape disposes the dialog like Cancel, so nothing is printed; choices the listeners
		// already wrote to the printer stay there.
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;
		
			public void actionPerformed(ActionEvent e) {
		            dispose();
		        }
		    });
		
		// Closing the window frame also disposes the dialog instead of only hiding it.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Shown last so the user never sees an empty or unplaced window; for a modal dialog this
		// call blocks until dispose.
		this.setVisible(true);
	}

	/**
	 * Lazy: builds the panel on the first call and returns the same instance afterwards, as every
	 * panel getter below does.
	 */
	private JPanel getMainPanel() {
	
	    if (mainPanel == null) {
			
	        // Single cell with no fill and zero weight, so GridBagLayout centres the content panel
	        // at its preferred size inside the fixed-size window.
	        GridBagConstraints mainPanelGridBagConstraints = new GridBagConstraints();
		mainPanelGridBagConstraints.gridx = 0;
		mainPanelGridBagConstraints.weightx = 0.0D;
        	mainPanelGridBagConstraints.gridy = 0;
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.add(getContentPanel(), mainPanelGridBagConstraints);
	    }
    
	    return mainPanel;
	}

	/**
	 * Stacks three rows in one column: printer settings at row 0, the options row at row 1 and the
	 * buttons at row 2.
	 */
	private JPanel getContentPanel() {

	    if (contentPanel == null) {
			
	        // The button row gets no fill, so OK and Cancel stay at their preferred size and sit
	        // centred under the two filled rows.
	        GridBagConstraints buttonPanelGridBagConstraints = new GridBagConstraints();
		buttonPanelGridBagConstraints.gridx = 0;
		buttonPanelGridBagConstraints.gridy = 2;
		buttonPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		GridBagConstraints optionsPanelGridBagConstraints = new GridBagConstraints();
		optionsPanelGridBagConstraints.gridx = 0;
		optionsPanelGridBagConstraints.gridy = 1;
		// fill BOTH lets the options row stretch to the width of the widest row, so its two titled
		// panels line up with the printer settings panel above.
		optionsPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		optionsPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			
		GridBagConstraints printerSettingPanelGridBagConstraints = new GridBagConstraints();
		printerSettingPanelGridBagConstraints.gridx = 0;
		printerSettingPanelGridBagConstraints.gridy = 0;
		// Filled like the options row, so both bordered sections share one width.
		printerSettingPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		printerSettingPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		contentPanel = new JPanel();
	
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.add(getPrinterSettingPanel(), printerSettingPanelGridBagConstraints);
		contentPanel.add(getOptionsPanel(), optionsPanelGridBagConstraints);
	        contentPanel.add(getButtonPanel(), buttonPanelGridBagConstraints);
	    }
	    		
	    return contentPanel;
	}	

	/**
	 * Stacks six rows anchored to the west: printer and tray, page size, custom size, margins,
	 * orientation and the print-to-file box.
	 */
	private JPanel getPrinterSettingPanel() {

	    if (printerSettingPanel == null) {
			
	        GridBagConstraints printToFileCheckBoxGridBagConstraints = new GridBagConstraints();
		printToFileCheckBoxGridBagConstraints.gridx = 0;
		printToFileCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		printToFileCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		printToFileCheckBoxGridBagConstraints.gridy = 5;

		GridBagConstraints portraitPanelGridBagConstraints = new GridBagConstraints();
		portraitPanelGridBagConstraints.gridx = 0;
		portraitPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		portraitPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		portraitPanelGridBagConstraints.gridy = 4;
		
		GridBagConstraints marginsPanelGridBagConstraints = new GridBagConstraints();
		marginsPanelGridBagConstraints.gridx = 0;
		marginsPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		marginsPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		marginsPanelGridBagConstraints.gridy = 3;
		
		GridBagConstraints customPageSizePanelGridBagConstraints = new GridBagConstraints();
		customPageSizePanelGridBagConstraints.gridx = 0;
		customPageSizePanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		customPageSizePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		customPageSizePanelGridBagConstraints.gridy = 2;

		GridBagConstraints pageSizePanelGridBagConstraints = new GridBagConstraints();
		pageSizePanelGridBagConstraints.gridx = 0;
		pageSizePanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageSizePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageSizePanelGridBagConstraints.gridy = 1;
			
		GridBagConstraints printerPanelGridBagConstraints = new GridBagConstraints();
		printerPanelGridBagConstraints.gridx = 0;
		printerPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		printerPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		printerPanelGridBagConstraints.gridy = 0;
		
		printerSettingPanel = new JPanel();
		printerSettingPanel.setLayout(new GridBagLayout());
		printerSettingPanel.setBorder(BorderFactory.createTitledBorder(
			PrintDialogLabels.getString("panel_title_printer_setting")));
		// Add order does not decide placement; the gridy in each constraints object picks the row.
		printerSettingPanel.add(getPrinterPanel(), printerPanelGridBagConstraints);
		printerSettingPanel.add(getPageSizePanel(), pageSizePanelGridBagConstraints);
		printerSettingPanel.add(getCustomPageSizePanel(), customPageSizePanelGridBagConstraints);
		printerSettingPanel.add(getMarginsPanel(), marginsPanelGridBagConstraints);
		printerSettingPanel.add(getOrientationPanel(), portraitPanelGridBagConstraints);
	    	printerSettingPanel.add(getPrintToFileCheckBox(), printToFileCheckBoxGridBagConstraints);
	    }
    
	    return printerSettingPanel;
	}

	/**
	 * One row with four columns: printer label, printer combo, tray label and tray combo.
	 */
	private JPanel getPrinterPanel() {

	    if (printerPanel == null) {
			
	        GridBagConstraints pageSizeMediaTrayGridBagConstraints = new GridBagConstraints();
		pageSizeMediaTrayGridBagConstraints.gridy = 0;
		pageSizeMediaTrayGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageSizeMediaTrayGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageSizeMediaTrayGridBagConstraints.gridx = 3;
		
		GridBagConstraints pageSizeMediaTrayLavelGridBagConstraints = new GridBagConstraints();
		pageSizeMediaTrayLavelGridBagConstraints.gridy = 0;
		pageSizeMediaTrayLavelGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageSizeMediaTrayLavelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageSizeMediaTrayLavelGridBagConstraints.gridx = 2;

		GridBagConstraints printerNameComboBoxGridBagConstraints = new GridBagConstraints();
		printerNameComboBoxGridBagConstraints.gridy = 0;
		printerNameComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		printerNameComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		printerNameComboBoxGridBagConstraints.gridx = 1;
	        GridBagConstraints pageSizeNameGridBagConstraints = new GridBagConstraints();
	        pageSizeNameGridBagConstraints.gridx = 0;
	        pageSizeNameGridBagConstraints.anchor = GridBagConstraints.WEST;
	        pageSizeNameGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        pageSizeNameGridBagConstraints.gridy = 0;

	        JLabel pageSizeNameLabel = new JLabel();
	        pageSizeNameLabel.setText(PrintDialogLabels.getString("label_printer_name"));
	        JLabel mediaTrayLabel = new JLabel();
	        mediaTrayLabel.setText(PrintDialogLabels.getString("label_media_tray"));
	        printerPanel = new JPanel();
	        printerPanel.setLayout(new GridBagLayout());
	        printerPanel.add(pageSizeNameLabel, pageSizeNameGridBagConstraints);
	        // Requires printer to be set, since building the combo reads the current printer name.
	        printerPanel.add(getPrinterNameComboBox(), printerNameComboBoxGridBagConstraints);
	        printerPanel.add(mediaTrayLabel, pageSizeMediaTrayLavelGridBagConstraints);
	        printerPanel.add(getMediaTrayComboBox(), pageSizeMediaTrayGridBagConstraints);
	    }
    
	    return printerPanel;
	}

	/**
	 * One row of ten columns: caption, then a label and field for left, top, right and bottom,
	 * then a units combo at column 9. The four fields share the dialog's single verifier.
	 */
	private JPanel getMarginsPanel() {
	    
		if (marginsPanel == null) {
			
			GridBagConstraints marginsLabelGridBagConstraints = new GridBagConstraints();
			marginsLabelGridBagConstraints.gridx = 0;
			marginsLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			marginsLabelGridBagConstraints.gridy = 0;
			marginsLabelGridBagConstraints.anchor = GridBagConstraints.EAST;
			JLabel label = new JLabel(PrintDialogLabels.getString("label_margins"));
	        marginsPanel = new JPanel();
	        marginsPanel.setLayout(new GridBagLayout());
	        marginsPanel.add(label, marginsLabelGridBagConstraints);
			GridBagConstraints leftLabelGridBagConstraints = new GridBagConstraints();
			leftLabelGridBagConstraints.gridx = 1;
			leftLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			leftLabelGridBagConstraints.gridy = 0;
			leftLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel leftLabel = new JLabel(PrintDialogLabels.getString("label_left_margin"));
	        marginsPanel.add(leftLabel, leftLabelGridBagConstraints);
	        
			GridBagConstraints leftFieldGridBagConstraints = new GridBagConstraints();
			leftFieldGridBagConstraints.gridx = 2;
			leftFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			leftFieldGridBagConstraints.gridy = 0;
			// ipadx adds 30 pixels to each margin field, whose preferred width with no text and no
			// column count would otherwise be very narrow.
			leftFieldGridBagConstraints.ipadx = 30;
			leftFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			leftMarginField = new JTextField();
	        marginsPanel.add(leftMarginField, leftFieldGridBagConstraints);
	        // Each getter that needs the verifier creates it when no earlier getter has, so every
	        // text field ends up with the same instance whichever is built first.
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        // With the verifier set, focus cannot leave this field until verify accepts its text,
	        // and acceptance stores the value through settings.setLeftMargin.
	        leftMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints topLabelGridBagConstraints = new GridBagConstraints();
			topLabelGridBagConstraints.gridx = 3;
			topLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			topLabelGridBagConstraints.gridy = 0;
			topLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel topLabel = new JLabel(PrintDialogLabels.getString("label_top_margin"));
	        marginsPanel.add(topLabel, topLabelGridBagConstraints);
	        
			GridBagConstraints topFieldGridBagConstraints = new GridBagConstraints();
			topFieldGridBagConstraints.gridx = 4;
			topFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			topFieldGridBagConstraints.gridy = 0;
			topFieldGridBagConstraints.ipadx = 30;
			topFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			topMarginField = new JTextField();
	        marginsPanel.add(topMarginField, topFieldGridBagConstraints);
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        // Accepted text is stored through settings.setTopMargin.
	        topMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints rightLabelGridBagConstraints = new GridBagConstraints();
			rightLabelGridBagConstraints.gridx = 5;
			rightLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			rightLabelGridBagConstraints.gridy = 0;
			rightLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel rightLabel = new JLabel(PrintDialogLabels.getString("label_right_margin"));
	        marginsPanel.add(rightLabel, rightLabelGridBagConstraints);
	        
	        GridBagConstraints rightFieldGridBagConstraints = new GridBagConstraints();
			rightFieldGridBagConstraints.gridx = 6;
			rightFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			rightFieldGridBagConstraints.gridy = 0;
			rightFieldGridBagConstraints.ipadx = 30;
			rightFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			rightMarginField = new JTextField();
	        marginsPanel.add(rightMarginField, rightFieldGridBagConstraints);
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        // Accepted text is stored through settings.setRightMargin.
	        rightMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints bottomLabelGridBagConstraints = new GridBagConstraints();
			bottomLabelGridBagConstraints.gridx = 7;
			bottomLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			bottomLabelGridBagConstraints.gridy = 0;
			bottomLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel bottomLabel = new JLabel(PrintDialogLabels.getString("label_bottom_margin"));
	        marginsPanel.add(bottomLabel, bottomLabelGridBagConstraints);
	        
			GridBagConstraints bottomFieldGridBagConstraints = new GridBagConstraints();
			bottomFieldGridBagConstraints.gridx = 8;
			bottomFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			bottomFieldGridBagConstraints.gridy = 0;
			bottomFieldGridBagConstraints.ipadx = 30;
			bottomFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			bottomMarginField = new JTextField();
			marginsPanel.add(bottomMarginField, bottomFieldGridBagConstraints);
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        // Accepted text is stored through settings.setBottomMargin.
	        bottomMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints unitsComboBoxGridBagConstraints = new GridBagConstraints();
			unitsComboBoxGridBagConstraints.gridx = 9;
			unitsComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			unitsComboBoxGridBagConstraints.gridy = 0;
			unitsComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
			// Lists the three unitNames entries; the handler maps their indices 0, 1 and 2 to the
			// codes 1, 4 and 3.
			marginUnitsComboBox = new JComboBox(unitNames);
			// Set before the listener is added, so this initial selection fires no event;
			// loadSettings chooses the real index later.
			marginUnitsComboBox.setSelectedIndex(0);
			marginUnitsComboBox.addItemListener(this);
	        marginsPanel.add(marginUnitsComboBox, unitsComboBoxGridBagConstraints);
		}
			
		return marginsPanel;
	}

	/**
	 * Row of four columns: label, size combo, the default size text at column 2 and its units
	 * label at column 3; the text is added last but still appears before the units label.
	 */
	private JPanel getPageSizePanel() {
	    
		if (pageSizePanel == null) {
			
			GridBagConstraints defaultPageSizeGridBagConstraints = new GridBagConstraints();
			defaultPageSizeGridBagConstraints.gridx = 2;
			defaultPageSizeGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			defaultPageSizeGridBagConstraints.gridy = 0;
			GridBagConstraints defaultPageUnitsGridBagConstraints = new GridBagConstraints();
			defaultPageUnitsGridBagConstraints.gridx = 3;
			defaultPageUnitsGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			defaultPageUnitsGridBagConstraints.gridy = 0;
			GridBagConstraints pageSizeComboBoxGridBagConstraints = new GridBagConstraints();
			pageSizeComboBoxGridBagConstraints.gridy = 0;
			pageSizeComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
			pageSizeComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			pageSizeComboBoxGridBagConstraints.gridx = 1;
	        	GridBagConstraints pageSizeNameGridBagConstraints = new GridBagConstraints();
	        	pageSizeNameGridBagConstraints.gridx = 0;
	        	pageSizeNameGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	pageSizeNameGridBagConstraints.gridy = 0;

	        	JLabel pageSizeNameLabel = new JLabel();
	        	pageSizeNameLabel.setText(PrintDialogLabels.getString("label_page_size"));

			defaultPageSizeUnitsLabel = new JLabel();
		        defaultPageSizeUnitsLabel.setText(PrintDialogLabels.getString("label_default_page_size_units"));
	        	pageSizePanel = new JPanel();
	        	pageSizePanel.setLayout(new GridBagLayout());
	        	pageSizePanel.add(pageSizeNameLabel, pageSizeNameGridBagConstraints);
	        	pageSizePanel.add(getPageSizeComboBox(), pageSizeComboBoxGridBagConstraints);
	        	pageSizePanel.add(defaultPageSizeUnitsLabel, defaultPageUnitsGridBagConstraints);
	        	// Starts as "(612 x 792)", the same numbers as the custom width and height
	        	// defaults; choosing a standard size replaces it with an unbracketed "W x H", and
	        	// choosing the custom entry clears it.
	        	defaultPageSizeLabel = new JLabel("(612 x 792)");
	        	pageSizePanel.add(defaultPageSizeLabel, defaultPageSizeGridBagConstraints);
	    }
    
	    return pageSizePanel;
	}

	/**
	 * One row, columns 0 to 6: caption, width label and field, height label and field, units label
	 * and units combo.
	 */
	private JPanel getCustomPageSizePanel() {

	    if (customPageSizePanel == null) {
			
	        GridBagConstraints unitsComboBoxGridBagConstraints = new GridBagConstraints();
			unitsComboBoxGridBagConstraints.gridy = 0;
			unitsComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	        	unitsComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
			unitsComboBoxGridBagConstraints.gridx = 6;
			GridBagConstraints units2GridBagConstraints = new GridBagConstraints();
			units2GridBagConstraints.gridx = 5;
	        	units2GridBagConstraints.insets = new Insets(2, 2, 2, 2);		
			units2GridBagConstraints.gridy = 0;
			customPageUnitsLabel = new JLabel();
			customPageUnitsLabel.setText(PrintDialogLabels.getString("label_custom_page_in"));
	        	GridBagConstraints heightFieldGridBagConstraints = new GridBagConstraints();
	    		heightFieldGridBagConstraints.gridy = 0;
	            // weightx 1.0 on both size fields hands them the panel's spare width, and ipadx 40
	            // keeps them wide enough for values such as 612.
	            heightFieldGridBagConstraints.weightx = 1.0;
		    	heightFieldGridBagConstraints.ipadx = 40;
		    	heightFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		    	heightFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	        	heightFieldGridBagConstraints.gridx = 4;
	        	GridBagConstraints heightLabelGridBagConstraints = new GridBagConstraints();
	        	heightLabelGridBagConstraints.gridx = 3;
	        	heightLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	heightLabelGridBagConstraints.gridy = 0;
	        	customHeightLabel = new JLabel();
	        	customHeightLabel.setText(PrintDialogLabels.getString("label_custom_page_height"));
	        	GridBagConstraints widthFieldGridBagConstraints = new GridBagConstraints();
	    		widthFieldGridBagConstraints.gridy = 0;
	            widthFieldGridBagConstraints.weightx = 1.0;
		    	widthFieldGridBagConstraints.ipadx = 40;
		    	widthFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		    	widthFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	        	widthFieldGridBagConstraints.gridx = 2;
	        	GridBagConstraints widthLabelGridBagConstraints = new GridBagConstraints();
	        	widthLabelGridBagConstraints.gridx = 1;
	        	widthLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	widthLabelGridBagConstraints.gridy = 0;
	        	customWidthLabel = new JLabel();
	        	customWidthLabel.setText(PrintDialogLabels.getString("label_custom_page_width"));
		    	GridBagConstraints labelGridBagConstraints = new GridBagConstraints();
		    	labelGridBagConstraints.gridx = 0;
		    	labelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
		    	labelGridBagConstraints.gridy = 0;
		    	customPageSizeLabel = new JLabel();
		    	customPageSizeLabel.setText(PrintDialogLabels.getString("label_custom_page_size"));
		    	customPageSizePanel = new JPanel();
		    	customPageSizePanel.setLayout(new GridBagLayout());
		    	customPageSizePanel.add(customPageSizeLabel, labelGridBagConstraints);
		    	customPageSizePanel.add(customWidthLabel, widthLabelGridBagConstraints);
		    	customPageSizePanel.add(getCustomWidthField(), widthFieldGridBagConstraints);
		    	customPageSizePanel.add(customHeightLabel, heightLabelGridBagConstraints);
		    	customPageSizePanel.add(getCustomHeightField(), heightFieldGridBagConstraints);
		    	customPageSizePanel.add(customPageUnitsLabel, units2GridBagConstraints);
		    	customPageSizePanel.add(getCustomPageUnitsComboBox(), unitsComboBoxGridBagConstraints);
	   	 }
    
		return customPageSizePanel;
	}

	/**
	 * Caption plus portrait and landscape buttons in one row; the buttons are not grouped here,
	 * loadSettings puts them into orientationGroup after selecting one.
	 */
	private JPanel getOrientationPanel() {

	    if (orientationPanel == null) {
			
	    	GridBagConstraints landscapeRadioButtonGridBagConstraints = new GridBagConstraints();
	    	landscapeRadioButtonGridBagConstraints.gridx = 2;
	    	landscapeRadioButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	landscapeRadioButtonGridBagConstraints.gridy = 0;
	    	GridBagConstraints portraitRadioButtonGridBagConstraints = new GridBagConstraints();
	    	portraitRadioButtonGridBagConstraints.gridx = 1;
	    	portraitRadioButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	portraitRadioButtonGridBagConstraints.gridy = 0;
	        	GridBagConstraints labelGridBagConstraints = new GridBagConstraints();
	        	labelGridBagConstraints.gridx = 0;
	        	labelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	labelGridBagConstraints.gridy = 0;
	        	JLabel orientationLabel = new JLabel();
	        	orientationLabel.setText(PrintDialogLabels.getString("label_orientation"));
		
	        	orientationPanel = new JPanel();
	        	orientationPanel.setLayout(new GridBagLayout());
	        	orientationPanel.add(orientationLabel, labelGridBagConstraints);
	        	orientationPanel.add(getPortraitRadioButton(), portraitRadioButtonGridBagConstraints);
	        	orientationPanel.add(getLandscapeRadioButton(), landscapeRadioButtonGridBagConstraints);
	    }
	    		
	    return orientationPanel;
	}
	
	/**
	 * The box's state goes to printer.setPrintToFile through itemStateChanged, and actionPerformed
	 * reads it back when OK is pressed.
	 */
	private JCheckBox getPrintToFileCheckBox() {
		
		if (printToFileCheckBox == null) {
			printToFileCheckBox = new JCheckBox();
			printToFileCheckBox.setText(PrintDialogLabels.getString("check_box_print_to_file"));
			printToFileCheckBox.addItemListener(this);
		}
			
		return printToFileCheckBox;
	}

	/**
	 * Inside this block the name pageRangeField is a local GridBagConstraints that hides the text
	 * field of the same name; the call getPageRangeField() still returns the text field.
	 */
	private JPanel getPageRangePanel() {

	   	if (pageRangePanel == null) {
			
			GridBagConstraints pageRangeField = new GridBagConstraints();
	   		pageRangeField.gridy = 0;
	        pageRangeField.weightx = 0.0;
		    // ipadx 100 gives the empty range field room for a range such as 1-12.
		    pageRangeField.ipadx = 100;
		    pageRangeField.anchor = GridBagConstraints.WEST;
		    pageRangeField.insets = new Insets(2, 2, 2, 2);
	        pageRangeField.gridx = 1;
	        GridBagConstraints pageRangeRadioGridBagConstraints = new GridBagConstraints();
	    	pageRangeRadioGridBagConstraints.gridx = 0;
	    	pageRangeRadioGridBagConstraints.anchor = GridBagConstraints.EAST;
	    	pageRangeRadioGridBagConstraints.gridy = 0;
	   		pageRangePanel = new JPanel();
	   		pageRangePanel.setLayout(new GridBagLayout());
	   		pageRangePanel.add(getPagesRadioButton(), pageRangeRadioGridBagConstraints);
	   		pageRangePanel.add(getPageRangeField(), pageRangeField);
	    }
    
	    return pageRangePanel;
	}

	/**
	 * Four rows in a titled section: the All button, the Pages button with its field, the subset
	 * combo and the reverse check box.
	 */
	private JPanel getPrintRangePanel() {
		
	    if (printRangePanel == null) {
			
	     	GridBagConstraints reversePageCheckBoxGridBagConstraints = new GridBagConstraints();
	     	reversePageCheckBoxGridBagConstraints.gridx = 0;
	     	reversePageCheckBoxGridBagConstraints.gridy = 3;
	     	reversePageCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
	     	reversePageCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		
			GridBagConstraints subsetPanelGridBagConstraints = new GridBagConstraints();
			subsetPanelGridBagConstraints.gridx = 0;
			subsetPanelGridBagConstraints.gridy = 2;
			subsetPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
			subsetPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints pageRangePanelGridBagConstraints = new GridBagConstraints();
			pageRangePanelGridBagConstraints.gridx = 0;
			pageRangePanelGridBagConstraints.gridy = 1;
			pageRangePanelGridBagConstraints.anchor = GridBagConstraints.WEST;
			pageRangePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints allPagesRadioGridBagConstraints = new GridBagConstraints();
			allPagesRadioGridBagConstraints.gridx = 0;
			allPagesRadioGridBagConstraints.anchor = GridBagConstraints.WEST;
			allPagesRadioGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			allPagesRadioGridBagConstraints.gridy = 0;
			
			printRangePanel = new JPanel();
			printRangePanel.setLayout(new GridBagLayout());
	    	printRangePanel.setBorder(BorderFactory.createTitledBorder(
	    		PrintDialogLabels.getString("panel_title_print_range")));
			printRangePanel.add(getAllPagesRadio(), allPagesRadioGridBagConstraints);
			printRangePanel.add(getPageRangePanel(), pageRangePanelGridBagConstraints);
			printRangePanel.add(getSubsetPanel(), subsetPanelGridBagConstraints);
			printRangePanel.add(getReversePageCheckBox(), reversePageCheckBoxGridBagConstraints);
	    }
    
	    return printRangePanel;
	}

	/**
	 * Label and subset combo side by side in one row.
	 */
	private JPanel getSubsetPanel() {

	    if (subsetPanel == null) {
			
	        GridBagConstraints subsetComboBoxGridBagConstraints = new GridBagConstraints();
		subsetComboBoxGridBagConstraints.gridy = 0;
		subsetComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		subsetComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		subsetComboBoxGridBagConstraints.gridx = 1;
	        GridBagConstraints subsetNameGridBagConstraints = new GridBagConstraints();
	        subsetNameGridBagConstraints.gridx = 0;
	        subsetNameGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        subsetNameGridBagConstraints.gridy = 0;
		
	        JLabel subsetNameLabel = new JLabel();
	        subsetNameLabel.setText(PrintDialogLabels.getString("label_subset"));
			
	        subsetPanel = new JPanel();
	        subsetPanel.setLayout(new GridBagLayout());
	        subsetPanel.add(subsetNameLabel, subsetNameGridBagConstraints);
	        subsetPanel.add(getSubsetComboBox(), subsetComboBoxGridBagConstraints);
	    }
		
	    return subsetPanel;
	}

	/**
	 * Three rows in a titled section: copies, collate and sides at row 0, page scaling at row 1,
	 * auto-rotate at row 2.
	 */
	private JPanel getPageHandlingPanel() {

	    if (pageHandlingPanel == null) {
			
	        GridBagConstraints autoRotateCheckBoxGridBagConstraints = new GridBagConstraints();
		autoRotateCheckBoxGridBagConstraints.gridx = 0;
		autoRotateCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		autoRotateCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		autoRotateCheckBoxGridBagConstraints.gridy = 2;
		
		GridBagConstraints pageScalingPanelGridBagConstraints = new GridBagConstraints();
		pageScalingPanelGridBagConstraints.gridx = 0;
		pageScalingPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageScalingPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageScalingPanelGridBagConstraints.gridy = 1;
		
		GridBagConstraints copiesPanelGridBagConstraints = new GridBagConstraints();
		copiesPanelGridBagConstraints.gridx = 0;
		copiesPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		copiesPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		copiesPanelGridBagConstraints.gridy = 0;
	        
		pageHandlingPanel = new JPanel();
		pageHandlingPanel.setLayout(new GridBagLayout());
		pageHandlingPanel.setBorder(BorderFactory.createTitledBorder(
			PrintDialogLabels.getString("panel_title_page_handling")));
		pageHandlingPanel.add(getCopiesPanel(), copiesPanelGridBagConstraints);
		pageHandlingPanel.add(getPageScalingPanel(), pageScalingPanelGridBagConstraints);
		pageHandlingPanel.add(getAutoRotateCheckBox(), autoRotateCheckBoxGridBagConstraints);
	    }
    
	    return pageHandlingPanel;
	}

	/**
	 * Two rows: copies label, field and collate box on row 0, sides label and sides combo on row
	 * 1, where gridwidth 4 lets the combo run under the field and collate columns.
	 */
	private JPanel getCopiesPanel() {
	
	    if (copiesPanel == null) {
			
	    	GridBagConstraints sidesComboBoxGridBagConstraints = new GridBagConstraints();
		sidesComboBoxGridBagConstraints.gridx = 1;
		sidesComboBoxGridBagConstraints.gridy = 1;
		sidesComboBoxGridBagConstraints.gridwidth = 4;
		sidesComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		sidesComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	GridBagConstraints sidesLabelGridBagConstraints = new GridBagConstraints();
	    	sidesLabelGridBagConstraints.gridx = 0;
	    	sidesLabelGridBagConstraints.gridy = 1;
	    	sidesLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		sidesLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	GridBagConstraints collateCheckBoxGridBagConstraints = new GridBagConstraints();
		collateCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	collateCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	collateCheckBoxGridBagConstraints.gridx = 2;
	    	collateCheckBoxGridBagConstraints.gridy = 0;
	    	GridBagConstraints copiesFieldGridBagConstraints = new GridBagConstraints();
	    	// ipadx 20 widens the empty copies field so a few digits fit.
	    	copiesFieldGridBagConstraints.ipadx = 20;
		copiesFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	copiesFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	copiesFieldGridBagConstraints.gridx = 1;
	    	copiesFieldGridBagConstraints.gridy = 0;
	    	GridBagConstraints copiesLabelGridBagConstraints = new GridBagConstraints();
	    	copiesLabelGridBagConstraints.gridx = 0;
	    	copiesLabelGridBagConstraints.gridy = 0;
		copiesLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	JLabel copiesLabel = new JLabel();
	    	copiesLabel.setText(PrintDialogLabels.getString("label_copies"));
		JLabel sidesLabel = new JLabel(PrintDialogLabels.getString("label_sides"));
		
	    	copiesPanel = new JPanel();
		copiesPanel.setLayout(new GridBagLayout());
	    	copiesPanel.add(copiesLabel, copiesLabelGridBagConstraints);
	    	copiesPanel.add(getCopiesField(), copiesFieldGridBagConstraints);
	    	copiesPanel.add(getCollateCheckBox(), collateCheckBoxGridBagConstraints);
		copiesPanel.add(sidesLabel, sidesLabelGridBagConstraints);
		copiesPanel.add(getSidesComboBox(), sidesComboBoxGridBagConstraints);
	    }
    		
	    return copiesPanel;
	}

	/**
	 * Label and page-scale combo side by side in one row.
	 */
	private JPanel getPageScalingPanel() {
	    
		if (pageScalingPanel == null) {
			
	        GridBagConstraints pageScaleComboBoxGridBagConstraints = new GridBagConstraints();
		pageScaleComboBoxGridBagConstraints.gridy = 0;
		pageScaleComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageScaleComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageScaleComboBoxGridBagConstraints.gridx = 1;
	        GridBagConstraints pageScalingTitleGridBagConstraints = new GridBagConstraints();
	        pageScalingTitleGridBagConstraints.gridx = 0;
	        pageScalingTitleGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        pageScalingTitleGridBagConstraints.gridy = 0;
	        
	        JLabel pageScalingTitleLabel = new JLabel();
	        pageScalingTitleLabel.setText(PrintDialogLabels.getString("label_page_scaling"));
			
	        pageScalingPanel = new JPanel();
	        pageScalingPanel.setLayout(new GridBagLayout());
	        pageScalingPanel.add(pageScalingTitleLabel, pageScalingTitleGridBagConstraints);
	        pageScalingPanel.add(getPageScaleComboBox(), pageScaleComboBoxGridBagConstraints);
	    }
		
	    return pageScalingPanel;
	}

	/**
	 * Print range at column 0 and page handling at column 1, both filled so the two sections have
	 * equal height.
	 */
	private JPanel getOptionsPanel() {
		
	    if (optionsPanel == null) {
			
	        GridBagConstraints pageHandlingPanelGridBagConstraints = new GridBagConstraints();
		pageHandlingPanelGridBagConstraints.gridx = 1;
		pageHandlingPanelGridBagConstraints.gridy = 0;
		pageHandlingPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		pageHandlingPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		GridBagConstraints printRangePanelGridBagConstraints = new GridBagConstraints();
		printRangePanelGridBagConstraints.gridx = 0;
		printRangePanelGridBagConstraints.gridy = 0;
		printRangePanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		printRangePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		optionsPanel = new JPanel();
		optionsPanel.setLayout(new GridBagLayout());
		optionsPanel.add(getPrintRangePanel(), printRangePanelGridBagConstraints);
		optionsPanel.add(getPageHandlingPanel(), pageHandlingPanelGridBagConstraints);
	    }
		
	    return optionsPanel;
	}

	/**
	 * OK at column 0 and Cancel at column 1; both send their ActionEvents to actionPerformed.
	 */
	private JPanel getButtonPanel() {

	    if (buttonPanel == null) {
			
	    	GridBagConstraints cancelButtonGridBagConstraints = new GridBagConstraints();
	    	cancelButtonGridBagConstraints.gridx = 1;
	    	cancelButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	cancelButtonGridBagConstraints.gridy = 0;
	    	GridBagConstraints okButtonGridBagConstraints = new GridBagConstraints();
	    	okButtonGridBagConstraints.gridx = 0;
	    	okButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	okButtonGridBagConstraints.gridy = 0;
	        
	    	buttonPanel = new JPanel();
	    	buttonPanel.setLayout(new GridBagLayout());
	    	buttonPanel.add(getOkButton(), okButtonGridBagConstraints);
	    	buttonPanel.add(getCancelButton(), cancelButtonGridBagConstraints);
	    }
    		
	    return buttonPanel;
	}	

	/**
	 * Builds two parallel arrays in the same order, MediaTray constants and their display names;
	 * one combo index picks both the name shown and the MediaTray sent to the printer, so an entry
	 * added to one array must go at the same position in the other.
	 */
	private JComboBox getMediaTrayComboBox() {

	    if (mediaTrayComboBox == null) {

	    	mediaTrays = new MediaTray[] {
		    	MediaTray.TOP,
		    	MediaTray.MIDDLE, 
		    	MediaTray.BOTTOM,
		    	MediaTray.ENVELOPE,
		    	MediaTray.MANUAL,
		    	MediaTray.LARGE_CAPACITY,
		    	MediaTray.MAIN,
		    	MediaTray.SIDE
		    };
		    mediaTrayNames = new String[] {
		    	PrintDialogLabels.getString("combo_box_mediatray_top"),
		    	PrintDialogLabels.getString("combo_box_mediatray_middle"),
		    	PrintDialogLabels.getString("combo_box_mediatray_bottom"),
		    	PrintDialogLabels.getString("combo_box_mediatray_envelope"),
		    	PrintDialogLabels.getString("combo_box_mediatray_manual"),
		    	PrintDialogLabels.getString("combo_box_mediatray_large_capacity"),
		    	PrintDialogLabels.getString("combo_box_mediatray_main"),
		    	PrintDialogLabels.getString("combo_box_mediatray_side")
		    };
		    // Lists the names and selects index 0 before the listener is attached, so this initial
		    // choice is not sent to the printer.
		    mediaTrayComboBox = new JComboBox(mediaTrayNames);
			mediaTrayComboBox.addItemListener(this);
	    }

		return mediaTrayComboBox;
	}
	
	private JComboBox getPrinterNameComboBox() {

	    if (printerNameComboBox == null) {

		    // Items come from listPrinterNames when the combo is first built; later calls return
		    // the same combo, so refresh does not pick up printers added since then.
		    printerNameComboBox = new JComboBox(listPrinterNames());
			// printer must already be set when the panels are built, because this line
			// dereferences it. A printer name that is not in the list leaves the combo on its
			// first entry, since a non-editable JComboBox ignores unknown items. The listener is
			// attached afterwards, so this initial selection does not reach itemStateChanged.
			printerNameComboBox.setSelectedItem(printer.getPrinterName());
			printerNameComboBox.addItemListener(this);
	    }

		return printerNameComboBox;
	}
	
	/**
	 * Items are pageSizeNames in order; the selected index itself is what itemStateChanged passes
	 * to printer.setPageLayout, getPaperWidth and getPaperHeight, and index 8 is the custom entry.
	 */
	private JComboBox getPageSizeComboBox() {

	   	if (pageSizeComboBox == null) {
			
	   		pageSizeComboBox = new JComboBox(pageSizeNames);
			// Attached after construction, so the combo's initial index 0 fires no event;
			// loadSettings selects the stored size afterwards.
			pageSizeComboBox.addItemListener(this);
	    }
	    		
	    return pageSizeComboBox;
	}

	private JTextField getCustomWidthField() {

	   	if (customWidthField == null) {
			
	   		// Starts at "612"; loadSettings replaces it through refreshSheetSize only when the
	   		// stored paper size is the custom entry.
	   		customWidthField = new JTextField("612");
	   		if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		customWidthField.setInputVerifier(inputVerifier);
	    }
	    		
	    return customWidthField;
	}

	private JTextField getCustomHeightField() {

		if (customHeightField == null) {
			
			// Starts at "792", paired with the width default.
			customHeightField = new JTextField("792");
			if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		customHeightField.setInputVerifier(inputVerifier);
		}
	    		
	    return customHeightField;
	}

	private JComboBox getCustomPageUnitsComboBox() {

	   	if (customPageUnitsComboBox == null) {
			
	        	customPageUnitsComboBox = new JComboBox(unitNames);
	        	// Chosen before the listener is added; loadSettings later moves it to match
	        	// settings.measurementUnit.
	        	customPageUnitsComboBox.setSelectedIndex(0);
			customPageUnitsComboBox.addItemListener(this);
	    	}
	    		
	    return customPageUnitsComboBox;
	}

	private JButton getOkButton() {
		
	    if (okButton == null) {
			
	        okButton = new JButton();
	        okButton.setText(PrintDialogLabels.getString("title_button_ok"));
		// actionPerformed tells OK from Cancel by comparing the event source with okButton.
		okButton.addActionListener(this);
	    }
	      
	    return okButton;
	}

	private JButton getCancelButton() {
		
	    if (cancelButton == null) {
	
		cancelButton = new JButton();
		cancelButton.setText(PrintDialogLabels.getString("title_button_cancel"));
		cancelButton.addActionListener(this);
	    }
	  
	    return cancelButton;
	}

	private JRadioButton getPortraitRadioButton() {
		
	    if (portraitRadioButton == null) {
			
		portraitRadioButton = new JRadioButton();
		portraitRadioButton.setText(PrintDialogLabels.getString("label_portrait"));
		// Selecting portrait makes itemStateChanged pass 1 to printer.setDuplex.
		portraitRadioButton.addItemListener(this);
	    }
	        
	    return portraitRadioButton;
	}

	private JRadioButton getLandscapeRadioButton() {

		if (landscapeRadioButton == null) {
			
			landscapeRadioButton = new JRadioButton();
			landscapeRadioButton.setText(PrintDialogLabels.getString("label_landscape"));
			// Selecting landscape makes itemStateChanged pass 2 to printer.setDuplex.
			landscapeRadioButton.addItemListener(this);
		}
		
		return landscapeRadioButton;
	}

	private JRadioButton getPagesRadioButton() {
		
		if (pagesRadioButton == null) {
				
			pagesRadioButton = new JRadioButton();
			pagesRadioButton.setText(PrintDialogLabels.getString("label_pages"));
			// Selecting Pages enables the range field and refills it from settings.
			pagesRadioButton.addItemListener(this);
			}
			
			return pagesRadioButton;
		}

	private JTextField getPageRangeField() {

		if (pageRangeField == null) {

			pageRangeField = new JTextField();
			if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		// Accepted text is parsed by settings.parsePageRange and stored with
	   		// settings.setPageRange.
	   		pageRangeField.setInputVerifier(inputVerifier);
		}

		return pageRangeField;
	}

	private JRadioButton getAllPagesRadio() {
		
	    if (allPagesRadio == null) {
			
		allPagesRadio = new JRadioButton();
		allPagesRadio.setText(PrintDialogLabels.getString("label_all"));
		// Selecting All writes the whole-document range into settings and disables the range
		// field.
		allPagesRadio.addItemListener(this);
	    }

		return allPagesRadio;
	}

	private JComboBox getSubsetComboBox() {

		if (subsetComboBox == null) {

			// Item order is significant: itemStateChanged passes the selected index unchanged to
			// settings.setScaleMode, and loadSettings selects settings.getScaleMode() as an index.
			String[] subsetNames = { 
				PrintDialogLabels.getString("combo_box_subset_page_range_all"),
				PrintDialogLabels.getString("combo_box_subset_page_range_even"),
				PrintDialogLabels.getString("combo_box_subset_page_range_odd")
			};
			subsetComboBox = new JComboBox(subsetNames);
			subsetComboBox.addItemListener(this);
		}

		return subsetComboBox;
	}

	private JCheckBox getReversePageCheckBox() {
		
		if (reversePageCheckBox == null) {
				
			reversePageCheckBox = new JCheckBox();
			reversePageCheckBox.setText(PrintDialogLabels.getString("label_reverse_page"));
			// Its checked state goes to settings.setCollate, and loadSettings reads it back from
			// settings.isCollate.
			reversePageCheckBox.addItemListener(this);
			}
			
			return reversePageCheckBox;
		}

	private JTextField getCopiesField() {

		if (copiesField == null) {

			copiesField = new JTextField();
			if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		copiesField.setInputVerifier(inputVerifier);
			// Two paths watch this field: the caret listener toggles the collate box on every
			// edit, while the verifier stores the count through setCopyCount only when focus tries
			// to leave.
			copiesField.addCaretListener(this);
		}

		return copiesField;
	}

	private JCheckBox getCollateCheckBox() {
		
		if (collateCheckBox == null) {
			
			// Its state becomes SheetCollate.COLLATED or UNCOLLATED through
			// printer.setSheetCollate.
			collateCheckBox = new JCheckBox(PrintDialogLabels.getString("check_box_collate"));
			collateCheckBox.addItemListener(this);
		}
				
		return collateCheckBox;
	}

	private JComboBox getSidesComboBox() {

	    if (sidesComboBox == null) {

	    	// Parallel to sidesNames: index 0 is ONE_SIDED, 1 DUPLEX and 2 TUMBLE, and a combo
	    	// index selects the Sides value sent to printer.setSides.
	    	sidesValues = new Sides[] {
	    		Sides.ONE_SIDED,
	    		Sides.DUPLEX,
	    		Sides.TUMBLE
	    	};

	    	sidesNames = new String[] {
	    		PrintDialogLabels.getString("combo_box_sides_one_sided"),
	    		PrintDialogLabels.getString("combo_box_sides_two_sided_long_edge"),
	    		PrintDialogLabels.getString("combo_box_sides_two_sided_short_edge")
	    	};
	    	
	    	sidesComboBox = new JComboBox(sidesNames);
	    	// Listener added after construction, so index 0 is the initial choice without an
	    	// event; loadSettings moves it to the printer's Sides value.
	    	sidesComboBox.addItemListener(this);
	    }
	    
		return sidesComboBox;
	}
	
	private JComboBox getPageScaleComboBox() {

	    if (pageScaleComboBox == null) {

	    	String[] pageScaleNames = { 
	    		PrintDialogLabels.getString("combo_box_page_scale_none"),
				PrintDialogLabels.getString("combo_box_page_scale_fit"),
				PrintDialogLabels.getString("combo_box_page_scale_reduce")
		    };
	    	
	    	// The index goes unchanged to settings.setPrintQuality and is read back from
	    	// settings.getPrintQuality, so the order of the three entries is part of that
	    	// exchange.
	    	pageScaleComboBox = new JComboBox(pageScaleNames);
	    	pageScaleComboBox.addItemListener(this);
	    }

		return pageScaleComboBox;
	}
	
    private JCheckBox getAutoRotateCheckBox() {
    	
    	if (autoRotateCheckBox == null) {
    		
    		autoRotateCheckBox = new JCheckBox();	
    		autoRotateCheckBox.setText(PrintDialogLabels.getString("label_autorotate_and_center"));	
    		// Its state goes to settings.setFitToPage and is read back from settings.isFitToPage.
    		autoRotateCheckBox.addItemListener(this);
    	}
    		
    	return autoRotateCheckBox;
    }

	/**
	 * loads the settings and assigns it to its corresponding values
	 * @throws PdfException 
	 */
	protected final void loadSettings() throws PdfException {
		// getPaperSize() is used as an index into pageSizeNames, so it must lie within the array
		// or an ArrayIndexOutOfBoundsException ends the load. When the item differs from the
		// current selection, itemStateChanged runs and calls setPageLayout with that index.
		pageSizeComboBox.setSelectedItem(pageSizeNames[printer.settings.getPaperSize()]);
		// index 8 is the custom page size entry
		if(pageSizeComboBox.getSelectedIndex() != 8) {
			// A standard size disables the custom width, height and unit widgets and enables the
			// default size text.
			disablePageRangeFields();
		} else {
			// The custom entry enables those widgets, moves focus to the width field, then syncs
			// the unit combo and the two sizes.
			enablePageRangeFields();
			// Reverse of the handler's mapping: code 1 selects index 0, code 4 index 1 and code 3
			// index 2. Moving to index 1 or 2 fires the handler, which writes the same code back
			// and sets pagesPerSheet; any other code leaves the combo where it was.
			if(printer.settings.measurementUnit == 1) {
				customPageUnitsComboBox.setSelectedIndex(0);
			} else if(printer.settings.measurementUnit == 4){
				customPageUnitsComboBox.setSelectedIndex(1);
			} else if(printer.settings.measurementUnit == 3){
				customPageUnitsComboBox.setSelectedIndex(2);
			}
						
			// Fills width and height from printer.getPaperDimensions(pagesPerSheet), using the
			// value pagesPerSheet holds after the selection above.
			refreshSheetSize();
		}
		// Orientation 1 selects portrait and any other value landscape; the selection fires
		// itemStateChanged, which calls printer.setDuplex with 1 or 2.
		if(printer.settings.getOrientation() == 1) {
				portraitRadioButton.setSelected(true);
		} else {
			landscapeRadioButton.setSelected(true);
		}
		// Grouped only after one button is selected; each call, refresh included, builds a new
		// group around the same two buttons.
		orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadioButton);
		orientationGroup.add(landscapeRadioButton);
		
		// A change of state here reaches printer.setPrintToFile through itemStateChanged.
		if(printer.settings.isPrintToFile()) {
			printToFileCheckBox.setSelected(true);
		} else {
			printToFileCheckBox.setSelected(false);
		}
		
		// All is chosen when the printer's range parses to null or to as many entries as the
		// document has pages; with a 12-page document, a range giving 12 entries selects All.
		// Selecting All fires the handler, which stores the full range and disables the field.
		Vector pageRange = printer.settings.parsePageRange(printer.getPageRange());
		if(pageRange == null || pageRange.size() == printer.document.getPageCount()) {
			pagesRadioButton.setEnabled(true);
		    allPagesRadio.setSelected(true);
		    pageRangeField.setText(printer.getPageRange());
		} else {
			// A partial range on a multi-page document selects Pages; a single-page document
			// disables Pages and falls back to All with the text "1".
			if(printer.document.getPageCount() > 1) {
				pagesRadioButton.setEnabled(true);
				pagesRadioButton.setSelected(true);
				pageRangeField.setText(printer.getPageRange());
			} else {
				pagesRadioButton.setEnabled(false);
				allPagesRadio.setSelected(true);
				pageRangeField.setText("1");
			}
		}
		// Grouped after selection, as with orientation, so the two buttons are mutually exclusive
		// from here on.
		pageRangeGroup = new ButtonGroup();
		pageRangeGroup.add(allPagesRadio);
		pageRangeGroup.add(pagesRadioButton);
		// This last setText replaces the text set in each branch above, so the field ends up
		// showing settings.getPageRange().
		pageRangeField.setText(printer.settings.getPageRange());
		// JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or past
		// the last item, so getScaleMode must return -1, 0, 1 or 2 here; the same holds for
		// getPrintQuality two lines down.
		subsetComboBox.setSelectedIndex(printer.settings.getScaleMode());
		reversePageCheckBox.setSelected(printer.settings.isCollate());
		// The copy count is shown as plain decimal text, so 3 becomes "3".
		copiesField.setText(String.valueOf(printer.settings.getCopyCount()));
		pageScaleComboBox.setSelectedIndex(printer.settings.getPrintQuality());
		autoRotateCheckBox.setSelected(printer.settings.isFitToPage());
		
		// settings.marginUnit holds a code, not a combo index; codes 1, 4 and 3 select indices 0,
		// 1 and 2. A change to index 1 or 2 fires the handler, which sets marginUnitIndex to the
		// same code and redraws the margins; any other code stays in marginUnitIndex while the
		// combo keeps its old index.
		marginUnitIndex = printer.settings.marginUnit;
		if(marginUnitIndex == 1) {
			marginUnitsComboBox.setSelectedIndex(0);
		} else if(marginUnitIndex == 4) {
			marginUnitsComboBox.setSelectedIndex(1);
		} else if(marginUnitIndex == 3) {
			marginUnitsComboBox.setSelectedIndex(2);
		}
		// Draws all four margins in the code just loaded, even when the combo did not change and
		// no event ran.
		showMargins(marginUnitIndex);
		// Collate is usable only from two copies up: with getCopies() of 1 the box is disabled and
		// cleared, with 3 it is enabled and checked; each state change reaches
		// printer.setSheetCollate through the handler.
		if(printer.getCopies() < 2) {
			collateCheckBox.setEnabled(false);
			collateCheckBox.setSelected(false);
		} else {
			collateCheckBox.setEnabled(true);
			collateCheckBox.setSelected(true);
		}
		
		// Identity comparison against the eight MediaTray constants; with no match the combo keeps
		// its current index, and a match that changes the index sends the same tray back through
		// printer.setMediaTray.
		for(int index = 0; index < mediaTrays.length; index++) {
			if(mediaTrays[index] == printer.getMediaTray()) {
				mediaTrayComboBox.setSelectedIndex(index);
			}
		}
		// Sides are matched by identity the same way. The sides combo is enabled only when
		// lastPage minus firstPage is at least 1: first 2 and last 5 give 3 and enable it, first 4
		// and last 4 give 0 and disable it. With no matching Sides value this enable check does
		// not run.
		for(int index = 0; index < sidesValues.length; index++) {
			if(sidesValues[index] == printer.getSides()) {
				sidesComboBox.setSelectedIndex(index);
				if(printer.settings.getLastPage() - (printer.settings.getFirstPage()) >= 1){
					sidesComboBox.setEnabled(true);
				} else {
					sidesComboBox.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Shows the printer's current settings again when the dialog is reused.
	 */
	final void refresh() throws PdfException {
		// Reuses the widgets built by the constructor; every listener effect of loadSettings
		// applies again, and the dialog is not made visible again here.
		loadSettings();
	}

	/**
	 * Used for standard sizes: greys out the custom width, height and unit widgets and their
	 * labels and enables the default size text.
	 */
	private void disablePageRangeFields() {
		defaultPageSizeLabel.setEnabled(true);
		customWidthField.setEnabled(false);
		customHeightField.setEnabled(false);
		customPageUnitsComboBox.setEnabled(false);
		customPageSizeLabel.setEnabled(false);
		customWidthLabel.setEnabled(false);
		customHeightLabel.setEnabled(false);
		customPageUnitsLabel.setEnabled(false);
		
	}

	/**
	 * Used for the custom size entry: the reverse of disablePageRangeFields.
	 */
	private void enablePageRangeFields() {
		customWidthField.setEnabled(true);
		customHeightField.setEnabled(true);
		customPageUnitsComboBox.setEnabled(true);
		defaultPageSizeLabel.setEnabled(false);
		customPageSizeLabel.setEnabled(true);
		customWidthLabel.setEnabled(true);
		customHeightLabel.setEnabled(true);
		customPageUnitsLabel.setEnabled(true);
		// Focus moves to the width field so the user can type a size straight away.
		customWidthField.requestFocusInWindow();
	}


    /**
     * Asks the Java print system for the services PrinterJob can use and returns their names in
     * the order returned; with no printers installed the array, and so the combo, is empty.
     */
    private static String[] listPrinterNames() {
        PrintService[] services = PrinterJob.lookupPrintServices();
        String[] printerNames = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            printerNames[i] = services[i].getName();
        }
        return printerNames;
    }
    
    /**
     * Writes the dimensions returned for pagesPerSheet into the custom fields; index 0 of the
     * result is the width and index 1 the height.
     */
    private void refreshSheetSize(){
        try{
            // "#.##" prints at most two decimals and drops trailing zeros, using the default
            // locale's separator: 210.0 shows as "210", 8.5 as "8.5" and 595.276 as "595.28",
            // which the verifier's locale parser reads back.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            double[] sheetSize = printer.getPaperDimensions(pagesPerSheet);
            customWidthField.setText(decimalFormat.format(sheetSize[0]));
            customHeightField.setText(decimalFormat.format(sheetSize[1]));
        }
        catch(PdfException e){
            // fields keep their previous values
        }
    }
    
    /**
     * Dispatches on the event source. A JComboBox fires DESELECTED for the old item and SELECTED
     * for the new one, so the combo branches act only on SELECTED to apply each change once; the
     * check boxes also handle DESELECTED to store the false state.
     */
    public void itemStateChanged(ItemEvent event) {
        
        // Printer Name Combo Box
        if (event.getSource() == printerNameComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Sends the chosen service name first, so the margin redraw below reads margins
                // from the printer after the change.
                printer.setPrinterName(printerNameComboBox.getSelectedItem().toString());
                // After a printer change the margins are redrawn in marginUnitIndex, the unit
                // the margin units combo shows, which can differ from settings.marginUnit.
                showMargins(marginUnitIndex);
            }
        }
        
        // Page Size Combo Box
        else if (event.getSource() == pageSizeComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // index 8 is the custom page size
                if (pageSizeComboBox.getSelectedIndex() == 8) {
                    // Index 8 is sent to setPageLayout like any other; the default size labels are
                    // cleared since the size now comes from the custom fields.
                    printer.setPageLayout(pageSizeComboBox.getSelectedIndex());
                    defaultPageSizeLabel.setText("");
                    defaultPageSizeUnitsLabel.setText("");
                    // enablePageRangeFields also moves focus to the width field so the custom
                    // width can be typed at once.
                    enablePageRangeFields();
                }else{
                    // Reads width and height for the chosen index before calling setPageLayout;
                    // with 612 and 792 the label becomes "612 x 792", without the brackets of its
                    // starting text.
                    int selectedIndex = pageSizeComboBox.getSelectedIndex();
                    double width = printer.getPaperWidth(selectedIndex);
                    double height = printer.getPaperHeight(selectedIndex);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    String pageSizeString = decimalFormat.format(width) + " x " + decimalFormat.format(height);
                    defaultPageSizeLabel.setText(pageSizeString);
                    // The units text is put back, since choosing the custom entry had cleared it.
                    defaultPageSizeUnitsLabel.setText(PrintDialogLabels.getString("label_default_page_size_units"));
                    printer.setPageLayout(pageSizeComboBox.getSelectedIndex());
                    // Disables the custom widgets for a standard size; their last values stay in
                    // the fields.
                    disablePageRangeFields();
                }
            }
        }
        
        // Page Size Units
        else if (event.getSource() == customPageUnitsComboBox){
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Indices 0, 1 and 2 map to the codes 1, 4 and 3. The same code goes into
                // pagesPerSheet and into settings.measurementUnit, and refreshSheetSize then
                // reads dimensions with it. Any other index leaves both values unchanged.
                if (customPageUnitsComboBox.getSelectedIndex() == 0) {
                    pagesPerSheet = 1;
                    printer.settings.measurementUnit = pagesPerSheet;
                    refreshSheetSize();
                }else if(customPageUnitsComboBox.getSelectedIndex() == 1){
                    pagesPerSheet = 4;
                    printer.settings.measurementUnit = pagesPerSheet;
                    refreshSheetSize();
                }else if(customPageUnitsComboBox.getSelectedIndex() == 2){
                    pagesPerSheet = 3;
                    printer.settings.measurementUnit = pagesPerSheet;
                    refreshSheetSize();
                }
            }
        }

        
        // Subset Combo Box
        else if (event.getSource() == subsetComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // The selected index is passed on unchanged, so the combo's item order is part of
                // what settings receives.
                printer.settings.setScaleMode(subsetComboBox.getSelectedIndex());
            }
            
        }
        
        // Page Scale Combo Box
        else if (event.getSource() == pageScaleComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // As with the subset combo, the raw index goes to settings, here through
                // setPrintQuality.
                printer.settings.setPrintQuality(pageScaleComboBox.getSelectedIndex());
            }
        }
        
        // Portrait Orientation Radio Button
        else if (event.getSource() == portraitRadioButton) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Only the SELECTED half of the radio change acts; the deselected partner fires
                // DESELECTED, which is ignored.
                printer.setDuplex(1);
            }
        }
        
        // Landscape Orientation Radio Button
        else if (event.getSource() == landscapeRadioButton) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                printer.setDuplex(2);
            }
        }
        // All pages Radio Button
        else if (event.getSource() == allPagesRadio) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // For a one-page document the range is "1" and the sides combo is disabled;
                // otherwise it is "1-N", e.g. "1-12" for 12 pages, with sides enabled.
                if(printer.document.getPageCount() == 1){
                    printer.settings.setPageRange("1");
                    sidesComboBox.setEnabled(false);
                }else{
                    printer.settings.setPageRange("1-" + printer.document.getPageCount());
                    sidesComboBox.setEnabled(true);
                }                
                // The disabled field still shows the range that is now in settings, so
                // switching back to Pages starts from it.
                pageRangeField.setText(printer.settings.getPageRange());
                pageRangeField.setEnabled(false);
            }
        }
        // Pages Radio Button
        else if (event.getSource() == pagesRadioButton) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Enabled first so the user can edit it; its new text is checked by the verifier
                // only when focus leaves the field.
                pageRangeField.setEnabled(true);
                // The field is refilled from settings rather than kept, so it shows the range
                // last stored there.
                pageRangeField.setText(printer.settings.getPageRange());
            }
        }
        
        // Reverse Order Check Box
        else if (event.getSource() == reversePageCheckBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // The check box state becomes settings.setCollate(true) or setCollate(false).
                printer.settings.setCollate(true);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.settings.setCollate(false);
            }
        }
        // Auto Rotate Check Box
        else if (event.getSource() == autoRotateCheckBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // The check box state becomes settings.setFitToPage(true) or setFitToPage(false).
                printer.settings.setFitToPage(true);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.settings.setFitToPage(false);
            }
        }
        // Print to File option
        else if(event.getSource() == printToFileCheckBox){
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Stores the flag that actionPerformed later reads with isPrintToFile.
                printer.setPrintToFile(true);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.setPrintToFile(false);
            }
        } 
        // Margin units
        else if(event.getSource() == marginUnitsComboBox){
            if(event.getStateChange() == ItemEvent.SELECTED){                
                // Indices 0, 1 and 2 map to the same codes 1, 4 and 3 as the page units combo. The
                // chosen code is kept in marginUnitIndex and the margin fields are redrawn with it.
                if(marginUnitsComboBox.getSelectedIndex() == 0){
                    marginUnitIndex = 1;
                    showMargins(marginUnitIndex);                    
                }else if(marginUnitsComboBox.getSelectedIndex() == 1){
                    marginUnitIndex = 4;
                    showMargins(marginUnitIndex); 
                }else if(marginUnitsComboBox.getSelectedIndex() == 2){
                    marginUnitIndex = 3;
                    showMargins(marginUnitIndex); 
                }

            }
        }
        // Media Tray
        else if(event.getSource() == mediaTrayComboBox){
            if(event.getStateChange() == ItemEvent.SELECTED){
                // The index picks the matching MediaTray from the parallel array; both arrays were
                // built in the same order in getMediaTrayComboBox.
                int index = mediaTrayComboBox.getSelectedIndex();
                printer.setMediaTray(mediaTrays[index]);
            }
        }
        // Sides
        else if(event.getSource() == sidesComboBox){
            if(event.getStateChange() == ItemEvent.SELECTED){
                int index = sidesComboBox.getSelectedIndex();
                // Same parallel-array lookup, here into sidesValues.
                printer.setSides(sidesValues[index]);
            }
        }
        // Collate
        else if(event.getSource() == collateCheckBox){
            if(event.getStateChange() == ItemEvent.SELECTED){
                // Checked means COLLATED and cleared means UNCOLLATED; caretUpdate and the copies
                // verifier also change this box, and each of their changes lands here.
                printer.setSheetCollate(SheetCollate.COLLATED);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.setSheetCollate(SheetCollate.UNCOLLATED);
            }
        }
        
    }

    
    
    /**
     * Fills left, top, right and bottom from indices 0 to 3 of printer.getMarginsIn(unit), where
     * unit is one of the codes 1, 4 or 3 or whatever code loadSettings read.
     */
    private void showMargins(int unit) {
        try{
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // getMarginsIn is called once per field and each field is set as soon as its value is
            // read, so a PdfException on a later call leaves the fields before it already updated.
            leftMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[0]));
            topMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[1]));
            rightMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[2]));
            bottomMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[3]));
        }catch(PdfException e){
            // fields keep their previous values
        }
    }    

    /**
     * Formats width and height for the given size index as "W x H" with at most two decimals, e.g.
     * 100.5 and 200.0 give "100.5 x 200", the same text the page size handler builds inline.
     */
    private void updatePageSizeLabel(int pageIndex) {

          double width = printer.getPaperWidth(pageIndex);
          double height = printer.getPaperHeight(pageIndex);
          String pageSizeLabelString;

          DecimalFormat df = new DecimalFormat("#.##");
          StringBuffer widthString = new StringBuffer();
          StringBuffer heightString = new StringBuffer();
          widthString.append(df.format(width));
          widthString.append(" x ");
          heightString.append(df.format(height));
          // Appending the height buffer to the width buffer, which already ends in " x ", produces
          // the label text.
          pageSizeLabelString = widthString.append(heightString).toString();
          defaultPageSizeLabel.setText(pageSizeLabelString);
          defaultPageSizeUnitsLabel.setText(PrintDialogLabels.getString("label_default_page_size_units"));
      }

    /**
     * OK prints and closes; Cancel only closes. Settings were already pushed to the printer by the
     * listeners, so nothing is collected from the widgets here.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            try {
            // When printing to file, an input box asks for a file name; cancelling or closing it
            // returns null, which leaves the dialog open and prints nothing, while any other text,
            // even empty, becomes the output file.
            if (printer.isPrintToFile()){
                String filename = JOptionPane.showInputDialog(this, "Print To File Name:", "Input Print To File ", JOptionPane.PLAIN_MESSAGE );
                if (filename == null)
                    return;
                printer.settings.setOutputFile(filename);
               }
            // On success the dialog is disposed; every catch below also disposes it after its
            // message.
            printer.printDocument();
            dispose();
        } catch (Error e1) {
            JOptionPane.showMessageDialog(this, "Printing Failed due to "
                    + e1.getMessage(), "Invalid Input Warning",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
        } catch (PrinterAbortException e1) {
            // An aborted print job is reported as information rather than as a failure.
            JOptionPane.showMessageDialog(this, "Printing cancelled", "Print Aborted",
                    JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (Exception e1) {
            // Any other exception from printing is shown as a warning with its message.
            JOptionPane.showMessageDialog(this, "Printing Failed due to "
                    + e1.getMessage(),
                    " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
            dispose();
        }

        } else if (e.getSource() == cancelButton)
            dispose();
    }

    /**
     * Runs on every caret move in the copies field, including typing. Empty or blank text changes
     * nothing; an integer above 1 enables the collate box, and 1, 0 or a negative number disables
     * and clears it. It never checks the box; the verifier does that when focus leaves the field.
     */
    @Override
    public void caretUpdate(CaretEvent e) {
        e.getSource();
        String copyInput = copiesField.getText().trim();
        if (!(copyInput.equals(""))) {
            int copyCount;
            try {
                copyCount = Integer.parseInt(copyInput);
            } catch (NumberFormatException ex) {
                // Non-integer text leaves the collate box as it is; the verifier reports it.
                return;
            }
            if (copyCount > 1) {
                collateCheckBox.setEnabled(true);
            } else {
                collateCheckBox.setEnabled(false);
                collateCheckBox.setSelected(false);
            }
        }

    }

    /**
     * One instance is shared by every text field of the dialog. verify finds the field by identity
     * through the static accessors, parses its text for the default locale, and on success stores
     * the value in the printer's settings, so passing verification is also how the value is saved.
     * On failure it shows a message and returns false, which keeps focus in the field.
     */
    class PdfPrintTextFieldsInputVerifier extends InputVerifier implements FocusListener {
        private final PdfPrintDialog dialog;
        PdfPrintTextFieldsInputVerifier(){
            // Bound to the enclosing dialog, whose widgets the static accessors read.
            this.dialog = PdfPrintDialog.this;
        }

        /**
         * Swing asks this before focus leaves a verified field; returning verify's result keeps
         * focus in the field until its text is accepted, and repeats verify's side effects on each
         * attempt.
         */
        @Override
        public boolean shouldYieldFocus(JComponent input) {
            if (verify(input))
                return true;
            else
                return false;
        }


        @Override
        public boolean verify(JComponent input) {
            JComponent field = input;

            if (field == getCustomPageWidthField(dialog)) {
                try{
                    double customPageWidth;

                    NumberFormat customPageWidthFormat = NumberFormat.getInstance(Locale.getDefault());
                    Number customPageWidthNumber = customPageWidthFormat.parse(getCustomPageWidthField(dialog).getText());
                    customPageWidth = customPageWidthNumber.doubleValue();
                    // Negative widths are refused and focus is requested back to the field; zero
                    // and any positive number pass this check.
                    if (customPageWidth < 0){
                        getCustomPageWidthField(dialog).requestFocusInWindow();
                        // The verifier is removed while the message box is shown and put back
                        // afterwards, so focus moving to the message box does not run verify on
                        // this field again; every error path below does the same.
                        getCustomPageWidthField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, "Invalid value for custom page width must be >= 1", "Error", JOptionPane.ERROR_MESSAGE);
                        getCustomPageWidthField(dialog).setInputVerifier(this);
                        return false;
                    }

                    PdfPrintSettings printSettings = getPrinter(dialog).settings;
                    // A width in any unit code other than 1 is converted with
                    // PdfMeasurement.toPoints before being stored; with code 1 it is stored as
                    // typed.
                    if (printSettings.measurementUnit != 1) {
                        customPageWidth = PdfMeasurement.toPoints(printSettings.measurementUnit, customPageWidth);
                    }

                    // The settings field is written directly; this assignment is where the custom
                    // width is saved.
                    printSettings.customPageWidth = customPageWidth;
                    return true;
                } catch (NumberFormatException e) {
                    getCustomPageWidthField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, "invalid_custom_page_width_input_type",
                            "NumberFormatException", JOptionPane.ERROR_MESSAGE);
                    getCustomPageWidthField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException e) {
                    getCustomPageWidthField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, e.getMessage(),
                            "Exception occured while parsing custom page width", JOptionPane.ERROR_MESSAGE);
                    getCustomPageWidthField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getCustomPageHeightField(dialog)) {
                try{
                    double customPageHeight;

                    NumberFormat customPageHeightFormat = NumberFormat.getInstance(Locale.getDefault());
                    Number customPageHeightNumber = customPageHeightFormat.parse(getCustomPageHeightField(dialog).getText());
                    customPageHeight = customPageHeightNumber.doubleValue();

                    // Heights below 1 are refused, so 0.5 fails and 1 passes; unlike the width
                    // branch, focus is not requested back here.
                    if (customPageHeight < 1){
                        getCustomPageHeightField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, "Invalid value for custom page height must be >= 1", "Error", JOptionPane.ERROR_MESSAGE);
                        getCustomPageHeightField(dialog).setInputVerifier(this);
                        return false;
                    }

                    PdfPrintSettings printSettings = getPrinter(dialog).settings;
                    // Every accepted height goes through toPoints, whatever the unit code.
                    customPageHeight = (PdfMeasurement.toPoints(printSettings.measurementUnit, customPageHeight));
                    printSettings.customPageHeight = customPageHeight;
                    return true;
                } catch (NumberFormatException e) {
                    getCustomPageHeightField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, "Invalid input for custom page height must be of type double",
                            "NumberFormatException", JOptionPane.ERROR_MESSAGE);
                    getCustomPageHeightField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException e) {
                    getCustomPageHeightField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, e.getMessage(),
                            "Exception occured while parsing custom page height", JOptionPane.ERROR_MESSAGE);
                    getCustomPageHeightField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getCopiesField(dialog)) {
                try {
                    int copyInput;
                    NumberFormat copyInputFormat = NumberFormat.getInstance(Locale.getDefault());
                    Number copyInputNumber = copyInputFormat.parse(getCopiesField(dialog).getText().trim());
                    copyInput = copyInputNumber.intValue();
                    if (copyInput <= 0) {
                        getCopiesField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null,
                                "Invalid Input Number of copies must be greater than or equal to (>=) 1.",
                                " Invalid From Input Warning",
                                JOptionPane.WARNING_MESSAGE);
                        // On refusal the field is reset to "1", but settings keep the previous
                        // count until the text is verified again.
                        getCopiesField(dialog).setText(String.valueOf(1));
                        getCopiesField(dialog).setInputVerifier(this);
                        return false;
                    } else {
                        // Two or more copies enable and check collate, one copy clears and
                        // disables it; each change reaches printer.setSheetCollate through
                        // itemStateChanged. The count is stored with setCopyCount afterwards.
                        if (copyInput >= 2) {
                            getCollateCheckBox(dialog).setEnabled(true);
                            getCollateCheckBox(dialog).setSelected(true);
                        } else {
                            getCollateCheckBox(dialog).setSelected(false);
                            getCollateCheckBox(dialog).setEnabled(false);
                        }
                        getPrinter(dialog).settings.setCopyCount(copyInput);
                    }
                } catch (NumberFormatException parseException) {
                    getCopiesField(dialog).setInputVerifier(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Invalid Input for Copies must be of type int",
                                    " Invalid Input Warning",
                                    JOptionPane.WARNING_MESSAGE);
                    getCopiesField(dialog).setText(String.valueOf(1));
                    getCopiesField(dialog).setInputVerifier(this);

                    return false;
                } catch (ParseException parseException) {
                    getCopiesField(dialog).setInputVerifier(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Exception occured while parsing the input for copies, please try passing a valid input value between > 0",
                                    " Invalid Input Warning",
                                    JOptionPane.ERROR_MESSAGE);
                    getCopiesField(dialog).setText(String.valueOf(1));
                    getCopiesField(dialog).setInputVerifier(this);
                    return false;
                }
                return true;
            } else if (field == getPageRangeField(dialog)) {
                try{
                String pageRange;
                if ((pageRange = getPageRangeField(dialog).getText().trim()) != null) {
                    Vector inputPageRange;
                    if ((inputPageRange = getPrinter(dialog).settings
                            .parsePageRange(pageRange)) != null) {
                        if (!inputPageRange.isEmpty()) {
                            // A range parsed to one entry disables the sides combo, which
                            // getRangeCombo returns, and a longer one enables it; only then is the
                            // text saved.
                            if (inputPageRange.size() == 1)
                                getRangeCombo(dialog).setEnabled(false);
                            else
                                getRangeCombo(dialog).setEnabled(true);
                        } else
                            return false;    
                    } else
                        return false;
                    // The trimmed text as typed is saved, not a form rebuilt from the parsed
                    // result.
                    getPrinter(dialog).settings.setPageRange(pageRange);
                    return true;
                    
                }
                else {
                    getPageRangeField(dialog).setText(
                            getPrinter(dialog).settings.getPageRange());
                    getPageRangeField(dialog).setInputVerifier(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Invalid Page Range must be of a valid range greater than 0 and less than page count",
                                    " Invalid Input Warning",
                                    JOptionPane.WARNING_MESSAGE);
                    getPageRangeField(dialog).setInputVerifier(this);
                    return false;
                }
                }catch (PdfException pdfException) {
                    // A PdfException from parsing restores the field to the stored range and shows
                    // the exception's message.
                    getPageRangeField(dialog).setText(
                            getPrinter(dialog).settings.getPageRange());
                    getPageRangeField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getPageRangeField(dialog).setInputVerifier(this);
                    
                    return false;
                }

            } else if (field == getLeftMarginField(dialog)) {
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getLeftMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    // setLeftMargin may throw PdfException, handled by the last catch of this
                    // branch.
                    getPrinter(dialog).settings.setLeftMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getLeftMarginField(dialog).setInputVerifier(null);
                    try {
                        // The field is restored from getMarginsIn, formatted with the locale
                        // NumberFormat instead of "#.##", which by default keeps up to three
                        // decimals: 12.3456 comes back as "12.346" where showMargins would print
                        // "12.35".
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[0]);
                        getLeftMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        getLeftMarginField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getLeftMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Left Page Margin must be of type double", " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE);
                    getLeftMarginField(dialog).setInputVerifier(this);
                    return false;

                } catch (ParseException parseException) {
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[0]);
                        getLeftMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        getLeftMarginField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getLeftMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    getLeftMarginField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing left page margin",
                            JOptionPane.INFORMATION_MESSAGE);
                    getLeftMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[0]);
                        getLeftMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException1) {
                        getLeftMarginField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfException1.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getLeftMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    getLeftMarginField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                    getLeftMarginField(dialog).setInputVerifier(this);
                    return false;
                }

            } else if (field == getTopMarginField(dialog)) {
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getTopMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    getPrinter(dialog).settings.setTopMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getTopMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[1]);
                        getTopMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getTopMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Top Page Margin must be of type int", "Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE);
                    getTopMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException parseException) {
                    getTopMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[1]);
                        getTopMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), "Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                    }

                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing top page margin",
                            JOptionPane.ERROR_MESSAGE);
                    getTopMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    getTopMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[1]);
                        getTopMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException1) {
                        JOptionPane.showMessageDialog(null, pdfException1.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getTopMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                    getTopMarginField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getRightMarginField(dialog)) {
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getRightMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    getPrinter(dialog).settings.setRightMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getRightMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[2]);
                        getRightMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getRightMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Right Page Margin must be of type double", " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getRightMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException parseException) {
                    getRightMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[2]);
                        getRightMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getRightMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing right page margin",
                            JOptionPane.ERROR_MESSAGE);
                    getRightMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    getRightMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[2]);
                        getRightMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException1) {
                        JOptionPane.showMessageDialog(null, pdfException1.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getRightMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid right margin input value", JOptionPane.WARNING_MESSAGE );
                    getRightMarginField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getBottomMarginField(dialog)) {
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getBottomMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    getPrinter(dialog).settings.setBottomMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getBottomMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[3]);
                        getBottomMarginField(dialog).setText(oldMargin);
                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(null, e1.getMessage(), "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                        getBottomMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Bottom Page Margin must be of type int", "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getBottomMarginField(dialog).setInputVerifier(this);
                    return false;

                } catch (ParseException parseException) {
                    getBottomMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[3]);
                        getBottomMarginField(dialog).setText(oldMargin);
                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(null, e1.getMessage(), "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                        getBottomMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing bottom page margin",
                            JOptionPane.ERROR_MESSAGE);
                    getBottomMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    getBottomMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[3]);
                        getBottomMarginField(dialog).setText(oldMargin);

                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(null, e1.getMessage(), "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                        getBottomMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getBottomMarginField(dialog).setInputVerifier(this);
                    return false;
                }


            }
            // Any component other than the eight fields checked above is refused.
            return false;
        }

        @Override
        public void focusGained(FocusEvent e) {
        }

        /**
         * Runs shouldYieldFocus for the field losing focus and ignores the result, so only
         * verify's side effects happen; the cast throws ClassCastException for any source other
         * than a JTextField.
         */
        @Override
        public void focusLost(FocusEvent e) {
            shouldYieldFocus((JTextField) e.getSource());
        }



    }

    /**
     * Static accessors give the verifier the dialog's private widgets and printer; each returns
     * null if called before its widget has been built.
     */
    static JTextField getCustomPageWidthField (PdfPrintDialog dialog) {
        return dialog.customWidthField;
    }

    static PdfPrinter getPrinter (PdfPrintDialog dialog) {
        return dialog.printer;
    }

    static JTextField getCustomPageHeightField (PdfPrintDialog dialog) {
        return dialog.customHeightField;
    }

    static JTextField getCopiesField (PdfPrintDialog dialog) {
        return dialog.copiesField;
    }

    static JCheckBox getCollateCheckBox (PdfPrintDialog dialog) {
        return dialog.collateCheckBox;
    }

    static JTextField getPageRangeField (PdfPrintDialog dialog) {
        return dialog.pageRangeField;
    }

    /**
     * Returns the sides combo box, which the page range branch of verify enables or disables.
     */
    static JComboBox getRangeCombo (PdfPrintDialog dialog) {
        return dialog.sidesComboBox;
    }

    static JTextField getLeftMarginField (PdfPrintDialog dialog) {
        return dialog.leftMarginField;
    }

    /**
     * Returns marginUnitIndex, which the margin handlers use as the page index.
     */
    static int getSelectedPageIndex (PdfPrintDialog dialog) {
        return dialog.marginUnitIndex;
    }

    static JTextField getTopMarginField (PdfPrintDialog dialog) {
        return dialog.topMarginField;
    }

    static JTextField getRightMarginField (PdfPrintDialog dialog) {
        return dialog.rightMarginField;
    }

    static JTextField getBottomMarginField (PdfPrintDialog dialog) {
        return dialog.bottomMarginField;
    }


}
