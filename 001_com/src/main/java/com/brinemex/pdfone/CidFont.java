/*
 * Turns the string operands drawn with a CID-keyed font into Unicode text or glyph ids, using code
 * maps that CMapParser fills from a ToUnicode stream, an inline or streamed mapping (source,
 * cmapBuffer) or a named mapping (cmapName, or a name composed from namePrefix and fontName).
 * getCIDTextForNonEmbFont, getCIDTextForEmbFont, getEncodedTextForNonEmbFont and
 * getCIDToGIDMappedText first call buildCidMaps or buildToUnicodeMap. Those builders fill the
 * shared map fields and skip all work once a map field is non-null, so the setters must run before
 * the first conversion. The text methods then use mapCidCodes when the two-byte or one-byte code
 * maps are usable, or fall back to decodeHexText, which only unpacks the raw codes. Both can fill
 * a caller's caToLoc map from each output character to the hex code it came from.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Keeps per-font mapping state; the map fields double as "already built" flags, because the
 * builders test only whether they are null, not whether they hold entries.
 */
class CidFont extends SimpleFontBase
{
		/**
		 * Used as BYTES_PER_CODE * 2 = 4 hex digits, the target width when two-byte and most
		 * one-byte codes are recorded in caToLoc; the hex path for one-byte codes uses
		 * BYTES_PER_CODE alone, giving 2 digits.
		 */
		static final int BYTES_PER_CODE   = 2;
		static final int SINGLE_BYTE_CODE = 1;
		
		/**
		 * Stored from the constructor argument; none of this class's conversion methods read it.
		 */
		int subfontIndex;
		private String fontName,
		               namePrefix = "";
		/**
		 * wideCodeMap is keyed by two-byte codes and narrowCodeMap by one-byte codes; each value
		 * is an Integer (one output char) or an int[] (several chars). encodedMap is only read by
		 * getEncodedTextForNonEmbFont. Null means not built yet.
		 */
		private HashMap wideCodeMap,
		                narrowCodeMap,
		                encodedMap;
		/**
		 * Only consulted by buildToUnicodeMap, where three of its four branches require it to be
		 * true.
		 */
		private boolean cidEncoded;
        /**
         * Holds two bytes per CID, high byte first, so CID n is read at offsets 2n and 2n+1. It is
         * checked on every call rather than cached, so it may be set at any time.
         */
        private ByteBuffer cidToGidBuffer;
        private ByteBuffer cmapBuffer;
		/**
		 * Either a String holding the mapping table itself or a ByteBuffer holding a referenced
		 * stream; any other type is ignored by the builders.
		 */
		private Object source;
		private String cmapName;
		private boolean useBuiltinMap;
		private int writingMode;
		private int codeLength;

		/**
		 * Builds a font backed by an AWT Font; leading starts at 4 and the name fields start
		 * empty.
		 */
		public CidFont(Font font, int subfontIndex)
		{
			this.fontName       = "";
			this.codeLength     = 0;
			this.font           = font;
			this.isFontProcessorFont = false;
			this.leading        = 4;
			this.subfontIndex   = subfontIndex;
		}

		/**
		 * Same defaults as the AWT constructor, but marks the font as backed by a
		 * FontProcessorFont.
		 */
		public CidFont(FontProcessorFont fontToMap, int fontIndex)
		{
			this.fontName = "";
			this.codeLength = 0;
			this.fontProcessorFont = fontToMap;
			this.isFontProcessorFont = true;
			this.leading = 4;
			this.subfontIndex = fontIndex;
		}
		
        /**
         * Order of choice: a non-empty ToUnicode map leads to decodeHexText, so the raw codes are
         * returned and that map is not applied here; otherwise non-empty wide or narrow maps lead
         * to mapCidCodes; otherwise decodeHexText again.
         */
        protected String getCIDTextForNonEmbFont(String hexText, boolean isHex, HashMap caToLoc) 
            throws PdfException
        {
            buildToUnicodeMap();
            if ((charCodeToUnicodeMap != null) && (!charCodeToUnicodeMap.isEmpty()))
            {
            	return decodeHexText(hexText, isHex, caToLoc);
            }
            if (((wideCodeMap != null) && (wideCodeMap.size() != 0)) || ((narrowCodeMap != null) && (narrowCodeMap.size() > 0)))
            {
                return mapCidCodes(hexText, isHex, caToLoc);
            }
            return decodeHexText(hexText, isHex, caToLoc);
        }

