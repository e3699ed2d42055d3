/*
 * Derives RC4 keys from passwords, an owner entry, permissions and a document ID, and encrypts
 * object data with them, sending AES levels to aesCrypto instead. padPassword fills passwords to
 * 32 bytes, computeEntry makes the owner entry, computeBaseKey hashes padded password, owner
 * entry, permissions and ID into a 5- or 16-byte base key, and computeKey derives encryptionKey.
 * Per object, computeObjectKey mixes object and generation numbers into the base key and
 * initObjectKey seeds RC4. One RC4 state (sbox, rc4I, rc4J) serves every step, so keying and
 * encrypting must run back to back, and a base key must exist before any object key.
 */
package com.brinemex.pdfone;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Represents the encryption applied to a PDF document.
 * <br>Encrypts and decrypts PDF streams and strings
 *
 */
class PdfEncryption {
    private static int MODE_NONE = 0;
    private static int MODE_RC4 = 1;

    /**
     * The 32-byte owner entry, set by initialize and by computeBaseKey.
     */
    byte ownerEntry[] = new byte[32];
    /**
     * Filled by computeKey: RC4 output over all 32 bytes for a 5-byte base key, or 16 key bytes
     * plus 16 zeros for a 16-byte one.
     */
    protected byte[] encryptionKey = new byte[32];
    /**
     * MD5 digest from computeObjectKey; only its first objectKeyLength bytes key RC4.
     */
    private byte[] objectKey;
    private int objectKeyLength;

