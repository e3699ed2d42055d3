/*
 * Builds the component tree of a print settings dialog lazily: each getter creates its widget or
 * panel on the first call, keeps it in a field and returns that same object on every later call.
 * getMainPanel2 is the root; it pulls in the printer-setting, options and button panels, and each
 * of those calls the getters of its own children, so one call assembles the whole tree. Every
 * combo box, radio button, check box and button registers the dialog itself as its listener, so
 * user changes all arrive in this one object. The text fields share one lazily created input
 * verifier, and the printer combo reads printer, which must be set before the tree is built.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;

/**
 * The dialog is the only listener for the controls it builds. Buttons call its actionPerformed,
 * and combo boxes, radio buttons and check boxes call its itemStateChanged. The copies field is
 * the only component here that calls caretUpdate. Each handler therefore receives events from
 * several components and has to tell them apart through the event it is given.
 */
class PdfPrintDialog extends JDialog implements ActionListener, ItemListener, CaretListener {

	/**
	 * Each component field below stays null until its getter first runs. The getters test for null
	 * and build only once, so repeated calls hand back the same instance. ButtonGroup setup and
	 * panel nesting depend on this, because the same button is fetched twice: once for layout and
	 * once for grouping.
	 */
	private JPanel contentPanel = null;
	private JPanel printerSettingPanel = null;
	private JComboBox printerNameComboBox = null;
	private JPanel printerPanel = null;
	private JPanel pageSizePanel = null;
	private JComboBox pageSizeComboBox = null;
	private JPanel customPageSizePanel = null;
	private JTextField customWidthField = null;
	private JTextField customHeightField = null;
	private JComboBox customPageUnitsComboBox = null;
	private JPanel orientationPanel = null;
	private JRadioButton portraitRadioButton = null;
	private JRadioButton landscapeRadioButton = null;
	private JPanel printRangePanel = null;
	private JPanel pageRangePanel = null;
	private JRadioButton pagesRadioButton = null;
	private JTextField pageRangeField = null;
	private JRadioButton allPagesRadio = null;
	private JPanel subsetPanel = null;
	private JComboBox subsetComboBox = null;
	private JCheckBox reversePageCheckBox = null;
	private JPanel pageHandlingPanel = null;
	private JPanel copiesPanel = null;
	private JPanel pageScalingPanel = null;
	private JTextField copiesField = null;
	private JComboBox pageScaleComboBox = null;
	private JCheckBox autoRotateCheckBox = null;
	private JPanel optionsPanel = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;

	/**
	 * Unit names are in the fixed order points, millimetres, inches. The same array feeds both the
	 * custom page size and the margin unit combo boxes, so index 0 means points in both, and both
	 * combos start at index 0.
	 */
	private String[] unitNames = { PdfPrintDialogStrings.getString("combo_box_units_points"), 
			PdfPrintDialogStrings.getString("combo_box_units_mm"), 
			PdfPrintDialogStrings.getString("combo_box_units_inches") };

	/**
	 * Supplies the current printer name that preselects the printer combo box.
	 * getPrinterNameComboBox dereferences it, so it has to be non-null before getMainPanel2 or
	 * getPrinterSettingPanel is first called. Otherwise building the tree stops with a
	 * NullPointerException.
	 */
	private PdfPrinter printer;
	private JLabel customPageSizeLabel;
	private JLabel customWidthLabel;
	private JLabel customHeightLabel;
	private JLabel customPageUnitsLabel;
	/**
	 * One verifier object is attached to the custom width and height fields, the four margin
	 * fields, the page range field and the copies field. Whichever of those getters runs first
	 * creates it and the rest reuse it. Anything field-specific it does can only come from the
	 * component Swing passes to it when focus tries to leave a field.
	 */
	private PdfPrintTextFieldsInputVerifier inputVerifier;
	private JLabel defaultPageSizeUnitsLabel;
	private JCheckBox printToFileCheckBox;
	private JPanel marginsPanel;
	private JTextField leftMarginField;
	private JTextField topMarginField;
	private JTextField rightMarginField;
	private JTextField bottomMarginField;
	/**
	 * Shows the size text placed between the page size combo box and its units label. It starts as
	 * "(612 x 792)", the same two numbers the custom width and height fields start with.
	 */
	private JLabel defaultPageSizeLabel;
	private JComboBox marginUnitsComboBox;
	private JComboBox mediaTrayComboBox;
	private JCheckBox collateCheckBox;
	private JComboBox sidesComboBox;

	/**
	 * These are parallel arrays: mediaTrayNames[i] is the text shown for mediaTrays[i], so a
	 * selected combo index maps straight back to a tray. Both stay null until getMediaTrayComboBox
	 * has run, so code reading them must not run earlier.
	 */
	private MediaTray[] mediaTrays;
	private String[] mediaTrayNames;
	/**
	 * These are parallel arrays in the same way: sidesNames[i] is the text shown for
	 * sidesValues[i]. Both are null until getSidesComboBox has run.
	 */
	private Sides[] sidesValues;
	private String[] sidesNames;

	private static final long serialVersionUID = 1L;

