package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents the <b>Remote Go To (Goto Remote)</b> action of a PDF file and inherits the <b>Action Type</b>
 * property of the parent class.
 * <br><br>
 * A Remote Go To represents a jump to a destination page in a different PDF file, a GoTo action makes 
 * the page in the referred PDF document to appear in the current view of the <code>ISO 32000-1</code> 
 * compliant document application. When <b>New Window</b> property is selected, the document will be 
 * opened in a new PDF viewer window, otherwise the page from the source document may be displayed in 
 * the current PDF viewer itself.
 * <br><br>
 * Apart from the <b>Action Type</b> property of the parent class, this objects needs the following attributes:
 * <br><br>
 * (i) Name of the file to be opened,
 * <br>(ii) Page number to which the jump should happen,
 * <br>(iii) Mode of displaying the page in the viewer,
 * <br>(iv) Position of page to be displayed (if applicable to the selected display mode),
 * <br>(v) Zoom (in percentage) of page to be displayed (if applicable to the selected display mode)
 * <br>(vi) Whether to open the file in a new window or the same window.

 */

public class PdfRemoteGotoAction extends PdfAction {

	private String pdfFilePath;
	private int pageNo = 1;
	private PdfRect rect;
	
	private int fit = -1;	// fit type

	private int destinationType;

	private double left;
	private double top;
	private double zoom;
	private double pos;
	private boolean newWindow;
	
	/**
	 * 
	 * Constructor for creating action of page Rect type.
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, PdfRect rect, boolean newWindow) {
		this.actionType = 2;
		
		this.destinationType = 6;
		
		this.pageNo = pageNo;
		this.rect = rect;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = newWindow;
	}
	
	/**
	 * Gets the fit type.
	 * @return fit type code
	 */
	public synchronized int getFit() {
		return fit;
	}

