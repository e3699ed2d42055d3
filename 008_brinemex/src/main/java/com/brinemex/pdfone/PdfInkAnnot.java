package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PdfInkAnnot extends PdfMarkupAnnot {
    
    float transparency = 1.0f;
    private double vertices[][];

    public PdfInkAnnot () {
        super ();
        subtype = 4;
        rect = new PdfRect(0.0, 0.0, 0.0, 0.0); 
    }

    public synchronized void setRect(Rectangle r) {
        super.setRect(r);
    }

    public synchronized void setRect(PdfRect r) {
        super.setRect(r);
    }

    public synchronized void setRect(double x, double y, double width, double height, int mu) {
        super.setRect(x, y, width, height, mu);
    }

    public synchronized void setRect(double x, double y, double width, double height) {
        super.setRect(x, y, width, height);
    }

    public synchronized void setRect(PdfRect r, int mu) {
        super.setRect(r, mu);
    }

    public PdfInkAnnot (PdfRect rect, String subject, String contents, String title) throws IOException, PdfException{
        super (rect, subject, contents, title );
        subtype = 4;
    }

    public PdfInkAnnot (PdfRect rect, String subject, String contents, String title, int flags) throws IOException, PdfException{
        super (rect, subject, contents, title, flags);
        subtype = 4;
    }

    public PdfInkAnnot (PdfRect rect, String subject, String contents, String title, int flags, Color color) throws IOException, PdfException{
        super (rect, subject, contents, title, flags, color);
        subtype = 4;
    }

    /**
     * Constructs an object of class PdfInkAnnot with the attributes Subject, Contents, Title, Flags and Color. Uses the measurement unit as points.
     * @param vertices coordinates of the points that make the ink 
     * @param subject subject of the object
     * @param contents contents of the object
     * @param title title of the object
     * @param flags annotation flags like visibility, hidden, locked, no rotate attributes 
     * @param color Color of the object
     */
    public PdfInkAnnot ( double[] vertices, String subject, String contents, String title, int flags, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags, color);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot ( double[][] vertices, String subject, String contents, String title, int flags, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags, color);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot ( PdfRect rect, String subject, String contents, String title, int flags, Color color, double[][] vertices ) throws IOException, PdfException{
        super (rect, subject, contents, title, flags, color);
        this.vertices=vertices;
        subtype = 4;
    }

/**
 * Constructs an object of class PdfInkAnnot with the attributes Rect, Flags and Color.
 * @param rect PdfRect object of the object
 * @param flags annotation flags like visibility, hidden, locked, no rotate attributes
 * @param color Color of the object
 */

    public PdfInkAnnot (  PdfRect rect, int flags, Color color) throws IOException, PdfException{
        super (rect, flags, color);
        subtype = 4;
    }

    public PdfInkAnnot ( double[] vertices,  int flags, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), flags, color);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot ( double[][] vertices,  int flags, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), flags, color);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot ( double[][] vertices, int flags) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), flags);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot ( double[] vertices, int flags) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), flags);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot (PdfRect rect, int flags ) throws IOException, PdfException{
        super (rect, flags);
        subtype = 4;
    }

/**
 * Constructs an object of class PdfInkAnnot with the attributes Rect, Subject, Contents, Title and Color.
 * @param rect PdfRect object of the object
 * @param subject subject of the object
 * @param contents contents of the object
 * @param title title of the object
 * @param color Color of the object
 */

    public PdfInkAnnot (  PdfRect rect, String subject, String contents, String title, Color color) throws IOException, PdfException{
        super (rect, subject, contents, title, color);
        subtype = 4;
    }

    public PdfInkAnnot ( double[] vertices,  String subject, String contents, String title, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, color);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot (  PdfRect rect, Color color) throws IOException, PdfException{
        super (rect, color);
        subtype = 4;
    }

/**
 * Constructs an object of class PdfInkAnnot with the attributes Vertices, Subject, Contents, Title and Color. Uses the measurement unit as points.
 * @param vertices coordinates of the points that make the ink
 * @param subject subject of the object
 * @param contents contents of the object
 * @param title title of the object
 * @param color Color of the object
 */

    public PdfInkAnnot ( double[][] vertices, String subject, String contents, String title, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, color);
        setVertices(vertices);
        subtype = 4;
    }

/**
 * Constructs an object of class PdfInkAnnot with the attributes Vertices and Color. Uses the measurement unit as points.
 * @param vertices coordinates of the points that make the ink
 * @param color Color of the object
 */

    public PdfInkAnnot (  double[][] vertices, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), color);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot (  double[] vertices, Color color) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), color);
        setVertices(vertices);
        subtype = 4;
    }

/**
 * Constructs an object of class PdfInkAnnot with the attributes Vertices, Subject, Contents, Title and Flags. Uses the measurement unit as points.
 * @param vertices coordinates of the points that make the ink
 * @param subject subject of the object
 * @param contents contents of the object
 * @param title title of the object
 * @param flags annotation flags like visibility, hidden, locked, no rotate attributes
 */

    public PdfInkAnnot (  double[][] vertices, String subject, String contents, String title, int flags) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot (   double[] vertices, String subject, String contents, String title, int flags ) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags);
        setVertices(vertices);
        subtype = 4;
    }

