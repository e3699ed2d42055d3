package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class Type1Handler implements IType1Font {
	/**
	 * Every forwarding method tests pfb before cidKeyed, so pfb takes precedence if a second check
	 * on another stream has left both set.
	 */
	IType1PFB pfb;
	IType1CIDKeyed cidKeyed;
	IType1AFM afm;
	IType1PFM pfm;
	private FontType fontType;
	/**
	 * The stream most recently passed to check; each probe reads from it in turn.
	 */
	private FontFileStream reader;
	/**
	 * The three paths are only handed to the probes in check; nothing in this class sets them to
	 * anything but null.
	 */
	private String afmFilePath = null;
	private String pfbFilePath = null;
	private String pfmFilePath;
	/**
	 * The loaded flags record which parser check accepted. getAscent and getFontName pick their
	 * source from them in the order AFM, PFM, PFB, CID.
	 */
	private boolean pfbLoaded;
	private boolean pfmLoaded;
	private boolean afmLoaded;
	private boolean cidLoaded;

	/**
	 * Only the PFB and CID-keyed parsers are closed here; afm and pfm are not touched.
	 */
	public void close() throws IOException {
		if (pfb != null)
			pfb.close();
		if (cidKeyed != null)
			cidKeyed.close();
	}

	/**
	 * The PFB value is preferred, then the CID-keyed one. With neither loaded the result is null,
	 * which the boxed Double return allows.
	 */
	public Double getItalicAngle() {
		return pfb != null ? pfb.getItalicAngle() : cidKeyed != null ? cidKeyed.getItalicAngle() : null;
	}

	public FontPropertyInfo getPFBPropertyInfo(int i) {
		return null;
	}

	public int getPFMPropertyCount() {
		return 0;
	}

	/**
	 * Starts with no parser, all flags false and the type set to Type1, which is the only FontType
	 * this class ever assigns.
	 */
	public Type1Handler() {
		this.pfmFilePath = null;
		this.pfbLoaded = false;
		this.pfmLoaded = false;
		this.afmLoaded = false;
		this.cidLoaded = false;
		this.fontType = FontType.Type1;
		this.pfbLoaded = false;
		this.pfmLoaded = false;
		this.afmLoaded = false;
		this.cidLoaded = false;
		this.afmFilePath = null;
		this.pfbFilePath = null;
		this.pfmFilePath = null;
	}

	/**
	 * Like the other outline and glyph queries, this tries pfb and then cidKeyed. It returns null
	 * when check accepted neither, or accepted only an AFM or PFM file.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int dpi, EncodingType encodingType) throws IOException,
			XFEException {
		if (pfb != null) {
			return pfb.getOutlineForCharcode(charCode, fontSize,
					dpi, encodingType);
		} else if (cidKeyed != null) {
			return cidKeyed.getOutlineForCharcode(charCode,
					fontSize, dpi, encodingType);
		}
		return null;
	}

	/**
	 * This needs a PFB font, because pfb is called without a null test; the same holds for the
	 * other embed-length getters, getFixedPitch, isForceBold and getGlyphNameForCharcode.
	 */
	public long getEmbedStreamLength3() {
		return pfb.getEmbedStreamLength3();
	}

	public String getFamilyName() {
		return null;
	}

	/**
	 * Each probe runs only if the earlier ones rejected the stream, so one call binds at most one
	 * parser. Example: an AFM file fails the CID and PFB probes, then afmParser accepts it,
	 * afmLoaded becomes true and afm is set. pfb and cidKeyed stay null, so outline calls return
	 * null.
	 */
	public boolean check(FontFileStream fontReader) throws IOException {
		boolean fontCheck = false;
		this.reader = fontReader;
		boolean cidKeyedPresent = false;
		List cidKeyedData = new ArrayList();
		cidKeyedData = null;
		// CID-keyed detection comes first, and readCIDData runs only after its check accepts the
		// stream.
		Type1CIDKeyedFont cidKeyedFont = new Type1CIDKeyedFont();
		cidKeyedPresent = cidKeyedFont.check(this.reader);
		if (cidKeyedPresent) {
			cidKeyedData = cidKeyedFont.readCIDData(this.reader);
			this.cidKeyed = cidKeyedFont;
			if (cidKeyed != null) {
				this.cidLoaded = true;
			}
			this.fontType = FontType.Type1;
			fontCheck = true;
		} else {
			Type1Font type1Font = new Type1Font();
			// The PFB probe receives the current flags and paths, which reflect any earlier check
			// on this handler.
			boolean type1FontPresent = type1Font.checkFontHeader(this.reader,
					this.pfbLoaded, this.pfmLoaded, this.afmLoaded,
					this.afmFilePath, this.pfbFilePath, this.pfmFilePath);
			if (type1FontPresent) {
				this.fontType = FontType.Type1;
				type1Font.readPFBData(this.reader);
				this.pfb = type1Font;
				if (pfb != null) {
					this.pfbLoaded = true;
				}
				fontCheck = true;
			} else {
				Type1AFMParser afmParser = new Type1AFMParser();
				// The result of this probe is stored, so afmLoaded reflects this call.
				this.afmLoaded = afmParser.checkFontHeader(this.reader, this.pfbLoaded, this.pfmLoaded,
						this.afmLoaded, this.afmFilePath, this.pfbFilePath,
						this.pfmFilePath);
				if (this.afmLoaded) {
					this.fontType = FontType.Type1;
					this.afm = afmParser;
					fontCheck = true;
				} else {
					Type1PFMParser pfmParser = new Type1PFMParser();
					// As with the AFM probe, the PFM result is stored, so pfmLoaded reflects this
					// call.
					this.pfmLoaded = pfmParser.checkFontHeader(this.reader, this.pfbLoaded,
							this.pfmLoaded, this.afmLoaded, this.afmFilePath,
							this.pfbFilePath, this.pfmFilePath);
					if (this.pfmLoaded) {
						this.fontType = FontType.Type1;
						this.pfm = pfmParser;
						fontCheck = true;
					}
				}
			}
		}
		return fontCheck;
	}

	/**
	 * Returns 0 when check accepted nothing. The AFM ascender is cast to int, so a fractional
	 * value such as 718.6 becomes 718.
	 */
	public int getAscent() {
		int ascent = 0;
		if (this.afmLoaded) {
			ascent = (int) this.afm.getAscender();
		} else if (this.pfmLoaded && ascent == 0) {
			ascent = this.pfm.getAscent();
		} else if (this.pfbLoaded && ascent == 0) {
			ascent = this.pfb.getAscent();
		} else if (this.cidLoaded && ascent == 0) {
			ascent = this.cidKeyed.getAscent();
		}

		return ascent;
	}

	/**
	 * Both caller-owned lists are passed to the delegate, and its int is returned unchanged. With
	 * no outline parser the lists are not handed anywhere and the result is 0.
	 */
	public int getTwoArrLists(ArrayList<Float> outlineCommands,
			ArrayList<String> coordsOfCommands, String outlineFormat)
			throws IOException, XFEException {
		if (pfb != null) {
			return pfb.getTwoArrLists(outlineCommands,
					coordsOfCommands, outlineFormat);
		} else if (cidKeyed != null) {
			return cidKeyed.getTwoArrLists(outlineCommands,
					coordsOfCommands, outlineFormat);
		}
		return 0;
	}

	public FontPropertyInfo getPropertyInfo(int i) throws XFEException {
		if (pfb != null) {
			return pfb.getPropertyInfo(i);
		} else if (cidKeyed != null) {
			return cidKeyed.getPropertyInfo(i);
		}
		return null;
	}

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		if (pfb != null) {
			return pfb.getGlyphIDNameMap();
		} else if (cidKeyed != null) {
			return cidKeyed.getGlyphIDNameMap();
		}
		return null;
	}

	public String getGlyphName(int glyphID) throws IOException, XFEException {
		if (pfb != null) {
			return pfb.getGlyphName(glyphID);
		} else if (cidKeyed != null) {
			return cidKeyed.getGlyphName(glyphID);
		}
		return null;
	}

	public String getFullName() {
		return null;
	}

	/**
	 * -1 means no outline parser is loaded. For an unknown name, the delegate's own result is
	 * passed through as is.
	 */
	public int getGlyphID(String glyphName) throws IOException {
		if (pfb != null) {
			return pfb.getGlyphID(glyphName);
		} else if (cidKeyed != null) {
			return cidKeyed.getGlyphID(glyphName);
		}
		return -1;
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float adv_x,
			int unitsPerEm, EncodingType encoding) throws IOException,
			XFEException {
		if (pfb != null) {
			return pfb.getOutlineForGlyphID(glyphID, adv_x, unitsPerEm,
					encoding);
		} else if (cidKeyed != null) {
			return cidKeyed.getOutlineForGlyphID(glyphID, adv_x,
					unitsPerEm, encoding);
		}
		return null;
	}

	/**
	 * Embedding bytes come only from the PFB parser; any other loaded kind, including CID-keyed,
	 * gets null.
	 */
	public byte[] getStreamforEmbedding(boolean isCompressed, List<String> listOfGlyphs)
			throws IOException, XFEException {
		if (pfb != null) {
			return pfb.getStreamforEmbedding(isCompressed, listOfGlyphs);
		} else if (cidKeyed != null) {

		}
		return null;
	}

	public float getAdvanceWidthX(int charCode, int fontSize) {
		return 0.0F;
	}

	public boolean isGlyphAvailable(int charCode, EncodingType encodingType)
			throws XFEException {
		if (pfb != null) {
			return pfb.isGlyphAvailable(charCode, encodingType);
		} else if (cidKeyed != null) {

			return cidKeyed.isGlyphAvailable(charCode, encodingType);
		}
		return false;
	}

	public List<EncodingType> getSupportedEncodings() {
		if (pfb != null) {
			return pfb.getSupportedEncodings();
		} else if (cidKeyed != null) {
			return cidKeyed.getSupportedEncodings();
		}
		return null;
	}

	public int[] getBBox() {
		if (pfb != null) {
			return pfb.getBBox();
		} else if (cidKeyed != null) {
			return cidKeyed.getBBox();
		}
		return null;
	}

	public Boolean getFixedPitch() {
		return pfb.getFixedPitch();
	}

	public String getPFMFilePath() {
		return null;
	}

	public int getPFBPropertyCount() {
		return 0;
	}

	/**
	 * Always Type1, whichever parser check accepted.
	 */
	public FontType getFontType() {
		return fontType;
	}

	public Font getJavaAWTFont(boolean addFontToOSFontCollection,
			boolean addFontToVMFontCollection, boolean[] resultFontAddedToOS) {
		return null;
	}

	public String getCopyright() {
		if (pfmLoaded) {
			return pfm.getCopyright();
		}
		return null;
	}

	public int getUnits_per_em() {
		if (pfb != null) {
			return pfb.getUnits_per_em();
		} else if (cidKeyed != null) {
			return cidKeyed.getUnits_per_em();
		}
		return 0;
	}

	public FontPropertyInfo getPFMPropertyInfo(int i) {
		return null;
	}

	public int getPropertyCount() throws XFEException {
		if (pfb != null) {
			return pfb.getPropertyCount();
		} else if (cidKeyed != null) {
			return cidKeyed.getPropertyCount();
		}
		return 0;
	}

	public int getAFMPropertyCount() {
		return 0;
	}

	public boolean isPFBFound() {
		return false;
	}

	/**
	 * Returns the PFM parser set by check, or null when check accepted another kind.
	 */
	public IType1PFM getPFM() {
		return this.pfm;
	}

	public String getAFMFilePath() {
		return null;
	}

	/**
	 * Unlike getAscent, this ignores afm and pfm. For a metrics-only file it returns 0 even when
	 * getAscent returns a value.
	 */
	public int getDescent() {
		if (pfb != null) {
			return pfb.getDescent();
		} else if (cidKeyed != null) {
			return cidKeyed.getDescent();
		}
		return 0;
	}

	public boolean isPFMFound() {
		return false;
	}

	public String getGlyphNameForCharcode(int charCode) throws IOException,
			XFEException {
		return pfb.getGlyphNameForCharcode(charCode);
	}

	public String getPFBFilePath() {
		return null;
	}

	public int getNumberOfGlyphs() {
		if (pfb != null) {
			return pfb.getNumberOfGlyphs();
		} else if (cidKeyed != null) {
			return cidKeyed.getNumberOfGlyphs();
		}
		return 0;
	}

	/**
	 * This tests pfbLoaded rather than pfb, so a CID-keyed font gets null here while getBBox
	 * returns its box.
	 */
	public int[] getFontBBox() {
		if (this.pfbLoaded) {
			return this.pfb.getBBox();
		}
		return null;
	}

	public boolean isForceBold() {
		return this.pfb.getForceBold();
	}

	public boolean isAFMFound() {
		return false;
	}

	/**
	 * For a PFM file the Windows name is returned as the font name. Null results when check
	 * accepted nothing.
	 */
	public String getFontName() {

		if (this.afmLoaded) {
			return this.afm.getFontName();
		} else if (this.pfmLoaded) {
			return this.pfm.getWindowsName();
		} else if (this.pfbLoaded) {
			return this.pfb.getFontName();
		} else if (this.cidLoaded) {
			return this.cidKeyed.getFontName();
		}

		return null;
	}

	public FontPropertyInfo getAFMPropertyInfo(int i) {
		return null;
	}

	public long getEmbedStreamLength1() {
		return pfb.getEmbedStreamLength1();
	}

	public long getEmbedStreamLength2() {
		return pfb.getEmbedStreamLength2();
	}

	/**
	 * Uses the same precedence as getOutlineForGlyphID; the glyph name, adv_x and unitsPerEm pass
	 * to the delegate unchanged.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float adv_x,
			int unitsPerEm, EncodingType encoding) throws IOException,
			XFEException {
		if (pfb != null) {
			return pfb.getOutlineForGlyphName(glyphName, adv_x,
					unitsPerEm, encoding);
		} else if (cidKeyed != null) {
			return cidKeyed.getOutlineForGlyphName(glyphName,
					adv_x, unitsPerEm, encoding);
		}
		return null;
	}
}
