/*
 * Declares a password check plus encryption and decryption of bytes, keyed by the owning object's
 * number and generation.
 */
package com.brinemex.pdfone;

import java.io.IOException;

interface EncryptionHandler {

	void verifyPassword(PdfStdDocument doc, String password) throws IOException,
			PdfException;

	byte[] encrypt(byte[] bytesArray, int parent_objNum, int parent_genNum)
			throws PdfException;
	
	public byte[] decrypt(byte[] bytesArray, int parent_objNum,
			int parent_genNum, boolean isaStream, boolean isUTF8,
			boolean isCSUniInfo) throws PdfException;

}
