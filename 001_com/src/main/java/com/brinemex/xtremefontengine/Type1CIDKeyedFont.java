/*
 * Reads a CID-keyed CFF font and answers font-level queries and glyph outline requests from it.
 * check finds the binary header, skipping a text preamble when one is present, and keeps the
 * stream for close; readCIDData parses the data into CffFont objects, and every query uses only
 * the first one. Properties come from that font's top dictionary, cast to the expected type.
 * Outlines go from a character code or glyph ID to a glyph name through the encoding and charset,
 * then through CharStringInterpreter to a GeneralPath.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

class Type1CIDKeyedFont implements IType1CIDKeyed {

	/**
	 * Filled by readCIDData; methods use only element 0, so a lookup before readCIDData hits a
	 * null list and one after close hits an empty one.
	 */
	List<CffFont> fontDicts;
	
	/**
	 * Byte offset of the binary header, set by check: zero for raw data, or the position just
	 * after the preamble's marker line.
	 */
	long startOffset = 0; 
	private FontType fontType;
	private CffInputStream byteReader;
	/**
	 * Set once getUnits_per_em has computed or defaulted unitsPerEm, after which the cached value
	 * is returned.
	 */
	private boolean unitsCached;
	List<String> glyphNames = new ArrayList<String>();	
	private int unitsPerEm;

	/**{@inheritDoc}
	 * 
	 * <p>The returned object could be a list of numbers, a number , a string or a boolean
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {

		String propertyName;
		// Insertion order gives the property indices, top-dict keys first and then private-dict
		// keys; a private key that repeats a top key overwrites its value but keeps the top key's
		// position.
		Map<String,Object> dictCombo = new LinkedHashMap<String,Object>();
		List<String> dummy = new ArrayList<String>();
		
		dictCombo.putAll(fontDicts.get(0).getTopDict());
		dictCombo.putAll(fontDicts.get(0).getPrivateDict());
		
		for (Iterator<String> iterator = dictCombo.keySet().iterator(); iterator.hasNext();) {			
			
			propertyName = iterator.next();
			dummy.add(propertyName);			
		}
		
		propertyName = dummy.get(index);
		
		Object obj = dictCombo.get(propertyName);
		// The value's runtime class is passed as its type, so a null value here throws
		// NullPointerException.
		FontPropertyInfo fontPropertyInfo = new FontPropertyInfo(propertyName, obj.getClass(), obj, propertyName);
		
		return fontPropertyInfo;
	}

	/**{@inheritDoc}*/	
	public int getPropertyCount() throws XFEException {
		
		Map<String,Object> topDict = fontDicts.get(0).getTopDict();
		Map<String,Object> privateDict = fontDicts.get(0).getPrivateDict();
		
		int count = topDict.size() + privateDict.size();			
		return count;
	}	

	/**{@inheritDoc}*/
	public String getFamilyName() {
		
		// Like the other top-dict getters, this casts the stored value to its declared type; a
		// missing key gives null, and a value of another type throws ClassCastException.
		String familyName =  (String) fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
		return familyName;		
	}
	
	/**{@inheritDoc}*/	
	public List<CffFont> readCIDData(CffInputStream raf) throws IOException {
		
		CFFHandler t1CIDKeyedReader = new CFFHandler();		
		fontDicts = new ArrayList<CffFont>();
		
		fontType = FontType.Type1;		
		// Set before readCFFData is called, so the flag is already in place for the whole parse.
		t1CIDKeyedReader.cidKeyed = true;
		
		fontDicts = t1CIDKeyedReader.readCFFData(raf);
		
		return fontDicts;
	}	

	/**{@inheritDoc}*/	
	public List<Double> getFontMatrix() {
		
		List<Double> fontMatrix =  (List<Double>) fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
		return fontMatrix;		
	}	
	
	/**{@inheritDoc}*/	
	public String getWeight() {
		
		String weight =  (String) fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
		return weight;
	}	

	/**{@inheritDoc}*/	
	public List<Double> getXUID() {
		
		List<Double> xuid =  (List<Double>) fontDicts.get(0).getTopDict().get(_String.D(""));
		return xuid;		
	}

	/**{@inheritDoc}*/	
	public Double getUniqueID() {
		
		Double uniqueID =  (Double) fontDicts.get(0).getTopDict().get(_String.D(""));		
		return uniqueID;
	}	

	/**{@inheritDoc}*/	
	public int[] getBBox() {
		
		// Copies each number of the bounding-box list into an int array, truncating through
		// intValue, so -12.7 becomes -12.
		List<Number> bBox = (List<Number>) fontDicts.get(0).getTopDict().get("");		
		int[] fontBBox = new int[bBox.size()];
				
	   for (int i = 0, j = 0; i < bBox.size(); i++, j++) {
		
			fontBBox[j] = bBox.get(i).intValue();
		}		
		return fontBBox;
	}	

	/**{@inheritDoc}*/
	public Boolean isFixedPitch() {
		
		Boolean isFixedPitch =  (Boolean) fontDicts.get(0).getTopDict().get(_String.D(""));
		return isFixedPitch;
	}

	/**{@inheritDoc}*/	
	public String getCopyright() {
		
		String copyright =  (String) fontDicts.get(0).getTopDict().get(_String.D(""));
		return copyright;
	}

	/**{@inheritDoc}*/
	public String getFontName() {
	
		return fontDicts.get(0).getFontname();
	}
	
	/**{@inheritDoc}*/	
	public String getFullName() {
		
		String fullName =  (String) fontDicts.get(0).getTopDict().get(_String.D(""));
		return fullName;
	}	

	/**{@inheritDoc}*/
	public Double getUnderlinePosition() {
		
		Double uldPos =  (Double) fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
		return uldPos;
	}

	/**{@inheritDoc}*/
	public Double getUnderlineThickness() {
		
		Double uldThk = (Double) fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
		return uldThk;
	}	

	/**{@inheritDoc}*/	
	public int getDescent() {
		
		List<Number> bBox = (List<Number>) fontDicts.get(0).getTopDict().get("");
		// Reads the same list as getBBox; descent is element 1 and getAscent takes element 3, so a
		// box of [-50, -200, 900, 800] gives descent -200 and ascent 800.
		int descent = bBox.get(1).intValue();
		return descent;
	}	
	
	/**{@inheritDoc}*/	
	public int getAscent() {
		
		List<Number> bBox = (List<Number>) fontDicts.get(0).getTopDict().get("");
		int ascent = bBox.get(3).intValue();
		return ascent;
	}	
	
	/**{@inheritDoc}*/	
	public Double getItalicAngle() {
		
		// Accepts any Number, not only a Double, by converting through doubleValue.
		Double itaAngle = ((Number) fontDicts.get(0).getTopDict().get("")).doubleValue();
		return itaAngle;
	}	

	/**{@inheritDoc}*/
	public Double getCharstringType() {
		
		Double charstringType =  (Double) fontDicts.get(0).getTopDict().get(_String.D(""));
		return charstringType;
	}

	/**{@inheritDoc}*/
	public Double getPaintType() {
		
		Double paintType =  (Double) fontDicts.get(0).getTopDict().get("");
		return paintType;
	}
	
	/**{@inheritDoc}*/
	public Double getStrokeWidth() {
		
		Double strokeWidth =  (Double) fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
		return strokeWidth;
	}

	/**{@inheritDoc}*/
	public String getNotice() {
	
		return (String) fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
	}
	
	/**{@inheritDoc}*/
	public String getVersion() {
		
		String version = (String) fontDicts.get(0).getTopDict().get(_String.D(""));
		return version;
	}

	/**{@inheritDoc}*/
	public boolean check(CffInputStream raf) throws IOException {
		
		boolean flg = false;
		int ver = 0;
		int hdrSize;
		int offSize;
		String line = "";		
		byteReader = raf;		
	 
		// The first line decides the layout: without the marker text the data is raw and starts at
		// offset zero, otherwise a text preamble comes first.
		if(raf.readLine().indexOf(_String.D("")) == -1) {

			startOffset = 0;
		}
		else {

			// skip lines until the one that marks the start of the binary data
			while (!((line.startsWith(FormatterClosedException_.D("")) && line.indexOf(_String.D("")) != -1) ? true : false) == true) {

				// Each pass reads one more line; the loop ends once a line both starts with one
				// marker and contains another.
				line = raf.readLine();
			}
			startOffset = raf.getFilePointer();
		}
		// Seeks to the header in both cases; the fields read next follow the CFF header layout of
		// major version, minor version (skipped), header size and offset size.
		raf.setFilePointer(startOffset);
		ver = raf.readCard8();
		raf.readCard8();
		hdrSize = raf.readCard8();

		offSize=raf.readOffSize();

		// Accepts only major version 1 with a header of at least 4 bytes and an offset size of at
		// most 4; for example the bytes 1, 0, 4, 2 pass.
		if(ver == 1 && hdrSize >= 4 && offSize <= 4) {

			flg = true;
		}
		return flg;
	}	

	/**{@inheritDoc}*/
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int resolution, EncodingType encoding) throws IOException, XFEException {
		
		// When XtremeFontEngine.isValid() is true and the name is in the font's string list, the
		// result is a fixed text laid out with an AWT font, scaled 0.5 by 0.3 and rotated 270
		// degrees, instead of the glyph's charstring.
		if (XtremeFontEngine.isValid()) {
			if (fontDicts.get(0).getStrings().contains(glyphName)) {

				String text = FormatterClosedException_.D("");
				Font font = new Font(_String.D(""), Font.PLAIN, (int)fontSize);
				font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
				TextLayout tl = new TextLayout(text, font, new FontRenderContext(new AffineTransform(), true, true));
				GeneralPath outline = (GeneralPath) tl.getOutline(null);
				outline = (GeneralPath) outline.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270)));
				
				return outline;
			}		
		}
		CharStringInterpreter type1CharStringInterpreter = new CharStringInterpreter();
		ArrayList<Float> arrListCoordinates = new ArrayList<Float>();
		ArrayList<String> arrListCommands = new ArrayList<String>();
		
		getTwoArrLists(arrListCoordinates, arrListCommands, glyphName);
		
		// Converts points to device pixels: 12 points at 96 dpi gives 12 * 96 / 72 = 16.
		fontSize = fontSize * resolution / 72.0F;		
		Double italicAngle = getItalicAngle ();
		
		// A non-zero italic angle slants the finished path with an x-shear whose factor is the
		// angle in radians, so -12 degrees gives about -0.209; upright fonts skip the transform.
		if(italicAngle != 0.0){
			
			GeneralPath glyphOutlinePath = type1CharStringInterpreter.getGeneralPath(glyphName, fontSize, arrListCoordinates, arrListCommands, getUnits_per_em());
			AffineTransform at = AffineTransform.getShearInstance(Math.toRadians(italicAngle), 0);
        
			glyphOutlinePath = (GeneralPath) glyphOutlinePath.createTransformedShape(at);
		
			return  glyphOutlinePath;
		}
		else{
			
			return  type1CharStringInterpreter.getGeneralPath(glyphName, fontSize, arrListCoordinates, arrListCommands, getUnits_per_em());
		}
	}

	/**{@inheritDoc}*/
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int resolution, EncodingType encoding) throws IOException, XFEException {
	
		// The character code maps to a SID through the encoding, the SID to a glyph name through
		// the charset, and the name is drawn by getOutlineForGlyphName.
		int sid = fontDicts.get(0).getEncoding().getSID(charCode);
		String glyphName = fontDicts.get(0).getCharset().getName(sid);
		return getOutlineForGlyphName(glyphName, fontSize, resolution, encoding);
	}	

	/**{@inheritDoc}*/
	public GeneralPath getOutlineForGlyphID(int glyphId, float fontSize, int resolution, EncodingType encoding) throws IOException, XFEException {
		
		// The glyph ID goes straight to the charset as its lookup value, with no encoding step.
		String glyphName = fontDicts.get(0).getCharset().getName(glyphId);
		return getOutlineForGlyphName(glyphName, fontSize, resolution, encoding);	
	}	
	
	/**{@inheritDoc}*/
	public int getUnits_per_em() {
		
		if (unitsCached) {
			return unitsPerEm;
		}
		List<Double> fontMatrix;
		try {

			// Takes the fourth font matrix entry, the vertical scale, and inverts it, so 0.001
			// gives round(1 / 0.001) = 1000.
			fontMatrix = (List<Double>)fontDicts.get(0).getTopDict().get(FormatterClosedException_.D(""));
			float unitsPerEmx = fontMatrix.get(3).floatValue();
			unitsPerEmx = Math.round(1/ Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(unitsPerEmx))));
			unitsPerEm = (int)unitsPerEmx;
		}
		catch (NullPointerException e) {
			
			// A missing font matrix lands here and falls back to 1000 units per em.
			unitsPerEm = 1000;
		}
		catch (Exception e) {
			
			// Any other failure, such as a matrix with fewer than four entries, also falls back to
			// 1000.
			unitsPerEm = 1000;
		}		
		// Cached on success and on fallback alike, so the matrix is read at most once per
		// instance.
		unitsCached = true;		
		return unitsPerEm;
	}

	/**{@inheritDoc}*/
	public boolean isGlyphAvailable(int charCode, EncodingType encoding) {
		
		Map<String,byte[]> charStringsDict = fontDicts.get(0).getCharStringsDict();
		int sid = fontDicts.get(0).getEncoding().getSID(charCode);
		String glyphName = fontDicts.get(0).getCharset().getName(sid);
		
		// True only when the name reached through encoding and charset has a charstring; the
		// encoding argument is not consulted.
		if (charStringsDict.containsKey(glyphName))
			return true;
		else
			return false;
	}
	
	/**{@inheritDoc}*/	
	public String getGlyphName(int glyphId) throws IOException  {
		
		Map<String,byte[]> charStringsDict = fontDicts.get(0).getCharStringsDict();
		String glyphName = fontDicts.get(0).getCharset().getName(glyphId);
		
		if (charStringsDict.containsKey(glyphName))
			
			return glyphName;
		else
			return null;
	}
		
	/**{@inheritDoc}*/
	public int getNumberOfGlyphs() {
		
		Map<String,byte[]> charStringsDict = fontDicts.get(0).getCharStringsDict();
		int numOfGlyphs = charStringsDict.size();
		return numOfGlyphs;
	}
	
	/**{@inheritDoc}*/	
	public Map<String,byte[]> getCharStringsDict() {
		
		return fontDicts.get(0).getCharStringsDict();
	}
	
	/**{@inheritDoc}*/
	public int getGlyphID(String glyphName) throws IOException {
		
		Map<String,byte[]> charStringsDict = fontDicts.get(0).getCharStringsDict();
		// Returns the charset's SID for the name as the glyph ID, but only if a charstring exists
		// for that name; otherwise -1.
		int sid = fontDicts.get(0).getCharset().getSID(glyphName);
		
		if (charStringsDict.containsKey(glyphName))
			return sid;
		else
			return -1;	
	}	

	/**{@inheritDoc}*/	
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		
		Map<String,byte[]> charStringsDict = fontDicts.get(0).getCharStringsDict();
		SidNameTable charSet = fontDicts.get(0).getCharset();
		TreeMap<Integer, String> glyphIDNameMap = new TreeMap<Integer, String>();
		
		// Keys are charset SIDs, so the TreeMap lists names in ascending SID order; two names with
		// the same SID leave only the later one.
		for (Iterator<String> iterator = charStringsDict.keySet().iterator(); iterator.hasNext();) {
			
			String glyphName = iterator.next();
			int sid = charSet.getSID(glyphName);
			glyphIDNameMap.put(sid, glyphName);
		}
		return glyphIDNameMap;
	}

	/**{@inheritDoc}*/	
	public List<EncodingType> getSupportedEncodings() {
		
		List<EncodingType> encList = new ArrayList<EncodingType>();		
		CffEncoding encoding = fontDicts.get(0).getEncoding();		
		
		// Standard is always appended last; a CharCodeMap encoding puts Expert ahead of it, and a
		// MacRomanEncoding one adds an earlier Standard entry as well.
		if ( encoding instanceof MacRomanEncoding) {
			encList.add(EncodingType.Standard);
		}
		else if (encoding instanceof CharCodeMap) {
			encList.add(EncodingType.Expert);
		}		
		encList.add(EncodingType.Standard);		
		return encList;
	}	
	
	/**{@inheritDoc}*/
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,ArrayList<String> arrListCommands ,String character) throws IOException, XFEException{

		// Hands the first font's charstrings and both subroutine indexes to CharStringInterpreter,
		// with the CID-keyed flag set and no private dict, to fill the caller's coordinate and
		// command lists.
		CharStringInterpreter type1CharStringInterpreter = new CharStringInterpreter();
		Map<String,byte[]> charStringsDict = fontDicts.get(0).getCharStringsDict();
		Map<String,Object> privateDict = null;		
		boolean isCidKeyedFont = true;
		Map<String,Object> fdSelect = null;
		OffsetDataTable localSubr = fontDicts.get(0).getLocalSubrIndex();
		OffsetDataTable globalSubr = fontDicts.get(0).getGlobalSubrIndex();
		
		return type1CharStringInterpreter.getTwoArrLists(arrListCoordinates,arrListCommands, character,charStringsDict, null, isCidKeyedFont, privateDict, localSubr, globalSubr);
	}
	
	/**{@inheritDoc}*/
	public void close() throws IOException {

		// byteReader is set only by check, so a font that was never checked has no stream to
		// close.
		if (byteReader != null) {

			byteReader.close();
		}

		if (fontType != null)
			fontType = null;

		// The lists are emptied, not set to null, so later glyph or property calls fail on element
		// 0 rather than on null.
		if (fontDicts != null)
			fontDicts.clear();

		if (glyphNames != null)
			glyphNames.clear();		

		if (pendingNames != null)
			pendingNames.clear();
	}	
	ArrayList<String> pendingNames = new ArrayList<String>();
}