    /**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel2() {
	    
		// Lays the root panel out as a single column: printer settings in row 0, the options panel
		// in row 1 and the buttons in row 2. The first two use fill BOTH so they stretch to the
		// column width. The button panel keeps its preferred size and sits centred, which is the
		// GridBagConstraints default anchor. A single call here builds every other component
		// through the child getters.
		if (contentPanel == null) {
			
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
				gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
				gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
				gridBagConstraints3.gridx = 0;
				gridBagConstraints3.gridy = 0;
				gridBagConstraints3.fill = GridBagConstraints.BOTH;
				gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());
			// The three children are fetched through their getters rather than from the fields, so
			// the whole subtree is created on demand even when nothing has touched it yet.
			contentPanel.add(getPrinterSettingPanel(), gridBagConstraints3);
			contentPanel.add(getOptionsPanel(), gridBagConstraints4);
			contentPanel.add(getButtonPanel(), gridBagConstraints5);
		}
		
		return contentPanel;
	}

	/**
	 * This method initializes printerSettingPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPrinterSettingPanel() {
	    
		// Stacks six rows in column 0, each anchored WEST so rows of different widths line up on
		// the left edge. The rows are printer and tray (0), page size (1), custom size (2),
		// margins (3), orientation (4) and the print-to-file box (5). All share 2-pixel insets on
		// every side.
		if (printerSettingPanel == null) {
			
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
				gridBagConstraints22.gridx = 0;
				gridBagConstraints22.anchor = GridBagConstraints.WEST;
				gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints22.gridy = 5;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.gridx = 0;
				gridBagConstraints15.anchor = GridBagConstraints.WEST;
				gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints15.gridy = 4;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
				gridBagConstraints13.gridx = 0;
				gridBagConstraints13.anchor = GridBagConstraints.WEST;
				gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints13.gridy = 3;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
				gridBagConstraints12.gridx = 0;
				gridBagConstraints12.anchor = GridBagConstraints.WEST;
				gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints12.gridy = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
				gridBagConstraints2.gridx = 0;
				gridBagConstraints2.anchor = GridBagConstraints.WEST;
				gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints2.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				gridBagConstraints.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints.gridy = 0;
			printerSettingPanel = new JPanel();
			printerSettingPanel.setLayout(new GridBagLayout());
			// The titled border uses a localised string, so its width, and with it the panel's
			// minimum width, follows the current language.
			printerSettingPanel.setBorder(BorderFactory.createTitledBorder(
					PdfPrintDialogStrings.getString("panel_title_printer_setting")));
			printerSettingPanel.add(getPrinterPanel(), gridBagConstraints);
			printerSettingPanel.add(getPageSizePanel(), gridBagConstraints2);
			printerSettingPanel.add(getCustomPageSizePanel(), gridBagConstraints12);
			printerSettingPanel.add(getMarginsPanel(), gridBagConstraints13);
			printerSettingPanel.add(getOrientationPanel(), gridBagConstraints15);
			printerSettingPanel.add(getPrintToFileCheckBox(), gridBagConstraints22);
		}
		
		return printerSettingPanel;
	}
    
    /**
     * Places the printer name label, the printer combo, the tray label and the tray combo in
     * columns 0 to 3 of one row. All are anchored WEST with 2-pixel insets. The two labels are
     * locals, so they cannot be reached once this method returns.
     */
    private JPanel getPrinterPanel() {
	    
		if (printerPanel == null) {
			
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
				gridBagConstraints24.gridy = 0;
				gridBagConstraints24.anchor = GridBagConstraints.WEST;
				gridBagConstraints24.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints24.gridx = 3;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
				gridBagConstraints23.gridy = 0;
				gridBagConstraints23.anchor = GridBagConstraints.WEST;
				gridBagConstraints23.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints23.gridx = 2;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
				gridBagConstraints16.gridy = 0;
				gridBagConstraints16.anchor = GridBagConstraints.WEST;
				gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints16.gridx = 1;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
				gridBagConstraints17.gridx = 0;
				gridBagConstraints17.anchor = GridBagConstraints.WEST;
				gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints17.gridy = 0;
			JLabel printerNameLabel = new JLabel();
				printerNameLabel.setText(PdfPrintDialogStrings.getString("label_printer_name"));
			
			JLabel mediaTrayLabel = new JLabel();
				mediaTrayLabel.setText(PdfPrintDialogStrings.getString("label_media_tray"));
			
			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(printerNameLabel, gridBagConstraints17);
			printerPanel.add(getPrinterNameComboBox(), gridBagConstraints16);
			printerPanel.add(mediaTrayLabel, gridBagConstraints23);
			// Calling getMediaTrayComboBox here is what first fills mediaTrays and mediaTrayNames.
			printerPanel.add(getMediaTrayComboBox(), gridBagConstraints24);
		}
		
		return printerPanel;
	}

