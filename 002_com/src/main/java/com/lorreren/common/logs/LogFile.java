/*
 * Sends System.out and System.err into a new log file under the logs directory, deletes older log
 * files and then prints system information into the new file. The logs location comes from
 * DirectoryFileConfig. It also checks whether the com/lorreren package is loaded from a jar.
 */
package com.lorreren.common.logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;

public class LogFile {

	final static boolean DEBUG = true;
	
	public static void redirectOutput() {
		try {
			File dir = new DirectoryFileConfig().getLogsLocation();
			System.out.println("LOG DIR:"+dir.getAbsolutePath());
			
			if (!dir.exists()) {
				dir.mkdir();
			}
			// The name is output plus the current milliseconds plus .log, and the cleanup below
			// parses that number back into a time.
			File file = new File(new DirectoryFileConfig().getLogsLocation().getAbsolutePath()+"/output"+System.currentTimeMillis()+".log");
			
			System.out.println("LOG DIR:"+file.getAbsolutePath());
			if (!file.exists()) {
				file.createNewFile();
				System.out.println("Created");
			}


			FileOutputStream out = new FileOutputStream(file,false);
			// Autoflush is on, so each println reaches the file without an explicit flush.
			PrintStream pout = new PrintStream(out, true, "UTF8");
			System.setErr(pout);
			System.setOut(pout);

			//Clean up old files (> 1 week)
			File[] files = dir.listFiles();
			// The cutoff is one week earlier: 7*24*60*60*1000 = 604800000 ms, which fits in int
			// arithmetic.
			long time = System.currentTimeMillis()-7*24*60*60*1000;
			for (File f : files) {
				try {
				
					// Strips the first output and the first .log to get the timestamp;
					// replaceFirst takes a regex, so the dot matches any character. The file just
					// opened is newer than the cutoff and stays. Any name that does not parse is
					// deleted in the catch.
					long t = Long.parseLong(f.getName().replaceFirst("output", "").replaceFirst(".log", ""));
					if (t<time) {
						f.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.delete();
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			// If setup fails, output may stay on the console; system info is still printed
			// afterwards.
			JOptionPane.showMessageDialog(null, e.getMessage()+"-"+e.getStackTrace(), "Log Redirect Error", JOptionPane.ERROR_MESSAGE);
		}
		
		//Print System Info for Troubleshooting
		SystemInfo.printSystemInfo();

	}
	
	
	
	/**
	 * Asks the context class loader for each location of com/lorreren. A URL path that splits on
	 * !/ into exactly two parts, as jar URLs do, marks the code as running from a jar.
	 */
	public static boolean isRunningInJar() {
        boolean isJarFile = false;
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        assert classLoader != null;
        String path = "com/lorreren";
        try {
	        Enumeration<URL> resources = classLoader.getResources(path);
	        List<File> dirs = new ArrayList<File>();
	        dirs.add(new File(path));
	        while (resources.hasMoreElements()) {
	            URL resource = resources.nextElement();
	            String fileName = resource.getFile();
	            System.out.println(fileName);
	            String[] fileNameParts = fileName.split("!/");
	            if (fileNameParts.length == 2) {
	                isJarFile = true;
	            }
	        }
        } catch (IOException e) {
			e.printStackTrace();
		}
        return isJarFile;
    }
}