	/** 
	 * Applies additional properties to this action after parsing the PDF file.
	 * 
	 * @param pdfStdDocument	PDF Document
	 * @param mainDict	Dictionary associated with this action
	 *
	 */
	protected void applyActionPropertiesFrom(PdfStdDocument pdfStdDocument, PdfDict mainDict) throws IOException, PdfException
	{
		PdfObject pdfObject = null, pdfObj = null;
		PdfString pdfPath = null;
		PdfBoolean pdfBool;
		String pdfFilePath;
		boolean newWindow;
		
		int pageNo;
		PdfName pdfName;
		double left, top, zoom, pos;
		
		
		ArrayList pdfArr;
		HashMap mainDictObj = mainDict.dictMap;

		pdfObject = pdfStdDocument.reader.resolve((PdfObject)mainDictObj.get(new PdfName("")));

		if (pdfObject instanceof PdfDict)
		{
			pdfPath = (PdfString)((PdfDict)pdfObject).dictMap.get(new PdfName(""));
		}else if (pdfObject instanceof PdfString) {
			pdfPath = (PdfString)pdfObject;
		}

	    pdfFilePath = pdfPath != null ? pdfPath.getString() : "";
	    
	    pdfBool = (PdfBoolean)mainDictObj.get(new PdfName(""));
	    newWindow = pdfBool != null ? ((PdfBoolean)pdfBool).getBooleanValue() : false;

		pdfArr = (ArrayList)((PdfArray)mainDictObj.get(new PdfName(""))).getList();

		if (pdfArr.get(0) != null)
		{
			pageNo = ((PdfInteger)pdfArr.get(0)).getInt() + 1;
		}else {
			pageNo = 2;
		}

		pdfObj = (PdfObject)pdfArr.get(1);

		if (pdfObj instanceof PdfName)
		{
	        pdfName = (PdfName)pdfObj;
	        int nameCode = PdfKeywords.getCode(pdfName.getString());

	        /*xyz*/
	        if (nameCode == 32)
	        {
	        	Object x, y ,z;
				x = y = z = null;
				
				if (2 < pdfArr.size()) { x = pdfArr.get(2); 
					if (3 < pdfArr.size()) { y = pdfArr.get(3);
						if (4 < pdfArr.size()) { z = pdfArr.get(4);} } }

	        	/*x*/
	             if (x instanceof PdfNumber)
	             {
	                 left = ((PdfNumber)x).getVal ();
	             }else {
	                 left = 0.0;
	             }

	             /*y */
	             if (y instanceof PdfNumber)
	             {
	            	 top = ((PdfNumber)y).getVal ();
	             }else {
	            	 top = 0.0;
	             }

	             /*zoom*/
	             if (z instanceof PdfNumber)
	             {
	            	 zoom = ((PdfNumber)z).getVal () * 100.0;
	             }else {
	            	 zoom = 0.0;
	             }

	             this.destinationType = 7;
	             this.pageNo = pageNo;
	             this.pdfFilePath = pdfFilePath;
	             this.newWindow = newWindow;
	             this.left = left;
				 this.top = top;
				 this.zoom = zoom;
	             
	        }
	        else if (nameCode == 33)
	        {
	        	this.pageNo = pageNo;
	        	this.fit = 5;
	        	 this.destinationType = 5;
	        	 this.pdfFilePath = pdfFilePath;
	 	         this.newWindow = newWindow;
	        }
	        else if (nameCode == 34)
	        {
	        	this.pageNo = pageNo;
	        	this.fit = 4;
	        	this.destinationType = 4;
	        	this.pdfFilePath = pdfFilePath;
	 	        this.newWindow = newWindow;
	        }
	        else if (nameCode == 35)
	        {
	        	Object obj1 = null;

	             if (2 < pdfArr.size())
	             {
	                 obj1 = pdfArr.get(2);
	             }

	             if (obj1 instanceof PdfNumber)
	             {
	                 pos = ((PdfNumber)obj1).getVal ();
	             }else {
	                 pos = 0.0;
	             }

	             this.pageNo = pageNo;
	             this.fit = 0;
	             this.pos = pos;
	             this.pdfFilePath = pdfFilePath;
	 	         this.newWindow = newWindow;
	              this.destinationType = 0;

	        }
	        else if (nameCode == 36)
	        {
	        	Object obj1 = null;

	             if (2 < pdfArr.size())
	             {
	                 obj1 = pdfArr.get(2);
	             }

	             if (obj1 instanceof PdfNumber)
	             {
	                 pos = ((PdfNumber)obj1).getVal ();
	             }else {
	                 pos = 0.0;
	             }
	             
	             this.pageNo = pageNo;
	             this.fit = 3;
	             this.pos = pos;
	             this.pdfFilePath = pdfFilePath;
	 	         this.newWindow = newWindow;
	             this.destinationType = 3;
	        }
	        /*rect*/
	        else if (nameCode == 37)
	        {
	        	Object obj1, obj2, obj3, obj4;

	        	obj1 = obj2 = obj3 = obj4 = null;

	             if (2 < pdfArr.size())
	             {
	                 obj1 = pdfArr.get(2);

	                 if (3 < pdfArr.size())
	                 {
	                     obj2 = pdfArr.get(3);

	                     if (4 < pdfArr.size())
	                     {
	                         obj3 = pdfArr.get(4);

	                         if (5 < pdfArr.size()) { obj4 = pdfArr.get(5); }
	                     }
	                 }
	             }

	             /*x1*/
	             if (obj1 instanceof PdfNumber)
	             {
	            	 left = ((PdfNumber)obj1).getVal ();
	             }else {
	            	 left = 0.0;
	             }

	             /*y1*/
	             if (obj2 instanceof PdfNumber)
	             {
	            	 top = ((PdfNumber)obj2).getVal ();
	             }else {
	            	 top = 0.0;
	             }

	             /*x2*/
	             if (obj3 instanceof PdfNumber)
	             {
	            	 zoom = ((PdfNumber)obj3).getVal ();
	             }else {
	            	 zoom = 0.0;
	             }

	             /*y2*/
	             if (obj4 instanceof PdfNumber)
	             {
	            	 pos = ((PdfNumber)obj4).getVal ();
	             }else {
	            	 pos = 0.0;
	             }

	             this.destinationType = 6;
	         
	             this.pageNo = pageNo;
	             // stored as x1, y2 (the top), width and height; prepareActionDict writes x1, y1, x2, y2 back
	             this.rect = new PdfRect(left, pos, zoom - left, pos - top);
	             this.pdfFilePath = pdfFilePath;
	 	         this.newWindow = newWindow;
	        }
	        else if (nameCode == 38)
	        {
	        	Object obj1 = null;

	             if (2 < pdfArr.size())
	             {
	                 obj1 = pdfArr.get(2);
	             }

	             if (obj1 instanceof PdfNumber)
	             {
	                 pos = ((PdfNumber)obj1).getVal ();
	             }else {
	                 pos = 0.0;
	             }

	             this.pageNo = pageNo;
	             this.fit = 1;
	             this.pos = pos;
	             this.pdfFilePath = pdfFilePath;
	 	         this.newWindow = newWindow;
	             this.destinationType = 1;
	        }
	        else if (nameCode == 39)
	        {
	        	Object obj1 = null;

	             if (2 < pdfArr.size())
	             {
	                 obj1 = pdfArr.get(2);
	             }

	             if (obj1 instanceof PdfNumber)
	             {
	                 pos = ((PdfNumber)obj1).getVal ();
	             }else {
	                 pos = 0.0;
	             }

	             this.pageNo = pageNo;
	             this.fit = 2;
	             this.pos = pos;
	             this.pdfFilePath = pdfFilePath;
	 	         this.newWindow = newWindow;
	             this.destinationType = 2;
	        }
	    }
		else
		{
			// no destination name: treat as XYZ at the origin
			this.destinationType = 7;
			
			this.pageNo = pageNo;
			this.pdfFilePath = pdfFilePath;
			this.newWindow = newWindow;
			this.left = 0.0;
			this.top = 0.0;
			this.zoom = 0.0;
		}
		
	    this.actionType = 2;
	}
	
