/*
 * Parses a PFM font metrics file from a CffInputStream into fields that the getters expose. parse
 * checks the header signature, may hand companion files found beside the PFM to Type1FontParser
 * and AfmParser, and then calls parseTables. parseTables reads the fixed header at offset 0 and
 * the extension fields at offset 117, then follows their offsets to the extended metrics, the name
 * strings, the width table and the kerning pairs. Multi-byte values pass through readWord and
 * readDword, which reverse byte order. The stream is kept in fontFile, and the getters return
 * meaningful values only after parse has detected a PFM.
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

class PFMReader
    extends Type1Handler
    implements IType1PFM
{

    /**
     * Returns a string of the same length whose characters are XORed working backward from the
     * last one: the last character with m, the one before it with k, and so on alternating;
     * because XOR undoes itself, passing the result through again gives the input back.
     */
    public static String decodeString(String s)
    {
        int i = (2 ^ 5) << 4 ^ 3;
        int k = (3 ^ 5) << 4 ^ 5;
        int m = 4 << 4 ^ 3 << 1;
        char chars[] = new char[s.length()];
        int j;
        // Each pass handles two characters, and the break after the first stops an odd-length
        // string once index 0 is done: for length 3, index 2 takes m, index 1 takes k, index 0
        // takes m, and then j is below zero.
        for(int i1 = j = chars.length - 1; j >= 0;)
        {
            int l;
            chars[l = j--] = (char)(s.charAt(l) ^ m);
            if(j < 0)
                break;
            int j1;
            chars[j1 = j--] = (char)(s.charAt(j1) ^ k);
        }

        return new String(chars);
    }

    PFMReader()
    {
    }

    public int getAscent()
    {
        return ascent;
    }

    public int getBitsOffset()
    {
        return bitsOffset;
    }

    public int getBitsPointer()
    {
        return bitsPointer;
    }

    public byte getBreakChar()
    {
        return breakChar;
    }

    public short getCapHeight()
    {
        return capHeight;
    }

    public byte getCharSet()
    {
        return charSet;
    }

    public FontPropertyInfo getPropertyInfo()
    {
        return null;
    }

    /**
     * Returns the internal table itself, so a caller's changes alter this reader's widths.
     */
    public Hashtable getCharWidthTable()
    {
        return charWidthTable;
    }

    public String getCopyright()
    {
        return copyright;
    }

    public byte getDefaultChar()
    {
        return defaultChar;
    }

    public int getDevice()
    {
        return device;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public short getDoubleLowerUnderlineOffset()
    {
        return doubleLowerUnderlineOffset;
    }

    public short getDoubleLowerUnderlineWidth()
    {
        return doubleLowerUnderlineWidth;
    }

    public short getDoubleUpperUnderlineOffset()
    {
        return doubleUpperUnderlineOffset;
    }

    public short getDoubleUpperUnderlineWidth()
    {
        return doubleUpperUnderlineWidth;
    }

    public int getExtentTable()
    {
        return extentTable;
    }

    public int getExtMetricsOffset()
    {
        return extMetricsOffset;
    }

    public short getExtTextMetricsSize()
    {
        return extTextMetricsSize;
    }

    public short getExternalLeading()
    {
        return externalLeading;
    }

    public int getFace()
    {
        return face;
    }

    public byte getFirstChar()
    {
        return firstChar;
    }

    public int getPropertyCount()
    {
        return 0;
    }

    public short getHorizRes()
    {
        return horizRes;
    }

    public short getInternalLeading()
    {
        return internalLeading;
    }

    public byte getItalic()
    {
        return italic;
    }

    public short getKernPairs()
    {
        return kernPairs;
    }

    public int getKernPairTable()
    {
        return kernPairTable;
    }

    public short getKernTracks()
    {
        return kernTracks;
    }

    public short getLastChar()
    {
        return lastChar;
    }

    public short getLowerCaseAscent()
    {
        return lowerCaseAscent;
    }

    public short getLowerCaseDescent()
    {
        return lowerCaseDescent;
    }

    public short getMasterHeight()
    {
        return masterHeight;
    }

    public short getMasterUnits()
    {
        return masterUnits;
    }

    public short getMaxScale()
    {
        return maxScale;
    }

    public short getMaxWidth()
    {
        return maxWidth;
    }

    public short getMinScale()
    {
        return minScale;
    }

    public short getMinWidth()
    {
        return minWidth;
    }

    public short getOrientation()
    {
        return orientation;
    }

    public int getOriginTable()
    {
        return originTable;
    }

    public short getPixHeight()
    {
        return pixHeight;
    }

    public short getPixWidth()
    {
        return pixWidth;
    }

    public short getPoint()
    {
        return point;
    }

    public short getPointSize()
    {
        return pointSize;
    }

    public short getSubScriptSize()
    {
        return subScriptSize;
    }

    public short getVertRes()
    {
        return vertRes;
    }

    public byte getPitchAndFamily()
    {
        return pitchAndFamily;
    }

    public int getReserved()
    {
        return reserved;
    }

    public short getSizeFields()
    {
        return sizeFields;
    }

    public short getSlant()
    {
        return slant;
    }

    public byte getStrikeOut()
    {
        return strikeOut;
    }

    public short getStrikeOutOffset()
    {
        return strikeOutOffset;
    }

    public short getStrikeOutWidth()
    {
        return strikeOutWidth;
    }

    public short getSubScript()
    {
        return subScript;
    }

    public short getSuperScript()
    {
        return superScript;
    }

    public short getSuperScriptSize()
    {
        return superScriptSize;
    }

    public int getTrackKernTable()
    {
        return trackKernTable;
    }

    /**
     * deviceType, windowsName and postscriptName are zero-terminated strings read by readStrings;
     * each stays null when its offset is zero.
     */
    private String deviceType;

    private String windowsName;

    private String postscriptName;

    /**
     * Built from the fixed 60 bytes that follow the size field, so any zero bytes past the text
     * remain in the string as NUL characters.
     */
    private String copyright;

    private short version;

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

    /**
     * Held as a short, unlike firstChar, so a last code of 255 stays positive and can serve as the
     * upper bound in readGlyphWidths.
     */
    private short lastChar;

    private byte defaultChar;

    private byte breakChar;

    private short widthBytes;

    /**
     * device, face, bitsPointer and bitsOffset are the last four dwords of the fixed header;
     * device and face are also used as offsets to strings, with zero meaning none.
     */
    private int device;

    private int face;

    private int bitsPointer;

    private int bitsOffset;

    private int size;

    private int extMetricsOffset;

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

    /**
     * These offsets are read by readHeaderFields; when extentTable or kernPairTable is zero or
     * less, parseTables skips the section it points to.
     */
    private int extentTable;

    private int originTable;

    private int kernPairTable;

    private int trackKernTable;

    /**
     * readStrings also uses this as the offset of the string stored in postscriptName.
     */
    private int driverInfo;

    private int reserved;

    /**
     * Derived rather than read: the smallest width in charWidthTable, starting from maxWidth.
     */
    private short minWidth;

    private short sizeFields;

    private Method methods[];

    /**
     * Maps each Short character code from firstChar to lastChar to its Short width; stays empty
     * when there is no extent table.
     */
    private Hashtable charWidthTable = new Hashtable();

    /**
     * Maps the Integer first code of a kerning pair to a Hashtable from Integer second code to
     * Integer amount.
     */
    private Hashtable kernTable = new Hashtable();

    /**
     * Set by parse and read by every reader method; the section readers seek to their offset
     * first, so they don't depend on where an earlier read stopped, while readStringPFM reads from
     * the current position.
     */
    CffInputStream fontFile;

    public short getAvgWidth()
    {
        return avgWidth;
    }

    public int getDriverInfo()
    {
        return driverInfo;
    }

    private void readFileHeader()
        throws IOException
    {
        fontFile.seek(0L);
        version = (short)readWord();
        size = (int)readDword();
        byte copyrightBytes[] = new byte[60];
        fontFile.read(copyrightBytes, 0, copyrightBytes.length);
        copyright = new String(copyrightBytes);
        type = (short)readWord();
        point = (short)readWord();
        vertRes = (short)readWord();
        horizRes = (short)readWord();
        ascent = (short)readWord();
        internalLeading = (short)readWord();
        externalLeading = (short)readWord();
        italic = (byte)readPackedByte();
        underline = (byte)readPackedByte();
        strikeOut = (byte)readPackedByte();
        weight = (short)readWord();
        charSet = (byte)readPackedByte();
        pixWidth = (short)readWord();
        pixHeight = (short)readWord();
        pitchAndFamily = (byte)readPackedByte();
        avgWidth = (short)readWord();
        maxWidth = (short)readWord();
        firstChar = (byte)readPackedByte();
        lastChar = readPackedByte();
        defaultChar = (byte)readPackedByte();
        breakChar = (byte)readPackedByte();
        widthBytes = (short)readWord();
        device = (int)readDword();
        face = (int)readDword();
        bitsPointer = (int)readDword();
        bitsOffset = (int)readDword();
    }

    /**
     * Returns whether the stream is a PFM, either because the caller passed isPfm as true or
     * because the header check below passes; companion files are searched and tables parsed only
     * in that case. The flags and paths are parameters, so changes made to them here reach only
     * the later calls in this method.
     */
    boolean parse(CffInputStream stream, boolean fontProgramLoaded, boolean isPfm, boolean afmLoaded, String fontProgramPath, String pfmPath, String afmPath)
        throws IOException
    {
        fontFile = stream;
        byte content[] = new byte[(int)fontFile.length()];
        byte contentCopy[] = new byte[(int)fontFile.length()];
        // An empty stream skips all reading and returns isPfm as it was passed in.
        if(content != null && content.length > 0)
        {
            fontFile.seek(0L);
            int i = readWord();
            // After the two-byte word the stream is at offset 2, so skipping 64 bytes puts the
            // next word at offset 66.
            fontFile.skipBytes(64);
            int k = readWord();
            // version 0x100 at offset 0 and type 0x81 at offset 66 mark a PFM header
            if(i == 256 && k == 129)
                isPfm = true;
            if(isPfm)
            {
                // This path serves as the base for companion file names: its last four characters
                // are replaced by each suffix, so a path ending in font.pfm yields font plus the
                // suffix; the path must be at least four characters long or substring throws.
                pfmPath = fontFile.getAbsoluteFilePath();
                // Skipped when the caller has already loaded the font program.
                if(!fontProgramLoaded)
                {
                    String suffixes[] = {
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m("")),
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m("")),
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m("")),
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m(""))
                    };
                    // load the first companion file found next to this one
                    for(int j = 0; j < suffixes.length; j++)
                    {
                        File file = new File(pfmPath.substring(0, pfmPath.length() - 4) + suffixes[j]);
                        if(file.exists())
                        {
                            Type1FontParser reader = new Type1FontParser();
                            reader.isPfbStream(fontFile, fontProgramLoaded, isPfm, afmLoaded, fontProgramPath, pfmPath, afmPath);
                            // Because the flag is set here, the AFM parser call below sees the
                            // font program as loaded.
                            fontProgramLoaded = true;
                            fontProgramPath = pfmPath.substring(0, pfmPath.length() - 4) + suffixes[j];
                            break;
                        }
                    }
                }
                // Searched the same way as the font program; the first file that exists is used,
                // and the remaining suffixes are not tried.
                if(!afmLoaded)
                {
                    String suffixes[] = {
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m("")),
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m("")),
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m("")),
                        decodeString(FontPropertyInfo.decodeText("")), decodeString(IllegalFormatException_.m(""))
                    };
                    for(int j = 0; j < suffixes.length; j++)
                    {
                        File file2 = new File(pfmPath.substring(0, pfmPath.length() - 4) + suffixes[j]);
                        if(file2.exists())
                        {
                            AfmParser afmreader = new AfmParser();
                            afmreader.isAfmStream(fontFile, fontProgramLoaded, isPfm, afmLoaded, fontProgramPath, pfmPath, afmPath);
                            afmLoaded = true;
                            afmPath = pfmPath.substring(0, pfmPath.length() - 4) + suffixes[j];
                            break;
                        }
                    }
                }
                // parseTables reseeks to offset 0, so the position left by the header check and by
                // the companion calls doesn't matter.
                parseTables();
            }
        }
        return isPfm;
    }

    /**
     * Reads the extension fields that start at offset 117, right after bitsOffset: a word for
     * sizeFields, then seven dwords, from extMetricsOffset at 119 through reserved at 143.
     */
    private void readHeaderFields()
        throws IOException
    {
        fontFile.seek(117L);
        sizeFields = (short)readWord();
        extMetricsOffset = (int)readDword();
        extentTable = (int)readDword();
        originTable = (int)readDword();
        kernPairTable = (int)readDword();
        trackKernTable = (int)readDword();
        driverInfo = (int)readDword();
        reserved = (int)readDword();
    }

    /**
     * The two fixed blocks come first because every later step takes its offset from them; each
     * optional section then seeks to its own offset, and a zero offset skips it, leaving its
     * fields at their defaults.
     */
    private void parseTables()
        throws IOException
    {
        readFileHeader();
        readHeaderFields();
        if(extMetricsOffset > 0)
            readExtMetrics();
        readStrings();
        if(extentTable > 0)
            readGlyphWidths();
        if(kernPairTable > 0)
            readKernPairs();
    }

    // reads one byte as an unsigned value
    private short readPackedByte()
        throws IOException
    {
        short value = (short)fontFile.readByte();
        // Splitting the value into its high and low four bits and adding them back keeps only the
        // low eight bits: a byte read as -1 (0xFFFF as a short) becomes 0xF0 + 0xF = 255, so
        // results always fall between 0 and 255.
        value = (short)(((value & 0xf0) >>> 4 << 4) + (value & 0xf));
        return value;
    }

    // reads an unsigned little-endian 16-bit value
    private int readWord()
        throws IOException
    {
        short value = fontFile.readShort();
        // Swaps the two bytes of the value read: a short of 0x3412 gives 0x34 + 0x1200 = 0x1234;
        // masking first keeps the result between 0 and 65535 even when the short is negative.
        int i = (value & 0xff00) >>> 8;
        return ((value & 0xff) << 8) + i;
    }

    // reads a little-endian 32-bit value
    private long readDword()
        throws IOException
    {
        int i = fontFile.readInt();
        // Reverses the four bytes: an int of 0x78563412 gives 0x78 + 0x5600 + 0x340000 +
        // 0x12000000 = 0x12345678.
        long l = (i & 0xff000000) >>> 24;
        l += ((i & 0xff0000) >>> 8);
        l += ((i & 0xff00) << 8);
        l += ((i & 0xff) << 24);
        return l;
    }

    /**
     * Reads one word per code from firstChar through lastChar, starting at extentTable: with
     * firstChar 32 and lastChar 34, three widths are stored under codes 32, 33 and 34. minWidth
     * starts at maxWidth and drops to any smaller width read, so it never exceeds maxWidth.
     */
    private void readGlyphWidths()
        throws IOException
    {
        fontFile.seek(extentTable);
        minWidth = maxWidth;
        for(int i = (short)firstChar; i <= lastChar; i++)
        {
            charWidthTable.put(_Short.valueOf((short)i), _Short.valueOf((short)readWord()));
            if(((Short)charWidthTable.get(_Short.valueOf((short)i))).shortValue() < minWidth)
                minWidth = ((Short)charWidthTable.get(_Short.valueOf((short)i))).shortValue();
        }

    }

    /**
     * Reads 26 consecutive words from extMetricsOffset in fixed order, from extTextMetricsSize to
     * kernTracks; readKernPairs does not use kernPairs, taking its count from the first word at
     * kernPairTable instead.
     */
    private void readExtMetrics()
        throws IOException
    {
        fontFile.seek(extMetricsOffset);
        extTextMetricsSize = (short)readWord();
        pointSize = (short)readWord();
        orientation = (short)readWord();
        masterHeight = (short)readWord();
        minScale = (short)readWord();
        maxScale = (short)readWord();
        masterUnits = (short)readWord();
        capHeight = (short)readWord();
        xHeight = (short)readWord();
        lowerCaseAscent = (short)readWord();
        lowerCaseDescent = (short)readWord();
        slant = (short)readWord();
        superScript = (short)readWord();
        subScript = (short)readWord();
        superScriptSize = (short)readWord();
        subScriptSize = (short)readWord();
        underlineOffset = (short)readWord();
        underlineWidth = (short)readWord();
        doubleUpperUnderlineOffset = (short)readWord();
        doubleLowerUnderlineOffset = (short)readWord();
        doubleUpperUnderlineWidth = (short)readWord();
        doubleLowerUnderlineWidth = (short)readWord();
        strikeOutOffset = (short)readWord();
        strikeOutWidth = (short)readWord();
        kernPairs = (short)readWord();
        kernTracks = (short)readWord();
    }

    public String getWindowsName()
    {
        return windowsName;
    }

    public short getType()
    {
        return type;
    }

    public short getUnderlineOffset()
    {
        return underlineOffset;
    }

    public short getUnderlineWidth()
    {
        return underlineWidth;
    }

    public byte getUnderline()
    {
        return underline;
    }

    public String getPostscriptName()
    {
        return postscriptName;
    }

    public int getSize()
    {
        return size;
    }

    public short getVersion()
    {
        return version;
    }

    public short getXHeight()
    {
        return xHeight;
    }

    /**
     * Reads a word count at kernPairTable, then that many four-byte records of first code, second
     * code and a word amount, and groups them in kernTable by first code.
     */
    private void readKernPairs()
        throws IOException
    {
        fontFile.seek(kernPairTable);
        for(int i = (short)readWord(); i > 0;)
        {
            i--;
            byte first = (byte)readPackedByte();
            byte second = (byte)readPackedByte();
            // The short cast turns the unsigned word into a signed amount: 0xFFB0 becomes -80.
            int amount = (short)readWord();
            if(amount > 0x8000)
                amount = -(65536 - amount);
            // The inner table is fetched before the pair is added and stored only if missing, so
            // later pairs with the same first code go into the table already in kernTable, and a
            // repeated first and second pair keeps its first amount.
            Hashtable hashtable = (Hashtable)kernTable.get(_Integer.valueOf(first));
            if(hashtable == null)
                hashtable = new Hashtable();
            if(!hashtable.containsKey(_Integer.valueOf(second)))
                hashtable.put(_Integer.valueOf(second), _Integer.valueOf(amount));
            if(!kernTable.containsKey(_Integer.valueOf(first)))
                kernTable.put(_Integer.valueOf(first), hashtable);
        }

    }

    /**
     * Returns the internal table itself, not a copy.
     */
    public Hashtable getKernTable()
    {
        return kernTable;
    }

    /**
     * Reads bytes from the current position, taking each as one char, up to a zero byte, which
     * ends the string and is consumed: bytes 0x41 0x42 0x00 return "AB". Reaching end of stream
     * first throws EOFException rather than returning a partial string.
     */
    public String readStringPFM()
        throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        int i = fontFile.read();
        int j;
        for(j = i; j > 0; j = i)
        {
            buffer.append((char)i);
            i = fontFile.read();
        }

        if(j == -1)
            throw new EOFException(decodeString(FontPropertyInfo.decodeText("")));
        else
            return buffer.toString();
    }

    /**
     * Reads up to three zero-terminated byte strings, at the device, face and driverInfo offsets,
     * into deviceType, windowsName and postscriptName; one list is shared by all three, so it is
     * cleared after each string.
     */
    private void readStrings()
        throws IOException
    {
        List list = new ArrayList();
        if(device > 0)
        {
            fontFile.seek(device);
            byte value;
            // Stops at the zero byte, which is not kept; a string whose first byte is zero becomes
            // an empty string rather than null.
            while((value = (byte)readPackedByte()) != 0) 
                list.add(_Byte.valueOf(value));
            byte bytes[] = new byte[list.size()];
            for(int i = 0; i < list.size(); i++)
                bytes[i] = ((Byte)list.get(i)).byteValue();

            // new String(byte[]) decodes with the platform default charset, so bytes above 127 may
            // map differently on different systems.
            deviceType = new String(bytes);
            list.clear();
        }
        if(face > 0)
        {
            fontFile.seek(face);
            byte value;
            while((value = (byte)readPackedByte()) != 0) 
                list.add(_Byte.valueOf(value));
            byte bytes[] = new byte[list.size()];
            for(int j = 0; j < list.size(); j++)
                bytes[j] = ((Byte)list.get(j)).byteValue();

            windowsName = new String(bytes);
            list.clear();
        }
        if(driverInfo > 0)
        {
            fontFile.seek(driverInfo);
            byte value;
            while((value = (byte)readPackedByte()) != 0) 
                list.add(_Byte.valueOf(value));
            byte bytes[] = new byte[list.size()];
            for(int k = 0; k < list.size(); k++)
                bytes[k] = ((Byte)list.get(k)).byteValue();

            postscriptName = new String(bytes);
            list.clear();
        }
    }

    public short getWeight()
    {
        return weight;
    }

    public short getWidthBytes()
    {
        return widthBytes;
    }

}
