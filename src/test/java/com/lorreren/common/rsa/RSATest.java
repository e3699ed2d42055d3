package com.lorreren.common.rsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** The registration key check's RSA, through RSAToString as About uses it, with a key pair made here. */
class RSATest {

	@Test
	void aKeyDecryptsToItsTextAndAnAlteredKeyDoesNot() throws Exception {
		Random random = new Random(8);
		BigInteger p = BigInteger.probablePrime(160, random);
		BigInteger q = BigInteger.probablePrime(160, random);
		BigInteger e = BigInteger.valueOf(65537);
		BigInteger n = p.multiply(q);
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		RSAToString rts = new RSAToString(new RSA(e, n, d));

		String key = rts.doEncryption("Jane Examplempl1001");
		assertEquals("Jane Examplempl1001", rts.doDecryption(key));
		String altered = (key.charAt(0) == '1' ? '2' : '1') + key.substring(1);
		assertNotEquals("Jane Examplempl1001", rts.doDecryption(altered));

		RSA rsa = new RSA(e, n, d);
		BigInteger m = new BigInteger("123456789");
		assertEquals(m, rsa.verify(rsa.sign(m)));
		assertThrows(RsaException.class, () -> rsa.decrypt(n)); // a block must be below the modulus
	}
}
