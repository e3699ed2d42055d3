package com.cylebex.convert;

/**
 * Shutdown hook that stops the proxy server.
 */
final class ShutdownHook extends Thread {
	
	/**
	 * Proxy server reference.
	 */
	private ContextProvider server;
	
	/**
	 * Server Constructor.
	 * @param proxyServer
	 */
	ShutdownHook(ContextProvider proxyServer) {		
		super();
		this.server = proxyServer;
	}
	
	/**
	 * Runs shutdown hook.
	 */
	@Override
	public final void run() {
		// This can run during or before full construction, so stop() has to handle fields that
		// were never set.
		server.stop();
	}
}
