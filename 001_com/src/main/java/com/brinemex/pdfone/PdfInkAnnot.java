package com.brinemex.pdfone;


import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class representing an Ink annotation.
 */
public class PdfInkAnnot extends AppearanceAnnot {

    float transparencyLevel = 1.0f;
    private double[][] vertices;

    public PdfInkAnnot() {
        annotType = 4;
        rect = new PdfRect(0.0, 0.0, 0.0, 0.0);
    }

    protected PdfAnnot encode(PdfPage context) throws PdfException {
        super.encode(context);
        // throw PdfException if vertices array length is not even.
        if (vertices != null && vertices.length == 1) {
            if (vertices == null || vertices[0].length % 2 != 0) {
                throw new PdfException(PdfMessages.getString(CX.D("")));
            }
        } else if (vertices != null && vertices.length == 2 ) {
            if (vertices == null || vertices[0].length % 2 != 0 || vertices[1].length % 2 != 0) {
                throw new PdfException(PdfMessages.getString(CX.D("")));
            }
        }
        // keep the caller's vertices; convertVertices replaces them with page coordinates
        double[][] vertices = this.vertices;
        HashMap map = (HashMap)annotDict.getMap();
        map.put(new PdfName(""), new PdfName(""));
        double pageHeight = context.pageHeight;
        if (this.vertices != null) {
            convertVertices(context);
            ArrayList list = new ArrayList();
            PdfFloat pf;
            if ((context.rotation % 360) != 0) {
                switch (context.rotation) {
                    case 90:
                    case 180:
                    case 270: {
                        for(int i=0;i<this.vertices.length;i++) {

                            ArrayList list1 = new ArrayList();
                            for(int j=0;j<this.vertices[i].length;j++) {
                                list1.add(new PdfFloat(this.vertices[i][j]));
                            }
                            list.add(new PdfArray(list1));
                        }
                    }
                }
            } else {

                for(int i=0;i<this.vertices.length;i++) {
                    ArrayList list1 = new ArrayList();
                    for(int j=0;j<this.vertices[i].length;j++) {
                        pf = new PdfFloat( (j % 2 == 0)? this.vertices[i][j] : pageHeight - this.vertices[i][j]);
                        list1.add(pf);
                    }
                    list.add(new PdfArray(list1));
                }

            }
            map.put(new PdfName(""), new PdfArray(list));
        }
        this.vertices = vertices;
        return this;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(PdfRect rect, Color color) throws IOException, PdfException {
        super(rect, color);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param flags Flag value for the annotation.
     */
    public PdfInkAnnot(PdfRect rect, String subject, String contents, String title, int flags) throws IOException,
            PdfException {
        super(rect, subject, contents, title, flags);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param flags Flag value for the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title, int flags, Color color)
            throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags, color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /** Obtains the point array of the the Ink annotation.
     * @return The (x, y) coordinates representing the vertices of the path.
     */
    public synchronized double[][] getVertices() {
        return vertices;
    }

    /** Sets the point array of the the Ink annotation.
     * If measurement units are specified through <code>measurementUnit</code> other than default, the points are internally converted into default units.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param measurementUnit Type of measurement unit for the <code>vertices</code>.
     * @throws PdfException
    */
    public synchronized void setVertices(double[][] vertices, int measurementUnit) throws PdfException{
        this.vertices = new double[vertices.length][];
        for(int i=0;i<vertices.length;i++) {
            this.vertices[i] = new double[vertices[i].length];
            for(int j=0;j<vertices[i].length;j++) {
                this.vertices[i][j] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[i][j]);
            }
        }
    }

    /** Sets the point array of the the Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
    */
    public synchronized void setVertices(double[][]vertices){
        this.vertices = vertices;
    }

    protected void set(PdfStdDocument source, PdfStdDocument target) throws IOException, PdfException {
        super.set(source,target);
        if(transparencyLevel < 0 || transparencyLevel >1 ){
            throw new PdfException(PdfMessages.getString(CX.D("")));
        }
        HashMap map = (HashMap)this.annotDict.getMap();
        map.put(new PdfName(""), new PdfFloat(transparencyLevel));
    }

    // converts the vertices into page coordinates, swapping x and y for a page rotated by 90 degrees
    // and turning them about the page for a page rotated by 180 or 270 degrees
    private void convertVertices(PdfPage context) throws PdfException {
        double[][] vertices = new double[this.vertices.length][];
        for(int i=0;i<this.vertices.length;i++) {
            if (this.vertices[i].length % 2 != 0)
                throw new PdfException(PdfMessages.getString(CX.D("")));
            vertices[i] = new double[this.vertices[i].length];
            if ((context.rotation%360) != 0){
                switch (context.rotation) {
                    case 90: {
                        for(int j=0;j<this.vertices[i].length;j++){
                            PdfPoint pf = context.transformPoint(new PdfPoint(this.vertices[i][j],this.vertices[i][j+1]));
                            vertices[i][j] = pf.y;
                            vertices[i][j+1] = pf.x;
                            j++;
                        }
                        break;
                    }
                    case 180: {
                        for(int j=0;j<this.vertices[i].length;j++){
                            PdfPoint pf = context.transformPoint(new PdfPoint(this.vertices[i][j],this.vertices[i][j+1]));
                            vertices[i][j] = context.pageWidth - pf.x;
                            vertices[i][j+1] = pf.y;
                            j++;
                        }
                        break;
                    }
                    case 270: {
                        for(int j=0;j<this.vertices[i].length;j++){
                            PdfPoint pf = context.transformPoint(new PdfPoint(this.vertices[i][j],this.vertices[i][j+1]));
                            vertices[i][j] = context.pageWidth - pf.y;
                            vertices[i][j+1] = context.pageHeight - pf.x;
                            j++;
                        }
                    }
                }
            } else {
                for(int j=0;j<this.vertices[i].length;j++){
                    PdfPoint pf = context.transformPoint(new PdfPoint(this.vertices[i][j],this.vertices[i][j+1]));
                    vertices[i][j] = pf.x;
                    vertices[i][j+1] = pf.y;
                    j++;
                }
            }

        }
        this.vertices = vertices;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     */
    public PdfInkAnnot(PdfRect rect, String subject, String contents, String title) throws IOException, PdfException {
        super(rect, subject, contents, title);
        annotType = 4;

    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     */
    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title) throws IOException,
            PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(PdfRect rect, String subject, String contents, String title, Color color) throws IOException,
            PdfException {
        super(rect, subject, contents, title, color);
        annotType = 4;

    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param flags Flag value for the annotation.
     */
    public PdfInkAnnot(double[][] vertices, int flags) throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param flags Flag value for the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
        super(rect,flags,color);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param flags Flag value for the annotation.
     */
    public PdfInkAnnot(double[][] vertices, String subject, String contents, String title, int flags)
            throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param flags Flag value for the annotation.
     */
    public PdfInkAnnot(PdfRect rect, int flags) throws IOException, PdfException {
        super(rect,flags);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param flags Flag value for the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[][] vertices, int flags, Color color) throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags, color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param flags Flag value for the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(PdfRect rect, String subject, String contents, String title, int flags, Color color)
            throws IOException, PdfException {
        super(rect, subject, contents, title, flags, color);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[][] vertices, Color color) throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices  An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     */
    public PdfInkAnnot(double[] vertices, String subject, String contents, String title) throws IOException,
            PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param rect  The rectangle that represents the visible boundary of annotation, specified in default units.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param flags Flag value for the annotation.
     * @param color The color of the annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     */
    public PdfInkAnnot(PdfRect rect, String subject, String contents, String title, int flags,
                       Color color, double[][] vertices) throws IOException, PdfException {
        super(rect, subject, contents, title, flags, color);
        this.vertices = vertices;
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[] vertices, Color color) throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices  An array of (x, y) coordinates representing the vertices of the path.
     * @param flags Flag value for the annotation.
     */
    public PdfInkAnnot(double[] vertices, int flags) throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices  An array of (x, y) coordinates representing the vertices of the path.
     * @param flags Flag value for the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[] vertices, int flags, Color color) throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags, color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices  An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[] vertices, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices  An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param flags Flag value for the annotation.
     */
    public PdfInkAnnot(double[] vertices, String subject, String contents, String title, int flags)
            throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags);
        this.setVertices(vertices);
        annotType = 4;
    }

