package com.cylebex.http;

import com.cylebex.Commander;

/**
 * Embedded JAR Server Runner.
 */

public final class ServerRunner extends StatefulWorker implements Runnable {

	/** Singleton instance. */
	private static ServerRunner instance = null;

	/** Main API Commander. */
	private Commander commander;
	
	/** Runner thread. */
	private Thread thread = null;

	/** Office proxy server. */
	private static OfficeProxyServer proxyServer = null;

	/** Do not construct externally. */
	private ServerRunner() {
		
	}

	/** Gets singleton instance. */
	public static synchronized ServerRunner getInstance(Commander givenCmd) {
		
		// The commander is fixed by the first call.
		if (instance == null) {
			
			instance = new ServerRunner();
			
			instance.commander = givenCmd;
		}
		return instance;
	}

	/** Main loop running until a stop is requested. */
	@Override
	public final void run() {
		
		try {
			
			System.out.println("Server Runner started.");
			
			// states: 2 = running, 1 = stop requested, 0 = stopped
			setState(2);
			
			// start proxy server
			proxyServer = OfficeProxyServer.getInstance(commander);
			
			proxyServer.start();
			
			do {
				Thread.sleep(250);
				
			} while (1 != getState());
			
			// we may wait until being interrupted
			throw new InterruptedException("Server Runner stop request.");
			
		} catch (InterruptedException ex) {
			System.out.println("Server Runner stopping.");
			// Only reached through the thrown InterruptedException or a real interruption; other
			// exceptions skip stopping the proxy.
			proxyServer.stop();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("Server Runner stopped.");
		setState(0);
	}

	/** Starts the runner thread. */
	public final synchronized void start() {
		
		if (0 != getState()) return;
		// Set before the thread starts so a second start call returns early.
		setState(2);
		
		try {
			thread = new Thread(this);
			thread.start();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/** Fires up the stop semaphor.*/
	public final void stop() {
		// Only requests the stop; run sets 0 once the loop notices, within about 250 ms.
		setState(1);
	}
}