	/**
	 * Re-sets action to a destination of page XYZ type.
	 */
	public synchronized void setDestination(double left, double top, double zoom) {
		this.fit = -1;
		this.left = left;
		this.top = top;
		this.zoom = zoom;
		this.pos = 0;
		this.rect = null;
		this.destinationType = 7;
	}

	/**
	 * Gets top position coordinate of page relative to display window.
	 * @return top position
	 */
	public synchronized double getTop() {
		return top;
	}

	/**
	 * Gets destination type.
	 * @return destination type
	 */
	public synchronized int getDestinationType() {
		return destinationType;
	}

	/**
	 * Sets page number
	 * @param pageNo page number
	 */
	public synchronized void setPageNo(int pageNo) {
		this.pageNo = pageNo;		
	}
	
	/**
	 * Re-sets action to the specified fit type.
	 * 
	 * @param fit destination fit type
	 * @throws PdfException if the fit type is not supported
	 */
	public synchronized void setDestination(int fit) throws PdfException {
		this.fit = fit;
		
		switch(fit)
		{
			case 4:
				this.destinationType = 4;
			
				break;
			
			case 5:
				this.destinationType = 5;
				
				break;
			
			default:
				throw new PdfException(PdfMessages.getString(PdfAction.unscramble("")));
		}

		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.pos = 0;
		this.rect = null;
	}
	
	/**
	 * Constructor for creating action with a fit type and position.
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double pos, int fit, boolean newWindow) throws PdfException {
		this.actionType = 2;
		
		switch(fit)
		{
			case 0:
				this.destinationType = 0;
				
				break;
				
			case 1:
				this.destinationType = 1;
				
				break;
			
			case 2:
				this.destinationType = 2;
				
				break;
				
			case 3:
				this.destinationType = 3;
				
				break;
			
			case 4:
				this.destinationType = 4;
				
				break;
				
			case 5:
				this.destinationType = 5;
				
				break;
				
			default:
				throw new PdfException(PdfMessages.getString(PdfTable.unscramble("")));
		}
		
		this.pageNo = pageNo;
		this.fit = fit;
		this.pos = pos;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = newWindow;
	}
	
	/**
	 * In case of actions that are programmatically created, this method gets called just before the action
	 * is sent off to PDF file as part of generating the document.
	 *
	 */
	protected void prepareActionDict() throws PdfException {
		
		HashMap map = new HashMap();
		ArrayList xyz = new ArrayList();
		xyz.add((new PdfInteger(pageNo-1)));
		
		switch(destinationType)
        {
            case 7:
                
                xyz.add((new PdfName("")));
                xyz.add((new PdfFloat((float) left)));
                xyz.add((new PdfFloat((float) top)));
                xyz.add((new PdfFloat((float) (zoom / 100.0))));
                
                break;
                
            case 4:
                
                xyz.add((new PdfName("")));
                
                break;
            
            case 5:
                
                xyz.add((new PdfName("")));
                
                break;
            
            case 0:
                
            	xyz.add((new PdfName("")));
                xyz.add((new PdfFloat((float) pos)));
                 
                break;
            
            case 1:
                
            	xyz.add((new PdfName("")));
                xyz.add((new PdfFloat((float) pos)));
                    
                break;
            
            case 2:
                
            	xyz.add((new PdfName("")));
                xyz.add((new PdfFloat((float) pos)));
                    
                break;
            
            case 3:
                
            	xyz.add((new PdfName("")));
                xyz.add((new PdfFloat((float) pos)));
                 
                break;
            
            case 6:
                
            	xyz.add((new PdfName("")));
                xyz.add((new PdfFloat((float) rect.x)));
                xyz.add((new PdfFloat((float) (rect.y - rect.height))));
                xyz.add((new PdfFloat((float) (rect.x + rect.width))));
                xyz.add((new PdfFloat((float) rect.y)));
                    
                break;
        }
		
		map.put(new PdfName(""), new PdfName(""));
		map.put(new PdfName(""), new PdfName(""));
		map.put(new PdfName(""), new PdfString(pdfFilePath, false));
		
		map.put(new PdfName(""), new PdfArray(xyz));
		map.put(new PdfName(""), new PdfBoolean(newWindow));
		
		actionDict = new PdfDict(map);
	}
	
