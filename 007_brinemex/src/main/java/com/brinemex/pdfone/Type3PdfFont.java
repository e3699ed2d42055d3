/*
 * Resolves the glyph procedures of a Type 3 font and caches their decompressed bytes by glyph
 * code. A code becomes a name through the font's Differences or, failing that, through the
 * standard or symbol code tables, and the name is looked up in the resources dictionary.
 * getGlyphBox and getGlyphHeight read metrics from the first line of the cached bytes. toUnicode
 * maps codes to text through a ToUnicode CMap or the standard name table. setResources must be
 * called before glyphs are fetched.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Type 3 font: caches the glyph procedure bytes of each glyph code and keeps
 * per-glyph lists of entries.
 */
class Type3PdfFont extends BaseFont {

	private double[] fontMatrix;
	private double[] transform;
	private PdfDict resources;
	private PdfDict encodingDict;
	/**
	 * Maps the decimal string of a glyph code to its decompressed procedure bytes. getGlyphBytes,
	 * getGlyphBox and getGlyphHeight all fill it, so whichever runs first serves the others.
	 */
	private HashMap glyphCache;
	private float glyphWidth;
	/**
	 * Holds per-code lists, keyed like glyphCache; it is created on the first addListEntry.
	 */
	private HashMap glyphListsByCode;
	private PdfPage page;

	public Type3PdfFont(PdfPage page) {
		this.font = null;
		this.isFontProcessorFont = (false);
		this.page = page;
		glyphCache = new HashMap();
		lastGlyph = 3;
	}

	void setResources(PdfDict resources) {
		this.resources = resources;
	}

	PdfDict getResources() {
		return resources;
	}

	void setGlyphWidth(float glyphWidth) {
		this.glyphWidth = glyphWidth;
	}

	float getGlyphWidth() {
		return glyphWidth;
	}

	/**
	 * Empties both maps but keeps them, so glyphs requested later are fetched and cached again.
	 */
	protected void dispose() throws IOException {
		if (glyphCache != null) {
			glyphCache.clear();
		}
		if (glyphListsByCode != null) {
			glyphListsByCode.clear();
		}
		super.dispose();
	}

	byte[] getGlyphBytes(int glyphCode) throws IOException, PdfException {
		byte[] glyphBytes = null;
		String key = String.valueOf(glyphCode);
		if ((glyphBytes = (byte[]) glyphCache.get(key)) != null) {
			return glyphBytes;
		}

		String glyphName = getGlyphNameFromDifferences(glyphCode);
		PdfObject resource = null;
		if (glyphName == null) {
			glyphName = getGlyphName(glyphCode);
			if (glyphName == null) {
				return null;
			}
			resource = resolveObject(resources.getValue(new PdfName(glyphName)));
		} else {
			// Names from Differences carry one leading character, which is dropped before the
			// lookup; names from the code tables are used as they are.
			resource = resolveObject(resources.getValue(new PdfName(glyphName.substring(1))));
		}
		
		if (resource != null && resource instanceof PdfStream) {
			PdfStream type3Stream = (PdfStream) resource;
			// The stream is decompressed in place, then the buffer is copied up to its capacity
			// with absolute reads, so the buffer's position has no effect.
			PdfFilter.decompress(((PdfStream) resource));
			byte[] pathData = new byte[type3Stream.streamBuffer.capacity()];
			for (int i = 0; i < pathData.length; i++) {
				pathData[i] = type3Stream.streamBuffer.get(i);
			}
			glyphCache.put(String.valueOf(glyphCode), pathData);
			return pathData;
		}
		// Failures are not cached, so a code with no name or no stream repeats the lookups on
		// every call.
		return null;
	}

	private PdfObject resolveObject(PdfObject obj) throws IOException,
			PdfException {
		return page.originDoc.reader.resolveObject(obj);
	}

