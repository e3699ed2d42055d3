/*
 * Reads a PDF standard-security encryption dictionary from a document into fields holding the
 * password strings, their hash and salt slices, permissions, revision, key length and crypt filter
 * settings. readEncryptDict does all the work: it resolves each entry through the document's
 * reader, turns strings into raw bytes, splits long password strings into fixed slices, and
 * applies fallbacks for absent Length, EncryptMetadata and stream filter entries. Apart from
 * isMetaDataEncrypted and the constants, every field stays null, zero or false until
 * readEncryptDict runs.
 */
package com.brinemex.pdfone;


import java.io.IOException;

class PdfEncryptionInfo {

    /**
     * The byte arrays derived from u and o are split into a hash and two salts; ue, oe and perms
     * get byte copies only when present.
     */
    protected  PdfString u, o;
    protected PdfString ue, oe;
    protected PdfString perms;
    protected PdfName strFName, stmFName, cfmName;

    /**
     * Starts as true and is set back to true by readEncryptDict, so a dictionary without
     * EncryptMetadata reads as encrypted metadata.
     */
    protected PdfBoolean isMetaDataEncrypted = new PdfBoolean(true);
    protected boolean isAES_256Bit, isAES_128Bit;

    /**
     * length starts from the dictionary's Length (40 when absent), may be replaced by the stream
     * filter's Length, and is forced to 16 or 32 when the filter method matches either recognised
     * name; cfmStmLength follows only the last two steps.
     */
    protected int cfmStmLength, p, length, r;
    protected PdfDict cfDict, cfForStm, cfForStr; 
    protected PdfName cfmStmAuthEventObj;

    protected byte[] userPassword;
    
    protected String ID;
    protected byte[] IDBytes;

    protected byte[] ownerPassword;
    protected byte[] permsBytes;
    // Encryption keys and salts
    protected byte[] user_ValidationSalt;
    protected byte[] user_KeySalt;
    protected byte[] user_HashValue;
    protected byte[] owner_KeySalt;
    protected byte[] owner_ValidationSalt;
    protected byte[] owner_HashValue;
    protected byte[] ueBytes;
    protected byte[] oeBytes;
    
    /**
     * Sizes of the two salts after the 32-byte hash in a password string, giving 32 + 8 + 8 = 48
     * as the minimum length checked before splitting.
     */
    static final int SALT_LENGTH = 8;
    static final int KEY_SALT_LENGTH = 8;

