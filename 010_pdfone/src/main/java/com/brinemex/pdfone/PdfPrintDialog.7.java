/*
 * Builds the Swing controls of a PDF print dialog: printer and media tray pickers, page size,
 * custom page size, margins, orientation and a print-to-file option. Each panel and control comes
 * from a lazy getter that creates it on first call and then returns the cached field, so callers
 * can ask for a control any number of times and get the same instance. Panel getters call the
 * control getters, so building a panel also builds its controls. The text fields share one input
 * verifier, and the combo boxes, radio buttons and check box report changes to this dialog as an
 * ItemListener.
 */
package com.brinemex.pdfone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.print.attribute.standard.MediaTray;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;

/**
 * Modal or modeless use is not set here; the class only assembles components, and it listens for
 * item events from its own controls so that one itemStateChanged method can react to any of them.
 */
class PdfPrintDialog extends JDialog implements ActionListener, ItemListener, CaretListener {

	/**
	 * JDialog is Serializable, so a fixed version id keeps the serialized form stable across
	 * builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	private JComboBox printerNameComboBox = null;

	private JPanel marginsPanel;

	private JPanel printerPanel = null;

	private JPanel pageSizePanel = null;

	private JComboBox pageSizeComboBox = null;

	private JPanel customPageSizePanel = null;

	private JTextField customWidthField = null;

	private JTextField customHeightField = null;

	private JTextField leftMarginField;

	private JTextField topMarginField;

	private JTextField rightMarginField;

	private JTextField bottomMarginField;

	private JComboBox customPageUnitsComboBox = null;

	private JComboBox marginUnitsComboBox;

	private JPanel orientationPanel = null;

	private JRadioButton portraitRadioButton = null;

	private JRadioButton landscapeRadioButton = null;

	private JPanel printRangePanel = null;

	private JPanel pageRangePanel = null;

	private JRadioButton pagesRadioButton = null;

	private JTextField pageRangeField = null;

	private JRadioButton allPagesRadio = null;

	private JPanel subsetPanel = null;

	/**
	 * The unit labels in index order: points at 0, millimetres at 1, inches at 2. Both unit combo
	 * boxes are built from this array, so their indexes line up and index 0 means points in either
	 * box.
	 */
	private String[] unitNames = { PdfPrintDialogStrings.getString("combo_box_units_points"),
			PdfPrintDialogStrings.getString("combo_box_units_mm"),
			PdfPrintDialogStrings.getString("combo_box_units_inches") };

	/**
	 * Created by whichever text field getter runs first. Every margin and custom size field then
	 * gets this same instance, so one verifier object checks all six fields.
	 */
	private PdfPrintTextFieldsInputVerifier inputVerifier;

	/**
	 * Must be assigned before getPrinterComboBox runs, because that getter reads the current
	 * printer name from it to preselect the combo box entry.
	 */
	private PdfPrinter printer;

	/**
	 * Filled at the same time as mediaTrayNames, in the same order, and stays null until
	 * getMediaTrayComboBox is first called.
	 */
	private MediaTray[] mediaTrays;

	/**
	 * Display names for the tray combo box. Entry i names mediaTrays[i], so a selected index in
	 * the combo box picks the matching MediaTray.
	 */
	private String[] mediaTrayNames;

	/**
	 * Kept as a field so its text can be updated after the panel is built. It starts with the same
	 * numbers that the custom width and height fields start with.
	 */
	private JLabel defaultPageSizeLabel;

	private JComboBox mediaTrayComboBox;

	private JCheckBox printToFileCheckBox;

	private JLabel defaultPageSizeUnitsLabel;

	private JLabel customPageSizeLabel;

	private JLabel customPageUnitsLabel;

	private JLabel customWidthLabel;

	private JLabel customHeightLabel;

