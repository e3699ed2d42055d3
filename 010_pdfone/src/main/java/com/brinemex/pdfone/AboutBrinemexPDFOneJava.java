package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Package-private, so only code in this package can create and show the dialog.
 */
class AboutBrinemexPDFOneJava extends JDialog 
{
	/**
	 * JDialog is Serializable through Component, so a version id is declared; the anonymous action
	 * below declares its own for the same reason.
	 */
	private static final long serialVersionUID = 1L;

	public AboutBrinemexPDFOneJava()
	{
		getContentPane().setBackground(Color.WHITE);
		
		// getResource resolves the path relative to this class's package, so the image must be
		// packaged in an icons folder beside the class; if it is absent, getResource returns null
		// and no usable icon is built.
		ImageIcon logoIcon = new ImageIcon(getClass().getResource("icons/FreePDFReader-3dForweb.jpg"));
		JLabel logo = new JLabel(logoIcon);
		logo.setHorizontalAlignment(SwingConstants.CENTER);
		logo.setVerticalAlignment(SwingConstants.CENTER);
		// The label is made opaque and given the content pane's white, so the area around the
		// centered image matches the dialog background.
		logo.setOpaque(true);
		logo.setBackground(getContentPane().getBackground());
		
		JPanel textPanel = new JPanel(new GridBagLayout());
		textPanel.setBackground(Color.WHITE);
		
		JLabel programNameLabel = new JLabel("Free PDF Reader 1.4");
		// deriveFont with a float argument changes only the size, keeping the look-and-feel's
		// default family and style.
		programNameLabel.setFont(programNameLabel.getFont().deriveFont(18f));
		programNameLabel.setForeground(Color.BLUE);
		programNameLabel.setBackground(Color.WHITE);
		JLabel copyrightLabel = new JLabel("Copyright © 2002-2009");
		copyrightLabel.setBackground(Color.WHITE);
		JLabel companyNameLabel = new JLabel("Examplesoft Corporation.");
		companyNameLabel.setBackground(Color.WHITE);
		JLabel rightsReservedLabel = new JLabel("All rights reserved.");
		rightsReservedLabel.setBackground(Color.WHITE);
		JLabel websiteHyperLinkLabel = new JLabel("http://www.examplesoft.example");
		websiteHyperLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// A plain JLabel has no link behaviour, so a hand cursor and a mouse listener make it act
		// like one; the address passed to BrowserLauncher differs from the displayed text by an
		// added query parameter.
		websiteHyperLinkLabel.addMouseListener(new MouseAdapter() 
		{
			// Swing delivers mouseReleased to the component where the press started, so pressing
			// on the label and dragging off it before letting go still opens the address.
			public void mouseReleased(MouseEvent me){BrowserLauncher.openURL("http://www.examplesoft.example?rr=1");}
		});
		websiteHyperLinkLabel.setForeground(Color.BLUE);
		websiteHyperLinkLabel.setBackground(Color.WHITE);
		
		JLabel poweredByLabel = new JLabel("Powered by");
		poweredByLabel.setFont(poweredByLabel.getFont().deriveFont(12f));
		poweredByLabel.setBackground(Color.WHITE);
		ImageIcon productIcon = new ImageIcon(getClass().getResource("icons/pdfone_java_pro_24_by_24.gif"));
		JLabel pdfOneJavaLabel = new JLabel("Examplesoft PDFOne Pro for the Java™ platform", productIcon, SwingConstants.LEFT);
		// Unlike the float overload above, this overload sets both bold style and a 16-point size.
		pdfOneJavaLabel.setFont(pdfOneJavaLabel.getFont().deriveFont(Font.BOLD, 16));
		pdfOneJavaLabel.setBackground(Color.WHITE);
		
		JLabel aboutImageLabel = new JLabel("Powerful all-in-one PDF library for the Java™ platform");
		aboutImageLabel.setFont(aboutImageLabel.getFont().deriveFont(12f));
		aboutImageLabel.setBackground(Color.WHITE);
		JLabel viewerAndPrinterLabel = new JLabel("To use PDF Viewer and Printer as developer components, visit");
		viewerAndPrinterLabel.setBackground(Color.WHITE);	
		JLabel viewerAndPrinterHyperLinkLabel = new JLabel("http://www.examplesoft.example/PDFOne_Java.asp");
		viewerAndPrinterHyperLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		viewerAndPrinterHyperLinkLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent me)
			{BrowserLauncher.openURL("http://www.examplesoft.example/PDFOne_Java.asp?rr=1");}					
		});
		viewerAndPrinterHyperLinkLabel.setForeground(Color.BLUE);
		viewerAndPrinterHyperLinkLabel.setBackground(Color.WHITE);
		
		// The same constraints object is reused for every row; each add copies its current values
		// into the layout, so a later change affects only components added after it.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		textPanel.add(programNameLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 1;
		textPanel.add(copyrightLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 2;
		textPanel.add(companyNameLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 3;
		textPanel.add(rightsReservedLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 4;
		textPanel.add(websiteHyperLinkLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.insets = new Insets(5, 5, 5, 5);
		JPanel spacer = new JPanel();
		spacer.setBackground(Color.WHITE);
		textPanel.add(spacer, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.insets = new Insets(0, 0, 0, 0);
		textPanel.add(poweredByLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 7;
		textPanel.add(pdfOneJavaLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 8;
		textPanel.add(aboutImageLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 9;
		gbc.insets = new Insets(5, 5, 5, 5);
		spacer = new JPanel();
		spacer.setBackground(Color.WHITE);
		textPanel.add(spacer, gbc);		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.insets = new Insets(0, 0, 0, 0);
		textPanel.add(viewerAndPrinterLabel, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 11;
		textPanel.add(viewerAndPrinterHyperLinkLabel, gbc);
		
		// The 5 rows and 10 columns only set the preferred size; the GridBag weights below stretch
		// the scroll pane to fill its cell.
		JTextArea descriptionTextArea = new JTextArea
		(
			"Examplesoft PDFOne Pro for the Java™ platform is a powerful PDF component suite for Java programmers. It provides a rich set of APIs to create, edit, view, print," +
			" merge, split, reorganize, encrypt, decrypt, bookmark, annotate, watermark and stamp PDF documents.", 5, 10);
		descriptionTextArea.setEditable(false);
		descriptionTextArea.setDisabledTextColor(Color.BLACK);
		// With word-boundary wrapping inside a scroll pane, the text follows the viewport width,
		// so long lines wrap instead of scrolling sideways.
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true);
		descriptionTextArea.setForeground(Color.BLACK);
		descriptionTextArea.setOpaque(true);
		descriptionTextArea.setDoubleBuffered(true);
		
		JScrollPane descriptionScrollPane = new JScrollPane(descriptionTextArea);
		descriptionScrollPane.setOpaque(true);
		
		JButton okButton = new JButton("OK");
		okButton.setMnemonic('O');
		okButton.setOpaque(true);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae) 
			{
				dispose();
			}  
		});
		// Escape closes the dialog
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work
		// whichever child has focus, including the OK button or the text area.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKey, "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{dispose();}
		});
		
		// Content pane grid: row 0 holds the logo in column 0 and the label panel in column 1, row
		// 1 holds the description spanning both columns, and row 2 holds the OK button in column
		// 1.
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;		
		gridBagConstraints.insets = new Insets(15, 10, 15, 0);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		getContentPane().add(logo, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.insets = new Insets(15, 10, 10, 10);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		getContentPane().add(textPanel, gridBagConstraints);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 2;
		// This is the only nonzero vertical weight, so all spare height goes to the description
		// row and the other rows keep their preferred heights.
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		getContentPane().add(descriptionScrollPane, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.gridwidth = 1;
		// The 230-pixel left inset pushes the OK button toward the right edge of column 1 instead
		// of letting it fill the cell's width.
		gridBagConstraints.insets = new Insets(10, 230, 10, 5);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		getContentPane().add(okButton, gridBagConstraints);
		
		// The size must be set before the location is computed, since the centering uses getWidth
		// and getHeight; on a 1920 by 1080 screen the dialog lands at x = (1920 - 550) / 2 = 685
		// and y = (1080 - 420) / 2 = 330.
		setSize(550, 420);
		this.setModal(true);
		Dimension dimToolkit = this.getToolkit().getScreenSize();
		this.setLocation(((dimToolkit.width - this.getWidth()) / 2), ((dimToolkit.height - this.getHeight()) / 2));
		this.setResizable(false);
		setTitle("About Free PDF Reader");
		// DISPOSE_ON_CLOSE makes the title-bar close button release the dialog the same way OK and
		// Escape do, which ends the modal block in the caller.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
