/*
 * Builds, on first request, the nested Swing panels of a print settings dialog and returns the top
 * panel. The combo boxes, check boxes, radio buttons and buttons all report back to the dialog
 * itself as item, action or caret listener. Each getter creates its component once, caches it in a
 * field and returns that object on later calls, so one call to getMainPanel walks the whole tree
 * depth first: printer settings, then the print range and page handling options, then the OK and
 * Cancel buttons. Every layout is a GridBagLayout with explicit grid cells and 2 pixel insets, so
 * the order of the add calls does not decide where a control lands. All text fields share one
 * input verifier, and the media tray and sides combo boxes are backed by parallel arrays whose
 * indexes map a shown name to a print attribute value.
 */
package com.brinemex.pdfone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.Sides;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;

// This file shows part of the class PdfPrintDialog: the code that builds the main panel of the
// print dialog, with its printer, page size, margins, orientation, print range, options and buttons.
// Members used here but declared elsewhere in the class:
//   private String[] pageSizeNames;
//   private static String[] listPrinterNames();
class PdfPrintDialog extends JDialog implements ActionListener, ItemListener,
		CaretListener {
	/**
	 * JDialog is Serializable, so this fixed id keeps the serialized class version constant
	 * instead of letting it be computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each component field starts null, and the matching getter reads null as "not built yet". The
	 * getter fills the field on its first call, so its build and add code runs only once.
	 */
	private JPanel mainPanel = null;
	private JPanel contentPanel = null;
	private JPanel printerSettingPanel = null;
	/**
	 * Filled from listPrinterNames and preselected to the current printer's name, as long as that
	 * name is in the list.
	 */
	private JComboBox printerNameComboBox = null;
	private JPanel printerPanel = null;
	private JPanel pageSizePanel = null;
	private JComboBox pageSizeComboBox = null;
	private JPanel customPageSizePanel = null;
	/**
	 * The custom width and height fields start with the same two numbers the default page size
	 * label shows.
	 */
	private JTextField customWidthField = null;
	private JTextField customHeightField = null;
	private JComboBox customPageUnitsComboBox = null;
	private JPanel orientationPanel = null;
	private JRadioButton portraitRadioButton = null;
	private JRadioButton landscapeRadioButton = null;
	private JPanel printRangePanel = null;
	private JPanel pageRangePanel = null;
	private JRadioButton pagesRadioButton = null;
	/**
	 * Unlike copiesField, this field has no listener; only the shared verifier checks it.
	 */
	private JTextField pageRangeField = null;
	private JRadioButton allPagesRadio = null;
	private JPanel subsetPanel = null;
	private JComboBox subsetComboBox = null;
	private JCheckBox reversePageCheckBox = null;
	private JPanel pageHandlingPanel = null;
	private JPanel copiesPanel = null;
	private JPanel pageScalingPanel = null;
	/**
	 * Besides the shared verifier, this field also sends caret events to the dialog.
	 */
	private JTextField copiesField = null;
	private JComboBox pageScaleComboBox = null;
	private JCheckBox autoRotateCheckBox = null;
	private JPanel optionsPanel = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;

	
	/**
	 * Root of the tree: this call builds every panel and control here through the nested getters.
	 * The content panel sits alone in cell (0,0) with no fill and the default CENTER anchor. If
	 * the dialog gives this panel more room than it needs, the content keeps its preferred size
	 * and stays centred.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.gridy = 0;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getContentPanel(), gridBagConstraints);
		}
		return mainPanel;
	}

	/**
	 * Stacks three rows in column 0: printer settings in row 0, options in row 1 and buttons in
	 * row 2. The constraints are declared in reverse order, which is harmless because gridy alone
	 * places each row.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints4;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			// The first two rows fill BOTH, so the narrower titled box stretches to the wider
			// one's width and their edges line up. The button row has no fill, so it stays centred
			// under them.
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints2;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			// These add calls also decide the order the getters run. The printer settings controls
			// are built first, so the custom width field is the one that creates the shared input
			// verifier.
			contentPanel.add(getPrinterSettingPanel(), gridBagConstraints2);
			contentPanel.add(getOptionsPanel(), gridBagConstraints3);
			contentPanel.add(getButtonPanel(), gridBagConstraints4);
		}
		return contentPanel;
	}

	/**
	 * Six rows in column 0 under a titled border: printer and tray, page size, custom size,
	 * margins, orientation, and print to file. Each row is anchored WEST and not filled, so rows
	 * of different widths line up on the left edge and keep their preferred widths.
	 */
	private JPanel getPrinterSettingPanel() {
		if (printerSettingPanel == null) {
			GridBagConstraints gridBagConstraints5;
			gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 5;
			GridBagConstraints gridBagConstraints10;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 4;
			GridBagConstraints gridBagConstraints9;
			gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 3;
			GridBagConstraints gridBagConstraints8;
			gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 2;
			GridBagConstraints gridBagConstraints7;
			gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 1;
			GridBagConstraints gridBagConstraints6;
			gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 0;
			printerSettingPanel = new JPanel();
			printerSettingPanel.setLayout(new GridBagLayout());
			// The border title, like every caption here, comes from PdfPrintDialogStrings by key,
			// so changing the displayed text means changing that lookup, not this code.
			printerSettingPanel.setBorder(BorderFactory
					.createTitledBorder(PdfPrintDialogStrings
							.getString("panel_title_printer_setting")));
			printerSettingPanel.add(getPrinterPanel(), gridBagConstraints6);
			printerSettingPanel.add(getPageSizePanel(), gridBagConstraints7);
			printerSettingPanel.add(getCustomPageSizePanel(),
					gridBagConstraints8);
			printerSettingPanel.add(getMarginsPanel(), gridBagConstraints9);
			printerSettingPanel
					.add(getOrientationPanel(), gridBagConstraints10);
			printerSettingPanel.add(getPrintToFileCheckBox(),
					gridBagConstraints5);
		}
		return printerSettingPanel;
	}

	/**
	 * One row of four cells: printer caption, printer combo box, tray caption and tray combo box,
	 * each anchored WEST.
	 */
	private JPanel getPrinterPanel() {
		if (printerPanel == null) {
			GridBagConstraints gridBagConstraints11;
			gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridx = 3;
			GridBagConstraints gridBagConstraints4;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridx = 2;
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			// These captions are only held by the panel, not by fields, so nothing else in this
			// class refers to them after they are added.
			JLabel jList1Label = new JLabel();
			jList1Label.setText(PdfPrintDialogStrings.getString("label_printer_name"));
			JLabel jList2Label = new JLabel();
			jList2Label.setText(PdfPrintDialogStrings.getString("label_media_tray"));
			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(jList1Label, gridBagConstraints2);
			printerPanel.add(getPrinterNameComboBox(), gridBagConstraints3);
			printerPanel.add(jList2Label, gridBagConstraints4);
			printerPanel.add(getMediaTrayComboBox(), gridBagConstraints11);
		}
		return printerPanel;
	}

	/**
	 * Precondition: the printer field must be non-null here, or the getPrinterName call throws a
	 * NullPointerException. A JComboBox built from a non-empty array first selects its entry 0.
	 * For a non-editable combo box, setSelectedItem only moves the selection when the name equals
	 * one of the entries. If the current printer's name is not in the list, entry 0 stays
	 * selected.
	 */
	private JComboBox getPrinterNameComboBox() {
		if (printerNameComboBox == null) {
			printerNameComboBox = new JComboBox(PdfPrintDialog
					.listPrinterNames());
			printerNameComboBox.setSelectedItem(printer.getPrinterName());
			// The listener is added after the initial selection, so setting the current printer
			// does not reach the dialog's itemStateChanged.
			printerNameComboBox.addItemListener(this);
		}
		return printerNameComboBox;
	}

	/**
	 * Builds two parallel arrays in the same order and shows only the names. The selected index i
	 * therefore means mediaTrays[i]: index 4, for example, is the manual entry and maps to
	 * MediaTray.MANUAL. Both arrays have eight entries, and they must be reordered or extended
	 * together or the mapping shifts. The combo box opens on index 0, which is MediaTray.TOP.
	 */
	private JComboBox getMediaTrayComboBox() {
		if (mediaTrayComboBox == null) {
			mediaTrays = new MediaTray[] { MediaTray.TOP, MediaTray.MIDDLE,
					MediaTray.BOTTOM, MediaTray.ENVELOPE, MediaTray.MANUAL,
					MediaTray.LARGE_CAPACITY, MediaTray.MAIN, MediaTray.SIDE };
			mediaTrayNames = new String[] {
					PdfPrintDialogStrings.getString("combo_box_mediatray_top"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_middle"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_bottom"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_envelope"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_manual"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_large_capacity"), 
					PdfPrintDialogStrings.getString("combo_box_mediatray_main"), 
					PdfPrintDialogStrings.getString("combo_box_mediatray_side")};
			// The combo box holds the localized names, not the MediaTray values, so code reading
			// it must map the index back through mediaTrays.
			mediaTrayComboBox = new JComboBox(mediaTrayNames);
			mediaTrayComboBox.addItemListener(this);
		}
		return mediaTrayComboBox;
	}

	/**
	 * One row: caption in column 0, size combo box in column 1 (WEST), default size text in column
	 * 2 and units caption in column 3. The default size label is added last, but it still lands in
	 * column 2, between the combo box and the units, because gridx, not add order, sets its cell.
	 */
	private JPanel getPageSizePanel() {
		if (pageSizePanel == null) {
			GridBagConstraints gridBagConstraints10;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 3;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 0;
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints2;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 1;
			GridBagConstraints gridBagConstraints1;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			JLabel jLabel = new JLabel();
			jLabel.setText(PdfPrintDialogStrings.getString("label_page_size"));
			// The units caption is kept in a field, unlike the page size caption beside it, so
			// other code in the class can reach it.
			defaultPageSizeUnitsLabel = new JLabel();
			defaultPageSizeUnitsLabel.setText(PdfPrintDialogStrings
					.getString("label_default_page_size_units"));

			pageSizePanel = new JPanel();
			pageSizePanel.setLayout(new GridBagLayout());
			pageSizePanel.add(jLabel, gridBagConstraints1);
			pageSizePanel.add(getPageSizeComboBox(), gridBagConstraints2);
			pageSizePanel.add(defaultPageSizeUnitsLabel, gridBagConstraints10);
			
			// Starts with a fixed size text. The same two numbers are the starting values of the
			// custom width and height fields.
			defaultPageSizeLabel = new JLabel("(612 x 792)");
			pageSizePanel.add(defaultPageSizeLabel, gridBagConstraints3);
		}
		return pageSizePanel;
	}

	/**
	 * The pageSizeNames field must be assigned before this runs, since the combo box is built from
	 * it. Entries keep the array's order, so the selected index is an index into pageSizeNames,
	 * with entry 0 selected at start.
	 */
	private JComboBox getPageSizeComboBox() {
		if (pageSizeComboBox == null) {
			pageSizeComboBox = new JComboBox(pageSizeNames);
			pageSizeComboBox.addItemListener(this);
		}
		return pageSizeComboBox;
	}

	/**
	 * One row of seven cells: caption, width caption, width field, height caption, height field,
	 * units caption and units combo box. Only the two fields carry weightx 1.0, so any extra width
	 * given to this panel is split equally between columns 2 and 4, and the other cells keep their
	 * natural widths.
	 */
	private JPanel getCustomPageSizePanel() {
		if (customPageSizePanel == null) {
			GridBagConstraints gridBagConstraints5;
			gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridx = 6;
			GridBagConstraints gridBagConstraints4;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 5;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 0;
			// Unlike the page size captions, these four captions are stored in fields.
			customPageUnitsLabel = new JLabel();
			customPageUnitsLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_in"));
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.weightx = 1.0;
			// ipadx adds 40 pixels to the field's minimum width, so it stays wider than its short
			// starting text.
			gridBagConstraints3.ipadx = 40;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridx = 4;
			GridBagConstraints gridBagConstraints2;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 3;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			customHeightLabel = new JLabel();
			customHeightLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_height"));
			GridBagConstraints gridBagConstraints1;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.ipadx = 40;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridx = 2;
			GridBagConstraints gridBagConstraints;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;
			customWidthLabel = new JLabel();
			customWidthLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_width"));
			GridBagConstraints gridBagConstraints11;
			gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 0;
			customPageSizeLabel = new JLabel();
			customPageSizeLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_size"));
			customPageSizePanel = new JPanel();
			customPageSizePanel.setLayout(new GridBagLayout());
			customPageSizePanel.add(customPageSizeLabel, gridBagConstraints11);
			customPageSizePanel.add(customWidthLabel, gridBagConstraints);
			customPageSizePanel.add(getCustomWidthField(), gridBagConstraints1);
			customPageSizePanel.add(customHeightLabel, gridBagConstraints2);
			customPageSizePanel.add(getCustomHeightField(), gridBagConstraints3);
			customPageSizePanel.add(customPageUnitsLabel, gridBagConstraints4);
			customPageSizePanel.add(getCustomPageUnitsComboBox(),
					gridBagConstraints5);
		}
		return customPageSizePanel;
	}

	/**
	 * One verifier instance serves all eight text fields. Swing consults it when focus tries to
	 * leave a field, passing that field as the argument, so any rule that differs per field has to
	 * depend on that argument. It is created lazily by whichever field getter runs first. That is
	 * why every field getter repeats the null check: reordering the build cannot leave a field
	 * without a verifier.
	 */
	private PdfPrintTextFieldsInputVerifier inputVerifier;

	/**
	 * Built once with the text 612 and the shared verifier; it has no change listener, so the
	 * dialog only sees its value when it reads the field.
	 */
	private JTextField getCustomWidthField() {
		if (customWidthField == null) {
			customWidthField = new JTextField("612");
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			customWidthField.setInputVerifier(inputVerifier);
		}
		return customWidthField;
	}

	/**
	 * Same as the width field, but starting at 792.
	 */
	private JTextField getCustomHeightField() {
		if (customHeightField == null) {
			customHeightField = new JTextField("792");
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			customHeightField.setInputVerifier(inputVerifier);
		}
		return customHeightField;
	}

	/**
	 * Built from unitNames, so indexes 0, 1 and 2 follow that array's order. Index 0 is selected
	 * before the listener is attached, so the starting choice sends no event to the dialog.
	 */
	private JComboBox getCustomPageUnitsComboBox() {
		if (customPageUnitsComboBox == null) {
			customPageUnitsComboBox = new JComboBox(unitNames);
			customPageUnitsComboBox.setSelectedIndex(0);
			customPageUnitsComboBox.addItemListener(this);
		}
		return customPageUnitsComboBox;
	}

	/**
	 * A single row of ten cells: a caption, then four caption and field pairs in columns 1 to 8
	 * for left, top, right and bottom, and a units combo box in column 9. Unlike the other parts,
	 * the margin fields and the units combo box are created inline here and have no getters of
	 * their own. They stay null until this method has run.
	 */
	private JPanel getMarginsPanel() {
		if (marginsPanel == null) {
			marginsPanel = new JPanel();
			marginsPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;// column indexes begins 0
			gbc1.insets = new Insets(2, 2, 2, 2);
			gbc1.gridy = 0;// row indexes begins 0
			// The caption is anchored EAST and the rest WEST, so the caption sits against its
			// first neighbour.
			gbc1.anchor = GridBagConstraints.EAST;
			JLabel gridLabel = new JLabel(PdfPrintDialogStrings.getString("label_margins"));
			marginsPanel.add(gridLabel, gbc1);
		
			GridBagConstraints gbc2 = new GridBagConstraints();
			gbc2.gridx = 1;// column indexes begins 0
			gbc2.insets = new Insets(2, 2, 2, 2);
			gbc2.gridy = 0;// row indexes begins 0
			gbc2.anchor = GridBagConstraints.WEST;
			JLabel horizontalLabel = new JLabel(PdfPrintDialogStrings.getString("label_left_margin"));
			marginsPanel.add(horizontalLabel, gbc2);
		
			GridBagConstraints gbc3 = new GridBagConstraints();
			gbc3.gridx = 2;// column indexes begins 0
			gbc3.insets = new Insets(2, 2, 2, 2);
			gbc3.gridy = 0;// row indexes begins 0
			// The margin fields start with no text, so this 30 pixel padding is what gives each
			// one a visible width.
			gbc3.ipadx = 30;
			gbc3.anchor = GridBagConstraints.WEST;
			leftMarginField = new JTextField();
			marginsPanel.add(leftMarginField,gbc3);			
			// The same shared-verifier check appears before each margin field, so the first field
			// built here creates the verifier if no other field has yet.
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			leftMarginField.setInputVerifier(inputVerifier);
		
			GridBagConstraints gbc2_1 = new GridBagConstraints();
			gbc2_1.gridx = 3;// column indexes begins 0
			gbc2_1.insets = new Insets(2, 2, 2, 2);
			gbc2_1.gridy = 0;// row indexes begins 0
			gbc2_1.anchor = GridBagConstraints.WEST;
			JLabel horizontalLabel_1 = new JLabel(PdfPrintDialogStrings.getString("label_top_margin"));
			marginsPanel.add(horizontalLabel_1, gbc2_1);
		
			GridBagConstraints gbc3_1 = new GridBagConstraints();
			gbc3_1.gridx = 4;// column indexes begins 0
			gbc3_1.insets = new Insets(2, 2, 2, 2);
			gbc3_1.gridy = 0;// row indexes begins 0
			gbc3_1.ipadx = 30;
			gbc3_1.anchor = GridBagConstraints.WEST;
			topMarginField = new JTextField();
			marginsPanel.add(topMarginField,gbc3_1);
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			topMarginField.setInputVerifier(inputVerifier);
		
			GridBagConstraints gbc2_2 = new GridBagConstraints();
			gbc2_2.gridx = 5;// column indexes begins 0
			gbc2_2.insets = new Insets(2, 2, 2, 2);
			gbc2_2.gridy = 0;// row indexes begins 0
			gbc2_2.anchor = GridBagConstraints.WEST;
			JLabel horizontalLabel_2 = new JLabel(PdfPrintDialogStrings.getString("label_right_margin"));
			marginsPanel.add(horizontalLabel_2, gbc2_2);
		
			GridBagConstraints gbc3_2 = new GridBagConstraints();
			gbc3_2.gridx = 6;// column indexes begins 0
			gbc3_2.insets = new Insets(2, 2, 2, 2);
			gbc3_2.gridy = 0;// row indexes begins 0
			gbc3_2.ipadx = 30;
			gbc3_2.anchor = GridBagConstraints.WEST;
			rightMarginField = new JTextField();
			marginsPanel.add(rightMarginField,gbc3_2);
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			rightMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gbc2_3 = new GridBagConstraints();
			gbc2_3.gridx = 7;// column indexes begins 0
			gbc2_3.insets = new Insets(2, 2, 2, 2);
			gbc2_3.gridy = 0;// row indexes begins 0
			gbc2_3.anchor = GridBagConstraints.WEST;
			JLabel horizontalLabel_3 = new JLabel(PdfPrintDialogStrings.getString("label_bottom_margin"));
			marginsPanel.add(horizontalLabel_3, gbc2_3);
		
			GridBagConstraints gbc3_3 = new GridBagConstraints();
			gbc3_3.gridx = 8;// column indexes begins 0
			gbc3_3.insets = new Insets(2, 2, 2, 2);
			gbc3_3.gridy = 0;// row indexes begins 0
			gbc3_3.ipadx = 30;
			gbc3_3.anchor = GridBagConstraints.WEST;
			bottomMarginField = new JTextField();
			marginsPanel.add(bottomMarginField,gbc3_3);
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			bottomMarginField.setInputVerifier(inputVerifier);
		
			GridBagConstraints gbc4 = new GridBagConstraints();
			gbc4.gridx = 9;// column indexes begins 0
			gbc4.insets = new Insets(2, 2, 2, 2);
			gbc4.gridy = 0;// row indexes begins 0
			gbc4.anchor = GridBagConstraints.WEST;
			// A separate JComboBox over the same unitNames array as the custom page units, so
			// margin units and custom size units are chosen independently. Both start at index 0.
			marginUnitsComboBox = new JComboBox(unitNames);
			marginUnitsComboBox.setSelectedIndex(0);
			marginUnitsComboBox.addItemListener(this);
			marginsPanel.add(marginUnitsComboBox,gbc4);			
		}
		return marginsPanel;
	}
	
	/**
	 * One row: caption, then the portrait and landscape buttons in columns 1 and 2.
	 */
	private JPanel getOrientationPanel() {
		if (orientationPanel == null) {
			GridBagConstraints gridBagConstraints4;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints2;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			JLabel jLabel1 = new JLabel();
			jLabel1.setText(PdfPrintDialogStrings.getString("label_orientation"));
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(jLabel1, gridBagConstraints2);
			orientationPanel.add(getPortraitRadioButton(),
					gridBagConstraints3);
			orientationPanel.add(getLandscapeRadioButton(),
					gridBagConstraints4);
		}
		return orientationPanel;
	}

	/**
	 * Created unselected. Any change to it reaches the dialog through itemStateChanged, just as
	 * the landscape button does.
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
	 * Created unselected and placed as the last row of the printer settings box. Toggling it sends
	 * an item event to the dialog.
	 */
	private JCheckBox getPrintToFileCheckBox() {
		if (printToFileCheckBox == null) {
			printToFileCheckBox = new JCheckBox();
			printToFileCheckBox.setText(PdfPrintDialogStrings.getString("check_box_print_to_file"));
			printToFileCheckBox.addItemListener(this);
		}
		return printToFileCheckBox;
	}

	/**
	 * Four rows in column 0, anchored WEST, under a titled border: all pages, pages with range
	 * field, subset, and reverse order.
	 */
	private JPanel getPrintRangePanel() {
		if (printRangePanel == null) {
			GridBagConstraints gridBagConstraints9;
			gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints8;
			gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 1;
			GridBagConstraints gridBagConstraints7;
			gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 2;
			GridBagConstraints gridBagConstraints6;
			gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 3;
			printRangePanel = new JPanel();
			printRangePanel.setLayout(new GridBagLayout());
			printRangePanel.setBorder(BorderFactory
					.createTitledBorder(PdfPrintDialogStrings
							.getString("panel_title_print_range")));
			printRangePanel.add(getAllPagesRadioButton(), gridBagConstraints9);
			printRangePanel.add(getPageRangePanel(), gridBagConstraints8);
			printRangePanel.add(getSubsetPanel(), gridBagConstraints7);
			printRangePanel
					.add(getReversePageCheckBox(), gridBagConstraints6);
		}
		return printRangePanel;
	}

	/**
	 * The pages radio button is anchored EAST in column 0, so it sits right against the range
	 * field in column 1. The field's 100 pixel ipadx gives the empty field room for a typed range.
	 * A weightx of 0.0 is the default, so the panel never widens this column beyond its padded
	 * size.
	 */
	private JPanel getPageRangePanel() {
		if (pageRangePanel == null) {
			GridBagConstraints gridBagConstraints10;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.weightx = 0.0;
			gridBagConstraints10.ipadx = 100;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridx = 1;
			GridBagConstraints gridBagConstraints11;
			gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.anchor = GridBagConstraints.EAST;
			gridBagConstraints11.gridy = 0;
			pageRangePanel = new JPanel();
			pageRangePanel.setLayout(new GridBagLayout());
			pageRangePanel.add(getPagesRadioButton(), gridBagConstraints11);
			pageRangePanel.add(getPageRangeField(), gridBagConstraints10);
		}
		return pageRangePanel;
	}

	/**
	 * Starts empty and has no listener. Typing sends nothing to the dialog; only the shared
	 * verifier examines it, when focus tries to leave the field.
	 */
	private JTextField getPageRangeField() {
		if (pageRangeField == null) {
			pageRangeField = new JTextField();
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			pageRangeField.setInputVerifier(inputVerifier);
		}
		return pageRangeField;
	}

	private JRadioButton getPagesRadioButton() {
		if (pagesRadioButton == null) {
			pagesRadioButton = new JRadioButton();
			pagesRadioButton.setText(PdfPrintDialogStrings.getString("label_pages"));
			pagesRadioButton.addItemListener(this);
		}
		return pagesRadioButton;
	}

	/**
	 * Created unselected, with its changes reported through itemStateChanged.
	 */
	private JRadioButton getAllPagesRadioButton() {
		if (allPagesRadio == null) {
			allPagesRadio = new JRadioButton();
			allPagesRadio.setText(PdfPrintDialogStrings.getString("label_all"));
			allPagesRadio.addItemListener(this);
		}
		return allPagesRadio;
	}

	/**
	 * One row: the subset caption in column 0 and the subset combo box in column 1, anchored WEST.
	 */
	private JPanel getSubsetPanel() {
		if (subsetPanel == null) {
			GridBagConstraints gridBagConstraints10;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridx = 1;
			GridBagConstraints gridBagConstraints14;
			gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints14.gridy = 0;
			JLabel jListLabel = new JLabel();
			jListLabel.setText(PdfPrintDialogStrings.getString("label_subset"));
			subsetPanel = new JPanel();
			subsetPanel.setLayout(new GridBagLayout());
			subsetPanel.add(jListLabel, gridBagConstraints14);
			subsetPanel.add(getSubsetComboBox(), gridBagConstraints10);
		}
		return subsetPanel;
	}

	/**
	 * Entries are all, even and odd pages at indexes 0, 1 and 2. Because the combo box is built
	 * from a non-empty array, index 0, all pages, is selected at start without an explicit call.
	 */
	private JComboBox getSubsetComboBox() {
		if (subsetComboBox == null) {
			String[] list = new String[] {
					PdfPrintDialogStrings.getString("combo_box_subset_page_range_all"),
					PdfPrintDialogStrings.getString("combo_box_subset_page_range_even"),
					PdfPrintDialogStrings.getString("combo_box_subset_page_range_odd")};
			subsetComboBox = new JComboBox(list);
			subsetComboBox.addItemListener(this);
		}
		return subsetComboBox;
	}

	/**
	 * Created unselected; toggling it sends an item event to the dialog.
	 */
	private JCheckBox getReversePageCheckBox() {
		if (reversePageCheckBox == null) {
			reversePageCheckBox = new JCheckBox();
			reversePageCheckBox.setText(PdfPrintDialogStrings.getString("label_reverse_page"));
			reversePageCheckBox.addItemListener(this);
		}
		return reversePageCheckBox;
	}

	/**
	 * Three rows in column 0, anchored WEST, under a titled border: copies with collate and sides,
	 * page scaling, and auto-rotate.
	 */
	private JPanel getPageHandlingPanel() {
		if (pageHandlingPanel == null) {
			GridBagConstraints gridBagConstraints10;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 2;
			GridBagConstraints gridBagConstraints9;
			gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 1;
			GridBagConstraints gridBagConstraints8;
			gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			pageHandlingPanel = new JPanel();
			pageHandlingPanel.setLayout(new GridBagLayout());
			pageHandlingPanel
					.setBorder(BorderFactory
							.createTitledBorder(PdfPrintDialogStrings.getString("panel_title_page_handling")));
			pageHandlingPanel.add(getCopiesPanel(), gridBagConstraints8);
			pageHandlingPanel.add(getPageScalingPanel(), gridBagConstraints9);
			pageHandlingPanel.add(getAutoRotateCheckBox(),
					gridBagConstraints10);
		}
		return pageHandlingPanel;
	}

	/**
	 * Row 0 holds the copies caption, the copies field (padded by 20 pixels) and the collate check
	 * box in column 2. Row 1 holds the sides caption in column 0 and the sides combo box. The
	 * combo box has gridwidth 4, so it spans columns 1 through 4. Its width is spread over those
	 * columns instead of being forced onto column 1 alone, which also holds the copies field.
	 */
	private JPanel getCopiesPanel() {
		if (copiesPanel == null) {
			GridBagConstraints gridBagConstraints7;
			gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.gridwidth = 4;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints6;
			gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints4;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.ipadx = 20;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints2;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			JLabel jCopiesLabel = new JLabel();
			jCopiesLabel.setText(PdfPrintDialogStrings.getString("label_copies"));
			JLabel jSidesLabel = new JLabel(PdfPrintDialogStrings.getString("label_sides"));
			copiesPanel = new JPanel();
			copiesPanel.setLayout(new GridBagLayout());
			copiesPanel.add(jCopiesLabel, gridBagConstraints2);
			copiesPanel.add(getCopiesField(), gridBagConstraints3);
			copiesPanel.add(getCollateCheckBox(), gridBagConstraints4);
			copiesPanel.add(jSidesLabel, gridBagConstraints6);
			copiesPanel.add(getSidesComboBox(), gridBagConstraints7);
		}
		return copiesPanel;
	}

	/**
	 * Starts empty. The caret listener makes the dialog's caretUpdate run on every caret move, and
	 * that includes each typed or deleted character. So the dialog hears about edits before focus
	 * leaves and the shared verifier runs.
	 */
	private JTextField getCopiesField() {
		if (copiesField == null) {
			copiesField = new JTextField();
			if (inputVerifier == null) {
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			}
			copiesField.setInputVerifier(inputVerifier);
			copiesField.addCaretListener(this);
		}
		return copiesField;
	}

	/**
	 * Parallel arrays of three entries, read by index. Index 0 is Sides.ONE_SIDED, index 1 is
	 * Sides.DUPLEX (two-sided, long edge) and index 2 is Sides.TUMBLE (two-sided, short edge). The
	 * names must stay in this order for the mapping to hold, and the combo box opens on one-sided.
	 */
	private JComboBox getSidesComboBox() {
		if (sidesComboBox == null) {
			sidesValues = new Sides[] { Sides.ONE_SIDED, Sides.DUPLEX,
					Sides.TUMBLE };
			sidesNames = new String[] {
					PdfPrintDialogStrings.getString("combo_box_sides_one_sided"),
					PdfPrintDialogStrings.getString("combo_box_sides_two_sided_long_edge"),
					PdfPrintDialogStrings.getString("combo_box_sides_two_sided_short_edge")};
			sidesComboBox = new JComboBox(sidesNames);
			sidesComboBox.addItemListener(this);
		}
		return sidesComboBox;
	}

	/**
	 * Created unselected, with its label passed to the constructor; it reports changes through
	 * itemStateChanged.
	 */
	private JCheckBox getCollateCheckBox() {
		if (collateCheckBox == null) {
			collateCheckBox = new JCheckBox(PdfPrintDialogStrings.getString("check_box_collate"));
			collateCheckBox.addItemListener(this);
		}
		return collateCheckBox;
	}

	/**
	 * One row: the page scaling caption in column 0 and the scaling combo box in column 1,
	 * anchored WEST.
	 */
	private JPanel getPageScalingPanel() {
		if (pageScalingPanel == null) {
			GridBagConstraints gridBagConstraints10;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridx = 1;
			GridBagConstraints gridBagConstraints9;
			gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			JLabel jPageScaleLabel = new JLabel();
			jPageScaleLabel.setText(PdfPrintDialogStrings.getString("label_page_scaling"));
			pageScalingPanel = new JPanel();
			pageScalingPanel.setLayout(new GridBagLayout());
			pageScalingPanel.add(jPageScaleLabel, gridBagConstraints9);
			pageScalingPanel.add(getPageScaleComboBox(),
					gridBagConstraints10);
		}
		return pageScalingPanel;
	}

	/**
	 * Entries are none, fit and reduce at indexes 0, 1 and 2. Index 0, no scaling, is selected at
	 * start because the combo box is built from a non-empty array.
	 */
	private JComboBox getPageScaleComboBox() {
		if (pageScaleComboBox == null) {
			String[] list = new String[] {
					PdfPrintDialogStrings.getString("combo_box_page_scale_none"),
					PdfPrintDialogStrings.getString("combo_box_page_scale_fit"),
					PdfPrintDialogStrings.getString("combo_box_page_scale_reduce")};
			pageScaleComboBox = new JComboBox(list);
			pageScaleComboBox.addItemListener(this);
		}
		return pageScaleComboBox;
	}

	/**
	 * Created unselected; toggling it sends an item event to the dialog.
	 */
	private JCheckBox getAutoRotateCheckBox() {
		if (autoRotateCheckBox == null) {
			autoRotateCheckBox = new JCheckBox();
			autoRotateCheckBox.setText(PdfPrintDialogStrings.getString("label_autorotate_and_center"));
			autoRotateCheckBox.addItemListener(this);
		}
		return autoRotateCheckBox;
	}

	/**
	 * Places the print range box in column 0 and the page handling box in column 1 of one row.
	 * Both fill BOTH, so the shorter titled box stretches to the row's height and the two borders
	 * line up.
	 */
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			GridBagConstraints gridBagConstraints4;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			
			optionsPanel = new JPanel();
			optionsPanel.setLayout(new GridBagLayout());
			optionsPanel.add(getPrintRangePanel(), gridBagConstraints3);
			optionsPanel.add(getPageHandlingPanel(), gridBagConstraints4);
		}
		return optionsPanel;
	}

	/**
	 * One row: OK in column 0 and Cancel in column 1, with no fill, so each keeps its preferred
	 * size.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints11;
			gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 0;
			GridBagConstraints gridBagConstraints10;
			gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOKButton(), gridBagConstraints10);
			buttonPanel.add(getCancelButton(), gridBagConstraints11);
		}
		return buttonPanel;
	}

	/**
	 * Both buttons report to the same actionPerformed, so that method has to tell them apart, for
	 * example by event source. Their action command defaults to the button text, and that text is
	 * localized here.
	 */
	private JButton getOKButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(PdfPrintDialogStrings.getString("title_button_ok"));
			okButton.addActionListener(this);
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(PdfPrintDialogStrings.getString("title_button_cancel"));
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}
	
	/**
	 * An instance field initializer runs before the constructor body, so this array is ready even
	 * if the panels are built during construction. Its order sets indexes 0 (points), 1
	 * (millimetres) and 2 (inches) in both unit combo boxes, which share this one array.
	 */
	private String [] unitNames = {
			PdfPrintDialogStrings.getString("combo_box_units_points"), 
			PdfPrintDialogStrings.getString("combo_box_units_mm"), 
			PdfPrintDialogStrings.getString("combo_box_units_inches")
		};
	/**
	 * Read by getPrinterNameComboBox to preselect the current printer, so it must be set before
	 * the component tree is built.
	 */
	private PdfPrinter printer;
	private JLabel customPageSizeLabel;
	private JLabel customWidthLabel;
	private JLabel customHeightLabel;
	private JLabel customPageUnitsLabel;
	/**
	 * Kept in fields, unlike most captions, so other code in the class can reach and update them
	 * after they are built.
	 */
	private JLabel defaultPageSizeUnitsLabel;
	/**
	 * These fields are assigned only inside the lazy getters or getMarginsPanel, so each stays
	 * null until its part of the tree has been built.
	 */
	private JCheckBox printToFileCheckBox;
	private JPanel marginsPanel;
	private JTextField leftMarginField;
	private JTextField topMarginField;
	private JTextField rightMarginField;
	private JTextField bottomMarginField;
	private JLabel defaultPageSizeLabel;
	private JComboBox marginUnitsComboBox;
	private JComboBox mediaTrayComboBox;
	private JCheckBox collateCheckBox;
	private JComboBox sidesComboBox;
	/**
	 * Filled once in getMediaTrayComboBox, at the same time as mediaTrayNames. Index i of one
	 * matches index i of the other, and both are null before that getter runs.
	 */
	private MediaTray [] mediaTrays;
	private String[] mediaTrayNames;
	/**
	 * Filled once in getSidesComboBox, at the same time as sidesNames. Index i of one matches
	 * index i of the other, and both are null before that getter runs.
	 */
	private Sides [] sidesValues;
	private String [] sidesNames;
}
