package com.brinemex.pdfone;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * StandardSecurityHandler is the implementation of the standard
 * password-based security handler.
 */
class StandardSecurityHandler implements SecurityHandler {
    protected String passwordProvidedByUser = "";

    private byte[] paddedPassword;
    private static final String EMPTY = "";

    private byte[] key;
    private PdfEncryption encryption;
    private EncryptionSettings encryptDict;
    
    private static final String AES_ALGORITHM = "AES";
    private Cipher decryptCipher;
    private Cipher encryptCipher;
    private boolean providerRegistered; //  TRUE if provider class was registered at runtime.
    private static final int BLOCK_SIZE = 16;   //  Block sizes are fixed to 16 bytes in PDF.

    /**
    * Constructor
    */
    public StandardSecurityHandler(PdfEncryption enc) {
        encryption = enc;
    }

    private synchronized void initProvider() throws PdfException {
        if (providerRegistered) return;

        //Attempting to dynamically add the crypto provider as security provider.
        String providerClassName = PdfExtGraphicState.unscramble("");

        try {
            Class providerClass = null;
            try {
                providerClass = Class.forName(providerClassName);
            } catch (ClassNotFoundException cnfEx) {
                String reqdProviderMsg = PdfMessages.getString(PdfByteOutputStream.unscramble(""));
                throw new PdfException(reqdProviderMsg);
            }

            Security.addProvider((Provider)providerClass.newInstance());
            providerRegistered = true;
        } catch (Exception ex){
            //  Rethrow.
            throw new PdfException(ex.getMessage());
        }
    }

    public void verifyPassword(PdfStdDocument doc, String password)
            throws IOException, PdfException {
        initProvider();

        encryptDict = new EncryptionSettings();
        encryptDict.readEncryptionDictionary(doc);

        if (!checkOwnerPassword(password)) {
            if (!validateUserPassword()) {
                throw new PdfException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
            } else {
                // The document was opened with the user password, so the
                // caller is not treated as the owner.
                doc.isOwner = false;
            }
        }
        passwordProvidedByUser = password;

        if (encryptDict.isAES_128Bit) {
            encryption.setLevel(2);
        }

        doc.reader.encryption = encryption;
    }

