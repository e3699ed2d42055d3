/*
 * Swing panel showing one page of the viewer's document. The constructor sizes it from the page's
 * media box, crop box and rotation. Each getPreferredSize call pulls dpi, rotation and zoom from
 * the viewer. Paint renders through a fresh PageRenderer, then adds borders and the selection
 * rectangle. Link annotations become child components on first paint and are repositioned when a
 * size query finds the zoom or rotation changed. pageWidth and pageHeight hold the unscaled size
 * for the current view rotation, while actualPageWidth and actualPageHeight keep the constructor's
 * values.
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

class PageView
        extends JPanel {
    BufferedImage pageImage = null;

    protected double getZoom() {
        return zoom;
    }

    int pageNumber;
    private double baseScale = 1;
    private double zoom = 1;
    int rotation = 0;
    Graphics graphics;
    PdfViewer viewer;
    private static final long serialVersionUID = 1L;
    int pageWidth;
    int pageHeight;
    private PdfPage page = null;
    PdfDocument document;
    LinkAnnotationView[] annotationViews;
    boolean annotationsLoaded = false;

    public PageView(int pageNo,
                    PdfViewer pdfViewer)
            throws IOException, PdfException {
        viewer = pdfViewer;
        document = viewer.document;
        pageNumber = pageNo;
        page = document.getPage(pageNo);
        // Both boxes are read straight from the page dictionary and resolved through the reader; a
        // missing CropBox selects the first branch.
        PdfArray mediaBoxArray = (PdfArray) document.reader.resolveObject(
                (PdfObject) (page.dict.map.get(new PdfName("MediaBox"))));
        PdfArray cropBoxArray = (PdfArray) document.reader.resolveObject(
                (PdfObject) (page.dict.map.get(new PdfName("CropBox"))));
        double offsetTop = 0;
        double offsetLeft = 0;

        if (cropBoxArray == null) {
            // Without a crop box, the page's own width and height are rounded up, e.g. 612.4
            // becomes 613.
            pageWidth = (int) Math.ceil(page.getWidth());
            pageHeight = (int) Math.ceil(page.getHeight());
            Rectangle2D.Double rect = new Rectangle2D.Double();
            Rectangle2D.Double mediaBox = new Rectangle2D.Double();
            double box[];
            box = page.readRegionBox(mediaBoxArray);
            rect.setRect(box[0], box[1], Math.abs(box[0] - box[2]),
                    Math.abs(box[1] - box[3]));
            mediaBox.setRect(box[0], box[1], Math.abs(box[0] - box[2]),
                    Math.abs(box[1] - box[3]));

            if (rect.getX() < 0)
                offsetTop = rect.getX();
            if (rect.getY() < 0)
                offsetLeft = rect.getY();
        } else {
            double mediaBoxRegion[];
            double cropBoxRegion[];
            mediaBoxRegion = page.readRegionBox(mediaBoxArray);
            cropBoxRegion = page.readRegionBox(cropBoxArray);

            Rectangle2D.Double mediaBox = new Rectangle2D.Double(
                    mediaBoxRegion[0], mediaBoxRegion[1],
                    mediaBoxRegion[2] - mediaBoxRegion[0],
                    mediaBoxRegion[3] - mediaBoxRegion[1]);
            Rectangle2D.Double cropBox = new Rectangle2D.Double(
                    cropBoxRegion[0], cropBoxRegion[1],
                    cropBoxRegion[2] - cropBoxRegion[0],
                    cropBoxRegion[3] - cropBoxRegion[1]);
            // Clipping the crop box to the media box keeps the visible area inside the page.
            Rectangle2D.Double intersectionRegion =
                    (Rectangle2D.Double) mediaBox.createIntersection(cropBox);

            // The region array is rewritten as corner coordinates x1, y1, x2, y2.
            cropBoxRegion[0] = intersectionRegion.getX();
            cropBoxRegion[1] = intersectionRegion.getY();
            cropBoxRegion[2] = intersectionRegion.getX() +
                               intersectionRegion.width;
            cropBoxRegion[3] = intersectionRegion.getY() +
                               intersectionRegion.height;


            Rectangle2D.Double rect = new Rectangle2D.Double();
            Rectangle2D cropRect = new Rectangle2D.Double();
            mediaBox = new Rectangle2D.Double();
            mediaBox.setRect(mediaBoxRegion[0], mediaBoxRegion[1],
                    Math.abs(mediaBoxRegion[0] - mediaBoxRegion[2]),
                    Math.abs(mediaBoxRegion[1] - mediaBoxRegion[3]));
            // cropRect stores the corners x2 and y2 in its width and height slots, so width minus
            // x gives the span. For example, crop corners 36 36 576 756 give pageWidth 540 and
            // pageHeight 720.
            cropRect.setRect(cropBoxRegion[0], cropBoxRegion[1],
                    cropBoxRegion[2], cropBoxRegion[3]);

            pageWidth = (int) Math.abs(cropRect.getWidth() - cropRect.getX());
            pageHeight = (int) Math.abs(cropRect.getHeight() - cropRect.getY());
            offsetTop = Math.min(cropRect.getX(), cropRect.getWidth());
            offsetLeft = Math.min(cropRect.getY(), cropRect.getHeight());
            rect.setRect(offsetTop, offsetLeft,
                    Math.abs(cropRect.getWidth() - cropRect.getX()),
                    Math.abs(cropRect.getHeight() - cropRect.getY()));

            // Adding 360 normalises negative rotations, e.g. -90 becomes 270; in this branch 90
            // and 270 swap width and height, and 180 leaves them unchanged.
            int pdfRotation = 360 + page.rotation;

            if ((pdfRotation % 360) == 90) {
                int temp = pageWidth;

                pageWidth = pageHeight;
                pageHeight = temp;
                double val;
                val = offsetTop;

                offsetTop = offsetLeft;
                offsetLeft = val;
                offsetTop = page.pageCropLeft + page.negOffsetY;
                offsetLeft = page.pageCropTop + page.negOffsetX;
            } else if ((pdfRotation % 360) == 270) {
                int temp = pageWidth;
                pageWidth = pageHeight;
                pageHeight = temp;
                offsetTop = -(page.pageCropTop + page.negOffsetY);
                offsetLeft = page.pageCropRight + page.negOffsetX;
            }
        }

        // The size is recorded here before any view rotation from applyRotation swaps the working
        // width and height.
        actualPageWidth = pageWidth;
        actualPageHeight = pageHeight;
        setSize(pageWidth, pageHeight);
        setPreferredSize(new Dimension((int) (pageWidth * zoom),
                (int) (pageHeight * zoom)));
        setFocusable(true);
        setDoubleBuffered(true);
        setBackground(Color.white);
        setFocusable(true);
    }

    /**
     * The percentage is scaled by the dpi factor, e.g. 150 percent at 96 dpi gives 1.5 * 96 / 72 =
     * 2.0.
     */
    protected void setZoom(double percentage) {
        zoom = ((percentage / 100) * baseScale);
    }

    protected int getPageHeight() {
        return (pageHeight);
    }

    int actualPageWidth;
    int actualPageHeight;

    protected int getActualPageHeight() {
        return (actualPageHeight);
    }

    /**
     * The transform is saved before rendering and restored in finally, so rendering transforms
     * never reach the border drawing; render failures go to the viewer's error handler instead of
     * propagating.
     */
    protected void drawPage(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform imageTransform = g2d.getTransform();

        try {
            double xr = 0;
            double yr = 0;

            // The rotation pivot is the panel centre for 0 and 180, half the width on both axes
            // for 90, and half the height on both axes for 270; any other value leaves it at 0,0.
            if ((rotation) == 0 || (rotation) == 180) {
                xr = (int) (getWidth() / 2);
                yr = (int) (getHeight() / 2);
            } else if ((rotation) == 90) {
                xr = (int) (getWidth() / 2);
                yr = (int) (getWidth() / 2);
            } else if ((rotation) == 270) {
                xr = (int) (getHeight() / 2);
                yr = (int) (getHeight() / 2);
            }

            PageRenderer renderer = new PageRenderer(pageNumber,
                    viewer);
            renderer.renderTransformed(g, new Point2D.Double(0D, 0D), zoom,
                    zoom, rotation, xr, yr);
        } catch (IOException ex) {
            viewer.sendErrorToRenderErrorHandler(ex);
        } catch (PdfException ex) {
            viewer.sendErrorToRenderErrorHandler(ex);
        } finally {
            g2d.setTransform(imageTransform);
        }

        // Borders are drawn only outside layout 1, when page gaps are hidden and borders are
        // requested; layout 2 draws just the top and bottom edges, other layouts a full box.
        if (viewer.getPageLayout() != 1) {
            if (!viewer.isShowGapsBetweenPages()
                    && viewer.isShowPageBordersWhenNoPageGaps()) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                        RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE);
                g2.setTransform(imageTransform);
                float borderWidth = 0.5f;
                float dashLength = 5;
                // A single-element dash array gives equal 5-unit dashes and gaps at 0.5 width.
                g2.setStroke(new BasicStroke(borderWidth, BasicStroke.CAP_SQUARE,
                        BasicStroke.JOIN_MITER, 10.0f,
                        new float[]{dashLength}, 0f));

                g2.setColor(Color.black);
                if(viewer.getPageLayout() == 2) {
                    g2.drawLine(0, 0, getSize().width, 0);
                    g2.drawLine(0, getSize().height, getSize().width, getSize().height);
                }
                else {
                    g2.drawLine(0, 0, getSize().width, 0);
                    g2.drawLine(0, getSize().height, getSize().width, getSize().height);
                    g2.drawLine(0, 0, 0, getSize().height);
                    g2.drawLine(getSize().width, 0, getSize().width, getSize().height);
                }
            }
        }
    }


    private void setBaseScaleFromDpi(int dpi) {
        // PDF user space has 72 units per inch, so 144 dpi gives a base scale of 2.0.
        baseScale = ((double) dpi / 72);
    }

    protected int getActualPageWidth() {
        return (actualPageWidth);
    }

    /**
     * Width and height are swapped only when moving between upright (0, 180) and sideways (90,
     * 270) views. For example, 0 to 90 swaps, 90 to 270 does not, and 90 to 0 swaps back. setSize
     * here uses the zoom in effect before getPreferredSize updates it.
     */
    private void applyRotation(int degrees) {
        if (degrees == 90 || degrees == 270) {
            if ((rotation == 0) || (rotation == 180)) {
                int temp;
                temp = pageHeight;
                pageHeight = pageWidth;
                pageWidth = temp;
            }
        } else if (rotation == 90 || rotation == 270) {
            int temp;
            temp = pageHeight;
            pageHeight = pageWidth;
            pageWidth = temp;
        }

        setSize(new Dimension((int) (pageWidth * zoom),
                (int) (pageHeight * zoom)));
        setPreferredSize(new Dimension((int) (pageWidth * zoom),
                (int) (pageHeight * zoom)));
        rotation = degrees;
    }

    protected int getRotation() {
        return (rotation);
    }

    /**
     * The flag is set before loading, so a failure is reported once rather than on every paint;
     * the null layout keeps each child at the bounds it sets itself.
     */
    private void loadAnnotations() {
        if (annotationsLoaded)
            return;

        annotationsLoaded = true;
        setLayout(null);

        try {
            List list = page.getAllAnnotations(1024);

            if (list != null) {
                annotationViews = new LinkAnnotationView[list.size()];
                PdfLinkAnnot annot;
                int i = 0;

                for (i = 0; i < list.size(); ++i) {
                    // Every returned annotation is cast to PdfLinkAnnot and wrapped in its own
                    // child view.
                    annot = (PdfLinkAnnot) list.get(i);
                    annotationViews[i] = new LinkAnnotationView(viewer, this,
                            annot);
                    add(annotationViews[i]);
                }
            }
        } catch (PdfException e) {
            viewer.sendErrorToRenderErrorHandler(e);
        } catch (IOException e) {
            viewer.sendErrorToRenderErrorHandler(e);
        }
    }

    protected int getPageWidth() {
        return (pageWidth);
    }


    /**
     * Each call updates scale, rotation and zoom from the viewer as a side effect, then rounds up.
     * For example, pageWidth 540 at zoom 1.5 gives 810. Annotation bounds are reset only when zoom
     * or rotation actually changed.
     */
    public Dimension getPreferredSize() {
        double previousZoom = zoom;
        int previousRotation = rotation;

        if (viewer != null) {
            setBaseScaleFromDpi(viewer.getDpi());
            applyRotation(viewer.getRotationAngle());
            setZoom(viewer.getZoom());
        }
        Dimension pageSize = new Dimension((int) Math.ceil(pageWidth * zoom),
                (int) Math.ceil(pageHeight * zoom));

        if (previousZoom != zoom || previousRotation != rotation) {
            resetAnnotationBounds(pageSize);
        }
        return pageSize;
    }

    /**
     * Nothing is repositioned before the first paint has created the views; invalidate marks the
     * layout stale so the moved children are laid out again.
     */
    private void resetAnnotationBounds(Dimension size) {
        if (!annotationsLoaded)
            return;

        if (annotationViews != null) {
            for (int i = 0; i < annotationViews.length; ++i)
                annotationViews[i].resetBounds(getZoom(), getRotation(), size);

            invalidate();
        }
    }

    public void paint(Graphics g) {
        // Annotations are added before super.paint, so the children exist when the panel paints
        // them; while the viewer suspends painting, only the background and children are drawn.
        loadAnnotations();
        super.paint(g);
        if(viewer.isPaintSuspended())
            return;

        drawPage(g);

        // The selection rectangle appears only on the page holding the selection and in
        // interaction mode 0; the previous stroke is restored afterwards.
        if (viewer.selectionPageNumber == pageNumber
                && viewer.mouseInteractivityMode == 0) {
            Color color = Color.BLACK;
            Graphics2D g2d = ((Graphics2D) g);
            Stroke oldStroke = g2d.getStroke();
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_BEVEL, 0.0f,
                    new float[]{4}, 0.0f));
            g2d.setColor(color);
            g2d.drawRect(viewer.selectionRect.x, viewer.selectionRect.y,
                    viewer.selectionRect.width, viewer.selectionRect.height);
            g2d.setStroke(oldStroke);
        }
    }

    public void upddate(Graphics g) {
        paint(g);
    }
}