        /**
         * When a CID-to-GID buffer is set, any non-null code map (even an empty one) selects
         * mapCidCodes. Without the buffer, at least one map must hold entries.
         */
        protected String getCIDTextForEmbFont(String hexText, boolean isHex, HashMap caToLoc) throws PdfException
		{
			buildCidMaps();
			if(cidToGidBuffer != null)
			{
	            if((wideCodeMap != null) || (narrowCodeMap != null))
	            {
	            	return mapCidCodes(hexText, isHex, caToLoc);
				}
	            else
	            {
	            	return decodeHexText(hexText, isHex, caToLoc);
	            }
			}
			if(((wideCodeMap != null) && (wideCodeMap.size() > 0)) || ((narrowCodeMap != null) && (narrowCodeMap.size() > 0)))
			{
				return mapCidCodes(hexText, isHex, caToLoc);
			}

			return decodeHexText(hexText, isHex, caToLoc);
		}

		protected String getEncodedTexForEmbFont(String encodedHexText)
		{
			return null;
		}
		
		/**
		 * A non-empty ToUnicode map takes priority. Next, a non-empty wideCodeMap switches to
		 * encodedMap, which buildToUnicodeMap fills in the same branches that fill the wide map.
		 * Otherwise the text is returned unchanged.
		 */
		protected String getEncodedTextForNonEmbFont(String fontEncodedHexText) throws PdfException
		{
			buildToUnicodeMap();
			if ((charCodeToUnicodeMap != null) && (!charCodeToUnicodeMap.isEmpty()))
			{
				return mapCharsThroughMap(charCodeToUnicodeMap, fontEncodedHexText);
			}
			else if((wideCodeMap != null) && (!wideCodeMap.isEmpty()))
            {
                return mapCharsThroughMap(encodedMap, fontEncodedHexText);
            }
			else
			{
				return fontEncodedHexText;
			}	
		}

		/**
		 * Treats each char as one code. For example, with the map {0x41 -> 0x61}, the text "A\0B"
		 * gives "aB": A is mapped, the null char is dropped and B, having no entry, is kept.
		 */
		private String mapCharsThroughMap(HashMap codeMap, String fontEncodedHexText)
		{
		    StringBuffer finalUnicode = new StringBuffer();
		    int ia;
            for (int i = 0; i < fontEncodedHexText.length(); i++)
            {
                char firstCode = fontEncodedHexText.charAt(i);
                if (firstCode != '\0') // null characters are dropped
                {
                    Object mappedObj;
                    if ((mappedObj = codeMap.get(new Integer(firstCode))) != null)
                    {
                        if(mappedObj instanceof Integer)
                        {
                            finalUnicode.append((char)((Integer)mappedObj).intValue()); // a single code
                        }
                        else // an array of codes
                        {
                            int[] codes = (int[])mappedObj;
                            for(ia = 0; ia < codes.length; ia++)
                            {
                                finalUnicode.append((char)codes[ia]);
                            }
                        }
                    }
                    else
                    {
                        finalUnicode.append(fontEncodedHexText.charAt(i)); // unmapped char is kept
                    }
                }
            }

		    return finalUnicode.toString();
		}
		
