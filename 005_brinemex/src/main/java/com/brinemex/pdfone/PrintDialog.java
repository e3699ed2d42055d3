/*
 * A print-settings dialog that loads the current state of a PdfPrinter into Swing controls, writes
 * each user change straight back to that printer or to its settings object, and starts the print
 * job when OK is pressed. Each constructor calls initialize, which builds the component tree
 * through lazy getters, then loads the values, centres the window and shows it. Combo, radio and
 * check-box changes arrive in itemStateChanged, the two buttons in actionPerformed, and typed
 * values pass through a shared FieldVerifier that stores what it accepts. The unit codes 1, 4 and
 * 3 map to combo indices 0, 1 and 2, for both the custom page size and the margins.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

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
 * The dialog is its own listener: ItemListener for the combos, radio buttons and check boxes,
 * ActionListener for the OK and Cancel buttons, and CaretListener for the copies field. Every
 * handler tells controls apart by comparing the event source against the fields below, so each of
 * those fields must hold the same instance that was added to the layout.
 */
class PrintDialog extends JDialog implements ItemListener, ActionListener,
		CaretListener {

	private JPanel contentPanel = null;

	private JPanel buttonPanel = null;

	private JPanel printerPanel = null;

	private JPanel paperPanel = null;

	private JComboBox paperSizeCombo = null;

	private JPanel customSizePanel = null;

	private JTextField widthField = null;

	private JTextField heightField = null;

	private JComboBox unitCombo = null;

	private JPanel rangeRowPanel = null;

	private JRadioButton portraitRadio = null;

	private JRadioButton landscapeRadio = null;

	private JPanel orientationPanel = null;

	private JPanel pagesPanel = null;

	private JRadioButton rangeRadio = null;

	private JTextField pageRangeField = null;

	private JRadioButton allPagesRadio = null;

	private JPanel subsetPanel = null;

	private JComboBox subsetCombo = null;

	private JCheckBox reverseCheckBox = null;

	private JPanel pagesAndOptionsPanel = null;

	private JPanel optionsPanel = null;

	private JPanel mainPanel = null;

	private JPanel copiesPanel = null;

	private JTextField copiesField = null;

	private JComboBox pageScaleCombo = null;

	private JCheckBox autoRotateCheckBox = null;

	private JPanel marginsPanel = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	private ButtonGroup orientationGroup = null;

	private ButtonGroup pageRangeGroup = null;

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by unitCombo and marginUnitCombo. The position of each entry is significant: index 0
	 * stands for unit code 1, index 1 for code 4 and index 2 for code 3, both in
	 * initializeComponentsValues and in itemStateChanged. Reordering the entries would change
	 * which unit each choice selects.
	 */
	String[] unitNames = { DC.getString(PdfCCITTCode.decode("")),
			DC.getString(PdfCCITTCode.decode("")),
			DC.getString(PdfCCITTCode.decode("")) };

	/**
	 * The array index of each entry is the paper size code. initializeComponentsValues looks up
	 * the entry at settings.getPaperSize(), and itemStateChanged passes the selected index to
	 * printer.setPageSize and showPageDimensions. Index 8 is the custom-size entry that enables
	 * the width and height fields, so inserting or removing entries before it would move that
	 * special case.
	 */
	String[] paperSizeNames = {
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), "",
			DC.getString(PdfCCITTCode.decode("")),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode(""), PdfCCITTCode.decode(""), PdfCCITTCode.decode(""),
			PdfCCITTCode.decode("") };

	/**
	 * Unit code used both to display margins (showMargins) and to store typed margins
	 * (FieldVerifier passes it to the settings setters). It is overwritten from
	 * printer.settings.marginUnit during initialization and kept in step with marginUnitCombo by
	 * itemStateChanged.
	 */
	private int marginUnit = 1;

	/**
	 * Unit code in which loadCustomSizeFields reads the custom page dimensions. Only the unitCombo
	 * branch of itemStateChanged changes it, so the width and height fields show values in this
	 * unit until the user picks another one.
	 */
	private int customSizeUnit = 1;

	private PdfPrinter printer = null;

	private JLabel paperNoteLabel = null;

	private JLabel customSizeLabel = null;

	private JLabel widthLabel = null;

	private JLabel widthUnitLabel = null;

	private JLabel heightUnitLabel = null;

	private JCheckBox collateCheckBox = null;

	/**
	 * A single verifier instance serves every verified text field. Whichever field getter runs
	 * first creates it; verify then decides what to check by comparing its argument against each
	 * field.
	 */
	private FieldVerifier verifier = null;

	private JCheckBox printToFileCheckBox = null;

	private JComboBox mediaTrayCombo = null;

	/**
	 * Parallel to mediaTrayNames: the combo index of a tray name is also the index of its
	 * MediaTray here, which is how itemStateChanged and initializeComponentsValues translate
	 * between the two.
	 */
	private MediaTray[] mediaTrays;

	private String[] mediaTrayNames;

	private JComboBox sidesCombo = null;

	/**
	 * Parallel to sidesNames, in the same way as the tray arrays: combo index equals index into
	 * this array.
	 */
	private Sides[] sidesValues;

	private String[] sidesNames;

	private JLabel paperDimensionsLabel = null;

	private JPanel wrapperPanel = null;

	/**
	 * Creates the dialog with a frame as its owner
	 */
	PrintDialog(Frame owner, boolean modal, PdfPrinter p)
			throws PdfException {
		// The superclass constructor must run first; printer is assigned before initialize because
		// the getters called during the build, such as getPrinterCombo, already read it.
		super(owner, modal);
		printer = p;
		initialize();
	}

	/**
	 * Creates the dialog with a dialog as its owner
	 */
	PrintDialog(Dialog owner, boolean modal, PdfPrinter p)
			throws PdfException {
		// Same sequence as the Frame-owner constructor; only the type of owner differs.
		super(owner, modal);
		printer = p;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() throws PdfException {
		// The dialog has a fixed 600 by 450 size and cannot be resized; these two numbers are also
		// used below to centre it.
		int dialogWidth = 600;
		int dialogHeight = 450;
		this.setSize(dialogWidth, dialogHeight);
		this.setResizable(false);
		this.setTitle(DC.getString(PdfCCITTCode.decode("")));
		// Building the content pane runs the whole chain of lazy getters, so every control exists
		// before initializeComponentsValues reads or sets them; swapping these two calls would
		// fail on null fields.
		this.setContentPane(getWrapperPanel());
		initializeComponentsValues();

		// center the dialog
		int dialogPointX = (Toolkit.getDefaultToolkit().getScreenSize().width - dialogWidth) / 2;
		// Centres the window on the screen. On a 1920 by 1080 screen, x is (1920 - 600) / 2 = 660
		// and y is (1080 - 450) / 2 = 315.
		int dialogPointY = (Toolkit.getDefaultToolkit().getScreenSize().height - dialogHeight) / 2;
		setLocation(dialogPointX, dialogPointY);

		// Bind the Escape key
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, false);
		// The Escape key is bound in the root pane's input map under a key, and the action map
		// maps the same key to an NbClosure for this dialog, so Escape works whichever child has
		// focus. The two keys must stay equal for the binding to resolve.
		this.getRootPane()
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(escapeKeyStroke, PdfCCITTCode.decode(""));
		this.getRootPane().getActionMap().put(PdfCCITTCode.decode(""),
				new NbClosure(this));

		// Closing the window by its frame disposes it, just like the Cancel button.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Showing comes last so the user never sees unloaded controls. For a modal dialog this
		// call blocks until the dialog is closed, so the constructor does not return before then.
		this.setVisible(true);
	}

	/**
	 * Loads the printer settings into the components
	 * 
	 * @throws PdfException
	 */
	protected void initializeComponentsValues() throws PdfException {

		// Paper Size
		paperSizeCombo
				.setSelectedItem(paperSizeNames[printer.settings.getPaperSize()]);
		// The combo is selected by item text, using the paper size code as an index into
		// paperSizeNames. Anything other than index 8 disables the custom width and height
		// controls; index 8 enables them and fills them with the current dimensions.
		if (paperSizeCombo.getSelectedIndex() != 8) {
			this.disableCustomSize();
		} else {
			this.enableCustomSize();
			// Custom size units
			if (printer.settings.getCustomPageMeasurementUnit() == 1) {
				// The stored unit code is translated to a combo index: 1 to 0, 4 to 1, 3 to 2. Any
				// other code leaves the combo where it was. Because unitCombo already has its
				// listener, changing the index also updates customSizeUnit through
				// itemStateChanged before loadCustomSizeFields runs below.
				this.unitCombo.setSelectedIndex(0);
			} else if (printer.settings.getCustomPageMeasurementUnit() == 4) {
				this.unitCombo.setSelectedIndex(1);
			} else if (printer.settings.getCustomPageMeasurementUnit() == 3) {
				this.unitCombo.setSelectedIndex(2);
			}
			// Fills the width and height fields using customSizeUnit; if reading the dimensions
			// fails, the fields keep their previous text.
			loadCustomSizeFields();
		}

		// Orientation
		if (printer.settings.getOrientation() == 1)
			portraitRadio.setSelected(true);
		else
			landscapeRadio.setSelected(true);

		// only one of the buttons in the group can
		// be selected at a time
		orientationGroup = new ButtonGroup();
		// The group is built only after one radio has been selected, so exactly one of the two is
		// on from the start. From then on, selecting one deselects the other, and itemStateChanged
		// reacts only to the SELECTED side.
		orientationGroup.add(portraitRadio);
		orientationGroup.add(landscapeRadio);

		// Print to file
		if (printer.settings.isPrintToFile()) {
			// Selecting the box fires itemStateChanged, which calls printer.printToFile(true);
			// setting it false when it is already false fires nothing.
			printToFileCheckBox.setSelected(true);
		} else {
			printToFileCheckBox.setSelected(false);
		}

		// Page Range
		Vector vPages = printer.settings.getPages(printer
				.getPageRange());
		// The current page range is parsed into a list of pages. A null list, or one with as many
		// entries as the document has pages, selects All Pages. For example, a 10-page document
		// with 10 listed pages shows All Pages, while 3 listed pages select the range radio.
		if (vPages == null
				|| vPages.size() == printer.document.getPageCount()) {
			rangeRadio.setEnabled(true);
			allPagesRadio.setSelected(true);
			pageRangeField.setText(printer.getPageRange());
		} else {
			// A partial range only makes sense for a document with more than one page; for a
			// single page the range radio is disabled and All Pages is forced.
			if (printer.document.getPageCount() > 1) {
				rangeRadio.setEnabled(true);
				rangeRadio.setSelected(true);
				pageRangeField.setText(printer.getPageRange());
			} else {
				rangeRadio.setEnabled(false);
				allPagesRadio.setSelected(true);
				pageRangeField.setText(PdfCCITTCode.decode(""));
			}

		}

		// only one of the buttons in the group can
		// be selected at a time
		pageRangeGroup = new ButtonGroup();
		// As with orientation, the group is formed after the initial selection. The next line then
		// sets the field to the settings' page range, which is the text it holds whichever branch
		// above ran.
		pageRangeGroup.add(allPagesRadio);
		pageRangeGroup.add(rangeRadio);
		pageRangeField.setText(printer.settings.getPageRange());

		// The stored subset value is used directly as a combo index, so it must be 0 to 2;
		// JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
		// list.
		subsetCombo
				.setSelectedIndex(printer.settings.getSubsetPageRange());

		// Reverse
		reverseCheckBox.setSelected(printer.settings.isReverse());

		// Copies
		copiesField.setText(String.valueOf(printer.settings.getCopies()));

		// Page Scaling
		pageScaleCombo
				.setSelectedIndex(printer.settings.getPageScale());

		// Auto Rotate and Center
		autoRotateCheckBox.setSelected(printer.settings
				.isAutoRotateandCenter());

		// Margins
		marginUnit = printer.settings.marginUnit;
		// Units
		if (marginUnit == 1) {
			// Same code-to-index mapping as for the custom size: 1 to 0, 4 to 1, 3 to 2. Changing
			// the index fires itemStateChanged, which sets marginUnit again and redraws the
			// margins.
			marginUnitCombo.setSelectedIndex(0);
		} else if (marginUnit == 4) {
			marginUnitCombo.setSelectedIndex(1);
		} else if (marginUnit == 3) {
			marginUnitCombo.setSelectedIndex(2);
		}

		// Needs the four margin fields created in getMarginsPanel; it fills them in the unit just
		// loaded.
		showMargins(marginUnit);

		// Collation only applies with two or more copies. With one copy the box is disabled and
		// cleared; otherwise it is enabled and selected, and that selection sets
		// SheetCollate.COLLATED on the printer through itemStateChanged.
		if (printer.getCopies() < 2) {
			collateCheckBox.setEnabled(false);
			collateCheckBox.setSelected(false);
		} else {
			collateCheckBox.setEnabled(true);
			collateCheckBox.setSelected(true);
		}

		// With no tray set, MAIN is assumed. The loop compares by reference, so only one of the
		// eight MediaTray constants listed in getMediaTrayCombo can match; any other tray leaves
		// the combo on its first entry.
		MediaTray mt = printer.getPrintMediaTray();
		if (mt == null) {
			mt = MediaTray.MAIN;
		}
		for (int i = 0; i < mediaTrays.length; i++) {
			if (mediaTrays[i] == mt) {
				this.mediaTrayCombo.setSelectedIndex(i);
			}
		}

		// With no sides value set, ONE_SIDED is assumed, and the loop finds its position in
		// sidesValues by reference.
		Sides sides = printer.getPrintSides();
		if (sides == null) {
			sides = Sides.ONE_SIDED;
		}
		for (int i = 0; i < sidesValues.length; i++) {
			if (sidesValues[i] == sides) {
				sidesCombo.setSelectedIndex(i);
				// Duplex choices are only offered when the page span covers at least two pages.
				// For example, from page 3 to page 3 gives 0 and disables the combo, while 3 to 4
				// gives 1 and enables it. The check runs only inside the loop, for the matching
				// value.
				if (printer.settings.getToPage()
						- printer.settings.getFromPage() >= 1) {
					this.sidesCombo.setEnabled(true);
				} else {
					this.sidesCombo.setEnabled(false);
				}
			}
		}
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		// Created once; actionPerformed recognises it by reference and closes the dialog.
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(DC.getString(PdfCCITTCode.decode("")));
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}

	/**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		// Three stacked rows: the main printer and paper settings at row 0, the pages and options
		// pair at row 1, and the OK and Cancel buttons at row 2. The first two rows fill their
		// cells in both directions.
		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 2;
			gridBagConstraints8.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints7.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints6.insets = new java.awt.Insets(2, 2, 2, 2);
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getMainPanel(), gridBagConstraints6);
			contentPanel.add(getPagesAndOptionsPanel(), gridBagConstraints7);
			contentPanel.add(getButtonPanel(), gridBagConstraints8);
		}
		return contentPanel;
	}

	/**
	 * This method initializes copiesField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getCopiesField() {
		// Uses the shared verifier, which checks the count when focus leaves, and a caret
		// listener, which updates the collate box while the user types.
		if (copiesField == null) {
			copiesField = new JTextField();
			if (verifier == null)
				verifier = new FieldVerifier();
			copiesField.setInputVerifier(verifier);
			copiesField.addCaretListener(this);
		}
		return copiesField;
	}

	/**
	 * This method initializes printToFileCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getPrintToFileCheckBox() {
		// Its item events turn printing to a file on or off in the printer; actionPerformed then
		// reads that state to decide whether to ask for a file name.
		if (printToFileCheckBox == null) {
			printToFileCheckBox = new JCheckBox();
			printToFileCheckBox.setText(DC.getString(PdfCCITTCode.decode("")));
			printToFileCheckBox.addItemListener(this);
		}
		return printToFileCheckBox;
	}

	/**
	 * This method initializes wrapperPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getWrapperPanel() {
		// Wraps the content in a GridBagLayout cell with no weight, so the content keeps its
		// preferred size and sits centred in the fixed-size dialog.
		if (wrapperPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.weightx = 0.0;
			gridBagConstraints3.gridy = 0;
			wrapperPanel = new JPanel();
			wrapperPanel.setLayout(new GridBagLayout());
			wrapperPanel.add(getContentPanel(), gridBagConstraints3);
		}
		return wrapperPanel;
	}

	/**
	 * This method initializes printerPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPrinterPanel() {
		// One row of four cells: a label, the printer combo, a second label and the media tray
		// combo, all anchored to the west.
		if (printerPanel == null) {
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridy = 0;
			gridBagConstraints14.anchor = GridBagConstraints.WEST;
			gridBagConstraints14.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints14.gridx = 3;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints13.gridx = 2;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints12.gridx = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			JLabel jLabel1 = new JLabel();

			// The text comes from DC.getString; the same pattern gives every label and button in
			// this dialog its text.
			jLabel1.setText(DC.getString(PdfCCITTCode.decode("")));
			JLabel jLabel11 = new JLabel();
			jLabel11.setText(DC.getString(PdfCCITTCode.decode("")));
			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(jLabel1, gridBagConstraints1);
			// getPrinterCombo fills the list from the installed print services and selects the
			// printer's current name.
			printerPanel.add(getPrinterCombo(), gridBagConstraints12);
			printerPanel.add(jLabel11, gridBagConstraints13);
			printerPanel.add(getMediaTrayCombo(), gridBagConstraints14);
		}
		return printerPanel;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		// Created once; actionPerformed recognises it by reference and starts printing.
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(DC.getString(PdfCCITTCode.decode("")));
			okButton.addActionListener(this);
		}
		return okButton;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		// OK sits in column 0 and Cancel in column 1 of a single row.
		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 0;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), gridBagConstraints4);
			buttonPanel.add(getCancelButton(), gridBagConstraints5);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes paperPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPaperPanel() {
		// One row holds, in order, a label, the paper size combo, the dimensions label and the
		// note label, which enableCustomSize, disableCustomSize and showPageDimensions update
		// later.
		if (paperPanel == null) {
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
			gridBagConstraints34.gridx = 3;
			gridBagConstraints34.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints34.gridy = 0;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			JLabel jLabel = new JLabel();
			jLabel.setText(DC.getString(PdfCCITTCode.decode("")));
			paperNoteLabel = new JLabel();
			paperNoteLabel.setText(DC.getString(PdfCCITTCode.decode("")));
			paperPanel = new JPanel();
			paperPanel.setLayout(new GridBagLayout());
			paperPanel.add(jLabel, gridBagConstraints2);
			paperPanel.add(getPaperSizeCombo(), gridBagConstraints3);
			paperPanel.add(paperNoteLabel, gridBagConstraints34);
			// This label is created after the combo gets its listener. That is harmless because no
			// selection event fires until initializeComponentsValues, by which time the label
			// exists for showPageDimensions.
			paperDimensionsLabel = new JLabel(PdfCCITTCode.decode(""));
			paperPanel.add(paperDimensionsLabel, gridBagConstraints9);
		}
		return paperPanel;
	}

	/**
	 * This method initializes paperSizeCombo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getPaperSizeCombo() {
		// The combo is built from paperSizeNames, so its selected index doubles as the paper size
		// code used by itemStateChanged.
		if (paperSizeCombo == null) {
			paperSizeCombo = new JComboBox(paperSizeNames);
			paperSizeCombo.addItemListener(this);
		}
		return paperSizeCombo;
	}

	/**
	 * This method initializes customSizePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCustomSizePanel() {
		// Seven cells in one row: the custom-size label, width label, width field, width unit
		// label, height field, height unit label and the unit combo. Both text fields get weight 1
		// and 40 pixels of extra width.
		if (customSizePanel == null) {
			GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
			gridBagConstraints44.gridy = 0;
			gridBagConstraints44.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints44.anchor = GridBagConstraints.WEST;
			gridBagConstraints44.gridx = 6;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 5;
			gridBagConstraints8.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			heightUnitLabel = new JLabel();
			heightUnitLabel.setText(DC.getString(PdfCCITTCode.decode("")));
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.weightx = 1.0D;
			gridBagConstraints10.ipadx = 40;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints10.gridx = 4;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 3;
			gridBagConstraints11.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 0;
			widthUnitLabel = new JLabel();
			widthUnitLabel.setText(DC.getString(PdfCCITTCode.decode("")));
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.weightx = 1.0D;
			gridBagConstraints13.ipadx = 40;
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints13.gridx = 2;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 1;
			gridBagConstraints14.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints14.gridy = 0;
			widthLabel = new JLabel();
			widthLabel.setText(DC.getString(PdfCCITTCode.decode("")));
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 0;
			customSizeLabel = new JLabel();
			customSizeLabel.setText(DC.getString(PdfCCITTCode.decode("")));
			customSizePanel = new JPanel();
			customSizePanel.setLayout(new GridBagLayout());
			customSizePanel.add(customSizeLabel, gridBagConstraints7);
			customSizePanel.add(widthLabel, gridBagConstraints14);
			customSizePanel.add(getWidthField(), gridBagConstraints13);
			customSizePanel.add(widthUnitLabel, gridBagConstraints11);
			customSizePanel.add(getHeightField(), gridBagConstraints10);
			customSizePanel.add(heightUnitLabel, gridBagConstraints8);
			customSizePanel.add(getUnitCombo(), gridBagConstraints44);
		}
		return customSizePanel;
	}

	/**
	 * This method initializes widthField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getWidthField() {
		if (widthField == null) {
			// Shares the verifier, which accepts any width of 0 or more and stores it with
			// setCustomPageWidth.
			widthField = new JTextField(PdfCCITTCode.decode(""));
			if (verifier == null)
				verifier = new FieldVerifier();
			widthField.setInputVerifier(verifier);
		}
		return widthField;
	}

	/**
	 * This method initializes heightField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getHeightField() {
		if (heightField == null) {
			// Shares the verifier, which accepts a height of at least 1 and stores it with
			// setCustomPageHeight.
			heightField = new JTextField(PdfCCITTCode.decode(""));
			if (verifier == null)
				verifier = new FieldVerifier();
			heightField.setInputVerifier(verifier);

		}
		return heightField;
	}

	/**
	 * This method initializes unitCombo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getUnitCombo() {
		if (unitCombo == null) {
			unitCombo = new JComboBox(unitNames);
			// The index is set before the listener is added, so building the combo fires no item
			// event and leaves customSizeUnit at its initial code 1.
			unitCombo.setSelectedIndex(0);
			unitCombo.addItemListener(this);
		}
		return unitCombo;
	}

	/**
	 * This method initializes rangeRowPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getRangeRowPanel() {
		// The range radio sits to the left of the range text field, which gets 100 pixels of extra
		// width for typing ranges.
		if (rangeRowPanel == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridy = 0;
			gridBagConstraints22.weightx = 0.0D;
			gridBagConstraints22.ipadx = 100;
			gridBagConstraints22.anchor = GridBagConstraints.WEST;
			gridBagConstraints22.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints22.gridx = 1;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridx = 0;
			gridBagConstraints23.anchor = GridBagConstraints.EAST;
			gridBagConstraints23.gridy = 0;
			rangeRowPanel = new JPanel();
			rangeRowPanel.setLayout(new GridBagLayout());
			rangeRowPanel.add(getRangeRadio(), gridBagConstraints23);
			rangeRowPanel.add(getPageRangeField(), gridBagConstraints22);
		}
		return rangeRowPanel;
	}

	/**
	 * This method initializes portraitRadio
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getPortraitRadioButton() {
		if (portraitRadio == null) {
			portraitRadio = new JRadioButton();
			portraitRadio.setText(DC.getString(PdfCCITTCode.decode("")));
			// Its SELECTED events set orientation 1 on the printer.
			portraitRadio.addItemListener(this);
		}
		return portraitRadio;
	}

	/**
	 * This method initializes landscapeRadio
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getLandscapeRadio() {
		if (landscapeRadio == null) {
			landscapeRadio = new JRadioButton();
			landscapeRadio.setText(DC.getString(PdfCCITTCode.decode("")));
			// Its SELECTED events set orientation 2 on the printer.
			landscapeRadio.addItemListener(this);
		}
		return landscapeRadio;
	}

	/**
	 * This method initializes orientationPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOrientationPanel() {
		// A label followed by the portrait and landscape radios in one row; the ButtonGroup that
		// links them is created in initializeComponentsValues.
		if (orientationPanel == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 2;
			gridBagConstraints17.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints17.gridy = 0;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 1;
			gridBagConstraints15.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints15.gridy = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 0;
			JLabel jLabel4 = new JLabel();
			jLabel4.setText(DC.getString(PdfCCITTCode.decode("")));
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(jLabel4, gridBagConstraints6);
			orientationPanel.add(getPortraitRadioButton(),
					gridBagConstraints15);
			orientationPanel.add(getLandscapeRadio(), gridBagConstraints17);
		}
		return orientationPanel;
	}

	/**
	 * This method initializes rangeRadio
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRangeRadio() {
		if (rangeRadio == null) {
			rangeRadio = new JRadioButton();
			rangeRadio.setText(DC.getString(PdfCCITTCode.decode("")));
			// Selecting it enables the range field and reloads its text from the settings.
			rangeRadio.addItemListener(this);
		}
		return rangeRadio;
	}

	/**
	 * This method initializes pageRangeField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPageRangeField() {
		if (pageRangeField == null) {
			// This field has no caret listener; a typed range is parsed and stored only when the
			// verifier runs as focus tries to leave the field.
			pageRangeField = new JTextField();
			if (verifier == null)
				verifier = new FieldVerifier();
			pageRangeField.setInputVerifier(verifier);
		}
		return pageRangeField;
	}

	/**
	 * This method initializes allPagesRadio
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllPagesRadio() {
		if (allPagesRadio == null) {
			allPagesRadio = new JRadioButton();

			allPagesRadio
					.setText(DC.getString(PdfCCITTCode.decode("")));
			// Selecting it stores the whole document as the range and disables the range field.
			allPagesRadio.addItemListener(this);
		}
		return allPagesRadio;
	}

	/**
	 * This method initializes pagesPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPagesPanel() {
		// Four rows, left aligned: the All Pages radio, the range row, the subset row and the
		// reverse check box.
		if (pagesPanel == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 3;
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			gridBagConstraints21.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.gridy = 2;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			gridBagConstraints20.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 0;
			gridBagConstraints19.gridy = 1;
			gridBagConstraints19.anchor = GridBagConstraints.WEST;
			gridBagConstraints19.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints18.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints18.gridy = 0;
			pagesPanel = new JPanel();
			pagesPanel.setLayout(new GridBagLayout());
			pagesPanel.setBorder(BorderFactory.createTitledBorder(DC
					.getString(PdfCCITTCode.decode(""))));
			pagesPanel.add(getAllPagesRadio(), gridBagConstraints18);
			pagesPanel.add(getRangeRowPanel(), gridBagConstraints19);
			pagesPanel.add(getSubsetPanel(), gridBagConstraints20);
			pagesPanel.add(getReverseCheckBox(), gridBagConstraints21);
		}
		return pagesPanel;
	}

	/**
	 * This method initializes subsetPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSubsetPanel() {
		if (subsetPanel == null) {
			GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
			gridBagConstraints46.gridy = 0;
			gridBagConstraints46.anchor = GridBagConstraints.WEST;
			gridBagConstraints46.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints46.gridx = 1;
			GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
			gridBagConstraints45.gridx = 0;
			gridBagConstraints45.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints45.gridy = 0;
			JLabel jLabel5 = new JLabel();
			jLabel5.setText(DC.getString(PdfCCITTCode.decode("")));
			subsetPanel = new JPanel();
			subsetPanel.setLayout(new GridBagLayout());
			subsetPanel.add(jLabel5, gridBagConstraints45);
			subsetPanel.add(getSubsetCombo(), gridBagConstraints46);
		}
		return subsetPanel;
	}

	/**
	 * This method initializes subsetCombo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getSubsetCombo() {
		if (subsetCombo == null) {
			String[] subsetNames = {
					DC.getString(PdfCCITTCode.decode("")),
					DC.getString(PdfCCITTCode.decode("")),
					DC.getString(PdfCCITTCode.decode("")) };
			// The selected index of this combo is passed unchanged to settings.setSubsetPageRange,
			// so the order of the three names defines the stored values 0 to 2.
			subsetCombo = new JComboBox(subsetNames);
			subsetCombo.addItemListener(this);
		}
		return subsetCombo;
	}

	/**
	 * This method initializes reverseCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getReverseCheckBox() {
		if (reverseCheckBox == null) {
			reverseCheckBox = new JCheckBox();
			reverseCheckBox.setText(DC.getString(PdfCCITTCode.decode("")));
			// Its SELECTED and DESELECTED events switch settings.reverse on and off.
			reverseCheckBox.addItemListener(this);
		}
		return reverseCheckBox;
	}

	/**
	 * This method initializes pagesAndOptionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPagesAndOptionsPanel() {
		// Pages on the left and options on the right, both filling their cells so the two bordered
		// panels match in height.
		if (pagesAndOptionsPanel == null) {
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			gridBagConstraints28.gridx = 1;
			gridBagConstraints28.gridy = 0;
			gridBagConstraints28.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints28.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 0;
			gridBagConstraints27.gridy = 0;
			gridBagConstraints27.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints27.insets = new java.awt.Insets(2, 2, 2, 2);
			pagesAndOptionsPanel = new JPanel();
			pagesAndOptionsPanel.setLayout(new GridBagLayout());
			pagesAndOptionsPanel.add(getPagesPanel(),
					gridBagConstraints27);
			pagesAndOptionsPanel.add(getOptionsPanel(), gridBagConstraints28);
		}
		return pagesAndOptionsPanel;
	}

	/**
	 * This method initializes optionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOptionsPanel() {
		// Three rows: copies and sides, page scaling, and auto-rotate.
		if (optionsPanel == null) {
			GridBagConstraints gridBagConstraints2x24 = new GridBagConstraints();
			gridBagConstraints2x24.gridx = 0;
			gridBagConstraints2x24.anchor = GridBagConstraints.WEST;
			gridBagConstraints2x24.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints2x24.gridy = 2;
			GridBagConstraints gridBagConstraints1x24 = new GridBagConstraints();
			gridBagConstraints1x24.gridx = 0;
			gridBagConstraints1x24.anchor = GridBagConstraints.WEST;
			gridBagConstraints1x24.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints1x24.gridy = 1;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.anchor = GridBagConstraints.WEST;
			gridBagConstraints16.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints16.gridy = 0;
			optionsPanel = new JPanel();
			optionsPanel.setLayout(new GridBagLayout());
			optionsPanel.setBorder(BorderFactory.createTitledBorder(DC
					.getString(PdfCCITTCode.decode(""))));
			optionsPanel.add(getCopiesPanel(), gridBagConstraints16);
			optionsPanel.add(getPageScalePanel(), gridBagConstraints1x24);
			optionsPanel.add(getAutoRotateCheckBox(), gridBagConstraints2x24);
		}
		return optionsPanel;
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		// Six rows from top to bottom: printer, paper, custom size, margins, orientation and
		// print-to-file. Calling getMarginsPanel here is what creates the four margin fields and
		// marginUnitCombo.
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.gridx = 0;
			gridBagConstraints42.anchor = GridBagConstraints.WEST;
			gridBagConstraints42.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints42.gridy = 5;
			GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
			gridBagConstraints43.gridx = 0;
			gridBagConstraints43.anchor = GridBagConstraints.WEST;
			gridBagConstraints43.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints43.gridy = 4;
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 0;
			gridBagConstraints41.anchor = GridBagConstraints.WEST;
			gridBagConstraints41.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints41.gridy = 3;
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.gridx = 0;
			gridBagConstraints40.anchor = GridBagConstraints.WEST;
			gridBagConstraints40.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints40.gridy = 2;
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.gridx = 0;
			gridBagConstraints30.anchor = GridBagConstraints.WEST;
			gridBagConstraints30.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints30.gridy = 1;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 0;

			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createTitledBorder(DC
					.getString(PdfCCITTCode.decode(""))));
			mainPanel.add(getPrinterPanel(), gridBagConstraints11);
			mainPanel.add(getPaperPanel(), gridBagConstraints30);
			mainPanel.add(getCustomSizePanel(), gridBagConstraints40);
			mainPanel.add(getMarginsPanel(), gridBagConstraints41);
			mainPanel.add(getOrientationPanel(), gridBagConstraints43);
			mainPanel.add(getPrintToFileCheckBox(), gridBagConstraints42);

		}
		return mainPanel;
	}

	/**
	 * This method initializes pageScaleCombo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getPageScaleCombo() {
		if (pageScaleCombo == null) {
			String[] pageScaleNames = {
					DC.getString(PdfCCITTCode.decode("")),
					DC.getString(PdfCCITTCode.decode("")),
					DC.getString(PdfCCITTCode.decode("")) };
			// As with the subset combo, the selected index is passed straight to
			// settings.setPageScale, so entry order defines the stored values.
			pageScaleCombo = new JComboBox(pageScaleNames);
			pageScaleCombo.addItemListener(this);
		}
		return pageScaleCombo;
	}

	/**
	 * This method initializes copiesPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCopiesPanel() {
		// Row 0 holds the copies label, the copies field (20 pixels wider than its preferred size)
		// and the collate box; row 1 holds the sides label and the sides combo, which spans four
		// columns.
		if (copiesPanel == null) {
			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
			gridBagConstraints35.gridx = 1;
			gridBagConstraints35.gridy = 1;
			gridBagConstraints35.gridwidth = 4;
			gridBagConstraints35.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints35.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 0;
			gridBagConstraints27.gridy = 1;
			gridBagConstraints27.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints27.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints1x22 = new GridBagConstraints();
			gridBagConstraints1x22.anchor = GridBagConstraints.WEST;
			gridBagConstraints1x22.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints1x22.gridx = 2;
			gridBagConstraints1x22.gridy = 0;
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.ipadx = 20;
			gridBagConstraints26.anchor = GridBagConstraints.WEST;
			gridBagConstraints26.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints26.gridx = 1;
			gridBagConstraints26.gridy = 0;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.gridy = 0;
			gridBagConstraints25.insets = new java.awt.Insets(2, 2, 2, 2);
			JLabel jLabel6 = new JLabel();
			jLabel6.setText(DC.getString(PdfCCITTCode.decode("")));
			JLabel jLabel7 = new JLabel(DC.getString(PdfCCITTCode.decode("")));
			copiesPanel = new JPanel();
			copiesPanel.setLayout(new GridBagLayout());
			copiesPanel.add(jLabel6, gridBagConstraints25);
			copiesPanel.add(getCopiesField(), gridBagConstraints26);
			copiesPanel.add(getCollateCheckBox(), gridBagConstraints1x22);
			copiesPanel.add(jLabel7, gridBagConstraints27);
			copiesPanel.add(getSidesComboBox(), gridBagConstraints35);
		}
		return copiesPanel;
	}

	/**
	 * This method initializes marginsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMarginsPanel() {
		// Ten cells in one row: two labels, then a field and label for each margin in the order
		// left, right, top, bottom, and finally the unit combo. The margin fields and unit combo
		// are created only here, never by their own getters.
		if (marginsPanel == null) {

			marginsPanel = new JPanel();
			marginsPanel.setLayout(new GridBagLayout());

			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.anchor = GridBagConstraints.EAST;
			JLabel jLabel2 = new JLabel(DC.getString(PdfCCITTCode.decode("")));
			marginsPanel.add(jLabel2, gridBagConstraints13);

			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 1;
			gridBagConstraints14.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints14.gridy = 0;
			gridBagConstraints14.anchor = GridBagConstraints.WEST;
			JLabel whiteSpaceLabel = new JLabel(DC.getString(PdfCCITTCode.decode("")));
			marginsPanel.add(whiteSpaceLabel, gridBagConstraints14);

			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 2;
			gridBagConstraints25.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints25.gridy = 0;
			gridBagConstraints25.ipadx = 30;
			gridBagConstraints25.anchor = GridBagConstraints.WEST;
			leftMarginField = new JTextField();
			marginsPanel.add(leftMarginField, gridBagConstraints25);
			// The verifier may already exist from an earlier field getter; only the first field
			// here needs the null check, since the others reuse the same instance.
			if (verifier == null)
				verifier = new FieldVerifier();
			leftMarginField.setInputVerifier(verifier);

			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 3;
			gridBagConstraints26.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints26.gridy = 0;
			gridBagConstraints26.anchor = GridBagConstraints.WEST;
			JLabel jLabel3 = new JLabel(DC.getString(PdfCCITTCode.decode("")));
			marginsPanel.add(jLabel3, gridBagConstraints26);

			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 4;
			gridBagConstraints27.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints27.gridy = 0;
			gridBagConstraints27.ipadx = 30;
			gridBagConstraints27.anchor = GridBagConstraints.WEST;
			rightMarginField = new JTextField();
			marginsPanel.add(rightMarginField, gridBagConstraints27);
			rightMarginField.setInputVerifier(verifier);

			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
			gridBagConstraints35.gridx = 5;
			gridBagConstraints35.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints35.gridy = 0;
			gridBagConstraints35.anchor = GridBagConstraints.WEST;
			JLabel jLabel4 = new JLabel(DC.getString(PdfCCITTCode.decode("")));
			marginsPanel.add(jLabel4, gridBagConstraints35);

			GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
			gridBagConstraints36.gridx = 6;
			gridBagConstraints36.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints36.gridy = 0;
			gridBagConstraints36.ipadx = 30;
			gridBagConstraints36.anchor = GridBagConstraints.WEST;
			topMarginField = new JTextField();
			marginsPanel.add(topMarginField, gridBagConstraints36);
			topMarginField.setInputVerifier(verifier);

			GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
			gridBagConstraints37.gridx = 7;
			gridBagConstraints37.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints37.gridy = 0;
			gridBagConstraints37.anchor = GridBagConstraints.WEST;
			JLabel jLabel5 = new JLabel(DC.getString(PdfCCITTCode.decode("")));
			marginsPanel.add(jLabel5, gridBagConstraints37);

			GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
			gridBagConstraints47.gridx = 8;
			gridBagConstraints47.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints47.gridy = 0;
			gridBagConstraints47.ipadx = 30;
			gridBagConstraints47.anchor = GridBagConstraints.WEST;
			bottomMarginField = new JTextField();
			marginsPanel.add(bottomMarginField, gridBagConstraints47);
			bottomMarginField.setInputVerifier(verifier);

			GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
			gridBagConstraints48.gridx = 9;
			gridBagConstraints48.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints48.gridy = 0;
			gridBagConstraints48.anchor = GridBagConstraints.WEST;
			// Uses the same unitNames as the custom-size combo, so the same index-to-code mapping
			// applies. The index is set before the listener is added, so construction fires no
			// event.
			marginUnitCombo = new JComboBox(unitNames);
			marginUnitCombo.setSelectedIndex(0);
			marginUnitCombo.addItemListener(this);
			marginsPanel.add(marginUnitCombo, gridBagConstraints48);
		}
		return marginsPanel;
	}

	/**
	 * Indices 0 to 3 of the array returned by printer.getPageMargins fill left, right, top and
	 * bottom, both in showMargins and in the verifier's recovery paths.
	 */
	private JTextField leftMarginField = null;

	private JTextField rightMarginField = null;

	private JTextField topMarginField = null;

	private JTextField bottomMarginField = null;

	private JComboBox marginUnitCombo = null;

	/**
	 * Also disables the note label, and moves the keyboard focus to the width field so the user
	 * can start typing the custom size.
	 */
	private void enableCustomSize() {
		this.widthField.setEnabled(true);
		this.heightField.setEnabled(true);
		this.unitCombo.setEnabled(true);
		this.paperNoteLabel.setEnabled(false);
		this.customSizeLabel.setEnabled(true);
		this.widthLabel.setEnabled(true);
		this.widthUnitLabel.setEnabled(true);
		this.heightUnitLabel.setEnabled(true);
		widthField.requestFocusInWindow();
	}

	/**
	 * The reverse of enableCustomSize, used for every paper size except index 8. Focus is left
	 * where it is.
	 */
	private void disableCustomSize() {
		paperNoteLabel.setEnabled(true);
		this.widthField.setEnabled(false);
		this.heightField.setEnabled(false);
		this.unitCombo.setEnabled(false);
		this.customSizeLabel.setEnabled(false);
		this.widthLabel.setEnabled(false);
		this.widthUnitLabel.setEnabled(false);
		this.heightUnitLabel.setEnabled(false);
	}

	/**
	 * This method initializes pageScalePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPageScalePanel() {
		// A label and the page scale combo in one row.
		if (pageScalePanel == null) {
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			gridBagConstraints32.gridy = 0;
			gridBagConstraints32.anchor = GridBagConstraints.WEST;
			gridBagConstraints32.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints32.gridx = 1;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.insets = new java.awt.Insets(2, 2, 2, 2);
			gridBagConstraints31.gridy = 0;
			JLabel jLabel5 = new JLabel();
			jLabel5.setText(DC.getString(PdfCCITTCode.decode("")));
			pageScalePanel = new JPanel();
			pageScalePanel.setLayout(new GridBagLayout());
			pageScalePanel.add(jLabel5, gridBagConstraints31);
			pageScalePanel.add(getPageScaleCombo(), gridBagConstraints32);
		}
		return pageScalePanel;
	}

	public void actionPerformed(ActionEvent e) {

		// OK path. When printing to a file, the user is first asked for a file name in a plain
		// message dialog (message type -1 is JOptionPane.PLAIN_MESSAGE). Cancelling that prompt
		// returns null and leaves this dialog open; otherwise the name is stored before printing.
		if (e.getSource() == okButton) {
			try {
				if (printer.isPrintToFile()) {
					String printFileName = JOptionPane
							.showInputDialog(
									this,
									PdfCCITTCode.decode(""),
									PdfCCITTCode.decode(""),
									-1);
					if (printFileName == null)
						return;
					else {
						printer.settings
								.setPrintToFileName(printFileName);
					}
				}

				// The dialog closes only after print returns. Each catch below also closes it
				// after showing a message.
				printer.print(false, false);
				this.dispose();

			} catch (Error err) {
				JOptionPane.showMessageDialog(this, PdfCCITTCode.decode("")
						+ err.getMessage(), PdfCCITTCode.decode(""),
						JOptionPane.ERROR_MESSAGE);
				this.dispose();
			} catch (PrinterAbortException pe) {
				JOptionPane.showMessageDialog(this, PdfCCITTCode.decode(""),
						PdfCCITTCode.decode(""),
						JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			} catch (Exception printExp) {
				JOptionPane.showMessageDialog(this, PdfCCITTCode.decode("")
						+ printExp.getMessage(),
						PdfCCITTCode.decode(""),
						JOptionPane.WARNING_MESSAGE);
				this.dispose();
			}

		} else if (e.getSource() == cancelButton) {
			// Cancel only disposes; values already changed through the handlers stay in the
			// printer.
			this.dispose();
		}

	}

	/**
	 * This method initializes collateCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getCollateCheckBox() {
		if (collateCheckBox == null) {
			// Its SELECTED and DESELECTED events set COLLATED or UNCOLLATED on the printer. The
			// copies verifier, caretUpdate and initializeComponentsValues enable or disable it
			// depending on the copy count.
			collateCheckBox = new JCheckBox(DC.getString(PdfCCITTCode.decode("")));
			collateCheckBox.addItemListener(this);
		}
		return collateCheckBox;
	}

	/**
	 * Verification and saving are combined: when verify returns true it has already written the
	 * value into printer.settings, and when it returns false focus stays on the field. Before each
	 * message dialog, the field's verifier is removed and then restored afterwards, so the focus
	 * change caused by the message box does not start another verification of the same field.
	 */
	class FieldVerifier extends InputVerifier implements FocusListener {
		public boolean verify(JComponent input) {

			if (input == widthField) {
				try {
					// Parsing follows the default locale and reads only a leading number, so
					// "21,5" becomes 21.5 in a locale that uses a decimal comma, and text after
					// the number is ignored. Empty text throws ParseException.
					NumberFormat _nfI = NumberFormat.getInstance(Locale
							.getDefault());
					Number _numI = _nfI.parse(widthField.getText());
					double _dbI = _numI.doubleValue();
					// A negative width is rejected and focus is asked back to the field; zero or
					// any positive width is stored as the custom page width.
					if (_dbI < 0) {

						widthField.requestFocusInWindow();
						widthField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, PdfSearchItem
								.decode(""),
								PdfPrinter.decode(""),
								JOptionPane.ERROR_MESSAGE);
						widthField.setInputVerifier(this);
						return false;
					} else {
						printer.settings.setCustomPageWidth(_dbI);
						return true;
					}
				} catch (NumberFormatException nfe) {
					widthField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfSearchItem
							.decode(""),
							PdfPrinter.decode(""),
							JOptionPane.ERROR_MESSAGE);
					widthField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					widthField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfSearchItem.decode(""),
							JOptionPane.ERROR_MESSAGE);
					widthField.setInputVerifier(this);
					return false;
				}
			} else if (input == heightField) {
				try {
					NumberFormat _nfI = NumberFormat.getInstance(Locale
							.getDefault());

					Number _numI = _nfI.parse(heightField.getText());
					double _dbI = _numI.doubleValue();
					// The height rule is stricter than the width rule: any value below 1, such as
					// 0.5, is rejected, and 1 or more is stored as the custom page height.
					if (_dbI < 1) {

						heightField.setInputVerifier(null);
						JOptionPane
								.showMessageDialog(
										null,
										PdfPrinter.decode(""),
										PdfSearchItem.decode(""),
										JOptionPane.ERROR_MESSAGE);
						heightField.setInputVerifier(this);
						return false;
					} else {
						printer.settings.setCustomPageHeight(_dbI);
						return true;
					}
				} catch (NumberFormatException nfe) {
					heightField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfPrinter
							.decode(""),
							PdfSearchItem.decode(""),
							JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					heightField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfPrinter.decode(""),
							JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				}
			} else if (input == copiesField) {
				try {
					NumberFormat _nfI = NumberFormat.getInstance(Locale
							.getDefault());
					Number _numI = _nfI.parse(copiesField.getText().trim());
					// intValue drops any fraction, so "2.7" counts as 2 copies. Zero or fewer
					// shows a warning, resets the text to 1 and rejects. Two or more enables and
					// selects collation, and exactly one clears and disables it; in both of those
					// cases the count is stored.
					int _intI = _numI.intValue();
					if (_intI <= 0) {
						copiesField.setInputVerifier(null);

						JOptionPane
								.showMessageDialog(
										null,
										PdfSearchItem.decode(""),
										PdfPrinter.decode(""),
										JOptionPane.WARNING_MESSAGE);

						copiesField.setText(String.valueOf(1));
						copiesField.setInputVerifier(this);
						return false;
					} else if (_intI >= 2) {
						collateCheckBox.setEnabled(true);
						collateCheckBox.setSelected(true);
					} else {
						collateCheckBox.setSelected(false);
						collateCheckBox.setEnabled(false);
					}

					printer.settings.setCopies(_intI);
					return true;
				} catch (NumberFormatException nfe) {
					copiesField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfSearchItem
							.decode(""),
							PdfPrinter.decode(""),
							JOptionPane.WARNING_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					copiesField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfSearchItem
							.decode(""),
							PdfPrinter.decode(""),
							JOptionPane.ERROR_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;
				}

			} else if (input == pageRangeField) {
				try {

					// The trimmed text is parsed with settings.getPages. A null or empty result is
					// rejected without any message; a single page disables the sides combo, since
					// duplex needs at least two pages, and any other result enables it and stores
					// the text as the new range.
					String s = pageRangeField.getText().trim();

					if (s != null) {
						Vector pages = printer.settings
								.getPages(s);
						if (pages == null || pages.isEmpty())
							return false;
						if (pages.size() == 1) {
							sidesCombo.setEnabled(false);
						} else
							sidesCombo.setEnabled(true);
						printer.settings.setPageRange(s);
						return true;
					} else {
						pageRangeField.setText(printer.settings
								.getPageRange());
						pageRangeField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, PdfSearchItem
								.decode(""),
								PdfPrinter.decode(""),
								JOptionPane.WARNING_MESSAGE);
						pageRangeField.setInputVerifier(this);
						return false;
					}
				} catch (PdfException pdfexp) {
					pageRangeField.setText(printer.settings
							.getPageRange());
					pageRangeField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pdfexp.getMessage(),
							PdfSearchItem.decode(""),
							JOptionPane.WARNING_MESSAGE);
					pageRangeField.setInputVerifier(this);
					return false;
				}
			} else if (input == leftMarginField) {
				// The parsed number is stored as the left margin in the current marginUnit. On any
				// failure the field text is restored from printer.getPageMargins(marginUnit)[0],
				// formatted with the same locale-aware NumberFormat; if even that lookup fails,
				// its message is shown instead.
				NumberFormat _nfI = NumberFormat.getInstance(Locale
						.getDefault());
				Number _numI = null;
				double _dbI = 0.0;
				try {
					_numI = _nfI.parse(leftMarginField.getText().trim());
					_dbI = _numI.doubleValue();
					printer.settings.setLeftMargin(_dbI, marginUnit);
					return true;
				} catch (NumberFormatException nfe) {
					leftMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[0]);
						leftMarginField.setText(marginStr);
					} catch (PdfException exp) {
						leftMarginField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, exp.getMessage(),
								PdfPrinter.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						leftMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, PdfSearchItem
							.decode(""),
							PdfPrinter.decode(""),
							JOptionPane.INFORMATION_MESSAGE);
					leftMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[0]);
						leftMarginField.setText(marginStr);
					} catch (PdfException exp1) {
						leftMarginField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, exp1.getMessage(),
								PdfSearchItem.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						leftMarginField.setInputVerifier(this);
						return false;
					}
					leftMarginField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfPrinter.decode(""),
							JOptionPane.INFORMATION_MESSAGE);
					leftMarginField.setInputVerifier(this);

					return false;
				} catch (PdfException pe) {
					try {
						String marginStr1 = _nfI.format(printer
								.getPageMargins(marginUnit)[0]);
						leftMarginField.setText(marginStr1);
					} catch (PdfException exp2) {
						leftMarginField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, exp2.getMessage(),
								PdfSearchItem.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						leftMarginField.setInputVerifier(this);
						return false;
					}

					leftMarginField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfPrinter.decode(""),
							JOptionPane.INFORMATION_MESSAGE);
					leftMarginField.setInputVerifier(this);

					return false;
				}

			} else if (input == rightMarginField) {
				// Same steps as the left margin, using setRightMargin and index 1 of the margins
				// array for recovery.
				NumberFormat _nfI = NumberFormat.getInstance(Locale
						.getDefault());
				Number _numI = null;
				double _dbI = 0.0;
				try {
					_numI = _nfI.parse(rightMarginField.getText().trim());
					_dbI = _numI.doubleValue();
					printer.settings.setRightMargin(_dbI, marginUnit);
					return true;
				} catch (NumberFormatException nfe) {
					rightMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[1]);
						rightMarginField.setText(marginStr);

					} catch (PdfException exception) {
						JOptionPane
								.showMessageDialog(
										null,
										exception.getMessage(),
										PdfSearchItem.decode(""),
										JOptionPane.WARNING_MESSAGE);
						rightMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, PdfPrinter
							.decode(""),
							PdfSearchItem.decode(""),
							JOptionPane.INFORMATION_MESSAGE);
					rightMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					rightMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[1]);
						rightMarginField.setText(marginStr);
					} catch (PdfException exception) {
						JOptionPane
								.showMessageDialog(
										null,
										exception.getMessage(),
										PdfPrinter.decode(""),
										JOptionPane.INFORMATION_MESSAGE);
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfSearchItem.decode(""),
							JOptionPane.ERROR_MESSAGE);
					rightMarginField.setInputVerifier(this);

					return false;
				} catch (PdfException exception) {
					rightMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[1]);
						rightMarginField.setText(marginStr);
					} catch (PdfException exp) {
						JOptionPane.showMessageDialog(null, exp.getMessage(),
								PdfPrinter.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						rightMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, exception.getMessage(),
							PdfSearchItem.decode(""),
							JOptionPane.INFORMATION_MESSAGE);
					rightMarginField.setInputVerifier(this);
					return false;
				}

			} else if (input == topMarginField) {
				// Same steps as the left margin, using setTopMargin and index 2 of the margins
				// array for recovery.
				NumberFormat _nfI = NumberFormat.getInstance(Locale
						.getDefault());
				Number _numI = null;
				double _dbI = 0.0;
				try {
					_numI = _nfI.parse(topMarginField.getText().trim());
					_dbI = _numI.doubleValue();
					printer.settings.setTopMargin(_dbI, marginUnit);
					return true;
				} catch (NumberFormatException nfe) {
					topMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[2]);
						topMarginField.setText(marginStr);
					} catch (PdfException exception) {
						JOptionPane
								.showMessageDialog(null, exception.getMessage(),
										PdfPrinter.decode(""),
										JOptionPane.WARNING_MESSAGE);
						topMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, PdfSearchItem
							.decode(""),
							PdfPrinter.decode(""),
							JOptionPane.WARNING_MESSAGE);
					topMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					topMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[2]);
						topMarginField.setText(marginStr);
					} catch (PdfException exp) {
						JOptionPane.showMessageDialog(null, exp.getMessage(),
								PdfSearchItem.decode(""),
								JOptionPane.WARNING_MESSAGE);
						topMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfPrinter.decode(""),
							JOptionPane.ERROR_MESSAGE);
					topMarginField.setInputVerifier(this);

					return false;
				} catch (PdfException pe) {
					topMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[2]);
						topMarginField.setText(marginStr);
					} catch (PdfException exp) {
						JOptionPane.showMessageDialog(null, exp.getMessage(),
								PdfSearchItem.decode(""),
								JOptionPane.WARNING_MESSAGE);
						topMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfPrinter.decode(""),
							JOptionPane.WARNING_MESSAGE);
					topMarginField.setInputVerifier(this);

					return false;
				}

			} else if (input == bottomMarginField) {
				// Same steps as the left margin, using setBottomMargin and index 3; here the
				// recovery lookup catches any Exception, not only PdfException.
				NumberFormat _nfI = NumberFormat.getInstance(Locale
						.getDefault());
				Number _numI = null;
				double _dbI = 0.0;
				try {
					_numI = _nfI.parse(bottomMarginField.getText().trim());
					_dbI = _numI.doubleValue();
					printer.settings.setBottomMargin(_dbI, marginUnit);
					return true;
				} catch (NumberFormatException nfe) {
					bottomMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[3]);
						bottomMarginField.setText(marginStr);
					} catch (Exception exception) {
						JOptionPane.showMessageDialog(null, exception
								.getMessage(),
								PdfSearchItem.decode(""),
								JOptionPane.WARNING_MESSAGE);
						bottomMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, PdfPrinter
							.decode(""),
							PdfSearchItem.decode(""),
							JOptionPane.WARNING_MESSAGE);
					bottomMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					bottomMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[3]);
						bottomMarginField.setText(marginStr);
					} catch (Exception exception) {
						JOptionPane.showMessageDialog(null, exception
								.getMessage(), PdfPrinter.decode(""),
								JOptionPane.WARNING_MESSAGE);
						bottomMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfSearchItem.decode(""),
							JOptionPane.ERROR_MESSAGE);
					bottomMarginField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					bottomMarginField.setInputVerifier(null);
					try {
						String marginStr = _nfI.format(printer
								.getPageMargins(marginUnit)[3]);
						bottomMarginField.setText(marginStr);
					} catch (Exception exception) {
						JOptionPane.showMessageDialog(null, exception
								.getMessage(), PdfPrinter.decode(""),
								JOptionPane.WARNING_MESSAGE);
						bottomMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfSearchItem.decode(""),
							JOptionPane.WARNING_MESSAGE);
					bottomMarginField.setInputVerifier(this);
					return false;
				}
			} else {
				// Any component that is not one of the known fields fails verification.
				return false;
			}
		}

		public boolean shouldYieldFocus(JComponent input) {
			// Delegates to verify, so the value is checked and, if valid, saved each time focus
			// tries to leave the field.
			if (verify(input)) {
				return true;
			} else
				return false;
		}

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// Assumes the source is a JTextField, so the cast fails for any other component. The
			// result of shouldYieldFocus is not used here.
			JTextField input = (JTextField) e.getSource();
			shouldYieldFocus(input);
		}
	}

	/**
	 * Formats the current page width (index 0) and height (index 1), read in customSizeUnit, into
	 * the two custom fields. A PdfException is ignored and leaves the fields unchanged.
	 */
	private void loadCustomSizeFields() {
		try {
			DecimalFormat df = new DecimalFormat(PdfCCITTCode.decode(""));
			double[] p = printer
					.getPageDimension(customSizeUnit);
			widthField.setText(df.format(p[0]));
			heightField.setText(df.format(p[1]));
		} catch (PdfException exp) {
		}
	}

	/**
	 * Reads the width and height of the given paper size index from the printer and shows them in
	 * one label, with a separator between the two formatted numbers. It also resets the note
	 * label's text, which the custom-size branch clears.
	 */
	private void showPageDimensions(int index) {
		double w = printer.getPaperWidth(index);
		double h = printer.getPaperHeight(index);
		DecimalFormat df = new DecimalFormat(PdfCCITTCode.decode(""));
		StringBuffer buffer = new StringBuffer();
		buffer.append(df.format(w));
		buffer.append(PdfCCITTCode.decode(""));
		buffer.append(df.format(h));
		String s = buffer.toString();
		paperDimensionsLabel.setText(s);
		paperNoteLabel.setText(DC.getString(PdfCCITTCode.decode("")));
	}

	private JPanel pageScalePanel = null;

	/**
	 * Each branch reacts only to SELECTED (or to DESELECTED for check boxes). A combo change fires
	 * DESELECTED for the old item and SELECTED for the new one, so combos are handled once per
	 * change.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == printerCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// A failure to switch printers is passed to the printer's error handler rather
				// than shown here. The margins are redrawn either way, since showMargins reads
				// them from the printer.
				try {
					printer
							.setSelectedPrinterName(printerCombo
									.getSelectedItem().toString());
				} catch (PdfException exp) {
					printer.sendErrorToRenderErrorHandler(exp);
				}
				showMargins(marginUnit);
			}
		} else if (e.getSource() == paperSizeCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// Custom
				if (paperSizeCombo.getSelectedIndex() == 8) {
					printer.setPageSize(paperSizeCombo
							.getSelectedIndex());
					paperDimensionsLabel.setText("");
					paperNoteLabel.setText("");
					enableCustomSize();
				} else {
					showPageDimensions(paperSizeCombo.getSelectedIndex());
					printer.setPageSize(paperSizeCombo
							.getSelectedIndex());
					disableCustomSize();
				}

			}
		} else if (e.getSource() == unitCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// The chosen index becomes a unit code (0 to 1, 1 to 4, 2 to 3), which is stored
				// in the settings. The width and height fields are then reloaded so they show the
				// same page in the new unit.
				if (unitCombo.getSelectedIndex() == 0) {
					customSizeUnit = 1;
					printer.settings
							.setCustomPageMeasurementUnit(customSizeUnit);
					loadCustomSizeFields();
				} else if (unitCombo.getSelectedIndex() == 1) {
					customSizeUnit = 4;
					printer.settings
							.setCustomPageMeasurementUnit(customSizeUnit);
					loadCustomSizeFields();
				} else if (unitCombo.getSelectedIndex() == 2) {
					customSizeUnit = 3;
					printer.settings
							.setCustomPageMeasurementUnit(customSizeUnit);
					loadCustomSizeFields();
				}
			}
		} else if (e.getSource() == subsetCombo) {
			// The subset index is stored as is, matching the order of the names in getSubsetCombo.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.settings
						.setSubsetPageRange(subsetCombo
								.getSelectedIndex());
			}
		} else if (e.getSource() == pageScaleCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.settings.setPageScale(pageScaleCombo
						.getSelectedIndex());

			}
		} else if (e.getSource() == portraitRadio) {
			// Portrait stores orientation 1 and landscape 2; the ButtonGroup's DESELECTED events
			// for the other radio are ignored.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.setOrientation(1);
			}
		} else if (e.getSource() == landscapeRadio) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.setOrientation(2);
			}
		} else if (e.getSource() == allPagesRadio) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// A one-page document gets a fixed range and no duplex choice. Otherwise the range
				// is a fixed prefix followed by the page count, for example the prefix plus "12"
				// for a 12-page document, and the sides combo is enabled. The field then shows the
				// stored range and is disabled while All Pages is chosen.
				if (printer.document.getPageCount() == 1) {
					printer.settings
							.setPageRange(PdfCCITTCode.decode(""));
					sidesCombo.setEnabled(false);
				} else {
					printer.settings
							.setPageRange(PdfCCITTCode.decode("")
									+ printer.document.getPageCount());
					sidesCombo.setEnabled(true);
				}
				pageRangeField.setText(printer.settings
						.getPageRange());
				pageRangeField.setEnabled(false);
			}
		} else if (e.getSource() == rangeRadio) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// Re-enables typing and shows the stored range; nothing is stored until the
				// verifier accepts new text.
				pageRangeField.setEnabled(true);
				pageRangeField.setText(printer.settings
						.getPageRange());
			}
		} else if (e.getSource() == reverseCheckBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.settings.reverse(true);
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				printer.settings.reverse(false);
			}
		} else if (e.getSource() == autoRotateCheckBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.settings.autoRotateandCenter(true);
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				printer.settings.autoRotateandCenter(false);
			}
		} else if (e.getSource() == printToFileCheckBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.printToFile(true);
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				printer.printToFile(false);
			}
		} else if (e.getSource() == marginUnitCombo) {
			// Only marginUnit and the shown values change; nothing is stored. Margins typed
			// afterwards are saved in the new unit because the verifier passes marginUnit to the
			// setters.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (marginUnitCombo.getSelectedIndex() == 0) {
					marginUnit = 1;
					showMargins(marginUnit);
				} else if (marginUnitCombo.getSelectedIndex() == 1) {
					marginUnit = 4;
					showMargins(marginUnit);
				} else if (marginUnitCombo.getSelectedIndex() == 2) {
					marginUnit = 3;
					showMargins(marginUnit);
				}
			}

		} else if (e.getSource() == mediaTrayCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// The combo index selects the matching entry of the parallel mediaTrays array.
				int index = mediaTrayCombo.getSelectedIndex();
				printer
						.setPrintMediaTray(mediaTrays[index]);
			}

		} else if (e.getSource() == sidesCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// The combo index selects the matching entry of the parallel sidesValues array.
				int index = sidesCombo.getSelectedIndex();
				printer.setPrintSides(sidesValues[index]);
			}

		} else if (e.getSource() == collateCheckBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				printer.setPrintSheetCollate(SheetCollate.COLLATED);
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				printer.setPrintSheetCollate(SheetCollate.UNCOLLATED);
			}
		}
	}

	private JComboBox printerCombo = null;

	private JComboBox getPrinterCombo() {
		// The selection is set before the listener is added, so no printer switch is triggered
		// during construction. A name that is not in the list leaves the current selection
		// unchanged, because the combo is not editable.
		if (printerCombo == null) {
			printerCombo = new JComboBox(getPrinterNames());
			printerCombo.setSelectedItem(printer.getSelectedPrinterName());
			printerCombo.addItemListener(this);
		}
		return printerCombo;
	}

	private JComboBox getMediaTrayCombo() {
		if (mediaTrayCombo == null) {
			// Eight trays in a fixed order. mediaTrayNames must keep the same length and order,
			// since combo indices are used directly as indices into mediaTrays.
			mediaTrays = new MediaTray[8];
			int i = 0;
			mediaTrays[i++] = MediaTray.TOP;
			mediaTrays[i++] = MediaTray.MIDDLE;
			mediaTrays[i++] = MediaTray.BOTTOM;
			mediaTrays[i++] = MediaTray.ENVELOPE;
			mediaTrays[i++] = MediaTray.MANUAL;
			mediaTrays[i++] = MediaTray.LARGE_CAPACITY;
			mediaTrays[i++] = MediaTray.MAIN;
			mediaTrays[i++] = MediaTray.SIDE;

			mediaTrayNames = new String[8];

			i = 0;
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			mediaTrayNames[i++] = DC.getString(PdfCCITTCode.decode(""));

			mediaTrayCombo = new JComboBox(mediaTrayNames);
			mediaTrayCombo.addItemListener(this);
		}
		return mediaTrayCombo;
	}

	/**
	 * One name per installed print service, in lookup order; with no services the array is empty
	 * and the printer combo has no entries.
	 */
	private String[] getPrinterNames() {
		PrintService[] pservices = PrinterJob.lookupPrintServices();
		String[] pNames = new String[pservices.length];
		for (int i = 0; i < pservices.length; i++) {
			pNames[i] = pservices[i].getName();
		}
		return pNames;
	}

	/** This method initializes sidesCombo */

	private JComboBox getSidesComboBox() {
		if (sidesCombo == null) {
			// Three values in the order ONE_SIDED, DUPLEX, TUMBLE, kept parallel to sidesNames.
			sidesValues = new Sides[3];
			int i = 0;
			sidesValues[i++] = Sides.ONE_SIDED;
			sidesValues[i++] = Sides.DUPLEX;
			sidesValues[i++] = Sides.TUMBLE;

			sidesNames = new String[3];

			i = 0;
			sidesNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			sidesNames[i++] = DC.getString(PdfCCITTCode.decode(""));
			sidesNames[i++] = DC.getString(PdfCCITTCode.decode(""));

			sidesCombo = new JComboBox(sidesNames);
			sidesCombo.addItemListener(this);
		}
		return sidesCombo;
	}

	/** This method initializes autoRotateCheckBox */

	private JCheckBox getAutoRotateCheckBox() {
		if (autoRotateCheckBox == null) {
			autoRotateCheckBox = new JCheckBox();
			autoRotateCheckBox.setText(DC.getString(PdfCCITTCode.decode("")));
			// Its SELECTED and DESELECTED events switch settings.autoRotateandCenter on and off.
			autoRotateCheckBox.addItemListener(this);
		}
		return autoRotateCheckBox;
	}

	/**
	 * Fills the four margin fields in the given unit, in the order left, right, top, bottom,
	 * calling getPageMargins once per field. A PdfException stops the sequence: fields already set
	 * keep their new text and the rest keep their old text.
	 */
	private void showMargins(int marginUnitI) {

		DecimalFormat df;
		df = new DecimalFormat(PdfCCITTCode.decode(""));

		try {
			String marginStr = df.format(printer
					.getPageMargins(marginUnitI)[0]);
			leftMarginField.setText(marginStr);

			marginStr = df.format(printer.getPageMargins(marginUnitI)[1]);
			rightMarginField.setText(marginStr);

			marginStr = df.format(printer.getPageMargins(marginUnitI)[2]);
			topMarginField.setText(marginStr);

			marginStr = df.format(printer.getPageMargins(marginUnitI)[3]);
			bottomMarginField.setText(marginStr);
		} catch (PdfException e) {
		}

	}

	/**
	 * Gives immediate feedback while typing, before the verifier runs. Empty text is ignored, and
	 * so is text that is not a plain integer: Integer.parseInt rejects "2.5", which the verifier
	 * would later accept as 2.
	 */
	public void caretUpdate(CaretEvent e) {
		if (e.getSource() == copiesField) {
			String val = copiesField.getText().trim();
			if (val.equals(""))
				return;
			else {
				int copies;
				try {
					copies = Integer.parseInt(val);
				} catch (NumberFormatException nfe) {
					// not a whole number yet; the input verifier reports it
					return;
				}
				// More than one copy only enables the collate box and leaves its selection alone;
				// one copy or fewer clears and disables it. For example, typing "3" enables it,
				// and typing "1" unchecks it.
				if (copies > 1) {
					collateCheckBox.setEnabled(true);
				} else {
					collateCheckBox.setEnabled(false);
					collateCheckBox.setSelected(false);
				}
			}
		}

	}

}
