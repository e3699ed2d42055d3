/*
 * Builds the PDF objects for a CID-keyed Type 0 composite font on top of a Type 1 font: the Type0
 * font dictionary, a descendant CIDFont dictionary with a compact widths array, an optional
 * embedded font stream and a ToUnicode CMap. updateGlyphList(String) records a per-code entry
 * (code, width, Unicode value) in a shared glyph table and returns the text as hex-encoded codes.
 * getData can also merge in entries built from a supplied ToUnicode stream, which it parses line
 * by line with the CMap helpers, and from a widths array. getDescendantDict calls
 * buildFontDescriptor, which snapshots and sorts the table into glyphEntries; prepareWidths and
 * getToUnicodeCMAP read that snapshot, so they must run after it, as they do inside getData.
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
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.CX;
import com.brinemex.pdfone.CacheFactory;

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

/**
 * Composite font whose glyph table is built up across calls and written out once, when getData
 * runs.
 */
public class PdfCIDType0Font extends PdfType1PFBFont {

  /**
   * Set only through updateGlyphList(PdfStream, PdfDict); getData reads from it an array whose
   * entries alternate a starting code and a list of widths.
   */
  private PdfDict fontDict;
  /**
   * Parsed by getData only when fontDict is also non-null.
   */
  private PdfStream toUnicodeStream;
  /**
   * Keyed by PdfInteger code; each value is an int[3] of {code, width, Unicode value}. Both
   * updateGlyphList(String) and getData fill it, and clone copies it.
   */
  private Hashtable glyphMap;
  /**
   * Sorted snapshot of glyphMap values, assigned only by buildFontDescriptor and null before that,
   * so prepareWidths and getToUnicodeCMAP must not be called first.
   */
  private Object[] glyphEntries;

  PdfCIDType0Font(String fontName, int style, int encoding, byte embedType)
    throws IOException, PdfException, XFEException
  {
    super(fontName,style,encoding,embedType);
    // Set after super() so that it overrides whatever the Type 1 constructor assigned.
    type = 4;
    glyphMap = new Hashtable();
  }

  /**
   * Only stores the two references; all parsing of them is deferred to getData.
   */
  public synchronized void updateGlyphList(
    PdfStream toUniCodeStream, PdfDict dict)
  {
    toUnicodeStream = toUniCodeStream;
    fontDict = dict;
  }

  /**
   * Emits value as lowercase hex with a prefix taken from a padding string. Fewer digits take a
   * longer prefix: 65 gives "41", two digits, so 5 - 2 = 3 prefix characters are taken. A value
   * needing more than five hex digits gives a negative end index and substring throws.
   */
  private static String toHex4(int value)
  {
    String strValue = Integer.toHexString(value);
    StringBuffer rc = new StringBuffer();
    rc.insert(0,CacheFactory.D("").substring(0,5 - strValue.length()));
    rc.append(strValue);
    rc.append(CX.D(""));
    return rc.toString();
  }

  /**
   * Sorts the glyph table first, because prepareWidths below reads glyphEntries. Each call builds
   * a new dictionary.
   */
  public synchronized PdfDict getDescendantDict()
  {
    buildFontDescriptor();

    HashMap aDescendantDict = new HashMap();

    aDescendantDict.put(new PdfName("Type"),new PdfName("Font"));
    aDescendantDict.put(new PdfName("Subtype"),new PdfName("CIDFontType1"));
    aDescendantDict.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
    aDescendantDict.put(new PdfName(""),new PdfName(CacheFactory.D("")));

    HashMap systemInfoMap = new HashMap();
    systemInfoMap.put(new PdfName(CX.D("")),PdfInteger.DUMMY);
    systemInfoMap.put(new PdfName(CacheFactory.D("")),new PdfString(CX.D("")));
    systemInfoMap.put(new PdfName(CacheFactory.D("")),new PdfString(CX.D("")));

    aDescendantDict.put(new PdfName("CIDSystemInfo"),new PdfDict(systemInfoMap));

    // 1000 is the same width that prepareWidths treats as the default and leaves out.
    aDescendantDict.put(new PdfName(""),new PdfInteger(1000));

    ArrayList widths = prepareWidths();
    // The widths entry is added only when at least one glyph's width differs from 1000.
    if (widths.size() != 0)
      aDescendantDict.put(new PdfName(""), new PdfArray(widths));

    return new PdfDict(aDescendantDict);
  }

