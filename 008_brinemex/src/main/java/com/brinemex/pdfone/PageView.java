/*
 * A Swing panel that shows one PDF page. The constructor reads the page's MediaBox and CropBox to
 * fix an unzoomed width and height. getPreferredSize then pulls DPI, rotation and zoom from the
 * viewer, swaps width and height when the rotation changes between upright and sideways, and
 * scales by zoom. paint adds one child component per link annotation on its first call, draws the
 * page through a PageRenderer, adds optional dashed page borders and overlays the viewer's
 * selection rectangle. Annotation bounds are recomputed only when a layout pass sees zoom or
 * rotation change.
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

class PageView extends JPanel
{
    /**
     * One view per link annotation, filled by createAnnotationViews; stays null when the page
     * returns no annotations or reading them fails.
     */
    AnnotationView annotViews[];
    PdfPage page;
    /**
     * pageWidth and pageHeight are unzoomed and already swapped for the current rotation;
     * setRotation keeps them in step with rotation.
     */
    int pageWidth, pageHeight, rotation;
    /**
     * Unzoomed size as read in the constructor, after the page's own rotation; viewer rotation
     * never changes it.
     */
    int actualPageWidth, actualPageHeight;
    /**
     * Zoom percent divided by 100, times baseScale; 1.0 until the first layout pass.
     */
    private double zoom;
    boolean initialized;
    /**
     * Device pixels per PDF point, dpi/72.
     */
    private double baseScale = 1.0;

    BufferedImage pageImage = null;

    Graphics pageGraphics;
    PdfDocument document;
    int pageIndex;
    PdfViewer viewer;
    private static final long serialVersionUID = 1L;
    
    public void paint(Graphics g)
    {
    	// Annotation views are created here, on first paint, not in the constructor; the
    	// initialized flag makes later calls return at once.
    	createAnnotationViews();
    	super.paint(g);
    	
    	// super.paint has already filled the background, so a skipped page still shows as blank.
    	if ( viewer.shouldSkipPagePaint() )
    		return;
    	drawPage(g);
    	
       	// The selection rectangle is drawn in panel coordinates with a 4-pixel dash, only on the
       	// page the viewer holds the selection for and only in interactivity mode 0; the old stroke
       	// is put back so later drawing is not dashed.
       	if( viewer.selectionPageIndex == pageIndex && viewer.mouseInteractivityMode == 0 )
    	{
    		Graphics2D g2d = (Graphics2D)g;
    		Stroke oldStroke = g2d.getStroke(); 
    		// draw a rectangle
			float s[] = {4.0f};
			g2d.setStroke( new BasicStroke( 1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f, s, 0.0f ));
			g2d.setColor(Color.BLACK);
			g2d.drawRect(viewer.selectionRect.x, viewer.selectionRect.y, viewer.selectionRect.width, viewer.selectionRect.height);
			
			// set back using the old stroke
			g2d.setStroke(oldStroke);
    	}
    }
    
    public void upddate(Graphics g) {
    	paint(g);
    }
    
    protected int getPageHeight() { return pageHeight; }
    
    /**
     * For example 96 dpi gives a baseScale of 1.333.
     */
    private void setDpi(int dpi) { baseScale = dpi/72d; }
    protected void setZoom(double percent)
    { 
        // Example: 150 percent at 96 dpi gives 1.5 × 1.333 = 2.0.
        zoom = (percent/100.0f)*baseScale; 
    }
    
    protected int getActualPageHeight() { return actualPageHeight; }
    /**
     * Runs on every layout pass, so this is where viewer changes take effect. setRotation runs
     * before setZoom and so sizes the panel with the previous zoom; the returned dimension uses
     * the new zoom and rounds up, e.g. 612 × 2.0 = 1224.
     */
    public Dimension getPreferredSize()
    {
        double oldZoom = zoom;
        int oldRotation = rotation;
        
        if( viewer != null )
        {
        	setDpi(viewer.getDpi());
        	setRotation(viewer.getRotationAngle());
            setZoom(viewer.getZoom());
        }
        
        Dimension dim = new Dimension((int)Math.ceil(pageWidth * zoom),
                            (int)Math.ceil(pageHeight * zoom));
        // Comparing with the values from before this call keeps repeated layout passes from
        // repositioning annotations when nothing changed.
        if((oldZoom != zoom) || (oldRotation != rotation))
        {
        	resetAnnotBounds(dim);
        }
        return dim;
    }
    protected int getRotation() { return rotation; }
    private void createAnnotationViews()
    {
        if( initialized )
            return;
        initialized = true;
        
        // With no layout manager, annotation views keep the bounds they set themselves in
        // resetBounds.
        setLayout(null);
        
        try {
	        // Passed as is to getAllAnnotations as the type mask.
	        int annotTypeMask = 1024;
	        List annots = null;
		        
	        if(( annots = page.getAllAnnotations( annotTypeMask )) != null )
	        {
	        	annotViews = new AnnotationView[annots.size()];
	        	for( int i=0; i < annots.size(); )
		        {
	        		// Every entry returned for this mask must be a PdfLinkAnnot, as the cast
	        		// assumes.
	        		PdfLinkAnnot annot = (PdfLinkAnnot) annots.get(i);
		            annotViews[i] = new AnnotationView(viewer, this, annot);
		            this.add(annotViews[i++]);
		        }
	        }
		} catch (PdfException pe) {
			viewer.sendErrorToRenderErrorHandler(pe);
		} catch (IOException ie) {
			viewer.sendErrorToRenderErrorHandler(ie);
		}
    }
    private void resetAnnotBounds(Dimension pageViewSize)
    {
        // Before the first paint there are no annotation views to move.
        if( !initialized )
            return;
        if( annotViews != null )
        {
            int i=0;
            while ( i < annotViews.length )
                annotViews[i++].resetBounds(getZoom(), getRotation(), pageViewSize);
            // Marks the panel invalid so the container lays out the moved children again.
            invalidate();
        }
    }
    
    protected double getZoom() { return zoom; }
    
    protected void drawPage(Graphics g)
    {
        PageRenderer renderer;
        // Saved because the renderer may leave a different transform on g; the borders are drawn
        // after restoring it so they sit on the panel edges.
        AffineTransform orig2D = ((Graphics2D)g).getTransform();

        try
        {
        	double translateX = 0;
            double translateY = 0;
            // The renderer gets a translation point: the panel centre for 0 and 180, width/2 on
            // both axes for 90, height/2 on both axes for 270, and the origin for any other angle.
            if(rotation == 0 || rotation == 180 ){
                translateX = getWidth()/2;
                translateY = getHeight()/2;
            }            		
            else if ( rotation == 90){
            	translateX = getWidth()/2; 
            	translateY = getWidth()/2;
            }
            else if ( rotation == 270){
                translateX = getHeight()/2;
                translateY = getHeight()/2;
            }
            
            renderer = new PageRenderer(pageIndex, viewer);
            renderer.renderWithTransform(g, new Point2D.Double(0,0), zoom, zoom, rotation, translateX, translateY);
        }
        catch(IOException ie) {
    		viewer.sendErrorToRenderErrorHandler(ie);
        } 
        catch(PdfException pe) {
    		viewer.sendErrorToRenderErrorHandler(pe);
        }
        
       // Borders are drawn only when page layout is not 1, gaps between pages are hidden and the
       // viewer asks for borders in that case.
       if((viewer.getPageLayout() != 1) && (!viewer.isShowGapsBetweenPages()) &&
	    		viewer.isShowPageBordersWhenNoPageGaps()){
        Graphics2D outlineG = (Graphics2D)g;   
	   	Graphics2D g2 = outlineG;
	   	// These hints stay set on g for anything painted after drawPage in the same paint call,
	   	// including the selection rectangle.
	   	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
	   	g2.setRenderingHint(RenderingHints.KEY_RENDERING,
	   			RenderingHints.VALUE_RENDER_QUALITY);
	   	g2
	   	.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
	   			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	   	g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	   	g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
	   	
	   	outlineG.setTransform(orig2D);
	   	// A 0.5-pixel line with 5-pixel dashes.
	   	Stroke s = new BasicStroke(0.5f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,
	    		10,new float[] {5},0);
		g2.setStroke(s);
	    outlineG.setColor(Color.black);
	    
	    // Layout 2 gets only the top and bottom edges; every other layout gets all four edges.
	    if(viewer.getPageLayout() == 2)
	    	{
	    		g2.drawLine(0,0,getSize().width,0);
		        g2.drawLine(0,getSize().height,getSize().width,getSize().height);
		    }
	    else
	    {
	    	g2.drawLine(0,0,getSize().width,0);
	        g2.drawLine(0,getSize().height,getSize().width,getSize().height);
	        g2.drawLine(0,0,0,getSize().height) ;
	        g2.drawLine(getSize().width,0,getSize().width,getSize().height) ; 
	    }
	   }
        
    }

    protected int getPageWidth() { return pageWidth; }
    protected int getActualPageWidth() { return actualPageWidth; }
    private void setRotation(int newRotation)
    {
        // Width and height swap only when the turn crosses between upright (0, 180) and sideways
        // (90, 270); e.g. 612 × 792 going from 0 to 90 becomes 792 × 612, while 90 to 270 keeps
        // it.
        if( ( (newRotation == 90) || (newRotation == 270)) &&
            ((rotation == 0) || (rotation == 180)) )
        {
            int t = pageWidth;
            pageWidth = pageHeight;
            pageHeight = t;
        }
        else if(((rotation == 90) || (rotation == 270)) &&
                ((newRotation != 90) && (newRotation != 270)))
        {
            int t = pageWidth;
            pageWidth = pageHeight;
            pageHeight = t;
        }
        // These sizes truncate, unlike getPreferredSize, which rounds up.
        setSize((int)(pageWidth * zoom), ((int)(pageHeight * zoom)));
        setPreferredSize(new Dimension((int)(pageWidth * zoom),((int)(pageHeight * zoom))));
        // Assigned last because both swap tests compare against the old rotation.
        rotation = newRotation;
    }

    /**
     * Throws IOException or PdfException from reading the page or its boxes, so no panel is built
     * for a page that cannot be read.
     */
    public PageView(int pageIndex, PdfViewer viewer) throws IOException, PdfException
    {
        zoom = 1.0f;
        rotation = 0;
        page = null;
        initialized = false;
        
        this.viewer = viewer;
        document = viewer.document;
        this.pageIndex = pageIndex;
        
           
            page = document.getPage(pageIndex);
            
            // Both boxes are resolved through the reader, so indirect references work; a missing
            // CropBox yields null and takes the first branch.
            PdfArray mBox = (PdfArray)document.reader.resolveObject( (PdfObject)page.dict.map.get(new PdfName("MediaBox")) );
            
            PdfArray cBox = (PdfArray)document.reader.resolveObject( (PdfObject)page.dict.map.get(new PdfName("CropBox")) );
            
            double tempOffsetX = 0.0;
            double tempOffsetY = 0.0;
            if ( cBox == null )
            {		
            	// Without a CropBox the size is the page's width and height rounded up.
            	pageWidth = (int)Math.ceil(page.getWidth());
        		pageHeight = (int)Math.ceil(page.getHeight());
        		
        		Rectangle2D.Double cropBox = new Rectangle2D.Double();
        		Rectangle2D.Double mediaBox = new Rectangle2D.Double();
        		
            	double[] mb = page.readRegionBox(mBox);
            	mediaBox.setRect(mb[0],mb[1],Math.abs(mb[0]-mb[2]),Math.abs(mb[1]-mb[3]));
            	
            	cropBox.setRect(mb[0],mb[1],Math.abs(mb[0]-mb[2]),Math.abs(mb[1]-mb[3]));
            	
            	if(cropBox.getX()<0)
            		tempOffsetX = cropBox.getX();
            	if(cropBox.getY()<0)
            		tempOffsetY = cropBox.getY();
            }
            else
            {
            	double[] mb = page.readRegionBox(mBox);
            	double[] cb = page.readRegionBox(cBox);
            	
            	Rectangle2D.Double mediaBox = new Rectangle2D.Double(mb[0],mb[1],mb[2]-mb[0],mb[3]-mb[1]);
            	Rectangle2D.Double cropBox =  new Rectangle2D.Double(cb[0],cb[1],cb[2]-cb[0],cb[3]-cb[1]);
            	
            	// The crop box is clipped to the media box, so a 700 × 800 crop on a 612 × 792
            	// media box gives 612 × 792.
            	Rectangle2D.Double tempRect = (Rectangle2D.Double)mediaBox.createIntersection(cropBox);
            	
            	//From the Intersection rectangle get the crop box details
            	
            	cb[0] = tempRect.getX();
            	cb[1] = tempRect.getY();
            	cb[2] = tempRect.getX()+tempRect.getWidth();
            	cb[3] = tempRect.getY()+tempRect.getHeight();
            	
            	Rectangle2D.Double temp = new Rectangle2D.Double();
            	new Rectangle2D.Double().setRect(mb[0],mb[1],Math.abs(mb[0]-mb[2]),Math.abs(mb[1]-mb[3]));
            	
            	temp.setRect(mb[0],mb[1],Math.abs(mb[0]-mb[2]),Math.abs(mb[1]-mb[3]));
                
                //get the crop box location/region
                Rectangle2D.Double cropRect = new Rectangle2D.Double();
                // cropRect holds the corner coordinates x1, y1, x2, y2 in its x, y, width and
                // height fields, which is why the size below is width minus x and height minus y;
                // corners 0,0,612,792 give 612 × 792.
                cropRect.setRect(cb[0],cb[1],cb[2],cb[3]);
                
                //get the width and height from the crop box dimensions
                pageWidth = (int)Math.abs( cropRect.getWidth() - cropRect.getX());
                pageHeight =(int)Math.abs( cropRect.getHeight() - cropRect.getY());
                
                tempOffsetX = Math.min(cropRect.getX(), cropRect.getWidth());
                tempOffsetY = Math.min(cropRect.getY(), cropRect.getHeight());
                
                Rectangle2D.Double temmp = new Rectangle2D.Double();
                temmp.setRect(tempOffsetX, tempOffsetY, Math.abs( cropRect.getWidth() - cropRect.getX()),
                								   Math.abs( cropRect.getHeight() - cropRect.getY())
							);
                

                // Adding 360 first maps negative rotations, e.g. -90 becomes 270.
                int rotation1 = (page.rotation + 360) % 360;
                // A page turned a quarter turn shows its height as width, so the two are swapped.
                if ( rotation1 == 90 )
                {
                    //swap the page width and page height for 90 rotation
                    int t = pageWidth;
                    pageWidth = pageHeight;
                    pageHeight = t;
                    //alter the cropbox location points for 90 rotation as well
                    double t2 = tempOffsetX;
                    tempOffsetX = tempOffsetY;
                    tempOffsetY = t2;
                    tempOffsetX = page.pageCropLeft + page.negOffsetY;
                    tempOffsetY = page.pageCropTop + page.negOffsetX;
                }
                else if (rotation1 == 270)
                {
                    //swap the page width and page height for 270 rotation
                    int t = pageWidth;
                    pageWidth = pageHeight;
                    pageHeight = t;
                    //alter the cropbox location points for 270 rotation as well
                    tempOffsetX = -(page.pageCropTop + page.negOffsetY);
                    tempOffsetY = page.pageCropRight + page.negOffsetX;
                }
                
            }
            
            // Taken before any viewer rotation is applied; setRotation only swaps pageWidth and
            // pageHeight.
            actualPageWidth = pageWidth;
            actualPageHeight = pageHeight;
            
            // The first size is unzoomed; the first getPreferredSize call rescales it.
            this.setSize(pageWidth, pageHeight);
            setPreferredSize(new Dimension((int)(pageWidth * zoom),((int)(pageHeight * zoom))));
            setFocusable(true);
            setDoubleBuffered(true);
            setBackground(Color.white);
            setFocusable(true);
    }
}
