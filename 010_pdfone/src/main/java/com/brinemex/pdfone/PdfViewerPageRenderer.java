/*
 * Displays one PDF page as a Swing panel. The constructor reads the page's MediaBox and CropBox to
 * get the unzoomed page size in points and its origin offsets. On each layout pass,
 * getPreferredSize takes the DPI, rotation and zoom from the viewer, swaps width and height when a
 * quarter turn is entered or left, and moves the link panels if zoom or rotation changed. paint
 * creates one child panel per annotation on its first call, has a PdfViewerPage draw the page
 * scaled by zoom, then adds a dashed border that depends on the viewer's display mode.
 */
package com.brinemex.pdfone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;

class PdfViewerPageRenderer extends JPanel {

	private BufferedImage offscreenImage;

	private PdfViewer viewer;

	/**
	 * Ratio of the viewer's DPI to 72 points per inch, set by setDpi; for example, 144 dpi gives
	 * 2.0.
	 */
	private double dpiScale = 1D;

	/**
	 * Combined scale used for drawing, equal to the zoom percent divided by 100 times dpiScale;
	 * for example, 150% at 96 dpi gives 1.5 × 1.333 = 2.0.
	 */
	private double zoom = 1D;

	/**
	 * Rotation in degrees last taken from the viewer; the code checks for 0, 90, 180 and 270.
	 */
	int rotation = 0;

	private Rectangle2D.Double mediaBox;

	private Rectangle2D.Double cropBox;

	/**
	 * Page size in points before zoom; width and height are swapped whenever the rotation moves
	 * between upright and quarter-turn.
	 */
	int width;

	int height;

	/**
	 * Set once in the constructor, after any swap caused by the page's own rotate angle and before
	 * any viewer rotation.
	 */
	int originalWidth;

	int originalHeight;

	private double offsetX = 0D;

	private double offsetY = 0D;

	private PdfDocument document;

	private int pageIndex;

	private static final long serialVersionUID = 1L;

	private Graphics graphics;

	private boolean rendering;

	private BufferedImage renderedImage;

	private PdfPage page = null;

	private PdfViewerLinkAnnotPanel[] linkPanels;

	/**
	 * Guards the one-time creation of link panels; resetLinkBounds does nothing until it is true.
	 */
	private boolean linksAdded = false;

