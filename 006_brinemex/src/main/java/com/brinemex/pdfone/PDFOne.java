/*
 * Holds activation state shared across the package. activate passes both keys to PDFOneKeyVerifier
 * and records the result. After a successful check, demoMode becomes whether the authorization key
 * equals licenseKey; after a failed check it becomes true.
 */
package com.brinemex.pdfone;

public final class PDFOne {

	private static String licenseKey = "";

	private static boolean activated = false;

	private static boolean demoMode = true;

	public static void activate(String authorizationKey, String productKey) {
		if (authorizationKey == null || productKey == null) {
			activated = false;
		}
		if (authorizationKey == "" || productKey == "") {
			activated = false;
		}

		try {
			activated = PDFOneKeyVerifier.verifyKey(authorizationKey,
					productKey);
		} catch (Exception e) {
			activated = false;
		}
		if (activated)
			demoMode = authorizationKey.equals(licenseKey);
		else
			demoMode = true;
	}

	private PDFOne() {
	}

	static boolean isActivated() {
		return activated;
	}

	static boolean isDemoMode() {
		return demoMode;
	}
}
