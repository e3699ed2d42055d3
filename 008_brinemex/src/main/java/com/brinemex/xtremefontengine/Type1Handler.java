/*
 * Picks a parser for Type 1 font data and forwards font queries to it. check tries, in fixed
 * order, a CID-keyed reader, a PFB parser, an AFM parser and a PFM parser on the same
 * CffDataInput. It stops at the first one that accepts the data and stores that parser in the
 * matching field, together with its has flag. Most getters then forward to pfbFont if it is set,
 * else to cidKeyedFont, and otherwise fall back to 0, -1 or null; getAscent and getFontName
 * instead test the flags, AFM first. check must run before any getter, because several getters
 * call pfbFont without a null test.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Common handler for Type 1 fonts. The data is checked as CID-keyed, PFB, AFM
 * and PFM in turn, and calls are delegated to whichever parser recognised it.
 */
class Type1Handler implements IType1Font {

	/**
	 * Set only when the PFM parser accepts the data. It is read by getAscent, getCopyright and
	 * getFontName, and returned by getPFM.
	 */
	IType1PFM pfmFont;
	/**
	 * Set only by the PFB branch of check. Most getters try it before cidKeyedFont.
	 */
	IType1PFB pfbFont;
	private CffDataInput fontReader;

	/**
	 * The path of the pfb file
	 */
	private String pfbPath = null;
	/**
	 * The path of the afm file
	 */
	private String afmPath = null;
	/**
	 * The path of the pfm file
	 */
	private String pfmPath = null;
	/**
	 * If the pfb file is read then this value is set to true
	 */
	private boolean hasPFB = false;
	/**
	 * If the pfm file is read then this value is set to true
	 */
	private boolean hasPFM = false;

	/**
	 * If the afm file is read then this value is set to true
	 */
	private boolean hasAFM = false;
	IType1AFM afmFont;
	private boolean hasCIDKeyed = false;
	/**
	 * Holds the CffFontReader itself when that reader accepts the data. It is the fallback target
	 * whenever pfbFont is null.
	 */
	IType1CIDKeyed cidKeyedFont;

	/**
	 * The type of the font
	 */
	private FontType fontType = FontType.Type1;

	/**
	 * Resets the same flags and paths that the field initializers already set, so a new handler
	 * starts with no parser chosen.
	 */
	public Type1Handler() {

		hasPFB = false;
		hasPFM = false;
		hasAFM = false;
		hasCIDKeyed = false;

		pfbPath = null;
		afmPath = null;
		pfmPath = null;
	}

	public long getEmbedStreamLength1() {
		return pfbFont.getEmbedStreamLength1();
	}

	/**
	 * Returns true as soon as one parser accepts the data, and later parsers are never tried. A
	 * single call on a new handler therefore fills at most one of the four font fields.
	 */
	public boolean check(CffDataInput fontReader) throws IOException {
		this.fontReader = fontReader;
		boolean result = false;
		List cidData = new ArrayList();
		cidData = null;

		CffFontReader cffReader = new CffFontReader();
		// The assignment inside the condition stores the CID reader's answer in result.
		if (result = cffReader.check(this.fontReader)) {

			cidData = cffReader.readCIDData(this.fontReader);
			cidKeyedFont = cffReader;
			if (cidKeyedFont != null)
				hasCIDKeyed = true;
			// Every accepting branch sets fontType to Type1, the value the field already starts
			// with, so getFontType never reports any other type.
			fontType = FontType.Type1;
			return true;
		}

		Type1FontParser type1Parser = new Type1FontParser();

		// The flags and paths are passed by value, so the parser cannot change this handler's
		// fields through them. hasPFB is set here only after the parser accepts.
		if (result = type1Parser.checkPfbHeader(this.fontReader, hasPFB,
				hasPFM, hasAFM, pfbPath, afmPath, pfmPath)) {
			fontType = FontType.Type1;
			// The PFB data is read before pfbFont is assigned, so later getters see a parsed font.
			type1Parser.readPFBData(this.fontReader);
			pfbFont = type1Parser;
			if (pfbFont != null)
				hasPFB = true;
			return true;
		}

		AfmParser afmParser = new AfmParser();

		// hasAFM takes the parser's answer directly, so a rejection leaves it false.
		hasAFM = afmParser.checkAfmHeader(this.fontReader, hasPFB, hasPFM, hasAFM,
				pfbPath, afmPath, pfmPath);

		if (hasAFM) {
			fontType = FontType.Type1;
			afmFont = afmParser;
			return true;
		}

		Type1PFMParser pfmParser = new Type1PFMParser();

		hasPFM = pfmParser.checkPfmHeader(this.fontReader, hasPFB, hasPFM,
				hasAFM, pfbPath, afmPath, pfmPath);

		if (hasPFM) {
			fontType = FontType.Type1;
			pfmFont = pfmParser;
			return true;
		}
		// Reached only when all four parsers have rejected the data, so result still holds the
		// false from the PFB check.
		return result;
	}

