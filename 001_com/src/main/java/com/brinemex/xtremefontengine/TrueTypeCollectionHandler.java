/*
 * Reads a font collection file and exposes one of its member fonts through the TrueTypeFontFace
 * interface. check tests the file's four-byte tag, reads the font count and the table directory
 * offsets from the header, and builds a TrueTypeHandler for each offset. Only handlers whose own
 * check succeeds are kept in fonts. The getters then forward to the handler at selectedFontIndex
 * and return 0 or null only when the list is null, while every setter throws XFEException, so the
 * collection is read-only through this class. getPropertyCount and getPropertyInfo add a
 * reflective property listing and must be called in that order.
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

/**
 * The unchecked suppression covers the raw List and Comparator types used in getPropertyCount.
 */
@SuppressWarnings("unchecked")
class TrueTypeCollectionHandler implements TrueTypeFontFace {

	/**
	 * Index into fonts, not into the header's offset table. It starts at 0, so callers see the
	 * first accepted member by default, and setSelectedFontIndex only replaces it with an in-range
	 * value.
	 */
	int selectedFontIndex = 0;
	/**
	 * Set by check and handed to every member TrueTypeHandler, so all members read from this one
	 * stream.
	 */
	private FontFileStream reader;
	/**
	 * declaredMethods first holds every method of the reflected class, then is replaced by the
	 * filtered, sorted subset that getPropertyInfo indexes into.
	 */
	@SuppressWarnings("unused")
	private Method[] declaredMethods, getterMethods;
	/**
	 * Count as read from the collection header. It can exceed fonts.size(), because members whose
	 * check fails are not added.
	 */
	long numOfFontsInCollection = 0;
	/**
	 * Public and mutable; check sets it to TrueTypeCollection again when the tag matches.
	 */
	public FontType typeOfFont = FontType.TrueTypeCollection;
	/**
	 * Holds only members accepted by TrueTypeHandler.check, in header order. Positions shift past
	 * any rejected member, so fonts index i need not match tableOffsets index i.
	 */
	List<ITrueTypeFont> fonts = new ArrayList<ITrueTypeFont>();
	/**
	 * One table directory offset per header entry, sized from numOfFontsInCollection once that
	 * count has passed the bounds test in check.
	 */
	long[] tableOffsets;

	
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int dpi, EncodingType encoding) throws XFEException,
			IOException {
		return null;
	}

	/**
	 * Like the getters below, forwards to the selected member. The null test guards only the list:
	 * with an empty list fonts.get throws IndexOutOfBoundsException, so these calls need check to
	 * have accepted at least one member.
	 */
	public short getSuperscriptXSize() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptXSize();
		return 0;
	}

	public boolean isGlyphAvailable(int charCode, EncodingType encoding)
			throws XFEException {
		return false;
	}

	public short getHorizontalLineGap() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getHorizontalLineGap();
		return 0;
	}

	public short getHorizontalDescent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getHorizontalDescent();
		return 0;
	}

	public short getXMaxExtent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getXMaxExtent();
		return 0;
	}

	/**
	 * The kerning pair is looked up in the selected member only; both character codes are passed
	 * through unchanged.
	 */
	public int getKern(int charCode1, int charCode2) {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getKern(charCode1, charCode2);
		return 0;
	}

	/**
	 * Every setter in this class throws XFEException with a message looked up through
	 * ExceptionMessages, so member fonts cannot be changed through the collection. The message key
	 * comes from either FontPropertyInfo.decodeString or FontFactory.decodeString, depending on
	 * the setter.
	 */
	public void setDescription(String description) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public int getMaxComponentElements() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxComponentElements();
		return 0;
	}

	public short getYMaxExtent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getYMaxExtent();
		return 0;
	}

	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public short getStrikeoutSize() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getStrikeoutSize();
		return 0;
	}

	/**
	 * String-valued getters return null rather than 0 when the list is null.
	 */
	public String getCompatibleFullName() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getCompatibleFullName();
		return null;
	}

	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setMinTopSideBearing(short minTopSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setMaxStorage(int maxStorage)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public short getSubscriptYOffset() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptYOffset();
		return 0;
	}

	public short getMinLeftSideBearing() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMinLeftSideBearing();
		return 0;
	}

	public int[] getBBox() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getBBox();
		return null;
	}

	public void setVerticalAscent(short verticalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getSubscriptYSize() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptYSize();
		return 0;
	}

	public void setHorizontalCaretSlopeRun(short horizontalCaretSlopeRun)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	/**
	 * Counts the tables of the selected member only, not across the whole collection.
	 */
	public int getTableCount() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getTableCount();
		return 0;
	}

	public short getAdvanceWidthMax() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getAdvanceWidthMax();
		return 0;
	}

	/**
	 * Numeric getters keep the member's own type, so long-valued ones such as this return 0L with
	 * no list.
	 */
	public long getMaxMemType42() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxMemType42();
		return 0;
	}

	public String getPostscriptName() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getPostscriptName();
		return null;
	}

	/**
	 * Unlike most getters, this one also requires a non-empty list, so a collection with no
	 * accepted members yields null here instead of an exception.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi,
			EncodingType encoding) throws XFEException, IOException {

		if (fonts != null && 0 < fonts.size())
			return fonts.get(selectedFontIndex).getOutlineForGlyphID(glyphID,
					fontSize, dpi, encoding);
		return null;
	}

	/**
	 * Builds the property list. It loads a class by name, keeps the declared methods whose names
	 * start with a prefix from FontFactory.decodeString, sorts them by trimmed name, and stores
	 * them in both method arrays. The return value is the number of methods kept.
	 */
	public int getPropertyCount() throws XFEException {

		try {
			// A SecurityException or a missing class is turned into XFEException, so callers
			// handle only that one type.
			declaredMethods = Class.forName("").getDeclaredMethods();
		} catch (SecurityException e) {
			throw new XFEException(ExceptionMessages
					.getString(FontFactory.decodeString("")));
		} catch (ClassNotFoundException e) {
			throw new XFEException(ExceptionMessages
					.getString(FontPropertyInfo.decodeString("")));
		}

		List methodsList = new ArrayList();
		List sortedMethodsList = new ArrayList();
		methodsList.addAll(Arrays.asList(this.declaredMethods));

		// Example: if three methods are declared and two start with the prefix, sortedMethodsList
		// gets those two and the method returns 2.
		for (int i = 0; i < methodsList.size(); i++) {
			Method tempMthd = (Method) (methodsList.get(i));

			if (tempMthd.getName().startsWith(
					FontFactory.decodeString("")))
				sortedMethodsList.add(tempMthd);

		}

		// Sort the matching methods by name
		Collections.sort(sortedMethodsList, new Comparator() {
			// Compares trimmed names with String.compareTo, so order is by UTF-16 code unit. A
			// name ending in 'Z' (90) sorts before the same name ending in 'a' (97).
			public int compare(Object o1, Object o2) {
				return ((Method) o1).getName().trim().compareTo(
						((Method) o2).getName().trim());
			}
		});

		// Both arrays receive the same methods in the same order, so an index valid for one is
		// valid for the other.
		getterMethods = new Method[sortedMethodsList.size()];

		for (int countIndex = 0; countIndex < getterMethods.length; countIndex++)
			getterMethods[countIndex] = (Method) sortedMethodsList
					.get(countIndex);

		declaredMethods = null;

		// declaredMethods now holds only the filtered methods. Its length is the property count,
		// and getPropertyInfo(i) is valid for 0 <= i < count.
		declaredMethods = new Method[sortedMethodsList.size()];
		for (int countIndex = 0; countIndex < sortedMethodsList.size(); countIndex++)
			declaredMethods[countIndex] = (Method) sortedMethodsList
					.get(countIndex);
		return this.declaredMethods.length;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public short getMinRightSideBearing() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMinRightSideBearing();
		return 0;
	}

	public void setAdvanceWidthMax(short advanceWidthMax)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setMaxPoints(int maxPoints) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public int getSelectedFontIndex() {
		return selectedFontIndex;
	}

	public String getVersion() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVersion();
		return null;
	}

	/**
	 * Out-of-range values are ignored without error. With three accepted fonts, 2 is stored, while
	 * 3 or -1 leave the previous index in place. The bound is fonts.size(), not
	 * numOfFontsInCollection.
	 */
	public void setSelectedFontIndex(int selectedFontIndex) {
		if (selectedFontIndex >= 0 && selectedFontIndex < fonts.size())
			this.selectedFontIndex = selectedFontIndex;
	}

	/**
	 * Requires getPropertyCount to have run first, since declaredMethods is null until then. An
	 * index outside 0..count-1 raises ArrayIndexOutOfBoundsException, which is not converted.
	 */
	public FontPropertyInfo getPropertyInfo(int index)
			throws XFEException {

		Method m = declaredMethods[index];
		try {
			// Invokes the method on this handler with no arguments, so each kept method must take
			// no parameters. The result, its return type and the display strings from
			// PropertyNames and ResourceMessages, keyed by the trimmed method name, go into the
			// FontPropertyInfo.
			return new FontPropertyInfo(PropertyNames.getString(m.getName()
					.trim()), m.getReturnType(), m.invoke(this, null),
					ResourceMessages.getString(m.getName().trim()));

		} catch (IllegalArgumentException e) {
			throw new XFEException(ExceptionMessages
					.getString(FontFactory.decodeString("")));
		} catch (IllegalAccessException e) {
			throw new XFEException(ExceptionMessages
					.getString(FontPropertyInfo.decodeString("")));
		} catch (InvocationTargetException e) {
			// An exception thrown by the invoked getter itself arrives wrapped as
			// InvocationTargetException and is rethrown as XFEException, like the other reflection
			// failures.
			throw new XFEException(ExceptionMessages
					.getString(FontFactory.decodeString("")));
		}
	}

	/**
	 * The encoding is passed through unchanged; the selected member alone decides the mapping and
	 * any exception.
	 */
	public int getGlyphID(int charCode, EncodingType encoding)
			throws XFEException {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getGlyphID(charCode,
					encoding);
		return 0;
	}

	public int getTypoLineGap() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getTypoLineGap();
		return 0;
	}

	public int getFirstCharIndex() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getFirstCharIndex();
		return 0;
	}

	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException {

		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));
	}

	/**
	 * Returns the field, which starts as TrueTypeCollection and is set only by check.
	 */
	public FontType getFontType() {

		return typeOfFont;
	}

	public short getAvgCharWidth() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getAvgCharWidth();
		return 0;
	}

	public int getTypoDescender() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getTypoDescender();
		return 0;
	}

	/**
	 * Closes only the selected member; the other handlers in fonts are not touched here.
	 */
	public void close() throws IOException {
		fonts.get(selectedFontIndex).close();
	}

	public int getTypoAscender() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getTypoAscender();
		return 0;
	}

	public void setItalicAngle(double italicAngle) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	/**
	 * Glyph count of the selected member only; members of one collection can report different
	 * counts.
	 */
	public int getNumberOfGlyphs() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getNumberOfGlyphs();
		return 0;
	}

	public String getTrademark() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getTrademark();
		return null;
	}

	public void setMaxStackElements(int maxStackElements) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setType(short type) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public short getSubscriptXOffset() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptXOffset();
		return 0;
	}

	
	/**
	 * The table names listed are those of the selected member.
	 */
	public String[] getAvailableTables() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getAvailableTables();
		return null;
	}

	public void setWeightClass(int weightClass) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setHorizontalAscent(short horizontalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getUnderlinePosition() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getUnderlinePosition();
		return 0;
	}

	public short getBBox_yMax() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getBBox_yMax();
		return 0;
	}

	public void setBBox_xMax(short bbox_xMax) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public int getMaxStorage() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxStorage();
		return 0;
	}

	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	/**
	 * Indexes fonts directly with no range check, so index must be below fonts.size(), which may
	 * be smaller than getNumOfFontsInCollection.
	 */
	public ITrueTypeFont getFontAtIndex(int index) {
		return fonts.get(index);
	}

	public void setPreferredFamily(String preferredFamily) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setCopyrightNotice(String copyrightNotice) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public String getDescription() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getDescription();
		return null;
	}

	public int getMaxContours() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxContours();
		return 0;
	}

	public long getMinMemType1() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMinMemType1();
		return 0;
	}

	/**
	 * Has no empty-list test, unlike getOutlineForGlyphID, so an empty collection throws here
	 * rather than returning null.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi,
			EncodingType encoding) throws XFEException, IOException {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getOutlineForCharcode(charCode,
					fontSize, dpi, encoding);
		return null;

	}

	public String getUniqueFontIdentifier() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getUniqueFontIdentifier();
		return null;
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setSuperscriptYSize(short superscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public String getPreferredSubFamily() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getPreferredSubFamily();
		return null;
	}

	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getUnderlineThickness() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getUnderlineThickness();
		return 0;
	}

	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setHorizontalDescent(short horizontalDescent)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	/**
	 * Returns the header count, including members that check rejected; getAllFonts().size() gives
	 * the number actually available.
	 */
	public long getNumOfFontsInCollection() {
		return numOfFontsInCollection;
	}

	public String getLicenseInfoURL() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getLicenseInfoURL();
		return null;
	}

	public short getVerticalAscent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVerticalAscent();
		return 0;
	}

	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setMinBottomSideBearing(short minBottomSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setAdvanceHeightMax(short advanceHeightMax)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public String getDesignerURL() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getDesignerURL();
		return null;
	}

	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getGlyphIdDict(encoding);
		return null;
	}

	public short getBBox_yMin() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getBBox_yMin();
		return 0;
	}

	public short getSubscriptXSize() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSubscriptXSize();
		return 0;
	}

	/**
	 * The count is set only by check, from the file header.
	 */
	public void setNumOfFontsInCollection(long numOfFontsInCollection) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getSuperscriptYSize() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptYSize();
		return 0;
	}

	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	/**
	 * The font type is set only by check.
	 */
	public void setFontType(FontType typeOfFont) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public String getLicenseDescription() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getLicenseDescription();
		return null;
	}

	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public int getMaxTwilightPoints() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxTwilightPoints();
		return 0;
	}

	/**
	 * Encodings supported by the selected member; another member may report a different list.
	 */
	public List<EncodingType> getSupportedEncodings() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSupportedEncodings();
		return null;
	}

	/**
	 * Ascent and descent come from the selected member's horizontal metrics, widened from short to
	 * int.
	 */
	public int getAscent() {
		return getHorizontalAscent();
	}

	public int getMaxCompositeContours() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxCompositeContours();
		return 0;
	}

	public int getDescent() {
		return getHorizontalDescent();
	}


	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment,
			boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS) {
		return null;
	}

	public void setWidthClass(int widthClass) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public int getMaxInstructionDefs() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxInstructionDefs();
		return 0;
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	/**
	 * Returns the handler's own list object, so a caller that changes it changes what the getters,
	 * getFontAtIndex and setSelectedFontIndex see.
	 */
	public List<ITrueTypeFont> getAllFonts() {
		return fonts;
	}

	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public int getMaxFunctionDefs() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxFunctionDefs();
		return 0;
	}

	public int getMaxCompositePoints() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxCompositePoints();
		return 0;
	}

	public String getVendorURL() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVendorURL();
		return null;
	}

	public int getMaxPoints() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxPoints();
		return 0;
	}

	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public long getFixedPitch() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getFixedPitch();
		return 0;
	}

	public int getLastCharIndex() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getLastCharIndex();
		return 0;
	}

	public String getPreferredFamily() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getPreferredFamily();
		return null;
	}

	public short getBBox_xMin() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getBBox_xMin();
		return 0;
	}

	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setMaxZones(int maxZones) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public float getAdvanceWidthX(int gid, int fontSize) {
		return 0;
	}

	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public String getFontSubFamilyName() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getFontSubFamilyName();
		return null;
	}

	public short getHorizontalCaretSlopeRise() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRise();
		return 0;
	}

	public void setTypoAscender(int typoAscender) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setUnits_per_em(int units_per_em) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public String getCopyrightNotice() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getCopyrightNotice();
		return null;
	}

	public short getType() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getType();
		return 0;
	}

	public short getBBox_xMax() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getBBox_xMax();
		return 0;
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getStrikeoutPosition() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getStrikeoutPosition();
		return 0;
	}

	public long getMaxMemType1() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxMemType1();
		return 0;
	}

	public void setBBox_yMax(short setBbox_yMax) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public int getWinDescent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getWinDescent();
		return 0;
	}

	public String getDesigner() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getDesigner();
		return null;
	}

	/**
	 * IOException from the member's lookup passes straight through to the caller.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getGlyphIDNameMap();
		return null;
	}

	public void setMaxContours(int maxContours) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public short getVerticalLineGap() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVerticalLineGap();
		return 0;
	}

	public void setMaxComponentElements(int maxComponentElements)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public int getMaxZones() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxZones();
		return 0;
	}

	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public int getWinAscent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getWinAscent();
		return 0;
	}

	public int getWidthClass() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getWidthClass();
		return 0;
	}

	public void setFontSubFamilyName(String fontSubFamilyName)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	/**
	 * Returns 0.0 when the list is null; otherwise it returns the member's angle unchanged.
	 */
	public double getItalicAngle() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getItalicAngle();
		return 0;
	}

	public short getAdvanceHeightMax() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getAdvanceHeightMax();
		return 0;
	}

	public int getMaxSizeOfInstructions() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxSizeOfInstructions();
		return 0;
	}

	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setWinDescent(int winDescent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setPostscriptName(String postscriptName) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public short getMinTopSideBearing() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMinTopSideBearing();
		return 0;
	}

	public String getManufacturer() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getManufacturer();
		return null;
	}

	public int getUnits_per_em() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getUnits_per_em();
		return 0;
	}

	public void setVersion(String version) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getHorizontalAscent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getHorizontalAscent();
		return 0;
	}

	public short getVerticalCaretOffset() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVerticalCaretOffset();
		return 0;
	}

	public int getWeightClass() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getWeightClass();
		return 0;
	}

	public void setVerticalDescent(short verticalDescent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public int getMaxComponentDepth() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxComponentDepth();
		return 0;
	}

	public void setHorizontalCaretSlopeRise(short horizontalCaretSlopeRise)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setTableCount(int tableCount) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	/**
	 * Embedding data is never produced from the collection as a whole; the call always throws
	 * XFEException.
	 */
	public byte[] getStreamforEmbedding(boolean embeddedType,
			List listOfGlyphs) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	/**
	 * The glyph ID is resolved within the selected member only.
	 */
	public Glyph getGlyphInfo(int glyphID) {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getGlyphInfo(glyphID);
		return null;
	}

	public short getVerticalDescent() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVerticalDescent();
		return 0;
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setAvailableTables(String[] availableTables)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getVerticalCaretSlopeRise() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRise();
		return 0;
	}

	public short getVerticalCaretSlopeRun() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRun();
		return 0;
	}

	public String getFullFontName() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getFullFontName();
		return null;
	}

	public short getSuperscriptYOffset() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptYOffset();
		return 0;
	}

	public String getSampleText() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSampleText();
		return null;
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setMaxComponentDepth(int maxComponentDepth)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public String getFontFamilyName() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getFontFamilyName();
		return null;
	}

	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public short getMinBottomSideBearing() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMinBottomSideBearing();
		return 0;
	}

	public short getHorizontalCaretSlopeRun() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRun();
		return 0;
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	/**
	 * Loads the collection from gtStReader. Returns true when the stream starts with the
	 * collection tag, even if no member passes its own check. Returns false, without adding to
	 * fonts, for an empty stream or any other tag. Throws IOException when the header's font count
	 * cannot fit in the file.
	 */
	public boolean check(FontFileStream gtStReader) throws IOException {
		// Stored before any read so that every member handler below is given this same stream.
		this.reader = gtStReader;
		boolean isValidTTC = false;

		// The buffer is sized from the stream length, so a zero-length stream returns false before
		// anything is read.
		byte[] ttf_data = new byte[(int) reader.length()];
		if (ttf_data == null || ttf_data.length <= 0)
			return isValidTTC;

		this.reader.read(ttf_data, 0, ttf_data.length);
		// Rewinds after the full read so the tag is taken from offset 0.
		reader.seek(0);

		byte[] ttc_data = this.reader.readBytes(4);

		if (ttc_data == null || ttc_data.length <= 0)
			return isValidTTC;

		// The four tag bytes are compared one by one. Any other start leaves isValidTTC false, and
		// the method returns without reading further.
		boolean isTTCFont = (ttc_data[0] == 0x74 && ttc_data[1] == 0x74
				&& ttc_data[2] == 0x63 && ttc_data[3] == 0x66);

		if (isTTCFont) {
			typeOfFont = FontType.TrueTypeCollection;
			isValidTTC = true;

			// Skips the header version
			this.reader.readBytes(4);
			// Returns number of TTC structures in the file
			numOfFontsInCollection = this.reader.readUnsignedInt();
			// Each table directory offset occupies 4 bytes after the 12-byte header
			long maxFontsInFile = (this.reader.length() - 12) / 4;
			// Example: a 1036-byte file allows at most (1036 - 12) / 4 = 256 offsets, so a header
			// count of 300 throws IOException before the offsets array is allocated. This ties the
			// array size to the file length.
			if (numOfFontsInCollection < 0
					|| numOfFontsInCollection > maxFontsInFile)
				throw new IOException("Invalid number of fonts in collection: "
						+ numOfFontsInCollection);
			// Offsets are read in header order, so tableOffsets[i] belongs to the i-th header
			// entry.
			tableOffsets = new long[(int) numOfFontsInCollection];
			// Reads the table directory offsets
			for (int i = 0; i < tableOffsets.length; i++)
				tableOffsets[i] = this.reader.readUnsignedInt();
			TrueTypeHandler ttHandler = null;
			// Runs TrueTypeHandler and get the instance of ttf
			for (int i = 0; i < numOfFontsInCollection; i++) {
				long tableDirOffset = tableOffsets[i] & 0xFFFFFFFF;
				// A new handler is made for each member, so every accepted entry in fonts is a
				// separate object.
				ttHandler = new TrueTypeHandler();
				byte[] data = new byte[(int) this.reader.length()];
				this.reader.seek(0);
				this.reader.read(data, 0, data.length);

				// A member whose check returns false is skipped, and the loop moves to the next
				// offset, so one bad member does not reject the collection. An IOException from
				// check is not caught and ends the whole method.
				if (ttHandler.check(this.reader, tableDirOffset)) {

					fonts.add(ttHandler);

				}

			}

		}

		// The result reflects only the tag test, not how many members were added to fonts.
		return isValidTTC;
	}

	/**
	 * The glyph name is looked up in the selected member; null is returned only when the list is
	 * null.
	 */
	public String getGlyphName(int glyphID) {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getGlyphName(glyphID);
		return null;
	}

	public void setBBox(int[] bBox) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontFactory.decodeString("")));

	}

	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(FontPropertyInfo.decodeString("")));

	}

	public short getSuperscriptXOffset() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getSuperscriptXOffset();
		return 0;
	}

	/**
	 * Returns the selected member's value, or 0 when the list is null, like the other numeric
	 * getters.
	 */
	public int getMaxStackElements() {
		if (fonts != null)
			return fonts.get(selectedFontIndex).getMaxStackElements();
		return 0;
	}

}
