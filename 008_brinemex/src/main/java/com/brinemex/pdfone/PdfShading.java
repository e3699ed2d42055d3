/*
 * Abstract render command for a shading, built from a shading dictionary or a stream's dictionary.
 * The constructor keeps the page, the sh-operator flag and the page transform. It resolves each
 * entry through the page document's reader and stores the color space object, a background color
 * array, the bounding box, the anti-alias flag and the matrix numbers as floats for subclasses to
 * use in render.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * PdfShading is a class representing the Shading pattern construct
 * in PDF
 */
abstract class PdfShading extends RenderCommand {
    /**
     * The starting value 0 matches none of the SHADING_TYPE constants.
     */
    protected int shadingType = 0;
    public static final int SHADING_TYPE_1_FUNCTION_BASED = 1;
    public static final int SHADING_TYPE_2_AXIAL = 2;
    public static final int SHADING_TYPE_3_RADIAL = 3;
    public static final int SHADING_TYPE_4_FREE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 4;
    public static final int SHADING_TYPE_5_LATTICE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 5;
    public static final int SHADING_TYPE_6_COONS_PATCH_MESH = 6;
    public static final int SHADING_TYPE_7_TENSOR_PRODUCT_PATCH_MESH = 7;

    protected PdfDict shadingDict;

    protected PdfObject colorSpaceObj = null;

    protected PdfArray backgroundColorArray = null;

    protected PdfArray bbox = null;
    protected boolean antiAlias = false;
    protected float[] matrixArray;
    protected PdfPage page;
    protected boolean isShOperatorUsed;
    protected AffineTransform currentTransformOnPage;

    abstract protected void render(Graphics2D g2d, PageRenderer pageRenderer);

    /**
     * Constructs a shading pattern using the pattern or shading dictionary
     * object.
     */
    public PdfShading(PdfObject shadingDictObj,
          PdfPage page, boolean isShOperatorUsed, AffineTransform currentTransformOnPage)
          throws IOException, PdfException {

        // Only a dictionary or a stream is accepted; any other object leaves shadingDict null, so
        // the constructor returns early and every field keeps its default.
        if (shadingDictObj instanceof PdfDict)
            this.shadingDict = (PdfDict) shadingDictObj;
        else {
            if (shadingDictObj instanceof PdfStream) {
                this.shadingDict = ((PdfStream) shadingDictObj).streamDict;
            }
        }

        if (shadingDict == null)
            return;

        this.page = page;
        this.isShOperatorUsed = isShOperatorUsed;
        this.currentTransformOnPage = currentTransformOnPage;

        colorSpaceObj = page.originDoc.reader.resolveObject(
            shadingDict.getValue(new PdfName("ColorSpace")));
        PdfObject obj = page.originDoc.reader.resolveObject(shadingDict
            .getValue(new PdfName(PdfTextFontInfo.unscramble(""))));
        if (obj != null) {
            // A resolved value that is not a PdfArray raises a ClassCastException here; a missing
            // entry leaves the field null.
            backgroundColorArray = (PdfArray) obj;
        }

        obj = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName("BBox")));
        if (obj != null) {
            bbox = (PdfArray) obj;
        }
        obj = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName(PdfException.unscramble(""))));
        // Because of the type check, an absent or non-boolean value leaves antiAlias false.
        if ((obj != null) && (obj instanceof PdfBoolean)) {
            antiAlias = ((PdfBoolean) obj).getBooleanValue();
        }

        if (shadingDict.entries.containsKey(new PdfName("Matrix"))) {
            PdfObject pdfObjectMat = (PdfObject) shadingDict.entries.get(new PdfName(PdfTextFontInfo.unscramble("")));
            pdfObjectMat = page.originDoc.reader.resolveObject(pdfObjectMat);
            PdfArray matrixArr = null;
            // The entry has already been resolved once; an indirect reference that is still
            // present is resolved a second time. Any other type leaves matrixArray null.
            if (pdfObjectMat instanceof PdfIndirectReference) {
                matrixArr = (PdfArray) page.originDoc.reader.resolveObject(pdfObjectMat);
            }
            else if (pdfObjectMat instanceof PdfArray) {
                matrixArr = (PdfArray) pdfObjectMat;
            }
            if (matrixArr != null) {
                matrixArray = new float[matrixArr.getList().size()];
                for (int count = 0; count < matrixArr.getList().size(); count++) {
                    // Each element is resolved on its own because array items may be indirect
                    // references, and each must resolve to a PdfNumber.
                    matrixArray[count] = ((PdfNumber) page.originDoc.reader.
                    resolveObject((PdfObject) matrixArr.getList().get(count))).getFloat();
                }
            }
        }
    }
}
