package com.cylebex.http;

/**
 * Thread running a request handler.
 */

final class ServiceThread extends Thread {

	/** Actual handler. */
	private HttpRequestHandler handler = null;

	/** Creates thread responsible to run the handler. */
	ServiceThread(HttpRequestHandler hdl) {
		handler = hdl;
	}

	/** Runs the handler. */
	@Override
	public final void run() {
		// The handler runs in this thread; no result or exception is returned to the caller.
		handler.runCommander();
	}
}
