/*
 * Places a hand-cursor panel over one link annotation on a rendered page and carries out the
 * annotation's actions when it is clicked. The constructor copies the annotation rectangle and
 * action list. resetBounds then scales that rectangle by the page zoom, and rotateBounds turns it
 * to the page rotation, to give the panel's bounds. mouseClicked runs the actions in list order:
 * web URIs go to BrowserLauncher, go-to and named actions move the viewer and record view history,
 * and any exception goes to the viewer's handleRenderError.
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
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Provides a link panel that holds the link for the containing PdfLinkAnnot.
 * Presents links when available and opens URI links in the system's browser.
 */
class PdfLinkPanel extends JPanel implements MouseListener {

	private PdfViewer viewer;
	private PageInfo pageInfo;
	private static final long serialVersionUID = 1L;
	/**
	 * Raw list from the annotation; each entry is cast to PdfAction in mouseClicked, so a
	 * non-action entry throws there and is caught.
	 */
	List actions = null;
	/**
	 * Link rectangle in unscaled page units; it is never reassigned, so each resetBounds call
	 * scales from the same values instead of compounding earlier zooms.
	 */
	private Rectangle2D bounds;

	public PdfLinkPanel(PdfViewer viewer, PageInfo pageInfo, PdfLinkAnnot annot) {

		setLayout(null);
		setOpaque(true);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setBackground(Color.white);
		this.viewer = viewer;
		this.pageInfo = pageInfo;
		this.addMouseListener(this);
		// bounds must be set before resetBounds runs, because resetBounds reads it to place the
		// panel.
		bounds = annot.getRect().getRectangle2D();
		actions = annot.getAllActions();
		resetBounds(
				this.pageInfo.getZoom(),
				this.pageInfo.getRotation(), this.pageInfo.getSize());
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		try {
			PdfAction action;
			PdfNamedAction na = null;
			Point topLeft = null;
			int i = 0;
			// The catch sits outside the loop, so an exception in one action skips every action
			// after it.
			int size = actions.size();
			while (i < size) {
				action = null;
				action = (PdfAction) actions.get(i);
				PdfURIAction uriAction = null;
				switch (action.getActionType()) {
				// URI action
				case 3:
					uriAction = (PdfURIAction) action;
					String uriStr = uriAction.getUri();

					// Only http, https and mailto URIs are opened; any other scheme, or a URI with
					// no scheme, is ignored.
					if (isWebUri(uriStr)) {
						BrowserLauncher.openURL(uriStr);
					}
					break;

				// go-to action
				case 1:
					PdfGotoAction ga = (PdfGotoAction) action;
					int pageNumber = ga.getPageNo();
					// addViewHistory(false) runs before the page changes, and the queued
					// addViewHistory(true) below runs after it.
					viewer.addViewHistory(false);
					// the destination type is passed on as the viewer's view mode
					switch (ga.getDestinationType()) {
					// The destination type is passed on as the view mode; types 0 and 1 put the
					// destination position in y, and types 2 and 3 put it in x.
					case 0:
						topLeft = new Point(0, (int) ga.getPos());
						viewer.setCurrentPageWithView(pageNumber, 0,
								topLeft);
						break;
					case 1:
						topLeft = new Point(0, (int) ga.getPos());
						viewer.setCurrentPageWithView(pageNumber, 1,
								topLeft);
						break;
					case 2:
						topLeft = new Point((int) ga.getPos(), 0);
						viewer.setCurrentPageWithView(pageNumber, 2,
								topLeft);
						break;
					case 3:
						topLeft = new Point((int) ga.getPos(), 0);
						viewer.setCurrentPageWithView(pageNumber, 3,
								topLeft);
						break;
					case 4:
						viewer.setCurrentPageFit(pageNumber, 4);
						break;
					case 5:
						viewer.setCurrentPageFit(pageNumber, 5);
						break;
					case 6:
						Rectangle2D currentRect = ga.getRect()
								.getRectangle2D();
						viewer.setCurrentPage(pageNumber,
								currentRect);
						break;
					case 7:
						double zoomFactor = ga.getZoom();
						// A zoom of zero or less keeps the viewer's current zoom, so the page
						// moves to left/top without rescaling.
						if (zoomFactor <= 0.0)
							zoomFactor = viewer.getZoom();
						topLeft = new Point((int) ga.getLeft(), (int) ga
								.getTop());
						viewer.setCurrentPage(pageNumber,
								topLeft, zoomFactor);
						break;
					default:
						viewer.setCurrentPage(pageNumber);
						break;
					}
					////// History manager
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							PdfLinkPanel.getViewer(PdfLinkPanel.this)
							  .addViewHistory(true);
						}
					});
					// Listeners are notified after navigation, so every value they get reflects
					// the viewer's new state; with no handler set, nothing is reported.
					if (viewer.getViewerChangeHandler() != null){
						  PdfViewerChangeHandler handler = viewer.getViewerChangeHandler();
						  handler.onPageChange(viewer, viewer.getCurrentPage());
						  handler.onZoomChange(viewer, viewer.getZoom());
						  handler.onPageViewChange(viewer, viewer.getPageView());
						  handler.onChange(viewer, viewer.getCurrentPage(), viewer.getZoom(), viewer.getRotationAngle(), viewer.getPageView(), viewer.getPageLayout(), viewer.getPageColumnsCustomCount(), viewer.isShowGapsBetweenPages(), viewer.isShowCoverPageDuringSideBySide(), viewer.isShowPageBordersWhenNoPageGaps());
						}

					break;
				// named action
				case 13:
					na = (PdfNamedAction) action;
					viewer.addViewHistory(false);

					int namedAction = na.getNamedAction();
					// Only codes 5 to 8 move the viewer; any other named action still records both
					// history entries.
					switch (namedAction) {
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
					//// History manager
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							PdfLinkPanel.getViewer(PdfLinkPanel.this)
							  .addViewHistory(true);
						}
					});
					break;
				default:
					break;
				}
				i++;
			}
		} catch (Exception ce) {
			viewer.handleRenderError(ce);
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	static PdfViewer getViewer(PdfLinkPanel instance) {
		return instance.viewer;
	}

	/*
	 * Returns true if the URI uses a scheme that is handled by a web
	 * browser or mail client.
	 */
	private static boolean isWebUri(String uri) {
		if (uri == null) {
			return false;
		}
		String value = uri.trim();
		int colon = value.indexOf(':');
		if (colon <= 0) {
			return false;
		}
		String scheme = value.substring(0, colon).toLowerCase(Locale.ENGLISH);
		return scheme.equals("http") || scheme.equals("https")
				|| scheme.equals("mailto");
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	public void resetBounds(double zoomFacter, int rotationAngle, Dimension newPageDimension) {

		// Scales every coordinate by the zoom, so bounds (10, 20, 100, 50) at zoom 2 become (20,
		// 40, 200, 100).
		Rectangle2D tmpRect = new Rectangle2D.Double((double) bounds
				.getX()
				* zoomFacter, (double) bounds.getY() * zoomFacter,
				(double) bounds.getWidth() * zoomFacter,
				(double) bounds.getHeight() * zoomFacter);
		Rectangle2D newRectangle = tmpRect;

		// rotateBounds changes newRectangle in place, and newRectangle is the same object as
		// tmpRect, so the width and height read below are the rotated ones.
		rotateBounds(newRectangle, rotationAngle, newPageDimension);

		int iuLeftCorner = (int) newRectangle.getX();
		int iuTopCorner = (int) newRectangle.getY();

		int iuWidth = (int) tmpRect.getWidth();
		int iuHeight = (int) tmpRect.getHeight();

		setBounds(iuLeftCorner, iuTopCorner, iuWidth,
				iuHeight);
	}

	/*
	 * Rotates the link rectangle to match the page rotation.
	 */
	private void rotateBounds(Rectangle2D rect, int rotation,
			Dimension pageSize) {
		AffineTransform af = null;
		// Only 0, 90, 180 and 270 are handled; any other angle, such as -90 or 360, leaves the
		// rectangle only scaled.
		switch (rotation) {
		case 0:
			break;
		// Rotating about (W/2, W/2), with W the page width, maps (x, y) to (W - y, x); with W =
		// 600, rect (20, 40, 200, 100) becomes (460, 20, 100, 200).
		case 90:
			af = AffineTransform.getRotateInstance(Math.toRadians(90.0d),
					pageSize.getWidth() / 2d, pageSize.getWidth() / 2d);

			af.translate(rect.getX(), rect.getY());
			rect.setRect(af.getTranslateX() - rect.getHeight(), af
					.getTranslateY(), rect.getHeight(), rect.getWidth());
			break;

		// Rotating about the page centre maps (x, y) to (W - x, H - y); subtracting the size gives
		// the new top-left, so with W = 600 and H = 800, rect (20, 40, 200, 100) becomes (380,
		// 660, 200, 100).
		case 180:
			af = AffineTransform.getRotateInstance(Math.toRadians(180d),
					pageSize.getWidth() / 2d, pageSize.getHeight() / 2d);

			af.translate(rect.getX(), rect.getY());
			rect.setRect(af.getTranslateX() - rect.getWidth(), af
					.getTranslateY()
					- rect.getHeight(), rect.getWidth(), rect.getHeight());
			break;

		// Rotating about (H/2, H/2), with H the page height, maps (x, y) to (y, H - x); with H =
		// 800, rect (20, 40, 200, 100) becomes (40, 580, 100, 200).
		case 270:
			af = AffineTransform.getRotateInstance(Math.toRadians(270d),
					pageSize.getHeight() / 2d, pageSize.getHeight() / 2d);

			af.translate(rect.getX(), rect.getY());
			rect.setRect(af.getTranslateX(), af.getTranslateY()
					- rect.getWidth(), rect.getHeight(), rect.getWidth());
			break;
		}
	}
}
