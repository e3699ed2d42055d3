package com.cylebex.bridge;

import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
	Running a command in a separate thread and waiting for it a limited amount of time
*/
public final class ImageMagickCommand extends Thread
{
	private String program = "";
	private ArrayList args = new ArrayList();
	private String extraArg = ""; // single argument, added after all others
	private ArrayList extraArgs = new ArrayList();
	private int mode = Constants.DEFAULT_MODE;
	private String output = "";
	
	private AtomicBoolean finished = new AtomicBoolean(false);

	
	/**
		fills output field with result of command execution	
	*/
	@Override
	public final void run()
	{
		ArrayList cmd = new ArrayList();
		cmd.add(program);
		// Argument order is: program, extraArgs, args, then the single extraArg last.
		if(extraArgs != null && extraArgs.size() > 0 ) { cmd.addAll(extraArgs); }
		if(args != null && args.size() > 0 ) { cmd.addAll(args); }
		if(extraArg.length() > 0) { cmd.add(extraArg); }
		for(int i=0; i<cmd.size(); i++)
		{
			if(FileUtils.orEmpty((String)cmd.get(i)).length() == 0)
			{
				cmd.remove(i);
				// Steps the index back after a removal so the element shifted into slot i is
				// checked too.
				i--;
			}
		}
		String []cmdAr = new String[cmd.size()];
		cmd.toArray(cmdAr);
		output = FileUtils.runCommand(cmdAr,mode);
		// Set only after output is assigned, so a reader that sees finished as true also sees the
		// output.
		finished.set(true);
	}
	
	/**
		Running simple command line in separate thread for a limited amount of seconds, and retrieving the results
	*/
	public final static String runProcess(int maxSeconds,String command,String firstArg,String secondArg)
	{
		return runProcess(maxSeconds,command,firstArg,secondArg, splitArguments("") );
	}
	

	/**
		@param   arguments     Space separated argument list to pass further
	*/
	public final static String runProcess(int maxSeconds,String cmdName,String firstArg,String secondArg, String arguments)
	{
		return runProcess(maxSeconds,cmdName,firstArg,secondArg,splitArguments(arguments));
	}
	
	/**
		@param   extraArgs      Extra arguments already in array-list format
	*/
	public final static String runProcess(int maxSeconds,String cmdName,String firstArg,String secondArg, ArrayList extraArgs)
	{
		ArrayList al = new ArrayList();
		al.add(firstArg);
		return runProcess(maxSeconds,cmdName,al,secondArg,extraArgs);
	}
	
	/**
		@param args   argument list
			@param extraArg last argument
	*/
	public final static String runProcess(int maxSeconds, String firstArg,  ArrayList args, String extraArg, String extraArguments)
	{
		return runProcess(maxSeconds,firstArg, args, extraArg,splitArguments(extraArguments));
	}

	
	private final static String runProcess(int maxSeconds,String cmdName, ArrayList args, String extraArg, ArrayList arguments)
	{
		ImageMagickCommand runThread = new ImageMagickCommand();
		runThread.program = cmdName;
		runThread.args = args;
		runThread.extraArg = extraArg;
		runThread.extraArgs = arguments;
		runThread.start();
		int time = 0;
		int interval = 100;
	
		// sleep until finish or timeout
		while(time < maxSeconds *1000 && ! runThread.finished.get())
		{
			try
			{
				runThread.join(interval);
				// Time grows by the full interval even when join returns early, so the limit is
				// approximate.
				time += interval;
			}
			catch(InterruptedException ex)
			{
				break;
			}
		}
	

		// On timeout the thread keeps running and this returns the empty initial output.
		return runThread.output;
	}

	
	// ======================== PRIVATE STATIC METHODS =============================
	
	
	/**
		splits a space separated list of arguments for the command, dropping empty entries
	*/
	private final static ArrayList splitArguments(String arguments)
	{
		ArrayList result = new ArrayList();
		if(arguments != null && arguments.length() > 0)
		{
			// Splits on single spaces, so quoted arguments containing spaces are broken apart; the
			// empty pieces left by repeated spaces are dropped below.
			String[] split = arguments.split(" ");
			for(int i=0; i< split.length; i++)
			{
				if(FileUtils.orEmpty(split[i]).trim().length() > 0)
				{
					result.add(FileUtils.orEmpty(split[i]).trim());
				}
			}				
		}
		return result;
	}

	
}
