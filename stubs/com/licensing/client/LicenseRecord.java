package com.licensing.client;

/**
 * Stand-in for the licence record of the proprietary licensing client com.licensing.client (no
 * registry serves it). It always refuses: no licence record is found for any solution and key.
 */
public class LicenseRecord {

	private LicenseRecord() {
	}

	/** Licence of the solution for the key; always null (no licence). */
	public static LicenseRecord find(String solutionName, String licenseKey) {
		return null;
	}

	public boolean isExpired() {
		return true;
	}
}
