/*
 * Presents a TrueType Collection as a single font by forwarding property and glyph queries to
 * whichever member font is currently selected. check reads the collection header from a
 * RandomAccessReader, builds a TrueTypeHandler for each listed offset, and keeps in fonts those
 * whose own check succeeds. setSelectedFontIndex then chooses which of them the getters read
 * through selectedIndex. Property setters other than setSelectedFontIndex reject changes by
 * throwing XFEException, and a few queries return fixed values without consulting any font.
 * getPropertyCount builds a sorted method list by reflection that getPropertyInfo later indexes,
 * so it must run first.
 */
package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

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

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * Implements FontProperties so a collection can be used where a single font is expected, always
 * answering for one member at a time.
 */
class TrueTypeCollectionHandler implements FontProperties {
	
	/**
	 * Reported by getFontType; the constructor sets it to TrueTypeCollection, and check sets it
	 * again on a recognized header. It is public, so outside code can overwrite it directly.
	 */
	public FontType typeOfFont;
	/**
	 * Throws XFEException unconditionally, like the other property setters here, so member font
	 * values cannot be changed through the collection.
	 */
	public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Like the other delegating getters, reads from fonts.get(selectedIndex), the member chosen by
	 * setSelectedFontIndex (index 0 until then). It falls back to null for objects or 0 for
	 * numbers only when fonts is null.
	 */
	public String getSampleText() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSampleText();
		return null;
	}

	/**
	 * Table count of the selected member font, not of the collection file as a whole.
	 */
	public int getTableCount() {
		if (fonts != null)
			return fonts.get(selectedIndex).getTableCount();
		return 0;
	}

	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public int getTypoAscender() {
		if (fonts != null)
			return fonts.get(selectedIndex).getTypoAscender();
		return 0;
	}

	public short getVerticalDescent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVerticalDescent();
		return 0;
	}

	public short getSubscriptXOffset() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSubscriptXOffset();
		return 0;
	}

	public int getWinDescent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getWinDescent();
		return 0;
	}

	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public int getMaxContours() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxContours();
		return 0;
	}

	/**
	 * Rejects the change with XFEException; getType still reports the selected member's own value.
	 */
	public void setType(short type) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}
	
	
	/**
	 * After getPropertyCount returns, holds the same filtered, name-sorted methods as
	 * propertyMethods. Before that call it is null, which getPropertyInfo cannot index.
	 */
	private Method[] declaredMethods ;
	/**
	 * Filtered, name-sorted copy of the property methods built by getPropertyCount.
	 */
	private Method[] propertyMethods;
	
	// Collects the matching methods of the font class, sorted by name, as the property list.
	public int getPropertyCount() throws XFEException {

		// The class is looked up by name and its declared methods are fetched. Both a
		// SecurityException and a missing class are rethrown as XFEException, so callers only
		// handle that one type.
		try {
			Class fontClass = Class.forName("");		
			declaredMethods = fontClass.getDeclaredMethods();
		} catch (SecurityException e) {			
			throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		} catch (ClassNotFoundException e) {
			throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		}

		List methodList = new ArrayList();
		List propertyList = new ArrayList();
		int cnt = 0;
		methodList.addAll(Arrays.asList(declaredMethods));
		// Keeps only methods whose names start with the given prefix; every other declared method
		// is dropped from the property list.
		for (Method m; cnt < methodList.size(); cnt++) {
				m = (Method) methodList.get(cnt);
				
				if (m.getName().startsWith(FormatterClosedException_.G(""))) {
					propertyList.add(m);
				}
			}
		// Sorting by trimmed name fixes the order, so index i names the same property on every
		// call. For example, kept names ending in Beta and Alpha come out with the Alpha one at
		// index 0 and the Beta one at index 1.
		Collections.sort(propertyList, new Comparator() {
			public int compare(Object m1, Object m2) {
				return ((Method) m1).getName().trim().compareTo(((Method) m2).getName().trim());
			}
		});
		propertyMethods = new Method[propertyList.size()];
		for (int i = 0; i < propertyMethods.length; i++)
			propertyMethods[i] = (Method) propertyList.get(i);
		
		// declaredMethods is replaced by the filtered list, so both the returned count and the
		// indices getPropertyInfo accepts refer to the sorted property methods, not to all
		// declared ones.
		declaredMethods = null;
		declaredMethods = new Method[propertyList.size()];		
		for(int i=0;i<propertyList.size();i++)
		declaredMethods[i] = (Method) propertyList.get(i);
		
		// Equals propertyList.size(); it is zero when no method matches the prefix.
		return declaredMethods.length;
	}

	public short getHorizontalCaretSlopeRise() {
		if (fonts != null)
			return fonts.get(selectedIndex).getHorizontalCaretSlopeRise();
		return 0;
	}

	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public int getMaxTwilightPoints() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxTwilightPoints();
		return 0;
	}

	public short getVerticalCaretSlopeRun() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVerticalCaretSlopeRun();
		return 0;
	}

	public void setVerticalDescent(short verticalDescent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setBBox_yMax(short bBox_yMax) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public long getMaxMemType42() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxMemType42();
		return 0;
	}

	/**
	 * Precondition: getPropertyCount has run and index is between 0 and its result minus 1.
	 * Otherwise the array access fails before the try block is reached.
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {

		Method m = declaredMethods[index];

		try {
			// Invokes the property method on this handler with no arguments (the null argument
			// array means none), so for a getter the value comes from the selected member font.
			// The display name and the description are both looked up under the trimmed method
			// name.
			return new FontPropertyInfo(PropertyNames.getString(m.getName().trim()), m.getReturnType(), m.invoke(this, null), BundleStrings.getString(m.getName().trim()));
		} catch (IllegalArgumentException e) {
			
			// Method.invoke raises IllegalArgumentException when this object is not an instance of
			// the method's declaring class or the method needs arguments. This and the two other
			// reflection failures are rethrown as XFEException.
			throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		} catch (IllegalAccessException e) {

			throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));

		} catch (InvocationTargetException e) {
			throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		}

	}

	public short getAdvanceHeightMax() {
		if (fonts != null)
			return fonts.get(selectedIndex).getAdvanceHeightMax();
		return 0;
	}

	public void setMaxStackElements(int maxStackElements) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public short getVerticalLineGap() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVerticalLineGap();
		return 0;
	}

	public int getTypoDescender() {
		if (fonts != null)
			return fonts.get(selectedIndex).getTypoDescender();
		return 0;
	}

	public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public int getMaxStackElements() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxStackElements();
		return 0;
	}

	public short getSubscriptYSize() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSubscriptYSize();
		return 0;
	}

	public short getMinLeftSideBearing() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMinLeftSideBearing();
		return 0;
	}

	/**
	 * Rejects the change; getDescription reads the selected member's description instead.
	 */
	public void setDescription(String description) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public String getCopyrightNotice() {
		if (fonts != null)
			return fonts.get(selectedIndex).getCopyrightNotice();
		return null;
	}

	public int getWidthClass() {
		if (fonts != null)
			return fonts.get(selectedIndex).getWidthClass();
		return 0;
	}

	public void setHorizontalCaretSlopeRun(short horizontalCaretSlopeRun) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public String getCompatibleFullName() {
		if (fonts != null)
			return fonts.get(selectedIndex).getCompatibleFullName();
		return null;
	}

	public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getMinTopSideBearing() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMinTopSideBearing();
		return 0;
	}

	public int getMaxCompositePoints() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxCompositePoints();
		return 0;
	}

	public int getMaxComponentElements() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxComponentElements();
		return 0;
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Kerning is looked up by glyph IDs, not character codes, and only in the selected member
	 * font.
	 */
	public int getKern(int leftGID, int rightGID) {
		if (fonts != null)
			return fonts.get(selectedIndex).getKern(leftGID, rightGID);
		return 0;
	}

	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public long getMaxMemType1() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxMemType1();
		return 0;
	}

	public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getHorizontalDescent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getHorizontalDescent();
		return 0;
	}

	/**
	 * Number of fonts declared in the collection header, read by check. It can exceed fonts.size()
	 * because members whose check fails are not kept.
	 */
	long fontCount = 0;
	/**
	 * Member fonts accepted by check, in header order. setSelectedFontIndex and getFontAtIndex use
	 * these indices, which shift down past any rejected member.
	 */
	List <ITrueTypeFont> fonts;
	/**
	 * The reader last passed to check, kept for the handler's lifetime.
	 */
	private RandomAccessReader stream;
	/**
	 * Offset of each member font within the file, one per header entry. Each is read as an
	 * unsigned 32-bit value into a long, so values above 2^31 stay positive.
	 */
	long[] tableOffsets;

	/**
	 * Starts with an empty font list and selection 0. Getters that call fonts.get(selectedIndex)
	 * need check to have added at least one font first, since get(0) on an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public TrueTypeCollectionHandler() {
		selectedIndex = 0;
		typeOfFont = FontType.TrueTypeCollection;
		fonts = new ArrayList<ITrueTypeFont>();
	}

	public short getBBox_xMax() {
		if (fonts != null)
			return fonts.get(selectedIndex).getBBox_xMax();
		return 0;
	}

	public int getMaxStorage() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxStorage();
		return 0;
	}

	public String getFontSubFamilyName() {
		if (fonts != null)
			return fonts.get(selectedIndex).getFontSubFamilyName();
		return null;
	}

	public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public String getTrademark() {
		if (fonts != null)
			return fonts.get(selectedIndex).getTrademark();
		return null;
	}

	public short getXMaxExtent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getXMaxExtent();
		return 0;
	}

	public void setPreferredFamily(String preferredFamily) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public String getDesigner() {
		if (fonts != null)
			return fonts.get(selectedIndex).getDesigner();
		return null;
	}

	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Closes only the selected member font; the other entries in fonts are not closed by this
	 * call.
	 */
	public void close() throws IOException {
		fonts.get(selectedIndex).close();
		
	}

	public String getLicenseInfoURL() {
		if (fonts != null)
			return fonts.get(selectedIndex).getLicenseInfoURL();
		return null;
	}

	public int getUnits_per_em() {
		if (fonts != null)
			return fonts.get(selectedIndex).getUnits_per_em();
		return 0;
	}

	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getAvgCharWidth() {
		if (fonts != null)
			return fonts.get(selectedIndex).getAvgCharWidth();
		return 0;
	}

	public String getPreferredFamily() {
		if (fonts != null)
			return fonts.get(selectedIndex).getPreferredFamily();
		return null;
	}

	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setMinTopSideBearing(short minTopSideBearing) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getStrikeoutPosition() {
		if (fonts != null)
			return fonts.get(selectedIndex).getStrikeoutPosition();
		return 0;
	}

	/**
	 * Returns false for any code and encoding without consulting the member fonts.
	 */
	public boolean isGlyphAvailable(int characterCode, EncodingType encoding)
			throws XFEException {
		return false;
	}

	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public short getBBox_yMin() {
		if (fonts != null)
			return fonts.get(selectedIndex).getBBox_yMin();
		return 0;
	}

	/**
	 * Embedding is refused for collections: it always throws XFEException, whatever the arguments.
	 */
	public byte[] getStreamforEmbedding(boolean allFontValues, List glyphs)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	/**
	 * Returns null for every glyph name; outlines come only through getOutlineForCharcode and
	 * getOutlineForGlyphID.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName,
			float fontSize, int dpi, EncodingType encoding)
			throws XFEException, IOException {	
		return null;
	}

	/**
	 * glpyhID is resolved within the selected member font, so the same ID can name different
	 * glyphs in different members.
	 */
	public String getGlyphName(int glpyhID) {
		if(fonts != null)
			return fonts.get(selectedIndex).getGlyphName(glpyhID);
		return null;
	}

	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setMaxPoints(int maxPoints) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public int getFirstCharIndex() {
		if (fonts != null)
			return fonts.get(selectedIndex).getFirstCharIndex();
		return 0;
	}

	public String getFontFamilyName() {
		if (fonts != null)
			return fonts.get(selectedIndex).getFontFamilyName();
		return null;
	}

	public short getMinBottomSideBearing() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMinBottomSideBearing();
		return 0;
	}

	/**
	 * Widens the selected font's horizontal descent from short to int; it gives the same value as
	 * getHorizontalDescent.
	 */
	public int getDescent() {
		return getHorizontalDescent();
	}

	/**
	 * The character code is mapped by the selected member for the given encoding; any XFEException
	 * it raises passes through unchanged.
	 */
	public int getGlyphID(int characterCode, EncodingType encoding)
			throws XFEException {
		if (fonts != null)
			return fonts.get(selectedIndex).getGlyphID(characterCode, encoding);
		return 0;
	}

	public short getVerticalCaretOffset() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVerticalCaretOffset();
		return 0;
	}

	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setMaxZones(int maxZones) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	/**
	 * Returns true when the first four bytes are the tag ttcf, even if no member font passes its
	 * own check. It returns false for an empty stream or any other tag, and fonts then stays
	 * unchanged.
	 */
	public boolean check(RandomAccessReader stream) throws IOException {
		this.stream = stream;
		byte[] data;
		boolean recognized = false;

		if ((data = new byte[(int) stream.length()]) != null && data.length > 0) {
			stream.read(data, 0, data.length);
			// Rewinds after the full read so that the header is parsed from byte 0.
			stream.seek(0L);
			byte[] typeData = stream.readBytes(4);

			if (typeData != null && typeData.length > 0) {
				// Compares against the four-byte tag ttcf that opens a TrueType Collection file.
				recognized = (((typeData[0] == (byte) 't') && (typeData[1] == 't') && (typeData[2] == 'c') && (typeData[3] == 'f')));
				if (recognized) {
					typeOfFont = FontType.TrueTypeCollection;
					// Skips the four-byte header version field, so the font count is read from
					// byte 8.
					stream.readBytes(4);
					int offsetCount = 0;
					// The count is read as an unsigned 32-bit value, so it may exceed what an int
					// holds.
					fontCount = stream.readUnsignedInt();
					// Each offset takes four bytes after the 12-byte fixed header, so a 1000-byte
					// file can list at most (1000 - 12) / 4 = 247 fonts. A larger count, or one
					// above Integer.MAX_VALUE, is rejected before the offset array is allocated.
					if (fontCount > Integer.MAX_VALUE || fontCount > (stream.length() - 12L) / 4L) {
						throw new IOException("Invalid number of fonts in collection header");
					}
					tableOffsets = new long[(int) fontCount];

					// Reads one offset per font in header order, starting at byte 12.
					while (offsetCount < tableOffsets.length) {
						tableOffsets[offsetCount++] = stream.readUnsignedInt();
					}
					// fonts is not cleared first, so calling check again appends the members of
					// the new stream to those already held.
					for (int i = 0; i < fontCount; i++) {
						ITrueTypeFont handler = null;
						long tOffset = tableOffsets[i] & ~0L;

						TrueTypeHandler ttf = new TrueTypeHandler();

						data = new byte[(int) stream.length()];
						stream.seek(0L);
						stream.read(data, 0, data.length);
						// Each member is parsed from its own offset in the shared stream. Only
						// members whose check returns true are added, so a rejected member leaves
						// no gap in fonts.
						if (ttf.check(stream,tOffset)) {
							handler = ttf;
							fonts.add(handler);
						}
					}
				}
			}
		}

		return recognized;
	}

	public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setMaxComponentElements(int maxCompElements)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Out-of-range values, including negatives, are ignored and the previous selection stays. With
	 * three fonts held, 2 is accepted and 3 is not.
	 */
	public void setSelectedFontIndex(int selectedFontIndex) {
		if (selectedFontIndex >= 0 && selectedFontIndex < this.fonts.size()) {
			selectedIndex = selectedFontIndex;
		}
		return;
	}

	public String getPostscriptName() {
		if (fonts != null)
			return fonts.get(selectedIndex).getPostscriptName();
		return null;
	}

	/**
	 * Font size and dpi pass through unchanged to the selected member, which does all the outline
	 * scaling.
	 */
	public GeneralPath getOutlineForCharcode(
			int characterCode, float fontSize, int dpi, EncodingType encoding)
			throws XFEException, IOException {
		if (fonts != null)

			return fonts.get(selectedIndex).getOutlineForCharcode(characterCode,fontSize, dpi, encoding);
		return null;
	}

	public String getUniqueFontIdentifier() {
		if (fonts != null)
			return fonts.get(selectedIndex).getUniqueFontIdentifier();
		return null;
	}

	/**
	 * Index into fonts of the member that every delegating getter reads. setSelectedFontIndex only
	 * stores values from 0 to fonts.size() minus 1.
	 */
	int selectedIndex;
	public int getSelectedFontIndex() {		
			return selectedIndex;
	}

	public String getPreferredSubFamily() {
		if (fonts != null)
			return fonts.get(selectedIndex).getPreferredSubFamily();
		return null;
	}

	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getBBox_xMin() {
		if (fonts!= null)
			return fonts.get(selectedIndex).getBBox_xMin();
		return 0;
	}

	public double getItalicAngle() {
		if (fonts != null)
			return fonts.get(selectedIndex).getItalicAngle();
		return 0;
	}

	public short getAdvanceWidthMax() {
		if (fonts != null)
			return fonts.get(selectedIndex).getAdvanceWidthMax();
		return 0;
	}

	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Returns the bounding box array of the selected member, not a box spanning all members.
	 */
	public int[] getBBox() {
		if (fonts != null)
			return fonts.get(selectedIndex).getBBox();
		return null;
	}

	public short getUnderlineThickness() {
		if (fonts != null)
			return fonts.get(selectedIndex).getUnderlineThickness();
		return 0;
	}

	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public String getLicenseDescription() {
		if (fonts != null)
			return fonts.get(selectedIndex).getLicenseDescription();
		return null;
	}

	public void setBBox(int[] boundingBox) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getVerticalAscent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVerticalAscent();
		return 0;
	}

	public int getLastCharIndex() {
		if (fonts != null)
			return fonts.get(selectedIndex).getLastCharIndex();
		return 0;
	}

	public short getType() {
		if (fonts != null)
			return fonts.get(selectedIndex).getType();
		return 0;
	}

	/**
	 * Returns the stored type instead of asking a member font, so it reports the collection type
	 * after construction or check.
	 */
	public FontType getFontType() {
	
		return typeOfFont;
	}

	public int getMaxCompositeContours() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxCompositeContours();
		return 0;
	}

	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public String getDescription() {
		if (fonts != null)
			return fonts.get(selectedIndex).getDescription();
		return null;
	}

	public void setCopyrightNotice(String copyrightNotice) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public short getSuperscriptYOffset() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSuperscriptYOffset();
		return 0;
	}

	public String getFullFontName() {
		if (fonts != null)
			return fonts.get(selectedIndex).getFullFontName();
		return null;
	}

	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public int getMaxSizeOfInstructions() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxSizeOfInstructions();
		return 0;
	}

	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public String getDesignerURL() {
		if (fonts != null)
			return fonts.get(selectedIndex).getDesignerURL();
		return null;
	}

	/**
	 * Returns the field itself, not a copy, so changes the caller makes to the list alter what the
	 * getters see.
	 */
	public List<ITrueTypeFont> getAllFonts() {		
		return fonts;
	}

	public void setUnits_per_em(int units_per_em) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public long getMinMemType1() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMinMemType1();
		return 0;
	}

	public void setWinDescent(int winDescent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Unlike the other delegating getters, it also checks that fonts is non-empty, returning null
	 * before any font has been accepted.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding)
			throws XFEException, IOException {
		if (fonts != null && 0 < fonts.size())
			return fonts.get(selectedIndex).getOutlineForGlyphID(glyphID,fontSize, dpi,encoding);
		return null;
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public long getFixedPitch() {
		if (fonts != null)
			return fonts.get(selectedIndex).getFixedPitch();
		return 0;
	}

	public short getStrikeoutSize() {
		if (fonts != null)
			return fonts.get(selectedIndex).getStrikeoutSize();
		return 0;
	}

	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Encodings listed are those of the selected member only.
	 */
	public List<EncodingType> getSupportedEncodings() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSupportedEncodings();
		return null;
	}

	/**
	 * The collection count comes only from the header read by check, so it cannot be set here.
	 */
	public void setNumOfFontsInCollection(long numOfFontsInCollection)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getHorizontalLineGap() {
		if (fonts != null)
			return fonts.get(selectedIndex).getHorizontalLineGap();
		return 0;
	}

	public int getWinAscent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getWinAscent();
		return 0;
	}

	public void setSuperscriptYSize(short superscriptYSize) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setMaxStorage(int maxStorage) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	/**
	 * Glyph count of the selected member, not a total over the collection.
	 */
	public int getNumberOfGlyphs() {
		if (fonts != null)
			return fonts.get(selectedIndex).getNumberOfGlyphs();
		return 0;
	}

	public void setTypoAscender(int typoAscender) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Table tags of the selected member only.
	 */
	public String[] getAvailableTables() {
		if (fonts != null)
			return fonts.get(selectedIndex).getAvailableTables();
		return null;
	}

	public String getVersion() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVersion();
		return null;
	}

	public short getVerticalCaretSlopeRise() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVerticalCaretSlopeRise();
		return 0;
	}

	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public int getMaxPoints() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxPoints();
		return 0;
	}

	public short getYMaxExtent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getYMaxExtent();
		return 0;
	}

	/**
	 * Indexes the accepted fonts, not the header entries. An index at or beyond fonts.size()
	 * throws IndexOutOfBoundsException from the list.
	 */
	public ITrueTypeFont getFontAtIndex(int index) {
		return fonts.get(index);
	}

	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public short getBBox_yMax() {
		if (fonts != null)
			return fonts.get(selectedIndex).getBBox_yMax();
		return 0;
	}

	public short getHorizontalAscent() {
		if (fonts != null)
			return fonts.get(selectedIndex).getHorizontalAscent();
		return 0;
	}

	public short getMinRightSideBearing() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMinRightSideBearing();
		return 0;
	}

	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	/**
	 * Header count from check, which can be larger than getAllFonts().size() when members fail
	 * their check; it is 0 before check.
	 */
	public long getNumOfFontsInCollection() {
		return fontCount;
	}

	public short getUnderlinePosition() {
		if (fonts != null)
			return fonts.get(selectedIndex).getUnderlinePosition();
		return 0;
	}

	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setFontType(FontType fontType) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setTableCount(int tableCount) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Returns 0 for every character and size without consulting a member font.
	 */
	public float getAdvanceWidthX(int characterCode, int fontSize) {
		return 0;
	}

	public void setWidthClass(int widthClass) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public int getMaxComponentDepth() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxComponentDepth();
		return 0;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setBBox_xMax(short bBox_xMax) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setVersion(String version) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public short getHorizontalCaretSlopeRun() {
		if (fonts != null)
			return fonts.get(selectedIndex).getHorizontalCaretSlopeRun();
		return 0;
	}

	/**
	 * The code-to-glyph map for the encoding comes from the selected member, so switching the
	 * selection changes the result.
	 */
	public TreeMap<Integer,Integer> getGlyphIdDict(EncodingType encodingType) {
		if (fonts != null)
			return fonts.get(selectedIndex).getGlyphIdDict(encodingType);
		return null;
	}

	public void setWeightClass(int weightClass) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public short getSubscriptXSize() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSubscriptXSize();
		return 0;
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setHorizontalDescent(short descent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setVerticalCaretOffset(short verticalCaretOffset)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setAvailableTables(String[] availableTables)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setVerticalAscent(short verticalAscent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public String getVendorURL() {
		if (fonts != null)
			return fonts.get(selectedIndex).getVendorURL();
		return null;
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setPostscriptName(String postscriptName) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setHorizontalLineGap(short horizontalLineGap)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setHorizontalCaretSlopeRise(short horizontalCaretSlopeRise)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	/**
	 * Returns null for all flag combinations; no AWT Font is built for a collection.
	 */
	public Font getJavaAWTFont(boolean forCurrentSession,
			boolean forAllUsers, boolean[] javaVersionSupported) {
		return null;
	}

	public int getMaxFunctionDefs() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxFunctionDefs();
		return 0;
	}

	public String getManufacturer() {
		if (fonts != null)
			return fonts.get(selectedIndex).getManufacturer();
		return null;
	}

	/**
	 * Like the other property setters here, it always throws, so getMaxContours keeps reporting
	 * the selected member's value.
	 */
	public void setMaxContours(int maxContours) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
		
	}

	public int getMaxInstructionDefs() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxInstructionDefs();
		return 0;
	}

	/**
	 * Widens the selected font's horizontal ascent to int; it gives the same value as
	 * getHorizontalAscent.
	 */
	public int getAscent() {
		return getHorizontalAscent();
	}

	public int getTypoLineGap() {
		if (fonts != null)
			return fonts.get(selectedIndex).getTypoLineGap();
		return 0;
	}

	public short getSuperscriptYSize() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSuperscriptYSize();
		return 0;
	}

	/**
	 * The glyph ID to name map comes from the selected member only. After setSelectedFontIndex
	 * changes, the same call returns another member's map.
	 */
	public TreeMap<Integer,String> getGlyphIDNameMap() throws IOException{
		if (fonts != null)
			return fonts.get(selectedIndex).getGlyphIDNameMap();
		return null;
	}

	/**
	 * glyphID is interpreted within the selected member font.
	 */
	public GlyphInfo getGlyphInfo(int glyphID) {
		if (fonts != null)
			return fonts.get(selectedIndex).getGlyphInfo(glyphID);
		return null;
	}

	public void setHorizontalAscent(short ascent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public void setSubscriptXOffset(short subscriptXOffset)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
		
	}

	public void setItalicAngle(double italicAngle) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(AbstractCollection.G("")));
		
	}

	public short getSuperscriptXSize() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSuperscriptXSize();
		return 0;
	}

	public int getMaxZones() {
		if (fonts != null)
			return fonts.get(selectedIndex).getMaxZones();
		return 0;
	}

	public short getSubscriptYOffset() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSubscriptYOffset();
		return 0;
	}

	public short getSuperscriptXOffset() {
		if (fonts != null)
			return fonts.get(selectedIndex).getSuperscriptXOffset();
		return 0;
	}

	/**
	 * Weight class of the selected member. Members of one collection may differ, so the value
	 * depends on the current selection.
	 */
	public int getWeightClass() {
		if (fonts != null)
			return fonts.get(selectedIndex).getWeightClass();
		return 0;
	}

	
}