  /**
   * Builds the compact widths form: a start code followed by an array of widths for consecutive
   * codes. It relies on glyphEntries being sorted by code. Entries (3,500), (4,600), (7,1000),
   * (9,250) give [3 [500 600] 9 [250]]: code 7 is skipped as default width, and 9 is not 4 + 1, so
   * a new run starts.
   */
  public ArrayList prepareWidths()
  {
    ArrayList rc = new ArrayList();
    ArrayList row = new ArrayList();
    int prevVal = -1;
    int curVal;
    int[] map;
    for (int i = 0; i < glyphEntries.length; i++)
      if (!PdfNull.isNull(glyphEntries[i]))
      {
        map = (int[])glyphEntries[i];
        if (map[1] != 1000) // default width
        {
          curVal = map[0];

          // A skipped default-width entry does not update prevVal, so the code after it always
          // starts a new run.
          if (curVal == prevVal + 1)
            row.add(new PdfInteger(map[1]));
          else
          {
            // Flushes the finished run before writing the next start code, so each start code is
            // followed by its own widths.
            if (row.size() != 0)
            {
              PdfArray rowArray = new PdfArray(row);
              rc.add(rowArray);
              row = new ArrayList();
            }
            rc.add(new PdfInteger(curVal));
            row.add(new PdfInteger(map[1]));
          }
          prevVal = curVal;
        }
      }
    if (row.size() != 0)
    {
      PdfArray rowArray = new PdfArray(row);
      rc.add(rowArray);
    }
    return rc;
  }

  public void dispose() throws IOException
  {
    super.dispose();
  }

  public PdfStream createStream(byte embedType)
    throws IOException, PdfException
  {
    // An embedType of 0 means nothing is embedded, and null tells getData to add only the
    // descriptor.
    if (embedType != 0)
    {
      ArrayList files = new ArrayList();
      files.add("");
      files.add(CacheFactory.D(""));

      System.out.println(glyphMap);

      // Read the embed stream
      byte[] streamData = null;
      try
      {
        // The stream bytes come from this file, not from the inherited reader; an IOException from
        // opening or reading goes to the caller.
        FileInputStream fin = new FileInputStream(CX.D(""));

        // Create a temporary Java byte array for reading purpose.
        streamData = new byte[fin.available()];

        // Read the available bytes into the temporary byte array
        fin.read(streamData);
      }
      catch ( XFEException error )
      {
        error.printStackTrace();
      }

      if ( embedType != 0 )
      {
        // Create a map object containing the attributes of the font stream
        HashMap attrs = new HashMap();
        // Length1 to Length3 come from the inherited reader, while Length is the number of bytes
        // actually held in streamData.
        attrs.put(new PdfName("Length2"), new PdfLong(
          reader.getEmbedStreamLength2()));
        attrs.put(new PdfName("Length3"), new PdfLong(
          reader.getEmbedStreamLength3()));
        attrs.put(new PdfName("Length"), new PdfLong(streamData.length));
        attrs.put(new PdfName("Length1"), new PdfLong(
          reader.getEmbedStreamLength1()));

        // Wrap the bytes read in a ByteBuffer
        ByteBuffer fontBuf = ((ByteBuffer) ByteBuffer.wrap(streamData).limit(streamData.length)).slice();

        return new PdfStream(new PdfDict(attrs),fontBuf);
      }
      else
        return null;
    }
    else
      return null;
  }

