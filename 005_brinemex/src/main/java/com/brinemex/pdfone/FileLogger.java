/*
 * Appends messages to a log file whose path is the directory prefix joined to a fixed file name.
 * The file is opened and closed on every call, and write failures are swallowed.
 * setLoggingDirectoryPath adjusts the prefix so that a plain concatenation forms the path.
 */
package com.brinemex.pdfone;

import java.io.FileWriter;
import java.io.IOException;

class FileLogger {
    static String logFileName = "PDFOneForJava.log";
    static String loggingDirectoryPath = "";
    
    public static synchronized void logMessage(String msg){
        FileWriter fw = null;
        try {
            // The true flag opens the file in append mode, so earlier log lines are kept.
            fw = new FileWriter(loggingDirectoryPath + logFileName, true);
            fw.append(msg + PdfTextState.decodeString(""));
        } catch (IOException e) {
            // failures to write the log are ignored
        }
        finally{
            if(fw != null)
                try {fw.close();} catch(IOException e){}
        }
    }
    
    public static synchronized void setLoggingDirectoryPath(String directoryPath){
        FileLogger.loggingDirectoryPath = directoryPath;
        // A blank path is kept unchanged, so the file name is used on its own.
        if(!FileLogger.loggingDirectoryPath.trim().equals("") && !FileLogger.loggingDirectoryPath.endsWith(PdfViewerPageDisplaySettings.decodeString(""))){
            FileLogger.loggingDirectoryPath = FileLogger.loggingDirectoryPath + PdfTextState.decodeString("");
        }
    }
}
