package com.brinemex.pdfone;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages {
    
    private static final ResourceBundle bundle;			

	private static final String bundleName =
        "com.brinemex.pdfone.PdfPrintDialogLabelResources"; 		
    
    static {
		/* Trying to get the resource bundle. */
		bundle = ResourceBundle.getBundle(bundleName);
	}				
    
    /**
     * Gets the string from bundle.
     * @param key the key of the message.
     * @return the string from bundle.
     */
    protected static String getString(String key) {		
		try {			
			return bundle.getString(key);
		} catch (MissingResourceException e) {			
			return '!' + key + '!';
		}
	} 
    
    /*
     * Messages class cannot be instantiated.
     */
    private Messages() {
        /* Empty block. */
    }
    
}
