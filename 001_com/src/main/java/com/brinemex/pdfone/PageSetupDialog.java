/*
 * Builds a Swing dialog whose controls show and edit the print settings held by a PdfPrinter and
 * its settings object. The constructors call initLayout, which builds the whole component tree
 * through lazy build* methods and attaches listeners. It then calls initializeComponentsValues to
 * load the printer's current values into the controls, centers the dialog and shows it. After
 * that, user changes flow back to the printer in three ways: itemStateChanged handles combos,
 * radios and checkboxes; the shared FieldVerifier handles text fields when they lose focus;
 * caretUpdate handles the copies field as it is typed. The print button starts printDocument, and
 * every outcome of printing closes the dialog.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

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
 * Dialog for viewing and changing the settings used when printing the
 * displayed PDF document, such as the destination printer, paper size,
 * margins, page range and copies.
 */
class PageSetupDialog extends JDialog implements ItemListener, ActionListener, CaretListener {
    /**
     * One InputVerifier instance is shared by all eight text fields, and verify works out which
     * field it was given by comparing references. For each field it parses the text and writes a
     * good value into printer.settings, returning true. For bad input it shows a message and
     * returns false, so Swing keeps focus in the field. Around each message box the field's
     * verifier is set to null and then restored. This stops the focus change caused by the modal
     * box from running verify again on the same field while the box is open.
     */
    class FieldVerifier extends InputVerifier implements FocusListener {


		/**
		 * Returns true only after a value has been parsed and stored. A component that matches
		 * none of the branches falls through to the final return false.
		 */
		public boolean verify(JComponent input) {
            if (input == pageWidthField) {

                try {
                    // The number format uses the default locale, so grouping and decimal
                    // separators follow it. For example, under an English locale "1,234.5" parses
                    // to 1234.5.
                    NumberFormat numFormatter = NumberFormat
                            .getInstance(Locale.getDefault());
                    // NumberFormat.parse reads the longest leading number and ignores the rest, so
                    // "12abc" gives 12. It throws ParseException only when the text is empty or
                    // does not start with a number.
                    Number num = numFormatter.parse(pageWidthField.getText());
                    double value = num.doubleValue();
                    // Width accepts zero and any positive value. Only negative numbers are
                    // rejected here, and focus is requested back into the field before the message
                    // appears.
                    if (value < 0) {
                        pageWidthField.requestFocusInWindow();
                        pageWidthField.setInputVerifier(null);
                        JOptionPane
                          .showMessageDialog(
                                             null,
                                             PdfTextFormatter.decodeString(""),
                                             TtcReader.decodeString(""),
                                             JOptionPane.ERROR_MESSAGE);

                        pageWidthField.setInputVerifier(this);
                        return false;
                    } else {
                        // The value is stored as typed, with no unit conversion in this dialog.
                        printer.settings.setCustomPageWidth(value);
                        return true;
                    }
                } catch (NumberFormatException nfe) {
                    pageWidthField.setInputVerifier(null);
                    JOptionPane
                      .showMessageDialog(
                                         null,
                                         PdfTextFormatter.decodeString(""),
                                         TtcReader.decodeString(""),
                                         JOptionPane.ERROR_MESSAGE);

                    pageWidthField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    pageWidthField.setInputVerifier(null);
                    // A parse failure shows the exception's own message instead of a fixed text.
                    JOptionPane.showMessageDialog(null, pe.getMessage(),
                      PdfTextFormatter.decodeString(""),  JOptionPane.ERROR_MESSAGE);

                    pageWidthField.setInputVerifier(this);
                    return false;
                }
            } else if (input == pageHeightField) {
                try {
                    NumberFormat numFormatter = NumberFormat
                            .getInstance(Locale.getDefault());
                    Number num = numFormatter.parse(pageHeightField.getText());
                    double value = num.doubleValue();
                    // Height uses a stricter lower bound than width: 0.5 is rejected here, while
                    // 0.5 would be accepted as a width.
                    if (value < 1.0) {
                        pageHeightField.setInputVerifier(null);
                        JOptionPane
                          .showMessageDialog(
                                             null,
                                             TtcReader.decodeString(""),
                                             PdfTextFormatter.decodeString(""),
                                             JOptionPane.ERROR_MESSAGE);

                        pageHeightField.setInputVerifier(this);
                        return false;
                    } else {
                        // A valid height is written straight into the settings as the custom page
                        // height.
                        printer.settings.setCustomPageHeight(value);
                        return true;
                    }
                } catch (NumberFormatException nfe) {
                    pageHeightField.setInputVerifier(null);
                    JOptionPane
                      .showMessageDialog(
                                         null,
                                         TtcReader.decodeString(""),
                                         PdfTextFormatter.decodeString(""),
                                         JOptionPane.ERROR_MESSAGE);

                    pageHeightField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    pageHeightField.setInputVerifier(null);
                    JOptionPane
                      .showMessageDialog(null, pe.getMessage(), 
                                         TtcReader.decodeString(""),
                        JOptionPane.ERROR_MESSAGE);

                    pageHeightField.setInputVerifier(this);
                    return false;
                }
            } else if (input == copiesField) {
                
                try {
                	int numCopies;
                    NumberFormat numFormatter = NumberFormat
                            .getInstance(Locale.getDefault());
                    // The text is trimmed before parsing, so surrounding spaces such as " 3 " are
                    // accepted.
                    String copiesInputValue = copiesField.getText();
                    copiesInputValue = copiesInputValue.trim();
                    Number num = numFormatter.parse(copiesInputValue);

                    // intValue truncates toward zero. "2.7" gives 2 copies, and "0.9" gives 0,
                    // which the next check then rejects.
                    numCopies = num.intValue();

                    // Zero or negative counts reset the field to 1 and return false, so focus
                    // stays in the field showing the corrected value.
                    if (numCopies <= 0) {
                        copiesField.setInputVerifier(null);
                        JOptionPane
                          .showMessageDialog(
                                             null,
                                             PdfTextFormatter.decodeString(""),
                                             TtcReader.decodeString(""),
                                             JOptionPane.WARNING_MESSAGE);
                        // The reset to 1 changes only the field; printer.settings keeps its
                        // previous copy count until a later verify succeeds.
                        copiesField.setText(String.valueOf(1));
                        copiesField.setInputVerifier(this);
                        return false;
                    } else {
                        // Collation only matters for two or more copies, so the box is enabled and
                        // ticked for 2 or more, and unticked and disabled for 1. Changing the
                        // checkbox state fires itemStateChanged, which passes the matching
                        // SheetCollate value to the printer.
                        if (numCopies >= 2) {
                            collateCheck.setEnabled(true);
                            collateCheck.setSelected(true);
                        } else {
                            collateCheck.setSelected(false);
                            collateCheck.setEnabled(false);
                        }
                        // The copy count is stored only after the collate state has been adjusted.
                        printer.settings.setCopyCount(numCopies);
                        return true;
                    }
                } catch (NumberFormatException nfe) {
                    copiesField.setInputVerifier(null);
                    JOptionPane
                      .showMessageDialog(
                                         null,
                                         PdfTextFormatter.decodeString(""),
                                         TtcReader.decodeString(""),
                                         JOptionPane.WARNING_MESSAGE);
                    // A failed parse is handled like a nonpositive count: the field goes back to 1
                    // and focus is kept.
                    copiesField.setText(String.valueOf(1));
                    copiesField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    copiesField.setInputVerifier(null);
                    JOptionPane
                      .showMessageDialog(
                                         null,
                                         PdfTextFormatter.decodeString(""),
                                         TtcReader.decodeString(""),
                                         JOptionPane.ERROR_MESSAGE);
                    copiesField.setText(String.valueOf(1));
                    copiesField.setInputVerifier(this);
                    return false;
                }

            } else if (input == pageRangeField) {
                try {
                    // The page range text is trimmed and then checked by parsePageRange, which
                    // returns the list of page numbers it describes.
                    String pageRangeField_value = pageRangeField.getText();
                    pageRangeField_value = pageRangeField_value.trim();
                    Vector pages;
                    if (pageRangeField_value != null){
                        pages = printer.settings.parsePageRange(pageRangeField_value);
                        // A null or empty page list returns false with no message, leaving the
                        // text as typed and keeping focus in the field.
                        if ((pages != null) && (!pages.isEmpty())) {
                            // Printing on two sides needs more than one page, so a range that
                            // yields exactly one page disables the sides combo, and any larger
                            // range enables it.
                            if (pages.size() == 1) {
                                sidesCombo.setEnabled(false);
                            } else {
                                sidesCombo.setEnabled(true);
                            }
                            // The settings keep the range as the trimmed text, not the parsed
                            // list. parsePageRange is run again whenever the range is read back.
                            printer.settings.setPageRange(pageRangeField_value);
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                            pageRangeField.setText(printer.settings.getPageRange());
                            pageRangeField.setInputVerifier(null);
                            JOptionPane
                              .showMessageDialog(
                                                 null,
                                                 PdfTextFormatter.decodeString(""),
                                                 TtcReader.decodeString(""),
                                                 JOptionPane.WARNING_MESSAGE);
                        pageRangeField.setInputVerifier(this);
                        return false;
                    }
                } catch (PdfException pe) {
                    // A PdfException from parsing or storing the range puts the last stored range
                    // back into the field before the message is shown.
                    pageRangeField.setText(printer.settings.getPageRange());
                   pageRangeField.setInputVerifier(null);
                   JOptionPane
                     .showMessageDialog(null, pe.getMessage(), PdfTextFormatter.decodeString(""),
                                        JOptionPane.WARNING_MESSAGE);
                    
                    pageRangeField.setInputVerifier(this);
                    return false;
                }
            } else if (input == topMarginField) {
                // Each margin field is handled the same way. The text is parsed with the locale
                // format and passed with the current marginUnit code to the matching settings
                // setter. On any failure the field is reset from getMarginsIn(marginUnit), whose
                // array holds top, right, bottom and left at indices 0 to 3.
                NumberFormat numFormatter = NumberFormat
                        .getInstance(Locale.getDefault());
                try {
                    String value = topMarginField.getText();
                    value = value.trim();
                    Number num = numFormatter.parse(value);
                    double num_d = num.doubleValue();
                    // No range check happens in the dialog. A value that the settings reject
                    // arrives as the PdfException handled below.
                    printer.settings.setTopMargin(num_d, marginUnit);
                } catch (NumberFormatException nfe) {
                    // On invalid input, reset the field to the current margin
                    // value.

                    topMarginField.setInputVerifier(null);
                    try {
                        // Index 0 of getMarginsIn is the top margin, the same order displayMargins
                        // uses.
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[0]);
                        topMarginField.setText(valueStr);
                    } catch (PdfException pe) {
                        topMarginField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pe.getMessage(),
                          TtcReader.decodeString(""), 
                          JOptionPane.INFORMATION_MESSAGE);

                        topMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane
                      .showMessageDialog(
                                         null,
                                         PdfTextFormatter.decodeString(""),
                                           TtcReader.decodeString(""),
                                           JOptionPane.INFORMATION_MESSAGE);

                    topMarginField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[0]);
                        topMarginField.setText(valueStr);
                    } catch (PdfException pe1) {
                        topMarginField.setInputVerifier(null);
                        JOptionPane
                          .showMessageDialog(null, pe1.getMessage(),
                                             PdfTextFormatter.decodeString(""),
                                               JOptionPane.INFORMATION_MESSAGE);

                        topMarginField.setInputVerifier(this);
                        return false;
                    }
                    topMarginField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(),
                                                  TtcReader.decodeString(""), JOptionPane.INFORMATION_MESSAGE);