	/**
	 * Lays out one row, gridy 0, across columns 0 to 9. The row holds a heading, then a label and
	 * text field pair for left, top, right and bottom, and then the units combo box. Labels other
	 * than the heading anchor WEST so each sits next to its field.
	 */
	private JPanel getMarginsPanel() {
		// The panel and its four margin fields are created only here, so the margin fields stay
		// null until this getter has run once.
		if (marginsPanel == null) {
			marginsPanel = new JPanel();
			marginsPanel.setLayout(new GridBagLayout());
			
			GridBagConstraints gridBagConstraints1 = null;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			// Every cell in the dialog's panels uses the same 2-pixel inset on all sides, so
			// spacing between controls stays even.
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			marginsPanel.add(new JLabel(PdfPrintDialogStrings.getString("label_margins")), gridBagConstraints1);

			GridBagConstraints gridBagConstraints2 = null;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			marginsPanel.add(new JLabel(PdfPrintDialogStrings.getString("label_left_margin")), gridBagConstraints2);
			
			GridBagConstraints gridBagConstraints3 = null;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			// The fields are created without a column count, so their preferred width is small.
			// ipadx adds 30 pixels to that width, and the three other margin fields use the same
			// value.
			gridBagConstraints3.ipadx = 30;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			leftMarginField = new JTextField();
			marginsPanel.add(leftMarginField, gridBagConstraints3);
			// Guard repeated before each field so the verifier exists whichever getter runs first.
			// Once it is set, every later check just reuses the same instance.
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			leftMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints4 = null;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 3;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			marginsPanel.add(new JLabel(PdfPrintDialogStrings.getString("label_top_margin")), gridBagConstraints4);
			
			GridBagConstraints gridBagConstraints5 = null;
			gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 4;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.ipadx = 30;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			topMarginField = new JTextField();
			marginsPanel.add(topMarginField, gridBagConstraints5);
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			topMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints6 = null;
			gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 5;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			marginsPanel.add(new JLabel(PdfPrintDialogStrings.getString("label_right_margin")), gridBagConstraints6);

			GridBagConstraints gridBagConstraints7 = null;
			gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 6;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.ipadx = 30;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			rightMarginField = new JTextField();
			marginsPanel.add(rightMarginField, gridBagConstraints7);
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			rightMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints8 = null;
			gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 7;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			marginsPanel.add(new JLabel(PdfPrintDialogStrings.getString("label_bottom_margin")), gridBagConstraints8);
			
			GridBagConstraints gridBagConstraints9 = null;
			gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 8;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.ipadx = 30;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			bottomMarginField = new JTextField();
			marginsPanel.add(bottomMarginField, gridBagConstraints9);
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			bottomMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints10 = null;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 9;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			// Built from the shared unitNames array, so index 0 here is points, the same as in the
			// custom page units box.
			marginUnitsComboBox = new JComboBox(unitNames);
			// Points are selected before the listener is added, so this initial selection cannot
			// send an item event to the dialog.
			marginUnitsComboBox.setSelectedIndex(0);
			marginUnitsComboBox.addItemListener(this);
			marginsPanel.add(marginUnitsComboBox, gridBagConstraints10);

		}
		return marginsPanel;
	}

	/**
	 * Fills the combo box from listPrinterNames() and tries to select the current printer's name
	 * in it.
	 */
	private JComboBox getPrinterComboBox() {
		if (printerNameComboBox == null) {
			printerNameComboBox = new JComboBox(listPrinterNames());
			// On a non-editable JComboBox, setSelectedItem with a name that is not in the list
			// leaves the selection unchanged, so the first printer stays selected. It runs before
			// addItemListener, so this preselection is not reported to the dialog.
			printerNameComboBox.setSelectedItem(printer.getPrinterName());
			printerNameComboBox.addItemListener(this);
		}
		return printerNameComboBox;
	}

	/**
	 * One row: printer label at column 0, printer combo at 1, tray label at 2 and tray combo at 3.
	 * Calling getMediaTrayComboBox here also fills the mediaTrays and mediaTrayNames arrays.
	 */
	private JPanel getPrinterPanel() {
		if (printerPanel == null) {
			// The constraint variable numbers do not match the columns. Go by the gridx values:
			// this one places the tray combo box in column 3.
			GridBagConstraints gridBagConstraints7 = null;
			gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 3;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;

			GridBagConstraints gridBagConstraints8 = null;
			gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;

			GridBagConstraints gridBagConstraints1 = null;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;

			GridBagConstraints gridBagConstraints = null;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;

			JLabel label = null;
			label = new JLabel();
			label.setText(PdfPrintDialogStrings.getString("label_printer_name"));

			JLabel label1 = null;
			label1 = new JLabel();
			label1.setText(PdfPrintDialogStrings.getString("label_media_tray"));

			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(label, gridBagConstraints);
			printerPanel.add(getPrinterComboBox(), gridBagConstraints1);
			printerPanel.add(label1, gridBagConstraints8);
			printerPanel.add(getMediaTrayComboBox(), gridBagConstraints7);
		}
		return printerPanel;
	}

