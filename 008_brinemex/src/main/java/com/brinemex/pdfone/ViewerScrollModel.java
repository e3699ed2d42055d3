package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

/**
 * Scroll model for the viewer. When a scroll settles in layoutMode 1 or 3 it hides the previews
 * and snaps the view to a page. While the thumb is dragged it only moves a preview to the page
 * under the thumb.
 */
class ViewerScrollModel extends DefaultBoundedRangeModel {

	PdfViewer viewer;
	private JScrollBar scrollBar;
	/**
	 * Cleared around each snapping call to the viewer. While
	 * false, getValue only records and returns the raw value, so nested reads during an adjustment
	 * run no snapping.
	 */
	boolean valueChangeAllowed = true;

	/**
	 * Last value seen by getValue. During a drag in layoutMode 1 or 3 it is not updated, so
	 * getValue keeps returning the position from before the drag.
	 */
	int previousValue;
	int trackingPageNum = 0;
	PagePreviewPanel primaryTracker;
	PagePreviewPanel secondaryTracker;

	protected int getTrackingPageNum() {
		return trackingPageNum;
	}

	private static final long serialVersionUID = 1L;

	public ViewerScrollModel(PdfViewer viewer, JScrollBar scrollBar, int value, int extent, int min, int max) {
		super(value, extent, min, max);
		this.viewer = viewer;
		this.scrollBar = scrollBar;
		primaryTracker = new PagePreviewPanel(viewer);
		secondaryTracker = new PagePreviewPanel(viewer, false);
	}

