/*
 * A modal Swing dialog that edits a PdfViewerPageDisplaySettings object in place. The constructor
 * builds every control and panel once. Each showDialog call copies the current setting values into
 * the controls. On OK the typed numbers are checked, and every control is written back into the
 * same settings object before the window is disposed. The int fields carry the checked numbers
 * from actionPerformed into applyToSettings. Combo indexes map to stored codes through fixed
 * tables, so populateControls and applyToSettings must change together whenever a combo item is
 * added or removed.
 */
package com.brinemex.pdfone;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own ActionListener for the OK and Cancel buttons. It keeps a reference to the
 * settings it edits, so changes are made on that object rather than returned to the caller.
 */
class SettingsDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	JCheckBox initPageLayoutBox;
	JButton okButton;
	JButton cancelButton;
	/**
	 * Gap values parsed from the four gap fields on OK. Each is kept within 1 to 100 and later
	 * stored as an Insets in top, left, bottom, right order.
	 */
	int topGap;
	int leftGap;
	int bottomGap;
	int rightGap;
	/**
	 * Set once in the constructor. populateControls reads it and applyToSettings writes it.
	 */
	PdfViewerPageDisplaySettings settings;
	JCheckBox gapsBox;
	JCheckBox pageBordersBox;
	JCheckBox coverPageBox;
	JTextField topGapField;
	JTextField leftGapField;
	JTextField bottomGapField;
	JTextField rightGapField;
	JTextField columnsField;
	JComboBox layoutCombo;
	JComboBox viewCombo;
	JComboBox dpiCombo;
	/**
	 * Column count parsed on OK. It must be at least 1, and no upper limit is checked here.
	 */
	int columnsCount;

	/**
	 * Controls are refilled from settings on every call, so edits from an earlier cancelled
	 * showing are replaced by the stored values. updateComponentTreeUI reapplies the current look
	 * and feel to components that were built in the constructor. With bModal true, setVisible
	 * blocks until the dialog is disposed.
	 */
	public void showDialog(boolean bModal) {
		setModal(bModal);
		populateControls();
		SwingUtilities.updateComponentTreeUI(this);
		setVisible(true);
	}

	/**
	 * Fields are checked in a fixed order: columns, then top, left, bottom and right gaps. The
	 * first bad field shows an error, gets focus and returns before anything is applied, and the
	 * dialog stays open. For example, columns "3" with top gap "0" sets columnsCount to 3, then
	 * rejects topGap and resets it to 4, so settings stay untouched.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			columnsCount = 1;
			try {
				// An empty field, or digits too large for an int, throws NumberFormatException,
				// which the catch below handles.
				columnsCount = Integer.parseInt(columnsField.getText());
				// Text such as "0" or "00" parses without error, so zero must be rejected here.
				if (columnsCount <= 0) {
					JOptionPane
							.showMessageDialog(
									this,
									PdfFileAttachment
											.decodeLiteral(""),
									PdfFileAttachment
											.decodeLiteral(""),
									JOptionPane.ERROR_MESSAGE);
					columnsCount = 1;
					columnsField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex) {
				JOptionPane
						.showMessageDialog(
								this,
								PdfFileAttachment
										.decodeLiteral(""),
								PdfFileAttachment
										.decodeLiteral(""),
								JOptionPane.ERROR_MESSAGE);
				columnsCount = 1;
				columnsField.requestFocusInWindow();
				return;
			}

			// Each gap must lie in 1..100: for example, 100 passes while 0 and 101 fail with the
			// same reset-to-4 handling.
			topGap = 4;
			try {
				topGap = Integer.parseInt(topGapField.getText());
				if (topGap <= 0 || topGap > 100) {
					JOptionPane
							.showMessageDialog(
									this,
									PdfFileAttachment
											.decodeLiteral(""),
									PdfFileAttachment
											.decodeLiteral(""),
									JOptionPane.ERROR_MESSAGE);
					topGap = 4;
					topGapField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex) {
				JOptionPane
						.showMessageDialog(
								this,
								PdfFileAttachment
										.decodeLiteral(""),
								PdfFileAttachment
										.decodeLiteral(""),
								JOptionPane.ERROR_MESSAGE);
				topGap = 4;
				topGapField.requestFocusInWindow();
				return;
			}

			leftGap = 4;
			try {
				leftGap = Integer.parseInt(leftGapField.getText());
				if (leftGap <= 0 || leftGap > 100) {
					JOptionPane
							.showMessageDialog(
									this,
									PdfFileAttachment
											.decodeLiteral(""),
									PdfFileAttachment
											.decodeLiteral(""),
									JOptionPane.ERROR_MESSAGE);
					leftGap = 4;
					leftGapField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex) {
				JOptionPane
						.showMessageDialog(
								this,
								PdfFileAttachment
										.decodeLiteral(""),
								PdfFileAttachment
										.decodeLiteral(""),
								JOptionPane.ERROR_MESSAGE);
				leftGap = 4;
				leftGapField.requestFocusInWindow();
				return;
			}

			bottomGap = 4;
			try {
				bottomGap = Integer.parseInt(bottomGapField.getText());
				if (bottomGap <= 0 || bottomGap > 100) {
					JOptionPane
							.showMessageDialog(
									this,
									PdfFileAttachment
											.decodeLiteral(""),
									PdfFileAttachment
											.decodeLiteral(""),
									JOptionPane.ERROR_MESSAGE);
					bottomGap = 4;
					bottomGapField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex) {
				JOptionPane
						.showMessageDialog(
								this,
								PdfFileAttachment
										.decodeLiteral(""),
								PdfFileAttachment
										.decodeLiteral(""),
								JOptionPane.ERROR_MESSAGE);
				bottomGap = 4;
				bottomGapField.requestFocusInWindow();
				return;
			}
			
			rightGap = 4;
			try {
				rightGap = Integer.parseInt(rightGapField.getText());
				if (rightGap <= 0 || rightGap > 100) {
					JOptionPane
							.showMessageDialog(
									this,
									PdfFileAttachment
											.decodeLiteral(""),
									PdfFileAttachment
											.decodeLiteral(""),
									JOptionPane.ERROR_MESSAGE);
					rightGap = 4;
					rightGapField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex) {
				JOptionPane
						.showMessageDialog(
								this,
								PdfFileAttachment
										.decodeLiteral(""),
								PdfFileAttachment
										.decodeLiteral(""),
								JOptionPane.ERROR_MESSAGE);
				rightGap = 4;
				rightGapField.requestFocusInWindow();
				return;
			}
			
			// Reached only after all five numbers pass, so applyToSettings always sees checked
			// values in the int fields.
			try {
				applyToSettings();
			} catch (PdfException pe) {
				// a failure to apply the settings is ignored
			}
			// When the per-document layout option is ticked, an information message is shown after
			// the settings are written and before the dialog closes.
			if (initPageLayoutBox.isSelected()) {
				JOptionPane
						.showMessageDialog(
								this,
								PdfFileAttachment
										.decodeLiteral(""),
								PdfFileAttachment
										.decodeLiteral(""),
								JOptionPane.INFORMATION_MESSAGE);
			}

			// Disposing ends the blocking setVisible call of a modal showDialog.
			this.dispose();
		} else if (e.getSource() == cancelButton) {
			this.dispose();
		} 	
	}

	/**
	 * Places the four gap fields in one row, with labels and fields alternating over grid columns
	 * 0 to 7. The two checkboxes sit in the second row, each spanning four columns. gbc is reused,
	 * so each insets, anchor, fill and gridwidth value stays in force until it is reassigned.
	 */
	private JPanel buildGapsPanel() {
		JPanel gapsPanel = new JPanel(new GridBagLayout());
		gapsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.lightGray), PdfFileAttachment
				.decodeLiteral(""), 
				TitledBorder.LEFT,
				TitledBorder.TOP));
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 3, 3, 3);
		gapsPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gapsPanel.add(topGapField, gbc);
		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		// The wider left inset separates this label from the field before it.
		gbc.insets = new Insets(3, 10, 3, 3);
		gapsPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")), gbc);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		gapsPanel.add(leftGapField, gbc);

		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 10, 3, 3);
		gapsPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")), gbc);
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		gapsPanel.add(bottomGapField, gbc);
				
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 10, 3, 3);
		gapsPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")), gbc);
		gbc.gridx = 7;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		gapsPanel.add(rightGapField, gbc);
				
		gbc.gridx = 0;
		gbc.gridy = 1;
		// Because gbc is not reset, this gridwidth and horizontal fill also apply to
		// pageBordersBox below.
		gbc.gridwidth = 4;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gapsPanel.add(gapsBox, gbc);
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gapsPanel.add(pageBordersBox, gbc);
		return gapsPanel;
	}
	
	/**
	 * Maps stored codes to combo indexes. DPI 72, 96 and 110 become indexes 0 to 2, and layout
	 * codes 1..6 and view codes 1..4 become index code minus one. A code outside these lists
	 * matches no case, so that combo keeps its current selection. On first show that is the first
	 * item, which addItem selects when the list starts empty.
	 */
	private void populateControls() {
		switch(settings.getDpi()) {
		case 72:
			dpiCombo.setSelectedIndex(0);
			break;
		case 96:
			dpiCombo.setSelectedIndex(1);
			break;
		case 110:
			dpiCombo.setSelectedIndex(2);
		}
		
		switch(settings.getPageLayout()) {
		case 1:
			layoutCombo.setSelectedIndex(0);
			break;
		case 2:
			layoutCombo.setSelectedIndex(1);
			break;
		case 3:
			layoutCombo.setSelectedIndex(2);
			break;
		case 4:
			layoutCombo.setSelectedIndex(3);
			break;
		case 5:
			layoutCombo.setSelectedIndex(4);
			break;
		case 6:
			layoutCombo.setSelectedIndex(5);
			break;
		}
		
		switch(settings.getPageView()) {
		case 1:
			viewCombo.setSelectedIndex(0);
			break;
		case 2:
			viewCombo.setSelectedIndex(1);
			break;
		case 3:
			viewCombo.setSelectedIndex(2);
			break;
		case 4:
			viewCombo.setSelectedIndex(3);
			break;
		}

		// Numbers are shown as plain decimal text, which the digit-only key filters and the
		// parsing in actionPerformed both accept.
		columnsField.setText(String.valueOf(settings.getPageColumnsCustomCount()));
		// Each field takes one side of the Insets returned by getGapsBetweenPages.
		topGapField.setText(String.valueOf(settings.getGapsBetweenPages().top));
		leftGapField.setText(String.valueOf(settings.getGapsBetweenPages().left));
		bottomGapField.setText(String.valueOf(settings.getGapsBetweenPages().bottom));
		rightGapField.setText(String.valueOf(settings.getGapsBetweenPages().right));
		initPageLayoutBox.setSelected(settings.isPageLayoutInitAsPerDoc());
		gapsBox.setSelected(settings.isShowGapsBetweenPages());
		pageBordersBox.setSelected(settings.isShowPageBordersWhenNoPageGaps());
		coverPageBox.setSelected(settings.isShowCoverPageDuringSideBySide());
	}

	/**
	 * Must run before the build*Panel methods, because they add these controls to panels;
	 * buildContentPanel calls it first.
	 */
	private void createComponents() {
		
		layoutCombo = new JComboBox();
		layoutCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		layoutCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		layoutCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		layoutCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		layoutCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		layoutCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		
		viewCombo = new JComboBox();
		viewCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		viewCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		viewCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		viewCombo.addItem(PdfFileAttachment.decodeLiteral(""));
		
		dpiCombo = new JComboBox();
		dpiCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		dpiCombo.addItem(PdfFileAttachment.decodeLiteral("")); 
		dpiCombo.addItem(PdfFileAttachment.decodeLiteral(""));
		
		columnsField = new JTextField(5);
		// Any typed character that is not a digit is consumed, so keyboard entry stays digits
		// only. actionPerformed still handles empty text and out-of-range values.
		columnsField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (!Character.isDigit(e.getKeyChar())) {
					e.consume();
				}
			}
		});
		// The gap fields use the same digit filter with a width of three columns.
		topGapField = new JTextField(3);
		topGapField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (!Character.isDigit(e.getKeyChar())) {
					e.consume();
				}
			}
		});
		leftGapField = new JTextField(3);
		leftGapField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (!Character.isDigit(e.getKeyChar())) {
					e.consume();
				}
			}
		});
		bottomGapField = new JTextField(3);
		bottomGapField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (!Character.isDigit(e.getKeyChar())) {
					e.consume();
				}
			}
		});
		rightGapField = new JTextField(3);
		rightGapField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (!Character.isDigit(e.getKeyChar())) {
					e.consume();
				}
			}
		});
		gapsBox = new JCheckBox(PdfFileAttachment.decodeLiteral(""));
		pageBordersBox = new JCheckBox(PdfFileAttachment.decodeLiteral(""));
		coverPageBox = new JCheckBox(PdfFileAttachment.decodeLiteral(""));
		initPageLayoutBox = new JCheckBox(PdfFileAttachment.decodeLiteral(""));
		okButton = new JButton(PdfFileAttachment.decodeLiteral(""));
		// Both buttons report to this dialog's actionPerformed, which tells them apart by event
		// source.
		okButton.setMnemonic('O');
		okButton.addActionListener(this);
		cancelButton = new JButton(PdfFileAttachment.decodeLiteral(""));
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(this);		
	}

	/**
	 * A single labelled DPI combo in a left-aligned flow with 10-unit gaps inside a titled line
	 * border.
	 */
	private JPanel buildDpiPanel() {
		JPanel dpiPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		dpiPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")));
		dpiPanel.add(dpiCombo);
		dpiPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.lightGray), PdfFileAttachment
				.decodeLiteral(""), 
				TitledBorder.LEFT,
				TitledBorder.TOP));
		return dpiPanel;
	}

	/**
	 * Two grid rows: the layout combo with the columns field, then the view combo with the
	 * cover-page checkbox spanning the last two columns.
	 */
	private JPanel buildLayoutPanel() {
		JPanel layoutPanel = new JPanel(new GridBagLayout());
		layoutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.lightGray), 
				PdfFileAttachment.decodeLiteral(""), 
				TitledBorder.LEFT,
				TitledBorder.TOP));
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 3, 3, 3);
		layoutPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		layoutPanel.add(layoutCombo, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		layoutPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")), gbc);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		layoutPanel.add(columnsField, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		layoutPanel.add(new JLabel(PdfFileAttachment
				.decodeLiteral("")), gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		layoutPanel.add(viewCombo, gbc);
		
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		layoutPanel.add(coverPageBox, gbc);
		
		return layoutPanel;	
	}
	
	/**
	 * Stacks the children in one column, from top to bottom: layout, DPI, gaps, the init checkbox,
	 * then the buttons. The first three stretch horizontally to a shared width. The checkbox and
	 * the button panel keep their preferred size and are anchored left and right.
	 */
	private JPanel buildContentPanel() {
		createComponents();
		JPanel layoutPanel = buildLayoutPanel();
		JPanel dpiPanel = buildDpiPanel();
		JPanel gapsPanel = buildGapsPanel();
		JPanel buttonPanel = buildButtonPanel();
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 3, 3, 3);
		contentPanel.add(layoutPanel, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		contentPanel.add(dpiPanel, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		contentPanel.add(gapsPanel, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		// Fill is cleared so the checkbox and button panel are not stretched to the width of the
		// panels above.
		gbc.fill = GridBagConstraints.NONE;
		contentPanel.add(initPageLayoutBox, gbc);
				
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.EAST;
		contentPanel.add(buttonPanel, gbc);

		return contentPanel;
	}

	/**
	 * OK and Cancel sit side by side, with 10 units of space above and below.
	 */
	private JPanel buildButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 5, 10, 5);
		buttonPanel.add(okButton, gbc);	
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 5, 10, 5);
		buttonPanel.add(cancelButton, gbc);	
		
		return buttonPanel;
	}

	/**
	 * Builds the whole UI once. Values arrive only later in showDialog, so pack sizes the window
	 * with blank fields and each combo on its first item. Escape is bound at the root pane for any
	 * focused descendant, and like Cancel it disposes without applying anything.
	 */
	public SettingsDialog(PdfViewerPageDisplaySettings settings) {

		this.settings = settings;

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel contentPanel = buildContentPanel();
		contentPane.add(contentPanel, PdfFileAttachment.decodeLiteral(""));

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, false);
		InputMap inputMap = getRootPane()
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The input-map entry and the action-map entry are linked by equal keys. Both are built
		// from the same decodeLiteral argument, so changing one requires changing the other.
		inputMap.put(escapeKeyStroke, PdfFileAttachment
				.decodeLiteral(""));
		ActionMap actionMap = getRootPane().getActionMap();
		actionMap.put(
				PdfFileAttachment
						.decodeLiteral(""),
				new AbstractAction() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});

		pack();

		// Centres the packed dialog on the screen. For example, a 400x300 dialog on a 1920x1080
		// screen is placed at (760, 390).
		Dimension screen = getToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2,
				(screen.height - getHeight()) / 2);

		setResizable(false);
		setTitle(PdfFileAttachment.decodeLiteral(""));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Modal by default; showDialog sets modality again on each call.
		setModal(true);
	}

	/**
	 * Writes each control into settings using the inverse of populateControls' tables; for
	 * example, DPI index 1 becomes 96 and layout index 5 becomes code 6. It depends on the int
	 * fields set by actionPerformed, which hold 0 before the first OK. A PdfException from any
	 * setter stops the remaining writes, so earlier ones stay applied.
	 */
	private void applyToSettings() throws PdfException {
		// getSelectedIndex returns -1 when nothing is selected. That matches no case, so the
		// stored value is left unchanged.
		switch(dpiCombo.getSelectedIndex()) {
		case 0:
			settings.setDpi(72);
			break;
		case 1:
			settings.setDpi(96);
			break;
		case 2:
			settings.setDpi(110);
		}
		
		switch(layoutCombo.getSelectedIndex()) {
		case 0:
			settings.setPageLayout(1);
			break;
		case 1:
			settings.setPageLayout(2);
			break;
		case 2:
			settings.setPageLayout(3);
			break;
		case 3:
			settings.setPageLayout(4);
			break;
		case 4:
			settings.setPageLayout(5);
			break;
		case 5:
			settings.setPageLayout(6);
			break;
		}
		
		switch(viewCombo.getSelectedIndex()) {
		case 0:
			settings.setPageView(1);
			break;
		case 1:
			settings.setPageView(2);
			break;
		case 2:
			settings.setPageView(3);
			break;
		case 3:
			settings.setPageView(4);
			break;
		}

		settings.setPageColumnsCustomCount(columnsCount);
		// Insets takes top, left, bottom, right, the same order in which the fields were checked.
		settings.setGapsBetweenPages(new Insets(topGap, leftGap, bottomGap, rightGap));
		settings.setPageLayoutInitAsPerDoc(initPageLayoutBox.isSelected());
		settings.setShowGapsBetweenPages(gapsBox.isSelected());
		settings.setShowPageBordersWhenNoPageGaps(pageBordersBox.isSelected());
		settings.setShowCoverPageDuringSideBySide(coverPageBox.isSelected());
	}
}
