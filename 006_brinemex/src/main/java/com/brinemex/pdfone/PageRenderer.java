/*
 * Renders one PDF page onto a Java2D Graphics2D. A constructor records the source (viewer,
 * document or printer) and its error handler, and initPageGeometry works out the page size and
 * crop offsets from the MediaBox, the CropBox and the page rotation. renderScaled and
 * renderRotatedAboutCenter both lead into renderWithTransform, which rotates, translates and
 * scales the graphics. It keeps the result as currentTransform, plus a page-rotated copy in
 * renderTransform, and then renderPage draws the page objects from either the viewer's per-page
 * cache or a worker thread's queue. Each object is cast to AnnotationObject and rendered with this
 * renderer passed in, so it can use the transform stack and graphics pool helpers here.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

// Renders a single page of a document to a graphics context.
class PageRenderer
{
	// Dimensions used for rotating the render transform.
	int renderWidth, renderHeight;

	// Page dimensions (rounded up).
	int pageWidth, pageHeight;

	/**
	 * Rotation in degrees used by renderScaled and renderRotatedAboutCenter; only 0, 90, 180 and
	 * 270 choose a pivot point, and any other value rotates about (0, 0).
	 */
	int rotationAngle;
	/**
	 * Multiplies measured text widths and divides offsets in drawWatermark; it starts at 1.0 and
	 * no code in this class assigns it again.
	 */
	private double scaleFactor = 1.0;

    double unitScale = 1.0;
    double textScale = 1.0;
    float fontScale, floatScale;

    /**
     * Read only by drawWatermark, where 90 or 270 modulo 360 changes which page side is treated as
     * the width.
     */
    int extraRotation = 0;

    double zoom;
    double baseOffset;
    private double cropOffsetX = 0, cropOffsetY = 0;

    /**
     * Replaced by an empty stack on every renderWithTransform call.
     */
    Stack savedStates;
    Composite composite = null;

    int pageState = 0;

    // Reference to the graphics context as the renderObject uses it.
    Graphics2D graphics;

    // Transform of the graphics context after rotation, translation and scaling.
    AffineTransform currentTransform;

    /**
     * Copy of currentTransform that is further rotated by the page's /Rotate value; it is rebuilt
     * on each render and is the base transform for the watermark text.
     */
    AffineTransform renderTransform;

    // Saved copies of the current transform.
    private Stack transformStack;

    /**
     * Created lazily by pushGraphics, so popGraphics returns null until the first push.
     */
    private Stack graphicsPool;

    /**
     * Taken from the document in every constructor; its rendering hints are applied to the
     * graphics at the start of each render.
     */
    PdfRenderingOptions renderingOptions;

    /**
     * Viewer-backed renderer: the viewer owns render errors and gets page-handler callbacks, and
     * only this variant can reuse the viewer's cached page objects.
     */
    public PageRenderer(int pageNum, PdfViewer viewer) throws IOException, PdfException
    {
        this.viewer = viewer;
        pageNumber = pageNum;
        document = viewer.document;
        renderingOptions = viewer.getDocument().getRenderingOptions();
        renderOwner = viewer;
        errorHandler = viewer.getRenderErrorHandler();
        initPageGeometry();
    }

    /**
     * Document-backed renderer with no viewer, so renderPage always starts a worker thread and no
     * page-handler callbacks run.
     */
    public PageRenderer(int pageNum, PdfDocument document) throws IOException, PdfException
    {
    	pageNumber = pageNum;
        this.document = document;
        fromDocument = true;
        renderingOptions = document.getRenderingOptions();
	    renderOwner = this.document;
	    errorHandler = this.document.getRenderErrorHandler();
	    initPageGeometry();
    }

    /**
     * Printer-backed renderer; like the document variant, it has no viewer cache and no
     * page-handler callbacks.
     */
    public PageRenderer(int pageNum, PdfPrinter printer) throws IOException, PdfException
    {
        this.printer = printer;
        pageNumber = pageNum;
        document = this.printer.document;
        renderingOptions = printer.getDocument().getRenderingOptions();
	    renderOwner = this.printer;
	    errorHandler = this.printer.getRenderErrorHandler();
	    initPageGeometry();
    }

    /**
     * When there is no CropBox, or it equals the MediaBox, the page size is the MediaBox size
     * rounded up and the offsets are its corner. Otherwise the CropBox size is used, unless it
     * exceeds the MediaBox in both directions. Only the CropBox branch swaps width and height for
     * rotation.
     */
    private void initPageGeometry() throws IOException, PdfException
    {
        page = document.getPage(pageNumber);
        // Both boxes may be indirect objects, so they are resolved through the reader; a null
        // CropBox is treated as absent.
        PdfArray mBOX = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.map.get(new PdfName("MediaBox")));
        PdfArray cBOX = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.map.get(new PdfName("CropBox")));
        double[] PageSize = page.readRegionBox(mBOX);
        double[] CropSize = null;
        if (cBOX != null)
        	CropSize = page.readRegionBox(cBOX);

        if (cBOX == null || page.isArraysEqual(PageSize, CropSize))
        {
            pageWidth = (int) Math.ceil(page.getWidth());
            pageHeight = (int) Math.ceil(page.getHeight());
            Rectangle2D.Double mediaBox = new Rectangle2D.Double();
            Rectangle2D.Double cropBox = new Rectangle2D.Double();
            mediaBox.setRect(PageSize[0], PageSize[1], Math.abs(PageSize[0] - PageSize[2]), Math.abs(PageSize[1] - PageSize[3]));
            cropBox.setRect(PageSize[0], PageSize[1], Math.abs(PageSize[0] - PageSize[2]), Math.abs(PageSize[1] - PageSize[3]));
            cropOffsetX = mediaBox.getX();
            cropOffsetY = mediaBox.getY();
            // An offset is dropped when the far coordinate is 0 and the near one equals the size.
            // For example, a MediaBox of [612 792 0 0] has x 612 and width 612, so cropOffsetX
            // becomes 0 instead of 612.
            if (PageSize[2] == 0 && (mediaBox.getX() == mediaBox.getWidth()))
            	cropOffsetX = 0;
            if (PageSize[3] == 0 && (mediaBox.getY() == mediaBox.getHeight()))
            	cropOffsetY = 0;
        }
        else
        {
            // The CropBox size is truncated, while the MediaBox size is rounded up: a CropBox of
            // [0 0 595.5 842] gives 595 by 842.
            int cropBoxWidth = (int) Math.abs(CropSize[2] - CropSize[0]);
            int cropBoxHeight = (int) Math.abs(CropSize[3] - CropSize[1]);
            int mediaBoxWidth = (int) Math.ceil(page.getWidth());
            int mediaBoxHeight = (int) Math.ceil(page.getHeight());

            // The MediaBox is used only when the CropBox is larger on both sides; a CropBox that
            // is wider but not taller still sets the page size.
            if (cropBoxWidth > mediaBoxWidth && cropBoxHeight > mediaBoxHeight)
            {
                pageWidth = mediaBoxWidth;
                pageHeight = mediaBoxHeight;
                Rectangle2D.Double mediaBox = new Rectangle2D.Double();
                Rectangle2D.Double cropBox = new Rectangle2D.Double();
                PageSize = page.readRegionBox(mBOX);
                mediaBox.setRect(PageSize[0], PageSize[1], Math.abs(PageSize[0] - PageSize[2]), Math.abs(PageSize[1] - PageSize[3]));
                cropBox.setRect(PageSize[0], PageSize[1], Math.abs(PageSize[0] - PageSize[2]), Math.abs(PageSize[1] - PageSize[3]));
                cropOffsetX = mediaBox.getX();
                cropOffsetY = mediaBox.getY();
            }
            else
            {
                pageWidth = cropBoxWidth;
                pageHeight = cropBoxHeight;
                // The minimum of the two corners gives the lower-left corner even when the CropBox
                // lists its corners in reverse order.
                cropOffsetX = Math.min(CropSize[0], CropSize[2]);
                cropOffsetY = Math.min(CropSize[1], CropSize[3]);
            }

            Rectangle2D.Double cropRect = new Rectangle2D.Double();
            cropRect.setRect(cropOffsetX, cropOffsetY, Math.abs(CropSize[2] - CropSize[0]), Math.abs(CropSize[3] - CropSize[1]));

            // Adding 360 before the modulo lets -270 match 90 and -90 match 270. At 90 the size
            // swaps and the offsets come from the page's crop and negative-offset values instead
            // of the CropBox corners.
            if ((360 + page.rotation) % 360 == 90)
            {
                int temp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = temp;
                temp = (int)cropOffsetX;
                cropOffsetX = cropOffsetY;
                cropOffsetY = temp;
                cropOffsetX = page.pageCropLeft + page.negOffsetY;
                cropOffsetY = page.pageCropTop + page.negOffsetX ;
            }
            else if ((360 + page.rotation) % 360 == 270)
            {
                // At 270 only the size swaps; the offsets stay as taken from the CropBox.
                int temp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = temp;
            }
        }
        // The render size starts equal to the final page size and is the pivot that
        // renderWithTransform uses for the page rotation.
        renderWidth = pageWidth;
        renderHeight = pageHeight;
        // The queue is created once per renderer and is cleared at the start of each worker
        // render.
        objectQueue = new BlockingObjectQueue();
        pendingObjects = new Stack();
        pendingStates = new Stack();
    }

    /**
	 * Render the page at the specific scale to the supplied graphics context.
	 * The scales are multiplied by dpi / 72.
	 */
	void renderScaled(Graphics graphics, Point2D origin, double xscale, double yscale, int dpi)
	{
		// The pivot is the page centre for 0 and 180, (w/2, w/2) for 90 and (h/2, h/2) for 270.
		// Integer division applies, so a 595 by 842 page at 90 pivots about (297, 297).
		double xRot = 0.0;
		double yRot = 0.0;
		if (rotationAngle == 0 || rotationAngle == 180)
		{
			xRot = getPageWidth() / 2;
			yRot = getPageHeight() / 2;
		}
		else if (rotationAngle == 90)
		{
			xRot = getPageWidth() / 2;
			yRot = getPageWidth() / 2;
		}
		else if (rotationAngle == 270)
		{
			xRot = getPageHeight() / 2;
			yRot = getPageHeight() / 2;
		}
		   // dpi / 72 converts PDF points to device pixels, so a scale of 1.0 becomes 2.0 at 144
		   // dpi; the literal 72.0 keeps the division in floating point.
		   xscale *= (dpi / 72.0);
		   yscale *= (dpi / 72.0);
		renderWithTransform(graphics, origin, xscale, yscale, rotationAngle, xRot, yRot);
	}


	/**
	 * Render the page to the supplied graphics context after rotating about
	 * (xCenter, yCenter), translating to the origin and scaling.
	 */
	void renderWithTransform(Graphics graphics, Point2D origin,
	   double xScale, double yScale, double rotation, double xCenter, double yCenter)
	{
		// The graphics must be a Graphics2D, or this cast throws ClassCastException. Graphics2D
		// concatenates transforms, so drawn points are scaled first, then translated, then
		// rotated, which is the reverse of the call order below.
		this.graphics = (Graphics2D) graphics;

		// Apply the rendering hints of the rendering options.
	    if(renderingOptions.getRenderingHints()!=null && renderingOptions.getRenderingHints().size()>0)
	    	this.graphics.setRenderingHints(renderingOptions.getRenderingHints());

		// Rotate before translating using the center.
		this.graphics.rotate(Math.toRadians(rotation), xCenter, yCenter);

		// Re-position.
		this.graphics.translate(origin.getX(), origin.getY());

		// Scale.
		this.graphics.scale(xScale, yScale);

		// We grab the cumulative transform after manipulating the transform.
		currentTransform = this.graphics.getTransform();

		// These locals shadow the fields of the same names.
		int renderHeight = getRenderHeight();
   	int renderWidth = getRenderWidth();

		// Rotate a copy of the transform by the page rotation.
		this.renderTransform = (AffineTransform) currentTransform.clone();

		// Quarter turns of the page pivot about (h/2, h/2) and a half turn about the centre; for
		// example, /Rotate -90 becomes (360 - 90) % 360 = 270.
		if((360 + page.rotation) % 360 == 90)
			renderTransform.rotate(Math.toRadians(90), renderHeight/2, renderHeight/2);
		else if((360 + page.rotation) % 360 == 180)
			renderTransform.rotate(Math.toRadians(180), renderWidth/2, renderHeight/2);
		else if((360 + page.rotation) % 360 == 270)
			renderTransform.rotate(Math.toRadians(270), renderHeight/2, renderHeight/2);
		else if ((360 + page.rotation) % 360 != 0)
			renderTransform.rotate(Math.toRadians(0), renderWidth/2, renderHeight/2);

	    // Stacks are reset for each render so that nothing pushed while drawing an earlier page
	    // carries over.
	    this.stateStack = new Stack();
	    savedStates = new Stack();

	    // Only viewer-backed renderers call the page handler, and it receives the graphics with
	    // the full scale, translate and rotate already applied.
	    if (viewer != null && viewer.getViewerPageHandler() != null)
	    {
	        viewer.getViewerPageHandler().beforeRenderingOnGraphics(graphics, pageNumber, page, viewer.getDocument());
	    }

	    // Restore the transform after rendering the page.
		AffineTransform oldTransform = this.graphics.getTransform();

	    // renderPage returns only after its object loop ends, either through completion, a stop or
	    // abort, or an object that cannot be cast.
	    renderPage();

	    // Objects may change the graphics transform while drawing, so resetting it here gives the
	    // after-render callback the same transform the before callback saw.
	    this.graphics.setTransform(oldTransform);

	    if (viewer != null && viewer.getViewerPageHandler() != null)
	    {
			viewer.getViewerPageHandler().afterRenderingOnGraphics(graphics, pageNumber, page, viewer
					.getDocument());
	    }
	}

	/**
	 * Uses the same pivot choice as renderScaled, but takes the scales as given, with no dpi
	 * conversion.
	 */
	void renderRotatedAboutCenter(Graphics g, Point2D p, double xr, double yr)
	{
		double xRot = 0.0;
		double yRot = 0.0;
		if (rotationAngle == 0 || rotationAngle == 180)
		{
			xRot = getPageWidth() / 2;
			yRot = getPageHeight() / 2;
		}
		else if (rotationAngle == 90)
		{
			xRot = getPageWidth() / 2;
			yRot = getPageWidth() / 2;
		}
		else if (rotationAngle == 270)
		{
			xRot = getPageHeight() / 2;
			yRot = getPageHeight() / 2;
		}
		renderWithTransform(g, p, xr, yr, rotationAngle, xRot, yRot);
	}

	public int getPageWidth()
	{
		return pageWidth;
	}

	private int getRenderWidth()
	{
		return renderWidth;
	}

	private int getRenderHeight()
	{
		return renderHeight;
	}

	public int getPageHeight()
	{
		return pageHeight;
	}

	/**
	 * Uses the viewer's cached object list for this page, keyed by page number; a cache miss, or a
	 * renderer without a viewer, parses the page on a worker thread instead.
	 */
	private void renderPage()
	{
		usingCache = false;
		if (viewer != null)
		{
			pageObjectsList = (Vector) viewer.pageObjectsCache.get(new Integer(pageNumber));
			if (pageObjectsList != null)
				renderCachedObjects();
			else
				renderWithWorker();
		}
		else
			renderWithWorker();

		// The notice is drawn over the finished page content when the library is not activated or
		// runs in demo mode.
		if(!PDFOne.isActivated() || PDFOne.isDemoMode())
        	drawWatermark(graphics, renderTransform);
    }

    /**
     * Draws two text lines, each twice: along one edge rotated by -90 degrees and along the
     * opposite edge rotated by +90 degrees. Positions are computed in page units and drawn under
     * the supplied transform, not the graphics' current one.
     */
    private void drawWatermark(Graphics2D g2, AffineTransform transform){
    		// Save the current transformation matrix
			AffineTransform current =  g2.getTransform();

        	// An alpha of 1.0 with source-over paints the text fully, whatever composite the page
        	// content left on the graphics.
        	g2.setComposite(AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1.0f));
            String firstLine = PdfCCITTDecodeFilter.decodeString("");
            String secondLine = "";
            PdfFont font=null;
            PdfFont lstFont=null;
            try {
             	font = PdfFont.create("Arial", 25, 0);
             	lstFont = PdfFont.create("Arial", 25, 0);
            }
            catch (Exception e)
            {}
            float w1 = (float) font.getWidth(firstLine, 1);
            float w2 = (float) lstFont.getWidth(secondLine, 1);
             	// Font size
            int fontSize = 25;
            double lineGap = 3;
            // The width and height start swapped, and the branches below keep or undo the swap.
            double pagewidth = this.getPageHeight();
            double pageheight = this.getPageWidth();
            double printableArea = pagewidth;
             	// Pick the dimensions by the page rotation and the extra rotation.
            if(page.rotation != 90 && page.rotation != 270 )
            	{
		            if(((extraRotation)%360 == 90) || (((extraRotation)%360 == 270)))
		            {
		            	pagewidth = getPageWidth();
		            	pageheight = getPageHeight();
		         		printableArea = pagewidth;
		            }
            	}
             else
             {
            	 if(((extraRotation)%360 != 90) && (((extraRotation)%360 != 270)))
            	 {
            		 pagewidth = getPageWidth();
            		 pageheight = getPageHeight();
            	 }
            	 else
            	 {
            		 pageheight = getPageWidth();
            		 pagewidth = getPageHeight();
            	 }

             	// For quarter-turned pages, 270 measures along the width and 90 along the height.
             	if(page.rotation == 270)
             	{
             		printableArea = pagewidth;
             	}
             	else
             	{
             		printableArea = pageheight;
             	}
            }
             // The text targets three quarters of the chosen width; for example, 612 gives 459.
             double maxTextWidth = pagewidth * 0.75;

             // The size grows until the first line reaches the target, shrinks until it falls
             // below, then drops one more step. Adding the double lineGap narrows back to int, so
             // sizes move by exactly 3: 25, 28, 31.
             while (w1 * this.scaleFactor < maxTextWidth)
             {
                fontSize += lineGap;
                font.setSize(fontSize);
                lstFont.setSize(fontSize);
                w1 = (float) font.getWidth(firstLine, 1);
                w2 = (float) lstFont.getWidth(secondLine, 1);
             }
             while (w1 * this.scaleFactor >= maxTextWidth)
             {
            	fontSize -= lineGap;
                font.setSize(fontSize);
                lstFont.setSize(fontSize);
                w1 = (float) font.getWidth(firstLine, 1);
                w2 = (float) lstFont.getWidth(secondLine, 1);
            }
            fontSize -= lineGap;
            font.setSize(fontSize);
            lstFont.setSize(fontSize);
            w1 = (float) font.getWidth(firstLine, 1);
            w2 = (float) lstFont.getWidth(secondLine, 1);
            // The final size never goes below 3.
            if (fontSize < lineGap)
             {
				fontSize = (int) Math.round(lineGap);
				font.setSize(fontSize);
				lstFont.setSize(fontSize);
				w1 = (float) font.getWidth(firstLine, 1);
				w2 = (float) lstFont.getWidth(secondLine, 1);
             }
             // Draw
             Font afmFont = new Font("Arial", Font.PLAIN, fontSize);
             // The second line uses a font 2 points smaller than the first.
             Font subAfmFont = new Font("Arial", Font.PLAIN, fontSize-2);
             // Each text is inset (fontSize + 10) from the edge and centred along it, counting
             // back from printableArea because the -90 rotation makes text run upward. With
             // printableArea 792, pagewidth 792 and w1 400, yOffset = 792 - 196 = 596, so the text
             // spans 596 to 196.
             float xOffse = (float)(fontSize + 10) * (float)this.scaleFactor;
             float yOffset = (float)printableArea - ((float)pagewidth - w1 * (float)this.scaleFactor )/ 2;
             // The second line sits fontSize further in from the edge than the first.
             float yOffset2 = xOffse + (float)fontSize * (float)this.scaleFactor;
             float yOffset3 = (float)printableArea - ((float)pagewidth - w2 * (float)this.scaleFactor )/ 2;
             // Each string resets to the supplied transform first, so translations do not build up
             // between strings; the offsets are divided by scaleFactor because they were computed
             // in scaled units.
             g2.setTransform(transform);
       		g2.transform(AffineTransform.getTranslateInstance(xOffse/this.scaleFactor, yOffset/this.scaleFactor));
       		g2.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));
       		g2.setFont(afmFont);
       		g2.setColor(Color.red);
       		g2.drawString(firstLine, 0, 0);
       		g2.setTransform(transform);
       		g2.transform(AffineTransform.getTranslateInstance(yOffset2/this.scaleFactor, yOffset3/this.scaleFactor));
       		g2.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));
       		g2.setFont(subAfmFont);
       		g2.setColor(Color.blue);
       		g2.drawString(secondLine, 0, 0);

       		// On the opposite edge the text runs downward, so the start point subtracts the width
       		// once more. With the same numbers, 596 - 400 = 196, so the text spans 196 to 596.
       		float yOffse = (float)pageheight - (float)(fontSize + 10) * (float)this.scaleFactor;
       		yOffset = (float)printableArea - ((float)pagewidth - w1 * (float)this.scaleFactor )/ 2 - w1 * (float)this.scaleFactor;
             // The second line sits fontSize closer to the page centre than the first.
             yOffset2 = yOffse - (float)fontSize * (float)this.scaleFactor;
             yOffset3 = (float)printableArea - ((float)pagewidth - w2 * (float)this.scaleFactor )/ 2 - w2 * (float)this.scaleFactor;
             g2.setTransform(transform);
       		g2.transform(AffineTransform.getTranslateInstance(yOffse/this.scaleFactor, yOffset/this.scaleFactor));
       		g2.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
       		g2.setFont(afmFont);
       		g2.setColor(Color.red);
       		g2.drawString(firstLine, 0, 0);
       		g2.setTransform(transform);
       		g2.transform(AffineTransform.getTranslateInstance(yOffset2/this.scaleFactor, yOffset3/this.scaleFactor));
       		g2.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
       		g2.setFont(subAfmFont);
       		g2.setColor(Color.blue);
       		g2.drawString(secondLine, 0, 0);
             // Restore old transformation matrix
            g2.setTransform(current);
    }
    
    
	/**
	 * Walks the cached list in order and checks viewer.stopRendering before each object, so a stop
	 * ends the page between objects. A ClassCastException ends the page silently, while
	 * OutOfMemoryError is reported to the error handler and also ends it.
	 */
	private void renderCachedObjects()
	{
		Object obj = null;
		for (int i = 0; i < pageObjectsList.size();)
		{
		    if (viewer.stopRendering)
		        return;
			obj = pageObjectsList.get(i);
			try
			{
				renderObject(obj);
				i++;
			}
			catch (java.lang.ClassCastException cex)
			{
				return;
			}
			catch (OutOfMemoryError oom) {
				reportRenderError(
						new PdfException(PdfMessages.getString(PdfCell.decodeString("")))
				);
				return;
			}
		}
	}

	/**
	 * A PdfViewerPageRenderer on a new thread fills objectQueue while this thread takes objects
	 * and renders them in arrival order. If the worker cannot be created, the error is reported
	 * and nothing is drawn. The loop ends on the document's renderingAborted flag, which also
	 * flushes the worker's content writer, or on a ClassCastException; in both cases the worker is
	 * then disposed.
	 */
	private void renderWithWorker()
	{
		// Clears objects left from an earlier page so they are not drawn on this one.
		objectQueue.queue.clear();
		PdfViewerPageRenderer renderer = null;
		try
		{
			renderer = new PdfViewerPageRenderer(pageNumber,
					document, errorHandler, renderOwner, objectQueue);
		}
		catch (Exception ex)
		{
		   reportRenderError(ex);
		   return;
		}

		Thread worker = new Thread(renderer, PdfCCITTDecodeFilter.decodeString(""));
		worker.start();

		while (true)
		{
		    // The abort flag is checked only between objects.
		    if (document.renderingAborted)
		    {
		        renderer.flushContentWriter();
		        break;
		    }
		    Object obj = objectQueue.get();
		    try
		    {
		        renderObject(obj);
		    }
		    catch (ClassCastException e)
		    {
		        // An object that cannot be rendered ends the page.
		        break;
		    }
		}
		renderer.dispose();
	}

	/**
	 * Every cached or queued item must be an AnnotationObject. Anything else throws
	 * ClassCastException, which both render loops treat as the end of the page, and the same
	 * exception thrown from inside render ends the page the same way.
	 */
	private void renderObject(Object obj)
	{
		AnnotationObject ao = (AnnotationObject) obj;
		ao.render(graphics, this);
	}

	/**
	 * Errors go to the handler together with the viewer, document or printer that created this
	 * renderer; with no handler, they are dropped.
	 */
	void reportRenderError(Throwable t)
	{
		if (errorHandler != null)
			errorHandler.onRenderError(renderOwner, t);
	}

	private BlockingObjectQueue objectQueue;
	/**
	 * Set from the viewer cache in renderPage, and null when the cache held no list for the page.
	 */
	protected Vector pageObjectsList;
	Stack stateStack;
	Stack pendingObjects;
	Stack pendingStates;

	boolean usingCache;

	private PdfViewer viewer;
	private PdfPrinter printer;
	private PdfDocument document;
	/**
	 * The viewer, document or printer given to the constructor; it is passed to the error handler
	 * and to the worker renderer.
	 */
	private Object renderOwner;
	private PdfRenderErrorHandler errorHandler;

	private int pageNumber;
	Color background;
	/**
	 * True only when the renderer was built from a document.
	 */
	boolean fromDocument;
	PdfPage page;


	/**
	 * A LIFO pool in which rendered objects can park a graphics context and take it back later.
	 * popGraphics returns null if nothing was ever pushed, but popping an existing empty pool
	 * throws EmptyStackException.
	 */
	void pushGraphics(Graphics2D g)
	{
		if (graphicsPool == null)
			graphicsPool = new Stack();
		graphicsPool.push(g);
	}

	Graphics2D popGraphics() {
		if (graphicsPool != null)
			return (Graphics2D) graphicsPool.pop();
		return null;
	}

    /**
     * Requires renderWithTransform to have set currentTransform first. A clone is pushed so later
     * changes do not alter the saved copy, and each restoreTransform must match a save, because
     * popping an empty stack throws.
     */
    void saveTransform()
    {
        if (transformStack == null)
            transformStack = new Stack();

        transformStack.push(this.currentTransform.clone());
	}

    void restoreTransform()
    {
        if (transformStack != null)
            currentTransform = (AffineTransform) transformStack.pop();
	}

    /**
     * Returns the live transform, not a copy, so a caller that modifies it changes this renderer's
     * state.
     */
    AffineTransform getCurrentTransform()
    {
        return currentTransform;
	}
}
