/*
 * Builds the printer settings part of a print dialog with Swing, where each getter creates its
 * component on first call, caches it in a field and returns that same instance afterwards.
 * getPrinterSettingsPanel is the root: it pulls in the printer, page size, custom size, margins
 * and orientation rows and the print-to-file box, and each of those getters in turn pulls in its
 * own combo boxes, fields and buttons. Every selection control registers this dialog as its
 * ItemListener, so user choices all flow into one handler on this instance. Numeric text fields
 * share one input verifier, and the two unit combos list the same unit names.
 */
package com.brinemex.pdfone;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.print.attribute.standard.MediaTray;
import javax.swing.BorderFactory;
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
 * The dialog acts as the listener for its own controls, so events from the printer, tray, page
 * size, unit, orientation and print-to-file controls all reach the same itemStateChanged and must
 * be told apart by comparing the event source with these fields.
 */
class PdfPrintDialog extends JDialog
        implements
        ActionListener, ItemListener,
        CaretListener {
    private static final long serialVersionUID = 1L;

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

    /**
     * Index order is points, millimetres, inches; both unit combos are built from this array, so a
     * selected index means the same unit in either one, and index 0 (points) is the starting
     * choice for both.
     */
    private String[] unitNames = new String[] {
            PdfPrintDialogStrings.getString("combo_box_units_points"),
            PdfPrintDialogStrings.getString("combo_box_units_mm"),
            PdfPrintDialogStrings.getString("combo_box_units_inches") };
    /**
     * Must be set before getPrinterNameComboBox runs, because that getter reads the current
     * printer name from it.
     */
    private PdfPrinter printer;

    private JLabel customPageSizeLabel;
    private JLabel customWidthLabel;
    private JLabel customHeightLabel;
    private JLabel customPageUnitsLabel;

    /**
     * Assigned only inside getPageSizePanel, so this label and defaultPageSizeLabel stay null
     * until that panel has been built.
     */
    private JLabel defaultPageSizeUnitsLabel;
    private JCheckBox printToFileCheckBox;

    private JPanel marginsPanel;
    private JTextField leftMarginField;
    private JTextField topMarginField;
    private JTextField rightMarginField;
    private JTextField bottomMarginField;
    private JLabel defaultPageSizeLabel;
    private JComboBox marginUnitsComboBox;
    private PdfPrintTextFieldsInputVerifier inputVerifier;
    private JComboBox mediaTrayComboBox;
    /**
     * Parallel to mediaTrayNames: the combo shows the names, and the same index into this array
     * gives the MediaTray for the chosen entry.
     */
    private MediaTray[] mediaTrays;
    private String[] mediaTrayNames;

    /**
     * Stacks six rows in column 0, gridy 0 to 5, each left-aligned with a 2-pixel inset; building
     * this panel is what builds every control in this section, since each child getter runs here
     * for the first time.
     */
    private JPanel getPrinterSettingsPanel() {
        if (printerSettingPanel == null) {
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.anchor = GridBagConstraints.WEST;
            gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints12.gridy = 5;
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.gridx = 0;
            gridBagConstraints19.anchor = GridBagConstraints.WEST;
            gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints19.gridy = 4;
            GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
            gridBagConstraints25.gridx = 0;
            gridBagConstraints25.anchor = GridBagConstraints.WEST;
            gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints25.gridy = 3;
            GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
            gridBagConstraints51.gridx = 0;
            gridBagConstraints51.anchor = GridBagConstraints.WEST;
            gridBagConstraints51.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints51.gridy = 2;
            GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
            gridBagConstraints52.gridx = 0;
            gridBagConstraints52.anchor = GridBagConstraints.WEST;
            gridBagConstraints52.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints52.gridy = 1;
            GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
            gridBagConstraints26.gridx = 0;
            gridBagConstraints26.anchor = GridBagConstraints.WEST;
            gridBagConstraints26.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints26.gridy = 0;
            printerSettingPanel = new JPanel();
            printerSettingPanel.setLayout(new GridBagLayout());
            printerSettingPanel
                    .setBorder(BorderFactory.createTitledBorder(PdfPrintDialogStrings
                            .getString("panel_title_printer_setting")));
            // Row position comes from each constraint's gridy, not from the order of the add
            // calls: printer row 0, page size 1, custom size 2, margins 3, orientation 4,
            // print-to-file 5.
            printerSettingPanel.add(getPrinterPanel(),
                    gridBagConstraints26);
            printerSettingPanel.add(getPageSizePanel(),
                    gridBagConstraints52);
            printerSettingPanel.add(getCustomPageSizePanel(),
                    gridBagConstraints51);
            printerSettingPanel.add(getMarginsPanel(),
                    gridBagConstraints25);
            printerSettingPanel.add(getOrientationPanel(),
                    gridBagConstraints19);
            printerSettingPanel.add(this.getPrintToFileCheckBox(),
                    gridBagConstraints12);
        }
        return printerSettingPanel;
    }

    /**
     * One row of four cells, gridx 0 to 3: printer label, printer combo, tray label, tray combo,
     * all anchored west.
     */
    private JPanel getPrinterPanel() {
        if (printerPanel == null) {
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridy = 0;
            gridBagConstraints10.anchor = GridBagConstraints.WEST;
            gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints10.gridx = 3;
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridy = 0;
            gridBagConstraints9.anchor = GridBagConstraints.WEST;
            gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints9.gridx = 2;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridy = 0;
            gridBagConstraints8.anchor = GridBagConstraints.WEST;
            gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints8.gridx = 1;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.anchor = GridBagConstraints.WEST;
            gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints7.gridy = 0;
            JLabel printerNameLabel = new JLabel();
            printerNameLabel.setText(PdfPrintDialogStrings
                    .getString("label_printer_name"));
            JLabel mediaTrayLabel = new JLabel();
            mediaTrayLabel.setText(PdfPrintDialogStrings
                    .getString("label_media_tray"));
            printerPanel = new JPanel();
            printerPanel.setLayout(new GridBagLayout());
            printerPanel.add(printerNameLabel, gridBagConstraints7);
            printerPanel.add(getPrinterNameComboBox(),
                    gridBagConstraints8);
            printerPanel.add(mediaTrayLabel, gridBagConstraints9);
            printerPanel.add(getMediaTrayComboBox(),
                    gridBagConstraints10);
        }
        return printerPanel;
    }

    /**
     * Lists the printer names and preselects the name reported by printer; on a non-editable
     * JComboBox, selecting a name that is not in the list leaves the selection unchanged, so the
     * first printer stays selected in that case.
     */
    private JComboBox getPrinterNameComboBox() {
        if (printerNameComboBox == null) {
            printerNameComboBox = new JComboBox(listPrinterNames());
            printerNameComboBox.setSelectedItem(printer.getPrinterName());
            // The listener is added after the initial selection, so setting the preselected
            // printer does not fire an item event into the dialog.
            printerNameComboBox.addItemListener(this);
        }
        return printerNameComboBox;
    }

    /**
     * Builds the tray arrays and the combo together, so mediaTrays and mediaTrayNames are null
     * until this getter has run once.
     */
    private JComboBox getMediaTrayComboBox() {
        if (mediaTrayComboBox == null) {
            // Eight trays in a fixed order; when adding or moving one, edit both arrays at the
            // same position or the shown name will map to the wrong MediaTray.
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
                    PdfPrintDialogStrings.getString("combo_box_mediatray_side") };
            // No selection is set explicitly, so a JComboBox built from a non-empty array starts
            // on its first item, the top tray, and no event fires because the listener comes
            // after.
            mediaTrayComboBox = new JComboBox(mediaTrayNames);
            mediaTrayComboBox.addItemListener(this);
        }
        return mediaTrayComboBox;
    }

    /**
     * Cells in gridx order are page size label, combo, the size in parentheses, then the units
     * label; only the combo cell is anchored west, the others use the default centre anchor.
     */
    private JPanel getPageSizePanel() {
        if (pageSizePanel == null) {
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 3;
            gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints6.gridy = 0;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 2;
            gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints5.gridy = 0;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints4.gridx = 1;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints3.gridy = 0;
            JLabel pageSizeLabel = new JLabel();
            pageSizeLabel.setText(PdfPrintDialogStrings
                    .getString("label_page_size"));
            defaultPageSizeUnitsLabel = new JLabel();
            defaultPageSizeUnitsLabel
                    .setText(PdfPrintDialogStrings
                            .getString("label_default_page_size_units"));
            pageSizePanel = new JPanel();
            pageSizePanel.setLayout(new GridBagLayout());
            pageSizePanel.add(pageSizeLabel, gridBagConstraints3);
            pageSizePanel.add(getPageSizeComboBox(),
                    gridBagConstraints4);
            pageSizePanel.add(defaultPageSizeUnitsLabel,
                    gridBagConstraints6);
            // Starts showing 612 x 792, the same numbers as the custom width and height fields; in
            // points at 72 per inch that is 8.5 x 11 inches.
            defaultPageSizeLabel = new JLabel("(612 x 792)");
            // Added after the units label but placed at gridx 2, so it appears between the combo
            // and the units label.
            pageSizePanel.add(defaultPageSizeLabel, gridBagConstraints5);
        }
        return pageSizePanel;
    }

    /**
     * The entries come from pageSizeNames in their given order, so the selected index lines up
     * with that array's positions.
     */
    private JComboBox getPageSizeComboBox() {
        if (pageSizeComboBox == null) {
            pageSizeComboBox = new JComboBox(pageSizeNames);
            pageSizeComboBox.addItemListener(this);
        }
        return pageSizeComboBox;
    }

    /**
     * One row of seven cells: row label at 0, width label and field at 1 and 2, height label and
     * field at 3 and 4, units label and combo at 5 and 6.
     */
    private JPanel getCustomPageSizePanel() {
        if (customPageSizePanel == null) {
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridy = 0;
            gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints16.anchor = GridBagConstraints.WEST;
            gridBagConstraints16.gridx = 6;
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridx = 5;
            gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints15.gridy = 0;
            customPageUnitsLabel = new JLabel();
            customPageUnitsLabel
                    .setText(PdfPrintDialogStrings
                            .getString("label_custom_page_in"));
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridy = 0;
            // Both size fields carry weightx 1.0, so any extra panel width is split evenly between
            // them, and ipadx 40 makes each at least 40 pixels wider than its minimum.
            gridBagConstraints14.weightx = 1.0;
            gridBagConstraints14.ipadx = 40;
            gridBagConstraints14.anchor = GridBagConstraints.WEST;
            gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints14.gridx = 4;
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 3;
            gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints13.gridy = 0;
            customHeightLabel = new JLabel();
            customHeightLabel
                    .setText(PdfPrintDialogStrings
                            .getString("label_custom_page_height"));
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridy = 0;
            gridBagConstraints17.weightx = 1.0;
            gridBagConstraints17.ipadx = 40;
            gridBagConstraints17.anchor = GridBagConstraints.WEST;
            gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints17.gridx = 2;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints.gridy = 0;
            customWidthLabel = new JLabel();
            customWidthLabel.setText(PdfPrintDialogStrings
                    .getString("label_custom_page_width"));
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints1.gridy = 0;
            customPageSizeLabel = new JLabel();
            customPageSizeLabel
                    .setText(PdfPrintDialogStrings
                            .getString("label_custom_page_size"));
            customPageSizePanel = new JPanel();
            customPageSizePanel.setLayout(new GridBagLayout());
            customPageSizePanel.add(customPageSizeLabel,
                    gridBagConstraints1);
            customPageSizePanel.add(customWidthLabel, gridBagConstraints);
            customPageSizePanel.add(getCustomWidthField(),
                    gridBagConstraints17);
            customPageSizePanel.add(customHeightLabel,
                    gridBagConstraints13);
            customPageSizePanel.add(getCustomHeightField(),
                    gridBagConstraints14);
            customPageSizePanel.add(customPageUnitsLabel,
                    gridBagConstraints15);
            customPageSizePanel.add(getCustomPageUnitsComboBox(),
                    gridBagConstraints16);
        }
        return customPageSizePanel;
    }

    // One verifier instance is shared by all numeric text fields
    private PdfPrintTextFieldsInputVerifier getInputVerifier() {
        if (inputVerifier == null) {
            inputVerifier = new PdfPrintTextFieldsInputVerifier();
        }
        return inputVerifier;
    }

    /**
     * Starts at 612, matching the width shown next to the page size combo, and is checked by the
     * shared verifier when it loses focus.
     */
    private JTextField getCustomWidthField() {
        if (customWidthField == null) {
            customWidthField = new JTextField("612");
            customWidthField.setInputVerifier(getInputVerifier());
        }
        return customWidthField;
    }

    /**
     * Starts at 792, matching the height shown next to the page size combo.
     */
    private JTextField getCustomHeightField() {
        if (customHeightField == null) {
            customHeightField = new JTextField("792");
            customHeightField.setInputVerifier(getInputVerifier());
        }
        return customHeightField;
    }

    /**
     * Index 0 is selected before the listener is added, so the points default fires no event; each
     * combo built from unitNames has its own model, so this selection is independent of the margin
     * units combo.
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
     * One row of ten cells: the margins label anchored east at 0, then label and field pairs for
     * left (1, 2), top (3, 4), right (5, 6) and bottom (7, 8), and the units combo at 9.
     */
    private JPanel getMarginsPanel() {
        if (marginsPanel == null) {
            marginsPanel = new JPanel();
            marginsPanel.setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
            gridBagConstraints30.gridx = 0;
            gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints30.gridy = 0;
            gridBagConstraints30.anchor = GridBagConstraints.EAST;
            JLabel marginsLabel = new JLabel(PdfPrintDialogStrings
                    .getString("label_margins"));
            marginsPanel.add(marginsLabel, gridBagConstraints30);
            GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
            gridBagConstraints31.gridx = 1;
            gridBagConstraints31.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints31.gridy = 0;
            gridBagConstraints31.anchor = GridBagConstraints.WEST;
            JLabel leftMarginLabel = new JLabel(PdfPrintDialogStrings
                    .getString("label_left_margin"));
            marginsPanel.add(leftMarginLabel, gridBagConstraints31);
            GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
            gridBagConstraints32.gridx = 2;
            gridBagConstraints32.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints32.gridy = 0;
            // An empty JTextField is very narrow, so ipadx 30 gives each margin field 30 extra
            // pixels of width; the same padding is used on all four.
            gridBagConstraints32.ipadx = 30;
            gridBagConstraints32.anchor = GridBagConstraints.WEST;
            // Margin fields start empty, unlike the size fields, and get the shared verifier just
            // after being added.
            leftMarginField = new JTextField();
            marginsPanel.add(leftMarginField, gridBagConstraints32);
            leftMarginField.setInputVerifier(getInputVerifier());
            GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
            gridBagConstraints33.gridx = 3;
            gridBagConstraints33.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints33.gridy = 0;
            gridBagConstraints33.anchor = GridBagConstraints.WEST;
            JLabel topMarginLabel = new JLabel(PdfPrintDialogStrings
                    .getString("label_top_margin"));
            marginsPanel.add(topMarginLabel, gridBagConstraints33);
            GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
            gridBagConstraints34.gridx = 4;
            gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints34.gridy = 0;
            gridBagConstraints34.ipadx = 30;
            gridBagConstraints34.anchor = GridBagConstraints.WEST;
            topMarginField = new JTextField();
            marginsPanel.add(topMarginField, gridBagConstraints34);
            topMarginField.setInputVerifier(getInputVerifier());
            GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
            gridBagConstraints35.gridx = 5;
            gridBagConstraints35.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints35.gridy = 0;
            gridBagConstraints35.anchor = GridBagConstraints.WEST;
            JLabel rightMarginLabel = new JLabel(PdfPrintDialogStrings
                    .getString("label_right_margin"));
            marginsPanel.add(rightMarginLabel, gridBagConstraints35);
            GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
            gridBagConstraints36.gridx = 6;
            gridBagConstraints36.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints36.gridy = 0;
            gridBagConstraints36.ipadx = 30;
            gridBagConstraints36.anchor = GridBagConstraints.WEST;
            rightMarginField = new JTextField();
            marginsPanel.add(rightMarginField, gridBagConstraints36);
            rightMarginField.setInputVerifier(getInputVerifier());
            GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
            gridBagConstraints37.gridx = 7;
            gridBagConstraints37.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints37.gridy = 0;
            gridBagConstraints37.anchor = GridBagConstraints.WEST;
            JLabel bottomMarginLabel = new JLabel(PdfPrintDialogStrings
                    .getString("label_bottom_margin"));
            marginsPanel.add(bottomMarginLabel, gridBagConstraints37);
            GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
            gridBagConstraints38.gridx = 8;
            gridBagConstraints38.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints38.gridy = 0;
            gridBagConstraints38.ipadx = 30;
            gridBagConstraints38.anchor = GridBagConstraints.WEST;
            bottomMarginField = new JTextField();
            marginsPanel.add(bottomMarginField, gridBagConstraints38);
            bottomMarginField.setInputVerifier(getInputVerifier());
            GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
            gridBagConstraints39.gridx = 9;
            gridBagConstraints39.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints39.gridy = 0;
            gridBagConstraints39.anchor = GridBagConstraints.WEST;
            // Unlike the other controls this combo has no getter of its own, so
            // marginUnitsComboBox is null until getMarginsPanel has run; it starts on index 0,
            // points, before its listener is attached.
            marginUnitsComboBox = new JComboBox(unitNames);
            marginUnitsComboBox.setSelectedIndex(0);
            marginUnitsComboBox.addItemListener(this);
            marginsPanel.add(marginUnitsComboBox, gridBagConstraints39);
        }
        return marginsPanel;
    }

    /**
     * Label, portrait and landscape in gridx 0 to 2; calling the radio getters a second time for
     * the group returns the same cached buttons, so the buttons in the group are the ones shown.
     */
    private JPanel getOrientationPanel() {
        if (orientationPanel == null) {
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            gridBagConstraints22.gridx = 2;
            gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints22.gridy = 0;
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            gridBagConstraints21.gridx = 1;
            gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints21.gridy = 0;
            GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
            gridBagConstraints20.gridx = 0;
            gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints20.gridy = 0;
            JLabel orientationLabel = new JLabel();
            orientationLabel.setText(PdfPrintDialogStrings
                    .getString("label_orientation"));
            orientationPanel = new JPanel();
            orientationPanel.setLayout(new GridBagLayout());
            orientationPanel.add(orientationLabel, gridBagConstraints20);
            orientationPanel.add(getPortraitRadioButton(),
                    gridBagConstraints21);
            orientationPanel.add(getLandscapeRadioButton(),
                    gridBagConstraints22);
            // The group makes the two buttons exclusive: choosing one deselects the other, so a
            // switch fires two item events, DESELECTED on the old button and SELECTED on the new
            // one.
            ButtonGroup orientationGroup = new ButtonGroup();
            orientationGroup.add(getPortraitRadioButton());
            orientationGroup.add(getLandscapeRadioButton());
        }
        return orientationPanel;
    }

    private JRadioButton getPortraitRadioButton() {
        if (portraitRadioButton == null) {
            portraitRadioButton = new JRadioButton();
            portraitRadioButton.setText(PdfPrintDialogStrings
                    .getString("label_portrait"));
            // Portrait matches the default 612 x 792 size and is set before the listener is added.
            portraitRadioButton.setSelected(true);
            portraitRadioButton.addItemListener(this);
        }
        return portraitRadioButton;
    }

    /**
     * Starts unselected because portrait holds the initial selection within the group.
     */
    private JRadioButton getLandscapeRadioButton() {
        if (landscapeRadioButton == null) {
            landscapeRadioButton = new JRadioButton();
            landscapeRadioButton.setText(PdfPrintDialogStrings
                    .getString("label_landscape"));
            landscapeRadioButton.addItemListener(this);
        }
        return landscapeRadioButton;
    }

    /**
     * Starts unchecked; its listener is added at once, so only user clicks or later code changes
     * fire events.
     */
    private JCheckBox getPrintToFileCheckBox() {
        if (printToFileCheckBox == null) {
            printToFileCheckBox = new JCheckBox();
            printToFileCheckBox.setText(PdfPrintDialogStrings
                    .getString("check_box_print_to_file"));
            printToFileCheckBox.addItemListener(this);
        }
        return printToFileCheckBox;
    }
}
