/*
 * Renders one page of a document onto a Graphics2D. Each of the three constructors records an
 * owner, error handler and rendering options, then calls loadPageBox, which reads MediaBox and
 * CropBox to fix the page size and crop origin and creates the object queue. renderAt and
 * renderScaled choose a rotation centre and call renderWithTransform, which sets up the graphics
 * transform and derives renderTransform for the page's own rotation. renderPage then draws either
 * the viewer's cached object list or objects streamed from a background PageRenderTask through the
 * queue. When the activation check fails or trial mode is on, edge labels are drawn over the page.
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

class PdfPageRenderer {
    boolean fromDocument;
    /**
     * Replaced with an empty stack on every renderWithTransform call, as is transformStack.
     */
    Stack renderStack;
    PdfPage page;
    double pageScale;
    private double scale;
    float lineWidth;
    PdfPrinter printer;
    float fontSize;
    Graphics2D graphics;
    /**
     * Horizontal extent in page units as set by loadPageBox; swapped with displayWidth when the
     * page's own rotation is 90 or 270 and a differing CropBox is present.
     */
    int pageWidth;
    int pageRotationSteps;
    private int pageIndex;
    Stack transformStack;
    protected Vector pageObjectsList;
    Stack contentStack;
    /**
     * Copy of displayWidth made at the end of loadPageBox; renderWithTransform uses half of it as
     * a rotation pivot.
     */
    int displayHeight;
    /**
     * Graphics transform captured after rotate, translate and scale in renderWithTransform;
     * saveTransform and restoreTransform push and pop copies of it.
     */
    AffineTransform transform;
    private PdfRenderErrorHandler renderErrorHandler;
    int rotation;
    PdfRenderingOptions renderingOptions;
    int rotationDegrees;
    double zoom;
    Color background;
    /**
     * Created by loadPageBox; PageRenderTask fills it and renderInThread drains it.
     */
    private PageObjectQueue objectQueue;
    boolean rendering;
    /**
     * Together with cropY, the origin of the visible box in page units, taken from the CropBox or
     * MediaBox by loadPageBox.
     */
    private double cropX;
    private double cropY;
    /**
     * Created lazily by the first saveTransform call.
     */
    private Stack transformHistory;
    /**
     * The graphics transform plus the page's own rotation; drawEdgeLabels draws relative to it.
     */
    AffineTransform renderTransform;
    private Stack graphicsStack;
    private PdfViewer viewer = null;
    private PdfDocument document;
    double offsetX;
    GeneralPath clipPath;
    double scaleX;
    /**
     * Holds the page's vertical extent, and is the value getPageHeight returns.
     */
    int displayWidth;
    int layoutWidth;
    Composite composite;
    /**
     * The printer, viewer or document that built this renderer; passed to the error handler and
     * the render task.
     */
    private Object owner;
    Stack contentObjects;

    /**
     * Does nothing if saveTransform was never called; once the stack exists, more restores than
     * saves end in EmptyStackException from Stack.pop.
     */
    void restoreTransform() {
        if (transformHistory != null) {
            transform = (AffineTransform) transformHistory.pop();
        }
    }

    /**
     * A clone is pushed so later changes to transform cannot alter the saved copy; transform must
     * already be set by renderWithTransform, or the clone call throws NullPointerException.
     */
    void saveTransform() {
        if (transformHistory == null) {
            transformHistory = new Stack();
        }
        transformHistory.push(transform.clone());
    }

    void renderScaled(Graphics g, Point2D origin, double xScale, double yScale,
            int resolution) {
        double centerX = 0.0D;
        double centerY = 0.0D;
        // For 0 and 180 the centre is the page centre; for 90 both coordinates are half the width
        // and for 270 both are half the height; any other angle leaves the centre at 0,0. Integer
        // halving drops the fraction, so a width of 595 gives 297.
        if (rotationDegrees != 0 && rotationDegrees != 180) {
            if (rotationDegrees == 90) {
                centerX = (double) (getPageWidth() / 2);
                centerY = (double) (getPageWidth() / 2);
            } else if (rotationDegrees == 270) {
                centerX = (double) (getPageHeight() / 2);
                centerY = (double) (getPageHeight() / 2);
            }
        } else {
            centerX = (double) (getPageWidth() / 2);
            centerY = (double) (getPageHeight() / 2);
        }

        // scale factors are given for 72 dpi
        double scaledX = xScale * (resolution / 72.0D);
        // At 300 dpi a scale of 1.0 becomes 300/72, about 4.17 device units per page unit.
        double scaledY = yScale * (resolution / 72.0D);
        renderWithTransform(g, origin, scaledX, scaledY, (double) rotationDegrees,
                centerX, centerY);
    }

    /**
     * The stack is created on first push.
     */
    void pushGraphics(Graphics2D g) {
        if (graphicsStack == null) {
            graphicsStack = new Stack();
        }
        graphicsStack.push(g);
    }

    private int getLayoutWidth() {
        return layoutWidth;
    }

    /**
     * Returns null when nothing was ever pushed, but an existing empty stack throws
     * EmptyStackException.
     */
    Graphics2D popGraphics() {
        return graphicsStack != null ? (Graphics2D) graphicsStack.pop() : null;
    }

    void renderWithTransform(Graphics g, Point2D origin, double sofX,
            double sofY, double angle, double centerX, double centerY) {
        this.graphics = (Graphics2D) g;
        // Hints are applied only when a non-empty map is configured, so an empty map leaves the
        // graphics defaults in place.
        if (renderingOptions.getRenderingHints() != null
                && renderingOptions.getRenderingHints().size() > 0) {
            graphics.setRenderingHints(renderingOptions.getRenderingHints());
        }

        // Graphics2D concatenates each call, so page coordinates are scaled first, then translated
        // by the origin, then rotated about the centre.
        graphics.rotate(Math.toRadians(angle), centerX, centerY);
        graphics.translate(origin.getX(), origin.getY());
        graphics.scale(sofX, sofY);

        transform = graphics.getTransform();

        int bottomY = this.getDisplayHeight();
        int rightX = this.getLayoutWidth();
        double cropLeft = this.cropX;
        double cropTop = this.cropY;
        renderTransform = (AffineTransform) this.transform.clone();
        // Adding 360 makes a negative rotation land in the matching case, so -90 becomes 270;
        // values that are not multiples of 90 take the last branch, which rotates by zero.
        int inferredPageRotation = 360 + page.rotation;
        if (inferredPageRotation % 360 == 90) {
            // For a 90 degree page the pivot uses half the display height on both axes, and the
            // crop origins are swapped to match the turned axes.
            renderTransform.rotate(Math.toRadians(90.0D), (double) (bottomY / 2),
                    (double) (bottomY / 2));
            cropLeft = this.cropY;
            cropTop = this.cropX;
        } else if (inferredPageRotation % 360 == 180) {
            renderTransform.rotate(Math.toRadians(180.0D), (double) (rightX / 2),
                    (double) (bottomY / 2));
        } else if (inferredPageRotation % 360 == 270) {
            renderTransform.rotate(Math.toRadians(270.0D), (double) (bottomY / 2),
                    (double) (bottomY / 2));
        } else if (inferredPageRotation % 360 != 0) {
            renderTransform.rotate(Math.toRadians(0.0D), (double) (rightX / 2),
                    (double) (bottomY / 2));
        }

        // Fresh stacks on each pass keep state from a previous render out of this one.
        transformStack = new Stack();
        renderStack = new Stack();
        // The viewer's page handler, if there is one, sees the graphics before and after the page
        // is drawn.
        if (viewer != null && viewer.getViewerPageHandler() != null) {
            viewer.getViewerPageHandler().beforeRenderingOnGraphics(g,
                    pageIndex, page, viewer.getDocument());
        }

        // The transform is saved around renderPage so that changes made while drawing objects do
        // not reach the after-render hook or the caller.
        AffineTransform saveGt = this.graphics.getTransform();
        renderPage();
        this.graphics.setTransform(saveGt);

        if (viewer != null && viewer.getViewerPageHandler() != null) {
            viewer.getViewerPageHandler().afterRenderingOnGraphics(g,
                    pageIndex, page, viewer.getDocument());
        }

    }

    /**
     * Draws two strings on each long edge of the page, rotated to run along it in red and blue.
     * Both are sized so the first spans just under three quarters of the edge, and everything is
     * placed relative to g1Transform. The graphics transform is restored on exit.
     */
    private void drawEdgeLabels(Graphics2D g2, AffineTransform g1Transform) {
        AffineTransform originalGT = g2.getTransform();
        // Rule 3 is AlphaComposite.SRC_OVER at full opacity, so a translucent composite left by
        // page content does not fade the labels.
        g2.setComposite(AlphaComposite.getInstance(3, 1.0F));
        String s1 = PdfPageTextCache.decodeString("");
        String s2 = "";
        PdfFont pdfFont1 = null;
        PdfFont pdfFont2 = null;

        try {
            pdfFont1 = PDFUtils.createStandardFont(25);
            pdfFont2 = PDFUtils.createStandardFont(25);
        } catch (Exception e) {
            // fonts that could not be created stay null
        }

        int fontSize = 25;
        double pageHeightToDraw = (double) this.getPageHeight();
        double pageWidthToDraw = (double) this.getPageWidth();
        double textBaseY = pageHeightToDraw;
        // For an unrotated page the drawn width and height swap only when the view rotation is 90
        // or 270. For a page whose own rotation is 90 or 270 they swap unless the view rotation is
        // also 90 or 270. textBaseY is then the drawn height for 270 and the drawn width for 90.
        if (this.page.rotation != 90 && this.page.rotation != 270) {
            if (this.rotation % 360 == 90 || this.rotation % 360 == 270) {
                pageHeightToDraw = (double) this.getPageWidth();
                pageWidthToDraw = (double) this.getPageHeight();
                textBaseY = pageHeightToDraw;
            }
        } else {
            if (this.rotation % 360 == 90 || this.rotation % 360 == 270) {
                pageWidthToDraw = (double) this.getPageWidth();
                pageHeightToDraw = (double) this.getPageHeight();
            } else {
                pageHeightToDraw = (double) this.getPageWidth();
                pageWidthToDraw = (double) this.getPageHeight();
            }

            if (this.page.rotation == 270) {
                textBaseY = pageHeightToDraw;
            } else {
                textBaseY = pageWidthToDraw;
            }
        }

        float widthOfString1 = (float) pdfFont1.getWidth(s1, 1);
        float widthOfString2 = (float) pdfFont2.getWidth(s2, 1);
        // The label length limit: an edge of 800 units allows labels up to 600 units long at the
        // current scale.
        double doublePageHeight = pageHeightToDraw * 0.75;
        int sizeStep = 3;

        // grow the font until the label covers three quarters of the edge, then shrink below it
        while (widthOfString1 * this.scale < doublePageHeight) {
            fontSize += sizeStep;
            pdfFont1.setSize(fontSize);
            pdfFont2.setSize(fontSize);
            widthOfString1 = (float) pdfFont1.getWidth(s1, 1);
            widthOfString2 = (float) pdfFont2.getWidth(s2, 1);
        }

        while (widthOfString1 * this.scale >= doublePageHeight) {
            fontSize -= sizeStep;
            pdfFont1.setSize(fontSize);
            pdfFont2.setSize(fontSize);
            widthOfString1 = (float) pdfFont1.getWidth(s1, 1);
            widthOfString2 = (float) pdfFont2.getWidth(s2, 1);
        }

        // One more step down leaves a gap below the limit, and the size is then held at 3 or
        // above.
        fontSize -= sizeStep;
        pdfFont1.setSize(fontSize);
        pdfFont2.setSize(fontSize);
        widthOfString1 = (float) pdfFont1.getWidth(s1, 1);
        widthOfString2 = (float) pdfFont2.getWidth(s2, 1);
        if (fontSize < 3) {
            fontSize = 3;
            pdfFont1.setSize(fontSize);
            pdfFont2.setSize(fontSize);
            widthOfString1 = (float) pdfFont1.getWidth(s1, 1);
            widthOfString2 = (float) pdfFont2.getWidth(s2, 1);
        }

        // Style 0 is Font.PLAIN; the second label is two points smaller than the first.
        Font javaFont1 = new Font("Arial", 0, fontSize);
        Font javaFont2 = new Font("Arial", 0, fontSize - 2);
        // Left labels sit (fontSize+10) units in from the edge, the second one fontSize further
        // in. The y value centres the string on the edge. With textBaseY and height both 800 and a
        // scaled width of 600, y is 700, and the text, turned -90 degrees, runs up from 700 to
        // 100.
        float xLeftText1 = (float) (fontSize + 10) * (float) this.scale;
        float yLeftText1 = (float) textBaseY
                - ((float) pageHeightToDraw - widthOfString1 * (float) this.scale) / 2.0F;
        float xLeftText2 = xLeftText1 + (float) fontSize * (float) this.scale;
        float yLeftText2 = (float) textBaseY
                - ((float) pageHeightToDraw - widthOfString2 * (float) this.scale) / 2.0F;
        // Each label starts again from g1Transform; positions are divided by scale because they
        // were computed in scaled units.
        g2.setTransform(g1Transform);
        g2.transform(AffineTransform.getTranslateInstance((double) xLeftText1
                / this.scale, (double) yLeftText1 / this.scale));
        g2.transform(AffineTransform.getRotateInstance(Math.toRadians(-90.0D)));
        g2.setFont(javaFont1);
        g2.setColor(Color.red);
        g2.drawString(s1, 0, (int) (0.0D / this.scale));
        g2.setTransform(g1Transform);
        g2.transform(AffineTransform.getTranslateInstance(xLeftText2
                / this.scale, (double) yLeftText2 / this.scale));
        g2.transform(AffineTransform.getRotateInstance(Math.toRadians(-90.0D)));
        g2.setFont(javaFont2);
        g2.setColor(Color.blue);
        g2.drawString(s2, 0, (int) (0.0D / this.scale));
        // Right labels mirror the left ones from the right edge. y is lowered by the full string
        // length because the +90 turn makes the text run downward; in the example above y is 100,
        // and the text runs down to 700, covering the same span.
        float xRightText1 = (float) pageWidthToDraw
                - (float) (fontSize + 10) * (float) this.scale;
        float yRightText1 = (float) textBaseY
                - ((float) pageHeightToDraw - widthOfString1 * (float) this.scale) / 2.0F
                - widthOfString1 * (float) this.scale;
        float xRightText2 = xRightText1 - (float) fontSize * (float) this.scale;
        float yRightText2 = (float) textBaseY
                - ((float) pageHeightToDraw - widthOfString2 * (float) this.scale) / 2.0F
                - widthOfString2 * (float) this.scale;
        g2.setTransform(g1Transform);
        g2.transform(AffineTransform.getTranslateInstance((double) xRightText1
                / this.scale, (double) yRightText1 / this.scale));
        g2.transform(AffineTransform.getRotateInstance(Math.toRadians(90.0D)));
        g2.setFont(javaFont1);
        g2.setColor(Color.red);
        g2.drawString(s1, 0, (int) (0.0D / this.scale));
        g2.setTransform(g1Transform);
        g2.transform(AffineTransform.getTranslateInstance((double) xRightText2
                / this.scale, (double) yRightText2 / this.scale));
        g2.transform(AffineTransform.getRotateInstance(Math.toRadians(90.0D)));
        g2.setFont(javaFont2);
        g2.setColor(Color.blue);
        g2.drawString(s2, 0, (int) (0.0D / this.scale));
        g2.setTransform(originalGT);
    }

    public int getPageWidth() {
        return this.pageWidth;
    }

    /**
     * Printer variant: the document is taken from the printer, which also becomes the owner and
     * error-handler source.
     */
    public PdfPageRenderer(int pageNum, PdfPrinter pdfPrinter)
            throws IOException, PdfException {
        this.printer = null;
        this.document = null;
        this.page = null;
        this.scale = 1.0D;
        this.rotationDegrees = 0;
        this.rotation = 0;
        this.cropX = 0.0D;
        this.cropY = 0.0D;
        this.composite = null;
        this.pageRotationSteps = 0;
        this.pageScale = 1.0D;
        this.scaleX = 1.0D;
        this.offsetX = 0.0D;
        this.zoom = 0.0D;
        this.printer = pdfPrinter;
        this.pageIndex = pageNum;
        this.document = this.printer.document;
        this.renderingOptions = pdfPrinter.getDocument().getRenderingOptions();
        this.owner = this.printer;
        this.renderErrorHandler = this.printer.getRenderErrorHandler();
        this.loadPageBox();
    }

    private void renderPage() {
        // The cached object list is used only when a viewer exists and has an entry for this page
        // index; otherwise objects come from a background thread.
        this.rendering = false;
        if (this.viewer != null) {
            this.pageObjectsList = (Vector) this.viewer.pageObjectsCache
                    .get(new Integer(this.pageIndex));
            if (this.pageObjectsList != null) {
                this.renderAllObjects();
            } else {
                this.renderInThread();
            }
        } else {
            this.renderInThread();
        }

        // The labels are drawn after the page content, so they stay on top of it.
        if (!PDFOne.isActivated() || PDFOne.isTrialMode()) {
            this.drawEdgeLabels(graphics, renderTransform);
        }

    }

    /**
     * Same centre choice as renderScaled, but the scales are used as given with no resolution
     * conversion.
     */
    void renderAt(Graphics g, Point2D origin, double xScale, double yScale) {
        double centerX = 0.0D;
        double centerY = 0.0D;
        if (rotationDegrees != 0 && rotationDegrees != 180) {
            if (rotationDegrees == 90) {
                centerX = (double) (getPageWidth() / 2);
                centerY = (double) (getPageWidth() / 2);
            } else if (rotationDegrees == 270) {
                centerX = (double) (getPageHeight() / 2);
                centerY = (double) (getPageHeight() / 2);
            }
        } else {
            centerX = (double) (getPageWidth() / 2);
            centerY = (double) (getPageHeight() / 2);
        }

        this.renderWithTransform(g, origin, xScale, yScale,
                (double) this.rotationDegrees, centerX, centerY);
    }

    private void renderInThread() {
        // Objects left from an earlier render are discarded before the task starts filling the
        // queue.
        this.objectQueue.items.clear();
        PageRenderTask task = null;
        // If the task cannot be created, the error goes to the handler and nothing is drawn.
        try {
            task = new PageRenderTask(pageIndex, document, renderErrorHandler,
                    owner, objectQueue);
        } catch (Exception e) {
            this.reportError(e);
            return;
        }
        Thread thread = new Thread(task, PdfViewerPageDisplaySettings.decodeString(""));
        thread.start();
        // render queued objects until the document stops rendering or a non-renderable object arrives
        while (true) {
            // renderingStopped is checked before each object, so a stop request cancels the task
            // between objects.
            if (this.document.renderingStopped) {
                task.cancel();
                break;
            }
            Object pageObject = this.objectQueue.get();
            try {
                this.renderObject(pageObject);
                continue;
            } catch (ClassCastException e) {
            }
            break;
        }
        // The task is disposed after every exit from the loop.
        task.dispose();
    }

    /**
     * With no handler installed the error is dropped.
     */
    void reportError(Throwable error) {
        if (renderErrorHandler != null) {
            renderErrorHandler.onRenderError(owner, error);
        }

    }

    private int getDisplayHeight() {
        return displayHeight;
    }

    public int getPageHeight() {
        return displayWidth;
    }

    /**
     * Viewer variant: the viewer supplies the document, error handler and object cache, and
     * becomes the owner.
     */
    public PdfPageRenderer(int pageNum, PdfViewer pdfViewer)
            throws IOException, PdfException {
        this.printer = null;
        this.document = null;
        this.page = null;
        this.scale = 1.0D;
        this.rotationDegrees = 0;
        this.rotation = 0;
        this.cropX = 0.0D;
        this.cropY = 0.0D;
        this.composite = null;
        this.pageRotationSteps = 0;
        this.pageScale = 1.0D;
        this.scaleX = 1.0D;
        this.offsetX = 0.0D;
        this.zoom = 0.0D;
        this.viewer = pdfViewer;
        this.pageIndex = pageNum;
        this.document = this.viewer.document;
        this.renderingOptions = pdfViewer.getDocument().getRenderingOptions();
        this.owner = this.viewer;
        this.renderErrorHandler = this.viewer.getRenderErrorHandler();
        this.loadPageBox();
    }

    AffineTransform getTransform() {
        return transform;
    }

    /**
     * Reads the page's MediaBox and CropBox, resolving indirect references through the reader, and
     * sets pageWidth, displayWidth, cropX and cropY. It must run before any render call, since it
     * also creates the object queue and content stacks.
     */
    private void loadPageBox() throws IOException, PdfException {
        this.page = this.document.getPage(this.pageIndex);
        PdfArray mediaBox = (PdfArray) this.document.reader.resolveObject(
                (PdfObject) this.page.dict.entries.get(new PdfName("MediaBox")));
        PdfArray cropBox = (PdfArray) this.document.reader.resolveObject(
                (PdfObject) this.page.dict.entries.get(new PdfName("CropBox")));
        double[] mediaValues = this.page.readRegionBox(mediaBox);
        double[] cropValues = null;
        if (cropBox != null) {
            cropValues = this.page.readRegionBox(cropBox);
        }

        // The crop branch is taken only when a CropBox exists and its four values differ from the
        // MediaBox.
        if (cropBox != null && !this.page.isArraysEqual(mediaValues, cropValues)) {
            Rectangle2D.Double cropRect = new Rectangle2D.Double();
            Rectangle2D.Double mediaRect = new Rectangle2D.Double();
            mediaRect = new Rectangle2D.Double();
            mediaRect.setRect(mediaValues[0], mediaValues[1], Math.abs(mediaValues[0] - mediaValues[2]),
                    Math.abs(mediaValues[1] - mediaValues[3]));
            cropRect.setRect(mediaValues[0], mediaValues[1], Math.abs(mediaValues[0] - mediaValues[2]),
                    Math.abs(mediaValues[1] - mediaValues[3]));
            cropRect = new Rectangle2D.Double();
            // The CropBox values go into the rectangle's width and height slots as they stand, so
            // the real extent is the difference. For a CropBox of 10 20 510 720 this gives a crop
            // width of 500 and a height of 700, with origin 10, 20.
            cropRect.setRect(cropValues[0], cropValues[1], cropValues[2], cropValues[3]);
            int cropWidth = (int) Math.abs(cropRect.getWidth() - cropRect.getX());
            int cropHeight = (int) Math.abs(cropRect.getHeight() - cropRect.getY());
            int mediaWidth = (int) Math.ceil(this.page.getWidth());
            int mediaHeight = (int) Math.ceil(this.page.getHeight());
            // If the crop box is larger than the page on both axes, the media size and media
            // origin are used instead.
            if (cropWidth > mediaWidth && cropHeight > mediaHeight) {
                this.pageWidth = mediaWidth;
                this.displayWidth = mediaHeight;
                Rectangle2D.Double fullRect = new Rectangle2D.Double();
                Rectangle2D.Double fullRectCopy = new Rectangle2D.Double();
                double[] fullValues = this.page.readRegionBox(mediaBox);
                fullRect.setRect(fullValues[0], fullValues[1], Math.abs(fullValues[0] - fullValues[2]),
                        Math.abs(fullValues[1] - fullValues[3]));
                fullRectCopy.setRect(fullValues[0], fullValues[1], Math.abs(fullValues[0] - fullValues[2]),
                        Math.abs(fullValues[1] - fullValues[3]));
                this.cropX = fullRect.getX();
                this.cropY = fullRect.getY();
            } else {
                this.pageWidth = cropWidth;
                this.displayWidth = cropHeight;
                this.cropX = Math.min(cropRect.getX(), cropRect.getWidth());
                this.cropY = Math.min(cropRect.getY(), cropRect.getHeight());
            }

            Rectangle2D.Double visibleRect = new Rectangle2D.Double();
            visibleRect.setRect(this.cropX, this.cropY,
                    Math.abs(cropRect.getWidth() - cropRect.getX()),
                    Math.abs(cropRect.getHeight() - cropRect.getY()));
            // For a page rotated 90 the dimensions swap and the crop origin is taken from the
            // page's own crop and negative offset values; for 270 only the dimensions swap.
            int pageRotation = 360 + this.page.rotation;
            if (pageRotation % 360 == 90) {
                int swappedWidth = this.pageWidth;
                this.pageWidth = this.displayWidth;
                this.displayWidth = swappedWidth;
                double swappedX = this.cropX;
                this.cropX = this.cropY;
                this.cropY = swappedX;
                this.cropX = this.page.pageCropLeft + this.page.negOffsetY;
                this.cropY = this.page.pageCropTop + this.page.negOffsetX;
            } else if (pageRotation % 360 == 270) {
                int swappedWidth = this.pageWidth;
                this.pageWidth = this.displayWidth;
                this.displayWidth = swappedWidth;
            }
        } else {
            // With no distinct CropBox the ceiled page size is used and the origin is the
            // MediaBox's first corner.
            this.pageWidth = (int) Math.ceil(this.page.getWidth());
            this.displayWidth = (int) Math.ceil(this.page.getHeight());
            Rectangle2D.Double mediaRect = new Rectangle2D.Double();
            Rectangle2D.Double mediaRectCopy = new Rectangle2D.Double();
            mediaRectCopy = new Rectangle2D.Double();
            mediaRect.setRect(mediaValues[0], mediaValues[1], Math.abs(mediaValues[0] - mediaValues[2]),
                    Math.abs(mediaValues[1] - mediaValues[3]));
            mediaRectCopy.setRect(mediaValues[0], mediaValues[1], Math.abs(mediaValues[0] - mediaValues[2]),
                    Math.abs(mediaValues[1] - mediaValues[3]));
            this.cropX = mediaRect.getX();
            this.cropY = mediaRect.getY();
            // A MediaBox written with its zero corner last, such as 612 792 0 0, gives x equal to
            // width at 612, so the origin is reset to 0 on that axis.
            if (mediaValues[2] == 0.0D && mediaRect.getX() == mediaRect.getWidth()) {
                this.cropX = 0.0D;
            }

            if (mediaValues[3] == 0.0D && mediaRect.getY() == mediaRect.getHeight()) {
                this.cropY = 0.0D;
            }
        }

        // layoutWidth and displayHeight start as copies of the final page size.
        this.layoutWidth = this.pageWidth;
        this.displayHeight = this.displayWidth;
        this.objectQueue = new PageObjectQueue();
        this.contentObjects = new Stack();
        this.contentStack = new Stack();
    }

    /**
     * Document variant: fromDocument is set and the document itself is the owner.
     */
    public PdfPageRenderer(int pageNum, PdfDocument pdfDocument)
            throws IOException, PdfException {
        this.printer = null;
        this.document = null;
        this.page = null;
        this.scale = 1.0D;
        this.rotationDegrees = 0;
        this.rotation = 0;
        this.cropX = 0.0D;
        this.cropY = 0.0D;
        this.composite = null;
        this.pageRotationSteps = 0;
        this.pageScale = 1.0D;
        this.scaleX = 1.0D;
        this.offsetX = 0.0D;
        this.zoom = 0.0D;
        this.pageIndex = pageNum;
        this.document = pdfDocument;
        this.fromDocument = true;
        this.renderingOptions = pdfDocument.getRenderingOptions();
        this.owner = this.document;
        this.renderErrorHandler = this.document.getRenderErrorHandler();
        this.loadPageBox();
    }

    /**
     * Any object that is not a PageElement throws ClassCastException here, which both rendering
     * loops take as the end of the page.
     */
    private void renderObject(Object pageObject) {
        ((PageElement) pageObject).render(this.graphics, this);
    }

    /**
     * Draws the viewer's cached objects in order. It requires viewer to be non-null, which
     * renderPage ensures.
     */
    private void renderAllObjects() {
        int index = 0;

        for (; index < this.pageObjectsList.size(); ++index) {
            // The viewer's cancel flag is read before each object, so cancelling stops between
            // objects.
            if (this.viewer.renderingCancelled) {
                return;
            }

            Object pageObject = this.pageObjectsList.get(index);

            try {
                this.renderObject(pageObject);
            } catch (ClassCastException e) {
                break;
            } catch (OutOfMemoryError e) {
                // Running out of memory on one object is reported as a PdfException, and the
                // remaining objects are skipped.
                this.reportError(new PdfException(
                        PdfMessages.getString(PdfPageTextCache.decodeString(""))));
                break;
            }
        }

    }
}
