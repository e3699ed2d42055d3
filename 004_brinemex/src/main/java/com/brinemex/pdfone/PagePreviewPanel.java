/*
 * Shows a floating box at the right edge of the viewer's pages panel while pages are scrolled. The
 * box holds an optional page image above a page-number label. setTrackingPageNum records the new
 * page, rebuilds the label and, when the viewer's settings call for it, asks updatePreviewPosition
 * to place and show the box. updatePreviewPosition reuses the current icon unless the page
 * changed. hidePreview clears the icon, so the next update renders a fresh one. The public methods
 * are synchronized on the panel.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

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

    // preview
    JPanel pagePreviewContainer;
    JLabel previewImageLabel;
    JLabel pageNumberLabel;

    //multipage scrolling
    int trackingPageNum = 0;
    private PdfViewer viewer;
    
    protected boolean showPagePreviewImage;

    /**
     * Runs the other constructor first, which sets the flag from the viewer, and then overrides it
     * with the given value.
     */
    public PagePreviewPanel(PdfViewer viewer, boolean showPagePreviewImage) {
        this(viewer);
        this.showPagePreviewImage = showPagePreviewImage;
    }

    public PagePreviewPanel(PdfViewer viewer) {
        super();
        this.viewer = viewer;

        //preview
        pagePreviewContainer = new JPanel(new GridBagLayout());
        pagePreviewContainer.setBackground(Color.black);
        pagePreviewContainer.setBorder(BorderFactory.createEtchedBorder());
        showPagePreviewImage = viewer.isShowPagePreviewOnScrolling();
        previewImageLabel = new JLabel();
        pageNumberLabel = new JLabel("");
        pageNumberLabel.setBackground(Color.black);
        pageNumberLabel.setForeground(Color.white);
        pageNumberLabel.setOpaque(true);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        pagePreviewContainer.add(previewImageLabel, gbc);
        gbc.gridx = 0; gbc.gridy = 1;
        // The box starts hidden and is added straight to the viewer's pages panel, so it floats
        // over the pages and is not placed inside this panel.
        pagePreviewContainer.setVisible(false);
        pagePreviewContainer.add(pageNumberLabel, gbc);

        viewer.pagesPanel.add(pagePreviewContainer);
        
        // Uses the overridden getPreferredSize, which reads label sizes. Labels that have not been
        // laid out yet have zero size, so this normally starts at 0 x 0.
        pagePreviewContainer.setSize(getPreferredSize().width,getPreferredSize().height);

    }

    synchronized void updatePreviewPosition(int previousTrackingPageNum) {
    	Rectangle r;
        int newX, newY;
        
        // Returns without showing anything for a one-page document, or for two pages shown side by
        // side (layout 3) without a cover page.
        if(viewer.document.getPageCount() == 1 || 
            (viewer.document.getPageCount() == 2 &&
                viewer.getPageLayout() == 3 &&
                !viewer.isShowCoverPageDuringSideBySide())){
            // previewPanel will not be displayed in this case.
            return;
        }
        
        r = viewer.pagesPanel.getVisibleRect();
        
        // Places the box 25 pixels in from the right edge of the visible area and centres it
        // vertically. For example, a visible rect at x=0 and y=0 that is 800 by 600, with a 100 by
        // 200 box, gives newX = 800 - 100 - 25 = 675 and newY = (600 - 200) / 2 = 200.
        newX = r.x + (r.width - pagePreviewContainer.getSize().width) - 25;
        newY = r.y + ( r.height - (pagePreviewContainer.getSize().height) ) / 2;
        if(showPagePreviewImage){
            if(!previewImageLabel.isVisible())previewImageLabel.setVisible(true);
            try {
                // Renders the page image only when there is no icon yet or the tracked page has
                // changed. If rendering throws, the icon is cleared and only the number label
                // shows.
                if(previewImageLabel.getIcon() == null || trackingPageNum != previousTrackingPageNum){
                    ImageIcon icon = viewer.document.getPageAsImageIcon(trackingPageNum, 150, viewer.getRotationAngle() );
                    previewImageLabel.setIcon(icon);
                }
            } catch (Exception ex) {
                previewImageLabel.setIcon(null);
            }
        } else {
            previewImageLabel.setIcon(null);
            previewImageLabel.setVisible(false);
        }
        
        pagePreviewContainer.setBounds(newX, newY, pagePreviewContainer.getPreferredSize().width, pagePreviewContainer.getPreferredSize().height);
        pagePreviewContainer.setVisible(true);
        pagePreviewContainer.repaint();
    }

    synchronized void hidePreview() {
        previewImageLabel.setIcon(null);
        pagePreviewContainer.setVisible(false);
    }
    
    /**
     * Reports the image label's size when an icon is set, and the number label's size otherwise.
     */
    public Dimension getPreferredSize(){
        Dimension d;
        Icon icon = previewImageLabel.getIcon();
        int w = 0, h = 0; 
        if(icon == null) {
            w = pageNumberLabel.getWidth();
            h = pageNumberLabel.getHeight();
        } else {
            w = previewImageLabel.getWidth();
            h = previewImageLabel.getHeight();
        }
        d = new Dimension(w, h);
        return d;
    }
    
    /**
     * Page numbers of zero or below are ignored. The old number is kept so that
     * updatePreviewPosition can tell whether the image must be rendered again.
     */
    protected void setTrackingPageNum(int pageNum){
        if(pageNum<=0){
            return;
        }
        
        int previousTrackingPageNum = trackingPageNum;
        trackingPageNum = pageNum;
        
        // for multi-page scrolling preview panel
        String preLabel = PdfMessages.getString(PdfPen.decode("")) + PdfFileAttachment.decode("");
        String postLabel = PdfPen.decode("") + PdfMessages.getString(PdfFileAttachment.decode("")) + PdfPen.decode("");
        pageNumberLabel.setText(preLabel + trackingPageNum + postLabel + viewer.document.getPageCount());
        
        // Shows the box when the viewer shows the page-number label during scrolling, or when the
        // preview image is on and the page layout is 1 or 3.
        if(viewer.isShowPageNumberLabelOnScrolling()||
                (showPagePreviewImage && ( 
                        viewer.getPageLayout() == 1
                     || viewer.getPageLayout() == 3   )) ){
                updatePreviewPosition(previousTrackingPageNum);
        }
    }
}
