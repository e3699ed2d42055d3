/*
 * Builds one shared lookup table, an instance of SidNameTable, that pairs Integer keys with values
 * produced by two helper calls, and hands that same table to every caller of newInstance. The
 * table is filled once, when the class is initialized, by a static block that registers 86 keys in
 * ascending order from 1 to 346, with gaps between runs. The private constructor and the eagerly
 * created field mean no other instance can be made, so any change made through the inherited
 * methods is seen by all callers.
 */
package com.brinemex.xtremefontengine;



class CharsetNameMap extends SidNameTable
{
	/**
	 * Created at class load; it is declared above the static block so Java runs this initializer
	 * first, and the block below finds a non-null object to fill.
	 */
	private static final CharsetNameMap instance = new CharsetNameMap();
	
	/**
	 * Private so the only object is the one built in the field above.
	 */
	private CharsetNameMap()
	{
	}
	
	/**
	 * Despite its name, returns the same shared object on every call rather than building a fresh
	 * one.
	 */
	public static CharsetNameMap newInstance()
	{
		return(instance);
	}
	
	/**
	 * Runs once, after the field initializer, because static initializers execute in textual
	 * order; moving it above the field would leave instance null here and fail class
	 * initialization with an ExceptionInInitializerError. Entries alternate strictly between the
	 * two helpers, starting with _String.k and ending with AbstractCollection.k.
	 */
	static
	{
		instance.add(new Integer(1), _String.k(""));
		instance.add(new Integer(13), AbstractCollection.k(""));
		instance.add(new Integer(14), _String.k(""));
		instance.add(new Integer(15), AbstractCollection.k(""));
		instance.add(new Integer(27), _String.k(""));
		instance.add(new Integer(28), AbstractCollection.k(""));
		instance.add(new Integer(99), _String.k(""));
		instance.add(new Integer(109), AbstractCollection.k(""));
		instance.add(new Integer(110), _String.k(""));
		instance.add(new Integer(150), AbstractCollection.k(""));
		instance.add(new Integer(155), _String.k(""));
		instance.add(new Integer(158), AbstractCollection.k(""));
		instance.add(new Integer(163), _String.k(""));
		instance.add(new Integer(164), AbstractCollection.k(""));
		instance.add(new Integer(169), _String.k(""));
		instance.add(new Integer(231), AbstractCollection.k(""));
		instance.add(new Integer(232), _String.k(""));
		instance.add(new Integer(235), AbstractCollection.k(""));
		instance.add(new Integer(236), _String.k(""));
		instance.add(new Integer(237), AbstractCollection.k(""));
		instance.add(new Integer(238), _String.k(""));
		instance.add(new Integer(239), AbstractCollection.k(""));
		instance.add(new Integer(240), _String.k(""));
		instance.add(new Integer(241), AbstractCollection.k(""));
		instance.add(new Integer(242), _String.k(""));
		instance.add(new Integer(243), AbstractCollection.k(""));
		instance.add(new Integer(244), _String.k(""));
		instance.add(new Integer(245), AbstractCollection.k(""));
		instance.add(new Integer(246), _String.k(""));
		instance.add(new Integer(247), AbstractCollection.k(""));
		instance.add(new Integer(248), _String.k(""));
		instance.add(new Integer(249), AbstractCollection.k(""));
		instance.add(new Integer(250), _String.k(""));
		instance.add(new Integer(251), AbstractCollection.k(""));
		// Key 252 is skipped between 251 and 253 and is never registered here.
		instance.add(new Integer(253), _String.k(""));
		instance.add(new Integer(254), AbstractCollection.k(""));
		instance.add(new Integer(255), _String.k(""));
		instance.add(new Integer(256), AbstractCollection.k(""));
		instance.add(new Integer(257), _String.k(""));
		instance.add(new Integer(258), AbstractCollection.k(""));
		instance.add(new Integer(259), _String.k(""));
		instance.add(new Integer(260), AbstractCollection.k(""));
		instance.add(new Integer(261), _String.k(""));
		instance.add(new Integer(262), AbstractCollection.k(""));
		instance.add(new Integer(263), _String.k(""));
		instance.add(new Integer(264), AbstractCollection.k(""));
		instance.add(new Integer(265), _String.k(""));
		instance.add(new Integer(266), AbstractCollection.k(""));
		instance.add(new Integer(267), _String.k(""));
		instance.add(new Integer(268), AbstractCollection.k(""));
		instance.add(new Integer(269), _String.k(""));
		instance.add(new Integer(270), AbstractCollection.k(""));
		instance.add(new Integer(272), _String.k(""));
		// Keys jump from 272 to 300; none in between are registered.
		instance.add(new Integer(300), AbstractCollection.k(""));
		instance.add(new Integer(301), _String.k(""));
		instance.add(new Integer(302), AbstractCollection.k(""));
		instance.add(new Integer(305), _String.k(""));
		instance.add(new Integer(314), AbstractCollection.k(""));
		instance.add(new Integer(315), _String.k(""));
		instance.add(new Integer(320), AbstractCollection.k(""));
		instance.add(new Integer(321), _String.k(""));
		instance.add(new Integer(322), AbstractCollection.k(""));
		instance.add(new Integer(323), _String.k(""));
		instance.add(new Integer(324), AbstractCollection.k(""));
		instance.add(new Integer(325), _String.k(""));
		instance.add(new Integer(326), AbstractCollection.k(""));
		instance.add(new Integer(327), _String.k(""));
		instance.add(new Integer(328), AbstractCollection.k(""));
		instance.add(new Integer(329), _String.k(""));
		instance.add(new Integer(330), AbstractCollection.k(""));
		instance.add(new Integer(331), _String.k(""));
		instance.add(new Integer(332), AbstractCollection.k(""));
		instance.add(new Integer(333), _String.k(""));
		instance.add(new Integer(334), AbstractCollection.k(""));
		instance.add(new Integer(335), _String.k(""));
		instance.add(new Integer(336), AbstractCollection.k(""));
		instance.add(new Integer(337), _String.k(""));
		instance.add(new Integer(338), AbstractCollection.k(""));
		instance.add(new Integer(339), _String.k(""));
		instance.add(new Integer(340), AbstractCollection.k(""));
		instance.add(new Integer(341), _String.k(""));
		instance.add(new Integer(342), AbstractCollection.k(""));
		instance.add(new Integer(343), _String.k(""));
		instance.add(new Integer(344), AbstractCollection.k(""));
		instance.add(new Integer(345), _String.k(""));
		// Last and highest key, 346; nothing after it is added here.
		instance.add(new Integer(346), AbstractCollection.k(""));
	}
}
