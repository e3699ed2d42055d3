package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

class ScrollRangeModel extends DefaultBoundedRangeModel {
	private static final long serialVersionUID = 1L;
	PdfViewer viewer;
	private JScrollBar scrollBar;
	PageTracker pageTracker;
	PageTracker nonAdjustingTracker;
	private int trackingPageNum = 0;
	int lastValue;
	boolean canDoValueChange = true;

	public int getValue() {
		if (viewer.pageList.isEmpty()) {
			return super.getValue();
		}
		if (canDoValueChange) {
			if (!getValueIsAdjusting()) {
				pageTracker.stopTracking();
				nonAdjustingTracker.stopTracking();
				if (viewer.layoutMode == 1) {
					int val = super.getValue();
					if (lastValue != val) {
						int delta = lastValue - val;
						int pageNum = viewer.getCurrentlyShowingPageNumber(val);
						lastValue = val;
						fireStateChanged();
						if (delta > 0) {// Scrolling up
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.adjustValForSingleLayout(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()) {
								canDoValueChange = false;
								viewer.adjustValForSingleLayout(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								canDoValueChange = false;
								viewer.adjustValForSingleLayout(val, pageNum);
								canDoValueChange = true;
							}
						} else {// Scrolling down
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.adjustValForSingleLayout(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()
									&& val + Math.abs(delta) > (scrollBar
											.getMaximum() - scrollBar
											.getBlockIncrement())) {
								canDoValueChange = false;
								viewer.adjustValForSingleLayout(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								if (val >= scrollBar.getMaximum()
										- viewer.viewPanel.getVisibleRect().height) {
									pageNum = viewer.document.getPageCount();
								}
								canDoValueChange = false;
								viewer.adjustValForSingleLayout(val, pageNum);
								canDoValueChange = true;
							}
						}
						viewer.updateCurrentlyShowingPageNumber();
					}
				} else if (viewer.layoutMode == 3) {
					if (lastValue != super.getValue()) {
						int val = super.getValue();
						int delta = lastValue - val;
						int pageNum = viewer.getCurrentlyShowingPageNumber(val);
						lastValue = val;
						fireStateChanged();
						if (delta > 0) {// Scrolling up
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()) {
								canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								if (val >= scrollBar.getMaximum()
										- viewer.viewPanel.getVisibleRect().height) {
									pageNum = viewer.document.getPageCount();
								}
								canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(val, pageNum);
								canDoValueChange = true;
							}
						} else {// Scrolling down
							if (scrollBar.getUnitIncrement() == Math
									.abs(delta)) {
								canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(val);
								canDoValueChange = true;
							} else if (scrollBar.getBlockIncrement() == Math
									.abs(delta)
									|| Math.abs(delta) < scrollBar
											.getBlockIncrement()
									&& val + Math.abs(delta) > (scrollBar
											.getMaximum() - scrollBar
											.getBlockIncrement())) {
								canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(val);
								canDoValueChange = true;
							} else if (Math.abs(delta) > 0) {
								if (val >= scrollBar.getMaximum()
										- viewer.viewPanel.getVisibleRect().height) {
									pageNum = viewer.document.getPageCount();
								}
								canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(val, pageNum);
								canDoValueChange = true;
							}
						}
						viewer.updateCurrentlyShowingPageNumber();
					}
				} else {
					lastValue = super.getValue();
				}
			} else {// Mouse is down or dragged
				if (getValueIsAdjusting()) {
					if (viewer.layoutMode == 1
							|| viewer.layoutMode == 3) {
						if (lastValue != super.getValue()) {
							trackingPageNum = viewer
									.getCurrentlyShowingPageNumber(super
											.getValue());
							if (super.getValue() < viewer.viewPanel.getVisibleRect().height) {
								trackingPageNum = 1;
							} else if (super.getValue() >= scrollBar
									.getMaximum()
									- viewer.viewPanel.getVisibleRect().height) {
								trackingPageNum = viewer.document.getPageCount();
							}
							pageTracker.setTrackingPageNum(trackingPageNum);
						}
					} else {
						lastValue = super.getValue();
						trackingPageNum = viewer.currentPage;
						nonAdjustingTracker.setTrackingPageNum(trackingPageNum);
					}
				}
			}
		} else{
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
		nonAdjustingTracker = new PageTracker(this.viewer, false);
	}
}
