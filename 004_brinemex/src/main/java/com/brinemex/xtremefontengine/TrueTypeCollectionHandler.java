/*
 * Parses a TrueType collection stream and then answers font queries for one member font chosen by
 * index. check reads the ttcf tag, the font count and the table of per-font offsets, and hands
 * each offset to a new TrueTypeHandler; only handlers that accept their offset go into the font
 * list. After that, most getters forward to the font at selectedFontIndex and return 0 or null
 * only when the list field is null, while the property setters throw XFEException, so values
 * cannot be edited through this type. getPropertyCount must run before getPropertyInfo, because it
 * fills the method array that getPropertyInfo indexes and invokes reflectively.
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

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class TrueTypeCollectionHandler implements OpenTypeFontInfo {
	/**
	 * Stream given to check; check moves its position while reading the header, and each per-font
	 * parse reuses the same stream.
	 */
	private RandomAccessStream fontStream;
	/**
	 * Filled by getPropertyCount with the filtered methods sorted by trimmed name; it holds the
	 * same entries as declaredMethods.
	 */
	private java.lang.reflect.Method[] sortedPropertyMethods;
	/**
	 * Null until getPropertyCount runs, so calling getPropertyInfo first ends in a
	 * NullPointerException; each later getPropertyCount call replaces it.
	 */
	private java.lang.reflect.Method[] declaredMethods;
	/**
	 * Holds one handler per offset whose parse succeeded, in offset-table order with failures left
	 * out, so a list index need not match the position in fontOffsets.
	 */
	List<ITrueTypeFont> fonts;
	/**
	 * Index into fonts used by every forwarding getter; it starts at 0 and only
	 * setSelectedFontIndex changes it, within the bounds of fonts.
	 */
	int selectedFontIndex = 0;
	/**
	 * Already TrueTypeCollection before check runs, and check assigns the same value again when
	 * the tag matches.
	 */
	public FontType typeOfFont = FontType.TrueTypeCollection;

	/**
	 * Raw count from the header; it can be larger than fonts.size() when some member fonts fail to
	 * parse.
	 */
	long numOfFontsInCollection=0;
	/**
	 * One offset per member font, read as unsigned 32-bit values and kept as long so values above
	 * Integer.MAX_VALUE stay positive.
	 */
	long[] fontOffsets;

	public TrueTypeCollectionHandler() {
		// Starts empty so check can append parsed fonts; before check runs, forwarding getters
		// call get(0) on an empty list and throw IndexOutOfBoundsException.
		fonts = new ArrayList<ITrueTypeFont>();
	}

	public void close() throws IOException {
		// Closes only the selected member font; the other handlers in the list are not closed by
		// this call.
		fonts.get(selectedFontIndex).close();
	}

	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encType) {
		// Forwards to the selected font; null comes back only when the list field is null, while
		// an empty list makes get throw IndexOutOfBoundsException instead.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getGlyphIdDict(encType);
		return null;
	}

	public short getXMaxExtent() {
		// Same forwarding rule: the selected font answers, and 0 is returned only when the list
		// field is null.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getXMaxExtent();
		return 0;
	}

	public int getNumberOfGlyphs() {
		// Glyph count of the selected member font only, not a total over the collection.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getNumberOfGlyphs();
		return 0;
	}

	public int getAscent() {
		// Uses the selected font's horizontal ascent, widened from short to int.
		return getHorizontalAscent();
	}

	public short getSuperscriptXSize() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSuperscriptXSize();
		return 0;
	}

	public String getVendorURL() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVendorURL();
		return null;
	}

	public short getSubscriptYSize() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSubscriptYSize();
			return 0;
	}

	public short getStrikeoutPosition() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getStrikeoutPosition();
			return 0;
	}

	public short getVerticalCaretSlopeRun() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRun();
		return 0;
	}

	public String getLicenseDescription() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getLicenseDescription();
		return null;
	}

	public short getSuperscriptYSize() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSuperscriptYSize();
		return 0;
	}

	public int getWinAscent() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getWinAscent();
		return 0;
	}

	public short getUnderlineThickness() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getUnderlineThickness();
		return 0;
	}

	public short getVerticalCaretSlopeRise() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRise();
		return 0;
	}

	public void setMaxStorage(int maxStorage) throws XFEException {
		// Setters reject every change; the message text comes from MessageCatalog under a key
		// produced by decodeString, and nothing is written to any font.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public String getDesignerURL() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getDesignerURL();
		return null;
	}

	public void setSuperscriptXSize(short SuperscriptXSize)throws XFEException {
		// Rejected like the other setters, whatever the argument.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public float getAdvanceWidthX(int glyphID, int pointSize) {
		// not available for a collection
		return  0;
	}

	public void setTableCount(int tableCount)throws XFEException {
		// The table count belongs to each member font, and this setter refuses changes like the
		// rest.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public int getMaxComponentElements() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxComponentElements();
		return 0;
	}

	public void setMinLeftSideBearing(short minLeftSideBearing)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setMaxZones(int maxZones) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public int getMaxFunctionDefs() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxFunctionDefs();
		return 0;
	}

	public short getMinTopSideBearing() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMinTopSideBearing();
		return 0;
	}

	public int getMaxSizeOfInstructions() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxSizeOfInstructions();
		return 0;
	}

	public int getSelectedFontIndex() {
		// Returns the index into fonts, which is the position among successfully parsed fonts, not
		// necessarily the position in the offset table.
		return selectedFontIndex;
	}

	public short getBBox_xMax() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getBBox_xMax();
		return 0;
	}

	public String getGlyphName(int glyphID) {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getGlyphName(glyphID);
		return null;
	}

	public int getUnits_per_em()  {
		// Units per em of the selected font; with several member fonts, switching the selection
		// can change this value.
		if(fonts != null)
			return fonts.get(selectedFontIndex).getUnits_per_em();
		return 0;
	}

	public int getMaxCompositeContours() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxCompositeContours();
		return 0;
	}

	public void setFullFontName(String fullFontName) throws XFEException {
		// Names cannot be changed through the collection; the call always throws.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public long getMaxMemType42() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxMemType42();
		return 0;
	}

	public void setMaxStackElements(int maxStackElements)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setMinMemType1(long minMemType1)throws XFEException  {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public String getUniqueFontIdentifier() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getUniqueFontIdentifier();
		return null;
	}

	public int getMaxCompositePoints() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxCompositePoints();
		return 0;
	}

	public GeneralPath getOutlineForGlyphName(String glyphName,
			float pointSize, int dpi, EncodingType encType)
			throws XFEException, IOException {
		// outlines by glyph name are not available for a collection
		return null;
	}
	public GeneralPath getOutlineForGlyphID(int glyphID, float pointSize,
			int dpi, EncodingType encType) throws XFEException, IOException {
		// Unlike the other forwarding getters, this also requires a non-empty list, so an empty
		// collection yields null instead of an IndexOutOfBoundsException.
		if(fonts!=null && 0<fonts.size())
			return fonts.get(selectedFontIndex).getOutlineForGlyphID(glyphID,pointSize,dpi,encType);
		return null;
	}
	public GeneralPath getOutlineForCharcode(int charCode, float pointSize,
			int dpi, EncodingType encType) throws XFEException, IOException {
		// No emptiness check here, so with an empty font list this call throws
		// IndexOutOfBoundsException rather than returning null.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getOutlineForCharcode(charCode,pointSize,dpi,encType);
		return null;
	}
	public GlyphInfo getGlyphInfo(int glyphId) {
		// Glyph IDs are looked up in the selected member font; the same ID may name a different
		// glyph in another member.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getGlyphInfo(glyphId);
		return null;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setSubscriptYSize(short SubscriptYSize)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setVersion(String version)throws XFEException {
		// Version editing is refused like every other setter.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setMinRightSideBearing(short minRightSideBearing)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public short getAvgCharWidth() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getAvgCharWidth();
		return 0;
	}

	/**
	 * Returns TrueTypeCollection both before and after a successful check, since no shown path
	 * assigns anything else.
	 */
	public FontType getFontType() {return typeOfFont;}

	/**
	 * Returns true as soon as the tag matches, even if no member font parses, and appends to fonts
	 * on each call, so running it twice on the same handler duplicates entries. Layout read:
	 * 4-byte tag, 4 skipped bytes and a 4-byte count make a 12-byte header, then count offsets of
	 * 4 bytes each; with count 3 the offsets sit at bytes 12 to 23.
	 */
	public boolean check(RandomAccessStream gtStFile) throws IOException {
		boolean ret = false;
		fontStream = gtStFile;
		byte[] bInst;
		// The buffer is sized from the stream length cast to int; a zero-length stream gives an
		// empty array, so the body is skipped and false is returned.
		bInst = new byte[(int) fontStream.length()];
		if (bInst != null && bInst.length > 0) {
			// Reading the whole buffer leaves the position at the end, so seek(0) is needed before
			// the tag can be read from byte 0.
			fontStream.read(bInst, 0, bInst.length);
			fontStream.seek(0);
			boolean isTrueTypeCollFont = false;
			byte fontType[] = fontStream.readBytes(4);
			// Each of the four bytes is compared with an ASCII character, which matches only when
			// the stream begins with the lowercase tag ttcf.
			if (fontType != null && fontType.length > 0) {
				isTrueTypeCollFont = (fontType[0] == 't' && fontType[1] == 't'
						&& fontType[2] == 'c' && fontType[3] == 'f');
			}
			if (isTrueTypeCollFont) {
				// ret becomes true here, before the count is validated, but an invalid count
				// throws below so the caller never sees that true.
				typeOfFont = FontType.TrueTypeCollection;
				ret = true;
				fontType = null;
				// skip the next four header bytes
				fontType = fontStream.readBytes(4);
				// The count follows the four skipped bytes, so the stream is at byte 8 here and at
				// byte 12 afterwards, where the offset table begins.
				this.numOfFontsInCollection = fontStream.readUnsignedInt();
				// each font offset occupies four bytes after the 12-byte header
				long maxFontsInStream = (fontStream.length() - 12) / 4;
				// Bounding the count by the stream size keeps the int cast and the array
				// allocation below within what the stream can hold; for a 20-byte stream the limit
				// is (20 - 12) / 4 = 2, so a count of 5 throws IOException.
				if (numOfFontsInCollection < 0 || numOfFontsInCollection > maxFontsInStream) {
					throw new IOException("Invalid number of fonts in collection: " + numOfFontsInCollection);
				}
				fontOffsets = new long[(int)numOfFontsInCollection];
				int i = 0;
				// Offsets are read one after another from byte 12, so entry i comes from bytes 12
				// + 4*i to 15 + 4*i.
				for(i= 0 ; i < fontOffsets.length ; i++) {
					fontOffsets[i] = fontStream.readUnsignedInt();
				}
				
				TrueTypeHandler fontData = null;
				long currPos = 0;
				ITrueTypeFont collFont = null;
				for(i = 0; i< numOfFontsInCollection; i++) {
					currPos = fontOffsets[i];
					currPos = currPos & 0xFFFFFFFF;
					collFont = null;
					// A fresh handler is made for each offset, so member fonts share no parsed
					// state apart from the stream.
					fontData = new TrueTypeHandler();
					bInst = new byte[(int) fontStream.length()];
					fontStream.seek(0);
					// This reread leaves the stream position at the end, so the member handler has
					// to rely on the offset passed to it rather than on the current position.
					fontStream.read(bInst, 0, bInst.length);
					// Failed members are dropped without an error; with three offsets where the
					// second fails, fonts holds the first and third at indexes 0 and 1.
					if(fontData.check(fontStream, currPos)){
						collFont = fontData;
						this.fonts.add(collFont);
					}
				}
			}
		}
		return ret;
	}

	public void setCompatibleFullName(String compatibleFullName) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setWeightClass(int weightClass)throws XFEException {
		// Weight class stays as parsed; the call always throws.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setXMaxExtent(short xmaxExtent)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setSuperscriptYOffset(short SuperscriptYOffset)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setCopyrightNotice(String copyrightNotice)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setHorizontalDescent(short horizontalDescent)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs) throws XFEException {
		// Embedding data is not produced for a collection; the call throws for any arguments.
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setAvailableTables(String[] availableTables)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setSubscriptYOffset(short subscriptYOffset)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setHorizontalCaretSlopeRun(short horizontalCaretSlopeRun)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setMinTopSideBearing(short minTopSideBearing)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public int getKern(int glyph1, int glyph2) {
		// Kerning pairs come from the selected font alone; 0 is returned only when the list field
		// is null.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getKern(glyph1,glyph2);
		return 0;
	}

	public void setType(short type)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setDescription(String description)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getVerticalAscent() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVerticalAscent();
		return 0;
	}

	public short getSubscriptXOffset() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSubscriptXOffset();
		return 0;
	}

	public void setHorizontalCaretSlopeRise(short horizontalCaretSlopeRise) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public int getGlyphID(int charCode, EncodingType encType) throws XFEException {
		// Character-to-glyph mapping uses the selected font's tables, and any XFEException from
		// that font reaches the caller.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getGlyphID(charCode,encType);
		return 0;
	}

	public short getVerticalDescent() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVerticalDescent();
		return 0;
	}

	public short getMinBottomSideBearing() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMinBottomSideBearing();
		return 0;
	}

	public short getAdvanceHeightMax() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getAdvanceHeightMax();
		return 0;
	}

	public int getTableCount() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getTableCount();
		return 0;
	}

	public String getPreferredFamily() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getPreferredFamily();
		return null;
	}

	public short getBBox_xMin() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getBBox_xMin();
		return 0;
	}

	public void setPostscriptName(String postscriptName)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setSuperscriptXOffset(short superscriptXOffset)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setVerticalLineGap(short verticalLineGap)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public int getWinDescent() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getWinDescent();
		return 0;
	}

	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public long getMaxMemType1() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxMemType1();
		return 0;
	}

	public int getLastCharIndex() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getLastCharIndex();
		return 0;
	}

	public void setBBox_xMin(short XMin)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setBBox(int[] bBox)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setNumberOfGlyphs(int numOfGlyphs) throws XFEException {
		// Glyph counts come only from parsing, so this setter refuses changes like the rest.
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setManufacturer(String manufacturer)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setLastCharIndex(int lastCharIndex)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public String getCopyrightNotice() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getCopyrightNotice();
		return null;
	}

	public void setTypoAscender(int typoAscender)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setUnderlineThickness(short underlineThickness)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setDesignerURL(String designerURLL)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setItalicAngle(double italicAngle)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setWinDescent(int winDescent)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setLicenseInfoURL(String licenseInfoURL)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		// The index must lie in 0 to getPropertyCount() - 1; anything else throws
		// ArrayIndexOutOfBoundsException before the try block starts.
		java.lang.reflect.Method currentProperty = declaredMethods[index];
		FontPropertyInfo currfpi;
		try {
			// The method is invoked on this object with no arguments, so for forwarding getters
			// the value reflects whichever member font is selected; label and description are
			// looked up under the trimmed method name.
			currfpi = new FontPropertyInfo(
						ResourceStrings.getString(currentProperty.getName().trim()),
						currentProperty.getReturnType(),
						currentProperty.invoke(this, new Object[]{}),
						PropertyDescriptions.getString(currentProperty.getName().trim()));
			return currfpi;
		}
		catch (IllegalArgumentException e) {
			// Each reflection failure becomes an XFEException with a catalogued message, and the
			// original exception is not attached as a cause.
			throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
		} catch (IllegalAccessException e) {
			throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
		} catch (InvocationTargetException e) {
			throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
		}

	}
	public int getPropertyCount() throws XFEException {
		java.lang.reflect.Method[] tempFontProperties = null;
		try {
			// The class named in Class.forName supplies the candidate methods; lookup failures are
			// mapped to XFEException below.
			tempFontProperties =
			               Class.forName("").getDeclaredMethods();	
		} catch (SecurityException e) {
			throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
		} catch (ClassNotFoundException e) {
			throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
		}
		Method temp;
		List methArr = new ArrayList();
		List methArr1 = new ArrayList();
		// The array is copied into a list so it can be filtered one method at a time.
		methArr.addAll(Arrays.asList(tempFontProperties));
		for(int i=0;i<methArr.size();i++)
		{
			temp = (Method)methArr.get(i);
			// Only methods whose names start with the prefix from decodeString count as
			// properties; the rest are dropped before sorting.
			if(temp.getName().startsWith(decodeString(IllegalFormatException_.m(""))))
				methArr1.add(temp);
		}
		// The comparator returns only the sign of compareTo on trimmed names, so the order is
		// plain lexicographic; for names getB and getA, compareTo is positive, 1 is returned, and
		// getA comes first.
		Collections.sort(methArr1, new Comparator(){
			public int compare(Object arg0, Object arg1) {
				return (((java.lang.reflect.Method)arg0).getName().trim().compareTo(((java.lang.reflect.Method)arg1).getName().trim())>0?1:(((java.lang.reflect.Method)arg0).getName().trim().compareTo(((java.lang.reflect.Method)arg1).getName().trim())<0?-1:0));
				}
			});
		// The sorted list is copied into two separate arrays with the same contents and order.
		sortedPropertyMethods = new java.lang.reflect.Method[methArr1.size()];
		for(int i=0;i<sortedPropertyMethods.length;i++)
			sortedPropertyMethods[i]=(java.lang.reflect.Method)methArr1.get(i);
		tempFontProperties = null;
		tempFontProperties = new java.lang.reflect.Method[methArr1.size()];
		for(int i=0;i<methArr1.size();i++)
			tempFontProperties[i]=(java.lang.reflect.Method)methArr1.get(i);
		// Replacing declaredMethods here means any index passed to getPropertyInfo should come
		// from the most recent count.
		declaredMethods=tempFontProperties;
		return tempFontProperties.length;
	}

	public String getVersion() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVersion();
		return null;
	}

	public String getDescription() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getDescription();
		return null;
	}

	public short getBBox_yMin() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getBBox_yMin();
		return 0;
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public short getMinRightSideBearing() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMinRightSideBearing();
		return 0;
	}

	public void setBBox_yMin(short Ymin)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setUnderlinePosition(short setUnderlinePosition)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public String getSampleText() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSampleText();
		return null;
	}

	public void setVendorURL(String setVendorURL) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public short getUnderlinePosition() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getUnderlinePosition();
		return 0;
	}

	public int getWeightClass() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getWeightClass();
		return 0;
	}

	public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getMinLeftSideBearing() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMinLeftSideBearing();
		return 0;
	}

	public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public int getDescent() {
		// Uses the selected font's horizontal descent, widened from short to int.
		return getHorizontalDescent();
	}

	public short getHorizontalLineGap() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getHorizontalLineGap();
		return 0;
	}

	public int getWidthClass() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getWidthClass();
		return 0;
	}

	public short getSubscriptXSize() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSubscriptXSize();
		return 0;
	}

	public int getTypoAscender() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getTypoAscender();
		return 0;
	}

	public void setUnits_per_em(int setUnits_per_em) throws XFEException {
		// Units per em are fixed by the member font data; the call always throws.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setStrikeoutSize(short strikeoutSize)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public int getMaxStorage() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxStorage();
		return 0;
		
	}

	public int getTypoLineGap() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getTypoLineGap();
		return 0;
	}

	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setPreferredFamily(String preferredFamily)throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getVerticalLineGap() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVerticalLineGap();
		return 0;
	}

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		// The ID-to-name map comes from the selected font, so it changes when the selection
		// changes.
		if (fonts != null)
			return fonts.get(selectedFontIndex).getGlyphIDNameMap();
		return null;
	}

	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection,
	               boolean[] isFontInstalledInOS) {
		// No AWT font is built for a collection: null comes back and the isFontInstalledInOS array
		// is left untouched.
		return null;
	}
	public short getSuperscriptXOffset() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSuperscriptXOffset();
		return 0;
	}

	public double getItalicAngle() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getItalicAngle();
		return 0;
	}

	public String getFullFontName() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getFullFontName();
		return null;
	}

	public short getHorizontalCaretSlopeRun() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRun();
		return 0;
	}

	public String getFontFamilyName() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getFontFamilyName();
		return null;
	}

	public int getMaxPoints() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxPoints();
		return 0;
	}

	public int getMaxComponentDepth() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxComponentDepth();
		return 0;
	}

	public int getMaxContours() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxContours();
		return 0;
	}

	public long getFixedPitch() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getFixedPitch();
		return 0;
	}

	public void setHorizontalAscent(short horizontalAscent) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getSubscriptYOffset() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSubscriptYOffset();
		return 0;
	}

	public short getHorizontalAscent() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getHorizontalAscent();
		return 0;
	}

	public String getTrademark() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getTrademark();
		return null;
	}

	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public String getLicenseInfoURL() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getLicenseInfoURL();
		return null;
	}

	public String getPreferredSubFamily() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getPreferredSubFamily();
		return null;
	}

	public void setSelectedFontIndex(int index) {
		// Out-of-range indexes are ignored silently, and the bound is fonts.size(), not the header
		// count; with two parsed fonts, index 2 leaves the selection unchanged.
		if(index>=0&&index<fonts.size())
			this.selectedFontIndex=index;
	}

	public List<ITrueTypeFont> getAllFonts() {
		// Returns the handler's own list, not a copy, so changes made by a caller alter what this
		// handler forwards to.
		return this.fonts;
	}

	public long getNumOfFontsInCollection() {
		// Raw header value, which may exceed the number of fonts actually held in the list.
		return numOfFontsInCollection;
	}

	public void setNumOfFontsInCollection(long numOfFontsInCollection)
			throws XFEException {
		// The count comes only from the header, and this setter refuses changes like the rest.
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public String getFontSubFamilyName() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getFontSubFamilyName();
		return null;
	}

	public void setSuperscriptYSize(short superscriptYSize) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public int getMaxTwilightPoints() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxTwilightPoints();
		return 0;
	}

	public String getDesigner() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getDesigner();
		return null;
	}

	public int getFirstCharIndex() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getFirstCharIndex();
		return 0;
	}

	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setMaxComponentElements(int maxComponentElements) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setBBox_xMax(short bbox_xMax) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public String getManufacturer() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getManufacturer();
		return null;
	}

	public void setVerticalAscent(short verticalAscent) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setMaxContours(int maxContours) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getStrikeoutSize() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getStrikeoutSize();
		return 0;
	}

	public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public List<EncodingType> getSupportedEncodings() {
		// Encodings listed are those of the selected font only.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSupportedEncodings();
		return null;
	}

	public long getMinMemType1() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMinMemType1();
		return 0;
	}

	public void setMaxPoints(int maxPoints) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public short getType() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getType();
		return 0;
	}

	public short getHorizontalDescent() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getHorizontalDescent();
		return 0;
	}

	public void setBBox_yMax(short setBbox_yMax) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getVerticalCaretOffset() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getVerticalCaretOffset();
		return 0;
	}

	public int getTypoDescender() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getTypoDescender();
		return 0;
	}

	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public String[] getAvailableTables() {
		// Table tags come from the selected member font, not from the collection header.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getAvailableTables();
		return null;
	}

	public short getSuperscriptYOffset() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getSuperscriptYOffset();
		return 0;
	}

	public short getBBox_yMax() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getBBox_yMax();
		return 0;
	}

	public String getCompatibleFullName() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getCompatibleFullName();
		return null;
	}

	public ITrueTypeFont getFontAtIndex(int index) {
		// Unlike setSelectedFontIndex there is no bounds check, so a bad index throws
		// IndexOutOfBoundsException; the current selection is not changed.
		return fonts.get(index);
	}

	public void setWidthClass(int widthClass) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public int getMaxInstructionDefs() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxInstructionDefs();
		return 0;
	}

	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public int getMaxZones() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxZones();
		return 0;
	}

	public void setLicenseDescription(String licenseDescription) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getAdvanceWidthMax() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getAdvanceWidthMax();
		return 0;
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public short getHorizontalCaretSlopeRise() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRise();
		return 0;
	}

	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public short getYMaxExtent() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getYMaxExtent();
		return 0;
	}

	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setFontType(FontType typeOfFont) throws XFEException {
		// The type is fixed by check, so this setter always throws.
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public void setPreferredSubFamily(String preferredSubFamily) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public int getMaxStackElements() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getMaxStackElements();
		return 0;
	}

	public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	public String getPostscriptName() {
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getPostscriptName();
		return null;
	}

	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(AbstractCollection.m(""))));
	}

	public int[] getBBox() {
		// The bounding box belongs to the selected font; null comes back only when the list field
		// is null.
		if(fonts!=null)
			return fonts.get(selectedFontIndex).getBBox();
		return null;
	}

	public void setVerticalDescent(short verticalDescent) throws XFEException {
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	// characters are XOR-ed from the end of the string, alternating between two keys
	public static String decodeString(String s) {
		// The output has the same length as the input, and each character is changed on its own
		// position; since XOR undoes itself, running the result through again returns the original
		// string.
		int length = s.length();
		char[] chars = new char[length];
		// Shifts bind tighter than XOR, so this is (6 << 4) ^ 6 = 96 ^ 6 = 102.
		int secondKey = (3 ^ 5) << 4 ^ 3 << 1;
		// Evaluates to 64 ^ (8 ^ 1) = 64 ^ 9 = 73.
		int firstKey = 4 << 4 ^ (2 << 2 ^ 1);
		// The last character always takes firstKey; for length 4, positions 3 and 1 use firstKey
		// and positions 2 and 0 use secondKey.
		int pos = length - 1;
		while (pos >= 0) {
			chars[pos] = (char) (s.charAt(pos) ^ firstKey);
			pos--;
			// With an odd length the loop stops here after position 0 has taken firstKey; for
			// length 3, positions 2 and 0 use firstKey and position 1 uses secondKey.
			if (pos < 0)
				break;
			chars[pos] = (char) (s.charAt(pos) ^ secondKey);
			pos--;
		}
		return new String(chars);
	}
}
