package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/** 
 * String object. A PDF String is written either as a sequence of characters 
 * enclosed in parentheses or as hexadecimal digits enclosed in angle brackets.
 */
public class PdfString extends PdfObject
{
    private String value;
    private boolean hex;

    /**
     * Constructor
     */
    public PdfString()
    {
        value = new String();
        hex = false;
    }

    /**
     * Constructor
     * 
     * @param value Initial value of the String.
     */
    public PdfString(String value)
    {
    	this.value = value;
    	hex = false;
    }
    
    /**
     * Constructor
     * 
     * @param value Initial value of the String.
     * @param writeInHex whether the String is written as a hex string
     */
    public PdfString(String value, boolean writeInHex)
    {
    	this.value = value;
    	hex = writeInHex;
    }
    
    /**
     * The hash uses only the value, matching equals.
     */
    @Override
    public int hashCode() 
    {
    	return value.hashCode();	
    }

    @Override
    public boolean equals(Object other)
    {
    	// Only the value is compared. The hex flag and the subclass are ignored, and two null
    	// values count as equal.
    	if ((other!=null) && (other instanceof PdfString)) {
    		if((value == null) && (((PdfString) other).value == null)){ 
    			return true;
    		}
			return (value.equals(((PdfString) other).value));
    	}
    	return false;
    }
    
    /**
     * Get the value
     * 
     * @return The text contained in this String.
     */
    synchronized String getValue()
    {
        return this.value;
    }

    /**
     * Get the value
     *
     * @return The text contained in this String.
     */
    public synchronized String getString()
    {
        return getValue();
    }

