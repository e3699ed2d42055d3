package com.brinemex.pdfone;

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

class Aes256SecurityHandler implements EncryptionHandler {
	private static final String aesAlgorithm = "AES";
	private static final String emptyProviderName = "";
	private static final byte encryptedMetadataFlag = 84;
	private static final byte unencryptedMetadataFlag = 70;
	private static final byte markerByteA = 97;
	private static final byte markerByteB = 98;
	private static final byte markerByteD = 100;
	private static final String emptyKeyword = "";
	private static final String emptyAlgorithmName = "";
	private String paddingMode = "";
	private byte[] encryptionKey; //file key
	private Cipher aesEncryptCipher;
	private Cipher streamEncryptCipher;
	private Cipher decryptCipher;
	private PdfEncryption encryption;
	private boolean providerRegistered;
	protected String passwordProvidedByUser = "";
	protected StandardEncryption encryptDictInfo;
	
	//class constructor
	public Aes256SecurityHandler(PdfEncryption encryption) {
		this.encryption = encryption;
	}

	/**
	 * Verify the password first as owner password and then as user password; if valid, initialize all the
	 * encryption information needed for decrypting the PDFs streams.
	 * If the password is invalid, it throws an exception.
	 * @param document document whose encryption dictionary is read
	 * @param password password to check
	 * @throws IOException 
	 * @throws PdfException If the password matches neither the owner nor the user password.
	 */
	public void verifyPassword(PdfStdDocument document, String password) throws IOException, PdfException
	{
		registerProvider();
		
		//instantiate the dictionary
		encryptDictInfo = new StandardEncryption();		
		//add encryption entries to the dictionary
		encryptDictInfo.loadEncryptDict(document);
				
		//first check if password succeeds for Owner password, if not, check for user password
		
		if(!checkOwnerPassword(password)) {
			if(!checkUserPassword(password)) {
				throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")));				
			}
			else
				document.isOwner = false;
		}
		
		//whichever is the password store it and save it in a class variable
		passwordProvidedByUser = password;
		if(encryptDictInfo.isAES_256Bit)
			encryption.setLevel(3);
		
		//hand the PDF encryption object to the document's reader
		document.reader.encryption = encryption; 
	}

	//user password validation
	private boolean checkUserPassword(String userPassword) throws PdfException 
	{
		//compute the hash
		byte hash[] = computeHash(userPassword, encryptDictInfo.user_ValidationSalt, false);
		
		 //compare the computed hash with the existing user password hash
		boolean flag = true;
		for(int i = 0 ; i < hash.length ; i++) {
			if(hash[i] != encryptDictInfo.userPassword[i]) {
				flag = false;
				break;
			}
		}
				
		//if the password matches, we are ready to decrypt the encrypted streams
		if(flag) {
			// recover the file key from userKeySalt
			recoverFileKey(userPassword, false);

			checkPermissionsBlock();		
		}
		return flag;
	}

	//check owner password
	private boolean checkOwnerPassword(String ownerPassword) throws PdfException 
	{
		//compute the hash
		byte hash[] = computeHash(ownerPassword, encryptDictInfo.owner_ValidationSalt, true);
		
		//compare the computed hash with the stored owner password hash
		boolean flag = true;
		for(int i = 0 ; i < hash.length ; i++) {
			if(hash[i] != encryptDictInfo.ownerPassword[i]) {
				flag = false;
				break;
			}
		}
		
		//if the password matches, we are ready to decrypt the encrypted streams
		if(flag) {			
			// recover the file key from ownerKeySalt
			recoverFileKey(ownerPassword, true);

			checkPermissionsBlock();		
		}		
		return flag;
	}

	private int toUnsigned(byte b) {
		int unsigned;
		
		//check if number is negative
		if(b < 0)
			unsigned = 256 + b;
		else 
			unsigned = b;
				
		return unsigned;		
	}

