package com.licensing.client;

/**
 * Stand-in for the error reporting of the proprietary licensing client com.licensing.client:
 * reporting a licence error raises it, so the caller's licensed path does not go on.
 */
public final class LicenseErrors {

	private LicenseErrors() {
	}

	public static void report(LicenseError error) {
		throw new IllegalStateException("license error " + error.getCode() + ": " + error.getMessage());
	}
}
