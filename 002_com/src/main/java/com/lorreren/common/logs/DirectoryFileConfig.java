/*
 * Finds the application's data directory and its logs and Temp subdirectories, creating them when
 * they are missing. getDataDir picks a platform location through OSDetector and falls back to a
 * relative data folder. The two instance methods build their paths from its absolute path. Nothing
 * is cached, so each call resolves the directory again.
 */
package com.lorreren.common.logs;

import com.lorreren.common.update.OSDetector;

import java.io.File;

public class DirectoryFileConfig {

	static boolean DEBUG = true;
	
	static boolean localDir = false;

	static String app = "LorreRen";
	
	
	/**
	 * Gets data directory.   Checks for existence
	 */
	public static File getDataDir() {
		// localDir forces the relative data folder and skips the creation step below.
		if (localDir)
			return new File("data");
		File dir = null;
		if ( OSDetector.isWindows())
			dir = getDataDir_Win();
		// Both checks run, so if both report true the Mac result wins.
		if ( OSDetector.isMac() )
			dir = getDataDir_Mac();
		if (dir == null)
			dir = new File("data");
		
		//Create if it doesn't exist
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static File getDataDir_Mac() {
		// mkdir creates only the last level. If Application Support is absent the directory stays
		// missing here, and mkdirs in getDataDir then creates the full path.
		File dir = new File(System.getProperty("user.home") + "/Library/Application Support/"+app + "/");
		if (!dir.exists())
			dir.mkdir();
		return dir;
	}

	/**
	 * Returns null when ALLUSERSPROFILE is unset, so getDataDir falls back. Otherwise it returns
	 * the app folder directly under that path if it exists, or else the first subfolder that holds
	 * one.
	 */
	private static File getDataDir_Win() {
		String dir = System.getenv("ALLUSERSPROFILE");
		if (dir!=null) {
			dir += "/"+app+"/";
			if (new File(dir).exists()) {
				if (DEBUG)
					System.err.println("Data dir2:"+dir);
				return new File(dir);
			} 
			else {
				
				File allusers = new File(System.getenv("ALLUSERSPROFILE"));
				String[] subs = allusers.list();
				for (String s : subs) {
					String option = System.getenv("ALLUSERSPROFILE")+"/"+s+"/"+app+"/";
					if (DEBUG) System.out.println("Option:"+option);
					if (new File(option).exists()) {
						// When no subfolder matches, dir still holds the direct path, and that
						// path is the one created below.
						dir = option;
						break;
					}
				}
				dir = dir.replace("/", "\\");
				if (DEBUG)
					System.err.println("Data dir3:"+dir);
				File dirFile = new File(dir);
				dirFile.mkdir();
				return dirFile;

			}
		}
		if (DEBUG)
			System.err.println("Data dir1:"+dir);
		return null;
	}


	public File getLogsLocation() {
		File logs = new File(getDataDir().getAbsolutePath()+"/logs/");
		 if(!logs.exists())
		 {
			 System.out.println("Create Logs Directory");
			 // A failed mkdir is only reported; the File is returned either way.
			 boolean success = logs.mkdir();
			 if(!success)
			 {
				 System.out.println("Can't create logs directory");
			 }
		 }   
		return logs;
	}
	
	
	public File getTempLocation() {
		String dir = getDataDir().getAbsolutePath()+"/Temp/";
		File logs = new File(dir);
		 if(!logs.exists())
		 {
			 boolean success = logs.mkdir();
			 if(!success)
			 {
				 System.out.println("Temp could not be created: "+dir);
			 }
		 }   
		return logs;
	}

}
