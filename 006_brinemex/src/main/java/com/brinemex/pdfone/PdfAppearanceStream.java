package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * This class represents appearance stream for a PDF annotation.
 * Appearance stream defines the annotation's appearance to be used when displaying
 * or printing the PDF document containing the annotation.
 *
 * @see PdfAnnotation
 */
public class PdfAppearanceStream extends PdfStream implements Usable {

    IC canvas;
    PdfRect boundingBox;
    int rotation = 0;
    boolean reuseObject;
    boolean transparent;

    /**
     * Creates a PdfAppearanceStream object with the specified bounding rectangle.
     *
     * @param boundingRect The bounding rectangle
     *
     * @see PdfMeasurement
     */
    public PdfAppearanceStream(PdfRect boundingRect) {
        this(boundingRect, 1);
    }

    /**
     * Creates a PdfAppearanceStream object with the specified bounding rectangle and in the specified
     * measurement unit
     *
     * @param boundingRect The bounding rectangle
     * @param unit The measurement unit
     *
     * @see PdfMeasurement
     */
    public PdfAppearanceStream(PdfRect boundingRect, int unit) {
        canvas = new PdfPage(boundingRect.width, boundingRect.height, unit);
        this.boundingBox = (PdfRect)boundingRect.clone();
    }

    PdfAppearanceStream(PdfDict dict, ByteBuffer bb) {
        super(dict, bb);
        canvas = new PdfPage();
    }

