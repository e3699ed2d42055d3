/*
 * Holds a text string as UTF-16 big-endian bytes and writes it into a PDF output stream. encode,
 * toByteArray and toHex turn each Java char into two bytes, optionally led by the 0xFEFF byte
 * order mark, while fromBytes pairs bytes back into chars. write takes one of three paths: encrypt
 * the mark-prefixed bytes with AES or RC4 and emit them as hex or as an escaped literal; emit
 * plain hex; or emit rawBytes as a mark-prefixed escaped literal. Three of the constructors set
 * the object type to 12, and the two taking a String also fill rawBytes from it without the mark.
 */
package com.brinemex.pdfone;


import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

final public class PdfTextString extends PdfString {
    /**
     * UTF-16BE bytes of the text without a byte order mark; set by the constructors or lazily in
     * write, and deep-copied by clone.
     */
    private byte[] rawBytes;

    /**
     * Builds a fresh array with the two mark bytes in front of rawBytes, so rawBytes itself is
     * left unchanged, and decodes it through PdfString.fromBytes.
     */
    public synchronized String getAsNoramlString() {
        byte[] bytes = new byte[rawBytes.length+2];
        bytes[0] = (byte)0xFE;
        bytes[1] = (byte) 0xFF;
        System.arraycopy(rawBytes, 0, bytes, 2, rawBytes.length);
        return PdfString.fromBytes(bytes);
    }

    public synchronized String getString() {
        return fromBytes(this.rawBytes);
    }

    public static String fromBytes(byte[] bytes) {
        int len;
        if (bytes.length % 2 == 0) {
            len = bytes.length / 2;
        } else {
            // An odd byte count needs one extra char: 3 bytes give 2 chars, the last built from
            // the lone trailing byte as its high half, so {0x41} yields char 0x4100.
            len = bytes.length / 2 + 1;
        }
        char[] chars = new char[len];
        int j = 0;
        for (int i = 0; i < bytes.length; i += 2) {
            try {
                // Shift binds tighter than &, so the high byte is cut to 16 bits and the low byte
                // masked to 0..255, which stops sign extension; bytes 0x00,0xE9 give char 0x00E9,
                // not a negative value.
                chars[j] = (char) (bytes[i] << 8 & 0xffff | bytes[i + 1] & 0xff);
            } catch (ArrayIndexOutOfBoundsException e) {
                // odd length: the last byte has no low half
                chars[j] = (char) (bytes[i] << 8 & 0xffff);
            }
            j++;
        }
        return new String(chars);
    }

    protected int write(PdfWriter pdfWriter) throws IOException, PdfException {
        // Nothing is written and 0 is returned when the base string is null.
        if (super.getString()==null)
            return 0;
        // starts with the two enclosing delimiters
        int count = 2;
        String str = super.getString();
        DataOutputStream dos = pdfWriter.getDataOutputStream();
        if (pdfWriter.encryptDocument && pdfWriter.encryptor != null) {
            byte[] eval;
            // Levels 2 and 3 use the AES path; any other level uses RC4, keyed per object by
            // setting the hash key from the current object and generation numbers before setKey.
            // Both paths encrypt text that starts with the byte order mark.
            if (((long) pdfWriter.encryptor.getLevel() == 2L) || (pdfWriter.encryptor.getLevel() == 3)) {
                // array() returns the whole backing array, so the position that encode leaves at
                // the end of the buffer does not matter here.
                byte[] tempBytes = encode(str,true).array();
                eval = pdfWriter.encryptor.aesCrypto.encrypt(tempBytes, pdfWriter.currentObjNumber, pdfWriter.currentGenNumber);;
            } else {
                ByteBuffer bs = encode(str,true);
                pdfWriter.encryptor.setHashKey(pdfWriter.currentObjNumber, pdfWriter.currentGenNumber);
                pdfWriter.encryptor.setKey();
                eval = PdfEncryption.encryptRC4(bs, pdfWriter.encryptor);
            }

            if (super.isHex) {
                // Pairing the encrypted bytes into chars and then hex-encoding those chars writes
                // each byte as two hex digits; an odd-length result gains a trailing 00.
                String stringValue = PdfTextString.fromBytes(eval);
                // 60 and 62 are the ASCII angle brackets around a hex string; 40 and 41 below are
                // the parentheses around a literal string.
                dos.writeByte(60);
                String asHex = toHex(stringValue);
                dos.writeBytes(asHex);
                count += asHex.length();
                dos.writeByte(62);
            } else {
                dos.writeByte(40);
                byte[] eval2 = escapeLiteral(eval);
                dos.write(eval2);
                count += eval2.length;
                dos.writeByte(41);
            }
        } else if (isHex) {
            dos.writeByte(60);
            String hex = toHex(str);
            dos.writeBytes(new StringBuffer().append(CacheFactory.D("")).append(hex).toString());
            count+= 2 + hex.length() + 2;
            dos.writeByte(62);
        }else {
            ByteBuffer byteBuffer = null;
            if(rawBytes==null){
                byteBuffer = encode(str,false);
                if(byteBuffer==null){
                    rawBytes = new byte[0];
                }
                else {
                    rawBytes = new byte [byteBuffer.capacity()];
                    byteBuffer.position(0);
                    byteBuffer.get(rawBytes);
                }
            }
            dos.writeByte(40);
            // 254 and 255 are the byte order mark 0xFE 0xFF, written outside escaping so that
            // rawBytes, which lacks it, still reads as UTF-16BE; the count below includes these
            // two bytes.
            dos.writeByte(254);
            dos.writeByte(255);
            rawBytes = escapeLiteral(rawBytes);
            dos.write(rawBytes);
            count+=2+rawBytes.length;
            dos.writeByte(41);
        }
        return count;
    }
    
