/*
 * Presents a Type 1 font loaded from a CID-keyed font, a PFB, an AFM or a PFM through IType1Font.
 * check probes the reader for those formats in that order, keeps the first match in its field and
 * sets the matching loaded flag. Most glyph and metric accessors then ask pfbFont first and
 * cidKeyedFont second, returning null, 0, -1 or false when neither is set. The font name and
 * ascent instead follow the order AFM, PFM, PFB, CID-keyed. Several methods return a fixed value
 * whatever was loaded.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class Type1Handler implements IType1Font {
	
	/**
	 * A single check call sets at most one of these four, because each successful probe returns at
	 * once.
	 */
	IType1AFM afmFont ;
	IType1PFB pfbFont ;
	IType1PFM pfmFont ;
		
	IType1CIDKeyed cidKeyedFont;
		
	/**
	 * Each flag goes true together with its field in check; getFontName, getAscent, getCopyright
	 * and getFontBBox branch on these flags rather than on null fields.
	 */
	private boolean cidKeyedLoaded;
	private boolean pfbLoaded;
	private boolean afmLoaded;
	private boolean pfmLoaded;
	
	private FontDataReader streamReader ;
	
	private FontType fontType;
	/**
	 * These paths start null and nothing in this class assigns them again, so check always passes
	 * null paths to the format probes.
	 */
	private String pfbFilePath = null;
	private String pfmFilePath = null;
	private String afmFilePath = null;
	/**
	 * Returns true at the first probe that accepts the stream. Later probes receive the current
	 * loaded flags, so calling check again on the same handler passes along what an earlier call
	 * loaded.
	 */
	@Override
	
	public boolean check(FontDataReader streamReader) throws IOException {
		this.streamReader = streamReader;
		boolean isType1 = false ;		
		List cidFontData = new ArrayList();		
		cidFontData = null;
		// The CID-keyed probe runs first; on a match its CID data is read from the same reader and
		// the PFB, AFM and PFM probes are skipped.
		CIDKeyedType1Font cidKeyed = new CIDKeyedType1Font();
		
		if(isType1 = cidKeyed.check(streamReader)){
					
			cidFontData = cidKeyed.readCIDData(streamReader);
			cidKeyedFont = (IType1CIDKeyed)cidKeyed;
			if(cidKeyedFont != null)
			{
				cidKeyedLoaded = true;
			}			
			this.fontType = FontType.Type1;	
			isType1 =  true;				
			return isType1;
		}
		
		Type1FontFile pfb = new Type1FontFile();
		// PFB data is read only after isPfbFormat accepts the stream; setting pfbLoaded then lets
		// getFontName and getFontBBox use it.
		if(isType1 = pfb.isPfbFormat(streamReader, pfbLoaded, pfmLoaded, afmLoaded, pfbFilePath, pfmFilePath, afmFilePath))
		{			
			this.fontType = FontType.Type1;
			pfb.readPFBData(streamReader);
			pfbFont = (IType1PFB) pfb;
			if(pfbFont != null)
			{
				pfbLoaded = true;
			}
			isType1 =  true;				
			return isType1;
		}
		
		Type1AFMFont afm = new Type1AFMFont();
		// The assignment sets afmLoaded from the check. A failed check clears it.
		afmLoaded = afm.isAfmFormat(streamReader, pfbLoaded, pfmLoaded, afmLoaded, pfbFilePath, pfmFilePath, afmFilePath);		
		if(afmLoaded)
		{
			this.fontType = FontType.Type1;
			afmFont = (IType1AFM) afm;		
			isType1 =  true;
			return isType1;
		}
		Type1PFMFont pfm = new Type1PFMFont();
		
		// pfmLoaded is the only switch for getCopyright and for the Windows name in getFontName,
		// so those values come only through this branch.
		if(pfmLoaded = pfm.isPfmFormat(streamReader, pfbLoaded, pfmLoaded, afmLoaded, pfbFilePath, pfmFilePath, afmFilePath))
		{			
			this.fontType = FontType.Type1;
			pfmFont = (IType1PFM) pfm;
			isType1 =  true;
			return isType1;
		}	
		// Reached with false when no probe matched; fontType keeps the Type1 set by the
		// constructor, so getFontType does not show the failure.
		return isType1;
	}
	@Override
	public String getCopyright() {
		if(pfmLoaded)
		{
			return pfmFont.getCopyright();
		}
			return null;
	}
	@Override
	public long getEmbedStreamLength1() {

		// Throws NullPointerException unless a PFB was loaded. The same applies to the other two
		// lengths.
		return pfbFont.getEmbedStreamLength1();
	}
	@Override
	public long getEmbedStreamLength2() {
		
		return pfbFont.getEmbedStreamLength2() ;
	}
	@Override
	public long getEmbedStreamLength3() {
		
		return pfbFont.getEmbedStreamLength3();
	}
		
	/**
	 * Only the PFB and CID-keyed objects are closed here; the AFM and PFM objects get no close
	 * call from this method.
	 */
	public void close() throws IOException {
		if(pfbFont != null)
		{
			pfbFont.close();
		}
		if(cidKeyedFont != null)
		{
			cidKeyedFont.close();
		}
	}
	
	/**
	 * The first loaded source in the order AFM, PFM, PFB, CID-keyed supplies the name; a PFM
	 * supplies its Windows name.
	 */
	public String getFontName()
	{
		if(afmLoaded)
		{
			return afmFont.getFontName();
		}
		else if(pfmLoaded)
		{
			return pfmFont.getWindowsName();
		}
		else if(pfbLoaded)
		{
			return pfbFont.getFontName();
		}
		else if(cidKeyedLoaded)
		{
			return cidKeyedFont.getFontName();
		}
		return null;
	}
	
	
	public FontType getFontType() {
		
		return fontType;
	}
	
	
	/**
	 * Only a PFB source yields bytes; a CID-keyed source gives null, as does having no source.
	 */
	@Override
	public byte[] getStreamforEmbedding(boolean subset, List<String> encodingList) throws IOException, XFEException
	{
		if (pfbFont != null)
		{
			return pfbFont.getStreamforEmbedding(subset, encodingList);
		}
		if (cidKeyedFont != null)
		{
		}
		return null;
	}
	
	/**
	 * These three report false in every state, whatever check loaded.
	 */
	@Override
	public boolean isPFMFound() {
		return false;
	}
	
	@Override
	public boolean isAFMFound() {
		return false;
	}
	@Override
	public boolean isPFBFound() {
		return false;
	}
	@Override
	public IType1PFM getPFM() {
		
		return pfmFont;
	}
	
	/**
	 * Leaves every source unloaded and fontType at Type1, the value getFontType returns even
	 * before check or after a failed check.
	 */
	public Type1Handler()
	{
		afmFilePath=null;
		pfbLoaded = false;
    	pfmLoaded = false;
    	afmLoaded = false;
    	cidKeyedLoaded = false;
    	fontType = FontType.Type1;
    	pfbLoaded = false;
    	pfmLoaded = false;
    	afmLoaded = false;
    	cidKeyedLoaded = false;
		pfbFilePath = null;
		pfmFilePath = null;
		afmFilePath = null;	
	}
	
	/**
	 * Returns null and leaves the isOurFontInstalledInOS output array untouched.
	 */
	@Override
	public Font getJavaAWTFont(boolean registerInGEinThisInstance,
			boolean installInOSIndefinitelyIfNTEmbedding,
			boolean[] isOurFontInstalledInOS) {
		
		return null;
	}
	@Override
	public int getNumberOfGlyphs() {
		
		if(pfbFont != null)
		{
			return pfbFont.getNumberOfGlyphs();
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getNumberOfGlyphs();
		}
		return 0;
	}
	
	@Override
	public int getUnits_per_em() {
		if(pfbFont != null)
		{
			return pfbFont.getUnits_per_em();
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getUnits_per_em();
		}
		return 0;
	}
	
	public int[] getBBox()
	{
		if(pfbFont != null)
		{
			return pfbFont.getBBox();
		}	
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getBBox();
		}
		
			return null;
	}
	
	/**
	 * Tests pfbLoaded rather than pfbFont; check sets both together, so the result equals getBBox
	 * except that a CID-keyed font gives null here.
	 */
	@Override
	public int[] getFontBBox() {
		
		if(pfbLoaded)
		{
			return pfbFont.getBBox();
		}
		
		return null;
	}
	/**
	 * Only the first loaded source in the order AFM, PFM, PFB, CID-keyed is consulted; if it
	 * reports 0, that 0 is returned without falling through to the next source.
	 */
	@Override
	public int getAscent() {
		
		int getAscent = 0;
		if(afmLoaded)
		{
			getAscent = (int)afmFont.getAscender();
		}
		else if(pfmLoaded && getAscent == 0)
		{
			getAscent =  pfmFont.getAscent();
		}
		else if(pfbLoaded && getAscent == 0)
		{
			getAscent =  pfbFont.getAscent();
		}
		else if(cidKeyedLoaded && getAscent == 0)
		{
			getAscent = cidKeyedFont.getAscent();
		}
		
		return getAscent;
	}
	
	/**
	 * Reads only PFB or CID-keyed sources, so an AFM-only load gives 0 here while getAscent
	 * returns the AFM ascender.
	 */
	@Override
	public int getDescent() {
		if(pfbFont != null)
		{
			return pfbFont.getDescent();
		}	
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getDescent();
		}
		
		return 0;
	}
	
	/**
	 * Both names are null in every state.
	 */
	@Override
	public String getFullName() {
		return null;
	}

	@Override
	public String getFamilyName() {
		return null;
	}

	/**
	 * Null when no PFB or CID-keyed source is loaded, which callers can tell apart from an angle
	 * of 0.
	 */
	@Override
	public Double getItalicAngle() {
		
		if(pfbFont != null)
		{
			return pfbFont.getItalicAngle();
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getItalicAngle();
		}
		return null;
	}
	/**
	 * Gives the PFB's answer, or null when no PFB is loaded, including for CID-keyed fonts.
	 */
	@Override
	public Boolean getFixedPitch() {
			
		if(pfbFont != null)
		{
			return pfbFont.getFixedPitch();
		}
		return null;
	}
	@Override
	public String getAFMFilePath() {
		
		return null;
	}
		
	@Override
	public String getPFBFilePath() {
		return null;
	}
	@Override
	public String getPFMFilePath() {
		
		return null;
	}
	
	/**
	 * Without a PFB this gives false, the same value as a PFB that does not force bold.
	 */
	@Override
	public boolean isForceBold() {
		if(pfbFont != null)
		{
			return pfbFont.getForceBold();
		}
		return false;
	}
		
	@Override
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		if(pfbFont != null)
		{
			return pfbFont.getGlyphIDNameMap();
		}		
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getGlyphIDNameMap();
		}
		return null;
	}
	
	@Override
	public String getGlyphName(int glyphId) throws IOException, XFEException {
		
		if(pfbFont != null)
		{
			return pfbFont.getGlyphName(glyphId);
		}		
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getGlyphName(glyphId);
		}		
		return null;
	}
	
	/**
	 * Returns -1 when no source is loaded, so the result cannot be mistaken for glyph ID 0.
	 */
	@Override
	public int getGlyphID(String glyph) throws IOException {
		
		if(pfbFont != null)
		{
			return pfbFont.getGlyphID(glyph);
		}		
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getGlyphID(glyph);
		}
		return -1;
	}
	
	@Override
	public boolean isGlyphAvailable(int charCode, EncodingType encodingType)
			throws XFEException {
		if(pfbFont != null)
		{
			return pfbFont.isGlyphAvailable(charCode, encodingType);
		}		
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.isGlyphAvailable(charCode, encodingType);
		}		
		return false;
	}
	
	@Override
	public List<EncodingType> getSupportedEncodings() {
		
		if(pfbFont != null)
		{
			return pfbFont.getSupportedEncodings();
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getSupportedEncodings();
		}
		
		return null;
	}
	
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
            int dpi, EncodingType encoding)throws IOException, XFEException
	{
		if(pfbFont != null)
		{
			return pfbFont.getOutlineForGlyphID(glyphID, fontSize, dpi, encoding);
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getOutlineForGlyphID(glyphID, fontSize, dpi, encoding);
		}	
		return null;
	}
	
	@Override
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int dpi, EncodingType encoding) throws IOException, XFEException {
		
		if(pfbFont != null)
		{
			return pfbFont.getOutlineForCharcode(charCode, fontSize, dpi, encoding);
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getOutlineForCharcode(charCode, fontSize, dpi, encoding);
		}
		return null;
	}
	
	/**
	 * Returns 0 for every charcode and size.
	 */
	@Override
	public float getAdvanceWidthX(int charcode, int fontSize) {
		
		return 0;
	}
	
	@Override
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi,
            EncodingType encoding) throws IOException, XFEException {
		
		if(pfbFont != null)
		{
			return pfbFont.getOutlineForGlyphName(glyphName, fontSize, dpi, encoding);
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getOutlineForGlyphName(glyphName, fontSize, dpi, encoding);
		}
		return null;
	}
	
	/**
	 * The delegate fills the caller's two lists; with no source they are left as passed in and 0
	 * is returned.
	 */
	@Override
	public int getTwoArrLists(ArrayList<Float> xPathPoints,	ArrayList<String> commands, String gName) throws IOException, XFEException {
		if(pfbFont != null)
		{
			return pfbFont.getTwoArrLists(xPathPoints, commands, gName);
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getTwoArrLists(xPathPoints, commands, gName);
		}
		
		return 0;
		
	}

	@Override
	public int getPropertyCount() throws XFEException {
		if(pfbFont != null)
		{
			return pfbFont.getPropertyCount();
		}
		if(cidKeyedFont != null)
		{
			return cidKeyedFont.getPropertyCount();
		}	
		return 0;
	}

	@Override
	public FontPropertyInfo getPropertyInfo(int propertyIndex)
			throws XFEException {
		
			if(pfbFont != null)
			{
				return pfbFont.getPropertyInfo(propertyIndex);
			}			
			if(cidKeyedFont != null)
			{
				return cidKeyedFont.getPropertyInfo(propertyIndex);
			}			
			return null;
	}
	/**
	 * The AFM, PFB and PFM property methods give 0 or null in every state; only getPropertyCount
	 * and getPropertyInfo reach a loaded source.
	 */
	@Override
	public int getAFMPropertyCount() {
		return 0;
	}
	
	@Override
	public FontPropertyInfo getAFMPropertyInfo(int propertyIndex) {
		return null;
	}

	public int getPFBPropertyCount()  {
		return 0;
	}

	@Override
	public FontPropertyInfo getPFBPropertyInfo(int propertyIndex) {
		return null;
	}
	/**
	 * Only a PFB maps a charcode to a glyph name; a CID-keyed font gets null.
	 */
	@Override
	public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException {
		
		if(pfbFont != null)
		{
			return pfbFont.getGlyphNameForCharcode(charcode);
		}
		return null;
	}
	@Override
	public int getPFMPropertyCount() {
		
		return 0;
	}

	@Override
	public FontPropertyInfo getPFMPropertyInfo(int propertyIndex) {
		
		return null;
	}
}
