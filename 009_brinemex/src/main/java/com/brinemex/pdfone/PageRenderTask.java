/*
 * Runs a page renderer on its own daemon thread and moves each object it puts on the shared queue
 * into pageObjects until an end marker arrives or the pool worker's canContinueTaskExecution flag
 * turns false. If the flag is still true afterwards, a non-empty list is cached in the viewer's
 * pageObjectCache under the page number. Otherwise the renderer is stopped, its thread is joined,
 * and the list and queue are cleared. The renderer is disposed either way, and setThreadPoolWorker
 * must be called before run, which reads the worker's flag.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class PageRenderTask implements Runnable {
    private int pageNum;
    private ObjectQueue renderQueue;
    private Vector pageObjects;
    private PageRenderer2 renderer;
    private PoolWorker threadPoolWorker;
    private PdfViewer viewer;

    public void run() {
        Thread renderThread = new Thread(renderer, PdfRect.decodeString(""));
        renderThread.setDaemon(true);
        renderThread.start();
        ObjectQueue me = renderQueue;
        while (threadPoolWorker.canContinueTaskExecution) {
            Object obj = me.get();
            pageObjects.add(obj);
            // The end marker is added before the break, so a list cached after a normal finish
            // ends with that marker.
            if (obj instanceof ObjectQueue.PdfEndOfViewerObjects) {
                break;
            }
        }
        if (threadPoolWorker.canContinueTaskExecution) {
            if (pageObjects != null && !pageObjects.isEmpty()) {
                Hashtable cache = viewer.pageObjectCache;
                cache.put(new Integer(pageNum), pageObjects);
            }
        } else {  /* if !threadPoolWorker.canContinueTaskExecution */
            if (pageObjects != null) {
                pageObjects.clear();
            }
            renderer.stopRendering(); /* stop the renderer before waiting for its thread */
            try {
                renderThread.join();
            } catch (InterruptedException e) {
            }
            renderQueue.items.clear();
        }
        renderer.dispose();
    }



    public void setThreadPoolWorker(PoolWorker threadPoolWorker) {
        this.threadPoolWorker = threadPoolWorker;
    }

    public
    PageRenderTask(PdfViewer viewer, PdfDocument doc, int pageNum) throws IOException, PdfException {
        this.viewer = viewer;
        this.pageNum = pageNum;
        renderQueue = new ObjectQueue();
        pageObjects = new Vector();
        renderer = new PageRenderer2(pageNum, doc, viewer.getRenderErrorHandler(), viewer, renderQueue);
    }
}
