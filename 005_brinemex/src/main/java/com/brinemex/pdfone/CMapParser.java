/*
 * Parses CMap text into hash maps from numeric source codes to destination codes, reading from a
 * ByteBuffer or from a resource on the classpath. parseCMapStream walks the PdfTokenizer token
 * stream and, when it meets a section keyword, reads a count from the token before it and calls
 * parseMappingEntry (ranges or lists) or parseMapping (single codes) that many times. A named CMap
 * referenced inside the stream is loaded through parseCMapResource, which feeds back into
 * parseCMapStream with the same maps. Every insert first checks containsKey, so the first value
 * written for a code is kept and later ones are ignored. When forwardMap2IntArray is set, codes
 * written with two or fewer hex digits go to forwardMap2 and the rest go to forwardMap1.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields; the public entry points are synchronized on the instance, so one parser object
 * handles one CMap at a time, and nested resource loads re-enter the same monitor.
 */
class CMapParser {
	public CMapParser() {
	}

	/**
	 * Formats a code as uppercase hex, e.g. 255 gives "FF", and 0xABC gives "abc", which
	 * PDFUtils.leftPadZeros pads to width 4.
	 */
	protected String getHexNum(int num) {
        String hex = Integer.toHexString(num);
        String outputHex = hex;
        
        if(!(hex.length() == 2) && !(hex.length() == 4)) {		// Is the hex string length neither 2 nor 4?
            if(hex.length() < 2) {								// Is the hex string length less than 2 ?
            	// A single hex digit gets the decodeString prefix rather than zero padding to 4.
            	outputHex = PdfCCITTCode.decodeString("") + hex;				// Add the prefix if so
            }
            else if(hex.length() < 4) {							// Is the hex string length more than 2 but less than 4 ?
            	outputHex = PDFUtils.leftPadZeros(hex, 4);			// Prepend required number of 0's to complete total to 4
            }
        }
        
        // Values of 5 or more digits are returned unchanged apart from case, e.g. 0x12345 gives
        // "12345".
        return outputHex.toUpperCase();
	}
    
    protected String convertCIDStringToHex(String cidString) {
        StringBuilder hexStringBuf = new StringBuilder();
        String hex="";
        
        for(int i=0;i<cidString.length();i++) {
            hex=Integer.toHexString(cidString.charAt(i));
            if(!(hex.length()==2) && !(hex.length()==4)) {		// Is the hex string length neither 2 nor 4?
                if(hex.length()<2) {								// Is the hex string length less than 2 ?
                    hexStringBuf.append(PdfCCITT4DecodeFilter.xorChars("") + hex);						// Add the prefix if so
                }
                else if(hex.length()<4) {							// Is the hex string length more than 2 but less than 4 ?
                	hex=PDFUtils.leftPadZeros(hex, 4);				// Prepend required number of 0's to complete total to 4
                	hexStringBuf.append(hex);
                }
                else
                	hexStringBuf.append(hex);
            }
            else
            	hexStringBuf.append(hex);
        }
       
        return hexStringBuf.toString().toUpperCase();
    }
    
    /**
     * Cuts a hex string into 4-character chunks. For example, "0041004200" (10 chars) yields
     * "0041" and "0042" in the loop; then "00" is left over and right-padded to width 4. The first
     * substring needs at least 4 characters or it throws, and both callers only pass strings
     * longer than 4.
     */
    private ArrayList splitHexChunks(String hexString) {
    	String hex="";
    	ArrayList splits=new ArrayList();
    	
    	int lastBegin=0,nextBegin=4;
    	// The do-while stops once another full chunk would run past the end, leaving any short
    	// tail for the block below.
    	do {
	    	hex=hexString.substring(lastBegin,nextBegin);
	    	lastBegin=nextBegin;
	    	splits.add(hex);
	    	nextBegin=lastBegin+4;
    	}while(lastBegin < hexString.length() && nextBegin <= hexString.length());
    		
    	if(lastBegin < hexString.length()) {
    		// pad last chunk with extra 0's
    		hex=hexString.substring(lastBegin);
    		if(hex.length()<4) {							// Is the hex string length less than 4 ?
            	hex=PDFUtils.rightPadZeros(hex, 4);		// Append required number of 0's to complete total to 4
            }
    		splits.add(hex);
    	}
    	
    	return(splits);
    }
    