	/**
	 * Appends in call order, so the index later given to getListEntry counts this code's entries
	 * from 0.
	 */
	void addListEntry(int glyphCode, Object obj) {
		if (glyphListsByCode == null)
			glyphListsByCode = new HashMap();
		ArrayList list = null;
		String key = String.valueOf(glyphCode);
		if ((list = (ArrayList) glyphListsByCode.get(key)) != null) {
			list.add(obj); // Added to the list
			return;
		}
		list = new ArrayList();
		list.add(obj);
		glyphListsByCode.put(key, list);
	}

	/**
	 * A missing map, an unknown code or an out-of-range index each give null rather than an
	 * exception.
	 */
	Object getListEntry(int glyphCode, int index) {
		if (glyphListsByCode == null)
			return null;
		ArrayList list = null;
		String key = String.valueOf(glyphCode);
		if ((list = (ArrayList) glyphListsByCode.get(key)) == null)
			return null;
		if (index < 0 || index >= list.size())
			return null;
		return list.get(index);
	}

	void setFontMatrix(double[] fontMatrix) {
		this.fontMatrix = fontMatrix;
	}

	/**
	 * Falls back to the identity matrix when none was set or it lacks exactly six entries, so
	 * callers always get six values.
	 */
	double[] getFontMatrix() {
		if (this.fontMatrix != null && this.fontMatrix.length == 6) {
			return this.fontMatrix;
		}
		return new double[] { 1, 0, 0, 1, 0, 0 };
	}

	byte[] getFontMatrixBytes() {
		StringBuffer fontMatrixBuff = new StringBuffer();
		if (fontMatrix != null && fontMatrix.length == 6) {
			for (int i = 0; i < fontMatrix.length; i++) {
				fontMatrixBuff.append(String.valueOf(fontMatrix[i])).append(
						PdfExtGraphicState.decode(""));
			}
			fontMatrixBuff.append("");
		} else {
			fontMatrixBuff.append(PdfException.xorChars(""));
		}
		return fontMatrixBuff.toString().getBytes();
	}

	void setTransform(double[] transform) {
		this.transform = transform;
	}

	double[] getTransform() {
		return this.transform;
	}

	/**
	 * The code tables hold octal digits written as decimal ints (toUnicode parses them with radix
	 * 8), so the code is converted with decToOctal before comparing; a table entry of 101, for
	 * example, reads as 65.
	 */
	private String getGlyphName(int glyphCode) {
		String glyphName = null;
		int glyphCodeTemp = decToOctal(glyphCode);
		int i = 0;
		// fontType 1 searches the standard table and 2 the symbol table; any other type gives
		// null. A few specific codes then override what the search found.
		switch (fontType) {
		case 1:
			boolean found = false;
			for (i = 0; i < standardCodes.length; i++) {
				if (standardCodes[i] == glyphCodeTemp) {
					found = true;
					break;
				}
			}
			if (found && i < standardCodes.length) {
				glyphName = standardGlyphNames[i];
			} else if (glyphCode > 32 && glyphCode <= 255) {
				glyphName = PdfExtGraphicState.decode("");
			}
			switch (glyphCodeTemp) {
			case 255:
				glyphName = PdfExtGraphicState.decode("");
				break;
			case 240:
				glyphName = PdfException.xorChars("");
				break;
			}
			break;

		case 2:
			found = false;
			for (i = 0; i < symbolCodes.length; i++) {
				if (symbolCodes[i] == glyphCodeTemp) {
					found = true;
					break;
				}
			}
			if (found && i < symbolCodes.length) {
				glyphName = standardGlyphNames[i];
			}
			switch (glyphCodeTemp) {
			case 312:
				glyphName = PdfException.xorChars("");
				break;
			}
			break;

		default:
			break;
		}
		return glyphName;
	}

	PdfDict getEncodingDict() {
		return encodingDict;
	}

	void setEncodingDict(PdfDict encodingDict) {
		this.encodingDict = encodingDict;
	}

