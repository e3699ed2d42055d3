/*
 * Works out a page's on-screen size and crop origin from its MediaBox and CropBox, then draws the
 * page onto a caller's Graphics under a rotation, translation and scale. Each of the three
 * constructors stores the rendering options, the error handler and the error source, then calls
 * initPageGeometry, which must finish before any render call. A render sets graphics and
 * currentTransform and builds pageTransform from the page's own rotation. It then either replays
 * brush objects the viewer has cached for the page or takes objects a worker thread puts on a
 * SyncQueue. Each object draws itself against the shared graphics and this renderer's stacks.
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
    private PdfDocument document = null;
    private PdfViewer viewer = null;
    private PdfPrinter printer = null;
    /**
     * Passed as the source argument to the error handler; it is the viewer, document or printer
     * that built this renderer.
     */
    private Object errorSource;
    /**
     * Brush objects the viewer has cached for this page; when present, the page is drawn from them
     * without starting a worker thread.
     */
    protected Vector pageObjectsList;
    /**
     * Created once in initPageGeometry and reused by every render; the worker thread fills it and
     * renderInThread drains it.
     */
    private SyncQueue renderQueue;
    /**
     * Copied from the final page size at the end of initPageGeometry; renderWithTransform uses
     * these as the pivot for the page's own rotation.
     */
    int bufferWidth;
    int bufferHeight;
    Graphics2D graphics;
    private Stack graphicsStack;
    private Stack transformStack;
    /**
     * Captured from graphics after renderWithTransform applies its rotate, translate and scale;
     * saveTransform and restoreTransform push and pop clones of it.
     */
    AffineTransform currentTransform;
    /**
     * currentTransform plus the page's own rotation; the trial marks are placed against this
     * transform.
     */
    AffineTransform pageTransform;
    int pageWidth, pageHeight;
    /**
     * Crop origin in page units; for 90-degree pages it is replaced by page crop and offset
     * values.
     */
    private double cropX, cropY;
    private double zoom = 1.0;
    Stack drawStack;
    int pageRotation = 0;
    Stack objectStack;
    Stack stateStack;
    int userRotation = 0;
    boolean needsRedraw;
    Stack layerStack;
    private PdfRenderErrorHandler errorHandler;
    boolean usesDocument;
    Color background;
    PdfRenderingOptions renderingOptions;
    PdfPage page = null;
    GeneralPath clipPath;
    Composite composite = null;
    float lineWidth;
    float floatScale;
    int renderFlags = 0;
    double zoomFactor = 1.0;
    /**
     * One-based; each constructor adds one to the zero-based index it receives, and every lookup
     * subtracts one again.
     */
    private int pageNumber;
    double renderScale = 1.0;
    double baseOffset = 0.0;
    double marginX = 0.0;


    /**
     * Reads the document from the viewer's field but takes the rendering options through
     * getDocument().
     */
    public PageRenderer(int pageNum, PdfViewer pdfViewer) throws IOException, PdfException {
        this.viewer = pdfViewer;
        pageNumber = pageNum + 1;
        document = this.viewer.document;
        renderingOptions = pdfViewer.getDocument().getRenderingOptions();
        errorSource = this.viewer;
        errorHandler = this.viewer.getRenderErrorHandler();
        initPageGeometry();
    }

    /**
     * The only constructor that sets usesDocument.
     */
    public PageRenderer(int pageNum, PdfDocument document) throws IOException, PdfException {
        pageNumber = pageNum + 1;
        this.document = document;
        usesDocument = true;
        renderingOptions = document.getRenderingOptions();
        errorSource = this.document;
        errorHandler = document.getRenderErrorHandler();
        initPageGeometry();
    }

    public PageRenderer(int pageNum, PdfPrinter printer) throws IOException, PdfException {
        this.printer = printer;
        this.pageNumber = pageNum + 1;
        this.document = printer.document;
        renderingOptions = printer.getDocument().getRenderingOptions();
        errorSource = this.printer;
        errorHandler = this.printer.getRenderErrorHandler();
        initPageGeometry();
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Pushes a clone, so later changes to currentTransform don't alter the saved copy;
     * currentTransform must already be set by renderWithTransform.
     */
    void saveTransform() {
        if (transformStack == null) {
            transformStack = new Stack();
        }
        transformStack.push(currentTransform.clone());
    }

    /**
     * Does nothing if no save has ever been made; once the stack exists, popping it when empty
     * throws EmptyStackException.
     */
    void restoreTransform() {
        if (transformStack != null) {
            currentTransform = (AffineTransform) transformStack.pop();
        }
    }

    AffineTransform getCurrentTransform() {
        return currentTransform;
    }

    void pushGraphics(Graphics2D g) {
        if (graphicsStack == null) {
            graphicsStack = new Stack();
        }
        graphicsStack.push(g);
    }

    /**
     * Returns null before the first push; after that an empty stack throws EmptyStackException.
     */
    Graphics2D popGraphics() {
        if (graphicsStack != null) {
            return (Graphics2D) graphicsStack.pop();
        }
        return null;
    }

    private int getBufferWidth() {
        return bufferWidth;
    }

    private int getBufferHeight() {
        return bufferHeight;
    }

    /**
     * Same rotation pivot as renderAt, but the scale is also converted from 72-unit-per-inch page
     * space to the given DPI.
     */
    void renderScaled(Graphics g, Point2D upperLeft,
                      double scaleX, double scaleY, int DPI) {
        double translateX = 0, translateY = 0;
        // Picks the pivot for the user rotation with integer halves, e.g. a 600x800 page at 90
        // turns about (300, 300) and a 601-wide page uses 300; any other angle leaves the pivot at
        // (0, 0).
        switch (pageRotation) {
            case 90:
                translateX = getPageWidth() / 2;
                translateY = getPageWidth() / 2;
                break;
            case 270:
                translateX = getPageHeight() / 2;
                translateY = getPageHeight() / 2;
                break;
            case 180:
            case 0:
                translateX = getPageWidth() / 2;
                translateY = getPageHeight() / 2;
                break;
        }
        // At 144 DPI a scale of 1.0 becomes 2.0; at 72 DPI the scale is unchanged.
        scaleX = scaleX * (DPI / 72.0);
        scaleY = scaleY * (DPI / 72.0);
        renderWithTransform(g, upperLeft, scaleX, scaleY, pageRotation,
                translateX, translateY);
    }

    /**
     * Without a handler the error is dropped.
     */
    void reportError(Throwable e) {
        if (errorHandler != null) {
            errorHandler.onRenderError(errorSource, e);
        }
    }

    /**
     * Draws with the caller's scale as given, without any DPI conversion.
     */
    void renderAt(Graphics g, Point2D coord, double dimScaleX, double dimScaleY) {
        double translateX = 0, translateY = 0;
        switch (pageRotation) {
            case 90:
                translateX = getPageWidth() / 2;
                translateY = getPageWidth() / 2;
                break;
            case 270:
                translateX = getPageHeight() / 2;
                translateY = getPageHeight() / 2;
                break;
            case 180:
            case 0:
                translateX = getPageWidth() / 2;
                translateY = getPageHeight() / 2;
                break;
        }
        renderWithTransform(g, coord, dimScaleX, dimScaleY, pageRotation,
                translateX, translateY);
    }

    /**
     * Graphics2D concatenates these calls, so page points are first scaled, then translated to
     * coord, then rotated about the pivot. page must already be loaded by initPageGeometry.
     */
    void renderWithTransform(Graphics g, Point2D coord, double dimScaleX, double dimScaleY,
                             double rotateAngle, double translateX, double translateY) {
        graphics = (Graphics2D) g;
        // Hints are applied only when the options hold a non-empty set.
        if (renderingOptions.getRenderingHints() != null &&
                renderingOptions.getRenderingHints().size() > 0) {
            graphics.setRenderingHints(renderingOptions.getRenderingHints());
        }
        graphics.rotate(Math.toRadians(rotateAngle), translateX, translateY);
        graphics.translate(coord.getX(), coord.getY());
        graphics.scale(dimScaleX, dimScaleY);
        currentTransform = graphics.getTransform();
        int cropHeight = getBufferHeight();
        int cropWidth = getBufferWidth();
        double tx = cropX;
        double ty = cropY;
        pageTransform = (AffineTransform) currentTransform.clone();
        // Normalizes the page rotation so that -90 becomes 270; the 90 and 270 cases turn about
        // (cropHeight/2, cropHeight/2), the same square pivot renderScaled uses.
        switch ((360 + page.rotation) % 360) {
            case 90:
                double temp = 0;
                temp = tx;
                tx = ty;
                ty = temp;
                pageTransform.rotate(Math.toRadians(90), cropHeight / 2, cropHeight / 2);
                break;
            case 270:
                pageTransform.rotate(Math.toRadians(270), cropHeight / 2, cropHeight / 2);
                break;
            case 180:
                pageTransform.rotate(Math.toRadians(180), cropWidth / 2, cropHeight / 2);
                break;
            case 0:
            default:
                if ((360 + page.rotation) % 360 != 0) {
                    pageTransform.rotate(Math.toRadians(0), cropWidth / 2, cropHeight / 2);
                }
                break;
        }
        // Each render starts with fresh, empty layer and draw stacks.
        layerStack = new Stack();
        drawStack = new Stack();
        // Viewer page handlers are notified with the zero-based page index before and after the
        // page is drawn.
        if (viewer != null) {
            if (viewer.getViewerPageHandler() != null) {
                viewer.getViewerPageHandler().beforeRenderingOnGraphics(g, pageNumber - 1, page,
                        viewer.getDocument());
            }
        }
        // Restoring this after renderPage undoes any transform left by rendered objects or trial
        // marks, while the rotate, translate and scale above stay on the caller's Graphics.
        AffineTransform ctm = graphics.getTransform();
        renderPage();
        graphics.setTransform(ctm);
        if (viewer != null) {
            if (viewer.getViewerPageHandler() != null) {
                viewer.getViewerPageHandler().afterRenderingOnGraphics(g, pageNumber - 1, page,
                        viewer.getDocument());
            }
        }
    }

    /**
     * The viewer's cache is keyed by the zero-based page index; a viewer with no cached list, and
     * every document or printer renderer, goes through the worker thread.
     */
    private void renderPage() {
        needsRedraw = false;
        if (viewer != null) {
            pageObjectsList = (Vector) viewer.pageObjectsMap.get(new Integer(pageNumber - 1));
            if (pageObjectsList != null) {
                renderPageObjects();
            }
            else {
                renderInThread();
            }
        }
        else {
            renderInThread();
        }
        // Drawn after the page content, so the marks sit on top of it.
        drawTrialMarks(graphics, pageTransform);
        if (!PDFOne.isActivated() || PDFOne.isDemo()) {
            drawTrialMarks(graphics, pageTransform);
        }
    }

    /**
     * Sizes the mark text so its width comes just under three quarters of the reference height,
     * then draws red and blue strings turned -90 degrees near the left edge and turned 90 degrees
     * near the right edge, centred along each edge. The caller's transform is restored at the end.
     */
    private void drawTrialMarks(Graphics2D g, AffineTransform transform) {
        AffineTransform ctm = g.getTransform();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        String redMark = PdfTable.decodeString("");
        String blueMark = "";
        PdfFont fontRed = null;
        PdfFont fontBlue = null;
        try {
            fontRed = PdfFont.create("Arial", 25, Font.PLAIN);
            fontBlue = PdfFont.create("Arial", 25, Font.PLAIN);
        } catch (Exception e) {
        }
        // Widths are measured at scale 1 and recomputed after every size change.
        float widthRedBy1 = (float) fontRed.getWidth(redMark, 1);
        float widthBlueBy1 = (float) fontBlue.getWidth(blueMark, 1);
        int markFontSize = 25;
        double pageBoxHeight = getPageHeight();
        double pageRenderWidth = getPageWidth();
        double refWidth = pageBoxHeight;
        double refHeight;
        // For a 600x800 page with rotation 90 and user rotation 0, width and height swap:
        // pageBoxHeight 600, pageRenderWidth 800, refHeight 600, refWidth 800. A negative user
        // rotation such as -90 matches neither 90 nor 270, because Java's % keeps the sign.
        if (page.rotation == 90 || page.rotation == 270) {
            if ((userRotation % 360) == 90 || (userRotation % 360) == 270) {
                pageRenderWidth = getPageWidth();
                pageBoxHeight = getPageHeight();
            }
            else {
                pageBoxHeight = getPageWidth();
                pageRenderWidth = getPageHeight();
            }
            refHeight = pageBoxHeight;
            if (page.rotation == 270) {
                refWidth = pageBoxHeight;
            }
            else {
                refWidth = pageRenderWidth;
            }
        }
        else {
            // An unrotated 600x800 page turned 90 by the user gets refWidth and pageBoxHeight 600
            // and pageRenderWidth 800; with user rotation 0 all reference values stay 800 except
            // pageRenderWidth 600.
            if ((userRotation % 360) == 90 || (userRotation % 360) == 270) {
                refWidth = pageBoxHeight = getPageWidth();
                pageRenderWidth = getPageHeight();
            }
            refHeight = pageBoxHeight;
        }
        // With refHeight 800 the target width is 600.
        double percentage = 75;
        double fitVertically = refHeight * (percentage / 100);
        // Grows in steps of 3 from 25 until the width reaches the target, then the next loop
        // shrinks in steps of 3 until it falls below. For example, if 40 first exceeds it and 37
        // fits, the size ends at 34 after the extra step below.
        while ((widthRedBy1 * zoom) < fitVertically) {
            markFontSize += 3;
            fontRed.setSize(markFontSize);
            fontBlue.setSize(markFontSize);
            widthRedBy1 = (float) fontRed.getWidth(redMark, 1);
            widthBlueBy1 = (float) fontBlue.getWidth(blueMark, 1);
        }
        while ((widthRedBy1 * zoom) >= fitVertically) {
            markFontSize -= 3;
            fontRed.setSize(markFontSize);
            fontBlue.setSize(markFontSize);
            widthRedBy1 = (float) fontRed.getWidth(redMark, 1);
            widthBlueBy1 = (float) fontBlue.getWidth(blueMark, 1);
        }
        markFontSize = markFontSize - 3;
        fontRed.setSize(markFontSize);
        fontBlue.setSize(markFontSize);
        widthRedBy1 = (float) fontRed.getWidth(redMark, 1);
        widthBlueBy1 = (float) fontBlue.getWidth(blueMark, 1);
        // A floor of 3 keeps the font drawable on very small pages.
        if (markFontSize < 3) {
            markFontSize = 3;
            fontRed.setSize(markFontSize);
            fontBlue.setSize(markFontSize);
            widthRedBy1 = (float) fontRed.getWidth(redMark, 1);
            widthBlueBy1 = (float) fontBlue.getWidth(blueMark, 1);
        }
        // The blue string is drawn 2 points smaller than the red one.
        Font drawTrialRedFont = new Font("Arial", Font.PLAIN, markFontSize);
        Font drawTrialBlueFont = new Font("Arial", Font.PLAIN, markFontSize - 2);
        // Left-edge strings sit markFontSize + 10 in from the edge, with blue one font size
        // further in. y = refWidth - (pageBoxHeight - width)/2 centres text turned -90, which runs
        // upward from y: with refWidth 800, pageBoxHeight 800 and width 500, y is 650 and the text
        // ends at 150.
        float xCoordinate = (float) (markFontSize + 10) * (float) zoom;
        float yCoordinate = (float) refWidth -
                (((float) pageBoxHeight - (widthRedBy1 * (float) zoom)) / 2.0f);
        float xCoordinateBlue = xCoordinate + ((float) markFontSize * (float) zoom);
        float yCoordinateBlue = (float) refWidth -
                (((float) pageBoxHeight - (widthBlueBy1 * (float) zoom)) / 2.0f);
        // Each string starts again from pageTransform, so one string's translate and rotate never
        // add to the next.
        g.setTransform(transform);
        g.transform(AffineTransform.getTranslateInstance(xCoordinate / zoom, yCoordinate / zoom));
        g.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));
        g.setFont(drawTrialRedFont);
        g.setColor(Color.red);
        g.drawString(redMark, 0, 0);
        g.setTransform(transform);
        g.transform(AffineTransform.getTranslateInstance(xCoordinateBlue / zoom,
                yCoordinateBlue / zoom));
        g.transform(AffineTransform.getRotateInstance(Math.toRadians(-90)));
        g.setFont(drawTrialBlueFont);
        g.setColor(Color.blue);
        g.drawString(blueMark, 0, 0);
        // Mirrors the left-edge placement from pageRenderWidth. Text turned 90 runs downward, so
        // its start is the centred start minus its width: 150 in the example above, ending at 650.
        float xCoordinateBottom = (float) pageRenderWidth -
                ((float) (markFontSize + 10) * (float) zoom);
        float yCoordinateBottom = (float) refWidth -
                (((float) pageBoxHeight - (widthRedBy1 * (float) zoom)) / 2.0f) - (widthRedBy1 * (float) zoom);
        float xCoordinateBlueBottom = xCoordinateBottom -
                ((float) markFontSize * (float) zoom);
        float yCoordinateBlueBottom = (float) refWidth -
                (((float) pageBoxHeight - (widthBlueBy1 * (float) zoom)) / 2.0f) - (widthBlueBy1 * (float) zoom);
        g.setTransform(transform);
        g.transform(AffineTransform.getTranslateInstance(xCoordinateBottom / zoom,
                yCoordinateBottom / zoom));
        g.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
        g.setFont(drawTrialRedFont);
        g.setColor(Color.red);
        g.drawString(redMark, 0, 0);
        g.setTransform(transform);
        g.transform(AffineTransform.getTranslateInstance(xCoordinateBlueBottom / zoom,
                yCoordinateBlueBottom / zoom));
        g.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
        g.setFont(drawTrialBlueFont);
        g.setColor(Color.blue);
        g.drawString(blueMark, 0, 0);
        g.setTransform(ctm);
    }

    /**
     * Checks the viewer's cancel flag before each object. A non-brush entry ends the loop quietly,
     * and running out of memory is reported through the error handler and also ends it; any other
     * exception propagates to the caller.
     */
    private void renderPageObjects() {
        Object currentObject = null;
        for(int objectIndex = 0; objectIndex < pageObjectsList.size(); objectIndex++) {
            if (viewer.cancelRendering) {
                return;
            }
            try {
                currentObject = pageObjectsList.get(objectIndex);
                renderObject(currentObject);
            } catch (ClassCastException ex) {
                break;
            } catch (OutOfMemoryError ome) {
                reportError(new PdfException(PdfMessages.getString(PdfAction.decodeString(""))));
                break;
            }
        }
    }

    /**
     * A ClassCastException here is how both loops detect an entry that isn't a brush.
     */
    private void renderObject(Object renderObject) {
        ((AbstractBrush) renderObject).render(graphics, this);
    }

    /**
     * Clears entries left from an earlier render and starts a worker for the zero-based page.
     * Objects are drawn as they are taken from the queue until the document's abort flag is set or
     * a non-brush entry arrives. If the worker can't be built, the error is reported and nothing
     * is drawn.
     */
    private void renderInThread() {
        renderQueue.items.clear();
        PdfViewerPageRenderer renderRunnable = null;
        try {
            renderRunnable = new PdfViewerPageRenderer(pageNumber - 1, document, errorHandler, errorSource, renderQueue);
        } catch (Exception e) {
            reportError(e);
            return;
        }
        Thread renderThread = new Thread(renderRunnable, PdfAction.decodeString(""));
        renderThread.start();
        Object renderObject = null;
        for(;;) {
            // Checked before each take; on abort the worker's content writer is flushed before
            // leaving.
            if (document.abortRendering) {
                renderRunnable.flushContentWriter();
                break;
            }

            renderObject = renderQueue.get();
            try {
                renderObject(renderObject);
            } catch (ClassCastException cce) {
                // an entry that is not a renderable object ends the queue
                break;
            }
        }
        // Runs on both exits from the loop.
        renderRunnable.dispose();
    }

    /**
     * Uses the CropBox only when it exists and differs from the MediaBox; otherwise the page size
     * is rounded up and the MediaBox's lower-left corner becomes the crop origin.
     */
    private void initPageGeometry() throws IOException, PdfException {
        page = document.getPage(pageNumber - 1);
        PdfArray mediaBox = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.entries.get(new PdfName("MediaBox")));
        PdfArray cropBox = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.entries.get(new PdfName("CropBox")));
        double[] mediaBoxRegion = page.readRegionBox(mediaBox);
        double[] cropBoxRegion = null;
        if (cropBox != null) {
            cropBoxRegion = page.readRegionBox(cropBox);
        }
        // Set page width and height
        if ((cropBox != null) && !page.isArraysEqual(mediaBoxRegion, cropBoxRegion)) {
            Rectangle2D.Double originRect = new Rectangle2D.Double();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            originRect.setRect(mediaBoxRegion[0], mediaBoxRegion[1],
                    Math.abs(mediaBoxRegion[0] - mediaBoxRegion[2]),
                    Math.abs(mediaBoxRegion[1] - mediaBoxRegion[3]));
            rect.setRect(mediaBoxRegion[0], mediaBoxRegion[1],
                    Math.abs(mediaBoxRegion[0] - mediaBoxRegion[2]),
                    Math.abs(mediaBoxRegion[1] - mediaBoxRegion[3]));
            Rectangle2D cropRect = new Rectangle2D.Double();
            // The box's upper-right corner is stored in the width and height slots, so width - x
            // and height - y give the crop size. For a CropBox of [36 36 576 756] that is 540 x
            // 720 with origin (36, 36).
            cropRect.setRect(cropBoxRegion[0], cropBoxRegion[1], cropBoxRegion[2], cropBoxRegion[3]);
            int cropBoxRegionWidth = (int) Math.abs(
                    cropRect.getWidth() - cropRect.getX());
            int cropBoxRegionHeight = (int) Math.abs(
                    cropRect.getHeight() - cropRect.getY());
            // These locals shadow the fields and hold the page size rounded up.
            int pageWidth = (int) Math.ceil(page.getWidth());
            int pageHeight = (int) Math.ceil(page.getHeight());
            // A crop box larger than the page in both directions falls back to the page size and
            // the MediaBox origin.
            if ((cropBoxRegionWidth > pageWidth) && (cropBoxRegionHeight > pageHeight)) {
                this.pageWidth = pageWidth;
                this.pageHeight = pageHeight;
                Rectangle2D.Double cropRect2 = new Rectangle2D.Double();
                Rectangle2D.Double rect2 = new Rectangle2D.Double();
                double[] mediaBoxRegion2 = page.readRegionBox(mediaBox);
                cropRect2.setRect(mediaBoxRegion2[0], mediaBoxRegion2[1],
                        Math.abs(mediaBoxRegion2[0] - mediaBoxRegion2[2]),
                        Math.abs(mediaBoxRegion2[1] - mediaBoxRegion2[3]));
                rect2.setRect(mediaBoxRegion2[0], mediaBoxRegion2[1],
                        Math.abs(mediaBoxRegion2[0] - mediaBoxRegion2[2]),
                        Math.abs(mediaBoxRegion2[1] - mediaBoxRegion2[3]));
                cropX = cropRect2.getX();
                cropY = cropRect2.getY();
            }
            else {
                this.pageWidth = cropBoxRegionWidth;
                this.pageHeight = cropBoxRegionHeight;
                // min keeps the lower corner when a box lists its corners in reverse order.
                cropX = Math.min(cropRect.getX(), cropRect.getWidth());
                cropY = Math.min(cropRect.getY(), cropRect.getHeight());
            }
            new Rectangle2D.Double().setRect(cropX, cropY,
                    Math.abs(cropRect.getWidth() - cropRect.getX()),
                    Math.abs(cropRect.getHeight() - cropRect.getY()));
            // Both 90 and 270 swap width and height; only 90 also replaces the crop origin with
            // the page's crop-left and crop-top values plus its offsets. 0 and 180 keep both.
            switch ((360 + page.rotation) % 360) {
                case 90:
                    int temp = 0;
                    temp = this.pageWidth;
                    this.pageWidth = this.pageHeight;
                    this.pageHeight = temp;
                    double ttemp = 0;
                    ttemp = cropX;
                    cropX = cropY;
                    cropY = ttemp;
                    cropX = page.pageCropLeft + page.negOffsetY;
                    cropY = page.pageCropTop + page.negOffsetX;
                    break;
                case 270:
                    int tmpWidth = this.pageWidth;
                    this.pageWidth = this.pageHeight;
                    this.pageHeight = tmpWidth;
                    break;
                case 180:
                default:
                    break;
            }
        }
        else {
            this.pageWidth = (int) Math.ceil(page.getWidth());
            this.pageHeight = (int) Math.ceil(page.getHeight());
            Rectangle2D.Double originRect = new Rectangle2D.Double();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            originRect.setRect(mediaBoxRegion[0], mediaBoxRegion[1],
                    Math.abs(mediaBoxRegion[0] - mediaBoxRegion[2]),
                    Math.abs(mediaBoxRegion[1] - mediaBoxRegion[3]));
            rect.setRect(mediaBoxRegion[0], mediaBoxRegion[1],
                    Math.abs(mediaBoxRegion[0] - mediaBoxRegion[2]),
                    Math.abs(mediaBoxRegion[1] - mediaBoxRegion[3]));
            cropX = originRect.getX();
            cropY = originRect.getY();
            // For a MediaBox written as [612 792 0 0], x 612 equals the width 612, so the origin
            // is reset to 0; the same rule applies to y.
            if ((mediaBoxRegion[2] == 0) && (originRect.getX() == originRect.getWidth())) {
                cropX = 0;
            }
            if ((mediaBoxRegion[3] == 0) && (originRect.getY() == originRect.getHeight())) {
                cropY = 0;
            }
        }
        // The buffer takes the final, possibly swapped, page size.
        bufferWidth = pageWidth;
        bufferHeight = pageHeight;
        // The queue and stacks exist only after this runs, so every render depends on the
        // constructor completing.
        renderQueue = new SyncQueue();
        objectStack = new Stack();
        stateStack = new Stack();
    }
}
