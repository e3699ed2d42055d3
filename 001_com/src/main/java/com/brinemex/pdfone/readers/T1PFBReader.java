/*
 * Reads a Type 1 font for PDF use by loading two files through FontFactory. The file at the given
 * path supplies outline data such as ascent, descent, bounding box, italic angle and the
 * embeddable stream. A companion file, named from the same path, supplies the PFM metrics behind
 * cap height, per-code widths and average and maximum width. Instances come only from fileReader,
 * which fills the font, fTemp and pfm fields that the getters read, so a reader must be built that
 * way before use. dispose closes the RandomAccessFile opened there.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfPageTextCache;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.IType1Font;
import com.brinemex.xtremefontengine.IType1PFB;
import com.brinemex.xtremefontengine.IType1PFM;
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.HuffmanTable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.List;

public final class T1PFBReader {

   private RandomAccessFile file;
   private String fileName;
   private boolean forceBold;
   private int[] charCodes;
   private int[] glyphWidths;
   protected IType1PFM pfm;
   private short fontFlagsValue;
   private double fontSize;
   private short weight;
   protected IFont fTemp;
   protected IFont font;
   private long streamOffset;
   private Hashtable customEncodingTable;
   protected boolean isSymbolicFont;
   protected Hashtable winUniEncodingTable;
   protected Hashtable macEncodingTable;

   private T1PFBReader() {
   }

   /**
    * Sums ascent and descent and divides by units per em, all taken from the outline font, not the
    * PFM.
    */
   public double getFontHeight() {
      return (((IType1Font) font).getAscent()
            + ((IType1Font) font).getDescent() + 0)
            / ((IType1Font) font).getUnits_per_em();
   }

   public String getGlyphNameForCharcode(int charCode) throws IOException,
         XFEException {
      return ((IType1Font) font).getGlyphNameForCharcode(charCode);
   }

   public String getFontBaseName() {
      String fName = ((IType1Font) font).getFontName();
      return fName;
   }

   public Hashtable getCharWidthTable() {
      return pfm.getCharWidthTable();
   }

   /**
    * Builds a style bit mask: 2 when the font forces bold and 4 when the italic angle is nonzero,
    * so a bold font with an angle of -12 yields 6.
    */
   public int getFontStyle() {
      int id = 0;

      if (((IType1Font) font).isForceBold()) {
         id = id | 2;
      }
      if (getItalicAngle() != 0) {
         id = id | 4;
      }
      return id;
   }

   public int getFontItalicAngle() {
      int ItalicAngle = ((IType1PFB) font).getItalicAngle().intValue();
      return ItalicAngle;

   }

   public int getItalicAngle() {
      int italicAngle = ((IType1Font) font).getItalicAngle().intValue();
      return italicAngle;

   }

   public int getFontCapHeight() {
      return pfm.getCapHeight();
   }

   public int getFontAscent() {
      return ((IType1Font) font).getAscent();
   }

   public int getFontDescent() {
      return ((IType1Font) font).getDescent();
   }

   public int getFontFlags() {
      int id = 1;
      if (((IType1Font) font).getFixedPitch()) {
         id = id | 1;
      }
      return id;
   }

   public long getEmbedStreamLength1() {
      return ((IType1Font) font).getEmbedStreamLength1();
   }

   public long getEmbedStreamLength2() {
      return ((IType1Font) font).getEmbedStreamLength2();
   }

   public long getEmbedStreamLength3() {
      return ((IType1Font) font).getEmbedStreamLength3();
   }

   /**
    * Opens fileN as a RandomAccessFile that stays open until dispose, loads it as the outline
    * font, then loads the companion file and keeps its PFM.
    */
   public static T1PFBReader fileReader(String fileN, long streamOffset)
         throws IOException, PdfException, XFEException {
      T1PFBReader reader = new T1PFBReader();
      reader.fileName = fileN;
      reader.file = new RandomAccessFile(fileN, HuffmanTable.D(""));
      reader.font = FontFactory.load(fileN);
      // Keeps everything but the last three characters of the path, so the companion name shares
      // the same stem before a different suffix is appended.
      String font = fileN.substring(0, fileN.length() - 3);

      reader.fTemp = FontFactory.load(new StringBuffer().insert(0, font).append(PdfPageTextCache.decode("")).toString());
      // Every getter that reads pfm gets its values from this companion file rather than from
      // font.
      reader.pfm = ((IType1Font) reader.fTemp).getPFM();

      return reader;
   }

   // Characters are XOR-ed with two alternating keys, starting from the last one.
   public static String decode(String encoded) {
      int length = encoded.length();
      char[] decoded = new char[length];
      // Walks from the last character, and the key depends on distance from the end: for a
      // three-character input, positions 2, 1 and 0 use keys 25, 7 and 25.
      for (int index = length - 1; index >= 0; index--) {
         int key = ((length - 1 - index) % 2 == 0) ? 25 : 7;
         decoded[index] = (char) (encoded.charAt(index) ^ key);
      }
      return new String(decoded);
   }

   /**
    * Passes subset and usedCharCodes unchanged to the loaded outline font and returns its bytes.
    */
   public byte[] getStreamforEmbedding(boolean subset, List usedCharCodes)
         throws IOException, XFEException {
      byte[] fontStream = null;

      fontStream = ((IType1Font) font).getStreamforEmbedding(subset,
            usedCharCodes);
      return fontStream;

   }

   public int getUnitsPerEm() {
      return ((IType1Font) font).getUnits_per_em();
   }

   public int[] getFontBBox() {
      return ((IType1Font) font).getFontBBox();
   }

   public int getFontMaxwidth() {
      return pfm.getMaxWidth();
   }

   public int getFontAvgWidth() {
      return pfm.getAvgWidth();
   }

   /**
    * Returns one width per code from firstChar to lastChar inclusive, so 32 to 126 gives 95
    * entries; each code in that range needs an entry in the PFM width table, which is keyed by a
    * Short.
    */
   public int[] getFontWidths(int firstChar, int lastChar) {
      int[] glyphWidths = new int[lastChar - firstChar + 1];
      int arrayIndex = 0;
      int charcode = firstChar;

      for (int count = 0; count < glyphWidths.length; count++) {
         // The table value is read through its string form and parsed as a short, so it must be a
         // whole number within short range.
         String glyphWidth = pfm.getCharWidthTable().get(
               new Short((short) charcode)).toString();
         glyphWidths[arrayIndex] = Short.parseShort(glyphWidth);
         arrayIndex++;
         charcode++;
      }
      return glyphWidths;
   }

   /**
    * Closes only the RandomAccessFile; the loaded font objects are left as they are.
    */
   public void dispose() throws IOException {
      if (file != null) {
         file.close();
      }
   }
}
