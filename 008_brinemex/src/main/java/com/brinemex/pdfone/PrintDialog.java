/*
 * Builds a Swing dialog that edits the print settings of a PdfPrinter and then starts the print
 * job. Each constructor fills the shared name arrays and calls initialize. initialize builds the
 * component tree through lazy getters, copies the printer's current settings into the controls,
 * and shows the dialog. After that, itemStateChanged sends every combo, radio and check box change
 * straight into the printer or its settings. The shared PrintFieldVerifier parses and checks each
 * text field when focus leaves it, and writes accepted values back. actionPerformed either starts
 * printing and disposes the dialog, or simply disposes it on cancel.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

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
 * The dialog is itself the item, action and caret listener for its controls. Each handler tells
 * sources apart by comparing the event source with the stored fields, so a control must already
 * sit in its field before it can raise an event.
 */
class PrintDialog extends javax.swing.JDialog implements ItemListener,
		ActionListener, CaretListener {
	
	private JTextField copiesField;
	private JRadioButton pageRangeRadio;
	private JComboBox measureUnitCombo;
	private JPanel copiesPanel;
	private JComboBox pageScaleCombo;
	private JPanel marginsRowPanel;
	private JCheckBox collateCheckBox;
	/**
	 * Display names for the tray combo, parallel to mediaTrays. Entry i of this array labels tray
	 * i, so the two arrays must keep the same length and order.
	 */
	private String[] trayNames;
	private JPanel subsetPanel;
	private ButtonGroup pageRangeGroup;
	private JRadioButton allPagesRadio;
	private JPanel marginsPanel;
	private JComboBox pageSizeCombo;
	private JTextField customHeightField;
	private JCheckBox printToFileCheckBox;
	private JPanel customSizePanel;
	/**
	 * Entries for the page size combo. A combo index is passed unchanged to printer.setPageSize,
	 * so the position of each entry is the page size index. Position 8 is the only entry fetched
	 * through ResourceStrings, and the handlers treat index 8 as the custom size case.
	 */
	String[] paperSizeNames;
	/**
	 * Refers to the unit label inside customUnitPanel. getMarginsRowPanel declares a local
	 * variable with the same name, and that local never reaches this field.
	 */
	private JLabel unitLabel;
	private JTextField pageRangeField;
	/**
	 * Tray values indexed the same way as trayNames. The tray handler reads
	 * mediaTrays[selectedIndex], and initializeComponentsValues searches this array to restore the
	 * selection.
	 */
	private MediaTray[] mediaTrays;
	private JRadioButton landscapeRadio;
	private JComboBox sidesCombo;
	/**
	 * Sides values parallel to subsetNames. The sides combo index selects the value sent to
	 * printer.setPrintSides.
	 */
	private Sides[] sidesValues;
	private JPanel generalPanel;
	private JLabel widthLabel;
	/**
	 * Unit code for the custom page size. It is passed to settings.updateCustomPageUnit and
	 * printer.getPageDimension. Combo index 0, 1 and 2 map to codes 1, 4 and 3.
	 */
	private int customUnit;
	private JComboBox printerCombo;
	private JTextField rightMarginField;
	private JComboBox customUnitCombo;
	/**
	 * One verifier instance is shared by every validated text field. Whichever field getter runs
	 * first creates it. verify then tells the fields apart by identity.
	 */
	private PrintFieldVerifier inputVerifier;
	private JButton printButton;
	private JButton cancelButton;
	private JTextField topMarginField;
	private JPanel rangeGroupPanel;
	private JRadioButton portraitRadio;
	private JPanel printerPanel;
	private JPanel contentPanel = null;
	private JLabel paperSizeLabel;
	private JLabel pageSizeLabel;
	private JLabel heightLabel;
	private JPanel buttonPanel;
	private JComboBox trayCombo;
	private JCheckBox autoRotateCheckBox;
	private JCheckBox reverseCheckBox;
	private JTextField bottomMarginField;
	private JComboBox subsetRangeCombo;
	private JPanel bodyPanel = null;
	private JLabel sizeUnitLabel;
	private JPanel pageScalePanel;
	private JTextField customWidthField;
	private JPanel pageRangePanel;
	private JPanel pageLayoutPanel;
	private ButtonGroup orientationGroup;
	/**
	 * Labels of the sides combo, not of subsetRangeCombo. Position i names sidesValues[i].
	 */
	private String[] subsetNames;
	/**
	 * Unit names shared by measureUnitCombo and customUnitCombo. Both combos use the same
	 * index-to-code mapping (0 to 1, 1 to 4, 2 to 3). That mapping is repeated in itemStateChanged
	 * and initializeComponentsValues, and all copies must stay in step.
	 */
	String[] measureUnitNames;
	
	/**
	 * The printer whose settings this dialog reads and writes. The constructor assigns it before
	 * initialize, and every getter and handler dereferences it.
	 */
	private PdfPrinter printer;
	private JPanel customUnitPanel;
	private JPanel orientationPanel;
	/**
	 * Unit code used to show and parse the four margin fields. It starts at 1 and is then taken
	 * from printer.settings.measureUnit in initializeComponentsValues.
	 */
	private int measureUnit;
	private static final long serialVersionUID = 1L;
	private JTextField leftMarginField;

	/**
	 * Lazily creates the tray combo. The combo index doubles as the index into mediaTrays, so the
	 * tray array and the name array are built together here.
	 */
	private JComboBox getTrayCombo() {

		if (trayCombo == null) {
			mediaTrays = new MediaTray[] { MediaTray.TOP, MediaTray.MIDDLE, MediaTray.BOTTOM,
				MediaTray.ENVELOPE, MediaTray.MANUAL, MediaTray.LARGE_CAPACITY,
				MediaTray.MAIN, MediaTray.SIDE};
			trayNames = new String[] {
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")) };

			// The combo selects its first entry by default. The listener is attached afterwards,
			// so building the combo raises no tray event.
			trayCombo = new JComboBox(trayNames);

			trayCombo.addItemListener(this);
		}
		return trayCombo;

	}

	/**
	 * Puts the print and cancel buttons side by side in one row, at columns 0 and 1.
	 */
	private JPanel getButtonPanel() {

		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getPrintButton(), gridBagConstraints);
			buttonPanel.add(getCancelButton(), gridBagConstraints1);
		}
		return buttonPanel;

	}

	/**
	 * Static accessor that PrintFieldVerifier uses to read the margin unit of the dialog that owns
	 * it.
	 */
	static int getMeasureUnit(PrintDialog dlg) {

		return dlg.measureUnit;

	}

	/**
	 * Lazily creates the custom width field with its initial text and attaches the shared
	 * verifier, creating that verifier if no other field has done so yet.
	 */
	private JTextField getCustomWidthField() {

		if (customWidthField == null) {
			customWidthField = new JTextField(PdfCCITTDecodeFilter.decodeString(""));
			if (inputVerifier == null) {
				inputVerifier = new PrintFieldVerifier();
			}
			customWidthField.setInputVerifier(inputVerifier);
		}
		return customWidthField;

	}

	/**
	 * Handles the two buttons. Print optionally asks for an output file name and then starts the
	 * job. Cancel only disposes the dialog. Every path that reaches startPrint also disposes the
	 * dialog, whether printing succeeds or throws.
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		if (actionEvent.getSource() == printButton) {

			try {

				// When printing to a file, a file name is collected first and stored in the
				// settings, so startPrint can see it.
				if (printer.isPrintToFile()) {

					String printToFileName = "";

					// showInputDialog returns null when the user cancels the prompt. In that case
					// nothing is printed, and the dialog stays open so other settings can still be
					// changed.
					if ((printToFileName = JOptionPane.showInputDialog(
							this, PdfViewerPageDisplaySettings.decodeString(""),
							PdfCCITTDecodeFilter.decodeString(""),
							JOptionPane.PLAIN_MESSAGE)) == null) {

						return;

					}

					printer.settings.setPrintToFileName(printToFileName);

				}

				// Only reached after any file name has been stored. On a normal return the dialog
				// is closed at once.
				printer.startPrint(false, false);
				dispose();

			} catch (Error e) {

				// Errors are caught as well as exceptions, so even a failure such as running out
				// of memory ends with a message and the dialog disposed, not with a dialog left
				// open.
				JOptionPane.showMessageDialog(this,
						PdfViewerPageDisplaySettings.decodeString("")+ e.getMessage(),
						PdfCCITTDecodeFilter.decodeString(""), JOptionPane.ERROR_MESSAGE);
				dispose();
				return;

			} catch (PrinterAbortException e) {

				// PrinterAbortException is a subclass of Exception. It must be caught before the
				// general Exception clause, so that an aborted job gets its own informational
				// message rather than the warning.
				JOptionPane.showMessageDialog(this,
						PdfViewerPageDisplaySettings.decodeString(""),
						PdfCCITTDecodeFilter.decodeString(""),
						JOptionPane.INFORMATION_MESSAGE);
				dispose();
				return;

			} catch (Exception e) {

				// Any other failure from startPrint is shown as a warning that includes the
				// exception message, and then the dialog is disposed.
				JOptionPane.showMessageDialog(this,
						PdfViewerPageDisplaySettings.decodeString("")
								+ e.getMessage(), PdfCCITTDecodeFilter.decodeString(""),
						JOptionPane.WARNING_MESSAGE);
				dispose();
				return;
			}

		} else {

			// Events from any other source are ignored. Only the two buttons register this
			// listener.
			if (actionEvent.getSource() == cancelButton) {

				dispose();

			}

		}

	}

	/**
	 * Places the page range group and the margins group side by side in one row. Both fill their
	 * cells, so they stretch to the same height.
	 */
	private JPanel getPageLayoutPanel() {

		if (pageLayoutPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			pageLayoutPanel = new JPanel();
			pageLayoutPanel.setLayout(new GridBagLayout());
			pageLayoutPanel.add(getRangeGroupPanel(), gridBagConstraints2);
			pageLayoutPanel.add(getMarginsPanel(), gridBagConstraints3);
		}
		return pageLayoutPanel;

	}

	/**
	 * Static accessor used by PrintFieldVerifier to identify the top margin field.
	 */
	static JTextField getTopMarginField(PrintDialog dlg) {

		return dlg.topMarginField;

	}

	/**
	 * Lazily creates the collate check box. Its item events switch the printer between collated
	 * and uncollated sheets.
	 */
	private JCheckBox getCollateCheckBox() {

		if (collateCheckBox == null) {
			collateCheckBox = new JCheckBox(
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));
			collateCheckBox.addItemListener(this);
		}
		return collateCheckBox;

	}

	/**
	 * Lazily creates the page subset combo. Its selected index is passed directly to
	 * settings.setSubsetPageRange, so the order of the three names defines the subset codes 0 to
	 * 2.
	 */
	private JComboBox getSubsetRangeCombo() {

		if (subsetRangeCombo == null) {
			String[] subsetRangeNames = {
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")) };

			subsetRangeCombo = new JComboBox(subsetRangeNames);

			subsetRangeCombo.addItemListener(this);
		}
		return subsetRangeCombo;

	}

	/**
	 * Lays out one row: a label, the page size combo, the preset size text and the unit label, in
	 * columns 0 to 3. It also assigns the unitLabel and pageSizeLabel fields that
	 * updatePageSizeLabel and the page size handler later rewrite.
	 */
	private JPanel getCustomUnitPanel() {

		if (customUnitPanel == null) {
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
			JLabel customUnitLabel = new JLabel();
			customUnitLabel
					.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));
			unitLabel = new JLabel();
			unitLabel.setText(ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")));
			customUnitPanel = new JPanel();
			customUnitPanel.setLayout(new GridBagLayout());
			customUnitPanel.add(customUnitLabel, gridBagConstraints3);
			customUnitPanel.add(getPageSizeCombo(), gridBagConstraints4);
			customUnitPanel.add(unitLabel, gridBagConstraints6);
			// Added last but placed by its constraints at column 2, between the combo and the unit
			// label. GridBagLayout positions come from gridx, not from the order of the add calls.
			pageSizeLabel = new JLabel(PdfViewerPageDisplaySettings.decodeString(""));
			customUnitPanel.add(pageSizeLabel, gridBagConstraints5);
		}
		return customUnitPanel;

	}

	static JTextField getRightMarginField(PrintDialog dlg) {

		return dlg.rightMarginField;

	}

	/**
	 * Builds the custom size row: a leading label, two label and field pairs, and the unit label
	 * with its combo, in columns 0 to 6. The two text fields get weightx 1.0 and 40 pixels of
	 * extra width, so they take any spare space in the row.
	 */
	private JPanel getCustomSizePanel() {

		if (customSizePanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.gridx = 6;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 5;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridy = 0;
			sizeUnitLabel = new JLabel();
			sizeUnitLabel.setText(ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")));
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.weightx = 1.0;
			gridBagConstraints9.ipadx = 40;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridx = 4;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 3;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			widthLabel = new JLabel();
			widthLabel.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));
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
			heightLabel = new JLabel();
			heightLabel.setText(ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")));

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 0;
			paperSizeLabel = new JLabel();
			paperSizeLabel.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));

			customSizePanel = new JPanel();
			customSizePanel.setLayout(new GridBagLayout());
			customSizePanel.add(paperSizeLabel, gridBagConstraints);
			customSizePanel.add(heightLabel, gridBagConstraints6);
			customSizePanel.add(getCustomWidthField(), gridBagConstraints7);
			customSizePanel.add(widthLabel, gridBagConstraints8);
			customSizePanel.add(getCustomHeightField(), gridBagConstraints9);
			customSizePanel.add(sizeUnitLabel, gridBagConstraints10);
			customSizePanel.add(getCustomUnitCombo(), gridBagConstraints11);
		}
		return customSizePanel;

	}

	/**
	 * Central item handler. JComboBox, JRadioButton and JCheckBox raise separate DESELECTED and
	 * SELECTED events. Most branches act only on SELECTED, so the deselection of the previous
	 * entry is ignored. The check boxes handle both states. Each branch returns once it has acted.
	 */
	public void itemStateChanged(ItemEvent e) {

		if (e.getSource() == printerCombo) {

			if (e.getStateChange() == ItemEvent.SELECTED) {

				try {

					// The printer name comes from the combo text, which was filled from
					// PrinterJob.lookupPrintServices in listPrinters.
					printer.setSelectedPrinterName(printerCombo
							.getSelectedItem().toString());

				} catch (PdfException e1) {

					// A failure to switch printers goes to the printer's error handler and does
					// not stop the margin refresh below.
					printer.sendErrorToRenderErrorHandler(e1);

				}

				// Margins are re-read from the printer after every printer change, even a failed
				// one, so the fields match whatever printer is now active.
				updateMargins(measureUnit);
				return;

			}

		} else {

			if (e.getSource() == pageSizeCombo) {

				if (e.getStateChange() == ItemEvent.SELECTED) {

					// index 8 is the custom page size entry
					if (pageSizeCombo.getSelectedIndex() == 8) {

						// Custom size: the preset size text and unit are cleared and the custom
						// fields enabled. enableCustomSize also moves focus into the width field.
						printer.setPageSize(pageSizeCombo.getSelectedIndex());
						pageSizeLabel.setText("");
						unitLabel.setText("");
						enableCustomSize();
						return;

					} else {

						// Preset size: the label is filled from printer.getPaperWidth and
						// getPaperHeight for this index before the printer is switched to it. The
						// custom fields are then disabled.
						updatePageSizeLabel(pageSizeCombo.getSelectedIndex());
						printer.setPageSize(pageSizeCombo.getSelectedIndex());
						disableCustomSize();
						return;

					}

				}

			} else {

				if (e.getSource() == customUnitCombo) {

					if (e.getStateChange() == ItemEvent.SELECTED) {

						// The custom size unit follows the same index-to-code mapping as the
						// margin unit. For example, index 1 sets customUnit to 4, stores it, and
						// re-reads the width and height in that unit.
						if (customUnitCombo.getSelectedIndex() == 0) {

							customUnit = 1;
							printer.settings.updateCustomPageUnit(customUnit);
							updateCustomSizeFields();
							return;

						} else {

							if (customUnitCombo.getSelectedIndex() == 1) {

								customUnit = 4;
								printer.settings.updateCustomPageUnit(customUnit);
								updateCustomSizeFields();
								return;

							} else {

								if (customUnitCombo.getSelectedIndex() == 2) {

									customUnit = 3;
									printer.settings.updateCustomPageUnit(customUnit);
									updateCustomSizeFields();
									return;

								}

							}

						}

					}

				} else {

					if (e.getSource() == subsetRangeCombo) {

						if (e.getStateChange() == ItemEvent.SELECTED) {

							// The index is stored unchanged as the subset code. For example, the
							// third entry stores 2.
							printer.settings.setSubsetPageRange(subsetRangeCombo.getSelectedIndex());
							return;

						}

					} else {
						
						if (e.getSource() == pageScaleCombo) {

							if (e.getStateChange() == ItemEvent.SELECTED) {

								// The page scale index is stored unchanged, in the same way as the
								// subset combo.
								printer.settings.setPageScale(pageScaleCombo.getSelectedIndex());
								return;

							}

						} else {
							
							if (e.getSource() == portraitRadio) {
								
								if (e.getStateChange() == ItemEvent.SELECTED) {
									
									// Orientation codes are 1 for this radio and 2 for
									// landscapeRadio. initializeComponentsValues uses the same
									// codes when it restores the selection.
									printer.setOrientation(1);
									return;
									
								}
								
							} else {
								
								if (e.getSource() == landscapeRadio) {
									
									if (e.getStateChange() == ItemEvent.SELECTED) {
										
										printer.setOrientation(2);
										return;
										
									}
									
								} else {
									
									if (e.getSource() == allPagesRadio) {

										if (e.getStateChange() == ItemEvent.SELECTED) {

											// A one-page document gets a fixed range value, and
											// the sides combo is disabled. Otherwise the range is
											// a fixed prefix followed by the page count, so a
											// 12-page document ends with 12, and the sides combo
											// is enabled.
											if (printer.document.getPageCount() == 1) {

												printer.settings.setPageRange(PdfCCITTDecodeFilter.decodeString(""));
												sidesCombo.setEnabled(false);

											} else {

												printer.settings.setPageRange(PdfViewerPageDisplaySettings.decodeString("")
														+ printer.document.getPageCount());
												sidesCombo.setEnabled(true);

											}

											// The field mirrors whatever range the settings now
											// hold. It is disabled because all pages are selected.
											pageRangeField.setText(printer.settings.getPageRange());
											pageRangeField.setEnabled(false);
											return;

										}

									} else {
										
										if (e.getSource() == pageRangeRadio) {
											
											if (e.getStateChange() == ItemEvent.SELECTED) {

												// Choosing a custom range re-enables the field and
												// shows the stored range. Only the verifier writes
												// an edited range back.
												pageRangeField.setEnabled(true);
												pageRangeField.setText(printer.settings.getPageRange());
												return;

											}

										} else {
											
											if (e.getSource() == reverseCheckBox) {
												
												if (e.getStateChange() == ItemEvent.SELECTED) {
													
													// The two reverse branches both call
													// settings.reverse with the new state, so the
													// setting follows the check box in both directions.
													printer.settings.reverse(true);
													return;
													
												}
												
												if (e.getStateChange() == ItemEvent.DESELECTED) {

													printer.settings.reverse(false);
													return;
													
												}
												
											} else {
												
												if (e.getSource() == autoRotateCheckBox) {
													
													if (e.getStateChange() == ItemEvent.SELECTED) {
														
														printer.settings.autoRotateandCenter(true);
														return;
														
													}
													
													if (e.getStateChange() == ItemEvent.DESELECTED) {
														
														printer.settings.autoRotateandCenter(false);
														return;
														
													}
													
												} else {
													
													if (e.getSource() == printToFileCheckBox) {
														
														if (e.getStateChange() == ItemEvent.SELECTED) {
															
															// Only the printer flag changes here. The file name
															// is requested later in actionPerformed, when Print
															// is pressed.
															printer.printToFile(true);
															return;
															
														}
														
														if (e.getStateChange() == ItemEvent.DESELECTED) {
															
															printer.printToFile(false);
															return;
															
														}
														
													} else {
														
														if (e.getSource() == measureUnitCombo) {
															
															if (e.getStateChange() == ItemEvent.SELECTED) {
																
																// Maps the unit combo index to a code (0 to 1, 1 to
																// 4, 2 to 3) and re-reads all four margins in that
																// unit, so the text shown always matches
																// measureUnit.
																if (measureUnitCombo.getSelectedIndex() == 0) {
																	
																	measureUnit = 1;
																	updateMargins(measureUnit);
																	return;
																	
																} else {
																	
																	if (measureUnitCombo.getSelectedIndex() == 1) {
																		
																		measureUnit = 4;
																		updateMargins(measureUnit);
																		return;
																		
																	} else {
																		
																		if (measureUnitCombo.getSelectedIndex() == 2) {
																			
																			measureUnit = 3;
																			updateMargins(measureUnit);
																			return;
																			
																		}
																		
																	}
																	
																}
																
															}
															
														} else {
															
															if (e.getSource() == trayCombo) {
																
																if (e.getStateChange() == ItemEvent.SELECTED) {
																	
																	// The combo index selects the matching entry of
																	// mediaTrays, which depends on the two tray arrays
																	// staying parallel.
																	int index = trayCombo.getSelectedIndex();
																	printer.setPrintMediaTray(mediaTrays[index]);
																	return;
																	
																}
																
															} else {
																
																if (e.getSource() == sidesCombo) {
																	
																	if (e.getStateChange() == ItemEvent.SELECTED) {
																		
																		int selectedCombo = sidesCombo.getSelectedIndex();
																		// The sides combo index selects the matching entry
																		// of sidesValues. Index 0 is Sides.ONE_SIDED.
																		printer.setPrintSides(sidesValues[selectedCombo]);
																		return;
																		
																	}
																	
																} else {
																	
																	if (e.getSource() == collateCheckBox) {
																		
																		if (e.getStateChange() == ItemEvent.SELECTED) {
																			
																			// Selecting sends SheetCollate.COLLATED and
																			// deselecting sends UNCOLLATED. Disabling the box by
																			// code through setSelected(false) also raises the
																			// deselect path.
																			printer.setPrintSheetCollate(SheetCollate.COLLATED);
																			return;
																			
																		}
																		
																		if (e.getStateChange() == ItemEvent.DESELECTED) {
																			
																			printer.setPrintSheetCollate(SheetCollate.UNCOLLATED);
																			return;
																			
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
	
	}

	/**
	 * Lazily creates the custom range radio. It is grouped with allPagesRadio only later, in
	 * initializeComponentsValues.
	 */
	private JRadioButton getPageRangeRadio() {

		if (pageRangeRadio == null) {

			pageRangeRadio = new JRadioButton();
			pageRangeRadio.setText(ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")));
			pageRangeRadio.addItemListener(this);

		}

		return pageRangeRadio;

	}

	static JCheckBox getCollateCheckBox(PrintDialog dialog) {

		return dialog.collateCheckBox;

	}

	/**
	 * Lazily creates the radio that sends orientation code 1.
	 */
	private JRadioButton getPortraitRadio() {

		if (portraitRadio == null) {

			portraitRadio = new JRadioButton();
			portraitRadio.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));
			portraitRadio.addItemListener(this);

		}

		return portraitRadio;

	}

	/**
	 * Fills the custom width and height fields from printer.getPageDimension in the current
	 * customUnit. Element 0 is the width and element 1 the height. Both are formatted with one
	 * DecimalFormat pattern.
	 */
	private void updateCustomSizeFields() {

		try {

			DecimalFormat decimalFormat = new DecimalFormat(
					PdfCCITTDecodeFilter.decodeString(""));
			// The unit passed here must already be stored, which is why the unit handler sets
			// customUnit and updates the settings before calling this method.
			double[] dimension = printer
					.getPageDimension(customUnit);
			customWidthField.setText(decimalFormat.format(dimension[0]));
			customHeightField.setText(decimalFormat.format(dimension[1]));

		} catch (PdfException e) {
			// the fields keep their previous values
		}

	}

	/**
	 * Stacks the general group, the page layout row and the buttons in rows 0 to 2. The first two
	 * rows fill their cells. The button row stays at its natural size and is centered.
	 */
	private JPanel getBodyPanel() {

		if (bodyPanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			bodyPanel = new JPanel();
			bodyPanel.setLayout(new GridBagLayout());
			bodyPanel.add(getGeneralPanel(), gridBagConstraints);
			bodyPanel.add(getPageLayoutPanel(), gridBagConstraints1);
			bodyPanel.add(getButtonPanel(), gridBagConstraints2);
		}
		return bodyPanel;

	}

	/**
	 * Lazily creates the custom unit combo from measureUnitNames, which the constructor must
	 * already have filled. The initial selection is made before the listener is added, so it
	 * raises no event, and customUnit keeps its starting value of 1, the code for index 0.
	 */
	private JComboBox getCustomUnitCombo() {

		if (customUnitCombo == null) {

			customUnitCombo = new JComboBox(measureUnitNames);

			customUnitCombo.setSelectedIndex(0);

			customUnitCombo.addItemListener(this);
		}
		return customUnitCombo;

	}

	/**
	 * Stacks six rows, all left aligned: printer and tray, page size, custom size, margins,
	 * orientation, and the print-to-file check box. Building this panel builds nearly every field
	 * that initializeComponentsValues later reads.
	 */
	private JPanel getGeneralPanel() {

		if (generalPanel == null) {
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
			generalPanel = new JPanel();
			generalPanel.setLayout(new GridBagLayout());
			generalPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings
					.getString(PdfViewerPageDisplaySettings.decodeString(""))));
			generalPanel.add(getPrinterPanel(), gridBagConstraints);
			generalPanel.add(getCustomUnitPanel(), gridBagConstraints1);
			generalPanel.add(getCustomSizePanel(), gridBagConstraints2);
			generalPanel.add(getMarginsRowPanel(), gridBagConstraints3);
			generalPanel.add(getOrientationPanel(), gridBagConstraints4);
			generalPanel.add(getPrintToFileCheckBox(), gridBagConstraints5);
		}
		return generalPanel;

	}

	/**
	 * Lazily creates the Print button. actionPerformed recognises it by reference.
	 */
	private JButton getPrintButton() {

		if (printButton == null) {
			printButton = new JButton();
			printButton.setText(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));
			printButton.addActionListener(this);
		}
		return printButton;

	}

	/**
	 * Lazily creates the page range field and attaches the shared verifier, which checks the range
	 * through settings.getPages when focus leaves the field.
	 */
	private JTextField getPageRangeField() {

		if (pageRangeField == null) {

			pageRangeField = new JTextField();

			if (inputVerifier == null) {

				inputVerifier = new PrintFieldVerifier();

			}

			pageRangeField.setInputVerifier(inputVerifier);
		}

		return pageRangeField;
	}

	/**
	 * Shows the size of a preset entry: the width and height for the given index, each formatted
	 * with one DecimalFormat pattern and joined by a separator. The unit label text is set at the
	 * same time.
	 */
	private void updatePageSizeLabel(int index) {

		double width = printer.getPaperWidth(index);
		double height = printer.getPaperHeight(index);
		DecimalFormat decimalFormat = new DecimalFormat(PdfViewerPageDisplaySettings.decodeString(""));
		String label = decimalFormat.format(width)
				+ PdfCCITTDecodeFilter.decodeString("") + decimalFormat.format(height);

		pageSizeLabel.setText(label);
		unitLabel.setText(ResourceStrings
				.getString(PdfViewerPageDisplaySettings.decodeString("")));

	}

	/**
	 * Lazily creates the print-to-file check box. Its item events only toggle printer.printToFile.
	 */
	private JCheckBox getPrintToFileCheckBox() {

		if (printToFileCheckBox == null) {

			printToFileCheckBox = new JCheckBox();
			printToFileCheckBox.setText(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));
			printToFileCheckBox.addItemListener(this);

		}

		return printToFileCheckBox;

	}

	static JTextField getBottomMarginField(PrintDialog dlg) {

		return dlg.bottomMarginField;

	}

	/**
	 * Wraps the body panel in a single GridBagLayout cell. Its weightx of 0 keeps the body at its
	 * preferred size, centered in the dialog.
	 */
	private JPanel getContentPanel() {

		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 0.0D;
			gridBagConstraints.gridy = 0;
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getBodyPanel(), gridBagConstraints);
		}
		return contentPanel;

	}

	/**
	 * Copies the printer's settings into the controls. It requires that the content pane has been
	 * built, because it uses the component fields directly. Listeners are already attached, so
	 * each selection change made here also raises an item event that writes the same value back to
	 * the printer.
	 */
	protected void initializeComponentsValues() throws PdfException {

		// Selects by the entry text for the stored paper size index. If that entry already shows,
		// no event is raised, which is why the custom fields are enabled or disabled explicitly
		// below.
		pageSizeCombo.setSelectedItem(paperSizeNames[printer.settings.getPaperSize()]);

		if (pageSizeCombo.getSelectedIndex() != 8) {

			disableCustomSize();

		} else {

			enableCustomSize();

			// The stored custom unit code is turned back into a combo index with the inverse
			// mapping (1 to 0, 4 to 1, 3 to 2). Any other code leaves the combo unchanged.
			if (printer.settings.getCustomPageMeasurementUnit() == 1) {

				customUnitCombo.setSelectedIndex(0);

			} else {

				if (printer.settings.getCustomPageMeasurementUnit() == 4) {

					customUnitCombo.setSelectedIndex(1);

				} else {

					if (printer.settings.getCustomPageMeasurementUnit() == 3) {

						customUnitCombo.setSelectedIndex(2);

					}

				}

			}

			// Fills the width and height for custom size only. With a preset size the custom
			// fields keep their initial text.
			updateCustomSizeFields();

		}

		// Orientation code 1 selects portrait. Any other code selects landscape.
		if (printer.settings.getOrientation() == 1) {

			portraitRadio.setSelected(true);

		} else {

			landscapeRadio.setSelected(true);

		}

		// The group is formed after exactly one radio has been selected, so the two radios become
		// mutually exclusive without either selection being cleared.
		orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadio);
		orientationGroup.add(landscapeRadio);

		if (printer.settings.isPrintToFile()) {

			printToFileCheckBox.setSelected(true);

		} else {

			printToFileCheckBox.setSelected(false);

		}

		Vector pages;

		// Chooses the range radio. If the stored range cannot be resolved (null), or it lists
		// every page, All pages is selected. Otherwise the custom range radio is selected when the
		// document has more than one page.
		if ((pages = printer.settings.getPages(printer.getPageRange())) == null || pages.size() == printer.document
				.getPageCount()) {

			pageRangeRadio.setEnabled(true);
			allPagesRadio.setSelected(true);
			pageRangeField.setText(printer.getPageRange());

		} else {

			if (printer.document.getPageCount() > 1) {

				pageRangeRadio.setEnabled(true);
				pageRangeRadio.setSelected(true);
				pageRangeField.setText(printer.getPageRange());

			} else {

				// A one-page document with a partial range cannot use a custom range. The range
				// radio is disabled and the field gets a fixed value.
				pageRangeRadio.setEnabled(false);
				allPagesRadio.setSelected(true);
				pageRangeField.setText(PdfViewerPageDisplaySettings.decodeString(""));

			}

		}

		pageRangeGroup = new ButtonGroup();
		pageRangeGroup.add(allPagesRadio);
		pageRangeGroup.add(pageRangeRadio);
		pageRangeField.setText(printer.settings.getPageRange());
		// The remaining controls are restored one to one from the settings. The combos take stored
		// indices directly, so those indices must lie within each combo's three entries.
		subsetRangeCombo.setSelectedIndex(printer.settings.getSubsetPageRange());
		reverseCheckBox.setSelected(printer.settings.isReverse());
		copiesField.setText(String.valueOf(printer.settings.getCopies()));
		pageScaleCombo.setSelectedIndex(printer.settings.getPageScale());
		autoRotateCheckBox.setSelected(printer.settings.isAutoRotateandCenter());
		// The margin unit comes from the settings. The combo is then set to the matching index,
		// and updateMargins fills the fields in that unit.
		measureUnit = printer.settings.measureUnit;

		if (measureUnit == 1) {

			measureUnitCombo.setSelectedIndex(0);

		} else {

			if (measureUnit == 4) {

				measureUnitCombo.setSelectedIndex(1);

			} else {

				if (measureUnit == 3) {

					measureUnitCombo.setSelectedIndex(2);

				}

			}

		}

		updateMargins(measureUnit);

		// Collate is only offered for two or more copies. For example, 1 copy disables and clears
		// it, and 3 copies enables and checks it.
		if (printer.getCopies() < 2) {

			collateCheckBox.setEnabled(false);
			collateCheckBox.setSelected(false);

		} else {

			collateCheckBox.setEnabled(true);
			collateCheckBox.setSelected(true);

		}

		// Restores the tray by reference comparison against mediaTrays. If no entry matches, the
		// combo keeps its first entry.
		for (int i = 0; i < mediaTrays.length; i++) {

			if (mediaTrays[i] == printer.getPrintMediaTray()) {

				trayCombo.setSelectedIndex(i);

			}

		}

		// Restores the sides value the same way. When a value matches, the combo is enabled only
		// if the range spans at least two pages. For example, from 3 to 5 gives 2 and enables it,
		// while from 4 to 4 gives 0 and disables it.
		for (int i = 0; i < sidesValues.length; i++) {

			if (sidesValues[i] == printer.getPrintSides()) {

				sidesCombo.setSelectedIndex(i);

				if((printer.settings.getToPage())-(printer.settings.getFromPage()) >=1) 
					sidesCombo.setEnabled(true);
				else
					sidesCombo.setEnabled(false);
					
			}

		}

	}

	/**
	 * Builds one row holding the four margin fields with their labels, plus the unit combo at
	 * column 9. Each field gets the shared verifier and 30 pixels of extra width.
	 */
	private JPanel getMarginsRowPanel() {

		if (marginsRowPanel == null) {

			marginsRowPanel = new JPanel();
			marginsRowPanel.setLayout(new GridBagLayout());

			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints17.gridy = 0;
			gridBagConstraints17.anchor = GridBagConstraints.EAST;
			JLabel topMarginLabel = new JLabel(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));

			marginsRowPanel.add(topMarginLabel, gridBagConstraints17);

			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 1;
			gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints18.gridy = 0;
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			JLabel leftMarginLabel = new JLabel(ResourceStrings
					.getString(PdfViewerPageDisplaySettings.decodeString("")));

			marginsRowPanel.add(leftMarginLabel, gridBagConstraints18);

			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 2;
			gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints19.gridy = 0;
			gridBagConstraints19.ipadx = 30;
			gridBagConstraints19.anchor = GridBagConstraints.WEST;

			topMarginField = new JTextField();

			marginsRowPanel.add(topMarginField, gridBagConstraints19);

			if (inputVerifier == null) {

				inputVerifier = new PrintFieldVerifier();

			}

			topMarginField.setInputVerifier(inputVerifier);

			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 3;
			gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			JLabel bottomMarginLabel = new JLabel(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));

			marginsRowPanel.add(bottomMarginLabel, gridBagConstraints20);

			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 4;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.ipadx = 30;
			gridBagConstraints21.anchor = GridBagConstraints.WEST;

			leftMarginField = new JTextField();

			marginsRowPanel.add(leftMarginField, gridBagConstraints21);

			if (inputVerifier == null) {

				inputVerifier = new PrintFieldVerifier();

			}

			leftMarginField.setInputVerifier(inputVerifier);

			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 5;
			gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints22.gridy = 0;
			gridBagConstraints22.anchor = GridBagConstraints.WEST;
			JLabel rightMarginLabel = new JLabel(ResourceStrings
					.getString(PdfViewerPageDisplaySettings.decodeString("")));

			marginsRowPanel.add(rightMarginLabel, gridBagConstraints22);

			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridx = 6;
			gridBagConstraints23.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints23.gridy = 0;
			gridBagConstraints23.ipadx = 30;
			gridBagConstraints23.anchor = GridBagConstraints.WEST;

			bottomMarginField = new JTextField();

			marginsRowPanel.add(bottomMarginField, gridBagConstraints23);

			if (inputVerifier == null) {

				inputVerifier = new PrintFieldVerifier();

			}

			bottomMarginField.setInputVerifier(inputVerifier);

			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 7;
			gridBagConstraints24.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints24.gridy = 0;
			gridBagConstraints24.anchor = GridBagConstraints.WEST;
			// A local label, unrelated to the unitLabel field, which stays bound to the custom
			// unit panel.
			JLabel unitLabel = new JLabel(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));

			marginsRowPanel.add(unitLabel, gridBagConstraints24);

			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 8;
			gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints25.gridy = 0;
			gridBagConstraints25.ipadx = 30;
			gridBagConstraints25.anchor = GridBagConstraints.WEST;

			rightMarginField = new JTextField();

			marginsRowPanel.add(rightMarginField, gridBagConstraints25);

			if (inputVerifier == null) {

				inputVerifier = new PrintFieldVerifier();

			}

			rightMarginField.setInputVerifier(inputVerifier);

			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 9;
			gridBagConstraints26.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints26.gridy = 0;
			gridBagConstraints26.anchor = GridBagConstraints.WEST;

			// The initial selection is made before the listener is attached, so it raises no
			// event. initializeComponentsValues then picks the index that matches the stored unit.
			measureUnitCombo = new JComboBox(measureUnitNames);

			measureUnitCombo.setSelectedIndex(0);

			measureUnitCombo.addItemListener(this);

			marginsRowPanel.add(measureUnitCombo, gridBagConstraints26);

		}

		return marginsRowPanel;

	}

	static JTextField getCustomHeightField(PrintDialog dialog) {

		return dialog.customHeightField;

	}

	/**
	 * Runs on every caret change in the copies field, so collate tracks the copy count while the
	 * user types. Blank or non-integer text leaves the check box as it is.
	 */
	public void caretUpdate(CaretEvent e) {

		if (e.getSource() == copiesField) {

		}

		String copies = "";

		if (!(copies = copiesField.getText().trim()).equals("")) {

			int count;
			try {
				count = Integer.parseInt(copies);
			} catch (NumberFormatException nfe) {
				return;
			}

			// More than one copy only enables collate. Selecting it happens in the verifier. One
			// copy or fewer disables and clears it.
			if (count > 1) {

				collateCheckBox.setEnabled(true);

			} else {

				collateCheckBox.setEnabled(false);
				collateCheckBox.setSelected(false);

			}

		}

	}

	/**
	 * Places the orientation label and the two radios in one row, in columns 0 to 2.
	 */
	private JPanel getOrientationPanel() {

		if (orientationPanel == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridy = 0;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridy = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 0;
			JLabel orientationLabel = new JLabel();
			orientationLabel.setText(ResourceStrings
					.getString(PdfViewerPageDisplaySettings.decodeString("")));
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.add(orientationLabel, gridBagConstraints6);
			orientationPanel.add(getPortraitRadio(), gridBagConstraints7);
			orientationPanel.add(getLandscapeRadio(), gridBagConstraints8);
		}
		return orientationPanel;

	}

	/**
	 * Places the subset label and combo in one row, with the combo left aligned.
	 */
	private JPanel getSubsetPanel() {

		if (subsetPanel == null) {
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints10.gridx = 1;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			JLabel subsetLabel = new JLabel();
			subsetLabel
					.setText(ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")));
			subsetPanel = new JPanel();
			subsetPanel.setLayout(new GridBagLayout());
			subsetPanel.add(subsetLabel, gridBagConstraints9);
			subsetPanel.add(getSubsetRangeCombo(), gridBagConstraints10);
		}
		return subsetPanel;

	}

	/**
	 * Places the page scale label and combo in one row, with the combo left aligned.
	 */
	private JPanel getPageScalePanel() {

		if (pageScalePanel == null) {
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints12.gridx = 1;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 0;
			JLabel pageScaleLabel = new JLabel();
			pageScaleLabel
					.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));

			pageScalePanel = new JPanel();
			pageScalePanel.setLayout(new GridBagLayout());
			pageScalePanel.add(pageScaleLabel, gridBagConstraints11);
			pageScalePanel.add(getPageScaleCombo(), gridBagConstraints12);
		}
		return pageScalePanel;

	}

	/**
	 * Stacks four rows under a titled border: All pages, the custom range row, the subset row and
	 * the reverse check box.
	 */
	private JPanel getRangeGroupPanel() {

		if (rangeGroupPanel == null) {
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridy = 3;
			gridBagConstraints15.anchor = GridBagConstraints.WEST;
			gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.gridy = 2;
			gridBagConstraints14.anchor = GridBagConstraints.WEST;
			gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridy = 1;
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints12.gridy = 0;
			rangeGroupPanel = new JPanel();
			rangeGroupPanel.setLayout(new GridBagLayout());
			rangeGroupPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString(""))));
			rangeGroupPanel.add(getAllPagesRadio(), gridBagConstraints12);
			rangeGroupPanel.add(getPageRangePanel(), gridBagConstraints13);
			rangeGroupPanel.add(getSubsetPanel(), gridBagConstraints14);
			rangeGroupPanel.add(getReverseCheckBox(), gridBagConstraints15);
		}
		return rangeGroupPanel;

	}

	/**
	 * Lazily fills the printer combo from the installed print services and selects the printer's
	 * current name. The listener is attached after that selection, so it raises no event.
	 */
	private JComboBox getPrinterCombo() {

		if (printerCombo == null) {

			printerCombo = new JComboBox(listPrinters());

			// For a non-editable JComboBox, selecting a name that is not in the list leaves the
			// selection unchanged, so the first service stays selected.
			printerCombo.setSelectedItem(printer.getSelectedPrinterName());

			printerCombo.addItemListener(this);
		}
		return printerCombo;

	}

	static PdfPrinter getPrinter(PrintDialog dialog) {

		return dialog.printer;

	}

	/**
	 * Places the range radio and field in one row. The field gets 100 pixels of extra width so
	 * longer ranges fit.
	 */
	private JPanel getPageRangePanel() {

		if (pageRangePanel == null) {
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridy = 0;
			gridBagConstraints18.weightx = 0.0D;
			gridBagConstraints18.ipadx = 100;
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints18.gridx = 1;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.anchor = GridBagConstraints.EAST;
			gridBagConstraints17.gridy = 0;
			pageRangePanel = new JPanel();
			pageRangePanel.setLayout(new GridBagLayout());
			pageRangePanel.add(getPageRangeRadio(), gridBagConstraints17);
			pageRangePanel.add(getPageRangeField(), gridBagConstraints18);
		}
		return pageRangePanel;

	}

	/**
	 * Fills the four margin fields from printer.getPageMargins in the given unit. Index 0 is top,
	 * 1 left, 2 bottom and 3 right, the same order the verifier uses to restore rejected text.
	 */
	private void updateMargins(int measureUnit) {

		try {

			DecimalFormat decimalFormat = new DecimalFormat(
					PdfViewerPageDisplaySettings.decodeString(""));

			// getPageMargins is called once per field. If it throws partway, the fields already
			// written keep their new text.
			topMarginField.setText(decimalFormat.format(printer
					.getPageMargins(measureUnit)[0]));

			leftMarginField.setText(decimalFormat.format(printer
					.getPageMargins(measureUnit)[1]));

			bottomMarginField.setText(decimalFormat.format(printer
					.getPageMargins(measureUnit)[2]));

			rightMarginField.setText(decimalFormat.format(printer
					.getPageMargins(measureUnit)[3]));

		} catch (PdfException e) {
			// the fields keep their previous values
		}

	}

	/**
	 * Lazily creates the copies field with the shared verifier and this dialog as caret listener,
	 * so both focus loss and typing update the collate check box.
	 */
	private JTextField getCopiesField() {

		if (copiesField == null) {
			copiesField = new JTextField();

			if (inputVerifier == null) {

				inputVerifier = new PrintFieldVerifier();

			}

			copiesField.setInputVerifier(inputVerifier);

			copiesField.addCaretListener(this);

		}
		return copiesField;

	}

	static JTextField getCopiesField(PrintDialog dialog) {

		return dialog.copiesField;

	}

	private JButton getCancelButton() {

		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));
			cancelButton.addActionListener(this);
		}
		return cancelButton;

	}

	static JTextField getPageRangeField(PrintDialog dialog) {

		return dialog.pageRangeField;

	}

	/**
	 * Builds a dialog owned by another dialog. The name arrays are filled before initialize
	 * because the combo getters read them, and printer is stored before initialize because the
	 * getters and initializeComponentsValues dereference it.
	 */
	PrintDialog(Dialog owner, boolean modal, PdfPrinter printer)
			throws PdfException {
		super(owner, modal);

		// The three unit names follow the combo order that maps to codes 1, 4 and 3.
		measureUnitNames = (new String[] {
				ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
				ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
				ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")) });
		// Position 8 is the custom size entry that the handlers test for. Its text is the only one
		// taken from ResourceStrings.
		paperSizeNames = (new String[] { PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), "",
				ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString("") });
		// Both unit codes start at 1, the code for combo index 0. measureUnit is then replaced
		// from the settings, and customUnit changes only through the custom unit combo.
		measureUnit = 1;
		customUnit = 1;
		this.printer = printer;
		// When modal is true, initialize ends with setVisible(true), so this constructor does not
		// return until the dialog is closed.
		initialize();

	}

	static JComboBox getSidesCombo(PrintDialog dialog) {

		return dialog.sidesCombo;

	}

	/**
	 * Stacks the copies row, the page scale row and the auto-rotate check box under a titled
	 * border.
	 */
	private JPanel getMarginsPanel() {

		if (marginsPanel == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 1;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.anchor = GridBagConstraints.WEST;
			gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints16.gridy = 0;
			marginsPanel = new JPanel();
			marginsPanel.setLayout(new GridBagLayout());
			marginsPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings
					.getString(PdfViewerPageDisplaySettings.decodeString(""))));
			marginsPanel.add(getCopiesPanel(), gridBagConstraints16);
			marginsPanel.add(getPageScalePanel(), gridBagConstraints);
			marginsPanel.add(getAutoRotateCheckBox(), gridBagConstraints1);
		}
		return marginsPanel;

	}

	private JCheckBox getReverseCheckBox() {

		if (reverseCheckBox == null) {

			reverseCheckBox = new JCheckBox();
			reverseCheckBox.setText(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));
			reverseCheckBox.addItemListener(this);

		}

		return reverseCheckBox;

	}

	/**
	 * Lays out two rows. The first holds the copies label, field and collate box. The second holds
	 * a label and the sides combo, which spans four columns.
	 */
	private JPanel getCopiesPanel() {

		if (copiesPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridwidth = 4;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.ipadx = 20;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			JLabel copies = new JLabel();
			copies.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));
			JLabel pagesPerSide = new JLabel(ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")));
			
			copiesPanel = new JPanel();
			copiesPanel.setLayout(new GridBagLayout());
			copiesPanel.add(copies, gridBagConstraints);
			copiesPanel.add(getCopiesField(), gridBagConstraints1);
			copiesPanel.add(getCollateCheckBox(), gridBagConstraints2);
			copiesPanel.add(pagesPerSide, gridBagConstraints3);
			copiesPanel.add(getSidesCombo(), gridBagConstraints4);
		}
		return copiesPanel;

	}

	static JTextField getLeftMarginField(PrintDialog dlg) {

		return dlg.leftMarginField;

	}

	/**
	 * Disables the custom size controls and enables unitLabel, because a preset shows its own size
	 * and unit in the custom unit panel.
	 */
	private void disableCustomSize() {

		unitLabel.setEnabled(true);
		customWidthField.setEnabled(false);
		customHeightField.setEnabled(false);
		customUnitCombo.setEnabled(false);
		paperSizeLabel.setEnabled(false);
		heightLabel.setEnabled(false);
		widthLabel.setEnabled(false);
		sizeUnitLabel.setEnabled(false);

	}

	/**
	 * Places the printer label and combo, then the tray label and combo, in columns 0 to 3.
	 */
	private JPanel getPrinterPanel() {

		if (printerPanel == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridy = 0;
			gridBagConstraints22.anchor = GridBagConstraints.WEST;
			gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints22.gridx = 3;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridx = 2;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints20.gridx = 1;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 0;
			gridBagConstraints19.anchor = GridBagConstraints.WEST;
			gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints19.gridy = 0;
			// Inside this method the name printer refers to this local label. getPrinterCombo
			// still uses the printer field.
			JLabel printer = new JLabel();
			printer
					.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));
			JLabel tray = new JLabel();
			tray
					.setText(ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")));
			printerPanel = new JPanel();
			printerPanel.setLayout(new GridBagLayout());
			printerPanel.add(printer, gridBagConstraints19);
			printerPanel.add(getPrinterCombo(), gridBagConstraints20);
			printerPanel.add(tray, gridBagConstraints21);
			printerPanel.add(getTrayCombo(), gridBagConstraints22);
		}
		return printerPanel;

	}

	/**
	 * Sets a fixed 600 by 450 size, builds the content, loads the settings, centers the dialog and
	 * binds Escape before showing it.
	 */
	private void initialize() throws PdfException {

		int dialogWidth = 600;
		int dialogHeight = 450;

		this.setSize(dialogWidth, dialogHeight);
		this.setResizable(false);

		this.setTitle(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));

		// Building the content pane first creates every component field.
		// initializeComponentsValues needs them all and would fail on any that is still null.
		this.setContentPane(getContentPanel());
		initializeComponentsValues();

		// Centers the dialog on the screen. For example, a 1920 by 1080 screen gives (1920 - 600)
		// / 2 = 660 and (1080 - 450) / 2 = 315.
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - dialogWidth) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - dialogHeight) / 2);

		// Escape closes the dialog
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The key binding works while focus is anywhere inside the dialog. The input map and the
        // action map must use the same action key for the stroke to reach the AdClosure action.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, PdfCCITTDecodeFilter.decodeString(""));
        getRootPane().getActionMap().put(PdfViewerPageDisplaySettings.decodeString(""),
                new AdClosure(this));

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Shown last, so the controls already hold the settings when the dialog appears. For a
		// modal dialog this call blocks until the dialog is disposed.
		this.setVisible(true);

	}

	/**
	 * Lazily creates the custom height field with its initial text and attaches the shared
	 * verifier.
	 */
	private JTextField getCustomHeightField() {

		if (customHeightField == null) {
			customHeightField = new JTextField(PdfCCITTDecodeFilter.decodeString(""));

			if (inputVerifier == null) {

				inputVerifier = new PrintFieldVerifier();

			}

			customHeightField.setInputVerifier(inputVerifier);
		}
		return customHeightField;

	}

	/**
	 * Same setup as the Dialog-owner constructor, but owned by a Frame.
	 */
	PrintDialog(Frame owner, boolean modal, PdfPrinter printer)
			throws PdfException {
		super(owner, modal);

		measureUnitNames = (new String[] {
				ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
				ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
				ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")) });
		paperSizeNames = (new String[] { PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), "",
				ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString(""), PdfViewerPageDisplaySettings.decodeString(""),
				PdfCCITTDecodeFilter.decodeString("") });
		measureUnit = 1;
		customUnit = 1;
		this.printer = printer;
		initialize();

	}

	private JCheckBox getAutoRotateCheckBox() {

		if (autoRotateCheckBox == null) {

			autoRotateCheckBox = new JCheckBox();
			autoRotateCheckBox.setText(ResourceStrings
					.getString(PdfViewerPageDisplaySettings.decodeString("")));
			autoRotateCheckBox.addItemListener(this);

		}

		return autoRotateCheckBox;

	}

	/**
	 * Lazily creates the sides combo with the parallel arrays sidesValues and subsetNames. Index i
	 * of the combo stands for sidesValues[i].
	 */
	private JComboBox getSidesCombo() {

		if (sidesCombo == null) {

			sidesValues = new Sides[] {Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE};
			subsetNames = new String[] {
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")),
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")) };

			sidesCombo = new JComboBox(subsetNames);

			sidesCombo.addItemListener(this);
		}
		return sidesCombo;

	}

	/**
	 * Returns the names of the installed print services, in lookup order. With no services the
	 * array is empty and so is the printer combo.
	 */
	private String[] listPrinters() {
		PrintService[] services = PrinterJob.lookupPrintServices();

		String[] printers = new String[services.length];

		for (int i = 0; i < services.length; i++) {
			printers[i] = services[i].getName();
		}

		return printers;

	}

	/**
	 * Enables the custom size controls and disables unitLabel. Focus moves into the width field,
	 * so leaving that field later runs its verifier.
	 */
	private void enableCustomSize() {

		customWidthField.setEnabled(true);
		customHeightField.setEnabled(true);
		customUnitCombo.setEnabled(true);
		unitLabel.setEnabled(false);
		paperSizeLabel.setEnabled(true);
		heightLabel.setEnabled(true);
		widthLabel.setEnabled(true);
		sizeUnitLabel.setEnabled(true);
		customWidthField.requestFocusInWindow();

	}

	/**
	 * Lazily creates the page size combo from paperSizeNames. The listener is attached after
	 * construction, so the default first selection raises no event.
	 */
	private JComboBox getPageSizeCombo() {

		if (pageSizeCombo == null) {

			pageSizeCombo = new JComboBox(paperSizeNames);
			pageSizeCombo.addItemListener(this);

		}
		return pageSizeCombo;

	}

	/**
	 * Lazily creates the All pages radio. Its handler rewrites the range from the document's page
	 * count.
	 */
	private JRadioButton getAllPagesRadio() {

		if (allPagesRadio == null) {

			allPagesRadio = new JRadioButton();
			allPagesRadio.setText(ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")));
			allPagesRadio.addItemListener(this);

		}

		return allPagesRadio;

	}

	/**
	 * Lazily creates the radio that sends orientation code 2.
	 */
	private JRadioButton getLandscapeRadio() {

		if (landscapeRadio == null) {

			landscapeRadio = new JRadioButton();
			landscapeRadio.setText(ResourceStrings
					.getString(PdfCCITTDecodeFilter.decodeString("")));
			landscapeRadio.addItemListener(this);

		}

		return landscapeRadio;

	}

	static JTextField getCustomWidthField(PrintDialog dialog) {

		return dialog.customWidthField;

	}

	/**
	 * Lazily creates the page scale combo. Its index is stored unchanged through
	 * settings.setPageScale, so the name order defines the scale codes 0 to 2.
	 */
	private JComboBox getPageScaleCombo() {

		if (pageScaleCombo == null) {
			String[] pageScaleNames = { ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")), 
					ResourceStrings.getString(PdfCCITTDecodeFilter.decodeString("")),
					ResourceStrings.getString(PdfViewerPageDisplaySettings.decodeString("")) };
			pageScaleCombo = new JComboBox(pageScaleNames);

			pageScaleCombo.addItemListener(this);
		}
		return pageScaleCombo;

	}

	/**
	 * Validates each text field when focus would leave it and, on success, writes the parsed value
	 * into the printer settings. Before showing an error message it detaches itself from the field
	 * and reattaches afterwards. This stops the message box, which takes focus, from triggering
	 * verification of the same field again.
	 */
	class PrintFieldVerifier extends InputVerifier implements FocusListener {

		public void focusGained(FocusEvent e) {

		}

		/**
		 * Runs the same check as focus transfer. The result is ignored, so the check only matters
		 * for its side effects.
		 */
		public void focusLost(FocusEvent e) {

			shouldYieldFocus((JTextField) e.getSource());

		}

		/**
		 * Dispatches on the component. Numbers are parsed with the default locale's NumberFormat,
		 * which reads a leading number and ignores trailing text, so 12abc is read as 12. Text
		 * with no leading number raises ParseException.
		 */
		public boolean verify(JComponent component) {

			if (component == getCustomWidthField(PrintDialog.this)) {

				try {

					NumberFormat numberFormat = NumberFormat
							.getInstance(Locale.getDefault());
					Number number = numberFormat.parse(getCustomWidthField(
							PrintDialog.this).getText());
					double value = number.doubleValue();

					// Custom widths below 0 are rejected. Focus is requested back on the field and
					// an error is shown. A width of 0 or more is stored.
					if (value < 0) {

						getCustomWidthField(PrintDialog.this).requestFocusInWindow();
						getCustomWidthField(PrintDialog.this).setInputVerifier(null);
						JOptionPane
								.showMessageDialog(
										null,
										PdfBrush.decodeString(""),
										PdfPrinter.decodeString(""),
										JOptionPane.ERROR_MESSAGE);
						getCustomWidthField(PrintDialog.this).setInputVerifier(
								PrintFieldVerifier.this);
						return false;

					}

					// An accepted width is written straight to the settings in the unit those
					// settings currently hold for the custom size.
					getPrinter(PrintDialog.this).settings.updateCustomPageWidth(value);
					return true;

				} catch (NumberFormatException e) {

					getCustomWidthField(PrintDialog.this).setInputVerifier(null);
					JOptionPane.showMessageDialog(null, PdfBrush.decodeString(""),
							PdfPrinter.decodeString(""), JOptionPane.ERROR_MESSAGE);
					getCustomWidthField(PrintDialog.this).setInputVerifier(
							PrintFieldVerifier.this);
					return false;

				} catch (ParseException e) {

					// ParseException covers blank or non-numeric text. Its message is shown, and
					// the field keeps focus because false is returned.
					getCustomWidthField(PrintDialog.this).setInputVerifier(null);
					JOptionPane.showMessageDialog(null, e.getMessage(),
							PdfBrush.decodeString(""), JOptionPane.ERROR_MESSAGE);
					getCustomWidthField(PrintDialog.this).setInputVerifier(
							PrintFieldVerifier.this);
					return false;

				}

			} else {

				if (component == getCustomHeightField(PrintDialog.this)) {

					try {

						NumberFormat numberFormat = NumberFormat
								.getInstance(Locale.getDefault());
						Number number = numberFormat
								.parse(getCustomHeightField(PrintDialog.this)
										.getText());
						double value = number.doubleValue();

						// Custom heights below 1 are rejected. For example, 0.5 is refused and 1
						// is accepted.
						if (value < 1) {

							getCustomHeightField(PrintDialog.this).setInputVerifier(null);
							JOptionPane
									.showMessageDialog(
											null,
											PdfPrinter.decodeString(""),
											PdfBrush.decodeString(""), JOptionPane.ERROR_MESSAGE);
							getCustomHeightField(PrintDialog.this).setInputVerifier(
									PrintFieldVerifier.this);
							return false;

						}

						// An accepted height is written to the settings in the same way as the
						// width.
						getPrinter(PrintDialog.this).settings.updateCustomPageHeight(value);
						return true;

					} catch (NumberFormatException e) {

						getCustomHeightField(PrintDialog.this).setInputVerifier(null);
						JOptionPane
								.showMessageDialog(
										null,
										PdfPrinter.decodeString(""),
										PdfBrush.decodeString(""), JOptionPane.ERROR_MESSAGE);
						getCustomHeightField(PrintDialog.this).setInputVerifier(
								PrintFieldVerifier.this);
						return false;

					} catch (ParseException e) {

						getCustomHeightField(PrintDialog.this).setInputVerifier(null);
						JOptionPane.showMessageDialog(null, e.getMessage(),
								PdfPrinter.decodeString(""),
								JOptionPane.ERROR_MESSAGE);
						getCustomHeightField(PrintDialog.this).setInputVerifier(
								PrintFieldVerifier.this);
						return false;

					}

				} else {

					if (component == getCopiesField(PrintDialog.this)) {

						try {

							NumberFormat numberFormat = NumberFormat
									.getInstance(Locale.getDefault());
							Number number = numberFormat
									.parse(getCopiesField(PrintDialog.this)
											.getText().trim());
							// intValue drops any fraction, so in a locale that uses a dot for
							// decimals 2.9 becomes 2 copies.
							int copies = number.intValue();

							// A count of zero or less resets the field to 1 after the warning,
							// then returns false, so focus stays until the field is left again
							// with a valid count.
							if (copies <= 0) {

								getCopiesField(PrintDialog.this)
										.setInputVerifier(null);

								JOptionPane.showMessageDialog(null, PdfBrush
										.decodeString(""),
										PdfPrinter.decodeString(""),
										JOptionPane.WARNING_MESSAGE);
								getCopiesField(PrintDialog.this).setText(
										String.valueOf(1));
								getCopiesField(PrintDialog.this)
										.setInputVerifier(
												PrintFieldVerifier.this);
								return false;

							}

							// Two or more copies enables and checks collate. One copy clears and
							// disables it. This matches the rule in caretUpdate and
							// initializeComponentsValues.
							if (copies >= 2) {

								getCollateCheckBox(PrintDialog.this)
										.setEnabled(true);
								getCollateCheckBox(PrintDialog.this)
										.setSelected(true);

							} else {

								getCollateCheckBox(PrintDialog.this)
										.setSelected(false);
								getCollateCheckBox(PrintDialog.this)
										.setEnabled(false);

							}

							// Only a count of at least 1 reaches the settings.
							getPrinter(PrintDialog.this).settings
									.setCopies(copies);
							return true;

						} catch (NumberFormatException e) {
							
							getCopiesField(PrintDialog.this)
									.setInputVerifier(null);
							JOptionPane
									.showMessageDialog(
											null,
											PdfBrush.decodeString(""),
											PdfPrinter.decodeString(""),
											JOptionPane.WARNING_MESSAGE);
							getCopiesField(PrintDialog.this).setText(
									String.valueOf(1));
							getCopiesField(PrintDialog.this)
									.setInputVerifier(PrintFieldVerifier.this);
							return false;

						} catch (ParseException e) {

							getCopiesField(PrintDialog.this)
									.setInputVerifier(null);
							javax.swing.JOptionPane
									.showMessageDialog(
											null,
											PdfBrush.decodeString(""),
											PdfPrinter.decodeString(""),
											JOptionPane.ERROR_MESSAGE);
							getCopiesField(PrintDialog.this).setText(
									String.valueOf(1));
							getCopiesField(PrintDialog.this)
									.setInputVerifier(PrintFieldVerifier.this);
							return false;

						}

					} else {

						if (component == getPageRangeField(PrintDialog.this)) {

							try {

								String rangeString = "";

								if ((rangeString = getPageRangeField(
										PrintDialog.this).getText()
										.trim()) != null) {

									Vector printingPages;

									// The range is accepted only if settings.getPages resolves it
									// to a non-empty list. The sides combo is disabled for a
									// single page, since there is nothing to print on the back.
									if ((printingPages = getPrinter(
											PrintDialog.this).settings
											.getPages(rangeString)) != null
											&& !printingPages
													.isEmpty()) {

										if (printingPages.size() == 1) {

											getSidesCombo(
													PrintDialog.this)
													.setEnabled(
															false);

										} else {

											getSidesCombo(
													PrintDialog.this)
													.setEnabled(true);

										}

										// The range text is stored only after it resolved. A null
										// or empty result returns false without a message, which
										// keeps focus in the field.
										getPrinter(PrintDialog.this).settings
												.setPageRange(rangeString);
										return true;

									}

									return false;

								}

								getPageRangeField(PrintDialog.this)
										.setText(getPrinter(
												PrintDialog.this).settings
												.getPageRange());
								getPageRangeField(PrintDialog.this)
										.setInputVerifier(null);
								JOptionPane
										.showMessageDialog(
												null,
												PdfBrush.decodeString(""),
												PdfPrinter
														.decodeString(""),
												JOptionPane.WARNING_MESSAGE);
								getPageRangeField(PrintDialog.this)
										.setInputVerifier(
												PrintFieldVerifier.this);
								return false;

							} catch (PdfException e) {

								getPageRangeField(PrintDialog.this)
										.setText(getPrinter(PrintDialog.this).settings.getPageRange());
								getPageRangeField(PrintDialog.this)
										.setInputVerifier(null);
								JOptionPane.showMessageDialog(null,
										e.getMessage(),
										PdfBrush.decodeString(""),
										JOptionPane.WARNING_MESSAGE);
								getPageRangeField(PrintDialog.this)
										.setInputVerifier(
												PrintFieldVerifier.this);
								return false;

							}

						} else {

							// Each margin field follows one pattern: parse, store with
							// updateTopMargin (or the matching update method) in the current
							// margin unit, and return true. On any failure the field is reset to
							// the printer's current margin and false is returned.
							if (component == getTopMarginField(PrintDialog.this)) {

								NumberFormat numberFormat = NumberFormat
										.getInstance(Locale.getDefault());

								try {

									Number number = numberFormat
											.parse(getTopMarginField(PrintDialog.this)
													.getText().trim());

									double value = number
											.doubleValue();
									// The margin is stored in the unit selected in the margin
									// combo, read through getMeasureUnit.
									getPrinter(PrintDialog.this).settings
											.updateTopMargin(value, getMeasureUnit(PrintDialog.this));
									return true;

								} catch (NumberFormatException e) {

									getTopMarginField(PrintDialog.this)
											.setInputVerifier(null);

									try {

										// Restores index 0, the top margin, using the locale
										// NumberFormat rather than the DecimalFormat pattern that
										// updateMargins uses.
										String marginString = numberFormat
												.format(getPrinter(PrintDialog.this).getPageMargins(getMeasureUnit(PrintDialog.this))[0]);
										getTopMarginField(PrintDialog.this)
												.setText(marginString);

									} catch (PdfException we) {

										// If even the restore fails, the exception message is
										// shown and false is returned, so the field keeps whatever
										// text it had.
										getTopMarginField(PrintDialog.this)
												.setInputVerifier(null);
										JOptionPane
												.showMessageDialog(
														null,
														we
																.getMessage(),
														PdfPrinter
																.decodeString(""),
														JOptionPane.INFORMATION_MESSAGE);
										getTopMarginField(PrintDialog.this)
												.setInputVerifier(
														PrintFieldVerifier.this);
										return false;

									}
									JOptionPane
											.showMessageDialog(
													null,
													PdfBrush
															.decodeString(""),
													PdfPrinter
															.decodeString(""),
													JOptionPane.INFORMATION_MESSAGE);
									getTopMarginField(PrintDialog.this)
											.setInputVerifier(
													PrintFieldVerifier.this);
									return false;

								} catch (ParseException e) {

									try {
										String marginString = numberFormat
												.format(getPrinter(PrintDialog.this).getPageMargins(getMeasureUnit(PrintDialog.this))[0]);
										getTopMarginField(
												PrintDialog.this)
												.setText(
														marginString);

									} catch (PdfException ee) {

										getTopMarginField(
												PrintDialog.this)
												.setInputVerifier(null);
										javax.swing.JOptionPane
												.showMessageDialog(
														null,
														ee
																.getMessage(),
														PdfBrush
																.decodeString(""), javax.swing.JOptionPane.INFORMATION_MESSAGE);
										getTopMarginField(
												PrintDialog.this)
												.setInputVerifier(
														PrintFieldVerifier.this);
										return false;

									}

									getTopMarginField(PrintDialog.this)
											.setInputVerifier(null);
									javax.swing.JOptionPane
											.showMessageDialog(
													null,
													e.getMessage(),
													PdfPrinter
															.decodeString(""),
													javax.swing.JOptionPane.INFORMATION_MESSAGE);
									getTopMarginField(PrintDialog.this)
											.setInputVerifier(
													PrintFieldVerifier.this);
									return false;

								} catch (PdfException ee) {

									// A PdfException from updateTopMargin also restores the
									// displayed margin and shows the exception message.
									try {
										String marginString = numberFormat
												.format(getPrinter(PrintDialog.this).getPageMargins(getMeasureUnit(PrintDialog.this))[0]);
										getTopMarginField(
												PrintDialog.this)
												.setText(
														marginString);
									} catch (PdfException e) {

										getTopMarginField(
												PrintDialog.this)
												.setInputVerifier(null);
										javax.swing.JOptionPane
												.showMessageDialog(
														null,
														e
																.getMessage(),
														PdfBrush
																.decodeString(""), JOptionPane.INFORMATION_MESSAGE);
										getTopMarginField(
												PrintDialog.this)
												.setInputVerifier(
														PrintFieldVerifier.this);
										return false;

									}

									getTopMarginField(PrintDialog.this)
											.setInputVerifier(null);
									javax.swing.JOptionPane
											.showMessageDialog(
													null,
													ee.getMessage(),
													PdfPrinter
															.decodeString(""),
													javax.swing.JOptionPane.INFORMATION_MESSAGE);
									getTopMarginField(PrintDialog.this)
											.setInputVerifier(
													PrintFieldVerifier.this);
									return false;

								}

							} else {

								// The left margin uses index 1 of getPageMargins and
								// updateLeftMargin, and otherwise follows the top margin pattern.
								if (component == getLeftMarginField(PrintDialog.this)) {

									NumberFormat numberFormat = NumberFormat
											.getInstance(Locale.getDefault());

									try {

										Number number = numberFormat
												.parse(getLeftMarginField(PrintDialog.this)
														.getText()
														.trim());
										double value = number
												.doubleValue();
										getPrinter(PrintDialog.this).settings
												.updateLeftMargin(value, getMeasureUnit(PrintDialog.this));
										return true;

									} catch (NumberFormatException e) {

										getLeftMarginField(PrintDialog.this)
												.setInputVerifier(null);

										try {
											String marginString = numberFormat
													.format(getPrinter(PrintDialog.this)
															.getPageMargins(getMeasureUnit(PrintDialog.this))[1]);
											getLeftMarginField(
													PrintDialog.this)
													.setText(
															marginString);
										} catch (PdfException ee) {

											javax.swing.JOptionPane
													.showMessageDialog(
															null,
															ee
																	.getMessage(),
															PdfBrush
																	.decodeString(""),
															JOptionPane.WARNING_MESSAGE);
											getLeftMarginField(
													PrintDialog.this)
													.setInputVerifier(
															PrintFieldVerifier.this);
											return false;

										}

										javax.swing.JOptionPane
												.showMessageDialog(
														null,
														PdfPrinter
																.decodeString(""),
														PdfBrush
																.decodeString(""), JOptionPane.INFORMATION_MESSAGE);
										getLeftMarginField(PrintDialog.this)
												.setInputVerifier(
														PrintFieldVerifier.this);
										return false;

									} catch (ParseException e) {

										getLeftMarginField(PrintDialog.this)
												.setInputVerifier(null);
										try {
											String marginString = numberFormat
													.format(getPrinter(PrintDialog.this)
															.getPageMargins(getMeasureUnit(PrintDialog.this))[1]);
											getLeftMarginField(
													PrintDialog.this)
													.setText(
															marginString);
										} catch (PdfException ee) {

											// When the restore fails after a parse error, its
											// message is shown, and the parse error message
											// follows.
											javax.swing.JOptionPane
													.showMessageDialog(
															null,
															ee
																	.getMessage(),
															PdfPrinter
																	.decodeString(""),
															JOptionPane.INFORMATION_MESSAGE);
										}

										javax.swing.JOptionPane
												.showMessageDialog(
														null,
														e
																.getMessage(),
														PdfBrush
																.decodeString(""), JOptionPane.ERROR_MESSAGE);
										getLeftMarginField(PrintDialog.this)
												.setInputVerifier(
														PrintFieldVerifier.this);
										return false;

									} catch (PdfException ee) {

										getLeftMarginField(PrintDialog.this)
												.setInputVerifier(null);

										try {
											String marginString = numberFormat
													.format(getPrinter(PrintDialog.this)
															.getPageMargins(getMeasureUnit(PrintDialog.this))[1]);
											getLeftMarginField(
													PrintDialog.this)
													.setText(
															marginString);
										} catch (PdfException e) {

											javax.swing.JOptionPane
													.showMessageDialog(
															null,
															e
																	.getMessage(),
															PdfPrinter
																	.decodeString(""),
															JOptionPane.INFORMATION_MESSAGE);
											getLeftMarginField(
													PrintDialog.this)
													.setInputVerifier(
															PrintFieldVerifier.this);
											return false;

										}

										javax.swing.JOptionPane
												.showMessageDialog(
														null,
														ee
																.getMessage(),
														PdfBrush
																.decodeString(""),
														JOptionPane.INFORMATION_MESSAGE);
										getLeftMarginField(PrintDialog.this)
												.setInputVerifier(
														PrintFieldVerifier.this);
										return false;

									}

								} else {

									// The bottom margin uses index 2 of getPageMargins and
									// updateBottomMargin.
									if (component == getBottomMarginField(PrintDialog.this)) {

										NumberFormat numberFormat = NumberFormat
												.getInstance(Locale.getDefault());

										try {

											Number number = numberFormat
													.parse(getBottomMarginField(
															PrintDialog.this)
															.getText()
															.trim());

											double value = number
													.doubleValue();
											getPrinter(PrintDialog.this).settings
													.updateBottomMargin(value, getMeasureUnit(PrintDialog.this));
											return true;

										} catch (NumberFormatException e) {

											getBottomMarginField(
													PrintDialog.this)
													.setInputVerifier(
															null);

											try {
												String marginString = numberFormat
														.format(getPrinter(
																PrintDialog.this)
																.getPageMargins(getMeasureUnit(PrintDialog.this))[2]);
												getBottomMarginField(
														PrintDialog.this)
														.setText(
																marginString);
											} catch (PdfException e1) {

												javax.swing.JOptionPane
														.showMessageDialog(
																null,
																e1
																		.getMessage(),
																PdfPrinter
																		.decodeString(""),
																JOptionPane.WARNING_MESSAGE);
												getBottomMarginField(
														PrintDialog.this)
														.setInputVerifier(
																PrintFieldVerifier.this);
												return false;

											}
											javax.swing.JOptionPane
													.showMessageDialog(
															null,
															PdfBrush
																	.decodeString(""),
															PdfPrinter
																	.decodeString(""),
															JOptionPane.WARNING_MESSAGE);
											getBottomMarginField(
													PrintDialog.this)
													.setInputVerifier(
															PrintFieldVerifier.this);
											return false;

										} catch (ParseException e) {

											getBottomMarginField(
													PrintDialog.this)
													.setInputVerifier(
															null);

											try {
												String marginString = numberFormat
														.format(getPrinter(
																PrintDialog.this)
																.getPageMargins(getMeasureUnit(PrintDialog.this))[2]);
												getBottomMarginField(
														PrintDialog.this)
														.setText(
																marginString);

											} catch (PdfException e1) {

												javax.swing.JOptionPane
														.showMessageDialog(
																null,
																e1
																		.getMessage(),
																PdfBrush
																		.decodeString(""),
																JOptionPane.WARNING_MESSAGE);
												getBottomMarginField(
														PrintDialog.this)
														.setInputVerifier(
																PrintFieldVerifier.this);
												return false;

											}

											javax.swing.JOptionPane
													.showMessageDialog(
															null,
															e
																	.getMessage(),
															PdfPrinter
																	.decodeString(""),
															JOptionPane.ERROR_MESSAGE);
											getBottomMarginField(
													PrintDialog.this)
													.setInputVerifier(
															PrintFieldVerifier.this);
											return false;

										} catch (PdfException e) {

											getBottomMarginField(
													PrintDialog.this)
													.setInputVerifier(
															null);

											try {
												String marginString = numberFormat
														.format(getPrinter(
																PrintDialog.this)
																.getPageMargins(getMeasureUnit(PrintDialog.this))[2]);
												getBottomMarginField(
														PrintDialog.this)
														.setText(
																marginString);
											} catch (PdfException e1) {

												javax.swing.JOptionPane
														.showMessageDialog(
																null,
																e1
																		.getMessage(),
																PdfBrush
																		.decodeString(""),
																JOptionPane.WARNING_MESSAGE);
												getBottomMarginField(
														PrintDialog.this)
														.setInputVerifier(
																PrintFieldVerifier.this);
												return false;

											}

											javax.swing.JOptionPane
													.showMessageDialog(
															null,
															e
																	.getMessage(),
															PdfPrinter
																	.decodeString(""),
															JOptionPane.WARNING_MESSAGE);
											getBottomMarginField(
													PrintDialog.this)
													.setInputVerifier(
															PrintFieldVerifier.this);
											return false;

										}

									} else {

										// The right margin uses index 3 and updateRightMargin. The
										// restore steps here catch any Exception, not only
										// PdfException.
										if (component == getRightMarginField(PrintDialog.this)) {

											NumberFormat numberFormat = NumberFormat
													.getInstance(Locale
															.getDefault());

											try {

												Number number = numberFormat
														.parse(getRightMarginField(
																PrintDialog.this)
																.getText()
																.trim());
												double value = number
														.doubleValue();
												getPrinter(PrintDialog.this).settings
														.updateRightMargin(value, getMeasureUnit(PrintDialog.this));
												return true;

											} catch (NumberFormatException e) {

												getRightMarginField(
														PrintDialog.this)
														.setInputVerifier(
																null);
												try {
													String marginString = numberFormat
															.format(getPrinter(
																	PrintDialog.this)
																	.getPageMargins(getMeasureUnit(PrintDialog.this))[3]);
													getRightMarginField(
															PrintDialog.this)
															.setText(
																	marginString);

												} catch (Exception ee) {

													javax.swing.JOptionPane
															.showMessageDialog(
																	null,
																	ee
																			.getMessage(),
																	PdfBrush
																			.decodeString(""), JOptionPane.WARNING_MESSAGE);
													getRightMarginField(
															PrintDialog.this)
															.setInputVerifier(
																	PrintFieldVerifier.this);
													return false;

												}
												javax.swing.JOptionPane
														.showMessageDialog(
																null,
																PdfPrinter
																		.decodeString(""),
																PdfBrush
																		.decodeString(""), JOptionPane.WARNING_MESSAGE);
												getRightMarginField(
														PrintDialog.this)
														.setInputVerifier(
																PrintFieldVerifier.this);
												return false;

											} catch (ParseException e) {

												getRightMarginField(
														PrintDialog.this)
														.setInputVerifier(
																null);
												try {
													String marginString = numberFormat
															.format(getPrinter(
																	PrintDialog.this)
																	.getPageMargins(getMeasureUnit(PrintDialog.this))[3]);
													getRightMarginField(
															PrintDialog.this)
															.setText(
																	marginString);
												} catch (Exception ee) {

													javax.swing.JOptionPane
															.showMessageDialog(
																	null,
																	ee
																			.getMessage(),
																	PdfPrinter
																			.decodeString(""), JOptionPane.WARNING_MESSAGE);
													getRightMarginField(
															PrintDialog.this)
															.setInputVerifier(
																	PrintFieldVerifier.this);
													return false;

												}

												javax.swing.JOptionPane
														.showMessageDialog(
																null,
																e
																		.getMessage(),
																PdfBrush
																		.decodeString(""),
																JOptionPane.ERROR_MESSAGE);
												getRightMarginField(
														PrintDialog.this)
														.setInputVerifier(
																PrintFieldVerifier.this);
												return false;

											} catch (PdfException e) {

												getRightMarginField(
														PrintDialog.this)
														.setInputVerifier(
																null);
												try {
													String marginString = numberFormat
															.format(getPrinter(
																	PrintDialog.this)
																	.getPageMargins(getMeasureUnit(PrintDialog.this))[3]);
													getRightMarginField(
															PrintDialog.this)
															.setText(
																	marginString);
												} catch (Exception ee) {

													javax.swing.JOptionPane
															.showMessageDialog(
																	null,
																	ee
																			.getMessage(),
																	PdfPrinter
																			.decodeString(""), JOptionPane.WARNING_MESSAGE);
													getRightMarginField(
															PrintDialog.this)
															.setInputVerifier(
																	PrintFieldVerifier.this);
													return false;

												}

												javax.swing.JOptionPane
														.showMessageDialog(
																null,
																e
																		.getMessage(),
																PdfBrush
																		.decodeString(""),
																JOptionPane.WARNING_MESSAGE);
												getRightMarginField(
														PrintDialog.this)
														.setInputVerifier(
																PrintFieldVerifier.this);
												return false;

											}

										}

									}

								}

							}

						}

					}

				}

			}

			// Components that are not one of the eight checked fields are reported as invalid.
			return false;

		}

		/**
		 * Swing calls this when focus would leave a component that has this verifier. Returning
		 * false keeps focus there. The result is exactly the result of verify.
		 */
		public boolean shouldYieldFocus(JComponent component) {

			if (verify(component)) {

				return true;

			}

			return false;
		}

	}

}