	/**
	 * Row of page size label (column 0), page size combo (column 1), default size numbers (column
	 * 2) and units label (column 3). Both labels on the right are kept in fields so other code can
	 * change their text.
	 */
	private JPanel getPageSizePanel() {
		if (pageSizePanel == null) {
			GridBagConstraints gridBagConstraints8 = null;
			gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 3;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;

			GridBagConstraints gridBagConstraints9 = null;
			gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;

			GridBagConstraints gridBagConstraints1 = null;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;

			GridBagConstraints gridBagConstraints = null;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;

			JLabel label = null;
			label = new JLabel();
			label.setText(PdfPrintDialogStrings.getString("label_page_size"));

			defaultPageSizeUnitsLabel = new JLabel();
			defaultPageSizeUnitsLabel.setText(PdfPrintDialogStrings.getString("label_default_page_size_units"));

			pageSizePanel = new JPanel();
			pageSizePanel.setLayout(new GridBagLayout());
			pageSizePanel.add(label, gridBagConstraints);
			pageSizePanel.add(getPageSizeComboBox(), gridBagConstraints1);
			// Added before the size label but placed at column 3, so on screen it appears after
			// the numbers. Grid position sets the order, not the order of add calls.
			pageSizePanel.add(defaultPageSizeUnitsLabel, gridBagConstraints8);
			defaultPageSizeLabel = new JLabel("(612 x 792)");
			pageSizePanel.add(defaultPageSizeLabel, gridBagConstraints9);
		}
		return pageSizePanel;
	}

	/**
	 * Creates the tray list once. Passing mediaTrayNames gives a non-empty model, so the first
	 * entry, the top tray, is selected until the user or other code changes it.
	 */
	private JComboBox getMediaTrayComboBox() {
		if (mediaTrayComboBox == null) {
			// Parallel to mediaTrayNames below. Reordering or adding an entry in one array without
			// the other would make a selected name map to the wrong MediaTray.
			mediaTrays = new MediaTray[] { MediaTray.TOP, MediaTray.MIDDLE, MediaTray.BOTTOM,
			        MediaTray.ENVELOPE, MediaTray.MANUAL, MediaTray.LARGE_CAPACITY, MediaTray.MAIN,
					MediaTray.SIDE };
			mediaTrayNames = new String[] {
			        PdfPrintDialogStrings.getString("combo_box_mediatray_top"),
			        PdfPrintDialogStrings.getString("combo_box_mediatray_middle"),
			        PdfPrintDialogStrings.getString("combo_box_mediatray_bottom"),
			        PdfPrintDialogStrings.getString("combo_box_mediatray_envelope"),
			        PdfPrintDialogStrings.getString("combo_box_mediatray_manual"),
			        PdfPrintDialogStrings.getString("combo_box_mediatray_large_capacity"),
			        PdfPrintDialogStrings.getString("combo_box_mediatray_main"),
			        PdfPrintDialogStrings.getString("combo_box_mediatray_side") };
			mediaTrayComboBox = new JComboBox(mediaTrayNames);
			mediaTrayComboBox.addItemListener(this);
		}
		return mediaTrayComboBox;
	}

	/**
	 * The combo box takes its entries from pageSizeNames, and selection changes are reported to
	 * the dialog.
	 */
	private JComboBox getPageSizeComboBox() {
		if (pageSizeComboBox == null) {
			pageSizeComboBox = new JComboBox(pageSizeNames);
			pageSizeComboBox.addItemListener(this);
		}
		return pageSizeComboBox;
	}

	/**
	 * One row: heading at 0, width label at 1, width field at 2, height label at 3, height field
	 * at 4, units label at 5 and units combo at 6.
	 */
	private JPanel getCustomPageSizePanel() {
		if (customPageSizePanel == null) {
			GridBagConstraints gridBagConstraints6 = null;
			gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridx = 6;

			GridBagConstraints gridBagConstraints5 = null;
			gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 5;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 0;

			customPageUnitsLabel = new JLabel();
			customPageUnitsLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_in"));

			GridBagConstraints gridBagConstraints4 = null;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridy = 0;
			// The height field and the width field both have weightx 1.0, so extra horizontal
			// space is split between their two columns. With anchor WEST and no fill, the fields
			// keep their padded width and sit at the left of the wider cells.
			gridBagConstraints4.weightx = 1.0;
			// Adds 40 pixels to the preferred width of a field created without a column count. The
			// width field uses the same value.
			gridBagConstraints4.ipadx = 40;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridx = 4;

			GridBagConstraints gridBagConstraints3 = null;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 3;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;

			customHeightLabel = new JLabel();
			customHeightLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_height"));

			GridBagConstraints gridBagConstraints2 = null;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.ipadx = 40;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 2;

			GridBagConstraints gridBagConstraints1 = null;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;

			customWidthLabel = new JLabel();
			customWidthLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_width"));

			GridBagConstraints gridBagConstraints = null;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;

			customPageSizeLabel = new JLabel();
			customPageSizeLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_size"));
			customPageSizePanel = new JPanel();
			customPageSizePanel.setLayout(new GridBagLayout());
			customPageSizePanel.add(customPageSizeLabel, gridBagConstraints);
			customPageSizePanel.add(customWidthLabel, gridBagConstraints1);
			customPageSizePanel.add(getCustomPageWidthField(), gridBagConstraints2);
			customPageSizePanel.add(customHeightLabel, gridBagConstraints3);
			customPageSizePanel.add(getCustomPageHeightField(), gridBagConstraints4);
			customPageSizePanel.add(customPageUnitsLabel, gridBagConstraints5);
			customPageSizePanel.add(getCustomPageUnitsComboBox(), gridBagConstraints6);
		}
		return customPageSizePanel;
	}

