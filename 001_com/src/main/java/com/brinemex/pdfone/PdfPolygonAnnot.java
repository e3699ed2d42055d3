/*
 * A polygon annotation built on the polyline annotation, adding a cloudy-border flag and a cloud
 * intensity. Each constructor hands its arguments to the matching superclass constructor and then
 * sets annotFlags to 64, so that value is in place on return. On write, encode lets the superclass
 * fill the dictionary, then stamps the Polygon subtype and, when cloudy, adds a nested dictionary
 * holding the intensity. On read, readFromDict lets the superclass parse first, then scans the
 * entries for the name-table code 134, whose nested dictionary sets the cloudy flag and intensity.
 * Other unrecognised keys are kept in unknownEntries.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PdfPolygonAnnot extends PdfPolylineAnnot {

    /**
     * Starts at 0; setCloudIntensity keeps it in the range 0 to 2, but the cloudy constructors
     * store their argument directly.
     */
    private int cloudIntensity;
    private boolean cloudy;

    
    
    /**
     * No rectangle reaches the superclass here, so a zero-size rectangle at the origin is set.
     */
    public PdfPolygonAnnot() {
        super();
        annotFlags = 64;
        rect = new PdfRect(0.0, 0.0, 0.0, 0.0);
    }

    
    
    public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title) throws IOException, PdfException {
        super(rect, subject, contents, title);
        annotFlags = 64;
    }



    public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title, int flags) throws IOException, PdfException {
        super(rect, subject, contents, title, flags);
        annotFlags = 64;
    }



    public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title,
                           Color annotBorderColor) throws IOException, PdfException {
        super(rect, subject, contents, title, annotBorderColor);
        annotFlags = 64;
    }



    public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title, int flags,
                           Color annotBorderColor) throws IOException, PdfException {
        super(rect, subject, contents, title, flags, annotBorderColor);
        annotFlags = 64;
    }



    /**
     * The cloud settings are stored only when cloudy is true; with false, cloudy stays false and
     * cloudIntensity stays 0 whatever intensity was passed.
     */
    public PdfPolygonAnnot(PdfRect rect, String subject, String contents, String title, int flags,
			   Color annotBorderColor,
			   boolean cloudy,
			   int cloudIntensity) throws IOException, PdfException {
        super(rect, subject, contents, title, flags, annotBorderColor);
        if(cloudy) {
            this.cloudy = cloudy;
            this.cloudIntensity = cloudIntensity;
        }
        annotFlags = 64;
    }



    public PdfPolygonAnnot(PdfRect rect, int flags, Color annotBorderColor) throws IOException, PdfException {
        super(rect, flags, annotBorderColor);
        annotFlags = 64;
    }



    public PdfPolygonAnnot(PdfRect rect, Color annotBorderColor) throws IOException, PdfException {
        super(rect, annotBorderColor);
        annotFlags = 64;
    }



    public PdfPolygonAnnot(PdfRect rect, int flags) throws IOException, PdfException {
        super(rect, flags);
        annotFlags = 64;
    }



    public PdfPolygonAnnot(double[] vertices, int flags) throws IOException, PdfException {
        super(vertices, flags);
        annotFlags = 64;
    }
    

    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title) throws IOException, PdfException {
        super(vertices, subject, contents, title);
        annotFlags = 64;
    }
    
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, int flags) throws IOException, PdfException {
        super(vertices, subject, contents, title, flags);
        annotFlags = 64;
    }
    
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title,
                           Color annotBorderColor) throws IOException, PdfException {
        super(vertices, subject, contents, title, annotBorderColor);
        annotFlags = 64;
    }
    
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, int flags,
                           Color annotBorderColor) throws IOException, PdfException {
        super(vertices, subject, contents, title, flags, annotBorderColor);
        annotFlags = 64;
    }
    
    /**
     * Same cloud handling as the rectangle-based constructor: the intensity is kept only when
     * cloudy is true.
     */
    public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, int flags,
                           Color annotBorderColor,
                           boolean cloudy,
                           int cloudIntensity) throws IOException, PdfException {
        super(vertices, subject, contents, title, flags, annotBorderColor);
        if(cloudy) {
            this.cloudy = cloudy;
            this.cloudIntensity = cloudIntensity;
        }
        annotFlags = 64;
    }
    
    public PdfPolygonAnnot(double[] vertices, int flags, Color annotBorderColor) throws IOException, PdfException {
        super(vertices, flags, annotBorderColor);
        annotFlags = 64;
    }
    
    public PdfPolygonAnnot(double[] vertices, Color annotBorderColor) throws IOException, PdfException {
        super(vertices, annotBorderColor);
        annotFlags = 64;
    }

    public synchronized int getCloudIntensity() {
        return cloudIntensity;
    }

    public synchronized boolean isCloudy() {
        return cloudy;
    }

    /**
     * Out-of-range input leaves the old value; with an intensity of 1, a call with 3 or -1 keeps
     * 1.
     */
    public synchronized void setCloudIntensity(int cloudIntensity) {
        // values outside 0..2 are ignored
        if(cloudIntensity < 0 || cloudIntensity > 2)
            return;
        
        this.cloudIntensity = cloudIntensity;
    }

    public synchronized void setCloudy(boolean cloudy) {
        this.cloudy = cloudy;
    }

    public Object clone() {
        PdfPolygonAnnot annot = null;

        annot = (PdfPolygonAnnot)super.clone();

        return annot;
    }
    


    /**
     * super.encode must run first, because the steps below read and change the dictionary map it
     * leaves in dict.
     */
    protected PdfAnnot encode(PdfDocContext docInfo)
        throws PdfException
    {
    	super.encode(docInfo);
    	
        HashMap annotDictMap = (HashMap) dict.getMap();
        annotDictMap.put(new PdfName("Subtype"), new PdfName("Polygon"));

        // The nested dictionary is built and added only when cloudy; the removal after it runs
        // either way.
        HashMap bsDict = new HashMap();
        if(isCloudy()) {
            bsDict.put(new PdfName(""), new PdfName(""));
            bsDict.put(new PdfName(""), new PdfInteger(getCloudIntensity()));
            
            annotDictMap.put(new PdfName(""), new PdfDict(bsDict));
        }
        annotDictMap.remove(new PdfName(""));

        return this;
    }

    /**
     * The superclass reads the shared entries first. Each value here is then resolved through the
     * origin document's reader, so indirect references become the objects they point to, and
     * entries that resolve to PdfNull are skipped.
     */
    void readFromDict(PdfDict dict, PdfDocContext docInfo)
        throws IOException, PdfException
    {
        super.readFromDict(dict, docInfo);

        HashMap map = (HashMap) dict.getMap();
        Set keySet = map.keySet();
        Iterator iter = keySet.iterator();
        while(iter.hasNext()) {
            PdfObject key = (PdfObject) iter.next();
            PdfObject val = (PdfObject) map.get(key);
            PdfObject orig = docInfo.originDoc.reader.resolve(val);
            if(orig instanceof PdfNull)
                continue;
            
            // Every key is cast to PdfName; its string is mapped to an integer code that drives
            // the switch.
            int lookup = PdfNameTable.lookup(((PdfName)key).getString());
            switch(lookup) {
            // Only a dictionary value is handled. Its key is taken out of unknownEntries because
            // it is consumed here, and each inner value is resolved before its key is looked up.
            case 134:
                if(orig instanceof PdfDict) {
                    unknownEntries.remove(key);
                    
                    Set secondKeySet = ((PdfDict)orig).getMap().keySet();
                    Iterator secondIter = secondKeySet.iterator();
                    while(secondIter.hasNext()) {
                        PdfObject secondKey = (PdfObject) secondIter.next();
                        PdfObject secondVal = (PdfObject) ((PdfDict)orig).getMap().get(secondKey);
                        PdfObject secondOrig = docInfo.originDoc.reader.resolve(secondVal);
                        
                        switch(PdfNameTable.lookup(((PdfName)secondKey).getString())) {
                        // This case has no break, so after the name test control falls into the
                        // PdfNumber test below; for a name value that test fails and nothing more
                        // is set.
                        case 96:
                            if(((PdfName)secondOrig).getString().equals(""))
                                setCloudy(true);

                        case 85:
                            if(secondOrig instanceof PdfNumber) 
                                setCloudIntensity((int)((PdfNumber)secondOrig).getVal());
                            break;
                        }
                    }
                }
                break;

            default:

                // For a key not in knownKeys, a resolved object whose objNumber is 0 is stored
                // itself; otherwise the unresolved value is stored, so the entry keeps its
                // original reference.
                if(!knownKeys.containsKey(((PdfName)key).getString())) {
                    if(orig.objNumber == 0)
                        unknownEntries.put(key, orig);
                    else
                        unknownEntries.put(key, val);
                }
            }
        }
    }
}
