package com.brinemex.pdfone;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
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

/**
 * The dialog is its own listener for buttons, item changes and caret moves. Each component is
 * built at most once by a getter or a null-checked block, and all item events go through
 * itemStateChanged.
 */
class PdfPrintDialog extends JDialog implements ActionListener, ItemListener, CaretListener{
    
    /**
     * This is a fixed value because JDialog is Serializable.
     */
    private static final long serialVersionUID = 1L;
    
    // Main components
    private JPanel mainPanel = null;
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
    
    // OK, Cancel Buttons
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    
    private PdfPrinter printer;
    private JLabel customPageSizeLabel;
    private JLabel customWidthLabel;
    private JLabel customHeightLabel;
    private JLabel customPageUnitsLabel;
    private PdfPrintTextFieldsInputVerifier inputVerifier;
    private JLabel pageSizeUnitsLabel;
    private JCheckBox printToFileCheckBox;
    private JTextField leftMarginField;
    private JTextField topMarginField;
    private JTextField rightMarginField;
    private JTextField bottomMarginField;
    private JLabel defaultPageSizeLabel;
    private JComboBox marginUnitsComboBox;
    /**
     * This starts at 1, the code for index 0 of the margin units combo.
     */
    private int marginPreset = 1;
    /**
     * This starts at 1, the code for index 0 of the page units combo. refreshSheetSize uses it.
     */
    private int pagesPerSheet = 1;
    private JComboBox mediaTrayComboBox;
    private JCheckBox collateCheckBox;
    private JComboBox sidesComboBox;
    /**
     * The trays must be in the same order as the media tray combo items, because selection looks a
     * tray up by index.
     */
    private MediaTray[] mediaTrays;
    private Sides[] sidesValues;
    private String[] sidesNames;
    
    
    