	public PdfViewerPageRenderer(PdfViewer viewer, PdfDocument document,
			int pageIndex) throws IOException, PdfException {
		this.viewer = viewer;
		this.document = document;
		this.pageIndex = pageIndex;
		page = document.getPageObject(pageIndex);

		// Entries are resolved through the reader because they may be indirect references; both
		// are cast to PdfArray.
		PdfArray mediaBoxArr = (PdfArray) document.reader.resolve((PdfObject) page.pageDict.entries.get(
				new PdfName("MediaBox")));
		PdfArray cropBoxArr = (PdfArray) document.reader.resolve((PdfObject) page.pageDict.entries.get(
				new PdfName("CropBox")));

		// if cropBox is not present in the PDF
		if (cropBoxArr == null) {
			// With no crop box, the size comes from the page's own width and height rounded up, so
			// 612.3 becomes 613.
			this.width = (int) Math.ceil(page.computeWidth());
			this.height = (int) Math.ceil(page.computeHeight());
			this.mediaBox = new Rectangle2D.Double();
			this.cropBox = new Rectangle2D.Double();

			double[] mediaCoords = null;
			mediaCoords = PdfPage.toDoubleArray(mediaBoxArr);
			// The box array holds two corners, [x1 y1 x2 y2], so the width is |x1 - x2|; [0 0 612
			// 792] gives 612 by 792, and the crop box is set to the same rectangle.
			this.mediaBox.setRect(mediaCoords[0], mediaCoords[1],
					Math.abs(mediaCoords[0] - mediaCoords[2]), Math
							.abs(mediaCoords[1] - mediaCoords[3]));
			this.cropBox.setRect(mediaCoords[0], mediaCoords[1],
					Math.abs(mediaCoords[0] - mediaCoords[2]), Math
							.abs(mediaCoords[1] - mediaCoords[3]));
			// Only a negative origin becomes an offset; a positive origin leaves the offset at 0.
			if (mediaBox.getX() < 0)
				this.offsetX = mediaBox.getX();
			if (mediaBox.getY() < 0)
				this.offsetY = mediaBox.getY();

		} // end if

		// if cropBox is present in the PDF
		else {
			double[] mediaCoords = PdfPage.toDoubleArray(mediaBoxArr);
			double[] cropCoords = PdfPage.toDoubleArray(cropBoxArr);
			this.mediaBox = new Rectangle2D.Double();
			this.cropBox = new Rectangle2D.Double();
			mediaBox.setRect(mediaCoords[0], mediaCoords[1], Math
					.abs(mediaCoords[0] - mediaCoords[2]), Math
					.abs(mediaCoords[1] - mediaCoords[3]));
			this.mediaBox.setRect(mediaCoords[0], mediaCoords[1], Math
					.abs(mediaCoords[0] - mediaCoords[2]), Math
					.abs(mediaCoords[1] - mediaCoords[3]));
			// the crop box array holds corner coordinates, not width and height
			cropBox.setRect(cropCoords[0], cropCoords[1], cropCoords[2],
					cropCoords[3]);
			Rectangle2D bounds = (Rectangle2D) cropBox;
			// The crop rectangle holds its second corner in the width and height slots, so the
			// size is the difference of corners: [10 20 600 780] gives 590 by 760, with offsets
			// min(10, 600) = 10 and min(20, 780) = 20.
			this.width = (int) Math.abs(bounds.getWidth() - bounds.getX());
			this.height = (int) Math.abs(bounds.getHeight() - bounds.getY());
			this.offsetX = Math.min(bounds.getX(), bounds.getWidth());
			this.offsetY = Math.min(bounds.getY(), bounds.getHeight());
			// Rebuilt as a true origin-plus-size rectangle from the offsets and the computed size.
			this.cropBox = new Rectangle2D.Double();
			this.cropBox.setRect(this.offsetX, this.offsetY, Math.abs(bounds
					.getWidth()
					- bounds.getX()), Math.abs(bounds.getHeight()
					- bounds.getY()));

			int rot = page.rotateAngle;
			// Normalises negative angles, so -90 becomes 270.
			rot = (360 + rot) % 360;
			// A quarter turn swaps width and height, and the offsets are then taken from the
			// page's box coordinates plus its shift values.
			if (rot == 90) {
				int tmp = this.width;
				this.width = this.height;
				this.height = tmp;
				double tmpd = this.offsetX;
				this.offsetX = this.offsetY;
				this.offsetY = tmpd;
				this.offsetX = page.boxX1 + page.shiftX;
				this.offsetY = page.boxX2 + page.shiftY;
			}
			if (rot == 270) {
				int tmp = this.width;
				this.width = this.height;
				this.height = tmp;
				this.offsetX = -(page.boxX2 + page.shiftX);
				this.offsetY = page.boxY1 + page.shiftY;
			}
		}

		this.originalWidth = this.width;
		this.originalHeight = this.height;

		this.setSize(width, height);
		// Zoom is still 1 at this point, so the preferred size equals the page size.
		this.setPreferredSize(new Dimension((int) (width * zoom),
				(int) (height * zoom)));
		this.setFocusable(true);
		this.setDoubleBuffered(true);
		this.setBackground(Color.white);
		this.setFocusable(true);

	} // end constructor PdfViewerPageRenderer

	/**
	 * Builds one link panel per entry returned by getAllAnnotations(1024). The flag is set before
	 * the fetch, so a failed fetch is not retried; exceptions are passed to the viewer.
	 */
	private void addLinkPanels() {

		if (linksAdded)
			return;

		linksAdded = true;

		// A null layout lets each child panel keep the bounds that resetBounds gives it.
		setLayout(null);

		List annots;
		try {

			if ((annots = page.getAllAnnotations(1024)) != null) {
				linkPanels = new PdfViewerLinkAnnotPanel[annots.size()];
				for (int i = 0; i < annots.size(); i++) {
					// Every entry in the list is cast to PdfLinkAnnot, so the list must contain
					// only link annotations.
					PdfLinkAnnot annot = (PdfLinkAnnot) annots.get(i);
					linkPanels[i] = new PdfViewerLinkAnnotPanel(viewer, this,
							annot);
					add(linkPanels[i]);
				}
			}

		}

		catch (PdfException pe) {
			viewer.handleException(pe);
		} catch (IOException ioe) {
			viewer.handleException(ioe);
		}

	}

	/**
	 * Gives each link panel the current zoom, rotation and new component size, then invalidates
	 * the layout so the new bounds take effect.
	 */
	private void resetLinkBounds(Dimension dim) {

		if (!linksAdded)
			return;

		if (linkPanels != null) {
			for (int i = 0; i < linkPanels.length; i++)
				linkPanels[i].resetBounds(zoom, rotation, dim);

			invalidate();
		}

	}

