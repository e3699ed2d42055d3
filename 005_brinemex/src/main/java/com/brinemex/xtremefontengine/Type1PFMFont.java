/*
 * Reads a little-endian PFM font-metrics file from a CffInputStream into fields that plain getters
 * expose. loadFont checks two signature words and looks for companion files that share the PFM
 * path minus its last four characters, then calls parse. parse reads in a fixed order: the header
 * from offset 0, the extents block right after it at 117, then extended text metrics, name
 * strings, character widths and kerning pairs, each only when its offset is positive. Every
 * private reader works on the shared stream field and its file pointer, so each one seeks before
 * it reads.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class Type1PFMFont extends Type1Handler
	implements IType1PFM
{
	public String getWindowsName()
	{
		return windowsName;
	}

	public short getStrikeOutOffset()
	{
		return strikeOutOffset;
	}

	public String getPostscriptName()
	{
		return postscriptName;
	}

	public int getFace()
	{
		return face;
	}

	public int getDriverInfo()
	{
		return driverInfo;
	}

	public short getDoubleLowerUnderlineWidth()
	{
		return doubleLowerUnderlineWidth;
	}

	public int getDevice()
	{
		return device;
	}

	public byte getDefaultChar()
	{
		return defaultChar;
	}

	public byte getBreakChar()
	{
		return breakChar;
	}

	public short getDoubleUpperUnderlineOffset()
	{
		return doubleUpperUnderlineOffset;
	}

	public int getReserved()
	{
		return reserved;
	}

	public int getKernPairTable()
	{
		return kernPairTable;
	}

	public short getLastChar()
	{
		return lastChar;
	}

	public int getOriginTable()
	{
		return originTable;
	}

	public int getSize()
	{
		return size;
	}

	public Hashtable getKernTable()
	{
		return kernTable;
	}

	public byte getStrikeOut()
	{
		return strikeOut;
	}

	public byte getPitchAndFamily()
	{
		return pitchAndFamily;
	}

	/**
	 * Fixed value: this class reports no properties, and getPropertyInfo likewise returns null.
	 */
	public int getPropertyCount()
	{
		return 0;
	}

	public short getExtTextMetricsSize()
	{
		return extTextMetricsSize;
	}

	public short getInternalLeading()
	{
		return internalLeading;
	}

	public short getSuperScriptSize()
	{
		return superScriptSize;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

	public String getCopyright()
	{
		return copyright;
	}

	public short getVersion()
	{
		return version;
	}

	public int getExtMetricsOffset()
	{
		return extMetricsOffset;
	}

	public short getPixWidth()
	{
		return pixWidth;
	}

	public short getDoubleUpperUnderlineWidth()
	{
		return doubleUpperUnderlineWidth;
	}

	public short getSubScriptSize()
	{
		return subScriptSize;
	}

	public byte getCharSet()
	{
		return charSet;
	}

	public short getPoint()
	{
		return point;
	}

	public short getSubScript()
	{
		return subScript;
	}

	public int getBitsOffset()
	{
		return bitsOffset;
	}

	public int getAscent()
	{
		return ascent;
	}

	public short getWeight()
	{
		return weight;
	}

	public short getUnderlineOffset()
	{
		return underlineOffset;
	}

	public short getOrientation()
	{
		return orientation;
	}

	public byte getFirstChar()
	{
		return firstChar;
	}

	public short getWidthBytes()
	{
		return widthBytes;
	}

	public FontPropertyInfo getPropertyInfo()
	{
		return null;
	}

	public short getUnderlineWidth()
	{
		return underlineWidth;
	}

	public short getSizeFields()
	{
		return sizeFields;
	}

	public short getSlant()
	{
		return slant;
	}

	public short getSuperScript()
	{
		return superScript;
	}

	public short getHorizRes()
	{
		return horizRes;
	}

	public short getExternalLeading()
	{
		return externalLeading;
	}

	public byte getUnderline()
	{
		return underline;
	}

	public short getType()
	{
		return type;
	}

	public int getTrackKernTable()
	{
		return trackKernTable;
	}

	public Hashtable getCharWidthTable()
	{
		return charWidthTable;
	}

	public short getLowerCaseAscent()
	{
		return lowerCaseAscent;
	}

	public short getMasterHeight()
	{
		return masterHeight;
	}

	public short getMasterUnits()
	{
		return masterUnits;
	}

	Type1PFMFont()
	{
		// Both tables start empty and only parse fills them, so before a successful loadFont they
		// are empty rather than null.
		charWidthTable  = new Hashtable();
		kernTable = new Hashtable();
	}

	public short getPointSize()
	{
		return pointSize;
	}

	public short getKernTracks()
	{
		return kernTracks;
	}

	public int getExtentTable()
	{
		return extentTable;
	}

	public short getDoubleLowerUnderlineOffset()
	{
		return doubleLowerUnderlineOffset;
	}

	public short getMinScale()
	{
		return minScale;
	}

	public short getXHeight()
	{
		return xHeight;
	}

	public short getMinWidth()
	{
		return minWidth;
	}

	public short getLowerCaseDescent()
	{
		return lowerCaseDescent;
	}

	public short getMaxScale()
	{
		return maxScale;
	}

	public byte getItalic()
	{
		return italic;
	}

	public short getStrikeOutWidth()
	{
		return strikeOutWidth;
	}

	public short getCapHeight()
	{
		return capHeight;
	}

	public short getMaxWidth()
	{
		return maxWidth;
	}

	public short getAvgWidth()
	{
		return avgWidth;
	}

	public short getKernPairs()
	{
		return kernPairs;
	}

	public short getPixHeight()
	{
		return pixHeight;
	}

	public int getBitsPointer()
	{
		return bitsPointer;
	}

	public short getVertRes()
	{
		return vertRes;
	}

	boolean loadFont(CffInputStream fontDataReader, boolean pfbLoaded, boolean pfmLoaded, 
					boolean afmLoaded, String pfbpath, String pfmpath, String afmpath)
					throws IOException
	{
		stream = fontDataReader;
		// Both arrays are sized to the whole stream; an empty stream returns pfmLoaded unchanged
		// before anything is read.
		byte[] pfbData = new byte[(int) stream.length()];
		byte[] pfmData = new byte[(int) stream.length()];

		if(pfbData==null || pfbData.length<=0)
			return pfmLoaded;

		stream.seek(0);
		// The word at offset 0 and, after skipping 64 bytes, the word at offset 66 are the version
		// and type fields that readHeader reads later; 0x100 and 0x81 mark a PFM file. A pfmLoaded
		// that is already true stays true even when they do not match.
		int chk1=readWord();
		stream.skipBytes(64);
		int chk2=readWord();
		//PFM signature
		if(chk1==0x100 && chk2==0x81)
			pfmLoaded=true;
		//PFM format
		if (pfmLoaded)
		{
			// Each companion name swaps the last four characters of this path, such as a .pfm
			// suffix, for a candidate extension; the first file that exists wins and ends the
			// loop. A path shorter than four characters throws StringIndexOutOfBoundsException.
			pfmpath = stream.getAbsoluteFilePath();
			if (!pfbLoaded)
			{
				//PFB extension
				String pfbextn[] = {FontFactory.decodeString(""), FontPropertyInfo.decodeString(""), FontFactory.decodeString(""), FontPropertyInfo.decodeString(""), FontFactory.decodeString(""), FontPropertyInfo.decodeString(""), FontFactory.decodeString(""), FontPropertyInfo.decodeString("")};
				//PFB for PFM
				for (String currExt: pfbextn)
				{
					File f = new File( pfmpath.substring(0,pfmpath.length()-4) + currExt);
					if (f.exists())
					{
						Type1FontParser t1f = new Type1FontParser();
						t1f.isPfbStream(stream, pfbLoaded,  pfmLoaded,  afmLoaded, pfbpath, pfmpath, afmpath);
						pfbLoaded=true;
						pfbpath = pfmpath.substring(0,pfmpath.length()-4) + currExt;
						break;
					}
				}
			}

			if (!afmLoaded)
			{
				//AFM extension
				String afmextn[] = {FontFactory.decodeString(""), FontPropertyInfo.decodeString(""), FontFactory.decodeString(""), FontPropertyInfo.decodeString(""), FontFactory.decodeString(""), FontPropertyInfo.decodeString(""), FontFactory.decodeString(""), FontPropertyInfo.decodeString("")};
				//AFM for PFM
				for (String currExt: afmextn)
				{
					File f = new File( pfmpath.substring(0,pfmpath.length()-4) + currExt);
					if (f.exists())
					{
						AfmParser t1af = new AfmParser();
						t1af.isAfmStream(stream, pfbLoaded,  pfmLoaded,  afmLoaded, pfbpath, pfmpath, afmpath);
						afmLoaded=true;
						afmpath = pfmpath.subSequence(0,pfmpath.length()-4) + currExt;
						break;
					}
				}
			}
			// Runs only for a file that passed the signature test or was already flagged as PFM.
			parse();
		}
		// Only pfmLoaded goes back to the caller; pfbLoaded, afmLoaded and the paths are parameter
		// copies, so their updates above only steer this call.
		return pfmLoaded;
	}

	// little-endian 16-bit value
	private int readWord() throws IOException
	{
		short w;
		w = stream.readShort();
		// readShort reads big-endian, so the two bytes are swapped back: bytes 34 12 give
		// readShort 0x3412 and a result of 0x1234. Masking drops the sign extension, so the result
		// is 0..65535 and callers cast to short for signed fields.
		return ((w & 0xff00) >>> 8)  +  ((w & 0xff) << 8);
	}

	private void readHeader() throws IOException
	{
		stream.seek(0);
		version = (short) readWord();
		size = (int) readDword();
		byte[] cr = new byte[60];
		stream.read(cr, 0, cr.length);
		copyright = new String(cr);
		type = (short) readWord();
		point = (short) readWord();
		vertRes = (short) readWord();
		horizRes = (short) readWord();
		ascent = (short) readWord();
		internalLeading = (short) readWord();
		externalLeading = (short) readWord();
		italic = (byte) readNibbleByte();
		underline = (byte) readNibbleByte();
		strikeOut = (byte) readNibbleByte();
		weight = (short) readWord();
		charSet = (byte) readNibbleByte();
		pixWidth = (short) readWord();
		pixHeight = (short) readWord();
		pitchAndFamily = (byte) readNibbleByte();
		avgWidth = (short) readWord();
		maxWidth = (short) readWord();
		firstChar = (byte) readNibbleByte();
		lastChar = readNibbleByte();
		defaultChar = (byte) readNibbleByte();
		breakChar = (byte) readNibbleByte();
		widthBytes = (short) readWord();
		device = (int) readDword();
		face = (int) readDword();
		bitsPointer = (int) readDword();
		bitsOffset = (int) readDword();
	}

	private void readExtents() throws IOException
	{
		// 117 is where readHeader stopped, so this block starts right after the header and spans
		// offsets 117 to 146.
		stream.seek(117);
		sizeFields = (short) readWord();
		extMetricsOffset = (int) readDword();
		extentTable = (int) readDword();
		originTable = (int) readDword();
		kernPairTable = (int) readDword();
		trackKernTable = (int) readDword();
		driverInfo = (int) readDword();
		reserved = (int) readDword();
	}

	private void readStrings() throws IOException
	{
		List li = new ArrayList();
		byte by, barr[];
		// Each name is read only when its offset is positive, collecting bytes up to a zero byte;
		// end of file before that zero throws EOFException from readByte. The shared list is
		// cleared after each name so that the next one starts empty.
		if(device>0)
		{
			stream.seek(device);
			while ((by = (byte) readNibbleByte()) != 0)
				li.add((byte)by);
			barr = new byte[li.size()];
			for(int i=0;i<li.size();i++)
				barr[i] = (Byte) li.get(i);
			deviceType = new String(barr);
			li.clear();

		}

		if(face>0)
		{
			stream.seek(face);
			while ((by = (byte) (readNibbleByte())) != 0)
				li.add((byte)by);
			barr = new byte[li.size()];
			for(int i=0;i<li.size();i++)
				barr[i] = (Byte) li.get(i);
			windowsName = new String(barr);
			li.clear();
		}

		if(driverInfo>0)
		{
			stream.seek(driverInfo);
			while ((by = (byte) (readNibbleByte())) != 0)
				li.add((byte)by);
			barr = new byte[li.size()];
			for(int i=0;i<li.size();i++)
				barr[i] = (Byte) li.get(i);
			postscriptName = new String(barr);
			li.clear();
		}

	}

	private void readExtTextMetrics() throws IOException
	{
		// Reads 26 consecutive words (52 bytes) from the offset that readExtents found; parse
		// calls this only when that offset is positive.
		stream.seek(extMetricsOffset);
		extTextMetricsSize = (short) readWord();
		pointSize = (short) readWord();
		orientation = (short) readWord();
		masterHeight = (short) readWord();
		minScale = (short) readWord();
		maxScale = (short) readWord();
		masterUnits = (short) readWord();
		capHeight = (short) readWord();
		xHeight = (short) readWord();
		lowerCaseAscent = (short) readWord();
		lowerCaseDescent = (short) readWord();
		slant = (short) readWord();
		superScript = (short) readWord();
		subScript = (short) readWord();
		superScriptSize = (short) readWord();
		subScriptSize = (short) readWord();
		underlineOffset = (short) readWord();
		underlineWidth = (short) readWord();
		doubleUpperUnderlineOffset = (short) readWord();
		doubleLowerUnderlineOffset = (short) readWord();
		doubleUpperUnderlineWidth = (short) readWord();
		doubleLowerUnderlineWidth = (short) readWord();
		strikeOutOffset = (short) readWord();
		strikeOutWidth = (short) readWord();
		kernPairs = (short) readWord();
		kernTracks = (short) readWord();
	}

	private void readCharWidths() throws IOException
	{
		stream.seek(extentTable);
		// minWidth starts at the header's maxWidth and drops to the smallest width seen, so this
		// must run after readHeader; with no characters in range it stays equal to maxWidth.
		minWidth = maxWidth;
		// Widths are keyed by Short, so lookups must use Short keys; firstChar 32 and lastChar 255
		// read 224 widths, one word each.
		for(short i=firstChar;i<=lastChar;i++)
		{
			charWidthTable.put(i, (short) readWord());
			if((Short) (charWidthTable.get(i))<minWidth)
				minWidth = (Short) (charWidthTable.get(i));
		}
	}

	private void readKernPairs() throws IOException
	{
		stream.seek(kernPairTable);
		// The table starts with a pair count, then four bytes per pair: first character byte,
		// second character byte and a signed word amount.
		int pairs = (short) readWord();
		while (pairs-- > 0)
		{
			byte first = (byte) readNibbleByte();
			byte second = (byte) readNibbleByte();
			int val = (short) readWord();
			val = (val > 32768) ? (-(65536 - val)) : val;
			// Outer keys are the first character as an Integer, with bytes of 0x80 and up
			// sign-extended to negative keys; inner maps key the second character the same way and
			// hold Integer amounts.
			Hashtable ht = (Hashtable) kernTable.get((int) first);
			if(ht==null)
				ht = new Hashtable();
			// When a pair repeats, the first amount read is kept.
			if (!ht.containsKey((int) second))
				ht.put((int) second, val);
			if (!kernTable.containsKey((int) first))
				kernTable.put((int) first, ht);
		}
	}

	public String readStringPFM() throws IOException
    {
        StringBuffer buff = new StringBuffer();

        int dat = stream.read();
        // read returns 0..255 or -1, so the loop ends at a zero byte or at end of file; only end
        // of file throws EOFException, and the zero byte is consumed but not appended.
        while (dat > 0)
        {
            buff.append((char) dat);
            dat= stream.read();
        }

        if(dat==-1)
        	throw new EOFException(FontFactory.decodeString(""));
        return buff.toString();
    }

	// little-endian 32-bit value
	private long readDword() throws IOException
	{
		int dword;
		// readInt reads big-endian, so the four bytes are reversed: bytes 78 56 34 12 give
		// 0x12345678. The value is an int before widening, so a stored value of 0x80000000 or more
		// comes back negative, and the positive-offset checks in parse and readStrings then skip
		// it.
		dword = stream.readInt();
		dword = (((dword & 0xff000000) >>> 24) + ((dword & 0xff0000) >>> 8) + ((dword & 0xff00) << 8) + ((dword & 0xff) << 24));
		return dword;
	}

	private short readNibbleByte() throws IOException
	{
		int b = stream.readByte();
		// The high and low nibbles are put back together unchanged, so the result is the byte as
		// unsigned 0..255: byte 0xC3, read as -61, gives 195. Callers that cast to byte get -61
		// back, while lastChar keeps 195.
		short bval = (short) (((b & 0xf0) >>> 4 << 4) + (b & 0xf));
		return bval;
	}

	private void parse() throws IOException
    {
        // Order matters: readStrings needs offsets from both readHeader and readExtents, and
        // readCharWidths needs firstChar, lastChar and maxWidth from the header.
        readHeader();
		readExtents();
		if(extMetricsOffset>0)
			readExtTextMetrics();
        readStrings();
        if(extentTable>0)
			readCharWidths();
        if(kernPairTable>0)
        	readKernPairs();

    }

	private String  copyright;
	private short version;
	private Hashtable charWidthTable;
	private int size;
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
	private short minWidth;
	private byte firstChar;
	private short maxScale;
	private short minScale;
	private short lastChar;
	private byte defaultChar;
	private byte breakChar;
	private short widthBytes;
	private int device;
	private int face;
	private int bitsPointer;
	private int bitsOffset;
	private short sizeFields;
	private int reserved;
	private int extMetricsOffset;
	private String deviceType;
	private int extentTable;
	private Method[] methods;
	private short extTextMetricsSize;
	private int originTable;
	private int kernPairTable;
	private int trackKernTable;
	private int driverInfo;
	private short pointSize;
    private short orientation;
	private short masterHeight;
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
	private Hashtable kernTable;
	private String windowsName;
	private String postscriptName;
	CffInputStream stream;

}
