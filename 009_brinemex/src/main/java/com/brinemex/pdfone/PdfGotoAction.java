package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A PDF action to navigate to a destination within the same document.
 * A destination defines the page to be displayed in a viewer and the location
 * of the page.
 *
 */
public class PdfGotoAction extends PdfAction
{	
	private int pageNo;
	private double pos;
	private int fit = -1; // fit value for destination types 0 to 5; -1 otherwise
	private double left, zoom, top;
	private int destinationType;
	private PdfRect rect;
	
	protected PdfGotoAction()
	{
	}
		
	
	/**
	* Creates Goto action.
	* @param pageNo
	* @param pos
	* @param fit
	*/
	public PdfGotoAction(int pageNo, double pos, int fit) throws PdfException
	{
		this.actionType = 1; // GoTo action
		switch (fit)
		{
		case 0 :
			this.destinationType = 0;
			break;
		case 1 :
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
		default :
			throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
		}
		this.pageNo = pageNo;
		this.fit = fit;
		this.pos = pos;
	}
	
	
	/**
	* Creates Goto action.
	* @param pageNo
	* @param left
	* @param top
	* @param zoom
	*/
	public PdfGotoAction(int pageNo, double left, double top, double zoom) 
	{
		this.actionType = 1;
		this.destinationType = 7;
		this.pageNo = pageNo;
		this.left = left;
		this.top = top;
		this.zoom = zoom;
	}
	
	/**
	* Creates Goto action.
	* @param pageNo
	* @param rect
	*/
	public PdfGotoAction(int pageNo, PdfRect rect) 
	{
		this.actionType = 1;
		this.destinationType = 6;
		this.pageNo = pageNo;		
		this.rect = rect;
	}
	
	/**
	* Creates Goto action to the specified page.
	* @param pageNo
	* @param fit
	*/
	public PdfGotoAction(int pageNo, int fit) throws PdfException
	{
		actionType = 1;
		switch (fit)
		{
		case 4 :
			this.destinationType = 4;
			break;		
		case 5:
			this.destinationType = 5;
			break;			
		default :
			throw new PdfException(PdfMessages.getString(PdfTable.decodeText("")));
		}
		this.pageNo = pageNo;
		this.fit = fit;
	}	
		

	/**
	* Gets the page number of the page to be displayed in a viewer
	*
	* @return page number
	*/
	public synchronized int getPageNo()
	{
		return pageNo;
	}
	
