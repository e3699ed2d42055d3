/*
 * Reads a PDF document's encryption dictionary into fields: the file ID, the owner and user
 * strings split into hash and salts, permissions, revision, key length, the metadata flag and
 * crypt filter settings. The constructor only clears the AES-256 flag, so loadEncryptDict must run
 * before any other field is read. Each entry is resolved through doc.reader. The crypt filter's
 * Length and method name can override the key length.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;

/**
 * This class defines an implementation of the standard encryption for PDF
 * 
 */
class StandardEncryption {

	protected boolean isAES_256Bit;
	protected PdfDict cfDict;
	protected PdfName stmFName;
	protected PdfName strFName;
	protected PdfDict cfForStm;
	protected PdfDict cfForStr;
	protected PdfName cfmStmAuthEventObj;
	protected PdfName cfmName;
	protected PdfString o;
	protected PdfString u;
	protected PdfString oe;
	protected PdfString ue;
	protected PdfString perms;
	protected int p;
	protected int r;
	protected int cfmStmLength;
	/**
	 * Set from Length, or 40 when absent, then overwritten by the stream crypt filter's Length and
	 * finally by 16 or 32 when the method name matches.
	 */
	protected int length;
	/**
	 * Defaults to true and stays true unless EncryptMetadata is present.
	 */
	protected PdfBoolean isMetaDataEncrypted = new PdfBoolean(true);
	protected byte[] ownerPassword;
	protected byte[] userPassword;
	protected byte[] oeBytes;
	protected byte[] ueBytes;
	protected byte[] IDBytes;
	protected byte[] owner_ValidationSalt;
	protected byte[] owner_KeySalt;
	protected byte[] user_ValidationSalt;
	protected byte[] user_KeySalt;
	protected byte[] owner_HashValue;
	protected byte[] user_HashValue;
	protected String ID;
	byte[] permsBytes;
	final static int SALT_LENGTH = 8;
	final static int KEY_SALT_LENGTH = 8;
	protected boolean isAES_128Bit = false;

	StandardEncryption() {
		isAES_256Bit = false;
	}

