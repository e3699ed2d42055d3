package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/*
 * Statically holds the engine's enabled and tampered state.
 */
public final class XtremeFontEngine {
    // PACKAGE-ACCESSIBLE METHODS --------------------------------------------

    // Marks the engine as tampered and disables it when a class with the
    // checked name prefix is found on the current call stack.
    static void checkInstrumentation() {
        if (!isTampered()) {
            StackTraceElement[] stackTrailList = new Throwable().getStackTrace();
            for (int i = 0; i < stackTrailList.length; i++) {
    if (stackTrailList[i].getClassName().startsWith(FormatterClosedException_.G(""))) {
    tampered = true;
    enabled = false;
    }
    }
    }
    }

    private XtremeFontEngine() {
        // does nothing
    }

    static boolean isTampered() {
        return tampered;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static private String unusedText = "";
    static private boolean unusedFlag;

    static boolean enabled = true;
    static private boolean tampered = false;
}
