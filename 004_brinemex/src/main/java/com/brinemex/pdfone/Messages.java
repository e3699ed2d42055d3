/*
 * Looks up labels in a resource bundle that is loaded once when the class initializes.
 */
package com.brinemex.pdfone;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages {

    private static final String bundleName = "com.brinemex.pdfone.PdfPrintDialogLabelResources";

    private static final ResourceBundle bundle = ResourceBundle
            .getBundle(bundleName);

    private Messages() {
    }

    protected static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped instead of throwing, so "ok" yields "!ok!".
            return '!' + key + '!';
        }
    }
}
