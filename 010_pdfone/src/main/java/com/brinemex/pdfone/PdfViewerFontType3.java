/*
 * Type 3 font: each glyph is drawn by a content stream taken from the font's CharProcs dictionary.
 * getFontMatrixCommand gives the "cm" operator bytes for the FontMatrix. getCharProcBytes resolves
 * a char code's glyph name to its stream, decompresses it and caches the bytes per code. Inline
 * images met while drawing a glyph can be stored and fetched per code and index. releaseResources
 * empties both caches.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

class PdfViewerFontType3 extends PdfViewerFont {

	PdfDict charProcs;
	PdfDict resources;
	/**
	 * Used only when it holds exactly six values; otherwise getFontMatrixCommand falls back to the
	 * identity matrix.
	 */
	double[] fontMatrix;
	double[] fontMatrixValues;
	/** The FontBBox, in glyph space. */
	double[] fontBBox;
	/** The horizontal scale of the FontMatrix against the usual 0.001. */
	float unitScale;

	private PdfPage page;
	private HashMap charProcCache;
	private HashMap inlineImageCache;

	private PdfViewerFontType3() {
	}

	public PdfViewerFontType3(PdfPage values) {
		font = null;
		embedded = false;

		page = values;

		charProcCache = new HashMap();

		fontType = 3;
	}

	protected final String[] splitToGlyphs(String text) {
		return null;
	}

	/**
	 * Each value is followed by a space, so [0.001, 0, 0, 0.001, 0, 0] gives "0.001 0.0 0.0 0.001
	 * 0.0 0.0 cm".
	 */
	protected final byte[] getFontMatrixCommand() {
		String matrixValuesStr = "";
		String cmStr = null;

		if (fontMatrix != null && fontMatrix.length == 6) {
			for (int x = 0; x < fontMatrix.length; x++) {
				matrixValuesStr += String.valueOf(fontMatrix[x]) + " ";
			}

			cmStr = matrixValuesStr + "cm";
		} else {
			cmStr = "1 0 0 1 0 0 cm";
		}

		return cmStr.getBytes();
	}

	protected final byte[] getCharProcBytes(int charCode) throws IOException, PdfException {
		PdfObject obj = null;
		PdfObject object = null;
		String tempCode = null;
		PdfName encCode = null;

		// The cache is keyed by the code as a String. Only successful lookups are stored, so a
		// code that yields null is looked up again on every call.
		Object o = charProcCache.get(String.valueOf(charCode));

		if (o != null) {
			return (byte[]) o;
		} else {
			tempCode = glyphNameFor(charCode);

			if (tempCode == null) {
				return null;
			} else {
				// The first character of the name is dropped before it is used as the CharProcs
				// key.
				encCode = new PdfName(tempCode.substring(1));

				obj = charProcs.getEntry(encCode);

			}

			object = resolve(obj);

			if (object != null && object instanceof PdfStream) {
				PdfStream stream = (PdfStream) object;
				stream.decompress();
				// After decompress, capacity() bytes are copied by absolute index, so the copy
				// does not depend on the buffer's position.
				byte[] bTemp = new byte[stream.streamBuffer.capacity()];

				for (int y = 0; y < bTemp.length; y++) {
					bTemp[y] = stream.streamBuffer.get(y);

				}

				charProcCache.put(String.valueOf(charCode), bTemp);
				return bTemp;
			} else {
				return null;
			}

		}
	}

	/**
	 * References are resolved through the reader of the document that owns the page given to the
	 * constructor.
	 */
	private PdfObject resolve(PdfObject obj) throws IOException, PdfException {
		return page.originDoc.reader.resolve(obj);
	}

	/**
	 * Returns null when nothing has been cached yet, the code has no list, or the index is out of
	 * range.
	 */
	public Object getType3CharInlineImage(int charCode, int imageIndex) {
		if (inlineImageCache == null) {
			return null;
		}
		String charCodeKey = String.valueOf(charCode);
		Object o = inlineImageCache.get(charCodeKey);
		if (o == null) {
			return null;
		}
		ArrayList set = (ArrayList) o;
		if (imageIndex >= 0 && imageIndex < set.size()) {
			return set.get(imageIndex);
		}
		return null;
	}

	/**
	 * The cache is created on first use. Images for a code are kept in the order they were added,
	 * and that order sets their index.
	 */
	public void addType3CharInlineImage(int charCode, Object image) {
		if (inlineImageCache == null) {
			inlineImageCache = new HashMap();
		}
		String charCodeKey = String.valueOf(charCode);
		Object o = inlineImageCache.get(charCodeKey);
		if (o != null) {
			ArrayList set = (ArrayList) o;
			set.add(image);
			return;
		}
		ArrayList set = new ArrayList();
		set.add(image);
		inlineImageCache.put(charCodeKey, set);
	}

	protected void releaseResources() throws IOException {
		if (charProcCache != null) {
			charProcCache.clear();
		}
		if (inlineImageCache != null) {
			inlineImageCache.clear();
		}
		super.releaseResources();
	}

	/**
	 * The height a glyph rises above the baseline, in glyph space: the top of the FontBBox, or
	 * the font height when the font gives no box.
	 */
	float getCharAscent(char c) {
		return fontBBox != null && fontBBox.length == 4 ? (float) fontBBox[3] : (float) fontHeight;
	}

	/** How far a glyph reaches below the baseline, in glyph space: the bottom of the FontBBox. */
	float getGlyphYOffset(char c) {
		return fontBBox != null && fontBBox.length == 4 ? (float) fontBBox[1] : 0f;
	}
}
