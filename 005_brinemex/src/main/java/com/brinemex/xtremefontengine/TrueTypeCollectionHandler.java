/*
 * Reads a TrueType collection header and presents its member fonts through the FontFileHandler
 * interface as a read-only view of one selected member. check must run first: it verifies a
 * four-byte tag, reads the font count and the table of member offsets, and builds a
 * TrueTypeHandler for each offset that parses, adding it to fonts. Almost every getter then
 * forwards to the font at selectedFontIndex, which starts at 0 and can be changed with
 * setSelectedFontIndex, so one call can return different values after a switch. Each property
 * setter except setSelectedFontIndex throws XFEException. getPropertyCount and getPropertyInfo
 * read getter values by reflection in sorted name order, and getPropertyCount must run before
 * getPropertyInfo.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * One instance handles one collection file: it keeps the reader passed to check, the header values
 * read from it, and one parsed handler per member that parses successfully.
 */
class TrueTypeCollectionHandler implements FontFileHandler {

	/**
	 * fonts is created here, so before check runs it is an empty list and not null; a forwarding
	 * getter called at that point reaches fonts.get(0) and throws IndexOutOfBoundsException.
	 */
	public TrueTypeCollectionHandler() {
		typeOfFont = FontType.TrueTypeCollection;
		fonts = new ArrayList<ITrueTypeFont>();
	}

