package com.cylebex.convert;

import com.cylebex.utils.FileUtils;

/**
 * Waits for the worker's monitor and restarts the worker when it has timed out.
 */
final class HeartbeatThread extends Thread {
	
	private ConverterProcess worker;
	
	HeartbeatThread(ConverterProcess work) {
		super();
		worker = work;
	}
	
	@Override
	public final void run() {
		// Polls every 100 ms until the monitor reports state 2 or 4; only state 4 counts as a
		// timeout and causes a restart.
		do {
			FileUtils.sleepMillis(100);
		} while(2 != worker.monitor.getState() && 4 != worker.monitor.getState());
		
		if (4 == worker.monitor.getState()) {
			worker.notifyMonitor();
			String reason = worker.getMonitorInfo();
			// The log shows this thread, not the worker, as "process".
			Log.info("process " + this + " " + reason + " has reached maximum timeout of " + worker.config.workerTimeout + " seconds, restarting");
			worker.restart();
		}
	}
}
