/*
 * Renders one page on a separate daemon thread and collects what that thread produces into a list
 * for the viewer. The renderer writes objects into a blocking queue, and run drains it until the
 * end-of-objects marker arrives or the pool worker's continue flag turns false. Only a run that
 * finishes stores the list in the viewer's rendered-page table, keyed by page number. A cancelled
 * run instead clears the list, flushes the annotation renderer, waits for the thread and empties
 * the queue. setThreadPoolWorker must be called before run.
 */
package com.brinemex.pdfone;


import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class PageRenderTask implements Runnable {

  private PdfViewerPageRenderer renderer;
  private BlockingObjectQueue objectQueue;
  private Vector results;
  private int pageNumber;
  private PoolWorker threadPoolWorker;
  private PdfViewer viewer;

  public PageRenderTask(PdfViewer viewer, PdfDocument document, int pageNo) throws IOException, PdfException {
    this.viewer = viewer;
    pageNumber = pageNo;
    objectQueue = new BlockingObjectQueue();
    results = new Vector();
    renderer = new PdfViewerPageRenderer(
        pageNo,
        document,
        this.viewer.getRenderErrorHandler(),
        this.viewer,
        objectQueue
        );
  }

  public void setThreadPoolWorker(PoolWorker worker) {
    threadPoolWorker = worker;
  }

  public void run() {
    Thread rendererThread = new Thread(renderer, Utils.i(""));
    rendererThread.setDaemon(true);
    rendererThread.start();
    while (threadPoolWorker.canContinueTaskExecution) {
      Object obj = objectQueue.get();
      results.add(obj);
      // The end marker is added to the results before the loop stops, so a stored list ends with
      // it.
      if (obj instanceof BlockingObjectQueue.PdfEndOfViewerObjects) {
        break;
      }
    }
    if (threadPoolWorker.canContinueTaskExecution) {
      if (results != null && !results.isEmpty()) {
        Hashtable renderedPages = viewer.renderedPageObjects;
        renderedPages.put(new Integer(pageNumber), results);
      }
    } else {
      if (results != null) {
        results.clear();
      }
      renderer.flushAnnotationRenderer();
      try {
        rendererThread.join();
      } catch (InterruptedException e) {
      }
      objectQueue.items.clear();
    }
    renderer.dispose();
  }
}
