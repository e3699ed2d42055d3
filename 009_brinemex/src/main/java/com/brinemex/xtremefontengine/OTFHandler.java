/*
 * Reads an OpenType font by parsing its table directory here and passing metrics, names and most
 * lookups through to TrueTypeHandler, while glyph outlines and the glyph-name map come from a
 * CFFHandler. check compares the four-byte sfnt tag at the given offset, records each directory
 * entry in tableDirectory2, and if at least one of four expected tags is present, registers the
 * stream with setGtsr and calls loadTables. loadTables walks the superclass's table-name list and
 * sends each matching entry to a reader method; the CFF entry builds cffHandler from that table's
 * bytes. The outline methods and getGlyphIDNameMap therefore need a successful check that reached
 * a CFF entry first.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * Handles an OpenType font file.
 */

public class OTFHandler extends TrueTypeHandler{

	/**
	 * Source of outlines and glyph names. It is assigned only in loadCffTable, so it stays null
	 * until check has run loadTables over a directory with a CFF entry, and getGlyphIDNameMap and
	 * the three getOutlineFor methods all depend on it.
	 */
	private CFFHandler cffHandler;
	
	/**
	 * Directory built by check: the header counts plus one TableRecord per entry in file order.
	 * loadTables reads its entries from here, not from the superclass's getTableDirectory.
	 */
	private TableDirectory tableDirectory2;
	/**
	 * Stream given to the last check call, kept so loadCffTable can seek back into it for the CFF
	 * bytes after check has also handed it to the superclass through setGtsr.
	 */
	private CffInputStream reader2;

	/**
	 * This getter and most of the accessors below add no behavior: each forwards its arguments and
	 * result unchanged to TrueTypeHandler.
	 */
	public int getWeightClass() {
		return super.getWeightClass();
	}

	public short getUnderlinePosition() {
		return super.getUnderlinePosition();
	}

	public List getSupportedEncodings() {
		return super.getSupportedEncodings();
	}

	public int getTableCount() {
		return super.getTableCount();
	}

	public int getMaxStackElements() {
		return super.getMaxStackElements();
	}

	public short getHorizontalDescent() {
		return super.getHorizontalDescent();
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		super.setYMaxExtent(yMaxExtent);
	}

	public void setFontSubFamilyName(String fontSubFamilyName)
			throws XFEException {
		super.setFontSubFamilyName(fontSubFamilyName);
	}

	public void setHorizontalDescent(short horizontalDescent)
			throws XFEException {
		super.setHorizontalDescent(horizontalDescent);
	}

	public boolean isGlyphAvailable(int id, EncodingType type)
			throws XFEException {
		return super.isGlyphAvailable(id, type);
	}

	public long getFixedPitch() {
		return super.getFixedPitch();
	}

