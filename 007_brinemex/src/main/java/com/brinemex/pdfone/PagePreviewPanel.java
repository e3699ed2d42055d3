/*
 * Shows a floating overlay on the viewer's pages panel while scrolling: the page being scrolled to
 * out of the total, and optionally a thumbnail of that page. The constructor builds a black
 * container with the image label above the number label and adds it, hidden, to viewer.pagesPanel.
 * That container, not this panel, is what gets displayed. setTrackingPageNum updates the text and
 * calls showPreviewForPage, which places the container near the right edge of the visible area,
 * centred vertically. hidePreview clears the icon and hides the container again.
 */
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

class PagePreviewPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private PdfViewer viewer;
	JLabel pageNumberLabel;
	JLabel previewLabel;
	JPanel container;
	int trackingPageNum = 0;
	protected boolean showPagePreviewImage;

	/**
	 * Before layout, both labels report zero size, so getPreferredSize gives 0 by 0 at the end of
	 * this constructor. The container only gets real bounds in showPreviewForPage.
	 */
	public PagePreviewPanel(PdfViewer pdfViewer) {
		viewer = pdfViewer;
		GridBagLayout gb = new GridBagLayout();
		container = new JPanel(gb);
		container.setBackground(Color.black);
		container.setBorder(BorderFactory
				.createEtchedBorder());
		showPagePreviewImage = viewer.isShowPagePreviewOnScrolling();
		previewLabel = new JLabel();
		pageNumberLabel = new JLabel("");
		pageNumberLabel.setBackground(Color.black);
		pageNumberLabel.setForeground(Color.white);
		pageNumberLabel.setOpaque(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		container.add(previewLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		// Stays hidden until the first showPreviewForPage call.
		container.setVisible(false);
		container.add(pageNumberLabel, gbc);
		viewer.pagesPanel.add(container);
		container.setSize(getPreferredSize().width, getPreferredSize().height);
	}

	/**
	 * Zero or negative page numbers are ignored and leave both the text and the tracked page
	 * unchanged.
	 */
	protected void setTrackingPageNum(int pageNum) {
		if (pageNum <= 0)
			return;
		// The old page is kept so showPreviewForPage can tell whether the cached thumbnail is
		// still for the right page.
		int previouspageNumber = trackingPageNum;
		trackingPageNum = pageNum;
		// The label reads as a prefix, the current page, a separator and then the document's page
		// count.
		StringBuilder pageNumberTextBuilder = new StringBuilder().insert(
				0,
				PdfMessages
						.getString(PdfSearchElement
								.decrypt(""))).append(
				PdfFileAttachment.decrypt(""));
		String postfix = PdfSearchElement.decrypt("")
				+ PdfMessages.getString(PdfFileAttachment
						.decrypt("")) + PdfSearchElement.decrypt("");
		pageNumberLabel.setText(pageNumberTextBuilder.append(trackingPageNum)
				.append(postfix).append(viewer.document.getPageCount())
				.toString());
		// When the page number label is enabled for scrolling, the overlay always shows. Otherwise
		// it shows only if thumbnails are on and the page layout is 1 or 3.
		if (viewer.isShowPageNumberLabelOnScrolling())
			showPreviewForPage(previouspageNumber);
		else if (showPagePreviewImage
				&& (viewer.getPageLayout() == 1 || viewer
						.getPageLayout() == 3)) 
			showPreviewForPage(previouspageNumber);
	}

	/**
	 * Replaces the thumbnail setting that the other constructor read from the viewer.
	 */
	public PagePreviewPanel(PdfViewer pdfViewer, boolean showPreview) {
		this(pdfViewer);
		showPagePreviewImage = showPreview;
	}

	synchronized void hidePreview() {
		previewLabel.setIcon(null);
		container.setVisible(false);
	}

	synchronized void showPreviewForPage(int previouspageNumber) {
		// Single-page documents never get an overlay, and neither do two-page documents in layout
		// 3 without a cover page.
		if (viewer.document.getPageCount() == 1)
			return;
		if (viewer.document.getPageCount() == 2
				&& (viewer.getPageLayout() == 3 && !viewer
						.isShowCoverPageDuringSideBySide()))
			return;
		Rectangle r = viewer.pagesPanel.getVisibleRect();
		// Example: a visible rect with x 0 and width 800, plus a container 120 wide, gives x = 800
		// - 120 - 25 = 655. With r.y 1000, height 600 and a container 200 high, y = 1000 + 400/2 =
		// 1200.
		int targetScrollBarPositionValue_x = r.x + r.width
				- container.getSize().width - 25;
		int targetScrollBarPositionValue_y = r.y
				+ (r.height - container.getSize().height) / 2;
		if (showPagePreviewImage) {
			if (!previewLabel.isVisible())
				previewLabel.setVisible(true);
			try {
				// A new thumbnail is rendered only when none is cached or the page has changed
				// since the last call; otherwise the current icon is reused.
				if (previewLabel.getIcon() == null
						|| previouspageNumber != trackingPageNum) {
					ImageIcon pageAsImageIcon = viewer.document
							.getPageAsImageIcon(trackingPageNum, 150,
									viewer.getRotationAngle());
					previewLabel.setIcon(pageAsImageIcon);
				}
			} catch (Exception ign) {
				previewLabel.setIcon(null);
			}
		} else {
			previewLabel.setIcon(null);
			previewLabel.setVisible(false);
		}
		// Bounds use the preferred size taken after the icon change, so the overlay resizes to
		// whichever label getPreferredSize picks.
		container.setBounds(targetScrollBarPositionValue_x,
				targetScrollBarPositionValue_y,
				container.getPreferredSize().width,
				container.getPreferredSize().height);
		container.setVisible(true);
		container.repaint();
	}

	/**
	 * Returns the current size of just one label: the number label when there is no icon,
	 * otherwise the preview label. Neither the border nor the insets are added.
	 */
	public Dimension getPreferredSize() {
		Icon icon = previewLabel.getIcon();
		int w = 0, h = 0;
		if (icon == null) {
			w = pageNumberLabel.getWidth();
			h = pageNumberLabel.getHeight();
		} else {
			w = previewLabel.getWidth();
			h = previewLabel.getHeight();
		}
		return new Dimension(w, h);
	}
}
