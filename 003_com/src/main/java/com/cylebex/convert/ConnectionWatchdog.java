package com.cylebex.convert;

import com.cylebex.utils.FileUtils;

/**
 * Watches the connection state and releases the stream listener's
 * resources once the connection is closed.
 */
final class ConnectionWatchdog extends Thread {
	private StreamListener listener;
	
	ConnectionWatchdog(StreamListener anc) {
		super();
		listener = anc;
	}
	
	@Override
	public final void run() {
		// Polls every 100 ms until the monitor reaches state 2 or 4; only state 4 releases the
		// listener.
		do {
			FileUtils.sleepMillis(100);
		} while(2 != listener.monitor.getState()  && 4 != listener.monitor.getState());
		
		if (4 == listener.monitor.getState()) {
			//connection closed;
			listener.onClosed();
			listener.releaseResources();
			listener.dispose();
		}
	}
}
