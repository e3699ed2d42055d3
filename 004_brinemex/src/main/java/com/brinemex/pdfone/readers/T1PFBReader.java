/*
 * Exposes metrics and embedding data of a Type 1 font loaded through FontFactory, together with a
 * companion font whose PFM supplies cap height, character widths and average and maximum width.
 * Instances are made only by fileReader, which opens the file, loads both fonts and keeps the PFM.
 * The getters then read from the loaded font or from that PFM, and dispose closes the opened file.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfTextState;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.IType1Font;
import com.brinemex.xtremefontengine.IType1PFB;
import com.brinemex.xtremefontengine.IType1PFM;
import com.brinemex.xtremefontengine.XFEException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.List;

/**
 * @exclude
 */

public final class T1PFBReader
{
    private String fileName;
    private RandomAccessFile file;
    protected Hashtable macEncodingTable, winUniEncodingTable;
    private double fontSize;
    protected boolean isSymbolicFont;

    private boolean loaded;
    private long fileOffset;

    private short version;
    private int[] glyphIndexes;
    /**
     * font serves most getters; fTemp is the companion font loaded from the derived name, and pfm
     * is taken from it.
     */
    protected IFont font;
    protected IFont fTemp;
    protected IType1PFM pfm;
    private Hashtable glyphNameTable;
    private int[] glyphWidths;
    private short numGlyphs;
    
    
    public int getFontCapHeight() 
    {
        
        return pfm.getCapHeight();
    }

    public int getItalicAngle() 
    {
        
        return ((IType1Font)font).getItalicAngle().intValue();
    }

    public int getFontAscent() 
    {
        
        return ((IType1Font)font).getAscent();
    }

    public int getUnitsPerEm() 
    {
        
      
        return ((IType1Font)font).getUnits_per_em();
        
    }

    public Hashtable getCharWidthTable() 
    {
        
        return pfm.getCharWidthTable();
    }

    public int getFontMaxwidth() 
    {
        
        return pfm.getMaxWidth();
    }

    public long getEmbedStreamLength2() 
    {
        
        return ((IType1Font)font).getEmbedStreamLength2();
    }
        
    /**
     * Passes the subset flag and glyph list straight to the font, which returns the bytes.
     */
    public byte[] getStreamforEmbedding(boolean subset, List listOfGlyphs) throws IOException, XFEException 
    {
        
       return ((IType1Font)font).getStreamforEmbedding(subset, listOfGlyphs);
        
        
    }
    
    public int getFontItalicAngle() 
    {
        
        
        // Unlike getItalicAngle, this casts to IType1PFB, so the font must implement that
        // interface too.
        return ((IType1PFB)font).getItalicAngle().intValue();
        
    }

    /**
     * Bit 0x2 marks force-bold and bit 0x4 a nonzero italic angle; a force-bold font with angle
     * -12 gives 0x6.
     */
    public int getFontStyle() 
    {
      
        int ret = 0x0;
        
        if (((IType1Font)font).isForceBold()) ret |= 0x00000002;
        if (getItalicAngle() != 0x0) ret |= 0x00000004;
        
        return ret;
    }
    
    public int getFontAvgWidth() 
    {
        
        return pfm.getAvgWidth();
    }

    public long getEmbedStreamLength3() 
    {
        
        return ((IType1Font)font).getEmbedStreamLength3();
    }

    
    public static String decodeString(String encodeString) {
        int i = (2 ^ 5) << 4 ^ 3, j = 3 << 3 ^ 3, k;
		char ac[] = new char[k = encodeString.length()];

        // characters are XOR-ed alternately with two keys, starting from the end
        for (int l = 3 << 3 ^ (2 ^ 5); --k >= 0;) {
            // The character at the last index and every second one before it get key l, and the
            // others get key j; the output keeps the input's length.
            char c = encodeString.charAt(k);
            ac[k] = (char) (c ^ l);
            if (--k < 0) {
				break;
			}
            c = encodeString.charAt(k);
            ac[k] = (char) (c ^ j);
        }

        return new String(ac);
    }
    
    
    public String getFontBaseName() 
    {
        
        
        return ((IType1Font)font).getFontName();
        
        
    }
    
    public int getFontDescent() 
    {
        
        
        
        return ((IType1Font)font).getDescent();
    }

    public long getEmbedStreamLength1() 
    {
        return ((IType1Font)font).getEmbedStreamLength1();
    }
    
    /**
     * Instances come only from fileReader.
     */
    private T1PFBReader()
    {
    }

    
    
    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException 
    {
        
        return ((IType1Font)font).getGlyphNameForCharcode(charcode);
        
    }
  
    
    /**
     * Returns widths for the inclusive code range firstChar to lastChar, looked up by Short key in
     * the PFM width table; for example, 32 and 34 give a three-entry array for codes 32, 33 and
     * 34.
     */
    public int[] getFontWidths(int firstChar, int lastChar)
    {
        int[] result = new int[ lastChar -firstChar + 1];
        
        int count = 0;
        int temp = firstChar;
        while(count< result.length)
        {
            // Each code in the range must be in the table, because a missing key makes toString
            // fail, and each entry's text must parse as a short.
            result[count++] = Short.parseShort( pfm.getCharWidthTable().get(new Short( (short)temp++)).toString());
        }
        
        return result;
        
        
    }

    
    /**
     * Computes (ascent + descent) / units per em as a double; for example, ascent 800, descent 200
     * and 1000 units give 1.0.
     */
    public double getFontHeight() 
    {
         double pTph = ((double)(((IType1Font)font).getAscent() 
                 + ((IType1Font)font).getDescent()) / ((IType1Font)font).getUnits_per_em());
      
         return pTph;
    }
    
    public int[] getFontBBox() 
    {
        
        
        return ((IType1Font)font).getFontBBox();
    }

    /**
     * Closes only the file opened by fileReader.
     */
    public void dispose() throws IOException
    {
        if(file != null)
            file.close();
    }
        
    public int getFontFlags() 
    {
       int fontFlag = 0x00000001;
        
        if (((IType1Font)font).getFixedPitch()) fontFlag |= 0x00000001;
        return fontFlag;
    }

    /**
     * Order matters: font loads from fileName first, then the name loses its last three characters
     * and gets a decoded suffix to load fTemp, whose PFM is stored. For example, a name ending in
     * .pfb keeps its trailing dot before the suffix. Any open or load failure propagates as an
     * exception.
     */
    public static T1PFBReader fileReader(String fileName, long offset) throws IOException,
    PdfException, XFEException
    {
        T1PFBReader reader = new T1PFBReader();
    
        reader.fileName = fileName;
        reader.file = new RandomAccessFile(fileName, PdfByteOutputStream.unscramble(""));
        reader.font = FontFactory.load(fileName);
        fileName = fileName.substring(0, fileName.length()-3);
        reader.fTemp = FontFactory.load(fileName + PdfTextState.decodeString(""));
       
        reader.pfm = ((IType1Font)reader.fTemp).getPFM();
     
        return reader;
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String unscramble(String s) {
        return s;
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String decryptString(String s) {
        return s;
    }
}
