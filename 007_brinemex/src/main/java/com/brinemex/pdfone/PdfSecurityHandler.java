/*
 * Checks a password against a document's encryption dictionary and turns strings and streams into
 * their transformed form with a key derived from it. verifyPassword registers the crypto provider
 * and loads the dictionary. checkPassword and isUserPasswordValid then rebuild globalKey through
 * hashPasswordKey, computeKey and repeated decrypt calls. decrypt and encrypt mix globalKey with
 * object and generation numbers. globalKey, passwordBytes and the cached ciphers are shared
 * mutable fields. decrypt depends on verifyPassword having loaded encryptionDict, and encrypt
 * depends on globalKey having been set by either verifyPassword or setupAllKeys.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Standard security handler: verifies the document password and
 * encrypts/decrypts strings and streams with the resulting key.
 */
class PdfSecurityHandler implements EncryptionHandler {
	
	private static final String EMPTY = "";
	private static final String AES_ALGORITHM = "AES";

	/**
	 * Read and set only inside the synchronized loadCryptoProvider, so the provider is registered
	 * once per handler.
	 */
	private boolean providerLoaded;
	private Cipher encryptCipher;
	/**
	 * Reset to null at the end of each successful decrypt, so every call builds a fresh cipher
	 * instance.
	 */
	private Cipher decryptCipher;
	/**
	 * The candidate password that hashPasswordKey pads and hashes; checkPassword swaps it between
	 * the typed password and a recovered one.
	 */
	private byte[] passwordBytes;
	private static final int KEY_SIZE = 16;
	private static final SecureRandom IV_RANDOM = new SecureRandom();
		
	/**
	 * The working key. The password checks overwrite it with XOR variants on each round and then
	 * restore the plain key.
	 */
	private byte[] globalKey;
		
	private EncryptionDictionaryReader encryptionDict;
	
	private PdfEncryption encryption;
	
