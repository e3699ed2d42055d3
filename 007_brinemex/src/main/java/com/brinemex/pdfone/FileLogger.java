/*
 * Appends each message plus a trailing string to a log file made by joining logDirectory and
 * logFileName. setLoggingDirectoryPath sets the directory and adds a suffix unless the path
 * already ends with the expected one. Both methods are synchronized on the class, so a directory
 * change cannot interleave with a write.
 */
package com.brinemex.pdfone;

import java.io.FileWriter;
import java.io.IOException;

class FileLogger {
    static String logDirectory = "";
    static String logFileName = "PDFOneForJava.log";

    public static synchronized void setLoggingDirectoryPath(String directory) {
        logDirectory = directory;
        // A blank directory gets no suffix appended, and a null argument throws
        // NullPointerException at trim().
        if (!directory.trim().equals(""))
            if (!directory.endsWith(PdfAction.decodeString("")))
                logDirectory = (new StringBuffer()).insert(0, logDirectory).append(PdfExtGraphicState.decodeString("")).toString();
    }

    public static synchronized void logMessage(String message) {
        FileWriter logFileWriter = null;
        try {
            // Opens in append mode so messages build up across calls, and any IOException is
            // swallowed so logging does not fail the caller.
            logFileWriter = new FileWriter((new StringBuffer()).insert(0, logDirectory).append(logFileName).toString(), true);
            logFileWriter.append((new StringBuffer()).append(message).append(PdfAction.decodeString("")).toString());//$NON-NLS-1$
        } catch (IOException ex) {
        } finally {
            // Closing in finally releases the file even when the append fails.
            try {
                if (logFileWriter != null)
                    logFileWriter.close();
            } catch (IOException ex) {
            }
        }
    }
}
