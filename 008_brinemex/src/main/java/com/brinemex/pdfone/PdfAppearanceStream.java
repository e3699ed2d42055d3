/*
 * Records the drawing for an annotation's appearance into a page-like content object, then turns
 * that recording into a form XObject stream. Each drawing method hands its pen, brush, font or
 * formatter to content and lets content draw. The text methods swap content's brush colour,
 * formatter and textFlag in, and restore them afterwards. When the document is written, set()
 * either renumbers a reused stream, or registers fonts and XObjects and builds the Type, Subtype,
 * BBox, Matrix and Resources entries around the bytes content has collected. The drawing methods
 * are synchronized because each sets, then uses, the pen and brush shared on content.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Holds the contents of an appearance stream of an annotation.
 */
public class PdfAppearanceStream extends PdfStream implements Usable {
    PageGeometry content; // content of this stream
    /**
     * Rotation in degrees; set() writes a Matrix only for 0, 90, 180 or 270 and leaves it out for
     * any other value.
     */
    int rotation = 0;
    PdfRect bounds;
    /**
     * Copied onto content only for the length of each writeText call, after which content's flag
     * is reset to false, so other drawing never sees it.
     */
    boolean textFlag;
    // flag that indicates whether appearance stream has already been reused for a new annotation
    boolean reused;

    /**
     * Creates a new instance.
     *
     * @param  bounds {@code width} and {@code height} specify the
     * size of the appearance stream.
     * @param  measurementUnit measurement unit of the appearance stream
     */
    public PdfAppearanceStream(PdfRect bounds, int measurementUnit) {
        // The page is sized from the width and height of bounds in the given unit, and a clone of
        // bounds is kept for set() to turn into the BBox.
        content = new PdfPage(bounds.width, bounds.height, measurementUnit);
        this.bounds = (PdfRect) bounds.clone();
    }

    /**
     * Creates a new instance with measurement unit {@code 1}.
     *
     * @param  bounds {@code width} and {@code height} specify the
     * size of the appearance stream.
     */
    public PdfAppearanceStream(PdfRect bounds) {
        this(bounds, 1);
    }

    public synchronized void drawLine(PdfPoint startPoint, PdfPoint endPoint, PdfPen pen)
            throws IOException {
        content.setPen(pen);
        content.drawLine(startPoint, endPoint);
    }

    public synchronized void drawRect(PdfRect rect, PdfPen pen, PdfBrush brush)
            throws IOException {
        content.pen = pen;
        content.brush = brush;
        // Filling happens only with a brush and stroking only with a pen, so a null brush with a
        // pen gives an outline alone.
        content.drawRect(rect.x, rect.y, rect.width, rect.height,
                (brush != null), (pen != null));
    }

    public synchronized void writeText(String text, PdfFont font, PdfRect rect,
                                       PdfTextFormatter formatter) throws IOException, PdfException {

        // save previous brush
        PdfBrush oldBrush = content.getBrush();
        // The font's colour reaches the text through the fill colour of content's current brush,
        // so content must have a brush here; the saved brush reference is put back at the end.
        content.brush.fillColor = font.getColor();

        // set formatter
        PdfTextFormatter oldFormatter = content.getTextFormatter();
        content.setTextFormatter(formatter);
        // textFlag applies only to this one writeText and is cleared straight after it, before the
        // formatter and brush are restored.
        content.textFlag = textFlag;
        content.writeText(text, rect, font, formatter, content.measurementUnit, true);
        content.textFlag = false;
        // restore formatter
        content.setTextFormatter(oldFormatter);
        // restore brush
        content.brush = oldBrush;

    }

