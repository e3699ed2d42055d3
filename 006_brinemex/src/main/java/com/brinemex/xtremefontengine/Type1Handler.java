/*
 * Presents one Type 1 family font through a single interface by probing a stream with several
 * format readers and forwarding later calls to whichever one accepted it. check must run first: it
 * tries a CFF reader, then a PFB reader, then an AFM parser, then a PFM reader, and keeps the
 * first that recognises the stream in its field with its found flag set. Most queries ask the PFB
 * reader, fall back to the CID-keyed CFF reader, and return null, 0 or -1 when neither is present.
 * A few queries consult the AFM or PFM reader first.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class Type1Handler
        implements IType1Font
{
    private String afmFilePath = null;
    private String pfbFilePath;
    private String pfmFilePath;
    /**
     * The found flags are set only by check and are read by getFontBBox, getAscent, getFontName
     * and getCopyright; the other delegating methods test the reader fields for null instead.
     */
    private boolean pfbFound;
    private boolean pfmFound;
    private boolean afmFound;
    private boolean cidKeyedFound;


    /**
     * A single check call on a fresh handler sets at most one of these four readers, because it
     * returns at the first format that matches.
     */
    IType1AFM afm;
    IType1PFB pfb;
    IType1PFM pfm;
    IType1CIDKeyed cidKeyed;
    private FontStreamReader stream;
    /**
     * Every assignment in this class sets FontType.Type1, so getFontType reports Type1 for CFF,
     * PFB, AFM and PFM streams alike.
     */
    private FontType fontType;

    public int[] getFontBBox()
    {
        // Tests the pfbFound flag rather than pfb, so a CID-keyed font yields null here even
        // though getBBox would return its box.
        if (pfbFound)
        {
            int bbox[] = pfb.getBBox();
            return bbox;
        }
        return null;
    }

    public FontPropertyInfo getPropertyInfo(int i)
            throws XFEException
    {
        if (pfb != null)
        {
            return pfb.getPropertyInfo(i);
        }
        if (cidKeyed != null)
        {
            return cidKeyed.getPropertyInfo(i);
        }
        return null;
    }

    public int getPropertyCount()
            throws XFEException
    {
        if (pfb != null)
        {
            return pfb.getPropertyCount();
        }
        if (cidKeyed != null)
        {
            return cidKeyed.getPropertyCount();
        }
        return 0;
    }

    public int getAscent()
    {
        int ascent = 0;

        // Sources are tried in a fixed order, AFM, PFM, PFB, then CID-keyed, and the first one
        // present supplies the value. If the AFM ascender is fractional, the int cast drops the
        // fraction toward zero, so 718.6 becomes 718. With no reader present the result is 0.
        if (afmFound)
        {
            ascent = (int) afm.getAscender();
            return ascent;
        }
        if (pfmFound)
        {
            if (ascent == 0)
            {
                ascent = pfm.getAscent();
                return ascent;
            }
        }
        if (pfbFound)
        {
            if (ascent == 0)
            {
                ascent = pfb.getAscent();
                return ascent;
            }
        }
        if (cidKeyedFound)
        {
            if (ascent == 0)
            {
                ascent = cidKeyed.getAscent();
                return ascent;
            }
        }

        return ascent;
    }

    public int getDescent()
    {
        if (pfb != null)
        {
            return pfb.getDescent();
        }
        if (cidKeyed != null)
        {
            return cidKeyed.getDescent();
        }
        return 0;
    }

    public float getAdvanceWidthX(int i, int j)
    {
        return 0.0f;
    }

    public String getFullName()
    {
        return null;
    }

    public String getFontName()
    {
        // Name sources rank the AFM FontName first, then the PFM Windows name, then PFB, then
        // CID-keyed; null means check found nothing.
        if (afmFound)
        {
            String fontName = afm.getFontName();
            return fontName;
        }
        if (pfmFound)
        {
            return pfm.getWindowsName();
        }
        if (pfbFound)
        {
            return pfb.getFontName();
        }
        if (cidKeyedFound)
        {
            return cidKeyed.getFontName();
        }
        return null;
    }

    public String getFamilyName()
    {
        return null;
    }

    public String getCopyright()
    {
        if (pfmFound)
        {
            return pfm.getCopyright();
        }
        return null;
    }

    public int getNumberOfGlyphs()
    {
        if (pfb != null)
        {
            return pfb.getNumberOfGlyphs();
        }
        if (cidKeyed != null)
        {
            return cidKeyed.getNumberOfGlyphs();
        }
        return 0;
    }

    public Double getItalicAngle()
    {
        // Prefers the PFB angle, then the CID-keyed one, and yields null when check found neither.
        Double italic = pfb != null ? pfb.getItalicAngle() : cidKeyed != null ? cidKeyed.getItalicAngle() : null;
        return italic;
    }

    public Boolean getFixedPitch()
    {
        // Requires that check accepted the stream as PFB, because with pfb null this call throws
        // NullPointerException. The same precondition holds for isForceBold, the three embed
        // stream lengths and getGlyphNameForCharcode.
        Boolean fixedPitch = pfb.getFixedPitch();
        return fixedPitch;
    }

    public boolean isForceBold()
    {
        boolean isForceBold = (pfb.getForceBold());
        return isForceBold;
    }

    public long getEmbedStreamLength1()
    {
        return pfb.getEmbedStreamLength1();
    }

    public long getEmbedStreamLength2()
    {
        long embedStreamLength2 = pfb.getEmbedStreamLength2();
        return embedStreamLength2;
    }

    public long getEmbedStreamLength3()
    {
        long embedStreamLength3 = pfb.getEmbedStreamLength3();
        return embedStreamLength3;
    }

    public int getUnits_per_em()
    {
        if (pfb != null)
            return pfb.getUnits_per_em();
        if (cidKeyed != null)
            return cidKeyed.getUnits_per_em();
        return 0;
    }

    public int[] getBBox()
    {
        if (pfb != null)
        {
            return pfb.getBBox();
        }
        if (cidKeyed != null)
        {
            return cidKeyed.getBBox();
        }
        return null;
    }

    public List<EncodingType> getSupportedEncodings()
    {
        if (pfb != null)
            return pfb.getSupportedEncodings();
        if (cidKeyed != null)
            return cidKeyed.getSupportedEncodings();
        return null;
    }

    /**
     * Closes only the PFB and CID-keyed readers; the readers held in afm and pfm are not closed
     * here.
     */
    public void close()
            throws IOException
    {
        if (pfb != null)
        {
            pfb.close();
        }
        if (cidKeyed != null)
        {
            cidKeyed.close();
        }
    }

    public FontType getFontType()
    {
        return fontType;
    }

    public String getAFMFilePath()
    {
        return null;
    }

    public FontPropertyInfo getAFMPropertyInfo(int i)
    {
        return null;
    }

    public int getAFMPropertyCount()
    {
        return 0;
    }

    public boolean isAFMFound()
    {
        return false;
    }

    public String getPFBFilePath()
    {
        return null;
    }

    public int getPFBPropertyCount()
    {
        return 0;
    }

    public FontPropertyInfo getPFBPropertyInfo(int i)
    {
        return null;
    }

    public boolean isPFBFound()
    {
        return false;
    }

    public String getPFMFilePath()
    {
        return null;
    }

    public int getPFMPropertyCount()
    {
        return 0;
    }

    public FontPropertyInfo getPFMPropertyInfo(int i)
    {
        return null;
    }

    public boolean isPFMFound()
    {
        return false;
    }

    public IType1PFM getPFM()
    {
        return pfm;
    }

    public TreeMap<Integer, String> getGlyphIDNameMap()
            throws IOException
    {
        if (pfb != null)
        {
            return pfb.getGlyphIDNameMap();
        }
        else if (cidKeyed != null)
        {
            return cidKeyed.getGlyphIDNameMap();
        }
        return null;
    }

    public int getGlyphID(String s)
            throws IOException
    {
        if (pfb != null)
        {
            return pfb.getGlyphID(s);
        }
        else if (cidKeyed != null)
        {
            return cidKeyed.getGlyphID(s);
        }
        return -1;
    }

    /**
     * Starts with no reader loaded and all flags false, so before check every query returns its
     * empty default, except the PFB-only methods, which throw.
     */
    public Type1Handler()
    {
        pfbFound = false;
        pfmFound = false;
        afmFound = false;
        cidKeyedFound = false;
        fontType = FontType.Type1;
        pfbFilePath = null;
        pfmFilePath = null;
        pfbFound = false;
        pfmFound = false;
        afmFound = false;
        cidKeyedFound = false;
        afmFilePath = null;
        pfbFilePath = null;
        pfmFilePath = null;
    }

    public boolean check(FontStreamReader stream)
            throws IOException
    {

        // The stream is kept in a field and handed in turn to each probe below, so the probe order
        // decides which reader wins when more than one would accept the stream.
        this.stream = stream;
        boolean validFormat = false;
        List cidData = new ArrayList();
        cidData = null;

        CFFFont cffFont = new CFFFont();
        // CFF is probed first; on success the CFFFont becomes the CID-keyed reader, its CID data
        // is read, and check returns true.
        validFormat = cffFont.check(stream);
        if (validFormat)
        {
            cidData = cffFont.readCIDData(stream);
            cidKeyed = cffFont;
            if (cidKeyed != null)
                cidKeyedFound = true;
            this.fontType = FontType.Type1;
            return true;
        }

        Type1PFBReader pfbReader = new Type1PFBReader();
        // Flags and paths are passed by value and Strings are immutable, so the reader cannot
        // change this handler's flags or paths; only the boolean result updates state here.
        validFormat = pfbReader.checkFontFiles(stream, pfbFound, pfmFound, afmFound, afmFilePath, pfbFilePath, pfmFilePath);
        if (validFormat)
        {
            this.fontType = FontType.Type1;
            pfbReader.readPFBData(stream);
            pfb = pfbReader;
            if (pfb != null)
                pfbFound = true;
            return true;
        }
            // The AFM and PFM probes store their result straight into the found flag, so a failed
            // probe leaves that flag false and moves on to the next one.
            AfmParser afmParser = new AfmParser();
            afmFound = afmParser.checkFontFiles(stream, pfbFound, pfmFound, afmFound, afmFilePath, pfbFilePath, pfmFilePath);
            if (afmFound)
            {
                this.fontType = FontType.Type1;
                afm = afmParser;
                return true;
            }

        Type1PFMReader pfmReader = new Type1PFMReader();
        pfmFound = pfmReader.checkFontFiles(stream, pfbFound, pfmFound, afmFound, afmFilePath, pfbFilePath, pfmFilePath);
        if (pfmFound)
        {
            this.fontType = FontType.Type1;
            pfm = pfmReader;
            return true;
        }
        // Reaching here means every probe rejected the stream, and validFormat still holds false
        // from the PFB probe.
        return validFormat;
    }

    /**
     * Passes the caller's coordinate and command lists to the PFB or CID-keyed reader; when
     * neither is set it returns 0 without touching the lists.
     */
    public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String sGlyphNameUnicode)
            throws IOException, XFEException
    {
        if (pfb != null)
        {
            return pfb.getTwoArrLists(arrListCoordinates, arrListCommands, sGlyphNameUnicode);
        }
        if (cidKeyed != null)
        {
            return cidKeyed.getTwoArrLists(arrListCoordinates, arrListCommands, sGlyphNameUnicode);
        }
        return 0;
    }

    public String getGlyphName(int glyphID) throws IOException, XFEException
    {
        if (pfb != null)
        {
            return pfb.getGlyphName(glyphID);
        }
        if (cidKeyed != null)
        {
            return cidKeyed.getGlyphName(glyphID);
        }
        return null;
    }

    public byte[] getStreamforEmbedding(boolean glyphLevelEmbedding, List<String> listEmbedGlyphs) throws IOException, XFEException
    {
        // Only a PFB reader produces embedding bytes, and every other case returns null.
        if (pfb != null)
            return pfb.getStreamforEmbedding(glyphLevelEmbedding, listEmbedGlyphs);
        if (cidKeyed != null) ;
        return null;
    }

    public Font getJavaAWTFont(boolean hasPermissionForAWTCalls, boolean hasPermissionForLoadEnv, boolean[] outParam)
    {
        return null;
    }

    public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encodingType)
            throws IOException, XFEException
    {
        // Outline lookups by glyph name, glyph ID or char code all follow the same
        // PFB-then-CID-keyed order and return null when neither reader is present.
        if (pfb != null)
            return pfb.getOutlineForGlyphName(glyphName, fontSize, dpi, encodingType);
        if (cidKeyed != null)
            return cidKeyed.getOutlineForGlyphName(glyphName, fontSize, dpi, encodingType);
        return null;
    }

    public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encodingType)
            throws IOException, XFEException
    {
        if (pfb != null)
            return pfb.getOutlineForGlyphID(glyphID, fontSize, dpi, encodingType);
        if (cidKeyed != null)
            return cidKeyed.getOutlineForGlyphID(glyphID, fontSize, dpi, encodingType);
        return null;
    }

    public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encodingType)
            throws IOException, XFEException
    {
        if (pfb != null)
            return pfb.getOutlineForCharcode(charCode, fontSize, dpi, encodingType);
        if (cidKeyed != null)
            return cidKeyed.getOutlineForCharcode(charCode, fontSize, dpi, encodingType);
        return null;
    }

    public String getGlyphNameForCharcode(int iCharCode) throws IOException, XFEException

    {
        return pfb.getGlyphNameForCharcode(iCharCode);
    }

}
