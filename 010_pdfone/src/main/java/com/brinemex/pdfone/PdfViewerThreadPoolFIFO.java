package com.brinemex.pdfone;

/**
 * Bounded first-in first-out queue of the viewer's thread pool. It holds the idle workers of the
 * pool and the one pending task of each worker. add waits while the queue is full and remove
 * waits while it is empty.
 */
class PdfViewerThreadPoolFIFO {
	private Object[] queue;
	private int capacity;
	private int size;
	private int head;
	private int tail;

	PdfViewerThreadPoolFIFO(int capacity) {
		this.capacity = (capacity > 0) ? capacity : 1;
		queue = new Object[this.capacity];
	}

	synchronized void add(Object obj) throws InterruptedException {
		while (size == capacity)
			wait();
		queue[head] = obj;
		head = (head + 1) % capacity;
		size++;
		notifyAll();
	}

	synchronized Object remove() throws InterruptedException {
		while (size == 0)
			wait();
		Object obj = queue[tail];
		queue[tail] = null;
		tail = (tail + 1) % capacity;
		size--;
		notifyAll();
		return obj;
	}

	/**
	 * Takes everything queued now, without waiting; the result may be empty.
	 */
	synchronized Object[] removeAll() throws InterruptedException {
		Object[] all = new Object[size];
		for (int i = 0; i < all.length; i++) {
			all[i] = queue[tail];
			queue[tail] = null;
			tail = (tail + 1) % capacity;
		}
		size = 0;
		notifyAll();
		return all;
	}

	/**
	 * Waits until the queue is full, that is until every worker of the pool is idle again.
	 */
	synchronized void waitUntilFull() throws InterruptedException {
		while (size < capacity)
			wait();
	}
}
