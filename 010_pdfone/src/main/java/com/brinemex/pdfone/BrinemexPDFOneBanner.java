/*
 * Builds small Swing link widgets that pair an icon with HTML text and pass a URI to
 * BrowserLauncher.openURL when the mouse is released over them. A banner instance is either a
 * raised, bevelled logo button, or, in toolbar form, a row of three link panels made by the static
 * factories. Every icon-and-text composite puts the icon in grid column 0 and the text in column 1
 * of a GridBagLayout. The bordered variants switch between a lowered bevel on press and a raised
 * one on release so they look pushed. Icons are loaded with getResource relative to this class's
 * package.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

class BrinemexPDFOneBanner extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument form builds the bordered logo button, the same as passing false to the other
	 * constructor.
	 */
	public BrinemexPDFOneBanner() {
		createBrinemexURIButton();
	}

	public BrinemexPDFOneBanner(boolean asToolBar) {
		// true selects the three-link toolbar row; false selects the single bordered logo button.
		if (asToolBar)
			createBrinemexPDFOneBannerAsToolBar();
		else
			createBrinemexURIButton();
	}

	public void createBrinemexPDFOneBannerAsToolBar() {
		// Each getResource path is relative to this class's package, so the gif files must sit in
		// an icons folder beside the class; a missing file yields a null URL.
		URL buyNowImageUrl = getClass().getResource("icons/email_16x16_01.gif");
		// The "Get answers" link opens a mail URI with a preset subject, while the "Read Articles"
		// link opens a web page; both captions are drawn in black.
		JPanel buyNowButton = getURIButtonWithIcon("Get answers", Color.black, buyNowImageUrl,
				"mailto:Vellum%20Support%3Csupport@vellum.example%3E?subject=PDFOne%20Java%20Question");
		URL downloadImageUrl = getClass().getResource("icons/article_16x16_01.gif");
		JPanel tryBuyButton = getURIButtonWithIcon("Read Articles", Color.black, downloadImageUrl,
				"http://www.vellum.example/PDFOne_Java.asp?show=articles&rr=1");

		URL logoIconUrl = getClass().getResource("icons/pdfone_java_24_by_24.gif");

		JPanel poweredByLink = getPoweredByURIButton(logoIconUrl);

		// The layout must be set before the add calls, because add only records GridBagConstraints
		// when the container already has a GridBagLayout; the default FlowLayout would drop them.
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for all three components; GridBagLayout stores a copy
		// at each add, so each block only has to reset the fields it changes.
		GridBagConstraints constraints = new GridBagConstraints();

		// constraints for the Get answers button
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Columns 0 and 1 both weigh 1.0, so spare width is split evenly between them, and WEST
		// anchoring keeps each panel at the left of its share.
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		this.add(buyNowButton, constraints);

		// constraints for Powered By Pdf One Java Link
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		this.add(poweredByLink, constraints);

		// Column 2 holds nothing and so takes no width; with weight 0.0 this column stays at the
		// link's preferred width while columns 0 and 1 absorb the spare width, so the articles
		// link ends at the panel's right edge.
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		this.add(tryBuyButton, constraints);
	}

	// Creates a panel with icon and URI text as one component.
	public void createBrinemexURIButton() {
		// Unlike getPoweredByURIButton, this builds into the banner itself and gives it a raised
		// bevel border that three press/release listeners switch, so the icon, the caption and the
		// bare panel all act as one button.
		URL logoIconUrl = getClass().getResource("icons/pdfone_java_24_by_24.gif");
		ImageIcon logoIcon = new ImageIcon(logoIconUrl);
		JLabel jlLogoButton = new JLabel(logoIcon);
		// The anonymous listeners copy this local reference, so their border changes land on the
		// banner rather than on the label or pane that got the event.
		BrinemexPDFOneBanner brinemexPDFOneBanner = this;
		// The hand cursor is set on the banner only; unlike the static factories, no child gets a
		// cursor of its own.
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Adding the mouse listener
		jlLogoButton.addMouseListener(new MouseAdapter() {
			private final BrinemexPDFOneBanner owner;

			private BrinemexPDFOneBanner bannerRef;

			{
				owner = brinemexPDFOneBanner;
			}

			// Swing delivers the release to the component that got the press, so the border is
			// restored and the page opens even if the pointer left the logo before release.
			public void mouseReleased(MouseEvent e) {
				owner.setBorder(BorderFactory.createRaisedBevelBorder());
				BrowserLauncher.openURL("http://www.vellum.example/PDFOne_Java.asp?rr=1");
			}

			public void mousePressed(MouseEvent e) {
				owner.setBorder(BorderFactory.createLoweredBevelBorder());
			}
		});

		JEditorPane editorPane = new JEditorPane("text/html", "<Font color='blue' size = '3'>Powered by</Font> " + "<Font color='blue' size = '4'>Vellum PDFOne Java Pro</Font>");
		editorPane.setEditable(false);
		// Using the banner's background as the selection colour makes any selection invisible
		// against it.
		editorPane.setSelectionColor(this.getBackground());
		editorPane.setSelectedTextColor(Color.blue);
		// Disabling the pane stops the user from editing its text, and the blue disabled-text
		// colour keeps the caption from being drawn greyed.
		editorPane.setEnabled(false);
		editorPane.setDisabledTextColor(Color.blue);
		// Non-opaque, so the banner's background and bevel show behind the caption.
		editorPane.setOpaque(false);

		editorPane.addMouseListener(new MouseAdapter() {
			private final BrinemexPDFOneBanner owner;

			private BrinemexPDFOneBanner bannerRef;

			{
				owner = brinemexPDFOneBanner;
			}

			public void mouseReleased(MouseEvent e) {
				owner.setBorder(BorderFactory.createRaisedBevelBorder());
				BrowserLauncher.openURL("http://www.vellum.example/PDFOne_Java.asp?rr=1");
			}

			public void mousePressed(MouseEvent e) {
				owner.setBorder(BorderFactory.createLoweredBevelBorder());
			}
		});

		// Installed before the children are added so that their GridBagConstraints are recorded.
		this.setLayout(new GridBagLayout());

		// Presses on the bare banner, outside both children, only switch the border and open
		// nothing.
		this.addMouseListener(new MouseAdapter() {
			private final BrinemexPDFOneBanner owner;

			{
				owner = BrinemexPDFOneBanner.this;
			}

			public void mousePressed(MouseEvent e) {
				owner.setBorder(BorderFactory.createLoweredBevelBorder());
			}

			public void mouseReleased(MouseEvent e) {
				owner.setBorder(BorderFactory.createRaisedBevelBorder());
			}
		});

		// Starts raised, so the first press gives a visible change to lowered.
		this.setBorder(BorderFactory.createRaisedBevelBorder());

		// constraints for the icon
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Weight 0.0 keeps the icon column at the icon's width; the text column's 1.0 takes all
		// spare width, and WEST keeps the caption beside the icon.
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		this.add(jlLogoButton, constraints);

		// constraints for the powered by text
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		this.add(editorPane, constraints);
	}

	// Creates a hyperlink text URI, with icon (link on the page).
	public static JPanel getPoweredByURIButton(URL logoIconUrl) {
		// Builds the same icon-and-caption pair as createBrinemexURIButton, but on a new panel
		// with no border and no press feedback; only a release on the icon or the caption opens
		// the product page.
		JPanel uriLink = new JPanel();
		ImageIcon logoIcon = new ImageIcon(logoIconUrl);
		JLabel jlIconButton = new JLabel(logoIcon);

		// Only the outer panel gets the hand cursor here.
		uriLink.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Adding the mouse listener
		jlIconButton.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				BrowserLauncher.openURL("http://www.vellum.example/PDFOne_Java.asp?rr=1");
			}
		});

		JEditorPane editorPane = new JEditorPane("text/html", "<Font color='blue' size = '3'>Powered by</Font> " + "<Font color='blue' size = '4'>Vellum PDFOne Java Pro</Font>");
		editorPane.setEditable(false);
		editorPane.setSelectionColor(uriLink.getBackground());
		editorPane.setSelectedTextColor(Color.blue);
		editorPane.setEnabled(false);
		editorPane.setDisabledTextColor(Color.blue);
		editorPane.setOpaque(false);

		editorPane.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				BrowserLauncher.openURL("http://www.vellum.example/PDFOne_Java.asp?rr=1");
			}
		});

		uriLink.setLayout(new GridBagLayout());

		// constraints for the icon
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		uriLink.add(jlIconButton, constraints);

		// constraints for the powered by text
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		uriLink.add(editorPane, constraints);

		return uriLink;
	}

	// Returns the "Powered By" URI link
	public static JLabel getPoweredByURILabel(URL logoIconUrl) {
		// A single JLabel holds both the icon and the text, left aligned, instead of a panel of
		// two components.
		ImageIcon logoIcon = new ImageIcon(logoIconUrl);
		JLabel poweredByLabel = new JLabel("Powered By Vellum PDFOne Pro", logoIcon, JLabel.LEFT);
		poweredByLabel.setDoubleBuffered(true);
		poweredByLabel.setForeground(Color.blue);

		poweredByLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// All three size calls use 250 by 25 pixels; setSize alone would be replaced at the next
		// layout, so the preferred and minimum sizes are what a layout manager reads.
		poweredByLabel.setMinimumSize(new Dimension(250, 25));
		poweredByLabel.setSize(new Dimension(250, 25));
		poweredByLabel.setPreferredSize(new Dimension(250, 25));
		poweredByLabel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				BrowserLauncher.openURL("http://www.vellum.example/PDFOne_Java.asp?rr=1");
			}
		});

		return poweredByLabel;
	}

	// Creates a panel with icon and URI text
	public static JPanel getURIButtonWithIcon(String functionality, Color color, URL linkImageUrl, String link) {
		// The caption is pasted into the HTML unescaped, so any markup inside functionality is
		// rendered, and the color argument only becomes the pane's disabled-text colour.
		JPanel uriLink = new JPanel();
		uriLink.setCursor(new Cursor(Cursor.HAND_CURSOR));

		ImageIcon linkIcon = new ImageIcon(linkImageUrl);
		JLabel jlIconButton = new JLabel(linkIcon);
		jlIconButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Adding the mouse listener
		jlIconButton.addMouseListener(new MouseAdapter() {
			private final String uri;

			{
				// link is copied into each listener, so every panel opens its own URI; the icon
				// and the caption each get a listener holding the same value.
				uri = link;
			}

			public void mouseReleased(MouseEvent e) {
				BrowserLauncher.openURL(uri);
			}
		});

		JEditorPane editorPane = new JEditorPane("text/html", "<Font color='black' size = '4'>" + functionality + "</Font> ");

		editorPane.setEditable(false);
		// As in the banner, the pane is disabled so it cannot be edited, and its disabled-text
		// colour is set to color.
		editorPane.setEnabled(false);
		editorPane.setDisabledTextColor(color);
		editorPane.setOpaque(false);
		editorPane.setCursor(new Cursor(Cursor.HAND_CURSOR));

		editorPane.addMouseListener(new MouseAdapter() {
			private final String uri;

			{
				uri = link;
			}

			public void mouseReleased(MouseEvent e) {
				BrowserLauncher.openURL(uri);
			}
		});

		// Set before the adds below so that their constraints are recorded.
		uriLink.setLayout(new GridBagLayout());

		// constraints for the icon
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		uriLink.add(jlIconButton, constraints);

		// constraints for the link text
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		uriLink.add(editorPane, constraints);

		return uriLink;
	}

	// Creates a bordered panel with icon and URI text as one component
	public static JPanel getBorderedURIButtonWithIcon(String functionality, Color color, URL linkImageUrl, String link) {
		// Declared final so the anonymous listeners below can capture it.
		final JPanel buttonPanel = new JPanel();

		ImageIcon linkIcon = new ImageIcon(linkImageUrl);
		JLabel jlIconButton = new JLabel(linkIcon);
		jlIconButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Adding the mouse listener
		jlIconButton.addMouseListener(new MouseAdapter() {
			private final JPanel buttonPanel_1;

			private final String uri;

			{
				// Each listener keeps its own reference to the panel, so a press on the icon
				// lowers the whole panel's border, not the label's.
				buttonPanel_1 = buttonPanel;
				uri = link;
			}

			public void mouseReleased(MouseEvent e) {
				buttonPanel_1.setBorder(BorderFactory.createRaisedBevelBorder());
				BrowserLauncher.openURL(uri);
			}

			public void mousePressed(MouseEvent e) {
				buttonPanel_1.setBorder(BorderFactory.createLoweredBevelBorder());
			}
		});

		JEditorPane editorPane = new JEditorPane("text/html", "<Font color='black' size = '4'>" + functionality + "</Font> ");

		editorPane.setEditable(false);
		editorPane.setEnabled(false);
		editorPane.setDisabledTextColor(color);
		editorPane.setOpaque(false);
		editorPane.setCursor(new Cursor(Cursor.HAND_CURSOR));

		editorPane.addMouseListener(new MouseAdapter() {
			private final JPanel buttonPanel_1;

			private final String uri;

			{
				buttonPanel_1 = buttonPanel;
				uri = link;
			}

			public void mouseReleased(MouseEvent e) {
				buttonPanel_1.setBorder(BorderFactory.createRaisedBevelBorder());
				BrowserLauncher.openURL(uri);
			}

			public void mousePressed(MouseEvent e) {
				buttonPanel_1.setBorder(BorderFactory.createLoweredBevelBorder());
			}
		});

		buttonPanel.setLayout(new GridBagLayout());

		// The panel's own listener gives press feedback for clicks in its gaps and border but
		// opens no URI.
		buttonPanel.addMouseListener(new MouseAdapter() {
			private final JPanel buttonPanel_1;

			{
				buttonPanel_1 = buttonPanel;
			}

			public void mousePressed(MouseEvent e) {
				buttonPanel_1.setBorder(BorderFactory.createLoweredBevelBorder());
			}

			public void mouseReleased(MouseEvent e) {
				buttonPanel_1.setBorder(BorderFactory.createRaisedBevelBorder());
			}
		});

		// Raised at rest; the listeners lower it on press and raise it again on release.
		buttonPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		// constraints for the icon
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		buttonPanel.add(jlIconButton, constraints);

		// constraints for the link text
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		buttonPanel.add(editorPane, constraints);

		return buttonPanel;
	}
}