	@Override
	public Dimension getPreferredSize() {

		// The old values are recorded so the link panels are moved only when this call changes
		// zoom or rotation.
		double prevZoom = zoom;
		int prevRotation = rotation;

		if (viewer != null) {
			int dpi = viewer.getDpi();
			setDpi(dpi);

			int rot = viewer.getRotationAngle();
			// Width and height are swapped only when moving between upright and quarter-turn: 0 to
			// 90 turns 600×800 into 800×600, while 90 to 270 does nothing.
			if (rot == 90 || rot == 270) {
				if (rotation == 0 || rotation == 180) {
					int tmp = width;
					width = height;
					height = tmp;
				}
			} else if (rotation == 90 || rotation == 270) {
				int tmp = width;
				width = height;
				height = tmp;
			}
			// These sizes use the zoom from before setZoomPercent runs below; the returned
			// dimension uses the updated zoom.
			setSize(new Dimension((int) (width * zoom),
					(int) (height * zoom)));
			setPreferredSize(new Dimension((int) (width * zoom),
					(int) (height * zoom)));
			rotation = rot;

			double zoomValue = viewer.getZoomPercent();
			setZoomPercent(zoomValue);
		}

		// Rounded up, so a width of 612 at zoom 1.5 gives 918.
		Dimension dim = new Dimension((int) Math.ceil(width * zoom), (int) Math
				.ceil(height * zoom));

		if (prevZoom != zoom || prevRotation != rotation)
			resetLinkBounds(dim);

		return dim;
	}

	private void setDpi(int dpi) {
		// PDF units are 1/72 inch, so 96 dpi gives 1.333.
		dpiScale = dpi / 72.0;
	}

	private void setZoomPercent(double zoomPercent) {
		// Relies on dpiScale already being set; getPreferredSize calls setDpi first.
		zoom = zoomPercent / 100.0 * dpiScale;
	}

	final protected double getZoom() {
		return zoom;
	}

	/**
	 * Uses the same upright/quarter-turn swap rule as getPreferredSize, but takes the angle as an
	 * argument rather than from the viewer.
	 */
	private void setRotation(int rot) {
		if (rot == 90 || rot == 270) {
			if (rotation == 0 || rotation == 180) {
				int tmp = width;
				width = height;
				height = tmp;
			}
		} else if (rotation == 90 || rotation == 270) {
			int tmp = width;
			width = height;
			height = tmp;
		}

		setSize(new Dimension((int) (width * zoom),
				(int) (height * zoom)));
		setPreferredSize(new Dimension((int) (width * zoom),
				(int) (height * zoom)));

		rotation = rot;
	}

	final protected int getRotation() {
		return rotation;
	}