    /**
     * This is built on first use with this dialog as its item listener, so later calls return the
     * same box.
     */
    private JCheckBox getAutoRotateCheck() {
        if (autoRotateCheckBox == null) {
            autoRotateCheckBox = new JCheckBox();
            autoRotateCheckBox.setText(PdfPrintDialogStrings.getString("label_autorotate_and_center"));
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
        if (optionsPanel == null) {
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
            optionsPanel = new JPanel();
            optionsPanel.setLayout(new GridBagLayout());
            
            // Print range panel
            if (printRangePanel == null) {
                GridBagConstraints reverseConstraints = new GridBagConstraints();
                reverseConstraints.gridx = 0;
                reverseConstraints.gridy = 3;
                reverseConstraints.anchor = GridBagConstraints.WEST;
                reverseConstraints.insets = new Insets(2, 2, 2, 2);
                GridBagConstraints subsetConstraints = new GridBagConstraints();
                subsetConstraints.gridx = 0;
                subsetConstraints.gridy = 2;
                subsetConstraints.anchor = GridBagConstraints.WEST;
                subsetConstraints.insets = new Insets(2, 2, 2, 2);
                GridBagConstraints pageRangeConstraints = new GridBagConstraints();
                pageRangeConstraints.gridx = 0;
                pageRangeConstraints.gridy = 1;
                pageRangeConstraints.anchor = GridBagConstraints.WEST;
                pageRangeConstraints.insets = new Insets(2, 2, 2, 2);
                GridBagConstraints allPagesConstraints = new GridBagConstraints();
                allPagesConstraints.gridx = 0;
                allPagesConstraints.anchor = GridBagConstraints.WEST;
                allPagesConstraints.insets = new Insets(2, 2, 2, 2);
                allPagesConstraints.gridy = 0;
                printRangePanel = new JPanel();
                printRangePanel.setLayout(new GridBagLayout());
                printRangePanel.setBorder(BorderFactory.createTitledBorder(PdfPrintDialogStrings.getString("panel_title_print_range")));
                if (allPagesRadio == null) {
                    allPagesRadio = new JRadioButton();
                    allPagesRadio.setText(PdfPrintDialogStrings.getString("label_all"));
                    allPagesRadio.addItemListener(this);
                }
                printRangePanel.add(allPagesRadio, allPagesConstraints);
                if (pageRangePanel == null) {
                    GridBagConstraints rangeFieldConstraints = new GridBagConstraints();
                    rangeFieldConstraints.gridy = 0;
                    rangeFieldConstraints.weightx = 0.0;
                    // This adds 100 pixels of width, because a JTextField made without columns is
                    // very narrow when empty.
                    rangeFieldConstraints.ipadx = 100;
                    rangeFieldConstraints.anchor = GridBagConstraints.WEST;
                    rangeFieldConstraints.insets = new Insets(2, 2, 2, 2);
                    rangeFieldConstraints.gridx = 1;
                    GridBagConstraints pagesRadioConstraints = new GridBagConstraints();
                    pagesRadioConstraints.gridx = 0;
                    pagesRadioConstraints.anchor = GridBagConstraints.EAST;
                    pagesRadioConstraints.gridy = 0;
                    pageRangePanel = new JPanel();
                    pageRangePanel.setLayout(new GridBagLayout());
                    if (pagesRadioButton == null) {
                        pagesRadioButton = new JRadioButton();
                        pagesRadioButton.setText(PdfPrintDialogStrings.getString("label_pages"));
                        pagesRadioButton.addItemListener(this);
                    }
                    pageRangePanel.add(pagesRadioButton, pagesRadioConstraints);
                    if (pageRangeField == null) {
                        pageRangeField = new JTextField();
                        // One verifier instance is shared by the page range and copies fields. It
                        // is created by whichever of the two fields is built first.
                        if (inputVerifier == null) {
                            inputVerifier = new PdfPrintTextFieldsInputVerifier();
                        }
                        pageRangeField.setInputVerifier(inputVerifier);
                    }
                    pageRangePanel.add(pageRangeField, rangeFieldConstraints);
                }
                printRangePanel.add(pageRangePanel, pageRangeConstraints);
                if (subsetPanel == null) {
                    GridBagConstraints subsetComboConstraints = new GridBagConstraints();
                    subsetComboConstraints.gridy = 0;
                    subsetComboConstraints.anchor = GridBagConstraints.WEST;
                    subsetComboConstraints.insets = new Insets(2, 2, 2, 2);
                    subsetComboConstraints.gridx = 1;
                    GridBagConstraints subsetLabelConstraints = new GridBagConstraints();
                    subsetLabelConstraints.gridx = 0;
                    subsetLabelConstraints.insets = new Insets(2, 2, 2, 2);
                    subsetLabelConstraints.gridy = 0;
                    JLabel subsetLabel = new JLabel();
                    subsetLabel.setText(PdfPrintDialogStrings.getString("label_subset"));
                    subsetPanel = new JPanel();
                    subsetPanel.setLayout(new GridBagLayout());
                    subsetPanel.add(subsetLabel, subsetLabelConstraints);
                    if (subsetComboBox == null) {
                        String[] subsetNames = {PdfPrintDialogStrings.getString("combo_box_subset_page_range_all"),
                                PdfPrintDialogStrings.getString("combo_box_subset_page_range_even"),
                                PdfPrintDialogStrings.getString("combo_box_subset_page_range_odd")};
                        // Items stay in the order all, even, odd, and that order is the index
                        // later read from this combo.
                        subsetComboBox = new JComboBox<>(subsetNames);
                        subsetComboBox.addItemListener(this);
                    }
                    subsetPanel.add(subsetComboBox, subsetComboConstraints);
                }
                printRangePanel.add(subsetPanel, subsetConstraints);
                if (reversePageCheckBox == null) {
                    reversePageCheckBox = new JCheckBox();
                    reversePageCheckBox.setText(PdfPrintDialogStrings.getString("label_reverse_page"));
                    reversePageCheckBox.addItemListener(this);
                }
                printRangePanel.add(reversePageCheckBox, reverseConstraints);
            }
            optionsPanel.add(printRangePanel, gridBagConstraints3);
            
            // Page handling panel
            if (pageHandlingPanel == null) {
                GridBagConstraints autoRotateConstraints = new GridBagConstraints();
                autoRotateConstraints.gridx = 0;
                autoRotateConstraints.anchor = GridBagConstraints.WEST;
                autoRotateConstraints.insets = new Insets(2, 2, 2, 2);
                autoRotateConstraints.gridy = 2;
                GridBagConstraints pageScalingConstraints = new GridBagConstraints();
                pageScalingConstraints.gridx = 0;
                pageScalingConstraints.anchor = GridBagConstraints.WEST;
                pageScalingConstraints.insets = new Insets(2, 2, 2, 2);
                pageScalingConstraints.gridy = 1;
                GridBagConstraints copiesPanelConstraints = new GridBagConstraints();
                copiesPanelConstraints.gridx = 0;
                copiesPanelConstraints.anchor = GridBagConstraints.WEST;
                copiesPanelConstraints.insets = new Insets(2, 2, 2, 2);
                copiesPanelConstraints.gridy = 0;
                pageHandlingPanel = new JPanel();
                pageHandlingPanel.setLayout(new GridBagLayout());
                pageHandlingPanel.setBorder(BorderFactory.createTitledBorder(PdfPrintDialogStrings.getString("panel_title_page_handling")));
                if (copiesPanel == null) {
                    GridBagConstraints sidesComboConstraints = new GridBagConstraints();
                    sidesComboConstraints.gridx = 1;
                    sidesComboConstraints.gridy = 1;
                    // The sides combo spans four columns on the second row, so it can extend under
                    // the copies field and collate box.
                    sidesComboConstraints.gridwidth = 4;
                    sidesComboConstraints.insets = new Insets(2, 2, 2, 2);
                    sidesComboConstraints.anchor = GridBagConstraints.WEST;
                    GridBagConstraints sidesLabelConstraints = new GridBagConstraints();
                    sidesLabelConstraints.gridx = 0;
                    sidesLabelConstraints.gridy = 1;
                    sidesLabelConstraints.insets = new Insets(2, 2, 2, 2);
                    sidesLabelConstraints.anchor = GridBagConstraints.WEST;
                    GridBagConstraints collateConstraints = new GridBagConstraints();
                    collateConstraints.anchor = GridBagConstraints.WEST;
                    collateConstraints.insets = new Insets(2, 2, 2, 2);
                    collateConstraints.gridx = 2;
                    collateConstraints.gridy = 0;
                    GridBagConstraints copiesFieldConstraints = new GridBagConstraints();
                    // This adds 20 pixels so a few digits fit in the copies field, which is
                    // created without columns.
                    copiesFieldConstraints.ipadx = 20;
                    copiesFieldConstraints.anchor = GridBagConstraints.WEST;
                    copiesFieldConstraints.insets = new Insets(2, 2, 2, 2);
                    copiesFieldConstraints.gridx = 1;
                    copiesFieldConstraints.gridy = 0;
                    GridBagConstraints copiesLabelConstraints = new GridBagConstraints();
                    copiesLabelConstraints.gridx = 0;
                    copiesLabelConstraints.gridy = 0;
                    copiesLabelConstraints.insets = new Insets(2, 2, 2, 2);
                    JLabel copiesLabel = new JLabel();
                    copiesLabel.setText(PdfPrintDialogStrings.getString("label_copies"));
                    JLabel sidesLabel = new JLabel(PdfPrintDialogStrings.getString("label_sides"));
                    copiesPanel = new JPanel();
                    copiesPanel.setLayout(new GridBagLayout());
                    copiesPanel.add(copiesLabel, copiesLabelConstraints);
                    if (copiesField == null) {
                        copiesField = new JTextField();
                        // This reuses the verifier if the page range field already created it.
                        if (inputVerifier == null) {
                            inputVerifier = new PdfPrintTextFieldsInputVerifier();
                        }
                        copiesField.setInputVerifier(inputVerifier);
                        // Besides verification on focus loss, the dialog gets caret events from
                        // this field while the user edits it.
                        copiesField.addCaretListener(this);
                    }
                    copiesPanel.add(copiesField, copiesFieldConstraints);
                    if (collateCheckBox == null) {
                        collateCheckBox = new JCheckBox(PdfPrintDialogStrings.getString("check_box_collate"));
                        collateCheckBox.addItemListener(this);
                    }
                    copiesPanel.add(collateCheckBox, collateConstraints);
                    copiesPanel.add(sidesLabel, sidesLabelConstraints);
                    if (sidesComboBox == null) {
                        // sidesValues and sidesNames are parallel arrays built together. Their
                        // order must match, because the combo shows the names while selection is
                        // resolved through the values array by index.
                        sidesValues = new Sides[]{Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE};
                        sidesNames = new String[]{PdfPrintDialogStrings.getString("combo_box_sides_one_sided"),
                                PdfPrintDialogStrings.getString("combo_box_sides_two_sided_long_edge"),
                                PdfPrintDialogStrings.getString("combo_box_sides_two_sided_short_edge")};
                        sidesComboBox = new JComboBox<>(sidesNames);
                        sidesComboBox.addItemListener(this);
                    }
                    copiesPanel.add(sidesComboBox, sidesComboConstraints);
                }
                pageHandlingPanel.add(copiesPanel, copiesPanelConstraints);
                if (pageScalingPanel == null) {
                    GridBagConstraints scaleComboConstraints = new GridBagConstraints();
                    scaleComboConstraints.gridy = 0;
                    scaleComboConstraints.anchor = GridBagConstraints.WEST;
                    scaleComboConstraints.insets = new Insets(2, 2, 2, 2);
                    scaleComboConstraints.gridx = 1;
                    GridBagConstraints scaleLabelConstraints = new GridBagConstraints();
                    scaleLabelConstraints.gridx = 0;
                    scaleLabelConstraints.insets = new Insets(2, 2, 2, 2);
                    scaleLabelConstraints.gridy = 0;
                    JLabel pageScalingLabel = new JLabel();
                    pageScalingLabel.setText(PdfPrintDialogStrings.getString("label_page_scaling"));
                    pageScalingPanel = new JPanel();
                    pageScalingPanel.setLayout(new GridBagLayout());
                    pageScalingPanel.add(pageScalingLabel, scaleLabelConstraints);
                    if (pageScaleComboBox == null) {
                        String[] scaleNames = {PdfPrintDialogStrings.getString("combo_box_page_scale_none"),
                                PdfPrintDialogStrings.getString("combo_box_page_scale_fit"),
                                PdfPrintDialogStrings.getString("combo_box_page_scale_reduce")};
                        // Items stay in the order none, fit, reduce, and itemStateChanged uses the
                        // index.
                        pageScaleComboBox = new JComboBox<>(scaleNames);
                        pageScaleComboBox.addItemListener(this);
                    }
                    pageScalingPanel.add(pageScaleComboBox, scaleComboConstraints);
                }
                pageHandlingPanel.add(pageScalingPanel, pageScalingConstraints);
                pageHandlingPanel.add(getAutoRotateCheck(), autoRotateConstraints);
            }
            optionsPanel.add(pageHandlingPanel, gridBagConstraints4);
        }
        return optionsPanel;
    }
    
    /**
     * This method initializes buttonPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            // Cancel sits in column 1, to the right of OK in column 0.
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 1;
            gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints6.gridy = 0;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints5.gridy = 0;
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.add(getOkButton(), gridBagConstraints5);
            buttonPanel.add(getCancelButton(), gridBagConstraints6);
        }
        return buttonPanel;
    }
    
    /**
     * This method initializes okButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(PdfPrintDialogStrings.getString("title_button_ok"));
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
            cancelButton = new JButton();
            cancelButton.setText(PdfPrintDialogStrings.getString("title_button_cancel"));
            cancelButton.addActionListener(this);
        }
        return cancelButton;
    }
    
    /**
     * Returns an empty array when no print service is found. The names follow the order given by
     * lookupPrintServices.
     */
    private static String[] listPrinterNames() {
        PrintService[] services = PrinterJob.lookupPrintServices();
        String[] printerNames = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            printerNames[i] = services[i].getName();
        }
        return printerNames;
    }
    
