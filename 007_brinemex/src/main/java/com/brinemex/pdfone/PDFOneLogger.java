package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Provides logging for debug purposes.
 * Logs messages to PDFOneLog.log, which is the default log file.
 */

public class PDFOneLogger {
	/**
	 * Logger.
	 */
	
	public static final Logger logger = Logger.getLogger(loadClass("com.brinemex.pdfone.PDFOneLogger")
			.getName());

	/**
	 * This is a relative path, so the file is created in the process's working directory.
	 */
	static final String logFileName = "PDFOneLog.log";

	private volatile static boolean loggingOn = false;
	private volatile static boolean defaultFileHandlerOn = true;
	/**
	 * Holds every handler the library should use, whether logging is on or off. It is the source
	 * used to attach handlers to the logger again when logging is turned back on.
	 */
	private static Vector handlers = new Vector();

	private static FileHandler fileHandler;

	static {
		// By default, output goes only to the handlers registered here, not to the root logger's
		// console handler.
		logger.setUseParentHandlers(false);
	}

	/**
	 * Turn on/off the logger.
	 * 
	 * Logging to file is turned on by default. Logging to console is turned off by default. You can add your own handlers
	 * using <code>addHandler</code> and set whether you want to use the parent handlers (whatever handlers logger might
	 * have by default) using <code>setUseParentHandlersOn</code>. 
	 * 
	 * @param isLoggingOn
	 *            <code>true</code> or <code>false</code>.
	 * 
	 * @throws SecurityException
	 *             if a security manager exists and the caller's classloader
	 *             differs from the classloader that initialized the current
	 *             FileHandler
	 * @throws IOException
	 *             if the default log file cannot be opened.
	 */

	public synchronized static void setLoggingOn(boolean isLoggingOn)
			throws SecurityException, IOException {
		// Turning logging off detaches all handlers but keeps them registered, except the default
		// file handler, which is closed and dropped.
		loggingOn = isLoggingOn;
		if (isLoggingOn) {
			for (Iterator i = handlers.iterator(); i.hasNext();) {
				Handler handler = ((Handler) i.next());
				logger.addHandler(handler);
			}
			// The default file handler is recreated or attached only while its flag is still set.
			if (defaultFileHandlerOn) {
				setDefaultLogFileHandlerOn(true);
			}
		} else {
			for (Iterator i = handlers.iterator(); i.hasNext();) {
				Handler handler = ((Handler) i.next());
				logger.removeHandler(handler);
			}
			handlers.remove(fileHandler);
			logger.removeHandler(fileHandler);
			if (fileHandler != null) {
				fileHandler.close();
				fileHandler = null;
			}
		}
	}

	/**
	 * Turn on/off the 'use parent handlers' flag for the package logger.
	 * Logging to file is turned on by default. Logging to console is turned off by default. Internal logging is directed
	 * to all handlers registered with <code>PDFOneLogger.logger</code>. These handlers 
	 * include handlers you create out of <code>logger</code> and any handlers that might 
	 * be registered with the logger by default.
	 * 
	 * @param useParentHandlers
	 *            <code>true</code> or <code>false</code>. Turn on if you
	 *            would like to utilize the logger's default handlers as well.
	 */
	public synchronized static void setUseParentHandlersOn(boolean useParentHandlers) {
		logger.setUseParentHandlers(useParentHandlers);
	}

	/**
	 * Turn on/off the default log file handler that writes to PDFOneLog.log.
	 * If you switch off the log file while writing, the current log file is
	 * closed and can be deleted.
	 * 
	 * @param isDefaultLogFileHandlerOn
	 *            <code>true</code> or <code>false</code>.
	 * 
	 * @throws SecurityException
	 *             if a security manager exists and the caller's classloader
	 *             differs from the classloader that initialized the current
	 *             FileHandler
	 * @throws IOException
	 *             if the default log file cannot be opened.
	 */
	public synchronized static void setDefaultLogFileHandlerOn(boolean isDefaultLogFileHandlerOn)
			throws SecurityException, IOException {
		defaultFileHandlerOn = isDefaultLogFileHandlerOn;
		if (isDefaultLogFileHandlerOn) {
			// The handler is created lazily and appends to any existing log file.
			if (fileHandler == null) {
				fileHandler = new FileHandler(logFileName, true /* append */);
				fileHandler.setFormatter(new SimpleFormatter());
				fileHandler.setLevel(Level.ALL);
			}
			if (!handlers.contains(fileHandler)) {
				handlers.add(fileHandler);
				// When logging is off, the handler is only recorded here. It is attached to the
				// logger the next time logging is turned on.
				if (loggingOn) {
					logger.addHandler(fileHandler);
				}
			}
		} else {
			handlers.remove(fileHandler);
			if (fileHandler != null) {
				logger.removeHandler(fileHandler);
				fileHandler.close();
				fileHandler = null;
			}
		}
	}

	/**
	 * Returns the current value of the default log file handler. Default value
	 * is 'true'.
	 * 
	 * @see #setDefaultLogFileHandlerOn(boolean)
	 */
	public static boolean isDefaultLogFileHandlerOn() {
		return defaultFileHandlerOn ;
	}

	/**
	 * Adds a handler that PDF One's internal logger should utilize.
	 * 
	 * @param handler
	 *            is the Handler you want PDF One to use.
	 */
	public synchronized static void addHandler(Handler handler) {

		// A null handler is ignored, and a handler already registered is not added twice.
		if (handler == null) {
			return;
		}

		if (!handlers.contains(handler)) {
			handlers.add(handler);
			if (loggingOn) {
				logger.addHandler(handler);
			}
		}
	}

	/**
	 * Removes a handler from the PDFOneLogger.
	 * 
	 * @param handler
	 *            is the Handler you want PDF One to stop using.
	 */
	public synchronized static void removeHandler(Handler handler) {
		logger.removeHandler(handler);
		handlers.remove(handler);
	}

	/**
	 * Returns true if the internal logger directs messages to parent handlers
	 */
	public static boolean isUseParentHandlersOn() {
		return logger.getUseParentHandlers();
	}

	/**
	 * Returns the current value of the logging flag. Default value is 'false'.
	 * 
	 * @see #setLoggingOn(boolean)
	 */
	public static boolean isLoggingOn() {
		return loggingOn;
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// A missing class is rethrown as an error that keeps the original exception as its
			// cause.
			throw (NoClassDefFoundError)
			new NoClassDefFoundError().initCause(exception);
		}
	}
}
