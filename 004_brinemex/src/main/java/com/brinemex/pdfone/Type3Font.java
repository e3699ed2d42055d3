/*
 * Holds a Type 3 font's glyph procedures, matrices and resources for one page. A glyph is found
 * through its Differences name in the CharProcs dictionary, decompressed, and cached under its
 * character code as a decimal string. getGlyphProc and getGlyphWidth share that cache. Per-code
 * entry lists collect values for later indexed lookup. Text is mapped to Unicode through a
 * ToUnicode CMap that is parsed on first use.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a Type3 font in a PDF document.
 */
class Type3Font extends PdfSimpleFont {
    private float scale;
    private PdfPage page;
    private PdfDict charProcs;
    private double[] fontBBox;
    private double[] fontMatrix;
    private PdfDict resources;
    /**
     * Shared by getGlyphProc and getGlyphWidth, so whichever runs first for a code fills it; the
     * keys are code strings such as "65".
     */
    private HashMap glyphCache;
    /**
     * Created on the first addEntry call; each code string maps to an ArrayList kept in insertion
     * order.
     */
    private HashMap entryLists;
    HashMap charCodeToUnicodeMap;
    ByteBuffer ToUnicodeStream;

    /**
     * On a cache miss, the Differences name with its first character dropped is looked up in
     * CharProcs. The result is resolved through the page's reader. A missing name or a non-stream
     * result returns null and caches nothing, so later calls try again.
     */
    byte[] getGlyphProc(int charCode) throws IOException, PdfException {
        byte[] glyphBytes = null;
        Object obj = glyphCache.get(String.valueOf(charCode));
        if (obj != null) {
            glyphBytes = (byte[]) obj;
            return glyphBytes;
        }
        String glyphName = getGlyphNameFromDifferences(charCode);
        if (glyphName == null) {
            return null;
        }
        obj = resolve(charProcs.getValue(new PdfName(glyphName.substring(1))));
        if (obj!=null && obj instanceof PdfStream) {
            PdfStream procStream = (PdfStream) obj;
            PdfFilter.decompress(procStream);
            glyphBytes = new byte[procStream.streamBuffer.capacity()];
            // Bytes are copied with absolute get(i), so the stream buffer's position is not moved.
            for (int i = 0; i < glyphBytes.length; i++)
                glyphBytes[i] = procStream.streamBuffer.get(i);
        } else {
            return null;
        }
        glyphCache.put(String.valueOf(charCode), glyphBytes);
        return glyphBytes;
    }

    /**
     * Anything other than six values yields an identity matrix; a valid matrix is returned as the
     * stored array itself.
     */
    double[] getFontMatrix() {
        if (fontMatrix == null || fontMatrix.length != 6)
            return new double[]{1, 0, 0, 1, 0, 0};
        return fontMatrix;
    }

    void setScale(float fontSize) {
        scale = fontSize;
    }

    PdfDict getCharProcs() {
        return charProcs;
    }

    double[] getFontBBox() {
        return fontBBox;
    }

    /**
     * A matrix that is missing or invalid is replaced by a fixed string from Bitmap.m. Otherwise
     * the six values are each followed by PdfRect's separator, and the result is encoded with the
     * platform default charset.
     */
    byte[] getMatrixBytes() {
        String matrixStr = "";
        if (fontMatrix == null || fontMatrix.length != 6) {
            matrixStr += Bitmap.m("");
        } else {
            double[] aOp = fontMatrix;
            for (int i = 0; i < aOp.length; i++) {
                matrixStr += aOp[i] + PdfRect.decodeString("");
            }
            matrixStr += "";
        }
        return matrixStr.getBytes();
    }

    protected String[] getEncodedTexForEmbFont(String texString) {
        return null;
    }

    /**
     * Needs page and its originDoc reader to be set.
     */
    private PdfObject resolve(PdfObject obj)
            throws IOException, PdfException {
        return page.originDoc.reader.resolveObject(obj);
    }

