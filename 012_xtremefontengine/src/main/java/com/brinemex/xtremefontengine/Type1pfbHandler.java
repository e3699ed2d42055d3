/*
 * Parses a Type 1 font read through a CffInputStream, in either PFB form (with a 6-byte segment
 * header) or plain text. The results go into three string-keyed dictionaries, an encoding table,
 * decrypted subroutines and decrypted charstrings, and the handler answers glyph, metric and hint
 * queries from them. isPfbFormat has to run first, because it stores the stream that
 * getStreamforEmbedding and close reuse. readPFBData fills the state that every getter, glyph
 * lookup and outline call reads. Cleartext lines are matched by prefixes cut from the shared
 * strings table, while the eexec section is decrypted and then scanned line by line and byte by
 * byte. getStreamforEmbedding rereads the raw file, keeps only the requested charstrings and
 * re-encrypts the private part to produce a subset font.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Boolean;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * All parsed state lives in instance fields, so one instance serves one font; close() empties the
 * collections and closes the stream taken by isPfbFormat.
 */
class Type1pfbHandler extends Type1Handler implements IType1PFB{
	/**
	 * Values from the cleartext header, each stored as String, Boolean, Double or Integer
	 * according to the readPFBData branch that matched its prefix; most getters, getPropertyInfo
	 * and getPropertyCount read it.
	 */
	private HashMap<String, Object> topDict = new HashMap<String, Object>();
	/**
	 * Holds the encoding (either the encodingNames array itself or a String), the fontMatrix and
	 * bbox arrays, and two numeric entries; the runtime type of the encoding entry decides which
	 * lookup path the glyph methods take.
	 */
	private HashMap<String, Object> fontDict = new HashMap<String, Object>();
	/**
	 * Entries parsed from the eexec-decrypted text, plus raw key/value string pairs taken from
	 * short lines that start with strings.substring(32, 33).
	 */
	private HashMap<String, Object> privateDict = new HashMap<String, Object>();
	/**
	 * Glyph name to charstring bytes after decryption with key 4330; being a HashMap, its
	 * iteration order does not follow the file order.
	 */
	private Map<String,byte[]> charStrings = new HashMap<String,byte[]>();
	/**
	 * Filled only when XtremeFontEngine.isValid() is true at the end of the charstring block, from
	 * the keys of charStrings.
	 */
	private List<String> glyphNames = new ArrayList<String>();
	/**
	 * Second half of glyphNames; names in it get the substitute outline in getOutlineForGlyphName.
	 */
	private ArrayList<String> glyphNameSubset = new ArrayList<String>();
	/**
	 * Decrypted subroutines, indexed by the number each has in the font, and handed to Type1Glyphs
	 * together with the charstrings.
	 */
	private ArrayList<byte[]> subrs = new ArrayList<byte[]>();
	/**
	 * The same subroutines as subrs but still under the charstring cipher, as they appear in the
	 * eexec-decrypted text; getStreamforEmbedding copies them unchanged into the subset.
	 */
	private ArrayList<byte[]> rawSubrs = new ArrayList<byte[]>();
	/**
	 * Code 0..255 to glyph name, filled from the explicit encoding array; codes the font does not
	 * assign stay null.
	 */
	private String[] encodingNames = new String[256];
	/**
	 * Filled in place by readPFBData and put into fontDict by reference, so fontDict and this
	 * field share one six-element array.
	 */
	private Double[] fontMatrix = new Double[6];
	/**
	 * Four elements, filled and shared with fontDict in the same way as fontMatrix.
	 */
	private Double[] bbox = new Double[4];	
	private String name;
	private FontType fontType;
	private Properties encodingProps;
	private Method[] methods;
	/**
	 * Assigned by isPfbFormat and reused by getStreamforEmbedding and close.
	 */
	private CffInputStream pfbReader;
	private int counter;
	/**
	 * Shared by every instance; the dictionary keys, line prefixes and markers below are cut from
	 * it by fixed index ranges, so each range depends on the exact content of the table.
	 */
	static String strings;

