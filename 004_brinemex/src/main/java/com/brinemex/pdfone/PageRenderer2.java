/*
 * Renders one page by running a PdfRenderDevice as a producer on a daemon thread while run
 * consumes the objects it puts on a shared SyncQueue. Objects are collected until the
 * end-of-objects marker arrives, then cached under the page number. If the pool worker's continue
 * flag turns false, they are discarded and the producer is stopped. setThreadPoolWorker must be
 * called before run.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.util.Vector;

class PageRenderer2 implements Runnable {

	private PdfViewer viewer;
	private PdfRenderDevice renderTask;
	private int pageNumber;
	private SyncQueue objectQueue;
	private Vector results;
	private ThreadPoolWorker threadPoolWorker;

	public PageRenderer2(PdfViewer viewer, PdfDocument document, int pageNumber) throws IOException, PdfException {
		this.viewer = viewer; 
		this.pageNumber = pageNumber;
		this.objectQueue = new SyncQueue();
		this.results = new Vector();

		this.renderTask = new PdfRenderDevice(pageNumber, document,
				viewer.getRenderErrorHandler(),
				viewer,
				objectQueue);
	}

	public void run() {
		Thread t = new Thread(renderTask, PdfPen.decodeString(""));
		t.setDaemon(true);
		t.start();
		while (threadPoolWorker.canContinueTaskExecution) {
			Object object = objectQueue.get();
			results.add(object);
			if (object instanceof SyncQueue.PdfEndOfViewerObjects) break;
		}
		if (threadPoolWorker.canContinueTaskExecution) {
			if (results != null && !results.isEmpty()) {
				viewer.pageBufferCache.put(new Integer(pageNumber), results);
			}
		} else {
			if (results != null) results.clear();
			// Joining after stopProcessing ensures the producer thread has ended before its queue
			// is cleared and the device is disposed.
			renderTask.tokenProcessor.stopProcessing();
			try {
				t.join();
			} catch (InterruptedException e) {
				// the producer is being cancelled anyway
			}
			objectQueue.items.clear();
		}
		renderTask.dispose();
	}
	
	public void setThreadPoolWorker(ThreadPoolWorker threadPoolWorker) {
		this.threadPoolWorker = threadPoolWorker;
	}

}