	// actual password provided by the user after successful authentication, should be used for decoding all strings, and stream.
	protected String passwordProvidedByUser = EMPTY;
	
	
	/**
	 * Picks the string or stream crypt filter, then builds a per-object key. When objnum > 0, that
	 * key is the first key_len bytes of globalKey plus three objnum bytes and two gennum bytes,
	 * hashed and cut to 16 bytes. When objnum is 0, the key bytes are used directly, which the
	 * password loops rely on. alwaysUseRC4 skips both the pass-through exit and the IV branch.
	 */
	public byte[] decrypt(byte[] input, int objnum, int gennum, boolean isEncryption, boolean alwaysUseRC4, boolean isString) throws PdfException
	{
		boolean preAes = false;
		int key_len = encryptionDict.length;
		
		String cipherType = TtcReader.decodeString("");
		String algOid = PdfSignatureInfo.decodeString("");
		IvParameterSpec  ivSpecs = null;
		PdfDict streamFilterCF = null;
		String filter = null;
		
		if ( !isString )
		{
			streamFilterCF = encryptionDict.cfForStm;
			filter = encryptionDict.stmFName == null ? null : encryptionDict.stmFName.getString();
		}
		else
		{
			streamFilterCF = encryptionDict.cfForStr; 
			filter = encryptionDict.strFName == null ? null : encryptionDict.strFName.getString();
		}
		
		// When there is no crypt filter dictionary and the filter name matches the compared value,
		// the input is returned unchanged.
		if ( !alwaysUseRC4
			 && streamFilterCF == null && filter != null && filter.equals( TtcReader.decodeString("") ))
			return input;
		
		if ( streamFilterCF != null )
		{		
			// The crypt filter's length replaces the dictionary length for strings as well as
			// streams.
			key_len = encryptionDict.cfmStmLength;
			String methodName;
			methodName = encryptionDict.cfmName.getName();
			
			if ( methodName != null && methodName.equals(PdfSignatureInfo.decodeString("")) && (!alwaysUseRC4) ){
				
				decryptCipher = null;
				if( isEncryption )	cipherType = ""; 
				else	if ( isString ){
					cipherType = "";
				}else
					cipherType = TtcReader.decodeString("");
	                    
	            algOid =  "AES";
	            preAes = true;
	            // The first 16 input bytes are the IV. Input shorter than 16 bytes throws here,
	            // outside the try, so the exception is not wrapped.
	            byte[] iv = new byte[16];
			    System.arraycopy(input, 0, iv, 0, 16);
		    
			    ivSpecs = new IvParameterSpec(iv);
			    
			
			    byte[] tmp = new byte[input.length-16];
			    System.arraycopy(input, 16, tmp, 0, input.length-16);
			    input = tmp;
		    
			    // Example: 37 bytes remain after the IV, so len is 5 and the buffer grows to 48
			    // bytes, zero-filled at the tail.
			    int len = (input.length &0xf);
		    
			    // pad up to the next multiple of 16 only when not already aligned
			    if ( len > 0 )
			    {
			    	int padlen = 16 - len;
			    	padlen += input.length;
	                                    
			    	tmp = new byte[padlen];
			    	System.arraycopy(input, 0, tmp, 0, input.length);
			    	input = tmp;
			    }
			}
		}
		
		byte[] mkey = new byte[key_len];
			
		if( objnum > 0 )
			mkey = new byte[key_len + 5];
			
		// globalKey must hold at least key_len bytes.
		System.arraycopy(globalKey, 0, mkey, 0, key_len);
		
		try {
			if ( objnum > 0)
			{
				// Example: objnum 0x012345 and gennum 2 append the bytes 45 23 01 02 00, low byte
				// first.
				mkey[key_len] = (byte)(objnum & 0xff);
				mkey[key_len + 1] = (byte)(objnum >> 8 & 0xff);
				mkey[key_len + 2] = (byte)(objnum >> 16 & 0xff);
				mkey[key_len + 3] = (byte)(gennum & 0xff);
				mkey[key_len + 4] = (byte)(gennum >> 8 & 0xff);
			}
			 
			// Example: key_len 5 with an object number gives 10 key bytes; key_len 16 or more is
			// capped at 16.
			byte[] digest = new byte[Math.min( mkey.length, 16 )];
			
			if ( objnum > 0) {
				MessageDigest msgDigest = MessageDigest.getInstance(PdfSignatureInfo.decodeString(""));
				msgDigest.update(mkey);
				
				if (preAes && key_len >= 16){
					byte tmp[] = {}; 
					msgDigest.update( tmp );
				}
			
				System.arraycopy(msgDigest.digest(), 0, digest, 0, digest.length);
			}
			else 
				System.arraycopy(mkey, 0, digest, 0, digest.length);
									
											
			if ( decryptCipher == null )
				decryptCipher = Cipher.getInstance(cipherType);
			
			SecretKey key = new SecretKeySpec(digest, algOid);
			
			// The mode is chosen from the flags: encrypt when isEncryption is set, otherwise
			// decrypt, with the IV only when the IV branch extracted one.
			if ( isEncryption )
				decryptCipher.init(Cipher.ENCRYPT_MODE, key);
			else if ( ivSpecs == null)
				decryptCipher.init(Cipher.DECRYPT_MODE, key);
			else
				decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpecs);
			
			if(input != null)
				input = decryptCipher.doFinal(input);
		} catch (Exception e) {
			// Every cryptographic failure surfaces as a PdfException carrying the original
			// exception text.
			throw new PdfException(PdfMessages.getString(TtcReader.decodeString(""))+PdfSignatureInfo.decodeString("")+e);
		}
		decryptCipher = null;
		return input;
	}
	
	/**
	 * Loads the provider class by name through reflection and registers a new instance with
	 * Security. A missing class raises a message-based PdfException; any other failure is rethrown
	 * with only its message.
	 */
	private synchronized void loadCryptoProvider() throws PdfException
	{
		if( !providerLoaded == false )
			return;
		
		try
		{
			Class<?> provider = null;
			String providerClassName = TtcReader.decodeString("");
			
			try 
			{
				provider =  Class.forName(providerClassName);
			} 
			catch (ClassNotFoundException e)
			{
				throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decodeString("")));
			}
				
			Security.addProvider((Provider) provider.newInstance());
				
			providerLoaded = true;
		}
		catch(Exception e)
		{
			throw new PdfException(e.getMessage());
		}
	}
	
	/**
	 * Used when writing. It registers the provider, lets the encryption object derive keys from
	 * both passwords, and adopts its file key as globalKey for encrypt.
	 */
	protected synchronized void setupAllKeys(byte[] userPassword, 
			byte[] ownerPassword, int permissions, boolean encryptMentaData) throws PdfException
	{
		loadCryptoProvider();
		encryption.initialize( userPassword, ownerPassword, permissions, encryptMentaData );
		globalKey = encryption.getFileKey();
	}
	
	public void verifyPassword( PdfStdDocument document, String password )
			throws IOException, PdfException 
	{
		loadCryptoProvider();
		encryptionDict = new EncryptionDictionaryReader();
		encryptionDict.load( document );
		
		// If the password fails as an owner password, the restored bytes are tested once more as a
		// user password. Passing that test clears isOwner; failing it throws.
		if ( !checkPassword( password ) )
		{
			if ( !isUserPasswordValid() )
				throw new PdfException( PdfMessages.getString(TtcReader.decodeString("")));
			
			document.isOwner = false;
		}
		
		passwordProvidedByUser = password;
		
		// An AES-128 dictionary raises the encryption object's level to 2 before it is given to
		// the reader.
		if ( encryptionDict.isAES_128Bit )
			encryption.setLevel( 2 );
		
		document.reader.encryption = encryption;
	}

	/**
	 * Prepends a random 16-byte IV to the data and ciphers the combined bytes. The key is the
	 * first 16 bytes of globalKey plus the object and generation bytes, hashed to 16 bytes, so
	 * globalKey must hold at least 16 bytes.
	 */
	public byte[] encrypt(byte[] input, int objnum, int gennum) {
		byte[] iv =  new byte[16];
		IV_RANDOM.nextBytes(iv);
		byte[] tmp = new byte[input.length + iv.length];
		
		System.arraycopy(iv, 0, tmp, 0, iv.length);
		System.arraycopy(input, 0, tmp, iv.length, input.length);
		
		input = tmp;
		
		byte[] key = new byte[16];
		
		key = new byte[21];
		System.arraycopy(globalKey, 0, key, 0, 16);
		
		try {
			key[16] = (byte)(objnum & 0xff);
			key[17] = (byte)(objnum >> 8 & 0xff);
			key[18] = (byte)(objnum >> 16 & 0xff);
			key[19] = (byte)(gennum & 0xff);
			key[20] = (byte)(gennum >> 8 & 0xff);
			 
			byte[] digest = new byte[Math.min( key.length, 16 )];
		
			MessageDigest msgDigest = MessageDigest.getInstance(PdfSignatureInfo.decodeString(""));
			msgDigest.update(key);
			byte tmpbyte[] = {};
			msgDigest.update(tmpbyte);
			
			
			System.arraycopy(msgDigest.digest(), 0, digest, 0, digest.length);
			
			SecretKey secKey;
			String algOid =  "AES";
			
			if ( encryptCipher == null )
				encryptCipher = Cipher.getInstance( EMPTY );
			
			secKey = new SecretKeySpec(digest, algOid);
				
			encryptCipher.init(Cipher.ENCRYPT_MODE, secKey);
			
			if(input != null)
				input = encryptCipher.doFinal(input);
		} catch (Exception e) {}
		
		return input;
	}
	
	public PdfSecurityHandler(PdfEncryption encryption) {
		this.encryption = encryption;
	}
	
	/**
	 * Hashes the padded passwordBytes, the owner entry, the permissions, the ID bytes and, for
	 * revision 4 with unencrypted metadata, four 0xff bytes. It keeps the first length bytes, and
	 * from revision 3 on rehashes them 50 more times. length above the digest size makes arraycopy
	 * fail, which is reported as a PdfException.
	 */
	private byte[] computeKey( byte[] ownerPassword, int permissions, String ID) throws PdfException
	{
		ID =null;
		byte[] ownProt = null;
		byte[] pad = encryption.padPassword( passwordBytes );

		try 
		{
			MessageDigest msg = MessageDigest.getInstance(TtcReader.decodeString(""));
			msg.update( pad );
			msg.update( ownerPassword );
			
			ownProt = new byte[4];
			// Permissions are written low byte first; for example, -4 (0xFFFFFFFC) becomes FC FF
			// FF FF.
			ownProt[0] = (byte)(permissions & 0xff);
			ownProt[1] = (byte)(permissions >> 8 & 0xff);
			ownProt[2] = (byte)(permissions >> 16 & 0xff);
			ownProt[3] = (byte)(permissions >> 24 & 0xff);
		
			msg.update( ownProt );
			msg.update( encryptionDict.IDBytes );
			
			byte [] metaDataFF = { (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff };
			
			if ( encryptionDict.r == 4 && !encryptionDict.isMetaDataEncrypted.getBooleanValue() )
				msg.update( metaDataFF );
			
			byte[] mkey = new byte[ encryptionDict.length];

			System.arraycopy( msg.digest(), 0, mkey, 0, encryptionDict.length);
			
			if( encryptionDict.r >= 3)
				for (int i = 0; i < 50; ++i) {
					System.arraycopy( msg.digest( mkey ), 0, mkey, 0,
							encryptionDict.length);
				}
			
			byte[] result = new byte[ encryptionDict.length ];
			System.arraycopy(mkey, 0, result, 0, encryptionDict.length);
			
			return result;
		} catch (Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decodeString(""))+e);
		}
	}
	/**
	 * Treats the input as an owner password. It hashes the input into globalKey and runs 20
	 * decrypt rounds over the owner entry to recover a candidate user password. That candidate is
	 * then validated. On failure, the original bytes and their hash are restored for
	 * verifyPassword's user check.
	 */
	private boolean checkPassword(String password) throws PdfException
	{
		passwordBytes = PdfString.toBytes( password );
		
		 byte[] prevPass = passwordBytes;
		 
		 byte[] pwdArr = new byte[encryptionDict.length];		
		 byte[] daKeyBuff = encryptionDict.ownerPassword.clone();
				 
		 byte[] lastPass;
		 
		 hashPasswordKey();
		 byte[] mkey = (byte[]) globalKey.clone();
		 int keylen = encryptionDict.length;
		
		 if ( encryptionDict.r == 4 && encryptionDict.stmFName != null)
			/*
			 * key length to use for further encryption/decryption
			 */
			keylen = encryptionDict.cfmStmLength;
			
		 lastPass = daKeyBuff;
		
		 // Rounds count down from 19 to 0, each XORing every key byte with k. For example, with k
		 // = 3, byte 0x5A becomes 0x59. Round 0 uses the unmodified hash.
		 for (int k = 19; k >= 0; --k) {
			  byte[] mkey2 = new byte[keylen];

			  for (int i = 0; i < keylen; ++i) {
				  mkey2[i] = (byte)(mkey[i] ^ k);
			  }
			  globalKey = mkey2;
		
			  // objnum 0 and alwaysUseRC4 true make decrypt use globalKey as the cipher key
			  // unhashed and skip the IV branch.
			  lastPass = decrypt(lastPass, 0, 0, false, true, false);
		 }

		 passwordBytes = lastPass;
		
		 hashPasswordKey();

		 boolean temp = true;
		
		 if (!( temp = isUserPasswordValid())) {
			 passwordBytes = prevPass;
			 hashPasswordKey();
		 }

		 return temp;
	}
		
	/**
	 * Derives the file key from passwordBytes and hashes the padding constant with the ID bytes.
	 * The result is encrypted with that key, then with 19 XOR variants (i = 1..19), and the first
	 * 16 bytes are compared with the stored user entry.
	 */
	private boolean isUserPasswordValid() throws PdfException
	{
		byte[] pwd = new byte[32];
		byte[] hashT = new byte[32];
		
		for ( int i = 0; i < 32; ++i)
		{
			pwd[i] = PdfEncryption.padding[i];
		}
		
		byte[] temp = (byte[]) pwd.clone();
		
		/*
		 * key length to use for further encryption/decryption
		 */
		int keylen = encryptionDict.length;
		 
		if ( encryptionDict.r == 4 && encryptionDict.stmFName != null)
			keylen = encryptionDict.cfmStmLength;
				
		byte[] mkey2 = null;
		mkey2 =  computeKey( encryptionDict.ownerPassword, encryptionDict.p, encryptionDict.ID);
		
		// decrypt reads globalKey, so it must hold the computed key before the first round.
		this.globalKey = mkey2;
		byte clkey[] = (byte[])mkey2.clone();
		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance(TtcReader.decodeString(""));
		} catch ( Exception e ) {
			throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decodeString(""))+TtcReader.decodeString("")+e);
		}
		
		md.update(temp);
		byte mdv[] = md.digest(encryptionDict.IDBytes);
		
		byte[] mdv2 = decrypt( mdv, 0, 0, true, true, false);
		
		for (int i = 1; i <= 19; ++i) {
			mkey2 = new byte[keylen];

			for (int j = 0; j < keylen; ++j) {
				mkey2[j] = (byte)(clkey[j] ^ i);
			}

			this.globalKey =  mkey2;
			mdv2 = decrypt( mdv2, 0, 0, true, true, false);
		}
		
		// Restores the unmodified key, so after a successful check globalKey is the file key used
		// for later decrypt calls.
		this.globalKey = clkey;
		byte[] b = new byte[32];
		
		System.arraycopy(mdv2, 0, b, 0, 16);
		System.arraycopy(pwd, 0, b, 16, 16);
		
		boolean validPassword = true;
		
		// only the first 16 bytes are compared
		for ( int k = 0; k < 16; ++k)
		{
			if ( encryptionDict.userPassword[k] != b[k] ) 
			{
				validPassword = false;
				// Pushing k to the entry length ends the comparison at the first mismatching byte.
				k = encryptionDict.userPassword.length;
			}
		}
		
		return validPassword;
	}
	
	/**
	 * Pads passwordBytes, hashes them once and then 50 more times, and stores the result as
	 * globalKey. digest() resets the MessageDigest, so each round hashes only the previous output.
	 */
	private void hashPasswordKey( ) throws PdfException
	{
		byte[] key = null;
		byte[] digest = encryption.padPassword(passwordBytes);
		
		try {
			MessageDigest md = MessageDigest.getInstance(PdfSignatureInfo.decodeString(""));
			key = md.digest( digest );
			
			// rehash the digest 50 more times
			for ( int i = 0; i < 50; ++i ) {
				key = md.digest( key );
			}
			
			globalKey = key;
		} catch ( Exception e ) {
			throw new PdfException(PdfMessages.getString(TtcReader.decodeString(""))+PdfSignatureInfo.decodeString("")+e);
		}
	}
}
