/*
 * Abstract base for the PDF shading types, whose numeric codes 1 to 7 are declared here. The
 * constructor reads the entries common to every shading dictionary into protected fields, and each
 * subclass draws the shading through render. Values are resolved through the reader of the page's
 * originating document, so indirect references become direct objects. A dictionary is taken as is,
 * and a stream contributes its stream dictionary. For any other object the constructor returns
 * early, leaving page and every other field at its default.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;

abstract class ShadingPattern extends PageElement
{
    protected PdfDict shadingDict;
    protected PdfObject colorSpaceObj = null;
    protected PdfArray backgroundColorArray = null;
    protected PdfArray bbox = null;
    protected boolean antiAlias = false;
    protected float[] matrixArray;
    protected PdfPage page;
    protected boolean isShOperatorUsed;
    protected AffineTransform currentTransformOnPage;
    public static final int SHADING_TYPE_1_FUNCTION_BASED = 1;
    public static final int SHADING_TYPE_2_AXIAL = 2;
    public static final int SHADING_TYPE_3_RADIAL = 3;
    public static final int SHADING_TYPE_4_FREE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 4;
    public static final int SHADING_TYPE_5_LATTICE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 5;
    public static final int SHADING_TYPE_6_COONS_PATCH_MESH = 6;
    public static final int SHADING_TYPE_7_TENSOR_PRODUCT_PATCH_MESH = 7;
    /**
     * Left at 0 here; a subclass supplies the actual type.
     */
    protected int shadingType = 0;
    public ShadingPattern(PdfObject patternObj, PdfPage page, boolean isShOperatorUsed, AffineTransform currentTransformOnPage) throws IOException, PdfException
    {
        if(patternObj instanceof PdfDict)
        {
            shadingDict = (PdfDict)patternObj;
        }
        else if(patternObj instanceof PdfStream)
        {
            PdfStream shadingStream = (PdfStream)patternObj;
            shadingDict = shadingStream.streamDict;
        }
        if(shadingDict == null)
           return;
        this.page = page;
        this.isShOperatorUsed = isShOperatorUsed;
        this.currentTransformOnPage = currentTransformOnPage;
        PdfObject temp = null;
        temp = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName("ColorSpace")));
        colorSpaceObj = temp;
        temp = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName(MouseActivityEvent.decode(""))));
        // The resolved value is cast straight to PdfArray, so a non-array entry throws a
        // ClassCastException.
        if(temp != null)
            backgroundColorArray = (PdfArray)temp;
        temp = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName("BBox")));
        if(temp != null)
            bbox = (PdfArray)temp;
        temp = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName(PdfAction.decode(""))));
        // Only a PdfBoolean is read; any other value leaves antiAlias false.
        if(temp != null && temp instanceof PdfBoolean)
            antiAlias = ((PdfBoolean)temp).getBooleanValue();

        // The test is for "Matrix", but the value read is the entry whose name
        // MouseActivityEvent.decode returns.
        if(shadingDict.getMap().containsKey(new PdfName("Matrix")))
        {
            PdfObject pdfObject = (PdfObject)shadingDict.getMap().get(new PdfName(MouseActivityEvent.decode("")));
            PdfArray pdfArr = null;
            pdfObject = page.originDoc.reader.resolveObject(pdfObject);
            if(pdfObject instanceof PdfIndirectReference)
            {
                pdfArr = (PdfArray)page.originDoc.reader.resolveObject(pdfObject);
            }
            else if(pdfObject instanceof PdfArray)
                pdfArr = (PdfArray)pdfObject;
            // If the entry is neither an array nor resolves to one, matrixArray stays null.
            if(pdfArr != null)
            {
                // Read each matrix entry as a float
                matrixArray = new float[pdfArr.getList().size()];
                for (int i = 0; i < pdfArr.getList().size(); i++) {
                    // Each element is resolved and cast to PdfNumber, so a non-numeric element
                    // aborts the constructor with a ClassCastException.
                    matrixArray[i] = ((PdfNumber)page.originDoc.reader.resolveObject((PdfObject)pdfArr.getList().get(i))).getFloat();
                }
            }
        }
    }
    protected abstract void render(Graphics2D g, PageRenderer pdfPageRenderer);
}
