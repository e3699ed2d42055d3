package com.cylebex;

/**
 * Registered while a conversion runs: when the JVM shuts down before the conversion is done, the
 * conversion is cancelled and its log is kept.
 */
final class ShutdownHookThread extends Thread {

	private Commander owner;

	ShutdownHookThread(Commander owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.isDone()) {
			return;
		}
		owner.cancel(true);
		owner.log("ERROR: the process is shutting down, the conversion has been cancelled");
		owner.saveLogOnError();
	}
}
