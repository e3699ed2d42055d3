package com.lorreren.common.logs;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Prints the system's details to the log, for troubleshooting.
 */
public class SystemInfo {

	public static void printSystemInfo() {
		String[] keys = { "os.name", "os.version", "os.arch", "java.version", "java.vendor",
				"java.home", "user.dir", "user.home", "file.encoding" };
		System.out.println("===== System Info =====");
		for (String key : keys) {
			System.out.println(key + ": " + System.getProperty(key));
		}
		Runtime rt = Runtime.getRuntime();
		System.out.println("processors: " + rt.availableProcessors());
		System.out.println("memory (MB): free " + (rt.freeMemory() >> 20) + ", total "
				+ (rt.totalMemory() >> 20) + ", max " + (rt.maxMemory() >> 20));
		if (!GraphicsEnvironment.isHeadless()) {
			System.out.println("screen: " + Toolkit.getDefaultToolkit().getScreenSize());
		}
		System.out.println("=======================");
	}
}
