/*
 * A Swing panel that shows one page of the viewer's document, with its link annotations as child
 * components. The constructor fixes the unscaled page size from the MediaBox, or from its
 * intersection with the CropBox, and swaps width and height for a 90 or 270 degree page rotation.
 * Each layout pass, getPreferredSize pulls DPI, rotation and zoom from the viewer and rescales the
 * annotation views when zoom or rotation changed. The first paint creates those views. Every paint
 * then renders the page through a new PdfPageRenderer, followed by the selection outline and, in
 * some layouts, a dashed border.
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
	int pageNo;

	PdfDocument document;
	PdfViewer viewer;

	BufferedImage offscreenImage = null;
	Graphics cachedGraphics;

	int rotation;
	private double m_zoom = 1.0;
	
	private double dpiScale = 1.0;

    private PdfPage page = null;
    int pageWidth;	// unscaled
    int pageHeight;	// unscaled
    int actualPageWidth, actualPageHeight;
	private static final long versionId = 1;

	boolean annotationsLoaded = false;
	LinkAnnotView[] annotationViews;

	/**
	 * Swaps pageWidth and pageHeight only when the orientation changes between upright (0/180) and
	 * sideways (90/270); 0 to 90 swaps, 90 to 270 does not, 90 to 0 swaps. The size it sets uses
	 * m_zoom as it stands when called.
	 */
	private void applyRotation(int r)
    {
	    if( r == 90 || r == 270)
	    {
	    	if(rotation == 0 || rotation == 180)
	    	{
	    	 	int t = pageWidth;
	  		    pageWidth = pageHeight;
	  		    pageHeight = t;
	    	}
            
	    }
	    else if(rotation == 90 || rotation == 270)
	    {
            int t = pageWidth;
            pageWidth = pageHeight;
            pageHeight = t;
        }

		setSize(new Dimension((int) (pageWidth * m_zoom), (int) (pageHeight * m_zoom)));
		setPreferredSize(new Dimension((int) (pageWidth * m_zoom), (int) (pageHeight * m_zoom)));
		rotation = r;
	}

	private void setDpi(int dpi)
	{
		// PDF user space is 72 units per inch, so 96 DPI gives a scale of 1.333.
		dpiScale = dpi / 72.0;
	}

	protected void setZoom(double percent)
    {
		// Folds the DPI scale into the zoom, so setDpi must run first; at 96 DPI a 150 percent
		// zoom gives 1.5 * 1.333 = 2.0.
		m_zoom = (percent / 100) * dpiScale;
	}

	protected double getZoom() 
	{
		return m_zoom;
	}

    protected int getActualPageWidth()
    {
        return actualPageWidth;
    }

    protected int getActualPageHeight()
    {
        return actualPageHeight;
    }

	protected int getPageWidth()
	{
		return pageWidth;
	}

	protected int getPageHeight() 
	{
		return pageHeight;
	}
    
	protected int getRotation() 
	{
		return rotation;
	}
	
	// Calculate the page size using rotation and zoom
	public Dimension getPreferredSize()
	{
		// The old values are kept so that annotation bounds are recomputed only when zoom or
		// rotation actually changed.
		final double oldZoom = m_zoom;
		final int oldRotation = rotation;
		if (viewer != null)
		{			
			setDpi(viewer.getDpi());
			applyRotation(viewer.getRotationAngle());
			setZoom(viewer.getZoom());
		}

	    // Rounds up, so a 612-unit page at zoom 1.5 gives 918 pixels and a fractional result never
	    // clips the last pixel row.
	    final Dimension pageDimension = new Dimension((int) Math.ceil(pageWidth * m_zoom), (int) Math.ceil(pageHeight * m_zoom));

		if (oldZoom != m_zoom || oldRotation != rotation)
			resetAnnotationBounds(pageDimension);

	    return pageDimension;
    }

	private void resetAnnotationBounds(Dimension pageDim)
	{
		// Before the first paint no annotation views exist, so there is nothing to rescale.
		if (!annotationsLoaded)
			return;
		
		if (annotationViews != null)
		{
			int i = 0;
			int j = 0;
			for (; i < annotationViews.length; i++, j++)
			{
				annotationViews[j].resetBounds(getZoom(), getRotation(), pageDim);
			}
			// Marks the layout stale so the resized child views are laid out again.
			invalidate();
		}
	}

    /**
     * Creates an instance of <code>PageView</code>
     *
     */
    public PageView(int ipagenum,PdfViewer iviewer) throws IOException, PdfException
    {
        viewer = iviewer;

        this.document = viewer.document;
        this.pageNo = ipagenum;
        page = document.getPage(ipagenum);
        double pageCropLeft = 0.0;
        double pageCropTop = 0.0;

        PdfArray mediaBox = (PdfArray)document.reader.resolveObject((PdfObject)page.dict.map.get(new PdfName("MediaBox")));
        PdfArray cropBox = (PdfArray)document.reader.resolveObject((PdfObject)page.dict.map.get(new PdfName("CropBox")));
        double varix[] = null;
        // With no CropBox the size comes from the page itself; the negative-origin offsets
        // recorded here are not read again in this method.
        if(cropBox == null)
        {
            pageWidth = (int) Math.ceil(page.getWidth());
            pageHeight = (int) Math.ceil(page.getHeight());
            Rectangle2D.Double pageCropBoxRectangle = new Rectangle2D.Double();
            Rectangle2D.Double mediaBoxCoOrdinates= new Rectangle2D.Double();
            varix = page.readRegionBox(mediaBox);
            mediaBoxCoOrdinates.setRect(varix[0],varix[1],Math.abs(varix[0]-varix[2]),Math.abs(varix[1]-varix[3]));
            pageCropBoxRectangle.setRect(varix[0],varix[1],Math.abs(varix[0]-varix[2]),Math.abs(varix[1]-varix[3]));
            if(mediaBoxCoOrdinates.getX() < 0)
                pageCropLeft = mediaBoxCoOrdinates.getX();
            if(mediaBoxCoOrdinates.getY() < 0)
                pageCropTop = mediaBoxCoOrdinates.getY();
        }
        else
        {
            // readRegionBox is used as four corner values x1, y1, x2, y2, which the rectangles
            // below convert to origin and size.
            double[] cropX = page.readRegionBox(mediaBox);
            double[] cropY = page.readRegionBox(cropBox);
            Rectangle2D.Double mediaBox1 = new Rectangle2D.Double(cropX[0],cropX[1],cropX[2]-cropX[0],cropX[3]-cropX[1]);
            Rectangle2D.Double cropBox1 = new Rectangle2D.Double(cropY[0],cropY[1],cropY[2]-cropY[0],cropY[3]-cropY[1]);
            // Visible area is the intersection of the media box and the crop box
            Rectangle2D.Double intercrop = (Rectangle2D.Double)mediaBox1.createIntersection(cropBox1);
            // cropY is overwritten with the corners of the visible area; for media 0,0,612,792 and
            // crop 36,36,576,756 it becomes 36,36,576,756.
            cropY[0] = intercrop.getX();
            cropY[1] = intercrop.getY();
            cropY[2] = intercrop.getX()+intercrop.width;
            cropY[3] = intercrop.getY()+intercrop.height;
            Rectangle2D.Double pageCropBoxRectangle = new Rectangle2D.Double();
            Rectangle2D.Double inter = new Rectangle2D.Double();
            inter.setRect(cropX[0],cropX[1],Math.abs(cropX[0]-cropX[2]),Math.abs(cropX[1]-cropX[3]));
            pageCropBoxRectangle.setRect(cropX[0],cropX[1],Math.abs(cropX[0]-cropX[2]),Math.abs(cropX[1]-cropX[3]));
            Rectangle2D visibleCropBoxRectangle = new Rectangle2D.Double();
            // The rectangle's width and height slots hold the far corner x2 and y2, so the
            // differences below give 576-36 = 540 by 756-36 = 720.
            visibleCropBoxRectangle.setRect(cropY[0],cropY[1],cropY[2],cropY[3]);
            pageWidth = (int)Math.abs(visibleCropBoxRectangle.getWidth()-visibleCropBoxRectangle.getX());
            pageHeight = (int)Math.abs(visibleCropBoxRectangle.getHeight()-visibleCropBoxRectangle.getY());
            pageCropLeft = Math.min(visibleCropBoxRectangle.getX(),visibleCropBoxRectangle.getWidth());
            pageCropTop = Math.min(visibleCropBoxRectangle.getY(),visibleCropBoxRectangle.getHeight());
            Rectangle2D.Double mediaBoxRectangle = new Rectangle2D.Double();
            mediaBoxRectangle.setRect(pageCropLeft,pageCropTop,Math.abs(visibleCropBoxRectangle.getWidth()-visibleCropBoxRectangle.getX()),Math.abs(visibleCropBoxRectangle.getHeight()-visibleCropBoxRectangle.getY()));

            // Normalises negative angles, so -90 becomes 270; this local rotation shadows the
            // field, which stays 0 here.
            int rotation = (360 + page.rotation) % 360;
            if(rotation == 90)
            {
                int t = pageWidth;
                pageWidth = pageHeight;
                pageHeight = t;
                double temp = pageCropLeft;
                pageCropLeft = pageCropTop;
                pageCropTop = temp;
                pageCropLeft = page.pageCropLeft+page.negOffsetY;
                pageCropTop = page.pageCropTop+page.negOffsetX;
            }
            else if(rotation == 270)
            {
                int t = pageWidth;
                pageWidth = pageHeight;
                pageHeight = t;
                pageCropLeft = -(page.pageCropTop+page.negOffsetY);
                pageCropTop = page.pageCropRight+page.negOffsetX;
            }
        }
        // Records the size after the page's own rotation but before any viewer rotation, which
        // applyRotation later applies to pageWidth and pageHeight only.
        actualPageWidth = pageWidth;
        actualPageHeight = pageHeight;

        setSize(pageWidth, pageHeight);
        // m_zoom is still 1.0 at construction, so the preferred size equals the unscaled size
        // until getPreferredSize applies the viewer's settings.
        setPreferredSize(new Dimension((int) (pageWidth * m_zoom), (int) (pageHeight * m_zoom)));

        setFocusable(true);
        setDoubleBuffered(true);
		setBackground(Color.white);

        setFocusable(true);
    }

 	/**
	 * Creates and adds annotation views to the page
	 *
	 */
	private void loadAnnotations()
	{
		if (annotationsLoaded)
			return;

		// The flag is set before loading, so a failed load is not retried on every later paint.
		annotationsLoaded = true;

		// A null layout leaves each annotation view at the bounds it sets through resetBounds.
		setLayout(null);
		try
		{
			List annots = null;

            annots = page.getAllAnnotations(1024);
            
            if (annots != null)
            {
                annotationViews = new LinkAnnotView[annots.size()];
                int n = 0;

                // Each annotation is cast to PdfLinkAnnot, so every entry returned is expected to
                // be a link annotation.
                for (int i = 0; i < annots.size(); i++)
                {
                    PdfLinkAnnot annot = (PdfLinkAnnot)annots.get(i);
                    annotationViews[n] = new LinkAnnotView(viewer, this,annot);
                    add(annotationViews[n++]);
                }
            }
		}
        catch(PdfException pe)
		{
			// On failure annotationViews may stay null or be partly filled, and the page still
			// paints without the missing links.
			viewer.sendErrorToRenderErrorHandler(pe);
		}
		catch(IOException io)
		{
			viewer.sendErrorToRenderErrorHandler(io);
		}
    }

	public void paint(Graphics g)
	{
		// Runs before super.paint so that views added on the first paint are painted in the same
		// pass as the child components.
		loadAnnotations();
		super.paint(g);

		// While painting is suspended, only the background and child views are drawn.
		if(viewer.isPaintingSuspended())
			return;

		drawPage(g);
        // Dashed outline of the selection rectangle on this page
        if(viewer.selectionPageNo == pageNo && viewer.mouseInteractivityMode == 0)
        {
            Graphics2D g2 = (Graphics2D)g;
            Stroke originalStroke = g2.getStroke();
            // One-pixel line dashed 4 on and 4 off, drawn after the page so that it stays visible
            // over the content.
            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{4f}, 0.0f));
            g2.setColor(Color.BLACK);
            g2.drawRect(viewer.selectionRect.x, viewer.selectionRect.y, viewer.selectionRect.width, viewer.selectionRect.height);
            g2.setStroke(originalStroke);
        }
	}

	/**
	 * Updates the graphics of a page
	 *
	 * @param g - Graphics
	 */
	public void upddate(Graphics g)
	{
		paint(g);
	}

	protected void drawPage(Graphics g)
	{
        Graphics2D g2d = (Graphics2D) g;
	    AffineTransform originalTransform = g2d.getTransform();
        try
        {
            double tx = 0;
            double ty = 0;
            if (rotation == 0 || rotation == 180)
            {
                // The centre passed to the renderer depends on rotation; for 90 both coordinates
                // come from the width, and for 270 both come from the height.
                tx = getWidth() / 2;
                ty = getHeight() / 2;
            }
            else if(rotation == 90)
            {
                tx = getWidth() / 2;
                ty = getWidth()/2;
            }
            else if(rotation == 270)
            {
                tx = getHeight()/2;
                ty = getHeight()/2;
            }

            // A new renderer is built on every paint, so nothing from one rendering is kept for
            // the next.
            PdfPageRenderer iRenderer = new PdfPageRenderer(pageNo,viewer);

			iRenderer.renderWithTransform(g, new Point2D.Double(0, 0), m_zoom, m_zoom, rotation,tx,ty);	// zoom value is an argument
        }
        catch(IOException io)
        {
            // Render errors go to the viewer's handler, and the border below is still drawn.
            viewer.sendErrorToRenderErrorHandler(io);
        }
        catch(PdfException pe)
       {
           viewer.sendErrorToRenderErrorHandler(pe);
       }
        if(viewer.getPageLayout() != 1)
        {
            if(!viewer.isShowGapsBetweenPages() && viewer.isShowPageBordersWhenNoPageGaps())
            {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

                // Restores the transform in effect before rendering, so the border is drawn in
                // panel pixels rather than page space.
                g2d.setTransform(originalTransform);

                g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] {5}, 0.0f));
                g2d.setColor(Color.black);
                // Layout 2 gets only top and bottom lines; every other layout reaching here gets
                // all four sides.
                if(viewer.getPageLayout() == 2)
                {
                    g2d.drawLine(0, 0, getSize().width, 0);
                    g2d.drawLine(0, getSize().height, getSize().width, getSize().height);
                }
                else
                {
                    g2d.drawLine(0, 0, getSize().width, 0);
                    g2d.drawLine(0, getSize().height, getSize().width, getSize().height);
                    g2d.drawLine(0, 0, 0, getSize().height);
                    g2d.drawLine(getSize().width, 0, getSize().width, getSize().height);
                }

            }
        }
	}
}
