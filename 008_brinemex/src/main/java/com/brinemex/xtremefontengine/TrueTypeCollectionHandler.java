/*
 * Reads a TrueType collection from a CffDataInput, parses each member font with its own
 * TrueTypeHandler, and answers most TrueTypeFontInfo queries by passing them to one selected
 * member. check must run before the query methods. It validates the 'ttcf' tag, reads the font
 * count and the table of per-font offsets, and fills fonts with each handler whose own check
 * succeeds. selectedFontIndex starts at 0, is changed by setSelectedFontIndex, and picks the
 * member that the getters read. Apart from setSelectedFontIndex, each set method and the embedding
 * call throw XFEException, so values can be read but not changed through the collection.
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

class TrueTypeCollectionHandler implements TrueTypeFontInfo {
	/**
	 * Index into fonts, not into the header's offset table. The two differ when a member fails its
	 * check and is left out of the list. It starts at 0, so the getters read the first parsed
	 * member unless setSelectedFontIndex picks another.
	 */
	int selectedFontIndex;
	/**
	 * Member handlers in offset-table order, holding only those whose TrueTypeHandler.check
	 * returned true. check appends to this list and never clears it, so calling check twice on one
	 * object adds a second set of members.
	 */
	List<ITrueTypeFont> fonts;
	/**
	 * Set to TrueTypeCollection by the constructor and again by a successful check; getFontType
	 * returns it.
	 */
	public FontType typeOfFont;
	/**
	 * The input passed to the latest check call. Every member handler is given this same reader
	 * together with its own start offset.
	 */
	private CffDataInput reader;
	/**
	 * Null until getPropertyCount runs. After that it holds only the filtered, name-sorted
	 * methods, and getPropertyInfo indexes into it.
	 */
	private Method [] declaredMethods;
	/**
	 * Filled by getPropertyCount with the same filtered, sorted methods that it stores in
	 * declaredMethods.
	 */
	private Method [] propertyMethods;
	/**
	 * Start offset of each member font, read as unsigned 32-bit values right after the collection
	 * header, with one entry per font named in the header.
	 */
	long [] tableOffsets;
	/**
	 * Font count as read from the header, not the number of members that parsed.
	 * getNumOfFontsInCollection returns this value.
	 */
	long fontCount = 0; 
    
	/**
	 * Starts with an empty member list and selection 0. The delegating getters need check to have
	 * added at least one member first, because they call fonts.get(selectedFontIndex).
	 */
	public TrueTypeCollectionHandler(){
		selectedFontIndex = 0;
		typeOfFont = FontType.TrueTypeCollection;
		fonts = new ArrayList<ITrueTypeFont>();
	}
	
	
	/**
	 * Returns true as soon as the input carries the collection tag, whether or not any member font
	 * parses. It returns false for an empty input or a different tag, and leaves fonts untouched
	 * in that case. A reader IOException, or a header count larger than the data can hold, ends
	 * the call with an exception.
	 */
	public boolean check (CffDataInput inputStream) throws IOException {

		// Stored before any test, so reader is set even when the input turns out not to be a
		// collection.
		reader = inputStream;

		boolean isFontCollection = false;

		byte[]inputStreamBuffer = null;
		// Sized from the full input length, cast from long to int. A length of 0 skips all parsing
		// and the method returns false.
		inputStreamBuffer = new byte[(int) reader.length()];

		if (inputStreamBuffer != null && inputStreamBuffer.length > 0) {

			// Reads the whole input once, then seeks back to 0 so that the tag read below starts
			// at the first byte.
			reader.read(inputStreamBuffer, 0, inputStreamBuffer.length);
			reader.seek(0);

			//Read version
			byte[] version = reader.readBytes(4);

			if (version != null && version.length > 0) {
				boolean isTTFVersionFound = false;
				// The first four bytes must be the ASCII tag 'ttcf'. Any other leading bytes leave
				// isFontCollection false, and the method returns without reading further.
				if (version[0] == 't' && version[1] == 't' && version[2] == 'c'
						&& version[3] == 'f') { 
					isTTFVersionFound = true;
				}


				if (isTTFVersionFound == true) {
					typeOfFont = FontType.TrueTypeCollection;
					isFontCollection = true;
					
					// Skips the four-byte collection version, which sits between the tag and the
					// font count.
					reader.readBytes(4);
					fontCount = reader.readUnsignedInt();
					// Header is 12 bytes; each table offset takes 4 bytes.
					long maxFontCount = (reader.length() - 12) / 4;
					// Rejects a count whose offset table could not fit in the input. Example: a
					// 40-byte input allows (40 - 12) / 4 = 7 offsets, so a header count of 8
					// throws here before any array is allocated, while 7 passes. For any input
					// whose length fits in an int, this bound also keeps the int cast on the next
					// line in range.
					if (fontCount < 0 || fontCount > maxFontCount) {
						throw new IOException("Font count exceeds the data available in the collection"); //$NON-NLS-1$
					}
					tableOffsets = new long [(int)fontCount];
					// Reads all offsets before parsing any member. Each member step below seeks
					// and reads the shared reader, so the offset table could not be read in
					// between.
					for (int count = 0; count < tableOffsets.length; count ++){
						tableOffsets [count] = reader.readUnsignedInt();
					}
					
					// Parses each member in offset order. A member whose check returns false is
					// skipped, so fonts can end up shorter than fontCount, and every later member
					// moves down one index.
					for (int count = 0; count < fontCount; count ++){
						ITrueTypeFont tr = null;	
					long offset = tableOffsets[count];
					offset &= 0xFFFFFFFF;
					
						// Each member gets a fresh handler, so parsed state is kept per member and
						// is not shared between fonts of the collection.
						TrueTypeHandler fontHandler = new TrueTypeHandler();
						// Reads the full input again from position 0 before the reader is handed
						// over. The handler receives the reader and the member's offset, not this
						// buffer.
						byte[] fontBuffer = new byte[(int) reader.length()];
						reader.seek(0);
						reader.read(fontBuffer, 0, fontBuffer.length);
						// Tells the handler where its font starts inside the shared input; only a
						// true result adds the handler to fonts.
						if(fontHandler.check (reader, offset)){
							tr = fontHandler;
							fonts.add(tr);
						}
					}
					
				} 
			}
		}
		
		// True means only that the tag matched. Callers need to look at fonts, or
		// getAllFonts().size(), to learn how many members actually parsed.
		return isFontCollection;
	}

	
	@Override
	public GlyphInfo2 getGlyphInfo(int glyphId) {
		GlyphInfo2 glyphInfo = null;
		if(fonts != null)
			glyphInfo = fonts.get(selectedFontIndex).getGlyphInfo(glyphId);
		return glyphInfo;
	}

	@Override
	public float getAdvanceWidthX(int glyphId, int fontSize) {
		return 0;
	}

	/**
	 * Unlike the other delegating getters, this one also checks that fonts is non-empty, so it
	 * returns null instead of throwing when no member parsed. XFEException or IOException from the
	 * member's outline code passes through unchanged.
	 */
	@Override
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int deviceResolution, EncodingType encoding)
			throws XFEException, IOException {
		GeneralPath glyphOutline = null;
		if(fonts != null && 0 < fonts.size())
			glyphOutline = fonts.get(selectedFontIndex).getOutlineForGlyphID(glyphID, fontSize, deviceResolution, encoding);
		return glyphOutline;
	}

	@Override
	public GeneralPath getOutlineForGlyphName(String glyphName,
			float fontSize, int deviceResolution, EncodingType encoding)
			throws XFEException, IOException {
		return null;
	}

	/**
	 * Looks up the outline by character code in the selected member. The encoding is passed
	 * through as is, so the member decides how the code maps to a glyph.
	 */
	@Override
	public GeneralPath getOutlineForCharcode(int i, float fontSize,
			int deviceResolution, EncodingType encoding) throws XFEException,
			IOException {
		GeneralPath outlineForCharcode = null;
		if(fonts != null)
			outlineForCharcode = fonts.get(selectedFontIndex).getOutlineForCharcode(i, fontSize, deviceResolution, encoding);
		return outlineForCharcode;
	}

	/**
	 * The result is whatever the selected member returns for this code and encoding. An
	 * XFEException from the member propagates to the caller.
	 */
	@Override
	public int getGlyphID(int charCode, EncodingType encoding)
			throws XFEException {
		int glyphId = 0;
		if(fonts != null)
			glyphId = fonts.get(selectedFontIndex).getGlyphID(charCode, encoding);
		return glyphId;
	}

	/**
	 * Returns the selected member's code-to-glyph map for the given encoding. This handler keeps
	 * no map of its own, so the result depends on which member is selected at call time.
	 */
	@Override
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
		TreeMap<Integer, Integer> treeMap = null;
		if(fonts != null)
			treeMap = fonts.get(selectedFontIndex).getGlyphIdDict(encoding);
		return treeMap;
	}

	/**
	 * Returns the glyph-id-to-name map of the selected member. An IOException raised while the
	 * member reads it passes through.
	 */
	@Override
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		TreeMap<Integer, String> treeMap = null;
		if(fonts != null)
			treeMap = fonts.get(selectedFontIndex).getGlyphIDNameMap();
		return treeMap;
	}

	/**
	 * Kerning is looked up inside the selected member only. A pair is never matched against
	 * another font of the collection.
	 */
	@Override
	public int getKern(int glyphId1, int glyphId2) {
		int kern = 0;
		if(fonts != null)
			kern = fonts.get(selectedFontIndex).getKern(glyphId1, glyphId2);
		return kern;
	}

	/**
	 * Returns the glyph count of the selected member, not a total for the collection; each member
	 * reports its own count.
	 */
	@Override
	public int getNumberOfGlyphs() {
		int temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getNumberOfGlyphs();
		return temp;
	}

	/**
	 * Throws XFEException whatever the argument and leaves the members unchanged, as every setter
	 * of the interface does here.
	 */
	@Override
	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public String getGlyphName(int intGlyphID) {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getGlyphName(intGlyphID);
		return temp;
	}

	/**
	 * This and the metric getters below read the selected member on every call. Changing
	 * selectedFontIndex therefore changes what they report without parsing anything again.
	 */
	@Override
	public short getHorizontalDescent() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getHorizontalDescent();
		return temp;
	}

	@Override
	public short getHorizontalAscent() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getHorizontalAscent();
		return temp;
	}

	@Override
	public short getHorizontalCaretSlopeRise() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getHorizontalCaretSlopeRise();
		return temp;
	}

	@Override
	public short getHorizontalCaretSlopeRun() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getHorizontalCaretSlopeRun();
		return temp;
	}

	@Override
	public short getVerticalDescent() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVerticalDescent();
		return temp;
	}

	@Override
	public short getVerticalAscent() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVerticalAscent();
		return temp;
	}

	@Override
	public short getVerticalCaretSlopeRise() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVerticalCaretSlopeRise();
		return temp;
	}

	@Override
	public short getVerticalCaretSlopeRun() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVerticalCaretSlopeRun();
		return temp;
	}

	@Override
	public short getHorizontalLineGap() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getHorizontalLineGap();
		return temp;
	}

	@Override
	public short getVerticalLineGap() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVerticalLineGap();
		return temp;
	}

	@Override
	public short getVerticalCaretOffset() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVerticalCaretOffset();
		return temp;
	}

	@Override
	public short getStrikeoutSize() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getStrikeoutSize();
		return temp;
	}

	@Override
	public short getStrikeoutPosition() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getStrikeoutPosition();
		return temp;
	}

	@Override
	public short getUnderlinePosition() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getUnderlinePosition();
		return temp;
	}

	@Override
	public short getUnderlineThickness() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getUnderlineThickness();
		return temp;
	}

	@Override
	public short getSuperscriptXSize() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSuperscriptXSize();
		return temp;
	}

	@Override
	public short getSuperscriptYSize() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSuperscriptYSize();
		return temp;
	}

	@Override
	public short getSuperscriptXOffset() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSuperscriptXOffset();
		return temp;
	}

	@Override
	public short getSuperscriptYOffset() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSuperscriptYOffset();
		return temp;
	}

	@Override
	public short getSubscriptXSize() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSubscriptXSize();
		return temp;
	}

	/**
	 * Widens the selected member's short horizontal ascent to int by way of getHorizontalAscent.
	 * The sign is kept, so -200 stays -200.
	 */
	@Override
	public int getAscent() {
		return getHorizontalAscent();
	}

	@Override
	public short getSubscriptYOffset() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSubscriptYOffset();
		return temp;
	}

	/**
	 * Widens the horizontal descent the same way; a negative descent such as -50 is returned as
	 * the int -50.
	 */
	@Override
	public int getDescent() {
		return getHorizontalDescent();
	}

	@Override
	public short getSubscriptYSize() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSubscriptYSize();
		return temp;
	}

	/**
	 * Name strings come straight from the selected member. This handler never stores or merges
	 * names across members.
	 */
	@Override
	public String getManufacturer() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getManufacturer();
		return temp;
	}

	@Override
	public short getSubscriptXOffset() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSubscriptXOffset();
		return temp;
	}

	@Override
	public short getYMaxExtent() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getYMaxExtent();
		return temp;
	}

	@Override
	public short getXMaxExtent() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getXMaxExtent();
		return temp;
	}

	/**
	 * Units per em is read from the selected member, so switching the selection can change the
	 * scale that goes with outlines and metrics read afterwards.
	 */
	@Override
	public int getUnits_per_em() {
		int temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getUnits_per_em();
		return temp;
	}

	@Override
	public int getTypoAscender() {
		int temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getTypoAscender();
		return temp;
	}

	@Override
	public int getTypoDescender() {
		int temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getTypoDescender();
		return temp;
	}

	@Override
	public int getTypoLineGap() {
		int temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getTypoLineGap();
		return temp;
	}

	/**
	 * Returns the selected member's version string, not anything read from the collection header,
	 * whose version bytes check skips.
	 */
	@Override
	public String getVersion() {
		String temp = null; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVersion();
		return temp;
	}

	@Override
	public String getCompatibleFullName() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getCompatibleFullName();
		return temp;
	}

	@Override
	public String getDesigner() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getDesigner();
		return temp;
	}

	@Override
	public String getDesignerURL() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getDesignerURL();
		return temp;
	}

	@Override
	public String getFontFamilyName() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getFontFamilyName();
		return temp;
	}

	@Override
	public String getFontSubFamilyName() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getFontSubFamilyName();
		return temp;
	}

	@Override
	public String getFullFontName() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getFullFontName();
		return temp;
	}

	@Override
	public String getLicenseDescription() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getLicenseDescription();
		return temp;
	}

	@Override
	public String getLicenseInfoURL() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getLicenseInfoURL();
		return temp;
	}

	@Override
	public String getPostscriptName() {
		String temp = null; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getPostscriptName();
		return temp;
	}

	@Override
	public String getTrademark() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getTrademark();
		return temp;
	}

	@Override
	public String getUniqueFontIdentifier() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getUniqueFontIdentifier();
		return temp;
	}

	/**
	 * Returns the selected member's encoding list as that member gives it, so the set of encodings
	 * can change with the selection.
	 */
	@Override
	public List<EncodingType> getSupportedEncodings() {
		List<EncodingType> returnValue = null;
		if(fonts != null)
			returnValue = fonts.get(selectedFontIndex).getSupportedEncodings();
		return returnValue;
	}

	/**
	 * Table tags are those of the selected member. Tables shared between members are reported by
	 * each member that uses them.
	 */
	@Override
	public String[] getAvailableTables() {
		String [] returnValue = null;
		if(fonts != null)
			returnValue = fonts.get(selectedFontIndex).getAvailableTables();
		return returnValue;
	}

	@Override
	public String getPreferredFamily() {
		String tempFamilyName = null;	
		
		if(fonts != null)
			tempFamilyName = fonts.get(selectedFontIndex).getPreferredFamily();
		
		return tempFamilyName;
	}

	@Override
	public String getPreferredSubFamily() {
		String tempSubFamilyName = null;	
		
		if(fonts != null)
			tempSubFamilyName = fonts.get(selectedFontIndex).getPreferredSubFamily();
		
		return tempSubFamilyName;
	}

	@Override
	public String getCopyrightNotice() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getCopyrightNotice();
		return temp;
	}

	@Override
	public String getDescription() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getDescription();
		return temp;
	}

	@Override
	public String getSampleText() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getSampleText();
		return temp;
	}

	@Override
	public String getVendorURL() {
		String temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getVendorURL();
		return temp;
	}

	@Override
	public int getFirstCharIndex() {
		int temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getFirstCharIndex();
		return temp;
	}

	@Override
	public int getLastCharIndex() {
		int temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getLastCharIndex();
		return temp;
	}

	/**
	 * Returns the member's bounding box array as given. The four short getters below read the same
	 * member's individual bounds.
	 */
	@Override
	public int [] getBBox(){
		int [] temp = null;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getBBox();
		return temp;
	}
	
	@Override
	public short getBBox_xMin(){
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getBBox_xMin();
		return temp;
	}
	
	@Override
	public short getBBox_yMin (){
		short temp = 0; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getBBox_yMin();
		return temp;
	}
	
	@Override
	public short getBBox_xMax(){
		short temp = 0; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getBBox_xMax();
		return temp;
	}
	
	@Override
	public short getBBox_yMax(){
		short temp = 0; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getBBox_yMax();
		return temp;
	}
	
	/**
	 * Counts the tables of the selected member, not the number of offsets in the collection
	 * header.
	 */
	@Override
	public int getTableCount() {
		int temp = 0; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getTableCount();
		return temp;
	}
	
	@Override
	public short getType() {
		short temp = 0;
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getType();
		return temp;
	}

	/**
	 * Per-member values can't be written through the collection, so this and the setters that
	 * follow throw XFEException without touching any member.
	 */
	@Override
	public void setUnits_per_em(int intUnits_per_em) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setTypoAscender(int typoAscender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setWinDescent(int winDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSuperscriptYSize(short superscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSubscriptXOffset(short subscriptXOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSubscriptYOffset(short subscriptYOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setCopyrightNotice(String copyrightNotice)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setDescription(String description) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setFontSubFamilyName(String fontSubFamilyName)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setPostscriptName(String postscriptName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setAvailableTables(String[] tableTags) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setPreferredFamily(String preferredFamily) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void  setBBox (int [] arIntBBox) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setBBox_xMax(short bBox_xMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setBBox_yMax(short bBox_yMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	/**
	 * Because this throws, typeOfFont is assigned in this class only by the constructor and by
	 * check.
	 */
	@Override
	public void setFontType(FontType fontType) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}
	
	/**
	 * The memory figures come from the selected member and are returned as long, so unsigned
	 * 32-bit values keep their full range.
	 */
	@Override
	public long getMaxMemType42(){
		long returnValue = 0;
		if(fonts != null)
			returnValue = fonts.get(selectedFontIndex).getMaxMemType42();
		return returnValue;
	}
	
	@Override
	public long getMaxMemType1(){
		long returnValue = 0;
		if(fonts != null)
			returnValue = fonts.get(selectedFontIndex).getMaxMemType1();
		return returnValue;
	}
	
	@Override
	public long getMinMemType1(){
		long returnValue = 0;
		if(fonts != null)
			returnValue = fonts.get(selectedFontIndex).getMinMemType1();
		return returnValue;
	}

	/**
	 * Returns the type set by the constructor and check. It stays TrueTypeCollection whichever
	 * member is selected.
	 */
	public FontType getFontType(){
		return typeOfFont;
	}
	
	@Override
	public int getWinDescent() {
		int temp = 0; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getWinDescent();
		return temp;
	}

	@Override
	public int getWinAscent() {
		int temp = 0; 
		if(fonts != null)
			temp = fonts.get(selectedFontIndex).getWinAscent();
		return temp;
	}

	/**
	 * Embedding isn't offered at collection level. The call throws XFEException for any arguments
	 * before looking at the glyph list.
	 */
	@Override
	public byte[] getStreamforEmbedding(boolean embedFullFont, List listOfGlyphs) throws XFEException{
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$

	}

	/**
	 * The side-bearing, width and advance getters from here on are read from the selected member;
	 * 0 is only the starting value of the local.
	 */
	@Override
	public short getMinLeftSideBearing() {
		short tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMinLeftSideBearing();
		
		return tempValue;
	}


	@Override
	public short getMinRightSideBearing() {
		short tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMinRightSideBearing();
		
		return tempValue;
	}


	@Override
	public short getMinTopSideBearing() {
		short tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMinTopSideBearing();
		
		return tempValue;
	}


	@Override
	public short getMinBottomSideBearing() {
		short tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMinBottomSideBearing();
		
		return tempValue;
	}


	@Override
	public short getAvgCharWidth() {
		short tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getAvgCharWidth();
		
		return tempValue;
	}


	@Override
	public short getAdvanceHeightMax() {
		short tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getAdvanceHeightMax();
		
		return tempValue;
	}


	@Override
	public short getAdvanceWidthMax() {
		short tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getAdvanceWidthMax();
		
		return tempValue;
	}


	/**
	 * The composite and contour limits below come from the selected member, so they describe one
	 * font and not the collection.
	 */
	@Override
	public int getMaxComponentElements() {
		int tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMaxComponentElements();
		
		return tempValue;
	}

	@Override
	public int getMaxContours() {
		int tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMaxContours();
		
		return tempValue;
	}


	@Override
	public int getMaxCompositeContours() {
		int tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMaxCompositeContours();
		
		return tempValue;
	}


	@Override
	public int getMaxPoints() {
		int tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMaxPoints();
		
		return tempValue;
	}


	@Override
	public int getMaxCompositePoints() {
		int tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getMaxCompositePoints();
		
		return tempValue;
	}


	/**
	 * The angle is returned as a double exactly as the member gives it; this handler does no
	 * conversion.
	 */
	@Override
	public double getItalicAngle() {
		double tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getItalicAngle();
		
		return tempValue;
	}


	/**
	 * Returned as long as the member reports it. The value is not narrowed to a boolean.
	 */
	@Override
	public long getFixedPitch() {
		long tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getFixedPitch();
		
		return tempValue;
	}


	@Override
	public int getWidthClass() {
		int tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getWidthClass();
		
		return tempValue;
	}


	/**
	 * Weight and width classes are per member, so different members of one collection can report
	 * different classes.
	 */
	@Override
	public int getWeightClass() {
		int tempValue = 0;
		
		if(fonts != null)
			tempValue = fonts.get(selectedFontIndex).getWeightClass();
		
		return tempValue;
	}


	/**
	 * The bearing, width and limit setters that follow all throw XFEException and change nothing.
	 */
	@Override
	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMinTopSideBearing(short minTopSideBearing)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMinBottomSideBearing(short minBottomSideBearing)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMaxComponentElements(int maxComponentElements)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMaxContours(int maxContours) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMaxPoints(int maxPoints) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setItalicAngle(double italicAngle) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setFixedPitch(long fixedPitch) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setWidthClass(int widthClass) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setWeightClass(int weightClass) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}
	
	/**
	 * The instruction and storage limits from here on are read from the selected member, like the
	 * other delegating getters.
	 */
	@Override
	public int getMaxComponentDepth() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxComponentDepth();
		
		return value;
	}


	@Override
	public void setMaxComponentDepth(int maxComponentDepth)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public int getMaxZones() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxZones();

		return value;
	}


	@Override
	public void setMaxZones(int maxZones ) throws XFEException{
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public int getMaxTwilightPoints() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxTwilightPoints();

		return value;
	}


	@Override
	public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException{
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public int getMaxStorage() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxStorage();

		return value;
	}


	@Override
	public void setMaxStorage(int maxStorage) throws XFEException{
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public int getMaxFunctionDefs() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxFunctionDefs();

		return value;
	}


	@Override
	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException{
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public int getMaxInstructionDefs() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxInstructionDefs();

		return value;
	}


	@Override
	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException{
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public int getMaxStackElements() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxStackElements();

		return value;
	}


	@Override
	public void setMaxStackElements(int maxStackElements) throws XFEException{
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public int getMaxSizeOfInstructions() {
		int value = 0;
		
		if (fonts != null)
			value = fonts.get(selectedFontIndex).getMaxSizeOfInstructions();

		return value;
	}


	@Override
	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
			throws XFEException{
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment,
			boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS) {
		return null;
	}
	
	/**
	 * Closes only the selected member; members at other indexes are not closed by this call. On an
	 * empty list, get throws IndexOutOfBoundsException.
	 */
	public void close() throws IOException {
		fonts.get(selectedFontIndex).close();
	}
	
	/**
	 * Builds the property list by reflection. It loads a class by name, keeps the declared methods
	 * whose names begin with a fixed prefix, sorts them by name and stores them in
	 * declaredMethods, then returns how many there are. It must run before getPropertyInfo, which
	 * indexes the array left behind. Each call rebuilds the array from scratch.
	 */
	@Override
	public int getPropertyCount() throws XFEException {
		int returnValue = 0;
		
		try{
			// A SecurityException, or a class that can't be found, is turned into an XFEException,
			// and the rest of the method does not run.
			Class<?> cls = Class.forName(""); //$NON-NLS-1$
			declaredMethods = cls.getDeclaredMethods();
		} catch (SecurityException e){
			throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
		} catch (ClassNotFoundException e){
			throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
		}
		
		List<Method> methodList = new ArrayList<Method>(); 
		List<Method> declaredMethodsList = new ArrayList<Method>(); 
		// Copies the reflection result into a list so that it can be filtered without changing the
		// array returned by reflection.
		methodList.addAll(Arrays.asList(declaredMethods));
		
		// Keeps only methods whose names start with the prefix. The others are dropped before
		// sorting and never reach getPropertyInfo.
		for (int i=0; i < methodList.size(); i++){
			if(methodList.get(i).getName().startsWith(IllegalFormatException_.d(""))){ //$NON-NLS-1$
				declaredMethodsList.add(methodList.get(i));
			}
		}
		
		// Sorting by trimmed name gives each kept method a fixed index, because getDeclaredMethods
		// returns methods in no particular order. A name that sorts lower always gets the smaller
		// index, so index 0 is the alphabetically first kept method.
		Collections.sort(declaredMethodsList,new Comparator() {
			public int compare(Object o1, Object o2) {
				Method p1 = (Method) o1;
				Method p2 = (Method) o2;
				return p1.getName().trim().compareTo(p2.getName().trim());
			}
		});
		
		// propertyMethods receives the same sorted methods that declaredMethods gets below.
		propertyMethods = new Method [declaredMethodsList.size()];
		for (int count = 0; count < propertyMethods.length; count ++){
			propertyMethods [count] = declaredMethodsList.get(count);
		}
		
		// Replaces the full reflection result with the filtered, sorted methods.
		// declaredMethods.length is then both the count returned and the range of indexes
		// getPropertyInfo accepts.
		declaredMethods = null; 
		declaredMethods = new Method [declaredMethodsList.size()]; 
		for (int count = 0; count < declaredMethodsList.size(); count ++){
			declaredMethods [count] = declaredMethodsList.get(count);
		}
		
		returnValue = declaredMethods.length;
		
		return returnValue;
	}
	
	@Override
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		FontPropertyInfo fontPropertyInfo = null;
		Method method  = declaredMethods [index];
		
		try {
			// Invokes the method on this object with no arguments, so each kept method must take
			// none and be callable on this class. The trimmed method name keys both resource
			// lookups. Reflection failures, including an exception thrown inside the invoked
			// getter, become XFEException.
			fontPropertyInfo = new FontPropertyInfo(DescriptionResources.getString(method.getName().trim()), method.getReturnType(), method.invoke(this, (Object[])null), Messages.getString(method.getName().trim()));
		} catch (IllegalArgumentException e) {
			throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
		} catch (IllegalAccessException e) {
			throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
		}
		
		return fontPropertyInfo;
	}
    
    /**
     * Indexes the parsed members, whose positions can differ from header positions when a member
     * failed to parse. An out-of-range index throws IndexOutOfBoundsException.
     */
    public ITrueTypeFont getFontAtIndex(int index) {
    	return fonts.get(index);
    }
    
    /**
     * Returns the list held by this handler, not a copy. A caller that adds or removes entries
     * changes what the getters and setSelectedFontIndex see.
     */
    public List<ITrueTypeFont> getAllFonts() {
    	return fonts;
    }
    
    /**
     * Out-of-range values are ignored and the old selection stays. Example: with 3 parsed fonts, 2
     * is accepted, while 3 or -1 leaves selectedFontIndex as it was. The bound is the parsed list
     * size, not fontCount, and with an empty list no index is accepted.
     */
    public void setSelectedFontIndex(int index) {
    	if( 0 <= index && index < fonts.size())
    		selectedFontIndex = index;
    }
    
    public int getSelectedFontIndex() {
    	return selectedFontIndex;
    }
    
    /**
     * Returns the count from the header, which can be larger than fonts.size() when members fail
     * their check. getAllFonts().size() gives the number of members that can be selected.
     */
    public long getNumOfFontsInCollection(){
    	return (fontCount);
    }

	@Override
	public void setVerticalDescent(short verticalDescent)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setVerticalAscent(short verticalAscent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setVerticalCaretOffset(short verticalCaretOffset)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setHorizontalDescent(short horizontalDescent)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setHorizontalAscent(short horizontalAscent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setHorizontalCaretSlopeRise(short horizontalCaretSlopeRise)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setHorizontalCaretSlopeRun(short horizontalCaretSlopeRun)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setHorizontalLineGap(short horizontalLineGap)
			throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}
	
	/**
	 * The header count can't be changed. This throws XFEException and leaves fontCount as check
	 * read it.
	 */
	public void setNumOfFontsInCollection(long numOfFonts) throws XFEException{
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setLastCharIndex(int lastCharIndex) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

	@Override
	public void setTableCount(int tableCount) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d(""))); //$NON-NLS-1$
	}


	@Override
	public void setType(short type) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}


	/**
	 * The version belongs to the selected member and can't be set through the collection; this
	 * throws like the other setters.
	 */
	@Override
	public void setVersion(String version) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d(""))); //$NON-NLS-1$
	}

}
