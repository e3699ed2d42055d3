/*
 * Looks up print dialog labels in a resource bundle that is loaded once, at class initialization.
 * A missing key returns the key wrapped in exclamation marks, e.g. !Copies!.
 */
package com.brinemex.pdfone;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class PrintDialogLabels {

	private static final String bundleName =
    "com.brinemex.pdfone.PdfPrintDialogLabelResources";
	private static final ResourceBundle resourceBundle =
    ResourceBundle.getBundle(bundleName);

	private PrintDialogLabels() {
	}

	protected static String getString(String key) {
		try {
			return resourceBundle.getString(key);
		} 
		catch (MissingResourceException mre) {
			return new StringBuffer().append('!').append(key).append('!').toString();
		}
	}
}
