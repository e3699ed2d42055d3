package com.brinemex.pdfone;

import java.util.Vector;

class ViewHistory
{
	private Vector views;
	private int currentIndex;
	private int historyLimit;
	
	public synchronized boolean isEmpty()
	{
		return views.isEmpty();
	}

	public synchronized void addView(Object view)
	{
		if(!isEmpty())
		{
			HistoryItem lastViewedItem = (HistoryItem)(views.get(currentIndex));
			if(lastViewedItem.equals(view))
				return;
		}
		
		// advance the current index
		currentIndex++;
		if(currentIndex >= historyLimit)
		{
			// remove the current element at index = 0
			views.remove(0);
			// readjust the current index
			currentIndex--;
			//add the new view
			views.add(currentIndex, view);
			return;
		}

		views.add(currentIndex, view);

		// remove all the elements in the vector past the current index
		for(int i = views.size() - 1; i >= currentIndex + 1; i--)
		{
			views.remove(i);
		}
	}

	public synchronized Object getNextView()
	{
		if(hasNextView())
		{
			// get the next element and increment the current index pointer
			currentIndex++;
			return views.get(currentIndex);
		}
		return null;
	}
	
	public String toString()
	{
		StringBuffer results = new StringBuffer();
		int index = 0;
		if(views.size() > 0)
		{
			results.append(PdfFileAttachment.decode(""));
			for(index = 0; index < views.size(); index++)
			{
				int val = ((Integer)views.get(index)).intValue();
				results.append(String.valueOf(val) + PdfPageTextCache.decode(""));
			} 
			results.append("]");
			return results.toString();				
		}
		else
			return super.toString();
	}
	
	public synchronized void clear()
	{
		views.clear();
		// setup to add elements anew
		currentIndex = -1;
	}
	
	public synchronized Object getPreviousView()
	{
		// if there exists a previous view to be shown
		if(hasPreviousView())
		{
			// get the previous element and decrement the current index pointer
			currentIndex--;
			return views.get(currentIndex);				
		}
		return null;		
	}
	
	public synchronized int  getCurrentHistoryItemIndex()
	{
		return currentIndex;
	}
	
	public synchronized boolean isFull()
	{
		if(views.size() == historyLimit)
			return true;
		return false;
	}
	
	public synchronized boolean hasNextView()
	{
		if( ((currentIndex + 1) >= 0) && ((currentIndex + 1) < views.size()) )
			return true;
		return false;
	}
	
	public synchronized boolean hasPreviousView()
	{
		if( ((currentIndex - 1) >= 0) && ((currentIndex - 1) < views.size()) )
			return true;
		return false;		
	}
	
	public synchronized int getHistoryItemsLimit()
	{
		return historyLimit;
	}
	
	public synchronized void setHistoryItemsLimit(int value)
	{
		historyLimit = value;
	}
	
	public ViewHistory()
	{
		this.historyLimit = 20;
		views = new Vector();
		currentIndex = -1;
	}

	public ViewHistory(int value)
	{
		this.historyLimit = value;
		views = new Vector();
		currentIndex = -1;
	}

}
