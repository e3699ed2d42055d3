package com.brinemex.pdfone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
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

/**
 * Dialog of PdfViewerPageDisplaySettings: shows the settings, and OK writes the edited values
 * back. A viewer applies them to the next document it opens.
 */
class PageDisplayDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private static final int[] dpiValues = { 72, 96, 110 };

	private PdfViewerPageDisplaySettings settings;

	JComboBox layoutCombo = new JComboBox(new String[] { "Single Page", "Single Page Continuous",
			"Side By Side", "Side By Side Continuous", "Auto Fit Columns In Window", "User Defined Columns" });
	JComboBox viewCombo = new JComboBox(new String[] { "Actual Size", "Fit Page", "Fit Width" });
	JComboBox dpiCombo = new JComboBox(new String[] { "72 DPI", "96 DPI", "110 DPI" });
	JTextField columnsField = new JTextField(4);
	JTextField[] gapFields = { new JTextField(3), new JTextField(3), new JTextField(3), new JTextField(3) };
	JCheckBox gapsBox = new JCheckBox("Show gaps between pages");
	JCheckBox pageBordersBox = new JCheckBox("Show page borders when no page gaps are set");
	JCheckBox coverPageBox = new JCheckBox("Show cover page during side-by-side");
	JCheckBox initPageLayoutBox = new JCheckBox("Use the layout the document asks for");
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");

	PageDisplayDialog(PdfViewerPageDisplaySettings settings) {
		this.settings = settings;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.anchor = GridBagConstraints.WEST;
		addRow(panel, gbc, 0, "Page layout:", layoutCombo);
		addRow(panel, gbc, 1, "Page view:", viewCombo);
		addRow(panel, gbc, 2, "Resolution:", dpiCombo);
		addRow(panel, gbc, 3, "Columns:", columnsField);
		JPanel gapsPanel = new JPanel();
		String[] gapNames = { "Top", "Left", "Bottom", "Right" };
		for (int i = 0; i < gapFields.length; i++) {
			gapsPanel.add(new JLabel(gapNames[i]));
			gapsPanel.add(gapFields[i]);
		}
		addRow(panel, gbc, 4, "Gaps between pages:", gapsPanel);
		JCheckBox[] boxes = { gapsBox, pageBordersBox, coverPageBox, initPageLayoutBox };
		for (int i = 0; i < boxes.length; i++) {
			gbc.gridx = 1;
			gbc.gridy = 5 + i;
			panel.add(boxes[i], gbc);
		}
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		gbc.gridx = 1;
		gbc.gridy = 9;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(buttonPanel, gbc);
		setContentPane(panel);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		setTitle("Page Display Settings");
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	private void addRow(JPanel panel, GridBagConstraints gbc, int row, String label, JComponent component) {
		gbc.gridx = 0;
		gbc.gridy = row;
		panel.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		panel.add(component, gbc);
	}

	/**
	 * Fills the controls from the settings and shows the dialog.
	 */
	void showDialog(boolean modal) {
		layoutCombo.setSelectedIndex(settings.getPageLayout() - 1);
		viewCombo.setSelectedIndex(Math.min(Math.max(settings.getPageView(), 1), 3) - 1);
		for (int i = 0; i < dpiValues.length; i++) {
			if (dpiValues[i] == settings.getDpi())
				dpiCombo.setSelectedIndex(i);
		}
		columnsField.setText(String.valueOf(settings.getPageColumnsCustomCount()));
		Insets gaps = settings.getGapsBetweenPages();
		gapFields[0].setText(String.valueOf(gaps.top));
		gapFields[1].setText(String.valueOf(gaps.left));
		gapFields[2].setText(String.valueOf(gaps.bottom));
		gapFields[3].setText(String.valueOf(gaps.right));
		gapsBox.setSelected(settings.isShowGapsBetweenPages());
		pageBordersBox.setSelected(settings.isShowPageBordersWhenNoPageGaps());
		coverPageBox.setSelected(settings.isShowCoverPageDuringSideBySide());
		initPageLayoutBox.setSelected(settings.isPageLayoutInitAsPerDoc());
		setModal(modal);
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			dispose();
			return;
		}
		int columns;
		int[] gaps = new int[gapFields.length];
		try {
			columns = Integer.parseInt(columnsField.getText().trim());
			for (int i = 0; i < gaps.length; i++)
				gaps[i] = Integer.parseInt(gapFields[i].getText().trim());
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, "Columns and gaps must be whole numbers", "Page Display Settings",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (columns < 1) {
			JOptionPane.showMessageDialog(this, "Columns must be at least 1", "Page Display Settings",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			settings.setPageLayout(layoutCombo.getSelectedIndex() + 1);
			settings.setDpi(dpiValues[dpiCombo.getSelectedIndex()]);
		} catch (PdfException pe) {
			JOptionPane.showMessageDialog(this, pe.getMessage(), "Page Display Settings", JOptionPane.ERROR_MESSAGE);
			return;
		}
		settings.setPageView(viewCombo.getSelectedIndex() + 1);
		settings.setPageColumnsCustomCount(columns);
		settings.setGapsBetweenPages(new Insets(gaps[0], gaps[1], gaps[2], gaps[3]));
		settings.setShowGapsBetweenPages(gapsBox.isSelected());
		settings.setShowPageBordersWhenNoPageGaps(pageBordersBox.isSelected());
		settings.setShowCoverPageDuringSideBySide(coverPageBox.isSelected());
		settings.setPageLayoutInitAsPerDoc(initPageLayoutBox.isSelected());
		dispose();
	}
}
