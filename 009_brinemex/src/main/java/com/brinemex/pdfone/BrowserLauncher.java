/*
 * Hands a URL to an external handler chosen by the prefix of a system property. One branch
 * reflectively invokes a static one-argument method on a class looked up by name, a second runs a
 * fixed command line with the URL appended, and the fallback probes candidate programs and runs
 * the first one found. Any failure is shown in a dialog instead of being thrown.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class BrowserLauncher
{
	/**
	 * Parameter class for the reflective call, loaded on first use and then reused.
	 */
	static Class argumentClass;
	private static final String EMPTY = "";

	public static void openURL(String url)
	{		
		String osName = System.getProperty(CX.A(""));
		try
		{
			if(osName.startsWith(FdfParser.decode("")))
			{
				Class fileMgr = Class.forName(CX.A(""));
				Class[] parameterTypes = new Class[1];
				parameterTypes[0] = argumentClass == null ? (argumentClass = loadClass(CX.A(""))) : argumentClass;
				Method inst = fileMgr.getDeclaredMethod(FdfParser.decode(""), parameterTypes);
				inst.invoke(null, url);
			}
			else if(osName.startsWith(FdfParser.decode("")))
			{
				StringTokenizer st = new StringTokenizer(CX.A(""));
				// One extra slot is reserved so the URL becomes the last argument.
				String[] cmd = new String[st.countTokens() + 1];
				for(int i = 0; st.hasMoreTokens(); i++)
				{
					cmd[i] = st.nextToken();
				}
				cmd[cmd.length - 1] = url;
				Runtime.getRuntime().exec(cmd);
			}
			else
			{
				String[] browsers = new String[] { FdfParser.decode(""),
						CX.A(""), FdfParser.decode(""),
						CX.A(""), FdfParser.decode(""),
						CX.A("") };

				String browser = null;
				// Stops at the first candidate whose probe command exits with status 0; waitFor
				// blocks on each probe.
				for(int i = 0; i < browsers.length && browser == null; i++)
				{
					if(Runtime.getRuntime().exec(new String[] { FdfParser.decode(""), browsers[i] }).waitFor() == 0)
					{
						browser = browsers[i];
					}
				}
				if(browser == null)
				{
					throw new Exception(CX.A(""));
				}
				Runtime.getRuntime().exec(new String[] { browser, url });
			}
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null, FdfParser.decode("") + e.getLocalizedMessage());
		}
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// Wraps the checked exception in an Error, keeping it as the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
