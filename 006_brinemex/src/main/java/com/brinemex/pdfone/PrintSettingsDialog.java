/*
 * Shows a Swing dialog for choosing how a PdfPrinter prints a document (printer, tray, paper size
 * or custom size, margins, orientation, page range and subset, copies, collation, sides, scaling,
 * print to file) and then starts the print. The constructor stores the printer, builds the
 * component tree through lazily cached getters, and then calls initializeComponentsValues to copy
 * the printer's current settings into the widgets. Listeners are already attached at that point,
 * so many of those initial selections also run itemStateChanged and write the same values back.
 * Combo boxes, radios and check boxes push each change to the printer at once, while text fields
 * pass through one shared InputChecker that parses the text and stores it only when valid. Print
 * calls printDocument and disposes the dialog in each handled outcome; the one exception is
 * cancelling the file-name prompt, which leaves the dialog open.
 */
package com.brinemex.pdfone;


import java.awt.Dialog;
import java.awt.Dimension;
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
 * The class acts as its own ItemListener, ActionListener and CaretListener, so each handler tells
 * components apart by comparing the event source by reference with the component fields. A
 * component that has a listener but no matching branch produces no effect.
 */
class PrintSettingsDialog extends JDialog implements ItemListener,
		ActionListener,CaretListener {

	private static final long serialVersionUID = 1L;
	private JPanel contentPanel = null;
	private JPanel mainPanel = null;
	private JPanel pageSettingsPanel = null;
	private JComboBox printerCombo = null;
	private JPanel printerPanel = null;
	private JPanel paperPanel = null;
	private JComboBox paperSizeCombo = null;
	private JPanel pageSizePanel = null;
	private JTextField widthField = null;
	private JTextField heightField = null;
	private JComboBox pageUnitCombo = null;
	private JLabel unitLabel = null;
    private JPanel orientationPanel = null;
    private JLabel paperUnitLabel = null;
    private JRadioButton portraitRadio = null;
    private JRadioButton landscapeRadio = null;
    private JPanel pageRangePanel = null;
    private JPanel rangePanel = null;
    private JRadioButton pageRangeRadio = null;
    private JTextField pageRangeField = null;
    private JRadioButton allPagesRadio = null;
    private JPanel subsetPanel = null;
    private JComboBox subsetCombo = null;
    private JCheckBox reverseCheck = null;
    private JPanel scalingPanel = null;
    private JPanel copiesPanel = null;
    private JPanel pageScalePanel = null;
    private JTextField copiesField = null;
    private JComboBox pageScaleCombo = null;
    private JCheckBox autoRotateCheck = null;
    private JPanel middlePanel = null;
    private JPanel buttonPanel = null;
    private JButton printButton = null;
    private JButton cancelButton = null;
    /**
     * The caller's PdfPrinter, held by reference. Handlers write directly into it and into its
     * settings, so Cancel does not undo choices that listeners have already applied.
     */
    private PdfPrinter printer;
    /**
     * One verifier instance is shared by all eight text fields. Whichever field getter runs first
     * creates it, and verify decides what to do by checking which field is being left.
     */
    private InputChecker inputChecker;
    /**
     * Both button groups are created at the end of initializeComponentsValues, after the initial
     * radio selection is made. The radios become mutually exclusive only from that point on.
     */
    private ButtonGroup orientationGroup=null;
    private ButtonGroup pageRangeGroup=null;
    /**
     * Shared by pageUnitCombo and marginUnitCombo. Positions 0, 1 and 2 map to unit codes 1, 4 and
     * 3 in itemStateChanged, and initializeComponentsValues maps them back the same way, so
     * reordering these entries breaks both mappings.
     */
    String[] unitNames=new String[] {Messages.getString(PdfObject.decode("")),
			Messages.getString(HuffmanTable.k("")), 
			Messages.getString(PdfObject.decode("")) }; 

    /**
     * A name's position in this array is the paper-size index passed to printer.setPageLayout,
     * getPaperWidth and getPaperHeight, and read back through settings.getPaperSize(). Position 8
     * is the custom-size entry, so inserting or reordering names shifts every index and that
     * special case.
     */
    String[] paperSizeNames=new String[] {HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), "",
			Messages.getString(PdfObject.decode("")),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""),
			PdfObject.decode(""), HuffmanTable.k(""), PdfObject.decode(""),
			HuffmanTable.k(""), PdfObject.decode(""), HuffmanTable.k("") };
    
    /**
     * Enabled only when two or more copies are requested. verify, caretUpdate and
     * initializeComponentsValues each keep it in step with the copy count.
     */
    private JCheckBox collateCheck = null;
    private JCheckBox printToFileCheck=null;
	private JComboBox marginUnitCombo;
	private JComboBox trayCombo;
	private JPanel marginsPanel;
	private JTextField marginTopField;
	private JTextField marginLeftField;
	private JTextField marginBottomField;
	private JLabel widthLabel;
	private JLabel heightLabel;
	private JComboBox sidesCombo;
	/**
	 * Parallel to trayValues: the tray combo's selected index i is applied as trayValues[i], so
	 * the two arrays must keep the same length and order.
	 */
	private String[] trayNames;
	private MediaTray[] trayValues;
	/**
	 * Parallel to sidesNames. The sides combo's selected index is used directly as an index into
	 * this array.
	 */
	private Sides[] sidesValues;
	private JLabel sizeLabel;
	private JLabel pageDimensionLabel;
	private String[] sidesNames;
	/**
	 * Unit code used both to show margins and to interpret a typed margin: 1, 4 or 3 according to
	 * marginUnitCombo. The initial 1 is replaced from printer.settings.marginUnit during
	 * initialization.
	 */
	private int marginUnit = 1;
	/**
	 * Unit code for the custom width and height display, also passed to
	 * settings.setMeasurementUnit when the page unit combo changes.
	 */
	private int pageUnit = 1;
	private JTextField marginRightField;
	
	/**
	 * Swing calls shouldYieldFocus before a guarded field loses focus, and returning false keeps
	 * the focus in that field. The class also implements FocusListener so that the same check can
	 * run on focus loss.
	 */
	class InputChecker extends InputVerifier implements FocusListener{
		
	    public void focusGained(FocusEvent fe) {
	    }

	    /**
	     * Casts the source to JTextField, so this listener may only be registered on text fields.
	     * The boolean result is discarded, so this path runs only the side effects: messages and
	     * stored values.
	     */
	    public void focusLost(FocusEvent fe) {
	    	shouldYieldFocus((JTextField) fe.getSource());
	    }
		

		@Override
		public boolean shouldYieldFocus(JComponent input) {

			if (verify(input)) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public boolean verify(JComponent input) {   
			// Custom Width Validation
			if(input==widthField){
				try {
					// NumberFormat.parse reads the longest leading number and ignores whatever
					// follows. With a US locale "210mm" yields 210, and with a German locale "1,5"
					// yields 1.5. This field is not trimmed, so text starting with a space or
					// letter throws ParseException.
					NumberFormat format = NumberFormat.getInstance(Locale
							.getDefault());

					Number number = format.parse(widthField.getText());

					double width = number.doubleValue();

					// Only negative widths are refused: -5 is rejected, while 0 and 0.5 are
					// stored.
					if (width < 0) {

						// Asks for the focus back on the width field before the message appears,
						// so the user returns to the bad value after dismissing it.
						widthField.requestFocusInWindow();
						// The verifier is removed while the message box is open so that the focus
						// moving to that box does not call verify again on this field. It is
						// restored right after, and every rejection path below follows the same
						// pattern.
						widthField.setInputVerifier(null);
						
						JOptionPane
								.showMessageDialog(
										null,
										PdfByteOutputStream.decode(""),
										PdfAction.decode(""), JOptionPane.ERROR_MESSAGE);
						widthField.setInputVerifier(this);
						return false;
					} else {

						// The number is stored as typed, and its meaning depends on the unit last
						// passed to setMeasurementUnit through the page unit combo.
						printer.settings.setCustomPageWidth(width);
					}
					return true;
				} catch (NumberFormatException nfe) {
					widthField.setInputVerifier(null);
					
				JOptionPane
						.showMessageDialog(
								null,
								PdfByteOutputStream.decode(""),
								PdfAction.decode(""),
								JOptionPane.ERROR_MESSAGE);
				widthField.setInputVerifier(this);
				return false;
				} catch (ParseException pe) {
					widthField.setInputVerifier(null);

					// A parse failure shows the parser's own message text rather than a fixed one.
					JOptionPane.showMessageDialog(null, pe.getMessage(), 
							PdfByteOutputStream.decode(""),JOptionPane.ERROR_MESSAGE);
					widthField.setInputVerifier(this);
					return false;
				} 
			} else if (input == heightField) {
				try {
					NumberFormat format = NumberFormat.getInstance(Locale
							.getDefault());
					Number number = format.parse(heightField.getText());
					double height = number.doubleValue();

					// Heights below 1 are refused, so 0.5 is rejected here even though the same
					// value is accepted for width.
					if (height < 1) {
						heightField.setInputVerifier(null);
						
						JOptionPane
								.showMessageDialog(
										null,
										PdfAction.decode(""),
										PdfByteOutputStream.decode(""),
										JOptionPane.ERROR_MESSAGE);
						heightField.setInputVerifier(this);
						return false;
					} else {
						// Stored in the same unit as the width, with no conversion in this method.
						printer.settings.setCustomPageHeight(height);
					}
					return true;
				} catch (NumberFormatException nfe) {
					heightField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null,
							PdfAction.decode(""),
							PdfByteOutputStream.decode(""),
							JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				} catch (ParseException pe) {
					heightField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null,
							pe.getMessage(),
							PdfAction.decode(""),
							JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				}
			} else if (input == copiesField) {
				
				// The text is trimmed before parsing, and intValue drops the fraction. "2.9"
				// becomes 2, so collate is enabled and selected and the count is 2; "0.5" becomes
				// 0, which is rejected and the field is reset to 1.
				int copies = 1;
				try {
					NumberFormat format = NumberFormat.getInstance(Locale
							.getDefault());

					Number number = format.parse(copiesField.getText().trim());
					copies = number.intValue();
					
					// For zero or negative counts, the field text is reset to 1 but settings are
					// not changed. Returning false keeps the focus in the field.
					if (copies <= 0) {
						copiesField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null,
								PdfByteOutputStream.decode(""),
								PdfAction.decode(""), JOptionPane.WARNING_MESSAGE);
						copiesField
								.setText(String.valueOf(1));
						copiesField.setInputVerifier(this);
						return false;
					} else {
						// setSelected fires itemStateChanged on collateCheck, which sets COLLATED
						// or UNCOLLATED on the printer. Changing the copy count therefore also
						// changes the collation setting, not just the check box.
						if(copies>=2){
							collateCheck.setEnabled(true);
							collateCheck.setSelected(true);
						} else {
							// The box is cleared before it is disabled, so the UNCOLLATED event is
							// still delivered to the printer.
							collateCheck.setSelected(false);
							collateCheck.setEnabled(false);
						}
						printer.settings.setCopyCount(copies);
					}
					return true;
				} catch (NumberFormatException nfe) {
					copiesField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null,
							PdfByteOutputStream.decode(""),
							PdfAction.decode(""), JOptionPane.WARNING_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;

				} catch (ParseException pe) {
					copiesField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null,
							PdfByteOutputStream.decode(""),
							PdfAction.decode(""), JOptionPane.ERROR_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;
				}
			
			} else if (input == pageRangeField) {
				try {
					// The trimmed text goes to settings.parsePageRange, which returns the selected
					// pages as a Vector or throws PdfException. That exception is handled below by
					// restoring the last accepted range.
					String pageRange = pageRangeField.getText().trim();
					if(pageRange != null)
					{
						Vector pageVector = printer.settings.parsePageRange(pageRange);
						// A null or empty page list is refused without any message, and the focus
						// stays in the field.
						if(pageVector!= null && !pageVector.isEmpty())
						{
							// A range that parses to a single page disables the sides choice; any
							// larger result enables it again.
							if(pageVector.size()==1) {
								sidesCombo.setEnabled(false);
							} else {
								sidesCombo.setEnabled(true);
							}
							// The original range text is stored, not the parsed list, and is
							// parsed again wherever it is read back.
							printer.settings.setPageRange(pageRange);
							return true;
						}
						else
						{
							return false;
						}
					}
					else
					{
						pageRangeField.setText(printer.settings.getPageRange());
						pageRangeField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, PdfByteOutputStream.decode(""),
								PdfAction.decode(""), JOptionPane.WARNING_MESSAGE);
						pageRangeField.setInputVerifier(this);
						return false;
					}
				} catch (PdfException pe) {
					// The field is refilled from the last range that settings accepted before the
					// error is shown, so the rejected text is lost.
					pageRangeField.setText(printer.settings.getPageRange());
					pageRangeField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(),
							PdfByteOutputStream.decode(""),
							JOptionPane.WARNING_MESSAGE); 
					pageRangeField.setInputVerifier(this);
					return false;
				}
			
			} else if (input == marginTopField) {
				// The four margin branches follow one pattern: parse the trimmed text, pass the
				// number with the current marginUnit to a setter that may throw PdfException, and
				// on any failure refill the field from printer.getMarginsIn.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				
				try {
					Number number = numberFormat.parse(marginTopField.getText().trim());
					double topMargin = number.doubleValue();
					// The same typed number means a different length depending on marginUnit,
					// because the code is passed along with the value.
					printer.settings.setTopMargin(topMargin,
							marginUnit);
					return true;

				} catch (NumberFormatException ne) {
					
					// Index 0 of getMarginsIn is the top margin, matching showMargins. If looking
					// up the current margin also fails, that error is shown instead and the
					// general message is skipped.
					marginTopField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[0]); 
						marginTopField.setText(marginValue);
					} catch (PdfException pe) {
						marginTopField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, pe.getMessage(),
								PdfAction.decode(""),JOptionPane.INFORMATION_MESSAGE);
						marginTopField.setInputVerifier(this);
						return false;
					}
					
					JOptionPane.showMessageDialog(null, PdfByteOutputStream.decode(""),
							PdfAction.decode(""),JOptionPane.INFORMATION_MESSAGE);
					marginTopField.setInputVerifier(this);
					return false;
					
				} catch (ParseException pe) {
					// A ParseException, such as text starting with a letter, refills the field
					// with the stored top margin before the parser's message is shown.
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[0]);
						marginTopField.setText(marginValue);
					} catch (PdfException e) {
						marginTopField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfByteOutputStream.decode(""),JOptionPane.INFORMATION_MESSAGE);
						marginTopField.setInputVerifier(this);
						return false;
					}
					marginTopField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfAction.decode(""),JOptionPane.INFORMATION_MESSAGE);
					marginTopField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[0]);
						marginTopField.setText(marginValue);
					} catch (PdfException e) {
						marginTopField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfByteOutputStream.decode(""),JOptionPane.INFORMATION_MESSAGE);
						marginTopField.setInputVerifier(this);
						return false;
					}
					marginTopField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfAction.decode(""),JOptionPane.INFORMATION_MESSAGE);
					marginTopField.setInputVerifier(this);
					return false;
				}

			} else if (input == marginLeftField) {
				// Left margin branch; index 1 of getMarginsIn holds the left margin.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				
				try 
				{
					Number number = numberFormat.parse(marginLeftField.getText().trim());
					double leftMargin = number.doubleValue();
					// The number is paired with the current marginUnit code, as for the top
					// margin.
					printer.settings.setLeftMargin(leftMargin,
							marginUnit);
					return true;

				} catch (NumberFormatException ne) {
					
					marginLeftField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[1]); 
						marginLeftField.setText(marginValue);
					} catch (PdfException pe) {
						JOptionPane.showMessageDialog(null, pe.getMessage(),
								PdfByteOutputStream.decode(""),JOptionPane.WARNING_MESSAGE);
						marginLeftField.setInputVerifier(this);
						return false;
					}
					
					JOptionPane.showMessageDialog(null, PdfAction.decode(""),
							PdfByteOutputStream.decode(""),JOptionPane.INFORMATION_MESSAGE);
					marginLeftField.setInputVerifier(this);
					return false;
					
				} catch (ParseException pe) {
					marginLeftField.setInputVerifier(null);
					try {
						// If looking up the stored left margin fails, both messages are shown one
						// after the other and the branch still returns false.
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[1]);
						marginLeftField.setText(marginValue);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfAction.decode(""),JOptionPane.INFORMATION_MESSAGE);
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.decode(""),JOptionPane.ERROR_MESSAGE);
					marginLeftField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					// A value that setLeftMargin refuses is replaced with the stored left margin
					// before its message appears.
					marginLeftField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[1]);
						marginLeftField.setText(marginValue);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfAction.decode(""),JOptionPane.INFORMATION_MESSAGE);
						marginLeftField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.decode(""),JOptionPane.INFORMATION_MESSAGE);
					marginLeftField.setInputVerifier(this);
					return false;
				}

			} else if (input == marginBottomField) {
				// Bottom margin branch; index 2 of getMarginsIn holds the bottom margin.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				
				try 
				{
					Number number = numberFormat.parse(marginBottomField.getText().trim());
					double bottomMargin = number.doubleValue();
					// The number is paired with the current marginUnit code.
					printer.settings.setBottomMargin(bottomMargin,
							marginUnit);
					return true;

				} catch (NumberFormatException ne) {
					
					marginBottomField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[2]); 
						marginBottomField.setText(marginValue);
					} catch (PdfException pe) {
						JOptionPane.showMessageDialog(null, pe.getMessage(),
								PdfAction.decode(""),JOptionPane.WARNING_MESSAGE);
						marginBottomField.setInputVerifier(this);
						return false;
					}
					
					JOptionPane.showMessageDialog(null, PdfByteOutputStream.decode(""),
							PdfAction.decode(""),JOptionPane.WARNING_MESSAGE);
					marginBottomField.setInputVerifier(this);
					return false;
					
				} catch (ParseException pe) {
					marginBottomField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[2]);
						marginBottomField.setText(marginValue);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfByteOutputStream.decode(""),JOptionPane.WARNING_MESSAGE);
						marginBottomField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfAction.decode(""),JOptionPane.ERROR_MESSAGE);
					marginBottomField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					// A PdfException from setBottomMargin is handled like a parse failure: restore
					// the field, show the message and keep the focus.
					marginBottomField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[2]);
						marginBottomField.setText(marginValue);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfByteOutputStream.decode(""),JOptionPane.WARNING_MESSAGE);
						marginBottomField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfAction.decode(""),JOptionPane.WARNING_MESSAGE);
					marginBottomField.setInputVerifier(this);
					return false;
				}

			} else if (input == marginRightField) {
				// Right margin branch; index 3 of getMarginsIn holds the right margin.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				
				try 
				{
					Number number = numberFormat.parse(marginRightField.getText().trim());
					double rightMargin = number.doubleValue();
					// The number is paired with the current marginUnit code.
					printer.settings.setRightMargin(rightMargin,
							marginUnit);
					return true;

				} catch (NumberFormatException ne) {
					
					marginRightField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[3]); 
						marginRightField.setText(marginValue);
					} catch (Exception pe) {
						JOptionPane.showMessageDialog(null, pe.getMessage(),
								PdfByteOutputStream.decode(""),JOptionPane.WARNING_MESSAGE);
						marginRightField.setInputVerifier(this);
						return false;
					}
					
					JOptionPane.showMessageDialog(null, PdfAction.decode(""),
							PdfByteOutputStream.decode(""),JOptionPane.WARNING_MESSAGE);
					marginRightField.setInputVerifier(this);
					return false;
					
				} catch (ParseException pe) {
					marginRightField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[3]);
						marginRightField.setText(marginValue);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfAction.decode(""),JOptionPane.WARNING_MESSAGE);
						marginRightField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.decode(""),JOptionPane.ERROR_MESSAGE);
					marginRightField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					// A value that setRightMargin refuses is replaced with the stored right margin
					// and its message is shown.
					marginRightField.setInputVerifier(null);
					try {
						String marginValue = numberFormat.format(printer.getMarginsIn(marginUnit)[3]);
						marginRightField.setText(marginValue);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfAction.decode(""),JOptionPane.WARNING_MESSAGE);
						marginRightField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.decode(""),JOptionPane.WARNING_MESSAGE);
					marginRightField.setInputVerifier(this);
					return false;
				}
			}
			// Any component without a branch above is refused here, so this verifier must be
			// attached only to the eight handled fields.
			return false;
		}
	}

	/**
	 * The printer is stored before initDialog because getters such as getPrinterCombo read it
	 * while the components are built. PdfException can arise from initializeComponentsValues.
	 */
	PrintSettingsDialog(Dialog parent, boolean modal, PdfPrinter printer)
			throws PdfException {
		super(parent, modal);
		this.printer = printer;
		initDialog();
	}
	
	/**
	 * Same setup as the Dialog-owned constructor, with a Frame as owner.
	 */
	PrintSettingsDialog(Frame parent, boolean modal, PdfPrinter printer)
			throws PdfException {
		super(parent, modal);
		this.printer = printer;
		initDialog();
	}

	/**
	 * Order matters here: the content panel must be built before initializeComponentsValues, which
	 * uses the components the getters create. setVisible comes last, and for a modal dialog that
	 * call blocks until dispose, so the constructor returns only after the dialog closes.
	 */
	private void initDialog() throws PdfException {

		int width = 600;
		int height = 450;

		setSize(width, height);
		setResizable(false);

		setTitle(Messages.getString(HuffmanTable.k("")));
		setContentPane(getContentPanel());
		initializeComponentsValues();

		// Centre the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 600 by 450 window. On a 1920 by 1080 screen, x = (1920 - 600) / 2 =
		// 660 and y = (1080 - 450) / 2 = 315.
		int x = (screenSize.width - width) / 2;
		int y = (screenSize.height - height) / 2;
		setLocation(x, y);  

		// Escape Key
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0, false);

		// The key is bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it works
		// whichever child has focus. The action-map entry on the next line supplies the action for
		// the name the input map uses.
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(escapeKeyStroke, PdfObject.decode(""));
		this.getRootPane().getActionMap().put(HuffmanTable.k(""), new PrintSettingsDialog$1(this));
		
		// Closing the window disposes it without printing, in the same way as Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.setVisible(true);
	}

		/**
		 * Handles only the Print and Cancel buttons. Every other setting has already been pushed
		 * to the printer by itemStateChanged or verify.
		 */
		public void actionPerformed(ActionEvent ae) {

			if (ae.getSource() == printButton) {

				try {
					// The labelled loop runs at most once. Cancelling the prompt returns null,
					// which leaves without printing and keeps the dialog open, while any other
					// reply is stored as the output file and breaks out.
					if(printer.isPrintToFile())
					{
						printToFileName : while ( true) 
			            {
	
			                String fileName = JOptionPane.showInputDialog( 
			                    this, PdfObject.decode(""), 
			                    HuffmanTable.k(""), JOptionPane.PLAIN_MESSAGE );
	
			                if ( fileName == null ) 
			                {
			                    return;
			                } 
			                else 
			                {  
			                	printer.settings.setOutputFile(fileName);
			                	break printToFileName;
			                }
			            }
					}
					// Disposing only after printDocument returns keeps the dialog on screen for
					// the whole print call.
					printer.printDocument();
					this.dispose();

				} catch (Error e) {

					JOptionPane.showMessageDialog(this,  PdfObject.decode("") + e.getMessage(), 
							HuffmanTable.k(""), JOptionPane.ERROR_MESSAGE);
					this.dispose();

				} catch (PrinterAbortException e) {

					JOptionPane.showMessageDialog(this,  PdfObject.decode(""), 
							HuffmanTable.k(""), JOptionPane.INFORMATION_MESSAGE);
					this.dispose();

				}

				catch (Exception e) {
					JOptionPane.showMessageDialog(this,  PdfObject.decode("") + e.getMessage(),
							HuffmanTable.k(""), JOptionPane.WARNING_MESSAGE);
					this.dispose();
				}

			} else if (ae.getSource() == cancelButton) {
				this.dispose();
		}
	}

	/**
	 * A combo box fires DESELECTED for the old item and SELECTED for the new one, so checking for
	 * SELECTED applies each change once. Check boxes handle both states because both carry a
	 * value.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if (ie.getSource() == printerCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				// After switching printers, the margin fields are redisplayed from the printer in
				// the current margin unit.
				printer.setPrinterName(printerCombo
						.getSelectedItem().toString());
				showMargins(marginUnit);
				return;
			}

		} else if (ie.getSource() == paperSizeCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				// index 8 is the custom paper size entry
				if (paperSizeCombo.getSelectedIndex() == 8) 
				{
					// For the custom entry, the layout is set first, then both size labels are
					// cleared and the width and height inputs are enabled and focused.
					printer.setPageLayout(paperSizeCombo
							.getSelectedIndex());
					pageDimensionLabel.setText("");
					paperUnitLabel.setText("");
					enableCustomSize();

				} 
				else 
				{ 
					// For a standard size, the label shows that size's dimensions, then the layout
					// is applied and the custom inputs are disabled.
					showPaperSize(paperSizeCombo.getSelectedIndex());
					printer.setPageLayout(paperSizeCombo.getSelectedIndex());
					disableCustomSize();
				}
				return;
			}

		} else if (ie.getSource() == pageUnitCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				// The index maps to a unit code: 0 gives 1, 1 gives 4, 2 gives 3. The code is
				// stored in pageUnit and settings, and the width and height fields are refilled in
				// the new unit.
				if (pageUnitCombo.getSelectedIndex() == 0) 
				{
					pageUnit = 1;
					printer.settings.setMeasurementUnit(pageUnit);
					showPageDimensions();
				}

				else if (pageUnitCombo.getSelectedIndex() == 1) 
				{
					pageUnit = 4;
					printer.settings.setMeasurementUnit(pageUnit);
					showPageDimensions();
				} 
				else if (pageUnitCombo.getSelectedIndex() == 2) 
				{
					pageUnit = 3;
					printer.settings.setMeasurementUnit(pageUnit);
					showPageDimensions();
				} 
				return;
			}

		} else if (ie.getSource() == subsetCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				// The selected index is passed directly as the filter code, so the option order in
				// getSubsetCombo defines codes 0, 1 and 2.
				printer.setPageFilter(subsetCombo
						.getSelectedIndex());
				return;
			}

		} else if (ie.getSource() == pageScaleCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {
				
				// As with the subset filter, the option order in getPageScaleCombo defines the
				// scale mode codes.
				printer.setScaleMode(pageScaleCombo.getSelectedIndex());
				return;
			}

		} else if (ie.getSource() == portraitRadio) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				// Orientation code 1 is portrait and 2 is landscape, matching the getOrientation()
				// == 1 check in initializeComponentsValues.
				printer.setOrientation(1);
				return;
			}

		} else if (ie.getSource() == landscapeRadio) {
			
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				printer.setOrientation(2);
				return;
			}

		} else if (ie.getSource() == allPagesRadio) { 
			
			if (ie.getStateChange() == ItemEvent.SELECTED) {

				// A one-page document gets a fixed range and the sides choice is disabled.
				// Otherwise the range is a fixed prefix followed by the page count (for 12 pages
				// the count part is "12") and sides is enabled. The field shows the result but is
				// locked.
				if(printer.document.getPageCount()==1)
				{
					printer.settings.setPageRange(HuffmanTable.k(""));
					sidesCombo.setEnabled(false);
				}
				else
				{
					printer.settings.setPageRange(PdfObject.decode("") + printer.document.getPageCount());
					sidesCombo.setEnabled(true);
				}
				pageRangeField.setText(printer.settings.getPageRange());
				pageRangeField.setEnabled(false);
				return;
			}

		} else if (ie.getSource() == pageRangeRadio) { 
			
			// Re-enables the range field and shows the last accepted range, which verify checks
			// when the user leaves the field.
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				pageRangeField.setEnabled(true);
				pageRangeField.setText(printer.settings.getPageRange());
				return;
			}

		} else if (ie.getSource() == reverseCheck) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				printer.setReversePages(true);
				return;

			} else if(ie.getStateChange() == ItemEvent.DESELECTED) {

				printer.setReversePages(false);
				return;
			}

		} else if(ie.getSource()==autoRotateCheck){
			if (ie.getStateChange() == ItemEvent.SELECTED) 
			{
				printer.setAutoOrientation(true);
				return;

			} 
			else if(ie.getStateChange() == ItemEvent.DESELECTED) 
			{
				printer.setAutoOrientation(false);
				return;
			}
		}
		else if(ie.getSource()==printToFileCheck){
			if (ie.getStateChange() == ItemEvent.SELECTED) 
			{
				printer.setPrintToFile(true);
				return;

			} 
			else if(ie.getStateChange() == ItemEvent.DESELECTED) 
			{
				printer.setPrintToFile(false);
				return;
			}
		}
		else if (ie.getSource() == marginUnitCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				
				// The same index-to-code mapping as the page unit (0 to 1, 1 to 4, 2 to 3). The
				// margin fields are only redisplayed; no margin value is changed.
				if (marginUnitCombo.getSelectedIndex() == 0) 
				{
					marginUnit = 1;
					showMargins(marginUnit);
				}

				else if (marginUnitCombo.getSelectedIndex() == 1) 
				{
					marginUnit = 4;
					showMargins(marginUnit);
				} 
				else if (marginUnitCombo.getSelectedIndex() == 2) 
				{
					marginUnit = 3;
					showMargins(marginUnit);
				} 
				return;
			}

		} else if (ie.getSource() == trayCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {
				int index=trayCombo.getSelectedIndex();
				// Uses the parallel trayValues array, so the combo index must stay within its
				// length.
				printer.setMediaTray(trayValues[index]);
				return;
			}

		} else if (ie.getSource() == sidesCombo) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {
				int index=sidesCombo.getSelectedIndex();
				// Uses the parallel sidesValues array in the same way.
				printer.setSides(sidesValues[index]);
				return;
			}

		} else if (ie.getSource() == collateCheck) {

			if (ie.getStateChange() == ItemEvent.SELECTED) {

				// Also reached when verify or caretUpdate change the check box programmatically.
				printer.setSheetCollate(SheetCollate.COLLATED);
				return;

			} else if (ie.getStateChange() == ItemEvent.DESELECTED) {
				printer.setSheetCollate(SheetCollate.UNCOLLATED);
				return;
			}
		}		
	}

	/**
	 * Fills the custom width and height fields from printer.getPaperDimensions in pageUnit, with
	 * index 0 as width and 1 as height. If a PdfException occurs, the fields keep their previous
	 * text.
	 */
	private void showPageDimensions() {
		try {
			DecimalFormat decimalFormat = new DecimalFormat(HuffmanTable.k(""));
			double[] pageDimension = printer.getPaperDimensions(pageUnit);
			widthField.setText(decimalFormat
					.format(pageDimension[0]));
			heightField.setText(decimalFormat
					.format(pageDimension[1]));
		} catch (PdfException e) {
		}
	}

	/**
	 * Like the other panel getters, this builds its panel on the first call and caches it, so
	 * later calls return the same instance and never rebuild or re-add listeners.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.gridy = 0;

			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getMainPanel(), gridBagConstraints);
		}
		return contentPanel;
	}

	/**
	 * Stacks the page settings (row 0), the range and scaling panels (row 1) and the buttons (row
	 * 2); the first two stretch to fill their cells.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);

			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());			
			mainPanel.add(getPageSettingsPanel(), gridBagConstraints2);
			mainPanel.add(getMiddlePanel(), gridBagConstraints1);
			mainPanel.add(getButtonPanel(), gridBagConstraints);
		}
		return mainPanel;
	}

	/**
	 * Left-aligned rows 0 to 5: printer and tray, paper size, custom size, margins, orientation,
	 * and the print-to-file box.
	 */
	private JPanel getPageSettingsPanel() {
		if (pageSettingsPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 5;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 4;

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 3;

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 2;

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 1;

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 0;

			pageSettingsPanel = new JPanel();
			pageSettingsPanel.setLayout(new GridBagLayout());
			pageSettingsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(PdfObject.decode(""))));

			pageSettingsPanel.add(getPrinterPanel(), gridBagConstraints5);
			pageSettingsPanel.add(getPaperPanel(), gridBagConstraints4);
			pageSettingsPanel.add(getPageSizePanel(), gridBagConstraints3);
			pageSettingsPanel.add(getMarginsPanel(), gridBagConstraints2);
			pageSettingsPanel.add(getOrientationPanel(), gridBagConstraints1);
			pageSettingsPanel.add(getPrintToFileCheck(), gridBagConstraints);
		}
		return pageSettingsPanel;
	}
	
	/**
	 * One row with the four margin fields in columns 2, 4, 6 and 8, widened by ipadx 30, and the
	 * unit combo in column 9.
	 */
	private JPanel getMarginsPanel() {

		if (marginsPanel == null) {
			marginsPanel = new JPanel();
			marginsPanel.setLayout(new GridBagLayout());

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			JLabel topMarginLabel = new JLabel(Messages.getString(PdfObject.decode("")));
			marginsPanel.add(topMarginLabel, gridBagConstraints);

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			JLabel topUnitLabel = new JLabel(Messages.getString(HuffmanTable.k("")));
			marginsPanel.add(topUnitLabel, gridBagConstraints1);
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.ipadx = 30;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			marginTopField = new JTextField();
			marginsPanel.add(marginTopField, gridBagConstraints2);
			// Any of the field getters may run first, so each one checks for and creates the
			// shared verifier.
			if (inputChecker == null) { 
				inputChecker = new InputChecker();
			}
			marginTopField.setInputVerifier(inputChecker);

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 3;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			JLabel leftMarginLabel = new JLabel(Messages.getString(PdfObject.decode("")));
			marginsPanel.add(leftMarginLabel, gridBagConstraints5);

			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 4;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.ipadx = 30;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			marginLeftField = new JTextField();
			marginsPanel.add(marginLeftField, gridBagConstraints6);
			if (inputChecker == null) {
			inputChecker = new InputChecker();
			}
			marginLeftField.setInputVerifier(inputChecker);
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 5;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			JLabel bottomUnitLabel = new JLabel(Messages.getString(HuffmanTable.k("")));
			marginsPanel.add(bottomUnitLabel, gridBagConstraints7);

			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 6;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.ipadx = 30;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			marginBottomField = new JTextField();
			marginsPanel.add(marginBottomField, gridBagConstraints8);
			if (inputChecker == null) {
			inputChecker = new InputChecker();
			}
			marginBottomField.setInputVerifier(inputChecker);
			
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 7;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			JLabel rightUnitLabel = new JLabel(Messages.getString(PdfObject.decode("")));
			marginsPanel.add(rightUnitLabel, gridBagConstraints9);

			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 8;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.ipadx = 30;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			marginRightField = new JTextField();
			marginsPanel.add(marginRightField, gridBagConstraints10);
			if (inputChecker == null) {
			inputChecker = new InputChecker();
			}
			marginRightField.setInputVerifier(inputChecker);
			
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 9;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			marginUnitCombo = new JComboBox(unitNames);
			// Index 0 is selected before the listener is added, so building the panel sends no
			// event to itemStateChanged.
			marginUnitCombo.setSelectedIndex(0);				
			marginUnitCombo.addItemListener(this);
			marginsPanel.add(marginUnitCombo,gridBagConstraints11);
		}
		return marginsPanel;
	}
	
	/**
	 * Columns 0 to 3 hold the printer label, the printer combo, the tray label and the tray combo.
	 */
	private JPanel getPrinterPanel() {
		if (printerPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 3;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridx = 2;

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 1;

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;

			JLabel printerLabel = new JLabel();
			printerLabel.setText(Messages.getString(HuffmanTable.k("")));
			
			JLabel trayLabel = new JLabel();
			trayLabel.setText(Messages.getString(PdfObject.decode("")));

			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(printerLabel, gridBagConstraints3);
			printerPanel.add(getPrinterCombo(), gridBagConstraints2);
			printerPanel.add(trayLabel, gridBagConstraints1);
			printerPanel.add(getTrayCombo(), gridBagConstraints);
		}
		return printerPanel;
	}

	/**
	 * Columns 0 to 3 hold the paper label, the size combo, the dimension label filled by
	 * showPaperSize, and the unit label.
	 */
	private JPanel getPaperPanel() {

		if (paperPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 3;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 1;

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;

			JLabel paperLabel = new JLabel();
			paperLabel.setText(Messages.getString(PdfObject.decode("")));

			paperUnitLabel = new JLabel();
			paperUnitLabel.setText(Messages.getString(HuffmanTable.k("")));

			paperPanel = new JPanel();
			paperPanel.setLayout(new GridBagLayout());

			paperPanel.add(paperLabel, gridBagConstraints3);
			paperPanel.add(getPaperSizeCombo(), gridBagConstraints2);
			paperPanel.add(paperUnitLabel, gridBagConstraints);
			
			pageDimensionLabel = new JLabel(PdfObject.decode(""));
			paperPanel.add(pageDimensionLabel, gridBagConstraints1);
		}
		return paperPanel;
	}

	/**
	 * Columns 0 to 6 hold the size label, width label and field, height label and field, unit
	 * label and unit combo. Both fields get extra weight and ipadx 40.
	 */
	private JPanel getPageSizePanel() {
		if (pageSizePanel == null) {

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 6;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 5;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			unitLabel = new JLabel();
			unitLabel.setText(Messages.getString(PdfObject.decode("")));

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.ipadx = 40;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 4;

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 3;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			heightLabel = new JLabel();
			heightLabel.setText(Messages.getString(HuffmanTable.k("")));

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.ipadx = 40;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridx = 2;

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 0;
			widthLabel = new JLabel();
			widthLabel.setText(Messages.getString(PdfObject.decode("")));

			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 0;
			sizeLabel = new JLabel();
			sizeLabel.setText(Messages.getString(HuffmanTable.k("")));

			pageSizePanel = new JPanel();
			pageSizePanel.setLayout(new GridBagLayout());

			pageSizePanel.add(sizeLabel, gridBagConstraints6);
			pageSizePanel.add(widthLabel, gridBagConstraints5);
			pageSizePanel.add(getWidthField(), gridBagConstraints4);
			pageSizePanel.add(heightLabel, gridBagConstraints3);
			pageSizePanel.add(getHeightField(), gridBagConstraints2);
			pageSizePanel.add(unitLabel, gridBagConstraints1);
			pageSizePanel.add(getPageUnitCombo(), gridBagConstraints);
		}
		return pageSizePanel;
	}

	/**
	 * A label followed by the portrait and landscape radios in one row.
	 */
	private JPanel getOrientationPanel() {

		if (orientationPanel == null) {

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;

			JLabel orientationLabel = new JLabel();
			orientationLabel.setText(Messages.getString(PdfObject.decode("")));

	        orientationPanel = new JPanel(); 
	        orientationPanel.setLayout(new GridBagLayout());
	        orientationPanel.add(orientationLabel, gridBagConstraints2); 
	        orientationPanel.add(getPortraitRadio(), gridBagConstraints1); 
	        orientationPanel.add(getLandscapeRadio(), gridBagConstraints); 
		}
		return orientationPanel;
	}
	
	/**
	 * Rows 0 to 3 hold all pages, the range radio with its field, the subset choice and the
	 * reverse box.
	 */
	private JPanel getPageRangePanel() {
		if (pageRangePanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;

			pageRangePanel = new JPanel();
			pageRangePanel.setLayout(new GridBagLayout());
			pageRangePanel.setBorder(BorderFactory
					.createTitledBorder(Messages.getString(PdfObject.decode(""))));
			pageRangePanel.add(getAllPagesRadio(), gridBagConstraints3);
			pageRangePanel.add(getRangePanel(), gridBagConstraints2);			
			pageRangePanel.add(getSubsetPanel(), gridBagConstraints1);
			pageRangePanel.add(getReverseCheck(), gridBagConstraints);
		}
		return pageRangePanel;
	}		

	private JPanel getRangePanel() {
		
		if (rangePanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0.0;
			// ipadx 100 gives the range field room for longer range text.
			gridBagConstraints.ipadx = 100;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 1;

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 0;

			rangePanel = new JPanel();
			rangePanel.setLayout(new GridBagLayout());
			rangePanel.add(getPageRangeRadio(), gridBagConstraints2);
			rangePanel.add(getPageRangeField(), gridBagConstraints);
		}
		return rangePanel;
	}
	
	private JPanel getSubsetPanel() {
		
		if (subsetPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 1;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;

			JLabel subsetLabel = new JLabel();
			subsetLabel.setText(Messages.getString(PdfObject.decode("")));

			subsetPanel = new JPanel();
			subsetPanel.setLayout(new GridBagLayout());
			subsetPanel.add(subsetLabel, gridBagConstraints1);
			subsetPanel.add(getSubsetCombo(), gridBagConstraints);
		}
		return subsetPanel;
	}
	
	/**
	 * Rows 0 to 2 hold copies with sides, page scaling and auto-rotation.
	 */
	private JPanel getScalingPanel() {

		if (scalingPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 2;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 1;

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			
			scalingPanel = new JPanel();
			scalingPanel.setLayout(new GridBagLayout());
			scalingPanel.setBorder(BorderFactory
					.createTitledBorder(Messages.getString(HuffmanTable.k(""))));
			scalingPanel.add(getCopiesPanel(), gridBagConstraints2);
			scalingPanel.add(getPageScalePanel(), gridBagConstraints1);
			scalingPanel.add(getAutoRotateCheck(), gridBagConstraints);
		}
		return scalingPanel;
	}
	
	
	/**
	 * Row 0 holds the copies label, the copies field and the collate box; row 1 holds the sides
	 * label and combo, which spans four columns.
	 */
	private JPanel getCopiesPanel() {

		if (copiesPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 4;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.anchor = GridBagConstraints.WEST;

			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 0;

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.ipadx = 20;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 0;

			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);

			JLabel copiesLabel = new JLabel();
			copiesLabel.setText(Messages.getString(PdfObject.decode("")));

			JLabel sidesLabel = new JLabel(Messages.getString(HuffmanTable.k("")));

			copiesPanel = new JPanel();
			copiesPanel.setLayout(new GridBagLayout());

			copiesPanel.add(copiesLabel, gridBagConstraints7);
			copiesPanel.add(getCopiesField(), gridBagConstraints3);
			copiesPanel.add(getCollateCheck(), gridBagConstraints5);
			copiesPanel.add(sidesLabel, gridBagConstraints6);
			copiesPanel.add(getSidesCombo(), gridBagConstraints);

		}
		return copiesPanel;
	}
	
	private JPanel getPageScalePanel() {
		if (pageScalePanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 1;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			
			JLabel scaleLabel = new JLabel();
			scaleLabel.setText(Messages.getString(PdfObject.decode("")));

			pageScalePanel = new JPanel();
			pageScalePanel.setLayout(new GridBagLayout());

			pageScalePanel.add(scaleLabel, gridBagConstraints1);
			pageScalePanel.add(getPageScaleCombo(), gridBagConstraints);

		}
		return pageScalePanel;
	}

	/**
	 * Print sits in column 0 and Cancel in column 1; both report to actionPerformed.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;

			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getPrintButton(), gridBagConstraints1);
			buttonPanel.add(getCancelButton(), gridBagConstraints);			
		}
		return buttonPanel;
	}
    
    /**
     * Created through getCopiesPanel. verify, caretUpdate and initializeComponentsValues use the
     * field directly and rely on that panel already being built.
     */
    private JCheckBox getCollateCheck() {

        if ( collateCheck  == null ) {
        	collateCheck = new JCheckBox(Messages.getString(HuffmanTable.k(""))); 
        	collateCheck.addItemListener(this);
        }
        return collateCheck;
    }

	/**
	 * Places the page range panel and the scaling panel side by side.
	 */
	private JPanel getMiddlePanel() {
		if (middlePanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);

			middlePanel = new JPanel();
			middlePanel.setLayout(new GridBagLayout());
			middlePanel.add(getPageRangePanel(), gridBagConstraints1);
			middlePanel.add(getScalingPanel(), gridBagConstraints);
		}
		return middlePanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(Messages.getString(HuffmanTable.k("")));
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}

	private JButton getPrintButton() {
		if (printButton == null) {
			printButton = new JButton();
			printButton.setText(Messages.getString(HuffmanTable.k("")));
			printButton.addActionListener(this);
		}
		return printButton;
	}

	/**
	 * The printer's current name is selected before the listener is attached, so this first
	 * selection does not call setPrinterName. For this non-editable combo, a name that is not in
	 * the list leaves the first service selected.
	 */
	private JComboBox getPrinterCombo() {
		if (printerCombo == null) {
			printerCombo = new JComboBox(listPrinters());
			printerCombo.setSelectedItem(printer.getPrinterName());
			printerCombo.addItemListener(this);
		}
		return printerCombo;
	}
	
	private JComboBox getTrayCombo()
	{
		if(trayCombo==null)
		{
			// Must stay in step with trayNames below: entry i of each array describes the same
			// tray.
			trayValues=new MediaTray[]{
					MediaTray.TOP,
					MediaTray.MIDDLE,
					MediaTray.BOTTOM,
					MediaTray.ENVELOPE,
					MediaTray.MANUAL,
					MediaTray.LARGE_CAPACITY,
					MediaTray.MAIN,
					MediaTray.SIDE,
					};
					
			trayNames=new String[]{
					Messages.getString(PdfObject.decode("")),
					Messages.getString(HuffmanTable.k("")),
					Messages.getString(PdfObject.decode("")),
					Messages.getString(HuffmanTable.k("")),
					Messages.getString(PdfObject.decode("")),
					Messages.getString(HuffmanTable.k("")),
					Messages.getString(PdfObject.decode("")),
					Messages.getString(HuffmanTable.k(""))
					};
			// The combo starts on the first tray name, and initializeComponentsValues moves it to
			// the printer's tray when one matches.
			trayCombo = new JComboBox(trayNames);
			trayCombo.addItemListener(this);
		}
		return trayCombo;
	}
	
	private JComboBox getSidesCombo()
	{
		if(sidesCombo==null)
		{
			// Order must match sidesNames, since the combo index is used directly as an index into
			// this array.
			sidesValues=new Sides[]{
					Sides.ONE_SIDED,
					Sides.DUPLEX,
					Sides.TUMBLE
					};
			sidesNames=new String[]{
					Messages.getString(HuffmanTable.k("")),
					Messages.getString(PdfObject.decode("")),
					Messages.getString(HuffmanTable.k(""))};
			
			sidesCombo=new JComboBox(sidesNames);
			sidesCombo.addItemListener(this);
		}
		
		return sidesCombo;
	}
	
	private JComboBox getPaperSizeCombo() {
		if (paperSizeCombo == null) {
			// The listener is attached right away, so the selection made in
			// initializeComponentsValues reaches itemStateChanged whenever it differs from the
			// first entry.
			paperSizeCombo = new JComboBox(paperSizeNames);
			paperSizeCombo.addItemListener(this);
		}
		return paperSizeCombo;
	}

	private JComboBox getPageUnitCombo() {
		if (pageUnitCombo == null) {

			// Like the margin unit combo, index 0 is selected before the listener exists, matching
			// the initial pageUnit of 1 without an event.
			pageUnitCombo = new JComboBox(unitNames);
			pageUnitCombo.setSelectedIndex(0);
			pageUnitCombo.addItemListener(this);
		}
		return pageUnitCombo;
	}
	
	private JTextField getWidthField() {
		if (widthField == null) {
			// Starts with fixed text and is checked by the shared verifier when it loses focus
			// while enabled for a custom size.
			widthField = new JTextField(HuffmanTable.k(""));
			if (inputChecker == null) {
				inputChecker = new InputChecker();
			}
			widthField.setInputVerifier(inputChecker);
		}
		return widthField;
	}
	
	private JTextField getHeightField() {
		if (heightField == null) {
			// Same setup as the width field; heights are checked against a minimum of 1 by verify.
			heightField = new JTextField(PdfObject.decode(""));

			if (inputChecker == null) {
				inputChecker = new InputChecker();
			}
			heightField.setInputVerifier(inputChecker);

		}
		return heightField;
	}

	private JRadioButton getAllPagesRadio() {
		if (allPagesRadio == null) {
			allPagesRadio = new JRadioButton();
			allPagesRadio.setText(Messages.getString(HuffmanTable.k("")));
			// The listener is attached at creation, so selecting this radio in
			// initializeComponentsValues also rewrites the settings page range through
			// itemStateChanged.
			allPagesRadio.addItemListener(this);
		}
		return allPagesRadio;
	}
	
	private JRadioButton getPageRangeRadio() {
		if (pageRangeRadio == null) {
			pageRangeRadio = new JRadioButton();
			pageRangeRadio.setText(Messages.getString(PdfObject.decode("")));
			pageRangeRadio.addItemListener(this);			
		}
		return pageRangeRadio;
	}
	
	private JComboBox getSubsetCombo() {
		if (subsetCombo == null) { 

			// The option order defines the filter codes passed to setPageFilter and read back by
			// getPageFilter.
			String[] options = {
					Messages.getString(HuffmanTable.k("")),
					Messages.getString(PdfObject.decode("")),
					Messages.getString(HuffmanTable.k("")) };
			subsetCombo = new JComboBox(options);
			subsetCombo.addItemListener(this);
		}
		return subsetCombo;
	}

	private JCheckBox getReverseCheck() {
		if (reverseCheck == null) {
			reverseCheck = new JCheckBox();
			reverseCheck.setText(Messages.getString(HuffmanTable.k("")));
			reverseCheck.addItemListener(this);
		}
		return reverseCheck;
	}
	
	private JCheckBox getAutoRotateCheck() {
		if (autoRotateCheck == null) {
			autoRotateCheck = new JCheckBox();
			autoRotateCheck.setText(Messages.getString(PdfObject.decode("")));
			autoRotateCheck.addItemListener(this);
		}
		return autoRotateCheck;
	}
	
	private JCheckBox getPrintToFileCheck() {
		if (printToFileCheck == null) {
			printToFileCheck = new JCheckBox();
			printToFileCheck.setText(Messages.getString(HuffmanTable.k("")));
			printToFileCheck.addItemListener(this);
			
		}
		return printToFileCheck;
	}
	
	private JComboBox getPageScaleCombo() {
		if (pageScaleCombo == null) {

			// The option order defines the scale codes passed to setScaleMode and read back by
			// getScaleMode.
			String[] options = { 
					Messages.getString(HuffmanTable.k("")), 
					Messages.getString(PdfObject.decode("")), 
					Messages.getString(HuffmanTable.k("")) }; 
			pageScaleCombo = new JComboBox(options);
			pageScaleCombo.addItemListener(this);
		}
		return pageScaleCombo;
	}
	
	private JRadioButton getPortraitRadio() {
		if (portraitRadio == null) {
			portraitRadio = new JRadioButton();
			portraitRadio.setText(Messages.getString(HuffmanTable.k("")));
			portraitRadio.addItemListener(this);
		}
		return portraitRadio;
	}
	
	private JRadioButton getLandscapeRadio() {
		if (landscapeRadio == null) {
			landscapeRadio = new JRadioButton();
			landscapeRadio.setText(Messages.getString(PdfObject.decode("")));
			landscapeRadio.addItemListener(this);
		}
		return landscapeRadio;
	}	
	
	private JTextField getPageRangeField() {
		if (pageRangeField == null) {
			// Starts empty; initializeComponentsValues fills it from settings.
			pageRangeField = new JTextField();
			if (inputChecker == null) {
				inputChecker = new InputChecker();
			}
			pageRangeField.setInputVerifier(inputChecker);
		}
		return pageRangeField;
	}
	
	private JTextField getCopiesField() {
		if (copiesField == null) {
			copiesField = new JTextField();
			if(inputChecker==null)
			{
				inputChecker=new InputChecker();
			}
			copiesField.setInputVerifier(inputChecker);
			// The caret listener updates the collate box while the user types, before verify runs
			// when the field loses focus.
			copiesField.addCaretListener(this);
		}
		return copiesField;
	}
	
	/**
	 * Runs on every caret move in the copies field and only toggles collate; the count is stored
	 * by verify. Integer.parseInt is stricter than verify's NumberFormat: "3" enables collate, "1"
	 * or "0" disables and clears it, and "2.5" or grouped digits are skipped.
	 */
	public void caretUpdate(CaretEvent ce) {
		if (ce.getSource() == copiesField) {
			// do nothing
		}

		String copiesValue = copiesField.getText().trim();
		// Skips a cleared field so deleting the last digit does not change collate.
		if (!copiesValue.equals("")) {

			int copies;
			try {
				copies = Integer.parseInt(copiesValue);
			} catch (NumberFormatException nfe) {
				// non-numeric input is reported by the input checker
				return;
			}
			if(copies>1){

				collateCheck.setEnabled(true);
			} else {
				collateCheck.setEnabled(false);
				collateCheck.setSelected(false);
			}
		}
	}

	/**
	 * Collects the names of the services PrinterJob.lookupPrintServices reports. When there are
	 * none, the printer combo is created with no entries.
	 */
	private String[] listPrinters() {

		PrintService[] printerList = PrinterJob.lookupPrintServices();
		String[] printerNameList = new String[printerList.length];

		for (int i = 0; i < printerList.length; i++) {
			printerNameList[i] = printerList[i].getName();
		}
		return printerNameList;
	}

	/**
	 * Copies printer state into the components. Because listeners are already attached, each
	 * selection that changes a widget also runs itemStateChanged and writes the same value back.
	 * This must run after the components exist.
	 */
	protected void initializeComponentsValues() throws PdfException {
		// The stored paper-size index must lie within paperSizeNames, because it is used to index
		// that array directly.
		paperSizeCombo.setSelectedItem(paperSizeNames[printer.settings
				.getPaperSize()]);

		if (paperSizeCombo.getSelectedIndex() == 8) {
			enableCustomSize();
			// Maps the measurement unit code back to the combo index (1 to 0, 4 to 1, 3 to 2). A
			// changed index fires the unit listener, which also updates pageUnit before the
			// dimensions are shown.
			if (printer.settings.getMeasurementUnit() == 1) {
				pageUnitCombo.setSelectedIndex(0);
			} else if (printer.settings.getMeasurementUnit() == 4) {
				pageUnitCombo.setSelectedIndex(1);
			} else if (printer.settings.getMeasurementUnit() == 3) {
				pageUnitCombo.setSelectedIndex(2);
			}
			showPageDimensions();
		} else {
			disableCustomSize();
		}
		
		if (printer.settings.getOrientation() == 1) 
		{          
	        portraitRadio.setSelected( true );
		}
		else
		{
	        landscapeRadio.setSelected( true );			
		}
		orientationGroup = new ButtonGroup() ;
	    orientationGroup.add( portraitRadio );
	    orientationGroup.add( landscapeRadio );
		
		if(printer.settings.isPrintToFile())
		{			
			printToFileCheck.setSelected(true);
		}
		else
		{
			printToFileCheck.setSelected(false);
		}
		
		// Compares the number of pages in the stored range with the document's page count. With a
		// 10-page document, a range parsing to 3 pages selects the range radio, while all 10
		// selects all pages.
		Vector pageVector = printer.settings
				.parsePageRange(printer.getPageRange());

		if ((pageVector != null)
				&& (pageVector.size() != printer.document.getPageCount())) 
		{
			if(printer.document.getPageCount()>1)
			{
				pageRangeRadio.setEnabled(true);
				pageRangeRadio.setSelected(true);
				pageRangeField.setText(printer.getPageRange());
			}
			else
			{
				// A one-page document cannot use a sub-range, so the range radio is disabled and
				// all pages is selected.
				pageRangeRadio.setEnabled(false);
				allPagesRadio.setSelected(true);
				pageRangeField.setText(PdfObject.decode(""));
			}
		} 
		else
		{
			pageRangeRadio.setEnabled(true);
			allPagesRadio.setSelected(true);
			pageRangeField.setText(printer.getPageRange());
		}

		pageRangeGroup = new ButtonGroup();
		pageRangeGroup.add(allPagesRadio);
		pageRangeGroup.add(pageRangeRadio);

		// The field is set again from settings here, which replaces the text chosen in the
		// branches above.
		pageRangeField.setText(printer.settings.getPageRange());
		subsetCombo.setSelectedIndex(printer
				.getPageFilter());
		reverseCheck.setSelected(printer.isReversePages());
		copiesField.setText(String.valueOf(printer.settings
				.getCopyCount()));
		
		pageScaleCombo.setSelectedIndex(printer.getScaleMode());	
		autoRotateCheck.setSelected(printer.isAutoOrientation());
		
		// Read from the settings field directly. Selecting the matching combo index fires
		// showMargins only when the index changes, so the explicit call below covers the case
		// where index 0 was already selected.
		marginUnit = printer.settings.marginUnit;
		
		if (marginUnit== 1) {
			marginUnitCombo.setSelectedIndex(0);
		} else if (marginUnit== 4) {
			marginUnitCombo.setSelectedIndex(1);
		} else if (marginUnit== 3) {
			marginUnitCombo.setSelectedIndex(2);
		}
		
		showMargins(marginUnit);

		// Sets collate from the printer's copy count. Both setSelected calls fire the collate
		// listener and write the matching collation back.
		if(printer.getCopies()<2)
		{
			collateCheck.setEnabled(false);
			collateCheck.setSelected(false);
		} else {
			collateCheck.setEnabled(true);
			collateCheck.setSelected(true);
		}
		
		// Matches trays by reference. If no tray matches, the combo stays on its first entry
		// without notifying the printer.
		for(int index=0 ; index < trayValues.length ; index++) {

			if(trayValues[index] == printer.getMediaTray()) {

			trayCombo.setSelectedIndex(index);

			}
		}
		for(int index=0 ; index < sidesValues.length ; index++) {

			if(sidesValues[index] == printer.getSides()) {

			sidesCombo.setSelectedIndex(index);
			// Sides stays enabled only when the range spans at least two pages: first 4 and last 4
			// give 0 (disabled), first 2 and last 5 give 3 (enabled).
			if( printer.settings.getLastPage() - printer.settings.getFirstPage()>=1)
			{
				sidesCombo.setEnabled(true);
			}
			else
			{
				sidesCombo.setEnabled(false);
			}

			}
		}
	}

	/**
	 * Field order is top, left, bottom, right, matching getMarginsIn indices 0 to 3, which is
	 * called once per field. If one call throws, the later fields keep their old text.
	 */
	private void showMargins(int unit) {
		try {
			DecimalFormat decimalFormat = new DecimalFormat(PdfObject.decode(""));
			marginTopField.setText(decimalFormat.format(printer
					.getMarginsIn(unit)[0]));
			marginLeftField.setText(decimalFormat.format(printer
					.getMarginsIn(unit)[1]));
			marginBottomField.setText(decimalFormat.format(printer
					.getMarginsIn(unit)[2]));
			marginRightField.setText(decimalFormat.format(printer
					.getMarginsIn(unit)[3]));
		} catch (PdfException e) {
		}
	}

	/**
	 * The paper unit label is greyed while the custom inputs are active, and focus moves to the
	 * width field so its verifier runs once the user leaves it.
	 */
	private void enableCustomSize() {

		widthField.setEnabled(true);
		heightField.setEnabled(true);
		pageUnitCombo.setEnabled(true);
		paperUnitLabel.setEnabled(false);
		sizeLabel.setEnabled(true);
		widthLabel.setEnabled(true);
		heightLabel.setEnabled(true);
		unitLabel.setEnabled(true);
		widthField.requestFocusInWindow();
	}

	/**
	 * Mirror of enableCustomSize: the paper unit label is active and every custom-size input and
	 * label is disabled.
	 */
	private void disableCustomSize() {

		paperUnitLabel.setEnabled(true);
		widthField.setEnabled(false);
		heightField.setEnabled(false);
		pageUnitCombo.setEnabled(false);
		sizeLabel.setEnabled(false);
		widthLabel.setEnabled(false);
		heightLabel.setEnabled(false);
		unitLabel.setEnabled(false);
	}

	/**
	 * Looks up width and height for the given size index. Values 210 and 297, for example, are
	 * each formatted with the fixed pattern and joined by a fixed separator in the dimension
	 * label, and the unit label is reset.
	 */
	private void showPaperSize(int pageSize)
	{
		int sizeIndex=pageSize;
		
		double width=printer.getPaperWidth(sizeIndex);		
		double height=printer.getPaperHeight(sizeIndex);
		
		DecimalFormat df=new DecimalFormat(PdfObject.decode(""));
		String dimension=df.format(width)+HuffmanTable.k("")+df.format(height);
		pageDimensionLabel.setText(dimension);
		paperUnitLabel.setText(Messages.getString(PdfObject.decode("")));
	}
}
