/*
 * Builds a PDF stream holding a TrueType font rewritten from a font file, in one of two ways. In
 * the plain path the listed tables are copied unchanged behind a new table directory. In the
 * extended path the glyph-data and loca tables are rebuilt to keep only the requested glyphs and
 * the components of composite glyphs. subsetFont makes a single-use writer whose constructor opens
 * the file, and createFontStream runs the steps in a fixed order and then closes it. Every step
 * writes into one output stream, whose final size becomes Length1.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PDFUtils;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfPoint;
import com.brinemex.pdfone.PdfStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

final class TtfSubsetWriter {

	/**
	 * Bits of a composite-glyph component's flags word; they decide how many bytes to skip after
	 * the component's glyph id and whether another component follows.
	 */
	private static final int FLAG_ARG_WORDS = 0x1;
	private static final int FLAG_WE_HAVE_SCALE = 0x08;
	private static final int FLAG_MORE_COMPONENTS = 0x20;
	private static final int FLAG_SCALED_OFFSET = 0x40;
	private static final int FLAG_WE_HAVE_INSTRUCTIONS = 0x80;

	/**
	 * glyphSet is the caller's table and gets changed: component ids found in composite glyphs are
	 * put into it, and glyphIds lists the same ids in the order found; directory entries are long
	 * arrays of offset, length and checksum.
	 */
	private Hashtable glyphSet, tableDirectory;
	private int[] locaOffsets, glyphOffsets;
	private boolean shortLoca;
	private boolean useFullTables;
	private ArrayList glyphIds;
	private int glyfLength, locaLength;
	private byte [] glyfData;
	private long glyfOffset;
	private PdfByteOutputStream output, locaBuffer;
	private RandomAccessFile fontFile;
	private String tableTags[];

	/**
	 * A non-negative first short means a simple glyph, so there is nothing to do; for a composite
	 * glyph the 8 bounding-box bytes are skipped and each component record is walked, adding each
	 * unseen id to both glyphSet and glyphIds.
	 */
	protected void readCompositeGlyph(int glyphIndex) throws IOException {
		if (glyphIndex < 0 || glyphIndex + 1 >= locaOffsets.length) return;
		int offset = locaOffsets[glyphIndex];

		if (offset == locaOffsets[glyphIndex + 1]) return;

		fontFile.seek(offset + glyfOffset);
		if (fontFile.readShort() >= 0) return;

		fontFile.skipBytes(8);
		while (true) {
			int flags = fontFile.readUnsignedShort();
			PdfInteger glyphId = new PdfInteger(fontFile.readUnsignedShort());
			if (!glyphSet.containsKey(glyphId)) {
				glyphSet.put(glyphId, PdfNull.DUMMY);
				glyphIds.add(glyphId);
			}
			if ((flags & FLAG_MORE_COMPONENTS) != 0) {
				int skip = ((flags & FLAG_ARG_WORDS) != 0) ? 4 : 2;
				if ((flags & FLAG_WE_HAVE_SCALE) != 0) {
					skip += 2;
				} else if ((flags & FLAG_SCALED_OFFSET) != 0) {
					skip += 4;
				}
				if ((flags & FLAG_WE_HAVE_INSTRUCTIONS) != 0) {
					skip += 8;
				}
				fontFile.skipBytes(skip);
			} else {
				break;
			}
		}
	}

	/**
	 * Throws PdfException if the glyph-data directory entry is missing, adds PdfInteger.DUMMY if
	 * it is absent, and stores the table's file offset for the seeks made by later steps.
	 */
	private void collectGlyphs() throws IOException, PdfException {
		long[] entry = (long[])tableDirectory.get("");

		if (entry == null) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		if (!glyphSet.containsKey(PdfInteger.DUMMY)) {
			glyphSet.put(PdfInteger.DUMMY, PdfNull.DUMMY);
			glyphIds.add(PdfInteger.DUMMY);
		}
		glyfOffset = entry[0];
		for (int i = 0, size = glyphIds.size(); i < size; i++) {
			int glyphId = ((PdfInteger)glyphIds.get(i)).getInt();
			readCompositeGlyph(glyphId);
		}
	}

	/**
	 * Sorting lets one pass over every source index match selected ids in order, so an unselected
	 * glyph gets zero length by sharing the next offset; e.g. ids {0,3} with lengths 10 and 6 give
	 * offsets 0,10,10,10,16,...
	 */
	private void buildGlyfTable() throws IOException {
		int[] glyphsInList = new int[glyphIds.size()];

		glyphOffsets = new int[locaOffsets.length];
		for (int i = 0; i < glyphsInList.length; i++) {
			glyphsInList[i] = ((PdfInteger)glyphIds.get(i)).getInt();
		}
		Arrays.sort(glyphsInList);
		long total = 0;
		for (int i = 0; i < glyphsInList.length; i++) {
			total += glyphLength(glyphsInList[i]);
		}
		// Stops a corrupt offset table from forcing an array larger than the font file.
		if (total > fontFile.length()) {
			throw new EOFException();
		}
		int size = (int)total;
		glyfLength = size;
		// Rounds up to a multiple of 4, e.g. 13 to 16; the extra zero bytes become the table's
		// padding.
		int paddedSize = (3 + size) & ~3;
		glyfData = new byte[paddedSize];
		int gInd = 0,
			listGlyph = 0;

		size = 0;
		while (gInd < glyphOffsets.length) {
			glyphOffsets[gInd] = size;
			if (listGlyph < glyphsInList.length && glyphsInList[listGlyph] == gInd) {
				glyphOffsets[gInd] = size;
				listGlyph ++;
				int grLength = glyphLength(gInd);

				if (grLength > 0) {
					int start = locaOffsets[gInd];
					fontFile.seek(glyfOffset + start);
					fontFile.readFully(glyfData, size, grLength);
					size += grLength;
				}
			}
			gInd ++;
		}
	}

	/**
	 * Out-of-range indexes, negative starts and non-increasing offsets count as 0; an end past the
	 * file throws EOFException.
	 */
	private int glyphLength(int gInd) throws IOException {
		if (gInd < 0 || gInd + 1 >= locaOffsets.length) return 0;
		int start = locaOffsets[gInd];
		int end = locaOffsets[gInd + 1];
		if (start < 0 || end <= start) return 0;
		if (glyfOffset + end > fontFile.length()) {
			throw new EOFException();
		}
		return end - start;
	}

	/**
	 * Counts the listed tags that are present, writes the 12-byte header and 16-byte entries with
	 * their stored checksums, then copies each table padded to 4 bytes in the same tag order, so
	 * the offsets match.
	 */
	private void writeSubsetTables() throws IOException {
		int tableCount = 0,
			k = 0;

		for (int i = k; i < tableTags.length; i++) {
			String name = tableTags[i];
			long[] entry = (long[])tableDirectory.get(name);

			if (entry != null) {
				tableCount ++;
			}
		}

		int currOffset = 12 + 16 * tableCount;

		output.writeInt(0x00010000);		// Write scaler type

		output.writeShort(tableCount);		// Write search parameters

		// entrySelectors has 21 entries, so more than 20 tables throws; with 9 tables, searchRange
		// is 8*16=128, the selector is 3 and rangeShift is (9-8)*16=16.
		int log2x = entrySelectors[tableCount];

		output.writeShort((1 << log2x) * 16);
		output.writeShort(log2x);
		output.writeShort((tableCount - (1 << log2x)) * 16);

		for (int i = k; i < tableTags.length; i++) {		// Write the table directory entries
			String name = tableTags[i];
			long[] entry = (long[])tableDirectory.get(name);

			if (entry != null) {
				output.writeString(name, 0);

				int size = (int)entry[1];

				output.writeInt((int)entry[2]); // Checksum
				output.writeInt(currOffset);
				output.writeInt(size);	// Write table length
				currOffset += (3 + size) & ~3;
			}
		}

		for (int i = k; i < tableTags.length; i++) {		// Write the tables
			String name = tableTags[i];
			long[] entry = (long[])tableDirectory.get(name);

			if (entry != null) {
				long start = entry[0];
				int leng = (int)entry[1];

				if (start < 0 || leng < 0 || start + leng > fontFile.length()) {
					throw new EOFException();
				}
				fontFile.seek(start);
				byte[] buffer = new byte[leng];

				fontFile.readFully(buffer, 0, buffer.length);
				output.write(buffer);
				int padding = ((3 + leng) & ~3) - leng;

				for (int j = k; j < padding; j++) {
					output.write(0);
				}
			}
		}
	}

	/**
	 * Sums the buffer as big-endian 32-bit words, modulo 2^32, by adding each byte column
	 * separately and then shifting the sums into place; bytes after the last full word are
	 * ignored, and e.g. 00 00 01 02 gives 258.
	 */
	private int calcChecksum(byte[] buffer) {
		int sum0 = 0,
			sum1 = 0,
			sum2 = 0,
			sum3 = 0,
			count = 0;

		for (int i = 0, size = buffer.length / 4; i < size; i++) {
			sum3 += (int)buffer[count ++] & 0xFF;
			sum2 += (int)buffer[count ++] & 0xFF;
			sum1 += (int)buffer[count ++] & 0xFF;
			sum0 += (int)buffer[count ++] & 0xFF;
		}

		return (sum3 << 24) + (sum2 << 16) + (sum1 << 8) + sum0;
	}

	/**
	 * Short format stores offset/2 in 16 bits, so offsets must be even and below 131072; padding
	 * is taken from the source loca length, not from the bytes written.
	 */
	private void writeLocaTable() {
		if (shortLoca) {
			for (int i = 0; i < glyphOffsets.length; i++) {
				locaBuffer.writeShort(glyphOffsets[i]/2);
			}
		} else {
			for (int i = 0; i < glyphOffsets.length; i++) {
				locaBuffer.writeInt(glyphOffsets[i]);
			}
		}
		int padding = ((3 + locaLength) & ~3) - locaLength;

		for (int i = 0; i < padding; i++) {
			locaBuffer.write(0);
		}
	}

	private TtfSubsetWriter(String filePath, Hashtable g, Hashtable t, int[] lo, boolean sl,
			boolean fullTables) throws IOException {

		glyphSet = g;
		tableDirectory = t;
		locaOffsets = lo;
		shortLoca = sl;
		useFullTables = fullTables;
		glyphIds = new ArrayList(g.keySet());
		fontFile = new RandomAccessFile(filePath, PDFUtils.xorDecode(""));
		output = new PdfByteOutputStream();
	}

	private void selectTableTags() {
		tableTags = useFullTables ? TtfReader.fullTableTags : TtfReader.subsetTableTags;
	}

	private void readLocaLength() throws IOException, PdfException {
		long[] entry = (long[])tableDirectory.get("loca");

		if (entry == null) {
			throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
		}
		locaLength = (int)entry[1];
	}

	/**
	 * tableCount starts at 2 for the rebuilt glyph-data and loca tables, whose checksums and
	 * lengths come from the new buffers; these buffers already carry their padding.
	 */
	private void writeFontTables() throws IOException {
		int k = 0,
			tableCount = 2;

		for (int i = k; i < tableTags.length; i++) {
			String name = tableTags[i];

			if (name.equals("") || name.equals("loca")) continue;
			long[] entry = (long[])tableDirectory.get(name);

			if (entry != null) tableCount ++;
		}

		int currOffset = 12 + 16 * tableCount;

		output.writeInt(0x00010000);		// Write scaler type

		output.writeShort(tableCount);		// Write search parameters

		int log2x = entrySelectors[tableCount];

		output.writeShort((1 << log2x) * 16);
		output.writeShort(log2x);
		output.writeShort((tableCount - (1 << log2x)) * 16);

		for (int i = k; i < tableTags.length; i++) { // Write the table directory entries
			String name = tableTags[i];
			long[] entry = (long[])tableDirectory.get(name);

			if (entry != null) {
				output.writeString(name, 0);

				int size;

				if (name.equals("")) {
					output.writeInt(calcChecksum(glyfData)); // Checksum
					size = glyfLength;
				} else if (name.equals("loca")) {
					output.writeInt(calcChecksum(locaBuffer.getBuffer())); // Checksum
					size = locaLength;
				} else {
					output.writeInt((int)entry[2]); // Checksum
					size = (int)entry[1];
				}
				output.writeInt(currOffset);
				output.writeInt(size);	// Write table length
				currOffset += (3 + size) & ~3;
			}
		}

		for (int i = k; i < tableTags.length; i++) { // Write the tables
			String name = tableTags[i];
			long[] entry = (long[])tableDirectory.get(name);

			if (entry != null) {
				if (name.equals("")) {
					output.write(glyfData, 0, glyfData.length);
				} else if (name.equals("loca")) {
					output.write(locaBuffer.getBuffer(),0, locaBuffer.size());
				} else {
					long start = entry[0];
					int leng = (int)entry[1];

					if (start < 0 || leng < 0 || start + leng > fontFile.length()) {
						throw new EOFException();
					}
					fontFile.seek(start);
					byte[] buffer = new byte[leng];

					fontFile.readFully(buffer, 0, buffer.length);
					output.write(buffer);
					int padding = ((3 + leng) & ~3) - leng;

					for (int j = k; j < padding; j++) {
						output.write(0);
					}
				}
			}
		}
	}

	/**
	 * collectGlyphs must finish the id list and glyfOffset before buildGlyfTable fills
	 * glyphOffsets, which writeLocaTable encodes before writeFontTables reads both buffers; the
	 * finally closes the file either way.
	 */
	private PdfStream createFontStream(boolean ext) throws IOException, PdfException {
		selectTableTags();
		try {
			if (ext) {
				locaBuffer = new PdfByteOutputStream();
				readLocaLength();
				collectGlyphs();
				buildGlyfTable();
				writeLocaTable();
				writeFontTables();
			} else {
				writeSubsetTables();
			}

			HashMap head = new HashMap();

			head.put(new PdfName("Length1"), new PdfLong(output.size()));
			// Limiting to output.size() leaves out any bytes of the returned array past the
			// written data.
			ByteBuffer bb = ((ByteBuffer)ByteBuffer.wrap(output.getBuffer()).limit(output.size())).slice();
			PdfStream fontStream = new PdfStream(new PdfDict(head), bb);
			return fontStream;
		} finally {
			fontFile.close();
		}
	}

	static PdfStream subsetFont(String filePath, Hashtable glyphIdSet, Hashtable tableDir,
			int[] loca, boolean shortLoca, boolean ext, boolean fullTables)
			throws IOException, PdfException {

		TtfSubsetWriter ttfSubsetWriter = new TtfSubsetWriter(filePath, glyphIdSet, tableDir, 
				loca, shortLoca, fullTables);

		return ttfSubsetWriter.createFontStream(ext);
	}

	// entrySelector values, floor(log2(n)), indexed by table count
	static final int[] entrySelectors = {
		0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3,
		4, 4, 4, 4, 4
	};
}
