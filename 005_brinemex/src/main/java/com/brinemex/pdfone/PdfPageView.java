/*
 * Shows one PDF page as a Swing panel, sized from the page's media or crop box and drawn through
 * PageRenderer at the viewer's zoom and rotation. The constructor fixes the unzoomed pageWidth and
 * pageHeight. On each layout pass, getPreferredSize reads DPI, rotation and zoom from the shared
 * PdfViewer, swaps width and height for quarter turns, and moves the link annotation panels when
 * zoom or rotation changed. paint builds those child panels on the first paint, skips drawing the
 * page while the viewer is scrolling, and overlays the viewer's selection rectangle. Errors raised
 * while painting go to viewer.handleRenderError instead of propagating.
 */
package com.brinemex.pdfone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;

class PdfPageView extends JPanel {

	private static final long serialVersionUID = 1L;

	private PdfPage page;
	PdfDocument document;

	int pageNumber;

	int pageWidth, pageHeight;
	int actualPageWidth, actualPageHeight;

	LinkAnnotationPanel[] annotationViews;

	BufferedImage pageImage = null;

	/**
	 * Set on the first paint by initAnnotations. Until then resetAnnotationBounds returns at once,
	 * because no panels exist yet.
	 */
	boolean initialized;

	/**
	 * Scale from PDF points to pixels: the viewer's zoom percentage divided by 100, times
	 * dpiFactor. For example, 150 at 144 dpi gives 1.5 * 2 = 3.0.
	 */
	private double zoom = 1;
	/**
	 * DPI divided by 72, the number of points per inch in PDF user space; 96 dpi gives about
	 * 1.333.
	 */
	private double dpiFactor = 1;

	Graphics graphics;

	PdfViewer viewer;

	/**
	 * Angle in degrees last taken from the viewer. drawPage computes offsets only for 0, 90, 180
	 * and 270; any other value leaves both offsets at 0.
	 */
	int rotation = 0;

	private void setDpi(int dpi) {
		dpiFactor = dpi / 72.0;
	}

	public void paint(Graphics g) {
		// Children are created before super.paint so that Swing paints them in this same pass. The
		// page is then drawn after super.paint, over the background.
		initAnnotations();
		super.paint(g);
		if (viewer.isScrolling())
			return;
		drawPage(g);

		if (viewer.selectionPageNumber == pageNumber) {
			// The selection is drawn only in mouse mode 0 and only on the page the viewer marks as
			// selected. It uses this panel's pixel coordinates and a dash of 4 on, 4 off. The
			// original stroke is restored afterwards so later drawing is unaffected.
			if (viewer.getMouseInteractivityMode() == 0) {
				Graphics2D g2d = (Graphics2D) g;
				Stroke originalStroke = g2d.getStroke();

				float dash1[] = { 4.0f };
				BasicStroke dashed = new BasicStroke(1.0f,
						BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f,
						dash1, 0.0f);
				g2d.setStroke(dashed);
				g2d.setColor(Color.BLACK);
				g2d.drawRect(viewer.selectionRect.x,
						viewer.selectionRect.y,
						viewer.selectionRect.width,
						viewer.selectionRect.height);
				g2d.setStroke(originalStroke);
			}
		}
	}
	
	protected int getPageWidth() {
		return pageWidth;
	}

	public void upddate(Graphics g) {
		paint(g);
	}

	protected int getActualPageHeight() {
		return actualPageHeight;
	}

	protected double getZoom() {
		return zoom;
	}

	protected int getRotation() {
		return rotation;
	}

