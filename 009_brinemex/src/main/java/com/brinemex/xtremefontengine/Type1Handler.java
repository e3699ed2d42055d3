/*
 * Presents Type 1 font sources through IType1Font. check probes a CffInputStream as CID-keyed
 * data, then PFB, then AFM, then PFM, and keeps the first parser that accepts it. Most later
 * queries forward to pfb when it is set, otherwise to cidKeyed, and fall back to 0, -1, false or
 * null. Ascent and font name instead consult AFM, PFM, PFB and CID-keyed data in that order,
 * through the found flags. Fields persist across check calls, so separate streams can load several
 * sources into one handler.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class Type1Handler implements IType1Font
{
    /**
     * pfb and cidKeyed are the outline sources. Most delegating methods test pfb first, so if
     * separate check calls set both, the PFB data wins.
     */
    IType1PFB pfb;
    /**
     * Holds the stream last passed to check; each probe in that call receives this same object.
     */
    private CffInputStream stReader;
    IType1CIDKeyed cidKeyed;
    IType1PFM pfm;
    IType1AFM afm;
    private String afmFilePath;
    private String pfbFilePath;
    private String pfmFilePath;
    /**
     * These flags are set by check when a probe succeeds, and are passed with the three path
     * fields into the PFB, AFM and PFM probes. getAscent, getFontName, getFontBBox and
     * getCopyright branch on these flags rather than on null tests.
     */
    private boolean pfbFound;
    private boolean pfmFound;
    private boolean afmFound;
    private boolean cidKeyedFound;
    /**
     * fontType starts as FontType.Type1, and check only ever assigns Type1 again, so getFontType
     * returns Type1 in every state.
     */
    private FontType fontType;
    
    public String getPFMFilePath() {
        return null;
    }
    
    /**
     * Reads pfb with no null test, so this needs an earlier check that accepted PFB data. The same
     * holds for getFixedPitch, getGlyphNameForCharcode and the three getEmbedStreamLength methods.
     */
    public boolean isForceBold() {
        return this.pfb.getForceBold();
    }
    
    /**
     * Looks up the name in PFB data first, then in CID-keyed data; -1 means check has loaded
     * neither.
     */
    public int getGlyphID(final String arg0) throws IOException {
        if (this.pfb != null) {
            return this.pfb.getGlyphID(arg0);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getGlyphID(arg0);
        }
        return -1;
    }
    
    public boolean isPFBFound() {
        return false;
    }
    
    /**
     * The handler starts with no source loaded: all found flags false, paths null and fontType
     * Type1. check must succeed before any query returns font data.
     */
    public Type1Handler() {
        this.pfbFilePath = null;
        this.afmFilePath = null;
        this.pfmFilePath = null;
        this.pfbFound = false;
        this.pfmFound = false;
        this.afmFound = false;
        this.cidKeyedFound = false;
        this.fontType = FontType.Type1;
        this.pfbFound = false;
        this.pfmFound = false;
        this.afmFound = false;
        this.cidKeyedFound = false;
        this.pfbFilePath = null;
        this.afmFilePath = null;
        this.pfmFilePath = null;
    }
    
    public int getDescent() {
        if (this.pfb != null) {
            return this.pfb.getDescent();
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getDescent();
        }
        return 0;
    }
    
    /**
     * The boxed Double lets this return null, rather than a number, when neither pfb nor cidKeyed
     * is loaded.
     */
    public Double getItalicAngle() {
        return this.pfb != null ? this.pfb.getItalicAngle() : this.cidKeyed != null ? this.cidKeyed.getItalicAngle() : null;
    }
    
    public boolean isAFMFound() {
        return false;
    }
    
    public float getAdvanceWidthX(final int gid, final int fontSize) {
        return 0.0f;
    }
    
    // Tries the stream as CID-keyed, then PFB, then AFM, then PFM data.
    public boolean check(final CffInputStream gtStReader) throws IOException {
        this.stReader = gtStReader;
        boolean rtnVal = false;
        List cidData = new ArrayList();
        CFFFont cidKeyedFont;
        // A CID-keyed match wins outright. readCIDData runs on the same stream, its result goes
        // only to the local cidData, and the method returns before any PFB, AFM or PFM probing.
        if (rtnVal = (cidKeyedFont = new CFFFont()).check(this.stReader)) {
            cidData = cidKeyedFont.readCIDData(this.stReader);
            this.cidKeyed = cidKeyedFont;
            if (this.cidKeyed != null) {
                this.cidKeyedFound = true;
            }
            this.fontType = FontType.Type1;
            return true;
        }
        Type1FontParser pfbFont;
        // The PFB probe receives the current found flags and paths. On success, readPFBData loads
        // the font before the parser is kept in pfb.
        if (rtnVal = (pfbFont = new Type1FontParser()).isPfbStream(this.stReader, this.pfbFound, this.pfmFound, this.afmFound, this.pfbFilePath, this.afmFilePath, this.pfmFilePath)) {
            this.fontType = FontType.Type1;
            pfbFont.readPFBData(this.stReader);
            this.pfb = pfbFont;
            if (this.pfb != null) {
                this.pfbFound = true;
            }
            return true;
        }
        AfmParser afmFont;
        // The AFM and PFM results are assigned straight to afmFound and pfmFound. A failed probe
        // therefore resets that flag to false, even if an earlier check call had set it.
        this.afmFound = (afmFont = new AfmParser()).isAfmStream(this.stReader, this.pfbFound, this.pfmFound, this.afmFound, this.pfbFilePath, this.afmFilePath, this.pfmFilePath);
        if (this.afmFound) {
            this.fontType = FontType.Type1;
            this.afm = afmFont;
            return true;
        }
        Type1PFMLoader pfmFont;
        if (this.pfmFound = (pfmFont = new Type1PFMLoader()).loadWithCompanions(this.stReader, this.pfbFound, this.pfmFound, this.afmFound, this.pfbFilePath, this.afmFilePath, this.pfmFilePath)) {
            this.fontType = FontType.Type1;
            this.pfm = pfmFont;
            return true;
        }
        // Reached only when every probe failed; rtnVal then holds the PFB probe's false.
        return rtnVal;
    }
    
    public Boolean getFixedPitch() {
        return this.pfb.getFixedPitch();
    }
    
    /**
     * Fills the two caller-supplied lists through the loaded source and returns its int result.
     * With no source, the lists stay untouched and 0 is returned.
     */
    public int getTwoArrLists(final ArrayList<Float> arrListCoordinates, final ArrayList<String> arrListCommands, final String charName) throws IOException, XFEException {
        if (this.pfb != null) {
            return this.pfb.getTwoArrLists(arrListCoordinates, arrListCommands, charName);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getTwoArrLists(arrListCoordinates, arrListCommands, charName);
        }
        return 0;
    }
    
    public String getFamilyName() {
        return null;
    }
    
    public int[] getBBox() {
        if (this.pfb != null) {
            return this.pfb.getBBox();
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getBBox();
        }
        return null;
    }
    
    /**
     * The glyph id, size, resolution and encoding are forwarded unchanged to whichever source is
     * loaded; null means none is. The charcode and glyph-name variants below follow the same
     * order.
     */
    public GeneralPath getOutlineForGlyphID(final int glypdID, final float point_size, final int resolution, final EncodingType encodingType) throws IOException, XFEException {
        if (this.pfb != null) {
            return this.pfb.getOutlineForGlyphID(glypdID, point_size, resolution, encodingType);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getOutlineForGlyphID(glypdID, point_size, resolution, encodingType);
        }
        return null;
    }
    
    /**
     * Tests pfbFound rather than pfb, and, unlike getBBox, never falls back to cidKeyed data.
     */
    public int[] getFontBBox() {
        if (this.pfbFound) {
            return this.pfb.getBBox();
        }
        return null;
    }
    
    public long getEmbedStreamLength2() {
        return this.pfb.getEmbedStreamLength2();
    }
    
    public Font getJavaAWTFont(final boolean install, final boolean isPrivate, final boolean[] isFontInstalledInOS) {
        return null;
    }
    
    public GeneralPath getOutlineForCharcode(final int charcode, final float point_size, final int resolution, final EncodingType encodingType) throws IOException, XFEException {
        if (this.pfb != null) {
            return this.pfb.getOutlineForCharcode(charcode, point_size, resolution, encodingType);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getOutlineForCharcode(charcode, point_size, resolution, encodingType);
        }
        return null;
    }
    
    /**
     * Closes only pfb and cidKeyed; afm and pfm are not touched, and all fields stay set after
     * closing.
     */
    public void close() throws IOException {
        if (this.pfb != null) {
            this.pfb.close();
        }
        if (this.cidKeyed != null) {
            this.cidKeyed.close();
        }
    }
    
    public int getPFMPropertyCount() {
        return 0;
    }
    
    /**
     * Uses the first source present in the order AFM, PFM, PFB, CID-keyed. The AFM ascender is
     * cast to int, which truncates toward zero (718.6 becomes 718). With no source loaded it
     * returns 0.
     */
    public int getAscent() {
        int ascent = 0;
        if (this.afmFound) {
            ascent = (int)this.afm.getAscender();
            return ascent;
        }
        if (this.pfmFound && ascent == 0) {
            ascent = this.pfm.getAscent();
            return ascent;
        }
        if (this.pfbFound && ascent == 0) {
            ascent = this.pfb.getAscent();
            return ascent;
        }
        if (this.cidKeyedFound && ascent == 0) {
            ascent = this.cidKeyed.getAscent();
        }
        return ascent;
    }
    
    public FontPropertyInfo getPFMPropertyInfo(final int index) {
        return null;
    }
    
    public String getCopyright() {
        if (this.pfmFound) {
            return this.pfm.getCopyright();
        }
        return null;
    }
    
    /**
     * Returns 0 when neither outline source is loaded, so 0 cannot be told apart from an empty
     * font here.
     */
    public int getNumberOfGlyphs() {
        if (this.pfb != null) {
            return this.pfb.getNumberOfGlyphs();
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getNumberOfGlyphs();
        }
        return 0;
    }
    
    /**
     * Property lookups forward the index unchanged to pfb or cidKeyed, and getPropertyCount
     * returns 0 in the same no-source case.
     */
    public FontPropertyInfo getPropertyInfo(final int index) throws XFEException {
        if (this.pfb != null) {
            return this.pfb.getPropertyInfo(index);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getPropertyInfo(index);
        }
        return null;
    }
    
    public GeneralPath getOutlineForGlyphName(final String glyphName, final float point_size, final int resolution, final EncodingType encodingType) throws IOException, XFEException {
        if (this.pfb != null) {
            return this.pfb.getOutlineForGlyphName(glyphName, point_size, resolution, encodingType);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getOutlineForGlyphName(glyphName, point_size, resolution, encodingType);
        }
        return null;
    }
    
    public String getFullName() {
        return null;
    }
    
    /**
     * Only PFB data produces bytes here, with embeddedAsPfb and glyphList passed through
     * unchanged; CID-keyed data or no data gives null.
     */
    public byte[] getStreamforEmbedding(final boolean embeddedAsPfb, final List<String> glyphList) throws IOException, XFEException {
        if (this.pfb != null) {
            return this.pfb.getStreamforEmbedding(embeddedAsPfb, glyphList);
        }
        if (this.cidKeyed != null) {
            return null;
        }
        return null;
    }
    
    public String getGlyphNameForCharcode(final int charcode) throws IOException, XFEException {
        return this.pfb.getGlyphNameForCharcode(charcode);
    }
    
    public FontPropertyInfo getAFMPropertyInfo(final int index) {
        return null;
    }
    
    public int getPFBPropertyCount() {
        return 0;
    }
    
    public IType1PFM getPFM() {
        return this.pfm;
    }
    
    public String getPFBFilePath() {
        return null;
    }
    
    public String getGlyphName(final int glypdId) throws IOException, XFEException {
        if (this.pfb != null) {
            return this.pfb.getGlyphName(glypdId);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getGlyphName(glypdId);
        }
        return null;
    }
    
    public FontType getFontType() {
        return this.fontType;
    }
    
    public boolean isPFMFound() {
        return false;
    }
    
    public FontPropertyInfo getPFBPropertyInfo(final int index) {
        return null;
    }
    
    public int getPropertyCount() throws XFEException {
        if (this.pfb != null) {
            return this.pfb.getPropertyCount();
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getPropertyCount();
        }
        return 0;
    }
    
    public long getEmbedStreamLength3() {
        return this.pfb.getEmbedStreamLength3();
    }
    
    public String getAFMFilePath() {
        return null;
    }
    
    /**
     * The glyph id to name map comes from the loaded source as that source returns it, and is null
     * when none is loaded.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        if (this.pfb != null) {
            return this.pfb.getGlyphIDNameMap();
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getGlyphIDNameMap();
        }
        return null;
    }
    
    /**
     * Uses the same AFM, PFM, PFB, CID-keyed order as getAscent; when PFM data answers, it gives
     * its Windows name.
     */
    public String getFontName() {
        if (this.afmFound) {
            return this.afm.getFontName();
        }
        if (this.pfmFound) {
            return this.pfm.getWindowsName();
        }
        if (this.pfbFound) {
            return this.pfb.getFontName();
        }
        if (this.cidKeyedFound) {
            return this.cidKeyed.getFontName();
        }
        return null;
    }
    
    public List<EncodingType> getSupportedEncodings() {
        if (this.pfb != null) {
            return this.pfb.getSupportedEncodings();
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getSupportedEncodings();
        }
        return null;
    }
    
    /**
     * Gives false both when the glyph is missing and when no source is loaded.
     */
    public boolean isGlyphAvailable(final int charcode, final EncodingType encoding) throws XFEException {
        if (this.pfb != null) {
            return this.pfb.isGlyphAvailable(charcode, encoding);
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.isGlyphAvailable(charcode, encoding);
        }
        return false;
    }
    
    public int getAFMPropertyCount() {
        return 0;
    }
    
    /**
     * Returns 0 when neither pfb nor cidKeyed is loaded.
     */
    public int getUnits_per_em() {
        if (this.pfb != null) {
            return this.pfb.getUnits_per_em();
        }
        if (this.cidKeyed != null) {
            return this.cidKeyed.getUnits_per_em();
        }
        return 0;
    }
    
    public long getEmbedStreamLength1() {
        return this.pfb.getEmbedStreamLength1();
    }
}
