/*
 * Places a clickable Swing panel over a link annotation on a displayed page and carries out the
 * annotation's actions when the panel is clicked. The constructor stores the annotation rectangle
 * and its action list, then sizes the panel through resetBounds using the page view's zoom,
 * rotation and size. The bounds change only through resetBounds, so it must be called again
 * whenever those values change, or the panel drifts off the link. A click runs the actions in list
 * order: go-to actions move the viewer and notify its change handler, named actions step between
 * pages, and URI actions open a browser.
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

class LinkAnnotationPanel extends JPanel implements MouseListener{
    List actions = null;
    private Rectangle2D annotationRect;
    private static final long serialVersionUID = 1L;
    private PdfViewer viewer;
    
    private PdfPageView pageView;
    
    public LinkAnnotationPanel(PdfViewer viewer, PdfPageView pageView, PdfLinkAnnot annot) {
        super();
        // With a null layout, the setBounds call in resetBounds alone decides where the panel
        // sits.
        setLayout(null);
        setOpaque(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBackground(Color.white);
        
        this.viewer = viewer;
        this.pageView = pageView;
        
        // The panel listens to its own mouse events; of these, only clicks do any work.
        this.addMouseListener(this);
        
        // The rectangle is kept in unscaled page units, and resetBounds multiplies it by the
        // current zoom each time it runs.
        annotationRect = annot.getRect().getRectangle2D();
        actions = annot.getAllActions();
        
        resetBounds(this.pageView.getZoom(), this.pageView.getRotation(), this.pageView.getSize());
    }  
    
    public void mouseClicked(MouseEvent arg0){
        try{
            PdfAction action = null;
            PdfGotoAction gotoAction = null;
            PdfNamedAction namedAction = null;
            // Actions run in list order. An exception from any action stops the remaining ones and
            // is passed to the viewer's render error handler.
            for(int i = 0 ; i < actions.size(); i++){    
                action = (PdfAction)actions.get(i);
                // Type 1 is handled as a go-to action, 13 as a named action and 3 as a URI action;
                // any other type is skipped.
                switch(action.getActionType()){
                    case 1:
                        gotoAction = (PdfGotoAction)action;

                        // For the Forward and Back history feature 
                        int pageNumToSet = gotoAction.getPageNo();
                        // The view is recorded with false before the jump. The invokeLater below
                        // records it again with true after queued Swing events have run, so the
                        // history manager gets entries both before and after the move.
                        this.viewer.addCurrentViewToHistoryManager(false);
                        Point p = null;
                        // Destination types 0 and 1 pass the position as a vertical offset, and 2
                        // and 3 pass it as a horizontal offset. Types 4 and 5 pass only the type,
                        // 6 fits a rectangle, and 7 supplies left, top and zoom. Any other type
                        // just opens the page.
                        switch (gotoAction.getDestinationType())
                        {
                            case 0:
                                // The position is truncated to an int, so 120.7 becomes 120.
                                p = new Point(0, (int) gotoAction.getPos());
                                this.viewer.setCurrentPage(pageNumToSet, 0, p);
                                break;
                            case 1:
                                p = new Point(0, (int) gotoAction.getPos());
                                this.viewer.setCurrentPage(pageNumToSet, 1, p);
                                break;
                            case 2:
                                p = new Point((int) gotoAction.getPos(), 0);
                                this.viewer.setCurrentPage(pageNumToSet, 2, p);
                                break;
                            case 3:
                                p = new Point((int) gotoAction.getPos(), 0);
                                this.viewer.setCurrentPage(pageNumToSet, 3, p);
                                break;
                            case 4:
                                this.viewer.setCurrentPage(pageNumToSet, 4);
                                break;
                            case 5:
                                this.viewer.setCurrentPage(pageNumToSet, 5);
                                break;
                            case 6:
                                this.viewer.setCurrentPage(pageNumToSet, gotoAction.getRect().getRectangle2D());
                                break;
                            case 7:
                                double newZoom = gotoAction.getZoom();
                                // When zoom is not positive, use the existing viewer zoom
                                if (newZoom <= 0)
                                    newZoom = this.viewer.getZoom();
                                // Left and top are truncated to whole pixels before the viewer
                                // positions the page.
                                p = new Point((int) gotoAction.getLeft(), (int) gotoAction.getTop());
                                this.viewer.setCurrentPage(pageNumToSet, p, newZoom);
                                break;
                            default:
                                this.viewer.setCurrentPage(pageNumToSet);
                                break;

                        }
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                viewer.addCurrentViewToHistoryManager(true);
                            }
                        });
                        
                        // Implementing the click events for Page view change and Page number change 
                        if(this.viewer.getViewerChangeHandler() != null){
                            // Every listener method receives the state read back from the viewer
                            // after the jump, not values taken from the action.
                            PdfViewerChangeHandler pdfChange = this.viewer.getViewerChangeHandler();
                            pdfChange.onPageChange(this.viewer, this.viewer.getCurrentPage());
                            pdfChange.onZoomChange(this.viewer, this.viewer.getZoom());
                            pdfChange.onPageViewChange(this.viewer, this.viewer.getPageView());
                            pdfChange.onChange(this.viewer, this.viewer.getCurrentPage(), this.viewer.getZoom(), 
                                    this.viewer.getRotationAngle(), this.viewer.getPageView(), this.viewer.getPageLayout(), 
                                    this.viewer.getPageColumnsCustomCount(), this.viewer.isShowGapsBetweenPages(), this.viewer.isShowCoverPageDuringSideBySide(), this.viewer.isShowPageBordersWhenNoPageGaps());
                        }
                        
                        break;
                    case 13:
                        namedAction = (PdfNamedAction)action;
                        // For the Forward and Back history feature 
                        this.viewer.addCurrentViewToHistoryManager(false);
                        // Named codes 5, 6, 7 and 8 map to next, previous, first and last page.
                        // Any other code still records the two history entries but leaves the page
                        // unchanged.
                        switch(namedAction.getNamedAction()) {
                            case 5:
                                this.viewer.nextPage(); 
                                break;
                            case 8:
                                this.viewer.lastPage();
                                break;
                            case 6:
                                this.viewer.previousPage();
                                break;
                            case 7:
                                this.viewer.firstPage();
                                break;
                        }

                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                viewer.addCurrentViewToHistoryManager(true);
                            }
                        });
                        break;
                    case 3:
                        PdfURIAction uriAction = (PdfURIAction) action;
                        String uri = uriAction.getUri();
                        // The URI is opened as given, and no history entry is recorded for it.
                        BrowserOpener.openURL(uri);
                        break;
                }///switch ends
            } //for ends
        }catch(Exception e) {
            this.viewer.sendErrorToRenderErrorHandler(e);
        }
    }
    
    /**
     * Press, release, enter and exit are required by MouseListener and do nothing here.
     */
    public void mousePressed(MouseEvent arg0){        
    }
    
    public void mouseReleased(MouseEvent arg0){        
    }
    public void mouseEntered(MouseEvent arg0){        
    }
    
    public void mouseExited(MouseEvent arg0){        
    }
    
    /**
     * Scales the annotation rectangle by zoom, rotates it into the view's orientation and
     * truncates it to whole pixels. For example, a rectangle at 10,20 of size 100x30, at zoom 1.5
     * and rotation 0, gives bounds 15,30 of size 150x45.
     */
    public void resetBounds(double zoom, int rotation, Dimension pageSize){
        Rectangle2D scaledRectangle2D = new Rectangle2D.Double(annotationRect.getX()*zoom, annotationRect.getY()*zoom, annotationRect.getWidth()*zoom, annotationRect.getHeight()*zoom);
        
        rotateRectangle(scaledRectangle2D, rotation, pageSize);
        
        int x = (int)scaledRectangle2D.getX();
        int y = (int)scaledRectangle2D.getY();
        int width = (int)scaledRectangle2D.getWidth();
        int height = (int)scaledRectangle2D.getHeight();
        this.setBounds(x, y, width, height);
    }
    
    /**
     * Calculates the corresponding dimensions for the Page annotations when the viewer is rotated
     * 
     * @param scaledRectangle2D
     * @param rotation
     * @param pageSize
     */
    private void rotateRectangle(Rectangle2D scaledRectangle2D, int rotation, Dimension pageSize) {
        // Any rotation other than 0, 90, 180 or 270 leaves the rectangle as it was scaled.
        switch (rotation) {
            case 0 : return;
            case 90:
                // The translation of the combined transform is where the rectangle's origin lands,
                // which here works out to page width minus y, then x. With page width 600 and a
                // rectangle at 10,20 of size 100x30, the result is 550,10 with width and height
                // swapped to 30x100.
                AffineTransform at = AffineTransform.getRotateInstance(Math
                        .toRadians(90), pageSize.getWidth() / 2,
                        pageSize.getWidth() / 2 );
                at.translate(scaledRectangle2D.getX(), scaledRectangle2D.getY());
                scaledRectangle2D.setRect(at.getTranslateX()-scaledRectangle2D.getHeight(), at.getTranslateY(), scaledRectangle2D.getHeight(), scaledRectangle2D.getWidth());
                return;
            case 180:
                // Rotating about the page centre mirrors both axes, so the result is width minus x
                // minus rectangle width, and height minus y minus rectangle height. With a 600x800
                // page, 10,20 of size 100x30 becomes 490,750 of size 100x30.
                at = AffineTransform.getRotateInstance(Math.toRadians(180),
                        pageSize.getWidth() / 2, pageSize.getHeight() / 2);
                at.translate(scaledRectangle2D.getX(), scaledRectangle2D.getY());
                scaledRectangle2D.setRect(at.getTranslateX()-scaledRectangle2D.getWidth(), at.getTranslateY()-scaledRectangle2D.getHeight(), scaledRectangle2D.getWidth(), scaledRectangle2D.getHeight());
              return;
            case 270:
                // This rotation works out to an origin of y, then page height minus x. With page
                // height 800, 10,20 of size 100x30 becomes 20,690 with size 30x100.
                at = AffineTransform.getRotateInstance(Math.toRadians(270),
                        pageSize.getHeight() / 2, pageSize.getHeight() / 2);
                at.translate(scaledRectangle2D.getX(), scaledRectangle2D.getY());
                scaledRectangle2D.setRect(at.getTranslateX(), at.getTranslateY()-scaledRectangle2D.getWidth(), scaledRectangle2D.getHeight(), scaledRectangle2D.getWidth());
                return;
        }
    }
    
    
}
