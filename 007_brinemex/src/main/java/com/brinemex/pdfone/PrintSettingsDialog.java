/*
 * Shows a Swing dialog that edits a PdfPrinter's print settings and then starts the print job. The
 * constructors store the printer and call buildDialog, which builds the nested GridBag panels
 * through lazy getter methods, copies the printer's current settings into the widgets with
 * initializeComponentsValues, and then shows the dialog. After that, changes to combos, radios and
 * checkboxes go through itemStateChanged. Text fields are checked by the shared FieldVerifier when
 * focus leaves them, and both paths write straight into printer and printer.printSettings. The
 * Print button asks for a file name if needed, calls startPrintJob and disposes the dialog. Every
 * handler uses the component fields directly, so the getters must have run before initialization
 * or any event.
 */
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
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The dialog is its own item, action and caret listener. Each handler works out which widget fired
 * by comparing the event source with the component fields, so every widget that registers `this`
 * needs a matching branch or its events are ignored.
 */
class PrintSettingsDialog extends JDialog implements ItemListener, ActionListener, CaretListener {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Component fields stay null until their getter first runs; each getter creates its widget
	 * once and returns the same instance on every later call.
	 */
	private javax.swing.JPanel rootPanel = null;
	private javax.swing.JPanel dialogBodyPanel = null;
	private javax.swing.JPanel generalOptionsPanel = null;
	private javax.swing.JComboBox printerCombo = null;
	private javax.swing.JPanel printerPanel = null;
	private javax.swing.JPanel paperSizePanel = null;
	private javax.swing.JComboBox paperSizeCombo = null;
	private javax.swing.JPanel customSizePanel = null;
	private javax.swing.JLabel pageSizeDimensionsLabel;
	private javax.swing.JTextField widthField = null;
	private javax.swing.JTextField heightField = null;
	private javax.swing.JComboBox customUnitCombo = null;
	private javax.swing.JPanel orientationPanel = null;
	private javax.swing.JRadioButton portraitRadio = null;
	private javax.swing.JRadioButton landscapeRadio = null;
	private javax.swing.JPanel pageRangePanel = null;
	private javax.swing.JPanel pageRangeInputPanel = null;
	private javax.swing.JRadioButton pageRangeRadio = null;
	private javax.swing.JTextField pageRangeField = null;
	private javax.swing.JRadioButton allPagesRadio = null;
	private javax.swing.JPanel subsetRangePanel = null;
	private JComboBox subsetRangeCombo = null;
	private JCheckBox reverseCheck = null;
	private javax.swing.JPanel scopePanel = null;
	private javax.swing.JPanel copiesPanel = null;
	private javax.swing.JPanel pageScalePanel = null;
	private javax.swing.JTextField copiesField = null;
	private javax.swing.JComboBox pageScaleCombo = null;
	private javax.swing.JCheckBox autoRotateCheck = null;
	private javax.swing.JPanel mainColumnPanel = null;
	private javax.swing.JPanel buttonPanel = null;
	private javax.swing.JButton printButton = null;
	private javax.swing.JButton cancelButton = null;
	/**
	 * These three unit labels are shared by customUnitCombo and marginUnitCombo. Their order must
	 * match the index-to-unit mapping used in initializeComponentsValues and itemStateChanged:
	 * index 0 is unit 1, index 1 is unit 4 and index 2 is unit 3.
	 */
	String[] scaleNames = {LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
		LocalizedStrings.getString(PdfRect.decodeString("")),
		LocalizedStrings.getString(PdfTextFormatter.decodeString(""))};
	/**
	 * The position of each entry is the paper-size index that is passed to printer.setPageSize,
	 * getPageWidth and getPageHeight. initializeComponentsValues selects the entry at
	 * printSettings.getPaperSize(), and index 8 is handled as the custom size, so inserting or
	 * reordering entries shifts every stored size.
	 */
	String[] paperSizeNames = {PdfRect.decodeString(""), PdfTextFormatter.decodeString(""), PdfRect.decodeString(""), PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""), PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),
		"",
		LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""),
		PdfRect.decodeString(""),  PdfTextFormatter.decodeString(""), PdfRect.decodeString("")};
	/**
	 * Both button groups are created in initializeComponentsValues, after the first radio
	 * selection, so mutual exclusion only applies from then on.
	 */
	private javax.swing.ButtonGroup orientationGroup = null;
	private javax.swing.ButtonGroup pageRangeGroup = null;
	private javax.swing.JComboBox mediaTrayCombo = null;
	private javax.swing.JCheckBox collateCheck = null;
	private javax.swing.JCheckBox printToFileCheck = null;
	private javax.swing.JPanel marginsPanel = null;
	private javax.swing.JTextField marginLeftField;
	private javax.swing.JTextField marginTopField;
	private javax.swing.JTextField marginRightField;
	private javax.swing.JTextField marginBottomField;
	private JComboBox marginUnitCombo;
	/**
	 * This unit code is passed to printer.getPageMargins and to the printSettings update*Margin
	 * calls. marginUnitCombo sets it to 1, 4 or 3, and initializeComponentsValues seeds it from
	 * printSettings.
	 */
	private int marginMeasureUnit = 1;
	/**
	 * This array runs parallel to mediaTrayLabels: combo index i always stands for mediaTrays[i],
	 * both when the dialog reads the printer's tray and when it writes one back.
	 */
	private MediaTray [] mediaTrays;
	private String[] mediaTrayLabels;
	private JComboBox sidesCombo;
	/**
	 * This array runs parallel to sidesLabels, so sidesCombo index i stands for sidesOptions[i].
	 */
	private Sides [] sidesOptions;
	private String[] sidesLabels;
	/**
	 * This is the single object every handler and the verifier write to. Nothing is buffered, so
	 * each change takes effect at once, even if the user later cancels.
	 */
	private PdfPrinter printer;
	private JLabel heightUnitLabel;
	private JLabel widthLabel;
	private JLabel customSizeLabel;
	private JLabel heightLabel;
	private JLabel pageSizeUnitLabel;
	/**
	 * This unit code is used by updateCustomSizeFields. It only changes when customUnitCombo fires
	 * a selection, so it stays 1 if the combo never leaves index 0.
	 */
	private int customMeasureUnit = 1;
	/**
	 * One verifier instance serves all text fields and tells them apart inside verify. Whichever
	 * getter needs it first creates it.
	 */
	private FieldVerifier fieldVerifier;
	
	/**
	 * Runs on every caret move in the copies field, so the collate checkbox follows the count
	 * while the user types. For example, "3" enables it, while "1" or "0" disables and unticks it.
	 * A blank field leaves collate untouched. The count itself is not stored here; FieldVerifier
	 * does that when focus leaves the field.
	 */
	public void caretUpdate(CaretEvent e) {
	    if(e.getSource() == copiesField) {
	        String copies;
	        copies = copiesField.getText().trim();
	        if(!copies.equals("")) {
	            int count;
	            try {
	                count = Integer.parseInt(copies);
	            } catch (NumberFormatException nfe) {
	                // Text that Integer.parseInt rejects, such as "2a" or "-", leaves collate as
	                // it is, so half-typed input does not flip the checkbox.
	                return;
	            }
	            if(count > 1) {
	                collateCheck.setEnabled(true);	                
	            } else {	                
	                collateCheck.setEnabled(false);
	                collateCheck.setSelected(false);
	            }
	        }
	    }
	}


	/**
	 * Building and showing happen inside the constructor. With modal set to true, the setVisible
	 * call at the end of buildDialog blocks, so the constructor only returns once the dialog is
	 * closed.
	 */
	PrintSettingsDialog(Dialog owner,boolean modal,PdfPrinter printer) throws PdfException {
		super(owner,modal);
	
		// The printer must be set before buildDialog, because getPrinterCombo and
		// initializeComponentsValues read it.
		this.printer = printer;
		this.buildDialog();
	}
	
	PrintSettingsDialog(Frame owner,boolean modal,PdfPrinter printer) throws PdfException {
		super(owner,modal);
		this.printer = printer;
		this.buildDialog();
	}
	
	/**
	 * The steps run in a set order: fix the size, build the whole component tree, fill it from the
	 * printer, centre it, bind Escape, and only then make it visible.
	 */
	private void buildDialog() throws PdfException {
		int width = 600;
		int height = 450;
		setSize(width, height);
		setResizable(false);
		setTitle(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
		// getRootPanel creates every component field through the getter chain.
		// initializeComponentsValues dereferences those fields directly, so it must come after
		// this call.
		setContentPane(getRootPanel());
		initializeComponentsValues();
		
		// The dialog is centred on the primary screen from the fixed 600x450 size. On a 1920x1080
		// screen, for example, x is (1920-600)/2 = 660 and y is (1080-450)/2 = 315.
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - width)/2,(Toolkit.getDefaultToolkit().getScreenSize().height - height)/2);
		// Escape closes the dialog
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// The input map links Escape to an action key, and the action map on the next line links a
		// key to the GBClosure action. Escape only works while those two key strings are equal.
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke,PdfRect.decodeString(""));
		this.getRootPane().getActionMap().put(PdfTextFormatter.decodeString(""),new GBClosure(this));
		
		// Closing the window disposes the dialog, the same way the Cancel, Print and error paths
		// do.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The dialog is made visible last so that every widget is already filled in. For a modal
		// dialog this call blocks until dispose.
		this.setVisible(true);
	}

	/**
	 * The body sits in a single GridBag cell with no weight, so it keeps its preferred size and is
	 * centred inside the fixed-size content pane.
	 */
	private javax.swing.JPanel getRootPanel() {
		if (rootPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 0.0D;
			gridBagConstraints.gridy = 0;
			rootPanel = new JPanel();
			rootPanel.setLayout(new GridBagLayout());
			rootPanel.add(getDialogBodyPanel(), gridBagConstraints);
		}
		return rootPanel;
	}

	/**
	 * The body stacks three rows: general options at gridy 0, the page-range and scope columns at
	 * gridy 1, and the buttons at gridy 2. The first two rows fill their cells.
	 */
	private javax.swing.JPanel getDialogBodyPanel() {
		if (dialogBodyPanel == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			dialogBodyPanel = new JPanel();
			dialogBodyPanel.setLayout(new GridBagLayout());
			dialogBodyPanel.add(getGeneralOptionsPanel(), gridBagConstraints4);
			dialogBodyPanel.add(getMainColumnPanel(), gridBagConstraints5);
			dialogBodyPanel.add(getButtonPanel(), gridBagConstraints6);
		}
		return dialogBodyPanel;
	}

	/**
	 * The general options hold six left-anchored rows in order: printer and tray, paper size,
	 * custom size, margins, orientation, and print to file.
	 */
	private javax.swing.JPanel getGeneralOptionsPanel() {
		if (generalOptionsPanel == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 5;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 4;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 3;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 2;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			generalOptionsPanel = new JPanel();
			generalOptionsPanel.setLayout(new GridBagLayout());
			generalOptionsPanel.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getString(PdfRect.decodeString(""))));
			generalOptionsPanel.add(getPrinterPanel(), gridBagConstraints3);
			generalOptionsPanel.add(getPaperSizePanel(), gridBagConstraints4);
			generalOptionsPanel.add(getCustomSizePanel(), gridBagConstraints5);
			generalOptionsPanel.add(getMarginsPanel(), gridBagConstraints6);
			generalOptionsPanel.add(getOrientationPanel(), gridBagConstraints7);
			generalOptionsPanel.add(getPrintToFileCheck(), gridBagConstraints8);
		}
		return generalOptionsPanel;
	}

	/**
	 * The combo lists the names of the print services found now and preselects the printer's
	 * current name. If that name is not in the list, the uneditable combo keeps its default first
	 * entry. The listener is added after the preselection, so building the combo does not call
	 * back into the printer.
	 */
	private javax.swing.JComboBox getPrinterCombo() {
		if (printerCombo == null) {
			String[] printerNames = this.getPrinterNames();
			printerCombo = new JComboBox(printerNames);
			printerCombo.setSelectedItem(this.printer.getSelectedPrinterName());
			printerCombo.addItemListener(this);
		}
		return printerCombo;
	}

	/**
	 * This row places the printer label, the printer combo, the tray label and the tray combo in
	 * columns 0 to 3.
	 */
	private javax.swing.JPanel getPrinterPanel() {
		if (printerPanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridx = 3;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridx = 2;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridx = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			JLabel printerLabel = new JLabel();
			printerLabel.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			JLabel mediaTrayLabel = new JLabel();
			mediaTrayLabel.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(printerLabel, gridBagConstraints3);
			printerPanel.add(getPrinterCombo(), gridBagConstraints9);
			printerPanel.add(mediaTrayLabel, gridBagConstraints10);
			printerPanel.add(getMediaTrayCombo(), gridBagConstraints11);
		}
		return printerPanel;
	}

	/**
	 * This row holds the paper-size label and combo in columns 0 and 1, the dimensions label in
	 * column 2 and the unit label in column 3. showPageDimensions and the paper-size handler later
	 * write to both labels.
	 */
	private javax.swing.JPanel getPaperSizePanel() {
		if (paperSizePanel == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 3;
			gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints22.gridy = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 2;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridy = 0;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints20.gridx = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			JLabel paperSizeLabel = new JLabel();
			paperSizeLabel.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			pageSizeUnitLabel = new JLabel();
			pageSizeUnitLabel.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			paperSizePanel = new JPanel();
			paperSizePanel.setLayout(new GridBagLayout());
			paperSizePanel.add(paperSizeLabel, gridBagConstraints1);
			paperSizePanel.add(getPaperSizeCombo(), gridBagConstraints20);
			paperSizePanel.add(pageSizeUnitLabel, gridBagConstraints22);
			// The dimensions label is created here. showPageDimensions and itemStateChanged write
			// to it, so this getter must run before any paper-size event.
			pageSizeDimensionsLabel = new JLabel(PdfTextFormatter.decodeString(""));
			paperSizePanel.add(pageSizeDimensionsLabel, gridBagConstraints21);
		}
		return paperSizePanel;
	}

	/**
	 * The listener is attached at creation. So when initializeComponentsValues selects the stored
	 * size, itemStateChanged already runs and calls printer.setPageSize, unless the stored size is
	 * the first entry, which is already selected and fires no event.
	 */
	private javax.swing.JComboBox getPaperSizeCombo() {
		if (paperSizeCombo == null) {
			paperSizeCombo = new JComboBox(paperSizeNames);
			paperSizeCombo.addItemListener(this);
		}
		return paperSizeCombo;
	}

	/**
	 * Columns 0 to 6 hold the custom label, width label, width field, height label, height field,
	 * unit label and unit combo. Both fields get ipadx 40 and weightx 1, so they take the spare
	 * width.
	 */
	private javax.swing.JPanel getCustomSizePanel() {
		if (customSizePanel == null) {
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.gridy = 0;
			gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints30.anchor = GridBagConstraints.WEST;
			gridBagConstraints30.gridx = 6;
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.gridx = 5;
			gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints29.gridy = 0;
			heightUnitLabel = new JLabel();
			heightUnitLabel.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			gridBagConstraints28.gridy = 0;
			gridBagConstraints28.weightx = 1.0D;
			gridBagConstraints28.ipadx = 40;
			gridBagConstraints28.anchor = GridBagConstraints.WEST;
			gridBagConstraints28.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints28.gridx = 4;
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 3;
			gridBagConstraints27.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints27.gridy = 0;
			heightLabel = new JLabel();
			heightLabel.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridy = 0;
			gridBagConstraints26.weightx = 1.0D;
			gridBagConstraints26.ipadx = 40;
			gridBagConstraints26.anchor = GridBagConstraints.WEST;
			gridBagConstraints26.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints26.gridx = 2;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 1;
			gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints25.gridy = 0;
			widthLabel = new JLabel();
			widthLabel.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 0;
			gridBagConstraints24.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints24.gridy = 0;
			customSizeLabel = new JLabel();
			customSizeLabel.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			customSizePanel = new JPanel();
			customSizePanel.setLayout(new GridBagLayout());
			customSizePanel.add(customSizeLabel, gridBagConstraints24);
			customSizePanel.add(widthLabel, gridBagConstraints25);
			customSizePanel.add(getWidthField(), gridBagConstraints26);
			customSizePanel.add(heightLabel, gridBagConstraints27);
			customSizePanel.add(getHeightField(), gridBagConstraints28);
			customSizePanel.add(heightUnitLabel, gridBagConstraints29);
			customSizePanel.add(getCustomUnitCombo(), gridBagConstraints30);
		}
		return customSizePanel;
	}

	/**
	 * The width is stored in printSettings only through FieldVerifier, when focus leaves this
	 * field.
	 */
	private javax.swing.JTextField getWidthField() {
		if (widthField == null) {
			widthField = new JTextField(PdfRect.decodeString(""));
			if(fieldVerifier == null) fieldVerifier = new FieldVerifier();
			widthField.setInputVerifier(fieldVerifier);
		}
		return widthField;
	}

	/**
	 * The height field shares the verifier. Its value reaches printSettings.updateCustomPageHeight
	 * only when verify accepts it.
	 */
	private javax.swing.JTextField getHeightField() {
		if (heightField == null) {
			heightField = new JTextField(PdfTextFormatter.decodeString(""));
			if(fieldVerifier == null) fieldVerifier = new FieldVerifier();
			heightField.setInputVerifier(fieldVerifier);
		}
		return heightField;
	}

	/**
	 * Index 0 is selected before the listener is added, so creating the combo does not change
	 * customMeasureUnit or the printer.
	 */
	private javax.swing.JComboBox getCustomUnitCombo() {
		if (customUnitCombo == null) {
			customUnitCombo = new JComboBox(scaleNames);
			customUnitCombo.setSelectedIndex(0);
			customUnitCombo.addItemListener(this);
		}
		return customUnitCombo;
	}

	/**
	 * This row holds the label and the portrait and landscape radios in columns 0 to 2. The two
	 * radios are only grouped later, in initializeComponentsValues.
	 */
	private javax.swing.JPanel getOrientationPanel() {
		if (orientationPanel == null) {
			GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
			gridBagConstraints36.gridx = 2;
			gridBagConstraints36.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints36.gridy = 0;
			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
			gridBagConstraints35.gridx = 1;
			gridBagConstraints35.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints35.gridy = 0;
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
			gridBagConstraints34.gridx = 0;
			gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints34.gridy = 0;
			JLabel orientationLabel = new JLabel();
			orientationLabel.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(orientationLabel, gridBagConstraints34);
			orientationPanel.add(getPortraitRadio(), gridBagConstraints35);
			orientationPanel.add(getLandscapeRadio(), gridBagConstraints36);
		}
		return orientationPanel;
	}

	/**
	 * When selected, this radio makes itemStateChanged call printer.setOrientation(1); the
	 * landscape radio below sends 2.
	 */
	private javax.swing.JRadioButton getPortraitRadio() {
		if (portraitRadio == null) {
			portraitRadio = new JRadioButton();
			portraitRadio.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			portraitRadio.addItemListener(this);
		}
		return portraitRadio;
	}

	private javax.swing.JRadioButton getLandscapeRadio() {
		if (landscapeRadio == null) {
			landscapeRadio = new JRadioButton();
			landscapeRadio.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			landscapeRadio.addItemListener(this);
		}
		return landscapeRadio;
	}

	/**
	 * This panel has four left-anchored rows: the all-pages radio, the range radio with its field,
	 * the subset combo, and the reverse checkbox.
	 */
	private javax.swing.JPanel getPageRangePanel() {
		if (pageRangePanel == null) {
			GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
			gridBagConstraints43.gridx = 0;
			gridBagConstraints43.gridy = 3;
			gridBagConstraints43.anchor = GridBagConstraints.WEST;
			gridBagConstraints43.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.gridx = 0;
			gridBagConstraints42.gridy = 2;
			gridBagConstraints42.anchor = GridBagConstraints.WEST;
			gridBagConstraints42.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 0;
			gridBagConstraints41.gridy = 1;
			gridBagConstraints41.anchor = GridBagConstraints.WEST;
			gridBagConstraints41.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.gridx = 0;
			gridBagConstraints40.anchor = GridBagConstraints.WEST;
			gridBagConstraints40.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints40.gridy = 0;
			pageRangePanel = new JPanel();
			pageRangePanel.setLayout(new GridBagLayout());
			pageRangePanel.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getString(PdfRect.decodeString(""))));
			pageRangePanel.add(getAllPagesRadio(), gridBagConstraints40);
			pageRangePanel.add(getPageRangeInputPanel(), gridBagConstraints41);
			pageRangePanel.add(getSubsetRangePanel(), gridBagConstraints42);
			pageRangePanel.add(getReverseCheck(), gridBagConstraints43);
		}
		return pageRangePanel;
	}

	/**
	 * The range radio is anchored east in column 0, and the text field gets ipadx 100 in column 1
	 * so that ranges are readable.
	 */
	private javax.swing.JPanel getPageRangeInputPanel() {
		if (pageRangeInputPanel == null) {
			GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
			gridBagConstraints46.gridy = 0;
			gridBagConstraints46.weightx = 0.0D;
			gridBagConstraints46.ipadx = 100;
			gridBagConstraints46.anchor = GridBagConstraints.WEST;
			gridBagConstraints46.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints46.gridx = 1;
			GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
			gridBagConstraints45.gridx = 0;
			gridBagConstraints45.anchor = GridBagConstraints.EAST;
			gridBagConstraints45.gridy = 0;
			pageRangeInputPanel = new JPanel();
			pageRangeInputPanel.setLayout(new GridBagLayout());
			pageRangeInputPanel.add(getPageRangeRadio(), gridBagConstraints45);
			pageRangeInputPanel.add(getPageRangeField(), gridBagConstraints46);
		}
		return pageRangeInputPanel;
	}

	private javax.swing.JRadioButton getPageRangeRadio() {
		if (pageRangeRadio == null) {
			pageRangeRadio = new JRadioButton();
			pageRangeRadio.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			pageRangeRadio.addItemListener(this);
		}
		return pageRangeRadio;
	}

	/**
	 * The verifier turns this text into pages with printSettings.getPages and only stores the
	 * range if at least one page comes out.
	 */
	private javax.swing.JTextField getPageRangeField() {
		if (pageRangeField == null) {
			pageRangeField = new JTextField();
			if(fieldVerifier == null) fieldVerifier = new FieldVerifier();
			pageRangeField.setInputVerifier(fieldVerifier);
		}
		return pageRangeField;
	}

	/**
	 * Selecting this radio makes itemStateChanged store a whole-document range and disable the
	 * range field.
	 */
	private javax.swing.JRadioButton getAllPagesRadio() {
		if (allPagesRadio == null) {
			allPagesRadio = new JRadioButton();
			allPagesRadio.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			allPagesRadio.addItemListener(this);
		}
		return allPagesRadio;
	}

	private javax.swing.JPanel getSubsetRangePanel() {
		if (subsetRangePanel == null) {
			GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
			gridBagConstraints49.gridy = 0;
			gridBagConstraints49.anchor = GridBagConstraints.WEST;
			gridBagConstraints49.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints49.gridx = 1;
			GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
			gridBagConstraints48.gridx = 0;
			gridBagConstraints48.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints48.gridy = 0;
			JLabel subsetLabel = new JLabel();
			subsetLabel.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			subsetRangePanel = new JPanel();
			subsetRangePanel.setLayout(new GridBagLayout());
			subsetRangePanel.add(subsetLabel, gridBagConstraints48);
			subsetRangePanel.add(getSubsetRangeCombo(), gridBagConstraints49);
		}
		return subsetRangePanel;
	}

	/**
	 * The selected index is stored as is with setSubsetPageRange, and initializeComponentsValues
	 * restores it by index, so the order of these entries is the stored value.
	 */
	private JComboBox getSubsetRangeCombo() {
		if (subsetRangeCombo == null) {
			String[] subsetNames = { LocalizedStrings.getString(PdfRect.decodeString("")),
				LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
				LocalizedStrings.getString(PdfRect.decodeString("")) };
			subsetRangeCombo = new JComboBox(subsetNames);
			subsetRangeCombo.addItemListener(this);
		}
		return subsetRangeCombo;
	}

	/**
	 * Both ticking and unticking are forwarded, so printSettings.reverse always follows the
	 * checkbox.
	 */
	private JCheckBox getReverseCheck() {
		if (reverseCheck == null) {
			reverseCheck = new JCheckBox();
			reverseCheck.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			reverseCheck.addItemListener(this);
		}
		return reverseCheck;
	}

	/**
	 * This column holds three rows: the copies and sides block, the page-scale row, and the
	 * auto-rotate checkbox.
	 */
	private javax.swing.JPanel getScopePanel() {
		if (scopePanel == null) {
			GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
			gridBagConstraints53.gridx = 0;
			gridBagConstraints53.anchor = GridBagConstraints.WEST;
			gridBagConstraints53.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints53.gridy = 2;
			GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
			gridBagConstraints52.gridx = 0;
			gridBagConstraints52.anchor = GridBagConstraints.WEST;
			gridBagConstraints52.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints52.gridy = 1;
			GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
			gridBagConstraints44.gridx = 0;
			gridBagConstraints44.anchor = GridBagConstraints.WEST;
			gridBagConstraints44.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints44.gridy = 0;
			scopePanel = new JPanel();
			scopePanel.setLayout(new GridBagLayout());
			scopePanel.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getString(PdfRect.decodeString(""))));
			scopePanel.add(getCopiesPanel(), gridBagConstraints44);
			scopePanel.add(getPageScalePanel(), gridBagConstraints52);
			scopePanel.add(getAutoRotateCheck(), gridBagConstraints53);
		}
		return scopePanel;
	}

	/**
	 * Row 0 holds the copies label, the copies field (ipadx 20) and the collate checkbox. Row 1
	 * holds the label named collateLabel, followed by sidesCombo spanning four columns.
	 */
	private javax.swing.JPanel getCopiesPanel() {
		if (copiesPanel == null) {
			GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
			gridBagConstraints58.gridx = 1;
			gridBagConstraints58.gridy = 1;
			gridBagConstraints58.gridwidth = 4;
			gridBagConstraints58.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints58.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
			gridBagConstraints57.gridx = 0;
			gridBagConstraints57.gridy = 1;
			gridBagConstraints57.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints57.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
			gridBagConstraints55.anchor = GridBagConstraints.WEST;
			gridBagConstraints55.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints55.gridx = 2;
			gridBagConstraints55.gridy = 0;
			GridBagConstraints gridBagConstraints54 = new GridBagConstraints();
			gridBagConstraints54.ipadx = 20;
			gridBagConstraints54.anchor = GridBagConstraints.WEST;
			gridBagConstraints54.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints54.gridx = 1;
			gridBagConstraints54.gridy = 0;
			GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
			gridBagConstraints47.gridx = 0;
			gridBagConstraints47.gridy = 0;
			gridBagConstraints47.insets = new Insets(2, 2, 2, 2);
			JLabel numberOfCopiesLabel;
			(numberOfCopiesLabel = new JLabel()).setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			JLabel collateLabel = new JLabel(LocalizedStrings.getString(PdfRect.decodeString("")));
			copiesPanel = new JPanel();
			copiesPanel.setLayout(new GridBagLayout());
			copiesPanel.add(numberOfCopiesLabel, gridBagConstraints47);
			copiesPanel.add(getCopiesField(), gridBagConstraints54);
			copiesPanel.add(getCollateCheck(), gridBagConstraints55);
			copiesPanel.add(collateLabel, gridBagConstraints57);
			copiesPanel.add(getSidesCombo(), gridBagConstraints58);
		}
		return copiesPanel;
	}

	private javax.swing.JPanel getPageScalePanel() {
		if (pageScalePanel == null) {
			GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
			gridBagConstraints62.gridy = 0;
			gridBagConstraints62.anchor = GridBagConstraints.WEST;
			gridBagConstraints62.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints62.gridx = 1;
			GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
			gridBagConstraints61.gridx = 0;
			gridBagConstraints61.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints61.gridy = 0;
			JLabel scaleLabel = new JLabel();
			scaleLabel.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			pageScalePanel = new JPanel();
			pageScalePanel.setLayout(new GridBagLayout());
			pageScalePanel.add(scaleLabel, gridBagConstraints61);
			pageScalePanel.add(getPageScaleCombo(), gridBagConstraints62);
		}
		return pageScalePanel;
	}

	/**
	 * The field has two listeners. caretUpdate toggles collate as the user types, and the verifier
	 * stores the count and checks that it is positive when focus leaves.
	 */
	private javax.swing.JTextField getCopiesField() {
		if (copiesField == null) {
			copiesField = new JTextField();
			if(fieldVerifier == null) fieldVerifier = new FieldVerifier();
			copiesField.setInputVerifier(fieldVerifier);
			copiesField.addCaretListener(this);
		}
		return copiesField;
	}

	/**
	 * This local array hides the scaleNames field. Its index is stored as is through setPageScale
	 * and restored with getPageScale, so the order of its entries matters.
	 */
	private javax.swing.JComboBox getPageScaleCombo() {
		if (pageScaleCombo == null) {
			String[] scaleNames = { LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
				LocalizedStrings.getString(PdfRect.decodeString("")),
				LocalizedStrings.getString(PdfTextFormatter.decodeString("")) };
			pageScaleCombo = new JComboBox(scaleNames);
			pageScaleCombo.addItemListener(this);
		}
		return pageScaleCombo;
	}

	/**
	 * Both states are forwarded to printSettings.autoRotateandCenter.
	 */
	private javax.swing.JCheckBox getAutoRotateCheck() {
		if (autoRotateCheck == null) {
			autoRotateCheck = new JCheckBox();
			autoRotateCheck.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			autoRotateCheck.addItemListener(this);
		}
		return autoRotateCheck;
	}

	/**
	 * Page range goes in column 0 and the scope options in column 1, and both fill their cells so
	 * the two bordered panels line up.
	 */
	private javax.swing.JPanel getMainColumnPanel() {
		if (mainColumnPanel == null) {
			GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
			gridBagConstraints66.gridx = 1;
			gridBagConstraints66.gridy = 0;
			gridBagConstraints66.fill = GridBagConstraints.BOTH;
			gridBagConstraints66.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints65 = new GridBagConstraints();
			gridBagConstraints65.gridx = 0;
			gridBagConstraints65.gridy = 0;
			gridBagConstraints65.fill = GridBagConstraints.BOTH;
			gridBagConstraints65.insets = new Insets(2, 2, 2, 2);
			mainColumnPanel = new JPanel();
			mainColumnPanel.setLayout(new GridBagLayout());
			mainColumnPanel.add(getPageRangePanel(), gridBagConstraints65);
			mainColumnPanel.add(getScopePanel(), gridBagConstraints66);
		}
		return mainColumnPanel;
	}

	/**
	 * Print sits in column 0 and Cancel in column 1. Both report to actionPerformed.
	 */
	private javax.swing.JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
			gridBagConstraints67.gridx = 1;
			gridBagConstraints67.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints67.gridy = 0;
			GridBagConstraints gridBagConstraints68 = new GridBagConstraints();
			gridBagConstraints68.gridx = 0;
			gridBagConstraints68.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints68.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getPrintButton(), gridBagConstraints68);
			buttonPanel.add(getCancelButton(), gridBagConstraints67);
		}
		return buttonPanel;
	}

	private javax.swing.JButton getPrintButton() {
		if (printButton == null) {
			printButton = new JButton();
			printButton.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			printButton.addActionListener(this);
		}
		return printButton;
	}

	private javax.swing.JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}

	/**
	 * This builds eight tray constants with labels in the same order. A combo built from an array
	 * starts on its first entry, and the real tray is chosen in initializeComponentsValues by
	 * matching the printer's tray against this array.
	 */
	private javax.swing.JComboBox getMediaTrayCombo() {
		if (mediaTrayCombo == null) {			
			mediaTrays = new MediaTray [] {
				MediaTray.TOP,
				MediaTray.MIDDLE,
				MediaTray.BOTTOM,
				MediaTray.ENVELOPE,
				MediaTray.MANUAL,
				MediaTray.LARGE_CAPACITY,
				MediaTray.MAIN,
				MediaTray.SIDE
			};

			mediaTrayLabels = new String[] {
				LocalizedStrings.getString(PdfRect.decodeString("")),
				LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
				LocalizedStrings.getString(PdfRect.decodeString("")),
				LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
				LocalizedStrings.getString(PdfRect.decodeString("")),
				LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
				LocalizedStrings.getString(PdfRect.decodeString("")),
				LocalizedStrings.getString(PdfTextFormatter.decodeString(""))
			};
			
			mediaTrayCombo = new JComboBox(mediaTrayLabels);
			mediaTrayCombo.addItemListener(this);
		}
		return mediaTrayCombo;
	}

	/**
	 * When ticked or unticked, itemStateChanged sends SheetCollate.COLLATED or UNCOLLATED to the
	 * printer. caretUpdate and the copies check in FieldVerifier also enable and disable it.
	 */
	private javax.swing.JCheckBox getCollateCheck() {
		if (collateCheck == null) {
			collateCheck = new JCheckBox(LocalizedStrings.getString(PdfRect.decodeString("")));
			collateCheck.addItemListener(this);
		}
		return collateCheck;
	}

	/**
	 * This method initializes printToFileCheck	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private javax.swing.JCheckBox getPrintToFileCheck() {
		if (printToFileCheck == null) {
			printToFileCheck = new JCheckBox();
			printToFileCheck.setText(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			// The flag set through printer.printToFile is what actionPerformed later reads with
			// printer.isPrintToFile to decide whether to ask for a file name.
			printToFileCheck.addItemListener(this);
		}
		return printToFileCheck;
	}

	/**
	 * This method initializes marginsPanel 
	 *  
	 * @return javax.swing.JPanel 	
	 */
	private javax.swing.JPanel getMarginsPanel() {
		// All ten cells sit in one row. The four margin fields (left, top, right, bottom) are in
		// columns 2, 4, 6 and 8 with ipadx 30, labels fill the columns between them, and the unit
		// combo is in column 9.
		if (marginsPanel == null) {
			marginsPanel = new JPanel();
			marginsPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.anchor = GridBagConstraints.EAST;
			JLabel left = new JLabel(LocalizedStrings.getString(PdfRect.decodeString("")));
			marginsPanel.add(left, c);
			c = new GridBagConstraints();
			c.gridx = 1;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			JLabel colon = new JLabel(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			marginsPanel.add(colon, c);
			c = new GridBagConstraints();
			c.gridx = 2;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.ipadx = 30;
			c.anchor = GridBagConstraints.WEST;
			marginLeftField = new JTextField();
			marginsPanel.add(marginLeftField, c);
			// Because of this null check, it does not matter which getter creates the shared
			// verifier first.
			if(fieldVerifier == null) fieldVerifier = new FieldVerifier();
			marginLeftField.setInputVerifier(fieldVerifier);
			c = new GridBagConstraints();
			c.gridx = 3;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			JLabel leftUnit = new JLabel(LocalizedStrings.getString(PdfRect.decodeString("")));
			marginsPanel.add(leftUnit, c);
			c = new GridBagConstraints();
			c.gridx = 4;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.ipadx = 30;
			c.anchor = GridBagConstraints.WEST;
			marginTopField = new JTextField();
			marginsPanel.add(marginTopField, c);
			marginTopField.setInputVerifier(fieldVerifier);
			c = new GridBagConstraints();
			c.gridx = 5;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			JLabel top = new JLabel(LocalizedStrings.getString(PdfTextFormatter.decodeString("")));
			marginsPanel.add(top, c);
			c = new GridBagConstraints();
			c.gridx = 6;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.ipadx = 30;
			c.anchor = GridBagConstraints.WEST;
			marginRightField = new JTextField();
			marginsPanel.add(marginRightField, c);
			marginRightField.setInputVerifier(fieldVerifier);
			c = new GridBagConstraints();
			c.gridx = 7;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			JLabel rightUnit = new JLabel(LocalizedStrings.getString(PdfRect.decodeString("")));
			marginsPanel.add(rightUnit, c);
			c = new GridBagConstraints();
			c.gridx = 8;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.ipadx = 30;
			c.anchor = GridBagConstraints.WEST;
			marginBottomField = new JTextField();
			marginsPanel.add(marginBottomField, c);
			marginBottomField.setInputVerifier(fieldVerifier);
			c = new GridBagConstraints();
			c.gridx = 9;
			c.insets = new Insets(2, 2, 2, 2);
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			// This combo reuses the scaleNames labels, so it shares the mapping of index 0 to unit
			// 1, 1 to 4 and 2 to 3. Index 0 is selected before the listener is added, so building
			// the combo leaves marginMeasureUnit at its default.
			marginUnitCombo = new JComboBox(scaleNames);
			marginUnitCombo.setSelectedIndex(0);
			marginUnitCombo.addItemListener(this);
			marginsPanel.add(marginUnitCombo, c);
		}
		return marginsPanel;
	}

	/** This method initializes sidesCombo	
	 * 		
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getSidesCombo() {
		if (sidesCombo == null) {
			// Three options are listed in the same order as sidesLabels, so combo index i sends
			// sidesOptions[i] to printer.setPrintSides.
			sidesOptions = new Sides[] {Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE};
			sidesLabels = new String[] {
					LocalizedStrings.getString(PdfRect.decodeString("")),
					LocalizedStrings.getString(PdfTextFormatter.decodeString("")),
					LocalizedStrings.getString(PdfRect.decodeString(""))	            
			};
			
			sidesCombo = new JComboBox(sidesLabels);			
			sidesCombo.addItemListener(this);
		}
		return sidesCombo;
	}

	/**
	 * This fetches printer.getPageMargins(unit) once per field and uses entries 0 to 3 for left,
	 * top, right and bottom, each formatted with the same pattern. If any call throws, the method
	 * stops: fields already written keep their new text and the rest keep their old text.
	 */
	private void updateMarginFields(int unit) {
		try {
			NumberFormat nf = new DecimalFormat(PdfRect.decodeString(""));
			marginLeftField.setText(nf
					.format(printer.getPageMargins(unit)[0]));
			marginTopField.setText(nf
					.format(printer.getPageMargins(unit)[1]));
			marginRightField.setText(nf
					.format(printer.getPageMargins(unit)[2]));
			marginBottomField.setText(nf
					.format(printer.getPageMargins(unit)[3]));
		} catch (PdfException e) {
			// margins stay as they are
		}
	}
	
	/**
	 * This reads the page dimensions in customMeasureUnit and writes entry 0 to the width field
	 * and entry 1 to the height field. If the printer throws, both fields stay unchanged.
	 */
	private void updateCustomSizeFields() {
		try {
			NumberFormat nf = new DecimalFormat(PdfTextFormatter.decodeString(""));
			double [] dims = printer.getPageDimension(customMeasureUnit);
			widthField.setText(nf.format(dims[0]));
			heightField.setText(nf.format(dims[1]));
		} catch (PdfException e) {
			// dimensions stay as they are
		}
		
	}
	
	/**
	 * There is one name per print service, in lookup order. With no services the array is empty
	 * and the printer combo has no entries.
	 */
	private String [] getPrinterNames () {
		PrintService [] services = PrinterJob.lookupPrintServices();
		String [] names = new String [services.length];
		for(int i = 0; i < services.length; i++) {
			names[i] = services[i].getName();
		}
		return names;
	}
	
	/**
	 * This asks the printer for the width and height of the given paper index, formats both with
	 * one pattern and joins them with a separator in the dimensions label. The unit label text is
	 * set again because choosing the custom size blanks it.
	 */
	private void showPageDimensions(int selectedSize) {
		double width = printer.getPageWidth(selectedSize);
		double height = printer.getPageHeight(selectedSize);
		DecimalFormat format = new DecimalFormat(PdfRect.decodeString(""));
		String dimensions = format.format(width) + PdfTextFormatter.decodeString("") + format.format(height);
		pageSizeDimensionsLabel.setText(dimensions);
		pageSizeUnitLabel.setText(LocalizedStrings.getString(PdfRect.decodeString("")));
	}

	/**
	 * This is the opposite of enableCustomSizeFields: the preset size's unit label stays active
	 * while every custom-size widget is greyed out.
	 */
	private void disableCustomSizeFields() {
		pageSizeUnitLabel.setEnabled(true);
		widthField.setEnabled(false);
		heightField.setEnabled(false);
		customUnitCombo.setEnabled(false);
		customSizeLabel.setEnabled(false);
		widthLabel.setEnabled(false);
		heightLabel.setEnabled(false);
		heightUnitLabel.setEnabled(false);
	}
	
	/**
	 * The custom-size widgets are enabled and the preset unit label is greyed out, the reverse of
	 * disableCustomSizeFields.
	 */
	private void enableCustomSizeFields() {
		widthField.setEnabled(true);
		heightField.setEnabled(true);
		customUnitCombo.setEnabled(true);
		pageSizeUnitLabel.setEnabled(false);
		customSizeLabel.setEnabled(true);
		widthLabel.setEnabled(true);
		heightLabel.setEnabled(true);
		heightUnitLabel.setEnabled(true);
		// Focus goes to the width field, so the next focus change runs FieldVerifier on the width.
		widthField.requestFocusInWindow();
	}

	/**
	 * This copies the printer's settings into the widgets. Listeners are already attached, so many
	 * of the setSelected and setSelectedIndex calls also fire itemStateChanged and write the same
	 * or default values back into the printer. For example, ticking portrait calls
	 * printer.setOrientation(1). Moving these steps or attaching listeners later changes what
	 * reaches the printer.
	 */
	protected void initializeComponentsValues() throws PdfException {
		// If the stored size differs from the current entry, this selection fires
		// itemStateChanged, which calls setPageSize and toggles the custom fields. The explicit
		// toggle below also covers the case where no event fires.
		this.paperSizeCombo.setSelectedItem(this.paperSizeNames[this.printer.printSettings.getPaperSize()]);
		// index 8 is the custom paper size
		if(this.paperSizeCombo.getSelectedIndex() != 8) {
			this.disableCustomSizeFields();
		}
		else {
			this.enableCustomSizeFields();
			// Unit 1 maps to index 0, unit 4 to index 1 and unit 3 to index 2. A move to index 1
			// or 2 fires the listener, which sets customMeasureUnit. Any other code leaves the
			// combo at index 0 and customMeasureUnit at 1.
			if(this.printer.printSettings.getCustomPageMeasurementUnit() == 1) {
				this.customUnitCombo.setSelectedIndex(0);
			} else if(this.printer.printSettings.getCustomPageMeasurementUnit() == 4) {
				this.customUnitCombo.setSelectedIndex(1);
			} else if(this.printer.printSettings.getCustomPageMeasurementUnit() == 3) {
				this.customUnitCombo.setSelectedIndex(2);
			}
			// The fields are refreshed again here because, for unit 1, no selection event has run
			// updateCustomSizeFields.
			this.updateCustomSizeFields();
		}
		// An orientation of 1 selects portrait. Any other value selects landscape, and through the
		// listener the printer receives 2.
		if(this.printer.printSettings.getOrientation() == 1) {
			this.portraitRadio.setSelected(true);
		} else {
			this.landscapeRadio.setSelected(true);
		}
		this.orientationGroup = new ButtonGroup();
		this.orientationGroup.add(this.portraitRadio);
		this.orientationGroup.add(this.landscapeRadio);
		
		if(this.printer.printSettings.isPrintToFile()) {
			this.printToFileCheck.setSelected(true);
		} else {
			this.printToFileCheck.setSelected(false);
		}			
		
		// The current range is turned into its page list. A null list, or one whose size equals
		// the document's page count, counts as all pages. For example, a range that resolves to 3
		// of 10 pages selects the range radio and shows the range text.
		Vector pages = this.printer.printSettings.getPages(printer.getPageRange());
		if(pages != null
				&& pages.size() != this.printer.doc.getPageCount()) {
			// A one-page document never offers the range radio, even if its stored range resolves
			// to a different count.
			if(this.printer.doc.getPageCount() > 1) {
				this.pageRangeRadio.setEnabled(true);
				this.pageRangeRadio.setSelected(true);
				this.pageRangeField.setText(this.printer.getPageRange());
			} else {
				this.pageRangeRadio.setEnabled(false);
				this.allPagesRadio.setSelected(true);
				this.pageRangeField.setText(PdfTextFormatter.decodeString(""));
			}			
		} else {
			this.pageRangeRadio.setEnabled(true);
			// This selection fires itemStateChanged, which replaces the stored page range with one
			// covering the whole document and disables the range field.
			this.allPagesRadio.setSelected(true);
			this.pageRangeField.setText(this.printer.getPageRange());
		}			
		this.pageRangeGroup = new ButtonGroup();
		this.pageRangeGroup.add(this.allPagesRadio);
		this.pageRangeGroup.add(this.pageRangeRadio);		
		// This line overwrites the text set in the branches above. Whatever the branch, the field
		// ends up showing printSettings.getPageRange(), including any value just replaced by the
		// all-pages handler.
		this.pageRangeField.setText(this.printer.printSettings.getPageRange());
		// The stored subset and scale values are used directly as combo indices, so they must lie
		// in 0 to 2. JComboBox.setSelectedIndex throws IllegalArgumentException outside the
		// combo's range.
		this.subsetRangeCombo.setSelectedIndex(this.printer.printSettings.getSubsetPageRange());
		this.reverseCheck.setSelected(this.printer.printSettings.isReverse());
		this.copiesField.setText(String.valueOf(this.printer.printSettings.getCopies()));
		this.pageScaleCombo.setSelectedIndex(this.printer.printSettings.getPageScale());
		this.autoRotateCheck.setSelected(this.printer.printSettings.isAutoRotateandCenter());
		
		// The unit is read from the printSettings field. Unit 1 maps to index 0, 4 to index 1 and
		// 3 to index 2. A non-zero index fires the listener, which already refreshes the margins,
		// and the call after the chain covers unit 1 and unknown codes.
		this.marginMeasureUnit = this.printer.printSettings.marginMeasureUnit;
		if(this.marginMeasureUnit == 1) {
			this.marginUnitCombo.setSelectedIndex(0);
		} else if (this.marginMeasureUnit == 4) {
			this.marginUnitCombo.setSelectedIndex(1);
		}
		else if(this.marginMeasureUnit == 3) {
			this.marginUnitCombo.setSelectedIndex(2);
		}
		this.updateMarginFields(this.marginMeasureUnit);
		
		// With fewer than 2 copies, collate is unticked and disabled. With 2 or more it is ticked,
		// which fires itemStateChanged and sends SheetCollate.COLLATED to the printer whatever its
		// earlier collate setting was.
		if(this.printer.getCopies() < 2) {
			this.collateCheck.setEnabled(false);
			this.collateCheck.setSelected(false);			
		} else {
			this.collateCheck.setEnabled(true);
			this.collateCheck.setSelected(true);			
		}		
		
		// A missing tray counts as MAIN, which is index 6. The match uses identity against the
		// eight constants, so a tray outside the list leaves the combo on index 0. A change of
		// selection fires the listener and writes the chosen tray back, so a null tray becomes
		// MAIN in the printer.
		MediaTray mediaTray = this.printer.getPrintMediaTray();
		if(mediaTray == null) mediaTray = MediaTray.MAIN;
		for(int i = 0; i < mediaTrays.length; i++) {
			if(mediaTrays[i] == mediaTray) {
				this.mediaTrayCombo.setSelectedIndex(i);
			}
		}
		
		// Missing sides count as ONE_SIDED. Once a match is found, the combo is enabled only when
		// toPage minus fromPage is at least 1. For example, pages 3 to 3 give 0 and disable it,
		// while 1 to 2 enable it. If no option matches, the enabled state is left as it was.
		Sides sides = this.printer.getPrintSides();
		if(sides == null) sides = Sides.ONE_SIDED;
		for(int i = 0; i < sidesOptions.length; i++) {
			if(sidesOptions[i] == sides) {
				this.sidesCombo.setSelectedIndex(i);
				if(printer.printSettings.getToPage() - printer.printSettings.getFromPage() >= 1) {
					this.sidesCombo.setEnabled(true);
				} else {
					this.sidesCombo.setEnabled(false);
				}
			}
			
		}
		
	}

	/**
	 * Print optionally collects a file name, runs the job and closes the dialog. Every failure
	 * also closes it after a message, and Cancel just closes it.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == this.printButton) {
			try{
				// When printing to a file, the user is asked for a name. Cancelling the prompt
				// returns null, which leaves the dialog open without printing, while any other
				// text, including an empty entry, is stored as the file name.
				if(this.printer.isPrintToFile()) {
					String fileName = JOptionPane.showInputDialog(this,PdfRect.decodeString(""),
							PdfTextFormatter.decodeString(""),
							JOptionPane.PLAIN_MESSAGE);
					if(fileName == null)
						return;
					this.printer.printSettings.setPrintToFileName(fileName);
				}
				this.printer.startPrintJob(false, false);
				// The dialog is only disposed here after startPrintJob returns normally. Failures
				// are disposed in the catch blocks below.
				this.dispose();
			} catch (PrinterAbortException pae) {
				JOptionPane.showMessageDialog(PrintSettingsDialog.this,
	        		PdfRect.decodeString(""),
	        		PdfTextFormatter.decodeString("")
	        		,JOptionPane.INFORMATION_MESSAGE);
                PrintSettingsDialog.this.dispose();
			} catch (Error err) {
				JOptionPane.showMessageDialog(PrintSettingsDialog.this,
		        		PdfRect.decodeString("")
		        		+err.getMessage(),
		        		PdfTextFormatter.decodeString(""),
		        		JOptionPane.ERROR_MESSAGE);
	                PrintSettingsDialog.this.dispose();
			}
			catch (Exception e1) {
		        	JOptionPane.showMessageDialog(PrintSettingsDialog.this,
		        			PdfRect.decodeString("") + e1.getMessage(),
		        			PdfTextFormatter.decodeString(""),
		        			JOptionPane.WARNING_MESSAGE);
		            PrintSettingsDialog.this.dispose();
		        }
			
		} else if(e.getSource() == this.cancelButton) {
			this.dispose();
		}
		}

	/**
	 * Combos fire DESELECTED for the old item and SELECTED for the new one, so combo and radio
	 * branches only act on SELECTED. The checkbox branches handle both states so the printer
	 * always matches the tick.
	 */
	public void itemStateChanged(ItemEvent e) {

		if(e.getSource() == this.printerCombo) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				try {
				// If selecting the printer fails, the error goes to the printer's render error
				// handler and the margins are still refreshed in the current unit, because the
				// margin values come from the printer.
				this.printer.setSelectedPrinterName(this.printerCombo.getSelectedItem().toString());
				} catch (PdfException pe) {
					this.printer.sendErrorToRenderErrorHandler(pe);
				}
				this.updateMarginFields(this.marginMeasureUnit);
			}
		} else if(e.getSource() == this.paperSizeCombo) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				// For the custom size, the index is stored first and the preset labels are
				// blanked. For a preset, its dimensions are shown first, then the size is stored
				// and the custom fields are disabled.
				if(this.paperSizeCombo.getSelectedIndex() == 8) {
					this.printer.setPageSize(this.paperSizeCombo.getSelectedIndex());
					this.pageSizeDimensionsLabel.setText("");
					this.pageSizeUnitLabel.setText("");
					this.enableCustomSizeFields();
				} else {
					showPageDimensions(this.paperSizeCombo.getSelectedIndex());
					this.printer.setPageSize(this.paperSizeCombo.getSelectedIndex());
					this.disableCustomSizeFields();
				}
			}
		} else if(e.getSource() == this.customUnitCombo) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				// Each index sets customMeasureUnit (0 to 1, 1 to 4, 2 to 3), stores it with
				// updateCustomPageMeasurementUnit and then re-reads the dimensions in that unit.
				if(this.customUnitCombo.getSelectedIndex() == 0) {
					this.customMeasureUnit = 1;
					this.printer.printSettings.updateCustomPageMeasurementUnit(this.customMeasureUnit);
					this.updateCustomSizeFields();
				}					
				else if(this.customUnitCombo.getSelectedIndex() == 1) {
					this.customMeasureUnit = 4;
					this.printer.printSettings.updateCustomPageMeasurementUnit(this.customMeasureUnit);
					this.updateCustomSizeFields();
				}					
				else if(this.customUnitCombo.getSelectedIndex() == 2) {
					this.customMeasureUnit = 3;
					this.printer.printSettings.updateCustomPageMeasurementUnit(this.customMeasureUnit);
					this.updateCustomSizeFields();
				}
			}
		} else if(e.getSource() == this.subsetRangeCombo) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.printSettings.setSubsetPageRange(this.subsetRangeCombo.getSelectedIndex());
			}
		} else if(e.getSource() == this.pageScaleCombo) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.printSettings.setPageScale(this.pageScaleCombo.getSelectedIndex());
			}
		} else if(e.getSource() == this.portraitRadio) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.setOrientation(1);
			}
		} else if(e.getSource() == this.landscapeRadio) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.setOrientation(2);
			}
		} else if(e.getSource() == this.allPagesRadio) {
			// A one-page document stores one fixed range and disables sides. Otherwise the range
			// is built by appending the page count to a fixed prefix, so a 12-page document gives
			// a string ending in "12", and sides is enabled. The field is then filled and disabled
			// until the range radio is chosen again.
			if(e.getStateChange() == ItemEvent.SELECTED) {
				if(this.printer.doc.getPageCount() == 1) {
					this.printer.printSettings.setPageRange(PdfRect.decodeString(""));
					this.sidesCombo.setEnabled(false);
				}
				else {
					this.printer.printSettings.setPageRange(PdfTextFormatter.decodeString("") + printer.doc.getPageCount());
					this.sidesCombo.setEnabled(true);
				}
				this.pageRangeField.setText(this.printer.printSettings.getPageRange());
				this.pageRangeField.setEnabled(false);
			}
		} else if(e.getSource() == this.pageRangeRadio) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				// The range radio re-enables the field and shows the stored range. The range
				// itself only changes once FieldVerifier accepts new text.
				this.pageRangeField.setEnabled(true);
				this.pageRangeField.setText(this.printer.printSettings.getPageRange());
			}
		} else if(e.getSource() == this.reverseCheck) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.printSettings.reverse(true);
			} else if(e.getStateChange() == ItemEvent.DESELECTED) {
				this.printer.printSettings.reverse(false);
			}
		} else if(e.getSource() == this.autoRotateCheck) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.printSettings.autoRotateandCenter(true);
			} else if(e.getStateChange() == ItemEvent.DESELECTED) {
				this.printer.printSettings.autoRotateandCenter(false);
			}
		} else if(e.getSource() == this.printToFileCheck) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.printToFile(true);
			} else if(e.getStateChange() ==ItemEvent.DESELECTED) {
				this.printer.printToFile(false);
			}
		} else if(e.getSource() == this.marginUnitCombo) {
			// A unit change only re-reads the margins from the printer in the new unit. It stores
			// nothing, so the printer's margins stay as they were and only their displayed values
			// change.
			if(e.getStateChange() == ItemEvent.SELECTED) {
				if(this.marginUnitCombo.getSelectedIndex() == 0) {
					this.marginMeasureUnit = 1;
					this.updateMarginFields(this.marginMeasureUnit);
				} else if(this.marginUnitCombo.getSelectedIndex() == 1) {
					this.marginMeasureUnit = 4;
					this.updateMarginFields(this.marginMeasureUnit);
				} else if(this.marginUnitCombo.getSelectedIndex() == 2) {
					this.marginMeasureUnit = 3;
					this.updateMarginFields(this.marginMeasureUnit);
				}
			}
		} else if(e.getSource() == this.mediaTrayCombo) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				int selectedMediaTrayIndex = this.mediaTrayCombo.getSelectedIndex();
				// The combo index picks the tray from the parallel mediaTrays array.
				this.printer.setPrintMediaTray(mediaTrays[selectedMediaTrayIndex]);
			}
		} else if(e.getSource() == this.sidesCombo) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				int selectedSidesIndex = this.sidesCombo.getSelectedIndex();
				// The combo index picks the Sides value from the parallel sidesOptions array.
				this.printer.setPrintSides(sidesOptions[selectedSidesIndex]);
				
			}
		} else if(e.getSource() == this.collateCheck) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				this.printer.setPrintSheetCollate(SheetCollate.COLLATED);
			} else if(e.getStateChange() == ItemEvent.DESELECTED) {
				this.printer.setPrintSheetCollate(SheetCollate.UNCOLLATED);
			}
		}
	}
	
	/**
	 * One verifier serves every text field. verify finds the field by identity, and on success it
	 * writes the value into printSettings and returns true. On failure it shows a message and
	 * returns false, which keeps focus in the field. Before each message dialog the field's
	 * verifier is removed and afterwards restored, so the focus change caused by the dialog does
	 * not run verify again on the same field.
	 */
	class FieldVerifier extends InputVerifier implements FocusListener {
		/**
		 * Focus may leave the field only when verify accepts its current text. verify's side
		 * effects, storing a value or showing a message, happen on each check.
		 */
		public boolean shouldYieldFocus(JComponent input) {
			if(verify(input)) return true;
			return false;
			
		}
		public void focusGained(FocusEvent fe) {
		}
		/**
		 * This reruns the check on the field that lost focus and discards the result, so it can
		 * only store a value or show a message. The cast requires the source to be a JTextField.
		 */
		public void focusLost(FocusEvent fe) {
			shouldYieldFocus((JTextField) fe.getSource());
		}
		
		
        /**
         * Each branch parses with the default locale's NumberFormat, which reads a leading number
         * and ignores the rest. "12abc" parses as 12, text with no leading number such as "abc"
         * throws ParseException, and under a comma-decimal locale "1,5" gives 1.5.
         */
        public boolean verify(JComponent input) {
        	if(input == widthField) {        		
	        	try {
	        		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                    double width = nf.parse(widthField.getText()).doubleValue();                    
                    // Negative widths are rejected and focus is asked back into the field. Zero
                    // and any positive width are accepted.
                    if(width < 0) {
                        widthField.requestFocusInWindow();
                        widthField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, LoggerFactory.E(""),
                        		PdfPatternGraphicsState.decodeString(""), JOptionPane.ERROR_MESSAGE);
                        widthField.setInputVerifier(this);
                        return false;
                    }
                    // An accepted width is stored at once, before the user presses Print.
                    PrintSettingsDialog.this.printer.printSettings.updateCustomPageWidth(width);
                    return true;
        		} catch (NumberFormatException ne) {
                    widthField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, LoggerFactory.E(""),
                    		PdfPatternGraphicsState.decodeString(""), JOptionPane.ERROR_MESSAGE);
                    widthField.setInputVerifier(this);
                    return false;                    
                } catch (ParseException pe) {
                    widthField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                    		LoggerFactory.E(""), JOptionPane.ERROR_MESSAGE);
                    widthField.setInputVerifier(this);
                    return false;
                }
        	} else if(input == heightField) {
        		try {
	        		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
	        		double height = nf.parse(heightField.getText()).doubleValue();
                    // Heights below 1 are rejected, so 0.5 fails here even though the same value
                    // is accepted for the width.
                    if(height < 1) {                        
                        heightField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, 
                        		PdfPatternGraphicsState.decodeString(""),
                        		LoggerFactory.E(""),
                        		JOptionPane.ERROR_MESSAGE);
                        heightField.setInputVerifier(this);
                        return false;
                    }
                    PrintSettingsDialog.this.printer.printSettings.updateCustomPageHeight(height);
                    return true;
                } catch (NumberFormatException ne) {
                    heightField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, 
                    		PdfPatternGraphicsState.decodeString(""), 
                    		LoggerFactory.E(""), JOptionPane.ERROR_MESSAGE);
                    heightField.setInputVerifier(this);
                    return false;
                }catch (ParseException pe) {                    
                    heightField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                    		PdfPatternGraphicsState.decodeString(""), JOptionPane.ERROR_MESSAGE);
                    heightField.setInputVerifier(this);
                    return false;
                }                
        	} else if(input == copiesField) {
        		try {
        			NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        			// intValue truncates, so "2.7" gives 2 copies. Zero or negative counts warn,
        			// reset the text to "1" and return false without storing anything, so focus
        			// stays in the field.
        			int copies = nf.parse(copiesField.getText().trim()).intValue();
        			if(copies <= 0) {
        				copiesField.setInputVerifier(null);
        				JOptionPane.showMessageDialog(null,
        						LoggerFactory.E(""),
        						PdfPatternGraphicsState.decodeString(""),
        						JOptionPane.WARNING_MESSAGE);
        				copiesField.setText(String.valueOf(1));
        				copiesField.setInputVerifier(this);
        				return false;
        			}
        			// Two or more copies enable and tick collate, and one copy unticks and
        			// disables it. The checkbox listener passes the change on to the printer
        			// before the count is stored.
        			if(copies >= 2) {
        				collateCheck.setEnabled(true);
        				collateCheck.setSelected(true);
        			} else {        				
        				collateCheck.setSelected(false);
        				collateCheck.setEnabled(false);
        			}
        			PrintSettingsDialog.this.printer.printSettings.setCopies(copies);
        			return true;
        		} catch(NumberFormatException nfe) {
        			copiesField.setInputVerifier(null);
    				JOptionPane.showMessageDialog(null,
    						LoggerFactory.E(""),
    						PdfPatternGraphicsState.decodeString(""),
    						JOptionPane.WARNING_MESSAGE);
    				copiesField.setText(String.valueOf(1));
    				copiesField.setInputVerifier(this);
    				return false;
        		} catch (ParseException pe) {
                    copiesField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null,
                    		LoggerFactory.E(""),
                    		PdfPatternGraphicsState.decodeString(""),
                    		JOptionPane.ERROR_MESSAGE);
                    copiesField.setText(String.valueOf(1));
                    copiesField.setInputVerifier(this);
                    return false;
        		}
        	} else if(input == pageRangeField) {
    			try {
    				// The trimmed text goes to getPages. A null or empty page list returns false
    				// without a message, so focus stays in the field until the range gives at
    				// least one page.
    				String pageRange = pageRangeField.getText().trim();
    				if(pageRange != null) {
    					Vector pages = printer.printSettings.getPages(pageRange);
    					if(pages != null && !pages.isEmpty()) {
    						// A range of exactly one page disables the sides combo, and two or
    						// more pages enable it. The range string is then stored as typed.
    						if(pages.size() == 1) {
    							sidesCombo.setEnabled(false);
    						} else {
    							sidesCombo.setEnabled(true);
    						}    						
    						PrintSettingsDialog.this.printer.printSettings.setPageRange(pageRange);
    						return true;
    					} else {
    						return false;
    					}
    				} else {
    					pageRangeField.setText(PrintSettingsDialog.this.printer.printSettings.getPageRange());
    					pageRangeField.setInputVerifier(null);
    		            JOptionPane.showMessageDialog(null, LoggerFactory.E(""), 
    		            		PdfPatternGraphicsState.decodeString(""), JOptionPane.WARNING_MESSAGE);
    		            pageRangeField.setInputVerifier(this);
    		            return false;	
    				}
    			} catch(PdfException pde) {    				
    				// If getPages throws, the field is reset to the stored range and the exception
    				// message is shown.
    				pageRangeField.setText(printer.printSettings.getPageRange());
    				pageRangeField.setInputVerifier(null);
    	            JOptionPane.showMessageDialog(null, pde.getMessage(), 
    	            		LoggerFactory.E(""), JOptionPane.WARNING_MESSAGE);
    	            pageRangeField.setInputVerifier(this);
    	            return false;
    			}
        	} else if(input == marginLeftField) {
        		// Margins get no range check: any number that parses is stored with the current
        		// marginMeasureUnit. For example, entering "abc" throws ParseException, so the
        		// field is reset to the current left margin read through getPageMargins in the
        		// same unit, and then a message is shown.
        		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        		try {
        			double value = nf.parse(marginLeftField.getText().trim()).doubleValue();
        			
        			// updateLeftMargin may throw PdfException. That case is handled below like a
        			// parse failure: the field is restored from the printer and the exception
        			// message is shown.
        			printer.printSettings.updateLeftMargin(value,marginMeasureUnit);
        			return true;
        		} catch (NumberFormatException ne) {
        			marginLeftField.setInputVerifier(null);
        			try {
        				// The restored text is formatted with the locale NumberFormat, not the
        				// pattern used by updateMarginFields, so it can look different from the
        				// text shown when the dialog opened.
        				marginLeftField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[0]));
        			} catch(PdfException pe) {
        				marginLeftField.setInputVerifier(null);
        				JOptionPane.showMessageDialog(null, pe.getMessage(),
        						PdfPatternGraphicsState.decodeString(""),
        						JOptionPane.INFORMATION_MESSAGE);
        				marginLeftField.setInputVerifier(this);
        	            return false;        	            
        			}
        			JOptionPane.showMessageDialog(null,
        					LoggerFactory.E(""),
        					PdfPatternGraphicsState.decodeString(""),
        					JOptionPane.INFORMATION_MESSAGE);
        			marginLeftField.setInputVerifier(this);
        			return false;
        		} catch (ParseException pe) {
        			try {
        				marginLeftField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[0]));
        			} catch(PdfException nested) {
        				marginLeftField.setInputVerifier(null);
        				JOptionPane.showMessageDialog(null, nested.getMessage(),
        						LoggerFactory.E(""),
        						JOptionPane.INFORMATION_MESSAGE);
        				marginLeftField.setInputVerifier(this);
        	            return false;        	            
        			}
        			marginLeftField.setInputVerifier(null);
        			JOptionPane.showMessageDialog(null,pe.getMessage(),
        					PdfPatternGraphicsState.decodeString(""),
        					JOptionPane.INFORMATION_MESSAGE);
        			marginLeftField.setInputVerifier(this);
        			return false;
        		} catch (PdfException pe) {
        			try {
        				marginLeftField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[0]));
        			} catch(PdfException nested) {
        				marginLeftField.setInputVerifier(null);
        				JOptionPane.showMessageDialog(null, nested.getMessage(),
        						LoggerFactory.E(""),
        						JOptionPane.INFORMATION_MESSAGE);
        				marginLeftField.setInputVerifier(this);
        	            return false;        	            
        			}
        			marginLeftField.setInputVerifier(null);
        			JOptionPane.showMessageDialog(null,pe.getMessage(),
        					PdfPatternGraphicsState.decodeString(""),
        					JOptionPane.INFORMATION_MESSAGE);
        			marginLeftField.setInputVerifier(this);
        			return false;
        		}
        	} else if(input == marginTopField) {
    			// The top margin uses entry 1 of getPageMargins and updateTopMargin, with the same
    			// flow as the left margin. One difference: in the ParseException branch, if
    			// restoring the field fails, both that failure's message and the parse message are
    			// shown before returning false.
    			NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
    			try {
    				double value = nf.parse(marginTopField.getText().trim()).doubleValue();
        			
        			printer.printSettings.updateTopMargin(value,marginMeasureUnit);
        			return true;
    			} catch (NumberFormatException ne) {
    				marginTopField.setInputVerifier(null);
    				try {
    					marginTopField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[1]));
    				} catch (PdfException pe) {
    					JOptionPane.showMessageDialog(null,pe.getMessage(),
    							LoggerFactory.E(""),
    							JOptionPane.WARNING_MESSAGE);
    					marginTopField.setInputVerifier(this);
    					return false;
    				}
    				JOptionPane.showMessageDialog(null,
    						PdfPatternGraphicsState.decodeString(""), 
    						LoggerFactory.E(""), 
    						JOptionPane.INFORMATION_MESSAGE);
        			marginTopField.setInputVerifier(this);
        			return false;    				
    			} catch (ParseException pe) {
    				marginTopField.setInputVerifier(null);
    				try {
    					marginTopField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[1]));
    				} catch (PdfException nested) {
    					JOptionPane.showMessageDialog(null,nested.getMessage(),
    							PdfPatternGraphicsState.decodeString(""),
    							JOptionPane.INFORMATION_MESSAGE);
    				}
    				JOptionPane.showMessageDialog(null,
    						pe.getMessage(),
    						LoggerFactory.E(""), 
    						JOptionPane.ERROR_MESSAGE);
        			marginTopField.setInputVerifier(this);
        			return false;    				
    			} catch (PdfException pe) {
    				marginTopField.setInputVerifier(null);
    				try {
    					marginTopField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[1]));
    				} catch (PdfException nested) {
    					JOptionPane.showMessageDialog(null,nested.getMessage(),
    							PdfPatternGraphicsState.decodeString(""),
    							JOptionPane.INFORMATION_MESSAGE);
    					marginTopField.setInputVerifier(this);
            			return false;                    			
    				}
    				JOptionPane.showMessageDialog(null,
    						pe.getMessage(),
    						LoggerFactory.E(""), 
    						JOptionPane.INFORMATION_MESSAGE);
        			marginTopField.setInputVerifier(this);
        			return false;                			
    			} 
        	} else if(input == marginRightField) {
    			// The right margin uses entry 2 of getPageMargins and updateRightMargin. In each
    			// failure branch, if restoring the field from the printer fails, only that
    			// failure's message is shown.
    			NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
    			try {
    				double value = nf.parse(marginRightField.getText().trim()).doubleValue();
        			
        			printer.printSettings.updateRightMargin(value,marginMeasureUnit);
        			return true;
    			} catch (NumberFormatException ne) {
    				marginRightField.setInputVerifier(null);
    				try {
    					marginRightField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[2]));
    				} catch (PdfException pe) {
    					JOptionPane.showMessageDialog(null,pe.getMessage(),
    							PdfPatternGraphicsState.decodeString(""),
    							JOptionPane.WARNING_MESSAGE);
    					marginRightField.setInputVerifier(this);
    					return false;
    				}
    				JOptionPane.showMessageDialog(null,
    						LoggerFactory.E(""), 
    						PdfPatternGraphicsState.decodeString(""), 
    						JOptionPane.WARNING_MESSAGE);
    				marginRightField.setInputVerifier(this);
        			return false;    				
    			} catch (ParseException pe) {
    				marginRightField.setInputVerifier(null);
    				try {
    					marginRightField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[2]));
    				} catch (PdfException nested) {
    					JOptionPane.showMessageDialog(null,nested.getMessage(),
    							LoggerFactory.E(""),
    							JOptionPane.WARNING_MESSAGE);
    					marginRightField.setInputVerifier(this);
            			return false;    				    					
    				}
    				JOptionPane.showMessageDialog(null, pe.getMessage(),
    						PdfPatternGraphicsState.decodeString(""),
    						JOptionPane.ERROR_MESSAGE);
    				marginRightField.setInputVerifier(this);
        			return false;    				
    			} catch (PdfException pe) {
    				marginRightField.setInputVerifier(null);
    				try {
    					marginRightField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[2]));
    				} catch (PdfException nested) {
    					JOptionPane.showMessageDialog(null,nested.getMessage(),
    							LoggerFactory.E(""),
    							JOptionPane.WARNING_MESSAGE);
    					marginRightField.setInputVerifier(this);
            			return false;    				    					
    				}
    				JOptionPane.showMessageDialog(null, pe.getMessage(),
    						PdfPatternGraphicsState.decodeString(""),
    						JOptionPane.WARNING_MESSAGE);
    				marginRightField.setInputVerifier(this);
        			return false;    				
    			}
        	} else if(input == marginBottomField) {
        		// The bottom margin uses entry 3 of getPageMargins and updateBottomMargin. Here,
        		// restoring the field catches any Exception, not only PdfException, before showing
        		// its message.
        		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        		try {
        			double value = nf.parse(marginBottomField.getText().trim()).doubleValue();
        			
        			printer.printSettings.updateBottomMargin(value,marginMeasureUnit);
        			return true;
        		} catch (NumberFormatException ne) {
        			marginBottomField.setInputVerifier(null);
        			try {
        				marginBottomField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[3]));
        			} catch (Exception e) {
                        JOptionPane.showMessageDialog(null, e.getMessage(),
                        		LoggerFactory.E(""),
                        		JOptionPane.WARNING_MESSAGE);
                        marginBottomField.setInputVerifier(this);
                        return false;
        			}        			
        			JOptionPane.showMessageDialog(null,
        					PdfPatternGraphicsState.decodeString(""),
        					LoggerFactory.E(""),
        					JOptionPane.WARNING_MESSAGE);
        			marginBottomField.setInputVerifier(this);
        			return false;
        		} catch (ParseException pe) {
        			marginBottomField.setInputVerifier(null);
        			try {
        				marginBottomField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[3]));
        			} catch (Exception e) {
                        JOptionPane.showMessageDialog(null,e.getMessage(),
                        		PdfPatternGraphicsState.decodeString(""),
                        		JOptionPane.WARNING_MESSAGE);
                        marginBottomField.setInputVerifier(this);
                        return false;
        			}
        			JOptionPane.showMessageDialog(null,
        					pe.getMessage(),
        					LoggerFactory.E(""),
        					JOptionPane.ERROR_MESSAGE);
        			marginBottomField.setInputVerifier(this);
        			return false;
        		} catch (PdfException pe) {
        			marginBottomField.setInputVerifier(null);
        			try {
        				marginBottomField.setText(nf.format(printer.getPageMargins(marginMeasureUnit)[3]));
        			} catch (Exception e) {
                        JOptionPane.showMessageDialog(null,e.getMessage(),
                        		PdfPatternGraphicsState.decodeString(""),
                        		JOptionPane.WARNING_MESSAGE);
                        marginBottomField.setInputVerifier(this);
                        return false;
        			}
        			JOptionPane.showMessageDialog(null,
        					pe.getMessage(),
        					LoggerFactory.E(""),
        					JOptionPane.WARNING_MESSAGE);
        			marginBottomField.setInputVerifier(this);
        			return false;
        		}
        	}

            // A component that matches none of the known fields is never accepted, so focus cannot
            // leave it while it uses this verifier.
            return false;
        }
    }
}
