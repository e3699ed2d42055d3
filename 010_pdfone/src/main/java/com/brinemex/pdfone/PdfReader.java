/*
 * Reads a PDF from a file, a FileInputStream or a byte array by decoding windows of the source as
 * ISO-8859-1 text and matching them with regular expressions, and can also hold an output path or
 * stream for the caller. Each factory decodes the last 1024 bytes, or the whole source if it is
 * shorter, so that findStartxref can find the cross-reference offset; locateXref then reads the
 * classic table or cross-reference stream found there, processes its trailer and follows Prev
 * offsets to older sections. finishLoading turns the collected offsets into the table that
 * getObject and objectLength index, so it must run before objects are fetched, and
 * loadObjectStreams uses getObject to index objects packed in object streams. byteBuffer,
 * charBuffer, currentMatcher and the current object and generation numbers are shared state: most
 * methods replace the window, and readObject parses recursively from whatever charBuffer holds, so
 * a caller that needs the old window must save and restore it.
 */
package com.brinemex.pdfone;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PdfReader class is used to read PDF files.
 * <p>
 * The new PdfReader object can be created by using either of the file
 * reader methods i.e.
 * {@link #fileReader(String) fileReader(String inFilePath)} or
 * {@link #fileReader(File) fileReader(File inFile)} or
 * {@link #fileReader(String, String) fileReader(String inFilePath, String outFilePath)} or
 * {@link #fileReader(File, String) fileReader(File inFile, String outFilePath)} or
 * {@link #memoryReader(byte[]) memoryReader(byte[] ba)} or
 * {@link #memoryReader(byte[], String) memoryReader(byte[]  ba, String outFilePath)}.
 */
public class PdfReader implements Usable
{
  /**
   * PdfName for File info dictionary key -
   * which specifies the total number of entries in the file's cross-reference
   * table, as defined by the combination of the original section and all
   * update sections.
   */
  private static final PdfName sizeKey = new PdfName("Size");

  /**
   * PdfName for dictionary key -
   * The offset of the previous cross-reference section
   */
  private static final PdfName prevKey = new PdfName("Prev");

  private static final String commentRegex = "%[.]*[\\r\\n]";
  /**
   * Non-capturing filler that matches a run of whitespace, a run of NUL characters or comment
   * text, and can match nothing at all; because it adds no capturing groups, the group numbers
   * used with the patterns below count only their own parenthesised parts.
   */
  private static final String skipRegex =
                          "(?:"+"(?:\\s*)|(?:\\x00*)|(?:"+commentRegex+"*))";

  /**
   * Accepts the keyword before its offset (groups 1 and 2) or the reversed order, offset before
   * keyword (groups 3 and 4); findStartxref reads the number from group 2 or group 3, so
   * "startxref\n4711" gives 4711 through group 2.
   */
  private static final Pattern startxrefPattern =
          Pattern.compile("(?:(startxref)"+skipRegex+"(\\d+))|"+
                          "(?:(\\d+)"+skipRegex+"(startxref))", Pattern.CASE_INSENSITIVE);

  /**
   * Group 1 is the "<<" that opens the trailer dictionary, and readTrailer starts readObject at
   * its position so the whole dictionary is parsed from there.
   */
  private static final Pattern trailerPattern =
      Pattern.compile("trailer"+skipRegex+"(<<)"+skipRegex);

  /**
   * Only tested for presence: readTrailer uses it to see whether a ">>" follows the trailer
   * keyword inside the current window before it parses anything.
   */
  private static final Pattern dictEndPattern = Pattern.compile(skipRegex+"(>>)"+skipRegex);

  /**
   * Also accepts the end marker cut short after "%%EO" or "%%E", so readTrailer can tell a trailer
   * that the source ends inside from one that merely runs past the current window.
   */
  private static final Pattern eofPattern =
                Pattern.compile("("+skipRegex+"%%EOF"+skipRegex+")|("+
                skipRegex+"%%EO"+skipRegex+")|("+
                skipRegex+"%%E"+skipRegex+")", Pattern.CASE_INSENSITIVE);

  /**
   * Group 2 is a ')' and group 3 a '>' whose following character is taken lazily, so it normally
   * matches the '>' alone; readString needs group 3, meaning the first ')' or '>' after a hex
   * string's start must be a '>'.
   */
  private static final Pattern hexStringEndPattern =
                Pattern.compile("((\\))|(>[^>]??))"+skipRegex);

  /**
   * The first alternative is a 20-byte entry: a ten-digit offset in group 2, a five-digit
   * generation in group 3 and an f or n type in group 4, with group 1 around it. The second is a
   * subsection header, two numbers in groups 6 and 7 inside group 5. The first alternative is
   * tried first at each position, so "0000000015 00000 n" is read as an entry while "0 6" can only
   * be a header.
   */
  private static final Pattern xrefEntryPattern =
                Pattern.compile(
                skipRegex+"((\\d{10}?)"+skipRegex+"\\s(\\d{5}?)"+skipRegex+"\\s([fn]{1}?)"+skipRegex+"?)|"+
                skipRegex+"((\\d+)"+skipRegex+"+\\s(\\d+)"+skipRegex+"+)", Pattern.CASE_INSENSITIVE);

  /**
   * One alternative per token, tried in order. Groups: 1 '[', 2 ']', 3 boolean (4 true, 5 false),
   * 6 '<<', 7 string opener ('<' in 8, '(' in 9), 10 closer (')' in 11, '>' in 12), 13 reference
   * with numbers in 14 and 15, 16 and 17 sign and real, 20 and 21 sign and integer, 23 name
   * without '/', 24 '>>' with an optional stream keyword and line end in 25, 28 null. Order
   * matters: '<<' is tried before a hex '<', "12 0 R" before plain integers, and a real before an
   * integer so "1.5" stays whole.
   */
  private static final Pattern tokenPattern =
                Pattern.compile(skipRegex+"(\\[)"+skipRegex+"|"+

                skipRegex+"(\\])"+skipRegex+"|"+

                skipRegex+"((true)|(false))"+skipRegex+"|"+

                skipRegex+"(<<)"+skipRegex+"|"+

                skipRegex+"((<[^<]??)|(\\())|((\\))|(>[^>]))"+skipRegex+"|"+

                skipRegex+"((\\d+)"+skipRegex+"+(\\d+)"+skipRegex+"+R{1})"+skipRegex+"|"+

                skipRegex+"(\\+|\\-)?((\\d*\\.\\d+)|(\\d+\\.))"+skipRegex+"|"+

                skipRegex+"(\\+|\\-)?((\\d+?)+)"+skipRegex+"|"+

                skipRegex+"/([^\\x00\\t\\n\\f\\r \\(\\)<>\\[\\]\\{\\}/%]*)"+skipRegex+"|"+

                skipRegex+"(>>)"+skipRegex+"(stream((\\r\\n)|\\r|\\n)?)*|"+

                skipRegex+"(null)"+skipRegex,Pattern.CASE_INSENSITIVE);

  // Group(1) is the object number, group(2) the generation number and group(3) the obj keyword
  private static final Pattern objectHeaderPattern =
                               Pattern.compile(skipRegex+"*(\\d+)"+skipRegex+"+(\\d*)"+skipRegex+"+(obj)"
                                               , Pattern.CASE_INSENSITIVE);

  /**
   * Group 1 includes the optional line end before the keyword, so its start is where the stream
   * data ends, that line end excluded.
   */
  private static final Pattern endstreamPattern =
                Pattern.compile("(((\\r\\n)|\\r|\\n)?endstream"+skipRegex+")", Pattern.CASE_INSENSITIVE);


  private static int modeOne = 1;

  private static int modeTwo = 2;


  // Members required for File based Reader.
  private InputStream inputStream;

  /**
   * Set by the factories that take an output path or stream and closed by dispose; setOutFilePath
   * and setOutputStream each clear the other field.
   */
  private OutputStream outputStream;

  /**
   * Source in file mode; every read passes an absolute position, so the channel's own position is
   * never relied upon.
   */
  private FileChannel fileChannel = null;

  /**
   * Raw bytes of the current window, replaced whenever a method loads a new window of the source.
   */
  private ByteBuffer byteBuffer = null;

  /**
   * ISO-8859-1 decoding of byteBuffer; that charset maps each byte to exactly one char, so an
   * index here is also the byte index within the window, which the stream-copying code in
   * readObject relies on.
   */
  private CharBuffer charBuffer = null;

  private String outFilePath;

  // This member is required for Memory based Reader.
  private byte[] memoryData = null;

  // Source mode for this object (memory/file).
  private static final int MODE_MEMORY = 0x0;
  private static final int MODE_FILE = 0x1;
  /**
   * -1 until a factory assigns MODE_FILE or MODE_MEMORY; every window loader branches on it.
   */
  private int sourceMode = -1;

  /**
   * Byte offset of each object, indexed by object number, -1 where no in-use entry has been read
   * yet; sized from the Size of the first trailer processed.
   */
  private Vector xrefOffsets;
  /**
   * Parallel to xrefOffsets; once an entry is marked used, later sections cannot change its
   * offset, so the newest section, which is read first, wins.
   */
  private Vector xrefUsed;
  /**
   * Object numbers listed as free; an in-use entry for a number already here is ignored.
   */
  private Vector freeObjects;
  /**
   * Built in finishLoading; getObject and objectLength index its values array by object number and
   * binary-search its sortedValues array.
   */
  private PdfCrossRefTable crossRefTable;

  /**
   * Offset of the previous cross-reference section from the latest trailer, -1 when there is none.
   */
  private long prevOffset;
  /**
   * Trailer Size, -1 until a trailer supplies one.
   */
  private long xrefSize;

  /**
   * Length minus one of the last string readString parsed. After readObject returns a string,
   * currentMatcher.end() lies just past the opening '(' or '<', so the array and dictionary loops
   * add this value to resume after the closing delimiter: for "(ab)" at index 10 the match ends at
   * 11, the value is 3 and parsing resumes at 14. readObject sets it back to 0 on its next token.
   */
  private int readAdvance;

  /**
   * Offset parsed from startxref, raised to any larger Prev offset met later; objectLength uses it
   * as the end of the object with the highest offset.
   */
  private long startxrefOffset;

  /**
   * Offset given to the previous locateXref call, 0 before the first one; it sizes the next search
   * window.
   */
  private long lastSearchOffset;


  /**
   * Encrypt entry of the first trailer processed that has one, kept as a dictionary or an
   * unresolved reference; string decryption runs only while it and encryption are both set.
   */
  PdfObject encryptEntry;

  /**
   * Info entry, taken from the first trailer that has one.
   */
  PdfObject infoEntry;

  /**
   * Root entry, either a reference or a PdfCatalog wrapping a direct dictionary; only the first
   * trailer that has one sets it.
   */
  PdfObject rootEntry;

  /**
   * ID given as a reference; finishLoading resolves it into fileId once objects can be read.
   */
  private PdfObject idEntry;

  /**
   * Text of the first string in the trailer's ID array.
   */
  String fileId;

  /**
   * XRefStm offset from a trailer, -1 when none; readXrefSection reads that stream and then resets
   * it.
   */
  private long xrefStmOffset;

  /**
   * Keys are the object-stream numbers found in type-2 cross-reference stream entries, each mapped
   * to a PdfNull placeholder; loadObjectStreams walks the keys.
   */
  Hashtable fdfObjects;

  /**
   * Maps each compressed object number to the number of the object stream holding it; getObject
   * consults it before the cross-reference offsets.
   */
  private Hashtable objectStreamIndex;

  /**
   * Object stream that getObject last read from; switchObjectStream swaps it.
   */
  private PdfObjectStream currentObjectStream;

  private PdfObjectStreamsCache objectStreamCache;

  protected PdfPasswordHandler passwordHandler;

  /**
   * Token matcher of the most recent readObject call; nested calls replace it, so a caller reading
   * end() after a recursive call gets the end of the last token that call consumed.
   */
  private Matcher currentMatcher;

  /**
   * Matcher over the decoded cross-reference table, advanced entry by entry in readXrefSection.
   */
  private Matcher xrefMatcher;

  PdfEncryption encryption;

  /**
   * Object number of the object being parsed, set by findObject; readString derives the decryption
   * key from it and generationNumber.
   */
  private int objectNumber;

  private int generationNumber;

  File inputFile = null;

  /**
   * Lazily loaded class object used as the lock that serialises every factory.
   */
  private static Class readerClass = null;

  /**
   * Starts with Size, Prev and XRefStm unknown (-1) and no trailer entries, so processTrailer can
   * tell which trailer values are still to be taken.
   */
  private PdfReader(int object_used_as)
  {
    encryptEntry = null;
    infoEntry = null;
    rootEntry = null;
    xrefSize = -1;
    prevOffset = -1;
    xrefStmOffset = -1;
    readAdvance = 0;
    startxrefOffset = 0;
    fileId = null;
    xrefOffsets = null;
    freeObjects = null;
    crossRefTable = null;

    this.objectStreamCache = new PdfObjectStreamsCache(100, 1.0F);
  }

  /**
   * Gives a path a ".pdf" extension: a path with no dot after its last separator gets ".pdf"
   * appended, and any other extension is replaced. "report" becomes "report.pdf", "dir.v2/report"
   * becomes "dir.v2/report.pdf" because its dot lies in the directory part, "a.txt" becomes
   * "a.pdf", and "a.PDF" is kept since the comparison ignores case.
   */
  private static String ensurePdfExtension(String fName)
  {
    String pdfExt = ".pdf";

    // 46 is the character code of '.'.
    int index = fName.lastIndexOf(46);
    // Both '/' and the platform separator are checked, so a dot in a directory name is not taken
    // for the extension.
    int sep = Math.max(fName.lastIndexOf('/'), fName.lastIndexOf(File.separatorChar));
    if (index <= sep) {
      fName = fName + pdfExt;
    } else if (!fName.substring(index, fName.length()).equalsIgnoreCase(pdfExt)) {
      fName = fName.substring(0, index) + pdfExt;
    }
    return fName;
  }

  /**
   * Call this method if either the PdfReader will not be used anymore or needs
   * to be reclaimed quickly from memory.
   * This releases the input PDF file and the resources from the memory.
   */
  public void dispose() throws IOException
  {
    // Closes the input and output streams, then the channel, then empties the caches; the output
    // stream closed here may be one a caller handed to a factory or to setOutputStream. clear() on
    // the buffers only resets their positions and limits.
    if(inputStream != null)
    {
      inputStream.close();
      inputStream = null;
    }

    if(outputStream != null)
    {
      outputStream.close();
      outputStream = null;
    }

    if(fileChannel != null)
    {
      if(fileChannel.isOpen()) fileChannel.close();

      if(byteBuffer != null) byteBuffer.clear();

      if(charBuffer != null) charBuffer.clear();
    }

    if(objectStreamCache != null)
    {
      objectStreamCache.clear();
    }

    if(objectStreamIndex != null)
    {
      objectStreamIndex.clear();
    }

    if(fdfObjects != null)
    {
      fdfObjects.clear();
    }

    if(currentObjectStream != null)
    {
      // Any exception while clearing the current object stream's buffer is swallowed, so dispose
      // does not fail at this last step.
      try {
        currentObjectStream.source.buffer.clear();
        currentObjectStream = null;
      } catch (Exception e) {
      }
    }
  }

  /**
   * Creates a new File based PdfReader object.
   * @param fname
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileReader(String fname) throws IOException
  {
    // Opens the named file read-only and decodes its tail into charBuffer; a null name throws
    // NullPointerException at the extension check.
    PdfReader pdfReader = null;
    String fName = fname;
    String pdfExt1 = ".pdf";
    String pdfExt2 = ".PDF";

    // The class object is the lock shared by every factory, so reader construction is serialised
    // across threads.
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      // A name not ending in ".pdf" or ".PDF" is rewritten and the rewritten path is the one
      // opened, so "in.txt" opens "in.pdf".
      if ((fName.endsWith(pdfExt1)) || (fName.endsWith(pdfExt2)))
      {
        pdfReader = new PdfReader(3);
      }
      else {
        fName = ensurePdfExtension(fName);

        pdfReader = new PdfReader(3);
      }

      pdfReader.sourceMode = MODE_FILE;
      pdfReader.fileChannel = new RandomAccessFile(fName, "r").getChannel();
      // Kept for getInputFilepath and getInputFileName.
      pdfReader.inputFile = new File(fName);

      // Only the tail is decoded because startxref sits near the end: a file under 1024 bytes is
      // read whole from the start, otherwise the last 1024 bytes, e.g. bytes 3976 to 4999 of a
      // 5000-byte file.
      if (pdfReader.fileChannel.size() < 1024L)
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        // flip sets the limit to the bytes actually read, so decoding stops there.
        pdfReader.byteBuffer.flip();
      }
      else
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }

      // ISO-8859-1 keeps one char per byte, so char positions and byte positions coincide.
      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   * Creates a new File based PdfReader object.
   *
   * @param inFile java.io.File of the input PDF file.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileReader(File inFile) throws IOException, PdfException
  {
    // Same steps as the path version, but a null File or one that is not a regular file raises
    // PdfException before anything is opened.
    PdfReader pdfReader = null;
    String fName = null;
    String pdfExt1 = ".pdf";
    String pdfExt2 = ".PDF";

    if ((inFile == null) || (!inFile.isFile())) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_fileReader_inFile_null_OR_inFile_not_a_File"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      fName = inFile.getName();

      if ((fName.endsWith(pdfExt1)) || (fName.endsWith(pdfExt2)))
      {
        pdfReader = new PdfReader(3);
      }
      else {
        fName = ensurePdfExtension(fName);

        pdfReader = new PdfReader(3);
      }

      pdfReader.sourceMode = MODE_FILE;

      pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
      pdfReader.inputFile = inFile;

      if (pdfReader.fileChannel.size() < 1024L)
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   *
   * @param fis
   *            FileInputStream object that streams input for the PDF file.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileStreamReader(FileInputStream fis) throws IOException, PdfException
  {
    // Reads go through the stream's channel at absolute positions, and the buffered wrapper is
    // kept so dispose can close it; inputFile stays null, so the input name and path getters
    // return null.
    PdfReader pdfReader;
    if (fis == null) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_fileReader_fis_null"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      pdfReader = new PdfReader(3);

      pdfReader.sourceMode = MODE_FILE;
      pdfReader.inputStream = new BufferedInputStream(fis);
      pdfReader.fileChannel = fis.getChannel();

      if (pdfReader.fileChannel.size() < 1024L)
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   * Creates a new Memory based PdfReader object.
   *
   * @param ba
   *            byte array that contains the input PDF file data.
   * @return a new Memory based PdfReader object.
   * @throws IOException
   */
  public static PdfReader memoryReader(byte[] ba) throws IOException, PdfException
  {
    // Reads from the caller's array without copying it, since ByteBuffer.wrap shares the array, so
    // later changes to the array are visible to this reader; a null array raises PdfException.
    PdfReader pdfReader;
    if (ba == null) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_memoryReader_ba_null"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      pdfReader = new PdfReader(3);
      pdfReader.sourceMode = MODE_MEMORY;

      pdfReader.memoryData = ba;

      if (pdfReader.memoryData.length < 1024)
        pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData);
      else {
        // The wrapped buffer's position is the array length minus 1024 and its capacity is the
        // whole array, so decoding covers the last 1024 bytes while capacity() reports the full
        // array length.
        pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData, pdfReader.memoryData.length - 1024, 1024);
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }
    return pdfReader;
  }

  /**
   * Creates a new File based PdfReader object.
   *
   * @param inFilePath contains the path of the input PDF file.
   * @param outFilePath contains the path where the output PDF must be generated.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileReader(String inFilePath, String outFilePath) throws IOException
  {
    // Like fileReader(String) but also creates or truncates the output file; the input is opened
    // first, so a missing input throws before the output file is touched.
    PdfReader pdfReader = null;
    String fName = null;
    String pdfExt1 = ".pdf";
    String pdfExt2 = ".PDF";

    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      fName = inFilePath;

      if ((fName.endsWith(pdfExt1)) || (fName.endsWith(pdfExt2))) {
        pdfReader = new PdfReader(3);
      } else {
        fName = ensurePdfExtension(fName);

        pdfReader = new PdfReader(3);
      }

      pdfReader.sourceMode = MODE_FILE;

      pdfReader.fileChannel = new RandomAccessFile(fName, "r").getChannel();
      pdfReader.inputFile = new File(fName);

      pdfReader.outputStream = new FileOutputStream(outFilePath);
      pdfReader.setOutFilePath(outFilePath);

      if (!((outFilePath.endsWith(pdfExt1)) || (outFilePath.endsWith(pdfExt2)))) {
        pdfReader.outFilePath = ensurePdfExtension(outFilePath);
      }

      if (pdfReader.fileChannel.size() < 1024L)
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }
    return pdfReader;
  }

  /**
   * Creates a new File based PdfReader object.
   *
   * @param inFile the input PDF file.
   * @param outFilePath contains the path where the output PDF must be generated.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileReader(File inFile, String outFilePath) throws IOException, PdfException
  {
    // Validates inFile as fileReader(File) does, then opens the output file after the input
    // channel.
    PdfReader pdfReader = null;
    String fName = null;
    String pdfExt1 = ".pdf";
    String pdfExt2 = ".PDF";

    if ((inFile == null) || (!inFile.isFile())) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_fileReader_inFile_null_OR_inFile_not_a_File"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      fName = inFile.getName();

      if ((fName.endsWith(pdfExt1)) || (fName.endsWith(pdfExt2))) {
        pdfReader = new PdfReader(3);
      }
      else {
        fName = ensurePdfExtension(fName);

        pdfReader = new PdfReader(3);
      }

      pdfReader.sourceMode = MODE_FILE;

      pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
      pdfReader.inputFile = inFile;

      pdfReader.outputStream = new FileOutputStream(outFilePath);
      pdfReader.outFilePath = outFilePath;

      if (!((outFilePath.endsWith(pdfExt1)) || (outFilePath.endsWith(pdfExt2)))) {
        pdfReader.outFilePath = (ensurePdfExtension(outFilePath));
      }

      if (pdfReader.fileChannel.size() < 1024L) {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }
      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   *
   * @param fis
   *            FileInputStream object that streams input for the PDF file.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileStreamReader(FileInputStream fis, String outFilePath) throws IOException, PdfException
  {
    // Stream-based reader that also opens the output file and records its path, given a ".pdf"
    // ending when it lacks one.
    PdfReader pdfReader;
    if (fis == null) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_fileReader_fis_null"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      pdfReader = new PdfReader(3);

      pdfReader.sourceMode = MODE_FILE;
      pdfReader.inputStream = new BufferedInputStream(fis);
      pdfReader.fileChannel = fis.getChannel();

      pdfReader.outputStream = new FileOutputStream(outFilePath);
      pdfReader.outFilePath = outFilePath;
      String pdfExt = ".pdf";
      String pdfExt1 = ".PDF";

      if ((outFilePath.endsWith(pdfExt)) || (outFilePath.endsWith(pdfExt1)))
        pdfReader.outFilePath = outFilePath;
      else {
        pdfReader.outFilePath = (ensurePdfExtension(outFilePath));
      }

      if (pdfReader.fileChannel.size() < 1024L)
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   * Creates a new Memory based PdfReader object.
   *
   * @param ba
   *            byte array that contains the input PDF file data.
   * @return a new Memory based PdfReader object.
   * @throws IOException
   */
  public static PdfReader memoryReader(byte[] ba, String outFilePath) throws IOException, PdfException
  {
    // Memory reader that also opens the output file and records its path, given a ".pdf" ending
    // when it lacks one; the array is shared, not copied.
    PdfReader pdfReader;
    if (ba == null) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_memoryReader_ba_null"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      pdfReader = new PdfReader(3);
      pdfReader.sourceMode = MODE_MEMORY;

      pdfReader.memoryData = ba;

      pdfReader.outputStream = new FileOutputStream(outFilePath);
      pdfReader.outFilePath = new String(outFilePath);

      String pdfExt = ".pdf";
      String pdfExt1 = ".PDF";

      if ((outFilePath.endsWith(pdfExt)) || (outFilePath.endsWith(pdfExt1)))
        pdfReader.outFilePath = outFilePath;
      else {
        pdfReader.outFilePath = (ensurePdfExtension(outFilePath));
      }

      if (pdfReader.memoryData.length < 1024)
        pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData);
      else {
        pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData, pdfReader.memoryData.length - 1024, 1024);
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }
    return pdfReader;
  }

  /**
   * Creates a new File based PdfReader object.
   *
   * @param inFilePath contains the path of the input PDF file.
   * @param outStream contains the OutputStream to which the output PDF must be written.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileReader(String inFilePath, OutputStream outStream) throws IOException
  {
    // The caller's stream is stored as the output, and dispose will close it.
    PdfReader pdfReader = null;
    String fName = null;
    String pdfExt1 = ".pdf";
    String pdfExt2 = ".PDF";

    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      fName = inFilePath;

      if ((fName.endsWith(pdfExt1)) || (fName.endsWith(pdfExt2)))
      {
        pdfReader = new PdfReader(3);
      } else {
        fName = ensurePdfExtension(fName);

        pdfReader = new PdfReader(3);
      }

      pdfReader.sourceMode = MODE_FILE;

      pdfReader.fileChannel = new RandomAccessFile(fName, "r").getChannel();
      pdfReader.inputFile = new File(fName);

      pdfReader.outputStream = outStream;

      if (pdfReader.fileChannel.size() < 1024L) {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   * Creates a new File based PdfReader object.
   *
   * @param inFile the input PDF file.
   * @param outStream contains the OutputStream to which the output PDF must be written.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileReader(File inFile, OutputStream outStream) throws IOException, PdfException
  {
    // Validates inFile and stores the caller's output stream, which dispose closes.
    PdfReader pdfReader = null;
    String fName = null;
    String pdfExt1 = ".pdf";
    String pdfExt2 = ".PDF";

    if ((inFile == null) || (!inFile.isFile())) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_fileReader_inFile_null_OR_inFile_not_a_File"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      fName = inFile.getName();

      if ((fName.endsWith(pdfExt1)) || (fName.endsWith(pdfExt2))) {
        pdfReader = new PdfReader(3);
      }
      else {
        fName = ensurePdfExtension(fName);

        pdfReader = new PdfReader(3);
      }

      pdfReader.sourceMode = MODE_FILE;

      pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
      pdfReader.inputFile = inFile;

      pdfReader.outputStream = outStream;

      if (pdfReader.fileChannel.size() < 1024L) {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }
      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   *
   * @param fis
   *            FileInputStream object that streams input for the PDF file.
   * @return a new PdfReader object.
   * @throws IOException
   */
  public static PdfReader fileStreamReader(FileInputStream fis, OutputStream outStream) throws IOException, PdfException
  {
    // Stream-based reader that stores the caller's output stream, closed later by dispose.
    PdfReader pdfReader;
    if (fis == null) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_fileReader_fis_null"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      pdfReader = new PdfReader(3);

      pdfReader.sourceMode = MODE_FILE;
      pdfReader.inputStream = new BufferedInputStream(fis);
      pdfReader.fileChannel = fis.getChannel();

      pdfReader.outputStream = outStream;

      if (pdfReader.fileChannel.size() < 1024L)
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

        pdfReader.byteBuffer.flip();
      }
      else
      {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);

        pdfReader.byteBuffer.flip();
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  /**
   * Creates a new Memory based PdfReader object.
   *
   * @param ba
   *            byte array that contains the input PDF file data.
   * @return a new Memory based PdfReader object.
   * @throws IOException
   */
  public static PdfReader memoryReader(byte[] ba, OutputStream outputStream) throws IOException, PdfException
  {
    // Memory reader with the caller's output stream; the input array is shared, not copied.
    PdfReader pdfReader;
    if (ba == null) {
      throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_memoryReader_ba_null"));
    }
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      pdfReader = new PdfReader(3);
      pdfReader.sourceMode = MODE_MEMORY;

      pdfReader.memoryData = ba;

      pdfReader.outputStream = outputStream;

      if (pdfReader.memoryData.length < 1024)
        pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData);
      else {
        pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData, pdfReader.memoryData.length - 1024, 1024);
      }

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }
    return pdfReader;
  }

  /**
   * Same steps as fileReader(String), but passes object_used_as to the constructor and opens no
   * output.
   */
  private static PdfReader openFileReader(String fname, int object_used_as) throws IOException
  {
    PdfReader pdfReader = null;
    String pdfExt1 = ".pdf";
    String pdfExt2 = ".PDF";

    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      String fName = fname;
      if ((fName.endsWith(pdfExt1)) || (fName.endsWith(pdfExt2)))
      {
        pdfReader = new PdfReader(object_used_as);
      }
      else {
        fName = ensurePdfExtension(fName);

        pdfReader = new PdfReader(object_used_as);
      }

      pdfReader.sourceMode = MODE_FILE;

      pdfReader.fileChannel = new RandomAccessFile(fName, "r").getChannel();
      pdfReader.inputFile = new File(fName);

      if (pdfReader.fileChannel.size() < 1024L) {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);
        pdfReader.byteBuffer.flip();
      }
      else {
        pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
        pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024L);
        pdfReader.byteBuffer.flip();
      }
      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }
    return pdfReader;
  }


  /**
   * pos indexes charBuffer at the opening '<' or '('. The matched text, delimiters included, is
   * handed to PdfString for parsing or decryption, and readAdvance is set to its length minus one
   * so the calling loop can step over it.
   */
  private PdfString readString(int pos) throws IOException, PdfException
  {
    CharBuffer cBuffer = null;

    if (charBuffer.get(pos) == '<')
    {
      // find(pos) searches from pos onward rather than only at pos, so the first ')' or '>' after
      // the opener decides the result.
      Matcher hexStringEndMatcher = hexStringEndPattern.matcher(charBuffer);

      if ((hexStringEndMatcher.find(pos)) && (hexStringEndMatcher.group(3) != null))
      {
        cBuffer = CharBuffer.wrap(charBuffer.subSequence(pos, hexStringEndMatcher.end(3)));
        readAdvance = (cBuffer.length() - 1);
      }
      else
      {
        throw new PdfBadFileException(PdfMessages.getMessage("Hex_string_end_gt_not_encountered_in_method_parseString"));
      }
    }
    else if (charBuffer.get(pos) == '(') {
      // Tracks nesting: an unescaped '(' raises the count, ')' lowers it, and a backslash before
      // '\', '(' or ')' consumes that character as well. For "(a(b)c)" the count goes 1, 2, 1, 0
      // and i stops after the last ')'; for "(a\)b)" the escaped ')' is skipped and only the final
      // one closes.
      int i = pos + 1;
      int countOfParan = 1;
      try
      {
        do
        {
          char c = charBuffer.get(i);

          if (c == '\\') {
            if ((charBuffer.get(i + 1) == '\\') || (charBuffer.get(i + 1) == '(') || (charBuffer.get(i + 1) == ')'))
            {
              i++;
            }

          }
          else if (c == '(') {
            countOfParan++;
          }
          else if (c == ')') {
            countOfParan--;
          }

          i++;
        }while(countOfParan > 0);
      } catch (IndexOutOfBoundsException e) {
        // A literal string still open at the end of the window runs off the buffer and is reported
        // as a bad file.
        throw new PdfBadFileException(PdfMessages.getMessage("Literal_string_end_not_encountered_in_method_parseString"));
      }

      cBuffer = CharBuffer.wrap(charBuffer.subSequence(pos, i));
      readAdvance = (cBuffer.length() - 1);
    }

    // Strings are decrypted with the key of the enclosing object, built from objectNumber and
    // generationNumber as findObject last set them.
    if ((encryptEntry != null) && (encryption != null))
    {
      encryption.computeObjectKey(objectNumber, generationNumber);

      encryption.initObjectKey();

      return PdfString.parseEncrypted(cBuffer, encryption);
    }

    return PdfString.parse(cBuffer);
  }

  /**
   * Searches the current window for "trailer" and parses the dictionary after it, with offset
   * taken as the source position of the window's start. If the dictionary is not closed in the
   * window and no end marker follows, the window is enlarged from offset and searched again; if
   * there is no trailer keyword at all, the bytes after the window are read and searched.
   */
  private PdfDict readTrailer(long offset) throws IOException, PdfException {
    PdfDict trailerDict = null;

    currentMatcher = tokenPattern.matcher(charBuffer);

    Matcher trailerMatcher = trailerPattern.matcher(charBuffer);
    Matcher eofMatcher = eofPattern.matcher(charBuffer);

    Matcher dictEnd = dictEndPattern.matcher(charBuffer);

    if (trailerMatcher.find())
    {
      // A ">>" after the keyword means the dictionary fits in the window, so readObject parses it
      // from "<<".
      if (dictEnd.find(trailerMatcher.start())) {
        PdfObject trailerObject = readObject(trailerMatcher.start(1));
        if ((trailerObject instanceof PdfDict))
          trailerDict = (PdfDict)trailerObject;
        else
          throw new PdfBadFileException(PdfMessages.getMessage("Invalid_trailer_object_must_be_a_dictionary"));
      }
      else if (eofMatcher.find(trailerMatcher.start()))
      {
        // An end marker after an unclosed trailer means the source ends before the dictionary
        // does.
        throw new PdfBadFileException(PdfMessages.getMessage("Trailer_End_not_found"));
      } else {
        // Extra bytes are capped at 1024, at free memory divided by 1.2, and at what remains after
        // the window: a 1024-byte window at offset 4000 of a 10000-byte file becomes 2048 bytes
        // read from 4000.
        long memFree = Runtime.getRuntime().freeMemory();
        long outSize = new Double(memFree / 1.2D).longValue();
        long len = outSize > 1024L ? 1024L : outSize;
        long allocate;
        if (sourceMode == MODE_FILE) {
          allocate = Math.min(len, fileChannel.size() - offset - byteBuffer.capacity());

          byteBuffer = ByteBuffer.wrap(new byte[(int)(allocate + byteBuffer.capacity())]);
          fileChannel.read(byteBuffer, offset);
          byteBuffer.flip();
        }
        else if (sourceMode == MODE_MEMORY) {
          allocate = Math.min(len, memoryData.length - offset - byteBuffer.capacity());

          byteBuffer = ByteBuffer.wrap(memoryData, (int)offset, (int)(byteBuffer.capacity() + allocate));
        }

        charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
        // The enlarged window is searched again from its start.
        trailerDict = readTrailer(offset);
      }

    }
    else
    {
      // No trailer keyword in this window: up to 1024 of the bytes that follow it are read and
      // searched.
      long memFree = Runtime.getRuntime().freeMemory();
      long outSize = new Double(memFree / 1.2D).longValue();
      long len = outSize > 1024L ? 1024L : outSize;
      long allocate;
      if (sourceMode == MODE_FILE) {
        allocate = Math.min(len, fileChannel.size() - offset - byteBuffer.capacity());
        long point = offset + byteBuffer.capacity();

        byteBuffer = ByteBuffer.wrap(new byte[(int)allocate]);
        fileChannel.read(byteBuffer, point);
        byteBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        allocate = Math.min(len, memoryData.length - offset - byteBuffer.capacity());
        long point = offset + byteBuffer.capacity();

        byteBuffer = ByteBuffer.wrap(memoryData, (int)point, (int)allocate);
      }

      charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
      trailerDict = readTrailer(offset + byteBuffer.capacity());

    }

    return trailerDict;
  }

  /**
   * Parses one PDF object at or after pos in charBuffer, returning it or a PdfContainerEnd marker
   * for ']' and '>>' so the enclosing array or dictionary loop knows where it stops. Arrays and
   * dictionaries recurse, each element parsed from the end of the token the previous nested call
   * consumed.
   */
  private synchronized PdfObject readObject(int pos) throws IOException, PdfException {
    PdfObject pdfObject = null;

    currentMatcher = tokenPattern.matcher(charBuffer);

    // find(pos) skips ahead to the first token at or after pos, so unrecognised bytes before it
    // are passed over.
    if (currentMatcher.find(pos)) {
      // A value left by an earlier string must not shift the position of this token's successors.
      if (readAdvance > 0)
        readAdvance = 0;
      // Array: elements are read until the ']' marker (code 1); a '>>' marker inside an array is a
      // bad file.
      if (currentMatcher.group(1) != null) {
        ArrayList pdfObjectCollection = new ArrayList();
        PdfObject contObject = null;

        while (true) {
          // currentMatcher was replaced by the nested call, so end() is just past the previous
          // element, plus readAdvance when that element was a string.
          contObject = readObject(currentMatcher.end() + readAdvance);
          if (contObject == null) {
            throw new PdfException(PdfMessages.getMessage("Method_readPdfObject_returned_null_while_reading_Array_Object"));
          }

          if ((contObject instanceof PdfContainerEnd)) {
            if (((PdfContainerEnd)contObject).code == 1) {
              pdfObject = new PdfArray(pdfObjectCollection);

              break;
            }
            throw new PdfBadFileException(PdfMessages.getMessage("Array_End_not_encountered"));
          }

          pdfObjectCollection.add(contObject);
        }

      } else if (currentMatcher.group(2) != null) {
        // Marker codes: 1 for ']', 2 for '>>', 3 for '>>' followed by the stream keyword.
        pdfObject = new PdfContainerEnd(1);
      }
      else if (currentMatcher.group(3) != null) {
        if (currentMatcher.group(4) != null) {
          pdfObject = PdfBoolean.TRUE;
        }
        else if (currentMatcher.group(5) != null)
          pdfObject = PdfBoolean.FALSE;
      }
      else if (currentMatcher.group(6) != null) {
        // Dictionary: keys and values alternate until '>>'. A key that is not a name is dropped
        // and the next token is tried as the key, so "<< 5 /A 1 >>" yields only /A mapped to 1. A
        // '>>' followed by "stream" turns the dictionary into a PdfStream.
        Map pdfObjectCollection = new HashMap();
        PdfObject key = null;
        PdfObject value = null;

        while (true) {
          key = readObject(currentMatcher.end() + readAdvance);
          if (key == null) {
            throw new PdfException(PdfMessages.getMessage("Method_readPdfObject_returned_null_while_reading_key_for_Dict_Object"));
          }

          if ((key instanceof PdfContainerEnd)) {
            if (((PdfContainerEnd)key).code == 2)
            {
              pdfObject = new PdfDict(pdfObjectCollection);

              break;
            }
            if (((PdfContainerEnd)key).code == 3) {
              int streamLimiterEnd = 0;
              boolean lengthMatched = false;
              // Group 25 ends after "stream" and its line end, so this is the index of the first
              // data byte.
              int streamLimiterStart = currentMatcher.end(25);

              // Resolving Length or the filters may call getObject, which reruns findObject and
              // overwrites these fields; the stream's own numbers are kept for its decryption key.
              int thisObjectNumber = objectNumber;
              int thisGenerationNumber = generationNumber;

              // Length may be a direct integer or an indirect reference, resolved below.
              value = (PdfObject)pdfObjectCollection.get(new PdfName("Length"));

              PdfByteOutputStream pbos = new PdfByteOutputStream();

              // Memory mode checks the declared Length against the text: after skipping whitespace
              // at start plus Length, "endstream" must follow. For data at 200 with Length 50,
              // index 250 is probed; a newline there and "endstream" at 251 accept 50 bytes. When
              // start plus Length reaches past the window, probing starts nine characters before
              // its end, and a failed check falls back to searching.
              if (sourceMode == MODE_MEMORY)
              {
                // Resolving an indirect Length reads another object into the buffers, so keep the current ones.
                CharBuffer savedChars = charBuffer;
                ByteBuffer savedBytes = byteBuffer;
                Object length = resolveReference(value);
                charBuffer = savedChars;
                byteBuffer = savedBytes;

                if (length != null)
                {
                  int temp = ((PdfInteger)length).getInt();

                  if (streamLimiterStart + temp < charBuffer.capacity())
                    temp += streamLimiterStart;
                  else {
                    temp = charBuffer.capacity() - "endstream".length();
                  }
                  while ((charBuffer.get(temp) == ' ') || (charBuffer.get(temp) == '\t') ||
                         (charBuffer.get(temp) == '\n') || (charBuffer.get(temp) == '\r'))
                    temp++;
                  if ((temp < charBuffer.capacity() - "endstream".length()) &&
                      (charBuffer.subSequence(temp, temp + "endstream".length()).toString().equalsIgnoreCase("endstream")))
                  {
                    streamLimiterEnd = ((PdfInteger)length).getInt();
                    lengthMatched = true;
                  }
                }

                // The fallback measures from the data start to just before the line end preceding
                // the first endstream after pos.
                if (!lengthMatched) {
                  Matcher mcf = endstreamPattern.matcher(charBuffer);

                  if (mcf.find(pos)) {
                    streamLimiterEnd = mcf.start(1) - streamLimiterStart;
                  } else {
                    throw new PdfException(PdfMessages.getMessage("stream_end_not_found"));
                  }
                }

                // Each ISO-8859-1 char holds its original byte value, so copying chars copies the
                // stream bytes.
                for (int i = streamLimiterStart; i < streamLimiterStart + streamLimiterEnd; i++)
                {
                  pbos.write(charBuffer.get(i));
                }
              }
              else
              {
                // Resolving an indirect Length reads another object into the buffers, so keep the current ones.
                CharBuffer savedChars = charBuffer;
                ByteBuffer savedBytes = byteBuffer;
                Object length = resolveReference(value);
                charBuffer = savedChars;
                byteBuffer = savedBytes;

                if (length != null)
                {
                  // File mode applies the same Length check, testing whitespace by byte value: 32
                  // space, 9 tab, 10 LF, 13 CR.
                  int temp = ((PdfInteger)length).getInt();

                  if (streamLimiterStart + temp < byteBuffer.capacity())
                    temp += streamLimiterStart;
                  else {
                    temp = byteBuffer.capacity() - "endstream".length();
                  }
                  while ((byteBuffer.get(temp) == 32) || (byteBuffer.get(temp) == 9) ||
                         (byteBuffer.get(temp) == 10) || (byteBuffer.get(temp) == 13))
                    temp++;
                  if ((temp < byteBuffer.capacity() - "endstream".length()) &&
                      (charBuffer.subSequence(temp, temp + "endstream".length()).toString().equalsIgnoreCase("endstream")))
                  {
                    streamLimiterEnd = ((PdfInteger)length).getInt();
                    lengthMatched = true;
                  }
                }

                if (!lengthMatched) {
                  Matcher mcf = endstreamPattern.matcher(charBuffer);

                  if (!mcf.find(pos)) {
                    int counter;
                    int buffSize = 0;
                    // Enlarge the object buffer until endstream is found or the buffer stops growing.
                    do {
                      // Each pass reloads this object's window through loadObjectRange with 2048
                      // more bytes, 2048 then 4096 and so on; the loop stops once endstream
                      // appears or the window no longer grows, as happens at the end of the
                      // source.
                      counter = charBuffer.capacity();
                      buffSize += 2048;

                      loadObjectRange(thisObjectNumber, buffSize);

                      mcf = endstreamPattern.matcher(charBuffer);
                    } while ((!mcf.find(pos)) && (counter != charBuffer.capacity()));

                    if (!mcf.find(pos)) {
                      throw new PdfException(PdfMessages.getMessage("stream_end_not_found"));
                    }
                  }
                  // Same measurement as memory mode: from the data start up to the line end before
                  // endstream.
                  streamLimiterEnd = mcf.start(1) - streamLimiterStart;
                }

                for (int i = streamLimiterStart; i < streamLimiterStart + streamLimiterEnd; i++)
                {
                  pbos.write(byteBuffer.get(i));
                }

              }

              // The copied bytes go through PdfEncryption.encryptRange with the stream's own
              // object key; this step is skipped while Encrypt is still an unresolved reference.
              if ((encryptEntry != null) && (!(encryptEntry instanceof PdfIndirectReference)))
              {
                encryption.computeObjectKey(thisObjectNumber, thisGenerationNumber);
                encryption.initObjectKey();
                PdfEncryption.encryptRange(pbos.getBuffer(), 0, pbos.size(), encryption);
              }

              PdfObject filter = (PdfObject)pdfObjectCollection.get(new PdfName("Filter"));
              // The abbreviation DP is accepted in place of DecodeParms.
              PdfObject dParm = (PdfObject)pdfObjectCollection.get(new PdfName("DecodeParms"));
              if (dParm == null) {
                dParm = (PdfObject)pdfObjectCollection.get(new PdfName("DP"));
              }

              // getBuffer can be longer than the data written, so the buffer is limited to size()
              // and sliced, giving a buffer whose position 0 is the first data byte and whose
              // capacity equals the data length.
              ByteBuffer buf = (ByteBuffer)ByteBuffer.wrap(pbos.getBuffer()).limit(pbos.size());
              ByteBuffer buffer = buf.slice();
              pdfObject = new PdfStream(new PdfDict(pdfObjectCollection), buffer);

              ((PdfStream)pdfObject).filter = resolveReference(filter);

              ((PdfStream)pdfObject).decodeParms = resolveReference(dParm);

              // Filters given by reference are resolved, and an array of filters or of decode
              // parameters has each element resolved in place; each break ends the dictionary loop
              // with the finished stream as the result.
              if (((PdfStream)pdfObject).filter == null) break;
              int index;
              Iterator i;
              if ((((PdfStream)pdfObject).filter instanceof PdfArray)) {
                ArrayList temp = (ArrayList)((PdfArray)((PdfStream)pdfObject).filter).getValue();
                index = 0;
                for (i = temp.iterator(); i.hasNext(); ) {
                  PdfObject obj = (PdfObject)i.next();
                  temp.set(index, resolveReference(obj));
                  index++;
                }
              }

              if ((((PdfStream)pdfObject).decodeParms == null) || (!(((PdfStream)pdfObject).decodeParms instanceof PdfArray))) break;
              ArrayList temp = (ArrayList)((PdfArray)((PdfStream)pdfObject).decodeParms).getValue();
              index = 0;
              for (i = temp.iterator(); i.hasNext(); ) {
                PdfObject obj = (PdfObject)i.next();
                temp.set(index, resolveReference(obj));
                index++;
              }
              break;
            }
          }
          else if (!(key instanceof PdfName)) continue;
          // The value is read from the end of the key; keys are names, so no readAdvance applies
          // here.
          if ((value = readObject(currentMatcher.end())) != null) {
            pdfObjectCollection.put(key, value);
          }
          else
          {
            throw new PdfException(PdfMessages.getMessage("Method_readPdfObject_returned_null_while_reading_value_for_Dictionary_Object"));
          }
        }

      }
      else if (currentMatcher.group(7) != null) {
        // The match ends just after the opening '(' or '<', so end() minus one is the opener's
        // index.
        pdfObject = readString(currentMatcher.end() - 1);
      }
      else if (currentMatcher.group(13) != null) {
        // "12 0 R" gives object 12, generation 0; non-numeric text in either group is a bad file.
        int objNum = -1;
        int genNum = -1;
        try {
          objNum = Integer.parseInt(currentMatcher.group(14).trim());
          genNum = Integer.parseInt(currentMatcher.group(15).trim());
        }
        catch (NumberFormatException numberFormatException) {
          throw new PdfBadFileException(PdfMessages.getMessage("Method_readPdfObject_encountered_improper_integer_entry_while_reading_Reference_Object"));
        }

        pdfObject = new PdfIndirectReference(objNum, genNum);
      }
      else if (currentMatcher.group(17) != null) {
        // Only a '-' sign is applied and a '+' is dropped: "-.5" gives -0.5 and "3." gives 3.0.
        // Text that fails to parse inside a comment line becomes 1.0 instead of an error.
        String flotStr = currentMatcher.group(17);
        try {
          if ((currentMatcher.group(16) != null) && (currentMatcher.group(16).compareTo("-") == 0))
            flotStr = "-" + flotStr.trim();
          else {
            flotStr = flotStr.trim();
          }
          pdfObject = new PdfFloat(Float.parseFloat(flotStr));
        } catch (NumberFormatException numberFormatException) {
          boolean inComment = isInComment(pos);
          if (inComment) {
            pdfObject = new PdfFloat(1.0F);
          }
          else throw new PdfBadFileException(PdfMessages.getMessage("Method_readPdfObject_encountered_invalid_float_value_while_reading_Float_Object"));

        }

      }
      else if (currentMatcher.group(21) != null) {
        // A value outside int range falls back to PdfLong, e.g. "3000000000"; one that fits
        // neither becomes 1 inside a comment line and an error elsewhere.
        String intStr = currentMatcher.group(21);
        try {
          if ((currentMatcher.group(20) != null) && (currentMatcher.group(20).compareTo("-") == 0))
            intStr = "-" + intStr.trim();
          else {
            intStr = intStr.trim();
          }
          pdfObject = new PdfInteger(Integer.parseInt(intStr));
        } catch (NumberFormatException numberFormatException) {
          try {
            pdfObject = new PdfLong(Long.parseLong(intStr.trim()));
          } catch (NumberFormatException e) {
            boolean inComment = isInComment(pos);
            if (inComment) {
              pdfObject = new PdfInteger(1);
            }
            else throw new PdfBadFileException(PdfMessages.getMessage("Method_readPdfObject_encountered_invalid_integer_value_while_reading_Integer_Object"));
          }
        }
      }
      else if (currentMatcher.group(23) != null) {
        // The text after '/' passes through PdfName.unescape before the name is built.
        String name = currentMatcher.group(23);

        pdfObject = new PdfName(PdfName.unescape(name.trim()));
      }
      else if (currentMatcher.group(24) != null) {
        // Code 3 tells the dictionary loop that stream data follows.
        if (currentMatcher.group(25) != null) {
          pdfObject = new PdfContainerEnd(3);
        }
        else pdfObject = new PdfContainerEnd(2);
      }
      else
      {
        // Also reached for a stray ')' or '>' (group 10), which yields null; the array and
        // dictionary loops turn null into an exception.
        if (currentMatcher.group(28) != null) {
          pdfObject = new PdfNull();
        }
        else {
          pdfObject = null;
        }
      }
    }
    else {
      // No token anywhere from pos to the end of the window.
      throw new PdfBadFileException(PdfMessages.getMessage("Object_not_recognizable"));
    }

    return pdfObject;
  }

  /**
   * Walks back from pos toward the start of its line: true if a '%' is met first, false on a CR or
   * LF or at the buffer start. For "1 % x" the scan from x meets '%' first.
   */
  private synchronized boolean isInComment(int pos)
  {
    for (int i = pos; i >= 0; i--) {
      char c = charBuffer.charAt(i);
      if (c == '\n')
        return false;
      if (c == '\r')
        return false;
      if (c == '%')
        return true;
    }
    return false;
  }

  /**
   * Copies trailer values into the reader. Prev, Size and XRefStm are taken from every trailer
   * processed, while Root, Encrypt, Info and ID are taken only while unset, so the newest section,
   * processed first, supplies them. Each numeric entry may be an integer or a long; any other type
   * is a bad file.
   */
  private synchronized void processTrailer(PdfDict trailerDict)
    throws IOException, PdfException
  {
    PdfObject ver = trailerDict.getEntry(prevKey);

    if (ver != null) {
      if (!(ver instanceof PdfLong)) {
        if (!(ver instanceof PdfInteger))
          throw new PdfBadFileException(PdfMessages.getMessage("Valid_Prev_entry_not_present_in_trailer_dictionary"));
      }
      if ((ver instanceof PdfInteger))
        prevOffset = ((PdfInteger)ver).getLong();
      else
        prevOffset = ((PdfLong)ver).longValue();
    }
    ver = trailerDict.getEntry(sizeKey);

    // With no Size, -1 keeps readXrefSection from allocating the offset tables.
    if (ver == null)
      xrefSize = -1;
    else {
      if (!(ver instanceof PdfLong)) {
        if (!(ver instanceof PdfInteger))
          throw new PdfBadFileException(PdfMessages.getMessage("Valid_Size_entry_not_present_in_trailer_dictionary"));
      }
      if ((ver instanceof PdfInteger))
        xrefSize = ((PdfInteger)ver).getLong();
      else {
        xrefSize = ((PdfLong)ver).longValue();
      }
      // Every object number in use occupies bytes of the source, so Size cannot exceed its length.
      if (xrefSize > sourceLength())
        throw new PdfBadFileException(PdfMessages.getMessage("Valid_Size_entry_not_present_in_trailer_dictionary"));
    }

    // Root may be a reference or a direct dictionary, the latter wrapped in a PdfCatalog.
    if (rootEntry == null) {
      PdfObject root = trailerDict.getEntry(new PdfName("Root"));
      if (root != null)
      {
        if ((root instanceof PdfIndirectReference))
          rootEntry = ((PdfIndirectReference)root);
        else if ((root instanceof PdfDict))
          rootEntry = new PdfCatalog((PdfDict)root);
        else throw new PdfBadFileException(PdfMessages.getMessage("Valid_Root_entry_not_present_in_trailer_dictionary"));

      }

    }

    if (encryptEntry == null) {
      PdfObject encrypt = trailerDict.getEntry(new PdfName("Encrypt"));
      if (encrypt != null)
      {
        if ((encrypt instanceof PdfDict))
          encryptEntry = ((PdfDict)encrypt);
        else if ((encrypt instanceof PdfIndirectReference))
          encryptEntry = ((PdfIndirectReference)encrypt);
        else {
          throw new PdfBadFileException(PdfMessages.getMessage("Valid_Encrypt_entry_not_present_in_trailer_dictionary"));
        }

      }

    }

    if (infoEntry == null) {
      PdfObject info = trailerDict.getEntry(new PdfName("Info"));
      if (info != null)
      {
        if ((info instanceof PdfDict))
          infoEntry = ((PdfDict)info);
        else if ((info instanceof PdfIndirectReference))
          infoEntry = ((PdfIndirectReference)info);
        else {
          throw new PdfBadFileException(PdfMessages.getMessage("Valid_Info_entry_not_present_in_trailer_dictionary"));
        }
      }

    }

    if (fileId == null) {
      PdfObject id = trailerDict.getEntry(new PdfName("ID"));
      if (id != null) {
        // Only the first string of the ID array is kept; an ID given as a reference waits in
        // idEntry until finishLoading.
        if ((id instanceof PdfArray)) {
          PdfObject temp = (PdfObject)((PdfArray)id).getValue().get(0);
          if ((temp == null) || (!(temp instanceof PdfString)))
            throw new PdfBadFileException(PdfMessages.getMessage("File_ID_is_not_a_string"));
          fileId = ((PdfString)temp).getValue();
        }
        else if ((id instanceof PdfIndirectReference)) {
          idEntry = ((PdfIndirectReference)id);
        }
        else {
          throw new PdfBadFileException(PdfMessages.getMessage("Invalid_ID_value_in_trailer"));
        }

      }

    }

    // Present in hybrid files; readXrefSection reads this stream before it would follow Prev.
    PdfObject xref = trailerDict.getEntry(new PdfName("XRefStm"));
    if (xref != null) {
      if (!(xref instanceof PdfLong)) {
        if (!(xref instanceof PdfInteger))
          throw new PdfBadFileException(PdfMessages.getMessage("Valid_XRefStm_entry_not_present_in_trailer_dictionary"));
      }
      if ((xref instanceof PdfInteger))
        xrefStmOffset = ((PdfInteger)xref).getLong();
      else
        xrefStmOffset = ((PdfLong)xref).longValue();
    }
  }

  /**
   * Byte length of whichever source the reader was opened on.
   */
  private long sourceLength() throws IOException
  {
    if (sourceMode == MODE_MEMORY)
      return memoryData.length;
    return fileChannel.size();
  }

  /**
   * Parses the trailer found in the current window and records its entries.
   */
  private synchronized void loadTrailer(long offset) throws IOException, PdfException
  {
    PdfDict trailerDict = readTrailer(offset);

    processTrailer(trailerDict);
  }

  /**
   * Reads up to the first 100 bytes and returns the text after "PDF-", so "%PDF-1.7" gives "1.7";
   * "1.5" is returned when no header matches or, in file mode, the read fails.
   */
  protected final String getPdfVersion() {
    String ver = "1.5";
    String fileRegex = "PDF-[\\d]*.[\\d]*";

    Pattern verPattern = Pattern.compile(fileRegex, Pattern.CASE_INSENSITIVE);
    ByteBuffer ver_pbuff = null;
    CharBuffer ver_cbuff = null;

    if (sourceMode == MODE_FILE) {
      byte[] temp = new byte[100];
      ver_pbuff = ByteBuffer.wrap(temp);
      try
      {
        fileChannel.read(ver_pbuff, 0L);
      } catch (IOException e) {
        return ver;
      }
      ver_pbuff.flip();
    }
    else if (sourceMode == MODE_MEMORY) {
      ver_pbuff = ByteBuffer.wrap(memoryData, 0, 100);
    }

    ver_cbuff = Charset.forName("ISO-8859-1").decode(ver_pbuff);

    Matcher verMatcher = verPattern.matcher(ver_cbuff);

    if (verMatcher.find()) {
      String gStr = verMatcher.group();

      if (gStr.toLowerCase().startsWith("pdf-")) {
        ver = gStr.substring(4);
      }
    }

    return ver;
  }

  /**
   * Finds the last startxref in the current window, stores its offset and returns it. If the
   * window has none, searchStartxrefTail moves the window backwards and this method runs again on
   * the window it found.
   */
  final synchronized long findStartxref() throws IOException, PdfException
  {
    Matcher startxrefMatcher = startxrefPattern.matcher(charBuffer);
    int pos = 0;
    // Use the last startxref occurrence in the buffer.
    while (startxrefMatcher.find()) {
      pos = startxrefMatcher.start();
    }

    // find(pos) resets the matcher and finds the last occurrence again so its groups can be read;
    // with no match at all pos stays 0 and this fails too.
    if (startxrefMatcher.find(pos))
    {
      if (startxrefMatcher.group(2) != null)
      {
        startxrefOffset = (Long.parseLong(startxrefMatcher.group(2).trim()));
        return (startxrefOffset);
      }
      if (startxrefMatcher.group(3) != null)
      {
        startxrefOffset = (Long.parseLong(startxrefMatcher.group(3).trim()));
        return (startxrefOffset);
      }
      throw new PdfBadFileException(PdfMessages.getMessage("Invalid_startxref_value"));
    }

    if (searchStartxrefTail())
      return findStartxref();
    throw new PdfBadFileException(PdfMessages.getMessage("startxref_not_found"));
  }

  /**
   * Searches 1024-byte windows backwards for a startxref keyword, leaving byteBuffer and
   * charBuffer on the window where one was found, and reports whether it was found. A source under
   * 1024 bytes was decoded whole by its factory, so there is nothing more to search.
   */
  private synchronized boolean searchStartxrefTail() throws IOException
  {
    if (((sourceMode == MODE_FILE) && (fileChannel.size() < 1024L)) || ((sourceMode == MODE_MEMORY) && (memoryData.length < 1024)))
    {
      return false;
    }

    long offset = 0L;
    if (sourceMode == MODE_FILE)
      offset = fileChannel.size();
    else if (sourceMode == MODE_MEMORY) {
      offset = memoryData.length;
    }

    // Starts 2048 bytes before the end, just before the tail window the factory decoded, and each
    // miss steps back 1024 bytes, clamped at 0: in a 5000-byte source the windows start at 2952,
    // 1928, 904 and 0.
    offset -= 2048L;
    int numOfTimes = 0;
    while (true)
    {
      if (offset < 0L)
        offset = 0L;
      if (sourceMode == MODE_FILE) {
        byteBuffer = ByteBuffer.wrap(new byte[1024]);
        fileChannel.read(byteBuffer, offset);
        byteBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        byteBuffer = ByteBuffer.wrap(memoryData, (int)offset, 1024);
      }
      charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);

      Matcher startxrefMatcher = startxrefPattern.matcher(charBuffer);
      int pos = 0;
      while (startxrefMatcher.find()) {
        pos = startxrefMatcher.start();
      }
      if (startxrefMatcher.find(pos))
      {
        return true;
      }if (offset == 0L)
      {
        return false;
      }offset -= 1024L;
    }
  }

  /**
   * Reads one classic cross-reference section at offset: its trailer first, so Size is known, then
   * its entries, then either the stream named by XRefStm or the section at Prev, which recurses
   * through locateXref until a trailer has no Prev.
   */
  private synchronized void readXrefSection(long offset) throws IOException, PdfException
  {
    // loadTrailer searches the window locateXref decoded, so it must run before that window is
    // replaced below.
    loadTrailer(offset);

    // Allocated once, for the first section read, with every object unused and at offset -1.
    if ((xrefOffsets == null) && (xrefSize > 0L))
    {
      xrefOffsets = new Vector();
      xrefUsed = new Vector();
      freeObjects = new Vector();
      for (int i = 0; i < (int)xrefSize; i++) {
        xrefUsed.add(new Boolean(false));
        xrefOffsets.add(new Long(-1L));
      }
    }

    // About 30 bytes per object leaves room beyond the 20-byte entries for subsection headers:
    // Size 100 reads 3000 bytes, fewer if the source ends sooner.
    long initBuffsize = xrefSize * 30L;

    if (sourceMode == MODE_FILE)
    {
      byteBuffer = ByteBuffer.wrap(new byte[(int)(fileChannel.size() - offset > initBuffsize ? initBuffsize : fileChannel.size() - offset)]);
      fileChannel.read(byteBuffer, offset);
      byteBuffer.flip();
    }
    else if (sourceMode == MODE_MEMORY)
    {
      byteBuffer = ByteBuffer.wrap(memoryData, (int)offset, memoryData.length - offset > initBuffsize ? (int)initBuffsize : (int)(memoryData.length - offset));
    }

    charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);

    xrefMatcher = xrefEntryPattern.matcher(charBuffer);

    long i = 0L;

    // Each subsection header gives the first object number and the number of entries that follow.
    while ((i < xrefSize - 1L) && (xrefMatcher.find()) && (xrefMatcher.group(5) != null)) {
      // The loop needs a subsection header next (group 5) and stops once the last object number
      // read reaches Size minus one; "0 6" gives entries for objects 0 to 5 and sets i to 5, and a
      // header with count 0 ends it.
      long base = Long.parseLong(xrefMatcher.group(6));
      long count = Long.parseLong(xrefMatcher.group(7));
      if (count <= 0L)
        break;
      i = base + count - 1L;
      int j = (int)base;
      for (int k = 0; k < (int)count; k++, j++)
      {
        // For numbers below Size, an 'n' entry sets the offset only if the object is not free and
        // not already set by a newer section; an 'f' entry adds the number to the free list.
        if ((j < xrefSize) && (xrefMatcher.find())) {
          if ((xrefMatcher.group(1) != null) && (!xrefMatcher.group(4).equals("f")) &&
              (freeObjects != null) && (!freeObjects.contains(new Integer(j))) && (!((Boolean)xrefUsed.get(j)).booleanValue())) {
            xrefOffsets.set(j, new Long(Long.parseLong(xrefMatcher.group(2))));
            xrefUsed.set(j, new Boolean(true));
          }
          else if ((xrefMatcher.group(4) != null) && (xrefMatcher.group(4).equals("f"))) {
            if (freeObjects == null)
              freeObjects = new Vector();
            freeObjects.add(new Integer(j));
          }
        }
        else if ((xrefMatcher.find()) && (xrefMatcher.group(1) != null) && (!xrefMatcher.group(4).equals("f")) &&
                 (freeObjects != null) && (!freeObjects.contains(new Integer(j)))) {
          // Objects numbered at or beyond Size are inserted at index j into both vectors.
          xrefOffsets.add(j, new Long(Long.parseLong(xrefMatcher.group(2))));
          xrefUsed.add(j, new Boolean(true));
        }
      }
    }
    // A hybrid file's XRefStm stream is read next, from a window decoded at its offset so
    // readXrefStreamObject can parse it from index 0; the offset is then reset to -1 so it is not
    // read again.
    if (xrefStmOffset != -1L)
    {
      if (sourceMode == MODE_FILE) {
        byteBuffer = ByteBuffer.wrap(new byte[(int)((fileChannel.size() - xrefStmOffset) > initBuffsize ? initBuffsize : fileChannel.size() - xrefStmOffset)]);
        fileChannel.read(byteBuffer, xrefStmOffset);
        byteBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        byteBuffer = ByteBuffer.wrap(memoryData, (int)xrefStmOffset, (memoryData.length - xrefStmOffset) > initBuffsize ? (int)initBuffsize : (int)(memoryData.length - xrefStmOffset));
      }

      charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
      readXrefStreamObject();
      xrefStmOffset = -1L;
    } else if (prevOffset > 0L) {
      // Keeps startxrefOffset at the largest section offset seen, which objectLength uses as the
      // end of the last object: startxref 9000 and Prev 12000 give 12000.
      if (prevOffset > startxrefOffset)
        startxrefOffset = prevOffset;
      locateXref(prevOffset);
    }
  }

  /**
   * Decodes the entries of a cross-reference stream whose data is already unfiltered, merges them
   * with any entries read before, then follows Prev.
   */
  private synchronized void readXrefStreamEntries(PdfStream xrefStream) throws IOException, PdfException
  {
    // Rewinds the data so fields are read from its first byte.
    xrefStream.buffer.position(0);

    long i = 0L;
    try
    {
      int[] index = null;
      int indexLen = 0;
      PdfObject indexObject = xrefStream.dict.getEntry(new PdfName("Index"));
      // Without Index the entries cover objects 0 to Size minus one.
      if (indexObject == null) {
        index = new int[] { 0, (int)xrefSize };

        indexLen = 2;
      }
      else {
        // Index holds first-number and count pairs: [0 10 20 5] covers objects 0 to 9 and 20 to
        // 24.
        Object[] temp = ((ArrayList)((PdfArray)indexObject).getValue()).toArray();
        indexLen = temp.length;
        index = new int[indexLen];

        for (int j = 0; j < indexLen; j++) {
          index[j] = ((PdfInteger)temp[j]).getInt();
        }
      }
      // W gives the byte width of the three fields of every entry; with [1 2 1] each entry spans 4
      // bytes, a 1-byte type followed by 2-byte and 1-byte fields.
      ArrayList temp = (ArrayList)((PdfArray)xrefStream.dict.getEntry(PdfCrossReferenceStream.wKey)).getValue();
      int w0 = ((PdfInteger)temp.get(0)).getInt();
      int w1 = ((PdfInteger)temp.get(1)).getInt();
      int w2 = ((PdfInteger)temp.get(2)).getInt();

      if ((xrefOffsets == null) && (xrefSize > 0L)) {
        xrefOffsets = new Vector((int)xrefSize);
        xrefUsed = new Vector((int)xrefSize);
        freeObjects = new Vector((int)xrefSize - 1);
        for (int j = 0; j < (int)xrefSize; j++) {
          xrefUsed.add(new Boolean(false));
          xrefOffsets.add(new Long(-1L));
        }
      }

      // Index is consumed two values at a time until the pairs run out or the last object read
      // reaches Size minus one.
      int IndexCounter = -1;
      while ((i < xrefSize - 1L) && (IndexCounter + 2 < indexLen)) {
        int start = index[(++IndexCounter)];

        int elementCount = index[(++IndexCounter)];
        i = start + elementCount - 1;
        int j = start;
        for (int k = 0; k < elementCount; k++, j++)
        {
          if (j < xrefSize) {
            // Field 1 is the entry type: 0 free, 1 in use, 2 compressed in an object stream.
            switch (PdfCrossReferenceStream.readField(w0, xrefStream.buffer))
            {
            // All three fields are read even when unused, so the buffer stays aligned with the
            // next entry.
            case 0:
              freeObjects.add(new Integer(j));
              PdfCrossReferenceStream.readField(w1, xrefStream.buffer);
              PdfCrossReferenceStream.readField(w2, xrefStream.buffer);
              break;
            // Field 2 is the byte offset; the same first-wins and free-list rules as classic
            // entries apply.
            case 1:
            {
              long offset = PdfCrossReferenceStream.readField(w1, xrefStream.buffer);
              PdfCrossReferenceStream.readField(w2, xrefStream.buffer);
              if ((freeObjects != null) && (!freeObjects.contains(new Integer(j))) && (!((Boolean)xrefUsed.get(j)).booleanValue())) {
                xrefOffsets.set(j, new Long(offset));
                xrefUsed.set(j, new Boolean(true));
              }
              break;
            }
            case 2:
            {
              // Field 2 is recorded as the number of the object stream holding this object; the
              // third field is read and dropped.
              PdfInteger objNum = new PdfInteger(PdfCrossReferenceStream.readField(w1, xrefStream.buffer));
              if (fdfObjects == null)
                fdfObjects = new Hashtable();
              if (!fdfObjects.containsKey(objNum))
              {
                fdfObjects.put(objNum, PdfNull.INSTANCE);
              }
              PdfCrossReferenceStream.readField(w2, xrefStream.buffer);
              break;
            }
            default:
              throw new PdfBadFileException(PdfMessages.getMessage("Improper_XRef_stream_entry"));
            }
          }
        }
      }
      if (prevOffset > 0L) {
        if (prevOffset > startxrefOffset)
          startxrefOffset = prevOffset;
        locateXref(prevOffset);
      }
    }
    catch (ClassCastException ex) {
      // A ClassCastException means Index, W or one of their items had the wrong type.
      throw new PdfBadFileException(PdfMessages.getMessage("Improper_entry_in_XRef_stream"));
    } catch (IndexOutOfBoundsException e) {
      throw new PdfBadFileException(PdfMessages.getMessage("Either_Incomplete_W_entry_or_stream_data_in_XRef_stream"));
    }
  }

  /**
   * Expects charBuffer to begin at the cross-reference stream's object header: reads the leading
   * object number, finds that object in the window and parses it, so "15 0 obj <</Type /XRef ...>>
   * stream" finds object 15. Its dictionary is processed as a trailer before the filters are
   * applied and the entries decoded.
   */
  private synchronized void readXrefStreamObject() throws IOException, PdfException
  {
    PdfObject xrefObject;
    if ((xrefObject = findObject(((PdfInteger)readObject(0)).getInt())) instanceof PdfStream) {
      PdfStream xrefObjectStream = (PdfStream)xrefObject;
      processTrailer(xrefObjectStream.dict);

      PdfFilter.applyFilters(xrefObjectStream);
      readXrefStreamEntries(xrefObjectStream);
    }
    else {
      throw new PdfBadFileException(PdfMessages.getMessage("XRef_stream_is_not_proper"));
    }
  }

  /**
   * Loads a window around xrefOffset, decides which kind of cross-reference data is there and
   * reads it. prevOffset is cleared first, so only a trailer read here that has a Prev sets it
   * again, and the chain stops otherwise.
   */
  final synchronized void locateXref(long xrefOffset) throws IOException, PdfException
  {
    if (prevOffset != -1L)
      prevOffset = -1L;
    // Windows are capped at free memory divided by 1.2, measured after requesting a collection.
    Runtime.getRuntime().gc();
    long memFree = Runtime.getRuntime().freeMemory();
    long outSize = new Double(memFree / 1.2D).longValue();
    // The window starts up to 50 bytes early so a slightly low offset still catches the keyword.
    long temp = Math.max(0L, xrefOffset - 50L);
    long buffSize;
    if (sourceMode == MODE_FILE)
      buffSize = fileChannel.size();
    else if (sourceMode == MODE_MEMORY)
      buffSize = memoryData.length;
    else {
      throw new PdfBadFileException(PdfMessages.getMessage("Trailer_not_present"));
    }
    if (temp >= buffSize) {
      throw new PdfBadFileException(PdfMessages.getMessage("Trailer_not_present"));
    }
    // On the first call lastSearchOffset is 0, so the window is 50 plus 1570 bytes clamped to the
    // source end: offset 9000 in a 10000-byte source reads 1050 bytes from 8950. A later call for
    // an earlier section reaches up to the previous offset: after 9000, offset 4000 reads 5050
    // bytes from 3950.
    long initBuffSize = lastSearchOffset - xrefOffset;

    lastSearchOffset = xrefOffset;

    if (initBuffSize <= 0L) {
      initBuffSize = xrefOffset - temp + 1570L > buffSize - temp ? buffSize - temp : xrefOffset - temp + 1570L;
    }
    else {
      initBuffSize += xrefOffset - temp;
    }
    if (sourceMode == MODE_FILE) {
      byteBuffer = ByteBuffer.wrap(new byte[(int)(initBuffSize > outSize ? outSize : initBuffSize)]);
      fileChannel.read(byteBuffer, temp);
      byteBuffer.flip();
    }
    else if (sourceMode == MODE_MEMORY) {
      byteBuffer = ByteBuffer.wrap(memoryData, (int)temp, initBuffSize > outSize ? (int)outSize : (int)initBuffSize);
    }
    charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);

    Pattern xrefStreamTrailer = Pattern.compile("/" + skipRegex + "XRefStm");

    // [^start] is a class excluding the letters s, t, a and r, so the "xref" inside "startxref",
    // preceded by 't', is not matched.
    Pattern xrefToken = Pattern.compile("[^start]xref");

    Pattern xrefStreamToken = Pattern.compile("/" + skipRegex + "Type" + skipRegex + "/" + skipRegex + "XRef");

    Matcher xrefStreamMatcher = xrefStreamTrailer.matcher(charBuffer);

    Matcher xrefMatcher = xrefToken.matcher(charBuffer);

    Matcher xrefStreamObjMatcher = xrefStreamToken.matcher(charBuffer);

    // The kinds are tried in order: a trailer naming /XRefStm (hybrid), a classic xref keyword,
    // then an object with /Type /XRef.
    if (xrefStreamMatcher.find()) {
      if (sourceMode == MODE_FILE) {
        // The hybrid window starts at xrefOffset itself and runs to the source end or the memory
        // cap.
        byteBuffer = ByteBuffer.wrap(new byte[(int)(fileChannel.size() - xrefOffset > outSize ? outSize : fileChannel.size() - xrefOffset)]);
        fileChannel.read(byteBuffer, xrefOffset);
        byteBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        byteBuffer = ByteBuffer.wrap(memoryData, (int)xrefOffset, memoryData.length - xrefOffset > outSize ? (int)outSize : (int)(memoryData.length - xrefOffset));
      }

      charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);

      readXrefSection(xrefOffset);
    } else if (xrefMatcher.find()) {
      if (sourceMode == MODE_FILE) {
        byteBuffer = ByteBuffer.wrap(new byte[(int)(fileChannel.size() - temp > outSize ? outSize : fileChannel.size() - temp)]);
        fileChannel.read(byteBuffer, temp);
        byteBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        byteBuffer = ByteBuffer.wrap(memoryData, (int)temp, memoryData.length - temp > outSize ? (int)outSize : (int)(memoryData.length - temp));
      }

      charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);

      // The match begins one character before "xref", and readXrefSection reads the section from
      // that position.
      readXrefSection(temp + xrefMatcher.start());
    }
    else if (xrefStreamObjMatcher.find()) {
      // Decoded from xrefOffset so the stream's object number sits at index 0.
      if (sourceMode == MODE_FILE) {
        byteBuffer = ByteBuffer.wrap(new byte[(int)(fileChannel.size() - xrefOffset > outSize ? outSize : fileChannel.size() - xrefOffset)]);
        fileChannel.read(byteBuffer, xrefOffset);
        byteBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        byteBuffer = ByteBuffer.wrap(memoryData, (int)xrefOffset, memoryData.length - xrefOffset > outSize ? (int)outSize : (int)(memoryData.length - xrefOffset));
      }

      charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);

      readXrefStreamObject();
    }
    else throw new PdfBadFileException(PdfMessages.getMessage("XRef_data_could_not_be_located_in_file"));
  }

  /**
   * An object stream begins with pairs of object number and offset ahead of its First offset; each
   * number in an odd position is recorded as held by this stream, so "10 0 11 54" maps objects 10
   * and 11.
   */
  private void indexObjectStream(PdfObjectStream objectStream)
    throws IOException, PdfException
  {
    ByteBuffer buffer = objectStream.source.buffer;
    // Decoding consumes the buffer from its position, so it is rewound first.
    buffer.position(0);
    CharBuffer cBuffer = Charset.forName("ISO-8859-1").decode(buffer);
    // Only the header before the first object is scanned, so numbers inside the objects are not
    // taken as pairs.
    cBuffer = cBuffer.subSequence(0, objectStream.firstOffset);
    Pattern objectNumbers = Pattern.compile("\\d++");
    Matcher matcher = objectNumbers.matcher(cBuffer);

    while (matcher.find()) {
      int number = Integer.parseInt(matcher.group());
      objectStreamIndex.put(new Integer(number), new Integer(objectStream.source.objectNumber));

      // Skip the offset that follows each object number.
      matcher.find();
    }
  }

  /**
   * Rebuilds objectStreamIndex by loading every object stream recorded from cross-reference stream
   * entries. It needs fdfObjects, which only type-2 entries create, and crossRefTable from
   * finishLoading, since the streams are read through getObject.
   */
  final void loadObjectStreams() throws IOException, PdfException {
    objectStreamIndex = new Hashtable();
    Iterator i = fdfObjects.keySet().iterator();
    while (i.hasNext()) {
      PdfInteger key = (PdfInteger)i.next();

      PdfObjectStream source = loadObjectStream(key.getInt());

      indexObjectStream(source);
    }
  }

  final synchronized void finishLoading() throws IOException, PdfException
  {
    // Freezes the collected offsets into the table getObject indexes; the ID reference below can
    // be resolved only after this.
    crossRefTable = new PdfCrossRefTable(xrefOffsets);
    PdfObject temp;
    if (idEntry != null) {
      idEntry = resolveReference(idEntry);
      if ((idEntry instanceof PdfArray)) {
        temp = (PdfObject)((PdfArray)idEntry).getValue().get(0);
        if ((temp != null) && ((temp instanceof PdfString)))
          fileId = ((PdfString)temp).getValue();
        else
          throw new PdfBadFileException(PdfMessages.getMessage("File_ID_is_not_a_string"));
      }
      else {
        throw new PdfBadFileException(PdfMessages.getMessage("Invalid_ID_value_in_trailer"));
      }
    }
  }

  /**
   * Makes the given object stream current, reusing the current one or a cached one before loading
   * it anew.
   */
  private void switchObjectStream(int objectNumber) throws IOException, PdfException {
    if (currentObjectStream == null) {
      PdfObjectStream temp = loadObjectStream(objectNumber);
      objectStreamCache.put(new Integer(objectNumber), temp);
      currentObjectStream = temp;
    }
    else if (currentObjectStream.source.objectNumber != objectNumber) {
      Object temp = objectStreamCache.get(new Integer(objectNumber));

      if (temp != null) {
        currentObjectStream = (PdfObjectStream)temp;
      }
      else {
        temp = loadObjectStream(objectNumber);
        objectStreamCache.put(new Integer(objectNumber), (PdfObjectStream)temp);
        currentObjectStream = ((PdfObjectStream)temp);
      }
    }
  }

  /**
   * Fetches the object stream through getObject, decodes its filters and reads First, which may be
   * a reference; a non-stream object or a non-integer First gives PdfException.
   */
  private PdfObjectStream loadObjectStream(int number) throws IOException, PdfException
  {
    PdfObjectStream source = null;
    try {
      PdfStream objectStream = (PdfStream)getObject(number);
      int first = 0;
      PdfFilter.applyFilters(objectStream);
      PdfObject tempObj = resolveReference(objectStream.dict.getEntry(new PdfName("First")));

      first = ((PdfInteger)tempObj).getInt();
      source = new PdfObjectStream(objectStream, first);
    } catch (ClassCastException e) {
      throw new PdfException(PdfMessages.getMessage("Object_stream_is_not_a_Stream"));
    }
    return source;
  }

  /**
   * Resolves one reference through getObject, which itself follows a chain of references; any
   * other object is returned unchanged.
   */
  final PdfObject resolveReference(PdfObject ref) throws IOException, PdfException
  {
    PdfObject obj = ref;
    if ((obj instanceof PdfIndirectReference)) {
      obj = getObject(((PdfIndirectReference)obj).objectNumber);
    }

    return obj;
  }

  /**
   * Returns an object by one of two paths: from its object stream when objectStreamIndex lists it,
   * or by loading a window around its cross-reference offset and finding its header there. A zero
   * or negative length, or header text not starting with the object's number, gives PdfNull rather
   * than an exception.
   */
  final synchronized PdfObject getObject(int number) throws IOException, PdfException {
    PdfObject pdfObject = null;
    Integer num = new Integer(number);
    Object temp = null;
    if ((objectStreamIndex != null) && ((temp = objectStreamIndex.get(num)) != null))
    {
      switchObjectStream(((Integer)temp).intValue());
      // getCharBuffer supplies the text for this object, which is then parsed from index 0.
      charBuffer = currentObjectStream.getCharBuffer(num);

      pdfObject = readObject(0);
      pdfObject.objectNumber = number;

      return pdfObject;
    }

    // Distance from this object's offset to the next known offset.
    long len = objectLength(number);
    if (len <= 0L) {
      return new PdfNull();
    }
    // The window starts 10 bytes before the offset, not below 0, so the header still lies inside
    // it when the table's offset is up to 10 bytes too high.
    long causeBuffSize = Math.max(0L, crossRefTable.values[number] - 10L);

    long point = Math.max(0L, crossRefTable.values[number]);

    // An offset of 0, which a -1 entry also becomes, skips the header check.
    if (point != 0L) {
      ByteBuffer headBuffer = null;
      long headSize = Math.min(20L, len);
      if (sourceMode == MODE_FILE) {
        headBuffer = ByteBuffer.wrap(new byte[(int)headSize]);
        fileChannel.read(headBuffer, point);
        headBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        headBuffer = ByteBuffer.wrap(memoryData, (int)point, (int)headSize);
      }

      CharBuffer cBuff = Charset.forName("ISO-8859-1").decode(headBuffer);

      // Only the first min(20, len) bytes are checked: for object 12 the trimmed text must start
      // with "12".
      String str = cBuff.toString().trim();
      String objNumStr = String.valueOf(number);
      try {
        str = str.substring(0, objNumStr.length());
      }
      catch (Exception exception) {
        return new PdfNull();
      }

      if (!str.equals(objNumStr)) {
        return new PdfNull();
      }
    }

    // Length is the 10-byte lead plus the object length: offset 5000 with the next object at 5300
    // reads 310 bytes from 4990.
    long allocate = crossRefTable.values[number] - causeBuffSize + len;

    if (sourceMode == MODE_FILE) {
      byteBuffer = ByteBuffer.wrap(new byte[(int)allocate]);
      fileChannel.read(byteBuffer, causeBuffSize);
      byteBuffer.flip();
    }
    else if (sourceMode == MODE_MEMORY) {
      byteBuffer = ByteBuffer.wrap(memoryData, (int)causeBuffSize, (int)allocate);
    }

    charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);

    pdfObject = findObject(number);

    // An object that is only a reference is followed to its target.
    if ((pdfObject instanceof PdfIndirectReference)) {
      pdfObject = getObject(((PdfIndirectReference)pdfObject).objectNumber);
    }

    return pdfObject;
  }

  /**
   * Reloads the window around an object with buffSize extra bytes, without parsing it, so
   * readObject's stream search can look further; offsets and the header check work as in
   * getObject, except that only the first digit of the number is compared. An object held in an
   * object stream is parsed from there instead, leaving the window on that stream.
   */
  private synchronized void loadObjectRange(int number, int buffSize) throws IOException, PdfException
  {
    PdfObject pdfObject = null;
    Integer num = new Integer(number);
    Object temp = null;
    if ((objectStreamIndex != null) && (!objectStreamIndex.isEmpty()) && ((temp = objectStreamIndex.get(num)) != null))
    {
      switchObjectStream(((Integer)temp).intValue());
      charBuffer = currentObjectStream.getCharBuffer(num);

      pdfObject = readObject(0);
      pdfObject.objectNumber = number;

      return;
    }

    long len = objectLength(number) + buffSize;

    if (len <= 0L) {
      return;
    }
    long causeBuffSize = Math.max(0L, crossRefTable.values[number] - 10L);

    long point = Math.max(0L, crossRefTable.values[number]);

    if (point != 0L)
    {
      ByteBuffer headBuffer = null;
      len = point + len >= fileChannel.size() ? fileChannel.size() - 1L : len;
      long headSize = Math.min(20L, len);
      if (sourceMode == MODE_FILE) {
        headBuffer = ByteBuffer.wrap(new byte[(int)headSize]);
        fileChannel.read(headBuffer, point);
        headBuffer.flip();
      }
      else if (sourceMode == MODE_MEMORY) {
        headBuffer = ByteBuffer.wrap(memoryData, (int)point, (int)headSize);
      }

      CharBuffer cBuff = Charset.forName("ISO-8859-1").decode(headBuffer);

      char ch = cBuff.get(0);
      String objNumStr = String.valueOf(number);
      if (objNumStr.charAt(0) != ch) {
        return;
      }
    }

    // Same arithmetic as getObject: the 10-byte lead plus the widened length.
    long allocate = crossRefTable.values[number] - causeBuffSize + len;

    if (sourceMode == MODE_FILE) {
      byteBuffer = ByteBuffer.wrap(new byte[(int)allocate]);
      fileChannel.read(byteBuffer, causeBuffSize);
      byteBuffer.flip();
    }
    else if (sourceMode == MODE_MEMORY) {
      byteBuffer = ByteBuffer.wrap(memoryData, (int)causeBuffSize, (int)allocate);
    }

    charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
  }

  /**
   * Estimates an object's length as the gap between its offset and the next larger offset in
   * sortedValues, measuring the largest offset up to startxrefOffset. With sorted offsets 15, 300
   * and 900 and startxref 1500, the object at 300 gets 600 and the one at 900 also gets 600.
   */
  private long objectLength(int number)
    throws PdfException
  {
    int indexOfObject = 0;

    try {
      indexOfObject = Arrays.binarySearch(crossRefTable.sortedValues, crossRefTable.values[number]);
      if (indexOfObject == crossRefTable.sortedValues.length - 1) {
        return startxrefOffset - crossRefTable.sortedValues[indexOfObject];
      }
      return crossRefTable.sortedValues[(indexOfObject + 1)] - crossRefTable.sortedValues[indexOfObject];
    }
    catch (IndexOutOfBoundsException e) {
      // An object number outside the table, or an offset absent from sortedValues (a negative
      // search result), ends here.
      throw new PdfException(PdfMessages.getMessage("Invalid_object_no"));
    }
  }

  /**
   * Scans the window for "N G obj" headers until one carries the wanted number, records its
   * generation and number for string decryption, and parses the object after "obj"; with no such
   * header it returns PdfNull.
   */
  private PdfObject findObject(int number)
    throws IOException, PdfException
  {
    PdfObject pdfObject = null;
    Matcher objectHeaderMatcher = objectHeaderPattern.matcher(charBuffer);

    int id = -2;
    while ((id != number) && (objectHeaderMatcher.find())) {
      id = Integer.parseInt(objectHeaderMatcher.group(1));
    }

    if (id == number) {
      generationNumber = Integer.parseInt(objectHeaderMatcher.group(2));
      objectNumber = number;
      pdfObject = readObject(objectHeaderMatcher.end(3));
      pdfObject.generation = generationNumber;
      pdfObject.objectNumber = number;
    }
    else {
      pdfObject = new PdfNull();
    }

    return pdfObject;
  }

  public synchronized OutputStream getOutputStream()
  {
    return outputStream;
  }

  public synchronized void setOutputStream(OutputStream outStream)
  {
    // The output path and output stream are exclusive: setting one clears the other.
    outFilePath = null;
    outputStream = outStream;
  }

  public synchronized String getOutFilePath()
  {
    return outFilePath;
  }

  public synchronized void setOutFilePath(String outfPath)
  {
    // Clears any output stream, as the path replaces it.
    outputStream = null;
    outFilePath = outfPath;
  }

  public void setOnPasswordHandler(PdfPasswordHandler pswdHandler)
  {
    passwordHandler = pswdHandler;
  }

  /**
   * Looks first in fdfObjects, then for the object's header in the current window, which
   * fileReaderFDF fills with the whole file; a window shorter than two characters gives PdfNull.
   */
  public PdfObject dereferObjectFDF(int number) throws PdfException, IOException
  {
    PdfObject pdfObject = null;

    if ((fdfObjects != null) && (fdfObjects.containsKey(new PdfInteger(number)))) {
      pdfObject = (PdfObject)fdfObjects.get(new PdfInteger(number));
      return pdfObject;
    }

    long len = charBuffer.length() - 1;

    if (len < 1L) {
      return new PdfNull();
    }

    pdfObject = findObject(number);

    if ((pdfObject instanceof PdfIndirectReference)) {
      pdfObject = getObject(((PdfIndirectReference)pdfObject).objectNumber);
    }

    return pdfObject;
  }

  /**
   * Decodes the whole file as one window instead of just its tail, and sets neither sourceMode nor
   * an output.
   */
  public static PdfReader fileReaderFDF(File inFile) throws IOException
  {
    PdfReader pdfReader = null;
    if (readerClass == null) {
      readerClass = loadClassByName("com.brinemex.pdfone.PdfReader");
    }synchronized (readerClass) {
      pdfReader = new PdfReader(0);

      pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
      pdfReader.inputFile = inFile;
      pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int)pdfReader.fileChannel.size()]);
      pdfReader.fileChannel.read(pdfReader.byteBuffer, 0L);

      pdfReader.byteBuffer.flip();

      pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
    }

    return pdfReader;
  }

  public PdfDict parseTrailerFdf(long startxrefOffset) throws IOException, PdfException
  {
    // readTrailer searches the whole current window; the argument serves only as the window offset
    // should the window need to be enlarged or advanced.
    PdfDict trailerDict = readTrailer(startxrefOffset);
    return trailerDict;
  }

  /**
   * Directory of the input file as an absolute path; null for memory and stream readers, and for a
   * bare file name with no parent.
   */
  public String getInputFilepath()
  {
    String inputPath = null;

    if (inputFile == null) {
      inputPath = null;
    }
    else if (inputFile.getParentFile() == null) {
      inputPath = null;
    }
    else inputPath = inputFile.getParentFile().getAbsolutePath();

    return inputPath;
  }

  public String getInputFileName()
  {
    String inputName = null;

    if (inputFile == null) {
      inputName = null;
    }
    else inputName = inputFile.getName();

    return inputName;
  }

  private static Class loadClassByName(String className)
  {
    try
    {
      // ClassNotFoundException is turned into NoClassDefFoundError so callers need not catch it.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Marker readObject returns for ']' (code 1), '>>' (code 2) and '>>' followed by stream data
   * (code 3), letting the array and dictionary loops detect their end; emit writes nothing and
   * returns 0.
   */
  private class PdfContainerEnd extends PdfObject {
    public int code = 0;

    public PdfContainerEnd(int c) {
      this.code = c;
    }

    protected final int emit(PdfWriter writer)
    {
      return 0;
    }
  }
}