/**
 * Constructs an object of class PdfInkAnnot with the attributes Subject, Contents and Title. Uses the measurement unit as points.
 * @param vertices coordinates of the points that make the ink
 * @param subject subject of the object
 * @param contents contents of the object
 * @param title title of the object
 */

    public PdfInkAnnot (   double[][] vertices, String subject, String contents, String title ) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title);
        setVertices(vertices);
        subtype = 4;
    }

    public PdfInkAnnot (   double[] vertices, String subject, String contents, String title ) throws IOException, PdfException{
        super (new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title);
        setVertices(vertices);
        subtype = 4;
    }

/**
 * Sets the coordinates of the points that make a single ink path. Does not take Rotation of document into account.
 * @param vertices Coordinates of the points that make the ink
 */

    public synchronized void setVertices ( double[] vertices) {
        this.vertices = new double[1][];
        this.vertices[0] = vertices;
    } 

/**
 * Sets the coordinates of the points that make a single ink path, converted from the specified measurement unit.
 * @param vertices Coordinates of the points that make the ink
 * @param measurementUnit measurement unit of the coordinates
 */

    public synchronized void setVertices ( double[] vertices, int measurementUnit) {
        this.vertices= new double[1][vertices.length];
        for ( int i = 0 ; i<vertices.length; i++)
            this.vertices[0][i] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[i]);
    }

/**
 * Sets the coordinates of the points that make the ink paths, converted from the specified measurement unit.
 * @param vertices Coordinates of the points that make the ink
 * @param measurementUnit measurement unit of the coordinates
 */

    public synchronized void setVertices ( double[][] vertices, int measurementUnit)  throws PdfException {
        this.vertices= new double[vertices.length][];
        for ( int i = 0 ; i<vertices.length; i++)
            this.vertices[i] = new double[vertices[i].length];
        for ( int i = 0 ; i<vertices.length; i++)
            for ( int j = 0 ; j<vertices[i].length; j++)
                this.vertices[i][j] = PdfMeasurement.convertToPdfUnit( measurementUnit, vertices[i][j] );
    }

/**
 * Sets the coordinates of the points that make the ink paths.
 * @param vertices Coordinates of the points that make the ink
 */

    public synchronized void setVertices ( double[][] vertices) {
        this.vertices = vertices;
    }

/**
 * Sets the transparency of the annotation.
 * @param transparecyLevel transparency value between 0.0 and 1.0
 */

    public synchronized void setTransparency ( float transparecyLevel ) {
        this.transparency = transparecyLevel;
    }

    protected PdfAnnot encode ( PageGeometry pg ) throws PdfException{
        super.encode(pg);
        if (vertices != null && vertices.length == 1 ){   // single dimension
            if (vertices == null || (vertices[0].length % 2 != 0) )                        // is the vertices valid ?
                throw new PdfException(PdfMessages.getString(PdfCell.unscramble("")));
        } else if (vertices != null && vertices.length == 2 ) {                    // multi dimension
            if(vertices == null || (vertices[0].length % 2 != 0) || (vertices[1].length % 2 != 0) )        // is the vertices valid ?
                throw new PdfException(PdfMessages.getString(JBIG2Exception.d("")));
        }
        double backupVertices[][] = vertices;
        HashMap map = (HashMap)dict.getMap();
        map.put(new PdfName(""), new PdfName(""));
        double height = pg.pageHeight;

        if (vertices != null) {
            transformPoints(pg);
            ArrayList verticesArray = new ArrayList();
            ArrayList verticesArr = null;
            if( pg.rotation%360 == 0 ) {
                for(int j=0; j<vertices.length;j++){
                    verticesArr = new ArrayList();
                    for(int k=0; k<vertices[j].length;k++){
                        PdfNumber vertex = new PdfFloat( k%2 == 0 ? vertices[j][k] : (height-vertices[j][k]) );
                        verticesArr.add(vertex); 
                    }
                    verticesArray.add(new PdfArray(verticesArr));
                }
            }
            else {
                switch (pg.rotation) {

                    case 90:
                    case 180:
                    case 270:
                        for(int j=0; j<vertices.length;j++){
                            verticesArr = new ArrayList();
                            for(int k=0; k<vertices[j].length;k++){
                                PdfNumber vertex = new PdfFloat( vertices[j][k] );
                                verticesArr.add(vertex);
                            }
                            verticesArray.add(new PdfArray(verticesArr));
                        }
                        break;

                    default:
                }
            }
            map.put(new PdfName(""), new PdfArray(verticesArray));
        }
        vertices = backupVertices;
        return this;
    }

    void readEntries (PdfDict dict, PageGeometry pg) throws IOException, PdfException {
        super.readEntries(dict, pg);
        Map<PdfObject, PdfObject>stdDictMap = dict.getMap();
        Iterator<PdfObject> it = stdDictMap.keySet().iterator();
        while (it.hasNext()) {
            PdfObject key = it.next();
            PdfObject rawVal = stdDictMap.get(key);
            PdfObject val = pg.originDoc.reader.resolve(rawVal);
            if (val instanceof PdfNull) {
                continue;
            }
            String skey = ((PdfName)key).getString();
            switch (PdfNameIds.lookupId(skey)) {
                case 76: // transparency
                    targetMap.remove(key);
                    float a = ((PdfNumber)val).getFloat();
                    // out-of-range values leave the current transparency unchanged
                    if ( !( a < 0.0f || a > 1.0f ) )
                        this.setTransparency(a);
                    continue;
                case 113: // vertex list
                    if (val instanceof PdfArray) {
                        targetMap.remove(key);
                        ArrayList value1Arr = (ArrayList)((PdfArray)val).getList();
                        PdfObject value2 = (PdfObject)value1Arr.get(0);
                        int value1ArrSize = value1Arr.size();
                        double ink[][];
                        if(value2 instanceof PdfNumber) {
                            double ink1D[] = new double[value1ArrSize];
                            for(int k=0; k<value1ArrSize;k++){
                                double val1 = ((PdfNumber)value1Arr.get(k)).getVal();
                                ink1D[k] = ( k%2 == 0 ? val1 : (pg.pageHeight - val1) );
                            }
                            this.setVertices(ink1D);
                        } else if (value2 instanceof PdfArray) {
                            ink = new double[value1ArrSize][];
                            for(int k=0; k<value1ArrSize;k++){
                                ArrayList val2Arr = (ArrayList)((PdfArray)value1Arr.get(k)).getList();
                                int val2ArrSize = val2Arr.size();
                                double vertices[] = new double[val2ArrSize];
                                for(int l=0; l<val2ArrSize;l++)
                                    vertices[l] = l%2 == 0 ? ((PdfNumber)val2Arr.get(l)).getVal() : (pg.pageHeight - ((PdfNumber)val2Arr.get(l)).getVal());
                                ink[k] = vertices;
                            }
                            this.setVertices(ink);
                        }
                    }
                    continue;
            }
            if (!skipKeys.containsKey(skey)) {
                targetMap.put(key, val.objNumber == 0 ? val : rawVal);
            }
        }
    }

