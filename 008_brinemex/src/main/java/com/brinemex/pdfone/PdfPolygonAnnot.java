package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PdfPolygonAnnot extends PdfPolylineAnnot{

    private boolean cloudy;
    private int cloudIntensity;

    /**
     * Creates a new polygon annotation with the given vertices and color.
     */
    public PdfPolygonAnnot(double[] vertices, Color color) throws IOException, PdfException {
        super(vertices, color);
        this.annotType = 64;
    }

    void loadProperties(PdfDict annotDict, PageGeometry pageGeometry) throws IOException, PdfException{
        super.loadProperties(annotDict, pageGeometry);

        HashMap annotDictMap = (HashMap)annotDict.getMap();
        Iterator iterator = annotDictMap.keySet().iterator();
        String propertyName;
        PdfObject key;
        PdfObject rawValue;
        PdfObject value;

        while(iterator.hasNext()){
            key = (PdfObject)iterator.next();
            rawValue = (PdfObject)annotDictMap.get(key);
            value = pageGeometry.originDoc.reader.resolveObject(rawValue);

            if(value instanceof PdfNull) continue ;

            propertyName = ((PdfName)key).getString();
            switch(PdfNameIds.lookupId(propertyName)){
                case 134:
                    if(value instanceof PdfDict){
                        extraEntries.remove(key);
                        Set keys = ((PdfDict)value).getMap().keySet();
                        for (Iterator it = keys.iterator(); it.hasNext();) {
                            PdfObject subKey = (PdfObject)it.next();
                            PdfObject rawSubValue = (PdfObject)((PdfDict)value).getMap().get(subKey);
                            PdfObject subValue = pageGeometry.originDoc.reader.resolveObject(rawSubValue);

                            propertyName = ((PdfName)subKey).getString();
                            switch (PdfNameIds.lookupId(propertyName)) {
                                case 96:
                                    if (((PdfName)subValue).getString().equals(""))
                                        setCloudy(true);
                                    // falls through: the value is also checked for an intensity
                                case 85:
                                    if(subValue instanceof PdfNumber)
                                        setCloudIntensity((int)((PdfNumber)subValue).getVal());
                            }
                        }
                    }
                    break;
                default:
                    if(!handledKeys.containsKey(propertyName))
                        extraEntries.put(key, value.objNumber == 0?value:rawValue);
            }
        }
    }

    protected PdfAnnot encode(PageGeometry pageGeometry) throws PdfException {
        super.encode(pageGeometry);

        HashMap annotMap = (HashMap)dict.getMap();
        annotMap.put(new PdfName("Subtype"), new PdfName("Polygon"));

        HashMap effectMap = new HashMap();
        // Set cloudy
        if(this.isCloudy()){
            effectMap.put(new PdfName(""), new PdfName(""));
            effectMap.put(new PdfName(""), new PdfInteger(this.getCloudIntensity()));
            annotMap.put(new PdfName(""), new PdfDict(effectMap));
        }
        annotMap.remove(new PdfName(""));
        return this;
    }


    /**
     * Tells whether this annotation is drawn with a cloudy border.
     *
     * @return a boolean indicating whether this annotation is drawn with a cloudy border.
     */
    public synchronized boolean isCloudy() {
        return cloudy;
    }

    /**
     * Sets whether to draw this annotation with a cloudy border. Use {@link #setCloudIntensity(int)} to set intensity of
     * cloudiness.
     *
     * @param cloudy a boolean indicating whether to draw this annotation with a cloudy border.
     */
    public synchronized void setCloudy(boolean cloudy) {
        this.cloudy = cloudy;
    }

    /**
     * Returns the intensity of cloudiness. The default value is 0.
     *
     * @return an int indicating the cloud intensity.
     */
    public synchronized int getCloudIntensity() {
        return cloudIntensity;
    }

    /**
     * Sets the intensity of this annotation's cloudy border. It must be an integer between 0 and 2.
     * Values outside this range are ignored.
     *
     * @param cloudIntensity an int indicating the intensity of cloudiness to be applied.
     */
    public synchronized void setCloudIntensity(int cloudIntensity) {
        if(cloudIntensity >= 0 && cloudIntensity <= 2)
            this.cloudIntensity = cloudIntensity;
    }

    /**
     * Creates a new polygon annotation with the given position and color.
     *
     * @param r a PdfRect indicating the position of this annotation on the PDF document page.
     */
    public PdfPolygonAnnot(PdfRect r, Color color) throws IOException, PdfException {
        super(r, color);
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given vertices, subject, contents, title(author), flags and color.
     */
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, int flags,
                           Color color) throws IOException, PdfException {
        super(vertices, subject, contents, title, flags, color);
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given position, subject, contents, title(author), flags and color.
     */
    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, int flags,
                           Color color) throws IOException, PdfException {
        super(r, subject, contents, title, flags, color);
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given vertices, flags and color.
     */
    public PdfPolygonAnnot(double[] vertices, int flags, Color color) throws IOException, PdfException {
        super(vertices, flags, color);
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given vertices and flags.
     */
    public PdfPolygonAnnot(double[] vertices, int flags) throws IOException, PdfException {
        super(vertices, flags);
        annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given position, flags and color.
     */
    public PdfPolygonAnnot(PdfRect r, int flags, Color color) throws IOException, PdfException {
        super(r, flags, color);
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given position and flags.
     */
    public PdfPolygonAnnot(PdfRect r, int flags) throws IOException, PdfException {
        super(r, flags);
        annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given vertices, subject, contents and title(author).
     */
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title) throws IOException, PdfException {
        super(vertices, subject, contents, title);
        annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given position, subject, contents and title(author).
     */
    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title) throws IOException, PdfException {
        super(r, subject, contents, title);
        annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given vertices, subject, contents, title(author) and color.
     */
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        super(vertices, subject, contents, title, color);
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given position, subject, contents, title(author) and color.
     */
    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        super(r, subject, contents, title, color);
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the specified position, colour, flags and cloudiness.
     * If isCloudy is true, the cloudy border is enabled with the specified intensity.
     *
     * @param r a PdfRect indicating the position of this annotation on the PDF document page.
     */
    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, int flags,
                           Color color, boolean isCloudy, int cloudIntensity) throws IOException, PdfException {
        super(r, subject, contents, title, flags, color);
        if(isCloudy){
            this.cloudy = isCloudy;
            this.cloudIntensity = cloudIntensity;
        }
        this.annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given position, subject, contents, title(author) and flags.
     */
    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, int flags) throws IOException, PdfException {
        super(r, subject, contents, title, flags);
        annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the given vertices, subject, contents, title(author) and flags.
     */
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, int flags)
            throws IOException, PdfException {
        super(vertices, subject, contents, title, flags);
        annotType = 64;
    }

    /**
     * Creates a new polygon annotation with the specified vertices, colour, flags and cloudiness.
     * If isCloudy is true, the cloudy border is enabled with the specified intensity.
     *
     * @param vertices a double array holding the vertices of this annotation.
     */
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, int flags,
                           Color color, boolean isCloudy, int cloudIntensity) throws IOException, PdfException {
        super(vertices, subject, contents, title, flags, color);
        if(isCloudy){
            this.cloudy = isCloudy;
            this.cloudIntensity = cloudIntensity;
        }
        this.annotType = 64;
    }

    public PdfPolygonAnnot() {
        annotType = 64;
        rect = new PdfRect(0.0, 0.0, 0.0, 0.0);
    }


    // Returns a copy of this annotation.
    public Object clone(){
        return (PdfPolygonAnnot)super.clone();
    }
}
