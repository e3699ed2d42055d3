package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** 
 * A polygon annotation displays a closed
 * polygon on the PDF.
 */
public class PdfPolygonAnnot extends PdfPolylineAnnot {
	
	private boolean cloudy;
	
	private int cloudIntensity;

	public PdfPolygonAnnot() {
		super();
		annotType = 64;
		rect = new PdfRect(0, 0, 0, 0);
	}

     /**
     *
     * @param rect the location of the annotation on the page
     * @param flags the annotation flags
     * @param color the color of the annotation's border and icon
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException{
		super(rect, flags, color) ;
		annotType = 64;
	}

     /**
     *
     * @param rect the location of the annotation on the page
     * @param flags the annotation flags
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(PdfRect rect, int flags) throws IOException, PdfException{
		super(rect, flags) ;
		annotType = 64;
	}

    /**
     *
     * @param rect the location of the annotation on the page
     * @param subject the subject of the annotation
     * @param contents the ASCII or Unicode string to be displayed
     *                  as the text of the annotation or
     *                  to be used when the annotation is open
     * @param title the ASCII or Unicode string to be used for the annotation's title bar
     * @param flags the annotation flags
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title,
							int flags) throws IOException, PdfException{
		super(rect, subject, contents, title, flags) ;
		annotType = 64;
	}

     /**
     *
     * @param rect the location of the annotation on the page
     * @param subject the subject of the annotation
     * @param contents the ASCII or Unicode string to be displayed
     *                  as the text of the annotation
     * @param title the ASCII or Unicode string to be used for the annotation's title bar
     * @param flags the annotation flags
     * @param color the color of the annotation's border and icon
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title,
							int flags, Color color) throws IOException, PdfException{
		super(rect, subject, contents, title, flags, color) ;
		annotType = 64;
	}

     /**
     *
     * @param vertices the verticies to be connected
     * @param flags the annotation flags
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, int flags) throws IOException, PdfException{
		super(vertices, flags) ;
		annotType = 64;
	}

    /**
     *
     * @param vertices the verticies to be connected
     * @param subject the subject of the annotation
     * @param contents the ASCII or Unicode string to be displayed
     *                  as the text of the annotation
     * @param title the ASCII or Unicode string to be used for the annotation's title bar
     * @param flags the annotation flags
     * @param color the color of the annotation's border and icon
     */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents,
							String title, int flags, Color color) throws IOException, PdfException{
		super(vertices, subject, contents, title, flags, color) ;
		annotType = 64;
	}

    /**
     *
     * @param vertices the verticies of the shape to be connected
     * @param color    the color of the annotation's border and icon
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, Color color) throws IOException, PdfException{
		super(vertices, color) ;
		annotType = 64;
	}

    /**
     *
     * @param vertices the verticies of the shape to be connected
     * @param flags the annotation flags
     * @param color the color of the annotation's border and icon
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, int flags, Color color) throws IOException, PdfException{
		super(vertices, flags, color) ;
		annotType = 64;
	}

     /**
     *
     * @param vertices the verticies of the shape to be connected
     * @param subject the subject of the annotation
     * @param contents the ASCII or Unicode string to be displayed
     *                  as the text of the annotation
     * @param title the ASCII or Unicode string to be used for the annotation's title bar
     * @param flags the annotation flags
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, 
								String title, int flags) throws IOException, PdfException{
		super(vertices, subject, contents, title, flags) ;
		annotType = 64;
	}

    public PdfPolygonAnnot(PdfRect r, Color c) throws IOException, PdfException {
        super(r, c);
        annotType = 64;
    }

    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, int flags, Color c,
            boolean isCloudy, int cloudIntensity) throws IOException, PdfException {
        super(r, subject, contents, title, flags, c);
        annotType = 64;
        if (isCloudy) {
            cloudy = isCloudy;
            this.cloudIntensity = cloudIntensity;
        }
    }

    public PdfPolygonAnnot(double vertices[], String subject, String contents, String title, Color c)
            throws IOException, PdfException {
        super(vertices, subject, contents, title, c);
        annotType = 64;
    }

    public PdfPolygonAnnot(double vertices[], String subject, String contents, String title, int flags, Color c,
            boolean isCloudy, int cloudIntensity) throws IOException, PdfException {
        super(vertices, subject, contents, title, flags, c);
        annotType = 64;
        if (isCloudy) {
            cloudy = isCloudy;
            this.cloudIntensity = cloudIntensity;
        }
    }

    protected PdfAnnot encode(AppearanceContext ac) throws PdfException {
        super.encode(ac);
        HashMap annotMap = (HashMap) AnnotationObject.getMap();
        annotMap.put(new PdfName("Subtype"), new PdfName("Polygon"));
        HashMap cloudAttribs = new HashMap();
        if (isCloudy()) {
            cloudAttribs.put(new PdfName(""), new PdfName(""));
            cloudAttribs.put(new PdfName(""), new PdfInteger(getCloudIntensity()));
            annotMap.put(new PdfName(""), new PdfDict(cloudAttribs));
        }
        annotMap.remove(new PdfName(""));
        return this;
    }

    public Object clone() {
        PdfPolygonAnnot rPdf = (PdfPolygonAnnot) super.clone();
        return rPdf;
    }

    public synchronized boolean isCloudy() {
        return cloudy;
    }

    public synchronized void setCloudy(boolean flag) {
        cloudy = flag;
    }

    public synchronized int getCloudIntensity() {
        return (int) cloudIntensity;
    }

    public synchronized void setCloudIntensity(int cloudIntensity) {
        if (cloudIntensity >= 0 && cloudIntensity <= 2) {
            this.cloudIntensity = cloudIntensity;
        }
    }

    /**
     * Reads the cloud settings from the given dictionary and keeps every
     * entry whose key is not a known one.
     */
    void parseDict(PdfDict dict, AppearanceContext ac) throws IOException, PdfException {
        super.parseDict(dict, ac);
        HashMap dictMap = (HashMap) dict.getMap();
        Iterator dictIter = dictMap.keySet().iterator();
        while (dictIter.hasNext()) {
            PdfObject entryKey = (PdfObject) dictIter.next();
            PdfObject rawValue = (PdfObject) dictMap.get(entryKey);
            PdfObject value = ac.originDoc.reader.resolve(rawValue);
            if (value instanceof PdfNull) {
                continue;
            }
            String keyName = ((PdfName) entryKey).getString();
            
            switch (PdfDestinationNames.getCode(keyName)) {
                case 134:
                    if (value instanceof PdfDict) {
                        extraEntries.remove(entryKey);
                        Map cloudDict = ((PdfDict) value).getMap();
                        Set cloudKeys = ((PdfDict) value).getMap().keySet();
                        for (Iterator cloudObjIter = cloudKeys.iterator(); cloudObjIter.hasNext();) {
                            PdfObject cloudEntryKey = (PdfObject) cloudObjIter.next();
                            PdfObject rawCloudValue = (PdfObject) cloudDict.get(cloudEntryKey);
                            PdfObject cloudValue = ac.originDoc.reader.resolve(rawCloudValue);
                            PdfName cloudKey = (PdfName) cloudEntryKey;
                            switch (PdfDestinationNames.getCode(cloudKey.getString())) {
                                case 96:
                                    if (((PdfName) cloudValue).getString().equals("")) {
                                        setCloudy(true);
                                    }
                                    break;
                                case 85:
                                    if (cloudValue instanceof PdfNumber) {
                                        setCloudIntensity((int) ((PdfNumber) cloudValue).getVal());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    if (!PdfPolygonAnnot.knownKeys.containsKey(keyName)) {
                        // direct objects are kept resolved, indirect ones as they were read
                        if (value.objNumber == 0) {
                            extraEntries.put(entryKey, value);
                        } else {
                            extraEntries.put(entryKey, rawValue);
                        }
                    }
                    break;
            }
        }
    }

    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title)
            throws IOException, PdfException {
        super(vertices, subject, contents, title);
        annotType = 64;
    }

    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title)
            throws IOException, PdfException {
        super(r, subject, contents, title);
        annotType = 64;
    }

    public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, Color c)
            throws IOException, PdfException {
        super(r, subject, contents, title, c);
        annotType = 64;
    }
}
