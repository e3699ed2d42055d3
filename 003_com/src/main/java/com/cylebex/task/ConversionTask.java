package com.cylebex.task;

import com.cylebex.Commander;
import com.cylebex.utils.FileUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One attempt of a conversion: a new Commander runs the arguments on its own thread, and the
 * caller waits for it at most the given number of seconds.
 */
public final class ConversionTask {

	/** Commander of this attempt. */
	public Commander commander = null;
	/** Set once the attempt's thread has ended. */
	public AtomicBoolean stopped = new AtomicBoolean(false);

	private boolean timedOut = false;

	public ConversionTask() {
	}

	/**
	 * Runs attempt number attempt of the arguments and waits until it ends or timeoutSeconds
	 * have passed; a run still going then is cancelled.
	 */
	public final void start(final String[] args, int attempt, int timeoutSeconds, Commander parent) {
		commander = new Commander();
		commander.copyFrom(parent);
		if (parent != null) {
			commander.quiet = parent.quiet;
		}
		commander.setLoopCount(attempt);

		Thread thread = new Thread("conversion-" + attempt) {
			@Override
			public void run() {
				try {
					commander.execute(args);
				}
				catch (Throwable e) {
					commander.log("ERROR: conversion has failed: " + e.toString());
				}
				finally {
					commander.removeShutdownHook2();
					stopped.set(true);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		try {
			thread.join(1000L * Math.max(1, timeoutSeconds));
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!stopped.get()) {
			timedOut = true;
			commander.cancel(true);
			commander.stopTimer();
		}
	}

	/** 1 when the attempt's commander reports its work done, else 0. */
	public final int getStatus() {
		return commander != null && commander.isDone() ? 1 : 0;
	}

	/** The attempt has ended and its commander reports its work done. */
	public final boolean isFinished() {
		return stopped.get() && commander != null && commander.isDone();
	}

	public final boolean isTimedOut() {
		return timedOut;
	}

	public final String getTargetFile() {
		return commander == null ? "" : FileUtils.nullToEmpty(commander.getTargetFile());
	}

	public final String getSourceFile() {
		return commander == null ? "" : FileUtils.nullToEmpty(commander.getSourceFile());
	}

	public final boolean targetExists() {
		return FileUtils.exists(getTargetFile());
	}
}
