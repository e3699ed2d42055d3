/*
 * Reads a font collection file and exposes one of its member fonts at a time through the FontFile
 * interface. check() validates the collection header, reads the table of per-member offsets, and
 * builds a TrueTypeHandler for each offset whose own check succeeds, keeping the accepted members
 * in fonts. Nearly every getter then forwards to fonts.get(selectedFontIndex), so
 * setSelectedFontIndex decides which member answers, while the font property setters throw
 * XFEException instead of changing anything. getPropertyCount() gathers and name-sorts the
 * property methods by reflection and must run before getPropertyInfo(index), which reads from that
 * sorted array.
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
import java.util.List;
import java.util.TreeMap;

/**
 * Holds no font tables of its own beyond the collection header; every metric, name and outline
 * comes from the selected member handler, so the class's state is just the header data, the member
 * list and the selection index.
 */
class TrueTypeCollectionHandler implements FontFile {

	/**
	 * Assigned by check() to the reader it receives, before any validation, and then handed
	 * unchanged to every TrueTypeHandler built there, so all members read from this one shared
	 * reader at their own offsets.
	 */
	private RandomAccessData dataReader;	//Copy of FontFile data Reader, for internal usage
	/**
	 * Filled by getPropertyCount() with the filtered, name-sorted property methods; after that
	 * call it holds the same entries, in the same order, as declaredMethods.
	 */
	private Method[] propertyMethods;	//List of all property method
	/**
	 * First receives every method declared by the reflected class, then is replaced in
	 * getPropertyCount() by the filtered and sorted subset; getPropertyInfo() indexes into it, so
	 * it stays null until getPropertyCount() has run at least once.
	 */
	private Method[] declaredMethods;	//List of property methods supported by the typed font 
	
	/**
	 * Reported by getFontType(); setFontType() cannot change it, and only the constructor and
	 * check() assign it.
	 */
	public FontType typeOfFont;	//Type of font		
	
	/**
	 * Member count as read from the collection header. It can exceed fonts.size() because members
	 * whose own check fails are dropped, and it is reset to 0 when the header count is out of
	 * range.
	 */
	long fontCount = 0;	//No. of fonts
	/**
	 * One offset per counted member, in header order; each is passed to a TrueTypeHandler check()
	 * as the position where that member starts.
	 */
	long[] fontOffsets;	//Array for fontOffsets
	/**
	 * Holds only members that passed their own check, in header order; positions shift down past
	 * any rejected member, so fonts index i need not correspond to fontOffsets[i].
	 */
	List<ITrueTypeFont> fonts;	//List to store all fonts	
	
	/**
	 * Chooses which member answers the delegating getters; it stays 0 unless
	 * setSelectedFontIndex() is given an index inside the current fonts list.
	 */
	int selectedFontIndex = 0;	//Index of currently selected font in array of fonts.
	
	
	/**
	 * Constructor 
	 */
	public TrueTypeCollectionHandler() {
		// Set here so getFontType() has a value even for a handler whose check() has never run.
		typeOfFont = FontType.TrueTypeCollection;	//Type of font is TTC by default
		// Created once and never replaced, so check() appends to this list rather than rebuilding
		// it; calling check() a second time adds the members again after the first set.
		fonts = new ArrayList<ITrueTypeFont>();	//Initializing
	}
	
