/*
 * Extends Swing's bounded range model so that reading the scroll bar value also drives page
 * navigation in a PdfViewer. Each getValue call compares the raw model value with lastValue. In
 * layouts 1 and 3, a settled change makes the viewer snap to a page or scroll to an offset, and
 * the current page is then updated. During a drag, only a tracking page number for a preview panel
 * is computed. valueChangeEnabled is cleared around each call back into the viewer; while it is
 * false, getValue only records the raw value, so reads made during that call cannot start another
 * navigation.
 */
package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

class PageScrollBarModel extends DefaultBoundedRangeModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Preview fed the tracking page while dragging in layouts 1 and 3; hidden whenever the bar is
	 * not being dragged.
	 */
	PagePreviewPanel pageTracker;
	/**
	 * The value this model last reported and acted on. getValue detects a change by comparing the
	 * raw value against it, and returns it.
	 */
	int lastValue;
	/**
	 * Preview fed the viewer's current page while dragging in any layout other than 1 or 3.
	 */
	PagePreviewPanel altPageTracker;
	PdfViewer viewer;
	private JScrollBar scrollBar;
	/**
	 * When false, getValue skips all navigation and just copies the raw value into lastValue.
	 */
	boolean valueChangeEnabled = true;
	
	/**
	 * Page computed during the most recent drag read, exposed through getTrackingPageNum.
	 */
	int trackingPageNum = 0;
	
	protected int getTrackingPageNum() {
		return trackingPageNum;
	}
	
	public void setCanDoValueChange(boolean val) {
		valueChangeEnabled = val;
	}
	
	/**
	 * Value, extent, min and max go straight to DefaultBoundedRangeModel. lastValue starts at 0,
	 * so the first settled read with a nonzero value counts as a change.
	 */
	public PageScrollBarModel(PdfViewer view, JScrollBar scrollB, int value, int extent, int min, int max) {
		super(value, extent, min, max);
		viewer = view;
		scrollBar = scrollB;
		pageTracker = new PagePreviewPanel(viewer);
		altPageTracker = new PagePreviewPanel(viewer, false);
	}
	
	public int getValue() {
		int pageNum, tempValue;
		// With no pages loaded, the raw value is returned directly and lastValue is left
		// untouched.
		if (!viewer.pages.isEmpty()) {
			if (valueChangeEnabled) {
				if (!this.getValueIsAdjusting()) {
					//scrollBar is not being dragged
					pageTracker.hidePreview();
					altPageTracker.hidePreview();
					if (viewer.pageLayout == 1) { // single page layout
						if (lastValue != super.getValue()) {
							tempValue = super.getValue();
							//change in scrollbar value
							int delta = lastValue - tempValue;
							// delta is lastValue minus the new value, so a positive delta means
							// the bar moved up: lastValue 500 and a new value 440 give delta 60.
							if (delta > 0) { //Upward scroll
								// A move of exactly one unit increment snaps to a page boundary.
								// lastValue is updated and listeners are notified before the
								// viewer moves.
								if (scrollBar.getUnitIncrement() == Math.abs(delta)) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToPageBoundary(tempValue);
									valueChangeEnabled = true;
								}
								else if (scrollBar.getBlockIncrement() == Math.abs(delta) || Math.abs(delta) < scrollBar.getBlockIncrement()) {
									// A move up to one block increment also snaps, so arrow and
									// page-up moves both land on boundaries.
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToPageBoundary(tempValue);
									valueChangeEnabled = true;
								}
								else if(Math.abs(delta) > 0) {
									// Only upward moves larger than a block increment scroll to
									// the exact offset inside pageNum instead of snapping.
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.scrollToPageOffset(tempValue, pageNum);
									valueChangeEnabled = true;
								}
								
							} else { //Downward scroll
								if (scrollBar.getUnitIncrement() == Math.abs(delta)) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToPageBoundary(tempValue);
									valueChangeEnabled = true;
								}
								else if (scrollBar.getBlockIncrement() == Math.abs(delta) || (Math.abs(delta) < scrollBar.getBlockIncrement()
										&& (tempValue + Math.abs(delta) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())))) {
									// Going down, a move smaller than a block snaps only near the
									// end. For example, with maximum 5000, block 400, value 4500
									// and move 200, the sum 4700 exceeds 4600, so it snaps;
									// elsewhere the move falls through to the offset scroll below.
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToPageBoundary(tempValue);
									valueChangeEnabled = true;
								}
								else if (Math.abs(delta) > 0) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									// A value within one viewport height of the maximum makes the
									// last page the target.
									if (tempValue >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
										pageNum = viewer.document.getPageCount();
									}
									valueChangeEnabled = false;
									viewer.scrollToPageOffset(tempValue, pageNum);
									valueChangeEnabled = true;
								}
								
							}
							// Runs after every change in this layout, whichever branch handled it.
							viewer.updateCurrentPage();
						}
					}
					else if (viewer.pageLayout == 3) { // side-by-side non-continuous layout
						// Uses the same branching as layout 1, but snaps go to the nearest page
						// and large moves scroll to a page edge, with values near the maximum
						// mapped to the last page in both directions.
						if (lastValue != super.getValue()) {
							tempValue = super.getValue();
							//change in scrollbar value
							int delta = lastValue - tempValue;
							if (delta > 0) { //Upward scroll
								if (scrollBar.getUnitIncrement() == Math.abs(delta)) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToNearestPage(tempValue);
									valueChangeEnabled = true;
								}
								else if (scrollBar.getBlockIncrement() == Math.abs(delta) || Math.abs(delta) < scrollBar.getBlockIncrement()) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToNearestPage(tempValue);
									valueChangeEnabled = true;
								}
								else if(Math.abs(delta) > 0) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									if (tempValue >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
										pageNum = viewer.document.getPageCount();
									}
									valueChangeEnabled = false;
									viewer.scrollToPageEdge(tempValue, pageNum);
									valueChangeEnabled = true;
								}
								
							} else { //Downward scroll
								if (scrollBar.getUnitIncrement() == Math.abs(delta)) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToNearestPage(tempValue);
									valueChangeEnabled = true;
								}
								else if (scrollBar.getBlockIncrement() == Math.abs(delta) || (Math.abs(delta) < scrollBar.getBlockIncrement()
										&& (tempValue + Math.abs(delta) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())))) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									valueChangeEnabled = false;
									viewer.snapToNearestPage(tempValue);
									valueChangeEnabled = true;
								}
								else if (Math.abs(delta) > 0) {
									pageNum = viewer.getPageAtOffset(tempValue);
									lastValue = tempValue;
									this.fireStateChanged();
									if (tempValue >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
										pageNum = viewer.document.getPageCount();
									}
									valueChangeEnabled = false;
									viewer.scrollToPageEdge(tempValue, pageNum);
									valueChangeEnabled = true;
								}
								
							}
							viewer.updateCurrentPage();
						}
					}
					else {
						// Other layouts do no navigation here; the raw value is only recorded.
						lastValue = super.getValue();
					}
				}
				else if(this.getValueIsAdjusting()) {
					//scrollBar is being dragged
					if (viewer.pageLayout == 1 || viewer.pageLayout == 3) {
						// lastValue is not updated during a drag, so getValue keeps returning the
						// last settled value until the drag ends.
						if (lastValue != super.getValue()) {
							pageNum = viewer.getPageAtOffset(super.getValue());
							trackingPageNum = pageNum;
							// Values within one viewport height of the top track page 1, and
							// values that close to the maximum track the last page; for example, a
							// viewport of 800 and a value of 500 track page 1.
							if (super.getValue() < viewer.pageContainer.getVisibleRect().height)
								trackingPageNum = 1;
							else if (super.getValue() >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
								trackingPageNum = viewer.document.getPageCount();
							}
							pageTracker.setTrackingPageNum(trackingPageNum);
						}
					}
					else {
						// Other layouts track the viewer's current page rather than an offset.
						lastValue = super.getValue();
						trackingPageNum = viewer.currentPage;
						altPageTracker.setTrackingPageNum(trackingPageNum);
					}
				}
			}
			else
				lastValue = super.getValue();
		}
		else {
			return super.getValue();
		}
		
		return lastValue;
	}

}