		/**
		 * In raw mode each char is one byte. A pair is tried first as a two-byte code, then its
		 * first byte alone as a one-byte code. In hex mode a two-digit code is tried first in the
		 * narrow map and only then extended to four digits for the wide map.
		 */
		private String mapCidCodes(String hexText, boolean isHex, HashMap caToLoc)
		{
		    String hexCode; // first byte followed by padding, or both bytes of a two-byte code
		    String partHexCode; // first byte only
			int intCode;
			int length = hexText.length(); 
			StringBuffer encodedText = new StringBuffer();
			// Also the loop cursor. In raw mode it is advanced once when a pair is formed and once
			// more only if the wide map matches, so a miss consumes just one byte.
			int ca = 0; // byte offset where code is encountered
			char ch;
			String temp = "";

			if(!isHex)
			{
				while (ca < length)
				{
					PdfPrinter.decodeString("");
					partHexCode = Integer.toHexString(hexText.charAt(ca));
					hexCode = partHexCode + PdfGraphicsState.unscramble("");
					if ((ca + 1) < length)
					{
						ca++;
						// Combines the current and previous chars as high and low byte; for
						// example 0x81 then 0x40 gives 0x8140.
						hexCode = Integer.toHexString(hexText.charAt(ca - 1) << 8 | hexText.charAt(ca));
						ch = (char)Integer.parseInt(hexCode, 16);
	                    Object mappedObj;
						if ((mappedObj = wideCodeMap.get(new Integer(ch))) != null) // try as two-byte sequence
						{
		                    if(mappedObj instanceof Integer)
		                    {
				                encodedText.append((char)((Integer)mappedObj).intValue()); // a single code
				    			// numExtraZeros is how far the hex code falls short of four
				    			// digits; that many prefixes are prepended before the code is
				    			// stored as the char's location.
				    			int numExtraZeros = BYTES_PER_CODE * 2 - hexCode.length(); // two bytes
				    			for(int i = 0; i < numExtraZeros; i++)
				    				hexCode = PdfPrinter.decodeString("") +  hexCode;
				    			if(caToLoc != null)
				    				caToLoc.put(new String(String.valueOf((char)((Integer)mappedObj).intValue())), new String(hexCode));
		                    }
		                    else // an array of codes
		                    {
								int[] codes = (int[])mappedObj;
								for(int i = 0; i < codes.length; i++)
								{
				                    encodedText.append((char)codes[i]); // a single code
				        			if(caToLoc != null)
				        			{
				        				// Only the first char of a multi-char mapping carries the
				        				// source code; the rest get an empty location, so the code
				        				// is counted once.
				        				if(i == 0)
				        					caToLoc.put(new String(String.valueOf((char)codes[i])), new String(hexCode));
				        				else
				        					caToLoc.put(new String(String.valueOf((char)codes[i])), "");
				        			}
								}
		                    }
		                    // Consumes the second byte of the matched pair; together with the
		                    // earlier increment the next loop starts two bytes on.
		                    ca++;
		                    continue;
						}
						// it may be a one-byte code
						ch = (char)Integer.parseInt(partHexCode, 16);
						if ((mappedObj = narrowCodeMap.get(new Integer(ch))) != null)
						{
		                    if(mappedObj instanceof Integer)
		                    {
								encodedText.append((char)((Integer)mappedObj).intValue()); // a single code
		        				int numExtraZeros = BYTES_PER_CODE * 2 - partHexCode.length();
		        				for(int i = 0; i < numExtraZeros; i++)
		        					partHexCode = PdfGraphicsState.unscramble("") + partHexCode;
		        				if(caToLoc != null)
		        					caToLoc.put(new String(String.valueOf((char)((Integer)mappedObj).intValue())), new String(partHexCode));
		        				continue;
		                    }
							int[] codes = (int[])mappedObj;
							for(int i = 0; i < codes.length; i++)
							{
			                    encodedText.append((char)codes[i]); // a single code
			        			if(caToLoc != null)
			        			{
			        				if(i == 0)
			        					caToLoc.put(new String(String.valueOf((char)codes[i])), new String(partHexCode));
			        				else
			        					caToLoc.put(new String(String.valueOf((char)codes[i])), "");
			        			}
							}
							continue;
						}
						// unmapped code is kept as it is
						encodedText.append(ch);
						if(caToLoc != null)
							caToLoc.put(new String(String.valueOf(ch)), new String(partHexCode));
						continue;
					}
					// last character to be read
					ch = (char)Integer.parseInt(hexCode, 16);
					Object mappedObj;
					if ((mappedObj = wideCodeMap.get(new Integer(ch))) != null) // try as two-byte sequence
					{
	                    if(mappedObj instanceof Integer)
	                    {
							encodedText.append((char)((Integer)mappedObj).intValue()); // a single code
			    			int numExtraZeros = BYTES_PER_CODE * 2 - hexCode.length();
			    			for(int i = 0; i < numExtraZeros; i++)
			    				hexCode = PdfPrinter.decodeString("") +  hexCode;
			    			if(caToLoc != null)
			    				caToLoc.put(new String(String.valueOf((char)((Integer)mappedObj).intValue())), new String(hexCode));
	                    }
	                    else
	                    {		
							int[] codes = (int[])mappedObj;
							for(int i = 0; i < codes.length; i++)
							{
			                    encodedText.append((char)codes[i]); // a single code
			        			if(caToLoc != null)
			        			{
			        				if(i == 0)
			        					caToLoc.put(new String(String.valueOf((char)codes[i])), new String(hexCode));
			        				else
			        					caToLoc.put(new String(String.valueOf((char)codes[i])), "");
			        			}
							}
	                    }
					}
					else // it may be a one-byte code
					{
						ch = (char)Integer.parseInt(partHexCode, 16);
						if ((mappedObj = narrowCodeMap.get(new Integer(ch))) != null)
						{
		                    if(mappedObj instanceof Integer)
		                    {
								encodedText.append((char)((Integer)mappedObj).intValue()); // a single code

			        			int numExtraZeros = BYTES_PER_CODE * 2 - partHexCode.length();
			        			for(int i = 0; i < numExtraZeros; i++)
			        				partHexCode = PdfGraphicsState.unscramble("") + partHexCode;
			        			if(caToLoc != null)
			        				caToLoc.put(new String(String.valueOf((char)((Integer)mappedObj).intValue())), new String(partHexCode));
		                    }
		                    else
		                    {		
								int[] codes = (int[])mappedObj;
								for(int i = 0; i < codes.length; i++)
								{
				                    encodedText.append((char)codes[i]); // a single code
				        			if(caToLoc != null)
				        			{
				        				if(i == 0)
				        					caToLoc.put(new String(String.valueOf((char)codes[i])), new String(partHexCode));
				        				else
				        					caToLoc.put(new String(String.valueOf((char)codes[i])), "");
				        			}
								}
		                    }
						}
						else // unmapped code is kept as it is
						{
							encodedText.append(ch);
							if(caToLoc != null)
								caToLoc.put(new String(String.valueOf(ch)), new String(partHexCode));
						}
					}
					// Advances past the final byte, which ends the loop.
					ca++;
				}
			}
			else // if(!isHex)
			{
				// we may get a string like "<EF091409>" if there are no spaces
				// but with spaces this will look like "<EF 13>" or "<12 B2 653F>"
				ca = 1; // first char is '<'
				
				// Example: for "<8140>" the length is 6, so caMax is 5 and the loop stops once ca
				// reaches the closing '>'.
				int caMax = hexText.length() -1; // i.e., at '>'
				while(ca < caMax && hexText.charAt(ca) != '>')
				{
					temp +=  "" + hexText.charAt(ca);
					ca++;
					if(hexText.charAt(ca) != '>')
					{
						temp += "" + hexText.charAt(ca);
						ca++;
					}
					else
					{
						temp += PdfPrinter.decodeString("");
						ca += 3;
					}
					intCode = Integer.parseInt(temp, 16);
					hexCode = temp;
	                Object mappedObj;
					// Unlike the raw path, the one-byte lookup comes first; a matching two-digit
					// code is never extended to four digits.
					if ((mappedObj = narrowCodeMap.get(new Integer(intCode))) != null) // try as one-byte code
					{
						int numExtraZeros = BYTES_PER_CODE - hexCode.length();
						for(int i = 0; i < numExtraZeros; i++)
							hexCode = PdfGraphicsState.unscramble("") + hexCode;
	                    if(mappedObj instanceof Integer)
	                    {
							encodedText.append((char)((Integer)mappedObj).intValue()); // a single code
							if(caToLoc != null)
								caToLoc.put(new String(String.valueOf((char)((Integer)mappedObj).intValue())), new String(hexCode));
	                    }
	                    else
	                    {		
							int[] codes = (int[])mappedObj;
							for(int i = 0; i < codes.length; i++)
							{
			                    encodedText.append((char)codes[i]); // a single code
			        			if(caToLoc != null)
			        			{
			        				if(i == 0)
			        					caToLoc.put(new String(String.valueOf((char)codes[i])), new String(hexCode));
			        				else
			        					caToLoc.put(new String(String.valueOf((char)codes[i])), "");
			        			}
							}
	                    }
					}
					else // try as two-byte sequence
					{
						// Trace for "<8140>" when 0x81 is not in the narrow map: digits '4' and
						// '0' are appended to give "8140", ca moves to 5 and the wide map is
						// consulted.
						if(hexText.charAt(ca) == '>')
						{
							hexCode += PdfPrinter.decodeString("");
							ca += 2;
						}
						else
						{
							hexCode += "" + hexText.charAt(ca);
							ca++;
							if(hexText.charAt(ca) == '>')
							{
								// Three digits before '>' get a trailing '0', so "<814>" is looked
								// up as 0x8140.
								hexCode += "" + '0';
								ca++;
							}
							else
							{
								hexCode += "" + hexText.charAt(ca);
								ca++;
							}
						}
						intCode = Integer.parseInt(hexCode, 16);
						// A code found in neither map adds nothing to the output or to caToLoc.
						if ((mappedObj = wideCodeMap.get(new Integer(intCode))) != null)
						{
							int numExtraZeros = BYTES_PER_CODE * 2 - hexCode.length();
							for(int i = 0; i < numExtraZeros; i++)
								hexCode = PdfGraphicsState.unscramble("") + hexCode;
		                    if(mappedObj instanceof Integer)
		                    {
								encodedText.append((char)((Integer)mappedObj).intValue()); // a single code
								if(caToLoc != null)
									caToLoc.put(new String(String.valueOf((char)((Integer)mappedObj).intValue())), new String(hexCode));
		                    }
		                    else
		                    {		
								int[] codes = (int[])mappedObj;
								for(int i = 0; i < codes.length; i++)
								{
				                    encodedText.append((char)codes[i]); // a single code
				        			if(caToLoc != null)
				        			{
				        				if(i == 0)
				        					caToLoc.put(new String(String.valueOf((char)codes[i])), new String(hexCode));
				        				else
				        					caToLoc.put(new String(String.valueOf((char)codes[i])), "");
				        			}
								}
		                    }
						}
					}
					// Resets the digit buffer so that each code starts fresh.
					temp = "";
				}
			}
			return encodedText.toString(); 
		}

