package com.brinemex.pdfone;

import java.io.IOException;
import java.util.List;

/**
 * A page of a document. A page of a loaded document is read from its Page dictionary: the media
 * and crop boxes give its size, Rotate its rotation. Width and height are those of the page as
 * displayed, in points, so a page rotated by 90 or 270 degrees has them swapped.
 */
public class PdfPage implements Usable {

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
        } catch (ClassCastException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_page_dictionary"));
        }
        if (mediaBox == null) {
            // The page size of Letter when the file gives none.
            mediaBox = new double[] { 0, 0, 612, 792 };
        }
        width = Math.abs(mediaBox[2] - mediaBox[0]);
        height = Math.abs(mediaBox[3] - mediaBox[1]);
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
}