  /**
   * Parses one range line of begin code, end code, then either one destination or a bracketed
   * list. A token starting with the delimiter loses its first and last characters and is read as
   * hex; any other token is read as decimal. With decimal tokens 32 34 65, codes 32, 33 and 34 map
   * to 65, 66 and 67.
   */
  private void parseRangeLine(String line,HashMap glyphMap)
    throws PdfException
  {
    try
    {
      StringTokenizer line_tokenizer = new StringTokenizer(line);
      int beginRangeIdx, endRangeIdx;
      String beginRangeTkn = line_tokenizer.nextToken();
      String endRangeTkn;
      if (beginRangeTkn.startsWith(CacheFactory.D("")))
      {
        beginRangeTkn = beginRangeTkn.substring(1,beginRangeTkn.length() - 1);
        beginRangeIdx = Integer.parseInt(beginRangeTkn,16);
      }
      else
        beginRangeIdx = Integer.parseInt(beginRangeTkn);

      endRangeTkn = line_tokenizer.nextToken();
      if (endRangeTkn.startsWith(CX.D("")))
      {
        endRangeTkn = endRangeTkn.substring(1,endRangeTkn.length() - 1);
        endRangeIdx = Integer.parseInt(endRangeTkn,16);
      }
      else
        endRangeIdx = Integer.parseInt(endRangeTkn);

      // A range covers at most a two-byte code space
      if ((long)endRangeIdx - (long)beginRangeIdx > 0xFFFFL)
        throw new IllegalArgumentException();

      String range_desc = line_tokenizer.nextToken();
      String matching_unicode = null;
      int unicodeIdx;
      ArrayList unicode_tokens = null;
      if (range_desc.startsWith(""))
      {
        // Reads list elements until the closing token; a line without one runs out of tokens,
        // which lands in the catch below.
        String curToken = line_tokenizer.nextToken();
        unicode_tokens = new ArrayList();
        while (!curToken.startsWith(""))
        {
          if (curToken.startsWith(CacheFactory.D("")))
          {
            String curValue = curToken.substring(1,curToken.length() - 1);
            // Values over four hex digits are split into four-digit groups and stored as an int[],
            // so eight digits give two 16-bit values.
            if (curValue.length() > 4)
            {
              ArrayList splitStrings = splitHexString(curValue);
              int[] values = new int[splitStrings.size()];
              for (int i = 0; i < splitStrings.size(); i++)
              {
                String hexVal = (String)splitStrings.get(i);
                values[i] = Integer.parseInt(hexVal,16);
              }
              unicode_tokens.add(values);
            }
            else
            {
              int uval = Integer.parseInt(curValue,16);
              unicode_tokens.add(new Integer(uval));
            }
          }
          else
          {
            unicodeIdx = Integer.parseInt(curToken);
            unicode_tokens.add(new Integer(unicodeIdx));
          }
          curToken = line_tokenizer.nextToken();
        }
      }
      else
        matching_unicode = range_desc;

      if (unicode_tokens == null)
      {
        if (matching_unicode.startsWith(CX.D("")))
        {
          matching_unicode = matching_unicode.substring(1,matching_unicode.length() - 1);
          unicodeIdx = Integer.parseInt(matching_unicode,16);
        }
        else
          unicodeIdx = Integer.parseInt(matching_unicode);

        // If end is below begin and the two differ, the loop below adds nothing.
        if (beginRangeIdx == endRangeIdx) // Simple case 1:1
          glyphMap.put(new Integer(beginRangeIdx),new Integer(unicodeIdx));
        else // Range mapping specified - Example - 69 5B 5F
          for (int i = beginRangeIdx, j = unicodeIdx; i <= endRangeIdx; i++, j++)
            glyphMap.put(new Integer(i),new Integer(j));
      }
      else // One-to-Many Mapping
      {
        // Only the list length decides how many codes are assigned from beginRangeIdx upward;
        // endRangeIdx is not consulted here.
        int i = beginRangeIdx;
        int idx = 0;
        while (idx < unicode_tokens.size())
        {
          glyphMap.put(new Integer(i),unicode_tokens.get(idx++));
          i++;
        }
      }
    }
    catch (Exception error)
    {
      // Any failure becomes this PdfException, whether a missing token, a bad number or a range
      // wider than 0xFFFF, and the original cause is not attached.
      throw new PdfException(
        PdfMessages.getString ( CacheFactory.D("") ));
    }
  }