	public int getAFMPropertyCount() {
		return 0;
	}

	public byte[] getStreamforEmbedding(boolean embeddedType,
			List<String> listOfGlyphs) throws IOException, XFEException {
		// Only a PFB font yields a stream. CID-keyed data, and the case where no parser was
		// chosen, both end with null.
		if (pfbFont != null)

			return pfbFont.getStreamforEmbedding(embeddedType, listOfGlyphs);
		else if (cidKeyedFont != null) {

		}
		return null;
	}

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		if (pfbFont != null)
			return pfbFont.getGlyphIDNameMap();
		else if (cidKeyedFont != null)
			return cidKeyedFont.getGlyphIDNameMap();
		return null;
	}

	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
			ArrayList<String> arrListCommands, String character)
			throws IOException, XFEException {
		// Fills the two caller-supplied lists through the chosen delegate and returns that
		// delegate's int result. Returns 0 when neither a PFB nor a CID parser was chosen.
		if (null != pfbFont) {
			return pfbFont.getTwoArrLists(arrListCoordinates, arrListCommands,
					character);
		} else if (cidKeyedFont != null) {
			return cidKeyedFont.getTwoArrLists(arrListCoordinates,
					arrListCommands, character);
		}
		return 0x00;
	}

	public float getAdvanceWidthX(int gid, int fontSize) {
		return 0.0f;
	}

	/**
	 * Tests the flags rather than the fields, in the order AFM, PFM, PFB, CID. result is still 0
	 * inside each branch, so every inner test passes. An AFM ascender of 718.9 is cast to 718,
	 * truncating toward zero. With no flag set the method returns 0.
	 */
	public int getAscent() {
		int result = 0;
		if (hasAFM) {
			return result = (int) (afmFont.getAscender());
		} else if (hasPFM) {
			if (result == 0) {
				return result = pfmFont.getAscent();
			}
		} else if (hasPFB) {
			if (result == 0) {
				return result = pfbFont.getAscent();
			}
		} else if (hasCIDKeyed) {
			if (result == 0) {
				return result = cidKeyedFont.getAscent();
			}
		}
		return result;
	}

	public int getNumberOfGlyphs() {
		if (pfbFont != null)
			return pfbFont.getNumberOfGlyphs();
		else if (cidKeyedFont != null)
			return cidKeyedFont.getNumberOfGlyphs();
		else
			return 0;
	}

	/**
	 * Uses two separate tests rather than else-if, so both delegates are closed if both were set.
	 */
	public void close() throws IOException {
		if (pfbFont != null)
			pfbFont.close();
		if (cidKeyedFont != null)
			cidKeyedFont.close();

	}

	public int getUnits_per_em() {
		if (pfbFont != null)
			return pfbFont.getUnits_per_em();
		else if (cidKeyedFont != null)
			return cidKeyedFont.getUnits_per_em();
		else
			return 0;
	}

	/**
	 * Needs pfbFont to have been set by check. Unlike most getters, it has no CID fallback.
	 */
	public Boolean getFixedPitch() {
		return pfbFont.getFixedPitch();
	}

	public boolean isForceBold() {
		return pfbFont.getForceBold();
	}

	public FontType getFontType() {
		return this.fontType;
	}

	public List<EncodingType> getSupportedEncodings() {
		if (pfbFont != null)
			return pfbFont.getSupportedEncodings();
		else if (cidKeyedFont != null)
			return cidKeyedFont.getSupportedEncodings();
		else
			return null;
	}

	public int getGlyphID(String glyphName) throws IOException {
		if (pfbFont != null)
			return pfbFont.getGlyphID(glyphName);
		else if (cidKeyedFont != null)
			return cidKeyedFont.getGlyphID(glyphName);
		else
			return -1;
	}

	public String getGlyphName(int glyphId) throws IOException, XFEException {
		if (pfbFont != null)
			return pfbFont.getGlyphName(glyphId);
		else if (cidKeyedFont != null)
			return cidKeyedFont.getGlyphName(glyphId);
		else
			return null;
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {
		if (pfbFont != null)
			return pfbFont.getOutlineForGlyphID(glyphID, fontSize, dpi,
					encoding);
		else if (cidKeyedFont != null)
			return cidKeyedFont.getOutlineForGlyphID(glyphID, fontSize,
					dpi, encoding);
		else
			return null;
	}

	public GeneralPath getOutlineForGlyphName(String glyphName,
			float fontSize, int dpi, EncodingType encoding)
			throws IOException, XFEException {
		if (pfbFont != null)
			return pfbFont.getOutlineForGlyphName(glyphName, fontSize,
					dpi, encoding);
		else if (cidKeyedFont != null)
			return cidKeyedFont.getOutlineForGlyphName(glyphName, fontSize,
					dpi, encoding);
		else
			return null;
	}

	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {
		if (pfbFont != null)
			return pfbFont.getOutlineForCharcode(charCode, fontSize,
					dpi, encoding);
		else if (cidKeyedFont != null)
			return cidKeyedFont.getOutlineForCharcode(charCode, fontSize,
					dpi, encoding);
		else
			return null;
	}

	public long getEmbedStreamLength2() {
		return pfbFont.getEmbedStreamLength2();
	}

	public long getEmbedStreamLength3() {
		return pfbFont.getEmbedStreamLength3();
	}

	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment,
			boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS) {
		return null;
	}

	public int getPFMPropertyCount() {
		return 0;
	}

	public int getDescent() {
		if (pfbFont != null)
			return pfbFont.getDescent();
		else if (cidKeyedFont != null)
			return cidKeyedFont.getDescent();
		return 0;
	}

	/**
	 * Uses hasPFB rather than a null test, and unlike getBBox it has no CID fallback.
	 */
	public int[] getFontBBox() {
		if (hasPFB)
			return pfbFont.getBBox();
		return null;
	}

	public String getFullName() {
		return null;
	}

	public String getGlyphNameForCharcode(int charcode) throws IOException,
			XFEException {
		return pfbFont.getGlyphNameForCharcode(charcode);
	}

	public Double getItalicAngle() {
		// Returns the PFB angle, else the CID angle, else null, which the Double return type
		// allows.
		return pfbFont != null ? pfbFont.getItalicAngle() : cidKeyedFont != null ? cidKeyedFont.getItalicAngle() : null;
	}

	public FontPropertyInfo getPFMPropertyInfo(int index) {
		return null;
	}

	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		if (pfbFont != null)
			return pfbFont.getPropertyInfo(index);
		else if (cidKeyedFont != null)
			return cidKeyedFont.getPropertyInfo(index);
		else
			return null;
	}

	public int getPropertyCount() throws XFEException {
		if (pfbFont != null)
			return pfbFont.getPropertyCount();
		else if (cidKeyedFont != null)
			return cidKeyedFont.getPropertyCount();
		else
			return 0;
	}

	public String getPFBFilePath() {
		return null;
	}

	public String getAFMFilePath() {
		return null;
	}

	public String getPFMFilePath() {
		return null;
	}

	public boolean isPFBFound() {
		return false;
	}

	public boolean isAFMFound() {
		return false;
	}

	public boolean isPFMFound() {
		return false;
	}

	public int getPFBPropertyCount() {
		return 0;
	}

	public FontPropertyInfo getPFBPropertyInfo(int index) {
		return null;
	}

	public FontPropertyInfo getAFMPropertyInfo(int index) {
		return null;
	}

	public String getFamilyName() {
		return null;
	}

	public int[] getBBox() {
		if (pfbFont != null)
			return pfbFont.getBBox();
		else if (cidKeyedFont != null)
			return cidKeyedFont.getBBox();
		else
			return null;
	}

	public String getCopyright() {
		if (hasPFM)
			return pfmFont.getCopyright();

		return null;

	}

	/**
	 * AFM takes precedence over PFM, PFB and CID, in that order. When PFM is chosen, the Windows
	 * name is returned.
	 */
	public String getFontName() {
		if (hasAFM)
			return afmFont.getFontName();
		else if (hasPFM)
			return pfmFont.getWindowsName();
		else if (hasPFB)
			return pfbFont.getFontName();
		else if (hasCIDKeyed)
			return cidKeyedFont.getFontName();
		else
			return null;
	}

	public IType1PFM getPFM() {
		return pfmFont;
	}
}
