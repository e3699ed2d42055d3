/*
 * Encrypts and decrypts PDF object data with a 32-byte file key, and wraps that key under keys
 * derived from the user and owner passwords. When writing, setupAllKeys draws a random file key
 * and then runs setupUserKeys, setupOwnerKeys and buildPermissionsEntry in that order, filling the
 * shared EncryptDictInfo. When reading, verifyPassword loads that dictionary and tries the
 * password as owner, then as user; a match unwraps the file key through unlockFileKey and checks
 * the permissions block. Afterwards encrypt and decrypt both use the encryptionKey field, and each
 * keeps its own cached Cipher.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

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
 * Standard security handler for 256-bit AES encryption.
 */


class StandardEncryptionHandler implements EncryptionHandler
{
    private static final String aesAlgorithm = "AES";
    /**
     * Set once registerProvider has added the provider. It belongs to this instance, so each new
     * handler registers again.
     */
    private boolean providerAdded;
    /**
     * encryption settings of the document
     */
    private PdfEncryption encryption;
    /**
     * stores password provided for the document
     */
    protected String passwordProvidedByUser = "";
    /**
     * The 32-byte file key. setupAllKeys creates it and unlockFileKey recovers it. encrypt,
     * decrypt and the permissions block all need it set first.
     */
    private byte[] encryptionKey;
    protected EncryptDictInfo encryptDictInfo;
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private Cipher paddedEncryptCipher; // used with an explicit padding algorithm for the password hash rounds
    /**
     * Appended to the decrypt algorithm name. decrypt switches it after a padding failure, and the
     * new value is kept for later calls.
     */
    private String cipherSuffix = "";
    /**
     * Marker bytes written into the 16-byte permissions block by buildPermissionsEntry and checked
     * by validatePermissions.
     */
    private static final byte markerD = 'd';
    private static final byte markerT = 'T';
    private static final byte markerF = 'F';
    private static final byte markerA = 'a';
    private static final byte markerB = 'b';
    private static final String emptyStringOne = "";
    private static final String emptyStringTwo = "";
    private static final String emptyStringThree = "";

