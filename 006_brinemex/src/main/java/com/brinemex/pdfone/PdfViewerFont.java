/*
 * Holds a font whose glyphs are drawn by per-character content streams looked up in a CharProcs
 * dictionary, and maps its character codes to Unicode text. getGlyphBytes and getGlyphWidth both
 * resolve a code to a glyph name, fetch and decompress that glyph's stream through the page's
 * document reader, and share one cache of the decoded bytes. toUnicode builds its code map lazily
 * from the ToUnicode stream on first use. Callers must set charProcs before asking for glyphs,
 * since both glyph methods read it without a null check.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

class PdfViewerFont extends PdfBaseFont {
  /**
   * Lists of entries grouped under the decimal string of a dwidth value, created on the first
   * addIndexedEntry call.
   */
  private HashMap indexedEntries;
  private double[] fontMatrix;
  private double[] fontBBox;
  private float defaultWidth;
  private PdfPage page;
  private PdfDict charProcs;
  /**
   * Decoded glyph stream bytes keyed by the decimal string of the character code, filled by both
   * getGlyphBytes and getGlyphWidth.
   */
  private HashMap glyphCache;
  private PdfDict resources;
  ByteBuffer ToUnicodeStream;
  HashMap charCodeToUnicodeMap;

  void setResources(PdfDict res) {
    this.resources = res;
  }

  protected void dispose() throws java.io.IOException {
    // Clears the caches rather than dropping them, so glyphCache stays non-null for later calls.
    if (glyphCache != null)
      glyphCache.clear();
    if (indexedEntries != null)
      indexedEntries.clear();
    super.dispose();
  }

  PdfDict getResources() {
    return resources;
  }

  byte[] getGlyphBytes(int c)
      throws java.io.IOException, PdfException {
    // A cache hit returns the same array that was stored, so callers share it.
    Object objCache = glyphCache.get(String.valueOf(c));

    if (objCache != null)
      return (byte[]) objCache;

    String name = null;
    if ((name = getGlyphNameFromDifferences(c)) == null)
      return null;

    PdfObject resolvedStreamDict = null;
    // The first character of the name is dropped before it is used as the CharProcs key.
    resolvedStreamDict = resolveObject(charProcs.getValue(new PdfName(name.substring(1))));
    if (resolvedStreamDict == null || !(resolvedStreamDict instanceof PdfStream))
      return null;
    PdfStream stream = (PdfStream) resolvedStreamDict;
    PdfFilter.decompress(stream);
    // Copies by absolute index up to capacity, which leaves the stream buffer's position
    // unchanged.
    byte chartosuffix[] = new byte[stream.streamBuffer.capacity()];

    for (int i = 0; i < chartosuffix.length; i++)
      chartosuffix[i] = stream.streamBuffer.get(i);

    glyphCache.put(String.valueOf(c), chartosuffix);
    return chartosuffix;
  }

  private PdfObject resolveObject(PdfObject value)
      throws java.io.IOException, PdfException {
    // resolves indirect references
    return page.originDoc.reader.resolveReference(value);
  }

  double[] getFontMatrix() {
    // A missing matrix or one without exactly six values gives the identity matrix {1, 0, 0, 1, 0,
    // 0}.
    if (fontMatrix == null || fontMatrix.length != 6)
      return new double[] { 1.0, 0.0, 0.0, 1.0, 0.0, 0.0 };
    return fontMatrix;
  }

  void setFontBBox(double[] bbox) {
    fontBBox = bbox;
  }

  void setDefaultWidth(float w) {
    defaultWidth = w;
  }

  private String applyCodeMap(HashMap codeMap, String string) {
    StringBuffer sbUnicode = new StringBuffer();
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      // Zero characters are dropped from the output entirely.
      if (c == 0)
        continue;
      // An Integer value yields one character and an int[] yields several; for example, if 65 maps
      // to {70, 70}, then "A" becomes "FF", while codes with no entry pass through unchanged.
      Object obj = codeMap.get(new Integer(c));
      if (obj != null) {
        if (obj instanceof Integer) {
          sbUnicode.append((char) ((Integer) obj).intValue());
        }
        else {
          int uniCode[] = (int[]) obj;
          for (int j = 0; j < uniCode.length; j++)
            sbUnicode.append((char) uniCode[j]);
        }
      }
      else
        sbUnicode.append(string.charAt(i));
    }
    return sbUnicode.toString();
  }

  String toUnicode(String string)
      throws PdfException {
    // The map is parsed only once; without a ToUnicode stream it stays null, and every call then
    // returns its input unchanged.
    if (charCodeToUnicodeMap == null) {
      CMapParser cMapParser = new CMapParser();
      if (ToUnicodeStream != null) {
        HashMap hashMap = null;

        if (charCodeToUnicodeMap == null)
          charCodeToUnicodeMap = new HashMap();
        hashMap = charCodeToUnicodeMap;

        cMapParser.parse(ToUnicodeStream, hashMap);
      }
    }

    if ((charCodeToUnicodeMap == null) || (charCodeToUnicodeMap.isEmpty()))
      return string;

    return applyCodeMap(charCodeToUnicodeMap, string);
  }

  void setCharProcs(PdfDict charProc) {
    this.charProcs = charProc;
  }

  double[] getFontBBox() {
    return fontBBox;
  }

  byte[] getFontMatrixBytes() {
    String fontMatrixStr = "";
    byte fontMatrixBytes[];
    if (fontMatrix != null && fontMatrix.length == 6) {
      // Each of the six values is followed by the same decoded separator.
      for (int i = 0; i < fontMatrix.length; i++) {
        fontMatrixStr = fontMatrixStr
            + String.valueOf(fontMatrix[i])
            + PdfSignature.decode("");
      }
      fontMatrixStr = fontMatrixStr + "";
      // Encoded with the platform default charset.
      fontMatrixBytes = fontMatrixStr.getBytes();
    }
    else {
      fontMatrixStr = PdfFileAttachment.decode("");
      fontMatrixBytes = fontMatrixStr.getBytes();
    }
    return fontMatrixBytes;
  }

  public PdfViewerFont(PdfPage page) {
    super();
    font = null;
    isFontProcessorFont = false;
    this.page = page;
    // Created here so the glyph methods can use the cache without a null check.
    glyphCache = new HashMap();
    fontType = 3;
  }

  protected String[] getEncodedTexForEmbFont(String strText) {
    return null;
  }

  Object getIndexedEntry(int dwidth, int position) {
    // Returns null when there are no entries, the key is unknown, or position is outside the list.
    if (indexedEntries == null)
      return null;
    String key = String.valueOf(dwidth);
    Object obj = indexedEntries.get(key);
    if (obj == null)
      return null;
    ArrayList list = (ArrayList) obj;
    if (position < 0 || position >= list.size())
      return null;
    return list.get(position);
  }

  void setFontMatrix(double[] matrix) {
    fontMatrix = matrix;
  }

  float getDefaultWidth() {
    return defaultWidth;
  }

  void addIndexedEntry(int dwidth, Object entry) {
    if (indexedEntries == null)
      indexedEntries = new HashMap();
    String key = String.valueOf(dwidth);
    Object obj = indexedEntries.get(key);
    // Entries sharing a dwidth are appended in call order, so positions match insertion order.
    if (obj != null) {
      ArrayList list = (ArrayList) obj;
      list.add(entry);
    }
    else {
      ArrayList list = new ArrayList();
      list.add(entry);
      indexedEntries.put(key, list);
    }
  }

  PdfDict getCharProcs() {
    return charProcs;
  }

  float getGlyphWidth(int c)
      throws java.io.IOException, PdfException {
    byte[] glyphbytes = null;
    // Uses the same cache and lookup steps as getGlyphBytes, so whichever method runs first for a
    // code fills the cache for the other.
    Object objCache = glyphCache.get(String.valueOf(c));

    if (objCache != null)
      glyphbytes = (byte[]) (objCache);
    else {
      String name = null;
      if ((name = getGlyphNameFromDifferences(c)) == null)
        glyphbytes = null;
      else {
        PdfObject resolvedStreamDict = null;
        resolvedStreamDict = resolveObject(charProcs
                                           .getValue(new PdfName(name.substring(1))));
        if (resolvedStreamDict == null
            || !(resolvedStreamDict instanceof PdfStream))
          glyphbytes = null;
        else {
          PdfStream stream = (PdfStream) resolvedStreamDict;
          PdfFilter.decompress(stream);
          glyphbytes = new byte[stream.streamBuffer.capacity()];

          for (int i = 0; i < glyphbytes.length; i++)
            glyphbytes[i] = stream.streamBuffer.get(i);

          glyphCache.put(String.valueOf(c), glyphbytes);
        }
      }
    }

    if (glyphbytes == null)
      return 0;

    // the first line of the glyph procedure holds the glyph metrics
    BufferedReader streamReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(glyphbytes)));
    String line = streamReader.readLine();
    streamReader.close();

    String[] split = line.split(PdfSignature.decode(""));
    // The width is the sixth token minus the fourth; a first line with fewer than six tokens
    // throws ArrayIndexOutOfBoundsException.
    return Float.parseFloat(split[5]) - Float.parseFloat(split[3]);
  }
}
