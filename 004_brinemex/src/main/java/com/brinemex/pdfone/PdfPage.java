package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A page of a document. A page of a loaded document is read from its Page dictionary: the media
 * and crop boxes give its size, Rotate its rotation. Width and height are those of the page as
 * displayed, in points, so a page rotated by 90 or 270 degrees has them swapped.
 *
 * A new page has a paper size or a width and height; text, rectangles and images are drawn on a
 * new page or on a page of a loaded document, and written when the document is saved.
 */
public class PdfPage implements Usable, Cloneable {

    private static final PdfName MEDIA_BOX = new PdfName("MediaBox");
    private static final PdfName CROP_BOX = new PdfName("CropBox");
    private static final PdfName ROTATE = new PdfName("Rotate");

    /** The document the page was read from. */
    PdfStdDocument originDoc;

    /** The page dictionary. */
    PdfDict dict;

    /** Rotation in degrees clockwise: 0, 90, 180 or 270. */
    int rotation;

    double width;
    double height;
    double cropBoxWidth;
    double cropBoxHeight;

    /** The entries of the page's Resources dictionary (inherited ones included), for the renderers. */
    HashMap resourceMap;

    /** Lower left corner of the visible (crop) box, for the renderers. */
    double pageCropLeft;
    double pageCropTop;
    double pageCropRight;

    /** Shift of the visible box on a turned page, for the renderers. */
    double negOffsetX;
    double negOffsetY;

    /** Width and height of the page's media box, not turned, in points. */
    double pageWidth;
    double pageHeight;

    PdfPage(PdfStdDocument document, PdfDict pageDict) throws IOException, PdfException {
        originDoc = document;
        dict = pageDict;
        PdfReader reader = document.reader;
        double[] mediaBox = null;
        double[] cropBox = null;
        try {
            PdfObject value = reader.resolveReference(dict.getValue(MEDIA_BOX));
            if (value instanceof PdfArray) {
                mediaBox = readRegionBox((PdfArray) value);
            }
            value = reader.resolveReference(dict.getValue(CROP_BOX));
            if (value instanceof PdfArray) {
                cropBox = readRegionBox((PdfArray) value);
            }
            value = reader.resolveReference(dict.getValue(ROTATE));
            if (value instanceof PdfNumber) {
                rotation = ((((PdfNumber) value).getInt() % 360) + 360) % 360;
            }
            value = reader.resolveReference(dict.getValue(KEY_RESOURCES));
            if (value instanceof PdfDict) {
                resourceMap = new HashMap(((PdfDict) value).getMap());
            }
        } catch (ClassCastException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_page_dictionary"));
        }
        if (mediaBox == null) {
            // The page size of Letter when the file gives none.
            mediaBox = new double[] { 0, 0, 612, 792 };
        }
        double[] visible = cropBox != null ? cropBox : mediaBox;
        pageCropLeft = Math.min(visible[0], visible[2]);
        pageCropTop = Math.min(visible[1], visible[3]);
        pageCropRight = Math.max(visible[0], visible[2]);
        width = Math.abs(mediaBox[2] - mediaBox[0]);
        height = Math.abs(mediaBox[3] - mediaBox[1]);
        pageWidth = width;
        pageHeight = height;
        if (cropBox != null) {
            // The crop box is clipped to the media box.
            double w = Math.min(Math.max(cropBox[0], cropBox[2]), Math.max(mediaBox[0], mediaBox[2]))
                    - Math.max(Math.min(cropBox[0], cropBox[2]), Math.min(mediaBox[0], mediaBox[2]));
            double h = Math.min(Math.max(cropBox[1], cropBox[3]), Math.max(mediaBox[1], mediaBox[3]))
                    - Math.max(Math.min(cropBox[1], cropBox[3]), Math.min(mediaBox[1], mediaBox[3]));
            cropBoxWidth = w > 0 ? w : width;
            cropBoxHeight = h > 0 ? h : height;
        } else {
            cropBoxWidth = width;
            cropBoxHeight = height;
        }
        if (rotation == 90 || rotation == 270) {
            double t = width;
            width = height;
            height = t;
            t = cropBoxWidth;
            cropBoxWidth = cropBoxHeight;
            cropBoxHeight = t;
        }
    }

    /** Returns the width of the page as displayed, in points. */
    public double getWidth() {
        return width;
    }

    /** Returns the height of the page as displayed, in points. */
    public double getHeight() {
        return height;
    }

    /** Returns the rotation of the page: 0, 90, 180 or 270 degrees clockwise. */
    public int getRotation() {
        return rotation;
    }

