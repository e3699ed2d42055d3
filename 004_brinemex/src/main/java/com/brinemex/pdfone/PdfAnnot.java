package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The base of the annotations of a page: link, markup (ink, polygon, circle, pop-up, watermark,
 * 3D) and others. An annotation has a rectangle on the page (top-left origin, in the page's
 * measurement unit), a title, subject and contents, a name, viewer flags, a colour and a border.
 * An annotation read from a page fills these from its dictionary (loadFromDict); one added to a
 * page builds its dictionary when the page is saved (encode).
 */
public abstract class PdfAnnot implements Cloneable {

    /** Viewer flags (the F entry of the dictionary). */
    public static final int FLAG_INVISIBLE = 1;
    public static final int FLAG_HIDDEN = 2;
    public static final int FLAG_PRINT = 4;
    public static final int FLAG_NOZOOM = 8;
    public static final int FLAG_NOROTATE = 16;
    public static final int FLAG_NOVIEW = 32;
    public static final int FLAG_READONLY = 64;

    /** Kinds of annotation, as set in annotType by each subclass; PdfPage.getAllAnnotations takes a sum of them. */
    public static final int TYPE_INK = 4;
    public static final int TYPE_POLYLINE = 32;
    public static final int TYPE_POLYGON = 64;
    public static final int TYPE_POPUP = 128;
    public static final int TYPE_LINK = 1024;
    public static final int TYPE_SQUARE = 4096;
    public static final int TYPE_CIRCLE = 8192;
    public static final int TYPE_WATERMARK = 16384;
    public static final int TYPE_3D = 32768;
    public static final int TYPE_ALL = 0xFFFFFF;

    /** Border styles. */
    public static final int BORDERSTYLE_SOLID = 0;
    public static final int BORDERSTYLE_DASHED = 1;
    public static final int BORDERSTYLE_BEVELED = 2;
    public static final int BORDERSTYLE_INSET = 3;
    public static final int BORDERSTYLE_UNDERLINE = 4;

    /** Keys of a read dictionary that are not kept in extraEntries: encode writes them anew. */
    static HashMap knownKeys = new HashMap();

    static {
        String[] keys = { "Type", "Subtype", "P" };
        for (int i = 0; i < keys.length; i++) {
            knownKeys.put(keys[i], PdfNull.DUMMY);
        }
    }

    /** The kind of annotation, one of the TYPE_ values. */
    int annotType;

    /** Viewer flags. */
    int flags;

    PdfRect rect;

    /** Whether rect is already in points (read from the file or set with a unit), not in the page's unit. */
    boolean rectInPoints;

    /** The last rectangle readAnnotRect read, which its callers hand to setRect. */
    private PdfRect readRect;
    String title;
    String subject;
    String contents;
    String annotName;
    Color color;

    double borderWidth = 1;
    int borderStyle;
    int[] dashPattern;

    /** Whether a border style was read or set, so that encode writes a BS entry. */
    boolean hasBorderStyle;

    /** The dictionary read from the file, or built by encode. */
    PdfDict annotDict;

    /** Entries of a read dictionary that this class does not handle, written back unchanged. */
    HashMap extraEntries;

    /** Set once the annotation has been written. */
    boolean written;

    PdfAnnot() {
    }

    PdfAnnot(PdfRect rect, int flags) throws IOException, PdfException {
        this(rect, null, null, null, flags, null);
    }

    PdfAnnot(PdfRect rect, Color color) throws IOException, PdfException {
        this(rect, null, null, null, 0, color);
    }

    PdfAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
        this(rect, null, null, null, flags, color);
    }

    PdfAnnot(PdfRect rect, String subject, String contents, String title) throws IOException, PdfException {
        this(rect, subject, contents, title, 0, null);
    }

    PdfAnnot(PdfRect rect, String subject, String contents, String title, int flags)
            throws IOException, PdfException {
        this(rect, subject, contents, title, flags, null);
    }

    PdfAnnot(PdfRect rect, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        this(rect, subject, contents, title, 0, color);
    }

    PdfAnnot(PdfRect rect, String subject, String contents, String title, int flags, Color color)
            throws IOException, PdfException {
        if (rect == null) {
            throw new PdfException(PdfMessages.getString("Invalid_rectangle"));
        }
        this.rect = rect;
        this.subject = subject;
        this.contents = contents;
        this.title = title;
        this.flags = flags;
        this.color = color;
    }

    public synchronized PdfRect getRect() {
        return rect;
    }

    public synchronized void setRect(PdfRect rect) {
        this.rect = rect;
        rectInPoints = rect != null && rect == readRect;
    }

    public synchronized void setRect(java.awt.Rectangle r) {
        this.rect = new PdfRect(r);
        rectInPoints = false;
    }

    public synchronized void setRect(double x, double y, double width, double height) {
        this.rect = new PdfRect(x, y, width, height);
        rectInPoints = false;
    }

    /** Sets the rectangle given in the measurement unit; it is kept in points. */
    public synchronized void setRect(PdfRect rect, int measurementUnit) {
        setRect(rect.x, rect.y, rect.width, rect.height, measurementUnit);
    }

    /** Sets the rectangle given in the measurement unit; it is kept in points. */
    public synchronized void setRect(double x, double y, double width, double height, int measurementUnit) {
        rectInPoints = true;
        this.rect = new PdfRect(PdfMeasurement.convertToPdfUnit(measurementUnit, x),
                PdfMeasurement.convertToPdfUnit(measurementUnit, y), PdfMeasurement.convertToPdfUnit(measurementUnit, width),
                PdfMeasurement.convertToPdfUnit(measurementUnit, height));
    }

    public synchronized String getTitle() {
        return title;
    }

    public synchronized void setTitle(String title) {
        this.title = title;
    }

    public synchronized String getSubject() {
        return subject;
    }

    public synchronized void setSubject(String subject) {
        this.subject = subject;
    }

    public synchronized void setContents(String contents) {
        this.contents = contents;
    }

    public synchronized void setAnnotName(String annotName) {
        this.annotName = annotName;
    }

    public synchronized int getFlags() {
        return flags;
    }

    public synchronized void setFlags(int flags) {
        this.flags = flags;
    }

    public synchronized Color getColor() {
        return color;
    }

    public synchronized void setColor(Color color) {
        this.color = color;
    }

    public synchronized void setBorderWidth(double borderWidth) {
        this.borderWidth = borderWidth;
        hasBorderStyle = true;
    }

    public synchronized int getBorderStyle() {
        return borderStyle;
    }

    public synchronized void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
        hasBorderStyle = true;
    }

    public synchronized int[] getDashPattern() {
        return dashPattern;
    }

    public synchronized void setDashPattern(int[] dashPattern) {
        this.dashPattern = dashPattern;
        hasBorderStyle = true;
    }

    /** Returns the kind of this annotation, one of the TYPE_ values. */
    public synchronized int getType() {
        return annotType;
    }

    /** A new annotation of the class for a Subtype name; null for a subtype the library has no class for. */
    static PdfAnnot create(String subtype) {
        if (subtype.equals("Link")) {
            return new PdfLinkAnnot();
        } else if (subtype.equals("Circle")) {
            return new PdfCircleAnnot();
        } else if (subtype.equals("Square")) {
            return new PdfSquareAnnot();
        } else if (subtype.equals("Polygon")) {
            return new PdfPolygonAnnot();
        } else if (subtype.equals("PolyLine")) {
            return new PdfPolylineAnnot();
        } else if (subtype.equals("Ink")) {
            return new PdfInkAnnot();
        } else if (subtype.equals("Popup")) {
            return new PdfPopUpAnnot();
        } else if (subtype.equals("Watermark")) {
            return new PdfWatermarkAnnot();
        } else if (subtype.equals("3D")) {
            return new Pdf3DAnnotation();
        }
        return null;
    }

    /** The entries of a dictionary, to iterate over while reading it. */
    static Iterator entryIterator(PdfDict dict) {
        return new ArrayList(dict.getMap().entrySet()).iterator();
    }

    /** Reads an annotation rectangle of the page: top-left origin, in points. */
    PdfRect readAnnotRect(PdfArray array, PdfPage page) throws IOException, PdfException {
        List list = new ArrayList();
        for (Iterator i = array.getList().iterator(); i.hasNext(); ) {
            list.add(page.originDoc.reader.resolveReference((PdfObject) i.next()));
        }
        return readRect = new PdfRect(new PdfArray(list), page.pageHeight);
    }

    /**
     * Reads the annotation from its dictionary on the page. Each kind of annotation reads the
     * entries it knows and keeps the others.
     */
    abstract void loadFromDict(PdfDict dict, PdfPage page) throws IOException, PdfException;

    /**
     * Builds the dictionary of the annotation for the page it is written on: the entries read
     * from its file first, then those this class holds. Subclasses add their Subtype and entries.
     */
    PdfAnnot encode(PdfPage page) throws PdfException {
        HashMap map = new HashMap();
        if (extraEntries != null) {
            map.putAll(extraEntries);
        }
        map.put(new PdfName("Type"), new PdfName("Annot"));
        if (rect != null) {
            double unit = page.measurementUnit;
            double x = rectInPoints ? rect.x : PdfMeasurement.convertToPdfUnit((int) unit, rect.x);
            double y = rectInPoints ? rect.y : PdfMeasurement.convertToPdfUnit((int) unit, rect.y);
            double w = rectInPoints ? rect.width : PdfMeasurement.convertToPdfUnit((int) unit, rect.width);
            double h = rectInPoints ? rect.height : PdfMeasurement.convertToPdfUnit((int) unit, rect.height);
            map.put(new PdfName("Rect"), new PdfArray(new double[] { x, page.pageHeight - y - h, x + w,
                    page.pageHeight - y }));
        }
        putText(map, "Contents", contents);
        putText(map, "T", title);
        putText(map, "Subj", subject);
        putText(map, "NM", annotName);
        if (flags != 0) {
            map.put(new PdfName("F"), new PdfInteger(flags));
        }
        if (color != null) {
            map.put(new PdfName("C"), new PdfArray(new float[] { color.getRed() / 255f, color.getGreen() / 255f,
                    color.getBlue() / 255f }));
        }
        if (hasBorderStyle) {
            HashMap bs = new HashMap();
            bs.put(new PdfName("W"), new PdfFloat(borderWidth));
            bs.put(new PdfName("S"), new PdfName(String.valueOf("SDBIU".charAt(Math.max(0, Math.min(4, borderStyle))))));
            if (dashPattern != null) {
                bs.put(new PdfName("D"), new PdfArray(dashPattern));
            }
            map.put(new PdfName("BS"), new PdfDict(bs));
        }
        annotDict = new PdfDict(map);
        return this;
    }

    private static void putText(HashMap map, String key, String value) {
        if (value != null) {
            map.put(new PdfName(key), new PdfTextString(value));
        }
    }

    protected Object clone() {
        try {
            PdfAnnot clone = (PdfAnnot) super.clone();
            if (rect != null) {
                clone.rect = (PdfRect) rect.clone();
            }
            if (dashPattern != null) {
                clone.dashPattern = (int[]) dashPattern.clone();
            }
            if (extraEntries != null) {
                clone.extraEntries = (HashMap) extraEntries.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
