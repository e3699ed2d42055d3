package com.cylebex.convert;

import com.sun.star.uno.XComponentContext;

/**
 * Checks whether a worker's office instance still answers: asks it, over the worker's bridge,
 * for its desktop. An instance that gives no answer within the sleeping delay is not responsive.
 */
final class ConnectionCheckThread extends Thread {

	private final ConverterProcess worker;
	private final ServerConfig config;
	private volatile boolean responsive = false;

	ConnectionCheckThread(ConverterProcess worker, ServerConfig config) {
		this.worker = worker;
		this.config = config;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			XComponentContext context = worker.getContext();
			responsive = context != null
					&& context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context) != null;
		}
		catch (Exception e) {
			Log.info(worker + " does not answer: " + e);
			responsive = false;
		}
	}

	/** Waits for the answer, at most the sleeping delay. */
	public boolean isResponsive() {
		try {
			join(Math.max(1000, config.sleepingDelay));
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return responsive && !isAlive();
	}
}