    PdfTextString(String s,boolean needEscape) {
        super(s,needEscape);
        rawBytes = toByteArray(s);
        objectType = 12;
    }
    
    PdfTextString(byte [] arg){
        rawBytes = arg;
        objectType = 12;
    }

    public PdfTextString(String str) {
        super(str);
        rawBytes = toByteArray(str);
        objectType = 12;
    }

    public int hashCode(){
        return super.getString().hashCode();
    }
    /**
     * Writes each char as two big-endian bytes, ByteBuffer's default order, with 0xFEFF first when
     * append is true; "Hi" with append gives capacity 6: FE FF 00 48 00 69. Null or empty input
     * yields an empty buffer. The buffer is returned with its position at the end, so readers must
     * rewind it or use array().
     */
    public static ByteBuffer encode(String string, boolean append) {
        ByteBuffer bs = null;
        if ((string == null) || (string.equals(""))) {
            return ByteBuffer.allocate(0);
        } else {
            int len = string.length();
            int d = 0;
            int count;
            if (append) {
                count = 2*len + 2;
                bs = ByteBuffer.allocate(count);
                bs.putChar((char) 0xFEFF);
            } else{
                count = 2*len;
                bs = ByteBuffer.allocate(count);
            }
            // d advances inside putChar's argument and i takes its value each round, so the loop
            // visits every index once.
            for(int i = 0;i<len;i =d){
                bs.putChar(string.charAt(d++));
            }
            return bs;
        }
    }

    protected static String toHex(String string) {
        if (string.equals(""))
            return string;
        ByteBuffer bs = null;
        StringBuffer hexString = new StringBuffer();
        int len = string.length();
        bs = ByteBuffer.allocate(len *2);
        int i =0;
        while (i < len) {
            bs.putChar(string.charAt(i++));
        }
        int l;

        for(l=0,i=bs.capacity();l<i;l++ ){
            int b = (int)bs.get(l);
            // b is a signed byte, so masking after the shift keeps the high nibble in 0..15: 0xFE
            // is -2, -2>>4 is -1, and -1&0x0F is 15, giving "f" then "e". Integer.toHexString
            // yields lowercase digits, so "A" becomes "0041".
            int x = (b>>4)&0x0F;
            hexString.append(Integer.toHexString(x));
            hexString.append(Integer.toHexString((b & 0x0F)));
        }
        return hexString.toString();
    }

    public Object clone() {
        PdfTextString o = (PdfTextString) super.clone();
        if (rawBytes != null) {
            // Copies the array so the clone and the original do not share rawBytes.
            byte[] temp = new byte[rawBytes.length];
            for (int i = 0; i < rawBytes.length; i++) {
                temp[i] = rawBytes[i];
            }
            o.rawBytes = temp;
        }
        return o;
    }
    public static final byte[] toByteArray(String stringValue){
        ByteBuffer bs = encode(stringValue, false);
        // Rewinding is required because encode leaves the position at the end; a null or empty
        // string gives an empty array.
        byte[] b = new byte[bs.capacity()];
        bs.position(0);
        bs.get(b);
        return b;
    }

    private static byte[] escapeLiteral(byte[] bs) throws IOException {
        byte[] operand = bs;
        if (operand != null && operand.length != 0) {
            PdfByteOutputStream output = new PdfByteOutputStream();
            int i = -1;
            byte[] data;
            int length;
            // Each byte is copied as is unless it is one of the control bytes 8, 9, 10, 12, 13 or
            // the ASCII delimiters '(', ')' and backslash; those are replaced by a string from a
            // helper call, and for the delimiters the byte itself is appended after that string.
            for(length = (data = operand).length; ++i < length; ) {
                switch(data[i]) {
                    case 8:
                        output.write(PdfSearchItem.decryptString("").getBytes());
                        break;
                    case 9:
                        output.write(CacheFactory.D("").getBytes());
                        break;
                    case 10:
                        output.write(CacheFactory.D("").getBytes());
                        break;
                    case 12:
                        output.write(CacheFactory.D("").getBytes());
                        break;
                    case 13:
                        output.write(PdfSearchItem.decryptString("").getBytes());
                        break;
                    case 40:
                        output.write(new StringBuffer().insert(0, CacheFactory.D("")).append((char) data[i]).toString().getBytes());
                        break;
                    case 41:
                        output.write(new StringBuffer().insert(0, PdfSearchItem.decryptString("")).append((char) data[i]).toString().getBytes());
                        break;
                    case 92:
                        output.write(new StringBuffer().insert(0, PdfSearchItem.decryptString("")).append((char) data[i]).toString().getBytes());
                        break;
                    default:
                        output.write((char) data[i]);
                }
            }
            return output.toByteArray();
        } else {
            // Null or empty input is returned as the same array, with no copy.
            return operand;
        }
    }

}
