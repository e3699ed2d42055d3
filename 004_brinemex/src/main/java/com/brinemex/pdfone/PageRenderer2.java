package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.util.Vector;

class PageRenderer2 implements Runnable {

	private PdfViewer viewer;
	private PageObjectProducer renderTask;
	private int pageNumber;
	private ObjectQueue objectQueue;
	private Vector results;
	private ThreadPoolWorker threadPoolWorker;

	public PageRenderer2(PdfViewer viewer, PdfDocument document, int pageNumber) throws IOException, PdfException {
		this.viewer = viewer; 
		this.pageNumber = pageNumber;
		this.objectQueue = new ObjectQueue();
		this.results = new Vector();

		this.renderTask = new PageObjectProducer(pageNumber, document,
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
			if (object instanceof ObjectQueue.PdfEndOfViewerObjects) break;
		}
		if (threadPoolWorker.canContinueTaskExecution) {
			if (results != null && !results.isEmpty()) {
				viewer.pageObjectCache.put(new Integer(pageNumber), results);
			}
		} else {
			if (results != null) results.clear();
			renderTask.cancel();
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
