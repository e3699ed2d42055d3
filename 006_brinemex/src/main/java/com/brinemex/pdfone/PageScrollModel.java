/*
 * Scroll bar model that turns raw scroll positions into page-aware movement for a PdfViewer. All
 * the work happens in getValue. While the thumb is dragged, it passes a page number to one of two
 * PageTracker previews. Once a drag ends, or the value moves some other way, it compares the new
 * position with lastValue, asks the viewer to snap or scroll to a page, and then has the viewer
 * refresh its current page. canDoValueChange is cleared around each viewer call, so a getValue
 * call made during that call only records the value.
 */
package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

/**
 * Implementation of the RangedModel to support Page by Page scroll.
 */
class PageScrollModel extends DefaultBoundedRangeModel {
    private static final long serialVersionUID = 1L;
    PdfViewer viewer;
    /**
     * Last raw position this model acted on; getValue returns it instead of the live value, and
     * comparing against it gives the scroll distance.
     */
    int lastValue;
    private JScrollBar scrollBar;
    /**
     * When false, getValue skips all page logic and only records the current raw value.
     */
    boolean canDoValueChange = true;
    /**
     * pageTracker gets the page under the thumb during drags in layouts 1 and 3; reverseTracker
     * gets the viewer's current page during drags in other layouts.
     */
    PageTracker pageTracker;
    PageTracker reverseTracker;
    int trackingPageNum = 0;
    /**
     * Lets outside code suspend page handling while it moves the scroll bar itself.
     */
    public void setCanDoValueChange(boolean canDoValueChange) {
        this.canDoValueChange = canDoValueChange;
    }
    
    protected int getTrackingPageNum() {
        return trackingPageNum;
    }
    
    public PageScrollModel(PdfViewer viewer,JScrollBar scrollBar,int value,int extent,int min,int max) {
        super(value,extent,min,max);
        this.viewer = viewer;
        this.scrollBar = scrollBar;
        this.pageTracker = new PageTracker(this.viewer);
        this.reverseTracker = new PageTracker(this.viewer,false);
    }
    
