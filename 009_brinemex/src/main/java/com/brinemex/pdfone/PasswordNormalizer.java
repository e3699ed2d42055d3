package com.brinemex.pdfone;

import java.text.Normalizer;

/**
 * Prepares a password of a revision 6 (AES-256) security handler as SASLprep (RFC 4013) does before
 * it is hashed: spaces other than U+0020 become U+0020, characters commonly mapped to nothing are
 * dropped, and the result is put in Unicode normalization form KC.
 */
final class PasswordNormalizer {

    private PasswordNormalizer() {
    }

    /**
     * @param allowUnassigned whether code points unassigned in Unicode may stand in the password
     *        (a query, as a password to check is); otherwise such a password is refused
     */
    static String normalize(String password, boolean allowUnassigned) {
        StringBuffer mapped = new StringBuffer();
        for (int i = 0; i < password.length(); ) {
            int c = password.codePointAt(i);
            i += Character.charCount(c);
            if (c == 0x00AD || c == 0x034F || c == 0x1806 || (c >= 0x180B && c <= 0x180D) || c == 0x200B
                    || c == 0x200C || c == 0x200D || c == 0x2060 || (c >= 0xFE00 && c <= 0xFE0F) || c == 0xFEFF) {
                continue;
            }
            if (!allowUnassigned && !Character.isDefined(c)) {
                throw new IllegalArgumentException("Unassigned code point in password: U+" + Integer.toHexString(c));
            }
            mapped.appendCodePoint(c != ' ' && Character.isSpaceChar(c) ? ' ' : c);
        }
        return Normalizer.normalize(mapped, Normalizer.Form.NFKC);
    }
}
