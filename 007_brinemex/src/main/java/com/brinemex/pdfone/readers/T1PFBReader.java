package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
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

public final class T1PFBReader 
{
    private RandomAccessFile file;

    private String fileName;
   
    protected Hashtable winUniEncodingTable;
    protected Hashtable macEncodingTable;
    private Hashtable encodingCache;

    private int[] glyphWidths;
    private long streamOffset;

    private int[] glyphIndexMap;
    
    private double scaleFactor;

    private short ascentValue;
    private short glyphCount;
    
    private boolean embeddingAllowed;
    protected boolean isSymbolicFont;
    
    protected IFont font;
    protected IFont fTemp;
    protected IType1PFM pfm;// has information of pfm file


    public double getFontHeight() {
		return (((double)(((IType1Font) font).getAscent() + ((IType1Font) font).getDescent()))/(double)((IType1Font) font).getUnits_per_em());
	}
    
    public long getEmbedStreamLength1() {
		return ((IType1Font) font).getEmbedStreamLength1();
	}
    
    public int getUnitsPerEm() {
		return ((IType1Font) font).getUnits_per_em();
	}
    
    public long getEmbedStreamLength2() {
		return ((IType1Font) font).getEmbedStreamLength2();
	}
    
    private T1PFBReader() { }

    
/** This method retrieves the signed italic angle of the font.
		* @return signed italic angle of the font
		*/
    
	public int getItalicAngle() {
		return ((IType1Font) font).getItalicAngle().intValue();
	}
    
    public String getGlyphNameForCharcode(int charcode) throws IOException,
            XFEException {
        return ((IType1Font) font).getGlyphNameForCharcode(charcode);
    }
	
 /** This method retrieves the maxwidth of the font.
		* @return maxwidth of the font
		*/
    public int getFontMaxwidth() {
		return pfm.getMaxWidth();
	}
    
    /** This method retrieves the name of the font.
		* @return name of the font
		*/
    public String getFontBaseName() {
		return ((IType1Font) font).getFontName();
	}
    
    /** This method retrieves the font's capheight.
		* @return capheight of the font
		*/
    public int getFontCapHeight() {
		return pfm.getCapHeight();
	}
    
    // Decodes a string by XOR-ing its characters, alternating two keys from the end.
    public static String decodeString(String encodedStr) {
		final int MOD1 = (2 ^ 5) << 3 ^ 1;
		final int MOD2 = 1 << 3;
		final int MOD3 = 1 << 3 ^ 1;
		
		int strLen = encodedStr.length();
		char[] decodedStr = new char[strLen];

		for (int ctr = strLen - 1; ctr >= 0; ) {
			decodedStr[ctr] = (char) (encodedStr.charAt(ctr--) ^ MOD3);
			if (ctr < 0) break;
			decodedStr[ctr] = (char) (encodedStr.charAt(ctr--) ^ MOD2);
		}

		return new String(decodedStr);
	}
    
	 /** This method returns the character width table of the PFM file.
		* @return character width table of the PFM file.
		*/


	public Hashtable getCharWidthTable() {
		return pfm.getCharWidthTable();
	}


public byte[] getStreamforEmbedding(boolean includeEncoding, List listOfGlyphs) throws IOException, XFEException {
	return ((IType1Font) font).getStreamforEmbedding(includeEncoding, listOfGlyphs);
	}

public void dispose() throws IOException {
    if (file != null) {
        file.close();
    }
    
}

    

public static T1PFBReader fileReader(String fileName, long streamOffset)
    throws IOException, PdfException, XFEException {
   
    T1PFBReader t1Reader = new T1PFBReader();
    t1Reader.fileName = fileName;
    t1Reader.file = new RandomAccessFile(t1Reader.fileName,PdfException.decodeString(""));
  
    t1Reader.font = FontFactory.load(fileName);
    // companion font file: same name with the last three characters replaced
    String fileNameCopy = fileName.substring(0,fileName.length()-3);
  
    t1Reader.fTemp = FontFactory.load(fileNameCopy + PdfException.decodeString(""));
    t1Reader.pfm = ((IType1Font) t1Reader.fTemp).getPFM();
    
    return t1Reader;
}

    /** This method retrieves the ascent of the font.
		* @return ascent of the font
		*/
 

    public int getFontAscent() {
		return ((IType1Font) font).getAscent();
	}
    /** This method retrieves the bounding box of the font.
		* @return array of the bounding box of the font.
		*/
    public int[] getFontBBox() {
		return ((IType1Font) font).getFontBBox();
	}
    /** This method retrieves the font characteristics.
		* @return the flag values of the font.
		*/
    public int getFontFlags() {
		int flags = 1;
		if (((IType1Font) font).getFixedPitch())
			flags = flags | 1;
		return flags;
	}
    /** This method retrieves the font's character widths.
		* @return widths of the font.
		*/
   
	public int[] getFontWidths(int considerFirstChar, int considerLastChar) {
		int charWdths[] = new int[(considerLastChar - considerFirstChar) + 1];
		for (int i = 0, wdthsArrayIndex = 0, charToTraverse = considerFirstChar; i < charWdths.length; i++, wdthsArrayIndex++) {
			short wd = (short) (Short.parseShort((pfm.getCharWidthTable().get(
					new Short((short) charToTraverse)).toString())));
			charWdths[wdthsArrayIndex] = wd;
			charToTraverse++;

		}

		return charWdths;

	}
    /** This method retrieves the average width of the font.
		* @return average width of the font
		*/
   
	public int getFontAvgWidth() {
		return pfm.getAvgWidth();
		
	}
    /** This method retrieves the length of the third part of the embedded font stream.
		* @return length of the third part of the embedded font stream
		*/
    
	public long getEmbedStreamLength3() {

		return ((IType1Font) font).getEmbedStreamLength3();
	}
    /** This method retrieves the font style of the font.
		* @return font style of the font
		*/
    public int getFontStyle() {

		int style = 0;

		if (((IType1Font) font).isForceBold()) {
			style = style | 2;
		}
		if (getItalicAngle() != 0) {
			style = style | 4;

		}

		return style;
	}
    
    /** This method retrieves the signed italic angle of the font.
		* @return signed italic angle of the font
		*/

	public int getFontItalicAngle() {
		return ((IType1PFB)font).getItalicAngle().intValue();
	}
    
 /** This method retrieves the font's descent.
		* @return font's descent
		*/
    public int getFontDescent() {
		return (((IType1Font) font).getDescent());
	}

}