	/**
	 * This method initializes printerNameComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getPrinterNameComboBox() {
	    
		if (printerNameComboBox == null) {
			
			// The items come from listPrinterNames(). setSelectedItem then picks the entry equal
			// to printer.getPrinterName(). On a non-editable combo, a name that matches no entry
			// is rejected, and the first item stays selected.
			printerNameComboBox = new JComboBox(listPrinterNames());
			// The selection is set before the listener is added, so this initial choice raises no
			// item event to the dialog. Only later changes made by the user or by other code reach
			// itemStateChanged.
			printerNameComboBox.setSelectedItem(printer.getPrinterName());
			
			// Add listener to detect selection
			printerNameComboBox.addItemListener(this);
		}
		
		return printerNameComboBox;
	}

	/**
	 * This method initializes mediaTrayComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getMediaTrayComboBox() {
	    
		if (mediaTrayComboBox == null) {
			
			// Trays and their display names share the same index
			mediaTrays = new MediaTray[] { MediaTray.TOP, MediaTray.MIDDLE, MediaTray.BOTTOM,
					MediaTray.ENVELOPE, MediaTray.MANUAL, MediaTray.LARGE_CAPACITY, MediaTray.MAIN,
					MediaTray.SIDE };
			mediaTrayNames = new String[] { PdfPrintDialogStrings.getString("combo_box_mediatray_top"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_middle"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_bottom"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_envelope"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_manual"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_large_capacity"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_main"),
					PdfPrintDialogStrings.getString("combo_box_mediatray_side") };
			
			// The combo shows the names, not the MediaTray objects, and starts on its first entry,
			// TOP. For example, choosing the fifth entry gives selected index 4, which maps back
			// to mediaTrays[4], MediaTray.MANUAL.
			mediaTrayComboBox = new JComboBox(mediaTrayNames);
			
			// Add listener to detect selection
			mediaTrayComboBox.addItemListener(this);
		}
		
		return mediaTrayComboBox;
	}
    
    /**
	 * This method initializes pageSizePanel 
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPageSizePanel() {
	    
		// The components are added in the order label, combo, units label, size label.
		// GridBagLayout places them by gridx, not by insertion order, so the row reads: label (0),
		// combo (1), size text (2), units (3).
		if (pageSizePanel == null) {
			
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
				gridBagConstraints25.gridx = 3;
				gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints25.gridy = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
				gridBagConstraints21.gridx = 2;
				gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints21.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
				gridBagConstraints3.gridy = 0;
				gridBagConstraints3.anchor = GridBagConstraints.WEST;
				gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
				gridBagConstraints11.gridx = 0;
				gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints11.gridy = 0;
			JLabel pageSizeLabel = new JLabel();
			pageSizeLabel.setText(PdfPrintDialogStrings.getString("label_page_size"));
			
			defaultPageSizeUnitsLabel = new JLabel();
			defaultPageSizeUnitsLabel.setText(PdfPrintDialogStrings.getString("label_default_page_size_units"));
			
			pageSizePanel = new JPanel();
			pageSizePanel.setLayout(new GridBagLayout());
			pageSizePanel.add(pageSizeLabel, gridBagConstraints11);
			pageSizePanel.add(getPageSizeComboBox(), gridBagConstraints3);
			pageSizePanel.add(defaultPageSizeUnitsLabel, gridBagConstraints25);
			// Unlike pageSizeLabel, this label is kept in a field, so it stays reachable after the
			// panel is built. It is created only when this panel is first built, and until then
			// the field is null.
			defaultPageSizeLabel = new JLabel("(612 x 792)");
			pageSizePanel.add(defaultPageSizeLabel, gridBagConstraints21);
		}
		
		return pageSizePanel;
	}

	/**
	 * This method initializes pageSizeComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getPageSizeComboBox() {
	    
		if (pageSizeComboBox == null) {
			
			// The items are the pageSizeNames array as it stands when this line runs. The combo
			// starts on its first entry, and because the listener is attached only after
			// construction, that default selection raises no event.
			pageSizeComboBox = new JComboBox(pageSizeNames);
			
			// Add listener to detect selection
			pageSizeComboBox.addItemListener(this);
		}
		
		return pageSizeComboBox;
	}

	/**
	 * This method initializes customPageSizePanel 
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCustomPageSizePanel() {
	    
		// Builds a seven-column row: title label (0), width label and field (1, 2), height label
		// and field (3, 4), units label and combo (5, 6). The four labels are stored in fields, so
		// they remain reachable after layout.
		if (customPageSizePanel == null) {
			
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
				gridBagConstraints34.gridy = 0;
				gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints34.anchor = GridBagConstraints.WEST;
				gridBagConstraints34.gridx = 6;
			GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
				gridBagConstraints33.gridx = 5;
				gridBagConstraints33.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints33.gridy = 0;
			customPageUnitsLabel = new JLabel();
			customPageUnitsLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_in"));
			
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
				gridBagConstraints32.gridy = 0;
				// weightx 1.0 lets the width field and the height field share any extra horizontal
				// space the row gets. ipadx 40 adds 40 pixels to each field's minimum width on top
				// of the width of its text.
				gridBagConstraints32.weightx = 1.0;
				gridBagConstraints32.ipadx = 40;
				gridBagConstraints32.anchor = GridBagConstraints.WEST;
				gridBagConstraints32.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints32.gridx = 4;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
				gridBagConstraints31.gridx = 3;
				gridBagConstraints31.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints31.gridy = 0;
			customHeightLabel = new JLabel();
			customHeightLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_height"));
			
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
				gridBagConstraints30.gridy = 0;
				gridBagConstraints30.weightx = 1.0;
				gridBagConstraints30.ipadx = 40;
				gridBagConstraints30.anchor = GridBagConstraints.WEST;
				gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints30.gridx = 2;
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
				gridBagConstraints29.gridx = 1;
				gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints29.gridy = 0;
			customWidthLabel = new JLabel();
			customWidthLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_width"));
			
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
				gridBagConstraints28.gridx = 0;
				gridBagConstraints28.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints28.gridy = 0;
			customPageSizeLabel = new JLabel();
			customPageSizeLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_size"));
			
			customPageSizePanel = new JPanel();
			customPageSizePanel.setLayout(new GridBagLayout());
			customPageSizePanel.add(customPageSizeLabel, gridBagConstraints28);
			customPageSizePanel.add(customWidthLabel, gridBagConstraints29);
			customPageSizePanel.add(getCustomWidthField(), gridBagConstraints30);
			customPageSizePanel.add(customHeightLabel, gridBagConstraints31);
			customPageSizePanel.add(getCustomHeightField(), gridBagConstraints32);
			customPageSizePanel.add(customPageUnitsLabel, gridBagConstraints33);
			customPageSizePanel.add(getCustomPageUnitsComboBox(), gridBagConstraints34);
		}
		
		return customPageSizePanel;
	}

	/**
	 * This method initializes customWidthField 
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getCustomWidthField() {
	    
		if (customWidthField == null) {
			
			// Starts at 612, the width also shown in the default size label. The units combo
			// begins on index 0, the first entry in unitNames.
			customWidthField = new JTextField("612");
			
			// Add validation for input
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			
			// The null check just above creates the shared verifier only if no other field getter
			// has done so yet. Every verified field therefore holds the same instance, whatever
			// order the getters run in.
			customWidthField.setInputVerifier(inputVerifier);
		}
		
		return customWidthField;
	}

	/**
	 * This method initializes customHeightField 
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getCustomHeightField() {
	    
		if (customHeightField == null) {
			
			// Starts at 792, the height also shown in the default size label.
			customHeightField = new JTextField("792");
			
			// Add validation for input
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			
			customHeightField.setInputVerifier(inputVerifier);
		}
		
		return customHeightField;
	}

	/**
	 * This method initializes customPageUnitsComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getCustomPageUnitsComboBox() {
	    
		if (customPageUnitsComboBox == null) {
			
			customPageUnitsComboBox = new JComboBox(unitNames);
			// setSelectedIndex(0) runs before addItemListener, so the initial choice of the first
			// unit does not notify the dialog.
			customPageUnitsComboBox.setSelectedIndex(0);
			
			// Add listener to detect selection
			customPageUnitsComboBox.addItemListener(this);
		}
		
		return customPageUnitsComboBox;
	}

	/**
	 * This method initializes marginsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMarginsPanel() {
	    
		// Builds one ten-column row: the margins title (0), then label and field pairs for left
		// (1, 2), top (3, 4), right (5, 6) and bottom (7, 8), and the units combo (9). The title
		// is anchored EAST so it sits hard against the first pair.
		if (marginsPanel == null) {
			
			// The panel is created before its children here, unlike in the other getters, because
			// each child is added as soon as its own constraints are set up.
			marginsPanel = new JPanel();
			marginsPanel.setLayout(new GridBagLayout());
			
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
				gridBagConstraints40.gridx = 0;
				gridBagConstraints40.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints40.gridy = 0;
				gridBagConstraints40.anchor = GridBagConstraints.EAST;
			JLabel marginsLabel = new JLabel(PdfPrintDialogStrings.getString("label_margins"));
			marginsPanel.add(marginsLabel, gridBagConstraints40);
			
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
				gridBagConstraints41.gridx = 1;
				gridBagConstraints41.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints41.gridy = 0;
				gridBagConstraints41.anchor = GridBagConstraints.WEST;
			JLabel leftMarginLabel = new JLabel(PdfPrintDialogStrings.getString("label_left_margin"));
			marginsPanel.add(leftMarginLabel, gridBagConstraints41);
			
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
				gridBagConstraints42.gridx = 2;
				gridBagConstraints42.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints42.gridy = 0;
				// ipadx 30 widens each margin field by 30 pixels beyond its text width. The fields
				// start empty, so their width comes almost entirely from this padding.
				gridBagConstraints42.ipadx = 30;
				gridBagConstraints42.anchor = GridBagConstraints.WEST;
			// The margin fields start empty, unlike the custom size fields. The shared verifier is
			// attached to each one right after it is added.
			leftMarginField = new JTextField();
			marginsPanel.add(leftMarginField, gridBagConstraints42);
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			leftMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
				gridBagConstraints43.gridx = 3;
				gridBagConstraints43.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints43.gridy = 0;
				gridBagConstraints43.anchor = GridBagConstraints.WEST;
			JLabel topMarginLabel = new JLabel(PdfPrintDialogStrings.getString("label_top_margin"));
			marginsPanel.add(topMarginLabel, gridBagConstraints43);
			
			GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
				gridBagConstraints44.gridx = 4;
				gridBagConstraints44.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints44.gridy = 0;
				gridBagConstraints44.ipadx = 30;
				gridBagConstraints44.anchor = GridBagConstraints.WEST;
			topMarginField = new JTextField();
			marginsPanel.add(topMarginField, gridBagConstraints44);
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			topMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
				gridBagConstraints45.gridx = 5;
				gridBagConstraints45.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints45.gridy = 0;
				gridBagConstraints45.anchor = GridBagConstraints.WEST;
			JLabel rightMarginLabel = new JLabel(PdfPrintDialogStrings.getString("label_right_margin"));
			marginsPanel.add(rightMarginLabel, gridBagConstraints45);
			
			GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
				gridBagConstraints46.gridx = 6;
				gridBagConstraints46.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints46.gridy = 0;
				gridBagConstraints46.ipadx = 30;
				gridBagConstraints46.anchor = GridBagConstraints.WEST;
			rightMarginField = new JTextField();
			marginsPanel.add(rightMarginField, gridBagConstraints46);
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			rightMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
				gridBagConstraints47.gridx = 7;
				gridBagConstraints47.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints47.gridy = 0;
				gridBagConstraints47.anchor = GridBagConstraints.WEST;
			JLabel bottomMarginLabel = new JLabel(PdfPrintDialogStrings.getString("label_bottom_margin"));
			marginsPanel.add(bottomMarginLabel, gridBagConstraints47);
			
			GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
				gridBagConstraints48.gridx = 8;
				gridBagConstraints48.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints48.gridy = 0;
				gridBagConstraints48.ipadx = 30;
				gridBagConstraints48.anchor = GridBagConstraints.WEST;
			bottomMarginField = new JTextField();
			marginsPanel.add(bottomMarginField, gridBagConstraints48);
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			bottomMarginField.setInputVerifier(inputVerifier);
			
			GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
				gridBagConstraints49.gridx = 9;
				gridBagConstraints49.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints49.gridy = 0;
				gridBagConstraints49.anchor = GridBagConstraints.WEST;
			// The margin units combo has no getter. It is built inline here and exists only after
			// getMarginsPanel has run. It uses the same unitNames as the custom size units combo,
			// and like that combo it selects index 0 before adding the listener.
			marginUnitsComboBox = new JComboBox(unitNames);
			marginUnitsComboBox.setSelectedIndex(0);
			marginUnitsComboBox.addItemListener(this);
			marginsPanel.add(marginUnitsComboBox, gridBagConstraints49);
		}
		
		return marginsPanel;
	}
	
	/**
	 * This method initializes orientationPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOrientationPanel() {
	    
		// Places the orientation label, the portrait button and the landscape button in columns 0
		// to 2 of one row, with default centred anchors and 2-pixel insets.
		if (orientationPanel == null) {
			
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
				gridBagConstraints24.gridx = 2;
				gridBagConstraints24.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints24.gridy = 0;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
				gridBagConstraints23.gridx = 1;
				gridBagConstraints23.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints23.gridy = 0;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
				gridBagConstraints22.gridx = 0;
				gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints22.gridy = 0;
			JLabel orientationLabel = new JLabel();
			orientationLabel.setText(PdfPrintDialogStrings.getString("label_orientation"));
			
			orientationPanel = new JPanel();
			
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(orientationLabel, gridBagConstraints22);
			orientationPanel.add(getPortraitRadioButton(), gridBagConstraints23);
			orientationPanel.add(getLandscapeRadioButton(), gridBagConstraints24);
			// Grouping makes the two buttons mutually exclusive. This works only because the
			// getters return cached instances, so the buttons grouped here are the same objects
			// just placed in the panel. Neither button is selected in this method or in their
			// getters, so the group starts with no choice made.
			ButtonGroup orientationGroup = new ButtonGroup();
			orientationGroup.add(getPortraitRadioButton());
			orientationGroup.add(getLandscapeRadioButton());
		}
		
		return orientationPanel;
	}
	
	/**
	 * This method initializes portraitRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getPortraitRadioButton() {
	    
		if (portraitRadioButton == null) {
			
			portraitRadioButton = new JRadioButton();
			portraitRadioButton.setText(PdfPrintDialogStrings.getString("label_portrait"));
			
			// Add the item listener to detect the selection
			portraitRadioButton.addItemListener(this);
		}
		
		return portraitRadioButton;
	}
	
	/**
	 * This method initializes landscapeRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getLandscapeRadioButton() {
	    
		if (landscapeRadioButton == null) {
			
			landscapeRadioButton = new JRadioButton();
			landscapeRadioButton.setText(PdfPrintDialogStrings.getString("label_landscape"));
			
			// Add the item listener to detect the selection
			landscapeRadioButton.addItemListener(this);
		}
		
		return landscapeRadioButton;
	}

	/**
	 * This method initializes printToFileCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getPrintToFileCheckBox() {
	    
		if (printToFileCheckBox == null) {
			
			// Like the other check boxes here, toggling it sends the dialog an ItemEvent whose
			// state change is SELECTED or DESELECTED.
			printToFileCheckBox = new JCheckBox();
			printToFileCheckBox.setText(PdfPrintDialogStrings.getString("check_box_print_to_file"));
			
			// Add the listener
			printToFileCheckBox.addItemListener(this);
		}
		
		return printToFileCheckBox;
	}
	
	/**
	 * This method initializes printRangePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPrintRangePanel() {
	    
		// Rows in column 0, all anchored WEST: the all-pages radio button (0), the pages radio
		// button with the range field (1), the subset chooser (2) and the reverse-order box (3).
		if (printRangePanel == null) {
			
			GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
				gridBagConstraints36.gridx = 0;
				gridBagConstraints36.gridy = 3;
				gridBagConstraints36.anchor = GridBagConstraints.WEST;
				gridBagConstraints36.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.gridx = 0;
				gridBagConstraints6.gridy = 2;
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
				gridBagConstraints10.gridx = 0;
				gridBagConstraints10.gridy = 1;
				gridBagConstraints10.anchor = GridBagConstraints.WEST;
				gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 0;
				gridBagConstraints9.anchor = GridBagConstraints.WEST;
				gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			printRangePanel = new JPanel();
			printRangePanel.setLayout(new GridBagLayout());
			printRangePanel.setBorder(BorderFactory.createTitledBorder(
					PdfPrintDialogStrings.getString("panel_title_print_range")));
			printRangePanel.add(getAllPagesRadioButton(), gridBagConstraints9);
			printRangePanel.add(getPageRangePanel(), gridBagConstraints10);
			// The group spans two containers: allPagesRadio sits in this panel, while
			// pagesRadioButton sits inside pageRangePanel. ButtonGroup tracks buttons, not
			// containers, so exclusivity still holds. It is formed after getPageRangePanel, so
			// both getters return instances that are already laid out.
			ButtonGroup rangeGroup = new ButtonGroup();
			rangeGroup.add(getAllPagesRadioButton());
			rangeGroup.add(getPagesRadioButton());
			printRangePanel.add(getSubsetPanel(), gridBagConstraints6);
			printRangePanel.add(getReversePageCheckBox(), gridBagConstraints36);
		}
		
		return printRangePanel;
	}

	/**
	 * This method initializes pageRangePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPageRangePanel() {
	    
		// Puts the pages radio button in column 0, anchored EAST so it sits against the field, and
		// the range field in column 1. ipadx 100 gives the initially empty field its width, and
		// weightx 0.0 stops it from taking extra space when the dialog widens.
		if (pageRangePanel == null) {
			
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
				gridBagConstraints12.gridy = 0;
				gridBagConstraints12.weightx = 0.0;
				gridBagConstraints12.ipadx = 100;
				gridBagConstraints12.anchor = GridBagConstraints.WEST;
				gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints12.gridx = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
				gridBagConstraints8.gridx = 0;
				gridBagConstraints8.anchor = GridBagConstraints.EAST;
				gridBagConstraints8.gridy = 0;
			pageRangePanel = new JPanel();
			pageRangePanel.setLayout(new GridBagLayout());
			pageRangePanel.add(getPagesRadioButton(), gridBagConstraints8);
			pageRangePanel.add(getPageRangeField(), gridBagConstraints12);
		}
		
		return pageRangePanel;
	}

	/**
	 * This method initializes pagesRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getPagesRadioButton() {
	    
		if (pagesRadioButton == null) {
			
			pagesRadioButton = new JRadioButton();
			pagesRadioButton.setText(PdfPrintDialogStrings.getString("label_pages"));
			
			// Add the listener
			pagesRadioButton.addItemListener(this);
		}
		
		return pagesRadioButton;
	}

	/**
	 * This method initializes pageRangeField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getPageRangeField() {
	    
		if (pageRangeField == null) {
			
			pageRangeField = new JTextField();
			
			// Add the listener for verification
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			
			// The page range field gets the same verifier as the numeric fields. Whatever that
			// verifier accepts for this field depends on how it tells the components apart.
			pageRangeField.setInputVerifier(inputVerifier);
		}
		
		return pageRangeField;
	}

	/**
	 * This method initializes allPagesRadio	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getAllPagesRadioButton() {
	    
		if (allPagesRadio == null) {
			
			allPagesRadio = new JRadioButton();
			allPagesRadio.setText(PdfPrintDialogStrings.getString("label_all"));
			
			// No button in the range group is selected here, so, as with orientation, the dialog
			// opens with neither All nor Pages chosen unless other code selects one.
			allPagesRadio.addItemListener(this);
		}
		
		return allPagesRadio;
	}

	/**
	 * This method initializes subsetPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSubsetPanel() {
	    
		// Places the subset label in column 0 and its combo in column 1, with the combo anchored
		// WEST.
		if (subsetPanel == null) {
			
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.gridy = 0;
				gridBagConstraints15.anchor = GridBagConstraints.WEST;
				gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints15.gridx = 1;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
				gridBagConstraints14.gridx = 0;
				gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints14.gridy = 0;
			JLabel subsetLabel = new JLabel();
			subsetLabel.setText(PdfPrintDialogStrings.getString("label_subset"));
			
			subsetPanel = new JPanel();
			subsetPanel.setLayout(new GridBagLayout());
			subsetPanel.add(subsetLabel, gridBagConstraints14);
			subsetPanel.add(getSubsetComboBox(), gridBagConstraints15);
		}
		
		return subsetPanel;
	}

	/**
	 * This method initializes subsetComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getSubsetComboBox() {
	    
		if (subsetComboBox == null) {
			
			String[] S = { PdfPrintDialogStrings.getString("combo_box_subset_page_range_all"),
					PdfPrintDialogStrings.getString("combo_box_subset_page_range_even"),
					PdfPrintDialogStrings.getString("combo_box_subset_page_range_odd") };
			
			// The entry order fixes what the index means: 0 all pages, 1 even, 2 odd. The combo
			// starts on index 0.
			subsetComboBox = new JComboBox(S);
			
			// Add an item listener to detect selection
			subsetComboBox.addItemListener(this);
		}
		
		return subsetComboBox;
	}

	/**
	 * This method initializes reversePageCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getReversePageCheckBox() {
	    
		if (reversePageCheckBox == null) {
			
			reversePageCheckBox = new JCheckBox();
			// When checked or unchecked, this box notifies itemStateChanged. It sits on its own
			// row below the subset chooser, inside the print range border.
			reversePageCheckBox.setText(PdfPrintDialogStrings.getString("label_reverse_page"));
			
			// Add the listener
			reversePageCheckBox.addItemListener(this);
		}
		
		return reversePageCheckBox;
	}
	
	/**
	 * This method initializes pageHandlingPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPageHandlingPanel() {
	    
		if (pageHandlingPanel == null) {
			
			// Rows in column 0, anchored WEST: the copies panel (0), page scaling (1) and the
			// auto-rotate box (2), all inside the page handling titled border.
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
				gridBagConstraints34.gridx = 0;
				gridBagConstraints34.anchor = GridBagConstraints.WEST;
				gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints34.gridy = 2;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
				gridBagConstraints8.gridx = 0;
				gridBagConstraints8.anchor = GridBagConstraints.WEST;
				gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints8.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				gridBagConstraints.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints.gridy = 0;
			pageHandlingPanel = new JPanel();
			pageHandlingPanel.setLayout(new GridBagLayout());
			pageHandlingPanel.setBorder(BorderFactory.createTitledBorder(
					PdfPrintDialogStrings.getString("panel_title_page_handling")));
			pageHandlingPanel.add(getCopiesPanel(), gridBagConstraints);
			pageHandlingPanel.add(getPageScalingPanel(), gridBagConstraints8);
			pageHandlingPanel.add(getAutoRotateCheckBox(), gridBagConstraints34);
		}
		
		return pageHandlingPanel;
	}
	
	/**
	 * This method initializes copiesPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getCopiesPanel() {
	    
		if (copiesPanel == null) {
			
			// Row 1 holds the sides label in column 0 and the sides combo from column 1 with
			// gridwidth 4. The combo therefore runs beneath both the copies field and the collate
			// box rather than being confined to column 1.
			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
				gridBagConstraints35.gridx = 1;
				gridBagConstraints35.gridy = 1;
				gridBagConstraints35.gridwidth = 4;
				gridBagConstraints35.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints35.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
				gridBagConstraints33.gridx = 0;
				gridBagConstraints33.gridy = 1;
				gridBagConstraints33.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints33.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
				gridBagConstraints32.anchor = GridBagConstraints.WEST;
				gridBagConstraints32.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints32.gridx = 2;
				gridBagConstraints32.gridy = 0;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
				// ipadx 20 gives the copies field, which starts empty, 20 extra pixels of width.
				// Row 0 reads: label (0), field (1), collate box (2).
				gridBagConstraints31.ipadx = 20;
				gridBagConstraints31.anchor = GridBagConstraints.WEST;
				gridBagConstraints31.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints31.gridx = 1;
				gridBagConstraints31.gridy = 0;
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
				gridBagConstraints30.gridx = 0;
				gridBagConstraints30.gridy = 0;
				gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
			JLabel copiesLabel = new JLabel();
			copiesLabel.setText(PdfPrintDialogStrings.getString("label_copies"));
			
			JLabel sidesLabel = new JLabel(PdfPrintDialogStrings.getString("label_sides"));
			
			copiesPanel = new JPanel();
			copiesPanel.setLayout(new GridBagLayout());
			copiesPanel.add(copiesLabel, gridBagConstraints30);
			copiesPanel.add(getCopiesField(), gridBagConstraints31);
			copiesPanel.add(getCollateCheckBox(), gridBagConstraints32);
			copiesPanel.add(sidesLabel, gridBagConstraints33);
			copiesPanel.add(getSidesComboBox(), gridBagConstraints35);
		}
		
		return copiesPanel;
	}

	/**
	 * This method initializes collateCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getCollateCheckBox() {
	    
		if (collateCheckBox == null) {
			
			// The label text is passed through the constructor here instead of through setText,
			// which gives the same visible result.
			collateCheckBox = new JCheckBox(PdfPrintDialogStrings.getString("check_box_collate"));
			
			// Add the listener
			collateCheckBox.addItemListener(this);
		}
		
		return collateCheckBox;
	}

	/**
	 * This method initializes sidesComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getSidesComboBox() {
	    
		if (sidesComboBox == null) {
			
			// Sides values and their display names share the same index
			sidesValues = new Sides[] { Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE };
			sidesNames = new String[] { PdfPrintDialogStrings.getString("combo_box_sides_one_sided"),
					PdfPrintDialogStrings.getString("combo_box_sides_two_sided_long_edge"),
					PdfPrintDialogStrings.getString("combo_box_sides_two_sided_short_edge") };
			
			// The combo lists sidesNames, so a selected index maps back through sidesValues: 0 is
			// ONE_SIDED, 1 is DUPLEX and 2 is TUMBLE. The combo starts on index 0, and the
			// listener is added only after construction.
			sidesComboBox = new JComboBox(sidesNames);
			
			// Add listener to detect selection
			sidesComboBox.addItemListener(this);
		}
		
		return sidesComboBox;
	}
	
	/**
	 * This method initializes pageScalingPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPageScalingPanel() {
	    
		// Places the page scaling label in column 0 and its combo in column 1, with the combo
		// anchored WEST.
		if (pageScalingPanel == null) {
			
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
				gridBagConstraints16.gridy = 0;
				gridBagConstraints16.anchor = GridBagConstraints.WEST;
				gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints16.gridx = 1;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.gridx = 0;
				gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints15.gridy = 0;
			JLabel pageScalingLabel = new JLabel();
			pageScalingLabel.setText(PdfPrintDialogStrings.getString("label_page_scaling"));
			
			pageScalingPanel = new JPanel();
			pageScalingPanel.setLayout(new GridBagLayout());
			pageScalingPanel.add(pageScalingLabel, gridBagConstraints15);
			pageScalingPanel.add(getPageScaleComboBox(), gridBagConstraints16);
		}
		
		return pageScalingPanel;
	}

	/**
	 * This method initializes pageScaleComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getPageScaleComboBox() {
	    
		if (pageScaleComboBox == null) {
			
			String[] S = { PdfPrintDialogStrings.getString("combo_box_page_scale_none"),
							PdfPrintDialogStrings.getString("combo_box_page_scale_fit"),
							PdfPrintDialogStrings.getString("combo_box_page_scale_reduce") };
			
			// The index meaning is fixed by the array order: 0 none, 1 fit, 2 reduce. The combo
			// starts on 0, and the listener is attached after construction, so that default raises
			// no event.
			pageScaleComboBox = new JComboBox(S);
			pageScaleComboBox.addItemListener(this);
		}
		
		return pageScaleComboBox;
	}
	
	/**
	 * This method initializes copiesField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getCopiesField() {
	    
		if (copiesField == null) {
			
			copiesField = new JTextField();
			
			// Add the listener for verification
			if(inputVerifier == null)
				inputVerifier = new PdfPrintTextFieldsInputVerifier();
			
			copiesField.setInputVerifier(inputVerifier);
			// This is the only field with a caret listener. caretUpdate in the dialog therefore
			// fires on every caret move or edit in it, while the shared verifier acts only when
			// focus tries to leave the field.
			copiesField.addCaretListener(this);
		}
		
		return copiesField;
	}
	
    /**
     * This method initializes autoRotateCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getAutoRotateCheckBox() {
        
        if(autoRotateCheckBox == null) {
            
            autoRotateCheckBox = new JCheckBox();
            // As with the other check boxes, the box starts unchecked, and only changes after the
            // listener is registered reach the dialog.
            autoRotateCheckBox.setText(PdfPrintDialogStrings.getString("label_autorotate_and_center"));
            
            // Add the listener
            autoRotateCheckBox.addItemListener(this);
        }
        
        return autoRotateCheckBox;
    }
	
	/**
	 * This method initializes optionsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOptionsPanel() {
	    
		// Sets print range (column 0) and page handling (column 1) side by side in one row. fill
		// BOTH stretches each panel to the full row height, so the two titled borders line up even
		// when one panel's content is shorter.
		if (optionsPanel == null) {
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
				gridBagConstraints7.gridx = 1;
				gridBagConstraints7.gridy = 0;
				gridBagConstraints7.fill = GridBagConstraints.BOTH;
				gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
				gridBagConstraints1.gridx = 0;
				gridBagConstraints1.gridy = 0;
				gridBagConstraints1.fill = GridBagConstraints.BOTH;
				gridBagConstraints1.insets = new Insets(2,2,2,2);
			optionsPanel = new JPanel();
			
			optionsPanel.setLayout(new GridBagLayout());
			optionsPanel.add(getPrintRangePanel(), gridBagConstraints1);
			optionsPanel.add(getPageHandlingPanel(), gridBagConstraints7);
		}
		
		return optionsPanel;
	}
	
	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
	    
		// Places OK in column 0 and Cancel in column 1. Both are centred by default, with 2-pixel
		// insets.
		if (buttonPanel == null) {
			
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
				gridBagConstraints9.gridx = 1;
				gridBagConstraints9.insets = new Insets(2,2,2,2);
				gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
				gridBagConstraints21.gridx = 0;
				gridBagConstraints21.insets = new Insets(2,2,2,2);
				gridBagConstraints21.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), gridBagConstraints21);
			buttonPanel.add(getCancelButton(), gridBagConstraints9);
		}
		
		return buttonPanel;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOkButton() {
	    
		// Both buttons report to the same actionPerformed. That handler has to distinguish OK from
		// Cancel through the event, for example by its source.
		if (okButton == null) {
			
			okButton = new JButton();
			okButton.setText(PdfPrintDialogStrings.getString("title_button_ok"));
			
			// Add the action listener
			okButton.addActionListener(this);
		}
		
		return okButton;
	}

	/**
	 * This method initializes cancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCancelButton() {
	    
		if (cancelButton == null) {
			
			// The text is set through setText after construction, as for OK. The action command
			// therefore defaults to this localised label, not to a fixed key.
			cancelButton = new JButton();
			cancelButton.setText(PdfPrintDialogStrings.getString("title_button_cancel"));
			
			// Add the action listener
			cancelButton.addActionListener(this);
		}
		
		return cancelButton;
	}
}
