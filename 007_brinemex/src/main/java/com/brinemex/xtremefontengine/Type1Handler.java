package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class Type1Handler implements IType1Font{

    /**
     * One check call sets at most one of these, since check returns on the first match; the others
     * stay null.
     */
    IType1PFB pfbFont;
    IType1AFM afmFont;
    IType1PFM pfmFont;
    IType1CIDKeyed cidKeyedFont;

    /**
     * Each flag records which parser accepted the reader; getFontName, getCopyright, getAscent and
     * getFontBBox test these flags, while most other queries test the parser references instead.
     */
    private boolean pfbFound = false;
    private boolean pfmFound = false;
    private boolean afmFound = false;
    private boolean cidFound = false;
    /**
     * Null from construction, and nothing in this class assigns them, so every checkHeader call
     * receives null paths.
     */
    private String pfbFilePath = null;
    private String afmFilePath = null;
    private String pfmFilePath = null;

    /**
     * Every successful branch of check sets Type1 again, so getFontType returns Type1 in all
     * cases.
     */
    private FontType fontType = FontType.Type1;
    private RandomAccessReader reader;

    public Type1Handler() {
        super();
        pfbFound = false;
        pfmFound = false;
        afmFound = false;
        cidFound = false;
        pfbFilePath = null;
        afmFilePath = null;
        pfmFilePath = null;
    }

    /**
     * Returns true as soon as one parser accepts the reader, trying CFF first so a CID-keyed font
     * is caught before the PFB, AFM and PFM header checks.
     */
    public boolean check(RandomAccessReader reader) throws IOException {
        this.reader = reader;
        boolean result = false;
        List<Long> cidResult = new ArrayList<Long>();
        CFFFont cidHandler = new CFFFont();
        result = cidHandler.check(this.reader);
        cidResult = null;
        if (result) {
            // On a CFF match the CID data is read right away, before the handler is kept as
            // cidKeyedFont.
            cidResult = cidHandler.readCIDData(this.reader);
            cidKeyedFont = cidHandler;
            if (cidKeyedFont != null)
                cidFound = true;
            fontType = FontType.Type1;
            result = true;
            return true;
        }

        Type1Font pfbHandler = new Type1Font();
        // The flags passed here are the handler's current values: all false on a first call, but
        // results from an earlier call if check runs again.
        result = pfbHandler.checkHeader(this.reader, pfbFound, pfmFound, afmFound,
                pfbFilePath, afmFilePath, pfmFilePath);
        if (result) {
            fontType = FontType.Type1;
            // PFB data is parsed right after its header is accepted, so the delegating queries
            // below can use it.
            pfbHandler.readPFBData(this.reader);
            pfbFont = pfbHandler;
            if (pfbFont != null)
                pfbFound = true;
            result = true;
            return true;
        }
        AfmFontReader afmHandler = new AfmFontReader();
        // Unlike the PFB branch, afmFound takes the checkHeader result directly, so a failed AFM
        // check clears a flag set by an earlier call; pfmFound behaves the same way below.
        afmFound = afmHandler.checkHeader(this.reader, pfbFound, pfmFound,
                afmFound, pfbFilePath, afmFilePath, pfmFilePath);
        if (afmFound) {
            fontType = FontType.Type1;
            afmFont = afmHandler;
            result = true;
            return true;
        }
        PfmFontReader pfmHandler = new PfmFontReader();
        pfmFound = pfmHandler.checkHeader(this.reader, pfbFound,
                pfmFound, afmFound, pfbFilePath, afmFilePath, pfmFilePath);
        if (pfmFound) {
            fontType = FontType.Type1;
            pfmFont = pfmHandler;
            result = true;
            return true;
        }
        // Reached only when no parser accepted the reader, so result still holds false.
        return result;
    }

    @Override
    public FontType getFontType() {
        return fontType;
    }

    public FontPropertyInfo getAFMPropertyInfo(int property)
{
        return null;
    }

    public int getAFMPropertyCount() {
        return 0;
    }

    public boolean isAFMFound() {
        return false;
    }

    public String getPFBFilePath() {
        return null;
    }

    public boolean isPFBFound() {
        return false;
    }

    public FontPropertyInfo getPFBPropertyInfo(int property) {
        return null;
    }

    public int getPFBPropertyCount() {
        return 0;
    }

    public String getPFMFilePath() {
        return null;
    }

    public boolean isPFMFound() {
        return false;
    }

    public FontPropertyInfo getPFMPropertyInfo(int property) {
        return null;
    }

    public int getPFMPropertyCount() {
        return 0;
    }

    /**
     * Needs a PFB match: pfbFont is used without a null test, so after a CFF, AFM or PFM match
     * this throws NullPointerException.
     */
    public long getEmbedStreamLength1() {
        return pfbFont.getEmbedStreamLength1();
    }

    public long getEmbedStreamLength2() {
        return pfbFont.getEmbedStreamLength2();
    }

    public long getEmbedStreamLength3() {
        return pfbFont.getEmbedStreamLength3();
    }

    /**
     * Also needs a PFB match, for the same reason.
     */
    public Boolean getFixedPitch() {
        return pfbFont.getFixedPitch();
    }

    public Double getItalicAngle() {
        // Prefers the PFB parser, falls back to the CID-keyed one, and returns null when neither
        // matched, which the boxed Double return type allows.
        return pfbFont != null ? pfbFont.getItalicAngle() : cidKeyedFont != null ? cidKeyedFont.getItalicAngle() : null;
    }

    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException {
        return pfbFont.getGlyphNameForCharcode(charcode);
    }

    public int[] getFontBBox() {
        // Tests pfbFound rather than pfbFont and has no CID fallback, unlike getBBox.
        if (pfbFound) {
            return pfbFont.getBBox();
        }
        return null;
    }

    public boolean isForceBold() {
        return pfbFont.getForceBold();
    }

    @Override
    public String getFontName() {
        // Priority is AFM, then PFM (its Windows name), then PFB, then CID; since one check call
        // sets only one flag, the order matters only after repeated checks.
        if (afmFound) {
            return afmFont.getFontName();
        }else if (pfmFound) {
            return pfmFont.getWindowsName();
        }else if (pfbFound) {
            return pfbFont.getFontName();
        }else if (cidFound) {
            return cidKeyedFont.getFontName();
        }
        return null;
    }

    @Override
    public String getFullName() {
        return null;
    }

    @Override
    public String getFamilyName() {
        return null;
    }

    @Override
    public String getCopyright() {
        if (pfmFound) {
            return pfmFont.getCopyright();
        }
        return null;
    }

    @Override
    public String getGlyphName(int gid) throws IOException,XFEException {
        // Glyph lookups prefer the PFB parser, then the CID-keyed one; with neither, a name comes
        // back null and an id as -1.
        if (pfbFont != null) {
            return pfbFont.getGlyphName(gid);
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getGlyphName(gid);
        }
        return null;
    }

    @Override
    public int getGlyphID(String charname) throws IOException {
        if (pfbFont != null) {
            return pfbFont.getGlyphID(charname);
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getGlyphID(charname);
        }
        return -1;
    }

    public List<EncodingType> getSupportedEncodings() {
        if (pfbFont != null) {
            return pfbFont.getSupportedEncodings();
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getSupportedEncodings();
        }
        return null;
    }

    /**
     * Property queries follow the same PFB-then-CID order and give 0 or null when neither parser
     * exists.
     */
    public int getPropertyCount() throws XFEException {
        if (pfbFont != null) {
            return pfbFont.getPropertyCount();
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getPropertyCount();
        }
        return 0;
    }

    public FontPropertyInfo getPropertyInfo(int property) throws XFEException
  {
        if (pfbFont != null) {
            return pfbFont.getPropertyInfo(property);
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getPropertyInfo(property);
        }
        return null;
    }

    public int getNumberOfGlyphs() {
        // Gives 0 glyphs when only an AFM or PFM header matched, since neither reader is consulted
        // here.
        if (pfbFont != null) {
            return pfbFont.getNumberOfGlyphs();
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getNumberOfGlyphs();
        }
        return 0;
    }

    public Font getJavaAWTFont(boolean isForDrawing,
            boolean needPersistence, boolean[] isNewfont) {
        return null;
    }

    public GeneralPath getOutlineForGlyphName(String glyphName, float scale,
            int glyphHorizontalResolution, EncodingType encodingType)
            throws IOException, XFEException {
        // Outline lookups by name, id and charcode all pass their arguments unchanged to PFB
        // first, then CID, and return null when neither exists.
        if (pfbFont != null) {
            return pfbFont.getOutlineForGlyphName(glyphName, scale,
                    glyphHorizontalResolution, encodingType);
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getOutlineForGlyphName(glyphName, scale,
                    glyphHorizontalResolution, encodingType);
        }
        return null;
    }

    public GeneralPath getOutlineForGlyphID(int gid, float scale,
            int glyphHorizontalResolution, EncodingType encodingType)
            throws IOException, XFEException {
        if (pfbFont != null) {
            return pfbFont.getOutlineForGlyphID(gid, scale,
                    glyphHorizontalResolution, encodingType);
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getOutlineForGlyphID(gid, scale,
                    glyphHorizontalResolution, encodingType);
        }
        return null;
    }

    public GeneralPath getOutlineForCharcode(int charcode, float scale,
            int glyphHorizontalResolution, EncodingType encodingType)
            throws IOException, XFEException {
        if (pfbFont != null) {
            return pfbFont.getOutlineForCharcode(charcode, scale,
                    glyphHorizontalResolution, encodingType);
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getOutlineForCharcode(charcode, scale,
                    glyphHorizontalResolution, encodingType);
        }
        return null;
    }

    public float getAdvanceWidthX(int gid, int dpi) {
        return 0.0F;
    }

    public int[] getBBox() {
        // Uses the parser references, so CID-keyed fonts are covered too.
        if (pfbFont != null) {
            return pfbFont.getBBox();
        }else if (cidKeyedFont != null) {
            return cidKeyedFont.getBBox();
        }
        return null;
    }

    public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
            ArrayList<String> arrListCommands, String glyphName) throws IOException,
            XFEException {
        // The delegate fills the caller's two lists; with no parser they are left untouched and 0
        // is returned.
        if (pfbFont != null) {
            return pfbFont.getTwoArrLists(arrListCoordinates, arrListCommands, glyphName);
        }else if (cidKeyedFont != null) {
            return cidKeyedFont.getTwoArrLists(arrListCoordinates, arrListCommands, glyphName);
        }
        return 0;
    }

    public byte[] getStreamforEmbedding(boolean noSubset, List<String> listOfGlyphNames)
            throws IOException, XFEException {
        // Only a PFB source yields embedding bytes; a CID-keyed, AFM or PFM match returns null.
        if (pfbFont != null) {
            return pfbFont.getStreamforEmbedding(noSubset, listOfGlyphNames);
        }else if (cidKeyedFont != null) {
        }
        return null;
    }

    public void close() throws IOException {
        // Closes whichever of the two outline parsers exists; this method does not close the AFM
        // or PFM readers.
        if(pfbFont!=null){
            pfbFont.close();
        }
        if(cidKeyedFont!=null){
            cidKeyedFont.close();
        }
    }

    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException
    {
        if (pfbFont != null)
        {
            return pfbFont.getGlyphIDNameMap();
        }
        else if (cidKeyedFont != null)
        {
            return cidKeyedFont.getGlyphIDNameMap();
        }
        return null;
    }

    public int getAscent() {
        int ascent = 0;
        // Returns the first value found in AFM, PFM, PFB, CID order, so an AFM ascender, converted
        // with an int cast, wins over every other source; with no match the result stays 0.
        if (afmFound) {
            ascent = (int) afmFont.getAscender();
            return ascent;
        }

        if (pfmFound) {
            if (ascent == 0) {
                ascent = pfmFont.getAscent();
                return ascent;
            }
        }

        if (pfbFound) {
            if (ascent == 0) {
                ascent = pfbFont.getAscent();
                return ascent;
            }
        }
        if (cidFound) {
            if (ascent == 0) {
                ascent = cidKeyedFont.getAscent();
            }
        }
       return ascent;
    }

    public int getDescent() {
        int descent = 0;
        // Unlike getAscent, only the PFB and CID parsers are consulted, so an AFM or PFM match
        // gives a descent of 0.
        if (pfbFont != null) {
            if (descent == 0) {
                descent = pfbFont.getDescent();
                return descent;
            }
        }
        if (cidKeyedFont != null) {
            if (descent == 0) {
                descent = cidKeyedFont.getDescent();
            }
        }
        return descent;
    }

    public int getUnits_per_em() {
        // Gives 0 when neither parser exists, so a caller dividing by this value must test for
        // zero first.
        if (pfbFont != null) {
            return pfbFont.getUnits_per_em();
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.getUnits_per_em();
        } else {
            return 0;
        }
    }

    public boolean isGlyphAvailable(int glyphIndex, EncodingType encodingType) throws XFEException {
        if (pfbFont != null) {
            return pfbFont.isGlyphAvailable(glyphIndex, encodingType);
        } else if (cidKeyedFont != null) {
            return cidKeyedFont.isGlyphAvailable(glyphIndex, encodingType);
        } else {
            return false;
        }
    }

    public String getAFMFilePath() {
        return null;
    }

    /**
     * Non-null only when check matched a PFM header.
     */
    public IType1PFM getPFM() {
        return pfmFont;
    }
}
