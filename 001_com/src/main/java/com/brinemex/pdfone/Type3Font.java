/*
 * Holds a Type 3 font's glyph procedures, matrix, resources and bounding box, and turns its
 * character codes into glyph content streams and text. Glyph streams are found by name through the
 * Differences names in charProcs, decompressed, copied into byte arrays and cached by index in
 * glyphCache. getGlyphData, getGlyphBounds and getGlyphHeight share that cache, so whichever runs
 * first fills it for the others. The bounds and height methods read metrics from the first line of
 * the cached stream. decodeToUnicode lazily parses the ToUnicode stream into a map and falls back
 * to the encoding tables when that map is empty or missing.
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

class Type3Font extends SimpleFontBase {

    /** Glyph blob */
    private HashMap glyphCache;
    /** Indexed Values of glyphs */
    private HashMap indexedValues;

    private float glyphWidth;

    private PdfPage page;

    /**
     * Maps glyph names, without their first character, to the content streams that draw those
     * glyphs.
     */
    private PdfDict charProcs;

    private double[]  fontMatrix;

    private PdfDict resources;

    private double[] boundingBox;

    /**
     * Maps each nonzero char code through toUnicodeMap, whose values are either an Integer for one
     * character or an int array for several; unmapped codes pass through unchanged and zero chars
     * are dropped. For example, with 65 mapped to Integer 97 and 66 mapped to {102, 105}, "AB"
     * becomes "afi".
     */
    private String applyUnicodeMap(HashMap toUnicodeMap, String str) {
        StringBuffer parsedString = new StringBuffer();
        int i=0;
        int c = 0;
        int[] mappedCodes = null;
        for(i=0; i<str.length(); ++i) {
            if((c = str.charAt(i)) != 0) {
                Object mappedType;
                if((mappedType = toUnicodeMap.get(new Integer(c))) != null) {
                    if(mappedType instanceof Integer) {
                        parsedString.append((char)((Integer)mappedType).intValue());
                    } else {
                        mappedCodes = (int[])mappedType;
                        for(int j = 0; j < mappedCodes.length; ++j) {
                            parsedString.append((char)mappedCodes[j]);
                        }
                    }
                } else {
                    parsedString.append(str.charAt(i));
                }
            }
        }

        return parsedString.toString();
    }

        
    PdfDict getCharProcs()
    {
	return charProcs;
    }

    double[] getBoundingBox()
    {
	return boundingBox;
    }

    private PdfObject resolveObject(PdfObject obj) throws IOException, PdfException
    {
	// Resolves references through the reader of the document that owns the page passed to the
	// constructor.
	return page.originDoc.reader.resolve(obj);
    }

    protected void dispose() throws IOException
    {
	// Both caches are emptied rather than set to null, so later lookups still find empty maps and
	// rebuild entries on demand.
	if(glyphCache != null)
	    glyphCache.clear();

	if(indexedValues != null)
	    indexedValues.clear();

        super.dispose();
    }

    void setGlyphWidth(float glyphWidth)
    {
	this.glyphWidth = glyphWidth;
    }

    /**
     * Appends value to the list kept for glyphIndex, creating the map on first use and the list on
     * the first value for that glyph, so values keep their insertion order and duplicates are
     * kept.
     */
    void addIndexedValue(int glyphIndex, Object value)
    {
	if(indexedValues == null)
	    indexedValues = new HashMap();

	String indexKey = String.valueOf(glyphIndex);

	Object existingValuesObj = indexedValues.get(indexKey);

	if(existingValuesObj != null) // add to the existing list
	{
	    ArrayList existingValues = (ArrayList)existingValuesObj;
	    existingValues.add(value);
	} else // create a new list
	{
	    ArrayList valuesList = new ArrayList();
	    valuesList.add(value);
	    indexedValues.put(indexKey, valuesList);
	}
    }

    /**
     * Returns the value at position index in the glyph's list, or null when nothing was added for
     * the glyph or index is out of range; for a glyph with two values, indexes 0 and 1 succeed and
     * 2 gives null.
     */
    Object getIndexedValue(int glyphIndex, int index)
    {
	if(indexedValues == null)
	    return null;

	String indexKey = String.valueOf(glyphIndex);

	Object glyphValues = indexedValues.get(indexKey);

	if(glyphValues == null)
	    return null;

	ArrayList glyphArrayList = (ArrayList)glyphValues;

	if(index >= 0 && index < glyphArrayList.size())
	    return glyphArrayList.get(index);
	else
	    return null;
    }


    /**
     * A valid matrix is returned as the stored array itself, not a copy, so a caller that changes
     * it changes this font; only the fallback case builds a fresh identity array.
     */
    double[] getFontMatrix()
    {
	// If there is an invalid font matrix use a default font matrix
	if(fontMatrix == null || fontMatrix.length != 6)
	{
	    return new double[]{1, 0, 0, 1, 0, 0};
	}
	else 
	    return fontMatrix;
    }

    void setFontMatrix(double[] matrix)
    {
	fontMatrix = matrix;
    }

    /**
     * Cache entries are keyed by the decimal string of glyphIndex, so 65 is stored under "65". A
     * miss takes the glyph name from the Differences array, drops its first character and fetches
     * the matching charProcs stream. Missing or non-stream entries return null and are not cached,
     * so they are looked up again on the next call.
     */
    byte[] getGlyphData(int glyphIndex) throws IOException, PdfException
    {
	Object blob;

	if((blob = glyphCache.get(String.valueOf(glyphIndex))) != null)
	    return (byte[])blob;

        String glyph = getGlyphNameFromDifferences(glyphIndex);

        if(glyph == null)
            return null;

	PdfObject obj = resolveObject(charProcs.getValue(new PdfName(glyph.substring(1))));
	if (obj == null || !(obj instanceof PdfStream))
	    return null;
	PdfStream charProcStream = (PdfStream)obj;

        // The stream is decompressed in place before its buffer is copied.
        PdfFilter.decompress(charProcStream);

	// Copies the whole buffer capacity using absolute gets, which leave the buffer's position
	// unchanged.
	byte[] glyphBlob = new byte[charProcStream.streamBuffer.capacity()];

	for(int i = 0, lim = glyphBlob.length; i < lim; ++i)
	    glyphBlob[i] = charProcStream.streamBuffer.get(i);

	glyphCache.put(String.valueOf(glyphIndex), glyphBlob);

	return glyphBlob;
    }

    /**
     * Returns {llx, lly, urx, ury}, taking the cached stream or building and caching it the same
     * way getGlyphData does.
     */
    float[] getGlyphBounds(int glyphIndex) throws IOException, PdfException
    {
	Object glyphBlob = null;
	byte[] glyphData = null;

	// First, get the byte blob
	if((glyphBlob = glyphCache.get(String.valueOf(glyphIndex))) != null)
	    glyphData = (byte[])glyphBlob;
	else // if there is no blob, create it
	{
	    String glyph = getGlyphNameFromDifferences(glyphIndex);

	    if(glyph == null)
		return null;

	    PdfObject obj;

	    if((obj = resolveObject(charProcs.getValue(new PdfName(glyph.substring(1))))) == null || !(obj instanceof PdfStream))
		return null;

	    PdfStream charProcStream = (PdfStream)obj;

            PdfFilter.decompress(charProcStream);

	    glyphData = new byte[charProcStream.streamBuffer.capacity()];

	    for(int i=0, lim = glyphData.length; i<lim; ++i)
		glyphData[i] = charProcStream.streamBuffer.get(i);

	    glyphCache.put(String.valueOf(glyphIndex), glyphData);
	}

	if(glyphData == null)
	    return null;

	// Use the byte blob values to restore the bounding box values
	BufferedReader breader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(glyphData)));
	// The glyph's metrics are read from the first line of its content stream
	String boundingValues = breader.readLine();
	breader.close();

	// Splits the first line into tokens; when a marker token is found, the tokens before it are
	// parsed by their offset from it, two back for the width-only form and six back for the full
	// form.
	String[] boundingValuesArray = boundingValues.trim().split(PdfTable.decodeString(""));

	float[] widths = null;
	float[] bounds = null;

	for(int i=0; i<boundingValuesArray.length; ++i)
	{
	    if(boundingValuesArray[i].trim().equals(""))
	    {
		// read the width and height; llx lly = 0.0
		float width = Float.parseFloat(boundingValuesArray[i - 1]);
		float height = Float.parseFloat(boundingValuesArray[i - 2]);
		widths = new float[]{height, width};
	    }
	    else if(boundingValuesArray[i].trim().equals(""))
	    {
		// read the lower left x and y and upper right x and y
		float bx3 = Float.parseFloat(boundingValuesArray[i - 1]);
		float bx2 = Float.parseFloat(boundingValuesArray[i - 2]);
		float bx1 = Float.parseFloat(boundingValuesArray[i - 3]);
		float bx0 = Float.parseFloat(boundingValuesArray[i - 4]);
		float width = Float.parseFloat(boundingValuesArray[i - 5]);
		float height = Float.parseFloat(boundingValuesArray[i - 6]);
		bounds = new float[]{height, width, bx0, bx1, bx2, bx3};
	    }
	}

	// Full bounds take precedence over widths. With only widths, the box starts at the origin and
	// both upper coordinates take widths[0], the token two before the marker. With neither, all
	// four values stay 0.
	float llx = 0.0f;
	float lly = 0.0f;
	float urx = 0.0f;
	float ury = 0.0f;	

	if(bounds != null)
	{
	    llx = bounds[2];
	    lly = bounds[3];
	    urx = bounds[4];
	    ury = bounds[5];
	}
	else if(widths != null)
	{
	    // assume a uniform bound
	    llx = 0.0f;
	    lly = 0.0f;
	    urx = widths[0];
	    ury = widths[0];

	}

	return new float[]{llx, lly, urx, ury};
    }

    /**
     * Returns 0 when the glyph cannot be found or its first line has fewer than six tokens;
     * otherwise tokens 2 to 5 are read as llx, lly, urx and ury.
     */
    float getGlyphHeight(int glyphIndex) throws IOException, PdfException
    {
	Object glyphBlob = null;
	byte[] glyphData = null;

	// First, get the byte blob
	if((glyphBlob = glyphCache.get(String.valueOf(glyphIndex))) != null)
	    glyphData = (byte[])glyphBlob;
	else // if there is no blob, create it
	{
	    String glyph = getGlyphNameFromDifferences(glyphIndex);

	    if(glyph == null)
		return 0;

	    PdfObject obj;

	    if((obj = resolveObject(charProcs.getValue(new PdfName(glyph.substring(1))))) == null || !(obj instanceof PdfStream))
		return 0;

	    PdfStream charProcStream = (PdfStream)obj;

            PdfFilter.decompress(charProcStream);

	    glyphData = new byte[charProcStream.streamBuffer.capacity()];

	    for(int i=0, lim = glyphData.length; i<lim; ++i)
		glyphData[i] = charProcStream.streamBuffer.get(i);

	    glyphCache.put(String.valueOf(glyphIndex), glyphData);
	}

	if(glyphData == null)
	    return 0;

	// Use the byte blob values to restore the glyph boundaries
	BufferedReader breader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(glyphData)));
	// The glyph's metrics are read from the first line of its content stream
	String boundingValues = breader.readLine();
	breader.close();

	String[] boundingValuesArray = boundingValues.split(PdfViewerPageDisplaySettings.decodeString(""));

	// A glyph declared with d0 gives only its width
	if(boundingValuesArray.length < 6)
	    return 0;

	float llx = Float.parseFloat(boundingValuesArray[2]);
	float lly = Float.parseFloat(boundingValuesArray[3]);
	float urx = Float.parseFloat(boundingValuesArray[4]);
	float ury = Float.parseFloat(boundingValuesArray[5]);

	// The path's bounds give the absolute difference of the two y values: for 10 -20 510 700 the
	// height is 720, which is then capped at maxGlyphHeight.
	GeneralPath path = new GeneralPath();

	path.moveTo(llx, lly);
	path.lineTo(urx, ury);
	path.closePath();

	float height;
	if((height = (float)(path.getBounds2D().getHeight())) > maxGlyphHeight)
	    return (float)maxGlyphHeight;
	else
	    return height;
    }

    void setResources(PdfDict fontResources)
    {
	this.resources = fontResources;
    }

    PdfDict getResources()
    {
	return resources;
    }

    /**
     * Writes each of the six matrix values followed by a separator, or a fixed default string when
     * the matrix is missing or not six entries long, then encodes the result with the platform
     * default charset.
     */
    byte[] getFontMatrixBytes()
    {
	String matrixString = "";

	if(fontMatrix != null && fontMatrix.length == 6)
	{
	    for(int i = 0, lim = fontMatrix.length; i < lim; ++i)
	    {
		matrixString = matrixString + String.valueOf(fontMatrix[i]) + PdfViewerPageDisplaySettings.decodeString("");
	    }

	    matrixString = matrixString + "";
	}
	else
	    // use default font matrix
	    matrixString = PdfTable.decodeString("");

	return matrixString.getBytes();
    }

    protected String[] getEncodedTexForEmbFont(String str) {
        return null;
    }

    void setBoundingBox(double[] bbox)
    {
	boundingBox = bbox;
    }

    void setCharProcs(PdfDict procs)
    {
	charProcs = procs;
    }

    float getGlyphWidth()
    {
	return glyphWidth;
    }

    HashMap charCodeToUnicodeMap;
    ByteBuffer ToUnicodeStream;
    /**
     * Decodes and returns the unicode string that can be used for searching and text extraction. 
     */
    String decodeToUnicode(String str) throws PdfException
    {
        // The ToUnicode stream is parsed at most once into charCodeToUnicodeMap; with no stream
        // the map stays null, so this check repeats on every call.
        if(charCodeToUnicodeMap == null) {
            CMapParser parser = new CMapParser();
            if(ToUnicodeStream != null) {
                if(charCodeToUnicodeMap == null) charCodeToUnicodeMap = new HashMap();
                parser.parse(ToUnicodeStream, charCodeToUnicodeMap);
            }
        }
        if(charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) {
            String parsedStr = applyUnicodeMap(charCodeToUnicodeMap, str);
            return parsedStr;
        }
        else {
            // Fallback: each char's Differences glyph name, without its first character, is looked
            // up in encodingGlyphNames, and the entry at the same position in encodingOctalCodes
            // is read as base 8. An entry of 101 yields 65, which is 'A'. Chars with no match are
            // kept as they are.
            StringBuffer parsedStr = new StringBuffer();
            // map glyph names from the Differences array to their octal character codes
            for(int i=0; i<str.length(); ++i)
            {
                String glyphName = getGlyphNameFromDifferences(str.charAt(i));
                int glyphPos;
                if(glyphName != null
                        && (glyphPos = Arrays.asList(encodingGlyphNames).indexOf(glyphName.substring(1))) != -1)
                    parsedStr.append((char)Integer.parseInt(String.valueOf(encodingOctalCodes[glyphPos]), 8));
                else
                    parsedStr.append(str.charAt(i));
            }
            return parsedStr.toString();
        }
    }

    public Type3Font(PdfPage page)
    {
        this.page = page;
	// glyphCache is created here because the glyph lookup methods use it without a null check,
	// while indexedValues is created lazily on the first added value.
	this.glyphCache = new HashMap();
        this.leading = 3;
        font = null;
        isFontProcessorFont = false;
    }
}
