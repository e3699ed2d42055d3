package com.cylebex.convert;

import com.cylebex.task.Watchdog;
import com.sun.star.io.XStreamListener;
import com.sun.star.lang.EventObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens to the client connection that a worker serves. When the client closes the connection,
 * or holds it longer than the worker timeout, the worker goes back to the pool.
 */
final class StreamListener implements XStreamListener {

	/** State 4: connection closed or timed out; state 2: released. */
	Watchdog monitor;

	private ConverterProcess worker;
	private SessionFactory pool;
	private String request;
	private final AtomicBoolean released = new AtomicBoolean(false);

	StreamListener(ConverterProcess worker, SessionFactory pool, String request, ServerConfig config) {
		this.worker = worker;
		this.pool = pool;
		this.request = request;
		monitor = new Watchdog(config.workerTimeout, request);
		monitor.start();
		new ConnectionWatchdog(this).start();
	}

	public void started() {
	}

	public void closed() {
		monitor.setState(4);
	}

	public void terminated() {
		monitor.setState(4);
	}

	public void error(Object exception) {
		Log.info("connection of " + request + " ended: " + exception);
		monitor.setState(4);
	}

	public void disposing(EventObject event) {
		monitor.setState(4);
	}

	/** The client has gone: the worker is free of it. */
	void onClosed() {
		Log.info(request + " closed the connection to " + worker);
		worker.markIdle();
	}

	/** Hands the worker back to the pool, after a health check, once per connection. */
	void releaseResources() {
		if (released.compareAndSet(false, true)) {
			new WorkerRecycler(worker, pool).start();
		}
	}

	void dispose() {
		monitor.setState(2);
	}
}
