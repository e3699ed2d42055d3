package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PdfPolygonAnnot extends PdfPolylineAnnot
{
	private boolean cloudy;
	private int cloudIntensity;

	/**
	 * Returns the intensity of a cloudy annotation.
	 * @return The intensity of a cloudy annotation.
	 */
	public synchronized int getCloudIntensity()
	{
		return cloudIntensity;
	}

	/**
	 * Sets the intensity of a cloudy annotation.
	 * Values outside the range 0 to 2 are ignored.
	 * @param cloudIntensity The intensity of a cloudy annotation.
	 */
	public synchronized void setCloudIntensity(int cloudIntensity)
	{
		if(cloudIntensity >= 0 && 
			cloudIntensity <= 2)
			this.cloudIntensity = cloudIntensity;
	}

	/**
	 * Returns <code>true</code> if this annotation is a cloudy annotation, <code>false</code> otherwise.
	 * @return  <code>true</code> if this annotation is a cloudy annotation, <code>false</code> otherwise.
	 * @see #setCloudy(boolean)
	 */
	public synchronized boolean isCloudy()
	{
		return cloudy;
	}

	/**
	 * Sets this annotation to be a cloudy annotation.
	 * @param isCloudy  <code>true</code> if this annotation is a cloudy annotation, <code>false</code> otherwise.
	 * @see #isCloudy()
	 */
	public synchronized void setCloudy(boolean isCloudy)
	{
		this.cloudy = isCloudy;
	}

	/**
    Constructs a leaf node PDF polygon annotation and returns a reference to it.
    @param vertices             A one-dimensional array of x and y values of the polygon points. The x and y values are specified alternately: x value of the first point, y value of the first point followed by x value of the second point and so on.
    @param subject              Describes the subject of the annotation.
    @param contents             The text that is displayed when the polygon annotation is open.
    @param title                Specifies the author of the annotation; as free text.
    @param flags                Specifies a set of annotation attributes.
    @param borderColor          The color of the polygon.
    @see #setCloudy(boolean)
    */
  public PdfPolygonAnnot(double[] vertices, String subject, String contents,
		String title, int flags, Color borderColor) 
		throws IOException, PdfException 
	{
		super(vertices, subject, contents, title, flags, borderColor);
		annotType = 64;
	}

	/**
   Constructs a leaf node PDF polygon annotation and returns a reference to it.
   @param vertices             A one-dimensional array of x and y values of the polygon points. The x and y values are specified alternately: x value of the first point, y value of the first point followed by x value of the second point and so on.
   @param subject              Describes the subject of the annotation.
   @param contents             The text that is displayed when the polygon annotation is open.
   @param title                Specifies the author of the annotation; as free text.
   */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, 
		String title) throws IOException, PdfException 
	{
		super(vertices, subject, contents, title);
		annotType = 64;
	}


	/**
    Constructs a leaf node PDF polygon annotation and returns a reference to it.
    @param vertices             A one-dimensional array of x and y values of the polygon points. The x and y values are specified alternately: x value of the first point, y value of the first point followed by x value of the second point and so on.
    @param flags                Specifies a set of annotation attributes.
    @param borderColor          The color of the polygon.
    @hidden
    */
	public PdfPolygonAnnot(double[] vertices, int flags, Color borderColor) 
			throws IOException, PdfException 
	{
		super(vertices, flags, borderColor);
		annotType = 64;
	}

	/**
   Constructs a leaf node PDF polygon annotation and returns a reference to it.
   @param rect                 Specifies <code>PdfRect</code> object that contains the required rectangle.
   @param subject              Describes the subject of the annotation.
   @param contents             The text that is displayed when the polygon annotation is open.
    @param title                Specifies the author of the annotation; as free text.
    @param flags                Specifies a set of annotation attributes.
	 * @param borderColor           The color of the polygon.
	 */
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, 
		String title, int flags, Color borderColor) 
		throws IOException, PdfException 
	{
		super(rect, subject, contents, title, flags, borderColor);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param vertices             A one-dimensional array of x and y values of the polygon points. The x and y values are specified alternately: x value of the first point, y value of the first point followed by x value of the second point and so on.
    @param subject              Describes the subject of the annotation.
    @param contents             The text that is displayed when the polygon annotation is open.
    @param title                Specifies the author of the annotation; as free text.
    @param flags                Specifies a set of annotation attributes.
	 * @param borderColor          The color of the polygon.
	 * @param isCloudy             <code>true</code> to specify this annotation to be a cloudy annotation, <code>false</code> otherwise.
	 * @param cloudIntensity       Specifies the intensity of the cloudy annotation. <br> <br> 
	 * This value is used only if <code>isCloudy</code> is <code>true</code>.
	 * @see        #isCloudy()
	 * @see        #setCloudy(boolean)
	 */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, 
		String title, int flags, Color borderColor, boolean isCloudy, 
		int cloudIntensity) throws IOException, PdfException 
	{
		super(vertices, subject, contents, title, flags, borderColor);
		if (isCloudy)
		{
			this.cloudy = isCloudy;
			this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}

	/**
    Constructs a leaf node PDF polygon annotation and returns a reference to it.
    @param rect                 Specifies <code>PdfRect</code> object that contains the required rectangle.
    @param subject              Describes the subject of the annotation.
    @param contents             The text that is displayed when the polygon annotation is open.
    @param title                Specifies the author of the annotation; as free text.
    @param borderColor          The color of the polygon.
    */
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, 
		String title, Color borderColor) throws IOException, PdfException 
	{
		super(rect, subject, contents, title, borderColor);
		annotType = 64;
	}

	/**
    Constructs a leaf node PDF polygon annotation and returns a reference to it.
    @param rect                 Specifies <code>PdfRect</code> object that contains the required rectangle.
    @param flags                Specifies a set of annotation attributes.
    @param borderColor          The color of the polygon.
    @hidden
    */
	public PdfPolygonAnnot(PdfRect rect, int flags, Color borderColor) 
		throws IOException, PdfException 
	{
		super(rect, flags, borderColor);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param rect                 Specifies a <code>PdfRect</code> object that contains the required rectangle.
    @param subject              Describes the subject of the annotation.
    @param contents             The text that is displayed when the polygon annotation is open.
    @param title                Specifies the author of the annotation; as free text.
	 * @param flags                Specifies a set of annotation attributes.
	 * @param borderColor          The color of the polygon.
	 * @param isCloudy             <code>true</code> to specify this annotation to be a cloudy annotation, <code>false</code> otherwise.
	 * @param cloudIntensity       Specifies the intensity of the cloudy annotation. <br> <br> 
	 * This value is used only if <code>isCloudy</code> is <code>true</code>.
	 * @see        #isCloudy()
	 * @see        #setCloudy(boolean)
	 */
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, 
		String title, int flags, Color borderColor, boolean isCloudy, 
		int cloudIntensity) throws IOException, PdfException 
	{
		super(rect, subject, contents, title, flags, borderColor);
		if (isCloudy)
		{
			this.cloudy = isCloudy;
			this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param rect                 Specifies a <code>PdfRect</code> object that contains the required rectangle.
	 * @param subject              Describes the subject of the annotation.
	 * @param contents             The text that is displayed when the polygon annotation is open.
	 * @param title                Specifies the author of the annotation; as free text.
	 * @param flags                Specifies a set of annotation attributes.
	 */
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, 
		String title, int flags) throws IOException, PdfException 
	{
		super(rect, subject, contents, title, flags);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param rect                 Specifies a <code>PdfRect</code> object that contains the required rectangle.
	 * @param subject              Describes the subject of the annotation.
	 * @param contents             The text that is displayed when the polygon annotation is open.
	 * @param title                Specifies the author of the annotation; as free text.
	 */
	public PdfPolygonAnnot(PdfRect rect, String subject, String contents, 
		String title) throws IOException, PdfException 
	{
		super(rect, subject, contents, title);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param rect                 Specifies a <code>PdfRect</code> object that contains the required rectangle.
	 * @param flags                Specifies a set of annotation attributes.
	 */
	public PdfPolygonAnnot(PdfRect rect, int flags) throws IOException, PdfException 
	{
		super(rect, flags);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param rect                 Specifies a <code>PdfRect</code> object that contains the required rectangle.
	 * @param borderColor          The color of the polygon.
	 */
	public PdfPolygonAnnot(PdfRect rect, Color borderColor) throws IOException, PdfException 
	{
		super(rect, borderColor);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param vertices             A one-dimensional array of x and y values of the polygon points, specified alternately.
	 * @param subject              Describes the subject of the annotation.
	 * @param contents             The text that is displayed when the polygon annotation is open.
	 * @param title                Specifies the author of the annotation; as free text.
	 * @param flags                Specifies a set of annotation attributes.
	 */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, 
		String title, int flags) throws IOException, PdfException 
	{
		super(vertices, subject, contents, title, flags);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param vertices             A one-dimensional array of x and y values of the polygon points, specified alternately.
	 * @param subject              Describes the subject of the annotation.
	 * @param contents             The text that is displayed when the polygon annotation is open.
	 * @param title                Specifies the author of the annotation; as free text.
	 * @param borderColor          The color of the polygon.
	 */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, 
		String title, Color borderColor) throws IOException, PdfException 
	{
		super(vertices, subject, contents, title, borderColor);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param vertices             A one-dimensional array of x and y values of the polygon points, specified alternately.
	 * @param flags                Specifies a set of annotation attributes.
	 */
	public PdfPolygonAnnot(double[] vertices, int flags) throws IOException, PdfException 
	{
		super(vertices, flags);
		annotType = 64;
	}

	/**
	 * Constructs a leaf node PDF polygon annotation and returns a reference to it.
	 * @param vertices             A one-dimensional array of x and y values of the polygon points, specified alternately.
	 * @param borderColor          The color of the polygon.
	 */
	public PdfPolygonAnnot(double[] vertices, Color borderColor) throws IOException, PdfException 
	{
		super(vertices, borderColor);
		annotType = 64;
	}

	/** Constructs a leaf node PDF polygon annotation. */
	public PdfPolygonAnnot()
	{
		super();
		annotType = 64;
		
		annotRect = new PdfRect(((double)0), ((double)0), ((double)0), ((double)0));
	}
	
	protected PdfAnnot encode(PdfDrawingContext context) throws PdfException 
	{
		super.encode(context);
		HashMap annotMap = (HashMap) annotDict.getMap();

		// Add the Subtype key and set it to Polygon.
		annotMap.put(new PdfName("Subtype"), new PdfName("Polygon"));

		// If the annotation is a cloudy annotation, add a dictionary holding its intensity.
		Map cloudMap = new HashMap();
		if (this.isCloudy())
		{
			cloudMap.put(new PdfName(""), new PdfName(""));
			cloudMap.put(new PdfName(""), new PdfInteger(this.getCloudIntensity()));

			PdfDict cloudDict = new PdfDict((HashMap)cloudMap);
			annotMap.put(new PdfName(""), cloudDict);
		}

		// Remove this entry if it is present.
		if (annotMap.containsKey( new PdfName(""))) 
		{
			annotMap.remove(new PdfName(""));
		}

		return this;
	}

	public Object clone()
	{
		return (PdfPolygonAnnot) super.clone();
	}

	void readEntries(PdfDict pdfDict, PdfDrawingContext context) 
			throws IOException, PdfException
	{
		super.readEntries(pdfDict, context);
		Iterator tempIter = getEntryIterator(pdfDict);
		Map.Entry tempEntry;
		PdfObject tempKey;
		PdfObject tempVal;
		PdfObject objVal;
		String tempString;
		while (tempIter.hasNext()) 
		{
			tempEntry = (Map.Entry) tempIter.next();
			tempKey = (PdfObject) tempEntry.getKey();
			tempVal = (PdfObject) tempEntry.getValue();
			objVal = context.originDoc.reader.resolveObject(tempVal);
			if (PdfNull.isNull(objVal)) 
			{
				continue;
			}

			tempString = ((PdfName) tempKey).getString();
			switch(PdfNameMap.lookupCode(tempString)) 
			{
				case 134:
					if (objVal instanceof PdfDict) 
					{
						otherEntries.remove(tempKey);

						PdfDict pdfDict1 = (PdfDict) objVal;
						Map tempMap1 = pdfDict1.getMap();
						Iterator tempIter1 = tempMap1.entrySet().iterator();

						while (tempIter1.hasNext()) 
						{
							Map.Entry tempEntry1 = (Map.Entry) tempIter1.next();
							PdfObject tempKey1 = (PdfObject) tempEntry1.getKey();
							PdfObject tempVal1 = (PdfObject) tempEntry1.getValue();
							PdfObject objVal1 = context.originDoc.reader.resolveObject(tempVal1);
							String tempString1 = ((PdfName) tempKey1).getString();
							switch(PdfNameMap.lookupCode(tempString1)) 
							{
								case 85:
									if (objVal1 instanceof PdfNumber)
									{
										this.setCloudIntensity((int)((PdfNumber) objVal1).getVal());
									}
									break;

								case 96:
									if (((PdfName)objVal1).getString().equals(""))
									{
										this.setCloudy(true);
									}
									break;
							}
						}
					}
					break;

				default:
					// Keep entries whose keys are not among the known keys
					if (!knownKeys.containsKey(tempString)) 
					{
						PdfObject value = tempVal;
						// Direct objects are stored as resolved, indirect ones as references
						if(objVal.objNumber == 0)
							value = objVal;
						otherEntries.put(tempKey, value);
					}
			}
		}
	}
}
