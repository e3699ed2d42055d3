/*
 * Wraps a Type 1 font read from a PFB file through T1PFBReader, exposing its metrics and character
 * widths and writing the PDF font dictionary for it. The constructor copies metrics from the
 * reader, fixes a few values and builds a font descriptor template once. getData must come after
 * the inherited charCodesUsed array is filled: it runs computeCharRange, which sets firstChar,
 * lastChar and widths, and then writes the dictionary entries. Where embedding is requested it
 * also adds a stream holding the glyphs for the used codes. Widths are in 1/1000 of the font size,
 * and the getWidth overloads that take a unit convert with PdfMeasurement.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfRenderingOptions;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class PdfType1PFBFont
    extends PdfFont
{
    /**
     * Source of the style, metrics, width tables, glyph names and embedding bytes; released by
     * dispose().
     */
    T1PFBReader reader;

    /**
     * Filled lazily by loadCharWidthTable on first use, so loadClass runs at most once while the
     * field stays set.
     */
    static Class classCache0;

    PdfType1PFBFont(String s, int i, int j, byte embedType)
        throws IOException, PdfException, XFEException
    {
        super(s, i, j, embedType);
        // Opens the PFB at offset 0; the metric fields must be set before buildFontDescriptor,
        // which copies them into the descriptor at this moment.
        reader = T1PFBReader.fileReader(s, 0L);
        type = 1;
        style = reader.getFontStyle();
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        // These widths and the cap height are fixed rather than read from the font; flags value 32
        // is the Nonsymbolic bit of the PDF font flags.
        avgWidth = 229;
        capHeight = 699;
        descent = reader.getFontDescent();
        flags = 32;
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = reader.getItalicAngle();
        maxWidth = 1093;
        buildFontDescriptor();
        if(embedType == 2)
            clearSubsetPrefix();
    }

    /**
     * Styles 2, 4 and 6 append a suffix string to the base name; any other style keeps the name
     * alone. A non-null subsetPrefix is then put in front.
     */
    public String getBaseFontName()
    {
        String s = name;

        String temp;
        switch(style)
        {
        case 2: // '\002'
            temp = LoggerFactory.D("");
        	s = new StringBuffer().insert(0, s).append(temp).toString();
        	break;

        case 4: // '\004'
            temp = PdfRenderingOptions.decryptString("");
            s = new StringBuffer().insert(0, s).append(temp).toString();
            break;

        case 6: // '\006'
            temp = PdfRenderingOptions.decryptString("");
            s = new StringBuffer().insert(0, s).append(temp).toString();
            break;
        }
        if(subsetPrefix != null){
            return new StringBuffer().insert(0, subsetPrefix).append(s).toString();
        } else
            return s;
    }

    /**
     * Holds the array set by the last computeCharRange, which getData runs.
     */
    public int[] getWidths()
    {
        return widths;
    }

    /**
     * Codes above 255 try to load the width table, print any failure and return a fixed 800; lower
     * codes are looked up in the reader's table with a Short key and parsed from its string form.
     */
    public int getWidth(char c)
    {
        HashMap hashmap = null;
        if(c > 255)
        {
        	try{
            hashmap = loadCharWidthTable();
            }catch( PdfException pe){
            	pe.printStackTrace();
            }
            return 800; 
        }
        else
        {
            return Short.parseShort(reader.getCharWidthTable().get(new Short((short)c)).toString());            
        }
    }

    public void dispose()
        throws IOException
    {
        reader.dispose();
    }

    /**
     * The loop has an empty body; each width in unit i is added in the update clause.
     */
    public double getWidth(String s, int i)
    {
        double d = 0.0D;
        int j = 0;
        for(int k = s.length(); j < k; d += getWidth(s.charAt(j++), i));
        return d;
    }

    public int getLastChar()
    {
        return lastChar;
    }

    private void clearSubsetPrefix()
    {
        subsetPrefix = "";
    }

    public void setStyle(int i)
    {
        // Only the last assignment decides the result: style becomes i with bits 0x2 and 0x4
        // cleared (-7 is ~6), so i = 0x16 gives 0x10, and a style set here never matches the 2, 4
        // or 6 cases in getBaseFontName.
        if((style & 0x20) == 32 && (i & 0x10) == 16)
            style = style & -33;
        if((style & 0x10) == 16 && (i & 0x20) == 32)
            style = style & -17;
        style = i & -7;
    }

    public int getUnderlinePosition()
    {
        // Fixed value, not read from the font.
        return 100;
    }

    public double getWidth(char c, int i)
    {
        // Scales from 1/1000 units to the font size: a width of 500 at size 12 gives 0.5 * 12 = 6
        // before conversion to unit i.
        float f = (float)getWidth(c) * 0.001F;
        return PdfMeasurement.convertToMeasurementUnit(i, f * size);
    }

    public void getData(HashMap hashmap)
        throws IOException, PdfException
    {
        // Must run first, since FirstChar, LastChar, Widths and the embedded glyph list all use
        // the range it sets.
        computeCharRange();
        PdfDict pdfdict = getFontDescriptor();
        pdfdict.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        hashmap.put(new PdfName("Subtype"), new PdfName("Type1"));
        hashmap.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        hashmap.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
        hashmap.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
        // WinAnsiEncoding matches the single-byte range 0..255 that computeCharRange scans.
        hashmap.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        hashmap.put(new PdfName("FontDescriptor"), pdfdict);
        hashmap.put(new PdfName("Widths"), new PdfArray(getWidths()));
        // Embed type 0 yields null, and then no stream entry is written.
        PdfStream pdfstream = createEmbeddedStream(getEmbedType());
        if(pdfstream != null)
            hashmap.put(new PdfName("Rubicon_Embedded"), pdfstream);
    }

    /**
     * Sums raw widths in 1/1000 units: widths 500 and 250 give 750.
     */
    public int getWidth(String s)
    {
        int i = 0;
        int j = 0;
        for(int k = s.length(); j < k; i += getWidth(s.charAt(j++)));
        return i;
    }

    public int getFirstChar()
    {
        return firstChar;
    }

    public int getUnderlineThickness()
    {
        // Fixed value, not read from the font.
        return 50;
    }

    public PdfDict getFontDescriptor()
    {
        // Callers get the result of clone() rather than the stored field, so getData's FontName
        // entry is put into the clone's map.
        return (PdfDict)fontDescriptor.clone();
    }

    /**
     * Runs once from the constructor; StemH and StemV are fixed at 78, and the italic angle is
     * rounded to an integer, so -12.5 becomes -12.
     */
    private void buildFontDescriptor()
    {
        HashMap hashmap = new HashMap();
        hashmap.put(new PdfName("Type"), new PdfName("FontDescriptor"));
        hashmap.put(keyFlags, new PdfInteger(flags));
        hashmap.put(keyFontBBox, fontBBox);
        hashmap.put(keyAscent, new PdfInteger(ascent));
        hashmap.put(keyDescent, new PdfInteger(descent));
        hashmap.put(keyCapHeight, new PdfInteger(capHeight));
        hashmap.put(keyAvgWidth, new PdfInteger(avgWidth));
        hashmap.put(keyMaxWidth, new PdfInteger(maxWidth));
        hashmap.put(keyStemH, new PdfInteger(78));
        hashmap.put(keyStemV, new PdfInteger(78));
        hashmap.put(keyItalicAngle, new PdfInteger(Math.round(italicangle)));
        fontDescriptor = new PdfDict(hashmap);
    }

    public int getUnitsPerEm()
    {
        return reader.getUnitsPerEm();
    }

    /**
     * Finds the lowest and highest used codes: codes 65 and 90 give firstChar 65, lastChar 90 and
     * 26 widths. With no code used, firstChar ends at 256, the second loop does not run, and both
     * are set to 255.
     */
    private void computeCharRange()
    {
        for(firstChar = 0; firstChar < 256; firstChar++)
        {
            if(charCodesUsed[firstChar] != 0)
                break;
        }
        for(lastChar = 255; lastChar >= firstChar; lastChar--)
        {
            if(charCodesUsed[lastChar] != 0)
                break;
        }
        if(firstChar > 255)
            firstChar = lastChar = 255;
        widths = reader.getFontWidths(firstChar, lastChar);
    }

    public double getHeight()
    {
        // A reader height of 0 falls back to the plain size; otherwise the height is scaled by the
        // size, and the result is converted with unit 0.
        double d = reader.getFontHeight();
        if(d == 0.0D)
            d = size;
        else
            d = d * size;
        return PdfMeasurement.convertToMeasurementUnit(0, d);
    }

    static Class loadClass(String s)
    {
		try{
    	return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Rethrows as NoClassDefFoundError, keeping the ClassNotFoundException as its cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
    
    /**
     * Reads a class-path resource line by line and maps a key to either an Integer or an int
     * array. Any failure while opening or parsing is rethrown as PdfException.
     */
    static HashMap loadCharWidthTable() throws PdfException {
        BufferedReader bufferedreader = null;
        HashMap hashmap = null;
        try {
            String s = LoggerFactory.D("");
            String resourcePath = PdfRenderingOptions.decryptString("");

            bufferedreader = new BufferedReader(new InputStreamReader(((classCache0 != null) ? classCache0 : (classCache0 = loadClass("com.brinemex.pdfone.fonts.PdfType1PFBFont"))).getClassLoader().getResourceAsStream(resourcePath)));
            if (bufferedreader == null)
                throw new IOException(LoggerFactory.D("") + s + PdfRenderingOptions.decryptString(""));
            
            hashmap = new HashMap();
            for (String line = null; (line = bufferedreader.readLine()) != null;) {
                // Only lines that contain ';' and lack the skip prefix are parsed; each one is
                // split into a key token and a value token.
                if (!line.startsWith(LoggerFactory.D("")) && line.indexOf(';') != -1) {
                    StringTokenizer stringtokenizer = new StringTokenizer(line, PdfRenderingOptions.decryptString(""));
                    String key = stringtokenizer.nextToken().trim();
                    String value = stringtokenizer.nextToken().trim();
                    // Values are hexadecimal; several space-separated values become an int array
                    if (value.indexOf(' ') != -1) {
                        StringTokenizer stringtokenizer2 = new StringTokenizer(value);
                        int[] values = new int[stringtokenizer2.countTokens()];
                        String token;
                        // Each token is parsed as base 16, so "41 42" becomes {65, 66}.
                        for (int k = 0; k < values.length; values[k++] = Integer.parseInt(token, 16)) 
                            token = stringtokenizer2.nextToken();
                        hashmap.put(key, values);
                        continue;
                    }
                    // A single value is stored as an Integer rather than a one-element array.
                    int i = Integer.parseInt(value, 16);
                    hashmap.put(key, new Integer(i));
                }
            }
        } catch (Exception e) {
            throw new PdfException(LoggerFactory.D(""));
        } finally {
            // A failure while closing is ignored, so it cannot replace the result or the exception
            // already thrown.
            if (bufferedreader != null) {
                try {
                    bufferedreader.close();
                } catch (IOException e) {
                }
            }
        }
        return hashmap;
    }

    /**
     * Collects the glyph name of each used code from firstChar to lastChar, in order, and asks the
     * reader for embedding bytes limited to those glyphs. A failed lookup prints its error and
     * adds null for that code. One further name is appended after the loop.
     */
    private PdfStream createEmbeddedStream(byte embedType)
    {
    	byte[] embedData = null;
        List list = new ArrayList();
        Hashtable hashtable = new Hashtable();
        for(int i = firstChar; i <= lastChar; i++)
            if(charCodesUsed[i] != 0)
            {
                String s = null;
                try
                {
                    s = reader.getGlyphNameForCharcode(i);
                        
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                } catch(XFEException xfeexception){
                	xfeexception.printStackTrace();
                }
                list.add(s);
           }

        list.add(PdfRenderingOptions.decryptString(""));
        try{
            embedData = reader.getStreamforEmbedding(true, list);
            }catch( IOException ioe){
            	ioe.printStackTrace();
            }catch(XFEException xfe){
            	xfe.printStackTrace();
            }
        // The embedding bytes are built for every type, but only a nonzero type returns a stream.
        if(embedType != 0)
        {
            HashMap hashmap = new HashMap();
            // Length is the total byte count; Length1 to Length3 give the sizes of the clear,
            // encrypted and trailer parts that a PDF embedded Type 1 font uses.
            hashmap.put(new PdfName("Length2"), new PdfLong(((long)(reader.getEmbedStreamLength2()))));
            hashmap.put(new PdfName("Length3"), new PdfLong(((long)(reader.getEmbedStreamLength3()))));
            hashmap.put(new PdfName("Length"), new PdfLong(((long)(embedData.length))));
            hashmap.put(new PdfName("Length1"), new PdfLong(((long)(reader.getEmbedStreamLength1()))));
            // The Buffer cast calls Buffer.limit(int) rather than the ByteBuffer override added in
            // Java 9. slice() then gives a buffer that starts at the data and has its length.
            ByteBuffer bytebuffer = ByteBuffer.wrap(embedData);
            ((Buffer)bytebuffer).limit(embedData.length);
            bytebuffer = (ByteBuffer)bytebuffer.slice();
            return new PdfStream(new PdfDict(hashmap), bytebuffer);
        } else
        {
            return null;
        }
    }

    /**
     * Shared PdfName keys reused by every descriptor that buildFontDescriptor makes.
     */
    private static final PdfName keyFlags = new PdfName("Flags");
    private static final PdfName keyFontBBox = new PdfName("FontBBox");
    private static final PdfName keyAscent = new PdfName("Ascent");
    private static final PdfName keyDescent = new PdfName("Descent");
    private static final PdfName keyCapHeight = new PdfName("CapHeight");
    private static final PdfName keyAvgWidth = new PdfName("AvgWidth");
    private static final PdfName keyMaxWidth = new PdfName("MaxWidth");
    private static final PdfName keyStemH = new PdfName("StemH");
    private static final PdfName keyStemV = new PdfName("StemV");
    private static final PdfName keyItalicAngle = new PdfName("ItalicAngle");
    private static final String keyBold = "Bold";
    private static final String keyItalic = "Italic";
    private static final String separator = ",";

}
