/*
 * Opens a URL in a browser, choosing how by matching the start of a system property against two
 * prefixes. On the first match it calls a static method reflectively, and on the second it runs a
 * whitespace-split command with the URL appended. Otherwise it probes candidate commands and runs
 * the first whose probe exits with 0. Any Exception, including a NullPointerException when the
 * property is unset, is shown to the user in a message dialog instead of being thrown.
 */
package com.brinemex.pdfone;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class BrowserLauncher {

	private static final String emptyValue = "";

	public static void openURL(String url) {

		String osName = System.getProperty(PdfPagePresentation.G(""));

		try {

			if(osName.startsWith(PdfExtGraphicState.G(""))) {
				Class fileMgr = Class.forName(PdfPagePresentation.G(""));
				// The parameter type is loaded by loadClass on first use and kept in cachedClass
				// for later calls.
				Method openURL = fileMgr.getDeclaredMethod(PdfExtGraphicState.G(""),
						cachedClass == null ? (cachedClass = loadClass(PdfPagePresentation.G(""))) : cachedClass);
				openURL.invoke(null, new Object[] {url});
			}
			else if (osName.startsWith(PdfExtGraphicState.G(""))) {
				Runtime.getRuntime().exec(commandWithArgument(PdfPagePresentation.G(""), url));
			}
			else { 
				String[] browsers = {PdfExtGraphicState.G(""), PdfPagePresentation.G(""),
						PdfExtGraphicState.G(""), PdfPagePresentation.G(""), 
						PdfExtGraphicState.G(""), PdfPagePresentation.G("")};
				String browser = null;
				// The loop stops at the first candidate whose probe process exits with 0; each
				// probe blocks in waitFor until its process ends.
				for (int count = 0; count < browsers.length && browser == null; count++)

					if(Runtime.getRuntime().exec(new String[] {PdfExtGraphicState.G(""), browsers[count]}).waitFor() == 0)
						browser = browsers[count];
				if(browser == null)
					throw new Exception(PdfPagePresentation.G(""));
				else
					Runtime.getRuntime().exec(new String[] {browser, url});	
			}
		}
		catch (Exception e)	{
			JOptionPane.showMessageDialog(null, PdfExtGraphicState.G("") + e.getLocalizedMessage());
		}
	} 




	static Class cachedClass;

	/**
	 * Splits the command on whitespace and adds the argument as one last element, so spaces in the
	 * URL are not split: "a b" with url gives {"a", "b", url}.
	 */
	private static String[] commandWithArgument(String command, String argument) {
		StringTokenizer st = new StringTokenizer(command);
		String[] cmdarray = new String[st.countTokens() + 1];
		for (int i = 0; st.hasMoreTokens(); i++)
			cmdarray[i] = st.nextToken();
		cmdarray[cmdarray.length - 1] = argument;
		return cmdarray;
	}



	static Class loadClass(String className) {

		Class retval = null;
		try {
			retval = Class.forName( className );
		}
		catch (ClassNotFoundException e) {
			// ClassNotFoundException becomes an unchecked NoClassDefFoundError that keeps the
			// cause; being an Error, it escapes the catch of Exception in openURL.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
		}
		return retval;
	}
}
