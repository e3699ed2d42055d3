package com.brinemex.pdfone;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up user-visible messages by key in the bundle.
 */
public class PdfMessages {

    private static final String bundleName =
            "com.brinemex.pdfone.PDFOneMessagesBundle";
    /**
     * Loaded once when the class initialises; a missing bundle makes class initialisation fail.
     */
    private static final ResourceBundle bundle =
            ResourceBundle.getBundle(bundleName);

    /**
     * Default constructor. Hidden.
     */
    private PdfMessages() {

    }

    /**
     * Returns the message for the given key. If the key is not found,
     * the key itself enclosed in "!"s is returned.
     */
    public static String getMessage(String key) {
        String msg;
        try {
            msg = bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key becomes "!key!" so the message still names the key instead of
            // throwing.
            msg = new StringBuffer().append('!').append(key).
                append('!').toString();
        }
        return msg;
    }

    /**
     * Returns the message for the given key, as getMessage does.
     */
    public static String getString(String key) {
        return getMessage(key);
    }
}
