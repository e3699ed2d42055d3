/*
 * Accepts the key pair only when the API key with colons removed equals the decoded product key
 * with trailing 'S' characters dropped; exceptions from decoding reach the caller. Comparison is
 * exact and case-sensitive.
 */
package com.brinemex.pdfone;

class KeyVerifier {
	private KeyVerifier() {
		
	}

	static boolean verifyKey(String apiKey, String productKey) {
		return matchesKey(apiKey, productKey);
	}

	private static boolean matchesKey(String apiKey, String productKey) {
		StringBuffer apiKeyNoColons = new StringBuffer();
		char ch;
		int productKeyEndIndex;
		for (int index = 0; index < apiKey.length(); index++) {
			if ((ch = apiKey.charAt(index)) != ':') {
				apiKeyNoColons.append(ch);
			}
		}
		productKeyEndIndex = (productKey = KeyDecoder.decodeProductKey(productKey)).length() - 1;
		while (productKeyEndIndex >= 0) {
			if (productKey.charAt(productKeyEndIndex) != 'S') {
				break;
			}
			productKeyEndIndex--;
		}
		return productKey.substring(0, productKeyEndIndex + 1).equals(apiKeyNoColons.toString());
	}
}
