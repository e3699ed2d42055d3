/*
 * Maps a fixed set of integer ids to strings from FontPropertyInfo.decodeString, keeping them in
 * one shared NameIdTable that the static initializer fills once when the class is initialized.
 * Callers reach that table only through newInstance, which returns the same object on every call
 * instead of building a new one. The private constructor stops other code from making a second
 * table. Since the table is shared, any change made to it through methods inherited from
 * SidNameTable is seen by every caller.
 */
package com.brinemex.xtremefontengine;

/**
 * All storage and the add method come from SidNameTable; this subclass contributes only the single
 * prefilled instance.
 */
class NameIdTable extends SidNameTable
{
    /**
     * Private, so the object made in the static block is the only NameIdTable that exists; it adds
     * no entries itself and leaves the table as SidNameTable's no-argument constructor prepares
     * it.
     */
    private NameIdTable()
    {
    }

    /**
     * The class is initialized before any of its static methods runs, so the table returned here
     * is already filled; every call returns the identical object, so results compare equal with
     * ==.
     */
    public static NameIdTable newInstance()
    {
        return instance;
    }

    /**
     * Final and assigned exactly once, in the static block below, so the reference cannot be
     * swapped after class initialization.
     */
    private static final NameIdTable instance;

    /**
     * The JVM runs this block once under its class-initialization lock, so a thread calling
     * newInstance never sees a partly filled table.
     */
    static
    {
        instance = new NameIdTable();
        // Ids are added in ascending order from 1 to 346 with gaps; for example, 2 through 12 and
        // 16 through 26 are absent. Each key is a separate Integer object made by new Integer.
        instance.add(new Integer(1), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(13), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(14), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(15), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(27), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(28), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(99), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(109), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(110), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(150), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(155), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(158), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(163), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(164), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(169), FontPropertyInfo.decodeString(""));
        // After 169 the ids jump to 231, and from there run almost without a break up to 272.
        instance.add(new Integer(231), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(232), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(235), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(236), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(237), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(238), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(239), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(240), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(241), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(242), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(243), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(244), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(245), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(246), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(247), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(248), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(249), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(250), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(251), FontPropertyInfo.decodeString(""));
        // 252 is skipped here, going straight from 251 to 253.
        instance.add(new Integer(253), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(254), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(255), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(256), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(257), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(258), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(259), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(260), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(261), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(262), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(263), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(264), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(265), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(266), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(267), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(268), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(269), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(270), FontPropertyInfo.decodeString(""));
        // 271 is skipped, and after 272 the ids jump to 300.
        instance.add(new Integer(272), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(300), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(301), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(302), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(305), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(314), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(315), FontPropertyInfo.decodeString(""));
        // From 320 through 346 every id is present, so this final run adds 27 consecutive entries.
        instance.add(new Integer(320), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(321), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(322), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(323), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(324), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(325), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(326), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(327), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(328), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(329), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(330), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(331), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(332), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(333), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(334), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(335), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(336), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(337), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(338), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(339), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(340), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(341), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(342), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(343), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(344), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(345), FontPropertyInfo.decodeString(""));
        instance.add(new Integer(346), FontPropertyInfo.decodeString(""));
    }
}
