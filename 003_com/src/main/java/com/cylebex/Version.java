package com.cylebex;

import com.cylebex.utils.FileUtils;

/**
 * Activation state is held twice, and initialize keeps inactive as the negation of active.
 */
public final class Version {
	public static boolean inactive = false;
	public static boolean active = inactive == false;
	private static boolean initialized = false;
	/** A task timeout writes the log file (Watchdog). */
	public static boolean logOnError = true;
	/** Office workers are told apart by the launcher's task ids (Unix) rather than process ids. */
	public static boolean usesTaskIds = FileUtils.isUnix();
	
	public static void initialize() {
		// Only the first call reads the activation state; later calls change nothing.
		if (initialized == true) {
			return;
		}
		inactive = (active = FileUtils.isActivated()) == false;
		initialized = true;
	}
}
