/*
 * Runs one page's render engine on its own daemon thread and collects what it produces into a
 * results list. The task drains objects from the buffer shared with the engine until it sees the
 * end marker or the worker's flag says to stop. On success it stores the list in the viewer's map
 * under the page number. setThreadPoolWorker must be called before run.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
* Contains the contract to fill in a pdf page render task
*/
class PageRenderTask implements Runnable {
	private PdfViewer viewer;
	private int pageNum;
	private PageRenderEngine renderer;
	private ViewerObjectBuffer objectQueue;
	private Vector results;
	private ThreadPoolWorker worker;

	public PageRenderTask(PdfViewer _viewer, PdfDocument doc, int _pageNum)
	throws IOException, PdfException {
		this.viewer = _viewer;
		this.pageNum = _pageNum;
		objectQueue = new ViewerObjectBuffer();
		this.results = new Vector();
		renderer = new PageRenderEngine(pageNum, doc, viewer.getRenderErrorHandler(), viewer, objectQueue);
	}

	public void setThreadPoolWorker(ThreadPoolWorker worker) {
		this.worker = worker;
	}

	public void run() {
		Thread rendererThread = new Thread(renderer, PdfPoint.decodeString(""));
		rendererThread.setDaemon(true);
		rendererThread.start();
		Object object;
		while (worker.canContinueTaskExecution) {
			object = objectQueue.get();
			results.add(object);
			// The end marker is added to results before the loop ends, so a stored list always
			// ends with it.
			if (object instanceof ViewerObjectBuffer.PdfEndOfViewerObjects)
				break;
		}
		if ( worker.canContinueTaskExecution) {
			if (results != null && !results.isEmpty())
				viewer.renderedPageObjects.put(new Integer(this.pageNum), results);
		} else {
			if (results != null) results.clear();
			// The engine thread is joined before the buffer is cleared, so the engine cannot add
			// objects after the clear.
			renderer.finishStream();
			try {
				rendererThread.join();
			} catch (InterruptedException e) {
				//issues ignore
			}
			objectQueue.objects.clear();
		}
		renderer.dispose();
	}

}
