package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The PdfPolygonAnnot class represents a polygon annotation in the PDF file.
 */
public class PdfPolygonAnnot extends PdfPolylineAnnot
{	
	private boolean cloudy;
	
	private int cloudIntensity;
	
	/**
	 * Constructs a new PdfPolygonAnnot with bounding rect and colour.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param c The colour
	 */
	public PdfPolygonAnnot(PdfRect r, Color c) throws PdfException, IOException {
		super(r, c);
		this.annotType = 64;
	}
	
	/**
	 * Constructs a new PdfPolygonAnnot with the given vertices and colour.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param c The colour
	 */
	public PdfPolygonAnnot(double vertices[], Color c)
		throws PdfException, IOException
	{
		super(vertices, c);
		this.annotType = 64;
	}

	
	public synchronized void setCloudy(boolean isCloudy) {
		this.cloudy = isCloudy;
	}
	
	/**
	 * Constructs a new PdfPolygonAnnot with bounding rect, flags and colour.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param flags The Annotation flags to be set
	 * @param c The colour
	 */
	public PdfPolygonAnnot(PdfRect r, int flags, Color c)
		throws PdfException, IOException
	{	
		super(r, flags, c);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with vertices, flags and colour.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param flags The Annotation flags to be set
	 * @param c The colour
	 */
	public PdfPolygonAnnot(double vertices[], int flags, Color c)
		throws PdfException, IOException
	{
		super(vertices, flags, c);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with the bounding rect, colour, 
	 * subject text, annotation text, title text, flags and the cloudy
	 * border with given intensity.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param c  The colour
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 * @param flags The Annotation flags to be set
	 * @param cloudy The state of the cloudy border
	 * @param intensity The cloudy border's intensity
	 */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents,
						String title, int flags, Color c,
						boolean cloudy, int intensity)
		throws PdfException, IOException
	{
		super(r, subject, contents, title, flags, c);
		if(cloudy) {
			this.cloudy = cloudy;
			cloudIntensity = intensity;	
		}
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with vertices, colour, subject text,
	 * annotation text, title text, flags and the cloudy border with given
	 * intensity.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param c  The colour
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 * @param flags The Annotation flags to be set
	 * @param cloudy The state of the cloudy border
	 * @param intensity The cloudy border's intensity
	 */
	public PdfPolygonAnnot(double vertices[], String subject, String contents,
						String title, int flags, Color c,
						boolean cloudy, int intensity)
		throws PdfException, IOException
	{
		super(vertices, subject, contents, title, flags, c);
		if(cloudy) {
			this.cloudy = cloudy;
			cloudIntensity = intensity;	
		}
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with the bounding rect, colour, 
	 * subject text, annotation text, title text and flags.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param c  The colour
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 * @param flags The Annotation flags to be set
	 */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents,
						String title, int flags, Color c)
		throws PdfException, IOException
	{
		super(r, subject, contents, title, flags, c);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with vertices, colour, subject text,
	 * annotation text, title text and flags.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param c  The colour
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 * @param flags The Annotation flags to be set
	 */
	public PdfPolygonAnnot(double vertices[], String subject, String contents,
						String title, int flags, Color c)
		throws PdfException, IOException
	{
		super(vertices, subject, contents, title, flags, c);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with the bounding rect, colour, 
	 * subject text, annotation text and title text.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param c  The colour
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents,
							String title, Color c)
		 throws PdfException, IOException
	{
		super(r, subject, contents, title, c);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with vertices, colour, subject text,
	 * annotation text and title text.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param c  The colour
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 */
	public PdfPolygonAnnot(double vertices[], String subject, String contents,
							String title, Color c)
		 throws PdfException, IOException
	{
		super(vertices, subject, contents, title, c);
		this.annotType = 64;
	}
	
	/**
	 * Constructs a new PdfPolygonAnnot with the bounding rect, subject
	 * text, annotation text and title text.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents,
							String title)
		throws PdfException, IOException
	{
		super(r, subject, contents, title);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with vertices, subject text,
	 * annotation text and title text.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 */
	public PdfPolygonAnnot(double vertices[], String subject, String contents,
							String title)
		 throws PdfException, IOException
	{
		super(vertices, subject, contents, title);
		this.annotType = 64;
	}
	
	/**
	 * Constructs a new PdfPolygonAnnot with the bounding rect, subject
	 * text, annotation text, title text and flags.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 * @param flags The Annotation flags to be set
	 */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents,
							String title, int flags)
		throws PdfException, IOException
	{
		super(r, subject, contents, title, flags);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with vertices, subject text,
	 * annotation text, title text and flags.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param subject The Annotation's Subject text
	 * @param contents The Annotation's text
	 * @param title The Annotations's Title text
	 * @param flags The Annotation flags to be set
	 */
	public PdfPolygonAnnot(double vertices[], String subject, String contents,
						String title, int flags)
		throws PdfException, IOException
	{
		super(vertices, subject, contents, title, flags);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with the bounding rect and flags.
	 *
	 * @param r The Bounding Rectangle for the Polygon Annotation
	 * @param flags The Annotation flags to be set
	 */
	public PdfPolygonAnnot(PdfRect r, int flags)
		throws PdfException, IOException
	{
		super(r, flags);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot with vertices and flags.
	 *
	 * @param vertices The vertices for the Polygon Annotation
	 * @param flags The Annotation flags to be set
	 */
	public PdfPolygonAnnot(double vertices[], int flags)
		 throws PdfException, IOException
	{
		super(vertices, flags);
		this.annotType = 64;
	}

	/**
	 * Constructs a new PdfPolygonAnnot.
	 */
	public PdfPolygonAnnot() {
		annotType = 64;
		rect = new PdfRect(0, 0, 0, 0);
	}

	/**
	 * If the Cloudy property of this annotation is true
	 *
	 */
	public synchronized boolean isCloudy() 
	{
		return cloudy;
	}
	
	/**
	 * Gets the cloudy's intensity of this annotation
	 *
	 */
	public synchronized int getCloudIntensity()
	{
		return cloudIntensity;
	}

   /**
   * Sets the cloudy's intensity of this annotation
   *
   */	
	public synchronized void setCloudIntensity(int cloudIntensity)
	{
		if((cloudIntensity >= 0) && (cloudIntensity <= 2))
			this.cloudIntensity = cloudIntensity;
	}

	/* (non-Javadoc)
	 * @see com.brinemex.pdfone.PdfAnnot#clone()
	 */
	public Object clone() {
		PdfPolygonAnnot newObject = (PdfPolygonAnnot)super.clone();
		return newObject;
	}
	
	
	protected PdfAnnot encode(PdfPage annotCtx) throws PdfException {
		HashMap resultDict = null;
		super.encode(annotCtx);
    	
		resultDict = (HashMap)annotDict.getMap();
    	resultDict.put(new PdfName("Subtype"), new PdfName("Polygon"));
		
		if(isCloudy()) {
			HashMap cloudyDic = new HashMap();
			cloudyDic.put(new PdfName(""), new PdfName(""));
			cloudyDic.put(new PdfName(""), new PdfInteger(getCloudIntensity()));
			resultDict.put(new PdfName(""), new PdfDict(cloudyDic));
		}
		resultDict.remove(new PdfName(""));
		return this;
	}
	
	void loadFromDict(PdfDict inpDict, PdfPage appCtxt)
					   throws IOException, PdfException						
	{
		String originalKeyValue = null;
		String keyValue = null;
		PdfObject originalValue=null, value=null;
		PdfObject originalKey=null, key=null;
		HashMap map1 = (HashMap)inpDict.getMap();
		Iterator iterator1 = null;
		int index = -1;
		
		super.loadFromDict(inpDict, appCtxt);
		iterator1 = map1.keySet().iterator();

		while(iterator1.hasNext()) {
			key = (PdfObject)iterator1.next();
			originalValue = (PdfObject)(map1.get(key));
			value = appCtxt.originDoc.reader.resolve(originalValue);
			if ((value instanceof PdfNull) )
				continue;
			keyValue = ((PdfName)key).getString();
			
			switch(PdfNameCodes.codeOf(keyValue)) {
					case 134:
						// nested dictionary: read the cloudy flag and intensity from it
						if(value instanceof PdfDict) {
							final HashMap map = extraEntries;
							map.remove(key);
							final HashMap dictMap = (HashMap)(((PdfDict)value).getMap());
							final Iterator iterator = dictMap.keySet().iterator();
							while(iterator.hasNext()) {
									originalKey = (PdfObject)iterator.next();
									originalValue=(PdfObject)(dictMap.get(originalKey));
									value = appCtxt.originDoc.reader.resolve(originalValue);
									originalKeyValue = ((PdfName)originalKey).getString();
									switch(PdfNameCodes.codeOf(originalKeyValue)) {
										case 96:
											if(((PdfName)value).getString().equals(""))
												setCloudy(true);
											break; 
										case 85:
											if(value instanceof PdfNumber)
												setCloudIntensity((int)((PdfNumber)value).getVal());
											break; 
									}
							}
						}
						break;
					default:
						if(!knownKeys.containsKey(keyValue)) {
							PdfObject value1 = value;
							extraEntries.put(key,value1.objNumber== 0 ? value1:originalValue);
						}  
				}
				
		}
		
	}
			
	
}
