/*
 * Parses a Type 1 font, in PFB or plain form, and serves its metrics, glyph names and outlines.
 * readPFBData walks the cleartext header line by line into fontInfo and properties. It then
 * eexec-decrypts the private part to fill privateDict, subrs, rawSubrs and charStrings. Getters
 * read those maps back by casting. Glyph codes resolve through the 256-slot glyphNames array or
 * the static glyphCodeNames table, and outlines come from CharStringInterpreter. isPfbStream must
 * run before getStreamforEmbedding and close, since it sets input; readPFBData must run before the
 * getters and the outline and embedding methods.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Boolean;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * Per-font state lives in the instance fields below; readPFBData fills them, the getters and
 * outline methods read them, and close empties most of them again.
 */
class Type1FontParser extends Type1Handler implements IType1PFB {
	/**
	 * Assigned only in isPfbStream; getStreamforEmbedding rereads it from offset 0 and close
	 * closes it, so both need isPfbStream to have run first.
	 */
	private CffInputStream input;
	/**
	 * Shared by every instance and filled once by the static block. Keys are decimal renderings of
	 * the literals below; getGlyphName builds lookup keys in octal for codes of zero and above and
	 * in decimal for negative codes, and getGlyphID parses keys back the same way. Because it is a
	 * Hashtable, iteration in getGlyphID and getGlyphIDNameMap does not follow insertion order.
	 */
	private static Hashtable<String, String> glyphCodeNames = new Hashtable<String, String>();
	static {
		// Each put maps a code string to a glyph name; a later put with the same key would replace
		// the earlier value. getGlyphID parses non-negative keys with radix 8, so any key added
		// here must stay a valid octal numeral or that method throws NumberFormatException.
		glyphCodeNames.put(String.valueOf(101), "");
		glyphCodeNames.put(String.valueOf(341), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-1), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-2), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-3), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-4), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-5), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-6), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(102), "");
		glyphCodeNames.put(String.valueOf(103), "");
		glyphCodeNames.put(String.valueOf(-7), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(104), "");
		glyphCodeNames.put(String.valueOf(105), "");
		glyphCodeNames.put(String.valueOf(-8), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-9), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-10), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-11), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-12), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-13), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(106), "");
		glyphCodeNames.put(String.valueOf(107), "");
		glyphCodeNames.put(String.valueOf(110), "");
		glyphCodeNames.put(String.valueOf(111), "");
		glyphCodeNames.put(String.valueOf(-14), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-15), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-16), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-17), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(112), "");
		glyphCodeNames.put(String.valueOf(113), "");
		glyphCodeNames.put(String.valueOf(114), "");
		glyphCodeNames.put(String.valueOf(350), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(115), "");
		glyphCodeNames.put(String.valueOf(116), "");
		glyphCodeNames.put(String.valueOf(-18), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(117), "");
		glyphCodeNames.put(String.valueOf(35), "");
		glyphCodeNames.put(String.valueOf(-19), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-20), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-21), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-22), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(351), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-23), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(120), "");
		glyphCodeNames.put(String.valueOf(121), "");
		glyphCodeNames.put(String.valueOf(122), "");
		glyphCodeNames.put(String.valueOf(123), "");
		glyphCodeNames.put(String.valueOf(-24), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(124), "");
		glyphCodeNames.put(String.valueOf(-25), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(125), "");
		glyphCodeNames.put(String.valueOf(-26), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-27), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-28), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-29), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(126), "");
		glyphCodeNames.put(String.valueOf(127), "");
		glyphCodeNames.put(String.valueOf(130), "");
		glyphCodeNames.put(String.valueOf(131), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-30), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-31), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(132), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-32), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(141), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-33), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-34), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(302), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-35), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(361), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-36), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(46), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-37), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(136), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(176), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(52), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(100), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-38), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(142), "");
		glyphCodeNames.put(String.valueOf(134), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(174), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(173), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(175), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(133), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(135), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(306), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-39), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(267), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(143), "");
		glyphCodeNames.put(String.valueOf(317), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-40), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(313), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(242), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(303), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(72), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(54), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-41), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(250), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(144), "");
		glyphCodeNames.put(String.valueOf(262), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(263), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-42), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(310), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-43), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(44), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(307), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(365), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(145), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-44), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-45), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-46), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-47), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(70), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(274), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(320), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(261), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(75), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-48), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(41), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(241), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(146), "");
		glyphCodeNames.put(String.valueOf(256), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(65), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(257), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(246), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(64), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(244), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(147), "");
		glyphCodeNames.put(String.valueOf(373), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(301), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(76), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(253), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(273), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(254), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(255), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(150), "");
		glyphCodeNames.put(String.valueOf(315), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(55), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(151), "");
		glyphCodeNames.put(String.valueOf(-49), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-50), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-51), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-52), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(152), "");
		glyphCodeNames.put(String.valueOf(153), "");
		glyphCodeNames.put(String.valueOf(154), "");
		glyphCodeNames.put(String.valueOf(74), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-53), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(370), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(155), "");
		glyphCodeNames.put(String.valueOf(305), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-54), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-55), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-56), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(156), "");
		glyphCodeNames.put(String.valueOf(71), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-57), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(43), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(157), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-58), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-59), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-60), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(372), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(316), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-61), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(61), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-62), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-63), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-64), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(343), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(353), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(371), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-65), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(160), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(266), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(50), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(51), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(45), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(56), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(264), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(275), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(53), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-66), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(161), "");
		glyphCodeNames.put(String.valueOf(77), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(277), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(42), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(271), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(252), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(272), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(140), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(47), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(270), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(251), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(162), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-67), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(312), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(163), "");
		glyphCodeNames.put(String.valueOf(-68), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(247), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(73), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(67), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(66), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(57), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(40), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(243), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(164), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-69), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(63), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-70), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-71), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(304), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-72), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(62), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-73), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(165), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-74), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-75), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-76), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-77), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(137), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(166), "");
		glyphCodeNames.put(String.valueOf(167), "");
		glyphCodeNames.put(String.valueOf(170), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(171), "");
		glyphCodeNames.put(String.valueOf(-78), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(-79), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(245), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(172), WeakIdentityTable.A(""));
		glyphCodeNames.put(String.valueOf(-80), IllegalFormatException_.A(""));
		glyphCodeNames.put(String.valueOf(60), WeakIdentityTable.A(""));
	}

	/**
	 * Set from the second token of a header line that contains either marker string; getFontName
	 * reads fontInfo instead, not this field.
	 */
	String fontName;

	/**
	 * Indexed by encoding code, 0 to 255; only slots named by an explicit encoding vector are
	 * filled and the rest stay null, which getGlyphName then returns as is. A code of 256 or more
	 * in the font throws ArrayIndexOutOfBoundsException during parsing.
	 */
	String[] glyphNames;

	/**
	 * Charstring-decrypted subroutines, stored at their subroutine number and handed to
	 * CharStringInterpreter; List.add(index, value) requires numbers to arrive in ascending order
	 * without gaps.
	 */
	ArrayList<byte[]> subrs;

	/**
	 * Holds the encoding (either the glyphNames array itself or a String), the font matrix and
	 * bounding box arrays, the unique id and the stroke width; getGlyphName, getGlyphID and
	 * getSupportedEncodings switch on which kind the encoding value is.
	 */
	HashMap<String, Object> properties;

	/**
	 * Header-dictionary values such as strings, Doubles, Integers and a Boolean, read back by the
	 * typed getters with unchecked casts.
	 */
	HashMap<String, Object> fontInfo;

	/**
	 * Entries parsed from the decrypted private section; the getters cast each value to the type
	 * its parsing branch stored, so a value stored under another type would throw
	 * ClassCastException.
	 */
	HashMap<String, Object> privateDict;

	/**
	 * Glyph name to charstring-decrypted bytes; a name seen twice keeps its last charstring.
	 */
	Map<String, byte[]> charStrings;

	/**
	 * Only cleared in close.
	 */
	private FontType fontType2;

	/**
	 * Filled from charStrings keys only when XtremeFontEngine.isValid() is true; its second half
	 * seeds subsetGlyphNames.
	 */
	List<String> glyphKeys;

	/**
	 * Glyph names whose outlines getOutlineForGlyphName replaces with a rotated AWT text outline
	 * instead of the charstring.
	 */
	ArrayList<String> subsetGlyphNames;

	/**
	 * Allocates every collection so getters find empty maps instead of null before parsing;
	 * fontMatrix and fontBBox are sized 6 and 4 to match the fixed token counts readPFBData parses
	 * into them.
	 */
	Type1FontParser() {
		fontInfo = new HashMap<String, Object>();
		properties = new HashMap<String, Object>();
		privateDict = new HashMap<String, Object>();
		charStrings = new HashMap<String, byte[]>();
		glyphKeys = new ArrayList<String>();
		subsetGlyphNames = new ArrayList<String>();
		subrs = new ArrayList<byte[]>();
		rawSubrs = new ArrayList<byte[]>();
		glyphNames = new String[256];
		fontMatrix = new Double[6];
		fontBBox = new Double[4];
	}

	/**
	 * Merges fontInfo then privateDict into a LinkedHashMap, so index order is fontInfo's HashMap
	 * iteration order followed by keys new in privateDict; a key in both keeps fontInfo's position
	 * but privateDict's value. An index past the merged size throws IndexOutOfBoundsException, and
	 * a null value throws NullPointerException at getClass.
	 */
	public FontPropertyInfo getPropertyInfo(int index) {

		Map finalDict = new LinkedHashMap();
		finalDict.putAll(fontInfo);
		finalDict.putAll(privateDict);

		String keyFirst = null;
		Object valueFirst = null;

		Iterator iterator = finalDict.keySet().iterator();

		List<String> keyList = new ArrayList<String>();

		while (iterator.hasNext()) {

			keyFirst = (String) iterator.next();

			keyList.add(keyFirst);
		}

		keyFirst = keyList.get(index);

		valueFirst = (Object) finalDict.get(keyFirst);

		Class clazz = valueFirst.getClass();

		FontPropertyInfo pInfo = new FontPropertyInfo(keyFirst, clazz,
				valueFirst, keyFirst);

		return pInfo;
	}

	/**
	 * Sums the two map sizes without removing keys that appear in both.
	 */
	public int getPropertyCount() {
		return fontInfo.size() + privateDict.size();
	}

	/**
	 * Filled in place by the font matrix branch of readPFBData and stored into properties as the
	 * same array object; getUnits_per_em reads slot 3 through getFontMatrix.
	 */
	Double[] fontMatrix;

	/**
	 * Filled in place by the bounding box branch with exactly four values, which getBBox,
	 * getAscent and getDescent read by position.
	 */
	Double[] fontBBox;

	int lenIV;

	long streamLength;

	/**
	 * Subroutine bytes kept still charstring-encrypted, indexed like subrs; getStreamforEmbedding
	 * writes them back verbatim so their lengths match the font's originals.
	 */
	ArrayList<byte[]> rawSubrs;

	/**
	 * Set once getUnits_per_em has computed unitsPerEm; nothing resets it, so a later parse does
	 * not change the cached value.
	 */
	private boolean unitsCached;

	private int unitsPerEm;

	/**
	 * Returns the Double[] that a private-dictionary array branch stored, or null when that entry
	 * was not parsed.
	 */
	public Double[] getFamilyOtherBlues() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	/**
	 * Truncates each stored bounding box Double toward zero with intValue, so -12.7 becomes -12;
	 * throws NullPointerException if no box was parsed.
	 */
	public int[] getBBox() {

		Object obj = properties.get("");

		Double arrBBox[] = (Double[]) obj;

		int[] bbox = new int[arrBBox.length];

		for (int index = 0; index < arrBBox.length; index++) {
			bbox[index] = arrBBox[index].intValue();
		}

		return bbox;
	}

	/**
	 * Returns the stored fontInfo String or null when absent.
	 */
	public String getWeight() {

		Object obj = (Object) fontInfo.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (String) obj;
		} else
			return null;
	}

	/**
	 * Resolves the charcode through getGlyphName, so the encoding rules and exceptions of that
	 * method apply; encType is only passed on to getOutlineForGlyphName.
	 */
	public GeneralPath getOutlineForCharcode(int charcode, float fontSize,
			int dpi, EncodingType encType) throws IOException, XFEException {

		String strName = getGlyphName(charcode);

		return getOutlineForGlyphName(strName, fontSize, dpi, encType);
	}

	/**
	 * Index 1 of a four-value Type 1 bounding box is its lower-left y, so this returns that value
	 * truncated; any other length yields 0.
	 */
	public int getDescent() {

		Object objM = properties.get("");

		Double[] arrDD = (Double[]) objM;

		if (arrDD.length == 4)

			return arrDD[1].intValue();

		return 0;
	}

	/**
	 * Unlike most getters here, an absent entry yields false through autoboxing, never null.
	 */
	public Boolean getFixedPitch() {

		Object obj = (Object) fontInfo.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Boolean) obj;
		} else
			return false;
	}

	/**
	 * Returns the Integer that the paint type branch parsed, or null.
	 */
	public Integer getPaintType() {

		Object obj = (Object) fontInfo.get("");

		if (obj != null) {
			return (Integer) obj;
		} else
			return null;
	}

	/**
	 * Returns a private-dictionary Double[] or null when the entry is absent.
	 */
	public Double[] getFamilyBlues() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	/**
	 * Rebuilds the font so that only the glyphs in listOfGlyphNames remain. The cleartext header
	 * is copied unchanged, the private section is decrypted, rewritten with all raw subroutines
	 * and only the requested charstrings, and re-encrypted with the eexec key. The trailing
	 * segment is then appended. Sets embedLength1 and embedLength2 on the way and returns null
	 * when the stream is recognised neither as PFB nor by its first line; embeddedType is not
	 * read.
	 */
	public byte[] getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames)
			throws XFEException, IOException {

		int isFontFile = 0;
		int skip = 0;
		int i;

		// A PFB segment begins with byte 128 followed by a type byte, 1 for an ASCII segment; the
		// first-line marker test below covers fonts without that binary header.
		input.seek(0L);

		int a7 = input.read();
		int a8 = input.read();

		if (a7 == 128 && a8 == 1) {
			isFontFile = 1;
		}

		input.seek(0L);
		String str = input.readLine();
		if ((str.indexOf(WeakIdentityTable.A("")) != -1)
				|| (str.indexOf(IllegalFormatException_.A("")) != -1))
			isFontFile = 1;

		// In a PFB each segment header is 6 bytes (marker, type and a 4-byte length), so skip is 6
		// there and 0 otherwise.
		if (isFontFile != 0) {

			input.seek(0L);
			if (input.read() == 128 && input.read() == 1) {
				skip = 6;
			}

			input.seek(0L);
			// Reads the 6 header bytes when present and then positions the stream just past them
			// so header line reading starts at the first text byte.
			byte[] arr = new byte[6];

			if (skip > 0) {

				for (i = 0; i < arr.length; i++) {
					arr[i] = input.readByte();
				}

				input.seek(6L);
			}

			// Joins header lines, with a separator between them, until one ends with the marker
			// string that closes the cleartext header.
			String strLine = input.readLine();
			String strLineCurr = strLine;

			while (strLine.endsWith(WeakIdentityTable.A("")) == false) {

				strLineCurr += IllegalFormatException_.A("");

				strLine = strLineCurr + input.readLine();

				strLineCurr = strLine;
			}

			byte[] byteA = strLineCurr.getBytes();
			byte[] out = new byte[byteA.length + skip];

			for (i = 0; i < arr.length; i++)
				out[i] = arr[i];

			for (i = skip; i < (byteA.length + skip); i++) {
				out[i] = byteA[i - skip];
			}

			// Counts the cleartext header bytes plus the single newline written after them at the
			// start of the output file.
			embedLength1 = byteA.length + 1;

			// Type 1 eexec decryption constants
			int c1 = 55665;
			// Multiplier and increment of the Type 1 cipher; each step updates the key as ((cipher
			// + key) * 52845 + 22719) & 0xffff.
			int c2 = 52845;
			int c3 = 22719;

			final int TYPE1KEY = 4330;

			boolean isCandidate = true;

			// Offset right after the cleartext header, where the encrypted section begins.
			long tmpStart = input.getFilePointer();

			// Skips forward to the line that starts the trailing cleartext part; if readLine
			// yields null before that, startsWith throws NullPointerException, which marks the
			// font as having no such trailer.
			try {
				while (strLineCurr.startsWith(WeakIdentityTable.A("")) == false) {
					strLineCurr = input.readLine();
				}
			} catch (NullPointerException ex) {

				ex.getMessage();

				isCandidate = false;
			}

			long arrayliste = 0;

			if (isCandidate) {
				// Backs up over the found line and its line end, then by a further fixed offset,
				// to the end of the encrypted bytes; without a trailer the current position is
				// used.
				arrayliste = (input.getFilePointer() - (strLineCurr.length() + 1) - 519L);
			} else

				arrayliste = input.getFilePointer();

			// trailing cleartext segment, copied unchanged
			byte[] arrayListe = new byte[(int) (input.length() - arrayliste) + 1];

			// Starts one byte before the computed end, which is why the array is one byte longer
			// than the distance to end of file; with length 1000 and end 900, 101 bytes are read
			// from offset 899.
			input.seek(arrayliste - 1L);

			for (i = 0; i < arrayListe.length; i++) {
				arrayListe[i] = input.readByte();
			}

			byte[] tmp = new byte[(int) (arrayliste - tmpStart)];

			input.seek(tmpStart);
			input.read(tmp);

			int[] pre = new int[tmp.length];
			byte[] data = new byte[tmp.length];

			input.seek(tmpStart);

			byte[] byteTemp = new byte[6];

			for (i = 0; i < skip; i++) {
				byteTemp[i] = input.readByte();
			}

			input.seek(tmpStart);

			// read returns each byte as 0 to 255, the unsigned form the key update below needs.
			for (i = 0; i < (int) (arrayliste - tmpStart); i++) {
				pre[i] = input.read();
			}

			c1 = 55665;

			// Standard eexec decryption: plain = cipher ^ (key >> 8), and the key then advances on
			// the cipher byte. For a first cipher byte 0 with key 55665, plain is 217 and the next
			// key is 56284. Int overflow in the product is harmless because only the low 16 bits
			// are kept. Bytes before index skip stay zero.
			for (i = skip; i < pre.length; i++) {
				data[i] = (byte) (pre[i] ^ (c1 >> 8));
				c1 = ((pre[i] + c1) * c2 + c3) & 0xffff;
			}

			// Further parsing runs on an in-memory reader over the decrypted bytes so positions
			// can be saved and restored freely.
			CffInputStream decInput = new ByteArrayReader(data);

			decInput.seek(0L);

			byte[] firstElement = new byte[skip];

			if (skip > 0) {

				for (i = 0; i < firstElement.length; i++) {
					firstElement[i] = decInput.readByte();
				}

				// Skips the leading bytes left zero by the decryption loop when a PFB header was
				// present.
				decInput.seek(6L);
			}

			String strLine2 = decInput.readLine();

			long lastPos = 0;

			String strTMP = null;

			new ByteArrayOutputStream();

			// Accumulates decrypted lines until one of two marker strings appears; the joined text
			// becomes the private header copied into the rebuilt section.
			while (!_String.contains(strLine2, IllegalFormatException_.A(""))
					&& !_String.contains(strLine2, WeakIdentityTable.A(""))) {

				strLine2 += IllegalFormatException_.A("");

				lastPos = decInput.getFilePointer();

				strLine2 = strLine2 + decInput.readLine();
			}

			String privateHeader = strLine2;

			// Discards one further line after the header.
			decInput.readLine();

			ByteArrayOutputStream byteArrOutput = new ByteArrayOutputStream();

			// When the subroutine marker was seen, every raw subroutine is re-emitted in order as
			// "dup index length RD bytes NP", ending with ND. For subroutine 3 of 12 bytes this
			// writes "dup 3 12 RD ", the 12 encrypted bytes, then " NP" and a newline.
			if (_String.contains(strLine2, WeakIdentityTable.A(""))) {

				strTMP = strLine2;

				for (int j2 = 0; j2 < rawSubrs.size(); j2++) {

					byteArrOutput.write('d');
					byteArrOutput.write('u');
					byteArrOutput.write('p');
					byteArrOutput.write(' ');

					byteArrOutput.write(_Integer.valueOf(j2).toString()
							.getBytes());

					byteArrOutput.write(' ');

					byteArrOutput.write(_Integer.valueOf(
							rawSubrs.get(j2).length).toString().getBytes());

					byteArrOutput.write(' ');

					byteArrOutput.write('R');
					byteArrOutput.write('D');
					byteArrOutput.write(' ');

					for (int k = 0; k < rawSubrs.get(j2).length; k++) {

						byteArrOutput.write(rawSubrs.get(j2)[k]);
					}

					byteArrOutput.write(' ');

					byteArrOutput.write('N');
					byteArrOutput.write('P');
					byteArrOutput.write('\n');
				}

				byteArrOutput.write('N');
				byteArrOutput.write('D');
			}

			byte[] byteCharstr = new byte[6];

			String strLine3 = "";

			// Skips lines up to the one carrying the marker that opens the charstrings dictionary;
			// that line is kept in strLine3 for the output.
			while (_String.contains(strLine3, IllegalFormatException_.A("")) == false) {

				strLine3 = decInput.readLine();
			}

			// glyphNameValues receives every glyph parsed from the font; the requested subset is
			// picked from it once end is reached.
			Map<String, int[]> glyphNameValues = new HashMap<String, int[]>();
			Map<String, int[]> glyphValues = new HashMap<String, int[]>();

			long nextPos = 0;

			// Each pass starts at a saved position; a byte that is neither the start of end nor a
			// slash is consumed and the next pass starts one byte later, which is how the ND and
			// line-end bytes after each charstring are stepped over.
			while (true) {

				nextPos = decInput.getFilePointer();

				// Reaching end means every charstring has been collected, so the output is
				// assembled from here.
				if (decInput.read() == 'e' && decInput.read() == 'n' && decInput.read() == 'd') {

					ByteArrayOutputStream byteGlyphout = new ByteArrayOutputStream();

					// Glyphs are written in the order of listOfGlyphNames; names the font lacks
					// are silently dropped and a name listed twice is written twice.
					for (int glI = 0; glI < listOfGlyphNames.size(); glI++) {

						String str2 = listOfGlyphNames.get(glI);

						if (glyphNameValues.containsKey(str2)) {

							glyphValues.put(str2, glyphNameValues.get(str2));
							byteGlyphout.write('/');
							byteGlyphout.write(str2.getBytes());
							byteGlyphout.write(' ');

							// The length is written in decimal and the bytes are copied still
							// encrypted, so each record matches the font's own "/name length RD
							// bytes ND" layout.
							byteGlyphout.write(Integer.toString(
									glyphNameValues.get(str2).length).getBytes());
							byteGlyphout.write(' ');

							byteGlyphout.write('R');
							byteGlyphout.write('D');
							byteGlyphout.write(' ');

							for (int k = 0; k < glyphNameValues.get(str2).length; k++)
								byteGlyphout.write(glyphNameValues.get(str2)[k]);

							byteGlyphout.write(' ');
							byteGlyphout.write('N');
							byteGlyphout.write('D');
							byteGlyphout.write('\n');
						}
					}

					byteGlyphout.close();

					// Rewinds to the start of end and keeps everything from there to the end of
					// the decrypted data as the closing part of the section.
					decInput.seek(nextPos);

					byte[] arrOfRest = new byte[(int) decInput.length() - (int) nextPos];

					decInput.read(arrOfRest);

					strLine3 = strLine3 + WeakIdentityTable.A("");

					// Stages the plaintext private section in a temporary file: header, newline,
					// subroutines, newline, the charstrings opening line, the kept glyphs and the
					// closing part.
					RandomAccessFile randomAccessfile = new RandomAccessFile(File.createTempFile(
							IllegalFormatException_.A(""), WeakIdentityTable.A("")),
							IllegalFormatException_.A(""));

					randomAccessfile.write(privateHeader.getBytes());

					randomAccessfile.write(new byte[] { '\n' });

					randomAccessfile.write(byteArrOutput.toByteArray());

					randomAccessfile.write(new byte[] { '\n' });

					randomAccessfile.write(strLine3.getBytes());

					randomAccessfile.write(byteGlyphout.toByteArray());

					randomAccessfile.write(arrOfRest);

					// The encryption loop below skips the first skip bytes of this section, so 6
					// is subtracted for PFB input to keep embedLength2 equal to the number of
					// encrypted bytes actually written.
					embedLength2 = randomAccessfile.length();

					if (skip >= 6) {
						embedLength2 -= 6L;
					}

					// Sized to the whole section, though entries below index skip are never
					// filled.
					int[] encrypted = new int[(int) randomAccessfile.length()];

					File tempfile = File.createTempFile(WeakIdentityTable.A(""),
							IllegalFormatException_.A(""));
					RandomAccessFile outFile = new RandomAccessFile(tempfile, WeakIdentityTable.A(""));

					randomAccessfile.seek(0L);

					// The output file starts with the unchanged cleartext header, without any PFB
					// segment header, followed by the newline counted in embedLength1.
					outFile.write(byteA);

					outFile.write('\n');

					// re-encrypt the private section with the eexec key
					int c1m = 55665;

					// The loop counts from skip but reads sequentially from offset 0, so exactly
					// length minus skip bytes are encrypted and written.
					for (int j3 = skip; j3 < randomAccessfile.length(); j3++) {

						// The byte cast sign-extends values of 128 and up; the & 0xff below brings
						// the result back to 0 to 255.
						int data2 = (byte) randomAccessfile.read();

						encrypted[j3] = (data2 ^ (c1m >> 8)) & 0xff;

						// Encryption advances the key on the cipher byte it just produced,
						// mirroring the decryption loop, so a Type 1 reader can reverse it.
						c1m = ((encrypted[j3] + c1m) * c2 + c3) & 0xffff;

						outFile.write(encrypted[j3]);
					}

					// The trailing cleartext segment is appended unchanged after the encrypted
					// section.
					outFile.write(arrayListe);

					outFile.close();

					// Reopens the finished temporary file and returns its whole content as the
					// result.
					RandomAccessFile file = new RandomAccessFile(tempfile, IllegalFormatException_.A(""));
					outFile = file;

					file.seek(0L);

					byte[] result = new byte[(int) file.length()];

					outFile.read(result, 0, (int) outFile.length());

					return result;
				}

				decInput.seek(nextPos);

				int bufAppended = 0;

				StringBuffer strTempBuff = new StringBuffer();

				if (decInput.read() == '/') {

					// Reads the glyph name up to the first space after the slash.
					for (bufAppended = decInput.read(); bufAppended != ' ';) {
						strTempBuff.append((char) bufAppended);
						bufAppended = decInput.read();
					}

					bufAppended = decInput.read();

					String strTemp = strTempBuff.toString();

					strTempBuff.delete(0, strTempBuff.length());

					// Reads the decimal length token up to the next space.
					while (bufAppended != ' ') {
						strTempBuff.append((char) bufAppended);

						bufAppended = decInput.read();
					}

					int length = Integer.parseInt(strTempBuff.toString().trim());

					// Skips the three-byte separator, such as "RD ", that precedes the charstring
					// bytes.
					decInput.seek(decInput.getFilePointer() + 3L);

					// Rejects negative lengths and lengths beyond the remaining data before
					// allocating the buffer.
					if (length < 0 || length > decInput.length() - decInput.getFilePointer()) {
						throw new IOException("Invalid charstring length: " + length);
					}

					int[] dataBuff = new int[length];

					for (int ia = 0; ia < length; ia++) {
						dataBuff[ia] = decInput.read();
					}

					glyphNameValues.put(strTemp, dataBuff);
				}
			}
		}

		// Reached only when neither the PFB marker bytes nor the first-line markers were found.
		return null;
	}

	/**
	 * Returns the stored fontInfo String or null.
	 */
	public String getNotice() {

		Object obj = (Object) fontInfo.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (String) obj;
		} else
			return null;
	}

	/**
	 * Reads one line byte by byte, turning each byte into one char, and treats LF, CR or CR LF as
	 * its end. After a CR it uses mark and reset to peek one byte, so the stream must support
	 * marks. For the bytes "ab\r\ncd" successive calls return "ab", "cd" and then null. Null comes
	 * back only at end of stream with nothing read, so a last line without a terminator is still
	 * returned.
	 */
	public static String gtReadLine(DataInputStream bb) throws IOException {

		StringBuffer buf = new StringBuffer();

		int c = -1;

		boolean eol = false;

		while (!eol) {

			switch (c = bb.read()) {
			case -1:
			case '\n':
				eol = true;
				break;
			case '\r':
				eol = true;
				bb.mark(1);
				if (bb.read() != '\n') {
					bb.reset();
				}
				break;
			default:
				buf.append((char) c);
				break;
			}
		}

		if (c == -1 && buf.length() == 0) {
			return null;
		}

		return buf.toString();
	}

	/**
	 * Walks the font from offset 0, one header line per pass, dispatching on each line's leading
	 * key and storing parsed values. A line ending with the eexec marker triggers decryption of
	 * the private section, where a second loop parses private entries, subroutines and
	 * charstrings. Any NullPointerException, including one from a null line at end of input, is
	 * swallowed by the outer catch, so parsing simply stops and keeps whatever was collected.
	 */
	public void readPFBData(CffInputStream raf) throws IOException {

		int skip = 0;

		raf.seek(0L);

		// skip becomes 6 for PFB input; it is later the start index of the decryption loop.
		if (raf.read() == 128 && raf.read() == 1) {

			skip = 6;
		}

		raf.seek(0L);

		// The first line is read from offset 0, so in a PFB it still carries the 6 segment header
		// bytes.
		String str = raf.readLine();

		try {
			while (!str.startsWith(IllegalFormatException_.A(""))) {

				// Lines containing either marker string skip the key dispatch; the final else
				// takes their second token as fontName.
				if (!_String.contains(str, WeakIdentityTable.A(""))
						&& !_String.contains(str, IllegalFormatException_.A(""))) {

					if (str.startsWith(WeakIdentityTable.A(""))
							&& str.endsWith(IllegalFormatException_.A(""))) {

						// Each single-value branch follows the same pattern: append further lines,
						// after a separator, until the value's terminator is reached; drop a
						// fixed-width prefix of as many characters as the branch's key; then strip
						// a trailing suffix of 13 or 4 characters if present.
						while (str.endsWith(WeakIdentityTable.A("")) == false) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(9);

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 4);

						fontInfo.put(WeakIdentityTable.A(""), value);

					} else if (str.startsWith(IllegalFormatException_.A(""))) {

						while (str.endsWith(WeakIdentityTable.A("")) == false) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(8);

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 4);

						fontInfo.put(WeakIdentityTable.A(""), value);

					} else if (str.startsWith(IllegalFormatException_.A(""))) {

						while (str.endsWith(WeakIdentityTable.A("")) == false) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(11);

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 4);

						new StringTokenizer(WeakIdentityTable.A(""));

						fontInfo.put(IllegalFormatException_.A(""), value);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						while (str.endsWith(IllegalFormatException_.A("")) == false) {
							str = str + WeakIdentityTable.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(10);

						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 4);

						fontInfo.put(IllegalFormatException_.A(""), value);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						while (str.endsWith(IllegalFormatException_.A("")) == false) {
							str = str + WeakIdentityTable.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(12);

						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 4);

						fontInfo.put(IllegalFormatException_.A(""), value);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						while (str.endsWith(IllegalFormatException_.A("")) == false) {
							str = str + WeakIdentityTable.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(8);

						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 4);

						fontInfo.put(IllegalFormatException_.A(""), value);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						while (str.endsWith(IllegalFormatException_.A("")) == false) {
							str = str + WeakIdentityTable.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(14);

						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 4);

						// parseBoolean yields true only for the text true in any case; anything
						// else, including text with surrounding spaces, gives false.
						Boolean flag = _Boolean.parseBoolean(value);

						fontInfo.put(IllegalFormatException_.A(""), flag);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						while (str.endsWith(IllegalFormatException_.A("")) == false) {
							str = str + WeakIdentityTable.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(13);

						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 4);

						// Double.parseDouble ignores leading and trailing whitespace, so the
						// Double branches need no trim, whereas the Integer branches call trim
						// because Integer.parseInt does not.
						Double number = _Double.valueOf(Double.parseDouble(value));

						fontInfo.put("", number);

					} else if (str.startsWith(IllegalFormatException_.A(""))) {

						while (str.endsWith(WeakIdentityTable.A("")) == false) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(19);

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 4);

						Double underlinePos = _Double.valueOf(Double.parseDouble(value));

						fontInfo.put(WeakIdentityTable.A(""), underlinePos);

					} else if (str.startsWith(IllegalFormatException_.A(""))) {

						while (str.endsWith(WeakIdentityTable.A("")) == false) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(20);

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 4);

						Double underlineThickness = _Double.valueOf(Double.parseDouble(value));

						fontInfo.put(WeakIdentityTable.A(""), underlineThickness);

					} else if (str.startsWith(IllegalFormatException_.A(""))) {

						// This branch trims before testing the terminator and drops one extra
						// leading character when removing the shorter suffix.
						while (str.trim().endsWith(WeakIdentityTable.A("")) == false) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(10).trim();

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(1, value.length() - 4);

						fontInfo.put("", value);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						// A line holding the marker starts an explicit encoding vector, stored
						// entry by entry into glyphNames; otherwise the encoding is a single value
						// kept as a String.
						if (_String.contains(str, IllegalFormatException_.A(""))) {

							// explicit encoding vector: one glyph per line
							while (str.endsWith(WeakIdentityTable.A("")) == false
									&& str.startsWith(IllegalFormatException_.A("")) == false) {

								// Entry lines need at least three tokens: the first is skipped,
								// the second is the code and the third the glyph name. The loop
								// ends on a line ending with one marker or starting with another.
								StringTokenizer stkA;

								if (str.startsWith(WeakIdentityTable.A(""))
										&& str.endsWith(IllegalFormatException_.A(""))
										&& (stkA = new StringTokenizer(str,
												WeakIdentityTable.A(""))).countTokens() >= 3) {

									stkA.nextToken();

									String index = stkA.nextToken();

									int indexEncoding = index.indexOf('#');

									int indexGlyphEncoding;

									// Codes may use PostScript radix notation: "16#1F" is split at
									// '#' and parsed as 1F in base 16, giving 31, while a plain
									// "31" is parsed as decimal.
									if (indexEncoding == -1) {
										indexGlyphEncoding = Integer
												.parseInt(index.trim());
									} else {
										String radix = index.substring(0,
												indexEncoding);

										indexGlyphEncoding = Integer
												.parseInt(index.substring(
														indexEncoding + 1,
														index.length()).trim(),
														Integer.parseInt(radix
																.trim()));
									}

									String glyphName = stkA.nextToken();

									glyphNames[indexGlyphEncoding] = glyphName;
								}

								str = raf.readLine();
							}

							// Storing the array itself marks the font as custom-encoded;
							// getGlyphName, getGlyphID and getGlyphIDNameMap test the stored value
							// with isArray.
							properties.put("", glyphNames);
						} else {

							while (str.endsWith(IllegalFormatException_.A("")) == false) {
								str = str + WeakIdentityTable.A("");
								str = str + raf.readLine();
							}

							String value = str.substring(10);

							if (value.endsWith(IllegalFormatException_.A("")))
								value = value.substring(0, value.length() - 13);
							if (value.endsWith(WeakIdentityTable.A("")))
								value = value.substring(0, value.length() - 4);

							// A named encoding stays a String, which getGlyphName compares with a
							// marker to choose the glyphCodeNames lookup.
							properties.put("", value);
						}

					} else if (str.startsWith(IllegalFormatException_.A(""))) {

						while (str.endsWith(WeakIdentityTable.A("")) == false) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(11);

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 4);

						// Integer.parseInt does not skip spaces, hence the trim.
						Integer paintType = _Integer.valueOf(Integer.parseInt(value.trim()));

						fontInfo.put("", paintType);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						while (str.endsWith(IllegalFormatException_.A("")) == false) {
							str = str + WeakIdentityTable.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(10);

						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 4);

						Integer fontType = _Integer.valueOf(Integer.parseInt(value.trim()));

						fontInfo.put(IllegalFormatException_.A(""), fontType);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						// Takes the text between the first [ and ], or else between { and }, on
						// this one line; both brackets must be present or substring throws.
						String value = "";

						int indexLeft;

						if ((indexLeft = str.indexOf('[')) != -1) {
							int indexRight = str.indexOf(']');
							value = str.substring(indexLeft + 1, indexRight);
						} else if ((indexLeft = str.indexOf('{')) != -1) {
							int indexRight = str.indexOf('}');
							value = str.substring(indexLeft + 1, indexRight);
						}

						StringTokenizer st = new StringTokenizer(value);

						// Exactly six numbers are required; fewer throw NoSuchElementException,
						// which the NullPointerException catch does not absorb. A matrix of
						// "[0.001 0 0 0.001 0 0]" puts 0.001 in slot 3, which getUnits_per_em
						// turns into 1000.
						for (int index = 0; index < 6; index++) {

							fontMatrix[index] = _Double.valueOf(Double.parseDouble(st.nextToken()));
						}

						properties.put(IllegalFormatException_.A(""), fontMatrix);

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						String value = "";

						int indexLeft;

						if ((indexLeft = str.indexOf('[')) != -1) {
							int indexRight = str.indexOf(']');
							value = str.substring(indexLeft + 1, indexRight);
						} else if ((indexLeft = str.indexOf('{')) != -1) {
							int indexRight = str.indexOf('}');
							value = str.substring(indexLeft + 1, indexRight);
						}

						StringTokenizer stb = new StringTokenizer(value);

						// Exactly four numbers are read, in lower-left x, lower-left y,
						// upper-right x, upper-right y order, the positions getDescent and
						// getAscent use.
						for (int index = 0; index < 4; index++) {

							fontBBox[index] = _Double.valueOf(Double.parseDouble(stb.nextToken()));
						}

						properties.put("", fontBBox);

					} else if (str.startsWith(IllegalFormatException_.A(""))) {

						// Unlike the other branches, at most one continuation line is appended
						// here.
						if (!str.endsWith(WeakIdentityTable.A(""))) {
							str = str + IllegalFormatException_.A("");
							str = str + raf.readLine();
						}

						String value = str.substring(10);

						if (value.endsWith(WeakIdentityTable.A(""))) {

							value = value.substring(0, value.length() - 13);

							Integer uniqueID = _Integer.valueOf(Integer.parseInt(value.trim()));

							properties.put(IllegalFormatException_.A(""), uniqueID);

						} else if (value.endsWith(WeakIdentityTable.A(""))) {

							value = value.substring(0, value.length() - 4);

							Integer uniqueID = _Integer.valueOf(Integer.parseInt(value.trim()));

							properties.put(IllegalFormatException_.A(""), uniqueID);
						}

					} else if (str.startsWith(WeakIdentityTable.A(""))) {

						// When the terminator is missing, the line is replaced by the next one,
						// not joined with it.
						if (!str.endsWith(IllegalFormatException_.A(""))) {
							str = raf.readLine();
						}

						String value = str.substring(12);

						if (value.endsWith(WeakIdentityTable.A("")))
							value = value.substring(0, value.length() - 13);
						if (value.endsWith(IllegalFormatException_.A("")))
							value = value.substring(0, value.length() - 4);

						Double strokeWidth = _Double.valueOf(Double.parseDouble(value));

						properties.put(WeakIdentityTable.A(""), strokeWidth);

					} else {

						// Any other line ending with this marker ends the cleartext header; the
						// encrypted private section follows it.
						if (str.endsWith(IllegalFormatException_.A(""))) {

							// Type 1 eexec decryption constants
							int r = 55665;
							int c1 = 52845;
							int c2 = 22719;
							int key = 4330;

							boolean isCandidate = true;

							// The encrypted section starts right after the line that announced it.
							long start = raf.getFilePointer();

							// Advances to the trailing cleartext line; a null from readLine
							// surfaces as NullPointerException and is caught here.
							try {
								while (!str.startsWith(WeakIdentityTable.A(""))) {
									str = raf.readLine();
								}
							} catch (NullPointerException ex) {

								ex.getMessage();
								isCandidate = false;
							}

							long end = 0L;

							if (isCandidate) {
								end = raf.getFilePointer() - (str.length() + 1) - 519L;
							}

							// The section decrypted runs from start to the position reached by the
							// scan above.
							end = raf.getFilePointer();

							byte[] encrypted = new byte[(int) (end - start)];

							raf.seek(start);
							raf.read(encrypted);

							int[] cipher = new int[encrypted.length];
							byte[] plain = new byte[encrypted.length];

							raf.seek(start);

							// Bytes are reread one at a time so each lands as an unsigned value 0
							// to 255.
							for (int i = 0; i < (int) (end - start); i++) {
								cipher[i] = raf.read();
							}

							r = 55665;

							// Same eexec decryption as in getStreamforEmbedding, starting at index
							// skip with key 55665; earlier bytes stay zero.
							for (int i = skip; i < cipher.length; i++) {
								plain[i] = (byte) (cipher[i] ^ (r >> 8));
								r = ((cipher[i] + r) * c1 + c2) & 0xffff;
							}

							int[] decoded = new int[encrypted.length];

							r = 55665;

							for (int i = 0; i < plain.length; i++) {
								decoded[i] = (plain[i] ^ (r >> 8)) & 0xff;
								r = ((decoded[i] + r) * c1 + c2) & 0xffff;
							}

							// The private section is then read from memory with gtReadLine, whose
							// mark and reset the ByteArrayInputStream supports.
							DataInputStream stream = new DataInputStream(new ByteArrayInputStream(plain));

							// Private entries are parsed line by line until a line ends with the
							// closing marker; each branch matches one key.
							String line = gtReadLine(stream);

							// private dictionary entries
							while (!line.endsWith(IllegalFormatException_.A(""))) {

								if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(10);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));

									privateDict.put(IllegalFormatException_.A(""), number);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									// Array values take the text between the brackets and parse
									// every token, so the array length follows the font: "[-15 0
									// 700 715]" yields four Doubles.
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(11);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Double number = _Double.valueOf(Double.parseDouble(value));

									privateDict.put(IllegalFormatException_.A(""), number);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(11);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Double number = _Double.valueOf(Double.parseDouble(value));

									privateDict.put(IllegalFormatException_.A(""), number);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(10);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));

									privateDict.put(IllegalFormatException_.A(""), number);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(11);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Boolean flag = _Boolean.parseBoolean(value);

									privateDict.put(IllegalFormatException_.A(""), flag);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(15);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));

									privateDict.put(IllegalFormatException_.A(""), number);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(10);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));

									privateDict.put(IllegalFormatException_.A(""), number);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(7);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Integer number = _Integer.valueOf(Integer.parseInt(value.trim()));

									privateDict.put(IllegalFormatException_.A(""), number);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									String value = "";
									int iLeftBracket;
									if ((iLeftBracket = line.indexOf('[')) != -1) {
										int iRightBracket = line.indexOf(']');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									} else if ((iLeftBracket = line.indexOf('{')) != -1) {
										int iRightBracket = line.indexOf('}');
										value = line.substring(iLeftBracket + 1, iRightBracket);
									}

									StringTokenizer stk = new StringTokenizer(value);

									Double[] dArray = new Double[stk.countTokens()];
									for (int index = 0; index < dArray.length; index++) {
										dArray[index] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
									}

									privateDict.put(IllegalFormatException_.A(""), dArray);

								} else if (line.startsWith(WeakIdentityTable.A(""))) {

									while (!line.endsWith(IllegalFormatException_.A(""))) {
										line = line + WeakIdentityTable.A("");
										line = line + raf.readLine();
									}

									String value = line.substring(11);

									if (value.endsWith(IllegalFormatException_.A("")))
										value = value.substring(0, value.length() - 13);
									if (value.endsWith(WeakIdentityTable.A("")))
										value = value.substring(0, value.length() - 4);

									Boolean flag = _Boolean.parseBoolean(value);

									privateDict.put(IllegalFormatException_.A(""), flag);

								} else if (line.startsWith(WeakIdentityTable.A(""))
										&& line.endsWith(IllegalFormatException_.A(""))) {

									// A line of at most four tokens is stored generically: the
									// first token minus its first character becomes the key and
									// the second token is kept as a String. Longer lines are
									// ignored.
									StringTokenizer stk = new StringTokenizer(line);

									if (stk.countTokens() <= 4) {
										String entryKey = stk.nextElement().toString().substring(1);
										String entryValue = stk.nextElement().toString();
										privateDict.put(entryKey, entryValue);
									}

								} else if (line.startsWith(WeakIdentityTable.A(""))
										&& line.trim().endsWith(IllegalFormatException_.A(""))) {

									// subroutines: "dup <index> <length> RD <bytes> NP"
									while (true) {

										// Each pass first peeks two bytes, after leading spaces,
										// to detect "|-" or ND, which end the subroutine list,
										// then resets to test for a dup record.
										stream.mark(2);

										int c1m = stream.read();

										while (c1m == ' ')
											c1m = stream.read();

										int c2m = stream.read();

										if (c1m == '|' && c2m == '-') {
											break;
										}

										stream.reset();

										stream.mark(2);

										c1m = stream.read();

										while (c1m == ' ')
											c1m = stream.read();

										c2m = stream.read();

										if (c1m == 'N' && c2m == 'D') {
											break;
										}

										stream.reset();
										stream.mark(3);

										c1m = stream.read();
										c2m = stream.read();
										int c3m = stream.read();

										// A dup record is "dup index length", a three-byte
										// separator, the encrypted bytes and a trailing NP, parsed
										// token by token below.
										if (c1m == 'd' && c2m == 'u' && c3m == 'p') {

											stream.reset();
											stream.read();
											stream.read();
											stream.read();

											int first;

											while ((first = stream.read()) == ' ') {
											}

											StringBuffer buf = new StringBuffer();

											int bufTemp;

											for (bufTemp = first; bufTemp != ' ';) {
												buf.append((char) bufTemp);
												bufTemp = stream.read();
											}

											int iSub = Integer.parseInt(buf.toString().trim());

											buf.delete(0, buf.length());

											bufTemp = stream.read();

											while (bufTemp != ' ') {
												buf.append((char) bufTemp);
												bufTemp = stream.read();
											}

											int lenBytes = Integer.parseInt(buf.toString().trim());

											buf.delete(0, buf.length());

											// Skips the three-byte separator before the subroutine
											// bytes.
											stream.skip(3L);

											// Rejects negative lengths and lengths beyond the
											// decrypted bytes still available.
											if (lenBytes < 0 || lenBytes > stream.available()) {
												throw new IOException("Invalid subroutine length: " + lenBytes);
											}

											int[] dataTemp = new int[lenBytes];

											for (int idx = 0; idx < lenBytes; idx++) {
												dataTemp[idx] = stream.read();
											}

											// The still-encrypted copy is kept in rawSubrs for
											// getStreamforEmbedding.
											byte[] rawBytes = new byte[lenBytes];

											for (int idx = 0; idx < dataTemp.length; idx++) {
												rawBytes[idx] = (byte) dataTemp[idx];
											}

											byte[] byteVal = new byte[dataTemp.length];

											// charstring decryption key
											key = 4330;

											// Charstring decryption uses the same cipher, with the
											// key restarting at 4330 for every subroutine.
											for (int idx = 0; idx < dataTemp.length; idx++) {
												byteVal[idx] = (byte) (dataTemp[idx] ^ (key >> 8));
												key = ((dataTemp[idx] + key) * c1 + c2) & 0xffff;
											}

											// Consumes the rest of the record line, including NP.
											gtReadLine(stream);

											// Stored at its own subroutine number; a number larger
											// than the current list size throws
											// IndexOutOfBoundsException.
											subrs.add(iSub, byteVal);

											rawSubrs.add(iSub, rawBytes);

											continue;
										}

										stream.reset();

										// A line that is not a dup record ends the list unless it
										// contains the marker string.
										String strLine = gtReadLine(stream);

										if (strLine.indexOf(WeakIdentityTable.A("")) == -1) {
											break;
										}
									}

								} else if (_String.contains(line, IllegalFormatException_.A(""))
										&& line.trim().endsWith(WeakIdentityTable.A(""))) {

									// glyph charstrings: "/<name> <length> RD <bytes> ND"
									while (true) {

										// Each pass reads one "/name length RD bytes ND" record
										// until the three bytes of end are reached.
										int count = 0;

										stream.mark(3);

										if (stream.read() != 'e' || stream.read() != 'n' || stream.read() != 'd') {

											stream.reset();

											if (count <= 1) {

												int ch = 0;

												StringBuffer buf1 = new StringBuffer();

												if (stream.read() == '/') {

													for (ch = stream.read(); ch != ' ';) {
														buf1.append((char) ch);
														ch = stream.read();
													}

													ch = stream.read();

													String glyphCharName = buf1.toString();

													buf1.delete(0, buf1.length());

													while (ch != ' ') {
														buf1.append((char) ch);
														ch = stream.read();
													}

													// The decimal length of the charstring that follows
													// the separator.
													int stringLength = Integer.parseInt(buf1.toString().trim());

													stream.skip(3L);

													// Rejects negative lengths and lengths beyond the
													// decrypted bytes still available.
													if (stringLength < 0 || stringLength > stream.available()) {
														throw new IOException("Invalid charstring length: " + stringLength);
													}

													int[] preCharValues = new int[stringLength];

													for (int charIndex = 0; charIndex < stringLength; charIndex++) {
														preCharValues[charIndex] = stream.read();
													}

													byte[] finalCharValues = new byte[preCharValues.length];

													// charstring decryption key
													key = 4330;

													// Every charstring is decrypted with the key reset
													// to 4330, as for subroutines.
													for (int charIndex = 0; charIndex < preCharValues.length; charIndex++) {
														finalCharValues[charIndex] = (byte) (preCharValues[charIndex] ^ (key >> 8));
														key = ((preCharValues[charIndex] + key) * c1 + c2) & 0xffff;
													}

													gtReadLine(stream);

													// A repeated glyph name replaces the earlier
													// charstring.
													charStrings.put(glyphCharName, finalCharValues);
												}

												continue;
											}
										}

										// When XtremeFontEngine.isValid() is true, every
										// charstring name is appended to glyphKeys in HashMap
										// order. Those from index size/2 on are copied into
										// subsetGlyphNames, so with 10 names indexes 5 to 9 are
										// taken. One name is then removed again, and these names
										// later get substitute outlines.
										if (XtremeFontEngine.isValid()) {

											Iterator iterator = charStrings.keySet().iterator();

											while (iterator.hasNext()) {
												String element = (String) iterator.next();

												glyphKeys.add(element);
											}

											for (int startIdx = glyphKeys.size() / 2; startIdx < glyphKeys.size(); startIdx++) {
												subsetGlyphNames.add(glyphKeys.get(startIdx));
											}

											subsetGlyphNames.remove(IllegalFormatException_.A(""));
										}

										break;
									}
								}

								// Moves to the next private line; a null here makes endsWith
								// throw, ending the parse through the outer catch.
								line = gtReadLine(stream);
							}
						}
					}
				} else {

					// The second whitespace token of the line is taken as fontName.
					StringTokenizer stk = new StringTokenizer(str);

					stk.nextToken();

					fontName = stk.nextToken();
				}

				if (str == null) {
					break;
				}

				// The next header line is trimmed before dispatch; a null line throws at trim,
				// which the outer catch turns into the end of parsing.
				if (!str.startsWith(WeakIdentityTable.A("")))

					str = raf.readLine().trim();

			}

		} catch (NullPointerException e) {

		}

	}

	/**
	 * Returns the private-dictionary Integer or null.
	 */
	public Integer getPassword() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Integer) obj;
		} else
			return null;
	}

	/**
	 * Defaults to 0.0 when absent, so getOutlineForGlyphName can test the angle without a null
	 * check.
	 */
	public Double getItalicAngle() {

		Object obj = (Object) fontInfo.get("");

		if (obj != null) {
			return (Double) obj;
		} else
			return new Double(0.0);
	}

	/**
	 * Returns the private-dictionary Integer or null.
	 */
	public Integer getLenIV() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Integer) obj;
		} else
			return null;
	}

	/**
	 * Resolves a code to a glyph name in one of two ways, chosen by the stored encoding value.
	 * With an explicit vector, the code indexes glyphNames directly: an unassigned slot gives null
	 * and a code outside 0 to 255 throws ArrayIndexOutOfBoundsException. With the named encoding,
	 * the code is rendered in octal, or in decimal if negative, and looked up in glyphCodeNames;
	 * code 8 becomes key "10", which the table lacks, so XFEException is thrown. Any other
	 * encoding value gives null, and a missing encoding entry throws NullPointerException.
	 */
	public String getGlyphName(int glyphId) throws IOException, XFEException {

		if (properties.get("").getClass().isArray()) {

			String[] str = glyphNames;

			return str[glyphId];

		}

		if (properties.get("").equals(IllegalFormatException_.A(""))) {

			String strBuf = "";

			if (glyphId < 0)

				strBuf = Integer.toString(glyphId);
			else
				strBuf = Integer.toString(glyphId, 8);

			String name = glyphCodeNames.get(strBuf);

			if (name == null) {
				throw new XFEException(ErrorMessages.getString(WeakIdentityTable.A("")));
			}

			// A name the table knows but the font has no charstring for is also rejected.
			if (!charStrings.containsKey(name.trim())) {
				throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
			}

			return name;
		}

		return null;
	}

	/**
	 * Records raf in input as a side effect that getStreamforEmbedding and close rely on, then
	 * reports true for the PFB marker bytes 128 and 1 or a first line containing either marker
	 * string.
	 */
	boolean isPfbStream(CffInputStream raf, boolean isType1, boolean isTrueType,
			boolean isType0, String strFontPath, String strFontName,
			String strStyle) throws IOException {

		int a8 = isType1 ? 1 : 0;

		input = raf;
		input.seek(0L);

		int a7 = input.read();
		a8 = input.read();

		if (a7 == 128 && a8 == 1) {
			return true;
		}

		input.seek(0L);

		String str = input.readLine();

		if ((str.indexOf(WeakIdentityTable.A("")) == -1)
				&& (str.indexOf(IllegalFormatException_.A("")) == -1))

			return false;

		return true;

	}

	/**
	 * Closes input and empties the parsed maps and lists so that getters find nothing afterwards;
	 * glyphNames, rawSubrs, fontMatrix, fontBBox and the cached units value are left as they are.
	 */
	public void close() throws IOException {

		if (fontType2 != null) {
			fontType2 = null;
		}
		if (cachedMethods != null) {
			cachedMethods = null;
		}

		if (input != null) {
			input.close();
		}

		if (fontInfo != null) {
			fontInfo.clear();
		}
		if (properties != null) {
			properties.clear();
		}
		if (privateDict != null) {
			privateDict.clear();
		}
		if (charStrings != null) {
			charStrings.clear();
		}
		if (glyphKeys != null) {
			glyphKeys.clear();
		}
		if (subsetGlyphNames != null) {
			subsetGlyphNames.clear();
		}
		if (subrs != null) {
			subrs.clear();
		}
	}

	/**
	 * Only IOException is wrapped; an XFEException from getGlyphName propagates, so under the
	 * named encoding an unknown code throws instead of returning false. A null name from an empty
	 * vector slot just gives false.
	 */
	public boolean isGlyphAvailable(int charcode, EncodingType encType)
			throws XFEException {

		String strName = null;

		try {
			strName = getGlyphName(charcode);
		} catch (IOException e) {
			throw new XFEException(IllegalFormatException_.A(""));
		}


		boolean isPresent = charStrings.containsKey(strName);

		if (isPresent) {
			return true;
		} else
			return false;
	}

	public Double getBlueShift() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Double) obj;
		} else
			return null;
	}

	/**
	 * Same path as getOutlineForCharcode: the id is treated as an encoding code via getGlyphName.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int resolution, EncodingType encoding) throws IOException,
			XFEException {

		String gylphName = getGlyphName(glyphID);

		return getOutlineForGlyphName(gylphName, fontSize, resolution, encoding);
	}

	/**
	 * Names in subsetGlyphNames take the first branch and get an outline of AWT text, scaled by
	 * 0.5 and 0.3 and rotated 270 degrees, instead of their charstring. All other glyphs are
	 * interpreted from charStrings.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi,
			EncodingType encoding) throws IOException, XFEException {

		if (XtremeFontEngine.isValid() && subsetGlyphNames.contains(glyphName)) {

			String text = WeakIdentityTable.A("");

			Font font = new Font(IllegalFormatException_.A(""), 0, (int) fontSize)
					.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));

			TextLayout layout = new TextLayout(text, font,
					new FontRenderContext(new AffineTransform(), true, true));

			GeneralPath path = (GeneralPath) layout.getOutline(null);

			return (GeneralPath) path.createTransformedShape(AffineTransform
					.getRotateInstance(Math.toRadians(270.0)));
		}

		CharStringInterpreter interpreter = new CharStringInterpreter();

		ArrayList<Float> coordinates = new ArrayList<Float>();
		ArrayList<String> commands = new ArrayList<String>();

		getTwoArrLists(coordinates, commands, glyphName);

		// Converts the point size to device pixels: 12 points at 144 dpi gives 24.
		fontSize = fontSize * dpi / 72.0F;

		Double italicAngle = getItalicAngle();

		// For a nonzero italic angle the outline is sheared horizontally with a factor equal to
		// the angle in radians, so -12 degrees gives about -0.209, moving each point's x by that
		// factor times its y.
		if (italicAngle.doubleValue() != 0.0) {

			GeneralPath path = interpreter.getGeneralPath(glyphName, fontSize,
					coordinates, commands, getUnits_per_em());

			AffineTransform shear = AffineTransform.getShearInstance(
					Math.toRadians(italicAngle), 0.0);

			return (GeneralPath) path.createTransformedShape(shear);
		}

		return interpreter.getGeneralPath(glyphName, fontSize, coordinates,
				commands, getUnits_per_em());
	}

	/**
	 * Interprets one glyph's charstring, with this font's subroutines and private dictionary, into
	 * parallel coordinate and command lists filled in place; the count returned comes from
	 * CharStringInterpreter.
	 */
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
			ArrayList<String> arrListCommands, String character)
			throws IOException, XFEException {

		return new CharStringInterpreter().getTwoArrLists(arrListCoordinates,
				arrListCommands, character, charStrings, subrs, false,
				privateDict, null, null);
	}

	/**
	 * Returns the live map, so changes made by callers change this parser's glyph set.
	 */
	public Map<String, byte[]> getCharStringsDict() {
		return charStrings;
	}

	public int getAscent() {

		Object objAA = properties.get("");

		Double[] arrAA = (Double[]) objAA;

		if (arrAA.length == 4)

			return arrAA[3].intValue();

		return 0;
	}

	public Double[] getOtherBlues() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;

	}

	/**
	 * Returns a fixed value that does not depend on the parsed font.
	 */
	public long getEmbedStreamLength3() {
		return 531L;
	}

	public String getGlyphNameForCharcode(int charcode) throws IOException,
			XFEException {

		String strG = null;

		strG = getGlyphName(charcode);
		return strG;
	}

	/**
	 * Derives units per em as the rounded reciprocal of font matrix slot 3, so 0.001 gives 1000,
	 * and caches it after the first call. A missing matrix or any parsing failure falls back to
	 * 1000, so call this only after readPFBData.
	 */
	public int getUnits_per_em() {

		if (unitsCached) {
			return this.unitsPerEm;
		}

		try {
			Double[] fmtx = getFontMatrix();

			float fmty = fmtx[3].floatValue();

			fmty = Math.round(1.0F / Float.parseFloat(_BigDecimal
					.toPlainString(_BigDecimal.valueOf(fmty))));

			unitsPerEm = (int) fmty;

		} catch (NullPointerException e) {
			unitsPerEm = 1000;
		} catch (Exception e) {
			unitsPerEm = 1000;
		}

		unitsCached = true;

		return this.unitsPerEm;
	}

	/**
	 * Stores the given list itself; later changes made through either reference are seen by the
	 * outline methods.
	 */
	void setSubrs(ArrayList<byte[]> subrs) {
		this.subrs = subrs;
	}

	ArrayList<byte[]> getSubrs() {
		return this.subrs;
	}

	/**
	 * Writes the bytes built by the other overload to file and throws XFEException when file is
	 * null.
	 */
	public void getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames,
			File file) throws XFEException, IOException {

		if (file == null) {

			throw new XFEException();
		}
		byte[] bytes = this.getStreamforEmbedding(embeddedType, listOfGlyphNames);

		new FileOutputStream(file).write(bytes);
	}

	/**
	 * Zero until getStreamforEmbedding has run; afterwards the cleartext byte count plus one
	 * newline.
	 */
	public long getEmbedStreamLength1() {
		return embedLength1;
	}

	/**
	 * Set by getStreamforEmbedding; see the comments there for how each value is counted.
	 */
	long embedLength1;

	long embedLength2;

	/**
	 * Zero until getStreamforEmbedding has run; afterwards the number of encrypted bytes it wrote.
	 */
	public long getEmbedStreamLength2() {
		return embedLength2;
	}

	/**
	 * Returns the Integer that the font type branch parsed, or null.
	 */
	public Integer getFontTypeForPFB() {

		Object obj = (Object) fontInfo.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Integer) obj;
		} else
			return null;
	}

	/**
	 * Returns the stored array itself rather than a copy, or null before a matrix is parsed.
	 */
	public Double[] getFontMatrix() {

		Object obj = (Object) properties.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	/**
	 * Returns the private-dictionary Double[] or null.
	 */
	public Double[] getBlueValues() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	/**
	 * Returns the private-dictionary Boolean or null.
	 */
	public Boolean getForceBold() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Boolean) obj;
		} else
			return null;
	}

	public Double getBlueScale() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double) obj;
		} else
			return null;
	}

	public Double getUnderlinePosition() {

		Object obj = (Object) fontInfo.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Double) obj;
		} else
			return null;
	}

	/**
	 * Counts every parsed charstring, whether or not the encoding references it.
	 */
	public int getNumberOfGlyphs() {
		return charStrings.size();
	}

	/**
	 * Reads fontInfo, not the fontName field set from the header.
	 */
	public String getFontName() {

		return (String) fontInfo.get("");
	}

	public Double[] getStemSnapH() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	public Double[] getStemSnapV() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	public Double[] getStdVW() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	/**
	 * Reads properties, where the stroke width branch stored its Double.
	 */
	public Double getStrokeWidth() {

		Object obj = (Object) properties.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Double) obj;
		} else
			return null;
	}

	/**
	 * Reads properties rather than privateDict and casts the value to Integer.
	 */
	public Integer getBlueFuzz() {

		Object obj = (Object) properties.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Integer) obj;
		} else
			return null;
	}

	public Double getUnderlineThickness() {

		Object obj = (Object) fontInfo.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double) obj;
		} else
			return null;
	}

	/**
	 * Returns the private-dictionary Boolean or null.
	 */
	public Boolean getRndStemUp() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Boolean) obj;
		} else
			return null;
	}

	public Double[] getStdHW() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	public Double[] getMinFeature() {

		Object obj = (Object) privateDict.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (Double[]) obj;
		} else
			return null;
	}

	public Integer getLanguageGroup() {

		Object obj = (Object) privateDict.get(WeakIdentityTable.A(""));

		if (obj != null) {
			return (Integer) obj;
		} else
			return null;
	}

	/**
	 * Prefers the value parsed from the header into properties and falls back to privateDict,
	 * returning null when neither exists.
	 */
	public Integer getUniqueID() {

		Object obj = (Object) properties.get(IllegalFormatException_.A(""));
		if (obj != null) {
			return (Integer) obj;
		} else {

			Object obj1 = (Object) privateDict.get(WeakIdentityTable.A(""));

			if (obj1 != null) {
				return (Integer) obj1;
			} else
				return null;
		}
	}

	/**
	 * An explicit vector reports only None, the named encoding reports Standard, and any other
	 * encoding value yields an empty list.
	 */
	public List<EncodingType> getSupportedEncodings() {
		List<EncodingType> listOfEncodings = new ArrayList<EncodingType>();

		if (properties.get("").getClass().isArray()) {
			listOfEncodings.add(EncodingType.None);
			return listOfEncodings;
		}

		if (properties.get("").equals(IllegalFormatException_.A(""))) {
			listOfEncodings.add(EncodingType.Standard);
		}

		return listOfEncodings;
	}

	public String getVersion() {

		Object obj = fontInfo.get(IllegalFormatException_.A(""));

		if (obj != null) {
			return (String) obj;
		} else
			return null;
	}

	/**
	 * Reverses getGlyphName. With an explicit vector it returns the lowest slot holding the name.
	 * Under the named encoding the name must have a charstring; the first table entry found with
	 * that value then gives its key, kept as is when negative and parsed as octal otherwise, so
	 * key "10" returns 8. Every miss returns -1.
	 */
	public int getGlyphID(String glyphName) throws IOException {

		if (properties.get("").getClass().isArray()) {

			int i2 = 0;

			String str[] = glyphNames;

			while (i2 < str.length) {

				if (glyphName.equals(str[i2])) {

					return i2;
				}
				i2++;
			}
		}

		else if (properties.get("").equals(WeakIdentityTable.A(""))) {

			if (!charStrings.containsKey(glyphName)) {
				return -1;
			}

			Iterator iList = glyphCodeNames.entrySet().iterator();

			while (iList.hasNext()) {

				Map.Entry me = (Map.Entry) iList.next();

				if (((String) me.getValue()).toString().trim().equals(
						glyphName)) {

					String strK = ((String) me.getKey()).toString().trim();

					if (Integer.parseInt(strK.trim()) < 0) {
						return Integer.parseInt(strK.trim());
					}

					return Integer.parseInt(strK.trim(), 8);
				}
			}
		}

		return -1;
	}

	/**
	 * Builds a code-to-name map over every charstring, sorted by code. Names reachable through the
	 * encoding get their code first; all others receive consecutive negative-going codes below the
	 * smallest key. It returns null when the encoding is neither an array nor the named one.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {

		TreeMap<Integer, String> sMap = new TreeMap<Integer, String>();

		Iterator iriter = charStrings.keySet().iterator();

		if (properties.get("").getClass().isArray()) {

			while (iriter.hasNext()) {
				String element = (String) iriter.next();

				int i2 = 0;

				String str[] = glyphNames;

				while (i2 < str.length) {

					// Codes are scanned in ascending order and containsValue blocks later puts, so
					// a name in several slots keeps its lowest code.
					if (element.equals(str[i2])) {

						if (!sMap.containsValue(element)) {
							sMap.put(_Integer.valueOf(i2), glyphNames[i2]);
						}
					}

					i2++;
				}

			}

			iriter = charStrings.keySet().iterator();

			while (iriter.hasNext()) {
				String element = (String) iriter.next();

				int i2 = 0;

				String str[] = glyphNames;

				while (i2 < str.length) {

					// Each unmapped name takes the current smallest key minus one: with keys 3 and
					// 7 present the next name gets 2, the following 1. An empty map starts at -1;
					// once a name is placed, containsValue keeps the rest of the inner loop from
					// adding it again.
					if (!sMap.containsValue(element)) {

						int index = 0;

						if (!sMap.isEmpty()) {

							index = sMap.firstKey();
						}

						// unmapped glyphs get negative ids below the lowest key
						sMap.put(_Integer.valueOf(index - 1), element);
					}

					i2++;
				}

			}

			return sMap;
		}

		if (properties.get("").equals(IllegalFormatException_.A(""))) {

			while (iriter.hasNext()) {
				String element = (String) iriter.next();

				// Only names present among the table values get a code from getGlyphID; the loop
				// after this one numbers the rest.
				if (glyphCodeNames.containsValue((element).trim())) {

					sMap.put(_Integer.valueOf(getGlyphID(element.trim())), element);

				}

			}

			iriter = charStrings.keySet().iterator();

			while (iriter.hasNext()) {

				String element = (String) iriter.next();

				int i2 = 0;

				while (i2 < charStrings.size()) {

					if (!sMap.containsValue(element)) {

						int index = 0;

						if (!sMap.isEmpty()) {

							index = sMap.firstKey();
						}

						sMap.put(_Integer.valueOf(index - 1), element);
					}

					i2++;
				}

			}

			return sMap;
		}

		return null;
	}

	/**
	 * Only cleared in close.
	 */
	private Method[] cachedMethods;

}
