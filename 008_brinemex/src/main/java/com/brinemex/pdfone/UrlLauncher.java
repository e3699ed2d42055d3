package com.brinemex.pdfone;


import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * <b>UrlLauncher</b> is an internal utility class to open a URL.
 */
class UrlLauncher {

	private static final String EMPTY = ""; //$NON-NLS-1$
	
	static Class loadedClass;

	/**
	 * This loads the class specified and returns a Class object
	 * @param className the name of the class to load
	 * @return a Class object repersenting the class loaded
	 */
	static Class loadClass(String className) {
       	try {
        	return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	NoClassDefFoundError ce = new NoClassDefFoundError();
        	ce.initCause(e);
            throw ce;
        }
	}

	/**
	 * Splits the launcher command into its words and adds the URL as one
	 * further argument.
	 */
	private static String[] launcherCommand(String launcher, String url) {
		StringTokenizer st = new StringTokenizer(launcher);
		String[] cmd = new String[st.countTokens() + 1];
		int i = 0;
		while (st.hasMoreTokens())
			cmd[i++] = st.nextToken();
		cmd[i] = url;
		return cmd;
	}

	/**
	 * Opens the given URL with a launcher chosen by the operating system name;
	 * shows an error dialog if that fails.
	 * @param url uri of the resource
	 */
	public static void openURL(String url) {
		String osName = System.getProperty(Bitmap.d("")); //$NON-NLS-1$
		try {
			if (osName.startsWith(PdfSignature.decodeText(""))) { //$NON-NLS-1$
				Class fileMgr = Class.forName(Bitmap.d("")); //$NON-NLS-1$
				Method openURL = fileMgr.getDeclaredMethod(PdfSignature.decodeText(""), //$NON-NLS-1$
						new Class[] {loadedClass==null?(loadedClass=loadClass(Bitmap.d(""))):loadedClass}); //$NON-NLS-1$
				openURL.invoke(null, new Object[] { url });
			} // if
			else if (osName.startsWith(PdfSignature.decodeText(""))) { //$NON-NLS-1$
				Runtime.getRuntime().exec(launcherCommand(Bitmap.d(""), url)); //$NON-NLS-1$
			} // else if
			else {
				String[] browsers = {PdfSignature.decodeText(""), Bitmap.d(""), PdfSignature.decodeText(""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				    Bitmap.d(""), PdfSignature.decodeText(""), Bitmap.d("") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				String browser = null;
				for (int count = EMPTY.length(); count < browsers.length
						&& browser == null; count++)
					if (Runtime.getRuntime()
							.exec(new String[] { PdfSignature.decodeText(""), browsers[count] }).waitFor() == EMPTY.length() ) //$NON-NLS-1$
						browser = browsers[count];
				if (browser == null)
					throw new Exception(Bitmap.d("")); //$NON-NLS-1$
				else
					Runtime.getRuntime().exec(new String[] { browser, url });
			} // else
		} // try
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, new StringBuffer().append(PdfSignature.decodeText("")) //$NON-NLS-1$
					.append(e.getLocalizedMessage()).toString());
		} // catch
	}

}