	    /**
	     * Unpacks codes without any map. In raw mode each pair of chars forms one code: chars 0x30
	     * and 0x41 give hex "30" + "41", which is 0x3041. In hex mode each group of up to four
	     * digits forms one char: "<30413042>" gives 0x3041 and 0x3042.
	     */
	    private String decodeHexText(String hexText, boolean isHex, HashMap caToLoc)
	    {
		    StringBuffer encodedText = new StringBuffer();
		    String hexCode;
		    String partHexCode; // two bytes of a code
			int intCode;
			String temp = "";

			if(!isHex)
			{
				int length = hexText.length(); 
				String ch;
				for (int ca = 0; ca < length; ca++)
				{
					PdfPrinter.decodeString("");
					temp = PdfGraphicsState.unscramble("");
					ch = Integer.toHexString(hexText.charAt(ca));
					if ((ca + 1) < length)
					{
						temp = Integer.toHexString(hexText.charAt(ca + 1));
					}
					// Keeps a low byte such as 0x05 at two digits, so that it cannot merge with
					// the high byte into a shorter number.
					if (temp.length() == 1)
					{
						temp = PdfPrinter.decodeString("") + temp;
					}
					partHexCode = ch + temp;
					char code = (char)Integer.parseInt(partHexCode, 16);
					encodedText.append(code);
					int numExtraZeros = BYTES_PER_CODE * 2  - partHexCode.length();
					for(int i = 0; i < numExtraZeros; i++)
						partHexCode = PdfGraphicsState.unscramble("") + partHexCode;
					if(caToLoc != null)
						caToLoc.put(new String(String.valueOf(code)), new String(partHexCode));
					// Together with the loop increment, this moves two chars per code; for an odd
					// length the last char pairs with the default value set at the start of the
					// iteration.
					ca++; // two characters are read per code
				}
			}
			else
			{
				int ca = 1; // first char is '<'
				int caMax = hexText.length() - 1; // i.e., at '>'
				// Each pass reads up to four digits. Shorter tails before '>' are completed and ca
				// is pushed past caMax so the loop ends.
				while(ca < caMax && hexText.charAt(ca) != '>')
				{
					temp +=  "" + hexText.charAt(ca);
					ca++;
					if(hexText.charAt(ca) != '>')
					{
						temp += "" + hexText.charAt(ca);
						ca++;
						if(hexText.charAt(ca) == '>')
						{
							temp += PdfPrinter.decodeString("");
							ca += 2;
						}
						else
						{
							temp += "" + hexText.charAt(ca);
							ca++;
							if(hexText.charAt(ca) == '>')
							{
								// three digits: the fourth is taken as zero
								temp += "" + '0';
								ca++;
							}
							else
							{
								temp += "" + hexText.charAt(ca);
								ca++;
							}
						}
					}
					else
					{
						temp += PdfGraphicsState.unscramble("");
						ca += 3;
					}
					intCode = Integer.parseInt(temp, 16);
					hexCode = temp;
					encodedText.append((char)intCode);
					if(caToLoc != null)
						caToLoc.put(new String(String.valueOf((char)intCode)), new String(hexCode));
					temp = "";
				}
			}
			return encodedText.toString(); 
	    }
	        
