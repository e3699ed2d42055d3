package com.cylebex.convert;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Office sessions and office workers: createSession connects a client to the proxy (or to an
 * office instance), create builds the proxy's pool of worker processes. A worker leaves the pool
 * while it serves a client and re-enters it through WorkerRecycler.
 */
public final class SessionFactory {

	private final ServerConfig config;

	/** Workers that are connected and free. */
	private final LinkedBlockingQueue idle = new LinkedBlockingQueue();

	/** Every worker that was added, free or busy. */
	private final ArrayList workers = new ArrayList();

	private volatile boolean ready = false;
	private volatile boolean stopped = false;

	private SessionFactory(ServerConfig config) {
		this.config = config;
	}

	/**
	 * Opens a UNO session to the office listening on host and port.
	 */
	public static ConversionSession createSession(String host, int port) {
		ConversionSession session = new ConversionSession();
		session.connect(host, String.valueOf(port));
		return session;
	}

	/**
	 * Creates the empty worker pool of the proxy server.
	 */
	public static SessionFactory create(ServerConfig config) {
		return new SessionFactory(config);
	}

	/**
	 * Puts a worker into the pool of free workers. A worker that has no bridge to its office
	 * instance yet is connected first, waiting up to the worker startup delay.
	 */
	public void addWorker(ConverterProcess worker) {
		if (worker == null || stopped) {
			return;
		}
		if (worker.getBridge() == null && !worker.waitForConnection(config.workerStartupDelay)) {
			Log.warn(worker + " does not answer on its connection");
		}
		synchronized (workers) {
			if (!workers.contains(worker)) {
				workers.add(worker);
			}
		}
		if (!idle.contains(worker)) {
			idle.offer(worker);
		}
	}

	/**
	 * Takes a free worker out of the pool. Waits task_loop_wait milliseconds up to
	 * task_loop_retry_max times for one; null when all stay busy or the pool is not ready.
	 */
	public ConverterProcess takeIdleWorker() {
		for (int i = 0; ready && !stopped && i < config.taskLoopRetryMax; i++) {
			try {
				ConverterProcess worker = (ConverterProcess) idle.poll(config.taskLoopWait, TimeUnit.MILLISECONDS);
				if (worker != null) {
					return worker;
				}
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return null;
	}

	/** Free and all workers, e.g. "[2/3]". */
	public String getPoolSize() {
		synchronized (workers) {
			return "[" + idle.size() + "/" + workers.size() + "]";
		}
	}

	/** All workers have been started: connections may be served. */
	public void markReady() {
		ready = true;
	}

	/** Stops every worker process, free or busy. */
	public void shutdown() {
		stopped = true;
		idle.clear();
		ArrayList all;
		synchronized (workers) {
			all = new ArrayList(workers);
			workers.clear();
		}
		for (int i = 0; i < all.size(); i++) {
			ConverterProcess worker = (ConverterProcess) all.get(i);
			worker.requestShutdown(true);
			try {
				worker.stopInstance();
			}
			catch (Exception e) {
				Log.warn(worker + " could not be stopped: " + e);
			}
		}
	}
}