    /**
     * Needs a document whose reader and encryptDict are set, and every value passes through
     * resolveObject before use. Each cast assumes the entry has that type; a wrong type throws
     * ClassCastException and leaves the fields assigned so far in place.
     */
    void readEncryptDict(PdfStdDocument document) throws IOException, PdfException {
    	this.ID = document.reader.fileId;
    	this.IDBytes = PdfString.toBytes(this.ID);

    	// Owner password entry: 32-byte hash, then validation salt and key salt
    	this.o = (PdfString) document.reader.resolveObject(document.encryptDict.getValue(new PdfName("")));
    	this.ownerPassword = PdfString.toBytes(this.o.getString());
    	// Strings shorter than 48 bytes leave the hash and salt arrays null. For a 48-byte string,
    	// bytes 0-31 become the hash, 32-39 the validation salt and 40-47 the key salt; bytes past
    	// 47 are ignored.
    	if(this.ownerPassword.length >= 48) {
    		this.owner_HashValue = new byte[32];
    		System.arraycopy(this.ownerPassword, 0, this.owner_HashValue, 0, this.owner_HashValue.length);

    		this.owner_ValidationSalt = new byte[SALT_LENGTH];
    		System.arraycopy(this.ownerPassword, this.owner_HashValue.length, this.owner_ValidationSalt, 0, this.owner_ValidationSalt.length);
    		this.owner_KeySalt = new byte[KEY_SALT_LENGTH];
    		System.arraycopy(this.ownerPassword, this.owner_HashValue.length + this.owner_ValidationSalt.length, 
    				this.owner_KeySalt, 0, this.owner_KeySalt.length);
    	}

    	// User password entry: 32-byte hash, then validation salt and key salt
    	this.u = (PdfString) document.reader.resolveObject(document.encryptDict.getValue(new PdfName("")));
    	this.userPassword = PdfString.toBytes(this.u.getString());
    	// Same split as the owner string; the validation salt size is written as a literal 8,
    	// equal to SALT_LENGTH.
    	if(this.userPassword.length >= 48) {
    		this.user_HashValue = new byte[32];
    		System.arraycopy(this.userPassword, 0, this.user_HashValue, 0, this.user_HashValue.length);
    		this.user_ValidationSalt = new byte[8];
    		System.arraycopy(this.userPassword, this.user_HashValue.length, this.user_ValidationSalt, 0, this.user_ValidationSalt.length);
    		this.user_KeySalt = new byte[KEY_SALT_LENGTH];
    		System.arraycopy(this.userPassword, this.user_HashValue.length + this.user_ValidationSalt.length, 
    				this.user_KeySalt, 0, this.user_KeySalt.length);
    	}

    	this.oe = (PdfString) document.reader.resolveObject(document.encryptDict.getValue(new PdfName("")));
    	// Byte copies are made only for entries that are not a PDF null, so oeBytes, ueBytes and
    	// permsBytes can stay null.
    	if (!PdfNull.isNull(this.oe)) {
    		this.oeBytes = PdfString.toBytes(this.oe.getString());
    	}
    	this.ue = (PdfString) document.reader.resolveObject(document.encryptDict.getValue(new PdfName("")));
    	if (!PdfNull.isNull(this.ue)) {
    		this.ueBytes = PdfString.toBytes(this.ue.getString());
    	}

    	this.perms = (PdfString) document.reader.resolveObject(document.encryptDict.getValue(new PdfName("Perms")));
    	if (!PdfNull.isNull(this.perms)) {
    		this.permsBytes = PdfString.toBytes(this.perms.getString());
    	}

    	PdfObject entry = document.reader.resolveObject(document.encryptDict.getValue(new PdfName("")));
    	// The permission value may be a PdfInteger or a PdfLong; any other type leaves p
    	// unchanged, which is 0 on a first read.
    	if ((entry instanceof PdfInteger)) {
    		this.p = ((PdfInteger) entry).getInt();
    	} else if ((entry instanceof PdfLong)) {
    		this.p = ((PdfLong) entry).getInt();
    	}

    	this.r = ((PdfInteger) document.reader.resolveObject(document.encryptDict.getValue(new PdfName("")))).getInt();

    	entry = document.reader.resolveObject(document.encryptDict.getValue(new PdfName("Length")));
    	// A missing Length counts as 40, before any crypt filter override below.
    	if (entry == null) {
    		entry = new PdfInteger(40);
    	}
    	this.length = ((PdfInteger) entry).getInt();

    	PdfObject encryptMetadata = document.reader.resolveObject(document.encryptDict.getValue(new PdfName("EncryptMetadata")));
    	this.isMetaDataEncrypted = new PdfBoolean(true);
    	if (encryptMetadata != null) {
    		this.isMetaDataEncrypted = (PdfBoolean) encryptMetadata;
    	}

    	this.stmFName = ((PdfName) document.reader.resolveObject(document.encryptDict.getValue(new PdfName(""))));
    	this.strFName = ((PdfName) document.reader.resolveObject(document.encryptDict.getValue(new PdfName("StrF"))));
    	this.cfDict = ((PdfDict) document.reader.resolveObject(document.encryptDict.getValue(new PdfName(""))));

    	// stmFName and strFName serve as keys into cfDict to pick the stream and string filter
    	// dictionaries, and either lookup can give null.
    	this.cfForStm = ((PdfDict) document.reader.resolveObject(this.cfDict.getValue(this.stmFName)));
    	this.cfForStr = ((PdfDict) document.reader.resolveObject(this.cfDict.getValue(this.strFName)));
    	// Fall back to a fixed entry of the CF dictionary when the named filter is missing
    	Object streamFilter;
    	Object stringFilter;
    	if (this.cfForStm != null) {
    		streamFilter = this.cfForStm;
    	} else {
    		streamFilter = (PdfDict) document.reader.resolveObject(this.cfDict.getValue(new PdfName(CacheFactory.a(""))));
    	}
    	if (this.cfForStr != null) {
    		stringFilter = this.cfForStr;
    	} else {
    		stringFilter = (PdfDict) document.reader.resolveObject(this.cfDict.getValue(new PdfName(PdfBoundingRect.decode(""))));
    	}
    	PdfInteger filterLength = (PdfInteger) document.reader.resolveObject(((PdfDict) streamFilter).getValue(new PdfName("Length")));
    	// When the stream filter has a Length, it replaces both length and cfmStmLength.
    	if (!PdfNull.isNull(filterLength)) {
    		this.length = (this.cfmStmLength = filterLength.getInt());
    	}

    	// AuthEvent and the method name come only from the stream filter dictionary chosen above.
    	this.cfmStmAuthEventObj = ((PdfName) document.reader.resolveObject(((PdfDict) streamFilter).getValue(new PdfName("AuthEvent"))));
    	this.cfmName = ((PdfName) document.reader.resolveObject(((PdfDict) streamFilter).getValue(new PdfName(""))));

    	// A method name matching neither constant leaves the AES flags false on a first read and
    	// keeps the earlier length. The values 16 and 32 equal 128 and 256 bits counted in bytes.
    	if (this.cfmName != null) {
    		String cryptFilterMethod = this.cfmName.getString();
    		if (cryptFilterMethod.equals(CacheFactory.a(""))) {
    			this.isAES_128Bit = true;
    			this.cfmStmLength = (this.length = 16);
    		} else if (cryptFilterMethod.equals(PdfBoundingRect.decode(""))) {
    			this.isAES_256Bit = true;
    			this.cfmStmLength = (this.length = 32);
    		}
    	}
    }

}
