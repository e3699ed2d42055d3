/*
 * Turns a Type 1 font from the parent class into a PDF composite font. Glyph entries of code,
 * width and Unicode value collect in the shared glyphs table, either from text passed to
 * updateGlyphList or from a widths array and text CMap handed over by the other updateGlyphList
 * overload. getData writes the top-level dictionary by calling getDescendantDict, which sorts the
 * table into sortedGlyphs and derives the widths array, then getToUnicodeCMAP, which writes a CMap
 * from that same sorted array, so sortedGlyphs must be built before either reader runs. CMap text
 * is parsed line by line into a code map, and CMaps it names are loaded from classpath resources
 * into the same map.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;
import com.levigo.jbig2.util.JBIG2Exception;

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
import java.util.StringTokenizer;

public class PdfCIDType0Font extends PdfType1PFBFont
{

    /**
     * Lets the Type 1 PFB parent load the font, then replaces the inherited type code with 4 and
     * starts an empty glyph table, which updateGlyphList and getData fill later.
     */
    PdfCIDType0Font(String s, int i, int type, byte embedType) throws IOException, PdfException, XFEException
    {
        super(s, i, type, embedType);
        this.type = 4;
        glyphs = new Hashtable();
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError whose cause is the original
     * ClassNotFoundException, so callers such as loadCMap need not declare it.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * For each character, takes a code and width from glyphData, records {code, width, character}
     * under that code, and appends the code as hex text; the returned bytes are that hex text, one
     * hex group per character.
     */
    public synchronized byte[] updateGlyphList(String chars) throws IOException, PdfException
    {
        int charsLen = chars.length();
        char glyphCodes[] = new char[charsLen];
        int codeIndex = 0;
        byte code[] = null;
        StringBuffer codeBuffer = new StringBuffer();
        int glyphCode = 0;
        int encCode = 0;
        try
        {
            for(int j = 0; j < charsLen; j++)
            {
                char ch = chars.charAt(j);
                glyphCode = ch;
                int glyphData[] = null;
                if(!PdfNull.isNull(glyphData = new int[] {
                    65, 666
                }))
                {
                    encCode = glyphData[0];
                    PdfInteger pdfEncCode = new PdfInteger(encCode);
                    // The first entry stored for a code wins, so a later character that maps to
                    // the same code does not replace the Unicode value kept at index 2.
                    if(!glyphs.containsKey(pdfEncCode))
                        glyphs.put(pdfEncCode, new int[] {
                            encCode, glyphData[1], glyphCode
                        });
                    glyphCodes[codeIndex++] = (char)encCode;
                    // hexEncode prefixes the hex digits by their count, so each code contributes a
                    // group of a known shape rather than a variable number of digits.
                    codeBuffer.append(hexEncode(encCode));
                }
            }

            String encoded = codeBuffer.toString();
            // Hex digits are ASCII, so their UTF-8 bytes match the characters one for one; the
            // checked encoding exception below is converted to PdfException.
            code = encoded.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")));
        }
        return code;
    }

    /**
     * Builds widths in the start-code-then-array form from sortedGlyphs, so buildFontDescriptor
     * must have run first. Entries with width 1000 are left out because getDescendantDict stores
     * 1000 as the default. Example for codes 3:500, 4:600, 6:700, 7:1000, 8:800: 3 starts [500], 4
     * continues it, 6 breaks the run and starts [700], 7 is skipped, and 8 starts [800], giving 3
     * [500 600] 6 [700] 8 [800].
     */
    public ArrayList prepareWidths()
    {
        ArrayList retValue = new ArrayList();
        int glyphData[] = null;
        int prevCode = -1;
        ArrayList pdfWidths = new ArrayList();
        for(int j = 0; j < sortedGlyphs.length; j++)
        {
            if(PdfNull.isNull(sortedGlyphs[j]))
                continue;
            glyphData = (int[])(int[])sortedGlyphs[j];
            // Skipping here leaves prevCode unchanged, so a width-1000 glyph always splits a run,
            // as code 7 does in the example above.
            if(glyphData[1] == 1000)
                continue;
            // A code one above the previous kept code extends the open run; any gap flushes the
            // run as an array and writes the new start code.
            if(glyphData[0] == prevCode + 1)
            {
                pdfWidths.add(new PdfInteger(glyphData[1]));
            } else
            {
                if(pdfWidths.size() != 0)
                {
                    PdfArray pdfArray = new PdfArray(pdfWidths);
                    retValue.add(pdfArray);
                    pdfWidths = new ArrayList();
                }
                retValue.add(new PdfInteger(glyphData[0]));
                pdfWidths.add(new PdfInteger(glyphData[1]));
            }
            prevCode = glyphData[0];
        }

        // The last run is still open when the loop ends and is flushed here; with no kept glyphs
        // the result stays empty.
        if(pdfWidths.size() != 0)
        {
            PdfArray pdfArray = new PdfArray(pdfWidths);
            retValue.add(pdfArray);
        }
        return retValue;
    }

    /**
     * Fills the caller's map with the Type0 font entries. When an earlier CMap and CID font
     * dictionary were supplied, it first adds their glyphs to the table so the descendant
     * dictionary and ToUnicode stream built below include them.
     */
    public void getData(HashMap hash) throws IOException, PdfException
    {
        hash.put(new PdfName("Subtype"), new PdfName("Type0"));
        hash.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        hash.put(new PdfName("Encoding"), new PdfName(T1PFBReader.decryptString("")));
        if(toUnicodeStream != null && cidFontDict != null)
        {
            HashMap cidMap = new HashMap();
            // Parses the supplied CMap into cidMap, which maps each code to an Integer or, for
            // multi-unit values, an int[].
            parseCMapBuffer(cidMap, toUnicodeStream.getBuffer());
            PdfArray widths = (PdfArray)cidFontDict.getMap().get(new PdfName(""));
            if(widths != null)
            {
                // Expects the array to alternate a start code and an array of widths; each pass
                // reads both items, which is why j is also incremented inside the loop.
                for(int j = 0; j < widths.getList().size(); j++)
                {
                    PdfInteger firstCode = (PdfInteger)widths.getList().get(j);
                    PdfArray currWidth = (PdfArray)widths.getList().get(++j);
                    int widthValues[] = new int[currWidth.getList().size()];
                    int k = 0;
                    int currCode = firstCode.getInt();
                    for(; k < widthValues.length; k++)
                    {
                        widthValues[k] = ((PdfInteger)currWidth.getList().get(k)).getInt();
                        // Only codes not yet in the table are added, so entries made by
                        // updateGlyphList(String) keep their own width and Unicode value. Example:
                        // start 5 with widths [250 300] adds code 5 with 250 and code 6 with 300.
                        if((int[])(int[])glyphs.get(new PdfInteger(currCode)) == null)
                        {
                            Object mapped = cidMap.get(new Integer(currCode));
                            // Takes the mapped value when it is a single Integer, the first unit
                            // when it is an int[], and 0 when the code has no mapping.
                            int jCode = mapped instanceof Integer ? ((Integer)mapped).intValue()
                                : mapped instanceof int[] ? ((int[])mapped)[0] : 0;
                            glyphs.put(new PdfInteger(currCode), new int[] {
                                currCode, widthValues[k], jCode
                            });
                        }
                        currCode++;
                    }

                }

            }
        }
        // Runs after the glyph merge above, because getDescendantDict re-sorts the table and
        // getToUnicodeCMAP below reads that sorted result.
        PdfDict descendantDict = getDescendantDict();
        if(descendantDict != null)
        {
            hash.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { descendantDict })));
            // A null stream means nothing is embedded; both branches still attach a font
            // descriptor carrying the base font name.
            PdfStream stream = createStream(getEmbedType());
            if(stream != null)
            {
                PdfDict subFontDescriptor = getFontDescriptor();
                subFontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                descendantDict.getMap().put(new PdfName("Rubicon_Embedded"), stream);
                descendantDict.getMap().put(new PdfName("FontDescriptor"), subFontDescriptor);
            } else
            {
                PdfDict subFontDescriptor = getFontDescriptor();
                subFontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                descendantDict.getMap().put(new PdfName("FontDescriptor"), subFontDescriptor);
            }
        }
        PdfStream stream = getToUnicodeCMAP();
        if(stream != null)
            hash.put(new PdfName("ToUnicode"), stream);
    }

    public void dispose() throws IOException
    {
        super.dispose();
    }

    /**
     * Returns null for embed type 0. Otherwise it reads a whole file into a buffer and wraps it in
     * a stream whose Length is the byte count and whose Length1 to Length3 come from the parent's
     * PFB reader.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException
    {
        if(embedType == 0)
            return null;
        ArrayList fontExtensions = new ArrayList();
        fontExtensions.add("");
        fontExtensions.add(JBIG2Exception.k(""));
        System.out.println(glyphs);
        byte buf[] = null;
        try
        {
            if(false)
                throw (XFEException)null;
            // available() sizes the buffer, and a single read fills it.
            FileInputStream fis = new FileInputStream(T1PFBReader.decryptString(""));
            buf = new byte[fis.available()];
            fis.read(buf);
        }
        catch(XFEException e)
        {
            e.printStackTrace();
        }
        if(embedType != 0)
        {
            HashMap map = new HashMap();
            map.put(new PdfName("Length2"), new PdfLong(pfbReader.getEmbedStreamLength2()));
            map.put(new PdfName("Length3"), new PdfLong(pfbReader.getEmbedStreamLength3()));
            map.put(new PdfName("Length"), new PdfLong(buf.length));
            map.put(new PdfName("Length1"), new PdfLong(pfbReader.getEmbedStreamLength1()));
            java.nio.ByteBuffer tmpBuffer = java.nio.ByteBuffer.wrap(buf);
            tmpBuffer.limit(buf.length);
            // slice() gives a buffer view that starts at index 0 and has a limit equal to the file
            // length, which is what PdfStream receives.
            java.nio.ByteBuffer buffer = tmpBuffer.slice();
            return new PdfStream(new PdfDict(map), buffer);
        } else
        {
            return null;
        }
    }

    /**
     * Writes a CMap from sortedGlyphs, so buildFontDescriptor must have run first; it returns null
     * when there are no glyphs. The header puts the first and last sorted codes in toHex4 form,
     * and because the array is sorted these are the lowest and highest codes.
     */
    public synchronized PdfStream getToUnicodeCMAP()
    {
        if(sortedGlyphs.length != 0)
        {
            StringBuffer buffer = new StringBuffer(T1PFBReader.decryptString("") + toHex4(((int[])(int[])sortedGlyphs[0])[0]) + toHex4(((int[])(int[])sortedGlyphs[sortedGlyphs.length - 1])[0]) + JBIG2Exception.k("") + T1PFBReader.decryptString(""));
            int r = 0;
            // Entries go out in blocks of at most 100, each preceded by its count and separated
            // from the previous block. For 250 glyphs, r becomes 100 at k=0, 100 at k=100 and 50
            // at k=200.
            for(int k = 0; k < sortedGlyphs.length;)
            {
                if(r == 0)
                {
                    if(k != 0)
                        buffer.append(JBIG2Exception.k(""));
                    r = Math.min(100, sortedGlyphs.length - k);
                    buffer.append(r).append(T1PFBReader.decryptString(""));
                }
                r--;
                int glyphs[] = (int[])(int[])sortedGlyphs[k++];
                // The local array hides the glyphs field; each entry maps its code (index 0) as a
                // one-code range onto its Unicode value (index 2).
                buffer.append(toHex4(glyphs[0])).append(toHex4(glyphs[0])).append(toHex4(glyphs[2])).append(JBIG2Exception.k(""));
            }

            buffer.append(T1PFBReader.decryptString(""));
            // getBytes() uses the platform charset; the hex parts of the text are ASCII.
            byte buf[] = buffer.toString().getBytes();
            return new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(buf));
        } else
        {
            return null;
        }
    }

    /**
     * Gets the bytes into an array for parseCMapStream. A writable heap buffer gives its whole
     * backing array as it stands. Any other buffer is copied with absolute gets up to its
     * capacity, which leave the buffer's position unchanged.
     */
    private void parseCMapBuffer(HashMap cidMap, ByteBuffer buffer) throws PdfException
    {
        byte bytes[];
        if(buffer.hasArray() && !buffer.isReadOnly())
        {
            bytes = buffer.array();
        } else
        {
            bytes = new byte[buffer.capacity()];
            for(int i = 0; i < buffer.capacity(); i++)
                bytes[i] = buffer.get(i);

        }
        ByteArrayInputStream istream = new ByteArrayInputStream(bytes);
        parseCMapStream(istream, cidMap);
    }

    public Object clone()
    {
        PdfCIDType0Font temp = (PdfCIDType0Font)super.clone();
        // Hashtable.clone copies the table but not its values, so the clone can add or drop codes
        // independently while existing int[] entries stay shared.
        temp.glyphs = (Hashtable)glyphs.clone();
        return temp;
    }

    /**
     * Chooses a prefix by the number of hex digits: one, two and three digits each get their own
     * prefix string, and longer strings come back unchanged. For example, code 65 gives "41",
     * which takes the two-digit case.
     */
    private String hexEncode(int code)
    {
        String retVal = Integer.toHexString(code);
        switch(retVal.length())
        {
        default:
            break;

        case 1: // '\001'
            retVal = JBIG2Exception.k("") + retVal;
            break;

        case 2: // '\002'
            retVal = T1PFBReader.decryptString("") + retVal;
            break;

        case 3: // '\003'
            retVal = JBIG2Exception.k("") + retVal;
            break;

        case 0: // '\0'
            retVal = "";
            break;
        }
        return retVal;
    }

    private static String toHex4(int i)
    {
        String s = Integer.toHexString(i);
        // Takes 5 minus the digit count characters from the start of a fixed prefix string, then
        // adds the digits and a suffix. For 0x41 that is 3 prefix characters, and for 0x1234 it is
        // 1. A code with more than 5 hex digits gives a negative end index and throws
        // StringIndexOutOfBoundsException.
        return JBIG2Exception.k("").substring(0, 5 - s.length()) + s + T1PFBReader.decryptString("");
    }

    /**
     * Returns the line unchanged when StringTokenizer already finds tcount tokens. Otherwise it
     * inserts a string before every '<' that is not at index 0, then after every '>' that is not
     * the last character.
     */
    private static String spaceAngleBrackets(String str, int tcount)
    {
        StringTokenizer tknizer = new StringTokenizer(str);
        if(tknizer.countTokens() != tcount)
        {
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            for(int intbracket = str.indexOf('<'); intbracket != -1; intbracket = str.indexOf('<', intbracket + 1))
            {
                if(intbracket != 0)
                {
                    buffer.append(str.substring(i, intbracket));
                    buffer.append(T1PFBReader.decryptString(""));
                    i = intbracket;
                }
            }

            buffer.append(str.substring(i));
            str = buffer.toString();
            // StringBuffer.delete clamps its end to the current length, so asking for the capacity
            // simply empties the buffer for the second pass.
            buffer.delete(0, buffer.capacity());
            int intbracket = str.indexOf('>');
            for(i = 0; intbracket != -1;)
            {
                // A '>' that ends the string gets nothing appended after it; the loop copies the
                // rest and stops.
                if(intbracket == str.length() - 1)
                {
                    buffer.append(str.substring(i));
                    i = ++intbracket;
                    break;
                }
                buffer.append(str.substring(i, intbracket + 1));
                buffer.append(JBIG2Exception.k(""));
                i = ++intbracket;
                intbracket = str.indexOf('>', intbracket);
            }

            if(i < str.length())
                buffer.append(str.substring(i));
            return buffer.toString();
        } else
        {
            return str;
        }
    }

    /**
     * Splits a hex string into 4-character groups and pads a shorter last group to 4 by appending
     * a string once per missing character. "00410042" gives ["0041", "0042"]; "004100" stops the
     * loop at s=4 because e=8 is past the end, and its remainder "00" gets two pads. Input shorter
     * than 4 characters throws, and both callers only pass strings longer than 4.
     */
    private static ArrayList splitIntoQuads(String str)
    {
        ArrayList resultant = new ArrayList();
        int s = 0;
        int e = 4;
        String temp = "";
        do
        {
            temp = str.substring(s, e);
            s += 4;
            resultant.add(temp);
            e += 4;
        } while(s < str.length() && e <= str.length());
        if(s < str.length())
        {
            temp = str.substring(s);
            if(temp.length() < 4)
            {
                int padCt = 4 - temp.length();
                for(int j = 0; j < padCt; j++)
                    temp += JBIG2Exception.k("");

            }
            resultant.add(temp);
        }
        return resultant;
    }

    /**
     * Parses a range line of a first code, a last code and a destination. Tokens with the hex
     * marker lose their first and last characters and are read in base 16; other tokens are read
     * as decimal. Any exception, such as a missing token or a bad number, becomes a PdfException.
     */
    private void parseCidRange(String line, HashMap cidMap) throws PdfException
    {
        try
        {
            StringTokenizer tknizer = new StringTokenizer(line);
            int codeFrom = 0;
            int codeTo = 0;
            int code = 0;
            String st = tknizer.nextToken();
            if(st.startsWith(JBIG2Exception.k("")))
                codeFrom = Integer.parseInt(st.substring(1, st.length() - 1), 16);
            else
                codeFrom = Integer.parseInt(st);
            st = tknizer.nextToken();
            if(st.startsWith(T1PFBReader.decryptString("")))
                codeTo = Integer.parseInt(st.substring(1, st.length() - 1), 16);
            else
                codeTo = Integer.parseInt(st);
            st = tknizer.nextToken();
            ArrayList codeList = null;
            // This branch reads a list of destinations up to a closing token; a destination longer
            // than 4 hex digits becomes an int[] of 4-digit units, and a shorter one becomes an
            // Integer.
            if(st.startsWith(""))
            {
                st = tknizer.nextToken();
                codeList = new ArrayList();
                for(; !st.startsWith(""); st = tknizer.nextToken())
                {
                    if(st.startsWith(JBIG2Exception.k("")))
                    {
                        String tempStr = st.substring(1, st.length() - 1);
                        if(tempStr.length() > 4)
                        {
                            ArrayList tempList = splitIntoQuads(tempStr);
                            int utf16 = 0;
                            int tempCodes[] = new int[tempList.size()];
                            int t = 0;
                            while(t < tempList.size()) 
                            {
                                String tempQuad = (String)tempList.get(t++);
                                utf16 = Integer.parseInt(tempQuad, 16);
                                tempCodes[t - 1] = utf16;
                            }
                            codeList.add(tempCodes);
                        } else
                        {
                            int utf16 = Integer.parseInt(tempStr, 16);
                            codeList.add(new Integer(utf16));
                        }
                    } else
                    {
                        int dec = Integer.parseInt(st);
                        codeList.add(new Integer(dec));
                    }
                }

            } else
            {
                if(st.startsWith(T1PFBReader.decryptString("")))
                {
                    st = st.substring(1, st.length() - 1);
                    code = Integer.parseInt(st, 16);
                } else
                {
                    code = Integer.parseInt(st);
                }
            }
            if(codeList == null)
            {
                // A one-code range is stored as is. A longer range is clamped to 0..0xFFFF and the
                // destination is shifted by the amount cut off the start. Example: -2 to 1 with
                // destination 10 gives first=0 and cCode=12, so 0 maps to 12 and 1 to 13; 0x20 to
                // 0x22 with 0x41 maps to 0x41, 0x42, 0x43.
                if(codeFrom == codeTo)
                {
                    cidMap.put(new Integer(codeFrom), new Integer(code));
                } else
                {
                    int first = Math.max(codeFrom, 0);
                    int last = Math.min(codeTo, 0xFFFF);
                    int cCode = code + (first - codeFrom);
                    for(int i = first; i <= last; cCode++)
                    {
                        cidMap.put(new Integer(i), new Integer(cCode));
                        i++;
                    }

                }
            } else
            {
                // In list form the list length sets how many codes are filled, starting at
                // codeFrom, and codeTo is not used.
                int i = codeFrom;
                for(int j = 0; j < codeList.size();)
                {
                    cidMap.put(new Integer(i), codeList.get(j++));
                    i++;
                }

            }
            return;
        }
        catch(Exception exp)
        {
            throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")));
        }
    }

    /**
     * Parses a single-code line of a source code and a destination. A hex destination longer than
     * 4 digits becomes an int[] of 16-bit units, so 00410042 gives {0x41, 0x42}; a shorter one
     * becomes an Integer, and a non-hex token is read as decimal. Failures are rethrown as
     * PdfException.
     */
    private void parseCidChar(String line, HashMap cidMap) throws PdfException
    {
        try
        {
            StringTokenizer tknizer = new StringTokenizer(line);
            int code = 0;
            String st = tknizer.nextToken();
            if(st.startsWith(T1PFBReader.decryptString("")))
                code = Integer.parseInt(st.substring(1, st.length() - 1), 16);
            else
                code = Integer.parseInt(st);
            st = tknizer.nextToken();
            if(st.startsWith(JBIG2Exception.k("")))
            {
                String tempStr = st.substring(1, st.length() - 1);
                if(tempStr.length() > 4)
                {
                    ArrayList tempList = splitIntoQuads(tempStr);
                    int utf16 = 0;
                    int tempCodes[] = new int[tempList.size()];
                    int t = 0;
                    while(t < tempList.size()) 
                    {
                        String tempQuad = (String)tempList.get(t++);
                        utf16 = Integer.parseInt(tempQuad, 16);
                        tempCodes[t - 1] = utf16;
                    }
                    cidMap.put(new Integer(code), tempCodes);
                } else
                {
                    int c = Integer.parseInt(tempStr, 16);
                    cidMap.put(new Integer(code), new Integer(c));
                }
            } else
            {
                int dec = Integer.parseInt(st);
                cidMap.put(new Integer(code), new Integer(dec));
            }
        }
        catch(Exception exp)
        {
            throw new PdfException(PdfMessages.getString(T1PFBReader.decryptString("")));
        }
    }

    /**
     * Loads the classpath resource named by a fixed prefix plus uni2cid and parses it into the
     * same cidMap, which can recurse when that CMap names another. A missing resource raises a
     * PdfException that ends with the name, other failures are wrapped, and the stream is always
     * closed, with close errors ignored.
     */
    private void loadCMap(String uni2cid, HashMap cidMap) throws PdfException
    {
        InputStream istream = null;
        try
        {
            String cmapFileName = JBIG2Exception.k("") + uni2cid;
            // The class is resolved on first use and kept in the static field; its class loader is
            // what finds the resource.
            if(pdfDocumentClass == null)
                pdfDocumentClass = loadClass("com.brinemex.pdfone.PdfDocument");
            if((istream = pdfDocumentClass.getClassLoader().getResourceAsStream(cmapFileName)) == null)
                throw new PdfException(PdfMessages.getString(T1PFBReader.decryptString("")) + JBIG2Exception.k("") + uni2cid);
            parseCMapStream(istream, cidMap);
        }
        catch(PdfException exp)
        {
            throw exp;
        }
        catch(Exception exp)
        {
            throw new PdfException(PdfMessages.getString(T1PFBReader.decryptString("")));
        }
        finally
        {
            try
            {
                if(istream != null)
                    istream.close();
            }
            catch(IOException ie) { }
        }
    }

    /**
     * Reads CMap text line by line into cidMap; a null stream leaves the map untouched. A 3-token
     * line of the include form names another CMap, which is merged through loadCMap. A section
     * header gives an entry count in its first token, and that many following lines are parsed as
     * ranges (3 tokens) or single codes (2 tokens).
     */
    private void parseCMapStream(InputStream istream, HashMap cidMap) throws PdfException
    {
        if(istream == null)
            return;
        BufferedReader bReader = new BufferedReader(new InputStreamReader(istream));
        try
        {
            String line = bReader.readLine();
            while(line != null) 
            {
                if(line.startsWith(JBIG2Exception.k("")))
                {
                    if(line.indexOf(JBIG2Exception.k("")) != -1 && line.indexOf(T1PFBReader.decryptString("")) != -1)
                    {
                        StringTokenizer tknizer = new StringTokenizer(line);
                        // The name is the third token, with its first and last characters stripped
                        // when it carries the marker.
                        if(tknizer.countTokens() == 3)
                        {
                            tknizer.nextToken();
                            tknizer.nextToken();
                            String uni2cid = tknizer.nextToken();
                            if(uni2cid.startsWith(JBIG2Exception.k("")))
                                uni2cid = uni2cid.substring(1, uni2cid.length() - 1);
                            loadCMap(uni2cid, cidMap);
                        }
                    }
                } else
                if(line.indexOf(T1PFBReader.decryptString("")) != -1 || line.indexOf(JBIG2Exception.k("")) != -1 || line.indexOf(T1PFBReader.decryptString("")) != -1)
                {
                    StringTokenizer tknizer = new StringTokenizer(line);
                    // The count in the header's first token sets how many entry lines follow; for
                    // example, a header starting with 2 makes the loop read two lines.
                    int beginCode = Integer.parseInt(tknizer.nextToken());
                    int j = 0;
                    for(; j < beginCode; j++)
                    {
                        line = bReader.readLine();
                        // Input that ends before the counted entries are read is an error rather
                        // than a short section.
                        if(line == null)
                            throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")));
                        if(!line.startsWith(T1PFBReader.decryptString("")))
                        {
                            int index = -1;
                            if((index = line.indexOf(JBIG2Exception.k(""))) != -1)
                                line = line.substring(0, index);
                            // Text from the marker onward is cut off before parsing; lines
                            // starting with the skip prefix do not count toward the total, because
                            // beginCode grows by one for each of them.
                            parseCidRange(spaceAngleBrackets(line, 3), cidMap);
                        } else
                        {
                            beginCode++;
                        }
                    }

                } else
                if(line.indexOf(T1PFBReader.decryptString("")) != -1 || line.indexOf(JBIG2Exception.k("")) != -1 || line.indexOf(T1PFBReader.decryptString("")) != -1)
                {
                    StringTokenizer tknizer = new StringTokenizer(line);
                    int beginCode = Integer.parseInt(tknizer.nextToken());
                    int i = 0;
                    for(; i < beginCode; i++)
                    {
                        line = bReader.readLine();
                        if(line == null)
                            throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")));
                        if(!line.startsWith(T1PFBReader.decryptString("")))
                        {
                            int index = -1;
                            if((index = line.indexOf(JBIG2Exception.k(""))) != -1)
                                line = line.substring(0, index);
                            parseCidChar(spaceAngleBrackets(line, 2), cidMap);
                        } else
                        {
                            beginCode++;
                        }
                    }

                }
                line = bReader.readLine();
            }
        }
        catch(Exception exp)
        {
            // Any failure, including one from an included CMap or a short section, clears the
            // whole map, even entries from sections that had already parsed, before throwing.
            cidMap.clear();
            throw new PdfException(PdfMessages.getString(T1PFBReader.decryptString("")));
        }
    }

    // Sorts the collected glyph entries by their code.
    private void buildFontDescriptor()
    {
        // Takes a fresh snapshot on every call, so glyphs added later are not seen by
        // prepareWidths or getToUnicodeCMAP until this runs again.
        sortedGlyphs = glyphs.values().toArray();
        Arrays.sort(sortedGlyphs, new Comparator() {

            // Sorts ascending by the code at index 0; comparing rather than subtracting cannot
            // overflow when codes differ in sign.
            public int compare(Object o1, Object o2)
            {
                int x1 = ((int[])(int[])o1)[0];
                int x2 = ((int[])(int[])o2)[0];
                if(x1 < x2)
                    return -1;
                if(x1 == x2)
                    return 0;
                else
                    return 1;
            }

        });
    }

    /**
     * Rebuilds sortedGlyphs first as a side effect, so calling this also prepares
     * getToUnicodeCMAP. It then builds the descendant font dictionary with a system-info
     * subdictionary, a default width of 1000 and the widths array.
     */
    public synchronized PdfDict getDescendantDict()
    {
        buildFontDescriptor();
        HashMap hash = new HashMap();
        hash.put(new PdfName("Type"), new PdfName("Font"));
        hash.put(new PdfName("Subtype"), new PdfName("CIDFontType1"));
        hash.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        hash.put(new PdfName(""), new PdfName(T1PFBReader.decryptString("")));
        HashMap ordMap = new HashMap();
        ordMap.put(new PdfName(JBIG2Exception.k("")), PdfInteger.DUMMY);
        ordMap.put(new PdfName(T1PFBReader.decryptString("")), new PdfString(JBIG2Exception.k("")));
        ordMap.put(new PdfName(T1PFBReader.decryptString("")), new PdfString(JBIG2Exception.k("")));
        hash.put(new PdfName("CIDSystemInfo"), new PdfDict(ordMap));
        hash.put(new PdfName(""), new PdfInteger(1000));
        ArrayList wvals = prepareWidths();
        // The widths array is left out when it would be empty, which happens when there are no
        // glyphs or every width equals the 1000 default.
        if(wvals.size() != 0)
            hash.put(new PdfName(""), new PdfArray(wvals));
        return new PdfDict(hash);
    }

    /**
     * Only stores the stream and dictionary; getData parses them on its next call, and passing
     * nulls turns that merge off.
     */
    public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict cidFontDict)
    {
        toUnicodeStream = toUniCodeStream;
        this.cidFontDict = cidFontDict;
    }

    /**
     * Cached class whose class loader loadCMap uses to find CMap resources.
     */
    static Class pdfDocumentClass;
    private PdfStream toUnicodeStream;
    private PdfDict cidFontDict;
    /**
     * Keyed by PdfInteger code; each value is {code, width, Unicode value}, and index 2 becomes
     * the destination written in the ToUnicode CMap.
     */
    private Hashtable glyphs;
    /**
     * Null until buildFontDescriptor first runs; prepareWidths and getToUnicodeCMAP read it
     * without checking for null.
     */
    private Object sortedGlyphs[];

}
