/*
 * Resolves property display strings from a resource bundle loaded once, for the default locale at
 * class load time. A key with no entry comes back wrapped in exclamation marks, so "Weight"
 * becomes "!Weight!" rather than causing an exception.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class PropertyNameResources {

    private static final String BUNDLE_NAME = "com.brinemex.xtremefontengine.PropertyNamesBundle";

    private static final ResourceBundle bundle;

    private PropertyNameResources() {
    }

    public static String getString(String key) {
        String s = null;
        try {
            s = bundle.getString(key);
        } catch (MissingResourceException e) {
            s = new StringBuffer().append('!').append(key).append('!').toString();
        }
        return s;
    }

    static {
        // If no bundle by this name can be found, getBundle throws MissingResourceException here
        // and the class fails to initialize.
        bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
    }
}
