/*
 * Implements AES encryption for a PDF, both when writing and when opening a file. When writing, it
 * creates a random 32-byte file key, stores salted password hashes and copies of that key wrapped
 * under each password, and encrypts a 16-byte permissions block. When opening, verifyPassword
 * tries the owner password and then the user password against those entries. On a match it
 * recovers the file key and checks the permissions block. The encrypt and decrypt methods then
 * share the fileKey field, adding or removing a 16-byte IV on each buffer and reusing cached
 * Cipher objects between calls.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesSecurityHandler implements SecurityHandler
{
	/**
	 * Shared with the rest of the library: it receives the passwords, may get rewritten
	 * permissions and a level, and is installed on the document reader after a successful password
	 * check.
	 */
	private PdfEncryption encryption;
	/**
	 * Suffix appended to the decrypt transformation name; decrypt may change it after a padding
	 * failure, and its value also decides whether trailing zero bytes are trimmed.
	 */
	private String cipherTransformation = "";
	/**
	 * Per-instance guard so registerProvider adds the security provider only on its first call.
	 */
	private boolean providerRegistered;
	/**
	 * Created lazily and reused; every call re-initialises it with the current key and a new IV.
	 */
	private Cipher decryptCipher;
	private Cipher encryptCipher;
	private static final String aesAlgorithm = "AES";
	/**
	 * Replaced by a new instance in setupAllKeys and verifyPassword, so every other method relies
	 * on one of those having run first.
	 */
	protected EncryptionSettings encryptDictInfo;
	/**
	 * Set only after the owner or user password has matched.
	 */
	protected String passwordProvidedByUser = "";

	/**
	 * The three check bytes are written to offsets 9, 10 and 11 of the permissions block in the
	 * order A, C, B, and checkPermissions expects the same order.
	 */
	private static final byte validByteA = (byte) 'a';
	private static final byte validByteB = (byte) 'b';
	private static final byte validByteC = (byte) 'd';
	/**
	 * Offset 8 of the permissions block records whether metadata is encrypted.
	 */
	private static final byte metaDataEncryptedByte = (byte) 'T';
	private static final byte metaDataPlainByte = (byte) 'F';

	public AesSecurityHandler(PdfEncryption encryption)
    {
        this.encryption = encryption;
    }

	public void setupAllKeys(String userPassword, String ownerPassword, int filePermissions) throws PdfException
	{
		// The provider must be registered before any Cipher.getInstance call that names it.
		registerProvider();
		encryptDictInfo = new EncryptionSettings();
		encryptDictInfo.permissionFlags = encryption.permissions;
		try
		{
			// generating file key
			SecureRandom secureRandom;
			String temp = PdfAction.d("");
			secureRandom = SecureRandom.getInstance(temp);
			// 32 random bytes, which is the key size for AES-256; every later entry wraps or is
			// encrypted with this key.
			fileKey = secureRandom.generateSeed(32);
			encryption.userPwd = userPassword;
			encryption.ownerPwd = ownerPassword;
			// The order matters: owner entries hash the first 48 bytes of the user entry, and the
			// perms entry is encrypted with fileKey.
			setupUserEntries();
			setupOwnerEntries();
			computePermsEntry();
		}
		catch(Exception e)
		{
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
	}

	private byte[] toPasswordBytes(String password)
	{
		String charSetName = PdfAction.d("");
		byte[] b;
		try
		{
			b = password.getBytes(charSetName);
		}
		catch (UnsupportedEncodingException e)
		{
			b = password.getBytes();
		}
		return b;
	}

	/**
	 * Fills the user entries: a 127-byte userPassword array whose bytes 0-31 hold the hash of
	 * password plus validation salt, bytes 32-39 the validation salt, bytes 40-47 the key salt and
	 * the rest zeros; ueBytes holds fileKey encrypted under the hash of password plus key salt.
	 */
	private void setupUserEntries() throws PdfException
	{
		String digestTemp, rngTemp;
		MessageDigest digest;
		SecureRandom random;
		try
		{
			byte[] uv, uk, buf;
			byte[] temp;

			rngTemp = T1PFBReader.d("");
			random = SecureRandom.getInstance(rngTemp);
			// One 16-byte random buffer supplies both salts: bytes 0-7 become the validation salt
			// and bytes 8-15 the key salt.
			buf = random.generateSeed(16);
			temp = buf;

			uv = new byte[8];
			System.arraycopy(temp, 0, uv, 0, 8);
			encryptDictInfo.user_ValidationSalt = uv;

			uk = new byte[8];
			System.arraycopy(buf, 8, uk, 0, 8);
			encryptDictInfo.user_KeySalt = uk;

			temp = toPasswordBytes(encryption.userPwd);
			digestTemp = PdfAction.d("");
			digest = MessageDigest.getInstance(digestTemp);
			digest.update(temp, 0, temp.length);
			digest.update(encryptDictInfo.user_ValidationSalt, 0, 8);
			temp = digest.digest();

			encryptDictInfo.userPassword = new byte[127];
			// Copies 32 bytes, so the digest must produce at least 32 bytes or arraycopy throws.
			System.arraycopy(temp, 0, encryptDictInfo.userPassword, 0, 32);
			System.arraycopy(encryptDictInfo.user_ValidationSalt, 0, encryptDictInfo.userPassword, 32, 8);
			System.arraycopy(encryptDictInfo.user_KeySalt, 0, encryptDictInfo.userPassword, 40, 8);

			temp = toPasswordBytes(encryption.userPwd);
			digestTemp = T1PFBReader.d("");
			digest = MessageDigest.getInstance(digestTemp);
			digest.update(temp, 0, temp.length);
			digest.update(encryptDictInfo.user_KeySalt, 0, 8);
			temp = digest.digest();

			String transTemp = PdfAction.d("");
			String securityTemp = "";
			Cipher cipher = Cipher.getInstance(transTemp, securityTemp);
			SecretKeySpec keySpec = new SecretKeySpec(temp, aesAlgorithm);
			// deriveFileKey decrypts ueBytes with the same zero IV, so the two must stay in step.
			byte[] iv = new byte[16];  // all zeroes
			IvParameterSpec ivspec = new IvParameterSpec(iv);

			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivspec);
			temp = cipher.doFinal(fileKey);
			encryptDictInfo.ueBytes = temp;
		}
		catch (InvalidKeyException e)
		{
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
		catch (Exception e)
		{
			String messageTemp = PdfAction.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
	}

	/**
	 * Builds the owner entries the same way as the user entries, except that both hashes also take
	 * in the first 48 bytes of userPassword, so this must run after setupUserEntries.
	 */
	private void setupOwnerEntries() throws PdfException
	{
		String digestTemp, rngTemp;
		MessageDigest digest;
		SecureRandom random;
		try
		{
			byte[] oe;
			byte[] temp;

			rngTemp = PdfAction.d("");
			random = SecureRandom.getInstance(rngTemp);
			byte[] buf = random.generateSeed(16);
			temp = buf;
			byte[] ov = new byte[8];
			System.arraycopy(temp, 0, ov, 0, 8);
			encryptDictInfo.owner_ValidationSalt = ov;

			temp = buf;
			byte[] ok = new byte[8];
			System.arraycopy(temp, 8, ok, 0, 8);
			encryptDictInfo.owner_KeySalt = ok;

			temp = toPasswordBytes(encryption.ownerPwd);
			digestTemp = T1PFBReader.d("");
			digest = MessageDigest.getInstance(digestTemp);
			digest.update(temp, 0, temp.length);
			digest.update(encryptDictInfo.owner_ValidationSalt, 0, 8);
			digest.update(encryptDictInfo.userPassword, 0, 48);
			temp = digest.digest();

			encryptDictInfo.ownerPassword = new byte[127];
			System.arraycopy(temp, 0, encryptDictInfo.ownerPassword, 0, 32);
			System.arraycopy(encryptDictInfo.owner_ValidationSalt, 0, encryptDictInfo.ownerPassword, 32, 8);
			System.arraycopy(encryptDictInfo.owner_KeySalt, 0, encryptDictInfo.ownerPassword, 40, 8);

			temp = toPasswordBytes(encryption.ownerPwd);
			digestTemp = PdfAction.d("");
			digest = MessageDigest.getInstance(digestTemp);
			digest.update(temp, 0, temp.length);
			digest.update(encryptDictInfo.owner_KeySalt, 0, 8);
			digest.update(encryptDictInfo.userPassword, 0, 48);
			byte[] temp1 = digest.digest();

			String transTemp = T1PFBReader.d("");
			String securityTemp = "";
			Cipher cipher = Cipher.getInstance(transTemp, securityTemp);
			SecretKeySpec keySpec = new SecretKeySpec(temp1, aesAlgorithm);
			byte[] iv = new byte[16];  // all zeroes
			IvParameterSpec ivspec = new IvParameterSpec(iv);

			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivspec);
			oe = cipher.doFinal(fileKey);
			encryptDictInfo.oeBytes = oe;
		}
		catch (InvalidKeyException e)
		{
			String messageTemp = PdfAction.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
		catch (Exception e)
		{
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
	}

	/**
	 * Builds the 16-byte permissions block: bytes 0-3 hold the flags little-endian, bytes 4-7 hold
	 * 1, byte 8 holds the metadata flag, bytes 9-11 hold the check bytes and bytes 12-15 hold
	 * fixed letters. The block is then encrypted with fileKey.
	 */
	private void computePermsEntry() throws PdfException
	{
		try
		{
			byte[] perms = new byte[16];
			perms[4] = (byte) 1;
			perms[5] = (byte) 1;
			perms[6] = (byte) 1;
			perms[7] = (byte) 1;
			int permFlags = encryptDictInfo.permissionFlags;

			// For example, flags 0xFFFFF0C4 give bytes C4, F0, FF, FF in positions 0 to 3.
			perms[0] = (byte)(permFlags >> 0);
			perms[1] = (byte)(permFlags >> 0x08);
			perms[2] = (byte)(permFlags >> 0x10);
			perms[3] = (byte)(permFlags >> 0x18);

			boolean b = encryptDictInfo.isMetaDataEncrypted.getBooleanValue();
			if (b)
				perms[8] = metaDataEncryptedByte;
			else
				perms[8] = metaDataPlainByte;

			perms[9] = validByteA;
			perms[10] = validByteC;
			perms[11] = validByteB;
			perms[12] = 'e';
			perms[13] = 'f';
			perms[14] = 'g';
			perms[15] = 'h';

			String transTemp = T1PFBReader.d("");
			String securityTemp = "";
			Cipher cipher = Cipher.getInstance(transTemp, securityTemp);
			SecretKeySpec key = new SecretKeySpec(fileKey, aesAlgorithm);
			// The block is one 16-byte unit encrypted with no IV, and checkPermissions decrypts it
			// the same way.
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] temp = cipher.doFinal(perms);
			encryptDictInfo.permsBytes = temp;
		}
		catch (InvalidKeyException e)
		{
			String messageTemp = PdfAction.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
		catch(Exception e)
		{
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
	}

	/**
	 * Reads the encryption dictionary into fresh settings, then accepts the password if it is the
	 * owner or the user password. Otherwise it throws. document.isOwner is changed only when the
	 * user password matched; an owner match leaves it as it was.
	 */
	public void verifyPassword(PdfStdDocument document, String password) throws IOException, PdfException
	{
		registerProvider();
		encryptDictInfo = new EncryptionSettings();
		encryptDictInfo.readEncryptionDictionary(document);
		if (!checkOwnerPassword(password))
		{
			if (!checkUserPassword(password))
			{
				String messageTemp = T1PFBReader.d("");
				throw new PdfException(PdfMessages.getString(messageTemp));
			}
			document.isOwner = false;
		}
		passwordProvidedByUser = password;
		// Level 3 is set only when the dictionary marks 256-bit AES.
		if (encryptDictInfo.isAES_256Bit){
			encryption.setLevel(3);
		}
		// Installs this encryption on the reader, so later reads go through it.
		document.reader.N = encryption;
	}

	/**
	 * @return true if password matches
	 */
	private boolean checkUserPassword(String pwd) throws PdfException
	{
		// Hashes the password with the validation salt and compares the hash, byte by byte, with
		// the first hash-length bytes of the stored userPassword. On a match it recovers fileKey
		// and then checks permissions. The boolean that checkPermissions returns is not used here.
		byte[] temp;
		MessageDigest digest;
		temp = toPasswordBytes(pwd);
		byte[] hash = null;
		try
		{
			String digestTemp = PdfAction.d("");
			digest = MessageDigest.getInstance(digestTemp);
		}
		catch (NoSuchAlgorithmException e)
		{
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp));
		}
		digest.update(temp, 0, temp.length);
		digest.update(encryptDictInfo.user_ValidationSalt, 0, 8);
		hash = digest.digest();
		boolean result = true;
		for (int i=0; i < hash.length; i++)
			if (hash[i] != encryptDictInfo.userPassword[i])
			{
				result = false;
				break;
			}
		if (result)
		{
			deriveFileKey(pwd, false);
			checkPermissions();
		}
		return result;
	}

	/**
	 * @return true if password matches
	 */
	private boolean checkOwnerPassword(String pwd) throws PdfException
	{
		// Same as checkUserPassword, but the hash also includes the first 48 bytes of userPassword
		// and is compared against ownerPassword.
		byte[] temp;
		MessageDigest digest;
		temp = toPasswordBytes(pwd);
		byte[] hash = null;
		try
		{
			String digestTemp = PdfAction.d("");
			digest = MessageDigest.getInstance(digestTemp);
		}
		catch (NoSuchAlgorithmException e)
		{
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp));
		}
		digest.update(temp, 0, temp.length);
		digest.update(encryptDictInfo.owner_ValidationSalt, 0, 8);
		digest.update(encryptDictInfo.userPassword, 0, 48);
		hash = digest.digest();
		boolean result = true;
		for (int i=0; i < hash.length; i++)
		{
			if (hash[i] != encryptDictInfo.ownerPassword[i])
			{
				result = false;
				break;
			}
		}

		if (result)
		{
			// Owner mode unwraps oeBytes instead of ueBytes.
			deriveFileKey(pwd, true);
			checkPermissions();
		}
		return result;
	}

	/**
	 * Mirrors the setup methods. For the owner, the hash of password, owner key salt and
	 * userPassword[0..48] unwraps oeBytes. For the user, the hash of password and user key salt
	 * unwraps ueBytes. Either way the result replaces fileKey.
	 */
	private void deriveFileKey(String pwd, boolean isOwner) throws PdfException
	{
		byte[] temp;
		MessageDigest digest;
		Cipher cipher;
		temp = toPasswordBytes(pwd);
		byte[] hash = null;
		if (temp.length > 127)
		{
			byte[] truncatedPwd = new byte[127];
			System.arraycopy(temp, 0, truncatedPwd, 0, 127);
		}
		if (isOwner)
		{
			try
			{
				String digestTemp = PdfAction.d("");
				digest = MessageDigest.getInstance(digestTemp);
				digest.update(temp, 0, temp.length);
				digest.update(encryptDictInfo.owner_KeySalt, 0, 8);

				digest.update(encryptDictInfo.userPassword, 0, 48);

				hash = digest.digest();
				String transTemp = T1PFBReader.d("");
				String securityTemp = "";
				cipher = Cipher.getInstance(transTemp, securityTemp);
				byte[] iv2 = new byte[16]; // all zeroes.
				IvParameterSpec ivspec2 = new IvParameterSpec(iv2);
				SecretKeySpec key2 = new SecretKeySpec(hash, aesAlgorithm);

				cipher.init(Cipher.DECRYPT_MODE, key2, ivspec2);
				this.fileKey = cipher.doFinal(encryptDictInfo.oeBytes);
			}
			catch (InvalidKeyException e)
			{
				String messageTemp = PdfAction.d("");
				throw new PdfException(PdfMessages.getString(messageTemp), e);
			}
			catch (Exception e)
			{
				String messageTemp = T1PFBReader.d("");
				throw new PdfException(PdfMessages.getString(messageTemp), e);
			}
		}
		else
		{
			try
			{
				String digestTemp = PdfAction.d("");
				digest = MessageDigest.getInstance(digestTemp);
				digest.update(temp, 0, temp.length);
				digest.update(encryptDictInfo.user_KeySalt, 0, 8);

				hash = digest.digest();
				String transTemp = T1PFBReader.d("");
				String securityTemp = "";
				cipher = Cipher.getInstance(transTemp, securityTemp);
				byte[] iv = new byte[16]; // all zeroes.
				IvParameterSpec ivspec = new IvParameterSpec(iv);
				SecretKeySpec key = new SecretKeySpec(hash, aesAlgorithm);

				cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
				this.fileKey = cipher.doFinal(encryptDictInfo.ueBytes);
			}
			catch (InvalidKeyException e)
			{
				String messageTemp = PdfAction.d("");
				throw new PdfException(PdfMessages.getString(messageTemp), e);
			}
			catch (Exception e)
			{
				String messageTemp = T1PFBReader.d("");
				throw new PdfException(PdfMessages.getString(messageTemp), e);
			}
		}
	}

	/**
	 * Decrypts permsBytes with fileKey and returns true only if the check bytes, the flags and the
	 * metadata flag all agree with the dictionary.
	 */
	private boolean checkPermissions() throws PdfException
	{
		boolean result = false;
		try
		{
			Cipher cipher;
			String transTemp = T1PFBReader.d("");
			String securityTemp = "";
			cipher = Cipher.getInstance(transTemp, securityTemp);
			SecretKeySpec key = new SecretKeySpec(this.fileKey, aesAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] buf = cipher.doFinal(encryptDictInfo.permsBytes);

			int perms;
			// Rebuilds the flags little-endian, so bytes C4, F0, FF, FF give 0xFFFFF0C4.
			perms = (buf[0] & 0xFF) << 0;
			perms += (buf[1] & 0xFF) << 8;
			perms += (buf[2] & 0xFF) << 16;
			perms += (buf[3] & 0xFF) << 24;

			boolean isMetaDataEncrptd = false;
			boolean isEncrptnDictMetaData = encryptDictInfo.isMetaDataEncrypted.getBooleanValue();
			// The metadata check passes when byte 8 holds the letter that matches the dictionary's
			// setting, whichever setting that is.
			if ((buf[8] == metaDataPlainByte && isEncrptnDictMetaData==false) ||
				(buf[8] == metaDataEncryptedByte && isEncrptnDictMetaData == true))
					isMetaDataEncrptd = true;

			if (buf[9] == validByteA &&
				buf[10] == validByteC && buf[11] == validByteB && perms == encryptDictInfo.permissionFlags && isMetaDataEncrptd)
				result = true;
			// When the flags differ, the decrypted flags replace those from the dictionary, both
			// in the settings and on the shared encryption object.
			if (result == false && perms != encryptDictInfo.permissionFlags)
			{
				encryptDictInfo.permissionFlags = perms;
				encryption.permissions = perms;
			}
		}
		catch (InvalidKeyException e)
		{
			String messageTemp = PdfAction.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
		catch (Exception e)
		{
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
		return result;
	}

	/**
	 * Decrypts one buffer with fileKey, using the first 16 bytes of the buffer as the IV. The
	 * Cipher is cached; a BadPaddingException causes one rebuild and retry, and a second failure
	 * becomes a PdfException. objNum, genNum and the flags are not used.
	 */
	public byte[] decrypt(byte[] data, int objNum, int genNum, boolean isEncryption, boolean alwaysUseRC4, boolean isString)
		throws PdfException {
		byte[] ret = null;
		try {
			String transTemp = PdfAction.d("");
			String transformation = transTemp + cipherTransformation;
			if (decryptCipher == null) {
				String securityTemp = "";
				decryptCipher = Cipher.getInstance(transformation, securityTemp);
			}
			SecretKeySpec key = new SecretKeySpec(this.fileKey, aesAlgorithm);
			byte[] iv = new byte[16];
			// Buffers shorter than 16 bytes keep an all-zero IV.
			if(data.length >= 16)
				System.arraycopy(data, 0, iv, 0, 16);
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			decryptCipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			try {
				ret = decryptCipher.doFinal(data);
			} catch (BadPaddingException e) {
				// retry with the other transformation
				if (cipherTransformation.equals("")) {
					cipherTransformation = "";
					transformation = T1PFBReader.d("") + cipherTransformation;
				} else if (cipherTransformation.equals("")){
					cipherTransformation = "";
					transformation = transTemp + cipherTransformation;
				}
				decryptCipher = Cipher.getInstance(transformation, "");
				decryptCipher.init(Cipher.DECRYPT_MODE, key, ivspec);
				ret = decryptCipher.doFinal(data);
			}
			// trailing zero bytes are removed for this transformation
			if (cipherTransformation.equals(""))
				ret = trimTrailingZeros(ret);
			// the first 16 bytes are the IV
			if (ret != null) {
				byte[] truncatedBytes = new byte[ret.length - 16];
				System.arraycopy(ret, 16, truncatedBytes, 0, ret.length - 16);
				return truncatedBytes;
			}
			else{
				return new byte[0];
			}
		} catch (InvalidKeyException e) {
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		} catch (Exception e) {
			String messageTemp = PdfAction.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
	}

	/**
	 * Encrypts with fileKey only, so objNum and genNum do not affect the key.
	 */
	public byte[] encrypt(byte[] data, int objNum, int genNum )
		throws PdfException
	{
		byte[] ret = null;
		try {
			if (encryptCipher == null) {
				String temp = PdfAction.d("");
				encryptCipher = Cipher.getInstance(temp, "");
			}
			SecretKeySpec key = new SecretKeySpec(this.fileKey, aesAlgorithm);
			// Each call gets a fresh random 16-byte IV, which is both passed to the cipher and
			// prepended to the plaintext before encryption.
			byte[] iv = SecureRandom.getInstance(T1PFBReader.d("")).generateSeed(16);
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			byte[] temp = new byte[data.length + 16];
			System.arraycopy(iv, 0, temp, 0, iv.length);
			System.arraycopy(data, 0, temp, 16, data.length);
			data = temp;
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
			ret = encryptCipher.doFinal(data);
		} catch (InvalidKeyException e) {
			String messageTemp = PdfAction.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		} catch(Exception e){
			String messageTemp = T1PFBReader.d("");
			throw new PdfException(PdfMessages.getString(messageTemp), e);
		}
		return ret;
	}

	/**
	 * Removes only the trailing run of zero bytes, so [5,0,7,0,0] becomes [5,0,7] and an all-zero
	 * array becomes empty. Null or empty input is returned as it is.
	 */
	private byte[] trimTrailingZeros(byte[] result)
	{
		if (result == null || result.length == 0)
			return result;
		int numOfZeros = 0;
		for (int i = result.length-1; i >= 0; i--)
		{
			if (result[i] == 0)
				numOfZeros++;
			else
				break;
		}
		byte[] temp = new byte[result.length - numOfZeros];
		System.arraycopy(result, 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * Loads the provider class by name through reflection, instantiates it and adds it to
	 * Security. Any failure, including the missing-class PdfException, is rethrown as a
	 * PdfException that carries only the message.
	 */
	private synchronized void registerProvider() throws PdfException
	{
		if (providerRegistered)
			return;
		String providerName = PdfAction.d("");
		try
		{
			Class clazz = null;
			try
			{
				clazz = Class.forName(providerName);
			}
			catch (ClassNotFoundException e)
			{
				String messageTemp = T1PFBReader.d("");
				throw new PdfException(PdfMessages.getString(messageTemp));
			}
			Provider provider = (Provider) clazz.newInstance();
			Security.addProvider(provider);
			providerRegistered = true;
		}
		catch (Exception e)
		{
			throw new PdfException(e.getMessage());
		}
	}

	/**
	 * Set by setupAllKeys or deriveFileKey; encrypt and decrypt need it to be set first.
	 */
	private byte[] fileKey;
	private static final String emptyTextA = "";

	private static final String emptyTextB = "";

	private static final String emptyTextC = "";
}