    /**
     * Creates a new Ink annotation.
     * @param vertices  An array of (x, y) coordinates representing the vertices of the path.
     * @param subject The subject of the annotation.
     * @param contents The contents of the annotation.
     * @param title The title of the annotation.
     * @param flags Flag value for the annotation.
     * @param color The color of the annotation.
     */
    public PdfInkAnnot(double[] vertices, String subject, String contents, String title, int flags, Color color)
            throws IOException, PdfException {
        super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags, color);
        this.setVertices(vertices);
        annotType = 4;
    }

    /** Sets the point array of the the Ink annotation.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
    */
    public synchronized void setVertices(double[] vertices){
        this.vertices = new double[1][];
        this.vertices[0] = vertices;
    }

    /** Sets the point array of the the Ink annotation.
     * If measurement units are specified through <code>measurementUnit</code> other than default, the points are internally converted into default units.
     * @param vertices An array of (x, y) coordinates representing the vertices of the path.
     * @param measurementUnit Type of measurement unit for the <code>vertices</code>.
    */
    public synchronized void setVertices(double[] vertices, int measurementUnit) {
        this.vertices = new double[1][vertices.length];
        for(int i=0;i<vertices.length;i++) {
            this.vertices[0][i] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[i]);
        }
    }

    public synchronized void setTransparency(float transparecyLevel) {
        this.transparencyLevel = transparecyLevel;
    }

    public synchronized float getTransparency() {
        return transparencyLevel;
    }

    public synchronized void setRect(Rectangle r){
        super.setRect(r);
    }

    public synchronized void setRect(double x, double y, double width, double height) {
        super.setRect(x, y, width, height);
    }

    public synchronized void setRect(PdfRect rect) {
        super.setRect(rect);
    }

    public synchronized void setRect(double x, double y, double width, double height, int unitConversion) {
        super.setRect(x, y, width, height, unitConversion);
    }

    public synchronized void setRect(PdfRect rect, int unitConversion) {
        super.setRect(rect, unitConversion);
    }

    void loadFromDict(PdfDict dict, PdfPage context) throws IOException, PdfException {
        super.loadFromDict(dict, context);
        Map map = dict.getMap();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()){
            PdfObject pdfname = (PdfObject)iterator.next();
            PdfObject pdfObject = (PdfObject)map.get(pdfname);
            PdfObject object;
            if (((object = context.originDoc.reader.resolve(pdfObject)) instanceof PdfNull)) {continue;}
            String key = ((PdfName) pdfname).getString();
            switch(PdfNameTable.lookup(key)) {
                case 76 : {
                    extraEntries.remove(pdfname);
                    float d = ((PdfNumber)object).getFloat();
                    // out-of-range values leave the transparency unchanged
                    if (!(d < 0 || d > 1)) {
                        this.setTransparency(d);
                    }
                }
                break;
                case 113 : {
                    if (object instanceof PdfArray) {
                        extraEntries.remove(pdfname);
                        ArrayList list = (ArrayList)((PdfArray)object).getList();
                        PdfObject pdfObject1 = (PdfObject)list.get(0);
                        int size = list.size();
                        double[] vertices;
                        double val;
                        if (pdfObject1 instanceof PdfNumber) {
                            vertices = new double[size];
                            for (int i = 0; i < size; i++) {
                                val = ((PdfNumber) list.get(i)).getVal();
                                vertices[i] = (i % 2 == 0) ? val : context.pageHeight - val;
                            }
                            this.setVertices(vertices);
                        } else if (pdfObject1 instanceof PdfArray) {
                            double[][] vertices1 = new double[size][];
                            for (int i = 0; i < size; i++) {
                                ArrayList list1 = (ArrayList) ((PdfArray) list.get(i)).getList();
                                vertices = new double[list1.size()];
                                for (int j = 0; j < vertices.length; j++) {
                                    val = ((PdfNumber) list1.get(j)).getVal();
                                    vertices[j] = (j % 2 == 0) ? val : context.pageHeight - val;
                                }
                                vertices1[i] = vertices;
                            }
                            this.setVertices(vertices1);
                        }
                    }
                }
                break;
                default : {
                    if (this.knownKeys.containsKey(key))
                        continue;
                    extraEntries.put(pdfname, object.objNumber == 0 ? object : pdfObject);
                }
            } // end of switch
        }
    }

    public Object clone() {
        PdfInkAnnot ia = (PdfInkAnnot)super.clone();
        if (vertices != null) {
            ia.vertices = new double[vertices.length][];
            for (int i = 0; i < vertices.length; i++) {
                ia.vertices[i] = new double[vertices[i].length];
                for (int j = 0; j < vertices[i].length; j++) {
                    ia.vertices[i][j] = vertices[i][j];
                }
            }
        }
        return ia;
    }
}