    /**
     * Makes a string of the given bytes: a text string when they start with the UTF-16 byte order
     * mark, otherwise one character per byte.
     *
     * @param bytes the bytes of the string
     * @return the string object
     */
    static PdfString fromBytes(byte[] bytes)
    {
        // The leading bytes 0xFE 0xFF are the UTF-16 big-endian byte order mark. They are stripped
        // before the text is stored.
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
            byte[] text = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, text, 0, text.length);
            return new PdfTextString(text);
        }
        // Each byte becomes one character in the range 0 to 255.
        return new PdfString(bytesToString(bytes));
    }

  
    /**
     * Escapes a String for writing as a PDF literal string. Backspace, tab,
     * newline, form feed and carriage return are replaced with the two
     * character sequences \b, \t, \n, \f and \r. Backslashes (\) and
     * parentheses (()) are escaped by prefixing them with a backslash
     * (\\ and \( respectively). All other characters are copied unchanged.
     *
     * @param target the String to escape
     * @return A String, containing if necessary, escape sequences as defined
     * in the PDF Reference, or target itself if it is null or empty.
     */
    public static String escape(String target)
    {
        if (target == null || target.equals("")) {
            return (target);
        }
        
        StringBuffer buffer = new StringBuffer();
        char c;
            
        // Pre-increment from -1 visits indices 0 to length-1.
        int i = -1;
        int length = target.length();

        while (++i < length) {
            switch (c = target.charAt(i)) {
                case '(':   /* FALL THROUGH */
                case ')':   /* FALL THROUGH */
                case '\\':
                    // This appends two characters, the backslash and c itself.
                    buffer.append("\\" + c);
                    break;
                    
                case '\b':
                    buffer.append("\\b");
                    break;
                    
                case '\t':
                    buffer.append("\\t");
                    break;
                    
                case '\n':
                    buffer.append("\\n");
                    break;
                        
                case '\f':
                    buffer.append("\\f");
                    break;
                        
                case '\r':
                    buffer.append("\\r");
                    break;
                    
                default:
                    buffer.append(c);
            }
        }
        
        return(buffer.toString());
    }
     
    /**
     * Parse a string. This is accomplished by locating a '(' character and
     * calling readLiteral or by locating a '<' character and calling readHex.
     * If neither is found, a PdfBadFileException is thrown.
     *
     * @param pdfByteBuffer the CharBuffer to read from
     * @return a PdfString containing the string read
     * @throws PdfException if mal-formatted String characters are encountered
     */
    static PdfString parse(CharBuffer pdfByteBuffer) throws PdfException
    {
        char c;
        
        // The opening delimiter is consumed here, so readLiteral and readHex start just after it.
        c = pdfByteBuffer.get();
        if (c == '(') {
            return (readLiteral(pdfByteBuffer));
        } else if (c == '<') {
            return(readHex(pdfByteBuffer));
        }
        throw new PdfBadFileException(PdfMessages.getMessage
                                      ("String_should_start_with_parenthesis_or_gt"));    
    }
    
    /**
     * Resolves the escape sequences in the buffer.
     *
     * @param pdfByteBuffer CharBuffer to read from
     * @return CharBuffer with unescaped content
     */
    static CharBuffer unescape(CharBuffer pdfByteBuffer)
    {
    	CharBuffer encryptedText;
        if(pdfByteBuffer == null || pdfByteBuffer.capacity() == 0){
            return (pdfByteBuffer);
        }
        
        ByteBuffer byteBuffer;
       
        // ISO-8859-1 maps characters 0 to 255 one-to-one onto bytes, so each byte keeps its value.
        byteBuffer = Charset.forName("ISO-8859-1").encode(pdfByteBuffer); 
        PdfByteOutputStream outStream = new PdfByteOutputStream();
        int curChar;
        int i, length;
        boolean skip;

        length = byteBuffer.capacity();
        skip = false;
        for (i=0; i<length; i++){
            curChar = (char) byteBuffer.get(i);
            if (curChar == '\\'){
                curChar = (char) byteBuffer.get(i+1);
                switch(curChar){
                    case 'n' :
                        curChar = '\n';
                        break;
                    case 'r':
                        curChar = '\r';
                        break;
                    case 't':
                        curChar = '\t';
                        break;
                    case 'b':
                        curChar = '\b';
                        break;
                    case 'f':
                        curChar = '\f';
                        break;
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                        // At most three octal digits are taken, and each extra digit advances i.
                        // "\101" gives 65, and "\777" gives 511, which is masked to 255.
                        int octal = curChar - '0';
                        int digits = 1;
                        while (digits < 3 && i + 2 < length) {
                            int d = byteBuffer.get(i + 2);
                            if (d < '0' || d > '7') {
                                break;
                            }
                            octal = octal * 8 + (d - '0');
                            digits++;
                            i++;
                        }
                        curChar = octal & 0xff;
                        break;
                    // A backslash before a line end continues the line, and nothing is written.
                    // The skip flag suppresses the write for this pass only.
                    case '\n':
                        skip = true;
                        break;
                    case '\r':
                        // If CR is the last byte, next stays 0 and no LF is consumed. A CR LF pair
                        // is dropped as one line end.
                        char next = 0;
                        try {
                            next = (char) byteBuffer.get(i+2);
                        } catch(IndexOutOfBoundsException e){}
                        
                        if (next == '\n'){
                            i++;
                        }
                        skip = true;
                        break;
                }
                // This steps past the escaped character. Escapes not listed keep that character
                // and drop the backslash.
                i++;
            }
            
            if(!skip){
                outStream.write(curChar);
            } else {
                skip = false;
            }
        }
        // Only the first size() bytes of the stream's buffer are valid output.
        byteBuffer = ((ByteBuffer) ByteBuffer.wrap(outStream.getBuffer()).limit(outStream.size())).slice();
     
        encryptedText =  (Charset.forName("ISO-8859-1").decode(byteBuffer));
        
        return(encryptedText);
    }
    
    /**
     * Parse an encrypted string which has already been read from a buffer
     *
     * @param pdfByteBuffer CharBuffer to read from
     * @param encryption     Encryption object
     * @return a PdfString with correct unicode object
     */
    static PdfString parseEncrypted(CharBuffer pdfByteBuffer, PdfEncryption encryption) throws IOException, PdfException
    {
        int i, j, start;
        CharBuffer charBuffer = null;
        byte byteBuf[];
        // The buffer still holds both delimiters. The content length is therefore start - 2, which
        // drops the opening and closing characters.
        pdfByteBuffer = unescape(pdfByteBuffer); 
        start = pdfByteBuffer.capacity();
        char c = pdfByteBuffer.get();

        if (c == '(') {
                byteBuf = new byte[start-2];
                for(i=1;i<=(start-2);i++){
                    byteBuf[i-1] = (byte)pdfByteBuffer.get(i);
                }
                encryption.encryptInPlace(byteBuf);
        } else if (c == '<') {
            // The get above already consumed '<', so the text starts at the first hex digit.
            // Cutting start - 2 characters removes the closing '>'. For example, "<4142>" gives
            // "4142" and two bytes.
            String s = pdfByteBuffer.toString();
            s = s.substring(0,start-2);
            byteBuf = new byte[(start-2)/2];
            j = 0;
            for (i = 0, start = s.length(); i<start; ) {
                byteBuf[j] = (byte) Integer.parseInt(s.substring(i, i+2), 16);
                j++;
                i += 2;
            }
            encryption.encryptInPlace(byteBuf);
        } else {
                throw new PdfBadFileException(PdfMessages.getMessage
                        ("String_should_start_with_parenthesis_or_gt"));
        }
        
        ByteBuffer buf = ByteBuffer.wrap(byteBuf);
        charBuffer = (Charset.forName("ISO-8859-1").decode(buf));

        if (charBuffer.capacity() == 0){
            return(new PdfString(""));
        } else if(charBuffer.get(0) == 0xfe && charBuffer.get(1) == 0xff){
                byte byteStr[] = new byte[byteBuf.length-2];
                System.arraycopy(byteBuf,2,byteStr,0,byteStr.length);                
                return( new PdfTextString(PdfTextString.bytesToString(byteStr)));        
        }
        return(new PdfString(charBuffer.toString()));
    }
    
    /**
     * Parse a literal from a CharBuffer.
     * 
     * @param pdfByteBuffer CharBuffer from which the literal is to be read
     * @return a PdfString object containing the Literal
     * @throws PdfException if bad format escape characters are encountered 
     */
    private static PdfString readLiteral(CharBuffer pdfByteBuffer) throws PdfException
    {
        // Balanced unescaped parentheses inside the literal are kept as text. Only the ')' that
        // brings the level to 0 ends the string.
        int parenLevel = 1;     // (unescaped) left parens outside of string increases level by 1
        int c = -1;
        
        String s = new String();
        do {
            c = pdfByteBuffer.get();
            switch(c){
                case '\r':    /* FALL THROUGH */
                case '\n':
                    // Always skip a newline just read but if it is followed by '\r' or '\n' skip those too
                    do{
                        int prev = c;
                        c = pdfByteBuffer.get();
                        // Add a '\n' as a string character for each line end; CR LF counts as one
                        if (!(prev == '\r' && c == '\n')) {
                            s = s + '\n';
                        }
                    } while(c == '\r' || c == '\n');
                    // Oops! We read one too many, undo the extra read
                    pdfByteBuffer.position(pdfByteBuffer.position()-1);
                    break;
                case '(':
                    parenLevel++;               // another left parens increases level by 1
                    s = s + '(';
                    break;
                case ')':       // Right Parens. This can be at an increased level or this end of the literal. Can't be both at once!
                    parenLevel--;
                    if(parenLevel == 0){        // This ends the literal string only if adjusted after decrementing
                        break;
                    }
                    s = s + ')';
                    break;
                case '\\':
                    c = pdfByteBuffer.get();
                    switch(c) {
                        case 'n': 
                            s = s + '\n';
                            break;
                        case 'r':
                            s = s + '\r';
                            break;
                        case 't':
                            s = s + '\t';
                            break;
                        case 'b':
                            s = s + '\b';
                            break;
                        case 'f':
                            s = s + '\f';
                            break;
                        case '(':
                            s = s + '(';
                            break;
                        case ')':
                            s = s + ')';
                            break;
                        case '\\':
                            s = s + '\\';
                            break;
                        // A backslash followed by line ends continues the line, so all those line
                        // end characters are dropped.
                        case '\r':
                            do {
                                c=pdfByteBuffer.get();
                            } while(c=='\r'|| c=='\n');
                            pdfByteBuffer.position(pdfByteBuffer.position()-1);
                            break;
                        case '\n':
                            do {
                                c=pdfByteBuffer.get();
                            } while(c=='\r'|| c=='\n');
                            pdfByteBuffer.position(pdfByteBuffer.position()-1);
                            break;
                        case '0':    
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                            case '7':
                            String octal = new String();
                            do
                            {
                                octal = octal + (char)c;
                                c = pdfByteBuffer.get();
                            }
                            while(octal.length() < 3 && Character.isDigit((char)c));
                            // pad a short octal code with a leading zero
                            if(octal.length() < 3 ){
                                // A leading zero does not change the value, for example "12"
                                // becomes "012", which is 10.
                                octal = "0" + octal; 
                            }
                            try {
                                s = s + (char) Integer.parseInt(octal, 8);
                            }
                            catch(NumberFormatException e){
                                throw new PdfException(PdfMessages.getMessage("Method_readLiteral_encountered_improper_octal_code"));
                            }
                            /* Undo the placement of the last character */
                            pdfByteBuffer.position(pdfByteBuffer.position()-1);
                            break;
                        // For an unknown escape the backslash is dropped and the character is
                        // kept.
                        default:
                            s = s + (char)c;
                            break;
                    }
                    break;
                default:
                    s = s + (char)c;
                    break;
            }
            
        }while(parenLevel > 0);
        
        if( s.equals("")){
            return(new PdfString(s));
        } else if(s.charAt(0) == 0xfe && s.charAt(1) == 0xff){          
            return(new PdfTextString(toBytes(s.substring(2))));
        } 
        return(new PdfString(s));
    }

    /**
     * parse a hex string from the buffer
     *
     * @param pdfByteBuffer CharBuffer to read from
     * @return a PdfString containing the Hex string read
     * @throws PdfException if bad format Hex characters are encountered
     */
    private static PdfString readHex(CharBuffer pdfByteBuffer) throws PdfException
    {
        String hexString = new String();
        StringBuffer sb = new StringBuffer();
        boolean done = false;
        boolean unicode = false; 
        
        // read the number from the byte buffer
        do{
            // Whitespace and NUL between hex digits are ignored.
            switch((char)pdfByteBuffer.get()){
                case '\0':
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case ' ':
                    break;
                case '>':
                    done = true;
                    break;
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // This re-reads the character the switch just consumed, which sits at position
                    // - 1.
                    hexString = hexString + (char) pdfByteBuffer.get(pdfByteBuffer.position()-1);
                    break;
                default:
                    throw new PdfException(PdfMessages.getMessage("Invalid_character_in_Hex_string"));
            }
        }while(!done);
        
        // sting must be a multiple of 2
        if(hexString.length()%2 != 0){
            // An odd number of digits is padded with a trailing 0. For example, "414" becomes
            // "4140", which gives 0x41 and 0x40.
            hexString = hexString + '0';
        }
        
        
        // A FEFF prefix marks UTF-16 text, so every four hex digits form one character.
        if(hexString.length() >= 4 && hexString.substring(0,4).equalsIgnoreCase("feff")){
            hexString = hexString.substring(4);
            unicode = true;
            int start, stop;
            for(start=0, stop = hexString.length();start < stop;start+=4){
                sb.append((char)Integer.parseInt(hexString.substring(start,start+4),16));
            }
        } else {
            for(int start=0, stop = hexString.length();start < stop;start+=2){
                sb.append((char)Integer.parseInt(hexString.substring(start,start+2),16));
            }
        }
        if(unicode) {
            return(new PdfTextString(sb.toString(),unicode));
        }
        // A plain hex string keeps its hex flag, so write emits it in hex again.
        return(new PdfString(sb.toString(),true));
    }
     
    /**
     * Helper method to enclose the string in parenthesis.
     * 
     * @param s the String to enclose
     * @return the String enclosed in parenthesis, or "()" if s was null
     */
    static String toLiteral(String s)
    {
        if(s == null){
            return("()");
        }
        return('(' + s + ')');
    }

    /**
     * Creates the ByteBuffer used to hold the encoded String value
     *
     * @param string the String value to encode into the buffer
     * @return a ByteBuffer containing the encoded String, or null if the String is null or empty
     */
    private static ByteBuffer toByteBuffer(String string)
    {
        if(string == null || string.equals("")){
            return(null);
        }
        
        int stringLength = string.length();
            
        int encodedStringLength =  stringLength;
            
        ByteBuffer buffer = ByteBuffer.allocate(encodedStringLength);
            
        for(int i=0; i<encodedStringLength; i++){
                // The cast keeps only the low 8 bits of each character.
                buffer.put((byte)string.charAt(i));
        }
        return(buffer);    
    }

    /**
     * Converts a string to a byte array
     * 
     * @param s the String to convert
     * @return the byte array
     */
     public static final byte[] toBytes(String s)
    {
        int size = (s).length();
        byte byteBuffer[] = new byte[size];
        for(int i=0;i<size;i++){
            // The cast keeps only the low 8 bits, so characters above 0xFF lose their high byte.
            // bytesToString reverses this for characters 0 to 255.
            byteBuffer[i] = (byte)s.charAt(i);
        }
       
        return byteBuffer;
    }
     
     /**
      * Converts a byte array to a string
      * 
      * @param stringBuffer the byte array to convert
      * @return the String
      */
      static String bytesToString(byte[] stringBuffer)
     { 
          char[] ch = new char[stringBuffer.length];
          for (int i = 0; i < stringBuffer.length; i++){
              // Masking with 0xFF maps negative bytes to 128 to 255 rather than to negative
              // characters.
              ch[i] = (char) (stringBuffer[i] & 0xFF);
          }
          return( new String(ch));
     }

    /**
     * Converts the string to its hexadecimal equivalent, using the low byte
     * of each character.
     * 
     * @param parmString String to be converted to hexadecimal.
     * @return String The hexadecimal equivalent of the string passed in
     */
    static String toHex(String parmString)
    {
        if (parmString.equals(""))
            return(parmString);
        
        int stringLength =  parmString.length();            
        ByteBuffer buffer = ByteBuffer.allocate(stringLength);
            
        for(int i=0; i<stringLength; i++){
            buffer.put((byte) parmString.charAt(i));
        }                           
        StringBuffer hexString = new StringBuffer();
        for (int i=0, j= buffer.capacity();i<j;++i) {
                 byte byteChar =  buffer.get(i);           
                 // Masking after the sign-extending shift gives two lowercase hex digits per byte.
                 // For example, 'A' gives "41" and 0xE9 gives "e9".
                 hexString.append(Integer.toHexString(0xF & (byteChar >> 4)));
                 hexString.append(Integer.toHexString(0xF & byteChar));
        } 
        return(hexString.toString());
    }
    /**
     * Writes this PDF String to the supplied PDF writer.
     *
     * @param writer PDF writer to write to.
     * @return number of bytes written
     * @throws IOException
     */
    protected final int write(PdfWriter writer) throws IOException
    {
        if(value == null){
        	return 0;
        }
        String text = value;
        
        DataOutputStream outStream = writer.getDataOutputStream();
        int length = 0;
        
        // Encrypted strings are always written in hex, whatever the hex flag says.
        if (writer.encryptDocument && writer.encryptor != null) {
            // In an encrypted file the string is written encrypted with the key of its object.
            try {
                text = bytesToString(writer.encryptor.encryptObject(toBytes(text), writer.currentObjNumber,
                        writer.currentGenNumber));
            } catch (PdfException e) {
                throw new IOException(e.getMessage(), e);
            }
            outStream.writeByte((byte)'<');
            // An empty result is written as "<>".
            text = text.equals("")? text : PdfString.toHex(text);
            outStream.writeBytes(text);
            outStream.writeByte((byte)'>');
            // writeBytes writes one byte per character, so the count is the hex digits plus the
            // two brackets.
            return text.length() + 2;
        }
        if (hex) {
            outStream.writeByte((byte)'<');
            length++;
            text = text.equals("")? text : PdfString.toHex(text);
            outStream.writeBytes(text);
            length += text.length();
            outStream.writeByte((byte)'>');
            length++;
        } else {
            // Escaping keeps the literal's parentheses balanced and its line ends intact when read
            // back.
            text = PdfString.escape(text);
            outStream.writeByte((byte)'(');
            length++;
            outStream.writeBytes(text);
            length += text.length();
            outStream.writeByte((byte)')');
            length++;
        }
        
        return(length);
    }
}
