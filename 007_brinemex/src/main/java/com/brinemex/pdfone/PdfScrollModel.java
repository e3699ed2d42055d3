/*
 * Scroll bar model for a PdfViewer that turns reads of the scroll value into page navigation. Each
 * getValue call compares the raw value with lastValue and, in page layouts 1 and 3, asks the
 * viewer to snap to a page or scroll to an offset, depending on whether the step matched the bar's
 * unit or block increment. While the thumb is dragged, it only computes the page under the thumb
 * for a preview panel. valueChangeAllowed is cleared around each viewer call, so reentrant
 * getValue calls made during that call only record the value.
 */
package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

class PdfScrollModel extends DefaultBoundedRangeModel {

    private static final long SERIAL_VERSION = 1L;

    /**
     * Bar whose unit increment, block increment and maximum are compared with each scroll step.
     */
    private JScrollBar scrollBar;
    /**
     * Value from the previous getValue call, and the value this model returns; the difference to
     * the raw value decides how the viewer moves.
     */
    int lastValue;
    PdfViewer viewer;
    /**
     * Shows the page under the thumb during a drag in layouts 1 and 3; sideTracker does the same
     * in other layouts, and both are hidden whenever the value is not adjusting.
     */
    PagePreviewPanel pageTracker;
    PagePreviewPanel sideTracker;
    int trackingPageNum = 0;
    /**
     * While false, getValue only copies the raw value into lastValue and triggers no navigation.
     */
    boolean valueChangeAllowed = true;

    public void setCanDoValueChange(boolean canDoValueChange) {
        valueChangeAllowed = canDoValueChange;
    }

    /**
     * Page last computed during a drag; it keeps its previous value at other times.
     */
    protected int getTrackingPageNum() {
        return trackingPageNum;
    }

    public PdfScrollModel(PdfViewer pdfViewer, JScrollBar bar, int value, int extent, int min, int max) {
        super(value, extent, min, max);
        viewer = pdfViewer;
        scrollBar = bar;
        pageTracker = new PagePreviewPanel(this.viewer);
        sideTracker = new PagePreviewPanel(this.viewer, false);
    }

    /**
     * Returns lastValue rather than the raw value and updates it as a side effect, so reading the
     * value drives navigation. With no pages loaded, the raw value is returned and lastValue is
     * left untouched.
     */
    @Override
    public int getValue() {
        if (viewer.pages.isEmpty()) {
            return super.getValue();
        }
        if (valueChangeAllowed) {
            if (!getValueIsAdjusting()) {
                pageTracker.hidePreview();
                sideTracker.hidePreview();
                if (viewer.pageLayout == 1) {
                    int value = super.getValue();
                    if (lastValue != value) {
                        // diff is positive when the value decreased (scrolling up) and negative
                        // when it increased; e.g. lastValue 500 and value 480 give 20.
                        int diff = lastValue - value;
                        int page = viewer.getPageAtOffset(value);
                        lastValue = value;
                        // Listeners are notified before the viewer repositions.
                        fireStateChanged();
                        if (diff > 0) {
                            // An upward step equal to the unit increment, or up to one block
                            // increment, snaps to a page boundary; larger jumps, such as releasing
                            // a dragged thumb, scroll to the offset on the page found above.
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.snapToPageBoundary(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()) {
                                valueChangeAllowed = false;
                                viewer.snapToPageBoundary(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    valueChangeAllowed = false;
                                    viewer.scrollToPageOffset(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        } else {
                            // Downward steps snap on a unit step, on an exact block step, or on a
                            // smaller step landing within one block of the maximum; otherwise the
                            // view scrolls to the offset, using the last page when the value is
                            // within one visible height of the maximum.
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.snapToPageBoundary(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()
                                            && (value + Math.abs(diff)) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())) {
                                valueChangeAllowed = false;
                                viewer.snapToPageBoundary(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    if (value >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
                                        page = viewer.document.getPageCount();
                                    }
                                    valueChangeAllowed = false;
                                    viewer.scrollToPageOffset(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        }
                        // The current page is refreshed after every value change in this layout.
                        viewer.updateCurrentPage();
                    }
                } else if (viewer.pageLayout == 3) {
                    if (lastValue != super.getValue()) {
                        int value = super.getValue();
                        int diff = lastValue - value;
                        int page = viewer.getPageAtOffset(value);
                        lastValue = value;
                        fireStateChanged();
                        if (diff > 0) {
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.snapToNearestPage(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()) {
                                valueChangeAllowed = false;
                                viewer.snapToNearestPage(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    if (value >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
                                        page = viewer.document.getPageCount();
                                    }
                                    valueChangeAllowed = false;
                                    viewer.scrollToPageEdge(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        } else {
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.snapToNearestPage(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()
                                            && (value + Math.abs(diff)) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())) {
                                valueChangeAllowed = false;
                                viewer.snapToNearestPage(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    if (value >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
                                        page = viewer.document.getPageCount();
                                    }
                                    valueChangeAllowed = false;
                                    viewer.scrollToPageEdge(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        }
                        viewer.updateCurrentPage();
                    }
                } else {
                    // Other layouts only track the value and do not move the viewer.
                    lastValue = super.getValue();
                }
            } else if (getValueIsAdjusting()) {
                if (viewer.pageLayout == 1 || viewer.pageLayout == 3) {
                    if (lastValue != super.getValue()) {
                        int value = super.getValue();
                        trackingPageNum = viewer.getPageAtOffset(value);
                        // Values within one visible height of either end pin the preview to the
                        // first or last page; e.g. with a visible height of 800, any value below
                        // 800 shows page 1.
                        if (super.getValue() < viewer.pageContainer.getVisibleRect().height) {
                            trackingPageNum = 1;
                        } else {
                            if (super.getValue() >= scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height) {
                                trackingPageNum = viewer.document.getPageCount();
                            }
                        }

                        pageTracker.setTrackingPageNum(trackingPageNum);
                    }
                } else {
                    // In other layouts the preview shows the viewer's current page rather than the
                    // page under the thumb.
                    lastValue = super.getValue();
                    trackingPageNum = viewer.currentPage;
                    sideTracker.setTrackingPageNum(trackingPageNum);
                }
            }
        } else {
            // With navigation suspended the value is only recorded, so a reentrant read during a
            // viewer call moves nothing further.
            lastValue = super.getValue();
        }
        return lastValue;
    }
}
