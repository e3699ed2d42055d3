package com.cylebex.convert;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Service log: each line goes with its time and level to the standard error stream, so that
 * the conversion output on the standard output stays clean. Debug lines are written only when
 * debug logging is switched on.
 */
public final class Log {

	public static boolean debugEnabled = false;

	private static final PrintStream out = System.err;

	private Log() {
	}

	private static synchronized void write(String level, String message, Throwable e) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		out.println(time + " " + level + " " + message);
		if (e != null) {
			e.printStackTrace(out);
		}
	}

	public static void debug(String message) {
		if (debugEnabled) {
			write("DEBUG", message, null);
		}
	}

	public static void info(String message) {
		write("INFO", message, null);
	}

	public static void info(String message, Throwable e) {
		write("INFO", message, e);
	}

	public static void warn(String message) {
		write("WARN", message, null);
	}

	public static void warn(String message, Throwable e) {
		write("WARN", message, e);
	}

	public static void warning(String message) {
		warn(message);
	}

	public static void error(String message) {
		write("ERROR", message, null);
	}

	public static void error(String message, Throwable e) {
		write("ERROR", message, e);
	}

	public static void fatal(String message) {
		write("FATAL", message, null);
	}

	public static void fatal(String message, Throwable e) {
		write("FATAL", message, e);
	}

	public static void log(String message) {
		info(message);
	}
}
