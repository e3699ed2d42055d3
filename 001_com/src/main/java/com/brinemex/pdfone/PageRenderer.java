/*
 * Renders one page of a PDF document onto a Graphics2D for a viewer, a printer or a document
 * alone. Each constructor records the source document, render target and error handler, then
 * computePageBounds derives the page width, height and crop offsets from the MediaBox, CropBox and
 * page rotation. renderAt and renderAtDpi choose a rotation centre and call renderPage, which
 * builds the device transform and a rotated pageTransform and then calls renderPageContents.
 * Content arrives as RenderOperation objects, replayed from the viewer's cache or streamed from a
 * background ViewerPageRenderer through objectQueue. Each is rendered with this object as context,
 * so the stacks and transforms here are state shared with those operations.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

class PageRenderer
{
   private PdfDocument document = null;
   private PdfPage      page    = null;


   /** The viewer object */
   private PdfViewer        viewer = null;
   private PdfPrinter       printer = null;
   /**
    * Render operations cached by the viewer for this page; when present they are replayed instead
    * of parsing the page again.
    */
   protected Vector         pageObjectsList;

   boolean      fromDocument;
   private double         zoom = 1;
   int            renderRotation = 0;
   int            extraRotation = 0;
   int            renderHeight;
   int              printWidth;
   int pageWidth;
   int pageHeight;
   
   /**
    * Origin offsets of the visible region in page space, set by computePageBounds and swapped when
    * the page rotation is 90.
    */
   private double           cropX = 0;
   private double           cropY = 0;
   /**
    * Buffer between the background ViewerPageRenderer thread, which fills it, and runRenderTask,
    * which drains it; each computePageBounds call creates a new one.
    */
   private ViewerObjectBuffer objectQueue;
   private Object renderTarget;
   boolean       objectsRendered;

   float lineWidth,lineScale;
   int flags;
   
   private int               pageNum;
   /**
    * Created by the first pushGraphics; until then popGraphics returns null.
    */
   private Stack             graphicsStack;

   Composite                     composite = null;
   double scaleFactorY = 1,scaleFactorX = 1;
   
   double offsetX = 0,panOffset = 0;

   PdfRenderingOptions renderingOptions;
   private PdfRenderErrorHandler errorHandler;
   AffineTransform      transform;
   AffineTransform      pageTransform;
   Graphics2D           graphics;
   private Stack        savedTransforms;

   Stack transformStack;
   Color backgroundColor;
   /** Stack to store all the clip paths. */
   Stack clipStack;
   GeneralPath clipPath;
   Stack layerStack;
   Stack patternStack;

   /**
    Gets the renders transformation.
    @return renders transformation
    */
   AffineTransform getTransform()
   {
      return transform;
   }

    private int getRenderHeight()
    {
    	return renderHeight; 
    }

   /**
    * Must run before any rendering, since it sets page, pageWidth, pageHeight, cropX, cropY,
    * printWidth and renderHeight and resets objectQueue and the layer and pattern stacks. The crop
    * branch is taken only when a CropBox exists and differs from the MediaBox.
    */
   private void computePageBounds()
         throws IOException, PdfException
   {
      page = document.getPage(pageNum);
      PdfArray mBox =
            (PdfArray) document.reader.resolveObject(
                  (PdfObject) page.dict.map.get(new PdfName("MediaBox")));



      PdfArray cBox =
            (PdfArray) document.reader.resolveObject(
                  (PdfObject) page.dict.map.get(new PdfName("CropBox")));
      
      double mediaBox[] =page.readRegionBox(mBox);
      double cropBox[]=null;
      if (cBox != null) {
    	  cropBox = page.readRegionBox((PdfArray) cBox);
      }

      if ((cBox != null) && !page.isArraysEqual(mediaBox,cropBox))
      {
         Rectangle2D.Double mediabox = new Rectangle2D.Double();
         Rectangle2D.Double cropbox = new Rectangle2D.Double();
         Rectangle2D.Double userrect =new Rectangle2D.Double();
         userrect.setRect(mediaBox[0],mediaBox[1],Math.abs(mediaBox[0]-mediaBox[2]),Math.abs(mediaBox[1]-mediaBox[3]));
         mediabox.setRect(mediaBox[0],mediaBox[1],Math.abs(mediaBox[0]-mediaBox[2]),Math.abs(mediaBox[1]-mediaBox[3]));
         // The raw CropBox corners go in as x, y, width and height, so getWidth and getHeight hold
         // the far corner and the next lines subtract to get the size. Example: CropBox [10 20 310
         // 420] gives cWidth 300, cHeight 400, cropX 10 and cropY 20.
         cropbox.setRect(cropBox[0],cropBox[1],cropBox[2],cropBox[3]);
         int cWidth = (int)Math.abs(cropbox.getWidth()-cropbox.getX());
         int cHeight = (int)Math.abs(cropbox.getHeight()-cropbox.getY()) ;
         int pWidth = (int)Math.ceil(page.getWidth());
         int pHeight = (int)Math.ceil(page.getHeight());
         // The crop size is used if either crop dimension fits inside the rounded-up page size;
         // otherwise the page size is kept and the offsets come from the MediaBox origin.
         if ((cWidth <= pWidth) || (cHeight <= pHeight) )
         {
        	 pageWidth = cWidth;
             pageHeight = cHeight;
            cropX = Math.min(cropbox.getX(),cropbox.getWidth());
            cropY = Math.min(cropbox.getY(),cropbox.getHeight());
         }
         else
         {
        	 pageWidth = (int)pWidth;
             pageHeight = (int)pHeight;
              double mBox1[] = page.readRegionBox(mBox);
              Rectangle2D.Double new_mbox = new Rectangle2D.Double();
              Rectangle2D.Double mbox1 = new Rectangle2D.Double();
               new_mbox.setRect(mBox1[0],mBox1[1],Math.abs(mBox1[0]-mBox1[2]),Math.abs(mBox1[1]-mBox1[3]));
               mbox1.setRect(mBox1[0],mBox1[1],Math.abs(mBox1[0]-mBox1[2]),Math.abs(mBox1[1]-mBox1[3]));
               cropX = new_mbox.getX() ;
              cropY = new_mbox.getY() ;
        }
         new Rectangle2D.Double().setRect(cropX,cropY,Math.abs(cropbox.getWidth()-cropbox.getX()),Math.abs(cropbox.getHeight()-cropbox.getY())) ;
         // Adding 360 before the modulo maps a negative rotation such as -90 to 270. For 90 and
         // 270 the width and height are swapped, and for 90 the offsets are then taken from the
         // page's own crop and negative-offset values.
         int pageRotation = (360 + page.rotation) % 360;
         if (pageRotation == 90)
         {
            int tempWidth = pageWidth;
            pageWidth = pageHeight;
            pageHeight = tempWidth;
            double tempCropX = cropX;
            cropX = cropY;
            cropY = tempCropX;
            cropX = page.pageCropLeft + page.negOffsetY;
            cropY = page.pageCropTop + page.negOffsetX;
         }
         else if (pageRotation == 270)
         {
            int tempWidth = pageWidth;
            pageWidth = pageHeight;
            pageHeight = tempWidth;
         }
      }
      else
      {
    	  pageWidth = (int)Math.ceil(page.getWidth());
         pageHeight = (int)Math.ceil(page.getHeight());
         Rectangle2D.Double true_mbox = new Rectangle2D.Double();
         Rectangle2D.Double tmbox = new Rectangle2D.Double();
         true_mbox.setRect(mediaBox[0],mediaBox[1],Math.abs(mediaBox[0]-mediaBox[2]),Math.abs(mediaBox[1]-mediaBox[3]));
         tmbox.setRect(mediaBox[0],mediaBox[1],Math.abs(mediaBox[0]-mediaBox[2]),Math.abs(mediaBox[1]-mediaBox[3]));
         cropX = true_mbox.getX() ;
         cropY = true_mbox.getY() ;
         // A MediaBox with reversed corners and a zero far corner, such as [612 792 0 0], gives an
         // origin of 612 that equals the width; the offset is reset to 0 so the content is not
         // shifted off the page.
         if(mediaBox[2]==0)
         {
            if(true_mbox.getX()==true_mbox.getWidth())
              cropX=0;
         }
         if(mediaBox[3]==0)
         {
            if(true_mbox.getY()==true_mbox.getHeight())
              cropY=0;
         }
      }
      // printWidth and renderHeight are what renderPage later reads through getPrintWidth and
      // getRenderHeight.
      printWidth = pageWidth;
      renderHeight = pageHeight;
      objectQueue = new ViewerObjectBuffer();
      layerStack = new Stack();
      patternStack= new Stack();
   }
   /**
    Pushes the specified graphics context onto the graphics stack.
    @param g the specified graphics context
    @see #popGraphics
    */
   void pushGraphics(Graphics2D g)
   {
      if(graphicsStack == null)
         graphicsStack = new Stack();
      graphicsStack.push(g);
   }
   /**
    Restores the last saved transform.
    @see #saveTransform
    */
   void restoreTransform()
   {
      // Does nothing if saveTransform was never called; after that, popping more times than saving
      // throws EmptyStackException from java.util.Stack.
      if(savedTransforms != null)
         transform = (AffineTransform) savedTransforms.pop();
   }
   
   /**
    * Anything that is not a RenderOperation throws ClassCastException here, and both render loops
    * treat that as the signal to stop.
    */
   private void renderObject(Object o)
   {
      ((RenderOperation) o).render(graphics, this);
   }

   /**
    * A ViewerPageRenderer on its own thread fills objectQueue while this thread takes objects and
    * renders them. The loop ends when the document's renderingStopped flag is set, in which case
    * finishStream is called, or when an object fails the RenderOperation cast; either way the
    * producer is disposed. If the producer cannot be built, the error goes to reportError and
    * nothing is drawn.
    */
   private void runRenderTask()
   {
      //create pdfrenderer to read data from the buffer
        objectQueue.items.clear();
   		ViewerPageRenderer pdfRenderer = null;
   		try {
   			pdfRenderer = new ViewerPageRenderer(pageNum, document,
   				errorHandler, renderTarget, objectQueue);
   		}
   		catch (Exception e) {
   			reportError(e);
   			return;
   		}
   		Thread pdfRendererThread = new Thread(pdfRenderer, CacheFactory.D(""));
   		pdfRendererThread.start();
		
   		//process buffer until rendering is stopped or an object
   		//that cannot be rendered is read
         while (true)
         {
         	if (document.renderingStopped)
         	{
         		pdfRenderer.finishStream();
         		break;
         	}
            Object o = objectQueue.get();
            try
            {
                renderObject(o);
            } catch (ClassCastException cce)
            {
               break;
            }
         }
      	pdfRenderer.dispose();
   }
   
   /**
    * The rotation about (cx, cy) is applied first, then the translation to point, then the scale,
    * so the rotation acts outermost and the scale acts on page coordinates. The resulting
    * transform is kept for render operations, and a copy rotated by the page rotation becomes
    * pageTransform, which is passed to drawWatermark.
    */
   void renderPage(Graphics g, Point2D point, double scaleX, double scaleY, 
			double rotation, double cx, double cy)   {
		graphics = (Graphics2D) g;
		
		if (renderingOptions.getRenderingHints() != null && 
				renderingOptions.getRenderingHints().size() > 0)
			graphics.setRenderingHints(renderingOptions.getRenderingHints());

		graphics.rotate(Math.toRadians(rotation), cx, cy);
		graphics.translate(point.getX(), point.getY());
		graphics.scale(scaleX, scaleY);
		transform = graphics.getTransform();
		int pageHeight = getRenderHeight();
		int pageWidth = getPrintWidth();
		double ccropX = cropX;
		double ccropY = cropY;
		pageTransform = (AffineTransform)transform.clone();
		 // Rotations of 90 and 270 turn about (pageHeight/2, pageHeight/2) while 180 uses the page
		 // centre; 0 leaves pageTransform unchanged.
		 if((360+page.rotation) %360 == 90)
		 {
		   double tempy = ccropX;
		   ccropX = ccropY;
		   ccropY = tempy;
             
        	 	pageTransform.rotate(Math.toRadians(90),pageHeight/2,pageHeight/2);
		}
		 else if((360+page.rotation) %360 == 180)	
			pageTransform.rotate(Math.toRadians(180),pageWidth/2,pageHeight/2);
		 else if((360+page.rotation) %360 == 270)
			pageTransform.rotate(Math.toRadians(270),pageHeight/2,pageHeight/2);
		 else if (((360+page.rotation) %360) == 0);
		 else
			pageTransform.rotate(Math.toRadians(0),pageWidth/2,pageHeight/2);
		 // Clip and transform stacks start empty on every render, so state from an earlier draw of
		 // the page cannot carry over.
		 clipStack = new Stack();
		 transformStack = new Stack();
		if(viewer != null && viewer.getViewerPageHandler() != null)
			viewer.getViewerPageHandler().beforeRenderingOnGraphics(g, 
					pageNum, page, viewer.getDocument());
			
			// The device transform is saved around renderPageContents, so whatever the render
			// operations leave on graphics is undone before the page handler's after-rendering
			// callback.
			AffineTransform saveTransform = graphics.getTransform();
			
			renderPageContents();
			graphics.setTransform(saveTransform);
			
			if(viewer != null && viewer.getViewerPageHandler() != null)
				viewer.getViewerPageHandler().afterRenderingOnGraphics(g, pageNum, page, viewer.getDocument());
		
	}

   /**
    Saves the current transform.
    */
   void saveTransform()
   {
      // Pushes a clone, so the stored snapshot stays fixed even if the live transform object is
      // changed in place; restoreTransform pops it back.
      if(savedTransforms == null)
         savedTransforms = new Stack();
      savedTransforms.push(transform.clone());
   }   

   private int getPrintWidth()
   {
	   return printWidth;
   }
   
   public int getPageWidth()
   {
	   return pageWidth;
   }   
   

   public int getPageHeight()
   {
	   return pageHeight;
   }
	/**
	 * Replays the cached list in order. count advances only after a successful render, so it stays
	 * equal to i and both branches read the same element. The loop stops early when the viewer's
	 * renderingStopped flag is set, on an entry that is not a RenderOperation, or on
	 * OutOfMemoryError, which is reported as a PdfException. It is only called when a viewer
	 * exists, since it reads viewer directly.
	 */
	private void renderPageObjects()
	{
		int count = 0;
		for(int i = 0 ; i < pageObjectsList.size() ; i++)
		{
			if(viewer.renderingStopped)
				break;
            Object o = null;
			if(i == 0)
				o = pageObjectsList.get(count);
			else
				o = pageObjectsList.get(count);
			{
				try
				{
					renderObject(o);	    		
					count++;
				}
	            catch(ClassCastException e)
	            {
	               break;
	            }
				catch(OutOfMemoryError error)
				{
					PdfException e = new PdfException
					(PdfMessages.getString(CacheFactory.D("")));
					reportError(e);
					break;
				}
			}
		}
	}	
	
   /**
    * Picks the centre for the extra rotation: the page centre for 0 and 180, (width/2, width/2)
    * for 90 and (height/2, height/2) for 270; any other value rotates about the origin. Integer
    * division truncates, so a width of 595 gives 297.
    */
   void renderAt(Graphics g, Point2D point, double scaleX, double scaleY)
   {
      double cx = 0.0, cy = 0.0;
      if (renderRotation == 0 || renderRotation == 180)
      {
         cx = getPageWidth()/2;
         cy = getPageHeight()/2;
      }
      else if(renderRotation == 90)
      {
         cx = getPageWidth()/2;
         cy = getPageWidth()/2;
      }
      
      else if(renderRotation ==270)
      {
         cx = getPageHeight()/2;
         cy = getPageHeight()/2;
      }
      renderPage(g, point, scaleX, scaleY, renderRotation, cx, cy);
   }

   /**
    * Uses the same centre choice as renderAt, then scales by dpi/72 because page units are 1/72
    * inch; at 150 dpi a scale of 1 becomes about 2.083.
    */
   void renderAtDpi(Graphics g, Point2D point, double scaleX, double scaleY, 
			int dpi) {
		double cx = 0.0, cy = 0.0;

		if(renderRotation == 0 || renderRotation == 180) {
			cx = getPageWidth() / 2;
			cy = getPageHeight() / 2;
		} else if(renderRotation == 90) {
			cx = getPageWidth() / 2;
			cy = getPageWidth() / 2;
		} else if(renderRotation == 270) {
			cx = getPageHeight() / 2;
			cy = getPageHeight() / 2;
		}

		scaleX *= dpi / 72.0;
		scaleY *= dpi / 72.0;
		renderPage(g, point, scaleX, scaleY, renderRotation, cx, cy);
	}	
  /**
   * Draws two text lines along each side edge of the page, in red and blue, turned -90 degrees on
   * the left edge and 90 degrees on the right. The font size is fitted to three quarters of the
   * page height at the current zoom, with width and height swapped as the page and extra rotations
   * require. The entry transform is restored at the end, but the composite set here stays on g2d.
   */
  private void drawWatermark(Graphics2D g2d, AffineTransform transform)
   {  
      AffineTransform at = g2d.getTransform();
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f) );
      String message = FdfParser.decodeString("");
      String message1 = "";
      PdfFont f1 = null, f2 = null;
      try
      {
         f1 = PdfFont.create("Arial", 25, 0);
         f2 = PdfFont.create("Arial", 25, 0);
      }
      catch (Exception ee)
      {
      }
      float length1 = (float)f1.getWidth(message, 1);
      float length2 = (float)f2.getWidth(message1, 1);
      int size1 =25;
      double pageWidth = getPageWidth();
      double pageHeight = getPageHeight();
	  
	  double rotMax = pageHeight;

		if (page.rotation == 90 || page.rotation == 270)
		{
			if (extraRotation % 360 == 90 || extraRotation % 360 == 270)
			{
				pageWidth = getPageWidth();
				pageHeight = getPageHeight();
		 	}
		  	else
		  	{
				pageWidth = getPageHeight();
				pageHeight = getPageWidth();
			}

			if (page.rotation == 270) 
				rotMax = pageHeight;
			else
				rotMax = pageWidth;
		} 
		else 
		{
			if (extraRotation % 360 == 90 || extraRotation % 360 == 270)
			{
				pageWidth = getPageHeight();
				pageHeight = getPageWidth();
				rotMax = pageHeight;
			}
		}

     double weight = pageHeight * 0.75;
    
      // The size search moves in steps of 3: grow until the zoomed width reaches the limit, shrink
      // until it is below, then drop one more step. Example: if size 40 is the first to reach the
      // limit, the shrink stops at 37 and the final size is 34.
      while (zoom*length1 < weight)
      {
         size1 = size1 + 3;          
         f1.setSize(size1);
         f2.setSize(size1);
         length1 = (float)f1.getWidth(message, 1);
         length2 = (float)f2.getWidth(message1, 1);
      }
      
      while (zoom*length1 >= weight)
      {
         size1 = size1 - 3;
         f1.setSize(size1);
         f2.setSize(size1);
         length1 = (float)f1.getWidth(message, 1);
         length2 = (float)f2.getWidth(message1, 1);
      }
      
      size1 = size1 - 3;
      f1.setSize(size1);
      f2.setSize(size1);
      length1 = (float)f1.getWidth(message, 1);
      length2 = (float)f2.getWidth(message1, 1);

      // A floor of 3 keeps the font size positive; the second line uses a size 2 points smaller.
      if (size1 < 3)
      {
      	size1 = 3;
      	f1.setSize(size1);
      	f2.setSize(size1);
      	length1 = (float)f1.getWidth(message, 1);
      	length2 = (float)f2.getWidth(message1, 1);    		
      }
      
      int size2 = size1 - 2;
      
      Font newFont = new Font("Arial", Font.PLAIN, size1); 		//message
      Font f = new Font("Arial", Font.PLAIN, size2);					//message1
      float xCoord = (size1 + 10) * (float)zoom;
      // rotMax is the edge the vertical text is measured from, and the line is centred by taking
      // half the space left over after its zoomed length.
      float yCoord = (float)rotMax - ((float)pageHeight - length1 * (float)zoom) / 2.0f;
      
      float xCoord1 = xCoord + size1 * (float)zoom;
      float yCoord1 = (float)rotMax - ((float)pageHeight - length2 * (float)zoom) / 2.0f;
 
      g2d.setTransform(transform);
      // The offsets were computed in zoomed units, so they are divided by zoom before being
      // applied on top of transform.
      g2d.transform(AffineTransform.getTranslateInstance((xCoord)/zoom,yCoord/zoom));

      g2d.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));

      g2d.setFont(newFont);
      g2d.setColor(Color.red);
      g2d.drawString(message, 0, 0);
      g2d.setTransform(transform);
      g2d.transform(AffineTransform.getTranslateInstance(xCoord1/zoom,yCoord1/zoom));
      g2d.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));
      g2d.setFont(f);
      g2d.setColor(Color.blue);
      g2d.drawString(message1, 0, 0);

	      // For the right-edge copy, x is measured in from pageWidth, and y moves up by the full
	      // text length because after a 90-degree turn the text runs downward from its start
	      // point.
	      xCoord = (float)pageWidth - (size1 + 10) * (float)zoom;
	      yCoord = (float)rotMax - ((float)pageHeight - length1 * (float)zoom) / 2.0f - length1 * (float)zoom;

	      xCoord1 = xCoord - size1 * (float)zoom;
	      yCoord1 = (float)rotMax - ((float)pageHeight - length2 * (float)zoom) / 2.0f - length2 * (float)zoom;

	      g2d.setTransform(transform);
	      g2d.transform(AffineTransform.getTranslateInstance(xCoord/zoom,yCoord/zoom));
	      g2d.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));

	      g2d.setFont(newFont);
	      g2d.setColor(Color.red);
	      g2d.drawString(message, 0, 0);              
	      g2d.setTransform(transform);
	      g2d.transform(AffineTransform.getTranslateInstance(xCoord1/zoom,yCoord1/zoom));
	      g2d.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
	      g2d.setFont(f);
	      g2d.setColor(Color.blue);
	      g2d.drawString(message1, 0, 0);
    // Puts back the transform g2d had on entry.
    g2d.setTransform(at);

}

