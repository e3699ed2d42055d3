/*
 * Shows a Swing dialog where the user edits the print settings held by a PdfPrinter and then
 * starts printing. Construction first fills the name tables. It then builds the panel tree through
 * lazily created getters, which register the dialog as item, action and caret listener, and loads
 * the printer's current values into the controls before showing the window. From then on, combo
 * box, radio and check box changes are written straight into printer or its printSettings by
 * itemStateChanged. Typed values are parsed and stored by the inner FieldVerifier when focus tries
 * to leave a field. OK asks for a file name when printing to file, calls printDocument and
 * disposes the dialog; Cancel only disposes it.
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
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Extends JDialog and acts as its own ItemListener, ActionListener and CaretListener. Each handler
 * picks its branch by comparing the event source by reference against the component fields, so a
 * component must be stored in its field before it can fire events.
 */
class PrintSettingsDialog extends JDialog implements ItemListener,
		ActionListener, CaretListener {

	private JPanel marginPanel;
	private JCheckBox reverseBox;
	private JPanel pageRangePanel;
	private JCheckBox autoRotateBox;
	private JTextField rightMarginField;
	/**
	 * Parallel to sidesNames: the index selected in sidesCombo picks the Sides attribute from this
	 * array. Both arrays must keep the same order and length; getSidesCombo fills them with three
	 * entries.
	 */
	private Sides[] sidesValues;
	private JComboBox paperSizeCombo;
	private JTextField widthField;
	private JPanel middlePanel;
	private JLabel dimensionLabel;
	/**
	 * Its selected index is used directly as a position in trayValues.
	 */
	private JComboBox trayCombo;
	private JLabel customWidthLabel;
	private JRadioButton customRangeRadio;
	private JComboBox marginPresetCombo;
	private JComboBox subsetCombo;
	private JPanel contentPanel = null;
	private JPanel scalePanel;
	private JPanel customSizePanel;
	private JPanel paperPanel;
	private JLabel dimensionHintLabel;
	private JComboBox sidesCombo;
	private JPanel copiesPanel;
	private JPanel orientationPanel;
	private JPanel settingsPanel = null;
	/**
	 * Display names for trayCombo, in the same order as trayValues.
	 */
	private String[] trayNames;

	private static final long serialVersionUID = 1L;
	private JPanel optionsPanel = null;
	private ButtonGroup orientationGroup;
	/**
	 * Unit code passed to printer.getPageMargins and to the printSettings margin setters. Only 1,
	 * 4 or 3 are assigned here, matching indices 0, 1 and 2 of marginPresetCombo.
	 */
	private int marginUnit;
	private JTextField topMarginField;
	private JComboBox printerCombo = null;
	private JCheckBox printToFileBox;
	/**
	 * One verifier instance is shared by every validated text field. It is created by whichever
	 * field getter runs first, and verify tells the fields apart by reference.
	 */
	private FieldVerifier fieldVerifier;
	/**
	 * Parallel to trayNames. The trayCombo index maps into this array in both directions, so
	 * reordering one array without the other would send a different tray to the printer.
	 */
	private MediaTray[] trayValues;
	private JComboBox pageUnitCombo;
	private JPanel pageSettingsPanel;
	private JRadioButton landscapeRadio;
	private JTextField pageRangeField;
	private JPanel printerPanel = null;
	private JPanel buttonPanel;
	private JPanel subsetPanel;
	private JLabel heightLabel;
	private ButtonGroup rangeGroup;
	private JRadioButton portraitRadio;
	private JButton okButton;
	private JButton cancelButton;
	private JCheckBox collateBox;
	private JRadioButton allPagesRadio;
	private JPanel rangeInputPanel;
	private JLabel customUnitLabel;
	private JTextField bottomMarginField;

	/**
	 * Three labels used as the items of both marginPresetCombo and pageUnitCombo. The two combos
	 * therefore share the same index-to-code mapping: 0 to 1, 1 to 4 and 2 to 3.
	 */
	String[] marginPresetNames;

	/**
	 * Paper size labels whose position is the paper size code exchanged with the printer.
	 * initializeComponentsValues looks up the label by getPaperSize(), and itemStateChanged sends
	 * the selected index to setPageSize; position 8 switches the dialog to editable width and
	 * height fields.
	 */
	String[] paperSizeNames;

	private JTextField leftMarginField;

	private JTextField heightField;

	private JTextField copiesField;

	private JLabel customLabel;

	/**
	 * Unit code for the custom page width and height fields. It is kept in step with the
	 * printSettings custom page measurement unit whenever pageUnitCombo fires.
	 */
	private int pageUnit;

	/**
	 * Printer whose settings the dialog edits in place; most controls write to it as soon as they
	 * change, not only when OK is pressed.
	 */
	private PdfPrinter printer;

	private JComboBox scaleCombo;

	private String[] sidesNames;

	/**
	 * The name arrays must be filled before initDialog, because the getters it triggers build
	 * combo boxes straight from paperSizeNames and marginPresetNames. printer must also be set
	 * first: initDialog reads it and, for a modal dialog, does not return until the dialog is
	 * closed.
	 */
	PrintSettingsDialog(Frame parent, boolean modal, PdfPrinter printer)
			throws PdfException {
		super(parent, modal);
		marginPresetNames = new String[] {
				Messages.getString(PdfFileAttachment.decode("")),
				Messages.getString(PdfBoundingRect.decode("")),
				Messages.getString(PdfFileAttachment.decode("")) };
		paperSizeNames = new String[] {
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), "",
				Messages.getString(PdfFileAttachment.decode("")),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
				PdfBoundingRect.decode("") };
		// Starting unit codes. marginUnit is replaced from printSettings during initialization,
		// while pageUnit stays 1 unless the pageUnitCombo selection changes and fires.
		marginUnit = 1;
		pageUnit = 1;
		this.printer = printer;
		initDialog();
	}

	/**
	 * Same setup as the Frame-owned constructor, for a dialog owned by another Dialog.
	 */
	PrintSettingsDialog(Dialog parent, boolean modal, PdfPrinter printer)
			throws PdfException {
		super(parent, modal);
		marginPresetNames = new String[] {
				Messages.getString(PdfBoundingRect.decode("")),
				Messages.getString(PdfFileAttachment.decode("")),
				Messages.getString(PdfBoundingRect.decode("")) };
		paperSizeNames = new String[] {
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), "",
				Messages.getString(PdfBoundingRect.decode("")),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
				PdfFileAttachment.decode("") };
		marginUnit = 1;
		pageUnit = 1;
		this.printer = printer;
		initDialog();
	}

	/**
	 * Sizes, fills, positions and shows the dialog. The content pane must exist before
	 * initializeComponentsValues touches its controls. setVisible comes last because for a modal
	 * dialog it blocks until dispose.
	 */
	private void initDialog() throws PdfException {
		int dWidth = 600;
		int dHeight = 450;

		// The fixed 600 by 450 size is also used below to center the window, so both must change
		// together.
		setSize(dWidth, dHeight);
		setResizable(false);
		setTitle(Messages.getString(PdfBoundingRect.decode("")));

		// getContentPanel builds the whole component tree on its first call and attaches listeners
		// as each control is created.
		setContentPane(getContentPanel());

		// Runs after the listeners are attached, so selections made while loading values also fire
		// itemStateChanged and are written back to printer.
		initializeComponentsValues();

		// Centers on the primary screen. On a 1920 by 1080 screen the origin is ((1920-600)/2,
		// (1080-450)/2) = (660, 315); a screen smaller than the dialog gives a negative
		// coordinate.
		setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width - dWidth) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - dHeight) / 2);

		// Binds Escape while focus is anywhere inside the dialog; the key is mapped to an action
		// name in the root pane's input map.
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				escapeKeyStroke,
				PdfFileAttachment.decode(""));

		// Registers an SbClosure2 built with this dialog in the root pane's action map.
		getRootPane().getActionMap().put(
				PdfBoundingRect.decode(""),
				new SbClosure2(this));

		// Closing from the window frame disposes the dialog, as Cancel does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	/**
	 * Copies the printer's current settings into the controls. Because listeners are already
	 * attached, each selection that really changes a control fires itemStateChanged, which writes
	 * the same value back to printer. A selection equal to the current one fires nothing.
	 */
	protected void initializeComponentsValues() throws PdfException {
		// The stored paper size code indexes paperSizeNames directly, so a code outside 0 to
		// length-1 throws ArrayIndexOutOfBoundsException here.
		paperSizeCombo.setSelectedItem(paperSizeNames[printer.printSettings
				.getPaperSize()]);

		// index 8 is the custom paper size entry
		if (paperSizeCombo.getSelectedIndex() != 8)
			disableCustomSizeFields();
		else {
			// Custom size: the unit combo and the width and height fields are loaded from the
			// printer.
			enableCustomSizeFields();

			// Stored unit codes 1, 4 and 3 map to indices 0, 1 and 2, the inverse of the
			// pageUnitCombo branch in itemStateChanged. Any other code leaves the combo at index
			// 0, where it was set at creation.
			if (printer.printSettings.getCustomPageMeasurementUnit() == 1)
				pageUnitCombo.setSelectedIndex(0);
			else if (printer.printSettings.getCustomPageMeasurementUnit() == 4)
				pageUnitCombo.setSelectedIndex(1);
			else if (printer.printSettings.getCustomPageMeasurementUnit() == 3)
				pageUnitCombo.setSelectedIndex(2);

			// Fills width and height in pageUnit. A non-zero combo index chosen above has already
			// updated pageUnit through itemStateChanged.
			updatePageDimensionFields();
		}

		// Orientation code 1 selects portrait; every other code selects landscape.
		if (printer.printSettings.getOrientation() == 1)
			portraitRadio.setSelected(true);
		else
			landscapeRadio.setSelected(true);

		// The group is formed only after one radio is selected. ButtonGroup.add keeps that
		// selection, and from then on the two radios are mutually exclusive.
		orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadio);
		orientationGroup.add(landscapeRadio);

		if (printer.printSettings.isPrintToFile())
			printToFileBox.setSelected(true);
		else
			printToFileBox.setSelected(false);

		// getPages expands the range string into a list of pages. A null result, or a list as long
		// as the document's page count, counts as the whole document.
		Vector pagesList = printer.printSettings.getPages(printer.getPageRange());
		// Three cases: the whole document selects All; a partial range in a multi-page document
		// selects Custom; a one-page document disables Custom. For example, a 10-page document
		// whose range yields 3 pages takes the second branch.
		if (pagesList == null || pagesList.size() == printer.document.getPageCount()) {
			customRangeRadio.setEnabled(true);
			allPagesRadio.setSelected(true);
			pageRangeField.setText(printer.getPageRange());
		} else if(printer.document.getPageCount() > 1){
			customRangeRadio.setEnabled(true);
			customRangeRadio.setSelected(true);
			pageRangeField.setText(printer.getPageRange());
		} else {
			customRangeRadio.setEnabled(false);
			allPagesRadio.setSelected(true);
			pageRangeField.setText(PdfFileAttachment.decode(""));
		}

		rangeGroup = new ButtonGroup();
		rangeGroup.add(allPagesRadio);
		rangeGroup.add(customRangeRadio);

		// Whatever text the branches above wrote, the field ends up showing the range stored in
		// printSettings.
		pageRangeField.setText(printer.printSettings.getPageRange());
		// Subset and scale are stored as combo indices, so the stored values must stay within the
		// three items each combo holds.
		subsetCombo.setSelectedIndex(printer.printSettings.getSubsetPageRange());
		reverseBox.setSelected(printer.printSettings.isReverse());
		copiesField.setText(String.valueOf(printer.printSettings.getCopies()));
		scaleCombo.setSelectedIndex(printer.printSettings.getPageScale());
		autoRotateBox.setSelected(printer.printSettings.isAutoRotateandCenter());

		// marginUnit is read straight from the printSettings field. Codes 1, 4 and 3 pick presets
		// 0, 1 and 2; any preset other than 0 fires itemStateChanged, which sets marginUnit again
		// and refreshes the fields.
		marginUnit = printer.printSettings.marginUnit;
		if (marginUnit == 1)
			marginPresetCombo.setSelectedIndex(0);
		else if (marginUnit == 4)
			marginPresetCombo.setSelectedIndex(1);
		else if (marginUnit == 3)
			marginPresetCombo.setSelectedIndex(2);

		// Called explicitly because index 0 is already selected from creation, so selecting it
		// fires no event.
		updateMarginFields(marginUnit);

		// Collate starts enabled and checked only for two or more copies; with one copy it is
		// disabled and unchecked. Checking the box fires itemStateChanged, so the printer's
		// collate attribute follows.
		if(printer.getCopies() < 2) {
			collateBox.setEnabled(false);
			collateBox.setSelected(false);
		} else {
			collateBox.setEnabled(true);
			collateBox.setSelected(true);
		}
		
		// Tray Combobox
		MediaTray mediaTray = printer.getPrintMediaTray();
		// A printer with no chosen tray is shown as the MAIN tray.
		if (mediaTray == null) {
			mediaTray = MediaTray.MAIN;
		}
		// Compares by reference against the MediaTray constants. If nothing matches, the combo
		// keeps its current selection, index 0.
		for (int i = 0; i < trayValues.length; i++) {
			if (trayValues[i] == mediaTray) {
				trayCombo.setSelectedIndex(i);
			}
		}

		// Sides Combobox
		Sides sides = printer.getPrintSides();
		// A printer with no sides attribute is shown as one-sided.
		if (sides == null) {
			sides = Sides.ONE_SIDED;
		}
		// Same reference match as the tray loop. If no entry matches, neither the selection nor
		// the enabled state of sidesCombo is touched.
		for (int i = 0; i < sidesValues.length; i++) {
			if (sidesValues[i] == sides) {
				sidesCombo.setSelectedIndex(i);
				// The combo is enabled only when the stored range spans at least two pages. From
				// page 3 to 4 gives 1 and enables it; from 5 to 5 gives 0 and disables it.
				if((printer.printSettings.getToPage() - printer.printSettings.getFromPage()) >= 1) {
					sidesCombo.setEnabled(true);
				} else {
					sidesCombo.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Reads the page dimensions from printer in the current pageUnit and writes them, formatted,
	 * into the width (index 0) and height (index 1) fields. On PdfException both fields keep their
	 * previous text.
	 */
	private void updatePageDimensionFields() {
		try {
			DecimalFormat fmt = new DecimalFormat(
					PdfFileAttachment.decode(""));
			double[] pageSize = printer.getPageDimension(pageUnit);
			widthField.setText(fmt.format(pageSize[0]));
			heightField.setText(fmt.format(pageSize[1]));
		} catch (PdfException e) {
			return;
		}
	}

	/**
	 * Fills the four margin fields from printer.getPageMargins(marginPreset), whose array order is
	 * left, right, top, bottom; the FieldVerifier branches use the same order when restoring a bad
	 * entry. getPageMargins is called once per field. A PdfException from any call stops the
	 * update and leaves the later fields unchanged.
	 */
	private void updateMarginFields(int marginPreset) {
		try {
			DecimalFormat fmt = new DecimalFormat(
					PdfFileAttachment.decode(""));
			leftMarginField.setText(fmt.format(printer
					.getPageMargins(marginPreset)[0]));
			rightMarginField.setText(fmt.format(printer
					.getPageMargins(marginPreset)[1]));
			topMarginField.setText(fmt.format(printer
					.getPageMargins(marginPreset)[2]));
			bottomMarginField.setText(fmt.format(printer
					.getPageMargins(marginPreset)[3]));
		} catch (PdfException e) {
			return;
		}
	}

	/**
	 * Reacts to every caret move in the copies field, so the collate box follows the count while
	 * the user types instead of waiting for focus to leave. For example, "3" enables the box, "1"
	 * or "0" disables and clears it, and blank or "abc" leave it as it is. Unlike FieldVerifier,
	 * this handler neither checks the box when enabling it nor stores the count.
	 */
	public void caretUpdate(CaretEvent e) {

		if (e.getSource() == copiesField) {
			String copies = copiesField.getText().trim();
			if (copies.equals(""))
				return;
			int copyCount;
			try {
				copyCount = Integer.parseInt(copies);
			} catch (NumberFormatException nfe) {
				return;
			}
			if (copyCount > 1)
			{
				collateBox.setEnabled(true);
				return;
			}
			else {
				collateBox.setEnabled(false);
				collateBox.setSelected(false);
			}
		}
	}

	/**
	 * Writes each control's new state to printer as soon as it changes. A combo box fires
	 * DESELECTED for the old item and SELECTED for the new one, so the combo branches act only on
	 * SELECTED, while the check boxes handle both states.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if (ie.getSource() == printerCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// The margin fields are re-read from printer after every switch, including a
				// failed one whose PdfException goes to the render error handler.
				try {
					printer
							.setSelectedPrinterName((printerCombo
									.getSelectedItem().toString()));
				} catch (PdfException e) {
					printer.sendErrorToRenderErrorHandler(e);
				}
				updateMarginFields(marginUnit);
			}
		} else if (ie.getSource() == paperSizeCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// For the custom size, the dimension labels are cleared and the width and height
				// fields become editable. Any other size first shows its dimensions, then stores
				// its code and locks the custom fields.
				if(paperSizeCombo.getSelectedIndex() == 8) {
					printer.setPageSize(paperSizeCombo.getSelectedIndex());
					dimensionLabel.setText("");
					dimensionHintLabel.setText("");
					enableCustomSizeFields();
				}
				else {
					updateDimensionLabel(paperSizeCombo.getSelectedIndex());
					printer.setPageSize(paperSizeCombo.getSelectedIndex());
					disableCustomSizeFields();
				}
			}
		} else if (ie.getSource() == pageUnitCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// Same index-to-code mapping as marginPresetCombo: 0 to 1, 1 to 4, 2 to 3. The new
				// code is stored in printSettings, and width and height are shown again in it.
				if (pageUnitCombo.getSelectedIndex() == 0) {
					pageUnit = 1;
					printer.printSettings.setCustomPageMeasurementUnit(pageUnit);
					updatePageDimensionFields();
				} else if (pageUnitCombo.getSelectedIndex() == 1) {
					pageUnit = 4;
					printer.printSettings.setCustomPageMeasurementUnit(pageUnit);
					updatePageDimensionFields();
				} else if (pageUnitCombo.getSelectedIndex() == 2) {
					pageUnit = 3;
					printer.printSettings.setCustomPageMeasurementUnit(pageUnit);
					updatePageDimensionFields();
				}
			}
		} else if (ie.getSource() == subsetCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.printSettings.setSubsetPageRange(subsetCombo.getSelectedIndex());
			}
		} else if (ie.getSource() == scaleCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.printSettings.setPageScale(scaleCombo.getSelectedIndex());
			}
		} else if (ie.getSource() == portraitRadio) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// Portrait sends orientation code 1 and landscape sends 2, matching the check in
				// initializeComponentsValues.
				printer.setOrientation(1);
			}
		} else if (ie.getSource() == landscapeRadio) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.setOrientation(2);
			}
		} else if (ie.getSource() == allPagesRadio) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// A one-page document stores one fixed range string and disables the sides combo.
				// Otherwise the range is a fixed prefix followed by the page count, so a 12-page
				// document ends in 12, and the sides combo is enabled. The field then shows the
				// stored range and is locked.
				if((printer.document.getPageCount() == 1)) {
					printer.printSettings.setPageRange(PdfFileAttachment.decode(""));
					sidesCombo.setEnabled(false);
				} else {
					printer.printSettings.setPageRange(PdfBoundingRect.decode("")
							+ printer.document.getPageCount());
					sidesCombo.setEnabled(true);
				}
				pageRangeField.setText(printer.printSettings.getPageRange());
				pageRangeField.setEnabled(false);
			}
		} else if (ie.getSource() == customRangeRadio) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// Custom unlocks the field and shows the stored range; new text is stored only
				// when FieldVerifier accepts it.
				pageRangeField.setEnabled(true);
				pageRangeField.setText(printer.printSettings.getPageRange());
			}
		} else if (ie.getSource() == reverseBox) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.printSettings.reverse(true);
			} else if (ie.getStateChange() == ItemEvent.DESELECTED) {
				printer.printSettings.reverse(false);
			}
		} else if (ie.getSource() == autoRotateBox) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.printSettings.autoRotateandCenter(true);
			} else if (ie.getStateChange() == ItemEvent.DESELECTED) {
				printer.printSettings.autoRotateandCenter(false);
			}
		} else if (ie.getSource() == printToFileBox) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.printToFile(true);
			} else if (ie.getStateChange() == ItemEvent.DESELECTED) {
				printer.printToFile(false);
			}
		} else if (ie.getSource() == marginPresetCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				if (marginPresetCombo.getSelectedIndex() == 0) {
					// The preset only changes the code the margins are shown and entered in. The
					// fields are refilled from printer.getPageMargins with the new code, and later
					// edits are stored with that code.
					marginUnit = 1;
					updateMarginFields(marginUnit);
				} else if (marginPresetCombo.getSelectedIndex() == 1) {
					marginUnit = 4;
					updateMarginFields(marginUnit);
				} else if (marginPresetCombo.getSelectedIndex() == 2) {
					marginUnit = 3;
					updateMarginFields(marginUnit);
				}
			}
		} else if (ie.getSource() == trayCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// The combo index is used directly on trayValues, which holds eight entries in the
				// same order as trayNames.
				int index = trayCombo.getSelectedIndex();
				MediaTray tray = trayValues[index];
				printer.setPrintMediaTray(tray);
			}
		} else if (ie.getSource() == sidesCombo) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				// The index maps into the three-entry sidesValues built alongside the combo's
				// names.
				int index = sidesCombo.getSelectedIndex();
				Sides sides = sidesValues[index];
				printer.setPrintSides(sides);
			}
		} else if (ie.getSource() == collateBox) {
			// Checked means COLLATED and unchecked means UNCOLLATED. When caretUpdate or verify
			// clears a checked box, this branch also runs.
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.setPrintSheetCollate(SheetCollate.COLLATED);
			} else if (ie.getStateChange() == ItemEvent.DESELECTED) {
				printer.setPrintSheetCollate(SheetCollate.UNCOLLATED);
			} 
		}
	}

	/**
	 * Shows the fixed width and height of a standard size as two formatted numbers joined by a
	 * separator, and sets the hint label's text. For example, paperWidth 8.5 and paperHeight 11
	 * give the formatted 8.5, the separator, then the formatted 11.
	 */
	private void updateDimensionLabel(int size) {
		double width = printer.paperWidth(size);
		double height = printer.paperHeight(size);
		DecimalFormat fmt = new DecimalFormat(PdfBoundingRect.decode(""));
		String label = fmt.format(width)
				+ PdfFileAttachment.decode("") + fmt.format(height);

		dimensionLabel.setText(label);

		dimensionHintLabel
				.setText(Messages.getString(PdfBoundingRect.decode("")));
	}

	/**
	 * Locks the custom width, height and unit controls and their labels while a standard size is
	 * chosen, and enables the hint label; enableCustomSizeFields is its inverse.
	 */
	private void disableCustomSizeFields() {
		dimensionHintLabel.setEnabled(true);
		widthField.setEnabled(false);
		heightField.setEnabled(false);
		pageUnitCombo.setEnabled(false);
		customWidthLabel.setEnabled(false);
		customLabel.setEnabled(false);
		heightLabel.setEnabled(false);
		customUnitLabel.setEnabled(false);
	}

	private void enableCustomSizeFields() {
		widthField.setEnabled(true);
		heightField.setEnabled(true);
		pageUnitCombo.setEnabled(true);
		dimensionHintLabel.setEnabled(false);
		customWidthLabel.setEnabled(true);
		customLabel.setEnabled(true);
		heightLabel.setEnabled(true);
		customUnitLabel.setEnabled(true);

		// Focus moves to the width field so the size can be typed at once; leaving that field then
		// runs FieldVerifier.
		widthField.requestFocusInWindow();
	}

	/**
	 * Validates and stores the typed values of the width, height, copies, page range and four
	 * margin fields. Swing calls shouldYieldFocus on a field's InputVerifier when focus tries to
	 * leave, and returning false keeps focus in the field until its text is accepted. Around each
	 * message box the verifier is removed from the field and put back afterwards, so focus moving
	 * to the message box does not start another check of the same field.
	 */
	class FieldVerifier extends InputVerifier implements FocusListener {

		/**
		 * Casts the source to JTextField and runs the same check as shouldYieldFocus, which stores
		 * the value when it is valid.
		 */
		public void focusLost(FocusEvent e) {
			JTextField source = (JTextField) e.getSource();
			shouldYieldFocus(source);
		}

		public void focusGained(FocusEvent e) {
		}

		/**
		 * Focus may leave exactly when verify accepts the text. Because verify also stores the
		 * accepted value, yielding focus and saving happen together.
		 */
		public boolean shouldYieldFocus(JComponent input) {
			if (verify(input))
				return true;
			else
				return false;
		}

		/**
		 * Picks its branch by the field being checked. Each branch parses the text and stores the
		 * value in printSettings, returning true, or reports the problem and returns false.
		 * Numbers are read with the default locale's NumberFormat, which parses from the start and
		 * ignores trailing text: "12abc" yields 12, "abc" or an empty field throws ParseException,
		 * and in a German locale "2,5" yields 2.5.
		 */
		public boolean verify(JComponent input) {
			double margin;
			if (input == widthField) {
				try {
					NumberFormat nf = NumberFormat.getInstance(Locale
							.getDefault());
					Number value = nf.parse(widthField.getText());
					margin = value.doubleValue();
					// Width may be zero or more; a negative value is refused. Here focus is also
					// requested back for the field before the message box appears.
					if(margin <0) {
						widthField.requestFocusInWindow();
						widthField.setInputVerifier(null);
						JOptionPane
						.showMessageDialog(
								null,
								PdfPoint.decode(""),
								PdfCell.decode(""), JOptionPane.ERROR_MESSAGE);
						widthField.setInputVerifier(this);
						return false;
					}
					printer.printSettings.setCustomPageWidth(margin);
					return true;
				} catch (NumberFormatException ne) {
					widthField.setInputVerifier(null);
					JOptionPane
							.showMessageDialog(
									null,
									PdfPoint.decode(""),
									PdfCell.decode(""), JOptionPane.ERROR_MESSAGE);
					widthField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					// Unparseable text shows the parser's own message and keeps focus in the
					// field, with the typed text left as it is.
					widthField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfPoint.decode(""),
							JOptionPane.ERROR_MESSAGE);
					widthField.setInputVerifier(this);
					return false;
				}
			} else if (input == heightField) {
				try {
					NumberFormat nf = NumberFormat.getInstance(Locale
							.getDefault());
					Number value = nf.parse(heightField.getText());
					margin = value.doubleValue();
					// Height must be at least 1, so 0.5 is refused while 1 is stored. This lower
					// bound differs from width's.
					if(margin < 1) {
						heightField.setInputVerifier(null);
						JOptionPane
						.showMessageDialog(
								null,
								PdfCell.decode(""),
								PdfPoint.decode(""), JOptionPane.ERROR_MESSAGE);
						heightField.setInputVerifier(this);
						return false;
					}
					printer.printSettings.setCustomPageHeight(margin);
					return true;
				} catch (NumberFormatException ne) {
					heightField.setInputVerifier(null);
					JOptionPane
							.showMessageDialog(
									null,
									PdfCell.decode(""),
									PdfPoint.decode(""), JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					heightField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfCell.decode(""),
							JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				}
			} else if (input == copiesField) {
				try {
					NumberFormat nf = NumberFormat.getInstance(Locale
							.getDefault());
					Number copies = nf.parse(copiesField.getText().trim());
					// intValue truncates toward zero: "2.7" becomes 2 copies, and "0.9" becomes 0,
					// which is refused.
					int copyNo = copies.intValue();
					if(copyNo <= 0) {
						copiesField.setInputVerifier(null);
						JOptionPane
						.showMessageDialog(
								null,
								PdfPoint.decode(""),
								PdfCell.decode(""), JOptionPane.WARNING_MESSAGE);
						// A refused count resets the field to 1 before returning false, so the
						// next check of the field succeeds.
						copiesField.setText(String.valueOf(1));
						copiesField.setInputVerifier(this);					
						return false;
					}
					// Two or more copies enable and check collate; one copy unchecks and disables
					// it. Unlike caretUpdate, this branch also stores the count.
					if( copyNo >= 2) {
						collateBox.setEnabled(true);
						collateBox.setSelected(true);
					}
					else {
						collateBox.setSelected(false);
						collateBox.setEnabled(false);
					}
					printer.printSettings.setCopies(copyNo);
					return true;
				} catch (NumberFormatException ne) {
					copiesField.setInputVerifier(null);
					JOptionPane
							.showMessageDialog(
									null,
									PdfPoint.decode(""),
									PdfCell.decode(""), JOptionPane.WARNING_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					copiesField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfPoint.decode(""), PdfCell.decode(""),
							JOptionPane.ERROR_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;
				}
			} else if (input == pageRangeField) { 
				try {
					// The trimmed text is expanded by getPages. A null or empty result is refused
					// without a message, leaving both the field and the stored range unchanged. A
					// range naming exactly one page disables the sides combo; a longer one enables
					// it.
					String range = pageRangeField.getText().trim();	
					if(range != null)
					{
						Vector pages = printer.printSettings.getPages(range);
						if(pages==null || pages.isEmpty())
							return false;
						else {
							if(pages.size() == 1) {
								sidesCombo.setEnabled(false);
							} else
							{
								sidesCombo.setEnabled(true);
							}
						}
						// Stored only after getPages has expanded it to at least one page.
						printer.printSettings.setPageRange(range);
						return true;
					}
					else{
						pageRangeField.setText(printer.printSettings.getPageRange());
						pageRangeField.setInputVerifier(null);
						JOptionPane
								.showMessageDialog(
										null,
										PdfPoint.decode(""),
										PdfCell.decode(""), JOptionPane.WARNING_MESSAGE);
						pageRangeField.setInputVerifier(this);
						return false;
					}					
				} catch (PdfException ne) {
					// getPages reports a malformed range with PdfException. The field goes back to
					// the stored range, and the exception message is shown.
					pageRangeField.setText(printer.printSettings.getPageRange());
					pageRangeField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, ne.getMessage(), PdfPoint.decode(""),
							JOptionPane.WARNING_MESSAGE);
					pageRangeField.setInputVerifier(this);
					return false;
				}
			} else if (input == leftMarginField) {
				// The margin branches share one pattern: parse the text, then store it with the
				// current marginUnit through a setter that may throw PdfException. On failure the
				// field is refilled from printer.getPageMargins(marginUnit) at this margin's index
				// (0 left, 1 right, 2 top, 3 bottom) before a message is shown. If that lookup
				// fails too, its own message is shown.
				NumberFormat nf = NumberFormat.getInstance(Locale
						.getDefault());
				double leftMargin;
				try {
					Number value = nf.parse(leftMarginField.getText()
							.trim());
					leftMargin = value.doubleValue();
					// No range check is made here: setLeftMargin receives any parsed number with
					// the current unit code, and a PdfException it throws is handled below.
					printer.printSettings.setLeftMargin(leftMargin, marginUnit);
					return true;
				} catch (NumberFormatException ne) {
					leftMarginField.setInputVerifier(null);
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[0]);
						leftMarginField.setText(strTmp);	
					} catch (PdfException pe) {
						leftMarginField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, pe
								.getMessage(), PdfCell.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						leftMarginField.setInputVerifier(this);
						return false;
					}
					
					JOptionPane
							.showMessageDialog(
									null,
									PdfPoint.decode(""),
									PdfCell.decode(""), JOptionPane.INFORMATION_MESSAGE);
					leftMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[0]);
						leftMarginField.setText(strTmp);
					} catch (PdfException e) {
						leftMarginField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, e
								.getMessage(), PdfPoint.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						leftMarginField.setInputVerifier(this);
						return false;
					}
					leftMarginField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfCell.decode(""),
							JOptionPane.INFORMATION_MESSAGE);
					leftMarginField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					// The value was refused by setLeftMargin: the field goes back to the printer's
					// current left margin, and the exception message is shown.
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[0]);
						leftMarginField.setText(strTmp);
					} catch (PdfException e) {
						leftMarginField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, e
								.getMessage(), PdfPoint.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						leftMarginField.setInputVerifier(this);
						return false;
					}
					leftMarginField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfCell.decode(""),
							JOptionPane.INFORMATION_MESSAGE);
					leftMarginField.setInputVerifier(this);
					return false;
				}
			} else if (input == rightMarginField) {
				// Same pattern as the left margin, using index 1 of getPageMargins and
				// setRightMargin.
				NumberFormat nf = NumberFormat.getInstance(Locale
						.getDefault());
				double rightMargin;
				try {
					Number value = nf.parse(rightMarginField.getText()
							.trim());
					rightMargin = value.doubleValue();
					printer.printSettings.setRightMargin(rightMargin,
							marginUnit);
					return true;
				} catch (NumberFormatException ne) {
					rightMarginField.setInputVerifier(null);
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[1]);
						rightMarginField.setText(strTmp);
					} catch (PdfException pe) {
						JOptionPane
								.showMessageDialog(
										null,
										pe.getMessage(),
										PdfPoint.decode(""),
										JOptionPane.WARNING_MESSAGE);
						rightMarginField.setInputVerifier(this);
						return false;
					}					
					JOptionPane
							.showMessageDialog(
									null,
									PdfCell.decode(""),
									PdfPoint.decode(""), JOptionPane.INFORMATION_MESSAGE);
					rightMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					rightMarginField.setInputVerifier(null);	
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[1]);
						rightMarginField.setText(strTmp);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e
								.getMessage(), PdfCell.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
					}
					JOptionPane
							.showMessageDialog(
									null,
									pe.getMessage(),
									PdfPoint.decode(""),
									JOptionPane.ERROR_MESSAGE);
					rightMarginField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					rightMarginField.setInputVerifier(null);					
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[1]);
						rightMarginField.setText(strTmp);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e
								.getMessage(), PdfCell.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
						rightMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane
							.showMessageDialog(
									null,
									pe.getMessage(),
									PdfPoint.decode(""),
									JOptionPane.INFORMATION_MESSAGE);
					rightMarginField.setInputVerifier(this);
					return false;
				}
			} else if (input == topMarginField) {
				// Same pattern for the top margin at index 2, stored through setTopMargin.
				NumberFormat nf = NumberFormat.getInstance(Locale
						.getDefault());
				double topMargin;
				try {
					Number value = nf.parse(topMarginField.getText()
							.trim());
					topMargin = value.doubleValue();
					printer.printSettings.setTopMargin(topMargin, marginUnit);
					return true;
				} catch (NumberFormatException ne) {
					topMarginField.setInputVerifier(null);
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[2]);
						topMarginField.setText(strTmp);
					} catch (PdfException pe) {
						JOptionPane
						.showMessageDialog(
								null,
								pe.getMessage(),
								PdfCell.decode(""),
								JOptionPane.WARNING_MESSAGE);
						topMarginField.setInputVerifier(this);
						return false;
					}					
					JOptionPane
							.showMessageDialog(
									null,
									PdfPoint.decode(""),
									PdfCell.decode(""), JOptionPane.WARNING_MESSAGE);
					topMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					topMarginField.setInputVerifier(null);		
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[2]);
						topMarginField.setText(strTmp);
					} catch (PdfException e) {
						JOptionPane
						.showMessageDialog(
								null,
								e.getMessage(),
								PdfPoint.decode(""),
								JOptionPane.WARNING_MESSAGE);
						topMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane
							.showMessageDialog(
									null,
									pe.getMessage(),
									PdfCell.decode(""),
									JOptionPane.ERROR_MESSAGE);
					topMarginField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					topMarginField.setInputVerifier(null);
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[2]);
						topMarginField.setText(strTmp);
					} catch (PdfException e) {
						JOptionPane
						.showMessageDialog(
								null,
								e.getMessage(),
								PdfPoint.decode(""),
								JOptionPane.WARNING_MESSAGE);
						topMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane
							.showMessageDialog(
									null,
									pe.getMessage(),
									PdfCell.decode(""),
									JOptionPane.WARNING_MESSAGE);
					topMarginField.setInputVerifier(this);
					return false;
				}
			} else if (input == bottomMarginField) {
				// Same pattern for the bottom margin at index 3. Here the restore lookups catch
				// any Exception, not only PdfException.
				NumberFormat nf = NumberFormat.getInstance(Locale
						.getDefault());
				double bottomMargin;
				try {
					Number value = nf.parse(bottomMarginField.getText()
							.trim());
					bottomMargin = value.doubleValue();
					printer.printSettings.setBottomMargin(bottomMargin,
							marginUnit);
					return true;
				} catch (NumberFormatException ne) {
					bottomMarginField.setInputVerifier(null);
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[3]);
						bottomMarginField.setText(strTmp);
					} catch (Exception pe) {
						JOptionPane
								.showMessageDialog(
										null,
										pe.getMessage(),
										PdfPoint.decode(""),
										JOptionPane.WARNING_MESSAGE);
						bottomMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane
							.showMessageDialog(
									null,
									PdfCell.decode(""),
									PdfPoint.decode(""), JOptionPane.WARNING_MESSAGE);
					bottomMarginField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					bottomMarginField.setInputVerifier(null);
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[3]);
						bottomMarginField.setText(strTmp);
					} catch (Exception e) {
						JOptionPane
								.showMessageDialog(
										null,
										e.getMessage(),
										PdfCell.decode(""),
										JOptionPane.WARNING_MESSAGE);
						bottomMarginField.setInputVerifier(this);
						return false;
					}					
					JOptionPane
							.showMessageDialog(
									null,
									pe.getMessage(),
									PdfPoint.decode(""),
									JOptionPane.ERROR_MESSAGE);
					bottomMarginField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					bottomMarginField.setInputVerifier(null);
					try {
						String strTmp = nf.format
						(printer.getPageMargins(marginUnit)[3]);						
						bottomMarginField.setText(strTmp);
					} catch (Exception e) {
						JOptionPane
								.showMessageDialog(
										null,
										e.getMessage(),
										PdfCell.decode(""),
										JOptionPane.WARNING_MESSAGE);
						bottomMarginField.setInputVerifier(this);
						return false;
					}
					JOptionPane
							.showMessageDialog(
									null,
									pe.getMessage(),
									PdfPoint.decode(""),
									JOptionPane.WARNING_MESSAGE);
					bottomMarginField.setInputVerifier(this);
					return false;
				}
			}
			// Any other component is refused, so attaching this verifier to an unlisted field
			// would keep focus in it for good.
			return false;
		}

	}

	/**
	 * Created once; its clicks are handled by the dialog in actionPerformed.
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(Messages.getString(PdfBoundingRect.decode("")));
			okButton.addActionListener(this);
		}
		return okButton;
	}

	/**
	 * OK prints with the settings the other handlers have already written into printer, then
	 * disposes. Cancel only disposes, so changes already written by itemStateChanged or verify
	 * stay in printer.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == okButton) {
			try {
				// When printing to file, a name is asked for first. Cancelling the prompt returns
				// null and leaves the dialog open without printing; an empty entry is passed on as
				// it is.
				if (printer.isPrintToFile()) {
					String fileName = JOptionPane
							.showInputDialog(
									this,
									PdfBoundingRect.decode(""),
									PdfFileAttachment.decode(""),
									JOptionPane.PLAIN_MESSAGE);
					if (fileName == null)
						return;
					printer.printSettings.setPrintToFileName(fileName);
				}

				// Both flags are passed as false; the dialog closes only after printDocument
				// returns.
				printer.printDocument(false, false);
				this.dispose();
			} catch (Error e) {
				// Every outcome except a cancelled file-name prompt closes the dialog. An Error, a
				// PrinterAbortException or any other Exception each shows a message first: the
				// abort as information, the others as error or warning.
				JOptionPane
						.showMessageDialog(
								this,
 								PdfBoundingRect.decode("")
										+ e.getMessage(),
								PdfFileAttachment.decode(""),
								JOptionPane.ERROR_MESSAGE);
				this.dispose();
			} catch (PrinterAbortException pe) {
				// This catch must come before the general Exception catch, which would otherwise
				// also match it.
				JOptionPane
						.showMessageDialog(
								this,
 								PdfBoundingRect.decode(""),
								PdfFileAttachment.decode(""),
								JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(this, PdfBoundingRect.decode("")
						+ e1.getMessage(), PdfFileAttachment.decode(""), JOptionPane.WARNING_MESSAGE);
				this.dispose();
			}
		} else if (ae.getSource() == cancelButton) {
			dispose();
		}
	}

	/**
	 * Builds the whole dialog on its first call through getSettingsPanel, which calls the other
	 * panel getters in turn. Each getter creates its component once and returns the cached one
	 * afterwards.
	 */
	private JPanel getContentPanel() {

		if (contentPanel == null) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.gridy = 0;
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getSettingsPanel(), constraints);
		}
		return contentPanel;
	}

	/**
	 * OK goes at column 0 and Cancel at column 1 of a single row.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), gridBagConstraints4);
			buttonPanel.add(getCancelButton(), gridBagConstraints9);
		}
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(Messages.getString(PdfFileAttachment.decode("")));
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}

	/**
	 * Its check state is loaded in initializeComponentsValues and sent to printer.printToFile by
	 * itemStateChanged.
	 */
	private JCheckBox getPrintToFileBox() {
		if (printToFileBox == null) {
			printToFileBox = new JCheckBox();
			printToFileBox.setText
			(Messages.getString(PdfFileAttachment.decode("")));
			printToFileBox.addItemListener(this);
		}
		return printToFileBox;
	}

	/**
	 * The initial text is replaced only when the custom size is active or the custom unit changes;
	 * otherwise it stays as created, disabled.
	 */
	private JTextField getWidthField() {
		if (widthField == null) {
			widthField = new JTextField(PdfFileAttachment.decode(""));
			if (fieldVerifier == null)
				fieldVerifier = new FieldVerifier();
			// Uses the shared verifier, creating it if this field is built first.
			widthField.setInputVerifier(fieldVerifier);
		}
		return widthField;
	}

	private JTextField getHeightField() {
		if (heightField == null) {
			heightField = new JTextField(PdfBoundingRect.decode(""));
			if (fieldVerifier == null)
				fieldVerifier = new FieldVerifier();
			heightField.setInputVerifier(fieldVerifier);
		}
		return heightField;
	}

	private JCheckBox getAutoRotateBox() {
		if (autoRotateBox == null) {
			autoRotateBox = new JCheckBox();
			autoRotateBox.setText(Messages.getString(PdfFileAttachment.decode("")));
			autoRotateBox.addItemListener(this);
		}
		return autoRotateBox;
	}

	/**
	 * Three scale choices; the selected index itself is the scale code stored in printSettings.
	 */
	private JComboBox getScaleCombo() {
		if (scaleCombo == null) {
			String[] scaleTypes = {
					Messages.getString(PdfBoundingRect.decode("")),
					Messages.getString(PdfFileAttachment.decode("")),
					Messages.getString(PdfBoundingRect.decode("")),
			};
			scaleCombo = new JComboBox(scaleTypes);
			scaleCombo.addItemListener(this);
		}
		return scaleCombo;
	}

	/**
	 * Gets both the verifier, which stores the count when focus leaves, and a caret listener that
	 * updates the collate box while the user types.
	 */
	private JTextField getCopiesField() {
		if (copiesField == null) {
			copiesField = new JTextField();
			if (fieldVerifier == null)
				fieldVerifier = new FieldVerifier();
			copiesField.setInputVerifier(fieldVerifier);
			copiesField.addCaretListener(this);
		}
		return copiesField;
	}

	/**
	 * Stacks the options panel, the middle panel and the buttons in rows 0, 1 and 2; the first two
	 * fill their cells.
	 */
	private JPanel getSettingsPanel() {
		if (settingsPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
			gridBagConstraints33.gridx = 0;
			gridBagConstraints33.gridy = 1;
			gridBagConstraints33.fill = GridBagConstraints.BOTH;
			gridBagConstraints33.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			settingsPanel = new JPanel();
			settingsPanel.setLayout(new GridBagLayout());
			settingsPanel.add(getOptionsPanel(), gridBagConstraints7);
			settingsPanel.add(getMiddlePanel(), gridBagConstraints33);
			settingsPanel.add(getButtonPanel(), gridBagConstraints4);
		}
		return settingsPanel;
	}

	/**
	 * One row: printer label and combo, then the tray label and combo.
	 */
	private JPanel getPrinterPanel() {
		if (printerPanel == null) {
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 3;
			gridBagConstraints14.gridy = 0;
			gridBagConstraints14.anchor = GridBagConstraints.WEST;
			gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			JLabel nameLabel = new JLabel();
			nameLabel.setText(Messages.getString(PdfFileAttachment.decode("")));
			JLabel typeLabel = new JLabel();
			typeLabel.setText(Messages.getString(PdfBoundingRect.decode("")));
			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(nameLabel, gridBagConstraints3);
			printerPanel.add(getPrinterCombo(), gridBagConstraints5);
			printerPanel.add(typeLabel, gridBagConstraints2);
			printerPanel.add(getTrayCombo(), gridBagConstraints14);
		}
		return printerPanel;
	}

	/**
	 * The current printer is selected before the listener is added, so building the combo does not
	 * call setSelectedPrinterName. If that name is not among the listed services, the non-editable
	 * combo keeps its first entry.
	 */
	private JComboBox getPrinterCombo() {
		if (printerCombo == null) {
			printerCombo = new JComboBox(listPrinterNames());
			printerCombo.setSelectedItem(printer.getSelectedPrinterName());
			printerCombo.addItemListener(this);
		}
		return printerCombo;

	}

	/**
	 * Row 0 holds the copies label, field and collate box. Row 1 holds the sides label and the
	 * sides combo, which spans four columns.
	 */
	private JPanel getCopiesPanel() {
		if (copiesPanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 1;
			gridBagConstraints11.gridwidth = 4;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
			gridBagConstraints35.gridx = 0;
			gridBagConstraints35.gridy = 1;
			gridBagConstraints35.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints35.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.anchor = GridBagConstraints.WEST;
			gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints30.gridx = 2;
			gridBagConstraints30.gridy = 0;
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.ipadx = 20;
			gridBagConstraints29.anchor = GridBagConstraints.WEST;
			gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints29.gridx = 1;
			gridBagConstraints29.gridy = 0;
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			gridBagConstraints28.gridx = 0;
			gridBagConstraints28.gridy = 0;
			gridBagConstraints28.insets = new Insets(2, 2, 2, 2);
			JLabel label = new JLabel();
			label.setText(Messages.getString(PdfBoundingRect.decode("")));
			JLabel label2 = new JLabel(Messages.getString(PdfFileAttachment.decode("")));
			copiesPanel = new JPanel();
			copiesPanel.setLayout(new GridBagLayout());
			copiesPanel.add(label, gridBagConstraints28);
			copiesPanel.add(getCopiesField(), gridBagConstraints29);
			copiesPanel.add(getCollateBox(), gridBagConstraints30);
			copiesPanel.add(label2, gridBagConstraints35);
			copiesPanel.add(getSidesCombo(), gridBagConstraints11);
		}
		return copiesPanel;
	}

	/**
	 * Its state is set from the copy count in initializeComponentsValues, caretUpdate and verify.
	 */
	private JCheckBox getCollateBox() {
		if (collateBox == null) {
			collateBox = new JCheckBox(Messages.getString(PdfBoundingRect.decode("")));
			collateBox.addItemListener(this);
		}
		return collateBox;
	}

	/**
	 * Label and scale combo side by side in one row.
	 */
	private JPanel getScalePanel() {
		if (scalePanel == null) {
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridy = 0;
			gridBagConstraints23.anchor = GridBagConstraints.WEST;
			gridBagConstraints23.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints23.gridx = 1;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 0;
			gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints19.gridy = 0;
			JLabel label = new JLabel();
			label.setText(Messages.getString(PdfBoundingRect.decode("")));
			scalePanel = new JPanel();
			scalePanel.setLayout(new GridBagLayout());
			scalePanel.add(label, gridBagConstraints19);
			scalePanel.add(getScaleCombo(), gridBagConstraints23);
		}
		return scalePanel;
	}

	/**
	 * Lists the names of every print service PrinterJob finds, in lookup order. With no services,
	 * both the array and the printer combo are empty.
	 */
	private String[] listPrinterNames() {
		PrintService[] services = PrinterJob.lookupPrintServices();
		int len = services.length;

		String[] names = new String[len];
		for (int i = 0; i < len; i++) {
			names[i] = services[i].getName();
		}
		return names;
	}

	/**
	 * Copies, scale and auto-rotate are stacked in three rows under a titled border.
	 */
	private JPanel getPageSettingsPanel() {
		if (pageSettingsPanel == null) {
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.anchor = GridBagConstraints.WEST;
			gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints25.gridy = 2;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints17.gridy = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			pageSettingsPanel = new JPanel();
			pageSettingsPanel.setLayout(new GridBagLayout());
			pageSettingsPanel.setBorder(BorderFactory.createTitledBorder(Messages
					.getString(PdfBoundingRect.decode(""))));
			pageSettingsPanel.add(getCopiesPanel(), gridBagConstraints8);
			pageSettingsPanel.add(getScalePanel(), gridBagConstraints17);
			pageSettingsPanel.add(getAutoRotateBox(), gridBagConstraints25);
		}
		return pageSettingsPanel;
	}

	/**
	 * Creates dimensionHintLabel and dimensionLabel here, so disableCustomSizeFields and
	 * updateDimensionLabel work only after this panel is built. The dimension label keeps its
	 * initial text until a standard size is chosen.
	 */
	private JPanel getPaperPanel() {
		if (paperPanel == null) {
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 3;
			gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints14.gridy = 0;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 2;
			gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints13.gridy = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridx = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			JLabel label = new JLabel();
			label.setText(Messages.getString(PdfFileAttachment.decode("")));
			dimensionHintLabel = new JLabel();
			dimensionHintLabel.setText(Messages.getString(PdfBoundingRect.decode("")));
			paperPanel = new JPanel();
			paperPanel.setLayout(new GridBagLayout());
			paperPanel.add(label, gridBagConstraints3);
			paperPanel.add(getPaperSizeCombo(), gridBagConstraints5);
			paperPanel.add(dimensionHintLabel, gridBagConstraints14);
			dimensionLabel = new JLabel
			(PdfFileAttachment.decode(""));
			paperPanel.add(dimensionLabel, gridBagConstraints13);
		}
		return paperPanel;
	}

	/**
	 * Items come from paperSizeNames, so the combo index equals the paper size code used by
	 * printer.
	 */
	private JComboBox getPaperSizeCombo() {
		if (paperSizeCombo == null) {
			paperSizeCombo = new JComboBox(paperSizeNames);
			paperSizeCombo.addItemListener(this);
		}
		return paperSizeCombo;
	}

	/**
	 * Builds sidesValues and sidesNames together, so the combo index maps straight into
	 * sidesValues.
	 */
	private JComboBox getSidesCombo() {
		if (sidesCombo == null) {
			sidesValues = new Sides[] { Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE };
			sidesNames = new String[] { Messages.getString(PdfBoundingRect.decode("")),
					Messages.getString(PdfFileAttachment.decode("")),
					Messages.getString(PdfBoundingRect.decode("")) };

			sidesCombo = new JComboBox(sidesNames);
			sidesCombo.addItemListener(this);
		}
		return sidesCombo;
	}

	/**
	 * Label and subset combo side by side in one row.
	 */
	private JPanel getSubsetPanel() {
		if (subsetPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridx = 1;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 0;
			JLabel label9 = new JLabel();
			label9.setText(Messages.getString(PdfFileAttachment.decode("")));
			subsetPanel = new JPanel();
			subsetPanel.setLayout(new GridBagLayout());
			subsetPanel.add(label9, gridBagConstraints10);
			subsetPanel.add(getSubsetCombo(), gridBagConstraints4);
		}
		return subsetPanel;
	}

	/**
	 * Three subset choices; the index is the code stored by setSubsetPageRange.
	 */
	private JComboBox getSubsetCombo() {
		if (subsetCombo == null) {
			String[] subsetTypes = {
					Messages.getString(PdfBoundingRect.decode("")),
					Messages.getString(PdfFileAttachment.decode("")),
					Messages.getString(PdfBoundingRect.decode("")),
			};
			subsetCombo = new JComboBox(subsetTypes);
			subsetCombo.addItemListener(this);
		}
		return subsetCombo;
	}

	/**
	 * Grouped with customRangeRadio only later, in initializeComponentsValues.
	 */
	private JRadioButton getAllPagesRadio() {
		if (allPagesRadio == null) {
			allPagesRadio = new JRadioButton();
			allPagesRadio.setText(Messages.getString(PdfFileAttachment.decode("")));
			allPagesRadio.addItemListener(this);
		}
		return allPagesRadio;
	}

	/**
	 * May be disabled in initializeComponentsValues when the document has a single page.
	 */
	private JRadioButton getCustomRangeRadio() {
		if (customRangeRadio == null) {
			customRangeRadio = new JRadioButton();
			customRangeRadio.setText(Messages.getString(PdfFileAttachment.decode("")));
			customRangeRadio.addItemListener(this);
		}
		return customRangeRadio;
	}

	/**
	 * The all-pages radio, the custom range row, the subset row and the reverse box go in rows 0
	 * to 3 under a titled border.
	 */
	private JPanel getPageRangePanel() {
		if (pageRangePanel == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 0;
			gridBagConstraints22.gridy = 3;
			gridBagConstraints22.anchor = GridBagConstraints.WEST;
			gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 2;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.gridy = 1;
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 0;
			gridBagConstraints26.anchor = GridBagConstraints.WEST;
			gridBagConstraints26.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints26.gridy = 0;
			pageRangePanel = new JPanel();
			pageRangePanel.setLayout(new GridBagLayout());
			pageRangePanel.setBorder(BorderFactory.createTitledBorder(Messages
					.getString(PdfFileAttachment.decode(""))));
			pageRangePanel.add(getAllPagesRadio(), gridBagConstraints26);
			pageRangePanel.add(getRangeInputPanel(), gridBagConstraints18);
			pageRangePanel.add(getSubsetPanel(), gridBagConstraints9);
			pageRangePanel.add(getReverseBox(), gridBagConstraints22);
		}
		return pageRangePanel;
	}

	/**
	 * Custom range radio with the range field beside it; ipadx 100 widens the field beyond its
	 * natural size.
	 */
	private JPanel getRangeInputPanel() {
		if (rangeInputPanel == null) {
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			gridBagConstraints32.gridy = 0;
			gridBagConstraints32.weightx = 0.0;
			gridBagConstraints32.ipadx = 100;
			gridBagConstraints32.anchor = GridBagConstraints.WEST;
			gridBagConstraints32.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints32.gridx = 1;
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 0;
			gridBagConstraints27.anchor = GridBagConstraints.EAST;
			gridBagConstraints27.gridy = 0;
			rangeInputPanel = new JPanel();
			rangeInputPanel.setLayout(new GridBagLayout());
			rangeInputPanel.add(getCustomRangeRadio(), gridBagConstraints27);
			rangeInputPanel.add(getPageRangeField(), gridBagConstraints32);
		}
		return rangeInputPanel;

	}

	/**
	 * The verifier checks the typed range with getPages before storing it.
	 */
	private JTextField getPageRangeField() {
		if (pageRangeField == null) {
			pageRangeField = new JTextField();
			if (fieldVerifier == null)
				fieldVerifier = new FieldVerifier();
			pageRangeField.setInputVerifier(fieldVerifier);
		}
		return pageRangeField;

	}

	/**
	 * Eight MediaTray constants and eight names in the same order; itemStateChanged and
	 * initializeComponentsValues use a position in one array to index the other.
	 */
	private JComboBox getTrayCombo() {
		if (trayCombo == null) {
			trayValues = new MediaTray[] { MediaTray.TOP, MediaTray.MIDDLE, MediaTray.BOTTOM,
					MediaTray.ENVELOPE, MediaTray.MANUAL, MediaTray.LARGE_CAPACITY,
					MediaTray.MAIN, MediaTray.SIDE };
			trayNames = new String[] { Messages.getString(PdfBoundingRect.decode("")),
					Messages.getString(PdfFileAttachment.decode("")),
					Messages.getString(PdfBoundingRect.decode("")),
					Messages.getString(PdfFileAttachment.decode("")),
					Messages.getString(PdfBoundingRect.decode("")),
					Messages.getString(PdfFileAttachment.decode("")),
					Messages.getString(PdfBoundingRect.decode("")),
					Messages.getString(PdfFileAttachment.decode("")) };
			trayCombo = new JComboBox(trayNames);
			trayCombo.addItemListener(this);
		}
		return trayCombo;

	}

	/**
	 * Builds the four margin fields and the unit combo in one row, each field after its label.
	 * Only the left field checks fieldVerifier for null; the right, top and bottom fields rely on
	 * that check having just run.
	 */
	private JPanel getMarginPanel() {
		if (marginPanel == null) {
			marginPanel = new JPanel();
			marginPanel.setLayout(new GridBagLayout());

			// caption label
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			JLabel captionLabel = new JLabel(Messages.getString
			(PdfFileAttachment.decode("")));
			marginPanel.add(captionLabel, gridBagConstraints4);

			// left margin label
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 1;
			gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints19.gridy = 0;
			gridBagConstraints19.anchor = GridBagConstraints.WEST;
			JLabel leftLabel = new JLabel(Messages.getString
			(PdfBoundingRect.decode("")));
			marginPanel.add(leftLabel, gridBagConstraints19);

			// left margin field
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 2;
			gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints18.gridy = 0;
			gridBagConstraints18.ipadx = 30;
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			leftMarginField = new JTextField();
			marginPanel.add(leftMarginField, gridBagConstraints18);
			if (fieldVerifier == null)
				fieldVerifier = new FieldVerifier();
			leftMarginField.setInputVerifier(fieldVerifier);

			// right margin label
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
			gridBagConstraints34.gridx = 3;
			gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints34.gridy = 0;
			gridBagConstraints34.anchor = GridBagConstraints.WEST;
			JLabel rightLabel = new JLabel(Messages.getString
			(PdfFileAttachment.decode("")));
			marginPanel.add(rightLabel, gridBagConstraints34);

			// right margin Field
			GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
			gridBagConstraints37.gridx = 4;
			gridBagConstraints37.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints37.gridy = 0;
			gridBagConstraints37.ipadx = 30;
			gridBagConstraints37.anchor = GridBagConstraints.WEST;
			rightMarginField = new JTextField();
			marginPanel.add(rightMarginField, gridBagConstraints37);
			rightMarginField.setInputVerifier(fieldVerifier);

			// top margin label
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 5;
			gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			JLabel topLabel = new JLabel(Messages
					.getString(PdfBoundingRect.decode("")));
			marginPanel.add(topLabel, gridBagConstraints20);

			// top margin field
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 6;
			gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.ipadx = 30;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			topMarginField = new JTextField();
			marginPanel.add(topMarginField, gridBagConstraints12);
			topMarginField.setInputVerifier(fieldVerifier);

			// bottom margin label
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 7;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			JLabel bottomLabel = new JLabel(Messages.getString
			(PdfFileAttachment.decode("")));
			marginPanel.add(bottomLabel, gridBagConstraints21);

			// bottom margin field
			GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
			gridBagConstraints36.gridx = 8;
			gridBagConstraints36.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints36.gridy = 0;
			gridBagConstraints36.ipadx = 30;
			gridBagConstraints36.anchor = GridBagConstraints.WEST;
			bottomMarginField = new JTextField();
			marginPanel.add(bottomMarginField, gridBagConstraints36);
			bottomMarginField.setInputVerifier(fieldVerifier);

			// margin unit
			GridBagConstraints gridBagConstraints19a = new GridBagConstraints();
			gridBagConstraints19a.gridx = 9;
			gridBagConstraints19a.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints19a.gridy = 0;
			gridBagConstraints19a.anchor = GridBagConstraints.WEST;
			marginPresetCombo = new JComboBox(marginPresetNames);
			// Index 0 is set before the listener is added, so building the combo fires nothing.
			marginPresetCombo.setSelectedIndex(0);
			marginPresetCombo.addItemListener(this);
			marginPanel.add(marginPresetCombo, gridBagConstraints19a);

		}
		return marginPanel;
	}

	/**
	 * Six rows: printer, paper size, custom size, margins, orientation and print to file.
	 */
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 0;
			gridBagConstraints27.anchor = GridBagConstraints.WEST;
			gridBagConstraints27.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints27.gridy = 5;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints17.gridy = 4;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 3;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 2;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			optionsPanel = new JPanel();
			optionsPanel.setLayout(new GridBagLayout());
			optionsPanel.setBorder(BorderFactory.createTitledBorder(Messages
					.getString(PdfFileAttachment.decode(""))));
			optionsPanel.add(getPrinterPanel(), gridBagConstraints8);
			optionsPanel.add(getPaperPanel(), gridBagConstraints9);
			optionsPanel.add(getCustomSizePanel(), gridBagConstraints10);
			optionsPanel.add(getMarginPanel(), gridBagConstraints11);
			optionsPanel.add(getOrientationPanel(), gridBagConstraints17);
			optionsPanel.add(getPrintToFileBox(), gridBagConstraints27);
		}
		return optionsPanel;
	}

	/**
	 * Label, portrait and landscape in one row; the radios are grouped in
	 * initializeComponentsValues.
	 */
	private JPanel getOrientationPanel() {
		if (orientationPanel == null) {
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 2;
			gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints16.gridy = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			JLabel label = new JLabel();
			label.setText(Messages.getString(PdfBoundingRect.decode("")));
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(label, gridBagConstraints2);
			orientationPanel.add(getPortraitRadio(), gridBagConstraints6);
			orientationPanel.add(getLandscapeRadio(), gridBagConstraints16);
		}
		return orientationPanel;
	}

	/**
	 * Selecting it sends orientation 1 to printer through itemStateChanged.
	 */
	private JRadioButton getPortraitRadio() {
		if (portraitRadio == null) {
			portraitRadio = new JRadioButton();
			portraitRadio.setText(Messages.getString(PdfBoundingRect.decode("")));
			portraitRadio.addItemListener(this);
		}
		return portraitRadio;

	}

	private JRadioButton getLandscapeRadio() {
		if (landscapeRadio == null) {
			landscapeRadio = new JRadioButton();
			landscapeRadio.setText(Messages.getString(PdfBoundingRect.decode("")));
			landscapeRadio.addItemListener(this);
		}
		return landscapeRadio;

	}

	/**
	 * Reuses marginPresetNames as items, so the custom size unit choices are the same three as the
	 * margin unit choices. Index 0 is set before the listener is added, so construction fires
	 * nothing.
	 */
	private JComboBox getPageUnitCombo() {
		if (pageUnitCombo == null) {
			pageUnitCombo = new JComboBox(marginPresetNames);
			pageUnitCombo.setSelectedIndex(0);
			pageUnitCombo.addItemListener(this);
		}
		return pageUnitCombo;
	}

	/**
	 * Page range panel on the left, page settings on the right, both filling their cells.
	 */
	private JPanel getMiddlePanel() {
		if (middlePanel == null) {
			GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
			gridBagConstraints39.gridx = 1;
			gridBagConstraints39.gridy = 0;
			gridBagConstraints39.fill = GridBagConstraints.BOTH;
			gridBagConstraints39.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			middlePanel = new JPanel();
			middlePanel.setLayout(new GridBagLayout());
			middlePanel.add(getPageRangePanel(), gridBagConstraints4);
			middlePanel.add(getPageSettingsPanel(), gridBagConstraints39);
		}
		return middlePanel;
	}

	/**
	 * Creates the labels that the enable and disable custom-size methods toggle, so those methods
	 * depend on this panel being built first. The width and height fields get weight 1.0 to take
	 * spare width.
	 */
	private JPanel getCustomSizePanel() {
		if (customSizePanel == null) {
			// unit combo
			GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
			gridBagConstraints38.gridy = 0;
			gridBagConstraints38.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints38.anchor = GridBagConstraints.WEST;
			gridBagConstraints38.gridx = 6;

			// unit label
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			gridBagConstraints32.gridx = 5;
			gridBagConstraints32.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints32.gridy = 0;
			customUnitLabel = new JLabel();
			customUnitLabel.setText(Messages.getString(PdfBoundingRect.decode("")));

			// height field
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
			gridBagConstraints34.gridy = 0;
			gridBagConstraints34.weightx = 1.0;
			gridBagConstraints34.ipadx = 40;
			gridBagConstraints34.anchor = GridBagConstraints.WEST;
			gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints34.gridx = 4;

			// height label
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.gridx = 3;
			gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints29.gridy = 0;
			heightLabel = new JLabel();
			heightLabel
					.setText(Messages.getString(PdfFileAttachment.decode("")));

			// width field
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridy = 0;
			gridBagConstraints25.weightx = 1.0;
			gridBagConstraints25.ipadx = 40;
			gridBagConstraints25.anchor = GridBagConstraints.WEST;
			gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints25.gridx = 2;

			// width label
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 1;
			gridBagConstraints24.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints24.gridy = 0;
			customLabel = new JLabel();
			customLabel.setText(Messages.getString(PdfBoundingRect.decode("")));

			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridy = 0;
			customWidthLabel = new JLabel();
			customWidthLabel.setText(Messages
					.getString(PdfFileAttachment.decode("")));

			customSizePanel = new JPanel();
			customSizePanel.setLayout(new GridBagLayout());
			customSizePanel.add(customWidthLabel, gridBagConstraints21);
			customSizePanel.add(customLabel, gridBagConstraints24);
			customSizePanel.add(getWidthField(), gridBagConstraints25);
			customSizePanel.add(heightLabel, gridBagConstraints29);
			customSizePanel.add(getHeightField(), gridBagConstraints34);
			customSizePanel.add(customUnitLabel, gridBagConstraints32);
			customSizePanel.add(getPageUnitCombo(), gridBagConstraints38);
		}
		return customSizePanel;
	}

	/**
	 * Its state is sent to printSettings.reverse by itemStateChanged.
	 */
	private JCheckBox getReverseBox() {
		if (reverseBox == null) {
			reverseBox = new JCheckBox();
			reverseBox.setText(Messages.getString(PdfBoundingRect.decode("")));
			reverseBox.addItemListener(this);
		}
		return reverseBox;
	}

	/**
	 * Static accessors give other classes in the package the dialog's private controls, unit code
	 * and printer. They return the same objects the dialog uses, so changes made through them
	 * affect the dialog directly.
	 */
	static JCheckBox collateBoxOf(PrintSettingsDialog dialog) {
		return dialog.collateBox;
	}

	static JTextField pageRangeFieldOf(PrintSettingsDialog dialog) {
		return dialog.pageRangeField;
	}

	static JTextField bottomMarginFieldOf(PrintSettingsDialog dialog) {
		return dialog.bottomMarginField;
	}

	static JTextField copiesFieldOf(PrintSettingsDialog dialog) {
		return dialog.copiesField;
	}

	static JComboBox sidesComboOf(PrintSettingsDialog dialog) {
		return dialog.sidesCombo;
	}

	static JTextField topMarginFieldOf(PrintSettingsDialog dialog) {
		return dialog.topMarginField;
	}

	static JTextField rightMarginFieldOf(PrintSettingsDialog dialog) {
		return dialog.rightMarginField;
	}

	/**
	 * Returns the code the margin fields are currently shown and stored in: 1, 4 or 3 when set by
	 * this dialog.
	 */
	static int marginUnitOf(PrintSettingsDialog dialog) {
		return dialog.marginUnit;
	}

	static JTextField widthFieldOf(PrintSettingsDialog dialog) {
		return dialog.widthField;
	}

	static JTextField leftMarginFieldOf(PrintSettingsDialog dialog) {
		return dialog.leftMarginField;
	}

	static JTextField heightFieldOf(PrintSettingsDialog dialog) {
		return dialog.heightField;
	}

	static PdfPrinter printerOf(PrintSettingsDialog dialog) {
		return dialog.printer;
	}

}