		void setCidEncoded(boolean cidEncoded)
		{
			this.cidEncoded = cidEncoded;
		}

		/**
		 * Builds the CID maps first, although only the buffer decides the result: each char is
		 * replaced by its glyph id when the buffer is set, and the text comes back unchanged
		 * otherwise.
		 */
		public String getCIDToGIDMappedText(String cidEncodedFontText) throws PdfException
		{
			buildCidMaps();
			if(cidToGidBuffer != null)
			{
				return mapCidToGid(cidEncodedFontText);
			}
			return cidEncodedFontText;
		}

		private String mapCidToGid(String cidText)
		{
			StringBuffer mappedText = new StringBuffer();
			char cid, gid;
			int ca = 0;

			// Each char is taken as a CID; a CID past the end of the buffer makes ByteBuffer.get
			// throw IndexOutOfBoundsException, and that CID is then kept as its own glyph id.
			for(ca = 0; ca < cidText.length(); ca++)
			{
				cid = cidText.charAt(ca);
				try
				{
					// the cid is assumed to correspond to a gid and no checks are done
					gid = readCharFromBuffer(cid);
				}
				catch(IndexOutOfBoundsException ioobe)
				{
					gid = (char)cid;
				}
				
				mappedText.append(gid);
			}
			
			return mappedText.toString();
		}
		
