/*
 * Collects the entries of a PDF standard-security encryption dictionary into typed fields and raw
 * byte arrays for other classes in the package. The constructor only sets defaults: metadata
 * counts as encrypted and both AES flags are off. readEncryptionDictionary then fills every field
 * from the reader's file identifier and the document's encryptDict, passing each entry through the
 * reader's resolveObject before casting it. Owner and user strings of at least 48 bytes are also
 * split into hash and salt arrays, and the stream crypt filter's method name sets the AES flags.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class EncryptionSettings
{
	
	 protected PdfName strFName;
	 protected PdfName stmFName;
	 protected PdfBoolean isMetaDataEncrypted;
	 protected PdfString ue;
	 protected PdfString oe;
	 protected PdfString u;
	 protected PdfString o;
	 protected PdfString perms;
	 protected PdfDict cfForStr;
	 protected PdfDict cfForStm;
	 protected PdfDict cfDict;
	 protected PdfName cfmStmAuthEventObj;
	 protected PdfName cfmName;
	 /**
	  * Byte forms of the OE, UE and Perms strings; each is set only when PdfNull.isNull does not
	  * report its entry as null.
	  */
	 protected byte[] ueBytes;
     protected byte[] oeBytes;
     byte[] permsBytes;

	protected int r;
	 protected int length;
	 protected int cfmStmLength;
	 protected int p;
	 protected String ID;
	 protected byte[] ownerPassword;
	 protected byte[] userPassword;
	 protected byte[] owner_ValidationSalt;
	 protected byte[] owner_KeySalt;
	 protected byte[] user_ValidationSalt;
	 protected byte[] user_KeySalt;
	 protected byte[] IDBytes;
	 protected byte[] owner_HashValue;
	 protected byte[] user_HashValue;
	 protected boolean isAES_128Bit, isAES_256Bit;
	 /**
	  * With the 32-byte hash, the two 8-byte salts make up the 48 bytes checked before splitting:
	  * hash at offset 0, validation salt at 32, key salt at 40.
	  */
	 static final int VALIDATION_SALT_LENGTH = 8;
	 static final int KEY_SALT_LENGTH = 8;
	 
	EncryptionSettings()
	{
		isMetaDataEncrypted = new PdfBoolean(true);
		isAES_128Bit = false;
		isAES_256Bit = false;
	}
	
	/**
	 * Needs the reader's fileId and the document's encryptDict to be set first. Each lookup is
	 * cast straight to its expected type, so an entry of another type ends in ClassCastException.
	 */
	void readEncryptionDictionary(PdfStdDocument stdDocument) throws IOException, PdfException
	{
		
		ID = stdDocument.reader.fileId;		//file identifier
		IDBytes = PdfString.toBytes(ID);	
		PdfObject oObject;
		
		o = (PdfString)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		
		ownerPassword = PdfString.toBytes(o.getString());
		// Strings shorter than 48 bytes leave the owner hash and salt arrays null.
		if (ownerPassword.length >= 48)
		{
			owner_HashValue = new byte[32];			//owner hash
			System.arraycopy(ownerPassword, 0, owner_HashValue, 0, 32);
			
			owner_ValidationSalt = new byte[VALIDATION_SALT_LENGTH];	//'Owner Validation Salt'
			System.arraycopy(ownerPassword, 32, owner_ValidationSalt, 0, VALIDATION_SALT_LENGTH);
			
			owner_KeySalt = new byte[KEY_SALT_LENGTH];		//'Owner Key Salt'
			System.arraycopy(ownerPassword, 40, owner_KeySalt, 0, KEY_SALT_LENGTH);
			
		}
		
		u = (PdfString)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		userPassword = PdfString.toBytes(u.getString());	
		if (userPassword.length >= 48)
		{
			user_HashValue = new byte[32];			//user hash
			System.arraycopy(userPassword, 0, user_HashValue, 0, 32);
			
			user_ValidationSalt = new byte[VALIDATION_SALT_LENGTH];	//'User Validation Salt'
			System.arraycopy(userPassword, 32, user_ValidationSalt, 0, VALIDATION_SALT_LENGTH);

			user_KeySalt = new byte[KEY_SALT_LENGTH];		//'User Key Salt'
			System.arraycopy(userPassword, 40, user_KeySalt, 0, KEY_SALT_LENGTH);
			
		}
		
		//reading OE, UE, Perms
		oe = (PdfString)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		if(!PdfNull.isNull(oe)){
			oeBytes = PdfString.toBytes(oe.getString());
		}
		ue = (PdfString)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		if(!PdfNull.isNull(ue)){
			ueBytes = PdfString.toBytes(ue.getString());
		}
		perms = (PdfString)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("Perms")));
		if(!PdfNull.isNull(perms)){
			permsBytes = PdfString.toBytes(perms.getString());
		}
				
		// The permissions value may be a PdfInteger or a PdfLong; any other type leaves p
		// unchanged, which is 0 on a fresh object.
		if ((oObject = stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")))) instanceof PdfInteger )
			p = ((PdfInteger)oObject).getInt();
		else if (oObject instanceof PdfLong)
			p = ((PdfLong)oObject).getInt();
	
		r = ((PdfInteger)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(
				new PdfName("")))).getInt();
	
		// The default of 40 applies only when the entry is absent, and the stream crypt filter's
		// Length further down overwrites it whenever the method completes.
		if ((oObject = stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("Length")))) == null)
			oObject = new PdfInteger(40);
		length = ((PdfInteger)oObject).getInt();
		
		PdfObject isEncryptMetaDataObj;
		boolean containskey = false;
		if((isEncryptMetaDataObj = stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(
				new PdfName("EncryptMetadata")))) != null) containskey = true;
		// Metadata stays marked as encrypted unless EncryptMetadata is present, in which case its
		// PdfBoolean replaces the default.
		isMetaDataEncrypted = new PdfBoolean(true);
		if(containskey){
			isMetaDataEncrypted = (PdfBoolean)isEncryptMetaDataObj;
		}
		
		stmFName = (PdfName)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		strFName = (PdfName)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("StrF")));
		
		// The crypt filter dictionary is indexed by the stream and string filter names read just
		// above, so those names and their filter dictionaries must exist.
		cfDict = (PdfDict)stdDocument.reader.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		cfForStm = (PdfDict)stdDocument.reader.resolveObject(cfDict.getValue(stmFName));
		cfForStr = (PdfDict)stdDocument.reader.resolveObject(cfDict.getValue(strFName));
		cfmStmLength = ((PdfInteger)stdDocument.reader.resolveObject(cfForStm.getValue(new PdfName("Length")))).getInt();
		length = cfmStmLength;
		cfmStmAuthEventObj = 
			(PdfName)stdDocument.reader.resolveObject(cfForStm.getValue(new PdfName("AuthEvent")));
		cfmName = 
			(PdfName)stdDocument.reader.resolveObject(cfForStm.getValue(new PdfName("")));
		
		// The method name is compared with two encoded constants; a match sets one AES flag, and
		// an absent or unmatched name leaves both false.
		if (cfmName != null)
		{
			String cfmString = cfmName.getString();
			if (cfmString.equals(PdfRect.transformChars("")))
				isAES_128Bit = true;
			else if (cfmString.equals(PdfGraphicsState.transformChars("")))
				isAES_256Bit = true;
		}
	}
	
	
}
