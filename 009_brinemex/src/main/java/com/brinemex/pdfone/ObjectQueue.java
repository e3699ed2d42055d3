/*
 * First-in, first-out queue for passing objects between threads: put appends and wakes one waiter,
 * and get blocks until an item exists, then removes the oldest.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;

class ObjectQueue {
	ArrayList items = null;

	public ObjectQueue() {
		items = new ArrayList();
	}

	public synchronized Object get() {
		awaitNonEmpty();
		return items.remove(0);
	}

	public synchronized void put(
			Object value) {
		items.add(value);
		notify();
	}

	private synchronized void awaitNonEmpty() {
		while (items.isEmpty()) {
			try {
				synchronized (items) {
					wait();
				}

			} catch (InterruptedException ex) {
			}
		}
	}

	public static class PdfEndOfViewerObjects {
		PdfEndOfViewerObjects() {

		}
	}

}
