/*
 * Reads and writes password-protected PDF content by deriving keys and running JCE ciphers over
 * object data. verifyPassword registers a security provider, loads the encryption dictionary and
 * checks the password, first as owner password and then as user password. Each check leaves the
 * derived file key in the shared encryptionKey field. decrypt and encrypt combine that file key
 * with object and generation numbers, hash the result into a per-object key and run a Cipher.
 * decrypt reads encryptDict, which only verifyPassword loads, while setupAllKeys sets
 * encryptionKey for writing.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class StandardEncryptionHandler implements EncryptionHandler {

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$
        
    /**
     * Created on first use; encrypt keeps this one across calls and re-initialises it each time.
     */
    private Cipher encryptCipher;
    /**
     * decrypt builds this lazily and sets it back to null after each successful call, so the next
     * call gets a Cipher for its own transformation.
     */
    private Cipher decryptCipher;

    /**
     * Guards ensureProviderLoaded so the provider is registered once per handler; it is set only
     * after registration succeeds.
     */
    private boolean providerLoaded = false;

    /**
     * File key shared by every method: the password checks overwrite it, and decrypt and encrypt
     * read its leading bytes as the base of each per-object key.
     */
    private byte[] encryptionKey;
    protected String passwordProvidedByUser = EMPTY_STRING;

    /**
     * Password bytes that computeBaseKey and computeEncryptionKey pad and hash; tryOwnerPassword
     * swaps this between the given password and the recovered one.
     */
    private byte[] passwordBytes;
    private PdfEncryption encryption;

    private static final String AES_ALGORITHM = "AES";
    private static final int AES_BLOCK_SIZE = 16;

    /**
     * Parsed encryption dictionary, loaded by verifyPassword; decrypt reads it at its first step.
     */
    private EncryptionDictionaryReader encryptDict;

    public StandardEncryptionHandler(PdfEncryption encryption) {
        this.encryption = encryption;
    }

    public byte[] decrypt(byte[] data, int objNum, int genNum, boolean isEncryption,
            boolean alwaysUseRC4, boolean isString) throws PdfException {

        boolean fAES = false;


        // Key byte count; a crypt filter dictionary replaces it with that filter's length.
        int size = encryptDict.length;
        // Default transformation and algorithm, used unless the AES branch below replaces them.
        String transformationStr = PdfCCITTCode.decodeString(""); //$NON-NLS-1$
        
        String algorithm = LoggerFactory.L(""); //$NON-NLS-1$

        IvParameterSpec ivSpec = null;

        PdfDict cf = null;
        
        String strStmCryptFilter = null;
        // Streams and strings can use different crypt filters, so the filter dictionary and filter
        // name are taken from the matching pair of entries.
        if (!isString) {
            cf = encryptDict.cfForStm;
            strStmCryptFilter = encryptDict.stmFName == null ? null : encryptDict.stmFName.getString();
        } else {
            cf = encryptDict.cfForStr;
            strStmCryptFilter = encryptDict.strFName == null ? null : encryptDict.strFName.getString();
        }

        // With no filter dictionary and this filter name, the data is returned as given with no
        // cipher run; alwaysUseRC4 bypasses this shortcut.
        if (!alwaysUseRC4 && cf == null && strStmCryptFilter != null
                && strStmCryptFilter.equals(PdfCCITTCode.decodeString(""))) { //$NON-NLS-1$

            return data;
        }

        if (cf != null) {
            size = encryptDict.cfmStmLength;
            String stmEncFilter;
            // AES branch: the transformation depends on mode and on whether the data is a string,
            // so the cached Cipher is dropped to force a new one below.
            if ((stmEncFilter = encryptDict.cfmName.getName()) != null
                    && stmEncFilter.equals(LoggerFactory.L("")) && !alwaysUseRC4) { //$NON-NLS-1$
                decryptCipher = null;
                if (isEncryption) {
                    transformationStr = ""; //$NON-NLS-1$
                } else if (isString) {
                    transformationStr = ""; //$NON-NLS-1$
                } else {
                    transformationStr = PdfCCITTCode.decodeString(""); //$NON-NLS-1$
                }

                algorithm = AES_ALGORITHM;
                fAES = true;
                // the leading block holds the IV
                byte[] params = new byte[AES_BLOCK_SIZE];
                // data must hold at least 16 bytes here, because these copies run before the try
                // block and would throw outside it.
                System.arraycopy(data, 0, params, 0, AES_BLOCK_SIZE);
                ivSpec = new IvParameterSpec(params);

                byte[] strippedB = new byte[data.length - AES_BLOCK_SIZE];
                System.arraycopy(data, AES_BLOCK_SIZE, strippedB, 0,
                        strippedB.length);
                data = strippedB;

                // pad up to a whole number of blocks
                int offset = data.length & 15;
                // Zero-fills the tail to a multiple of 16. For 36 bytes of input, 20 remain after
                // the IV; 20 & 15 is 4, so the array grows to 20 + 16 - 4 = 32.
                if (offset > 0) {
                    byte[] newB = new byte[data.length + AES_BLOCK_SIZE - offset];
                    System.arraycopy(data, 0, newB, 0, data.length);
                    data = newB;
                }

            }
        }

        byte[] mkey = new byte[size];

        // A positive object number makes room for five extra bytes after the key; zero skips
        // hashing, which the password checks use to cipher with the raw file key.
        if (objNum > 0) {
            mkey = new byte[size + 5];
        }
        System.arraycopy(encryptionKey, 0, mkey, 0, size);
        try {
            if (objNum > 0) {

                // Low three bytes of the object number and low two of the generation number, least
                // significant first; object 0x012345, generation 2 gives 45 23 01 02 00.
                mkey[size] = (byte) (objNum & 0xff);
                mkey[size + 1] = (byte) (objNum >> 8 & 0xff);
                mkey[size + 2] = (byte) (objNum >> 16 & 0xff);

                mkey[size + 3] = (byte) (genNum & 0xff);
                mkey[size + 4] = (byte) (genNum >> 8 & 0xff);

            }

            // Key length is capped at 16: a 5-byte base gives 10 bytes, and a 16-byte base gives
            // 21, cut to 16.
            byte[] key = new byte[Math.min(mkey.length, 16)];

            if (objNum > 0) {
                MessageDigest md = MessageDigest.getInstance(LoggerFactory.L("")); //$NON-NLS-1$
                md.update(mkey);
                if (fAES && size >= 16) {
                    final byte[] s = {};
                    md.update(s);
                }
                // The leading key.length bytes of the digest become the per-object key.
                System.arraycopy(md.digest(), 0, key, 0, key.length);
            } else {

                // Without an object number, the key is the first min(size, 16) bytes of the file
                // key, used unhashed.
                System.arraycopy(mkey, 0, key, 0, key.length);
            }

            if (decryptCipher == null) {

                decryptCipher = Cipher.getInstance(transformationStr);
            }

            SecretKey keySpec = new SecretKeySpec(key, algorithm);

            // Encryption mode ignores the IV; decryption passes the IV only when the AES branch
            // read one.
            if (isEncryption) {
                decryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            } else if (ivSpec == null) {
                decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);

            } else {
                decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            }

            if (data != null) {

                data = decryptCipher.doFinal(data);
            }

        } catch (Exception e) {

            // Any digest or cipher failure is wrapped in a PdfException whose message ends with
            // the original exception.
            throw new PdfException(
                    PdfMessages.getString(PdfCCITTCode.decodeString("")) //$NON-NLS-1$
                            + LoggerFactory.L("") + e); //$NON-NLS-1$

        }
        decryptCipher = null;

        return data;
    }

    /**
     * Registers the security provider once.
     * ensureProviderLoaded() must be called before instantiating Cipher. 
     */
    private synchronized void ensureProviderLoaded() throws PdfException {
        try {
            // The method is synchronized, so concurrent callers on one handler cannot register the
            // provider twice.
            if (providerLoaded) {

                return;
            }

            Provider p = null;
            String cmd;
            cmd = PdfCCITTCode.decodeString("");       //$NON-NLS-1$
            try {
                // The provider class is loaded by name through reflection; a missing class becomes
                // a PdfException with a message of its own.
                p = (Provider) Class.forName(cmd).newInstance();
            } catch (java.lang.ClassNotFoundException e) {
                throw new PdfException(
                        PdfMessages.getString(LoggerFactory.L(""))); //$NON-NLS-1$
            }

            Security.addProvider(p);
            providerLoaded = true;
        } catch (Exception e) {

            // Every failure, including the PdfException just above, leaves as a PdfException
            // carrying only the message.
            throw new PdfException(e.getMessage());
        }
    }

    public byte[] encrypt(byte[] data, int objNum, int genNum) {

        // A 16-byte leading block is built from the first bytes of data, zero-filled when data is
        // shorter, and placed ahead of the content, matching the block decrypt strips as its IV.
        byte[] dummyIv = new byte[AES_BLOCK_SIZE];
        System.arraycopy(data, 0, dummyIv, 0, Math.min(data.length, AES_BLOCK_SIZE));

        byte[] newB = new byte[data.length + dummyIv.length];
        System.arraycopy(dummyIv, 0, newB, 0, dummyIv.length);
        System.arraycopy(data, 0, newB, dummyIv.length, data.length);
        data = newB;

        byte[] localEncryptionKey = new byte[AES_BLOCK_SIZE];
        localEncryptionKey = new byte[AES_BLOCK_SIZE + 5];

        // encryptionKey must hold at least 16 bytes; its first 16 are followed by the same five
        // object and generation bytes that decrypt appends.
        System.arraycopy(encryptionKey, 0, localEncryptionKey, 0,
                AES_BLOCK_SIZE);

        try {

            localEncryptionKey[AES_BLOCK_SIZE] = (byte) (objNum & 0xff);
            localEncryptionKey[AES_BLOCK_SIZE + 1] = (byte) (objNum >> 8 & 0xff);
            localEncryptionKey[AES_BLOCK_SIZE + 2] = (byte) (objNum >> 16 & 0xff);

            localEncryptionKey[AES_BLOCK_SIZE + 3] = (byte) (genNum & 0xff);
            localEncryptionKey[AES_BLOCK_SIZE + 4] = (byte) (genNum >> 8 & 0xff);

            byte[] key = new byte[Math.min(localEncryptionKey.length,
                    16)];

            final byte[] s = {};

            MessageDigest md = MessageDigest.getInstance(PdfCCITTCode.decodeString("")); //$NON-NLS-1$
            md.update(localEncryptionKey);
            md.update(s);
            System.arraycopy(md.digest(), 0, key, 0, key.length);

            if (encryptCipher == null) {
                encryptCipher = Cipher.getInstance(EMPTY_STRING);
            }

            SecretKey keySpec = new SecretKeySpec(key, AES_ALGORITHM);

            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            if (data != null) {
                data = encryptCipher.doFinal(data);
            }
        } catch (Exception e) {

        }

        return data;
    }

    public void verifyPassword(PdfStdDocument document, String password)
            throws IOException, PdfException {

        // The provider must be registered before any Cipher or digest is requested, and the
        // dictionary must be loaded before either password check reads it.
        ensureProviderLoaded();
        encryptDict = new EncryptionDictionaryReader();
        encryptDict.load(document);

        boolean isAuthenticated = tryOwnerPassword(password);
        if (!isAuthenticated) {
            // The user check reuses passwordBytes as tryOwnerPassword left them, which is the
            // given password when the owner check failed.
            isAuthenticated = tryUserPassword();
            if (!isAuthenticated) {
                throw new PdfException(
                        PdfMessages.getString(LoggerFactory.L(""))); //$NON-NLS-1$
            } else {
                // Only a user-password match clears isOwner; an owner match leaves the flag as the
                // document had it.
                document.isOwner = false;
            }
        }
        // Stored only once a check has passed; on failure the exception leaves the old value.
        passwordProvidedByUser = password;

        if (encryptDict.isAES_128Bit) {
            encryption.setLevel(2);
        }
        // The reader gets this handler's PdfEncryption, with the level raised to 2 for 128-bit
        // AES.
        document.reader.encryption = this.encryption;
    }

    /*
     * Treats the given password as owner password: derives a key from it,
     * recovers the user password from the O entry with 20 cipher rounds using
     * keys XORed with the round number, and checks that as user password. If
     * the check fails, the key of the given password is restored.
     */
    private boolean tryOwnerPassword(String userPassword) throws PdfException {
        passwordBytes = PdfString.toBytes(userPassword);
        byte[] savePswd = passwordBytes;
        byte[] eStrS0 = new byte[encryptDict.length];
        byte[] key = encryptDict.ownerPassword;
        // Works on a copy so the cipher rounds never replace the stored O entry.
        key = key.clone();

        computeBaseKey();
        // The base key is cloned because encryptionKey is pointed at the reused round-key array
        // below.
        eStrS0 = encryptionKey;
        eStrS0 = eStrS0.clone();

        byte[] encryptedKey;
        int size = encryptDict.length;
        // With revision 4 and a stream filter name, the key length comes from the crypt filter.
        if (encryptDict.r == 4 && encryptDict.stmFName != null) {

            size = encryptDict.cfmStmLength;
        }
        encryptedKey = new byte[size];

        for (int i = 19; i >= 0; i--) {
            int n = 0;
            for (int j = 0; j < size; j++) {
                // Round i XORs each key byte with i: 0x5A in round 19 (0x13) becomes 0x49, and
                // round 0 uses the key unchanged.
                encryptedKey[n++] = (byte) (eStrS0[j] ^ i);
            }
            encryptionKey = encryptedKey;
            // Object number 0 makes decrypt use the round key directly, and alwaysUseRC4 keeps it
            // out of the AES branch.
            key = decrypt(key, 0, 0, false, true, false);
        }

        passwordBytes = key;
        computeBaseKey();
        boolean authenticated = false;
        if (!(authenticated = tryUserPassword())) {
            // On failure the given password's bytes and key are restored, so verifyPassword can
            // still run the user check on them.
            passwordBytes = savePswd;
            computeBaseKey();
        }
        return authenticated;
    }

    /*
     * Computes the file key from the current password, hashes the padding
     * string with the file ID, runs 20 cipher rounds over it (the later ones
     * with keys XORed with the round number) and compares the first 16 bytes
     * of the result with the stored U entry.
     */
    private boolean tryUserPassword() throws PdfException {
        // Both arrays start from the first 32 bytes of the shared padding; pad supplies the upper
        // 16 bytes of the assembled digest.
        byte[] pad = new byte[32];
        byte[] hash = new byte[32];
        for (int i = 0; i < 32; i++)
            pad[i] = PdfEncryption.padding[i];
        byte[] padCopy = pad.clone();
        int size = encryptDict.length;
        if (encryptDict.r == 4 && encryptDict.stmFName != null) {

            size = encryptDict.cfmStmLength;
        }
        int sizeForHash = 16;
        int numberOfIteration = 19;
        // computeEncryptionKey reads passwordBytes, so the result depends on which password
        // tryOwnerPassword left in place.
        encryptionKey = computeEncryptionKey(encryptDict.ownerPassword,
                encryptDict.p, encryptDict.ID);
        byte[] eStrS0 = encryptionKey;
        eStrS0 = eStrS0.clone();
        MessageDigest md = null;
        try {

            md = MessageDigest.getInstance(PdfCCITTCode.decodeString("")); //$NON-NLS-1$
        } catch (Exception e) {
            throw new PdfException(new StringBuffer().insert(0,
                    PdfMessages.getString(LoggerFactory.L(""))).append(PdfCCITTCode.decodeString("")) //$NON-NLS-1$ //$NON-NLS-2$
                    .append(e).toString());
        }
        md.update(padCopy);
        // digest(IDBytes) appends the ID bytes to the padding already fed in, then completes the
        // hash.
        byte[] idDigest = md.digest(encryptDict.IDBytes);
        // Runs with object number 0 in encryption mode, so the first round uses the unmodified
        // file key.
        hash = decrypt(idDigest, 0, 0, true, true, false);
        byte[] encryptedKey = new byte[size];
        // Rounds 1 to 19 XOR each key byte with the round number, giving 20 cipher passes
        // including the one above.
        for (int i = 1; i <= numberOfIteration; i++) {
            int n = 0;
            for (int j = 0; j < size; j++) {
                encryptedKey[n++] = (byte) (eStrS0[j] ^ i);
            }
            encryptionKey = encryptedKey;
            hash = decrypt(hash, 0, 0, true, true, false);
        }

        // Puts the unmodified file key back so later decrypt calls use it rather than the last
        // round key.
        encryptionKey = eStrS0;
        byte[] digest = new byte[32];
        System.arraycopy(hash, 0, digest, 0, sizeForHash);
        System.arraycopy(pad, 0, digest, 0x10, 0x10);
        boolean authenticated = true;
        // Only the first 16 bytes are compared, so userPassword must have at least 16 bytes; a
        // mismatch pushes i past the end to stop the loop.
        for (int i = 0; i < sizeForHash; i++) {
            if (encryptDict.userPassword[i] != digest[i]) {
                authenticated = false;
                i = encryptDict.userPassword.length;
            }
        }
        return authenticated;
    }

    /**
     * Registers the security provider and sets up all keys for writing.
     */
    protected synchronized void setupAllKeys(byte[] userPassword,
            byte[] ownerPassword, int permissions, boolean encryptMetadata)
            throws PdfException {
        // The file key is read only after initialize, so it reflects the passwords and permissions
        // passed here.
        ensureProviderLoaded();

        encryption.initialize(userPassword, ownerPassword, permissions,
                encryptMetadata);

        encryptionKey = encryption.getFileKey();
    }

    // Hashes the padded password and then rehashes the result 50 times.
    private void computeBaseKey() throws PdfException {
        // Pads the field, which this local shadows; the result is a full digest, not truncated to
        // the dictionary's key length.
        byte[] passwordBytes = encryption.padPassword(this.passwordBytes);
        try {
            final MessageDigest md = MessageDigest.getInstance(LoggerFactory.L("")); //$NON-NLS-1$
            encryptionKey = md.digest(passwordBytes);
            int numberOfIteration = 50;
            for (int i = 0; i < numberOfIteration; i++) {
                md.update(encryptionKey);
                encryptionKey = md.digest();
            }

        } catch (Exception e) {
            throw new PdfException(new StringBuffer().insert(0,
                    PdfMessages.getString(PdfCCITTCode.decodeString(""))).append(LoggerFactory.L("")) //$NON-NLS-1$ //$NON-NLS-2$
                    .append(e).toString());
        }
    }

    // Computes the file key from the padded password, the O entry, the
    // permissions and the file ID; the ID parameter itself is not used.
    private byte[] computeEncryptionKey(byte[] oldKey,
            int permissions, String ID) throws PdfException {
        byte[] passwordWithPadding = encryption.padPassword(this.passwordBytes);
        try {
            final MessageDigest md = MessageDigest.getInstance(PdfCCITTCode.decodeString("")); //$NON-NLS-1$

            md.update(passwordWithPadding);
            // oldKey receives the O entry from tryUserPassword.
            md.update(oldKey);

            byte[] permByte = new byte[4];
            // Permissions go in as four bytes, least significant first; -4 gives FC FF FF FF.
            permByte[0] = (byte) (permissions & 0xff);
            permByte[1] = (byte) (permissions >> 8 & 0xff);
            permByte[2] = (byte) (permissions >> 16 & 0xff);
            permByte[3] = (byte) (permissions >> 24 & 0xff);
            md.update(permByte);
            md.update(encryptDict.IDBytes);

            final byte[] s = { -1, -1, -1, -1 };
            if (encryptDict.r == 4 && !encryptDict.isMetaDataEncrypted.getBooleanValue()) {
                // unencrypted metadata adds four 0xFF bytes
                md.update(s);
            }

            byte[] digest = new byte[encryptDict.length];
            // The key is cut to encryptDict.length bytes, which must not exceed the digest size,
            // or the copy throws and is wrapped below.
            System.arraycopy(md.digest(), 0, digest, 0, encryptDict.length);

            // For revision 3 and higher, the truncated key is rehashed 50 times, and each round
            // feeds back only the first length bytes.
            if (encryptDict.r >= 3) {
                int numberOfIteration = 50;
                for (int i = 0; i < numberOfIteration; i++) {
                    md.update(digest);
                    byte[] mdigest = md.digest();
                    System.arraycopy(mdigest, 0, digest, 0, encryptDict.length);
                }
            }
            byte[] base = new byte[encryptDict.length];
            System.arraycopy(digest, 0, base, 0, encryptDict.length);
            return base;
        } catch (Exception e) {
            throw new PdfException(new StringBuffer().insert(0,
                    PdfMessages.getString(LoggerFactory.L(""))).append(e) //$NON-NLS-1$
                    .toString());
        }
    }

}
