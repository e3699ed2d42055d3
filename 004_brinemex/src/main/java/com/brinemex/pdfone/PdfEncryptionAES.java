package com.brinemex.pdfone;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of the standard security handler: AESV2 (revision 4, 128-bit keys made per object
 * from the file key) and AESV3 (revisions 5 and 6, the 256-bit file key used for every object).
 * Each encrypted string or stream starts with its 16-byte initialisation vector.
 */
class PdfEncryptionAES {

    private static final byte[] SALT = { 0x73, 0x41, 0x6c, 0x54 }; // "sAlT"

    private final byte[] fileKey;
    private final boolean aes256;

    PdfEncryptionAES(byte[] fileKey, boolean aes256) {
        this.fileKey = fileKey;
        this.aes256 = aes256;
    }

    /** Decrypts the data of the given object. */
    byte[] decrypt(byte[] data, int objNumber, int genNumber) throws PdfException {
        if (data.length < 16) {
            return new byte[0];
        }
        byte[] key = aes256 ? fileKey : objectKey(objNumber, genNumber);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            int length = (data.length - 16) / 16 * 16;
            byte[] plain = cipher.doFinal(data, 16, length);
            int pad = plain.length > 0 ? plain[plain.length - 1] & 0xff : 0;
            if (pad >= 1 && pad <= 16 && pad <= plain.length) {
                plain = Arrays.copyOf(plain, plain.length - pad);
            }
            return plain;
        } catch (GeneralSecurityException e) {
            throw new PdfException(PdfMessages.getMessage("Decryption_failed"), e);
        }
    }

    private byte[] objectKey(int objNumber, int genNumber) throws PdfException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(fileKey);
            md5.update(new byte[] { (byte) objNumber, (byte) (objNumber >> 8), (byte) (objNumber >> 16),
                    (byte) genNumber, (byte) (genNumber >> 8) });
            md5.update(SALT);
            return Arrays.copyOf(md5.digest(), Math.min(fileKey.length + 5, 16));
        } catch (GeneralSecurityException e) {
            throw new PdfException(PdfMessages.getMessage("Decryption_failed"), e);
        }
    }

    /**
     * Finds the file key of a revision 5 or 6 document for a password, checked as owner password
     * (O, OE) or as user password (U, UE). Returns null when the password does not match.
     */
    static byte[] fileKey(String password, int revision, byte[] o, byte[] u, byte[] oe, byte[] ue,
            boolean owner) throws PdfException {
        byte[] pw = password.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (pw.length > 127) {
            pw = Arrays.copyOf(pw, 127);
        }
        try {
            byte[] check = owner ? o : u;
            byte[] udata = owner ? Arrays.copyOf(u, 48) : new byte[0];
            if (Arrays.equals(hash(pw, Arrays.copyOfRange(check, 32, 40), udata, revision), Arrays.copyOf(check, 32))) {
                return unwrap(hash(pw, Arrays.copyOfRange(check, 40, 48), udata, revision), owner ? oe : ue);
            }
            return null;
        } catch (GeneralSecurityException | IndexOutOfBoundsException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_encryption_dictionary"));
        }
    }

    private static byte[] unwrap(byte[] key, byte[] wrapped) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(wrapped, 0, 32);
    }

    /** The password hash of revision 5 (SHA-256) and revision 6 (the iterated hash of ISO 32000-2). */
    private static byte[] hash(byte[] pw, byte[] salt, byte[] udata, int revision) throws GeneralSecurityException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(pw);
        sha256.update(salt);
        sha256.update(udata);
        byte[] k = sha256.digest();
        if (revision < 6) {
            return k;
        }
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        for (int round = 0; ; round++) {
            byte[] block = new byte[pw.length + k.length + udata.length];
            System.arraycopy(pw, 0, block, 0, pw.length);
            System.arraycopy(k, 0, block, pw.length, k.length);
            System.arraycopy(udata, 0, block, pw.length + k.length, udata.length);
            byte[] k1 = new byte[block.length * 64];
            for (int i = 0; i < 64; i++) {
                System.arraycopy(block, 0, k1, i * block.length, block.length);
            }
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
            byte[] e = aes.doFinal(k1);
            int sum = 0;
            for (int i = 0; i < 16; i++) {
                sum += e[i] & 0xff;
            }
            String[] digests = { "SHA-256", "SHA-384", "SHA-512" };
            k = MessageDigest.getInstance(digests[sum % 3]).digest(e);
            if (round >= 63 && (e[e.length - 1] & 0xff) <= round + 1 - 32) {
                return Arrays.copyOf(k, 32);
            }
        }
    }
}
