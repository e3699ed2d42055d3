package com.lorreren.common.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

// Downloads a file from a URL into a temporary file.

public class FileDownload {

	/**
	 * Stays null until the first getFileDownload call fills it.
	 */
	public static FileDownload download =null;
	
	public static boolean DEBUG=false;

	/**
	 * new URL throws MalformedURLException, an IOException, for an unknown protocol before any
	 * prefix check runs.
	 */
	public  File getRemoteFile(String address) throws IOException
	{
		System.out.println("downloading:" + address);
        URL url=new URL(address);

        // Create a connection to server
        if (address.startsWith("http://") || address.startsWith("https://") || address.startsWith("ftp://")) {
	        URLConnection con = url.openConnection();
	        // Timeouts are in milliseconds: 5 s to connect and 10 s between reads; when one
	        // expires, an IOException propagates.
	        con.setConnectTimeout(5000);
	        con.setReadTimeout(10000);
	        System.out.println("connect:" + address);

	        if(DEBUG)System.out.println("length:"+con.getContentLength());
	        if(DEBUG)System.out.println("type:"+con.getContentType());
	        InputStream input=con.getInputStream();
	        // An empty suffix gives the temporary file no extension.
	        File file=File.createTempFile("test123", "");
	        FileOutputStream output=new FileOutputStream(file);
	        byte[] data=new byte[1024];
	        int len=0;
	        // read returns -1 at end of stream, and only the len bytes filled on each pass are
	        // written.
	        while((len=input.read(data))!=-1)
	        {
	            output.write(data, 0, len);
	        }
	        if(DEBUG)System.out.println("size:"+file.length());
	        file.setReadOnly();
	        input.close();
	        output.close();
	        return file;
        }
        else if (address.startsWith("file://")) {
        	if(DEBUG)System.out.println("local file");
        	return new File(address.replace("file://", ""));
        }
        return null;
		
	}
	
    public boolean isURL(String address)
    {
    	boolean result = (address.startsWith("http://") || address.startsWith("https://") || address.startsWith("ftp://") || address.startsWith("file://"));
    	if (DEBUG)System.out.println(address + "-" + result);
    	return result;
    }
    
    public static FileDownload getFileDownload()
    {
    	if (null == download) {
    		download = new FileDownload();
    	}
    	return download;
    }

    /**
     * f2 is created or overwritten; copying ends when read returns 0 or less.
     */
    public void copyfile(File f1, File f2) throws IOException{
        InputStream in = new FileInputStream(f1);
        OutputStream out = new FileOutputStream(f2);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0){
          out.write(buf, 0, len);
        }
        in.close();
        out.close();
        if(DEBUG)System.out.println("File copied.");
      }
	
	public static void main(String[] args) throws IOException
	{
		File file=getFileDownload().getRemoteFile("http://media.example/mp3/03%20Passage.mp3");
		File newFile = new File("c:/test.mp3");
		// renameTo reports failure by returning false, not by throwing.
		boolean renamed = file.renameTo(newFile);
		if(DEBUG)System.out.println("renamed:" + renamed);

	}

}
