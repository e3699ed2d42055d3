package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

class PdfScrollModel extends DefaultBoundedRangeModel {

    private static final long SERIAL_VERSION = 1L;

    private JScrollBar scrollBar;
    int lastValue;
    PdfViewer viewer;
    PagePreviewPanel pageTracker;
    PagePreviewPanel sideTracker;
    int trackingPageNum = 0;
    boolean valueChangeAllowed = true;

    public void setCanDoValueChange(boolean canDoValueChange) {
        valueChangeAllowed = canDoValueChange;
    }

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

    @Override
    public int getValue() {
        if (viewer.pageList.isEmpty()) {
            return super.getValue();
        }
        if (valueChangeAllowed) {
            if (!getValueIsAdjusting()) {
                pageTracker.hidePreview();
                sideTracker.hidePreview();
                if (viewer.layoutMode == 1) {
                    int value = super.getValue();
                    if (lastValue != value) {
                        int diff = lastValue - value;
                        int page = viewer.getCurrentlyShowingPageNumber(value);
                        lastValue = value;
                        fireStateChanged();
                        if (diff > 0) {
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSingleLayout(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSingleLayout(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    valueChangeAllowed = false;
                                    viewer.adjustValForSingleLayout(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        } else {
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSingleLayout(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()
                                            && (value + Math.abs(diff)) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSingleLayout(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    if (value >= scrollBar.getMaximum() - viewer.pagePanel.getVisibleRect().height) {
                                        page = viewer.document.getPageCount();
                                    }
                                    valueChangeAllowed = false;
                                    viewer.adjustValForSingleLayout(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        }
                        viewer.updateCurrentlyShowingPageNumber();
                    }
                } else if (viewer.layoutMode == 3) {
                    if (lastValue != super.getValue()) {
                        int value = super.getValue();
                        int diff = lastValue - value;
                        int page = viewer.getCurrentlyShowingPageNumber(value);
                        lastValue = value;
                        fireStateChanged();
                        if (diff > 0) {
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSBSNonConLayout(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSBSNonConLayout(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    if (value >= scrollBar.getMaximum() - viewer.pagePanel.getVisibleRect().height) {
                                        page = viewer.document.getPageCount();
                                    }
                                    valueChangeAllowed = false;
                                    viewer.adjustValForSBSNonConLayout(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        } else {
                            if (scrollBar.getUnitIncrement() == Math.abs(diff)) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSBSNonConLayout(value);
                                valueChangeAllowed = true;
                            } else if (scrollBar.getBlockIncrement() == Math.abs(diff)
                                    || Math.abs(diff) < scrollBar.getBlockIncrement()
                                            && (value + Math.abs(diff)) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())) {
                                valueChangeAllowed = false;
                                viewer.adjustValForSBSNonConLayout(value);
                                valueChangeAllowed = true;
                            } else {
                                if (Math.abs(diff) > 0) {
                                    if (value >= scrollBar.getMaximum() - viewer.pagePanel.getVisibleRect().height) {
                                        page = viewer.document.getPageCount();
                                    }
                                    valueChangeAllowed = false;
                                    viewer.adjustValForSBSNonConLayout(value, page);
                                    valueChangeAllowed = true;
                                }
                            }
                        }
                        viewer.updateCurrentlyShowingPageNumber();
                    }
                } else {
                    lastValue = super.getValue();
                }
            } else if (getValueIsAdjusting()) {
                if (viewer.layoutMode == 1 || viewer.layoutMode == 3) {
                    if (lastValue != super.getValue()) {
                        int value = super.getValue();
                        trackingPageNum = viewer.getCurrentlyShowingPageNumber(value);
                        if (super.getValue() < viewer.pagePanel.getVisibleRect().height) {
                            trackingPageNum = 1;
                        } else {
                            if (super.getValue() >= scrollBar.getMaximum() - viewer.pagePanel.getVisibleRect().height) {
                                trackingPageNum = viewer.document.getPageCount();
                            }
                        }

                        pageTracker.setTrackingPageNum(trackingPageNum);
                    }
                } else {
                    lastValue = super.getValue();
                    trackingPageNum = viewer.currentPage;
                    sideTracker.setTrackingPageNum(trackingPageNum);
                }
            }
        } else {
            lastValue = super.getValue();
        }
        return lastValue;
    }
}
