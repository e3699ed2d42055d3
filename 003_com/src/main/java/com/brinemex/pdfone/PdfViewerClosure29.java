/*
 * Scrolls the viewer in one of three ways, chosen by the constructor arguments: to the bottom of
 * the current page when toBottom is set, to a point inside the current page when point is given,
 * or else to page pageIndex through setCurrentPage. After scrolling, it queues a second task that
 * reapplies the current page view. Any exception in either task is passed to handleRenderError.
 */
package com.brinemex.pdfone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class PdfViewerClosure29 implements Runnable {
    private final boolean toBottom;
    private final Point point;
    private final int pageIndex;
    private final PdfViewer viewer;
    
    PdfViewerClosure29(PdfViewer viewer, boolean toBottom, Point point, int pageIndex)
    {
        this.viewer = viewer;
        this.toBottom = toBottom;
        this.point = point;
        this.pageIndex = pageIndex;
    }

    public void run()
    {
        try
        {
            int paddingBottom = 0;
            if (toBottom) {
                GridBagLayout gbLayout = null;
                if (viewer.pages != null &&
                    viewer.currentPage - 1 < viewer.pages.size())
                {
                    // scroll so that the bottom of the current page is visible
                    PageView pvp = (PageView) viewer.pages.get(viewer.currentPage - 1);
                    JPanel panel = (JPanel)pvp.getParent();
                    gbLayout = (GridBagLayout)panel.getLayout();
                    GridBagConstraints gbc = gbLayout.getConstraints(pvp);
                    paddingBottom = gbc.insets.bottom;
                    // The value lines up the page's bottom edge, plus its bottom inset, with the
                    // bottom of the visible area: a page at y 100 in a panel at y 0, with height
                    // 800, inset 10 and visible height 600, gives 100 + 0 + 800 + 10 - 600 = 310.
                    viewer.scrollPane.getVerticalScrollBar().setValue(pvp.getLocation().y + panel.getLocation().y +
                                                             pvp.getSize().height + paddingBottom -
                                                             viewer.pageContainer.getVisibleRect().height);
                }

            }
            else
            if (point != null) {
                PageView pvp = (PageView) viewer.pages.get(viewer.currentPage - 1);
                JPanel panel = (JPanel)pvp.getParent();
                viewer.scrollPane.getVerticalScrollBar().setValue(pvp.getLocation().y + panel.getLocation().y +
                                                             point.y);
                // The horizontal bar moves only for a positive x, so an x of zero leaves the
                // horizontal position unchanged.
                if(point.x > 0)
                viewer.scrollPane.getHorizontalScrollBar().setValue(pvp.getLocation().x + panel.getLocation().x +
                                                             point.x);
            }
            else {
                viewer.setCurrentPage(pageIndex);
            }
            // invokeLater runs the page-view update after the events already queued on the Swing
            // event thread.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                public void run()
                {
                    try
                    {
                        viewer.setPageView(viewer.getPageView());
                    }
                    catch(Exception exception)
                    {
                        viewer.handleRenderError(exception);
                    }
                }
            });
        }
        catch(Exception e)
        {
            viewer.handleRenderError(e);
        }
    }
}