	/**
	* Sets the page number of the page to be displayed in a viewer
	*
	* @param page number
	*/
	public synchronized void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}
	
	/**
	* Gets the horizontal coordinate of the top left position 
	* destination on the page specified by the <code>pageno</code> property.
	*
	* @return left 
	*/
	public synchronized double getLeft()
	{
		return left;	
	}
	
	/**
	* Gets the vertical coordinate of the top left position of destination on the page
	* specifed by the <code>pageNo</code> property.
	*
	* @return top
	*/
	public synchronized double getTop()
	{
		return top;
	}

	/**
	* Gets the zoom factor with which the destination is displayed
	* (100 for 100% zoom, etc.)
	*
	* @return returns a double indicating the zoom value
	*/
	public synchronized double getZoom()
	{
		return zoom;
	}

	/**
	* Gets the horizontal or vertical coordinate of the top left corner
	* of the destination on the page specified by <code>pageNo</code> property.
	*
	* @return pos.
	*/
	public synchronized double getPos()
	{
		return pos;
	}
	
	/**
	* Gets the <code>PdfRect</code> specifying the location of the destination on the page.
	*
	* @return PdfRect rectangle defining the location of the location of the destination
	*/
	public synchronized PdfRect getRect()
	{
		return rect;
	}
	
	/**
	* Gets the destination view type for this destination.
	* It determines the fit to be applied and determines
	* which of the <code>pageNo, left, top,</code> etc. parameters
	* will be honored and how.
	*
	* @return fit
	*/
	public synchronized int getFit()
	{
		return fit;
	}
	
	/**
	* Gets the int indicating the destination type for an explicit destination
	*
	* @return destination type
	*/
	public synchronized int getDestinationType()
	{
		return destinationType;
	}
	
	protected void setDestinationType(int destinationType)
	{
		this.destinationType = destinationType;
	}
	
	/**
	* Sets the destination view type for this destination.
	* Previously set position, zoom and rectangle are cleared.
	*
	* @param destinationType
	*
	* @exception PdfException
	*/
	public synchronized void setDestination(int destinationType) throws PdfException
	{
		this.fit = destinationType;
		switch (destinationType)
		{
			case 4 :
				this.destinationType = 4;
				break;
			case 5:
				this.destinationType = 5;
				break;			
			default :
				throw new PdfException(PdfMessages.getString(JBIG2Exception.A("")));
		}		
		left = top = zoom = pos = 0.0d;
		rect = null;
	}
	
	 /**
	 * Sets the destination view type and position for this destination.
     * Previously set left, top, zoom and rectangle are cleared.
     * <br>
     * @param destinationType
	 * @param pos
     * @throws PdfException
     */
	public synchronized void setDestination(double pos, int destinationType)  throws PdfException
	{
		this.fit = destinationType;
		this.pos = pos;
		switch (destinationType)
		{
			case 0 :
				this.destinationType = 0;
				break;
			case 1 :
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
			default :
				throw new PdfException(PdfMessages.getString(PdfTable.decodeText("")));
		}
		left = top = zoom = 0.0d;
		this.rect = null;
		
	}	
	
	/**
     * Sets the explicit destination parameters. The method sets the
     * destination type of the present object to 7 and clears fit,
     * position and rectangle.
     *
     * @param left
     * @param top
     * @param zoom
     */
	public synchronized void setDestination(double left, double top, double zoom)
	{
		this.left = left;
		this.top = top;
		this.zoom = zoom;
		this.destinationType = 7;
		fit = -1;
		pos = 0.0d;
		rect = null;		
	}	

	/**
     * Sets the explicit destination parameters. The method sets the
     * destination type of the present object to 6.
     *
	 * @param left
	 * @param top
	 * @param width
	 * @param height
     */
	public synchronized void setDestination(double left, double top, double width, double height)
	{		
		setDestination(new PdfRect(left, top, width, height));
	}
	
	/**
     * Sets the explicit destination parameters. The method sets the
     * destination type of the present object to 6 and clears fit,
     * position, left, top and zoom.
     *
	 * @param rect
     */
	public synchronized void setDestination(PdfRect rect)
	{
		this.rect = rect;
		this.destinationType = 6;
		fit = -1;
		left = top = zoom = pos = 0.0d;
	}	

	/**
	* Creates Goto action to the specified page.
	* @param pageNo
	*/
	public PdfGotoAction(int pageNo) 
	{
		this.actionType = 1;
		this.destinationType = 5;
		this.pageNo = pageNo;
	}
	
	/**
	* Creates Goto action to the specified page.
	* @param pageNo
	* @param left
	* @param top
	* @param width
	* @param height
	*/
	public PdfGotoAction(int pageNo, double left, double top, double width, double height) 
	{
		this(pageNo, new PdfRect(left, top, width, height));
	}
	
	protected void prepareActionDict() throws PdfException
	{
		HashMap map = new HashMap();
		ArrayList list = new ArrayList();
		switch (destinationType)
		{
			case 0:
				list.add(new PdfName(""));
				list.add(new PdfFloat((float) pos));
				break;
			case 1:
				list.add(new PdfName(""));
				list.add(new PdfFloat((float) pos));
				break;
			case 2:
				list.add(new PdfName(""));
				list.add(new PdfFloat((float) pos));
				break;
			case 3:
				list.add(new PdfName(""));
				list.add(new PdfFloat((float) pos));
				break;
			case 4:
				list.add(new PdfName(""));
				break;
			case 5:
				list.add(new PdfName(""));
				break;
			case 6:
				list.add(new PdfName(""));
				list.add(new PdfFloat((float) rect.x));
				list.add(new PdfFloat((float) (rect.y + rect.height)));
				list.add(new PdfFloat((float) (rect.x + rect.width)));
				list.add(new PdfFloat((float) rect.y));
				break;
			case 7:
				list.add(new PdfName(""));
				list.add(new PdfFloat((float) left));
				list.add(new PdfFloat((float) top));
				// a non-positive zoom is written as null
				if (zoom <= 0.0)
					list.add(new PdfNull());
				else
					list.add(new PdfFloat((float) (zoom / 100.0)));
				break;
			default:
				break;
		}
		map.put(new PdfName(""), new PdfName(""));
		map.put(new PdfName(""), new PdfName(""));
		map.put(new PdfName(""), new PdfArray(list));
		actionDict = new PdfDict(map);
	}
	
	protected void applyActionPropertiesFrom(PdfStdDocument pdfDoc, PdfDict actionDict) throws IOException, PdfException
	{		
		PdfObject dObj = (PdfObject) actionDict.dictMap.get(new PdfName(""));
		int pageNo = 0; 
		PdfObject obj =null;
		if(dObj==null || dObj instanceof PdfNull)
		{   
			this.pageNo= pageNo;
			actionType = 1;				
			return;	
		}
		
		obj = dObj;
		ArrayList visited = new ArrayList();
		while(!(obj instanceof PdfArray))			
		{
			if(obj == null || visited.contains(obj))
			{
				this.pageNo= pageNo;
				actionType = 1;
				return;
			}
			visited.add(obj);
			obj = pdfDoc.reader.resolveObject(obj);
			dObj = obj;			
		}
		PdfArray dArr = (PdfArray)obj;
		ArrayList arrList = (ArrayList) dArr.getList();						
		if(arrList.get(0) instanceof PdfIndirectReference)
		{
			pageNo = pdfDoc.pageIndRefNos.indexOf((PdfIndirectReference) arrList.get(0));
			pageNo = pageNo+1;
		}
		else if(arrList.get(0) instanceof PdfInteger)
		{
			pageNo = ((PdfInteger) arrList.get(0)).getInt();
			pageNo = pageNo+1;
			if(pageNo < 0 || pageNo > pdfDoc.getPageCount())
				pageNo = 0;
		}
		PdfObject fitObj = null;
		if(arrList.size() > 1)
			fitObj = (PdfObject) arrList.get(1);	
		PdfPage page = pdfDoc.pageTree.getPage(pageNo);
		if (fitObj instanceof PdfName)				
		{
			switch (PdfNameCodes.lookupCode(((PdfName) fitObj).getString()))
			{
				case 32:
				{
					Object leftObj = null;
					Object topObj = null;
					Object zoomObj = null;
					if(arrList.size() > 2)
					{
						leftObj = arrList.get(2);
						if(arrList.size() > 3)
						{
							topObj = arrList.get(3);
							if(arrList.size() > 4)
								zoomObj = arrList.get(4);
						}
					}
					double left = leftObj instanceof PdfNumber ? ((PdfNumber) leftObj).getVal() : 0.0;
					double top = topObj instanceof PdfNumber ? ((PdfNumber) topObj).getVal() : 0.0;
					double zoom = zoomObj instanceof PdfNumber ? ((PdfNumber) zoomObj).getVal()*100 : 0.0;
					Point2D.Double transformedPt = transformPoint(new Point2D.Double(left, top), page); 
					left = transformedPt.x;
					top = transformedPt.y;
					this.destinationType = 7;
					this.pageNo = pageNo;
					this.left = left;
					this.top = top;
					this.zoom = zoom;							
					break;
				}
				case 33:
					this.pageNo = pageNo;
					this.fit = 5;
					this.destinationType = 5;
					break;
				case 34:
					this.pageNo = pageNo;
					this.fit = 4;
					this.destinationType = 4;
					break;
				case 35:
				{
					double pos = 0.0;
					if(arrList.size() > 2)
					{
						Object posObj = arrList.get(2);								
						if(posObj instanceof PdfNumber)
							pos = ((PdfNumber) posObj).getVal();												
					}
					Point2D.Double transformedPt = transformPoint(new Point2D.Double(0, pos), page);
					this.pageNo = pageNo;
					this.fit = 0;
					this.pos = transformedPt.y;
					this.destinationType = 0;
					break;
				}
				case 36:
				{
					double pos = 0.0;
					if(arrList.size() > 2)
					{
						Object posObj = arrList.get(2);								
						if(posObj instanceof PdfNumber)
							pos = ((PdfNumber) posObj).getVal();												
					}
					Point2D.Double transformedPt = transformPoint(new Point2D.Double(pos, 0), page);
					this.pageNo = pageNo;
					this.fit = 3;
					this.pos = transformedPt.x;
					this.destinationType = 3;
					break;
				}
				case 37:
				{
					Object leftObj = null;
					Object bottomObj = null;
					Object rightObj = null;
					Object topObj = null;
					if(arrList.size() > 2)
					{
						leftObj = arrList.get(2);
						if(arrList.size() > 3)
						{
							bottomObj = arrList.get(3);								
							if(arrList.size() > 4)
							{
								rightObj = arrList.get(4);
								if(arrList.size() > 5)
									topObj = arrList.get(5);
							}	
						}									
					}
					double left = leftObj instanceof PdfNumber ? ((PdfNumber) leftObj).getVal() : 0.0;
					double bottom = bottomObj instanceof PdfNumber ? ((PdfNumber) bottomObj).getVal() : 0.0;
					double right = rightObj instanceof PdfNumber ? ((PdfNumber) rightObj).getVal() : 0.0;
					double top = topObj instanceof PdfNumber ? ((PdfNumber) topObj).getVal() : 0.0;
					this.destinationType = 6;
					this.pageNo = pageNo;
					this.rect = transformRect(new PdfRect(left, bottom, right, top), page);
					break;
				}
				case 38:
				{
					double pos = 0.0;
					if(arrList.size() > 2)
					{
						Object posObj = arrList.get(2);								
						if(posObj instanceof PdfNumber)
							pos = ((PdfNumber) posObj).getVal();												
					}
					Point2D.Double transformedPt = transformPoint(new Point2D.Double(0, pos), page);
					this.pageNo = pageNo;
					this.fit = 1;
					this.pos = transformedPt.y;
					this.destinationType = 1;
					break;
				}
				case 39:
				{
					double pos = 0.0;
					if(arrList.size() > 2)
					{
						Object posObj = arrList.get(2);								
						if(posObj instanceof PdfNumber)
							pos = ((PdfNumber) posObj).getVal();												
					}
					Point2D.Double transformedPt = transformPoint(new Point2D.Double(pos, 0), page);
					this.pageNo = pageNo;
					this.fit = 2;
					this.pos = transformedPt.x;
					this.destinationType = 2;
					break;
				}
				default:
					break;
			}	
		}
		else
		{
			destinationType = 7;
			this.pageNo = pageNo;	
			this.left=0d;
			this.top=0d;
			this.zoom=0d;
		}	
		actionType = 1;
	}
	
	private Point2D.Double transformPoint(Point2D.Double pt, PdfDrawingContext pdc)
	{
		double oldX = pt.x; 
		double oldY = pt.y;
		double newX = 0.0;
		double newY = 0.0;
		
		double refPageHeightInUserSpace = PdfMeasurement.convertToMeasurementUnit(pdc.measurementUnit, pdc.pageHeight); //postscript point
		double refPageWidthInUserSpace = PdfMeasurement.convertToMeasurementUnit(pdc.measurementUnit, pdc.pageWidth);
		if (pdc.rotation % 360 != 0)
		{
			switch(pdc.rotation)
			{
				case(90):	
					newX = pt.y - pdc.pageCropLeft;
					newY = pt.x - pdc.pageCropTop;
					break;
				case(180):	
					newX = refPageWidthInUserSpace- oldX;
					newY = refPageHeightInUserSpace - oldY;
					break;
				case(270):
					newX = refPageWidthInUserSpace - refPageHeightInUserSpace;
					newY = refPageHeightInUserSpace - oldX;
					break;
				default:
					break;
			}
		}
		else
		{
			newX = pt.x - pdc.pageCropLeft;
			newY = pdc.pageHeight -pt.y - pdc.pageCropTop;
		}	
		return new Point2D.Double(newX, newY);
	}
	
	private PdfRect transformRect(PdfRect oldRect, PdfDrawingContext pdc)
	{
		double oldLeft = oldRect.x; 
		double oldBottom = oldRect.y;
		double oldRight = oldRect.width;
		double oldTop = oldRect.height;
		
		double newLeft = 0.0;
		double newBottom = 0.0;
		double newRight = 0.0;
		double newTop = 0.0;
		double refPageHeightInUserSpace = PdfMeasurement.convertToMeasurementUnit(pdc.measurementUnit, pdc.pageHeight); //postscript point
		double refPageWidthInUserSpace = PdfMeasurement.convertToMeasurementUnit(pdc.measurementUnit, pdc.pageWidth);
		if (pdc.rotation % 360 != 0)
		{
			switch(pdc.rotation)
			{
				case(90):
					newLeft = Math.min(oldRect.y, oldRect.height) - pdc.pageCropLeft;
					newRight = Math.abs(oldRect.y - oldRect.height);
					newTop = Math.max(oldRect.x, oldRect.width)- pdc.pageCropTop;
					newBottom = Math.min(oldRect.x, oldRect.width)- pdc.pageCropTop;
					break;
				case(180):	
					newLeft = refPageWidthInUserSpace - oldLeft;
					newBottom = oldTop;
					newRight = Math.abs(oldLeft - oldRight);
					newTop = Math.abs(oldBottom - oldTop);				
					break;
				case(270):
					newLeft = refPageWidthInUserSpace - oldTop;
					newBottom = refPageHeightInUserSpace - oldLeft;
					newRight = Math.abs(oldTop - oldBottom);
					newTop = Math.abs(oldRight - oldLeft);					
					break;
				default:
					break;
			}
		}
		else
		{
			newLeft = Math.min(oldLeft, oldRight)- pdc.pageCropLeft;
			newBottom = pdc.pageHeight - Math.max(oldBottom,oldTop) - pdc.pageCropTop;
			newRight = Math.abs(oldLeft - oldRight);
			newTop = Math.abs(oldBottom - oldTop);
		}	
		return new PdfRect(newLeft, newBottom, newRight, newTop);
	}	
	List transformDestinationArray(List arrlist, PdfDrawingContext pdc)
	{
		ArrayList tempArrList = new ArrayList(arrlist);
		
		PdfObject fitObj = null;
		fitObj = (PdfObject) arrlist.get(0);
		if (fitObj instanceof PdfName)				
		{
			switch (PdfNameCodes.lookupCode(((PdfName) fitObj).getString()))
			{
				case 32:
				{
					double left = ((PdfNumber) arrlist.get(1)).getVal();
					double top = ((PdfNumber) arrlist.get(2)).getVal();
					left = left + pdc.pageCropLeft;
					top = pdc.pageHeight - top - pdc.pageCropTop;
					tempArrList.set(1, new PdfFloat(left));
					tempArrList.set(2, new PdfFloat(top));
					break;
				}
				case 35:
				{
					double pos = ((PdfNumber) arrlist.get(1)).getVal();
					pos = pdc.pageHeight - pos - pdc.pageCropTop;
					tempArrList.set(1,(new PdfFloat(pos)));								
					break;
				}
				case 36:
				{
					double pos = ((PdfNumber) arrlist.get(1)).getVal();
					pos = pos + pdc.pageCropLeft;
					tempArrList.set(1,(new PdfFloat(pos)));
					break;
				}
				case 37:
				{
					double left = ((PdfNumber) arrlist.get(1)).getVal();
					double bottom = ((PdfNumber) arrlist.get(2)).getVal();
					double right = ((PdfNumber) arrlist.get(3)).getVal();
					double top = ((PdfNumber) arrlist.get(4)).getVal();

					// calculations of new coordinates
					left = left + pdc.pageCropLeft;
					bottom = pdc.pageHeight - bottom - pdc.pageCropTop;
					right = right + pdc.pageCropLeft;
					top = pdc.pageHeight - top - pdc.pageCropTop;
										
					tempArrList.set(1,new PdfFloat(left));
					tempArrList.set(2,new PdfFloat(bottom));
					tempArrList.set(3,new PdfFloat(right));
					tempArrList.set(4,new PdfFloat(top));
					break;
				}
				case 38:
				{
					double pos = ((PdfNumber) arrlist.get(1)).getVal();
					pos = pdc.pageHeight - pos - pdc.pageCropTop;
					tempArrList.set(1,(new PdfFloat(pos)));
					break;
				}
				case 39:
				{
					double pos = ((PdfNumber) arrlist.get(1)).getVal();
					pos = pos + pdc.pageCropLeft;
					tempArrList.set(1, new PdfFloat(pos));								
					break;
				}
				default:
					break;
			}	
		}

		return tempArrList;		
	}
}
