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
     * Creates a PdfPolygonAnnot with the given parameters.
     * 
     * @param r the bounds of the annot rect
     * @param subject the subject of the annot
     * @param contents the contents of the annot
     * @param title the title of the annot
     * @param flags the annot behavior flags
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, 
			int flags) throws IOException, PdfException{
		super(r, subject, contents, title, flags);
		
		this.annotType = 64;
	}
	

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param vertices the vertices of the annot
	 * @param flags the annot behavior flags
	 * @param c the color of the annot
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(double[] vertices,  int flags, Color c)
			throws IOException, PdfException {
		super(vertices, flags, c);
		
		this.annotType = 64;
	}

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param vertices the vertices of the annot
	 * @param flags the annot behavior flags
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(double[] vertices, int flags)
			throws IOException, PdfException {
		super(vertices, flags);
		
		this.annotType = 64;
	}

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param r the bounds of the annot rect
	 * @param subject the subject of the annot
	 * @param contents the contents of the annot
	 * @param title the title of the annot
	 * @param flags the annot behavior flags
	 * @param c the color of the annot
	 * @throws IOException
	 * @throws PdfException
	 */
	
	public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, 
			int flags, Color c) throws IOException, PdfException{
		super(r, subject, contents, title, flags, c);
		
		this.annotType = 64;
	
	}
	/**
     * Creates a PdfPolygonAnnot with the given parameters.
     * 
     * @param vertices the vertices of the annot
     * @param subject the subject of the annot
     * @param contents the contents of the annot
     * @param title the title of the annot
     * @param flags the annot behavior flags
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, 
			int flags) throws IOException, PdfException {
		super(vertices, subject, contents, title, flags);
	
		this.annotType = 64;
	}

	/**
     * Creates a PdfPolygonAnnot with the given parameters.
     * 
     * @param vertices the vertices of the annot
     * @param subject the subject of the annot
     * @param contents the contents of the annot
     * @param title the title of the annot
     * @param flags the annot behavior flags
     * @param c the color of the annot
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, 
			int flags, Color c) throws IOException, PdfException {
		super(vertices, subject, contents, title, flags, c);
	
		this.annotType = 64;
	}

	/**
     * Creates a PdfPolygonAnnot with the given parameters.
     * 
     * @param vertices the vertices of the annot
     * @param subject the subject of the annot
     * @param contents the contents of the annot
     * @param title the title of the annot
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title) 
			throws IOException, PdfException {
		super(vertices, subject, contents, title);
	
		this.annotType = 64;
	}

	/**
     * Creates a PdfPolygonAnnot with the given parameters.
     * 
     * @param vertices the vertices of the annot
     * @param subject the subject of the annot
     * @param contents the contents of the annot
     * @param title the title of the annot
     * @param c the color of the annot
     * @throws IOException
     * @throws PdfException
     */
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, 
			Color c) throws IOException, PdfException {
		super(vertices, subject, contents, title, c);
	
		this.annotType = 64;
	}
	
	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param vertices the vertices of the annot
	 * @param c the color of the annot
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(double[] vertices, Color c) throws IOException, PdfException
	{
		super(vertices, c);
		
		this.annotType = 64;
	}

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * @param r the bounds of the annot rect
	 * @param c the color of the annot
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(PdfRect r, Color c) throws IOException, PdfException
	{
		super(r, c);
		
		this.annotType = 64;
	}

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param r the bounds of the annot rect
	 * @param flags the annot behavior flags
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(PdfRect r, int flags) throws IOException, PdfException {
		super(r, flags);
	
		this.annotType = 64;
	}

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param r the bounds of the annot rect
	 * @param flags the annot behavior flags
	 * @param c the color of the annot
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(PdfRect r, int flags, Color c) throws IOException, PdfException {
		super(r, flags, c);
	
		this.annotType = 64;
	}

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param r the bounds of the annot rect
	 * @param subject the subject of the annot
	 * @param contents the contents of the annot
	 * @param title the title of the annot
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title) 
			throws IOException, PdfException {
		super(r, subject, contents, title);
	
		this.annotType = 64;
	}

	/**
	 * Creates a PdfPolygonAnnot with the given parameters.
	 * 
	 * @param r the bounds of the annot rect
	 * @param subject the subject of the annot
	 * @param contents the contents of the annot
	 * @param title the title of the annot
	 * @param c the color of the annot
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, 
			Color c) throws IOException, PdfException {
		super(r, subject, contents, title, c);
	
		this.annotType = 64;
	}
	
	/**
	 * Creates an empty PdfPolygonAnnot.
	 */
	public PdfPolygonAnnot()
	{
		this.annotType = 64;
		this.rect = new PdfRect(0.0, 0.0, 0.0, 0.0);
	}

	public Object clone() {
		PdfPolygonAnnot result = (PdfPolygonAnnot) super.clone();
		return result;
	}

	//true makes this a cloud annotation
	public synchronized void setCloudy(boolean cloudy)
	{
		this.cloudy = cloudy;
	}	

	public synchronized boolean isCloudy()
	{
		return cloudy;
	}

	//Intensity of the cloud; values outside 0 to 2 are ignored.
	public synchronized void setCloudIntensity(int cloudIntensity)
	{
		if(cloudIntensity >= 0 && cloudIntensity <= 2)
			this.cloudIntensity = cloudIntensity;
	}

	public synchronized int getCloudIntensity()
	{
		return cloudIntensity;
	}

	//constructor for cloudy annot - rect
	public PdfPolygonAnnot(PdfRect r, String subject, String contents, String title, 
			int flags, Color c, boolean isCloudy, int cloudIntensity) throws IOException, PdfException
	{
		super(r,  subject, contents, title, flags, c);

		if(isCloudy)
		{
			this.cloudy = isCloudy;
			this.cloudIntensity = cloudIntensity;
		}	

		this.annotType = 64;
	}
	
	//constructor for cloudy annot - vertices
	public PdfPolygonAnnot(double[] vertices, String subject, String contents, String title, 
			int flags, Color c, boolean isCloudy, int cloudIntensity) throws IOException, PdfException
	{
		super(vertices, subject, contents, title, flags, c);

		if(isCloudy)
		{
			this.cloudy = isCloudy;
			this.cloudIntensity = cloudIntensity;
		}	

		this.annotType = 64;
	}
	
	void readProperties(PdfDict apDict, DocContext cd) throws IOException, PdfException
	{
		super.readProperties(apDict, cd);

		for(Iterator iter = entryIterator(apDict); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			PdfObject key = (PdfObject)entry.getKey();
			PdfObject value = (PdfObject)entry.getValue();
			PdfObject val = cd.originDoc.reader.resolveObject(value);
			
			if(PdfNull.isNull(val))
				continue;
			
			String keyName = ((PdfName)key).getString();
		    switch(KeyHasher.hash(keyName))
			{
				case 134:
				if(val instanceof PdfDict)
				{
					this.otherEntries.remove(key);
		    		for(Iterator it = ((PdfDict)val).getMap().entrySet().iterator(); it.hasNext();)
		    		{
		    			Map.Entry e = (Map.Entry)it.next();
		    			PdfName k = (PdfName)e.getKey();
		    			PdfObject v = (PdfObject)e.getValue();
		    		    
		    			PdfObject o = cd.originDoc.reader.resolveObject(v);
	
		    			switch(KeyHasher.hash(k.getString()))
			    			{
			    				case 85:
				    			if(o instanceof PdfNumber)
				    			{					
				    				this.setCloudIntensity((int)((PdfNumber)o).getVal());
				    			}
			    			break;
	
			    			case 96:
				    			if((((PdfName)o).getString()).equals(""))
				    				this.setCloudy(true);
			    			break;
			    			
			    			default :
			    			continue;
		    			}
		    		}
				}
				continue;
			
				default:
					if(!knownKeys.containsKey(keyName))
						otherEntries.put(key, val.objNumber != 0 ? value : val);
			}		    
		}
	}
		
	protected PdfAnnot encode(DocContext cd) throws PdfException
	{
		super.encode(cd);
		
		HashMap annotMap = (HashMap) annotDict.getMap();
		annotMap.put(new PdfName("Subtype"), new PdfName("Polygon"));
		
		HashMap map = new HashMap();
		
		if(isCloudy())
		{
			map.put(new PdfName(""), new PdfName(""));
			map.put(new PdfName(""), new PdfInteger(getCloudIntensity()));
			annotMap.put(new PdfName(""), new PdfDict(map));
		}
		
		annotMap.remove(new PdfName(""));

		return this;
	} 
}