	/**
	 * Unlike getGlyphBytes, a cache miss here tries only the Differences name, so codes named only
	 * through the code tables return null until getGlyphBytes has cached them.
	 */
	float[] getGlyphBox(int glyphCode) throws IOException, PdfException {
		byte[] glyphBytes = null;
		String key = String.valueOf(glyphCode);
		if ((glyphBytes = (byte[]) glyphCache.get(key)) == null) {
			String glyphName = getGlyphNameFromDifferences(glyphCode);
			if (glyphName == null) {
				return null;
			}
			PdfObject resource = resolveObject(resources.getValue(new PdfName(
					glyphName.substring(1))));
			if (resource != null && resource instanceof PdfStream) {
				PdfStream type3Stream = (PdfStream) resource;
				PdfFilter.decompress(((PdfStream) resource));
				glyphBytes = new byte[type3Stream.streamBuffer.capacity()];
				for (int i = 0; i < glyphBytes.length; i++) {
					glyphBytes[i] = type3Stream.streamBuffer.get(i);
				}
				glyphCache.put(String.valueOf(glyphCode), glyphBytes);
			} else
				return null;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(glyphBytes)));
		float minx = 0, miny = 0, maxx = 0, maxy = 0;
		String s = br.readLine();
		br.close();
		String arr[] = s.trim().split(PdfExtGraphicState.decode(""));
		// width operands of a d0 operator
		float advance[] = null;
		// width and bounding box operands of a d1 operator
		float bounds[] = null;
		int ii = 0;
		// Operands are the tokens just before the operator token, read backwards: two for the
		// width form, six for the width-plus-box form.
		for (ii = 0; ii < arr.length; ii++) {
			if (arr[ii].trim().equals("")) {
				float wy = Float.parseFloat(arr[ii - 1]);
				float wx = Float.parseFloat(arr[ii - 2]);
				advance = new float[] { wx, wy };
			} else if (arr[ii].trim().equals("")) {
				float ury = Float.parseFloat(arr[ii - 1]);
				float urx = Float.parseFloat(arr[ii - 2]);
				float lly = Float.parseFloat(arr[ii - 3]);
				float llx = Float.parseFloat(arr[ii - 4]);
				float wy = Float.parseFloat(arr[ii - 5]);
				float wx = Float.parseFloat(arr[ii - 6]);
				bounds = new float[] { wx, wy, llx, lly, urx, ury };
			}
		}