	void loadEncryptDict(PdfStdDocument doc) throws IOException, PdfException {
		this.ID = doc.reader.fileId;
		this.IDBytes = PdfString.toBytes(ID);
		this.o = (PdfString) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")));
		this.ownerPassword = com.brinemex.pdfone.PdfString.toBytes(o
				.getString());

		// At 48 bytes or more, the string is split into bytes 0–31 as the hash, 32–39 as the
		// validation salt and 40–47 as the key salt; shorter strings leave all three null.
		if (this.ownerPassword.length >= 48) {
			owner_HashValue = new byte[32];
			System.arraycopy(ownerPassword, 0, owner_HashValue, 0, 32);
			owner_ValidationSalt = new byte[8];
			System.arraycopy(ownerPassword, 32, owner_ValidationSalt, 0, 8);
			owner_KeySalt = new byte[8];
			System.arraycopy(ownerPassword, 40, owner_KeySalt, 0, 8);
		}

		this.u = (PdfString) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")));
		this.userPassword = com.brinemex.pdfone.PdfString
				.toBytes(u.getString());

		// Same 32/8/8 split as for the owner string.
		if (this.userPassword.length >= 48) {
			user_HashValue = new byte[32];
			System.arraycopy(userPassword, 0, user_HashValue, 0, 32);
			user_ValidationSalt = new byte[8];
			System.arraycopy(userPassword, 32, user_ValidationSalt, 0, 8);
			user_KeySalt = new byte[8];
			System.arraycopy(userPassword, 40, user_KeySalt, 0, 8);
		}

		this.oe = (PdfString) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")));
		// Byte forms are kept only for values PdfNull.isNull does not reject.
		if (!com.brinemex.pdfone.PdfNull.isNull(this.oe)) {
			this.oeBytes = PdfString.toBytes(oe.getString());
		}
		this.ue = (PdfString) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")));
		if (!com.brinemex.pdfone.PdfNull.isNull(this.ue)) {
			this.ueBytes = com.brinemex.pdfone.PdfString.toBytes(ue.getString());
		}
		this.perms = (PdfString) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("Perms")));
		if (!com.brinemex.pdfone.PdfNull.isNull(this.perms)) {
			this.permsBytes = com.brinemex.pdfone.PdfString.toBytes(perms
					.getString());
		}

		PdfObject permObj = doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")));

		// Permissions are accepted as an integer or a long object; any other type leaves p
		// unchanged.
		if (permObj instanceof PdfInteger) {
			this.p = ((PdfInteger) permObj).getInt();
		} else if (permObj instanceof PdfLong) {
			this.p = ((PdfLong) permObj).getInt();
		}

		// The cast and getInt require this entry to resolve to a PdfInteger.
		this.r = ((PdfInteger) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")))).getInt();

		PdfObject lengthObj = (PdfInteger) doc.reader
				.resolveObject(doc.encryptDict.getValue(new PdfName("Length")));
		if (lengthObj == null) {
			lengthObj = new PdfInteger(40);
		}
		this.length = ((PdfInteger) lengthObj).getInt();

		PdfObject boolObj = doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("EncryptMetadata")));
		this.isMetaDataEncrypted = new PdfBoolean(true);
		if (boolObj != null) {
			this.isMetaDataEncrypted = (PdfBoolean) boolObj;
		}

		/* Crypt Filter */
		this.stmFName = (PdfName) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")));
		this.strFName = (PdfName) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("StrF")));
		this.cfDict = (PdfDict) doc.reader.resolveObject(doc.encryptDict
				.getValue(new PdfName("")));

		// The fallback dictionaries go only into the local copies, so cfForStm and cfForStr stay
		// null when lookup by the named filter fails.
		this.cfForStm = (PdfDict) doc.reader.resolveObject(this.cfDict.getValue(stmFName));
		this.cfForStr = (PdfDict) doc.reader.resolveObject(this.cfDict.getValue(strFName));
		PdfDict cffForStm = this.cfForStm;
		PdfDict cffForStr = this.cfForStr;
		if (this.cfForStm == null) {

			cffForStm = (PdfDict) doc.reader.resolveObject(this.cfDict
					.getValue(new PdfName(PdfCCITT4DecodeFilter.decodeText(""))));
		}
		if (this.cfForStr == null) {
			cffForStr = (PdfDict) doc.reader.resolveObject(this.cfDict
					.getValue(new PdfName(PdfPen.decodeText(""))));
		}

		// A Length in the stream crypt filter, when present, replaces the dictionary-level length.
		PdfInteger intObj = (PdfInteger) doc.reader.resolveObject(cffForStm
				.getValue(new PdfName("Length")));
		if (!com.brinemex.pdfone.PdfNull.isNull(intObj)) {
			this.cfmStmLength = intObj.getInt();
			this.length = this.cfmStmLength;
		}
		this.cfmStmAuthEventObj = (PdfName) doc.reader.resolveObject(cffForStm
				.getValue(new PdfName("AuthEvent")));
		this.cfmName = (PdfName) doc.reader.resolveObject(cffForStm
				.getValue(new PdfName("")));

		// The first matching name sets the AES-128 flag and a length of 16, the second sets the
		// AES-256 flag and 32; any other name keeps the length found so far.
		if (cfmName != null) {
			String name = cfmName.getString();
			if (name.equals(PdfCCITT4DecodeFilter.decodeText(""))) {
				this.isAES_128Bit = true;
				this.length = 16;
				this.cfmStmLength = 16;
			} else if (name.equals(PdfPen.decodeText(""))) {
				this.isAES_256Bit = true;
				this.length = 32;
				this.cfmStmLength = 32;
			}
		}
	}
}
