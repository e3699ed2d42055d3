package com.brinemex.pdfone;

import java.awt.Point;

/**************************************************************************************
 * This class holds information of the current view of the document by keeping
 * a track of the page number that is displayed and also by storing the 
 * coordinate value of the top-left corner of the viewport.
 *
 *************************************************************************************/

class ViewPosition
{
	private int 	pageNum;
	private Point 	location;
	protected double zoomVal;
	
	public void setLocation(Point loc)
	{
		location = loc;
	}	

   	public void setPageNum(int num)
   	{
   		pageNum = num;
   	}
   	
   	public boolean equals(Object obj)
   	{
   		if (obj instanceof ViewPosition)
   		{
   			ViewPosition rhs = (ViewPosition) obj;
   			if ((pageNum == rhs.pageNum) && location.equals(rhs.location))   		
   				return true;
   			else
   				return false;
   		}
   		else
   			return false;
   	}
   	
   	public int getPageNum()
   	{
   		return pageNum;
   	}
   	
   	public ViewPosition(int pageNum, Point location, double zoomVal)
   	{
   		this.pageNum = pageNum;
   		this.location = location;
   		this.zoomVal = zoomVal;
   	}	
	
	public Point getLocation()
	{
		return location;
	}
	
}