    public byte[] decrypt(byte[] data, int objNum, int genNum,
           boolean isEncryption, boolean alwaysUseRC4, boolean isString) throws PdfException {

        //The default Encryption algorithm to be used. The values are modified based on
        //the CFM and CFForStm/CFForStr entries in the Encryption Dictionary, if present.
        int cfmLength = encryptDict.length;

        String cipherName = PdfByteOutputStream.unscramble("");
        String algo = PdfExtGraphicState.unscramble("");
        IvParameterSpec ivSpec = null;
        
        PdfDict cf;
        String StdCFName;
        boolean useAES = false;

        cf = (!isString) ? encryptDict.cfForStm : encryptDict.cfForStr;
        StdCFName = (!isString) ? (encryptDict.stmFName == null ? null : encryptDict.stmFName.getString()) :
            (encryptDict.strFName == null ? null : encryptDict.strFName.getString());

        if (!alwaysUseRC4 && (cf == null) && (StdCFName != null) &&
            StdCFName.equals(PdfByteOutputStream.unscramble(""))) {
            return data;
        }

        if (cf != null) {
            cfmLength = encryptDict.cfmStmLength;

            //Name of the crypt filter method used to decrypt/encrypt the objects.
            String cfmName = encryptDict.cfmName.getName();

            if ((cfmName != null) && cfmName.equals(PdfExtGraphicState.unscramble("")) && !alwaysUseRC4) {
                decryptCipher = null;

                cipherName = isEncryption ? "" :
                             (isString ? "" : PdfByteOutputStream.unscramble(""));
                algo = AES_ALGORITHM;
                useAES = true;

                //First BLOCK_SIZE bytes of the cypher text is the IV used for
                //decryption.
                byte[] iv = new byte[BLOCK_SIZE];
                System.arraycopy(data, 0, iv, 0, BLOCK_SIZE);
                ivSpec = new IvParameterSpec(iv);

                byte[] inputText = new byte[data.length - BLOCK_SIZE];
                System.arraycopy(data, BLOCK_SIZE, inputText, 0, inputText.length);

                data = inputText;

                byte[] tempBuff = null;
                // Pad the data to a multiple of the block size.
                if ((data.length & (BLOCK_SIZE - 1)) > 0) {
                    tempBuff = new byte[data.length + BLOCK_SIZE - (data.length & (BLOCK_SIZE - 1))];
                    System.arraycopy(data, 0, tempBuff, 0, data.length);
                    data = tempBuff;
                }
            }
        }

        byte[] newKey = new byte[cfmLength];

        if (objNum > 0) {
            newKey = new byte[cfmLength + 5];
        }

        System.arraycopy(key, 0, newKey, 0, cfmLength);

        try {
            if (objNum > 0) {
                newKey[cfmLength] = (byte)(objNum & 0xff);
                newKey[cfmLength + 1] = (byte)(objNum >> 8 & 0xff);
                newKey[cfmLength + 2] = (byte)(objNum >> 16 & 0xff);
                newKey[cfmLength + 3] = (byte)(genNum & 0xff);
                newKey[cfmLength + 4] = (byte)(genNum >> 8 & 0xff);
            }

            byte[] key2 = new byte[Math.min(newKey.length, 16)];
            if (objNum > 0) {
                MessageDigest md = MessageDigest.getInstance(
                    PdfExtGraphicState.unscramble(""));
                md.update(newKey);

                if (useAES && (cfmLength >= 16)) {
                    md.update(new byte[] {});
                }
                System.arraycopy(md.digest(), 0, key2, 0, key2.length);
            }
            else {
                System.arraycopy(newKey, 0, key2, 0, key2.length);
            }

            if (decryptCipher == null) {
                decryptCipher = Cipher.getInstance(cipherName);
            }
            SecretKey key = new SecretKeySpec(key2, algo);

            if (isEncryption) {
                decryptCipher.init(Cipher.ENCRYPT_MODE, key);
            } else if (ivSpec == null) {
                decryptCipher.init(Cipher.DECRYPT_MODE , key);
            } else {
                decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            }

            if (data != null){
                data = decryptCipher.doFinal(data);
            }

        } catch(Exception e) {
            String err = PdfMessages.getString(PdfByteOutputStream.unscramble(""))
                + PdfExtGraphicState.unscramble("") + e;
            throw new PdfException(err);
        }

        decryptCipher = null;
        return data;
    }

    public byte[] encrypt(byte[] bytes, int objNum, int genNum) {

        // A block of random bytes is prepended as an extra block.
        byte[] paddingBytes = new byte[16];

        new SecureRandom().nextBytes(paddingBytes);
        byte[] tempBuffer = new byte[bytes.length + paddingBytes.length];

        System.arraycopy(paddingBytes, 0, tempBuffer, 0, paddingBytes.length);
        System.arraycopy(bytes, 0, tempBuffer, paddingBytes.length, bytes.length);

        // Replace the actual buffer with the new buffer
        bytes = tempBuffer;

        // Object key: global key followed by object and generation numbers
        byte[] key = new byte[16];
        key = new byte[21];
        System.arraycopy(this.key, 0, key, 0, 16);

        try {
            key[16] = (byte)(objNum & 0xff);
            key[17] = (byte)(objNum >> 8 & 0xff);
            key[18] = (byte)(objNum >> 16 & 0xff);
            key[19] = (byte)(genNum & 0xff);
            key[20] = (byte)(genNum >> 8 & 0xff);

            byte[] key2 = new byte[Math.min(key.length, 16)];
            MessageDigest md = MessageDigest.getInstance(PdfByteOutputStream.unscramble(""));

            md.update(key);

            md.update(new byte[] {});

            System.arraycopy(md.digest(), 0, key2, 0, key2.length);
            key = key2;

            if (encryptCipher == null) {
                encryptCipher = Cipher.getInstance("");
            }
            SecretKey secKey = new SecretKeySpec(key, "AES");

            encryptCipher.init(Cipher.ENCRYPT_MODE, secKey);

            if (bytes != null) {
                bytes = encryptCipher.doFinal(bytes);
            }
        } catch(Exception e) {
        }
        return bytes;
    }

