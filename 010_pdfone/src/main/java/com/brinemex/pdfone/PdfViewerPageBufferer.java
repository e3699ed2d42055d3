package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Vector;

/**
 * Task of the viewer's thread pool: runs the render device over one page ahead of painting and
 * keeps the drawing objects it queues in the viewer's page cache, where PageRenderer replays them.
 * The worker running it may stop it, and then nothing is cached.
 */
class PdfViewerPageBufferer implements Runnable {
	private PdfViewer viewer;
	private int pageNum;
	private SyncQueue objectBuffer;
	private PdfRenderDevice renderDevice;
	private Vector pageObjects;
	private PdfViewerThreadPoolWorker threadPoolWorker;

	PdfViewerPageBufferer(PdfViewer viewer, PdfDocument document, int pageNum) throws IOException, PdfException {
		this.viewer = viewer;
		this.pageNum = pageNum;
		this.pageObjects = new Vector();
		this.objectBuffer = new SyncQueue();
		this.renderDevice = new PdfRenderDevice(pageNum, document, viewer.getRenderErrorHandler(), viewer, objectBuffer);
	}

	void setThreadPoolWorker(PdfViewerThreadPoolWorker threadPoolWorker) {
		this.threadPoolWorker = threadPoolWorker;
	}

	public void run() {
		Thread device = new Thread(renderDevice);
		device.setDaemon(true);
		device.start();
		while (threadPoolWorker.taskExecutionEnabled) {
			Object object = objectBuffer.get();
			pageObjects.add(object);
			if (object instanceof SyncQueue.PdfEndOfViewerObjects)
				break;
		}
		if (threadPoolWorker.taskExecutionEnabled) {
			viewer.pageBufferCache.put(new Integer(pageNum), pageObjects);
		} else {
			// stopped: the device is told to stop and what it queued is dropped
			pageObjects.clear();
			renderDevice.tokenProcessor.stopProcessing();
			try {
				device.join();
			} catch (InterruptedException e) {
			}
			objectBuffer.items.clear();
		}
		renderDevice.dispose();
	}
}