    /**
     * Expects the custom width and height fields to be built already. Index 0 of the result is
     * taken as width and index 1 as height.
     */
    private void refreshSheetSize(){
        try{
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            double[] sheetSize = printer.getPaperDimensions(pagesPerSheet);
            customWidthField.setText(decimalFormat.format(sheetSize[0]));
            customHeightField.setText(decimalFormat.format(sheetSize[1]));
        }
        catch(PdfException e){
            // fields keep their previous values
        }
    }
    
    /**
     * Each branch matches the event source by reference against one of this dialog's fields. A
     * component that is not yet built is still null, so its branch is never reached. A combo box
     * fires DESELECTED for the old item and SELECTED for the new one, so the SELECTED checks keep
     * each change from being handled twice.
     */
    public void itemStateChanged(ItemEvent event) {
        
        // Printer Name Combo Box
        if (event.getSource() == printerNameComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                printer.setPrinterName(printerNameComboBox.getSelectedItem().toString());
                // After a printer change the margins are redrawn in printSettings.marginUnit, not
                // in marginPreset. The two can differ if the margin units combo was changed
                // earlier.
                showMargins(printer.printSettings.marginUnit);
            }
        }
        
        // Page Size Combo Box
        else if (event.getSource() == pageSizeComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // index 8 is the custom page size
                if (pageSizeComboBox.getSelectedIndex() == 8) {
                    printer.setPageLayout(pageSizeComboBox.getSelectedIndex());
                    defaultPageSizeLabel.setText("");
                    pageSizeUnitsLabel.setText("");
                    enablePageRangeFields();
                }else{
                    int selectedIndex = pageSizeComboBox.getSelectedIndex();
                    double width = printer.getPaperWidth(selectedIndex);
                    double height = printer.getPaperHeight(selectedIndex);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    // "#.##" keeps at most two decimals and drops trailing zeros. For example, 8.5
                    // and 11.0 give "8.5 x 11", and 8.267 gives "8.27".
                    String pageSizeString = decimalFormat.format(width) + " x " + decimalFormat.format(height);
                    defaultPageSizeLabel.setText(pageSizeString);
                    pageSizeUnitsLabel.setText(PdfPrintDialogStrings.getString("label_default_page_size_units"));
                    printer.setPageLayout(pageSizeComboBox.getSelectedIndex());
                    disablePageRangeFields();
                }
            }
        }
        
        // Page Size Units
        else if (event.getSource() == customPageUnitsComboBox){
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Indices 0, 1 and 2 map to the codes 1, 4 and 3. The same code goes into
                // pagesPerSheet and into printSettings.measurementUnit, and refreshSheetSize then
                // reads dimensions with it. Any other index leaves both values unchanged.
                if (customPageUnitsComboBox.getSelectedIndex() == 0) {
                    pagesPerSheet = 1;
                    printer.printSettings.measurementUnit = pagesPerSheet;
                    refreshSheetSize();
                }else if(customPageUnitsComboBox.getSelectedIndex() == 1){
                    pagesPerSheet = 4;
                    printer.printSettings.measurementUnit = pagesPerSheet;
                    refreshSheetSize();
                }else if(customPageUnitsComboBox.getSelectedIndex() == 2){
                    pagesPerSheet = 3;
                    printer.printSettings.measurementUnit = pagesPerSheet;
                    refreshSheetSize();
                }
            }
        }

        
        // Subset Combo Box
        else if (event.getSource() == subsetComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // The selected index is passed on unchanged, so the combo's item order is part of
                // what printSettings receives.
                printer.printSettings.setScaleMode(subsetComboBox.getSelectedIndex());
            }
            
        }
        
        // Page Scale Combo Box
        else if (event.getSource() == pageScaleComboBox) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // The selected index is passed on unchanged, so the item order of scaleNames
                // matters.
                printer.printSettings.setPrintQuality(pageScaleComboBox.getSelectedIndex());
            }
        }
        
        // Portrait Orientation Radio Button
        else if (event.getSource() == portraitRadioButton) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                printer.setDuplex(1);
            }
        }
        
        // Landscape Orientation Radio Button
        else if (event.getSource() == landscapeRadioButton) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                printer.setDuplex(2);
            }
        }
        // All pages Radio Button
        else if (event.getSource() == allPagesRadio) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // A one-page document gets the range "1" and the sides combo is disabled.
                // Otherwise the range spans the whole document, so 12 pages gives "1-12".
                if(printer.document.getPageCount() == 1){
                    printer.printSettings.setPageRange("1");
                    sidesComboBox.setEnabled(false);
                }else{
                    printer.printSettings.setPageRange("1-" + printer.document.getPageCount());
                    sidesComboBox.setEnabled(true);
                }                
                // The disabled field still shows the range that is now in printSettings, so
                // switching back to Pages starts from it.
                pageRangeField.setText(printer.printSettings.getPageRange());
                pageRangeField.setEnabled(false);
            }
        }
        // Pages Radio Button
        else if (event.getSource() == pagesRadioButton) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                pageRangeField.setEnabled(true);
                // The field is refilled from printSettings rather than kept, so it shows the range
                // last stored there.
                pageRangeField.setText(printer.printSettings.getPageRange());
            }
        }
        
        // Reverse Order Check Box
        else if (event.getSource() == reversePageCheckBox) {
            // Both SELECTED and DESELECTED are handled, so the stored flag follows the box in both
            // directions.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                printer.printSettings.setCollate(true);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.printSettings.setCollate(false);
            }
        }
        // Auto Rotate Check Box
        else if (event.getSource() == autoRotateCheckBox) {
            // Both states are handled, so the setting follows the box on every toggle.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                printer.printSettings.setFitToPage(true);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.printSettings.setFitToPage(false);
            }
        }
        // Print to File option
        else if(event.getSource() == printToFileCheckBox){
            // Both states are handled, so print-to-file follows the box on every toggle.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                printer.setPrintToFile(true);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.setPrintToFile(false);
            }
        } 
        // Margin units
        else if(event.getSource() == marginUnitsComboBox){
            if(event.getStateChange() == ItemEvent.SELECTED){                
                // Indices 0, 1 and 2 map to the same codes 1, 4 and 3 as the page units combo. The
                // chosen code is kept in marginPreset and the margin fields are redrawn with it.
                if(marginUnitsComboBox.getSelectedIndex() == 0){
                    marginPreset = 1;
                    showMargins(marginPreset);                    
                }else if(marginUnitsComboBox.getSelectedIndex() == 1){
                    marginPreset = 4;
                    showMargins(marginPreset); 
                }else if(marginUnitsComboBox.getSelectedIndex() == 2){
                    marginPreset = 3;
                    showMargins(marginPreset); 
                }

            }
        }
        // Media Tray
        else if(event.getSource() == mediaTrayComboBox){
            if(event.getStateChange() == ItemEvent.SELECTED){
                int index = mediaTrayComboBox.getSelectedIndex();
                // The selected index is used directly into mediaTrays, so the array must hold one
                // entry per combo item in the same order. getSelectedIndex returns -1 when nothing
                // is selected, which would throw here.
                printer.setMediaTray(mediaTrays[index]);
            }
        }
        // Sides
        else if(event.getSource() == sidesComboBox){
            if(event.getStateChange() == ItemEvent.SELECTED){
                int index = sidesComboBox.getSelectedIndex();
                // sidesValues is indexed by the combo's selected index: 0 gives ONE_SIDED, 1 gives
                // DUPLEX and 2 gives TUMBLE.
                printer.setSides(sidesValues[index]);
            }
        }
        // Collate
        else if(event.getSource() == collateCheckBox){
            // Checked maps to SheetCollate.COLLATED and unchecked maps to UNCOLLATED.
            if(event.getStateChange() == ItemEvent.SELECTED){
                printer.setSheetCollate(SheetCollate.COLLATED);
            }else if(event.getStateChange() == ItemEvent.DESELECTED){
                printer.setSheetCollate(SheetCollate.UNCOLLATED);
            }
        }
        
    }

    
    
    /**
     * Values come back in the order left, top, right, bottom. getMarginsIn is called once per
     * field. If a later call throws, the fields already set keep their new values and the rest
     * keep their old ones.
     */
    private void showMargins(int unit) {
        try{
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            leftMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[0]));
            topMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[1]));
            rightMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[2]));
            bottomMarginField.setText(decimalFormat.format(printer.getMarginsIn(unit)[3]));
        }catch(PdfException e){
            // fields keep their previous values
        }
    }    
}
