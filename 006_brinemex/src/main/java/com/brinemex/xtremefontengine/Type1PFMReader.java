/*
 * Parses a little-endian PFM (Printer Font Metrics) file and exposes its fields through getters.
 * load first checks the version and type words. It may then look for companion files by replacing
 * the path's last four characters with candidate suffixes, and it finally calls parseAll. parseAll
 * reads the fixed header from offset 0 and the extension header from offset 117. Then, only for
 * non-zero offsets, it reads the extended metrics, zero-terminated name strings, the per-character
 * width table and the kerning pairs. Every multi-byte value passes through a byte-swapping helper
 * on the shared file stream.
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

class Type1PFMReader extends Type1Handler implements IType1PFM {

	/**
	 * Version word from offset 0. load forces ext to true only when this word reads 256 (0x0100)
	 * together with a type of 129.
	 */
	private short version;

	private int size;

	/**
	 * Built from the 60 bytes after the size field and decoded with the platform default charset.
	 * Trailing zero bytes remain in the string.
	 */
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

	/**
	 * firstChar and lastChar bound, inclusively, the range of codes that readWidthTable walks.
	 */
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

	/**
	 * This offset and the other offsets from the extension header locate optional tables. A value
	 * of zero means the table is absent and parseAll skips its reader.
	 */
	private int extMetricsOffset;

	private short extTextMetricsSize;

	private int extentTable;

	private int originTable;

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

	/**
	 * Smallest width found in the width table, seeded from maxWidth. It stays 0 when the file has
	 * no width table.
	 */
	private short minWidth;

	private int kernPairTable;

	/**
	 * Maps a first-character Integer to a Hashtable, which in turn maps a second-character Integer
	 * to the signed kerning amount as an Integer.
	 */
	private Hashtable kernTable = new Hashtable();

	/**
	 * Maps each character code, as a Short, to its width as a Short, for firstChar through
	 * lastChar.
	 */
	private Hashtable charWidthTable = new Hashtable();

	private Method[] cachedMethods;

	public String getCopyright() {
		return this.copyright;
	}

	/**
	 * @return The version
	 */
	public short getVersion() {
		return this.version;
	}

	public FontPropertyInfo getPropertyInfo() {
		return null;
	}

	public int getPropertyCount() {
		return 0;
	}

	/**
	 * @return The size
	 */
	public int getSize() {
		return this.size;
	}

	/**
	 * @return The type
	 */
	public short getType() {
		return this.type;
	}

	/**
	 * @return The point
	 */
	public short getPoint() {
		return this.point;
	}

	/**
	 * @return The vertRes
	 */
	public short getVertRes() {
		return this.vertRes;
	}

	/**
	 * @return The horizRes
	 */
	public short getHorizRes() {
		return this.horizRes;
	}

	/**
	 * @return The ascent
	 */
	public int getAscent() {
		return this.ascent;
	}

	/**
	 * @return The internalLeading
	 */
	public short getInternalLeading() {
		return this.internalLeading;
	}

	/**
	 * @return The externalLeading
	 */
	public short getExternalLeading() {
		return this.externalLeading;
	}

	/**
	 * @return The italic
	 */
	public byte getItalic() {
		return this.italic;
	}

	/**
	 * @return The underline
	 */
	public byte getUnderline() {
		return this.underline;
	}

	/**
	 * @return The strikeOut
	 */
	public byte getStrikeOut() {
		return this.strikeOut;
	}

	/**
	 * @return The weight
	 */
	public short getWeight() {
		return this.weight;
	}

	/**
	 * @return The charSet
	 */
	public byte getCharSet() {
		return this.charSet;
	}

	/**
	 * @return The pixWidth
	 */
	public short getPixWidth() {
		return this.pixWidth;
	}

	/**
	 * @return The pixHeight
	 */
	public short getPixHeight() {
		return this.pixHeight;
	}

	/**
	 * @return The pitchAndFamily
	 */
	public byte getPitchAndFamily() {
		return this.pitchAndFamily;
	}

	/**
	 * @return The avgWidth
	 */
	public short getAvgWidth() {
		return this.avgWidth;
	}

	/**
	 * @return The maxWidth
	 */
	public short getMaxWidth() {
		return this.maxWidth;
	}

	/**
	 * @return The firstChar
	 */
	public byte getFirstChar() {
		return this.firstChar;
	}

	/**
	 * @return The lastChar
	 */
	public short getLastChar() {
		return this.lastChar;
	}

	/**
	 * @return The defaultChar
	 */
	public byte getDefaultChar() {
		return this.defaultChar;
	}

	/**
	 * @return The breakChar
	 */
	public byte getBreakChar() {
		return this.breakChar;
	}

	/**
	 * @return The widthBytes
	 */
	public short getWidthBytes() {
		return this.widthBytes;
	}

	/**
	 * @return The device
	 */
	public int getDevice() {
		return this.device;
	}

	/**
	 * @return The face
	 */
	public int getFace() {
		return this.face;
	}

	public int getBitsPointer() {
		return this.bitsPointer;
	}

	public int getBitsOffset() {
		return this.bitsOffset;
	}

	/**
	 * @return The sizeFields
	 */
	public short getSizeFields() {
		return this.sizeFields;
	}

	/**
	 * @return The capHeight
	 */
	public short getCapHeight() {
		return this.capHeight;
	}

	/**
	 * @return The xHeight
	 */
	public short getXHeight() {
		return this.xHeight;
	}

	/**
	 * @return The lowerCaseAscent
	 */
	public short getLowerCaseAscent() {
		return this.lowerCaseAscent;
	}

	/**
	 * @return The lowerCaseDescent
	 */
	public short getLowerCaseDescent() {
		return this.lowerCaseDescent;
	}

	/**
	 * @return The slant
	 */
	public short getSlant() {
		return this.slant;
	}

	/**
	 * @return The superScript
	 */
	public short getSuperScript() {
		return this.superScript;
	}

	/**
	 * @return The subScript
	 */
	public short getSubScript() {
		return this.subScript;
	}

	/**
	 * @return The superScriptSize
	 */
	public short getSuperScriptSize() {
		return this.superScriptSize;
	}

	/**
	 * @return The subScriptSize
	 */
	public short getSubScriptSize() {
		return this.subScriptSize;
	}

	/**
	 * @return The underlineOffset
	 */
	public short getUnderlineOffset() {
		return this.underlineOffset;
	}

	/**
	 * @return The underlineWidth
	 */
	public short getUnderlineWidth() {
		return this.underlineWidth;
	}

	/**
	 * @return The doubleUpperUnderlineOffset
	 */
	public short getDoubleUpperUnderlineOffset() {
		return this.doubleUpperUnderlineOffset;
	}

	/**
	 * @return The doubleLowerUnderlineOffset
	 */
	public short getDoubleLowerUnderlineOffset() {
		return this.doubleLowerUnderlineOffset;
	}

	/**
	 * @return The doubleUpperUnderlineWidth
	 */
	public short getDoubleUpperUnderlineWidth() {
		return this.doubleUpperUnderlineWidth;
	}

	/**
	 * @return The doubleLowerUnderlineWidth
	 */
	public short getDoubleLowerUnderlineWidth() {
		return this.doubleLowerUnderlineWidth;
	}

	/**
	 * @return The strikeOutOffset
	 */
	public short getStrikeOutOffset() {
		return this.strikeOutOffset;
	}

	/**
	 * @return The strikeOutWidth
	 */
	public short getStrikeOutWidth() {
		return this.strikeOutWidth;
	}

	/**
	 * @return The kernPairs
	 */
	public short getKernPairs() {
		return this.kernPairs;
	}

	/**
	 * @return The kernTracks
	 */
	public short getKernTracks() {
		return this.kernTracks;
	}

	/**
	 * @return The deviceType
	 */
	public String getDeviceType() {
		return this.deviceType;
	}

	/**
	 * @return The windowsName
	 */
	public String getWindowsName() {
		return this.windowsName;
	}

	/**
	 * @return The postscriptName
	 */
	public String getPostscriptName() {
		return this.postscriptName;
	}

	/**
	 * @return The extMetricsOffset
	 */
	public int getExtMetricsOffset() {
		return this.extMetricsOffset;
	}

	/**
	 * @return The extTextMetricsSize
	 */
	public short getExtTextMetricsSize() {
		return this.extTextMetricsSize;
	}

	/**
	 * @return The extentTable
	 */
	public int getExtentTable() {
		return this.extentTable;
	}

	public int getOriginTable() {
		return this.originTable;
	}

	/**
	 * @return The kernPairTable
	 */
	public int getKernPairTable() {
		return this.kernPairTable;
	}

	/**
	 * @return The trackKernTable
	 */
	public int getTrackKernTable() {
		return this.trackKernTable;
	}

	/**
	 * @return The driverInfo
	 */
	public int getDriverInfo() {
		return this.driverInfo;
	}

	public int getReserved() {
		return this.reserved;
	}

	/**
	 * @return The pointSize
	 */
	public short getPointSize() {
		return this.pointSize;
	}

	/**
	 * @return The orientation
	 */
	public short getOrientation() {
		return this.orientation;
	}

	/**
	 * @return The masterHeight
	 */
	public short getMasterHeight() {
		return this.masterHeight;
	}

	/**
	 * @return The minScale
	 */
	public short getMinScale() {
		return this.minScale;
	}

	/**
	 * @return The maxScale
	 */
	public short getMaxScale() {
		return this.maxScale;
	}

	/**
	 * @return The masterUnits
	 */
	public short getMasterUnits() {
		return this.masterUnits;
	}

	/**
	 * @return The minWidth
	 */
	public short getMinWidth() {
		return this.minWidth;
	}

	/**
	 * @return The kernTable
	 */
	public Hashtable getKernTable() {
		return this.kernTable;
	}

	/**
	 * @return The charWidthTable
	 */
	public Hashtable getCharWidthTable() {
		return this.charWidthTable;
	}

	/**
	 * The stream every reader uses. load assigns it, so no parsing method works before load has
	 * been called.
	 */
	CffInputStream file;

	/**
	 * readHeader must run first because readWidthTable needs firstChar, lastChar and maxWidth, and
	 * readNameStrings needs device and face. The extension header then supplies the offsets tested
	 * here. Each later reader seeks to its own offset, so none depends on where the previous one
	 * left the stream.
	 */
	private void parseAll() throws IOException {
		readHeader();
		readExtHeader();
		if (extMetricsOffset > 0) {
			readExtMetrics();
		}
		readNameStrings();
		if (extentTable > 0) {
			readWidthTable();
		}
		if (kernPairTable > 0) {
			readKernPairs();
		}
	}

	private void readExtHeader() throws IOException {
		this.file.seek(117);
		// sizeFields, then seven 4-byte offsets or values, read in file order.
		this.sizeFields = (short) this.readSwappedShort();
		this.extMetricsOffset = (int) this.readSwappedInt();
		this.extentTable = (int) this.readSwappedInt();
		this.originTable = (int) this.readSwappedInt();
		this.kernPairTable = (int) this.readSwappedInt();
		this.trackKernTable = (int) this.readSwappedInt();
		this.driverInfo = (int) this.readSwappedInt();
		this.reserved = (int) this.readSwappedInt();
	}

	private void readHeader() throws IOException {
		this.file.seek(0L);
		// The fields are read strictly in file order with no seeks in between, so adding or moving
		// a read shifts every later field.
		this.version = (short) this.readSwappedShort();
		this.size = (int) this.readSwappedInt();
		byte[] copyrightBytes = new byte[60];
		this.file.read(copyrightBytes, 0, copyrightBytes.length);
		this.copyright = new String(copyrightBytes);
		this.type = (short) this.readSwappedShort();
		this.point = (short) this.readSwappedShort();
		this.vertRes = (short) this.readSwappedShort();
		this.horizRes = (short) this.readSwappedShort();
		this.ascent = (short) this.readSwappedShort();
		this.internalLeading = (short) this.readSwappedShort();
		this.externalLeading = (short) this.readSwappedShort();
		// Single-byte fields are interleaved with 16-bit words here, so each read width must match
		// the layout exactly.
		this.italic = (byte) this.readNibbleByte();
		this.underline = (byte) this.readNibbleByte();
		this.strikeOut = (byte) this.readNibbleByte();
		this.weight = (short) this.readSwappedShort();
		this.charSet = (byte) this.readNibbleByte();
		this.pixWidth = (short) this.readSwappedShort();
		this.pixHeight = (short) this.readSwappedShort();
		this.pitchAndFamily = (byte) this.readNibbleByte();
		this.avgWidth = (short) this.readSwappedShort();
		this.maxWidth = (short) this.readSwappedShort();
		this.firstChar = (byte) this.readNibbleByte();
		// There is no byte cast here, so lastChar keeps the unsigned 0 to 255 value.
		this.lastChar = this.readNibbleByte();
		this.defaultChar = (byte) this.readNibbleByte();
		this.breakChar = (byte) this.readNibbleByte();
		this.widthBytes = (short) this.readSwappedShort();
		this.device = (int) this.readSwappedInt();
		this.face = (int) this.readSwappedInt();
		this.bitsPointer = (int) this.readSwappedInt();
		this.bitsOffset = (int) this.readSwappedInt();
	}

	private short readNibbleByte() throws IOException {
		// Splitting and re-adding the nibbles yields value & 0xFF, the byte as unsigned: a
		// readByte of -1 (0xFF) returns 0xF0 + 0x0F = 255.
		short value = (short) file.readByte();
		int highNibble = (value & 0xF0) >>> 4 << 4;
		int lowNibble = (value & 0xF);
		return (short) (highNibble + lowNibble);
	}

	// reads a little-endian 32-bit value
	private long readSwappedInt() throws IOException {
		// Reverses the byte order of the int from readInt, so 0x01020304 becomes 0x04030201. The
		// sum is computed in int before widening, and the callers cast it back to int.
		int value = file.readInt();
		return ((value & 0XFF000000) >>> 24) + ((value & 0XFF0000) >>> 8)
				+ ((value & 0X00FF00) << 8) + ((value & 0XFF) << 24);
	}

	// reads a little-endian unsigned 16-bit value
	private int readSwappedShort() throws IOException {
		// Swaps the two bytes, so a readShort of 0x3412 returns 0x1234. The masks make the result
		// unsigned, 0 to 65535, and callers then cast it to short where they need a signed value.
		short value = this.file.readShort();
		int high = (value & 0XFF00) >>> 8;
		return ((value & 0XFF) << 8) + high;
	}

	/**
	 * Reads one little-endian width per character from firstChar to lastChar inclusive, storing
	 * each in charWidthTable. For example, 32 to 255 gives 224 entries read from consecutive
	 * 2-byte slots at extentTable.
	 */
	private void readWidthTable() throws IOException {
		this.file.seek(this.extentTable);
		int charCode = (int) firstChar;
		// Seeding with maxWidth means minWidth can only fall from the header's maximum, never rise
		// above it.
		minWidth = maxWidth;
		while (charCode <= lastChar) {
			charWidthTable.put(_Short.valueOf((short) charCode), _Short.valueOf(
					(short) readSwappedShort()));
			if (((Short) charWidthTable.get(_Short.valueOf((short) charCode)))
					.shortValue() < minWidth)
				minWidth = ((Short) charWidthTable.get(_Short.valueOf(
						(short) charCode))).shortValue();
			charCode++;
		}
	}

	/**
	 * Reads the extended metrics block as 26 consecutive little-endian 16-bit words, 52 bytes, in
	 * file order.
	 */
	private void readExtMetrics() throws IOException {
		this.file.seek(this.extMetricsOffset);
		this.extTextMetricsSize = (short) this.readSwappedShort();
		this.pointSize = (short) this.readSwappedShort();
		this.orientation = (short) this.readSwappedShort();
		this.masterHeight = (short) this.readSwappedShort();
		this.minScale = (short) this.readSwappedShort();
		this.maxScale = (short) this.readSwappedShort();
		this.masterUnits = (short) this.readSwappedShort();
		this.capHeight = (short) this.readSwappedShort();
		this.xHeight = (short) this.readSwappedShort();
		this.lowerCaseAscent = (short) this.readSwappedShort();
		this.lowerCaseDescent = (short) this.readSwappedShort();
		this.slant = (short) this.readSwappedShort();
		this.superScript = (short) this.readSwappedShort();
		this.subScript = (short) this.readSwappedShort();
		this.superScriptSize = (short) this.readSwappedShort();
		this.subScriptSize = (short) this.readSwappedShort();
		this.underlineOffset = (short) this.readSwappedShort();
		this.underlineWidth = (short) this.readSwappedShort();
		this.doubleUpperUnderlineOffset = (short) this.readSwappedShort();
		this.doubleLowerUnderlineOffset = (short) this.readSwappedShort();
		this.doubleUpperUnderlineWidth = (short) this.readSwappedShort();
		this.doubleLowerUnderlineWidth = (short) this.readSwappedShort();
		this.strikeOutOffset = (short) this.readSwappedShort();
		this.strikeOutWidth = (short) this.readSwappedShort();
		this.kernPairs = (short) this.readSwappedShort();
		this.kernTracks = (short) this.readSwappedShort();
	}

	/**
	 * Each string is read from its offset up to a zero byte and decoded with the default charset.
	 * An offset of zero skips that string and leaves its field null. The driverInfo offset is the
	 * one that supplies postscriptName.
	 */
	private void readNameStrings() throws IOException {
		byte temp;
		byte[] copyTemp;
		// One list collects the bytes for all three strings. That is why it is cleared after each
		// copy; without the clear, a later string would start with the earlier one's bytes.
		List kern = new ArrayList();
		if (this.device > 0) {
			this.file.seek(device);
			while ((temp = (byte) this.readNibbleByte()) != 0) {
				kern.add(_Byte.valueOf((byte) temp));
			}
			copyTemp = new byte[kern.size()];
			for (int kCount = 0; kCount < kern.size(); kCount++) {
				copyTemp[kCount] = ((Byte) kern.get(kCount)).byteValue();
			}
			deviceType = new String(copyTemp);
			kern.clear();
		}
		if (this.face > 0) {
			this.file.seek(face);
			while ((temp = (byte) this.readNibbleByte()) != 0) {
				kern.add(_Byte.valueOf((byte) temp));
			}
			copyTemp = new byte[kern.size()];
			for (int kCount = 0; kCount < kern.size(); kCount++) {
				copyTemp[kCount] = ((Byte) kern.get(kCount)).byteValue();
			}
			windowsName = new String(copyTemp);
			kern.clear();

		}
		if (this.driverInfo > 0) {
			this.file.seek(driverInfo);
			while ((temp = (byte) this.readNibbleByte()) != 0) {
				kern.add(_Byte.valueOf((byte) temp));
			}
			copyTemp = new byte[kern.size()];
			for (int kCount = 0; kCount < kern.size(); kCount++) {
				copyTemp[kCount] = ((Byte) kern.get(kCount)).byteValue();
			}
			postscriptName = new String(copyTemp);
			kern.clear();
		}
	}

	private void readKernPairs() throws IOException {
		this.file.seek(this.kernPairTable);
		byte firstChar, secondChar;
		short charKernWidth;
		// The count is cast to short, so a stored value of 0x8000 or more becomes negative and the
		// loop reads no pairs.
		int count = (short) this.readSwappedShort();
		while (count > 0) {
			count--;
			// Each record is 4 bytes: the first character, the second character, then a
			// little-endian kerning amount. The cast to short makes amounts of 0x8000 and above
			// negative, so 0xFFF6 gives -10.
			firstChar = (byte) readNibbleByte();
			secondChar = (byte) readNibbleByte();
			charKernWidth = (short) readSwappedShort();
			if (charKernWidth > 0x8000) {
				charKernWidth = (short) -(0x10000 - (int) charKernWidth);
			}
			Hashtable secondCharKernTable;
			// Reuses the inner table for this first character if one exists, otherwise starts a
			// new one. Only the first amount seen for a character pair is kept, and later
			// duplicates are ignored.
			if ((secondCharKernTable = (Hashtable) kernTable
					.get(_Integer.valueOf(firstChar))) == null)
				secondCharKernTable = new Hashtable();
			if (!secondCharKernTable.containsKey(_Integer.valueOf((int) secondChar)))
				secondCharKernTable.put(_Integer.valueOf((int) secondChar),
						_Integer.valueOf((int) charKernWidth));
			// A new inner table is attached only once. An existing inner table was already updated
			// in place above.
			if (!kernTable.containsKey(_Integer.valueOf(firstChar)))
				kernTable.put(_Integer.valueOf(firstChar), secondCharKernTable);
		}
	}

	/**
	 * Appends each byte as a char until a zero byte. A -1 from read before the terminator throws
	 * EOFException. A leading zero byte returns an empty string.
	 */
	public String readStringPFM() throws IOException {
		StringBuffer buf = new StringBuffer();
		int count;
		count = file.read();
		while (count > 0) {
			buf.append((char) count);
			count = file.read();
		}
		if (count == -1) {
			throw (new EOFException(FontFactory.decodeString("")));
		}
		return buf.toString();
	}

	/**
	 * Returns ext, which is forced to true when the header words match. Otherwise the caller's
	 * value comes back unchanged, and parsing runs only if that value was already true.
	 * Reassigning the parameters inside changes only this call's copies.
	 */
	boolean load(CffInputStream file, boolean load, boolean ext, boolean hasMetrics,
			String gID, String loc, String installedDir) throws IOException {
		this.file = file;
		byte[] header = new byte[(int) this.file.length()];
		byte[] fileProps = new byte[(int) this.file.length()];
		// Parsing is attempted only for a non-empty stream. For a zero-length stream, ext is
		// returned as passed in.
		if (header != null && header.length > 0) {
			this.file.seek(0L);
			// Reads the version word at offset 0. After skipping 64 bytes, it reads the word at
			// offset 66, which is the type field. 256 and 129 together mark the expected format.
			int readBuff = this.readSwappedShort();
			this.file.skipBytes(64);
			int readBuff2 = this.readSwappedShort();
			if ((readBuff == 256) && readBuff2 == 129) {
				ext = true;
			}

			if (ext) {
				int index;
				// loc is replaced with the stream's absolute path, whatever the caller passed in.
				loc = this.file.getAbsoluteFilePath();
				// look for companion font files next to this one
				if (!load) {
					String[] pfbExtensions = new String[] { _Arrays.k(""),
							FontFactory.decodeString(""), _Arrays.k(""),
							FontFactory.decodeString(""), _Arrays.k(""),
							FontFactory.decodeString(""), _Arrays.k(""),
							FontFactory.decodeString("") };
					int count = pfbExtensions.length;
					for (index = 0; index < count; index++) {
						String s = pfbExtensions[index];
						// Each candidate swaps the path's last four characters for a suffix, so
						// /fonts/a.pfm becomes /fonts/a followed by the suffix. The first existing
						// file is used and the loop stops.
						File candidate = new File(new StringBuffer().insert(
								0,
								loc.substring(0, loc.length() - 4))
								.append(s).toString());
						if (candidate.exists()) {
							Type1PFBReader pfb = new Type1PFBReader();
							pfb.openType1Source(this.file, load, ext, hasMetrics,
									gID, loc, installedDir);
							// Updating load and gID here matters because both are passed to the
							// metrics-file lookup below.
							load = true;
							gID = new StringBuffer()
									.insert(
											0,
											loc
													.substring(0,
															loc.length() - 4))
									.append(s).toString();
							break;
						}
					}
				}
				// Runs the same suffix search for a metrics file, skipped when the caller already
				// has metrics.
				if (!hasMetrics) {
					String[] afmExtensions = new String[] { _Arrays.k(""),
							FontFactory.decodeString(""), _Arrays.k(""),
							FontFactory.decodeString(""), _Arrays.k(""),
							FontFactory.decodeString(""), _Arrays.k(""),
							FontFactory.decodeString("") };
					int afmCount = afmExtensions.length;
					for (index = 0; index < afmCount; index++) {
						String s = afmExtensions[index];
						File candidate = new File(new StringBuffer().insert(
								0,
								loc.substring(0, loc.length() - 4))
								.append(s).toString());
						if (candidate.exists()) {
							AfmParser afmParser = new AfmParser();
							afmParser.isAfmStream(this.file, load, ext, hasMetrics, gID,
									loc, installedDir);
							hasMetrics = true;
							installedDir = new StringBuffer()
									.append(
											loc.subSequence(0,
													loc.length() - 4)).append(
											s).toString();
							break;
						}
					}
				}
				// Parsing runs whether or not any companion file was found.
				this.parseAll();
			}
		}
		return ext;
	}

}