    /**
     * Draws a rectangle filled with the brush, followed by a second rectangle
     * inset by the width of the pen.
     */
    synchronized void drawBorderedRect(PdfRect rect, PdfPen pen, PdfBrush brush) throws IOException {
        canvas.pen = pen;
        canvas.brush = brush;
        boolean fill = brush != null;
        boolean stroke = pen != null;
        PdfRect pageRect = canvas.updatePageSettings(new PdfRect(rect.x, rect.y, rect.width, rect.height), true);
        if (pageRect == null) {
            return;
        }
        double x = PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, pageRect.x) + canvas.negOffsetX;
        double y = PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, pageRect.y) + canvas.negOffsetY;
        double width = PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, pageRect.width);
        double height = PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, pageRect.height);
        // PDF user space has its origin at the bottom left
        double bottom = canvas.pageHeight - y - height;
        StringBuffer buffer = new StringBuffer();
        buffer.append(PdfPoint.decodeString(""));
        buffer.append(canvas.setPenBrush(fill, stroke));
        if (canvas.prevBrush != brush && fill) {
            canvas.setPattern();
        }
        if (fill && brush.brushPattern != 7) {
            buffer.append(canvas.setFillPattern());
            buffer.append(PdfWriter.formatNumber(x)).append(' ').append(PdfWriter.formatNumber(bottom)).append(' ')
                    .append(PdfWriter.formatNumber(width)).append(' ').append(PdfWriter.formatNumber(height))
                    .append(PdfRect.decodeString(""));
            fill = false;
        }
        buffer.append(PdfWriter.formatNumber(x)).append(' ').append(PdfWriter.formatNumber(bottom)).append(' ')
                .append(PdfWriter.formatNumber(width)).append(' ').append(PdfWriter.formatNumber(height))
                .append(PdfPoint.decodeString(""));
        if (fill && !stroke) {
            buffer.append(PdfRect.decodeString(""));
        } else if (!fill && stroke) {
            buffer.append(PdfPoint.decodeString(""));
        } else if (fill && stroke) {
            buffer.append(PdfRect.decodeString(""));
        } else {
            buffer.append(PdfPoint.decodeString(""));
        }
        double inset = 0;
        if (pen != null) {
            inset = pen.width;
        }
        buffer.append(PdfWriter.formatNumber(x + inset)).append(' ').append(PdfWriter.formatNumber(bottom + inset))
                .append(' ').append(PdfWriter.formatNumber(width - 2 * inset)).append(' ')
                .append(PdfWriter.formatNumber(height - 2 * inset)).append(PdfRect.decodeString(""));
        if (canvas.contentStream == null) {
            canvas.contentStream = new PdfByteOutputStream();
        }
        canvas.contentStream.write(buffer.toString().getBytes());
    }

    /**
     * Draws an ellipse with the specified width and height.
     *
     *
     * @param p1 Upper left corner of the bounding rectangle
     * @param p2 Lower right corner of the bounding rectangle
     * @param pen The pen to draw the outline of the ellipse
     * @param brush The brush to fill the ellipse
     *
     * @see PdfPen
     * @see PdfBrush
     */
    public synchronized void drawEllipse(PdfPoint p1, PdfPoint p2, PdfPen pen, PdfBrush brush) throws IOException {
        canvas.setPen(pen);
        canvas.brush = brush;
        this.canvas.drawEllipse(p1, p2, brush != null, pen != null);
    }

    public Object clone() {
        PdfAppearanceStream clone = (PdfAppearanceStream) super.clone();
        clone.boundingBox = this.boundingBox != null ? (PdfRect)this.boundingBox.clone() : null;
        clone.canvas = (IC) this.canvas.clone();
        return clone;
    }

    /**
     * Draws a rectangle with the specified width and height.
     *
     *
     * @param rect A rectangle with the required width and height of the rectangle
     * @param pen The pen to draw the outline of the rectangle
     * @param brush The brush to fill the rectangle
     *
     * @see PdfPen
     * @see PdfBrush
     */
    public synchronized void drawRect(PdfRect rect, PdfPen pen, PdfBrush brush) throws IOException {
        canvas.pen = pen;
        canvas.brush = brush;
        this.canvas.drawRect(rect.x, rect.y, rect.width, rect.height, brush != null, pen != null);
    }

    protected void set(PdfStdDocument stdDoc) throws IOException, PdfException {
        if (reuseObject) {
            setObjectNumber(stdDoc.getNewObjNo(stdDoc, originalObjNo));
            stdDoc.updateIndirectRefs(stdDoc, getDictionary());
            return;
        }
        if (canvas.fontDict != null) canvas.setFontDict(stdDoc);
        if (canvas.xObjDict != null) canvas.setXObjDict(stdDoc);

        //add FormXObj dict

        setObjectNumber(stdDoc.objectRun++);
        HashMap map = new HashMap();
        map.put(new PdfName("Type"), new PdfName("XObject"));
        map.put(new PdfName("Subtype"), new PdfName("Form"));

        PdfAppearanceStream buf = this;

        double matrix[] = {0,0,0,0};
        if (boundingBox != null) {
            double bBoxWidth = PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, boundingBox.width);
            double bBoxHeight = PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, boundingBox.height);
            matrix[0] = 0;
            matrix[1] = 0;
            matrix[2] = bBoxWidth;
            matrix[3] = bBoxHeight;
            PdfArray BBox = new PdfArray(matrix);
            map.put(new PdfName("BBox"), BBox);
            switch (rotation) {
            case 0: double identityMatrix[] = {1,0,0,1,0,0};PdfArray Matrix = new PdfArray(identityMatrix);map.put(new PdfName("Matrix"), Matrix);break;
            case 90: double rMatrix[] = {0,1,-1,0,bBoxHeight,0};Matrix = new PdfArray(rMatrix);map.put(new PdfName("Matrix"), Matrix);break;
            case 180: double rMatrix1[] = {-1,0,0,-1,bBoxWidth,bBoxHeight};Matrix = new PdfArray(rMatrix1);map.put(new PdfName("Matrix"), Matrix);break;
            case 270: double rMatrix2[] = {0,-1,1,0,0,bBoxWidth};Matrix = new PdfArray(rMatrix2);map.put(new PdfName("Matrix"), Matrix);break;
            }
        }
        ByteBuffer bb = (buf.canvas.contentStream != null)?
                ((ByteBuffer) ByteBuffer.wrap(canvas.contentStream.getBuffer()).limit(canvas.contentStream.size())).slice():
                (ByteBuffer.allocate(0));

        setBuffer(bb);
        HashMap map2 = new HashMap();
        canvas.setTransparentObjs(stdDoc);
        canvas.addResources(stdDoc, map2);
        PdfObject obj = new PdfDict(map2);
        map.put(new PdfName("Resources"), obj);
        PdfDict dict = new PdfDict(map);
        setStreamDict(dict);
    }

    void setStreamDict(PdfDict dict) {
        this.streamDict = dict;
    }

    /**
     * Draws a polygon using the specified array of x- and y-coordinates and
     * the specified number of points.
     *
     *
     * @param xPoints Array of x-coordinates of points of the polygon
     * @param yPoints Array of y-coordinates of points of the polygon
     * @param nPoints Number of points in the polygon
     * @param pen The pen to draw the outline of the polygon
     * @param brush The brush to fill the polygon
     *
     * @see PdfPen
     * @see PdfBrush
     */
    public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int nPoints, PdfPen pen, PdfBrush brush) throws IOException, PdfException {
        canvas.pen = pen;
        canvas.brush = brush;
        this.canvas.drawPolygon(xPoints, yPoints, nPoints, brush != null, pen != null);
    }

    /**
     * Draws a polyline using the specified array of x- and y-coordinates and
     * the specified number of points.
     *
     *
     * @param xPoints Array of x-coordinates of points of the polyline
     * @param yPoints Array of y-coordinates of points of the polyline
     * @param nPoints Number of points in the polyline
     * @param pen The pen to draw the polyline
     *
     * @see PdfPen
     */
    public synchronized void drawPolyline(double[] xPoints, double[] yPoints, int nPoints, PdfPen pen) throws IOException, PdfException {
        canvas.pen = pen;
        this.canvas.drawPolyline(xPoints, yPoints, nPoints);
    }

    /**
     * Draws a line between the specified points.
     *
     * @param p0 The beginning point
     * @param p1 The end point
     * @param pen The pen to draw the line
     *
     * @see PdfPen
     */
    public synchronized void drawLine(PdfPoint p0, PdfPoint p1, PdfPen pen) throws IOException {
        canvas.setPen(pen);
        this.canvas.drawLine(p0, p1);
    }

    /**
     * Draws an image over the whole bounding rectangle.
     *
     * @param image The image
     * @throws IOException
     */
    public synchronized void drawImage(PdfImage image) throws IOException, PdfException {
        canvas.drawImage(image, new PdfRect(0, 0, boundingBox.width, boundingBox.height), null,
                canvas.measurementUnit);
    }

    /**
     * Draws the specified PdfImage in the specified rectangle.
     *
     * @param image The image
     * @param p1 The rectangle in which the image is drawn
     * @throws IOException
     */
    public synchronized void drawImage(PdfImage image, PdfRect p1) throws IOException, PdfException {
        canvas.drawImage(image, p1, null, canvas.measurementUnit);
    }

    /**
     * Draws a circle with the specified radius.
     *
     *
     * @param center Center point of the circle
     * @param radius The radius of the circle
     *
     * @param pen The pen to draw the outline of the circle
     * @param brush The brush to fill the circle
     *
     * @see PdfPen
     * @see PdfBrush
     */
    public synchronized void drawCircle(PdfPoint center, double radius, PdfPen pen, PdfBrush brush) throws IOException {
        canvas.pen = pen;
        canvas.brush = brush;
        canvas.drawCircle(center, radius, brush != null, pen != null);
    }

    /**
     * Draws the specified text at the specified location.
     * Font stored in the PdfFont object will be used to draw the text.
     *
     * @param text The text
     * @param font The font to be used to draw the text
     * @param rect The boundaries within which the text should be written
     * @param tf The text formatter
     * @throws IOException
     *
     * @see PdfFont
     * @see PdfTextFormatter
     * @throws PdfException
     */
    public synchronized void writeText(String text, PdfFont font, PdfRect rect, PdfTextFormatter tf)
            throws IOException, PdfException
    {
        PdfBrush brush = canvas.getBrush();
        canvas.brush.fillColor = font.getColor();
        PdfTextFormatter tf1 = canvas.getTextFormatter();
        canvas.setTextFormatter(tf);
        canvas.transparent = this.transparent;
        canvas.writeText(text, rect, font, tf, canvas.measurementUnit, true);
        canvas.transparent = false;
        canvas.setTextFormatter(tf1);
        canvas.brush = brush;
    }

    /**
     * Draws the specified text at the specified location.
     * Font stored in the PdfFont object will be used to draw the text.
     *
     * @param text The text
     * @param font The font to be used to draw the text
     * @param p1 Start point for displaying the text
     * @param tf The text formatter
     * @throws IOException
     *
     * @see PdfFont
     * @see PdfTextFormatter
     * @throws PdfException
     */
    public synchronized void writeText(String text, PdfFont font, PdfPoint p1, PdfTextFormatter tf) throws IOException, PdfException {
        PdfBrush brush = canvas.getBrush();
        canvas.brush.fillColor = font.getColor();
        PdfTextFormatter tf1 = canvas.getTextFormatter();
        canvas.setTextFormatter(tf);
        canvas.transparent = this.transparent;
        PdfRect rect = new PdfRect(p1.x, p1.y,
                PdfMeasurement.convertToMeasurementUnit(canvas.measurementUnit, (this.canvas.pageWidth - PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, p1.x))),
                PdfMeasurement.convertToMeasurementUnit(canvas.measurementUnit, (this.canvas.pageHeight - PdfMeasurement.convertToPdfUnit(canvas.measurementUnit, p1.y)))
        );
        canvas.writeText(text, rect, font, tf, canvas.measurementUnit, true);
        canvas.transparent = false;
        canvas.setTextFormatter(tf1);
        canvas.brush = brush;
    }

    /**
     * Draws the specified text at the specified location in the specified measurement unit.
     * Font stored in the PdfFont object will be used to draw the text.
     *
     * @param text The text
     * @param font The font to be used to draw the text
     * @param rect The boundaries within which the text should be written
     * @param tf The text formatter
     * @param measurementUnit The measurement unit
     * @throws IOException
     *
     * @see PdfFont
     * @see PdfTextFormatter
     * @see PdfMeasurement
     * @throws PdfException
     */
    public synchronized void writeText(String text, PdfFont font, PdfRect rect, PdfTextFormatter tf, int measurementUnit) throws IOException, PdfException {
        PdfBrush brush = canvas.getBrush();
        canvas.brush.fillColor = font.getColor();
        canvas.transparent = this.transparent;
        canvas.writeText(text, rect, font, tf, measurementUnit, true);
        canvas.transparent = false;
        canvas.brush = brush;
    }
}