	// XOR-encoded string table; the individual strings are taken out with substring
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < 1086; i++) {
			chars[i] ^= 0x31;
		}
		strings = String.copyValueOf(chars);
	}

	/**
	 * Reads the font from offset 0, one line at a time, until a line starts with
	 * strings.substring(0, 11). The cleartext part fills topDict and fontDict; when the eexec line
	 * is reached, the rest is decrypted and fills privateDict, subrs, rawSubrs and charStrings. A
	 * NullPointerException anywhere, for example from readLine returning null at the end of the
	 * stream before the stop line, ends parsing quietly and keeps whatever was gathered so far.
	 */
	public void readPFBData(CffInputStream in) throws IOException {
		int a = 0;
		in.seek(0);
		// The PFB segment header is the byte 128, the segment type 1 and a 4-byte length, 6 bytes
		// in all; a records that length so the decryption loop leaves those bytes out, and
		// plain-text input keeps a at 0.
		if (in.read() == 128 && in.read() == 1){
			a = 6;
		}	
		in.seek(0);
		String tempString = in.readLine();
		try{
		while(!tempString.startsWith(strings.substring(0, 11))){			
			// Lines holding either of the markers that isPfbFormat tests on the first line are
			// tokenized and their first two tokens skipped; nothing is stored from them.
			if(_String.contains(tempString, strings.substring(890, 900)) || _String.contains(tempString, strings.substring(876, 890))){
				StringTokenizer readFontTokenizer = new StringTokenizer(tempString);
				readFontTokenizer.nextToken();
				readFontTokenizer.nextToken();
			}else if(tempString.startsWith(strings.substring(868, 876)) && tempString.endsWith(strings.substring(15, 18))){				
	            while(!tempString.endsWith(strings.substring(64, 68))){
	                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
	                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
	            }
	            String endSubStr;
	            // The 13 and 4 subtracted below are the lengths of the two suffix strings, so only
	            // the suffix goes and the value text is kept as it is, untrimmed.
	            if((endSubStr = tempString.substring(9)).endsWith(strings.substring(68, 81)))
	                endSubStr = endSubStr.substring(0, endSubStr.length() - 13);
	            if(endSubStr.endsWith(strings.substring(64, 68)))
	                endSubStr = endSubStr.substring(0, endSubStr.length() - 4);
	            topDict.put(strings.substring(861, 868), endSubStr);	            
		}else if(tempString.startsWith(strings.substring(854, 861))){
			while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr1;
            if((endSubStr1 = tempString.substring(8)).endsWith(strings.substring(68, 81)))
                endSubStr1 = endSubStr1.substring(0, endSubStr1.length() - 13);
            if(endSubStr1.endsWith(strings.substring(64, 68)))
                endSubStr1 = endSubStr1.substring(0, endSubStr1.length() - 4);
            topDict.put(strings.substring(848, 854), endSubStr1);
        }else if(tempString.startsWith(strings.substring(838, 848))){
			while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            } 
            String endSubStr2;
            if((endSubStr2 = tempString.substring(11)).endsWith(strings.substring(68, 81)))
                endSubStr2 = endSubStr2.substring(0, endSubStr2.length() - 13);
            if(endSubStr2.endsWith(strings.substring(64, 68)))
                endSubStr2 = endSubStr2.substring(0, endSubStr2.length() - 4);
            StringTokenizer stringtokenizer1 = new StringTokenizer(strings.substring(81, 82));
            topDict.put(strings.substring(829, 838), endSubStr2);
        }else if(tempString.startsWith(strings.substring(820, 829))){
			while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr3;
            if((endSubStr3 = tempString.substring(10)).endsWith(strings.substring(68, 81)))
                endSubStr3 = endSubStr3.substring(0, endSubStr3.length() - 13);            
			if(endSubStr3.endsWith(strings.substring(64, 68)))
                endSubStr3 = endSubStr3.substring(0, endSubStr3.length() - 4);
            topDict.put(strings.substring(812, 820), endSubStr3);
		}else if(tempString.startsWith(strings.substring(801, 812))){
			while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr4;
            if((endSubStr4 = tempString.substring(12)).endsWith(strings.substring(68, 81)))
                endSubStr4 = endSubStr4.substring(0, endSubStr4.length() - 13);
            if(endSubStr4.endsWith(strings.substring(64, 68)))
                endSubStr4 = endSubStr4.substring(0, endSubStr4.length() - 4);
            topDict.put(strings.substring(791, 801), endSubStr4);
        }else if(tempString.startsWith(strings.substring(784, 791))){
        	while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr5;
            if((endSubStr5 = tempString.substring(8)).endsWith(strings.substring(68, 81)))
                endSubStr5 = endSubStr5.substring(0, endSubStr5.length() - 13);
            if(endSubStr5.endsWith(strings.substring(64, 68)))
                endSubStr5 = endSubStr5.substring(0, endSubStr5.length() - 4);
            topDict.put(strings.substring(778, 784), endSubStr5);
        }else if(tempString.startsWith(strings.substring(765, 778))){
			while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr6;
            if((endSubStr6 = tempString.substring(14)).endsWith(strings.substring(68, 81)))
                endSubStr6 = endSubStr6.substring(0, endSubStr6.length() - 13);
            if(endSubStr6.endsWith(strings.substring(64, 68)))
                endSubStr6 = endSubStr6.substring(0, endSubStr6.length() - 4);
            Boolean bool1 = _Boolean.parseBoolean(endSubStr6);
            topDict.put(strings.substring(755, 765), bool1);
        }else if(tempString.startsWith(strings.substring(743, 755))){
            while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr7;
            if((endSubStr7 = tempString.substring(13)).endsWith(strings.substring(68, 81)))
                endSubStr7 = endSubStr7.substring(0, endSubStr7.length() - 13);
            if(endSubStr7.endsWith(strings.substring(64, 68)))
                endSubStr7 = endSubStr7.substring(0, endSubStr7.length() - 4);
            // Double.parseDouble ignores leading and trailing whitespace, so no trim is needed
            // here, unlike the Integer branches, which trim first.
            Double double1 = _Double.valueOf(Double.parseDouble(endSubStr7));
            topDict.put(strings.substring(732, 743), double1);
        }else if(tempString.startsWith(strings.substring(714, 732))){
            while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr8;
            if((endSubStr8 = tempString.substring(19)).endsWith(strings.substring(68, 81)))
                endSubStr8 = endSubStr8.substring(0, endSubStr8.length() - 13);
            if(endSubStr8.endsWith(strings.substring(64, 68)))
                endSubStr8 = endSubStr8.substring(0, endSubStr8.length() - 4);
            Double double2 = _Double.valueOf(Double.parseDouble(endSubStr8));
            topDict.put(strings.substring(697, 714), double2);
        }else if(tempString.startsWith(strings.substring(678, 697))){
        	while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr9;
            if((endSubStr9 = tempString.substring(20)).endsWith(strings.substring(68, 81)))
                endSubStr9 = endSubStr9.substring(0, endSubStr9.length() - 13);
            if(endSubStr9.endsWith(strings.substring(64, 68)))
                endSubStr9 = endSubStr9.substring(0, endSubStr9.length() - 4);
            Double double3 = _Double.valueOf(Double.parseDouble(endSubStr9));
            topDict.put(strings.substring(660, 678), double3);
        }else if(tempString.startsWith(strings.substring(651, 660))){
			while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr10;
            if((endSubStr10 = tempString.substring(10)).endsWith(strings.substring(68, 81)))
                endSubStr10 = endSubStr10.substring(0, endSubStr10.length() - 13);
            if(endSubStr10.endsWith(strings.substring(64, 68)))
                endSubStr10 = endSubStr10.substring(0, endSubStr10.length() - 4);
            topDict.put(strings.substring(643, 651), endSubStr10);
        }else if(tempString.startsWith(strings.substring(624, 633))){
        	if(_String.contains(tempString, strings.substring(624, 643))){
        		// Reads until a line ends with strings.substring(69, 81), which is
        		// strings.substring(68, 81) without its first character.
        		while(!tempString.endsWith(strings.substring(69, 81))){
                    // Only lines that start with strings.substring(23, 26) and end with
                    // strings.substring(621, 624) are entries. They are split on the characters of
                    // strings.substring(619, 621); the second token gives the code and the third
                    // gives the glyph name.
                    if(tempString.startsWith(strings.substring(23, 26)) && tempString.endsWith(strings.substring(621, 624))){
                        StringTokenizer tokenizer = new StringTokenizer(tempString, strings.substring(619, 621));
                        if(tokenizer.countTokens() >= 3){
                            tokenizer.nextToken();
                            String tokenStr;
                            int i2;
                            // A code may be written as radix#digits: for 8#101 the radix is 8 and
                            // the digits 101 give 65. Without a '#', the code is parsed as decimal
                            // after trimming.
                            if((i2 = (tokenStr = tokenizer.nextToken()).indexOf('#')) == -1){
                                i2 = Integer.parseInt(tokenStr.trim());
                            } else{
                                String temp = tokenStr.substring(0, i2);
                                String tokStr = tokenStr.substring(i2 + 1, tokenStr.length());
                                tokStr = tokStr.trim();
                                temp = temp.trim();
                                int radix = Integer.parseInt(temp);
                                i2 = Integer.parseInt(tokStr, radix);
                            }
                            String tempStr = tokenizer.nextToken();
                            // Codes outside 0..255 are dropped instead of indexing past
                            // encodingNames; a code that appears twice keeps the last name.
                            if(i2 >= 0 && i2 < encodingNames.length)
                                encodingNames[i2] = tempStr;
                        }
                    }
                    tempString = in.readLine();
                }
                // fontDict receives the encodingNames array itself, and that is what the isArray()
                // tests in the glyph methods detect.
                fontDict.put(strings.substring(611, 619), encodingNames);
        	}else{
	            while(!tempString.endsWith(strings.substring(64, 68))){
	                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
	                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
	            }
	            String endSubStr11;
	            if((endSubStr11 = tempString.substring(10)).endsWith(strings.substring(68, 81)))
	                endSubStr11 = endSubStr11.substring(0, endSubStr11.length() - 13);
	            if(endSubStr11.endsWith(strings.substring(64, 68)))
	                endSubStr11 = endSubStr11.substring(0, endSubStr11.length() - 4);
	            // Text form of the encoding; getGlyphID, getGlyphName and getSupportedEncodings
	            // compare it with strings.substring(1047, 1063).
	            fontDict.put(strings.substring(611, 619), endSubStr11);
        	}
        }else if(tempString.startsWith(strings.substring(601, 611))){
        	while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr12;
            if((endSubStr12 = tempString.substring(11)).endsWith(strings.substring(68, 81)))
                endSubStr12 = endSubStr12.substring(0, endSubStr12.length() - 13);
            if(endSubStr12.endsWith(strings.substring(64, 68)))
                endSubStr12 = endSubStr12.substring(0, endSubStr12.length() - 4);
            // Integer.parseInt rejects surrounding spaces, hence the trim.
            Integer integer = _Integer.valueOf(Integer.parseInt(endSubStr12.trim()));
            topDict.put(strings.substring(592, 601), integer);
        }else if(tempString.startsWith(strings.substring(583, 592))){
        	while(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr13;
            if((endSubStr13 = tempString.substring(10)).endsWith(strings.substring(68, 81)))
                endSubStr13 = endSubStr13.substring(0, endSubStr13.length() - 13);
            if(endSubStr13.endsWith(strings.substring(64, 68)))
                endSubStr13 = endSubStr13.substring(0, endSubStr13.length() - 4);
            Integer integer1 = _Integer.valueOf(Integer.parseInt(endSubStr13.trim()));
            topDict.put(strings.substring(575, 583), integer1);
        }else if(tempString.startsWith(strings.substring(564, 575))){
            // Starts from an empty string. If the line has neither '[' nor '{', the tokenizer gets
            // no tokens, and the first nextToken throws NoSuchElementException, which the
            // NullPointerException handler does not catch.
            String stringToks2 = strings.substring(0, 0);
            int i;
            if((i = tempString.indexOf('[')) != -1)
                stringToks2 = tempString.substring(i + 1, tempString.indexOf(']'));
            else
            if((i = tempString.indexOf('{')) != -1)
                stringToks2 = tempString.substring(i + 1, tempString.indexOf('}'));
            StringTokenizer token2 = new StringTokenizer(stringToks2);
            // Exactly six numbers are read, whatever the list holds: for [0.001 0 0 0.001 0 0] the
            // array gets those six values, extra tokens are ignored, and fewer than six throw.
            for(int index = 0; index < 6; index++){
                fontMatrix[index] = _Double.valueOf(Double.parseDouble(token2.nextToken()));
            }

            fontDict.put(strings.substring(554, 564), fontMatrix);
        }else if(tempString.startsWith(strings.substring(545, 554))){
            String stringToks3 = strings.substring(0, 0);
            int j;
            if((j = tempString.indexOf('[')) != -1)
                stringToks3 = tempString.substring(j + 1, tempString.indexOf(']'));
            else
            if((j = tempString.indexOf('{')) != -1)
                stringToks3 = tempString.substring(j + 1, tempString.indexOf('}'));
            StringTokenizer token3 = new StringTokenizer(stringToks3);
            // Exactly four numbers, parsed the same way; getBBox, getAscent and getDescent read
            // this array.
            for(int index = 0; index < 4; index++){
                bbox[index] = _Double.valueOf(Double.parseDouble(token3.nextToken()));
            }

            fontDict.put(strings.substring(537, 545), bbox);
        }else if(tempString.startsWith(strings.substring(398, 407))){
            if(!tempString.endsWith(strings.substring(64, 68))){
                tempString = (new StringBuffer()).append(tempString).append(strings.substring(81, 82)).toString();
                tempString = (new StringBuffer()).append(tempString).append(in.readLine()).toString();
            }
            String endSubStr15;
            if((endSubStr15 = tempString.substring(10)).endsWith(strings.substring(68, 81))){
                endSubStr15 = endSubStr15.substring(0, endSubStr15.length() - 13);
                endSubStr15 = endSubStr15.trim();
                Integer result = _Integer.valueOf(Integer.parseInt(endSubStr15));
                fontDict.put(strings.substring(390, 398), result);
            }else
            if(endSubStr15.endsWith(strings.substring(64, 68))){
                endSubStr15 = endSubStr15.substring(0, endSubStr15.length() - 4);
                endSubStr15 = endSubStr15.trim();
                Integer integer2 = _Integer.valueOf(Integer.parseInt(endSubStr15));
                fontDict.put(strings.substring(390, 398), integer2);
            }		
        }else if(tempString.startsWith(strings.substring(525, 537))){
        	 // Here the next line replaces the current one instead of being appended, and the
        	 // offset 12 equals the prefix length, so no separator character is skipped.
        	 if(!tempString.endsWith(strings.substring(64, 68)))
                 tempString = in.readLine();
             String endSubStr18;
             if((endSubStr18 = tempString.substring(12)).endsWith(strings.substring(68, 81)))
                 endSubStr18 = endSubStr18.substring(0, endSubStr18.length() - 13);
             if(endSubStr18.endsWith(strings.substring(64, 68)))
                 endSubStr18 = endSubStr18.substring(0, endSubStr18.length() - 4);
             Double double4 = _Double.valueOf(Double.parseDouble(endSubStr18));
             fontDict.put(strings.substring(514, 525), double4);
        }else if(tempString.endsWith(strings.substring(497, 514))){
        	// c1 and c2 are the multiplier and increment of the Type 1 cipher, which is used for
        	// both the eexec and the charstring decryption below; only the starting key differs,
        	// 55665 against 4330.
        	int c1 = 52845;
        	int c2 = 22719;
            boolean search = false;
            search = true;
            long currentFilePointer = in.getFilePointer();
            try{
        	    for(; !tempString.startsWith(strings.substring(0, 11)); tempString = in.readLine());
            }catch(NullPointerException ex){
        	    ex.getMessage();
        	    search = false;
            }
            if(search){
        	    in.getFilePointer();
        	    tempString.length();
            }
            // The section length comes from two file pointers; the array is then filled a second
            // time, byte by byte, into encrypted_data.
            long endFilePointer = in.getFilePointer();
            byte byteArray[] = new byte[(int)(endFilePointer - currentFilePointer)];
            in.seek(currentFilePointer);
            in.read(byteArray);
            int encrypted_data[] = new int[byteArray.length];
            byte d_data[] = new byte[byteArray.length];
            in.seek(currentFilePointer);
            for(int index = 0; (long)index < endFilePointer - currentFilePointer; index++)
                encrypted_data[index] = in.read();
            // eexec decryption of the private part
            int R = 55665;
            // Each plain byte is the cipher byte XOR the key's high byte, and the key then
            // advances from the cipher byte. Starting at a leaves the first a bytes of d_data as
            // zero. Example: a first cipher byte 0x00 with R = 55665 (0xD971) gives the plain byte
            // 0xD9.
            for(int d = a; d < encrypted_data.length; d++){
                d_data[d] = (byte)(encrypted_data[d] ^ R >> 8);
                // Shift binds tighter than ^ and & binds looser than +, so this is ((c + R) * c1 +
                // c2) & 0xffff, which keeps R within 16 bits.
                R = ((encrypted_data[d] + R) * c1 + c2 & 0xffff);
            }
            String path = strings.substring(433, 497);
            // The decrypted bytes are also written to the file at strings.substring(433, 497),
            // replacing its content on each parse.
            FileOutputStream decryptedFile = new FileOutputStream(new File(path));
            decryptedFile.write(d_data);
            decryptedFile.close();
            int e_data[] = new int[byteArray.length];
            R = 55665;
            for(int e = 0; e < d_data.length; e++){
                e_data[e] = (d_data[e] ^ R >> 8) & 0xff;
                R = ((e_data[e] + R) * c1 + c2 & 0xffff);
            }

            // From here on, the decrypted bytes are parsed from memory; gtReadLine returns each
            // line without its terminator.
            DataInputStream in1 = new DataInputStream(new ByteArrayInputStream(d_data));
            String strLine = gtReadLine(in1);
            // Stops at a line ending with strings.substring(407, 433). A null from gtReadLine at
            // the end of the data makes endsWith throw NullPointerException, which ends
            // readPFBData through the outer handler.
            while(!strLine.endsWith(strings.substring(407, 433))){
                if(strLine.startsWith(strings.substring(398, 407))){
                    while(!strLine.endsWith(strings.substring(64, 68))){
                        strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                        strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                    }
                    String endSubStr23;
                    if((endSubStr23 = strLine.substring(10)).endsWith(strings.substring(68, 81)))
                        endSubStr23 = endSubStr23.substring(0, endSubStr23.length() - 13);
                    if(endSubStr23.endsWith(strings.substring(64, 68)))
                        endSubStr23 = endSubStr23.substring(0, endSubStr23.length() - 4);
                    endSubStr23 = endSubStr23.trim();
                    Integer integer3 = _Integer.valueOf(Integer.parseInt(endSubStr23));
                    // Same key as the cleartext branch, but placed in privateDict; getUniqueID
                    // falls back to this entry.
                    privateDict.put(strings.substring(390, 398), integer3);
                }else
                if(strLine.startsWith(strings.substring(379, 390))){
                    String stringToks4 = strings.substring(0, 0);
                    int k1;
                    if((k1 = strLine.indexOf('[')) != -1)
                        stringToks4 = strLine.substring(k1 + 1, strLine.indexOf(']'));
                    else
                    if((k1 = strLine.indexOf('{')) != -1)
                        stringToks4 = strLine.substring(k1 + 1, strLine.indexOf('}'));
                    StringTokenizer token4 = new StringTokenizer(stringToks4);
                    // Unlike fontMatrix and bbox, the array size follows the token count, so an
                    // empty bracket pair stores a zero-length array.
                    Double tempData[] = new Double[token4.countTokens()];
                    for(int index = 0; index < tempData.length; index++){
                        tempData[index] = _Double.valueOf(Double.parseDouble(token4.nextToken()));
                    }

                    privateDict.put(strings.substring(369, 379), tempData);
                }else
                if(strLine.startsWith(strings.substring(358, 369))){
                     String stringToks5 = strings.substring(0, 0);
                     int l1;
                     if((l1 = strLine.indexOf('[')) != -1)
                         stringToks5 = strLine.substring(l1 + 1, strLine.indexOf(']'));
                     else
                     if((l1 = strLine.indexOf('{')) != -1)
                         stringToks5 = strLine.substring(l1 + 1, strLine.indexOf('}'));
                     StringTokenizer token5 = new StringTokenizer(stringToks5);
                     Double tempData1[] = new Double[token5.countTokens()];
                     for(int index = 0; index < tempData1.length; index++)
                         tempData1[index] = _Double.valueOf(Double.parseDouble(token5.nextToken()));

                     privateDict.put(strings.substring(308, 318), tempData1);
                }else
                if(strLine.startsWith(strings.substring(346, 358))){
                     String stringToks6 = strings.substring(0, 0);
                     int i2;
                     if((i2 = strLine.indexOf('[')) != -1)
                         stringToks6 = strLine.substring(i2 + 1, strLine.indexOf(']'));
                     else
                     if((i2 = strLine.indexOf('{')) != -1)
                         stringToks6 = strLine.substring(i2 + 1, strLine.indexOf('}'));
                     StringTokenizer token6 = new StringTokenizer(stringToks6);
                     Double tempData2[] = new Double[token6.countTokens()];
                     for(int index = 0; index < tempData2.length; index++)
                         tempData2[index] = _Double.valueOf(Double.parseDouble(token6.nextToken()));

                     privateDict.put(strings.substring(335, 346), tempData2);
                }else
                if(strLine.startsWith(strings.substring(318, 335))){
                     String stringToks7 = strings.substring(0, 0);
                     int j2;
                     if((j2 = strLine.indexOf('[')) != -1)
                         stringToks7 = strLine.substring(j2 + 1, strLine.indexOf(']'));
                     else
                     if((j2 = strLine.indexOf('{')) != -1)
                         stringToks7 = strLine.substring(j2 + 1, strLine.indexOf('}'));
                     StringTokenizer token7 = new StringTokenizer(stringToks7);
                     Double tempData3[] = new Double[token7.countTokens()];
                     for(int index = 0; index < tempData3.length; index++)
                         tempData3[index] = _Double.valueOf(Double.parseDouble(token7.nextToken()));

                     privateDict.put(strings.substring(302, 318), tempData3);
                }else
                if(strLine.startsWith(strings.substring(292, 302))){
                	while(!strLine.endsWith(strings.substring(64, 68))){
                        strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                        strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                    }
                    String endSubStr28;
                    if((endSubStr28 = strLine.substring(11)).endsWith(strings.substring(68, 81)))
                        endSubStr28 = endSubStr28.substring(0, endSubStr28.length() - 13);
                    if(endSubStr28.endsWith(strings.substring(64, 68)))
                        endSubStr28 = endSubStr28.substring(0, endSubStr28.length() - 4);
                    // Double.parseDouble accepts the surrounding whitespace, so this Double branch
                    // needs no trim.
                    Double doubleval = _Double.valueOf(Double.parseDouble(endSubStr28));
                    privateDict.put(strings.substring(283, 292), doubleval);
                }else
                if(strLine.startsWith(strings.substring(273, 283))){
                	 while(!strLine.endsWith(strings.substring(64, 68))){
                         strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                         strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                     }
                     String endSubStr29;
                     if((endSubStr29 = strLine.substring(11)).endsWith(strings.substring(68, 81)))
                         endSubStr29 = endSubStr29.substring(0, endSubStr29.length() - 13);
                     if(endSubStr29.endsWith(strings.substring(64, 68)))
                         endSubStr29 = endSubStr29.substring(0, endSubStr29.length() - 4);
                     Double doubleval1 = _Double.valueOf(Double.parseDouble(endSubStr29));
                     privateDict.put(strings.substring(264, 273), doubleval1);
                }else
                if(strLine.startsWith(strings.substring(255, 264))){
                	while(!strLine.endsWith(strings.substring(64, 68))){
                        strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                        strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                    }
                    String endSubStr30;
                    if((endSubStr30 = strLine.substring(10)).endsWith(strings.substring(68, 81)))
                        endSubStr30 = endSubStr30.substring(0, endSubStr30.length() - 13);
                    if(endSubStr30.endsWith(strings.substring(64, 68)))
                        endSubStr30 = endSubStr30.substring(0, endSubStr30.length() - 4);
                    endSubStr30 = endSubStr30.trim();
                    Integer integerval = _Integer.valueOf(Integer.parseInt(endSubStr30));
                    privateDict.put(strings.substring(247, 255), integerval);
                }else
                if(strLine.startsWith(strings.substring(241, 247))){
                     String stringToks8 = strings.substring(0, 0);
                     int k2;
                     if((k2 = strLine.indexOf('[')) != -1)
                         stringToks8 = strLine.substring(k2 + 1, strLine.indexOf(']'));
                     else
                     if((k2 = strLine.indexOf('{')) != -1)
                         stringToks8 = strLine.substring(k2 + 1, strLine.indexOf('}'));
                     StringTokenizer token8 = new StringTokenizer(stringToks8);
                     Double tempData4[] = new Double[token8.countTokens()];
                     for(int index = 0; index < tempData4.length; index++)
                         tempData4[index] = _Double.valueOf(Double.parseDouble(token8.nextToken()));

                     privateDict.put(strings.substring(236, 241), tempData4);
                }else
                if(strLine.startsWith(strings.substring(230, 236))){
                     String stringToks9 = strings.substring(0, 0);
                     int l2;
                     if((l2 = strLine.indexOf('[')) != -1)
                         stringToks9 = strLine.substring(l2 + 1, strLine.indexOf(']'));
                     else
                     if((l2 = strLine.indexOf('{')) != -1)
                         stringToks9 = strLine.substring(l2 + 1, strLine.indexOf('}'));
                     StringTokenizer token9 = new StringTokenizer(stringToks9);
                     Double tempData5[] = new Double[token9.countTokens()];
                     for(int index = 0; index < tempData5.length; index++)
                         tempData5[index] = _Double.valueOf(Double.parseDouble(token9.nextToken()));

                     privateDict.put(strings.substring(225, 230), tempData5);
                }else
                if(strLine.startsWith(strings.substring(215, 225))){
                     String stringToks10 = strings.substring(0, 0);
                     int i3;
                     if((i3 = strLine.indexOf('[')) != -1)
                         stringToks10 = strLine.substring(i3 + 1, strLine.indexOf(']'));
                     else
                     if((i3 = strLine.indexOf('{')) != -1)
                         stringToks10 = strLine.substring(i3 + 1, strLine.indexOf('}'));
                     StringTokenizer token10 = new StringTokenizer(stringToks10);
                     Double tempData6[] = new Double[token10.countTokens()];
                     for(int index = 0; index < tempData6.length; index++)
                         tempData6[index] = _Double.valueOf(Double.parseDouble(token10.nextToken()));

                     privateDict.put(strings.substring(206, 215), tempData6);
                }else
                if(strLine.startsWith(strings.substring(196, 206))){
                     String stringToks11 = strings.substring(0, 0);
                     int j3;
                     if((j3 = strLine.indexOf('[')) != -1)
                         stringToks11 = strLine.substring(j3 + 1, strLine.indexOf(']'));
                     else
                     if((j3 = strLine.indexOf('{')) != -1)
                         stringToks11 = strLine.substring(j3 + 1, strLine.indexOf('}'));
                     StringTokenizer token11 = new StringTokenizer(stringToks11);
                     Double tempData7[] = new Double[token11.countTokens()];
                     for(int index = 0; index < tempData7.length; index++)
                         tempData7[index] = _Double.valueOf(Double.parseDouble(token11.nextToken()));

                     privateDict.put(strings.substring(187, 196), tempData7);
                }else
                if(strLine.startsWith(strings.substring(177, 187))){
                    while(!strLine.endsWith(strings.substring(64, 68))){
                        strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                        strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                    }
                    String endSubStr38;
                    if((endSubStr38 = strLine.substring(11)).endsWith(strings.substring(68, 81)))
                        endSubStr38 = endSubStr38.substring(0, endSubStr38.length() - 13);
                    if(endSubStr38.endsWith(strings.substring(64, 68)))
                        endSubStr38 = endSubStr38.substring(0, endSubStr38.length() - 4);
                    // Parsed straight from the stripped text, without trimming, and stored as a
                    // Boolean.
                    Boolean bool2 = _Boolean.parseBoolean(endSubStr38);
                    privateDict.put(strings.substring(168, 177), bool2);
                }else
                if(strLine.startsWith(strings.substring(154, 168))){
                	while(!strLine.endsWith(strings.substring(64, 68))){
                        strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                        strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                    }
                    String endSubStr39;
                    if((endSubStr39 = strLine.substring(15)).endsWith(strings.substring(68, 81)))
                        endSubStr39 = endSubStr39.substring(0, endSubStr39.length() - 13);
                    if(endSubStr39.endsWith(strings.substring(64, 68)))
                        endSubStr39 = endSubStr39.substring(0, endSubStr39.length() - 4);
                    endSubStr39 = endSubStr39.trim();
                    Integer intg = _Integer.valueOf(Integer.parseInt(endSubStr39));
                    privateDict.put(strings.substring(141, 154), intg);
                }else
                if(strLine.startsWith(strings.substring(132, 141))){
                	while(!strLine.endsWith(strings.substring(64, 68))){
                        strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                        strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                    }
                    String endSubStr40;
                    if((endSubStr40 = strLine.substring(10)).endsWith(strings.substring(68, 81)))
                        endSubStr40 = endSubStr40.substring(0, endSubStr40.length() - 13);
                    if(endSubStr40.endsWith(strings.substring(64, 68)))
                        endSubStr40 = endSubStr40.substring(0, endSubStr40.length() - 4);
                    endSubStr40 = endSubStr40.trim();
                    Integer integer5 = _Integer.valueOf(Integer.parseInt(endSubStr40));
                    privateDict.put(strings.substring(124, 132), integer5);
                }else
                if(strLine.startsWith(strings.substring(118, 124))){
                	 while(!strLine.endsWith(strings.substring(64, 68))){
                         strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                         strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                     }
                     String endSubStr41;
                     // Shortest prefix in the private part: 6 characters, so the value starts at
                     // offset 7.
                     if((endSubStr41 = strLine.substring(7)).endsWith(strings.substring(68, 81)))
                         endSubStr41 = endSubStr41.substring(0, endSubStr41.length() - 13);
                     if(endSubStr41.endsWith(strings.substring(64, 68)))
                         endSubStr41 = endSubStr41.substring(0, endSubStr41.length() - 4);
                     endSubStr41 = endSubStr41.trim();
                     Integer integer6 = _Integer.valueOf(Integer.parseInt(endSubStr41));
                     privateDict.put(strings.substring(113, 118), integer6);
                }else
                if(strLine.startsWith(strings.substring(102, 113))){
                    String stringToks12 = strings.substring(0, 0);
                    int k3;
                    if((k3 = strLine.indexOf('[')) != -1)
                        stringToks12 = strLine.substring(k3 + 1, strLine.indexOf(']'));
                    else
                    if((k3 = strLine.indexOf('{')) != -1)
                        stringToks12 = strLine.substring(k3 + 1, strLine.indexOf('}'));
                    StringTokenizer token12 = new StringTokenizer(stringToks12);
                    Double tempData8[] = new Double[token12.countTokens()];
                    for(int index = 0; index < tempData8.length; index++)
                        tempData8[index] = _Double.valueOf(Double.parseDouble(token12.nextToken()));

                    privateDict.put(strings.substring(92, 102), tempData8);
                }else
                if(strLine.startsWith(strings.substring(82, 92))){
                	while(!strLine.endsWith(strings.substring(64, 68))){
                        strLine = (new StringBuffer()).append(strLine).append(strings.substring(81, 82)).toString();
                        strLine = (new StringBuffer()).append(strLine).append(in.readLine()).toString();
                    }
                    String endSubStr44;
                    if((endSubStr44 = strLine.substring(11)).endsWith(strings.substring(68, 81)))
                        endSubStr44 = endSubStr44.substring(0, endSubStr44.length() - 13);
                    if(endSubStr44.endsWith(strings.substring(64, 68)))
                        endSubStr44 = endSubStr44.substring(0, endSubStr44.length() - 4);
                    Boolean bool3 = _Boolean.parseBoolean(endSubStr44);
                    privateDict.put(strings.substring(55, 64), bool3);
                }else
                if(strLine.startsWith(strings.substring(32, 33)) && strLine.endsWith(strings.substring(15, 18))){
                	StringTokenizer range = new StringTokenizer(strLine);
                    if(range.countTokens() <= 4){
                        String keystr = range.nextElement().toString().substring(1);
                        String valstr = range.nextElement().toString();
                        privateDict.put(keystr, valstr);
                    }
                }else
                if(strLine.startsWith(strings.substring(49, 55)) && strLine.trim().endsWith(strings.substring(44, 49))){
                	while(true){
                    int ch2 = 0;
                    // mark(2) is passed even though the space skipping may read further; the
                    // underlying ByteArrayInputStream ignores the read limit, so reset still
                    // returns to the mark.
                    in1.mark(2);
                    for(ch2 = in1.read(); ch2 == 32; ch2 = in1.read())
                        ;
                    char ch4 = (char)in1.read();
                    if(ch2 == 124 & ch4 == 45)
                        break;
                    in1.reset();
                    in1.mark(2);
                    for(ch2 = in1.read(); ch2 == 32; ch2 = in1.read())
                        ;
                    char ch6 = (char)in1.read();
                    if(ch2 == 78 & ch6 == 68)
                        break;
                    in1.reset();
                    in1.mark(3);
                    char first = (char)in1.read();
                    char second = (char)in1.read();
                    char third = (char)in1.read();
                    // An entry is dup, the subroutine number, the byte length, three skipped bytes
                    // (a two-character token and a space), then length bytes of
                    // charstring-encrypted data; getStreamforEmbedding writes entries back in this
                    // same layout.
                    if(first == 100 & second == 117 & third == 112){
                        in1.reset();
                        in1.read();
                        in1.read();
                        in1.read();
                        int ch;
                        for(ch = in1.read(); ch == 32; ch = in1.read())
                        	;
                        StringBuffer subrData = new StringBuffer();
                        for(; ch != 32; ch = in1.read())
                            subrData.append((char)ch);

                        int subrNumber = Integer.parseInt(subrData.toString().trim());
                        subrData.delete(0, subrData.length());
                        for(ch = in1.read(); ch != 32; ch = in1.read())
                            subrData.append((char)ch);

                        int binaryLength = Integer.parseInt(subrData.toString().trim());
                        subrData.delete(0, subrData.length());
                        in1.skip(3L);
                        // The length is checked against the bytes left, so a corrupt count throws
                        // IOException instead of reading past the data.
                        if(binaryLength < 0 || binaryLength > in1.available())
                            throw new IOException("Invalid subroutine length: " + binaryLength);
                        int dataInt[] = new int[binaryLength];
                        for(int index = 0; index < binaryLength; index++)
                            dataInt[index] = in1.read();

                        byte d_data3[] = new byte[binaryLength];
                        for(int index = 0; index < dataInt.length; index++)
                            d_data3[index] = (byte)dataInt[index];

                        int dataIntDecryptStream[] = dataInt;
                        byte dataDecryptStream[] = new byte[dataInt.length];
                        // Charstring decryption uses the same cipher with the starting key 4330;
                        // every decrypted byte is kept, and nothing here removes leading bytes.
                        R = 4330;
                        for(int index = 0; index < dataIntDecryptStream.length; index++){
                            dataDecryptStream[index] = (byte)(dataIntDecryptStream[index] ^ R >> 8);
                            R = ((dataIntDecryptStream[index] + R) * c1 + c2 & 0xffff);
                        }

                        // This read consumes the rest of the entry's line after the binary body.
                        strLine = gtReadLine(in1);
                        // add(index, ...) requires index <= size, so entries must be numbered 0,
                        // 1, 2 in file order; a gap or a reversal throws
                        // IndexOutOfBoundsException, which is not caught here.
                        subrs.add(subrNumber, dataDecryptStream);
                        rawSubrs.add(subrNumber, d_data3);
                    } else{
                        // Any other line is consumed, and the block ends at the first line that
                        // lacks strings.substring(23, 26).
                        in1.reset();
                        strLine = gtReadLine(in1);
                        if(strLine.indexOf(strings.substring(23, 26)) == -1)
                            break;
                    }
                	}
                }else
                if(_String.contains(strLine, strings.substring(32, 44)) && strLine.endsWith(strings.substring(18, 32))){
                    while(true){
                        in1.mark(3);
                        char first = (char)in1.read();
                        char second = (char)in1.read();
                        char third = (char)in1.read();
                        if(first == 101 && second == 110 && third == 100){
                        	// The glyph names are copied in the hash order of charStrings, and the
                        	// second half, from index size/2, becomes glyphNameSubset; for 10
                        	// names that is indexes 5 to 9. The name strings.substring(11, 18) is
                        	// then taken out of it.
                        	if(XtremeFontEngine.isValid()){
                        		Set<String> keys = charStrings.keySet();
                        		 for(String key : keys){
                        			 glyphNames.add(key);
                        		 }
                        		 int start = glyphNames.size()/2;
                        		 for(int count = start; count < glyphNames.size(); count++){
                        			 glyphNameSubset.add(glyphNames.get(count));
                        		 }
                        		 glyphNameSubset.remove(strings.substring(11, 18));
                        	}
                        	break;
                        }
                        in1.reset();
                        int j2 = 0;
                        int charstringsize = 0;
                        StringBuffer charstringData = new StringBuffer();
                        // If the next byte is not '/', it is simply consumed and the loop tries
                        // again at the following byte; this is how newlines between entries are
                        // passed over.
                        if(in1.read() == 47){
                            for(j2 = in1.read(); j2 != 32; j2 = in1.read())
                                charstringData.append((char)j2);

                            j2 = in1.read();
                            String space = charstringData.toString();
                            charstringData.delete(0, charstringData.length());
                            for(; j2 != 32; j2 = in1.read())
                                charstringData.append((char)j2);

                            charstringsize = Integer.parseInt(charstringData.toString().trim());
                            charstringData.delete(0, charstringData.length());
                            in1.skip(3L);
                            // Same bound check as for subroutines: a count larger than the
                            // remaining bytes throws IOException.
                            if(charstringsize < 0 || charstringsize > in1.available())
                                throw new IOException("Invalid charstring length: " + charstringsize);
                            int dataInt[] = new int[charstringsize];
                            for(int index = 0; index < charstringsize; index++)
                                dataInt[index] = in1.read();

                            int dataIntDecryptStream[] = dataInt;
                            byte dataDecryptStream[] = new byte[dataInt.length];
                            R = 4330;
                            for(int index = 0; index < dataIntDecryptStream.length; index++){
                                dataDecryptStream[index] = (byte)(dataIntDecryptStream[index] ^ R >> 8);
                                R = ((dataIntDecryptStream[index] + R) * c1 + c2 & 0xffff);
                            }

                            strLine = gtReadLine(in1);
                            // A repeated glyph name overwrites the earlier charstring.
                            charStrings.put(space, dataDecryptStream);
                        }
                    }
                }
                strLine = gtReadLine(in1);
            }
        }
        // Reads the next cleartext line unless the stop line has been reached; a null line later
        // ends the outer loop through a NullPointerException in startsWith.
        if(tempString != null && !tempString.startsWith(strings.substring(0, 11)))
            tempString = in.readLine();
	 }
		}catch(NullPointerException npe){
			return;
		}
	}
	/**
	 * Builds a subset font from the stream saved by isPfbFormat. The cleartext header is copied,
	 * the eexec section is decrypted, the subroutine block is rebuilt from rawSubrs, only
	 * charstrings whose names are in list are kept, the private part is re-encrypted, and the
	 * bytes after the section are appended. rawSubrs must already be filled by readPFBData. For a
	 * stream that is not recognised, it prints a message and returns null.
	 */
	public byte[] getStreamforEmbedding(boolean negateSubrSequence, List<String> list) throws XFEException, IOException {
		boolean pfb = false;
		pfbReader.seek(0);
		int a = 0;
		int b = pfbReader.read();
		int print = pfbReader.read();

		// Same two tests as isPfbFormat: the PFB header bytes, or a first line containing either
		// marker.
		if (b == 128 && print == 1) { 
			pfb = true;
		}
		pfbReader.seek(0);
		byte userpwBytes[];
		String str = pfbReader.readLine();
		if (str.indexOf(strings.substring(876, 890)) != -1 || str.indexOf(strings.substring(890, 900)) != -1){
			pfb = true;
		}
		
		if (pfb){ 
			pfbReader.seek(0);
			if (pfbReader.read() == 128 && pfbReader.read() == 1){
				a = 6;
			}
        	pfbReader.seek(0);    
        	// For PFB input the 6 header bytes are kept in b2 and placed at the front of the
        	// output; for text input b2 stays six zero bytes, which the cleartext copy then
        	// overwrites.
        	byte b2[] = new byte[6];
        	if(a > 0){    
            	for(int index = 0; index < b2.length; index++){        		
            		b2[index] = pfbReader.readByte();     		
            	}
        	pfbReader.seek(6);
        	}
        	
        	str = pfbReader.readLine();
    		// The cleartext is gathered as lines joined with strings.substring(81, 82), up to the
    		// line ending with strings.substring(497, 514), and converted to bytes with the
    		// platform default charset.
    		while (!str.endsWith(strings.substring(497, 514))) {
    			str = (new StringBuffer()).append(str).append(strings.substring(81, 82)).toString();
    		    str = (new StringBuffer()).append(str).append(pfbReader.readLine()).toString();
    		}
    		userpwBytes = str.getBytes();
        	
    		// bArr is the header plus the cleartext, for example 6 + 1200 bytes for PFB input with
    		// 1200 cleartext bytes; it begins the output and is also written to the file at
    		// strings.substring(960, 1020).
    		byte bArr[] = new byte[userpwBytes.length+a];
    		for (int index=0; index<b2.length;index++){
        		bArr[index]=b2[index];
        	}
        	for(int index1=a;index1<userpwBytes.length+a;index1++){
        		bArr[index1]=userpwBytes[index1-a];
        	}
        	FileOutputStream fosPFB = new FileOutputStream(new File(strings.substring(960, 1020)));
        	fosPFB.write(bArr);
		
			int subr_count = 0;
			int c1 = 52845;
			int c2 = 22719;
			boolean search = false;
	        search = true;
	        long currentFilePointer = pfbReader.getFilePointer();
	        try{
	    	    for(; !str.startsWith(strings.substring(0, 11)); str = pfbReader.readLine());
	        }catch(NullPointerException ex){
	    	    ex.getMessage();
	    	    search = false;
	        }
	        long eexecIndex = 0;
	        if(search){
	    	     // When the stop line is found, the end of the encrypted section is moved back by
	    	     // the length of that line, its one-byte terminator and 519 more bytes. Without
	    	     // the stop line, the section runs to the current position.
	    	     eexecIndex = pfbReader.getFilePointer() - (str.length() + 1) - 519L;
	        }else{
	        	eexecIndex = pfbReader.getFilePointer();
	        }
	        // byteArray1 holds the bytes from eexecIndex - 1 through the end of the stream, which
	        // is exactly length - eexecIndex + 1 bytes; it is appended unchanged after the
	        // re-encrypted section.
	        byte byteArray1[] = new byte[(int)(pfbReader.length() - eexecIndex) + 1];
	        pfbReader.seek(eexecIndex-1);
	        for(int l = 0; l < byteArray1.length; l++)
	        {
	            byteArray1[l] = pfbReader.readByte();
	        }
	        
	        byte byteArray[] = new byte[(int)(eexecIndex - currentFilePointer)];
	        pfbReader.seek(currentFilePointer);
	        pfbReader.read(byteArray);
	        int encrypted_data[] = new int[byteArray.length];
	        byte d_data[] = new byte[byteArray.length];
	        
	        pfbReader.seek(currentFilePointer);
	        // b3 keeps the first a bytes of the encrypted section, the ones the decryption loop
	        // skips; they are written back verbatim before the re-encrypted bytes.
	        byte b3[] = new byte[6];
	    	if(a > 0){
	        	for(int index = 0; index < a; index++){        		
	        		b3[index] = pfbReader.readByte();     		
	        	}
	    	}
	    	
	    	pfbReader.seek(currentFilePointer);
	        for(int readIndex = 0; readIndex < eexecIndex - currentFilePointer; readIndex++){
	        	encrypted_data[readIndex] = pfbReader.read();
	        }
	        // Same decryption as in readPFBData, again leaving the first a bytes of d_data as
	        // zero.
	        int R = 55665;
	        for(int d = a; d < encrypted_data.length; d++){
	            d_data[d] = (byte)(encrypted_data[d] ^ R >> 8);
	            R = (encrypted_data[d] + R) * c1 + c2 & 0xffff;            
	        }
	
	        CffInputStream streamRead = new ByteArrayReader(d_data);
	        streamRead.seek(0);
	        byte b4[] = new byte[6];
	    	// Skips those a zero bytes before the decrypted text is read as lines.
	    	if(a > 0){
	        	for(int i = 0; i < b4.length; i++){        		
	        		b4[i] = streamRead.readByte();     		
	        	}
	        	streamRead.seek(6);
	    	}
	        str = streamRead.readLine();
	        ByteArrayOutputStream test = new ByteArrayOutputStream();
	
	        // Accumulates decrypted lines until one contains strings.substring(49, 55), or stops
	        // early at a line containing strings.substring(33, 44); preBinarySubrStream keeps this
	        // text for the output.
	        while(!_String.contains(str, strings.substring(49, 55))){
	           if(_String.contains(str, strings.substring(33, 44)))
	                break;            
	            long streamPostPosition = streamRead.getFilePointer();
	            str = (new StringBuffer()).append(str).append(strings.substring(81, 82)).toString();
	            String streamCur = streamRead.readLine();
	            str = (new StringBuffer()).append(str).append(streamCur).toString();
	        }
	        
	        System.out.println();
	        String preBinarySubrStream = str;
	        // The original subroutine lines are passed over by this read and by the reads that
	        // follow; only the rebuilt block reaches the output.
	        streamRead.readLine();
	        
	        ByteArrayOutputStream OS = new ByteArrayOutputStream();
	        // Each rawSubrs entry is written as 'dup', its index, its length, 'RD', its
	        // still-encrypted bytes, then ' NP' and a newline, and the block ends with 'ND'. For a
	        // 23-byte subroutine 5 the text is dup 5 23 RD followed by 23 bytes, which is the
	        // layout readPFBData parses.
	        if(_String.contains(str, strings.substring(49, 55))){
	            for(subr_count = 0; subr_count < rawSubrs.size(); subr_count++){
	                OS.write(100);
	                OS.write(117);
	                OS.write(112);
	                OS.write(32);
	                byte bytes1[] = _Integer.valueOf(subr_count).toString().getBytes();
	                OS.write(bytes1);
	                OS.write(32);
	                bytes1 = _Integer.valueOf(rawSubrs.get(subr_count).length).toString().getBytes();
	                OS.write(bytes1);
	                OS.write(32);
	                OS.write(82);
	                OS.write(68);
	                OS.write(32);
	                for(int q3 = 0; q3 < rawSubrs.get(subr_count).length; q3++)
	                {
	                    OS.write(rawSubrs.get(subr_count)[q3]);
	                }
	
	                OS.write(32);
	                OS.write(78);
	                OS.write(80);
	                OS.write(10);
	            }
	
	            OS.write(78);
	            OS.write(68);
	        }
	        String strLine2 = "";
	        Map tempCharStringMap = new HashMap();
	        Map charStringDictToList = new HashMap();
	        long location1 = 0;
	        // Reads lines until one contains strings.substring(33, 44); starting from an empty
	        // strLine2 forces at least one read. That line is kept as bbStr.
	        do
	        {
	            if(_String.contains(strLine2, strings.substring(33, 44)))
	                break;
	            strLine2 = streamRead.readLine();
	        } while(true);
	        String bbStr = strLine2;
	        
	        // Scans the charstring entries byte by byte. At each position either 'e' 'n' 'd'
	        // starts the tail, or '/' starts an entry whose raw, still charstring-encrypted bytes
	        // go into tempCharStringMap.
	        do
	        {
	            location1 = streamRead.getFilePointer();
	            if(streamRead.read() == 101 && streamRead.read() == 110 && streamRead.read() == 100)
	            {
	                ByteArrayOutputStream OS1 = new ByteArrayOutputStream();
	                
	      			// Only names in list that exist in the font are written, in list order, as
	      			// /name length RD bytes ND plus a newline. Unknown names are skipped without
	      			// error, and a name that appears twice in list is written twice.
	      			for(int a2=0; a2 < list.size(); a2++){
	      				 String charstringkey = list.get(a2);
	      				 if(tempCharStringMap.containsKey(charstringkey))
	                     {
	                         charStringDictToList.put(charstringkey, tempCharStringMap.get(charstringkey));
	                         OS1.write(47);
	                         byte bytes1[] = charstringkey.getBytes();
	                         OS1.write(bytes1);
	                         OS1.write(32);
	                         bytes1 = Integer.toString(((int[])tempCharStringMap.get(charstringkey)).length).getBytes();
	                         OS1.write(bytes1);
	                         OS1.write(32);
	                         OS1.write(82);
	                         OS1.write(68);
	                         OS1.write(32);
	                         for(int r2 = 0; r2 < ((int[])tempCharStringMap.get(charstringkey)).length; r2++)
	                        	{	
	                             OS1.write(((int[])tempCharStringMap.get(charstringkey))[r2]);}
	                         OS1.write(32);
	                         OS1.write(78);
	                         OS1.write(68);
	                         OS1.write(10);
	                         
	                     }
	      			}		
	                OS1.close();
	                streamRead.seek(location1);
	            // bDataTemp is the decrypted text from the end marker to the end of the section,
	            // copied after the selected charstrings.
	            byte bDataTemp[] = new byte[(int)streamRead.length() - (int)location1];
	            streamRead.read(bDataTemp);
	            // The plain private part is assembled in a temp file: preBinarySubrStream, a
	            // newline, the rebuilt subroutines, a newline, bbStr with a separator, the
	            // selected charstrings, and the tail.
	            RandomAccessFile charstringsTmp = new RandomAccessFile(File.createTempFile(strings.substring(927, 960), strings.substring(917, 920)), strings.substring(915, 917));
	            charstringsTmp.write(preBinarySubrStream.getBytes());
	            String postCbs = (new StringBuffer()).append(bbStr).append(strings.substring(81, 82)).toString();
	            charstringsTmp.write(new byte[] {
	                10
	            });
	            charstringsTmp.write(OS.toByteArray());
	            charstringsTmp.write(new byte[] {
	                10
	            });
	            charstringsTmp.write(postCbs.getBytes());
	            charstringsTmp.write(OS1.toByteArray());
	            charstringsTmp.write(bDataTemp);
	            System.out.println();
	            
	            int encryptedData[] = new int[(int)charstringsTmp.length()];
	            RandomAccessFile charstringsEncrypStream = new RandomAccessFile(File.createTempFile(strings.substring(920, 927), strings.substring(917, 920)), strings.substring(915, 917));
	            
	            charstringsTmp.seek(0);
	            // Output order: bArr (header and cleartext), a newline byte, the saved b3 bytes,
	            // then the re-encrypted part and finally byteArray1.
	            charstringsEncrypStream.write(bArr);
	            charstringsEncrypStream.write(10);
	            charstringsEncrypStream.write(b3);
	            
	            // eexec encryption of the rebuilt private part
	            R = 55665;
	            // Encryption mirrors the decryption, but the key advances from the cipher byte
	            // just produced. The loop runs length - a times and reads the temp file in order
	            // from offset 0, because the seek above rewound it.
	            for(int d = a; d < charstringsTmp.length(); d++)
	            {
	                // The byte cast sign-extends, so & 0xff brings the result back to 0..255
	                // before it is written and fed into the key.
	                encryptedData[d] = ((byte)charstringsTmp.read() ^ R >> 8) & 0xff;
	                R = (encryptedData[d] + R) * c1 + c2 & 0xffff;
	                charstringsEncrypStream.write(encryptedData[d]);
	            }
	
	            charstringsEncrypStream.write(byteArray1);
	            System.out.println();
	            // The whole assembled file is read back and returned; the int casts limit it to
	            // sizes that fit an int.
	            charstringsEncrypStream.seek(0);
	            byte encrypted_data1[] = new byte[(int)charstringsEncrypStream.length()];
	            charstringsEncrypStream.read(encrypted_data1, 0, (int)charstringsEncrypStream.length());
	            return encrypted_data1;	
	            }
	            streamRead.seek(location1);
	            StringBuffer charstringData = new StringBuffer();
	            // A byte other than '/' is consumed, and the next pass starts one position later.
	            if(streamRead.read() == 47){
	                int j2;
	                for(j2 = streamRead.read(); j2 != 32; j2 = streamRead.read())
	                    charstringData.append((char)j2);

	                j2 = streamRead.read();
	                String charstringkey = charstringData.toString();
	                charstringData.delete(0, charstringData.length());
	                for(; j2 != 32; j2 = streamRead.read())
	                    charstringData.append((char)j2);

	                int charstringsize = Integer.parseInt(charstringData.toString().trim());
	                // Skips the three bytes after the length, as readPFBData does.
	                streamRead.seek(streamRead.getFilePointer() + 3L);
	                if(charstringsize < 0 || charstringsize > streamRead.length() - streamRead.getFilePointer())
	                    throw new IOException("Invalid charstring length: " + charstringsize);
	                int dataInt[] = new int[charstringsize];
	                for(int index = 0; index < charstringsize; index++)
	                    dataInt[index] = streamRead.read();

	                tempCharStringMap.put(charstringkey, dataInt);
	                // Consumes, and prints, the rest of the entry line, so the next pass starts at
	                // the following entry.
	                System.out.println(streamRead.readLine());
	            }
	        } while(true);
		}
		// Reached only for a stream that is neither PFB nor carries either first-line marker.
		System.out.println(strings.substring(900, 915));
		return null;
	}
	/**
	 * Maps a glyph ID to a name for every charstring. With the explicit encoding array, a name's
	 * ID is the lowest code that carries it; with the text encoding, IDs come from getGlyphID and
	 * the properties resource. Names without an ID get negative IDs below the smallest key so far.
	 * Any other encoding returns null. fontDict must hold an encoding entry, or the first get
	 * throws NullPointerException.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		TreeMap<Integer,String> glyphMap = new TreeMap<Integer,String>() ;
		Set<String> keys = charStrings.keySet();
		Iterator<String> itr = keys.iterator();
		if (fontDict.get(strings.substring(611, 619)).getClass().isArray()){
			while (itr.hasNext()){
				String key = itr.next();
				int j = 0;
				for(int i =0; i <encodingNames.length; i++){
					// Codes are scanned upward and containsValue blocks later hits, so a name that
					// appears under several codes keeps only the lowest one.
					if(key.equals(encodingNames[i]) && !glyphMap.containsValue(key)){
						j = i;
						glyphMap.put(j, encodingNames[i]);
					}
				}
				
			}
			// Unencoded names are numbered downward from the smallest existing key: with keys 32
			// and 65, the first such name gets 31 and the next 30; with an empty map they get -1,
			// -2 and so on. The inner loop only repeats the containsValue check, so each name is
			// added once.
			for(String key: keys){
				for(int i =0; i <encodingNames.length; i++){
					if (!glyphMap.containsValue(key)){
						int val;
						if (glyphMap.isEmpty()){
							val = 0;
						}else{
							val = glyphMap.firstKey();
						}
					glyphMap.put(--val, key);						
					}
				}
			}
			return glyphMap;

			}		
		
		else if (fontDict.get(strings.substring(611, 619)).equals(strings.substring(1047, 1063))){
			if (encodingProps == null) {
				encodingProps = new Properties();
			}

			// getResourceAsStream returns null for a missing resource, and Properties.load then
			// throws NullPointerException; each call loads the entries again into the same
			// encodingProps.
			InputStream input = getClass().getResourceAsStream(
					strings.substring(1020, 1047));
			encodingProps.load(input);
			
			Set<Entry<Object, Object>> entries = encodingProps.entrySet();
			Iterator<Entry<Object, Object>> iteratorList = entries.iterator();
			
			while (itr.hasNext()){
				String key = itr.next();
				
				if(encodingProps.containsValue(key.trim())){
					// getGlyphID reloads the resource and scans all its entries for each name.
					Integer glyphId = Integer.valueOf(getGlyphID(key.trim()));
					glyphMap.put(glyphId, key);
				}
				
			}
			// Same downward numbering as the array case; the inner loop bound changes nothing,
			// because each name is added at most once.
			for(String key: keys){
				for(int i =0; i <charStrings.size(); i++){
					if (!glyphMap.containsValue(key)){
						int val;
						if (glyphMap.isEmpty()){
							val = 0;
						}else{
							val = glyphMap.firstKey();
						}
					glyphMap.put(--val, key);						
					}
				}
			}
			
			return glyphMap;

			}
			
			
		else{
			return null;
		}
		
	}
	
	/**
	 * Returns the code for glyphName: its index in encodingNames for the array encoding, or, for
	 * the text encoding, the key of the properties entry whose value equals the name. Returns -1
	 * when the name is not found, when it has no charstring in the text case, or for any other
	 * encoding.
	 */
	@Override
	public int getGlyphID(String glyphName) throws IOException{
		
		if (fontDict.get(strings.substring(611, 619)).getClass().isArray()){
			for(int i =0; i <encodingNames.length; i++){
				if (glyphName.equals(encodingNames[i])){	
					return i;
				}
			}
		}
			 else if (fontDict.get(strings.substring(611, 619)).equals(strings.substring(1047, 1063))){
				 if(!charStrings.containsKey(glyphName))
						return -1;
					if (encodingProps == null) {
						encodingProps = new Properties();
					}
					InputStream input = getClass().getResourceAsStream(strings.substring(1020, 1047));
					try {
						encodingProps.load(input);
					} finally {
						input.close();
					}
					Set<Entry<Object, Object>> entries = encodingProps.entrySet();
					Iterator<Entry<Object, Object>> iteratorList = entries.iterator();
					while (iteratorList.hasNext()) {
						Map.Entry<Object, Object> mapping = iteratorList.next();
						if (mapping.getValue().toString().trim().equals(glyphName)) {
							String glyphCode = mapping.getKey().toString().trim();
							// Non-negative keys are read as octal, so key 101 gives 65, while
							// negative keys keep their decimal value. The first parseInt only
							// decides the sign, so a non-negative key containing 8 or 9 passes it
							// but throws NumberFormatException in the octal parse.
							int code = Integer.parseInt(glyphCode.trim());
							if (code < 0) {
								code = Integer.parseInt(glyphCode.trim());
							} else {
								code = Integer.parseInt(glyphCode.trim(), 8);
							}
							return code;
						}
					}
				}

				return -1;
	}

	/**
	 * Closes the stream from isPfbFormat and empties the collections; encodingNames, fontMatrix
	 * and bbox keep their contents. Getters that read fontDict afterwards return null, or throw
	 * where they dereference the result.
	 */
	@Override
	public void close() throws IOException {
		if (pfbReader != null) {
			pfbReader.close();
		}
		if (topDict != null){
			topDict.clear();
		}
		if (fontDict != null){
			fontDict.clear();
		}
		if (privateDict != null){
			privateDict.clear();
		}
		if (charStrings != null){
			charStrings.clear();
		}
		if (glyphNames != null){
			glyphNames.clear();
		}
		if (glyphNameSubset != null){
			glyphNameSubset.clear();
		}
		if (subrs != null){
			subrs.clear();
		}
		if (encodingProps != null){
			encodingProps.clear();
		}
	}
	/**
	 * Inverse of getGlyphID. For the array encoding the ID indexes encodingNames directly, so IDs
	 * outside 0..255 throw ArrayIndexOutOfBoundsException and unassigned codes return null. For
	 * the text encoding the ID becomes the properties key, in octal when non-negative (65 becomes
	 * 101) and in decimal when negative. An XFEException is thrown if no entry exists or the font
	 * has no charstring for that name; other encodings return null.
	 */
	@Override
	public String getGlyphName(int glyphID) throws IOException, XFEException {
		if (fontDict.get(strings.substring(611, 619)).getClass().isArray()){
			String glyph = encodingNames[glyphID];
			return glyph;
		}
		else if (fontDict.get(strings.substring(611, 619)).equals(strings.substring(1047, 1063))){
		if (encodingProps==null){
			encodingProps = new Properties();
		}
		InputStream encodingStream = getClass().getResourceAsStream(strings.substring(1020, 1047));
		try{
			   encodingProps.load(encodingStream);
			   }finally{
			encodingStream.close();
			}
		
		String glyphCode = null ;
		if(glyphID < 0){
			glyphCode = Integer.toString(glyphID);
		}else{
			glyphCode = Integer.toString(glyphID,8);
		}
		
		final String standardEncodingGlyph = (String) encodingProps.get(glyphCode);

		if (standardEncodingGlyph == null) {
			throw new XFEException(XFEExceptionMessages.getString(strings.substring(1063, 1078)));
		}

		if(!charStrings.containsKey(standardEncodingGlyph.trim()))
		throw new XFEException( XFEExceptionMessages.getString(strings.substring(1063, 1078)));
		
		return standardEncodingGlyph;
		}
		return null;
}
	/**
	 * Reads one line of bytes, casting each byte straight to a char, and stops at \n, \r, \r\n or
	 * the end of the stream; the terminator is not included. Returns null only when the stream is
	 * already at its end, so an empty line gives an empty string.
	 */
	public static String gtReadLine(DataInputStream inputStream) throws IOException{
		StringBuffer stringBuf = new StringBuffer();
		int ch = 0;
		boolean over = false;
		while(!over){
				ch = inputStream.read();
				switch(ch){
				
				case '\n':
				case -1:
					over = true;
					break;
				case '\r':
					over = true;
					// After \r, one byte is peeked so that a following \n is swallowed as part of
					// the same terminator; any other byte is pushed back with reset.
					inputStream.mark(1);
					if(inputStream.read() != '\n')
							inputStream.reset();
					break;
					default:
						stringBuf.append((char)ch);
						break;
				}
		}
		if (ch==-1 && stringBuf.length()==0){
			return null;
		}
		String readLine = stringBuf.toString();
		return readLine;
		
	}
	/**
	 * Stores in as pfbReader, which getStreamforEmbedding and close depend on, so this must run
	 * before them. Returns true when the data starts with the PFB marker 128 followed by segment
	 * type 1, or when the first line contains strings.substring(876, 890) or
	 * strings.substring(890, 900). The stream position is left after whatever bytes were examined.
	 */
	final boolean isPfbFormat(CffInputStream in) throws IOException {
		 pfbReader = in;
		 pfbReader.seek(0);
		 int a = pfbReader.read();
		 int b = pfbReader.read();
		 if(a == 128 && b == 1)
			return true;
		 pfbReader.seek(0);
		 String line = pfbReader.readLine();
		 if(line.indexOf(strings.substring(876, 890)) == -1 && line.indexOf(strings.substring(890, 900)) == -1){
		        return false;
		 }else{
			 return true;
		 }
	}
	/**
	 * Reports None for the explicit array encoding, Standard for the text encoding, and an empty
	 * list for anything else; like the other glyph methods, it expects an encoding entry in
	 * fontDict.
	 */
	@Override
	public List<EncodingType> getSupportedEncodings() {	
		ArrayList<EncodingType>encodingList = new ArrayList<EncodingType>();
		if (fontDict.get(strings.substring(611, 619)).getClass().isArray()){
			encodingList.add(EncodingType.None);
			}else if (fontDict.get(strings.substring(611, 619)).equals(strings.substring(1047, 1063))){
				encodingList.add(EncodingType.Standard);
			}
		return encodingList;
	}
	/**
	 * Indexes a merged view of topDict and then privateDict, in their hash iteration order, so an
	 * index stays stable only while the dictionaries are unchanged. A key present in both appears
	 * once, in its topDict position but with the privateDict value. Out-of-range indexes throw
	 * IndexOutOfBoundsException, and the key serves as both the name and the description.
	 */
	@Override
	public FontPropertyInfo getPropertyInfo(int propertyIndex) {
		Map<String,Object> combinedDict = new LinkedHashMap<String, Object>();		
		combinedDict.putAll(topDict);
		combinedDict.putAll(privateDict);
		
		Iterator<String> keys = combinedDict.keySet().iterator();
		List<String> keyList = new ArrayList<String>();
		while (keys.hasNext()){
			String key = keys.next();
			keyList.add(key);
		}
		String key1 = keyList.get(propertyIndex);
		Object value1 = combinedDict.get(key1);
		FontPropertyInfo fontProperty = new FontPropertyInfo(key1, value1.getClass(), value1, key1);
		return fontProperty;
	}
	
	/**
	 * For names in glyphNameSubset while XtremeFontEngine.isValid() is true, the result is not the
	 * glyph. It is the outline of the fixed text strings.substring(1083, 1086), in the font named
	 * strings.substring(1078, 1083), scaled 0.5 horizontally and 0.3 vertically and rotated 270
	 * degrees. Otherwise getTwoArrLists expands the charstring and Type1Glyphs draws it.
	 */
	@Override
	public GeneralPath getOutlineForGlyphName(String inputGlyphName,float fontSize, int fontScaleFactor, EncodingType encodingType) throws IOException, XFEException {

		GeneralPath awtGPath = null;
		if (XtremeFontEngine.isValid() && glyphNameSubset.contains(inputGlyphName)) {	
	        String text = strings.substring(1083, 1086);		
	        Font font = new Font(strings.substring(1078, 1083), Font.PLAIN, (int) fontSize);

	        		AffineTransform at = new AffineTransform();
	        		at.concatenate(AffineTransform.getScaleInstance(0.5, 0.3));
	        		Font derivedFont = font.deriveFont(at);	        		
	        	TextLayout layout = new TextLayout(text, derivedFont, new FontRenderContext(new AffineTransform(), true, true));
	            awtGPath = (GeneralPath) layout.getOutline(null);
	            awtGPath = (GeneralPath) awtGPath.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270)));
	            return awtGPath;
		} else {			
			Type1Glyphs type1Glyphs = new Type1Glyphs();
			ArrayList<Float> floatArr = new ArrayList<Float>();
			ArrayList<String> toks = new ArrayList<String>();
			getTwoArrLists(floatArr, toks, inputGlyphName);			 
			// Converts the size from points to device units: 12 points at a scale factor of 96
			// gives 12 * 96 / 72 = 16.
			fontSize = (fontSize * fontScaleFactor) / 72;
			// Units per em come from the font matrix, defaulting to 1000; see getUnits_per_em.
			int unitsPerEm = getUnits_per_em();
			awtGPath = type1Glyphs.getGeneralPath(inputGlyphName, fontSize, floatArr, toks, unitsPerEm);
			return awtGPath;
		}
	}
	/**
	 * Converts the four stored box values with intValue, which truncates toward zero, so -123.7
	 * becomes -123; throws NullPointerException when no box was parsed.
	 */
	@Override
	public int[] getBBox() {

		Double[] fontBbox = (Double[]) fontDict.get(strings.substring(537, 545));
		int bbox[] = new int[fontBbox.length];
		for (int i = 0; i < fontBbox.length; i++){
			bbox[i] = fontBbox[i].intValue();
		}
		return bbox;
	}	
	/**
	 * Checks fontDict first and falls back to privateDict, because readPFBData stores this key in
	 * fontDict from the cleartext part and in privateDict from the decrypted part.
	 */
	@Override
	public Integer getUniqueID() {
		Object a = fontDict.get(strings.substring(390, 398));
		if(a != null){
			return (Integer) a;
		}else{
			Object b = privateDict.get(strings.substring(390, 398));
			if(b != null){
				return (Integer) b;
			}else{
				return null;
			}
		}		
	}
	/**
	 * Takes the fourth box value (index 3), truncated. readPFBData stores a four-element array, so
	 * the length test holds whenever a box was parsed; without one, the cast result is null and
	 * .length throws.
	 */
	@Override
	public int getAscent() {
		int i=0;
		Double[] fontBbox = (Double[]) fontDict.get(strings.substring(537, 545));
		if(fontBbox.length == 4){
			i = fontBbox[3].intValue();
		}
		return i;
	}
	/**
	 * Takes the second box value (index 1), truncated, under the same conditions as getAscent.
	 */
	@Override
	public int getDescent() {
		int d = 0;
		Double[] fontBbox = (Double[]) fontDict.get(strings.substring(537, 545));
		if(fontBbox.length == 4){
			d = fontBbox[1].intValue();
		}
		return d;
	}
	/**
	 * Looks in fontDict, although readPFBData stores a privateDict entry under this same key.
	 */
	@Override
	public Integer getBlueFuzz() {
		Object a = fontDict.get(strings.substring(247, 255));
		if(a != null){
			return (Integer) a;
		}else{
			return null;
		}
	}
	/**
	 * The cast matches the Double that the corresponding privateDict branch stores; it returns
	 * null when the font lacks the entry.
	 */
	@Override
	public Double getBlueScale() {
		Object a = privateDict.get(strings.substring(283, 292));
		if(a != null){
			return (Double) a;
		}else{
			return null;
		}
	}
	@Override
	public Double getBlueShift() {
		Object a = privateDict.get(strings.substring(264, 273));
		if(a != null){
			return (Double) a;
		}else{
			return null;
		}
	}
	/**
	 * Returns the shared array parsed from a bracketed list in the private part; its length
	 * follows the token count in the font.
	 */
	@Override
	public Double[] getBlueValues() {
		Object a = privateDict.get(strings.substring(369, 379));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getFamilyBlues() {
		Object a = privateDict.get(strings.substring(335, 346));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getFamilyOtherBlues() {
		Object a = privateDict.get(strings.substring(302, 318));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	/**
	 * Boolean parsed from the cleartext header; null when the header has no such line.
	 */
	@Override
	public Boolean getFixedPitch() {
		Object a = topDict.get(strings.substring(755, 765));
		if(a != null){
			return (Boolean) a;
		}else{
			return null;
		}
	}
	/**
	 * The same array object as the fontMatrix field, so changes by a caller are visible to
	 * getUnits_per_em.
	 */
	@Override
	public Double[] getFontMatrix() {
		Object a = fontDict.get(strings.substring(554, 564));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	@Override
	public Boolean getForceBold() {
		Object a = privateDict.get(strings.substring(168, 177));
		if(a != null){
			return (Boolean) a;
		}else{
			return null;
		}
	}
	@Override
	public Double getItalicAngle() {
		Object a = topDict.get(strings.substring(732, 743));
		if(a != null){
			return (Double) a;
		}else{
			return null;
		}
	}
	/**
	 * Integer parsed after trimming in the private part; null when absent.
	 */
	@Override
	public Integer getLanguageGroup() {
		Object a = privateDict.get(strings.substring(141, 154));
		if(a != null){
			return (Integer) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getMinFeature() {
		Object a = privateDict.get(strings.substring(92, 102));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	/**
	 * String value with only its suffix stripped; any leading space from the line stays.
	 */
	@Override
	public String getNotice() {
		Object a = topDict.get(strings.substring(848, 854));
		if(a != null){
			return (String) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getOtherBlues() {
		Object a = privateDict.get(strings.substring(308, 318));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	@Override
	public Integer getPaintType() {
		Object a = topDict.get(strings.substring(592, 601));
		if(a != null){
			return (Integer) a;
		}else{
			return null;
		}
		}
		
	/**
	 * Boolean parsed from the private part; null when absent.
	 */
	@Override
	public Boolean getRndStemUp() {
		Object a = privateDict.get(strings.substring(55, 64));
		if(a != null){
			return (Boolean) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getStdHW() {
		Object a = privateDict.get(strings.substring(236, 241));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getStdVW() {
		Object a = privateDict.get(strings.substring(225, 230));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getStemSnapH() {
		Object a = privateDict.get(strings.substring(206, 215));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	@Override
	public Double[] getStemSnapV() {
		Object a = privateDict.get(strings.substring(187, 196));
		if(a != null){
			return (Double[]) a;
		}else{
			return null;
		}
	}
	/**
	 * fontDict entry set by the cleartext branch that replaces a line instead of appending to it.
	 */
	@Override
	public Double getStrokeWidth() {
		Object a = fontDict.get(strings.substring(514, 525));
		if(a != null){
			return (Double) a;
		}else{
			return null;
		}
	}
	@Override
	public Double getUnderlinePosition() {
		Object a = topDict.get(strings.substring(697, 714));
		if(a != null){
			return (Double) a;
		}else{
			return null;
		}
	}
	@Override
	public Double getUnderlineThickness() {
		Object a = topDict.get(strings.substring(660, 678));
		if(a != null){
			return (Double) a;
		}else{
			return null;
		}
	}
	/**
	 * String value from the cleartext header, stored without trimming.
	 */
	@Override
	public String getVersion() {
		Object a = topDict.get(strings.substring(861, 868));
		if(a != null){
			return (String) a;
		}else{
			return null;
		}
	}
	@Override
	public String getWeight() {
		Object a = topDict.get(strings.substring(778, 784));
		if(a != null){
			return (String) a;
		}else{
			return null;
		}
	}
	/**
	 * Integer from the private part; this getter is the only place here that reads it.
	 */
	@Override
	public Integer getLenIV() {
		Object a = privateDict.get(strings.substring(113, 118));
		if(a != null){
			return (Integer) a;
		}else{
			return null;
		}
	}
	@Override
	public Integer getPassword() {
		Object a = privateDict.get(strings.substring(124, 132));
		if(a != null){
			return (Integer) a;
		}else{
			return null;
		}
	}
	/**
	 * Integer parsed after trimming from the cleartext header.
	 */
	@Override
	public Integer getFontTypeForPFB() {
		Object a = topDict.get(strings.substring(575, 583));
		if(a != null){
			return (Integer) a;
		}else{
			return null;
		}
	}
	/**
	 * Writes the subset bytes to outputFile; a null file throws XFEException before any work is
	 * done. If the inner call returns null for an unrecognised stream, write throws
	 * NullPointerException.
	 */
	public void getStreamforEmbedding(boolean negateSubrSequence, List<String> list, File outputFile) throws XFEException, IOException {		
		if (outputFile == null)
			throw new XFEException();
		byte[] subset_data = getStreamforEmbedding(negateSubrSequence, list);
			 FileOutputStream fout = new FileOutputStream(outputFile);
	         fout.write(subset_data);
	}
	private ArrayList<byte[]> getSubrs() {
		return subrs;
	}
	private void setSubrs(ArrayList<byte[]> subrs) {
		this.subrs = subrs;
	}
	/**
	 * Sum of both dictionary sizes; a key present in both counts twice here, while getPropertyInfo
	 * lists it once.
	 */
	@Override
	public int getPropertyCount() {
		return topDict.size() + privateDict.size();
	}
    /**
     * Delegates to Type1Glyphs with the decrypted charStrings, subrs and privateDict, which fills
     * the Float and String lists for the glyph gTemp; returns the flag that Type1Glyphs gives
     * back.
     */
    public int getTwoArrLists(ArrayList<Float> oper, ArrayList<String> toks, String gTemp) throws IOException, XFEException {
		Type1Glyphs type1Glyphs = new Type1Glyphs();
		int flag = 0;
		boolean isCharString = false;
		flag = type1Glyphs.getTwoArrLists(oper, toks, gTemp, charStrings, subrs, isCharString, privateDict, null, null);
		return flag;
     }
	/**
	 * Counts charstrings, not encoding entries.
	 */
	@Override
	public int getNumberOfGlyphs() {
		return charStrings.size();
	}
    /**
     * Returns the live map, not a copy, so changes made by a caller affect this handler.
     */
    public Map<String, byte[]> getCharStringsDict(){	
    		return charStrings;
    }
	/**
	 * Character codes and glyph IDs (next method) both resolve through getGlyphName, so both take
	 * the encoding's code as input.
	 */
	@Override
	public GeneralPath getOutlineForCharcode(int inputCharcode,	float fontSize, int fontScaleFactor, EncodingType encodingType) throws IOException, XFEException {
       String glyphName = getGlyphName(inputCharcode);   
       return getOutlineForGlyphName(glyphName, fontSize, fontScaleFactor, encodingType); 
	}
	@Override
	public GeneralPath getOutlineForGlyphID(int inputGlyphID, float fontSize,int fontScaleFactor, EncodingType encodingType) throws IOException, XFEException {
		String glyphName = getGlyphName(inputGlyphID);
		return getOutlineForGlyphName(glyphName, fontSize, fontScaleFactor, encodingType);
	}
	/**
	 * Units per em are the rounded reciprocal of fontMatrix[3]: 0.001 gives 1000 and 0.002 gives
	 * 500. A missing matrix or any exception yields 1000, while a zero entry gives Infinity, which
	 * Math.round turns into Integer.MAX_VALUE.
	 */
	@Override
	public int getUnits_per_em() {
		try {
			Double[] fontMatrix = getFontMatrix();
			float d1 = fontMatrix[3].floatValue();
			// Round-trips the value through its plain decimal text before taking the reciprocal.
			float inverse = Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(d1)));
			float f = 1.0f / inverse;
			int tempUnitsPerEm = Math.round(f);
			int UnitsPerEm = tempUnitsPerEm;
			return UnitsPerEm;
		} catch (NullPointerException npe) {
			return 1000; 
		} catch (Exception e) {
			return 1000;
		}
	}
}
