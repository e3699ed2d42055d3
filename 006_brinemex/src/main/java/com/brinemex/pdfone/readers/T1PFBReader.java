/*
 * Wraps a Type 1 font for PDF output. The static fileReader opens the font file and loads it
 * through FontFactory. It also loads a companion metrics font, whose path is the given path minus
 * its last three characters plus a suffix, and keeps that font's PFM. Getters read either the
 * loaded font (ascent, descent, bounding box, embedding streams, glyph names) or the PFM (widths,
 * cap height, average and maximum width). The constructor is private, so instances come only from
 * fileReader, and dispose closes the file handle that fileReader opened.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfTextFormatter;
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

public final class T1PFBReader {
   private long streamOffset;
   private String fileName;
   private RandomAccessFile pfbFile;
   protected IFont font;
   protected IFont fTemp;
   protected IType1PFM pfm;
   private int[] encodingCodes;
   private int[] charCodes;
   protected boolean isSymbolicFont;
   private double fontScale;
   private short lowestCharCode;
   private short highestCharCode;
   private boolean embedded;
   protected Hashtable macEncodingTable;
   protected Hashtable winUniEncodingTable;
   private Hashtable glyphTable;

   public int getFontMaxwidth() {
      return pfm.getMaxWidth();
   }

   public int getFontCapHeight() {
      return pfm.getCapHeight();
   }

   public int getFontDescent() {
      return ((IType1Font) font).getDescent();
   }

   public long getEmbedStreamLength1() {
      return ((IType1Font) font).getEmbedStreamLength1();
   }

   public int getUnitsPerEm() {
      return ((IType1Font) font).getUnits_per_em();
   }

   public byte[] getStreamforEmbedding(boolean embed, List frequencyGlyphList) throws IOException, XFEException {
      return ((IType1Font) font).getStreamforEmbedding(embed, frequencyGlyphList);
   }

   public int getFontAvgWidth() {
      return pfm.getAvgWidth();
   }

   public int getFontAscent() {
      return ((IType1Font) font).getAscent();
   }

   public long getEmbedStreamLength3() {
      return ((IType1Font) font).getEmbedStreamLength3();
   }

   private T1PFBReader() {
   }

   public String getGlyphNameForCharcode(int unicode) throws IOException, XFEException {
      return ((IType1Font) font).getGlyphNameForCharcode(unicode);
   }

   /**
    * Builds a style bit mask: 2 when the font forces bold and 4 when its italic angle is non-zero,
    * so a bold slanted font gives 6 and an upright regular one gives 0.
    */
   public int getFontStyle() {
      int style = 0;
      if (((IType1Font) font).isForceBold()) {
         style |= 2;
      }
      if (getItalicAngle() != 0) {
         style |= 4;
      }
      return style;
   }

   /**
    * Only the RandomAccessFile opened by fileReader is closed here; the loaded font objects are
    * not touched.
    */
   public void dispose() throws IOException {
      if (pfbFile != null) {
         pfbFile.close();
      }
   }

   /**
    * Adds ascent and descent and divides the sum by units per em, giving the height relative to
    * the em square instead of in font units.
    */
   public double getFontHeight() {
      double height = 0.0;
      height = (((IType1Font) font).getAscent() + ((IType1Font) font).getDescent()) / ((IType1Font) font).getUnits_per_em();
      return height;
   }

   public long getEmbedStreamLength2() {
      return ((IType1Font) font).getEmbedStreamLength2();
   }

   public int[] getFontBBox() {
      return ((IType1Font) font).getFontBBox();
   }

   /**
    * Casts to IType1PFB rather than IType1Font, so the loaded font must implement that interface;
    * getItalicAngle reads the angle through IType1Font instead.
    */
   public int getFontItalicAngle() {
      return ((IType1PFB) font).getItalicAngle().intValue();
   }

   public Hashtable getCharWidthTable() {
      return pfm.getCharWidthTable();
   }

   /**
    * The path must name the font file itself, because the metrics font is found by cutting the
    * last three characters and appending a suffix, so both files must share a base name.
    */
   public static T1PFBReader fileReader(String filePath, long streamOffset) throws IOException, PdfException, XFEException {
      T1PFBReader tFB = new T1PFBReader();
      tFB.fileName = filePath;
      tFB.pfbFile = new RandomAccessFile(tFB.fileName, PdfBoundingRect.decryptString(""));
      tFB.font = FontFactory.load(filePath);
      String temp = filePath.substring(0, filePath.length() - 3);
      tFB.fTemp = FontFactory.load(temp + PdfTextFormatter.decryptString(""));
      tFB.pfm = ((IType1Font) tFB.fTemp).getPFM();
      return tFB;
   }

   public int getFontFlags() {
      int flags = 1;
      if (((IType1Font) font).getFixedPitch()) {
         flags |= 1;
      }
      return flags;
   }

   /**
    * Returns one width per code from firstChar to lastChar inclusive, so 32..34 gives three
    * entries. Each width is looked up in the PFM table with the code as a Short key and parsed
    * from its string form. Every code in range needs an entry, because a missing key returns null
    * and calling toString on it throws.
    */
   public int[] getFontWidths(int firstChar, int lastChar) {
      int p = 0;
      int[] widths = new int[(lastChar - firstChar + 1)];
      int unicode;
      for (unicode = firstChar; p < widths.length; unicode += 1) {
         widths[p] = Short.parseShort(pfm.getCharWidthTable().get(new Short((short) unicode)).toString());
         p += 1;
      }
      return widths;
   }

   public int getItalicAngle() {
      return ((IType1Font) font).getItalicAngle().intValue();
   }

   public String getFontBaseName() {
      return ((IType1Font) font).getFontName();
   }

   // Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
   public static String decryptString(String encryptedString) {
      char[] decryptedString;
      int i;
      int R;
      int c1 = 3;
      int c2 = 5;
      int c3 = 4;
      R = ((c1 ^ c2) << (c3 - 1));
      int stringLength = encryptedString.length();
      decryptedString = new char[stringLength];
      // Key for positions at an odd distance from the end: (4<<4)^(3<<1) = 64^6 = 70.
      int cipher = ((c3 << c3) ^ (c1 << 1));
      // Key for the last character and every second one before it: (3^5)<<4 = 6<<4 = 96.
      int mask = ((c1 ^ c2) << c3);
      i = stringLength - 1;
      // Each pass handles two characters, because the inner decrement plus the loop step move back
      // by two. For length 3, index 2 uses mask, index 1 uses cipher and index 0 uses mask.
      for (; i >= 0; --i) {
         decryptedString[i] = (char) (encryptedString.charAt(i) ^ mask);
         i--;
         // With an odd length, the final mask step leaves i at -1, and this check ends the loop
         // before index -1 is read.
         if (i < 0) {
            break;
         }
         decryptedString[i] = (char) (encryptedString.charAt(i) ^ cipher);
      }
      return new String(decryptedString);
   }
}
