/*
 * Builds the PDF objects for a composite TrueType font: a Type0 font dictionary, a CIDFontType2
 * descendant with a width array, an optional embedded font stream and a ToUnicode CMap. Text goes
 * through updateGlyphList(String, boolean), which turns characters into hex glyph-id text and
 * records each used glyph, with its width and source character, in glyphMap. getData then
 * assembles the dictionaries, after first merging widths and mappings from a ToUnicode stream and
 * dictionary stored by the other updateGlyphList overload; that CMap text, including CMap
 * resources it names, is read by the parse methods. buildFontDescriptor, reached through
 * getDescendantDict, snapshots glyphMap into the sorted glyphEntries that prepareWidths and
 * getToUnicodeCMAP read, so it must run before them.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PDFUtils;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFontGlyphNotFoundException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfSignatureInfo;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.readers.TtcReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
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

/**
 * glyphMap keys a PdfInteger glyph id to an int[] of glyph id, width and character code;
 * glyphEntries is its sorted snapshot; documentClass caches the class whose loader finds CMap
 * resources; the ToUnicode stream and dictionary wait here until getData.
 */
final class Type0Font extends TrueTypeFont {   private Object[] glyphEntries;   private PdfDict toUnicodeDict; static Class documentClass; private PdfStream toUnicodeStream;    private Hashtable glyphMap;    static final int[] fallbackCodes = {};
  
