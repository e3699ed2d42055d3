package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Vector;

/**
 * Task of the viewer's thread pool: parses one page ahead of painting and keeps its drawing
 * objects in the viewer's page cache, where PdfViewerPage replays them. The worker running it may
 * stop it, and then nothing is cached.
 */
class PdfViewerPageBufferer implements Runnable {
	private PdfViewer viewer;
	private int pageNum;
	private PdfViewerObjectBuffer objectBuffer;
	private PdfTokenProcessor tokenProcessor;
	private Vector pageObjects;
	private PdfViewerThreadPoolWorker threadPoolWorker;

	PdfViewerPageBufferer(PdfViewer viewer, PdfDocument document, int pageNum) throws IOException, PdfException {
		this.viewer = viewer;
		this.pageNum = pageNum;
		this.pageObjects = new Vector();
		this.objectBuffer = new PdfViewerObjectBuffer();
		this.tokenProcessor = new PdfTokenProcessor(viewer, objectBuffer, document, document.getPage(pageNum));
	}

	void setThreadPoolWorker(PdfViewerThreadPoolWorker threadPoolWorker) {
		this.threadPoolWorker = threadPoolWorker;
	}

	public void run() {
		Thread parser = new Thread(tokenProcessor);
		parser.setDaemon(true);
		parser.start();
		while (threadPoolWorker.taskExecutionEnabled) {
			Object object = objectBuffer.a();
			pageObjects.add(object);
			if (object instanceof PdfViewerObjectBuffer.PdfViewerEndOfStreamObject)
				break;
		}
		if (threadPoolWorker.taskExecutionEnabled) {
			viewer.pageBufferCache.put(new Integer(pageNum), pageObjects);
		} else {
			// stopped: the parser is told to stop and its pending objects are dropped
			pageObjects.clear();
			tokenProcessor.c = false;
			try {
				parser.join();
			} catch (InterruptedException e) {
			}
			objectBuffer.a.clear();
		}
		tokenProcessor.b();
	}
}