  /**
   * Parses one single-code line of source code and destination, using the same hex-or-decimal
   * token rule as parseRangeLine.
   */
  private void parseCodeMapping(String line, HashMap glyphMap)
    throws PdfException
  {
    try
    {
      StringTokenizer line_tokenizer = new StringTokenizer(line);
      int beginRangeIdx, valueIdx;
      String beginRangeTkn = line_tokenizer.nextToken();
      if (beginRangeTkn.startsWith(CacheFactory.D("")))
      {
        beginRangeTkn = beginRangeTkn.substring(1,beginRangeTkn.length() - 1);
        beginRangeIdx = Integer.parseInt(beginRangeTkn,16);
      }
      else
        beginRangeIdx = Integer.parseInt(beginRangeTkn);

      String value = line_tokenizer.nextToken();
      if (value.startsWith(CX.D("")))
      {
        String strVal = value.substring(1,value.length() - 1);
        int val_len = strVal.length();
        // For example, eight hex digits become an int[] of two values; four or fewer become one
        // Integer.
        if (val_len > 4) // One-to-Many value mapping
        {
          ArrayList splitStrings = splitHexString(strVal);
          int[] values = new int[splitStrings.size()];
          for (int i = 0; i < splitStrings.size(); i++)
          {
            String hexVal = (String)splitStrings.get(i);
            values[i] = Integer.parseInt(hexVal,16);
          }
          glyphMap.put(new Integer(beginRangeIdx),values);
        }
        else
        {
          valueIdx = Integer.parseInt(strVal,16); // Simple case 1:1
          glyphMap.put(new Integer(beginRangeIdx),new Integer(valueIdx));
        }
      }
      else
      {
        valueIdx = Integer.parseInt(value);
        glyphMap.put(new Integer(beginRangeIdx),new Integer(valueIdx));
      }
    }
    catch (Exception error)
    {
      throw new PdfException(
        PdfMessages.getString ( CacheFactory.D("") ));
    }
  }

  /**
   * Pads shorter hex strings with a prefix chosen by digit count (1, 2 or 3). Four or more digits
   * pass through unchanged, so 0x1234 stays "1234".
   */
  private String toHexPadded(int value)
  {
    String strValue = Integer.toHexString(value);
    String strNewValue = "";

    switch ( strValue.length() )
    {
      case 3:
        strNewValue = CacheFactory.D("") + strValue;
        break;
      case 2:
        strNewValue = CX.D("") + strValue;
        break;
      case 1:
        strNewValue = CacheFactory.D("") + strValue;
        break;
      default :
        strNewValue = strValue;
        break;
    }

    return strNewValue;
  }

  /**
   * For each character it ensures a glyph-table entry exists and appends the code's padded hex
   * form. It returns the hex string's UTF-8 bytes, not the raw codes.
   */
  public synchronized byte[] updateGlyphList(String text)
    throws IOException, PdfException
  {
    int len = text.length();
    int[] map = null;
    int glyphIndex = 0;
    int gid0 = 0, gid1 = 0;
    int glyphCount = 0;
    char[] glyphIndices = new char[len];
    byte[] glyphIndices_bytes = null;

    StringBuffer hexglyphIndices = new StringBuffer();
    try
    {
      for (int i=0; i < len; i++)
      {
        // The character itself becomes the Unicode value stored in slot 2 of a new entry.
        glyphIndex = text.charAt(i);

        map = new int[2];
        map[0] = 65;
        map[1] = 666;
        if ( PdfNull.isNull( map ) )
        {
          // No relation.
        }
        else
        {
          gid0  = map[0];
          gid1  = map[1];
          PdfInteger gidPdfInteger = new PdfInteger(gid0);
          // Only the first occurrence of a code creates an entry; later characters with the same
          // code keep the first entry's width and Unicode value.
          if ( glyphMap.containsKey( gidPdfInteger ) == false)
          {
            int[] array = new int[3];
            array[0] = gid0;
            array[1] = gid1;
            array[2] = glyphIndex;
            glyphMap.put( gidPdfInteger, array );
          }

          glyphIndices[glyphCount++] = (char)gid0;
          hexglyphIndices.append(toHexPadded(gid0));

        }
      }
      // create the byte array
      String chars = hexglyphIndices.toString();
      glyphIndices_bytes = chars.getBytes("UTF-8");

      return glyphIndices_bytes;
    }
    catch(UnsupportedEncodingException error)
    {
      // Java platforms are required to support UTF-8, so this branch is not expected to run.
      throw new PdfException(PdfMessages.getString
        (CX.D("")));
    }
  }