/**
 Renders the page contents.
*/
private void renderPageContents()
{
	// objectsRendered is reset before any drawing. The viewer's cache is keyed by page number: a
	// hit replays the stored operations, while a miss, or a renderer without a viewer, streams
	// them from a new background parse.
	objectsRendered = false;
	if (viewer != null)
	{
		pageObjectsList = (Vector)viewer.pageObjectsCache.get(new Integer(pageNum));
		if(pageObjectsList != null )			
			renderPageObjects();
      else
			runRenderTask();
	}
   else
		runRenderTask();

   // The watermark uses pageTransform so it follows the page rotation; the call below draws it
   // again when the license check reports an unlicensed or trial state.
   drawWatermark(graphics, pageTransform);

   if (!PDFOne.isLicensed() || PDFOne.isTrialMode())
      drawWatermark(graphics, pageTransform);
}


	/**
	 Pops the last graphics context.
	 @return the original graphics context
	 @see #pushGraphics
	 */
	Graphics2D popGraphics()
	{
		// Returns null if nothing was ever pushed; popping a stack that has been emptied throws
		// EmptyStackException.
		if(graphicsStack != null)
			return (Graphics2D) graphicsStack.pop();
		else
			return null;
	}

   /**
    * Creates a new PageRenderer object for rendering pages inside viewers.
    * @param pageNumber The page number to be rendered
    * @param v The viewer in which the page is to be rendered
    * @throws IOException
    * @throws PdfException
    */
   public PageRenderer(int pageNumber, PdfViewer v)
         throws IOException, PdfException
   {
	  // Each constructor sets the document, render target and error handler before calling
	  // computePageBounds, which reads the document and page number.
	  this.viewer = v;
      this.pageNum = pageNumber;
      document = viewer.document;
      renderingOptions = v.getDocument().getRenderingOptions();
      renderTarget = viewer;
      errorHandler = viewer.getRenderErrorHandler();
      computePageBounds();
   }

   /**
    * Creates a new PageRenderer object for printing pages.
    * @param pageNumber Page number to be rendered
    * @param p The printer object to which the page is to be rendered
    * @throws IOException
    * @throws PdfException
    */
   public PageRenderer(int pageNumber, PdfPrinter p)
         throws IOException, PdfException
   {
      printer = p;
      this.pageNum = pageNumber;
      document = printer.document;
      renderingOptions = p.getDocument().getRenderingOptions();
      renderTarget = p;
      errorHandler = p.getRenderErrorHandler();
      computePageBounds();
   }

   /**
    * Creates a PageRenderer object for rendering pages inside files without viewers
    * @param pageNumber Page number to be rendered
    * @param pdfOneInputDocument The PdfDocument object on which this renderer is to be used
    * @throws IOException
    * @throws PdfException
    */
   public PageRenderer(int pageNumber, PdfDocument pdfOneInputDocument)
         throws IOException, PdfException
   {
      pageNum = pageNumber;
      document = pdfOneInputDocument;
      // Marks a renderer with neither viewer nor printer; renderPageContents then always streams,
      // since no page cache is available.
      fromDocument = true;
      renderingOptions = document.getRenderingOptions();
      renderTarget = document;
      errorHandler = document.getRenderErrorHandler();
      computePageBounds();
   }
   
   void reportError(Throwable t)
	{
		// Errors are dropped when no handler was supplied; otherwise the handler gets the render
		// target, which is the viewer, printer or document given to the constructor.
		if (this.errorHandler != null)
			errorHandler.onRenderError(renderTarget, t);
	}

}
