/*
 * Reads the little-endian binary metrics of a PFM file into fields and exposes them through
 * getters. loadWithCompanions is the entry point: it stores the reader, checks two header words to
 * decide whether the stream is a PFM, looks beside the file for companion font and AFM files, and
 * then runs parseAll. parseAll reads the fixed header, then the offset block that follows it at
 * byte 117, and uses those offsets to reach the extended metrics, name strings, width table and
 * kerning pairs. Each section reader seeks to an absolute offset before reading, so the stream
 * position on entry does not matter. Sections whose offset is zero are skipped and their fields
 * keep their defaults.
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

class Type1PFMLoader extends Type1Handler implements IType1PFM
{
	private int size;
	private String copyright;//60 chars
	private short version;
	private byte italic;
	private short ascent;
	private byte firstChar;
	private short internalLeading;
	private short capHeight;
	private byte charSet;
	private short lastChar;
	private int bitsPointer;
	private byte breakChar;
	private short maxScale;
	private short externalLeading;
	private int extMetricsOffset;
	private int face;
	private short pixWidth;
	private int extentTable;
	private byte pitchAndFamily;
	private int driverInfo;
	private byte defaultChar;
	private short sizeFields;
	private short avgWidth;
	private short pixHeight;
	private short maxWidth;
	private short point;
	private int reserved;
	private byte underline;
	/**
	 * Char code (Short) to advance width (Short), filled by readCharWidths for firstChar through
	 * lastChar.
	 */
	private Hashtable charWidthTable = new Hashtable();
	private byte strikeOut;
	private short subScript;
	private short vertRes;
	private int originTable;
	private int kernPairTable;
	private short underlineOffset;
	/**
	 * First char code (Integer) to a Hashtable of second char code to kern amount, both Integer;
	 * created in the constructor and filled by readKernPairs.
	 */
	private Hashtable kernTable;
	private short superScript;
	private short extTextMetricsSize;
	private short pointSize;
	private short weight;
	private short orientation;
	private short kernTracks;
	private short minScale;
	private short masterHeight;
	private short doubleLowerUnderlineOffset;
	private short type;
	private short masterUnits;
	private short superScriptSize;
	private int bitsOffset;
	private short subScriptSize;
	private short doubleLowerUnderlineWidth;
	private short xHeight;
	private short widthBytes;
	private short doubleUpperUnderlineOffset;
	private short lowerCaseAscent;
	private String deviceType;
	private short slant;
	private short doubleUpperUnderlineWidth;
	private short lowerCaseDescent;
	private int trackKernTable;
	private short minWidth;
	private short underlineWidth;
	private short horizRes;
	private int device;
	private String windowsName;
	private short strikeOutOffset;
	private String postscriptName;
	private short kernPairs;
	private Method methodCache[];
	private short strikeOutWidth;
	/**
	 * Assigned by loadWithCompanions; every read method goes through it, so it must be set before
	 * parseAll runs.
	 */
	CffInputStream stream;

    public int getExtentTable()
    {
        return extentTable;
    }

    public short getMaxScale()
    {
        return maxScale;
    }

    public short getSlant()
    {
        return slant;
    }

    public byte getBreakChar()
    {
        return breakChar;
    }

    public byte getStrikeOut()
    {
        return strikeOut;
    }

    public short getSuperScriptSize()
    {
        return superScriptSize;
    }

    public byte getFirstChar()
    {
        return firstChar;
    }

    public short getPixHeight()
    {
        return pixHeight;
    }

    public int getReserved()
    {
        return reserved;
    }

    public short getSizeFields()
    {
        return sizeFields;
    }

    public short getHorizRes()
    {
        return horizRes;
    }

    public short getUnderlineWidth()
    {
        return underlineWidth;
    }

    public short getPointSize()
    {
        return pointSize;
    }

    public short getVersion()
    {
        return version;
    }

    public short getWidthBytes()
    {
        return widthBytes;
    }

    public short getLowerCaseDescent()
    {
        return lowerCaseDescent;
    }

    public int getOriginTable()
    {
        return originTable;
    }

    public byte getCharSet()
    {
        return charSet;
    }

    public short getOrientation()
    {
        return orientation;
    }

    public byte getUnderline()
    {
        return underline;
    }

    public byte getDefaultChar()
    {
        return defaultChar;
    }

    public short getSubScriptSize()
    {
        return subScriptSize;
    }

    public int getExtMetricsOffset()
    {
        return extMetricsOffset;
    }

    public short getMinWidth()
    {
        return minWidth;
    }

    public short getVertRes()
    {
        return vertRes;
    }

    public short getExtTextMetricsSize()
    {
        return extTextMetricsSize;
    }

    public short getMaxWidth()
    {
        return maxWidth;
    }

    public short getSubScript()
    {
        return subScript;
    }

    public short getDoubleUpperUnderlineWidth()
    {
        return doubleUpperUnderlineWidth;
    }

    public short getUnderlineOffset()
    {
        return underlineOffset;
    }

    public short getStrikeOutWidth()
    {
        return strikeOutWidth;
    }

    public int getSize()
    {
        return size;
    }

    public int getBitsPointer()
    {
        return bitsPointer;
    }

    public short getMinScale()
    {
        return minScale;
    }

    public short getInternalLeading()
    {
        return internalLeading;
    }

    public Hashtable getKernTable()
    {
        return kernTable;
    }

    public int getKernPairTable()
    {
        return kernPairTable;
    }

    public short getMasterHeight()
    {
        return masterHeight;
    }

    public short getCapHeight()
    {
        return capHeight;
    }

    public int getBitsOffset()
    {
        return bitsOffset;
    }

    public short getAvgWidth()
    {
        return avgWidth;
    }

    public short getWeight()
    {
        return weight;
    }

    public short getSuperScript()
    {
        return superScript;
    }

    public short getPixWidth()
    {
        return pixWidth;
    }

    public short getLastChar()
    {
        return lastChar;
    }

    public int getTrackKernTable()
    {
        return trackKernTable;
    }

    public short getType()
    {
        return type;
    }

    public int getFace()
    {
        return face;
    }

    public short getDoubleLowerUnderlineOffset()
    {
        return doubleLowerUnderlineOffset;
    }

    public short getDoubleLowerUnderlineWidth()
    {
        return doubleLowerUnderlineWidth;
    }

    public int getDevice()
    {
        return device;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public int getDriverInfo()
    {
        return driverInfo;
    }

    public short getDoubleUpperUnderlineOffset()
    {
        return doubleUpperUnderlineOffset;
    }

    public short getPoint()
    {
        return point;
    }

    public short getExternalLeading()
    {
        return externalLeading;
    }

    public short getStrikeOutOffset()
    {
        return strikeOutOffset;
    }

    public short getKernPairs()
    {
        return kernPairs;
    }

    public short getXHeight()
    {
        return xHeight;
    }

    public short getKernTracks()
    {
        return kernTracks;
    }

    public String getWindowsName()
    {
        return windowsName;
    }

    public byte getItalic()
    {
        return italic;
    }

    public FontPropertyInfo getPropertyInfo()
    {
        return null;
    }

    // Reads a little-endian 32-bit value
    private long readSwappedUInt()
            throws IOException
    {
        // Reverses the four bytes of the value readInt returns: 0x11223344 becomes 0x11 + 0x2200 +
        // 0x330000 + 0x44000000 = 0x44332211. Each byte is masked before it is shifted, so sign
        // extension from readInt does not leak into the other bytes.
        int i = stream.readInt();
        int value = i & 0xff000000;
        value >>>= 24;
        value += (i & 0xff0000) >>> 8;
        value += (i & 0xff00) << 8;
        value += (i & 0xff) << 24;
        return value;
    }

    // Reads a little-endian 16-bit value
    private int readSwappedShort()
            throws IOException
    {
        // Swaps the two bytes of readShort's value, so 0x3412 becomes 0x34 + 0x1200 = 0x1234. The
        // 0xff00 mask drops any sign extension, so the result is always 0 to 65535, and callers
        // cast to short when they want a signed field.
        int i = stream.readShort();
        int x = i & 0xff00;
        x >>>= 8;
        x += (i & 0xff) << 8;
        return x;
    }

    private short readSwappedNibbleByte()
            throws IOException
    {
        // Splits the byte into its high and low nibbles and adds them back in place, which amounts
        // to i & 0xff: a byte read as -56 (0xC8) gives 0xC0 + 0x08 = 200, so results run 0 to 255.
        int i = stream.readByte();
        int x = i & 0xf0;
        x >>>= 4;
        x <<= 4;
        x += i & 0x0f;
        return (short)x;
    }

    public String readStringPFM()
            throws IOException
    {
        // Collects bytes until a zero byte or end of stream. The terminating zero is consumed but
        // not stored, and reaching end of stream first throws EOFException instead of returning
        // the partial text. Each byte becomes one char, so 128 to 255 map directly to U+0080 to
        // U+00FF.
        StringBuffer s = new StringBuffer("");
        int i = stream.read();
        int j;
        for(j = i; j > 0; j = i)
        {
            s.append((char)i);
            i = stream.read();
        }

        if(j == -1)
            throw new EOFException(FontFactory.decode(""));
        else
            return s.toString();
    }

    public byte getPitchAndFamily()
    {
        return pitchAndFamily;
    }

    public Hashtable getCharWidthTable()
    {
        return charWidthTable;
    }

    public int getPropertyCount()
    {
        return 0;
    }

    private void readCharWidths()
            throws IOException
    {
        // Reads one 16-bit width per code from firstChar to lastChar inclusive: firstChar 32 and
        // lastChar 255 read 224 widths, 448 bytes, from extentTable onward.
        stream.seek(extentTable);
        // minWidth starts at maxWidth from the header and is lowered to the smallest width seen;
        // if no width is smaller, it stays at maxWidth.
        minWidth = maxWidth;
        short i = firstChar;
        for(short j = i; j <= lastChar; j = i)
        {
            // Each width is narrowed to a signed short, so a raw 0xFFFF is stored as -1 and would
            // also become minWidth.
            charWidthTable.put(_Short.valueOf(j), _Short.valueOf((short) readSwappedShort()));
            if(((Short)charWidthTable.get(_Short.valueOf(j))).shortValue() < minWidth)
                minWidth = ((Short)charWidthTable.get(_Short.valueOf(j))).shortValue();
            // lastChar comes from readSwappedNibbleByte and is at most 255, so the short counter
            // passes it and the loop ends.
            i = (short)(j + 1);
        }
    }

    public short getMasterUnits()
    {
        return masterUnits;
    }

    public short getLowerCaseAscent()
    {
        return lowerCaseAscent;
    }

    public int getAscent()
    {
        return ascent;
    }

    public String getPostscriptName()
    {
        return postscriptName;
    }

    private void readExtMetrics()
            throws IOException
    {
        // Reads 26 consecutive 16-bit fields from extMetricsOffset, each narrowed to a signed
        // short. The assignment order is the field order in the file, so reordering these lines
        // misassigns every value after the change.
        stream.seek(extMetricsOffset);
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

    public String getCopyright()
    {
        return copyright;
    }

    private void readHeader()
            throws IOException
    {
        // Fields are read back to back from offset 0: 2 + 4 + 60 bytes, then the 2-, 1- and 4-byte
        // reads below. Summed, the header ends at byte 117, which is where readTableOffsets seeks.
        stream.seek(0L);
        version = (short) readSwappedShort();
        size = (int) readSwappedUInt();
        byte copyrightBytes[] = new byte[60];
        stream.read(copyrightBytes, 0, copyrightBytes.length);
        copyright = new String(copyrightBytes);
        type = (short) readSwappedShort();
        point = (short) readSwappedShort();
        vertRes = (short) readSwappedShort();
        horizRes = (short) readSwappedShort();
        ascent = (short) readSwappedShort();
        internalLeading = (short) readSwappedShort();
        externalLeading = (short) readSwappedShort();
        italic = (byte) readSwappedNibbleByte();
        underline = (byte) readSwappedNibbleByte();
        strikeOut = (byte) readSwappedNibbleByte();
        weight = (short) readSwappedShort();
        charSet = (byte) readSwappedNibbleByte();
        pixWidth = (short) readSwappedShort();
        pixHeight = (short) readSwappedShort();
        pitchAndFamily = (byte) readSwappedNibbleByte();
        avgWidth = (short) readSwappedShort();
        maxWidth = (short) readSwappedShort();
        firstChar = (byte) readSwappedNibbleByte();
        // lastChar is kept as a short, so it holds 0 to 255 unchanged, while firstChar and the
        // other single-byte fields are narrowed to signed bytes.
        lastChar = readSwappedNibbleByte();
        defaultChar = (byte) readSwappedNibbleByte();
        breakChar = (byte) readSwappedNibbleByte();
        widthBytes = (short) readSwappedShort();
        device = (int) readSwappedUInt();
        face = (int) readSwappedUInt();
        bitsPointer = (int) readSwappedUInt();
        bitsOffset = (int) readSwappedUInt();
    }

    private void readTableOffsets()
            throws IOException
    {
        // Byte 117 is where the header read ends. A 16-bit size word and seven 32-bit values
        // follow. originTable, trackKernTable and reserved are only stored and returned by their
        // getters.
        stream.seek(117L);
        sizeFields = (short) readSwappedShort();
        extMetricsOffset = (int) readSwappedUInt();
        extentTable = (int) readSwappedUInt();
        originTable = (int) readSwappedUInt();
        kernPairTable = (int) readSwappedUInt();
        trackKernTable = (int) readSwappedUInt(); 
        driverInfo = (int) readSwappedUInt();
        reserved = (int) readSwappedUInt();
    }

    private void readKernPairs()
            throws IOException
    {
        // Reads a signed 16-bit pair count, then that many 4-byte records of first code, second
        // code and amount; a count of zero, or one that reads as negative, reads no records.
        stream.seek(kernPairTable);
        int numOfKernPairs = (short) readSwappedShort();
        for(int i = numOfKernPairs; i > 0; i--)
        {
            // Codes are narrowed to signed bytes, so code 200 is keyed as -56 in kernTable.
            byte first = (byte) readSwappedNibbleByte();
            byte second = (byte) readSwappedNibbleByte();
            // The cast to short already yields the signed amount, for example 0xFFCE gives -50.
            int amount = (short) readSwappedShort();
            if(amount > 0x8000)
                amount = -(0x10000 - amount);
            // A first code seen earlier reuses its inner table; if the same pair appears twice,
            // only the first amount is kept.
            Hashtable hashtable = (Hashtable) kernTable.get(_Integer.valueOf(first));
            if(hashtable == null)
                hashtable = new Hashtable();
            if(!hashtable.containsKey(_Integer.valueOf(second)))
                hashtable.put(_Integer.valueOf(second), _Integer.valueOf(amount));
            // A new inner table is registered after its first entry is added; it is the same
            // object either way, so later puts into it show through kernTable.
            if(!kernTable.containsKey(_Integer.valueOf(first)))
                kernTable.put(_Integer.valueOf(first), hashtable);
        }

    }

    private void readNameStrings()
            throws IOException
    {
        // Each of the three strings is read the same way: seek to its offset when positive,
        // collect bytes up to a zero byte, and decode them with the platform default charset. The
        // shared list is cleared after each string so bytes do not carry over to the next.
        List list = new ArrayList();
        if(device > 0)
        {
            stream.seek(device);
            int i;
            for(i = readSwappedNibbleByte(); i != 0; i = readSwappedNibbleByte())
                list.add(_Byte.valueOf((byte)i));
            
            byte deviceBytes[] = new byte[list.size()];
            int k = 0;
            for(int index = 0; index < list.size(); index++)
                deviceBytes[k++] = ((Byte)list.get(index)).byteValue();

            deviceType = new String(deviceBytes);
            list.clear();
        }
        if(face > 0)
        {
            stream.seek(face);
            for(int j = readSwappedNibbleByte(); j != 0; j = readSwappedNibbleByte())
                list.add(_Byte.valueOf((byte)j));
            
            byte faceBytes[] = new byte[list.size()];
            int l = 0;
            for(int index = 0; index < list.size(); index++)
                faceBytes[l++] = ((Byte)list.get(index)).byteValue();
            
            windowsName = new String(faceBytes);
            list.clear();
        }
        // The zero-terminated bytes at the driverInfo offset become postscriptName.
        if(driverInfo > 0)
        {
            stream.seek(driverInfo);
            for(int k = readSwappedNibbleByte(); k != 0; k = readSwappedNibbleByte())
                list.add(_Byte.valueOf((byte)k));
            
            byte driverInfoBytes[] = new byte[list.size()];
            int count = 0;
            for(int index = 0; index < list.size(); index++)
                driverInfoBytes[count++] = ((Byte)list.get(index)).byteValue();
            
            postscriptName = new String(driverInfoBytes);
            list.clear();
        }
    }

    private void parseAll()
            throws IOException
    {
        // readHeader must come first, since readCharWidths needs firstChar, lastChar and maxWidth
        // from it, and the later sections seek to offsets that readTableOffsets sets.
        readHeader();
        readTableOffsets();
        // A zero or negative offset skips the section, so its fields and tables keep their
        // defaults.
        if(extMetricsOffset > 0)
            readExtMetrics();
        readNameStrings();
        if(extentTable > 0)
            readCharWidths();
        if(kernPairTable > 0)
            readKernPairs();
    }

    boolean loadWithCompanions(CffInputStream reader, boolean fontFileFound, boolean isPfm, boolean afmFound, String fontFilePath, String pfmFilePath, 
            String afmFilePath)
            throws IOException
    {
        stream=reader;
        // Only the buffers' length is used, as a test for an empty stream; for length 0 nothing is
        // read and isPfm is returned as passed in.
        byte[] buffer = new byte[(int) stream.length()];
        byte[] spareBuffer = new byte[(int) stream.length()];
        if((buffer != null) && buffer.length > 0)
        {
            stream.seek(0L);
            // Reads the word at offset 0 and, after skipping 64 bytes, the word at offset 66, the
            // same positions readHeader later reads as version and type.
            int fileVersion = readSwappedShort();
            stream.skipBytes(64);
            int fileType = readSwappedShort();
            // A match sets isPfm, but a caller that passes true enters the branch below without
            // the match.
            if(fileVersion == 256 && fileType == 129)
                isPfm = true;
            if(isPfm)
            {
                pfmFilePath = stream.getAbsoluteFilePath();
                if(!fontFileFound)
                {
                    String fontExtensions[] = {
                            FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode("")
                        };
                    int count = fontExtensions.length; 
                    for(int index = 0; index < count; index++)
                    {
                        String extension = fontExtensions[index];
                        // The candidate path drops the last four characters of the PFM path and
                        // appends the extension, so /fonts/a.pfm becomes /fonts/a plus the
                        // extension. A path shorter than four characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        File candidate = new File((new StringBuffer()).insert(0, pfmFilePath.substring(0, pfmFilePath.length() - 4)).append(extension).toString());
                        // Extensions are tried in array order, and the first candidate that exists
                        // ends the search.
                        if(!candidate.exists())
                            continue;
                        Type1FontParser fontParser = new Type1FontParser();
                        // The parser is handed this loader's reader, together with the flag and
                        // path values as they stand before the updates below.
                        fontParser.isPfbStream(reader, fontFileFound, isPfm, afmFound, fontFilePath, pfmFilePath, afmFilePath);
                        // These assignments change only this method's parameters; the caller gets
                        // back only the returned isPfm.
                        fontFileFound = true;
                        fontFilePath = (new StringBuffer()).insert(0, pfmFilePath.substring(0, pfmFilePath.length() - 4)).append(extension).toString();
                        break;
                    }

                }
                if(!afmFound)
                {
                    String afmExtensions[] = {
                            FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode(""), FontFactory.decode("")
                        };
                    int count = afmExtensions.length;
                    for(int k = 0; k < count; k++)
                    {
                        String extension = afmExtensions[k];
                        File candidate = new File((new StringBuffer()).insert(0, pfmFilePath.substring(0, pfmFilePath.length() - 4)).append(extension).toString());
                        if(!candidate.exists())
                            continue;
                        // The AFM search follows the same steps as the font-file search, with its
                        // own extension list.
                        AfmParser afmParser = new AfmParser();
                        afmParser.isAfmStream(reader, fontFileFound, isPfm, afmFound, fontFilePath, pfmFilePath, afmFilePath);
                        afmFound = true;
                        afmFilePath = (new StringBuffer()).append(pfmFilePath.subSequence(0, pfmFilePath.length() - 4)).append(extension).toString();
                        break;
                    }

                }
                // parseAll seeks to absolute offsets, so wherever the companion parsers leave the
                // shared reader's position, it still reads from the right places.
                parseAll();
            }
        }
        return isPfm;
    }

    Type1PFMLoader()
    {
        // charWidthTable is created at its declaration and kernTable here, so a PFM without width
        // or kerning sections yields empty tables rather than null.
        kernTable = new Hashtable();
    }

}
