/*
 * Extends the Swing bounded range model so that reading the value drives page navigation in the
 * viewer. Each getValue call compares the raw value with lastValue. After a released scroll, the
 * size of the change chooses between snapping to a page and scrolling to a computed page, the
 * viewer methods used depend on viewer.pageLayout, and the current page is then updated. While the
 * thumb is held, one of two PageTracker instances is given the page number under the thumb
 * instead. canDoValueChange turns this logic off while the viewer repositions itself.
 */
package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

class ScrollRangeModel extends DefaultBoundedRangeModel {
	private static final long serialVersionUID = 1L;
	PdfViewer viewer;
	private JScrollBar scrollBar;
	PageTracker pageTracker;
	PageTracker nonAdjustingTracker;
	/**
	 * Page number last handed to a tracker during a drag; it stays 0 until the first drag.
	 */
	private int trackingPageNum = 0;
	/**
	 * Value that getValue returns and the reference for measuring each step; lastValue minus the
	 * new value is positive when the value went down.
	 */
	int lastValue;
	/**
	 * Cleared around each viewer repositioning call, so any getValue reached during that call only
	 * records the raw value.
	 */
	boolean canDoValueChange = true;

	public int getValue() {
		// With no pages loaded, the raw value is returned and lastValue is not touched.
		if (viewer.pages.isEmpty()) {
			return super.getValue();
		}
		if (canDoValueChange) {
			if (!getValueIsAdjusting()) {
				// Once the thumb is released, any preview shown during a drag is hidden.
				pageTracker.hidePreview();
				nonAdjustingTracker.hidePreview();
				if (viewer.pageLayout == 1) {
					int val = super.getValue();
					if (lastValue != val) {
						int delta = lastValue - val;
						int pageNum = viewer.getPageAtOffset(val);
						lastValue = val;
						fireStateChanged();
						// Delta is the old value minus the new one, so moving from 500 to 480
						// gives 20. With a unit increment of 20 the view snaps at 480, a step up
						// to the block increment also snaps, and a larger jump scrolls to the page
						// found at the new offset.
						if (delta > 0) {// Scrolling up
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()) {
								canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								canDoValueChange = false;
								viewer.scrollToPageOffset(val, pageNum);
								canDoValueChange = true;
							}
						} else {// Scrolling down
							// Here && binds tighter than ||. A step equal to the block increment
							// snaps, and so does a smaller step that lands within one block of the
							// maximum. With maximum 5000, block 400 and a unit increment other
							// than 100, a step of 100 down to 4700 gives 4800 > 4600 and snaps,
							// while the same step down to 1000 falls through to
							// scrollToPageOffset.
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()
									&& val + Math.abs(delta) > (scrollBar
											.getMaximum() - scrollBar
											.getBlockIncrement())) {
								canDoValueChange = false;
								viewer.snapToPageBoundary(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								// Within one visible height of the maximum, the target becomes the
								// last page regardless of the offset lookup.
								if (val >= scrollBar.getMaximum()
										- viewer.pageContainer.getVisibleRect().height) {
									pageNum = viewer.document.getPageCount();
								}
								canDoValueChange = false;
								viewer.scrollToPageOffset(val, pageNum);
								canDoValueChange = true;
							}
						}
						viewer.updateCurrentPage();
					}
				} else if (viewer.pageLayout == 3) {
					if (lastValue != super.getValue()) {
						int val = super.getValue();
						int delta = lastValue - val;
						int pageNum = viewer.getPageAtOffset(val);
						lastValue = val;
						fireStateChanged();
						if (delta > 0) {// Scrolling up
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.snapToNearestPage(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()) {
								canDoValueChange = false;
								viewer.snapToNearestPage(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								if (val >= scrollBar.getMaximum()
										- viewer.pageContainer.getVisibleRect().height) {
									pageNum = viewer.document.getPageCount();
								}
								canDoValueChange = false;
								viewer.scrollToPageEdge(val, pageNum);
								canDoValueChange = true;
							}
						} else {// Scrolling down
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.snapToNearestPage(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()
									&& val + Math.abs(delta) > (scrollBar
											.getMaximum() - scrollBar
											.getBlockIncrement())) {
								canDoValueChange = false;
								viewer.snapToNearestPage(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								if (val >= scrollBar.getMaximum()
										- viewer.pageContainer.getVisibleRect().height) {
									pageNum = viewer.document.getPageCount();
								}
								canDoValueChange = false;
								viewer.scrollToPageEdge(val, pageNum);
								canDoValueChange = true;
							}
						}
						viewer.updateCurrentPage();
					}
				} else {
					// Other layouts do no snapping and just follow the raw value.
					lastValue = super.getValue();
				}
			} else {// Mouse is down or dragged
				if (getValueIsAdjusting()) {
					if (viewer.pageLayout == 1
							|| viewer.pageLayout == 3) {
						// lastValue is not updated during a drag in these layouts, so getValue
						// keeps returning the pre-drag value, and the whole jump is classified
						// once adjusting ends.
						if (lastValue != super.getValue()) {
							trackingPageNum = viewer
									.getPageAtOffset(super
											.getValue());
							// The tracked page is clamped to 1 within one visible height of the
							// top, and to the page count within one visible height of the maximum.
							if (super.getValue() < viewer.pageContainer.getVisibleRect().height) {
								trackingPageNum = 1;
							} else if (super.getValue() >= scrollBar
									.getMaximum()
									- viewer.pageContainer.getVisibleRect().height) {
								trackingPageNum = viewer.document.getPageCount();
							}
							pageTracker.setTrackingPageNum(trackingPageNum);
						}
					} else {
						// Other layouts follow the raw value and give the viewer's current page to
						// the second tracker.
						lastValue = super.getValue();
						trackingPageNum = viewer.currentPage;
						nonAdjustingTracker.setTrackingPageNum(trackingPageNum);
					}
				}
			}
		} else{
			// While disabled, only the raw value is recorded, so the viewer's own scrolling does
			// not start another snap.
			lastValue = super.getValue();
		}
		return lastValue;
	}

	protected int getTrackingPageNum() {
		return trackingPageNum;
	}

	public void setCanDoValueChange(boolean b) {
		canDoValueChange = b;
	}

	public ScrollRangeModel(PdfViewer viewer, JScrollBar scrollBar, int value,
			int extent, int min, int max) {
		super(value, extent, min, max);
		this.viewer = viewer;
		this.scrollBar = scrollBar;
		pageTracker = new PageTracker(this.viewer);
		// The second tracker is built with a false flag and is the one fed outside page layouts 1
		// and 3.
		nonAdjustingTracker = new PageTracker(this.viewer, false);
	}
}
