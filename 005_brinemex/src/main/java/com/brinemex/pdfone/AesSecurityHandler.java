/*
 * Encrypts and decrypts PDF content with AES using a password-protected file key. To open a
 * document, verifyPassword reads the encryption dictionary, tries the password as owner and then
 * as user by hashing it with the stored salts, and on a match unwraps the file key and checks the
 * encrypted permissions block. To create one, setupAllKeys draws a random 32-byte file key and
 * builds the user, owner and permissions entries from it. Both paths fill the shared encryptionKey
 * that encrypt and decrypt then use, and both register the security provider before any cipher is
 * requested.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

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
     * File key, set only by setupAllKeys (random) or by unwrapFileKey (deciphered from the OE or
     * UE entry); every per-object encrypt and decrypt call uses it.
     */
    private byte[] encryptionKey;
    private PdfEncryption encryption;
    /**
     * Set after the provider has been added, so registerSecurityProvider adds it once per handler
     * instance.
     */
    private boolean initialized;
    /**
     * Cached ciphers: each is created on its first use and re-initialised with a fresh key and IV
     * on every call.
     */
    private Cipher encryptCipher;
    /**
     * The transformation is fixed by the paddingAlgorithm of the first call; later calls reuse
     * this instance whatever they pass.
     */
    private Cipher paddedEncryptCipher;
    private Cipher decryptCipher;
    /**
     * Suffix of the transformation built in decrypt; a padding failure can replace it, and the new
     * value stays for every later decrypt.
     */
    private String cipherMode;
    /**
     * One of these two flags goes into byte 8 of the permissions block, according to whether
     * metadata is encrypted.
     */
    private final static byte TRUE_FLAG_BYTE  = 0x54;       //    'T'
    private final static byte FALSE_FLAG_BYTE = 0x46;       //    'F'
    /**
     * Bytes 9 to 11 of the permissions block hold these in the order A, D, B, and verifyPermsEntry
     * checks that same order.
     */
    private final static byte CHECK_BYTE_D = 0x64;          //    'd'
    private final static byte CHECK_BYTE_A = 0x61;          //    'a'
    private final static byte CHECK_BYTE_B = 0x62;          //    'b'
 
    private final static String AES_ALGORITHM  = "AES";
    private final static String EMPTY_PADDING  = "";
    private final static String EMPTY_PREFIX   = "";
    private final static String EMPTY_SUFFIX   = "";
    
    /**
     * Recorded only after verifyPassword has accepted the password; empty until then.
     */
    protected String passwordProvidedByUser = ""; 
    /**
     * Encryption dictionary values, created fresh by each verifyPassword or setupAllKeys call and
     * read or filled by the hash, check and build methods.
     */
    protected PdfEncryptionInfo encryptDictInfo; 
    
   /**
    * Copies the first byteSize bytes; the source must hold at least that many or arraycopy throws.
    */
   private byte[] truncateBytes ( byte[] bytes, int byteSize )
   {
      byte truncateBytes[] = new byte[byteSize];
      System.arraycopy ( bytes, 0, truncateBytes, 0, byteSize );
      return truncateBytes;
   }
   
   /**
    * If the named charset is unsupported, the platform default encoding is used instead.
    */
   private byte[] stringToBytes ( String strValue )
   {
      byte[] tempBuffer = null;
     try {
       tempBuffer = strValue.getBytes ( PdfPen.decodeString(EMPTY_PREFIX) );
     } catch ( UnsupportedEncodingException e ) {
       tempBuffer = strValue.getBytes();
     }
     return tempBuffer;
   }
   
   /**
    * Maps a signed byte to 0..255, for example -1 to 255 and -128 to 128.
    */
   private int toUnsigned ( byte binary )
   {
      return ( binary >= 0 ) ? binary : 256 + binary;
   }
   
   /**
    * Drops only trailing zeros: [5,0,7,0,0] becomes [5,0,7], an all-zero array becomes empty, and
    * null or empty input is returned as it is.
    */
   private byte[] truncateTrailingZeros ( byte[] contentBytes )
   {
      if ( contentBytes == null || contentBytes.length == 0 )
         return contentBytes;
         
      int length = contentBytes.length - 1, i = 0;
      
      while ( length >= 0 && contentBytes[length] == 0)
      {
        length--;
        i++;
      }
      
      byte[] truncatedBytes = new byte[ contentBytes.length - i ];
      System.arraycopy ( contentBytes, 0, truncatedBytes, 0, truncatedBytes.length );
      
      return truncatedBytes;
   }   
 
   /**
    * Deciphers the whole input using its first 16 bytes as IV, then drops the first 16 bytes of
    * the result. For example, 48 input bytes that decipher to 48 bytes give 32 plaintext bytes.
    * Empty input is returned unchanged.
    */
   public byte[] decrypt
   ( byte[] data, int objNum, int genNum, boolean isEncryption,
             boolean alwaysUseRC4, boolean isString )
     throws PdfException
   {
     if ( data.length == 0 )
         return data;
         
     byte[] decryptedBuffer = null;
     try {
        String transformation = PdfPen.decodeString(EMPTY_PREFIX)+cipherMode;
        // The instance is built once and then reused; only the padding retry below replaces it.
        if ( decryptCipher == null )
           decryptCipher = Cipher.getInstance ( transformation, EMPTY_PADDING );

        SecretKeySpec key = new SecretKeySpec ( encryptionKey, AES_ALGORITHM );

        // Input shorter than 16 bytes leaves the IV all zeros.
        byte[] ivBytes = new byte[16];
        if ( data.length >= 16 )
           System.arraycopy ( data, 0, ivBytes, 0, 16 );
        
        IvParameterSpec ivParams = new IvParameterSpec ( ivBytes );

        // The cipher is re-initialised on every call because the IV comes from each input.
        decryptCipher.init ( Cipher.DECRYPT_MODE, key, ivParams );
        
        try {
         decryptedBuffer = decryptCipher.doFinal ( data );
        } catch ( BadPaddingException bpe )
        {
          // On a padding failure, a new cipherMode is chosen from the current one, and the cipher
          // is rebuilt and tried once more. A second failure goes to the outer catch and is
          // wrapped in a PdfException.
          if ( cipherMode.equals(EMPTY_PREFIX) )
             transformation = 
                Bitmap.i(EMPTY_PREFIX)+(cipherMode = EMPTY_SUFFIX);
          else if ( cipherMode.equals(EMPTY_SUFFIX) )
              transformation = 
                 PdfPen.decodeString(EMPTY_PREFIX)+(cipherMode = EMPTY_SUFFIX);
          decryptCipher = Cipher.getInstance ( transformation, EMPTY_PADDING );
          decryptCipher.init ( Cipher.DECRYPT_MODE, key, ivParams );
          decryptedBuffer = decryptCipher.doFinal ( data );
        }
    
        // Under this mode, trailing zero bytes are stripped before the 16-byte prefix is removed,
        // so the stripping can shorten the result below 16 bytes.
        if ( cipherMode.equals(EMPTY_PREFIX) )
              decryptedBuffer = truncateTrailingZeros ( decryptedBuffer );

           int actualCiphertextLength = 0;
           // A null result or one under 16 bytes gives an empty array instead of an error.
           if ( decryptedBuffer != null && decryptedBuffer.length >= 16 )
              actualCiphertextLength = decryptedBuffer.length - 16;
           else
              return new byte[0]; /// return an empty byte array

        // Bytes 0..15 are the block deciphered with the input's own first block as IV; only the
        // bytes after them are returned.
        byte[] plainBuffer = new byte[actualCiphertextLength];
        System.arraycopy ( decryptedBuffer, 16, plainBuffer, 0, plainBuffer.length );

        return plainBuffer;
     } catch ( InvalidKeyException e )
     {
       throw new PdfException ( PdfMessages.getString
          ( Bitmap.i(EMPTY_SUFFIX) ), e );
     } catch ( Exception e ) {
        throw new PdfException ( PdfMessages.getString
          ( PdfPen.decodeString(EMPTY_PREFIX) ), e );
    }
  }

  /**
   * Draws a fresh 16-byte IV on each call, places those same bytes in front of the data and
   * enciphers the combined array with that IV. The decrypt method strips that block again.
   */
  public byte[] encrypt ( byte[] data, int objNum, int genNum )
      throws PdfException
   {
     byte[] encryptedBytes = null;
     try {
        if ( encryptCipher == null )
           encryptCipher = Cipher.getInstance ( PdfPen.decodeString(EMPTY_PREFIX), EMPTY_PADDING );

        SecretKeySpec key = new SecretKeySpec ( encryptionKey, AES_ALGORITHM );

        // Random bytes come from generateSeed on the named SecureRandom algorithm, so every call
        // gives a new IV.
        byte[] ivBytes = SecureRandom.getInstance ( Bitmap.i(EMPTY_PREFIX) ).generateSeed(16);

        IvParameterSpec ivParams = new IvParameterSpec ( ivBytes );
        
        byte[] ivAndContentBytes = 
           new byte[ivBytes.length + data.length];
        System.arraycopy ( ivBytes, 0, ivAndContentBytes, 0, ivBytes.length );
        System.arraycopy ( data, 0, ivAndContentBytes, 
                  ivBytes.length, data.length );
        // Only the local reference changes; the caller's array is not written.
        data = ivAndContentBytes;
        encryptCipher.init ( Cipher.ENCRYPT_MODE, key, ivParams );

        encryptedBytes = encryptCipher.doFinal ( data );
        
    } catch ( InvalidKeyException e )
    {
      throw new PdfException ( PdfMessages.getString
         ( PdfPen.decodeString(EMPTY_PREFIX) ), e );
    } catch ( Exception e ) {
       throw new PdfException ( PdfMessages.getString
         ( Bitmap.i(EMPTY_SUFFIX) ), e );
    }

    return encryptedBytes;
  }
  
  /**
   * Enciphers with a caller-supplied key and IV and no per-object state; computeHash uses it in
   * each hashing round.
   */
  public byte[] encrypt ( byte[] data, byte[] encryptionKey, byte[] ivBytes, String paddingAlgorithm )
      throws PdfException
   {
     byte[] encryptedBytes = null;
     try {
        if ( paddedEncryptCipher == null )
        {
           String tranformation = PdfPen.decodeString(EMPTY_PREFIX)+paddingAlgorithm;
           paddedEncryptCipher = Cipher.getInstance ( tranformation, EMPTY_PADDING );
        }

       SecretKeySpec keyContent = new SecretKeySpec ( encryptionKey, AES_ALGORITHM );

       IvParameterSpec ivParams = new IvParameterSpec ( ivBytes );

       // Key length must suit AES or init throws InvalidKeyException, which is rethrown as a
       // PdfException.
       paddedEncryptCipher.init ( Cipher.ENCRYPT_MODE, keyContent, ivParams );

        encryptedBytes = paddedEncryptCipher.doFinal ( data );
        
    } catch ( InvalidKeyException e )
    {
      throw new PdfException ( PdfMessages.getString
         ( Bitmap.i(EMPTY_SUFFIX) ), e );
    } catch ( Exception e ) {
       throw new PdfException ( PdfMessages.getString
          ( PdfPen.decodeString(EMPTY_PREFIX) ), e );
    }

    return encryptedBytes;
  }

  /**
   * The owner password is tried before the user password. An owner match leaves d.isOwner as it
   * is, a user match sets it false, and no match throws. Either successful check also unwraps the
   * file key and applies the permissions block. Then a 256-bit dictionary raises the encryption
   * level to 3, and the reader is given the encryption object.
   */
  public void verifyPassword ( PdfStdDocument d,
                 String password ) throws IOException, PdfException
   {
     registerSecurityProvider();
     encryptDictInfo = new PdfEncryptionInfo(); 
     encryptDictInfo.readEncryptDict ( d );
     if ( !checkOwnerPassword ( password ) )
     {
        if ( !checkUserPassword ( password ) )
           throw new PdfException ( PdfMessages.getString
              ( Bitmap.i(EMPTY_SUFFIX) ) );
        else
           d.isOwner = false;
     }
     passwordProvidedByUser = password;
     if ( encryptDictInfo.isAES_256Bit ) 
        encryption.setLevel ( 3 );   
     d.reader.encryption = encryption;   
  }
  
  /**
   * Permissions are copied from encryption.permissions. The file key must exist before the entries
   * are built because each one enciphers or wraps it. User entries must precede owner entries
   * because the owner hash mixes in the first 48 bytes of the user entry.
   */
  public void setupAllKeys
  ( String userPassword, String ownerPassword, int permissions )
      throws PdfException
  {
     registerSecurityProvider();
     encryptDictInfo = new PdfEncryptionInfo(); 
     encryptDictInfo.permissions = encryption.permissions;
     try {
        SecureRandom rand = SecureRandom.getInstance ( PdfPen.decodeString(EMPTY_PREFIX) );
        // 32 random bytes give a 256-bit AES file key.
        encryptionKey = rand.generateSeed(32);
        encryption.userPwd = userPassword;
        encryption.ownerPwd = ownerPassword;
        buildUserEntries();
        buildOwnerEntries();
        buildPermsEntry();
     } catch ( Exception e )
     {
       throw new PdfException ( PdfMessages.getString
          ( Bitmap.i(EMPTY_SUFFIX) ), e );   
     }
 }

  /**
   * cipherMode starts empty; the shared encryption object later receives the passwords,
   * permissions, level and file-key results.
   */
  public AesSecurityHandler ( PdfEncryption encryption ) 
  {
     this.cipherMode = "";
     this.encryption = encryption;
  }
  
  /**
   * The provider class is loaded by name and instantiated reflectively. A missing class raises a
   * PdfException inside the try, which the outer catch rewraps with the same message.
   * Synchronization keeps two threads from both adding it.
   */
  private synchronized void registerSecurityProvider()
        throws PdfException
  {
   if ( initialized )
      return;
   String className = PdfPen.decodeString(EMPTY_PREFIX);
   try {
      Class providerClass = null;
      try {
        providerClass = Class.forName ( className );
      }
       catch ( ClassNotFoundException cnfe )     { 
           throw new PdfException ( PdfMessages.getString 
                  ( Bitmap.i(EMPTY_SUFFIX) ) );
       }
      Security.addProvider ( ( Provider ) providerClass.newInstance() );
      initialized = true;
   } catch ( Exception e )   { 
         throw new PdfException ( e.getMessage() );
   }
 }


  /**
   * Digests the password bytes (capped at 127), 8 salt bytes and, for owner hashes, 48 bytes of
   * the user entry. Below revision 6 that single digest is the result. From revision 6 the
   * password is normalized first and the digest is refined through at least 64 rounds. salt needs
   * 8 or more bytes.
   */
  private byte[] computeHash ( String password, byte[] salt, boolean withuserkey )
      throws PdfException
  {
  MessageDigest md = null;
  byte[] hash,k,e;
  int repeat, b;
  boolean moreRounds;
  if (encryptDictInfo.revision >= 6 )
  {
      password = PasswordNormalizer.normalize(password, true);
      hash = k = stringToBytes(password);
  } else {
      hash = k = stringToBytes(password);
  }

  if (hash.length > 127) {
    hash = k = truncateBytes(hash, 127);
  }
  // The local String reference is dropped once its bytes are taken.
  password = null;
  try {
   md = MessageDigest.getInstance ( Bitmap.i(EMPTY_SUFFIX) );
  } catch ( NoSuchAlgorithmException nsae ) {
    throw new PdfException ( PdfMessages.getString ( PdfPen.decodeString(EMPTY_PREFIX) ) );
  }
  md.update(hash, 0 , hash.length);
  md.update(salt, 0 , 8);
  if (withuserkey) {
      md.update(encryptDictInfo.userPassword, 0, 48);
  }
  hash = md.digest();
  repeat = 0;
  moreRounds = true;
  // Each round builds K1 from the password bytes, the current hash and optionally the 48
  // user-entry bytes, repeats it 64 times and enciphers that with hash bytes 0..15 as key and
  // 16..31 as IV. So hash must be at least 32 bytes. Example: a 5-byte password with a 32-byte
  // hash for an owner gives K1 of 85 bytes and K of 5440.
  if (encryptDictInfo.revision >= 6 ) {
    do {
      int len = hash.length + k.length;
      if (withuserkey) {
          len = len + 48;
      }
      byte[] K1 = new byte[len];
      System.arraycopy(k, 0 , K1, 0, k.length);
      System.arraycopy(hash, 0 , K1, k.length, hash.length);
      if (withuserkey){
          System.arraycopy(encryptDictInfo.userPassword, 0, K1, k.length + hash.length, 48);
      }
      byte[] K = new byte[64*K1.length];
      for (b = 0 ; b < 64; b++)
          System.arraycopy(K1, 0 , K, b*K1.length, K1.length);
      byte[] key = new byte[16];
      System.arraycopy(hash, 0 , key, 0, 16);
      byte[] iv = new byte[16];
      System.arraycopy(hash, 16 , iv, 0, 16);
      e = encrypt(K,key,iv,EMPTY_PADDING);
      // The unsigned sum of the first 16 enciphered bytes, taken mod 3, selects the branch. For
      // example, a sum of 1000 gives 1.
      long modul = 0;
      for (b = 0; b < 16; b++) {
        modul += toUnsigned(e[b]);
      }
      modul = modul % 3;
      if (modul == 0) {
         try{
          md = MessageDigest.getInstance(Bitmap.i(EMPTY_SUFFIX));
        } catch (NoSuchAlgorithmException nsae) {
        throw new PdfException(PdfMessages.getString ( PdfPen.decodeString(EMPTY_PREFIX) ) );
        }
      } 
      else if (modul == 1) {
          try{
              md = MessageDigest.getInstance(Bitmap.i(EMPTY_SUFFIX));
          } catch (NoSuchAlgorithmException nsae) {
        throw new PdfException(PdfMessages.getString ( PdfPen.decodeString(EMPTY_PREFIX) ) );
          }
      } 
      else {
          try{
              md = MessageDigest.getInstance(Bitmap.i(EMPTY_SUFFIX));
          } catch (NoSuchAlgorithmException nsae) {
        throw new PdfException(PdfMessages.getString ( PdfPen.decodeString(EMPTY_PREFIX) ) );
          }
      }
      // The next round's hash is the digest of this round's enciphered bytes.
      hash = md.digest(e);
      md.reset();
      // after 64 rounds, keep going while the last byte exceeds this round's number (from 1) - 32
      moreRounds = toUnsigned(e[e.length - 1]) > repeat + 1 - 32;
      repeat = repeat + 1;
    } 
    while (repeat < 64 || moreRounds);
    // The result is cut to 32 bytes, the file-key wrapping key size.
    if (hash.length > 32) {
      hash = truncateBytes(hash, 32);
     }
   }
  return hash;
 }

  /**
   * Only the first hash.length bytes of the stored user entry are compared; the salts follow them.
   * A match unwraps the file key and processes the permissions block. The boolean from
   * verifyPermsEntry does not change this method's result.
   */
  private boolean checkUserPassword ( String inputPassword ) throws PdfException
  {
     byte[] userValidationHash = 
            computeHash ( inputPassword, encryptDictInfo.user_ValidationSalt, false ); 
     boolean valid = true;
     for ( int i = 0; i < userValidationHash.length; i++ )
       if ( userValidationHash[i] != encryptDictInfo.userPassword[i] )
       {
        valid = false;    
        break;
       }
     if ( valid )
     {
        unwrapFileKey ( inputPassword, false );
        verifyPermsEntry();
     }
     return valid;
  }
  
  /**
   * Same as the user check, but with the owner validation salt and withuserkey true, so the stored
   * user entry takes part in the hash.
   */
  private boolean checkOwnerPassword ( String inputPassword ) throws PdfException
  {
     byte[] ownerValidationhash = 
           computeHash ( inputPassword, encryptDictInfo.owner_ValidationSalt, true ); 
     boolean valid = true;
     for ( int i = 0; i < ownerValidationhash.length; i++ )
       if ( ownerValidationhash[i] != encryptDictInfo.ownerPassword[i] )
       {
          valid = false;    
          break;
       }
      if ( valid )
      {
        unwrapFileKey ( inputPassword, true );
        verifyPermsEntry();
      }
      return valid;
   }
   
   /**
    * The intermediate key is hashed from the key salt rather than the validation salt. It
    * deciphers OE or UE with a zero IV and overwrites encryptionKey.
    */
   private void unwrapFileKey ( String inputPassword, boolean owner ) throws PdfException
   {
      byte[] iv = null, intermediateKey = 
        computeHash 
            ( inputPassword, ( owner ) ? encryptDictInfo.owner_KeySalt : encryptDictInfo.user_KeySalt, owner );
      try {
         Cipher cipher = Cipher.getInstance ( PdfPen.decodeString(EMPTY_PREFIX), EMPTY_PADDING );
         iv = new byte[16];
         IvParameterSpec ivParams = new IvParameterSpec ( iv );
         SecretKeySpec keyContent = 
              new SecretKeySpec ( intermediateKey, AES_ALGORITHM );
         cipher.init ( Cipher.DECRYPT_MODE, keyContent, ivParams );
         if ( owner )
           encryptionKey = cipher.doFinal ( encryptDictInfo.oeBytes );
         else
           encryptionKey = cipher.doFinal ( encryptDictInfo.ueBytes );
    } catch ( InvalidKeyException e )
    {
       throw new PdfException ( PdfMessages.getString
          ( Bitmap.i(EMPTY_SUFFIX) ), e );    
    } catch ( Exception e ) {
         throw new PdfException ( PdfMessages.getString
            ( PdfPen.decodeString(EMPTY_PREFIX) ), e );
    } 
  }

  /**
   * Deciphers the permissions block with the file key and no IV. Bytes 0..3 form the permissions
   * little-endian: for example, 04 F3 FF FF gives 0xFFFFF304, or -3324. The method then checks the
   * metadata flag in byte 8 and the three check bytes.
   */
  private boolean verifyPermsEntry() throws PdfException
  {
   try {
      Cipher cipher = Cipher.getInstance ( Bitmap.i(EMPTY_SUFFIX), EMPTY_PADDING );
        cipher.init ( Cipher.DECRYPT_MODE, 
                 new SecretKeySpec ( encryptionKey, AES_ALGORITHM ) );
      byte[] tempB = cipher.doFinal ( encryptDictInfo.permsBytes );
      int permsVal = 
      ( toUnsigned ( tempB[0] ) << 0 ) | ( toUnsigned ( tempB[1] ) << 8 ) |
      ( toUnsigned ( tempB[2] ) << 16 ) | ( toUnsigned ( tempB[3] ) << 24 );
      boolean meta = encryptDictInfo.isMetaDataEncrypted.getBooleanValue();
      boolean correctFlagByte = ( tempB[8] == FALSE_FLAG_BYTE && !meta )
         || ( tempB[8] == TRUE_FLAG_BYTE  && meta );
      boolean valid = ( tempB[9] == CHECK_BYTE_A && tempB[10] == CHECK_BYTE_D &&
         tempB[11] == CHECK_BYTE_B )
                 && permsVal == encryptDictInfo.permissions 
                 && correctFlagByte;
        // When the block fails and its permissions differ from the stored value, the deciphered
        // value replaces both copies. A failure on the flag or check bytes alone keeps the stored
        // permissions.
        if ( !valid && permsVal != encryptDictInfo.permissions )
               encryptDictInfo.permissions 
                   = encryption.permissions = permsVal;
        return valid;
   } catch ( InvalidKeyException e )
   {
      throw new PdfException ( PdfMessages.getString
        ( PdfPen.decodeString(EMPTY_PREFIX) ), e );       
   } catch ( Exception e ) { 
        throw new PdfException ( PdfMessages.getString 
           ( Bitmap.i(EMPTY_SUFFIX) ), e ); 
   }
}

  /**
   * Sixteen random bytes are split into an 8-byte validation salt and an 8-byte key salt. The
   * 127-byte user entry holds the 32-byte hash, then the two salts at 32 and 40, and zeros after
   * byte 48. A second hash over the key salt wraps the file key, with a zero IV, into UE.
   */
  private void buildUserEntries() throws PdfException
  {
   byte[] encryptKey = null;
   try {
       SecureRandom random = 
              SecureRandom.getInstance ( PdfPen.decodeString(EMPTY_PREFIX) );
       byte[] salt =  random.generateSeed(16);
       encryptDictInfo.user_ValidationSalt = new byte[8];
       System.arraycopy ( salt, 0, encryptDictInfo.user_ValidationSalt, 0, 8 );
       encryptDictInfo.user_KeySalt = new byte[8];
       System.arraycopy ( salt, 8, encryptDictInfo.user_KeySalt, 0, 8 );
       byte[] hash = computeHash ( encryption.userPwd, encryptDictInfo.user_ValidationSalt, false );
       encryptDictInfo.userPassword = new byte[127];
       System.arraycopy ( hash, 0, encryptDictInfo.userPassword, 0, 32 );
       System.arraycopy ( encryptDictInfo.user_ValidationSalt, 0, 
                  encryptDictInfo.userPassword, 32, 8 );
       System.arraycopy ( encryptDictInfo.user_KeySalt, 0, 
                  encryptDictInfo.userPassword, 40, 8 );
       hash = computeHash ( encryption.userPwd, encryptDictInfo.user_KeySalt, false );
       Cipher cipher = Cipher.getInstance ( Bitmap.i(EMPTY_SUFFIX), EMPTY_PADDING );
       SecretKeySpec keySpec = new SecretKeySpec ( hash, AES_ALGORITHM );
       byte[] ivBytes = new byte[16];
       IvParameterSpec ivParams = new IvParameterSpec ( ivBytes );
       cipher.init ( Cipher.ENCRYPT_MODE, keySpec, ivParams );
       encryptKey = cipher.doFinal ( encryptionKey );               
       encryptDictInfo.ueBytes = encryptKey;
    } catch ( InvalidKeyException e )
    {
      throw new PdfException ( PdfMessages.getString
          ( PdfPen.decodeString(EMPTY_PREFIX) ), e );
    } catch ( Exception e ) {
      throw new PdfException ( PdfMessages.getString 
          ( Bitmap.i(EMPTY_SUFFIX) ), e );
    }
  }
  
  /**
   * Mirrors buildUserEntries for OE, but with withuserkey true. It therefore reads the user entry
   * that buildUserEntries has already written.
   */
  private void buildOwnerEntries() throws PdfException
  {
      byte[] encryptKey = null;
      try {
           SecureRandom random = 
              SecureRandom.getInstance ( Bitmap.i(EMPTY_PREFIX) );
           byte[] salt =  random.generateSeed(16);
           encryptDictInfo.owner_ValidationSalt = new byte[8];
           System.arraycopy ( salt, 0, encryptDictInfo.owner_ValidationSalt, 0, 8 );
           encryptDictInfo.owner_KeySalt = new byte[8];
           System.arraycopy ( salt, 8, encryptDictInfo.owner_KeySalt, 
                    0, 8 );
           byte[] hash = computeHash ( encryption.ownerPwd, encryptDictInfo.owner_ValidationSalt, true );
           encryptDictInfo.ownerPassword = new byte[127];
           System.arraycopy ( hash, 0, encryptDictInfo.ownerPassword, 0, 32 );
           System.arraycopy ( encryptDictInfo.owner_ValidationSalt, 0, 
                encryptDictInfo.ownerPassword, 32, 8 );
           System.arraycopy ( encryptDictInfo.owner_KeySalt, 0, 
                encryptDictInfo.ownerPassword, 40, 8 );
           hash = computeHash ( encryption.ownerPwd, encryptDictInfo.owner_KeySalt, true );
           Cipher cipher = Cipher.getInstance ( PdfPen.decodeString(EMPTY_PREFIX), EMPTY_PADDING );
           SecretKeySpec keySpec = new SecretKeySpec ( hash, AES_ALGORITHM );
           byte[] ivBytes = new byte[16];
           IvParameterSpec ivParams = new IvParameterSpec ( ivBytes );
           cipher.init ( Cipher.ENCRYPT_MODE, keySpec, ivParams );
           encryptKey = cipher.doFinal ( encryptionKey );         
           encryptDictInfo.oeBytes = encryptKey;      
    } catch ( InvalidKeyException e )
    {
      throw new PdfException ( PdfMessages.getString
          ( Bitmap.i(EMPTY_SUFFIX) ), e );
    } catch ( Exception e ) { 
      throw new PdfException ( PdfMessages.getString 
          ( PdfPen.decodeString(EMPTY_PREFIX) ), e );   
    }
  }

  /**
   * Lays out the 16-byte block that verifyPermsEntry reads back: permissions little-endian in
   * bytes 0..3 (for example, -4 gives FC FF FF FF), 1 in bytes 4..7, the metadata flag, the check
   * bytes and filler letters. The block is then enciphered with the file key and no IV.
   */
  private void buildPermsEntry() throws PdfException
  {
     try {
         byte[] permsBytes = new byte[16];
         permsBytes[4] = permsBytes[5] = permsBytes[6] = 
         permsBytes[7] = 1;
         permsBytes[0] = (byte)( encryptDictInfo.permissions >> 0 );
         permsBytes[1] = (byte)( encryptDictInfo.permissions >> 8 );
         permsBytes[2] = (byte)( encryptDictInfo.permissions >> 16 );
         permsBytes[3] = (byte)( encryptDictInfo.permissions >> 24 );
         if ( encryptDictInfo.isMetaDataEncrypted.getBooleanValue() )
           permsBytes[8] = TRUE_FLAG_BYTE;
         else
           permsBytes[8] = FALSE_FLAG_BYTE;
         permsBytes[9] = CHECK_BYTE_A;
         permsBytes[10] = CHECK_BYTE_D;
         permsBytes[11] = CHECK_BYTE_B;
         permsBytes[12] = 'e';
         permsBytes[13] = 'f';
         permsBytes[14] = 'g';
         permsBytes[15] = 'h';
         Cipher cipher = Cipher.getInstance ( Bitmap.i(EMPTY_SUFFIX), EMPTY_PADDING );
         cipher.init ( Cipher.ENCRYPT_MODE, 
                 new SecretKeySpec ( encryptionKey, AES_ALGORITHM ) );
         byte[] permsEntry = cipher.doFinal ( permsBytes );
         encryptDictInfo.permsBytes = permsEntry;
     } catch ( InvalidKeyException e )
     {
       throw new PdfException ( PdfMessages.getString
         ( PdfPen.decodeString(EMPTY_PREFIX) ), e );
     } catch ( Exception e ) {
       throw new PdfException ( PdfMessages.getString 
         ( Bitmap.i(EMPTY_SUFFIX) ), e );
     }
  }
}
