/*
 * Parses an sfnt-structured font file whose glyph outlines come from a CFF table. check compares
 * the four-byte version against an expected value and reads the table directory. If any record
 * carries one of the looked-for tags, it hands the reader to the base TrueTypeHandler and runs
 * readTables, which sends each listed table to its reader. The CFF entry is copied into memory and
 * parsed by a separate CFFHandler, which then serves outline lookups and the glyph-id-to-name map,
 * while almost every other accessor delegates to the base class. The outline methods and
 * getGlyphIDNameMap need a successful check that read a CFF entry, because cffHandler stays null
 * otherwise.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * Adds a header check, a directory walk and a CFFHandler for outlines to TrueTypeHandler; the
 * metric and naming properties pass straight through to the base class, so their behaviour is
 * changed there, not here.
 */
public class OTFHandler extends TrueTypeHandler {

	/**
	 * Filled by check with sfntVersion, the four header counts and one TableRecord per directory
	 * entry in file order; readTables walks its entries. getTableDirectory delegates to the base
	 * class and does not return this field.
	 */
	private TableDirectory2 tableDirectory;
	/**
	 * The stream given to the latest check call; readCffTable seeks and reads on it, and check
	 * passes the same object to setGtsr for the base class's table readers.
	 */
	private RandomAccessReader reader;
	/**
	 * Null until readTables meets a CFF entry; each such entry replaces it with a handler built
	 * over an in-memory copy of that table's bytes. The outline methods and getGlyphIDNameMap
	 * dereference it directly.
	 */
	private CFFHandler cffHandler;
	
	@Override
	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException {
		super.setCompatibleFullName(compatibleFullName);
	}

	@Override
	public void setHorizontalAscent(short horizontalAscent) throws XFEException {
		super.setHorizontalAscent(horizontalAscent);
	}

	@Override
	public double getItalicAngle() {
		return super.getItalicAngle();
	}

	@Override
	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException {
		super.setMaxCompositeContours(maxCompositeContours);
	}

	@Override
	public int getTypoAscender() {
		return super.getTypoAscender();
	}

	@Override
	public short getBBox_yMin() {
		return super.getBBox_yMin();
	}

	@Override
	public int getMaxPoints() {
		return super.getMaxPoints();
	}

	@Override
	public void setVersion(String version) throws XFEException {
		super.setVersion(version);
	}

