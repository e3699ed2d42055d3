/*
 * Base class for shading elements, whose subclasses implement render. The constructor takes the
 * shading dictionary directly or from a stream, then resolves each entry through the page's
 * document reader. It fills colorSpaceObj, backgroundColorArray, bbox, antiAlias and matrixArray
 * for subclasses to use. It also keeps the page, the flag passed as isShOperatorUsed, and the
 * initial transform.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;

abstract class ShadingPattern extends RenderableElement {
    public static final int SHADING_TYPE_7_TENSOR_PRODUCT_PATCH_MESH = 7;
    public static final int SHADING_TYPE_6_COONS_PATCH_MESH = 6;
    public static final int SHADING_TYPE_5_LATTICE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 5;
    public static final int SHADING_TYPE_4_FREE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 4;
    public static final int SHADING_TYPE_3_RADIAL = 3;
    public static final int SHADING_TYPE_2_AXIAL = 2;
    public static final int SHADING_TYPE_1_FUNCTION_BASED = 1;
    protected PdfArray bbox = null;
    protected boolean antiAlias = false;
    protected PdfDict shadingDict;
    protected int shadingType = 0;
    protected PdfObject colorSpaceObj = null;
    protected PdfArray backgroundColorArray = null;
    protected PdfPage page = null;
    protected boolean isShOperatorUsed;
    protected AffineTransform currentTransformOnPage;
    protected float[] matrixArray;
    
    /**
     * If sP is neither a dictionary nor a stream, or the stream has no dictionary, the constructor
     * returns early. Every other field then keeps its default, including a null page.
     */
    public ShadingPattern(PdfObject sP, PdfPage page, boolean isShOperatorUsed, AffineTransform initialAffineTransform) throws IOException, PdfException{
        super();
        if (sP instanceof PdfDict) {
            this.shadingDict = (PdfDict) sP;
        } else if (sP instanceof PdfStream) {
            this.shadingDict = ((PdfStream) sP).streamDict;
        }
        if(this.shadingDict == null){
            return;
        }
        this.page = page;
        this.isShOperatorUsed = isShOperatorUsed;
        this.currentTransformOnPage = initialAffineTransform;
        
        PdfObject pDO = this.shadingDict.getValue(new PdfName("ColorSpace"));
        // Each value goes through resolveObject so that indirect references become their target
        // objects. The null checks that follow leave a field unset when nothing is found.
        pDO = (PdfObject) this.page.originDoc.reader.resolveObject(pDO);
        this.colorSpaceObj = pDO;

        pDO = this.shadingDict.getValue(new PdfName(PdfSignature.decodeString("")));
        pDO = (PdfObject) this.page.originDoc.reader.resolveObject(pDO);
        if (pDO != null) {
            this.backgroundColorArray = (PdfArray) pDO;
        }

        pDO = this.shadingDict.getValue(new PdfName("BBox"));
        pDO = (PdfObject) this.page.originDoc.reader.resolveObject(pDO);
        if (pDO != null) {
            this.bbox = (PdfArray) pDO;
        }

        pDO = this.shadingDict.getValue(new PdfName(PdfCCITTCode.decodeString("")));
        pDO = (PdfObject) this.page.originDoc.reader.resolveObject(pDO);
        if (pDO != null) {
            // A value that is not a PdfBoolean is ignored, and antiAlias stays false.
            if (pDO instanceof PdfBoolean) {
                this.antiAlias = ((PdfBoolean) pDO).getBooleanValue();
            }
        }
        
         if(this.shadingDict.dictMap.containsKey(new PdfName("Matrix")))
        {
            pDO = (PdfObject) this.shadingDict.dictMap.get(new PdfName(PdfSignature.decodeString("")));
            PdfObject maTRIXObj = (PdfObject) this.page.originDoc.reader.resolveObject(pDO);

            PdfArray maTRIXObjArr = null;
            // A second resolve handles a value that still comes back as an indirect reference.
            if(maTRIXObj instanceof PdfIndirectReference)
                maTRIXObjArr = (PdfArray) this.page.originDoc.reader.resolveObject(maTRIXObj);
            else if (maTRIXObj instanceof PdfArray)
                maTRIXObjArr = (PdfArray) maTRIXObj;

            if (maTRIXObjArr != null) {
                // Each element is resolved and read as a float, so a six-number array gives a
                // six-entry matrixArray. A non-numeric element fails the cast.
                this.matrixArray = new float[maTRIXObjArr.getList().size()];
                for(int i= 0; i < maTRIXObjArr.getList().size(); i++){
                    this.matrixArray[i] = ((PdfNumber)this.page.originDoc.reader.resolveObject((PdfObject) maTRIXObjArr.getList().get(i))).getFloat();
                }
            }
        }
    }

    protected abstract void render(Graphics2D g2D, PageRenderer viewerPageRenderer);

}
