/*
 * Exposes a parsed CFF font. check() finds where the CFF data starts in a byte source and
 * validates its header, and readCIDData() parses it through CFFHandler into cffData. Every query
 * then reads only the first parsed entry (its top and private dictionaries, charset, encoding and
 * charstrings), so none works before readCIDData. Outlines are built by turning a glyph ID or
 * character code into a glyph name and passing that glyph's charstrings and subroutines to
 * GlyphPathBuilder. The result is scaled by size and dpi and sheared for a nonzero italic angle.
 */
package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;
import net.sf.retrotranslator.runtime.java.util._Arrays;

class CFFFont
    implements IType1CIDKeyed {

    /**
     * Null until readCIDData assigns it; only element 0 is ever read.
     */
    List<CFFFontData> cffData;
    private RandomAccessData fileReader;
    /**
     * Byte position of the CFF header, found by check().
     */
    long dataOffset;
    private FontType fontType;
    private int unitsPerEm;
    /**
     * Set once getUnits_per_em has computed or defaulted unitsPerEm; nothing resets it, not even
     * close().
     */
    private boolean unitsCached;
    List<String> glyphNames;
    ArrayList<String> encodedNames;

    CFFFont() {
        dataOffset = 0L;
        glyphNames = new ArrayList<String>();
        encodedNames = new ArrayList<String>();
    }

    public int getPropertyCount()
        throws XFEException {
        Map<String,Object> topDict = cffData.get(0).getTopDict();
        Map<String,Object> privateDict = cffData.get(0).getPrivateDict();
        return topDict.size() + privateDict.size();
    }

    /**
     * Merges the top dictionary and then the private one into an insertion-ordered map, and picks
     * a key by its position. A private key equal to a top key takes the private value but keeps
     * the top key's position. Example: top {A, B} and private {C} give C for cardinal 2. Cardinal
     * 3 throws IndexOutOfBoundsException, and a null value throws NullPointerException at
     * getClass.
     */
    public FontPropertyInfo getPropertyInfo(int cardinal)
        throws XFEException {
        Map<String, Object> propList= new LinkedHashMap<>();
        propList.putAll(cffData.get(0).getTopDict());
        propList.putAll(cffData.get(0).getPrivateDict());
        Iterator<String> itr = propList.keySet().iterator();
        List<String> x = new ArrayList<>();
        while (itr.hasNext())
            x.add(itr.next());
        String name = x.get(cardinal);
        Object obj = propList.get(name);
        FontPropertyInfo fontPropertyInfo = new FontPropertyInfo(name, obj.getClass(), obj, name);
        return fontPropertyInfo;
    }

    public boolean check(RandomAccessData pByteArr)
        throws IOException {
        this.fileReader = pByteArr;
        boolean flag = false;
        String s = "";
        if (pByteArr.readLine().indexOf(_Arrays.k("")) != -1) {
            // read lines until the marker line, the CFF data starts after it
            for (; !(s.startsWith(AbstractCollection.k("")) && s.indexOf(_Arrays.k("")) != -1); s = pByteArr.readLine()) {

            }
            dataOffset = pByteArr.getFilePointer();
        } else
            dataOffset = 0L;
        // Rewinds to the header even when dataOffset is 0, since the readLine in the test above
        // has already moved past the start.
        pByteArr.setFilePointer(dataOffset);
        int major = pByteArr.readCard8();
        // Minor version byte, read only to advance.
        pByteArr.readCard8();
        int headerSize = pByteArr.readCard8();
        int offSize = pByteArr.readOffSize();
        // Example: major 1, header size 4 and offSize 2 pass; a major of 2 or an offSize of 5
        // makes check return false.
        if (major == 1 && headerSize >= 4 && offSize <= 4)
            flag = true;
        return flag;
    }

    /**
     * Flags the handler as CID before parsing and replaces cffData with the handler's list, so any
     * earlier data is dropped.
     */
    public List<CFFFontData> readCIDData(RandomAccessData pByteArr)
        throws IOException {
        CFFHandler type1cffhandler = new CFFHandler();
        cffData = new ArrayList<CFFFontData>();
        fontType = FontType.Type1;
        type1cffhandler.isCID = true;
        cffData = type1cffhandler.readCFFData(pByteArr);
        return cffData;
    }

    /**
     * Standard is always appended last. A StandardEncoding gives [Standard, Standard], a
     * MacToStandardCodeMap gives [Expert, Standard], and any other encoding gives [Standard].
     */
    public List<EncodingType> getSupportedEncodings() {
        List<EncodingType> supportedEncodings = new ArrayList<EncodingType>();
        CFFEncoding bridgeEncoding = (cffData.get(0).getEncoding());
        if (bridgeEncoding instanceof StandardEncoding) {
            supportedEncodings.add(EncodingType.Standard);
        } else if (bridgeEncoding instanceof MacToStandardCodeMap) {
            supportedEncodings.add(EncodingType.Expert);
        }

        supportedEncodings.add(EncodingType.Standard);
        return supportedEncodings;
    }

    public String getFontName() {
        return (String) cffData.get(0).getFontname();
    }

    /**
     * Like the other top dictionary getters, this returns null when the entry is absent and throws
     * ClassCastException when the entry holds another type.
     */
    public Double getUnderlineThickness() {
        return (Double) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
    }

    public Double getUnderlinePosition() {
        return (Double) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
    }

    /**
     * The charset turns the glyph ID into a name, which is returned only if the charstrings
     * dictionary has an entry under it; otherwise the result is null.
     */
    public String getGlyphName(int glyphID)
        throws IOException {
        Map<String,byte[]> map1 = cffData.get(0).getCharStringsDict();
        SidNameTable charSetSIDNameTable = (cffData.get(0).getCharset());
        String name = charSetSIDNameTable.getName(glyphID);
        if (map1.containsKey(name))
            return name;
        else
            return null;
    }

    public String getFamilyName() {
        return (String) cffData.get(0).getTopDict().get(_Arrays.k(""));
    }

    public String getFullName() {
        return (String) cffData.get(0).getTopDict().get(_Arrays.k(""));
    }

    public String getWeight() {
        return (String) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
    }

    public Double getStrokeWidth() {
        return (Double) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
    }

    public String getNotice() {
        return (String) cffData.get(0).getTopDict().get(_Arrays.k(""));
    }

    public String getCopyright() {
        return (String) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
    }

    public String getVersion() {
        return (String) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
    }

    public Double getItalicAngle() {
        // Accepts any Number stored in the entry and widens it to Double. A missing entry throws
        // NullPointerException, which also reaches getOutlineForGlyphName.
        Double angle = _Double.valueOf(((Number) cffData.get(0).getTopDict().get("")).doubleValue());
        return angle;
    }

    public Double getUniqueID() {
        return (Double) cffData.get(0).getTopDict().get(_Arrays.k(""));
    }

    public int[] getBBox() {
        List bBoxArr = (List) cffData.get(0).getTopDict().get("");

        int intBBoxArr[] = new int[bBoxArr.size()];
        // i and j always advance together; intValue truncates each Number, so 12.7 becomes 12 and
        // -3.5 becomes -3.
        for (int j = 0, i = 0; j < bBoxArr.size(); i++, j++) {
            intBBoxArr[i] = ((Number) bBoxArr.get(j)).intValue();
        }
        return intBBoxArr;
    }

    public int getAscent() {
        List bBoxArr = (List) cffData.get(0).getTopDict().get("");
        // Takes the fourth element of the same bounding box list that getBBox reads; getDescent
        // takes the second element with its sign unchanged.
        int Ascent = ((Number) bBoxArr.get(3)).intValue();
        return Ascent;
    }

    public int getDescent() {
        List bBoxArr = (List) cffData.get(0).getTopDict().get("");
        int Descent = ((Number) bBoxArr.get(1)).intValue();
        return Descent;
    }

    public List<Double> getFontMatrix() {
        List FontMatrix = (List) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
        return FontMatrix;
    }

    public Boolean isFixedPitch() {
        return (Boolean) cffData.get(0).getTopDict().get(_Arrays.k(""));
    }

    public List<Double> getXUID() {
        List xuid = (List) cffData.get(0).getTopDict().get(_Arrays.k(""));
        return xuid;
    }

    public Double getPaintType() {
        return (Double) cffData.get(0).getTopDict().get("");
    }

    public Double getCharstringType() {
        return (Double) cffData.get(0).getTopDict().get(AbstractCollection.k(""));
    }

    public int getNumberOfGlyphs() {
        return cffData.get(0).getCharStringsDict().size();
    }

    /**
     * The lists are emptied but cffData stays non-null, so later queries throw
     * IndexOutOfBoundsException rather than NullPointerException; the units cache is kept.
     */
    public void close()
        throws IOException {
        if (fileReader != null)
            fileReader.close();
        if (fontType != null)
            fontType = null;
        if (cffData != null)
            cffData.clear();
        if (glyphNames != null)
            glyphNames.clear();
        if (encodedNames != null)
            encodedNames.clear();
    }

    public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encodingTypeLocal)
        throws IOException, XFEException {
        String glyphName = cffData.get(0).getCharset().getName(glyphID);
        return getOutlineForGlyphName(glyphName, fontSize, dpi, encodingTypeLocal);
    }

    public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encodingTypeLocal)
        throws IOException, XFEException {
        // Maps the character code to a SID through the first font's encoding, which yields -1 for
        // an unmapped code; that SID is then given to the charset.
        int sid = cffData.get(0).getEncoding().getSID(charCode);
        String glyphName = cffData.get(0).getCharset().getName(sid);
        return getOutlineForGlyphName(glyphName, fontSize, dpi, encodingTypeLocal);
    }

    public GeneralPath getOutlineForGlyphName(String uniName, float fontSize, int dpi, EncodingType encodingForTT)
        throws IOException, XFEException {
        if (XtremeFontEngine.isEvaluation() && cffData.get(0).getRestrictedGlyphNames().contains(uniName)) {
            // restricted glyphs are replaced by the outline of a rotated text
            String tax;
            tax = AbstractCollection.k("");
            Font font = new Font(_Arrays.k(""), 0, (int) fontSize);
            // Squeezes the text to half width and three tenths height before layout.
            font = font.deriveFont(AffineTransform.getScaleInstance(0.5D, 0.3D));
            TextLayout t1 = new TextLayout(tax, font, new FontRenderContext(new AffineTransform(), true, true));
            GeneralPath p2 = (GeneralPath) t1.getOutline(null);
            // The 270 degree rotation is about the origin, and the result is not repositioned
            // afterwards.
            AffineTransform tr = AffineTransform.getRotateInstance(Math.toRadians(270));
            return (GeneralPath) p2.createTransformedShape(tr);
        } else {

            GlyphPathBuilder glyphPathBuilder = new GlyphPathBuilder();
            ArrayList arraylistcoordinates = new ArrayList();
            ArrayList arraylistcommands = new ArrayList();
            getTwoArrLists(arraylistcoordinates, arraylistcommands, uniName);
            // Converts points to pixels: 12 at 96 dpi gives 16.
            fontSize = (fontSize * dpi) / 72F;
            Double angle = getItalicAngle();
            if (angle != 0.0D) {
                GeneralPath path = glyphPathBuilder.getGeneralPath(uniName, fontSize, arraylistcoordinates, arraylistcommands, getUnits_per_em());
                // The angle in radians is used directly as the x shear multiplier, x' = x + shx·y;
                // for -12 degrees, shx is about -0.209.
                AffineTransform at1 = AffineTransform.getShearInstance(Math.toRadians(angle), 0);
                return (GeneralPath) path.createTransformedShape(at1);
            } else {
                return glyphPathBuilder.getGeneralPath(uniName, fontSize, arraylistcoordinates, arraylistcommands, getUnits_per_em());
            }
        }
    }

    /**
     * Fills the two lists with the glyph's coordinates and drawing commands from its charstring,
     * resolving calls through the first font's global and local subroutines. The int result comes
     * from GlyphPathBuilder unchanged.
     */
    public int getTwoArrLists(ArrayList<Float> arraylistcoordinates, ArrayList<String> arraylistcommands, String uniName)
        throws IOException, XFEException {
        Map<String,byte[]> charStrings = cffData.get(0).getCharStringsDict();
        List subrs = null;
        GlyphPathBuilder glyphBuilder = new GlyphPathBuilder();
        return glyphBuilder.getTwoArrLists(arraylistcoordinates, arraylistcommands, uniName, charStrings, subrs, true,
                null, cffData.get(0).getGlobalSubrs(), cffData.get(0).getLocalSubrs());

    }

    public int getGlyphID(String glyphname)
        throws IOException {
        Map<String,byte[]> map1 = cffData.get(0).getCharStringsDict();
        SidNameTable charSetSIDNameTable = (cffData.get(0).getCharset());
        // The SID is looked up first but returned only if the name also has a charstring entry;
        // otherwise the method returns -1.
        int glyphid = charSetSIDNameTable.getSID(glyphname);

        if (map1.containsKey(glyphname))
            return glyphid;
        else {
            return -1;
        }
    }

    public TreeMap<Integer,String> getGlyphIDNameMap()
        throws IOException {
        Map map1 = cffData.get(0).getCharStringsDict();
        SidNameTable charSetSIDNameTable = (cffData.get(0).getCharset());
        // Keys each charstring name by its charset SID, so the TreeMap iterates in ascending SID
        // order, and a later name with the same SID replaces an earlier one.
        TreeMap map = new TreeMap();
        for (Iterator iterator = map1.keySet().iterator(); iterator.hasNext(); ) {
            String s = (String) iterator.next();
            map.put(_Integer.valueOf(charSetSIDNameTable.getSID(s)), s);
        }

        return map;
    }

    public int getUnits_per_em() {
        if (unitsCached)
            return unitsPerEm;
        try {
            List FontMatrixArr = (List) cffData.get(0).getTopDict().get(_Arrays.k(""));
            // Uses element 3 of the font matrix as the scale and inverts it: 0.001 gives 1000 and
            // 0.0005 gives 2000.
            float x = ((Double) FontMatrixArr.get(3)).floatValue();
            // The float passes through a BigDecimal plain string before inversion. A zero entry
            // throws nothing here, and Math.round turns the infinite result into
            // Integer.MAX_VALUE.
            x = 1 / Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(x)));
            unitsPerEm = Math.round(x);
        } catch (NullPointerException n) {
            unitsPerEm = 1000;
        } catch (Exception e) {
            unitsPerEm = 1000;
        }
        // Set after the fallback too, so a failed read is not retried.
        unitsCached = true;
        return unitsPerEm;
    }

    public Map<String, byte[]> getCharStringsDict() {
        return cffData.get(0).getCharStringsDict();
    }
}