    /**
     * Checks if the password provided is owner password or not.
     * @return True if password is owner password false otherwise.
     */
    private boolean checkOwnerPassword(String password) throws PdfException {
        byte[] dataToDecrypt = null;

        boolean allowed;
        byte[] originalBytes;
        byte[] originalPaddedPassword;


        paddedPassword = PdfString.toBytes(password);

        //  Encrypted ownerPassword stored in this.encryptDict is used for decryption.
        //  Compute key.
        originalPaddedPassword = paddedPassword;
        originalBytes = new byte[encryptDict.length];
        byte[] dataToEncrypt = (byte[])encryptDict.ownerPassword.clone();

        computeKeyHash();

        byte[] originalKey = (byte[])key.clone();

        int cfmLength = encryptDict.length;

        if ((encryptDict.revision == 4) &&
            (encryptDict.stmFName != null)) {

            cfmLength = encryptDict.cfmStmLength;
        }
        //Decrypt the owner entry 20 times, each with the key XORed by the round number.
        dataToDecrypt = dataToEncrypt;
        byte[] newKey = new byte[cfmLength];

        for (int count = 19; count >= 0; count--) {
            for (int index = 0; index < cfmLength; index++) {
                newKey[index] = (byte)(originalKey[index] ^ count);
            }
            key = newKey;
            dataToDecrypt = decrypt(dataToDecrypt, 0, 0, false, true, false);
        }

        //The decrypted owner entry is taken as the user password; recompute the key from it.
        paddedPassword = dataToDecrypt;
        computeKeyHash();

        //If the user password does not validate, restore the original password and key.
        if (!(allowed = validateUserPassword())) {
            paddedPassword = originalPaddedPassword;
            computeKeyHash();
        }

        return allowed;
    }

    /**
     * Validates the user password by recomputing the user password entry
     * of the Encryption dictionary.
     */
    private boolean validateUserPassword() throws PdfException {
        byte[] userPassword = new byte[32];
        byte[] userPasswordToBeConsidered = new byte[32];

        int count;

        //  Pad the user password string with paddingStr.
        for (count = 0; count < 32; count++) {
            userPassword[count] = PdfEncryption.paddingStr[count];
        }

        byte[] paddedUserPass = (byte[])userPassword.clone();

        byte[] userPassFromEncryptDict = encryptDict.userPassword;

        int cfmLength = encryptDict.length;
        if ((encryptDict.revision == 4) &&
            (encryptDict.stmFName != null)) {

            cfmLength = encryptDict.cfmStmLength;
        }

        //Only the first 16 bytes are compared.
        int compareLength = 16;

        key = computeEncryptionKey(encryptDict.ownerPassword, encryptDict.permissionFlags,
            encryptDict.ID);
        byte[] originalKey = (byte[])key.clone();

        MessageDigest md;
        try {
            md = MessageDigest.getInstance(PdfExtGraphicState.unscramble(""));
        } catch (Exception e) {
            String md5_err = PdfMessages.getString(PdfByteOutputStream.unscramble(""));
            throw new PdfException(md5_err + PdfExtGraphicState.unscramble("") + e);
        }
        md.update(paddedUserPass);
        byte[] Digest = md.digest(encryptDict.IDBytes);

        //Encrypt the digest 20 times. In each round the key is XORed with
        //the round number.
        byte[] encryptedHash = decrypt(Digest, 0, 0, true, true, false);

        //Compute key's to be used for RC4 encryption
        byte[] tempRC4KeyBuff = new byte[cfmLength];
        for (count = 1; count <= 19; count++) {

            for (int index = 0; index < cfmLength; index++) {
                tempRC4KeyBuff[index] = (byte)(originalKey[index] ^ count);
            }

            key = tempRC4KeyBuff;

            encryptedHash = decrypt(encryptedHash, 0, 0, true, true, false);
        }

        //Resetting the key to the originalKey so as to avoid any
        //problems during decryption of objects if at all they exist.
        key = originalKey;

        byte[] tempBuffer = new byte[32];

        System.arraycopy(encryptedHash, 0, tempBuffer, 0, 16);
        System.arraycopy(paddedUserPass, 0, tempBuffer, 16, 16);

        userPasswordToBeConsidered = tempBuffer;

        boolean match = true;
        //Check whether the passwords do actually match.
        for (count = 0; count < compareLength; count++) {

            if (userPassFromEncryptDict[count] != userPasswordToBeConsidered[count]) {
                match = false;
                count = userPassFromEncryptDict.length;
            }
        }
        return match;
    }

