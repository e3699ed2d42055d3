/*
 * Provides one shared SID-to-name table, filled once in a static initializer with 86 pairs whose
 * names come from two helper calls; newInstance hands every caller that same object, and lookups
 * use the linear searches inherited from SIDNameTable.
 */
package com.brinemex.xtremefontengine;


class StandardSIDNameTable extends SIDNameTable {

    /**
     * Declared before the static block, so it is already assigned when that block runs; placed
     * below the block, the bare reference would be an illegal forward reference and would not
     * compile.
     */
    private static final StandardSIDNameTable instance = new StandardSIDNameTable();

    /**
     * Private, so the only instance is the one built in the static field.
     */
    private StandardSIDNameTable() {
    }

    /**
     * Returns the one shared object on each call rather than building a new one, so pairs added
     * through the inherited add method are seen by every caller.
     */
    public static StandardSIDNameTable newInstance() {
        return instance;
    }

    static {
        // Runs once when the class initializes; each Integer is unboxed to add's int parameter,
        // and pairs are stored in this order, which getName and getSID search from front to back.
        // If two helper calls give the same name, getSID returns the SID added first.
        instance.add(new Integer(1), _String.D(""));
        // SIDs are not contiguous: 2 through 12 have no entry, so getName(5) returns null.
        instance.add(new Integer(13), IllegalFormatException_.D(""));
        instance.add(new Integer(14), _String.D(""));
        instance.add(new Integer(15), IllegalFormatException_.D(""));
        instance.add(new Integer(27), _String.D(""));
        instance.add(new Integer(28), IllegalFormatException_.D(""));
        // 29 through 98 have no entry either, so getName returns null for any of them.
        instance.add(new Integer(99), _String.D(""));
        instance.add(new Integer(109), IllegalFormatException_.D(""));
        instance.add(new Integer(110), _String.D(""));
        instance.add(new Integer(150), IllegalFormatException_.D(""));
        instance.add(new Integer(155), _String.D(""));
        instance.add(new Integer(158), IllegalFormatException_.D(""));
        instance.add(new Integer(163), _String.D(""));
        instance.add(new Integer(164), IllegalFormatException_.D(""));
        instance.add(new Integer(169), _String.D(""));
        instance.add(new Integer(231), IllegalFormatException_.D(""));
        instance.add(new Integer(232), _String.D(""));
        instance.add(new Integer(235), IllegalFormatException_.D(""));
        instance.add(new Integer(236), _String.D(""));
        instance.add(new Integer(237), IllegalFormatException_.D(""));
        instance.add(new Integer(238), _String.D(""));
        instance.add(new Integer(239), IllegalFormatException_.D(""));
        instance.add(new Integer(240), _String.D(""));
        instance.add(new Integer(241), IllegalFormatException_.D(""));
        instance.add(new Integer(242), _String.D(""));
        instance.add(new Integer(243), IllegalFormatException_.D(""));
        instance.add(new Integer(244), _String.D(""));
        instance.add(new Integer(245), IllegalFormatException_.D(""));
        instance.add(new Integer(246), _String.D(""));
        instance.add(new Integer(247), IllegalFormatException_.D(""));
        instance.add(new Integer(248), _String.D(""));
        instance.add(new Integer(249), IllegalFormatException_.D(""));
        instance.add(new Integer(250), _String.D(""));
        instance.add(new Integer(251), IllegalFormatException_.D(""));
        // 252 is skipped between 251 and 253, so getName(252) returns null.
        instance.add(new Integer(253), _String.D(""));
        instance.add(new Integer(254), IllegalFormatException_.D(""));
        instance.add(new Integer(255), _String.D(""));
        instance.add(new Integer(256), IllegalFormatException_.D(""));
        instance.add(new Integer(257), _String.D(""));
        instance.add(new Integer(258), IllegalFormatException_.D(""));
        instance.add(new Integer(259), _String.D(""));
        instance.add(new Integer(260), IllegalFormatException_.D(""));
        instance.add(new Integer(261), _String.D(""));
        instance.add(new Integer(262), IllegalFormatException_.D(""));
        instance.add(new Integer(263), _String.D(""));
        instance.add(new Integer(264), IllegalFormatException_.D(""));
        instance.add(new Integer(265), _String.D(""));
        instance.add(new Integer(266), IllegalFormatException_.D(""));
        instance.add(new Integer(267), _String.D(""));
        instance.add(new Integer(268), IllegalFormatException_.D(""));
        instance.add(new Integer(269), _String.D(""));
        instance.add(new Integer(270), IllegalFormatException_.D(""));
        // 271 and 273 through 299 have no entry, so getName returns null for any of them.
        instance.add(new Integer(272), _String.D(""));
        instance.add(new Integer(300), IllegalFormatException_.D(""));
        instance.add(new Integer(301), _String.D(""));
        instance.add(new Integer(302), IllegalFormatException_.D(""));
        // 303, 304 and 306 through 313 are absent.
        instance.add(new Integer(305), _String.D(""));
        instance.add(new Integer(314), IllegalFormatException_.D(""));
        instance.add(new Integer(315), _String.D(""));
        // 316 through 319 are absent as well.
        instance.add(new Integer(320), IllegalFormatException_.D(""));
        instance.add(new Integer(321), _String.D(""));
        instance.add(new Integer(322), IllegalFormatException_.D(""));
        instance.add(new Integer(323), _String.D(""));
        instance.add(new Integer(324), IllegalFormatException_.D(""));
        instance.add(new Integer(325), _String.D(""));
        instance.add(new Integer(326), IllegalFormatException_.D(""));
        instance.add(new Integer(327), _String.D(""));
        instance.add(new Integer(328), IllegalFormatException_.D(""));
        instance.add(new Integer(329), _String.D(""));
        instance.add(new Integer(330), IllegalFormatException_.D(""));
        instance.add(new Integer(331), _String.D(""));
        instance.add(new Integer(332), IllegalFormatException_.D(""));
        instance.add(new Integer(333), _String.D(""));
        instance.add(new Integer(334), IllegalFormatException_.D(""));
        instance.add(new Integer(335), _String.D(""));
        instance.add(new Integer(336), IllegalFormatException_.D(""));
        instance.add(new Integer(337), _String.D(""));
        instance.add(new Integer(338), IllegalFormatException_.D(""));
        instance.add(new Integer(339), _String.D(""));
        instance.add(new Integer(340), IllegalFormatException_.D(""));
        instance.add(new Integer(341), _String.D(""));
        instance.add(new Integer(342), IllegalFormatException_.D(""));
        instance.add(new Integer(343), _String.D(""));
        instance.add(new Integer(344), IllegalFormatException_.D(""));
        instance.add(new Integer(345), _String.D(""));
        // Lookup cost grows with position: getName(346) compares all 86 entries before it matches
        // this last one.
        instance.add(new Integer(346), IllegalFormatException_.D(""));
    }
}
