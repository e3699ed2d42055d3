/*
 * Converts a string to and from UTF-16BE bytes, and writes it to a PDF output stream as a hex
 * string or a literal string. The constructors fill textBytes through toByteArray, which calls
 * encode. write picks a path from the writer's encryption state and isHex. Without encryption, a
 * literal string comes from the cached textBytes and a hex string comes from the superclass
 * string. With encryption, both forms are built from a BOM-prefixed encoding of the superclass
 * string. fromBytes and toHex map bytes to chars and chars to hex digits.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class PdfTextString 
        extends PdfString
{
    /**
     * Big-endian UTF-16 code units of the text, with no byte order mark; write fills this cache on
     * first use if it is null.
     */
    private byte[] textBytes = null;
    
    public int hashCode()
    {
        return super.getString().hashCode();
    }
    
    /**
     * Returns how many bytes it counted for the string body and its delimiters, not counting the
     * separately written single bytes inside the hex prefix.
     */
    protected  int write(PdfWriter writer)
            throws IOException, PdfException
    {
        int byteCount = 0;
        if(super.getString() == null)
        {
            return byteCount;
        }
        String value = super.getString();
        DataOutputStream dos=writer.getDataOutputStream();
        if(writer.encryptDocument && writer.encryptor!=null)
        {
            // levels 2 and 3 use AES, the others RC4
            if(writer.encryptor.getLevel()!=2&&writer.encryptor.getLevel()!=3)
            {
                // The byte order mark is included here, so it is encrypted together with the text.
                ByteBuffer buff = encode(value, true);
                byte[] byteArray=null;

                // The encryptor's key state is set from the current object and generation numbers
                // before the RC4 call uses it.
                writer.encryptor.setHashKey(writer.currentObjNumber, writer.currentGenNumber);
                writer.encryptor.setKey();
                byteArray=PdfEncryption.encryptRC4(buff,writer.encryptor);

                String binaryStr=null;

                // Turning the encrypted bytes into chars lets toHex read them back as two bytes
                // per char, giving two hex digits per encrypted byte.
                binaryStr=fromBytes(byteArray);

                if(isHex)
                {
                    dos.writeByte('<');//string start
                    String hexStr=null;
                    hexStr=toHex(binaryStr);
                    dos.writeBytes(hexStr);
                    byteCount+=hexStr.length();
                    dos.writeByte('>');//string end
                    byteCount+=2;
                }
                else
                {
                    byte[] escapedValue;
                    dos.writeByte('(');//start of string
                    escapedValue=escapeBytes(byteArray);
                    dos.write(escapedValue);
                    byteCount+=escapedValue.length;
                    dos.writeByte(')');//end of string
                    byteCount+=2;
                }
            }
            else
            {
                ByteBuffer buff = encode(value, true);
                ByteBuffer bb=buff;
                // The array is sized to the buffer's whole capacity, which encode fills exactly.
                byte[] ba=new byte[buff.capacity()];
                // putChar left the position at the end, so it is reset or get would underflow.
                bb.position(0);
                bb.get(ba);
                byte[] stringBytesEncrypted=writer.encryptor.aesCrypto.encrypt(ba, writer.currentObjNumber,writer.currentGenNumber);
                String value1 =fromBytes(stringBytesEncrypted);
                if(isHex)
                {
                    dos.writeByte('<');//string start
                    String hexStr=toHex(value1);
                    dos.writeBytes(hexStr);//write text of string
                    byteCount+=hexStr.length();
                    dos.writeByte('>');//string end
                    byteCount+=2;
                }
                else
                {
                    byte[] escapedValue;
                    dos.writeByte('(');//start of string
                    escapedValue=escapeBytes(stringBytesEncrypted);
                    dos.write(escapedValue);
                    byteCount+=escapedValue.length;
                    dos.writeByte(')');//end of string
                    byteCount+=2;
                }
            }
        }
        else
        {
            // The hex form encodes the superclass string directly and does not use the textBytes
            // cache.
            if(isHex)
            {
                dos.writeByte('<');//string start
                String hexStr=null;
                hexStr=toHex(value);
                dos.writeBytes(PdfExtGraphicState.decodeString("")+hexStr);//write text of string                
                // The four extra counted bytes are the helper's prefix, which is written ahead of
                // the hex digits.
                byteCount+=hexStr.length()+4;
                dos.writeByte('>');//string end
                byteCount+=2;
            }
            else
            {
                ByteBuffer buff=null;
                if(textBytes==null)
                { 
                    // No byte order mark is added here because the literal path writes FE FF
                    // itself before the escaped text.
                    buff = encode(value, false);
                    if (buff != null) {
                        textBytes = new byte[buff.capacity()];
                        buff.position(0);
                        buff.get(textBytes);
                    }
                    else {
                        // encode returns a zero-capacity buffer for null or empty input, so this
                        // branch is a fallback that keeps textBytes non-null.
                        textBytes = new byte[0];//empty array
                    }
                }
                dos.writeByte('(');//start of string
                dos.writeByte('\u00fe');
                dos.writeByte('\u00ff');//write BOM for utf-16BE
                byte[] escapedValue= escapeBytes(textBytes);//to support string with characters which need to be escaped
                dos.write(escapedValue);
                byteCount+=escapedValue.length;
                dos.writeByte(')');//end of string
                byteCount+=2;
                // Counts the two byte order mark bytes written before the escaped text.
                byteCount+=2;
            }
        }
      return byteCount;
    }

    /**
     * Null or empty input is returned as it is. Otherwise each byte is copied unchanged, except
     * the parentheses, the backslash and bytes 8, 9, 10, 12 and 13. For the parentheses and
     * backslash, the helper's string is written followed by the byte itself. For the control
     * bytes, the helper's string is written in place of the byte.
     */
    private static byte[] escapeBytes(byte[] bytes) throws IOException{
        byte[] result = null;
        if(bytes == null || bytes.length == 0){
            result=bytes;
        }
        else{
            byte b;
            PdfByteOutputStream bos = new PdfByteOutputStream();
            int len = bytes.length;
            for(int i=-1;++i<len;){
                b = bytes[i];
                switch(b){
                    case '(':
                        bos.write((PdfExtGraphicState.decodeString("")+(char)b).getBytes());
                        break;
                    case ')':
                    case '\\':
                        bos.write((PdfFileAttachment.decodeString("")+(char)b).getBytes());
                        break;
                    case 9:
                        bos.write(PdfExtGraphicState.decodeString("").getBytes());
                        break;
                    case 10:
                        bos.write(PdfExtGraphicState.decodeString("").getBytes());
                        break;
                    case 12:
                        bos.write(PdfExtGraphicState.decodeString("").getBytes());
                        break;
                    case 8:
                        bos.write(PdfFileAttachment.decodeString("").getBytes());
                        break;
                    case 13:
                        bos.write(PdfFileAttachment.decodeString("").getBytes());
                        break;
                    default:
                        bos.write(b);
                }
            }
            result = bos.toByteArray();
        }
        return result;
    }
    
    
    /**
     * Decodes the cached textBytes rather than the superclass string, so its result can differ
     * from what write uses.
     */
    public  synchronized String getString() {
        return  PdfTextString.fromBytes(textBytes);
    }
    
    public static final byte[] toByteArray(String value) 
    {
        ByteBuffer buff = PdfTextString.encode(value, false);
        ByteBuffer bb=buff;
        byte[] ba=new byte[buff.capacity()];
        bb.position(0);
        bb.get(ba);
        return ba;
    }
    
    /**
     * Writes each char as two big-endian bytes, optionally after U+FEFF. For example, "AB" with
     * marks gives 6 bytes FE FF 00 41 00 42. Null or "" gives a zero-capacity buffer.
     */
    public static ByteBuffer encode(String value, boolean addByteOrderMarks) {
        ByteBuffer buff = null;
        int strLength = 0;
        int buffLength =0;
        buffLength = 0;
        
        if(value == null || value.equals("")) {
            return buff = ByteBuffer.allocate(0);
        }
        
        strLength = value.length();
        buffLength = 2 * strLength;
        if(addByteOrderMarks){
            buffLength += 2;
        }
        
        buff = ByteBuffer.allocate(buffLength);
        //writing byte order marks
        if(addByteOrderMarks){
            buff.putChar('\uFEFF');
        }
        //writing each character
        for(int i=0; i<strLength; i++){
            buff.putChar(value.charAt(i));
        }
        return buff;
    }
    
    public PdfTextString(String value)
    {
        super(value);
        textBytes=toByteArray(value);
        tag=12;
    }
    /**
     * textBytes is copied element by element, so the clone and the original never share one array.
     */
    public Object clone()
    { 
        PdfTextString newstr=(PdfTextString)super.clone();
        if(this.textBytes!=null){
            byte[] textBytes0=new byte[textBytes.length];
            for(int i=0;i<this.textBytes.length;i++)
            {
                textBytes0[i]=this.textBytes[i];
            }
            newstr.textBytes=textBytes0;
        }
        return newstr;
    }
    
    PdfTextString(String value,boolean isHex)
    { 
        super(value,isHex);
        textBytes=toByteArray(value);
        tag=12;
    }
    
    
    /**
     * Skips the superclass string constructor, so only textBytes carries the text for this
     * instance.
     */
    PdfTextString(byte[] textBytes){
        this.textBytes = textBytes;
        this.tag = 12;
    }

    /**
     * Rebuilds chars from byte pairs, high byte first. An odd length makes the last byte the high
     * half of a final char. For example, {0x00, 0x41, 0x42} gives 'A' followed by U+4200.
     */
    public static String fromBytes(byte[] bytes) {
        String value = null;
        int len = 0;
        int pos = 0;
        int posti = 0;
        char[] chars = null;
        
        if(bytes.length % 2 == 0) {
            len = bytes.length / 2;
        } else {
            len = (bytes.length / 2) + 1;
        }
        
        chars = new char[len];
        
        posti = 0;
        pos = 0;
        while(pos < bytes.length) {
            try {
                // Masking the shifted high byte to 16 bits and the low byte to 0xff stops sign
                // extension. For example, 0x00 and (byte)0xE9 give U+00E9 rather than a negative
                // value.
                chars[posti] = (char) ((((bytes[pos] << 8) & 0xffff) | (bytes[pos + 1] & 0xff)));
            } catch(ArrayIndexOutOfBoundsException ae) {
                // Reached only for the last byte of an odd-length array, where bytes[pos + 1] does
                // not exist.
                chars[posti] = (char) ((((bytes[pos] << 8) & 0xffff)));
            }
            pos +=2;
            posti++;
        }
        
        value = new String(chars);
        return value;
    }
    
    /**
     * Prefixes textBytes with the UTF-16BE byte order mark FE FF and passes the result to
     * PdfString.fromBytes.
     */
    public  synchronized String getAsNoramlString() {
        byte[] resultArray = new  byte[this.textBytes.length + 2];
        
        resultArray[0] = (byte) '\u00FE';
        resultArray[1] = (byte) '\u00FF';
        
        System.arraycopy(textBytes, 0, resultArray, 2, textBytes.length);
        
        return  PdfString.fromBytes(resultArray);
    }

    /**
     * Encodes each char as two big-endian bytes and prints each byte as two lowercase hex digits.
     * For example, "A" gives "0041". An empty input is returned unchanged.
     */
    protected static String toHex(String inputString)
    {
        String retVal = null;
        StringBuffer sb = null;
        ByteBuffer buff = null;
        int len = 0;
        int high;
        int low;
        
        if(inputString.equals("")) {
            retVal = inputString;
        } else {
            len = inputString.length();
            buff = ByteBuffer.allocate(len * 2);

            for(int i = 0; i < len; ++i) {
                buff.putChar(inputString.charAt(i));
            }

            sb = new StringBuffer();

            len = buff.capacity();

            for(int i = 0; i < len; i++) {
                byte by = buff.get(i);
                // The shift is masked with 0xf so negative bytes give one digit each. For example,
                // (byte)0xE9 gives high 14 and low 9, printed "e9".
                high = (by >> 4) & 0xf;
                low = by & 0xf;
                sb.append(Integer.toHexString(high));
                sb.append(Integer.toHexString(low));
                
            }
            retVal = sb.toString();
        }
        return retVal;
    }
    
}
