package com.licensing.client;

/**
 * Stand-in for the feature encoder of the proprietary licensing client com.licensing.client. It
 * encodes the client features a licence grants; without licences there are none, so it gives null.
 */
public final class FeatureEncoder {

	private FeatureEncoder() {
	}

	public static String encode(String version, String iv, String product) {
		return null;
	}
}
