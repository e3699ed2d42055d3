/*
 * Opens a URL in an external program, picking the method by the prefix of a system property. The
 * first branch invokes a static method, found by reflection, with the URL. The second runs a fixed
 * command with the URL as its last argument. The fallback probes candidate programs and launches
 * the first one found, and any failure is shown in a message dialog instead of being thrown.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class UrlOpener {
  private static final String EMPTY = "";
  /**
   * The parameter type for the reflective lookup, loaded on first use and then reused.
   */
  static Class browserClass;

  public static void openURL(String url) {
    String osName = System.getProperty(PdfException.decodeString(""));
    try {
      if (osName.startsWith(TtcReader.decode(""))) {
        Class fileMgr = Class.forName(PdfException.decodeString(""));

        Method openURL = fileMgr.getDeclaredMethod(TtcReader.decode(""),
          (UrlOpener.browserClass == null)
          ? (UrlOpener.browserClass = UrlOpener.classForName(PdfException.decodeString("")))
          : UrlOpener.browserClass);

        openURL.invoke(null, url);
      }
      else if (osName.startsWith(TtcReader.decode(""))) {
        StringTokenizer tokens = new StringTokenizer(PdfException.decodeString(""));
        // The array has one more slot than there are tokens: the tokens fill the front and the URL
        // goes last, so two tokens give three elements.
        String[] command = new String[tokens.countTokens() + 1];
        for (int i = 0; i < command.length - 1; i++) {
          command[i] = tokens.nextToken();
        }
        command[command.length - 1] = url;
        Runtime.getRuntime().exec(command);
      }
      else {
        String[] browsers = {TtcReader.decode(""), PdfException.decodeString(""),
          TtcReader.decode(""), PdfException.decodeString(""),
          TtcReader.decode(""), PdfException.decodeString("")};

        String browser = null;

        // Use the first candidate that the lookup command reports as available
        for (int count = 0; count < browsers.length && browser == null; count++) {
          // waitFor blocks until each probe ends. An exit status of 0 selects that candidate, and
          // the loop stops at the first match.
          if (Runtime.getRuntime().exec(new String[] {TtcReader.decode(""),
            browsers[count]}).waitFor() == 0) {
              browser = browsers[count];
          }
        }

        if (browser == null) {
          throw new Exception(PdfException.decodeString(""));
        }

        Runtime.getRuntime().exec(new String[] {browser, url});
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, new StringBuffer()
        .append(TtcReader.decode(""))
        .append(e.getLocalizedMessage()).toString());
    }
  }

  /**
   * Turns ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the original
   * exception as its cause.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
    }
  }
}
