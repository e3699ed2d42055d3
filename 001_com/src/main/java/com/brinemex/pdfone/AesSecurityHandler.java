package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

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

/**
 * @exclude
 *
 */
class AesSecurityHandler implements EncryptionHandler {
	private static final String providerRegistered = "";
	protected StandardEncryption encryptDictInfo;
	private Cipher decryptCipher;
	private PdfEncryption encryption;
	private String cipherName = "";
	private static final byte metaTrueFlag = 84;
	private static final String unusedString = "";
	private Cipher encryptCipher;
	private static final byte metaFalseFlag = 70;
	private byte[] fileKey;
	
	private static final String emptyString = "";
	private static final String aesAlgorithm = "AES";
	protected String passwordProvidedByUser = "";
	private static final byte magicB = 98;
	private static final byte magicD = 100;
	private static final byte magicA = 97;
	private boolean providerAdded;

	
	/**
	 * Derives the file key from the owner or user password.
	 * 
	 * @param password
	 * @param isOwnerPwd
	 * @throws PdfException 
	 */
	private void deriveFileKey(String password, boolean isOwnerPwd) throws PdfException {

		byte[] passwordBytes = toPasswordBytes(password);
		if (passwordBytes.length > 127) {
			byte[] techPwd = new byte[127];
			System.arraycopy(passwordBytes, 0, techPwd, 0, 127);
		}

		if (isOwnerPwd) {
			try {
				byte[] ownerIntermediateKey;
				MessageDigest objMsgDgstOwner;

				objMsgDgstOwner = MessageDigest.getInstance((PdfBrush
						.decodeString("")));
				objMsgDgstOwner.update(passwordBytes, 0, passwordBytes.length);
				objMsgDgstOwner.update(encryptDictInfo.owner_KeySalt, 0, 8);
				objMsgDgstOwner.update(encryptDictInfo.userPassword, 0, 48);
				ownerIntermediateKey = objMsgDgstOwner.digest();

				Cipher ownerAESCipher = Cipher.getInstance((PdfException
						.decodeString("")), (""));

				byte[] iv = new byte[16];
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				ownerAESCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
						ownerIntermediateKey, aesAlgorithm), ivSpec);
				fileKey = ownerAESCipher.doFinal(encryptDictInfo.oeBytes);

			} catch (InvalidKeyException ex) {
				throw new PdfException(PdfMessages
						.getString((PdfBrush
								.decodeString(""))),
						ex);
			} catch (Exception ex) {
				throw new PdfException(PdfMessages
						.getString((PdfException
								.decodeString(""))),
						ex);
			}
		} else {
			try {
				byte[] useraIntermediateKey;
				MessageDigest objMsgDgstUser;

				objMsgDgstUser = MessageDigest.getInstance((PdfBrush
						.decodeString("")));
				objMsgDgstUser.update(passwordBytes, 0, passwordBytes.length);
				objMsgDgstUser.update(encryptDictInfo.user_KeySalt, 0, 8);
				useraIntermediateKey = objMsgDgstUser.digest();

				Cipher useraAESCipher = Cipher.getInstance((PdfException
						.decodeString("")), (""));

				byte[] iv = new byte[16];
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				useraAESCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
						useraIntermediateKey, aesAlgorithm), ivSpec);
				fileKey = useraAESCipher.doFinal(encryptDictInfo.ueBytes);

			} catch (InvalidKeyException ex) {
				throw new PdfException(PdfMessages
						.getString((PdfBrush
								.decodeString(""))),
						ex);
			} catch (Exception ex) {
				throw new PdfException(PdfMessages
						.getString((PdfException
								.decodeString(""))),
						ex);
			}
		}

	}

	/**
	 * Loads the security provider class and registers it once.
	 * 
	 * @throws PdfException 
	 */
	private synchronized void registerProvider() throws PdfException {

		if (providerAdded) {
			return; // just that we do the job of finding and adding only once.
		}

		String ourProviderClassName = PdfBrush.decodeString("");
		try {

			Class providerClass = null;
			try {
				providerClass = Class.forName(ourProviderClassName);
			} catch (ClassNotFoundException x) {
				throw new PdfException(PdfMessages
						.getString((PdfException
								.decodeString(""))));
			}

			Provider ourProvider = (Provider) providerClass.newInstance();
			Security.addProvider(ourProvider);

			providerAdded = true;
		} catch (Exception ex) {
			throw new PdfException(ex.getMessage());
		}
	}

	/**
	 * 
	 * @param userPwd
	 * @return whether the user password is valid
	 * @throws PdfException 
	 */
	private boolean checkUserPassword(String userPwd) throws PdfException {
		boolean isUserPwdValid = true;
		byte[] userPwdBytes = toPasswordBytes(userPwd);

		MessageDigest mDgst = null;

		byte[] mdResult;
		byte[] userpw = null;
		try {
			mDgst = MessageDigest.getInstance((PdfBrush
					.decodeString("")));
		} catch (NoSuchAlgorithmException e) {
			// this should never occur.
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))));
		}

		mDgst.update(userPwdBytes, 0, userPwdBytes.length);
		mDgst.update(encryptDictInfo.user_ValidationSalt, 0, 8);
		mdResult = mDgst.digest();

		userpw = encryptDictInfo.userPassword;

		for (int i = 0, j = 0; i < mdResult.length; i++) {
			if (mdResult[j] != userpw[j]) {
				isUserPwdValid = false;
				break;
			}
			j++;
		}

		if (isUserPwdValid) {
			// user password is valid. do what you must. Viz. derive the file
			// key.
			deriveFileKey(userPwd, false);
			boolean test = verifyPermissions();
		}

		return isUserPwdValid;
	}

	/**
	 * 
	 * @param toProcess
	 * @return the encoded password bytes
	 */
	private byte[] toPasswordBytes(String toProcess) {

		byte[] passwordBytes = null;
		try {
			passwordBytes = toProcess
					.getBytes((PdfBrush.decodeString("")));
		} catch (UnsupportedEncodingException e) {
			// fall back to the platform default encoding
			passwordBytes = toProcess.getBytes();
		}
		return passwordBytes;
	}

	/**
	 * Creates the owner password, salts and OE entries.
	 * 
	 * @throws PdfException 
	 */
	private void createOwnerEntries() throws PdfException {

		try {

			SecureRandom random = SecureRandom
					.getInstance((PdfException
							.decodeString("")));
			MessageDigest mdDrv;
			byte[] seed = random.generateSeed(16);
			encryptDictInfo.owner_ValidationSalt = new byte[8];
			System.arraycopy(seed, 0, encryptDictInfo.owner_ValidationSalt, 0,
					8);
			encryptDictInfo.owner_KeySalt = new byte[8];
			System.arraycopy(seed, 8, encryptDictInfo.owner_KeySalt, 0, 8);

			// Now, we generate the ownerPassword value.
			byte[] ownerPasswordBytes = toPasswordBytes(encryption.ownerPassword);
			mdDrv = MessageDigest.getInstance((PdfBrush
					.decodeString("")));

			mdDrv
					.update(ownerPasswordBytes, 0,
							ownerPasswordBytes.length);
			mdDrv.update(encryptDictInfo.owner_ValidationSalt, 0, 8);
			mdDrv.update(encryptDictInfo.userPassword, 0, 48);

			byte[] driv = mdDrv.digest();
			encryptDictInfo.ownerPassword = new byte[127];
			System.arraycopy(driv, 0, encryptDictInfo.ownerPassword, 0, 32);

			System.arraycopy(encryptDictInfo.owner_ValidationSalt, 0,
					encryptDictInfo.ownerPassword, 32, 8);
			System.arraycopy(encryptDictInfo.owner_KeySalt, 0,
					encryptDictInfo.ownerPassword, 40, 8);

			// The ownerPassword entry is done. And so is the corresponding key
			// salt and
			// validation salt entries.

			MessageDigest intermediateDigester = MessageDigest
					.getInstance((PdfException
							.decodeString("")));
			intermediateDigester.update(ownerPasswordBytes, 0,
					ownerPasswordBytes.length);
			intermediateDigester.update(encryptDictInfo.owner_KeySalt, 0, 8);
			intermediateDigester.update(encryptDictInfo.userPassword, 0, 48);
			byte[] intermediateKey = intermediateDigester.digest();

			Cipher writeAESCipher = Cipher.getInstance((PdfBrush
					.decodeString("")),
					(""));
			SecretKeySpec aesKey = new SecretKeySpec(intermediateKey, aesAlgorithm);
			byte[] iv = new byte[16];
			IvParameterSpec initVector = new IvParameterSpec(
					iv);
			writeAESCipher.init(Cipher.ENCRYPT_MODE, aesKey, initVector);
			byte[] oeBytesDrv = writeAESCipher.doFinal(fileKey);
			encryptDictInfo.oeBytes = oeBytesDrv;
			// every thing is done. But remains the PPerms entry

		} catch (InvalidKeyException e) {
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))),
					e);
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getString((PdfBrush
							.decodeString(""))),
					e);
		}
	}

	/**
	 * @param userPassword
	 * @param ownerPassword
	 * @param permissionFlags
	 * @throws PdfException 
	 */
	public void setupAllKeys(String userPassword, String ownerPassword,
			int permissionFlags) throws PdfException {

		registerProvider();

		encryptDictInfo = new StandardEncryption();// create a fresh set of
		// encryptDict entries.

		// First, set the permissions value in the p flag
		encryptDictInfo.p = encryption.permissions;

		// Second, create a random 32-byte file key.

		try {
			SecureRandom mySecureRandom = SecureRandom
					.getInstance((PdfException
							.decodeString("")));
			fileKey = mySecureRandom.generateSeed(32);

			// Using the user and owner passwords and file key, set up the /U and
			// /O entries in the encrypt dict.
			encryption.userPassword = userPassword;
			encryption.ownerPassword = ownerPassword;
			createUserEntries();
			createOwnerEntries();

			// set up the PPerms entry
			createPermsEntry();
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getString((PdfBrush
							.decodeString(""))),
					e);
		}

	}

	/**
	 * @param pdfStdDoc
	 * @param password
	 * @throws IOException 
	 * @throws PdfException 
	 */
	public void verifyPassword(PdfStdDocument pdfStdDoc, String password)
			throws IOException, PdfException {

		registerProvider();

		encryptDictInfo = new StandardEncryption();
		encryptDictInfo.loadEncryptDict(pdfStdDoc);

		if (!checkOwnerPassword(password)) {
			if (!checkUserPassword(password)) {
				throw new PdfException(PdfMessages
						.getString((PdfException
								.decodeString(""))));
			}

			pdfStdDoc.isOwner = false;

		}

		passwordProvidedByUser = password;// remember the password the user
		// supplied.
		
		if (encryptDictInfo.isAES_256Bit)
			encryption.setLevel(3);
		
		pdfStdDoc.reader.encryption = encryption;
	}

	/**
	 * 
	 * @param ownerPwd
	 * @return whether the owner password is valid
	 * @throws PdfException 
	 */
	private boolean checkOwnerPassword(String ownerPwd) throws PdfException {

		boolean isOwnerPwdMatched = true;
		byte[] ownerPwdBytes = toPasswordBytes(ownerPwd);

		MessageDigest mDgst = null;

		byte[] mdResult;
		byte[] ownerpw = null;
		try {
			mDgst = MessageDigest.getInstance((PdfBrush
					.decodeString("")));
		} catch (NoSuchAlgorithmException e) {
			// this should never occur.
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))));
		}

		mDgst.update(ownerPwdBytes, 0, ownerPwdBytes.length);
		mDgst.update(encryptDictInfo.owner_ValidationSalt, 0, 8);
		mDgst.update(encryptDictInfo.userPassword, 0, 48);
		mdResult = mDgst.digest();

		ownerpw = encryptDictInfo.ownerPassword;

		for (int i = 0, j = 0; i < mdResult.length; i++, j++) {
			if (mdResult[j] != ownerpw[j]) {
				isOwnerPwdMatched = false;
				break;
			}
		}

		if (isOwnerPwdMatched) {
			// owner password is valid. do what you must. Viz. derive the file
			// key.
			deriveFileKey(ownerPwd, true);
			boolean test = verifyPermissions();
		}

		return isOwnerPwdMatched;
	}

	/**
	 * 
	 * @param data
	 * @param objNum
	 * @param genNum
	 * @param isEncryption
	 * @param alwaysUseRC4
	 * @param isString
	 * @return the decrypted bytes without the leading IV
	 * @throws PdfException 
	 */
	public byte[] decrypt(byte[] data, int objNum, int genNum,
			boolean isEncryption, boolean alwaysUseRC4, boolean isString)
			throws PdfException {
		byte[] decryptedBytes = null;
		try {
			Cipher cipher;
			// Initialize Cipher object for decryption
			String algorithm = PdfBrush.decodeString("");
			algorithm = algorithm + (cipherName);
			if (decryptCipher == null) {
				decryptCipher = Cipher.getInstance(algorithm,
						(""));
			}

			cipher = decryptCipher;

			// Initialize decrypter
			SecretKeySpec mySecretKey = new SecretKeySpec(fileKey, aesAlgorithm);

			byte[] iv = new byte[16];
			int ivLength = iv.length;
			if (!(data.length < 16)) {
				System.arraycopy(data, 0, iv, 0, ivLength);
			}
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			cipher.init(Cipher.DECRYPT_MODE, mySecretKey, ivSpec);

			// Try to decrypt the input using file key.
			try {
				// Decrypt the input
				decryptedBytes = cipher.doFinal(data);

			} catch (BadPaddingException bpe) {
				// try again with the alternative cipher name
				if (cipherName.equals("")) {
					cipherName = "";
					algorithm = PdfException.decodeString("");
					algorithm = algorithm + (cipherName);
				} else if (cipherName.equals("")) {
					cipherName = "";
					algorithm = PdfBrush.decodeString("");
					algorithm = algorithm + (cipherName);
				}

				decryptCipher = Cipher
						.getInstance(algorithm, (""));
				cipher = decryptCipher;

				cipher.init(Cipher.DECRYPT_MODE, mySecretKey, ivSpec);
				decryptedBytes = cipher.doFinal(data);
			}

			if (cipherName.equals("")) {
				// drop those extraneous bytes.
				decryptedBytes = stripTrailingZeros(decryptedBytes);
			}

			if (decryptedBytes != null) {
				// drop the first 16 bytes as they contain the IV information
				byte[] tmp = new byte[decryptedBytes.length - 16];
				System.arraycopy(decryptedBytes, 16, tmp, 0, (decryptedBytes.length - 16));
				decryptedBytes = tmp;
			} else {
				decryptedBytes = new byte[0];
			}

		} catch (InvalidKeyException ex) {
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))),
					ex);
		} catch (Exception ex) {
			throw new PdfException(PdfMessages
					.getString((PdfBrush
							.decodeString(""))),
					ex);
		}
		return decryptedBytes;
	}

	/**
	 * 	
	 * @param encryption
	 */
	public AesSecurityHandler(PdfEncryption encryption) {
		this.encryption = encryption;
	}

	/**
	 * 
	 * @param arr
	 * @return the array without its trailing zero bytes
	 */
	private byte[] stripTrailingZeros(byte[] arr) {

		if (arr == null || arr.length == 0)
			return arr;

		int trailingZeroes = 0;
		int i;

		for (trailingZeroes = 0, i = arr.length - 1; i >= 0; i--, trailingZeroes++) {
			if (arr[i] == 0)
				continue;
			else
				break;
		}

		byte[] strippedArray = new byte[arr.length - trailingZeroes];
		System.arraycopy(arr, 0, strippedArray, 0, strippedArray.length);

		return strippedArray;
	}

	/**
	 * Checks the decrypted Perms entry against the p entry and the metadata
	 * flag.
	 * 
	 * @return whether the Perms entry is correct
	 * @throws PdfException 
	 */
	private boolean verifyPermissions() throws PdfException {
		boolean isPermsCorrect = false;
		try {
			Cipher permsDecipher = Cipher.getInstance((PdfException
					.decodeString("")), (""));
			permsDecipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
					fileKey, aesAlgorithm));
			byte[] decryptedPerms = permsDecipher
					.doFinal(encryptDictInfo.permsBytes);

			// check if magic string exists at bytes 9,10 and 11
			int correctPerms = ((decryptedPerms[0] & 0xFF) << 0)
					| ((decryptedPerms[1] & 0xFF) << 8)
					| ((decryptedPerms[2] & 0xFF) << 16)
					| ((decryptedPerms[3] & 0xFF) << 24);
			boolean isThisMetaEncrypted = encryptDictInfo.isMetaDataEncrypted
					.getBooleanValue();
			boolean metaFlagsMatch = ((decryptedPerms[8] == metaFalseFlag) && (!isThisMetaEncrypted))
					|| ((decryptedPerms[8] == metaTrueFlag) && (isThisMetaEncrypted));
			if ((decryptedPerms[9]) == magicA
					&& (decryptedPerms[10]) == magicD
					&& (decryptedPerms[11]) == magicB
					&& correctPerms == encryptDictInfo.p && metaFlagsMatch) {
				// success this test validates both the decryption of the
				// PPerms
				// entry and the p entry itself.
				isPermsCorrect = true;
			}

			if (!isPermsCorrect) {
				// this isn't a good sign as far as permissions are concerned
				if (correctPerms != encryptDictInfo.p) {
					// The permission value from the perms entry in the
					// encryption
					// dictionary is different from what's reflected in the
					// encryption dictionary. We update the permissions to those
					// in
					// the permsEntry.
					encryptDictInfo.p = correctPerms;
					encryption.permissions = correctPerms;
				}
				// wouldn't hurt to be reminded that something's wrong with the
				// document.
				isPermsCorrect = false;
			}
		} catch (InvalidKeyException ex) {
			throw new PdfException(PdfMessages
					.getString((PdfBrush
							.decodeString(""))),
					ex);
		} catch (Exception ex) {
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))),
					ex);
		}

		return isPermsCorrect;
	}

	/**
	 * Creates the user password, salts and UE entries.
	 * 
	 * @throws PdfException 
	 */
	private void createUserEntries() throws PdfException {

		try {

			SecureRandom random = SecureRandom
					.getInstance((PdfBrush.decodeString("")));
			MessageDigest mdDrv;
			byte[] seed = random.generateSeed(16);
			encryptDictInfo.user_ValidationSalt = new byte[8];
			System.arraycopy(seed, 0, encryptDictInfo.user_ValidationSalt, 0,
					8);
			encryptDictInfo.user_KeySalt = new byte[8];
			System.arraycopy(seed, 8, encryptDictInfo.user_KeySalt, 0, 8);

			// Now, we generate the userPassword value.
			byte[] userPasswordBytes = toPasswordBytes(encryption.userPassword);
			mdDrv = MessageDigest.getInstance((PdfException
					.decodeString("")));

			mdDrv
					.update(userPasswordBytes, 0, userPasswordBytes.length);
			mdDrv.update(encryptDictInfo.user_ValidationSalt, 0, 8);
			byte[] driv = mdDrv.digest();
			encryptDictInfo.userPassword = new byte[127];
			System.arraycopy(driv, 0, encryptDictInfo.userPassword, 0, 32);

			System.arraycopy(encryptDictInfo.user_ValidationSalt, 0,
					encryptDictInfo.userPassword, 32, 8);
			System.arraycopy(encryptDictInfo.user_KeySalt, 0,
					encryptDictInfo.userPassword, 40, 8);

			// The userPassword entry is done. And so is the corresponding key
			// salt and
			// validation salt entries.

			MessageDigest intermediateDigester = MessageDigest
					.getInstance((PdfBrush.decodeString("")));
			intermediateDigester.update(userPasswordBytes, 0,
					userPasswordBytes.length);
			intermediateDigester.update(encryptDictInfo.user_KeySalt, 0, 8);
			byte[] intermediateKey = intermediateDigester.digest();

			Cipher writeAESCipher = Cipher.getInstance((PdfException
					.decodeString("")),
					(""));
			SecretKeySpec aesKey = new SecretKeySpec(intermediateKey, aesAlgorithm);
			byte[] iv = new byte[16];
			IvParameterSpec initVector = new IvParameterSpec(
					iv);
			writeAESCipher.init(Cipher.ENCRYPT_MODE, aesKey, initVector);
			byte[] ueBytesDrv = writeAESCipher.doFinal(fileKey);
			encryptDictInfo.ueBytes = ueBytesDrv;

		} catch (InvalidKeyException e) {
			throw new PdfException(PdfMessages
					.getString((PdfBrush
							.decodeString(""))),
					e);
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))),
					e);
		}
	}

	/**
	 * Creates the encrypted Perms entry.
	 * 
	 * @throws PdfException 
	 */
	private void createPermsEntry() throws PdfException {

		try {
			byte[] permissionBytes = new byte[16];
			int p = encryptDictInfo.p;
			permissionBytes[0] = (byte) (p >> 0);
			permissionBytes[1] = (byte) (p >> 8);
			permissionBytes[2] = (byte) (p >> 16);
			permissionBytes[3] = (byte) (p >> 24);
			permissionBytes[4] = (byte) 1;
			permissionBytes[5] = (byte) 1;
			permissionBytes[6] = (byte) 1;
			permissionBytes[7] = (byte) 1;

			if (encryptDictInfo.isMetaDataEncrypted.getBooleanValue()) {
				permissionBytes[8] = metaTrueFlag;
			} else {
				permissionBytes[8] = metaFalseFlag;
			}
			permissionBytes[9] = magicA;
			permissionBytes[10] = magicD;
			permissionBytes[11] = magicB;
			permissionBytes[12] = 'e';
			permissionBytes[13] = 'f';
			permissionBytes[14] = 'g';
			permissionBytes[15] = 'h';

			Cipher forPermsCipher;
			forPermsCipher = Cipher.getInstance((PdfBrush.decodeString("")),
					(""));
			SecretKeySpec aesKey = new SecretKeySpec(fileKey, aesAlgorithm);
			forPermsCipher.init(Cipher.ENCRYPT_MODE, aesKey);
			byte[] permsEntry = forPermsCipher.doFinal(permissionBytes);
			encryptDictInfo.permsBytes = permsEntry;
		} catch (InvalidKeyException e) {
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))),
					e);
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getString((PdfBrush
							.decodeString(""))),
					e);
		}
	}

	/**
	 * @param data
	 * @param objNum
	 * @param genNum
	 * @throws PdfException 
	 */
	public byte[] encrypt(byte[] data, int objNum, int genNum)
			throws PdfException {
		byte[] encryptedBytes = null;
		try {
			Cipher cipher;
			// Initialize Cipher object for encryption
			String algorithm = (PdfException.decodeString(""));
			if (encryptCipher == null) {
				encryptCipher = Cipher.getInstance(algorithm,
						(""));
			}

			cipher = encryptCipher;

			// Initialize encrypter
			SecretKeySpec mySecretKey = new SecretKeySpec(fileKey, aesAlgorithm);

			byte[] iv = SecureRandom.getInstance((PdfBrush.decodeString("")))
					.generateSeed(16);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			byte[] gluedMessage = new byte[data.length + 16];
			System.arraycopy(iv, 0, gluedMessage, 0, iv.length);
			System.arraycopy(data, 0, gluedMessage, 16, data.length);
			data = gluedMessage;
			cipher.init(Cipher.ENCRYPT_MODE, mySecretKey, ivSpec);

			// Encrypt the input
			encryptedBytes = cipher.doFinal(data);

		} catch (InvalidKeyException ex) {
			throw new PdfException(PdfMessages
					.getString((PdfException
							.decodeString(""))),
					ex);
		} catch (Exception ex) {
			throw new PdfException(PdfMessages
					.getString((PdfBrush
							.decodeString(""))),
					ex);
		}
		return encryptedBytes;
	}
}