	@Override
	public int getValue() {
		// No pages; nothing to track
		if(viewer.pages.isEmpty())
			return super.getValue();
		
		// Reads made while an adjustment is running skip all tracking logic.
		if(valueChangeAllowed) {
			if(!getValueIsAdjusting()) {
				// Value set, or adjusting has finished
				// Hide previews
				primaryTracker.hidePreview();
				secondaryTracker.hidePreview();
				
				if(viewer.pageLayout == 1) {
					int superValue = super.getValue();
					if(previousValue != superValue) {
						// Positive means scrolled up. For example, going from 500 to 480 gives a
						// delta of 20.
						int delta = previousValue - superValue;
						// This local hides the field, so the field set during dragging is not used
						// here.
						int trackingPageNum = viewer.getPageAtOffset(superValue);
						previousValue = superValue;
						// Fire event
					
						fireStateChanged();
					
						// Internal Logic
						if(delta > 0) {
							// unitIncrement on UP
							if(scrollBar.getUnitIncrement() == Math.abs(delta)) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
									viewer.snapToPageBoundary(superValue);
								// Enable again once done
								valueChangeAllowed = true;
								
							}
							// blockIncrement on UP
							else if(scrollBar.getBlockIncrement() == Math.abs(delta) || Math.abs(delta) < scrollBar.getBlockIncrement()) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
								viewer.snapToPageBoundary(superValue);
								// Enable again once done
								valueChangeAllowed = true;
								
							}
							// Some other increment
							else if(Math.abs(delta) > 0) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
									// A large jump, such as releasing a dragged thumb, snaps to
									// the page computed from the new value.
									viewer.scrollToPageOffset(superValue, trackingPageNum);
								
								// Enable again once done
								valueChangeAllowed = true;
							}
						}
						// Scrolled DOWN
						else {
							// unitIncrement on DOWN
							if(scrollBar.getUnitIncrement() == Math.abs(delta)) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
								viewer.snapToPageBoundary(superValue);
								// Enable again once done
								valueChangeAllowed = true;
							}
							// blockIncrement on DOWN
							else if(scrollBar.getBlockIncrement() == Math.abs(delta) || Math.abs(delta) < scrollBar.getBlockIncrement() && superValue + Math.abs(delta) > scrollBar.getMaximum() - scrollBar.getBlockIncrement()) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
								// && binds tighter than ||. This branch takes an exact block step,
								// or a smaller step that lands within one block increment of the
								// maximum.
								viewer.snapToPageBoundary(superValue);
								// Enable again once done
								valueChangeAllowed = true;
								
							}
							// Some other increment
							else if(Math.abs(delta) > 0) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
								// At the end of the scroll range show the last page
								if(superValue >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)
									trackingPageNum = viewer.document.getPageCount();
								// Within one visible height of the maximum, the last page is used
								// even if a different page is computed at that value.
								viewer.scrollToPageOffset(superValue, trackingPageNum);
								
								// Enable again once done
								valueChangeAllowed = true;
							}
						}
						
						// Runs only when the value actually changed.
						viewer.updateCurrentPage();
					}
				}
				else if(viewer.pageLayout == 3) {
					// Same scheme as layoutMode 1, using the side-by-side adjustment methods.
					int superValue = super.getValue();
					if(previousValue != superValue) {
						int delta = previousValue - superValue;
						int pageNumber = viewer.getPageAtOffset(superValue);
						previousValue = superValue;
						// Fire event
					
						fireStateChanged();
					
						// Internal Logic
						if(delta > 0) {
							// unitIncrement on UP
							if(scrollBar.getUnitIncrement() == Math.abs(delta)) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
									viewer.snapToNearestPage(superValue);
								// Enable again once done
								valueChangeAllowed = true;
								
							}
							// blockIncrement on UP
							else if(scrollBar.getBlockIncrement() == Math.abs(delta) || Math.abs(delta) < scrollBar.getBlockIncrement()) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
								viewer.snapToNearestPage(superValue);
								// Enable again once done
								valueChangeAllowed = true;
								
							}
							// Some other increment
							else if(Math.abs(delta) > 0) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								// Check if superValue is at the end of the scroll range
								if(superValue >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)
									pageNumber = viewer.document.getPageCount();
								
								viewer.scrollToPageEdge(superValue, pageNumber);
								
								// Enable again once done
								valueChangeAllowed = true;
							}
						}
						// Scrolled DOWN
						else {
							// unitIncrement on DOWN
							if(scrollBar.getUnitIncrement() == Math.abs(delta)) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
								viewer.snapToNearestPage(superValue);
								// Enable again once done
								valueChangeAllowed = true;
							}
							// blockIncrement on DOWN
							else if(scrollBar.getBlockIncrement() == Math.abs(delta) || Math.abs(delta) < scrollBar.getBlockIncrement() && superValue + Math.abs(delta) > scrollBar.getMaximum() - scrollBar.getBlockIncrement()) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								
								viewer.snapToNearestPage(superValue);
								// Enable again once done
								valueChangeAllowed = true;
								
							}
							// Some other increment
							else if(Math.abs(delta) > 0) {
								// disable value changes while adjusting
								valueChangeAllowed = false;
								// Check if superValue is at the end of the scroll range
								if(superValue >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)
									pageNumber = viewer.document.getPageCount();
								
								viewer.scrollToPageEdge(superValue, pageNumber);
								
								// Enable again once done
								valueChangeAllowed = true;
							}
						}
						
						viewer.updateCurrentPage();
					}
				}
				else
					// other layouts
					previousValue = super.getValue();
			}
			else if(getValueIsAdjusting()) {
				// Model is being adjusted
				if(viewer.pageLayout == 1 || viewer.pageLayout == 3) {
					// The preview page clamps to 1 within the first visible height and to the last
					// page within the final visible height.
					if(previousValue != super.getValue()) {
						trackingPageNum = viewer.getPageAtOffset(super.getValue());
						
						if(super.getValue() < viewer.pageContainer.getVisibleRect().height)
							trackingPageNum = 1;
						else if(super.getValue() >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)
							trackingPageNum = viewer.document.getPageCount();
						
						primaryTracker.setTrackingPageNum(trackingPageNum);
					}
				}
				else {
					// For other layouts the value tracks freely, and the preview shows the current
					// page.
					previousValue = super.getValue();
					trackingPageNum = viewer.currentPage;
					secondaryTracker.setTrackingPageNum(trackingPageNum);
				}
			}
		}
		else
			previousValue = super.getValue();
			
		// This equals super.getValue() except during a drag in layoutMode 1 or 3.
		return previousValue;
	}
	
	/**
	 * Pass false to stop getValue from snapping or updating previews.
	 */
	public void setCanDoValueChange(boolean canDoValueChange) {
		valueChangeAllowed = canDoValueChange;
	}
}
