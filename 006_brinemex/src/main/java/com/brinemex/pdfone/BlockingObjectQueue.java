package com.brinemex.pdfone;

import java.util.ArrayList;

/**
 * Defines a Blocking Queue for objects.
 */
class BlockingObjectQueue {

	ArrayList queue = null;
	
	/**
	 * Removes and returns the first element of the 'queue', waiting until one is available.
	 * @return delete zero-th element of the 'queue' and return it.
	 */
	public synchronized Object get() {
		waitForItems();
		return queue.remove(0);
	}
	
	/**
	 * Waits until the 'queue' holds at least one element.
	 */
	private synchronized void waitForItems() {
		while (queue.isEmpty()) {
			try {
				synchronized(queue) {
					wait();
				}
			} catch(InterruptedException ie) {
			}
		}
	}
	
	/** 
	 * Puts the value to the end of the 'queue'.
	 * @param val gives the value to be queued.
	 */
	public synchronized void put(Object val) {
		queue.add(val);
		notify();
	}
	
	/**
	 * Default constructor.
	 */
	public BlockingObjectQueue() {
		this.queue = new ArrayList();
	}
	
	/**
	 * Marker class for the end of viewer objects.
	 */
	public static class PdfEndOfViewerObjects { 
		PdfEndOfViewerObjects() {	
		}
	}
}
