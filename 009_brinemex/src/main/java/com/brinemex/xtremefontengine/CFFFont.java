/*
 * Answers metric, property, glyph-name and outline queries for a CFF font held in the fonts list.
 * check() keeps the input stream and finds where the binary header starts. readCIDData() fills
 * fonts through a CID-keyed CFFHandler, and the query methods then read only fonts.get(0), so they
 * need a prior successful read. Glyph lookups go from char code through the encoding to a SID,
 * then through the charset to a name that keys the charstrings map. Outlines come from
 * interpreting that charstring, scaled to pixels and sheared when the italic angle is nonzero.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;

class CFFFont implements IType1CIDKeyed {

    /* Data members of CFFFont */
    private FontType fontType;
    /**
     * Filled by readCIDData; every query uses only the first element, so an empty or unset list
     * makes those calls throw.
     */
    List<CffFont> fonts;
    /**
     * Offset of the binary CFF header within the stream, chosen by check(): 0 when the first line
     * lacks the marker text, otherwise the position just after the marker line.
     */
    long dataOffset = 0;
    /**
     * Set by check() and closed by close(); readCIDData reads from its own argument instead.
     */
    private CffInputStream dataInput;
    /**
     * Guards the unitsPerEm cache: once true, getUnits_per_em returns the stored value, and
     * close() does not reset it.
     */
    private boolean unitsCached;

    ArrayList<String> names;
    List<String> glyphNames = new ArrayList<>();
    private int unitsPerEm;

    /**
     * Replaces fonts with what a fresh CID-keyed CFFHandler parses from data, and sets fontType to
     * Type1 whatever the data holds.
     */
    public List<CffFont> readCIDData(CffInputStream data) throws IOException {
        CFFHandler handler = new CFFHandler();
        fonts = new ArrayList<>();
        fontType = FontType.Type1;
        handler.cidKeyed = true;

        fonts = handler.readCFFData(data);
        return fonts;
    }

    /**
     * Counts the first font's charstring entries, one per glyph name key.
     */
    public int getNumberOfGlyphs() {
        return fonts.get(0).getCharStringsDict().size();
    }

    @Override
    public void close() throws IOException {
        // Each resource is checked for null because close() may run before check() or
        // readCIDData() set it; the lists are cleared rather than replaced, so later queries see
        // them empty.
        if (dataInput != null) {
            dataInput.close();
        }
        if (fontType != null) {
            fontType = null;
        }
        if (fonts != null) {
            fonts.clear();
        }
        if (glyphNames != null) {
            glyphNames.clear();
        }
        if (names != null) {
            names.clear();
        }
    }

    public int getUnits_per_em() {
        if (this.unitsCached) {
            return unitsPerEm;
       }
        // Any failure while reading the scale falls back to 1000 units per em, and that fallback
        // is cached like a computed value.
        try {
            // Element 3 of a list-valued top dict entry must be a Double; a missing entry, a short
            // list or another type throws and is caught below.
            float val = ((Double)((List<Number>) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""))).get(3)).floatValue();
            // Takes the rounded reciprocal of the scale. Widening the float keeps its error, e.g.
            // 0.001f prints as about 0.0010000000475 and 1/that is about 999.99995, which
            // Math.round turns into 1000; 0.0005 gives 2000.
            val = Math.round(1/ Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(val))));
            unitsPerEm = (int)val;
        } catch (NullPointerException npe) {
            //handled by scale factor by 1000
            unitsPerEm = 1000;
        } catch (Exception npe) {
            //handled by scale factor by 1000
            unitsPerEm = 1000;
        }
        this.unitsCached = true;
        return unitsPerEm;
    }

    public GeneralPath getOutlineForGlyphName(String glyphName, float point_size,
                                              int dpi, EncodingType encodingType)
            throws IOException, XFEException {

        // For a glyph in the first font's restricted names while XtremeFontEngine.isValid() holds,
        // the charstring is not used; the returned path is the outline of a text string laid out
        // in a platform font at the requested point size.
        if(XtremeFontEngine.isValid() && fonts.get(0).getRestrictedGlyphNames().contains(glyphName)) {
            String s = FontPropertyInfo.decode("");
            Font derivedFont = new Font(FontPropertyInfo.decode(""), Font.PLAIN, (int)point_size);

            // Scales the derived font to half width and 0.3 height before layout; the outline is
            // then rotated 270 degrees about the origin.
            AffineTransform transform= AffineTransform.getScaleInstance(0.5, 0.3);
            derivedFont = derivedFont.deriveFont(transform);
            TextLayout textLayout = new TextLayout(s, derivedFont, new FontRenderContext(new AffineTransform(), true, true));
            GeneralPath transformedGP = (GeneralPath)textLayout.getOutline(null);
            return (GeneralPath) transformedGP.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.)));
        }
        CharStringInterpreter cffinterpreter = new CharStringInterpreter();
        ArrayList<Float> arrListCoordinates = new ArrayList<Float>();
        ArrayList<String> arrListcommands = new ArrayList<String>();
        // Fills the coordinate and command lists that getGeneralPath then turns into a path for
        // this glyph.
        getTwoArrLists(arrListCoordinates, arrListcommands, glyphName);
        // Converts points to pixels at 72 points per inch: 12 pt at 96 dpi gives 16 px.
        float pixel = point_size * dpi / 72.0F;
        Double italicAngle = getItalicAngle();
        // The shear factor is the italic angle in radians, so -12 degrees gives about -0.209 and a
        // point at y = 100 has its x moved by about -20.9; a zero angle returns the unsheared
        // path.
        if (italicAngle != 0) {
            GeneralPath gp = cffinterpreter.getGeneralPath(glyphName, pixel,
                    arrListCoordinates, arrListcommands, getUnits_per_em());
            AffineTransform at = AffineTransform.getShearInstance(
                    Math.toRadians(italicAngle), 0.0);
            GeneralPath gp_after = (GeneralPath) gp.createTransformedShape(at);
            return gp_after;
        }
        return cffinterpreter.getGeneralPath(glyphName, pixel,
                arrListCoordinates, arrListcommands, getUnits_per_em());
    }

    /**
     * Returns element 3, as an int, of the same list that getBBox converts; getDescent reads
     * element 1 of it.
     */
    public int getAscent() {
        return ((Number)((List)this.fonts.get(0).getTopDict().get("")).get(3)).intValue();
    }

    public boolean isGlyphAvailable(int charCode, EncodingType encodingType) {
        Map<String, byte[]> charStringsDict = this.fonts.get(0).getCharStringsDict();
        // Maps the char code to a SID through the encoding, then the SID to a name through the
        // charset; the glyph counts as available only when that name has a charstring.
        int ch = this.fonts.get(0).getEncoding().getSID(charCode);
        String glyphName = this.fonts.get(0).getCharset().getName(ch);

        if(charStringsDict.containsKey(glyphName)==true){
            return true;
        }
        return false;
    }

    public String getWeight() {
        return (String) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    public String getCopyright() {
        return (String) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    public String getGlyphName(int glyphID) throws IOException {
        Map<String, byte[]> charStringsDict = this.fonts.get(0).getCharStringsDict();
        SidNameTable cffCharSet = fonts.get(0).getCharset();
        // The glyph ID goes straight to the charset; the result is null when the resulting name
        // has no charstring.
        String glyphName = cffCharSet.getName(glyphID);
        if (charStringsDict.containsKey(glyphName)) {
            return glyphName;
        }
        return null;
    }

    public GeneralPath getOutlineForCharcode(int charcode, float point_size,
                                             int dpi, EncodingType encodingLocal) throws IOException, XFEException{
        // Uses the same code-to-name path as isGlyphAvailable, then builds the outline by name.
        int ch = fonts.get(0).getEncoding().getSID(charcode);
        String glyphName = fonts.get(0).getCharset().getName(ch);
        return getOutlineForGlyphName(glyphName, point_size, dpi, encodingLocal);
    }

    public Double getCharstringType() {
        return (Double) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));

    }

    public List<EncodingType> getSupportedEncodings() {
        // Standard is appended in every case, so a MacRomanEncoding yields [Standard, Standard], a
        // CharCodeMap yields [Expert, Standard] and any other encoding yields [Standard].
        ArrayList supported_encodings = new ArrayList();
        CffEncoding cffEncoding = fonts.get(0).getEncoding();
        if (cffEncoding instanceof MacRomanEncoding) {
            supported_encodings.add(EncodingType.Standard);
        }
        else if (cffEncoding instanceof CharCodeMap) {
            supported_encodings.add(EncodingType.Expert);
        }

        supported_encodings.add(EncodingType.Standard);

        return supported_encodings;
    }

    public int getPropertyCount() throws XFEException {
        Map topDict = fonts.get(0).getTopDict();
        Map privateDict = fonts.get(0).getPrivateDict();
        // The sum of the top and private dict sizes is the count that getPropertyInfo indices are
        // drawn from.
        return topDict.size() + privateDict.size();
    }

    public String getFullName() {
        return (String) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    public Boolean isFixedPitch() {
        return (Boolean) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
                              ArrayList<String> arrListcommands, String glyphName) throws IOException,
            XFEException {
        Map<String, byte[]> charStringsDict = this.fonts.get(0).getCharStringsDict();
        CharStringInterpreter cffinterpreter = new CharStringInterpreter();
        // Passes the first font's charstrings together with its global and local subroutines; the
        // returned size comes from the interpreter.
        int listSize = cffinterpreter.getTwoArrLists(arrListCoordinates, arrListcommands, glyphName,
                charStringsDict, null, true, null, fonts.get(0).getGlobalSubrs(), fonts.get(0).getLocalSubrs());
        return listSize;
    }

    public int getGlyphID(String glyphName) throws IOException {
        Map<String, byte[]> charStringsDict = this.fonts.get(0).getCharStringsDict();
        SidNameTable cffCharSet = fonts.get(0).getCharset();
        // Returns the charset SID for the name, or -1 when no charstring exists for it, even if
        // the charset knows the name.
        int glyphID = cffCharSet.getSID(glyphName);
        if (charStringsDict.containsKey(glyphName)) {
            return glyphID;
        }
        return -1;
    }

    public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
        // Top dict entries go in first and private dict entries after; a key present in both keeps
        // its top dict position but takes the private value.
        Map<String, Object> charstringDict = new LinkedHashMap<>();
        charstringDict.putAll(fonts.get(0).getTopDict());
        charstringDict.putAll(fonts.get(0).getPrivateDict());
        Iterator iterator = charstringDict.keySet().iterator();
        ArrayList<String> propList = new ArrayList<>();
        while(iterator.hasNext()){
            propList.add((String)iterator.next());
        }
        // index selects by that insertion order; a negative or too large index throws
        // IndexOutOfBoundsException.
        String propertyName = propList.get(index);

        // The property's type is the runtime class of its value, so a null value throws here.
        Class c =charstringDict.get(propertyName).getClass();
        Object value= charstringDict.get(propertyName);
        return new FontPropertyInfo(propertyName, c, value, propertyName);
    }

    @Override
    public Double getUnderlinePosition() {
        return (Double) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    @Override
    public Double getItalicAngle() {
        // Accepts any Number in the entry and converts it to a Double; an absent entry or a
        // non-number throws.
        return _Double.valueOf(((Number)this.fonts.get(0).getTopDict().get("")).doubleValue());
    }

    @Override
    public Double getUniqueID() {
        return (Double) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));

    }

    @Override
    public int[] getBBox() {
        // Each number is truncated toward zero by intValue, e.g. -12.7 becomes -12; the array has
        // the list's length.
        List<Number> list = (List<Number>) this.fonts.get(0).getTopDict().get("");
        int[] arr = new int[list.size()];
        int index=0;
        for (int i=0;i<list.size() ;i++ ) {
            arr[index++] = list.get(i).intValue();
        }
        return arr;
    }

    /**
     * Returns the name of the font.
     * @return name of the font
     */
    public String getFontName() {
        return fonts.get(0).getFontname();
    }

    /**
     * Returns font matrix
     * @return List containing font matrix properties.
     */
    public List<Double> getFontMatrix() {
        return (List<Double>) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        Map<String, byte[]> charStringsDict = this.fonts.get(0).getCharStringsDict();
        SidNameTable cffCharSet = fonts.get(0).getCharset();
        TreeMap<Integer, String> glyphIDGlyphNameMap = new TreeMap<>();
        String glyphName;
        // Keys are the charset SIDs of the charstring names, so the map iterates in ascending SID
        // order; when two names share a SID, the one visited last is kept.
        for (Iterator<String> iterator = charStringsDict.keySet().iterator(); iterator.hasNext(); ) {
            glyphName = iterator.next();
            glyphIDGlyphNameMap.put(_Integer.valueOf(cffCharSet.getSID(glyphName)), glyphName);
        }
        return glyphIDGlyphNameMap;
    }

    @Override
    public String getFamilyName() {
        return (String) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    @Override
    public String getVersion() {
        return (String) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }


    @Override
    public List<Double> getXUID() {
        return (List<Double>) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    /**
     * Gives glyph outline of the specified glyph ID
     */
    public GeneralPath getOutlineForGlyphID(int glyphID, float pointSize, int dpi, EncodingType encodingType)
            throws IOException, XFEException {
        boolean cidGlyphIDToUse = false;
        String glyphName = null;
        // Only fonts that are not name-keyed try the CID map first.
        if (!fonts.get(0).isNameKeyed()) {
            cidGlyphIDToUse = true;
        }
        HashMap<Integer, String> cidGlyphNameMap = fonts.get(0).getCIDGlyphNameMap();
        // Falls back to the charset when the font is name-keyed, the map is null or empty, or the
        // map holds no name for glyphID; the condition assigns glyphName as it tests it.
        if (cidGlyphIDToUse && cidGlyphNameMap != null
                && cidGlyphNameMap.size() > 0
                && (glyphName = cidGlyphNameMap.get(_Integer.valueOf(glyphID))) != null) {
            return getOutlineForGlyphName(glyphName, pointSize, dpi, encodingType);
        } else {
            SidNameTable charset = fonts.get(0).getCharset();
            glyphName = charset.getName(glyphID);
            return getOutlineForGlyphName(glyphName, pointSize, dpi, encodingType);
        }
    }

    @Override
    public int getDescent() {
        return ((Number)((List)this.fonts.get(0).getTopDict().get("")).get(1)).intValue();
    }

    @Override
    public String getNotice() {
        return (String) fonts.get(0).getTopDict().get(FontPropertyInfo.decode(""));
    }

    CFFFont() {
        // names starts empty here; the other lists come from field initializers or readCIDData.
        names = new ArrayList<String>();
    }

    /**
     * Checks whether given data is parsable by this library.
     *
     * @return true if the given data is parsable else false.
     */
    public boolean check(CffInputStream cffStream) throws IOException {
        dataInput = cffStream;
        boolean CFFType = false;
        String line = "";

        // The first line decides the layout: without the marker text, the CFF header starts at
        // offset 0.
        String str = cffStream.readLine();
        if (str.indexOf(FontPropertyInfo.decode("")) == -1) {
            dataOffset = 0;
        } else {
            // skip lines until the one that marks the start of the binary data
            while (!(line.startsWith(FontPropertyInfo.decode(""))
                    && line.indexOf(FontPropertyInfo.decode("")) != -1)) {
                // Reads lines until one starts with the first marker and contains the second; the
                // header then begins where the next read would.
                line = cffStream.readLine();
            }
            dataOffset = cffStream.getFilePointer();
        }

        // Reads the four header fields from dataOffset: major version, minor version (discarded),
        // header size and offset size.
        cffStream.setFilePointer(dataOffset);
        int major = cffStream.readCard8();
        // minor version
        cffStream.readCard8();
        int hdrSize = cffStream.readCard8();
        int offSize = cffStream.readOffSize();

        // Accepts only major version 1 with a header of at least 4 bytes and offsets of at most 4
        // bytes; e.g. 1, 0, 4, 2 passes and 2, 0, 4, 2 does not.
        if (major == 1 && hdrSize >= 4 && offSize <= 4) {
            CFFType = true;
        }
        return CFFType;
    }

    @Override
    public Double getUnderlineThickness() {
        return ((Double) fonts.get(0).getTopDict().get(FontPropertyInfo.decode("")));
    }

    @Override
    public Double getStrokeWidth() {
        return ((Double) fonts.get(0).getTopDict().get(FontPropertyInfo.decode("")));
    }

    @Override
    public Double getPaintType() {
        return ((Double) fonts.get(0).getTopDict().get(""));
    }

    public Map<String, byte[]> getCharStringsDict() {
        // Hands back the first font's charstrings map as its getter returns it.
        return fonts.get(0).getCharStringsDict();
    }


}
