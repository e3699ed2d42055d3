/*
 * Builds one shared table of integer keys paired with strings, and hands that same table out to
 * every caller. A static initializer fills it with 165 entries. Each entry's raw text comes from
 * one of two helper calls, and decodeString runs on that text before it is added. decodeString
 * undoes a character-wise XOR using two masks. Which mask a character gets depends on how far it
 * sits from the end of the string.
 */
package com.brinemex.xtremefontengine;


class FontStringTable extends SidNameTable {
	
	/**
	 * Private, so the instance made in the static initializer is the only one this class creates.
	 * super() runs SidNameTable's no-argument constructor before any entry is added.
	 */
	private FontStringTable() {
		super();
	}
	
	/**
	 * Assigned exactly once, inside the static initializer. Java class initialization finishes
	 * that whole block before any thread can reach the field through newInstance, so readers never
	 * see a half-filled table.
	 */
	private static final FontStringTable table;
	static {
		// The object must exist before the add calls that follow, since every one of them is made
		// on it.
		table = new FontStringTable();
		// The keys run 1, 13 to 15, 27, 28, 99, 109, 110, 150, 155, 158, 163, 164 and 169, then
		// every integer from 229 to 378. The raw source alternates entry by entry between
		// WeakIdentityTable.m and FontFactory.decodeChars, starting with m for key 1. What gets
		// stored is the decodeString result, not the helper's return value. If a helper throws or
		// returns null, decodeString fails, class initialization fails, and later uses of the
		// class fail as well.
		table.add(new Integer(1), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(13), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(14), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(15), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(27), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(28), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(99), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(109), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(110), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(150), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(155), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(158), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(163), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(164), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(169), decodeString(WeakIdentityTable.m("")));
		// This call is split across two lines but is a single entry, key 229. It is the first of
		// the run of consecutive keys.
		table.add(new Integer(229), decodeString(FontFactory.decodeChars(""))
		);
		// From 229 to 378 the keys climb by one with no gaps, giving 150 entries. The two helpers
		// keep alternating the whole way.
		table.add(new Integer(230), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(231), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(232), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(233), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(234), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(235), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(236), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(237), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(238), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(239), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(240), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(241), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(242), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(243), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(244), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(245), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(246), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(247), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(248), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(249), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(250), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(251), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(252), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(253), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(254), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(255), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(256), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(257), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(258), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(259), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(260), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(261), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(262), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(263), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(264), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(265), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(266), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(267), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(268), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(269), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(270), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(271), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(272), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(273), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(274), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(275), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(276), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(277), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(278), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(279), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(280), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(281), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(282), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(283), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(284), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(285), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(286), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(287), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(288), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(289), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(290), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(291), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(292), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(293), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(294), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(295), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(296), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(297), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(298), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(299), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(300), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(301), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(302), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(303), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(304), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(305), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(306), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(307), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(308), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(309), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(310), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(311), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(312), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(313), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(314), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(315), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(316), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(317), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(318), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(319), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(320), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(321), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(322), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(323), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(324), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(325), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(326), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(327), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(328), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(329), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(330), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(331), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(332), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(333), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(334), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(335), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(336), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(337), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(338), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(339), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(340), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(341), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(342), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(343), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(344), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(345), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(346), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(347), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(348), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(349), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(350), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(351), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(352), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(353), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(354), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(355), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(356), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(357), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(358), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(359), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(360), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(361), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(362), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(363), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(364), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(365), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(366), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(367), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(368), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(369), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(370), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(371), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(372), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(373), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(374), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(375), decodeString(FontFactory.decodeChars("")));
		table.add(new Integer(376), decodeString(WeakIdentityTable.m("")));
		table.add(new Integer(377), decodeString(FontFactory.decodeChars("")));
		// This is the highest key, 378, and it uses the m helper, as the even keys in the
		// consecutive run do.
		table.add(new Integer(378), decodeString(WeakIdentityTable.m("")));
	}
	
	/**
	 * Despite the name, this returns the one shared table rather than a new one. Every caller gets
	 * the same object, so any change made through it is visible to all callers.
	 */
	public static FontStringTable newInstance() {
		return table;
	}
	
	/**
	 * Reverses a character-wise XOR and returns a new String of the same length. The input is only
	 * read and is not changed. A null argument throws NullPointerException at str.length(). A
	 * zero-length argument skips the loop and gives a zero-length result.
	 */
	public static String decodeString(final String str) {
		final int xorMask2 = (2 ^ 5) << 4 ^ (5) << 1;
		final int xorMask1 = (3 ^ 5) << 1 ^ (4) << 4;
		// The loop reads only xorMask0 and xorMask1. All three masks are compile-time constants.
		// In Java, << binds tighter than ^, so each shift is applied before the XOR that joins the
		// two parts.
		final int xorMask0 = (3) << 3 ^ 1;
		int length = str.length();
		// The output array matches the input length, so every index the loop writes is also a
		// valid index into str.
		char[] charArr = new char[length];
		// Walks backwards, alternating the two masks
		for (int i = length - 1; i >= 0;) {
			// The last character, and every second one counting back from it, gets xorMask0. For
			// length 5, indices 4, 2 and 0 use xorMask0, while 3 and 1 use xorMask1.
			charArr[i] = (char) (str.charAt(i) ^ xorMask0);
			i--;
			// This exit matters for odd lengths. For length 5, index 0 is written here and i
			// becomes -1. Without the break, the next line would call charAt(-1) and throw.
			if (i < 0) {
				break;
			}
			// For even lengths, the loop instead ends through its own condition. For length 4,
			// indices 3 and 1 use xorMask0, 2 and 0 use xorMask1, and i then reaches -1 after this
			// line.
			charArr[i] = (char) (str.charAt(i) ^ xorMask1);
			i--;
		}
		// XOR with the same mask at the same index reverses itself. So passing this result back
		// through decodeString gives the original string, and the method works as both encoder and
		// decoder.
		return new String(charArr);
	}
}