	public byte[] decrypt(byte[] data, int objNum, int genNum, boolean isEncryption, boolean alwaysUseRC4, boolean isString) throws PdfException {
		if (data.length == 0) 
			return data;

		byte[] newBA = null;
		try {
			String cipherString = null;
			byte[] iv = null;

			cipherString = PdfSearchItem.decodeString("") + paddingMode;
			if(decryptCipher == null) {
				decryptCipher = Cipher.getInstance(cipherString, emptyAlgorithmName);
			}
			SecretKeySpec sks = new SecretKeySpec(encryptionKey, aesAlgorithm);
			iv = new byte[16];
			if (data.length >= 16) {
				System.arraycopy(data, 0, iv, 0, iv.length);
			}
			IvParameterSpec ivps = new IvParameterSpec(iv);
			decryptCipher.init(Cipher.DECRYPT_MODE, sks, ivps);

			try {
				newBA = decryptCipher.doFinal(data);
			}
			catch(BadPaddingException e) {
				if(paddingMode.equals(emptyKeyword)) {
					this.paddingMode = "";
					cipherString = PdfPageElement.decodeString("") + paddingMode;
				}
				else if(paddingMode.equals(emptyKeyword)) {
					this.paddingMode = "";
					cipherString = PdfSearchItem.decodeString("") + paddingMode;
				}
				decryptCipher = Cipher.getInstance(cipherString, emptyAlgorithmName);
				decryptCipher.init(Cipher.DECRYPT_MODE, sks, ivps);
				
				//obtain the decrypted string
				newBA = decryptCipher.doFinal(data);
			}
			
			//remove the padding if added
			if(paddingMode.equals(emptyKeyword)) 
				newBA = trimTrailingZeros(newBA);
			
			//remove the 16 bytes of IV
			if(newBA != null && newBA.length >= 16) {
				byte[] newBA1 = new byte[newBA.length - 16];
				System.arraycopy(newBA, 16, newBA1, 0, newBA.length - 16);
				newBA = newBA1;
			}
			else
				newBA = new byte[0];
		}
		catch(InvalidKeyException e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}
		catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}
		