    /**
     * Computes the file encryption key from the padded password, the owner
     * entry, the permission flags and the document ID bytes.
     */
    private byte[] computeEncryptionKey(byte[] ownerKey, int permissions, String id) throws PdfException {
        byte[] paddedPass = encryption.padPassword(paddedPassword);
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance(PdfExtGraphicState.unscramble(""));
            md.update(paddedPass);
            md.update(ownerKey);

            byte[] permissionBytes = new byte[4];
            permissionBytes[0] = (byte)(permissions & 0xff);
            permissionBytes[1] = (byte)(permissions >> 8 & 0xff);
            permissionBytes[2] = (byte)(permissions >> 16 & 0xff);
            permissionBytes[3] = (byte)(permissions >> 24 & 0xff);
            md.update(permissionBytes);
            md.update(encryptDict.IDBytes);

            //Added when metadata is not encrypted in revision 4.
            byte[] metadataMarker = {-1, -1, -1, -1};
            if (encryptDict.revision == 4 && !encryptDict.isMetaDataEncrypted.getBooleanValue()) {
                md.update(metadataMarker);
            }

            byte[] digest = new byte[encryptDict.length];
            System.arraycopy(md.digest(), 0, digest, 0, encryptDict.length);
            if (encryptDict.revision >= 3) {
                for (int count = 0; count < 50; count++) {
                    byte[] keyTemp = md.digest(digest);
                    System.arraycopy(keyTemp, 0, digest, 0, encryptDict.length);
                }
            }
            hash = new byte[encryptDict.length];
            System.arraycopy(digest, 0, hash, 0, encryptDict.length);
        } catch (Exception ex) {
            throw new PdfException(PdfMessages.getString(
                PdfByteOutputStream.unscramble("")) + ex);
        }
        byte[] result = new byte[encryptDict.length];
        System.arraycopy(hash, 0, result, 0, encryptDict.length);
        return result;
    }


    //Compute key as an iterated digest of the padded password.
    private void computeKeyHash() throws PdfException
    {
        byte[] paddedPass = null;

        paddedPass = encryption.padPassword(paddedPassword);

        try {
            MessageDigest md = MessageDigest.getInstance(PdfByteOutputStream.unscramble(""));
            key = (md.digest(paddedPass));

            int count = 0;
            while (count < 50) {
                byte[] keyTemp = md.digest(key);
                key = keyTemp;
                count++;
            }
        } catch (Exception ex) {
          throw new PdfException(PdfMessages.getString(
              PdfExtGraphicState.unscramble("")) + PdfByteOutputStream.unscramble("") + ex);
        }
    }

    /**
     * Sets up the file decryption and encryption keys.
     */
    protected synchronized void setupAllKeys(byte[] userPassword, byte[] ownerPassword, int permissions, boolean encryptMetadata) throws PdfException {
        initProvider();
        encryption.setupAllKeys(userPassword, ownerPassword, permissions, encryptMetadata);
        key = encryption.globalKey;
    }

}
