/*
 * Declares what a PDF security handler provides: a password check against a document, and
 * decryption or encryption of bytes keyed by object number and generation.
 */
package com.brinemex.pdfone;

import java.io.IOException;

interface PdfEncryptionHandler {
	public void verifyPassword(PdfStdDocument doc, String userOrOwnerPassword) throws IOException, PdfException;
	public byte[] decrypt(byte[] encryptedBytes, int objNumber, int objGeneration, boolean isAnyType, boolean isString, boolean isStream) throws PdfException;
	public byte[] encrypt(byte[] bytesToEncrypt, int objNumber, int objGeneration) throws PdfException;
}