	protected void drawPage(Graphics g) {
		Graphics2D g2Dto = (Graphics2D) g;
		// The transform is saved before rendering and restored in finally, so a failed or partial
		// render cannot leave a scaled or rotated transform on the shared Graphics.
		AffineTransform oldAT = g2Dto.getTransform();
		try {
			double offsetX = 0, offsetY = 0;

			// These are the centre values passed to the renderer along with the rotation. They use
			// integer division, so a 601-pixel width gives 300. At 90 degrees both values are half
			// the width, and at 270 both are half the height.
			if (rotation == 0 || rotation == 180) {
				offsetX = this.getWidth() / 2;
				offsetY = this.getHeight() / 2;
			} else if (rotation == 90) {
				offsetX = this.getWidth() / 2;
				offsetY = this.getWidth() / 2;
			} else if (rotation == 270) {
				offsetX = this.getHeight() / 2;
				offsetY = this.getHeight() / 2;
			}
			// A new PageRenderer is made for each paint, with origin (0, 0) and the same zoom on
			// both axes.
			new PageRenderer(pageNumber, viewer).renderTransformed(g, new Point2D.Double(
					0.0, 0.0), zoom, zoom, rotation, offsetX, offsetY);

		} catch (IOException ioEx) {
			viewer.handleRenderError(ioEx);
		} catch (PdfException pdfEx) {
			viewer.handleRenderError(pdfEx);
		} finally {
			g2Dto.setTransform(oldAT);
		}

		//Draw page borders if no gaps between pages
		if (this.viewer.getPageLayout() != 1 && !viewer.isShowGapsBetweenPages() && viewer.isShowPageBordersWhenNoPageGaps()){
			// Borders are drawn only when the layout is not 1, gaps are hidden and borders are
			// requested. Layout 2 draws only the top and bottom lines; any other layout draws all
			// four edges. The stroke is 0.5 wide with square caps, mitre joins and a 5-unit dash.
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			g2.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY);

			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);

			// Resets to the transform saved before rendering, so the borders use panel pixel
			// coordinates.
			g2.setTransform(oldAT);

			g2.setStroke(new BasicStroke(0.5F, 2, 0, 10.0F, new float[] {
					5F
			}, 0F));