	/**
	 * Built once and checked by the shared verifier, like the margin fields.
	 */
	private JTextField getCustomPageWidthField() {
		if (customWidthField == null) {
			// The starting text matches the first number in defaultPageSizeLabel. The units box
			// starts on points, so the field and the label agree at startup.
			customWidthField = new JTextField("612");
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			customWidthField.setInputVerifier(inputVerifier);
		}
		return customWidthField;
	}

	private JTextField getCustomPageHeightField() {
		if (customHeightField == null) {
			// Starts equal to the second number shown in defaultPageSizeLabel.
			customHeightField = new JTextField("792");
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			customHeightField.setInputVerifier(inputVerifier);
		}
		return customHeightField;
	}

	/**
	 * A separate combo box from the margin units box, built from the same unitNames array, so page
	 * size units and margin units can be chosen independently.
	 */
	private JComboBox getCustomPageUnitsComboBox() {
		if (customPageUnitsComboBox == null) {
			customPageUnitsComboBox = new JComboBox(unitNames);
			// Points are selected before the listener is attached, so the startup choice does not
			// fire an event to the dialog.
			customPageUnitsComboBox.setSelectedIndex(0);
			customPageUnitsComboBox.addItemListener(this);
		}
		return customPageUnitsComboBox;
	}

	/**
	 * Label at column 0 and the portrait and landscape buttons at columns 1 and 2. The getters are
	 * called twice each, but the lazy fields make them return the same buttons, so the buttons
	 * added to the panel are the ones put in the group.
	 */
	private JPanel getOrientationPanel() {
		if (orientationPanel == null) {
			GridBagConstraints gridBagConstraints8 = null;
			gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;

			GridBagConstraints gridBagConstraints1 = null;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;

			GridBagConstraints gridBagConstraints = null;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;

			JLabel label = null;
			label = new JLabel();
			label.setText(PdfPrintDialogStrings.getString("label_orientation"));
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(label, gridBagConstraints);
			orientationPanel.add(getPortraitRadioButton(), gridBagConstraints1);
			orientationPanel.add(getLandscapeRadioButton(), gridBagConstraints8);
			// The ButtonGroup makes the two buttons mutually exclusive. Nothing here selects
			// either button, so both start unselected until other code chooses one.
			ButtonGroup orientationGroup = new ButtonGroup();
			orientationGroup.add(getPortraitRadioButton());
			orientationGroup.add(getLandscapeRadioButton());
		}
		return orientationPanel;
	}

	/**
	 * Item events from this button reach the dialog on both select and deselect, so switching
	 * orientation sends one event from each button.
	 */
	private JRadioButton getPortraitRadioButton() {
		if (portraitRadioButton == null) {
			portraitRadioButton = new JRadioButton();
			portraitRadioButton.setText(PdfPrintDialogStrings.getString("label_portrait"));
			portraitRadioButton.addItemListener(this);
		}
		return portraitRadioButton;
	}

	private JRadioButton getLandscapeRadioButton() {
		if (landscapeRadioButton == null) {
			landscapeRadioButton = new JRadioButton();
			landscapeRadioButton.setText(PdfPrintDialogStrings.getString("label_landscape"));
			landscapeRadioButton.addItemListener(this);
		}
		return landscapeRadioButton;
	}

	/**
	 * The check box starts unchecked. Each toggle sends an item event to the dialog.
	 */
	private JCheckBox getPrintToFileCheckBox() {
		if (printToFileCheckBox == null) {
			printToFileCheckBox = new JCheckBox();
			printToFileCheckBox.setText(PdfPrintDialogStrings.getString("check_box_print_to_file"));
			printToFileCheckBox.addItemListener(this);
		}
		return printToFileCheckBox;
	}

}
