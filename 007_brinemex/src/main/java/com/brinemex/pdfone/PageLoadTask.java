/*
 * Loads the drawing objects of one page for a viewer on a pool worker. run() starts the render
 * device on a daemon thread, then drains its queue into results until an end marker arrives or the
 * worker stops allowing execution. On normal completion, a non-empty result list is cached in the
 * viewer under the page number. On cancellation, the results are discarded, processing is stopped,
 * the render thread is joined and the queue is emptied. setThreadPoolWorker must be called before
 * run().
 */
package com.brinemex.pdfone;


import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class PageLoadTask implements Runnable {

  private PdfViewer viewer;
  private int pageNumber;
  private Vector results;
  private SyncQueue objectQueue;
  private PdfRenderDevice pageLoader;
  private ThreadPoolWorker worker;
  
  public void setThreadPoolWorker(ThreadPoolWorker worker) {
    this.worker = worker;
  }
  
  public void run() {

    Thread thread = new Thread(pageLoader, CX.G(""));
    thread.setDaemon(true);
    thread.start();

    for (;;) {
      if (!worker.canContinueTaskExecution) {
        break;
      }

      Object pageObject = objectQueue.get();
      results.add(pageObject);

      // The end marker itself is added to results before the loop stops.
      if (pageObject instanceof
              SyncQueue.PdfEndOfViewerObjects) {
        break;
      }
    }

    if (worker.canContinueTaskExecution) {

      if (results != null && !results.isEmpty()) {
        Hashtable pageObjectCache = viewer.pageBufferCache;
        pageObjectCache.put(new Integer(pageNumber), results);
      }
    } else { // Cancelling task

      if (results != null) {
        results.clear();
      }

      pageLoader.tokenProcessor.stopProcessing();

      try {
        thread.join();
      } catch(InterruptedException ie) {
        // rendering thread was interrupted
      }

      objectQueue.items.clear();
    }

    pageLoader.dispose();
  }

  public PageLoadTask(final PdfViewer viewer,
          final PdfDocument pdfDocument,
          final int pageNumber) throws IOException, PdfException {
    super();

    this.viewer = viewer;
    this.pageNumber = pageNumber;
    objectQueue = new SyncQueue();
    results = new Vector();
    pageLoader = new PdfRenderDevice(pageNumber, pdfDocument,
            viewer.getRenderErrorHandler(), viewer, objectQueue);
  }
}
