package com.brinemex.pdfone;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.print.PrinterAbortException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Print options dialog. OK prints the document through the PdfPrinter and Cancel closes the
 * dialog. Text-field edits are checked by the verifier below and written into the printer settings
 * as each field is accepted.
 */
class PdfPrintDialog extends JDialog implements ActionListener, ItemListener,
        CaretListener {

    private static final long serialVersionUID = 1L;
    private javax.swing.JPanel mainPanel = null;
    private javax.swing.JPanel contentPanel = null;
    private javax.swing.JPanel printerSettingPanel = null;
    private javax.swing.JComboBox printerNameComboBox = null;
    private javax.swing.JPanel printerPanel = null;
    private javax.swing.JPanel pageSizePanel = null;
    private javax.swing.JComboBox pageSizeComboBox = null;
    private javax.swing.JPanel customPageSizePanel = null;
    private javax.swing.JTextField customWidthField = null;
    private javax.swing.JTextField customHeightField = null;
    private javax.swing.JComboBox customPageUnitsComboBox = null;
    private javax.swing.JTextField pageRangeField = null;
    private javax.swing.JTextField copiesField = null;
    private javax.swing.JButton okButton = null;
    private javax.swing.JButton cancelButton = null;

    /**
     * Source of the paper sizes and margins shown here, and the target for every accepted setting.
     */
    private PdfPrinter printer;

    private JLabel defaultPageSizeUnitsLabel;
    private JTextField leftMarginField;
    private JTextField topMarginField;
    private JTextField rightMarginField;
    private JTextField bottomMarginField;
    private JLabel defaultPageSizeLabel;
    /**
     * Passed to the printer as the page index for margin reads and writes; it starts at 1.
     */
    private int marginPreset = 1;
    private JCheckBox collateCheckBox;
    private JComboBox sidesComboBox;

    /**
     * Shows the paper size for the given page, at most two decimals, e.g. 612 and 792 give "612 x
     * 792", and 595.276 gives "595.28". DecimalFormat uses the default locale's decimal separator.
     */
    private void updatePageSizeLabel(int pageIndex) {

          double width = printer.getPaperWidth(pageIndex);
          double height = printer.getPaperHeight(pageIndex);
          String pageSizeLabelString;

          DecimalFormat df = new DecimalFormat("#.##");
          StringBuffer widthString = new StringBuffer();
          StringBuffer heightString = new StringBuffer();
          widthString.append(df.format(width));
          widthString.append(" x ");
          heightString.append(df.format(height));
          pageSizeLabelString = widthString.append(heightString).toString();
          defaultPageSizeLabel.setText(pageSizeLabelString);
          // The unit text comes from the string table, not from the printer's measurement unit.
          defaultPageSizeUnitsLabel.setText(PdfPrintDialogStrings.getString("label_default_page_size_units"));
      }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            try {
            // For print-to-file, a file name is asked for first. Cancelling that prompt returns
            // null and leaves this dialog open with nothing printed.
            if (printer.isPrintToFile()){
                String filename = JOptionPane.showInputDialog(this, "Print To File Name:", "Input Print To File ", JOptionPane.PLAIN_MESSAGE );
                if (filename == null)
                    return;
                printer.settings.setOutputFile(filename);
               }
            printer.printDocument();
            dispose();
        } catch (Error e1) {
            JOptionPane.showMessageDialog(this, "Printing Failed due to "
                    + e1.getMessage(), "Invalid Input Warning",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
        } catch (PrinterAbortException e1) {
            JOptionPane.showMessageDialog(this, "Printing cancelled", "Print Aborted",
                    JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(this, "Printing Failed due to "
                    + e1.getMessage(),
                    " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
            dispose();
        }

        } else if (e.getSource() == cancelButton)
            dispose();
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // Runs on every caret movement in the copies field. The copies field is expected to hold a
        // plain integer here.
        e.getSource();
        String copyInput = copiesField.getText().trim();
        // Blank text leaves the collate box as it is.
        if (!(copyInput.equals(""))) {
            int copyCount = Integer.parseInt(copyInput);
            // Unlike the copies verifier, this only enables collation for more than one copy and
            // does not tick it.
            if (copyCount > 1) {
                collateCheckBox.setEnabled(true);
            } else {
                collateCheckBox.setEnabled(false);
                collateCheckBox.setSelected(false);
            }
        }

    }

    /**
     * One verifier and focus listener shared by all editable text fields. Each call finds the
     * field by comparing identity with the dialog's fields. A valid value is written straight into
     * the printer settings; an invalid one is reported and, for most fields, the text is reset.
     */
    class PdfPrintTextFieldsInputVerifier extends InputVerifier implements FocusListener {
        private final PdfPrintDialog dialog;
        PdfPrintTextFieldsInputVerifier(){
            // Holds the enclosing dialog so the static accessors below can reach its fields.
            this.dialog = PdfPrintDialog.this;
        }

        @Override
        public boolean shouldYieldFocus(JComponent input) {
            // Focus may leave a field only when its current text passes verify. verify also writes
            // accepted values into the printer settings.
            if (verify(input))
                return true;
            else
                return false;
        }


        @Override
        public boolean verify(JComponent input) {
            JComponent field = input;

            if (field == getCustomPageWidthField(dialog)) {
                try{
                    double customPageWidth;

                    // Parsing uses the default locale, so "1,5" means 1.5 in a comma-decimal
                    // locale. NumberFormat.parse reads only the leading number: "12abc" gives 12.
                    // Blank or non-numeric text throws ParseException.
                    NumberFormat customPageWidthFormat = NumberFormat.getInstance(Locale.getDefault());
                    Number customPageWidthNumber = customPageWidthFormat.parse(getCustomPageWidthField(dialog).getText());
                    customPageWidth = customPageWidthNumber.doubleValue();
                    // Rejects a negative width and moves focus back to the width field before the
                    // message is shown.
                    if (customPageWidth < 0){
                        getCustomPageWidthField(dialog).requestFocusInWindow();
                        // Detaching the verifier before the modal message stops Swing from running
                        // this verifier again while the message box takes focus. It is reattached
                        // once the message closes. The same detach, show, reattach order is used
                        // in every failure branch below.
                        getCustomPageWidthField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, "Invalid value for custom page width must be >= 1", "Error", JOptionPane.ERROR_MESSAGE);
                        getCustomPageWidthField(dialog).setInputVerifier(this);
                        return false;
                    }

                    PdfPrintSettings printSettings = getPrinter(dialog).settings;
                    // Width is stored in points. When measurementUnit is 1, the value is stored
                    // without conversion; any other unit goes through PdfMeasurement.toPoints
                    // first.
                    if (printSettings.measurementUnit != 1) {
                        customPageWidth = PdfMeasurement.toPoints(printSettings.measurementUnit, customPageWidth);
                    }

                    printSettings.customPageWidth = customPageWidth;
                    return true;
                } catch (NumberFormatException e) {
                    getCustomPageWidthField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, "invalid_custom_page_width_input_type",
                            "NumberFormatException", JOptionPane.ERROR_MESSAGE);
                    getCustomPageWidthField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException e) {
                    getCustomPageWidthField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, e.getMessage(),
                            "Exception occured while parsing custom page width", JOptionPane.ERROR_MESSAGE);
                    getCustomPageWidthField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getCustomPageHeightField(dialog)) {
                try{
                    double customPageHeight;

                    NumberFormat customPageHeightFormat = NumberFormat.getInstance(Locale.getDefault());
                    Number customPageHeightNumber = customPageHeightFormat.parse(getCustomPageHeightField(dialog).getText());
                    customPageHeight = customPageHeightNumber.doubleValue();

                    // Heights below 1 are rejected, so 0.5 fails and 1 passes.
                    if (customPageHeight < 1){
                        getCustomPageHeightField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, "Invalid value for custom page height must be >= 1", "Error", JOptionPane.ERROR_MESSAGE);
                        getCustomPageHeightField(dialog).setInputVerifier(this);
                        return false;
                    }

                    PdfPrintSettings printSettings = getPrinter(dialog).settings;
                    // Height is passed through PdfMeasurement.toPoints for every unit, including
                    // unit 1.
                    customPageHeight = (PdfMeasurement.toPoints(printSettings.measurementUnit, customPageHeight));
                    printSettings.customPageHeight = customPageHeight;
                    return true;
                } catch (NumberFormatException e) {
                    getCustomPageHeightField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, "Invalid input for custom page height must be of type double",
                            "NumberFormatException", JOptionPane.ERROR_MESSAGE);
                    getCustomPageHeightField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException e) {
                    getCustomPageHeightField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, e.getMessage(),
                            "Exception occured while parsing custom page height", JOptionPane.ERROR_MESSAGE);
                    getCustomPageHeightField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getCopiesField(dialog)) {
                try {
                    int copyInput;
                    NumberFormat copyInputFormat = NumberFormat.getInstance(Locale.getDefault());
                    Number copyInputNumber = copyInputFormat.parse(getCopiesField(dialog).getText().trim());
                    // intValue() truncates toward zero, so "2.7" becomes 2 copies and "0.9"
                    // becomes 0, which the check below rejects.
                    copyInput = copyInputNumber.intValue();
                    // On a non-positive count the field is reset to 1, but the settings keep their
                    // previous copy count because setCopyCount is not reached.
                    if (copyInput <= 0) {
                        getCopiesField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null,
                                "Invalid Input Number of copies must be greater than or equal to (>=) 1.",
                                " Invalid From Input Warning",
                                JOptionPane.WARNING_MESSAGE);
                        getCopiesField(dialog).setText(String.valueOf(1));
                        getCopiesField(dialog).setInputVerifier(this);
                        return false;
                    } else {
                        // Collation only matters for two or more copies. A count of 2 or more
                        // enables and ticks the box; a count of 1 clears and disables it.
                        if (copyInput >= 2) {
                            getCollateCheckBox(dialog).setEnabled(true);
                            getCollateCheckBox(dialog).setSelected(true);
                        } else {
                            getCollateCheckBox(dialog).setSelected(false);
                            getCollateCheckBox(dialog).setEnabled(false);
                        }
                        // The copy count reaches the settings only after it has passed the
                        // positive check.
                        getPrinter(dialog).settings.setCopyCount(copyInput);
                    }
                } catch (NumberFormatException parseException) {
                    getCopiesField(dialog).setInputVerifier(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Invalid Input for Copies must be of type int",
                                    " Invalid Input Warning",
                                    JOptionPane.WARNING_MESSAGE);
                    getCopiesField(dialog).setText(String.valueOf(1));
                    getCopiesField(dialog).setInputVerifier(this);

                    return false;
                } catch (ParseException parseException) {
                    getCopiesField(dialog).setInputVerifier(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Exception occured while parsing the input for copies, please try passing a valid input value between > 0",
                                    " Invalid Input Warning",
                                    JOptionPane.ERROR_MESSAGE);
                    getCopiesField(dialog).setText(String.valueOf(1));
                    getCopiesField(dialog).setInputVerifier(this);
                    return false;
                }
                return true;
            } else if (field == getPageRangeField(dialog)) {
                try{
                String pageRange;
                if ((pageRange = getPageRangeField(dialog).getText().trim()) != null) {
                    Vector inputPageRange;
                    // parsePageRange decides what a valid range is. A null or empty result fails
                    // verification with no message and leaves the typed text in place.
                    if ((inputPageRange = getPrinter(dialog).settings
                            .parsePageRange(pageRange)) != null) {
                        if (!inputPageRange.isEmpty()) {
                            // A range that parses to a single entry disables the combo returned by
                            // getRangeCombo; more than one entry enables it.
                            if (inputPageRange.size() == 1)
                                getRangeCombo(dialog).setEnabled(false);
                            else
                                getRangeCombo(dialog).setEnabled(true);
                        } else
                            return false;    
                    } else
                        return false;
                    // The settings keep the range text exactly as typed, and only after it has
                    // parsed to a non-empty result.
                    getPrinter(dialog).settings.setPageRange(pageRange);
                    return true;
                    
                }
                else {
                    getPageRangeField(dialog).setText(
                            getPrinter(dialog).settings.getPageRange());
                    getPageRangeField(dialog).setInputVerifier(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Invalid Page Range must be of a valid range greater than 0 and less than page count",
                                    " Invalid Input Warning",
                                    JOptionPane.WARNING_MESSAGE);
                    getPageRangeField(dialog).setInputVerifier(this);
                    return false;
                }
                }catch (PdfException pdfException) {
                    // When parsing throws, the field is put back to the range currently held in
                    // the settings, so the text matches the stored value.
                    getPageRangeField(dialog).setText(
                            getPrinter(dialog).settings.getPageRange());
                    getPageRangeField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getPageRangeField(dialog).setInputVerifier(this);
                    
                    return false;
                }

            } else if (field == getLeftMarginField(dialog)) {
                // Margins are parsed with the default-locale formatter. The same formatter writes
                // the old value back on failure, so the restored text uses the same decimal
                // separator the user typed with.
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getLeftMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    // setLeftMargin can throw PdfException for a value it refuses. That is handled
                    // below by restoring the stored margin.
                    getPrinter(dialog).settings.setLeftMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getLeftMarginField(dialog).setInputVerifier(null);
                    try {
                        // getMarginsIn returns margins ordered left, top, right, bottom; index 0
                        // is the left margin. This restores the field to the value the printer
                        // still holds.
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[0]);
                        getLeftMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        getLeftMarginField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getLeftMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Left Page Margin must be of type double", " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE);
                    getLeftMarginField(dialog).setInputVerifier(this);
                    return false;

                } catch (ParseException parseException) {
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[0]);
                        getLeftMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        getLeftMarginField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getLeftMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    getLeftMarginField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing left page margin",
                            JOptionPane.INFORMATION_MESSAGE);
                    getLeftMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[0]);
                        getLeftMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException1) {
                        getLeftMarginField(dialog).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfException1.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getLeftMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    getLeftMarginField(dialog).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                    getLeftMarginField(dialog).setInputVerifier(this);
                    return false;
                }

            } else if (field == getTopMarginField(dialog)) {
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getTopMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    getPrinter(dialog).settings.setTopMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getTopMarginField(dialog).setInputVerifier(null);
                    try {
                        // Index 1 of getMarginsIn is the top margin.
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[1]);
                        getTopMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getTopMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Top Page Margin must be of type int", "Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE);
                    getTopMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException parseException) {
                    getTopMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[1]);
                        getTopMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        // If restoring the old top margin fails, the parse error is still reported
                        // afterwards.
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), "Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                    }

                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing top page margin",
                            JOptionPane.ERROR_MESSAGE);
                    getTopMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    getTopMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[1]);
                        getTopMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException1) {
                        JOptionPane.showMessageDialog(null, pdfException1.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                        getTopMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.INFORMATION_MESSAGE );
                    getTopMarginField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getRightMarginField(dialog)) {
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getRightMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    getPrinter(dialog).settings.setRightMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getRightMarginField(dialog).setInputVerifier(null);
                    try {
                        // Index 2 of getMarginsIn is the right margin.
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[2]);
                        getRightMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getRightMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Right Page Margin must be of type double", " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getRightMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (ParseException parseException) {
                    getRightMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[2]);
                        getRightMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException) {
                        JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getRightMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing right page margin",
                            JOptionPane.ERROR_MESSAGE);
                    getRightMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    getRightMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[2]);
                        getRightMarginField(dialog).setText(oldMargin);
                    } catch (PdfException pdfException1) {
                        JOptionPane.showMessageDialog(null, pdfException1.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE );
                        getRightMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid right margin input value", JOptionPane.WARNING_MESSAGE );
                    getRightMarginField(dialog).setInputVerifier(this);
                    return false;
                }
            } else if (field == getBottomMarginField(dialog)) {
                NumberFormat marginFormatter = NumberFormat.getInstance(Locale.getDefault());
                double d = 0;
                try {
                    Number inputNumber = marginFormatter.parse(getBottomMarginField(dialog).getText().trim());
                    d = inputNumber.doubleValue();
                    getPrinter(dialog).settings.setBottomMargin(d, getSelectedPageIndex(dialog));
                    return true;
                } catch (NumberFormatException e) {
                    getBottomMarginField(dialog).setInputVerifier(null);
                    try {
                        // Index 3 of getMarginsIn is the bottom margin.
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[3]);
                        getBottomMarginField(dialog).setText(oldMargin);
                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(null, e1.getMessage(), "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                        getBottomMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, "Invalid Input for Bottom Page Margin must be of type int", "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getBottomMarginField(dialog).setInputVerifier(this);
                    return false;

                } catch (ParseException parseException) {
                    getBottomMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin =  marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[3]);
                        getBottomMarginField(dialog).setText(oldMargin);
                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(null, e1.getMessage(), "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                        getBottomMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null,
                            parseException.getMessage(),
                            "Exception occured while parsing bottom page margin",
                            JOptionPane.ERROR_MESSAGE);
                    getBottomMarginField(dialog).setInputVerifier(this);
                    return false;
                } catch (PdfException pdfException) {
                    getBottomMarginField(dialog).setInputVerifier(null);
                    try {
                        String oldMargin = marginFormatter.format(getPrinter(dialog).getMarginsIn(getSelectedPageIndex(dialog))[3]);
                        getBottomMarginField(dialog).setText(oldMargin);

                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(null, e1.getMessage(), "Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                        getBottomMarginField(dialog).setInputVerifier(this);
                        return false;
                    }

                    JOptionPane.showMessageDialog(null, pdfException.getMessage(), " Invalid Input Warning", JOptionPane.WARNING_MESSAGE);
                    getBottomMarginField(dialog).setInputVerifier(this);
                    return false;
                }


            }
            // Any component not matched above fails verification, so a field given this verifier
            // without a branch here can never give up focus.
            return false;
        }

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Verification also runs when focus is lost, so settings stay in step even when focus
            // leaves by a path that skips the verifier. The result is ignored here. The cast means
            // this listener may only be attached to JTextFields.
            shouldYieldFocus((JTextField) e.getSource());
        }



    }

    /**
     * Static accessors let the inner verifier reach the dialog's fields through an explicit dialog
     * reference.
     */
    static JTextField getCustomPageWidthField (PdfPrintDialog dialog) {
        return dialog.customWidthField;
    }

    static PdfPrinter getPrinter (PdfPrintDialog dialog) {
        return dialog.printer;
    }

    static JTextField getCustomPageHeightField (PdfPrintDialog dialog) {
        return dialog.customHeightField;
    }

    static JTextField getCopiesField (PdfPrintDialog dialog) {
        return dialog.copiesField;
    }

    static JCheckBox getCollateCheckBox (PdfPrintDialog dialog) {
        return dialog.collateCheckBox;
    }

    static JTextField getPageRangeField (PdfPrintDialog dialog) {
        return dialog.pageRangeField;
    }

    /**
     * Returns sidesComboBox. The page-range check enables or disables it.
     */
    static JComboBox getRangeCombo (PdfPrintDialog dialog) {
        return dialog.sidesComboBox;
    }

    static JTextField getLeftMarginField (PdfPrintDialog dialog) {
        return dialog.leftMarginField;
    }

    /**
     * Returns marginPreset, which the margin handlers use as the page index.
     */
    static int getSelectedPageIndex (PdfPrintDialog dialog) {
        return dialog.marginPreset;
    }

    static JTextField getTopMarginField (PdfPrintDialog dialog) {
        return dialog.topMarginField;
    }

    static JTextField getRightMarginField (PdfPrintDialog dialog) {
        return dialog.rightMarginField;
    }

    static JTextField getBottomMarginField (PdfPrintDialog dialog) {
        return dialog.bottomMarginField;
    }


}