    /**
     * Reads one range entry made of three tokens: source code, limit code and target. A token
     * passing the xorChars/decodeString prefix check is hex with one delimiter character on each
     * side; any other token is decimal. A malformed number throws NumberFormatException, which is
     * not caught here. Existing keys in either map are never overwritten.
     */
    private void parseMappingEntry(PdfTokenizer tokenizer, HashMap<Integer,Object> forwardMap1, HashMap<Integer,Object> forwardMap2, boolean forwardMap2IntArray) throws PdfException,IOException {
        String tok="",tok2="",tok3="",tok4="";
        String hex="";
        String entry="";
        int mapSrc=0,mapLimit=0;
        int mapDst=0;
        boolean multiByte=false;
        int intArrayTemp[]=null;
        ArrayList intArrayList=null;
        
        tok=tokenizer.readToken();							// Get the mapping src
        if(tok.startsWith(PdfCCITT4DecodeFilter.xorChars(""))) {
            // Drops the first and last characters, the delimiters around the hex digits.
            hex=tok.substring(1,tok.length()-1);
            // Two or fewer digits in either the source or the limit set multiByte, which the
            // comments below treat as a 1-byte code.
            if(hex.trim().length()<=2)
                multiByte=true;
            mapSrc=Integer.parseInt(hex,16);
        }
        else
            mapSrc=Integer.parseInt(tok);
        
        tok2=tokenizer.readToken();							// Get the mapping limit
        if(tok2.startsWith(PdfCCITTCode.decodeString(""))) {
            hex=tok2.substring(1,tok2.length()-1);
            if(hex.trim().length()<=2)
                multiByte=true;
            mapLimit=Integer.parseInt(hex,16);
        }
        else
            mapLimit=Integer.parseInt(tok2);
        
        tok3=tokenizer.readToken();							// Get the map target
        // Selects the list form of the target; otherwise tok3 itself is the single destination
        // parsed below.
        if(tok3.equals("")) {								// Is the target a list of destinations?
            intArrayList=new ArrayList();
            do {
                // Reads list elements until the end check matches; each element becomes one
                // destination.
                tok4=tokenizer.readToken();
                if(tok4.equals("")) {						// End of the list?
                    break;
                }
                if(tok4.startsWith(PdfCCITT4DecodeFilter.xorChars(""))) {
                    hex=tok4.substring(1,tok4.length()-1);
                    entry=hex;

                    // Longer hex elements become an int[] of 4-digit chunks, e.g. "00660066" gives
                    // {0x66, 0x66}; shorter ones become a single Integer.
                    if(hex.length() > 4) {				// Split into sub-multiples of 4 chars each
                        ArrayList dstCodes=splitHexChunks(hex);
                        intArrayTemp=new int[dstCodes.size()];
                        for(int i=0;i<dstCodes.size();i++) {
                            hex=(String)dstCodes.get(i);
                            intArrayTemp[i]=Integer.parseInt(hex,16);
                        }
                        intArrayList.add(intArrayTemp);
                    }
                    else {
                        mapDst=Integer.parseInt(hex,16);
                        intArrayList.add(new Integer(mapDst));
                    }
                }
                else {
                    entry=tok4;
                    mapDst=Integer.parseInt(tok4);
                    intArrayList.add(new Integer(mapDst));
                }
            }while(!entry.equals(""));
        }
        
        if(intArrayList == null) {							// Single destination for the whole range
            if(tok3.startsWith(PdfCCITTCode.decodeString(""))) {
                hex=tok3.substring(1,tok3.length()-1);
                mapDst=Integer.parseInt(hex,16);
            }
            else
                mapDst=Integer.parseInt(tok3);
            
            // A source equal to its limit is a single code; otherwise every code in the inclusive
            // range is mapped.
            if(mapSrc==mapLimit) {							// Is this a single-src map or a range-map?
                // forwardMap2 is used only when the caller enabled it and the code was short;
                // every other case goes to forwardMap1.
                if(forwardMap2IntArray) {					// Should this mapping go to forwardMap2?
                    if(multiByte) {							// Is this a 1-byte mapping?
                        if (!forwardMap2.containsKey(new Integer(mapSrc)))
                        	forwardMap2.put(new Integer(mapSrc),new Integer(mapDst));
                    }
                    else if(!forwardMap1.containsKey(new Integer(mapSrc)))
                        forwardMap1.put(new Integer(mapSrc),new Integer(mapDst));
                }
                else {
	                if (!forwardMap1.containsKey(new Integer(mapSrc)))
	                	forwardMap1.put(new Integer(mapSrc),new Integer(mapDst));
                }
            }
            else {
                // Source and destination advance together; <20> <22> <0041> maps 0x20, 0x21 and
                // 0x22 to 0x41, 0x42 and 0x43 in forwardMap2 when the flag is set, because "20"
                // has two digits.
                for(int i=mapSrc,j=mapDst;i<=mapLimit;i++,j++) {		// Populate forward-map only if not previously populated
                    if(forwardMap2IntArray) {							// Should this mapping go to forwardMap2?
                        if(multiByte) {									// Is this a 1-byte mapping?
                            if(!forwardMap2.containsKey(new Integer(i)))
                                forwardMap2.put(new Integer(i),new Integer(j));
                        }
                        else if(!forwardMap1.containsKey(new Integer(i)))
                            forwardMap1.put(new Integer(i),new Integer(j));
                    }
                    else {
                        if(!forwardMap1.containsKey(new Integer(i))) {
                            forwardMap1.put(new Integer(i),new Integer(j));
                        }
                    }
                }
            }
        }
        else {								// One destination per code from the list
            if(multiByte) {					// Is this a 1-byte mapping?
                // In the list form, the list length sets how many codes are mapped, starting at
                // mapSrc; mapLimit is not consulted. <01> <02> with a list of <0041> and
                // <00660066> maps 0x01 to 0x41 and 0x02 to {0x66, 0x66}.
                for(int i=mapSrc,j=0;j<intArrayList.size();i++,j++) {		// Populate the map only if not previously populated
                    if(forwardMap2IntArray) {					// Should this mapping go to forwardMap2?
                            if(!forwardMap2.containsKey((new Integer(i))))
                                forwardMap2.put(new Integer(i),intArrayList.get(j));
                    }
                    else 
                	if(!forwardMap1.containsKey((new Integer(i))))
        				forwardMap1.put(new Integer(i),intArrayList.get(j));
                }
            }
            else {
                // Longer codes always go to forwardMap1 here, whatever forwardMap2IntArray says.
                for(int i=mapSrc,j=0;j<intArrayList.size();i++,j++) {		// Populate forward map only if not previously populated
                	if(!forwardMap1.containsKey((new Integer(i))))
                		forwardMap1.put(new Integer(i),intArrayList.get(j));
                }
            }
        }
        
    }
    
