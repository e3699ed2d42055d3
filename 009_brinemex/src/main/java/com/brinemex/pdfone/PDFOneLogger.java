/*
 * Wraps one java.util.logging Logger named after this class and keeps a registry of handlers that
 * are attached to it only while logging is on. Handlers registered while logging is off are
 * attached by setLoggingOn(true). Turning logging off detaches them all and closes the default
 * file handler. The default handler appends to PDFOneLog.log and is created lazily when it is
 * enabled or when logging is turned on with defaultFileHandlerOn set. Mutators synchronize on the
 * class, and the volatile flags allow unsynchronized reads.
 */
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
 * A logger used for logging messages and exceptions at various levels.
 */
public class PDFOneLogger {

	private static Vector handlers = new Vector();
	static final String LOG_FILE_NAME = "PDFOneLog.log";
	private static FileHandler fileHandler;
	private static volatile boolean loggingOn = false;
	private static volatile boolean defaultFileHandlerOn = true;
	public static final Logger logger;
	static Class loggerClass;

	static {
		// loadClass turns a ClassNotFoundException into a NoClassDefFoundError, so a failure here
		// aborts class initialization.
		logger = Logger.getLogger((PDFOneLogger.loggerClass == null ? (PDFOneLogger.loggerClass = loadClass("com.brinemex.pdfone.PDFOneLogger")) : PDFOneLogger.loggerClass).getName());
		// Parent handlers start disabled, so messages reach only the handlers registered here.
		logger.setUseParentHandlers(false);
	}

	public static synchronized void removeHandler(Handler handler) {
		logger.removeHandler(handler);
		handlers.remove(handler);
	}

	public static synchronized void addHandler(Handler handler) {
		if (handler == null)
			return;
		// A handler already in the registry is ignored, and a new one is attached immediately only
		// if logging is on.
		if (!(handlers.contains(handler))) {
			handlers.add(handler);
			if (loggingOn)
				logger.addHandler(handler);
		}
	}

	public static boolean isLoggingOn() {
		return loggingOn;
	}

	public static boolean isUseParentHandlersOn() {
		return logger.getUseParentHandlers();
	}

	public static boolean isDefaultLogFileHandlerOn() {
		return defaultFileHandlerOn;
	}

	public static synchronized void setDefaultLogFileHandlerOn(boolean isDefaultLogFileHandlerOn) throws SecurityException, IOException {
		defaultFileHandlerOn = isDefaultLogFileHandlerOn;
		if (isDefaultLogFileHandlerOn) {
			if (fileHandler == null) {
				// The second argument opens the file in append mode.
				fileHandler = new FileHandler(LOG_FILE_NAME, true);
				fileHandler.setFormatter(new SimpleFormatter());
				fileHandler.setLevel(Level.ALL);
			}
			if (!(handlers.contains(fileHandler))) {
				handlers.add(fileHandler);
				if (loggingOn)
					logger.addHandler(fileHandler);
			}
		}
		else {
			// The handler is removed from the registry even when fileHandler is null.
			handlers.remove(fileHandler);
			if (fileHandler != null) {
				logger.removeHandler(fileHandler);
				fileHandler.close();
				fileHandler = null;
			}
		}
	}

	public static synchronized void setLoggingOn(boolean isLoggingOn) throws SecurityException, IOException {
		loggingOn = isLoggingOn;
		if (isLoggingOn) {
			Iterator iterator = handlers.iterator();
			while (iterator.hasNext()) {
				Handler handler = (Handler) iterator.next();
				logger.addHandler(handler);
			}
			if (defaultFileHandlerOn)
				setDefaultLogFileHandlerOn(true);
		}
		else {
			Iterator iterator = handlers.iterator();
			while (iterator.hasNext()) {
				Handler handler = (Handler) iterator.next();
				logger.removeHandler(handler);
			}
			// Dropping and closing the file handler means the next setLoggingOn(true) creates a
			// new one, as long as defaultFileHandlerOn is still set.
			handlers.remove(fileHandler);
			logger.removeHandler(fileHandler);
			if (fileHandler != null) {
				fileHandler.close();
				fileHandler = null;
			}
		}
	}

	public static synchronized void setUseParentHandlersOn(boolean useParentHandlers) {
		logger.setUseParentHandlers(useParentHandlers);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(ex);
			throw error;
		}
	}
}
