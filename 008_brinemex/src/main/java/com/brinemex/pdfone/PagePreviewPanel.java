/*
 * Shows a floating box inside the viewer's page container with a page thumbnail and a page-number
 * label while the user scrolls. setTrackingPageNum records the page, rebuilds the label text and,
 * when the viewer's flags allow, calls updatePreview. updatePreview places the box near the right
 * edge of the visible area and renders the thumbnail only when the page changed, and hidePreview
 * clears the icon and hides the box. The constructor adds the box to the page container hidden, so
 * nothing appears until the first update.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class PagePreviewPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private PdfViewer viewer;
	protected boolean showPagePreviewImage;
	JPanel previewPanel;
	JLabel previewLabel;
	JLabel pageNumLabel;
	int pageNum = 0;

	public Dimension getPreferredSize() {
		int width = 0;
		int height = 0;
		if (previewLabel.getIcon() == null) {
			width = pageNumLabel.getWidth();
			height = pageNumLabel.getHeight();
		} else {
			width = previewLabel.getWidth();
			height = previewLabel.getHeight();
		}
		return new Dimension(width, height);
	}

	synchronized void updatePreview(int lastPageNum) {
		// Skips the overlay for one-page documents, and for two-page documents in layout 3 when
		// the cover page is not shown side by side.
		if (this.viewer.document.getPageCount() == 1
				|| (this.viewer.document.getPageCount() == 2
						&& this.viewer.getPageLayout() == 3
						&& !this.viewer.isShowCoverPageDuringSideBySide())) {
			return;
		}
		Rectangle rBounds = null;
		rBounds = this.viewer.pageContainer.getVisibleRect();
		// Places the box 25 pixels left of the visible right edge and centres it vertically. With
		// a visible rect at x 0, width 800 and height 600 and a 200 by 300 box, x is 575 and y is
		// 150 plus the scroll offset.
		int x = rBounds.x + (rBounds.width - previewPanel.getSize().width - 25);
		int y = rBounds.y
				+ ((rBounds.height - previewPanel.getSize().height) / 2);

		if (showPagePreviewImage) {
			if (!previewLabel.isVisible())
				previewLabel.setVisible(true);
			try {
				// Renders again only when no icon is shown or the page changed since the last
				// call, so scrolling within one page does not re-render it.
				if ((previewLabel.getIcon() == null)
						|| (lastPageNum != this.pageNum)) {

					ImageIcon icon = this.viewer.document
							.getPageAsImageIcon(this.pageNum, 150,
									this.viewer.getRotationAngle());
					previewLabel.setIcon(icon);
				}
			} catch (Exception e) {
				// Any rendering failure leaves the box showing the number label alone.
				previewLabel.setIcon(null);
			}
		} else {
			previewLabel.setIcon(null);
			previewLabel.setVisible(false);
		}
		previewPanel.setBounds(x, y, previewPanel.getPreferredSize().width,
				previewPanel.getPreferredSize().height);
		previewPanel.setVisible(true);
		previewPanel.repaint();
	}

	public PagePreviewPanel(PdfViewer viewer, boolean showPagePreviewImage) {
		this(viewer);
		this.showPagePreviewImage = showPagePreviewImage;
	}

	public PagePreviewPanel(PdfViewer viewer) {
		super();
		this.viewer = viewer;

		GridBagLayout layout = new GridBagLayout();
		previewPanel = new JPanel(layout);

		previewPanel.setBackground(Color.black);
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		this.showPagePreviewImage = this.viewer.isShowPagePreviewOnScrolling();

		previewLabel = new JLabel();
		pageNumLabel = new JLabel("");
		pageNumLabel.setBackground(Color.black);
		pageNumLabel.setForeground(Color.white);
		pageNumLabel.setOpaque(true);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		previewPanel.add(previewLabel, c);

		c.gridx = 0;
		c.gridy = 1;
		previewPanel.setVisible(false);
		previewPanel.add(pageNumLabel, c);

		this.viewer.pageContainer.add(previewPanel);
		previewPanel.setSize(getPreferredSize().width,
				getPreferredSize().height);
	}

	protected void setTrackingPageNum(int pageNum) {
		// Non-positive page numbers are ignored and leave the previously tracked page in place.
		if (pageNum <= 0) {
			return;
		}
		// The previous page is kept so updatePreview can tell whether a new thumbnail is needed.
		int lastPageNum = this.pageNum;
		this.pageNum = pageNum;
		String text = PdfMessages.getString(PdfPageTextCache
				.decode(""))
				+ JBIG2Exception
						.d("")
				+ this.pageNum + PdfPageTextCache
				.decode("")
				+ PdfMessages
						.getString(JBIG2Exception.d("")) + PdfPageTextCache
				.decode("")
				+ this.viewer.document.getPageCount();
		pageNumLabel.setText(text);
		if (this.viewer.isShowPageNumberLabelOnScrolling()
				|| (this.showPagePreviewImage && (this.viewer.getPageLayout() == 1 || this.viewer
						.getPageLayout() == 3))) {
			updatePreview(lastPageNum);
		}
	}

	synchronized void hidePreview() {
		previewLabel.setIcon(null);
		previewPanel.setVisible(false);
	}

}
