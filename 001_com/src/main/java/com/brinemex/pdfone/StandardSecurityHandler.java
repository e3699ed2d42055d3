/*
 * Checks a supplied password against the document's encryption dictionary, derives the file key,
 * then decrypts or encrypts object data with a per-object key built from that file key. decrypt
 * and the password checks need verifyPassword to have loaded encryptDict; encrypt needs a key set
 * by setupAllKeys or verifyPassword. A per-object key is a hash of the file key plus the low bytes
 * of the object and generation numbers. decrypt strips a leading 16-byte IV on its AES path and
 * encrypt prepends a 16-byte block. encryptionKey and the cipher fields are shared mutable state
 * that the password checks overwrite and restore.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class StandardSecurityHandler implements EncryptionHandler {
    /**
     * Null until verifyPassword loads it, so decrypt and the password checks cannot run before
     * then.
     */
    private StandardEncryption encryptDict;
    protected String passwordProvidedByUser;
    /**
     * Base of every per-object key; the password checks swap in XOR-varied copies and then restore
     * it.
     */
    private byte[] encryptionKey;

    /**
     * Bytes of the password currently being tried; they are padded by encryption.padPassword
     * before hashing.
     */
    private byte[] passwordBytes;
    private PdfEncryption encryption;
    
    /**
     * encryptCipher is kept across calls, while decrypt sets decryptCipher back to null after each
     * successful call.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    private final static String EMPTY_STRING = "";
    private final static String AES_ALGORITHM = "AES";
    private final static int BLOCK_SIZE = 16;

    /**
     * Set once the provider is registered, so ensureProviderLoaded registers it at most once per
     * handler.
     */
    private boolean initialized;

    public StandardSecurityHandler(PdfEncryption encryption) {
        super();
        this.passwordProvidedByUser = EMPTY_STRING;
        this.encryption = encryption;
    }

    /**
     * Runs data for object objRef/genRef through a cipher keyed per object. rc4IsStringDefault
     * picks the string crypt filter over the stream one. decryptionMode true runs the cipher
     * forward instead of decrypting. A matching filter name with no filter dictionary returns the
     * input as it is.
     */
    public byte[] decrypt(byte[] bDecryptData, int objRef, int genRef, boolean decryptionMode, 
            boolean isRC4, boolean rc4IsStringDefault) throws PdfException
    {        
        // Returned unchanged when bDecryptData is null, because doFinal is skipped then.
        byte[] bDecryptedData = bDecryptData;
        // Both start as decoded names and are replaced on the AES path; provider is the
        // transformation passed to Cipher.getInstance.
        String algorithm = PdfExtGraphicState.decodeString("");
        String provider = PdfObject.decodeString("");
        PdfDict CFRefDict = null;
        IvParameterSpec ivParamSpec = null;
        String filterName = null;

        /* These value might be overwritten by CFM later */
        int keyLength = encryptDict.length;
        boolean aesSalt = false; // Set when the AES crypt filter is in use


        if (!rc4IsStringDefault) {
            /* If we are called to decrypt a stream */
            CFRefDict = encryptDict.cfForStm;
            filterName = encryptDict.stmFName == null ? null : encryptDict.stmFName.getString();
        } else {
            /* If we are called to decrypt a string */
            CFRefDict = encryptDict.cfForStr;
            filterName = encryptDict.strFName == null ? null : encryptDict.strFName.getString();
        }

        // If the cfForStm/cfForStr is 'Identity'
        // then don't decrypt 
        if(!isRC4 && CFRefDict == null && filterName != null) {
            if(filterName.equals(PdfObject.decodeString(""))) {
                return bDecryptData;
            }
        }
        // With a crypt filter dictionary, the key length is the filter's length rather than the
        // dictionary's top-level length.
        if(CFRefDict != null) {
            /* There is aCFRef Dictionary so let's find out the 
             * CFM value and get the Length value of it.
             */
            keyLength = encryptDict.cfmStmLength;

            String decryptAlgorithm = null;
            // The assignment inside the condition reads the filter method name; only a name equal
            // to the decoded constant can switch to the AES path.
            if((decryptAlgorithm = encryptDict.cfmName.getName()) != null) {
                if(decryptAlgorithm.equals(PdfExtGraphicState.decodeString(""))) {
                    // isRC4 true skips the AES path entirely, so the password checks, which always
                    // pass true, use the key with no IV.
                    if(!isRC4) {
                        /* Lets use it AES 128 */
                        decryptCipher = null;
                        /* Lets see which mode is used */
                        if(decryptionMode) {
                            provider = EMPTY_STRING; 
                        } else {
                            if(rc4IsStringDefault) {
                                provider = EMPTY_STRING; 
                            } else {
                                provider = PdfObject.decodeString("");
                            }
                        }
                        algorithm = AES_ALGORITHM;
                        // Creating an IV for the CBC mode
                        byte[] iv = new byte[BLOCK_SIZE];
                        // The first BLOCK_SIZE bytes are the IV. Input shorter than 16 bytes makes
                        // this copy throw outside the try below, so that exception is not wrapped
                        // in PdfException.
                        System.arraycopy(bDecryptData,0,iv,0, iv.length);
                        ivParamSpec = new IvParameterSpec(iv);

                        /* Remove 16 bytes from the bDecryptData byte array */
                        byte[] arrayWithoutIV = new byte[bDecryptData.length-iv.length];
                        System.arraycopy(bDecryptData,iv.length,arrayWithoutIV,0, arrayWithoutIV.length);
                        bDecryptData = arrayWithoutIV;

                        int length = bDecryptData.length;
                        int rounded_off_length = length;
                        // length & 15 equals length mod 16 because BLOCK_SIZE is a power of two.
                        // For example, 37 bytes after the IV gives 5, so the data is zero-padded
                        // to 37 + 16 - 5 = 48.
                        int modByBlockSize = length&(BLOCK_SIZE-1);


                        // If it is not in the multiple of BLOCK_SIZE add it.
                        if(modByBlockSize > 0) {
                            rounded_off_length = length + BLOCK_SIZE - modByBlockSize;
                            byte[] arrayWithSome0s = new byte[rounded_off_length];
                            System.arraycopy(bDecryptData, 0, arrayWithSome0s, 0, bDecryptData.length);
                            bDecryptData = arrayWithSome0s;
                        }
                        // Marks the AES path so the per-object hash can take the extra salt step
                        // below.
                        aesSalt = true;
                    }
                }
            }
        }

        // Object and generation numbers are appended to the key for real objects
        byte[] tempKey = new byte[keyLength];
        // Object number 0, which the password checks pass, keeps the bare key; positive object
        // numbers get 5 extra bytes for the object and generation numbers.
        if (objRef > 0) {
            tempKey = new byte[keyLength + 5];
        }
        // encryptionKey must hold at least keyLength bytes.
        System.arraycopy(encryptionKey, 0, tempKey, 0, keyLength);
        
        try {
            if (objRef > 0) {
                // Takes the low three bytes of the object number, then the low two of the
                // generation, low byte first; objRef 0x012345 with genRef 2 gives 45 23 01 02 00.
                tempKey[keyLength] = (byte) (objRef & 0xff);
                tempKey[keyLength+1] = (byte) ((objRef >> 8) & 0xff);
                tempKey[keyLength+2] = (byte) ((objRef >> 16) & 0xff);
                tempKey[keyLength+3] = (byte) (genRef & 0xff);
                tempKey[keyLength+4] = (byte) ((genRef >> 8) & 0xff);
            }
            
            // The key is at most 16 bytes. A 5-byte file key with objRef > 0 hashes 10 bytes and
            // keeps 10 digest bytes, while objRef 0 copies the 5-byte key unchanged.
            byte[] newKey = new byte[Math.min(tempKey.length, 16)];
            if (objRef > 0) {
                MessageDigest algo = MessageDigest.getInstance(PdfExtGraphicState.decodeString(""));
                algo.update(tempKey);
                // Taken only on the AES path and only with a key of at least 16 bytes.
                if (aesSalt && keyLength >= BLOCK_SIZE) {
                    byte [] extraSalt = {};
                    algo.update(extraSalt);
                }
                System.arraycopy(algo.digest(), 0, newKey, 0, newKey.length);
            } else {
                System.arraycopy(tempKey, 0, newKey, 0, newKey.length);
            }

            // A cipher is requested whenever the field is null, which holds after every completed
            // call.
            if(decryptCipher == null) {
                decryptCipher = Cipher.getInstance(provider);
            }

            SecretKey objAesKey = new SecretKeySpec(newKey,algorithm);

            // checkOwnerPassword calls with true and tryUserPassword with false; when decrypting,
            // the IV is used only if the AES path extracted one.
            if(decryptionMode) { 
                decryptCipher.init(Cipher.ENCRYPT_MODE, objAesKey);
            } else {
                // If it is in ECB mode or the IV has not been set
                if(ivParamSpec==null) {
                    decryptCipher.init(Cipher.DECRYPT_MODE, objAesKey);
                } else {
                    decryptCipher.init(Cipher.DECRYPT_MODE, objAesKey, ivParamSpec);
                }
            }

            if (bDecryptData != null) {
                bDecryptedData = decryptCipher.doFinal(bDecryptData);
            }

        } catch (Exception ex) {
            // Any digest, cipher lookup, init or doFinal failure is rethrown as PdfException
            // carrying the cause's text.
            throw new PdfException(PdfMessages.getString(PdfObject.decodeString("")) + PdfExtGraphicState.decodeString("") + ex);
        } 

        // Reached only on success, since the catch rethrows.
        decryptCipher = null;
        return bDecryptedData;
        
    }

    /**
     * Builds a 16-byte AES key from the file key and the object and generation bytes, and prefixes
     * the data with a 16-byte block before running the cipher.
     */
    public byte[] encrypt(byte[] bEncryptData, int objRef, int genRef) 
    {
        byte[] temp = bEncryptData;

        byte[] tempIVData = new byte[BLOCK_SIZE];
        // The prefix copies up to the first 16 data bytes and is zero-filled when the data is
        // shorter; 10 data bytes give 6 trailing zeros in the prefix and 26 bytes in all.
        System.arraycopy(temp, 0, tempIVData, 0,Math.min(temp.length, BLOCK_SIZE));
        byte[] tempData = new byte[temp.length + tempIVData.length];
        System.arraycopy(tempIVData,0,tempData,0,tempIVData.length);
        System.arraycopy(temp, 0, tempData, tempIVData.length, temp.length);

        temp = tempData;                

        // Prepend the IV block to the data
        bEncryptData = temp;

        String algorithm = AES_ALGORITHM;
        String cipherAlgorithm = EMPTY_STRING;

        // A 16-byte file key plus 5 bytes of object and generation numbers, 21 in all;
        // encryptionKey must hold at least 16 bytes.
        int keyLength = 16;
        keyLength += 5;

        byte[] dataKey = new byte[keyLength];
        System.arraycopy(encryptionKey, 0, dataKey, 0, 16);

        try {
            dataKey[16] = (byte) (objRef & 0xff);
            dataKey[16 +1] = (byte) ((objRef >> 8) & 0xff);
            dataKey[16 +2] = (byte) ((objRef >> 16) & 0xff);
            dataKey[16 +3] = (byte) (genRef & 0xff);
            dataKey[16 +4] = (byte) ((genRef >> 8) & 0xff);

            // min(21, 16) keeps 16 digest bytes as the AES key.
            byte[] newKey = new byte[Math.min(dataKey.length, 16)];
            MessageDigest algo = MessageDigest.getInstance(PdfObject.decodeString(""));
            algo.update(dataKey);
            algo.update(new byte[] {});

            System.arraycopy(algo.digest(), 0,
                    newKey, 0, newKey.length);

            // Unlike decryptCipher, this cipher is reused across calls and re-initialised with
            // each new key.
            if(encryptCipher == null) {
                encryptCipher = Cipher.getInstance(cipherAlgorithm);
            }

            SecretKey objAesKey = new SecretKeySpec(newKey,algorithm);

            encryptCipher.init(Cipher.ENCRYPT_MODE, objAesKey);

            if (bEncryptData != null) {
                bEncryptData = encryptCipher.doFinal(bEncryptData);
            }
        } catch (Exception e) {
            
        }
        return bEncryptData;
    }

    /**
     * Derives encryptionKey from passwordBytes alone: it pads them, hashes once, then re-hashes
     * the whole digest 50 more times. The key keeps the digest's full length rather than the
     * dictionary's key length.
     */
    private void computeGlobalKey() throws PdfException {
        byte[] newPass = null;
        newPass = encryption.padPassword(passwordBytes);

        try {
            MessageDigest md = MessageDigest.getInstance(PdfExtGraphicState.decodeString(""));
            byte[] digest = md.digest(newPass);
            
            for (int k = 0; k < 50; k++) {
                digest = md.digest(digest);
            }
            
            encryptionKey = digest;
        } catch (Exception ex) {
            throw new PdfException(PdfMessages.getString(PdfObject.decodeString("")) + 
                    PdfExtGraphicState.decodeString("") + ex);
        }
    }

    /**
     * Derives the file key from passwordBytes and then rebuilds the user password entry from it.
     * It hashes the padding with the ID bytes and runs that through the cipher with the key, then
     * with the key XORed with 1 to 19. It returns true when the first 16 bytes match the stored
     * entry. Either way, encryptionKey is left holding the derived file key.
     */
    private boolean checkOwnerPassword() throws PdfException
    {
        boolean verifiedUserPass = false;    
        byte[] digest = null;
        int length;
        int pad;

        // PdfEncryption.padding must have at least 32 entries.
        byte[] newPass = new byte[32];

        for (pad = 0; pad < 32; pad++) {
            newPass[pad] = PdfEncryption.padding[pad];
        }

        byte[] userPassBytes = (byte[]) newPass.clone();

        length = encryptDict.length;

        // Revision 4 with a stream filter uses the crypt filter's key length.
        if (encryptDict.r == 4 && encryptDict.stmFName != null) {
            length = encryptDict.cfmStmLength;
        }
        
        encryptionKey = computeEncryptionKey(encryptDict.ownerPassword,
                encryptDict.p, encryptDict.ID);

        // Cloned so the XOR rounds can replace encryptionKey and the original can be restored
        // afterwards.
        byte[] localKeyCopy = (byte[]) encryptionKey.clone();

        byte[] tempDigest = null;

        MessageDigest md;

        try {
            md = MessageDigest.getInstance(PdfObject.decodeString(""));
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")) + PdfObject.decodeString("") + e);
        }
        md.update(userPassBytes);
        digest = md.digest(encryptDict.IDBytes);
        // Run the digest through the cipher with the computed key.
        digest = decrypt(digest,0,0,true,true,false);            

        tempDigest = new byte[length];

        // Repeat with the key XORed with each value from 1 to 19
        for (int i = 1; i <= 19; i++) {
            for (int j = 0; j < length; j++) {
                // Round i XORs each key byte with i; key byte 0x5A in round 3 becomes 0x59.
                tempDigest[j] = (byte) (localKeyCopy[j] ^ i);
            }
            encryptionKey = tempDigest;
            digest = decrypt(digest,0,0,true,true,false);
        }

        // Restore the original key
        encryptionKey = localKeyCopy;

        // Only the first 16 bytes are compared with the user password entry.
        int digestLength = 32;
        // Bytes 16 to 31 hold the padding, but only the first 16 are compared.
        byte []tempByteArray = new byte[digestLength];
        System.arraycopy(digest, 0, tempByteArray, 0, 16);
                System.arraycopy(userPassBytes, 0, tempByteArray, 16, 16);

        verifiedUserPass = true;
        int chkLength = 16;

        for (int iterator = 0; iterator < chkLength; iterator++) {
            // Setting iterator to the entry's length ends the loop at the first mismatch.
            if (encryptDict.userPassword[iterator] != tempByteArray[iterator]) {
                verifiedUserPass = false;
                iterator = encryptDict.userPassword.length;
            }
        }

        return verifiedUserPass;
    }

    /**
     * Tries password as the owner password. It derives a key from that password alone and decrypts
     * the stored owner entry in 20 rounds, XORing the key with 19 down to 0. The result is checked
     * as the user password with checkOwnerPassword. On failure, passwordBytes and the key go back
     * to the supplied password.
     */
    private boolean tryUserPassword(String password) throws PdfException
    {
        boolean verifiedOwnerPass = false;

        passwordBytes = PdfString.toBytes(password);

        byte[] localPasswordCopy = passwordBytes;

        byte[] userPW = new byte[encryptDict.length];
        byte[] oPassword = (byte[]) encryptDict.ownerPassword.clone();
        
        computeGlobalKey();

        byte[] localKeyCopy = (byte[]) encryptionKey.clone();

        byte[] tempKey = null;

        int length = encryptDict.length;

        if (encryptDict.r == 4) {
            if (encryptDict.stmFName != null) {
                length = encryptDict.cfmStmLength;
            }
        }

        byte[] newKeyWithLength = new byte[length];

        // Rounds run from 19 down to 0, the reverse of checkOwnerPassword's 1 to 19, and round 0
        // uses the key unchanged; a single array is reused for every round's key.
        for (int h = 19; h >= 0; h--) {
            for (int j = 0; j < length; j++) {
                // localKeyCopy has the digest's full length, which must be at least length.
                newKeyWithLength[j] = (byte) (localKeyCopy[j] ^ h);
            }
            encryptionKey = newKeyWithLength;
            tempKey = decrypt(oPassword,0,0,false,true,false);
            oPassword = tempKey;
        }
        userPW = tempKey;
        // The recovered bytes become the password checked as the user password.
        passwordBytes =  userPW;

        computeGlobalKey();

        verifiedOwnerPass = checkOwnerPassword();

        // Restores the supplied password and its key so verifyPassword can next test it as the
        // user password.
        if (!verifiedOwnerPass) {
            passwordBytes = localPasswordCopy;
            computeGlobalKey();
        }

        return verifiedOwnerPass;
    }

    /**
     * Hashes, in order, the padded password, the owner entry, the permission bits low byte first
     * and the ID bytes. Revision 4 without metadata encryption adds four 0xFF bytes. The digest is
     * cut to the dictionary's key length and, from revision 3 on, re-hashed 50 times with each
     * result cut again.
     */
    private byte[] computeEncryptionKey(byte[] ownerPassword, int p, String ID)
    throws PdfException {

        byte []digest = null;
        byte []pArray = null;

        byte[] newPass = null;

        newPass = encryption.padPassword(passwordBytes);

        try {
            MessageDigest md = MessageDigest.getInstance(PdfObject.decodeString(""));

            md.update(newPass);
            md.update(ownerPassword);

            // Permission flags, low-order byte first.
            pArray = new byte[4];
            // For example, p = -3904 (0xFFFFF0C0) gives C0 F0 FF FF.
            pArray[0] =  (byte) (  p         & 0xFF);
            pArray[1] =  (byte) ( (p >> 8  ) & 0xFF);
            pArray[2] =  (byte) ( (p >> 16 ) & 0xFF);
            pArray[3] =  (byte) ( (p >> 24 ) & 0xFF);

            md.update(pArray);
            md.update(encryptDict.IDBytes);

            pArray = new byte[] 
                                 {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

            if (encryptDict.r == 4 && !encryptDict.isMetaDataEncrypted.getBooleanValue()) {
                md.update(pArray);
            }

            byte[] tempDigestArray = new byte[encryptDict.length];

            byte[] digestArray = md.digest();

            // A key length longer than the digest makes this copy throw, which the catch reports
            // as PdfException.
            System.arraycopy(digestArray, 0, tempDigestArray, 0, encryptDict.length);

            // Re-hash the truncated digest fifty times.
            if (encryptDict.r >= 3) {
                for (int k = 0; k < 50; k++) {
                    digestArray = md.digest(tempDigestArray);
                    System.arraycopy(digestArray, 0, tempDigestArray, 0, encryptDict.length);
                }
            }
            digest = new byte[encryptDict.length];
            System.arraycopy(tempDigestArray, 0, digest, 0,encryptDict.length);
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")) + e);
        }

        /* At this point the digest must be truncated to the 'keyLength' value*/

        byte[] tempByteArray = new byte[encryptDict.length];
        System.arraycopy(digest, 0, tempByteArray, 0, tempByteArray.length);

        return tempByteArray;
    }

    /**
     * Prepares for writing: it initialises the PdfEncryption from the passwords and permissions
     * and takes its file key as the key encrypt uses.
     */
    protected synchronized void  setupAllKeys(byte[] userPassword, byte[] ownerPassword,
            int permissions,boolean encryptMetaData) throws PdfException {
        ensureProviderLoaded();

        encryption.initialize(userPassword,ownerPassword,permissions,encryptMetaData);
        encryptionKey = encryption.getFileKey();
    }

    /**
     * Tries password first as the owner password, then as the user password; if both fail it
     * throws PdfException. Success as user clears document.isOwner, and either success installs
     * the encryption object on the document's reader.
     */
    public void verifyPassword(PdfStdDocument document, String password)
    throws IOException, PdfException
    {
        ensureProviderLoaded();

        encryptDict = new StandardEncryption();
        encryptDict.loadEncryptDict(document);

        if (!tryUserPassword(password)) {
            if (!checkOwnerPassword()) {
                throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")));
            }
            // Reached only when the password matched as user, not as owner.
            document.isOwner = false;
        }
        passwordProvidedByUser = password;
        if(encryptDict.isAES_128Bit) {
            encryption.setLevel(2);
        }
        document.reader.encryption = encryption;
    }
    /**
     * Registers a security provider whose class is named by a decoded string; a missing class and
     * any failure to create or register it both surface as PdfException.
     */
    private synchronized void ensureProviderLoaded() throws PdfException {
        if (initialized) {
            return;
        }
        
        String providerClassName = PdfObject.decodeString("");
        
        Class providerClass = null;
        try {
            try {
                providerClass = Class.forName(providerClassName);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")));
            }
            Security.addProvider((Provider) providerClass.newInstance());
            initialized = true;
        }catch (Exception e) {
            throw new PdfException(e.getMessage());
        } 
    }

}