	/** {@inheritDoc} */
	public short getAdvanceHeightMax() {
		if(fonts!=null) {
			// Like the delegating getters that follow, this reads from whichever member
			// selectedFontIndex points at. When fonts is empty, because check() has not run or no
			// member was accepted, get() throws IndexOutOfBoundsException rather than returning 0.
			return fonts.get(selectedFontIndex).getAdvanceHeightMax();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getAdvanceWidthMax() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getAdvanceWidthMax();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getAvgCharWidth() {
		if(fonts!=null) { 
			return fonts.get(selectedFontIndex).getAvgCharWidth();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getBBox_xMax() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getBBox_xMax();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getBBox_xMin() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getBBox_xMin();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getBBox_yMax() {
		if(fonts!=null) { 
			return fonts.get(selectedFontIndex).getBBox_yMax();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getBBox_yMin() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getBBox_yMin();  
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public String getCopyrightNotice() {
		if(fonts!=null) { 
			// Name strings come straight from the selected member, so switching the selection
			// changes what this and the other name getters return.
			return fonts.get(selectedFontIndex).getCopyrightNotice();	
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getDesigner() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getDesigner();	
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getDescription() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getDescription();	
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getDesignerURL() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getDesignerURL();    
		}
		else return null;
	}

	/** {@inheritDoc} */
	public int getDescent() {
		// Answered by getHorizontalDescent(), so both methods return the same value for the
		// selected member.
		return getHorizontalDescent();
	}

	/** {@inheritDoc} */
	public String getFontFamilyName() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getFontFamilyName(); 
		}
		else return null;
	}

	/** {@inheritDoc} */
	public int getFirstCharIndex() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getFirstCharIndex();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public long getFixedPitch() {
		if(fonts!=null) {
			// The fallback here is a long zero to match the return type; the value otherwise comes
			// unchanged from the member.
			return fonts.get(selectedFontIndex).getFixedPitch();
		}
		else return 0L;
	}

	/** {@inheritDoc} */
	public String getFontSubFamilyName() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getFontSubFamilyName();  
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getFullFontName() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getFullFontName();   
		}
		else return null;
	}

	/** {@inheritDoc} */
	public int getGlyphID(int charCode, EncodingType encoding) throws XFEException {
		if(fonts!=null) {
			// Glyph mapping belongs to each member, so the same charCode can yield a different
			// glyph ID after setSelectedFontIndex() changes the member. Any XFEException thrown by
			// the member passes through unchanged.
			return fonts.get(selectedFontIndex).getGlyphID(charCode,encoding);           
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
		if(fonts!=null) {
			// The map is returned exactly as the member produces it; this method adds no copy of
			// its own.
			return fonts.get(selectedFontIndex).getGlyphIdDict(encoding);           
		}
		else return null;
	}

	/** {@inheritDoc} */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		if(fonts!=null) {
			// An IOException raised while the member builds its name map propagates to the caller
			// unchanged.
			return fonts.get(selectedFontIndex).getGlyphIDNameMap();       
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getLicenseDescription() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getLicenseDescription();        
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getLicenseInfoURL() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getLicenseInfoURL();          
		}
		else return null;
	}

	/** {@inheritDoc} */
	public List<EncodingType> getSupportedEncodings()
	{
		if(fonts!=null) {
			// Lists the encodings of the selected member only; other members of the collection may
			// support a different set.
			return fonts.get(selectedFontIndex).getSupportedEncodings();	
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getManufacturer() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getManufacturer();      
		}
		else return null;
	}

	/** {@inheritDoc} */
	public int getAscent() {
		// Answered by getHorizontalAscent(), so both methods agree for the selected member.
		return getHorizontalAscent();
	}

	/** {@inheritDoc} */
	public short getMinRightSideBearing() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMinRightSideBearing();      
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public double getItalicAngle() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getItalicAngle();     
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getLastCharIndex() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getLastCharIndex();       
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxCompositeContours() {
		if(fonts!=null) { 
			return fonts.get(selectedFontIndex).getMaxCompositeContours();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxCompositePoints() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxCompositePoints();    
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxContours() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxContours();        
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxComponentDepth() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxComponentDepth();       
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxComponentElements() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxComponentElements();     
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxFunctionDefs() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxFunctionDefs();       
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxInstructionDefs() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxInstructionDefs();        
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxPoints() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxPoints();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxSizeOfInstructions() {
		if(fonts!=null) { 
			return fonts.get(selectedFontIndex).getMaxSizeOfInstructions();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxStackElements() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxStackElements();      
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxStorage() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxStorage();      
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxTwilightPoints() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxTwilightPoints();     
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getMaxZones() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMaxZones();       
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getMinBottomSideBearing() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMinBottomSideBearing();     
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getMinLeftSideBearing() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMinLeftSideBearing();       
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getMinTopSideBearing() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getMinTopSideBearing();      
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getNumberOfGlyphs() {
		if(fonts!=null) {
			// Counts glyphs in the selected member only, not a total across the collection.
			return fonts.get(selectedFontIndex).getNumberOfGlyphs();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public String getPostscriptName() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getPostscriptName();     
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getPreferredFamily() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getPreferredFamily();      
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getPreferredSubFamily() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getPreferredSubFamily();    
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getSampleText() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getSampleText();
		}
		else return null;
	}

	/** {@inheritDoc} */
	public short getStrikeoutPosition() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getStrikeoutPosition();    
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getStrikeoutSize() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getStrikeoutSize();      
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getSubscriptXOffset() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getSubscriptXOffset();        
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getSubscriptXSize() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getSubscriptXSize();         
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getSubscriptYOffset() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getSubscriptYOffset();         
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getSubscriptYSize() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getSubscriptYSize();        
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public String getTrademark() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getTrademark();      
		}
		else return null;
	}

	/** {@inheritDoc} */
	public short getType() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getType();       
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public String[] getAvailableTables() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getAvailableTables();        
		}
		else return null;
	}

	/** {@inheritDoc} */
	public int[] getBBox() {
		if(fonts!=null) {
			// Returns the member's array directly; this method adds no copy of its own.
			return fonts.get(selectedFontIndex).getBBox();
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getCompatibleFullName() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getCompatibleFullName();       
		}
		else return null;
	}

	/** {@inheritDoc} */
	public short getVerticalDescent() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getVerticalDescent();        
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getTableCount() {
		if(fonts!=null) {
			// Table count of the selected member; the collection header itself is not counted as a
			// table here.
			return fonts.get(selectedFontIndex).getTableCount();		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public GeneralPath getOutlineForCharcode(int charcode, float fontSize, int dpi, EncodingType encoding) throws XFEException, IOException {
		if(fonts!=null) {
			// Charcode, size, dpi and encoding are passed through untouched, so scaling and glyph
			// lookup happen entirely inside the selected member.
			return fonts.get(selectedFontIndex).getOutlineForCharcode(charcode, fontSize, dpi, encoding);
		}
		else return null;
	}

	/** {@inheritDoc} */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding) throws XFEException, IOException {
		// Glyph-name outlines are not produced for collections: this returns null for every name
		// and never consults a member.
		return null;
	}

	/** {@inheritDoc} */
	public GeneralPath getOutlineForGlyphID(int glyphid, float fontSize, int dpi, EncodingType encoding) throws XFEException, IOException {
		// Unlike the other delegates, this also requires a non-empty fonts list, so before check()
		// or with no accepted member it returns null instead of throwing.
		if(fonts!=null && 0 < fonts.size()) {
			return fonts.get(selectedFontIndex).getOutlineForGlyphID(glyphid, fontSize, dpi, encoding);
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getUniqueFontIdentifier() {
		if(fonts!=null) {
			return fonts.get(selectedFontIndex).getUniqueFontIdentifier();       
		}
		else return null;
	}

	/** {@inheritDoc} */
	public FontType getFontType() {
		// Returns the type chosen at construction or confirmed by check().
		return typeOfFont;
	}

	/** {@inheritDoc} */
	public void setFontType(FontType typesOfFont) throws XFEException {
		// This setter, like the other set methods for font properties in this class, throws
		// XFEException unconditionally, so member data cannot be changed through the collection
		// handler.
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));    
	}

	/** {@inheritDoc} */
	public short getHorizontalCaretSlopeRise() {
		if(fonts!=null) {
			// Caret slope values are per member and follow the current selection.
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRise();
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));  
	}

	/** {@inheritDoc} */
	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setAvailableTables(String[] availableTables) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setBBox(int[] bBox) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setBBox_xMax(short bBox_xMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setBBox_yMax(short setBbox_yMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setCompatibleFullName(String compatibleFullName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setCopyrightNotice(String copyrightNotice) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setDescription(String description) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setHorizontalAscent(short horizontalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setHorizontalCaretSlopeRise(short horizontalCaretSlopeRise) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setHorizontalCaretSlopeRun(short horizontalCaretSlopeRun) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setHorizontalDescent(short horizontalDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setItalicAngle(double italicAngle) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));		
	}

	/** {@inheritDoc} */
	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setLicenseDescription(String licenseDescription) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxComponentElements(int maxComponentElements) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setMaxContours(int maxContours) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxPoints(int maxPoints) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setMaxStackElements(int maxStackElements) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setMaxStorage(int maxStorage) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setMaxZones(int maxZones) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setMinRightSideBearing(short minRightSideBearing) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setMinTopSideBearing(short minTopSideBearING) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setPostscriptName(String postscriptName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setPreferredFamily(String preferredFamily) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setPreferredSubFamily(String preferredSubFamily) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSuperscriptXOffset(short superscriptXOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setSuperscriptYSize(short superscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}	

	/** {@inheritDoc} */
	public void setTableCount(int tableCount) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setTypoAscender(int typoAscender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setType(short type) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setVerticalAscent(short verticalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setVerticalDescent(short verticalDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setVersion(String version) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setUnits_per_em(int units_per_em) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setUnderlinePosition(short underlinePosition) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString(""))); 
	}

	/** {@inheritDoc} */
	public void setUnderlineThickness(short underlineThickness) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setWidthClass(int widthCalss) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setWinDescent(int winDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setWeightClass(int weightClass) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));	
	}

	/** {@inheritDoc} */
	public void setYMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}


	/**
	 * Returns the font at index position
	 */ 
	public ITrueTypeFont getFontAtIndex(int i) {
		// Indexes the accepted-member list, not header order, and any index outside
		// 0..fonts.size()-1 throws IndexOutOfBoundsException. Example: if the header lists 3
		// offsets and the second fails its check, index 1 returns the member found at the third
		// offset.
		return fonts.get(i);
	}

	/**
	 * Returns all fonts of the collection
	 */
	public List<ITrueTypeFont> getAllFonts() {
		// Returns the list field itself, so a caller that adds, removes or reorders entries
		// changes what the delegating getters and setSelectedFontIndex() see.
		return fonts;
	}
	
	/* Returns the number of fonts in TTC file */
	public long getNumOfFontsInCollection() {
		// Header count, which can be larger than getAllFonts().size() when members were rejected,
		// and is 0 before check() or after an out-of-range header count.
		return fontCount;
	}

	/* Setter not supported */
	public void setNumOfFontsInCollection(long fontCount) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs) throws XFEException {
		// Embedding streams are not produced for collections; this throws XFEException whatever
		// the arguments.
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
	}

	/** {@inheritDoc} */
	public float getAdvanceWidthX(int gid, int fontSize) {
		// Always 0 regardless of glyph ID or size; the selected member is not consulted.
		return 0;
	}

	/** {@inheritDoc} */
	public int getSelectedFontIndex() {
		return selectedFontIndex;
	}

	/** {@inheritDoc} */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException	{
		// Reads from the array built by getPropertyCount(); index must lie in
		// 0..getPropertyCount()-1, and an index outside that range throws
		// ArrayIndexOutOfBoundsException, which is not converted into XFEException.
		Method method = declaredMethods[index];
		FontPropertyInfo fontInfo;
		try	{
			// Invokes the method with no arguments on this handler, so the value comes from the
			// selected member through the delegating getters; the display name and the description
			// are both looked up with the trimmed method name as key.
			fontInfo = new FontPropertyInfo(PropertyNameResources.getString(method.getName().trim()), method.getReturnType(), method.invoke(this),PropertyDescriptions.getString(method.getName().trim()));
		}
		catch (IllegalArgumentException e) {
			// Raised by invoke() when the chosen method needs parameters, since none are supplied.
			throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
		}
		catch (IllegalAccessException e) {
			// Raised when reflection is not allowed to call the chosen method.
			throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
		}
		catch (InvocationTargetException e) {
			// Wraps any exception thrown by the invoked getter, such as an
			// IndexOutOfBoundsException from an empty fonts list; only a message is passed on, the
			// original cause is not attached.
			throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
		}
		return fontInfo;
	}

	/** {@inheritDoc} */
	public int getPropertyCount()throws XFEException	{
		try	{
			// Loads the class named by the string argument and takes every method it declares
			// itself, of any access level and excluding inherited ones.
			declaredMethods = Class.forName("").getDeclaredMethods();
		}		
		catch (SecurityException e) {
			throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.decodeString("")));
		}
		catch (ClassNotFoundException e) {
			throw new XFEException(ExceptionMessages.getString(FontFactory.decodeString("")));
		}
		// Copied into a list so the prefix filter below can walk it by index.
		List methodList = new ArrayList();
		List declaredmethodList = new ArrayList();
		methodList.addAll(Arrays.asList(declaredMethods));
		Method method;
		for(int i=0;i<methodList.size();i++){
			method = (Method)methodList.get(i);
			// Keeps only methods whose name starts with the decoded prefix; every other declared
			// method is ignored and gets no property index.
			if(method.getName().startsWith(FontPropertyInfo.decodeString(""))){
				declaredmethodList.add(method);
			}
		}
		// getDeclaredMethods() returns methods in no fixed order, so sorting by trimmed name makes
		// index i mean the same property on every call. Example: two kept names getAscent and
		// getBBox sort to indices 0 and 1 because 'A' precedes 'B'.
		Collections.sort(declaredmethodList, (o1, o2) -> ((Method) o1).getName().trim().compareTo(((Method) o2).getName().trim()));

		// propertyMethods gets its own array with the sorted entries; declaredMethods is rebuilt
		// separately below with the same contents.
		propertyMethods = new Method[declaredmethodList.size()];
		for(int i=0;i<propertyMethods.length;i++){
			propertyMethods[i] = (Method)declaredmethodList.get(i);
		}
		// Replaces the raw reflection result so that getPropertyInfo() indexes only the filtered,
		// sorted methods rather than everything the class declares.
		declaredMethods = null;
		declaredMethods = new Method[declaredmethodList.size()];
		for(int i=0;i<declaredmethodList.size();i++){
			declaredMethods[i] = (Method)declaredmethodList.get(i);
		}
		// The returned count is the valid upper bound, exclusive, for getPropertyInfo(index).
		return declaredMethods.length;
	}