  /**
   * Cuts a hex string into four-character groups and pads a shorter tail group to four. "123456"
   * gives "1234" and then "56" plus two padding strings. The input must have at least four
   * characters or the first substring throws; both callers only pass strings longer than four.
   */
  private static ArrayList splitHexString(String hexString)
  {
    ArrayList splitStrings = new ArrayList();
    int startIdx = 0;
    int endIdx = 4;
    String subString = "";
    do
    {
      subString = hexString.substring(startIdx,endIdx);
      startIdx += 4;
      splitStrings.add(subString);
      endIdx += 4;
    }
    while ((startIdx < hexString.length()) && (endIdx <= hexString.length()));

    // Splits are over. If there are remaining characters, pad them to four
    if (startIdx < hexString.length())
    {
      subString = hexString.substring(startIdx);
      int len = subString.length();
      if ( len < 4 )
        for (int i = 0; i < (4 - len); i++)
          subString = subString + CX.D("");
      splitStrings.add(subString);
    }

    return splitStrings;
  }

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError and keeps the
   * ClassNotFoundException as its cause.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch( ClassNotFoundException exception )
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(
        exception);
    }
  }

  /**
   * Lines that already split into expectedTokens tokens are returned untouched. Otherwise a
   * separator is inserted before each '<' not at position 0, then after each '>' not at the end,
   * so "<20><41>" gets separators between the two groups from both passes.
   */
  private static String spaceOutDelimiters(String line, int expectedTokens)
  {
    StringTokenizer line_tokenizer = new StringTokenizer(line);
    if (line_tokenizer.countTokens() != expectedTokens)
    {
      int idxLT = 0, currLT = 0, prevLT = 0;
      int idxGT = 0, currGT = 0, prevGT = 0;
      String newString = line;
      StringBuffer builder = new StringBuffer();

      idxLT = newString.indexOf('<');
      currLT = idxLT;
      while (idxLT != -1)
      {
        if (currLT == 0) // If '<' is at the first position of the line
          newString = line;
        else
        {
          // Paste the preceding content followed by a separator
          builder.append(newString.substring(prevLT,currLT));
          builder.append(CX.D(""));
          prevLT = currLT;
        }
        idxLT = newString.indexOf('<',currLT + 1);
        currLT = idxLT;
      }
      // Paste the rest of the string
      builder.append(newString.substring(prevLT));

      newString = builder.toString();
      // StringBuffer.delete clamps the end to the current length, so this empties the buffer for
      // the second pass.
      builder.delete(0,builder.capacity());

      // Now paste the content up to each '>' followed by a separator
      idxGT = newString.indexOf('>');
      currGT = idxGT;

      while (idxGT != -1)
      {
        // A '>' that ends the string gets no trailing separator.
        if (currGT == newString.length() - 1)
        {
          // Paste the preceding content including the current character
          builder.append(newString.substring(prevGT));
          prevGT = currGT + 1;
          break;
        }
        else
        {
          // Paste the preceding content
          builder.append(newString.substring(prevGT,currGT + 1));
          builder.append(CacheFactory.D(""));
        }
        prevGT = currGT + 1;
        idxGT = newString.indexOf('>',currGT + 1);
        currGT = idxGT;
      }
      // Paste the rest of the string
      if (prevGT < newString.length())
        builder.append(newString.substring(prevGT));

      return builder.toString();
    }
    else
      return line;
  }

  /**
   * Uses the whole backing array when it is accessible and writable; otherwise it copies every
   * byte up to capacity using absolute gets. Both paths ignore the buffer's position and limit.
   */
  private void parseCMapBuffer(HashMap glyphMap, ByteBuffer buffer)
    throws PdfException
  {
    InputStream fontDictStream = null;
    byte[] utf8 = null;
    if (buffer.hasArray() && !buffer.isReadOnly())
      utf8 = buffer.array();
    else
    {
      // unsupported backing array, create a new array & copy bytes
      utf8 = new byte[buffer.capacity()];
      for (int i = 0; i < buffer.capacity(); i++)
        utf8[i] = buffer.get(i);
    }
    // Create a new byte stream from the byte array
    fontDictStream = new ByteArrayInputStream(utf8);

    parseCMap(fontDictStream, glyphMap);
  }

  /**
   * Reads the CMap line by line. Header lines either load a referenced resource or start a block
   * whose first token is the number of lines that follow; each of those lines goes to
   * parseRangeLine or parseCodeMapping. A null stream leaves the map unchanged.
   */
  private void parseCMap(InputStream fontDictStream, HashMap glyphMap) throws PdfException {
    if( fontDictStream == null ) {
      // No stream, nothing to parse.
      return;
    }
    BufferedReader cMapReader = new BufferedReader( new InputStreamReader(
      fontDictStream ));

    try {

      // Read the first line
      String line = cMapReader.readLine();
      while ( line != null ) {

        if ( line.startsWith( CacheFactory.D("") )) {
          StringTokenizer line_tokenizer = new StringTokenizer(line);

          // Load a referenced CMap resource
          if ( (line.indexOf( CacheFactory.D("") )) != -1 &&
            (line.indexOf( CX.D("") )) != -1 )
          {
            // Only a three-token line counts; its third token, with delimiters stripped if
            // present, names the resource, which is parsed recursively into the same map.
            if (line_tokenizer.countTokens() == 3)
            {
              line_tokenizer.nextToken();
              line_tokenizer.nextToken();
              String cmap_name = line_tokenizer.nextToken();

              if (cmap_name.startsWith(CacheFactory.D("")))
                cmap_name = cmap_name.substring(1,cmap_name.length() - 1);
              loadCMapResource(cmap_name,glyphMap);
            }
          }
        }
        else if ((line.indexOf( CX.D("") )) != -1 ||
                 (line.indexOf( CacheFactory.D("") )) != -1 ||
                 (line.indexOf( CX.D("") )) != -1)
        {
          StringTokenizer line_tokenizer = new StringTokenizer(line);
          // The count must be the first token; a non-numeric token throws and ends in the catch
          // below, which clears the map.
          int numOfEntries = Integer.parseInt(line_tokenizer.nextToken());
          for ( int gidIndex = 0 ; gidIndex < numOfEntries; gidIndex++ )
          {
            String nextLine = cMapReader.readLine();

            // Did we reach the EOF???
            if ( nextLine == null )
            {
              // The CMap ended abruptly
              throw new PdfException(
                PdfMessages.getString ( CacheFactory.D("") ));
            }
            else if ( nextLine.startsWith( CX.D("") ) == false )
            {
              // Everything from the marker onward is cut off before token counting, so trailing
              // text does not change the three-token check.
              int markerIdx = nextLine.indexOf(CacheFactory.D(""));
              if (markerIdx != -1) // Drop everything from the marker on
                nextLine = nextLine.substring(0,markerIdx);
              nextLine = spaceOutDelimiters(nextLine,3);
              parseRangeLine(nextLine,glyphMap);

            }
            else
            {
              // A line starting with this marker is not a mapping, so the count is raised to read
              // one more line and the block still consumes its full number of entries.
              numOfEntries++;
            }
          }
        }
        else if ((line.indexOf(CX.D(""))) != -1 || (line.indexOf(CacheFactory.D(""))) != -1
          || (line.indexOf(CX.D(""))) != -1)
        {
          StringTokenizer line_tokenizer = new StringTokenizer(line);

          int numOfEntries = Integer.parseInt(line_tokenizer.nextToken());
          for (int i = 0; i < numOfEntries; i++)
          {
            String nextLine = cMapReader.readLine();

            if ( nextLine == null )
            {
              // The CMap ended abruptly
              throw new PdfException(
                PdfMessages.getString ( CacheFactory.D("") ));
            }
            else if ( nextLine.startsWith( CX.D("") ) == false )
            {
              {
                int markerIdx = nextLine.indexOf(CacheFactory.D(""));
                if (markerIdx != -1) // Drop everything from the marker on
                  nextLine = nextLine.substring(0,markerIdx);
              }
              // Single-code lines expect two tokens, source and destination.
              nextLine = spaceOutDelimiters(nextLine,2);
              parseCodeMapping(nextLine,glyphMap);
            }
            else
            {
              numOfEntries++;
            }
          }
        }
        else if ((line.indexOf(CX.D(""))) != -1)
        {
          // Nothing to do
        }
        // read the next line
        line = cMapReader.readLine();
      }
    }
    catch (Exception error) {
      // Any failure clears the whole map, including entries from earlier lines and from nested
      // resources, and the original error is replaced by this PdfException.
      glyphMap.clear();
      throw new PdfException(
        PdfMessages.getString ( CX.D("") ));
    }
  }

  /**
   * Loads a named CMap as a class-loader resource under a fixed path prefix and parses it into the
   * same map. A missing resource raises a PdfException naming it, other errors are wrapped, and
   * the stream is always closed, with close errors ignored.
   */
  private void loadCMapResource(String cmap_name,HashMap glyphMap)
    throws PdfException
  {
    InputStream fontDictStream = null;
    String cmapPath = CX.D("") + cmap_name;
    try
    {
      // The PdfDocument class is looked up once and cached in pdfDocumentClass; its class loader
      // supplies the resource.
      fontDictStream = (pdfDocumentClass == null ? (pdfDocumentClass = loadClass( "com.brinemex.pdfone.PdfDocument" )) : pdfDocumentClass).getClassLoader().getResourceAsStream(
        cmapPath);

      if (  fontDictStream == null )
      {
        throw new PdfException(
          PdfMessages.getString ( CacheFactory.D("") ) +
            CX.D("") + cmap_name);
      }

      parseCMap(fontDictStream, glyphMap);
    }
    catch ( PdfException theExp )
    {
      throw theExp;
    }
    catch ( Exception theExp )
    {
      throw new PdfException(
        PdfMessages.getString ( CacheFactory.D("") ));
    }
    finally
    {
      try {
        if( fontDictStream != null ) {
          fontDictStream.close();
        }
      } catch(IOException ioe) {

      }
    }
  }

  /**
   * Takes a snapshot of the table values and sorts them by code (slot 0), ascending. Every value
   * must be an int[], or the comparator throws ClassCastException. Entries added to glyphMap later
   * are not seen until the next call.
   */
  private void buildFontDescriptor()
  {
    glyphEntries = glyphMap.values().toArray();
    Arrays.sort(glyphEntries,new Comparator()

    {
      public int compare(Object obj1, Object obj2)
      {
        int a = ((int[])obj1)[0];
        int b = ((int[])obj2)[0];

        // Comparing with < and == stays correct for any int values, where a - b could overflow.
        if (a < b)
          return -1;
        else if (a == b)
          return 0;
        else
          return 1;
      }
    });
  }

  /**
   * Writes a ToUnicode CMap from the sorted snapshot, returning null when there are no entries.
   * Its code-space range runs from the first code to the last, which are the smallest and largest
   * after sorting. Each entry maps its code to itself as a one-code range with slot 2 as the
   * Unicode value.
   */
  public synchronized PdfStream getToUnicodeCMAP()
  {
    if (glyphEntries.length != 0)
    {
      String strRange = toHex4(((int[])glyphEntries[0])[0]) +
        toHex4(((int[])glyphEntries[glyphEntries.length - 1])[0]);
      // This local shadows the toUnicodeStream field, which is left untouched.
      StringBuffer toUnicodeStream = new StringBuffer(CacheFactory.D("") +
        strRange + CX.D("") + CacheFactory.D(""));
      int currSep = 0;
      for (int i = 0; i < glyphEntries.length; i++)
      {
        if (currSep == 0)
        {
          if (i != 0)
            toUnicodeStream.append(CX.D(""));
          // Entries are written in blocks of at most 100
          currSep = Math.min(100,glyphEntries.length - i);
          toUnicodeStream.append(currSep).append(CacheFactory.D(""));
        }
        currSep--;
        int[] currEntry = (int[])glyphEntries[i];
        String gidKey = toHex4(currEntry[0]);
        toUnicodeStream.append(gidKey).append(gidKey).append(toHex4(currEntry[2])).append(CX.D(""));
      }
      toUnicodeStream.append(CacheFactory.D(""));
      // getBytes() without an argument uses the platform default charset.
      byte[] streamData = toUnicodeStream.toString().getBytes();
      return new PdfStream(new PdfDict(new HashMap()),ByteBuffer.wrap(streamData));
    }
    else
      return null;
  }

  /**
   * Fills the Type0 font dictionary. If a ToUnicode stream and font dictionary were supplied, it
   * first merges their codes and widths into the glyph table. It then adds the descendant font
   * (which sorts the table), the font descriptor and any embedded stream, and finally the
   * ToUnicode CMap built from the sorted snapshot.
   */
  public void getData(HashMap hm)
    throws IOException, PdfException
  {
    hm.put(new PdfName("Subtype"),new PdfName("Type0"));
    hm.put(new PdfName("BaseFont"),new PdfName(getBaseFontName()));
    hm.put(new PdfName("Encoding"),new PdfName(CX.D("")));

    // update the glyph map from the /ToUnicode value
    if ((toUnicodeStream != null) && (fontDict != null))
    {
      HashMap codeMap = new HashMap();
      // The parsed ToUnicode codes go into a fresh map, so clearing it on a parse error does not
      // touch glyphMap; the PdfException still reaches the caller.
      parseCMapBuffer(codeMap,toUnicodeStream.getBuffer());
      // Only the form of a start code followed by an array of widths is handled; any other layout
      // in this array throws ClassCastException.
      PdfArray pdfArray = (PdfArray)fontDict.getMap().get(new PdfName(""));
      if (pdfArray != null)
      {
        int index = 0;
        int code = 0;
        int curVal;
        while (index < pdfArray.getList().size())
        {
          curVal = ((PdfInteger)pdfArray.getList().get(index)).getInt();
          index++;
          PdfArray gCodeList = (PdfArray)pdfArray.getList().get(index++);
          int[] glyphMap_values = new int[gCodeList.getList().size()];
          int curIdx = 0;
          while (curIdx < glyphMap_values.length)
          {
            glyphMap_values[curIdx] = ((PdfInteger)gCodeList.getList().get(curIdx)).getInt();
            code = curVal;
            PdfInteger createdObj = new PdfInteger(code);
            // Entries already recorded by updateGlyphList are kept; only codes not yet in the
            // table are added. For example, start 10 with widths [500 600] adds codes 10 and 11
            // with widths 500 and 600.
            int[] currValues = (int[])glyphMap.get(createdObj);
            if (currValues == null)
            {
              Object codeInt = codeMap.get(new Integer(code));
              // The Unicode value is a single mapped Integer, the first value of a one-to-many
              // list, or 0 when the code has no mapping.
              int cur_code = codeInt instanceof Integer ? ((Integer)codeInt).intValue()
                : codeInt instanceof int[] ? ((int[])codeInt)[0] : 0;
              int[] array = new int[3];
              array[0] = code;
              array[1] = glyphMap_values[curIdx];
              array[2] = cur_code;
              glyphMap.put(createdObj,array);
            }
            curVal++;
            curIdx++;
          }
        }
      }
    }


    PdfDict descendantFont = null;
    if ( ( descendantFont = getDescendantDict() ) != null )
    {
      // The descendant is placed before its map is changed below; those later changes show up
      // through the same PdfDict reference.
      param0Put(hm, descendantFont);

      // Add the font to the PdfDocument as a stream
      PdfStream fontStream = createStream( getEmbedType() );
      // Either way the descriptor gets FontName set to the base font name; only with a stream is
      // the stream itself added.
      if ( fontStream != null )
      {
        PdfDict pdfFontDescriptor = getFontDescriptor();

        pdfFontDescriptor.getMap().put(new PdfName("FontName"), new PdfName( getBaseFontName() ));

        descendantFont.getMap().put(
          new PdfName("Rubicon_Embedded"),fontStream);
        descendantFont.getMap().put(
          new PdfName("FontDescriptor"),pdfFontDescriptor);
      }
      else
      {
        PdfDict pdfFontDescriptor = getFontDescriptor();
        pdfFontDescriptor.getMap().put(new PdfName("FontName"), new PdfName( getBaseFontName() ));
        descendantFont.getMap().put(new PdfName("FontDescriptor"),pdfFontDescriptor);
      }
    }

    // Embed the ToUnicode CMap if some mappings are found
    PdfStream toUnicodeStream = getToUnicodeCMAP();
    if ( toUnicodeStream != null )
      hm.put(new PdfName( "ToUnicode" ), toUnicodeStream);
  }

  /**
   * Wraps the single descendant font in the one-element array required under DescendantFonts.
   */
  private static void param0Put(HashMap hm, PdfDict descendantFont)
  {
    hm.put(new PdfName("DescendantFonts"),new PdfArray(Arrays.asList(new PdfDict[] { descendantFont })));
  }

  public Object clone()
  {
    PdfCIDType0Font cloned = (PdfCIDType0Font)super.clone();
    // Hashtable.clone copies the table but not its keys or values, so both fonts share the same
    // int[] entries.
    cloned.glyphMap = (Hashtable)glyphMap.clone();
    return cloned;
  }

  /**
   * Lazily filled cache used by loadCMapResource to find the resource class loader.
   */
  static Class pdfDocumentClass;
}
