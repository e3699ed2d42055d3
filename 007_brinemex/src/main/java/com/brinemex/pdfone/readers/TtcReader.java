/*
 * Opens a font collection file whose path may carry a face number after the file name, reads the
 * header's table of per-font offsets, and reports the offset of the chosen face. fileReader parses
 * the face index and bare path, opens the file, then calls loadOffsets, which needs faceIndex
 * already set.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfAction;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.HuffmanTable;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class TtcReader {
	private RandomAccessFile file;

	private String filePath;

	private int faceIndex;

	private long tableOffsets[];

	/**
	 * Face indices are 1-based, so face 1 maps to the first stored offset.
	 */
	public long getOffset() {
		return tableOffsets[faceIndex - 1];
	}

	public String getFileName() {
		return filePath;
	}

	// Skips the collection header tag and version, then reads the offset of each font.
	private void loadOffsets() throws IOException, PdfException {
		file.skipBytes(8);
		int fontCount = file.readInt();
		// Each offset takes four bytes, so the count cannot exceed the remaining bytes divided by
		// four; with 40 bytes left, at most 10 fonts pass.
		if (fontCount < 0
				|| fontCount > (file.length() - file.getFilePointer()) / 4) {
			throw new IOException("Invalid font count in collection header");
		}
		tableOffsets = new long[fontCount];
		if (faceIndex > tableOffsets.length) {
			throw new PdfException(PdfMessages.getString(HuffmanTable
					.G("")));
		}
		for (int i = 0; i < tableOffsets.length; i++) {
			tableOffsets[i] = tableOffsets[i] | (file.readInt() & 0xffffffff);
		}
	}

	/**
	 * Reads the number that starts four characters after the marker; a suffix that is not a number
	 * yields face 1.
	 */
	private static int parseFaceIndex(String filePath) {
		int pos = filePath.indexOf(PdfAction.decodeString(""));
		try {
			String index = filePath.substring(pos + 4);
			return Integer.parseInt(index);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private TtcReader() {
	}

	public static TtcReader fileReader(String fileName) throws IOException,
			PdfException {

		TtcReader ttcReader = new TtcReader();
		ttcReader.faceIndex = parseFaceIndex(fileName.toUpperCase());
		// The path is kept only up to four characters past the marker, dropping any face suffix.
		ttcReader.filePath = fileName.substring(0, fileName.toUpperCase()
				.indexOf(HuffmanTable.G(""))
				+ 4);
		ttcReader.file = new RandomAccessFile(ttcReader.filePath,
				PdfAction.decodeString(""));
		ttcReader.loadOffsets();

		return ttcReader;
	}

	public void dispose() throws IOException {
		if (file != null) {
			file.close();
		}

	}

	// Decodes a string by XOR-ing its characters, alternating two keys from the end.
	public static String decodeString(String encodedStr) {
		final int MOD1 = 2 << 3 ^ (2 ^ 5);
		final int MOD2 = (2 ^ 5) << 4 ^ 2 << 1;
		final int MOD3 = 4 << 4 ^ 4 << 1;

		int strLen = encodedStr.length();
		char[] decodedStr = new char[strLen];

		for (int ctr = strLen - 1; ctr >= 0;) {
			decodedStr[ctr] = (char) (encodedStr.charAt(ctr--) ^ MOD3);
			if (ctr < 0)
				break;
			decodedStr[ctr] = (char) (encodedStr.charAt(ctr--) ^ MOD2);
		}

		return new String(decodedStr);
	}
}