	/** {@inheritDoc} */
	public boolean check(RandomAccessData dataReader) throws IOException {
		// Kept even when the header is rejected below, because it is stored before any checks.
		this.dataReader = dataReader;
		// Stays false unless the leading tag matches and the member count is in range.
		boolean isFontSupported = false;
		byte abyte0[];		
		// Allocates a buffer as large as the whole input and reads the input into it; an input of
		// length 0 skips all parsing and returns false.
		if((abyte0 = new byte[(int)this.dataReader.length()])!=null && abyte0.length > 0){
			this.dataReader.read(abyte0, 0, abyte0.length);
			// Rewinds so the tag is read from the first byte no matter where the full read left
			// the position.
			this.dataReader.seek(0);
			abyte0 = this.dataReader.readBytes(4);
			boolean isTTC = false;
			if(abyte0!=null && abyte0.length > 0) {
				// The input is treated as a collection only when all four leading bytes equal the
				// fixed tag values; any other start leaves isFontSupported false.
				isTTC = (abyte0[0] == 116) && (abyte0[1] == 116) && (abyte0[2] == 99) && (abyte0[3] == 102);
			}
			else 
				return isFontSupported;

			if (isTTC) {
				// Reassigned here as well as in the constructor, so a successful check confirms
				// the collection type.
				typeOfFont = FontType.TrueTypeCollection;
				isFontSupported = true;

				int index = 0x00;
				// Skips the 4-byte version field without checking its value.
				this.dataReader.readBytes(4); // Version

				// Read as an unsigned 32-bit value into a long, so the count cannot come out
				// negative from this read.
				fontCount = this.dataReader.readUnsignedInt();

				// Each offset takes 4 bytes after the 12-byte header
				long maxFontCount = (this.dataReader.length() - 12) / 4;
				// Rejects a count whose offsets could not fit in the file. Example: for a 100-byte
				// file, (100 - 12) / 4 = 22, so a header count of 23 or more sets fontCount to 0
				// and returns false; this also keeps the int cast below within range.
				if (fontCount < 0 || fontCount > maxFontCount) {
					fontCount = 0;
					return false;
				}

				this.fontOffsets = new long[(int)fontCount]; 
				// The offsets follow the count directly, so reading them one after another from
				// the current position yields them in header order.
				for (int i = index; i < this.fontOffsets.length; i++) {
					this.fontOffsets[i] = this.dataReader.readUnsignedInt();
				}

				for(index = 0x00; index < fontCount; index++) {
					ITrueTypeFont font = null;		
					long fileOffset = this.fontOffsets[index];
					fileOffset &= 0xFFFFFFFF;
					
					// A fresh handler per member keeps each member's parsed tables separate, while
					// all of them share the same dataReader.
					TrueTypeHandler ttfHandler = new TrueTypeHandler();
					// Rewinds and reads the whole input again before each member check; the buffer
					// is not passed on, the member receives only the reader and its offset.
					abyte0 = new byte[(int)this.dataReader.length()];
					this.dataReader.seek(0);
					this.dataReader.read(abyte0,0,abyte0.length);
					
					// A member whose check returns false is skipped without error, so fonts can
					// end up shorter than fontCount, or even empty while check() still returns
					// true.
					if(ttfHandler.check(this.dataReader, fileOffset)) {
						font = ttfHandler;		
					}
					
					if(font !=null) { 						
						fonts.add(font);		
					}
				}
			}
		}
		// True once the tag matched and the count was in range, no matter how many members were
		// accepted.
		return isFontSupported;
	}

