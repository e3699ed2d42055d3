package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/**
 * Circles (circular outline including the area inside) are used as annotations.
 * This is implemented by the PDF specification's Circle annotation.
 */
public class PdfCircleAnnot extends PdfSquareAnnot {

    /**
     * Creates a circular annotation of the specified dimensions.
     *
     * @param rect  position and dimensions of the area occupied by the annotation
     * @param flags viewer option flags
     * @throws IOException
     * @throws PdfException
     */
    public PdfCircleAnnot(final PdfRect rect, int flags) throws IOException, PdfException {
        super(rect, flags);
        annotType = 0x2000;
    }

    /**
     * Creates a default PdfCircleAnnot
     */
    public PdfCircleAnnot() {
        annotType = 0x2000;
    }

    /**
     * Creates a circular annotation of the specified dimensions.
     *
     * @param rect position and dimensions of the area occupied by the annotation
     * @param c    color of the pen used to draw the circle
     * @throws IOException
     * @throws PdfException
     */
    public PdfCircleAnnot(final PdfRect rect, final Color c) throws IOException, PdfException {
        super(rect, c);
        this.annotType = 0x2000;
    }

    /**
     * Creates a circular annotation of the specified dimensions with the specified subject,
     * contents and title.
     *
     * @param rect     position and dimensions of the area occupied by the annotation
     * @param subject  subject of the annotation
     * @param contents text of the annotation
     * @param title    title of the annotation
     * @param flags    viewer option flags
     * @throws IOException
     * @throws PdfException
     */
    public PdfCircleAnnot(final PdfRect rect, String subject, String contents, String title,
                          int flags) throws IOException, PdfException {
        super(rect, subject, contents, title, flags);
        annotType = 0x2000;
    }

    /**
     * Creates a circular annotation of the specified dimensions.
     *
     * @param rect  position and dimensions of the area occupied by the annotation
     * @param flags viewer option flags
     * @param c     color of the pen used to draw the circle
     * @throws IOException
     * @throws PdfException
     */
    public PdfCircleAnnot(final PdfRect rect, int flags, final Color c) throws IOException, PdfException {
        super(rect, flags, c);
        this.annotType = 0x2000;
    }

    /**
     * Creates a circular annotation of the specified dimensions with the specified subject,
     * contents and title.
     *
     * @param rect     position and dimensions of the area occupied by the annotation
     * @param subject  subject of the annotation
     * @param contents text of the annotation
     * @param title    title of the annotation
     * @param flags    viewer option flags
     * @param c        color of the pen used to draw the circle
     * @throws IOException
     * @throws PdfException
     */
    public PdfCircleAnnot(final PdfRect rect, String subject, String contents, String title,
                          int flags, final Color c) throws IOException, PdfException {
        super(rect, subject, contents, title, flags, c);
        this.annotType = 0x2000;
    }

    protected PdfAnnot encode(PdfPage appearanceContext) throws PdfException {
        super.encode(appearanceContext);

        // /Subtype
        ((HashMap) annotDict.getMap()).put(new PdfName("Subtype"), new PdfName("Circle"));

        return this;
    }

    /**
     * Creates a circular annotation of the specified dimensions with the specified subject,
     * contents and title.
     *
     * @param rect     position and dimensions of the area occupied by the annotation on the page
     * @param subject  subject of the annotation
     * @param contents text of the annotation
     * @param title    title of the annotation
     * @throws IOException
     * @throws PdfException
     */
    public PdfCircleAnnot(final PdfRect rect, String subject, String contents, String title) throws IOException,
            PdfException {
        super(rect, subject, contents, title);
        annotType = 0x2000;
    }

    public Object clone() {
        PdfCircleAnnot obj = (PdfCircleAnnot) super.clone();
        return obj;
    }

    /**
     * Creates a circular annotation of the specified dimensions with the specified subject,
     * contents and title.
     *
     * @param rect     position and dimensions of the area occupied by the annotation on the page
     * @param subject  subject of the annotation
     * @param contents text of the annotation
     * @param title    title of the annotation
     * @param color    color of the pen used to draw the circle
     * @throws IOException
     * @throws PdfException
     */
    public PdfCircleAnnot(PdfRect rect, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        super(rect, subject, contents, title, color);
        this.annotType = 0x2000;
    }

}
