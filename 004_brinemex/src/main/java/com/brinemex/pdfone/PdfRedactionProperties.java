package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

/**
 * A region to redact on a page: its rectangle, from the top left corner of the page in points,
 * and whether text that only touches it is taken out too.
 */
class PdfRedactionProperties {

    private final Rectangle2D rectangle;

    private final boolean redactOnIntersect;

    PdfRedactionProperties(PdfRect rect, int measurementUnit, boolean redactOnIntersect) {
        rectangle = new Rectangle2D.Double(PdfMeasurement.convertToPdfUnit(measurementUnit, rect.x),
                PdfMeasurement.convertToPdfUnit(measurementUnit, rect.y),
                PdfMeasurement.convertToPdfUnit(measurementUnit, rect.width),
                PdfMeasurement.convertToPdfUnit(measurementUnit, rect.height));
        this.redactOnIntersect = redactOnIntersect;
    }

    Rectangle2D getRectangle() {
        return rectangle;
    }

    boolean isRedactOnIntersect() {
        return redactOnIntersect;
    }
}
