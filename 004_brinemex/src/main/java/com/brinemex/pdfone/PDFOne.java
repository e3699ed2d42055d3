package com.brinemex.pdfone;

/**
 * Holds the license state of PDFOne.
 */
public final class PDFOne {
    /**
     * Whether PDFOne runs in trial mode.
     */
    private static boolean trialMode = true;
    /**
     * Whether a valid key has been supplied.
     */

    private static boolean licensed = false;

	private static String expectedKey = "" ;

	/**
     * Checks the given authorization and product keys and updates
     * the license state.
     */
    public static void activate (String pdfOneAuthorizationKey, String purchaseKey) {
		if (pdfOneAuthorizationKey == null || purchaseKey == null) {
			licensed = false;
		}
		if (pdfOneAuthorizationKey == "" || purchaseKey == "") {
			licensed = false;
		}
		try {
			licensed = PDFOne$1.checkKey (pdfOneAuthorizationKey, purchaseKey);
		} catch (Exception e) {
			licensed = false;
		}
		if (licensed)
			trialMode = pdfOneAuthorizationKey.equals (expectedKey);
		else
			trialMode = true;
    }

    private PDFOne() {}

    static boolean isTrialMode() {
        return trialMode;
    }
    static boolean isLicensed() {
        return licensed;
    }
}
