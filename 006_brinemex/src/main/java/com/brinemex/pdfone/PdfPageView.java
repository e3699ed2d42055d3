/*
 * Swing panel that shows one page of the viewer's document. The constructor reads the page's
 * MediaBox and CropBox to fix the page size in points. getPreferredSize pulls dpi, rotation and
 * zoom from the viewer each time layout asks. It swaps width and height on quarter turns and
 * repositions link annotation panels when zoom or rotation changed. paint builds those panels on
 * first use, paints the children, and renders the page through PageRenderer. It then adds a dashed
 * selection rectangle and, depending on viewer settings, page borders.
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
    /**
     * Device pixels per PDF unit, dpi divided by 72; setZoom multiplies it in.
     */
    private double dpiScale = 1.0;
    PdfDocument document;
    /**
     * Scale from page units to pixels: the viewer's percentage divided by 100, times dpiScale. It
     * stays 1.0 until setZoom is called.
     */
    private double zoom = 1.0;
    /**
     * Angle currently reflected in pageWidth and pageHeight; applyRotation compares against it to
     * decide whether to swap them.
     */
    int rotation = 0;
    private static final long serialVersionUID = 1L;

    protected int getRotation() {
        return rotation;
    }
    /**
     * Page size in units after any swap for rotation; the panel's pixel size is these values times
     * zoom.
     */
    int pageWidth;
    int pageHeight;
    /**
     * Size fixed by the constructor; unlike pageWidth and pageHeight it is not swapped by later
     * viewer rotation.
     */
    int actualWidth;
    int actualHeight;

    protected int getActualPageWidth() {
        return actualWidth;
    }

    /**
     * Reads dpi before zoom because setZoom multiplies by dpiScale. Example: zoom 150 at 96 dpi
     * gives dpiScale 1.333 and zoom 2.0, so a 612 by 792 page prefers 1224 by 1584. Annotation
     * panels are repositioned only when this call actually changed zoom or rotation.
     */
    public Dimension getPreferredSize() {
        double oldZoom = zoom;
        int oldRotation = rotation;
        if (viewer != null) {
            setDpiScale(viewer.getDpi());
            // applyRotation runs before setZoom, so the size it sets uses the previous zoom; the
            // dimension returned below uses the new one.
            applyRotation(viewer.getRotationAngle());
            setZoom(viewer.getZoom());
        }
        Dimension dimension = new Dimension(
                (int) Math.ceil(pageWidth * zoom),
                (int) Math.ceil(pageHeight * zoom));

        if (oldZoom != zoom || oldRotation != rotation) {
            resetAnnotationBounds(dimension);
        }

        return dimension;
    }

    /**
     * PDF user space has 72 units per inch, so 72 dpi gives 1.0 and 144 dpi gives 2.0.
     */
    private void setDpiScale(int dpi) {
        dpiScale = dpi / 72d;
    }
    private PdfPage page = null;
    int pageIndex;

    protected int getActualPageHeight() {
        return actualHeight;
    }

    /**
     * Swaps pageWidth and pageHeight only when the angle moves between 0/180 and 90/270. For
     * example, 0 to 90 swaps, 90 to 270 does not, and 270 to 180 swaps back. Any other angle is
     * treated like 0 or 180.
     */
    private void applyRotation(int newRotation) {
        if (newRotation == 90 || newRotation == 270) {
            if (rotation == 0 || rotation == 180) {
                int tmp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = tmp;
            }
        } else if (rotation == 90 || rotation == 270) {
            int tmp = pageWidth;
            pageWidth = pageHeight;
            pageHeight = tmp;
        }

        this.setSize(new Dimension((int) (pageWidth * zoom),
                (int) (pageHeight * zoom)));

        setPreferredSize(new Dimension((int) (pageWidth * zoom),
                (int) (pageHeight * zoom)));
        // The new angle is stored last because the checks above compare against the previous one.
        rotation = newRotation;
    }
    /**
     * Set before loading is attempted, so a failed load is not retried on later paints.
     */
    boolean annotsLoaded = false;
    LinkAnnotPanel[] annotViews;

    /**
     * Builds one LinkAnnotPanel for each annotation returned for the 0x400 filter and adds it as a
     * child. Every entry is cast to PdfLinkAnnot, so any other type in that list throws. Page
     * errors go to the viewer's render error handler instead of escaping paint.
     */
    private void createAnnotationViews() {
        if (annotsLoaded) {
            return;
        }
        annotsLoaded = true;
        // With no layout manager, the panels keep the bounds they set themselves through
        // resetBounds.
        this.setLayout(null);
        try {
            List annList;
            if ((annList = page.getAllAnnotations(0x400)) != null) {
                annotViews = new LinkAnnotPanel[annList.size()];
                for (int i = 0; i < annList.size(); i++) {
                    PdfLinkAnnot annot = (PdfLinkAnnot) annList.get(i);
                    annotViews[i] = new LinkAnnotPanel(viewer, this, annot);
                    add(annotViews[i]);
                }
            }
        } catch (PdfException pdfExp) {
            viewer.sendErrorToRenderErrorHandler(pdfExp);
            return;
        } catch (IOException ioExp) {
            viewer.sendErrorToRenderErrorHandler(ioExp);
        }
    }
    BufferedImage buffer = null;

    public void paint(Graphics g) {
        // Annotation panels are created before super.paint, so on the first paint they are already
        // painted as children.
        createAnnotationViews();
        super.paint(g);

        // When the viewer disables painting, only the background and children from super.paint
        // appear.
        if (viewer.isPaintingDisabled()) {
            return;
        }
        // The page is drawn after super.paint, on top of the background and the child panels.
        drawPage(g);

        // The dashed selection rectangle appears only on the page holding the selection and only
        // when mouseInteractivityMode is 0. The stroke is restored afterwards so later drawing on
        // this Graphics is not dashed.
        if (viewer.selectionPageIndex == pageIndex
                && viewer.mouseInteractivityMode == 0) {
            Graphics2D g2dCopy = (Graphics2D) g;
            Stroke s = g2dCopy.getStroke();

            g2dCopy.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_BEVEL, 0, new float[]{4}, 0));
            g2dCopy.setColor(Color.BLACK);
            g2dCopy.drawRect(viewer.selectionRect.x, viewer.selectionRect.y, viewer.selectionRect.width, viewer.selectionRect.height);
            g2dCopy.setStroke(s);
        }
    }

    /**
     * Does nothing before annotations are loaded, because annotViews is not built yet. Afterwards
     * each panel gets the new zoom, rotation and panel size, and invalidate marks the layout for
     * recomputation.
     */
    private void resetAnnotationBounds(Dimension dimension) {
        if (!annotsLoaded) {
            return;
        }
        if (annotViews != null) {
            for (int i = 0; i < annotViews.length; i++) {
                annotViews[i].resetBounds(getZoom(), getRotation(), dimension);
            }
            this.invalidate();
        }
    }

    /**
     * Takes the viewer's percentage: 100 at dpiScale 1.0 gives 1.0, and 50 at dpiScale 2.0 also
     * gives 1.0.
     */
    protected void setZoom(double zoom) {
        this.zoom = ((zoom / 100) * dpiScale);
    }

    protected int getPageWidth() {
        return pageWidth;
    }

    public void upddate(Graphics g) {
        paint(g);
    }

    protected int getPageHeight() {
        return pageHeight;
    }

    protected double getZoom() {
        return zoom;
    }

    /**
     * Renders through a new PageRenderer on each call, scaling both axes by zoom and rotating
     * about a pivot taken from the panel's current size and rotation. The transform saved first is
     * restored in finally, so a failed render leaves the Graphics transform as it was. Render
     * errors go to the viewer rather than out of paint.
     */
    protected void drawPage(Graphics g) {

        Graphics2D g2dCopy = (Graphics2D) g;
        AffineTransform savedAffineTransform = g2dCopy.getTransform();

        int width2Rotate = 0;
        int height2Rotate = 0;

        try {
            if (rotation == 0 || rotation == 180) {
                width2Rotate = getWidth() / 2;
                height2Rotate = getHeight() / 2;
            } else if (rotation == 90) {
                width2Rotate = getWidth() / 2;
                height2Rotate = getWidth() / 2;
            } else if (rotation == 270) {
                width2Rotate = getHeight() / 2;
                height2Rotate = getHeight() / 2;
            }

            PageRenderer rend = new PageRenderer(pageIndex, viewer);
            rend.renderWithTransform(g, new Point2D.Double(0, 0),
                    zoom, zoom, rotation, width2Rotate, height2Rotate);
        } catch (IOException ioExp) {
            viewer.sendErrorToRenderErrorHandler(ioExp);
        } catch (PdfException pdfExp) {
            viewer.sendErrorToRenderErrorHandler(pdfExp);
        } finally {
            g2dCopy.setTransform(savedAffineTransform);
        }

        // Page borders are drawn only when the layout is not 1, gaps between pages are off and
        // borders are enabled. Layout 2 gets only top and bottom lines; other layouts get all four
        // edges.
        if ((viewer.getPageLayout()) != 1 && (!(viewer.isShowGapsBetweenPages()))) {
            if (viewer.isShowPageBordersWhenNoPageGaps()) {
                Graphics2D g2d = (Graphics2D) g;
                g2dCopy.setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                g2dCopy.setRenderingHint(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);

                g2dCopy.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                g2dCopy.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                        RenderingHints.VALUE_COLOR_RENDER_QUALITY);

                g2dCopy.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE);

                // Going back to the saved transform draws the border in panel coordinates,
                // unaffected by page rotation and zoom.
                g2d.setTransform(savedAffineTransform);
                g2dCopy.setStroke(new BasicStroke(0.5f,
                        BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
                        10.0f, new float[]{5.0f}, 0.0f));

                g2d.setColor(Color.black);
                if (viewer.getPageLayout() == 2) {
                    g2dCopy.drawLine(0, 0, getSize().width, 0);
                    g2dCopy.drawLine(0, getSize().height, getSize().width, getSize().height);
                } else {
                    g2dCopy.drawLine(0, 0, getSize().width, 0);
                    g2dCopy.drawLine(0, getSize().height, getSize().width, getSize().height);
                    g2dCopy.drawLine(0, 0, 0, getSize().height);
                    g2dCopy.drawLine(getSize().width, 0, getSize().width, getSize().height);
                }
            }
        }

    }
    Graphics graphics;

    /**
     * Sizes the panel from the page's boxes in page units. Without a CropBox, the size is
     * page.getWidth and getHeight rounded up. With one, the CropBox is clipped to the MediaBox and
     * its size taken. Example: MediaBox 0 0 612 792 and CropBox 36 36 576 756 intersect to x 36, y
     * 36, width 540, height 720, so pageWidth is 540 and pageHeight 720.
     */
    public PdfPageView(int pageNo, PdfViewer viewer) throws IOException, PdfException {
        this.viewer = viewer;
        this.document = viewer.document;
        this.pageIndex = pageNo;
        page = (PdfPage) document.getPage((int) pageIndex);
        PdfArray mediaRect = (PdfArray) (document.reader.resolve((PdfObject) page.dict.map.get(new PdfName("MediaBox"))));
        PdfArray cropRect = (PdfArray) (document.reader.resolve((PdfObject) page.dict.map.get(new PdfName("CropBox"))));

        double startX = 0.0;
        double startY = 0.0;
        if (cropRect == null) {
            pageWidth = (int) Math.ceil(page.getWidth());
            pageHeight = (int) Math.ceil(page.getHeight());
            Rectangle2D.Double mediaBox = new Rectangle2D.Double();
            Rectangle2D.Double cropBox = new Rectangle2D.Double();

            double d[] = page.readRegionBox(mediaRect);
            mediaBox.setRect(d[0], d[1], Math.abs(d[0] - d[2]), Math.abs(d[1] - d[3]));
            cropBox.setRect(d[0], d[1], Math.abs(d[0] - d[2]), Math.abs(d[1] - d[3]));
            // Only a negative MediaBox origin moves startX or startY; a non-negative origin leaves
            // them at 0.
            if (mediaBox.getX() < 0) {
                startX = mediaBox.getX();
            }
            if (mediaBox.getY() < 0) {
                startY = mediaBox.getY();
            }
        } else {
            // The four values from readRegionBox are used as x1, y1, x2, y2 to build both
            // rectangles, and their intersection is written back into dc in corner form.
            double dr[] = page.readRegionBox(mediaRect);
            double dc[] = page.readRegionBox(cropRect);
            Rectangle2D.Double vMediaRect2 = new Rectangle2D.Double(dr[0], dr[1], (dr[2] - dr[0]), (dr[3] - dr[1]));
            Rectangle2D.Double vCropRect2 = new Rectangle2D.Double(dc[0], dc[1], (dc[2] - dc[0]), (dc[3] - dc[1]));
            Rectangle2D.Double intersection = (Rectangle2D.Double) vMediaRect2.createIntersection(vCropRect2);
            dc[0] = intersection.getX();
            dc[1] = intersection.getY();
            dc[2] = intersection.getX() + intersection.width;
            dc[3] = intersection.getY() + intersection.height;
            Rectangle2D mediaBox = new Rectangle2D.Double();
            Rectangle2D cropBox = new Rectangle2D.Double();
            mediaBox.setRect(dr[0],
                    dr[1],
                    Math.abs(dr[0] - dr[2]),
                    Math.abs(dr[1] - dr[3]));
            // Width and height hold the far corner; the size is taken as the difference below
            cropBox.setRect(dc[0],
                    dc[1],
                    dc[2],
                    dc[3]);
            pageWidth = (int) (Math.abs(cropBox.getWidth() - cropBox.getX()));
            pageHeight = (int) (Math.abs(cropBox.getHeight() - cropBox.getY()));
            startX = Math.min(cropBox.getX(), cropBox.getWidth());
            startY = Math.min(cropBox.getY(), cropBox.getHeight());
            Rectangle2D myCropBox = new Rectangle2D.Double();
            myCropBox.setRect(
                    startX,
                    startY,
                    Math.abs(cropBox.getWidth() - cropBox.getX()),
                    Math.abs(cropBox.getHeight() - cropBox.getY()));

            // Page rotation is brought into 0 to 359 first, so -90 becomes 270. Quarter turns swap
            // width and height and take the start offsets from the page's crop and negative offset
            // values.
            int rotAngle = (360 + page.rotation) % 360;
            if (rotAngle == 90) {
                int temp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = temp;
                double tempStart = startX;
                startX = startY;
                startY = tempStart;
                startX = page.pageCropLeft + page.negOffsetY;
                startY = page.pageCropTop + page.negOffsetX;
            } else if (rotAngle == 270) {
                int temp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = temp;
                startX = -(page.pageCropTop + page.negOffsetY);
                startY = page.pageCropRight + page.negOffsetX;
            }
        }
        // Records the size before any viewer rotation. setSize is unzoomed, while the preferred
        // size uses zoom, which is still 1.0 here.
        actualWidth = pageWidth;
        actualHeight = pageHeight;

        setSize(pageWidth, pageHeight);
        setPreferredSize(new Dimension((int) (pageWidth * zoom), (int) (pageHeight * zoom)));
        this.setFocusable(true);

        this.setDoubleBuffered(true);
        this.setBackground(Color.white);
        this.setFocusable(true);
    }
}
