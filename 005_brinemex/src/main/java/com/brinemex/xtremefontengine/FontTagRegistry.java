/*
 * Builds one shared lookup table, held by SidNameTable, that maps integer keys to strings, and
 * fills it once when the class is first initialized. The keys rise from 1 to 346 with gaps, and
 * each one appears once. The string for each key comes from a decode call, and the calls alternate
 * between FontFactory.decodeString and FontPropertyInfo.decodeString. Callers reach the table only
 * through newInstance, which hands every caller the same object, so anything added later is seen
 * by all of them.
 */
package com.brinemex.xtremefontengine;

class FontTagRegistry extends SidNameTable
{
    /**
     * The single instance, created by this field initializer. The static block below fills it, so
     * a new entry belongs in that block. An entry added anywhere else would depend on which code
     * happened to initialize the class first.
     */
    private static final FontTagRegistry INSTANCE = new FontTagRegistry();

    /**
     * Java runs static initializers in source order, so INSTANCE is already assigned when this
     * block runs. If the block were moved above the field declaration, every add call would hit a
     * null reference. All decode calls run here, once, during class initialization. If any of them
     * throws, the class fails to initialize, and later uses fail with NoClassDefFoundError.
     */
    static 
    {
        // Each entry boxes its key as an Integer and pairs it with a decoded string. The table in
        // SidNameTable is keyed by these objects, so lookups must use the same integer values that
        // appear here.
        INSTANCE.add(new Integer(1), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(13), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(14), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(15), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(27), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(28), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(99), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(109), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(110), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(150), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(155), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(158), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(163), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(164), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(169), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(231), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(232), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(235), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(236), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(237), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(238), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(239), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(240), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(241), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(242), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(243), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(244), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(245), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(246), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(247), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(248), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(249), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(250), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(251), FontPropertyInfo.decodeString(""));
        // Key 252 is left out: the keys run 251, then 253. The same holds for 271 and for the
        // numbers between 272 and 300 and between 302 and 320 that do not appear. Any lookup of an
        // absent key gets whatever SidNameTable returns for a missing entry.
        INSTANCE.add(new Integer(253), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(254), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(255), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(256), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(257), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(258), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(259), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(260), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(261), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(262), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(263), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(264), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(265), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(266), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(267), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(268), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(269), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(270), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(272), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(300), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(301), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(302), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(305), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(314), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(315), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(320), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(321), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(322), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(323), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(324), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(325), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(326), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(327), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(328), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(329), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(330), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(331), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(332), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(333), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(334), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(335), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(336), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(337), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(338), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(339), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(340), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(341), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(342), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(343), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(344), FontPropertyInfo.decodeString(""));
        INSTANCE.add(new Integer(345), FontFactory.decodeString(""));
        INSTANCE.add(new Integer(346), FontPropertyInfo.decodeString(""));
    }

    /**
     * Does not create a new table. It returns the one built during class initialization, so two
     * callers always get the same object, and changes made by one are visible to the other.
     */
    public static FontTagRegistry newInstance()
    {
        return INSTANCE;
    }

    /**
     * Private and empty so that no other instance can be made. The statically filled INSTANCE
     * stays the only table of this type.
     */
    private FontTagRegistry() 
    {
    }
}
