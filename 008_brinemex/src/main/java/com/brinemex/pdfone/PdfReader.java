/*
 * Reads a PDF from a file channel, a buffered input stream or an in-memory byte array, and parses
 * its objects on demand from a shared byte buffer. A static factory sets the source mode and
 * fileSize; findHeaderOffset and findStartXref locate the header and the cross-reference section;
 * setBufferPosition then reads a classic table or an xref stream, following each Prev offset back
 * through setBufferPosition and filling xrefOffsets, usedEntryFlags, freeEntryFlags and
 * objectCache, after which loadXRefAndIds builds xrefTable. getObject reads one object through
 * readObjectAt, either from a cached object stream or from its byte range, and the recursive
 * parseObject turns the bytes into PdfObject values. The fields buffer, position, bufferStart and
 * endOfBuffer are shared parser state, which is why most entry points are synchronized. When a
 * read fails, reconstructXRef rebuilds the table by scanning, and getObject retries once.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.filters.PdfFilter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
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
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfReader implements Usable {

	/**
	 * Trailer keys read by readTrailer: Size bounds the xref vectors and the default xref stream
	 * range, and Prev gives the offset of the previous cross-reference section to read next.
	 */
	static private final PdfName SIZEKEY = new PdfName("Size");
	static private final PdfName PREVKEY = new PdfName("Prev");

	// first string of the document ID array
	String password;
	/**
	 * The bytes being parsed. readObjectAt and setBufferPosition replace it, and readNextByte,
	 * peekByte and byteAt extend it by BUFFER_SIZE_STEP bytes unless endOfBuffer is set. position
	 * indexes this array, not the source, and bufferStart gives the source offset of its first
	 * byte.
	 */
	private byte[] buffer;// input buffer
	private int position;// buffer position
	/**
	 * When true, unencrypted strings are parsed with PdfString.parse(content, true) instead of the
	 * one-argument overload.
	 */
	boolean hasStrictParsing;

	// character constants used by the parser
	static final int CHAR_LBRACE = '{';
	static final int CHAR_RBRACE = '}';
	static final int CHAR_LBRACKET = '[';
	static final int CHAR_RBRACKET = ']';
	static final int CHAR_SLASH = '/';
	static final int CHAR_LPAREN = '(';
	static final int CHAR_RPAREN = ')';
	static final int CHAR_LOWER_T = 't';
	static final int CHAR_F = 'f';
	static final int CHAR_LOWER_A = 'a';
	static final int CHAR_LOWER_N = 'n';
	static final int CHAR_LOWER_U = 'u';
	static final int CHAR_LPAREN_2 = '(';
	static final int CHAR_LESS_THAN_2 = '<';
	static final int CHAR_LOWER_I = 'i';
	static final int CHAR_LOWER_B = 'b';
	static final int CHAR_LOWER_J = 'j';
	static final int CHAR_LOWER_S = 's';
	static final int CHAR_LOWER_M = 'm';
	static final int CHAR_LOWER_L = 'l';
	static final int CHAR_LOWER_E = 'e';
	static final int CHAR_LOWER_D = 'd';
	static final int CHAR_LOWER_R = 'r';
	static final int CHAR_LESS_THAN = '<';
	static final int CHAR_GREATER_THAN = '>';
	static final int CHAR_LOWER_X = 'x';
	static final int CHAR_LOWER_O = 'o';
	static final int CHAR_PERCENT = '%';

	/**
	 * LRU map from object-stream number to its decoded ObjectStream. loadObjectCache consults it
	 * whenever the requested stream differs from cachedObjectEntry, and readXRefStreamEntries
	 * replaces it with a new cache when objectCache is first created.
	 */
	private LruCache objectCacheMap;

	private static final int KEYWORD_NONE = 0;

	/**
	 * Holds the trailer's identifier entry when it is an indirect reference. loadXRefAndIds
	 * resolves it once xrefTable exists and takes the first string of the array into password.
	 */
	private PdfObject idArray;
	/**
	 * Offset passed to the latest setBufferPosition call.
	 */
	private long lastReadOffset;

	/**
	 * Object and generation numbers of the indirect object being parsed, set by
	 * readIndirectObject. readStringLiteral uses them as decryption inputs; because resolving a
	 * stream's Length can read another object and overwrite them, parseObject copies them before
	 * that step.
	 */
	private int currentObjectNumber;
	private int generationNumber;

	/**
	 * Replaces an indirect reference with the object read through getObject, looking it up by
	 * object number alone; the generation number is not compared. Any other value, including null,
	 * is returned unchanged.
	 */
	PdfObject resolveObject(PdfObject po) throws IOException, PdfException {
		if (po instanceof PdfIndirectReference) {
			po = getObject(po.objNumber);
		}
		return po;
	}
	/**
	 * Largest Prev offset seen while reading xref sections. getObjectLength uses it as the end of
	 * the object with the highest offset: with that object at 5000 and a highest Prev of 5600, the
	 * length is 600.
	 */
	private long highestObjectOffset;
	/**
	 * Number of bytes in the source: the channel size, the array length, or the stream's
	 * available() count when the reader was created.
	 */
	private long fileSize;
	/**
	 * Set by readTrailer once a trailer with Prev has been read. readXRefTable keeps subsection
	 * starts as written only while this is true; otherwise the first subsection is renumbered from
	 * 0.
	 */
	private boolean xrefStreamSeen;
	/**
	 * Size of the latest trailer read, -1 when it has none. It sets the initial length of the xref
	 * vectors and the default Index range of an xref stream.
	 */
	private long xrefSize;
	/**
	 * When true, reads past the end of buffer return the sentinel 127 instead of loading more
	 * source bytes. readObjectAt sets it while parsing an object-stream entry, whose bytes are
	 * self-contained, and readStringLiteral skips decryption while it is set.
	 */
	private boolean endOfBuffer;
	/**
	 * Prev offset of the latest trailer plus headerOffset, or -1. setBufferPosition resets it
	 * before reading a section, so a section without Prev ends the chain.
	 */
	private long prevOffset;
	/**
	 * Maps an object number to the number of the object stream that holds it (type 2 xref stream
	 * entries). It stays null when no xref stream was read, and readObjectAt then skips the
	 * object-stream lookup.
	 */
	private Hashtable objectCache;
	/**
	 * Selects the readBytes path: MODE_FILE reads through fileChannel, MODE_INPUT_STREAM through
	 * skipAndRead, and 0 copies from memoryBytes. With -1, readBytes returns a zero-filled array.
	 */
	private int sourceMode = -1;
	/**
	 * Object stream used most recently; loadObjectCache keeps it current so consecutive objects
	 * from one stream need no map lookup.
	 */
	private ObjectStream cachedObjectEntry;
	private FileChannel fileChannel;
	/**
	 * Parallel vectors indexed by object number. xrefOffsets holds Long offsets with -1 for none,
	 * usedEntryFlags marks entries already set so the section read first (the one startxref points
	 * at) takes precedence over older ones reached through Prev, and freeEntryFlags collects
	 * numbers of free entries.
	 */
	private Vector xrefOffsets;
	private Vector usedEntryFlags;
	private Vector freeEntryFlags;
	/**
	 * Kept for every source mode: skipAndRead reads from it in stream mode, and reconstructXRef
	 * hands it to XRefTableRebuilder.
	 */
	private InputStream inputStream;
	private byte[] memoryBytes = null;
	/**
	 * bufferStart is the source offset of buffer[0]; appendBuffer and findEndstream rely on it.
	 * readObjectAt sets both fields, bufferEnd to the number of bytes it requested, and
	 * parseObject restores both after resolving a stream Length.
	 */
	private long bufferStart;
	private long bufferEnd;
	/**
	 * Offset taken from a trailer entry plus headerOffset. readXRefTable reads an xref stream from
	 * here when called with hybrid set.
	 */
	private long lastTrailerOffset;
	/**
	 * Set once setBufferPosition has finished reading a section and its trailer.
	 */
	private boolean hasReadTrailer;

	/**
	 * Number of bytes appendBuffer adds when the parser runs past the end of buffer.
	 */
	private static final int BUFFER_SIZE_STEP = 1000;

	private static final int MODE_STREAM_FLAG = 1;

	/**
	 * Constant indicating that a file channel is the source of reading.
	 */
	static final int MODE_FILE = 1;
	/**
	 * Constant indicating that an input stream is the source of reading.
	 */
	static final int MODE_INPUT_STREAM = 2;

	/**
	 * Static, so a fileStreamReader call clears it for every reader in the JVM; dispose then
	 * leaves input streams open. No method in this class sets it back to true.
	 */
	private static boolean closeInputOnDispose = true;

	private static final int MODE_STREAM = 2;

	/*
	 * reads the version no. eg:1.4, 1.5 etc
	 */
	protected String readPDFVersion() throws IOException {
		String version = "";
		Pattern pattern_Version = Pattern.compile(PdfCCITT4DecodeFilter.d(""), Pattern.CASE_INSENSITIVE);

		// Examines the first 100 bytes after headerOffset, decoded with a fixed charset; the
		// version is the first pattern match from its fifth character on, or an empty string when
		// the match is missing or has the wrong prefix.
		ByteBuffer byteBuffer = ByteBuffer.wrap(readBytes(headerOffset, 100));
		Charset charSet = Charset.forName(PdfRenderingOptions.d(""));
		CharBuffer charBuffer = charSet.decode(byteBuffer);

		Matcher m = pattern_Version.matcher(charBuffer);
		String found;
		if (m.find() && (found = m.group()).toLowerCase().startsWith(PdfCCITT4DecodeFilter.d(""))) {
			version = found.substring(4);
		}
		return version;
	}

	private String outFilePath;

	/**
	 * Mode passed to the constructor: the public factories pass 3, fileReaderFDF passes 0 and
	 * openFileReader passes its caller's value.
	 */
	int readerMode;

	/** Is the stream on file */
	File inputFile;

	/**
	 * Destination for output. setOutFilePath clears this stream while setOutFile and
	 * setOutputStream clear outFilePath, so each of these setters leaves only one of the two in
	 * use; dispose closes the stream.
	 */
	private OutputStream outputStream;
	/**
	 * The trailer's Encrypt value, a dictionary or an indirect reference. Stream data is decrypted
	 * only while it is a direct dictionary, while strings need it to be non-null together with
	 * encryption.
	 */
	PdfObject encryptDict;
	/**
	 * Root of the first trailer read that has one, either a reference or a direct dictionary
	 * wrapped in RootDictHolder; readTrailer sets it only while it is null, so older trailers
	 * reached through Prev do not replace it.
	 */
	PdfObject rootDict;
	PdfObject rootRef;
	PdfObject infoDict;
	/**
	 * Built by loadXRefAndIds from xrefOffsets; its offsets array is indexed by object number and
	 * sortedOffsets holds the same offsets in ascending order for getObjectLength.
	 */
	XRefTable xrefTable;
	PdfEncryption encryption;
	/**
	 * Number of bytes before the header, found by findHeaderOffset. Offsets read from the file are
	 * relative to the header, so this is added to each of them before use.
	 */
	private int headerOffset;
	/**
	 * Created by reconstructXRef on first need; its isXRefTableReConstructed flag makes
	 * checkXRefTable, reconstructXRef and getObject skip further rebuilds.
	 */
	XRefTableRebuilder xrefRebuilder;

	private int isBrokenFileFlag;
	boolean isBrokenFile;

	public PdfPasswordHandler onPasswordHandler;
	protected PdfPageReadHandler onPageReadHandler;

	/**
	 * Reads an xref stream that starts at index 0 of buffer. parseObject(0) returns the leading
	 * object number (for "12 0 obj" it stops before the generation number and returns 12),
	 * readIndirectObject parses the whole object from the same buffer, and the stream dictionary
	 * then supplies the trailer values before the data is decoded and its entries read. Because
	 * readXRefStreamEntries calls setBufferPosition for Prev, older sections are read inside this
	 * call.
	 */
	private synchronized void readXRefStream() throws IOException, PdfException {
		int number = ((PdfInteger) parseObject(0)).getInt();
		PdfObject streamObj = readIndirectObject(number);
		if (streamObj instanceof PdfStream) {
			PdfStream stream = (PdfStream) streamObj;
			readTrailer(stream.streamDict);
			PdfFilter.decompress(stream);
			readXRefStreamEntries(stream);
			return;
		}
		throw new PdfBadFileException(PdfMessages.getString(PdfRenderingOptions.d("")));
	}

	/**
	 * Loads up the xref entries
	 * 
	 * @throws IOException
	 * @throws PdfBadFileException
	 */
	synchronized void loadXRefAndIds() throws IOException, PdfException {
		// The table must exist before idArray is resolved, because resolveObject reads through
		// getObject, which needs xrefTable.offsets.
		xrefTable = new XRefTable(this.xrefOffsets);
		if (idArray != null) {
			// Get reference for object if it is an indirect reference
			idArray = resolveObject(idArray);

			if (idArray instanceof PdfArray) {

				// Only the first element is used; a null or non-string first element, or a
				// resolved value that is not an array, is rejected as a bad file.
				PdfObject idObj = (PdfObject) ((PdfArray) idArray).getList().get(0);
				if (idObj != null && idObj instanceof PdfString) {
					password = ((PdfString) idObj).getString();
				} else {
					throw new PdfBadFileException(
							PdfMessages.getString(PdfRenderingOptions.d("")));
				}
			} else {
				throw new PdfBadFileException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
			}
		}
	}

	/**
	 * Searches the current buffer from index 0 for the first 'trailer' keyword and parses the
	 * object that follows it; anything other than a dictionary, or no keyword, raises
	 * PdfBadFileException.
	 */
	private PdfDict readTrailerDict(long trailerOffset) throws PdfException,
			IOException {
		long offset = findTrailerPosition();
		if (offset != -1) {
			PdfObject obj = parseObject((int) offset);
			if (obj instanceof PdfDict) {
				return (PdfDict) obj;
			}
			throw new PdfBadFileException(
					PdfMessages.getString(PdfRenderingOptions.d("")));
		}
		throw new PdfBadFileException(
				PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
	}

	/**
	 * readObjectHeader parses "N G obj" at index 0 of buffer; when N matches, the numbers are
	 * recorded for decryption and the body is parsed from just after "obj" and stamped with the
	 * object and generation numbers. A different number yields PdfNull rather than an error.
	 */
	private PdfObject readIndirectObject(int objNumber) throws IOException,
			PdfException {
		int[] headerValues = readObjectHeader(objNumber);
		if (headerValues[1] == objNumber) {
			generationNumber = headerValues[2];
			currentObjectNumber = objNumber;

			// Parse the object here
			PdfObject obj = parseObject(headerValues[0]);

			obj.genNumber = generationNumber;
			obj.objNumber = objNumber;
			obj.originalObjNo = objNumber;
			return obj;
		} else {
			return new PdfNull();
		}
	}

	/**
	 * Reads the object with the given number, either from an object stream
	 * or from its offset in the input source.
	 * 
	 * @param objNumber the number of the object
	 * @return PdfObject the object read
	 * @throws IOException
	 * @throws PdfException
	 */
	synchronized PdfObject readObjectAt(int objNumber) throws IOException, PdfException {

		Object objNoObj;
		// Objects listed in an xref stream as stored in an object stream are looked up first;
		// their bytes come from the decoded ObjectStream instead of the source.
		if (objectCache != null && (objNoObj = objectCache.get(new Integer(objNumber))) != null) {
			// the reference lies in an object stream
			int streamNumber = ((Integer) objNoObj).intValue();
			loadObjectCache(streamNumber);
			buffer = cachedObjectEntry.getObjectBytes(objNumber);
			// The entry's bytes are complete, so the parser must not pull source bytes after them;
			// this also disables string decryption in readStringLiteral. The flag is cleared again
			// once the entry is parsed.
			endOfBuffer = true;
			PdfObject obj = parseObject(0);
			endOfBuffer = false;
			obj.objNumber = objNumber;
			obj.originalObjNo = objNumber;
			return obj;
		}
		// The length is the gap to the next higher offset; getObjectLength returns 0 for a free
		// entry and -1 when the number or offset is not in the table, and both give PdfNull.
		long objectLen = getObjectLength(objNumber);
		if (objectLen <= 0)
			return new PdfNull();

		// A negative offset is clamped to 0 before headerOffset is added to make a source
		// position.
		long actualStart = Math.max(0, xrefTable.offsets[objNumber]);
		long actualOffset = actualStart + headerOffset;

		// Reads up to 20 bytes at the offset and requires that, after trimming, they begin with
		// the decimal object number: for object 12, " 12 0 obj" passes and "13 0 obj" gives
		// PdfNull. Only that prefix is compared here; readIndirectObject later compares the full
		// number.
		if (actualOffset != 0) {
			byte[] temp = readBytes(actualOffset, (int) Math.min(20, objectLen));
			ByteBuffer byteBuffer = ByteBuffer.wrap(temp);
			Charset charSet = Charset.forName(PdfCCITT4DecodeFilter.d(""));
			CharBuffer charBuffer = charSet.decode(byteBuffer);

			String actualOffSetStr = charBuffer.toString().trim();
			String objectIdentification = String.valueOf(objNumber);
			String actualObjStr;// the digits expected before 'obj'
			try {
				actualObjStr = actualOffSetStr.substring(0, objectIdentification.length());
			} catch (Exception e) {
				return new PdfNull();
			}
			if (!actualObjStr.equals(objectIdentification)) {
				return new PdfNull();
			}
		}

		long primaryObjOffset = Math.max(0, actualOffset);
		long nextOffset = Math.min(objectLen, fileSize);

		// Loads the object's byte range into buffer. bufferStart is set so that appendBuffer
		// continues from the end of this range if the parser needs more bytes.
		this.buffer = this.readBytes(primaryObjOffset, nextOffset);
		this.bufferStart = primaryObjOffset;
		this.bufferEnd = nextOffset;

		PdfObject obj;
		// An object whose body is itself a reference is followed to the object it names.
		if ((obj = readIndirectObject(objNumber)) instanceof PdfIndirectReference) {
			obj = getObject(((PdfIndirectReference) obj).objNumber);
		}
		return obj;
	}

	/**
	 * Reads the cross reference section at the given offset.
	 * 
	 * @param offset
	 * @throws IOException
	 * @throws PdfException
	 */
	synchronized void setBufferPosition(long offset) throws IOException, PdfException {
		// Clearing prevOffset before reading means a section whose trailer has no Prev ends the
		// chain instead of reusing the previous value.
		if (prevOffset != -1) {
			prevOffset = -1;
		}

		int lbound = (int) Math.max(0, offset);
		int ubound = (int) Math.min(512, fileSize - offset);

		this.lastReadOffset = offset;
		boolean isXRef = isXrefKeyword(readBytes((long) lbound, (long) ubound));
		// For a non-negative offset this is fileSize minus offset, the number of bytes from the
		// section to the end.
		long length = Math.min(fileSize, fileSize - lbound);

		if (isXRef) {
			this.buffer = readBytes(lbound, length);
			readXRefTable(lbound, false);
		} else {
			this.buffer = this.readBytes(lbound, length);
			readXRefStream();
		}
		hasReadTrailer = true;
	}

	/**
	 * Offsets and sizes start at -1 to mark them unknown, and the object-stream cache starts
	 * empty; the factories fill in the source afterwards.
	 */
	protected PdfReader(int readerMode) {
		sourceMode = -1;
		endOfBuffer = false;
		isBrokenFile = false;
		bufferStart = -1;
		inputFile = null;
		headerOffset = 0;
		fileChannel = null;
		rootDict = null;
		encryptDict = null;
		infoDict = null;
		xrefSize = -1;
		prevOffset = -1;
		lastTrailerOffset = -1;
		isBrokenFileFlag = 0;
		highestObjectOffset = 0;
		this.readerMode = readerMode;
		password = null;
		xrefOffsets = null;
		freeEntryFlags = null;
		xrefTable = null;
		objectCacheMap = new LruCache();
	}

	/**
	 * Used for opening the file.
	 * 
	 * @throws IOException
	 */
	static PdfReader openFileReader(String filePath, int readerMode)
			throws IOException {
		PdfReader reader = null;
		// Construction is serialized on the class. The path is opened twice: as a buffered stream
		// for stream reads and the rebuilder, and as a channel for positioned reads, whose size
		// becomes fileSize.
		synchronized (PdfReader.class) {
			reader = new PdfReader(readerMode);

			reader.sourceMode = MODE_FILE;

			reader.inputStream = new BufferedInputStream(new FileInputStream(filePath));
			reader.fileChannel = new RandomAccessFile(filePath, PdfCCITT4DecodeFilter.d("")).getChannel();
			reader.inputFile = new File(filePath);
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Tests whether bytes start with "N G obj": optional whitespace, digits, optional whitespace,
	 * digits, optional whitespace, then the letters obj. "19 0 obj" and "19 0obj" pass, while
	 * "190obj" fails because the generation digits are empty; fewer than 7 bytes fail at once.
	 */
	private boolean isObjectHeader(byte[] bytes) {
		if (bytes.length < 7)
			return false;

		int i = 0;// position in the input bytes
		int curr = bytes[i++] & 0xff;
		StringBuilder sb = new StringBuilder();
		// objectnumber: skip any stray whitespaces.
		while (i < bytes.length && isWhitespaceChar((char) curr))
			curr = bytes[i++] & 0xff;

		while (i < bytes.length && Character.isDigit((char) curr)) {
			sb.append((char) curr);
			curr = bytes[i++] & 0xff;
		}

		String objectNumber = sb.toString();
		sb.delete(0, sb.length());
		if (objectNumber.length() == 0)
			return false;

		// generation number: skip any stray whitespaces.
		while (i < bytes.length && isWhitespaceChar((char) curr))
			curr = bytes[i++] & 0xff;

		while ((i < bytes.length && Character.isDigit((char) curr))) {
			sb.append((char) curr);
			curr = bytes[i++] & 0xff;
		}
		String genNo = sb.toString();
		sb.delete(0, sb.length());

		if (genNo.length() == 0)
			return false;

		while (i < bytes.length && isWhitespaceChar((char) curr))
			curr = bytes[i++] & 0xff;

		// Two bytes must remain after the current character so that 'b' and 'j' can be read.
		if (i + 1 >= bytes.length)
			return false;

		char tempChar = (char) curr;
		char tempChar1 = (char) (bytes[i++] & 0xff);
		char tempChar2 = (char) (bytes[i++] & 0xff);

		if (tempChar == 'o' && tempChar1 == 'b' && tempChar2 == 'j') {
			return true;
		}
		return false;
	}

	/**
	 * Read the file header and find the byte data offset where the PDF tag
	 * starts. This check is needed as the header may not be at the file start
	 * 
	 * @throws IOException
	 */
	void findHeaderOffset() throws IOException {
		// An empty source keeps headerOffset at 0.
		if (this.fileSize == 0) {
			return;
		}

		byte[] tempBuffer = readBytes(0, Math.min(2048, fileSize));

		int c = 0;

		while (c < tempBuffer.length && isWhitespaceChar((char) (tempBuffer[c] & 0xff))) {
			c++;
		}

		// Looks for %PDF within the first 2048 bytes: with five junk bytes in front, headerOffset
		// becomes 5. Without a match the loop runs to the end and headerOffset becomes the number
		// of bytes scanned.
		while (c < tempBuffer.length) {
			if (c + 3 < tempBuffer.length
					&& (tempBuffer[c] & 0xff) == '%'
					&& (tempBuffer[c + 1] & 0xff) == 'P'
					&& (tempBuffer[c + 2] & 0xff) == 'D'
					&& (tempBuffer[c + 3] & 0xff) == 'F') {
				break;
			}
			c++;
		}

		this.headerOffset = c;
	}

	/**
	 * Loads a few objects spread over the xref table and rebuilds the table
	 * if any of them fails to load.
	 */
	void checkXRefTable() throws IOException, PdfException {
		// After a rebuild the table is not checked again.
		if (xrefRebuilder != null && xrefRebuilder.isXRefTableReConstructed) {
			return;
		}
		// Loads three sample objects: those at the lowest and highest positive offsets and one
		// near the middle of sortedOffsets, skipping index 0 and non-positive entries. Object
		// numbers come from indexOf on xrefOffsets, so the first object with that offset is used.
		// Any exception while loading triggers reconstructXRef.
		long[] sortedOffsets = xrefTable.sortedOffsets;
		if (sortedOffsets.length > 1) {
			try {
				int i = 1;
				long firstOffset = xrefTable.sortedOffsets[i++];
				while (firstOffset <= 0 && i < xrefTable.sortedOffsets.length) {
					firstOffset = xrefTable.sortedOffsets[i];
					i++;
				}
				int objNumber;
				if (firstOffset != 0 && (objNumber = xrefOffsets.indexOf(new Long(firstOffset))) != -1) {
					getObject(objNumber);
				}

				int j = xrefTable.sortedOffsets.length - 1;
				long lastOffset = xrefTable.sortedOffsets[j--];
				while (lastOffset <= 0 && j >= 0) {
					lastOffset = xrefTable.sortedOffsets[j];
					j--;
				}
				if (lastOffset != 0 && (objNumber = xrefOffsets.indexOf(new Long(lastOffset))) != -1) {
					getObject(objNumber);
				}

				// With ten sorted offsets, sampling starts at index 6; with three or fewer the
				// middle sample is skipped, since the index would reach the first or last
				// position.
				int middle = xrefTable.sortedOffsets.length / 2 + 1;
				if (middle <= 1 || middle >= xrefTable.sortedOffsets.length - 1) {
					return;
				}
				int k = middle;
				long middleOffset = xrefTable.sortedOffsets[k++];
				while (middleOffset <= 0 && k < xrefTable.sortedOffsets.length) {
					middleOffset = xrefTable.sortedOffsets[k];
					k++;
				}
				if (middleOffset == 0 || (objNumber = xrefOffsets.indexOf(new Long(middleOffset))) == -1) {
					return;
				}
				getObject(objNumber);
			} catch (Exception e) {
				reconstructXRef();
			}
		}
	}

	// once the rebuild has been done, no more retries happen
	void reconstructXRef() throws PdfException, IOException {
		// The rebuilder is created once and scans inputStream.
		if (xrefRebuilder == null) {
			xrefRebuilder = new XRefTableRebuilder(inputStream);
		}
		if (!xrefRebuilder.isXRefTableReConstructed) {
			try {
				// xrefOffsets is cleared in place and refilled by the rebuilder, then
				// loadXRefAndIds builds a new XRefTable from it; any failure is reported as a
				// single PdfException.
				xrefOffsets.clear();
				xrefRebuilder.constructXRefTable(xrefOffsets, new Vector());
				loadXRefAndIds();
			} catch (Exception ex) {
				throw new PdfException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
			}
		}
	}

	/**
	 * Accepts a candidate startxref target when it holds the 'xref' keyword of a classic table or
	 * an object header such as "19 0 obj" of an xref stream. Offsets outside 0..fileSize are
	 * rejected, and an offset equal to fileSize reads nothing and fails.
	 */
	private boolean isValidXRefAt(long offset) throws IOException {
		if (offset < 0 || offset > fileSize)
			return false;

		byte[] bytes = readBytes(offset, Math.min(2048, (int) (fileSize - offset)));
		// XRef keyword check
		if (isXrefKeyword(bytes)) {
			return true;
		}

		// object header check like 19 0 obj
		if (isObjectHeader(bytes)) {
			return true;
		}

		return false;
	}

	/**
	 * Skips leading whitespace and compares only the four letters x, r, e and f, so any byte may
	 * follow; at least four bytes must remain after the whitespace.
	 */
	private boolean isXrefKeyword(byte[] bytes) {
		int i = 0;
		while (i < bytes.length && Character.isWhitespace((char) (bytes[i] & 0xff)))
			i++;

		if (i + 3 >= bytes.length) {
			return false;
		}
		if (((bytes[i] & 0xff) == 'x' && (bytes[i + 1] & 0xff) == 'r'
				&& (bytes[i + 2] & 0xff) == 'e' && (bytes[i + 3] & 0xff) == 'f')) {
			return true;
		}
		return false;

	}

	/**
	 * Find the offset of 'endstream' from the buffer start
	 * 
	 * @return found position or -1 if buffer doesn't contain it
	 * @throws IOException
	 */
	private int findEndstream() throws IOException {
		// Scans forward from position for 'endstream', using byteAt so the buffer grows as needed
		// and bounding the scan by the source offset bufferStart plus index. The result is the
		// index of the last content byte: with 'e' at 100 and CR LF at 98 and 99, it returns 97. A
		// lone CR before the keyword stays in the content.
		int bPtr = this.position;
		for (; bufferStart + bPtr < fileSize - 9; bPtr++) {// 9 is the length
			// of string
			// 'endstream'
			if (((byteAt(bPtr) & 0xff) == CHAR_LOWER_E)
					&& ((byteAt(bPtr + 1) & 0xff) == CHAR_LOWER_N)
					&& ((byteAt(bPtr + 2) & 0xff) == CHAR_LOWER_D)
					&& ((byteAt(bPtr + 3) & 0xff) == CHAR_LOWER_S)
					&& ((byteAt(bPtr + 4) & 0xff) == CHAR_LOWER_T)
					&& ((byteAt(bPtr + 5) & 0xff) == CHAR_LOWER_R)
					&& ((byteAt(bPtr + 6) & 0xff) == CHAR_LOWER_E)
					&& ((byteAt(bPtr + 7) & 0xff) == CHAR_LOWER_A)
					&& ((byteAt(bPtr + 8) & 0xff) == CHAR_LOWER_M)) {
				// Subtract 1 in case of intermediate eol.
				bPtr--;
				if ((byteAt(bPtr) & 0xff) == 10) {
					bPtr--;
					if ((byteAt(bPtr) & 0xff) == 13) {
						bPtr--;
					}
				}
				return bPtr;
			}
		}
		return -1;
	}

	/**
	 * Checks whether 'endstream' follows, after optional whitespace, at index position plus offset
	 * within the current buffer; unlike findEndstream it never grows the buffer. With content
	 * starting at 50 and Length 100, the test begins at index 150.
	 */
	private boolean isEndstreamAt(int position, int offset) {
		int i = position + offset;
		while (i < buffer.length && Character.isWhitespace((char) (buffer[i] & 0xff)))
			i++;
		if (i < buffer.length - 9 && (buffer[i] & 0xff) == 'e'
				&& (buffer[i + 1] & 0xff) == 'n' && (buffer[i + 2] & 0xff) == 'd'
				&& (buffer[i + 3] & 0xff) == 's' && (buffer[i + 4] & 0xff) == 't'
				&& (buffer[i + 5] & 0xff) == 'r' && (buffer[i + 6] & 0xff) == 'e'
				&& (buffer[i + 7] & 0xff) == 'a' && (buffer[i + 8] & 0xff) == 'm')
			return true;
		return false;
	}

	public synchronized OutputStream getOutputStream() {
		return outputStream;

	}

	/**
	 * Only the path is stored; no file is opened here, and any output stream set earlier is
	 * dropped without being closed.
	 */
	public synchronized void setOutFilePath(String s) {
		outputStream = null;
		outFilePath = s;
	}

	/**
	 * Finds the number following the last 'startxref' keyword in the buffer.
	 * 
	 * @return the number, -1 if there is no keyword, -2 if the number cannot be
	 *         parsed
	 */
	private long findStartXrefValue() {
		boolean isStartXref = false;
		// Scans backward from the end of buffer for the last 'startxref' by matching its final 'f'
		// first, leaves bPtr just after the keyword, skips whitespace and collects digits:
		// "startxref\n1234\n" yields 1234. No keyword gives -1, and no digits give -2, because
		// parsing an empty string fails.
		int bPtr = buffer.length - 1;

		while (bPtr >= 8) {
			if (((buffer[bPtr] & 0xff) == CHAR_F)
					&& (((buffer[bPtr - 1] & 0xff) == CHAR_LOWER_E))
					&& ((buffer[bPtr - 2] & 0xff) == CHAR_LOWER_R)
					&& ((buffer[bPtr - 3] & 0xff) == CHAR_LOWER_X)
					&& ((buffer[bPtr - 4] & 0xff) == CHAR_LOWER_T)
					&& ((buffer[bPtr - 5] & 0xff) == CHAR_LOWER_R)
					&& ((buffer[bPtr - 6] & 0xff) == CHAR_LOWER_A)
					&& ((buffer[bPtr - 7] & 0xff) == CHAR_LOWER_T)
					&& ((buffer[bPtr - 8] & 0xff) == CHAR_LOWER_S)) {
				isStartXref = true;
				bPtr++;
				break;
			}
			bPtr--;
		}
		if (!isStartXref) {
			return -1;
		}
		// skip white spaces
		while (bPtr < buffer.length && Character.isWhitespace((char) (buffer[bPtr] & 0xff))) {
			bPtr++;
		}

		StringBuilder sb = new StringBuilder();
		char c = (char) (buffer[bPtr++] & 0xff);
		while (Character.isDigit(c)) {
			sb.append(c);
			if (bPtr >= buffer.length)
				break;
			c = (char) (buffer[bPtr++] & 0xff);
		}

		String buf = sb.toString();
		sb.delete(0, sb.length());

		long l = -2;
		try {
			l = Long.parseLong(buf);
			return l;
		} catch (NumberFormatException ex) {
			return l;
		}
	}

	/**
	 * Scans backward for the last 'xref' whose neighbours are whitespace; at an edge of the block
	 * only the neighbour that exists is tested. The 't' before 'xref' in 'startxref' makes that
	 * word fail the test. Returns the index of the 'x' or -1.
	 */
	private long findXrefInBytes(byte[] aBuffer) {
		int bPtr = aBuffer.length - 1;

		while (bPtr >= 3) {
			if (((aBuffer[bPtr] & 0xff) == CHAR_F)
					&& (((aBuffer[bPtr - 1] & 0xff) == CHAR_LOWER_E))
					&& ((aBuffer[bPtr - 2] & 0xff) == CHAR_LOWER_R)
					&& ((aBuffer[bPtr - 3] & 0xff) == CHAR_LOWER_X)) {
				char c1 = 0;
				char c2 = 0;
				if ((bPtr - 4) >= 0 && (bPtr + 1) < aBuffer.length) {
					c1 = (char) (aBuffer[bPtr - 4] & 0xff);
					c2 = (char) (aBuffer[bPtr + 1] & 0xff);
					if (isWhitespaceChar(c1) && isWhitespaceChar(c2)) {
						return (bPtr - 3);// Point to 'x'.
					}
				} else {
					if ((bPtr - 4) >= 0) {
						c1 = (char) (aBuffer[bPtr - 4] & 0xff);
						if (isWhitespaceChar(c1)) {
							return bPtr - 3; // Point to 'x'.
						}
					} else if ((bPtr + 1) < aBuffer.length) {
						c2 = (char) (aBuffer[bPtr + 1] & 0xff);
						if (isWhitespaceChar(c2)) {
							return bPtr - 3; // Point to 'x'.
						}
					} else {
						return bPtr - 3;
					}
				}
			}
			bPtr--;
		}
		return -1;
	}

	/**
	 * Returns the path of the directory of the input file. Returns null if the
	 * input source is other than a file or the file has no parent.
	 */
	public String getInputFilepath() {
		if (inputFile == null) {
			return null;
		}
		if (inputFile.getParentFile() == null) {
			return null;
		}
		return inputFile.getParentFile().getAbsolutePath();
	}

	/**
	 * Returns null for stream and byte-array sources, whose factories leave inputFile unset.
	 */
	public String getInputFileName() {
		if (inputFile == null) {
			return null;
		}
		return inputFile.getName();
	}

	/**
	 * Searches the input backwards, in overlapping blocks, for an 'xref'
	 * keyword preceded by whitespace.
	 * 
	 * @return absolute offset of the keyword or -1
	 */
	private long findTrailerKeyword() throws IOException {
		// Searches backward in blocks of 1034 bytes that overlap by 10, so a keyword split across
		// a block boundary is still found. With fileSize 5000, the blocks are 3966-4999, then
		// 2942-3975, and so on. A hit counts only if the byte before it in the source is
		// whitespace or it is at offset 0. The search ends after the block starting at 0,
		// returning -1.
		long lastMatch = -1;
		int bufferLength = 1024;
		int offset = 10;
		long startPoint = fileSize - bufferLength - offset;
		long endPoint = fileSize - 1;
		while (true) {
			if (startPoint < 0) {
				startPoint = 0; // file is smaller than the block
			}
			if (endPoint < offset) {
				return lastMatch;
			}
			byte[] bytes = this.readBytes(startPoint, endPoint - startPoint + 1L);
			long found;
			if ((found = findXrefInBytes(bytes)) != -1) {
				long absoluteOffset = startPoint + found;
				if (absoluteOffset == 0) {
					return absoluteOffset;
				}
				if (absoluteOffset > 0
						&& isWhitespaceChar((char) (readBytes(absoluteOffset - 1, 1L)[0] & 0xff))) {
					return absoluteOffset;
				}
			}
			endPoint = startPoint - 1L + offset;
			startPoint -= bufferLength;
		}
	}

	/**
	 * Returns the index just after the first 'trailer' in buffer, where the trailer dictionary
	 * begins, or -1.
	 */
	private long findTrailerPosition() {
		int i = 0;
		while (i < buffer.length - 7) {// the keyword is 7 bytes long
			if ((buffer[i] & 0xff) == 't' && (buffer[i + 1] & 0xff) == 'r'
					&& (buffer[i + 2] & 0xff) == 'a' && (buffer[i + 3] & 0xff) == 'i'
					&& (buffer[i + 4] & 0xff) == 'l' && (buffer[i + 5] & 0xff) == 'e'
					&& (buffer[i + 6] & 0xff) == 'r') {
				return i + 7;// location of the next token.
			}
			i++;
		}
		return -1;
	}

	/**
	 * Reads in additional bytes from the input. Updates the instance
	 * variables.
	 * 
	 * @param bytesToRead the number of bytes to read in
	 * @throws IOException
	 */
	private void appendBuffer(int bytesToRead) throws IOException {

		// The new bytes start at the source offset just after the current buffer and are clamped
		// to the end of the source; if none are read, the buffer is left as it was.
		long startPos = bufferStart + buffer.length;
		bytesToRead = (int) Math.min(bytesToRead, fileSize - startPos);
		byte[] newBytes = readBytes(startPos, bytesToRead);
		if (newBytes.length > 0) {
			byte[] temp = new byte[buffer.length + newBytes.length];

			System.arraycopy(buffer, 0, temp, 0, buffer.length);

			System.arraycopy(newBytes, 0, temp, buffer.length, newBytes.length);

			buffer = temp;
		}

	}

	/**
	 * Returns the byte at position and advances. Past the end, it returns 127 without advancing
	 * when endOfBuffer is set, and otherwise appends one block and retries; at the end of the
	 * source the append adds nothing and the access throws ArrayIndexOutOfBoundsException.
	 */
	private byte readNextByte() throws IOException {
		if (position < buffer.length) {
			return buffer[position++];
		}
		if (endOfBuffer) {
			return 127;
		}
		this.appendBuffer(BUFFER_SIZE_STEP);

		return buffer[position++];

	}

	/**
	 * Same as readNextByte without advancing position.
	 */
	private byte peekByte() throws IOException {
		if (position < buffer.length) {
			return buffer[position];
		}
		if (endOfBuffer) {
			return 127;
		}
		this.appendBuffer(BUFFER_SIZE_STEP);
		return buffer[position];
	}

	/**
	 * Random access by buffer index. The buffer grows by a single block, so an index more than
	 * BUFFER_SIZE_STEP past the end still throws.
	 */
	private byte byteAt(int index) throws IOException {
		if (index < buffer.length) {
			return buffer[index];
		}
		if (endOfBuffer) {
			return 127;
		}
		this.appendBuffer(BUFFER_SIZE_STEP);
		return buffer[index];
	}

	/**
	 * Parses object from buffer starting at given position.
	 */
	synchronized private PdfObject parseObject(int pos) throws PdfException, IOException {

		int ch;
		char tempChar;

		// Reads one object or token starting at index pos and leaves position just after it;
		// arrays and dictionaries recurse. Delimiters and keywords that are not objects come back
		// as ParseMarker values, and an unrecognized first character yields null.
		this.position = pos;
		ch = readNextByte() & 0xff;
		char c = (char) ch;

		// Remove all heading blanks and comments
		while (c == CHAR_PERCENT || isWhitespaceChar(c)) {
			if (c == CHAR_PERCENT) { // Remove any Comments
				ch = readNextByte() & 0xff;
				while (ch != 10 && ch != 13) {
					ch = readNextByte() & 0xff;
				}
				while ((peekByte() & 0xff) == 10 || (peekByte() & 0xff) == 13) {
					position++;
				}
			}
			ch = readNextByte() & 0xff;
			c = (char) ch;
		}// End of blank removal

		// Elements are collected until the ']' marker; any other marker inside the array raises an
		// error, and a null result from an unrecognized token is added as an element.
		if (ch == CHAR_LBRACKET) {// [
			ArrayList values = new ArrayList();// list of PdfArray

			PdfObject po;
			while (true) {
				po = parseObject(position);
				if (!(po instanceof ParseMarker)) {
					values.add(po);
					continue;
				}
				if (((ParseMarker) po).type != ParseMarker.ARRAY_END) {
					throw new PdfException(PdfMessages.getString(PdfRenderingOptions.d("")));
				}
				break;
			}
			return new PdfArray(values);
		}

		if (ch == CHAR_RBRACKET) {
			return new ParseMarker(ParseMarker.ARRAY_END);
		}

		// Two '<' characters start a dictionary; a single '<' falls through to the hex string
		// branch further down.
		if (ch == CHAR_LESS_THAN && (peekByte() & 0xff) == 60) {// Parse dictionary
			position++;
			Hashtable hash = new Hashtable();
			PdfName key;
			ParseMarker temp;
			// Read dictionary contents
			while (true) {

				PdfObject po = parseObject(position);

				// After '>>', one more token is parsed to see whether a stream follows. If it is
				// not 'stream', position goes back to just after '>>' so the caller reads that
				// token again.
				if (po instanceof ParseMarker) {
					if (((ParseMarker) po).type != ParseMarker.DICT_END) {
						throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
					}
					int indexPos = position;
					temp = null;
					PdfObject value = parseObject(indexPos);
					if (value instanceof ParseMarker) {
						temp = (ParseMarker) value;
					}

					if (temp != null) {
						if (temp.type == ParseMarker.STREAM_START) {
							// Parse EOL
							if (peekByte() == 13) {
								position++;
								if (peekByte() == 10) {
									position++;
								}
							} else if (peekByte() == 10) {
								position++;
							}

							// startPos is the buffer index of the first content byte.
							int startPos = position;
							int EndPos = -1;
							boolean lengthFound = false;

							// the object and generation numbers of the stream
							// are kept before resolving the length, which may
							// read another object
							int objNo = this.currentObjectNumber;
							int genNo = generationNumber;
							byte[] buffer_old = this.buffer;
							int position_old = this.position;
							long bufferStart_old = this.bufferStart;
							long bufferEnd_old = this.bufferEnd;

							PdfObject lengthObj = resolveObject((PdfObject) hash
									.get(new PdfName("Length")));

							// Resolving Length through getObject replaces buffer, position,
							// bufferStart and bufferEnd with those of the length object, so they
							// are restored before the content is scanned.
							buffer = buffer_old;
							position = position_old;
							bufferStart = bufferStart_old;
							bufferEnd = bufferEnd_old;

							// try to detect the end of stream content from
							// 'length' key
							if (lengthObj != null) {
								int len = ((PdfInteger) lengthObj).getInt();
								if (lengthFound = this.isEndstreamAt(startPos, len)) {
									EndPos = startPos + len - 1;
								}
							}
							if (!lengthFound) {
								EndPos = findEndstream();
							}

							if (EndPos == -1 && EndPos == -1) {
								throw new PdfException(
										PdfMessages.getString(PdfRenderingOptions.d("")));
							}

							// EndPos is inclusive, so the example above gives 139 - 40 + 1 = 100
							// bytes; an EndPos before startPos means empty content.
							int streamLen = EndPos - startPos + 1;
							if (EndPos < startPos) {
								streamLen = 0;
							}
							if (streamLen < 0) {
								throw new PdfException(
										PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
							}

							// remove the line breaks from the beginning of the
							// stream.
							int deleteBytes = 0;

							// For unencrypted data, any run of LF or CR LF at the start of the
							// content is dropped as well; encrypted data is copied whole.
							if (encryption == null) {
								for (int cnt = startPos; cnt < startPos + streamLen;) {

									if (byteAt(cnt) == 10) {
										cnt++;
										deleteBytes++;
									} else if (byteAt(cnt) == 13
											&& cnt + 1 < startPos + streamLen
											&& byteAt(cnt + 1) == 10) {
										// Windows newline
										cnt += 2;
										deleteBytes += 2;
									} else {
										break;
									}
								}
							}

							byte[] streamBytes = new byte[streamLen - deleteBytes];
							// The content is copied straight from buffer; both end searches only
							// accept an end that lies within the buffer, and findEndstream grows
							// it through byteAt.
							System.arraycopy(buffer, startPos + deleteBytes,
									streamBytes, 0, streamLen - deleteBytes);

							PdfObject filters = (PdfObject) hash.get(new PdfName("Filter"));
							PdfObject decodeParms = (PdfObject) hash.get(new PdfName("DecodeParms"));
							if (decodeParms == null)
								decodeParms = (PdfObject) hash.get(new PdfName(""));
							// Decrypts only non-empty content and only when the Encrypt entry is a
							// direct dictionary. Levels 2 and 3 go through encryption.aesCrypto,
							// and other levels use RC4 with a key set for this object; both use
							// the numbers saved before Length was resolved.
							if (streamLen > 0 && encryptDict != null
									&& !(encryptDict instanceof PdfIndirectReference)) {
								if (encryption.getLevel() == 2
										|| encryption.getLevel() == 3) {
									streamBytes = encryption.aesCrypto.decrypt(
											streamBytes, objNo, genNo,
											false, false, false);
								} else {
									encryption.setHashKey(objNo, genNo);
									encryption.setKey();
									PdfEncryption.decryptRC4(streamBytes, 0,
											streamBytes.length, encryption);
								}
							}

							ByteBuffer streamBuffer = ByteBuffer.wrap(streamBytes);

							PdfStream pdfStream = new PdfStream(
									new PdfDict(hash), streamBuffer);

							// Filter and DecodeParms, and each element when they are arrays, are
							// resolved here so that the decoding code receives direct objects.
							// Array elements of DecodeParms are resolved only when a Filter is
							// present.
							pdfStream.filters = resolveObject(filters);
							pdfStream.decodeParms = resolveObject(decodeParms);

							if (pdfStream.filters != null) {
								if (pdfStream.filters instanceof PdfArray) {
									ArrayList itemList = (ArrayList) ((PdfArray) pdfStream.filters)
											.getList();
									for (int counter = 0; counter < itemList.size(); counter++) {
										itemList.set(counter,
												resolveObject((PdfObject) itemList.get(counter)));
									}
								}

								if (pdfStream.decodeParms != null
										&& pdfStream.decodeParms instanceof PdfArray) {
									ArrayList itemList = (ArrayList) ((PdfArray) pdfStream.decodeParms)
											.getList();
									for (int counter = 0; counter < itemList.size(); counter++) {
										itemList.set(counter,
												resolveObject((PdfObject) itemList.get(counter)));
									}
								}
							}
							return pdfStream;
						} else if (temp.type == ParseMarker.END_OBJ) {
							// step back to just after the dictionary
							this.position = indexPos;
							return new PdfDict(hash);
						} else {
							this.position = indexPos;
							return new PdfDict(hash);
						}
					}
					// When the token after '>>' is not a marker, such as a name or number,
					// position also returns to just after the dictionary.
					this.position = indexPos;
					return new PdfDict(hash);
				}
				// Each name key takes the next object as its value; other objects in key position
				// are skipped.
				if (po instanceof PdfName) {
					key = (PdfName) po;
					po = parseObject(position);
					hash.put(key, po);
				}
			}
		}

		// '>>' ends a dictionary; a single '>' reaches the end of the method and yields null.
		if (ch == CHAR_GREATER_THAN && (peekByte() & 0xff) == 62) { // end of dictionary
			position++;
			return new ParseMarker(ParseMarker.DICT_END);
		}

		if (ch == CHAR_SLASH) { // / name
			StringBuilder name = new StringBuilder();
			c = (char) (ch = readNextByte() & 0xff);
			while (!this.isWhitespaceChar(c) && !isDelimiter(ch)) {
				name.append(c);
				c = (char) (ch = readNextByte() & 0xff);
			}
			// Steps back so the whitespace or delimiter that ended the name is read as part of the
			// next token.
			position--;

			String token = name.toString();
			token = token.trim();
			PdfName nameT = new PdfName(PdfName.parse(token));
			return nameT;
		}

		// Parse true
		if (ch == CHAR_LOWER_T) {
			// The letters after 't', 'f' and 'n' must spell true, false or null exactly, otherwise
			// an error is raised; what follows the word is not checked.
			int c1 = readNextByte() & 0xff;
			int c2 = readNextByte() & 0xff;
			int c3 = readNextByte() & 0xff;

			if (c1 == CHAR_LOWER_R && c2 == CHAR_LOWER_U && c3 == CHAR_LOWER_E) {
				return new PdfBoolean(true);
			} else {
				throw new PdfException(
						PdfMessages.getString(PdfRenderingOptions.d("")));
			}
		}

		if (ch == CHAR_F) { // false
			int c1 = readNextByte() & 0xff;
			int c2 = (readNextByte() & 0xff);
			int c3 = (readNextByte() & 0xff);
			int c4 = (readNextByte() & 0xff);
			if (c1 == CHAR_LOWER_A && c2 == CHAR_LOWER_L && c3 == CHAR_LOWER_S
					&& c4 == CHAR_LOWER_E) {
				return new PdfBoolean(false);
			} else {
				throw new PdfException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
			}
		}
		if (ch == CHAR_LOWER_N) { // if it is null object
			int c1 = readNextByte() & 0xff;
			int c2 = readNextByte() & 0xff;
			int c3 = readNextByte() & 0xff;
			if (c1 == CHAR_LOWER_U && c2 == CHAR_LOWER_L && c3 == CHAR_LOWER_L)
				return new PdfNull();
			else {
				throw new PdfException(
						PdfMessages.getString(PdfRenderingOptions.d("")));
			}
		}

		// Parse stream or startxref
		if (ch == CHAR_LOWER_S) {

			// Five letters after 's' decide between 'stream' and 'startxref'. For the latter,
			// 'ref' is only peeked, so position stays after 'startx'. Any other word yields null
			// with six characters consumed.
			int c1 = readNextByte() & 0xff;
			int c2 = (readNextByte() & 0xff);
			int c3 = (readNextByte() & 0xff);
			int c4 = readNextByte() & 0xff;

			int c5 = readNextByte() & 0xff;

			if (c1 == CHAR_LOWER_T && c2 == CHAR_LOWER_R && c3 == CHAR_LOWER_E
					&& c4 == CHAR_LOWER_A && c5 == CHAR_LOWER_M) {
				return new ParseMarker(ParseMarker.STREAM_START);
			}
			if ((c1 == CHAR_LOWER_T && c2 == CHAR_LOWER_A && c3 == CHAR_LOWER_R
					&& c4 == CHAR_LOWER_T && c5 == CHAR_LOWER_X)
					&& ((peekByte() & 0xff) == CHAR_LOWER_R)
					&& ((byteAt(position + 1) & 0xff) == CHAR_LOWER_E)
					&& ((byteAt(position + 2) & 0xff) == CHAR_F)) {
				return new ParseMarker(ParseMarker.START_XREF);
			}
			return null;
		}

		// Any word starting with 'e' other than 'endobj', including 'endstream', raises an error.
		if (c == CHAR_LOWER_E) { // parse endobj
			int c1 = readNextByte() & 0xff;
			int c2 = (readNextByte() & 0xff);
			int c3 = (readNextByte() & 0xff);
			int c4 = (readNextByte() & 0xff);
			int c5 = (readNextByte() & 0xff);

			if (c1 == CHAR_LOWER_N && c2 == CHAR_LOWER_D
					&& c3 == CHAR_LOWER_O && c4 == CHAR_LOWER_B
					&& c5 == CHAR_LOWER_J) {
				return new ParseMarker(ParseMarker.END_OBJ);
			} else {
				throw new PdfException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
			}
		}

		if (ch == CHAR_LPAREN) // (
		{
			return readStringLiteral(false);
		}
		// A single '<' starts a hex string; '<<' was handled above.
		if (ch == CHAR_LESS_THAN) { // <
			return readStringLiteral(true);
		}

		if (Character.isDigit(c) || c == '-' || c == '+' || c == '.') { // If
																		// number
			StringBuilder number = new StringBuilder();

			// A signed number is read up to the next whitespace or delimiter in one go and never
			// starts an indirect reference.
			if (c == '-' || c == '+') {
				// the sign is kept as part of the number
				while (!isWhitespaceChar(c) && !isDelimiter(ch)) {
					number.append(c);
					c = (char) (ch = readNextByte() & 0xff);
				}
				position--;

				String num = number.toString();
				return this.parseNumber(num);
			} else {
				while (Character.isDigit(c)) {
					number.append(c);
					c = (char) (ch = readNextByte() & 0xff);
				}
			}

			// Digits that ran to the end of the buffer end the number there.
			if (position >= buffer.length) {
				position--;
				return this.parseNumber(number.toString());
			}

			// Fractional part: "3.25 " gives a PdfFloat and leaves the space unread. A leading '.'
			// also reaches this branch with no integer digits, so ".5" parses as 0.5.
			if (c == '.') {
				while (true) {
					number.append(c);
					c = (char) (ch = readNextByte() & 0xff);
					if (!Character.isDigit(c)) {
						break;
					}
				}
				position--;
				return this.parseNumber(number.toString());
			} else if (isDelimiter(ch)) {
				position--;
				return this.parseNumber(number.toString());
			} else if (isWhitespaceChar(c)) {
				// backup the current number string temporarily into num
				String num = number.toString();
				// delete the entire contents in number
				number.delete(0, number.length());
				while (isWhitespaceChar(c)) {
					c = (char) (ch = readNextByte() & 0xff);
				}

				if (position >= buffer.length) {
					position--;
					return this.parseNumber(num);
				}

				if (isDelimiter(ch)) {
					position--;
					return this.parseNumber(num);
				}

				if (Character.isDigit(c)) {
					// a second number has started, remember its position
					int objNoStart = position - 1;
					while (Character.isDigit(c)) {
						number.append(c);
						c = (char) (ch = readNextByte() & 0xff);
					}

					if (position >= buffer.length) {
						position = objNoStart;// go to 1st position of this
											  // number
						return this.parseNumber(num);
					}

					String genNo = number.toString();
					// delete the entire contents in number
					number.delete(0, number.length());

					// iterate till the next token is obtained
					while (isWhitespaceChar(c)) {
						c = (char) (ch = readNextByte() & 0xff);
					}

					if (position >= buffer.length) {
						position = objNoStart;// go to 1st position of this
											  // number
						return this.parseNumber(num);
					}

					if (isDelimiter(ch)) {
						position = objNoStart;// go to 1st position of this number
						return this.parseNumber(num);

					} else if (c == 'R') {
						// The 'R' must have whitespace before it and whitespace or a delimiter
						// after it: "12 0 R" becomes a reference to object 12, generation 0, while
						// "12 0 Rx" returns 12 and rereads from the 0.
						tempChar = (char) (ch = peekByte() & 0xff);

						char prevChar = (char) (byteAt(position - 2) & 0xff);
						boolean isPrevWSpace = isWhitespaceChar(prevChar);
						boolean IsNextWSpace = false;
						if (isWhitespaceChar(tempChar) || isDelimiter(ch)) {
							IsNextWSpace = true;
						}

						if (c == 'R' && isPrevWSpace && IsNextWSpace)
						{

							int objNo = (int) ((PdfNumber) this.parseNumber(num)).getVal();
							int genNo1 = (int) ((PdfNumber) this.parseNumber(genNo)).getVal();
							PdfIndirectReference iRef = new PdfIndirectReference(
									objNo, genNo1);
							iRef.originalObjNo = objNo;
							iRef.genNumber = genNo1;
							return iRef;
						} else {
							position = objNoStart;
							return this.parseNumber(num);
						}
					}

					position = objNoStart;
					return this.parseNumber(num);

				} else {
					position--;
					return this.parseNumber(num);
				}
			}
			// Digits ended by some other character, such as a letter, also step back so that
			// character is read next.
			position--;
			String num3 = number.toString();
			return this.parseNumber(num3);
		}

		// No rule matched the first character; it has been consumed and null is returned.
		return null;

	}

	/**
	 * Same lookup as getObject, including its rebuild and retry.
	 */
	public PdfObject dereferObjectFDF(int objNo) throws PdfException, IOException {
		return this.getObject(objNo);
	}

	/**
	 * Read the string literal based on strings with '()' and '<>'. '()' can be
	 * nested
	 * 
	 * @param isHex whether the string is a hex string
	 * @return resulted string
	 */
	private PdfString readStringLiteral(boolean isHex) throws IOException,
			PdfException {
		String tempStr = "";

		byte[] tempBuffer = null;
		CharBuffer content = null;
		if (isHex) {// Parse Hex string
			StringBuilder sb = new StringBuilder();
			try {
				// A hex string is copied up to the next '>' within the current buffer; without one
				// the file is rejected. The text is wrapped in angle brackets and three fixed
				// sequences are removed before parsing.
				while ((buffer[position] & 0xff) != '>') {
					sb.append((char) (buffer[position] & 0xff));
					position++;
				}
			} catch (IndexOutOfBoundsException e) {
				throw new PdfBadFileException(
						PdfMessages.getString(PdfRenderingOptions.d("")));
			}
			position++;

			sb.insert(0, '<');
			sb.append('>');
			tempStr = sb.toString();
			tempStr = tempStr.replace(PdfCCITT4DecodeFilter.d(""), "");
			tempStr = tempStr.replace(PdfRenderingOptions.d(""), "");
			tempStr = tempStr.replace(PdfCCITT4DecodeFilter.d(""), "");
			content = CharBuffer.wrap(tempStr);
		} else {// populate string buffer
			// The opening '(' has already been read, so the count starts at 1 and the loop ends
			// after the matching ')'. A backslash before a backslash, '(', ')' or 'n' skips that
			// character, so escaped parentheses do not change the count and "\\" does not escape
			// the next ')'.
			int netParen = 1;

			int length = 0;

			char nextChar, c;
			int bufPtr = position;
			do {
				try {
					c = (char) (buffer[bufPtr] & 0xff);

					if (c == '\\') {
						nextChar = (char) (buffer[bufPtr + 1] & 0xff);
						if ((nextChar == '\\') || (nextChar == '(')
								|| (nextChar == ')') || (nextChar == 'n')) {
							bufPtr++; // skip the escaped character
						}
					} else if (c == CHAR_LPAREN) {
						netParen++;
					} else if (c == CHAR_RPAREN) {
						netParen--;
					}
					bufPtr++;
				} catch (IndexOutOfBoundsException e) {
					throw new PdfBadFileException(
							PdfMessages.getString(PdfRenderingOptions.d("")));
				}
			} while (netParen > 0);

			// The length excludes the closing parenthesis: for "(a(b)c)" the content is the 5
			// bytes a(b)c, and position ends just after the final ')'.
			length = bufPtr - 1 - position;
			tempBuffer = new byte[length];
			for (int tempPtr = 0; tempPtr < tempBuffer.length;) {
				tempBuffer[tempPtr++] = buffer[position++];
			}
			position = bufPtr;

			content = CharBuffer.wrap(new StringBuffer().insert(0, PdfRenderingOptions.d(""))
					.append(new String(tempBuffer, PdfCCITT4DecodeFilter.d("")))
					.append(PdfCCITT4DecodeFilter.d("")).toString());

		}

		PdfString pdfStr = new PdfString();

		// strings read from object streams are not decrypted
		if (!endOfBuffer && encryptDict != null && encryption != null) {
			if (encryption.getLevel() != 2 && encryption.getLevel() != 3) {
				encryption.setHashKey(this.currentObjectNumber,
						this.generationNumber);
				encryption.setKey();
				return pdfStr.parse(content, encryption);
			}
			byte[] accessBytes = pdfStr.charBufferToByteArray(content);
			accessBytes = encryption.aesCrypto.decrypt(accessBytes,
					this.currentObjectNumber, this.generationNumber,
					false, false, true);
			return pdfStr.byteArrayToPdfString(accessBytes);
		}
		if (this.hasStrictParsing) {
			return pdfStr.parse(content, this.hasStrictParsing);
		}
		return pdfStr.parse(content);
	}

	/**
	 * The ten PDF delimiter characters; whitespace is tested separately by isWhitespaceChar.
	 */
	private boolean isDelimiter(int ch) {
		switch (ch) {
		case (int) CHAR_LESS_THAN:
		case (int) CHAR_GREATER_THAN:
		case (int) CHAR_LBRACKET:
		case (int) CHAR_RBRACKET:
		case (int) CHAR_LBRACE:
		case (int) CHAR_RBRACE:
		case (int) CHAR_SLASH:
		case (int) CHAR_LPAREN:
		case (int) CHAR_RPAREN:
		case (int) CHAR_PERCENT:
			return true;
		}
		return false;
	}

	/**
	 * parse number to pdfnumber value
	 */
	private PdfObject parseNumber(String text) {
		double d;
		try {
			// Whole values become PdfInteger, or PdfLong above Integer.MAX_VALUE, so "3.0" gives
			// PdfInteger 3 and "2.5" a PdfFloat. Text that is not a number, such as "-" alone or
			// "1-2", becomes PdfInteger 0 instead of an error.
			d = Double.parseDouble(text);
			long l = (long) d;
			if (d - l == 0) {
				if (l > Integer.MAX_VALUE) {
					return new PdfLong(l);
				}
				return new PdfInteger((int) l);
			}
			return new PdfFloat((float) d);
		} catch (NumberFormatException ex) {
			return new PdfInteger(0);
		}
	}

	private byte[] readBytes(long startingPosition, long numBytesToRead)
			throws IOException {
		// The array always has the requested size. In file mode a single positioned channel read
		// fills it and any unfilled tail stays zero; memory mode copies the range and throws if it
		// runs past the array; any other mode returns zeros.
		byte[] bytes = new byte[(int) numBytesToRead];
		if (sourceMode == MODE_FILE) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			fileChannel.read(byteBuffer, startingPosition);
			byteBuffer.flip();
			return bytes;
		}
		if (sourceMode == MODE_INPUT_STREAM) {
			skipAndRead(bytes, startingPosition);
			return bytes;
		}
		if (sourceMode == 0) {
			System.arraycopy(memoryBytes, (int) startingPosition, bytes, 0,
					(int) numBytesToRead);
		}
		return bytes;
	}

	private void skipAndRead(byte[] bytes, long offset) throws IOException {
		// Marks the current stream position, skips to offset and reads, then resets, so every call
		// measures offset from the same mark. Partial skips are repeated: for offset 5000 with
		// skips of 2048, the remaining amounts are 2952 and then 904. The mark limit is the
		// stream's available() count at the time of the call.
		inputStream.mark(inputStream.available());
		long skipped = inputStream.skip(offset);
		long lastSkipped = skipped;
		while (skipped > 0 && skipped < offset) {
			offset -= lastSkipped;
			skipped = inputStream.skip(offset);
			lastSkipped = skipped;
		}
		inputStream.read(bytes);
		inputStream.reset();
	}

	private void readTrailer(PdfDict trailerDict) throws IOException,
			PdfException {

		// Prev may be an int or a long; headerOffset is added so later reads use source positions,
		// and any other type rejects the file.
		PdfObject prevObj = trailerDict.getValue(PREVKEY);

		if (prevObj != null) {
			if (prevObj instanceof PdfInteger) {
				prevOffset = ((PdfInteger) prevObj).getLong();
				this.prevOffset += this.headerOffset;
			} else if (prevObj instanceof PdfLong) {

				prevOffset = ((PdfLong) prevObj).getLong();
				this.prevOffset += this.headerOffset;
			} else {
				throw new PdfBadFileException(
						PdfMessages.getString(PdfRenderingOptions.d("")));
			}
		}
		if (this.prevOffset > -1) {
			xrefStreamSeen = true;
		}

		PdfObject sizeObj = trailerDict.getValue(SIZEKEY);

		if (sizeObj == null) {
			xrefSize = -1;
		} else if (!(sizeObj instanceof PdfLong || sizeObj instanceof PdfInteger)) {
			throw new PdfBadFileException(
					PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
		} else {
			if (sizeObj instanceof PdfInteger) {
				xrefSize = (((PdfInteger) sizeObj).getLong());
			} else {
				xrefSize = (((PdfLong) sizeObj).getLong());
			}
			// A Size that is negative or larger than the byte count of the source is rejected.
			if (xrefSize < 0 || xrefSize > fileSize) {
				throw new PdfBadFileException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
			}
		}

		// root object verification
		if (rootDict == null) {
			PdfObject rootObj = trailerDict.getValue(new PdfName("Root"));
			if (rootObj != null) {
				if (rootObj instanceof PdfIndirectReference) {

					this.rootDict = (PdfIndirectReference) rootObj;
					rootRef = rootDict;

				} else if (rootObj instanceof PdfDict) {
					this.rootDict = new RootDictHolder((PdfDict) rootObj);
					rootRef = rootDict;
				} else {
					throw new PdfBadFileException(
							PdfMessages.getString(PdfRenderingOptions.d("")));
				}
			}
		}

		// encrypt verification
		if (encryptDict == null) {
			PdfObject encryptObj = trailerDict.getValue(new PdfName("Encrypt"));
			if (!PdfNull.isNull(encryptObj)) {
				if (encryptObj instanceof PdfDict) {
					this.encryptDict = (PdfDict) encryptObj;
				} else if (encryptObj instanceof PdfIndirectReference) {
					this.encryptDict = (PdfIndirectReference) encryptObj;
				} else {
					throw new PdfBadFileException(
							PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
				}
			}
		}

		if (infoDict == null) {
			PdfObject infoObj = trailerDict.getValue(new PdfName("Info"));
			if (infoObj != null) {
				if (infoObj instanceof PdfDict) {
					this.infoDict = (PdfDict) infoObj;
				} else if (infoObj instanceof PdfIndirectReference) {
					this.infoDict = (PdfIndirectReference) infoObj;
				} else {
					throw new PdfBadFileException(
							PdfMessages.getString(PdfRenderingOptions.d("")));
				}
			}
		}

		// An array value contributes its first string to password; an indirect reference is stored
		// in idArray for loadXRefAndIds to resolve once the table exists.
		if (this.password == null) {
			PdfObject idObj = trailerDict.getValue(new PdfName(""));
			if (idObj != null) {
				if (!(idObj instanceof PdfArray)) {
					if (idObj instanceof PdfIndirectReference) {
						idArray = (PdfIndirectReference) idObj;
					} else {
						throw new PdfBadFileException(
								PdfMessages.getString(PdfRenderingOptions.d("")));

					}
				} else {
					PdfObject idObj1 = (PdfObject) ((PdfArray) idObj).getList().get(0);
					if (idObj1 != null && idObj1 instanceof PdfString) {
						this.password = ((PdfString) idObj1).getString();
					} else {
						throw new PdfBadFileException(
								PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
					}
				}
			}
		}

		// This entry, when present and numeric, gives lastTrailerOffset, adjusted by headerOffset
		// like Prev.
		PdfObject startxrefObj = trailerDict.getValue(new PdfName(""));
		if (startxrefObj != null) {
			if (startxrefObj instanceof PdfInteger) {
				lastTrailerOffset = ((PdfInteger) startxrefObj).getLong();
				lastTrailerOffset += this.headerOffset;
			} else if (startxrefObj instanceof PdfLong) {
				lastTrailerOffset = ((PdfLong) startxrefObj).getLong();
				lastTrailerOffset += this.headerOffset;
			} else {
				throw new PdfBadFileException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
			}
		}
	}

	private int[] readObjectHeader(int objectNumber) throws PdfException,
			IOException {
		// The local position shadows the field, so the header is always parsed from index 0 of
		// buffer. For "12 0 obj" the result is {8, 12, 0}, with 8 the index just after "obj". A
		// missing 'obj' raises a PdfException naming the object, and missing digits make parseInt
		// throw.
		int position = 0;
		char tempChar;

		int ch = byteAt(position++) & 0xff;
		char c = (char) ch;
		StringBuilder sb = new StringBuilder();

		// Object number with starting spaces:
		while (isWhitespaceChar(c)) {
			ch = byteAt(position++) & 0xff;
			c = (char) ch;
		}

		while (Character.isDigit(c)) {
			sb.append(c);
			ch = byteAt(position++) & 0xff;
			c = (char) ch;
		}

		String s = sb.toString();
		sb.delete(0, sb.length());

		while (isWhitespaceChar(c)) {
			ch = byteAt(position++) & 0xff;
			c = (char) ch;
		}

		while (Character.isDigit(c)) {
			sb.append(c);
			ch = byteAt(position++) & 0xff;
			c = (char) ch;
		}

		String genNoStr = sb.toString();
		sb.delete(0, sb.length());

		// Starting spaces are skipped
		while (isWhitespaceChar(c)) {

			ch = byteAt(position++) & 0xff;
			c = (char) ch;
		}
		// Scan the next two characters -- expected "obj"
		tempChar = c;
		ch = byteAt(position++) & 0xff;
		c = (char) ch;
		char tempChar1 = c;
		ch = byteAt(position++) & 0xff;
		c = (char) ch;

		if (tempChar == CHAR_LOWER_O && tempChar1 == CHAR_LOWER_B
				&& c == CHAR_LOWER_J) {
		} else {

			throw new PdfException(new StringBuffer()
					.insert(0, PdfMessages.getString(PdfRenderingOptions.d("")))
					.append(PdfCCITT4DecodeFilter.d("")).append(objectNumber).toString());
		}

		int objectNo = Integer.parseInt(s);
		int genNo = Integer.parseInt(genNoStr);

		return new int[] { position, objectNo, genNo };

	}

	/**
	 * Checks whether a char is whitespace char or not
	 */
	private boolean isWhitespaceChar(char ch) {
		// NUL counts as whitespace in addition to the characters Character.isWhitespace accepts.
		if (Character.isWhitespace(ch) || ch == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * parse the trailer at the current buffer
	 * 
	 */
	private synchronized void readXRefAt(long pos) throws IOException, PdfException {
		// The trailer is located in the current buffer and its entries are applied to the reader's
		// fields.
		readTrailer(readTrailerDict(pos));
	}

	/**
	 * Parses the first trailer dictionary in the current buffer and returns it without applying
	 * its entries to the reader.
	 */
	public PdfDict parseTrailerFdf(long offSet) throws IOException, PdfException {
		PdfDict dict = readTrailerDict(offSet);
		return dict;
	}

	/**
	 * Reads an XREF table from the input file.
	 * 
	 * @param startPos
	 *                The position to start reading
	 * @param hybrid
	 *                Whether an xref stream is to be read after the table
	 * @throws PdfException
	 * @throws IOException
	 */
	private synchronized void readXRefTable(long startPos, boolean hybrid) throws PdfException, IOException {
		// The trailer is read first because its Size sizes the vectors and its Prev decides the
		// next section; the buffer loaded by setBufferPosition holds both the table and the
		// trailer.
		this.readXRefAt(startPos);

		if (xrefOffsets == null && xrefSize > 0) {
			xrefOffsets = new Vector();
			usedEntryFlags = new Vector();
			freeEntryFlags = new Vector();
			for (int cnt = 0; cnt < xrefSize; cnt++) {
				usedEntryFlags.add(new Boolean(false));
				xrefOffsets.add(new Long(-1));
			}
		}
		// Classic entries are 20 bytes each, so 30 bytes per entry leaves room for subsection
		// headers: a Size of 100 rereads 3000 bytes, or fewer near the end of the source.
		long numBytes = xrefSize * 30;
		if ((fileSize - startPos) > numBytes) {
			this.buffer = this.readBytes(startPos, numBytes);
		} else {
			this.buffer = this.readBytes(startPos, fileSize - startPos);
		}

		ContentReader nextValues = new ContentReader(buffer);
		boolean isFirstSection = false;
		long[] sectionHeader;
		// Each subsection header gives two numbers, the first object number and the entry count;
		// the loop ends when getNextNumbers returns anything other than two values.
		while ((sectionHeader = nextValues.getNextNumbers()).length == 2) {
			long sectionStartLineNumber = sectionHeader[0];
			long entriesInSection = sectionHeader[1];

			// Negative values, or a subsection that would end past the byte count of the source,
			// reject the file.
			if (sectionStartLineNumber < 0 || entriesInSection < 0
					|| sectionStartLineNumber + entriesInSection > fileSize) {
				throw new PdfBadFileException(
						PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
			}

			if (sectionStartLineNumber == 0) {
				isFirstSection = true;
			}

			// a first subsection of a table without xref stream is read from 0
			if (!xrefStreamSeen && !isFirstSection && sectionStartLineNumber != 0) {
				// For example, a sole subsection headed "1 5" in a file without Prev is read as
				// objects 0 to 4.
				sectionStartLineNumber = 0;
				isFirstSection = true;
			}
			long lastEntry = sectionStartLineNumber + entriesInSection - 1;

			int startCount = (int) sectionStartLineNumber;
			// Vectors grow to cover the subsection: a subsection starting at 10 with 5 entries
			// needs 15 slots.
			if (usedEntryFlags.size() < startCount + lastEntry) {
				for (long counter = usedEntryFlags.size(); counter < startCount + entriesInSection; counter++) {
					usedEntryFlags.add(new Boolean(false));
					xrefOffsets.add(new Long(-1));
					freeEntryFlags.add(new Integer(-1));
				}
			}
			for (int byteCount = 0; byteCount < entriesInSection; byteCount++) {
				long[] nextValues1 = nextValues.getNextNumbers();
				// An entry whose third value is 1 is recorded as in use with its first value as
				// offset, unless a section read earlier already set that number; anything else is
				// recorded as free.
				if (nextValues1[2] == 1) {
					if (startCount < usedEntryFlags.size()) {
						if (!((Boolean) usedEntryFlags.get(startCount))
								.booleanValue()) {
							xrefOffsets.set(startCount, new Long(nextValues1[0]));
							usedEntryFlags.set(startCount, new Boolean(true));
						}
					} else {
						xrefOffsets.add(startCount, new Long(nextValues1[0]));
						usedEntryFlags.add(startCount, new Boolean(true));
					}
				} else {
					if (freeEntryFlags == null) {
						freeEntryFlags = new Vector();
					}
					freeEntryFlags.add(new Integer(startCount));
				}
				startCount++;
			}

		}
		nextValues.close();

		// With hybrid set, an xref stream is read at lastTrailerOffset after the table.
		if (hybrid) {
			int rBios = fileSize - lastTrailerOffset > (int) numBytes ? (int) numBytes
					: (int) (fileSize - lastTrailerOffset);
			this.buffer = this.readBytes(lastTrailerOffset, rBios);
			this.readXRefStream();
			return;
		}
		// The previous section is read through setBufferPosition, which nests the reading of all
		// older sections inside this call.
		if (prevOffset > 0) {
			if (prevOffset > highestObjectOffset) {
				highestObjectOffset = prevOffset;
			}
			this.setBufferPosition(prevOffset);
		}
	}

	/**
	 * Calculates the length of the object
	 * 
	 * @param objNumber
	 * @return length
	 * @throws PdfException
	 */
	private long getObjectLength(int objNumber) throws PdfException {

		// A free entry (offset -1) has length 0.
		if (objNumber < xrefTable.offsets.length && xrefTable.offsets[objNumber] == -1) {
			return 0;
		}

		try {
			// The length is the distance to the next greater offset in the sorted table, skipping
			// equal offsets: an object at 1000 followed by one at 1500 has length 500. The highest
			// object ends at highestObjectOffset, or at fileSize when that is smaller. An offset
			// missing from sortedOffsets gives a negative index, which, like an out-of-range
			// number, ends in -1.
			int index = Arrays.binarySearch(xrefTable.sortedOffsets, xrefTable.offsets[objNumber]);

			long len = -1;
			if (index == xrefTable.sortedOffsets.length - 1) {
				len = (highestObjectOffset - xrefTable.sortedOffsets[index]);
			} else { // calculate the length of the object
				if (xrefTable.sortedOffsets[index] > 0 && xrefTable.sortedOffsets[index + 1] > 0) {
					len = (xrefTable.sortedOffsets[index + 1] - xrefTable.sortedOffsets[index]);
					int i = index + 2;
					while (len == 0 && i < xrefTable.sortedOffsets.length) {
						len = ((xrefTable.sortedOffsets[i++]) - xrefTable.sortedOffsets[index]);
					}
				}
			}

			if (len < 0 && index == xrefTable.sortedOffsets.length - 1) {
				len = fileSize - xrefTable.sortedOffsets[index];
			}

			return len;
		} catch (IndexOutOfBoundsException e) {
			return -1;
		}

	}

	/**
	 * Reads the object, rebuilding the table and retrying once if reading throws. After a rebuild,
	 * a failure is wrapped in a PdfException, and a failure of the retry propagates as it is.
	 */
	synchronized PdfObject getObject(int objNumber) throws IOException, PdfException {

		try {
			return readObjectAt(objNumber);
		} catch (Exception e) {
			if (xrefRebuilder != null && xrefRebuilder.isXRefTableReConstructed) {
				throw new PdfException("", e);
			}
			reconstructXRef();
			return readObjectAt(objNumber);
		}
	}

	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Reads the object offsets from an xref stream. The stream is expected
	 * to be decoded.
	 * 
	 * @param stream
	 */
	private synchronized void readXRefStreamEntries(PdfStream stream)
			throws IOException, PdfException {

		// The decoded data is read from its start with relative gets, one field after another.
		stream.streamBuffer.position(0);

		// When the stream is the last object listed by Size, Size is reduced by one, which also
		// shortens the default Index range.
		if (stream.objNumber == xrefSize - 1) {
			xrefSize -= 1;
		}
		try {
			PdfObject ottemp;
			int[] index;
			int u;
			PdfStream temp;
			// Without Index the stream covers objects 0 to Size - 1; otherwise Index holds pairs
			// of first object number and count.
			if ((ottemp = stream.streamDict.getValue(new PdfName("Index"))) == null) {
				index = new int[] { 0, (int) xrefSize };
				u = 2;
				temp = stream;
			} else {
				Object[] itemList = ((ArrayList) ((PdfArray) ottemp).getList())
						.toArray();
				u = itemList.length;
				index = new int[u];
				for (int counter = 0; counter < u; counter++) {
					index[counter] = ((PdfInteger) (itemList[counter]))
							.getInt();
				}
				temp = stream;
			}

			ArrayList wField = (ArrayList) ((PdfArray) (temp.streamDict
					.getValue(XRefStreamKeys.WIDTHS))).getList();

			// Byte widths of the three fields of each entry.
			int[] wfa = { ((PdfInteger) wField.get(0)).getInt(),
					((PdfInteger) wField.get(1)).getInt(),
					((PdfInteger) wField.get(2)).getInt() };
			if (xrefOffsets == null && xrefSize > 0) {
				xrefOffsets = new Vector((int) xrefSize);
				usedEntryFlags = new Vector((int) xrefSize);
				freeEntryFlags = new Vector((int) xrefSize - 1);
				for (int f = 0; f < (int) xrefSize; f++) {
					usedEntryFlags.add(new Boolean(false));
					xrefOffsets.add(new Long(-1));
				}
			}

			// The object-stream map is created with the first xref stream read, and the stream
			// cache is replaced at the same time.
			if (objectCache == null) {
				objectCache = new Hashtable();
				objectCacheMap = new LruCache();
			}
			long lastRXO = 0;
			int ic = -1;
			// each subsection is a pair of first object number and count
			while (lastRXO < (xrefSize - 1) && ic + 2 < u) {
				ic++;
				int fC = index[ic++];
				int nC = index[ic];
				lastRXO = fC + nC - 1;
				for (int i = 0; i < nC; i++, fC++) {
					if (fC < xrefSize) {
						int entryType;
						// A type width of 0 means every entry is of type 1.
						if (wfa[0] == 0) {// default type
							entryType = 1;
						} else {
							entryType = readXRefField(wfa[0],
									stream.streamBuffer);
						}
						switch (entryType) {
						case 0:
							freeEntryFlags.add(new Integer(fC));
							readXRefField(wfa[1], stream.streamBuffer);
							readXRefField(wfa[2], stream.streamBuffer);
							break;
						// Type 1 entries give an offset in the second field; it is stored only if
						// the number is not free, not already set by a section read earlier, and
						// not mapped to an object stream.
						case 1: {
							long lr = readXRefField(wfa[1], stream.streamBuffer);
							readXRefField(wfa[2], stream.streamBuffer);
							if (freeEntryFlags != null
									&& !freeEntryFlags.contains(new Integer(fC))
									&& !((Boolean) usedEntryFlags.get(fC))
											.booleanValue()
									&& !objectCache
											.containsKey(new Integer(fC))) {
								xrefOffsets.set(fC, new Long(lr));
								usedEntryFlags.set(fC, new Boolean(true));
							}
							break;
						}
						// Type 2 entries, for objects with no direct offset yet, give the number
						// of the object stream in the second field. An existing mapping is
						// replaced when the new stream has a higher number or a greater offset of
						// its own: object 40 mapped to stream 7 moves to stream 12. The third
						// field is read and not stored.
						case 2:
							if (((Long) xrefOffsets.get(fC)).longValue() == -1) {
								// object lies in an object stream
								int unzo = readXRefField(wfa[1], stream.streamBuffer);

								if (objectCache.containsKey(new Integer(fC))) {

									int cachedZoIndex = ((Integer) objectCache
											.get(new Integer(fC))).intValue();
									int currentZoIndex = unzo;

									long cachedLr = ((Long) xrefOffsets
											.get(cachedZoIndex)).longValue();
									long currentLr = ((Long) xrefOffsets
											.get(currentZoIndex)).longValue();
									if (currentZoIndex > cachedZoIndex
											|| currentLr > cachedLr) {
										objectCache.put(new Integer(fC),
												new Integer(unzo));
									}
								} else {
									objectCache.put(new Integer(fC),
											new Integer(unzo));
								}
								readXRefField(wfa[2], stream.streamBuffer);
								break;
							}
							// When a direct offset already exists, both fields are still read so
							// the next entry starts at the right byte.
							readXRefField(wfa[1], stream.streamBuffer);
							readXRefField(wfa[2], stream.streamBuffer);
							break;
						default:
							throw new PdfBadFileException(
									PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
						}
					}
				}
			}

			// A Prev of 0 or less ends the chain; otherwise the previous section is read inside
			// this call.
			if (prevOffset <= 0) {
				return;
			}
			if (prevOffset > this.highestObjectOffset) {
				this.highestObjectOffset = prevOffset;
			}
			setBufferPosition(prevOffset);

		} catch (ClassCastException cce) {
			throw new PdfBadFileException(
					PdfMessages.getString(PdfRenderingOptions.d("")));
		} catch (IndexOutOfBoundsException re) {
			throw new PdfBadFileException(
					PdfMessages.getString(PdfCCITT4DecodeFilter.d("")));
		}
	}

	/**
	 * Reads an xref stream field
	 * 
	 * @param wfield
	 *                Width of the field
	 * @param bb
	 *                the buffer to read from
	 * @return The integer value read
	 */
	private int readXRefField(int wfield, ByteBuffer bb) {
		// Reads an unsigned big-endian value of 1 to 4 bytes; the masks strip the sign extension
		// of each byte. Width 2 with bytes 0x01 0x2C gives 300. Width 0 gives 0 without reading,
		// and widths above 4 give -1 without reading.
		int n = 0;
		if (wfield <= 0) {
			return 0;
		}

		switch (wfield) {
		case 1:
			n = 0 | (bb.get() & 0xFF);
			return n;
		case 2:
			n = 0 | (bb.get() << 8) & 0xFFFF;
			n |= (bb.get() & 0xFF);
			return n;
		case 3:
			n = 0 | (bb.get() << 16) & 0xFFFFFF;
			n |= (bb.get() << 8) & 0xFFFF;
			n |= (bb.get() & 0xFF);
			return n;
		case 4:
			n = 0 | (bb.get() << 24) & 0xFFFFFFFF;
			n |= (bb.get() << 16) & 0xFFFFFF;
			n |= (bb.get() << 8) & 0xFFFF;
			n |= (bb.get() & 0xFF);
			return n;
		}
		return -1;
	}

	/**
	 * Keeps cachedObjectEntry pointing at the requested stream: no work when it already does, a
	 * map lookup on a switch, and on a miss the stream is read and decoded, then stored in the
	 * map.
	 */
	private void loadObjectCache(int streamNumber) throws IOException, PdfException {
		if (cachedObjectEntry == null) {
			ObjectStream entry = readObjectStream(streamNumber);
			objectCacheMap.put(new Integer(streamNumber), entry);
			cachedObjectEntry = entry;
			return;
		}
		if (cachedObjectEntry.stream.objNumber != streamNumber) {
			Object cached;
			if ((cached = objectCacheMap.get(new Integer(streamNumber))) != null) {
				cachedObjectEntry = (ObjectStream) cached;
				return;
			}
			ObjectStream entry = readObjectStream(streamNumber);
			objectCacheMap.put(new Integer(streamNumber), entry);
			cachedObjectEntry = entry;
		}
	}

	private ObjectStream readObjectStream(int streamNumber) throws IOException, PdfException {
		try {
			// The stream is read through getObject, which replaces the parser buffer; readObjectAt
			// sets the buffer only after this returns. First gives where the object data begins in
			// the decoded bytes, and a value that is not a stream or an integer First raises
			// PdfException.
			PdfStream stream = (PdfStream) getObject(streamNumber);
			PdfFilter.decompress(stream);
			PdfObject first = resolveObject(stream.streamDict.getValue(new PdfName("First")));
			return new ObjectStream(stream, ((PdfInteger) first).getInt());
		} catch (ClassCastException e) {
			throw new PdfException(PdfMessages.getString(PdfRenderingOptions.d("")));
		}
	}

	/**
	 * used to set the output file
	 * 
	 * @param fileToWrite
	 */
	protected synchronized void setOutFile(File fileToWrite) throws IOException {
		// FileOutputStream creates or truncates the file at once.
		outputStream = new FileOutputStream(fileToWrite);
		outFilePath = null;
	}

	/**
	 * used to set the output stream
	 * 
	 * @param outputStream
	 */
	public synchronized void setOutputStream(OutputStream outputStream) {
		outFilePath = null;
		this.outputStream = outputStream;
	}

	/**
	 * Returns the path of the output file.
	 * 
	 */
	public synchronized String getOutFilePath() {
		return outFilePath;
	}

	/**
	 * Create an instance of PdfReader from the given filepath
	 * 
	 * @param inFilePath the input pdf file
	 * @param os the output stream where the output will be written.
	 * @return PdfReader instance
	 * @throws IOException
	 */
	public static PdfReader fileReader(String inFilePath, OutputStream os)
			throws IOException {
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			// The public factories pass readerMode 3 and build the reader while holding the class
			// lock.
			reader = new PdfReader(3);

			reader.sourceMode = MODE_FILE;

			reader.inputStream = new BufferedInputStream(new FileInputStream(inFilePath));
			reader.fileChannel = new RandomAccessFile(inFilePath, PdfRenderingOptions.d("")).getChannel();
			reader.inputFile = new File(inFilePath);
			reader.outputStream = os;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given filepath
	 * 
	 * @param inFilePath the input pdf file
	 * @param outFilePath the output file path
	 * @return PdfReader instance
	 * @throws IOException
	 */
	public static PdfReader fileReader(String inFilePath, String outFilePath)
			throws IOException {
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);

			reader.sourceMode = MODE_FILE;

			reader.inputStream = new BufferedInputStream(new FileInputStream(inFilePath));
			reader.fileChannel = new RandomAccessFile(inFilePath, PdfRenderingOptions.d("")).getChannel();
			reader.inputFile = new File(inFilePath);
			// The output file is created or truncated as soon as the reader is built.
			reader.outputStream = new FileOutputStream(outFilePath);
			reader.outFilePath = outFilePath;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given filepath
	 * 
	 * @param inFilePath the input pdf file
	 * @return PdfReader instance
	 * @throws IOException
	 */
	public static PdfReader fileReader(String inFilePath) throws IOException {
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);

			reader.sourceMode = MODE_FILE;

			reader.inputStream = new BufferedInputStream(new FileInputStream(inFilePath));
			reader.fileChannel = new RandomAccessFile(inFilePath, PdfCCITT4DecodeFilter.d("")).getChannel();
			reader.inputFile = new File(inFilePath);
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given file
	 * 
	 * @param inFile the input pdf file
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException if the parameter is invalid
	 */
	public static PdfReader fileReader(File inFile)
			throws IOException, PdfException {

		// Null or anything other than a regular file is rejected before any stream is opened.
		if (inFile == null || !inFile.isFile()) {
			throw new PdfException(PdfMessages
				.getString(PdfCCITT4DecodeFilter.d("")));
		}

		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);

			reader.sourceMode = MODE_FILE;

			reader.inputStream = new BufferedInputStream(
				new FileInputStream(inFile));
			reader.fileChannel = new RandomAccessFile(inFile, PdfRenderingOptions.d(""))
				.getChannel();
			reader.inputFile = inFile;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given file that writes its
	 * output into an output stream
	 * 
	 * @param inFile the input pdf file
	 * @param os the output stream
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException if the parameter is invalid
	 */
	public static PdfReader fileReader(File inFile, OutputStream os)
			throws IOException, PdfException {

		if (inFile == null || !inFile.isFile()) {
			throw new PdfException(PdfMessages
				.getString(PdfRenderingOptions.d("")));
		}

		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);

			reader.sourceMode = MODE_FILE;

			reader.inputStream = new BufferedInputStream(
				new FileInputStream(inFile));
			reader.fileChannel = new RandomAccessFile(inFile, PdfCCITT4DecodeFilter.d(""))
				.getChannel();
			reader.inputFile = inFile;
			reader.outputStream = os;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given file that generates the
	 * output file at the given path
	 * 
	 * @param inFile the input pdf file
	 * @param outFilePath the output file path
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException if the parameter is invalid
	 */
	public static PdfReader fileReader(File inFile, String outFilePath)
			throws IOException, PdfException {

		if (inFile == null || !inFile.isFile()) {
			throw new PdfException(PdfMessages
				.getString(PdfRenderingOptions.d("")));
		}

		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);

			reader.sourceMode = MODE_FILE;

			reader.inputStream = new BufferedInputStream(
				new FileInputStream(inFile));
			reader.fileChannel = new RandomAccessFile(inFile, PdfCCITT4DecodeFilter.d(""))
				.getChannel();
			reader.inputFile = inFile;
			reader.outputStream = new FileOutputStream(outFilePath);
			reader.outFilePath = outFilePath;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given file (in the form of a
	 * stream) and generates output file at the given path
	 * 
	 * @param fis
	 *            the input pdf file
	 * @param outFilePath
	 *            the output file path
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException
	 *             if the parameter is invalid
	 */
	public static PdfReader fileStreamReader(FileInputStream fis,
			String outFilePath) throws IOException, PdfException {
		// The flag is cleared before the null check, so even a rejected call stops dispose from
		// closing input for every reader.
		closeInputOnDispose = false;
		if (fis == null) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITT4DecodeFilter.d("")));
		}
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);
			reader.sourceMode = MODE_FILE;
			reader.inputStream = new BufferedInputStream(fis);
			// Positioned reads go through the stream's own channel, so inputFile stays null and
			// getInputFilepath and getInputFileName return null.
			reader.fileChannel = fis.getChannel();
			reader.outputStream = new FileOutputStream(outFilePath);
			reader.outFilePath = outFilePath;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given file (in the form of a
	 * stream) and generates output into an output stream
	 * 
	 * @param fis  the input pdf file
	 * @param os   the output stream
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException if the parameter is invalid
	 */
	public static PdfReader fileStreamReader(FileInputStream fis,
			OutputStream os) throws IOException, PdfException 
	{
		closeInputOnDispose = false;
		if (fis == null) {
			throw new PdfException(
				PdfMessages.getString(PdfRenderingOptions.d("")));
		}
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);
			reader.sourceMode = MODE_FILE;
			reader.inputStream = new BufferedInputStream(fis);
			reader.fileChannel = fis.getChannel();
			reader.outputStream = os;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given file (in the form of a
	 * stream)
	 * 
	 * @param fis  the input pdf file
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException if the parameter is invalid
	 */
	public static PdfReader fileStreamReader(FileInputStream fis)
			throws IOException, PdfException {
		closeInputOnDispose = false;
		if (fis == null) {
			throw new PdfException(
				PdfMessages.getString(PdfRenderingOptions.d("")));
		}
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);
			reader.sourceMode = MODE_FILE;
			reader.inputStream = new BufferedInputStream(fis);
			reader.fileChannel = fis.getChannel();
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given input stream
	 * 
	 * @param is  the input pdf stream
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException if the parameter is invalid
	 */
	public static PdfReader fileStreamReader(InputStream is)
			throws IOException, PdfException {
		closeInputOnDispose = false;
		if (is == null) {
			throw new PdfException(
				PdfMessages.getString(PdfRenderingOptions.d("")));
		}
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);
			reader.sourceMode = MODE_INPUT_STREAM;
			reader.inputStream = new BufferedInputStream(is);
			// fileSize is what available() reports at this moment; skipAndRead relies on the
			// BufferedInputStream's mark and reset to revisit earlier bytes.
			reader.fileSize = reader.inputStream.available();
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given bytes
	 * 
	 * @param byteArray
	 *            byte array of pdf
	 * @param os
	 *            the output stream where the results will be written
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException
	 *             if the parameter is invalid
	 */
	public static PdfReader memoryReader(byte[] byteArray, OutputStream os)
			throws IOException, PdfException {
		if (byteArray == null) {
			throw new PdfException(PdfMessages
					.getString(PdfRenderingOptions.d("")));
		}
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);
			// Mode 0 copies from memoryBytes, which keeps the caller's array itself, so later
			// changes to it are seen by the reader.
			reader.sourceMode = 0;
			reader.inputStream = new ByteArrayInputStream(byteArray);
			reader.memoryBytes = byteArray;
			reader.outputStream = os;
			reader.fileSize = reader.memoryBytes.length;
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given bytes
	 * 
	 * @param byteArray
	 *            byte array of pdf
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException
	 *             if the parameter is invalid
	 */
	public static PdfReader memoryReader(byte[] byteArray) throws IOException,
			PdfException {
		if (byteArray == null) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITT4DecodeFilter.d("")));
		}
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);
			reader.sourceMode = 0;
			reader.inputStream = new ByteArrayInputStream(byteArray);
			reader.memoryBytes = byteArray;
			reader.fileSize = reader.memoryBytes.length;
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader from the given bytes and generates the
	 * output in the specified location
	 * 
	 * @param byteArray
	 *            byte array of pdf
	 * @param outFilePath
	 *            the output file path
	 * @return PdfReader instance
	 * @throws IOException
	 * @throws PdfException
	 *             if the parameter is invalid
	 */
	public static PdfReader memoryReader(byte[] byteArray, String outFilePath)
			throws IOException, PdfException {
		if (byteArray == null) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITT4DecodeFilter.d("")));
		}
		PdfReader reader = null;
		synchronized (PdfReader.class) {
			reader = new PdfReader(3);
			reader.sourceMode = 0;
			reader.inputStream = new ByteArrayInputStream(byteArray);
			reader.memoryBytes = byteArray;
			reader.outputStream = new FileOutputStream(outFilePath);
			reader.outFilePath = new String(outFilePath);
			reader.fileSize = reader.memoryBytes.length;
		}
		return reader;
	}

	/**
	 * Create an instance of PdfReader for the given FDF file
	 * 
	 * @param file
	 *            the input Fdf file
	 * @return PdfReader instance
	 * @throws IOException
	 */
	public static PdfReader fileReaderFDF(File file) throws IOException {
		PdfReader reader = null;

		synchronized (PdfReader.class) {
			// FDF files use readerMode 0 instead of 3.
			reader = new PdfReader(0);
			reader.sourceMode = MODE_FILE;
			reader.inputStream = new BufferedInputStream(new FileInputStream(file));

			reader.fileChannel = new RandomAccessFile(file, PdfRenderingOptions.d("")).getChannel();

			reader.inputFile = file;
			reader.fileSize = reader.fileChannel.size();
		}

		return reader;
	}

	public void setOnPasswordHandler(PdfPasswordHandler onPasswordHandler) {
		this.onPasswordHandler = onPasswordHandler;
	}

	public void setOnPageReadHandler(PdfPageReadHandler onPageReadHandler) {
			this.onPageReadHandler = onPageReadHandler;
	}

	/**
	 * The method to close the used resources.
	 */
	public void dispose() throws IOException {
		// Closes input (unless a fileStreamReader call cleared closeInputOnDispose), output and
		// the channel, and empties the object caches.
		if (inputStream != null) {
			if (PdfReader.closeInputOnDispose) {
				inputStream.close();
			}
			inputStream = null;
		}

		if (outputStream != null) {
			outputStream.close();
			outputStream = null;
		}

		if (fileChannel != null) {
			if (fileChannel.isOpen()) {
				fileChannel.close();
			}
		}
		if (objectCacheMap != null) {
			objectCacheMap.clear();
		}

		if (objectCache != null) {
			objectCache.clear();
		}

		// Clearing a ByteBuffer resets its position and limit only; exceptions here are ignored so
		// dispose completes.
		if (cachedObjectEntry != null) {
			try {
				cachedObjectEntry.stream.streamBuffer.clear();
				cachedObjectEntry = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Looks for 'startxref' in the last 1024 bytes, then in earlier blocks that overlap the later
	 * one by 10 bytes: with fileSize 5000 the blocks start at 3976, then 2952, then 1928. A found
	 * value plus headerOffset is returned only if isValidXRefAt confirms a table or object header
	 * there; otherwise findTrailerKeyword searches for a bare 'xref', and if that finds nothing, a
	 * PdfBadFileException is thrown.
	 */
	synchronized long findStartXref() throws PdfBadFileException, IOException {

		if (fileSize < 1024)
			buffer = readBytes(0, fileSize);
		else
			buffer = readBytes(fileSize - 1024, 1024);
		long result = findStartXrefValue();

		int count = 2;

		// search further back, block by block, until 'startxref' is found
		while (result == -1) {
			if (1024 * count <= fileSize) {
				long offset = fileSize - (1024 * count);
				if (fileSize - (1024 * count) >= 1024) {
					buffer = readBytes(offset,
							(1024 + 10));
					ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
					Charset charSet = Charset.forName(PdfCCITT4DecodeFilter.d(""));
					CharBuffer cb = charSet.decode(byteBuffer);
					int bb = cb.length();
					count++;
					result = findStartXrefValue();
				} else {
					int bufferLen = (int) (fileSize - (1024 * count)) + 10;
					buffer = readBytes(offset, bufferLen);
					count++;
					result = findStartXrefValue();
				}
			} else if (fileSize - (1024 * count) < 1024
					&& fileSize - (1024 * count) > 0) {
				long offset = 0;
				int bufferLen = (int) (fileSize - (1024 * count));
				bufferLen += (int) Math.min(10, fileSize - bufferLen);
				buffer = readBytes(offset, bufferLen);
				count++;
				result = findStartXrefValue();
			} else
				break;

		}

		if (result > 0) {
			long offset = result + this.headerOffset;
			boolean isXRef = isValidXRefAt(offset);
			if (isXRef) {
				return offset;
			} else {
				result = -1;
			}

		}
		if ((result = findTrailerKeyword()) > 0) {
			return result;

		} else if (result == -2) {
			throw new PdfBadFileException(

			PdfMessages.getString(PdfRenderingOptions.d("")));
		} else
			throw new PdfBadFileException(
					PdfMessages
							.getString(PdfCCITT4DecodeFilter.d("")));
	}

	/**
	 * Object returned by the parser for delimiters and keywords that are not
	 * PDF objects themselves.
	 */
	private static class ParseMarker extends PdfObject {
		static final int DICT_END = 2;
		static final int ARRAY_END = 1;
		/**
		 * One of the marker constants below; parseObject compares it to tell an end of array from
		 * an end of dictionary, a stream start or endobj.
		 */
		int type;
		static final int STREAM_START = 3;
		static final int START_XREF = 6;
		static final int RESERVED_MARKER = 4;
		static final int END_OBJ = 5;

		ParseMarker(int type) {
			this.type = type;
		}

		protected int write(PdfWriter writer) throws IOException {
			return 0;
		}
	}
}