/**
 * Gets the coordinates of the points that make the ink paths.
 * @return vertices
 */

    public synchronized  double[][] getVertices () {
        return vertices;
    }

    /**
     * getTransparency returns transparency.
     * @return transparency
     */
    public synchronized float getTransparency ( ) {
        return this.transparency;
    }
    
    private void transformPoints( PageGeometry pg ) throws PdfException {
        double[][] points = new double[vertices.length][];
        PdfPoint transPt = null;
        for ( int i = 0 ; i<vertices.length; i++) {
            if (vertices[i].length % 2 != 0)
                throw new PdfException(PdfMessages.getString(PdfCell.unscramble("")));
            points[i] = new double[vertices[i].length];
            if (pg.rotation%360 == 0) {
                for ( int j = 0 ; j<vertices[i].length; j+=2){
                    transPt = pg.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                    points[i][j] = transPt.x;
                    points[i][j+1] = transPt.y;
                }
            }
            else {
                switch (pg.rotation) {

                    case 90:
                        for ( int j = 0 ; j<vertices[i].length; j+=2){
                            transPt = pg.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                            points[i][j] = transPt.y;
                            points[i][j+1] = transPt.x;
                        }
                        break;

                    case 180:
                        for ( int j = 0 ; j<vertices[i].length; j+=2){
                            transPt = pg.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                            points[i][j] = pg.pageWidth - transPt.x;
                            points[i][j+1] = transPt.y;
                        }
                        break;

                    case 270:
                        for ( int j = 0 ; j<vertices[i].length; j+=2){
                            transPt = pg.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j+1]));
                            points[i][j] = pg.pageWidth - transPt.y;
                            points[i][j+1] = pg.pageHeight - transPt.x;
                        }
                        break;

                    default:
                }
            }
        }
        vertices = points;
    }
    
    public Object clone() {
        
        PdfInkAnnot clone = (PdfInkAnnot) super.clone();
        if(vertices != null) {            

            clone.vertices = new double[vertices.length][];
            for (int i = 0; i < vertices.length; i++) {
                clone.vertices[i] = new double[vertices[i].length];
                for (int j = 0; j < vertices[i].length; j++) {
                    clone.vertices[i][j] = vertices[i][j];
                }
            }
        }
        return clone;
    }
                    
    protected void set (PdfStdDocument target, PdfStdDocument source) throws IOException, PdfException {
        super.set(target, source);
        if ( transparency < 0 || transparency > 1.0f)
            throw new PdfException ( PdfMessages.getString (JBIG2Exception.d("")));
        ((HashMap)dict.getMap()).put(new PdfName(""), new PdfFloat(transparency));
    }
    
}
