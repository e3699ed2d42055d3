package com.licensing.client;

/**
 * Stand-in for the licence error codes of the proprietary licensing client com.licensing.client.
 */
public enum LicenseError {

	NOT_LICENSED(1, "Product is not licensed"),
	EXPIRED(2, "License has expired");

	private final int code;
	private final String message;

	private LicenseError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/** Error of the code; unknown codes count as not licensed. */
	public static LicenseError fromCode(int code) {
		LicenseError[] all = values();
		for (int i = 0; i < all.length; i++) {
			if (all[i].code == code) {
				return all[i];
			}
		}
		return NOT_LICENSED;
	}
}
