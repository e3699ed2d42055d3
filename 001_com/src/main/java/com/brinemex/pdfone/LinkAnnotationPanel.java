/*
 * Places a hand-cursor panel over a link annotation on a page view and, when it is clicked, runs
 * the annotation's actions in list order. resetBounds scales the link rectangle by the zoom, moves
 * it for the page rotation through rotateBounds and sets the panel's integer bounds. The
 * constructors call it once, and the panel follows a new zoom or rotation only when resetBounds is
 * called again. mouseClicked moves the PdfViewer for go-to and named actions, recording view
 * history around each jump, and opens URIs; other mouse events do nothing.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel added to viewer to handle link annotations .
 * 
 */
class LinkAnnotationPanel extends JPanel implements MouseListener {
    private static final long serialVersionUID = 1L;
    private PdfViewer viewer;
    private PageView pageView;
    /** Bounds of the link. */
    private Rectangle2D bounds;
    /**
     * PdfAction objects from annot.getAllActions(), run one after another on each click;
     * mouseClicked casts every element to PdfAction.
     */
    List annotActions = null;
    /**
     * Sets the panel bounds with respect to current zoom factor and Rotation
     * angle of page.
     */
    public void resetBounds(double zoomFacter, int rotationAngle, Dimension newPageDimension) {
        // Scales all four values of the stored rectangle, so zoom 1.5 turns (10, 20, 30, 40) into
        // (15, 30, 45, 60); bounds itself stays unscaled, so repeated calls never compound the
        // zoom.
        Rectangle2D rect = new Rectangle2D.Double(bounds.getX() * zoomFacter, bounds.getY()
                * zoomFacter, bounds.getWidth() * zoomFacter, bounds.getHeight() * zoomFacter);
        rotateBounds(rect, rotationAngle, newPageDimension);
        // The int casts truncate, so a zoomed x of 15.9 becomes 15; fractions of position and size
        // are dropped, not rounded.
        int x = (int) rect.getX();
        int y = (int) rect.getY();
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();
        setBounds(x, y, width, height);
    }
    /** Creates a panel that handles mouse events for the link. */
    public LinkAnnotationPanel(PdfViewer viewer, PageView pageView, PdfLinkAnnot annot) {
        // The panel paints an opaque white rectangle with a hand cursor over the link area and
        // listens to its own mouse events.
        setLayout(null);
        setOpaque(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBackground(Color.white);
        this.viewer = viewer;
        this.pageView = pageView;
        addMouseListener(this);
        // bounds must be set before resetBounds, which reads it.
        bounds = annot.getRect().getRectangle2D();
        annotActions = annot.getAllActions();
        resetBounds(pageView.getZoom(), pageView.getRotation(), pageView.getSize());
    }
    /** Creates a panel that handles mouse events for the link, on a {@link PdfPageView}. */
    public LinkAnnotationPanel(PdfViewer viewer, PdfPageView pageView, PdfLinkAnnot annot) {
        setLayout(null);
        setOpaque(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBackground(Color.white);
        this.viewer = viewer;
        addMouseListener(this);
        bounds = annot.getRect().getRectangle2D();
        annotActions = annot.getAllActions();
        resetBounds(pageView.getZoom(), pageView.getRotation(), pageView.getSize());
    }
    
    /**
     * Moves rect in place to where it lands after the page is turned by rotAngle degrees; only 0,
     * 90, 180 and 270 are handled, and any other angle leaves rect unchanged, as 0 does.
     */
    private void rotateBounds(Rectangle2D rect, int rotAngle, Dimension pPageDim) {
        AffineTransform transform;
        switch (rotAngle) {
            case 0:
                break;
            case 90:
                // Translating the rotate instance by (x, y) leaves the rotated top-left corner in
                // the translation part; after a quarter turn that corner becomes the right edge,
                // so the height is subtracted from x and width and height swap.
                transform = AffineTransform.getRotateInstance(Math.toRadians(90), pPageDim
                        .getWidth() / 2, pPageDim.getWidth() / 2);
                transform.translate(rect.getX(), rect.getY());
                rect.setRect(transform.getTranslateX() - rect.getHeight(), transform
                        .getTranslateY(), rect.getHeight(), rect.getWidth());
                break;
            case 180:
                // A half turn about the page centre maps the top-left corner to the bottom-right
                // one: on a 600 by 800 page, (100, 200, 50, 20) maps its corner to (500, 600),
                // giving (450, 580, 50, 20).
                transform = AffineTransform.getRotateInstance(Math.toRadians(180), pPageDim
                        .getWidth() / 2, pPageDim.getHeight() / 2);
                transform.translate(rect.getX(), rect.getY());
                rect.setRect(transform.getTranslateX() - rect.getWidth(), transform
                        .getTranslateY()
                        - rect.getHeight(), rect.getWidth(), rect.getHeight());
                break;
            case 270:
                // After a three-quarter turn the mapped corner is the bottom-left one, so the
                // width is subtracted from y and width and height swap.
                transform = AffineTransform.getRotateInstance(Math.toRadians(270), pPageDim
                        .getHeight() / 2, pPageDim.getHeight() / 2);
                transform.translate(rect.getX(), rect.getY());
                rect.setRect(transform.getTranslateX(), transform.getTranslateY()
                        - rect.getWidth(), rect.getHeight(), rect.getWidth());
                break;
        }
    }
    
    /* Implementation of MouseListener for this link annotation panel. */
    
    public void mouseClicked(MouseEvent e) {
       
    	// The whole loop sits in one try, so an exception from any action, such as a
    	// ClassCastException when a type code and class disagree, goes to handleRenderError and
    	// the remaining actions are skipped.
    	try {
            for (int i = 0; i < annotActions.size(); i++) {
                PdfAction actionObj = (PdfAction) annotActions.get(i);
                // Type 1 is handled as PdfGotoAction, 13 as PdfNamedAction and 3 as PdfURIAction;
                // any other type is ignored.
                switch (actionObj.getActionType()) {
                    case 1:
                        PdfAction action = actionObj;
                    	
                    	PdfGotoAction act = ((PdfGotoAction) action);
                        int pagenum = act.getPageNo();
                        
                        // The false call comes before the navigation and the true call is queued
                        // after it, so the two bracket the jump.
                        viewer.addViewHistory(false);
                        Point pt = null;                       
                        switch (act.getDestinationType()) {
                        
                            // For destination types 0 and 1 getPos becomes the point's y with x at
                            // 0; for 2 and 3 it becomes x with y at 0. The type number itself is
                            // passed on to setCurrentPageWithView.
                            case 0:
                                pt = new Point((int) 0, (int) act.getPos());
                                viewer.setCurrentPageWithView(pagenum, 0, pt);
                                break;
                            case 1:
                                pt = new Point((int) 0, (int) act.getPos());
                                viewer.setCurrentPageWithView(pagenum, 1, pt);
                                break;
                            case 2:
                                pt = new Point((int) act.getPos(), (int) 0);                                
                                viewer.setCurrentPageWithView(pagenum, 2, pt);
                                break;
                            case 3:
                                pt = new Point((int) act.getPos(), (int) 0);
                                viewer.setCurrentPageWithView(pagenum, 3, pt);
                                break;
                            case 4:
                                viewer.setCurrentPageFit(pagenum, 4);
                                break;
                            case 5:
                                viewer.setCurrentPageFit(pagenum, 5);
                                break;
                            case 6:
                                viewer.setCurrentPage(pagenum, act.getRect().getRectangle2D());
                                break;
                            case 7:
                                // A zoom of zero or less is replaced by the viewer's current zoom.
                                double zoom = act.getZoom();
                                if (zoom <= 0)
                                    zoom = viewer.getZoom();
                                pt = new Point((int) act.getLeft(), (int) act.getTop());                                
                                viewer.setCurrentPage(pagenum, pt, zoom);
                                break;
                            default:
                                // Unknown destination types just open the page.
                                viewer.setCurrentPage(pagenum);
                        }
                        // invokeLater defers the second history call to the Swing event queue, so
                        // it runs after this handler returns and after events already queued,
                        // including any posted by the page change.
                        SwingUtilities.invokeLater(new Runnable(){
                                        public void run() {
                                                viewer.addViewHistory(true);
                                        }
                         		});
                        // Listeners hear about page, zoom and page view separately, then once with
                        // the whole viewer state; this happens only for go-to actions, not named
                        // ones.
                        if(viewer.getViewerChangeHandler() !=null )
                        {
                       	 	PdfViewerChangeHandler viewerChangeHandler = viewer.getViewerChangeHandler();
                       	 	viewerChangeHandler.onPageChange(viewer, viewer.getCurrentPage());
                       	 	viewerChangeHandler.onZoomChange(viewer, viewer.getZoom());
                       	 	viewerChangeHandler.onPageViewChange(viewer, viewer.getPageView());
               	 			viewerChangeHandler.onChange(viewer, viewer.getCurrentPage(), viewer.getZoom(), viewer.getRotationAngle(), viewer.getPageView(), viewer.getPageLayout(), viewer.getPageColumnsCustomCount(), viewer.isShowGapsBetweenPages(), viewer.isShowCoverPageDuringSideBySide(), viewer.isShowPageBordersWhenNoPageGaps());
                        }
                        break;
                    case 13:
                        PdfNamedAction act1 = (PdfNamedAction) actionObj;                        
                        // Named actions use the same pair of history calls; codes 5 to 8 move to
                        // the next, previous, first and last page, and any other code records both
                        // history entries without moving.
                        viewer.addViewHistory(false);
                        switch (act1.getNamedAction()) {
                            case 5:
                                viewer.nextPage();
                                break;
                            case 6:
                                viewer.previousPage();
                                break;
                            case 7:
                                viewer.firstPage();
                                break;
                            case 8:
                                viewer.lastPage();
                                break;
                            default:
                                break;
                        }
                        SwingUtilities.invokeLater(new Runnable(){
                        				public void run() {
                        						viewer.addViewHistory(true);
                        				}
                        		});
                        break;
                    case 3:
                        // URI actions open the address through UrlOpener and add no view history.
                        PdfURIAction action1 = (PdfURIAction) actionObj;
                        UrlOpener.openURL(action1.getUri());                        
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception err) {
            viewer.handleRenderError(err);
        }
    }
    
    /**
     * Only clicks run actions; press, release, enter and exit are required by MouseListener and do
     * nothing.
     */
    public void mousePressed(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
        
    }
    
    public void mouseExited(MouseEvent e) {
        
    }
}
