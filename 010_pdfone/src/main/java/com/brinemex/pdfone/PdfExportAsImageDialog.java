package com.brinemex.pdfone;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog of the reader's Export > PDF As Image. It saves the chosen pages of the document,
 * one image file per page, in the chosen format and resolution to a folder. Like the print dialog
 * it shows itself when it is built; later uses call setDocument and setVisible.
 * No anonymous classes here: PdfExportAsImageDialog$1 is the Escape action.
 */
class PdfExportAsImageDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * The document exported; the reader compares it with its own to rebind the dialog.
	 */
	PdfDocument document;

	private PdfViewer viewer;

	private JRadioButton allPagesRadio = new JRadioButton("All", true);
	private JRadioButton currentPageRadio = new JRadioButton("Current page");
	private JRadioButton pagesRadio = new JRadioButton("Pages:");
	private JTextField pageRangeField = new JTextField(12);
	private JComboBox formatComboBox = new JComboBox(new String[] { "png", "jpg", "bmp", "gif" });
	private JComboBox dpiComboBox = new JComboBox(new String[] { "72", "96", "110", "150", "300" });
	private JTextField fileNameField = new JTextField(20);
	private JTextField folderField = new JTextField(20);
	private JButton browseButton = new JButton("Browse...");
	private JButton exportButton = new JButton("Export");
	private JButton cancelButton = new JButton("Cancel");

	PdfExportAsImageDialog(Frame owner, PdfDocument document, PdfViewer viewer) {
		super(owner, true);
		this.viewer = viewer;
		setTitle("Export PDF As Image");

		ButtonGroup rangeGroup = new ButtonGroup();
		rangeGroup.add(allPagesRadio);
		rangeGroup.add(currentPageRadio);
		rangeGroup.add(pagesRadio);
		dpiComboBox.setEditable(true);
		dpiComboBox.setSelectedItem(String.valueOf(viewer.getDpi()));

		JPanel rangePanel = new JPanel();
		rangePanel.add(allPagesRadio);
		rangePanel.add(currentPageRadio);
		rangePanel.add(pagesRadio);
		rangePanel.add(pageRangeField);

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 8, 4, 8);
		gbc.anchor = GridBagConstraints.WEST;
		addRow("Page range:", rangePanel, 0, gbc);
		addRow("Image format:", formatComboBox, 1, gbc);
		addRow("Resolution (DPI):", dpiComboBox, 2, gbc);
		addRow("File name:", fileNameField, 3, gbc);
		JPanel folderPanel = new JPanel();
		folderPanel.add(folderField);
		folderPanel.add(browseButton);
		addRow("Folder:", folderPanel, 4, gbc);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(exportButton);
		buttonPanel.add(cancelButton);
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.EAST;
		getContentPane().add(buttonPanel, gbc);

		browseButton.addActionListener(this);
		exportButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(exportButton);
		// Escape disposes the dialog
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "escape");
		getRootPane().getActionMap().put("escape", new PdfExportAsImageDialog$1(this));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setDocument(document);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	private void addRow(String label, JComponent component, int row, GridBagConstraints gbc) {
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.EAST;
		getContentPane().add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		getContentPane().add(component, gbc);
	}

	/**
	 * Binds the dialog to another document: the file name and folder default to those of the PDF
	 * file, and the page range to all pages.
	 */
	void setDocument(PdfDocument document) {
		this.document = document;
		PdfReader reader = document.getReader();
		if (reader != null && reader.getInputFileName() != null) {
			String name = reader.getInputFileName();
			if (name.toLowerCase().endsWith(".pdf"))
				name = name.substring(0, name.length() - 4);
			fileNameField.setText(name);
			if (reader.getInputFilepath() != null)
				folderField.setText(reader.getInputFilepath());
		}
		allPagesRadio.setSelected(true);
		pageRangeField.setText("1-" + document.getPageCount());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			dispose();
		} else if (e.getSource() == browseButton) {
			JFileChooser chooser = new JFileChooser(folderField.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
				folderField.setText(chooser.getSelectedFile().getAbsolutePath());
		} else if (e.getSource() == exportButton) {
			String pageRange;
			if (allPagesRadio.isSelected())
				pageRange = "1-" + document.getPageCount();
			else if (currentPageRadio.isSelected())
				pageRange = String.valueOf(viewer.getCurrentPage());
			else
				pageRange = pageRangeField.getText().trim();
			File folder = new File(folderField.getText().trim());
			if (!folder.isDirectory()) {
				JOptionPane.showMessageDialog(this, "The folder \"" + folderField.getText() + "\" does not exist",
						"Free PDF Reader", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				int dpi = Integer.parseInt(String.valueOf(dpiComboBox.getSelectedItem()).trim());
				document.saveAsImage((String) formatComboBox.getSelectedItem(), pageRange,
						fileNameField.getText().trim(), 1.0f, folder.getAbsolutePath(), dpi);
				JOptionPane.showMessageDialog(this, "Pages " + pageRange + " exported to " + folder.getAbsolutePath(),
						"Free PDF Reader", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(this, "Invalid resolution: " + dpiComboBox.getSelectedItem(),
						"Free PDF Reader", JOptionPane.ERROR_MESSAGE);
			} catch (PdfException pe) {
				JOptionPane.showMessageDialog(this, pe.getMessage(), "Free PDF Reader", JOptionPane.ERROR_MESSAGE);
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this, ioe.getMessage(), "Free PDF Reader", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
