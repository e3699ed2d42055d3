package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class UrlOpener {
  private static final String EMPTY = "";
  static Class browserClass;

  public static void openURL(String url) {
    String osName = System.getProperty(PdfPageTextCache.decodeString(""));
    try {
      if (osName.startsWith(TtcReader.unscramble(""))) {
        Class fileMgr = Class.forName(PdfPageTextCache.decodeString(""));

        Method openURL = fileMgr.getDeclaredMethod(TtcReader.unscramble(""),
          (UrlOpener.browserClass == null)
          ? (UrlOpener.browserClass = UrlOpener.classForName(PdfPageTextCache.decodeString("")))
          : UrlOpener.browserClass);

        openURL.invoke(null, url);
      }
      else if (osName.startsWith(TtcReader.unscramble(""))) {
        StringTokenizer tokens = new StringTokenizer(PdfPageTextCache.decodeString(""));
        String[] command = new String[tokens.countTokens() + 1];
        for (int i = 0; i < command.length - 1; i++) {
          command[i] = tokens.nextToken();
        }
        command[command.length - 1] = url;
        Runtime.getRuntime().exec(command);
      }
      else {
        String[] browsers = {TtcReader.unscramble(""), PdfPageTextCache.decodeString(""),
          TtcReader.unscramble(""), PdfPageTextCache.decodeString(""),
          TtcReader.unscramble(""), PdfPageTextCache.decodeString("")};

        String browser = null;

        // Use the first candidate that the lookup command reports as available
        for (int count = 0; count < browsers.length && browser == null; count++) {
          if (Runtime.getRuntime().exec(new String[] {TtcReader.unscramble(""),
            browsers[count]}).waitFor() == 0) {
              browser = browsers[count];
          }
        }

        if (browser == null) {
          throw new Exception(PdfPageTextCache.decodeString(""));
        }

        Runtime.getRuntime().exec(new String[] {browser, url});
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, new StringBuffer()
        .append(TtcReader.unscramble(""))
        .append(e.getLocalizedMessage()).toString());
    }
  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
    }
  }
}
