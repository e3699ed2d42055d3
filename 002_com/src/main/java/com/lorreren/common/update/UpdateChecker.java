/*
 * Asks an update server for a download location for the current OS and version, and if one comes
 * back, asks the user in a Swing dialog whether to fetch it. getUpdateLocation downloads the reply
 * through FileDownload, and checkUpdates returns that location only when the user confirms.
 */
package com.lorreren.common.update;

import com.lorreren.LorreRen;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

public class UpdateChecker {
	
    /**
     * Built once at class initialization; getOS maps every non-mac system to "windows".
     */
    static String check_url = "http://updates.vendor.example/update.php?os=" + getOS() + "&version=" + LorreRen.version;
    
    public static String checkUpdates(Component c) {
      	String location = getUpdateLocation();
        if (location.length() > 5) {
        	System.out.println("update!!!");
  		  c.setVisible(true);
  		  String updateText= "New version is available. Do you want to download now?"; 
		  String updateTitle = "Update Available";
		  int result = JOptionPane.showConfirmDialog(c, updateText, updateTitle, JOptionPane.YES_NO_OPTION);
		  if (result == JOptionPane.YES_OPTION) return location;

        } else {
       	 	System.out.println("no update...");
        }
    	return null;
	 }
	
	/**
	 * The whole reply is decoded with the platform default charset; any exception is printed and
	 * "" returned.
	 */
	public static String getUpdateLocation()  {
		
		try {
			File file = FileDownload.getFileDownload().getRemoteFile(check_url);
			FileInputStream fi = new FileInputStream(file);
			int size = fi.available();
			System.out.println("size:"+ size);
			byte[] data=new byte[size];
			fi.read(data);
			String location = new String(data);
			fi.close();
	        if (!location.contains("http://")) return "";
	        return location;

		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getOS() {
    	if (OSDetector.isMac()) return "mac";
    	if (OSDetector.isWindows()) return "windows";
    	return "windows";
    }
}
