/*
 * Builds the PDF objects for a composite (Type0) font on top of TrueTypeFont while tracking which
 * glyphs the document uses. updateGlyphList(String) turns text into hex glyph codes and records
 * each glyph's index, width and character in the glyphs table. The other updateGlyphList stores an
 * existing ToUnicode stream and font dictionary, whose widths getData later merges into that
 * table. getData then writes the font: getDescendantDict sorts the table into glyphEntries, and
 * prepareWidths and getToUnicodeCMAP read that sorted array, so sortGlyphs must run before either
 * of them. A line-based parser (parseGlyphList with its range, single-mapping and token-splitting
 * helpers) reads mapping text from a stream or a classpath resource into a code-to-value map.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.CacheFactory;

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

final class Type0CidFont extends TrueTypeFont {

  /**
   * Class whose class loader locates mapping resources; it is filled on first use by
   * loadGlyphResource and then kept for every later load.
   */
  static Class pdfDocumentClass;

  // glyph index -> {glyph index, width, unicode value}
  private Hashtable glyphs;
  // glyph entries sorted by glyph index
  private Object[] glyphEntries;
  /**
   * Set only by updateGlyphList(PdfStream, PdfDict); getData merges existing widths only when both
   * this and fontDict are non-null.
   */
  private PdfStream toUnicodeStream = null;
  private PdfDict fontDict = null;
  
  // stores the ToUnicode stream and font dict used to complete the glyph list when writing
  public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict _fontDict) {
    toUnicodeStream = toUniCodeStream;
    fontDict = _fontDict;
  }  

  /**
   * Parses the buffer's content as mapping text into entries. A writable array-backed buffer hands
   * over its backing array; any other buffer is copied with absolute get calls, which leave its
   * position unchanged. Either way the full capacity is parsed, whatever the position and limit
   * are.
   */
  private void loadGlyphBuffer(HashMap entries, ByteBuffer b) throws PdfException {
    byte[] bytes = null;

    if (b.hasArray() && (b.isReadOnly() == false))
      bytes = b.array();
    else {
      bytes = new byte[b.capacity()];
      for (int i = 0; i < b.capacity(); i++)
        bytes[i] = b.get(i);
    }
    InputStream stream = new ByteArrayInputStream(bytes);

    parseGlyphList(stream, entries);
  }
  
  /**
   * Every constructor passes its arguments to TrueTypeFont, sets type to 4 and starts with an
   * empty glyph table, so glyphEntries stays null until sortGlyphs runs.
   */
  Type0CidFont(String path, int serialNo, int objNo)
               throws IOException, PdfException {
    super(path, serialNo, objNo);
    type = 4;
    glyphs = new Hashtable();
  }

  public void dispose() throws IOException {
    super.dispose();
  }

  Type0CidFont(String path, int serialNo, int objNo, int embeddingType,
               long cryptSeed) throws IOException, PdfException {
    super(path, serialNo, objNo, embeddingType, cryptSeed);
    type = 4;
    glyphs = new Hashtable();
  }

  Type0CidFont(String path, int serialNo, int objNo, int embeddingType)
               throws IOException, PdfException {
    super(path, serialNo, objNo, embeddingType);
    type = 4;
    glyphs = new Hashtable();
  }

  /**
   * Hashtable.clone copies the table but not its keys or int[] values, so the clone can record new
   * glyphs independently while sharing the arrays of glyphs already present.
   */
  public Object clone() {
    Type0CidFont cloned = (Type0CidFont)super.clone();
    cloned.glyphs = (Hashtable)glyphs.clone();
    return cloned;
  }

  /**
   * Cuts a hex string into four-character pieces, for example "00410042" into "0041" and "0042".
   * Both callers pass only strings longer than four characters; a shorter one would make the first
   * substring call throw.
   */
  private static ArrayList splitHexChunks(String chunk) {

    ArrayList tokens = new ArrayList();

    int limit = 4; // 4 hex characters
    String currToken = "";
    
    int pos = 0;
    int end = (int)limit;

    do {
      String currChunk = chunk.substring(pos, end);

      pos = pos + limit;
      end = end + limit;

      tokens.add( currChunk);
    } while ( (pos < chunk.length()) && (end <= chunk.length()) );

    // remaining characters shorter than a full chunk
    if (pos < chunk.length()) {
      String currChunk = chunk.substring(pos);
      int missingZeros = 0;
      // A short remainder gets the constant appended once per missing character, so the
      // nine-character case appends it three times to the last character before it is added as the
      // final piece.
      if (currChunk.length() < 4) {
        missingZeros = 4 - currChunk.length();
        for(int jIndex=0; jIndex< missingZeros; jIndex++) {
          currChunk = currChunk + CacheFactory.D("");
        }
      }
      tokens.add( currChunk);

    }

    return tokens;

  }

  /**
   * Opens a mapping resource through PdfDocument's class loader and parses it into the same
   * entries map, which lets one mapping file pull in another through parseGlyphList.
   */
  private void loadGlyphResource(String xmlResource, HashMap entries)
      throws PdfException {
    InputStream stream = null;

    try {

      String properPath = PdfByteOutputStream.D("") + xmlResource;

      if (pdfDocumentClass == null)
        pdfDocumentClass = loadClass("com.brinemex.pdfone.PdfDocument");
      stream = pdfDocumentClass.getClassLoader().getResourceAsStream(
          properPath);

      // A resource that cannot be found yields a null stream, reported as a PdfException whose
      // message ends with the resource name.
      if (stream == null) {
        throw new PdfException(PdfMessages.getString(CacheFactory.D(""))
                               + PdfByteOutputStream.D("") + xmlResource);
      }

      parseGlyphList(stream, entries);

      }
    catch (PdfException ex) {
      // A PdfException from parsing or from a nested resource is passed on unchanged to keep its
      // message; any other exception is replaced by a generic one.
      throw ex;
    }
    catch (Exception ex) {
      throw new PdfException(PdfMessages.getString(CacheFactory.D("")));
    }
    finally {
      // The stream is closed here even on failure, because parseGlyphList never closes what it
      // reads.
      if (stream != null) {
        try {
          stream.close();
        }
        catch (IOException ex) {}
      }

    }
  }

  /**
   * Parses one single-mapping line of a source code and a destination into entries. A token
   * starting with the marker has its first and last characters stripped and is read as hex; any
   * other token is read as a decimal number.
   */
  private void parseSingleMapping(String line, HashMap entries)
      throws PdfException {
    try {

      StringTokenizer tokens = new StringTokenizer(line);
      int first = 0;
      int second = 0;

      // first
      String token = tokens.nextToken();
      if (token.startsWith(PdfByteOutputStream.D(""))) {
        token = token.substring(1, token.length() - 1);
        first = Integer.parseInt(token, 16);
      }
      else
        first = Integer.parseInt(token);

      // second
      token = tokens.nextToken();
      if (token.startsWith(CacheFactory.D(""))) {
        token = token.substring(1, token.length() - 1);
        // A destination longer than four hex digits is stored as an int[] with one value per
        // four-digit piece: "00410042" gives {65, 66}. Shorter ones are stored as an Integer.
        if (token.length() > 4) {
          ArrayList tokenChunks = splitHexChunks(token);
          int[] tokenValues = new int[tokenChunks.size()];
          String inner = "";
          int value = 0;
          for (int jIndex = 0; jIndex < tokenChunks.size(); jIndex++) {
            inner= (String) tokenChunks.get(jIndex);
            value = Integer.parseInt(inner, 16);
            tokenValues[jIndex] = value;
          }
          // Keys are Integer codes, so a later line for the same code replaces the earlier value.
          entries.put(new Integer(first), tokenValues);
        }
        else {
          second = Integer.parseInt(token, 16);
          entries.put(new Integer(first), new Integer(second));
        }
      }
      else {
        second = Integer.parseInt(token);
        entries.put(new Integer(first), new Integer(second));
      }
      
    }
    catch (Exception ex) {
      // Any failure, such as a missing token or a bad number, becomes a PdfException; mappings
      // stored by earlier lines stay in entries.
      throw new PdfException(PdfMessages.getString(PdfByteOutputStream.D("")));
    }
  }

  /**
   * Joins the first 5 - n characters of one constant, the n hex digits of i and a second constant;
   * for 0x1a, n is 2, so three characters are taken. Values with more than five hex digits make
   * the end index negative, and substring then throws StringIndexOutOfBoundsException.
   */
  private static String toBracketedHex(int i) {
    String hex = Integer.toHexString(i);
    return (String)(CacheFactory.D("").substring(0, 5 - hex.length()) + hex
                    + PdfByteOutputStream.D(""));
  }

  Type0CidFont(String path, int serialNo, int objNo, long cryptSeed)
               throws IOException, PdfException {
    super(path, serialNo, objNo, cryptSeed);
    type = 4;
    glyphs = new Hashtable();
  }

  /**
   * Takes a snapshot of the glyph table as an array ordered by glyph index (element 0). Glyphs
   * added after this call are not in glyphEntries until it runs again.
   */
  private void sortGlyphs() {
    glyphEntries = glyphs.values().toArray();
    Arrays.sort(glyphEntries, new Comparator() {
      public int compare(Object obj1, Object obj2) {
        int val1 = ((int[])obj1)[0];
        int val2 = ((int[])obj2)[0];
        if (val1 < val2)
          return -1;
        else if (val1 == val2)
          return 0;
        else
          return 1;
      }
    });
  }

  Type0CidFont(String path, int serialNo, int objNo, int embeddingType,
               byte embedType, long cryptSeed)
               throws IOException,
      PdfException {
    super(path, serialNo, objNo, embeddingType, embedType, cryptSeed);
    type = 4;
    glyphs = new Hashtable();
  }

  Type0CidFont(String path, int serialNo, int objNo, int embeddingType,
               byte embedType) throws IOException, PdfException {
    super(path, serialNo, objNo, embeddingType, embedType);
    type = 4;
    glyphs = new Hashtable();
  }

  Type0CidFont(String path, int serialNo, int objNo, byte embedType,
               long cryptSeed)
               throws IOException,
      PdfException {
    super(path, serialNo, objNo, embedType, cryptSeed);
    type = 4;
    glyphs = new Hashtable();
  }

  /**
   * Builds the widths list as start indices, each followed by an array of widths for consecutive
   * indices, read from the sorted glyphEntries. For entries (3,500), (4,600), (7,1000), (8,250) it
   * yields 3 [500 600] 8 [250].
   */
  public ArrayList prepareWidths() {
    ArrayList widths = new ArrayList();

    // group widths of consecutive glyph indices
    int[] gVal = null;
    int gLen = glyphEntries.length;
    ArrayList wDescArray = new ArrayList();
    int currGroupPrevPos = -1;
    int gPos = 0;

    PdfInteger gWidthInt = null;
    // glyphs with a width of 1000 are left out
    for (int gInd = 0; gInd < gLen; gInd++) {
      if (PdfNull.isNull(glyphEntries[gInd])) {
        continue;
      }
      gVal = (int[])glyphEntries[gInd];
      // Width 1000 matches the integer 1000 that getDescendantDict writes next to this list. A
      // skipped glyph does not update currGroupPrevPos, so it also ends the current run.
      if (gVal[1] == 1000) {
        continue;
      }
      gPos = gVal[0];
      if (gPos == currGroupPrevPos + 1) {
        gWidthInt = new PdfInteger(gVal[1]);
        wDescArray.add(gWidthInt);
      }
      else {
        // When the run breaks, the finished group is flushed and a new start index opens the next
        // one; the check stops an empty array from being written before the first group.
        if (wDescArray.size() != 0) { // don't create empty array
          widths.add(new PdfArray(wDescArray));
          wDescArray = new ArrayList();
        }
        widths.add(new PdfInteger(gPos));
        gWidthInt = new PdfInteger(gVal[1]);
        wDescArray.add(gWidthInt);
      }
      currGroupPrevPos = gPos;
    }
    // The last group is still pending when the loop ends and is flushed here.
    if (wDescArray.size() != 0)
      widths.add(new PdfArray(wDescArray));

    return widths;
  }

  /**
   * Builds the ToUnicode stream from glyphEntries, which must have been filled by sortGlyphs; each
   * entry writes a glyph index's hex form twice and then the hex form of its stored character
   * value.
   */
  public synchronized PdfStream getToUnicodeCMAP() {

    // With no glyphs recorded it returns null, and getData then leaves out the ToUnicode entry.
    if (glyphEntries.length == 0)
      return null;

    int[] gVal = null;
    int g = 0;
    int gLen = glyphEntries.length;

    // The header takes the first and last entries, which are the lowest and highest glyph indices
    // because glyphEntries is sorted.
    StringBuffer buf = new StringBuffer(
         (CacheFactory.D("")
          +
          toBracketedHex( ( (int[]) glyphEntries[0])[0]) +
          toBracketedHex( ( (int[]) glyphEntries[ (gLen - 1)])[0]) +
          PdfByteOutputStream.D("")
          +
          CacheFactory.D("")
          ));

    // remaining entries in the current block
    int upperLimit = 0;
    for (g = 0; g < gLen; g++) { // mappings are written in blocks of at most 100 entries
      if (upperLimit == 0) { // starting a new block
        if (g != 0) // close the previous block
          buf.append(PdfByteOutputStream.D(""));

        // Each block is announced with its size: 250 glyphs give blocks of 100, 100 and 50,
        // because upperLimit reaches zero at g = 100 and at g = 200.
        upperLimit = Math.min( (int) 100, (int) (gLen - g));

        buf.append(upperLimit + CacheFactory.D(""));
      }
      upperLimit--;

      gVal = (int[])glyphEntries[g];
      String code = toBracketedHex(gVal[0]);
      buf.append(code + code + toBracketedHex(gVal[2]) + PdfByteOutputStream.D(""));
    }

    buf.append(CacheFactory.D(""));

    // The text is encoded with the platform default charset and wrapped in a stream whose
    // dictionary starts empty.
    byte[] bufBytes = buf.toString().getBytes();
    PdfDict dict = new PdfDict(new HashMap());
    ByteBuffer byteBuf = ByteBuffer.wrap(bufBytes);

    PdfStream stream = new PdfStream(dict, byteBuf);

    return stream;
  }


  /**
   * Rebuilds a mapping line so that adjacent hex tokens become separate tokens, and only when the
   * tokenizer does not already find expectedTokens of them.
   */
  private static String separateHexTokens(String someLine, int expectedTokens) {
    // tokens are not all separated by whitespace: split them at '<' and '>'
    StringTokenizer tokenizedEntries = new StringTokenizer(someLine);
    int tokens = tokenizedEntries.countTokens();
    if (tokens != expectedTokens) {
      StringBuffer buf = new StringBuffer();
      int start = 0;
      int end = 0;
      // separate before any opening '<' that is not at the start
      int codeBeginInd = someLine.indexOf('<');
      end = codeBeginInd;
      while (codeBeginInd != -1) {
        // A '<' at index 0 gets nothing inserted before it; every later '<' gets the separator in
        // front of it.
        if (end != 0) {
          buf.append(someLine.substring(start, end));
          buf.append(PdfByteOutputStream.D(""));
          start = end;
        }
        end = someLine.indexOf('<', end + 1);
        codeBeginInd = end;
      }

      buf.append(someLine.substring(start));
      someLine = buf.toString();

      // separate after any closing '>'
      buf.delete(0, buf.capacity());
      start = 0;
      end = someLine.indexOf('>');
      int codeEndInd = end;
      while (codeEndInd != -1) {
        // A '>' that ends the line is copied without a trailing separator, and the loop stops
        // there.
        if (end == (someLine.length() - 1)) {
          buf.append(someLine.substring(start));
          start = end + 1;
          break;
        }
        buf.append(someLine.substring(start, end + 1));
        buf.append(CacheFactory.D(""));
        start = end + 1;
        end = someLine.indexOf('>', end + 1);
        codeEndInd = end;
      }
      // Any text after the last '>' is carried over unchanged.
      if (start < someLine.length())
        buf.append(someLine.substring(start));
      return buf.toString();
    }
    else {
      return someLine;
    }
  }

  /**
   * Parses one range line into entries. Its first two tokens give the code range; the third is
   * either the start of an array of destinations or a starting value.
   */
  private void parseRangeLine(String line, HashMap entries)
      throws PdfException {
    try {

      StringTokenizer tokens = new StringTokenizer(line);
      int first = 0;
      int second = 0;
      int third = 0;

      // for code range start
      String token = tokens.nextToken();
      if (token.startsWith(PdfByteOutputStream.D(""))) {
        token = token.substring(1, token.length() - 1);
        first = Integer.parseInt(token, 16);
      }
      else
        first = Integer.parseInt(token);

      // for code range end
      token = tokens.nextToken();
      if (token.startsWith(CacheFactory.D(""))) {
        token = token.substring(1, token.length() - 1);
        second = Integer.parseInt(token, 16);
      }
      else
        second = Integer.parseInt(token);

      // Holds either an ArrayList of destinations (each an Integer or an int[]) or the raw
      // starting-value token.
      Object genericMapper = null;
      // for cid start value or start array
      token = tokens.nextToken();
      if (token.startsWith("")) {
        String arrayToken = tokens.nextToken();
        genericMapper = new ArrayList();
        ArrayList arrayValue = (ArrayList)genericMapper;
        // tokenize for array values
        int value = 0;
        // Array tokens are read up to the closing token; a line that ends first makes nextToken
        // throw, which ends up as a PdfException.
        while (!arrayToken.startsWith("")) {
          if (arrayToken.startsWith(PdfByteOutputStream.D(""))) {
            arrayToken = arrayToken.substring(1, arrayToken.length() - 1);
            if (arrayToken.length() > 4) {
              ArrayList tokenChunks = splitHexChunks(arrayToken);
              int[] tokenValues = new int[tokenChunks.size()];
              String inner = "";
              for (int j = 0; j < tokenChunks.size(); j++) {
                inner = (String)tokenChunks.get(j);
                value = Integer.parseInt(inner, 16);
                tokenValues[j] = value;
              }
              arrayValue.add(tokenValues);
            }
            else {
              value = Integer.parseInt(arrayToken, 16);
              arrayValue.add(new Integer(value));
            }
          }
          else {
            value = Integer.parseInt(arrayToken);
            arrayValue.add(new Integer(value));
          }

          arrayToken = tokens.nextToken();
        }

      }
      else
        genericMapper = token;

      // An array assigns consecutive codes from first, one per element, without consulting second:
      // first 0x10 with three values maps 16, 17 and 18.
      if (genericMapper instanceof ArrayList) {

        int start = first;
        ArrayList arrayValue = (ArrayList)genericMapper;
        for (int i = 0; i < arrayValue.size(); i++) {
          Object obj = arrayValue.get(i);
          entries.put(new Integer(start), obj);
          start++;
        }

      }
      else {
        String cid = (String)genericMapper;
        if ((cid.startsWith(CacheFactory.D("")))) {
          cid = cid.substring(1, cid.length() - 1);
          third = Integer.parseInt(cid, 16);
        }
        else
          third = Integer.parseInt(cid);

        // A range of one code stores a single entry and skips the size check.
        if (first == second) {
          entries.put(new Integer(first), new Integer(third));
          return;
        }
        // glyph indices are two-byte values: a range covers at most 0x10000 codes
        if ((long)second - (long)first >= 0x10000L)
          throw new PdfException(PdfMessages.getString(PdfByteOutputStream.D("")));
        // second++ makes the bound exclusive: 0x20..0x22 starting at 0x41 stores 32→65, 33→66 and
        // 34→67. If second is below first, the count is zero or negative and nothing is stored.
        second++;
        int start = first;
        for (int i = 0; i < (second - first); i++) {
          entries.put(new Integer(start), new Integer(third));
          start++;
          third++;
        }
      }

    }
    catch (Exception ex) {
      throw new PdfException(PdfMessages.getString(PdfByteOutputStream.D("")));
    }

  }

  /**
   * Sorting here refreshes glyphEntries, so prepareWidths below and a later getToUnicodeCMAP both
   * see every glyph recorded so far.
   */
  public synchronized PdfDict getDescendantDict() {
    // sort glyphs before any write operation        
    sortGlyphs();

    HashMap hm = new HashMap();
    hm.put(new PdfName("Type"), new PdfName("Font"));
    hm.put(new PdfName("Subtype"), new PdfName("CIDFontType2"));
    hm.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
    hm.put(new PdfName(""), new PdfName(CacheFactory.D("")));

    HashMap systemInfo = new HashMap();
    systemInfo.put(new PdfName(PdfByteOutputStream.D("")), PdfInteger.DUMMY);
    systemInfo.put(new PdfName(CacheFactory.D("")),
                   new PdfString(PdfByteOutputStream.D("")));
    systemInfo.put(new PdfName(CacheFactory.D("")),
                   new PdfString(PdfByteOutputStream.D("")));
    hm.put(new PdfName("CIDSystemInfo"), new PdfDict(systemInfo));

    // This 1000 is the same width that prepareWidths leaves out of the widths list.
    hm.put(new PdfName(""), new PdfInteger(1000));    
    
    ArrayList widths = prepareWidths();
    // The widths entry is added only when at least one glyph has a width other than 1000.
    if (widths.size() != 0)
      hm.put(new PdfName(""), new PdfArray(widths));

    return new PdfDict(hm);
  }


  /**
   * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
   * callers need not handle a checked exception.
   */
  static Class loadClass(String className) {
    Class cl = null;
    try {
      cl = Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
    }

    return cl;
  }

  /**
   * Converts text into hex glyph codes for a content stream and records each newly used glyph as
   * {index, width, character}.
   */
  public synchronized byte[] updateGlyphList(String text)
      throws IOException, PdfException {
    int textLen = text.length();
    char[] chars = new char[textLen];
    int posIndex = 0;

    int[] mappedGlyphs = null;
    char currChar = 0;
    // glyph index that gets written in the content stream
    int gInd = 0;

    byte[] res = null;

    StringBuffer buf = new StringBuffer();

    try {

      PdfInteger glyphInd = null;
      for (int i = 0; i < textLen; i++) {
        currChar = text.charAt(i);
        mappedGlyphs = reader.getMacOrWinCharMetrics( (int) currChar);
        
        // Characters for which the reader returns no metrics are dropped from the output and not
        // recorded.
        if (PdfNull.isNull(mappedGlyphs)) {
          continue;
        }

        gInd = mappedGlyphs[0];
        glyphInd = new PdfInteger(gInd);
        // The first character seen for a glyph wins; later characters that map to the same glyph
        // do not change its stored character value.
        if (!glyphs.containsKey(glyphInd))
          glyphs.put(glyphInd, new int[] {gInd, mappedGlyphs[1], currChar});
        chars[posIndex++] = (char)gInd;
        // Each glyph index is appended through padHex4; if the reader gave {36, 667} for 'A', the
        // table would hold {36, 667, 65}.
        buf.append(padHex4( (int) gInd));
      }

      // UTF-8 is a charset every Java platform must support, so the catch below is not expected to
      // run.
      res = buf.toString().getBytes("UTF-8");

    }

    catch (UnsupportedEncodingException ex) {
      throw new PdfException(PdfMessages.getString(CacheFactory.D("")));
    }

    return res;
  }

  /**
   * Reads mapping text line by line into entries: counted blocks of range or single mappings, plus
   * lines that name another resource to load.
   */
  private void parseGlyphList(InputStream stream, HashMap entries)
      throws PdfException {

    // A null stream leaves entries untouched and is not an error.
    if (stream == null)
      return;

    // The reader decodes with the platform default charset and is not closed here; the caller owns
    // the stream.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    String line = null;

    try {

      for (line = reader.readLine(); line != null; line = reader.readLine()) {
        if (!line.startsWith(PdfByteOutputStream.D(""))) {

          if ( (line.indexOf(CacheFactory.D("")) != -1)
              || (line.indexOf(PdfByteOutputStream.D("")) != -1)
              || (line.indexOf(CacheFactory.D("")) != -1) ) {
            // range mappings; the line starts with their count
            StringTokenizer tokens = new StringTokenizer(line);
            // The first token of a block header is the number of mapping lines that follow.
            int size = Integer.parseInt(tokens.nextToken());

            String lineAgain = null;
            for (int i = 0; i < size; i++) {
              lineAgain = reader.readLine();
              // Running out of lines before the count is reached fails the whole parse.
              if (lineAgain == null)
                throw new PdfException(PdfMessages.getString(PdfByteOutputStream.D("")));
              else if (lineAgain.startsWith(CacheFactory.D(""))) {
                // skipped lines don't count
                size++;
                continue;
              }

              // cut off the trailing part of the line
              int commentInd = lineAgain.indexOf(PdfByteOutputStream.D(""));
              if (commentInd != -1)
                lineAgain = lineAgain.substring(0, commentInd);
              // A range line needs three tokens: start code, end code and destination.
              lineAgain = separateHexTokens(lineAgain, 3);
              parseRangeLine(lineAgain, entries);
            }

          }
          else if ( (line.indexOf(CacheFactory.D("")) != -1)
              || (line.indexOf(PdfByteOutputStream.D("")) != -1)
              || (line.indexOf(CacheFactory.D("")) != -1) ) {
            // single mappings; the line starts with their count
            StringTokenizer tokens = new StringTokenizer(line);
            int size = Integer.parseInt(tokens.nextToken());

            String lineAgain = null;
            for (int i = 0; i < size; i++) {
              lineAgain = reader.readLine();
              if (lineAgain == null)
                throw new PdfException(PdfMessages.getString(PdfByteOutputStream.D("")));
              else if (lineAgain.startsWith(CacheFactory.D(""))) {
                size++;
                continue;
              }

              int commentInd = lineAgain.indexOf(PdfByteOutputStream.D(""));
              if (commentInd != -1)
                lineAgain = lineAgain.substring(0, commentInd);

              // A single mapping needs two tokens: source code and destination.
              lineAgain = separateHexTokens(lineAgain, 2);
              parseSingleMapping(lineAgain, entries);
            }

          }
          else if (line.indexOf(CacheFactory.D("")) != -1) {
            // Lines with this marker are skipped, like any other line without a block marker.
            continue;
          }

        }
        else {
          // line naming another mapping resource to load
          StringTokenizer tokens;
          // A line that starts with the marker, contains both markers and has exactly three tokens
          // names a resource. Its third token, with the first and last characters stripped when it
          // starts with the marker, is loaded into the same map.
          if ( (line.indexOf(PdfByteOutputStream.D("")) != -1)
              && (line.indexOf(CacheFactory.D("")) != -1)
              && ((tokens = new StringTokenizer(line)).countTokens() == 3) ) {

            String token = tokens.nextToken();
            token = tokens.nextToken();
            token = tokens.nextToken();

            if (token.startsWith(PdfByteOutputStream.D(""))) {
              token = token.substring(1, token.length() - 1);
            }
            loadGlyphResource(token, entries);
          }

        }

      }

    }
    catch (Exception ex) {
      // Any failure, including one in a nested resource, empties the whole map, so callers never
      // see a partly filled result.
      entries.clear();
      throw new PdfException(PdfMessages.getString(CacheFactory.D("")));
    }

  }

  Type0CidFont(String path, int serialNo, int objNo, byte embedType)
               throws IOException, PdfException {
    super(path, serialNo, objNo, embedType);
    type = 4;
    glyphs = new Hashtable();
  }

  /**
   * An embed type of 0 means no font program is written; otherwise the reader builds the stream
   * from the glyph table.
   */
  public PdfStream createStream(byte embedType)
      throws IOException, PdfException {

    if (embedType == 0)
      return null;

    return reader.createStream(embedType, glyphs);

  }

  /**
   * Fills hm with the Type0 font entries. Existing glyphs are merged first because
   * getDescendantDict takes its snapshot of the table afterwards.
   */
  public void getData(HashMap hm) throws IOException, PdfException {

    hm.put(new PdfName("Subtype"), new PdfName("Type0"));
    hm.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));

    hm.put(new PdfName("Encoding"), new PdfName(PdfByteOutputStream.D("")));
    PdfStream stream = null;

    // add glyphs listed in the existing widths array, taking their
    // unicode values from the ToUnicode mapping
    if ( (toUnicodeStream != null) && (fontDict != null) ) {
      int[] prevgIndexes = null;
      PdfInteger gIndexAsPdfInt = null;

      HashMap pdfInt_charCode_map = new HashMap();
      // Parses the stored ToUnicode stream into a map from glyph index to an Integer or int[]
      // value.
      loadGlyphBuffer(pdfInt_charCode_map, toUnicodeStream.getBuffer());              

      PdfArray widths = (PdfArray) fontDict.getMap().get(new PdfName(""));
      int entries[] = null;
      PdfArray indArray = null;

      if (widths != null) {
        ArrayList list = (ArrayList) widths.getList();
        for (int i=0; i< list.size(); i++) {
         // The widths list is read in pairs: a start index, then an array of widths for
         // consecutive indices. A different element type at either position throws
         // ClassCastException.
         gIndexAsPdfInt =  (PdfInteger) list.get(i);
         int baseIndex = gIndexAsPdfInt.getInt();

         indArray = (PdfArray) list.get(++i);
         entries = new int[indArray.getList().size()];
         for (int k=0; k< entries.length; k++) {
           entries[k] = ((PdfInteger) indArray.getList().get(k)).getInt();
           // Keys are PdfInteger objects, the same key type updateGlyphList(String) uses.
           gIndexAsPdfInt = new PdfInteger(baseIndex);
           prevgIndexes = (int[]) glyphs.get(gIndexAsPdfInt);
           // Glyphs already recorded from text keep their entries; only unseen indices are added.
           if (prevgIndexes == null) {// add
             Object charCode = pdfInt_charCode_map.get(new Integer(baseIndex));
             // The character value is the Integer itself, the first value of an int[], or 0 when
             // the index has no mapping.
             glyphs.put(gIndexAsPdfInt, new int[] { baseIndex, entries[k],
                 charCode instanceof Integer ? ((Integer) charCode).intValue()
                 : charCode instanceof int[] ? ((int[]) charCode)[0] : 0});               
           }
           baseIndex++;    
         }
       }
     }
            
    }

      // getDescendantDict sorts the table, so the merged glyphs are included in both the widths
      // and the ToUnicode stream.
      PdfDict descendantDict = getDescendantDict();
      if (descendantDict != null) {
        hm.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { descendantDict })));
        stream = createStream(getEmbedType());
        if (stream != null) {
          PdfDict fontDescriptorDict = getFontDescriptor();
          fontDescriptorDict.getMap().put(new PdfName("FontName"), new PdfName(
              getBaseFontName()));
          // With an embedded stream, the descendant dictionary holds both the stream and the font
          // descriptor.
          descendantDict.getMap().put(new PdfName("Rubicon_Embedded"), stream);
          descendantDict.getMap().put(new PdfName("FontDescriptor"),
                                      fontDescriptorDict);
        }
        else {
          // Without embedding, only the font descriptor, carrying the base font name, is attached.
          PdfDict fontDescriptorDict = getFontDescriptor();
          fontDescriptorDict.getMap().put(new PdfName("FontName"), new PdfName(
              getBaseFontName()));
          descendantDict.getMap().put(new PdfName("FontDescriptor"),
                                      fontDescriptorDict);
        }
      }
    
    // This runs after getDescendantDict, which has just refreshed glyphEntries.
    stream = getToUnicodeCMAP();
    if (stream != null) {    	
      hm.put(new PdfName("ToUnicode"), stream);
    }

  }

  /**
   * Prepends a constant chosen by the length of the hex form for one to three digits; four or more
   * digits are returned unchanged.
   */
  private String padHex4(int value) {

    String s = Integer.toHexString(value);
    int length = s.length();
    switch(length) {
      case 0: s = ""; break;
      case 1: s = CacheFactory.D("") + s; break;
      case 2: s = PdfByteOutputStream.D("") + s; break;
      case 3: s = CacheFactory.D("") + s; break;
      default:  break;      
    }

    return s;
  }
  
}
