package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Connected lines (the PDF PolyLine annotation), the base of the polygon annotation. The vertices
 * are x, y pairs from the top left of the page, in the page's measurement unit; made from
 * vertices, the annotation's rectangle is the box around them.
 */
public class PdfPolylineAnnot extends AppearanceAnnot {

    /** The vertices: x1, y1, x2, y2 ... */
    double[] vertices;

    PdfPolylineAnnot() {
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(PdfRect rect, int flags) throws IOException, PdfException {
        super(rect, flags);
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(PdfRect rect, Color color) throws IOException, PdfException {
        super(rect, color);
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
        super(rect, flags, color);
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(PdfRect rect, String subject, String contents, String title) throws IOException, PdfException {
        super(rect, subject, contents, title);
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(PdfRect rect, String subject, String contents, String title, int flags)
            throws IOException, PdfException {
        super(rect, subject, contents, title, flags);
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(PdfRect rect, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        super(rect, subject, contents, title, color);
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(PdfRect rect, String subject, String contents, String title, int flags, Color color)
            throws IOException, PdfException {
        super(rect, subject, contents, title, flags, color);
        annotType = TYPE_POLYLINE;
    }

    PdfPolylineAnnot(double[] vertices, int flags) throws IOException, PdfException {
        this(vertices, null, null, null, flags, null);
    }

    PdfPolylineAnnot(double[] vertices, Color color) throws IOException, PdfException {
        this(vertices, null, null, null, 0, color);
    }

    PdfPolylineAnnot(double[] vertices, int flags, Color color) throws IOException, PdfException {
        this(vertices, null, null, null, flags, color);
    }

    PdfPolylineAnnot(double[] vertices, String subject, String contents, String title) throws IOException, PdfException {
        this(vertices, subject, contents, title, 0, null);
    }

    PdfPolylineAnnot(double[] vertices, String subject, String contents, String title, int flags)
            throws IOException, PdfException {
        this(vertices, subject, contents, title, flags, null);
    }

    PdfPolylineAnnot(double[] vertices, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        this(vertices, subject, contents, title, 0, color);
    }

    PdfPolylineAnnot(double[] vertices, String subject, String contents, String title, int flags, Color color)
            throws IOException, PdfException {
        super(boundingBox(vertices), subject, contents, title, flags, color);
        this.vertices = (double[]) vertices.clone();
        annotType = TYPE_POLYLINE;
    }

    /** The box around the vertices. */
    private static PdfRect boundingBox(double[] vertices) throws PdfException {
        if (vertices == null || vertices.length < 4 || vertices.length % 2 != 0) {
            throw new PdfException(PdfMessages.getString("Invalid_vertices"));
        }
        double minX = vertices[0], minY = vertices[1], maxX = minX, maxY = minY;
        for (int i = 2; i < vertices.length; i += 2) {
            minX = Math.min(minX, vertices[i]);
            maxX = Math.max(maxX, vertices[i]);
            minY = Math.min(minY, vertices[i + 1]);
            maxY = Math.max(maxY, vertices[i + 1]);
        }
        return new PdfRect(minX, minY, maxX - minX, maxY - minY);
    }

    /** Reads the vertices (Vertices) as well. */
    void loadFromDict(PdfDict dict, PdfPage page) throws IOException, PdfException {
        PdfObject list = page.originDoc.reader.resolveReference(dict.getValue(new PdfName("Vertices")));
        super.loadFromDict(dict, page);
        if (list instanceof PdfArray) {
            List points = ((PdfArray) list).getList();
            vertices = new double[points.size() / 2 * 2];
            double unit = PdfMeasurement.convertToPdfUnit(page.measurementUnit, 1.0);
            for (int i = 0; i < vertices.length; i++) {
                PdfObject n = page.originDoc.reader.resolveReference((PdfObject) points.get(i));
                double value = n instanceof PdfNumber ? ((PdfNumber) n).getVal() : 0;
                vertices[i] = (i % 2 == 0 ? value : page.pageHeight - value) / unit;
            }
            extraEntries.remove(new PdfName("Vertices"));
        }
    }

    PdfAnnot encode(PdfPage page) throws PdfException {
        super.encode(page);
        HashMap map = (HashMap) annotDict.getMap();
        map.put(new PdfName("Subtype"), new PdfName("PolyLine"));
        if (vertices != null) {
            List points = new ArrayList();
            for (int i = 0; i < vertices.length; i++) {
                double value = PdfMeasurement.convertToPdfUnit(page.measurementUnit, vertices[i]);
                points.add(new PdfFloat(i % 2 == 0 ? value : page.pageHeight - value));
            }
            map.put(new PdfName("Vertices"), new PdfArray(points));
        }
        return this;
    }

    protected Object clone() {
        PdfPolylineAnnot clone = (PdfPolylineAnnot) super.clone();
        if (vertices != null) {
            clone.vertices = (double[]) vertices.clone();
        }
        return clone;
    }
}
