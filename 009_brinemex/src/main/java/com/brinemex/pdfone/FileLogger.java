/*
 * Appends messages to a log file whose path is the directory prefix followed by a fixed file name.
 * Both static methods are synchronized on the class, so writes and path changes don't interleave.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.FileWriter;
import java.io.IOException;

class FileLogger {
	static String loggingDirectory = "";
	static String logFileName = "PDFOneForJava.log";

	public static synchronized void logMessage(String message) {
		FileWriter logFile = null;
		try {
			// The true flag opens the file in append mode. IOExceptions are swallowed, and the
			// writer is closed in finally.
			logFile = new FileWriter(loggingDirectory + logFileName, true);
			logFile.write(message + (PdfBrush.decodeString("")));
		}
		catch(IOException e) {
		}
		finally {
			if(logFile != null)
				try {
					logFile.close();
				}
				catch(IOException e) {
				}
		}
	}

	public static synchronized void setLoggingDirectoryPath(String logDirectoryPath) {
		loggingDirectory = logDirectoryPath;
		// A blank path is stored unchanged, so the file name is then resolved on its own as a
		// relative path.
		if(!loggingDirectory.trim().equals("") && !loggingDirectory.endsWith(PdfTextFontInfo.decodeString("")))
			loggingDirectory += PdfBrush.decodeString("");
	}
}
