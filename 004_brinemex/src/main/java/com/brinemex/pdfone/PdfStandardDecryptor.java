/*
 * Checks a password against a loaded encryption dictionary, then encrypts or decrypts bytes with
 * the key that results. authenticate registers a crypto provider and loads an
 * EncryptionDictionaryReader. It then runs tryUserPassword and falls back to checkOwnerPassword.
 * Both checks overwrite the shared encryptionKey field, and later encrypt and decrypt calls read
 * that field. decrypt builds a per-object key from encryptionKey and the object and generation
 * numbers, and it also serves as the cipher step inside both checks. setupAllKeys takes its key
 * from the PdfEncryption instance instead.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class PdfStandardDecryptor {
	/**
	 * Length of the IV kept in front of AES data, and the unit to which decrypt pads input.
	 */
	private static final int BLOCK_SIZE = 16;
	
	private EncryptionDictionaryReader encryptDict;
	private boolean providerRegistered;
	protected String passwordProvidedByUser = "";
	/**
	 * Shared working key: computeHash, the password checks and setupAllKeys overwrite it, and
	 * encrypt and decrypt read its leading bytes.
	 */
	private byte[] encryptionKey;
	private Cipher decryptCipher;
	/**
	 * Created on first use by encrypt and reused; decryptCipher, by contrast, is set back to null
	 * after each successful decrypt.
	 */
	private Cipher objectCipher;
	private PdfEncryption encryption;
	/**
	 * Candidate password read by computeHash and computeEncryptionKey; tryUserPassword swaps it
	 * for a time and restores it on failure.
	 */
	private byte[] passwordBytes;
	
	private static final String emptyValue = "";
	
	private static final String AES_NAME = "AES";
	
	public PdfStandardDecryptor(PdfEncryption encryptionInstance){
		this.encryption = encryptionInstance;
	}
	
	/**
	 * Registers the security provider once.
	 */
	private synchronized void ensureCryptoProvider() throws PdfException {
		// The flag keeps later calls from adding the provider again, and synchronized stops two
		// threads from both adding it.
		if(providerRegistered) return;

		String providerClassName = CX.m("");
		
		try {
			Class<?> providerClass = null;
			try {
				providerClass = Class.forName(providerClassName);
			} catch (ClassNotFoundException e) {
				throw new PdfException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")));
			}
			// Any failure here, including the PdfException thrown just above, is rewrapped by the
			// outer catch with only its message.
			Security.addProvider((Provider)providerClass.newInstance());
			providerRegistered = true;
		} catch(Exception e) {
			throw new PdfException(e.getMessage());
		}
	}
	
	
	/** Loads the encryption dictionary and checks the given password.
	 */
	void authenticate(PdfStdDocument stdDocument, String password) throws IOException, PdfException{
		ensureCryptoProvider();
		
		boolean isUserAuthenticated = false;
		
		this.encryptDict = new EncryptionDictionaryReader();
		encryptDict.load(stdDocument);
		
		// When tryUserPassword fails, it has already restored passwordBytes and encryptionKey from
		// the supplied password, so checkOwnerPassword tests that password directly.
		isUserAuthenticated = tryUserPassword(password);
		if (!isUserAuthenticated) {
			boolean isOwnerAuthenticated = checkOwnerPassword();			
			if (!isOwnerAuthenticated){				
				throw new PdfException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")));
			}
			else{
				// Only the fallback path touches isOwner; a success from tryUserPassword leaves it
				// as it was.
				stdDocument.isOwner = false;
			}
		}
		

		passwordProvidedByUser = password;
		// Only the AES-128 flag changes the level; the 256-bit flag has no effect here.
		if(encryptDict.isAES_128Bit == true){
			encryption.setLevel(2);
		}
		
		// Reached only after one of the checks passed, since a double failure throws above.
		stdDocument.reader.encryption = encryption;
	}

	/**
	 * Digests, in order, the padded password, sharedBytesKey, four permission bytes (low byte
	 * first), the file ID bytes, and four 0xFF bytes when revision 4 leaves metadata unencrypted.
	 * It keeps the first length bytes, and revision 3 and up rehash them 50 more times.
	 */
	private byte[] computeEncryptionKey(byte[] sharedBytesKey, final int perms, final String id) throws PdfException {
		MessageDigest md5 = null;
		byte[] key;

		byte[] tmp = encryption.padPassword(passwordBytes);
		try {
			md5 = MessageDigest.getInstance(CX.m(""));
			md5.update(tmp);
			md5.update(sharedBytesKey);

			tmp = new byte[4];
			// Example: perms of -4 (0xFFFFFFFC) gives the bytes FC FF FF FF.
			tmp[0] = (byte) (perms & 0xFF);
			tmp[1] = (byte) (perms >> 8 & 0xFF);
			tmp[2] = (byte) (perms >> 16 & 0xFF);
			tmp[3] = (byte) (perms >> 24 & 0xFF);
			md5.update(tmp);

			byte k[];
			k = encryptDict.IDBytes;
			md5.update(k);

			// load always sets isMetaDataEncrypted and defaults it to true, so only an explicit
			// false adds the extra bytes.
			if(encryptDict.r == 4 &&	!encryptDict.isMetaDataEncrypted.getBooleanValue()) {
				tmp = new byte[4];
				tmp[0] = (byte)0xFF;
				tmp[1] = (byte)0xFF;
				tmp[2] = (byte)0xFF;
				tmp[3] = (byte)0xFF;
				md5.update(tmp);

			}
			k = new byte[encryptDict.length];
			System.arraycopy(md5.digest(), 0, k, 0, encryptDict.length);

			if(encryptDict.r >= 3) {
				// Each round digests only the first length bytes of the previous result.
				for (int i = 0; i < 50; ++i) {
					System.arraycopy(md5.digest(k), 0, k, 0, encryptDict.length);
				}
			}
			key = new byte[encryptDict.length];
			System.arraycopy(k, 0, key, 0,	encryptDict.length);
		} catch (Exception ex) {
			throw new PdfException(
					PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")) + ex);
		}
		
		byte[] result = new byte[encryptDict.length];
		System.arraycopy(key, 0, result, 0, encryptDict.length);
		return result;
	}

	/**
	 * Treats the supplied password as the key to the ownerPassword entry. It hashes the password,
	 * decrypts that entry twenty times with the hash XORed by 19 down to 0, takes the plaintext as
	 * a new candidate password, and checks it with checkOwnerPassword.
	 */
	private boolean tryUserPassword(String password) throws PdfException {
		passwordBytes = PdfString.toBytes(password);
		byte[] originalPasswordBytes = passwordBytes;
		byte[] tempOwnerPassword = encryptDict.ownerPassword;
		tempOwnerPassword = (byte[])tempOwnerPassword.clone();
		
		// compute encryptionKey
		computeHash();
		byte[] savedEncryptionKey = encryptionKey;
		savedEncryptionKey = (byte[])savedEncryptionKey.clone();
		
		//computing user password
		int looplimit = encryptDict.length;
		// With revision 4 and a stream filter name, the crypt filter's length replaces the
		// dictionary length.
		if (encryptDict.r == 4 && encryptDict.stmFName != null){					
				looplimit = encryptDict.cfmStmLength;				
		}
		
		byte[] temp = tempOwnerPassword;		
		byte[] encryptionKeyXored = new byte[looplimit];
		
		// Example: in round i = 19 each key byte is XORed with 0x13; the last round, i = 0, uses
		// the hash unchanged.
		for (int i = 19; i >= 0; i--) {
			for (int j = 0; j < looplimit; j++) {
				encryptionKeyXored[j] = (byte) (savedEncryptionKey[j] ^ i);
			}
			encryptionKey = encryptionKeyXored;
			// forced=true skips the AES branch in decrypt, and n=0 uses the key bytes directly
			// with no per-object digest.
			temp = decrypt(temp, 0, 0, false, true,false);

		}
		passwordBytes = temp;
		// Compute EncryptionKey again for user password
		computeHash();
		boolean result = checkOwnerPassword();

		if (!result) {
			passwordBytes = originalPasswordBytes;
			computeHash();
		}
		return result;
	}


	/**
	 * Derives the key from passwordBytes, digests the 32 padding bytes followed by the ID bytes,
	 * and encrypts that digest once with the key and 19 more times with the key XORed by 1..19. It
	 * then compares the result with userPassword.
	 */
	private boolean checkOwnerPassword() throws PdfException {
		int length = 32;
		byte[] padding = new byte[32];
		for (int i = 0; i < padding.length; i++) {
			padding[i] = PdfEncryption.padding[i];
		}

		byte[] temp = (byte[])padding.clone();
		int looplimit = encryptDict.length;
		if (encryptDict.r == 4 && encryptDict.stmFName != null){					
				looplimit = encryptDict.cfmStmLength;				
		}

		// Only the first 16 bytes are compared, so the padding copied into the second half of
		// tempBytes never affects the result.
		length= 16;
		encryptionKey = computeEncryptionKey(encryptDict.ownerPassword,	encryptDict.p, encryptDict.ID);
		byte[] tempEncryptionKey = (byte[])encryptionKey.clone();

		// Compute user password

		MessageDigest md = null; 
		try {
			md = MessageDigest.getInstance(PdfCCITT4DecodeFilter.decodeString("")); 
		} catch(Exception e) {
			throw new PdfException(
					PdfMessages.getString(CX.m("")) + PdfCCITT4DecodeFilter.decodeString("") + e);
			}

		md.update(temp);

		byte[] digest = md.digest(encryptDict.IDBytes);
		temp = decrypt(digest, 0, 0, true, true,false);

		for (int i = 1; i <= 19; i++) {
			byte[] encryptionKeyXored = new byte[looplimit];

			for (int j = 0; j < looplimit; j++) {
				encryptionKeyXored[j] = (byte) (tempEncryptionKey[j] ^ i);

			}
			encryptionKey = encryptionKeyXored;
			temp = decrypt(temp, 0, 0, true, true,false);
		}
		// Restores the un-XORed key, which later decrypt calls rely on.
		encryptionKey = tempEncryptionKey;
		byte[] tempBytes = new byte[32];
		System.arraycopy(temp, 0, tempBytes, 0, 16);
		
		System.arraycopy(padding, 0, tempBytes, 16, 16);
		
		boolean result = true;
		for (int i = 0; i < length; i++) {
			if (encryptDict.userPassword[i] != tempBytes[i]){
				result = false; 
				// Pushing i past the bound ends the comparison at the first mismatch.
				i = encryptDict.userPassword.length;
			}
		}
		
		return result;
	}

	/**
	 * Digests the padded password, rehashes the result 50 more times, and stores the full final
	 * digest in encryptionKey.
	 */
	private void computeHash() throws PdfException {
		
		byte[] hash = null;
		byte[] temp = encryption.padPassword(passwordBytes);
		try {
			MessageDigest md = MessageDigest.getInstance(CX.m(""));
			hash = md.digest(temp);
			for (int i = 0; i < 50; i++)
				hash = md.digest(hash);
		}
		catch (Exception ex) {
			throw new PdfException(
					PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")) + CX.m("") + ex);
		}
		encryptionKey = hash;
	}
		
	/**
	 * Puts 16 random bytes in front of the data, then encrypts them and the data together with
	 * AES. The key is the first 16 bytes of encryptionKey plus three object-number bytes and two
	 * generation-number bytes, digested and cut to 16 bytes.
	 */
	protected byte[] encrypt(byte[] b, final int objectNumber,final int generationNumber) {

		// random initialization vector, stored in front of the data
		byte[] initializationVector = new byte[PdfStandardDecryptor.BLOCK_SIZE];
		new SecureRandom().nextBytes(initializationVector);
		byte[] newArray = new byte[b.length
				+ PdfStandardDecryptor.BLOCK_SIZE];
				System.arraycopy(initializationVector, 0, newArray, 0, initializationVector.length);		
				System.arraycopy(b, 0, newArray, initializationVector.length, b.length);		
				b = newArray;
				initializationVector = new byte[BLOCK_SIZE];

		byte[] encryptionKeyNew = new byte[BLOCK_SIZE + 5];
		int l = BLOCK_SIZE;
		// encryptionKey must hold at least BLOCK_SIZE bytes, or this copy throws.
		System.arraycopy(encryptionKey, 0, encryptionKeyNew, 0, l);

		try {
			// Example: objectNumber 0x012345 and generation 2 append 45 23 01 02 00.
			encryptionKeyNew[l] = (byte) (objectNumber & 0xFF);
			encryptionKeyNew[l + 1] = (byte) (objectNumber >> 8 & 0xFF);
			encryptionKeyNew[l + 2] = (byte) (objectNumber >> 16 & 0xFF);
			encryptionKeyNew[l + 3] = (byte) (generationNumber & 0xFF);
			encryptionKeyNew[l + 4] = (byte) (generationNumber >> 8 & 0xFF);
			// len is always 16, since encryptionKeyNew has 21 bytes.
			int len = Math.min(encryptionKeyNew.length, 16);

			byte[] digestValue = new byte[len];

			MessageDigest md5 = MessageDigest.getInstance(CX.m(""));
			md5.update(encryptionKeyNew);
			md5.update(new byte[] {});
			byte[] digest = md5.digest();
			System.arraycopy(digest, 0, digestValue, 0, digestValue.length);
			encryptionKeyNew = digestValue;

			if (objectCipher == null) {
				objectCipher = Cipher
						.getInstance("");
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		SecretKeySpec keyspec = null;

		keyspec = new SecretKeySpec(encryptionKeyNew, AES_NAME);

		try {

			objectCipher.init(Cipher.ENCRYPT_MODE,
					keyspec);

			if (b != null) {
				b = objectCipher.doFinal(b);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}

		return b;

	}
	/** Encrypts or decrypts data with the current key.
	 */
	protected byte[] decrypt(byte[] b, final int n, final int gen,
			final boolean isEncrypt, final boolean forced, final boolean isContainingTextStream)
			throws PdfException {
		// A true isContainingTextStream selects the string crypt filter (cfForStr, strFName);
		// otherwise the stream filter is used.
		boolean isNotToUseStrFilter = isContainingTextStream;
		PdfDict cf = null;
		String fname = null;
		IvParameterSpec params = null;
		boolean useAES = false;
		String keyAlgorithm = PdfCCITT4DecodeFilter.decodeString("");
		String cipherTransformation = CX.m("");
		int looplimit = encryptDict.length;
		byte[] tempBytes = null;
		if (!isNotToUseStrFilter) {
			cf = encryptDict.cfForStm;
			fname = encryptDict.stmFName == null ? null : encryptDict.stmFName.getString();
		} else {
			cf = encryptDict.cfForStr;
			fname = encryptDict.strFName == null ? null : encryptDict.strFName.getString();
		}
		// b comes back unchanged only when forced is false, no filter dictionary was found and the
		// filter name equals the fixed name.
		if (forced || cf != null || fname == null
				|| !fname.equals(CX.m(""))) {
			if (cf != null) {
				looplimit = encryptDict.cfmStmLength;
				String type = encryptDict.cfmName.getName();					
				// AES needs a matching filter method and forced false; the password checks pass
				// forced=true, so they use the default algorithm.
				if (type != null	&& type.equals(PdfCCITT4DecodeFilter.decodeString(""))
						&& !forced) {
					decryptCipher = null;
					if (isEncrypt) {
						cipherTransformation = "";
					} else {
						if (isNotToUseStrFilter) {
							cipherTransformation = "";
						} else {
							cipherTransformation = CX.m("");
						}
					}
					useAES = true;
					keyAlgorithm = AES_NAME;

					// The first 16 bytes of b are the IV, so b must hold at least 16 bytes.
					byte initializationVector[] = new byte[PdfStandardDecryptor.BLOCK_SIZE];
					System.arraycopy(b, 0, initializationVector, 0,
							initializationVector.length);

					params = new IvParameterSpec(initializationVector);
					
					tempBytes = new byte[b.length
							- PdfStandardDecryptor.BLOCK_SIZE];
					System.arraycopy(b, PdfStandardDecryptor.BLOCK_SIZE, tempBytes, 0,
							tempBytes.length);
					b = tempBytes;
					
					// Example: 37 bytes after the IV give rem 5, so b is zero-padded to 48.
					int rem = b.length % PdfStandardDecryptor.BLOCK_SIZE;
					int paddedLength = b.length;
					if (rem > 0) {
						paddedLength += PdfStandardDecryptor.BLOCK_SIZE
								- rem;
						tempBytes = new byte[paddedLength];
						System.arraycopy(b, 0, tempBytes, 0, b.length);
						b = tempBytes;
					}
				}

			}
			// With n above 0, five extra bytes hold three object-number bytes and two generation
			// bytes, and the whole key is then digested; with n of 0 or less, the key bytes are
			// used as they are.
			byte[] newKey = new byte[looplimit];
			if(n>0){
				newKey = new byte[newKey.length + 5];
			}
			System.arraycopy(encryptionKey, 0, newKey, 0, looplimit);
			int len;
			try {
				if (n > 0) {
					newKey[looplimit] = (byte) (n & 0xFF);
					newKey[looplimit + 1] = (byte) (n >> 8 & 0xFF);
					newKey[looplimit + 2] = (byte) (n >> 16 & 0xFF);
					newKey[looplimit + 3] = (byte) (gen & 0xFF);
					newKey[looplimit + 4] = (byte) (gen >> 8 & 0xFF);

				}
				// Caps the key at 16 bytes: looplimit 5 with n > 0 gives 10 digest bytes, and with
				// n = 0 it keeps the 5 key bytes.
				len = Math.min(newKey.length, 16);
				
				byte[] digestValue = new byte[len];

				if (n > 0) {
					MessageDigest md5 = MessageDigest.getInstance(PdfCCITT4DecodeFilter.decodeString(""));
					byte[] digest;
					md5.update(newKey);
					if (useAES && looplimit >= 16) {
						md5.update(new byte[] {});
					}
					digest = md5.digest();
					System.arraycopy(digest, 0, digestValue, 0,
							digestValue.length);
					newKey = digestValue;
				} else {
					System.arraycopy(newKey, 0, digestValue, 0,
							digestValue.length);
					newKey = digestValue;
				}
				
				// After a successful call the cipher is null again, so a new instance is normally
				// made with the transformation chosen above.
				if (decryptCipher == null) {
					decryptCipher = Cipher.getInstance(cipherTransformation);
				}
				SecretKeySpec keyspec = null;

				keyspec = new SecretKeySpec(newKey, keyAlgorithm);

				if (isEncrypt) {
					decryptCipher.init(Cipher.ENCRYPT_MODE, keyspec);
				} else {
					// Only the AES branch supplies an IV; other modes start with the key alone.
					if(params == null) {
						decryptCipher.init(Cipher.DECRYPT_MODE, keyspec);
					} else {
						decryptCipher.init(Cipher.DECRYPT_MODE, keyspec, params);
					}
				}
				if (b != null) {
					b = decryptCipher.doFinal(b);
				}
			} catch (Exception ex) {

				throw new PdfException(
						PdfMessages.getString(CX.m(""))+ PdfCCITT4DecodeFilter.decodeString("") + ex);
			}
			decryptCipher = null;
		}

		return b;
	}


	protected synchronized void setupAllKeys(byte[] userPassword,
			byte[] ownerPassword, int permissions, boolean strongEncryption) throws PdfException {
		// PdfEncryption derives the keys from both passwords and the permissions; its file key
		// then becomes encryptionKey for encrypt.
		ensureCryptoProvider();
		encryption.initialize(userPassword, ownerPassword, permissions, strongEncryption);
		encryptionKey = encryption.getFileKey();
		
	}

}
