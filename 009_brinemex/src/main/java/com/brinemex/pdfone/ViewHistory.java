/*
 * Keeps a bounded back-and-forward list of views. currentIndex points at the view now shown and is
 * -1 while the list is empty. Adding a view after going back discards the forward views, and at
 * the limit the oldest view is dropped. Every method except the constructors and toString is
 * synchronized.
 */
package com.brinemex.pdfone;


import java.util.Vector;

class ViewHistory {
	private Vector views;
	private int currentIndex;
	private int historyLimit;

	public synchronized int getHistoryItemsLimit() {
		return historyLimit;
	}

	public synchronized Object getPreviousView() {
		if(hasPreviousView()) {
			currentIndex--;
			return views.get(currentIndex);
		} 
		else {
			return null;
		}
	}

	public synchronized void addView(Object view) {
		if(!isEmpty()) {
			// Views are cast to ViewPosition for this comparison, and adding a view equal to the
			// current one does nothing.
			ViewPosition vp = (ViewPosition)views.get(currentIndex);
			if(vp.equals(view))
				return;
		}
		currentIndex++;
		// With limit 20 and index moving from 19 to 20, the first view is removed and the new one
		// goes in at index 19.
		if(currentIndex >= historyLimit) {
			views.remove(0);
			currentIndex--;
			views.add(currentIndex, view);
		} 
		else {
			views.add(currentIndex, view);
			// Trims the forward views. With 5 views and the index moving from 1 to 2, the insert
			// makes 6 and elements 5 down to 3 are removed, leaving 3.
			int size = views.size() - 1;
			for(int i = size; i >= currentIndex + 1; i--)
				views.remove(i);
		}
	}

	public ViewHistory() {
		historyLimit = 20;
		views = new Vector();
		currentIndex = -1;
	}

	public synchronized Object getNextView() {
		if(hasNextView()) {
			currentIndex++;
			return views.get(currentIndex);
		} 
		else {
			return null;
		}
	}
	    
    public synchronized boolean isFull() {
		if(views.size() == historyLimit)
			return true;
		return false;
	}

	public synchronized boolean isEmpty() {
		return views.isEmpty();
	}

	public synchronized boolean hasNextView() {
		if(currentIndex + 1 < views.size())
			return true;
		return false;
	}

	public synchronized boolean hasPreviousView() {
		if((currentIndex - 1 >= 0) && (currentIndex - 1 < views.size()))
			return true;
		return false;
	}

	public synchronized int getCurrentHistoryItemIndex() {
		return currentIndex;
	}

	public ViewHistory(int historyLimit) {
		this.historyLimit = historyLimit;
		views = new Vector();
		currentIndex = -1;
	}

	/**
	 * Stored views are not trimmed here, so the new limit takes effect only on the next addView.
	 */
	public synchronized void setHistoryItemsLimit(int limit) {
		historyLimit = limit;
	}

	public synchronized void clear() {
		views.clear();
		currentIndex = -1;
	}

	public String toString() {
		StringBuffer vhStr = new StringBuffer();
		if(views.size() > 0) {
			vhStr.append((HuffmanTable.A("")));
			for(int i = 0; i < views.size(); i++) {
				int viewNo = ((Integer)views.get(i)).intValue();
				vhStr.append((new StringBuffer()).append(String.valueOf(viewNo)).append(PdfRenderingOptions.decodeString("")).toString());
			}

			vhStr.append("]");
			return vhStr.toString();
		} 
		else {
			// An empty history falls back to Object.toString.
			return super.toString();
		}
	}
}
