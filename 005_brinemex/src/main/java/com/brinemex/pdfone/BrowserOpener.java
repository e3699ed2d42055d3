/*
 * Opens a URL in an external viewer, choosing the method by the prefix of a system property. It
 * either invokes a static method found by reflection, runs a command with the URL appended, or
 * probes candidate command names and launches the first one that exits with 0. Any Exception ends
 * in a message dialog rather than propagating.
 */
package com.brinemex.pdfone;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class BrowserOpener
{
	private final static String EMPTY = "";
	
	public static void openURL(String url)
	{
		String propertyValue = System.getProperty(PdfPagePresentation.decodeString(EMPTY));
		try 
		{
			if (propertyValue.startsWith(PdfSignature.decodeString(EMPTY)))
			{
			    Class targetClass = Class.forName(PdfPagePresentation.decodeString(EMPTY));
			    Method targetMethod = targetClass.getDeclaredMethod(PdfSignature.decodeString(EMPTY), 
			    	new Class[] { cachedParameterClass != null ? cachedParameterClass : (cachedParameterClass = classForName(PdfPagePresentation.decodeString(EMPTY))) });
			    targetMethod.invoke(null, new Object[] { url });
			}
			else if (propertyValue.startsWith(PdfSignature.decodeString(EMPTY)))
			    Runtime.getRuntime().exec(commandWithArgument(PdfPagePresentation.decodeString(EMPTY), url));
			else 
			{ 
			    // try each candidate command until one is found
			    String[] browsers = { 
			        PdfSignature.decodeString(EMPTY), PdfPagePresentation.decodeString(EMPTY), PdfSignature.decodeString(EMPTY), 
			        PdfPagePresentation.decodeString(EMPTY), PdfSignature.decodeString(EMPTY), PdfPagePresentation.decodeString(EMPTY)
			    };
			    String browser = null;
			    // Each probe runs a command with a candidate name and blocks until it exits. The
			    // first candidate whose probe returns 0 is chosen.
			    for (int count = 0; count < browsers.length && browser == null; count++)
			        if (Runtime.getRuntime().exec( new String[] 
			        	{ PdfSignature.decodeString(EMPTY), browsers[count] })
			        	.waitFor() == 0)
			           browser = browsers[count];
			    if (browser == null)
			        throw new Exception(PdfPagePresentation.decodeString(EMPTY));
			    else
			    	Runtime.getRuntime().exec(new String[] {browser, url});
			}
		} 
		catch (Exception e)
		{
		    JOptionPane.showMessageDialog(null, new StringBuffer()
		    	.append(PdfSignature.decodeString(EMPTY)).append(e.getLocalizedMessage()).toString());
		}
	}

	// splits the command prefix as Runtime.exec(String) would and passes the
	// argument on as a single element
	private static String[] commandWithArgument(String prefix, String argument)
	{
		// Tokenises on whitespace. If the prefix does not end in whitespace, the argument is glued
		// to the last token: prefix "a b" and argument "u" give ["a", "bu"], while "a b " gives
		// ["a", "b", "u"]. An empty prefix gives just [argument].
		List command = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(prefix);
		while (tokens.hasMoreTokens())
			command.add(tokens.nextToken());
		boolean joinLast = !command.isEmpty()
			&& " \t\n\r\f".indexOf(prefix.charAt(prefix.length() - 1)) < 0;
		if (joinLast)
			command.set(command.size() - 1, (String) command.get(command.size() - 1) + argument);
		else
			command.add(argument);
		return (String[]) command.toArray(new String[command.size()]);
	}

	/**
	 * Filled lazily on the first reflective call and reused after that.
	 */
	static Class cachedParameterClass;

	static Class classForName(String className)
	{
		try
		{
			return (Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			// Wraps the failure in an Error, which escapes the catch (Exception) in openURL.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