    /**
     * Reads one single-code entry made of two tokens, source and target. The routing rule and the
     * never-overwrite rule are the same as in parseMappingEntry.
     */
    private void parseMapping(PdfTokenizer tokenizer, HashMap<Integer,Object> forwardMap1, HashMap<Integer,Object> forwardMap2, boolean forwardMap2IntArray) throws IOException {
        String tok="",tok2="";
        String hex="";
        int mapSrc=0;
        int mapDst=0;
        boolean multiByte=false;
        
        tok=tokenizer.readToken();									// Get the map source
        if(tok.startsWith(PdfCCITT4DecodeFilter.xorChars(""))) {
            hex=tok.substring(1,tok.length()-1);
            // Only the source's digit count decides the map; the target's length does not.
            if(hex.trim().length()<=2) {						// Is this a multi-byte mapping or a 1-byte mapping? 
                multiByte=true;									// This is a 1-byte mapping
            }
            
            mapSrc=Integer.parseInt(hex,16);
        }
        else {
            mapSrc=Integer.parseInt(tok);
        }
        
        tok2=tokenizer.readToken();									// Get the map target
        if(tok2.startsWith(PdfCCITTCode.decodeString(""))) {
            hex=tok2.substring(1,tok2.length()-1);
            // A target longer than 4 digits is stored as an int[] of chunks, e.g. "00660066" gives
            // {0x66, 0x66}; shorter targets are stored as an Integer.
            if(hex.length() > 4) {									// Split into sub-multiples of 4 chars each
            	ArrayList dstCodes=splitHexChunks(hex);
            	int intArrayTemp[]=new int[dstCodes.size()];
            	for(int i=0;i<dstCodes.size();i++) {
            		hex=(String)dstCodes.get(i);
            		intArrayTemp[i]=Integer.parseInt(hex,16);
            	}
            	if(forwardMap2IntArray && multiByte) {				// Should this mapping go to forwardMap2?
                    if(!forwardMap2.containsKey(new Integer(mapSrc))) {
                        forwardMap2.put(new Integer(mapSrc),intArrayTemp);
                    }
                }
                else {
                    if(!forwardMap1.containsKey(new Integer(mapSrc))) {
                        forwardMap1.put(new Integer(mapSrc),intArrayTemp);
                    }
                }
            }
            else {
            	mapDst=Integer.parseInt(hex,16);
            	if(forwardMap2IntArray && multiByte) {				// Should this mapping go to forwardMap2?
            		if(!forwardMap2.containsKey(new Integer(mapSrc))) {
            			forwardMap2.put(new Integer(mapSrc),new Integer(mapDst));
            		}
            	}
            	else {
            		if(!forwardMap1.containsKey(new Integer(mapSrc))) {
            			forwardMap1.put(new Integer(mapSrc),new Integer(mapDst));
            		}
            	}
            }
        }
        else {
            mapDst=Integer.parseInt(tok2);
            if(forwardMap2IntArray && multiByte) {							// Should this mapping go to forwardMap2?
                if(!forwardMap2.containsKey(new Integer(mapSrc))) {
                    forwardMap2.put(new Integer(mapSrc),new Integer(mapDst));
                }
            }
            else {
                if(!forwardMap1.containsKey(new Integer(mapSrc))) {
                    forwardMap1.put(new Integer(mapSrc),new Integer(mapDst));
                }
            }
        }
        
    }
    
