/*
 * Keeps a bounded back-and-forward list of visited views in a Vector, with currentIndex pointing
 * at the current entry and -1 when empty. addView moves the cursor forward, drops any entries
 * after it, and evicts the oldest entry once the limit is reached. getPreviousView and getNextView
 * move the cursor and return that entry, or null at either end. All methods except toString and
 * the constructors lock the instance.
 */
package com.brinemex.pdfone;


import java.util.Vector;

class ViewHistory
{
	private Vector views;
	private int currentIndex;
	private int historyLimit  = 20;//default
	
	public synchronized boolean hasPreviousView()
	{
		if( (currentIndex - 1)  >= 0 && (currentIndex - 1 ) < views.size())
		{
			return true;
		}
		return false;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		
		if (views.size() > 0)
		{
			buff.append(ArithmeticIntegerDecoder.d(""));
			for (int i = 0; i < views.size(); i++)
			{
				buff.append(((Integer) views.get(i)).intValue() + PdfObject.decodeText(""));
			}
			buff.append("]");
			return buff.toString();
		}
		
		return super.toString();
	}

	
	public synchronized boolean isFull()
	{
		if(views.size() == historyLimit)
		{
			return true;
		}
		return false;		
	}
	
	public synchronized void clear()
	{
		views.clear();//O(n) - where n size of the Vector
		currentIndex = -1;
	}
	
	/**
	 * An item equal to the current entry is ignored, and the current entry is cast to
	 * DocumentPosition, so it must be one. With limit 3, views A,B,C and cursor 2, adding D gives
	 * B,C,D; with cursor 0 in A,B,C, adding D gives A,D.
	 */
	public synchronized void addView(Object item)
	{		
		if(!isEmpty())
		{
			DocumentPosition tempObj = (DocumentPosition) views.get(currentIndex);
			if(tempObj.equals(item))
			{
				return;
			}			
		}
		
		currentIndex++;
		
		if(currentIndex >= historyLimit)
		{
			views.remove(0);//O(n)
			currentIndex--;
			views.add(currentIndex, item);
			return;
		}
		
		views.add(currentIndex, item);

		// Drop the forward history beyond the new current view
		for (int i = views.size() -1 ; i >= (currentIndex + 1) ; i--)
		{
			views.remove(i);
		}

	}
	
	public ViewHistory()
	{
		views = new Vector();
		currentIndex = -1;
	}
	
	public synchronized boolean hasNextView()
	{
		if(currentIndex + 1 < views.size())
		{
			return true;
		}
		return false;
	}
	
	public synchronized boolean isEmpty()
	{
		return views.isEmpty();
	}
	
	public synchronized void setHistoryItemsLimit(int historyLength)
	{
		historyLimit = historyLength;
	}
	
	public synchronized Object getPreviousView()
	{
		if(hasPreviousView())
		{
			currentIndex--;
			
			return views.get(currentIndex);
		}
		return null;
	}
	
	public synchronized int getHistoryItemsLimit()
	{
		return historyLimit ;
	}

	public ViewHistory(int historyLength)
	{
		historyLimit = historyLength;
		
		views = new Vector();
		currentIndex = -1;
	}

	public synchronized int getCurrentHistoryItemIndex()
	{
		return currentIndex ;
	}
	
	public synchronized Object getNextView()
	{
		if(hasNextView())
		{
			currentIndex++;
			
			return views.get(currentIndex);
		}
		return null;
	}

}
