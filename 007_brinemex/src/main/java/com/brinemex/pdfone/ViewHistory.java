/*
 * Keeps a bounded back/forward history of views, with a cursor that is -1 while the list is empty.
 * addView drops forward entries past the cursor and the oldest entry once the limit is reached,
 * while getNextView and getPreviousView move the cursor. All methods except the constructors and
 * toString lock the instance.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.util.Vector;

class ViewHistory {
    /**
     * Position of the current view, or -1 when the list is empty.
     */
    private int currentIndex;
    private Vector views;
    /**
     * Defaults to 20 when the no-argument constructor is used.
     */
    private int historyLimit;

    public synchronized void setHistoryItemsLimit(int historyLength) {
        this.historyLimit = historyLength;
    }

    public synchronized boolean hasNextView() {
        return this.currentIndex + 1 < this.views.size();
    }

    public synchronized boolean isEmpty() {
        return this.views.isEmpty();
    }

    public synchronized boolean hasPreviousView() {
        // True only when the cursor is at 1 or more, so a cursor at 0 has nothing behind it.
        return this.currentIndex - 1 < 0 ? false
                : this.currentIndex - 1 < this.views.size();
    }

    public synchronized boolean isFull() {
        // Uses exact equality, so a limit lowered below the current size does not count as full.
        return this.views.size() == this.historyLimit;
    }

    public synchronized Object getNextView() {
        if (this.hasNextView()) {
            this.currentIndex++;
            return this.views.get(this.currentIndex);
        } else {
            return null;
        }
    }

    public synchronized void clear() {
        this.views.clear();
        this.currentIndex = -1;
    }

    public ViewHistory() {
        this.historyLimit = 20;
        this.views = new Vector();
        this.currentIndex = -1;
    }

    public synchronized Object getPreviousView() {
        if (this.hasPreviousView()) {
            this.currentIndex--;
            return this.views.get(this.currentIndex);
        } else {
            return null;
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (this.views.size() > 0) {
            buffer.append(PdfFileAttachment.decodeString(""));
            int index = 0;

            for (int i = index; i < this.views.size(); i = index) {
                // Each entry is cast to Integer and written as its value followed by a separator
                // string; an empty history uses Object.toString instead.
                int pageNumber = ((Integer) this.views.get(index++)).intValue();
                buffer.append(String.valueOf(pageNumber)
                        + TtcReader.decodeString(""));
            }

            buffer.append("]");
            return buffer.toString();
        } else {
            return super.toString();
        }
    }

    public synchronized int getHistoryItemsLimit() {
        return this.historyLimit;
    }

    public ViewHistory(int historyLength) {
        this.historyLimit = historyLength;
        this.views = new Vector();
        this.currentIndex = -1;
    }

    public synchronized void addView(Object item) {
        int index;
        if (!this.isEmpty()) {
            Object current = this.views.get(this.currentIndex);
            // Adding a view equal to the current one changes nothing; the current entry is cast to
            // ViewPosition before comparing.
            if (((ViewPosition) current).equals(item)) {
                return;
            }
        }

        ++this.currentIndex;
        // At the limit the oldest entry goes: with a limit of 3, views A B C and the cursor at 2,
        // adding D gives B C D with the cursor still at 2.
        if (this.currentIndex >= this.historyLimit) {
            this.views.remove(0);
            --this.currentIndex;
            this.views.add(this.currentIndex, item);
        } else {
            // Below the limit, later entries are cut: views A B C with the cursor at 0 plus D give
            // A D, with the cursor at 1.
            this.views.add(this.currentIndex, item);

            // drop the forward history after the new view
            for (index = this.views.size() - 1; index >= this.currentIndex + 1; --index) {
                this.views.remove(index);
            }

        }
    }

    public synchronized int getCurrentHistoryItemIndex() {
        return this.currentIndex;
    }
}
