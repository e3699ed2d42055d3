/*
 * Reads font metrics from a CffInputStream in which words and dwords are stored least-significant
 * byte first, and fills private fields that the getters expose. parseFile first checks two header
 * words. It then looks for sibling files by replacing the last four characters of the metrics path
 * with each candidate suffix, and hands any file it finds to Type1FontParser or AfmParser. Finally
 * it runs parseAll. parseAll reads the fixed header from offset 0 and the offset block at 117,
 * then follows those offsets to the extended metrics, the zero-terminated names, the width table
 * and the kerning pairs. Every read goes through fontReader, which only parseFile sets.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.sf.retrotranslator.runtime.java.lang._Byte;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Short;

class PfmFontReader extends Type1Handler implements IType1PFM {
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

  private int device;

  private int face;

  private int bitsPointer;

  private int bitsOffset;

  private short sizeFields;

  private int extMetricsOffset;

  private int extentTable;

  private int originTable;

  private int kernPairTable;

  private int trackKernTable;

  private int driverInfo;

  private int reserved;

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

  private String deviceType;

  private String windowsName;

  private String postscriptName;

  private short extTextMetricsSize;

  private short minWidth;

  /**
   * Maps each character code (as a Short) to its width (as a Short), and is filled by
   * readCharWidths.
   */
  private Hashtable charWidthTable = new Hashtable();

  /**
   * Maps a first character (as an Integer) to an inner Hashtable, which maps a second character to
   * its signed kerning value.
   */
  private Hashtable kernTable = new Hashtable();

  private Method[] cachedMethods;

  CffInputStream fontReader;

  /**
   * Returns true when the header words match or when the caller already passed pfmExists as true.
   * A zero-length stream skips everything and returns the caller's pfmExists unchanged. The
   * sibling flags and paths assigned below are local parameter copies, so pfmExists is the only
   * result the caller receives.
   */
  boolean parseFile(CffInputStream fontInfoReader, boolean pfbExists,
                    boolean pfmExists, boolean afmExists, String pfbPath,
                    String pfmPath, String afmPath) throws IOException {
    // This must be stored first, because readWordLE, readDwordLE and every parse step read through
    // this field.
    fontReader = fontInfoReader;
    long fileLength = fontReader.length();
    int b1 = 0;
    int b2 = 0;
    if (fileLength > 0) {
      fontReader.seek(0);
      // b1 is the swapped word at offset 0. b2 is the swapped word at offset 66 (2 bytes read plus
      // 64 skipped), which readHeader later stores as type. The stream counts as a metrics file
      // only when these are 256 and 129.
      b1 = readWordLE();
      fontReader.skipBytes(64);
      b2 = readWordLE();
      if (b1 == 256 && b2 == 129)
        pfmExists = true;
      if (pfmExists) {
        // pfmPath is replaced with the stream's own path. The suffix search below drops its last
        // four characters, so a path shorter than four characters makes substring throw.
        pfmPath = fontReader.getAbsoluteFilePath();

        if (!pfbExists) {
          String[] ext = {_Arrays.G(""),
              FontFactory.decodeString(""),
              _Arrays.G(""),
              FontFactory.decodeString(""), _Arrays.G(""),
              FontFactory.decodeString(""),
              _Arrays.G(""),
              FontFactory.decodeString("")};

          // Suffixes are tried in order and the search stops at the first file that exists, so
          // earlier entries win when several siblings are present.
          for (String currentExt : ext) {

            File temp = new File(new StringBuffer().insert(0, pfmPath.substring(0,
                pfmPath.length() - 4)).append(
                currentExt).toString());
            if (temp.exists()) {

              Type1FontParser newT1font = new Type1FontParser(); 
              // The parser receives the metrics stream, not the file just found, and the flags
              // passed are their values before this hit is recorded.
              newT1font.isPfbStream(fontInfoReader, pfbExists, pfmExists,
                                    afmExists, pfbPath, pfmPath, afmPath);

              pfbExists = true;

              pfbPath = new StringBuffer().insert(0, pfmPath.substring(0,
                  pfmPath.length() - 4)).append(
                  currentExt).toString();

              break;
            }
          }

        }
        if (!afmExists) {
          String[] ext = {_Arrays.G(""),
              FontFactory.decodeString(""),
              _Arrays.G(""),
              FontFactory.decodeString(""), _Arrays.G(""),
              FontFactory.decodeString(""),
              _Arrays.G(""),
              FontFactory.decodeString("")};

          // This is the same search as above. It runs after the pfb search, so a pfb found there
          // is reflected in the pfbExists and pfbPath passed to AfmParser.
          for (String currentExt : ext) {

            File temp = new File(new StringBuffer().insert(0, pfmPath.substring(0,
                pfmPath.length() - 4)).append(
                currentExt).toString());
            if (temp.exists()) {
              AfmParser afmController = new AfmParser(); 
              
              afmController.isAfmStream(fontInfoReader, pfbExists, pfmExists, afmExists,
                                 pfbPath, pfmPath, afmPath);
              afmExists = true;
              afmPath = new StringBuffer().append(pfmPath.subSequence(0,
                  pfmPath.length() - 4)).append(
                  currentExt).toString();
              break;
            }
          }

        }

        // readHeader seeks back to 0 itself, so the stream position left by the signature check or
        // the sibling parsers does not matter.
        parseAll();
      }
    }

    return pfmExists;
  }
  

  /**
   * The header and offset block must be read first, because the later steps are chosen by offsets
   * stored there, and readCharWidths needs firstChar, lastChar and maxWidth from the header. A
   * zero or negative offset skips its table, leaving those fields at 0, null or an empty table.
   */
  private void parseAll() throws IOException {
    readHeader();
    readOffsets();

    if (extMetricsOffset > 0) {
      readExtMetrics();
    }
    readNames();
    if (extentTable > 0) {
      readCharWidths();
    }

    if (kernPairTable > 0) {
      readKernPairs();
    }
  }

  /**
   * Swaps the two bytes of the short returned by readShort, giving an unsigned value from 0 to
   * 65535. For example, a short of 0x0001 becomes 0x0100, which is 256. The masks discard the sign
   * extension of a negative short.
   */
  private int readWordLE() throws IOException {
    short in = fontReader.readShort();
    int out1 = (in & 0xff00) >>> 8;
    int out2 = (in & 0x00ff) << 8;
    return out1 + out2;
  }

  /**
   * Reverses the four bytes of the int returned by readInt; for example, 0x11223344 becomes
   * 0x44332211. Callers cast the long result back to int.
   */
  private long readDwordLE() throws IOException {
    int in = fontReader.readInt();
    int byte3 = (in & 0x0000ff00) << 8;
    int byte2 = (in & 0x00ff0000) >>> 8;
    int byte0 = (in & 0x000000ff) << 24;
    return (long) ((in & 0xff000000) >>> 24) +
                  (long) byte2 +
                  (long) byte3 +
                  (long) byte0;
  }

  /**
   * The shift-and-add reassembles the byte's low eight bits, so the result is the byte as an
   * unsigned value from 0 to 255; for example, byte -1 gives 255.
   */
  private short readSwappedByte() throws IOException {
    short in = fontReader.readByte();
    return (short) ( ( ( (in & 0x00f0) >>> 4) << 4) + (in & 0x000f));
  }

  private void readHeader() throws IOException {
    fontReader.seek(0);
    this.version = (short) readWordLE();
    this.size = (int) readDwordLE();
    int arraySize=60;
    byte[] buffer = new byte[arraySize];
    // All 60 bytes become part of the string, including any zero bytes, and they are decoded with
    // the platform default charset.
    fontReader.read(buffer, 0, buffer.length);
    this.copyright = new String(buffer);
    this.type = (short) readWordLE();
    this.point = (short) readWordLE();
    this.vertRes = (short) readWordLE();
    this.horizRes = (short) readWordLE();
    this.ascent = (short) readWordLE();
    this.internalLeading = (short) readWordLE();
    this.externalLeading = (short) readWordLE();
    this.italic = (byte) readSwappedByte();
    this.underline = (byte) readSwappedByte();
    this.strikeOut = (byte) readSwappedByte();
    this.weight = (short) readWordLE();
    this.charSet = (byte) readSwappedByte();
    this.pixWidth = (short) readWordLE();
    this.pixHeight = (short) readWordLE();
    this.pitchAndFamily = (byte) readSwappedByte();
    this.avgWidth = (short) readWordLE();
    this.maxWidth = (short) readWordLE();
    this.firstChar = (byte) readSwappedByte();
    // This is kept as a short so a value from 128 to 255 stays positive as the upper bound of the
    // width loop.
    this.lastChar = readSwappedByte();
    this.defaultChar = (byte) readSwappedByte();
    this.breakChar = (byte) readSwappedByte();
    this.widthBytes = (short) readWordLE();
    this.device = (int) readDwordLE();
    this.face = (int) readDwordLE();
    this.bitsPointer = (int) readDwordLE();
    this.bitsOffset = (int) readDwordLE();
  }

  /**
   * Seven dwords follow the 2-byte sizeFields, so this block ends at offset 147. Each nonzero
   * offset is an absolute file position that a later step seeks to.
   */
  private void readOffsets() throws IOException {
    fontReader.seek(117);
    this.sizeFields = (short) readWordLE(); 
    this.extMetricsOffset = (int) readDwordLE(); 
    this.extentTable = (int) readDwordLE(); 
    this.originTable = (int) readDwordLE(); 
    this.kernPairTable = (int) readDwordLE(); 
    this.trackKernTable = (int) readDwordLE(); 
    this.driverInfo = (int) readDwordLE(); 
    this.reserved = (int) readDwordLE(); 
  }

  /**
   * Reads up to three zero-terminated strings at the absolute offsets device, face and driverInfo,
   * decoding each with the platform default charset. An offset of 0 skips its string, leaving that
   * field null.
   */
  private void readNames() throws IOException {
    final int cSystem = 0;
    final int cSuffix = 0;
    // One list is shared by all three strings, so it is cleared after each string is built.
    List<Byte> temp = new ArrayList<Byte>();
    if (device > cSystem) {
      fontReader.seek(device); 
      byte in = (byte) readSwappedByte(); 
      while (in != cSuffix) {
        temp.add(_Byte.valueOf( (byte) in)); 
        in = (byte) readSwappedByte(); 
      }
      byte[] buffer = new byte[temp.size()];
      for (int i = 0; i < temp.size(); i++) {
        buffer[i] = ( (Byte) temp.get(i)).byteValue();
      }
      deviceType = new String(buffer); 
      temp.clear();
    }
    if (face > cSystem) {
      fontReader.seek(face); 
      byte in = (byte) readSwappedByte(); 
      while (in != cSuffix) {
        temp.add(_Byte.valueOf( (byte) in)); 
        in = (byte) readSwappedByte(); 
      }
      byte[] buffer = new byte[temp.size()];
      for (int i = 0; i < temp.size(); i++) {
        buffer[i] = ( (Byte) temp.get(i)).byteValue();
      }
      windowsName = new String(buffer); 
      temp.clear();
    }
    if (driverInfo > cSystem) {
      fontReader.seek(driverInfo); 
      byte in = (byte) readSwappedByte(); 
      while (in != cSuffix) {
        temp.add(_Byte.valueOf( (byte) in)); 
        in = (byte) readSwappedByte(); 
      }
      byte[] buffer = new byte[temp.size()];
      for (int i = 0; i < temp.size(); i++) {
        buffer[i] = ( (Byte) temp.get(i)).byteValue();
      }
      postscriptName = new String(buffer); 
      temp.clear();
    }
  }

  /**
   * Reads 26 consecutive words starting at extMetricsOffset. Each is cast to short, so a value
   * above 32767 becomes negative.
   */
  private void readExtMetrics() throws IOException {
    fontReader.seek(extMetricsOffset); 
    this.extTextMetricsSize = (short) readWordLE(); 
    this.pointSize = (short) readWordLE(); 
    this.orientation = (short) readWordLE(); 
    this.masterHeight = (short) readWordLE(); 
    this.minScale = (short) readWordLE(); 
    this.maxScale = (short) readWordLE(); 
    this.masterUnits = (short) readWordLE(); 
    this.capHeight = (short) readWordLE(); 
    this.xHeight = (short) readWordLE(); 
    this.lowerCaseAscent = (short) readWordLE(); 
    this.lowerCaseDescent = (short) readWordLE(); 
    this.slant = (short) readWordLE(); 
    this.superScript = (short) readWordLE(); 
    this.subScript = (short) readWordLE(); 
    this.superScriptSize = (short) readWordLE(); 
    this.subScriptSize = (short) readWordLE(); 
    this.underlineOffset = (short) readWordLE(); 
    this.underlineWidth = (short) readWordLE(); 
    this.doubleUpperUnderlineOffset = (short) readWordLE(); 
    this.doubleLowerUnderlineOffset = (short) readWordLE(); 
    this.doubleUpperUnderlineWidth = (short) readWordLE(); 
    this.doubleLowerUnderlineWidth = (short) readWordLE(); 
    this.strikeOutOffset = (short) readWordLE(); 
    this.strikeOutWidth = (short) readWordLE(); 
    this.kernPairs = (short) readWordLE(); 
    this.kernTracks = (short) readWordLE(); 
  }

  /**
   * Reads one word per code from firstChar through lastChar, consecutively from extentTable,
   * stores each width and tracks the smallest. For example, firstChar 32 and lastChar 126 read 95
   * words; with maxWidth 1000 and a smallest width of 250, minWidth ends at 250.
   */
  private void readCharWidths() throws IOException {
    fontReader.seek(extentTable); 
    // minWidth starts at maxWidth so that any smaller width lowers it. When the width table is
    // skipped, minWidth stays 0.
    this.minWidth = (short) this.maxWidth;
    for (short i = (short) firstChar; i <= lastChar; i++) {
      charWidthTable.put(_Short.valueOf(i), _Short.valueOf((short) readWordLE()));
      if ( ( (Short) charWidthTable.get(_Short.valueOf(i))).shortValue() < minWidth)
        this.minWidth = ( (Short) charWidthTable.get(_Short.valueOf(i))).shortValue();
    }
  }

  /**
   * Reads a count word, then that many 4-byte records, each holding a first byte, a second byte
   * and a word, and files each record under kernTable[first][second]. The count and the value are
   * cast to short: a value word of 0xFFF6 becomes -10, and a count above 32767 turns negative so
   * no records are read.
   */
  private void readKernPairs() throws IOException {
    fontReader.seek(kernPairTable); 
    int kernPairsCount = (short) readWordLE(); 
    while (kernPairsCount > 0) {
      kernPairsCount--;
      byte firstChar = (byte) readSwappedByte();
      byte secondChar = (byte) readSwappedByte();
      int kernValue = (short) readWordLE();
      if (kernValue > 0x8000)
        kernValue = - (0x10000 - kernValue);
      // Looks up the inner table already filed for this first character, so pairs that share a
      // first character land in the same table.
      Hashtable tempHashTable = (Hashtable) kernTable.get(_Integer.valueOf(firstChar));
      if (tempHashTable == null) {
        tempHashTable = new Hashtable();
      }

      if (!tempHashTable.contains(_Integer.valueOf(secondChar))) {
        tempHashTable.put(_Integer.valueOf(secondChar), _Integer.valueOf(kernValue));
      }

      if (!kernTable.contains(_Integer.valueOf(firstChar))) {
        kernTable.put(_Integer.valueOf(firstChar), tempHashTable);
      }
    }
  }

  /**
   * Reads single bytes until a zero byte, mapping each byte straight to the char with the same
   * code. If read returns -1 before a zero byte, it throws EOFException; any other negative value
   * ends the string without an error.
   */
  public String readStringPFM() throws IOException {
    int c;
    StringBuffer buffer = new StringBuffer();
    c = fontReader.read();
    while (c > 0) {
      buffer.append( (char) c);
      c = fontReader.read();
    }
    if (c == -1)
      throw new EOFException(_Arrays.G(""));
    return buffer.toString();
  }

  public int getSize() {
    return this.size;
  }

  public short getVertRes() {
    return this.vertRes;
  }

  public int getOriginTable() {
    return this.originTable;
  }

  public short getWidthBytes() {
    return this.widthBytes;
  }

  public int getBitsPointer() {
    return this.bitsPointer;
  }

  public int getBitsOffset() {
    return this.bitsOffset;
  }

  public short getSizeFields() {
    return this.sizeFields;
  }

  public int getKernPairTable() {
    return this.kernPairTable;
  }

  public int getTrackKernTable() {
    return this.trackKernTable;
  }

  public int getDriverInfo() {
    return this.driverInfo;
  }

  public int getReserved() {
    return this.reserved;
  }

  public short getKernPairs() {
    return this.kernPairs;
  }

  public short getKernTracks() {
    return this.kernTracks;
  }

  public short getMinWidth() {
    return this.minWidth;
  }

  public Hashtable getKernTable() {
    return kernTable;
  }

  public Hashtable getCharWidthTable() {
    return charWidthTable;
  }

  public short getLowerCaseAscent() {
    return this.lowerCaseAscent;
  }

  public short getLowerCaseDescent() {
    return this.lowerCaseDescent;
  }

  public short getXHeight() {
    return this.xHeight;
  }

  public short getSlant() {
    return this.slant;
  }

  /**
   * Fixed result: this reader reports no properties, and getPropertyInfo returns null.
   */
  public int getPropertyCount() {
    return 0;
  }

  public FontPropertyInfo getPropertyInfo() {
    return null;
  }

  public short getMasterUnits() {
    return masterUnits;
  }

  public short getDoubleLowerUnderlineOffset() {
    return doubleLowerUnderlineOffset;
  }

  public short getDoubleUpperUnderlineOffset() {
    return doubleUpperUnderlineOffset;
  }

  public short getStrikeOutOffset() {
    return strikeOutOffset;
  }

  public short getStrikeOutWidth() {
    return strikeOutWidth;
  }

  public short getWeight() {
    return weight;
  }

  public int getFace() {
    return face;
  }

  public int getDevice() {
    return device;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public short getExternalLeading() {
    return externalLeading;
  }

  public short getInternalLeading() {
    return internalLeading;
  }

  public String getWindowsName() {
    return windowsName;
  }

  public byte getPitchAndFamily() {
    return pitchAndFamily;
  }

  public String getPostscriptName() {
    return postscriptName;
  }

public String getCopyright() {
	  return copyright;
}

public int getExtMetricsOffset() {
	  return extMetricsOffset;
}

public int getExtentTable() {
	  return extentTable;
}

public short getType() {
	  return type;
}

public short getVersion() {
	  return version;
}

public short getHorizRes() {	  
	  return horizRes;
}

public short getPoint() {  
	  return point;
}

/**
 * Widens the stored short, so a negative ascent stays negative.
 */
public int getAscent() {
	  return ascent;
}

public byte getItalic() {
  return italic;
}

public byte getUnderline() {
	  return underline;
}

public byte getStrikeOut() {
	  return strikeOut;
}

public byte getCharSet() {
	  return charSet;
}

public short getPixWidth() {
	return pixWidth;
}

public short getPixHeight() {  
	  return pixHeight;
}

public short getAvgWidth() {
	  return avgWidth;
}

public short getMaxWidth() {
	  return maxWidth;
}

public byte getFirstChar() {  
	  return firstChar;
}

public short getLastChar() {
	  return lastChar;
}

public byte getDefaultChar() {  
	  return defaultChar;
}

public byte getBreakChar() {
	  return breakChar;
}

public short getExtTextMetricsSize() {
	  return extTextMetricsSize;
}

public short getPointSize() {  
  return pointSize;
}

public short getOrientation() {  
  return orientation;
}

public short getMasterHeight() {
	  return masterHeight;
}

public short getMinScale() {
	  return minScale;
}

public short getMaxScale() {
	  return maxScale;
}

public short getCapHeight() {
  return capHeight;
}

public short getSuperScript() {
return superScript;
}

public short getSubScript() {
	  return subScript;
}

public short getSuperScriptSize() {
	  return superScriptSize;
}

public short getSubScriptSize() {
	  return subScriptSize;
}

public short getUnderlineOffset() {
	  return underlineOffset;
}

public short getUnderlineWidth() {
	  return underlineWidth;
}

public short getDoubleUpperUnderlineWidth() {
	  return doubleUpperUnderlineWidth;
}

public short getDoubleLowerUnderlineWidth() {
	  return doubleLowerUnderlineWidth;
}
}
