package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An ink annotation. An ink annotation consists of one or more ink paths,
 * each given as a collection of points.
 * 
 */
public class PdfInkAnnot extends PdfMarkupAnnot {

    private double[][] vertices;
    float transparency = 1.0f;


    public PdfInkAnnot() {
        annotType = 4;
        annotRect = new PdfRect(0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Creates a new {@link PdfInkAnnot} with the specified border color.
     *
     * @param inkVertices the ink vertices specifying the points which will
     *                    make up the heavily scribbed area. This
     *                    property value is in points units.
     * @param borderColor the border color of the new ink annotation.
     */
    public PdfInkAnnot(double[][] inkVertices, Color borderColor)
        throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), borderColor);
        setVertices(inkVertices);
        annotType = 4;
    }

    /**
     * Creates a new {@link PdfInkAnnot} with the specified inkVertices.
     *
     * @param inkVertices the ink vertices specifying the points which will
     *                    make up the heavily scribbed area.
     * @param inkColor the ink color of the new ink annotation.
     */
    public PdfInkAnnot(double[] inkVertices, Color inkColor)
        throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), inkColor);
        setVertices(inkVertices);
        annotType = 4;
    }

    /**
     * Sets the ink vertices array. Specify a 2-d array with sub arrays in which
     * an even number of floats specify a collection of points which make up the
     * ink path or heavily scribbed area of this annotation. These
     * sub arrays are collectively specified in the 2-d array. This property
     * value is in points units.
     *
     * @param inkVertices the ink vertices array to set.
     */
    public synchronized void setVertices(double[][] inkVertices) {
        vertices = inkVertices;
    }

    /**
     * Sets the ink vertices array. Specify a 2-d array with sub arrays in which
     * an even number of floats specify a collection of points which make up the
     * ink path or heavily scribbed area of this annotation.
     *
     * @param inkVertices     the ink vertices array to set.
     * @param measurementUnit the measurement unit of the vertices.
     */
    public synchronized void setVertices(double[][] inkVertices, int measurementUnit)
        throws PdfException
    {
        vertices = new double[inkVertices.length][];
        for (int i=0; i<inkVertices.length; i++) {
            vertices[i] = new double[inkVertices[i].length];
            for (int j=0; j<inkVertices[i].length; j++)
                vertices[i][j] = PdfMeasurement.convertToPdfUnit(
                                     measurementUnit,
                                     inkVertices[i][j]
                                     );
        }
    }

    /**
     * Sets the ink vertices array. Specify an array in which an even number of
     * floats specify a collection of points which make up the ink path or
     * heavily scribbed area of this annotation.
     *
     * @param inkVertices the ink vertices array to set.
     */
    public synchronized void setVertices(double[] inkVertices) {
        vertices = new double[1][];
        vertices[0] = inkVertices;
    }

    /**
     * Sets the ink vertices array. Specify an array in which an even number of
     * floats specify a collection of points which make up the ink path or
     * heavily scribbed area of this annotation.
     *
     * @param inkVertices     the ink vertices array to set.
     * @param measurementUnit the measurement unit of the vertices.
     */
    public synchronized void setVertices(double[] inkVertices, int measurementUnit) {
        vertices = new double[1][inkVertices.length];
        for (int i=0; i<inkVertices.length; i++)
            vertices[0][i] = PdfMeasurement.convertToPdfUnit(
                                 measurementUnit, inkVertices[i]
                                 );
    }

    /**
     * Returns the ink vertices array. Each sub array of this 2-d array is a
     * collection of points which make up the ink path or heavily scribbed
     * area.
     *
     * @return the ink vertices array
     */
    public synchronized double[][] getVertices() {
        return vertices;
    }

    /**
     * Sets the level of transparency. The default value is <code>1</code>
     * (fully opaque); allowable range is <code>0.0</code> to
     * <code>1.0</code>. <code>0.0</code> represents full transparency.
     * @param transparencyLevel the level of transparency.
     */
    public synchronized void setTransparency(float transparencyLevel) {
        transparency = transparencyLevel;
    }

    /**
     * Returns the level of transparency of the ink annotation.
     *
     * @return the level of transparency.
     */
    public synchronized float getTransparency() {
        return this.transparency;
    }

    protected void set(PdfStdDocument originDoc, PdfStdDocument destDoc)
        throws IOException, PdfException
    {
        super.set(originDoc, destDoc);

        if((transparency < 0) || (transparency > 1)) {
            String errMsg = PdfMessages.getString(
                   PdfViewerPageDisplaySettings.unscramble(""));
            throw new PdfException(errMsg);
        }

        ((HashMap)annotDict.getMap()).put(new PdfName(""), new PdfFloat(transparency));
    }

    //###############################################
    //            Encoding
    //###############################################

    protected PdfAnnot encode(PdfAppearanceContext ctxt) throws PdfException {
        super.encode(ctxt);

        int length = (vertices != null) ? vertices.length : 0;
        if (length == 1) {
            if ((vertices == null) || (vertices[0].length % 2 != 0)) {
                String errMsg = PdfMessages.getString(
                                    PdfException.unscramble(""));
                throw new PdfException(errMsg);
            }
        } else if (length == 2) {
            if ((vertices == null) || (vertices[0].length%2 != 0)||(vertices[1].length%2 !=0)) {
                String errMsg = PdfMessages.getString(
                        PdfViewerPageDisplaySettings.unscramble(""));
                throw new PdfException(errMsg);
            }
        }

        // the vertices are transformed for writing and restored afterwards
        double[][] vertices1 = vertices;

        HashMap hm = (HashMap)annotDict.getMap();
        hm.put(new PdfName(""), new PdfName(""));

        double pageHeight = ctxt.pageHeight;

        if(vertices != null) {
            transformVertices(ctxt);
            ArrayList  a = new ArrayList();
            ArrayList array =null;
            if((ctxt.rotation)%360 == 0) {
                for (int i=0; i<vertices.length; i++) {
                    array = new ArrayList();
                    for (int j=0; j<vertices[i].length; j++) {
                        array.add(new PdfFloat(j%2 == 0 ?
                        vertices[i][j] : pageHeight-vertices[i][j]));
                    }
                    a.add(new PdfArray(array));
                }
            } else {
                switch(ctxt.rotation){
                    case 90:
                    case 180:
                    case 270:{
                        for (int i=0; i<vertices.length; i++) {
                            array = new ArrayList();
                            for (int j=0; j<vertices[i].length; j++) {
                                array.add(new PdfFloat(vertices[i][j]));
                            }
                            a.add(new PdfArray(array));
                        }
                        break;
                    }
                }

            }
            hm.put(new PdfName(""), new PdfArray(a));
        }
        vertices = vertices1;
        return this;
    }

    /**
     * The rect has to be specified
     */
    public PdfInkAnnot(PdfRect rect, Color borderColor) throws IOException, PdfException
    {

        super(rect, borderColor);
        this.annotType = 4;
    }

    /**
     * The rect has to be specified
     */
    public PdfInkAnnot(PdfRect rect,
                       String subject,
                       String contents,
                       String title) throws IOException, PdfException
    {
        super(rect, subject, contents, title);
        this.annotType = 4;
    }

    /**
     * The rect has to be specified
     */
    public PdfInkAnnot(PdfRect rect,
                       String subject,
                       String contents,
                       String title,
                       Color borderColor) throws IOException, PdfException

    {
        super(rect, subject, contents, title, borderColor);
        this.annotType = 4;
    }

    public PdfInkAnnot(PdfRect rect,
                          String subject,
                          String contents,
                          String title,
                          int flags) throws IOException, PdfException
    {
        super(rect, subject, contents, title, flags);
        this.annotType = 4;
    }

    public PdfInkAnnot(PdfRect rect,
                         String subject,
                         String contents, String title,
                         int flags,
                         Color borderColor,
                         double[][] vertices)
            throws IOException, PdfException {

        super(rect, subject, contents, title,flags,borderColor);
        this.vertices = vertices;
        this.annotType=4;
    }

    public PdfInkAnnot(PdfRect rect,
                       String subject,
                       String contents,
                       String title,
                       int flags,
                       Color borderColor) throws IOException, PdfException {

        super(rect, subject, contents, title,flags,borderColor);
        this.annotType=4;
    }


    public PdfInkAnnot(PdfRect rect,int flags) throws IOException, PdfException {

        super(rect,flags);
        this.annotType=4;
    }

    public PdfInkAnnot(PdfRect rect,int flags, Color borderColor) throws IOException, PdfException {

        super(rect,flags,borderColor);
        this.annotType=4;
    }



    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title, int flags) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title,flags);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title, int flags, Color bordercolor) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title,flags,bordercolor);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title, Color bordercolor) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title,bordercolor);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[][] vertices, int flags, Color bordercolor) throws IOException, PdfException{
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags,bordercolor);
        setVertices(vertices);
        annotType=4;
      }
    public PdfInkAnnot(double[][] vertices, int flags) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),flags);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[] vertices, String subject, String contents, String title, int flags, Color bordercolor) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title,flags,bordercolor);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[] vertices, String subject, String contents, String title, int flags) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title,flags);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[] vertices, String subject, String contents, String title, Color bordercolor) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title,bordercolor);
        setVertices(vertices);
        annotType=4;
    }
    public PdfInkAnnot(double[] vertices, String subject, String contents, String title) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),subject,contents, title);
        setVertices(vertices);
        annotType=4;
    }
    public PdfInkAnnot(double[] vertices, int flags) throws IOException, PdfException{
        super(new PdfRect(0.0,0.0,0.0,0.0),flags);
        setVertices(vertices);
        annotType=4;
    }

    public PdfInkAnnot(double[] vertices, int flags, Color bordercolor) throws IOException, PdfException{
    super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags,bordercolor);
    setVertices(vertices);
    annotType=4;
  }

    public Object clone(){

        PdfInkAnnot pdfInkAnnot = (PdfInkAnnot)super.clone();

        if(vertices != null){
            pdfInkAnnot.vertices = new double[vertices.length][];

            for(int i=0;i<vertices.length;i++){
                pdfInkAnnot.vertices[i] = new double[vertices[i].length];

                for(int j=0;j<vertices[i].length; j++)
                    pdfInkAnnot.vertices[i][j] = vertices[i][j];
            }
        }

        return pdfInkAnnot;
    }

    public synchronized void setRect(PdfRect rect){

        super.setRect(rect);
    }

    public synchronized void setRect(Rectangle rect) {

        super.setRect(rect);
    }

    public synchronized void setRect(double x, double y, double width, double height)     {

        super.setRect(x, y, width, height);
    }

    public synchronized void setRect(PdfRect pdfRect, int measurementUnit) {
        super.setRect(pdfRect, measurementUnit);
    }

    public synchronized void setRect(double x, double y, double width, double height, int measurementUnit){
        super.setRect(x, y, width, height, measurementUnit);
    }

    void applyPropertiesFrom (PdfDict pdfDict, PdfAppearanceContext ctxt)
            throws IOException, PdfException
    {

        //-- All inherited properties
        super.applyPropertiesFrom(pdfDict, ctxt);

        Map resourceMap = pdfDict.getMap();
        Iterator iterator = resourceMap.keySet().iterator();
        Object object;

        while (iterator.hasNext()) {

            object = (iterator.next());
            PdfObject obj = (PdfObject) resourceMap.get(object);

            if((obj = ctxt.originDoc.reader.resolve(obj)) instanceof PdfNull) {
                continue;
            }

            switch(PdfNameCodes.codeOf(((PdfName)object).getString())){

                case 113:    {
                    //extract the vertices array
                    if(obj instanceof PdfArray) {

                        readAllContent.remove(object);
                        ArrayList inkListPointArray = (ArrayList)((PdfArray)obj).getList();
                        Object vertex = inkListPointArray.get(0);
                        int inkListSize = inkListPointArray.size();

                        if (vertex instanceof PdfNumber) {

                            // a single path given as a flat list of coordinates
                            double[] temp = new double[inkListSize];
                            double yValue = ctxt.pageHeight;
                            double tempDoubleValue = 0;
                            for(int z=0;z<temp.length;z++){

                                tempDoubleValue = ((PdfNumber)inkListPointArray.get(z)).getVal();
                                 temp[z] = z%2 == 0 ? tempDoubleValue :
                                        yValue - tempDoubleValue;
                            }

                            setVertices(temp);
                        } else if (vertex instanceof PdfArray) {
                            // one sub-array of (x, y) pairs per path
                            double yValue = ctxt.pageHeight;
                            double[][] cordinateSet = new double[inkListSize][];
                            for (int i = 0; i < inkListSize; i++) {

                                ArrayList subinklistData = (ArrayList)((PdfArray)inkListPointArray.get(i)).getList();
                                cordinateSet[i] = new double[subinklistData.size()];

                                for(int j=0; j<cordinateSet[i].length;j++){
                                    cordinateSet[i][j] = (j%2 == 0) ?
                                             ((PdfNumber)subinklistData.get(j)).getVal():
                                          yValue - ((PdfNumber)subinklistData.get(j)).getVal();
                                }
                            }
                            setVertices(cordinateSet);
                        }
                    }
                    break;
                }
                case 76:{
                    readAllContent.remove(object);

                    float transparencyLevel = ((PdfNumber)obj).getFloat();
                    // out-of-range values are ignored
                    if (!(transparencyLevel < 0 || transparencyLevel > 1))
                        setTransparency(transparencyLevel);
                    break;
                }
                default:
                    if (!handledKeys.containsKey(((PdfName)object).getString())) {
                        readAllContent.put(object, obj.objNumber == 0 ? obj : resourceMap.get(object));
                    }
                    break;
            }
        }
    }

    private void transformVertices(PdfAppearanceContext ctxt) throws PdfException
    {
        double[][] transformedVertices = new double[vertices.length][];

        PdfPoint point = null;
        if ((ctxt.rotation) % 360 == 0) {

            for (int i=0; i < vertices.length; i++) {

                if ((vertices[i].length % 2 != 0)) {

                    String errMsg = PdfMessages.getString(
                                        PdfException.unscramble(""));
                    throw new PdfException(errMsg);
                }

                transformedVertices[i] = new double[vertices[i].length];

                for (int j=0, k=0; j < vertices[i].length; j+=2) {
                    point = ctxt.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                    transformedVertices[i][k++] = point.x;
                    transformedVertices[i][k++] = point.y;
                }
            }
        } else {

            switch (ctxt.rotation) {

                case 90: {

                    for (int i=0; i < vertices.length; i++) {

                        if ((vertices[i].length % 2 != 0)) {

                            String errMsg = PdfMessages.getString(
                                                PdfException.unscramble(""));
                            throw new PdfException(errMsg);
                        }

                        transformedVertices[i] = new double[vertices[i].length];

                        for (int j=0, k=0; j < vertices[i].length; j+=2) {
                            point = ctxt.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                            transformedVertices[i][k++] = point.y;
                            transformedVertices[i][k++] = point.x;
                        }
                    }
                    break;
                }
                case 180: {

                    for (int i=0; i < vertices.length; i++) {

                        if ((vertices[i].length % 2 != 0)) {

                            String errMsg = PdfMessages.getString(
                                                PdfException.unscramble(""));
                            throw new PdfException(errMsg);
                        }

                        transformedVertices[i] = new double[vertices[i].length];

                        for (int j=0, k=0; j < vertices[i].length; j+=2) {
                            point = ctxt.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                            transformedVertices[i][k++] = ctxt.pageWidth - point.x;
                            transformedVertices[i][k++] = point.y;
                        }
                    }
                    break;
                }
                case 270: {

                    for (int i=0; i < vertices.length; i++) {

                        if ((vertices[i].length % 2 != 0)) {

                            String errMsg = PdfMessages.getString(
                                                PdfException.unscramble(""));
                            throw new PdfException(errMsg);
                        }

                        transformedVertices[i] = new double[vertices[i].length];

                        for (int j=0, k=0; j < vertices[i].length; j+=2) {
                            point = ctxt.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                            transformedVertices[i][k++] = ctxt.pageWidth - point.y;
                            transformedVertices[i][k++] = ctxt.pageHeight - point.x;
                        }
                    }
                    break;
                }
                default: {

                    // other rotations leave the points unset
                    for (int i=0; i < vertices.length; i++) {

                        if ((vertices[i].length % 2 != 0)) {

                            String errMsg = PdfMessages.getString(
                                                PdfException.unscramble(""));
                            throw new PdfException(errMsg);
                        }

                        transformedVertices[i] = new double[vertices[i].length];
                    }
                    break;
                }
            }
        }

        vertices = transformedVertices;
    }

}
