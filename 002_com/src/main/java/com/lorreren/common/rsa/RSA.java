package com.lorreren.common.rsa;

import java.math.BigInteger;

/**
 * Textbook RSA on BigIntegers: a key of the public exponent, the modulus and the private
 * exponent. encrypt and verify raise to the public exponent, decrypt and sign to the private one,
 * all modulo the modulus.
 */
public class RSA {

	private final BigInteger publicExponent;
	private final BigInteger modulus;
	private final BigInteger privateExponent;

	public RSA(BigInteger publicExponent, BigInteger modulus, BigInteger privateExponent) {
		this.publicExponent = publicExponent;
		this.modulus = modulus;
		this.privateExponent = privateExponent;
	}

	public BigInteger encrypt(BigInteger message) throws RsaException {
		check(message);
		return message.modPow(publicExponent, modulus);
	}

	public BigInteger decrypt(BigInteger cipher) throws RsaException {
		check(cipher);
		return cipher.modPow(privateExponent, modulus);
	}

	public BigInteger sign(BigInteger message) throws RsaException {
		check(message);
		return message.modPow(privateExponent, modulus);
	}

	public BigInteger verify(BigInteger signature) {
		return signature.modPow(publicExponent, modulus);
	}

	/** A block must lie in [0, modulus) to survive the round trip. */
	private void check(BigInteger value) throws RsaException {
		if (modulus.signum() <= 0) {
			throw new RsaException("RSA modulus must be positive");
		}
		if (value.signum() < 0 || value.compareTo(modulus) >= 0) {
			throw new RsaException("RSA block out of range");
		}
	}
}