		return newBA;
	}
	
	private byte[] truncateBytes(byte[] inBytes, int bytesRequired) {
		byte[] outBytes = new byte[bytesRequired];
		System.arraycopy(inBytes, 0, outBytes, 0, bytesRequired);
		return outBytes;
	}
	
	//returns a copy without the trailing zero bytes
	private byte[] trimTrailingZeros(byte[] ba) {
		if(ba == null || ba.length == 0)
			return ba;
		
		byte newBA1[] = null;
		int i = ba.length - 1;
		int l = 0;
		while(i >= 0) {
			if(ba[i] == (byte) 0) {
				i--;
				l++;
			}
			else 
				break;
		}		
		
		newBA1 = new byte[ba.length - l];
		System.arraycopy(ba, 0, newBA1, 0, newBA1.length);
		
		return newBA1;
	}

	public byte[] encrypt(byte[] data, int objNum, int genNum) throws PdfException {
		byte[] newBA = null;
		try {
			byte[] iv = null;

			if(streamEncryptCipher == null) {
				String cipherString = PdfPageElement.decodeString("");
				streamEncryptCipher = Cipher.getInstance(cipherString, emptyAlgorithmName);
			}
			SecretKeySpec sks = new SecretKeySpec(encryptionKey, aesAlgorithm);
			SecureRandom secureRandom = SecureRandom.getInstance(PdfSearchItem.decodeString(""));
			iv = secureRandom.generateSeed(16);
			IvParameterSpec ivps = new IvParameterSpec(iv);
			//prepend the IV to the data
			byte[] ba1 = new byte[data.length + 16];
			System.arraycopy(iv, 0, ba1, 0, iv.length);
			System.arraycopy(data, 0, ba1, 16, data.length);			
			data = ba1;
			streamEncryptCipher.init(Cipher.ENCRYPT_MODE, sks, ivps);
			newBA = streamEncryptCipher.doFinal(data);
		}
		catch(InvalidKeyException e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}
		catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}

		return newBA;
	}
	
	private byte[] getPasswordBytes(String password) {
		byte[] ba = null;
		
		try {
			ba = password.getBytes(PdfSearchItem.decodeString(""));
		}
		catch(UnsupportedEncodingException e) {
			ba = password.getBytes();
		}
		
		return ba;
	}

	private byte[] computeHash(String pwd, byte[] validationSalt, boolean checkOwnerPassword) throws PdfException  
	{
		byte[] ba = null;
		String password = null;

		if (encryptDictInfo.r >= 6) {
			password = PasswordNormalizer.normalize(pwd, true);
			ba = getPasswordBytes(password);
		}
		else {
			ba = getPasswordBytes(pwd);
		}
		
		if (ba.length > 127)
			ba = truncateBytes(ba, 127);
				
		byte[] hashArray = null;
		MessageDigest mdObj = null;
		try {
			mdObj = MessageDigest.getInstance(PdfPageElement.decodeString(""));
		} catch (NoSuchAlgorithmException e1) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
		}

		//update the message digest object with the password
		mdObj.update(ba, 0, ba.length);
		//update the message digest object with the salt
		mdObj.update(validationSalt, 0, 8);
		if(checkOwnerPassword) 
			mdObj.update(encryptDictInfo.userPassword, 0, 48);
		//complete the hash computation
		hashArray = mdObj.digest();		
				
		//revision 6 and later: iterate the hash
		if (encryptDictInfo.r >= 6) {
			byte k1[] = null;
			byte k2[] = null;
			boolean r = true;
			for(int i = 0 ; i < 64 || r ; i++) {
				int il = ba.length + hashArray.length;
				if(checkOwnerPassword)
					il += 48;
				k1 = new byte[il];
				System.arraycopy(ba, 0, k1, 0, ba.length);
				System.arraycopy(hashArray, 0, k1, ba.length, hashArray.length);
				if(checkOwnerPassword)
					System.arraycopy(encryptDictInfo.userPassword, 0, k1, ba.length + hashArray.length, 48);

				//repeat the block 64 times
				k2 = new byte[k1.length * 64];
				int j = 0;
				for(int i1 = 0 ; i1 < 64 ; i1++) {
					System.arraycopy(k1, 0, k2, j * k1.length, k1.length);
					j++;
				}
				
				//take the first 16 bytes to use as key
				byte[] key = new byte[16];
				System.arraycopy(hashArray, 0, key, 0, 16);
				//take next 16 bytes to use as iv
				byte iv[] = new byte[16];
				System.arraycopy(hashArray, 16, iv, 0, 16);				
				//encrypt repeated block using the above key and iv
				byte[] E = encrypt(k2, key, iv, emptyKeyword);

				long mod = 0;
				int k = 0;
				for(int i1 = 0 ; i1 < 16 ; i1++) {
					mod = mod + toUnsigned(E[k++]);
				}
				mod = mod % 3;

				if(mod == 0) {
					try {
						mdObj = MessageDigest.getInstance(PdfPageElement.decodeString(""));
					} catch (NoSuchAlgorithmException e) {
						throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
					}
				}
				else if(mod == 1) {
					try {
						mdObj = MessageDigest.getInstance(PdfPageElement.decodeString(""));
					} catch (NoSuchAlgorithmException e) {
						throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
					}
				}
				else {
					try {
						mdObj = MessageDigest.getInstance(PdfPageElement.decodeString(""));
					} catch (NoSuchAlgorithmException e) {
						throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
					}
				}
				
				hashArray = mdObj.digest(E);
				mdObj.reset();
				r = (toUnsigned(E[E.length - 1]) > i + 1 - 32);
			}
			if(hashArray.length > 32)
				hashArray = truncateBytes(hashArray, 32);
		}
		
		return hashArray;
	}
		
	private void recoverFileKey(String password, boolean checkOwnerPassword) throws PdfException
	{
		byte fileKey[];
		//compute the key-salt hash
		byte hash[] = computeHash(password, checkOwnerPassword ? encryptDictInfo.owner_KeySalt : encryptDictInfo.user_KeySalt, checkOwnerPassword);
		
		try {
			String cipherString = null;
			byte[] iv = null;
			cipherString = PdfPageElement.decodeString("");
			Cipher decryptCipher;
			decryptCipher = Cipher.getInstance(cipherString, "");
			iv = new byte[16];
			IvParameterSpec ivps = new IvParameterSpec(iv);
			decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, aesAlgorithm), ivps);

			if(checkOwnerPassword)
				fileKey = decryptCipher.doFinal(encryptDictInfo.oeBytes);
			else
				fileKey = decryptCipher.doFinal(encryptDictInfo.ueBytes);

			encryptionKey = fileKey;
		} 
		catch(InvalidKeyException e) {
				throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		} 
		catch (Exception e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}

		return;
	}
	
	synchronized private void registerProvider() throws PdfException {
		if(providerRegistered)
			return;
		
		String provider = PdfPageElement.decodeString("");
		try {
			Class cls = null;
			try {
				cls = Class.forName(provider);
			}
			catch(ClassNotFoundException e) {
				throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
			}
			
			Provider pr = (Provider)cls.newInstance();		
			Security.addProvider(pr);
			providerRegistered = true;
		}
		catch(Exception e) {
			throw new PdfException(e.getMessage());
		}
	}
	
	private void generateUserKeys() throws PdfException 
	{
		try {
			//generate the salts
			SecureRandom secureRandom = SecureRandom.getInstance(PdfPageElement.decodeString(""));
			byte randomData[] = secureRandom.generateSeed(16);
			//generate validation salt - first 8 bytes of randomData
			encryptDictInfo.user_ValidationSalt = new byte[8];
			System.arraycopy(randomData, 0, encryptDictInfo.user_ValidationSalt, 0, 8);
			//generate key salt - second set of 8 bytes of randomData
			encryptDictInfo.user_KeySalt = new byte[8];
			System.arraycopy(randomData, 8, encryptDictInfo.user_KeySalt, 0, 8);
			
			//compute the hash value - validation
			byte[] hashArray = null;
			hashArray = computeHash(encryption.userPassword, encryptDictInfo.user_ValidationSalt, false);
			
			encryptDictInfo.userPassword = new byte[127];
			//user hash
			System.arraycopy(hashArray, 0, encryptDictInfo.userPassword, 0, 32);
			//validation salt
			System.arraycopy(encryptDictInfo.user_ValidationSalt, 0, encryptDictInfo.userPassword, 32, 8);
			//key salt
			System.arraycopy(encryptDictInfo.user_KeySalt, 0, encryptDictInfo.userPassword, 40, 8);						
			
			//compute the hash value - key
			byte[] hashArrayForKey = null;
			hashArrayForKey = computeHash(encryption.userPassword, encryptDictInfo.user_KeySalt, false);

			//encrypt the file key using calculated hash as key
			Cipher cipher = Cipher.getInstance(PdfSearchItem.decodeString(""), emptyProviderName);
			SecretKeySpec sks = new SecretKeySpec(hashArrayForKey, aesAlgorithm);
			byte[] iv = new byte[16];
			IvParameterSpec ivps = new IvParameterSpec(iv);			
			cipher.init(Cipher.ENCRYPT_MODE, sks, ivps);
			hashArrayForKey = cipher.doFinal(encryptionKey);
			
			encryptDictInfo.ueBytes = hashArrayForKey;			
		}
		catch(InvalidKeyException e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}
		catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}
	}
	
	private void generateOwnerKeys() throws PdfException
	{
		try {
			//generate the salts
			SecureRandom secureRandom = SecureRandom.getInstance(PdfPageElement.decodeString(""));
			byte randomData[] = secureRandom.generateSeed(16);
			//generate validation salt - first 8 bytes of randomData
			encryptDictInfo.owner_ValidationSalt = new byte[8];
			System.arraycopy(randomData, 0, encryptDictInfo.owner_ValidationSalt, 0, 8);
			//generate key salt - second set of 8 bytes of randomData
			encryptDictInfo.owner_KeySalt = new byte[8];
			System.arraycopy(randomData, 8, encryptDictInfo.owner_KeySalt, 0, 8);
			
			//compute the hash value - validation
			byte[] hashArray = null;
			hashArray = computeHash(encryption.ownerPassword, encryptDictInfo.owner_ValidationSalt, true);
			
			encryptDictInfo.ownerPassword = new byte[127];
			//owner hash
			System.arraycopy(hashArray, 0, encryptDictInfo.ownerPassword, 0, 32);
			//validation salt
			System.arraycopy(encryptDictInfo.owner_ValidationSalt, 0, encryptDictInfo.ownerPassword, 32, 8);
			//key salt
			System.arraycopy(encryptDictInfo.owner_KeySalt, 0, encryptDictInfo.ownerPassword, 40, 8);						
			
			//compute the hash value - key
			byte[] hashArrayForKey = null;
			hashArrayForKey = computeHash(encryption.ownerPassword, encryptDictInfo.owner_KeySalt, true);

			//encrypt the file key using calculated hash as key
			Cipher cipher = Cipher.getInstance(PdfSearchItem.decodeString(""), emptyProviderName);
			SecretKeySpec sks = new SecretKeySpec(hashArrayForKey, aesAlgorithm);
			byte[] iv = new byte[16];
			IvParameterSpec ivps = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, sks, ivps);
			hashArrayForKey = cipher.doFinal(encryptionKey);
			
			encryptDictInfo.oeBytes = hashArrayForKey;
		}
		catch(InvalidKeyException e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}
		catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}
	}
	
	private void buildPermissionsBlock() throws PdfException
	{
		//compute permissions
		try {
			byte permissionsBlock[] = new byte[16];
			//set permissions
			permissionsBlock[0] = (byte) (encryptDictInfo.p & 0x00ff);
			permissionsBlock[1] = (byte) ((encryptDictInfo.p >> 8) & 0x00ff);
			permissionsBlock[2] = (byte) ((encryptDictInfo.p >> 16) & 0x00ff);
			permissionsBlock[3] = (byte) ((encryptDictInfo.p >> 24) & 0x00ff);
			//preset to 1
			permissionsBlock[4] = (byte) 0x1; 
			permissionsBlock[5] = (byte) 0x1;
			permissionsBlock[6] = (byte) 0x1;
			permissionsBlock[7] = (byte) 0x1;
			//metadata flag
			if(encryptDictInfo.isMetaDataEncrypted.getBooleanValue())
				permissionsBlock[8] = encryptedMetadataFlag;
			else
				permissionsBlock[8] = unencryptedMetadataFlag;
			//include signature a, d, b
			permissionsBlock[9] = markerByteA;
			permissionsBlock[10] = markerByteD;
			permissionsBlock[11] = markerByteB;
			//filler bytes
			permissionsBlock[12] = (byte) (int)'e';
			permissionsBlock[13] = (byte) (int)'f';
			permissionsBlock[14] = (byte) (int)'g';
			permissionsBlock[15] = (byte) (int)'h';
			//encrypt the block with file key
			Cipher cipher = Cipher.getInstance(PdfSearchItem.decodeString(""), emptyProviderName);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, aesAlgorithm));
			
			byte[] newBA1 = cipher.doFinal(permissionsBlock);
			encryptDictInfo.permsBytes = newBA1;
		}
		catch(InvalidKeyException e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}
		catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}
	}

	private boolean checkPermissionsBlock() throws PdfException 
	{
		boolean validationPassed = false;
		try {
			Cipher cipher = Cipher.getInstance(PdfSearchItem.decodeString(""), emptyProviderName);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptionKey, aesAlgorithm));
			
			byte[] newBA1 = cipher.doFinal(encryptDictInfo.permsBytes);
			
			//retrieve permissions
			int permissions = (newBA1[0] & 0xFF)  <<  0 |
							  (newBA1[1] & 0xFF) <<  8 |
							  (newBA1[2] & 0xFF) << 16 | 
							  (newBA1[3] & 0xFF) << 24;
										
			//check if the present permissions are same as the set permissions in the PDF dictionary
			boolean metadataEncrypted = encryptDictInfo.isMetaDataEncrypted.getBooleanValue();
			boolean metadataFlagValid = ((newBA1[8] == unencryptedMetadataFlag  && metadataEncrypted == false) || (newBA1[8] == encryptedMetadataFlag && metadataEncrypted == true));
			
			if ((newBA1[9] == markerByteA) && (newBA1[10] == markerByteD) && (newBA1[11] == markerByteB)
					&& (permissions == encryptDictInfo.p) && metadataFlagValid) {
				validationPassed = true;
			}
			
			if(!validationPassed) {
				if(permissions != encryptDictInfo.p) {
					encryptDictInfo.p = permissions;
					encryption.permissions = permissions;
				}
			}			
		}
		catch(InvalidKeyException e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}
		catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}
		
		return validationPassed;
	}

	public void setupAllKeys(String userPassword,String ownerPassword, int permissions) throws PdfException 
	{
		registerProvider();
		
		//instantiate the dictionary
		encryptDictInfo = new StandardEncryption();
		//add permissions to encryption dict
		encryptDictInfo.p = encryption.permissions;		
				
		//generate file key
		try {
			SecureRandom secureRandom = SecureRandom.getInstance(PdfPageElement.decodeString(""));
			encryptionKey = secureRandom.generateSeed(32);
			
			//generate the rest of the keys
			encryption.userPassword = userPassword;
			encryption.ownerPassword = ownerPassword;
			generateUserKeys();
			generateOwnerKeys();
			
			//generate the permission block
			buildPermissionsBlock();
		} 
		catch (Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}				
	}

	public byte[] encrypt(byte[] data, byte[] encryptionKey, byte[] ivBytes, String paddingAlgorithm) throws PdfException {
		byte[] newBA = null;
		try {
			if(aesEncryptCipher == null) {
				String cipherString = PdfPageElement.decodeString("")+paddingAlgorithm;
				aesEncryptCipher = Cipher.getInstance(cipherString, emptyProviderName);
			}
			SecretKeySpec sks = new SecretKeySpec(encryptionKey, aesAlgorithm);
			IvParameterSpec ivps = new IvParameterSpec(ivBytes);
			aesEncryptCipher.init(Cipher.ENCRYPT_MODE, sks, ivps);
			newBA = aesEncryptCipher.doFinal(data);
		}
		catch(InvalidKeyException e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")),e);
		}
		catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")),e);
		}
		return newBA;
	}	
}