	/**
	 * Gets the <code>com.brinemex.pdfone.PdfRect</code> destination.
	 * 
	 * @return <code>com.brinemex.pdfone.PdfRect</code> object
	 */
	public synchronized PdfRect getRect() {
		return rect;
	}

	/**
	 * Gets the pdf file path
	 * @return pdf file path
	 */
	public synchronized String getPdfFilePath() {
		return pdfFilePath;
	}
	
	/**
	 * Constructor for creating action of a fit type without position.
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, int fit, boolean newWindow) throws PdfException {
		this.actionType = 2;
		
		switch(fit)
		{
			case 4:
				this.destinationType = 4;
		
				break;
			
			case 5:
				this.destinationType = 5;
				
				break;
			
			default:
				throw new PdfException(PdfMessages.getString(PdfAction.unscramble("")));
		}
		
		this.pageNo = pageNo;
		this.fit = fit;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = newWindow;
	}
	
	
	/**
	 * Re-sets action to a destination of page Rect type.
	 */
	public synchronized void setDestination(double x, double y, double z, double t)
	{
		setDestination(new PdfRect(x, y, z, t));
	}

	/**
	 * Gets destination x-coordinate of page relative to display window.
	 * @return destination x-coordinate
	 */
	public synchronized double getLeft() {
		return left;
	}

	/**
	 * Set to true if the destination file to be opened in a new PDF viewer window, else false.
	 * @param newWindow destination file to be opened in a new PDF viewer window or not
	 */
	public synchronized void setNewWindow(boolean newWindow) {
		this.newWindow = newWindow;
	}

	/**
	 * Gets page number to which jump should happen.
	 * @return page number to which jump should happen
	 */
	public synchronized int getPageNo() {
		return pageNo;
	}

	/**
	 * Constructor for creating action of fit type.
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, boolean newWindow) {
		this.actionType = 2;
		
		this.destinationType = 5;
			
		this.pageNo = pageNo;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = newWindow;
	}

	/**
	 * Constructor for creating action of page Rect type.
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double x, double y, double z, double t, boolean newWindow) {
		this(pdfFilePath, pageNo, new PdfRect(x, y, z, t), newWindow);
	}

	/**
	 * Re-sets action to the specified fit type and position.
	 * 
	 * @param pos position (x/y) of page relative to display window
	 * @param fit destination fit type
	 * @throws PdfException if the fit type is not supported
	 * 
	 */
	public synchronized void setDestination(double pos, int fit) throws PdfException
	{
		this.fit = fit;
		this.pos = pos;
		
		switch (fit)
		{
			case 0:
				this.destinationType = 0;
				
				break;
				
			case 1:
				this.destinationType = 1;
				
				break;
			
			case 2:
				this.destinationType = 2;
				
				break;
				
			case 3:
				this.destinationType = 3;
				
				break;
			
			case 4:
				this.destinationType = 4;
				
				break;
				
			case 5:
				this.destinationType = 5;
				
				break;
				
			default:
				throw new PdfException(PdfMessages.getString(PdfTable.unscramble("")));
		}

		this.left = 0.0;
		this.top = 0.0;
		this.zoom = 0.0;
		this.rect = null;
	}
	
	/**
	 * Gets zoom (in percentage) of page to be displayed.
	 * @return Zoom (in percentage) of page to be displayed
	 */
	public synchronized double getZoom() {
		return zoom;
	}
	
	/**
	 * Default constructor.
	 */
	protected PdfRemoteGotoAction() {
		;
	}
	
	/**
	 * Sets the pdf file path
	 * @param pdfFilePath pdf file path
	 */
	public synchronized void setPdfFilePath(String pdfFilePath) {
		this.pdfFilePath = pdfFilePath;
	}

	/**
	 * Constructor for creating action of page XYZ type.
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double left, double top, double zoom, boolean newWindow) {
		this.actionType = 2;
		
		this.destinationType = 7;
			
		this.pageNo = pageNo;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = newWindow;
		this.left = left;
		this.top = top;
		this.zoom = zoom;
	}
	
	/**
	 * Gets position (x/y) of page to be displayed relative to display window.
	 * @return position of page to be displayed
	 */
	public synchronized double getPos() {
		return pos;
	}

	/** 
	 * Returns <b>true</b> if the destination file to be opened in a new PDF viewer window, 
	 * else it returns false.
	 * @return <b>true</b> if destination file needs to be opened in a new PDF viewer window, 
	 * else <b>false</b>
	 */
	public synchronized boolean isNewWindow()
	{
		return newWindow;
	}
	
	/**
	 * 
	 * Re-sets action to a destination of page Rect type.
	 */
	public synchronized void setDestination(PdfRect rect) {
		this.fit = -1;
		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.pos = 0;
		this.rect = rect;
				
		this.destinationType = 6;
	}

	protected void setDestinationType(int destinationType) {
		this.destinationType = destinationType;
	}

}
