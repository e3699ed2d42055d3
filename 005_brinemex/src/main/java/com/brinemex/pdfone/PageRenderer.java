/*
 * Renders one PDF page onto a caller-supplied Graphics2D. Construction from a viewer, a printer or
 * a document reads the page's MediaBox and CropBox to work out the pixel size and crop offsets.
 * renderPage or renderScaled then sets up a rotate, translate and scale transform and calls
 * renderWithTransform, which records baseTransform and a page-rotated copy before drawing. Content
 * comes either from the viewer's per-page object cache or from a PdfViewerPageRenderer thread that
 * fills objectBuffer, which this thread drains. Each item is drawn with render(graphics, this), so
 * elements get both the target graphics and this renderer.
 */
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

class PageRenderer {
    PdfPage page = null;
    private PdfDocument document = null;
    private double zoom = 1;
    /**
     * View rotation used by renderPage and renderScaled. Only 0, 90, 180 and 270 choose a pivot;
     * any other value pivots at 0,0.
     */
    int rotation = 0;
    /**
     * Extra rotation consulted modulo 360 by drawWatermark; at 90 or 270 it swaps which page side
     * the text runs along.
     */
    int extraRotation = 0;
    /**
     * Page-space origin of the visible box, set in initialize. For pages rotated 90 degrees,
     * renderWithTransform uses them swapped.
     */
    private double cropOffsetX = 0, cropOffsetY = 0;
    /**
     * Output size in page units. The crop branch of initialize swaps width and height for pages
     * rotated 90 or 270.
     */
    int pixelHeight, pixelWidth;
    int baseHeight, layoutWidth;
    /**
     * Queue that the render thread fills and renderInThread drains.
     */
    private BlockingObjectQueue objectBuffer;
    Graphics2D graphics;
    Composite composite = null;
    PdfRenderingOptions renderingOptions;
    private int pageNumber;
    Stack graphicsStack, bufferStack;
    boolean drawing;
    float scaleFactor;
    float strokeWidth;
    /**
     * Created lazily by pushTransform; it holds clones of baseTransform.
     */
    private Stack transformSaveStack;
    GeneralPath clipPath;
    Stack clipStack;
    Stack renderStack;
    private Stack graphicsPool;
    Color color;
    int flags;

    protected Vector pageObjectsList;
    private PdfViewer viewer = null;
    double scaleX = 1, scaleY = 1;
    double marginX = 0, baseOffset = 0;

    /**
     * View transform without the page's own rotation. rotatedTransform is this transform plus the
     * /Rotate rotation.
     */
    AffineTransform baseTransform;
    AffineTransform rotatedTransform;
    private PdfRenderErrorHandler renderErrorHandler;

    /**
     * Viewer, printer or document that created this renderer; it is passed to the error handler
     * and to the render thread.
     */
    private Object owner;
    boolean usingDocument;
    PdfPrinter printer = null;

    /**
     * With a viewer set, renderContent can use the page-object cache and renderCachedObjects can
     * honour cancellation, and the page-handler callbacks run.
     */
    public PageRenderer(int pageNumber, PdfViewer viewer) throws IOException, PdfException {
        this.viewer = viewer;
        this.pageNumber = pageNumber;
        document = viewer.document;
        renderingOptions = viewer.getDocument().getRenderingOptions();
        this.owner = viewer;
        renderErrorHandler = viewer.getRenderErrorHandler();
        initialize();
    }

    /**
     * viewer stays null, so renderContent always goes through renderInThread.
     */
    public PageRenderer(int pageNumber, PdfPrinter printer) throws IOException, PdfException {
        this.printer = printer;
        this.pageNumber = pageNumber;
        document = printer.document;
        renderingOptions = printer.getDocument().getRenderingOptions();
        this.owner = printer;
        renderErrorHandler = printer.getRenderErrorHandler();
        initialize();
    }

