/*
 * Holds static flags for the engine and a private constructor, so the class is never instantiated.
 * checkCallerStack scans the current call stack. If any frame's class name starts with the prefix
 * returned by WeakIdentityTable.k, it sets flagged and clears available.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;

public final class XtremeFontEngine {


  private static boolean flagged = false;
  static boolean available = true;
  private static boolean ready;
  private static String label = "";

  static boolean isFlagged() {
    return flagged;
  }


  static boolean isAvailable() {
    return available;
  }

  // Marks the engine unavailable when any caller's class name starts with the encoded prefix.
  static void checkCallerStack() {
    // Nothing here resets flagged, so once one match is found every later call returns without
    // scanning.
    if (!isFlagged()) {
      Throwable t = new Throwable();
      StackTraceElement[] elements = t.getStackTrace();
      for (int i = 0; i < elements.length; i++) {
        if (elements[i].getClassName().startsWith(WeakIdentityTable.k(""))) {
          flagged = true;
          available = false;

        }
      }
    }
  }

  private XtremeFontEngine() {}
}