    /**
     * A null stream leaves the maps untouched. Each IOException clears forwardMap1 and is wrapped
     * in a PdfException with a message from PdfMessages. A referenced CMap is parsed at the point
     * where it appears, so codes mapped earlier in this stream win over that resource's entries,
     * and the resource's entries win over later ones.
     */
    private synchronized void parseCMapStream(InputStream stream,HashMap<Integer,Object> forwardMap1, HashMap<Integer,Object> forwardMap2, boolean forwardMap2IntArray) throws PdfException {
    	if(stream == null)
    		return;
    	
    	PdfTokenizer tokenizer=null;
        String tok=null,tok2=null;
        
        try {
        	tokenizer=new PdfTokenizer(stream);
		} catch (IOException e1) {
			forwardMap1.clear();
			throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")),e1);
		}
        
        try {
			tok=tokenizer.readToken();			// Read the first token
		} catch (IOException e1) {
	        forwardMap1.clear();
	        throw new PdfException(PdfMessages.getString(PdfCCITTCode.decodeString("")),e1);
		}
        
        // The loop ends at the end-of-input check or at the terminator matched on the next line.
        while(!tok.equals("")) {
            if(tok.equals(PdfCCITT4DecodeFilter.xorChars(""))) 	break;
            
            if(tok.startsWith(PdfCCITTCode.decodeString(""))) {
                // Only a token containing the marker looks ahead, to see whether a named CMap
                // resource follows.
                if(tok.indexOf(PdfCCITTCode.decodeString("")) != -1) {
                    try {
						tok2=tokenizer.readToken();
					} catch (IOException e) {
						forwardMap1.clear();
						throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")),e);
					}
                    if(tok2.equals(PdfCCITTCode.decodeString(""))) {		// Does a named CMap resource follow?
                        String cmapName="";
                        try {
							tok=tokenizer.readToken();			// Get the CMap name
						} catch (IOException e) {
							forwardMap1.clear();
							throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")),e);
						}
						// A delimited name has its first and last characters stripped before it is
						// used as a resource name.
						if(tok.startsWith(PdfCCITTCode.decodeString("")))
							cmapName=tok.substring(1,tok.length()-1);
						else
							cmapName=tok;
						// Recursion shares the caller's maps, so the referenced CMap fills in only
						// codes not yet present.
						parseCMapResource(cmapName,forwardMap1,forwardMap2,forwardMap2IntArray);
                    }
                }
            }
            else {
            	// Any of these keywords opens a section of range entries.
            	if( (tok.indexOf(PdfCCITT4DecodeFilter.xorChars("")) != -1) ||
            			(tok.indexOf(PdfCCITTCode.decodeString("")) != -1) ||
            			(tok.indexOf(PdfCCITT4DecodeFilter.xorChars("")) != -1) ) {	// Range mappings follow
                	
                	// The entry count is the decimal token just before the keyword; a non-numeric
                	// token there throws NumberFormatException.
                	int totalMaps=Integer.parseInt(tokenizer.getPreviousToken());
                	for(int i=0;i < totalMaps;i++) {
						try {
							parseMappingEntry(tokenizer,forwardMap1,forwardMap2,forwardMap2IntArray);
						} catch (IOException e3) {
							forwardMap1.clear();
							throw new PdfException(PdfMessages.getString(PdfCCITTCode.decodeString("")),e3);
						}
                    } // Parse all mappings for the currently loaded map
                }
                else if( (tok.indexOf(PdfCCITT4DecodeFilter.xorChars("")) != -1) ||
            			(tok.indexOf(PdfCCITTCode.decodeString("")) != -1) ||
            			(tok.indexOf(PdfCCITT4DecodeFilter.xorChars("")) != -1) ) {	// Single mappings follow
                	
                	int totalMaps=Integer.parseInt(tokenizer.getPreviousToken());
                	for(int i=0;i < totalMaps;i++) {
						try {
							parseMapping(tokenizer,forwardMap1,forwardMap2,forwardMap2IntArray);
						} catch (IOException e3) {
							forwardMap1.clear();
							throw new PdfException(PdfMessages.getString(PdfCCITTCode.decodeString("")),e3);
						}
                    } // Parse all mappings for the currently loaded map
                }
                else if(tok.indexOf(PdfCCITT4DecodeFilter.xorChars("")) != -1) {
            		// Nothing is parsed for this entry
            	}
            }
            
            // Read the next token and continue processing
            try {
            	tok=tokenizer.readToken();
			} catch (IOException e) {
				forwardMap1.clear();
				throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")),e);
			}
        } // End of while loop
    }
 
