/*
 * Accepts a key pair when the product key, decoded by KeyDecoder.decode and stripped of trailing
 * 'S' characters, equals the authorization key with its colons removed.
 */
package com.brinemex.pdfone;

class KeyVerifier
{
	static boolean verifyKey(String authorizationKey, String productKey) {
		return KeyVerifier.checkKeyPair(authorizationKey, productKey);		
	}
	
	private static boolean checkKeyPair(String authorizationKey, String productKey) 
	{
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < authorizationKey.length(); i++) 
		{
			char c = authorizationKey.charAt(i);
			
			if (c != ':')
			{
				buffer.append(c);
			}
		}

		String s = KeyDecoder.decode(productKey);

		// drop trailing 'S' padding characters
		int end = s.length() - 1;
		while (end >= 0 && s.charAt(end) == 'S')
		{
			end--;
		}

		return s.substring(0, end + 1).equals(buffer.toString());
	}

	private KeyVerifier()
	{
	}
}
