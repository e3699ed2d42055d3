/*
 * A scroll bar range model whose getValue call also drives the viewer's page navigation. On a read
 * outside dragging, in layout 1 or 3, it compares the model value with the last one seen and sorts
 * the step by the scroll bar's unit and block increments. It then asks the viewer to snap to a
 * page, or to scroll to a page offset or edge. While the thumb is dragged it only updates a page
 * preview panel. canDoValueChange is cleared around each viewer call, so any getValue read made
 * during that call passes the raw value through without running navigation again.
 */
package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

class ObjectNumberAllocator extends DefaultBoundedRangeModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Model value from the previous read; a difference from it triggers navigation, and its sign
	 * gives the direction.
	 */
	int lastValue;
	boolean canDoValueChange = true;
	PdfViewer viewer;
	private JScrollBar scrollBar;
	/**
	 * Page number shown in the drag preview, clamped to 1 near the top and to the page count near
	 * the bottom.
	 */
	int trackingPageNum = 0;
	/**
	 * pageTracker serves layouts 1 and 3 during drags and altPageTracker serves every other
	 * layout; a non-drag read hides both.
	 */
	PagePreviewPanel altPageTracker, pageTracker;
	
	public void setCanDoValueChange(boolean canDoValueChange) {
		this.canDoValueChange = canDoValueChange;
	}
	
	public ObjectNumberAllocator(PdfViewer viewer, JScrollBar scrollBar,
                                 int value, int extent, int min, int max) {
		super(value, extent, min, max);
		this.viewer = viewer;
		this.scrollBar = scrollBar;
		this.pageTracker = new PagePreviewPanel(this.viewer);
		altPageTracker = new PagePreviewPanel(this.viewer, false);
	}
	
	protected int getTrackingPageNum() {
		return trackingPageNum;
	}
	
	@Override
	public int getValue() {
		// With no pages there is nothing to navigate, so the raw value is returned and lastValue
		// is left unchanged.
		if(viewer.pages.isEmpty()) {
			return super.getValue();
		}
		if(this.canDoValueChange) {
			if(!this.getValueIsAdjusting()) {
				pageTracker.hidePreview();
				altPageTracker.hidePreview();
				if(viewer.pageLayout == 1) {
					int val, diff, currPage;
					val = super.getValue();
					if(lastValue != val) {
						// diff is old minus new, so positive means the value went down. Example:
						// lastValue 500 and val 480 give diff 20; with a unit increment of 20 the
						// first branch snaps to a page boundary.
						diff = lastValue - val;
						currPage = viewer.getPageAtOffset(val);
						lastValue = val;
						// lastValue is set before listeners are notified, so a listener that reads
						// the value back sees no change and does not enter this branch again.
						this.fireStateChanged();
						
						
						if(diff > 0) { // value decreased
							if(this.scrollBar.getUnitIncrement() == Math.abs(diff)) { // unit increment
								this.canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								this.canDoValueChange = true;
							} else if(this.scrollBar.getBlockIncrement() == Math.abs(diff) || // block increment
									Math.abs(diff) < this.scrollBar.getBlockIncrement()) { // smaller than block increment
								this.canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								this.canDoValueChange = true;
							} else if(Math.abs(diff) > 0) {
								this.canDoValueChange = false;
								viewer.scrollToPageOffset(val, currPage);
								this.canDoValueChange = true;
							}
						} else { // value increased
							// && binds tighter than ||, so a downward step snaps when |diff|
							// equals the block increment, or when it is smaller and val + |diff| >
							// max - block. Example: max 10000, block 800, val 3000, diff -100:
							// 3100 is not above 9200, so it falls through to scrollToPageOffset.
							if(this.scrollBar.getUnitIncrement() == Math.abs(diff)) { // unit increment
								this.canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								this.canDoValueChange = true;
							} else if(this.scrollBar.getBlockIncrement() == Math.abs(diff) || // block increment
									Math.abs(diff) < this.scrollBar.getBlockIncrement() && // smaller than block increment
									val + Math.abs(diff) > this.scrollBar.getMaximum() -
									this.scrollBar.getBlockIncrement()) {
								this.canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								this.canDoValueChange = true;
							} else if(Math.abs(diff) > 0) {
								// When val is within one visible height of the maximum, the last
								// page is targeted instead of the page at val.
								if(val >= this.scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
									currPage = viewer.document.getPageCount();
								}
								this.canDoValueChange = false;
								viewer.scrollToPageOffset(val, currPage);
								this.canDoValueChange = true;
							}
						}
						// Runs once per change, after whichever navigation call the branch chose.
						viewer.updateCurrentPage();
					}
				} else if(viewer.pageLayout == 3) {
					if(lastValue != super.getValue()) {
						int val, diff, currPage;
						val = super.getValue();
						diff = lastValue - val;
						currPage = viewer.getPageAtOffset(val);
						lastValue = val;
						this.fireStateChanged();
						
						if(diff > 0) { // value decreased
							if(this.scrollBar.getUnitIncrement() == Math.abs(diff)) { // unit increment
								this.canDoValueChange = false;
								viewer.snapToNearestPage(val);
								this.canDoValueChange = true;
							} else if(this.scrollBar.getBlockIncrement() == Math.abs(diff) || // block increment
									Math.abs(diff) < this.scrollBar.getBlockIncrement()) { // smaller than block increment
								this.canDoValueChange = false;
								viewer.snapToNearestPage(val);
								this.canDoValueChange = true;
							} else if(Math.abs(diff) > 0) {
								if(val >= this.scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
									currPage = viewer.document.getPageCount();
								}
								this.canDoValueChange = false;
								viewer.scrollToPageEdge(val, currPage);
								this.canDoValueChange = true;
							}
						} else { // value increased
							if(this.scrollBar.getUnitIncrement() == Math.abs(diff)) { // unit increment
								this.canDoValueChange = false;
								viewer.snapToNearestPage(val);
								this.canDoValueChange = true;
							} else if(this.scrollBar.getBlockIncrement() == Math.abs(diff) || // block increment
									Math.abs(diff) < this.scrollBar.getBlockIncrement() && // smaller than block increment
									val + Math.abs(diff) > this.scrollBar.getMaximum() -
									this.scrollBar.getBlockIncrement()) {
								this.canDoValueChange = false;
								viewer.snapToNearestPage(val);
								this.canDoValueChange = true;
							} else if(Math.abs(diff) > 0) {
								if(val >= this.scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
									currPage = viewer.document.getPageCount();
								}
								this.canDoValueChange = false;
								viewer.scrollToPageEdge(val, currPage);
								this.canDoValueChange = true;
							}
						}
						viewer.updateCurrentPage();
					}
				} else {
					// Other layouts only record the value, so no snapping happens.
					lastValue = super.getValue();
				}
			} else {
				if(this.getValueIsAdjusting()) {
					if(viewer.pageLayout == 1 || viewer.pageLayout == 3) {
						if(lastValue != super.getValue()) {
							// lastValue is not updated in this branch, so the first non-drag read
							// after the drag sees the whole drag distance as one change.
							trackingPageNum = viewer.getPageAtOffset(super.getValue());
							// Near the ends the page under the offset is replaced by the first or
							// last page. Example: visible height 700 and value 300 give page 1.
							if(super.getValue() < viewer.pageContainer.getVisibleRect().height) {
								trackingPageNum = 1;
							} else if(super.getValue() >= this.scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
								trackingPageNum = viewer.document.getPageCount();
							}
							this.pageTracker.setTrackingPageNum(trackingPageNum);
						}
					} else {
						// Other layouts preview the viewer's current page rather than a page
						// computed from the offset.
						lastValue = super.getValue();
						trackingPageNum = viewer.currentPage;
						this.altPageTracker.setTrackingPageNum(trackingPageNum);
					}	
				}
			}
		} else {
			// While a viewer call is in progress, the raw value is recorded and passed through.
			lastValue = super.getValue();
		}
		// Returns the model value, except during a layout 1 or 3 drag, where the value from before
		// the drag is returned.
		return lastValue;
	}

}