                    topMarginField.setInputVerifier(this);
                    return false;
                } catch (PdfException pe) {
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[0]);
                        topMarginField.setText(valueStr);
                    } catch (PdfException pe1) {
                        topMarginField.setInputVerifier(null);
                        JOptionPane
                          .showMessageDialog(null, pe1.getMessage(),
                                             PdfTextFormatter.decodeString(""), 
                                               JOptionPane.INFORMATION_MESSAGE);

                        topMarginField.setInputVerifier(this);
                        return false;
                    }
                    topMarginField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(),
                                                  TtcReader.decodeString(""), JOptionPane.INFORMATION_MESSAGE);

                    topMarginField.setInputVerifier(this);
                    return false;
                }
                // Reached only when setTopMargin completed without an exception.
                return true;
            } else if (input == rightMarginField) {
                NumberFormat numFormatter = NumberFormat
                        .getInstance(Locale.getDefault());
                try {
                    String value = rightMarginField.getText();
                    value = value.trim();
                    Number num = numFormatter.parse(value);
                    double num_d = num.doubleValue();
                    // The right margin is index 1 of the getMarginsIn array.
                    printer.settings.setRightMargin(num_d, marginUnit);

                } catch (NumberFormatException nfe) {
                    // On invalid input, reset the field to the current margin
                    // value.
                    rightMarginField.setInputVerifier(null);
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[1]);
                        rightMarginField.setText(valueStr);
                    } catch (PdfException pe) {
                        JOptionPane.showMessageDialog(null, pe.getMessage(), 
                        		                         PdfTextFormatter.decodeString(""),
                                                         JOptionPane.WARNING_MESSAGE);
                        rightMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, TtcReader.decodeString(""),
                      PdfTextFormatter.decodeString(""),
                JOptionPane.INFORMATION_MESSAGE);
                    rightMarginField.setInputVerifier(this);
                    return false;

                } catch (ParseException pe) {
                    // In this branch a failure to read the stored margin only shows its message
                    // and carries on to the parse error message, without returning early.
                    rightMarginField.setInputVerifier(null);
                    // On invalid input, reset the field to the current margin
                    // value.
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[1]);
                        rightMarginField.setText(valueStr);
                    } catch (PdfException pe1) {
                        JOptionPane.showMessageDialog(null, pe1.getMessage(), 
                        		                                                 TtcReader.decodeString(""),
                        		                                                 JOptionPane.INFORMATION_MESSAGE);

                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                                                                 PdfTextFormatter.decodeString(""), JOptionPane.ERROR_MESSAGE);

                    rightMarginField.setInputVerifier(this);
                    return false;
                } catch (PdfException pe) {
                    // A rejected right margin restores the field from getMarginsIn index 1 and
                    // shows the rejection message from the settings.
                    rightMarginField.setInputVerifier(null);
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[1]);
                        rightMarginField.setText(valueStr);
                    } catch (PdfException pe1) {
                        JOptionPane.showMessageDialog(null, pe1.getMessage(), 
                                                         TtcReader.decodeString(""), JOptionPane.INFORMATION_MESSAGE);

                        rightMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                                                     PdfTextFormatter.decodeString(""), JOptionPane.INFORMATION_MESSAGE);

                    rightMarginField.setInputVerifier(this);
                    return false;
                }
                // Returned only after setRightMargin succeeded.
                return true;
            } else if (input == bottomMarginField) {
                NumberFormat numFormatter = NumberFormat
                        .getInstance(Locale.getDefault());
                try {
                    String value = bottomMarginField.getText();
                    value = value.trim();
                    Number num = numFormatter.parse(value);
                    double num_d = num.doubleValue();
                    // The bottom margin is index 2 of the getMarginsIn array.
                    printer.settings.setBottomMargin(num_d, marginUnit);
                } catch (NumberFormatException nfe) {
                    // On invalid input, reset the field to the current margin
                    // value.
                    bottomMarginField.setInputVerifier(null);
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[2]);
                        bottomMarginField.setText(valueStr);
                    } catch (PdfException pe) {
                        JOptionPane.showMessageDialog(null, pe.getMessage(), 
                        		TtcReader.decodeString(""),
                JOptionPane.WARNING_MESSAGE);

                        bottomMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane
                      .showMessageDialog(
                                         null,
                                         PdfTextFormatter.decodeString(""),
                                           TtcReader.decodeString(""),
                                           JOptionPane.WARNING_MESSAGE);

                    bottomMarginField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    // A parse failure restores the stored bottom margin, and if that read fails,
                    // returns after showing its message.
                    bottomMarginField.setInputVerifier(null);
                    // On invalid input, reset the field to the current margin
                    // value.
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[2]);
                        bottomMarginField.setText(valueStr);
                    } catch (PdfException pe1) {
                        JOptionPane.showMessageDialog(null, pe1.getMessage(), 
                                                                                PdfTextFormatter.decodeString(""),
                                                                                JOptionPane.WARNING_MESSAGE);

                        bottomMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                                                         TtcReader.decodeString(""), JOptionPane.ERROR_MESSAGE);

                    bottomMarginField.setInputVerifier(this);
                    return false;
                } catch (PdfException pe) {
                    // A PdfException from setBottomMargin resets the field and reports the
                    // settings' message.
                    bottomMarginField.setInputVerifier(null);
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[2]);
                        bottomMarginField.setText(valueStr);
                    } catch (PdfException pe1) {
                        JOptionPane.showMessageDialog(null, pe1.getMessage(), 
                                                      PdfTextFormatter.decodeString(""), JOptionPane.WARNING_MESSAGE);

                        bottomMarginField.setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                                                     TtcReader.decodeString(""), JOptionPane.WARNING_MESSAGE);

                    bottomMarginField.setInputVerifier(this);
                    return false;
                }
                // Returned only after setBottomMargin succeeded.
                return true;
            } else if (input == leftMarginField) {
                NumberFormat numFormatter = NumberFormat
                        .getInstance(Locale.getDefault());
                try {
                    String value = leftMarginField.getText();
                    value = value.trim();
                    Number num = numFormatter.parse(value);
                    double num_d = num.doubleValue();
                    // The left margin is index 3. Unlike the other margin branches, this one
                    // returns true from inside the try block.
                    printer.settings.setLeftMargin(num_d, marginUnit);
                    return true;
                } catch (NumberFormatException nfe) {
                    leftMarginField.setInputVerifier(null);
                    // The restore attempts in this branch catch any Exception, not only
                    // PdfException, so any failure to read the stored margin is reported the same
                    // way.
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[3]);
                        leftMarginField.setText(valueStr);
                        
                    }catch(Exception pe){
                        JOptionPane.showMessageDialog(null, pe.getMessage(), 
                        		                          PdfTextFormatter.decodeString(""),
                                                          JOptionPane.WARNING_MESSAGE);

                        leftMarginField.setInputVerifier(this);
                        return false;
                        
                    }
                    
                    JOptionPane.showMessageDialog(null, TtcReader.decodeString(""), 
                                                  PdfTextFormatter.decodeString(""), JOptionPane.WARNING_MESSAGE);

                    leftMarginField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    // A parse failure restores the stored left margin before showing the parse
                    // message.
                    leftMarginField.setInputVerifier(null);
                    
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[3]);
                        leftMarginField.setText(valueStr);
                    }catch(Exception pe1){
                        JOptionPane.showMessageDialog(null, pe1.getMessage(), 
                        		                      TtcReader.decodeString(""),
                                                      JOptionPane.WARNING_MESSAGE);
                        leftMarginField.setInputVerifier(this);
                        return false;
                        
                    }
                    
                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                                                            PdfTextFormatter.decodeString(""), JOptionPane.ERROR_MESSAGE);
                    
                                        leftMarginField.setInputVerifier(this);
                                        return false;
                } catch (PdfException pe) {
                    // A rejected left margin is reset from getMarginsIn index 3 and the settings'
                    // message is shown.
                    leftMarginField.setInputVerifier(null);
                    try {
                        String valueStr = numFormatter.format(printer
                                .getMarginsIn(marginUnit)[3]);
                        leftMarginField.setText(valueStr);
                    }catch(Exception pe1){
                        JOptionPane.showMessageDialog(null, pe1.getMessage(), 
                                TtcReader.decodeString(""), JOptionPane.WARNING_MESSAGE);

                        leftMarginField.setInputVerifier(this);
                        return false;
                        
                    }
                    
                    JOptionPane.showMessageDialog(null, pe.getMessage(), 
                    		                                  PdfTextFormatter.decodeString(""),
                                                        JOptionPane.WARNING_MESSAGE);
                    
	                    leftMarginField.setInputVerifier(this);
	                    return false;
                }
            }
            // Returned for any component that is not one of the eight verified fields.
            return false;
        }

        /**
         * Runs verify on focus loss so valid text is written into the settings. The boolean result
         * is not used here; keeping focus is left to Swing's InputVerifier handling.
         */
        public void focusLost(FocusEvent fe) {
            shouldYieldFocus((JTextField) fe.getSource());
        }

        public void focusGained(FocusEvent fe) {
        }

        /**
         * Overrides the InputVerifier default. Swing lets focus leave only when this returns true,
         * that is, only when verify accepted and stored the value.
         */
        public boolean shouldYieldFocus(JComponent input) {
            if (verify(input)){
                return true;
            }
            return false;
        }

    }

    private static final long serialVersionUID = 1L;
    
    private JPanel contentPanel = null;
    private JPanel mainPanel = null;
    private JPanel pageSetupPanel = null;
    private JComboBox printerCombo = null;
    private JPanel printerSettingsPanel = null;

    private JPanel paperSizePanel = null;
    private JComboBox paperSizeCombo = null;
    private JPanel pageDimensionsPanel = null;
    private JTextField pageWidthField = null;
    private JTextField pageHeightField = null;
    private JComboBox pageSizeUnitCombo = null;
    private JPanel orientationPanel = null;
    private JRadioButton portraitRadio = null;
    private JRadioButton landscapeRadio = null;
    private JPanel pageRangeGroupPanel = null;
    private JPanel pageRangeCustomPanel = null;
    private JRadioButton customPagesRadio = null;
    private JTextField pageRangeField = null;
    private JRadioButton allPagesRadio = null;
    private JPanel subsetPanel = null;
    private JComboBox subsetPageRangeCombo = null;
    private JCheckBox reverseCheck = null;
    private JPanel copiesGroupPanel = null;
    private JPanel copiesAndSidesPanel = null;
    private JPanel pageScalePanel = null;
    private JTextField copiesField = null;
    private JComboBox pageScaleCombo = null;
    private JCheckBox autoRotateCheck = null;
    private JPanel leftColumnPanel = null;
	private JPanel buttonsPanel = null;
	private JButton printButton = null;
	private JButton cancelButton = null;
	/**
	 * The printer whose fields and settings object every control reads from and writes to. It is
	 * set before initLayout, because builders such as buildPrinterCombo read it.
	 */
	private PdfPrinter printer;
	private ButtonGroup orientationGroup = null;
    private ButtonGroup pageRangeGroup = null;
    private JTextField leftMarginField;
    private JTextField bottomMarginField;
    private JTextField rightMarginField;
    private JTextField topMarginField;
    /**
     * Created lazily by whichever field builder runs first. All later builders reuse the same
     * instance, so one verifier serves all the fields.
     */
    private FieldVerifier verifier;
    /**
     * The three unit choices shared by the page size and margin unit combos. Index 0, 1 and 2 map
     * to unit codes 1, 4 and 3 in itemStateChanged and initializeComponentsValues.
     */
    String[] unitNames = {Messages.getString(PdfPrinter.decodeString("")),
            		              Messages.getString(PdfGraphicsState.decodeString("")),
            		              Messages.getString(PdfPrinter.decodeString(""))};
    /**
     * Combo entries indexed by the settings' paper size code. initializeComponentsValues uses
     * getPaperSize directly as an index here, and index 8 is the custom size entry that turns on
     * the width and height fields.
     */
    String[] paperSizeNames = {PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""),
                   		       PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""),
                   		       PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), "",
                   		       Messages.getString(PdfPrinter.decodeString("")),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), PdfPrinter.decodeString(""),
                   		       PdfGraphicsState.decodeString("")};
    /**
     * trayNames and mediaTrays are parallel arrays filled together in buildMediaTrayCombo. Combo
     * index i stands for mediaTrays[i].
     */
    private String[] trayNames;
    private MediaTray mediaTrays[];
    /**
     * Unit code (1, 4 or 3) used to read and write margins. It starts at 1, is loaded from
     * printer.settings.marginUnit, and changes with the margin unit combo.
     */
    private int marginUnit = 1;
    /**
     * Unit code for the custom page size fields. It changes only through the page size unit
     * combo's item events, including those fired by initializeComponentsValues.
     */
    private int pageSizeUnit = 1;
    private JPanel marginsPanel;
    
    private JComboBox mediaTrayCombo;
    
    private JComboBox sidesCombo;
    /**
     * sidesNames and sidesValues are parallel arrays: combo index i stands for sidesValues[i].
     */
    private String[] sidesNames;
    private Sides[] sidesValues;
    
    private JLabel pageSizeHintLabel;
    private JLabel pageSizeDimensionsLabel;
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JLabel heightUnitLabel;
    private JLabel sizeLabel;
    
    /**
     * Enabled only while the copy count is 2 or more, as set by initializeComponentsValues, verify
     * and caretUpdate.
     */
    private JCheckBox collateCheck;
    private JCheckBox printToFileCheck;
    
    /**
     * Because initLayout ends with setVisible(true), a modal dialog blocks inside this constructor
     * until it is disposed.
     */
    PageSetupDialog(Frame frame, boolean modal, PdfPrinter pdfPrinter)
            throws PdfException {
        super(frame, modal);
        this.printer = pdfPrinter;
        initLayout();
    }

    /**
     * Same as the Frame constructor, but owned by a Dialog.
     */
    PageSetupDialog(Dialog dialog, boolean modal, PdfPrinter pdfPrinter)
            throws PdfException {
        super(dialog, modal);
        this.printer = pdfPrinter;
        initLayout();
    }

    /**
     * The copies field has both the shared verifier, which stores the count on focus loss, and a
     * caret listener, which updates the collate checkbox while the user types.
     */
    private JTextField buildCopiesField() {
        if (copiesField == null) {
            copiesField = new JTextField();
           if (verifier == null){
        	   verifier = new FieldVerifier();
           }
           copiesField.setInputVerifier(verifier);
           copiesField.addCaretListener(this);
        }
        return copiesField;
    }
    private JCheckBox buildCollateCheck() {
        if (collateCheck == null) {
            collateCheck = new JCheckBox(Messages.getString(PdfPrinter.decodeString("")));
            collateCheck.addItemListener(this);
        }
        return collateCheck;
    }

    /**
     * Puts the main panel in a single GridBagLayout cell with default constraints, so it stays at
     * its preferred size in the middle of the content area.
     */
    private JPanel buildContentPanel() {
        if (contentPanel == null) {
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.weightx = 0.0D;
            constraints1.gridy = 0;
            contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());

            contentPanel.add(buildMainPanel(), constraints1);
        }
        return contentPanel;
    }

    private JRadioButton buildCustomPagesRadio() {
        if (customPagesRadio == null) {
            customPagesRadio = new JRadioButton();
            customPagesRadio.setText(Messages.getString(PdfPrinter.decodeString("")));
            customPagesRadio.addItemListener(this);
        }
        return customPagesRadio;
    }

    /**
     * The initial text is replaced later by updatePageDimensions when the custom paper size is
     * active.
     */
    private JTextField buildPageHeightField() {
        if (pageHeightField == null) {
            pageHeightField = new JTextField(PdfGraphicsState.decodeString(""));
            if (verifier == null){
        	   verifier = new FieldVerifier();
            }
            pageHeightField.setInputVerifier(verifier);
        }
        return pageHeightField;
    }

    /**
     * Lays out one row with columns 0 to 6: size label, width label, width field, height label,
     * height field, unit label and unit combo. The weightx and ipadx of 40 widen only the two
     * fields. The labels made here are also switched by enable/disableCustomSizeFields, so this
     * panel must exist before those run.
     */
    private JPanel buildPageDimensionsPanel() {
        if (pageDimensionsPanel == null) {
            GridBagConstraints constraints7 = new GridBagConstraints();
            constraints7.gridy = 0;
            constraints7.insets = new Insets(2, 2, 2, 2);
            constraints7.anchor = GridBagConstraints.WEST;
            constraints7.gridx = 6;
            GridBagConstraints constraints6 = new GridBagConstraints();
            constraints6.gridx = 5;
            constraints6.insets = new Insets(2, 2, 2, 2);
            constraints6.gridy = 0;
            heightUnitLabel = new JLabel();
            heightUnitLabel.setText(Messages.getString(PdfPrinter.decodeString("")));
            GridBagConstraints constraints5 = new GridBagConstraints();
            constraints5.gridy = 0;
            constraints5.weightx = 1.0;
            constraints5.ipadx = 40;
            constraints5.anchor = GridBagConstraints.WEST;
            constraints5.insets = new Insets(2, 2, 2, 2);
            constraints5.gridx = 4;
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 3;
            constraints4.insets = new Insets(2, 2, 2, 2);
            constraints4.gridy = 0;
            heightLabel = new JLabel();
            heightLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridy = 0;
            constraints3.weightx = 1.0;
            constraints3.ipadx = 40;
            constraints3.anchor = GridBagConstraints.WEST;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.gridx = 2;
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 1;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridy = 0;
            widthLabel = new JLabel();
            widthLabel.setText(Messages.getString(PdfPrinter.decodeString("")));
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            sizeLabel = new JLabel();
            sizeLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            pageDimensionsPanel = new JPanel();
            pageDimensionsPanel.setLayout(new GridBagLayout());
            pageDimensionsPanel.add(sizeLabel, constraints1);
            pageDimensionsPanel.add(widthLabel, constraints2);
            pageDimensionsPanel.add(buildPageWidthField(), constraints3);
            pageDimensionsPanel.add(heightLabel, constraints4);
            pageDimensionsPanel.add(buildPageHeightField(), constraints5);
            pageDimensionsPanel.add(heightUnitLabel, constraints6);
            pageDimensionsPanel.add(buildPageSizeUnitCombo(), constraints7);
        }
        return pageDimensionsPanel;
    }

    /**
     * Stacks three rows: page setup at row 0, the page range and copies groups at row 1, and the
     * buttons at row 2.
     */
    private JPanel buildMainPanel() {
        if (mainPanel == null) {
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 0;
            constraints3.gridy = 2;
            constraints3.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 0;
            constraints4.gridy = 1;
            constraints4.fill = GridBagConstraints.BOTH;
            constraints4.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.gridy = 0;
            constraints2.fill = GridBagConstraints.BOTH;
            constraints2.insets = new Insets(2, 2, 2, 2);
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(buildPageSetupPanel(), constraints2);
            mainPanel.add(buildLeftColumnPanel(), constraints4);
            mainPanel.add(buildButtonsPanel(), constraints3);
        }
        return mainPanel;
    }

    /**
     * Rows 0 to 5 hold printer and tray, paper size, custom dimensions, margins, orientation and
     * the print-to-file checkbox, all anchored left.
     */
    private JPanel buildPageSetupPanel() {
        if (pageSetupPanel == null) {
            GridBagConstraints constraints6 = new GridBagConstraints();
            constraints6.gridx = 0;
            constraints6.anchor = GridBagConstraints.WEST;
            constraints6.insets = new Insets(2, 2, 2, 2);
            constraints6.gridy = 5;
            GridBagConstraints constraints5 = new GridBagConstraints();
            constraints5.gridx = 0;
            constraints5.anchor = GridBagConstraints.WEST;
            constraints5.insets = new Insets(2, 2, 2, 2);
            constraints5.gridy = 4;
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 0;
            constraints4.anchor = GridBagConstraints.WEST;
            constraints4.insets = new Insets(2, 2, 2, 2);
            constraints4.gridy = 3;
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 0;
            constraints3.anchor = GridBagConstraints.WEST;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.gridy = 2;
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridy = 1;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.anchor = GridBagConstraints.WEST;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            pageSetupPanel = new JPanel();
            pageSetupPanel.setLayout(new GridBagLayout());
            pageSetupPanel.setBorder(BorderFactory.createTitledBorder(Messages
                    .getString(PdfGraphicsState.decodeString(""))));
            pageSetupPanel.add(buildPrinterSettingsPanel(), constraints1);
            pageSetupPanel.add(buildPaperSizePanel(), constraints2);
            pageSetupPanel.add(buildPageDimensionsPanel(), constraints3);
            pageSetupPanel.add(buildMarginsPanel(), constraints4);
            pageSetupPanel.add(buildOrientationPanel(), constraints5);
            pageSetupPanel.add(buildPrintToFileCheck(), constraints6);
        }
        return pageSetupPanel;
    }

    private JComboBox buildPaperSizeCombo() {
        if (paperSizeCombo == null) {
            paperSizeCombo = new JComboBox(paperSizeNames);
            paperSizeCombo.addItemListener(this);
        }
        return paperSizeCombo;
    }

    /**
     * Places the page range group at column 0 and the copies group at column 1 of one row, so the
     * two sit side by side.
     */
    private JPanel buildLeftColumnPanel() {
        if (leftColumnPanel == null) {
            GridBagConstraints constraintTop = new GridBagConstraints();
            constraintTop.gridx = 1;
            constraintTop.gridy = 0;
            constraintTop.fill = GridBagConstraints.BOTH;
            constraintTop.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints constraintBottom = new GridBagConstraints();
            constraintBottom.gridx = 0;
            constraintBottom.gridy = 0;
            constraintBottom.fill = GridBagConstraints.BOTH;
            constraintBottom.insets = new Insets(2, 2, 2, 2);
            leftColumnPanel = new JPanel();
            leftColumnPanel.setLayout(new GridBagLayout());
            leftColumnPanel.add(buildPageRangeGroupPanel(), constraintBottom);
            leftColumnPanel.add(buildCopiesGroupPanel(), constraintTop);
        }
        return leftColumnPanel;
    }

    private JCheckBox buildPrintToFileCheck() {
        if (printToFileCheck == null) {
            printToFileCheck = new JCheckBox();
            printToFileCheck.setText(Messages.getString(PdfPrinter.decodeString("")));
            printToFileCheck.addItemListener(this);
        }
        return printToFileCheck;
    }

    /**
     * The selected index is passed straight to printer.setPageFilter, and getPageFilter is used as
     * an index when the dialog loads.
     */
    private JComboBox buildSubsetPageRangeCombo() {
        if (subsetPageRangeCombo == null) {
            String[] subsetNames = {Messages.getString(PdfPrinter.decodeString("")),
                    Messages.getString(PdfGraphicsState.decodeString("")),
                    Messages.getString(PdfPrinter.decodeString(""))};
            subsetPageRangeCombo = new JComboBox(subsetNames);
            subsetPageRangeCombo.addItemListener(this);
        }
        return subsetPageRangeCombo;
    }

    /**
     * Both arrays are built together so their order matches. Reordering one without the other
     * would make a tray choice set a different MediaTray.
     */
    private JComboBox buildMediaTrayCombo() {
        if (mediaTrayCombo == null) {
        	mediaTrays = new MediaTray[] {MediaTray.TOP, MediaTray.MIDDLE, MediaTray.BOTTOM, MediaTray.ENVELOPE, MediaTray.MANUAL,MediaTray.LARGE_CAPACITY, MediaTray.MAIN, MediaTray.SIDE};
        	trayNames = new String[] {Messages.getString(PdfGraphicsState.decodeString("")),Messages.getString(PdfPrinter.decodeString("")),Messages.getString(PdfGraphicsState.decodeString("")), 
        			Messages.getString(PdfPrinter.decodeString("")), Messages.getString(PdfGraphicsState.decodeString("")), Messages.getString(PdfPrinter.decodeString("")),Messages.getString(PdfGraphicsState.decodeString("")), Messages.getString(PdfPrinter.decodeString(""))};
            mediaTrayCombo = new JComboBox(trayNames);
            mediaTrayCombo.addItemListener(this);
        }
        return mediaTrayCombo;
    }

    /**
     * The order Sides.ONE_SIDED, DUPLEX, TUMBLE must match sidesNames, because itemStateChanged
     * picks from sidesValues by combo index.
     */
    private JComboBox buildSidesCombo() {
        if (sidesCombo == null) {
        	sidesValues = new Sides[] {Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE};
            sidesNames = new String[] {Messages.getString(PdfGraphicsState.decodeString("")), Messages.getString(PdfPrinter.decodeString("")),Messages.getString(PdfGraphicsState.decodeString(""))};
            sidesCombo = new JComboBox(sidesNames);
            sidesCombo.addItemListener(this);
        }
        return sidesCombo;
    }

    /**
     * The current printer is selected before the listener is attached, so the initial selection
     * does not call setPrinterName. If that name is not in the list, the combo keeps its default
     * first item.
     */
    private JComboBox buildPrinterCombo() {
        if (printerCombo == null) {
            printerCombo = new JComboBox(lookupPrinterNames());
            printerCombo.setSelectedItem(printer.getPrinterName());
            printerCombo.addItemListener(this);
        }
        return printerCombo;
    }

    /**
     * Index 0 is selected before the listener is attached, so no event fires now. A later
     * selection of another index by initializeComponentsValues does fire and updates pageSizeUnit.
     */
    private JComboBox buildPageSizeUnitCombo() {
        if (pageSizeUnitCombo == null) {
            pageSizeUnitCombo = new JComboBox(unitNames);
            pageSizeUnitCombo.setSelectedIndex(0);
            pageSizeUnitCombo.addItemListener(this);
        }
        return pageSizeUnitCombo;
    }

    /**
     * The portrait and landscape radios are added to a ButtonGroup in initializeComponentsValues,
     * not here.
     */
    private JRadioButton buildPortraitRadio() {
        if (portraitRadio == null) {
            portraitRadio = new JRadioButton();
            portraitRadio.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            portraitRadio.addItemListener(this);
        }
        return portraitRadio;
    }

    private JRadioButton buildLandscapeRadio() {
        if (landscapeRadio == null) {
            landscapeRadio = new JRadioButton();
            landscapeRadio.setText(Messages.getString(PdfPrinter.decodeString("")));
            landscapeRadio.addItemListener(this);
        }
        return landscapeRadio;
    }

    private JTextField buildPageWidthField() {
        if (pageWidthField == null) {
            pageWidthField = new JTextField(PdfPrinter.decodeString(""));
            if (verifier == null){
        	   verifier = new FieldVerifier();
            }
            pageWidthField.setInputVerifier(verifier);
        }
        return pageWidthField;
    }

    /**
     * This method initializes pageRangeField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField buildPageRangeField() {
        if (pageRangeField == null) {
            pageRangeField = new JTextField();
            if (verifier == null){
         	   verifier = new FieldVerifier();
            }
            pageRangeField.setInputVerifier(verifier);
        }
	    return pageRangeField;
    }

    /**
     * The selected index is used directly as the printer's scale mode, and getScaleMode is used as
     * the index when the dialog loads.
     */
    private JComboBox buildPageScaleCombo() {
        if (pageScaleCombo == null) {
            String[] pageScaleNames = {
                    Messages.getString(PdfGraphicsState.decodeString("")),
                    Messages.getString(PdfPrinter.decodeString("")),
                    Messages.getString(PdfGraphicsState.decodeString("")) };
            pageScaleCombo = new JComboBox(pageScaleNames);
            pageScaleCombo.addItemListener(this);
        }
        return pageScaleCombo;
    }

    private JCheckBox buildAutoRotateCheck() {
        if (autoRotateCheck == null) {
            autoRotateCheck = new JCheckBox();
            autoRotateCheck.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            autoRotateCheck.addItemListener(this);
        }
        return autoRotateCheck;
    }

    /**
     * One row with columns 0 to 9: a heading label, then label and field pairs for top, right,
     * bottom and left, and the unit combo last. The margin fields are created only here, so
     * displayMargins and initializeComponentsValues need this panel built first.
     */
    private JPanel buildMarginsPanel() {
        if (marginsPanel == null) {
            marginsPanel = new JPanel();
            marginsPanel.setLayout(new GridBagLayout());
            
            GridBagConstraints constraintMTLabel = new GridBagConstraints();
            constraintMTLabel.gridx = 0;
            constraintMTLabel.insets = new Insets(2, 2, 2, 2);
            constraintMTLabel.gridy = 0;
            constraintMTLabel.anchor = GridBagConstraints.EAST;
            JLabel marginTopLabel = new JLabel(Messages.getString(PdfPrinter.decodeString("")));
            marginsPanel.add(marginTopLabel, constraintMTLabel);
            GridBagConstraints constraintmarginTop = new GridBagConstraints();
            constraintmarginTop.gridx = 1;
            constraintmarginTop.insets = new Insets(2, 2, 2, 2);
            constraintmarginTop.gridy = 0;
            constraintmarginTop.anchor = GridBagConstraints.WEST;
            JLabel topLabel = new JLabel(Messages.getString(PdfGraphicsState.decodeString("")));
            marginsPanel.add(topLabel, constraintmarginTop);
            
            GridBagConstraints constraintTopField = new GridBagConstraints();
            constraintTopField.gridx = 2;
            constraintTopField.insets = new Insets(2, 2, 2, 2);
            constraintTopField.gridy = 0;
            constraintTopField.ipadx = 30;
            constraintTopField.anchor = GridBagConstraints.WEST;
            topMarginField = new JTextField();
            marginsPanel.add(topMarginField, constraintTopField);
            if (verifier == null)
            verifier = new FieldVerifier();
            topMarginField.setInputVerifier(verifier);
            
            GridBagConstraints  constraintMRLabel = new GridBagConstraints();
            constraintMRLabel.gridx = 3;
            constraintMRLabel.insets = new Insets(2, 2, 2, 2);
            constraintMRLabel.gridy = 0;
            constraintMRLabel.anchor = GridBagConstraints.WEST;
            JLabel marginRightLabel = new JLabel(Messages.getString(PdfPrinter.decodeString("")));
            marginsPanel.add(marginRightLabel, constraintMRLabel);
            
            GridBagConstraints constraintrightMargin = new GridBagConstraints();
            constraintrightMargin.gridx = 4;
            constraintrightMargin.insets = new Insets(2, 2, 2, 2);
            constraintrightMargin.gridy = 0;
            constraintrightMargin.ipadx = 30;
            constraintrightMargin.anchor = GridBagConstraints.WEST;
            rightMarginField = new JTextField();
            marginsPanel.add(rightMarginField, constraintrightMargin);
            if (verifier == null)
            verifier = new FieldVerifier();
            rightMarginField.setInputVerifier(verifier);
            
            GridBagConstraints constraintbottomLabel = new GridBagConstraints();
            constraintbottomLabel.gridx = 5;
            constraintbottomLabel.insets = new Insets(2, 2, 2, 2);
            constraintbottomLabel.gridy = 0;
            constraintbottomLabel.anchor = GridBagConstraints.WEST;
            JLabel bottomMarginLabel = new JLabel(Messages.getString(PdfGraphicsState.decodeString("")));
            marginsPanel.add(bottomMarginLabel, constraintbottomLabel);
           
            GridBagConstraints constraintMarginBottom = new GridBagConstraints();
            constraintMarginBottom.gridx = 6;
            constraintMarginBottom.insets = new Insets(2, 2, 2, 2);
            constraintMarginBottom.gridy = 0;
            constraintMarginBottom.ipadx = 30;
            constraintMarginBottom.anchor = GridBagConstraints.WEST;
            bottomMarginField = new JTextField();
            marginsPanel.add(bottomMarginField, constraintMarginBottom);
            if (verifier == null)
            verifier = new FieldVerifier();
            bottomMarginField.setInputVerifier(verifier);
            
            GridBagConstraints constraintLeftMargin = new GridBagConstraints();
            constraintLeftMargin.gridx = 7;
            constraintLeftMargin.insets = new Insets(2, 2, 2, 2);
            constraintLeftMargin.gridy = 0;
            constraintLeftMargin.anchor = GridBagConstraints.WEST;
            JLabel leftMarginLabel = new JLabel(Messages.getString(PdfPrinter.decodeString("")));
            marginsPanel.add(leftMarginLabel, constraintLeftMargin);
            
           
            GridBagConstraints constraintLeftFieldMargin = new GridBagConstraints();
            constraintLeftFieldMargin.gridx = 8;
            constraintLeftFieldMargin.insets = new Insets(2, 2, 2, 2);
            constraintLeftFieldMargin.gridy = 0;
            constraintLeftFieldMargin.ipadx = 30;
            constraintLeftFieldMargin.anchor = GridBagConstraints.WEST;
            leftMarginField = new JTextField();
            marginsPanel.add(leftMarginField, constraintLeftFieldMargin);
            if (verifier == null)
            verifier = new FieldVerifier();
            leftMarginField.setInputVerifier(verifier);
            
            
            GridBagConstraints constraintMarginUnit = new GridBagConstraints();
            constraintMarginUnit.gridx = 9;
            constraintMarginUnit.insets = new Insets(2, 2, 2, 2);
            constraintMarginUnit.gridy = 0;
            constraintMarginUnit.anchor = GridBagConstraints.WEST;
            // The margin unit combo starts at index 0 before its listener is attached, so this
            // default selection fires no event.
            marginUnitCombo = new JComboBox (unitNames);
            marginUnitCombo.setSelectedIndex(0);
            marginUnitCombo.addItemListener(this);
            marginsPanel.add(marginUnitCombo, constraintMarginUnit);
            
        }
        return marginsPanel;
    }

    /**
     * Row 0 holds the copies label, copies field and collate checkbox. Row 1 holds the sides label
     * and the sides combo, which spans 4 columns.
     */
    private JPanel buildCopiesAndSidesPanel() {
        if (copiesAndSidesPanel == null) {
            GridBagConstraints constraints6 = new GridBagConstraints();
            constraints6.gridx = 1;
            constraints6.gridy = 1;
            constraints6.gridwidth = 4;
            constraints6.insets = new Insets(2, 2, 2, 2);
            constraints6.anchor = GridBagConstraints.WEST;
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 0;
            constraints4.gridy = 1;
            constraints4.insets = new Insets(2, 2, 2, 2);
            constraints4.anchor = GridBagConstraints.WEST;
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.anchor = GridBagConstraints.WEST;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.gridx = 2;
            constraints3.gridy = 0;
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.ipadx = 20;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridx = 1;
            constraints2.gridy = 0;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.gridy = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            JLabel copiesLabel = new JLabel();
            copiesLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            JLabel sidesLabel = new JLabel(Messages
                    .getString(PdfPrinter.decodeString("")));
            copiesAndSidesPanel = new JPanel();
            copiesAndSidesPanel.setLayout(new GridBagLayout());
            copiesAndSidesPanel.add(copiesLabel, constraints1);
            copiesAndSidesPanel.add(buildCopiesField(), constraints2);
            copiesAndSidesPanel.add(buildCollateCheck(), constraints3);
            copiesAndSidesPanel.add(sidesLabel, constraints4);
            copiesAndSidesPanel.add(buildSidesCombo(), constraints6);
        }
        return copiesAndSidesPanel;
    }

    private JPanel buildPageScalePanel() {
        if (pageScalePanel == null) {
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridy = 0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridx = 1;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            JLabel pageScaleLabel = new JLabel();
            pageScaleLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            pageScalePanel = new JPanel();
            pageScalePanel.setLayout(new GridBagLayout());
            pageScalePanel.add(pageScaleLabel, constraints1);
            pageScalePanel.add(buildPageScaleCombo(), constraints2);
        }
        return pageScalePanel;
    }

    private JPanel buildOrientationPanel() {
        if (orientationPanel == null) {
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 2;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.gridy = 0;
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 1;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridy = 0;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            JLabel orientationLabel = new JLabel();
            orientationLabel.setText(Messages.getString(PdfPrinter.decodeString("")));
            orientationPanel = new JPanel();
            orientationPanel.setLayout(new GridBagLayout());
            orientationPanel.add(orientationLabel, constraints1);
            orientationPanel.add(buildPortraitRadio(), constraints2);
            orientationPanel.add(buildLandscapeRadio(), constraints3);
        }
        return orientationPanel;
    }

    private JPanel buildCopiesGroupPanel() {
        if (copiesGroupPanel == null) {
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 0;
            constraints3.anchor = GridBagConstraints.WEST;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.gridy = 2;
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridy = 1;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.anchor = GridBagConstraints.WEST;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            copiesGroupPanel = new JPanel();
            copiesGroupPanel.setLayout(new GridBagLayout());
            copiesGroupPanel.setBorder(BorderFactory.createTitledBorder(Messages
                    .getString(PdfPrinter.decodeString(""))));
            copiesGroupPanel.add(buildCopiesAndSidesPanel(), constraints1);
            copiesGroupPanel.add(buildPageScalePanel(), constraints2);
            copiesGroupPanel.add(buildAutoRotateCheck(), constraints3);
        }
        return copiesGroupPanel;
    }

    private JPanel buildSubsetPanel() {
        if (subsetPanel == null) {
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridy = 0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridx = 1;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            JLabel subsetLabel = new JLabel();
            subsetLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            subsetPanel = new JPanel();
            subsetPanel.setLayout(new GridBagLayout());
            subsetPanel.add(subsetLabel, constraints1);
            subsetPanel.add(buildSubsetPageRangeCombo(), constraints2);
        }
        return subsetPanel;
    }

    private JCheckBox buildReverseCheck() {
        if (reverseCheck == null) {
            reverseCheck = new JCheckBox();
            reverseCheck.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            reverseCheck.addItemListener(this);
        }
        return reverseCheck;
    }

    /**
     * The ipadx of 100 gives the page range field a wider preferred width than its empty text
     * would produce.
     */
    private JPanel buildPageRangeCustomPanel() {
        if (pageRangeCustomPanel == null) {
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridy = 0;
            constraints2.weightx = 0.0;
            constraints2.ipadx = 100;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridx = 1;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.anchor = GridBagConstraints.EAST;
            constraints1.gridy = 0;
            pageRangeCustomPanel = new JPanel();
            pageRangeCustomPanel.setLayout(new GridBagLayout());
            pageRangeCustomPanel.add(buildCustomPagesRadio(),
                    constraints1);
            pageRangeCustomPanel
                    .add(buildPageRangeField(), constraints2);
        }
        return pageRangeCustomPanel;
    }

    /**
     * Rows 0 to 3 hold the all-pages radio, the custom range row, the subset choice and the
     * reverse checkbox.
     */
    private JPanel buildPageRangeGroupPanel() {
        if (pageRangeGroupPanel == null) {
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 0;
            constraints4.gridy = 3;
            constraints4.anchor = GridBagConstraints.WEST;
            constraints4.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 0;
            constraints3.gridy = 2;
            constraints3.anchor = GridBagConstraints.WEST;
            constraints3.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.gridy = 1;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.anchor = GridBagConstraints.WEST;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            pageRangeGroupPanel = new JPanel();
            pageRangeGroupPanel.setLayout(new GridBagLayout());
            pageRangeGroupPanel.setBorder(BorderFactory
                    .createTitledBorder(Messages.getString(PdfGraphicsState.decodeString(""))));
            pageRangeGroupPanel.add(buildAllPagesRadio(), constraints1);
            pageRangeGroupPanel.add(buildPageRangeCustomPanel(), constraints2);
            pageRangeGroupPanel.add(buildSubsetPanel(), constraints3);
            pageRangeGroupPanel.add(buildReverseCheck(), constraints4);
        }
        return pageRangeGroupPanel;
    }

    private JRadioButton buildAllPagesRadio() {
        if (allPagesRadio == null) {
            allPagesRadio = new JRadioButton();
            allPagesRadio.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            allPagesRadio.addItemListener(this);
        }
        return allPagesRadio;
    }

    /**
     * One row holds the printer name label and combo, followed by the tray label and combo.
     */
    private JPanel buildPrinterSettingsPanel() {
        if (printerSettingsPanel == null) {
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridy = 0;
            constraints4.anchor = GridBagConstraints.WEST;
            constraints4.insets = new Insets(2, 2, 2, 2);
            constraints4.gridx = 3;
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridy = 0;
            constraints3.anchor = GridBagConstraints.WEST;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.gridx = 2;
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridy = 0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridx = 1;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.anchor = GridBagConstraints.WEST;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            JLabel nameLabel = new JLabel();
            nameLabel.setText(Messages.getString(PdfPrinter.decodeString("")));
            JLabel trayLabel = new JLabel();
            trayLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            printerSettingsPanel = new JPanel();
            printerSettingsPanel.setLayout(new GridBagLayout());
            printerSettingsPanel.add(nameLabel, constraints1);
            printerSettingsPanel.add(buildPrinterCombo(), constraints2);
            printerSettingsPanel.add(trayLabel, constraints3);
            printerSettingsPanel.add(buildMediaTrayCombo(), constraints4);
        }
        return printerSettingsPanel;
    }

    /**
     * The dimensions label sits at column 2 and the hint label at column 3, to the right of the
     * paper size combo. updatePageSizeLabel fills both when a standard size is picked.
     */
    private JPanel buildPaperSizePanel() {
        if (paperSizePanel == null) {
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 3;
            constraints4.insets = new Insets(2, 2, 2, 2);
            constraints4.gridy = 0;
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 2;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.gridy = 0;
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridy = 0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridx = 1;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;
            JLabel paperSizeLabel = new JLabel();
            paperSizeLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
            pageSizeHintLabel = new JLabel();
            pageSizeHintLabel.setText(Messages.getString(PdfPrinter.decodeString("")));
            paperSizePanel = new JPanel();
            paperSizePanel.setLayout(new GridBagLayout());
            paperSizePanel.add(paperSizeLabel, constraints1);
            paperSizePanel.add(buildPaperSizeCombo(), constraints2);
            paperSizePanel.add(pageSizeHintLabel, constraints4);
            pageSizeDimensionsLabel = new JLabel(PdfGraphicsState.decodeString(""));
            paperSizePanel.add(pageSizeDimensionsLabel, constraints3);
        }
        return paperSizePanel;
    }

    private void initLayout() throws PdfException {
        // The 600 by 450 size is repeated in the centering arithmetic below, so both places must
        // change together.
        this.setSize(600, 450);
        this.setResizable(false);
        this.setTitle(Messages.getString(PdfPrinter.decodeString("")));
        // The component tree and its listeners are built first, so initializeComponentsValues can
        // reach every field. Its selections therefore also fire the item listeners.
        this.setContentPane(buildContentPanel());
        initializeComponentsValues();
        // Centers the dialog on the screen. On a 1920 by 1080 screen, the location is ((1920 -
        // 600) / 2, (1080 - 450) / 2) = (660, 315).
        this.setLocation(
                         (Toolkit.getDefaultToolkit().getScreenSize().width - 600) / 2,
                         (Toolkit.getDefaultToolkit().getScreenSize().height - 450) / 2);

        // Close the dialog when Escape is pressed
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke,
                PdfGraphicsState.decodeString(""));
        getRootPane().getActionMap().put(PdfPrinter.decodeString(""),
                new IdClosure2(this));
        // Closing the window disposes the dialog, which also releases a modal constructor that is
        // blocked in setVisible.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Shown last, after values and key bindings are in place. For a modal dialog this call
        // does not return until the dialog is disposed.
        setVisible(true);
    }

    /**
     * Returns one name per print service found by PrinterJob.lookupPrintServices, in the same
     * order. With no services the array is empty and the printer combo has no items.
     */
    private String[] lookupPrinterNames() {
        PrintService services[] = PrinterJob.lookupPrintServices();
        String printerNames[] = new String[services.length];
        
        for (int i = 0; i < services.length; i++)
        {
          printerNames[i] = services[i].getName();
        }

        return printerNames;
    }

    /**
     * Sets the values for each of the GUI controls based on the settings
     * existing in the PdfPrinter object.
     * 
     * @throws PdfException
     */
    protected void initializeComponentsValues() throws PdfException {
        // Precondition: getPaperSize must be a valid index into paperSizeNames. The listener is
        // already attached, so a selection change here fires itemStateChanged, which calls
        // setPageLayout and updates the size labels.
        paperSizeCombo.setSelectedItem(paperSizeNames[printer.settings.getPaperSize()]);

        // Only index 8 enables the custom width and height fields. Measurement unit codes 1, 4 and
        // 3 select combo indices 0, 1 and 2, and any other code leaves the combo as it is.
        if (paperSizeCombo.getSelectedIndex() != 8) // not Custom
        {
            disableCustomSizeFields();
        }
        else
        {
            enableCustomSizeFields();
            if (printer.settings.getMeasurementUnit() == 1)
                {
                    pageSizeUnitCombo.setSelectedIndex(0);
                }
                else if (printer.settings.getMeasurementUnit() == 4)
                    {
                        pageSizeUnitCombo.setSelectedIndex(1);
                    }
                else if (printer.settings.getMeasurementUnit() == 3)
                        {
                            pageSizeUnitCombo.setSelectedIndex(2);
                        }

                // By this point the unit combo's selection event has set pageSizeUnit, so the
                // dimensions are shown in the chosen unit.
                updatePageDimensions();
         }

        // orientation value
        if (printer.settings.getOrientation() == 1) {
            // Orientation code 1 selects portrait and any other value selects landscape. The
            // selection fires itemStateChanged, which writes the same orientation back to the
            // printer.
            portraitRadio.setSelected(true);
        } else {
            landscapeRadio.setSelected(true);
        }

        // The radios are grouped only after one of them is selected, which makes the pair mutually
        // exclusive from here on.
        orientationGroup = new ButtonGroup();

        orientationGroup.add(portraitRadio);
        orientationGroup.add(landscapeRadio);
        
        if (printer.settings.isPrintToFile())
        {
            printToFileCheck.setSelected(true);
        }
        else
        {
            printToFileCheck.setSelected(false);
        }
        
        // A null page list or one that covers every page of the document counts as printing all
        // pages.
        Vector pages = printer.settings.parsePageRange(printer.getPageRange());
        if ((pages == null) || (pages.size() == printer.document.getPageCount())) {
            customPagesRadio.setEnabled(true);
            // Selecting all pages fires itemStateChanged, which rewrites the settings range to
            // cover the whole document and disables the range field.
            allPagesRadio.setSelected(true);
            pageRangeField.setText(printer.getPageRange());
        } else {
        	// In a document of one page or less, the custom range choice is disabled even though
        	// the stored range did not cover every page.
        	if (printer.document.getPageCount() <=1 ){
        		customPagesRadio.setEnabled(false);
        		allPagesRadio.setSelected(true);
        		pageRangeField.setText(PdfGraphicsState.decodeString(""));
        	}
        	else {
        		customPagesRadio.setEnabled(true);
                customPagesRadio.setSelected(true);
        		pageRangeField.setText(printer.getPageRange());
        	}
        }
        
        
        pageRangeGroup = new ButtonGroup();
        pageRangeGroup.add(allPagesRadio);
        pageRangeGroup.add(customPagesRadio);

        // This runs after the radio events above may have changed the settings range, and it
        // overrides the text set in those branches. The field therefore shows the range as finally
        // stored.
        pageRangeField.setText(printer.settings.getPageRange());
        subsetPageRangeCombo.setSelectedIndex(printer
                .getPageFilter());
        reverseCheck.setSelected(printer.isReversePages());
        copiesField.setText(String.valueOf(printer.settings.getCopyCount()));
        pageScaleCombo.setSelectedIndex(printer.getScaleMode());
        autoRotateCheck.setSelected(printer.isAutoOrientation());
        // Selecting combo index 1 or 2 fires an event that sets marginUnit and redisplays the
        // margins. For index 0 no event fires, so the displayMargins call below covers that case.
        marginUnit = printer.settings.marginUnit;
            if (marginUnit == 1)
            {
                marginUnitCombo.setSelectedIndex(0);
            }
            else if (marginUnit == 4)
                {
                marginUnitCombo.setSelectedIndex(1);
                }
            else if (marginUnit == 3)
                {
                marginUnitCombo.setSelectedIndex(2);
                }        
        displayMargins(marginUnit);
        // Collation starts disabled and unticked for fewer than 2 copies, matching the rule that
        // verify and caretUpdate apply later.
        if (printer.getCopies() < 2){
        	collateCheck.setEnabled(false);
        	collateCheck.setSelected(false);
        }
        else{
        	collateCheck.setEnabled(true);
        	collateCheck.setSelected(true);
        }
        
        // Tray values are compared by reference. If none matches, the combo keeps its default
        // first entry and the printer's tray is left unchanged.
        for (int i = 0; i < mediaTrays.length; i++){
        	if (mediaTrays[i] == printer.getMediaTray()){
            	mediaTrayCombo.setSelectedIndex(i);
        	}
        }
        
        // The sides combo is enabled only when the settings' page span is at least 2 pages: first
        // page 3 and last page 5 enables it, while first and last both 4 disables it. This
        // decision is made only when a Sides value matches.
        for (int i = 0; i < sidesValues.length; i++){
        	if (sidesValues[i] == printer.getSides()){
            	sidesCombo.setSelectedIndex(i);
            	// Enable the sides combo only when more than one page is to be printed
            	if (printer.settings.getLastPage() - printer.settings.getFirstPage() >= 1)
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
     * Handles ActionEvent messages thrown by various GUI widget controls used in
     * this dialogbox.
     * 
     * @param e ActionEvent object.
     */
    public void actionPerformed(ActionEvent e) {
        // The print button asks for an output file name when printing to file, runs printDocument
        // and closes the dialog. The cancel button just closes it.
        if (e.getSource() == printButton) {
            try {
            	if (printer.isPrintToFile())
            	{
            		String fileName = JOptionPane.showInputDialog(this,
            				                                      PdfPrinter.decodeString(""),
            				                                      PdfGraphicsState.decodeString(""), JOptionPane.PLAIN_MESSAGE);
            		
            		// Cancelling the file name prompt returns null, which leaves the dialog open
            		// without printing. Any other input, including empty text, is stored as the
            		// output file.
            		if (fileName == null)
                    return;
    	            else
    	                    printer.settings.setOutputFile(fileName);
            	}

            	// The dialog is disposed only after printDocument returns. Each catch below also
            	// disposes it, so any outcome other than a cancelled file prompt closes the
            	// dialog.
            	printer.printDocument();	
                dispose();
            } 
            catch (Error e1) {
                JOptionPane.showMessageDialog(this, PdfPrinter.decodeString("") + e1.getMessage(), PdfGraphicsState.decodeString(""), JOptionPane.ERROR_MESSAGE);
                dispose();
            }
            catch (PrinterAbortException pe) {
                JOptionPane.showMessageDialog(this, PdfPrinter.decodeString(""), PdfGraphicsState.decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                dispose();
            }
            catch (Exception pe) {
                JOptionPane.showMessageDialog(this, PdfPrinter.decodeString("") + pe.getMessage(),
                    PdfGraphicsState.decodeString(""), JOptionPane.WARNING_MESSAGE);
                dispose();
            }

        } else if (e.getSource() == cancelButton) {
            dispose();
        }

    }

    /**
     * This method initializes printButton
     * 
     * @return javax.swing.JButton
     */
    private JButton buildPrintButton() {
        // The print and cancel buttons share actionPerformed, which tells them apart by the event
        // source.
        if (printButton == null) {
            printButton = new JButton();
            printButton.setText(Messages.getString(PdfPrinter.decodeString("")));
            printButton.addActionListener(this);
        }
        return printButton;
    }

    /**
     * This method initializes cancelButton
     * 
     * @return javax.swing.JButton
     */
    private JButton buildCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(Messages.getString(PdfPrinter.decodeString("")));
            cancelButton.addActionListener(this);
        }
        return cancelButton;
    }

    /**
     * This method initializes buttonsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel buildButtonsPanel() {
        // The print button goes in column 0 and the cancel button in column 1 of a single row.
        if (buttonsPanel == null) {
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 1;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.gridy = 0;
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.gridy = 0;

            buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new GridBagLayout());
            buttonsPanel.add(buildPrintButton(), constraints1);
            buttonsPanel.add(buildCancelButton(), constraints2);
        }
        return buttonsPanel;
    }

    /**
     * Created in buildMarginsPanel. Its index 0, 1 or 2 selects margin unit code 1, 4 or 3 in
     * itemStateChanged.
     */
    private JComboBox marginUnitCombo = null;

    /**
     * The hint label is disabled while the custom fields are enabled, the reverse of
     * disableCustomSizeFields. Focus moves to the width field, so leaving it later runs the
     * verifier.
     */
    private void enableCustomSizeFields(){
        pageWidthField.setEnabled(true);
        pageHeightField.setEnabled(true);
        pageSizeUnitCombo.setEnabled(true);
        pageSizeHintLabel.setEnabled(false);
        sizeLabel.setEnabled(true);
        widthLabel.setEnabled(true);
        heightLabel.setEnabled(true);
        heightUnitLabel.setEnabled(true);
        pageWidthField.requestFocusInWindow();
    }
    
    private void disableCustomSizeFields(){
        pageSizeHintLabel.setEnabled(true);
        pageWidthField.setEnabled(false);
        pageHeightField.setEnabled(false);
        pageSizeUnitCombo.setEnabled(false);
        sizeLabel.setEnabled(false);
        widthLabel.setEnabled(false);
        heightLabel.setEnabled(false);
        heightUnitLabel.setEnabled(false);
     }
    
                      
    /**
     * Updates the width and height values in the page dimension fields.
     * Uses the page measurement unit in effect at the moment.
     */
    private void updatePageDimensions(){
        // getPaperDimensions returns width at index 0 and height at index 1 in the unit given by
        // pageSizeUnit. A PdfException leaves both fields with their previous text.
        try {
            DecimalFormat sizeFormatter = new DecimalFormat(PdfPrinter.decodeString(""));
            double size[] = printer.getPaperDimensions(pageSizeUnit);
            pageWidthField.setText(sizeFormatter.format(size[0]));
            pageHeightField.setText(sizeFormatter.format(size[1]));
        } catch (PdfException pe) {
            // ignored
        }
    }

    /**
     * Displays the left, right, top and bottom margin settings in the margin
     * fields.
     * Uses the page measurement unit specified by the value of 'unit'
     */
    private void displayMargins(int unit){
        // Calls getMarginsIn once per field, in top, right, bottom, left order. If the third call
        // throws, top and right already show new values while bottom and left keep their old text.
        try{
            DecimalFormat marginFormatter = new DecimalFormat(PdfPrinter.decodeString(""));
            topMarginField.setText(marginFormatter.format(printer.getMarginsIn(unit)[0]));
            rightMarginField.setText(marginFormatter.format(printer.getMarginsIn(unit)[1]));
            bottomMarginField.setText(marginFormatter.format(printer.getMarginsIn(unit)[2]));
            leftMarginField.setText(marginFormatter.format(printer.getMarginsIn(unit)[3]));
        }catch (PdfException pe){
            // do nothing
        }
    }
    

    /**
     * A single listener for every combo, radio and checkbox, chosen by event source. Combos and
     * radios act only on SELECTED, since a combo change also fires DESELECTED for the old item.
     * Checkboxes handle both states.
     */
    public void itemStateChanged(ItemEvent e) {
        
        if (e.getSource() == printerCombo){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                // After the printer changes, the margins are shown again in the current margin
                // unit.
                printer.setPrinterName((printerCombo.getSelectedItem()).toString());
                displayMargins(marginUnit);
            }
        }
        else if (e.getSource() == paperSizeCombo){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                // Choosing index 8 clears both size labels and enables the custom fields. Any
                // other index fills the dimensions and hint labels before passing the index to
                // setPageLayout.
                if (paperSizeCombo.getSelectedIndex() == 8) {
                    printer.setPageLayout(paperSizeCombo.getSelectedIndex());
                    pageSizeDimensionsLabel.setText("");
                    pageSizeHintLabel.setText("");
                    enableCustomSizeFields();
                }
                else {
                    updatePageSizeLabel(paperSizeCombo.getSelectedIndex());
                    printer.setPageLayout(paperSizeCombo.getSelectedIndex());
                    disableCustomSizeFields();
                }
            }
        }
        else if (e.getSource() == pageSizeUnitCombo){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                // Page size unit index 0, 1 and 2 set unit codes 1, 4 and 3. The code is stored in
                // the settings before the fields are refreshed, so they show the new unit.
                if (pageSizeUnitCombo.getSelectedIndex() == 0){
                    pageSizeUnit = 1;
                    printer.settings.setMeasurementUnit(pageSizeUnit);
                    updatePageDimensions();
                }
                else if (pageSizeUnitCombo.getSelectedIndex() == 1){
                    pageSizeUnit = 4;
                    printer.settings.setMeasurementUnit(pageSizeUnit);
                    updatePageDimensions();
                }
                else if (pageSizeUnitCombo.getSelectedIndex() == 2){
                    pageSizeUnit = 3;
                    printer.settings.setMeasurementUnit(pageSizeUnit);
                    updatePageDimensions();
                }
            }
        }
        else if (e.getSource() == subsetPageRangeCombo){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                printer.setPageFilter(subsetPageRangeCombo.getSelectedIndex());
            }
        }
        else if (e.getSource() == pageScaleCombo){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                printer.setScaleMode(pageScaleCombo.getSelectedIndex());
            }
        }
        else if (e.getSource() == portraitRadio){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                // Code 1 is portrait, the same code initializeComponentsValues tests when choosing
                // which radio to select.
                printer.setOrientation(1);
            }
        }
        else if (e.getSource() == landscapeRadio){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                printer.setOrientation(2);
            }
        }
        else if (e.getSource() == allPagesRadio){
            // A one-page document stores a fixed range. Otherwise the page count is appended to a
            // fixed prefix, for example 12 for a 12-page document. The field then shows the stored
            // range and is disabled until the custom radio is chosen.
            if(e.getStateChange() == ItemEvent.SELECTED) {
                if (printer.document.getPageCount() == 1) {
                    printer.settings.setPageRange(PdfGraphicsState.decodeString(""));
                    sidesCombo.setEnabled(false);
                }
                else {
                    printer.settings.setPageRange(PdfPrinter.decodeString("")+(printer.document.getPageCount()));
                    sidesCombo.setEnabled(true);
                }
                pageRangeField.setText(printer.settings.getPageRange());
                pageRangeField.setEnabled(false);
            }
        }
        else if (e.getSource() == customPagesRadio){
            // The field is re-enabled and refreshed from the settings, so the user starts editing
            // from the stored range.
            if(e.getStateChange() == ItemEvent.SELECTED) {
                pageRangeField.setEnabled(true);
                pageRangeField.setText(printer.settings.getPageRange());
            }
        }
        else if (e.getSource() == reverseCheck){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                printer.setReversePages(true);
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED){
                printer.setReversePages(false);
            }
        }
        else if (e.getSource() == autoRotateCheck){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                printer.setAutoOrientation(true);
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED){
                printer.setAutoOrientation(false);
            }
        }
        else if (e.getSource() == printToFileCheck){
            if(e.getStateChange() == ItemEvent.SELECTED) {
                printer.setPrintToFile(true);
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED){
                printer.setPrintToFile(false);
            }
        }
        else if (e.getSource() == marginUnitCombo){
            // Changing the margin unit only redisplays the stored margins in the new unit. This
            // branch does not write the unit to printer.settings, but later margin entries are
            // passed to the setters in this unit.
            if(e.getStateChange() == ItemEvent.SELECTED) {
                if (marginUnitCombo.getSelectedIndex() == 0){
                    marginUnit = 1;
                    displayMargins(marginUnit);
                }
                else if (marginUnitCombo.getSelectedIndex() == 1){
                    marginUnit = 4;
                    displayMargins(marginUnit);
                }
                else if (marginUnitCombo.getSelectedIndex() == 2){
                    marginUnit = 3;
                    displayMargins(marginUnit);
                }
            }
        }
        else if (e.getSource() == mediaTrayCombo){
            if(e.getStateChange() == ItemEvent.SELECTED) {
        	    // The combo index picks from mediaTrays, which buildMediaTrayCombo filled in the
        	    // same order as trayNames.
        	    printer.setMediaTray(mediaTrays[mediaTrayCombo.getSelectedIndex()]);
            }
        }
        else if (e.getSource() == sidesCombo){
            if(e.getStateChange() == ItemEvent.SELECTED) {
        	    printer.setSides(sidesValues[sidesCombo.getSelectedIndex()]);
            }
        }
        else if(e.getSource() == collateCheck){
        	
        	// Ticking or unticking, including changes made by verify and
        	// initializeComponentsValues, maps straight to SheetCollate.COLLATED or UNCOLLATED on
        	// the printer.
        	if(e.getStateChange() == ItemEvent.SELECTED) {
                 printer.setSheetCollate(SheetCollate.COLLATED);
            }
        	else if (e.getStateChange() == ItemEvent.DESELECTED){
        	     printer.setSheetCollate(SheetCollate.UNCOLLATED);
            }
            
        }
    }

    /**
     * Looks up the paper width and height for the combo index and shows them as formatted width,
     * separator and height in the dimensions label. The hint label text is also set from Messages.
     */
    private void updatePageSizeLabel(int comboIndex){    
        double width = printer.getPaperWidth(comboIndex);
        double height = printer.getPaperHeight(comboIndex);
        
        DecimalFormat format = new DecimalFormat(PdfGraphicsState.decodeString(""));
        String textDimension = new StringBuffer()
          .insert(0, format.format(width))
          .append(PdfPrinter.decodeString(""))
          .append(format.format(height))
          .toString();
            
        pageSizeDimensionsLabel.setText(textDimension);
        pageSizeHintLabel.setText(Messages.getString(PdfGraphicsState.decodeString("")));
    }

    /**
     * Runs on every caret change in the copies field, so the collate checkbox follows the text as
     * it is typed. The copy count itself is stored only later, by verify.
     */
    public void caretUpdate(CaretEvent e) {
        if (e.getSource() == copiesField){
        String copiesValue = copiesField.getText();
        copiesValue = copiesValue.trim();
        // Empty text is skipped, so clearing the field leaves the checkbox as it was.
        if (!copiesValue.equals("")){
            int copiesNum;
            try {
                // Integer.parseInt is stricter than the NumberFormat used in verify. Text such as
                // "2.5" or "1,000" fails here and is left for the verifier to report.
                copiesNum = Integer.parseInt(copiesValue);
            } catch (NumberFormatException nfe) {
                // Not an integer; the input verifier reports it
                return;
            }
        	// More than one copy only enables the checkbox without ticking it. Verify is what
        	// ticks it once the count is accepted.
        	if (copiesNum > 1){
                collateCheck.setEnabled(true);
            }
            else{
            	collateCheck.setEnabled(false);
            	collateCheck.setSelected(false);
            }
        }
        }

    }
}
