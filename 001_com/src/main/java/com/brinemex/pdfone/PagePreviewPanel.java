/*
 * Shows a floating indicator over the viewer's page container while scrolling: an optional page
 * thumbnail above a label giving the current page and the page count. setTrackingPageNum records
 * the new page and rebuilds the label text. When the viewer shows the number label on scrolling,
 * or shows the preview image in layout 1 or 3, it then calls updatePosition. updatePosition
 * renders the thumbnail only when the page changed and places the container near the right edge of
 * the visible area. hidePreview drops the thumbnail and hides the container. The constructor adds
 * the container to viewer.pageContainer, so the viewer must already have one.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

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
	/**
	 * Set from the viewer's scrolling preference in the one-argument constructor and overwritten
	 * by the two-argument one; when false, updatePosition hides the thumbnail and places only the
	 * number label.
	 */
	protected boolean showPagePreviewImage;
	private PdfViewer viewer;

	JLabel pageNumLabel;
	JLabel previewLabel;
	JPanel container;
	/**
	 * Stays 0 until setTrackingPageNum first receives a positive page number.
	 */
	int currentPageNum = 0;

	synchronized void hidePreview() {
		previewLabel.setIcon(null);
		container.setVisible(false);
	}

	synchronized void updatePosition(int previousPageNum) {

		// When there is only one page don't display the page number indicator
		if (viewer.document.getPageCount() == 1) {
			return;
		}

		// Two pages in layout 3 without a cover page: no indicator either
		if (viewer.document.getPageCount() == 2 &&
				viewer.getPageLayout() == 3
				&& !viewer.isShowCoverPageDuringSideBySide()) {
				return;
		}
		
		// Place the panel near the right edge of the visible area
		Rectangle rect = viewer.pageContainer.getVisibleRect();
		
		// Sits 25 pixels in from the right edge; e.g. a visible area at x 0, y 1000, width 800,
		// height 600 with a 120 by 200 container gives x = 0 + 680 - 25 = 655 and y = 1000 + 400 /
		// 2 = 1200.
		int x = rect.x + (rect.width - container.getSize().width) - 25;
		//Vertically centred in the visible area.
		int y = rect.y
				+ (rect.height - container.getSize().height) / 2;

		//Skip rendering preview panel if not enabled.
		if (showPagePreviewImage){
			if (!previewLabel.isVisible()) {
				previewLabel.setVisible(true);
			}

			// Any failure while rendering clears the icon, leaving only the page-number label in
			// the container.
			try	{
				// Renders only when there is no icon yet or the page changed, so repeated calls
				// for the same page reuse the existing thumbnail.
				if (previewLabel.getIcon() == null || previousPageNum != currentPageNum) {
					ImageIcon ii = viewer.document.getPageAsImageIcon(currentPageNum, 150, viewer.getRotationAngle());
					previewLabel.setIcon(ii);
				}
			} catch (Exception e) {previewLabel.setIcon(null);}
		//Hide preview panel.
		} else {
			previewLabel.setIcon(null);
			previewLabel.setVisible(false);
		}
	
		// Uses the container's own layout size, not this class's getPreferredSize override.
		container.setBounds(x, y,
				container.getPreferredSize().width,
				container.getPreferredSize().height);
		container.setVisible(true);
		container.repaint();
	}

	public PagePreviewPanel (PdfViewer viewer, boolean showPreview) {
		this(viewer);
		showPagePreviewImage = showPreview;
	}
	
	public PagePreviewPanel (PdfViewer viewer) {
		super();
		this.viewer = viewer;
		GridBagLayout gbl;

		gbl = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		container = new JPanel(gbl);
		container.setBackground(Color.black);
		container.setBorder(BorderFactory.createEtchedBorder());
		showPagePreviewImage = this.viewer.isShowPagePreviewOnScrolling();

		previewLabel = new JLabel();

		pageNumLabel = new JLabel("");
		pageNumLabel.setBackground(Color.black);
		pageNumLabel.setForeground(Color.white);
		pageNumLabel.setOpaque(true);

		constraints.gridx = 0;
		constraints.gridy = 0;

		Insets in = new Insets(5,5,5,5);
		constraints.insets = in;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		container.add(previewLabel, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		// The container stays hidden until updatePosition shows it.
		container.setVisible(false);
		container.add(pageNumLabel, constraints);
		// The container is added to the viewer's page container, not to this panel, so its bounds
		// are in the same coordinates as pageContainer.getVisibleRect().
		this.viewer.pageContainer.add(container);
		// Sized from this panel's getPreferredSize, which reports the labels' current sizes.
		container.setSize(getPreferredSize().width, getPreferredSize().height);

	}

	protected void setTrackingPageNum(int pageNum) {
		// If set to 0 or given a negative number, nothing will be changed.
		if (pageNum <= 0)
			return;

		// Kept so that updatePosition can tell whether the page changed and the thumbnail must be
		// rendered again.
		int previousPageNum = currentPageNum;
		currentPageNum = pageNum;
		// The label reads prefix, current page, separator, page count; e.g. page 3 of 10 gives
		// prefix + "3" + separator + "10", built from message resources on every call.
		String pageNumStr = PdfMessages.getString(PdfPatternGraphicsState.decode("")) //$NON-NLS-1$
						+ PdfCCITT4DecodeFilter.decodeString(""); //$NON-NLS-1$
		String of = PdfPatternGraphicsState.decode("") //$NON-NLS-1$
						+ PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")) //$NON-NLS-1$
						+ PdfPatternGraphicsState.decode(""); //$NON-NLS-1$

		pageNumLabel.setText(pageNumStr + currentPageNum + of
				+ viewer.document.getPageCount());
		
		//Update position only while the page number label is shown on scrolling, or displaying page preview.
		if (viewer.isShowPageNumberLabelOnScrolling() ||
 			(showPagePreviewImage && (viewer.getPageLayout() == 1
			|| viewer.getPageLayout() == 3))){
				updatePosition(previousPageNum);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// Reports the thumbnail label's size when a thumbnail is set, else the number label's;
		// both read 0 until the labels have been given bounds.
		Icon icon = previewLabel.getIcon();

		int w = 0;
		int h = 0;

		if (icon == null) {
			w = pageNumLabel.getWidth();
			h = pageNumLabel.getHeight();
		} else {
			w = previewLabel.getWidth();
			h = previewLabel.getHeight();
		}

		return new Dimension(w, h);
	}
}
