/*
 * Builds the PDF objects for a TrueType font written as a composite Type0 font with a CIDFontType2
 * descendant. updateGlyphList(String) turns text into hex glyph codes and records each glyph it
 * uses in glyphMap as {glyph code, width, unicode}. getData then assembles the font dictionary. If
 * a ToUnicode stream and dictionary were first handed over through the other updateGlyphList,
 * getData parses that stream's mappings and the dictionary's width array and adds any glyphs not
 * yet recorded. getDescendantDict sorts glyphMap's values into glyphEntries, and prepareWidths and
 * getToUnicodeCMAP read that array, so it must run before either of them, as it does inside
 * getData.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfCell;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfGraphicsState;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;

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
import java.util.StringTokenizer;

final class CidTrueTypeFont
  extends TrueTypeFont
{
  /**
   * Parsed by getData only when toUnicodeDict is also non-null; it is stored and never changed
   * here.
   */
  private PdfStream toUnicodeStream;
  private PdfDict toUnicodeDict;
  /**
   * Keyed by PdfInteger glyph code; each value is int[]{code, width, unicode}, where index 2 may
   * be 0 when no Unicode value was found.
   */
  private Hashtable glyphMap;
  /**
   * Snapshot of glyphMap's values sorted by glyph code; it stays null until resetSubsetPrefix
   * runs, and later glyphMap changes don't show in it until the next rebuild.
   */
  private Object[] glyphEntries;
  
  /**
   * Stores both references without parsing them; getData uses them only if both are non-null.
   */
  public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict dict)
  {
    this.toUnicodeStream = toUniCodeStream;
    this.toUnicodeDict = dict;
  }
  
  /**
   * Rebuilds glyphEntries from the current map and sorts it ascending on element 0, the glyph
   * code, which prepareWidths needs to detect consecutive runs and getToUnicodeCMAP needs for its
   * first and last code.
   */
  private void resetSubsetPrefix()
  {
    this.glyphEntries = this.glyphMap.values().toArray();
    Arrays.sort(this.glyphEntries, new Comparator()
    {
      public int compare(Object o, Object p)
      {
        int i = 0;
        int j = 0;
        i = ((int[])o)[0];
        j = ((int[])p)[0];
        if (i < j) {
          return -1;
        }
        if (i == j) {
          return 0;
        }
        return 1;
      }
    });
  }
  
  /**
   * Produces the W array form: a start code followed by an array of widths for consecutive codes.
   * Entries whose width is 1000, the default width put in the descendant dictionary, are left out
   * and break the run. Example with sorted entries 3 (500), 4 (600), 7 (1000), 8 (700): 3 starts a
   * run [500], 4 extends it to [500 600], 7 is skipped, 8 is not 4+1, so the run is closed and 8
   * starts [700], giving [3 [500 600] 8 [700]].
   */
  public ArrayList prepareWidths()
  {
    ArrayList omnithi = new ArrayList();
    ArrayList R = new ArrayList();
    int i = 0;
    int prevCode = -1;
    int[] gMetrics = null;
    int code = 0;
    for (i = 0; i < this.glyphEntries.length; i++)
    {
      // Null entries are skipped, and the cast and assignment happen inside the test, so gMetrics
      // holds the current entry only when the body runs.
      if ((!PdfNull.isNull(this.glyphEntries[i])) && ((gMetrics = (int[])this.glyphEntries[i])[1] != 1000))
      {
        code = gMetrics[0];
        if (code == prevCode + 1)
        {
          prevCode = code;
          R.add(new PdfInteger(gMetrics[1]));
        }
        else
        {
          // Closes the pending run before the new start code, so each start code is followed
          // directly by its own width array.
          if (R.size() != 0)
          {
            omnithi.add(new PdfArray(R));
            R = new ArrayList();
          }
          omnithi.add(new PdfInteger(code));
          R.add(new PdfInteger(gMetrics[1]));
        }
        prevCode = code;
      }
    }
    // Flushes the last run, which the loop never closes itself.
    if (R.size() != 0) {
      omnithi.add(new PdfArray(R));
    }
    return omnithi;
  }
  
  /**
   * Takes 5 minus the hex length characters from the front of a decoded prefix and appends a
   * decoded suffix, so a longer hex string gets a shorter prefix; a code with more than five hex
   * digits gives a negative end index, and substring then throws StringIndexOutOfBoundsException.
   */
  private static String formatCodeHex(int code)
  {
    String hex = Integer.toHexString(code);
    return PdfCell.decodeString("").substring(0, 5 - hex.length()) + hex + PdfGraphicsState.decodeString("");
  }
  
  /**
   * Writes a CMap text in which each recorded glyph code maps to itself as source range and to its
   * stored Unicode value from element 2. Mappings are grouped at most 100 per group, so 250
   * entries give groups of 100, 100 and 50. Returns null when no glyphs were recorded. Relies on
   * glyphEntries being sorted by resetSubsetPrefix.
   */
  public synchronized PdfStream getToUnicodeCMAP()
  {
    byte[] b = null;
    StringBuffer cmap = null;PdfStream ret = null;
    
    int i = 0;
    int numofMappings = 0;
    if (this.glyphEntries.length != 0)
    {
      cmap = new StringBuffer(PdfCell.decodeString(""));
      
      // The first and last sorted entries give the lowest and highest glyph code for the code
      // space range.
      cmap.append(formatCodeHex(((int[])this.glyphEntries[0])[0]));
      cmap.append(formatCodeHex(((int[])this.glyphEntries[(this.glyphEntries.length - 1)])[0]));
      cmap.append(PdfGraphicsState.decodeString("")).append(PdfCell.decodeString(""));
      for (i = 0; i < this.glyphEntries.length;)
      {
        if (numofMappings == 0)
        {
          // Closes the previous group before a new count is written, but not before the first
          // group.
          if (i != 0) {
            cmap.append(PdfGraphicsState.decodeString(""));
          }
          // The new group's size is the smaller of 100 and the entries left; it counts down once
          // per entry until the next group starts.
          numofMappings = Math.min(100, this.glyphEntries.length - i);
          cmap.append(numofMappings).append(PdfCell.decodeString(""));
        }
        numofMappings--;
        int[] gMetrics = (int[])this.glyphEntries[i];
        String code = formatCodeHex(gMetrics[0]);
        
        cmap.append(code).append(code);
        
        cmap.append(formatCodeHex(gMetrics[2])).append(PdfGraphicsState.decodeString(""));i++;
      }
      cmap.append(PdfCell.decodeString(""));
      
      // String.getBytes() with no argument uses the platform default charset.
      b = cmap.toString().getBytes();
      ret = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(b));
    }
    return ret;
  }
  
  /**
   * Loads a CMap named by another CMap from the classpath through PdfDocument's class loader and
   * parses it into the same map, so its mappings join those of the referring stream. A missing
   * resource and a PdfException from parsing pass through unchanged. Any other exception becomes a
   * generic PdfException. The stream is closed in every case, and a failure while closing is
   * ignored.
   */
  private void loadCMapResource(String cmapFile, HashMap glyphCodes)
    throws PdfException
  {
    InputStream stream = null;
    try
    {
      String resourcePath = PdfCell.decodeString("") + cmapFile;
      stream = PdfDocument.class.getClassLoader().getResourceAsStream(resourcePath);
      if (stream == null) {
        throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")) + PdfCell.decodeString("") + cmapFile);
      }
      parseCMapStream(stream, glyphCodes);
    }
    catch (PdfException e)
    {
      throw e;
    }
    catch (Exception pe)
    {
      throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")));
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e) {}
      }
    }
  }
  
  /**
   * Reads the bytes from index 0 rather than the buffer's position. It uses the backing array
   * directly when it is writable and array-backed, and copies by absolute get otherwise.
   */
  private void parseCMapBuffer(HashMap glyphCodes, ByteBuffer buffer)
    throws PdfException
  {
    InputStream cmapStream = null;
    byte[] bb = null;
    if ((buffer.hasArray()) && (!buffer.isReadOnly())) {
      bb = buffer.array();
    } else {
      bb = new byte[buffer.capacity()];
      for (int i = 0; i < buffer.capacity(); i++) {
        bb[i] = buffer.get(i);
      }
    }
    cmapStream = new ByteArrayInputStream(bb);
    parseCMapStream(cmapStream, glyphCodes);
  }
  
  /**
   * Reads the CMap line by line. A line that starts with one marker and contains two others, and
   * has exactly three tokens, names a CMap resource that is loaded recursively. A line containing
   * any of the first group of markers opens a block of range lines. A line containing none of
   * those but any of the second group opens a block of single mappings. Any exception clears
   * glyphCodes, including mappings loaded from nested resources, and is rethrown as a generic
   * PdfException.
   */
  private void parseCMapStream(InputStream cmapStream, HashMap glyphCodes)
    throws PdfException
  {
    if (cmapStream == null) {
      return;
    }
    BufferedReader in = null;
    int i = 0;int count = 0;
    String line = null;
    StringTokenizer st = null;
    in = new BufferedReader(new InputStreamReader(cmapStream));
    try
    {
      for (line = in.readLine(); line != null; line = in.readLine()) {
        if (line.startsWith(PdfCell.decodeString("")))
        {
          if ((line.indexOf(PdfCell.decodeString("")) != -1) && (line.indexOf(PdfGraphicsState.decodeString("")) != -1))
          {
            st = new StringTokenizer(line);
            if (st.countTokens() == 3)
            {
              st.nextToken();st.nextToken();
              String attrVal = st.nextToken();
              if (attrVal.startsWith(PdfCell.decodeString(""))) {
                // Drops the first and last characters, which are the delimiters around the
                // resource name.
                attrVal = attrVal.substring(1, attrVal.length() - 1);
              }
              loadCMapResource(attrVal, glyphCodes);
            }
          }
        }
        else if ((line.indexOf(PdfGraphicsState.decodeString("")) == -1) && (line.indexOf(PdfCell.decodeString("")) == -1) && (line.indexOf(PdfGraphicsState.decodeString("")) == -1))
        {
          if ((line.indexOf(PdfGraphicsState.decodeString("")) == -1) && (line.indexOf(PdfCell.decodeString("")) == -1) && (line.indexOf(PdfGraphicsState.decodeString("")) == -1))
          {
            if (line.indexOf(PdfGraphicsState.decodeString("")) != -1) {
              continue;
            }
          }
          else
          {
            st = new StringTokenizer(line);
            // The first token of a block header is the number of lines that follow; a non-numeric
            // token fails the whole parse through the catch below.
            count = Integer.parseInt(st.nextToken());
            i = 0;
            while (i < count)
            {
              line = in.readLine();
              // A block that ends before its count is reached is treated as malformed.
              if (line == null) {
                throw new PdfException(PdfMessages.getString(PdfCell.decodeString("")));
              }
              if (!line.startsWith(PdfGraphicsState.decodeString("")))
              {
                int endIndex = -1;
                if ((endIndex = line.indexOf(PdfCell.decodeString(""))) != -1) {
                  // Anything after the trailing marker is cut off before tokenizing.
                  line = line.substring(0, endIndex);
                }
                line = spaceAngleBrackets(line, 2);
                
                parseBfCharLine(line, glyphCodes);
              }
              else
              {
                // A skipped line raises the count so it does not use up one of the announced
                // entries; with a count of 2 and lines mapping, skipped, mapping, both mappings
                // are still read.
                count++;
              }
              i++;
            }
          }
        }
        else
        {
          st = new StringTokenizer(line);
          count = Integer.parseInt(st.nextToken());
          i = 0;
          while (i < count)
          {
            line = in.readLine();
            if (line == null) {
              throw new PdfException(PdfMessages.getString(PdfCell.decodeString("")));
            }
            if (!line.startsWith(PdfGraphicsState.decodeString("")))
            {
              int endIndex = -1;
              if ((endIndex = line.indexOf(PdfCell.decodeString(""))) != -1) {
                line = line.substring(0, endIndex);
              }
              line = spaceAngleBrackets(line, 3);
              
              parseBfRangeLine(line, glyphCodes);
            }
            else
            {
              count++;
            }
            i++;
          }
        }
      }
      
      return;
    }
    catch (Exception e)
    {
      glyphCodes.clear();
      throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")));
    }
  }
  
  // Inserts separators before '<' and after '>' so that the line splits into the expected number of tokens.
  private static String spaceAngleBrackets(String s, int numOfConstituents)
  {
    int i = 0;
    int j = 0;
    int index = 0;
    StringTokenizer st = new StringTokenizer(s);
    // A line that already has the expected token count is returned unchanged.
    if (st.countTokens() == numOfConstituents) {
      return s;
    }
    StringBuffer sb = new StringBuffer();
    index = 0;
    for (i = s.indexOf('<'); i != -1; i = s.indexOf('<', i + 1))
    {
      // No separator goes before a '<' at the very start.
      if (i != 0) {
        sb.append(s.substring(index, i));
        sb.append(PdfCell.decodeString(""));
        index = i;
      }
    }
    sb.append(s.substring(index));
    s = sb.toString();
    // StringBuffer.delete clamps an end past the length, so this empties the buffer for the second
    // pass.
    sb.delete(0, sb.capacity());
    index = 0;
    for (j = s.indexOf('>'); j != -1; j = s.indexOf('>', j + 1))
    {
      // A '>' that ends the string gets no separator after it.
      if (j == s.length() - 1)
      {
        sb.append(s.substring(index));
        index = j + 1;
        break;
      }
      sb.append(s.substring(index, j + 1));
      sb.append(PdfGraphicsState.decodeString(""));
      index = j + 1;
    }
    if (index < s.length()) {
      sb.append(s.substring(index));
    }
    s = sb.toString();
    return s;
  }
  
  /**
   * Splits a hex string into four-character pieces. A shorter last piece is padded by appending a
   * decoded string once per missing character. For "0041004" the pieces are "0041" and "004" plus
   * one pad. The input must have at least four characters, or the first substring throws; both
   * callers pass only longer strings.
   */
  private static ArrayList splitHexChunks(String s)
  {
    int i = 0;int j = 4;
    ArrayList arr = new ArrayList();
    do
    {
      String temp = s.substring(i, j);
      i += 4;
      arr.add(temp);
      j += 4;
    } while ((i < s.length()) && (j <= s.length()));
    if (i < s.length())
    {
      String temp = s.substring(i);
      if (temp.length() < 4) {
        int padCount = 4 - temp.length();
        for (int k = 0; k < padCount; k++) {
          temp = temp + PdfGraphicsState.decodeString("");
        }
      }
      arr.add(temp);
    }
    return arr;
  }
  
  /**
   * Parses a range line into low code, high code and destination; each token is read as hex when
   * it starts with a marker and as decimal otherwise. Map values are either Integer or int[] for
   * multi-unit destinations. Any failure becomes a generic PdfException, and entries already put
   * stay in the map.
   */
  private void parseBfRangeLine(String line, HashMap glyphCodes)
    throws PdfException
  {
    int i = 0;int j = 0;int k = 0;
    
    StringTokenizer st = null;
    String cid = null;
    String scodeLo = null;
    String scodeHi = null;
    try
    {
      st = new StringTokenizer(line);
      
      scodeLo = st.nextToken();
      if (scodeLo.startsWith(PdfGraphicsState.decodeString("")))
      {
        scodeLo = scodeLo.substring(1, scodeLo.length() - 1);
        i = Integer.parseInt(scodeLo, 16);
      }
      else
      {
        i = Integer.parseInt(scodeLo);
      }
      scodeHi = st.nextToken();
      if (scodeHi.startsWith(PdfCell.decodeString("")))
      {
        scodeHi = scodeHi.substring(1, scodeHi.length() - 1);
        j = Integer.parseInt(scodeHi, 16);
      }
      else
      {
        j = Integer.parseInt(scodeHi);
      }
      cid = st.nextToken();
      ArrayList list = null;
      if (cid.startsWith(""))
      {
        list = new ArrayList();
        for (;;)
        {
          cid = st.nextToken();
          if (cid.startsWith("")) {
            break;
          }
          if (cid.startsWith(PdfGraphicsState.decodeString("")))
          {
            cid = cid.substring(1, cid.length() - 1);
            if (cid.length() > 4)
            {
              ArrayList arr = splitHexChunks(cid);
              int[] cids = new int[arr.size()];
              for (int n = 0; n < arr.size(); n++) {
                cids[n] = Integer.parseInt((String)arr.get(n), 16);
              }
              list.add(cids);
            }
            else
            {
              k = Integer.parseInt(cid, 16);
              list.add(new Integer(k));
            }
          }
          else
          {
            k = Integer.parseInt(cid);
            list.add(new Integer(k));
          }
        }
      }
      // n counts the list elements consumed on the list path.
      int m = 0;int n = 0;
      if (list == null)
      {
        if (cid.startsWith(PdfCell.decodeString("")))
        {
          cid = cid.substring(1, cid.length() - 1);
          k = Integer.parseInt(cid, 16);
        }
        else
        {
          k = Integer.parseInt(cid);
        }
        // Rejects a negative low code or a high code beyond 16 bits; a high code below the low
        // code adds nothing.
        if ((i < 0) || (j > 0xFFFF)) {
          throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")));
        }
        // Each code in the range maps to the next consecutive value: low 0x20, high 0x22 and
        // destination 0x41 give 0x20 to 0x41, 0x21 to 0x42 and 0x22 to 0x43.
        for (m = i; m <= j; k++)
        {
          glyphCodes.put(new Integer(m), new Integer(k));n++;m++;
        }
      }
      else
      {
        // On the list path the high code is ignored, and code low plus n maps to the nth list
        // element.
        for (m = i; n < list.size(); n++)
        {
          glyphCodes.put(new Integer(m), list.get(n));m++;
        }
      }
    }
    catch (Exception e)
    {
      throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")));
    }
  }
  
  /**
   * Parses a single mapping of a source code to a destination. A hex destination longer than four
   * digits becomes an int[] of four-digit values, so 00410042 gives {0x41, 0x42}; otherwise an
   * Integer is stored. A later line with the same source code replaces the earlier value.
   */
  private void parseBfCharLine(String line, HashMap glyphCodes)
    throws PdfException
  {
    int i = 0;int k = 0;
    
    StringTokenizer st = null;
    String scode = null;
    String cid = null;
    try
    {
      st = new StringTokenizer(line);
      
      scode = st.nextToken();
      if (scode.startsWith(PdfCell.decodeString("")))
      {
        scode = scode.substring(1, scode.length() - 1);
        i = Integer.parseInt(scode, 16);
      }
      else
      {
        i = Integer.parseInt(scode);
      }
      cid = st.nextToken();
      if (cid.startsWith(PdfGraphicsState.decodeString("")))
      {
        cid = cid.substring(1, cid.length() - 1);
        if (cid.length() > 4)
        {
          ArrayList arr = splitHexChunks(cid);
          int[] cids = new int[arr.size()];
          for (int n = 0; n < arr.size(); n++) {
            cids[n] = Integer.parseInt((String)arr.get(n), 16);
          }
          glyphCodes.put(new Integer(i), cids);
        }
        else
        {
          k = Integer.parseInt(cid, 16);
          glyphCodes.put(new Integer(i), new Integer(k));
        }
      }
      else
      {
        k = Integer.parseInt(cid);
        glyphCodes.put(new Integer(i), new Integer(k));
      }
    }
    catch (Exception e)
    {
      throw new PdfException(PdfMessages.getString(PdfCell.decodeString("")));
    }
  }
  
  /**
   * Every constructor passes its arguments to TrueTypeFont, then sets type 4 and creates the empty
   * glyph map that every other method here dereferences.
   */
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize, int unicodeSize, byte compFlags, long offsetOriginal)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize, unicodeSize, compFlags, offsetOriginal);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize, int unicodeSize, byte compFlags)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize, unicodeSize, compFlags);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize, byte compFlags)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize, compFlags);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize, long offsetOriginal)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize, offsetOriginal);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize, int unicodeSize)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize, unicodeSize);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize, byte compFlags, long offsetOriginal)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize, compFlags, offsetOriginal);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  CidTrueTypeFont(String name, int algoSubtype, int compressedTableSize, int unicodeSize, long offsetOriginal)
    throws IOException, PdfException
  {
    super(name, algoSubtype, compressedTableSize, unicodeSize, offsetOriginal);
    this.type = 4;
    this.glyphMap = new Hashtable();
  }
  
  public Object clone()
  {
    // The glyph map is cloned so that glyphs added to the copy don't appear in this font;
    // Hashtable.clone is shallow, so the int[] values are shared.
    CidTrueTypeFont dup = (CidTrueTypeFont)super.clone();
    dup.glyphMap = ((Hashtable)this.glyphMap.clone());
    return dup;
  }
  
  public void dispose()
    throws IOException
  {
    super.dispose();
  }
  
  /**
   * Prefixes a decoded string chosen by the hex length, for lengths 1 to 3; a hex string of four
   * or more digits is returned as is, and toHexString never returns an empty string.
   */
  private String toPaddedHex(int code)
  {
    String hval = Integer.toHexString(code);
    switch (hval.length())
    {
    case 0: 
      hval = "";
      break;
    case 1: 
      hval = PdfGraphicsState.decodeString("") + hval;
      break;
    case 2: 
      hval = PdfCell.decodeString("") + hval;
      break;
    case 3: 
      hval = PdfGraphicsState.decodeString("") + hval;
      break;
    }
    return hval;
  }
  
  /**
   * Each UTF-16 unit is looked up on its own through reader.getMacOrWinCharMetrics; a unit with no
   * metrics is dropped from the output silently. A glyph is recorded only the first time its code
   * appears, so a later character that maps to the same glyph does not change the stored Unicode
   * value. Returns the UTF-8 bytes of the concatenated padded hex codes.
   */
  public synchronized byte[] updateGlyphList(String text)
    throws IOException, PdfException
  {
    byte[] b = null;
    StringBuffer cids = new StringBuffer();
    String uText = null;
    int i = 0;
    char[] cc = new char[text.length()];int j = 0;
    int[] gMetrics = null;
    int code = 0;
    int unicode = 0;
    try
    {
      for (i = 0; i < text.length(); i++)
      {
        unicode = text.charAt(i);
        gMetrics = reader.getMacOrWinCharMetrics(unicode);
        if (!PdfNull.isNull(gMetrics))
        {
          code = gMetrics[0];
          PdfInteger key = new PdfInteger(code);
          if (!this.glyphMap.containsKey(key)) {
            this.glyphMap.put(key, new int[] { code, gMetrics[1], unicode });
          }
          cc[(j++)] = ((char)code);
          cids.append(toPaddedHex(code));
        }
      }
      uText = new String(cids);
      b = uText.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 support is required of every JVM, so this branch is not expected to run.
      throw new PdfException(PdfMessages.getString(PdfCell.decodeString("")));
    }
    return b;
  }
  
  /**
   * Calls resetSubsetPrefix first so that the widths come from every glyph recorded so far,
   * including those merged by getData. Adds the W entry only when some glyph has a width other
   * than the default 1000.
   */
  public synchronized PdfDict getDescendantDict()
  {
    HashMap m = new HashMap();
    resetSubsetPrefix();
    m.put(new PdfName("Type"), new PdfName("Font"));
    m.put(new PdfName("Subtype"), new PdfName("CIDFontType2"));
    m.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
    
    m.put(new PdfName(""), new PdfName(PdfGraphicsState.decodeString("")));
    
    HashMap card = new HashMap();
    card.put(new PdfName(PdfCell.decodeString("")), PdfInteger.DUMMY);
    card.put(new PdfName(PdfGraphicsState.decodeString("")), new PdfString(PdfCell.decodeString("")));
    card.put(new PdfName(PdfGraphicsState.decodeString("")), new PdfString(PdfCell.decodeString("")));
    m.put(new PdfName("CIDSystemInfo"), new PdfDict(card));
    
    m.put(new PdfName(""), new PdfInteger(1000));
    
    ArrayList omnithi = prepareWidths();
    if (omnithi.size() != 0) {
      m.put(new PdfName(""), new PdfArray(omnithi));
    }
    return new PdfDict(m);
  }
  
  /**
   * Fills hm with the Type0 font entries. It first merges glyphs from the supplied ToUnicode data
   * into glyphMap, then builds the descendant dictionary, which re-sorts the entries, then the
   * embedded stream from the same map, and the ToUnicode CMap last, because that CMap reads
   * glyphEntries as sorted by getDescendantDict.
   */
  public void getData(HashMap hm)
    throws IOException, PdfException
  {
    HashMap tempGlyphCodes = null;
    
    hm.put(new PdfName("Subtype"), new PdfName("Type0"));
    hm.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
    PdfName encoding = new PdfName(PdfGraphicsState.decodeString(""));
    hm.put(new PdfName("Encoding"), encoding);
    if ((this.toUnicodeStream != null) && (this.toUnicodeDict != null))
    {
      tempGlyphCodes = new HashMap();
      parseCMapBuffer(tempGlyphCodes, this.toUnicodeStream.getBuffer());
      // The width array is read as pairs of a start CID and an array of widths for consecutive
      // CIDs, the form prepareWidths writes; any other layout fails with a ClassCastException.
      PdfArray wArr = (PdfArray)this.toUnicodeDict.getMap().get(new PdfName(""));
      if (wArr != null) {
        // i advances twice per pair, once for the start CID and once for its width array.
        for (int i = 0; i < wArr.getList().size();)
        {
          int cid = ((PdfInteger)wArr.getList().get(i++)).getInt();
          PdfArray subArray = (PdfArray)wArr.getList().get(i++);
          int[] widths = new int[subArray.getList().size()];
          for (int j = 0; j < widths.length; j++)
          {
            widths[j] = ((PdfInteger)subArray.getList().get(j)).getInt();
            PdfInteger key = new PdfInteger(cid);
            // Glyphs already recorded by updateGlyphList keep their own width and Unicode value.
            if (((int[])this.glyphMap.get(key)) == null)
            {
              Object mapped = tempGlyphCodes.get(new Integer(cid));
              // The Unicode value is the parsed Integer, the first unit of a multi-unit mapping,
              // or 0 when the stream has no mapping for this CID.
              int code = mapped instanceof Integer ? ((Integer)mapped).intValue()
                : mapped instanceof int[] ? ((int[])mapped)[0] : 0;
              this.glyphMap.put(key, new int[] { cid, widths[j], code });
            }
            cid++;
          }
        }
      }
    }
    PdfDict descendant = getDescendantDict();
    if (descendant != null)
    {
      hm.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { descendant })));
      
      // Runs after the merge, so merged glyphs are part of the map handed to the reader.
      PdfStream emb = createStream(getEmbedType());
      if (emb != null)
      {
        PdfDict fontDescriptor = getFontDescriptor();
        fontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        
        descendant.getMap().put(new PdfName("Rubicon_Embedded"), emb);
        descendant.getMap().put(new PdfName("FontDescriptor"), fontDescriptor);
      }
      else
      {
        PdfDict fontDescriptor = getFontDescriptor();
        fontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        descendant.getMap().put(new PdfName("FontDescriptor"), fontDescriptor);
      }
    }
    PdfStream stream = getToUnicodeCMAP();
    if (stream != null) {
      hm.put(new PdfName("ToUnicode"), stream);
    }
  }
  
  /**
   * An embed type of 0 means no font program, so no stream is built; otherwise the reader builds
   * it from the current glyph map.
   */
  public PdfStream createStream(byte embedType)
    throws IOException, PdfException
  {
    if (embedType == 0) {
      return null;
    }
    return reader.createStream(embedType, this.glyphMap);
  }
}
