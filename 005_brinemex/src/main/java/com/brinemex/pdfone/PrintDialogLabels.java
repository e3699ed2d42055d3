package com.brinemex.pdfone;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides localized labels present in the print dialog.
 * <p>
 * Used internally.
 *
 */
class PrintDialogLabels
{
	/**
	 * Resource bundle name.
	 */
	private static final String BUNDLE_NAME = "com.brinemex.pdfone.PdfPrintDialogLabelResources"; //$NON-NLS-1$

	/**
	 * Resource bundle object.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Constructor.
	 */
	private PrintDialogLabels()
	{
	}

	/**
	 * Returns the localized print dialog label for the specified key, or the
	 * key enclosed in '!' characters if no label is found.
	 * 
	 * @param key
	 *            Print dialog label key value.
	 * @return Print dialog label name.
	 */
	protected static String getString(String key)
	{
		try 
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e) 
		{
			return '!' + key + '!';
		}
	}
}
