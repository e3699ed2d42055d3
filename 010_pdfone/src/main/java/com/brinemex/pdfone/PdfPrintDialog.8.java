/*
 * Builds the Swing controls of a print options dialog: a print range section (all pages or a typed
 * page range, an all/even/odd subset, reverse order) and a page handling section (copies, collate,
 * sides, page scaling, auto-rotate and center). Each getter creates its component on its first
 * call, stores it in a field and returns that same instance on later calls, so a panel getter can
 * call child getters in any order. Shared instances matter: the radio buttons placed in panels are
 * the same objects later put in a button group. The dialog registers itself as the item listener
 * of every toggle and combo box and as the caret listener of the copies field, and both text
 * fields share one input verifier.
 */
package com.brinemex.pdfone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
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
 * <p>Provides a dialog box from where a user can set various
 * print related options, for example number of copies to print, page range,
 * sides, page scaling, etc.</p>
 */
class PdfPrintDialog extends javax.swing.JDialog implements
        java.awt.event.ActionListener, ItemListener, CaretListener {

    /**
     * Fixed value because JDialog is Serializable; changing it makes serialized forms written with
     * the old value fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each component field below stays null until its getter first runs, so reading a field
     * directly before that getter has been called yields null rather than a component.
     */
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

    private ButtonGroup orientationGroup = null;

    /**
     * Created in getPrintRangePanel so that selecting All or Pages deselects the other.
     */
    private ButtonGroup pageRangeGroup = null;

    private String[] unitNames = { PdfPrintDialogStrings.a("combo_box_units_points"),
            PdfPrintDialogStrings.a("combo_box_units_mm"), PdfPrintDialogStrings.a("combo_box_units_inches") };

    /**
     * One verifier instance serves both the page range and copies fields; whichever of their
     * getters runs first creates it, and the other reuses it.
     */
    private PdfPrintTextFieldsInputVerifier inputVerifier;

    private JCheckBox collateCheckBox;

    private JComboBox sidesComboBox;

    /**
     * Parallel to sidesNames: the sides combo box shows sidesNames, so its selected index i maps
     * to sidesValues[i], e.g. index 1 (two-sided, long edge) is Sides.DUPLEX.
     */
    private Sides[] sidesValues;

    private String[] sidesNames;

    /**
     * <p>
     * This method returns the print range panel.
     * </p>
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getPrintRangePanel() {
        // Built only once; later calls return the cached panel with its children already added.
        if (printRangePanel == null) {
            // Four constraints stack the children in column 0, rows 0 to 3 (All radio, page range
            // row, subset row, reverse box), each left-aligned with 2-pixel insets.
            java.awt.GridBagConstraints c5 = new GridBagConstraints();
            c5.gridx = 0;
            c5.gridy = 3;
            c5.anchor = java.awt.GridBagConstraints.WEST;
            c5.insets = new java.awt.Insets(2, 2, 2, 2);
            java.awt.GridBagConstraints c4 = new GridBagConstraints();
            c4.gridx = 0;
            c4.gridy = 2;
            c4.anchor = java.awt.GridBagConstraints.WEST;
            c4.insets = new java.awt.Insets(2, 2, 2, 2);
            java.awt.GridBagConstraints c3 = new GridBagConstraints();
            c3.gridx = 0;
            c3.gridy = 1;
            c3.anchor = java.awt.GridBagConstraints.WEST;
            c3.insets = new java.awt.Insets(2, 2, 2, 2);
            java.awt.GridBagConstraints c2 = new GridBagConstraints();
            c2.gridx = 0;
            c2.anchor = java.awt.GridBagConstraints.WEST;
            c2.insets = new java.awt.Insets(2, 2, 2, 2);
            c2.gridy = 0;
            printRangePanel = new JPanel();
            printRangePanel.setLayout(new GridBagLayout());
            printRangePanel.setBorder(BorderFactory.createTitledBorder(
                    PdfPrintDialogStrings.a("panel_title_print_range")));
            printRangePanel.add(getAllRadioButton(), c2);
            printRangePanel.add(getPageRangePanel(), c3);
            printRangePanel.add(getSubsetPanel(), c4);
            printRangePanel.add(getReverseCheckBox(), c5);
            // The group is formed after both radio buttons exist; because the getters return
            // cached instances, the buttons grouped here are the ones shown in the panels. No call
            // here selects either button, so both start unselected.
            pageRangeGroup = new ButtonGroup();
            pageRangeGroup.add(getAllRadioButton());
            pageRangeGroup.add(getPagesRadioButton());
        }
        return printRangePanel;
    }

    /**
     * <p>
     * This method returns the page range panel.
     * </p>
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getPageRangePanel() {
        // One row: the Pages radio button right-aligned in column 0, the range text field in
        // column 1.
        if (pageRangePanel == null) {
            java.awt.GridBagConstraints c2 = new GridBagConstraints();
            c2.gridy = 0;
            // With zero horizontal weight the field takes no extra width when the panel grows, so
            // its width comes from its preferred size plus ipadx.
            c2.weightx = 0.0;
            // The field is created without a column count, so its preferred width is small; ipadx
            // adds 100 pixels to keep it wide enough to type a range.
            c2.ipadx = 100;
            c2.anchor = java.awt.GridBagConstraints.WEST;
            c2.insets = new java.awt.Insets(2, 2, 2, 2);
            c2.gridx = 1;
            java.awt.GridBagConstraints c1 = new GridBagConstraints();
            c1.gridx = 0;
            c1.anchor = java.awt.GridBagConstraints.EAST;
            c1.gridy = 0;
            pageRangePanel = new JPanel();
            pageRangePanel.setLayout(new GridBagLayout());
            pageRangePanel.add(getPagesRadioButton(), c1);
            pageRangePanel.add(getPageRangeTextField(), c2);
        }
        return pageRangePanel;
    }

    /**
     * <p>
     * This method returns the pages JRadioButton.
     * </p>
     * 
     * @return javax.swing.JRadioButton
     */
    private javax.swing.JRadioButton getPagesRadioButton() {
        if (pagesRadioButton == null) {
            pagesRadioButton = new JRadioButton();
            pagesRadioButton.setText(PdfPrintDialogStrings.a("label_pages"));
            // Selection changes are delivered to this dialog's itemStateChanged.
            pagesRadioButton.addItemListener(this);
        }
        return pagesRadioButton;
    }

    /**
     * <p>
     * This method returns the page range JTextField.
     * </p>
     * 
     * @return javax.swing.JTextField
     */
    private javax.swing.JTextField getPageRangeTextField() {
        if (pageRangeField == null) {
            pageRangeField = new JTextField();
            // Creates the shared verifier only if getCopiesTextField has not already done so.
            if (inputVerifier == null)
                inputVerifier = new PdfPrintTextFieldsInputVerifier();
            // Swing consults the verifier when focus is about to leave the field, not on each
            // keystroke.
            pageRangeField.setInputVerifier(inputVerifier);
        }
        return pageRangeField;
    }

    /**
     * <p>
     * This method returns the all pages JRadioButton.
     * </p>
     * 
     * @return javax.swing.JRadioButton
     */
    private javax.swing.JRadioButton getAllRadioButton() {
        if (allPagesRadio == null) {
            allPagesRadio = new JRadioButton();
            allPagesRadio.setText(PdfPrintDialogStrings.a("label_all"));
            allPagesRadio.addItemListener(this);
        }
        return allPagesRadio;
    }

    /**
     * <p>
     * This method returns the JPanel subsetPanel.
     * </p>
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getSubsetPanel() {
        // Places the subset label in column 0 and the combo box in column 1 of a single row.
        if (subsetPanel == null) {
            java.awt.GridBagConstraints c2 = new GridBagConstraints();
            c2.gridy = 0;
            c2.anchor = java.awt.GridBagConstraints.WEST;
            c2.insets = new java.awt.Insets(2, 2, 2, 2);
            c2.gridx = 1;
            java.awt.GridBagConstraints c1 = new GridBagConstraints();
            c1.gridx = 0;
            c1.insets = new java.awt.Insets(2, 2, 2, 2);
            c1.gridy = 0;
            JLabel subsetLabel = new JLabel();
            subsetLabel.setText(PdfPrintDialogStrings.a("label_subset"));
            subsetPanel = new JPanel();
            subsetPanel.setLayout(new GridBagLayout());
            subsetPanel.add(subsetLabel, c1);
            subsetPanel.add(getSubsetComboBox(), c2);
        }
        return subsetPanel;
    }

    /**
     * <p>
     * This method returns the subset JComboBox.
     * </p>
     * 
     * @return javax.swing.JComboBox
     */
    private javax.swing.JComboBox getSubsetComboBox() {
        if (subsetComboBox == null) {
            // Entry order fixes the meaning of the selected index: 0 is all pages, 1 even pages, 2
            // odd pages.
            String[] subsetPageRange = {
                    PdfPrintDialogStrings.a("combo_box_subset_page_range_all"),
                    PdfPrintDialogStrings.a("combo_box_subset_page_range_even"),
                    PdfPrintDialogStrings.a("combo_box_subset_page_range_odd") };
            subsetComboBox = new JComboBox(subsetPageRange);
            subsetComboBox.addItemListener(this);
        }
        return subsetComboBox;
    }

    /**
     * <p>
     * This method returns the reverse page JCheckBox.
     * </p>
     * 
     * @return javax.swing.JCheckBox
     */
    private javax.swing.JCheckBox getReverseCheckBox() {
        if (reversePageCheckBox == null) {
            reversePageCheckBox = new JCheckBox();
            reversePageCheckBox.setText(PdfPrintDialogStrings.a("label_reverse_page"));
            // Toggling reverse order is reported to this dialog like the other controls.
            reversePageCheckBox.addItemListener(this);
        }
        return reversePageCheckBox;
    }

    /**
     * <p>
     * This method returns the page handling panel.
     * </p>
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getPageHandlingPanel() {
        if (pageHandlingPanel == null) {
            // Three left-aligned rows in column 0: copies and sides at row 0, page scaling at row
            // 1, the auto-rotate box at row 2.
            java.awt.GridBagConstraints c7 = new GridBagConstraints();
            c7.gridx = 0;
            c7.anchor = java.awt.GridBagConstraints.WEST;
            c7.insets = new java.awt.Insets(2, 2, 2, 2);
            c7.gridy = 2;
            java.awt.GridBagConstraints c6 = new GridBagConstraints();
            c6.gridx = 0;
            c6.anchor = java.awt.GridBagConstraints.WEST;
            c6.insets = new java.awt.Insets(2, 2, 2, 2);
            c6.gridy = 1;
            java.awt.GridBagConstraints c5 = new GridBagConstraints();
            c5.gridx = 0;
            c5.anchor = java.awt.GridBagConstraints.WEST;
            c5.insets = new java.awt.Insets(2, 2, 2, 2);
            c5.gridy = 0;
            pageHandlingPanel = new JPanel();
            pageHandlingPanel.setLayout(new GridBagLayout());
            pageHandlingPanel.setBorder(BorderFactory.createTitledBorder(
                    PdfPrintDialogStrings.a("panel_title_page_handling")));
            pageHandlingPanel.add(getCopiesPanel(), c5);
            pageHandlingPanel.add(getPageScalingPanel(), c6);
            // Unlike the other controls, this check box has no getter; it exists only after this
            // panel has been built, and the null check keeps a single instance.
            if (autoRotateCheckBox == null) {
                autoRotateCheckBox = new JCheckBox();
                autoRotateCheckBox.setText(PdfPrintDialogStrings.a("label_autorotate_and_center"));
                autoRotateCheckBox.addItemListener(this);
            }
            pageHandlingPanel.add(autoRotateCheckBox, c7);
        }
        return pageHandlingPanel;
    }

    /**
     * <p>
     * This method returns the copies and sides panel.
     * </p>
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getCopiesPanel() {
        if (copiesPanel == null) {
            // Row 1 holds the sides label in column 0 and the sides combo box from column 1
            // spanning four columns, so the combo box can be wider than column 1's copies field
            // above it.
            java.awt.GridBagConstraints c3 = new GridBagConstraints();
            c3.gridx = 1;
            c3.gridy = 1;
            c3.gridwidth = 4;
            c3.insets = new java.awt.Insets(2, 2, 2, 2);
            c3.anchor = java.awt.GridBagConstraints.WEST;
            // Row 1, column 0: the sides label sits under the copies label.
            java.awt.GridBagConstraints c9 = new GridBagConstraints();
            c9.gridx = 0;
            c9.gridy = 1;
            c9.insets = new java.awt.Insets(2, 2, 2, 2);
            c9.anchor = java.awt.GridBagConstraints.WEST;
            // Row 0, column 2: collate sits to the right of the copies field.
            java.awt.GridBagConstraints c8 = new GridBagConstraints();
            c8.anchor = java.awt.GridBagConstraints.WEST;
            c8.insets = new java.awt.Insets(2, 2, 2, 2);
            c8.gridx = 2;
            c8.gridy = 0;
            // Row 0, column 1: the copies field, widened by 20 pixels of internal padding.
            java.awt.GridBagConstraints c2 = new GridBagConstraints();
            c2.ipadx = 20;
            c2.anchor = java.awt.GridBagConstraints.WEST;
            c2.insets = new java.awt.Insets(2, 2, 2, 2);
            c2.gridx = 1;
            c2.gridy = 0;
            // Row 0, column 0: the copies label.
            java.awt.GridBagConstraints c1 = new GridBagConstraints();
            c1.gridx = 0;
            c1.gridy = 0;
            c1.insets = new java.awt.Insets(2, 2, 2, 2);
            JLabel copiesLabel = new JLabel();
            copiesLabel.setText(PdfPrintDialogStrings.a("label_copies"));
            JLabel sidesLabel = new JLabel(PdfPrintDialogStrings.a("label_sides"));
            copiesPanel = new JPanel();
            copiesPanel.setLayout(new GridBagLayout());
            copiesPanel.add(copiesLabel, c1);
            copiesPanel.add(getCopiesTextField(), c2);
            copiesPanel.add(getCollateCheckBox(), c8);
            copiesPanel.add(sidesLabel, c9);
            copiesPanel.add(getSidesComboBox(), c3);
        }
        return copiesPanel;
    }

    /**
     * <p>
     * This method returns the double sided JComboBox
     * </p>
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getSidesComboBox() {
        if (sidesComboBox == null) {
            // Values and display names are built together in the same order so their indices stay
            // aligned; reordering one array without the other would map a label to the wrong Sides
            // value.
            sidesValues = new Sides[] { Sides.ONE_SIDED, Sides.DUPLEX,
                    Sides.TUMBLE };
            sidesNames = new String[] {
                    PdfPrintDialogStrings.a("combo_box_sides_one_sided"),
                    PdfPrintDialogStrings.a("combo_box_sides_two_sided_long_edge"),
                    PdfPrintDialogStrings.a("combo_box_sides_two_sided_short_edge") };
            // The combo box holds the display strings only; the matching Sides value is looked up
            // by selected index in sidesValues.
            sidesComboBox = new JComboBox(sidesNames);
            sidesComboBox.addItemListener(this);
        }
        return sidesComboBox;
    }
    /**
     * <p>
     * This method returns the collate JCheckBox
     * </p>
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCollateCheckBox() {
        if (collateCheckBox == null) {
            // Collate is the third control on the copies row; its changes also reach this dialog's
            // item listener.
            collateCheckBox = new JCheckBox(PdfPrintDialogStrings.a("check_box_collate"));
            collateCheckBox.addItemListener(this);
        }
        return collateCheckBox;
    }

    /**
     * <p>
     * This method returns the page scaling panel.
     * </p>
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getPageScalingPanel() {
        if (pageScalingPanel == null) {
            // One row: the page scaling label in column 0, the scaling combo box left-aligned in
            // column 1.
            java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints3.insets = new java.awt.Insets(2, 2, 2, 2);
            gridBagConstraints3.gridx = 1;
            java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
            gridBagConstraints2.gridy = 0;
            JLabel pageScalingLabel = new JLabel();
            pageScalingLabel.setText(PdfPrintDialogStrings.a("label_page_scaling"));
            pageScalingPanel = new JPanel();
            pageScalingPanel.setLayout(new GridBagLayout());
            pageScalingPanel.add(pageScalingLabel, gridBagConstraints2);
            pageScalingPanel.add(getPageScalingComboBox(), gridBagConstraints3);
        }
        return pageScalingPanel;
    }

    /**
     * <p>
     * This method returns the copies JTextField
     * </p>
     * 
     * @return javax.swing.JTextField
     */
    private javax.swing.JTextField getCopiesTextField() {
        if (copiesField == null) {
            copiesField = new JTextField();
            // Creates the shared verifier only if getPageRangeTextField has not already done so.
            if (inputVerifier == null)
                inputVerifier = new PdfPrintTextFieldsInputVerifier();
            copiesField.setInputVerifier(inputVerifier);
            // A caret listener fires on every caret move, including each character typed, so the
            // dialog sees the copies value as it is edited, earlier than the verifier, which runs
            // when focus leaves.
            copiesField.addCaretListener(this);
        }
        return copiesField;
    }

    /**
     * <p>
     * This method returns the JComboBox pageScaleComboBox
     * </p>
     * 
     * @return javax.swing.JComboBox
     */
    private javax.swing.JComboBox getPageScalingComboBox() {
        if (pageScaleComboBox == null) {
            // Entry order fixes the meaning of the selected index: 0 no scaling, 1 fit to page, 2
            // reduce to fit.
            String[] pageScalingOptions = {
                    PdfPrintDialogStrings.a("combo_box_page_scale_none"),
                    PdfPrintDialogStrings.a("combo_box_page_scale_fit"),
                    PdfPrintDialogStrings.a("combo_box_page_scale_reduce") };
            pageScaleComboBox = new JComboBox(pageScalingOptions);
            // Scaling choice changes are reported to this dialog through its item listener.
            pageScaleComboBox.addItemListener(this);
        }
        return pageScaleComboBox;
    }

}
