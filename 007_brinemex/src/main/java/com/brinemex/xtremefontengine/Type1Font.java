/*
 * Parses a Type 1 font, either a PFB file with its segment header or plain text, into three maps
 * of dictionary entries plus decrypted subroutines and charstrings, and answers metric, encoding,
 * outline and embedding queries from them. openFont stores the source and checks its first bytes;
 * readPFBData then fills fontInfo, topDict, privateDict, subrs and charStrings, and the getters
 * read those maps with casts that expect the types the parser stored. Character codes become glyph
 * names through builtinEncoding or the static standardEncoding table, chosen by whether one
 * topDict entry is an array. Outlines go to CharStringInterpreter with the decrypted data, while
 * getStreamforEmbedding re-reads and re-decrypts the source, keeps the requested charstrings,
 * re-encrypts them and returns the bytes; close empties this state.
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
 * Parses Type1 PFB fonts.
 */

class Type1Font
		extends Type1Handler
		implements IType1PFB {
	/**
	 * The reader given to openFont; getStreamforEmbedding reads it again from byte 0, and close
	 * closes it. readPFBData works on the reader passed to it, not on this field.
	 */
	private RandomAccessReader source;
	private FontType fontType = null;
	int pfbFlag;

	/**
	 * Entries from the clear-text part of the font. Values are String, Double, Integer or Boolean
	 * depending on the branch in readPFBData that stored them, and the getters cast to that type,
	 * so a branch that changes a value's type must change its getter too.
	 */
	HashMap<String, Object> fontInfo = new HashMap<String, Object>();
	/**
	 * Top-level entries: the entry holding either the builtinEncoding array or an encoding string,
	 * the fontMatrix and fontBBox arrays and a few numbers. The runtime class of the encoding
	 * entry picks the code-to-name mode in getGlyphName, getGlyphID, getSupportedEncodings and
	 * getGlyphIDNameMap.
	 */
	HashMap<String, Object> topDict = new HashMap<String, Object>();
	/**
	 * Entries decrypted from the eexec section; most values are Double[], Double, Integer or
	 * Boolean, but an entry taken by the catch-all branch is a String. The whole map is handed to
	 * CharStringInterpreter in getTwoArrLists.
	 */
	HashMap<String, Object> privateDict = new HashMap<String, Object>();
	/**
	 * Glyph name to charstring bytes after the charstring-key decryption; the leading bytes of
	 * each charstring are kept, nothing is stripped here. Its key set is what the font reports as
	 * available glyphs.
	 */
	Map<String, byte[]> charStrings = new HashMap<String, byte[]>();
	/**
	 * embedLength1 and embedLength2 are set by getStreamforEmbedding as the sizes of the clear and
	 * encrypted parts of the program it returns; they stay 0 until that method has run.
	 */
	long embedLength1, embedLength2, unusedLength;

	/**
	 * Filled from charStrings when XtremeFontEngine.isValid() returns true at the end of the
	 * charstrings; subsetGlyphNames holds the later half of that list and switches
	 * getOutlineForGlyphName to a substitute outline for those names.
	 */
	List<String> allGlyphNames = new ArrayList<String>();
	ArrayList<String> subsetGlyphNames = new ArrayList<String>();
	/**
	 * subrs holds each subroutine decrypted, for the interpreter; subrsPlain holds the same
	 * entries as read, still under the charstring encryption, so getStreamforEmbedding can write
	 * them back without re-encrypting. Both are filled together at the same index.
	 */
	ArrayList<byte[]> subrs = new ArrayList<byte[]>();
	ArrayList<byte[]> subrsPlain = new ArrayList<byte[]>();

	/**
	 * Code 0 to 255 to glyph name when the font declares its own encoding; codes the font does not
	 * assign stay null.
	 */
	String[] builtinEncoding = new String[256];

	/**
	 * Second whitespace token of the header line that carries one of the two font-type markers.
	 */
	String title;
	/**
	 * Six numbers filled from the font's matrix line; the same array object is stored in topDict,
	 * and element 3 is the vertical scale that getUnits_per_em inverts.
	 */
	Double[] fontMatrix = new Double[6];
	/**
	 * unitsPerEm is computed once by getUnits_per_em; unitsCached marks it as set and is not reset
	 * by close.
	 */
	private int unitsPerEm;
	private boolean unitsCached;
	/**
	 * Four numbers filled from the bounding box line in the order they appear; getDescent reads
	 * index 1 and getAscent index 3.
	 */
	Double[] fontBBox = new Double[4];

	private Method[] cachedMethods;

	/**
	 * Standard-encoding table from character code, as text, to glyph name. Keys of non-negative
	 * codes are octal digits and keys of negative codes are plain decimal, so code 65 is looked up
	 * as "101" and code -3 as "-3". A Hashtable has no defined iteration order, and getGlyphID
	 * returns the first matching value it meets.
	 */
	private static Hashtable<String, String> standardEncoding = new Hashtable<String, String>();

	static {
		// Filled once when the class loads; the values come from two string helpers and are not
		// changed afterwards. A later put under a key already present replaces its value.
		standardEncoding.put(String.valueOf(101), "");
		standardEncoding.put(String.valueOf(341), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-1), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-2), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-3), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-4), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-5), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-6), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(102), "");
		standardEncoding.put(String.valueOf(103), "");
		standardEncoding.put(String.valueOf(-7), _Arrays.G(""));
		standardEncoding.put(String.valueOf(104), "");
		standardEncoding.put(String.valueOf(105), "");
		standardEncoding.put(String.valueOf(-8), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-9), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-10), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-11), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-12), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-13), _Arrays.G(""));
		standardEncoding.put(String.valueOf(106), "");
		standardEncoding.put(String.valueOf(107), "");
		standardEncoding.put(String.valueOf(110), "");
		standardEncoding.put(String.valueOf(111), "");
		standardEncoding.put(String.valueOf(-14), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-15), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-16), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-17), _Arrays.G(""));
		standardEncoding.put(String.valueOf(112), "");
		standardEncoding.put(String.valueOf(113), "");
		standardEncoding.put(String.valueOf(114), "");
		standardEncoding.put(String.valueOf(350), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(115), "");
		standardEncoding.put(String.valueOf(116), "");
		standardEncoding.put(String.valueOf(-18), _Arrays.G(""));
		standardEncoding.put(String.valueOf(117), "");
		standardEncoding.put(String.valueOf(35), "");
		standardEncoding.put(String.valueOf(-19), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-20), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-21), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-22), _Arrays.G(""));
		standardEncoding.put(String.valueOf(351), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-23), _Arrays.G(""));
		standardEncoding.put(String.valueOf(120), "");
		standardEncoding.put(String.valueOf(121), "");
		standardEncoding.put(String.valueOf(122), "");
		standardEncoding.put(String.valueOf(123), "");
		standardEncoding.put(String.valueOf(-24), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(124), "");
		standardEncoding.put(String.valueOf(-25), _Arrays.G(""));
		standardEncoding.put(String.valueOf(125), "");
		standardEncoding.put(String.valueOf(-26), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-27), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-28), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-29), _Arrays.G(""));
		standardEncoding.put(String.valueOf(126), "");
		standardEncoding.put(String.valueOf(127), "");
		standardEncoding.put(String.valueOf(130), "");
		standardEncoding.put(String.valueOf(131), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-30), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-31), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(132), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-32), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(141), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-33), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-34), _Arrays.G(""));
		standardEncoding.put(String.valueOf(302), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-35), _Arrays.G(""));
		standardEncoding.put(String.valueOf(361), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-36), _Arrays.G(""));
		standardEncoding.put(String.valueOf(46), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-37), _Arrays.G(""));
		standardEncoding.put(String.valueOf(136), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(176), _Arrays.G(""));
		standardEncoding.put(String.valueOf(52), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(100), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-38), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(142), "");
		standardEncoding.put(String.valueOf(134), _Arrays.G(""));
		standardEncoding.put(String.valueOf(174), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(173), _Arrays.G(""));
		standardEncoding.put(String.valueOf(175), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(133), _Arrays.G(""));
		standardEncoding.put(String.valueOf(135), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(306), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-39), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(267), _Arrays.G(""));
		standardEncoding.put(String.valueOf(143), "");
		standardEncoding.put(String.valueOf(317), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-40), _Arrays.G(""));
		standardEncoding.put(String.valueOf(313), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(242), _Arrays.G(""));
		standardEncoding.put(String.valueOf(303), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(72), _Arrays.G(""));
		standardEncoding.put(String.valueOf(54), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-41), _Arrays.G(""));
		standardEncoding.put(String.valueOf(250), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(144), "");
		standardEncoding.put(String.valueOf(262), _Arrays.G(""));
		standardEncoding.put(String.valueOf(263), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-42), _Arrays.G(""));
		standardEncoding.put(String.valueOf(310), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-43), _Arrays.G(""));
		standardEncoding.put(String.valueOf(44), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(307), _Arrays.G(""));
		standardEncoding.put(String.valueOf(365), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(145), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-44), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-45), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-46), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-47), _Arrays.G(""));
		standardEncoding.put(String.valueOf(70), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(274), _Arrays.G(""));
		standardEncoding.put(String.valueOf(320), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(261), _Arrays.G(""));
		standardEncoding.put(String.valueOf(75), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-48), _Arrays.G(""));
		standardEncoding.put(String.valueOf(41), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(241), _Arrays.G(""));
		standardEncoding.put(String.valueOf(146), "");
		standardEncoding.put(String.valueOf(256), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(65), _Arrays.G(""));
		standardEncoding.put(String.valueOf(257), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(246), _Arrays.G(""));
		standardEncoding.put(String.valueOf(64), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(244), _Arrays.G(""));
		standardEncoding.put(String.valueOf(147), "");
		standardEncoding.put(String.valueOf(373), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(301), _Arrays.G(""));
		standardEncoding.put(String.valueOf(76), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(253), _Arrays.G(""));
		standardEncoding.put(String.valueOf(273), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(254), _Arrays.G(""));
		standardEncoding.put(String.valueOf(255), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(150), "");
		standardEncoding.put(String.valueOf(315), _Arrays.G(""));
		standardEncoding.put(String.valueOf(55), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(151), "");
		standardEncoding.put(String.valueOf(-49), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-50), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-51), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-52), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(152), "");
		standardEncoding.put(String.valueOf(153), "");
		standardEncoding.put(String.valueOf(154), "");
		standardEncoding.put(String.valueOf(74), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-53), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(370), _Arrays.G(""));
		standardEncoding.put(String.valueOf(155), "");
		standardEncoding.put(String.valueOf(305), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-54), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-55), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-56), _Arrays.G(""));
		standardEncoding.put(String.valueOf(156), "");
		standardEncoding.put(String.valueOf(71), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-57), _Arrays.G(""));
		standardEncoding.put(String.valueOf(43), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(157), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-58), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-59), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-60), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(372), _Arrays.G(""));
		standardEncoding.put(String.valueOf(316), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-61), _Arrays.G(""));
		standardEncoding.put(String.valueOf(61), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-62), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-63), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-64), _Arrays.G(""));
		standardEncoding.put(String.valueOf(343), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(353), _Arrays.G(""));
		standardEncoding.put(String.valueOf(371), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-65), _Arrays.G(""));
		standardEncoding.put(String.valueOf(160), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(266), _Arrays.G(""));
		standardEncoding.put(String.valueOf(50), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(51), _Arrays.G(""));
		standardEncoding.put(String.valueOf(45), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(56), _Arrays.G(""));
		standardEncoding.put(String.valueOf(264), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(275), _Arrays.G(""));
		standardEncoding.put(String.valueOf(53), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-66), _Arrays.G(""));
		standardEncoding.put(String.valueOf(161), "");
		standardEncoding.put(String.valueOf(77), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(277), _Arrays.G(""));
		standardEncoding.put(String.valueOf(42), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(271), _Arrays.G(""));
		standardEncoding.put(String.valueOf(252), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(272), _Arrays.G(""));
		standardEncoding.put(String.valueOf(140), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(47), _Arrays.G(""));
		standardEncoding.put(String.valueOf(270), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(251), _Arrays.G(""));
		standardEncoding.put(String.valueOf(162), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-67), _Arrays.G(""));
		standardEncoding.put(String.valueOf(312), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(163), "");
		standardEncoding.put(String.valueOf(-68), _Arrays.G(""));
		standardEncoding.put(String.valueOf(247), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(73), _Arrays.G(""));
		standardEncoding.put(String.valueOf(67), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(66), _Arrays.G(""));
		standardEncoding.put(String.valueOf(57), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(40), _Arrays.G(""));
		standardEncoding.put(String.valueOf(243), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(164), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-69), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(63), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-70), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-71), _Arrays.G(""));
		standardEncoding.put(String.valueOf(304), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-72), _Arrays.G(""));
		standardEncoding.put(String.valueOf(62), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-73), _Arrays.G(""));
		standardEncoding.put(String.valueOf(165), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-74), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-75), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-76), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-77), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(137), _Arrays.G(""));
		standardEncoding.put(String.valueOf(166), "");
		standardEncoding.put(String.valueOf(167), "");
		standardEncoding.put(String.valueOf(170), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(171), "");
		standardEncoding.put(String.valueOf(-78), _Arrays.G(""));
		standardEncoding.put(String.valueOf(-79), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(245), _Arrays.G(""));
		standardEncoding.put(String.valueOf(172), FormatterClosedException_.G(""));
		standardEncoding.put(String.valueOf(-80), _Arrays.G(""));
		standardEncoding.put(String.valueOf(60), FormatterClosedException_.G(""));
	}

	/**
	 * Constructs a Type1Font object.
	 */
	Type1Font() {
		// Only initialises the superclass; nothing is read until openFont and readPFBData run, in
		// that order.
		super();
	}

	/**
	 * Stores the given source and checks whether it holds a Type1 font.<BR>
	 * @param source the font data.<BR>
	 * @return true if the source starts with a PFB segment header or a Type1 header line.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 */
	boolean openFont(RandomAccessReader source, boolean raw, boolean cached, boolean checked, String name,
			String path, String options) throws IOException {
		// The source is kept for getStreamforEmbedding and close, and is rewound before the checks
		// so earlier reads do not matter.
		this.source = source;
		this.source.seek(0);
		int ch1 = this.source.read();
		int ch2 = this.source.read();
		// Bytes 128 and 1 are the PFB segment marker followed by the ASCII segment type, which is
		// enough to accept the source without reading further.
		if (ch1 == 128 && ch2 == 1) {
			return true;
		}
		// Without a PFB header the source is rewound and its first text line must contain one of
		// two markers; a first line with neither gives false.
		this.source.seek(0);
		String line = this.source.readLine();
		if (line.indexOf(FormatterClosedException_.G("")) == -1 && line.indexOf(_Arrays.G("")) == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the height to be used for a character strings with this font.<BR>
	 * @return the height to be used for a line of text (in font's units).<BR>
	 */
	public int getAscent() {
		// Truncates element 3 of the stored four-number array toward zero, so a box of -168 -218
		// 1000 898.5 gives 898; an array of any other length gives 0.
		Double[] fontBBoxValues = ((Double[]) topDict.get(""));
		if (fontBBoxValues.length == 4) {
			return fontBBoxValues[3].intValue();
		}
		return 0;
	}

	/**
	 * Returns the value of BlueFuzz.<BR>
	 * @return the value of BlueFuzz if it exists, and null otherwise.<BR>
	 */
	public Integer getBlueFuzz() {
		Object value;
		// Returns the stored value only when present; the cast expects the parser to have stored
		// an Integer.
		if ((value = this.topDict.get(_Arrays.G(""))) != null) {
			return (Integer) value;
		}
		return null;
	}

	/**
	 * Returns the value of BlueShift.<BR>
	 * @return the value of BlueShift if it exists, and null otherwise.<BR>
	 */
	public Double getBlueShift() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double) value;
		}
		return null;
	}

	/**
	 * Returns the value of BlueScale.<BR>
	 * @return the value of BlueScale if it exists, and null otherwise.<BR>
	 */
	public Double getBlueScale() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double) value;
		}
		return null;
	}

	/**
	 * Returns the value of BlueValues.<BR>
	 * @return the value of BlueValues if it exists, and null otherwise.<BR>
	 */
	public Double[] getBlueValues() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the bounding box of this font.<BR>
	 * @return the bounding box of this font.<BR>
	 */
	public int[] getBBox() {
		// Copies the stored box into an int array of the same length, truncating toward zero, so
		// -168.7 becomes -168 and 898.9 becomes 898.
		Double[] fontBBoxValues = ((Double[]) topDict.get(""));
		int[] fontBBox = new int[fontBBoxValues.length];
		for (int i = 0; i < fontBBoxValues.length; i++) {
			fontBBox[i] = fontBBoxValues[i].intValue();
		}
		return fontBBox;
	}

	/**
	 * Returns the descent of the font.<BR>
	 * @return the descent.<BR>
	 */
	public int getDescent() {
		// Same rule as getAscent but on element 1, so the box -168 -218 1000 898 gives -218.
		Double[] fontBBoxValues = ((Double[]) topDict.get(""));
		if (fontBBoxValues.length == 4) {
			return fontBBoxValues[1].intValue();
		}
		return 0;
	}

	/**
	 * Returns the value of FamilyBlues.<BR>
	 * @return the value of FamilyBlues if it exists, and null otherwise.<BR>
	 */
	public Double[] getFamilyBlues() {
		Object value;
		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the value of FamilyOtherBlues.<BR>
	 * @return the value of FamilyOtherBlues if it exists, and null otherwise.<BR>
	 */
	public Double[] getFamilyOtherBlues() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the value of FontMatrix.<BR>
	 * @return the value of FontMatrix if FontMatrix exists, and null otherwise.<BR>
	 */
	public Double[] getFontMatrix() {
		Object value;
		// Returns the array object the parser filled, not a copy, so changing its elements changes
		// fontMatrix itself and the input of getUnits_per_em if that has not yet cached its value.
		if ((value = this.topDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the font-name.<BR>
	 * @return the font-name.<BR>
	 */
	public String getFontName() {
		// The cast also succeeds for an absent key, giving null.
		return (String) fontInfo.get("");
	}

	/**
	 * Returns the weight of the font.<BR>
	 * @return the weight if it exists, and null otherwise.<BR>
	 */
	public String getWeight() {
		Object value;
		if ((value = this.fontInfo.get(FormatterClosedException_.G(""))) != null) {
			return (String) value;
		}
		return null;
	}

	/**
	 * Returns the italic angle of the font.<BR>
	 * @return the italic angle if it exists, and 0 otherwise.<BR>
	 */
	public Double getItalicAngle() {
		Object value;
		// A missing angle gives 0.0 rather than null, which lets getOutlineForGlyphName compare it
		// with 0.0 after unboxing.
		if ((value = this.fontInfo.get("")) != null) {
			return (Double) value;
		}
		return new Double(0.0);
	}

	/**
	 * Returns the value of ForceBold.<BR>
	 * @return the value of ForceBold if it exists, and null otherwise.<BR>
	 */
	public Boolean getForceBold() {
		Object value;
		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Boolean) value;
		}
		return null;
	}

	/**
	 * Returns the value of isFixedPitch.<BR>
	 * @return the value of isFixedPitch if it exists, and false otherwise.<BR>
	 */
	public Boolean getFixedPitch() {
		Object value;
		// Absent gives Boolean false, not null, unlike most getters here.
		if ((value = this.fontInfo.get(FormatterClosedException_.G(""))) != null) {
			return (Boolean) value;
		}
		return false;
	}

	/**
	 * Returns the value of FontType.<BR>
	 * @return the value of FontType if it exists, and null otherwise.<BR>
	 */
	public Integer getFontTypeForPFB() {
		Object value;
		if ((value = this.fontInfo.get(FormatterClosedException_.G(""))) != null) {
			return (Integer) value;
		}
		return null;
	}

	/**
	 * Returns the value of LanguageGroup.<BR>
	 * @return the value of LanguageGroup if it exists, and null otherwise.<BR>
	 */
	public Integer getLanguageGroup() {
		Object value;
		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Integer) value;
		}
		return null;
	}

	/**
	 * Returns the value of lenIV.<BR>
	 * @return the value of lenIV if it exists, and null otherwise.<BR>
	 */
	public Integer getLenIV() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Integer) value;
		}
		return null;
	}

	/**
	 * Returns the value of MinFeature.<BR>
	 * @return the value of MinFeature if it exists, and null otherwise.<BR>
	 */
	public Double[] getMinFeature() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the font notice.<BR>
	 * @return the font notice.<BR>
	 */
	public String getNotice() {
		Object value;
		if ((value = this.fontInfo.get(_Arrays.G(""))) != null) {
			return (String) value;
		}
		return null;
	}

	/**
	 * Returns the count of glyphs in the font.<BR>
	 * @return the number of glyphs in the font.<BR>
	 */
	public int getNumberOfGlyphs() {
		// Counts charstrings, so it is 0 before readPFBData and after close.
		return this.charStrings.size();
	}

	/**
	 * Returns the charstrings of the font, keyed by glyph name.<BR>
	 * @return the charstrings dictionary.<BR>
	 */
	public Map<String, byte[]> getCharStringsDict() {
		// Returns the live map, so changes made by a caller are seen by outlines, glyph lookups
		// and embedding.
		return this.charStrings;
	}

	/**
	 * Returns the value of OtherBlues.<BR>
	 * @return the value of OtherBlues if it exists, and null otherwise.<BR>
	 */
	public Double[] getOtherBlues() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the value of PaintType.<BR>
	 * @return the value of PaintType if it exists, and null otherwise.<BR>
	 */
	public Integer getPaintType() {
		Object value;
		if ((value = this.fontInfo.get("")) != null) {
			return (Integer) value;
		}
		return null;
	}

	/**
	 * Returns the password.<BR>
	 * @return the password if it exists, and null otherwise.<BR>
	 */
	public Integer getPassword() {
		Object value;
		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Integer) value;
		}
		return null;
	}

	/**
	 * Returns the value of RndStemUp.<BR>
	 * @return the value of RndStemUp if it exists, and null otherwise.<BR>
	 */
	public Boolean getRndStemUp() {
		Object value;
		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Boolean) value;
		}
		return null;
	}

	/**
	 * Returns the value of StdHW.<BR>
	 * @return the value of StdHW if it exists, and null otherwise.<BR>
	 */
	public Double[] getStdHW() {
		Object value;
		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the value of StdVW.<BR>
	 * @return the value of StdVW if it exists, and null otherwise.<BR>
	 */
	public Double[] getStdVW() {
		Object value;
		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the value of StemSnapH.<BR>
	 * @return the value of StemSnapH if it exists, and null otherwise.<BR>
	 */
	public Double[] getStemSnapH() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the value of StemSnapV.<BR>
	 * @return the value of StemSnapV if it exists, and null otherwise.<BR>
	 */
	public Double[] getStemSnapV() {
		Object value;
		if ((value = this.privateDict.get(FormatterClosedException_.G(""))) != null) {
			return (Double[]) value;
		}
		return null;
	}

	/**
	 * Returns the value of StrokeWidth.<BR>
	 * @return the value of StrokeWidth if it exists, and null otherwise.<BR>
	 */
	public Double getStrokeWidth() {
		Object value;
		if ((value = this.topDict.get(_Arrays.G(""))) != null) {
			return (Double) value;
		}
		return null;
	}

	/**
	 * Returns the unique ID.<BR>
	 * @return the unique ID.<BR>
	 */
	public Integer getUniqueID() {
		Object value;
		// The top dictionary is tried first; only when it has no value is the private dictionary
		// used, so a value present in both comes from the top dictionary.
		if ((value = this.topDict.get(FormatterClosedException_.G(""))) != null) {
			return (Integer) value;
		}

		if ((value = this.privateDict.get(_Arrays.G(""))) != null) {
			return (Integer) value;
		}
		return null;
	}

	/**
	 * Returns the value of UnderlinePosition.<BR>
	 * @return the value of UnderlinePosition if it exists, and null otherwise.<BR>
	 */
	public Double getUnderlinePosition() {
		Object value;
		if ((value = this.fontInfo.get(FormatterClosedException_.G(""))) != null) {
			return (Double) value;
		}
		return null;
	}

	/**
	 * Returns the value of UnderlineThickness.<BR>
	 * @return the value of UnderlineThickness if it exists, and null otherwise.<BR>
	 */
	public Double getUnderlineThickness() {
		Object value;
		if ((value = this.fontInfo.get(FormatterClosedException_.G(""))) != null) {
			return (Double) value;
		}
		return null;
	}

	/**
	 * Returns the value of version.<BR>
	 * @return the value of version if it exists, and null otherwise.<BR>
	 */
	public String getVersion() {
		Object value;
		if ((value = this.fontInfo.get(_Arrays.G(""))) != null) {
			return (String) value;
		}
		return null;
	}

	/**
	 * Returns the length of the first part of the embedding stream.<BR>
	 * @return the length of the first part.<BR>
	 */
	public long getEmbedStreamLength1() {
		// Stays 0 until getStreamforEmbedding has built a program.
		return embedLength1;
	}

	/**
	 * Returns the length of the second part of the embedding stream.<BR>
	 * @return the length of the second part.<BR>
	 */
	public long getEmbedStreamLength2() {
		return embedLength2;
	}

	/**
	 * Returns the length of the third part of the embedding stream.<BR>
	 * @return the length of the third part.<BR>
	 */
	public long getEmbedStreamLength3() {
		return 531;
	}

	/**
	 * Returns the decrypted subroutines.<BR>
	 * @return the list of subroutines.<BR>
	 */
	ArrayList<byte[]> getSubrs() {
		// The live list; the interpreter reads it through getTwoArrLists.
		return subrs;
	}

	/**
	 * Replaces the decrypted subroutines.<BR>
	 * @param subrs the new list of subroutines.<BR>
	 */
	void setSubrs(ArrayList<byte[]> subrs) {
		// Replaces the list used for outlines; subrsPlain is left as it is, so
		// getStreamforEmbedding still writes the subroutines read from the file.
		this.subrs = subrs;
	}

	/**
	 * Checks whether a glyph exists for the given character code.<BR>
	 * @param charCode the character code.<BR>
	 * @param encoding the encoding type.<BR>
	 * @return true if the font has a charstring for the mapped glyph name.<BR>
	 * @throws XFEException if the glyph name cannot be read.<BR>
	 */
	public boolean isGlyphAvailable(int charCode, EncodingType encoding) throws XFEException {
		String glyphName;
		try {
			// The code goes through getGlyphName: in builtin mode a code outside 0 to 255 throws
			// ArrayIndexOutOfBoundsException, and in standard mode an unknown code or missing
			// charstring raises XFEException, which passes through since only IOException is
			// wrapped here.
			glyphName = getGlyphName(charCode);
		} catch (IOException ex) {
			throw new XFEException(_Arrays.G(""));
		}
		// A null name, which getGlyphName returns when no encoding mode applies, matches none of
		// the keys the parser stored, so the answer is false.
		if (this.charStrings.containsKey(glyphName)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the glyph-ID for a given glyph name.<BR>
	 * @param glyphName the glyph name whose glyph-ID has to be found.<BR>
	 * @return the glyph-ID, or -1 if none is found.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 */
	public int getGlyphID(String glyphName) throws IOException {
		// In builtin mode the first index holding the name wins, so a glyph assigned to codes 65
		// and 97 gives 65.
		if (this.topDict.get("").getClass().isArray()) {
			for (int index = 0; index < this.builtinEncoding.length; index++) {
				if (glyphName.equals(this.builtinEncoding[index])) {
					return index;
				}
			}
		} else if (this.topDict.get("").equals(_Arrays.G(""))) {
			// In standard mode a name without a charstring gives -1 before the table is searched.
			if (this.charStrings.containsKey(glyphName) == false) {
				return -1;
			}
			Iterator<Map.Entry<String, String>> it = standardEncoding.entrySet().iterator();
			Map.Entry<String, String> pairs;
			while (it.hasNext() == true) {
				pairs = it.next();
				// Values are compared trimmed, and the key of the first match in the table's
				// iteration order is decoded: a negative key as decimal, any other as octal, so
				// "101" gives 65.
				if (pairs.getValue().toString().trim().equals(glyphName)) {
					String code = pairs.getKey().toString().trim();
					if (Integer.parseInt(code.trim()) < 0) {
						return Integer.parseInt(code.trim());
					}
					// non-negative codes are stored in octal
					return Integer.parseInt(code.trim(), 8);
				}
			}
		}
		// Also reached when no encoding mode applies or the name is not found.
		return -1;
	}

	/**
	 * Reads the font dictionaries, the subroutines and the charstrings from the given source.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @param raf the font data.<BR>
	 */
	public void readPFBData(RandomAccessReader raf) throws IOException {
		// headerLength becomes 6 for a PFB source, covering the marker byte, the type byte and a
		// four-byte length; the decryption below starts at this offset into the encrypted bytes.
		int headerLength = 0;
		String text;
		raf.seek(0);
		if (raf.read() == 128 && raf.read() == 1) {
			headerLength = 6;
		}
		// Lines are read from byte 0, so a PFB header stays in front of the first line's text;
		// parsing goes on until a line starts with a fixed end marker.
		raf.seek(0);
		String line = raf.readLine();
		// Reaching the end of input makes readLine return null and the next String call throw
		// NullPointerException; the catch around the loop ends parsing there, keeping what the
		// maps hold so far. Other exceptions, such as NumberFormatException from a bad number,
		// leave the method.
		try {
			while (!line.startsWith(FormatterClosedException_.G(""))) {
				// A line holding either font-type marker is the header line and goes to the title
				// branch at the end; any other line is matched by its prefix against the known
				// keys.
				if (!_String.contains(line, _Arrays.G("")) && !_String.contains(line, FormatterClosedException_.G(""))) {
					if (line.startsWith(_Arrays.G("")) && line.endsWith(FormatterClosedException_.G(""))) {
						// Keeps joining the next line, with a separator, until the text ends with
						// the closing marker, so a value split over lines is parsed as one.
						while (!line.endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						// The fixed offset drops the key text in front of the value; the two
						// checks then remove a 13-character or a 4-character closing suffix, and
						// since the second check looks at the shortened text both can apply.
						text = line.substring(9);
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						this.fontInfo.put(_Arrays.G(""), text);
					} else if (line.startsWith(FormatterClosedException_.G(""))) {
						while (!line.endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						text = line.substring(8);
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						this.fontInfo.put(_Arrays.G(""), text);
					} else if (line.startsWith(FormatterClosedException_.G(""))) {
						while (!line.endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						text = line.substring(11);
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						new StringTokenizer(_Arrays.G(""));
						this.fontInfo.put(FormatterClosedException_.G(""), text);
					} else if (line.startsWith(_Arrays.G(""))) {
						while (!line.endsWith(FormatterClosedException_.G(""))) {
							line = line + _Arrays.G("");
							line = line + raf.readLine();
						}
						text = line.substring(10);
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						this.fontInfo.put(FormatterClosedException_.G(""), text);
					} else if (line.startsWith(_Arrays.G(""))) {
						while (!line.endsWith(FormatterClosedException_.G(""))) {
							line = line + _Arrays.G("");
							line = line + raf.readLine();
						}
						text = line.substring(12);
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						this.fontInfo.put(FormatterClosedException_.G(""), text);
					} else if (line.startsWith(_Arrays.G(""))) {
						while (!line.endsWith(FormatterClosedException_.G(""))) {
							line = line + _Arrays.G("");
							line = line + raf.readLine();
						}
						text = line.substring(8);
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						this.fontInfo.put(FormatterClosedException_.G(""), text);
					} else if (line.startsWith(_Arrays.G(""))) {
						while (!line.endsWith(FormatterClosedException_.G(""))) {
							line = line + _Arrays.G("");
							line = line + raf.readLine();
						}
						text = line.substring(14);
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						// The text is parsed as a boolean, so anything but true in any letter case
						// gives false.
						Boolean flag = _Boolean.parseBoolean(text);
						this.fontInfo.put(FormatterClosedException_.G(""), flag);
					} else if (line.startsWith(_Arrays.G(""))) {
						while (!line.endsWith(FormatterClosedException_.G(""))) {
							line = line + _Arrays.G("");
							line = line + raf.readLine();
						}
						text = line.substring(13);
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						// parseDouble accepts surrounding whitespace; any other stray character
						// throws NumberFormatException out of this method.
						Double number = _Double.valueOf(Double.parseDouble(text));
						this.fontInfo.put("", number);
					} else if (line.startsWith(FormatterClosedException_.G(""))) {
						while (!line.endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						text = line.substring(19);
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						Double number = _Double.valueOf(Double.parseDouble(text));
						this.fontInfo.put(_Arrays.G(""), number);
					} else if (line.startsWith(FormatterClosedException_.G(""))) {
						while (!line.endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						text = line.substring(20);
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						Double number = _Double.valueOf(Double.parseDouble(text));
						this.fontInfo.put(_Arrays.G(""), number);
					} else if (line.startsWith(FormatterClosedException_.G(""))) {
						// This key tolerates trailing spaces: the end test and the value are
						// trimmed, and the 4-character suffix case also drops one character at the
						// front.
						while (!line.trim().endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						text = line.substring(10).trim();
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(1, text.length() - 4);
						}
						this.fontInfo.put("", text);
					} else if (line.startsWith(_Arrays.G(""))) {
						// When the line contains the marker the font carries its own encoding,
						// read one entry per line until a line ends with one marker or starts with
						// another; otherwise the encoding is a name kept as text.
						if (_String.contains(line, FormatterClosedException_.G(""))) {
							// builtin encoding: one entry per line
							while (!line.endsWith(_Arrays.G("")) && !line.startsWith(FormatterClosedException_.G(""))) {
								StringTokenizer stk;
								// An entry line needs at least three tokens: the first is skipped,
								// the second is the code and the third the glyph name.
								if (line.startsWith(_Arrays.G(""))
										&& line.endsWith(FormatterClosedException_.G(""))
										&& (stk = new StringTokenizer(line, _Arrays.G(""))).countTokens() >= 3) {
									stk.nextToken();
									String code = stk.nextToken();
									int hash = code.indexOf('#');
									int index;
									if (hash == -1) {
										index = Integer.parseInt(code.trim());
									} else {
										// radix#digits
										String radix = code.substring(0, hash);
										// The part before '#' is the radix and the part after it
										// the digits, so 8#101 gives 65 and 16#41 gives 65 as
										// well.
										index = Integer.parseInt(code.substring(hash + 1, code.length()).trim(),
												Integer.parseInt(radix.trim()));
									}
									String glyphName = stk.nextToken();
									// Codes outside 0 to 255 are dropped, and a later line for the
									// same code overwrites the earlier name.
									if (index >= 0 && index < builtinEncoding.length) {
										builtinEncoding[index] = glyphName;
									}
								}
								// Lines here are not trimmed, so the prefix tests expect entries
								// to start at the very beginning of the line.
								line = raf.readLine();
							}
							// Storing the array makes the encoding entry array-typed, which
							// switches the lookup methods to builtinEncoding.
							this.topDict.put("", builtinEncoding);
						} else {
							while (!line.endsWith(FormatterClosedException_.G(""))) {
								line = line + _Arrays.G("");
								line = line + raf.readLine();
							}
							text = line.substring(10);
							if (text.endsWith(FormatterClosedException_.G(""))) {
								text = text.substring(0, text.length() - 13);
							}
							if (text.endsWith(_Arrays.G(""))) {
								text = text.substring(0, text.length() - 4);
							}
							// A string here selects standard-encoding lookups only if it equals
							// the fixed string the lookup methods compare with; any other string
							// leaves them with no mode.
							this.topDict.put("", text);
						}
					} else if (line.startsWith(FormatterClosedException_.G(""))) {
						while (!line.endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						text = line.substring(11);
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						// Trimmed before parsing, since parseInt rejects spaces.
						Integer number = _Integer.valueOf(Integer.parseInt(text.trim()));
						this.fontInfo.put("", number);
					} else if (line.startsWith(_Arrays.G(""))) {
						while (!line.endsWith(FormatterClosedException_.G(""))) {
							line = line + _Arrays.G("");
							line = line + raf.readLine();
						}
						text = line.substring(10);
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						Integer number = _Integer.valueOf(Integer.parseInt(text.trim()));
						this.fontInfo.put(FormatterClosedException_.G(""), number);
					} else if (line.startsWith(_Arrays.G(""))) {
						String textValues = "";
						int ind = 0;
						// Takes the text between the first '[' and the first ']', or between
						// braces when there is no '['; with neither, the text is empty and the
						// tokenizer below runs out.
						ind = line.indexOf('[');
						if (ind != -1) {
							ind = line.indexOf(']');
							textValues = line.substring(line.indexOf('[') + 1, ind);
						} else if ((ind = line.indexOf('{')) != -1) {
							ind = line.indexOf('}');
							textValues = line.substring(line.indexOf('{') + 1, ind);
						}
						StringTokenizer stk = new StringTokenizer(textValues);
						// Exactly six numbers are read; fewer throw NoSuchElementException and
						// extra ones are ignored. A matrix of 0.001 0 0 0.001 0 0 leaves 0.001 in
						// element 3, which getUnits_per_em turns into 1000.
						for (int i = 0; i < 6; i++) {
							this.fontMatrix[i] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
						}
						this.topDict.put(FormatterClosedException_.G(""), this.fontMatrix);
					} else if (line.startsWith(_Arrays.G(""))) {
						String textValues = "";
						int ind = 0;
						ind = line.indexOf('[');
						if (ind != -1) {
							ind = line.indexOf(']');
							textValues = line.substring(line.indexOf('[') + 1, ind);
						} else if ((ind = line.indexOf('{')) != -1) {
							ind = line.indexOf('}');
							textValues = line.substring(line.indexOf('{') + 1, ind);
						}
						StringTokenizer stk = new StringTokenizer(textValues);
						// Exactly four numbers are read into fontBBox, in the order they appear;
						// fewer throw NoSuchElementException.
						for (int i = 0; i < 4; i++) {
							this.fontBBox[i] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
						}
						this.topDict.put("", this.fontBBox);
					} else if (line.startsWith(FormatterClosedException_.G(""))) {
						// Joins at most one further line here, and when neither suffix test
						// matches no value is stored.
						if (!line.endsWith(_Arrays.G(""))) {
							line = line + FormatterClosedException_.G("");
							line = line + raf.readLine();
						}
						text = line.substring(10);
						if (text.endsWith(_Arrays.G(""))) {
							Integer number = _Integer.valueOf(Integer.parseInt(text.substring(0, text.length() - 13).trim()));
							this.topDict.put(FormatterClosedException_.G(""), number);
						} else if (text.endsWith(_Arrays.G(""))) {
							Integer number = _Integer.valueOf(Integer.parseInt(text.substring(0, text.length() - 4).trim()));
							this.topDict.put(FormatterClosedException_.G(""), number);
						}
					} else if (line.startsWith(_Arrays.G(""))) {
						if (!line.endsWith(FormatterClosedException_.G(""))) {
							// Here the next line replaces the current one instead of being
							// appended, so the value is taken from that line alone.
							line = raf.readLine();
						}
						text = line.substring(12);
						if (text.endsWith(_Arrays.G(""))) {
							text = text.substring(0, text.length() - 13);
						}
						if (text.endsWith(FormatterClosedException_.G(""))) {
							text = text.substring(0, text.length() - 4);
						}
						Double number = _Double.valueOf(Double.parseDouble(text));
						this.topDict.put(_Arrays.G(""), number);
					} else if (line.endsWith(FormatterClosedException_.G(""))) {
						// eexec-encrypted private part
						int r = 55665;
						// The seed 55665 with multiplier 52845 and increment 22719 form the eexec
						// cipher of the Type 1 format, and 4330 is the seed for each charstring
						// and subroutine; the same constants appear in getStreamforEmbedding.
						final int c1 = 52845;
						final int c2 = 22719;
						int charKey = 4330;
						int n = 1;
						// The encrypted section begins right after the line that ended with the
						// marker.
						long startarrposition = raf.getFilePointer();
						try {
							// Scans to the line that begins the trailing part; if input ends
							// first, the null line throws, n becomes 0 and the read position is
							// the end of the source.
							while (!line.startsWith(_Arrays.G(""))) {
								line = raf.readLine();
							}
						} catch (NullPointerException ex) {
							ex.getMessage();
							n = 0;
						}
						long endarraypos = 0;
						if (n != 0) {
							endarraypos = raf.getFilePointer() - (line.length() + 1) - 519;
						}
						endarraypos = raf.getFilePointer();
						byte encrypted[] = new byte[(int) (endarraypos - startarrposition)];
						raf.seek(startarrposition);
						raf.read(encrypted);
						int cipher[] = new int[encrypted.length];
						byte decrypted[] = new byte[encrypted.length];
						raf.seek(startarrposition);
						// read() returns each byte as 0 to 255, so cipher holds unsigned values
						// for the key arithmetic.
						for (int i = 0; i < (int) (endarraypos - startarrposition); i++) {
							cipher[i] = raf.read();
						}
						r = 55665;
						// Decryption XORs each byte with the high byte of r, since the shift binds
						// tighter than ^, and feeds the cipher byte into the next key, masked to
						// 16 bits; the first step uses 55665 >> 8 = 217. Starting at headerLength
						// leaves the first six decrypted bytes of a PFB source at zero.
						for (int i = headerLength; i < cipher.length; i++) {
							decrypted[i] = (byte) (cipher[i] ^ r >> 8);
							r = (cipher[i] + r) * c1 + c2 & 0xffff;
						}
						int redecrypted[] = new int[encrypted.length];
						r = 55665;
						for (int i = 0; i < decrypted.length; i++) {
							redecrypted[i] = (decrypted[i] ^ r >> 8) & 0xff;
							r = (redecrypted[i] + r) * c1 + c2 & 0xffff;
						}
						// ByteArrayInputStream supports mark and reset, which the subroutine and
						// charstring loops depend on.
						DataInputStream in = new DataInputStream(new ByteArrayInputStream(decrypted));
						String subrsline = gtReadLine(in);
						// Private entries are read line by line from the decrypted bytes until a
						// line ends with the closing marker; gtReadLine returning null at the end
						// throws and is caught by the outer handler.
						while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
							if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(10);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Integer number = _Integer.valueOf(Integer.parseInt(text.trim()));
								this.privateDict.put(FormatterClosedException_.G(""), number);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								// Unlike the matrix, these arrays take as many numbers as the
								// brackets hold, so [-15 0 500 515] gives four Doubles and []
								// gives an empty array.
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(11);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Double number = _Double.valueOf(Double.parseDouble(text));
								this.privateDict.put(FormatterClosedException_.G(""), number);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(11);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Double number = _Double.valueOf(Double.parseDouble(text));
								this.privateDict.put(FormatterClosedException_.G(""), number);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(10);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Integer number = _Integer.valueOf(Integer.parseInt(text.trim()));
								this.privateDict.put(FormatterClosedException_.G(""), number);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(11);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Boolean flag = _Boolean.parseBoolean(text);
								this.privateDict.put(FormatterClosedException_.G(""), flag);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(15);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Integer number = _Integer.valueOf(Integer.parseInt(text.trim()));
								this.privateDict.put(FormatterClosedException_.G(""), number);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(10);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Integer number = _Integer.valueOf(Integer.parseInt(text.trim()));
								this.privateDict.put(FormatterClosedException_.G(""), number);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(7);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Integer number = _Integer.valueOf(Integer.parseInt(text.trim()));
								this.privateDict.put(FormatterClosedException_.G(""), number);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								String textValues = "";
								int ind = 0;
								ind = subrsline.indexOf('[');
								if (ind != -1) {
									ind = subrsline.indexOf(']');
									textValues = subrsline.substring(subrsline.indexOf('[') + 1, ind);
								} else if ((ind = subrsline.indexOf('{')) != -1) {
									ind = subrsline.indexOf('}');
									textValues = subrsline.substring(subrsline.indexOf('{') + 1, ind);
								}
								StringTokenizer stk = new StringTokenizer(textValues);
								Double[] values = new Double[stk.countTokens()];
								for (int i1 = 0; i1 < values.length; i1++) {
									values[i1] = _Double.valueOf(Double.parseDouble(stk.nextToken()));
								}
								this.privateDict.put(FormatterClosedException_.G(""), values);
							} else if (subrsline.startsWith(_Arrays.G(""))) {
								while (!subrsline.endsWith(FormatterClosedException_.G(""))) {
									subrsline = subrsline + _Arrays.G("");
									subrsline = subrsline + raf.readLine();
								}
								text = subrsline.substring(11);
								if (text.endsWith(FormatterClosedException_.G(""))) {
									text = text.substring(0, text.length() - 13);
								}
								if (text.endsWith(_Arrays.G(""))) {
									text = text.substring(0, text.length() - 4);
								}
								Boolean flag = _Boolean.parseBoolean(text);
								this.privateDict.put(FormatterClosedException_.G(""), flag);
							} else if (subrsline.startsWith(_Arrays.G(""))
									&& subrsline.endsWith(FormatterClosedException_.G(""))) {
								// any other simple "/key value" entry
								StringTokenizer stk = new StringTokenizer(subrsline);
								// Lines with more than four tokens are ignored; otherwise the
								// first token without its first character becomes the key and the
								// second token is stored as a String.
								if (stk.countTokens() <= 4) {
									String key = stk.nextElement().toString().substring(1);
									String value = stk.nextElement().toString();
									this.privateDict.put(key, value);
								}
							} else if (subrsline.startsWith(_Arrays.G(""))
									&& subrsline.trim().endsWith(FormatterClosedException_.G(""))) {
								// subroutines: "dup <index> <length> RD <bytes> NP"
								while (true) {
									// Each pass first tests, after any spaces, for a two-character
									// end of the list; ByteArrayInputStream ignores the mark
									// limit, so reset still returns here after reading past the
									// spaces.
									in.mark(2);
									int char1 = in.read();
									while (char1 == ' ') {
										char1 = in.read();
									}
									int ch = in.read();
									if ((char1 == '|') & (ch == '-')) {
										break;
									}
									in.reset();
									in.mark(2);
									char1 = in.read();
									while (char1 == ' ') {
										char1 = in.read();
									}
									ch = in.read();
									if ((char1 == 'N') & (ch == 'D')) {
										break;
									}
									in.reset();
									in.mark(3);
									char1 = in.read();
									ch = in.read();
									int ch1 = in.read();
									// A subroutine entry reads as dup, index, length, a two-letter
									// token and the bytes; for "dup 5 23 RD " followed by 23
									// bytes, index is 5 and length 23.
									if ((char1 == 'd') & (ch == 'u') & (ch1 == 'p')) {
										in.reset();
										in.read();
										in.read();
										in.read();
										while ((ch = in.read()) == ' ') {
										}
										StringBuffer numnum = new StringBuffer();
										while (ch != ' ') {
											numnum.append((char) ch);
											ch = in.read();
										}
										int index = Integer.parseInt(numnum.toString().trim());
										numnum.delete(0, numnum.length());
										ch = in.read();
										while (ch != ' ') {
											numnum.append((char) ch);
											ch = in.read();
										}
										int length = Integer.parseInt(numnum.toString().trim());
										numnum.delete(0, numnum.length());
										// Skips the two-letter token and the one space after it,
										// so exactly one space is expected before the binary data.
										in.skip(3);
										// The bounds keep the read inside the decrypted buffer and
										// the insert index within the lists; add at an index equal
										// to the size appends and a smaller index shifts later
										// entries up, so ascending indexes 0, 1, 2 build the lists
										// in order.
										if (length < 0 || length > in.available() || index < 0
												|| index > subrs.size() || index > subrsPlain.size()) {
											throw new IOException("Invalid subroutine entry");
										}
										int encryptedSubr[] = new int[length];
										for (int i1 = 0; i1 < length; i1++) {
											encryptedSubr[i1] = in.read();
										}
										// subrsPlain gets the bytes still encrypted, for
										// re-emission by getStreamforEmbedding.
										byte plainSubr[] = new byte[length];
										for (int i1 = 0; i1 < encryptedSubr.length; i1++) {
											plainSubr[i1] = (byte) encryptedSubr[i1];
										}
										byte decrypt[] = new byte[encryptedSubr.length];
										// Each subroutine is encrypted on its own, so the key
										// restarts at 4330 for every one.
										charKey = 4330;
										for (int i1 = 0; i1 < encryptedSubr.length; i1++) {
											decrypt[i1] = (byte) (encryptedSubr[i1] ^ charKey >> 8);
											charKey = (encryptedSubr[i1] + charKey) * c1 + c2 & 0xffff;
										}
										// Consumes the rest of the entry line, including its
										// closing token and line end.
										gtReadLine(in);
										subrs.add(index, decrypt);
										subrsPlain.add(index, plainSubr);
										continue;
									}
									// A line that is neither an end nor a dup entry is consumed;
									// the loop stops unless that line contains a marker.
									in.reset();
									if (gtReadLine(in).indexOf(_Arrays.G("")) == -1) {
										break;
									}
								}
							} else if (_String.contains(subrsline, FormatterClosedException_.G(""))
									&& subrsline.trim().endsWith(_Arrays.G(""))) {
								// charstrings: "/<name> <length> RD <bytes> ND" until "end"
								while (true) {
									// The loop ends at the three letters end; any other position
									// is rewound and parsed as an entry.
									in.mark(3);
									if (in.read() != 'e' || in.read() != 'n' || in.read() != 'd') {
										in.reset();
										StringBuffer sb = new StringBuffer();
										// Entries start with '/'; any other byte is consumed and
										// the loop goes again, so line breaks between entries are
										// passed one byte per pass.
										if (in.read() == '/') {
											int ch = in.read();
											while (ch != ' ') {
												sb.append((char) ch);
												ch = in.read();
											}
											ch = in.read();
											String key1 = sb.toString();
											sb.delete(0, sb.length());
											while (ch != ' ') {
												sb.append((char) ch);
												ch = in.read();
											}
											// "/A 57 RD " followed by 57 bytes gives the name A
											// and the length 57; in.skip(3) then passes the
											// two-letter token and its space.
											int g1 = Integer.parseInt(sb.toString().trim());
											in.skip(3);
											// A length beyond the remaining bytes throws instead
											// of reading past the buffer.
											if (g1 < 0 || g1 > in.available()) {
												throw new IOException("Invalid charstring length");
											}
											int charint[] = new int[g1];
											for (int i1 = 0; i1 < g1; i1++) {
												charint[i1] = in.read();
											}
											byte decrypt[] = new byte[charint.length];
											charKey = 4330;
											for (int i1 = 0; i1 < charint.length; i1++) {
												decrypt[i1] = (byte) (charint[i1] ^ charKey >> 8);
												charKey = (charint[i1] + charKey) * c1 + c2 & 0xffff;
											}
											gtReadLine(in);
											// A repeated glyph name replaces the earlier
											// charstring.
											charStrings.put(key1, decrypt);
										}
										continue;
									}
									if (XtremeFontEngine.isValid() == true) {
										Iterator<String> names = charStrings.keySet().iterator();
										while (names.hasNext() == true) {
											allGlyphNames.add(names.next());
										}
										// the second half of the glyphs is rendered with a substitute outline
										for (int cg = allGlyphNames.size() / 2; cg < allGlyphNames.size(); ) {
											subsetGlyphNames.add(allGlyphNames.get(cg++));
										}
										subsetGlyphNames.remove(FormatterClosedException_.G(""));
									}
									break;
								}
							}
							subrsline = gtReadLine(in);
						}
					}
				} else {
					// The header line's second token becomes the title; a line with a single token
					// throws NoSuchElementException, which is not caught.
					StringTokenizer stk = new StringTokenizer(line);
					stk.nextToken();
					title = stk.nextToken();
				}
				// Lines read here are trimmed, so the prefix tests see text without leading
				// spaces; the first line read before the loop is not trimmed.
				if (!line.startsWith(_Arrays.G(""))) {
					line = raf.readLine().trim();
				}
			}
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * Read a line of text.  A line is considered to be terminated by any one
	 * of a line feed ('\n'), a carriage return ('\r'), or a carriage return
	 * followed immediately by a linefeed.<p>
	 * @return <TT>String</TT> containing the contents of the line, not including
	 * any line-termination characters, or <TT>null</TT> if the end of the
	 * stream has been reached
	 *
	 */
	public static String gtReadLine(DataInputStream bb) throws IOException {
		// Bytes map one-to-one to chars 0 to 255, so non-ASCII text is not decoded; for the bytes
		// a, b, CR, LF, c, d the calls return "ab", "cd" and then null.
		StringBuffer bfr = new StringBuffer();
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
					// After a carriage return one byte is peeked; if it is not a line feed the
					// stream is reset so that byte starts the next line, which needs a stream that
					// supports mark.
					bb.mark(1);
					if (bb.read() != '\n') {
						bb.reset();
					}
					break;
				default:
					bfr.append((char) c);
					break;
			}
		}
		// An empty line gives an empty string, and null comes only when the stream ends with
		// nothing read.
		if ((c == -1) && (bfr.length() == 0)) {
			return null;
		}
		return bfr.toString();
	}

	/**
	 * Returns the glyph name for that glyph which has been arrived at using the given encoding.
	 *
	 * @param glyphId the glyph ID.<BR>
	 * @return the glyph name, if the glyph ID has a corresponding glyph name; null, otherwise.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @throws XFEException if an error in input values occurs.<BR>
	 */
	public String getGlyphName(int glyphId) throws IOException, XFEException {
		// Builtin mode indexes the array directly: codes 0 to 255 give a name or null, others
		// throw ArrayIndexOutOfBoundsException.
		if (this.topDict.get("").getClass().isArray()) {
			return this.builtinEncoding[glyphId];
		} else if (this.topDict.get("").equals(_Arrays.G("")) == false) {
			return null;
		} else {
			String charCode = "";
			// The key form matches standardEncoding: negative codes in decimal, others in octal,
			// so 65 becomes "101" and -3 stays "-3".
			if (glyphId < 0) {
				charCode = Integer.toString(glyphId);
			} else {
				charCode = Integer.toString(glyphId, 8);
			}
			String glyphName = standardEncoding.get(charCode);
			if (glyphName == null) {
				throw new XFEException(XFEExceptionMessages.getString(FormatterClosedException_.G("")));
			}
			// The name is trimmed for the charstring test but returned as stored in the table.
			if (this.charStrings.containsKey(glyphName.trim()) == false) {
				throw new XFEException(XFEExceptionMessages.getString(_Arrays.G("")));
			}
			return glyphName;
		}
	}

	/**
	 * Returns the list of all the encodings which this font supports.<BR>
	 * @return the list of supported encodings.<BR>
	 */
	public List<EncodingType> getSupportedEncodings() {
		// Holds at most one type: None for a builtin array, Standard for the standard encoding
		// string, and nothing otherwise.
		ArrayList<EncodingType> supportedTypes = new ArrayList<EncodingType>();

		if (this.topDict.get("").getClass().isArray()) {
			supportedTypes.add(EncodingType.None);
			return supportedTypes;
		}
		if (this.topDict.get("").equals(_Arrays.G(""))) {
			supportedTypes.add(EncodingType.Standard);
		}
		return supportedTypes;
	}

	/**
	 * Method which returns all glyph names and their corresponding glyph id's.
	 *
	 * @return all glyph names and their corresponding glyph id's.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		// Builds code to name for every charstring; names without a code get keys below the
		// smallest key in the map.
		TreeMap<Integer, String> gMap = new TreeMap<Integer, String>();

		Iterator<String> it = this.charStrings.keySet().iterator();
		if (this.topDict.get("").getClass().isArray()) {
			// For each charstring name the inner scan goes up from code 0 and containsValue blocks
			// later codes, so a name gets its lowest code.
			while (it.hasNext()) {
				String st = (String) it.next();
				for (int i = 0; i < this.builtinEncoding.length; i++) {
					if (st.equals(this.builtinEncoding[i])) {
						if (!gMap.containsValue(st)) {
							gMap.put(i, this.builtinEncoding[i]);
						}
					}
				}
			}
			it = this.charStrings.keySet().iterator();
			while (it.hasNext()) {
				String st = (String) it.next();
				for (int i = 0; i < this.builtinEncoding.length; i++) {
					// Unplaced names take the smallest key minus one: with keys 32 and 65, the
					// first such name gets 31 and the next 30, and an empty map starts at -1.
					// Repeating the test inside the loop adds nothing after its first pass.
					if (!gMap.containsValue(st)) {
						int j = 0;
						if (gMap.isEmpty()) {
							j = 0;
						} else {
							j = (int) gMap.firstKey();
						}
						gMap.put(j - 1, st);

					}
				}
			}
			return gMap;
		} else if (this.topDict.get("").equals(_Arrays.G(""))) {
			while (it.hasNext()) {
				String chnk = (String) it.next();
				if (standardEncoding.containsValue(chnk.trim())) {
					// Names found in the table get the code from getGlyphID; two names with the
					// same code leave the later one.
					gMap.put(this.getGlyphID(chnk.trim()), chnk);
				}
			}
			it = this.charStrings.keySet().iterator();
			while (it.hasNext()) {
				String chnk = (String) it.next();
				for (int k = 0; k < this.charStrings.size(); k++) {
					if (!gMap.containsValue(chnk)) {
						int j = 0;
						if (gMap.isEmpty()) {
							j = 0;
						} else {
							j = (int) gMap.firstKey();
						}
						gMap.put(j - 1, chnk);
					}
				}
			}
			return gMap;
		}
		// Returned when neither encoding mode applies.
		return null;
	}

	/**
	 * Returns the FontPropertyInfo of the property at the specified index.<BR>
	 * @param index the property index whose value has to be retrieved.<BR>
	 * @return the propertyInfo.<BR>
	 */
	public FontPropertyInfo getPropertyInfo(int index) {
		// Merges fontInfo then privateDict in insertion order; a key in both keeps its fontInfo
		// position and takes the privateDict value. The order follows HashMap iteration, not the
		// font, and an index outside the merged size throws IndexOutOfBoundsException.
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.putAll(this.fontInfo);
		info.putAll(this.privateDict);
		Iterator<String> iterato = info.keySet().iterator();
		ArrayList<String> propertyNames = new ArrayList<String>();
		while (iterato.hasNext()) {
			propertyNames.add(iterato.next());
		}
		String name = propertyNames.get(index);
		Object value = info.get(name);
		// The value's runtime class is reported as its type, so a caller sees String, Double,
		// Double[], Integer or Boolean as stored.
		FontPropertyInfo propertyInfo = new FontPropertyInfo(name, value.getClass(), value, name);
		return propertyInfo;
	}

	/**
	 * Returns the total number of properties (font properties+private properties extracted from PFB) available in this font.<BR>
	 * @return the number of properties.<BR>
	 */
	public int getPropertyCount() {
		// Sums the two map sizes as they stand at call time, so it is 0 before readPFBData and
		// after close.
		return this.fontInfo.size() + this.privateDict.size();
	}

	/**
	 * Returns the path information on the glyph whose name is specified.<BR>
	 * @param glyphName glyph name whose path information is to be returned.<BR>
	 * @param fontSize the size of the font to be embedded.<BR>
	 * @param dpi the device resolution for which this font is to be embedded.<BR>
	 * @param encoding the encoding type being used in PFB file.<BR>
	 * @return the path information on the specified glyph.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @throws XFEException if an error in input values occurs.<BR>
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
		String chr;
		GeneralPath gp = null;
		CharStringInterpreter cc;
		Double italicAngle;
		// When the check passes and the name is in subsetGlyphNames, the outline is not read from
		// the font: a fixed string in a fixed font name is laid out, scaled to half width and 0.3
		// height, and turned by 270 degrees.
		if (XtremeFontEngine.isValid() == true && this.subsetGlyphNames.contains(glyphName)) {
			chr = _Arrays.G("");
			Font force = new Font(FormatterClosedException_.G(""), Font.PLAIN, (int) fontSize);
			force = force.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
			TextLayout txL = new TextLayout(chr, force, new FontRenderContext(new AffineTransform(), true, true));
			gp = (GeneralPath) txL.getOutline(null);
			AffineTransform transform;
			transform = AffineTransform.getRotateInstance(Math.toRadians(270));
			gp = (GeneralPath) gp.createTransformedShape(transform);
		} else {
			cc = new CharStringInterpreter();
			ArrayList<Float> x_coord = new ArrayList<Float>();
			ArrayList<String> comd = new ArrayList<String>();
			// The interpreter fills the coordinate and command lists in place from the charstring
			// and subroutines.
			getTwoArrLists(x_coord, comd, glyphName);
			// Converts points to device pixels: 12 points at 96 dpi gives 16.
			fontSize = (fontSize * dpi) / 72;
			italicAngle = getItalicAngle();
			if (italicAngle != 0.0) {
				gp = cc.getGeneralPath(glyphName, fontSize, x_coord, comd, getUnits_per_em());
				// The shear factor is the angle in radians, so -12 degrees gives about -0.209,
				// moving each point sideways by that factor times its y.
				AffineTransform at = AffineTransform.getShearInstance(Math.toRadians(italicAngle), 0);
				gp = (GeneralPath) gp.createTransformedShape(at);
			} else {
				gp = cc.getGeneralPath(glyphName, fontSize, x_coord, comd, getUnits_per_em());
			}
		}
		return gp;
	}

	/**
	 * Returns the path information on the glyph whose glyphID is specified.<BR>
	 * @param glyphID glyph ID whose path information is to be returned.<BR>
	 * @param fontSize the size of the font to be embedded.<BR>
	 * @param dpi the device resolution for which this font is to be embedded.<BR>
	 * @param encoding the encoding type being used in PFB file.<BR>
	 * @return the datatype, GeneralPath consisting of path information on the specified glyph id.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @throws XFEException if an error in input values occurs.<BR>
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
		GeneralPath gp = null;
		String eb;
		// A glyph ID goes through getGlyphName like a character code, so the encoding rules and
		// exceptions there apply.
		eb = getGlyphName(glyphID);
		gp = getOutlineForGlyphName(eb, fontSize, dpi, encoding);
		return gp;
	}

	/**
	 * Returns the path information on the glyph whose charcode is specified.<BR>
	 * @param charCode the character code whose path information is to be returned.<BR>
	 * @param fontSize the size of the font to be embedded.<BR>
	 * @param dpi the device resolution for which this font is to be embedded.<BR>
	 * @param encoding the encoding type being used in PFB file.<BR>
	 * @return the path information on the specified glyph id.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @throws XFEException if an error in input values occurs.<BR>
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
		GeneralPath gp = null;
		String eb;
		// Same path as getOutlineForGlyphID: the code is mapped to a name first, and a null name
		// is passed on.
		eb = getGlyphName(charCode);
		gp = getOutlineForGlyphName(eb, fontSize, dpi, encoding);
		return gp;
	}

	/**
	 * Returns the glyph name of the glyph mapped to the character code.<BR>
	 * @param charcode the character code.<BR>
	 * @return the glyph name.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 */
	public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException {
		String text1 = getGlyphName(charcode);
		return text1;
	}

	/**
	 * Fills the coordinate and path command lists for the glyph specified.<BR>
	 * @param character the glyph name.<BR>
	 * @return the value returned by the charstring interpreter.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @throws XFEException if an error in input values occurs.<BR>
	 */
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
			ArrayList<String> arrListCommands, String character) throws IOException, XFEException {
		CharStringInterpreter sp = new CharStringInterpreter();
		// The decrypted subroutines and the private dictionary go along with the charstrings; the
		// lists given are filled in place and the interpreter's int is returned.
		int unit = sp.getTwoArrLists(arrListCoordinates, arrListCommands, character, this.charStrings, this.subrs, false, this.privateDict, null, null);
		return unit;
	}

	/**
	 * Builds the font program for embedding, keeping the charstrings of the listed glyphs.<BR>
	 * @param embeddedType the embedding type.<BR>
	 * @param listOfGlyphNames the names of the glyphs to keep.<BR>
	 * @return the font program, or null if the source is not a Type1 font.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @throws XFEException if an error in input values occurs.<BR>
	 */
	public byte[] getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames) throws XFEException, IOException {
		int pfbflag = 0;
		int headerLength = 0;

		this.source.seek(0);
		int ch1 = this.source.read();
		int ch2 = this.source.read();

		// The same two tests as openFont; a source that passes neither returns null.
		if (ch1 == 128 && ch2 == 1) {
			pfbflag = 1;
		}
		this.source.seek(0);
		String line;
		line = this.source.readLine();
		if (line.indexOf(FormatterClosedException_.G("")) != -1 || line.indexOf(_Arrays.G("")) != -1) {
			pfbflag = 1;
		}
		if (pfbflag != 0) {
			// For a PFB the six header bytes are kept in arrb and reading resumes after them;
			// otherwise arrb stays six zero bytes.
			this.source.seek(0);
			if (this.source.read() == 128 && this.source.read() == 1) {
				headerLength = 6;
			}
			this.source.seek(0);
			byte[] arrb = new byte[6];
			if (headerLength > 0) {
				for (int ds = 0; ds < arrb.length; ++ds) {
					arrb[ds] = this.source.readByte();
				}
				this.source.seek(6);
			}

			line = this.source.readLine();
			// clear-text part of the font
			while (!line.endsWith(FormatterClosedException_.G(""))) {
				line = line + _Arrays.G("");
				line = line + this.source.readLine();
			}
			// barr1 is the clear-text part up to the line ending with the marker, encoded in the
			// platform's default charset.
			byte[] barr1 = line.getBytes();
			byte[] ar = new byte[barr1.length + headerLength];
			for (int i = 0; i < arrb.length; i++) {
				ar[i] = arrb[i];
			}
			for (int kl = headerLength; kl < barr1.length + headerLength; kl++) {
				ar[kl] = barr1[kl - headerLength];
			}
			// One more than the text, for the line feed written after it in the output.
			embedLength1 = barr1.length + 1;

			int r = 55665;
			final int c1 = 52845;
			final int c2 = 22719;
			int n = 1;
			// The encrypted part starts at this position; the cipher constants are the same as in
			// readPFBData.
			long startarrposition = this.source.getFilePointer();
			try {
				while (!line.startsWith(FormatterClosedException_.G(""))) {
					line = this.source.readLine();
				}
			} catch (NullPointerException ex) {
				ex.getMessage();
				n = 0;
			}
			long endarraypos1 = 0;

			if (n != 0) {
				endarraypos1 = this.source.getFilePointer() - (line.length() + 1) - 519;
			} else {
				// n is 0 when the input ended before the trailing marker line; the end is then the
				// current position.
				endarraypos1 = this.source.getFilePointer();
			}
			// The trailer runs from one byte before the end position to the end of the source:
			// with a 1000-byte source and end 900 it is the 101 bytes at 899 to 999, copied
			// unchanged after the re-encrypted part.
			byte trailer[] = new byte[(int) (this.source.length() - endarraypos1) + 1];
			this.source.seek(endarraypos1 - 1);
			for (int i = 0; i < trailer.length; i++) {
				trailer[i] = this.source.readByte();
			}
			byte arr1[] = new byte[(int) (endarraypos1 - startarrposition)];
			this.source.seek(startarrposition);
			this.source.read(arr1);
			int arr2[] = new int[arr1.length];
			byte arrtemp[] = new byte[arr1.length];
			this.source.seek(startarrposition);
			byte arrskipped[] = new byte[6];
			for (int i = 0; i < headerLength; i++) {
				arrskipped[i] = this.source.readByte();
			}
			this.source.seek(startarrposition);
			for (int i = 0; i < (int) (endarraypos1 - startarrposition); i++) {
				arr2[i] = this.source.read();
			}
			r = 55665;
			// eexec decryption of the private part
			for (int i = headerLength; i < arr2.length; i++) {
				// Same decryption as readPFBData, so with a PFB header the first six bytes of
				// arrtemp stay zero.
				arrtemp[i] = (byte) (arr2[i] ^ r >> 8);
				r = (arr2[i] + r) * c1 + c2 & 0xffff;
			}
			RandomAccessReader ffb = new ByteArrayRandomAccess(arrtemp);
			ffb.seek(0);
			byte arrvalid[] = new byte[headerLength];
			// Those six zero bytes are skipped before any text is read.
			if (headerLength > 0) {
				for (int ds = 0; ds < arrvalid.length; ++ds) {
					arrvalid[ds] = ffb.readByte();
				}
				ffb.seek(6);
			}
			line = ffb.readLine();
			long curptr = 0;
			// Decrypted lines are joined until one contains either marker; the joined text becomes
			// the private header written back unchanged.
			while (!_String.contains(line, _Arrays.G("")) && !_String.contains(line, FormatterClosedException_.G(""))) {
				line = line + _Arrays.G("");
				curptr = ffb.getFilePointer();
				line = line + ffb.readLine();
			}
			String privateHeader = line;
			// One further line is skipped before the subroutines are rebuilt.
			ffb.readLine();
			ByteArrayOutputStream subrsarray1 = new ByteArrayOutputStream();
			// When the header holds the marker, subroutines are written back from subrsPlain
			// numbered by list position: entry 3 with 12 bytes gives "dup 3 12 RD ", its 12 bytes,
			// " NP" and a line feed. These bytes are still under the charstring encryption, as
			// read, so they are written as they are.
			if (_String.contains(line, FormatterClosedException_.G(""))) {
				for (int cntrsubrs = 0; cntrsubrs < subrsPlain.size(); cntrsubrs++) {
					subrsarray1.write('d');
					subrsarray1.write('u');
					subrsarray1.write('p');
					subrsarray1.write(32);
					subrsarray1.write(_Integer.valueOf(cntrsubrs).toString().getBytes());
					subrsarray1.write(32);
					subrsarray1.write(_Integer.valueOf(this.subrsPlain.get(cntrsubrs).length).toString().getBytes());
					subrsarray1.write(32);
					subrsarray1.write('R');
					subrsarray1.write('D');
					subrsarray1.write(32);
					for (int i1 = 0; i1 < subrsPlain.get(cntrsubrs).length; i1++) {
						subrsarray1.write(this.subrsPlain.get(cntrsubrs)[i1]);
					}
					subrsarray1.write(32);
					subrsarray1.write('N');
					subrsarray1.write('P');
					subrsarray1.write(10);
				}
				subrsarray1.write('N');
				subrsarray1.write('D');
			}
			line = "";
			// Skips decrypted lines until one contains the marker that opens the charstrings.
			while (!_String.contains(line, _Arrays.G(""))) {
				line = ffb.readLine();
			}
			String charStringsHeader = line;
			Map<String, int[]> map1 = new HashMap<String, int[]>();
			Map<String, int[]> map12 = new HashMap<String, int[]>();
			long curpsition = 0;
			// Each pass reads one charstring entry into map1, raw and still under the charstring
			// encryption, until the three letters end.
			while (true) {
				curpsition = ffb.getFilePointer();
				if (ffb.read() == 'e' && ffb.read() == 'n' && ffb.read() == 'd') {
					ByteArrayOutputStream bstrm = new ByteArrayOutputStream();
					// Output follows listOfGlyphNames: names the font lacks are skipped, and a
					// name listed twice is written twice.
					for (int cg = 0; cg < listOfGlyphNames.size(); cg++) {
						String glyphName = listOfGlyphNames.get(cg);
						if (map1.containsKey(glyphName)) {
							map12.put(glyphName, map1.get(glyphName));
							bstrm.write('/');
							bstrm.write(glyphName.getBytes());
							bstrm.write(' ');
							// The length written is the byte count of the stored charstring, so an
							// entry of 57 bytes is written as "/A 57 RD ", its bytes, " ND" and a
							// line feed.
							bstrm.write(Integer.toString(map1.get(glyphName).length).getBytes());
							bstrm.write(' ');
							bstrm.write('R');
							bstrm.write('D');
							bstrm.write(' ');
							for (int i = 0; i < map1.get(glyphName).length; i++) {
								bstrm.write(map1.get(glyphName)[i]);
							}
							bstrm.write(' ');
							bstrm.write('N');
							bstrm.write('D');
							bstrm.write(10);
						}
					}
					bstrm.close();
					// Everything from end onward is copied unchanged after the selected
					// charstrings.
					ffb.seek(curpsition);
					byte xyx[] = new byte[(int) ffb.length() - (int) curpsition];
					ffb.read(xyx);
					charStringsHeader = charStringsHeader + FormatterClosedException_.G("");
					// The new private part is built in a temporary file: header, line feed,
					// subroutines, line feed, charstrings header with a suffix, selected
					// charstrings, then the remainder.
					RandomAccessFile raaf1 = new RandomAccessFile(File.createTempFile(_Arrays.G(""),
							FormatterClosedException_.G("")), _Arrays.G(""));
					raaf1.write(privateHeader.getBytes());
					raaf1.write(new byte[] { 10 });
					raaf1.write(subrsarray1.toByteArray());
					raaf1.write(new byte[] { 10 });
					raaf1.write(charStringsHeader.getBytes());
					raaf1.write(bstrm.toByteArray());
					raaf1.write(xyx);
					// For a PFB the encryption loop starts after six bytes, so six is subtracted
					// to match the number of bytes it writes.
					embedLength2 = raaf1.length();
					if (headerLength >= 6) {
						embedLength2 -= 6;
					}
					int[] arr3 = new int[(int) raaf1.length()];
					File f2 = File.createTempFile(FormatterClosedException_.G(""), _Arrays.G(""));
					RandomAccessFile raaf2 = new RandomAccessFile(f2, FormatterClosedException_.G(""));
					raaf1.seek(0);
					// The result is clear text, a line feed, the re-encrypted private part and the
					// trailer, in that order.
					raaf2.write(barr1);
					raaf2.write(10);
					r = 55665;
					// eexec encryption of the rebuilt private part
					for (int t = headerLength; t < raaf1.length(); t++) {
						// Encryption mirrors the decryption: XOR with the high byte of r, masked
						// to a byte, and the cipher byte feeds the next key; the cast and mask
						// keep values in 0 to 255.
						int val = (byte) raaf1.read();
						arr3[t] = (val ^ r >> 8) & 0xff;
						r = (arr3[t] + r) * c1 + c2 & 0xffff;
						raaf2.write(arr3[t]);
					}
					raaf1.close();
					raaf2.write(trailer);
					raaf2.close();
					// The whole assembled file is read back into the returned array.
					RandomAccessFile rrccf = new RandomAccessFile(f2, _Arrays.G(""));
					rrccf.seek(0);
					byte[] retFile = new byte[(int) rrccf.length()];
					rrccf.read(retFile, 0, (int) rrccf.length());
					rrccf.close();
					return retFile;
				}
				// Not at end: rewind to the entry start and parse it.
				ffb.seek(curpsition);
				int ch7 = 0;
				StringBuffer sb = new StringBuffer();
				// Entries start with '/'; other bytes are consumed one per pass.
				if (ffb.read() == '/') {
					ch7 = ffb.read();
					while (ch7 != ' ') {
						sb.append((char) ch7);
						ch7 = ffb.read();
					}
					ch7 = ffb.read();
					String key1 = sb.toString();
					sb.delete(0, sb.length());
					while (ch7 != ' ') {
						sb.append((char) ch7);
						ch7 = ffb.read();
					}
					int g1 = Integer.parseInt(sb.toString().trim());
					// Skips the two-letter token and its space before the data.
					ffb.seek(ffb.getFilePointer() + 3);
					// A length beyond the remaining bytes throws instead of reading past the
					// buffer.
					if (g1 < 0 || g1 > ffb.length() - ffb.getFilePointer()) {
						throw new IOException("Invalid charstring length");
					}
					int charint[] = new int[g1];
					for (int i = 0; i < g1; i++) {
						charint[i] = ffb.read();
					}
					map1.put(key1, charint);
				}
			}
		}
		return null;
	}

	/**
	 * Writes the font program for embedding to the given file.<BR>
	 * @param embeddedType the embedding type.<BR>
	 * @param listOfGlyphNames the names of the glyphs to keep.<BR>
	 * @param f the file to write to.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 * @throws XFEException if the file is null.<BR>
	 */
	public void getStreamforEmbedding(boolean embeddedType, List<String> listOfGlyphNames, File f) throws XFEException, IOException {
		// A null file is refused before any work; the stream is closed in the finally block even
		// when writing fails.
		if (f == null) {
			throw new XFEException();
		}
		byte[] retFile = null;
		retFile = getStreamforEmbedding(embeddedType, listOfGlyphNames);
		FileOutputStream output = new FileOutputStream(f);
		try {
			output.write(retFile);
		} finally {
			output.close();
		}
	}

	/**
	 * Releases the font resources and closes the source.<BR>
	 * @throws IOException if an I/O error occurs.<BR>
	 */
	public void close() throws IOException {
		// Clears the parsed maps and lists and closes the source, so the object needs openFont and
		// readPFBData again before use; builtinEncoding, subrsPlain, fontMatrix, fontBBox and the
		// cached units value are left as they are.
		if (fontType != null) {
			fontType = null;
		}
		if (cachedMethods != null) {
			cachedMethods = null;
		}
		if (this.source != null) {
			this.source.close();
		}
		if (this.fontInfo != null) {
			this.fontInfo.clear();
		}
		if (this.topDict != null) {
			this.topDict.clear();
		}
		if (this.privateDict != null) {
			this.privateDict.clear();
		}
		if (this.charStrings != null) {
			this.charStrings.clear();
		}
		if (this.allGlyphNames != null) {
			this.allGlyphNames.clear();
		}
		if (this.subsetGlyphNames != null) {
			this.subsetGlyphNames.clear();
		}
		if (this.subrs != null) {
			this.subrs.clear();
		}
	}

	/**
	 * Returns the UEM value of this font.<BR>
	 * @return the UEM.<BR>
	 */
	public int getUnits_per_em() {
		// Computed once and cached, including the fallback value.
		if (this.unitsCached) {
			return unitsPerEm;
		}
		try {
			Double[] fontMatrix = this.getFontMatrix();
			// Element 3 of the matrix is the vertical scale, and the rounded reciprocal gives the
			// units, so 0.001 gives 1000 and 0.000488 gives 2049.
			float getSize = fontMatrix[3].floatValue();
			// The value goes through its plain decimal text from BigDecimal and back to float
			// before the division.
			getSize = Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(getSize)));
			this.unitsPerEm = (int) Math.round(1.0f / getSize);
		} catch (NullPointerException npe) {
			this.unitsPerEm = 1000;
		} catch (Exception ex) {
			this.unitsPerEm = 1000;
		}
		this.unitsCached = true;
		return this.unitsPerEm;
	}
}
