/*
 * Displays one PDF page as a Swing panel, sized from its crop box (or the page size when there is
 * none) and drawn through a PageRenderer. Each preferred-size query pulls DPI, rotation and zoom
 * from the owning PdfViewer, updates the unzoomed pageWidth/pageHeight and zoom, and repositions
 * link panels when zoom or rotation changed. Painting builds the link-annotation child panels
 * once, then draws the page unless the viewer is scrolling, and may outline the page edges.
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

class PageView extends JPanel implements PageInfo{
    private static final long   serialVersion = 1L;
    
    PdfViewer viewer = null;
    PdfDocument document = null;
    int pageIndex = 0;
    private PdfPage page = null;
    /**
     * Points-to-pixels factor set by setDpi; setZoom multiplies it in, so DPI must be set before
     * zoom.
     */
    private double baseScale = 1.0;
    public double getZoom() {
		return zoom;
	}
	private double zoom = 1.0;
	public int getRotation() {
		return rotation;
	}
	/**
	 * Turns a percentage into a scale factor: 150 at 96 DPI gives 1.5 * 96/72 = 2.0.
	 */
	protected void setZoom(double zoomParam){
    	zoom = (zoomParam/100.0) * baseScale;
    }
    int rotation = 0;
    /**
     * Swaps pageWidth and pageHeight only when the page moves between upright (0, 180) and
     * sideways (90, 270) turns: 0 to 90 swaps, 90 to 270 does not, 270 to 0 swaps again. rotation
     * is assigned last because the checks compare against the old value.
     */
    private void applyRotation(int newValue){
    	if(newValue == 90 || newValue == 270){
    		if(rotation == 0 || rotation == 180){
    			int temp = pageWidth;
    			pageWidth = pageHeight;
    			pageHeight = temp;
    		}
    	}else{
    		if(rotation == 90 || rotation == 270){
    			int temp = pageWidth;
    			pageWidth = pageHeight;
    			pageHeight = temp;
    		}
    	}
    	// These sizes use the zoom in effect now; getPreferredSize calls this before setZoom and
    	// then computes its own size with the new zoom.
    	setSize(new Dimension((int)(pageWidth * zoom), (int)(pageHeight * zoom)));
    	setPreferredSize(new Dimension((int)(pageWidth * zoom), (int)(pageHeight * zoom)));
    	rotation = newValue;
    }
    /**
     * Unzoomed page size in points after the current rotation's swap.
     */
    int pageWidth = 0;
    int pageHeight = 0;    
    /**
     * Size captured at construction, after the page's own rotation swap, and not changed by later
     * viewer rotations.
     */
    int actualPageWidth = 0;
    protected int getActualPageWidth() {
		return actualPageWidth;
	}
	protected int getActualPageHeight() {
		return actualPageHeight;
	}
    int actualPageHeight = 0;
    BufferedImage pageImage = null;
    Graphics pageGraphics;
    
    public PageView(int pageNo, PdfViewer pdfViewer) throws IOException, PdfException{
    	super();
    	this.viewer = pdfViewer;
    	this.document = this.viewer.document;
        this.pageIndex = pageNo;
     	this.page = this.document.getPage(this.pageIndex);
  
        // MediaBox and CropBox are read straight from the page dictionary; a missing CropBox
        // selects the first branch.
        PdfArray mediaBox = (PdfArray) this.document.reader.resolveObject((PdfObject) this.page.dict.entries.get(new PdfName("MediaBox")));
        PdfArray cropBox = (PdfArray) this.document.reader.resolveObject((PdfObject) this.page.dict.entries.get(new PdfName("CropBox")));

        double layout_orig_x = 0.0, layout_orig_y = 0.0;
        int actualPageWidth = 0;
        int actualPageHeight = 0;
        if(cropBox == null){
            // Without a crop box, the page's own width and height, rounded up, define the panel.
            this.pageWidth = (int) Math.ceil(page.getWidth());
            this.pageHeight = (int) Math.ceil(page.getHeight());
            Rectangle2D.Double rectM = new Rectangle2D.Double();
            Rectangle2D.Double rectC = new Rectangle2D.Double();

            double mediaBoxCoOrdinates[] = page.readRegionBox(mediaBox);
            rectM.setRect(mediaBoxCoOrdinates[0], mediaBoxCoOrdinates[1], Math
                    .abs(mediaBoxCoOrdinates[0] - mediaBoxCoOrdinates[2]), Math
                    .abs(mediaBoxCoOrdinates[1] - mediaBoxCoOrdinates[3]));
            rectC.setRect(mediaBoxCoOrdinates[0], mediaBoxCoOrdinates[1], Math
                    .abs(mediaBoxCoOrdinates[0] - mediaBoxCoOrdinates[2]), Math
                    .abs(mediaBoxCoOrdinates[1] - mediaBoxCoOrdinates[3]));

            if (rectM.getX() < 0)
                layout_orig_x = rectM.getX();						//neg-media
            if (rectM.getY() < 0)
                layout_orig_y = rectM.getY();						//neg-media

            actualPageWidth = this.pageWidth;
            actualPageHeight = this.pageHeight;
        }
        else{
        	
            double mediaBoxCoOrdinates[] = page.readRegionBox(mediaBox);
            double cropBoxCoOrdinates[] = page.readRegionBox(cropBox);
            Rectangle2D.Double rectM = new Rectangle2D.Double();
            Rectangle2D.Double rectFullM = new Rectangle2D.Double();
            Rectangle2D rectFullC = new Rectangle2D.Double();
            rectFullM.setRect(mediaBoxCoOrdinates[0], mediaBoxCoOrdinates[1], Math
                    .abs(mediaBoxCoOrdinates[0] - mediaBoxCoOrdinates[2]), Math
                    .abs(mediaBoxCoOrdinates[1] - mediaBoxCoOrdinates[3]));
            rectM.setRect(mediaBoxCoOrdinates[0], mediaBoxCoOrdinates[1], Math
                    .abs(mediaBoxCoOrdinates[0] - mediaBoxCoOrdinates[2]), Math
                    .abs(mediaBoxCoOrdinates[1] - mediaBoxCoOrdinates[3]));
            
            rectFullC.setRect(cropBoxCoOrdinates[0], cropBoxCoOrdinates[1],cropBoxCoOrdinates[2], cropBoxCoOrdinates[3]);
            
            // The crop box's four values fill the rectangle's x, y, width and height slots, so
            // these differences give the true extent: [10 20 600 800] yields 590 by 780.
            this.pageWidth = (int)Math.abs(rectFullC.getWidth() - rectFullC.getX());
            this.pageHeight = (int)Math.abs(rectFullC.getHeight() - rectFullC.getY());
            
            // The smaller coordinate on each axis becomes the origin, so a reversed box such as
            // [600 800 10 20] still gives (10, 20).
            layout_orig_x = Math.min(rectFullC.getX(), rectFullC.getWidth());
            layout_orig_y = Math.min(rectFullC.getY(), rectFullC.getHeight());
            
            Rectangle2D.Double rectC = new Rectangle2D.Double();
            rectC.setRect(layout_orig_x, layout_orig_y, 
                    Math.abs(rectFullC.getWidth() - rectFullC.getX()), 
                    Math.abs(rectFullC.getHeight() - rectFullC.getY()));
            // Folds negative angles into 0..359, so -90 becomes 270.
            int currentRotation = (360 + page.rotation) % 360;
           // On a quarter turn the page is laid out sideways, so width and height swap and the
           // origin is rebuilt from the page's crop values and negative offsets.
           if(currentRotation == 90){
        	   int temp = pageWidth;
        	   pageWidth = pageHeight;
        	   pageHeight = temp;
        	  double temp2 = layout_orig_x;
        	  layout_orig_x = layout_orig_y;
        	  layout_orig_y =  temp2;
        	   layout_orig_x = page.pageCropLeft + page.negOffsetY;
        	   layout_orig_y = page.pageCropTop + page.negOffsetX;
           }
           else if(currentRotation == 270){
        		   int temp = pageWidth;
              	   pageWidth = pageHeight;
              	   pageHeight = temp;
              	 layout_orig_x = -(page.pageCropTop  + page.negOffsetY);
              	 layout_orig_y  = page.pageCropRight + page.negOffsetX;
           }
            actualPageWidth = this.pageWidth;
            actualPageHeight = this.pageHeight;
        }
        this.actualPageWidth = actualPageWidth;
        this.actualPageHeight = actualPageHeight;
    	// zoom is still 1.0 here, so the size and the preferred size both equal the unzoomed page.
    	setSize(pageWidth, pageHeight);
    	setPreferredSize(new Dimension((int)(pageWidth * zoom), (int)(pageHeight * zoom)));
    	setFocusable(true);
        setDoubleBuffered(true);
        setBackground(Color.WHITE);
        setFocusable(true);
    }
    
    protected int getPageWidth() {
		return pageWidth;
	}
	protected int getPageHeight() {
		return pageHeight;
	}

    public void upddate(Graphics g){
    	paint(g);
    }

   /**
    * Rereads the viewer's settings on every layout query; setDpi runs before setZoom because
    * setZoom reads baseScale. A 612 by 792 page at zoom 2.0 yields 1224 by 1584.
    */
   public Dimension getPreferredSize(){
	   double oldZoom = zoom;
	   int oldRotation = rotation;
	   if(viewer != null){
		   setDpi(viewer.getDpi());
		   applyRotation(viewer.getRotationAngle());
		   setZoom(viewer.getZoom());
	   }
	   Dimension size = new Dimension((int) Math.ceil(pageWidth * zoom), (int) Math.ceil(pageHeight * zoom));
	   
	   // Link panels are repositioned only when zoom or rotation actually changed.
	   if(oldZoom != zoom || oldRotation != rotation){
		   resizeLinkPanels(size);
	   }
	   
       return size;
   }
   
    public void paint(Graphics g){
    	
        // Builds the link panels on the first paint; later calls return at once.
        createLinkPanels();
    	
        super.paint(g);
    	
        // While the viewer scrolls, only the background and children are painted and the page
        // content is skipped.
        if(viewer.isScrolling()){
        	return;
        }
        
        drawPage(g);
    }
    
    PdfLinkPanel [] linkPanels = null;
    boolean annotationsLoaded = false;
    /**
     * annotationsLoaded is set before fetching, so a failed load is reported once and not retried
     * on later paints. The null layout leaves child bounds absolute instead of managed by a layout
     * manager.
     */
    private void createLinkPanels(){
        if(annotationsLoaded)
        	return;   
        
    	annotationsLoaded = true;
    	setLayout(null);
    	try{
	        List pageLinkAnnotations = null;
	        pageLinkAnnotations = this.page.getAllAnnotations(1024);
	        if(pageLinkAnnotations != null){
	        	linkPanels = new PdfLinkPanel[pageLinkAnnotations.size()];
	        	int index = 0;
		        while (index < pageLinkAnnotations.size()) {
		        	// Each returned annotation is cast to PdfLinkAnnot and gets its own panel, in
		        	// list order.
		        	PdfLinkAnnot linkAnnot = (PdfLinkAnnot)pageLinkAnnotations.get(index);
		        	linkPanels[index] = new PdfLinkPanel(viewer, this, linkAnnot);
		            add(linkPanels[index]);
		            index++;
		        }
	        }   
    	}
    	catch(PdfException e){
    		viewer.handleRenderError(e);
    	} catch (IOException e) {
    		viewer.handleRenderError(e);
		}
    }
    
	protected void drawPage(Graphics  g) {        
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform origTransform = g2d.getTransform();
    	try {
    		double translateX = 0;
    		double translateY = 0;
    		// Picks the pivot passed to the renderer: the panel centre when upright, width/2 on
    		// both axes at 90, and height/2 on both at 270. An 800 by 600 panel at 90 gives (400,
    		// 400); other angles leave (0, 0).
    		if(rotation == 0 || rotation == 180){
    			translateX = this.getWidth()/2;
    			translateY = this.getHeight()/2;
    		}else if(rotation == 90){
    			translateX = this.getWidth()/2;
    			translateY = this.getWidth()/2;
    		}else if(rotation == 270){
    			translateX = this.getHeight()/2;
    			translateY = this.getHeight()/2;
    		}
    		
    		// A new renderer is built on every paint; render errors go to the viewer and the
    		// border below is still drawn.
    		PageRenderer pageRenderer = new PageRenderer(this.pageIndex, viewer);
			pageRenderer.renderTransformed(g, new Point2D.Double(0,0), zoom, zoom, rotation, translateX, translateY);	
		} catch (IOException e) {
			viewer.handleRenderError(e);
		} catch (PdfException e) {
			viewer.handleRenderError(e);
		}
	   
		// Outlines only when the layout is not 1, page gaps are off and borders are requested.
		if(viewer.getPageLayout() != 1 && !viewer.isShowGapsBetweenPages() && viewer.isShowPageBordersWhenNoPageGaps()){
				Graphics2D g2d_aa = (Graphics2D) g2d;  
				g2d_aa.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d_aa.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d_aa.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2d_aa.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g2d_aa.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				// Restores the pre-render transform so the lines are drawn in panel coordinates.
				g2d.setTransform(origTransform);
				// Half-unit dashed line with 5-unit dashes and gaps.
				g2d_aa.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 
						10, new float [] {5}, 0));
				g2d.setColor(Color.BLACK);
				// Layout 2 draws only the top and bottom edges; other layouts draw all four.
				if(viewer.getPageLayout() == 2) {
					g2d_aa.drawLine(0, 0, this.getSize().width, 0);
					g2d_aa.drawLine(0, this.getSize().height, this.getSize().width, this.getSize().height);
				}
				else {
					g2d_aa.drawLine(0, 0, this.getSize().width, 0);
					g2d_aa.drawLine(0, this.getSize().height, this.getSize().width, this.getSize().height);
					g2d_aa.drawLine(0, 0, 0, this.getSize().height);
					g2d_aa.drawLine(this.getSize().width, 0, this.getSize().width, this.getSize().height);
				}
		}
    }

	private void resizeLinkPanels(Dimension currentSize) {
		// Nothing to reposition until createLinkPanels has run.
		if(!annotationsLoaded)
			return;
		if(linkPanels != null){
			int index = 0;
	        while (index < linkPanels.length) {	        	
	        	linkPanels[index++].resetBounds(this.getZoom(), this.getRotation(), currentSize);
	        }
	        // Marks the layout invalid after the children's bounds change.
	        invalidate();
		}
	}

    /**
     * 72 DPI gives a base scale of 1.0, and 144 gives 2.0.
     */
    private void setDpi(int dpi){
    	baseScale = dpi/72.0;
    }
}