    /**
     * 5 bytes for weak and 16 for strong encryption; every object key is derived from it.
     */
    private byte[] baseKey;
    static byte padding[] = { (byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75,
    (byte)0x8A, (byte)0x41, (byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
    (byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80, (byte)0x2F, (byte)0x0C,
    (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A };

    /**
     * RC4 permutation shared by every RC4 call on this object; each keying overwrites it.
     */
    private byte[] sbox = new byte[256];
    private MessageDigest md5;
    int permissions;
    byte[] documentId;

    private int rc4I;
    private int rc4J;

    /**
     * Scratch input for computeObjectKey: three bytes of object number then two of generation, low
     * byte first.
     */
    private byte keyInput[] = new byte[5];
    /**
     * Shared by all instances and bumped on each generateId call, so IDs made in the same
     * millisecond still differ.
     */
    private static long seed = System.currentTimeMillis();

    String userPassword;
    String ownerPassword;

    private int revision;

    /**
     * 0 for 40-bit RC4, 1 for 128-bit RC4, 2 for AES; with AES the strings and streams are
     * decrypted by aes.
     */
    private int level;
    PdfEncryptionAES aes;

    /** The security handler that encrypts the strings and streams of a file saved with AES. */
    EncryptionHandler aesCrypto;
    private static int FLAG_4 = 0x00000004;
    private static int FLAG_8 = 0x00000008;
    private static int FLAG_16 = 0x00000010;
    private static int FLAG_32 = 0x00000020;
    private static int FLAG_264 = 0x00000108;
    private static int FLAG_528 = 0x00000210;
    private static int FLAG_1024 = 0x00000400;
    private static int FLAG_2052 = 0x00000804;

    /**
     * If the MD5 lookup throws, the later assignments are skipped, so md5, the passwords and
     * permissions keep their defaults.
     */
    protected PdfEncryption() {
        try {
            md5 = MessageDigest.getInstance("MD5");	
            userPassword = "";
            ownerPassword = "";
            revision = 0;
            permissions = 0xfffff0c0;	
        } catch (Exception e) {
            // MD5 not available
        }
    }

    /**
     * Always returns 32 bytes: the first 32 of the password, then padding's leading bytes; a
     * 5-byte password keeps its 5 and gains 27 padding bytes, and null gives padding itself.
     */
    synchronized byte[] padPassword(byte[] userPassword) {
        byte[] password = new byte[32];
        if (userPassword == null) {
            System.arraycopy(padding, 0, password, 0, 32);
        }
        else {
            System.arraycopy(userPassword, 0, password, 0, Math.min(
                    userPassword.length, 32));
            if (userPassword.length < 32) {
                System.arraycopy(padding, 0, password, userPassword.length, 
                        32 - userPassword.length);
            }
        }
        return password;
    }

    /**
     * Hashes the second argument with MD5 and uses the digest as RC4 key over the first: the first
     * 5 digest bytes in weak mode, or in strong mode the digest hashed 50 more times and 20 passes
     * keyed with its 16 bytes XOR 0 to 19.
     */
    private synchronized byte[] computeEntry(byte[] oPad, byte[] uPad, boolean strongEncryption) {
        byte[] output = new byte[32];
        byte mkey[];
        byte digest[] = md5.digest(uPad);
        if (!strongEncryption) {
            initRc4State(digest, 0, 5);
            rc4Process(oPad, output);
        } 
        else {
            mkey = new byte[16];
            for (int k = 0; k < 50; ++k)
                digest = md5.digest(digest);
            System.arraycopy(oPad, 0, output, 0, 32);
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < mkey.length; ++j)
                    mkey[j] = (byte)(digest[j] ^ i);
                rc4Setup(mkey);
                encryptInPlace(output);
            }
        }
        return output;
    }

    private synchronized void computeBaseKey(byte[] id, byte[] paddedPassword, byte[] oEntry, int permissions, boolean strongEncryption) {
        this.documentId = id;
        this.ownerEntry = oEntry;
        this.permissions = permissions;
        this.baseKey = new byte[strongEncryption ? 16 : 5];
        // reset drops any input left from an earlier update, so the digest covers only the items
        // below.
        md5.reset();
        md5.update(paddedPassword);
        md5.update(oEntry);
        byte[] p = new byte[4];

        // Permissions go in low byte first: 0xfffff0c0 gives C0 F0 FF FF.
        p[0] = (byte)permissions; 
        p[1] = (byte)(permissions >> 8);
        p[2] = (byte)(permissions >> 16);
        p[3] = (byte)(permissions >> 24);
        md5.update(p, 0, 4);
        if (id != null)
            md5.update(id);
        byte[] digest = md5.digest();
        if (baseKey.length == 16) {
            for (int k = 0; k < 50; ++k)
                digest = md5.digest(digest);
        }
        System.arraycopy(digest, 0, baseKey, 0, baseKey.length);
    }

    private synchronized void computeKey() {
        if (baseKey.length == 16) {
            md5.update(padding);
            byte[] digest = md5.digest(documentId);
            System.arraycopy(digest, 0, encryptionKey, 0, 16);
            for (int k = 16; k < 32; ++k)
                encryptionKey[k] = 0;
            for (int i = 0; i < 20; ++i) {
                // digest doubles as the round-key buffer, which works because its bytes were
                // copied into encryptionKey above.
                for (int j = 0; j < baseKey.length; ++j)
                    digest[j] = (byte)(baseKey[j] ^ i);
                initRc4State(digest, 0, baseKey.length);
                // Each of the 20 passes re-keys RC4 and encrypts bytes 0 to 15 of encryptionKey
                // again.
                encryptBlock(encryptionKey, 0, 16);
            }
        } else {
            rc4Setup(baseKey);
            rc4Process(padding, encryptionKey);
        }
    }

    /**
     * With no owner password, the MD5 of 16 random bytes is used instead. The owner entry is
     * computed before the key because computeBaseKey hashes it, and a fresh document ID is
     * generated on each call.
     */
    synchronized void initialize(byte[] userPassword,
            byte[] ownerPassword, int permissions, boolean strongEncryption) {
        if (ownerPassword == null || ownerPassword.length == 0) {
            // random owner password when none is given
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            ownerPassword = md5.digest(random);
        }
        byte[] uPad = padPassword(userPassword);
        byte[] oPad = padPassword(ownerPassword);
        this.ownerEntry = computeEntry(uPad, oPad, strongEncryption);
        this.documentId = generateId();
        computeAndSetKey(documentId, uPad, this.ownerEntry, permissions, strongEncryption);
    }

    /**
     * MD5 of current time, free memory and the next seed value as text; static synchronization
     * keeps seed increments apart across threads.
     */
    private static synchronized byte [] generateId() {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
        } catch (Exception e) {
            // Ignore this
        }
        long time = System.currentTimeMillis();
        long mem = Runtime.getRuntime().freeMemory();
        return md5.digest((time + "+" + mem + "+" + seed++).getBytes()); //$NON-NLS-1$
    }

    /**
     * Derives the keys for a known ID and owner entry from the padded user password.
     */
    protected final synchronized void setKeys(byte[] id, byte[] userPassword, byte[] oEntry, int permissions, boolean strongEncryption) {
        byte[] uPad = padPassword(userPassword);
    	computeAndSetKey(id, uPad, oEntry, permissions, strongEncryption);
    }

    private synchronized void computeAndSetKey(byte[]id, byte[] uPad, byte[] oEntry, int permissions, boolean strongEncryption) {
        computeBaseKey(id, uPad, oEntry, permissions, strongEncryption);
        this.computeKey();
    }

    protected final synchronized void setKeysWithId(byte[] id, byte[] password, byte[] oEntry, byte[] eEntry, 
    		int permissions, boolean strongEncryption) {
        byte[] uPad = padPassword(password);
        this.initWithOwner(id, uPad, eEntry, permissions, strongEncryption);
    }

    /**
     * Recovers the padded user password from the entry with revision 3 and key length 16 in strong
     * mode, else 2 and 5, then derives the keys from the result as for a user password.
     */
    private synchronized void initWithOwner(byte[] documentId, byte[] uPad, byte[] oEntry, 
    										int permissions, boolean strongEncryption) {
        byte[] oPad = userPasswordFromOwner(uPad, oEntry, strongEncryption ? 3 : 2, strongEncryption ? 16 : 5);
        this.computeBaseKey(documentId, oPad, oEntry, permissions, strongEncryption);
        this.computeKey();
    }

    final synchronized int getLevel() {
        return level;
    }

    final synchronized void setLevel(int level) {
        this.level = level;
    }

    /**
     * Recovers the padded user password from the O entry with the owner password (the inverse of
     * the O computation): the RC4 key is the MD5 of the padded owner password, hashed 50 more times
     * from revision 3 on, and from revision 3 on O was encrypted 20 times with the key XORed with
     * 19 down to 0.
     */
    final synchronized byte[] userPasswordFromOwner(byte[] ownerPassword, byte[] oEntry, int revision,
            int keyLength) {
        // padPassword returns a 32-byte input unchanged, so an already padded password passes
        // through as is.
        byte[] digest = md5.digest(padPassword(ownerPassword));
        if (revision >= 3) {
            for (int k = 0; k < 50; ++k) {
                md5.update(digest, 0, keyLength);
                digest = md5.digest();
            }
        }
        byte[] key = new byte[keyLength];
        System.arraycopy(digest, 0, key, 0, keyLength);
        byte[] output = new byte[32];
        System.arraycopy(oEntry, 0, output, 0, 32);
        if (revision < 3) {
            rc4Setup(key);
            encryptInPlace(output);
        } else {
            byte[] roundKey = new byte[keyLength];
            for (int i = 19; i >= 0; --i) {
                for (int j = 0; j < keyLength; ++j)
                    roundKey[j] = (byte)(key[j] ^ i);
                rc4Setup(roundKey);
                encryptInPlace(output);
            }
        }
        return output;
    }

    /**
     * The file key computed by setKeys.
     */
    final synchronized byte[] getFileKey() {
        return baseKey;
    }

    /**
     * Encrypts the bytes of a string or stream of the given object as a file is saved: with AES
     * (levels 2 and 3) through aesCrypto, else with RC4 under the key of the object.
     */
    final synchronized byte[] encryptObject(byte[] data, int objNo, int objGen) throws PdfException {
        if (level == 2 || level == 3) {
            return aesCrypto.encrypt(data, objNo, objGen);
        }
        // The clone leaves the caller's array untouched; RC4 is symmetric, so the same call also
        // decrypts.
        byte[] out = (byte[]) data.clone();
        computeObjectKey(objNo, objGen);
        initObjectKey();
        encryptInPlace(out);
        return out;
    }

    /**
     * computeObjectKey must run first, as this seeds RC4 from its result.
     */
    protected final synchronized void initObjectKey() {
        initRc4State(objectKey, 0, objectKeyLength);
    }
    
    /**
     * Key = MD5 of the base key, then object number 0x012345 as 45 23 01 and generation 0 as 00
     * 00. Its length is base length + 5 capped at 16: 10 for a 5-byte base key, 16 for a 16-byte
     * one.
     */
    protected final synchronized void computeObjectKey(int objNo, int objGen) {
        md5.reset();
        this.keyInput[0] = (byte)objNo;
        this.keyInput[1] = (byte)(objNo >> 8);
        this.keyInput[2] = (byte)(objNo >> 16);
        this.keyInput[3] = (byte)objGen;
        this.keyInput[4] = (byte)(objGen >> 8);
        md5.update(this.baseKey);
        objectKey = md5.digest(keyInput);
        this.objectKeyLength = this.baseKey.length + 5;
        if (this.objectKeyLength > 16)
            this.objectKeyLength = 16;
    }

    private static ArrayList createIdArray(byte[] id) {
        String idString = PdfString.bytesToString(id);
        ArrayList idArray = new ArrayList();
        idArray.add(new PdfString(idString, true));
        idArray.add(new PdfString(idString, true));
        return idArray;
    }

    private synchronized void rc4Setup(byte[] key) {
        initRc4State(key, 0, key.length);
    }
    
    /**
     * RC4 key scheduling: sbox starts as 0 to 255 and is shuffled with key bytes 0 to len - 1 used
     * cyclically; the stream indices restart at zero.
     */
    private synchronized void initRc4State(byte[] key, int off, int len) {
        int index1 = 0;
        int index2 = 0;
        int length = 256;
        for (int k = 0; k < length; ++k)
            sbox[k] = (byte)k;
        this.rc4I = 0;
        this.rc4J = 0;
        for (int k = 0; k < length; ++k) {
            index2 = (key[index1] + sbox[k] + index2) & 0xff;
            byte tmp = sbox[k];
            sbox[k] = sbox[index2];
            sbox[index2] = tmp;
            index1 = (index1 + 1) % len;
        }
    }

    /**
     * Continues the keystream from the current indices, so successive calls form one stream until
     * RC4 is re-keyed; each byte is read before it is written, which allows in and out to be the
     * same array.
     */
    private synchronized void rc4Crypt(byte[] indata, int off, int len, byte[] outdata) {
        int count = off + len;
        for (int k = off; k < count; ++k) {
            this.rc4I = (this.rc4I + 1) & 0xff;
            this.rc4J = (this.sbox[this.rc4I] + this.rc4J) & 0xff;
            byte tmp = this.sbox[this.rc4I];
            this.sbox[this.rc4I] = this.sbox[this.rc4J];
            this.sbox[this.rc4J] = tmp;
            outdata[k] = (byte)(indata[k] ^ this.sbox[(this.sbox[this.rc4I] + 
                    this.sbox[this.rc4J]) & 0xff]);
        }
    }

    private synchronized void encryptBlock(byte[] data, int off, int len) {
        rc4Crypt(data, 0, 16, data);
    }

    private synchronized void rc4Process(byte[] indata, byte[] outdata) {
        rc4Crypt(indata, 0, indata.length, outdata);
    }

    protected final synchronized void encryptInPlace(byte[] data) {
        rc4Crypt(data, 0, data.length, data);
    }

    /**
     * Encrypts the whole capacity from position 0, leaving the position at capacity, with whatever
     * RC4 state dec currently holds; null gives an empty array.
     */
    protected static byte[] encryptToBytes(ByteBuffer buffer,
            PdfEncryption dec) {
        if (buffer == null) {
            return new byte[0];
        }
        int len = buffer.capacity();
        byte[] data = new byte[len];        
        buffer.position(0);
        buffer.get(data);
        dec.rc4Crypt(data, 0, len, data);
        return data;
    }

    private static ByteBuffer encryptToBuffer(ByteBuffer buffer,
            PdfEncryption dec) {
        if (buffer == null) {
            return ByteBuffer.allocate(0);
        }
        int len = buffer.capacity();
        byte[] data = new byte[len];        
        buffer.position(0);
        buffer.get(data);
        dec.rc4Crypt(data, 0, len, data);
        return ByteBuffer.wrap(data);
    }

    private static void encryptBytes(byte[] data, PdfEncryption dec) {
        dec.rc4Crypt(data, 0, data.length, data);
    }
    
    protected static void encryptRange(byte[] data, int off, int len,
    		PdfEncryption dec) {
    	dec.rc4Crypt(data, off, len, data);
    }

    private synchronized ArrayList createDocumentIdArray(){
        byte[] id = this.documentId;
        String idString = PdfString.bytesToString(id);
        ArrayList idArray = new ArrayList();
        idArray.add(new PdfString(idString, true));
        idArray.add(new PdfString(idString, true));
        return idArray;
    }
    
    synchronized int getRevision() {
        return this.revision;
    }

    final synchronized void setRevision(int revision) {
        this.revision = revision;
    }
    
    synchronized String getOwnerPassword() {
        return this.ownerPassword;
    }
    
    synchronized void setOwnerPassword(String password) {
        this.ownerPassword = password;
    }
    
    synchronized int getPermissions() {
        return permissions;
    }
    
    /**
     * At revision 0, combined bits in the argument add single bits: 0x400 also adds 0x8. Bits are
     * only ever ORed in, never cleared, so earlier permissions remain.
     */
    synchronized void setPermissions(int permissions) {
        if (this.revision == 0) {
            if ((permissions & FLAG_264) == FLAG_264)
                this.permissions |= FLAG_8;
            if ((permissions & FLAG_528) == FLAG_528)
                    this.permissions |= FLAG_16;
            if ((permissions & FLAG_1024) == FLAG_1024)
                    this.permissions |= FLAG_8;
            if ((permissions & FLAG_2052) == FLAG_2052)
                    this.permissions |= FLAG_4;
        }
        this.permissions |= permissions;
    }

    synchronized String getUserPassword() {
        return this.userPassword;
    }
    
    synchronized void setUserPassword(String password) {
        this.userPassword = password;    
    }
}
