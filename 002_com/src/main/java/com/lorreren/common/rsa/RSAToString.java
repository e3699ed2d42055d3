/*
 * Passes strings through a wrapped RSA object. Text is turned into a number from its ISO-8859-1
 * bytes, and results come back as lowercase hexadecimal. Decryption turns the number back into one
 * character per byte. Sign and verify take and return hex strings. fitStringToOneSize pads text
 * with spaces to a block multiple, and decryption trims them again.
 */
package com.lorreren.common.rsa;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class RSAToString{
	
	RSA rsa = null;

	public RSAToString(RSA irsa){
			this.rsa = irsa;
	}

	/**
	 * Both checked failures are rethrown unchecked as IllegalStateException.
	 */
	public String doEncryption(String s){
		BigInteger big = new BigInteger("0");
		try{
			byte[] b = s.getBytes("ISO-8859-1");  
			big = rsa.encrypt(byteToBigInteger(b));    
		}
		catch(RsaException e){
			throw new IllegalStateException(e);
		}
		catch(UnsupportedEncodingException e){
			throw new IllegalStateException(e);
		}
		return BigIntegerToHexString(big);
	}


	public String doDecryption(String s){
		// The input must be hex, or the constructor throws NumberFormatException.
		BigInteger big = new BigInteger(s,16);
		try{
			big = rsa.decrypt(big);
		}
		catch(RsaException ex){
			ex.printStackTrace();
		}
		// trim drops padding spaces and any other characters at or below space at either end.
		return BigIntegerToString(big).trim();
	}

	public String doSign(String s){
		BigInteger big = new BigInteger(s,16);
		try{
			big = rsa.sign(big);
		}
		catch(RsaException ex){
			throw new IllegalStateException(ex);
		}
		return BigIntegerToHexString(big);
	}

	public String doVerify(String s){
		BigInteger big = new BigInteger(s,16);
		big = rsa.verify(big);
		return BigIntegerToHexString(big);
	}
	
    /**
     * Builds an unsigned big-endian number, with each byte read as 0 to 255 and shifted in. For
     * example, bytes {0x41, 0xE9} give 0x41E9 = 16873, and leading zero bytes add nothing.
     */
    private BigInteger byteToBigInteger(byte[] b){
        BigInteger biInt = new BigInteger("0");
        for (int i = 0; i < b.length; i++){
                biInt = biInt.shiftLeft(8);
                Integer value = new Integer((b[i] & 0x7f) +
                                                                (b[i] < 0 ? 128 : 0));
                biInt = biInt.or(new BigInteger(value.toString()));
        }
        return biInt;
	}
	
    private String BigIntegerToString(BigInteger biInt){
        // toByteArray is two's complement and may start with a 0 byte when the top bit is set.
        // That byte becomes a NUL character, which trim later removes.
        byte bnew[] = biInt.toByteArray();
        StringBuffer sb = new StringBuffer();
        int value;
        for (int i = 0; i < bnew.length; i++){
            value = (bnew[i] & 0x7f) + (bnew[i] < 0 ? 128 : 0);
            sb.append((char) value);
        }
        return sb.toString();
    }
        
    private String BigIntegerToHexString(BigInteger big){
		String s = big.toString(16);
		return s;
	}
        
    /**
     * Appends spaces up to the next multiple of Blocksize, and a length already at a multiple
     * still gains a full block. Length 10 with Blocksize 4 gets 2 spaces, while length 8 gets 4. A
     * Blocksize of 0 throws ArithmeticException.
     */
    public String fitStringToOneSize(String str, int Blocksize){
            StringBuffer sbuftemp = new StringBuffer(str);
            int block = str.length() / Blocksize;
            int rappend = Blocksize - (str.length() - block*Blocksize);
            if(rappend > 0){
                for(int i = 0; i < rappend; i++){
                    sbuftemp.append(" ");
                }
            }
            return sbuftemp.toString();
    }
	
}
