/*
 * Builds and runs a modal print settings dialog around one PdfPrinter, whose settings object holds
 * every value the dialog shows or edits. The constructors lay out the whole component tree through
 * lazy getter methods, copy the printer's current settings into the widgets, centre the window and
 * then show it. After that, the dialog reacts to user input through three listeners that this
 * class implements itself, plus one shared FieldVerifier. Combo boxes, radio buttons and check
 * boxes write each change straight into the printer in itemStateChanged. Text fields are committed
 * by the verifier when focus leaves them. The Print button hands control to printDocument and
 * closes the dialog.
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
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class PrintDialog extends JDialog implements ItemListener, ActionListener, CaretListener	{
	
	private static final long serialVersionUID = 1L;
	private JPanel contentPanel = null;
	/**
	 * One instance of this verifier is shared by the width, height, copies, page range and four
	 * margin fields; each field getter creates it lazily if it is still null. It validates and
	 * commits at once: a value that passes is written into pdfPrinter.settings inside verify
	 * itself, so moving focus out of a field also saves it.
	 */
	class FieldVerifier extends InputVerifier implements FocusListener {

		/**
		 * Picks the branch by comparing the component's identity with each known field. Each
		 * branch parses the text and either stores the value and returns true, or shows a message
		 * and returns false, which keeps focus in the field. Around each message box, the verifier
		 * is removed from the field and put back afterwards, so the focus shift to the modal box
		 * does not call verify again and open a second box.
		 */
		public boolean verify(JComponent input) {
			if(input == widthField){
				try {
					// NumberFormat for the default locale parses a number from the start of the
					// text. So "12,5" gives 12.5 under a comma-decimal locale, and "12abc" still
					// gives 12 because trailing text is ignored. Text with no leading number
					// throws ParseException.
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
					Number number = (Number)numberFormat.parse(widthField.getText());
					double amount = number.doubleValue();
					// A negative width is rejected, but zero is accepted; the height branch below
					// uses a different lower bound of 1.
					if(amount < 0)
					{
						// This branch asks for focus back on the width field before the message
						// box opens.
						widthField.requestFocusInWindow();
						widthField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.ERROR_MESSAGE);
						widthField.setInputVerifier(this);
						return false;
					}
					// The width is stored in the settings' own measurement unit; the text is not
					// converted, so it is read in whatever unit the custom unit combo last chose.
					pdfPrinter.settings.setCustomPageWidth(amount);
					
					return true;
						
				} catch (NumberFormatException nfe) {
					widthField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.ERROR_MESSAGE);
					widthField.setInputVerifier(this);
					return false;
				} catch (ParseException e) {
					widthField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, e.getMessage(), PdfByteOutputStream.m(""), JOptionPane.ERROR_MESSAGE);
					widthField.setInputVerifier(this);
					return false;
				}
			}
			else if(input == heightField){
				// Height follows the same path as width, except that any value below 1 is
				// rejected. For example, 0.5 fails here, while 0.5 would pass for width.
				try {
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
					Number number = (Number)numberFormat.parse(heightField.getText());
					double amount = number.doubleValue();
					// A rejected height leaves the stored custom height unchanged, because
					// setCustomPageHeight is reached only on the success path.
					if(amount  < 1){
						heightField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, PdfSignature.m(""), PdfByteOutputStream.m(""), JOptionPane.ERROR_MESSAGE);
						heightField.setInputVerifier(this);
						return false;
					}
					pdfPrinter.settings.setCustomPageHeight(amount);
					
					return true;
						
				} catch (NumberFormatException nfe) {
					heightField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfSignature.m(""), PdfByteOutputStream.m(""), JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				} catch (ParseException e) {
					heightField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, e.getMessage(), PdfSignature.m(""), JOptionPane.ERROR_MESSAGE);
					heightField.setInputVerifier(this);
					return false;
				}
			}
			else if(input == copiesField){
				// The copies text is trimmed before parsing, unlike width and height. On every
				// failure the field is reset to "1", but the stored copy count is not changed.
				try {
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
					Number number = (Number)numberFormat.parse(copiesField.getText().trim());
					// intValue truncates toward zero. So "2.7" becomes 2 and is accepted with
					// collation enabled, while "0.9" becomes 0 and is rejected.
					int amount = number.intValue();
					if(amount <= 0){
						copiesField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
						copiesField.setText(String.valueOf(1));
						copiesField.setInputVerifier(this);
						return false;
					}
					// Collation only matters with two or more copies. The check box is enabled and
					// ticked at 2 or more, and unticked then disabled at 1. Setting it selected
					// fires itemStateChanged, which passes the collate choice on to the printer.
					if(amount >=2){
						collateCheck.setEnabled(true);
						collateCheck.setSelected(true);
					} else {
						collateCheck.setSelected(false);
						collateCheck.setEnabled(false);
					}
					pdfPrinter.settings.setCopyCount(amount);
					return true;
						
				} catch (NumberFormatException nfe) {
					copiesField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;
				} catch (ParseException e) {
					copiesField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.ERROR_MESSAGE);
					copiesField.setText(String.valueOf(1));
					copiesField.setInputVerifier(this);
					return false;
				}
			}
			
			else if(input == pageRangeField){
				// Page range text is parsed by the settings object into a Vector of pages. If it
				// cannot be parsed, PdfException is caught below and the field is restored from
				// the stored range.
				try {
					String rangeVal = pageRangeField.getText().trim();
					if(rangeVal != null){
						Vector pages = pdfPrinter.settings.parsePageRange(rangeVal);
						// A null or empty result is rejected with no message box. Focus stays in
						// the field until the text parses to at least one page.
						if((pages == null) || pages.isEmpty() ){
							return false;
						}
						
						// The sides combo is enabled only when the range names two or more pages.
						// For example, a range that parses to a single page disables it.
						if(pages.size() == 1) {
							sidesCombo.setEnabled(false);
							
						} else {
							sidesCombo.setEnabled(true);
						}
						// The trimmed text is stored as typed, not as the parsed page list.
						pdfPrinter.settings.setPageRange(rangeVal);
					}
					else {
						pageRangeField.setText(pdfPrinter.settings.getPageRange());
						pageRangeField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
						pageRangeField.setInputVerifier(this);
						return false;
					}
					return true;
		
				} catch (PdfException e1) {
					// The last good range is put back in the field before the message is shown, so
					// the field never keeps text that failed to parse.
					pageRangeField.setText(pdfPrinter.settings.getPageRange());
					pageRangeField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, e1.getMessage(), PdfByteOutputStream.m(""), JOptionPane.WARNING_MESSAGE);
					pageRangeField.setInputVerifier(this);
					return false;
				}	
			}
			else if(input == marginLeftField){
				// The four margin branches share one shape. The value is parsed in the current
				// marginUnit and passed to the matching setter. On any failure, the field is
				// refilled with the stored margin, read through getMarginsIn in the same unit and
				// formatted with the same locale NumberFormat.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				try {
					Number number = (Number)numberFormat.parse(marginLeftField.getText().trim());
					double amount = number.doubleValue();
					// setLeftMargin takes the unit code, so the same number means different
					// lengths depending on the margin unit combo. This call can throw
					// PdfException, which is handled by the third catch below.
					pdfPrinter.settings.setLeftMargin(amount, marginUnit);	
					return true;
						
					} 
				catch (NumberFormatException nfe) {
					marginLeftField.setInputVerifier(null);
					try{
						// Index 0 of the array from getMarginsIn is the left margin. The other
						// branches read 1 for top, 2 for right and 3 for bottom, matching the
						// order updateMargins uses.
						String value = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[0]);
						marginLeftField.setText(value);
					} catch(PdfException e) {
						marginLeftField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, e.getMessage(), PdfSignature.m(""), JOptionPane.INFORMATION_MESSAGE);
						marginLeftField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.INFORMATION_MESSAGE);
					marginLeftField.setInputVerifier(this);
					return false;
				} catch (ParseException pe){
					// If the stored margin cannot be read either, the error from that read is
					// shown instead and the field keeps the bad text.
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[0]);
						marginLeftField.setText(val);
					} catch (PdfException pdfe) {
						marginLeftField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.INFORMATION_MESSAGE);
						marginLeftField.setInputVerifier(this);
						return false;
					}
					marginLeftField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.m(""), JOptionPane.INFORMATION_MESSAGE);
					marginLeftField.setInputVerifier(this);
					return false;
				}catch (PdfException pe) {
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[0]);
						marginLeftField.setText(val);
					} catch (PdfException pdfe) {
						marginLeftField.setInputVerifier(null);
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.INFORMATION_MESSAGE);
						marginLeftField.setInputVerifier(this);
						return false;
					}
					marginLeftField.setInputVerifier(null);
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.m(""), JOptionPane.INFORMATION_MESSAGE);
					marginLeftField.setInputVerifier(this);
					return false;
					
				}
			}
			else if(input == marginTopField){
				// The top margin goes through the same parse, store and restore cycle as the left
				// margin, using index 1 of getMarginsIn.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				try {
					Number number = (Number)numberFormat.parse(marginTopField.getText().trim());
					double amount = number.doubleValue();
					pdfPrinter.settings.setTopMargin(amount, marginUnit);	
					
					return true;
						
				} catch (NumberFormatException nfe) {
					marginTopField.setInputVerifier(null);
					try {
						String value = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[1]);
						marginTopField.setText(value);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e.getMessage(), PdfByteOutputStream.m(""), JOptionPane.WARNING_MESSAGE);
						marginTopField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, PdfSignature.m(""), PdfByteOutputStream.m(""), JOptionPane.INFORMATION_MESSAGE);
					marginTopField.setInputVerifier(this);
					return false;
				} catch (ParseException pe){
					// Unlike the other paths in this branch, a failure to read the stored top
					// margin here is only reported; it then falls through to the second message
					// box.
					marginTopField.setInputVerifier(null);
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[1]);
						marginTopField.setText(val);
					} catch (PdfException pdfe) {
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature.m(""), JOptionPane.INFORMATION_MESSAGE);
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.ERROR_MESSAGE);
					marginTopField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					marginTopField.setInputVerifier(null);
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[1]);
						marginTopField.setText(val);
					}catch (PdfException pdfe) {
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature.m(""), JOptionPane.INFORMATION_MESSAGE);
						marginTopField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.INFORMATION_MESSAGE);
					marginTopField.setInputVerifier(this);
					return false;
				}
				
			}
			else if(input == marginRightField){
				// The right margin goes through the same parse, store and restore cycle, using
				// index 2 of getMarginsIn.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				try {
					Number number = (Number)numberFormat.parse(marginRightField.getText().trim());
					double amount = number.doubleValue();
					pdfPrinter.settings.setRightMargin(amount, marginUnit);	
					
					return true;
						
				} catch (NumberFormatException nfe) {
					marginRightField.setInputVerifier(null);
					try {
						String value = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[2]);
						marginRightField.setText(value);
					} catch (PdfException e) {
						JOptionPane.showMessageDialog(null, e.getMessage(), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
						marginRightField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, PdfByteOutputStream.m(""), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
					marginRightField.setInputVerifier(this);
					return false;
				} catch (ParseException pe){
					marginRightField.setInputVerifier(null);
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[2]);
						marginRightField.setText(val);
					} catch (PdfException pdfe) {
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.WARNING_MESSAGE);
						marginRightField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.m(""), JOptionPane.ERROR_MESSAGE);
					marginRightField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					marginRightField.setInputVerifier(null);
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[2]);
						marginRightField.setText(val);
					}catch (PdfException pdfe) {
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.WARNING_MESSAGE);
						marginRightField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
					marginRightField.setInputVerifier(this);
					return false;
				}
				
			}
			else if(input == marginBottomField){
				// The bottom margin goes through the same cycle, using index 3 of getMarginsIn.
				// Its restore steps catch Exception rather than just PdfException, so any failure
				// while reading or formatting the stored value leads to the message path.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
				try {
					Number number = (Number)numberFormat.parse(marginBottomField.getText().trim());
					double amount = number.doubleValue();
					pdfPrinter.settings.setBottomMargin(amount, marginUnit);
					return true;
				} catch (NumberFormatException nfe) {
					marginBottomField.setInputVerifier(null);
					try {
						String value = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[3]);
						marginBottomField.setText(value);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(null, e.getMessage(), PdfByteOutputStream.m(""), JOptionPane.WARNING_MESSAGE);
						marginBottomField.setInputVerifier(this);
						return false;
					}
					
					JOptionPane.showMessageDialog(null, PdfSignature.m(""), PdfByteOutputStream.m(""), JOptionPane.WARNING_MESSAGE);
					marginBottomField.setInputVerifier(this);
					return false;
				} catch (ParseException pe){
					marginBottomField.setInputVerifier(null);
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[3]);
						marginBottomField.setText(val);
					} catch (Exception pdfe) {
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
						marginBottomField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.ERROR_MESSAGE);
					marginBottomField.setInputVerifier(this);
					return false;
				} catch (PdfException pe) {
					marginBottomField.setInputVerifier(null);
					try {
						String val = numberFormat.format(pdfPrinter.getMarginsIn(marginUnit)[3]);
						marginBottomField.setText(val);
					} catch (Exception pdfe) {
						JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature.m(""), JOptionPane.WARNING_MESSAGE);
						marginBottomField.setInputVerifier(this);
						return false;
					}
					JOptionPane.showMessageDialog(null, pe.getMessage(), PdfByteOutputStream.m(""), JOptionPane.WARNING_MESSAGE);
					marginBottomField.setInputVerifier(this);
					return false;
					
				}
					
					
			}
			
			// Any other component given this verifier is never accepted, so focus could not leave
			// it.
			return false;
		}

		/**
		 * Swing calls this before focus leaves a verified field. Delegating to verify makes every
		 * focus change both a validation step and a commit step.
		 */
		public boolean shouldYieldFocus(JComponent input) {
			if(verify(input))
				return true;
			else return false;
			
		}
		
		/**
		 * If this is registered as a focus listener, losing focus runs the same validate and
		 * commit step. The boolean result is dropped, and the cast requires the event source to be
		 * a JTextField.
		 */
		public void focusLost(FocusEvent fe) {
			shouldYieldFocus((JTextField)fe.getSource());
		}
		
		public void focusGained(FocusEvent fe) {
				//noop
			
		}
		
	}
	/**
	 * Unit code for the custom page width and height fields. Only 1, 4 and 3 are used, matching
	 * custom unit combo indices 0, 1 and 2.
	 */
	private int measurementUnit = 1;
	/**
	 * Unit code for the margin fields, using the same 1, 4, 3 codes as measurementUnit. Every
	 * margin parse and display uses it, so changing it also changes how later margin text is read.
	 */
	private int marginUnit = 1;
	/**
	 * The printer being configured. Nearly every listener reads or writes it or its settings
	 * field, and the dialog holds no separate copy of the values.
	 */
	private PdfPrinter pdfPrinter;
	private JPanel mainPanel = null;
	private JPanel printerPanel = null;
	private JComboBox printerCombo = null;
	private JPanel printerInfoPanel = null;
	private JPanel paperSizePanel = null;
	private JComboBox paperSizeCombo = null;
	/**
	 * The three unit labels are shared by the custom unit combo and the margin unit combo. Their
	 * positions 0, 1 and 2 stand for unit codes 1, 4 and 3.
	 */
	String[] unitNames = {Messages.getString(PdfTable.m("")), Messages.getString(PdfBoundingRect.m("")), Messages.getString(PdfTable.m(""))};
	private JTextField widthField = null;
	private JTextField heightField = null;
	private JComboBox customUnitCombo = null;
	private JPanel orientationPanel = null;
	private JRadioButton portraitRadio = null;
	private JRadioButton landscapeRadio = null;
	private JPanel printRangePanel = null;
	private JPanel rangeEntryPanel = null;
	private JRadioButton rangeRadio = null;
	private JTextField pageRangeField = null;
	private JRadioButton allPagesRadio = null;
	private JPanel subsetPanel = null;
	private JComboBox subsetCombo = null;
	private JCheckBox reverseCheck = null;
	private JPanel optionsPanel = null;
	private JPanel copiesPanel = null;
	private JPanel scalePanel = null;
	private JTextField copiesField = null;
	private JComboBox scaleCombo = null;
	private JCheckBox autoRotateCheck = null;
	private JPanel rangePanel = null;
	private JPanel buttonPanel = null;
	private JButton printButton = null;
	private JButton cancelButton = null;
	private ButtonGroup orientationGroup = null;
	private ButtonGroup pageRangeGroup = null;
	private JLabel statusLabel;
	/**
	 * Paper size labels whose positions stand for paper size codes. initializeComponentsValues
	 * looks up the label by the code from getPaperSize, and the listeners pass the combo index
	 * back to setPageLayout and getPaperWidth. Index 8 is treated as the custom size throughout.
	 */
	String[] paperSizeNames = {PdfBoundingRect.m(""), PdfTable.m(""), PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), "",
			Messages.getString(PdfTable.m("")), PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""), PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""), PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""),
			PdfTable.m(""),
			PdfBoundingRect.m(""),
			PdfTable.m(""),
			PdfBoundingRect.m(""),
			PdfTable.m(""), PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m(""), PdfTable.m(""),
			PdfBoundingRect.m("")};
	/**
	 * This is the constructor when specified the parent as a Frame
	 * 
	 * @param w the parent Frame.
	 * @param b boolean
	 * @param printer PdfPrinter
	 * @throws PdfException
	 */
	PrintDialog(Frame w,boolean b, PdfPrinter printer) throws PdfException {
		// The boolean is passed to JDialog as the modal flag. Because initComponents ends with
		// setVisible(true), a modal dialog blocks inside this constructor until it is closed.
		super(w, b);
		// The printer must be set before initComponents, since the component getters and value
		// setup read from it at once.
		pdfPrinter=printer;
		initComponents();  // Syntax that generates necessary GUI components
	}
	/**
	 * This is the constructor when specified the parent as a Dialog
	 * 
	 * @param w the parent.
	 * @param b boolean
	 * @param printer PdfPrinter
	 * @throws PdfException
	 */
	PrintDialog(Dialog w,boolean b, PdfPrinter printer) throws PdfException {
		// Same as the Frame constructor, but with a Dialog owner; the modal flag and blocking
		// behave in the same way.
		super(w, b);
		pdfPrinter=printer;
		initComponents();  // Syntax that generates necessary GUI components
	}
	

	
	/*
	 * Initialize components and set values
	 */
	private void initComponents() throws PdfException{
	
		// The Dimension class encapsulates the width and height of a component (in int precision) in a single object. 
		
		int width = 600;
		// The window has a fixed size of 600 by 450, and these two values are also used below to
		// centre it.
		int height = 450;
		
		// Set the Dimension of the frame
		this.setSize(width, height);
		this.setResizable(false);
		this.setTitle(Messages.getString(PdfTable.m("")));
		// Building the content pane creates every widget and attaches the listeners through the
		// lazy getters. This must happen before initializeComponentsValues, which dereferences
		// those fields.
		this.setContentPane(getContentPanel());
		// Because the listeners are already attached, the selections made here also fire
		// itemStateChanged and push values back into the printer.
		initializeComponentsValues();	
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Centres the window on the screen; for example, a 1920 by 1080 screen gives left 660 and
		// top 315.
		int left = (screenSize.width - width)/2;
		int top = (screenSize.height - height)/2;
		this.setLocation(left, top);
		
		//closes the window on escape character
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, PdfBoundingRect.m(""));
		getRootPane().getActionMap().put(PdfTable.m(""), new NbClosure(this));
		// DISPOSE_ON_CLOSE frees the dialog when it is closed; actionPerformed also calls dispose
		// after printing or cancelling.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	
     // This must be the last step, since for a modal dialog nothing after it runs until the window
     // closes.
     this.setVisible(true);  
     
    }
	
	/*
	 * Setting the values of the GUI components
	 */
	
	protected void initializeComponentsValues() throws PdfException{
		//paper size combo
		paperSizeCombo.setSelectedItem(paperSizeNames[pdfPrinter.settings.getPaperSize()]);	
		// setSelectedItem matches by equals and picks the first equal label, so this index test
		// relies on the labels being distinct. Only index 8 turns on the custom width, height and
		// unit controls, which are first filled from the stored measurement unit.
		if(paperSizeCombo.getSelectedIndex()!=8)
			{
				disableCustomSizeFields();
				}
			else//custom size
				{
					enableCustomSizeFields();
					
					// custom unit combo
					if(pdfPrinter.settings.getMeasurementUnit()==1)
					{
						// Maps the stored unit code to a combo index: 1 gives index 0, 4 gives
						// index 1, and 3 gives index 2. Any other code leaves the combo on the
						// index 0 set in getCustomUnitCombo.
						customUnitCombo.setSelectedIndex(0);
					}
					else if(pdfPrinter.settings.getMeasurementUnit()==4)
					{
						customUnitCombo.setSelectedIndex(1);
					}
					else if(pdfPrinter.settings.getMeasurementUnit()==3)
						customUnitCombo.setSelectedIndex(2);
			
				// Update the values of the width and height of the paper size
					updatePageDimensions();
				}
		
		//orientation radio button
			if(pdfPrinter.settings.getOrientation() == 1)
				portraitRadio.setSelected(true);
			else 
				landscapeRadio.setSelected(true);
			// Each button group is created after the initial selection, so this method is meant to
			// run once; a second call would build new groups on top of the old ones.
			orientationGroup = new ButtonGroup();
			orientationGroup.add(portraitRadio);
			orientationGroup.add(landscapeRadio);
			
			//print to file check box
			if(pdfPrinter.settings.isPrintToFile()) {
				printToFileCheck.setSelected(true);
			} else {
				printToFileCheck.setSelected(false);
			}
					
			// radio button
			@SuppressWarnings("unchecked")
			Vector<Integer> vec = pdfPrinter.settings.parsePageRange(pdfPrinter.getPageRange());
			// If the range does not cover every page and the document has more than one page,
			// "range" is chosen. A one page document disables the range option altogether.
			// Selecting allPagesRadio fires its listener, which rewrites the stored range and
			// disables the text field.
			if( vec != null && vec.size() != pdfPrinter.document.getPageCount() )
			{
				if (pdfPrinter.document.getPageCount() > 1) {
					rangeRadio.setEnabled(true);
					rangeRadio.setSelected(true);
					pageRangeField.setText(pdfPrinter.getPageRange());
				}
				else {
					rangeRadio.setEnabled(false);
					allPagesRadio.setSelected(true);
					pageRangeField.setText(PdfBoundingRect.m(""));
				}		
			}
			else {
				rangeRadio.setEnabled(true);
				allPagesRadio.setSelected(true);
				pageRangeField.setText(pdfPrinter.getPageRange());		
			}
			pageRangeGroup = new ButtonGroup();
			pageRangeGroup.add(allPagesRadio);
			pageRangeGroup.add(rangeRadio);
					
			// Whichever branch ran above, the field ends up showing the range now held in
			// settings. That value may already have been rewritten by the allPagesRadio listener.
			pageRangeField.setText(pdfPrinter.settings.getPageRange());
			
			//subset combo box
			subsetCombo.setSelectedIndex(pdfPrinter.getPageFilter());
					
			//reverse check box
			reverseCheck.setSelected(pdfPrinter.isReversePages());
					
			//copies field
			copiesField.setText(String.valueOf(pdfPrinter.settings.getCopyCount()));
					
			//page scale combo
			scaleCombo.setSelectedIndex(pdfPrinter.getScaleMode());
					
			//auto rotate check box
			autoRotateCheck.setSelected(pdfPrinter.isAutoOrientation());
			
			//margins
			 marginUnit = pdfPrinter.settings.marginUnit;
			// Same code to index mapping as the custom unit combo, applied to the margins.
			// updateMargins then fills the four fields in that unit.
			if(marginUnit == 1)
				marginUnitCombo.setSelectedIndex(0);
			else if(marginUnit == 4)
				marginUnitCombo.setSelectedIndex(1);
			else if(marginUnit == 3)
				marginUnitCombo.setSelectedIndex(2);
			updateMargins(marginUnit);
					
			
			// Collation is offered only for two or more copies, as the copies verifier and
			// caretUpdate also enforce.
			if(pdfPrinter.getCopies()<2)
				{
				collateCheck.setEnabled(false);
				collateCheck.setSelected(false);
				}
			else
				{
				collateCheck.setEnabled(true);
				collateCheck.setSelected(true);
				}
			
		
			//media trays
			for(int i=0;i<mediaTrays.length;i++)
		{
			// This compares by reference, which works for the standard MediaTray constants. A tray
			// not among the eight listed leaves the combo on its first entry, and each
			// setSelectedIndex that changes the selection fires the listener that calls
			// setMediaTray.
			if(mediaTrays[i]==pdfPrinter.getMediaTray())
				mediaTrayCombo.setSelectedIndex(i);
			
		}
			//sides combo
		for(int i=0;i<sidesValues.length;i++)
		{
			if(sidesValues[i]==pdfPrinter.getSides())
				{
				sidesCombo.setSelectedIndex(i);
				// The sides combo is enabled only when the stored range spans at least two pages.
				// For example, first page 3 and last page 3 gives 0, so it is disabled.
				if((pdfPrinter.settings.getLastPage() - pdfPrinter.settings.getFirstPage()) >= 1){
					sidesCombo.setEnabled(true);
			    } else
			    	sidesCombo.setEnabled(false);
				}
		}
			
			
			
	 }
	/*
	 * Listing the Printers available 
	 * 
	 * @return the printer names
	 */
	
	 private String[] listPrinterNames() {
			// The printer names are index-aligned with the print services found. If there are
			// none, the array is empty and the printer combo starts with no entries.
			PrintService[] services = PrinterJob.lookupPrintServices();

			String[] printerNames = new String[services.length];
			for (int i = 0; i < services.length; i++) {
				printerNames[i] = services[i].getName();
			}
			return printerNames;
		}
	 
	 /*
	  * Applies selection changes of the dialog's combo boxes, radio buttons and check boxes
	  * 
	  */
	 
	 public void itemStateChanged(ItemEvent e) 
		{
		    
			// Every branch acts only on the SELECTED event, because a combo box or radio button
			// also fires DESELECTED for the item it leaves, which would otherwise apply twice. The
			// check box branches handle both events, since unticking is a real change.
			if (e.getSource() == printerCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// The margins are refreshed after switching printers, because getMarginsIn is
					// read from the printer that is now selected.
					pdfPrinter.setPrinterName(printerCombo.getSelectedItem().toString());
					updateMargins(marginUnit);
					return;
				}
			}
			else if (e.getSource() == paperSizeCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Choosing the custom entry, index 8, clears the size and status labels and
					// opens the width and height fields. Any other entry shows that size's
					// dimensions first and then applies the layout.
					if(paperSizeCombo.getSelectedIndex()==8){
						pdfPrinter.setPageLayout(paperSizeCombo.getSelectedIndex());
						dimensionLabel.setText("");
						statusLabel.setText("");
						enableCustomSizeFields();
					} else {
					updatePageSizeLabel(paperSizeCombo.getSelectedIndex());
					pdfPrinter.setPageLayout(paperSizeCombo.getSelectedIndex());
					disableCustomSizeFields();
					}
					
					return;
				}
			}
			else if (e.getSource() == customUnitCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Records the new unit both here and in the settings, then rewrites width and
					// height in that unit. The width and height verifiers later read typed values
					// in this same unit.
					if(customUnitCombo.getSelectedIndex()==0)
					{
						measurementUnit=1;
						pdfPrinter.settings.setMeasurementUnit(measurementUnit);
						updatePageDimensions();
					}
					else if(customUnitCombo.getSelectedIndex()==1)
					{
						measurementUnit=4;
						pdfPrinter.settings.setMeasurementUnit(measurementUnit);
						updatePageDimensions();
					}
					else if(customUnitCombo.getSelectedIndex()==2)
					{
						measurementUnit=3;
						pdfPrinter.settings.setMeasurementUnit(measurementUnit);
						updatePageDimensions();
					}
					
					return;
				}
			}
			else if (e.getSource() == subsetCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					pdfPrinter.setPageFilter(subsetCombo.getSelectedIndex());
					
					return;
				}
			}
			else if (e.getSource() == scaleCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					pdfPrinter.setScaleMode(scaleCombo.getSelectedIndex());
					return;
				}
			}
			else if (e.getSource() == portraitRadio)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					pdfPrinter.setOrientation(1);
					return;
				}
			}
			else if (e.getSource() == landscapeRadio)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					pdfPrinter.setOrientation(2);
					return;
				}
			}		
			else if (e.getSource() == allPagesRadio)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{ 
					// A one page document gets a single page range; otherwise the range is a fixed
					// prefix followed by the page count, for example the prefix then "12" for
					// twelve pages. The range field is disabled, because the full range is
					// implied.
					if(pdfPrinter.document.getPageCount() == 1) {
						pdfPrinter.settings.setPageRange(PdfBoundingRect.m(""));
						sidesCombo.setEnabled(false);
					} else {
						pdfPrinter.settings.setPageRange(PdfTable.m("") + pdfPrinter.document.getPageCount());
						sidesCombo.setEnabled(true);
					}
						

					pageRangeField.setText(pdfPrinter.settings.getPageRange());
					pageRangeField.setEnabled(false);
					return;
				}				
			}
			else if (e.getSource() == rangeRadio)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Enables free entry and shows the stored range; the page range verifier
					// commits edits when focus leaves the field.
					pageRangeField.setEnabled(true);
					pageRangeField.setText(pdfPrinter.settings.getPageRange());
					return;
				}
			}
			else if (e.getSource() == reverseCheck)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					pdfPrinter.setReversePages(true);
					return;
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					pdfPrinter.setReversePages(false);
					return;
				}
			}
			else if (e.getSource() == autoRotateCheck)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					pdfPrinter.setAutoOrientation(true);
					return;
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					pdfPrinter.setAutoOrientation(false);
					return;
				}
			}
			else if (e.getSource() == printToFileCheck)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					pdfPrinter.setPrintToFile(true);
					return;
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					pdfPrinter.setPrintToFile(false);
					return;
				}
			}
			else if (e.getSource() == marginUnitCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Only the display unit changes here: updateMargins redraws the stored margins
					// converted to the new unit. Later margin edits are parsed in the new unit
					// through marginUnit.
					if(marginUnitCombo.getSelectedIndex()==0)
					{
						marginUnit=1;
						updateMargins(marginUnit);
					}
					else if (marginUnitCombo.getSelectedIndex()==1)
					{
						marginUnit=4;
						updateMargins(marginUnit);
					}
					else if (marginUnitCombo.getSelectedIndex()==2)
					{
						marginUnit=3;
						updateMargins(marginUnit);

					}
					
					return;
				}
			}
			else if (e.getSource() == mediaTrayCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{ 
					// The combo index selects from the parallel mediaTrays array built in
					// getMediaTrayCombo, so both arrays must keep the same order.
					int selectedIndex = mediaTrayCombo.getSelectedIndex();
					pdfPrinter.setMediaTray(mediaTrays[selectedIndex]);
					return;
				}
			}
			else if (e.getSource() == sidesCombo)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{   
					// The combo index selects from sidesValues, which lines up by position with
					// sidesNames.
					int selectedIndex = sidesCombo.getSelectedIndex();
					pdfPrinter.setSides(sidesValues[selectedIndex]);
					return;
				}
			}
			else if (e.getSource() == collateCheck)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{   				
					pdfPrinter.setSheetCollate(SheetCollate.COLLATED);
					return;
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED)
				{   				
					pdfPrinter.setSheetCollate(SheetCollate.UNCOLLATED);
					return;
				}
			}
		}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == printButton)
		{
			try {
				// When printing to a file, the user is asked for a path first. Cancelling the
				// prompt returns null, which leaves the dialog open and nothing printed; an empty
				// answer is not null and is stored as the output file.
				if (pdfPrinter.isPrintToFile()) {
					String path = JOptionPane.showInputDialog(
								this,PdfBoundingRect.m(""), PdfTable.m(""), JOptionPane.PLAIN_MESSAGE);
					if (path == null) {
						return;
					}
					pdfPrinter.settings.setOutputFile(path);					
				}	
				// After printDocument, the dialog is disposed whether it succeeds, throws an
				// Error, is aborted or throws any other Exception. Only a cancelled path prompt
				// skips the dispose.
				pdfPrinter.printDocument();
				this.dispose();
				return;
				
			} catch (Error err) {
				JOptionPane.showMessageDialog(this, PdfBoundingRect.m("") + err.getMessage(), PdfTable.m(""), JOptionPane.ERROR_MESSAGE);
				this.dispose();
				return;
			} catch (PrinterAbortException pa) {
				
				JOptionPane.showMessageDialog(this,PdfBoundingRect.m(""),PdfTable.m(""),JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
				return;
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this,PdfBoundingRect.m("") + ex.getMessage(), PdfTable.m(""), JOptionPane.WARNING_MESSAGE);
				this.dispose();
				return;						
			}	
		} else if (e.getSource() == cancelButton)
		{
			this.dispose();		
		}
	}
	public void caretUpdate(CaretEvent e)
	{
		// This runs on every caret move or edit in the copies field, to update the collate box
		// while the user types, before the verifier commits. Integer.parseInt is stricter than the
		// verifier's locale parse, so text such as "2.5" is ignored here and the box is left as it
		// was.
		if (e.getSource() == copiesField) 
		{

					String copyVal = copiesField.getText().trim(); 
					if(!copyVal.equals(""))
					{
						int val;
						try {
							val =Integer.parseInt(copyVal);
						} catch (NumberFormatException nfe) {
							return;
						}
						
						// Above 1 copy, collation is only enabled here, not ticked; at 1 or less
						// it is disabled and unticked. The verifier, by contrast, ticks it for 2
						// or more when the value is committed.
						if(val > 1)
						{
							collateCheck.setEnabled(true);
						}
						else {
								collateCheck.setEnabled(false);
								collateCheck.setSelected(false);
								
							}
					}
				 
			
		}
	}
	
	/*
	 * Enables the fields used for a custom paper size. 
	 */
	private void enableCustomSizeFields(){
		// marginLabel1 to marginLabel4 are the labels of the custom width and height row built in
		// getMarginsPanel, so they follow the custom size state. statusLabel is toggled the other
		// way round.
		widthField.setEnabled(true);
		heightField.setEnabled(true);
		customUnitCombo.setEnabled(true);
		statusLabel.setEnabled(false);
		
		marginLabel1.setEnabled(true);
		marginLabel2.setEnabled(true);
		marginLabel3.setEnabled(true);
		marginLabel4.setEnabled(true);
		// Focus moves into the width field, so leaving it later runs the width verifier.
		widthField.requestFocusInWindow();	
		
	}	
     
	/**
	 * This reverses enableCustomSizeFields, leaving the custom width, height and unit controls and
	 * their labels disabled for a standard paper size.
	 */
	private void disableCustomSizeFields() {
		statusLabel.setEnabled(true);
		widthField.setEnabled(false);
		heightField.setEnabled(false);
		customUnitCombo.setEnabled(false);
		
		marginLabel1.setEnabled(false);
		marginLabel2.setEnabled(false);
		marginLabel3.setEnabled(false);
		marginLabel4.setEnabled(false);
	}
	
	private void updatePageDimensions()
	{	
		try
		{
			
			// getPaperDimensions returns width at index 0 and height at index 1 in the given unit.
			// A PdfException leaves both fields with their previous text. Setting text directly
			// does not run the verifiers, which act only when focus moves.
			DecimalFormat df = new DecimalFormat( PdfTable.m("") );
			double[] dimensions = pdfPrinter.getPaperDimensions(measurementUnit);
			widthField.setText(df.format(dimensions[0]));
			
			heightField.setText(df.format(dimensions[1]));
		}
		catch(PdfException e)
		{
		}
	
		
		
	}
	
	/*
	 * Updating the value of the paper selected.
	 * 
	 */
	private void updatePageSizeLabel(int paperSize)
	{	
		// Takes the width and height of the given paper size index and joins them with a separator
		// into the dimension label, for example width, separator, height. The status label also
		// gets its text here.
		double width = pdfPrinter.getPaperWidth(paperSize);
		double height = pdfPrinter.getPaperHeight(paperSize);
		DecimalFormat df = new DecimalFormat( PdfBoundingRect.m("") );
		String size = ""+ df.format(width) + PdfTable.m("") + df.format(height);
		  					
		dimensionLabel.setText(size);
		statusLabel.setText(Messages.getString(PdfBoundingRect.m("")));
	}
	
	private JButton getPrintButton() {
		// Each getter below creates its component on the first call only and attaches this dialog
		// as listener once, so later calls return the same object.
		if (printButton == null) {
			printButton = new JButton();
			printButton.setText(Messages.getString(PdfBoundingRect.m("")));
			printButton.addActionListener(this);
		}
		return printButton;		
	}
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(Messages.getString(PdfTable.m("")));
			cancelButton.addActionListener(this);
		}
		return cancelButton;		
	}
	
	/*
	 * Content pane of the dialog, holding the Main Panel
	 */
	private JPanel getContentPanel() {
		// The content pane holds just the main panel in a single grid cell.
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
	
	/*
	 * Main Panel which is added to GridBagLayout
	 * Main Panel comprises of Printer Panel,Button Panel and Range Panel
	 */
	
	private JPanel getMainPanel() 
	{
		// Stacks three rows: the printer panel in row 0, the range and options row in row 1, and
		// the buttons in row 2. The first two stretch to fill their cells.
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.gridx = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.gridx = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridx = 0;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getPrinterPanel(), gridBagConstraints2);
			mainPanel.add(getRangePanel(), gridBagConstraints3);
			mainPanel.add(getButtonPanel(), gridBagConstraints4);
		}
		return mainPanel;
	}
	
	private JPanel getPrinterPanel() 
	{
		// Six rows, all anchored west: printer and tray selection, paper size, the custom width
		// and height row, margins, orientation, and print to file.
		if (printerPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridy = 5;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridy = 4;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;
			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			TitledBorder border = BorderFactory.createTitledBorder(Messages.getString(PdfTable.m("")));
			printerPanel.setBorder(border);
			printerPanel.add(getPrinterInfoPanel(), gridBagConstraints);
			printerPanel.add(getPaperSizePanel(), gridBagConstraints1);
			printerPanel.add(getMarginsPanel(), gridBagConstraints2);
			printerPanel.add(getMarginsRowPanel(), gridBagConstraints3);
			printerPanel.add(getOrientationPanel(), gridBagConstraints4);
			printerPanel.add(getPrintToFileCheck(), gridBagConstraints5);

		}
		return printerPanel;
	}
	
	/*
	 *Initialize the marginsPanel which consists of 
	 *the custom width, height and unit
	 */
		private JPanel marginsPanel = null;
		private JLabel marginLabel1 = null;
		private JLabel marginLabel2 = null;
		private JTextField marginLeftField = null;
		private JLabel marginLabel3 = null;
		private JTextField marginTopField = null;
		private JTextField marginRightField = null;
		private JTextField marginBottomField = null;
		private JComboBox marginUnitCombo = null;
		private JLabel marginLabel4 = null;
		private JPanel marginsRowPanel = null;

		private JPanel getMarginsPanel() {
			// Despite its name, this panel holds the custom paper controls: two labels, the width
			// field, a label, the height field, a label and the unit combo in columns 0 to 6. The
			// ipadx of 40 widens the two text fields.
			if (marginsPanel == null) {
				GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
				gridBagConstraints17.gridy = 0;
				gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints17.anchor = GridBagConstraints.WEST;
				gridBagConstraints17.gridx = 6;
				GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
				gridBagConstraints16.gridx = 5;
				gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints16.gridy = 0;
				marginLabel4 = new JLabel();
				marginLabel4.setText(Messages.getString(PdfBoundingRect.m("")));
				GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.gridy = 0;
				gridBagConstraints15.weightx = 1.0;
				gridBagConstraints15.ipadx = 40;
				gridBagConstraints15.anchor = GridBagConstraints.WEST;
				gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints15.gridx = 4;
				GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
				gridBagConstraints8.gridx = 3;
				gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints8.gridy = 0;
				marginLabel3 = new JLabel();
				marginLabel3.setText(Messages.getString(PdfTable.m("")));
				GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
				gridBagConstraints7.gridy = 0;
				gridBagConstraints7.weightx = 1.0;
				gridBagConstraints7.ipadx = 40;
				gridBagConstraints7.anchor = GridBagConstraints.WEST;
				gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints7.gridx = 2;
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.gridx = 1;
				gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints6.gridy = 0;
				marginLabel2 = new JLabel();
				marginLabel2.setText(Messages.getString(PdfBoundingRect.m("")));
				GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
				gridBagConstraints5.gridx = 0;
				gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints5.gridy = 0;
				marginLabel1 = new JLabel();
				marginLabel1.setText(Messages.getString(PdfTable.m("")));
				marginsPanel = new JPanel();
				marginsPanel.setLayout(new GridBagLayout());
				marginsPanel.add(marginLabel1, gridBagConstraints5);
				marginsPanel.add(marginLabel2, gridBagConstraints6);
				marginsPanel.add(getWidthField(), gridBagConstraints7);
				marginsPanel.add(marginLabel3, gridBagConstraints8);
				marginsPanel.add(getHeightField(), gridBagConstraints15);
				marginsPanel.add(marginLabel4, gridBagConstraints16);
				marginsPanel.add(getCustomUnitCombo(), gridBagConstraints17);

			}
			return marginsPanel;
		}
	
		private JPanel getMarginsRowPanel() {
					// Lays out one row with a heading in column 0, then label and field pairs for
					// left, top, right and bottom in columns 1 to 8, and the unit combo in column
					// 9. The margin fields are created here directly, not through their own
					// getters.
					if (marginsRowPanel == null) {
						JLabel marginsLabel = null;
						GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
						gridBagConstraints33.gridx = 9;
						gridBagConstraints33.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints33.gridy = 0;
						gridBagConstraints33.anchor = GridBagConstraints.WEST;
						GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
						gridBagConstraints35.gridx = 0;
						gridBagConstraints35.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints35.gridy = 0;
						gridBagConstraints35.anchor = GridBagConstraints.EAST;
						marginsLabel  = new JLabel(Messages.getString(PdfBoundingRect.m("")));
						GridBagConstraints GridBagConstraints1 = new GridBagConstraints();
						GridBagConstraints1.gridx = 1;
						GridBagConstraints1.insets = new Insets(2, 2, 2, 2);
						GridBagConstraints1.gridy = 0;
						GridBagConstraints1.anchor = GridBagConstraints.WEST;
						JLabel leftLabel = new JLabel(Messages.getString(PdfTable.m("")));
						GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
						gridBagConstraints23.gridx = 2;
						gridBagConstraints23.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints23.gridy = 0;
						gridBagConstraints23.anchor = GridBagConstraints.WEST;
						gridBagConstraints23.ipadx = 30;
						marginLeftField = new JTextField();
						marginsRowPanel = new JPanel();
						marginsRowPanel.setLayout(new GridBagLayout());
						marginsRowPanel.add(marginsLabel, gridBagConstraints35);
						marginsRowPanel.add(leftLabel, GridBagConstraints1);
						marginsRowPanel.add(marginLeftField, gridBagConstraints23);
						// Whichever field getter runs first creates the shared verifier; the later
						// null checks just reuse it.
						if(verifier == null)
							verifier = new FieldVerifier();
						marginLeftField.setInputVerifier(verifier);
						GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
						gridBagConstraints18.gridx = 3;
						gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints18.gridy = 0;
						gridBagConstraints18.anchor = GridBagConstraints.WEST;
						JLabel topLabel = new JLabel(Messages.getString(PdfBoundingRect.m("")));
						marginsRowPanel.add(topLabel, gridBagConstraints18);
						GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
						gridBagConstraints24.gridx = 4;
						gridBagConstraints24.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints24.gridy = 0;
						gridBagConstraints24.anchor = GridBagConstraints.WEST;
						gridBagConstraints24.ipadx = 30;
						marginTopField = new JTextField();
						marginsRowPanel.add(marginTopField, gridBagConstraints24);
						if(verifier == null)
							verifier = new FieldVerifier();
						marginTopField.setInputVerifier(verifier);
						GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
						gridBagConstraints31.gridx = 5;
						gridBagConstraints31.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints31.gridy = 0;
						gridBagConstraints31.anchor = GridBagConstraints.WEST;
						JLabel rightLabel = new JLabel(Messages.getString(PdfTable.m("")));
						marginsRowPanel.add(rightLabel, gridBagConstraints31);
						GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
						gridBagConstraints26.gridx = 6;
						gridBagConstraints26.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints26.gridy = 0;
						gridBagConstraints26.anchor = GridBagConstraints.WEST;
						gridBagConstraints26.ipadx = 30;
						marginRightField = new JTextField();
						marginsRowPanel.add(marginRightField, gridBagConstraints26);
						if(verifier == null)
							verifier = new FieldVerifier();
						marginRightField.setInputVerifier(verifier);
						GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
						gridBagConstraints27.gridx = 7;
						gridBagConstraints27.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints27.gridy = 0;
						gridBagConstraints27.anchor = GridBagConstraints.WEST;
						JLabel bottomLabel = new JLabel(Messages.getString(PdfBoundingRect.m("")));
						marginsRowPanel.add(bottomLabel, gridBagConstraints27);
						GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
						gridBagConstraints28.gridx = 8;
						gridBagConstraints28.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints28.gridy = 0;
						gridBagConstraints28.anchor = GridBagConstraints.WEST;
						gridBagConstraints28.ipadx = 30;
						marginBottomField = new JTextField();
						marginsRowPanel.add(marginBottomField, gridBagConstraints28);
						if(verifier == null)
							verifier = new FieldVerifier();
						marginBottomField.setInputVerifier(verifier);
						marginUnitCombo = new JComboBox(unitNames);
						// The initial index is set before the listener is attached, so it does not
						// call updateMargins; initializeComponentsValues sets the real unit later.
						marginUnitCombo.setSelectedIndex(0);
						marginUnitCombo.addItemListener(this);
						marginsRowPanel.add(marginUnitCombo, gridBagConstraints33);
					}
					return marginsRowPanel;
				}

		private void updateMargins(int unit)
		{
			try
			{
				// Calls getMarginsIn once for each side, in the order left, top, right, bottom. If
				// any call throws PdfException, the fields after it keep their old text, and the
				// error is not reported.
				DecimalFormat df = new DecimalFormat( PdfBoundingRect.m("") );
				marginLeftField.setText(df.format(pdfPrinter.getMarginsIn(unit)[0]));
				marginTopField.setText(df.format(pdfPrinter.getMarginsIn(unit)[1]));
				marginRightField.setText(df.format(pdfPrinter.getMarginsIn(unit)[2]));
				marginBottomField.setText(df.format(pdfPrinter.getMarginsIn(unit)[3]));

			}
			catch(PdfException e)
			{
				
			}
		}
		
		
		private JPanel getButtonPanel() {
			// Print sits in column 0 and Cancel in column 1; both use this dialog as
			// ActionListener.
			if (buttonPanel == null) {
				GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
				gridBagConstraints14.gridx = 1;
				gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints14.gridy = 0;
				GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
				gridBagConstraints13.gridx = 0;
				gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints13.gridy = 0;
				buttonPanel = new JPanel();
				buttonPanel.setLayout(new GridBagLayout());
				buttonPanel.add(getPrintButton(), gridBagConstraints13);
				buttonPanel.add(getCancelButton(), gridBagConstraints14);
			}
			return buttonPanel;
			
		}
		private JPanel getPrinterInfoPanel() {
			// One row: a printer label and the printer combo, then a tray label and the media tray
			// combo.
			if (printerInfoPanel == null) {
				GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
				gridBagConstraints12.gridy = 0;
				gridBagConstraints12.anchor = GridBagConstraints.WEST;
				gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints12.gridx = 3;
				GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
				gridBagConstraints11.gridy = 0;
				gridBagConstraints11.anchor = GridBagConstraints.WEST;
				gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints11.gridx = 2;
				GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
				gridBagConstraints10.gridy = 0;
				gridBagConstraints10.anchor = GridBagConstraints.WEST;
				gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints10.gridx = 1;
				GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.anchor = GridBagConstraints.WEST;
				gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints9.gridy = 0;
				JLabel printerNameLabel = new JLabel();
				printerNameLabel.setText(Messages.getString(PdfBoundingRect.m("")));
				JLabel printerSourceLabel = new JLabel();
				printerSourceLabel.setText(Messages.getString(PdfTable.m("")));
				printerInfoPanel = new JPanel();
				printerInfoPanel.setLayout(new GridBagLayout());
				printerInfoPanel.add(printerNameLabel, gridBagConstraints9);
				printerInfoPanel.add(getPrinterCombo(), gridBagConstraints10);
				printerInfoPanel.add(printerSourceLabel, gridBagConstraints11);
				printerInfoPanel.add(getMediaTrayCombo(), gridBagConstraints12);
			}
			return printerInfoPanel;
		}
		
	/*
	 * Initialize the printer combo
	 */	
		private JComboBox getPrinterCombo() {
			if (printerCombo == null) {
				printerCombo = new JComboBox(listPrinterNames());
				// The current printer is selected before the listener is added, so this initial
				// choice does not call setPrinterName. If that name is not in the list, a
				// non-editable JComboBox leaves the selection as it was.
				printerCombo.setSelectedItem(pdfPrinter.getPrinterName());
				printerCombo.addItemListener(this);
			}
			return printerCombo;
		}
		
		private JComboBox getPaperSizeCombo() {
			if (paperSizeCombo == null) {
				// Unlike the printer combo, the listener is attached here at creation. The first
				// setSelectedItem in initializeComponentsValues therefore fires itemStateChanged
				// and applies the page layout.
				paperSizeCombo = new JComboBox(paperSizeNames);
				paperSizeCombo.addItemListener(this);
			}
			return paperSizeCombo;
		}
		

		
	/*
	 * Initialize the paperSizePanel
	 * Consists of paper size , width, height.
	 * 
	 */
		private JLabel dimensionLabel=null;

	private JPanel getPaperSizePanel() {
		// Holds the paper size label and combo in columns 0 and 1, the dimension label in column 2
		// and the status label in column 3. This getter also creates statusLabel and
		// dimensionLabel, which the paper size listener and the enable and disable helpers use.
		if (paperSizePanel == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 3;
			gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints22.gridy = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 2;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridy = 0;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridy = 0;
			gridBagConstraints19.anchor = GridBagConstraints.WEST;
			gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints19.gridx = 1;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints20.gridy = 0;
			JLabel paperSizeLabel = new JLabel();
			paperSizeLabel.setText(Messages.getString(PdfBoundingRect.m("")));
		    statusLabel = new JLabel();
			statusLabel.setText(Messages.getString(PdfTable.m("")));
			paperSizePanel = new JPanel();
			paperSizePanel.setLayout(new GridBagLayout());
			paperSizePanel.add(paperSizeLabel, gridBagConstraints20);
			paperSizePanel.add(getPaperSizeCombo(), gridBagConstraints19);
			paperSizePanel.add(statusLabel, gridBagConstraints22);
			dimensionLabel=new JLabel(PdfBoundingRect.m(""));
			paperSizePanel.add(dimensionLabel, gridBagConstraints21);
		}
		return paperSizePanel;
	}
	//Initialize the widthField
	private JTextField getWidthField() {
		// The width field starts with a fixed initial text and is checked by the shared verifier.
		// Its value is overwritten from the settings only when the custom paper size is active.
		if (widthField == null) {
			widthField = new JTextField(PdfBoundingRect.m(""));
			if(verifier == null)
				verifier = new FieldVerifier();
			widthField.setInputVerifier(verifier);
		}
		return widthField;
	}
	
	//Initialzie the heightField
		private JTextField getHeightField() {
			// The height field is built like the width field and uses the same shared verifier
			// instance.
			if (heightField == null) {
				heightField = new JTextField(PdfTable.m(""));
				if(verifier == null)
					verifier = new FieldVerifier();
				heightField.setInputVerifier(verifier);
			}
			return heightField;
		}
	
	/*
	 * Setting the values for customUnitCombo
	 */	
		private JComboBox getCustomUnitCombo() {
			if (customUnitCombo == null) {
				customUnitCombo = new JComboBox(unitNames);
				// Index 0 is selected before the listener is attached, so building the combo does
				// not change the measurement unit.
				customUnitCombo.setSelectedIndex(0);
				customUnitCombo.addItemListener(this);
			}
			return customUnitCombo;
		}
		
	//Intialize the orientationPanel
	private JPanel getOrientationPanel() {
		// Places the orientation label and the two radio buttons in columns 0 to 2. The radios are
		// added to a group later, in initializeComponentsValues.
		if (orientationPanel == null) {
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.gridx = 2;
			gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints30.gridy = 0;
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.gridx = 1;
			gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints29.gridy = 0;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints25.gridy = 0;
			JLabel orientationLabel = new JLabel();
			orientationLabel.setText(Messages.getString(PdfBoundingRect.m("")));
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(orientationLabel, gridBagConstraints25);
			orientationPanel.add(getPortraitRadio(), gridBagConstraints29);
			orientationPanel.add(getLandscapeRadio(), gridBagConstraints30);
		}
		return orientationPanel;
	}
	
	
		//Intialize the portraitRadio
		private JRadioButton getPortraitRadio() {
			if (portraitRadio == null) {
				portraitRadio = new JRadioButton();
				portraitRadio.setText(Messages.getString(PdfTable.m("")));
				portraitRadio.addItemListener(this);
			}
			return portraitRadio;
		}
		
		//Intialize the landscapeRadio
		private JRadioButton getLandscapeRadio() {
			if (landscapeRadio == null) {
				landscapeRadio = new JRadioButton();
				landscapeRadio.setText(Messages.getString(PdfBoundingRect.m("")));
				landscapeRadio.addItemListener(this);
			}
			return landscapeRadio;
		}
		
	//Intialize the printRangePanel
	private JPanel getPrintRangePanel() {
		// Rows 0 to 3: the all pages radio, the range radio with its field, the subset choice and
		// the reverse check box.
		if (printRangePanel == null) {
			GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
			gridBagConstraints44.gridx = 0;
			gridBagConstraints44.gridy = 3;
			gridBagConstraints44.anchor = GridBagConstraints.WEST;
			gridBagConstraints44.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
			gridBagConstraints43.gridx = 0;
			gridBagConstraints43.gridy = 2;
			gridBagConstraints43.anchor = GridBagConstraints.WEST;
			gridBagConstraints43.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.gridx = 0;
			gridBagConstraints42.gridy = 1;
			gridBagConstraints42.anchor = GridBagConstraints.WEST;
			gridBagConstraints42.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 0;
			gridBagConstraints41.anchor = GridBagConstraints.WEST;
			gridBagConstraints41.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints41.gridy = 0;
			printRangePanel = new JPanel();
			printRangePanel.setLayout(new GridBagLayout());
			TitledBorder border = BorderFactory.createTitledBorder(Messages.getString(PdfTable.m("")));
			printRangePanel.setBorder(border);
			printRangePanel.add(getAllPagesRadio(), gridBagConstraints41);
			printRangePanel.add(getRangeEntryPanel(), gridBagConstraints42);
			printRangePanel.add(getSubsetPanel(), gridBagConstraints43);
			printRangePanel.add(getReverseCheck(), gridBagConstraints44);
		}
		return printRangePanel;
	}
	//Intialize the rangeEntryPanel
		private JPanel getRangeEntryPanel() {
			// ipadx 100 gives the page range field a usable width, since it is created with no
			// columns.
			if (rangeEntryPanel == null) {
				GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
				gridBagConstraints40.gridy = 0;
				gridBagConstraints40.weightx = 0.0;
				gridBagConstraints40.ipadx = 100;
				gridBagConstraints40.anchor = GridBagConstraints.WEST;
				gridBagConstraints40.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints40.gridx = 1;
				GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
				gridBagConstraints39.gridx = 0;
				gridBagConstraints39.anchor = GridBagConstraints.EAST;
				gridBagConstraints39.gridy = 0;
				rangeEntryPanel = new JPanel();
				rangeEntryPanel.setLayout(new GridBagLayout());
				rangeEntryPanel.add(getRangeRadio(), gridBagConstraints39);
				rangeEntryPanel.add(getPageRangeField(), gridBagConstraints40);
			}
			return rangeEntryPanel;
		}
		
	//Intialize the rangeRadio	
		private JRadioButton getRangeRadio() {
			if (rangeRadio == null) {
				rangeRadio = new JRadioButton();
				rangeRadio.setText(Messages.getString(PdfTable.m("")));
				rangeRadio.addItemListener(this);
			}
			return rangeRadio;
		}
	
	//Intialize the allPagesRadio
		private JRadioButton getAllPagesRadio() {
			if (allPagesRadio == null) {
				allPagesRadio = new JRadioButton();
				allPagesRadio.setText(Messages.getString(PdfTable.m("")));
				allPagesRadio.addItemListener(this);
			}
			return allPagesRadio;
		}
		
		//Intialize the pageRangeField
			private JTextField getPageRangeField() {
				// The range field is created empty; initializeComponentsValues fills it, and the
				// shared verifier commits edits when focus leaves it.
				if (pageRangeField == null) {
					pageRangeField = new JTextField();
					if(verifier == null)
						verifier = new FieldVerifier();
					pageRangeField.setInputVerifier(verifier);
				}
				return pageRangeField;
			}
		
	//Intialize the subsetPanel
	private JPanel getSubsetPanel() {
		if (subsetPanel == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridy = 0;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints17.gridx = 1;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints16.gridy = 0;
			JLabel subsetLabel = new JLabel();
			subsetLabel.setText(Messages.getString(PdfTable.m("")));
			subsetPanel = new JPanel();
			subsetPanel.setLayout(new GridBagLayout());
			subsetPanel.add(subsetLabel, gridBagConstraints16);
			subsetPanel.add(getSubsetCombo(), gridBagConstraints17);
		}
		return subsetPanel;
	}
	
	//Intialize the subsetCombo
		private JComboBox getSubsetCombo() {
			if (subsetCombo == null) {
				// Three subset entries whose indices go straight to setPageFilter, so their order
				// must match the printer's filter codes.
				String[] subsetNames = { Messages.getString(PdfTable.m("")), Messages.getString(PdfBoundingRect.m("")), Messages.getString(PdfTable.m(""))};
				subsetCombo = new JComboBox(subsetNames);
				subsetCombo.addItemListener(this);
			}
			return subsetCombo;
		}
	
	//Intialize the reverseCheck
		private JCheckBox getReverseCheck() {
			if (reverseCheck == null) {
				reverseCheck = new JCheckBox();
				reverseCheck.setText(Messages.getString(PdfBoundingRect.m("")));
				reverseCheck.addItemListener(this);
			}
			return reverseCheck;
		}
		
		//Intialize the optionsPanel
				private JPanel getOptionsPanel() {
					// Rows 0 to 2: copies with collate and sides, page scaling, and the auto
					// rotate check box.
					if (optionsPanel == null) {
						GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
						gridBagConstraints38.gridx = 0;
						gridBagConstraints38.anchor = GridBagConstraints.WEST;
						gridBagConstraints38.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints38.gridy = 2;
						GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
						gridBagConstraints37.gridx = 0;
						gridBagConstraints37.anchor = GridBagConstraints.WEST;
						gridBagConstraints37.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints37.gridy = 1;
						GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
						gridBagConstraints36.gridx = 0;
						gridBagConstraints36.anchor = GridBagConstraints.WEST;
						gridBagConstraints36.insets = new Insets(2, 2, 2, 2);
						gridBagConstraints36.gridy = 0;
						optionsPanel = new JPanel();
						optionsPanel.setLayout(new GridBagLayout());
						TitledBorder border = BorderFactory.createTitledBorder(Messages.getString(PdfBoundingRect.m("")));
						optionsPanel.setBorder(border);
						optionsPanel.add(getCopiesPanel(), gridBagConstraints36);
						optionsPanel.add(getScalePanel(), gridBagConstraints37);
						optionsPanel.add(getAutoRotateCheck(), gridBagConstraints38);
					}
					return optionsPanel;
				}
	
	//Intialize the scalePanel
		private JPanel getScalePanel() {
			// Places the scale label in column 0 and the scale combo in column 1.
			if (scalePanel == null) {
				GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
				gridBagConstraints34.gridy = 0;
				gridBagConstraints34.anchor = GridBagConstraints.WEST;
				gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints34.gridx = 1;
				GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
				gridBagConstraints32.gridx = 0;
				gridBagConstraints32.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints32.gridy = 0;
				JLabel pageScaleLabel = new JLabel();
				pageScaleLabel.setText(Messages.getString(PdfTable.m("")));
				scalePanel = new JPanel();
				scalePanel.setLayout(new GridBagLayout());
				scalePanel.add(pageScaleLabel, gridBagConstraints32);
				scalePanel.add(getScaleCombo(), gridBagConstraints34);
			}
			return scalePanel;
		}
		
	//Intialize the copiesPanel
		private JPanel getCopiesPanel() {
			// Row 0 holds the copies label, field and collate box. Row 1 holds the sides label and
			// the sides combo, which spans four columns.
			if (copiesPanel == null) {
				GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
				gridBagConstraints49.gridx = 1;
				gridBagConstraints49.gridy = 1;
				gridBagConstraints49.gridwidth = 4;
				gridBagConstraints49.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints49.anchor = GridBagConstraints.WEST;
				GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
				gridBagConstraints48.gridx = 0;
				gridBagConstraints48.gridy = 1;
				gridBagConstraints48.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints48.anchor = GridBagConstraints.WEST;
				GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
				gridBagConstraints47.anchor = GridBagConstraints.WEST;
				gridBagConstraints47.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints47.gridx = 2;
				gridBagConstraints47.gridy = 0;
				GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
				gridBagConstraints46.ipadx = 20;
				gridBagConstraints46.anchor = GridBagConstraints.WEST;
				gridBagConstraints46.insets = new Insets(2, 2, 2, 2);
				gridBagConstraints46.gridx = 1;
				gridBagConstraints46.gridy = 0;
				GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
				gridBagConstraints45.gridx = 0;
				gridBagConstraints45.gridy = 0;
				gridBagConstraints45.insets = new Insets(2, 2, 2, 2);
				JLabel numberCopiesLabel = new JLabel();
				numberCopiesLabel.setText(Messages.getString(PdfBoundingRect.m("")));
				JLabel sidesLabel = new JLabel(Messages.getString(PdfTable.m("")));
				copiesPanel = new JPanel();
				copiesPanel.setLayout(new GridBagLayout());
				copiesPanel.add(numberCopiesLabel, gridBagConstraints45);
				copiesPanel.add(getCopiesField(), gridBagConstraints46);
				copiesPanel.add(getCollateCheck(), gridBagConstraints47);
				copiesPanel.add(sidesLabel, gridBagConstraints48);
				copiesPanel.add(getSidesCombo(), gridBagConstraints49);
			}
			return copiesPanel;
		}
	
	//Intialize the copiesField
		private FieldVerifier verifier ;

		private JTextField getCopiesField() {
			if (copiesField == null) {
				copiesField = new JTextField();
				if(verifier == null)
					verifier = new FieldVerifier();
				// The copies field has both a verifier and a caret listener. The caret listener
				// keeps the collate box in step while the user types, and the verifier commits the
				// count when focus leaves the field.
				copiesField.setInputVerifier(verifier);
                copiesField.addCaretListener(this);
			}
			return copiesField;
		}
		
	//Intialize the scaleCombo
		private JComboBox getScaleCombo() {
			if (scaleCombo == null) {
				// Three scale entries whose indices go directly to setScaleMode, so their order
				// must match the printer's scale codes.
				String[] scaleChoices = { Messages.getString(PdfBoundingRect.m("")), Messages.getString(PdfTable.m("")), Messages.getString(PdfBoundingRect.m("")) };
				scaleCombo = new JComboBox(scaleChoices);
				scaleCombo.addItemListener(this);
			}
			return scaleCombo;
		}
	
	//Intialize the autoRotateCheck
		private JCheckBox getAutoRotateCheck() {
			// Ticking or unticking this box calls setAutoOrientation with the matching boolean
			// through itemStateChanged.
			if (autoRotateCheck == null) {
				autoRotateCheck = new JCheckBox();
				autoRotateCheck.setText(Messages.getString(PdfBoundingRect.m("")));
				autoRotateCheck.addItemListener(this);
			}
			return autoRotateCheck;
		}
	//Intialize the 	rangePanel
		private JPanel getRangePanel() {
			// Places the print range panel in column 0 and the options panel in column 1, both
			// filling their cells.
			if (rangePanel == null) {
				GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
				gridBagConstraints50.gridx = 1;
				gridBagConstraints50.gridy = 0;
				gridBagConstraints50.fill = GridBagConstraints.BOTH;
				gridBagConstraints50.insets = new Insets(2, 2, 2, 2);
				GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.gridx = 0;
				gridBagConstraints15.gridy = 0;
				gridBagConstraints15.fill = GridBagConstraints.BOTH;
				gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
				rangePanel = new JPanel();
				rangePanel.setLayout(new GridBagLayout());
				rangePanel.add(getPrintRangePanel(), gridBagConstraints15);
				rangePanel.add(getOptionsPanel(), gridBagConstraints50);
			}
			return rangePanel;
		}
		
		
		private JCheckBox printToFileCheck = null;
		private JComboBox mediaTrayCombo = null;
		private JComboBox sidesCombo = null;
		/**
		 * mediaTrays and trayNames line up by index, as do sidesValues and sidesNames. The arrays
		 * are filled only when their combo is first built, which must happen before
		 * initializeComponentsValues loops over them.
		 */
		private MediaTray[] mediaTrays;
		private String[] trayNames;
		private Sides[] sidesValues;
		private String[] sidesNames;
		private JCheckBox collateCheck = null; 
		
		private JComboBox getMediaTrayCombo() 
		{
            if (mediaTrayCombo == null) 
			{

				// Eight standard trays; a selected combo index picks the matching entry here.
				mediaTrays =  new MediaTray[] {
						MediaTray.TOP,
						MediaTray.MIDDLE,
						MediaTray.BOTTOM,
						MediaTray.ENVELOPE,
						MediaTray.MANUAL,
						MediaTray.LARGE_CAPACITY,
						MediaTray.MAIN,
						MediaTray.SIDE
					    };
				
				trayNames = 
					    new String[] {
						Messages.getString(PdfTable.m("")),
						Messages.getString(PdfBoundingRect.m("")),
						Messages.getString(PdfTable.m("")),
						Messages.getString(PdfBoundingRect.m("")),
						Messages.getString(PdfTable.m("")),
						Messages.getString(PdfBoundingRect.m("")),
						Messages.getString(PdfTable.m("")),
						Messages.getString(PdfBoundingRect.m(""))
					    };
				
				// The combo shows trayNames, while itemStateChanged maps the chosen index back to
				// mediaTrays.
				mediaTrayCombo = new JComboBox(trayNames);
				mediaTrayCombo.addItemListener(this);
			}
			return mediaTrayCombo;
		}

		private JComboBox getSidesCombo() 
		{
            if (sidesCombo == null) 
			{

				// Three sides values; the sides listener indexes into this array with the combo
				// index.
				sidesValues =  new Sides[] {
						Sides.ONE_SIDED,
						Sides.DUPLEX,
						Sides.TUMBLE
					    };
				
				sidesNames = 
					    new String[] {
						Messages.getString(PdfBoundingRect.m("")),
						Messages.getString(PdfTable.m("")),
						Messages.getString(PdfBoundingRect.m(""))
					    };
				
				sidesCombo = new JComboBox(sidesNames);
				sidesCombo.addItemListener(this);
			}
			return sidesCombo;
		}
		
		private JCheckBox getCollateCheck() 
		{
			if(collateCheck==null)
			{
		      // The collate box starts enabled and unticked. initializeComponentsValues then
		      // disables it unless the printer already has two or more copies.
		      collateCheck = new JCheckBox(Messages.getString(PdfTable.m("")));
		      collateCheck.addItemListener(this);
			}
		      return collateCheck;
			
		}
		
		private JCheckBox getPrintToFileCheck() {
			if (printToFileCheck == null) {
				printToFileCheck = new JCheckBox();
				// Ticking this box only sets the print to file flag. The output path is asked for
				// later, when Print is pressed.
				printToFileCheck.setText(Messages.getString(PdfTable.m("")));
				printToFileCheck.addItemListener(this);
			}
			return printToFileCheck;
		}
}