    /** Reads a rectangle array [llx lly urx ury] of four numbers. */
    double[] readRegionBox(PdfArray box) throws IOException, PdfException {
        List list = box.getList();
        if (list.size() != 4) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_rectangle"));
        }
        double[] values = new double[4];
        for (int i = 0; i < 4; i++) {
            values[i] = ((PdfNumber) originDoc.reader.resolveReference((PdfObject) list.get(i))).getVal();
        }
        return values;
    }

    // The write side: a new page of a given size, and drawing on a new or a loaded page. The
    // drawing methods take coordinates from the top left corner of the page as displayed, in the
    // page's measurement unit (PdfMeasurement: 0 pixels, 1 points, 3 inches, 4 millimetres).

    private static final PdfName KEY_TYPE = new PdfName("Type");
    private static final PdfName KEY_PARENT = new PdfName("Parent");
    private static final PdfName KEY_CONTENTS = new PdfName("Contents");
    private static final PdfName KEY_RESOURCES = new PdfName("Resources");

    /** Paper sizes of the page size codes: code, unit, width, height. */
    private static final double[] PAPER_SIZES = { 0, 3, 8.5, 11, 1, 1, 841.8888, 1190.5488, 2, 3, 8.27, 11.69,
            3, 3, 8.27, 5.83, 4, 3, 9.5, 4.12, 5, 3, 8.66, 4.33, 6, 3, 9.02, 6.38, 7, 3, 8.5, 14,
            9, 3, 16.5354, 23.3858, 10, 3, 12.6771, 17.5196, 11, 4, 322, 445, 12, 4, 420, 297, 13, 4, 297, 420,
            14, 4, 236, 322, 15, 4, 210, 330, 16, 4, 297, 210, 17, 3, 8.2677, 11.6929, 18, 4, 210, 297,
            19, 4, 174, 235, 20, 4, 210, 148, 21, 4, 148, 210, 22, 4, 105, 148, 23, 4, 148, 105, 24, 4, 227, 356,
            25, 3, 9.8425, 13.8976, 26, 3, 9.8425, 13.8976, 27, 4, 364, 257, 28, 3, 6.9291, 9.8425,
            29, 3, 6.9291, 9.8425, 30, 4, 201, 276, 31, 4, 257, 182, 32, 4, 182, 257, 33, 3, 6.9291, 4.9212,
            34, 4, 128, 182, 35, 4, 182, 128, 36, 4, 305, 487, 37, 3, 12.7559, 18.0314, 38, 3, 9.0157, 12.7559,
            40, 3, 4.4881, 9.0157, 41, 3, 4.4881, 6.3779, 42, 3, 17, 22, 43, 3, 22, 34, 44, 3, 34, 44,
            45, 3, 7.25, 10.5, 46, 3, 8.5, 13, 47, 3, 8.5, 13, 48, 3, 8.5, 12, 49, 4, 220, 220,
            50, 3, 9.8425, 13.8976, 51, 3, 4.3307, 9.0551, 52, 3, 17, 11, 53, 3, 9.275, 15, 54, 3, 9.275, 12,
            55, 3, 9.275, 12, 56, 3, 8.5, 12.69, 57, 3, 11, 8.5, 58, 3, 8.5, 11, 59, 3, 8.275, 11,
            60, 3, 3.875, 7.5, 61, 3, 8.5, 11, 62, 3, 4.125, 9.5, 63, 3, 4.5, 10.375, 64, 3, 4.75, 11,
            65, 3, 5, 11.5, 66, 3, 3.875, 8.875, 67, 3, 3.625, 6.5, 68, 3, 8.4645, 10.8267, 69, 3, 5.5, 8.5,
            70, 3, 11, 17, 71, 3, 11.69, 18, 72, 3, 14.875, 11 };

    /** Measurement unit of the coordinates given to the drawing methods. */
    int measurementUnit = 1;

    PdfPen pen = new PdfPen();
    PdfBrush brush = new PdfBrush();
    PdfTextFormatter textFormatter = new PdfTextFormatter();

    /** Content drawn on the page, in content stream syntax. */
    PdfByteOutputStream contentStream;

    /** Regions to redact (PdfRedactionProperties). */
    List redactions = new ArrayList();

    /** The content streams of a page whose content was redacted, which replace its Contents. */
    ArrayList contentStreams;

    /** Fonts, images and graphics states of the drawn content, by their resource names. */
    Map fontNames = new IdentityHashMap();
    Map imageNames = new IdentityHashMap();
    Map stateNames = new HashMap();

    /**
     * Creates a page of one of the paper sizes: 0 Letter, 1 A3 in points, 2 A4, 7 Legal, 18 A4
     * in millimetres ... (an unknown code gives an empty page size).
     */
    public PdfPage(int pageSize) {
        for (int i = 0; i < PAPER_SIZES.length; i += 4) {
            if (PAPER_SIZES[i] == pageSize) {
                width = PdfMeasurement.convertToPdfUnit((int) PAPER_SIZES[i + 1], PAPER_SIZES[i + 2]);
                height = PdfMeasurement.convertToPdfUnit((int) PAPER_SIZES[i + 1], PAPER_SIZES[i + 3]);
            }
        }
        newPage();
    }

    /** Creates a page of the given width and height in points. */
    public PdfPage(double width, double height) {
        this(width, height, 1);
    }

    /** Creates a page of the given width and height in the given measurement unit. */
    public PdfPage(double width, double height, int measurementUnit) {
        this.width = PdfMeasurement.convertToPdfUnit(measurementUnit, width);
        this.height = PdfMeasurement.convertToPdfUnit(measurementUnit, height);
        this.measurementUnit = measurementUnit;
        newPage();
    }

    private void newPage() {
        cropBoxWidth = width;
        cropBoxHeight = height;
        pageWidth = width;
        pageHeight = height;
        dict = new PdfDict(new HashMap());
        dict.getMap().put(KEY_TYPE, new PdfName("Page"));
    }

    public synchronized int getMeasurementUnit() {
        return measurementUnit;
    }

    public synchronized void setMeasurementUnit(int measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public synchronized PdfPen getPen() {
        return pen;
    }

    public synchronized void setPen(PdfPen pen) {
        this.pen = pen;
    }

    public synchronized PdfBrush getBrush() {
        return brush;
    }

    public synchronized void setBrush(PdfBrush brush) {
        this.brush = brush;
    }

    public synchronized void setPenColor(Color color) {
        pen.strokeColor = color;
    }

    public synchronized void setPenWidth(double width) {
        pen.width = width;
    }

    public synchronized void setBrushColor(Color color) {
        brush.fillColor = color;
    }

    public synchronized PdfTextFormatter getTextFormatter() {
        return textFormatter;
    }

    public synchronized void setTextFormatter(PdfTextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    /** The content streams of a loaded page, in the order of its Contents. */
    ArrayList contentStreamList() throws IOException, PdfException {
        ArrayList list = new ArrayList();
        PdfObject contents = originDoc.reader.resolveReference(dict.getValue(KEY_CONTENTS));
        List items = contents instanceof PdfArray ? ((PdfArray) contents).getList() : java.util.Collections.singletonList(contents);
        for (int i = 0; i < items.size(); i++) {
            PdfObject item = originDoc.reader.resolveReference((PdfObject) items.get(i));
            if (item instanceof PdfStream) {
                list.add(item);
            }
        }
        return list;
    }

    /** Converts a length in the measurement unit to points. */
    private double pt(double value) {
        return PdfMeasurement.convertToPdfUnit(measurementUnit, value);
    }

    /**
     * Draws a rectangle whose top left corner is at x, y; it is filled with the brush and
     * stroked with the pen as asked.
     */
    public synchronized void drawRect(double x, double y, double w, double h, boolean fill, boolean stroke)
            throws IOException, PdfException {
        if (!fill && !stroke) {
            return;
        }
        StringBuffer ops = new StringBuffer("q\n");
        ops.append(graphicsState(fill ? brush.fillColor : null, stroke ? pen.strokeColor : null));
        if (fill) {
            ops.append(color(brush.fillColor, "rg"));
        }
        if (stroke) {
            ops.append(penOps());
        }
        double top = pt(y);
        double ph = pt(h);
        ops.append(num(pt(x))).append(' ').append(num(height - top - ph)).append(' ').append(num(pt(w))).append(' ')
                .append(num(ph)).append(" re ").append(fill && stroke ? "B" : fill ? "f" : "S").append("\nQ\n");
        append(ops);
    }

    /** Draws the image at its own size, its top left corner at x, y. */
    public synchronized void drawImage(PdfImage img, double x, double y) throws IOException, PdfException {
        double w = img.getWidth() > 0 ? img.getWidth() : img.width();
        double h = img.getHeight() > 0 ? img.getHeight() : img.height();
        drawImage(img, x, y, w, h);
    }

    /** Draws the image scaled to w by h, its top left corner at x, y. */
    public synchronized void drawImage(PdfImage img, double x, double y, double w, double h)
            throws IOException, PdfException {
        if (img == null) {
            throw new PdfException(PdfMessages.getString("Invalid_image_Cannot_draw_image"));
        }
        img.completeDictionary();
        String name = (String) imageNames.get(img);
        if (name == null) {
            int n = imageNames.size() + 1;
            name = "BxIm" + n;
            while (imageNames.containsValue(name) || isResourceNameUsed("XObject", name)) {
                name = "BxIm" + (++n);
            }
            imageNames.put(img, name);
        }
        double pw = pt(w);
        double ph = pt(h);
        StringBuffer ops = new StringBuffer("q\n");
        ops.append(num(pw)).append(" 0 0 ").append(num(ph)).append(' ').append(num(pt(x))).append(' ')
                .append(num(height - pt(y) - ph)).append(" cm\n/").append(name).append(" Do\nQ\n");
        append(ops);
    }

    /**
     * Writes the text in the font into the rectangle, from its top left corner, as the text
     * formatter lays it out: lines break at new lines and, when wrapping, between words at the
     * right edge; a word wider than the rectangle gives a PdfException.
     */
    public synchronized void writeText(String text, PdfFont font, PdfRect rect) throws IOException, PdfException {
        writeText(text, rect, font, textFormatter, measurementUnit, 0, 0, brush);
    }

    /**
     * Writes text into a rectangle given in the unit; the text is turned by angle degrees
     * (counterclockwise) about the centre of the rectangle. The text has the colour of the font,
     * with the opacity of the brush.
     */
    synchronized void writeText(String text, PdfRect rect, PdfFont font, PdfTextFormatter tf, int unit,
            double angle, double charSpacing, PdfBrush textBrush) throws IOException, PdfException {
        if (text == null || font == null) {
            throw new PdfException(PdfMessages.getString("Illegal_argument_to_writeText"));
        }
        double left = PdfMeasurement.convertToPdfUnit(unit, rect.x);
        double top = PdfMeasurement.convertToPdfUnit(unit, rect.y);
        double boxWidth = PdfMeasurement.convertToPdfUnit(unit, rect.width);
        double boxHeight = PdfMeasurement.convertToPdfUnit(unit, rect.height);
        double size = font.getSize();
        List lines = layoutLines(text, font, boxWidth, tf.isWrap() || autoWrap);
        java.util.Set ends = paragraphEnds(text, font, boxWidth, tf.isWrap() || autoWrap);
        double lineHeight = PdfMeasurement.convertToPdfUnit(0, font.getHeight());
        String name = (String) fontNames.get(font);
        if (name == null) {
            int n = fontNames.size() + 1;
            name = "BxF" + n;
            while (fontNames.containsValue(name) || isResourceNameUsed("Font", name)) {
                name = "BxF" + (++n);
            }
            fontNames.put(font, name);
        }
        Color fontColor = font.getColor() != null ? font.getColor() : textBrush.fillColor;
        Color fill = new Color(fontColor.getRed(), fontColor.getGreen(), fontColor.getBlue(),
                fontColor.getAlpha() * textBrush.fillColor.getAlpha() / 255);
        StringBuffer ops = new StringBuffer("q\n");
        ops.append(graphicsState(fill, null));
        if (angle != 0) {
            double cx = left + boxWidth / 2;
            double cy = height - top - boxHeight / 2;
            double a = Math.toRadians(angle);
            double cos = Math.cos(a);
            double sin = Math.sin(a);
            ops.append(num(cos)).append(' ').append(num(sin)).append(' ').append(num(-sin)).append(' ')
                    .append(num(cos)).append(' ').append(num(cx - cos * cx + sin * cy)).append(' ')
                    .append(num(cy - sin * cx - cos * cy)).append(" cm\n");
        }
        ops.append(color(fill, "rg"));
        double baseline = height - top - font.getAscent() * size / 1000;
        int alignment = tf.getAlignment();
        for (int i = 0; i < lines.size(); i++, baseline -= lineHeight) {
            String line = (String) lines.get(i);
            double lineWidth = font.getWidth(line, 1);
            double x = left;
            double wordSpacing = 0;
            if ((alignment & 2) != 0) {
                x = left + boxWidth - lineWidth;
            } else if ((alignment & 4) != 0) {
                x = left + (boxWidth - lineWidth) / 2;
            } else if ((alignment & 8) != 0 && !ends.contains(Integer.valueOf(i)) && line.indexOf(' ') > 0) {
                int spaces = line.length() - line.replace(" ", "").length();
                wordSpacing = (boxWidth - lineWidth) / spaces;
            }
            ops.append("BT\n/").append(name).append(' ').append(num(size)).append(" Tf\n");
            if (charSpacing != 0) {
                ops.append(num(charSpacing)).append(" Tc\n");
            }
            if (wordSpacing != 0) {
                ops.append(num(wordSpacing)).append(" Tw\n");
            }
            ops.append("1 0 0 1 ").append(num(x)).append(' ').append(num(baseline)).append(" Tm\n(")
                    .append(PdfString.escape(font.encode(line))).append(") Tj\nET\n");
            if ((font.getStyle() & 8) != 0 && lineWidth > 0) {
                ops.append(num(x)).append(' ').append(num(baseline - size * 0.12)).append(' ').append(num(lineWidth))
                        .append(' ').append(num(size * 0.05)).append(" re f\n");
            }
        }
        ops.append("Q\n");
        append(ops);
    }

    /** Breaks the text into lines at new lines and, when wrapping, at the width. */
    private static List layoutLines(String text, PdfFont font, double boxWidth, boolean wrap) throws PdfException {
        List lines = new ArrayList();
        String[] paragraphs = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (!wrap) {
                lines.add(paragraphs[p]);
                continue;
            }
            String[] words = paragraphs[p].split(" ", -1);
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < words.length; i++) {
                if (font.getWidth(words[i], 1) > boxWidth + 0.001) {
                    throw new PdfException(PdfMessages.getString("Text_does_not_fit_in_the_rectangle") + ": " + words[i]);
                }
                String candidate = line.length() == 0 && i == 0 ? words[i] : line + " " + words[i];
                if (i > 0 && font.getWidth(candidate, 1) > boxWidth + 0.001) {
                    lines.add(line.toString());
                    line = new StringBuffer(words[i]);
                } else {
                    line = new StringBuffer(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** The indexes of the lines that end a paragraph, as layoutLines lays the text out. */
    private static java.util.Set paragraphEnds(String text, PdfFont font, double boxWidth, boolean wrap) throws PdfException {
        java.util.Set ends = new java.util.HashSet();
        String[] paragraphs = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        int count = 0;
        for (int p = 0; p < paragraphs.length; p++) {
            count += layoutLines(paragraphs[p], font, boxWidth, wrap).size();
            ends.add(Integer.valueOf(count - 1));
        }
        return ends;
    }

    /** Whether a name is in the given category of the resources the page was read with. */
    private boolean isResourceNameUsed(String category, String name) throws IOException, PdfException {
        if (originDoc == null || resourceMap == null) {
            return false;
        }
        PdfObject entries = originDoc.reader.resolveReference((PdfObject) resourceMap.get(new PdfName(category)));
        return entries instanceof PdfDict && ((PdfDict) entries).getMap().containsKey(new PdfName(name));
    }

    /** Operators that set the pen: width, colour, dash, cap, join and miter limit. */
    private String penOps() {
        StringBuffer ops = new StringBuffer();
        ops.append(num(pen.width)).append(" w\n").append(color(pen.strokeColor, "RG"));
        if (pen.dashArray != null && pen.dashArray.length > 0) {
            ops.append('[');
            for (int i = 0; i < pen.dashArray.length; i++) {
                ops.append(i > 0 ? " " : "").append(num(pen.dashArray[i]));
            }
            ops.append("] ").append(num(pen.dashPhase)).append(" d\n");
        } else if (pen.dashLength > 0) {
            ops.append('[').append(num(pen.dashLength)).append(' ').append(num(pen.dashGap > 0 ? pen.dashGap : pen.dashLength))
                    .append("] ").append(num(pen.dashPhase)).append(" d\n");
        }
        ops.append(pen.capStyle).append(" J ").append(pen.joinStyle).append(" j ").append(num(pen.miterLimit)).append(" M\n");
        return ops.toString();
    }

    /** Sets a graphics state with the opacity of the colours that are not opaque. */
    private String graphicsState(Color fill, Color stroke) {
        int fillAlpha = fill == null ? 255 : fill.getAlpha();
        int strokeAlpha = stroke == null ? 255 : stroke.getAlpha();
        if (fillAlpha == 255 && strokeAlpha == 255) {
            return "";
        }
        String key = fillAlpha + "/" + strokeAlpha;
        String name = (String) stateNames.get(key);
        if (name == null) {
            name = "BxGS" + (stateNames.size() + 1);
            stateNames.put(key, name);
        }
        return "/" + name + " gs\n";
    }

    private static String color(Color c, String op) {
        return num(c.getRed() / 255.0) + " " + num(c.getGreen() / 255.0) + " " + num(c.getBlue() / 255.0) + " " + op + "\n";
    }

    private static String num(double value) {
        return PdfWriter.formatDouble(value);
    }

    private void append(StringBuffer ops) {
        if (contentStream == null) {
            contentStream = new PdfByteOutputStream();
        }
        byte[] bytes = ops.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        contentStream.write(bytes, 0, bytes.length);
    }

    /**
     * The matrix from the page as displayed (origin at the bottom left) to the page's default
     * space: the page's rotation and the origin of its media box.
     */
    private String displayMatrix() throws IOException, PdfException {
        double x0 = 0;
        double y0 = 0;
        double w = width;
        double h = height;
        if (originDoc != null) {
            PdfObject box = originDoc.reader.resolveReference(dict.getValue(MEDIA_BOX));
            if (box instanceof PdfArray) {
                double[] b = readRegionBox((PdfArray) box);
                x0 = Math.min(b[0], b[2]);
                y0 = Math.min(b[1], b[3]);
            }
            if (rotation == 90 || rotation == 270) {
                w = height;
                h = width;
            }
        }
        double[] m;
        switch (rotation) {
        case 90:
            m = new double[] { 0, 1, -1, 0, x0 + w, y0 };
            break;
        case 180:
            m = new double[] { -1, 0, 0, -1, x0 + w, y0 + h };
            break;
        case 270:
            m = new double[] { 0, -1, 1, 0, x0, y0 + h };
            break;
        default:
            m = new double[] { 1, 0, 0, 1, x0, y0 };
        }
        if (m[0] == 1 && m[4] == 0 && m[5] == 0) {
            return "";
        }
        StringBuffer cm = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            cm.append(num(m[i])).append(' ');
        }
        return cm.append("cm\n").toString();
    }

    /**
     * The page dictionary to write: the Parent given, the drawn content after the page's own
     * (which is put between q and Q so that its graphics state does not reach the drawing), and
     * the fonts, images and graphics states of the drawing in the resources.
     */
    PdfDict dictionaryToWrite(PdfWriter writer, PdfIndirectReference parent) throws IOException, PdfException {
        PdfReader source = originDoc == null ? null : originDoc.reader;
        HashMap map = new HashMap(dict.getMap());
        map.put(KEY_PARENT, parent);
        if (originDoc == null) {
            map.put(MEDIA_BOX, new PdfArray(new double[] { 0, 0, width, height }));
        }
        PdfObject oldContents = contentStreams != null ? new PdfArray(new ArrayList(contentStreams)) : dict.getValue(KEY_CONTENTS);
        if (contentStreams != null) {
            map.put(KEY_CONTENTS, oldContents);
        }
        if (contentStream != null) {
            List contents = new ArrayList();
            PdfObject old = source == null ? oldContents : source.resolveReference(oldContents);
            if (old instanceof PdfStream || old instanceof PdfArray) {
                contents.add(latin1Stream("q\n"));
                if (old instanceof PdfArray) {
                    contents.addAll(((PdfArray) old).getList());
                } else {
                    contents.add(oldContents);
                }
                contents.add(latin1Stream("\nQ\n" + displayMatrix() + drawnContent()));
            } else {
                contents.add(latin1Stream(displayMatrix() + drawnContent()));
            }
            map.put(KEY_CONTENTS, contents.size() == 1 ? (PdfObject) contents.get(0) : new PdfArray(contents));
        }
        if (contentStream != null || originDoc == null) {
            PdfObject res = source == null ? null : source.resolveReference(dict.getValue(KEY_RESOURCES));
            HashMap resources = res instanceof PdfDict ? new HashMap(((PdfDict) res).getMap()) : new HashMap();
            addResources(resources, "Font", fontNames, writer, source);
            addResources(resources, "XObject", imageNames, writer, source);
            addEntries(resources, "ExtGState", extGStates(), source);
            map.put(KEY_RESOURCES, new PdfDict(resources));
        }
        return new PdfDict(map);
    }

    /** Puts the objects of a resource category (font dictionaries, images) under their names. */
    private void addResources(HashMap resources, String category, Map names, PdfWriter writer, PdfReader source)
            throws IOException, PdfException {
        HashMap entries = new HashMap();
        for (Iterator it = names.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            PdfObject value = e.getKey() instanceof PdfFont ? writer.fontReference((PdfFont) e.getKey())
                    : writer.indirect((PdfObject) e.getKey());
            entries.put(new PdfName((String) e.getValue()), value);
        }
        addEntries(resources, category, entries, source);
    }

    private static void addEntries(HashMap resources, String category, HashMap entries, PdfReader source)
            throws IOException, PdfException {
        if (entries.isEmpty()) {
            return;
        }
        PdfName key = new PdfName(category);
        PdfObject old = source == null ? null : source.resolveReference((PdfObject) resources.get(key));
        HashMap map = old instanceof PdfDict ? new HashMap(((PdfDict) old).getMap()) : new HashMap();
        map.putAll(entries);
        resources.put(key, new PdfDict(map));
    }

    private String drawnContent() {
        return new String(contentStream.getBuffer(), 0, contentStream.size(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static PdfStream latin1Stream(String content) {
        return new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
    }

    /** The annotations of a loaded page, read when first asked for, and those added. */
    List annotList;

    /**
     * Returns the annotations of the page whose kind is among the given ones, a sum of
     * PdfAnnot.TYPE_ values (PdfAnnot.TYPE_ALL for all), in the order of the page's Annots.
     */
    public synchronized List getAllAnnotations(int annotTypes) throws IOException, PdfException {
        if (annotList == null) {
            annotList = new ArrayList();
            PdfReader reader = originDoc == null ? null : originDoc.reader;
            PdfObject annots = reader == null ? null : reader.resolveReference(dict.getValue(new PdfName("Annots")));
            List list = annots instanceof PdfArray ? ((PdfArray) annots).getList() : new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                PdfObject value = reader.resolveReference((PdfObject) list.get(i));
                if (!(value instanceof PdfDict)) {
                    continue;
                }
                PdfObject subtype = reader.resolveReference(((PdfDict) value).getValue(new PdfName("Subtype")));
                PdfAnnot annot = subtype instanceof PdfName ? PdfAnnot.create(((PdfName) subtype).getString()) : null;
                if (annot != null) {
                    annot.loadFromDict((PdfDict) value, this);
                    annotList.add(annot);
                }
            }
        }
        List result = new ArrayList();
        for (int i = 0; i < annotList.size(); i++) {
            PdfAnnot annot = (PdfAnnot) annotList.get(i);
            if ((annot.annotType & annotTypes) != 0) {
                result.add(annot);
            }
        }
        return result;
    }

    /**
     * Returns the elements of the page of the given types (the PdfPageElement.ELEMENT_TYPE_*
     * bits), in drawing order, as the element extraction device collects them.
     */
    public synchronized List getPageElements(int elementTypes) throws IOException, PdfException {
        List elements = new ArrayList();
        if (originDoc == null) {
            return elements;
        }
        int number = originDoc.pageIndRefNos.indexOf(new PdfIndirectReference(dict.getObjectNumber(), 0)) + 1;
        PdfElementExtractionDevice device = new PdfElementExtractionDevice(number, (PdfDocument) originDoc, null, null,
                elementTypes, elements);
        device.startProcessing();
        device.dispose();
        return elements;
    }

    /** The four numbers of a rectangle array; an entry that is no number stays 0. */
    static double[] toDoubleArray(PdfArray array) {
        double[] values = new double[4];
        List list = array.getList();
        for (int i = 0; i < 4 && i < list.size(); i++) {
            if (list.get(i) instanceof PdfNumber) {
                values[i] = ((PdfNumber) list.get(i)).getVal();
            }
        }
        return values;
    }

    /** Returns the fields of the document's form whose widgets are on this page. */
    public synchronized List getAllFormFields() throws IOException, PdfException {
        List result = new ArrayList();
        if (originDoc == null) {
            return result;
        }
        int number = originDoc.pageIndRefNos.indexOf(new PdfIndirectReference(dict.getObjectNumber(), 0)) + 1;
        List pending = originDoc.getAllFormFields();
        while (!pending.isEmpty()) {
            PdfFormField field = (PdfFormField) pending.remove(0);
            if (!field.kids.isEmpty()) {
                pending.addAll(field.kids);
            } else if (field.pageNumber == number) {
                result.add(field);
            }
        }
        return result;
    }

    /**
     * Adds an annotation to the page. Its dictionary is built now, from its rectangle in the
     * page's measurement unit, and written with the page.
     */
    public synchronized void addAnnotation(PdfAnnot annot) throws IOException, PdfException {
        if (annot == null || annot.getRect() == null) {
            throw new PdfException(PdfMessages.getString("Illegal_argument_to_addAnnotation"));
        }
        getAllAnnotations(0);
        int added = annotList.size();
        annotList.add(annot);
        // encode may add annotations of its own to the page (the pop-up of a markup annotation)
        annot.encode(this);
        List items = new ArrayList();
        PdfObject annots = originDoc == null || originDoc.reader == null ? dict.getValue(new PdfName("Annots"))
                : originDoc.reader.resolveReference(dict.getValue(new PdfName("Annots")));
        if (annots instanceof PdfArray) {
            items.addAll(((PdfArray) annots).getList());
        }
        for (int i = added; i < annotList.size(); i++) {
            items.add(((PdfAnnot) annotList.get(i)).annotDict);
        }
        dict.getMap().put(new PdfName("Annots"), new PdfArray(items));
    }

    /** Whether two boxes read by readRegionBox hold the same values. */
    boolean isArraysEqual(double[] box1, double[] box2) {
        return java.util.Arrays.equals(box1, box2);
    }

    // Drawing that the appearance streams of annotations and form fields do (PdfAppearanceStream
    // draws on a page of its own size): lines, polylines, polygons, ellipses and circles with the
    // pen and brush, and the resources of what is drawn.

    /** Whether text written wraps at the edge of its rectangle (set while an appearance writes text). */
    boolean autoWrap;

    /** The brush last filled with (setPattern). */
    PdfBrush prevBrush;

    /** Resource dictionaries given to the page (imported appearances) and the graphics states of its drawing. */
    PdfDict fontDict;
    PdfDict xObjDict;
    HashMap transparentObjs = new HashMap();

    /** A copy of the page and what is drawn on it, to draw on further apart from it. */
    public Object clone() {
        try {
            PdfPage copy = (PdfPage) super.clone();
            copy.pen = (PdfPen) pen.clone();
            copy.brush = (PdfBrush) brush.clone();
            copy.dict = new PdfDict(new HashMap(dict.getMap()));
            if (contentStream != null) {
                copy.contentStream = new PdfByteOutputStream();
                copy.contentStream.write(contentStream.getBuffer(), 0, contentStream.size());
            }
            copy.fontNames = new IdentityHashMap(fontNames);
            copy.imageNames = new IdentityHashMap(imageNames);
            copy.stateNames = new HashMap(stateNames);
            copy.transparentObjs = new HashMap(transparentObjs);
            copy.redactions = new ArrayList(redactions);
            copy.annotList = annotList == null ? null : new ArrayList(annotList);
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** A page of no size, for an appearance stream read from a file. */
    PdfPage() {
        newPage();
    }

    /** Draws a line with the pen. */
    public synchronized void drawLine(PdfPoint start, PdfPoint end) throws IOException {
        StringBuffer path = new StringBuffer();
        path.append(num(pt(start.x))).append(' ').append(num(height - pt(start.y))).append(" m ");
        path.append(num(pt(end.x))).append(' ').append(num(height - pt(end.y))).append(" l\n");
        drawPath(path, false, true);
    }

    /** Draws the open path through the points with the pen. */
    public synchronized void drawPolyline(double[] xPoints, double[] yPoints, int nPoints) throws IOException {
        drawPath(polyPath(xPoints, yPoints, nPoints, false), false, true);
    }

    /** Draws the closed path through the points, filled with the brush and stroked with the pen as asked. */
    public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int nPoints, boolean fill, boolean stroke)
            throws IOException {
        drawPath(polyPath(xPoints, yPoints, nPoints, true), fill, stroke);
    }

    /** Draws the ellipse in the rectangle of the two corners. */
    public synchronized void drawEllipse(PdfPoint topLeft, PdfPoint bottomRight, boolean fill, boolean stroke)
            throws IOException {
        double x1 = pt(topLeft.x);
        double x2 = pt(bottomRight.x);
        double y1 = height - pt(topLeft.y);
        double y2 = height - pt(bottomRight.y);
        drawPath(ellipsePath((x1 + x2) / 2, (y1 + y2) / 2, Math.abs(x2 - x1) / 2, Math.abs(y2 - y1) / 2), fill, stroke);
    }

    /** Draws the circle about the centre. */
    public synchronized void drawCircle(PdfPoint center, double radius, boolean fill, boolean stroke) throws IOException {
        double r = pt(radius);
        drawPath(ellipsePath(pt(center.x), height - pt(center.y), r, r), fill, stroke);
    }

    private StringBuffer polyPath(double[] xPoints, double[] yPoints, int nPoints, boolean close) {
        StringBuffer path = new StringBuffer();
        for (int i = 0; i < nPoints; i++) {
            path.append(num(pt(xPoints[i]))).append(' ').append(num(height - pt(yPoints[i]))).append(i == 0 ? " m " : " l ");
        }
        return path.append(close ? "h\n" : "\n");
    }

    /** An ellipse of four Bezier curves about cx, cy (page space). */
    private static StringBuffer ellipsePath(double cx, double cy, double rx, double ry) {
        double k = 0.5522847498;
        StringBuffer p = new StringBuffer();
        p.append(num(cx + rx)).append(' ').append(num(cy)).append(" m\n");
        p.append(num(cx + rx)).append(' ').append(num(cy + k * ry)).append(' ').append(num(cx + k * rx)).append(' ')
                .append(num(cy + ry)).append(' ').append(num(cx)).append(' ').append(num(cy + ry)).append(" c\n");
        p.append(num(cx - k * rx)).append(' ').append(num(cy + ry)).append(' ').append(num(cx - rx)).append(' ')
                .append(num(cy + k * ry)).append(' ').append(num(cx - rx)).append(' ').append(num(cy)).append(" c\n");
        p.append(num(cx - rx)).append(' ').append(num(cy - k * ry)).append(' ').append(num(cx - k * rx)).append(' ')
                .append(num(cy - ry)).append(' ').append(num(cx)).append(' ').append(num(cy - ry)).append(" c\n");
        p.append(num(cx + k * rx)).append(' ').append(num(cy - ry)).append(' ').append(num(cx + rx)).append(' ')
                .append(num(cy - k * ry)).append(' ').append(num(cx + rx)).append(' ').append(num(cy)).append(" c\n");
        return p;
    }

    /** Paints a path: filled with the brush and stroked with the pen as asked. */
    private void drawPath(StringBuffer path, boolean fill, boolean stroke) {
        if (!fill && !stroke) {
            return;
        }
        StringBuffer ops = new StringBuffer("q\n");
        ops.append(graphicsState(fill ? brush.fillColor : null, stroke ? pen.strokeColor : null));
        ops.append(setPenBrush(fill, stroke));
        ops.append(path).append(fill && stroke ? "B" : fill ? "f" : "S").append("\nQ\n");
        append(ops);
    }

    /**
     * A point given from the top left corner of the page as displayed, in the measurement unit,
     * in points; the caller turns it into the page's space for the page's rotation.
     */
    PdfPoint transformPoint(PdfPoint point) {
        return new PdfPoint(pt(point.x), pt(point.y));
    }

    /** The rectangle to draw, in the page's drawing space (from the top left of the page as displayed). */
    PdfRect updatePageSettings(PdfRect rect, boolean clip) {
        if (rect.width <= 0 || rect.height <= 0) {
            return null;
        }
        return rect;
    }

    /** The operators that set the brush colour and the pen, as asked. */
    String setPenBrush(boolean fill, boolean stroke) {
        StringBuffer ops = new StringBuffer();
        if (fill) {
            ops.append(color(brush.fillColor, "rg"));
        }
        if (stroke) {
            ops.append(penOps());
        }
        return ops.toString();
    }

    /** Takes the brush as the one last filled with. */
    void setPattern() {
        prevBrush = brush;
    }

    /** The operators that fill with the brush. */
    String setFillPattern() {
        return color(brush.fillColor, "rg");
    }

    /** Gives the font resources given to the page their object number in the document. */
    void setFontDict(PdfStdDocument doc) {
        if (fontDict.getObjectNumber() == 0) {
            fontDict.setObjectNumber(doc.objectRun++);
        }
    }

    /** Gives the XObject resources given to the page their object number in the document. */
    void setXObjDict(PdfStdDocument doc) {
        if (xObjDict.getObjectNumber() == 0) {
            xObjDict.setObjectNumber(doc.objectRun++);
        }
    }

    /** The graphics states (ExtGState) that give the drawing its opacity. */
    void setTransparentObjs(PdfStdDocument doc) {
        transparentObjs = extGStates();
    }

    /** One ExtGState dictionary per fill/stroke opacity pair the drawing uses, under its resource name. */
    private HashMap extGStates() {
        HashMap states = new HashMap();
        for (Iterator it = stateNames.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            String[] alpha = ((String) e.getKey()).split("/");
            HashMap gs = new HashMap();
            gs.put(KEY_TYPE, new PdfName("ExtGState"));
            gs.put(new PdfName("ca"), new PdfFloat(Integer.parseInt(alpha[0]) / 255f));
            gs.put(new PdfName("CA"), new PdfFloat(Integer.parseInt(alpha[1]) / 255f));
            states.put(new PdfName((String) e.getValue()), new PdfDict(gs));
        }
        return states;
    }

    /**
     * Puts the resources of the drawing into the map: the fonts (their dictionaries, a standard
     * font's entries only, an embedded font with its descriptor and font file), the images and
     * the graphics states, and the resource dictionaries given to the page.
     */
    void collectResources(PdfStdDocument doc, HashMap resources) throws IOException, PdfException {
        HashMap fonts = fontDict == null ? new HashMap() : new HashMap(fontDict.getMap());
        for (Iterator it = fontNames.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            HashMap map = new HashMap();
            ((PdfFont) e.getKey()).getData(map);
            map.put(KEY_TYPE, new PdfName("Font"));
            PdfObject embedded = (PdfObject) map.remove(new PdfName("Rubicon_Embedded"));
            PdfObject descriptor = (PdfObject) map.get(new PdfName("FontDescriptor"));
            if (descriptor instanceof PdfDict && embedded != null) {
                PdfObject subtype = (PdfObject) map.get(new PdfName("Subtype"));
                String key = new PdfName("TrueType").equals(subtype) ? "FontFile2"
                        : new PdfName("Type1").equals(subtype) ? "FontFile" : "FontFile3";
                ((PdfDict) descriptor).getMap().put(new PdfName(key), embedded);
            }
            fonts.put(new PdfName((String) e.getValue()), new PdfDict(map));
        }
        HashMap images = xObjDict == null ? new HashMap() : new HashMap(xObjDict.getMap());
        for (Iterator it = imageNames.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            images.put(new PdfName((String) e.getValue()), (PdfObject) e.getKey());
        }
        if (!fonts.isEmpty()) {
            resources.put(new PdfName("Font"), new PdfDict(fonts));
        }
        if (!images.isEmpty()) {
            resources.put(new PdfName("XObject"), new PdfDict(images));
        }
        if (!transparentObjs.isEmpty()) {
            resources.put(new PdfName("ExtGState"), new PdfDict(new HashMap(transparentObjs)));
        }
    }
}
