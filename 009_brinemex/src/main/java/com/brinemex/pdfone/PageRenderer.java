package com.brinemex.pdfone;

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
    boolean enabled;
    protected Vector pageObjectsList;
    AffineTransform viewTransform;
    AffineTransform currentTransform;
    Graphics2D graphics;

    private Stack graphicsStack;

    private Stack transformStack;
    private SyncQueue renderState;

    /** The PdfViewer component */
    private PdfViewer viewer = null;

    /** the PdfPrinter object used for printing */
    PdfPrinter printer = null;
    /** Render error handler associated with the render source */
    private PdfRenderErrorHandler renderErrorHandler;

    /** The document being rendered */
    private PdfDocument document = null;
    /** The currently loaded PdfPage object. */
    PdfPage page = null;
    /** rendering options */
    PdfRenderingOptions renderingOptions;
    /** Object that is being used to render document*/
    private Object renderSource;
    /** The height of the rendered page */
    int renderHeight;
    /** The width of the rendered page */
    int displayWidth;
    /** The index of the current page. */
    private int pageNumber;
    /** Variable to hold the scale value of the image. */
    private double scale = 1.0;
    /** Variable to hold the rotation angle of the page. */
    int rotation = 0;
    /** Variable to hold the rotation angle of the view. */
    int viewRotation = 0;

    /** Holds the horizontal coordinate for crop region */
    private double cropX = 0.0;
    /** Holds the vertical coordinate for crop region */
    private double cropY = 0.0;

    /** Holds the page width of the page */
    int pageWidth;
    /** Holds the page height of the page */
    int pageHeight;
    /** The composite that acts as a pixel blender during
    Graphics2D operations.*/
    Composite composite = null;
    int scrollOffset = 0;
    double zoomFactor = 1;
    double scaleFactor= 1;
    float lineWidth;
    float textSize;
    Stack renderStack;
    Stack states;
    boolean busy;
    GeneralPath clipPath;
    Stack clipStack;
    Stack stateStack;
    Color penColor;


    double shiftX = 0;
    double shiftY = 0;


    void pushGraphics(Graphics2D newG)
    {
        if(graphicsStack == null) graphicsStack = new Stack();

        graphicsStack.push(newG);
    }

    Graphics2D popGraphics()
    {
        if(graphicsStack != null)  return (Graphics2D) graphicsStack.pop();
        return null;
    }

    private void drawWatermark(Graphics2D g2, AffineTransform originalAT){

        AffineTransform saveAt = g2.getTransform();
        AffineTransform at;
        float imageAlpha = 1.0F;
        AlphaComposite newAC = AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER,
            imageAlpha);
        g2.setComposite(newAC);
        String wmFontName = "Arial";
        String wmText1 = PdfTextFontInfo.decodeString("");
        String wmText2 = "";
        PdfFont wmFont1 = null;
        PdfFont wmFont2 = null;
        try{
            wmFont1 = PDFUtils.createStandardFont(25);
            wmFont2 = PDFUtils.createStandardFont(25);
        }catch(Exception e){}
        float sw1 = (float)wmFont1.getWidth(wmText1,1);
        float sw2 = (float)wmFont2.getWidth(wmText2,1);

        int fontHeight = 25;
        // base is the vertical reference from which the text is centred
        double h, w, base;
        h = getPageHeight();
        w = getPageWidth();
        base = h;
        if((page.rotation!=90)&&(page.rotation!=270))
        {
            if((viewRotation % 360 == 90)||(viewRotation % 360 == 270))
            {
                h = getPageWidth();
                w = getPageHeight();
            }
            base = h;
        }
        else
        {
            if((viewRotation % 360 == 90)||(viewRotation % 360 == 270))
            {
                w = getPageWidth();
                h = getPageHeight();
            }
            else
            {
                h = getPageWidth();
                w = getPageHeight();
            }
            if(page.rotation==270)
                base = h;
            else
                base = w;
        }
        double size = h * .75;
        double scaleSW1 = sw1 * scale;
        while(sw1 > 0 && scaleSW1<size)
        {
            fontHeight= fontHeight+3;
            wmFont1.setSize(fontHeight);
            wmFont2.setSize(fontHeight);
            sw1 = (float)wmFont1.getWidth(wmText1,1);
            sw2 = (float)wmFont2.getWidth(wmText2,1);
            scaleSW1 = sw1 * scale;
        }
        scaleSW1 = sw1 * scale;
        while(scaleSW1>=size)
        {
            fontHeight= fontHeight-3;
            wmFont1.setSize(fontHeight);
            wmFont2.setSize(fontHeight);
            sw1 = (float)wmFont1.getWidth(wmText1,1);
            sw2 = (float)wmFont2.getWidth(wmText2,1);
            scaleSW1 = sw1 * scale;
        }
        fontHeight= fontHeight-3;
        wmFont1.setSize(fontHeight);
        wmFont2.setSize(fontHeight);
        sw1 = (float)wmFont1.getWidth(wmText1,1);
        sw2 = (float)wmFont2.getWidth(wmText2,1);

        if(fontHeight<3)
        {
            fontHeight= 3;
            wmFont1.setSize(fontHeight);
            wmFont2.setSize(fontHeight);
            sw1 = (float)wmFont1.getWidth(wmText1,1);
            sw2 = (float)wmFont2.getWidth(wmText2,1);
        }

        Font f1= new Font(wmFontName,Font.PLAIN,fontHeight);
        Font f2= new Font(wmFontName,Font.PLAIN,fontHeight-2);

        float wmy1 = (float)(fontHeight+10);
        float xpos1 = (float)wmy1*((float)scale);
        float ypos1 = (float)base - ((((float)h - (( (float)sw1*((float)scale)) ) )/ (float)2.0));
        float xpos2 = xpos1 + (float)fontHeight*((float)scale);
        float ypos2 = (float)base - ((((float)h - (( (float)sw2*((float)scale)) ) )/ (float)2.0));

        at = AffineTransform.getTranslateInstance((float)xpos1/scale,(float)ypos1/scale);
        at.concatenate(AffineTransform.getRotateInstance(Math.toRadians(-90)));
        g2.setTransform(originalAT);
        g2.transform(at);
        g2.setFont(f1);
        g2.setColor(Color.red);
        g2.drawString(wmText1,0,0);

        at = AffineTransform.getTranslateInstance((float)xpos2/scale,(float)ypos2/scale);
        at.concatenate(AffineTransform.getRotateInstance(Math.toRadians(-90)));
        g2.setTransform(originalAT);
        g2.transform(at);
        g2.setFont(f2);
        g2.setColor(Color.blue);
        g2.drawString(wmText2,0,0);

        float xpos3 = (float)w - (float)(fontHeight +10)*(float)scale;
        float ypos3 = (float)base - (((float)h - ((float)sw1*((float)scale)))/ (float)2.0)-((float)sw1*((float)scale));
        float xpos4 = xpos3 - (float)fontHeight*(float)scale;
        float ypos4 = (float)base - (((float)h - ((float)sw2*((float)scale)))/ (float)2.0)-((float)sw2*((float)scale));

        at = AffineTransform.getTranslateInstance((float)xpos3/scale,(float)ypos3/scale);
        at.concatenate(AffineTransform.getRotateInstance(Math.toRadians(90)));
        g2.setTransform(originalAT);
        g2.transform(at);
        g2.setFont(f1);
        g2.setColor(Color.red);
        g2.drawString(wmText1,0,0);

        at = AffineTransform.getTranslateInstance((float)xpos4/scale,(float)ypos4/scale);
        at.concatenate(AffineTransform.getRotateInstance(Math.toRadians(90)));
        g2.setTransform(originalAT);
        g2.transform(at);
        g2.setFont(f2);
        g2.setColor(Color.blue);
        g2.drawString(wmText2,0,0);

        g2.setTransform(saveAt);
    }

    void reportError(Throwable e)
    {
        if (renderErrorHandler != null)
            renderErrorHandler.onRenderError(renderSource, e);
    }

    /**
     * Creates a new PageRenderer object
     * @param pageIndex Index of the page in PDF
     * @param document The PdfDocument object.
     * @throws IOException If error occurs while trying to read the PDF document
     * file
     * @throws PdfException Thrown if error occurs in rendering PDF
     */
    public PageRenderer(int pageIndex, PdfDocument document)
        throws IOException, PdfException
    {
        this.pageNumber = pageIndex;
        this.document = document;
        this.enabled = true;
        this.renderingOptions = document.getRenderingOptions();
        renderSource = this.document;
        this.renderErrorHandler = this.document.getRenderErrorHandler();
        initPage();
    }

    /**
     * Creates a new PageRenderer object
     * @param pageIndex Index of the page in PDF
     * @param printer The PdfPrinter object.
     * @throws IOException If error occurs while trying to read the PDF document
     * file
     * @throws PdfException Thrown if error occurs in rendering PDF
     */
    public PageRenderer(int pageIndex, PdfPrinter printer)
        throws IOException, PdfException
    {
        this.printer = printer;
        this.pageNumber = pageIndex;
        this.document = this.printer.document;
        this.renderingOptions = printer.getDocument().getRenderingOptions();
        renderSource = this.printer;
        this.renderErrorHandler = this.printer.getRenderErrorHandler();
        initPage();
    }

    /**
     * Creates a new PageRenderer object
     * @param pageIndex Index of the page in PDF
     * @param viewer The PdfViewer object.
     * @throws IOException If error occurs while trying to read the PDF document
     * file
     * @throws PdfException Throws if error occurs in rendering PDF
     */
    public PageRenderer(int pageIndex, PdfViewer viewer)
        throws IOException, PdfException
    {
        this.viewer = viewer;
        this.pageNumber = pageIndex;
        this.document = this.viewer.document;
        this.renderingOptions = viewer.getDocument().getRenderingOptions();
        renderSource = this.viewer;
        this.renderErrorHandler = this.viewer.getRenderErrorHandler();
        initPage();
    }

    /**
     * Returns the height of the rendered page
     * @return the height of the rendered page
     */
    private int getRenderHeight()
    {
        return renderHeight;
    }

    /**
     * Returns the width of the rendered page
     * @return the width of the rendered page
     */
    private int getDisplayWidth()
    {
        return displayWidth;
    }

    /**
     * Returns the height of the page.
     * @return the height of the page.
     */
    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Returns the width of the page.
     * @return the width of the page.
     */
    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Initialize the new object
     */
    private void initPage()
        throws IOException, PdfException
    {
        page = document.getPage(pageNumber);
        PdfArray mb = null, cb = null; // for media box and crop box
        mb = (PdfArray) document.reader.resolve(
            (PdfObject)page.dict.entries.get(new PdfName("MediaBox")));
        cb = (PdfArray) document.reader.resolve(
            (PdfObject)page.dict.entries.get(new PdfName("CropBox")));

        double mediaBarr[] = (page.readRegionBox(mb));

        double cropBarr[] = null;

        if(cb != null)
            cropBarr = (page.readRegionBox(cb));

        if(cb != null &&  !page.isArraysEqual(mediaBarr, cropBarr)){
            Rectangle2D.Double temp21 = new Rectangle2D.Double();
            Rectangle2D.Double temp22 = new Rectangle2D.Double();
            Rectangle2D.Double mediaRect = new Rectangle2D.Double();
            Rectangle2D.Double cropRect = new Rectangle2D.Double();

            mediaRect.setRect(mediaBarr[0], mediaBarr[1],
                Math.abs(mediaBarr[0]-mediaBarr[2]),Math.abs(mediaBarr[1]-mediaBarr[3]));

            temp22.setRect(mediaBarr[0], mediaBarr[1],
                Math.abs(mediaBarr[0]-mediaBarr[2]),Math.abs(mediaBarr[1]-mediaBarr[3]));

            cropRect.setRect(cropBarr[0], cropBarr[1],
                cropBarr[2], cropBarr[3]);

            int cropWidth = (int)Math.abs(cropRect.getWidth() -
                cropRect.getX());
            int cropHeight = (int)Math.abs(cropRect.getHeight() -
                cropRect.getY());

            int pageWidth = (int)Math.ceil(page.getWidth());
            int pageHeight = (int)Math.ceil(page.getHeight());

            //check crop box width and height values are greater than
            //page width and height
            if ((cropWidth > pageWidth) && (cropHeight > pageHeight))
            {
                this.pageWidth = pageWidth;
                this.pageHeight = pageHeight;
                Rectangle2D.Double temp1 = new Rectangle2D.Double();
                Rectangle2D.Double temp2 = new Rectangle2D.Double();

                double bar[] = (page.readRegionBox(mb));

                temp1.setRect(bar[0], bar[1],
                    Math.abs(bar[0]-bar[2]),Math.abs(bar[1]-bar[3]));
                temp2.setRect(bar[0], bar[1],
                    Math.abs(bar[0]-bar[2]),Math.abs(bar[1]-bar[3]));

                this.cropX = temp1.getX();
                this.cropY = temp1.getY();
            }
            else
            {
                this.pageWidth = cropWidth;
                this.pageHeight = cropHeight;

                this.cropX = Math.min(cropRect.getX(),
                    cropRect.getWidth());

                this.cropY = Math.min(cropRect.getY(),
                    cropRect.getHeight());

            }

            temp21.setRect(this.cropX, this.cropY,
                Math.abs(cropRect.getWidth() -cropRect.getX()),
                Math.abs(cropRect.getHeight() -cropRect.getY()));

            if (((360+page.rotation) % 360) == 90)
            {
                int temp;
                temp = this.pageWidth;
                this.pageWidth = this.pageHeight;
                this.pageHeight = temp;
                double temp3;
                temp3 = this.cropX;
                this.cropX = this.cropY;
                this.cropY = temp3;
                this.cropX=page.pageCropLeft + page.negOffsetY;
                this.cropY=page.pageCropTop + page.negOffsetX;
            }

            else if (((360+page.rotation) % 360) == 270)
            {
                int temp;
                temp = this.pageWidth;
                this.pageWidth = this.pageHeight;
                this.pageHeight = temp;
            }

        }
        else {
            this.pageWidth = (int)Math.ceil(page.getWidth());
            this.pageHeight = (int)Math.ceil(page.getHeight());

            Rectangle2D.Double mediaRect = new Rectangle2D.Double();
            Rectangle2D.Double temp22 = new Rectangle2D.Double();

            mediaRect.setRect(mediaBarr[0], mediaBarr[1],
                Math.abs(mediaBarr[0]-mediaBarr[2]),Math.abs(mediaBarr[1]-mediaBarr[3]));

            temp22.setRect(mediaBarr[0], mediaBarr[1],
                Math.abs(mediaBarr[0]-mediaBarr[2]),Math.abs(mediaBarr[1]-mediaBarr[3]));

            this.cropX = mediaRect.getX();
            this.cropY = mediaRect.getY();
            if ((mediaBarr[2] == 0) && (mediaRect.getX() == mediaRect.getWidth()))
                this.cropX = 0;

            if ((mediaBarr[3] == 0) && (mediaRect.getY() == mediaRect.getHeight()))
                this.cropY = 0;

        }
        this.displayWidth = pageWidth;
        this.renderHeight = pageHeight;
        renderState = new SyncQueue();
        clipStack = new Stack();
        stateStack = new Stack();
    }

    /**
     * Renders the page, rotating it about its centre by the page rotation
     */
    void render(
        Graphics g, Point2D p, double sX, double sY)
    {
        double rotateX = 0;
        double rotateY = 0;

        //Get page height and width based on its rotation
        if(rotation == 0 || rotation == 180)
        {
            rotateX = getPageWidth()/2;
            rotateY = getPageHeight()/2;
        }
        else if(rotation == 90)
        {
            rotateX = getPageWidth()/2;
            rotateY = getPageWidth()/2;
        }
        else if(rotation == 270)
        {
            rotateX = getPageHeight()/2;
            rotateY = getPageHeight()/2;
        }
        renderTransformed(g, p, sX, sY, rotation, rotateX, rotateY);
    }

    /**
     * Renders the page with the scale factors adjusted for the given resolution
     */
    void renderScaled(
        Graphics g, Point2D p, double sX, double sY, int dpi)
    {
        double rotateX = 0;
        double rotateY = 0;

        //Get page height and width based on its rotation
        if(rotation == 0 || rotation == 180)
        {
            rotateX = getPageWidth()/2;
            rotateY = getPageHeight()/2;
        }
        else if(rotation == 90)
        {
            rotateX = getPageWidth()/2;
            rotateY = getPageWidth()/2;
        }
        else if(rotation == 270)
        {
            rotateX = getPageHeight()/2;
            rotateY = getPageHeight()/2;
        }
        sX *= (dpi/72.0);
        sY *= (dpi/72.0);
        renderTransformed(g, p, sX, sY, rotation, rotateX, rotateY);
    }

    /**
     * Renders the page
     * @param g The output graphics device to draw on
     * @param p A Point2D object that specifies the point to use as
     * the origin of the graphics transform
     * @param sX The scaling factor along the x-axis
     * @param sY The scaling factor along the y-axis
     * @param angle The angle of rotation in degrees
     * @param aX The horizontal ordinate of the anchor point for rotation
     * @param aY The vertical ordinate of the anchor point for rotation
     */
    void renderTransformed(
        Graphics g, Point2D p, double sX, double sY, double angle, double aX, double aY)
    {
        graphics = (Graphics2D)g;
        if(renderingOptions.getRenderingHints()!=null && renderingOptions.getRenderingHints().size()>0 )
        {
            graphics.setRenderingHints( renderingOptions.getRenderingHints());
        }
        graphics.rotate(Math.toRadians(angle), aX, aY);
        graphics.translate(p.getX(), p.getY());
        graphics.scale(sX, sY);

        currentTransform = graphics.getTransform();
        //Get the height to use for rotating
        int h = getRenderHeight();
        //Get the width to use for rotating
        int w = getDisplayWidth();
        double cx= this.cropX;
        double cy= this.cropY;

        viewTransform = (AffineTransform)currentTransform.clone();
        //Rotate the page based on its rotation
        if(((360+page.rotation) % 360) == 90)
        {
            viewTransform.rotate(Math.toRadians(90),h/2,h/2);
            cx = this.cropY;
            cy = this.cropX;
        }
        else if(((360+page.rotation) % 360) == 180)
            viewTransform.rotate(Math.toRadians(180), w/2, h/2);
        else if(((360+page.rotation) % 360) == 270)
            viewTransform.rotate(Math.toRadians(270), h/2, h/2);
        else if(((360+page.rotation) % 360) != 0)
            viewTransform.rotate(Math.toRadians(0), w/2, h/2);

        renderStack = new Stack();
        states = new Stack();

        if((viewer!=null) && (viewer.getViewerPageHandler()!=null))
            viewer.getViewerPageHandler().beforeRenderingOnGraphics(
                g,pageNumber,page,viewer.getDocument());

        AffineTransform AT1 = graphics.getTransform();
        renderPage();
        graphics.setTransform(AT1);

        if((viewer!=null) && (viewer.getViewerPageHandler()!=null))
            viewer.getViewerPageHandler().afterRenderingOnGraphics(
              g,pageNumber,page,viewer.getDocument());
    }

    void saveTransform(){
        if(transformStack==null){
            transformStack = new Stack();
        }
        transformStack.push(currentTransform.clone());
    }

    void restoreTransform(){
        if(transformStack!=null)
            currentTransform = (AffineTransform)transformStack.pop();
    }
    /**
     * Renders the page
     */
    private void renderPage()
    {
        busy = false;

        if(viewer != null)
        {
            pageObjectsList = (Vector)viewer.pageBufferCache.get(new Integer(pageNumber));
            if (pageObjectsList  != null)
                renderCachedObjects();
            else
                renderInBackground();
        }
        else
            //Render in background
            renderInBackground();

        if(!PDFOne.isActivated() || PDFOne.isTrialMode())
        {

            drawWatermark(graphics,viewTransform);
        }

    }

    private void renderObject(Object o)
    {
        ((RenderCommand)o).render(graphics, this);
    }

    /**
     * Render the page in background
     */
    private void renderInBackground()
    {
        renderState.items.clear();

        //To hold the object thats being rendered
        Object o;
        //Create a new renderTask thread
        PdfRenderDevice task = null;
        try{
            task = new PdfRenderDevice(pageNumber, document, renderErrorHandler, renderSource, renderState);
        }
        catch(Exception ex)
        {
            reportError(ex);
            return;
        }
        Thread t = new Thread(task, PdfViewerPageDisplaySettings.decodeString(""));

        //start the thread
        t.start();


        while(true)
        {
            if(document.stopRendering)
            {
                //call terminate method on the render task
                task.tokenProcessor.stopProcessing();
                break;
            }
            //get the next object to be rendered
            o = renderState.get();

            try{ renderObject(o); }
            catch(ClassCastException e){ break; }
        }

        task.dispose();
    }

    /**
     * Render the page with cached objects
     */
    private void renderCachedObjects()
    {
        int i=0;
        while(i < pageObjectsList.size())
        {
            if(viewer.scrolling)
            {
                break;
            }
            Object o = pageObjectsList.get(i);
           try
           {
                renderObject(o);
                i++;
            }
            catch(ClassCastException e)
            {
                break;
            }
            catch(OutOfMemoryError e)
            {
                reportError(new PdfException(
                    PdfMessages.getString(PdfTextFontInfo.decodeString(""))));
                return;
            }
        }
    }

    AffineTransform getTransform()
    {
        return currentTransform;
    }


}
