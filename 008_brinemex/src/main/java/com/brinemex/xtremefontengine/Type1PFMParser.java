/*
 * Parses a PFM metrics file from a CffInputStream into fields, a width table and a kerning table.
 * loadFont checks the signature, looks for sibling files sharing the base name and calls
 * Type1FontParser and AfmParser for them, then calls parseAllTables. parseAllTables reads the
 * fixed 117-byte header, the size fields at offset 117, and then the optional extended metrics,
 * names, widths and kern pairs, each at an absolute offset read earlier. Multi-byte values are
 * little-endian and are rebuilt from the big-endian reads of fontFile by readSwappedShort and
 * readSwappedInt, and the getters only return the stored results.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;


class Type1PFMParser extends Type1Handler
  implements IType1PFM {

  private short version;

  private int size;

  private String copyright;

  private short type;

  private short point;

  private short vertRes;

  private short horizRes;

  private short ascent;

  private short internalLeading;

  private short externalLeading;

  private byte italic;

  private byte underline;

  private byte strikeOut;

  private short weight;

  private byte charSet;

  private short pixWidth;

  private short pixHeight;

  private byte pitchAndFamily;

  private short avgWidth;

  private short maxWidth;

  private byte firstChar;

  private short lastChar;

  private byte defaultChar;

  private byte breakChar;

  private short widthBytes;

  private int deviceOffset;

  private int faceOffset;

  private int bitsPointer;

  private int bitsOffset;

  private short sizeFields;

  private int extMetricsOffset;

  private int extentTableOffset;

  private int originTable;

  private int kernPairTableOffset;

  private int trackKernTableOffset;

  private int driverInfoOffset;

  private int reserved;

  private short extTextMetricsSize;

  private short pointSize;

  private short orientation;

  private short masterHeight;

  private short minScale;

  private short maxScale;

  private short masterUnits;

  private short capHeight;

  private short xHeight;

  private short lowerCaseAscent;

  private short lowerCaseDescent;

  private short slant;

  private short superScript;

  private short subScript;

  private short superScriptSize;

  private short subScriptSize;

  private short underlineOffset;

  private short underlineWidth;

  private short doubleUpperUnderlineOffset;

  private short doubleLowerUnderlineOffset;

  private short doubleUpperUnderlineWidth;

  private short doubleLowerUnderlineWidth;

  private short strikeOutOffset;

  private short strikeOutWidth;

  private short kernPairs;

  private short kernTracks;

  private short minWidth;

  private String deviceType;

  private String windowsName;

  private String postscriptName;

  /**
    * Table of character codes and their character widths
    */
  private Hashtable charWidthTable = new Hashtable();

  /**
   * Maps each first character code, as an Integer taken from a signed byte, to a Hashtable from
   * second character code to the kerning value; filled by readKernPairs.
   */
  private Hashtable kernTable;

  private Method[] methods;

  /**
   * Stream shared by every reader in this class; loadFont sets it before any reading, so the
   * private readers depend on that call having happened.
   */
  CffInputStream fontFile;

  Type1PFMParser()
  {
    kernTable = new Hashtable();
  }

  /**
    * Reads the header, size fields, extensions, names, the per character width values and kerning pairs and 
    * stores them in <code>this</code> <code>Type1PFMParser</code>
    */
  boolean loadFont(CffInputStream indData, boolean fontFound, boolean fontType, boolean fontLoaded, String fontFile,
                       String fileName, String fontPfbParsed)
    throws IOException
  {
    // Stored first because readSwappedShort and every other reader go through this field.
    this.fontFile = indData;
    // An empty stream returns fontType exactly as passed in, without reading anything.
    if(indData.length() <= 0)
      return fontType;
    // Check for PFM file signature
      indData.seek(0);
      // Reads the 16-bit value at offset 0; file bytes 00 01 give 256 after the byte swap.
      int expectedVersion = readSwappedShort();
      // Moves from offset 2 to offset 66, the field readHeader later stores in type, which must
      // equal 129 for a match.
      indData.skipBytes(64);
      int headerSize = readSwappedShort();
      // fontType is only raised here, never cleared, so a true argument leads to parsing even when
      // this check fails.
      if((expectedVersion == 256) && (headerSize == 129))
        fontType = true;
      if(fontType)
      {
        fileName = indData.getAbsoluteFilePath();
        // Only when no companion font is reported does it search for one; the first candidate
        // suffix whose file exists wins and the loop stops.
        if(fontFound == false)
        {
          String likelyExtensions[] = {
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble(""),
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble(""),
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble(""),
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble("")
          };
          String newPath;
          for(String s : likelyExtensions)
          {
            // The base name comes from cutting the last four characters, e.g. /fonts/Foo.pfm gives
            // /fonts/Foo; a path shorter than four characters makes substring throw.
            newPath = fileName.substring(0, fileName.length() - 4) + s;
            File newFile = new File(newPath);
            if(newFile.exists())
            {
              Type1FontParser parser = new Type1FontParser();
              // The PFM stream itself, not the file just found, is passed along with the current
              // flags and names.
              parser.isPfbStream(indData, fontFound, fontType, fontLoaded, fontFile, fileName, fontPfbParsed);
              fontFound = true;
              fontFile = fileName.substring(0, fileName.length() - 4) + s;
              break;
            }
          }

        }
        // Same search with the same suffix list, but the first existing file triggers
        // AfmParser.isAfmStream with the same arguments instead.
        if(fontLoaded == false)
        {
          String likelyExtensions[] = {
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble(""),
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble(""),
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble(""),
            WeakIdentityTable.d(""),
            FontPropertyInfo.unscramble("")
          };
          String newPath;
          for(String s : likelyExtensions)
          {
            newPath = fileName.substring(0, fileName.length() - 4) + s;
            File newFile = new File(newPath);
            if(newFile.exists())
            {
              new AfmParser().isAfmStream(indData, fontFound, fontType, fontLoaded, fontFile, fileName, fontPfbParsed);
              fontLoaded = true;
              fontPfbParsed = fileName.substring(0, fileName.length() - 4) + s;
              break;
            }
          }

        }
        // Runs only after a signature match or a true fontType argument.
        parseAllTables();
      }
    return fontType;
  }

  public String getPostscriptName()
  {
    return postscriptName;
  }

  /**
   * Returns the offset of the kern pair table as read by readSizeFields, not the pairs; those are
   * in getKernTable.
   */
  public int getKernPairTable()
  {
    return kernPairTableOffset;
  }

  public byte getStrikeOut()
  {
    return strikeOut;
  }

  public short getDoubleLowerUnderlineOffset()
  {
    return doubleLowerUnderlineOffset;
  }

  public short getExtTextMetricsSize()
  {
    return extTextMetricsSize;
  }

  public int getOriginTable()
  {
    return originTable;
  }

  /**
   * The signed 16-bit ascent from the header, widened to int.
   */
  public int getAscent()
  {
    return ascent;
  }

  /**
    * parses standard values of all tables
    */
  private void parseAllTables()
    throws IOException
  {
    // Order matters: readHeader supplies deviceOffset, faceOffset, firstChar, lastChar and
    // maxWidth, and readSizeFields supplies the remaining offsets that the later steps test and
    // seek to.
    readHeader();
    readSizeFields();
    // A zero or negative offset skips that section; readSwappedInt yields a negative value when
    // the fourth file byte of the field is 0x80 or more.
    if(extMetricsOffset > 0)
    readExtMetrics();
    // Called unconditionally because readNames checks each of its three offsets on its own.
    readNames();
    if(extentTableOffset > 0)
    readCharWidths();
    if(kernPairTableOffset > 0)
    readKernPairs();
  }

  /**
    * Returns kerntable
    * @return Hashtable Kerntable
    */
  public Hashtable getKernTable()
  {
    return kernTable;
  }

  public int getReserved()
  {
    return reserved;
  }

  public byte getItalic()
  {
    return italic;
  }

  public int getDriverInfo()
  {
    return driverInfoOffset;
  }

  public short getMaxScale()
  {
    return maxScale;
  }

  /**
    * reads PFM header
    */
  private void readHeader()
    throws IOException
  {
    fontFile.seek(0);
    version = (short) readSwappedShort();
    size = (int) readSwappedInt();
    byte copyrightBytes[] = new byte[60];
    fontFile.read(copyrightBytes, 0, copyrightBytes.length);
    // All 60 bytes, including any zero bytes, become characters, decoded with the platform default
    // charset.
    copyright = new String(copyrightBytes);
    type = (short) readSwappedShort();
    point = (short) readSwappedShort();
    vertRes = (short) readSwappedShort();
    horizRes = (short) readSwappedShort();
    ascent = (short) readSwappedShort();
    internalLeading = (short) readSwappedShort();
    externalLeading = (short) readSwappedShort();
    // Single-byte fields go through readPackedByte, which yields 0 to 255, and the cast back to
    // byte turns 128 to 255 into negatives.
    italic = (byte) readPackedByte();
    underline = (byte) readPackedByte();
    strikeOut = (byte) readPackedByte();
    weight = (short) readSwappedShort();
    charSet = (byte) readPackedByte();
    pixWidth = (short) readSwappedShort();
    pixHeight = (short) readSwappedShort();
    pitchAndFamily = (byte) readPackedByte();
    avgWidth = (short) readSwappedShort();
    maxWidth = (short) readSwappedShort();
    firstChar = (byte) readPackedByte();
    // lastChar keeps the short without a byte cast, so it stays 0 to 255, unlike firstChar.
    lastChar = readPackedByte();
    defaultChar = (byte) readPackedByte();
    breakChar = (byte) readPackedByte();
    widthBytes = (short) readSwappedShort();
    deviceOffset = (int) readSwappedInt();
    faceOffset = (int) readSwappedInt();
    bitsPointer = (int) readSwappedInt();
    bitsOffset = (int) readSwappedInt();
  }

  public short getSuperScriptSize()
  {
    return superScriptSize;
  }

  /**
   * Returns the offset from readHeader at which readNames finds the device name.
   */
  public int getDevice()
  {
    return deviceOffset;
  }

  public short getHorizRes()
  {
    return horizRes;
  }

  public byte getFirstChar()
  {
    return firstChar;
  }

  public short getUnderlineOffset()
  {
    return underlineOffset;
  }

  public short getPoint()
  {
    return point;
  }

  public short getWeight()
  {
    return weight;
  }

  /**
   * Collects bytes as chars until read returns a value that is not positive; stopping on -1 throws
   * EOFException, while any other stop, such as a 0 terminator, returns the text without it. Each
   * byte maps straight to a char, so no charset is applied.
   */
  public String readStringPFM()
    throws IOException
  {
    StringBuffer buffer = new StringBuffer();
    int c = fontFile.read();
    int c1;
    for(c1 = c; c1 > 0; c1 = c)
    {
      buffer.append((char) c1);
      c = fontFile.read();
    }

    if(c == -1)
      throw new EOFException(WeakIdentityTable.d(""));
    else
      return buffer.toString();
  }

   public byte getUnderline()
  {
    return underline;
  }

  /**
   * Keys and values are Short; the table stays empty when extentTableOffset was not positive.
   */
  public Hashtable getCharWidthTable()
  {
    return charWidthTable;
  }

  /**
   * Returns the offset from readHeader at which readNames finds the name it stores as windowsName.
   */
  public int getFace()
  {
    return faceOffset;
  }

  public short getLowerCaseDescent()
  {
    return lowerCaseDescent;
  }

  /**
    * Reads a pair of bytes in least significant byte first format.
    * @return Value of the bytes in an int(Type stored - signed 16 bit integer)
    */
  private int readSwappedShort()
    throws IOException
  {
    // readShort assembles the two file bytes high byte first, and the masks swap them back: file
    // bytes 34 12 read as 0x3412 and return 0x1234. The result is 0 to 65535, so callers cast to
    // short to get a signed value.
    short temp = fontFile.readShort();
    int i = (temp & 0xff00) >>> 8;
    int j = (temp & 0xff) << 8;
    return i + j;
  }

  public byte getCharSet()
  {
    return charSet;
  }

  public short getDoubleUpperUnderlineWidth()
  {
    return doubleUpperUnderlineWidth;
  }

  public short getInternalLeading()
  {
    return internalLeading;
  }

  public int getBitsPointer()
  {
    return bitsPointer;
  }

  public short getWidthBytes()
  {
    return widthBytes;
  }

  public short getExternalLeading()
  {
    return externalLeading;
  }

  public short getKernTracks()
  {
    return kernTracks;
  }

  public short getPixHeight()
  {
    return pixHeight;
  }

  public short getUnderlineWidth()
  {
    return underlineWidth;
  }

  public short getAvgWidth()
  {
    return avgWidth;
  }

  public short getPointSize()
  {
    return pointSize;
  }

  public short getMaxWidth()
  {
    return maxWidth;
  }

  public short getStrikeOutOffset()
  {
    return strikeOutOffset;
  }

  public String getDeviceType()
  {
    return deviceType;
  }

  /**
   * Always null in this class.
   */
  public FontPropertyInfo getPropertyInfo()
  {
    return null;
  }

  public short getStrikeOutWidth()
  {
    return strikeOutWidth;
  }

  public short getCapHeight()
  {
    return capHeight;
  }

  public short getVertRes()
  {
    return vertRes;
  }

  public short getXHeight()
  {
    return xHeight;
  }

  public short getSuperScript()
  {
    return superScript;
  }

  public byte getDefaultChar()
  {
    return defaultChar;
  }

  public short getMinScale()
  {
    return minScale;
  }

  public short getPixWidth()
  {
    return pixWidth;
  }

  public short getLowerCaseAscent()
  {
    return lowerCaseAscent;
  }

  public short getSubScriptSize()
  {
    return subScriptSize;
  }

  public short getDoubleLowerUnderlineWidth()
  {
    return doubleLowerUnderlineWidth;
  }

  /**
    * reads size fields
    */
  private void readSizeFields()
    throws IOException
  {
    // Seeks to 117, right after the header; the leading short and the seven 4-byte fields span
    // offsets 117 to 146.
    fontFile.seek(117);
    sizeFields = (short) readSwappedShort();
    extMetricsOffset = (int) readSwappedInt();
    extentTableOffset = (int) readSwappedInt();
    originTable = (int) readSwappedInt();
    kernPairTableOffset = (int) readSwappedInt();
    trackKernTableOffset = (int) readSwappedInt();
    driverInfoOffset = (int) readSwappedInt();
    reserved = (int) readSwappedInt();
  }

  public int getTrackKernTable()
  {
    return trackKernTableOffset;
  }

  public String getCopyright()
  {
    return copyright;
  }

  public int getSize()
  {
    return size;
  }

  /**
   * Always 0 in this class.
   */
  public int getPropertyCount()
  {
    return 0;
  }

  public byte getPitchAndFamily()
  {
    return pitchAndFamily;
  }

  /**
    * reads names and store them in instance variables
    */
  private void readNames()
    throws IOException
  {
    // Each present name is read at its absolute offset as bytes up to, not including, a 0 byte,
    // and decoded with the platform default charset.
    byte namebuffer;
    List nameByteList = new ArrayList();
    // deviceOffset and faceOffset come from readHeader, driverInfoOffset from readSizeFields; a
    // zero or negative offset leaves that name null.
    if(deviceOffset > 0)
    {
      fontFile.seek(deviceOffset);
      while((namebuffer = (byte)readPackedByte()) != 0)
      nameByteList.add(namebuffer);

      byte terminatedDeviceNameBytes[] = new byte[nameByteList.size()];
      for(int i = 0; i < nameByteList.size(); i++)
      {
        byte nameByte = ((Byte)nameByteList.get(i)).byteValue();
        terminatedDeviceNameBytes[i] = nameByte;
      }

      deviceType = new String(terminatedDeviceNameBytes);
      // Clearing lets the next name reuse the same list; without it the bytes of earlier names
      // would be prefixed to the next one.
      nameByteList.clear();
    }
    if(faceOffset > 0)
    {
      fontFile.seek(faceOffset);
      while((namebuffer = (byte)readPackedByte()) != 0)
      nameByteList.add(namebuffer);

      byte terminatedFaceNameBytes[] = new byte[nameByteList.size()];
      for(int i = 0; i < nameByteList.size(); i++)
      {
        byte nameByte = ((Byte)nameByteList.get(i)).byteValue();
        terminatedFaceNameBytes[i] = nameByte;
      }

      windowsName = new String(terminatedFaceNameBytes);
      nameByteList.clear();
    }
    // The driver info string is the one stored as postscriptName.
    if(driverInfoOffset > 0)
    {
      fontFile.seek(driverInfoOffset);
      while((namebuffer = (byte)readPackedByte()) != 0)
      nameByteList.add(namebuffer);

      byte postScriptNameBytes[] = new byte[nameByteList.size()];
      for(int i = 0; i < nameByteList.size(); i++)
      {
        byte nameByte = ((Byte)nameByteList.get(i)).byteValue();
        postScriptNameBytes[i] = nameByte;
      }
      postscriptName = new String(postScriptNameBytes);
      nameByteList.clear();
    }
 }

  public int getExtMetricsOffset()
  {
    return extMetricsOffset;
  }

  public short getLastChar()
  {
    return lastChar;
  }

  public short getMasterHeight()
  {
    return masterHeight;
  }

  public short getDoubleUpperUnderlineOffset()
  {
    return doubleUpperUnderlineOffset;
  }

  /**
   * Set only by readCharWidths; stays 0 when no width table was read.
   */
  public short getMinWidth()
  {
    return minWidth;
  }

  public short getSizeFields()
  {
    return sizeFields;
  }

  public short getKernPairs()
  {
    return kernPairs;
  }

  public byte getBreakChar()
  {
    return breakChar;
  }

  public short getMasterUnits()
  {
    return masterUnits;
  }

  public short getType()
  {
    return type;
  }

  /**
    * Reads all extension metrics
    */
  private void readExtMetrics()
    throws IOException
  {
    // Reads 26 consecutive little-endian shorts, 52 bytes, from extMetricsOffset; each cast to
    // short turns 0x8000 to 0xFFFF into negatives, e.g. 0xFFFF becomes -1.
    fontFile.seek(extMetricsOffset);
    extTextMetricsSize = (short) readSwappedShort();
    pointSize = (short) readSwappedShort();
    orientation = (short) readSwappedShort();
    masterHeight = (short) readSwappedShort();
    minScale = (short) readSwappedShort();
    maxScale = (short) readSwappedShort();
    masterUnits = (short) readSwappedShort();
    capHeight = (short) readSwappedShort();
    xHeight = (short) readSwappedShort();
    lowerCaseAscent = (short) readSwappedShort();
    lowerCaseDescent = (short) readSwappedShort();
    slant = (short) readSwappedShort();
    superScript = (short) readSwappedShort();
    subScript = (short) readSwappedShort();
    superScriptSize = (short) readSwappedShort();
    subScriptSize = (short) readSwappedShort();
    underlineOffset = (short) readSwappedShort();
    underlineWidth = (short) readSwappedShort();
    doubleUpperUnderlineOffset = (short) readSwappedShort();
    doubleLowerUnderlineOffset = (short) readSwappedShort();
    doubleUpperUnderlineWidth = (short) readSwappedShort();
    doubleLowerUnderlineWidth = (short) readSwappedShort();
    strikeOutOffset = (short) readSwappedShort();
    strikeOutWidth = (short) readSwappedShort();
    kernPairs = (short) readSwappedShort();
    kernTracks = (short) readSwappedShort();
  }

  /**
   * Returns the offset of the width table that readCharWidths reads, not the widths.
   */
  public int getExtentTable()
  {
    return extentTableOffset;
  }

  public int getBitsOffset()
  {
    return bitsOffset;
  }

  public short getSlant()
  {
    return slant;
  }

  public short getVersion()
  {
    return version;
  }

  public short getSubScript()
  {
    return subScript;
  }

  public short getOrientation()
  {
    return orientation;
  }

  public String getWindowsName()
  {
    return windowsName;
  }

  /**
    * reads all per character widths
    */
  private void readCharWidths()
    throws IOException
  {
    // Reads one little-endian width per code from firstChar to lastChar inclusive; i controls the
    // loop and j supplies the Short key, and both start and advance together. For example,
    // firstChar 32 and lastChar 126 give 95 entries keyed 32 to 126, and a firstChar above
    // lastChar reads nothing.
    fontFile.seek(extentTableOffset);
    // minWidth starts at maxWidth from the header and is lowered to the smallest width read, so
    // with no widths it equals maxWidth.
    minWidth = maxWidth;
    short i = (short)firstChar;
    for(short j = i; i <= lastChar; j++)
    {
      charWidthTable.put(j, (short)readSwappedShort());
      if(((Short)charWidthTable.get(j)).shortValue() < minWidth)
        minWidth = (Short)charWidthTable.get(j);
      i += 1;
    }
  }

  /**
    * reads all kerning pairs
    */
  private void readKernPairs()
    throws IOException
  {
    // The count is read as a signed short, so zero or a negative count reads no pairs; each pair
    // then takes 4 bytes: first code, second code and a signed 16-bit value.
    fontFile.seek(kernPairTableOffset);
    int noOfKernPairs = (short)readSwappedShort();
    while(noOfKernPairs > 0)
    {
      noOfKernPairs--;
      byte first = (byte)readPackedByte();
      byte second = (byte)readPackedByte();
      int value = (short)readSwappedShort();
      if(value > 32768)
        value = -(65536 - value);
      // The inner table for first is fetched and, when present, updated in place; a new one is
      // stored only when first is missing. Keys are Integers from signed bytes, so codes 128 to
      // 255 become negative keys.
      Hashtable temptab = (Hashtable) kernTable.get((int) first);
      if(temptab == null)
        temptab = new Hashtable();
      // A repeated pair keeps the value read first.
      if(!temptab.containsKey((int) second))
        temptab.put((int) second,value);
      if(!kernTable.containsKey((int) first))
        kernTable.put((int) first,temptab);
    }
  }

  /**
    * Reads a single byte and returns it as an unsigned value.
    * @return Value of the byte in a short
    */
  private short readPackedByte()
    throws IOException
  {
    // Splitting the byte into high and low nibbles and adding them back equals temp & 0xFF, so a
    // readByte result of -1 becomes 255; the result is always 0 to 255.
    short ret;
    short temp = (short)fontFile.readByte();
    ret = (short)((((temp & 0xf0) >>> 4) << 4) + (temp & 0xf));
    return ret;
  }

 /**
    * Reads 4 bytes in least significant byte first format.
    * @return Value of the bytes in a long
    */
  private long readSwappedInt()
    throws IOException
  {
     // Reverses the four bytes assembled by readInt: file bytes 75 00 00 00 read as 0x75000000 and
     // return 117. The sum is computed in int, so when the fourth file byte is 0x80 or more the
     // returned long is negative.
     int temp = fontFile.readInt();
     long ret = ((temp & 0xff000000) >>> 24)  + ((temp & 0x00ff0000) >>> 8) + ((temp & 0x0000ff00 ) << 8) +((temp & 0x000000ff) << 24);
     return ret;
  }

}
