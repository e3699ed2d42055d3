/*
 * Recognizes a CFF font, optionally preceded by text lines, and answers glyph, outline, metric and
 * property queries about the first font parsed from it. check records where the binary data starts
 * and tests the header, and readCIDData parses fonts with a CID-keyed CFFHandler. Every later
 * query reads fonts.get(0): its top and private dicts, charset, encoding and charstrings. Outlines
 * come from CharStringInterpreter, which turns a charstring into coordinate and command lists and
 * then a GeneralPath scaled by point size, dpi and units per em. Units per em is cached once
 * computed, and close releases the stream and empties the lists.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Double;

class CffFontReader implements IType1CIDKeyed {

	private CffInputStream input;

	private FontType fontType;
	/**
	 * Byte position of the CFF header: 0 when the first line lacks the marker, otherwise the
	 * position just after the line that ends the text prelude.
	 */
	long dataOffset = 0;
	/**
	 * Null until readCIDData runs; each query below reads element 0, so calling one first throws
	 * NullPointerException, and after close the list is empty so List.get throws
	 * IndexOutOfBoundsException.
	 */
	List<CffFont> fonts;

	List<String> names;

	ArrayList<String> commands;
	/**
	 * Set on the first getUnits_per_em call, whether that call computed a value or fell back, and
	 * never reset, so later calls return the stored value.
	 */
	private boolean unitsPerEmCached;
	private int unitsPerEm;

	CffFontReader() {
		names = new ArrayList<String>();
		commands = new ArrayList<String>();
	}

	public boolean check(CffInputStream _input) throws IOException {
		input = _input;
		String s = "";
		int major, hdrSize, offSize;
		boolean isCFF = false;
		// Without the marker in the first line, the header is taken to start at byte 0; otherwise
		// lines are skipped to the end of the prelude.
		if (input.readLine().indexOf(FontFactory.decode("")) == -1) {
			dataOffset = 0;
		} else {
			isCFF = false;
			// skip lines until the start of the binary data
			while (!s.startsWith(FormatterClosedException_.d(""))
                    || s.indexOf(FontFactory.decode(""))
                    == -1) {
				s = input.readLine();
			}
			// A line stops the loop only if it both starts with the first marker and contains the
			// second; the position after that line becomes the data offset.
			dataOffset = input.getFilePointer();
		}

		input.setFilePointer(dataOffset);
		// Header fields are read in order: major version, minor version (discarded), header size,
		// offset size.
		major = input.readCard8();
		input.readCard8();
		hdrSize = input.readCard8();
		offSize = input.readOffSize();

		// Accepted only for major version 1, a header of at least 4 bytes and an offset size of at
		// most 4; for example 1, 0, 4, 2 passes, while a major version of 2 fails.
		if ((major == 1 ) &&
				(hdrSize >= 4 ) &&
				(offSize <= 4 )) {
			isCFF = true;
		}
		return isCFF;
	}

	public List<CffFont> readCIDData(CffInputStream _input) throws IOException {
		CFFHandler handler = new CFFHandler();
		fonts = new ArrayList<CffFont>();
		fontType = FontType.Type1;
		// The stream passed here is parsed directly, not the input field set by check, and
		// fontType is only recorded.
		handler.cidKeyed = true;
		fonts = handler.readCFFData(_input);
		
		return fonts;
	}

	public String getFontName() {
		return fonts.get(0).getFontname();
	}

	public int getAscent() {
		// Element 3 of the number list under this top-dict key; getDescent takes element 1, so
		// [-50, -200, 1000, 900] gives ascent 900 and descent -200.
		return ((List<Number>) fonts.get(0).getTopDict().get("")).get(3)
				.intValue();
	}

	public int getDescent() {
		return ((List<Number>) fonts.get(0).getTopDict().get("")).get(1)
				.intValue();
	}

	public int[] getBBox() {
		List<Number> arr = (List<Number>) fonts.get(0).getTopDict().get("");
		int[] bbox = new int[arr.size()];
		int i = 0;
		// Copies every element as an int, truncating fractions; i and j advance together.
		for (int j = 0; j < arr.size(); j++) {
			bbox[i++] = ((Number) arr.get(j)).intValue();
		}
		return bbox;
	}

	public int getNumberOfGlyphs() {
		return fonts.get(0).getCharStringsDict().size();
	}


	public TreeMap<Integer,String> getGlyphIDNameMap() throws IOException{
		Map<String, byte[]> map =fonts.get(0).getCharStringsDict();
		SidNameTable chrset = fonts.get(0).getCharset();
		TreeMap<Integer, String> m = new TreeMap<Integer,String>();
		// Keyed by charset SID, so the map iterates in ascending SID order; if two names share a
		// SID, only the one seen later is kept.
		for (Iterator i = map.keySet().iterator(); i.hasNext();) {
			String key = (String)i.next();
			m.put(chrset.getSID(key),key);
		}
		return m;
	}

	public Map<String, byte[]> getCharStringsDict() {
		return fonts.get(0).getCharStringsDict();
	}

	public String getGlyphName(int glyphId) throws IOException {
		Map<String, byte[]> map =fonts.get(0).getCharStringsDict();
		SidNameTable chrset = fonts.get(0).getCharset();
		// The charset name is returned only when a charstring exists under it; otherwise null.
		String name = chrset.getName(glyphId);
		if(map.containsKey(name))
		return name;
		else
		return null;
	}

	public int getGlyphID(String glyphName) throws IOException {
		Map<String, byte[]> map =fonts.get(0).getCharStringsDict();
		SidNameTable chrset = fonts.get(0).getCharset();
		// The SID is looked up first but returned only if the name has a charstring; otherwise -1.
		int sidnumber = chrset.getSID(glyphName);
		if(map.containsKey(glyphName))
			return sidnumber;
		else
			return -1;
	}


	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
			ArrayList<String> arrListCommands, String glyphName)
			throws IOException, XFEException {
		Map<String, byte[]> map = fonts.get(0).getCharStringsDict();

		CharStringInterpreter obj = new CharStringInterpreter();
		// Fills the caller's two lists from font 0's charstrings with its global and local
		// subroutines, and returns the interpreter's result unchanged.
		return obj.getTwoArrLists(arrListCoordinates, arrListCommands,
                glyphName, map, null, true, null,
                fonts.get(0).getGlobalSubrs(), fonts
				.get(0).getLocalSubrs());
	}

	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int dpi, EncodingType encodingForTT) throws IOException, XFEException {

        // listed glyphs are drawn from a substitute text outline when the engine flag is set
        if (XtremeFontEngine.isValid()) {
            if (fonts.get(0).getRestrictedGlyphNames().contains(glyphName)) {
                String string = FormatterClosedException_.d("");
                Font font = new Font(FontFactory.decode(""), Font.PLAIN,
                        (int) fontSize);
                // The substitute text is scaled to half width and 0.3 height and then rotated 270
                // degrees; the font size is truncated to an int.
                AffineTransform transform = AffineTransform.getScaleInstance(0.5, 0.3);
                font = font.deriveFont(transform);
                TextLayout textLayout = new TextLayout(string, font, new FontRenderContext(new AffineTransform(), true, true));
                java.awt.Shape outline = textLayout.getOutline(null);
                GeneralPath generalPath = (GeneralPath) outline;
                transform = AffineTransform.getRotateInstance(Math.toRadians(270));
                generalPath = (GeneralPath) generalPath.createTransformedShape(transform);
                return generalPath;
            }
        }

		CharStringInterpreter obj = new CharStringInterpreter();
				
		ArrayList<Float> coordinates = new ArrayList<Float>();
		ArrayList<String> commandList = new ArrayList<String>();
		getTwoArrLists(coordinates, commandList, glyphName);
		// Converts points to pixels: 12 pt at 96 dpi gives 12 * 96 / 72 = 16.
		fontSize = ((fontSize * (float)dpi) / 72f);
		if(getItalicAngle().doubleValue() != 0)
		{
			GeneralPath generalPath=obj.getGeneralPath(glyphName,
					fontSize, coordinates,  commandList,getUnits_per_em());
			// Shears x by y times the angle in radians; an angle of -12 gives about -0.209, which
			// moves a point at y = 100 left by about 20.9 units.
			AffineTransform transform = AffineTransform.getShearInstance(Math.toRadians(getItalicAngle()), 0);
			generalPath = (GeneralPath) generalPath.createTransformedShape(transform);

			return generalPath;
		}
		else
			return obj.getGeneralPath(glyphName,
					fontSize, coordinates,  commandList,getUnits_per_em());
	}

	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi,
			EncodingType encodingLocal) throws IOException, XFEException {
		// The char code maps to a SID through the font's encoding, then to a glyph name through
		// its charset.
		int sid = fonts.get(0).getEncoding()
				.getSID(charCode);
		String str = fonts.get(0).getCharset().getName(sid);
		return getOutlineForGlyphName(str, fontSize, dpi, encodingLocal);
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int dpi, EncodingType encoding) throws IOException, XFEException {
		// The glyph ID is passed to the charset unchanged to get the name.
		String glyphName = fonts.get(0).getCharset()
				.getName(glyphID);
		return getOutlineForGlyphName(glyphName, fontSize, dpi, encoding);
	}

	public int getUnits_per_em() {
		if (unitsPerEmCached) {
			return unitsPerEm;
		}

		try {
			// Units per em is the rounded reciprocal of element 3 of this list: 0.001 gives 1000
			// and 0.0005 gives 2000.
			List<Double> value = (List<Double>) fonts.get(0).getTopDict().get(FormatterClosedException_.d(""));
			float trail = value.get(3).floatValue();
			BigDecimal bigData = BigDecimal.valueOf(trail);
			float head = 1;
			trail = Float.parseFloat(bigData.toPlainString());
			trail = (head/trail);
			trail = Math.round(trail);
			unitsPerEm = (int) trail;
			
		} catch (NullPointerException e) {
			// A missing key, a short list or an entry of another type falls back to 1000, which is
			// then cached like a computed value.
			unitsPerEm = 1000;
			
		} catch (Exception e) {
			unitsPerEm = 1000;
			
		}
		unitsPerEmCached = true;
		return unitsPerEm;

	}

	public void close() throws IOException {

		// input is set only by check; the stream given to readCIDData is not stored here, so it is
		// left for its caller to close.
		if (input != null)
			input.close();
		if (fontType != null)
			fontType = null;
		if (fonts != null)
			fonts.clear();
		if (names != null)
			names.clear();
		if (commands != null)
			commands.clear();
	}

	public List<EncodingType> getSupportedEncodings() {
		ArrayList<EncodingType> list = new ArrayList<EncodingType>();
		CffEncoding en= fonts.get(0).getEncoding();
		// MacRomanEncoding yields [Standard, Standard], CharCodeMap yields [Expert, Standard], and
		// any other encoding yields [Standard].
		if(en instanceof MacRomanEncoding)
			list.add(EncodingType.Standard);
		else if(en instanceof  CharCodeMap)
			list.add(EncodingType.Expert);
		list.add(EncodingType.Standard);
		return list;
	}

	public boolean isGlyphAvailable(int charCode, EncodingType encodingType) {
		// encodingType is not consulted; a glyph counts as available when the charset name for the
		// encoded SID has a charstring.
		int sid = fonts.get(0).getEncoding().getSID(charCode);
		return fonts.get(0).getCharStringsDict().containsKey(fonts.get(0).getCharset().getName(sid));
	}

	/**
	 * These getters cast the raw top-dict value, so an absent key returns null and a value of
	 * another type throws ClassCastException.
	 */
	public Double getUniqueID() {
		return (Double) fonts.get(0).getTopDict().get(
				FontFactory.decode(""));
	}

	public List<Double> getXUID() {
		return (List<Double>) fonts.get(0).getTopDict().get(
				FontFactory.decode(""));
	}

	public List<Double> getFontMatrix() {
		return (List<Double>) fonts.get(0).getTopDict().get(
				FontFactory.decode(""));
	}

	public Boolean isFixedPitch() {
		return (Boolean) fonts.get(0).getTopDict().get(
                FontFactory.decode(""));
	}

	public Double getItalicAngle() {
		// Unlike the getters around it, a missing value throws NullPointerException here instead
		// of returning null, because doubleValue is called on it.
		return (_Double.valueOf(((Number) fonts.get(0).getTopDict().get(""))
				.doubleValue()));
	}

	public Double getUnderlineThickness() {
		return (Double) fonts.get(0).getTopDict().get(
				FontFactory.decode(""));
	}

	public Double getUnderlinePosition() {
		return (Double) fonts.get(0).getTopDict().get(
				FormatterClosedException_.d(""));
	}

	public Double getPaintType() {
		return (Double) fonts.get(0).getTopDict().get("");
	}

	public Double getCharstringType() {
		return (Double) fonts.get(0).getTopDict().get(
				FormatterClosedException_.d(""));
	}

	public String getCopyright() {
		return (String) fonts.get(0).getTopDict().get(FontFactory.decode(""));
	}

	public String getNotice() {
		return (String) fonts.get(0).getTopDict().get(
				FormatterClosedException_.d(""));
	}

	public String getFullName() {
		return (String) fonts.get(0).getTopDict().get(
				FormatterClosedException_.d(""));
	}

	public String getFamilyName() {
		return (String) fonts.get(0).getTopDict().get(
				FormatterClosedException_.d(""));
	}

	public String getWeight() {
		return (String) fonts.get(0).getTopDict().get(FontFactory.decode(""));
	}

	public Double getStrokeWidth() {
		return (Double) fonts.get(0).getTopDict().get(
				FormatterClosedException_.d(""));
	}

	public String getVersion() {
		return (String) fonts.get(0).getTopDict().get(
				FormatterClosedException_.d(""));
	}

	public FontPropertyInfo getPropertyInfo(int propertyIndex)
			throws XFEException {
		Map<String, Object> fontInfo = new LinkedHashMap<String, Object>();
		// Private-dict entries are added second, so a key present in both dicts takes the private
		// value but keeps its top-dict position in the order.
		fontInfo.putAll(fonts.get(0).getTopDict());
		fontInfo.putAll(fonts.get(0).getPrivateDict());
		List<String> keyList = new ArrayList<String>();
		Iterator<String> it = fontInfo.keySet().iterator();
		while (it.hasNext()) {
			keyList.add((String) it.next());
		}

		// propertyIndex counts through this insertion order; an index outside the list throws
		// IndexOutOfBoundsException, and a null value fails at getClass.
		String pName = (String) keyList.get(propertyIndex);
		Object value = fontInfo.get(pName);

		FontPropertyInfo propertyInfo = new FontPropertyInfo(pName,
				value.getClass(), value, pName);

		return propertyInfo;
	}

	public int getPropertyCount() throws XFEException {
		Map<String, Object> titleFontInfo = fonts.get(0).getTopDict();

		Map<String, Object> privateFontInfo = fonts.get(0).getPrivateDict();
		// The two sizes are added as they stand, so a key present in both dicts is counted twice.
		int i = titleFontInfo.size() + privateFontInfo.size();
		return i;
	}

}