		/**
		 * Absolute reads leave the buffer position unchanged, so repeated calls do not disturb one
		 * another. For example, offset 5 reads bytes 10 and 11; bytes 0x12 and 0x34 give "12" +
		 * "34", which is 0x1234.
		 */
		private char readCharFromBuffer(int offset)
		{
			byte a = cidToGidBuffer.get(offset * 2);
			byte b = cidToGidBuffer.get(offset * 2 + 1);

			String gidCode = Integer.toHexString((int)(a & 0xFF));
			String lowByte = Integer.toHexString((int)(b & 0xFF));
			// Padding the low byte to two digits keeps 0x01 0x0A from collapsing into the value
			// 0x1A.
			if(lowByte.length() == 1)
				lowByte = PdfGraphicsState.unscramble("") + lowByte;
			gidCode += lowByte;

			return (char)Integer.parseInt(gidCode, 16);
		}

		/**
		 * Maps are emptied, not set to null, so both builders still see them as built and do not
		 * parse them again later.
		 */
		protected void dispose() throws IOException
		{
			if(wideCodeMap != null)
			{
				wideCodeMap.clear();
			}

			if(narrowCodeMap != null)
			{
				narrowCodeMap.clear();
			}

			if(encodedMap != null)
			{
				encodedMap.clear();
			}

			if(charCodeToUnicodeMap != null)
			{
				charCodeToUnicodeMap.clear();
			}
			
			super.dispose();
		}
		