  /**
   * Each constructor passes its arguments unchanged to the matching TrueTypeFont constructor, then
   * sets type to 4 and gives the font an empty glyph map.
   */
  Type0Font(String fontName, int fontType, int nativeEncoding, byte encoding, long fontLength)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding, encoding, fontLength);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  Type0Font(String fontName, int fontType, int nativeEncoding, byte encoding)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding, encoding);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  Type0Font(String fontName, int fontType, int nativeEncoding, int encoding, long fontLength)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding, encoding, fontLength);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  Type0Font(String fontName, int fontType, int nativeEncoding, long fontLength)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding, fontLength);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  Type0Font(String fontName, int fontType, int nativeEncoding, int fontEmbedVer, byte encoding, long fontLength)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding, fontEmbedVer, encoding, fontLength);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  Type0Font(String fontName, int fontType, int nativeEncoding, int fontEmbedVer, byte encoding)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding, fontEmbedVer, encoding);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  Type0Font(String fontName, int fontType, int nativeEncoding, int encoding)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding, encoding);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  Type0Font(String fontName, int fontType, int nativeEncoding)
    throws IOException, PdfException
  {
    super(fontName, fontType, nativeEncoding);
    type = 4;
    glyphMap = new Hashtable();
  }
  
  public void getData(HashMap map)
    throws IOException, PdfException
  {
    map.put(new PdfName("Subtype"), new PdfName("Type0"));
    map.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
    map.put(new PdfName("Encoding"), new PdfName(TtcReader.decode("")));
    
    // The merge runs only when both a stream and a dictionary were stored through
    // updateGlyphList(PdfStream, PdfDict).
    if ((toUnicodeStream != null) && (toUnicodeDict != null))
    {
      HashMap cmapMap = new HashMap();
      // cmapMap receives character code keys whose destinations are either an Integer or an int[].
      parseCMapBuffer(cmapMap, toUnicodeStream.getBuffer());
      PdfArray widthArray = (PdfArray)toUnicodeDict.getMap().get(new PdfName(""));
      if (widthArray != null)
      {
        int i = 0;
        // The array is read as pairs of a start code and a nested width array whose widths belong
        // to consecutive codes; 10 followed by [500 600] gives code 10 width 500 and code 11 width
        // 600. Any other element layout fails the casts.
        while (i < widthArray.getList().size())
        {
          int startChar = ((PdfInteger)widthArray.getList().get(i++)).getInt();
          PdfArray arr = (PdfArray)widthArray.getList().get(i++);
          int[] widths = new int[arr.getList().size()];
          // j counts the passes and k indexes widths; both advance together with startChar at the
          // end of each pass.
          int k = 0; for (int j = 0; j < widths.length; k++)
          {
            widths[k] = ((PdfInteger)arr.getList().get(k)).getInt();
            PdfInteger key = new PdfInteger(startChar);
            int[] entry = (int[])glyphMap.get(key);
            // A glyph already recorded from text keeps its entry; the code itself is used as the
            // glyph id key.
            if (entry == null)
            {
              Object mapped = cmapMap.get(new Integer(startChar));
              // An int[] destination contributes only its first value, and a code absent from the
              // CMap gets 0.
              int uni = mapped instanceof Integer ? ((Integer)mapped).intValue()
                : mapped instanceof int[] ? ((int[])mapped)[0] : 0;
              glyphMap.put(key, new int[] { startChar, widths[k], uni });
            }
            j++;startChar++;
          }
        }
      }
    }
    
    // getDescendantDict also rebuilds glyphEntries, which getToUnicodeCMAP below reads, so this
    // call must stay before it.
    PdfDict descendantDict = getDescendantDict();
    PdfStream contentStream; if (descendantDict != null)
    {
      map.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { descendantDict })));
      
      // The embed type decides whether a font program is produced; createStream returns null for
      // 0, leaving only the descriptor.
      contentStream = createStream(getEmbedType());
      if (contentStream != null)
      {
        PdfDict map2 = getFontDescriptor();
        map2.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        descendantDict.getMap().put(new PdfName("Rubicon_Embedded"), contentStream);
        descendantDict.getMap().put(new PdfName("FontDescriptor"), map2);
      }
      else
      {
        PdfDict map2 = getFontDescriptor();
        map2.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        descendantDict.getMap().put(new PdfName("FontDescriptor"), map2);
      }
    }
    
    // A ToUnicode stream is added only when at least one glyph entry exists.
    contentStream = getToUnicodeCMAP();
    if (contentStream != null)
      map.put(new PdfName("ToUnicode"), contentStream);
  }
  
  /**
   * Turns the sorted glyphEntries into the flat list a CID width array uses: a start glyph id
   * followed by an array of widths for consecutive ids. glyphEntries must already be built by
   * buildFontDescriptor. For example entries (3,500), (4,600), (7,1000), (8,700) yield 3 [500 600]
   * 8 [700]: 7 is dropped for its width, so 8 no longer follows 4 and opens a new group.
   */
  public ArrayList prepareWidths()
  {
    ArrayList wArr = new ArrayList();
    int previousIndex = -1;
    ArrayList array = new ArrayList();
    int glyphIndex = 0;
    int[] entry = null;
    for (int i = glyphIndex; i < glyphEntries.length; i++)
    {
      // glyphs with the default width of 1000 are left out of the array
      if (!(PdfNull.isNull(glyphEntries[i])) && (entry = (int[])glyphEntries[i])[1] != 1000)
      {
        // Only the last kept id counts, so a skipped glyph breaks the run.
        if (entry[0] == previousIndex + 1)
        {
          array.add(new PdfInteger(entry[1]));
        }
        else {
          // The current group is closed before its successor's start id is written.
          if (array.size() != 0)
          {
            PdfArray arr = new PdfArray(array);
            wArr.add(arr);
            array = new ArrayList();
          }
          wArr.add(new PdfInteger(entry[0]));
          array.add(new PdfInteger(entry[1]));
        }
        previousIndex = entry[0];
      }
    }
    // The final group is flushed here since the loop closes a group only when a new one starts.
    if (array.size() != 0)
    {
      PdfArray arr = new PdfArray(array);
      wArr.add(arr);
    }
    return wArr;
  }
  
  /**
   * Synchronized, as are both updateGlyphList overloads and getToUnicodeCMAP, so rebuilding
   * glyphEntries and adding to glyphMap do not run at once on one instance. Each call rebuilds
   * glyphEntries from the current glyphMap and returns a new dictionary.
   */
  public synchronized PdfDict getDescendantDict()
  {
    buildFontDescriptor();
    
    HashMap map = new HashMap();
    
    map.put(new PdfName("Type"), new PdfName("Font"));
    map.put(new PdfName("Subtype"), new PdfName("CIDFontType2"));
    
    map.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
    
    map.put(new PdfName(""), new PdfName(TtcReader.decode("")));
    
    HashMap map2 = new HashMap();
    map2.put(new PdfName(PdfSignatureInfo.decode("")), PdfInteger.DUMMY);
    map2.put(new PdfName(TtcReader.decode("")), new PdfString(PdfSignatureInfo.decode("")));
    map2.put(new PdfName(TtcReader.decode("")), new PdfString(PdfSignatureInfo.decode("")));
    
    // The system info is a nested dictionary of one integer and two strings.
    map.put(new PdfName("CIDSystemInfo"), new PdfDict(map2));
    
    map.put(new PdfName(""), new PdfInteger(1000));
    
    ArrayList wArr = prepareWidths();
    // The width array is left out when no glyph was used or every used glyph has width 1000.
    if (wArr.size() != 0)
    {
      PdfArray arr = new PdfArray(wArr);
      map.put(new PdfName(""), arr);
    }
    
    return new PdfDict(map);
  }
  
  /**
   * Drops entries whose value PdfNull.isNull reports, then copies the values into glyphEntries
   * sorted by ascending glyph id. The array is a snapshot, so glyphs added later appear only after
   * the next call.
   */
  private void buildFontDescriptor()
  {
    Iterator it = glyphMap.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next();
      // Iterator.remove is the removal the fail-fast Hashtable iterator allows during iteration.
      if ((PdfNull.isNull(entry.getValue())))
        it.remove();
    }
    glyphEntries = glyphMap.values().toArray();
    Arrays.sort(glyphEntries, new Comparator()
    {
      // Orders entries by element 0, the glyph id.
      public int compare(Object o1, Object o2)
      {
        int glyphIndex1 = ((int[])o1)[0];
        int glyphIndex2 = ((int[])o2)[0];
        if (glyphIndex1 < glyphIndex2)
          return -1;
        if (glyphIndex1 == glyphIndex2)
          return 0;
        return 1;
      }
    });
  }
  
  /**
   * Cuts a hex string into 4-character pieces, padding a shorter final piece to 4 with
   * PDFUtils.rightPadZeros. val needs at least 4 characters or the first substring throws; callers
   * pass only longer strings. A 7-character string gives its first 4 characters, then the other 3
   * padded.
   */
  private static ArrayList splitIntoChunks(String val)
  {
    ArrayList list = new ArrayList();
    int startIndex = 0;
    int endIndex = 4;
    
    String str = "";
    boolean flag;
    do
    {
      str = val.substring(startIndex, endIndex);
      
      list.add(str);
      startIndex += 4;
      endIndex += 4;
      
      // The loop goes on only while a full 4-character chunk remains.
      flag = (startIndex < val.length()) && (endIndex <= val.length());
    }
    while (flag);
    
    // A trailing partial chunk is taken here.
    if (startIndex < val.length())
    {
      str = val.substring(startIndex);
      if (str.length() < 4)
      {
        str = PDFUtils.rightPadZeros(str, 4);
      }
      list.add(str);
    }
    
    return list;
  }
  
  /**
   * Converts text into the bytes of a hex string of glyph ids and records each newly used glyph in
   * glyphMap with its width and the character that first reached it. Characters are looked up one
   * UTF-16 unit at a time through reader.getMacOrWinCharMetrics, whose entry holds the glyph id at
   * 0 and the width at 1.
   */
  public synchronized byte[] updateGlyphList(String text, boolean throwFontGlyphNotFoundExceptionOn)
    throws IOException, PdfException, PdfFontGlyphNotFoundException
  {
    int[] entry = null;
    StringBuffer buffer = new StringBuffer();
    char[] fontCharWidths = new char[text.length()];
    byte[] buf = null;
    int mayusculeChars = fontCharWidths.length;
    int idx = 0; int codePoint = 0; int glyphId = 0;
    try
    {
      for (int i = 0; i < mayusculeChars; i++)
      {
        codePoint = text.charAt(i);
        entry = reader.getMacOrWinCharMetrics(codePoint);
        // With the flag set, a missing glyph throws with the character appended to the message;
        // otherwise fallback codes are tried in order, and if none maps, the character adds
        // nothing to the output.
        if (PdfNull.isNull(entry))
        {
          if (throwFontGlyphNotFoundExceptionOn) {
            throw new PdfFontGlyphNotFoundException(PdfMessages
              .getString(PdfSignatureInfo.decode("")) + (char)codePoint);
          }
          // use the first fallback code the font has a glyph for
          for (int k = 0; k < fallbackCodes.length; k++)
          {
            glyphId = fallbackCodes[k];
            entry = reader.getMacOrWinCharMetrics(glyphId);
            if (!(PdfNull.isNull(entry))) {
              glyphId = entry[0];
              PdfInteger key = new PdfInteger(glyphId);
              // The glyph keeps the original character code, so ToUnicode maps it back to the
              // character that was asked for.
              if (!(glyphMap.containsKey(key)))
                glyphMap.put(key, new int[] { glyphId, entry[1], codePoint });
              fontCharWidths[(idx++)] = ((char)glyphId);
              buffer.append(toPaddedHex(glyphId));
              break;
            }
          }
        }
        else
        {
          glyphId = entry[0];
          PdfInteger key = new PdfInteger(glyphId);
          // The first character mapped to a glyph keeps its entry; later characters sharing the
          // glyph do not replace it.
          if (!(glyphMap.containsKey(key)))
            glyphMap.put(key, new int[] { glyphId, entry[1], codePoint });
          fontCharWidths[(idx++)] = ((char)glyphId);
          buffer.append(toPaddedHex(glyphId));
        }
      }
      
      String output = buffer.toString();
      // The result is the UTF-8 encoding of the hex text.
      buf = output.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException ex) {
      throw new PdfException(PdfMessages.getString(TtcReader.decode("")));
    }
    return (byte[])buf;
  }
  
  /**
   * Lengthens the lowercase hex form of a glyph id: for 1 to 3 digits it prepends a decoded prefix
   * chosen by digit count, and 4 or more digits pass unchanged; 0x1a3 has 3 digits and takes the
   * third prefix.
   */
  private String toPaddedHex(int i)
  {
    String s = Integer.toHexString(i);
    switch (s.length())
    {
    case 0:
      return "";
    case 1:
      return TtcReader.decode("") + s;
    case 2:
      return PdfSignatureInfo.decode("") + s;
    case 3:
      return TtcReader.decode("") + s;
    }
    return s;
  }
  
  /**
   * Only stores the pair; it is parsed and merged when getData next runs, and a null in either
   * skips that merge.
   */
  public synchronized void updateGlyphList(PdfStream toUnicodeStream, PdfDict toUnicodeDict)
  {
    this.toUnicodeStream = toUnicodeStream;
    this.toUnicodeDict = toUnicodeDict;
  }
  
  /**
   * Writes CMap text from glyphEntries, so buildFontDescriptor must have run first; returns null
   * when no glyph was used. The header carries the lowest and highest glyph id, taken from the
   * first and last entries of the sorted array. Each entry maps a one-id range, the glyph id to
   * itself, onto the character code in element 2.
   */
  public synchronized PdfStream getToUnicodeCMAP()
  {
    if (glyphEntries.length == 0)
      return null;
    StringBuffer sBuffer = new StringBuffer(TtcReader
      .decode("") + 
      toHex4Token(((int[])glyphEntries[0])[0]) + 
      toHex4Token(((int[])glyphEntries[(glyphEntries.length - 1)])[0]) + 
      PdfSignatureInfo.decode(""));
    int remaining = 0;
    for (int i = 0; i < glyphEntries.length; i++)
    {
      // entries are written in blocks of at most 100
      if (remaining == 0)
      {
        // For example 250 entries give blocks of 100, 100 and 50; each block opens with its count,
        // and a separator precedes every block but the first.
        if (i != 0)
          sBuffer.append(TtcReader.decode(""));
        remaining = Math.min(100, glyphEntries.length - i);
        sBuffer.append(remaining).append(PdfSignatureInfo.decode(""));
      }
      remaining--;
      int[] entry = (int[])glyphEntries[i];
      sBuffer.append(toHex4Token(entry[0])).append(toHex4Token(entry[0]))
        .append(toHex4Token(entry[2])).append(TtcReader.decode(""));
    }
    sBuffer.append(PdfSignatureInfo.decode(""));
    
    // getBytes() uses the platform default charset.
    byte[] bytes = sBuffer.toString().getBytes();
    return new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(bytes));
  }
  
  /**
   * Keeps 5 minus n characters of a decoded prefix before the n hex digits, so a call that
   * succeeds always gives 5 characters before the suffix; 0x41 has 2 digits after 3 prefix
   * characters. Values with more than 5 hex digits make the end index negative and substring
   * throws.
   */
  private static String toHex4Token(int i)
  {
    String s = Integer.toHexString(i);
    return TtcReader
      .decode("")
      .substring(0, 5 - s.length()) + s + 
      PdfSignatureInfo.decode("");
  }
  
  /**
   * Returns null for 0, so getData embeds nothing; otherwise the reader builds the stream from
   * glyphMap, which holds only the glyphs recorded so far.
   */
  public PdfStream createStream(byte fontFileToEmbed)
    throws IOException, PdfException
  {
    if (fontFileToEmbed == 0)
      return null;
    return reader.createStream(fontFileToEmbed, glyphMap);
  }
  
  /**
   * The glyph map is copied so glyphs added to either font after cloning stay separate;
   * Hashtable.clone is shallow, so the int[] entries are shared.
   */
  public Object clone()
  {
    Type0Font clone = (Type0Font)super.clone();
    clone.glyphMap = ((Hashtable)glyphMap.clone());
    return clone;
  }
  
  public void dispose()
    throws IOException
  {
    super.dispose();
  }
  
  /**
   * Read-only or non-array buffers are copied byte by byte with absolute gets, which leave the
   * position unchanged and read up to capacity rather than limit; otherwise the whole backing
   * array is used without copying.
   */
  private void parseCMapBuffer(HashMap map, ByteBuffer buf)
    throws PdfException
  {
    byte[] bufArray = null;
    if ((!(buf.hasArray())) || (buf.isReadOnly()))
    {
      bufArray = new byte[buf.capacity()];
      for (int i = 0; i < buf.capacity(); i++)
        bufArray[i] = buf.get(i);
    }
    else
    {
      bufArray = buf.array();
    }
    parseCMapStream(new ByteArrayInputStream(bufArray), map);
  }
  
  /**
   * Reads CMap text line by line with the default charset and fills map with code-to-destination
   * entries. One line kind names another CMap in its third token, which is loaded recursively; two
   * kinds of block header carry a count in their first token, followed by that many range lines or
   * char lines. A null stream leaves map unchanged.
   */
  private void parseCMapStream(InputStream inStream, HashMap map)
    throws PdfException
  {
    if (inStream == null)
      return;
    BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
    
    StringTokenizer tokens = null;
    try
    {
      String line = br.readLine();
      
      while (line != null)
      {
        if (line.startsWith(PdfSignatureInfo.decode(""))) {
          if ((line.indexOf(PdfSignatureInfo.decode("")) != -1) && 
            (line.indexOf(TtcReader.decode("")) != -1))
          {
            tokens = new StringTokenizer(line);
            if (tokens.countTokens() == 3)
            {
              tokens.nextToken();
              tokens.nextToken();
              // The third token is the resource name; when it starts with the delimiter, its first
              // and last characters are removed.
              line = tokens.nextToken();
              if (line.startsWith(PdfSignatureInfo.decode("")))
                line = line.substring(1, line
                  .length() - 1);
              loadCMapResource(line, map);
            }
          }
        }
        else if ((line.indexOf(TtcReader.decode("")) != -1) || 
          (line.indexOf(PdfSignatureInfo.decode("")) != -1) || 
          (line.indexOf(TtcReader.decode("")) != -1))
        {
          tokens = new StringTokenizer(line);
          // A first token that is not a decimal integer fails here and ends the parse through the
          // catch below.
          int numOfTokens = Integer.parseInt(tokens
            .nextToken());
          for (int tCount = 0; tCount < numOfTokens; tCount++)
          {
            line = br.readLine();
            // A block that ends before its count is reached is reported as an error.
            if (line == null)
              throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
            if (line.startsWith(TtcReader.decode("")))
            {
              // Lines with this prefix are skipped without using up the count, so the block still
              // reads numOfTokens data lines.
              numOfTokens++;
            }
            else
            {
              // Text from the marker on is cut off before the line is parsed.
              int cIndex = line.indexOf(PdfSignatureInfo.decode(""));
              if (cIndex != -1)
                line = line.substring(0, cIndex);
              parseBfRange(normalizeCMapLine(line, 3), map);
            }
          }
        }
        else if ((line.indexOf(TtcReader.decode("")) != -1) || 
          (line.indexOf(PdfSignatureInfo.decode("")) != -1) || 
          (line.indexOf(TtcReader.decode("")) != -1))
        {
          tokens = new StringTokenizer(line);
          int numOfTokens = Integer.parseInt(tokens
            .nextToken());
          for (int tCount = 0; tCount < numOfTokens; tCount++)
          {
            line = br.readLine();
            if (line == null)
              throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
            if (line.startsWith(TtcReader.decode("")))
            {
              numOfTokens++;
            }
            else
            {
              int cIndex = line.indexOf(PdfSignatureInfo.decode(""));
              if (cIndex != -1)
                line = line.substring(0, cIndex);
              parseBfChar(normalizeCMapLine(line, 2), map);
            }
          }
        }
        line = br.readLine();
      }
    }
    catch (Exception exc)
    {
      // Any failure, including one in a nested resource or a line parser, empties map so no
      // partial mapping survives, then reports one general error.
      map.clear();
      throw new PdfException(PdfMessages.getString(TtcReader.decode("")));
    }
  }
  
  /**
   * Loads a named CMap from the class path through the class loader of PdfDocument, whose Class is
   * cached in documentClass on first use, and parses it into the same map. A missing resource
   * throws a PdfException naming it; a PdfException passes through and other exceptions become a
   * general one. The stream is closed in every case.
   */
  private void loadCMapResource(String resourceName, HashMap map)
    throws PdfException
  {
    InputStream inStream = null;
    try
    {
      String fullPath = TtcReader.decode("") + resourceName;
      if (documentClass == null)
        documentClass = loadClass("com.brinemex.pdfone.PdfDocument");
      inStream = documentClass.getClassLoader().getResourceAsStream(fullPath);
      if (inStream == null)
      {
        throw new PdfException(PdfMessages
          .getString(PdfSignatureInfo.decode("")) + 
          TtcReader.decode("") + 
          resourceName);
      }
      parseCMapStream(inStream, map);
    }
    catch (PdfException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
    }
    finally
    {
      if (inStream != null)
      {
        try
        {
          inStream.close();
        }
        catch (IOException ioex)
        {
          // closing failure is ignored
        }
      }
    }
  }
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError with the original as cause, so callers
   * declare no checked exception.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw ((NoClassDefFoundError)new NoClassDefFoundError().initCause(ex));
    } }

  /**
   * Parses one source code and one destination; a token starting with the delimiter is hex between
   * its end characters, otherwise decimal. A hex destination over 4 digits is split into 4-digit
   * units stored as an int[], so 00410042 gives 0x41 and 0x42; a shorter one is stored as an
   * Integer. Any parse or token error becomes a PdfException.
   */
  private void parseBfChar(String line, HashMap map)
    throws PdfException
  {
    try
    {
      StringTokenizer tokens = new StringTokenizer(line);
      int charCode = 0;
      String name = tokens.nextToken();
      if (name.startsWith(PdfSignatureInfo.decode("")))
      {
        String strVal = name
          .substring(1, name
          .length() - 1);
        charCode = Integer.parseInt(strVal, 16);
      }
      else {
        charCode = Integer.parseInt(name);
      }name = tokens.nextToken();
      if (name.startsWith(TtcReader.decode("")))
      {
        String strVal = name
          .substring(1, name
          .length() - 1);
        if (strVal.length() > 4)
        {
          ArrayList arr = splitIntoChunks(strVal);
          int[] intArr = new int[arr.size()];
          for (int j = 0; j < arr.size(); j++)
          {
            String val = (String)arr.get(j);
            intArr[j] = Integer.parseInt(val, 16);
          }
          map.put(new Integer(charCode), intArr);
          return;
        }
        map.put(new Integer(charCode), new Integer(Integer.parseInt(strVal, 16)));
        return;
      }
      map.put(new Integer(charCode), new Integer(Integer.parseInt(name)));
    }
    catch (Exception exc)
    {
      throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
    }
  }

  /**
   * Parses a start code, an end code and a destination. The destination is either a list, whose
   * tokens up to a closing token map onto consecutive codes from the start code, or a single value
   * applied with an offset across the range: start 0x20, end 0x22 and value 0x41 give 0x20 to
   * 0x41, 0x21 to 0x42 and 0x22 to 0x43.
   */
  private void parseBfRange(String line, HashMap map)
    throws PdfException
  {
    try
    {
      StringTokenizer tokens = new StringTokenizer(line);
      int startCharCode = 0; int endCharCode = 0;
      int startCIDValue = 0;
      String name = tokens.nextToken();
      if (name.startsWith(PdfSignatureInfo.decode("")))
      {
        String strVal = name
          .substring(1, name
          .length() - 1);
        startCharCode = Integer.parseInt(strVal, 16);
      }
      else {
        startCharCode = Integer.parseInt(name);
      }name = tokens.nextToken();
      if (name.startsWith(TtcReader.decode("")))
      {
        String strVal = name
          .substring(1, name
          .length() - 1);
        endCharCode = Integer.parseInt(strVal, 16);
      }
      else {
        endCharCode = Integer.parseInt(name);
      }name = tokens.nextToken();
      ArrayList tokenizedNumArr = null;
      if (name.startsWith(""))
      {
        name = tokens.nextToken();
        tokenizedNumArr = new ArrayList();
        while (!(name.startsWith("")))
        {
          if (name.startsWith(PdfSignatureInfo.decode("")))
          {
            String strVal = name
              .substring(1, name
              .length() - 1);
            // A list element over 4 hex digits is split into 4-digit units and kept as an int[].
            if (strVal.length() > 4)
            {
              ArrayList arr = splitIntoChunks(strVal);
              int[] intArr = new int[arr.size()];
              for (int j = 0; j < arr.size(); j++)
              {
                String val = (String)arr.get(j);
                intArr[j] = Integer.parseInt(val, 16);
              }
              tokenizedNumArr.add(intArr);
            }
            else {
              startCIDValue = Integer.parseInt(strVal, 16);
              tokenizedNumArr.add(new Integer(startCIDValue));
            }
          } else {
            startCIDValue = Integer.parseInt(name);
            tokenizedNumArr.add(new Integer(startCIDValue));
          }
          name = tokens.nextToken();
        }
      } else {
        if (name.startsWith(TtcReader.decode("")))
        {
          String strVal = name
            .substring(1, name
            .length() - 1);
          startCIDValue = Integer.parseInt(strVal, 16);
        }
        else {
          startCIDValue = Integer.parseInt(name);
        }if (startCharCode == endCharCode) {
          map.put(new Integer(startCharCode), new Integer(startCIDValue));
          return;
        }
        // a range covers at most the two-byte code space of the font
        long span = (long)endCharCode - (long)startCharCode;
        // A reversed range, or one whose end exceeds its start by more than 0xFFFF, throws before
        // any of its entries is written.
        if ((span < 0) || (span > 0xFFFF))
          throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
        for (int n = 0; n <= span; n++)
        {
          map.put(new Integer(startCharCode + n), new Integer(startCIDValue + n));
        }
        return;
      }
      int charCode = startCharCode;
      // List values are stored as parsed, Integer or int[], one per consecutive code.
      for (int cidVal = 0; cidVal < tokenizedNumArr.size(); cidVal++)
      {
        map.put(new Integer(charCode), tokenizedNumArr
          .get(cidVal));
        charCode++;
      }
    }
    catch (Exception exc)
    {
      throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decode("")));
    }
  }
  
  // When the line does not hold the expected number of tokens, separators are
  // inserted before each '<' and after each '>' so the tokens can be split.
  private static String normalizeCMapLine(String line, int tokensLength)
  {
    StringTokenizer tokens = new StringTokenizer(line);
    if (tokens.countTokens() == tokensLength)
    {
      return line;
    }
    StringBuffer tempBuffer = new StringBuffer();
    int prevIndex = 0;
    // A '<' at position 0 gets no separator in front.
    int index = line.indexOf(60);
    while (index != -1)
    {
      if (index != 0)
      {
        tempBuffer.append(line.substring(prevIndex, index));
        
        tempBuffer.append(PdfSignatureInfo.decode(""));
        prevIndex = index;
      }
      index = line.indexOf(60, index + 1);
    }
    tempBuffer.append(line.substring(prevIndex));
    line = tempBuffer.toString();
    // delete with the capacity as end clears the whole buffer, since the end is cut down to the
    // length.
    tempBuffer.delete(0, tempBuffer.capacity());
    prevIndex = 0;
    index = line.indexOf(62);
    while (index != -1)
    {
      // A '>' that ends the line gets no separator after it.
      if (index == line.length() - 1)
      {
        tempBuffer.append(line.substring(prevIndex));
        prevIndex = index + 1;
        break;
      }
      tempBuffer.append(line.substring(prevIndex, index + 1));
      
      tempBuffer.append(TtcReader.decode(""));
      prevIndex = index + 1;
      index = line.indexOf(62, index + 1);
    }
    if (prevIndex < line.length())
      tempBuffer.append(line.substring(prevIndex));
    return tempBuffer.toString();
  }
}