	@Override
	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		super.setBBox_yMin(bBox_yMin);
	}

	@Override
	public int getMaxSizeOfInstructions() {
		return super.getMaxSizeOfInstructions();
	}

	/**
	 * Treats the font as starting at byte 0 of the stream; the two-argument form takes any other
	 * start position.
	 */
	@Override
	public boolean check(RandomAccessReader rarFF)throws IOException
	{
		return check(rarFF, 0L);
	}

	@Override
	public short getSubscriptXOffset() {
		return super.getSubscriptXOffset();
	}

	@Override
	public short setSuperscriptYSize(short superscriptYSize)
			throws XFEException {
		return super.setSuperscriptYSize(superscriptYSize);
	}

	@Override
	public short getSuperscriptYOffset() {
		return super.getSuperscriptYOffset();
	}

	@Override
	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		super.setBBox_xMin(bBox_xMin);
	}

	@Override
	public String getCopyrightNotice() {
		return super.getCopyrightNotice();
	}

	@Override
	public boolean isGlyphAvailable(int charCode, EncodingType enc)
			throws XFEException {
		return super.isGlyphAvailable(charCode, enc);
	}

	@Override
	public void setTrademark(String trademark) throws XFEException {
		super.setTrademark(trademark);
	}

	@Override
	public TableDirectory2 getTableDirectory() {
		return super.getTableDirectory();
	}

	@Override
	public int getTableCount() {
		return super.getTableCount();
	}

	@Override
	public int getLastCharIndex() {
		return super.getLastCharIndex();
	}

	@Override
	public String getLicenseDescription() {
		return super.getLicenseDescription();
	}

	@Override
	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		super.setLicenseDescription(licenseDescription);
	}

	@Override
	public void setMaxComponentElements(int maxComponentElements)
			throws XFEException {
		super.setMaxComponentElements(maxComponentElements);
	}

	@Override
	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {
		super.setMinRightSideBearing(minRightSideBearing);
	}

	@Override
	public long getFixedPitch() {
		return super.getFixedPitch();
	}

	@Override
	public void setItalicAngle(double dItalicAngle) throws XFEException {
		super.setItalicAngle(dItalicAngle);
	}

	@Override
	public short getHorizontalCaretSlopeRise() {
		return super.getHorizontalCaretSlopeRise();
	}

	@Override
	public void setDesignerURL(String designerURL) throws XFEException {
		super.setDesignerURL(designerURL);
	}

	@Override
	public void setMaxStorage(int maxStorage) throws XFEException {
		super.setMaxStorage(maxStorage);
	}

	@Override
	public void setFixedPitch(long fixedPitch) throws XFEException {
		super.setFixedPitch(fixedPitch);
	}

	@Override
	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		super.setStrikeoutSize(strikeoutSize);
	}

	@Override
	public long getMaxMemType1() {
		return super.getMaxMemType1();
	}

	@Override
	public String getVendorURL() {
		return super.getVendorURL();
	}

	@Override
	public void setType(short type) throws XFEException {
		super.setType(type);
	}

	@Override
	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
		super.setSubscriptYOffset(subscriptYOffset);
	}

	@Override
	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		super.setLastCharIndex(lastCharIndex);
	}

	@Override
	public void setDescription(String description) throws XFEException {
		super.setDescription(description);
	}

	@Override
	public void setMinTopSideBearing(short minTopSideBearing)
			throws XFEException {
		super.setMinTopSideBearing(minTopSideBearing);
	}

	@Override
	public short getType() {
		return super.getType();
	}

	@Override
	public void setMaxContours(int maxContours) throws XFEException {
		super.setMaxContours(maxContours);
	}

	@Override
	public void setHorizontalLineGap(short horizontalLineGap)
			throws XFEException {
		super.setHorizontalLineGap(horizontalLineGap);
	}

	@Override
	public int getMaxZones() {
		return super.getMaxZones();
	}

	@Override
	public GlyphInfo getGlyphInfo(int intGlyphID) {
		return super.getGlyphInfo(intGlyphID);
	}

	@Override
	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
			throws XFEException {
		super.setMaxSizeOfInstructions(maxSizeOfInstructions);
	}

	@Override
	public String getFontFamilyName() {
		return super.getFontFamilyName();
	}

	@Override
	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		super.setAvgCharWidth(avgCharWidth);
	}

	@Override
	public short getVerticalCaretSlopeRun() {
		return super.getVerticalCaretSlopeRun();
	}

	@Override
	public void setFontType(FontType fontType) throws XFEException {
		super.setFontType(fontType);
	}

	@Override
	public short getSuperscriptYSize() {
		return super.getSuperscriptYSize();
	}

	@Override
	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		super.setNumberOfGlyphs(numberOfGlyphs);
	}

	@Override
	public short getAdvanceHeightMax() {
		return super.getAdvanceHeightMax();
	}

	@Override
	public List getSupportedEncodings() {
		return super.getSupportedEncodings();
	}

	@Override
	public String getCompatibleFullName() {
		return super.getCompatibleFullName();
	}

	@Override
	public short getSuperscriptXOffset() {
		return super.getSuperscriptXOffset();
	}

	@Override
	public int getWidthClass() {
		return super.getWidthClass();
	}

	@Override
	public void setTypoAscender(int typoAscender) throws XFEException {
		super.setTypoAscender(typoAscender);
	}

	@Override
	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		super.setYMaxExtent(yMaxExtent);
	}

	@Override
	public short getSubscriptYSize() {
		return super.getSubscriptYSize();
	}

	@Override
	public short getYMaxExtent() {
		return super.getYMaxExtent();
	}

	@Override
	public String[] getAvailableTables() {
		return super.getAvailableTables();
	}

	@Override
	public short getVerticalAscent() {
		return super.getVerticalAscent();
	}

	@Override
	public String getManufacturer() {
		return super.getManufacturer();
	}

	@Override
	public void setDesigner(String designer) throws XFEException {
		super.setDesigner(designer);
	}

	@Override
	public int getWinAscent() {
		return super.getWinAscent();
	}

	@Override
	public int getWeightClass() {
		return super.getWeightClass();
	}

	@Override
	public short getHorizontalDescent() {
		return super.getHorizontalDescent();
	}

	@Override
	public void setMinMemType1(long minMemType1) throws XFEException {
		super.setMinMemType1(minMemType1);
	}

	@Override
	public void setManufacturer(String manufacturer) throws XFEException {
		super.setManufacturer(manufacturer);
	}

	@Override
	public short getVerticalLineGap() {
		return super.getVerticalLineGap();
	}

	@Override
	public byte[] getStreamforEmbedding(boolean includeAll, List subset)
			throws IOException, XFEException
	{
		return super.getStreamforEmbedding(includeAll, subset);
	}

	@Override
	public short getUnderlineThickness() {
		return super.getUnderlineThickness();
	}

	@Override
	public long getMinMemType42() {
		return super.getMinMemType42();
	}

	@Override
	public short getMinRightSideBearing() {
		return super.getMinRightSideBearing();
	}

	@Override
	public String getUniqueFontIdentifier() {
		return super.getUniqueFontIdentifier();
	}

	@Override
	public void setMaxMemType42(long maxMemType42) throws XFEException {
		super.setMaxMemType42(maxMemType42);
	}

	@Override
	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {
		super.setVerticalCaretSlopeRun(verticalCaretSlopeRun);
	}

	@Override
	public void setHorizontalDescent(short horizontalDescent)
			throws XFEException {
		super.setHorizontalDescent(horizontalDescent);
	}

	@Override
	public String getDescription() {
		return super.getDescription();
	}

	@Override
	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException {
		super.setMaxCompositePoints(maxCompositePoints);
	}

	@Override
	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		super.setFirstCharIndex(firstCharIndex);
	}

	@Override
	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {
		super.setPreferredSubFamily(preferredSubFamily);
	}

	@Override
	public void setMaxTwilightPoints(int maxTwilightPoints)
			throws XFEException {
		super.setMaxTwilightPoints(maxTwilightPoints);
	}

	@Override
	public String getDesignerURL() {
		return super.getDesignerURL();
	}

	@Override
	public short getHorizontalAscent() {
		return super.getHorizontalAscent();
	}

	@Override
	public int getMaxComponentDepth() {
		return super.getMaxComponentDepth();
	}

	@Override
	public int getAscent() {
		return super.getAscent();
	}

	@Override
	public void setWinDescent(int winDescent) throws XFEException {
		super.setWinDescent(winDescent);
	}

	@Override
	public void setMinBottomSideBearing(short minBottomSideBearing)
			throws XFEException {
		super.setMinBottomSideBearing(minBottomSideBearing);
	}

	@Override
	public void setSubscriptXOffset(short subscriptXOffset)
			throws XFEException {
		super.setSubscriptXOffset(subscriptXOffset);
	}

	@Override
	public short getSuperscriptXSize() {
		return super.getSuperscriptXSize();
	}

	@Override
	public void setMaxZones(int maxZones) throws XFEException {
		super.setMaxZones(maxZones);
	}

	@Override
	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {
		super.setSuperscriptYOffset(superscriptYOffset);
	}

	@Override
	public short getMinBottomSideBearing() {
		return super.getMinBottomSideBearing();
	}

	@Override
	public int getTypoDescender() {
		return super.getTypoDescender();
	}

	@Override
	public int getMaxTwilightPoints() {
		return super.getMaxTwilightPoints();
	}

	@Override
	public int getMaxFunctionDefs() {
		return super.getMaxFunctionDefs();
	}

	@Override
	public void setAvailableTables(String[] availableTables)
			throws XFEException {
		super.setAvailableTables(availableTables);
	}

	@Override
	public void setBBox(int[] bbox) throws XFEException {
		super.setBBox(bbox);
	}

	@Override
	public int getTypoLineGap() {
		return super.getTypoLineGap();
	}

	@Override
	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
		super.setAdvanceWidthMax(advanceWidthMax);
	}

	@Override
	public Font getJavaAWTFont(boolean IsBold,
							   boolean IsItalic,
							   boolean[] aryBoolRetainStyle) throws XFEException, IOException
	{
		return super.getJavaAWTFont(IsBold, IsItalic, aryBoolRetainStyle);
	}

	/**
	 * Outline lookup by glyph name goes to the CFF handler rather than the base class, with the
	 * arguments unchanged, so it needs an earlier check that read a CFF entry; with none,
	 * cffHandler is null and the call throws NullPointerException.
	 */
	@Override
	public GeneralPath getOutlineForGlyphName(String strGlyphName,
											  float fFontSize,
											  int nDPI,
											  EncodingType encrypEnc)
			throws IOException, XFEException
	{

		return this.cffHandler.getOutlineForGlyphName(strGlyphName, fFontSize, nDPI, encrypEnc);
	}

	@Override
	public void setTypoLineGap(int typoLineGap) throws XFEException {
		super.setTypoLineGap(typoLineGap);
	}

	  /*
	   *
	   *  Function name: readCffTable
	   *
	   *  Description: Loads the CFF table bytes and hands them to a new CFFHandler.
	   *
	   */
	private void readCffTable(long lngLength, long lngOffset) throws IOException
	{
		// Bounds are measured against the whole stream from position zero; fileStartsAt plays no
		// part in this check.
		long lngFileLength = reader.length();
		// lngOffset > lngFileLength is rejected first, so lngFileLength - lngOffset is never
		// negative, and comparing against that difference avoids the overflow that lngOffset +
		// lngLength could hit. Example: with a 1000-byte stream, offset 900 and length 200 fails
		// because 200 > 100, while offset 900 and length 100 passes. The Integer.MAX_VALUE limit
		// lets the length be cast to int for readBytes.
		if (lngOffset < 0 || lngLength < 0 || lngOffset > lngFileLength
				|| lngLength > lngFileLength - lngOffset
				|| lngLength > Integer.MAX_VALUE)
		{
			throw new IOException("Invalid CFF table offset or length");
		}

		// Seeks to the offset as an absolute stream position, then copies exactly lngLength bytes
		// into a new array.
		reader.seek(lngOffset);
	    byte[] lclArBty = reader.readBytes((int)lngLength);

		// The copy is wrapped so that CFFHandler parses from position 0 of its own buffer,
		// independent of where the shared reader is left.
		ByteArrayRandomAccess byteRar = new ByteArrayRandomAccess(lclArBty);

		// now we call check() function of that class
		cffHandler = new CFFHandler();
		// cffHandler is assigned before check runs, so it is non-null afterwards whatever check
		// returns, and a later CFF entry replaces the handler built from an earlier one.
		Boolean isCFF = cffHandler.check(byteRar);
	}


	@Override
	public int getMaxStorage() {
		return super.getMaxStorage();
	}

	@Override
	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		super.setXMaxExtent(xMaxExtent);
	}

	@Override
	public String getDesigner() {
		return super.getDesigner();
	}

	@Override
	public void setVerticalDescent(short verticalDesc) throws XFEException {
		super.setVerticalDescent(verticalDesc);
	}

	@Override
	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		super.setMaxFunctionDefs(maxFunctionDefs);
	}

	@Override
	public short getVerticalCaretSlopeRise() {
		return super.getVerticalCaretSlopeRise();
	}

	@Override
	public float getAdvanceWidthX(int nGlyphIndex, int nDesiredPointSize)
	{
		return super.getAdvanceWidthX(nGlyphIndex, nDesiredPointSize);
	}

	/**
	 * Returns typeOfFont directly: FontType.OTF from the constructor, and set to OTF again when
	 * check recognizes a tag.
	 */
	public FontType getFontType()
	{
		return typeOfFont;
	}


	@Override
	public void setMaxStackElements(int maxStackElements) throws XFEException {
		super.setMaxStackElements(maxStackElements);
	}


	@Override
	public void setBBox_xMax(short bBox_xMax) throws XFEException {
		super.setBBox_xMax(bBox_xMax);
	}

	@Override
	public int getMaxComponentElements() {
		return super.getMaxComponentElements();
	}


	/**
	 * typeOfFont is set after the base constructor has run, so getFontType reports OTF even before
	 * check is called.
	 */
	public OTFHandler()
	{
		super();
		this.typeOfFont = FontType.OTF;
	}

	@Override
	public short getAvgCharWidth() {
		return super.getAvgCharWidth();
	}


	@Override
	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
		super.setSuperscriptXSize(superscriptXSize);
	}

	/**
	 * Unlike the getOutlineFor methods, the shape for a glyph index comes from the base class, not
	 * from cffHandler.
	 */
	@Override
	public GlyphInfo getShapeForGlyphIndex(int intGlyphID,
										   float fFontSize,
										   int nDPI) throws IOException, XFEException
	{
		return super.getShapeForGlyphIndex(intGlyphID, fFontSize, nDPI);
	}

	@Override
	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {
		super.setStrikeoutPosition(strikeoutPosition);
	}

	@Override
	public int getMaxCompositeContours() {
		return super.getMaxCompositeContours();
	}

	@Override
	public int getGlyphID(int charCode, EncodingType enc) throws XFEException
	{
		return super.getGlyphID(charCode, enc);
	}

	@Override
	public short getAdvanceWidthMax() {
		return super.getAdvanceWidthMax();
	}

	@Override
	public int getNumberOfGlyphs() {
		return super.getNumberOfGlyphs();
	}

	@Override
	public void setUnits_per_em(int units_per_em) throws XFEException {
		super.setUnits_per_em(units_per_em);
	}

	@Override
	public String getPostscriptName() {
		return super.getPostscriptName();
	}

	@Override
	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		super.setUnderlineThickness(underlineThickness);
	}

	@Override
	public String getFontSubFamilyName() {
		return super.getFontSubFamilyName();
	}

	@Override
	public short getSubscriptXSize() {
		return super.getSubscriptXSize();
	}

	@Override
	public void setSampleText(String sampleText) throws XFEException {
		super.setSampleText(sampleText);
	}

	@Override
	public void setMaxMemType1(long maxMemType1) throws XFEException {
		super.setMaxMemType1(maxMemType1);
	}

	@Override
	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		super.setSubscriptYSize(subscriptYSize);
	}

	/**
	 * Name-to-id lookup goes through the base class, while the id-to-name map from
	 * getGlyphIDNameMap comes from cffHandler.
	 */
	@Override
	public int getGlyphID(String strGlyphName)
	{
		return super.getGlyphID(strGlyphName);
	}

	@Override
	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		super.setFontFamilyName(fontFamilyName);
	}

	@Override
	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {
		super.setUnderlinePosition(underlinePosition);
	}

	/**
	 * Returns true only when the first four bytes match the expected version value and at least
	 * one directory tag matches. It returns false for an empty stream, a version mismatch or no
	 * matching tag. reader and fileStartsAt are replaced on every call, even a failing one, and
	 * setGtsr and readTables run only on success. An IOException from any table reader propagates
	 * to the caller.
	 */
	@Override
	public boolean check(RandomAccessReader rarFF, long lngOffset)
			throws IOException {
		// The position of the version bytes; the header is read after seeking back to it.
		this.fileStartsAt = lngOffset;

		// First, initialize Class level variable: reader
		reader = null;
		reader = rarFF;

		boolean isForThisFormatRecognized = false;

		// The buffer is sized from the whole stream's length, so an empty stream gives a
		// zero-length array, the block below is skipped and check returns false.
		byte [] lclArbyBuffer = new byte [(int)reader.length()];

		if((lclArbyBuffer != null) && (lclArbyBuffer.length != 0))
		{
			// Filling the buffer advances the stream, which is why the seek back to fileStartsAt
			// must follow before the header is parsed; the directory object is rebuilt from
			// scratch on each call.
			rarFF.read(lclArbyBuffer, 0, lclArbyBuffer.length);

			rarFF.seek(this.fileStartsAt );
			// Table Directory
			this.tableDirectory = new TableDirectory2();
			int index;
			// First read the TableDirectory fields

			byte [] number_sfnt_version_bytes = reader.readBytes(4);

			// The expected four-byte version value comes from IllegalFormatException_.G. The bytes
			// just read are turned into a String with the platform default charset and compared
			// exactly, case included.
			String type_sfnt_version = IllegalFormatException_.G("");

			String stringFromBytes = new String(number_sfnt_version_bytes);

			if(stringFromBytes.equals(type_sfnt_version))
			{
				// sfntVersion is recorded as the constant 2.0f, not decoded from the bytes. The
				// next eight bytes are four unsigned 16-bit values in fixed order: table count,
				// searchRange, entrySelector, rangeShift, which with the version make a 12-byte
				// header. Only the table count drives the code below.
				tableDirectory.sfntVersion = 2.0f;

				tableDirectory.setNumTables(reader.readUnsignedShort());


				tableDirectory.setSearchRange(reader.readUnsignedShort());

				tableDirectory.setEntrySelector(reader.readUnsignedShort());

				tableDirectory.setRangeShift(reader.readUnsignedShort());
			}
			else
			{
				// A version mismatch returns before any directory records are read, although
				// reader and fileStartsAt have already been replaced.
				return false;
			}

			// Each directory record is 16 bytes: a four-byte tag, then checksum, offset and length
			// as unsigned 32-bit values. Example: 10 tables occupy bytes 12 through 171 counted
			// from the start of the header.
			byte[] entryBytes = new byte[4];

			// The loop trusts the table count from the header and appends records in file order
			// without validating tags.
			for(index = 0 ; index < tableDirectory.getNumTables() ; index++)
			{
				reader.read(entryBytes, 0, entryBytes.length);
				// Tags are stored untrimmed here; readTables trims them before matching.
				String tag = new String(entryBytes);

				TableRecord lclTblRec = new TableRecord();
				lclTblRec.setTag(tag);
				lclTblRec.setCheckSum(reader.readUnsignedInt());
				lclTblRec.setOffset(reader.readUnsignedInt());
				lclTblRec.setLength(reader.readUnsignedInt());

				tableDirectory.getTableEntries().add(lclTblRec);
			}

			// Now look for any of four expected tables
			List<TableRecord> tableEntryList = tableDirectory.getTableEntries();
			// Four slots for tag matches; if a tag occurs more than once, the later record
			// overwrites the slot.
			TableRecord firstMatch = null;
			TableRecord secondMatch = null;
			TableRecord thirdMatch = null;
			TableRecord fourthMatch = null;

			// Each record is compared, ignoring case, against the values returned by
			// FormatterClosedException_.G and IllegalFormatException_.G; firstMatch and thirdMatch
			// test against the same source, as do secondMatch and fourthMatch.
			for ( TableRecord lclRecord: tableEntryList)
			{

				if(lclRecord.getTag().equalsIgnoreCase(FormatterClosedException_.G("")))
				{
					firstMatch = lclRecord;
				}

				if(lclRecord.getTag().equalsIgnoreCase(IllegalFormatException_.G("")))
				{
					secondMatch = lclRecord;
				}

				if(lclRecord.getTag().equalsIgnoreCase(FormatterClosedException_.G("")))
				{
					thirdMatch = lclRecord;
				}

				if(lclRecord.getTag().equalsIgnoreCase(IllegalFormatException_.G("")))
				{
					fourthMatch = lclRecord;
				}
			}

			// if all 4 empty then not OpenType!
			if(firstMatch != null || secondMatch != null || thirdMatch != null || fourthMatch != null )
			{


				// One filled slot is enough for recognition; the matched records are not used
				// further, since readTables walks the whole directory again.
				typeOfFont = FontType.OTF;

				// return true only if at least one of the 4 is found
				isForThisFormatRecognized = true;

				// hand the reader to the base handler so the table readers can use it
				this.setGtsr(reader);


				// Runs only after the directory loop has finished, because it iterates
				// tableDirectory's entries; an IOException from a table reader, including
				// readCffTable's bounds check, leaves check without a return value.
				readTables();


			}
		}

		// Also false when the stream was empty, since the whole block above is then skipped.
		return isForThisFormatRecognized;
	}

	@Override
	public String getGlyphName(int nGlyphIndex)
	{
		return super.getGlyphName(nGlyphIndex);
	}

	@Override
	public short getMinTopSideBearing() {
		return super.getMinTopSideBearing();
	}

	@Override
	public short getVerticalDescent() {
		return super.getVerticalDescent();
	}

	@Override
	public int getMaxInstructionDefs() {
		return super.getMaxInstructionDefs();
	}

	@Override
	public short getHorizontalLineGap() {
		return super.getHorizontalLineGap();
	}

	@Override
	public void setHorizontalCaretSlopeRise() throws XFEException {
		super.setHorizontalCaretSlopeRise();
	}

	@Override
	public void setFontSubFamilyName(String fontSubFamilyName)
			throws XFEException {
		super.setFontSubFamilyName(fontSubFamilyName);
	}

	@Override
	public int getMaxContours() {
		return super.getMaxContours();
	}

	@Override
	public RandomAccessReader getGtsr() {
		return super.getGtsr();
	}

	@Override
	public int getMaxStackElements() {
		return super.getMaxStackElements();
	}

	@Override
	public void setTypoDescender(int typoDescender) throws XFEException {
		super.setTypoDescender(typoDescender);
	}

	@Override
	public String getVersion() {
		return super.getVersion();
	}

	@Override
	public int getDescent() {
		return super.getDescent();
	}

	@Override
	public void setMaxComponentDepth(int maxComponentDepth)
			throws XFEException {
		super.setMaxComponentDepth(maxComponentDepth);
	}

	@Override
	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		super.setSuperscriptXOffset(superscriptXOffset);
	}

	@Override
	public long getMinMemType1() {
		return super.getMinMemType1();
	}

	@Override
	public int getPropertyCount() throws XFEException {
		return super.getPropertyCount();
	}

	@Override
	public int getUnits_per_em() {
		return super.getUnits_per_em();
	}

	@Override
	public String getTrademark() {
		return super.getTrademark();
	}

	@Override
	public void setWeightClass(int weightClass) throws XFEException {
		super.setWeightClass(weightClass);
	}

	@Override
	public short getUnderlinePosition() {
		return super.getUnderlinePosition();
	}

	@Override
	public GeneralPath getOutlineForCharcode(int intCharCode,
											 float fFontSize,
											 int nDPI,
											 EncodingType encypEncoding)
			throws IOException, XFEException
	{
		// Like the glyph-name form, this goes to cffHandler with the arguments unchanged and needs
		// a CFF entry to have been read by check.
		return this.cffHandler.getOutlineForCharcode(intCharCode, fFontSize, nDPI, encypEncoding);
	}

	@Override
	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise)
			throws XFEException {
		super.setVerticalCaretSlopeRise(verticalCaretSlopeRise);
	}

	@Override
	public void setVendorURL(String vendorURL) throws XFEException {
		super.setVendorURL(vendorURL);
	}

	@Override
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		// Comes from the CFF handler, so the map reflects the last CFF entry that readTables read.
		return cffHandler.getGlyphIDNameMap();
	}

	@Override
	public void setMaxPoints(int maxPoints) throws XFEException {
		super.setMaxPoints(maxPoints);
	}

	@Override
	public long getMaxMemType42() {
		return super.getMaxMemType42();
	}

	@Override
	public void setVerticalCaretOffset(short verticalCaretOffset)
			throws XFEException {
		super.setVerticalCaretOffset(verticalCaretOffset);
	}

	@Override
	public short getBBox_xMax() {
		return super.getBBox_xMax();
	}

	@Override
	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException {
		super.setMaxInstructionDefs(maxInstructionDefs);
	}

	@Override
	public String getFullFontName() {
		return super.getFullFontName();
	}

	/**
	 * Delegates to the base class; the reader field and cffHandler keep their values after this
	 * call.
	 */
	@Override
	public void close() throws IOException {
		super.close();
	}

	@Override
	public int getKern(int nGlyphID1, int nGlyphID2)
	{
		return super.getKern(nGlyphID1, nGlyphID2);
	}

	@Override
	public void setWinAscent(int winAscent) throws XFEException {
		super.setWinAscent(winAscent);
	}

	@Override
	public String getSampleText() {
		return super.getSampleText();
	}

	@Override
	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		super.setSubscriptXSize(subscriptXSize);
	}

	@Override
	public void setTableCount(int numOfTables) throws XFEException {
		super.setTableCount(numOfTables);
	}

	/**
	 * readTables takes both its reading order and its set of readable tags from this array.
	 */
	@Override
	public String[] getTableNameArray() {
		return super.getTableNameArray();
	}

	@Override
	public void setCopyrightNotice(String copyrightNotice)
			throws XFEException {
		super.setCopyrightNotice(copyrightNotice);
	}

	@Override
	public void setAdvanceHeightMax(short advanceHeightMax)
			throws XFEException {
		super.setAdvanceHeightMax(advanceHeightMax);
	}

	@Override
	public int[] getBBox() {
		return super.getBBox();
	}

	@Override
	public short getXMaxExtent() {
		return super.getXMaxExtent();
	}

	@Override
	public String getLicenseInfoURL() {
		return super.getLicenseInfoURL();
	}

	@Override
	public void setLicenseInfoURL(String licenseInfoURL)
			throws XFEException {
		super.setLicenseInfoURL(licenseInfoURL);
	}

	@Override
	public void setFullFontName(String fullFontName) throws XFEException {
		super.setFullFontName(fullFontName);
	}

	@Override
	public TreeMap getGlyphIdDict(EncodingType encode)
	{
		return super.getGlyphIdDict(encode);
	}

	@Override
	public int getWinDescent() {
		return super.getWinDescent();
	}

	@Override
	public short getSubscriptYOffset() {
		return super.getSubscriptYOffset();
	}

	@Override
	public String getPreferredFamily() {
		return super.getPreferredFamily();
	}

	@Override
	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {
		super.setMinLeftSideBearing(minLeftSideBearing);
	}

	@Override
	public void setBBox_yMax(short bBox_yMax) throws XFEException {
		super.setBBox_yMax(bBox_yMax);
	}

	@Override
	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
		super.setVerticalLineGap(verticalLineGap);
	}

	@Override
	public short getBBox_yMax() {
		return super.getBBox_yMax();
	}

	@Override
	public short getMinLeftSideBearing() {
		return super.getMinLeftSideBearing();
	}

	@Override
	public FontPropertyInfo getPropertyInfo(int nIndex) throws XFEException
	{
		return super.getPropertyInfo(nIndex);
	}


	/*
	 *
	 *  Function name: readTables
	 *
	 *  Description: Walks the table names from getTableNameArray() in order and, for each
	 *  matching entry of the table directory, calls the reader for that table.
	 *
	 */
	private void readTables()throws IOException
	{
		// Names come from getTableNameArray, so tables are read in that array's order rather than
		// file order, and a directory entry whose tag is not in the array is never read.
		String[] tables = getTableNameArray();
		long tableOffset = 0;

		// set the records
		for ( String tag : tables )
		{
			// The inner loop scans every entry for each name, so a tag that appears twice in the
			// directory is read twice, the later read running last.
			List<TableRecord> achyRec = tableDirectory.getTableEntries();

			for (TableRecord TableRecord: achyRec)
			{
				// Tags are trimmed before the case-insensitive comparison because a four-byte tag
				// can carry trailing spaces, as in 'cvt '; null records are skipped.
				if ((TableRecord != null) && (TableRecord.getTag().trim().equalsIgnoreCase(tag)))
				{
					// The record's offset is used as an absolute stream position; fileStartsAt is
					// not added to it.
					tableOffset = TableRecord.getOffset();
					tableOffset = tableOffset & ~0L;

					if(fileStartsAt != 0){
					}

					// select the function
					String strTag = TableRecord.getTag().trim();
					// The two remapping tests run in sequence, so the second one sees the tag as
					// the first left it.
					if(strTag.equals("")){
						strTag = FormatterClosedException_.G("");
					}
					if(strTag.equals("")){
						strTag = IllegalFormatException_.G("");
					}
					// Enum.valueOf needs an exact constant name and throws
					// IllegalArgumentException otherwise, which propagates out of readTables and
					// check. The match above ignores case, but this lookup does not.
					TableTag tableTag = TableTag.valueOf(strTag);
					// Each case passes the record's length and offset. Only CFF is read in this
					// class; the other cases call readers from the base class, and a constant
					// without a case here falls through the switch without reading anything.
					switch (tableTag)
					{
						case cmap:
							readCmapTable(TableRecord.getLength(),
										  tableOffset);
							break;//        Tab 1
						case glyf:
							readGlyfTable(TableRecord.getLength(),
										  tableOffset);
							break;//          2
						case head:
							readHeadTable(TableRecord.getLength(),
										  tableOffset);
							break;//          3
						case hhea:
							readHheaTable(TableRecord.getLength(),
										  tableOffset);
							break;//          4
						case hmtx:
							readHmtxTable(TableRecord.getLength(),
										  tableOffset);
							break;//          5
						case loca:
							readLocaTable(TableRecord.getLength(),
										  tableOffset);
							break;//          6
						case maxp:
							readMaxpTable(TableRecord.getLength(),
										  tableOffset);
							break;//          7
						case name:
							readNameTable(TableRecord.getLength(),
										  tableOffset);
							break;//          8
						case post:
							readPostTable(TableRecord.getLength(),
										  tableOffset);
							break;//          9
						case OS2:
							readOs2Table(TableRecord.getLength(),
										 tableOffset);
							break;//          10
						case cvt:
							readCvtTable(TableRecord.getLength(),
										 tableOffset);
							break;//          11
						case EBDT:
							readEbdtTable(TableRecord.getLength(),
										  tableOffset);
							break;//          12
						case EBLC:
							readEblcTable(TableRecord.getLength(),
										  tableOffset);
							break;//          13
						case EBSC:
							readEbscTable(TableRecord.getLength(),
										  tableOffset);
							break;//          14
						case fpgm:
							readFpgmTable(TableRecord.getLength(),
										  tableOffset);
							break;//          15
						case gasp:
							readGaspTable(TableRecord.getLength(),
										  tableOffset);
							break;//          16
						case hdmx:
							readHdmxTable(TableRecord.getLength(),
										  tableOffset);
							break;//          17
						case kern:
							readKernTable(TableRecord.getLength(),
										  tableOffset);
							break;//          18
						case LTSH:
							readLtshTable(TableRecord.getLength(),
										  tableOffset);
							break;//          19
						case prep:
							readPrepTable(TableRecord.getLength(),
										  tableOffset);
							break;//          20
						case PCLT:
							readPcltTable(TableRecord.getLength(),
										  tableOffset);
							break;//          21
						case VDMX:
							readVdmxTable(TableRecord.getLength(),
										  tableOffset);
							break;//          22
						case vhea:
							readVheaTable(TableRecord.getLength(),
										  tableOffset);
							break;//          23
						case vmtx:
							readVmtxTable(TableRecord.getLength(),
										  tableOffset);
							break;//          24
						// Reading this entry is what creates cffHandler, which the outline methods
						// and getGlyphIDNameMap need.
						case CFF:
							readCffTable(TableRecord.getLength(),
										 tableOffset);
							break;//          25
					}
				}

			}
		}
	}

	@Override
	public void setVerticalAscent(short verticalAscent) throws XFEException
	{
		super.setVerticalAscent(verticalAscent);
	}

	@Override
	public String getPreferredSubFamily()
	{
		return super.getPreferredSubFamily();
	}

	@Override
	public GeneralPath getOutlineForGlyphID(int nGlyphID,
											float fFontSize,
											int nDPI,
											EncodingType encypEncoding)
			throws IOException, XFEException
	{
		// Outline by glyph id also goes to cffHandler with the arguments unchanged, so the same
		// precondition holds: check must have read a CFF entry.
		return this.cffHandler.getOutlineForGlyphID(nGlyphID, fFontSize, nDPI, encypEncoding);
	}

	@Override
	public void setPreferredFamily(String preferredFamily)
			throws XFEException {
		super.setPreferredFamily(preferredFamily);
	}

	@Override
	public void setPostscriptName(String postscriptName) throws XFEException {
		super.setPostscriptName(postscriptName);
	}

	@Override
	public short getVerticalCaretOffset() {
		return super.getVerticalCaretOffset();
	}

	@Override
	public void setMinMemType42(long minMemType42) throws XFEException {
		super.setMinMemType42(minMemType42);
	}

	/**
	 * check calls this before readTables. Replacing the reader later changes what the base class
	 * reads from, but not this class's reader field, which readCffTable uses.
	 */
	@Override
	public void setGtsr(RandomAccessReader gtsr) {
		super.setGtsr(gtsr);
	}

	@Override
	public int getMaxCompositePoints() {
		return super.getMaxCompositePoints();
	}

	@Override
	public short getBBox_xMin() {
		return super.getBBox_xMin();
	}

	@Override
	public short getStrikeoutSize() {
		return super.getStrikeoutSize();
	}

	@Override
	public short getStrikeoutPosition() {
		return super.getStrikeoutPosition();
	}

	@Override
	public int getFirstCharIndex() {
		return super.getFirstCharIndex();
	}

	@Override
	public void setWidthClass(int widthClass) throws XFEException {
		super.setWidthClass(widthClass);
	}

	@Override
	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {
		super.setUniqueFontIdentifier(uniqueFontIdentifier);
	}

}
