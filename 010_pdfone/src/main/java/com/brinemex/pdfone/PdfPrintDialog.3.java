package com.brinemex.pdfone;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Vector;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.Sides;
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
 * The dialog registers itself as its own action, item and caret listener.
 */
class PdfPrintDialog extends JDialog implements ActionListener, ItemListener, CaretListener {

	private static final long serialVersionUID = 1L;
	
	// Dialog components
	private JPanel mainPanel = null;
	private JPanel contentPanel = null;
	private JPanel printerSettingPanel = null;
	private JComboBox pageSizeComboBox = null;
	private JPanel customPageSizePanel = null;
	private JTextField customWidthField = null;
	private JTextField customHeightField = null;
	private JComboBox customPageUnitsComboBox = null;
	private JRadioButton portraitRadioButton = null;
	private JRadioButton landscapeRadioButton = null;
	private JRadioButton pagesRadioButton = null;
	private JTextField pageRangeField = null;
	private JRadioButton allPagesRadio = null;
	private JComboBox subsetComboBox = null;
	private JCheckBox reversePageCheckBox = null;
	private JTextField copiesField = null;
	private JComboBox pageScaleComboBox = null;
	private JCheckBox autoRotateCheckBox = null;
	private ButtonGroup orientationGroup = null;
	private ButtonGroup pageRangeGroup = null;
	private PdfPrinter printer;
	private JLabel customPageSizeLabel;
	private JLabel customWidthLabel;
	private JLabel customHeightLabel;
	private JLabel customPageUnitsLabel;
	private PdfPrintTextFieldsInputVerifier inputVerifier;
	private JLabel pageSizeLabel;
	private JCheckBox printToFileCheckBox;
	private JComboBox marginUnitsComboBox;
	private int marginPreset = 1;
	private JComboBox mediaTrayComboBox;
	private JCheckBox collateCheckBox;
	private JComboBox sidesComboBox;
	private MediaTray[] mediaTrays;
	private Sides[] sidesValues;

	/**
	 * loads the settings and assigns it to its corresponding values
	 * @throws PdfException 
	 */
	protected final void loadSettings() throws PdfException {
		// getPaperSize() is used directly as an index into pageSizeNames, so it must be within
		// that array's bounds.
		pageSizeComboBox.setSelectedItem(pageSizeNames[printer.settings.getPaperSize()]);
		// index 8 is the custom page size entry
		if(pageSizeComboBox.getSelectedIndex() != 8) {
			disablePageRangeFields();
		} else {
			enablePageRangeFields();
			// Unit codes 1, 4 and 3 map to combo entries 0, 1 and 2. Any other code leaves the
			// current selection unchanged.
			if(printer.settings.measurementUnit == 1) {
				customPageUnitsComboBox.setSelectedIndex(0);
			} else if(printer.settings.measurementUnit == 4){
				customPageUnitsComboBox.setSelectedIndex(1);
			} else if(printer.settings.measurementUnit == 3){
				customPageUnitsComboBox.setSelectedIndex(2);
			}
						
			refreshSheetSize();
		}
		if(printer.settings.getOrientation() == 1) {
				portraitRadioButton.setSelected(true);
		} else {
			landscapeRadioButton.setSelected(true);
		}
		// Buttons are selected before grouping, so the new group starts with exactly one of them
		// selected.
		orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadioButton);
		orientationGroup.add(landscapeRadioButton);
		
		if(printer.settings.isPrintToFile()) {
			printToFileCheckBox.setSelected(true);
		} else {
			printToFileCheckBox.setSelected(false);
		}
		
		Vector pageRange = printer.settings.parsePageRange(printer.getPageRange());
		// A null range, or one listing as many pages as the document has, counts as printing all
		// pages.
		if(pageRange == null || pageRange.size() == printer.document.getPageCount()) {
			pagesRadioButton.setEnabled(true);
		    allPagesRadio.setSelected(true);
		    pageRangeField.setText(printer.getPageRange());
		} else {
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
		pageRangeGroup = new ButtonGroup();
		pageRangeGroup.add(allPagesRadio);
		pageRangeGroup.add(pagesRadioButton);
		pageRangeField.setText(printer.settings.getPageRange());
		subsetComboBox.setSelectedIndex(printer.settings.getScaleMode());
		reversePageCheckBox.setSelected(printer.settings.isCollate());
		copiesField.setText(String.valueOf(printer.settings.getCopyCount()));
		pageScaleComboBox.setSelectedIndex(printer.settings.getPrintQuality());
		autoRotateCheckBox.setSelected(printer.settings.isFitToPage());
		
		// Margin units use the same 1/4/3 to 0/1/2 mapping as the custom page units.
		marginPreset = printer.settings.marginUnit;
		if(marginPreset == 1) {
			marginUnitsComboBox.setSelectedIndex(0);
		} else if(marginPreset == 4) {
			marginUnitsComboBox.setSelectedIndex(1);
		} else if(marginPreset == 3) {
			marginUnitsComboBox.setSelectedIndex(2);
		}
		showMargins(marginPreset);
		// Collation only matters with two or more copies, so below 2 it is cleared and locked.
		if(printer.getCopies() < 2) {
			collateCheckBox.setEnabled(false);
			collateCheckBox.setSelected(false);
		} else {
			collateCheckBox.setEnabled(true);
			collateCheckBox.setSelected(true);
		}
		
		// Trays are matched by identity. With no match the selection is left as is; with several,
		// the last one wins.
		for(int index = 0; index < mediaTrays.length; index++) {
			if(mediaTrays[index] == printer.getMediaTray()) {
				mediaTrayComboBox.setSelectedIndex(index);
			}
		}
		for(int index = 0; index < sidesValues.length; index++) {
			if(sidesValues[index] == printer.getSides()) {
				sidesComboBox.setSelectedIndex(index);
				// Sides is enabled only when the range spans two or more pages, e.g. first 3 and
				// last 4 gives 1. If no sides value matches, the enabled state is not touched.
				if(printer.settings.getLastPage() - (printer.settings.getFirstPage()) >= 1){
					sidesComboBox.setEnabled(true);
				} else {
					sidesComboBox.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Greys out the custom width, height and unit controls and keeps the page size label active.
	 */
	private void disablePageRangeFields() {
		pageSizeLabel.setEnabled(true);
		customWidthField.setEnabled(false);
		customHeightField.setEnabled(false);
		customPageUnitsComboBox.setEnabled(false);
		customPageSizeLabel.setEnabled(false);
		customWidthLabel.setEnabled(false);
		customHeightLabel.setEnabled(false);
		customPageUnitsLabel.setEnabled(false);
		
	}

	/**
	 * Also moves focus to the width field so a custom size can be typed straight away.
	 */
	private void enablePageRangeFields() {
		customWidthField.setEnabled(true);
		customHeightField.setEnabled(true);
		customPageUnitsComboBox.setEnabled(true);
		pageSizeLabel.setEnabled(false);
		customPageSizeLabel.setEnabled(true);
		customWidthLabel.setEnabled(true);
		customHeightLabel.setEnabled(true);
		customPageUnitsLabel.setEnabled(true);
		customWidthField.requestFocusInWindow();
	}

}
