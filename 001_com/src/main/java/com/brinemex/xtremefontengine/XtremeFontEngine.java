/*
 * Keeps two static flags and flips both once a stack inspection finds a matching class name:
 * checkTampering sets tampered to true and enabled to false, and the package-level getters report
 * them.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

public final class XtremeFontEngine {

    private static boolean loaded;

    private static String emptyString = "";
    static boolean enabled = true;
    private static boolean tampered = false;

    static boolean isTampered() {
        return tampered;
    }
    
    static boolean isEnabled() {
        return enabled;
    }
    
    private XtremeFontEngine() {
    }

    static void checkTampering() {
        // Skips the stack walk once tampered is set; nothing in this class resets it.
        if(XtremeFontEngine.isTampered())return;
        StackTraceElement[] stes = new Throwable().getStackTrace();
        for (int i = 0; i < stes.length; i++) {
            if (stes[i].getClassName().startsWith(FormatterClosedException_.D("")))
            {
                tampered = true;
                enabled = false;
            }
        }
    }
}
