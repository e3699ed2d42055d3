/*
 * Shows a floating overlay on the viewer's page container while scrolling, holding a page-number
 * label and optionally a page thumbnail. setTrackingPageNum updates the label and, when enabled,
 * calls updatePosition, which places the overlay at the right edge, centred in the visible area.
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

class PageTracker extends JPanel
{
	private static final long serialVersion = 1L;
	protected boolean showPagePreviewImage;
	JLabel previewLabel;
	JPanel previewContainer;
	JLabel pageNumLabel;
	int trackingPageNum = 0;
	private PdfViewer viewer;

	protected void setTrackingPageNum(int pageNum)
	{
		// Values of 0 or less leave the label and the overlay unchanged.
		if(pageNum <= 0)
			return;
		
		int prevPageNum = trackingPageNum;
		
		this.trackingPageNum = pageNum;
		String ofPageLabel = (new StringBuffer(String.valueOf(PdfMessages.getString(PdfCell.unscrambleString(""))))).append(ArithmeticIntegerDecoder.A("")).toString();
		String ofText = (new StringBuffer(String.valueOf(PdfCell.unscrambleString(""))))
				.append(PdfMessages.getString(ArithmeticIntegerDecoder.A("")))
				.append(PdfCell.unscrambleString("")).toString();

		pageNumLabel.setText((new StringBuffer(String.valueOf(ofPageLabel))).append(trackingPageNum).append(ofText).append(viewer.document.getPageCount()).toString());
		
		// Because && binds tighter than ||, the overlay moves whenever the scrolling label is on,
		// or when the preview image is on in layout 1 or 3.
		if(viewer.isShowPageNumberLabelOnScrolling()
				|| showPagePreviewImage  
						&& (viewer.getPageLayout() == 1 || viewer.getPageLayout() == 3))
			updatePosition(prevPageNum);
	}
	
	synchronized void hidePreview()
	{
		previewLabel.setIcon(null);
		previewContainer.setVisible(false);
	}
	
	synchronized void updatePosition(int prevPageNum)
	{
		if(viewer.document.getPageCount() == 1 
				|| viewer.document.getPageCount() == 2
						&& viewer.getPageLayout() == 3 
						&& !viewer.isShowCoverPageDuringSideBySide() 
						)
			return;
		
		Rectangle rect = viewer.pageContainer.getVisibleRect();
		
		// The position uses the container's current size. For example, an 800-wide view at x 0
		// with a 200-wide container gives 800 - 200 - 25 = 575, and y 1000, height 600 and
		// container height 200 give 1200.
		int x = rect.x + (rect.width - previewContainer.getSize().width - 25);
		int y = rect.y + (rect.height - previewContainer.getSize().height)/2;

		if(showPagePreviewImage) 
		{
			if(!previewLabel.isVisible())
				previewLabel.setVisible(true);

			try 
			{
				// The thumbnail is rebuilt only when none is shown or the page changed. A failure
				// just leaves no icon.
				if(previewLabel.getIcon() == null 
						|| prevPageNum != trackingPageNum) 
				{
					ImageIcon pageIcon = viewer.document.getPageAsImageIcon(trackingPageNum, 150, viewer.getRotationAngle());
					previewLabel.setIcon(pageIcon);
				}			
			} 
			catch (Exception e) 
			{
				previewLabel.setIcon(null);
			}					
		} 
		else 
		{
			previewLabel.setIcon(null);
			previewLabel.setVisible(false);
		}
		
		previewContainer.setBounds(x, y, previewContainer.getPreferredSize().width, previewContainer.getPreferredSize().height);
		previewContainer.setVisible(true);
		previewContainer.repaint();
	}
	
	public PageTracker(PdfViewer viewer) 
	{
		super();
		
		this.viewer = viewer;

		GridBagLayout gl = new GridBagLayout();
		previewContainer = new JPanel(gl);

		previewContainer.setBackground(Color.black);
		previewContainer.setBorder(BorderFactory.createEtchedBorder());

		this.showPagePreviewImage = this.viewer.isShowPagePreviewOnScrolling();
		
		previewLabel = new JLabel();
		pageNumLabel = new JLabel("");
		pageNumLabel.setBackground(Color.black);
		pageNumLabel.setForeground(Color.white);
		pageNumLabel.setOpaque(true);

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets = new Insets(5, 5, 5, 5);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.CENTER;
		previewContainer.add(previewLabel, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		previewContainer.setVisible(false);
		previewContainer.add(pageNumLabel, gc);
		
		this.viewer.pageContainer.add(previewContainer);
		// Fresh labels have zero size until laid out, so this starts at 0 by 0 and gets real
		// bounds in updatePosition.
		previewContainer.setSize(this.getPreferredSize().width, this.getPreferredSize().height);
	}
	
	public PageTracker(PdfViewer viewer, boolean showPreviewImage) 
	{
		this(viewer);
		this.showPagePreviewImage = showPreviewImage;
	}

	public Dimension getPreferredSize() 
	{
		// Uses the labels' current sizes, not their preferred sizes.
		Icon i = previewLabel.getIcon();
		int width = 0;
		int height = 0;
		if(i == null) 
		{
			width = pageNumLabel.getWidth();
			height = pageNumLabel.getHeight();
		} 
		else
		{
			width = previewLabel.getWidth();
			height = previewLabel.getHeight();
		}

		return new Dimension(width, height );
	}

}
