/*
 * Provides a transparent-to-layout Swing panel placed over a link annotation on a PageView that
 * runs the link's actions when clicked. resetBounds maps the annotation rectangle into view
 * coordinates by scaling it by zoom and then rotating it with rotateBounds, and it must be called
 * again whenever zoom, rotation or page size changes. mouseClicked walks the annotation's actions
 * in order and drives the shared PdfViewer. Goto and named actions are bracketed by view-history
 * calls, and listener notification happens only after a goto succeeds.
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
 * Defines the link annotation panel.
 */
class LinkAnnotPanel extends JPanel implements MouseListener {
	
	private static final long serialVersionUID2 = 1L;

	//----------------------------------------------------------------------
	// Instance variables
	//----------------------------------------------------------------------
	
	List actions = null;
	
	/** Holds linkAnnotation bounds as per the original pdf.
	 */
	private Rectangle2D annotRect;
	
	/** Holds reference of our main viewer.
	 */
	private PdfViewer viewer;
	
	/** Holds reference of corresponding PageView.
	 */
	private PageView owner;

	//----------------------------------------------------------------------
	// Constructor 
	//----------------------------------------------------------------------
	public LinkAnnotPanel(PdfViewer newViewer, PageView newOwner, PdfLinkAnnot linkAnnot) {
		// A null layout means the bounds set in resetBounds are used directly, without a layout
		// manager.
		setLayout(null);
		setOpaque(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setBackground(Color.white);
		this.viewer = newViewer;
		this.owner = newOwner;
		addMouseListener(this);
		annotRect = linkAnnot.getRect().getRectangle2D();
		actions = linkAnnot.getAllActions();
		resetBounds(owner.getZoom(), owner.getRotation(), owner.getSize());
	}

	//----------------------------------------------------------------------
	// Instance Methods 
	//----------------------------------------------------------------------

	/** resets bounds of this linkAnnotPanel as per current view.
	 */

	public void resetBounds(double zoomFacter, int rotationAngle, Dimension newPageDimension) {
		// Example: a rect (100, 200, 50, 20) at zoom 1.5 becomes (150, 300, 75, 30). The rotated
		// result is then truncated to whole pixels.
		Rectangle2D modifiedBounds = new Rectangle2D.Double(annotRect.getX() * zoomFacter, annotRect.getY() * zoomFacter, annotRect.getWidth() * zoomFacter, annotRect.getHeight() * zoomFacter);
		rotateBounds(modifiedBounds, rotationAngle, newPageDimension);
		int x = (int)modifiedBounds.getX();
		int y = (int)modifiedBounds.getY();
		int width = (int)modifiedBounds.getWidth();
		int height = (int)modifiedBounds.getHeight();
		this.setBounds(x, y, width, height);
	}


	/** Performs the link action on click event based on the action type. 
	 * @param e holds mouse click event with LinkAnnotPanel as source.
	 */
	public void mouseClicked(MouseEvent e) {
		try {
			PdfAction action = null;			
			// All actions of the link run in list order, and any exception stops the rest and goes
			// to handleRenderError.
			for (int x = 0; x < actions.size(); x++) {
				action = (PdfAction)actions.get(x);
				switch (action.getActionType()) {
				case 1:
					PdfGotoAction gotoAction = (PdfGotoAction)action;
					int pageNo = gotoAction.getPageNo();
					// View history is recorded before navigating, and again afterwards via
					// invokeLater, so the second call runs after events already queued on the
					// Swing thread.
					viewer.addViewHistory(false);
					Point location = null;
					// Destination types 0 and 1 pass the stored position as y, types 2 and 3 pass
					// it as x, and types 4 and 5 fit the page. Type 6 shows a rectangle, type 7
					// uses left, top and zoom, and any other type just shows the page.
					switch(gotoAction.getDestinationType()) {
					case 0: 
						location = new Point(0, (int)gotoAction.getPos());
						viewer.setCurrentPageWithView(pageNo, 0, location);
						break;
					case 1: 
						location = new Point(0, (int)gotoAction.getPos());
						viewer.setCurrentPageWithView(pageNo, 1, location);
						break;
					case 2:
						location = new Point((int)gotoAction.getPos(), 0);
						viewer.setCurrentPageWithView(pageNo, 2, location);
						break;
					case 3:
						location = new Point((int)gotoAction.getPos(), 0);
						viewer.setCurrentPageWithView(pageNo, 3, location);
						break;
					case 4: 
						viewer.setCurrentPageFit(pageNo, 4);
						break;
					case 5: 
						viewer.setCurrentPageFit(pageNo, 5);
						break;
					case 6:
						PdfRect fitRectangle = gotoAction.getRect();
						viewer.setCurrentPage(pageNo, fitRectangle.getRectangle2D());
						break;
					case 7:
						double zoom = gotoAction.getZoom();
						// A zoom of zero or less keeps the viewer's current zoom.
						if (zoom <= 0) zoom = viewer.getZoom();
						location = new Point((int)gotoAction.getLeft(), (int)gotoAction.getTop());
						viewer.setCurrentPage(pageNo, location, zoom);
						break;
					default: viewer.setCurrentPage(pageNo);
						break;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							LinkAnnotPanel.getViewer(LinkAnnotPanel.this).addViewHistory(true);
						}
					});
					
					//now listners are notified. Making sure that only when action succeeds 
					//then only notification reaches to the client.
					if (viewer.getViewerChangeHandler() != null) {		
						PdfViewerChangeHandler viewerChangeHandler = viewer.getViewerChangeHandler();
						viewerChangeHandler.onPageChange(viewer, viewer.getCurrentPage());
						viewerChangeHandler.onZoomChange(viewer, viewer.getZoom());
						viewerChangeHandler.onPageViewChange(viewer, viewer.getPageView());
						// Every value passed here is read back from the viewer after navigation,
						// so listeners see the resulting state rather than the requested one.
						viewerChangeHandler.onChange(viewer,viewer.getCurrentPage(),viewer.getZoom(),viewer.getRotationAngle(),viewer.getPageView(),viewer.getPageLayout(),viewer.getPageColumnsCustomCount(), viewer.isShowGapsBetweenPages(), viewer.isShowCoverPageDuringSideBySide(), viewer.isShowPageBordersWhenNoPageGaps());
					}
					break;

				case 3:
					PdfURIAction uriAction = (PdfURIAction)action;
					String uri = uriAction.getUri();
					BrowserLauncher.openURL(uri);
					break;

				case 13:	
					PdfNamedAction namedAction = (PdfNamedAction)action;
					// History is recorded for every named action, even when the name is not one of
					// 5 to 8 and nothing moves.
					viewer.addViewHistory(false);
					int name = namedAction.getNamedAction();
					switch(name) {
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
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							LinkAnnotPanel.getViewer(LinkAnnotPanel.this).addViewHistory(true);
						}
					});
					break;

				default:
					break;
				}

			}
		} catch (Exception exe) {
			viewer.handleRenderError(exe);
		}
	}


	/** Rotates the bounds of this linkAnnotPanel as per current rotation angle and page size.
	 * @param modifiedBounds holds computed bounds of this linkAnnotPanel as per current view.
	 * @param rotationAngle holds current rotation angle of the page.
	 * @param newPageDimension holds current size of the page.
	 */
	private void rotateBounds(Rectangle2D modifiedBounds,int rotationAngle,Dimension newPageDimension) {
		AffineTransform tx = null;
		switch(rotationAngle) {
		case 90:
			// For 90 degrees, rotating about (W/2, W/2) maps (x, y) to (W − y, x), and the height
			// is subtracted to get the new left edge. With W=600 and (150, 300, 75, 30), the
			// result is (270, 150, 30, 75).
			tx = AffineTransform.getRotateInstance(Math.toRadians(90), newPageDimension.getWidth()/2, newPageDimension.getWidth()/2);
			tx.translate(modifiedBounds.getX(), modifiedBounds.getY());		    
			modifiedBounds.setRect(tx.getTranslateX() - modifiedBounds.getHeight(), tx.getTranslateY(), modifiedBounds.getHeight(), modifiedBounds.getWidth());
			break;
		case 180:
			// Rotation by 180 maps (x, y) to (W − x, H − y); subtracting width and height turns
			// that corner back into the top-left.
			tx = AffineTransform.getRotateInstance(Math.toRadians(180), newPageDimension.getWidth()/2, newPageDimension.getHeight()/2);
			tx.translate(modifiedBounds.getX(), modifiedBounds.getY());		    
			modifiedBounds.setRect(tx.getTranslateX() - modifiedBounds.getWidth(), tx.getTranslateY() - modifiedBounds.getHeight(), modifiedBounds.getWidth(), modifiedBounds.getHeight());
			break;
		case 270:
			// Rotation by 270 about (H/2, H/2) maps (x, y) to (y, H − x), and the width is
			// subtracted to get the new top. Width and height are swapped, as for 90 degrees.
			tx = AffineTransform.getRotateInstance(Math.toRadians(270), newPageDimension.getHeight()/2, newPageDimension.getHeight()/2);
			tx.translate(modifiedBounds.getX(), modifiedBounds.getY());		    
			modifiedBounds.setRect(tx.getTranslateX(), tx.getTranslateY()- modifiedBounds.getWidth(), modifiedBounds.getHeight(), modifiedBounds.getWidth());
			break;
		case 0:
		default:break;
		} 
	}
	
	/**
	 * Lets the anonymous Runnables in mouseClicked reach the viewer field.
	 */
	static PdfViewer getViewer(LinkAnnotPanel n){
		return n.viewer;
	}
	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}

}