    public PageRenderer(int pageNumber, PdfDocument document) throws IOException, PdfException {
        this.pageNumber = pageNumber;
        this.document = document;
        usingDocument = true;
        renderingOptions = document.getRenderingOptions();
        this.owner = document;
        renderErrorHandler = document.getRenderErrorHandler();
        initialize();
    }

    public int getPageHeight() {
        return pixelHeight;
    }

    public int getPageWidth() {
        return pixelWidth;
    }

    private void initialize() throws IOException, PdfException {
        page = document.getPage(pageNumber);
        // A null CropBox sends initialize to the media-box branch.
        PdfArray mediaArray = (PdfArray)document.reader.resolveObject((PdfObject)page.dict.entries.get(new PdfName("MediaBox")));
        PdfArray cropArray = (PdfArray)document.reader.resolveObject((PdfObject)page.dict.entries.get(new PdfName("CropBox")));
        double mediaBox[] = null;
        double cropBox[] = null;
        mediaBox = page.readRegionBox(mediaArray);
        if (cropArray != null) {
            cropBox = page.readRegionBox(cropArray);

        }
        // The crop branch runs only when a CropBox exists and differs from the MediaBox.
        if(cropArray != null && !page.isArraysEqual(mediaBox, cropBox))
        {
            Rectangle2D.Double emediaBox = new Rectangle2D.Double();
            emediaBox.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0] - mediaBox[2]), Math.abs(mediaBox[1] - mediaBox[3]));
            Rectangle2D.Double unscaledBox = new Rectangle2D.Double();
            unscaledBox.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0] - mediaBox[2]), Math.abs(mediaBox[1] - mediaBox[3]));
            Rectangle2D.Double realbox = new Rectangle2D.Double();
            // realbox keeps the crop box's second corner in its width and height slots, so
            // cropWidth is |x2 - x1|. For example, [36 36 576 756] gives a size of 540 by 720.
            realbox.setRect(cropBox[0], cropBox[1], cropBox[2], cropBox[3]);
            int cropWidth = (int)Math.abs(realbox.getWidth() - realbox.getX());
            int cropHeight = (int)Math.abs(realbox.getHeight() - realbox.getY());
            int pageWidth=(int)Math.ceil(page.getWidth());
            int pageHeight = (int)Math.ceil(page.getHeight());
            // When the crop box is wider and taller than the page, the page size and the media-box
            // origin are used instead.
            if(cropWidth > pageWidth && cropHeight > pageHeight )
            {
                pixelWidth = pageWidth;
                pixelHeight = pageHeight;
                Rectangle2D.Double box2 = new Rectangle2D.Double();
                Rectangle2D.Double ebox2 = new Rectangle2D.Double();
                double dBox[] = page.readRegionBox(mediaArray);
                box2.setRect(dBox[0], dBox[1], Math.abs(dBox[0] - dBox[2]), Math.abs(dBox[1] - dBox[3]));
                ebox2.setRect(dBox[0], dBox[1], Math.abs(dBox[0] - dBox[2]), Math.abs(dBox[1] - dBox[3]));

                cropOffsetX =box2.getX();
                cropOffsetY =box2.getY();
            }
            else {
                pixelWidth = (cropWidth);
                pixelHeight = (cropHeight);
                // Taking the minimum copes with reversed corners: both [36 36 576 756] and [576
                // 756 36 36] give an offset of 36,36.
                cropOffsetX = Math.min(realbox.getX(), realbox.getWidth());
                cropOffsetY = Math.min(realbox.getY(), realbox.getHeight());
            }

             Rectangle2D.Double ebox = new Rectangle2D.Double();
            ebox.setRect(cropOffsetX, cropOffsetY, Math.abs(realbox.getWidth() - realbox.getX()), Math.abs(realbox.getHeight() - realbox.getY()));
             // Normalises negative values, so -90 becomes 270.
             int rotation = (360 + page.rotation) % 360;
            if (rotation == 90)
            {
                int w =pixelWidth;
                pixelWidth = pixelHeight;
                pixelHeight = w;
                double temp = cropOffsetX;
                cropOffsetX = cropOffsetY;
                cropOffsetY = temp;
                // For 90 degrees, the swapped offsets are then replaced by values taken from the
                // page's crop and negative offsets.
                cropOffsetX=page.pageCropLeft+ page.negOffsetY;
                cropOffsetY=page.pageCropTop+page.negOffsetX;
            }
            else if (rotation == 270)
            {
                int w =pixelWidth;
                pixelWidth = pixelHeight;
                pixelHeight = w;
            }
        }

        else {
            // With no distinct crop box, the size is the page size rounded up and the origin is
            // the MediaBox lower-left corner.
            pixelWidth = ((int)Math.ceil(page.getWidth()));
            pixelHeight = ((int)Math.ceil(page.getHeight()));
            Rectangle2D.Double box1 = new Rectangle2D.Double();
            Rectangle2D.Double ebox1 = new Rectangle2D.Double();
            box1.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0] - mediaBox[2]), Math.abs(mediaBox[1] - mediaBox[3]));
            ebox1.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0] - mediaBox[2]), Math.abs(mediaBox[1] - mediaBox[3]));

            cropOffsetX = box1.getX();
            cropOffsetY = box1.getY();
            // For a box such as [612 0 0 792], x1 is 612 and the width is |612 - 0| = 612, so the
            // X offset becomes 0.
            if(mediaBox[2]==0&&box1.getX()==box1.getWidth()){
                cropOffsetX=0;
            }
            if(mediaBox[3]==0&&box1.getY()==box1.getHeight()){
                cropOffsetY=0;
            }
        }
        // These snapshots are the size that renderWithTransform uses as rotation pivots.
        layoutWidth = (getPageWidth());
        baseHeight = (getPageHeight());
        objectBuffer = new BlockingObjectQueue();
        graphicsStack = new Stack();
        bufferStack = new Stack();
    }

    void renderScaled(Graphics g, Point2D location, double scaleX, double scaleY, int dpi) {
        double rotX =0, rotY =0;
        // Integer halves of the page size are used. For 0 and 180 the pivot is the page centre;
        // for 90 and 270 both coordinates use half of one side.
        if (rotation == 0 || rotation == 180) {
            rotX = getPageWidth() / 2;
            rotY = getPageHeight() / 2;
        }
        else if (rotation == 90) {
            rotX = getPageWidth() / 2;
            rotY = getPageWidth() / 2;
        }
        else if (rotation == 270) {
            rotX = getPageHeight() / 2;
            rotY = getPageHeight() / 2;
        }
        // Page units are 72 per inch, so at dpi 144 each scale is doubled.
        scaleX *= ((double)dpi/72.0);
        scaleY *= ((double)dpi/72.0);
        renderWithTransform(g, location, scaleX, scaleY, rotation, rotX, rotY);
    }

    void renderPage(Graphics g, Point2D location, double scaleX, double scaleY) {
        double rotX =0, rotY =0;
        if (rotation == 0 || rotation == 180) {
            rotX = getPageWidth() / 2;
            rotY = getPageHeight() / 2;
        }
        else if (rotation == 90) {
            rotX = getPageWidth() / 2;
            rotY = getPageWidth() / 2;
        }
        else if (rotation == 270) {
            rotX = getPageHeight() / 2;
            rotY = getPageHeight() / 2;
        }
        renderWithTransform(g, location, scaleX, scaleY, rotation, rotX, rotY);
    }

    // draws the two text lines rotated along the left and right page edges
    private void drawWatermark(Graphics2D g2, AffineTransform pageTransform){
        AffineTransform savedTransform = g2.getTransform();

        int width = 25;
        Color color = Color.red;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        String str1  = PdfRect.unscramble("");
        String str2  = "";
        PdfFont fl1 = null;

        PdfFont fl2 = null;
        // Two PdfFont objects are created only to measure text widths at a given size.
        try {
            // here font is initiated
            fl1 = PDFUtils.createFont(25);
            fl2 = PDFUtils.createFont(25);

        }
        catch (Exception e) {}
        float str1Width = (float)fl1.getWidth(str1, 1);
        float str2Width = (float)fl2.getWidth(str2, 1);

        int fontSize = width;
        double desiredWidth = 0;
        double heightVal=getPageHeight();
        double widthVal=getPageWidth();
        double offsetVal=heightVal;
        // heightVal is the page side the rotated lines run along and widthVal the side they are
        // spread across. For pages rotated 90 or 270 these sides swap, unless extraRotation swaps
        // them back. offsetVal is the coordinate the text position is measured from.
        if((page.rotation==90)||(page.rotation==270)){

            if((extraRotation%360)==90||(extraRotation%360)==270){
                widthVal=getPageWidth();
                heightVal=getPageHeight();
            }
            else{
                heightVal=getPageWidth();
                widthVal=getPageHeight();
            }
            if(page.rotation==270){
                offsetVal=heightVal;
            }
            else{
                offsetVal=widthVal;
            }
        }
        else{
            if((extraRotation%360)==90||(extraRotation%360)==270){
                heightVal=getPageWidth();
                widthVal=getPageHeight();
                offsetVal=heightVal;
            }
        }
        // The text is sized to about three quarters of the side it runs along.
        desiredWidth = heightVal;
        desiredWidth = desiredWidth *.75;


        // The font grows by 3 until the zoomed width reaches the target, then shrinks by 3 until
        // it is below it, then loses one more step. If size 25 is already too wide, the first loop
        // is skipped and the size steps 22, 19 and so on.
        while (str1Width * zoom < desiredWidth) {
            fontSize = fontSize + 3;
            fl1.setSize(fontSize);
            fl2.setSize(fontSize);
            str1Width = (float)fl1.getWidth(str1, 1);
            str2Width = (float)fl2.getWidth(str2, 1);
        }
        while (str1Width * zoom >= desiredWidth) {
            fontSize = fontSize - 3;
            fl1.setSize(fontSize);
            fl2.setSize(fontSize);
            str1Width = (float)fl1.getWidth(str1, 1);
            str2Width = (float)fl2.getWidth(str2, 1);
        }
        fontSize = fontSize - 3;
        fl1.setSize(fontSize);
        fl2.setSize(fontSize);
        str1Width = (float)fl1.getWidth(str1, 1);
        str2Width = (float)fl2.getWidth(str2, 1);
        // The font size is never allowed below 3.
        if (fontSize < 3) {
            fontSize = 3;
            fl1.setSize(fontSize);
            fl2.setSize(fontSize);
            str1Width = (float)fl1.getWidth(str1, 1);
            str2Width = (float)fl2.getWidth(str2, 1);
        }
        // Drawing uses AWT fonts at the chosen size, and the second line uses a font 2 points
        // smaller.
        Font f1 = new Font("Arial",Font.PLAIN, fontSize);
        Font f2 = new Font("Arial",Font.PLAIN, fontSize - 2);
        // On the left edge, the first line sits fontSize+10 in from the edge and the second sits
        // fontSize further in. t1Y centres the text along the side, and at -90 degrees the text
        // runs bottom to top from that point.
        float t1X = (fontSize + 10) * (float) zoom;
        float t1Y = (float)offsetVal - ((float)heightVal - ((float)str1Width * (float)zoom)) / 2;
        float t2X = t1X + (fontSize * (float)zoom);
        float t2Y = (float)offsetVal - ((float)heightVal - ((float)str2Width * (float)zoom)) / 2;

                // Each string resets to pageTransform first, so the translations do not
                // accumulate. Positions are divided by zoom because they were computed in zoomed
                // units.
                g2.setTransform(pageTransform);

                g2.transform(AffineTransform.getTranslateInstance(t1X / zoom, t1Y / zoom));
                g2.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));
                g2.setFont(f1);
                g2.setColor(color);
                g2.drawString(str1, 0, 0);


                g2.setTransform(pageTransform);
                g2.transform(AffineTransform.getTranslateInstance(t2X / zoom, t2Y / zoom));
                g2.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));
                g2.setFont(f2);
                g2.setColor(Color.blue);
                g2.drawString(str2, 0, 0);



        // On the right edge the lines mirror the left side at +90 degrees, so each start point is
        // moved by the text length to keep it centred.
        t1X = ((float)widthVal - ((fontSize + 10) * (float) zoom));
        t1Y = (float)offsetVal - ((float)heightVal - ((float)str1Width * (float)zoom)) / 2 - ((float)str1Width * (float)zoom);
        t2X = t1X - (fontSize * (float)zoom);
        t2Y = (float)offsetVal - ((float)heightVal - ((float)str2Width * (float)zoom)) / 2 - ((float)str2Width * (float)zoom);

                g2.setTransform(pageTransform);
                g2.transform(AffineTransform.getTranslateInstance(t1X / zoom, t1Y / zoom));
                g2.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
                g2.setFont(f1);
                g2.setColor(color);
                g2.drawString(str1, 0, 0);


                g2.setTransform(pageTransform);
                g2.transform(AffineTransform.getTranslateInstance(t2X / zoom, t2Y / zoom));
                g2.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
                g2.setFont(f2);
                g2.setColor(Color.blue);
                g2.drawString(str2, 0, 0);

        g2.setTransform(savedTransform);
    }  //end drawWatermark

    void renderWithTransform(Graphics g, Point2D location, double scaleX, double scaleY, double rotation1, double rotX, double rotY) {
        graphics = (Graphics2D)(g);

        if (renderingOptions.getRenderingHints() != null && renderingOptions.getRenderingHints().size() > 0)
            graphics.setRenderingHints(renderingOptions.getRenderingHints());

        // Graphics2D concatenates, so a point is scaled first, then moved to location, then
        // rotated about (rotX, rotY).
        graphics.rotate(Math.toRadians(rotation1), rotX, rotY);
        graphics.translate(location.getX(), location.getY());
        graphics.scale(scaleX, scaleY);

        baseTransform = graphics.getTransform();
        int baseHeight1 = getBaseHeight();
        int layoutWidth1 = getLayoutWidth();
        double cropX = cropOffsetX;
        double cropY = cropOffsetY;
        rotatedTransform = (AffineTransform)baseTransform.clone();
        // The page's /Rotate is added only to rotatedTransform. At 90 degrees the crop offsets
        // swap roles.
        int rotation = (360 + page.rotation) % 360;
        if (rotation == 90) {
            rotatedTransform.rotate(Math.toRadians(90), baseHeight1/2, baseHeight1/2);
            cropX = cropOffsetY;
            cropY = cropOffsetX;
        }
        else if (rotation == 180) {
            rotatedTransform.rotate(Math.toRadians(180), layoutWidth1/2, baseHeight1/2);
        }
        else if (rotation == 270) {
            rotatedTransform.rotate(Math.toRadians(270), baseHeight1/2, baseHeight1/2);
        }
        else if( (rotation %360)!=0){
            rotatedTransform.rotate(Math.toRadians(0), layoutWidth1/2, baseHeight1/2);
        }


        // Fresh clip and render stacks for each pass.
        clipStack = new Stack();
        renderStack = new Stack();

        if (viewer != null && viewer.getViewerPageHandler() != null) {
            viewer.getViewerPageHandler().beforeRenderingOnGraphics(g, pageNumber, page, viewer.getDocument());
        }
        // The transform is restored after renderContent, so afterRenderingOnGraphics sees the same
        // transform as beforeRenderingOnGraphics.
        AffineTransform af = graphics.getTransform();
        renderContent();
        graphics.setTransform(af);
        if (viewer != null && viewer.getViewerPageHandler() != null) {
            viewer.getViewerPageHandler().afterRenderingOnGraphics(g, pageNumber, page, viewer.getDocument());
        }
    }

    /**
     * graphicsPool is created on first push.
     */
    void pushGraphics(Graphics2D g) {
        if (graphicsPool == null)
            graphicsPool = new Stack();
        graphicsPool.push(g);
    }

    /**
     * Returns null if nothing was ever pushed; popping an emptied stack throws
     * EmptyStackException.
     */
    Graphics2D popGraphics() {
        if (graphicsPool != null)
            return (Graphics2D)graphicsPool.pop();
        else
            return null;
    }

    void pushTransform() {
        if (transformSaveStack == null)
            transformSaveStack = new Stack();
        // A clone is stored so later changes to baseTransform do not alter the saved copy.
        transformSaveStack.push(baseTransform.clone());
    }

    void popTransform() {
        // Does nothing if nothing was ever pushed; popping an emptied stack throws
        // EmptyStackException.
        if (transformSaveStack != null) {
            baseTransform = (AffineTransform)transformSaveStack.pop();
        }
    }

    void reportRenderError(Throwable t) {
        // With no handler, the error is dropped.
        if (renderErrorHandler != null)
            renderErrorHandler.onRenderError(owner, t);
    }

    private void renderObject(Object o) {
        RenderableElement re = (RenderableElement)o;
        re.render(graphics, this);
    }

    /**
     * Needs viewer to be non-null; only renderContent calls it, and only when viewer is set.
     * Cancellation is checked before each element. An element that is not a RenderableElement ends
     * drawing, and OutOfMemoryError is reported before stopping.
     */
    private void renderCachedObjects() {
        Object re = null;
        for (int i = 0; i < pageObjectsList.size(); i++) {
            if (viewer.renderCancelled) {
                return;
            }
            re = pageObjectsList.get(i);
            try {
                renderObject(re);
            }
            catch (ClassCastException e) {
                break;
            }
            catch (OutOfMemoryError om) {
                reportRenderError(new PdfException(PdfMessages.getString(PdfTable.unscramble(""))));
                return;
            }
        }
    }

    private void renderContent() {
        drawing = false;
        if (viewer != null) {
            // The cache is keyed by page number. On a hit, cached objects are drawn and no render
            // thread is started.
            if ((pageObjectsList = (Vector)viewer.pageObjectCache.get(new Integer(pageNumber))) != null) {
                renderCachedObjects();
                // The same license check runs on both the cached path and the threaded path.
                if (!PDFOne.isLicensed() || PDFOne.isEvaluation())
                {
                    drawWatermark(graphics, rotatedTransform);
                }

                return;
            }
        }
        renderInThread();
        if (!PDFOne.isLicensed() || PDFOne.isEvaluation())
        {
            drawWatermark(graphics, rotatedTransform);
        }
    }

    private void renderInThread() {
        // Clears items left over from an earlier pass before a new producer starts filling the
        // buffer.
        objectBuffer.items.clear();
        PdfViewerPageRenderer pyr = null;
        try {
            // If building the producer fails, the error is reported and nothing is drawn.
            pyr = new PdfViewerPageRenderer(pageNumber, document, renderErrorHandler, owner, objectBuffer);
        }
        catch (Exception e) {
            reportRenderError(e);
            return;
        }
        Thread th = new Thread(pyr, PdfRect.unscramble(""));
        th.start();
        Object renderable = null;
        PdfViewerPageRenderer startPyr = pyr;
        // Items are drawn as they are taken from objectBuffer. An item that is not a
        // RenderableElement ends the loop, and stopRendering is checked only between items.
        while (true) {
            if (document.stopRendering) {
                startPyr.flushAnnotationRenderer();
                break;
            }
            renderable = objectBuffer.get();
            try {
                renderObject(renderable);
            }
            catch (ClassCastException e) {
                break;
            }
        }

        // The producer is disposed on both loop exits.
        startPyr.dispose();
    }

    private int getBaseHeight() {
        return baseHeight;
    }

    private int getLayoutWidth() {
        return layoutWidth;
    }

    AffineTransform getBaseTransform() {
        return baseTransform;
    }
}