    /**
     * Swing reads the scroll position through here, so any read may trigger page snapping; the
     * result is lastValue, not super.getValue().
     */
    public int getValue() {
        // With no pages loaded, the raw value passes through and no state changes.
        if(viewer.pages.isEmpty())
            return super.getValue();
        
        if(this.canDoValueChange) {
            if(this.getValueIsAdjusting()) {
                /* Layout 1 is the single page layout, layout 3 the side-by-side non-continuous one */
                if(viewer.pageLayout == 1 
                        || viewer.pageLayout == 3) {
                    // lastValue is not updated in this branch, so getValue keeps returning the
                    // pre-drag position until the drag ends.
                    if((lastValue != super.getValue())) {
                        trackingPageNum = viewer.getPageAtOffset(super.getValue());
                        
                        // With visible height 800 and maximum 20000, values below 800 preview page
                        // 1, and values from 19200 up preview the last page.
                        if(super.getValue() < viewer.pageContainer.getVisibleRect().height)
                            trackingPageNum = 1;
                        else {
                            
                            if(super.getValue() >= 
                                    (scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)) {
                                trackingPageNum = viewer.document.getPageCount();
                            }
                        }
                        this.pageTracker.setTrackingPageNum(trackingPageNum);                                    
                    }
                }
                else {
                    // Other layouts follow the drag directly and preview the viewer's current
                    // page.
                    this.lastValue = super.getValue();
                    this.trackingPageNum = this.viewer.currentPage;
                    reverseTracker.setTrackingPageNum(trackingPageNum);
                }
            }
            else {
                pageTracker.hidePreview();
                reverseTracker.hidePreview();
                if(viewer.pageLayout == 1) {
                    int value = super.getValue();
                    if((lastValue != value)) {
                        // d is positive for upward movement; for example, lastValue 3000 and value
                        // 2400 give d = 600.
                        int d = lastValue - value;
                        int p = viewer.getPageAtOffset(value);
                        lastValue = value;
                        // lastValue already holds the new value, so listeners reading getValue
                        // during this event see the new position.
                        this.fireStateChanged();
                        if(d > 0) {/*Trying to scroll up*/
                            // Going up, a one-unit step or any step up to one block snaps to a
                            // page boundary; larger jumps scroll to the page found at the new
                            // offset.
                            if(this.scrollBar.getUnitIncrement() == Math.abs(d)) {
                                this.canDoValueChange = false;
                                viewer.snapToPageBoundary(value);
                                this.canDoValueChange = true;
                            }
                            else if((this.scrollBar.getBlockIncrement() == Math.abs(d))
                                    ||(Math.abs(d)) < this.scrollBar.getBlockIncrement()) {
                                this.canDoValueChange = false;
                                viewer.snapToPageBoundary(value);
                                this.canDoValueChange = true;
                            }
                            else if((Math.abs(d)) > 0) {
                                this.canDoValueChange = false;
                                viewer.scrollToPageOffset(value, p);
                                this.canDoValueChange = true;
                            }
                        }
                        else { /*Trying to scroll down*/
                            if(this.scrollBar.getUnitIncrement() == Math.abs(d)) {
                                this.canDoValueChange = false;
                                viewer.snapToPageBoundary(value);
                                this.canDoValueChange = true;
                            }
                            else if((this.scrollBar.getBlockIncrement() == Math.abs(d))
                                    ||((Math.abs(d)) < this.scrollBar.getBlockIncrement()
                                    && (value + Math.abs(d)
                                            > this.scrollBar.getMaximum() - this.scrollBar.getBlockIncrement()))) { /*Last block left*/
                                // Going down, a step smaller than a block snaps only near the end:
                                // with block 600 and maximum 10000, moving from 9000 to 9300 gives
                                // 9300 + 300 > 9400 and snaps, while moving from 3000 to 3300
                                // falls through to scrollToPageOffset.
                                this.canDoValueChange = false;
                                viewer.snapToPageBoundary(value);
                                this.canDoValueChange = true;
                            }
                            else if((Math.abs(d)) > 0) {
                                // Within one visible height of the maximum, the target is forced
                                // to the last page.
                                if(value >= 
                                        (scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)) {
                                    p = viewer.document.getPageCount();
                                }
                                this.canDoValueChange = false;
                                viewer.scrollToPageOffset(value, p);
                                this.canDoValueChange = true;
                            }
                        }
                        // Runs after every handled change in this layout, whichever branch moved
                        // the view.
                        viewer.updateCurrentPage();
                    }
                }
                else if(viewer.pageLayout != 3) {
                    // Layouts other than 1 and 3 get no snapping; the value is only recorded.
                    lastValue = super.getValue();
                }
                else if((lastValue != super.getValue())) {
                    // Layout 3 repeats the layout 1 rules using snapToNearestPage and
                    // scrollToPageEdge, and forces the last page near the bottom in both
                    // directions.
                    int value = super.getValue();
                    int d = lastValue - value;
                    int p = viewer.getPageAtOffset(value);
                    lastValue = value;
                    this.fireStateChanged();
                    if(d > 0) { /*Trying to scroll up*/
                        if(this.scrollBar.getUnitIncrement() == Math.abs(d)) {
                            this.canDoValueChange = false;
                            viewer.snapToNearestPage(value);
                            this.canDoValueChange = true;
                        }
                        else if((this.scrollBar.getBlockIncrement() == Math.abs(d))
                                ||(Math.abs(d)) < this.scrollBar.getBlockIncrement()) {
                            this.canDoValueChange = false;
                            viewer.snapToNearestPage(value);
                            this.canDoValueChange = true;
                        }
                        else if((Math.abs(d)) > 0) {
                            if(value >= 
                                    (scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)) {
                                p = viewer.document.getPageCount();
                            }
                            this.canDoValueChange = false;
                            viewer.scrollToPageEdge(value, p);
                            this.canDoValueChange = true;
                        }
                    }
                    else { /*Trying to scroll down*/
                        if(this.scrollBar.getUnitIncrement() == Math.abs(d)) {
                            this.canDoValueChange = false;
                            viewer.snapToNearestPage(value);
                            this.canDoValueChange = true;
                        }
                        else if((this.scrollBar.getBlockIncrement() == Math.abs(d))
                                ||((Math.abs(d)) < this.scrollBar.getBlockIncrement()
                                && (value + Math.abs(d)
                                        > this.scrollBar.getMaximum() - this.scrollBar.getBlockIncrement()))) { /*Last block left*/
                            this.canDoValueChange = false;
                            viewer.snapToNearestPage(value);
                            this.canDoValueChange = true;
                        }
                        else if((Math.abs(d)) > 0) {
                            if(value >= 
                                    (scrollBar.getMaximum() - viewer.pageContainer.getVisibleRect().height)) {
                                p = viewer.document.getPageCount();
                            }
                            this.canDoValueChange = false;
                            viewer.scrollToPageEdge(value, p);
                            this.canDoValueChange = true;
                        }
                    }
                    viewer.updateCurrentPage();
                }
            }
        }
        else {
            // Page handling is suspended, so the raw value is recorded and returned unchanged.
            lastValue = super.getValue();
        }
        return (lastValue);
    }
}
