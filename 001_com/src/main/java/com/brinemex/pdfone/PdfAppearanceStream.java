/*
 * Builds a PDF form XObject, such as a field or annotation appearance, by drawing into a private
 * PdfPage and then packaging that page's content as this stream's bytes. Each public draw or text
 * method sets the page's pen, brush or text formatter and hands the work to the matching PdfPage
 * call, which appends to the page's content buffer. writeRect instead writes its own bytes into
 * that buffer. When the document is written, set numbers the object, registers the page's fonts
 * and images, and builds the stream dictionary with BBox, Matrix and Resources. All drawing must
 * happen before set, because set takes a snapshot of the page's content buffer.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PdfAppearanceStream extends PdfStream implements Usable {
    /**
     * Drawing area as given to the constructor, in the drawer's measurement unit. Its width and
     * height become the BBox and the full-size image area. The stream-dictionary constructor
     * leaves it null, and then set writes neither BBox nor Matrix.
     */
    PdfRect bounds;
    /**
     * Page that collects this stream's content and resources. The pen and brush set by the draw
     * methods stay set on it after each call.
     */
    PdfPage drawer;
    /**
     * When true, set only renumbers the stream and updates its references instead of rebuilding
     * the content.
     */
    boolean imported;
    /**
     * Copied onto the drawer only while a writeText call runs; the drawer's flag is then reset to
     * false.
     */
    boolean autoWrap;
    /** Set on the appearance of a form field. */
    boolean fieldAppearance;

    /** The layers of a signature field's appearance the field asks for. */
    boolean hasBorder;
    boolean hasTextLayer;
    boolean hasShadow;
    /**
     * Rotation in degrees; set turns 0, 90, 180 or 270 into the form Matrix.
     */
    int rotation = 0;

    /**
     * The drawer and bounds are cloned too, so drawing on the copy leaves this stream's content
     * alone; every constructor sets the drawer, so it is not null here.
     */
    public Object clone() {
        PdfAppearanceStream cloneObj = (PdfAppearanceStream) super.clone();
        cloneObj.drawer = (PdfPage) this.drawer.clone();
        cloneObj.bounds = this.bounds != null ? (PdfRect) this.bounds.clone() : null;
        return cloneObj;
    }

    public PdfAppearanceStream(PdfRect rect) {
        this(rect, 1);
    }

    public PdfAppearanceStream(PdfRect rect, int measurementUnit) {
        // The page is sized to the rectangle's width and height in the given unit, and a clone of
        // the rectangle is kept so later changes to the caller's object don't move the bounds.
        this.drawer = new PdfPage(rect.width, rect.height, measurementUnit);
        this.bounds = (PdfRect) rect.clone();
    }

    /**
     * Wraps an existing stream dictionary and its bytes; the drawer starts as an empty page and
     * bounds stays null.
     */
    PdfAppearanceStream(PdfDict streamDict, ByteBuffer stream) {
        super(streamDict, stream);
        this.drawer = new PdfPage();
    }

    public synchronized void drawImage(PdfImage image) throws IOException, PdfException {
        // Stretches the image over the whole bounds from the origin, so it needs the bounds set by
        // the rectangle constructors.
        this.drawer.drawImage(image, 0.0d, 0.0d, this.bounds.width, this.bounds.height);
    }

    public synchronized void drawImage(PdfImage image, PdfRect rect) throws IOException, PdfException {
        this.drawer.drawImage(image, rect.x, rect.y, rect.width, rect.height);
    }

    public synchronized void drawLine(PdfPoint start, PdfPoint end, PdfPen pen) throws IOException {
        this.drawer.setPen(pen);
        this.drawer.drawLine(start, end);
    }

    /**
     * Writes an outer rectangle and an inset inner rectangle straight into the drawer's content
     * buffer instead of going through drawer.drawRect. A null brush means no fill and a null pen
     * means no stroke; each combination of the two flags picks its own branch below.
     */
    synchronized void writeRect(PdfRect rect, PdfPen pen, PdfBrush brush) throws IOException {
        this.drawer.pen = pen;
        this.drawer.brush = brush;
        boolean fillShape = brush != null;
        boolean drawShape = pen != null;
        StringBuffer sB = new StringBuffer();
        // updatePageSettings returns the rectangle adjusted to the page, or null, in which case
        // nothing is written.
        PdfRect bbox = this.drawer.updatePageSettings(new PdfRect(rect.x, rect.y, rect.width, rect.height), true);
        if (bbox == null) {
            return;
        }
        double left2 = PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, bbox.x) + this.drawer.negOffsetX;
        double top2 = PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, bbox.y) + this.drawer.negOffsetY;
        double width2 = PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, bbox.width);
        double height2 = PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, bbox.height);
        // PDF's origin is bottom-left, so the top edge, measured down from the page top, becomes a
        // bottom edge: a page 792 high with top 100 and height 50 gives bottom 642.
        double bottom = (this.drawer.pageHeight - top2) - height2;
        sB.append(PdfSearchElement.decryptString(""));
        sB.append(this.drawer.setPenBrush(fillShape, drawShape));
        // The fill pattern is rebuilt only when the brush object differs from the previous one.
        if (this.drawer.prevBrush != brush && fillShape) {
            this.drawer.setPattern();
        }
        // Any brush pattern other than 7 is painted as its own rectangle first. Clearing fillShape
        // then makes the branches below treat the shape as stroke-only or unpainted.
        if (fillShape && brush.brushPattern != 7) {
            sB.append(this.drawer.setFillPattern());
            sB.append(PdfWriter.formatNumber(left2) + " " + PdfWriter.formatNumber(bottom) + " " + PdfWriter.formatNumber(width2) + " " + PdfWriter.formatNumber(height2) + PdfCCITT4DecodeFilter.decryptText(""));
            fillShape = false;
        }
        sB.append(PdfWriter.formatNumber(left2) + ' ' + PdfWriter.formatNumber(bottom) + ' ' + PdfWriter.formatNumber(width2) + ' ' + PdfWriter.formatNumber(height2) + PdfSearchElement.decryptString(""));
        if (fillShape && !drawShape) {
            sB.append(PdfCCITT4DecodeFilter.decryptText(""));
        } else if (!fillShape && drawShape) {
            sB.append(PdfSearchElement.decryptString(""));
        } else if (fillShape && drawShape) {
            sB.append(PdfCCITT4DecodeFilter.decryptText(""));
        } else {
            sB.append(PdfSearchElement.decryptString(""));
        }
        // inner rectangle, inset by the pen width
        double borderRect = pen != null ? pen.width : 0.0d;
        // With a pen width of 2, a rectangle at 10,20 sized 100 by 50 gives an inner one at 12,22
        // sized 96 by 46; with no pen the inner rectangle matches the outer one.
        sB.append(PdfWriter.formatNumber(left2 + borderRect) + ' ' + PdfWriter.formatNumber(bottom + borderRect) + ' ' + PdfWriter.formatNumber(width2 - (2.0d * borderRect)) + ' ' + PdfWriter.formatNumber(height2 - (2.0d * borderRect)) + PdfCCITT4DecodeFilter.decryptText(""));
        if (this.drawer.contentStream == null) {
            this.drawer.contentStream = new PdfByteOutputStream();
        }
        // getBytes encodes the text with the platform default charset.
        this.drawer.contentStream.write(sB.toString().getBytes());
    }

    public synchronized void drawPolyline(double[] xPoints, double[] yPoints, int nPoints, PdfPen pen) throws IOException, PdfException {
        this.drawer.pen = pen;
        this.drawer.drawPolyline(xPoints, yPoints, nPoints);
    }

    /**
     * A null brush turns fill off and a null pen turns stroking off; both stay assigned on the
     * drawer after the call, as in the other shape methods.
     */
    public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int nPoints, PdfPen pen, PdfBrush brush) throws IOException, PdfException {
        this.drawer.pen = pen;
        this.drawer.brush = brush;
        this.drawer.drawPolygon(xPoints, yPoints, nPoints, brush != null, pen != null);
    }

    /**
     * The ellipse is bounded by the two corner points; the pen goes through setPen, as in
     * drawLine, while the other shape methods assign the field directly.
     */
    public synchronized void drawEllipse(PdfPoint topLeft, PdfPoint rightBottom, PdfPen pen, PdfBrush brush) throws IOException {
        this.drawer.setPen(pen);
        this.drawer.brush = brush;
        this.drawer.drawEllipse(topLeft, rightBottom, brush != null, pen != null);
    }

    public synchronized void drawCircle(PdfPoint center, double radius, PdfPen pen, PdfBrush brush) throws IOException {
        this.drawer.pen = pen;
        this.drawer.brush = brush;
        this.drawer.drawCircle(center, radius, brush != null, pen != null);
    }

    public synchronized void drawRect(PdfRect rect, PdfPen pen, PdfBrush brush) throws IOException, PdfException {
        this.drawer.pen = pen;
        this.drawer.brush = brush;
        this.drawer.drawRect(rect.x, rect.y, rect.width, rect.height, brush != null, pen != null);
    }

    /**
     * Colours the text by writing the font's colour into the drawer's current brush, so a brush
     * must already be set. The formatter, autoWrap flag and brush field are then put back in that
     * order, so later drawing doesn't inherit this call's formatter or wrapping.
     */
    public synchronized void writeText(String text, PdfFont font, PdfRect rect, PdfTextFormatter format) throws IOException, PdfException {
        PdfBrush oldBrush = this.drawer.getBrush();
        this.drawer.brush.fillColor = font.getColor();
        PdfTextFormatter oldTextFormatter = this.drawer.getTextFormatter();
        this.drawer.setTextFormatter(format);
        this.drawer.autoWrap = this.autoWrap;
        this.drawer.writeText(text, rect, font, format, this.drawer.measurementUnit, 0, 0, this.drawer.brush);
        this.drawer.autoWrap = false;
        this.drawer.setTextFormatter(oldTextFormatter);
        this.drawer.brush = oldBrush;
    }

    /**
     * Lays the text out in a box running from the point to the page's right and bottom edges. On a
     * page 600 wide with location.x at 100 in PDF units, the width is 500, converted back into the
     * drawer's unit before the call.
     */
    public synchronized void writeText(String text, PdfFont font, PdfPoint location, PdfTextFormatter format) throws IOException, PdfException {
        PdfBrush oldBrush = this.drawer.getBrush();
        this.drawer.brush.fillColor = font.getColor();
        PdfTextFormatter oldTextFormatter = this.drawer.getTextFormatter();
        this.drawer.setTextFormatter(format);
        this.drawer.autoWrap = this.autoWrap;
        PdfRect bounds = new PdfRect(location.x, location.y, PdfMeasurement.convertToMeasurementUnit(this.drawer.measurementUnit, this.drawer.pageWidth - PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, location.x)), PdfMeasurement.convertToMeasurementUnit(this.drawer.measurementUnit, this.drawer.pageHeight - PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, location.y)));
        this.drawer.writeText(text, bounds, font, format, this.drawer.measurementUnit, 0, 0, this.drawer.brush);
        this.drawer.autoWrap = false;
        this.drawer.setTextFormatter(oldTextFormatter);
        this.drawer.brush = oldBrush;
    }

    /**
     * Uses the caller's unit instead of the drawer's, and passes format straight to writeText
     * without installing it as the drawer's formatter.
     */
    public synchronized void writeText(String text, PdfFont font, PdfRect rect, PdfTextFormatter format, int measurementUnit) throws IOException, PdfException {
        PdfBrush oldBrush = this.drawer.getBrush();
        this.drawer.brush.fillColor = font.getColor();
        this.drawer.autoWrap = this.autoWrap;
        this.drawer.writeText(text, rect, font, format, measurementUnit, 0, 0, this.drawer.brush);
        this.drawer.autoWrap = false;
        this.drawer.brush = oldBrush;
    }

    protected void set(PdfStdDocument doc) throws IOException, PdfException {
        // An imported stream keeps its content and dictionary. It takes the number getNewObjNo
        // gives for its original number, and the references inside its dictionary are moved to the
        // new numbering.
        if (this.imported) {
            setObjectNumber(doc.getNewObjNo(doc, this.originalObjNo));
            doc.updateIndirectRefs(doc, getDictionary());
            return;
        }
        // Fonts and images are registered with the document before this stream takes doc.objectRun
        // as its own number; the increment after it gives the next object a fresh number.
        if (this.drawer.fontDict != null) {
            this.drawer.setFontDict(doc);
        }
        if (this.drawer.xObjDict != null) {
            this.drawer.setXObjDict(doc);
        }
        setObjectNumber(doc.objectRun);
        doc.objectRun++;
        HashMap dictMap = new HashMap();
        dictMap.put(new PdfName("Type"), new PdfName("XObject"));
        dictMap.put(new PdfName("Subtype"), new PdfName("Form"));
        double ll_x = 0.0d;
        double ll_y = 0.0d;
        if (this.bounds != null) {
            double ur_x = PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, this.bounds.width);
            double ur_y = PdfMeasurement.convertToPdfUnit(this.drawer.measurementUnit, this.bounds.height);
            dictMap.put(new PdfName("BBox"), new PdfArray(new double[]{0.0d, 0.0d, ur_x, ur_y}));
            // form matrix for the rotation; other angles get no matrix
            switch (this.rotation) {
                case 0:
                    dictMap.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d}));
                    break;
                case 90:
                    dictMap.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, 1.0d, -1.0d, 0.0d, ur_y, 0.0d}));
                    break;
                case 180:
                    dictMap.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0d, 0.0d, 0.0d, -1.0d, ur_x, ur_y}));
                    break;
                case 270:
                    dictMap.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, -1.0d, 1.0d, 0.0d, 0.0d, ur_x}));
                    break;
                default:
                    break;
            }
        }
        // The page's backing array can be longer than what was written, so it is limited to size()
        // and sliced to a buffer holding just the content; if nothing was drawn, the stream is
        // empty.
        ByteBuffer contentsAsByteBuff = this.drawer.contentStream == null ? ByteBuffer.allocate(0) : ((ByteBuffer) ByteBuffer.wrap(this.drawer.contentStream.getBuffer()).limit(this.drawer.contentStream.size())).slice();
        setBuffer(contentsAsByteBuff);
        HashMap dictMap2 = new HashMap();
        // Transparency objects are set up on the document before collectResources fills dictMap2,
        // which becomes the Resources entry.
        this.drawer.setTransparentObjs(doc);
        this.drawer.collectResources(doc, dictMap2);
        dictMap.put(new PdfName("Resources"), new PdfDict(dictMap2));
        setStreamDict(new PdfDict(dictMap));
    }

    /**
     * Replaces the whole dictionary; set calls it last, once Resources is in place.
     */
    void setStreamDict(PdfDict dict) {
        this.streamDict = dict;
    }
}