    public synchronized void writeText(String text, PdfFont font, PdfPoint point,
                                       PdfTextFormatter formatter)
            throws IOException, PdfException {
        // save previous brush
        PdfBrush oldBrush = content.getBrush();
        content.brush.fillColor = font.getColor();

        // set formatter
        PdfTextFormatter oldFormatter = content.getTextFormatter();
        content.setTextFormatter(formatter);
        content.textFlag = textFlag;
        // The text box runs from the point to the page's right and bottom edges: each size is the
        // page extent in PDF units minus the converted coordinate, turned back into the stream's
        // unit. On a page 300 wide, a point whose x converts to 50 gets a width of 250 in PDF
        // units.
        PdfRect rect = new PdfRect(point.x, point.y,
                PdfMeasurement.convertToMeasurementUnit(content.measurementUnit,
                        content.pageWidth -
                                PdfMeasurement.convertToPdfUnit(content.measurementUnit, point.x)),
                PdfMeasurement.convertToMeasurementUnit(content.measurementUnit,
                        content.pageHeight -
                                PdfMeasurement.convertToPdfUnit(content.measurementUnit, point.y)));
        content.writeText(text, rect, font, formatter, content.measurementUnit, true);
        content.textFlag = false;
        // restore previous formatter
        content.setTextFormatter(oldFormatter);
        // restore brush
        content.brush = oldBrush;
    }

    /**
     * Unlike the other two overloads, this one leaves content's formatter as it is and lays out
     * rect in the caller's measurementUnit rather than the stream's.
     */
    public synchronized void writeText(String text, PdfFont font, PdfRect rect,
                                       PdfTextFormatter formatter, int measurementUnit)
            throws IOException, PdfException {

        // save previous brush
        PdfBrush oldBrush = content.getBrush();
        content.brush.fillColor = font.getColor();

        content.textFlag = textFlag;
        content.writeText(text, rect, font, formatter, measurementUnit, true);
        content.textFlag = false;
        // restore brush
        content.brush = oldBrush;
    }

    public synchronized void drawCircle(PdfPoint centerPoint, double radius, PdfPen pen,
                                        PdfBrush brush) throws IOException {
        content.pen = pen;
        content.brush = brush;
        content.drawCircle(centerPoint, radius, (brush != null), (pen != null));
    }

    public synchronized void drawImage(PdfImage image, PdfRect bounds)
            throws IOException, PdfException {
        content.drawImage(image, bounds, null, content.measurementUnit);
    }

    public synchronized void drawImage(PdfImage image) throws IOException, PdfException {
        // Stretches the image over the whole appearance, from the origin to the stream's own width
        // and height.
        content.drawImage(image, new PdfRect(0, 0,
                bounds.width, bounds.height), null, content.measurementUnit);
    }


