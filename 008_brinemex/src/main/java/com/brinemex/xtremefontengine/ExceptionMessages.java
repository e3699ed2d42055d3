package com.brinemex.xtremefontengine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ExceptionMessages {
    private static final ResourceBundle messageBundle = ResourceBundle
            .getBundle("com.brinemex.xtremefontengine.XFEExceptionMessagesBundle");
    private static final String         bundleName    = "com.brinemex.xtremefontengine.XFEExceptionMessagesBundle";

    private ExceptionMessages() {
    }

    /**
     * Returns the exception message for the given message key, or the key
     * enclosed in '!' when the bundle has no such entry.
     */
    public static String getString(String key) {
        try {
            return messageBundle.getString(key);
        } catch (MissingResourceException e) {
            return new StringBuffer().append('!').append(key).append('!').toString();
        }
    }
}