		/**
		 * When true, the builders parse source and cmapBuffer instead of looking up cmapName.
		 */
		void setUseBuiltinMap(boolean isEncoding)
		{
			this.useBuiltinMap = isEncoding;
		}
		
		void setCmapName(String cmapName)
		{
			this.cmapName = cmapName;
		}

		
		void setSource(Object source)
		{
			this.source = source;
		}

		void setCmapBuffer(ByteBuffer cmapBuffer)
		{
			this.cmapBuffer = cmapBuffer;
		}
		
		/**
		 * Runs once per font: it returns if either code map already exists, including one left by
		 * buildToUnicodeMap. Font types 4 and 5 never get CID maps here. It is synchronized so
		 * that concurrent callers do not parse the same data twice.
		 */
		private synchronized void buildCidMaps() throws PdfException
		{
			if(wideCodeMap != null || narrowCodeMap != null || fontType == 4 || fontType == 5)
				return;
			
			CMapParser parser = new CMapParser();
			if(useBuiltinMap)
			{
				wideCodeMap = new HashMap();
				narrowCodeMap = new HashMap();
				if(source != null)
				{
					if(source instanceof String)// mapping table itself is provided
					{
						// source and cmapBuffer are both parsed into the same two maps, source
						// first.
						parser.parseCharMapping((String)source, wideCodeMap, narrowCodeMap, true);
					}
					else if(source instanceof ByteBuffer) // referenced stream
					{
						parser.parseBufferInto((ByteBuffer)source, wideCodeMap, narrowCodeMap, true);
					}
				}
				if(cmapBuffer != null)
				{
					parser.parseBufferInto(cmapBuffer, wideCodeMap, narrowCodeMap, true);
				}
				return;
			}
			else if(cmapName != null && !cmapName.toLowerCase().startsWith(PdfPrinter.decodeString("")))
			{
				wideCodeMap = new HashMap();
				narrowCodeMap = new HashMap();
				parser.parseCharMapping(cmapName, wideCodeMap, narrowCodeMap, true);
			}
		}
		
