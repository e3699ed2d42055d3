/*
 * Checks a password against a document's encryption entries and then decrypts or encrypts data
 * with keys derived from the result. authenticate installs a security provider, reads
 * EncryptionParams, and first treats the password as the owner password: tryUserPassword recovers
 * a candidate from the /O entry and isOwnerPasswordValid checks it against /U. If that fails,
 * authenticate checks the supplied password against /U directly and hands pdfEncryption to the
 * document's reader. The fields key and passwordBytes are shared by all these steps and
 * overwritten by each one, so the order of calls decides which key encrypt and decrypt use.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class StandardSecurityHandler {
  /**
   * Created on the first encrypt call and reused, with a fresh init on every call.
   */
  private Cipher encryptCipher;
  /**
   * Built inside decrypt from that call's transform and cleared at the end of each successful
   * call.
   */
  private Cipher decryptCipher;
  /**
   * Working key read by encrypt and decrypt. setupAllKeys, computeBaseKey and computeEncryptionKey
   * replace it, and the 20-round loops briefly swap in XOR variants, so it holds whatever the last
   * step left.
   */
  private byte[] key;
  private PdfEncryption pdfEncryption;
  private boolean providerInstalled;
  /**
   * Password input to computeBaseKey and computeEncryptionKey. tryUserPassword sets it to the
   * supplied password, then to the bytes recovered from /O, and restores it if the check fails.
   */
  private byte[] passwordBytes;
  /**
   * Stays null until authenticate reads it, so decrypt and the key computations can only run after
   * authenticate has begun.
   */
  private EncryptionParams encryptionParams;
  protected String passwordProvidedByUser = "";

  private static final String aesAlgorithm = "AES";
  private static final int blockSize = 16;

  /**
   * Writing path: pdfEncryption generates the keys, and its globalKey becomes the key that encrypt
   * later reads.
   */
  protected synchronized void setupAllKeys(byte[] userPassword, byte[] ownerPassword,
                                           int permissions, boolean strength128Bits)
          throws PdfException {

    installSecurityProvider();

    pdfEncryption.setupAllKeys(userPassword, ownerPassword, permissions, strength128Bits);
    key = pdfEncryption.globalKey;
  }

  /**
   * Derives a key from the current passwordBytes, runs the padded ID hash through the cipher 20
   * times and compares the result with /U. As a side effect, the computed key is left in key.
   */
  private boolean isOwnerPasswordValid() throws PdfException {
    // Start from the standard padding string.
    byte[] tempPassword = new byte[32];
    byte[] ownerKey = new byte[32];
    byte[] testPassword = new byte[32];
    for (int i = 0, k = 0; i < 32; i++)
      tempPassword[i] = PdfEncryption.paddingStr[k++];
    // Keep a copy of padded default password
    testPassword = (byte[]) tempPassword.clone();
    // Under revision 4 with a stream filter name, the crypt filter's length applies, so each XOR
    // variant matches the length that decrypt copies from key.
    int keyLength = encryptionParams.length;
    if (encryptionParams.r == 4) {
      if (encryptionParams.stmFName != null) {
        keyLength = encryptionParams.cfmStmLength;
      }
    }

    // Compute the encryption key from the current password.
    key = computeEncryptionKey(encryptionParams.ownerPassword,
            encryptionParams.p,
            com.brinemex.pdfone.ID);
    byte[] kCopy = (byte[]) key.clone();

    MessageDigest messageDigest = null;
    try {
      messageDigest = MessageDigest.getInstance(PdfRenderingOptions.decodeString(""));
    }
    catch (Exception e) {
      throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString(""))
              + PdfRenderingOptions.decodeString("") + e);
    }
    // Hash the padding string together with the document ID and encrypt the result.
    messageDigest.update(testPassword);
    byte[] digestValue = messageDigest.digest(encryptionParams.IDBytes);
    // removeAesPadding=true makes decrypt init its cipher in encrypt mode, and objNumber 0 makes
    // it use key directly, without per-object hashing.
    testPassword = decrypt(digestValue, 0, 0, true, true, false);

    // Encrypt 19 more times, each time with the key XORed with the counter (1 to 19).
    byte[] newKey = new byte[keyLength];
    // Always equal to k, so round 1 XORs every key byte with 0x01 and round 19 with 0x13.
    int digestLength = 1;
    for (int k = 1; k <= 19; k++) {
      for (int l = 0; l < keyLength; ++l) {
        newKey[l] = (byte) (kCopy[l] ^ digestLength);
      }
      key = newKey;
      testPassword = decrypt(testPassword, 0, 0, true, true, false);
      digestLength++;
    }
    // Restores the computed key so callers do not see the round-19 variant.
    key = kCopy;

    // The first 16 bytes must match the /U entry.
    ownerKey = new byte[32];
    System.arraycopy(testPassword, 0, ownerKey, 0, 16);
    System.arraycopy(tempPassword, 0, ownerKey, 16, 16);
    boolean isEqual = true;
    // Only the first 16 bytes are compared, so the padding copied into the second half of ownerKey
    // is never checked.
    for (int k = 0; k < 16; ++k) {
      if (encryptionParams.userPassword[k] != ownerKey[k]) {
        isEqual = false;
        break;
      }
    }
    return isEqual;
  }

  /**
   * The flag is per instance, but Security.addProvider registers the provider for the whole JVM.
   */
  private synchronized void installSecurityProvider()
          throws PdfException {
    if (providerInstalled)
      return;

    String className = PdfByteOutputStream.decodeString("");
    try {
      Class psC = null;
      try {
        psC = Class.forName(className);
      }
      catch (ClassNotFoundException cnfE_1) {
        throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString("")));
      }
      Provider provider = (Provider) psC.newInstance();
      Security.addProvider(provider);
      providerInstalled = true;
    }
    catch (Exception e) {
      // This catch also receives the PdfException thrown for a missing class and rethrows it with
      // only its message.
      throw new PdfException(e.getMessage());
    }
  }

  /**
   * Prepends a 16-byte seed copied from the start of input (zero-filled when input is shorter) and
   * encrypts the seed and input together. For example, 5 input bytes become 21 bytes before the
   * cipher runs. key must hold at least 16 bytes.
   */
  protected byte[] encrypt(byte[] input, int objNumber, int objGeneration) {
    byte seed[] = new byte[blockSize];
    System.arraycopy(input, 0, seed, 0, Math.min(input.length, blockSize));
    byte[] combinedInput = new byte[input.length + seed.length];
    System.arraycopy(seed, 0, combinedInput, 0, seed.length);
    System.arraycopy(input, 0, combinedInput, seed.length, input.length);
    input = combinedInput;
    byte[] output = new byte[blockSize];
    // 21 bytes: 16 key bytes, 3 object-number bytes and 2 generation bytes.
    byte[] newkey = new byte[21];
    System.arraycopy(key, 0, newkey, 0, blockSize);
    try {
      // Computes the key
      newkey[blockSize] = (byte) (objNumber & 0xff);
      newkey[blockSize + 1] = (byte) (objNumber >> 8 & 0xff);
      newkey[blockSize + 2] = (byte) (objNumber >> 16 & 0xff);
      newkey[blockSize + 3] = (byte) (objGeneration & 0xff);
      newkey[blockSize + 4] = (byte) (objGeneration >> 8 & 0xff);

      // min(21, 16) is 16, so the cipher key is the first 16 digest bytes.
      byte[] digestKey = new byte[Math.min(newkey.length, 16)];
      MessageDigest messageDigest = MessageDigest.getInstance(PdfByteOutputStream.decodeString(""));
      messageDigest.update(newkey);
      byte[] salt = new byte[] {};
      messageDigest.update(salt);
      System.arraycopy(messageDigest.digest(), 0, digestKey, 0, digestKey.length);
      if (encryptCipher == null)
        encryptCipher = Cipher.getInstance("");
      // This local shadows the key field for the rest of the block.
      SecretKeySpec key = new SecretKeySpec(digestKey, aesAlgorithm);
      // 1 is the value of Cipher.ENCRYPT_MODE.
      encryptCipher.init(1, key);
      if (input != null) {
        input = encryptCipher.doFinal(input);
      }
    }
    catch (Exception e) {
      // Failures surface as an unchecked RuntimeException, not as PdfException.
      throw new RuntimeException(e);
    }

    return input;
  }

  /**
   * Returns true when the password, treated as the owner password, decrypts /O to bytes that pass
   * isOwnerPasswordValid. It then leaves passwordBytes holding the recovered bytes. On false,
   * passwordBytes holds the supplied password again.
   */
  private boolean tryUserPassword(String password)
          throws PdfException {
    passwordBytes = PdfString.toBytes(password);
    byte[] userPassword = passwordBytes;

    boolean isOwnerPasswordValid = true;
    byte[] newKey = null;
    byte[] userEntry = new byte[encryptionParams.length];
    byte[] ownerEntry = (byte[]) encryptionParams.ownerPassword.clone();

    // 1. Compute an encryption key.
    computeBaseKey();
    // Every round derives its key from this base copy, not from the previous round.
    byte[] tmpKey = (byte[]) this.key.clone();

    int keyLength = encryptionParams.length;
    if (encryptionParams.r == 4) {
      if (encryptionParams.stmFName != null) {
        keyLength = encryptionParams.cfmStmLength;
      }
    }

    // Decrypt the /O entry 20 times, with the key XORed with the counter from 19 down to 0.
    for (int i = 19; i >= 0; i--) {
      newKey = new byte[keyLength];
      for (int l = 0; l < keyLength; ++l) {
        newKey[l] = (byte) (tmpKey[l] ^ i);
      }
      key = newKey;
      // Decrypt mode with key used directly. When i is 0, the key equals tmpKey unchanged.
      ownerEntry = decrypt(ownerEntry, 0, 0, false, true, false);
    }
    passwordBytes = ownerEntry;

    computeBaseKey();

    // Check the recovered password against the /U entry.
    isOwnerPasswordValid = isOwnerPasswordValid();

    // Restore the supplied password if the check failed.
    if (!isOwnerPasswordValid) {
      // Restored so that authenticate's fallback check tests the supplied password.
      passwordBytes = userPassword;
      computeBaseKey();
    }

    return isOwnerPasswordValid;
  }

  void authenticate(PdfStdDocument pdfStdDocument, String password)
          throws IOException, PdfException {

    installSecurityProvider();

    encryptionParams = new EncryptionParams();
    encryptionParams.read(pdfStdDocument);

    // Try the password first as the owner password, then as the user password.
    if (!tryUserPassword(password)) {
      // Fallback: checks the supplied password, still held in passwordBytes, directly against /U.
      // Passing this way marks the document as not opened by its owner.
      if (!isOwnerPasswordValid())
        throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString("")));
      pdfStdDocument.isOwner = false;
    }

    passwordProvidedByUser = password;
    // Level 2 is set only for 128-bit AES; otherwise pdfEncryption keeps its level.
    if (encryptionParams.isAES_128Bit)
      pdfEncryption.setLevel(2);  // AES
    pdfStdDocument.reader.encryption = pdfEncryption;

  }

  /**
   * Hashes, in order, the padded password, the given /O bytes, P, the document ID, and four 0xff
   * bytes when revision 4 leaves metadata unencrypted. The result is trimmed to length, and from
   * revision 3 upward it is rehashed 50 times.
   */
  private byte[] computeEncryptionKey(byte[] ownerPassword, int p, String aesName)
          throws PdfException {
    MessageDigest messageDigest;
    byte paddedPassword[] = pdfEncryption.padPassword(passwordBytes);

    byte[] digest = null;
    try {
      messageDigest = MessageDigest.getInstance(PdfByteOutputStream.decodeString(""));
      messageDigest.update(paddedPassword);
      // Add the Owner password as salt
      messageDigest.update(ownerPassword);
      // Add the user access level ’P’ to the hash value ...
      byte[] pBytes = new byte[4];
      // Low byte first. For example, p = -4 gives FC FF FF FF.
      pBytes[0] = (byte) (p & 0xff);
      pBytes[1] = (byte) (p >> 8 & 0xff);
      pBytes[2] = (byte) (p >> 16 & 0xff);
      pBytes[3] = (byte) (p >> 24 & 0xff);

      messageDigest.update(pBytes);

      // Add the document ID.
      messageDigest.update(encryptionParams.IDBytes);
      byte nVal[] = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
      if (encryptionParams.r == 4) {
        if (!encryptionParams.isMetaDataEncrypted.getBooleanValue()) {
          messageDigest.update(nVal);
        }
      }

      // length must not exceed the digest's output size, or the arraycopy fails and is rethrown as
      // PdfException.
      digest = new byte[encryptionParams.length];
      System.arraycopy(messageDigest.digest(), 0, digest, 0, encryptionParams.length);
      byte digest2[] = null;

      if (encryptionParams.r >= 3) {
        for (int k = 0; k < 50; ++k) {
          // The earlier digest() reset the hasher, so each round hashes only the current trimmed
          // bytes and keeps the first length bytes.
          digest2 = messageDigest.digest(digest);
          System.arraycopy(digest2, 0, digest, 0, encryptionParams.length);
        }
      }
      byte stmKey[] = new byte[encryptionParams.length];
      System.arraycopy(digest, 0, stmKey, 0, encryptionParams.length);
      return stmKey;
    }
    catch (Exception e) {
      throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString("")) + e);
    }
  }

  /**
   * key becomes the hash of the padded passwordBytes, rehashed 50 times. It keeps the full digest
   * length and uses neither the ID nor P.
   */
  private void computeBaseKey()
          throws PdfException {
    MessageDigest messageDigest;
    byte paddedPassword[] = pdfEncryption.padPassword(passwordBytes);
    try {
      messageDigest = MessageDigest.getInstance(PdfByteOutputStream.decodeString(""));
      key = messageDigest.digest(paddedPassword);
      for (int k = 0; k < 50; ++k) {
        key = messageDigest.digest(key);
      }
    }
    catch (Exception e) {
      throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString(""))
              + PdfByteOutputStream.decodeString("") + e);
    }
  }

  public StandardSecurityHandler(PdfEncryption pdfEncryption) {
    this.pdfEncryption = pdfEncryption;
  }

  /**
   * isString picks the string or stream crypt filter. objNumber > 0 adds a per-object key, while 0
   * uses key directly. removeAesPadding selects encrypt mode, and useAes=true skips the
   * IV-handling branch.
   */
  protected byte[] decrypt(byte input[], int objNumber, int objGen,
                           boolean removeAesPadding, boolean useAes, boolean isString)
          throws PdfException {
    int localKeyLength = 0;
    localKeyLength = (!isString ? 0 : 1);
    int keyLength = encryptionParams.length;
    byte[] localKey = new byte[keyLength];
    PdfDict usedCF = null;
    String cfmName = "";
    String cryptoFilterName = "";
    boolean isAESEncryption = false;
    String algorithm = PdfByteOutputStream.decodeString("");
    String transform = PdfRenderingOptions.decodeString("");
    IvParameterSpec ivParameterSpec = null;
    byte dataBytes[] = null;
    // Strings use the string crypt filter and its name, streams the stream crypt filter and its name.
    if (localKeyLength == 1) {
      usedCF = encryptionParams.cfForStr;
      cryptoFilterName = encryptionParams.strFName == null ? null : encryptionParams.strFName.getString();
    }
    else {
      usedCF = encryptionParams.cfForStm;
      cryptoFilterName = encryptionParams.stmFName == null ? null : encryptionParams.stmFName.getString();
    }

    // Without a crypt filter dictionary, one particular filter name makes the data pass through
    // unchanged.
    if (!useAes && usedCF == null && cryptoFilterName != null
            && cryptoFilterName.equals(PdfRenderingOptions.decodeString(""))) {
      return input;
    }

    if (usedCF != null) {
      // With a crypt filter dictionary, cfmStmLength sets the key length for strings as well as
      // streams.
      keyLength = encryptionParams.cfmStmLength;
      cfmName = encryptionParams.cfmName.getName();
      if (cfmName != null
              && cfmName.equals(PdfByteOutputStream.decodeString(""))
              && !useAes) {
        decryptCipher = null;
        if (removeAesPadding)
          transform = "";
        else if (localKeyLength == 1) {
          transform = "";
        }
        else {
          transform = PdfRenderingOptions.decodeString("");
        }
        algorithm = aesAlgorithm;
        isAESEncryption = true;
        // The first block holds the initialization vector.
        byte[] iv = new byte[blockSize];
        // input must hold at least 16 bytes, the IV, or the copy throws.
        System.arraycopy(input, 0, iv, 0, blockSize);
        ivParameterSpec = new IvParameterSpec(iv);
        dataBytes = new byte[input.length - iv.length];
        System.arraycopy(input, iv.length, dataBytes, 0, dataBytes.length);
        input = dataBytes;
        // Pad the data to a whole number of blocks.
        int mod = input.length & blockSize - 1;
        if (mod > 0) {
          dataBytes = new byte[input.length + blockSize - mod];
          System.arraycopy(input, 0, dataBytes, 0, input.length);
          input = dataBytes;
        }
      }
    }
    localKey = new byte[keyLength];

    if (objNumber > 0) {
      // Five extra bytes hold the object number and generation, in the same layout that encrypt
      // uses.
      localKey = new byte[keyLength + 5];
    }
    System.arraycopy(key, 0, localKey, 0, keyLength);
    try {
      if (objNumber > 0) {
        localKey[keyLength] = (byte) (objNumber & 0xff);
        localKey[keyLength + 1] = (byte) (objNumber >> 8 & 0xff);
        localKey[keyLength + 2] = (byte) (objNumber >> 16 & 0xff);
        localKey[keyLength + 3] = (byte) (objGen & 0xff);
        localKey[keyLength + 4] = (byte) (objGen >> 8 & 0xff);
      }
      // For example, key length 5 with an object number hashes 10 bytes and keeps 10; key length
      // 16 hashes 21 and keeps 16.
      byte[] digestKey = new byte[Math.min(localKey.length, 16)];
      if (objNumber > 0) {
        MessageDigest messageDigest = MessageDigest.getInstance(PdfByteOutputStream.decodeString(""));

        messageDigest.update(localKey);
        if (isAESEncryption && keyLength >= 16) {
          byte salt[] = new byte[]{};
          messageDigest.update(salt);
        }
        System.arraycopy(messageDigest.digest(), 0, digestKey, 0, digestKey.length);
      }
      else {
        // With no object number, the first min(keyLength, 16) bytes of key are used unhashed.
        System.arraycopy(localKey, 0, digestKey, 0, digestKey.length);
      }
      if (decryptCipher == null)
        decryptCipher = Cipher.getInstance(transform);
      SecretKeySpec key = new SecretKeySpec(digestKey, algorithm);
      if (removeAesPadding) {
        // isOwnerPasswordValid depends on this flag to run its rounds in encrypt mode.
        decryptCipher.init(Cipher.ENCRYPT_MODE, key);
      }
      else if (ivParameterSpec == null) {
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
      }
      else {
        decryptCipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
      }
      if (input != null)
        input = decryptCipher.doFinal(input);
    }
    catch (Exception e) {
      throw new PdfException(PdfMessages.getString(PdfRenderingOptions.decodeString("")) +
              PdfByteOutputStream.decodeString("") + e);
    }
    decryptCipher = null;
    return input;
  }

}