		// Box operands take precedence over width operands. For example, width 500 0 with box 0
		// -10 450 700 yields [0, -10, 450, 700].
		if (bounds != null) {
			minx = bounds[2];
			miny = bounds[3];
			maxx = bounds[4];
			maxy = bounds[5];
		} else if (advance != null) {
			minx = 0;
			miny = 0;
			maxx = advance[0];
			maxy = advance[0];
		}
		float[] glyphBox = new float[4];
		glyphBox[0] = minx;
		glyphBox[1] = miny;
		glyphBox[2] = maxx;
		glyphBox[3] = maxy;
		return glyphBox;
	}

	/**
	 * Takes the same cache-miss path as getGlyphBox, returning 0 when the name or the stream is
	 * missing or the first line has fewer than six tokens.
	 */
	float getGlyphHeight(int glyphCode) throws IOException, PdfException {
		byte[] glyphBytes = null;
		String key = String.valueOf(glyphCode);
		if ((glyphBytes = (byte[]) glyphCache.get(key)) == null) {
			String glyphName = getGlyphNameFromDifferences(glyphCode);
			if (glyphName == null) {
				return 0;
			}
			PdfObject resource = resolveObject(resources.getValue(new PdfName(
					glyphName.substring(1))));
			if (resource != null && resource instanceof PdfStream) {
				PdfStream type3Stream = (PdfStream) resource;
				PdfFilter.decompress(((PdfStream) resource));
				glyphBytes = new byte[type3Stream.streamBuffer.capacity()];
				for (int i = 0; i < glyphBytes.length; i++) {
					glyphBytes[i] = type3Stream.streamBuffer.get(i);
				}
				glyphCache.put(String.valueOf(glyphCode), glyphBytes);
			} else
				return 0;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(glyphBytes)));
		String s = br.readLine();
		br.close();
		String arr[] = s.split(PdfException.xorChars(""));
		if (arr.length < 6) {
			return 0;
		}
		// Tokens 2 to 5 form the points (arr[2], arr[3]) and (arr[4], arr[5]), and the height is
		// their vertical extent, capped at fontSize. For example, tokens 500 0 0 -10 450 700 give
		// (0, -10) and (450, 700), a height of 710, which becomes 12 when fontSize is 12.
		float wy = Float.parseFloat(arr[2]);
		float wx1 = Float.parseFloat(arr[3]);
		float wy1 = Float.parseFloat(arr[4]);
		float wx = Float.parseFloat(arr[5]);

		GeneralPath glyphPath = new GeneralPath();
		glyphPath.moveTo(wy, wx1);
		glyphPath.lineTo(wy1, wx);
		glyphPath.closePath();
		float height = (float) (glyphPath.getBounds2D().getHeight());
		if (height > this.fontSize) {
			return (float) this.fontSize;
		}
		return height;
	}

	protected String[] getEncodedTexForEmbFont(String value) {
		return null;
	}

	/**
	 * The ToUnicode stream is parsed into charCodeToUnicodeMap only when a stream exists; a
	 * non-empty map then decides every character.
	 */
	String toUnicode(String value) throws PdfException {
		if (charCodeToUnicodeMap == null) {
			CMapParser cmapParser = new CMapParser();
			if (ToUnicodeStream != null) {
				if (charCodeToUnicodeMap == null) {
					charCodeToUnicodeMap = new HashMap();
				}
				cmapParser.parseSimpleCMapBuffer(ToUnicodeStream,
						charCodeToUnicodeMap);
			}
		}
		if (charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) {
			return applyCharMap(charCodeToUnicodeMap, value);
		}

		int i = 0;
		StringBuffer unicodebuffer = new StringBuffer();
		// Without a map, each code's Differences name, minus its first character, is found in
		// standardGlyphNames and replaced by the matching standardCodes entry read in base 8.
		// Codes with no match pass through unchanged.
		for (i = 0; i < value.length(); i++) {
			String glyphName = getGlyphNameFromDifferences(value.charAt(i));
			int index = Arrays.asList(standardGlyphNames).indexOf(
					glyphName.substring(1));
			if (index != -1) {
				unicodebuffer.append((char) Integer.parseInt(
						String.valueOf(standardCodes[index]), 8));
			} else {
				unicodebuffer.append(value.charAt(i));
			}
		}
		return unicodebuffer.toString();
	}

	/**
	 * Characters of value 0 are dropped. An Integer mapping adds one char and an int[] mapping
	 * adds one per element, while unmapped characters are copied as they are; for example, a code
	 * mapped to {102, 105} becomes "fi".
	 */
	private String applyCharMap(HashMap charCodeMap, String actualstring) {
		int i = 0;
		StringBuffer strbuff = new StringBuffer();
		for (i = 0; i < actualstring.length(); i++) {
			char ch = actualstring.charAt(i);
			int j;
			if (ch != 0) {
				Object obj = charCodeMap.get(new Integer(ch));
				if (obj != null) {
					if (obj instanceof Integer) {
						strbuff.append((char) ((Integer) obj).intValue());
					} else {
						int[] intCharCodes = (int[]) obj;
						for (j = 0; j < intCharCodes.length; j++) {
							strbuff.append((char) intCharCodes[j]);
						}
					}
				} else {
					strbuff.append(actualstring.charAt(i));
				}
			}
		}
		return strbuff.toString();
	}

}
