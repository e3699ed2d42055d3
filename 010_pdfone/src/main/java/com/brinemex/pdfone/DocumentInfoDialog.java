package com.brinemex.pdfone;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog of the reader's File > Document Properties. updateDocumentInfo fills the fields
 * from a loaded document; the caller shows the dialog with setVisible(true).
 */
class DocumentInfoDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private static final String[] labels = { "File:", "Title:", "Author:", "Subject:", "Keywords:",
			"Creator:", "PDF Version:", "Number of Pages:" };

	private JTextField[] fields = new JTextField[labels.length];

	public DocumentInfoDialog() {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 8, 4, 8);
		for (int i = 0; i < labels.length; i++) {
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.weightx = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			getContentPane().add(new JLabel(labels[i]), gbc);
			fields[i] = new JTextField(30);
			fields[i].setEditable(false);
			gbc.gridx = 1;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(fields[i], gbc);
		}
		JButton okButton = new JButton("OK");
		okButton.setMnemonic('O');
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
			}
		});
		gbc.gridx = 1;
		gbc.gridy = labels.length;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(okButton, gbc);

		// Escape closes the dialog, as in the About dialog
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKey, "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		setTitle("Document Properties");
		pack();
		Dimension screen = getToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/**
	 * Shows the properties of the given document; a missing entry is shown empty.
	 */
	public void updateDocumentInfo(PdfDocument document) {
		String fileName = null;
		if (document.getReader() != null)
			fileName = document.getReader().getInputFileName();
		String[] values = { fileName, document.getTitle(), document.getAuthor(), document.getSubject(),
				document.getKeywords(), document.getCreator(), document.getVersion(),
				String.valueOf(document.getPageCount()) };
		for (int i = 0; i < values.length; i++) {
			fields[i].setText(values[i] == null ? "" : values[i]);
			fields[i].setCaretPosition(0);
		}
	}
}
