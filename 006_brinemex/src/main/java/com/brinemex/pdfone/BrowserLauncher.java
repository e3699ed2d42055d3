/*
 * Opens a URL by one of three routes chosen from the prefix of a system property: a reflective
 * static call, a single command line, or probing candidate programs and then launching the first
 * that answers. loadClass and rethrow turn a missing class into an unchecked error, and
 * stringClass caches the loaded parameter type between calls. Every failure ends in a message
 * dialog rather than an exception to the caller.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class BrowserLauncher
{
	static Class stringClass;
	
  private static final String EMPTY = "";
  
  /**
   * Opens specified URL 
   * @param url the URL to open
   */
  public static void openURL(String url) 
  { 
      String osName = System.getProperty(PdfCCITT4DecodeFilter.unscrambleString("")); 
      try 
      { 
          // If the property is unset, the NullPointerException from startsWith is caught below and
          // shown in the dialog.
          if (osName.startsWith(PdfPatternGraphicsState.decode(""))) 
          { 
              Class clazz = Class.forName(PdfCCITT4DecodeFilter.unscrambleString("")); 
              // The parameter type is loaded once and kept in stringClass; invoking with a null
              // target requires the found method to be static.
              Method method = clazz.getDeclaredMethod(PdfPatternGraphicsState.decode(""), (stringClass == null) ? (stringClass = loadClass(PdfCCITT4DecodeFilter.unscrambleString(""))) : stringClass); 
              method.invoke(null, url); 
          } 
          else if (osName.startsWith(PdfPatternGraphicsState.decode(""))) 
          { 
              Runtime.getRuntime().exec(commandWith(PdfCCITT4DecodeFilter.unscrambleString(""), url)); 
          } 
          else 
          {
              String[] browsers = 
                  {PdfPatternGraphicsState.decode(""), PdfCCITT4DecodeFilter.unscrambleString(""), PdfPatternGraphicsState.decode(""), PdfCCITT4DecodeFilter.unscrambleString(""), PdfPatternGraphicsState.decode(""), PdfCCITT4DecodeFilter.unscrambleString("")}; 
              String browser = null; 
              // Candidates are probed in array order, and the loop stops at the first whose probe
              // exits with status 0; waitFor blocks until each probe ends.
              for (int count = 0; count < browsers.length && browser == null; count++) 
                  if (Runtime.getRuntime().exec(new String[] 
                      {PdfPatternGraphicsState.decode(""), browsers[count]}).waitFor() == 0) 
                      browser = browsers[count]; 
              if (browser == null) 
                  throw new Exception(PdfCCITT4DecodeFilter.unscrambleString("")); 
              else 
              { 
                  Runtime.getRuntime().exec(new String[] 
                      {browser, url}); 
              } 
          } 
      } 
      catch (Exception e) 
      { 
          JOptionPane.showMessageDialog(null, new StringBuffer().append(PdfPatternGraphicsState.decode("")).append(e.getLocalizedMessage()).toString()); 
      } 
  }
	  
	  /**
	   * Splits prefix on whitespace and appends url as a final, unsplit argument; prefix "a b"
	   * with url "u" gives {"a", "b", "u"}, and an empty prefix gives {url}.
	   */
	  private static String[] commandWith(String prefix, String url) {
		StringTokenizer st = new StringTokenizer(prefix);
		String[] cmd = new String[st.countTokens() + 1];
		int i = 0;
		while (st.hasMoreTokens())
			cmd[i++] = st.nextToken();
		cmd[i] = url;
		return cmd;
	  }

	  static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * The cast to T is erased at run time, so t propagates unchanged while callers need not
	 * declare it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
