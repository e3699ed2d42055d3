/*
 * Keeps a bounded back-and-forward list of views, where currentIndex marks the current view and is
 * -1 when the list is empty. addView puts a view after the current one and drops any forward
 * entries, or drops the oldest view once the limit is reached. getPreviousView and getNextView
 * move the index and return the view there, or null at either end. Methods other than toString are
 * synchronized on the instance.
 */
package com.brinemex.pdfone;


import java.util.Vector;

class ViewHistory {
	private int historyLimit;

	private int currentIndex;

	private Vector views;

	public synchronized Object getNextView() {
		if (hasNextView()) {
			this.currentIndex++;
			return this.views.get(this.currentIndex);
		}
		return null;
	}

	public ViewHistory() {
		this.historyLimit = 20;
		this.views = new Vector();
		this.currentIndex = -1;
	}

	/**
	 * A view equal to the current one is ignored, and the current view must be a PageViewPosition
	 * for the cast. Example: [A, B, C] with current index 0; adding D inserts it at 1 and trims
	 * the list to [A, D].
	 */
	public synchronized void addView(Object newView) {
		if (!isEmpty()) {
			Object lastView = this.views.get(this.currentIndex);
			if (((PageViewPosition) lastView).equals(newView)) {
				return;
			}
		}

		this.currentIndex += 1;

		if (this.currentIndex < this.historyLimit) {
			this.views.add(this.currentIndex, newView);

			// Drop the forward history after the new view
			for (int i = this.views.size() - 1; i >= this.currentIndex + 1; i--) {
				this.views.remove(i);
			}

		} else {
			// At the limit the oldest view goes first. With limit 20 and 20 views at index 19,
			// view 0 is removed and the new one is added at 19, keeping 20 views.
			this.views.remove(0);
			this.currentIndex -= 1;
			this.views.add(this.currentIndex, newView);
		}
	}

	public synchronized int getHistoryItemsLimit() {
		return this.historyLimit;
	}

	public synchronized boolean isFull() {
		if (this.views.size() == this.historyLimit) {
			return true;
		}

		return false;
	}

	public synchronized boolean hasNextView() {
		int nextIndex = this.currentIndex + 1;

		if (nextIndex < this.views.size()) {
			return true;
		}

		return false;
	}

	public synchronized void clear() {
		this.views.clear();
		this.currentIndex = -1;
	}

	/**
	 * Existing views are not trimmed when the limit is lowered.
	 */
	public synchronized void setHistoryItemsLimit(int historyLength) {
		this.historyLimit = historyLength;
	}

	public synchronized Object getPreviousView() {
		if (hasPreviousView()) {
			this.currentIndex -= 1;
			return this.views.get(this.currentIndex);
		}
		return null;
	}

	public synchronized boolean hasPreviousView() {
		int prevIndex = this.currentIndex - 1;

		// Needs a current index of at least 1, so the first view never has a previous one.
		if (prevIndex >= 0 && prevIndex < this.views.size()) {
			return true;
		}

		return false;
	}

	public synchronized boolean isEmpty() {
		return this.views.isEmpty();
	}

	public synchronized int getCurrentHistoryItemIndex() {
		return this.currentIndex;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		if (this.views.size() > 0) {
			buf.append(Bitmap.D(""));

			int i = 0;
			while (i < this.views.size()) {
				int asd = ((Integer) this.views.get(i)).intValue();
				buf.append(String.valueOf(asd) + CacheFactory.D(""));
				i++;
			}

			buf.append("]");
			return buf.toString();

		}

		return super.toString();
	}

	public ViewHistory(int historyLength) {
		this.historyLimit = historyLength;
		this.views = new Vector();
		this.currentIndex = -1;
	}

}
