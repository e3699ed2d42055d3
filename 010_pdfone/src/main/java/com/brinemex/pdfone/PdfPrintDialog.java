package com.brinemex.pdfone;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.Sides;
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
			PdfPrintDialogStrings.getString("combo_box_units_points"),
			PdfPrintDialogStrings.getString("combo_box_units_mm"),
			PdfPrintDialogStrings.getString("combo_box_units_inches") };

	/**
	 * Array of media sizes
	 */
	private String[] pageSizeNames = {
			"Letter", "A3", "A4", "A5", "Envelope_10",
			"Envelope_DL", "Envelope_C5", "Legal",
			PdfPrintDialogStrings.getString("combo_box_item_custom_page_size"),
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
		// Owner is a frame. When modal is true, the dialog blocks input to other windows while it
		// is shown. Field initializers such as unitNames and pageSizeNames run only after this
		// super call returns, so their localized strings are looked up before the printer field is
		// assigned.
		super(frame, modal);
		// The printer must be assigned before buildDialog runs, so that anything reading it while
		// the components are built sees this instance rather than null. No null check is made
		// here, so a null argument is stored as is.
		this.printer = p;
		// Any PdfException from building the dialog propagates out of the constructor, and the
		// caller never receives a partly built dialog.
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
		// This owner variant lets the print dialog be opened from another dialog, which it then
		// stays tied to. Modality works the same as in the frame constructor, and the instance
		// field initializers have already run once this call returns.
		super(dialog, modal);
		// This assignment has the same ordering rule as the frame constructor: it must come before
		// buildDialog.
		this.printer = p;
		// Both constructors finish through this same build step, so components and listeners are
		// set up identically whichever kind of owner is passed.
		buildDialog();
	}
}