	private void paintPage(Graphics graphics) {

		Graphics2D g2 = (Graphics2D) graphics;
		// The transform is saved before drawing so the border can be drawn in plain component
		// coordinates afterwards.
		AffineTransform savedTransform = g2.getTransform();

		try {

			double xOffset = 0D;
			double yOffset = 0D;

			if (rotation == 0 || rotation == 180) {// for rotating about center

				// The offsets are the centre of rotation; for 0 or 180 on a 918×1188 panel they
				// are (459, 594), using integer division before widening to double.
				xOffset = getWidth() / 2;
				yOffset = getHeight() / 2;

			} else if (rotation == 90) {
				xOffset = getWidth() / 2;
				yOffset = getWidth() / 2;
			} else if (rotation == 270) {
				xOffset = getHeight() / 2;
				yOffset = getHeight() / 2;
			}

			// A new PdfViewerPage is made on every draw; this class caches no rendered image.
			PdfViewerPage viewerPage = new PdfViewerPage(viewer, document,
					pageIndex);

			viewerPage.drawPageTransformed(graphics, new Point2D.Double(0D, 0D),
					zoom, zoom, rotation, xOffset, yOffset);
		} catch (IOException ioe) {
		    viewer.handleException(ioe);
		} catch (PdfException pe) {
		    viewer.handleException(pe);
		}

		// draw the page borders
		if (viewer.getPageDisplayMode() != 1 && !viewer.isBorderSuppressed()
				&& viewer.isPageBorderEnabled()) {
			// The border is drawn only when the display mode is not 1, borders are not suppressed,
			// and page borders are enabled.
			Graphics2D graphics2D = (Graphics2D) graphics;

			graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
			// Restoring the saved transform makes the border follow the component edges instead of
			// the page transform.
			graphics2D.setTransform(savedTransform);
			graphics2D.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_MITER, 10.0f, new float[] { 5.0f }, 0.0f));
			graphics2D.setColor(Color.BLACK);
			// Mode 2 draws only the top and bottom edges; any other mode draws all four.
			if (viewer.getPageDisplayMode() == 2) {
				graphics2D.drawLine(0, 0, getSize().width, 0);
				graphics2D.drawLine(0, getSize().height, getSize().width,
						getSize().height);
			} else {
				graphics2D.drawLine(0, 0, getSize().width, 0);
				graphics2D.drawLine(0, getSize().height, getSize().width,
						getSize().height);
				graphics2D.drawLine(0, 0, 0, getSize().height);
				graphics2D.drawLine(getSize().width, 0, getSize().width,
						getSize().height);
			}
		}
	}

	/**
	 * On the first call, the link panels are created before painting. super.paint then fills the
	 * white background and paints the child panels, and the page is drawn afterwards.
	 */
	public void paint(Graphics graphics) {

		if (!linksAdded) {
			linksAdded = true;

			setLayout(null);

			List annots;
			try {

				if ((annots = page.getAllAnnotations(1024)) != null) {
					linkPanels = new PdfViewerLinkAnnotPanel[annots.size()];
					for (int i = 0; i < annots.size(); i++) {
						PdfLinkAnnot annot = (PdfLinkAnnot) annots.get(i);
						linkPanels[i] = new PdfViewerLinkAnnotPanel(viewer, this, annot);
						add(linkPanels[i]);
					}
				}

			}

			catch (PdfException pe) {
				viewer.handleException(pe);
			} catch (IOException ioe) {
			    viewer.handleException(ioe);
			}

		}

		super.paint(graphics);

		// While the viewer suspends painting, only the background and child panels appear.
		if (viewer.isPaintingSuspended()) return;
		
		Graphics2D g2 = (Graphics2D) graphics;
		AffineTransform savedTransform = g2.getTransform();

		try {

			double xOffset = 0D;
			double yOffset = 0D;

			if (rotation == 0 || rotation == 180) {// for rotating about center

				xOffset = getWidth() / 2;
				yOffset = getHeight() / 2;

			} else if (rotation == 90) {
				xOffset = getWidth() / 2;
				yOffset = getWidth() / 2;
			} else if (rotation == 270) {
				xOffset = getHeight() / 2;
				yOffset = getHeight() / 2;
			}

			PdfViewerPage viewerPage = new PdfViewerPage(viewer, document,
					pageIndex);

			// The same zoom is used for the x and y scale, with the page origin at (0, 0).
			viewerPage.drawPageTransformed(graphics, new Point2D.Double(0D, 0D),
					zoom, zoom, rotation, xOffset, yOffset);
		} catch (IOException ioe) {
		    viewer.handleException(ioe);
		} catch (PdfException pe) {
		    viewer.handleException(pe);
		}

		// draw the page borders
		if (viewer.getPageDisplayMode() != 1 && !viewer.isBorderSuppressed()
				&& viewer.isPageBorderEnabled()) {
			Graphics2D graphics2D = (Graphics2D) graphics;

			graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
			graphics2D.setTransform(savedTransform);
			graphics2D.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_MITER, 10.0f, new float[] { 5.0f }, 0.0f));
			graphics2D.setColor(Color.BLACK);
			if (viewer.getPageDisplayMode() == 2) {
				graphics2D.drawLine(0, 0, getSize().width, 0);
				graphics2D.drawLine(0, getSize().height, getSize().width,
						getSize().height);
			} else {
				graphics2D.drawLine(0, 0, getSize().width, 0);
				graphics2D.drawLine(0, getSize().height, getSize().width,
						getSize().height);
				graphics2D.drawLine(0, 0, 0, getSize().height);
				graphics2D.drawLine(getSize().width, 0, getSize().width,
						getSize().height);
			}
		}
	}

	/**
	 * Queues a PdfViewerPageBufferer for this page on the viewer's thread pool and returns without
	 * waiting; errors from building it go to the viewer.
	 */
	final protected void bufferPage() throws InterruptedException {
		try {
			PdfViewerPageBufferer renderer = new PdfViewerPageBufferer(viewer,
					document, pageIndex);
			viewer.threadPool.execute(renderer);
		} catch (IOException ioe) {
		    viewer.handleException(ioe);
		} catch (PdfException pe) {
		    viewer.handleException(pe);
		}
	}

	/**
	 * Delegates straight to paint.
	 */
	public void upddate(Graphics graphics) {
		paint(graphics);
	}

	/**
	 * The unzoomed width, which reflects any swap made for rotation.
	 */
	final protected int getPageWidth() {
		return width;
	}

	final protected int getPageHeight() {
		return height;
	}

	/**
	 * The size computed in the constructor, before any viewer rotation.
	 */
	final protected int getOriginalHeight() {
		return originalHeight;
	}

	final protected int getOriginalWidth() {
		return originalWidth;
	}
}//end class PdfViewerPageRenderer
