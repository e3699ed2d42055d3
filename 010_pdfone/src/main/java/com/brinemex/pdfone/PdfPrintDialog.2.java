package com.brinemex.pdfone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.Sides;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CaretListener;

/**
 * Print settings dialog for a PdfPrinter. Each control is created lazily by its own get method and
 * built only once. This one object listens to all of them: as ActionListener for OK and Cancel, as
 * ItemListener for the combos, check boxes and radio buttons, and as CaretListener for the copies
 * field.
 */
class PdfPrintDialog extends JDialog implements ActionListener, 
						       ItemListener, CaretListener {

	/**
	 * JDialog is Serializable, and this constant keeps the serial form fixed.
	 */
	private static final long serialVersionUID = 1L;
	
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
	private JPanel orientationPanel = null;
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
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	
	/**
	 * Index order is points, millimetres, inches. Both unit combos are built from this array and
	 * start at index 0, which is points. As a field initializer it is filled before any getter
	 * runs.
	 */
	private String[] unitNames = { 
		PdfPrintDialogStrings.getString("combo_box_units_points"),
		PdfPrintDialogStrings.getString("combo_box_units_mm"),
		PdfPrintDialogStrings.getString("combo_box_units_inches")
	};
	
	private PdfPrinter pdfPrinter;
	private JLabel customPageSizeLabel;
	private JLabel customWidthLabel;
	private JLabel customHeightLabel;
	private JLabel customPageUnitsLabel;
	private PdfPrintTextFieldsInputVerifier inputVerifier;
	private JLabel pageUnitsLabel;
	private JCheckBox printToFileCheckBox;
	private JPanel marginsPanel;
	private JTextField leftMarginField;
	private JTextField topMarginField;
	private JTextField rightMarginField;
	private JTextField bottomMarginField;
	private JLabel pageSizeLabel;
	private JComboBox marginUnitsComboBox;
	
	private JComboBox mediaTrayComboBox;
	private JCheckBox collateCheckBox;
	private JComboBox sidesComboBox;
	private MediaTray[] mediaTrays;
	private String[] mediaTrayNames;
	private Sides[] sidesValues;
	private String[] sidesNames;
	
	private void buildDialog() throws PdfException {
	
		// Every panel below has to fit inside this fixed 600 x 450 area, and the user cannot
		// resize it.
		this.setSize(600, 450);
		this.setResizable(false);
		this.setTitle(PdfPrintDialogStrings.getString("dialog_title"));
		this.setContentPane(getMainPanel());
		// Settings are loaded only after getMainPanel() has created every component, so the lazily
		// built fields are non-null from here on. If this throws PdfException, the dialog is never
		// positioned or shown.
		loadSettings();
		
		// Centre the dialog on screen
		this.setLocation((Toolkit.getDefaultToolkit().
				getScreenSize().width - this.getWidth()) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight()) / 2);
		
		// The Escape Key
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child control holds the
		// focus. The false flag in the keystroke triggers the action on key press, not on release.
		getRootPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "escape");

		getRootPane().getActionMap().put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;
		
			public void actionPerformed(ActionEvent e) {
		            // Escape disposes the dialog directly, the same as closing the window, without
		            // going through this class's actionPerformed for OK or Cancel.
		            dispose();
		        }
		    });
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The dialog is made visible last, once layout, settings, position and key bindings are
		// all in place.
		this.setVisible(true);
	}

	/**
	 * Like every get method here, this builds its component on the first call and returns the same
	 * instance afterwards. A Swing component has only one parent, so adding the returned panel to
	 * a second container would move it there.
	 */
	private JPanel getMainPanel() {
	
	    if (mainPanel == null) {
			
	        GridBagConstraints mainPanelGridBagConstraints = new GridBagConstraints();
		mainPanelGridBagConstraints.gridx = 0;
		// weightx 0 on the only child lets GridBagLayout centre the content panel in the dialog
		// rather than stretch it.
		mainPanelGridBagConstraints.weightx = 0.0D;
        	mainPanelGridBagConstraints.gridy = 0;
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.add(getContentPanel(), mainPanelGridBagConstraints);
	    }
    
	    return mainPanel;
	}

	private JPanel getContentPanel() {

	    if (contentPanel == null) {
			
	        GridBagConstraints buttonPanelGridBagConstraints = new GridBagConstraints();
		buttonPanelGridBagConstraints.gridx = 0;
		buttonPanelGridBagConstraints.gridy = 2;
		buttonPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		GridBagConstraints optionsPanelGridBagConstraints = new GridBagConstraints();
		optionsPanelGridBagConstraints.gridx = 0;
		optionsPanelGridBagConstraints.gridy = 1;
		optionsPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		optionsPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			
		// The content panel rows are printer settings (0), options (1) and buttons (2).
		GridBagConstraints printerSettingPanelGridBagConstraints = new GridBagConstraints();
		printerSettingPanelGridBagConstraints.gridx = 0;
		printerSettingPanelGridBagConstraints.gridy = 0;
		printerSettingPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		printerSettingPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		contentPanel = new JPanel();
	
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.add(getPrinterSettingPanel(), printerSettingPanelGridBagConstraints);
		contentPanel.add(getOptionsPanel(), optionsPanelGridBagConstraints);
	        contentPanel.add(getButtonPanel(), buttonPanelGridBagConstraints);
	    }
	    		
	    return contentPanel;
	}	

	/**
	 * Rows 0 to 5, top to bottom: printer and tray, page size, custom size, margins, orientation,
	 * print to file.
	 */
	private JPanel getPrinterSettingPanel() {

	    if (printerSettingPanel == null) {
			
	        GridBagConstraints printToFileCheckBoxGridBagConstraints = new GridBagConstraints();
		printToFileCheckBoxGridBagConstraints.gridx = 0;
		printToFileCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		printToFileCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		printToFileCheckBoxGridBagConstraints.gridy = 5;

		GridBagConstraints portraitPanelGridBagConstraints = new GridBagConstraints();
		portraitPanelGridBagConstraints.gridx = 0;
		portraitPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		portraitPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		portraitPanelGridBagConstraints.gridy = 4;
		
		GridBagConstraints marginsPanelGridBagConstraints = new GridBagConstraints();
		marginsPanelGridBagConstraints.gridx = 0;
		marginsPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		marginsPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		marginsPanelGridBagConstraints.gridy = 3;
		
		GridBagConstraints customPageSizePanelGridBagConstraints = new GridBagConstraints();
		customPageSizePanelGridBagConstraints.gridx = 0;
		customPageSizePanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		customPageSizePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		customPageSizePanelGridBagConstraints.gridy = 2;

		GridBagConstraints pageSizePanelGridBagConstraints = new GridBagConstraints();
		pageSizePanelGridBagConstraints.gridx = 0;
		pageSizePanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageSizePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageSizePanelGridBagConstraints.gridy = 1;
			
		GridBagConstraints printerPanelGridBagConstraints = new GridBagConstraints();
		printerPanelGridBagConstraints.gridx = 0;
		printerPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		printerPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		printerPanelGridBagConstraints.gridy = 0;
		
		printerSettingPanel = new JPanel();
		printerSettingPanel.setLayout(new GridBagLayout());
		printerSettingPanel.setBorder(BorderFactory.createTitledBorder(
			PdfPrintDialogStrings.getString("panel_title_printer_setting")));
		printerSettingPanel.add(getPrinterPanel(), printerPanelGridBagConstraints);
		printerSettingPanel.add(getPageSizePanel(), pageSizePanelGridBagConstraints);
		printerSettingPanel.add(getCustomPageSizePanel(), customPageSizePanelGridBagConstraints);
		printerSettingPanel.add(getMarginsPanel(), marginsPanelGridBagConstraints);
		printerSettingPanel.add(getOrientationPanel(), portraitPanelGridBagConstraints);
	    	printerSettingPanel.add(getPrintToFileCheckBox(), printToFileCheckBoxGridBagConstraints);
	    }
    
	    return printerSettingPanel;
	}

	private JPanel getPrinterPanel() {

	    if (printerPanel == null) {
			
	        // The tray label and tray combo take columns 2 and 3, to the right of the printer name
	        // label and combo in columns 0 and 1.
	        GridBagConstraints pageSizeMediaTrayGridBagConstraints = new GridBagConstraints();
		pageSizeMediaTrayGridBagConstraints.gridy = 0;
		pageSizeMediaTrayGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageSizeMediaTrayGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageSizeMediaTrayGridBagConstraints.gridx = 3;
		
		GridBagConstraints pageSizeMediaTrayLavelGridBagConstraints = new GridBagConstraints();
		pageSizeMediaTrayLavelGridBagConstraints.gridy = 0;
		pageSizeMediaTrayLavelGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageSizeMediaTrayLavelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageSizeMediaTrayLavelGridBagConstraints.gridx = 2;

		GridBagConstraints printerNameComboBoxGridBagConstraints = new GridBagConstraints();
		printerNameComboBoxGridBagConstraints.gridy = 0;
		printerNameComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		printerNameComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		printerNameComboBoxGridBagConstraints.gridx = 1;
	        GridBagConstraints pageSizeNameGridBagConstraints = new GridBagConstraints();
	        pageSizeNameGridBagConstraints.gridx = 0;
	        pageSizeNameGridBagConstraints.anchor = GridBagConstraints.WEST;
	        pageSizeNameGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        pageSizeNameGridBagConstraints.gridy = 0;

	        JLabel pageSizeNameLabel = new JLabel();
	        pageSizeNameLabel.setText(PdfPrintDialogStrings.getString("label_printer_name"));
	        JLabel mediaTrayLabel = new JLabel();
	        mediaTrayLabel.setText(PdfPrintDialogStrings.getString("label_media_tray"));
	        printerPanel = new JPanel();
	        printerPanel.setLayout(new GridBagLayout());
	        printerPanel.add(pageSizeNameLabel, pageSizeNameGridBagConstraints);
	        printerPanel.add(getPrinterNameComboBox(), printerNameComboBoxGridBagConstraints);
	        printerPanel.add(mediaTrayLabel, pageSizeMediaTrayLavelGridBagConstraints);
	        printerPanel.add(getMediaTrayComboBox(), pageSizeMediaTrayGridBagConstraints);
	    }
    
	    return printerPanel;
	}

	private JPanel getMarginsPanel() {
	    
		if (marginsPanel == null) {
			
			GridBagConstraints marginsLabelGridBagConstraints = new GridBagConstraints();
			marginsLabelGridBagConstraints.gridx = 0;
			marginsLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			marginsLabelGridBagConstraints.gridy = 0;
			marginsLabelGridBagConstraints.anchor = GridBagConstraints.EAST;
			JLabel label = new JLabel(PdfPrintDialogStrings.getString("label_margins"));
	        marginsPanel = new JPanel();
	        marginsPanel.setLayout(new GridBagLayout());
	        marginsPanel.add(label, marginsLabelGridBagConstraints);
			GridBagConstraints leftLabelGridBagConstraints = new GridBagConstraints();
			leftLabelGridBagConstraints.gridx = 1;
			leftLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			leftLabelGridBagConstraints.gridy = 0;
			leftLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel leftLabel = new JLabel(PdfPrintDialogStrings.getString("label_left_margin"));
	        marginsPanel.add(leftLabel, leftLabelGridBagConstraints);
	        
			GridBagConstraints leftFieldGridBagConstraints = new GridBagConstraints();
			leftFieldGridBagConstraints.gridx = 2;
			leftFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			leftFieldGridBagConstraints.gridy = 0;
			// An empty JTextField has almost no preferred width, so ipadx 30 reserves room for
			// typing a margin value. The other three margin fields use the same padding.
			leftFieldGridBagConstraints.ipadx = 30;
			leftFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			leftMarginField = new JTextField();
	        marginsPanel.add(leftMarginField, leftFieldGridBagConstraints);
	        // A single PdfPrintTextFieldsInputVerifier instance is shared by every verified text
	        // field. Whichever getter runs first creates it, and the repeated null checks let the
	        // fields be built in any order.
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        leftMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints topLabelGridBagConstraints = new GridBagConstraints();
			topLabelGridBagConstraints.gridx = 3;
			topLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			topLabelGridBagConstraints.gridy = 0;
			topLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel topLabel = new JLabel(PdfPrintDialogStrings.getString("label_top_margin"));
	        marginsPanel.add(topLabel, topLabelGridBagConstraints);
	        
			GridBagConstraints topFieldGridBagConstraints = new GridBagConstraints();
			topFieldGridBagConstraints.gridx = 4;
			topFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			topFieldGridBagConstraints.gridy = 0;
			topFieldGridBagConstraints.ipadx = 30;
			topFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			topMarginField = new JTextField();
	        marginsPanel.add(topMarginField, topFieldGridBagConstraints);
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        topMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints rightLabelGridBagConstraints = new GridBagConstraints();
			rightLabelGridBagConstraints.gridx = 5;
			rightLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			rightLabelGridBagConstraints.gridy = 0;
			rightLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel rightLabel = new JLabel(PdfPrintDialogStrings.getString("label_right_margin"));
	        marginsPanel.add(rightLabel, rightLabelGridBagConstraints);
	        
	        GridBagConstraints rightFieldGridBagConstraints = new GridBagConstraints();
			rightFieldGridBagConstraints.gridx = 6;
			rightFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			rightFieldGridBagConstraints.gridy = 0;
			rightFieldGridBagConstraints.ipadx = 30;
			rightFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			rightMarginField = new JTextField();
	        marginsPanel.add(rightMarginField, rightFieldGridBagConstraints);
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        rightMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints bottomLabelGridBagConstraints = new GridBagConstraints();
			bottomLabelGridBagConstraints.gridx = 7;
			bottomLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			bottomLabelGridBagConstraints.gridy = 0;
			bottomLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
			JLabel bottomLabel = new JLabel(PdfPrintDialogStrings.getString("label_bottom_margin"));
	        marginsPanel.add(bottomLabel, bottomLabelGridBagConstraints);
	        
			GridBagConstraints bottomFieldGridBagConstraints = new GridBagConstraints();
			bottomFieldGridBagConstraints.gridx = 8;
			bottomFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			bottomFieldGridBagConstraints.gridy = 0;
			bottomFieldGridBagConstraints.ipadx = 30;
			bottomFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
			bottomMarginField = new JTextField();
			marginsPanel.add(bottomMarginField, bottomFieldGridBagConstraints);
	        if (inputVerifier == null) {
	        	inputVerifier = new PdfPrintTextFieldsInputVerifier();
	        }
	        bottomMarginField.setInputVerifier(inputVerifier);
	        
			GridBagConstraints unitsComboBoxGridBagConstraints = new GridBagConstraints();
			unitsComboBoxGridBagConstraints.gridx = 9;
			unitsComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			unitsComboBoxGridBagConstraints.gridy = 0;
			unitsComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
			// This is a JComboBox of its own, so its selection is independent of the custom page
			// units combo even though both share unitNames. Points is selected before the listener
			// is attached, so the default does not fire itemStateChanged.
			marginUnitsComboBox = new JComboBox(unitNames);
			marginUnitsComboBox.setSelectedIndex(0);
			marginUnitsComboBox.addItemListener(this);
	        marginsPanel.add(marginUnitsComboBox, unitsComboBoxGridBagConstraints);
		}
			
		return marginsPanel;
	}

	private JPanel getPageSizePanel() {
	    
		if (pageSizePanel == null) {
			
			GridBagConstraints defaultPageSizeGridBagConstraints = new GridBagConstraints();
			defaultPageSizeGridBagConstraints.gridx = 2;
			defaultPageSizeGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			defaultPageSizeGridBagConstraints.gridy = 0;
			GridBagConstraints defaultPageUnitsGridBagConstraints = new GridBagConstraints();
			defaultPageUnitsGridBagConstraints.gridx = 3;
			defaultPageUnitsGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			defaultPageUnitsGridBagConstraints.gridy = 0;
			GridBagConstraints pageSizeComboBoxGridBagConstraints = new GridBagConstraints();
			pageSizeComboBoxGridBagConstraints.gridy = 0;
			pageSizeComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
			pageSizeComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			pageSizeComboBoxGridBagConstraints.gridx = 1;
	        	GridBagConstraints pageSizeNameGridBagConstraints = new GridBagConstraints();
	        	pageSizeNameGridBagConstraints.gridx = 0;
	        	pageSizeNameGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	pageSizeNameGridBagConstraints.gridy = 0;

	        	JLabel pageSizeNameLabel = new JLabel();
	        	pageSizeNameLabel.setText(PdfPrintDialogStrings.getString("label_page_size"));

			pageUnitsLabel = new JLabel();
		        pageUnitsLabel.setText(PdfPrintDialogStrings.getString("label_default_page_size_units"));
	        	pageSizePanel = new JPanel();
	        	pageSizePanel.setLayout(new GridBagLayout());
	        	pageSizePanel.add(pageSizeNameLabel, pageSizeNameGridBagConstraints);
	        	pageSizePanel.add(getPageSizeComboBox(), pageSizeComboBoxGridBagConstraints);
	        	pageSizePanel.add(pageUnitsLabel, defaultPageUnitsGridBagConstraints);
	        	// The initial text matches the 612 x 792 defaults of the custom width and height
	        	// fields.
	        	pageSizeLabel = new JLabel("(612 x 792)");
	        	pageSizePanel.add(pageSizeLabel, defaultPageSizeGridBagConstraints);
	    }
    
	    return pageSizePanel;
	}

	private JPanel getCustomPageSizePanel() {

	    if (customPageSizePanel == null) {
			
	        GridBagConstraints unitsComboBoxGridBagConstraints = new GridBagConstraints();
			unitsComboBoxGridBagConstraints.gridy = 0;
			unitsComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	        	unitsComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
			unitsComboBoxGridBagConstraints.gridx = 6;
			GridBagConstraints units2GridBagConstraints = new GridBagConstraints();
			units2GridBagConstraints.gridx = 5;
	        	units2GridBagConstraints.insets = new Insets(2, 2, 2, 2);		
			units2GridBagConstraints.gridy = 0;
			customPageUnitsLabel = new JLabel();
			customPageUnitsLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_in"));
	        	GridBagConstraints heightFieldGridBagConstraints = new GridBagConstraints();
	    		heightFieldGridBagConstraints.gridy = 0;
	            // weightx 1.0 on both size fields gives them any spare horizontal space in this
	            // row. ipadx 40 keeps them usable when their text is short.
	            heightFieldGridBagConstraints.weightx = 1.0;
		    	heightFieldGridBagConstraints.ipadx = 40;
		    	heightFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		    	heightFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	        	heightFieldGridBagConstraints.gridx = 4;
	        	GridBagConstraints heightLabelGridBagConstraints = new GridBagConstraints();
	        	heightLabelGridBagConstraints.gridx = 3;
	        	heightLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	heightLabelGridBagConstraints.gridy = 0;
	        	customHeightLabel = new JLabel();
	        	customHeightLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_height"));
	        	GridBagConstraints widthFieldGridBagConstraints = new GridBagConstraints();
	    		widthFieldGridBagConstraints.gridy = 0;
	            widthFieldGridBagConstraints.weightx = 1.0;
		    	widthFieldGridBagConstraints.ipadx = 40;
		    	widthFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		    	widthFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	        	widthFieldGridBagConstraints.gridx = 2;
	        	GridBagConstraints widthLabelGridBagConstraints = new GridBagConstraints();
	        	widthLabelGridBagConstraints.gridx = 1;
	        	widthLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	widthLabelGridBagConstraints.gridy = 0;
	        	customWidthLabel = new JLabel();
	        	customWidthLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_width"));
		    	GridBagConstraints labelGridBagConstraints = new GridBagConstraints();
		    	labelGridBagConstraints.gridx = 0;
		    	labelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
		    	labelGridBagConstraints.gridy = 0;
		    	customPageSizeLabel = new JLabel();
		    	customPageSizeLabel.setText(PdfPrintDialogStrings.getString("label_custom_page_size"));
		    	customPageSizePanel = new JPanel();
		    	customPageSizePanel.setLayout(new GridBagLayout());
		    	customPageSizePanel.add(customPageSizeLabel, labelGridBagConstraints);
		    	customPageSizePanel.add(customWidthLabel, widthLabelGridBagConstraints);
		    	customPageSizePanel.add(getCustomWidthField(), widthFieldGridBagConstraints);
		    	customPageSizePanel.add(customHeightLabel, heightLabelGridBagConstraints);
		    	customPageSizePanel.add(getCustomHeightField(), heightFieldGridBagConstraints);
		    	customPageSizePanel.add(customPageUnitsLabel, units2GridBagConstraints);
		    	customPageSizePanel.add(getCustomPageUnitsComboBox(), unitsComboBoxGridBagConstraints);
	   	 }
    
		return customPageSizePanel;
	}

	private JPanel getOrientationPanel() {

	    if (orientationPanel == null) {
			
	    	GridBagConstraints landscapeRadioButtonGridBagConstraints = new GridBagConstraints();
	    	landscapeRadioButtonGridBagConstraints.gridx = 2;
	    	landscapeRadioButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	landscapeRadioButtonGridBagConstraints.gridy = 0;
	    	GridBagConstraints portraitRadioButtonGridBagConstraints = new GridBagConstraints();
	    	portraitRadioButtonGridBagConstraints.gridx = 1;
	    	portraitRadioButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	portraitRadioButtonGridBagConstraints.gridy = 0;
	        	GridBagConstraints labelGridBagConstraints = new GridBagConstraints();
	        	labelGridBagConstraints.gridx = 0;
	        	labelGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        	labelGridBagConstraints.gridy = 0;
	        	JLabel orientationLabel = new JLabel();
	        	orientationLabel.setText(PdfPrintDialogStrings.getString("label_orientation"));
		
	        	orientationPanel = new JPanel();
	        	orientationPanel.setLayout(new GridBagLayout());
	        	orientationPanel.add(orientationLabel, labelGridBagConstraints);
	        	orientationPanel.add(getPortraitRadioButton(), portraitRadioButtonGridBagConstraints);
	        	orientationPanel.add(getLandscapeRadioButton(), landscapeRadioButtonGridBagConstraints);
	    }
	    		
	    return orientationPanel;
	}
	
	private JCheckBox getPrintToFileCheckBox() {
		
		if (printToFileCheckBox == null) {
			printToFileCheckBox = new JCheckBox();
			printToFileCheckBox.setText(PdfPrintDialogStrings.getString("check_box_print_to_file"));
			printToFileCheckBox.addItemListener(this);
		}
			
		return printToFileCheckBox;
	}

	private JPanel getPageRangePanel() {

	   	if (pageRangePanel == null) {
			
			// Inside this block the local name pageRangeField is the constraints object and hides
			// the text field of the same name. The text field is reached only through
			// getPageRangeField().
			GridBagConstraints pageRangeField = new GridBagConstraints();
	   		pageRangeField.gridy = 0;
	        pageRangeField.weightx = 0.0;
		    // The range field starts empty, so ipadx 100 gives it a usable width. weightx 0 keeps
		    // it from growing further.
		    pageRangeField.ipadx = 100;
		    pageRangeField.anchor = GridBagConstraints.WEST;
		    pageRangeField.insets = new Insets(2, 2, 2, 2);
	        pageRangeField.gridx = 1;
	        GridBagConstraints pageRangeRadioGridBagConstraints = new GridBagConstraints();
	    	pageRangeRadioGridBagConstraints.gridx = 0;
	    	pageRangeRadioGridBagConstraints.anchor = GridBagConstraints.EAST;
	    	pageRangeRadioGridBagConstraints.gridy = 0;
	   		pageRangePanel = new JPanel();
	   		pageRangePanel.setLayout(new GridBagLayout());
	   		pageRangePanel.add(getPagesRadioButton(), pageRangeRadioGridBagConstraints);
	   		pageRangePanel.add(getPageRangeField(), pageRangeField);
	    }
    
	    return pageRangePanel;
	}

	private JPanel getPrintRangePanel() {
		
	    if (printRangePanel == null) {
			
	     	GridBagConstraints reversePageCheckBoxGridBagConstraints = new GridBagConstraints();
	     	reversePageCheckBoxGridBagConstraints.gridx = 0;
	     	reversePageCheckBoxGridBagConstraints.gridy = 3;
	     	reversePageCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
	     	reversePageCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		
			GridBagConstraints subsetPanelGridBagConstraints = new GridBagConstraints();
			subsetPanelGridBagConstraints.gridx = 0;
			subsetPanelGridBagConstraints.gridy = 2;
			subsetPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
			subsetPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints pageRangePanelGridBagConstraints = new GridBagConstraints();
			pageRangePanelGridBagConstraints.gridx = 0;
			pageRangePanelGridBagConstraints.gridy = 1;
			pageRangePanelGridBagConstraints.anchor = GridBagConstraints.WEST;
			pageRangePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints allPagesRadioGridBagConstraints = new GridBagConstraints();
			allPagesRadioGridBagConstraints.gridx = 0;
			allPagesRadioGridBagConstraints.anchor = GridBagConstraints.WEST;
			allPagesRadioGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
			allPagesRadioGridBagConstraints.gridy = 0;
			
			printRangePanel = new JPanel();
			printRangePanel.setLayout(new GridBagLayout());
	    	printRangePanel.setBorder(BorderFactory.createTitledBorder(
	    		PdfPrintDialogStrings.getString("panel_title_print_range")));
			printRangePanel.add(getAllPagesRadio(), allPagesRadioGridBagConstraints);
			printRangePanel.add(getPageRangePanel(), pageRangePanelGridBagConstraints);
			printRangePanel.add(getSubsetPanel(), subsetPanelGridBagConstraints);
			printRangePanel.add(getReversePageCheckBox(), reversePageCheckBoxGridBagConstraints);
	    }
    
	    return printRangePanel;
	}

	private JPanel getSubsetPanel() {

	    if (subsetPanel == null) {
			
	        GridBagConstraints subsetComboBoxGridBagConstraints = new GridBagConstraints();
		subsetComboBoxGridBagConstraints.gridy = 0;
		subsetComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		subsetComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		subsetComboBoxGridBagConstraints.gridx = 1;
	        GridBagConstraints subsetNameGridBagConstraints = new GridBagConstraints();
	        subsetNameGridBagConstraints.gridx = 0;
	        subsetNameGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        subsetNameGridBagConstraints.gridy = 0;
		
	        JLabel subsetNameLabel = new JLabel();
	        subsetNameLabel.setText(PdfPrintDialogStrings.getString("label_subset"));
			
	        subsetPanel = new JPanel();
	        subsetPanel.setLayout(new GridBagLayout());
	        subsetPanel.add(subsetNameLabel, subsetNameGridBagConstraints);
	        subsetPanel.add(getSubsetComboBox(), subsetComboBoxGridBagConstraints);
	    }
		
	    return subsetPanel;
	}

	private JPanel getPageHandlingPanel() {

	    if (pageHandlingPanel == null) {
			
	        GridBagConstraints autoRotateCheckBoxGridBagConstraints = new GridBagConstraints();
		autoRotateCheckBoxGridBagConstraints.gridx = 0;
		autoRotateCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		autoRotateCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		autoRotateCheckBoxGridBagConstraints.gridy = 2;
		
		GridBagConstraints pageScalingPanelGridBagConstraints = new GridBagConstraints();
		pageScalingPanelGridBagConstraints.gridx = 0;
		pageScalingPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageScalingPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageScalingPanelGridBagConstraints.gridy = 1;
		
		GridBagConstraints copiesPanelGridBagConstraints = new GridBagConstraints();
		copiesPanelGridBagConstraints.gridx = 0;
		copiesPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		copiesPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		copiesPanelGridBagConstraints.gridy = 0;
	        
		pageHandlingPanel = new JPanel();
		pageHandlingPanel.setLayout(new GridBagLayout());
		pageHandlingPanel.setBorder(BorderFactory.createTitledBorder(
			PdfPrintDialogStrings.getString("panel_title_page_handling")));
		pageHandlingPanel.add(getCopiesPanel(), copiesPanelGridBagConstraints);
		pageHandlingPanel.add(getPageScalingPanel(), pageScalingPanelGridBagConstraints);
		pageHandlingPanel.add(getAutoRotateCheckBox(), autoRotateCheckBoxGridBagConstraints);
	    }
    
	    return pageHandlingPanel;
	}

	private JPanel getCopiesPanel() {
	
	    if (copiesPanel == null) {
			
	    	GridBagConstraints sidesComboBoxGridBagConstraints = new GridBagConstraints();
		sidesComboBoxGridBagConstraints.gridx = 1;
		sidesComboBoxGridBagConstraints.gridy = 1;
		// gridwidth 4 lets the sides combo span columns 1 to 4 of row 1, below the copies field
		// and collate box in row 0, instead of widening column 1 alone.
		sidesComboBoxGridBagConstraints.gridwidth = 4;
		sidesComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		sidesComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	GridBagConstraints sidesLabelGridBagConstraints = new GridBagConstraints();
	    	sidesLabelGridBagConstraints.gridx = 0;
	    	sidesLabelGridBagConstraints.gridy = 1;
	    	sidesLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		sidesLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	GridBagConstraints collateCheckBoxGridBagConstraints = new GridBagConstraints();
		collateCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	collateCheckBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	collateCheckBoxGridBagConstraints.gridx = 2;
	    	collateCheckBoxGridBagConstraints.gridy = 0;
	    	GridBagConstraints copiesFieldGridBagConstraints = new GridBagConstraints();
	    	// The copies field starts empty, so ipadx 20 reserves space for a short number.
	    	copiesFieldGridBagConstraints.ipadx = 20;
		copiesFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
	    	copiesFieldGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	copiesFieldGridBagConstraints.gridx = 1;
	    	copiesFieldGridBagConstraints.gridy = 0;
	    	GridBagConstraints copiesLabelGridBagConstraints = new GridBagConstraints();
	    	copiesLabelGridBagConstraints.gridx = 0;
	    	copiesLabelGridBagConstraints.gridy = 0;
		copiesLabelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	JLabel copiesLabel = new JLabel();
	    	copiesLabel.setText(PdfPrintDialogStrings.getString("label_copies"));
		JLabel sidesLabel = new JLabel(PdfPrintDialogStrings.getString("label_sides"));
		
	    	copiesPanel = new JPanel();
		copiesPanel.setLayout(new GridBagLayout());
	    	copiesPanel.add(copiesLabel, copiesLabelGridBagConstraints);
	    	copiesPanel.add(getCopiesField(), copiesFieldGridBagConstraints);
	    	copiesPanel.add(getCollateCheckBox(), collateCheckBoxGridBagConstraints);
		copiesPanel.add(sidesLabel, sidesLabelGridBagConstraints);
		copiesPanel.add(getSidesComboBox(), sidesComboBoxGridBagConstraints);
	    }
    		
	    return copiesPanel;
	}

	private JPanel getPageScalingPanel() {
	    
		if (pageScalingPanel == null) {
			
	        GridBagConstraints pageScaleComboBoxGridBagConstraints = new GridBagConstraints();
		pageScaleComboBoxGridBagConstraints.gridy = 0;
		pageScaleComboBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		pageScaleComboBoxGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pageScaleComboBoxGridBagConstraints.gridx = 1;
	        GridBagConstraints pageScalingTitleGridBagConstraints = new GridBagConstraints();
	        pageScalingTitleGridBagConstraints.gridx = 0;
	        pageScalingTitleGridBagConstraints.insets = new Insets(2, 2, 2, 2);				
	        pageScalingTitleGridBagConstraints.gridy = 0;
	        
	        JLabel pageScalingTitleLabel = new JLabel();
	        pageScalingTitleLabel.setText(PdfPrintDialogStrings.getString("label_page_scaling"));
			
	        pageScalingPanel = new JPanel();
	        pageScalingPanel.setLayout(new GridBagLayout());
	        pageScalingPanel.add(pageScalingTitleLabel, pageScalingTitleGridBagConstraints);
	        pageScalingPanel.add(getPageScaleComboBox(), pageScaleComboBoxGridBagConstraints);
	    }
		
	    return pageScalingPanel;
	}

	/**
	 * Print range sits in column 0 and page handling in column 1. fill BOTH stretches both titled
	 * borders to the same row height.
	 */
	private JPanel getOptionsPanel() {
		
	    if (optionsPanel == null) {
			
	        GridBagConstraints pageHandlingPanelGridBagConstraints = new GridBagConstraints();
		pageHandlingPanelGridBagConstraints.gridx = 1;
		pageHandlingPanelGridBagConstraints.gridy = 0;
		pageHandlingPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		pageHandlingPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		GridBagConstraints printRangePanelGridBagConstraints = new GridBagConstraints();
		printRangePanelGridBagConstraints.gridx = 0;
		printRangePanelGridBagConstraints.gridy = 0;
		printRangePanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		printRangePanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		optionsPanel = new JPanel();
		optionsPanel.setLayout(new GridBagLayout());
		optionsPanel.add(getPrintRangePanel(), printRangePanelGridBagConstraints);
		optionsPanel.add(getPageHandlingPanel(), pageHandlingPanelGridBagConstraints);
	    }
		
	    return optionsPanel;
	}

	private JPanel getButtonPanel() {

	    if (buttonPanel == null) {
			
	    	GridBagConstraints cancelButtonGridBagConstraints = new GridBagConstraints();
	    	cancelButtonGridBagConstraints.gridx = 1;
	    	cancelButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	cancelButtonGridBagConstraints.gridy = 0;
	    	GridBagConstraints okButtonGridBagConstraints = new GridBagConstraints();
	    	okButtonGridBagConstraints.gridx = 0;
	    	okButtonGridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    	okButtonGridBagConstraints.gridy = 0;
	        
	    	buttonPanel = new JPanel();
	    	buttonPanel.setLayout(new GridBagLayout());
	    	buttonPanel.add(getOkButton(), okButtonGridBagConstraints);
	    	buttonPanel.add(getCancelButton(), cancelButtonGridBagConstraints);
	    }
    		
	    return buttonPanel;
	}	

	private JComboBox getMediaTrayComboBox() {

	    if (mediaTrayComboBox == null) {

	    	// mediaTrays and mediaTrayNames are parallel arrays. The combo's selected index picks
	    	// the MediaTray at the same position, so both arrays must keep the same order and
	    	// length. Both stay null until this getter first runs.
	    	mediaTrays = new MediaTray[] {
		    	MediaTray.TOP,
		    	MediaTray.MIDDLE, 
		    	MediaTray.BOTTOM,
		    	MediaTray.ENVELOPE,
		    	MediaTray.MANUAL,
		    	MediaTray.LARGE_CAPACITY,
		    	MediaTray.MAIN,
		    	MediaTray.SIDE
		    };
		    mediaTrayNames = new String[] {
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_top"),
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_middle"),
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_bottom"),
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_envelope"),
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_manual"),
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_large_capacity"),
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_main"),
		    	PdfPrintDialogStrings.getString("combo_box_mediatray_side")
		    };
		    mediaTrayComboBox = new JComboBox(mediaTrayNames);
			mediaTrayComboBox.addItemListener(this);
	    }

		return mediaTrayComboBox;
	}
	
	private JComboBox getPrinterNameComboBox() {

	    if (printerNameComboBox == null) {

		    printerNameComboBox = new JComboBox(listPrinterNames());
			// pdfPrinter must already be set when the panels are built, because this line
			// dereferences it. A printer name that is not in the list leaves the combo on its
			// first entry, since a non-editable JComboBox ignores unknown items. The listener is
			// attached afterwards, so this initial selection does not reach itemStateChanged.
			printerNameComboBox.setSelectedItem(pdfPrinter.getPrinterName());
			printerNameComboBox.addItemListener(this);
	    }

		return printerNameComboBox;
	}
	
	private JComboBox getPageSizeComboBox() {

	   	if (pageSizeComboBox == null) {
			
	   		// No selection is forced here, so a non-empty list starts on its first page size name.
	   		// The listener is attached at once.
	   		pageSizeComboBox = new JComboBox(pageSizeNames);
			pageSizeComboBox.addItemListener(this);
	    }
	    		
	    return pageSizeComboBox;
	}

	private JTextField getCustomWidthField() {

	   	if (customWidthField == null) {
			
	   		// The defaults are in points, the unit selected at index 0. At 72 points per inch, 612
	   		// / 72 = 8.5 and 792 / 72 = 11 inches.
	   		customWidthField = new JTextField("612");
	   		if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		customWidthField.setInputVerifier(inputVerifier);
	    }
	    		
	    return customWidthField;
	}

	private JTextField getCustomHeightField() {

		if (customHeightField == null) {
			
			customHeightField = new JTextField("792");
			if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		customHeightField.setInputVerifier(inputVerifier);
		}
	    		
	    return customHeightField;
	}

	private JComboBox getCustomPageUnitsComboBox() {

	   	if (customPageUnitsComboBox == null) {
			
	        	customPageUnitsComboBox = new JComboBox(unitNames);
	        	// Points is selected before the listener is attached, so the default does not fire
	        	// itemStateChanged.
	        	customPageUnitsComboBox.setSelectedIndex(0);
			customPageUnitsComboBox.addItemListener(this);
	    	}
	    		
	    return customPageUnitsComboBox;
	}

	private JButton getOkButton() {
		
	    if (okButton == null) {
			
	        okButton = new JButton();
	        okButton.setText(PdfPrintDialogStrings.getString("title_button_ok"));
		okButton.addActionListener(this);
	    }
	      
	    return okButton;
	}

	private JButton getCancelButton() {
		
	    if (cancelButton == null) {
	
		cancelButton = new JButton();
		cancelButton.setText(PdfPrintDialogStrings.getString("title_button_cancel"));
		cancelButton.addActionListener(this);
	    }
	  
	    return cancelButton;
	}

	private JRadioButton getPortraitRadioButton() {
		
	    if (portraitRadioButton == null) {
			
		portraitRadioButton = new JRadioButton();
		portraitRadioButton.setText(PdfPrintDialogStrings.getString("label_portrait"));
		portraitRadioButton.addItemListener(this);
	    }
	        
	    return portraitRadioButton;
	}

	private JRadioButton getLandscapeRadioButton() {

		if (landscapeRadioButton == null) {
			
			landscapeRadioButton = new JRadioButton();
			landscapeRadioButton.setText(PdfPrintDialogStrings.getString("label_landscape"));
			landscapeRadioButton.addItemListener(this);
		}
		
		return landscapeRadioButton;
	}

	private JRadioButton getPagesRadioButton() {
		
		if (pagesRadioButton == null) {
				
			pagesRadioButton = new JRadioButton();
			pagesRadioButton.setText(PdfPrintDialogStrings.getString("label_pages"));
			pagesRadioButton.addItemListener(this);
			}
			
			return pagesRadioButton;
		}

	private JTextField getPageRangeField() {

		if (pageRangeField == null) {

			pageRangeField = new JTextField();
			if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		pageRangeField.setInputVerifier(inputVerifier);
		}

		return pageRangeField;
	}

	private JRadioButton getAllPagesRadio() {
		
	    if (allPagesRadio == null) {
			
		allPagesRadio = new JRadioButton();
		allPagesRadio.setText(PdfPrintDialogStrings.getString("label_all"));
		allPagesRadio.addItemListener(this);
	    }

		return allPagesRadio;
	}

	private JComboBox getSubsetComboBox() {

		if (subsetComboBox == null) {

			String[] subsetNames = { 
				PdfPrintDialogStrings.getString("combo_box_subset_page_range_all"),
				PdfPrintDialogStrings.getString("combo_box_subset_page_range_even"),
				PdfPrintDialogStrings.getString("combo_box_subset_page_range_odd")
			};
			subsetComboBox = new JComboBox(subsetNames);
			subsetComboBox.addItemListener(this);
		}

		return subsetComboBox;
	}

	private JCheckBox getReversePageCheckBox() {
		
		if (reversePageCheckBox == null) {
				
			reversePageCheckBox = new JCheckBox();
			reversePageCheckBox.setText(PdfPrintDialogStrings.getString("label_reverse_page"));
			reversePageCheckBox.addItemListener(this);
			}
			
			return reversePageCheckBox;
		}

	private JTextField getCopiesField() {

		if (copiesField == null) {

			copiesField = new JTextField();
			if (inputVerifier == null) {
	   			inputVerifier = new PdfPrintTextFieldsInputVerifier();
	   		}
	   		copiesField.setInputVerifier(inputVerifier);
			// This is the only field with a caret listener. caretUpdate fires on every edit and
			// every caret move, whereas the input verifier is consulted only when focus tries to
			// leave the field.
			copiesField.addCaretListener(this);
		}

		return copiesField;
	}

	private JCheckBox getCollateCheckBox() {
		
		if (collateCheckBox == null) {
			
			collateCheckBox = new JCheckBox(PdfPrintDialogStrings.getString("check_box_collate"));
			collateCheckBox.addItemListener(this);
		}
				
		return collateCheckBox;
	}

	private JComboBox getSidesComboBox() {

	    if (sidesComboBox == null) {

	    	// sidesValues and sidesNames are parallel arrays indexed by the combo selection.
	    	// DUPLEX binds on the long edge and TUMBLE on the short edge, which matches the order
	    	// of the two-sided names below.
	    	sidesValues = new Sides[] {
	    		Sides.ONE_SIDED,
	    		Sides.DUPLEX,
	    		Sides.TUMBLE
	    	};

	    	sidesNames = new String[] {
	    		PdfPrintDialogStrings.getString("combo_box_sides_one_sided"),
	    		PdfPrintDialogStrings.getString("combo_box_sides_two_sided_long_edge"),
	    		PdfPrintDialogStrings.getString("combo_box_sides_two_sided_short_edge")
	    	};
	    	
	    	sidesComboBox = new JComboBox(sidesNames);
	    	sidesComboBox.addItemListener(this);
	    }
	    
		return sidesComboBox;
	}
	
	private JComboBox getPageScaleComboBox() {

	    if (pageScaleComboBox == null) {

	    	String[] pageScaleNames = { 
	    		PdfPrintDialogStrings.getString("combo_box_page_scale_none"),
				PdfPrintDialogStrings.getString("combo_box_page_scale_fit"),
				PdfPrintDialogStrings.getString("combo_box_page_scale_reduce")
		    };
	    	
	    	pageScaleComboBox = new JComboBox(pageScaleNames);
	    	pageScaleComboBox.addItemListener(this);
	    }

		return pageScaleComboBox;
	}
	
    private JCheckBox getAutoRotateCheckBox() {
    	
    	if (autoRotateCheckBox == null) {
    		
    		autoRotateCheckBox = new JCheckBox();	
    		autoRotateCheckBox.setText(PdfPrintDialogStrings.getString("label_autorotate_and_center"));	
    		autoRotateCheckBox.addItemListener(this);
    	}
    		
    	return autoRotateCheckBox;
    }
}
