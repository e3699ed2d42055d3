package com.cylebex.http;

import com.cylebex.Commander;
import com.cylebex.convert.ContextProvider;
import com.cylebex.convert.Log;

/**
 * The singleton object, which starts the reqular application proxy server.
 */

public final class OfficeProxyServer extends StatefulWorker implements Runnable {

	/** Singleton instance. */
	private static OfficeProxyServer instance = null;
	
	/** The main Proxy instance. */
	Commander commander = null;
	
	/** Do not construct externally. */
	private OfficeProxyServer() { }

	/** Gets singleton instance. */
	public static synchronized OfficeProxyServer getInstance(Commander proxyServer) {
		
		if (instance == null) {
			
			// Later calls return the first instance and ignore the commander passed in.
			instance = new OfficeProxyServer();
			instance.commander = proxyServer;
		}
		return instance;
	}

	/** Main loop running until interrupted. */
	@Override
	public final void run() {
		
		try {
			
			ContextProvider.logBanner("Office Document Converter Proxy Server Initializing");
			
			setState(2);
			
			// wait for a stop request (1) or the stopped state (0)
			do {
				Thread.sleep(100);
				
			} while (1 != getState()
			&& 0 != getState());
			
			// Thrown only to reach the shared stopping path below.
			throw new InterruptedException("received Office Document Converter Proxy Server stop request");
			
		} catch (InterruptedException ex) {
			Log.info("stopping Office Document Converter Proxy Server...");
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		setState(0);
		ContextProvider.logBanner("Office Document Converter Proxy Server Stopped");
	}

	/** Initiates startup task helper. */
	public final synchronized void start() {
		
		try {
			// Only starts from the stopped state 0, so a second start while running does nothing.
			if (0 != getState()) return;
			
			// threads
			worker = new Thread(this);
			worker.start();
			
			ProxyStarterThread http = new ProxyStarterThread(this);
			http.start();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/** Fires up the stop condition.*/
	public final void stop() {

		try {
			
			// Sets 0 directly instead of 1; the loop in run ends on either value, then waits about
			// 2 seconds.
			setState(0);
			
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
			}
			
		} catch (InterruptedException e) {
			;
			
		} catch (Exception e) {
			
		}

	}
}