    /**
     * Uses the backing array directly when it is accessible and writable; otherwise it copies
     * bytes 0 to capacity with absolute gets. Either way, the buffer's position and limit are not
     * used and its position is left unchanged.
     */
    synchronized void parseCMapBuffer(ByteBuffer buffer,HashMap<Integer,Object> forwardMap1, HashMap<Integer,Object> forwardMap2, boolean forwardMap2IntArray) throws PdfException {
    	byte data[]=null;
    	
    	if (buffer.hasArray() && !buffer.isReadOnly())    // Use the backing array if it is accessible
    		data=buffer.array();
    	else {
    		data=new byte[buffer.capacity()];
    		for(int i=0;i < buffer.capacity();i++)
    			data[i]=buffer.get(i);
    	}
    	
    	parseCMapStream(new ByteArrayInputStream(data),forwardMap1,forwardMap2,forwardMap2IntArray);
    }
 
    /**
     * Builds a classpath path from a fixed prefix plus the given name and parses that resource
     * into the supplied maps. A missing resource raises a PdfException naming it. The stream is
     * closed on both the normal and the error path.
     */
    synchronized void parseCMapResource(String resourcePath,HashMap<Integer,Object> forwardMap1, HashMap<Integer,Object> forwardMap2, boolean forwardMap2IntArray) throws PdfException {
		InputStream resourceStream = null;
		try {
			String path = PdfCCITTCode.decodeString("") + resourcePath;
			resourceStream = CMapParser.class.getClassLoader().getResourceAsStream(path);
			
			if (resourceStream == null){
				throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")) + PdfCCITTCode.decodeString("") + resourcePath);
			}
	    	
	        parseCMapStream(resourceStream,forwardMap1,forwardMap2,forwardMap2IntArray);
        	
		}
		catch (Throwable e) {
			if (resourceStream != null){
				try {
					resourceStream.close();
				} catch (IOException e2) {
					throw new PdfException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
				}
			}
			throw e;
		}
		if (resourceStream != null){
			try {
				resourceStream.close();
			} catch (IOException e) {
				throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")));
			}
		}
    }
    
    /**
     * Same buffer handling as parseCMapBuffer. With forwardMap2 null and the flag false, every
     * write path and every clear goes to forwardMap1, including nested resource loads, so the null
     * map is never touched.
     */
    synchronized void parseCMapBufferDefault(ByteBuffer buffer,HashMap<Integer,Object> forwardMap) throws PdfException {
    	byte data[]=null;
    	
    	if (buffer.hasArray() && !buffer.isReadOnly())    // Use the backing array if it is accessible
    		data=buffer.array();
    	else {
    		data=new byte[buffer.capacity()];
    		for(int i=0;i < buffer.capacity();i++)
    			data[i]=buffer.get(i);
    	}
    	
    	parseCMapStream(new ByteArrayInputStream(data),forwardMap,null,false);
    }
}
