/*
 * Opens a URL in an external program, choosing how by a system property: one branch calls a static
 * method found by reflection with the URL as its only argument, another runs a fixed command with
 * the URL appended, and the last probes a list of candidate program names and starts the first one
 * found. Any exception is reported to the user in a message dialog and not rethrown.
 */
package com.brinemex.pdfone;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class BrowserLauncher {

    private static final String EMPTY = "";
        
    /**
     * Parameter type for the reflected method, loaded on first use and then reused.
     */
    static Class stringClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original as its cause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * Splits the command on whitespace and appends the argument as one final element, so spaces
     * inside it stay intact; a two-word command and a URL give a three-element array.
     */
    private static String[] commandWithArgument(String command, String argument) {
        StringTokenizer st = new StringTokenizer(command);
        String[] cmdarray = new String[st.countTokens() + 1];
        for (int i = 0; st.hasMoreTokens(); i++) {
            cmdarray[i] = st.nextToken();
        }
        cmdarray[cmdarray.length - 1] = argument;
        return cmdarray;
    }

    public static void openURL(String s) {
        // If the property is unset, s2 is null and the resulting exception ends in the dialog
        // below.
        String s2 = System.getProperty(PdfSignature.decode(""));
        try {
            if (s2.startsWith(PdfCell.decode(""))) {
            	Class handlerClass = Class.forName(PdfSignature.decode(""));
                Method handlerMethod = handlerClass.getDeclaredMethod(PdfCell.decode(""),
                                                               new Class[]{(stringClass != 
                                                                            null) ? stringClass
                                                                       	            : (stringClass = 
                                                                       	            	loadClass(PdfSignature.decode("")))});
                handlerMethod.invoke(null, new Object[] {s});
            }
            else if (s2.startsWith(PdfCell.decode(""))) {
            	Runtime.getRuntime().exec(commandWithArgument(PdfSignature.decode(""), s));
            }
            else {
            	// Candidate programs, tried in order until one is found
            	String[] browsers = {PdfCell.decode(""),
            						 PdfSignature.decode(""), 
            						 PdfCell.decode(""),
            						 PdfSignature.decode(""),
            						 PdfCell.decode(""),
            						 PdfSignature.decode(""),};      
            	String cmd = null;      
            	// Each candidate is checked by running a probe command with its name and waiting
            	// for it; exit status 0 marks it found and ends the loop.
            	for (int count = 0; count < browsers.length && cmd == null; count++) {         
            		if (Runtime.getRuntime().exec(new String[] {PdfCell.decode(""), browsers[count]})
            				.waitFor() == 0) {
            			cmd = browsers[count];         
            		}      
            	}
            	
            	if (cmd == null) {
            		throw new Exception(PdfSignature.decode(""));
            	} else {
            		// The URL is passed as its own array element, so the program receives it as
            		// one argument without shell parsing.
            		Runtime.getRuntime().exec(new String[] {cmd, s});      
            	}
            }
        } catch (Exception  exception) {
        	// The dialog has no parent window; its text is a fixed prefix followed by the
        	// exception's localized message.
        	JOptionPane.showMessageDialog(null, PdfCell.decode("") +
        			                      exception.getLocalizedMessage());
        }
    }
}
