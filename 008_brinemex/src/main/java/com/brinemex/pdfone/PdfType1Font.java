/*
 * Keeps the per-font state a Type 1 font needs while a page's text is processed: font and text
 * matrices, word spacing, a table mapping each char code to a list of entries, and a ToUnicode
 * buffer parsed lazily into a code-to-Unicode map. Glyph programs are found by the name
 * getGlyphNameFromDifferences gives for a code. Each one is fetched from charStrings, resolved
 * through the page's document reader, decompressed, copied into a byte array and cached per code
 * in glyphCache2. setCharStrings must be called before a glyph lookup reaches charStrings, and
 * dispose empties both caches.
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

class PdfType1Font extends FontGlyphEncoder{
	
	private double[] fontMatrix;
	private float wordSpacing;
	/**
	 * Keyed by the char code as a decimal string. Each value is an ArrayList of entries in the
	 * order addDifference received them.
	 */
	private HashMap glyphsByCode;
	/**
	 * Values are an Integer for a single char, or an int[] for a sequence, as applyUnicodeMap
	 * reads them.
	 */
	HashMap charCodeToUnicodeMap;
	ByteBuffer ToUnicodeStream;
    private PdfDict fontDict;
    private PdfDict charStrings;
    private double[] textMatrix;
	private PdfPage page;
	/**
	 * Glyph program bytes keyed by decimal char code. Only successful lookups are stored, so a
	 * miss is retried on every call.
	 */
	private HashMap glyphCache2;
	
	void setWordSpacing(float ws) {
		wordSpacing = ws;
	}
	PdfDict getFontDict(){
    	return fontDict;
    }
    PdfDict getCharStrings(){
    	return charStrings;
    }
	protected String[] getEncodedTexForEmbFont(String text) {  
		return null;
	}
	
	/**
	 * glyphCache2 is created here because both glyph lookups use it without a null check.
	 */
	public PdfType1Font(PdfPage page) {
		font = null;
		isFontProcessorFont = false;
		this.page = page;
		glyphCache2 = new HashMap();
		symbolicIndex = 3;
	}
	
	void setFontDict(PdfDict dict){
		fontDict = dict;
	}
     protected void dispose() throws IOException {
       if (glyphCache2 != null) {
         glyphCache2.clear();
       }
	 if(glyphsByCode != null)
	   glyphsByCode.clear();

         super.dispose();
     }
	/**
	 * The map is built the first time a ToUnicode buffer is present. With no buffer the text comes
	 * back unchanged, and loading is tried again on the next call.
	 */
	String mapToUnicode(String textToBeMapped) throws PdfException{
		if(charCodeToUnicodeMap == null){
			CidMapLoader loader = new CidMapLoader();
			if(ToUnicodeStream != null){
				if(charCodeToUnicodeMap == null)
					charCodeToUnicodeMap = new HashMap();
				loader.loadFromBuffer(ToUnicodeStream, charCodeToUnicodeMap);
			}
		}
		if(charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()){
			return applyUnicodeMap(charCodeToUnicodeMap, textToBeMapped);
		}
		return textToBeMapped;
	}
	/**
	 * Rebuilds the text one char at a time. NUL chars are dropped and unmapped chars are copied as
	 * they are. An Integer value appends one char and an int[] appends each element, so a code
	 * mapped to {102, 105} becomes "fi".
	 */
	private String applyUnicodeMap(HashMap unicodeMap, String text){
		char curChar;
		Object object;
		StringBuffer unicodeString;
		unicodeString = new StringBuffer();
		int[] curUniArray = null;
		for (int i = 0; i < text.length(); i++) {
			if ((curChar = text.charAt(i)) == 0)
				continue;
			if ((object = unicodeMap.get(new Integer(curChar))) == null) {
				unicodeString.append(text.charAt(i));
				continue;
			}
			if (object instanceof Integer) {
				unicodeString.append((char)((Integer)object).intValue());
			}
			else {
				curUniArray = (int[])object;
				for(int j = 0; j < curUniArray.length; j++) {
					unicodeString.append((char)curUniArray[j]);
				}
			}
		}
		return unicodeString.toString();
	}

	void setFontMatrix(double[] fm){
		fontMatrix = fm;
	}

	byte[] getGlyphBytes(int byteChar) throws IOException, PdfException{
		Object glyphBytes;		
		if((glyphBytes = glyphCache2.get(String.valueOf(byteChar))) != null)
			return (byte[])glyphBytes;
		String v = getGlyphNameFromDifferences(byteChar);
		if(v == null)
			return null;
		PdfObject obj = null;
		// The first character of the glyph name is dropped to form the charStrings key.
		obj = (PdfObject)charStrings.getValue(new PdfName((String)v.substring(1)));
		obj = resolveObject(obj);
		if(obj == null || !(obj instanceof PdfStream))
			return null;
		PdfStream stream = (PdfStream)obj;
		PdfFilter.decompress(stream);
		
		// Copies capacity() bytes with absolute get(i), which leaves the buffer's position
		// unchanged.
		byte[] bytes = new byte[stream.streamBuffer.capacity()];
		int ptr = 0;
		for(int i = 0; i < bytes.length;){
			bytes[ptr++] = (byte)stream.streamBuffer.get(i++);
		}
		glyphCache2.put(String.valueOf(byteChar), bytes);
		return bytes;
	}
	private PdfObject resolveObject(PdfObject object) throws IOException, PdfException{  
		return page.originDoc.reader.resolveObject(object);
	}	
	float getGlyphWidth(int byteChar) throws IOException, PdfException{
		byte[] bytes = null;
		Object glyphBytes;		
		if((glyphBytes = glyphCache2.get(String.valueOf(byteChar))) != null)
			bytes = (byte[])glyphBytes;
		else {
			String v = getGlyphNameFromDifferences(byteChar);
			if(v == null)
				bytes = null;
			else {
				PdfObject obj = null;
				obj = (PdfObject)charStrings.getValue(new PdfName((String)v.substring(1)));
				obj = resolveObject(obj);
				if(obj == null || !(obj instanceof PdfStream))
					bytes = null;
				else {
					PdfStream stream = (PdfStream)obj;
					PdfFilter.decompress(stream);
					
					 bytes = new byte[stream.streamBuffer.capacity()];
					int ptr = 0;
					for(int i = 0; i < bytes.length;){
						bytes[ptr++] = (byte)stream.streamBuffer.get(i++);
					}
					glyphCache2.put(String.valueOf(byteChar), bytes);
					
				}
			}
		}
		// A code with no glyph name or no stream gets width 0.
		if (bytes == null)
			return 0f;
		// Only the first line of the glyph program is read, and its token at index 3 is subtracted
		// from the one at index 5; for example, 510 and 10 give 500. That line must have at least
		// six tokens.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));
		String line = reader.readLine();
		reader.close();
		String[] comp = line.split(PdfSignature.decodeString(""));
		return (Float.parseFloat(comp[5]) - Float.parseFloat(comp[3]));
	}
	Object getDifferenceEntry(int charCode, int arrayIndex)
	{
		if(glyphsByCode == null){
			return null;
		}
		
		String key = String.valueOf(charCode);
		ArrayList glyphs;
		if((glyphs = (ArrayList)(glyphsByCode.get(key))) == null){
			return null;
		}
		// A negative or too-large index returns null instead of throwing.
		if(arrayIndex <0 || arrayIndex >= glyphs.size()){
			return null;
		}
		Object d = glyphs.get(arrayIndex);
		return d;

	}
    void setTextMatrix(double[] tm){
    	textMatrix = tm;
    }
    void setCharStrings(PdfDict chd){
    	charStrings = chd;
    }
	double[] getFontMatrix(){
		if(fontMatrix == null || fontMatrix.length != 6){
			// The identity matrix is returned when none was set or the array is not six long, so
			// callers always get six values.
			return new double[]{1,0,0,1,0,0}; //default
		}
		return fontMatrix;
	}
	double[] getTextMatrix(){
		return textMatrix;
	}
	
	void addDifference(int charCode, Object nameObjOrCharCode) {

		if(glyphsByCode == null){
			glyphsByCode = new HashMap();
		}
		
		String key = String.valueOf(charCode);
		 Object glyphs;
		ArrayList glyphList;
		// An existing code's entries are appended to, duplicates included, and getDifferenceEntry
		// reads them back by index.
		if((glyphs = glyphsByCode.get(key)) != null){
			glyphList = (ArrayList)glyphs;
			glyphList.add(nameObjOrCharCode);
			return ;
		}
		
		glyphList = new ArrayList();
		glyphList.add(nameObjOrCharCode);
		glyphsByCode.put(key,glyphList);
	}
	byte[] getFontMatrixBytes(){
		String s = "";
		if(fontMatrix == null || fontMatrix.length != 6){
			s = PdfSignature.decodeString("");
		}
		else {
			// Each of the six values is followed by a separator string, and the result is encoded
			// with the platform default charset.
			for(int i = 0 ; i < fontMatrix.length;){
				s = s + String.valueOf(fontMatrix[i++]) + PdfTextFontInfo.decodeString("");
			}
			s += "";
		}
		return s.getBytes();
	
	}

	float getWordSpacing(){
		return wordSpacing;
	}


}