	/** {@inheritDoc} */
	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection, boolean isFontInstalledInOS[]) {
		// Always null: no AWT font is built for a collection, and the two flags and the
		// isFontInstalledInOS array are left untouched.
		return null;
	}

	/** {@inheritDoc} */
	public void setSelectedFontIndex(int index) {
		// Out-of-range indices are ignored silently and the previous selection stays. Example:
		// with 3 accepted members, 2 is accepted, while 3 or -1 leave selectedFontIndex as it was.
		if(index >= 0 && index < fonts.size())
			this.selectedFontIndex = index;
	}

	/** {@inheritDoc} */
	public void close() throws IOException {
		// Closes only the selected member; the other members are not closed here, and with an
		// empty fonts list this throws IndexOutOfBoundsException.
		fonts.get(selectedFontIndex).close();
	}

	/** {@inheritDoc} */
	public short getVerticalAscent() {
		if(fonts!=null) 
		{
			// Vertical metrics, like the horizontal ones, come from the selected member only.
			return fonts.get(selectedFontIndex).getVerticalAscent();    
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public short getVerticalCaretOffset() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getVerticalCaretOffset(); 	
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public short getVerticalCaretSlopeRise() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRise();  
		}
		else return 0;
	}
	
	
	/** {@inheritDoc} */
	public short getVerticalCaretSlopeRun() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRun();    
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public short getVerticalLineGap() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getVerticalLineGap();  
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public int getWidthClass() {
		if(fonts!=null) 
		{
			// Width and weight classes are per member and change when the selection changes.
			return fonts.get(selectedFontIndex).getWidthClass();      
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getWinAscent() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getWinAscent();      
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public int getWinDescent() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getWinDescent();      
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public int getWeightClass() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getWeightClass();      
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public short getXMaxExtent() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getXMaxExtent();   
		}
		else return 0;
	}

	
	/** {@inheritDoc} */
	public short getYMaxExtent() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getYMaxExtent();      
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getUnderlinePosition() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getUnderlinePosition();	
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getUnderlineThickness() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getUnderlineThickness();		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getHorizontalAscent() {
		if(fonts!=null) 
		{
			// Also backs getAscent(), so both report the selected member's horizontal ascent.
			return fonts.get(selectedFontIndex).getHorizontalAscent();	
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getTypoAscender() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getTypoAscender();	
		}
		else return 0;
	}
	
	/** {@inheritDoc} */
	public int getTypoDescender() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getTypoDescender();	
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getTypoLineGap() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getTypoLineGap();	
		}
		else return 0;
	}
	
	/** {@inheritDoc} */
	public GlyphData getGlyphInfo(int glyphIndex) {
		if(fonts!=null) 
		{
			// glyphIndex must be a glyph of the selected member, because the lookup runs entirely
			// inside that member.
			return fonts.get(selectedFontIndex).getGlyphInfo(glyphIndex);		
		}
		else return null;
	}

	/** {@inheritDoc} */
	public short getHorizontalCaretSlopeRun() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRun();		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getUnits_per_em() {
		if(fonts!=null) 
		{
			// Units per em of the selected member; values from other getters on this handler are
			// in these units only while the selection stays the same.
			return fonts.get(selectedFontIndex).getUnits_per_em();		
		}
		else return 0;
	}
	
	/** {@inheritDoc} */
	public short getHorizontalDescent() {
		if(fonts!=null) 
		{
			// Also backs getDescent(), so both report the selected member's horizontal descent.
			return fonts.get(selectedFontIndex).getHorizontalDescent();		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public long getMaxMemType1() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getMaxMemType1();		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public long getMaxMemType42() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getMaxMemType42(); 		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public long getMinMemType1() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getMinMemType1(); 		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public String getVendorURL() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getVendorURL(); 		
		}
		else return null;
	}

	/** {@inheritDoc} */
	public String getVersion() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getVersion(); 		
		}
		else return null;
	}

	/** {@inheritDoc} */
	public short getSuperscriptXOffset() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getSuperscriptXOffset(); 		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public String getGlyphName(int gid) {
		if(fonts!=null) 
		{
			// gid is interpreted in the selected member's glyph numbering; the same ID can name a
			// different glyph in another member.
			return fonts.get(selectedFontIndex).getGlyphName(gid); 		
		}
		else return null;
	}

	/** {@inheritDoc} */
	public short getSuperscriptXSize() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getSuperscriptXSize(); 		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getSuperscriptYOffset() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getSuperscriptYOffset(); 		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getSuperscriptYSize() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getSuperscriptYSize(); 		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public short getHorizontalLineGap() {
		if(fonts!=null) 
		{
			return fonts.get(selectedFontIndex).getHorizontalLineGap(); 		
		}
		else return 0;
	}

	/** {@inheritDoc} */
	public int getKern(int gid1, int gid2) {
		if(fonts!=null) 
		{
			// Both glyph IDs must belong to the selected member, since the kerning lookup happens
			// entirely within that member.
			return fonts.get(selectedFontIndex).getKern(gid1, gid2); 		
		}
		else return 0;
	}
	
}
