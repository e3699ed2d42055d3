/*
 * Keeps a bounded back and forward list of views in a Vector with a cursor, currentIndex, which is
 * -1 when the list is empty. addView inserts after the cursor, drops any forward entries and
 * evicts the oldest entry once the limit is reached. getPreviousView and getNextView move the
 * cursor and return null at either end. All methods except toString are synchronized on the
 * instance.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class ViewHistory {
	private int historyLimit = 20;
	private Vector views;
	private int currentIndex;
	
	public synchronized void setHistoryItemsLimit(int historyLength) {
		this.historyLimit = historyLength;
	}
	
	public synchronized boolean isFull() {
		if(views.size() == this.historyLimit) return true;
		return false;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(views.size() > 0) {
			sb.append(PdfPageTextCache.k(""));
			for(int i = 0; i < views.size(); i++){
			    sb.append(String.valueOf(((Integer)views.get(i)).intValue()) + PdfBoundingRect.k(""));
		    }
			sb.append("]");
			return sb.toString();
		}
		return super.toString();
	}
	
	public ViewHistory() {
		views = new Vector();
		currentIndex = -1;
	}
	
	public ViewHistory(int historyLength) {
		this.historyLimit = historyLength;
		views = new Vector();
		currentIndex = -1;
	}
	
	public synchronized boolean isEmpty() {
		return this.views.isEmpty();
	}
	
	public synchronized void clear() {
		this.views.clear();
		currentIndex = -1;
	}
	
	public synchronized void addView(Object pageState) {
		// A view equal to the current one, by page and location, is not added again.
		if(!this.isEmpty()) {
			PageState currentPageState = (PageState)views.get(currentIndex);
			if(currentPageState.equals(pageState)) return;
		}
		
		currentIndex++;
		// With the default limit of 20 and the cursor at index 19, the cursor becomes 20, so the
		// oldest entry is dropped and the new one goes in at 19.
		if(currentIndex >= historyLimit) {
			views.remove(0);
			currentIndex --;
			views.add(currentIndex, pageState);
			return;
		}
		
		views.add(currentIndex, pageState);

		/*remove the "forward list"*/
		for(int i = views.size() - 1; i >= currentIndex + 1; i--) {
			views.remove(i);
		}
		
	}
	
	public synchronized boolean hasNextView() {
		if( (currentIndex + 1) < views.size()) return true;
		return false;
	}
	
	public synchronized boolean hasPreviousView() {
		if( (currentIndex - 1 >= 0) && (currentIndex - 1 < views.size())) return true;
		return false;
	}
	
	public synchronized Object getNextView() {
		if(this.hasNextView()) {
			currentIndex++;
			return views.get(currentIndex);
		}
		return null;
	}
	
	public synchronized Object getPreviousView() {
		if(this.hasPreviousView()) {
			currentIndex--;
			return views.get(currentIndex);
		}
		return null;
	}
	
	public synchronized int getCurrentHistoryItemIndex() {
		return currentIndex;
	}
	
	public synchronized int getHistoryItemsLimit() {
		return this.historyLimit;
	}
} //class ViewHistory
