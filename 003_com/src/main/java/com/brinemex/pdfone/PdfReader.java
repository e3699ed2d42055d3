/*
 * Opens a PDF held in a file, an input stream or a byte array, locates its cross-reference data
 * from the tail of the source, and then reads individual objects on demand. Every factory records
 * which source kind is in use in sourceMode and decodes up to the last 1024 bytes into the shared
 * byteBuffer/charBuffer window. readStartXref finds the startxref value in that window.
 * readXrefAt, readXrefTable, loadXrefStream and parseXrefStream then fill the offsets vectors and
 * follow each Prev offset to older sections. finishReading turns the offsets into crossRefTable,
 * which readObject, getObjectLength and loadObjectStreams depend on, so it must run before any
 * object is read. Nearly every read replaces byteBuffer, charBuffer and objectMatcher, which is
 * why most methods are synchronized and why callers that still need a window save and restore it
 * around nested reads.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfReader implements Usable {

	protected PdfPasswordHandler passwordHandler;
	protected PdfPageReadHandler pageReadHandler;

	/**
	 * Trailer keys read by processTrailer; built once so each trailer lookup does not allocate a
	 * new name.
	 */
	private static final PdfName sizeName = new PdfName("Size");
	private static final PdfName prevName = new PdfName("Prev");

	private static final String commentRegex = "%[.]*[\\r\\n]";
	/**
	 * Each of the three alternatives can match the empty string, so this acts as optional filler
	 * between tokens: a run of whitespace, a run of NUL characters, or a run of comments.
	 */
	private static final String whitespaceRegex = "(?:(?:\\s*)|(?:\\x00*)|(?:" + commentRegex + "*))";

	/**
	 * Accepts both "startxref 1234" and "1234 startxref"; readStartXref takes the number from
	 * group 2 in the first form and from group 3 in the second.
	 */
	private static final Pattern startXrefPattern = Pattern.compile("(?:(startxref)" + whitespaceRegex + "(\\d+))|(?:(\\d+)" + whitespaceRegex + "(startxref))", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 captures the "<<" after the keyword, so readTrailer can start parsing the trailer
	 * dictionary at exactly that index.
	 */
	private static final Pattern trailerPattern = Pattern.compile("trailer" + whitespaceRegex + "(<<)" + whitespaceRegex);
	private static final Pattern dictEndPattern = Pattern.compile(whitespaceRegex + "(>>)" + whitespaceRegex);
	/**
	 * Also matches the truncated markers %%EO and %%E, so a file cut short at its very end is
	 * still recognised as ended when readTrailer looks for the trailer's closing >>.
	 */
	private static final Pattern eofPattern = Pattern.compile("(" + whitespaceRegex + "%%EOF" + whitespaceRegex + ")|(" + whitespaceRegex + "%%EO" + whitespaceRegex + ")|(" + whitespaceRegex + "%%E" + whitespaceRegex + ")", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 3 is the '>' that closes a hex string; its reluctant optional character lets the match
	 * stop right after the '>', and parseString uses the end of group 3 as the string's end.
	 */
	private static final Pattern stringEndPattern = Pattern.compile("((\\))|(>[^>]??))" + whitespaceRegex);
	/**
	 * Groups 1 to 4 match one table entry: a 10-digit offset in group 2, a 5-digit generation in
	 * group 3 and the f/n flag in group 4. Groups 5 to 7 match a subsection header: the first
	 * object number in group 6 and the entry count in group 7.
	 */
	private static final Pattern xrefEntryPattern = Pattern.compile(whitespaceRegex + "((\\d{10}?)" + whitespaceRegex + "\\s(\\d{5}?)" + whitespaceRegex + "\\s([fn]{1}?)" + whitespaceRegex + "?)|" + whitespaceRegex + "((\\d+)" + whitespaceRegex + "+\\s(\\d+)" + whitespaceRegex + "+)", Pattern.CASE_INSENSITIVE);
	/**
	 * Alternatives are tried left to right, so "12 0 R" matches the reference alternative (groups
	 * 13 to 15) before the number alternatives, and "1.5" matches the float alternative (groups 16
	 * to 19) before the integer one (groups 20 to 22). Group 7 marks a string start, group 23 a
	 * name body, group 24 a closing >> with group 25 capturing a following "stream" keyword plus
	 * its end-of-line, and group 28 null.
	 */
	private static final Pattern tokenPattern = Pattern.compile(whitespaceRegex + "(\\[)" + whitespaceRegex + "|" + whitespaceRegex + "(\\])" + whitespaceRegex + "|" + whitespaceRegex + "((true)|(false))" + whitespaceRegex + "|" + whitespaceRegex + "(<<)" + whitespaceRegex + "|" + whitespaceRegex + "((<[^<]??)|(\\())|((\\))|(>[^>]))" + whitespaceRegex + "|" + whitespaceRegex + "((\\d+)" + whitespaceRegex + "+(\\d+)" + whitespaceRegex + "+R{1})" + whitespaceRegex + "|" + whitespaceRegex + "(\\+|\\-)?((\\d*\\.\\d+)|(\\d+\\.))" + whitespaceRegex + "|" + whitespaceRegex + "(\\+|\\-)?((\\d+?)+)" + whitespaceRegex + "|" + whitespaceRegex + "/([^\\x00\\t\\n\\f\\r \\(\\)<>\\[\\]\\{\\}/%]*)" + whitespaceRegex + "|" + whitespaceRegex + "(>>)" + whitespaceRegex + "(stream((\\r\\n)|\\r|\\n)?)*|" + whitespaceRegex + "(null)" + whitespaceRegex, Pattern.CASE_INSENSITIVE);
	/**
	 * Matches an indirect object header "N G obj": number in group 1, generation in group 2,
	 * keyword in group 3.
	 */
	private static final Pattern objHeaderPattern = Pattern.compile(whitespaceRegex + "*(\\d+)" + whitespaceRegex + "+(\\d*)" + whitespaceRegex + "+(obj)", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 begins with the optional end-of-line before "endstream", so matcher.start(1) marks
	 * where the stream data ends without that line break.
	 */
	private static final Pattern endStreamPattern = Pattern.compile("(((\\r\\n)|\\r|\\n)?endstream" + whitespaceRegex + ")", Pattern.CASE_INSENSITIVE);

	private static int defaultFileMode = 1;
	private static int defaultStreamMode = 2;

	private InputStream inputStream;
	private OutputStream outputStream;
	private FileChannel fileChannel = null;
	/**
	 * The current window of the source. charBuffer is the ISO-8859-1 decoding of byteBuffer, so
	 * each byte becomes exactly one char and a char index in the window equals the byte index in
	 * that window.
	 */
	private ByteBuffer byteBuffer = null;
	private java.nio.CharBuffer charBuffer = null;

	private String outFilePath;

	/**
	 * Whole source when sourceMode is memoryMode; windows over it are made with
	 * ByteBuffer.wrap(array, offset, length) rather than by copying.
	 */
	private byte[] memoryData = null;

	private static final int memoryMode = 0;
	private static final int fileMode = 1;
	private static final int streamMode = 2;

	/**
	 * Selects which of fileChannel, inputStream or memoryData every read below uses; stays -1 for
	 * the reader built by fileReaderFDF, which works only from its preloaded window.
	 */
	private int sourceMode = -1;

	/**
	 * offsets and offsetFlags are indexed by object number. offsets starts at -1 per entry and
	 * offsetFlags at false. A flag is set the first time an offset is stored, so the section read
	 * first (the newest, reached through startxref) wins over older sections reached through Prev.
	 * freeObjects collects numbers marked free.
	 */
	private Vector offsets, offsetFlags, freeObjects;

	/**
	 * Built from offsets by finishReading; its offsets and sortedOffsets arrays drive object
	 * lookup and length estimation.
	 */
	PdfCrossRefTable crossRefTable = null;

	/**
	 * prevOffset, xrefSize and xrefStmOffset hold the trailer's Prev, Size and XRefStm values,
	 * with -1 meaning the entry was absent.
	 */
	private long prevOffset, xrefSize, xrefStmOffset;
	private boolean hasPrev;
	/**
	 * Characters a string token spans beyond the point where the token pattern stopped; array and
	 * dictionary loops add it to objectMatcher.end() so the next token is searched after the
	 * string's closing delimiter.
	 */
	private int tokenLength = 0;
	/**
	 * lastReadOffset is the position given to the previous readXrefAt call and sizes the window of
	 * the next one.
	 */
	private long startXref = 0, lastReadOffset;
	private Matcher objectMatcher, xrefMatcher;
	/**
	 * Trailer entries are stored only while still null, so the first trailer processed (the
	 * newest) keeps its Root, Encrypt and Info.
	 */
	PdfObject encryptEntry = null, infoEntry = null, rootEntry = null;
	/**
	 * Holds an ID given as an indirect reference until finishReading can resolve it.
	 */
	private PdfObject idRef;
	String fileId = null;
	/**
	 * Keys are the numbers of object streams named by type-2 cross-reference stream entries;
	 * values are only a placeholder.
	 */
	Hashtable objectStreamTable;
	/**
	 * Maps an object number to the number of the object stream that holds it; filled by
	 * loadObjectStreams and consulted first by readObject.
	 */
	private Hashtable objectStreamIndex;
	private PdfObjectStream currentObjectStream;
	private LruCache objectStreamsCache;
	/**
	 * True while an object is parsed out of an object stream, which turns off string and stream
	 * decryption for that parse.
	 */
	private boolean inObjectStream = false;
	private int readCount;
	PdfEncryption encryption;
	/**
	 * Number and generation of the indirect object being parsed, set by readIndirectObject and fed
	 * to the decryption key for its strings and streams.
	 */
	private int objectNumber, generation;
	File inputFile = null;
	boolean stringParseOption;

	/**
	 * Sets the three trailer offsets to -1, the "absent" value that processTrailer, readXrefTable
	 * and readXrefAt test, and creates the object-stream cache so selectObjectStream needs no null
	 * check.
	 */
	private PdfReader(int mode) {
		this.prevOffset = xrefSize = xrefStmOffset = -1;
		offsets = null;
		freeObjects = null;
		crossRefTable = null;
		this.objectStreamsCache = new LruCache();
	}

	/**
	 * Closes the input stream, the output stream and the channel and empties every buffer and
	 * table. The output stream is closed even when the caller supplied it. Any failure while
	 * clearing the current object stream's buffer is ignored so that dispose still completes.
	 */
	public void dispose() throws IOException {
		if (this.inputStream != null) {
			this.inputStream.close();
			this.inputStream = null;
		}
		if (this.outputStream != null) {
			this.outputStream.close();
			this.outputStream = null;
		}

		if (this.fileChannel != null) {
			if (fileChannel.isOpen())
				this.fileChannel.close();
			if (this.byteBuffer != null)
				this.byteBuffer.clear();
			if (this.charBuffer != null)
				this.charBuffer.clear();
		}

		if (this.objectStreamsCache != null)
			objectStreamsCache.clear();
		if (this.objectStreamIndex != null)
			this.objectStreamIndex.clear();
		if (this.objectStreamTable != null)
			this.objectStreamTable.clear();
		if (currentObjectStream != null) {
			try {
				this.currentObjectStream.stream.streamBuffer.clear();
				this.currentObjectStream = null;
			} catch (Exception e) { // Do nothing
				;
			}
		}
	}

	/**
	 * Cached Class object of this reader, used as the monitor by every factory so that two threads
	 * never build readers at the same time.
	 */
	private static java.lang.Class readerClass;

	/**
	 * Opens the file read-only and loads its last 1024 bytes, or all of it when shorter, so
	 * readStartXref can search the tail; for a 5000-byte file the window is bytes 3976 to 4999.
	 */
	public static PdfReader fileReader(String inFile) throws IOException {
		PdfReader pdfReader = null;
		Class cls;

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}
		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			// The channel read advances the buffer's position, so each read below is followed by
			// flip() to make the bytes just read visible to the decoder.
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = new File(inFile);
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;

	}

	/**
	 * Same as the path variant, but rejects a null File or one that is not a regular file before
	 * opening it.
	 */
	public static PdfReader fileReader(File inFile) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (inFile == null || !inFile.isFile())
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_fileReader_inFile_null_OR_inFile_not_a_File"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}
		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = inFile;
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;
	}

	/**
	 * Keeps a buffered wrapper of the stream but reads through the stream's channel at absolute
	 * positions, which is why the source mode is fileMode rather than streamMode.
	 */
	public static PdfReader fileStreamReader(FileInputStream inFisStream) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (inFisStream == null)
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_fileReader_fis_null"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.inputStream = new BufferedInputStream(inFisStream);
			pdfReader.fileChannel = inFisStream.getChannel();
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;

	}

	/**
	 * Stream-only source. The whole stream is marked so every later peek can reset to its start.
	 * The code takes available() as the remaining length of the stream and the position reached
	 * after each reset as the stream's beginning.
	 */
	public static PdfReader fileStreamReader(InputStream inStream) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (inStream == null)
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_fileReader_fis_null"));
		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = streamMode;
			pdfReader.inputStream = new BufferedInputStream(inStream);
			// The mark limit equals the bytes available, so BufferedInputStream keeps every byte
			// and reset() still works after reading to the end.
			pdfReader.inputStream.mark(pdfReader.inputStream.available());
			if (pdfReader.inputStream.available() < 1024) {// In case the File is smaller than 1k
				byte[] bytes = new byte[pdfReader.inputStream.available()];
				pdfReader.byteBuffer = ByteBuffer.wrap(bytes);
				pdfReader.inputStream.read(bytes);
			}
			else {
				byte[] bytes = new byte[1024];
				pdfReader.byteBuffer = ByteBuffer.wrap(bytes);
				// Skips to the last 1024 bytes; with 3000 bytes available, n is 1976 and the read
				// then takes bytes 1976 to 2999.
				long n = pdfReader.inputStream.available() - 1024;
				long l = pdfReader.inputStream.skip(n);
				while (l < n) { // skip may skip fewer bytes than requested
					n -= l;
					l = pdfReader.inputStream.skip(n);
				}
				pdfReader.inputStream.read(bytes);
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
			// Rewinds to the mark so later peekBytesAt offsets count from the start of the stream.
			pdfReader.inputStream.reset();
		}
		return pdfReader;
	}

	/**
	 * Wraps the caller's array without copying, so later changes to the array are seen by the
	 * reader. For a 4000-byte array the window is wrap(ba, 2976, 1024).
	 */
	public static PdfReader memoryReader(byte[] ba) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (ba == null)
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_memoryReader_ba_null"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = memoryMode;
			pdfReader.memoryData = ba;
			if (pdfReader.memoryData.length < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData);
			}
			else {

				pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData, pdfReader.memoryData.length - 1024, 1024);

			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;

	}

	/**
	 * Opens the input as fileReader(String) does and opens the named output file as well.
	 */
	public static PdfReader fileReader(String inFile, String outFile) throws IOException {
		PdfReader pdfReader = null;
		Class cls;

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}
		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = new File(inFile);
			pdfReader.outputStream = new FileOutputStream(outFile);
			pdfReader.setOutFilePath(outFile);
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;
	}

	/**
	 * Input handling matches fileReader(File); the output file is opened and its path stored
	 * directly.
	 */
	public static PdfReader fileReader(File inFile, String outFile) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (inFile == null || !inFile.isFile())
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_fileReader_inFile_null_OR_inFile_not_a_File"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}
		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = inFile;
			pdfReader.outputStream = new FileOutputStream(outFile);
			pdfReader.outFilePath = outFile;
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;
	}

	/**
	 * Input handling matches fileStreamReader(FileInputStream); the output file is opened and its
	 * path stored.
	 */
	public static PdfReader fileStreamReader(FileInputStream inFisStream, String outFile) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (inFisStream == null)
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_fileReader_fis_null"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.inputStream = new BufferedInputStream(inFisStream);
			pdfReader.fileChannel = inFisStream.getChannel();
			pdfReader.outputStream = new FileOutputStream(outFile);
			pdfReader.outFilePath = outFile;
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;

	}

	/**
	 * Input handling matches memoryReader(byte[]); the output file is opened and its path kept.
	 */
	public static PdfReader memoryReader(byte[] ba, String outFile) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (ba == null)
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_memoryReader_ba_null"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = memoryMode;
			pdfReader.memoryData = ba;
			pdfReader.outputStream = new FileOutputStream(outFile);
			pdfReader.outFilePath = new String(outFile);
			if (pdfReader.memoryData.length < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData);
			}
			else {

				pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData, pdfReader.memoryData.length - 1024, 1024);

			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;
	}

	/**
	 * Input handling matches fileReader(String); the given output stream is stored as it is.
	 */
	public static PdfReader fileReader(String inFile, OutputStream outStream) throws IOException {
		PdfReader pdfReader = null;
		Class cls;

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}
		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = new File(inFile);
			pdfReader.outputStream = outStream;
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;
	}

	/**
	 * Input handling matches fileReader(File); the given output stream is stored as it is.
	 */
	public static PdfReader fileReader(File inFile, OutputStream outStream) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (inFile == null || !inFile.isFile())
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_fileReader_inFile_null_OR_inFile_not_a_File"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}
		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = inFile;
			pdfReader.outputStream = outStream;
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;
	}

	/**
	 * Input handling matches fileStreamReader(FileInputStream); the given output stream is stored.
	 */
	public static PdfReader fileStreamReader(FileInputStream inFisStream, OutputStream outStream) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (inFisStream == null)
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_fileReader_fis_null"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = fileMode;
			pdfReader.inputStream = new BufferedInputStream(inFisStream);
			pdfReader.fileChannel = inFisStream.getChannel();
			pdfReader.outputStream = outStream;
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;

	}

	/**
	 * Input handling matches memoryReader(byte[]); the given output stream is stored.
	 */
	public static PdfReader memoryReader(byte[] ba, OutputStream outStream) throws IOException, PdfException {
		PdfReader pdfReader = null;
		Class cls;

		if (ba == null)
			throw new PdfException(PdfMessages.getString("Illegal_argument_to_memoryReader_ba_null"));

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(3);
			pdfReader.sourceMode = memoryMode;
			pdfReader.memoryData = ba;
			pdfReader.outputStream = outStream;
			if (pdfReader.memoryData.length < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData);
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(pdfReader.memoryData, pdfReader.memoryData.length - 1024, 1024);
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;
	}

	/**
	 * Builds a file reader like fileReader(String) but passes the mode through to the constructor.
	 */
	private static PdfReader openReader(String inFile, int mode) throws IOException {
		PdfReader pdfReader = null;
		Class cls;

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(mode);
			pdfReader.sourceMode = fileMode;
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = new File(inFile);
			if (pdfReader.fileChannel.size() < 1024) {// In case the File is smaller than 1k
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
				pdfReader.byteBuffer.flip();
			}
			else {
				pdfReader.byteBuffer = ByteBuffer.wrap(new byte[1024]);
				pdfReader.fileChannel.read(pdfReader.byteBuffer, pdfReader.fileChannel.size() - 1024);
				pdfReader.byteBuffer.flip();
			}
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;

	}

	/**
	 * Reads from the current stream position and resets back to it, so the stream position is left
	 * where it was.
	 */
	private void peekBytes(byte[] ba) throws IOException {
		inputStream.mark(inputStream.available());
		inputStream.read(ba);
		inputStream.reset();
	}

	/**
	 * Because every peek resets to the mark, skipping starts from the beginning of the stream.
	 * skip may move fewer bytes than asked, so the loop repeats with the rest and stops when skip
	 * makes no progress; asking for offset 5000 might skip 4096, then 904.
	 */
	private void peekBytesAt(byte[] ba, long offset) throws IOException {
		inputStream.mark(inputStream.available());
		long l = inputStream.skip(offset);
		while (l > 0 && l < offset) {
			offset -= l;
			l = inputStream.skip(offset);
		}
		inputStream.read(ba);
		inputStream.reset();
	}

	/** Reads length bytes of the file from the offset (the byte ranges a signature covers). */
	byte[] readBytes(long offset, long length) throws IOException {
		byte[] ba = new byte[(int) length];
		if (sourceMode == fileMode) {
			ByteBuffer buff = ByteBuffer.wrap(ba);
			// Repeats positional reads at offset plus the bytes already filled until the array is
			// full or the channel returns no more bytes, so short reads are continued rather than
			// left as zeros.
			while (buff.hasRemaining() && fileChannel.read(buff, offset + buff.position()) > 0) {
			}
		}
		else if (sourceMode == streamMode) {
			peekBytesAt(ba, offset);
		}
		else {
			System.arraycopy(memoryData, (int) offset, ba, 0, ba.length);
		}
		return ba;
	}

	/**
	 * position must index the opening '<' or '(' in charBuffer. The method returns the string and
	 * sets tokenLength so the caller can resume after it; for "(ab)" starting at index 10, the
	 * token match ends at 11, tokenLength becomes 3 and parsing resumes at 14, just past ')'.
	 */
	private PdfString parseString(int position) throws IOException, PdfException {
		PdfString str = null;
		java.nio.CharBuffer charBuf = null;
		char tmp = charBuffer.get(position);
		if (tmp == '<') {
			Matcher matchTemp = stringEndPattern.matcher(charBuffer);
			if (matchTemp.find(position) && matchTemp.group(3) != null) {
				// The hex string runs from '<' through the '>' that closes it, so "<4142>" yields
				// a six-character buffer.
				charBuf = java.nio.CharBuffer.wrap(charBuffer.subSequence(position, matchTemp.end(3)));
				tokenLength = charBuf.length() - 1;
			}
			else {
				throw new PdfBadFileException(PdfMessages.getString("Hex_string_end_gt_not_encountered_in_method_parseString"));
			}

		}
		else if (tmp == '(') {
			// Counts parenthesis depth from 1; a backslash before '\', '(' or ')' skips that
			// character so escaped parentheses do not change the depth. For "(a(b)c)" the depth
			// goes 1, 2, 1, 0 and the loop stops just past the last ')'.
			int openParam = 1;
			// position is moved past '(' here, so the copy below starts at position - 1 to keep
			// the opening parenthesis.
			int pointer = position += 1;
			try {
				do {
					tmp = charBuffer.get(pointer);
					if (tmp == '\\') {
						if (charBuffer.get(pointer + 1) == '\\' || charBuffer.get(pointer + 1) == '(' || charBuffer.get(pointer + 1) == ')') {
							pointer += 1;
						}
					}
					else if (tmp == '(') {
						openParam++;
					}
					else if (tmp == ')') {
						openParam--;
					}
					pointer += 1;
				} while (openParam > 0);
			} catch (IndexOutOfBoundsException e) {
				throw new PdfBadFileException(PdfMessages.getString("Literal_string_end_not_encountered_in_method_parseString"));
			}
			charBuf = java.nio.CharBuffer.wrap(charBuffer.subSequence(position - 1, pointer));
			tokenLength = charBuf.length() - 1;
		}
		// Strings are decrypted only when the document has an Encrypt entry, an encryption object
		// exists and the string is not inside an object stream.
		if (!inObjectStream && encryptEntry != null && encryption != null) {
			if (encryption.getLevel() == 2) {
				PdfEncryptionAES crypt = encryption.aes;

				byte[] rawBytes;
				java.nio.CharBuffer buf = PdfString.unescape(charBuf);
				int fileStrLen = buf.capacity();
				// get() moves the buffer position to 1, so toString() below starts after the
				// opening delimiter while the absolute get(i) calls still index from 0.
				char tmpChr = buf.get();
				if (tmpChr == '(') {
					// Drops the two parentheses: for "(ab)" the capacity is 4 and the bytes come
					// from indices 1 and 2.
					byte[] stringBytes = new byte[fileStrLen - 2];
					for (int i = 1; i <= fileStrLen - 2; i++) {
						stringBytes[i - 1] = (byte) buf.get(i);
					}
					rawBytes = stringBytes;
				}
				else if (tmpChr == '<') {
					// For "<4142>" the remaining text is "4142>" and keeping its first 4
					// characters gives "4142", which the loop turns into 2 bytes, one per hex
					// pair.
					String hexStr = buf.toString().substring(0, fileStrLen - 2);
					byte[] bytes = new byte[(fileStrLen - 2) / 2];
					int i = 0;
					int j = 0;
					int iEnd = hexStr.length();
					while (i < iEnd) {
						bytes[j] = (byte) Integer.parseInt(hexStr.substring(i, i + 2), 16);
						i += 2;
						j += 1;
					}
					rawBytes = bytes;
				}
				else {
					throw new PdfBadFileException(PdfMessages.getString("String_should_start_with_parenthesis_or_gt"));
				}
				str = PdfString.fromBytes(crypt.decrypt(rawBytes, objectNumber, generation));
			}
			else {
				// Non-AES levels derive a per-object key from the object number and generation set
				// by readIndirectObject before the string is decoded.
				encryption.computeObjectKey(objectNumber, generation);
				encryption.initObjectKey();
				str = PdfString.parseEncrypted(charBuf, encryption);
			}
		}
		else if (stringParseOption) {
			str = PdfString.parse(charBuf);
		}
		else {
			str = PdfString.parse(charBuf);
		}
		return str;
	}

	/**
	 * position is the source offset at which the current charBuffer window starts. Finds "trailer
	 * <<" and parses the dictionary from the "<<". When the window lacks the trailer or its end,
	 * more of the source is loaded and the method calls itself.
	 */
	private PdfDict readTrailer(long position) throws IOException, PdfException {
		PdfObject tmpObj = null;
		objectMatcher = tokenPattern.matcher(charBuffer);
		Matcher trailerMatcher = trailerPattern.matcher(charBuffer);
		Matcher eofMatcher = eofPattern.matcher(charBuffer);
		Matcher dictEndMatcher = dictEndPattern.matcher(charBuffer);
		PdfDict trailerDict;
		if (trailerMatcher.find()) {
			// This only checks that some ">>" follows the keyword in the window; nested
			// dictionaries are handled by readPdfObject itself.
			if (dictEndMatcher.find(trailerMatcher.start())) {
				tmpObj = readPdfObject(trailerMatcher.start(1));
				if (tmpObj instanceof PdfDict) {
					trailerDict = (PdfDict) tmpObj;
				}
				else {
					throw new PdfBadFileException(PdfMessages.getString("Invalid_trailer_object_must_be_a_dictionary"));
				}
			}
			else if (eofMatcher.find(trailerMatcher.start())) {
				throw new PdfBadFileException(PdfMessages.getString("Trailer_End_not_found"));
			}
			else { // read 1k more data
				long freeBytes = new Double(Runtime.getRuntime().freeMemory() / 1.2).longValue();
				long l = (1024 > freeBytes) ? freeBytes : 1024;
				if (sourceMode == fileMode) {
					l = Math.min(l, fileChannel.size() - position - byteBuffer.capacity());
					ByteBuffer buff = ByteBuffer.wrap(new byte[(int) (byteBuffer.capacity() + l)]);
					byteBuffer = buff;
					fileChannel.read(byteBuffer, position);
					byteBuffer.flip();
				}
				else if (sourceMode == streamMode) {
					l = Math.min(l, inputStream.available() - position - byteBuffer.capacity());
					byte[] bytes = new byte[(int) (byteBuffer.capacity() + l)];
					byteBuffer = ByteBuffer.wrap(bytes);
					peekBytesAt(bytes, position);
				}
				else if (sourceMode == memoryMode) {
					l = Math.min(l, memoryData.length - position - byteBuffer.capacity());
					byteBuffer = ByteBuffer.wrap(memoryData, (int) position, (int) (byteBuffer.capacity() + l));

				}
				charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
				return readTrailer(position);
			}
		}
		else {
			long freeBytes = new Double(Runtime.getRuntime().freeMemory() / 1.2).longValue();
			long l = (1024 > freeBytes) ? freeBytes : 1024;
			if (sourceMode == fileMode) {
				l = Math.min(l, fileChannel.size() - position - byteBuffer.capacity());
				ByteBuffer buff = ByteBuffer.wrap(new byte[(int) l]);
				long n = position + byteBuffer.capacity();
				byteBuffer = buff;
				fileChannel.read(byteBuffer, n);
				byteBuffer.flip();
			}
			else if (sourceMode == streamMode) {
				l = Math.min(l, inputStream.available() - position - byteBuffer.capacity());
				long n = position + byteBuffer.capacity();
				byte[] bytes = new byte[(int) l];
				byteBuffer = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, n);

			}
			else if (sourceMode == memoryMode) {
				l = Math.min(l, memoryData.length - position - byteBuffer.capacity());
				byteBuffer = ByteBuffer.wrap(memoryData, (int) (position + byteBuffer.capacity()), (int) l);
			}
			charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
			return readTrailer(position + byteBuffer.capacity());
		}
		return trailerDict;
	}

	/**
	 * position is a char index in charBuffer. Returns one parsed object, or a PdfContainerEnd
	 * marker for ']' (code 1), '>>' (code 2) or '>>' followed by "stream" (code 3). objectMatcher
	 * is a field, so after any nested call it holds the last token the nested parse found; the
	 * array and dictionary loops use its end() to move forward, which makes a nested array
	 * continue right after its ']'.
	 */
	private synchronized PdfObject readPdfObject(int position) throws IOException, PdfException {
		PdfObject pdfObject = null;
		objectMatcher = tokenPattern.matcher(charBuffer);
		if (objectMatcher.find(position)) {
			// Clears the length left by an earlier string, since the caller has already added it
			// to its resume position.
			if (tokenLength > 0) {
				tokenLength = 0;
			}
			if (objectMatcher.group(1) != null) {
				ArrayList list = new ArrayList();
				int endIndex = 0;
				// Reads elements until a ']' marker; a '>>' marker inside an array is a structure
				// error. For "[1 2]" the loop adds two integers and stops at the marker.
				do {
					Object objTemp = null;
					objTemp = readPdfObject(objectMatcher.end() + tokenLength);

					if (objTemp == null) {
						throw new PdfException(PdfMessages.getString("Method_readPdfObject_returned_null_while_reading_Array_Object"));
					}

					if (objTemp instanceof PdfContainerEnd) {
						if (((PdfContainerEnd) objTemp).code == 1) {
							break;
						}
						else {
							throw new PdfBadFileException(PdfMessages.getString("Array_End_not_encountered"));
						}
					}
					list.add(objTemp);

				} while (true);

				PdfArray pdfArray = new PdfArray(list);
				return pdfArray;

			}
			else if (objectMatcher.group(2) != null) {
				pdfObject = new PdfContainerEnd(1);
			}
			else if (objectMatcher.group(3) != null) { // boolean
				if (objectMatcher.group(4) != null) {
					pdfObject = PdfBoolean.TRUE;
				}
				else if (objectMatcher.group(5) != null) {
					pdfObject = PdfBoolean.FALSE;
				}
			}
			else if (objectMatcher.group(6) != null) {
				Map map = new HashMap();
				int count = 0;
				// Reads a key each pass. '>>' ends the dictionary, and '>>' followed by "stream"
				// switches to reading stream data. A token that is neither a name nor an end
				// marker is passed over without reading a value for it.
				do {
					boolean end = false;
					Object objTemp = null;
					objTemp = readPdfObject(objectMatcher.end() + tokenLength);

					if (objTemp == null) {
						throw new PdfException(PdfMessages.getString("Method_readPdfObject_returned_null_while_reading_key_for_Dict_Object"));
					}

					if (objTemp instanceof PdfContainerEnd) {
						if (((PdfContainerEnd) objTemp).code == 2) {
							break;
						}
						else if (((PdfContainerEnd) objTemp).code == 3) {
							end = true;
						}
					}

					if (objTemp instanceof PdfName || (objTemp instanceof PdfContainerEnd && !end)) {
						// Names never set tokenLength, so the value is read directly from the end
						// of the key's match.
						PdfObject objTemp2 = readPdfObject(objectMatcher.end());
						if (objTemp2 == null) {
							throw new PdfException(PdfMessages.getString("Method_readPdfObject_returned_null_while_reading_value_for_Dictionary_Object"));
						}
						map.put(objTemp, objTemp2);
					}
					else if (end) {
						boolean lengthValid = false;
						int streamLength = 0;
						// First data byte of the stream: the end of group 25, after "stream" and
						// its optional end-of-line.
						int startOfStream = objectMatcher.end(25);
						int objNoTemp = objectNumber;
						int genTemp = generation;
						PdfObject lengthObj = (PdfObject) map.get(new PdfName("Length"));

						// Resolving an indirect Length reloads charBuffer and byteBuffer for the
						// Length object, so the stream's window is saved here and restored right
						// after; the object number and generation are also copied because that
						// read overwrites the fields.
						java.nio.CharBuffer charBuffTemp = charBuffer;
						java.nio.ByteBuffer byteBuffTemp = byteBuffer;

						lengthObj = resolveReference(lengthObj);// lengthObj value
						charBuffer = charBuffTemp;
						byteBuffer = byteBuffTemp;
						int endIndex = 0;
						PdfByteOutputStream pdfByteOut = new PdfByteOutputStream();
						// In memory mode byteBuffer wraps the whole array at an offset and its
						// absolute get(i) indexes the array, not the window, so this branch reads
						// through charBuffer, whose indices are window-relative and whose chars
						// equal the bytes.
						if (sourceMode == memoryMode) {
							if (lengthObj != null) {
								streamLength = ((PdfInteger) lengthObj).getInt();
								// A declared Length that fits the window gives the end directly:
								// with data starting at 100 and Length 50, the end is 150.
								// Otherwise the end is placed 9 characters before the window's
								// end.
								if (streamLength >= 0 && streamLength < charBuffer.capacity() - startOfStream) {
									endIndex = startOfStream + streamLength;
								}
								else {
									endIndex = charBuffer.capacity() - "endstream".length();
								}

								// Skips whitespace after the data; the Length is trusted only if
								// "endstream" follows, as with "\nendstream" at 150, where index
								// 151 is checked.
								while (charBuffer.get(endIndex) == ' ' || charBuffer.get(endIndex) == '\t' || charBuffer.get(endIndex) == '\n' || charBuffer.get(endIndex) == '\r') {
									endIndex++;
								}
								if (endIndex < charBuffer.capacity() - 9) {
									String tempStr = charBuffer.subSequence(endIndex, endIndex + 9).toString();
									if (tempStr.equalsIgnoreCase("endstream")) {
										lengthValid = true;
									}
								}
							}
							if (!lengthValid) {
								Matcher matcher = endStreamPattern.matcher(charBuffer);
								// Falls back to searching for "endstream" from the object's
								// position in the window.
								if (matcher.find(position)) {
									endIndex = matcher.start(1);
								}
								else {
									int bytesRead = 0;
									int prevCapacity = 0;
									boolean flag = false;
									// Keyword not in the window: reload the object with a growing
									// extra amount, at least 2048 bytes more per pass, until the
									// keyword appears or the window stops growing.
									do {
										prevCapacity = charBuffer.capacity();
										bytesRead += Math.max(((PdfInteger) lengthObj).getInt(), 2 * 1024);
										peekDataAt(objNoTemp, bytesRead);
										matcher = endStreamPattern.matcher(charBuffer);
										flag = matcher.find(position);
									} while (!flag && prevCapacity != charBuffer.capacity());
									if (!flag) {
										throw new PdfException((PdfMessages.getString("stream_end_not_found")));
									}
									endIndex = matcher.start(1);
								}
								// endIndex is where the end-of-line before "endstream" begins, so
								// the line break is not counted as data.
								streamLength = endIndex - startOfStream;
							}
							for (int i = startOfStream; i < startOfStream + streamLength; i++) {
								pdfByteOut.write(charBuffer.get(i));
							}
						}
						else {

							if (lengthObj != null) {
								streamLength = ((PdfInteger) lengthObj).getInt();
								// Here byteBuffer wraps its own array from index 0, so window
								// indices and buffer indices agree.
								if (streamLength >= 0 && streamLength < byteBuffer.capacity() - startOfStream) {
									endIndex = startOfStream + streamLength;
								}
								else {
									endIndex = byteBuffer.capacity() - "endstream".length();
								}

								while (byteBuffer.get(endIndex) == ' ' || byteBuffer.get(endIndex) == '\t' || byteBuffer.get(endIndex) == '\n' || byteBuffer.get(endIndex) == '\r') {
									endIndex++;
								}
								if (endIndex < byteBuffer.capacity() - 9) {
									String tempStr = charBuffer.subSequence(endIndex, endIndex + 9).toString();
									if (tempStr.equalsIgnoreCase("endstream")) {
										lengthValid = true;
									}
								}
							}

							if (!lengthValid) {
								Matcher matcher = endStreamPattern.matcher(charBuffer);
								if (matcher.find(position)) {
									endIndex = matcher.start(1);
								}
								else {
									boolean flag = false;
									int bytesRead = 0;
									int prevCapacity = 0;
									do {
										prevCapacity = charBuffer.capacity();
										bytesRead += Math.max(((PdfInteger) lengthObj).getInt(), 2 * 1024);
										peekDataAt(objNoTemp, bytesRead);
										matcher = endStreamPattern.matcher(charBuffer);
										flag = matcher.find(position);
									} while (!flag && prevCapacity != charBuffer.capacity());
									if (!flag) {
										throw new PdfException((PdfMessages.getString("stream_end_not_found")));
									}
									endIndex = matcher.start(1);
								}
								streamLength = endIndex - startOfStream;
							}
							byte[] byteArr = new byte[streamLength];
							// Copies exactly streamLength bytes starting at the first data byte
							// using a relative get after positioning.
							byteBuffer.position(startOfStream);
							byteBuffer.get(byteArr, 0, streamLength);
							pdfByteOut.write(byteArr);
						}

						byte[] decRawBytes = null;
						// Stream data is decrypted only when not in an object stream and the
						// Encrypt entry is a direct dictionary. AES produces a new array; other
						// levels transform the collected bytes in place.
						if ((!inObjectStream) && encryptEntry != null && !(encryptEntry instanceof PdfIndirectReference)) {
							if (encryption.getLevel() == 2) {
								PdfEncryptionAES crypt = encryption.aes;
								decRawBytes = crypt.decrypt(pdfByteOut.toByteArray(), objNoTemp, genTemp);
							}
							else {
								encryption.computeObjectKey(objNoTemp, genTemp);
								encryption.initObjectKey();
								PdfEncryption.encryptRange(pdfByteOut.getBuffer(), 0, pdfByteOut.size(), encryption);
							}
						}

						PdfObject stmFilter = (PdfObject) map.get(new PdfName("Filter"));

						// DP is accepted as the short form of DecodeParms.
						PdfObject stmParms = (PdfObject) map.get(new PdfName("DecodeParms"));
						if (stmParms == null) {
							stmParms = (PdfObject) map.get(new PdfName("DP"));
						}
						ByteBuffer byteBuf = null;

						if (decRawBytes != null) {
							// slice() leaves a buffer whose position is 0 and whose capacity is
							// the data length, so later readers see only the stream bytes.
							byteBuf = (ByteBuffer) ByteBuffer.wrap(decRawBytes).limit(decRawBytes.length);
							byteBuf = byteBuf.slice();
						}
						else {
							byteBuf = (ByteBuffer) ByteBuffer.wrap(pdfByteOut.getBuffer()).limit(pdfByteOut.size());
							byteBuf = byteBuf.slice();
						}

						pdfByteOut.close();
						PdfStream stream = new PdfStream(new PdfDict(map), byteBuf);
						stream.filters = resolveReference(stmFilter);// stream filter
						stream.decodeParms = resolveReference(stmParms);// stream parms

						// Indirect entries inside Filter and DecodeParms arrays are replaced by
						// their objects so that decompression receives direct values; DecodeParms
						// arrays are resolved only when a Filter is present.
						if (stream.filters != null) { // resolve indirect entries
							if (stream.filters instanceof PdfArray) {
								ArrayList list = (ArrayList) ((PdfArray) stream.filters).getList();
								int index = 0;
								for (Iterator iterator = list.iterator(); iterator.hasNext();) {
									PdfObject objTemp3 = (PdfObject) iterator.next();
									objTemp3 = resolveReference(objTemp3);
									list.set(index, objTemp3);
									index++;
								}
							}
							if (stream.decodeParms != null && stream.decodeParms instanceof PdfArray) {
								ArrayList list = (ArrayList) ((PdfArray) stream.decodeParms).getList();
								int index = 0;
								for (Iterator iterator = list.iterator(); iterator.hasNext();) {
									PdfObject objTemp3 = (PdfObject) iterator.next();
									objTemp3 = resolveReference(objTemp3);
									list.set(index, objTemp3);
									index++;
								}
							}
						}

						return stream;
					}
				} while (true);
				PdfDict pdfDict = new PdfDict(map);
				return pdfDict;
			}
			else if (objectMatcher.group(7) != null) {// string start: '<' or '('
				// The token match ends one character after the '<' or '(', so end() - 1 points at
				// the delimiter that parseString expects.
				pdfObject = parseString(objectMatcher.end() - 1);
			}
			else if (objectMatcher.group(13) != null) {
				int refObjNo = 0;
				int refObjGen = 0;
				try {
					refObjNo = Integer.parseInt(objectMatcher.group(14).trim());
					refObjGen = Integer.parseInt(objectMatcher.group(15).trim());
				} catch (NumberFormatException e) {
					throw new PdfBadFileException(PdfMessages.getString("Method_readPdfObject_encountered_improper_integer_entry_while_reading_Reference_Object"));
				}

				// "12 0 R" gives a reference to object 12, generation 0.
				PdfIndirectReference pdfRef = new PdfIndirectReference(refObjNo, refObjGen);
				pdfRef.originalObjNo = refObjNo;
				return pdfRef;

			}
			else if (objectMatcher.group(17) != null) {
				String tmp = null;
				tmp = objectMatcher.group(17);
				try {
					// The sign is captured separately, so "-.5" becomes -0.5; a value that fails
					// to parse but lies inside a comment is replaced with 1.0 instead of failing
					// the file.
					if (objectMatcher.group(16) != null && objectMatcher.group(16).compareTo("-") == 0) {
						return new PdfFloat(Float.parseFloat(new StringBuffer().append("-").append(tmp.trim()).toString()));
					}
					return new PdfFloat(Float.parseFloat(tmp.trim()));
				} catch (NumberFormatException e) {
					if (isInComment(position)) {
						return new PdfFloat(1.0f);
					}

					throw new PdfBadFileException(PdfMessages.getString("Method_readPdfObject_encountered_invalid_float_value_while_reading_Float_Object"));
				}
			}
			else if (objectMatcher.group(21) != null) {
				String tmp = null;
				tmp = objectMatcher.group(21);
				try {
					// Values beyond the int range are retried as a long, so 3000000000 becomes a
					// PdfLong.
					if (objectMatcher.group(20) != null && objectMatcher.group(20).compareTo("-") == 0) {
						return new PdfInteger(Integer.parseInt(new StringBuffer().append("-").append(tmp.trim()).toString()));
					}

					return new PdfInteger(Integer.parseInt(tmp.trim()));

				} catch (NumberFormatException e) {
					try {
						return new PdfLong(Long.parseLong(tmp.trim()));
					} catch (NumberFormatException ex) {

						if (isInComment(position)) {
							return new PdfInteger(1);
						}

						throw new PdfBadFileException(PdfMessages.getString("Method_readPdfObject_encountered_invalid_integer_value_while_reading_Integer_Object"));
					}

				}
			}
			else if (objectMatcher.group(23) != null) {
				String tmp = objectMatcher.group(23);
				PdfName name = new PdfName(PdfName.parse(tmp.trim()));

				return name;
			}
			else if (objectMatcher.group(24) != null) {
				// Code 3 tells the dictionary loop that stream data follows this dictionary.
				if (objectMatcher.group(25) != null) {
					pdfObject = new PdfContainerEnd(3); // >> followed by stream
				}
				else {
					pdfObject = new PdfContainerEnd(2); // >>
				}
			}
			else if (objectMatcher.group(28) != null) {
				pdfObject = new PdfNull();
			}
			else {
				return null;
			}
		}
		else {
			throw new PdfBadFileException(PdfMessages.getString("Object_not_recognizable"));
		}
		return pdfObject;
	}

	/**
	 * Looks backward from position to the start of its line and reports true if a '%' appears
	 * first; for "% 1.2.3" the search from the number finds the '%'.
	 */
	private synchronized boolean isInComment(int position) {
		char temp;
		for (int i = position; i >= 0; i--) {
			temp = charBuffer.charAt(i);
			if (temp == '\n' || temp == '\r') {

				break;
			}
			if (temp == '%') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marker objects that end arrays and dictionaries during parsing; they are never written out,
	 * so write returns 0.
	 */
	private class PdfContainerEnd extends PdfObject {
		public int code = 0;
		private PdfReader owner;

		public PdfContainerEnd(int i) {
			this.code = i;
		}

		protected final int write(PdfWriter pdfWriter) {
			return 0;
		}

	}

	/**
	 * Stores the trailer entries this reader needs. Prev, Size and XRefStm are replaced by every
	 * trailer processed. Root, Encrypt, Info and the file ID are kept from the first trailer that
	 * has them. A value of the wrong type raises a bad-file error.
	 */
	private synchronized void processTrailer(PdfDict trailer) throws IOException, PdfException {

		PdfObject valueTemp = null;
		if ((valueTemp = trailer.getValue(prevName)) != null) {
			if (!(valueTemp instanceof PdfLong) && !(valueTemp instanceof PdfInteger)) {
				throw new PdfBadFileException(PdfMessages.getString("Valid_Prev_entry_not_present_in_trailer_dictionary"));
			}
			if (valueTemp instanceof PdfInteger) {
				this.prevOffset = ((PdfInteger) valueTemp).getLong();
			}
			else {
				this.prevOffset = ((PdfLong) valueTemp).getLong();
			}
		}
		// hasPrev stays true once any Prev has been seen; readXrefTable uses it when reading
		// subsection headers.
		if (this.prevOffset > -1) {
			this.hasPrev = true;
		}

		if ((valueTemp = trailer.getValue(sizeName)) == null) {
			this.xrefSize = -1;
		}
		else if (!(valueTemp instanceof PdfLong) && !(valueTemp instanceof PdfInteger)) {
			throw new PdfBadFileException(PdfMessages.getString("Valid_Size_entry_not_present_in_trailer_dictionary"));
		}
		else {
			if (valueTemp instanceof PdfInteger) {
				this.xrefSize = ((PdfInteger) valueTemp).getLong();
			}
			else {
				this.xrefSize = ((PdfLong) valueTemp).getLong();
			}
		}

		if (rootEntry == null) {
			if ((valueTemp = trailer.getValue(new PdfName("Root"))) != null) {
				// An indirect Root is kept as a reference; a direct dictionary is wrapped as a
				// catalog.
				if (valueTemp instanceof PdfIndirectReference)
					rootEntry = ((PdfIndirectReference) valueTemp);
				else if (valueTemp instanceof PdfDict)
					rootEntry = new PdfCatalog((PdfDict) valueTemp);
				else
					throw new PdfBadFileException(PdfMessages.getString("Valid_Root_entry_not_present_in_trailer_dictionary"));
			}
		}

		// An Encrypt entry holding a null object counts as absent.
		if (encryptEntry == null && !PdfNull.isNull((valueTemp = trailer.getValue(new PdfName("Encrypt"))))) {
			if (valueTemp instanceof PdfDict)
				encryptEntry = ((PdfDict) valueTemp);
			else if (valueTemp instanceof PdfIndirectReference)
				encryptEntry = ((PdfIndirectReference) valueTemp);
			else
				throw new PdfBadFileException(PdfMessages.getString("Valid_Encrypt_entry_not_present_in_trailer_dictionary"));
		}

		if (infoEntry == null) {
			if ((valueTemp = trailer.getValue(new PdfName("Info"))) != null) {
				if (valueTemp instanceof PdfDict)
					infoEntry = ((PdfDict) valueTemp);
				else if (valueTemp instanceof PdfIndirectReference)
					infoEntry = ((PdfIndirectReference) valueTemp);
				else
					throw new PdfBadFileException(PdfMessages.getString("Valid_Info_entry_not_present_in_trailer_dictionary"));
			}
		}

		if (fileId == null) {
			if ((valueTemp = trailer.getValue(new PdfName("ID"))) != null) {
				if (valueTemp instanceof PdfArray) {
					PdfObject obj = null;
					List list = ((PdfArray) valueTemp).getList();
					// Only the first element of the ID array is kept, and it must be a string.
					if ((obj = (PdfObject) list.get(0)) == null || !(obj instanceof PdfString)) {
						throw new PdfBadFileException(PdfMessages.getString("File_ID_is_not_a_string"));
					}

					fileId = ((PdfString) obj).getString();
				}
				else if (valueTemp instanceof PdfIndirectReference) {
					// An indirect ID cannot be read yet, so it is resolved in finishReading once
					// the cross-reference table exists.
					idRef = ((PdfIndirectReference) valueTemp);

				}
				else {
					throw new PdfBadFileException(PdfMessages.getString("Invalid_ID_value_in_trailer"));
				}
			}
		}

		// An XRefStm offset marks a hybrid file whose table is completed by a cross-reference
		// stream; readXrefTable reads it right after the table.
		if ((valueTemp = trailer.getValue(new PdfName("XRefStm"))) != null) {
			if (valueTemp instanceof PdfLong || valueTemp instanceof PdfInteger) {
				if (valueTemp instanceof PdfInteger)
					this.xrefStmOffset = ((PdfInteger) valueTemp).getLong();
				else
					this.xrefStmOffset = ((PdfLong) valueTemp).getLong();
			}
			else
				throw new PdfBadFileException(PdfMessages.getString("Valid_XRefStm_entry_not_present_in_trailer_dictionary"));
		}
	}

	/**
	 * Expects charBuffer to hold the window that starts at position.
	 */
	private synchronized void readXrefTrailer(long position) throws IOException, PdfException {
		PdfDict trailerDict = readTrailer(position);
		processTrailer(trailerDict);
	}

	/**
	 * Reads the first 100 bytes and returns what follows "PDF-", so a header of %PDF-1.7 gives
	 * "1.7". The result falls back to "1.5" when the read fails or no header is found.
	 */
	protected final String getVersion() {
		String version = "1.5";
		Pattern pattern = Pattern.compile("PDF-[\\d]*.[\\d]*", Pattern.CASE_INSENSITIVE);

		java.nio.ByteBuffer byteBuff = null;

		if (sourceMode == fileMode) {
			byteBuff = ByteBuffer.wrap(new byte[100]);
			try {
				fileChannel.read(byteBuff, 0);
			} catch (IOException e) {
				return version;
			}
			byteBuff.flip();
		}
		else if (sourceMode == streamMode) {
			byte[] bytes;
			try {
				bytes = new byte[100];
				byteBuff = ByteBuffer.wrap(bytes);
				this.peekBytes(bytes);
			} catch (IOException e) {
				return version;
			}
		}
		else if (sourceMode == memoryMode) {
			byteBuff = ByteBuffer.wrap(memoryData, 0, 100);
		}
		Matcher matcher = pattern.matcher(Charset.forName("ISO-8859-1").decode(byteBuff));
		if (matcher.find()) {
			String temp = matcher.group();
			if (temp.toLowerCase().startsWith("pdf-")) {
				version = temp.substring(4);
			}
		}

		return version;
	}

	final synchronized long readStartXref() throws IOException, PdfException {
		Matcher matcher = startXrefPattern.matcher(charBuffer);
		int position = 0;

		// Walks every match to keep the last one, the startxref nearest the end of the file, and
		// then matches again at that spot to read its groups.
		while (matcher.find()) {
			position = matcher.start();
		}
		if (matcher.find(position)) {
			if (matcher.group(2) != null) {
				// Group 2 holds the number in "startxref N"; group 3 holds it in "N startxref".
				startXref = Long.parseLong(matcher.group(2).trim());
			}
			else if (matcher.group(3) != null) {
				startXref = Long.parseLong(matcher.group(3).trim());
			}
			else {
				throw new PdfBadFileException(PdfMessages.getString("Invalid_startxref_value"));
			}

		}
		else if (searchStartXref()) {
			return readStartXref();
		}
		else {
			throw new PdfBadFileException(PdfMessages.getString("startxref_not_found"));
		}
		return startXref;
	}

	/**
	 * Moves the window back through the source in 1024-byte steps until a window contains
	 * startxref, leaving that window in charBuffer for readStartXref. Sources under 1024 bytes
	 * return false at once because the first window already covered them whole.
	 */
	private synchronized boolean searchStartXref() throws IOException {
		if (sourceMode == fileMode) {
			if (fileChannel.size() < 1024)
				return false; // 1k (could not find startxref)
		}
		else if (sourceMode == streamMode) {
			if (inputStream.available() < 1024)
				return false; // 1k (could not find startxref)
		}
		else if (sourceMode == memoryMode) {
			if (memoryData.length < 1024)
				return false; // 1k (could not find startxref)
		}
		long bytesToSkip = 0;
		if (sourceMode == fileMode) {
			bytesToSkip = fileChannel.size();
		}
		else if (sourceMode == streamMode) {
			bytesToSkip = inputStream.available();
		}
		else if (sourceMode == memoryMode) {
			bytesToSkip = memoryData.length;
		}
		// The factory window already covered the last 1024 bytes, so the search starts 2048 bytes
		// from the end; for a 10000-byte source the windows start at 7952, 6928 and so on, ending
		// with one at 0.
		bytesToSkip = bytesToSkip - 2 * 1024;

		int startXrefPos = 0;
		do {
			if (bytesToSkip < 0) {
				bytesToSkip = 0;
			}
			if (sourceMode == fileMode) {
				byteBuffer = ByteBuffer.wrap(new byte[1024]);
				fileChannel.read(byteBuffer, bytesToSkip);
				byteBuffer.flip();
			}
			else if (sourceMode == streamMode) {
				byte[] bytes;
				bytes = new byte[1024];
				byteBuffer = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, bytesToSkip);
			}
			else if (sourceMode == memoryMode) {
				byteBuffer = ByteBuffer.wrap(memoryData, (int) bytesToSkip, 1024);
			}
			charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
			Matcher matcher = startXrefPattern.matcher(charBuffer);
			while (matcher.find()) {
				startXrefPos = matcher.start();
			}

			if (matcher.find(startXrefPos)) {
				return true;
			}
			if (bytesToSkip == 0) {
				return false;
			}
			bytesToSkip -= 1024;
		} while (true);
	}

	/**
	 * The parameter is the offset of the table section, and charBuffer must already start there so
	 * the trailer search begins at the table. Reads the trailer first, which sets Size and Prev,
	 * then parses the table entries, then follows either XRefStm or Prev.
	 */
	private synchronized void readXrefTable(long startXref) throws IOException, PdfException {

		readXrefTrailer(startXref);
		// The vectors are allocated only by the first section read, with one slot per object from
		// the newest Size.
		if (offsets == null && xrefSize > 0) {
			offsets = new Vector();
			offsetFlags = new Vector();
			freeObjects = new Vector();
			for (int i = 0; i < (int) xrefSize; i++) {
				offsetFlags.add(new Boolean(false));
				offsets.add(new Long(-1));
			}
		}
		// Estimates 30 bytes per entry, the 20-byte entry plus a margin, so a Size of 100 loads at
		// most 3000 bytes starting at the table.
		long size = 20 * xrefSize * 1 + (xrefSize * 10);
		if (sourceMode == fileMode) {
			byteBuffer = ByteBuffer.wrap(new byte[(int) (fileChannel.size() - startXref > size ? size : fileChannel.size() - startXref)]);
			fileChannel.read(byteBuffer, startXref);
			byteBuffer.flip();
		}
		else if (sourceMode == streamMode) {
			byte[] bytes = new byte[(int) (inputStream.available() - startXref > size ? size : inputStream.available() - startXref)];
			byteBuffer = ByteBuffer.wrap(bytes);
			peekBytesAt(bytes, startXref);

		}
		else if (sourceMode == memoryMode) {
			byteBuffer = ByteBuffer.wrap(memoryData, (int) startXref, memoryData.length - startXref > size ? (int) size : (int) (memoryData.length - startXref));
		}
		charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
		xrefMatcher = xrefEntryPattern.matcher(charBuffer);
		int count = 0;
		long objectNoTemp, noOfSubsectionsTemp;
		// Each outer pass reads one subsection header and then its entries; the loop ends at the
		// first match that is not a header, such as the trailer.
		while (xrefMatcher.find() && xrefMatcher.group(5) != null) {
			objectNoTemp = Long.parseLong(xrefMatcher.group(6));
			if (!this.hasPrev && objectNoTemp != 0) {
				objectNoTemp = 0;
			}
			noOfSubsectionsTemp = Long.parseLong(xrefMatcher.group(7));
			if (noOfSubsectionsTemp <= 0)
				break;

			int objectNo = (int) objectNoTemp;
			count = 0;
			while (count < (int) noOfSubsectionsTemp) {
				if (objectNo < xrefSize && xrefMatcher.find()) {
					// An in-use entry records its offset only if the object is not already listed
					// as free and no newer section has set it.
					if (xrefMatcher.group(1) != null && !xrefMatcher.group(4).equals("f")) {
						if (freeObjects != null && !freeObjects.contains(new Integer(objectNo))) {
							if (!((Boolean) offsetFlags.get(objectNo)).booleanValue()) {
								offsets.set(objectNo, new Long(Long.parseLong(xrefMatcher.group(2))));
								offsetFlags.set(objectNo, new Boolean(true));
							}
						}
					}
					else if (xrefMatcher.group(4) != null && xrefMatcher.group(4).equals("f")) {
						if (freeObjects == null) {
							freeObjects = new Vector();
						}
						freeObjects.add(new Integer(objectNo));
					}
				}
				else if (xrefMatcher.find() && xrefMatcher.group(1) != null && !xrefMatcher.group(4).equals("f")) {
					if (freeObjects != null && !freeObjects.contains(new Integer(objectNo))) {
						offsets.add(objectNo, new Long(Long.parseLong(xrefMatcher.group(2))));
						offsetFlags.add(objectNo, new Boolean(true));
					}
				}
				count++;
				objectNo++;
			}
		}
		// Hybrid file: the cross-reference stream at XRefStm is read next. The Prev taken from
		// this table's trailer stays in prevOffset unless the stream's own dictionary replaces it,
		// so parseXrefStream follows it afterward.
		if (this.xrefStmOffset != -1) {
			if (sourceMode == fileMode) {
				byteBuffer = ByteBuffer.wrap(new byte[(int) (fileChannel.size() - xrefStmOffset > size ? size : fileChannel.size() - xrefStmOffset)]);
				fileChannel.read(byteBuffer, xrefStmOffset);
				byteBuffer.flip();
			}
			else if (sourceMode == streamMode) {
				byte[] bytes = new byte[(int) (inputStream.available() - xrefStmOffset > size ? size : inputStream.available() - xrefStmOffset)];
				byteBuffer = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, xrefStmOffset);
			}
			else if (sourceMode == memoryMode) {
				byteBuffer = ByteBuffer.wrap(memoryData, (int) xrefStmOffset, memoryData.length - xrefStmOffset > size ? (int) size : (int) (memoryData.length - xrefStmOffset));
			}
			charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
			loadXrefStream();
			this.xrefStmOffset = -1;
			return;
		}
		// startXref is raised to the highest section offset seen because getObjectLength uses it
		// as the end of the last object.
		if (this.prevOffset > 0) {
			if (this.prevOffset > this.startXref) {
				this.startXref = this.prevOffset;
			}
			readXrefAt(this.prevOffset);
		}
	}

	/**
	 * Decodes a cross-reference stream whose data is already decompressed. Index gives pairs of
	 * first object number and count, defaulting to [0 Size]. W gives the byte width of the three
	 * fields of each entry. Fields are read one after another from the buffer, so every field is
	 * read even when its value is ignored; with W [1 2 1] each entry takes 4 bytes.
	 */
	private synchronized void parseXrefStream(PdfStream xrefStm) throws IOException, PdfException {

		xrefStm.streamBuffer.position(0);
		long indexElemCount = 0;
		try {

			PdfObject index = (PdfObject) xrefStm.streamDict.getValue(new PdfName("Index"));
			int i = 0;
			int[] indices;
			if (index == null) {
				indices = new int[] { 0,
									(int) xrefSize };
				i = 2;
			}
			else {
				Object Obj[] = ((ArrayList) ((PdfArray) index).getList()).toArray();
				indices = new int[Obj.length];
				i = Obj.length;
				for (int k = 0; k < i; k++) {
					indices[k] = ((PdfInteger) Obj[k]).getInt();
				}
			}

			ArrayList widthsArr = (ArrayList) ((PdfArray) xrefStm.streamDict.getValue(PdfCrossReferenceStream.wKey)).getList();

			int[] fieldWidths = new int[] { ((PdfInteger) widthsArr.get(0)).getInt(),
											((PdfInteger) widthsArr.get(1)).getInt(),
											((PdfInteger) widthsArr.get(2)).getInt() };

			if (offsets == null && xrefSize > 0) {
				offsets = new Vector((int) xrefSize);
				offsetFlags = new Vector((int) xrefSize);
				freeObjects = new Vector((int) (xrefSize - 1));
				for (int j = 0; j < (int) xrefSize; j++) {
					offsetFlags.add(new Boolean(false));
					offsets.add(new Long(-1));
				}
			}

			long startIndex;
			long noOfSubsections = 0;
			int subCount;
			int j = -1;
			int objectNo;

			// noOfSubsections holds the last object number covered so far; the loop stops once it
			// reaches Size - 1 or the Index pairs run out.
			while (noOfSubsections < xrefSize - 1 && j + 2 < i) {
				j++;
				startIndex = indices[j];
				j++;
				subCount = indices[j];
				noOfSubsections = startIndex + subCount - 1;
				objectNo = (int) startIndex;
				int ct = 0;
				Long tempL = null;
				Integer tempI = null;
				while (ct < subCount) {
					if (objectNo < xrefSize) {
						int type = PdfCrossReferenceStream.readField(fieldWidths[0], xrefStm.streamBuffer);
						switch (type) {
							// Type 1 is an in-use object whose second field is its byte offset; it
							// follows the same newest-wins rule as table entries.
							case 1:
								tempL = new Long(PdfCrossReferenceStream.readField(fieldWidths[1], xrefStm.streamBuffer));
								PdfCrossReferenceStream.readField(fieldWidths[2], xrefStm.streamBuffer);

								if (freeObjects != null && !freeObjects.contains(new Integer(objectNo))) {
									if (!((Boolean) offsetFlags.get(objectNo)).booleanValue()) {
										offsets.set(objectNo, tempL);
										offsetFlags.set(objectNo, new Boolean(true));
									}
								}
								break;
							// Type 0 is a free entry; its two fields are read only to keep the
							// buffer aligned.
							case 0:
								tempI = new Integer(objectNo);
								freeObjects.add(tempI);
								PdfCrossReferenceStream.readField(fieldWidths[1], xrefStm.streamBuffer);
								PdfCrossReferenceStream.readField(fieldWidths[2], xrefStm.streamBuffer);
								break;
							// Type 2 is an object stored in an object stream; only the stream's
							// number in the second field is recorded here, and loadObjectStreams
							// indexes its contents later.
							case 2:
								PdfInteger pdfIntgr = new PdfInteger(PdfCrossReferenceStream.readField(fieldWidths[1], xrefStm.streamBuffer));
								if (objectStreamTable == null) {
									objectStreamTable = new Hashtable();
								}
								if (!objectStreamTable.containsKey(pdfIntgr)) {
									objectStreamTable.put(pdfIntgr, PdfNull.DUMMY);
								}
								PdfCrossReferenceStream.readField(fieldWidths[2], xrefStm.streamBuffer);
								break;
							default:
								throw new PdfBadFileException(PdfMessages.getString("Improper_XRef_stream_entry"));
						}
					}
					ct++;
					objectNo++;
				}
			}
			if (this.prevOffset > 0) {
				if (this.prevOffset > this.startXref) {
					this.startXref = this.prevOffset;
				}
				this.readXrefAt(this.prevOffset);
			}

		} catch (ClassCastException e) {
			throw new PdfBadFileException(PdfMessages.getString("Improper_entry_in_XRef_stream"));
		} catch (IndexOutOfBoundsException e) {
			throw new PdfBadFileException(PdfMessages.getString("Either_Incomplete_W_entry_or_stream_data_in_XRef_stream"));
		}
	}

	/**
	 * charBuffer must start at the stream object, so its first token is the object number that
	 * readIndirectObject looks for. The stream dictionary is processed as a trailer before the
	 * data is parsed so that Size and Prev are known when the entries are read.
	 */
	private synchronized void loadXrefStream() throws IOException, PdfException {
		PdfObject obj = readIndirectObject(((PdfInteger) readPdfObject(0)).getInt());
		if (obj instanceof PdfStream) {

			PdfStream xrefStm = (PdfStream) obj;
			processTrailer(xrefStm.streamDict);
			PdfFilter.decompress(xrefStm);
			parseXrefStream(xrefStm);
		}
		else {
			throw new PdfBadFileException(PdfMessages.getString("XRef_stream_is_not_proper"));
		}
	}

	/**
	 * Loads a window around a cross-reference section and decides whether it is a table with an
	 * XRefStm entry, a plain table or a cross-reference stream before handing it on. prevOffset is
	 * cleared first so that a Prev found afterward comes only from this section.
	 */
	final synchronized void readXrefAt(long position) throws IOException, PdfException {
		if (this.prevOffset != -1) {
			this.prevOffset = -1;
		}

		Matcher matcher;
		long freeMem = new Double(Runtime.getRuntime().freeMemory() / 1.2).longValue();
		// The window starts 50 bytes before position so that a keyword just ahead of the given
		// offset is inside it.
		long size = Math.max(0, position - 50);
		long fileLength = 0;

		if (sourceMode == fileMode) {
			fileLength = fileChannel.size();
		}
		else if (sourceMode == streamMode) {
			fileLength = inputStream.available();
		}
		else if (sourceMode == memoryMode) {
			fileLength = memoryData.length;
		}
		if (size >= fileLength)
			throw new PdfBadFileException(PdfMessages.getString("Trailer_not_present"));

		long tempSize = lastReadOffset - position;
		lastReadOffset = position;
		long readLength;
		// For the first section lastReadOffset is 0, so the window is the 50 bytes plus 5 KB,
		// limited by the source; at position 10000 it covers bytes 9950 to 15069. When a later
		// section lies below the previous one, the window stretches up to that earlier offset
		// instead: going from 10000 to 4000 reads 6050 bytes from 3950.
		if (tempSize <= 0) {
			readLength = ((position - size + 5 * 1024) > (fileLength - size)) ? (fileLength - size) : (position - size + 5 * 1024);
		}
		else {
			readLength = tempSize + (position - size);
		}

		if (sourceMode == fileMode) {
			byteBuffer = ByteBuffer.wrap(new byte[(int) (readLength > freeMem ? freeMem : readLength)]);
			fileChannel.read(byteBuffer, size);
			byteBuffer.flip();
		}
		else if (sourceMode == streamMode) {
			byte[] bytes = new byte[(int) (readLength > freeMem ? freeMem : readLength)];
			byteBuffer = ByteBuffer.wrap(bytes);
			peekBytesAt(bytes, size);
		}
		else if (sourceMode == memoryMode) {
			byteBuffer = ByteBuffer.wrap(memoryData, (int) size, readLength > freeMem ? (int) freeMem : (int) readLength);
		}
		charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
		Pattern pattern = Pattern.compile("/(?:(?:\\s*)|(?:\\x00*)|(?:" + commentRegex + "*))XRefStm");

		// The character class excludes s, t, a and r before "xref", so the "xref" inside
		// "startxref" is not taken as a table keyword.
		Pattern xrefPattern = Pattern.compile("[^" + "start" + "]" + "xref");
		Pattern xrefStmPattern = Pattern.compile("/(?:(?:\\s*)|(?:\\x00*)|(?:" + commentRegex + "*))Type(?:(?:\\s*)|(?:\\x00*)|(?:" + commentRegex + "*))/(?:(?:\\s*)|(?:\\x00*)|(?:" + commentRegex + "*))XRef");
		matcher = pattern.matcher(charBuffer);
		Matcher xrefMatcher = xrefPattern.matcher(charBuffer);
		Matcher xrefStmMatcher = xrefStmPattern.matcher(charBuffer);
		// An /XRefStm entry in the window means a hybrid table, which is reloaded from position
		// and read as a table.
		if (matcher.find()) {

			if (sourceMode == fileMode) {
				byteBuffer = ByteBuffer.wrap(new byte[(int) (fileChannel.size() - position > freeMem ? freeMem : fileChannel.size() - position)]);
				fileChannel.read(byteBuffer, position);
				byteBuffer.flip();

			}
			else if (sourceMode == streamMode) {
				byte[] bytes = new byte[(int) (inputStream.available() - position > freeMem ? freeMem : inputStream.available() - position)];
				byteBuffer = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, position);
			}
			else if (sourceMode == memoryMode) {
				byteBuffer = ByteBuffer.wrap(memoryData, (int) position, memoryData.length - position > freeMem ? (int) freeMem : (int) (memoryData.length - position));
			}
			charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
			readXrefTable(position);

		}
		else if (xrefMatcher.find()) {
			if (sourceMode == fileMode) {
				byteBuffer = ByteBuffer.wrap(new byte[(int) (fileChannel.size() - size > freeMem ? freeMem : fileChannel.size() - size)]);
				fileChannel.read(byteBuffer, size);
				byteBuffer.flip();
			}
			else if (sourceMode == streamMode) {
				byte[] bytes = new byte[(int) (inputStream.available() - size > freeMem ? freeMem : inputStream.available() - size)];
				byteBuffer = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, size);
			}
			else if (sourceMode == memoryMode) {
				byteBuffer = ByteBuffer.wrap(memoryData, (int) size, memoryData.length - size > freeMem ? (int) freeMem : (int) (memoryData.length - size));
			}
			charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
			// The match starts one character before "xref", and that offset is where the table
			// window begins.
			readXrefTable(size + xrefMatcher.start());
		}
		else if (xrefStmMatcher.find()) {

			if (sourceMode == fileMode) {
				byteBuffer = ByteBuffer.wrap(new byte[(int) (fileChannel.size() - position > freeMem ? freeMem : fileChannel.size() - position)]);
				fileChannel.read(byteBuffer, position);
				byteBuffer.flip();
			}
			else if (sourceMode == streamMode) {
				byte[] bytes = new byte[(int) (inputStream.available() - position > freeMem ? freeMem : inputStream.available() - position)];
				byteBuffer = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, position);
			}
			else if (sourceMode == memoryMode) {
				byteBuffer = ByteBuffer.wrap(memoryData, (int) position, memoryData.length - position > freeMem ? (int) freeMem : (int) (memoryData.length - position));
			}
			charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
			loadXrefStream();

		}
		else {
			throw new PdfBadFileException(PdfMessages.getString("XRef_data_could_not_be_located_in_file"));
		}
	}

	/**
	 * The part of an object stream before First lists pairs of object number and offset; the regex
	 * finds the number and the extra find() skips the offset. For a header "10 0 11 25", objects
	 * 10 and 11 are mapped to this stream. When two streams claim an object, the stream with the
	 * higher number or the later file offset replaces the earlier mapping.
	 */
	private void indexObjectStream(PdfObjectStream objectStm) throws IOException, PdfException {

		objectStm.stream.streamBuffer.position(0);
		java.nio.CharBuffer charBuffTemp = Charset.forName("ISO-8859-1").decode(objectStm.stream.streamBuffer);

		java.nio.CharBuffer charBuffTemp2 = java.nio.CharBuffer.wrap(charBuffTemp.subSequence(0, objectStm.first));

		Pattern p = Pattern.compile("\\d++"); // UnsignedInt
		Matcher m = p.matcher(charBuffTemp2);
		int objectNo, tempObjectNo;
		long objectOffset, tempObjectOffset;
		while (m.find()) {

			objectNo = Integer.parseInt(m.group());
			if (!objectStreamIndex.containsKey(new Integer(objectNo))) {
				objectStreamIndex.put(new Integer(objectNo), new Integer(objectStm.stream.objNumber));
			}
			else {
				tempObjectNo = ((Integer) objectStreamIndex.get(new Integer(objectNo))).intValue();
				tempObjectOffset = ((Long) offsets.get(tempObjectNo)).longValue();
				objectOffset = ((Long) offsets.get(objectStm.stream.objNumber)).longValue();
				if (objectStm.stream.objNumber > tempObjectNo || objectOffset > tempObjectOffset) {
					objectStreamIndex.put(new Integer(objectNo), new Integer(objectStm.stream.objNumber));
				}
			}
			m.find();
		}

	}

	/**
	 * Needs objectStreamTable, which only type-2 cross-reference stream entries create, and
	 * crossRefTable from finishReading, since each stream is loaded through readObject.
	 */
	final void loadObjectStreams() throws IOException, PdfException {

		objectStreamIndex = new Hashtable();
		Set keySet = objectStreamTable.keySet();
		PdfInteger objectStmProtoNo;
		PdfObjectStream objectStm;

		for (Iterator hashKeySet = keySet.iterator(); hashKeySet.hasNext();) {
			objectStmProtoNo = (PdfInteger) hashKeySet.next();
			objectStm = loadObjectStream(objectStmProtoNo.getInt());
			indexObjectStream(objectStm);
		}
	}

	/**
	 * Turns the collected offsets into the lookup table that readObject needs, then reads an
	 * indirect file ID now that objects can be resolved.
	 */
	final synchronized void finishReading() throws IOException, PdfException {

		this.crossRefTable = new PdfCrossRefTable(this.offsets);
		if (idRef != null) {
			idRef = resolveReference(idRef);
			if (!(idRef instanceof PdfArray)) {
				throw new PdfBadFileException(PdfMessages.getString("Invalid_ID_value_in_trailer"));
			}
			PdfObject obj = null;
			List list = ((PdfArray) idRef).getList();
			if ((obj = (PdfObject) list.get(0)) == null || !(obj instanceof PdfString)) {
				throw new PdfBadFileException(PdfMessages.getString("File_ID_is_not_a_string"));
			}
			fileId = ((PdfString) obj).getString();
		}
	}

	/**
	 * Makes the requested object stream current, taking it from the cache when present and loading
	 * and caching it otherwise; a request for the stream that is already current does nothing.
	 */
	private void selectObjectStream(int objectStmNo) throws IOException, PdfException {

		Object temp = null;
		PdfObjectStream objectStream = null;
		if (this.currentObjectStream == null) {
			objectStream = loadObjectStream(objectStmNo);
			objectStreamsCache.put(new Integer(objectStmNo), objectStream);
			this.currentObjectStream = objectStream;
		}
		else if (this.currentObjectStream.stream.objNumber != objectStmNo) {
			if ((temp = objectStreamsCache.get(new Integer(objectStmNo))) != null) {
				this.currentObjectStream = (PdfObjectStream) temp;

			}
			else {
				objectStream = loadObjectStream(objectStmNo);
				objectStreamsCache.put(new Integer(objectStmNo), objectStream);

				this.currentObjectStream = objectStream;
			}
		}

	}

	/**
	 * Reads the stream object, decompresses it and reads First, the offset where object data
	 * begins after the number/offset header. A cast failure means the object was not a stream or
	 * First was not an integer.
	 */
	private PdfObjectStream loadObjectStream(int objectStmNo) throws IOException, PdfException {

		PdfObject obj = null;
		PdfStream objectStm = null;
		try {
			objectStm = (PdfStream) this.readObject(objectStmNo);
			PdfFilter.decompress(objectStm);
			obj = objectStm.streamDict.getValue(new PdfName("First"));
			obj = this.resolveReference(obj);
			return new PdfObjectStream(objectStm, ((PdfInteger) obj).getInt());
		}
		catch (ClassCastException e) {
			throw new PdfException(PdfMessages.getString("Object_stream_is_not_a_Stream"));
		}
	}

	/**
	 * Only indirect references are read; any other object, including null, is returned unchanged.
	 * The lookup uses the object number alone.
	 */
	final PdfObject resolveReference(PdfObject obj) throws IOException, PdfException {
		PdfObject tempObj = obj;
		if (obj instanceof PdfIndirectReference) {
			tempObj = this.readObject(obj.objNumber);
		}
		return tempObj;
	}

	/**
	 * Resolves an indirect reference, as resolveReference does.
	 */
	final PdfObject resolveObject(PdfObject obj) throws IOException, PdfException {
		return resolveReference(obj);
	}

	/**
	 * Resolves an indirect reference, as resolveReference does.
	 */
	final PdfObject resolve(PdfObject obj) throws IOException, PdfException {
		return resolveReference(obj);
	}

	/**
	 * Objects listed in objectStreamIndex are parsed from their object stream with decryption
	 * turned off. Other objects are located by their cross-reference offset, and their length is
	 * taken as the gap to the next higher offset. A length of zero or less, an offset at or beyond
	 * the source end, or a header that does not begin with the object number gives a PdfNull
	 * instead of an error.
	 */
	final synchronized PdfObject readObject(int objectNo) throws IOException, PdfException {
		Object temp = null;
		Integer objNo = new Integer(objectNo);
		if (this.objectStreamIndex != null && (temp = this.objectStreamIndex.get(objNo)) != null) {
			this.selectObjectStream(((Integer) temp).intValue());
			// Replaces the shared window with the object's own data, so the parse starts at index
			// 0.
			charBuffer = this.currentObjectStream.getObjectData(objNo.intValue());
			inObjectStream = true;
			PdfObject objTemp = readPdfObject(0);
			inObjectStream = false;
			objTemp.objNumber = objectNo;
			objTemp.originalObjNo = objectNo;
			return objTemp;
		}
		PdfObject temp2;
		long objectLength = getObjectLength(objectNo);
		if (objectLength <= 0) {
			return new PdfNull();
		}
		long remaining = sourceLength() - Math.max(0, crossRefTable.offsets[objectNo]);
		if (remaining <= 0) {
			return new PdfNull();
		}
		objectLength = Math.min(objectLength, remaining);
		// The window starts up to 10 bytes before the object; with offset 500 and a length of 120
		// it covers 490 to 619, 130 bytes.
		long bytesToSkip = Math.max(0, crossRefTable.offsets[objectNo] - 10);

		long objectStartOffset = Math.max(0, crossRefTable.offsets[objectNo]);
		if (objectStartOffset != 0) {
			String objectStartPortion;
			java.nio.ByteBuffer byteBuff = null;
			if (sourceMode == fileMode) {
				byteBuff = ByteBuffer.wrap((new byte[(int) Math.min(20, objectLength)]));
				fileChannel.read(byteBuff, objectStartOffset);
				byteBuff.flip();
			}
			else if (sourceMode == streamMode) {
				byte[] bytes = new byte[(int) Math.min(20, objectLength)];
				byteBuff = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, objectStartOffset);
			}
			else if (sourceMode == memoryMode) {
				byteBuff = ByteBuffer.wrap(memoryData, (int) objectStartOffset, (int) Math.min(20, objectLength));
			}
			objectStartPortion = Charset.forName("ISO-8859-1").decode(byteBuff).toString().trim();
			String validObjNo = String.valueOf(objectNo);
			String tempObjNo = null;

			try {
				// Compares the leading characters at the offset with the object number, so a wrong
				// offset yields PdfNull rather than a different object.
				tempObjNo = objectStartPortion.substring(0, validObjNo.length());
			} catch (Exception e) {
				return new PdfNull();
			}
			if (!tempObjNo.equals(validObjNo)) {
				return new PdfNull();
			}
		}
		if (sourceMode == fileMode) {
			byteBuffer = ByteBuffer.wrap(new byte[(int) (crossRefTable.offsets[objectNo] - bytesToSkip + objectLength)]);
			fileChannel.read(byteBuffer, bytesToSkip);
			byteBuffer.flip();
		}
		else if (sourceMode == streamMode) {
			byte[] bytes = new byte[(int) (crossRefTable.offsets[objectNo] - bytesToSkip + objectLength)];
			byteBuffer = ByteBuffer.wrap(bytes);
			peekBytesAt(bytes, bytesToSkip);
		}
		else if (sourceMode == memoryMode) {
			byteBuffer = ByteBuffer.wrap(memoryData, (int) bytesToSkip, (int) (crossRefTable.offsets[objectNo] - bytesToSkip + objectLength));
		}
		charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
		// An object whose body is only a reference is followed to the object it names.
		if ((temp2 = readIndirectObject(objectNo)) instanceof PdfIndirectReference) {
			temp2 = readObject(((PdfIndirectReference) temp2).objNumber);
		}
		return temp2;
	}

	/**
	 * Loads the object's window extended by bytesToRead extra bytes, so readPdfObject can look
	 * further for "endstream". The length is clamped so the window stays inside the source, and
	 * only the first digit at the offset is checked against the object number.
	 */
	private synchronized void peekDataAt(int objectNo, int bytesToRead) throws IOException, PdfException {

		Object temp = null;
		Integer objNo = new Integer(objectNo);
		if (objectStreamIndex != null && !objectStreamIndex.isEmpty() && (temp = objectStreamIndex.get(objNo)) != null) {
			selectObjectStream(((Integer) temp).intValue());
			charBuffer = currentObjectStream.getObjectData(objNo.intValue());
			PdfObject obj = readPdfObject(0);
			obj.objNumber = objectNo;
			obj.originalObjNo = objectNo;
			return;

		}
		long objectLength = getObjectLength(objectNo);
		objectLength += bytesToRead;
		if (objectLength <= 0) {
			return;
		}
		long bytesToSkip = Math.max(0, crossRefTable.offsets[objectNo] - 10);

		long objectStartOffset = Math.max(0, crossRefTable.offsets[objectNo]);
		if (objectStartOffset != 0) {
			String objectStartPortion;
			java.nio.ByteBuffer byteBuff = null;
			if (sourceMode == fileMode) {
				objectLength = objectStartOffset + objectLength >= fileChannel.size() ? fileChannel.size() - 1 : objectLength;
				byteBuff = ByteBuffer.wrap((new byte[(int) Math.min(20, objectLength)]));
				fileChannel.read(byteBuff, objectStartOffset);
				byteBuff.flip();
			}
			else if (sourceMode == streamMode) {
				objectLength = objectStartOffset + objectLength >= inputStream.available() ? inputStream.available() - 1 : objectLength;
				byte[] bytes = new byte[(int) Math.min(20, objectLength)];
				byteBuff = ByteBuffer.wrap(bytes);
				peekBytesAt(bytes, objectStartOffset);
			}
			else if (sourceMode == memoryMode) {

				objectLength = objectStartOffset + objectLength >= memoryData.length ? memoryData.length - 1 : objectLength;
				byteBuff = ByteBuffer.wrap(memoryData, (int) objectStartOffset, (int) Math.min(20, objectLength));
			}
			objectStartPortion = Charset.forName("ISO-8859-1").decode(byteBuff).subSequence(0, 1).toString();
			String validObjNo = String.valueOf(objectNo);
			char tempObjNo;
			if (validObjNo.charAt(0) != (tempObjNo = objectStartPortion.charAt(0))) {
				return;
			}

		}
		if (sourceMode == fileMode) {
			byteBuffer = ByteBuffer.wrap(new byte[(int) (crossRefTable.offsets[objectNo] - bytesToSkip + objectLength)]);
			fileChannel.read(byteBuffer, bytesToSkip);
			byteBuffer.flip();

		}
		else if (sourceMode == streamMode) {
			byte[] bytes = new byte[(int) (crossRefTable.offsets[objectNo] - bytesToSkip + objectLength)];
			byteBuffer = ByteBuffer.wrap(bytes);
			peekBytesAt(bytes, bytesToSkip);
		}
		else if (sourceMode == memoryMode) {
			int l = (int) (crossRefTable.offsets[objectNo] - bytesToSkip + objectLength);
			l = (l > memoryData.length - bytesToSkip) ? (int) (memoryData.length - bytesToSkip - 10) : l;
			byteBuffer = ByteBuffer.wrap(memoryData, (int) bytesToSkip, l);
		}
		charBuffer = Charset.forName("ISO-8859-1").decode(byteBuffer);
	}

	/**
	 * Finds the object's offset among the sorted offsets and returns the distance to the next one,
	 * or to startXref for the last object; with sorted offsets [15, 200, 480], the object at 200
	 * gets 280. An offset missing from the sorted array, or an object number outside the table,
	 * produces a negative or out-of-range index, which is reported as an invalid object number.
	 */
	private long getObjectLength(int objectNo) throws PdfException {
		int index = 0;
		long length = 0;
		try {
			if ((index = Arrays.binarySearch(crossRefTable.sortedOffsets, crossRefTable.offsets[objectNo])) == crossRefTable.sortedOffsets.length - 1) {
				length = startXref - crossRefTable.sortedOffsets[index];
			}
			else {
				length = crossRefTable.sortedOffsets[index + 1] - crossRefTable.sortedOffsets[index];
			}
		} catch (IndexOutOfBoundsException e) {
			throw new PdfException(PdfMessages.getString("Invalid_object_no"));
		}
		return length;
	}

	/**
	 * Long.MAX_VALUE is returned when no source mode is set, as for the FDF reader, so the
	 * remaining-length check never cuts a read short.
	 */
	private long sourceLength() throws IOException {
		if (sourceMode == fileMode) {
			return fileChannel.size();
		}
		else if (sourceMode == streamMode) {
			return inputStream.available();
		}
		else if (sourceMode == memoryMode) {
			return memoryData.length;
		}
		return Long.MAX_VALUE;
	}

	/**
	 * Scans object headers in the window until one carries the wanted number; for "12 0 obj" it
	 * sets generation 0 and objectNumber 12 before parsing, so strings and streams inside are
	 * decrypted with the right key. Returns PdfNull when no matching header is in the window.
	 */
	private PdfObject readIndirectObject(int objectNo) throws IOException, PdfException {

		PdfObject indirectObj = null;
		Matcher matcher = objHeaderPattern.matcher(charBuffer);
		int proposedNo = -2;
		while (proposedNo != objectNo && matcher.find()) {
			proposedNo = Integer.parseInt(matcher.group(1));
		}
		if (proposedNo == objectNo) {
			this.generation = Integer.parseInt(matcher.group(2));
			this.objectNumber = objectNo;
			indirectObj = readPdfObject(matcher.end(3));
			indirectObj.genNumber = this.generation;
			indirectObj.objNumber = objectNo;
			indirectObj.originalObjNo = objectNo;
			return indirectObj;
		}
		return new PdfNull();
	}

	public synchronized OutputStream getOutputStream() {
		return outputStream;
	}

	/**
	 * The output target is either a stream or a file path; setting one through these setters
	 * clears the other.
	 */
	public synchronized void setOutputStream(OutputStream outputStream) {
		this.outFilePath = null;
		this.outputStream = outputStream;
	}

	public synchronized String getOutFilePath() {
		return this.outFilePath;
	}

	public synchronized void setOutFilePath(String outFilePath) {
		this.outputStream = null;
		this.outFilePath = outFilePath;
	}

	/**
	 * A new stream is opened on the file and the stored path is cleared.
	 */
	protected final synchronized void setOutputFile(File outputPDFFile) throws IOException {
		this.outputStream = new FileOutputStream(outputPDFFile);
		this.outFilePath = null;
	}

	public void setOnPasswordHandler(PdfPasswordHandler handler) {

		this.passwordHandler = handler;

	}

	public void setOnPageReadHandler(PdfPageReadHandler handler) {

		this.pageReadHandler = handler;

	}

	/**
	 * Numbers present in objectStreamTable return its stored value; otherwise the object is parsed
	 * from the whole-file window that fileReaderFDF loaded.
	 */
	public PdfObject dereferObjectFDF(int objectNo) throws PdfException, IOException {

		Object temp = null;
		if (objectStreamTable != null && objectStreamTable.containsKey(new PdfInteger(objectNo))) {
			PdfObject objTemp;
			objTemp = (PdfObject) objectStreamTable.get(new PdfInteger(objectNo));
			return objTemp;

		}
		long objectLength = charBuffer.length() - 1;
		if (objectLength <= 0) {
			return new PdfNull();
		}
		PdfObject temp2;
		if ((temp2 = readIndirectObject(objectNo)) instanceof PdfIndirectReference) {
			temp2 = readObject(((PdfIndirectReference) temp2).objNumber);
		}
		return temp2;
	}

	/**
	 * Loads the entire file into the window and leaves sourceMode unset, so parsing works from
	 * this one buffer instead of reloading parts of the source.
	 */
	public static PdfReader fileReaderFDF(File inFile) throws IOException {
		PdfReader pdfReader = null;
		Class cls;

		if (readerClass == null) {
			cls = loadClass("com.brinemex.pdfone.PdfReader");
			readerClass = cls;
		}
		else {
			cls = readerClass;
		}

		synchronized (cls) {
			pdfReader = new PdfReader(memoryMode);
			pdfReader.fileChannel = new RandomAccessFile(inFile, "r").getChannel();
			pdfReader.inputFile = inFile;
			pdfReader.byteBuffer = ByteBuffer.wrap(new byte[(int) pdfReader.fileChannel.size()]);
			pdfReader.fileChannel.read(pdfReader.byteBuffer, 0);
			pdfReader.byteBuffer.flip();
			pdfReader.charBuffer = Charset.forName("ISO-8859-1").decode(pdfReader.byteBuffer);
		}
		return pdfReader;

	}

	/**
	 * Parses the trailer from the window loaded by fileReaderFDF, with l as the offset at which
	 * that window starts.
	 */
	public PdfDict parseTrailerFdf(long l) throws IOException, PdfException {

		return this.readTrailer(l);
	}

	/**
	 * Gives the absolute path of the input file's parent directory, or null for stream and memory
	 * readers or a file with no parent.
	 */
	public String getInputFilepath() {
		if (inputFile != null) {
			if (inputFile.getParentFile() != null) {

				return inputFile.getParentFile().getAbsolutePath();
			}
		}
		return null;
	}

	public String getInputFileName() {
		if (inputFile != null)
			return inputFile.getName();

		return null;
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError with the original exception as its
	 * cause, so factories need not declare a checked exception.
	 */
	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e1) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e1);
		}
	}

}
