package com.cylebex.cache;

import com.converter.engine.ConverterInstance;
import com.converter.engine.ConverterStartCommand;
import com.converter.engine.ConverterState;
import com.converter.engine.ConverterStopCommand;
import com.cylebex.convert.Log;
import com.cylebex.utils.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the wrapper around the actual SvgConverter instance and handles 
 * certain things like recycling the Instance if need be etc.
 * 
 *
 *
 */
 final class SvgConverterInstance
{
	/** Holds the source svg file from the original request */
	private File sourceFile = null;
	
	/** Holds handle to the actual SVG converter instance */
	private ConverterInstance converter = null;
	
	/** Holds the work directory for the svg converter to work with */
	private String workDir = null;
	
	/** Number of times this instance was used so far */
	private int usageCount = 0;
	
	/** Maximum number of times we allow this instance to be used */
	private int maxUsages = 0;
	
	/** Path to the Converter Executable */
	private String converterPath = null;
	
	/** Timeout for booting the converter in seconds */
	private int bootTimeout = 30;
	
	/** Unique Per instance Id to support multiple instances */
	private static AtomicInteger instanceCounter = new AtomicInteger (0);
	
	/** Instance id for this instance */
	private int instanceId = 0;
		
	
	/**
	 * Set the source file to be set on the instance.
	 * Source the file from the original request.
	 * 
	 * @param file
	 */
	public final void setSourceFile (File file)
	{
		sourceFile = file;
	}
	
	/**
	 * Set the converter path for the Converter Instance
	 * @param path
	 */
	public final void setConverterPath (String path)
	{
		converterPath = path;
	}
	
	/**
	 * Accepts a timeout value; the value is not stored
	 * @param timeout
	 */
	public final void setTimeout (int timeout, TimeUnit unit)
	{
		unit.toMillis (timeout);
	}
	
	/**
	 * Set the maximum number of times this instance 
	 * is allowed to be used. After MaxUsages number of
	 * times, the instance is recycled
	 * 
	 * @param maxUsages
	 */
	public final void setMaxUsages (int maxUsages)
	{
		this.maxUsages = maxUsages;
	}
	
	/**
	 * Set the work directory for the instance, if you want to.
	 * 
	 * @param dir
	 */
	public final void setWorkDir (String dir)
	{
		workDir = dir;
	}
	
	/**
	 * Set Boot Timeout
	 * 
	 * @param timeout
	 */
	public final void setBootTimeout (int timeout)
	{
		bootTimeout = timeout; 	
	}

	/**
	 * Return the instance of the Svg converter, if instance started already, 
	 * get the existing one otherwise start the converter.
	 * Note: Once the instance is started, the source file 
	 * can no longer be changed.
	 *  
	 * @return ConverterInstance
	 */
	public final ConverterInstance getConverter () 
	{
		
		if (converter == null) 
		{
			startConverter ();
		} 		
		return converter;
	}
	
	/**
	 * Start the converter and wait while it is busy booting, with a time limit
	 */
	private void startConverter ()
	{		
		// Each start takes a fresh id, so a recycled converter logs under a new svgid.
		instanceId = instanceCounter.incrementAndGet ();
		
		Log.info (getLogPrefix () + "starting svg converter instance...");
		
		converter = new ConverterInstance (converterPath,sourceFile,workDir);
		converter.execute (new ConverterStartCommand ());
		
		int intervalDelay = 100;
		int totalDelay = 0;
		// The wait ends when the state leaves BUSY; after a timeout the converter is kept even
		// though it may still be booting.
		while (converter.getState () == ConverterState.BUSY)
		{
			FileUtils.sleep (intervalDelay);
			totalDelay += intervalDelay;

			// The integer division rounds down, so with bootTimeout 30 the loop gives up only
			// after about 31 seconds.
			if ((totalDelay/1000) > bootTimeout)
			{				
				Log.warn (getLogPrefix () + "svg converter booting timeout, please increase svg_boot_timeout " +
					         "or check the svg converter installation path: " + converterPath);
				break;
			}
		}		
	}

	/**
	 * Return log prefix
	 * 
	 * @return
	 */
	public final String getLogPrefix ()
	{
		return "[svgid: " + instanceId + "] ";
	}

	/**
	 * It will record the number of uses for the rendering
	 *  and if they are greater than the max usage limits
	 *  then it recycles the converter instance
	 * 
	 * 
	 */
	public final void recordUsage () 
	{
		// The count goes up before the checks, so with maxUsages 50 the converter restarts on the
		// 51st recorded use.
		usageCount++;
		
		//If converter ran into errors, recreate the instance
		if ((converter != null) && 
			(converter.getState ().isError ()))
		{
			// A converter in an error state is restarted here and its usage count goes back to
			// zero, so the limit check below does not restart it again.
			stopConverter();
			startConverter();		
		}
		
		if (usageCount > maxUsages)
		{
			stopConverter();
			startConverter();		
		}
	}
	
	/**
	 * Stops the converter instance, if started, and resets the usage count
	 */
	final public void stopConverter ()
	{
		if (converter != null)
		{
			Log.info (getLogPrefix () + "stopping svg converter instance...");
			
			ConverterState lastState = converter.getState ();
			
			// The stop command is sent only to a healthy converter; one in an error state is just
			// dropped.
			if (!lastState.isError ())
			{
				converter.execute (new ConverterStopCommand ());
			}		
			
			// Setting converter to null makes the next getConverter call start a new instance.
			usageCount = 0;
			converter = null;
		}
	}
	
	protected final void finalize () throws Throwable
	{
		stopConverter ();
		super.finalize ();
	}
}
