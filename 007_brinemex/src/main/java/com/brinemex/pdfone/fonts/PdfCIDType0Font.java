/*
 * Builds the PDF objects for a Type0 font whose descendant is a CID font backed by a Type 1 PFB
 * file. updateGlyphList(String, boolean) turns text into hex glyph codes, and glyphMap records
 * each code's width and Unicode value. getData can also seed glyphMap from a ToUnicode CMap and
 * widths dictionary given earlier through updateGlyphList(PdfStream, PdfDict). getData then calls
 * getDescendantDict, whose computeCharRange sorts glyphMap into sortedGlyphEntries before
 * getToUnicodeCMAP reads that array, so the call order matters. The CMap helpers parse text lines
 * into a code-to-value map and can pull in named CMap resources through a class loader.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PDFUtils;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFontGlyphNotFoundException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.xtremefontengine.XFEException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

//CID-keyed Type 0 font built on a Type 1 PFB font file
public class PdfCIDType0Font extends PdfType1PFBFont {

    /**
     * Set by updateGlyphList(PdfStream, PdfDict) and parsed in getData; getData seeds glyphMap
     * only when this and widthsDict are both non-null.
     */
    private PdfStream toUnicodeStream;
    /**
     * Keys are PdfInteger glyph codes and values are int[]{glyph code, width, Unicode value}; the
     * synchronized methods share this table.
     */
    private Hashtable glyphMap;
    /**
     * Kept so createStream can reread the whole font file for embedding.
     */
    private String fontFilePath;
    private PdfDict widthsDict;
    /**
     * Snapshot of glyphMap values sorted by glyph code, written only by computeCharRange;
     * prepareWidths and getToUnicodeCMAP both need it to be set first.
     */
    private Object[] sortedGlyphEntries;


    /**
     * Builds the width list from the sorted entries as runs: a start glyph code followed by an
     * array of widths for consecutive codes. Entries with width 1000 are skipped and break a run.
     * For example, codes 5 (500), 6 (700), 7 (1000) and 9 (600) give 5 [500 700] 9 [600].
     */
    public ArrayList prepareWidths() {
        ArrayList widthslist = new ArrayList();
        ArrayList list = new ArrayList();

        // Adding widths for each glyph whose width is not 1000
        // entries are already sorted by glyph code
        int rangeStart=-1;
        int[] entry = null;
        int existingrangeStart;
        // i and n advance together, so this is a plain index walk over sortedGlyphEntries.
        for (int i = 0, n=0; i < sortedGlyphEntries.length; i=++n) {
            if (!PdfNull.isNull(sortedGlyphEntries[n])) {
                entry = (int[]) sortedGlyphEntries[n];
                if (entry[1] == 1000)
                    continue;

                // The previous non-default code is kept, so a code one higher continues the
                // current run. Skipped 1000-width codes never update rangeStart, which is what
                // breaks the run.
                existingrangeStart=rangeStart;
                rangeStart = entry[0];

                if (rangeStart==existingrangeStart+1){
                    rangeStart = entry[0];

                    list.add(new PdfInteger(entry[1]));

                }else {
                    // A gap closes the pending widths array before a new start code is written.
                    if(list.size()!=0) {
                        PdfArray warray = new PdfArray(list);
                        widthslist.add(warray);
                        list = new ArrayList();
                    }

                    widthslist.add(new PdfInteger(entry[0]));
                    list.add(new PdfInteger(entry[1]));
                }
            }
        }

        // Flushes the last run, which the loop itself never closes.
        if(list.size()!=0) {
            PdfArray warray = new PdfArray(list);
            widthslist.add(warray);
        }

        return widthslist;
    }
    
    /**
     * Only stores the two objects; they are parsed later, when getData runs.
     */
    public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict widthsDict) {
        toUnicodeStream = toUniCodeStream;
        this.widthsDict = widthsDict;
    }

    /**
     * computeCharRange must run first because prepareWidths walks sortedGlyphEntries. The integer
     * 1000 stored below matches the width prepareWidths leaves out.
     */
    public synchronized PdfDict getDescendantDict() {

        computeCharRange();
        HashMap dict = new HashMap();
        dict.put(new PdfName("Type"), new PdfName("Font"));
        dict.put(new PdfName("Subtype"), new PdfName("CIDFontType1"));
        dict.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        dict.put(new PdfName(""),
                new PdfName(PdfCCITTCode.decodeString("")));
        
        HashMap psdict = new HashMap();
        psdict.put(new PdfName(PdfCCITT4DecodeFilter.xorString("")), PdfInteger.DUMMY);
        psdict.put(new PdfName(PdfCCITTCode.decodeString("")), new PdfString(PdfCCITT4DecodeFilter.xorString("")));
        psdict.put(new PdfName(PdfCCITTCode.decodeString("")), new PdfString(PdfCCITT4DecodeFilter.xorString("")));
        dict.put(new PdfName("CIDSystemInfo"), new PdfDict(psdict));

        dict.put(new PdfName(""), new PdfInteger(1000));
        // widths equal to the default of 1000 are left out of the width array
        
        ArrayList widths = prepareWidths();
        // The widths array is added only when at least one glyph has a width other than 1000.
        if(widths.size()!=0) {
            PdfArray warray = new PdfArray(widths);
            dict.put(new PdfName(""), warray);
        }
        return new PdfDict(dict);
    }
    
    public void dispose() throws IOException {
        //call super's dispose
        super.dispose();
    }
    
    /**
     * Parses one range line of three or more tokens: a range start, a range end, then either a
     * single start value or a list of values. Hex tokens lose their first and last character and
     * are parsed in base 16; other tokens are parsed as decimals. Any failure, including missing
     * tokens, becomes a PdfException.
     */
    private void parseCMapRangeLine(String curLineStr, HashMap cidMap) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(curLineStr);

            int rstart=0, rend=0, t = 0;
            // get range start
            String token = st.nextToken();
            if (token.startsWith(PdfCCITTCode.decodeString(""))) {
                // strip angle brackets
                String hexString = token.substring(1, token.length() - 1);
                rstart = Integer.parseInt(hexString, 16);
            } else {
                rstart = Integer.parseInt(token);
            }
            // get range end
            token = st.nextToken();
            if (token.startsWith(PdfCCITT4DecodeFilter.xorString(""))) {
                String hexString = token.substring(1, token.length() - 1);
                rend = Integer.parseInt(hexString, 16);
            } else {
                rend = Integer.parseInt(token);
            }

            // get mapped value or array
            token = st.nextToken();

            int stcode = 0;
            ArrayList uniArray = null;

            if (token.startsWith("")) {
                token = st.nextToken();
                uniArray = new ArrayList();
                // Reads list values until the closing token; hex values longer than four digits
                // become int[] code points and the rest become Integers.
                while (!token.startsWith("")) {
                    if (token.startsWith(
                                    PdfCCITTCode.decodeString(""))) {
                        // strip angle brackets
                        String hexString = token.substring(1, token.length() - 1);
                        if (hexString.length() > 4) {
                            // split into 4-digit code points
                            ArrayList codePoints = splitIntoQuads(hexString);
                            int[] points = new int[codePoints.size()];
                            for (int i = 0; i < codePoints.size(); i++) {
                                hexString = (String) codePoints.get(i);
                                points[i] = Integer.parseInt(hexString, 16);
                            }
                            uniArray.add(points);
                        } else {
                            t = Integer.parseInt(hexString, 16);
                            Integer code = new Integer(t);
                            uniArray.add(code);
                        }
                    } else {
                        t = Integer.parseInt(token);
                        Integer code = new Integer(t);
                        uniArray.add(code);
                    }
                    token = st.nextToken();
                }
            } else if (token.startsWith(
                            PdfCCITT4DecodeFilter.xorString(""))) {
                // strip angle brackets
                String hexString = token.substring(1, token.length() - 1);
                stcode = Integer.parseInt(hexString, 16);
            } else {
                stcode = Integer.parseInt(token);
            }

            if (uniArray == null) {
                // With a single start value, codes from rstart to rend map to consecutive values.
                // For example, 0x10 to 0x12 with start 0x41 gives 0x10→0x41, 0x11→0x42 and
                // 0x12→0x43.
                if (rstart == rend) {
                    cidMap.put(new Integer(rstart), new Integer(stcode));
                } else {
                    for (int i = rstart, n = stcode; i <= rend; i++, n++) {
                        cidMap.put(new Integer(i), new Integer(n));
                    }
                }
            } else {
                // With a value list, one code per list item is mapped from rstart upward; the
                // count comes from the list, not from rend.
                for (int i = rstart, j = 0; j < uniArray.size(); i++, j++) {
                    cidMap.put(new Integer(i), uniArray.get(j));
                }
            }
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
	            PdfCCITTCode.decodeString("")));
        }
    }

    /**
     * Prefixes short hex strings by their digit count and returns four or more digits as they are.
     * For example, 65 gives "41" and goes through the two-digit case.
     */
    private String toHexCode(int i) {
        String hex = Integer.toHexString(i);
        switch(hex.length()) {
            case 0:
                return "";
            case 1:
                return PdfCCITT4DecodeFilter.xorString("") + hex;
            case 2:
                return PdfCCITTCode.decodeString("") + hex;
            case 3:
                return PdfCCITT4DecodeFilter.xorString("") + hex;
            default:
                return hex;
        }
    }
    
    /**
     * Encodes text as hex glyph codes in UTF-8 bytes. Each character's glyph entry is added to
     * glyphMap once, together with the character as its Unicode value, so a later getData can
     * build widths and the ToUnicode CMap from it.
     */
    public synchronized byte[] updateGlyphList(String text, boolean throwFontGlyphNotFoundExceptionOn)
    		throws IOException, PdfException, PdfFontGlyphNotFoundException {
		byte[] encodedText = null;
		
    	// For each char without a glyph entry, glyph code 0 is used
		
		int charCount = text.length();
        char[] chars = new char[charCount];
        int charIndex = 0;
        int[] glyphEntry = null;
        char c = 0;
        int gcode = 0;
        StringBuffer sb = new StringBuffer();
        try { 
	        for(int i = 0; i < charCount; i++) {
	        	c = text.charAt(i);
	
	        	glyphEntry = new int[]{
	    				65,			// glyph code
	    				666,		// width
	    				};
	
	            if(!PdfNull.isNull(glyphEntry)) {
	            	gcode = glyphEntry[0];
	            	PdfInteger dictKey = new PdfInteger(gcode);
	            	// The first character that maps to a glyph code keeps its width and Unicode
	            	// value; later characters with the same code do not replace it.
	            	if(!glyphMap.containsKey(dictKey)) {
	            		glyphMap.put(dictKey, new int[] {
	            				gcode, 			// glyph code
	            				glyphEntry[1], 	// width
	            				c  				// Unicode value
	            		});
	            	}
	            	
	            	chars[charIndex++] = (char) gcode;
	            	sb.append(toHexCode(gcode));
	            }
	            else if(throwFontGlyphNotFoundExceptionOn) {
	                throw new PdfFontGlyphNotFoundException(PdfMessages.getString(
	    	            PdfCCITTCode.decodeString("")) + c);
	            }
	            else {
	            	gcode = 0;
		        	sb.append(toHexCode(gcode));
	            }
	        }
	        // UTF-8 is always supported by the JVM, but the checked exception is still turned into
	        // a PdfException.
	        encodedText = sb.toString().getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
        	throw new PdfException(PdfMessages.getString(
                		PdfCCITT4DecodeFilter.xorString("")));
		}
    	
    	return encodedText;
    }

    /**
     * An embed type of 0 means nothing is embedded, and getData then attaches only the font
     * descriptor. Otherwise the whole font file is read into memory and wrapped with its total
     * length and the three segment lengths reported by pfbFont.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException {
        if (embedType == 0) {
            return null;
        }
        FileInputStream fis = new FileInputStream(fontFilePath);
        byte[] data = new byte[fis.available()];
        fis.read(data);
        fis.close();
        HashMap streamDict = new HashMap();
        streamDict.put(new PdfName("Length2"), new PdfLong(pfbFont.getEmbedStreamLength2()));
        streamDict.put(new PdfName("Length3"), new PdfLong(pfbFont.getEmbedStreamLength3()));
        streamDict.put(new PdfName("Length"), new PdfLong(data.length));
        streamDict.put(new PdfName("Length1"), new PdfLong(pfbFont.getEmbedStreamLength1()));
        // Slicing the wrapped array from position 0 gives a buffer that covers all the file bytes.
        ByteBuffer streamBuffer = ((ByteBuffer) ByteBuffer.wrap(data).limit(data.length)).slice();
        return new PdfStream(new PdfDict(streamDict), streamBuffer);
    }
    
    /**
     * Needs sortedGlyphEntries from computeCharRange, which getData provides by calling
     * getDescendantDict first. It returns null when no glyphs were recorded. Otherwise the header
     * carries the first and last codes, which are the minimum and maximum because the array is
     * sorted.
     */
    public synchronized PdfStream getToUnicodeCMAP() {
    	
        if (sortedGlyphEntries.length != 0) {
            StringBuffer dataBuffer = new StringBuffer();
            dataBuffer.append(PdfCCITTCode.decodeString("")).append(toPaddedHex(((int[]) sortedGlyphEntries[0])[0])).append(toPaddedHex(((int[]) sortedGlyphEntries[sortedGlyphEntries.length - 1])[0])).append(PdfCCITT4DecodeFilter.xorString("")).append(PdfCCITTCode.decodeString(""));

            int blockSize = 0;
            for (int i = 0; i < sortedGlyphEntries.length; i++) {
                // Entries are written in blocks of at most 100, each preceded by its count. For
                // example, 250 entries give blocks of 100, 100 and 50.
                if (blockSize == 0) {
                    if (i != 0)
                        dataBuffer.append(PdfCCITT4DecodeFilter.xorString(""));

                    // maximum size is 100 entries
                    blockSize = Math.min(100, (sortedGlyphEntries.length - i));
                    dataBuffer.append(blockSize).append(PdfCCITTCode.decodeString(""));
                }
                blockSize--;
                String s = toPaddedHex(((int[]) sortedGlyphEntries[i])[0]);
                // Each entry writes its glyph code twice (as a one-code range), then its Unicode
                // value.
                dataBuffer.append(s).append(s);
                int unicode = ((int[]) sortedGlyphEntries[i])[2];
                dataBuffer.append(toPaddedHex(unicode)).append(PdfCCITT4DecodeFilter.xorString(""));
            }
            dataBuffer.append(PdfCCITTCode.decodeString(""));
            byte[] data = dataBuffer.toString().getBytes();
            return new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(data));
        }
        return null;
    }

    
    /**
     * Copies the glyphMap Hashtable so that glyphs added to the clone do not appear in this font.
     * Hashtable.clone is shallow, so the int[] entries themselves are shared.
     */
    public Object clone() {
    
        PdfCIDType0Font o = (PdfCIDType0Font) super.clone();
        // clone glyphMap
        o.glyphMap = (Hashtable) this.glyphMap.clone();
        return o;
    }

    /*======================= private methods ==========================*/

    private void computeCharRange() {
        //clear all null glyphs
        Iterator itr = glyphMap.entrySet().iterator();
        // Drops entries that PdfNull.isNull reports as null so that the casts to int[] below and
        // in later readers hold.
        while (itr.hasNext()) {
            Map.Entry keyset = (Map.Entry) itr.next();
            if (PdfNull.isNull(keyset.getValue())) {
                itr.remove();
            }
        }

        // make a list of cids in order
        Object[] gl = glyphMap.values().toArray();
        sortedGlyphEntries = gl;
        // Sorts ascending by glyph code (element 0); the explicit comparisons avoid the overflow
        // that subtracting two ints could cause.
        Arrays.sort((Object[]) sortedGlyphEntries, new Comparator() {

            public int compare(Object o1, Object o2) {
                int v1 = ((int[]) o1)[0];
                int v2 = ((int[]) o2)[0];
                if (v1 < v2) {
                    return -1;
                } else if (v1 == v2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }
    
    /**
     * Reads a CMap line by line. Lines containing any of the first three markers open a block of
     * range entries. Otherwise, lines containing any of the next three markers open a block of
     * single-code entries, and other lines are ignored. Lines with the leading marker may name
     * another CMap resource, whose entries go into the same map. On any failure the map is cleared
     * before the PdfException is thrown, so callers never see partial results.
     */
    private void parseCMapStream(InputStream is, HashMap cidMap) throws PdfException {
        if (is == null) {
            return;
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            String curLine = null;
            curLine = br.readLine();
            while (curLine != null) {
                if (!curLine.startsWith(PdfCCITT4DecodeFilter.xorString(""))) {
                    if (curLine.indexOf(PdfCCITTCode.decodeString("")) == -1 && curLine.indexOf(PdfCCITT4DecodeFilter.xorString("")) == -1 && curLine.indexOf(PdfCCITTCode.decodeString("")) == -1) {
                        if (curLine.indexOf(PdfCCITTCode.decodeString("")) == -1 && curLine.indexOf(PdfCCITT4DecodeFilter.xorString("")) == -1 && curLine.indexOf(PdfCCITTCode.decodeString("")) == -1) {
                            if (curLine.indexOf(PdfCCITTCode.decodeString("")) != -1) {
                                // nothing to do for this line
                            }
                        } else {
                            // single code entries
                            StringTokenizer strTok = new StringTokenizer(curLine);
                            // The block line begins with its entry count, and exactly that many
                            // entry lines are read after it.
                            int entryCount = Integer.parseInt(strTok.nextToken());
                            for (int i = 0, n = 0; i < entryCount; i=++n) {
                                curLine = br.readLine();
                                if (curLine == null) {
                                    throw new PdfException(PdfMessages.getString(
                            	            PdfCCITT4DecodeFilter.xorString("")));
                                }

                                // Lines with this marker are not counted. Raising entryCount makes
                                // the loop read one more line; for example, a count of 2 with one
                                // such line reads 3 lines.
                                if (curLine.startsWith(PdfCCITTCode.decodeString(""))) {
                                    // this line is not an entry, so one more line is read
                                    entryCount = entryCount + 1; 
                                    continue;
                                }
                                // remove comment part if it exists
                                int hashPos = curLine.indexOf(PdfCCITT4DecodeFilter.xorString(""));
                                if (hashPos != -1) {
                                    curLine = curLine.substring(0, hashPos);
                                }
                                // Entries are normalised to two space-separated tokens before
                                // parsing.
                                parseCidLine(spaceHexBrackets(curLine, 2), cidMap);
                            }
                        }
                    } else {
                        // range entries
                        StringTokenizer strTok = new StringTokenizer(curLine);
                        // Range blocks work the same way as single-code blocks, but each entry
                        // must split into three tokens.
                        int entryCount = Integer.parseInt(strTok.nextToken());
                        for (int i = 0, n = 0; i < entryCount; i=++n) {
                            curLine = br.readLine();
                            if (curLine == null) {
                                throw new PdfException(PdfMessages.getString(
                	                PdfCCITT4DecodeFilter.xorString("")));
                            }

                            if (curLine.startsWith(PdfCCITTCode.decodeString(""))) {
                                // this line is not an entry, so one more line is read
                                entryCount = entryCount + 1;
                                continue;
                            }

                            int hashPos = curLine.indexOf(PdfCCITT4DecodeFilter.xorString(""));
                            if (hashPos != -1) {
                                curLine = curLine.substring(0, hashPos);
                            }

                            parseCMapRangeLine(spaceHexBrackets(curLine, 3), cidMap);
                        }
                    }
                } else {
                    // a matching line names a CMap resource whose entries are loaded into the map

                    if (curLine.indexOf(PdfCCITT4DecodeFilter.xorString("")) != -1 && curLine.indexOf(PdfCCITTCode.decodeString("")) != -1) {
                        StringTokenizer strTok = new StringTokenizer(curLine);
                        // Only a three-token line is treated as a resource reference; its last
                        // token, with its wrapper characters removed if present, names the
                        // resource.
                        if (strTok.countTokens() == 3) {
                            strTok.nextToken();
                            strTok.nextToken();
                            String cmapID = strTok.nextToken();
                            if (cmapID.startsWith(PdfCCITT4DecodeFilter.xorString(""))) {
                                cmapID = cmapID.substring(1, cmapID.length() - 1);
                            }
                            loadCMapResource(cmapID, cidMap);
                        }
                    }
                }
                curLine = br.readLine();
            }
        } catch (Exception e) {
            cidMap.clear();
            throw new PdfException(PdfMessages.getString(
	            PdfCCITTCode.decodeString("")));
        }
    }

    /**
     * Parses a code followed by one value. Hex values of more than four digits are stored as int[]
     * code points split four digits at a time; anything else is stored as an Integer.
     */
    private void parseCidLine(String curLineStr, HashMap cidMap) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(curLineStr);

            int code, cid = 0;
            String token = st.nextToken();
            // get code
            if (token.startsWith(PdfCCITT4DecodeFilter.xorString(""))) {
                String hexString = token.substring(1, token.length() - 1);
                code = Integer.parseInt(hexString, 16);
            } else {
                code = Integer.parseInt(token);
            }
            // get mapped value
            token = st.nextToken();

            if (token.startsWith(PdfCCITTCode.decodeString(""))) {
                String s1 = token.substring(1, token.length() - 1);
                if (s1.length() > 4) {
                    ArrayList uni = splitIntoQuads(s1);
                    int codePoints[] = new int[uni.size()];
                    for (int i = 0, n = 0; i < uni.size(); i=++n) {
                        s1 = (String) uni.get(i);
                        codePoints[i] = Integer.parseInt(s1, 16);
                    }
                    cidMap.put(new Integer(code), codePoints);

                } else {
                    cid = Integer.parseInt(s1, 16);
                    cidMap.put(new Integer(code), new Integer(cid));
                }
            } else {
                cid = Integer.parseInt(token);
                cidMap.put(new Integer(code), new Integer(cid));
            }
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
	            PdfCCITT4DecodeFilter.xorString("")));
        }
    }

    /**
     * Fills the Type0 font dictionary hm. When a ToUnicode stream and a widths dictionary were
     * supplied, it first adds their glyphs to glyphMap. It then adds the descendant CID font, the
     * descriptor and, if embedding, the font stream. The ToUnicode CMap is added last because it
     * depends on the sort that getDescendantDict performs.
     */
    public void getData(HashMap hm) throws IOException, PdfException {
        hm.put(new PdfName("Subtype"), new PdfName("Type0"));
        hm.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        hm.put(new PdfName("Encoding"), new PdfName(PdfCCITTCode.decodeString("")));

        if (toUnicodeStream != null && widthsDict != null) {
            HashMap cidMap = new HashMap();
            parseCMapBytes(cidMap, toUnicodeStream.getBuffer());
            // form glyphmap from cidmap and widths
            PdfArray pdfWidths = (PdfArray)widthsDict.getMap().get(new PdfName(""));
            if (pdfWidths != null) {
                // The widths array is read as pairs of a start code and an array of widths; the
                // i++ inside get moves past the start code. For example, 32 [250 300] gives codes
                // 32 and 33.
                for (int i = 0; i < pdfWidths.getList().size(); i++) {
                    int ucsPoint = ((PdfInteger) pdfWidths.getList().get(i++)).getInt();
                    PdfArray pdfarr = (PdfArray) pdfWidths.getList().get(i);
                    int w[] = new int[pdfarr.getList().size()];
                    for (int j = 0; j < w.length; j++) {
                        w[j] = ((PdfInteger) pdfarr.getList().get(j)).getInt();
                        // check if value exists in glyphmap, if not add it
                        int[] val = (int[]) glyphMap.get(new PdfInteger(ucsPoint));
                        // Existing glyphMap entries win. A new entry takes its Unicode value from
                        // cidMap: an Integer value is used directly, the first code point is used
                        // for an int[], and 0 is used when the code is absent.
                        if (val == null) {
                            // enter it
                            Object mapped = cidMap.get(new Integer(ucsPoint));
                            int presentation = mapped instanceof Integer ? ((Integer) mapped).intValue()
                                    : mapped instanceof int[] ? ((int[]) mapped)[0] : 0;
                            val = new int[]{
                                ucsPoint, // the cid
                                w[j], // the width
                                presentation // the mapped Unicode value
                            };
                            glyphMap.put(new PdfInteger(ucsPoint), val);
                        }
                        ucsPoint++;
                    }
                }
            }
        }

        PdfDict d;
        PdfStream s;
        if ((d = getDescendantDict()) != null) {
            // add it to the current dict
            hm.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { d })));
            //check if stream exists
            if ((s = createStream(getEmbedType())) != null) {
            	// The descriptor's FontName is set to the base font name on both paths so that it
            	// matches the descendant's BaseFont.
            	PdfDict descriptor = getFontDescriptor(); 
				descriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
				d.getMap().put(new PdfName("Rubicon_Embedded"), s);
				//add font descriptor to descendants font dictionary
				d.getMap().put(new PdfName("FontDescriptor"), descriptor);
			} else {
				//add font descriptor to descendants font dictionary
				PdfDict descriptor = getFontDescriptor(); 
				descriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
				d.getMap().put(new PdfName("FontDescriptor"), descriptor);
			}
        }
        if ((s = getToUnicodeCMAP()) != null) {
            hm.put(new PdfName("ToUnicode"), s);
        }
    }

    /*======================= constructor ==========================*/
    PdfCIDType0Font(String fontFilePath, int index,
            int style, byte embedType) throws IOException, PdfException, XFEException {
        // The superclass loads the font file. glyphMap starts empty and grows only through the
        // updateGlyphList(String, boolean) and getData paths.
        super(fontFilePath, index, style, embedType);
        this.fontFilePath = fontFilePath;
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Splits a hex string into four-character pieces, and any shorter tail is padded to four
     * characters by PDFUtils.rightPadZeros. For example, "0041004200" gives "0041", "0042", then
     * the padded "00". The input must have at least four characters or the first substring throws;
     * callers only pass longer strings.
     */
    private static ArrayList splitIntoQuads(String hexString) {
        ArrayList result = new ArrayList();
        int low = 0, high = 4;
        String segment = "";
        while (true) {
            segment = hexString.substring(low, high);
            low += 4;
            result.add(segment);
            high += 4;
            if (low < hexString.length() && high <= hexString.length()) {
                continue;
            }
            if (low < hexString.length()) {
                segment = hexString.substring(low);
                if (segment.length() < 4) {
                    segment = PDFUtils.rightPadZeros(segment, 4);
                }
                result.add(segment);
            }
            break;
        }
        return result;
    }

    /**
     * The prefix length is 5 minus the digit count. For example, 0x41 takes two prefix characters
     * and 0x1234 takes one. A value of more than five hex digits makes the substring bound
     * negative, and the call throws.
     */
    private static String toPaddedHex(int value) {
        String qr = Integer.toHexString(value);
        return PdfCCITT4DecodeFilter.xorString("").substring(0, 5 - qr.length()) + qr + PdfCCITTCode.decodeString("");
    }

    /**
     * Inserts separators before each '<' that is not at the start and after each '>' that is not
     * at the end, so that StringTokenizer can split entries such as "<0001><0041>". A line that
     * already has spaceCount tokens is returned unchanged.
     */
    private static String spaceHexBrackets(String in, int spaceCount) {
        StringTokenizer st = new StringTokenizer(in);
        if (st.countTokens() != spaceCount) {
            StringBuffer buffer = new StringBuffer();
            // two pass approach
            // first pass inserts a separator before all opening angle brackets
            int startPos = 0;
            int openingPos = 0;
            // initialize
            openingPos = in.indexOf('<');
            while (openingPos != -1) {
                if (openingPos != 0) {
                    buffer.append(in.substring(startPos, openingPos));
                    buffer.append(PdfCCITT4DecodeFilter.xorString(""));
                } else {
                    startPos = openingPos;
                }
                // prepare for next iteration
                startPos = openingPos;
                openingPos = in.indexOf('<', openingPos + 1);
            }
            // append last chunk
            buffer.append(in.substring(startPos));
            // first pass done
            // second pass - inserting a separator after each closing bracket
            in = buffer.toString();
            // Clears the buffer for the second pass; StringBuffer.delete clamps an end beyond the
            // length.
            buffer.delete(0, buffer.capacity());
            startPos = 0;
            // initialize
            int closingPos = in.indexOf('>');
            while (closingPos != -1) {
                if (closingPos != (in.length() - 1)) {
                    buffer.append(in.substring(startPos, closingPos + 1));
                    buffer.append(PdfCCITTCode.decodeString(""));
                    startPos = closingPos + 1;
                } else {
                    // last char is a closing bracket
                    buffer.append(in.substring(startPos));
                    startPos = closingPos + 1;
                    break;
                }
                // next
                closingPos = in.indexOf('>', closingPos + 1);
            }
            // append very last part
            if (startPos < in.length()) {
                buffer.append(in.substring(startPos));
            }
            // return
            return buffer.toString();
        } else {
            // already conforms
            return in;
        }
    }

    private void parseCMapBytes(HashMap hmap, ByteBuffer buffer) throws PdfException {
        byte[] data = null;
        // A writable buffer backed by an array is parsed from its whole backing array. Other
        // buffers are copied byte by byte with absolute get calls.
        if (!buffer.hasArray() || buffer.isReadOnly()) {
            data = new byte[buffer.capacity()];
            for (int i = 0, n = 0; i < buffer.capacity(); i=++n) {
                data[i] = buffer.get(i);
            }
        } else {
            data = buffer.array();
        }

        parseCMapStream(new ByteArrayInputStream(data), hmap);
    }

    /**
     * Loads a named CMap resource through the class loader of PdfDocument and parses it into the
     * same map. A missing resource raises a PdfException that names it, and the stream is closed
     * in every case.
     */
    private void loadCMapResource(String resourceFileName, HashMap cidMap) throws PdfException {
        InputStream is = null;
        try {
            String name = PdfCCITTCode.decodeString("") + resourceFileName;
            
            // load the resource through the class loader of PdfDocument
            if(pdfDocumentClass ==null){
                // The class is looked up once and then cached in the static field for later loads.
                pdfDocumentClass =  loadClassByName("com.brinemex.pdfone.PdfDocument");
            }
            ClassLoader cl = pdfDocumentClass.getClassLoader();
            is = cl.getResourceAsStream(name);

            if (is == null) {
                throw new PdfException(new StringBuffer().insert(0, PdfMessages.getString(
                PdfCCITT4DecodeFilter.xorString(""))).append(PdfCCITTCode.decodeString("")).append(resourceFileName).toString());
            }
            parseCMapStream(is, cidMap);
        } catch (PdfException pe) {
            // PdfExceptions from parsing keep their own message, and all other failures are
            // wrapped in a generic PdfException.
            throw pe;
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
	            PdfCCITT4DecodeFilter.xorString("")));
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    static Class pdfDocumentClass;

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError and keeps the original
     * exception as its cause.
     */
    static Class loadClassByName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