	public String getVendorURL() {
		return super.getVendorURL();
	}

	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		super.setLicenseInfoURL(licenseInfoURL);
	}

	public short getSubscriptXSize() {
		return super.getSubscriptXSize();
	}

	public String getTrademark() {
		return super.getTrademark();
	}

	public short getStrikeoutSize() {
		return super.getStrikeoutSize();
	}

	public void setFontType(FontType fontType) throws XFEException {
		super.setFontType(fontType);
	}

	public void setDesigner(String designer) throws XFEException {
		super.setDesigner(designer);
	}

	public int getTypoLineGap() {
		return super.getTypoLineGap();
	}

	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
		super.setSubscriptYOffset(subscriptYOffset);
	}

	public int getAscent() {
		return super.getAscent();
	}

	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {
		super.setStrikeoutPosition(strikeoutPosition);
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
			throws XFEException {
		super.setMaxSizeOfInstructions(maxSizeOfInstructions);
	}

	public void setMaxStorage(int maxStorage) throws XFEException {
		super.setMaxStorage(maxStorage);
	}

	public long getMinMemType42() {
		return super.getMinMemType42();
	}

	public short getStrikeoutPosition() {
		return super.getStrikeoutPosition();
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {
		super.setVerticalCaretSlopeRun(verticalCaretSlopeRun);
	}

	public int getPropertyCount() throws XFEException {
		return super.getPropertyCount();
	}

	public short getVerticalDescent() {
		return super.getVerticalDescent();
	}

	public float getAdvanceWidthX(int glyphIndex, int gValue) {
		return super.getAdvanceWidthX(glyphIndex, gValue);
	}

	public String getPreferredFamily() {
		return super.getPreferredFamily();
	}

	public long getMinMemType1() {
		return super.getMinMemType1();
	}

	public String getLicenseDescription() {
		return super.getLicenseDescription();
	}

	public String getVersion() {
		return super.getVersion();
	}

	public void setSampleText(String sampleText) throws XFEException {
		super.setSampleText(sampleText);
	}

	/**
	 * The map comes from the CFF data rather than the superclass, so it needs cffHandler set by an
	 * earlier successful check.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		return cffHandler.getGlyphIDNameMap();
	}

	/**
	 * Copies the CFF table into memory and gives it to a new CFFHandler. The bounds test rejects a
	 * negative offset or length, an offset past the end, and a length that runs past the end;
	 * comparing tableLength against streamLength - tableOffset instead of adding the two keeps the
	 * sum from overflowing a long. Example: for a 1000-byte stream and offset 900, lengths up to
	 * 100 pass and 101 throws IOException.
	 */
	private void loadCffTable(long tableLength, long tableOffset)
			throws IOException {
		long streamLength = reader2.length();
		if (tableOffset < 0 || tableLength < 0 || tableOffset > streamLength
				|| tableLength > streamLength - tableOffset) {
			throw new IOException("CFF table lies outside the font data");
		}
		// The seek is absolute within the stream, so the offset from the directory entry is used
		// as a position from its start.
		reader2.seek(tableOffset);
		byte[] cff_bytes = reader2.readBytes((int) tableLength);
		ByteArrayReader byte_array_reader = new ByteArrayReader(cff_bytes);

		// Each call replaces any earlier handler, so if loadTables reaches a CFF entry more than
		// once, the handler built last is the one the outline methods use.
		cffHandler = new CFFHandler();
		Boolean cffCheck = cffHandler.check(byte_array_reader);

	}

	public short getSubscriptYOffset() {
		return super.getSubscriptYOffset();
	}

	/**
	 * Character-code lookup goes to the superclass tables, unlike getOutlineForCharcode, which
	 * resolves the code inside CFFHandler.
	 */
	public int getGlyphID(int charCode, EncodingType encodingLocal)
			throws XFEException {
		return super.getGlyphID(charCode, encodingLocal);
	}

	public void setHorizontalCaretSlopeRise() throws XFEException {
		super.setHorizontalCaretSlopeRise();
	}

	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		super.setLastCharIndex(lastCharIndex);
	}

	public void setMaxMemType1(long maxMemType1) throws XFEException {
		super.setMaxMemType1(maxMemType1);
	}

	public int getMaxContours() {
		return super.getMaxContours();
	}

	public void setMaxPoints(int maxPoints) throws XFEException {
		super.setMaxPoints(maxPoints);
	}

	public String getFontSubFamilyName() {
		return super.getFontSubFamilyName();
	}

	public int getMaxSizeOfInstructions() {
		return super.getMaxSizeOfInstructions();
	}

	public void setBBox_yMin(short yMin) throws XFEException {
		super.setBBox_yMin(yMin);
	}

	public void setMaxZones(int maxZones) throws XFEException {
		super.setMaxZones(maxZones);
	}

	public void setTypoAscender(int typoAscender) throws XFEException {
		super.setTypoAscender(typoAscender);
	}

	public short getMinTopSideBearing() {
		return super.getMinTopSideBearing();
	}

	public String getLicenseInfoURL() {
		return super.getLicenseInfoURL();
	}

	public int getTypoAscender() {
		return super.getTypoAscender();
	}

	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		super.setMaxFunctionDefs(maxFunctionDefs);
	}

	public void setType(short type) throws XFEException {
		super.setType(type);
	}

	public void setTrademark(String trademark) throws XFEException {
		super.setTrademark(trademark);
	}

	public short getSubscriptXOffset() {
		return super.getSubscriptXOffset();
	}

	public GlyphData getGlyphInfo(int glCode) {
		return super.getGlyphInfo(glCode);
	}

	public GlyphData getShapeForGlyphIndex(int glyphIndex, float size, int dpi)
			throws IOException, XFEException {
		return super.getShapeForGlyphIndex(glyphIndex, size, dpi);
	}

	public void setFixedPitch(long fixedPitch) throws XFEException {
		super.setFixedPitch(fixedPitch);
	}

	public void setMaxComponentDepth(int maxComponentDepth)
			throws XFEException {
		super.setMaxComponentDepth(maxComponentDepth);
	}

	public short getHorizontalLineGap() {
		return super.getHorizontalLineGap();
	}

	/**
	 * Name-to-ID lookup also stays with the superclass, while getOutlineForGlyphName resolves
	 * names through CFFHandler.
	 */
	public int getGlyphID(String glyphName) {
		return super.getGlyphID(glyphName);
	}

	public short getSubscriptYSize() {
		return super.getSubscriptYSize();
	}

	public void setAdvanceHeightMax(short advanceHeightMax)
			throws XFEException {
		super.setAdvanceHeightMax(advanceHeightMax);
	}

	public int getWidthClass() {
		return super.getWidthClass();
	}

	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		super.setAvgCharWidth(avgCharWidth);
	}

	public int getTypoDescender() {
		return super.getTypoDescender();
	}

	/**
	 * The glyph name, size, dpi and encoding are passed unchanged to cffHandler, which builds the
	 * path from the CFF data.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float size,
			int dpi, EncodingType encoding) throws IOException, XFEException {
		return cffHandler.getOutlineForGlyphName(glyphName, size, dpi,
				encoding);
	}

	@SuppressWarnings("unchecked")
	public TreeMap getGlyphIdDict(EncodingType encodingType) {
		return super.getGlyphIdDict(encodingType);
	}

	public short getSuperscriptYSize() {
		return super.getSuperscriptYSize();
	}

	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		super.setLicenseDescription(licenseDescription);
	}

	public int getMaxComponentElements() {
		return super.getMaxComponentElements();
	}

	public void setVerticalCaretOffset(short verticalCaretOffset)
			throws XFEException {
		super.setVerticalCaretOffset(verticalCaretOffset);
	}

	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException {
		super.setCompatibleFullName(compatibleFullName);
	}

	public void setWinAscent(int winAscent) throws XFEException {
		super.setWinAscent(winAscent);
	}

	public void setBBox(int[] bBox) throws XFEException {
		super.setBBox(bBox);
	}

	/**
	 * Returns the typeOfFont field directly instead of calling the superclass getter. The
	 * constructor sets it to OTF, and a passing check sets it to OTF again.
	 */
	public FontType getFontType() {
		return typeOfFont;
	}

	public int getMaxPoints() {
		return super.getMaxPoints();
	}

	public short getBBox_xMax() {
		return super.getBBox_xMax();
	}

	public short getSuperscriptXSize() {
		return super.getSuperscriptXSize();
	}

	/**
	 * The character code is resolved against the CFF data with the caller's encoding, not through
	 * this class's getGlyphID.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float size,
			int dpi, EncodingType encodingLocal) throws IOException,
			XFEException {
		return cffHandler.getOutlineForCharcode(charCode, size, dpi,
				encodingLocal);
	}

	public void setDesignerURL(String designerURL) throws XFEException {
		super.setDesignerURL(designerURL);
	}

	public int getMaxZones() {
		return super.getMaxZones();
	}

	public void setMinMemType1(long minMemType1) throws XFEException {
		super.setMinMemType1(minMemType1);
	}

	public String getCopyrightNotice() {
		return super.getCopyrightNotice();
	}

	public Font getJavaAWTFont(boolean fakeBold, boolean fakeItalic,
			boolean[] fontValidity) throws XFEException, IOException {
		return super.getJavaAWTFont(fakeBold, fakeItalic, fontValidity);
	}

	public void setSuperscriptXSize(short superscriptXSize)
			throws XFEException {
		super.setSuperscriptXSize(superscriptXSize);
	}

	public int getMaxCompositePoints() {
		return super.getMaxCompositePoints();
	}

	public String getDescription() {
		return super.getDescription();
	}

	public short getAdvanceWidthMax() {
		return super.getAdvanceWidthMax();
	}

	public void setFullFontName(String fullFontName) throws XFEException {
		super.setFullFontName(fullFontName);
	}

	public void setWeightClass(int weightClass) throws XFEException {
		super.setWeightClass(weightClass);
	}

	public double getItalicAngle() {
		return super.getItalicAngle();
	}

	public int getDescent() {
		return super.getDescent();
	}

	public String getSampleText() {
		return super.getSampleText();
	}

	public int getLastCharIndex() {
		return super.getLastCharIndex();
	}

	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise)
			throws XFEException {
		super.setVerticalCaretSlopeRise(verticalCaretSlopeRise);
	}

	/**
	 * Unlike the other setters, this one returns a short, which is whatever the superclass setter
	 * returns.
	 */
	public short setSuperscriptYSize(short superscriptYSize)
			throws XFEException {
		return super.setSuperscriptYSize(superscriptYSize);
	}

	public void setPreferredFamily(String preferredFamily)
			throws XFEException {
		super.setPreferredFamily(preferredFamily);
	}

	public String getFontFamilyName() {
		return super.getFontFamilyName();
	}

	public short getVerticalCaretSlopeRun() {
		return super.getVerticalCaretSlopeRun();
	}

	public void setFontFamilyName(String fontFamilyName)
			throws XFEException {
		super.setFontFamilyName(fontFamilyName);
	}

	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		super.setNumberOfGlyphs(numberOfGlyphs);
	}

	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {
		super.setMinRightSideBearing(minRightSideBearing);
	}

	public void setMinBottomSideBearing(short minBottomSideBearing)
			throws XFEException {
		super.setMinBottomSideBearing(minBottomSideBearing);
	}

	public void setBBox_yMax(short yMax) throws XFEException {
		super.setBBox_yMax(yMax);
	}

	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		return super.getPropertyInfo(index);
	}

	public String[] getAvailableTables() {
		return super.getAvailableTables();
	}

	/**
	 * check calls this with its own stream once the tags match and before loadTables, so the
	 * superclass is given the stream that loadCffTable also reads.
	 */
	public void setGtsr(CffInputStream gtStReader) {
		super.setGtsr(gtStReader);
	}

	public String getDesignerURL() {
		return super.getDesignerURL();
	}

	public short getAvgCharWidth() {
		return super.getAvgCharWidth();
	}

	public short getAdvanceHeightMax() {
		return super.getAdvanceHeightMax();
	}

	public long getMaxMemType42() {
		return super.getMaxMemType42();
	}

	public int getMaxComponentDepth() {
		return super.getMaxComponentDepth();
	}

	/**
	 * Only the superclass close runs. When check succeeded, reader2 is the object that was passed
	 * to setGtsr.
	 */
	public void close() throws IOException {
		super.close();
	}

	public void setMinMemType42(long minMemType42) throws XFEException {
		super.setMinMemType42(minMemType42);
	}

	public int getWinAscent() {
		return super.getWinAscent();
	}

	/**
	 * Treats the font as starting at byte 0 of the stream, as for a standalone font file.
	 */
	public boolean check(CffInputStream gtStReader) throws IOException {
		return check(gtStReader, 0);
	}

	public void setManufacturer(String manufacturer) throws XFEException {
		super.setManufacturer(manufacturer);
	}

	public void setMaxContours(int maxContours) throws XFEException {
		super.setMaxContours(maxContours);
	}

	public void setMaxTwilightPoints(int maxTwilightPoints)
			throws XFEException {
		super.setMaxTwilightPoints(maxTwilightPoints);
	}

	public String getPreferredSubFamily() {
		return super.getPreferredSubFamily();
	}

	public short getSuperscriptYOffset() {
		return super.getSuperscriptYOffset();
	}

	public String[] getTableNameArray() {
		return super.getTableNameArray();
	}

	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {
		super.setPreferredSubFamily(preferredSubFamily);
	}

	public void setMinTopSideBearing(short minTopSideBearing)
			throws XFEException {
		super.setMinTopSideBearing(minTopSideBearing);
	}

	public void setUnits_per_em(int units_per_em) throws XFEException {
		super.setUnits_per_em(units_per_em);
	}

	public int getNumberOfGlyphs() {
		return super.getNumberOfGlyphs();
	}

	public void setUnderlinePosition(short st) throws XFEException {
		super.setUnderlinePosition(st);
	}

	public String getGlyphName(int gValue) {
		return super.getGlyphName(gValue);
	}

	public void setVendorURL(String vendorURL) throws XFEException {
		super.setVendorURL(vendorURL);
	}

	public int getUnits_per_em() {
		return super.getUnits_per_em();
	}

	public CffInputStream getGtsr() {
		return super.getGtsr();
	}

	public void setDescription(String description) throws XFEException {
		super.setDescription(description);
	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {
		super.setUniqueFontIdentifier(uniqueFontIdentifier);
	}

	/**
	 * The glyph ID goes straight to cffHandler; the superclass's getShapeForGlyphIndex is a
	 * separate path that does not use the CFF data.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float size, int dpi,
			EncodingType encoding) throws IOException, XFEException {
		return cffHandler.getOutlineForGlyphID(glyphID, size, dpi, encoding);
	}

	public void setTableCount(int tableCount) throws XFEException {
		super.setTableCount(tableCount);
	}

	public void setCopyrightNotice(String copyrightNotice)
			throws XFEException {
		super.setCopyrightNotice(copyrightNotice);
	}

	public void setMaxComponentElements(int maxComponentElements)
			throws XFEException {
		super.setMaxComponentElements(maxComponentElements);
	}

	public short getVerticalAscent() {
		return super.getVerticalAscent();
	}

	public short getBBox_xMin() {
		return super.getBBox_xMin();
	}

	/**
	 * Marks the type as OTF at construction, so getFontType reports OTF even if check is never
	 * called or returns false.
	 */
	public OTFHandler() {
		typeOfFont = FontType.OTF;
	}

	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		super.setUnderlineThickness(underlineThickness);
	}

	public void setWidthClass(int widthClass) throws XFEException {
		super.setWidthClass(widthClass);
	}

	public short getSuperscriptXOffset() {
		return super.getSuperscriptXOffset();
	}

	public long getMaxMemType1() {
		return super.getMaxMemType1();
	}

	public short getBBox_yMin() {
		return super.getBBox_yMin();
	}

	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		super.setSubscriptXSize(subscriptXSize);
	}

	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {
		super.setMinLeftSideBearing(minLeftSideBearing);
	}

	public void setVerticalLineGap(short verticalLineGap)
			throws XFEException {
		super.setVerticalLineGap(verticalLineGap);
	}

	public short getVerticalLineGap() {
		return super.getVerticalLineGap();
	}

	public short getVerticalCaretOffset() {
		return super.getVerticalCaretOffset();
	}

	public void setVerticalDescent(short verticalDescent)
			throws XFEException {
		super.setVerticalDescent(verticalDescent);
	}

	public short getVerticalCaretSlopeRise() {
		return super.getVerticalCaretSlopeRise();
	}

	public void setBBox_xMax(short xMax) throws XFEException {
		super.setBBox_xMax(xMax);
	}

	public int getMaxStorage() {
		return super.getMaxStorage();
	}

	public int getWinDescent() {
		return super.getWinDescent();
	}

	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {
		super.setSuperscriptYOffset(superscriptYOffset);
	}

	public void setTypoDescender(int typoDescender) throws XFEException {
		super.setTypoDescender(typoDescender);
	}

	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException {
		super.setMaxCompositeContours(maxCompositeContours);
	}

	public short getUnderlineThickness() {
		return super.getUnderlineThickness();
	}

	public void setAdvanceWidthMax(short advanceWidthMax)
			throws XFEException {
		super.setAdvanceWidthMax(advanceWidthMax);
	}

	public void setVersion(String version) throws XFEException {
		super.setVersion(version);
	}

	public int getFirstCharIndex() {
		return super.getFirstCharIndex();
	}

	public void setTypoLineGap(int typoLineGap) throws XFEException {
		super.setTypoLineGap(typoLineGap);
	}

	public short getHorizontalCaretSlopeRise() {
		return super.getHorizontalCaretSlopeRise();
	}

	public void setAvailableTables(String[] availableTables)
			throws XFEException {
		super.setAvailableTables(availableTables);
	}

	public void setSubscriptXOffset(short subscriptXOffset)
			throws XFEException {
		super.setSubscriptXOffset(subscriptXOffset);
	}

	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		super.setSuperscriptXOffset(superscriptXOffset);
	}

	/**
	 * The subset flag and glyph index list go unchanged to the superclass, which produces the
	 * bytes.
	 */
	public byte[] getStreamforEmbedding(boolean isSubset,
			List subdlyphIndexList) throws IOException, XFEException {
		return super.getStreamforEmbedding(isSubset, subdlyphIndexList);
	}

	public short getYMaxExtent() {
		return super.getYMaxExtent();
	}

	public String getPostscriptName() {
		return super.getPostscriptName();
	}

	public short getHorizontalAscent() {
		return super.getHorizontalAscent();
	}

	public short getBBox_yMax() {
		return super.getBBox_yMax();
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {
		super.setMaxMemType42(maxMemType42);
	}

	public short getMinRightSideBearing() {
		return super.getMinRightSideBearing();
	}

	public void setVerticalAscent(short verticalAscent) throws XFEException {
		super.setVerticalAscent(verticalAscent);
	}

	public void setHorizontalAscent(short horizontalAscent)
			throws XFEException {
		super.setHorizontalAscent(horizontalAscent);
	}

	public void setWinDescent(int winDescent) throws XFEException {
		super.setWinDescent(winDescent);
	}

	public int getMaxTwilightPoints() {
		return super.getMaxTwilightPoints();
	}

	public short getType() {
		return super.getType();
	}

	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException {
		super.setMaxCompositePoints(maxCompositePoints);
	}

	public String getManufacturer() {
		return super.getManufacturer();
	}

	public void setHorizontalLineGap(short horizontalLineGap)
			throws XFEException {
		super.setHorizontalLineGap(horizontalLineGap);
	}

	/**
	 * Returns true only when the four-byte version tag matches and at least one of four table tags
	 * is in the directory; on true it also loads every table. A zero-length stream or a tag
	 * mismatch returns false, but reader2 and tableOffset keep the new values. On a mismatch,
	 * tableDirectory2 is left as a fresh, empty directory.
	 */
	public boolean check(CffInputStream gtStReader, long tableOffset)
			throws IOException {
		boolean check = false;

		// This is stored in the inherited tableOffset field, which keeps the value after the call
		// whether or not the check passes.
		this.tableOffset = tableOffset;

		reader2 = null;
		this.reader2 = gtStReader;
		byte[] bytes = null;
		// The buffer is the size of the whole stream; when the stream is empty the block is
		// skipped and check stays false.
		bytes = new byte[(int) reader2.length()];
		if (bytes != null && bytes.length > 0) {

			// Reading the whole stream moves its position, so the seek that follows must come
			// after this read to return to the header start.
			reader2.read(bytes, 0, bytes.length);

			reader2.seek(this.tableOffset);

			this.tableDirectory2 = new TableDirectory();

			// The first four header bytes, decoded with the platform charset, are compared with a
			// decoded constant; on a mismatch the method returns before any count is read.
			byte[] sfntVersion = reader2.readBytes(4);

			if (new String(sfntVersion).equals(FontPropertyInfo
					.decodeString(""))) {
				// The version is stored as the constant 2.0F, not parsed from the four bytes.
				this.tableDirectory2.sfntVersion = 2.0F;
			} else {
				return false;
			}

			// Four unsigned 16-bit fields follow the tag in this order, and numTables sets the
			// loop count below.
			this.tableDirectory2.setNumTables(reader2.readUnsignedShort());
			this.tableDirectory2.setSearchRange(reader2.readUnsignedShort());
			this.tableDirectory2
					.setEntrySelector(reader2.readUnsignedShort());
			this.tableDirectory2.setRangeShift(reader2.readUnsignedShort());

			String str;
			TableRecord entry;
			// One tag buffer is reused for every record; each pass makes a new String from it, so
			// the stored tags do not share the array.
			byte[] tag = new byte[4];
			// Each record is 16 bytes: a 4-byte tag, then checksum, offset and length as unsigned
			// 32-bit values. Example: numTables 10 reads 160 bytes after the 12-byte header.
			for (int i = 0; i < this.tableDirectory2.getNumTables(); i++) {
				reader2.read(tag, 0, tag.length);
				str = new String(tag);
				entry = new TableRecord();
				entry.setTag(str);
				entry.setCheckSum(reader2.readUnsignedInt());
				entry.setOffset(reader2.readUnsignedInt());
				entry.setLength(reader2.readUnsignedInt());
				this.tableDirectory2.getTableEntries().add(entry);
			}

			TableRecord firstTagEntry = null;
			TableRecord secondTagEntry = null;
			TableRecord thirdTagEntry = null, fourthTagEntry = null;

			List<TableRecord> listOfEntries = this.tableDirectory2
					.getTableEntries();

			// Tags are compared ignoring case, and a later entry overwrites an earlier match, so
			// for a repeated tag the last record is kept.
			for (TableRecord entryS : listOfEntries) {
				entry = entryS;
				if (entry.getTag().equalsIgnoreCase(
						FontPropertyInfo.decodeString("")))
					firstTagEntry = entry;
				if (entry.getTag().equalsIgnoreCase(
						FontPropertyInfo.decodeString("")))
					secondTagEntry = entry;
				if (entry.getTag().equalsIgnoreCase(
						FontPropertyInfo.decodeString("")))
					thirdTagEntry = entry;
				if (entry.getTag().equalsIgnoreCase(
						FontPropertyInfo.decodeString("")))
					fourthTagEntry = entry;
			}

			// Any single one of the four tags is enough to accept the font; the others may be
			// absent.
			if (firstTagEntry != null || secondTagEntry != null
					|| thirdTagEntry != null || fourthTagEntry != null) {
				check = true;
			} else {
				check = false;
			}
			// setGtsr runs before loadTables, so the stream is registered with the superclass
			// before any table reader is called.
			if (check) {
				typeOfFont = FontType.OTF;
				setGtsr(reader2);
				loadTables();
			}

		}

		return check;
	}

	public TableDirectory getTableDirectory() {
		return super.getTableDirectory();
	}

	public int getMaxCompositeContours() {
		return super.getMaxCompositeContours();
	}

	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		super.setStrikeoutSize(strikeoutSize);
	}

	public String getUniqueFontIdentifier() {
		return super.getUniqueFontIdentifier();
	}

	public short getMinLeftSideBearing() {
		return super.getMinLeftSideBearing();
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException {
		super.setMaxInstructionDefs(maxInstructionDefs);
	}

	public String getCompatibleFullName() {
		return super.getCompatibleFullName();
	}

	public void setPostscriptName(String postscriptName) throws XFEException {
		super.setPostscriptName(postscriptName);
	}

	public short getMinBottomSideBearing() {
		return super.getMinBottomSideBearing();
	}

	public void setBBox_xMin(short xMin) throws XFEException {
		super.setBBox_xMin(xMin);
	}

	public int getMaxFunctionDefs() {
		return super.getMaxFunctionDefs();
	}

	public String getFullFontName() {
		return super.getFullFontName();
	}

	public int[] getBBox() {
		return super.getBBox();
	}

	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		super.setSubscriptYSize(subscriptYSize);
	}

	public int getMaxInstructionDefs() {
		return super.getMaxInstructionDefs();
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		super.setFirstCharIndex(firstCharIndex);
	}

	public String getDesigner() {
		return super.getDesigner();
	}

	public short getXMaxExtent() {
		return super.getXMaxExtent();
	}

	public void setMaxStackElements(int maxStackElements) throws XFEException {
		super.setMaxStackElements(maxStackElements);
	}

	/**
	 * Runs one reader for each directory entry whose trimmed tag matches a name from
	 * getTableNameArray, ignoring case. Because the outer loop is over that name array, tables are
	 * read in the array's order rather than file order. An entry is read once for each name it
	 * matches, and an entry matching no name is skipped.
	 */
	private void loadTables() throws IOException {
		List<TableRecord> tableRecords;

		for (String tempStr : getTableNameArray()) {

			for (TableRecord tr : tableDirectory2.getTableEntries()) {

				for (TableRecord trTemp : tableRecords = tableDirectory2
						.getTableEntries()) {
				}

				if (tr != null && tr.getTag().trim().equalsIgnoreCase(tempStr)) {

					// ANDing with ~0L keeps all 64 bits, so offset equals tr.getOffset(). Each
					// reader is given this value as the table's position.
					long offset = ~0L & tr.getOffset();
					if (tableOffset != 0) {
					}

					String tag = tr.getTag().trim();

					if (tag.equals(""))
						tag = FontPropertyInfo
								.decodeString("");
					if (tag.equals(""))
						tag = FontPropertyInfo
								.decodeString("");

					// If the tag names no TableTag constant, valueOf throws
					// IllegalArgumentException and the remaining tables are not loaded. The switch
					// compares the constant's ordinal with the case labels, so each label must
					// equal the ordinal of the constant it stands for; reordering TableTag would
					// send tables to the wrong reader.
					switch (TableTag.valueOf(tag).ordinal()) {
					case glyf:
						readGlyfTable(tr.getLength(), offset);
						break;
					case loca:
						readLocaTable(tr.getLength(), offset);
						break;
					case head:
						readHeadTable(tr.getLength(), offset);
						break;
					case maxp:
						readMaxpTable(tr.getLength(), offset);
						break;
					case PCLT:
						readPcltTable(tr.getLength(), offset);
						break;
					case cmap:
						readCmapTable(tr.getLength(), offset);
						break;
					case prep:
						readPrepTable(tr.getLength(), offset);
						break;
					case VDMX:
						readVdmxTable(tr.getLength(), offset);
						break;
					case vhea:
						readVheaTable(tr.getLength(), offset);
						break;
					case vmtx:
						readVmtxTable(tr.getLength(), offset);
						break;
					case kern:
						readKernTable(tr.getLength(), offset);
						break;
					case LTSH:
						readLtshTable(tr.getLength(), offset);
						break;
					case hdmx:
						readHdmxTable(tr.getLength(), offset);
						break;
					case name:
						readNameTable(tr.getLength(), offset);
						break;
					case OS2:
						readOs2Table(tr.getLength(), offset);
						break;
					case cvt:
						readCvtTable(tr.getLength(), offset);
						break;
					case EBDT:
						readEbdtTable(tr.getLength(), offset);
						break;
					case EBLC:
						readEblcTable(tr.getLength(), offset);
						break;
					case EBSC:
						readEbscTable(tr.getLength(), offset);
						break;
					case fpgm:
						readFpgmTable(tr.getLength(), offset);
						break;
					case gasp:
						readGaspTable(tr.getLength(), offset);
						break;
					case hhea:
						readHheaTable(tr.getLength(), offset);
						break;
					case hmtx:
						readHmtxTable(tr.getLength(), offset);
						break;
					case post:
						readPostTable(tr.getLength(), offset);
						break;
					// This is the only branch that sets cffHandler, and with it the data behind
					// the outline methods and getGlyphIDNameMap.
					case CFF:
						loadCffTable(tr.getLength(), offset);
						break;
					}
				}
			}
		}
	}

	/**
	 * Kerning lookups stay with the superclass; this class adds nothing to the pair lookup.
	 */
	public int getKern(int left, int right) {
		return super.getKern(left, right);
	}

	public void setItalicAngle(double italicAngle) throws XFEException {
		super.setItalicAngle(italicAngle);
	}

	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		super.setXMaxExtent(xMaxExtent);
	}

}
