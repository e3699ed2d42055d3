/*
 * Finds per-glyph data for a font whose glyphs are stored as streams in its font dictionary,
 * looked up by a glyph name derived from a character code. getGlyphData, getGlyphBBox and
 * getGlyphHeight each resolve that name through the page's origin document reader, decompress the
 * stream, copy it to a byte array and cache it in glyphCache; the box and height methods then
 * parse numbers from its first line. toUnicode maps text through a lazily parsed ToUnicode CMap
 * or, failing that, through the differences and standard encoding tables. fontDict must be set
 * before any lookup that misses the cache, and dispose empties both maps.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

//--------------------------------------------------------------------------------------------------
class EmbeddedFontGlyphs extends PdfFontBase
{
	private PdfPage page;
	/**
	 * Maps String.valueOf(code) to decompressed glyph bytes; shared by all three lookup methods,
	 * so data cached by one is reused by the others.
	 */
	private HashMap glyphCache;
	private PdfDict fontDict;
	/**
	 * Created on first addEntry; maps a code string to an ArrayList of values kept in insertion
	 * order.
	 */
	private HashMap multiEntries;
	private float ascent;
	private double[] boundingBox;
	/**
	 * Anything other than a six-element array is treated as absent by getFontMatrix and
	 * serializeMatrix.
	 */
	private double[] fontMatrix;
	private com.brinemex.pdfone.PdfDict resources;

	//------------------------------------------------------------------------------------------
	// returns the decompressed glyph data stored in the font dictionary for the given code
	//------------------------------------------------------------------------------------------
	byte[] getGlyphData(int glyphCode) throws IOException, com.brinemex.pdfone.PdfException
	{
		// check if glyph data is cached
		Object obj = glyphCache.get(String.valueOf(glyphCode));
		// A hit returns the stored array itself, so a caller that changes it changes later
		// results.
		if(obj != null)
		{
			return (byte[]) obj;
		}
		
		PdfName name = null;
		byte[] glyphData = null;
		
		PdfObject value = null;
		PdfStream stream = null;

		// get the glyph name based on glyph code found
		String glyphName = getGlyphNameFromDifferences(glyphCode);
		if(glyphName != null)
		{
			// Names from the differences table lose their first character before lookup, while
			// names from getGlyphName below are used whole.
			name = new PdfName(glyphName.substring(1));
			value = resolveObject(fontDict.getValue(name));
		}
		else
		{
			glyphName = getGlyphName(glyphCode);
			if(glyphName != null)
			{
				name = new PdfName(glyphName);
				value = resolveObject(fontDict.getValue(name));
			}
			else
			{
				// Codes with no name in either source give null and are never cached.
				return null;
			}
		}
		// only values that are streams are used as glyph data
		if(value != null && value instanceof PdfStream)
		{
			// Missing keys and non-stream values also return null uncached, so each later call
			// repeats the lookup.
			stream = (PdfStream) value;

			//--------------------------------------------------------------------------------------
			// decompress the data from the font stream
			//--------------------------------------------------------------------------------------
			PdfFilter.decompress(stream);

			//--------------------------------------------------------------------------------------
			// read data from the stream as byte[]
			//--------------------------------------------------------------------------------------
			glyphData = new byte[stream.streamBuffer.capacity()];
			int n = 0;
			while(n < glyphData.length)
			{
				glyphData[n++] = stream.streamBuffer.get(n - 1);
			}
			
			// cache the glyph data
			glyphCache.put(String.valueOf(glyphCode), glyphData);

			return glyphData;
		}
		return null;
	}

	//------------------------------------------------------------------------------------------
	// returns the glyph box read from the first line of the glyph data
	//------------------------------------------------------------------------------------------
	float[] getGlyphBBox(int glyphCode) throws IOException, com.brinemex.pdfone.PdfException
	{
		PdfName name = null;
		byte[] glyphData = null;
		
		PdfObject value = null;
		PdfStream stream = null;
		Object cachedGlyphData = null;

		// get previously cached data
		cachedGlyphData = glyphCache.get(String.valueOf(glyphCode));
		if(cachedGlyphData != null)
		{
			glyphData = (byte[]) cachedGlyphData;
		}
		else
		{
			// get the glyph name based on glyph code found
			String glyphName = getGlyphNameFromDifferences(glyphCode);
			// Unlike getGlyphData there is no fallback to the encoding tables: an uncached code
			// missing from the differences table gives null.
			if(glyphName == null)
			{
				return null;
			}
			
			name = new PdfName(glyphName.substring(1));
			value = resolveObject(fontDict.getValue(name));

			if(value != null && value instanceof PdfStream)
			{
				stream = (PdfStream) value;

				//------------------------------------------------------------------------------
				// decompress the data from the font stream
				//------------------------------------------------------------------------------
				PdfFilter.decompress(stream);

				//------------------------------------------------------------------------------
				// read data from the stream as byte[]
				//------------------------------------------------------------------------------
				glyphData = new byte[stream.streamBuffer.capacity()];
				int n = 0;
				while(n < glyphData.length)
				{
					glyphData[n++] = stream.streamBuffer.get(n - 1);
				}

				glyphCache.put(String.valueOf(glyphCode), glyphData);
			}
			else
			{
				return null;
			}
		}
		
		BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(glyphData)));
		String line = br.readLine();
		br.close();
		// Only the first line is used; its tokens are scanned for marker tokens, and numbers are
		// read from the tokens just before each marker, with a later marker overwriting an earlier
		// result.
		String[] tokens = line.trim().split(PdfCell.decode(""));
		int ll = 0;
		float width = 0;
		float[] glyphMeasurements = null, glyphBBox = null;

		while(ll < tokens.length)
		{
			if(tokens[ll].trim().equals(""))
			{
				// The two tokens before the marker form a pair; a marker at index 0 or 1 reaches a
				// negative index and throws ArrayIndexOutOfBoundsException.
				width = Float.parseFloat(tokens[ll - 1]);
				glyphMeasurements = new float[] { Float.parseFloat(tokens[ll - 2]), width };
			}
			else if(tokens[ll].trim().equals(""))
			{
				// Six preceding tokens are read last-to-first, so tokens 0 0 10 20 30 40 before
				// the marker give llx 10, lly 20, urx 30, ury 40.
				float ury = Float.parseFloat(tokens[ll - 1]);
				float urx = Float.parseFloat(tokens[ll - 2]);
				float lly = Float.parseFloat(tokens[ll - 3]);
				float llx = Float.parseFloat(tokens[ll - 4]);
				float wx = Float.parseFloat(tokens[ll - 5]);
				float wy = Float.parseFloat(tokens[ll - 6]);
				
				glyphBBox = new float[] { wy, wx, llx, lly, urx, ury };
			}
			ll++;
		}
		// return glyph BBox if it exists
		if(glyphBBox != null)
		{
			// Only llx, lly, urx, ury are returned; the two leading values are dropped.
			return new float[] {
					glyphBBox[2],
					glyphBBox[3],
					glyphBBox[4],
					glyphBBox[5],
			};
		}
		// otherwise return glyph measurements
		else if(glyphMeasurements != null)
		{
			// Without a box, the first value of the pair is used for both upper coordinates, not
			// the width: a pair 7 500 gives {0, 0, 7, 7}.
			return new float[] { 0, 0, glyphMeasurements[0], glyphMeasurements[0] };
		}
		
		// No marker found yields an all-zero box.
		return new float[] { 0, 0, 0, 0 };
	}

	void setBoundingBox(double[] boundingBox)
	{
		this.boundingBox = boundingBox;
	}

	void setAscent(float ascent)
	{
		this.ascent = ascent;
	}

	void addEntry(int glyphCode, Object value)
	{
		if(multiEntries == null)
		{
			multiEntries = new HashMap();
		}

		String key = String.valueOf(glyphCode);
		Object obj = multiEntries.get(key);
		ArrayList list;

		// The first value for a code starts a new list; later ones, duplicates included, are
		// appended in order.
		if(obj == null)
		{
			list = new ArrayList();
			list.add(value);
			multiEntries.put(key, list);
		}
		else
		{
			((ArrayList) obj).add(value);
		}
	}

	double[] getFontMatrix()
	{
		if(fontMatrix == null || fontMatrix.length != 6)
		{
			// A new identity array is returned each time, so a wrong-length matrix stays stored as
			// set.
			return new double[] { 1, 0, 0, 1, 0, 0 };
		}

		return this.fontMatrix;
	}

	Object getEntry(int glyphCode, int index)
	{
		if(multiEntries == null)
		{
			return null;
		}

		String key = String.valueOf(glyphCode);
		Object obj = multiEntries.get(key);

		if(obj == null)
		{
			return null;
		}

		ArrayList list = (ArrayList) obj;

		// Out-of-range indexes, negatives included, yield null instead of throwing.
		if(index >= 0 && index < list.size())
		{
			return list.get(index);
		}

		return null;
	}

	String toUnicode(String text) throws com.brinemex.pdfone.PdfException
	{
		// The CMap is parsed at most once; if ToUnicodeStream is null the map stays null and this
		// block runs again on the next call.
		if(charCodeToUnicodeMap == null)
		{
			ToUnicodeParser parser = new ToUnicodeParser();
			
			if(ToUnicodeStream != null)
			{
				if(charCodeToUnicodeMap == null) charCodeToUnicodeMap = new HashMap();
				parser.parseCMap(ToUnicodeStream, charCodeToUnicodeMap);
			}
		}
		// A parsed but empty map falls through to the table-based mapping.
		if(charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty())
		{
			return mapChars(charCodeToUnicodeMap, text);
		}

		StringBuffer string = new StringBuffer();
		String glyphName = null;
		int i = 0;
		while(i < text.length())
		{
			glyphName = getGlyphNameFromDifferences((int) text.charAt(i));
			// Each char is treated as a code for the differences table; its name, minus the first
			// character, is looked up in glyphNames.
			int index = glyphName == null ? -1 : Arrays.asList(glyphNames).indexOf(glyphName.substring(1));
			if(index != -1)
			{
				// The standard encoding code at the same index is read as octal digits, so a
				// stored 101 becomes char 65.
				char ch = (char) Integer.parseInt(String.valueOf(standardEncodingCodes[index]), 8);
				string.append(ch);
			}
			else
			{
				// Chars with no matching name are kept unchanged.
				string.append(text.charAt(i));
			}
			i++;
		}
		return string.toString();
	}

	private PdfObject resolveObject(PdfObject obj) throws IOException, com.brinemex.pdfone.PdfException
	{
		return this.page.originDoc.reader.resolve(obj);
	}

	byte[] serializeMatrix()
	{
		StringBuffer buffer = new StringBuffer();
		
		// Uses the same six-element rule as getFontMatrix; the bytes come from getBytes with the
		// platform default charset.
		if(fontMatrix == null || fontMatrix.length != 6)
		{
			buffer.append(PdfCell.decode(""));
		}
		else
		{
			for(int i = 0; i < fontMatrix.length; i++)
			{
				buffer.append(String.valueOf(fontMatrix[i])).append(PdfGraphicsState.decode(""));
			}
			buffer.append("");
		}

		return buffer.toString().getBytes();
	}

	public EmbeddedFontGlyphs(PdfPage page)
	{
		this.page = page;
		// glyphCache is built here while multiEntries is built lazily; fontDict is not set here.
		glyphCache = new HashMap();
		isFontProcessorFont = false;
		font = null;
		this.leading = 3;
	}

	private String getGlyphName(int code)
	{
		// The encoding tables hold codes as octal digits, so the code is converted with decToOctal
		// before it is compared with them and with the case labels below.
		int octalCode = decToOctal(code);

		switch(encodingType)
		{
		// Every path in this branch returns, so control never falls through into case 2.
		case 1:
		{
			switch(octalCode)
			{
			case 240:
			{
				return PdfCell.decode("");
			}
			case 255:
			{
				return PdfGraphicsState.decode("");
			}
			default:
			{
				int index;
				for(index = 0; index < standardEncodingCodes.length; index++)
				{
					if(standardEncodingCodes[index] == octalCode) break;
				}
				if(index < standardEncodingCodes.length)
				{
					return glyphNames[index];
				}
				else if(code > 32 && code <= 255)
				{
					return PdfGraphicsState.decode("");
				}
				else
				{
					return null;
				}
			}
			}
		}
		case 2:
		{
			int index;
			
			switch(octalCode)
			{
			case 312:
			{
				return PdfCell.decode("");
			}
			default:
			{
				for(index = 0; index < symbolEncodingCodes.length; index++)
				{
					if(symbolEncodingCodes[index] == octalCode) break;
				}
				if(index < symbolEncodingCodes.length)
				{
					// Symbol codes index the same glyphNames array as the standard table.
					return glyphNames[index];
				}
				else
				{
					return null;
				}
			}
			}
		}
		}
		// Any encodingType other than 1 or 2 gives no name.
		return null;
	}

	double[] getBoundingBox()
	{
		return boundingBox;
	}

	PdfDict getFontDict()
	{
		return this.fontDict;
	}

	float getGlyphHeight(int glyphCode) throws IOException, com.brinemex.pdfone.PdfException
	{
		PdfName name = null;
		byte[] glyphData = null;
		
		PdfObject value = null;
		PdfStream stream = null;
		Object cachedGlyphData = null;

		cachedGlyphData = glyphCache.get(String.valueOf(glyphCode));
		if(cachedGlyphData != null)
		{
			glyphData = (byte[]) cachedGlyphData;
		}
		else
		{
			String glyphName = getGlyphNameFromDifferences(glyphCode);
			// Like getGlyphBBox, this lookup uses only the differences table, and a missing name
			// or non-stream value gives 0.
			if(glyphName == null)
			{
				return 0;
			}

			name = new PdfName(glyphName.substring(1));
			value = resolveObject(fontDict.getValue(name));

			if(value != null && value instanceof PdfStream)
			{
				stream = (PdfStream) value;

				//------------------------------------------------------------------------------
				// decompress the data from the font stream
				//------------------------------------------------------------------------------
				PdfFilter.decompress(stream);

				//------------------------------------------------------------------------------
				// read data from the stream as byte[]
				//------------------------------------------------------------------------------
				glyphData = new byte[stream.streamBuffer.capacity()];
				int n = 0;
				while(n < glyphData.length)
				{
					glyphData[n++] = stream.streamBuffer.get(n - 1);
				}
				
				glyphCache.put(String.valueOf(glyphCode), glyphData);
			}
			else
			{
				return 0;
			}
		}
		
		BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(glyphData)));
		String line = br.readLine();
		br.close();
		String[] t = line.split(PdfGraphicsState.decode(""));
		// Needs at least six fields; fields 2 to 5 are read as llx, lly, urx, ury.
		if(t.length < 6)
		{
			return 0;
		}
		float figLlx = Float.parseFloat(t[2]);
		float figLly = Float.parseFloat(t[3]);
		float figUrx = Float.parseFloat(t[4]);
		float figUry = Float.parseFloat(t[5]);

		GeneralPath path = new GeneralPath();
		path.moveTo(figLlx, figLly);
		path.lineTo(figUrx, figUry);
		path.closePath();

		// The path's bounds height is |ury - lly|, so lly 20 and ury 45 give 25.
		float height = (float) path.getBounds2D().getHeight();

		// The height is capped at fontSize, so 25 with fontSize 12 returns 12.
		if(height > fontSize)
		{
			return (float) fontSize;
		}
		else
		{
			return height;
		}
	}

	PdfDict getResources()
	{
		return this.resources;
	}

	void setResources(PdfDict resources)
	{
		this.resources = resources;
	}

	float getAscent()
	{
		return this.ascent;
	}

	private String mapChars(HashMap map, String line)
	{
		StringBuffer buffer = new StringBuffer();
		int index, i;
		index = i = 0;
		Object obj = null;

		while(index < line.length())
		{
			char c = line.charAt(index);

			// Chars with value 0 are dropped from the output.
			if(c != 0)
			{
				// The char is boxed as an Integer key, so map keys must be Integers to match.
				obj = map.get(new Integer(c));
				if(obj != null)
				{
					if(obj instanceof Integer)
					{
						// A single Integer maps to one char, while an int[] maps to several chars
						// appended in order.
						buffer.append((char) ((Integer) obj).intValue());
					}
					else
					{
						int[] array = (int[]) obj;
						i = 0;
						while(i < array.length)
						{
							buffer.append((char) array[i++]);
						}
					}
				}
				else
				{
					// Unmapped chars are copied unchanged.
					buffer.append(line.charAt(index));
				}
			}
			index++;
		}
		return buffer.toString();
	}

	protected void dispose() throws IOException
	{
		// Both maps may be null here, so each is checked before it is cleared; super.dispose runs
		// last.
		if(this.glyphCache != null)
		{
			glyphCache.clear();
		}
		if(this.multiEntries != null)
		{
			multiEntries.clear();
		}
		super.dispose();
	}

	void setFontDict(PdfDict fontDict)
	{
		this.fontDict = fontDict;
	}

	protected String[] getEncodedTexForEmbFont(String string)
	{
		return null;
	}

	void setFontMatrix(double[] fontMatrix)
	{
		this.fontMatrix = fontMatrix;
	}
}
