package com.brinemex.pdfone;


import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** PagePreviewPanel is used to represent <code>PagePreview</code> panel option. */
class PagePreviewPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	/** This field contains the appropriate image icon of a page. */
	JLabel previewLabel;

	JPanel previewPanel;

	/** This field is used to display the page number. */
	JLabel pageNumberLabel;

	/** This field tracks the current page number. */
	int currentPage = 0;

	/**
	 * This field defines the reference to PdfViewer. There are some public nd package private methods in <code>PdfViewer</code> which have to 
	 * accessed/referenced
	 */
	private PdfViewer viewer;

	protected boolean showPagePreviewImage;

	public Dimension getPreferredSize() {
		Icon icon = previewLabel.getIcon();
		int width = 0;
		int height = 0;
		if (icon == null) {
			width  = pageNumberLabel.getWidth();
			height = pageNumberLabel.getHeight();
		} else {
			width = previewLabel.getWidth();
			height = previewLabel.getHeight();
		}

		return new Dimension(width, height);
	}

	/**
	 * This is a user constructor for PagePreviewPanel. Used to construct an instance of PagePreviewPanel. This can be used when a user wishes
	 * to hide page preview image while page-scrolling.
	 * 
	 * @param viewer
	 *          the viewer whose pages are previewed.
	 * 
	 * @param showPagePreviewImage
	 *          a boolean value, indicating whether to show page preview image or not.
	 */
	public PagePreviewPanel(PdfViewer viewer, boolean showPagePreviewImage) {
		this(viewer);
		this.showPagePreviewImage = showPagePreviewImage;
	}

	protected void setTrackingPageNum(int pageNum) {
		if (pageNum <= 0)
			return;
		int previousPage = currentPage;
		currentPage = pageNum;
		String strPageNumber = PdfMessages.getString(CacheFactory.a("")) + PdfTextState.decode("");
		String strPageCount = CacheFactory.a("") + PdfMessages.getString(PdfTextState.decode("")) + CacheFactory.a("");
		pageNumberLabel.setText(strPageNumber + (currentPage) + strPageCount + viewer.document.getPageCount());
		if (viewer.isShowPageNumberLabelOnScrolling()) {
			updatePreviewLocation(previousPage);

		} else if (showPagePreviewImage) {
			if (viewer.getPageLayout() == 1) {
				updatePreviewLocation(previousPage);
			} else if (viewer.getPageLayout() == 3) {
				updatePreviewLocation(previousPage);
			}
		}
	}

	synchronized void clearPreview() {
		previewLabel.setIcon(null);
		previewPanel.setVisible(false);
	}

	/**
	 * Creates the preview panel and adds it to the viewer's page view.
	 */
	public PagePreviewPanel(PdfViewer viewer) {

		this.viewer = viewer;

		GridBagLayout gbLayout;
		GridBagConstraints gbc;
		gbLayout = new GridBagLayout();
		previewPanel = new JPanel(gbLayout);

		// previewPanel layout
		previewPanel.setBackground(Color.black);
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		this.showPagePreviewImage = this.viewer.isShowPagePreviewOnScrolling();
		previewLabel = new JLabel();
		pageNumberLabel = new JLabel("");
		pageNumberLabel.setBackground(Color.black);
		pageNumberLabel.setForeground(Color.white);
		pageNumberLabel.setOpaque(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		previewPanel.add(previewLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		previewPanel.setVisible(false);
		previewPanel.add(pageNumberLabel, gbc);
		this.viewer.pageViewPanel.add(previewPanel);
		previewPanel.setSize(this.getPreferredSize().width, this.getPreferredSize().height);
	}

	synchronized void updatePreviewLocation(int previousPage) {
		if (viewer.document.getPageCount() == 1 || (viewer.document.getPageCount() == 2 && viewer.getPageLayout() == 3
				&& !viewer.isShowCoverPageDuringSideBySide()))
			return;
		Rectangle d = viewer.pageViewPanel.getVisibleRect();

		// place the preview near the right edge, vertically centred in the visible area
		int x = d.x + d.width - previewPanel.getSize().width - 25;
		int y = d.y + (d.height - previewPanel.getSize().height) / 2;
		if (showPagePreviewImage) {
			if (!previewLabel.isVisible()) {
				previewLabel.setVisible(true);
			}
			try {
				if (previewLabel.getIcon() == null || previousPage != currentPage) {
					ImageIcon image = viewer.document.getPageAsImageIcon(currentPage, 150, viewer.getRotationAngle());
					previewLabel.setIcon(image);
				}
			} catch (Exception e) {
				previewLabel.setIcon(null);
			}
		} else {
			previewLabel.setIcon(null);
			previewLabel.setVisible(false);
		}
		previewPanel.setBounds(x, y, previewPanel.getPreferredSize().width, previewPanel.getPreferredSize().height);
		previewPanel.setVisible(true);
		previewPanel.repaint();
	}
}