    public byte[] encrypt(byte[] unencryptedData, int objectNumber, int generationNumber) throws PdfException
    {
        // The object and generation numbers play no part here. Every object is encrypted with the
        // same file key.
        byte[] encryptedData = null;
        try
        {
            // The cipher is built on the first call and reused. Each call re-initialises it with a
            // new IV, so no state carries between objects.
            if( encryptCipher == null )
            {
                String cipherAlgorithm = PdfFilter.decodeString(emptyStringOne);
                encryptCipher = Cipher.getInstance(cipherAlgorithm, emptyStringTwo);
            }
            SecretKeySpec pdfKey = new SecretKeySpec(encryptionKey, aesAlgorithm);
            SecureRandom rand = SecureRandom.getInstance(PdfPageTextCache.decodeString(emptyStringThree));
            byte[] iv = rand.generateSeed(16); // generates next random number
            IvParameterSpec ivSpecification = new IvParameterSpec(iv);
            // Builds IV followed by data, e.g. 100 input bytes give a 116-byte buffer. decrypt
            // later drops the first 16 decrypted bytes, which are this prepended IV.
            byte[] ivAndInput = new byte[unencryptedData.length + iv.length];
            System.arraycopy(iv, 0, ivAndInput, 0, iv.length);// copies iv array to output array
            System.arraycopy(unencryptedData, 0, ivAndInput, 16, unencryptedData.length);
            unencryptedData = ivAndInput;
            encryptCipher.init(Cipher.ENCRYPT_MODE, pdfKey, ivSpecification); // a fresh IV for each call
            encryptedData = encryptCipher.doFinal(unencryptedData);
        }
        catch( InvalidKeyException invalidKeyException )
        {
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne)),
                    invalidKeyException);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    ex);
        }
        return encryptedData;
    }

    public void setupAllKeys(String userPassword, String ownerPassword, int permissions) throws PdfException
    {
        registerProvider();
        encryptDictInfo = new EncryptDictInfo();
        // P comes from the shared encryption settings, not from the permissions argument.
        encryptDictInfo.p = encryption.permissions;
        try
        {
            SecureRandom safeRandom = SecureRandom.getInstance(PdfFilter.decodeString(emptyStringOne));
            // Draws 32 random bytes as the AES-256 file key. The user and owner entries then each
            // wrap this key.
            encryptionKey = safeRandom.generateSeed(32);
            encryption.userPwd = userPassword;
            encryption.ownerPwd = ownerPassword;
            // The user step must run first. The owner hash reads the first 48 bytes of
            // encryptDictInfo.userPassword, which setupUserKeys fills.
            setupUserKeys();
            setupOwnerKeys();
            buildPermissionsEntry();
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)), ex);
        }
    }

    /**
     * validate V5 or AESV3 permissions
     */
    private boolean validatePermissions() throws PdfException
    {
        boolean permissionsCorrect = false;
        int regeneratedP;
        try
        {
            // Decrypts the 16-byte /Perms-style block made by buildPermissionsEntry with the file
            // key and no IV, so unlockFileKey must already have set encryptionKey.
            Cipher fileParamDecipher = Cipher
                    .getInstance(PdfPageTextCache.decodeString(emptyStringThree), emptyStringTwo);
            SecretKeySpec pdfKey = new SecretKeySpec(encryptionKey, aesAlgorithm);
            fileParamDecipher.init(Cipher.DECRYPT_MODE, pdfKey);
            // decrypt the permissions entry and compare
            byte[] decryptedFileParam = fileParamDecipher.doFinal(encryptDictInfo.f);
            // Reads P back little-endian from bytes 0-3. For example, bytes FC FF FF FF give
            // 0xFFFFFFFC, which is -4.
            regeneratedP = (decryptedFileParam[0] & 0xFF) << 0 |
                    (decryptedFileParam[1] & 0xFF) << 8 |
                    (decryptedFileParam[2] & 0xFF) << 16 |
                    (decryptedFileParam[3] & 0xFF) << 24;
            boolean metadataEncrypted = encryptDictInfo.isMetaDataEncrypted.getBooleanValue();
            // Byte 8 must be 'F' when metadata is not encrypted, or 'T' when it is. Any other byte
            // fails the check.
            boolean metadataFlagSet = ((decryptedFileParam[8] == markerF) &&
                    !metadataEncrypted) ||
                    ((decryptedFileParam[8] == markerT) && metadataEncrypted);
            if( decryptedFileParam[9] == markerA && decryptedFileParam[10] == markerD &&
                    decryptedFileParam[11] == markerB && regeneratedP == encryptDictInfo.p &&
                    metadataFlagSet )
            {
                permissionsCorrect = true;
            }
            // When the check fails and the decrypted P differs, the decrypted value replaces P in
            // both the dictionary and the shared settings.
            if( permissionsCorrect == false && regeneratedP != encryptDictInfo.p )
            {
                encryptDictInfo.p = regeneratedP;
                encryption.permissions = regeneratedP;
            }
        }
        catch( InvalidKeyException invalidKeyException )
        {
            throw new PdfException(PdfMessages
                    .getString(PdfFilter.decodeString(emptyStringOne)), invalidKeyException);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    ex);
        }
        return permissionsCorrect;
    }

    /**
     * removes trailing zero padding
     */
    private byte[] trimTrailingZeros(byte[] arrayWithZeros)
    {
        // Null and empty input come back as they are.
        if( arrayWithZeros == null || arrayWithZeros.length == 0 )
            return arrayWithZeros;
        int zeroCount = 0;
        // Counts zero bytes from the end. {1,2,0,0} gives a count of 2 and a result of {1,2}. An
        // all-zero array becomes an empty array.
        for( int i = arrayWithZeros.length - 1; i >= 0 && arrayWithZeros[i] == 0x00; i-- )
        {
            zeroCount++;
        }
        byte[] trimmedArray = new byte[arrayWithZeros.length - zeroCount];
        System.arraycopy(arrayWithZeros, 0, trimmedArray, 0, trimmedArray.length);
        return trimmedArray;
    }

    public void verifyPassword(PdfStdDocument doc, String password) throws IOException, PdfException
    {
        registerProvider();
        encryptDictInfo = new EncryptDictInfo();
        // Fills the salts, hashes, wrapped keys and permissions block that the password checks
        // read.
        encryptDictInfo.load(doc);
        // The owner password is tried first. If it matches, doc.isOwner is left untouched. Only a
        // user-password match sets it to false, and if neither matches an exception is thrown.
        if( !checkOwnerPassword(password) )
        {
            if( !checkUserPassword(password) )
            {
                throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne)));
            }
            else
            {
                doc.isOwner = false;
            }
        }
        passwordProvidedByUser = password;
        if( encryptDictInfo.isAES_256Bit )
        {
            // Level 3 is set only when the loaded dictionary marks 256-bit AES.
            encryption.setLevel(3);
        }
        // Gives the reader the shared settings. After a password check, those settings may hold a
        // P corrected by validatePermissions.
        doc.reader.encryption = encryption;
    }

    /**
     * Used by computePasswordHash for each hashing round, with a key and IV taken from the current
     * hash.
     */
    public byte[] encrypt(byte[] unencryptedData, byte[] encryptionKey, byte[] iv, String algorithm) throws PdfException
    {
        byte[] encryptedData = null;
        try
        {
            // The cipher is built from the algorithm suffix given on the first call and reused
            // after that. Each call re-initialises it with the key and IV passed in.
            if( paddedEncryptCipher == null )
            {
                String cipherAlgorithm = new StringBuffer(PdfFilter.decodeString(emptyStringOne))
                        .append(algorithm).toString();
                paddedEncryptCipher = Cipher.getInstance(cipherAlgorithm, emptyStringTwo);
            }
            SecretKeySpec pdfKey = new SecretKeySpec(encryptionKey, aesAlgorithm);
            IvParameterSpec ivSpecification = new IvParameterSpec(iv);
            paddedEncryptCipher.init(Cipher.ENCRYPT_MODE, pdfKey, ivSpecification);
            encryptedData = paddedEncryptCipher.doFinal(unencryptedData);
        }
        catch( InvalidKeyException invalidKeyException )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    invalidKeyException);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne))
                    , ex);
        }
        return encryptedData;
    }

    /**
     * Registers the security provider once.
     *
     * @throws PdfException
     */
    private synchronized void registerProvider() throws PdfException
    {
        if( providerAdded )
            return;
        String providerClass = PdfPageTextCache.decodeString(emptyStringThree);
        try
        {
            Class algorithmProvider = null;
            try
            {
                algorithmProvider = Class.forName(providerClass);
            }
            catch( ClassNotFoundException e )
            {
                throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne)));
            }
            Provider pdfProvider = (Provider) algorithmProvider.newInstance();
            Security.addProvider(pdfProvider);
            providerAdded = true;
        }
        catch( Exception ex )
        {
            throw new PdfException(ex.getMessage());
        }
    }

    /**
     * Returns the password hash over a salt. validationHash comes from the digest of password
     * bytes, the first 8 salt bytes, and, for the owner, the 48 leading user-entry bytes. From
     * revision 6 on, it is then reworked over at least 64 rounds.
     */
    private byte[] computePasswordHash(String password, byte[] salt, boolean isOwnerPassword) throws PdfException
    {
        byte[] passwordBytes = null;
        byte[] vValue = null;
        if( encryptDictInfo.r >= 6 )
        {
            // Only revision 6 and later prepares the password before encoding. Older revisions
            // encode it as given.
            password = PasswordPreparer.prepare(password, true);
            passwordBytes = toBytes(password);
            vValue = passwordBytes;
        }
        else // Backwards compatible
        {
            passwordBytes = toBytes(password);
            vValue = passwordBytes;
        }
        // Password bytes are capped at 127; e.g. 200 encoded bytes keep only the first 127.
        if( passwordBytes.length > 127 )
        {
            vValue = truncateBytes(vValue, 127);
        }
        password = null;
        MessageDigest messageDigest;
        try
        {
            messageDigest = MessageDigest.getInstance(PdfFilter.decodeString(emptyStringOne));
        }
        catch( NoSuchAlgorithmException noSuchAlgorithmException )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)));
        }
        messageDigest.update(vValue, 0, vValue.length);
        // The salt must hold at least 8 bytes. The owner path also needs userPassword to hold at
        // least 48.
        messageDigest.update(salt, 0, 8);
        if( isOwnerPassword )
        {
            messageDigest.update(encryptDictInfo.userPassword, 0, 48);
        }
        byte[] validationHash = messageDigest.digest();
        if( encryptDictInfo.r >= 6 ) // Version 6, Algorithm 2.B
        {
            byte e[] = null;
            int round = 0;
            int lastByte = 0;
            do
            {
                int passwordLength = vValue.length;
                int seedLength = validationHash.length;
                int userPasswordLength = isOwnerPassword ? 48 : 0;
                // Each round's input is password, current hash and, for the owner, 48 user bytes.
                // A 10-byte password, 32-byte hash and owner bytes give 90 bytes, repeated 64
                // times into 5760 bytes.
                byte input[] = new byte[passwordLength + seedLength + userPasswordLength];
                System.arraycopy(vValue, 0, input, 0, vValue.length);
                System.arraycopy(validationHash, 0, input, passwordLength, seedLength);
                if( isOwnerPassword )
                {
                    System.arraycopy(encryptDictInfo.userPassword, 0, input, passwordLength +
                            seedLength, userPasswordLength);
                }
                int iterations = 64;
                byte[] data = new byte[iterations * (passwordLength + seedLength + userPasswordLength)];
                for( int i = 0, dataOffset = 0; i < iterations; i++, dataOffset += passwordLength + seedLength + userPasswordLength )
                {
                    System.arraycopy(input, 0, data, dataOffset, passwordLength + seedLength + userPasswordLength);
                }
                // The key is the first 16 hash bytes and the IV the next 16, so the hash must be
                // at least 32 bytes.
                byte[] key = new byte[16];
                System.arraycopy(validationHash, 0, key, 0, 16);
                byte iv[] = new byte[16];
                System.arraycopy(validationHash, 16, iv, 0, 16);
                e = encrypt(data, key, iv, emptyStringThree);
                // Sums the first 16 encrypted bytes as unsigned values; a sum of 1000 gives 1000 %
                // 3 = 1, which picks the digest branch used this round.
                int remainderMod3 = 0;
                for( int i = 0; i < 16; i++ )
                {
                    remainderMod3 += toUnsigned(e[i]);
                }
                remainderMod3 = remainderMod3 % 3;
                try
                {
                    if( remainderMod3 == 0 )
                        messageDigest = MessageDigest.getInstance(PdfFilter.decodeString(emptyStringOne));
                    else if( remainderMod3 == 1 )
                        messageDigest = MessageDigest.getInstance(PdfFilter.decodeString(emptyStringOne));
                    else
                        messageDigest = MessageDigest.getInstance(PdfFilter.decodeString(emptyStringOne));
                }
                catch( NoSuchAlgorithmException noSuchAlgorithmException )
                {
                    throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)));
                }
                validationHash = messageDigest.digest(e);
                messageDigest.reset();
                // The last encrypted byte of this round decides, in the loop condition, whether
                // more rounds follow.
                lastByte = toUnsigned(e[e.length - 1]);
                round++;
            }
            // round has already been incremented, so compare against the previous round number
            while( round < 64 || lastByte > round - 33 );
            // Keeps only the first 32 bytes when the final digest is longer.
            if( validationHash.length > 32 )
                validationHash = truncateBytes(validationHash, 32);
        }
        return validationHash;
    }

    private byte[] toBytes(String password)
    {
        byte byteArray[] = null;
        try
        {
            // Encodes with a named charset. If that charset is unsupported, it falls back to the
            // platform default encoding.
            byteArray = password.getBytes(PdfPageTextCache.decodeString(emptyStringThree));
        }
        catch( UnsupportedEncodingException exc )
        {
            byteArray = password.getBytes();
        }
        return byteArray;
    }

    public byte[] decrypt(byte[] encryptedData, int objectNumber, int generationNumber, boolean streamType, boolean isFromOpenDocument,
            boolean stringType) throws PdfException
    {
        // Empty input is returned as the same array, with no cipher work.
        if( encryptedData.length == 0 )
            return encryptedData;
        byte decryptedData[] = null;
        try
        {
            String cipherAlgorithm = new StringBuffer(PdfFilter.decodeString(emptyStringOne))
                    .append(cipherSuffix).toString();
            if( decryptCipher == null )
                decryptCipher = Cipher.getInstance(cipherAlgorithm, emptyStringTwo);
            SecretKeySpec key = new SecretKeySpec(encryptionKey, aesAlgorithm);
            byte iv[] = new byte[16];
            // The first 16 ciphertext bytes serve as the IV. Input shorter than 16 bytes uses an
            // all-zero IV.
            if( encryptedData.length >= 16 )
                System.arraycopy(encryptedData, 0, iv, 0, 16);
            IvParameterSpec ivSpecification = new IvParameterSpec(iv);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpecification);
            try
            {
                decryptedData = decryptCipher.doFinal(encryptedData);
            }
            catch( BadPaddingException ex )
            {
                if( cipherSuffix.equals(emptyStringThree) )
                {
                    cipherSuffix = emptyStringTwo;
                    cipherAlgorithm = new StringBuffer(PdfPageTextCache.decodeString(emptyStringThree)).append(
                            cipherSuffix).toString();
                }
                else if( cipherSuffix.equals(emptyStringTwo) )
                {
                    cipherSuffix = emptyStringThree;
                    cipherAlgorithm = new StringBuffer(PdfFilter.decodeString(emptyStringOne)).append(
                            cipherSuffix).toString();
                }
                decryptCipher = Cipher.getInstance(cipherAlgorithm, emptyStringTwo);
                decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpecification);
                decryptedData = decryptCipher.doFinal(encryptedData);
            }
            // Trailing zero bytes are removed only for this suffix, before the leading block is
            // dropped.
            if( cipherSuffix.equals(emptyStringThree) )
                decryptedData = trimTrailingZeros(decryptedData);
            // Drops the first 16 decrypted bytes, matching the IV block that encrypt prepends.
            // Output of 16 bytes or fewer comes back empty.
            if( decryptedData != null && decryptedData.length >= 16 )
            {
                byte temp[] = new byte[decryptedData.length - 16];
                System.arraycopy(decryptedData, 16, temp, 0, decryptedData.length - 16);
                decryptedData = temp;
            }
            else
            {
                decryptedData = new byte[0];
            }
        }
        catch( InvalidKeyException invalidKeyException )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    invalidKeyException);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne))
                    , ex);
        }
        return decryptedData;
    }

    private void setupOwnerKeys() throws PdfException
    {
        try
        {
            SecureRandom sr = SecureRandom.getInstance(PdfPageTextCache.decodeString(emptyStringThree));
            // Splits 16 random bytes in two: bytes 0-7 become the validation salt and bytes 8-15
            // the key salt.
            byte[] allSaltBytes = sr.generateSeed(16); // next truly random
            // generator number
            encryptDictInfo.owner_ValidationSalt = new byte[8];
            System.arraycopy(allSaltBytes, 0, encryptDictInfo.owner_ValidationSalt, 0,
                    encryptDictInfo.owner_ValidationSalt.length);
            encryptDictInfo.owner_KeySalt = new byte[8];
            System.arraycopy(allSaltBytes, 8,
                    encryptDictInfo.owner_KeySalt, 0, encryptDictInfo.owner_KeySalt.length);
            byte validationHash[] = computePasswordHash(encryption.ownerPwd,
                    encryptDictInfo.owner_ValidationSalt, true);
            // The owner entry is 127 bytes: the hash in 0-31, the validation salt in 32-39, the
            // key salt in 40-47, and zeros after that.
            encryptDictInfo.ownerPassword = new byte[127];
            System.arraycopy(validationHash, 0, encryptDictInfo.ownerPassword, 0, 32);
            System.arraycopy(encryptDictInfo.owner_ValidationSalt, 0,
                    encryptDictInfo.ownerPassword, 32, 8);
            System.arraycopy(encryptDictInfo.owner_KeySalt, 0, encryptDictInfo.ownerPassword,
                    40, 8);
            // Generate intermediate key and use it to lock the file key
            byte ownerKey[] = computePasswordHash(encryption.ownerPwd,
                    encryptDictInfo.owner_KeySalt, true);
            Cipher cipher;
            cipher = Cipher.getInstance(PdfFilter.decodeString(emptyStringOne), emptyStringTwo);
            SecretKeySpec pdfKey = new SecretKeySpec(ownerKey, aesAlgorithm);
            byte iv[] = new byte[16];
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, pdfKey, ivSpec);
            byte oe[] = cipher.doFinal(encryptionKey);
            encryptDictInfo.oeBytes = oe;
        }
        catch( InvalidKeyException e )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    e);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne))
                    , ex);
        }
    }

    private void setupUserKeys() throws PdfException
    {
        try
        {
            SecureRandom sr = SecureRandom.getInstance(PdfPageTextCache.decodeString(emptyStringThree));
            byte allSaltBytes[] = sr.generateSeed(16);
            encryptDictInfo.user_ValidationSalt = new byte[8];
            System.arraycopy(allSaltBytes, 0, encryptDictInfo.user_ValidationSalt, 0,
                    encryptDictInfo.user_ValidationSalt.length);
            encryptDictInfo.user_KeySalt = new byte[8];
            System.arraycopy(allSaltBytes, 8,
                    encryptDictInfo.user_KeySalt, 0, encryptDictInfo.user_KeySalt.length);
            // Hashes the user password over the validation salt without owner bytes. The result
            // fills the first 32 bytes of the user entry, which checkUserPassword compares
            // against.
            byte validationHash[] = computePasswordHash(encryption.userPwd,
                    encryptDictInfo.user_ValidationSalt, false);
            // Same 127-byte layout as the owner entry. setupOwnerKeys then reads its first 48
            // bytes.
            encryptDictInfo.userPassword = new byte[127];
            System.arraycopy(validationHash, 0, encryptDictInfo.userPassword, 0, 32);
            System.arraycopy(encryptDictInfo.user_ValidationSalt, 0, encryptDictInfo.userPassword,
                    32, 8);
            System.arraycopy(encryptDictInfo.user_KeySalt, 0, encryptDictInfo.userPassword, 40, 8);
            // The user key salt gives the intermediate key that wraps the file key into ueBytes,
            // with a zero IV.
            byte userKey[] = computePasswordHash(encryption.userPwd,
                    encryptDictInfo.user_KeySalt, false);
            Cipher cipher;
            cipher = Cipher.getInstance(PdfFilter.decodeString(emptyStringOne), emptyStringTwo);
            SecretKeySpec pdfKey = new SecretKeySpec(userKey, aesAlgorithm);
            byte iv[] = new byte[16];
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, pdfKey, ivSpec);
            byte ueBytes[] = cipher.doFinal(encryptionKey);
            encryptDictInfo.ueBytes = ueBytes;
        }
        catch( InvalidKeyException e )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    e);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne))
                    , ex);
        }
    }

    private void buildPermissionsEntry() throws PdfException
    {
        try
        {
            // Block layout: bytes 0-3 hold P little-endian, 4-7 are 1, byte 8 is 'T' or 'F' for
            // metadata encryption, 9-11 are the markers, and 12-15 are fixed letters.
            byte validationData[] = new byte[16];
            byte arrayFiller = (byte) 1;
            validationData[4] = arrayFiller;
            validationData[5] = arrayFiller;
            validationData[6] = arrayFiller;
            validationData[7] = arrayFiller;
            // store permissions as bytes (int to byte array)
            validationData[0] = (byte) (encryptDictInfo.p >> 0);
            validationData[1] = (byte) (encryptDictInfo.p >> 8);
            validationData[2] = (byte) (encryptDictInfo.p >> 16);
            validationData[3] = (byte) (encryptDictInfo.p >> 24);
            if( encryptDictInfo.isMetaDataEncrypted.getBooleanValue() )
            {
                validationData[8] = markerT;
            }
            else
            {
                validationData[8] = markerF;
            }
            validationData[9] = markerA;
            validationData[10] = markerD;
            validationData[11] = markerB;
            validationData[12] = 'e';
            validationData[13] = 'f';
            validationData[14] = 'g';
            validationData[15] = 'h';
            // The block is encrypted with the file key and no IV, which is how validatePermissions
            // decrypts it.
            Cipher fileParamCipher = Cipher.getInstance(PdfPageTextCache.decodeString(emptyStringThree), emptyStringTwo);
            SecretKeySpec pdfKey = new SecretKeySpec(encryptionKey, aesAlgorithm);
            fileParamCipher.init(Cipher.ENCRYPT_MODE, pdfKey);
            byte fileParams[] = fileParamCipher.doFinal(validationData);
            encryptDictInfo.f = fileParams;
        }
        catch( InvalidKeyException e )
        {
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne)),
                    e);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    ex);
        }
    }

    /**
     * The source must hold at least lengthAfterTruncation bytes; otherwise arraycopy throws
     * IndexOutOfBoundsException.
     */
    private byte[] truncateBytes(byte[] source, int lengthAfterTruncation)
    {
        byte truncatedBytes[] = new byte[lengthAfterTruncation];
        System.arraycopy(source, 0, truncatedBytes, 0, truncatedBytes.length);
        return truncatedBytes;
    }

    private boolean checkOwnerPassword(String password) throws PdfException
    {
        boolean ownerChkd = true;
        // Hashes the candidate over the owner validation salt and compares it byte by byte with
        // the start of the stored owner entry. The loop stops at the first mismatch.
        byte o[] = computePasswordHash(password, encryptDictInfo.owner_ValidationSalt, true);
        for( int i = 0; i < o.length; ++i )
        {
            if( o[i] != encryptDictInfo.ownerPassword[i] )
            {
                ownerChkd = false;
                break;
            }
        }
        if( ownerChkd )
        {
            // On a match, the file key is unwrapped from oeBytes, and validatePermissions may then
            // rewrite P.
            unlockFileKey(password, true);
            validatePermissions();
        }
        return ownerChkd;
    }

    private boolean checkUserPassword(String password) throws PdfException
    {
        boolean userChkd = true;
        // Same check as the owner path, but against the user entry and without the 48 user bytes
        // in the hash.
        byte u[] = computePasswordHash(password, encryptDictInfo.user_ValidationSalt, false);
        for( int i = 0; i < u.length; ++i )
        {
            if( u[i] != encryptDictInfo.userPassword[i] )
            {
                userChkd = false;
                break;
            }
        }
        if( userChkd )
        {
            // On a match, the file key is unwrapped from ueBytes.
            unlockFileKey(password, false);
            validatePermissions();
        }
        return userChkd;
    }

    public StandardEncryptionHandler(PdfEncryption encryption)
    {
        super();
        // The settings object is shared. setupAllKeys reads its passwords and P, and
        // verifyPassword and validatePermissions write back to it.
        this.encryption = encryption;
    }

    private void unlockFileKey(String password, boolean isOwnerPassword) throws PdfException
    {
        // Recomputes the intermediate key from the key salt that belongs to the matched password.
        // This is the key that setupUserKeys or setupOwnerKeys used to wrap the file key.
        byte intermediateKey[] = computePasswordHash(password, isOwnerPassword ? encryptDictInfo.owner_KeySalt : encryptDictInfo.user_KeySalt, isOwnerPassword);
        try
        {
            Cipher cipher = Cipher.getInstance(PdfPageTextCache.decodeString(emptyStringThree), emptyStringTwo);
            byte iv[] = new byte[16];
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Decrypts with the same zero IV used when wrapping, and overwrites encryptionKey for
            // all later encrypt and decrypt calls.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(intermediateKey, aesAlgorithm), ivSpec);
            if( isOwnerPassword )
            {
                encryptionKey = cipher.doFinal(encryptDictInfo.oeBytes);
            }
            else
            {
                encryptionKey = cipher.doFinal(encryptDictInfo.ueBytes);
            }
        }
        catch( InvalidKeyException e )
        {
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeString(emptyStringOne)),
                    e);
        }
        catch( Exception ex )
        {
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString(emptyStringThree)),
                    ex);
        }
    }

    private int toUnsigned(byte b)
    {
        int unsignedByte = 0;
        // Negative bytes wrap upward: -1 becomes 255 and -128 becomes 128. Non-negative bytes are
        // unchanged.
        if( b < 0 ) // 0xFF is -1
        {
            unsignedByte = 256 + b;
        }
        else
        {
            unsignedByte = b;
        }
        return unsignedByte;
    }

}