    /**
     * The lookup matches getGlyphProc; the first line is then split into tokens. The width is
     * token 5 minus token 3, so tokens 3 and 5 of -10 and 690 give 700. Fewer than six tokens
     * gives 0, and a non-numeric token throws NumberFormatException.
     */
    float getGlyphWidth(int charCode) throws IOException, PdfException {
        byte[] glyphBytes = null;
        Object obj = glyphCache.get(String.valueOf(charCode));
        if (obj != null) {
            glyphBytes = (byte[]) obj;
        } else {
            String glyphName = getGlyphNameFromDifferences(charCode);
            if (glyphName == null) {
                return 0.0f;
            }
            obj = resolve(charProcs.getValue(new PdfName(glyphName.substring(1))));
            if (obj != null && obj instanceof PdfStream) {
                PdfStream procStream = (PdfStream) obj;
                PdfFilter.decompress(procStream);
                glyphBytes = new byte[procStream.streamBuffer.capacity()];
                for (int i = 0; i < glyphBytes.length; i++)
                    glyphBytes[i] = procStream.streamBuffer.get(i);
                glyphCache.put(String.valueOf(charCode), glyphBytes);
            }
        }
        if (glyphBytes == null) {
            return 0.0f;
        }
        // The first line of the glyph procedure holds the d0/d1 operands
        BufferedReader readr = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(glyphBytes)));
        String line = readr.readLine();
        readr.close();
        if (line == null) {
            return 0.0f;
        }
        String[] vals = line.split(PdfRect.decodeString(""));
        if (vals.length < 6) {
            return 0.0f;
        }
        return Float.parseFloat(vals[5]) - Float.parseFloat(vals[3]);
    }

    void setCharProcs(PdfDict type3CharProcs) {
        charProcs = type3CharProcs;
    }

    PdfDict getResources() {
        return resources;
    }

    void setResources(PdfDict resources) {
        this.resources = resources;
    }

    void setFontBBox(double[] matrix) {
        fontBBox = matrix;
    }

    void setFontMatrix(double[] matrix) {
        fontMatrix = matrix;
    }

    /**
     * The glyph cache is created here so lookups never meet a null map, while entryLists waits for
     * addEntry.
     */
    public Type3Font(PdfPage page) {
        super();
        this.page = page;
        glyphCache = new HashMap();
        font = null;
        fontType = 3;
        isFontProcessorFont = false;
    }

    protected void dispose() throws IOException {
        if (glyphCache != null) {
            glyphCache.clear();
        }
        if (entryLists != null) {
            entryLists.clear();
        }
        super.dispose();
    }

    /**
     * Duplicate values are appended, not replaced.
     */
    void addEntry(int code, Object dPos) {
        if (entryLists == null) {
            entryLists = new HashMap();
        }
        String istring = String.valueOf(code);
        Object o = entryLists.get(istring);
        if (o != null) {
            ArrayList list = (ArrayList) o;
            list.add(dPos);
        } else {
            ArrayList list = new ArrayList();
            list.add(dPos);
            entryLists.put(istring, list);
        }
    }

    /**
     * Returns null for an unknown code or an index outside the list.
     */
    Object getEntry(int charCode, int index) {
        if (entryLists == null) {
            return null;
        }
        String istring = String.valueOf(charCode);
        Object o = entryLists.get(istring);
        if (o == null)
            return null;
        ArrayList list = (ArrayList) o;
        if (index >= 0 && index < list.size())
            return list.get(index);
        return null;
    }

    /**
     * Zero characters are dropped. An Integer mapping adds one character, an int[] mapping adds
     * each of its characters, and unmapped characters are copied. For example, "A\0B" with 65
     * mapped to {0x66, 0x69} gives "fiB".
     */
    private String applyCMap(HashMap unicodeMap, String str) {
        StringBuffer result = new StringBuffer();
        int tempValue;
        Object value;
        int[] aValue;
        int i;
        for (i = 0; i < str.length(); i++) {
            tempValue = str.charAt(i);
            if (tempValue == 0)
                continue;
            value = unicodeMap.get(new Integer(tempValue));
            if (value != null) {
                if (value instanceof Integer)
                    result.append((char) (((Integer) value).intValue()));
                else {
                    aValue = (int[]) value;
                    for (int j = 0; j < aValue.length; j++)
                        result.append((char) aValue[j]);
                }
            } else
                result.append(str.charAt(i));
        }
        return result.toString();
    }

    /**
     * Parsing is attempted only while the map is null. Without a stream the map stays null, and an
     * empty map returns the input unchanged.
     */
    String toUnicode(String encodedText) throws PdfException {
        if (charCodeToUnicodeMap == null) {
            CMapParser cMapParser = new CMapParser();
            if (ToUnicodeStream != null) {
                if (charCodeToUnicodeMap == null)
                    charCodeToUnicodeMap = new HashMap();
                cMapParser.parseSimpleCMapBuffer(ToUnicodeStream, charCodeToUnicodeMap);
            }
        }
        return ((charCodeToUnicodeMap != null) && !charCodeToUnicodeMap.isEmpty()) ? applyCMap(charCodeToUnicodeMap, encodedText) : encodedText;
    }

    float getScale() {
        return scale;
    }
}