	@Override
	public byte[] getStreamforEmbedding(boolean allGlyphs,
			List listOfGlyphs) throws XFEException {
		// Embedding always fails for the collection as a whole; both arguments are ignored.
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	/**
	 * Returns true only when the first four bytes match the collection tag, and only then reads
	 * the count, offsets and member fonts. It throws IOException when the count cannot fit in the
	 * file. fonts is not cleared here, so a second call on the same instance appends another set
	 * of member handlers after the first.
	 */
	public boolean check(FontDataReader gtStReader) throws IOException {
		boolean isTTC = false;
		fontReader = gtStReader;
		byte[] b;
		// The buffer size is the reader's length, so an empty file gives a zero-length buffer and
		// check returns false without reading anything. Otherwise the whole file is read into the
		// buffer and the reader is then rewound, so the tag read below starts at byte 0.
		if ((b = new byte[(int) fontReader.length()]) != null && b.length > 0) {
			fontReader.read(b, 0, b.length);
			fontReader.seek(0);
			// These four bytes are the tag; the version and the font count follow directly after
			// them.
			if ((b = fontReader.readBytes(4)) != null && b.length > 0) {
				// All four bytes must equal the fixed values; if any differs isTTC stays false,
				// nothing more is read, and fonts is left unchanged.
				isTTC = b[0] == 116 && b[1] == 116 && b[2] == 99 && b[3] == 102;
				if (isTTC) {
					typeOfFont = FontType.TrueTypeCollection;
					
					//version number
					fontReader.readBytes(4);
					// At this point 8 bytes have been consumed (tag and version), so the count is
					// read from bytes 8 to 11 as an unsigned 32-bit value.
					numOfFontsInCollection = fontReader.readUnsignedInt();
					// tag, version and font count take 12 bytes; each offset takes 4
					long maxFontsInFile = (fontReader.length() - 12) / 4;
					// The count is capped by how many 4-byte offsets the file could hold after the
					// 12-byte header. Example: a 100-byte file allows (100 - 12) / 4 = 22, so a
					// count of 3 passes and a count of 30 throws.
					if (numOfFontsInCollection < 0 || numOfFontsInCollection > maxFontsInFile) {
						throw new IOException("Invalid number of fonts in collection: " + numOfFontsInCollection);
					}
					// The array length equals the header count; the bound check above runs first,
					// so a bad count throws before the allocation is made.
					fontOffsets = new long[(int)numOfFontsInCollection];
					
					int tempIndex = 0;
					// Offsets are read one after another, starting at byte 12 right after the
					// count; tempIndex is advanced inside the body and i only copies it for the
					// loop test.
					for (int i = tempIndex; i < fontOffsets.length; i = tempIndex) {
						fontOffsets[tempIndex++] = fontReader.readUnsignedInt();
					}
					
					tempIndex = 0;
					// Parsing starts only after the whole offset table has been read, and each
					// member gets the shared reader together with its own absolute offset from the
					// start of the file.
					for (int i = tempIndex; i < numOfFontsInCollection; i = tempIndex) {
						ITrueTypeFont ttf = null;
						long offset = fontOffsets[tempIndex] & ~0L;
						
						// A new handler is made for each entry, so members do not share parsed
						// state with one another.
						TrueTypeHandler tempHandler = new TrueTypeHandler();
						
						// Entries that fail to parse are skipped without an error, so positions in
						// fonts can differ from positions in fontOffsets. Example: with three
						// offsets where the second fails, fonts holds two handlers and index 1 is
						// the font at the third offset.
						if(tempHandler.check(fontReader, offset)) {
							ttf = tempHandler;
							fonts.add(ttf);
						}
						
						tempIndex++;
					}
				}
			}
		}
		// The result depends only on the tag match; a collection whose members all failed to parse
		// still returns true, with fonts left empty.
		return isTTC;
	}

	/**
	 * typeOfFont is set by the constructor and again by check; it is a public field, so code
	 * outside this class can also change what is returned here.
	 */
	public FontType getFontType() {
		return typeOfFont;
	}

	/**
	 * The font type is read only; always throws.
	 * 
	 * @param fontType
	 *            FontType of the file
	 */
	public void setFontType(FontType fontType) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * This getter and those that follow return the selected member's own value. With an empty
	 * fonts list, fonts.get(0) throws IndexOutOfBoundsException instead of returning a value.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getGlyphIdDict(encoding);
		return null;
	}

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getGlyphIDNameMap();
		return null;
	}

	public String getFontFamilyName() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getFontFamilyName();
		return null;
	}

	/**
	 * Like the other property setters here, this one changes no state; the only way to see
	 * different property values is to select a different member with setSelectedFontIndex.
	 */
	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * Gets the font name subfamily of the truetype file.
	 * 
	 * @return Font name subfamily
	 */
	public String getFontSubFamilyName() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getFontSubFamilyName();
		return null;
	}

	public void setFontSubFamilyName(String fontSubFamilyName)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getUniqueFontIdentifier() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getUniqueFontIdentifier();
		return null;
	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getFullFontName() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getFullFontName();
		return null;
	}

	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public String getVersion() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getVersion();
		return null;
	}

	public void setVersion(String version) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getPostscriptName() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getPostscriptName();
		return null;
	}

	public void setPostscriptName(String postscriptName) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	/**
	 * Gets the license description text specified in the truetype file.
	 * 
	 * @return Font's license description
	 */
	public String getLicenseDescription() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getLicenseDescription();
		return null;
	}

	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	/**
	 * Gets the license URL specified in the truetype file.
	 * 
	 * @return Font's license URL
	 */
	public String getLicenseInfoURL() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getLicenseInfoURL();
		return null;
	}

	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	/**
	 * Gets the copyright notice specified in the truetype file.
	 * 
	 * @return Font's copyright notice
	 */
	public String getCopyrightNotice() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getCopyrightNotice();
		return null;
	}

	public void setCopyrightNotice(String copyrightNotice) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getTrademark() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getTrademark();
		return null;
	}

	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * Gets the manufacturer's name specified in the truetype file.
	 * 
	 * @return Font's manufacturer
	 */
	public String getManufacturer() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getManufacturer();
		return null;
	}

	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getDescription() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getDescription();
		return null;
	}

	public void setDescription(String description) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getVendorURL() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getVendorURL();
		return null;
	}

	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	/**
	 * Gets the designer's name specified in the truetype file.
	 * 
	 * @return Font's designer
	 */
	public String getDesigner() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getDesigner();
		return null;
	}

	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getDesignerURL() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getDesignerURL();
		return null;
	}

	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * This is the glyph count of the selected member only, not a total for the collection.
	 * Example: with members of 500 and 800 glyphs and index 1 selected, the result is 800.
	 */
	public int getNumberOfGlyphs() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getNumberOfGlyphs();
		return 0;
	}

	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * Gets the supported encodings of the selected font in xtremeFONTengine
	 * enumeration type.
	 * 
	 * @return Font's encodings
	 */
	public List<EncodingType> getSupportedEncodings() {
		// The list comes straight from the selected member; no copy is made at this level.
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getSupportedEncodings();
		}
		return null;
	}

	public int getWeightClass() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getWeightClass();
		return 0;
	}

	public void setWeightClass(int weightClass) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getWidthClass() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getWidthClass();
		return 0;
	}

	public void setWidthClass(int widthClass) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public long getFixedPitch() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getFixedPitch();
		return 0;
	}

	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getType() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getType();
		return 0;
	}

	public void setType(short type) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}
	
	/**
	 * The array is passed through from the selected member without copying, so its layout and
	 * ownership are whatever that member defines.
	 */
	public int[] getBBox() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getBBox();
		return null;
	}

	public void setBBox(int[] bBox) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getUnits_per_em() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getUnits_per_em();
		return 0;
	}

	public void setUnits_per_em(int units_per_em) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getFirstCharIndex() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getFirstCharIndex();
		return 0;
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getLastCharIndex() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getLastCharIndex();
		return 0;
	}

	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getMinTopSideBearing() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getMinTopSideBearing();
		return 0;
	}

	public void setMinTopSideBearing(short minTopSideBearing)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getMinBottomSideBearing() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getMinBottomSideBearing();
		return 0;
	}

	public void setMinBottomSideBearing(short minBottomSideBearing)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getMinLeftSideBearing() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getMinLeftSideBearing();
		return 0;
	}

	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getMinRightSideBearing() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getMinRightSideBearing();
		return 0;
	}

	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getXMaxExtent() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getXMaxExtent();
		return 0;
	}

	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getYMaxExtent() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getYMaxExtent();
		return 0;
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public double getItalicAngle() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getItalicAngle();
		return 0;
	}

	public void setItalicAngle(double italicAngle) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getUnderlinePosition() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getUnderlinePosition();
		return 0;
	}

	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getUnderlineThickness() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getUnderlineThickness();
		return 0;
	}

	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * The code is resolved by the selected member under the given encoding, and any XFEException
	 * it throws passes straight through to the caller.
	 */
	public int getGlyphID(int charCode, EncodingType encoding) throws XFEException {	
		if(fonts != null)
			return fonts.get(selectedFontIndex).getGlyphID(charCode, encoding);
		return 0;
	}

	public String getGlyphName(int glyphID) {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getGlyphName(glyphID);	
		return null;
	}

	/**
	 * The glyph ID is looked up in the selected member's own glyph numbering, not in any numbering
	 * shared across the collection.
	 */
	public GlyphData getGlyphInfo(int glyphID) {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getGlyphInfo(glyphID);
		return null;
	}

	public String getSampleText() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSampleText();
		return null;
	}

	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public boolean isGlyphAvailable(int charCode, EncodingType encoding)  throws XFEException {
		return false;
	}

	public void close() throws IOException {
		// Only the selected member's close is called, and there is no null or size check, so with
		// an empty fonts list this throws IndexOutOfBoundsException.
		fonts.get(selectedFontIndex).close();
	}

	public GeneralPath getOutlineForCharcode(int charCode,
			float fontSize, int hDpi, EncodingType encoding)
			throws XFEException, IOException {
		// The outline is scaled and built by the selected member; the font size, hDpi and encoding
		// are forwarded to it unchanged.
		if(fonts != null)
			return fonts.get(selectedFontIndex).getOutlineForCharcode(charCode, fontSize, hDpi, encoding);
		return null;
	}

	public float getAdvanceWidthX(int gid, int fontSize) {
		return 0;
	}
 
	public GeneralPath getOutlineForGlyphID(int gid,
			float fontSize, int hDpi, EncodingType encoding)
			throws XFEException, IOException {
		// Unlike the other forwarding getters, this one also checks that fonts is non-empty, so it
		// returns null instead of throwing when check found no usable members.
		if(fonts != null && 0 < fonts.size())
			return fonts.get(selectedFontIndex).getOutlineForGlyphID(gid, fontSize, hDpi, encoding);
		return null;
	}

	public GeneralPath getOutlineForGlyphName(String gid,
			float fontSize, int hDpi, EncodingType encoding)
			throws XFEException, IOException {
		return null;
	}

	public Font getJavaAWTFont(
			boolean shouldInstallAndRegisterInJava, boolean isTemp,
			boolean[] isInstalledInOS) {
		return null;
	}

	public long getMaxMemType1() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getMaxMemType1();
		return 0;
	}

	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public long getMinMemType1() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getMinMemType1();
		return 0;
	}

	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public long getMaxMemType42() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getMaxMemType42();
		return 0;
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * The count comes from the selected member's own table directory, not from the collection
	 * header that check reads.
	 */
	public int getTableCount() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getTableCount();
		return 0;
	}

	public void setTableCount(int tableCount) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String[] getAvailableTables() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getAvailableTables();
		return null;
	}

	public void setAvailableTables(String[] avalilableTables) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getDescent() {
		// The selected member's horizontal descent is returned here; its short value is widened to
		// int.
		return getHorizontalDescent();
	}

	public int getAscent() {
		return getHorizontalAscent();
	}

	public List<ITrueTypeFont> getAllFonts() {
		// The live list is returned, not a copy, so adding or removing entries through it changes
		// which fonts the forwarding getters and setSelectedFontIndex see.
		return this.fonts;
	}

	public int getSelectedFontIndex() {
		return selectedFontIndex;
	}

	public void setSelectedFontIndex(int selectedFontIndex) {
		// An out-of-range index is ignored without any error. Example: with two fonts, passing 5
		// or -1 leaves the current index as it was, while passing 1 selects the second member.
		if(selectedFontIndex >= 0 && selectedFontIndex < fonts.size())
			this.selectedFontIndex = selectedFontIndex;
	}

	public ITrueTypeFont getFontAtIndex(int i) {
		// There is no bounds check here; an index outside 0 to fonts.size() - 1 throws
		// IndexOutOfBoundsException.
		return fonts.get(i);
	}

	public long getNumOfFontsInCollection() {
		// This is the count read from the header, so it can be larger than fonts.size() when some
		// members failed to parse; it stays 0 if check never got past the tag.
		return numOfFontsInCollection;
	}

	public void setNumOfFontsInCollection(long numOfFontsInCollection)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}
 
	public short getHorizontalAscent() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getHorizontalAscent();
		return 0;
	}

	public void setHorizontalAscent(short hAscent)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getHorizontalDescent() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getHorizontalDescent();
		return 0;
	}

	public void setHorizontalDescent(short hDescent)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * Loads the class named by the literal, keeps its declared methods whose names begin with the
	 * prefix from IllegalFormatException_.i, and sorts them by name. It stores the result in both
	 * method arrays and returns how many there are. The sort matters because getDeclaredMethods
	 * returns methods in no particular order, and the sorted order gives getPropertyInfo indexes
	 * that stay stable from one run to the next.
	 */
	public int getPropertyCount() throws XFEException {
		try {
			// Reflection failures are turned into XFEException, so callers handle only one checked
			// exception type.
			declaredMethods = Class.forName("")
					.getDeclaredMethods();
		} catch (SecurityException e) {
			throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
		} catch (ClassNotFoundException e) {
			throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
		}
		List<Method> sortList = new ArrayList<Method>();
		List<Method> filteredList = new ArrayList<Method>();
		// The array is copied into a list so it can be filtered without changing the original
		// array.
		sortList.addAll(Arrays.asList(declaredMethods));
		int tempIndex = 0;
		for (int i = tempIndex; i < sortList.size(); i = tempIndex) {
			Method method;
			// The name test is a plain startsWith check, so the match is case-sensitive and any
			// declared method with the prefix is kept, whatever parameters it takes.
			if ((method = sortList.get(tempIndex++)).getName().startsWith(
					IllegalFormatException_.i(""))) {
				filteredList.add(method);
			}
		}
		// Names are trimmed and compared with String.compareTo, which orders by character code, so
		// capital letters sort before lowercase ones. Example: getBBox sorts before getBBox_xMax,
		// and both sort before getBBox_yMin. Collections.sort is stable, so overloads with the
		// same name keep the order in which reflection returned them.
		Collections.sort(filteredList, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return (((Method) o1).getName().trim())
						.compareTo(((Method) o2).getName()
								.trim());
			}
		});

		// Make a copy of the sorted method list to the class variable
		sortedPropertyMethods = new Method[filteredList.size()];
		tempIndex = 0;
		// The loop fills sortedPropertyMethods in the sorted order, with tempIndex advanced inside
		// the body.
		for (int i = tempIndex; i < sortedPropertyMethods.length; i = tempIndex) {
			sortedPropertyMethods[tempIndex] = filteredList
					.get(tempIndex++);
		}		
		
		declaredMethods = null;
		// declaredMethods is replaced by the filtered, sorted array, so after this call both
		// arrays hold the same Method objects in the same order.
		declaredMethods = new Method[filteredList.size()];
		tempIndex = 0;
		for (int i = tempIndex; i < filteredList.size(); i = tempIndex) {
			declaredMethods[tempIndex] = filteredList.get(tempIndex++);
		}
		// Example: if 120 methods are declared and 60 match the prefix, the result is 60, and the
		// valid indexes for getPropertyInfo are 0 through 59.
		return this.declaredMethods.length;
	}
	
	/**
	 * Depends on getPropertyCount having filled declaredMethods first; before that, the array
	 * field is null and this throws NullPointerException. The value is read by calling the getter
	 * on this handler, so it reflects whichever member is selected at the time of the call.
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		Method method;
		FontPropertyInfo info = null;
		// An index outside the range from getPropertyCount throws ArrayIndexOutOfBoundsException
		// here, not XFEException.
		method = declaredMethods[index];
		try {
			// The method is invoked with no arguments, so it must take no parameters and belong to
			// a class this handler is an instance of; otherwise invoke throws
			// IllegalArgumentException. The display name comes from Messages2 and the description
			// from PropertyDescriptions, both keyed by the trimmed method name.
			info = new FontPropertyInfo(
					Messages2.getString(method.getName().trim()), method
							.getReturnType(), method.invoke(this, (Object[]) null),
					PropertyDescriptions.getString(method.getName().trim()));
			 
		} catch (IllegalArgumentException e) {
			throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
		} catch (IllegalAccessException e) {			
			throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
		} catch (InvocationTargetException e) {
			// Any exception thrown inside the getter, such as the IndexOutOfBoundsException from
			// an empty fonts list, arrives wrapped in InvocationTargetException and leaves this
			// method as XFEException.
			throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
		}
		return info;
	}

	public short getSubscriptYSize() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptYSize();
		return 0;
	}

	public void setSubscriptYSize(short subscriptYSize)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getSubscriptXSize() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptXSize();
		return 0;
	}

	public void setSubscriptXSize(short subscriptXSize)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getSubscriptYOffset() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptYOffset();
		return 0;
	}

	public void setSubscriptYOffset(short subscriptYOffset)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getSubscriptXOffset() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptXOffset();
		return 0;
	}

	public void setSubscriptXOffset(short subscriptXOffset)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getSuperscriptYSize() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptYSize();
		return 0;
	}

	public void setSuperscriptYSize(short superscriptYSize)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getSuperscriptXSize() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptXSize();
		return 0;
	}

	public void setSuperscriptXSize(short superscriptXSize)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getSuperscriptYOffset() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptYOffset();
		return 0;
	}

	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getSuperscriptXOffset() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptXOffset();
		return 0;
	}

	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getStrikeoutSize() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getStrikeoutSize();
		return 0;
	}

	public void setStrikeoutSize(short strikeoutSize)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getStrikeoutPosition() {
		if(fonts != null)
			return fonts.get(selectedFontIndex).getStrikeoutPosition();
		return 0;
	}

	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getAvgCharWidth() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getAvgCharWidth();
		}
		return 0;
	}

	public void setAvgCharWidth(short avgCharWidth)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getHorizontalLineGap() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getHorizontalLineGap();
		}
		return 0;
	}

	public void setHorizontalLineGap(short hLineGap)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getVerticalLineGap() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getVerticalLineGap();
		}
		return 0;
	}

	public void setVerticalLineGap(short verticalLineGap)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getAdvanceWidthMax() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getAdvanceWidthMax();
		}
		return 0;
	}

	public void setAdvanceWidthMax(short advanceWidthMax)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getAdvanceHeightMax() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getAdvanceHeightMax();
		}
		return 0;
	}

	public void setAdvanceHeightMax(short advanceHeightMax)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getBBox_xMin() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getBBox_xMin();
		}
		return 0;
	}

	public void setBBox_xMin(short bbox_xMin) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getBBox_yMin() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getBBox_yMin();
		}
		return 0;
	}

	public void setBBox_yMin(short bbox_yMin) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getBBox_xMax() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getBBox_xMax();
		}
		return 0;
	}

	public void setBBox_xMax(short bbox_xMax) throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getBBox_yMax() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getBBox_yMax();
		}
		return 0;
	}

	public void setBBox_yMax(short bbox_yMax) throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getHorizontalCaretSlopeRise() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRise();
		}
		return 0;
	}

	public void setHorizontalCaretSlopeRise(short hCaretSlopeRise)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getHorizontalCaretSlopeRun() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRun();
		}
		return 0;
	}

	public void setHorizontalCaretSlopeRun(short hCaretSlopeRun)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getVerticalCaretSlopeRise() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRise();
		}
		return 0;
	}

	public void setVerticalCaretSlopeRise(short vCaretSlopeRise)
			throws XFEException {
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public short getVerticalCaretSlopeRun() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRun();
		}
		return 0;
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getVerticalCaretOffset() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getVerticalCaretOffset();
		}
		return 0;
	}

	public void setVerticalCaretOffset(short verticalCaretOffset)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getVerticalAscent() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getVerticalAscent();
		}
		return 0;
	}

	public void setVerticalAscent(short verticalAscent)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public short getVerticalDescent() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getVerticalDescent();
		}
		return 0;
	}

	public void setVerticalDescent(short verticalDescent)
			throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	/**
	 * Values from the selected member's limits, such as this one and those below, are returned as
	 * read from it, with 0 only on the branch taken when fonts is null.
	 */
	public int getMaxFunctionDefs()
	{
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxFunctionDefs();
		}
		return 0;
	}

	public void setMaxFunctionDefs(int maxFunctionDefs)
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getMaxInstructionDefs()
	{
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxInstructionDefs();
		}
		return 0;
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getMaxComponentDepth()
	{
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxComponentDepth();
		}
		return 0;
	}

	public void setMaxComponentDepth(int maxComponentDepth)
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getMaxComponentElements()
	{
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxComponentElements();
		}
		return 0;
	}

	public void setMaxComponentElements(int maxComponentElements)
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getMaxPoints() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxPoints();
		}
		return 0;
	}

	public void setMaxPoints(int maxPoints) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getMaxContours() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxContours();
		}
		return 0;
	}

	public void setMaxContours(int maxContours) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getMaxStackElements() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxStackElements();
		}
		return 0;
	}

	public void setMaxStackElements(int maxStackElements) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getMaxStorage() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxStorage();
		}
		return 0;
	}

	public void setMaxStorage(int maxStorage)  throws XFEException {
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getMaxZones() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxZones();
		}
		return 0;
	}

	public void setMaxZones(int maxZones) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getMaxCompositePoints() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxCompositePoints();
		}
		return 0;
	}

	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getMaxCompositeContours() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxCompositeContours();
		}
		return 0;
	}

	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getMaxSizeOfInstructions () {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxSizeOfInstructions();
		}
		return 0;
	}

	public void setMaxSizeOfInstructions (int maxSizeOfInstructions ) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getTypoLineGap() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getTypoLineGap();
		}
		return 0;
	}

	public void setTypoLineGap(int typoLineGap) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getWinAscent() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getWinAscent();
		}
		return 0;
	}

	public void setWinAscent(int winAscent) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getWinDescent() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getWinDescent();
		}
		return 0;
	}

	public void setWinDescent(int winDescent) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getMaxTwilightPoints() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getMaxTwilightPoints();
		}
		return 0;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	public int getTypoAscender() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getTypoAscender();
		}
		return 0;
	}

	public void setTypoAscender(int typoAscender) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public int getTypoDescender() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getTypoDescender();
		}
		return 0;
	}

	public void setTypoDescender(int typoDescender) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	/**
	 * String name entries like this one are returned as the selected member provides them; this
	 * class applies no fallback of its own.
	 */
	public String getPreferredFamily() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getPreferredFamily();
		}
		return null;
	}

	public void setPreferredFamily(String preferredFamily) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getPreferredSubFamily() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getPreferredSubFamily();
		}
		return null;
	}

	public void setPreferredSubFamily(String preferredSubFamily) 
			throws XFEException 
	{
		throw new XFEException(Messages.getString(FontPropertyInfo.K("")));
	}

	public String getCompatibleFullName() {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getCompatibleFullName();
		}
		return null;
	}

	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException 
	{
		throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
	}

	/**
	 * Both character codes are passed to the selected member, which computes the kerning pair;
	 * pairs are never looked up across different members.
	 */
	public int getKern(int charCode1, int charCode2) {
		if(fonts != null) {
			return fonts.get(selectedFontIndex).getKern(charCode1, charCode2);
		}
		return 0;
	}

	/**
	 * Property getter methods, filled in by getPropertyCount.
	 */
	private Method[] declaredMethods;

	/**
	 * Sorted copy of the property getter methods.
	 */
	private Method[] sortedPropertyMethods;
	
	/**
	 * Set by check from the header; it can differ from fonts.size() and from 0 only after a tag
	 * match.
	 */
	long numOfFontsInCollection = 0;
	
	/**
	 * Member handlers in the order of their header offsets, with the entries that failed to parse
	 * left out. getAllFonts returns this same list, and every forwarding getter indexes it with
	 * selectedFontIndex.
	 */
	List<ITrueTypeFont> fonts;

	/**
	 * Starts as the collection type in the constructor and is set to it again when check matches
	 * the tag.
	 */
	public FontType typeOfFont;
	
	/**
	 * The reader given to check; the same reader is handed to every member handler during parsing.
	 */
	private FontDataReader fontReader;
	
	/**
	 * Index into fonts, not into fontOffsets. It defaults to 0 and is changed only through
	 * setSelectedFontIndex, which keeps it within the bounds of fonts at the time it is called.
	 */
	int selectedFontIndex = 0;

	/**
	 * Array of offsets to the TTC fonts. TTC file has its own Header containing
	 * TTC file metadata. These offsets are from the starting of the TTC file
	 * (Header) to the starting of fonts in the TTC file.
	 */
	long[] fontOffsets;
}
