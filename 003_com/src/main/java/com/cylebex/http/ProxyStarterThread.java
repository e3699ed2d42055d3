package com.cylebex.http;

import com.cylebex.convert.ContextProvider;

/**
 * Helper thread starting the conversion context for the proxy server.
 */

final class ProxyStarterThread extends Thread {

	/** Server. */
	private OfficeProxyServer region = null;
	
	/** Creates starter. */
	ProxyStarterThread(OfficeProxyServer someServer) {
		this.region = someServer;
	}

	/** Creates and starts the conversion context. */
	@Override
	public final void run() {

		// create a convertor instance and start it
		ContextProvider server = new ContextProvider(region.commander.getProxyAddress());
		// Runs in its own thread so start on the proxy server returns without waiting for the
		// conversion context.
		server.start();
	}
}
