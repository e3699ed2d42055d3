package com.cylebex.cache;

import com.cylebex.convert.Log;

import java.util.Calendar;

/**
 * The task to clean the PDF cache
 *
 * The task will put the current <b>Thread</b> into sleep for the given seconds
 * and then will close and remove the given item from the cache  <br>
 *
 *
 */
final public class CacheCleanTask  implements Runnable
{
	
	/** Source File Path represents the Cache Key */
	private String sourceFilePath = null;

	/** Number of seconds to wait for cleaning the Cache */
	private int seconds = 0;
	

	/**
	 * Cleans the Cache
	 */
	public final  void run ()
	{
		Log.debug("cleaning the cache for the sourceFilePath: " + sourceFilePath );
		
		// The wait is measured against wall-clock time, so an interrupted sleep is ignored and the
		// loop keeps waiting until the full delay has passed.
		long startMS = Calendar.getInstance ().getTime ().getTime ();
		// With seconds at zero or below, endMS is not after startMS and the loop is skipped, so
		// the entry is removed at once.
		long endMS = startMS + (seconds * 1000);
		long current = startMS;
		
		while ( current < endMS)
		{
			// Sleeps in one-second steps, so removal can happen up to about one second after the
			// requested delay.
			try {Thread.sleep (1000);} catch (InterruptedException ie){}
			current = Calendar.getInstance ().getTime ().getTime ();
		}
		
		//cleans the cache
		PdfDocumentCache.getInstance ().getCached (sourceFilePath);
	}

	/**
	 * private for preventing direct instantiation of the class
	 *
	 * @param sourceFilePath the cache key to clean
	 * @param seconds the number of seconds to wait before cleaning
	 *
	 */
	private CacheCleanTask (String sourceFilePath, int seconds)
	{
		super ();
		this.sourceFilePath = sourceFilePath;
		this.seconds = seconds;
	}
	
	/**
	 * Creates the <code>CacheCleanTask</code> and also creates the
 	 * <b>Thread</b> which starts the cleaning after the supplied seconds
	 */
	static public void start2 (String sourceFilePath, int seconds)
	{
		//Create the CacheCleanTask with the supplied values
		CacheCleanTask cct = new CacheCleanTask (sourceFilePath,seconds);	
		
		Thread  t = null;
		try 
		{
			// Each call starts its own thread, and nothing tracks that thread after it starts.
			t = new Thread (cct);
			t.start ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}
}
