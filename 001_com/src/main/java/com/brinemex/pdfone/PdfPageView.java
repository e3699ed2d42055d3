/*
 * Swing panel that shows one PDF page. The constructor works out the unrotated page size from the
 * page's MediaBox and CropBox. On every layout pass, getPreferredSize pulls DPI, rotation and zoom
 * from the viewer and, when zoom or rotation changed, repositions the link annotation components.
 * paint adds those components on first use, draws the page through a fresh PageRenderer, and
 * overlays the selection rectangle and optional borders.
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
	PdfViewer viewer;
	PdfDocument document;
	int pageWidth;
	int pageNo;
	int pageHeight;
	Graphics pageGraphics;
	
	private static final long serialVersionUID = 1L;
	BufferedImage pageImage = null; // not used
	/**
	 * Size after the page's own rotation but before viewer rotation or zoom; applyRotation swaps
	 * only pageWidth and pageHeight.
	 */
	int actualWidth;
	int actualHeight;
	LinkAnnotComponent[] linkAnnots;
	boolean annotationsLoaded;

	
	/**
	 * Scale factor that combines the viewer's zoom percentage with dpiScale; it stays 1 until
	 * getPreferredSize first runs.
	 */
	private double zoom = 1;
	private double dpiScale = 1;
	/**
	 * Viewer rotation last applied, in degrees; applyRotation swaps pageWidth and pageHeight when
	 * the orientation changes.
	 */
	int rotation = 0;
	
	private PdfPage page = null;

	protected int getActualPageWidth() {
		return actualWidth;
	}
	
	public void paint(Graphics g) {
		// Annotations are added before super.paint, so their components exist when the children
		// are painted.
		loadAnnotations();
		
		super.paint(g);
		
		// While painting is suspended, only the background and child components are painted.
		if(viewer.isPaintingSuspended())
			return;
		
		drawPage(g);
		
		// The dashed selection outline is drawn only on the page that holds the selection, and
		// only when mouseInteractivityMode is 0.
		if (viewer.selectionPage == pageNo
				&& viewer.mouseInteractivityMode == 0) {
			Graphics2D g2D = (Graphics2D) g;
			Stroke oldStroke = g2D.getStroke();
			g2D.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_BEVEL, 0, new float[] { 4 }, 0));
			g2D.setColor(Color.black);
			g2D.drawRect(viewer.selectionRect.x, viewer.selectionRect.y, viewer.selectionRect.width,
					viewer.selectionRect.height);
			g2D.setStroke(oldStroke);
		}
	}
	
	protected int getPageHeight() {
		return pageHeight;
	}
	
	protected int getPageWidth() {
		return pageWidth;
	}
	
	public PdfPageView(int pageNo, PdfViewer viewer) throws IOException, PdfException {
		this.viewer = viewer;
		document = viewer.document;
		this.pageNo = pageNo;
		page = document.getPage(pageNo);
		
		PdfArray pdfarray = null;
		PdfArray pdfarray1 = null;        
		pdfarray = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.map.get(new PdfName("MediaBox")));
		pdfarray1 = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.map.get(new PdfName("CropBox")));      
		

		double k = 0;
		double l = 0;
		// Without a CropBox, the size comes from the page's width and height, rounded up.
		if (pdfarray1 == null) {
			pageWidth = (int) Math.ceil(page.getWidth());
			pageHeight = (int) Math.ceil(page.getHeight());
			
			Rectangle2D.Double mediaBound = new Rectangle2D.Double();
			Rectangle2D.Double cropBound = new Rectangle2D.Double();
			double obj[] = page.readRegionBox(pdfarray);
			mediaBound.setRect(obj[0], obj[1], Math.abs(obj[0] - obj[2]),Math.abs(obj[1] - obj[3]));
			cropBound.setRect(obj[0], obj[1], Math.abs(obj[0] - obj[2]),Math.abs(obj[1] - obj[3]));
			
			if(mediaBound.getX()<0) {
				k = mediaBound.getX();
			}
            if(mediaBound.getY()<0) {
                l = mediaBound.getY();
            }			
		}else{
			double[] mediabox = page.readRegionBox(pdfarray);
			double[] cropbox = page.readRegionBox(pdfarray1);

			Rectangle2D.Double mediaBound = new Rectangle2D.Double(mediabox[0],mediabox[1],mediabox[2]-mediabox[0],mediabox[3]-mediabox[1]);
			Rectangle2D.Double cropBound = new Rectangle2D.Double(cropbox[0],cropbox[1],cropbox[2]-cropbox[0],cropbox[3]-cropbox[1]);	
			// With a CropBox, the visible area is its intersection with the MediaBox, stored back
			// into cropbox as x1, y1, x2, y2.
			Rectangle2D.Double interSectionBound = (Rectangle2D.Double)mediaBound.createIntersection(cropBound);
			
			cropbox[0] = interSectionBound.getX();
			cropbox[1] = interSectionBound.getY();
			cropbox[2] = interSectionBound.getX()+(interSectionBound.width);
			cropbox[3] = interSectionBound.getY()+(interSectionBound.height);
			
			Rectangle2D.Double mediaBoundRect = new Rectangle2D.Double();
			Rectangle2D.Double cropBoundRect = new Rectangle2D.Double();			
			Rectangle2D.Double visibleRect = new Rectangle2D.Double();
			
			cropBoundRect.setRect(mediabox[0], mediabox[1], Math.abs(mediabox[0] - mediabox[2]),Math.abs(mediabox[1] - mediabox[3]));
			mediaBoundRect.setRect(mediabox[0], mediabox[1], Math.abs(mediabox[0] - mediabox[2]),Math.abs(mediabox[1] - mediabox[3]));
			// visibleRect keeps the corner coordinates in its width and height fields, so the size
			// is their difference. For example, a 0 0 612 792 MediaBox with a 36 36 576 756
			// CropBox gives a page 540 by 720.
			visibleRect.setRect(cropbox[0], cropbox[1], cropbox[2],cropbox[3]);


				pageWidth = (int) Math.abs(visibleRect.getWidth()-visibleRect.getX());
				pageHeight = (int) Math.abs(visibleRect.getHeight()-visibleRect.getY());
			
		   	 k = Math.min(visibleRect.getX(), visibleRect.getWidth());
             l = Math.min(visibleRect.getY() , visibleRect.getHeight());

			Rectangle2D.Double cropBoundRectNew = new Rectangle2D.Double();
			cropBoundRectNew.setRect(k, l, Math.abs(visibleRect.getWidth()-visibleRect.getX()),Math.abs(visibleRect.getHeight()-visibleRect.getY()));

			// Normalizing lets -90 count as 270; both quarter turns swap the stored width and
			// height.
			int rotationAngle = (360 + page.rotation) % 360;
			if(rotationAngle==90){
				int temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
				double m = k;
				k = l;
				l = m;
				
				k = page.pageCropLeft+page.negOffsetY;
				l = page.pageCropTop+page.negOffsetX;
			}else if(rotationAngle==270){
				int temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
				k = -(page.pageCropTop+page.negOffsetY);
				l = page.pageCropRight+page.negOffsetX;
			}

		}
		actualWidth = pageWidth;
		actualHeight = pageHeight;
		setSize(pageWidth, pageHeight);
		// zoom is still 1 here, so the initial preferred size equals the page size.
		setPreferredSize(new Dimension((int) (pageWidth * zoom),
				(int) (pageHeight * zoom)));
		setFocusable(true);
		setDoubleBuffered(true);
		setBackground(Color.white);
		setFocusable(true);
	}
	
	private void applyRotation(int angle) {
		// Width and height swap only when moving between the 0/180 and 90/270 groups: 0 to 90
		// swaps, 90 to 270 does not, and 270 to 180 swaps back.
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
		
		// This uses the zoom in force before getPreferredSize calls setZoom; the size that
		// getPreferredSize returns uses the new zoom.
		setSize(new Dimension((int) (pageWidth * zoom), (int) (pageHeight * zoom)));
		setPreferredSize(new Dimension((int) (pageWidth * zoom), (int) (pageHeight * zoom)));
		rotation = angle;
	}
	
	private void loadAnnotations() {
		if(annotationsLoaded)
 			return;
 		// Set before loading, so a failed load is not retried on every paint.
 		annotationsLoaded = true;
		
		// positioning
		setLayout(null);
		
		List annots = null;
		PdfLinkAnnot lnk = null;
		try {
			int renderOptions = 1024;
			if ((annots = page.getAllAnnotations(renderOptions))!= null) {
				linkAnnots = new LinkAnnotComponent[annots.size()];
				for(int i = 0; i < annots.size(); i++) {
					// Each returned annotation is cast to PdfLinkAnnot, so the list must hold only
					// link annotations.
					lnk = (PdfLinkAnnot) annots.get(i);
					linkAnnots[i] = new LinkAnnotComponent(viewer, this, lnk);
					this.add(linkAnnots[i]);
				}
			}
		} catch (PdfException e) {
			viewer.sendErrorToRenderErrorHandler(e);
		} catch (IOException e) {
			viewer.sendErrorToRenderErrorHandler(e);
		}
	}
	
	protected int getRotation() {
		return rotation;
	}
	
	private void setDpi(int dpi) {
		// For example, 96 DPI gives a scale of about 1.333.
		dpiScale = dpi /72.0d;
	}
	
	public Dimension getPreferredSize() {
		double origZoom = zoom;
		int origRotation = rotation;
		
		if(viewer != null) {
			// setDpi must come before setZoom, because setZoom folds dpiScale into zoom. For
			// example, 150 percent at 96 DPI gives a zoom of 2.0, so a page 540 wide asks for 1080
			// pixels.
			setDpi(viewer.getDpi());
			applyRotation(viewer.getRotationAngle());
			setZoom(viewer.getZoom());
		}

		Dimension sz =  new Dimension((int) Math.ceil(pageWidth * zoom),
									(int) Math.ceil(pageHeight * zoom));
		// Annotation components are repositioned only when zoom or rotation actually changed
		// during this call.
		if(origZoom != zoom || origRotation != rotation) {
			resetAnnotationBounds(sz);
		}
		return sz;
	}
	
	protected void setZoom(double zoom) {
		this.zoom = (zoom / 100.0d) * dpiScale;
	}
	
	protected void drawPage(Graphics g) {
		// Saved so the finally block can restore it, which lets border drawing and later painting
		// use component coordinates whatever the renderer changed.
		AffineTransform initialTransform = ((Graphics2D)g).getTransform();
		try {
			double panOffX = 0;
			double panOffY = 0;

			// Pan offsets for the renderer: the component center at 0 or 180 degrees, half the
			// width on both axes at 90, and half the height on both axes at 270.
			if((rotation == 0) || (rotation == 180)) {
				panOffX = this.getWidth()/2;
				panOffY = this.getHeight()/2;
			} else if(rotation == 90) {
				panOffX = this.getWidth()/2;
				panOffY = this.getWidth()/2;
			} else if(rotation == 270) {
				panOffX = this.getHeight()/2;
				panOffY = this.getHeight()/2;
			}
			
			new PageRenderer(pageNo, viewer).renderPage(g, new Point2D.Double(0,0), zoom, zoom, rotation, panOffX, panOffY);

		} catch (IOException ioex) {
			viewer.sendErrorToRenderErrorHandler(ioex);
		} catch(PdfException pdfEx) {
			viewer.sendErrorToRenderErrorHandler(pdfEx);
		} finally {
			((Graphics2D)g).setTransform(initialTransform);
		}
		
		// draw page borders when gaps between pages are hidden
		int pageLayout = viewer.getPageLayout();
		// Borders are drawn only for page layouts other than 1, and only when gaps are hidden and
		// the viewer asks for borders in that case.
		if(pageLayout != 1) {
			if( ! viewer.isShowGapsBetweenPages() && viewer.isShowPageBordersWhenNoPageGaps()) {		// ... and if gap is not to be shown ...
				Graphics2D g2D = (Graphics2D)g;
				g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2D.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
				g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2D.setTransform(initialTransform);
				g2D.setStroke(new BasicStroke(0.5f,
		                 									BasicStroke.CAP_SQUARE,
		                 									BasicStroke.JOIN_MITER,
		                 									10,
		                 									new float[]{5},
		                 									0));
				g.setColor(Color.black);
				if(pageLayout == 2) {		// ... show only top and bottom page border
					g2D.drawLine(0, 0, this.getSize().width, 0);
					g2D.drawLine(0, this.getSize().height, this.getSize().width, this.getSize().height);
				} else {
					g2D.drawLine(0, 0, this.getSize().width, 0);							// show top page border
					g2D.drawLine(0, this.getSize().height, this.getSize().width, this.getSize().height);	// show bottom page border
					g2D.drawLine(0, 0, 0, this.getSize().height);							// show left page border
					g2D.drawLine(this.getSize().width, 0, this.getSize().width, this.getSize().height);		// show right page border
				}
			}
		}
		initialTransform = null;
	}
	
	public void upddate(Graphics g) {
		paint(g);
	}
	
	protected int getActualPageHeight() {
		return actualHeight;
	}
	
	private void resetAnnotationBounds(Dimension sz) {
		if(!annotationsLoaded)
			return;

		if(linkAnnots != null) {
			for(int i = 0; i < linkAnnots.length; i++) {
				// Each link component recomputes its bounds from the current zoom, rotation and
				// panel size; invalidate then marks the layout for revalidation.
				linkAnnots[i].resetBounds(getZoom(), getRotation(), sz);
			}
			invalidate();
		}
	}
	
	protected double getZoom() {
		return zoom;
	}
}