		/**
		 * Returns early once the ToUnicode map or wideCodeMap exists; because wideCodeMap is
		 * shared with buildCidMaps, whichever builder runs first decides what the other sees.
		 */
		private synchronized void buildToUnicodeMap() throws PdfException
		{
			if((charCodeToUnicodeMap != null) || (wideCodeMap != null))
				return;
			
			CMapParser parser = new CMapParser();
			// A ToUnicode stream, a field inherited from the base class, takes precedence over
			// every named or built-in mapping.
			if(ToUnicodeStream != null)
			{
				if(charCodeToUnicodeMap == null)
					charCodeToUnicodeMap = new HashMap();
				parser.parseBuffer(ToUnicodeStream, charCodeToUnicodeMap);
			}
			else if((fontType == 4 || fontType == 5) && cidEncoded)
			{
				if(charCodeToUnicodeMap == null)
					charCodeToUnicodeMap = new HashMap();
				// The mapping name is composed from namePrefix, fontName and fixed pieces; a name
				// with a particular leading prefix is replaced by a fixed name before parsing.
				String name = namePrefix + PdfPrinter.decodeString("") + fontName + PdfGraphicsState.unscramble("") + PdfPrinter.decodeString("");
				if(name.toLowerCase().startsWith(PdfGraphicsState.unscramble("")))
					name = PdfPrinter.decodeString("");
				parser.parseCharMapping(name, charCodeToUnicodeMap, null, false);
			}
			else if(useBuiltinMap && cidEncoded)
			{
				// Fills wideCodeMap and narrowCodeMap the same way buildCidMaps does, and also
				// fills encodedMap from a name composed from namePrefix and fontName.
				wideCodeMap = new HashMap();
				narrowCodeMap = new HashMap();
				if(source != null)
				{
					if(source instanceof String)// mapping table itself is provided
					{
						parser.parseCharMapping((String)source, wideCodeMap, narrowCodeMap, true);
					}
					else if(source instanceof ByteBuffer) // referenced stream
					{
						parser.parseBufferInto((ByteBuffer)source, wideCodeMap, narrowCodeMap, true);
					}
				}
				if(cmapBuffer != null)
				{
					parser.parseBufferInto(cmapBuffer, wideCodeMap, narrowCodeMap, true);
				}
				if(encodedMap == null)
					encodedMap = new HashMap();
				String name = namePrefix + PdfGraphicsState.unscramble("") + fontName + PdfPrinter.decodeString("") + PdfGraphicsState.unscramble("");
				parser.parseCharMapping(name, encodedMap, null, false);
			}
			else if(cmapName != null && !cmapName.toLowerCase().startsWith(PdfPrinter.decodeString("")) && cidEncoded)
			{
				if(wideCodeMap == null)
				{
					wideCodeMap = new HashMap();
					narrowCodeMap = new HashMap();
				}
				// Only reached when cmapName is set, lacks the excluded prefix and cidEncoded is
				// true; it parses the same maps as the built-in branch, by name.
				parser.parseCharMapping(cmapName, wideCodeMap, narrowCodeMap, true);
				if(encodedMap == null)
					encodedMap = new HashMap();
				String name = namePrefix + PdfGraphicsState.unscramble("") + fontName + PdfPrinter.decodeString("") + PdfGraphicsState.unscramble("");
				parser.parseCharMapping(name, encodedMap, null, false);
			}
			// incomplete maps are emptied but kept, so they are not built again
			if(((charCodeToUnicodeMap == null || charCodeToUnicodeMap.isEmpty())) && ((wideCodeMap == null || wideCodeMap.isEmpty()) ||
			   (narrowCodeMap == null || narrowCodeMap.size() == 0) || (encodedMap == null || encodedMap.isEmpty())))
			{
				if(charCodeToUnicodeMap != null)
				{
					charCodeToUnicodeMap.clear();
				}
				if(wideCodeMap != null)
				{
					wideCodeMap.clear();
				}
				if(narrowCodeMap != null)
				{
					narrowCodeMap.clear();
				}
				if(encodedMap != null)
				{
					encodedMap.clear();
				}
			}
		}

		
		boolean getCidEncoded()
		{
			return cidEncoded;
		}
		
		int getWritingMode()
		{
			return writingMode;
		}
		
		void setWritingMode(int writingMode)
		{
			this.writingMode = writingMode;
		}

		/**
		 * Read on each conversion call, so this can change the result even after the maps have
		 * been built.
		 */
		void setCidToGidMap(ByteBuffer cidToGidMap)
		{
			this.cidToGidBuffer = cidToGidMap;
		}

		String getNamePrefix()
		{
			return namePrefix;
		}
		
		void setNamePrefix(String namePrefix)
		{
			this.namePrefix = namePrefix;
		}
		
		void setFontName(String fontName)
		{
			this.fontName = fontName;
		}
		
		String getFontName()
		{
			return fontName;
		}

		int getCodeLength()
		{
			return codeLength;
		}
		
		void setCodeLength(int codeLength)
		{
			this.codeLength = codeLength;
		}
}
