package com.cylebex.http;

import com.cylebex.utils.FileUtils;

/**
 * Thread shutting down the server runner.
 */
public final class ServerRunnerThread extends Thread {
	
	/** Actual service. */
	private ServerRunner runner = null;

	/** Creates the thread and starts the runner. */
	public ServerRunnerThread(ServerRunner well) {
		this.runner = well;
		// The runner is started by the constructor; running this thread only performs the
		// shutdown.
		runner.start();
	}

	/** Stops the service and waits until it has stopped. */
	@Override
	public final void run() {
		
		System.out.println("[ServerRunnerThread thread] Shutting down");
		
		// stop the server
		runner.stop();
		
		// wait up to 10 seconds for the stopped state (0)
		for (int i = 0; i < 10; i++) {
			FileUtils.sleep(1000);
			// State 0 means stopped; after 10 one second tries the message is printed whether or
			// not the runner has stopped.
			if (0 == runner.getState()) {
				break;
			}
		}
		System.out.println("[ServerRunnerThread thread] Shutdown complete");
	}
}