			g2.setColor(Color.black);
			if (viewer.getPageLayout() == 2) {
				g2.drawLine(0, 0, this.getSize().width, 0);
				g2.drawLine(0, this.getSize().height, this.getSize().width,
						this.getSize().height);
			} else {
				g2.drawLine(0, 0, this.getSize().width, 0);
				g2.drawLine(0, this.getSize().height, this.getSize().width,
						this.getSize().height);
				g2.drawLine(0, 0, 0, this.getSize().height);
				g2.drawLine(this.getSize().width, 0, this.getSize().width,
						this.getSize().height);
			}
		}
	}

	protected int getPageHeight() {
		return pageHeight;
	}
	

	protected int getActualPageWidth() {
		return actualPageWidth;
	}

	/**
	 * Each call reads DPI, rotation and zoom from the viewer and changes this panel's fields and
	 * size, so layout passes are what apply viewer changes. setRotation runs before setZoom and so
	 * sizes the panel with the old zoom. The returned Dimension uses the new zoom, rounded up: 612
	 * by 792 points at 150% and 72 dpi gives 918 by 1188.
	 */
	public Dimension getPreferredSize() {
		double oldZoom = this.zoom;
		int oldRotation = this.rotation;
		if (viewer != null) {
			this.setDpi(viewer.getDpi());
			this.setRotation(viewer.getRotationAngle());
			this.setZoom(viewer.getZoom());
		}
		Dimension dim = new Dimension((int) Math.ceil(pageWidth * zoom),
				(int) Math.ceil(pageHeight * zoom));
		// A DPI change alters zoom through setZoom, so it also triggers the reset. With a null
		// viewer nothing changes and the annotations are left in place.
		if (oldZoom != zoom || oldRotation != rotation) {
			resetAnnotationBounds(dim);
		}
		return dim;
	}

	public PdfPageView(int pageNumber, PdfViewer viewer)
			throws IOException, PdfException {
		this.viewer = viewer;
		document = this.viewer.document;
		this.pageNumber = pageNumber;
		page = document.getPage(pageNumber);
		// Both boxes are resolved through the reader, because the dictionary entries can be
		// indirect references.
		PdfArray mediaBox = (PdfArray) document.reader.resolveObject((PdfObject)page.dict.entries
				.get(new PdfName ("MediaBox")));
		PdfArray cropBox = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.entries
				.get(new PdfName ("CropBox")));
		double pageCropLeft = 0;
		double pageCropTop = 0;
		if (cropBox == null) {
			// Without a crop box, the size is the page's own width and height, rounded up.
			pageWidth = (int) Math.ceil(page.getWidth());
			pageHeight = (int) Math.ceil(page.getHeight());
			Rectangle2D.Double pageMediaBox = new Rectangle2D.Double();
			Rectangle2D.Double pageCropBox = new Rectangle2D.Double();
			double[] region = page.readRegionBox(mediaBox);
			pageMediaBox.setRect(region[0], region[1],
					Math.abs(region[0] - region[2]),
					Math.abs(region[1] - region[3]));
			pageCropBox.setRect(region[0], region[1],
					Math.abs(region[0] - region[2]),
					Math.abs(region[1] - region[3]));
			
			
			if(pageMediaBox.getX() < 0) {
				pageCropLeft = pageMediaBox.getX();
			}
			if(pageMediaBox.getY() < 0) {
				pageCropTop = pageMediaBox.getY();
			}
		} else {
			double[] cropBoxArray = page.readRegionBox(mediaBox);
			double[] cropBoxArray1 = page.readRegionBox(cropBox);
			Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double(
					cropBoxArray[0], cropBoxArray[1], cropBoxArray[2]
							- cropBoxArray[0], cropBoxArray[3]
							- cropBoxArray[1]);
			Rectangle2D.Double cropBoxRect = new Rectangle2D.Double(
					cropBoxArray1[0], cropBoxArray1[1],
					cropBoxArray1[2] - cropBoxArray1[0], cropBoxArray1[3]
							- cropBoxArray1[1]);
			// Clips the crop box to the media box, then stores the result as corner coordinates
			// x1, y1, x2, y2. For a media box of 0 0 612 792 and a crop box of 36 36 576 756, this
			// gives 36, 36, 576, 756.
			Rectangle2D.Double intersection = (Rectangle2D.Double) mediaBoxRect
					.createIntersection(cropBoxRect);
			cropBoxArray1[0] = intersection.getX();
			cropBoxArray1[1] = intersection.getY();
			cropBoxArray1[2] = intersection.getX() + intersection.width;
			cropBoxArray1[3] = intersection.getY() + intersection.height;

			Rectangle2D.Double pageMediaBox = new Rectangle2D.Double();
			Rectangle2D.Double tempPageMediaBox = new Rectangle2D.Double();
			pageMediaBox.setRect(cropBoxArray[0], cropBoxArray[1],
					Math.abs(cropBoxArray[0] - cropBoxArray[2]),
					Math.abs(cropBoxArray[1] - cropBoxArray[3]));
			tempPageMediaBox.setRect(cropBoxArray[0], cropBoxArray[1],
					Math.abs(cropBoxArray[0] - cropBoxArray[2]),
					Math.abs(cropBoxArray[1] - cropBoxArray[3]));
			Rectangle2D.Double pageCropBox = new Rectangle2D.Double();
			// setRect receives corners here, not a size, so getWidth and getHeight return the
			// right and top edges. Subtracting getX and getY therefore gives the size: 576 - 36 =
			// 540 and 756 - 36 = 720.
			pageCropBox.setRect(cropBoxArray1[0], cropBoxArray1[1],
					cropBoxArray1[2], cropBoxArray1[3]);
			pageWidth = (int) (Math.abs(pageCropBox.getWidth() - pageCropBox.getX()));
			pageHeight = (int) (Math.abs(pageCropBox.getHeight() - pageCropBox.getY()));

			pageCropLeft = Math.min(pageCropBox.getX(), pageCropBox.getWidth());
			pageCropTop = Math.min(pageCropBox.getY(), pageCropBox.getHeight());
			Rectangle2D.Double clipablePageMediaBox = new Rectangle2D.Double();
			clipablePageMediaBox.setRect(pageCropLeft,
					pageCropTop, Math.abs(pageCropBox
							.getWidth()
							- pageCropBox.getX()), Math.abs(pageCropBox
							.getHeight()
							- pageCropBox.getY()));

			// Quarter-turned pages swap their width and height
			int actualRotation = page.rotation;
			// Adding 360 before the modulo maps -90 to 270, and 450 becomes 90.
			int normRotation = 360 + actualRotation;
			normRotation = normRotation % 360;
			if (normRotation == 90) {
				int temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
				double temp1 = pageCropLeft;
				pageCropLeft = pageCropTop;
				pageCropTop = temp1;
				pageCropLeft = page.pageCropLeft + page.negOffsetY;
				pageCropTop = page.pageCropTop + page.negOffsetX;
			} else if (normRotation == 270) {
				int temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
				pageCropLeft = -(page.pageCropTop + page.negOffsetY);
				pageCropTop = page.pageCropRight + page.negOffsetX;
			}
		}
		
		// These keep the size at zoom 1 after the page's own rotation. setRotation later swaps
		// pageWidth and pageHeight but never these two.
		actualPageWidth = pageWidth;
		actualPageHeight = pageHeight;
		this.setSize(pageWidth, pageHeight);
		// zoom is still 1 here, so the preferred size equals the page size until getPreferredSize
		// applies the viewer's settings.
		this.setPreferredSize(new Dimension((int) (pageWidth * zoom),
				(int) (pageHeight * zoom)));

		this.setFocusable(true);
		this.setDoubleBuffered(true);
		this.setBackground(Color.white);

		this.setFocusable(true);
	}

	/**
	 * initialized is set before loading, so a failure is reported once and not retried on later
	 * paints. The null layout lets each LinkAnnotationPanel keep the bounds it sets. Every list
	 * item is cast to PdfLinkAnnot.
	 */
	private void initAnnotations() {
		if (initialized == true)
			return;
		initialized = true;
		this.setLayout(null);
		// create annotation panel;
		try {
			List annotations = page.getAllAnnotations(1024);
			if (annotations != null) {
				annotationViews = new LinkAnnotationPanel[annotations.size()];
				for (int i = 0; i < annotations.size(); i++) {
					PdfLinkAnnot link = (PdfLinkAnnot) annotations.get(i);
					annotationViews[i] = new LinkAnnotationPanel(viewer, this,
							link);
					this.add(annotationViews[i]);
				}
			}
		} catch (PdfException ex) {
			viewer.handleRenderError(ex);
		} catch (IOException ex) {
			viewer.handleRenderError(ex);
		}
	}

	protected void setZoom(double factor) {
		// factor is a percentage, so 100 with a dpiFactor of 1 gives zoom 1.0.
		zoom = factor / 100.0;
		zoom = zoom * dpiFactor;
	}

	private void resetAnnotationBounds(Dimension dim) {
		if (!initialized)
			return;

		if (annotationViews != null) {
			for (int i = 0; i < annotationViews.length; i++) {
				// Each panel receives the new zoom, rotation and preferred size. invalidate then
				// marks the layout stale so the container lays it out again.
				annotationViews[i].resetBounds( getZoom(), getRotation(),dim);
			}
			this.invalidate();
		}
	}

	private void setRotation(int angle) {
		// Width and height swap only when moving between upright and quarter-turned angles: 0 to
		// 90 swaps, 90 to 270 does not, and 270 to 180 swaps back. The size uses the zoom current
		// at call time.
		if (angle == 90 || angle == 270) {
			if (rotation == 0 || rotation == 180) {
				int temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
			}
		} else if (rotation == 90 || rotation == 270) {
			int temp = pageWidth;
			pageWidth = pageHeight;
			pageHeight = temp;
		}
		this.setSize(new Dimension((int) (pageWidth * zoom),
				(int) (pageHeight * zoom)));
		this.setPreferredSize(new Dimension((int) (pageWidth * zoom),
				(int) (pageHeight * zoom)));
		rotation = angle;
	}
}