    public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int numPoints,
                                         PdfPen pen, PdfBrush brush)
            throws IOException, PdfException {
        content.pen = pen;
        content.brush = brush;
        content.drawPolygon(xPoints, yPoints, numPoints,
                (brush != null), (pen != null));
    }

    public synchronized void drawPolyline(double[] xPoints, double[] yPoints, int numPoints,
                                          PdfPen pen) throws IOException, PdfException {
        content.pen = pen;
        // Only the pen is set; the brush stays whatever an earlier call left on content.
        content.drawPolyline(xPoints, yPoints, numPoints);
    }

    public synchronized void drawEllipse(PdfPoint topLeft, PdfPoint bottomRight,
                                         PdfPen linePen, PdfBrush brush) throws IOException {
        content.setPen(linePen);
        content.brush = brush;
        content.drawEllipse(topLeft, bottomRight, (brush != null), (linePen != null));
    }


    /**
     * Writes the operators for an outer rectangle, and an inner one inset by the pen width,
     * straight into content's byte stream instead of going through content's drawing methods.
     */
    synchronized void writeRectangle(PdfRect rect, PdfPen pen, PdfBrush brush) throws IOException {
        content.pen = pen;
        content.brush = brush;
        double xOff = rect.x;
        double yOff = rect.y;
        double width = rect.width;
        double height = rect.height;

        boolean fillFlag = (brush != null);
        boolean strokeFlag = (pen != null);

        // updatePageSettings may hand back adjusted bounds; a null result means nothing is drawn
        // at all.
        PdfRect newBounds = content.updatePageSettings(new PdfRect(xOff, yOff, width, height), true);

        if (newBounds == null)
            return;

        // Coordinates are converted to PDF units and shifted by content's negative offsets before
        // any operator is built.
        xOff = PdfMeasurement.convertToPdfUnit(content.measurementUnit, newBounds.x) +
                content.negOffsetX;
        yOff = PdfMeasurement.convertToPdfUnit(content.measurementUnit, newBounds.y) +
                content.negOffsetY;
        width = PdfMeasurement.convertToPdfUnit(content.measurementUnit, newBounds.width);
        height = PdfMeasurement.convertToPdfUnit(content.measurementUnit, newBounds.height);
        // since the rect has been drawn from bottom to top what appears at
        // the top left actually is at bottom left
        yOff = content.pageHeight - yOff - height;
        // After the flip, a rectangle at y 10 with height 40 on a page 200 high starts 150 up from
        // the bottom.
        StringBuffer pageBuffer = new StringBuffer();
        pageBuffer.append(PdfSearchItem.xorDecode(""));

        pageBuffer.append(content.setPenBrush(fillFlag, strokeFlag));

        // A new pattern is set only when filling is on and the brush differs from the one content
        // used last.
        if (content.prevBrush != brush && fillFlag)
            content.setPattern();

        // For any brush pattern other than 7, the fill is emitted here through the fill pattern on
        // its own rectangle. fillFlag is then cleared, so the operator choice below treats the
        // shape as unfilled. The brush can't be null at this point because fillFlag is true.
        if (fillFlag && brush.brushPattern != 7) {
            pageBuffer.append(content.setFillPattern());
            pageBuffer.append(PdfWriter.formatNumber(xOff) + ' ' +
                    PdfWriter.formatNumber(yOff) + ' ' + PdfWriter.formatNumber(width) +
                    ' ' + PdfWriter.formatNumber(height) + PdfFileAttachment.xorDecode(""));
            fillFlag = false;
        }
        pageBuffer.append(PdfWriter.formatNumber(xOff) + ' ' + PdfWriter.formatNumber(yOff) +
                ' ' + PdfWriter.formatNumber(width) + ' ' + PdfWriter.formatNumber(height) +
                PdfSearchItem.xorDecode(""));
        // The closing operator is picked from the four fill and stroke combinations that remain
        // after the pattern step.
        if (fillFlag && !strokeFlag)
            pageBuffer.append(PdfFileAttachment.xorDecode(""));
        else if (!fillFlag && strokeFlag)
            pageBuffer.append(PdfSearchItem.xorDecode(""));
        else if (fillFlag && strokeFlag)
            pageBuffer.append(PdfFileAttachment.xorDecode(""));
        else
            pageBuffer.append(PdfSearchItem.xorDecode(""));
        // inner rectangle, inset by the pen width
        double penWidth = 0;
        // With no pen the inset is zero and the inner rectangle matches the outer one; with a pen
        // of width 2, a 100 by 40 rectangle at (10, 150) gives an inner one at (12, 152) sized 96
        // by 36.
        if (pen != null)
            penWidth = pen.width;
        pageBuffer.append(PdfWriter.formatNumber(xOff + penWidth) + ' ' +
                PdfWriter.formatNumber(yOff + penWidth) + ' ' +
                PdfWriter.formatNumber(width - 2 * penWidth) + ' ' +
                PdfWriter.formatNumber(height - 2 * penWidth) +
                PdfFileAttachment.xorDecode(""));
        // The byte stream is created on first use, so a stream nobody drew on keeps it null and
        // set() gives it an empty buffer.
        if (content.contentStream == null) content.contentStream = new PdfByteOutputStream();
        content.contentStream.write(pageBuffer.toString().getBytes());
    }

    void setStreamDict(PdfDict streamDict) {
        this.streamDict = streamDict;
    }

    /**
     * Runs when the document is written. A reused stream only gets a fresh object number derived
     * from originalObjNo and has its indirect references updated; its existing dictionary and
     * buffer are kept.
     */
    protected void set(PdfStdDocument doc) throws IOException, PdfException {
        if (reused) {
            setObjectNumber(doc.getNewObjNo(doc, originalObjNo));
            doc.updateIndirectRefs(doc, getDictionary());
            return;
        }

        // Fonts and XObjects are registered with the document before this stream takes the next
        // number from objectRun.
        if (content.fontDict != null) content.setFontDict(doc);
        if (content.xObjDict != null) content.setXObjDict(doc);
        setObjectNumber(doc.objectRun++);
        HashMap values = new HashMap();

        values.put(new PdfName("Type"), new
                PdfName("XObject"));
        values.put(new PdfName("Subtype"), new
                PdfName("Form"));
        double pdfWidth = 0;
        double pdfHeight = 0;

        // A stream built from an existing dictionary has no bounds, so it gets neither BBox nor
        // Matrix here.
        if (bounds != null) {
            pdfWidth =
                    PdfMeasurement.convertToPdfUnit(content.measurementUnit, bounds.width);
            pdfHeight =
                    PdfMeasurement.convertToPdfUnit(content.measurementUnit, bounds.height);


            values.put(new PdfName("BBox"), new
                    PdfArray(new double[]{0, 0,
                    pdfWidth,
                    pdfHeight}));

            // rotate xObject
            switch (rotation) {
                case 0: {
                    values.put(new PdfName("Matrix"),
                            new PdfArray(new double[]{1, 0, 0,
                                    1, 0, 0}));
                    break;
                }
                // Each matrix maps the rotated box back into positive space. For 90 degrees, x' =
                // -y + h and y' = x, so with width 100 and height 50 the corner (100, 50) goes to
                // (0, 100).
                case 90: {
                    values.put(new PdfName("Matrix"),
                            new PdfArray(new double[]{0, 1, -1,
                                    0, pdfHeight, 0}));
                    break;
                }
                // Here x' = -x + w and y' = -y + h, which turns the box from (0, 0) to (w, h) over
                // in place.
                case 180: {
                    values.put(new PdfName("Matrix"),
                            new PdfArray(new double[]{-1, 0, 0,
                                    -1, pdfWidth, pdfHeight}));
                    break;
                }
                // Here x' = y and y' = -x + w; with width 100, the origin goes to (0, 100).
                case 270: {
                    values.put(new PdfName("Matrix"),
                            new PdfArray(new double[]{0, -1, 1,
                                    0, 0, pdfWidth}));
                    break;
                }
            }
        }

        // Only the first size() bytes are taken, since the output stream's backing array can be
        // longer than what was written. slice makes the buffer start at position zero.
        setBuffer(content.contentStream != null ?
                ((ByteBuffer) ByteBuffer.wrap(content.contentStream.getBuffer()).
                        limit(content.contentStream.size())).slice() : ByteBuffer.allocate(0));
        HashMap resDict = new HashMap();

        // Transparency objects are prepared before addResources fills resDict, which becomes the
        // Resources entry.
        content.setTransparentObjs(doc);

        content.addResources(doc, resDict);
        PdfDict dict = new PdfDict(resDict);
        values.put(new PdfName("Resources"), dict);
        PdfDict streamDict = new PdfDict(values);
        setStreamDict(streamDict);
    }


    /**
     * Wraps a dictionary and data that already exist; content starts as an empty page and bounds
     * stays null.
     */
    PdfAppearanceStream(PdfDict streamDict, ByteBuffer data) {
        super(streamDict, data);
        content = new PdfPage();
    }

    /**
     * The copy gets its own clones of content and bounds instead of sharing them with this stream;
     * a null bounds stays null.
     */
    public Object clone() {
        PdfAppearanceStream obj = (PdfAppearanceStream) super.clone();
        obj.content = (PageGeometry) content.clone();
        obj.bounds = bounds != null ? (PdfRect) bounds.clone() : null;
        return obj;
    }


}
