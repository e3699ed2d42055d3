/*
 * Builds one shared table of numbered names when the class loads, and hands that same instance to
 * every caller of newInstance. The constructor fills each id through the inherited add, with a
 * value first run through this class's decode. The ids rise from 1 to 346 with gaps. The
 * constructor is private and the static field is created eagerly, so every entry is in place
 * before newInstance first returns.
 */
package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import net.sf.retrotranslator.runtime.java.lang._String;

/*
 * String Table 
 * Predefined CFF Strings
 */

class StringTable extends SidNameTable
{
	/**
	 * Created during class initialization, so the constructor's work runs once per class loading.
	 */
	private static final StringTable table = new StringTable();
	
	private StringTable()
	{
		super();
		// Each value goes through this class's decode, not ByteArrayFontReader's, whose keys
		// differ; swapping one for the other would give different text.
		add(1		, decode(AbstractCollection.m("")));	
		add(13		, decode(_String.m("")));	
		add(14		, decode(AbstractCollection.m("")));	
		add(15		, decode(_String.m("")));	
		add(27		, decode(AbstractCollection.m("")));	
		add(28		, decode(_String.m("")));	
		add(99		, decode(AbstractCollection.m("")));	
		add(109		, decode(_String.m("")));	
		add(110		, decode(AbstractCollection.m("")));	
		add(150		, decode(_String.m("")));
		add(155		, decode(AbstractCollection.m("")));	
		add(158		, decode(_String.m("")));	
		add(163		, decode(AbstractCollection.m("")));	
		add(164		, decode(_String.m("")));	
		add(169		, decode(AbstractCollection.m("")));	
		add(231		, decode(_String.m("")));	
		add(232		, decode(AbstractCollection.m("")));	
		add(235		, decode(_String.m("")));	
		add(236		, decode(AbstractCollection.m("")));	
		add(237		, decode(_String.m("")));	
		add(238		, decode(AbstractCollection.m("")));	
		add(239		, decode(_String.m("")));	
		add(240		, decode(AbstractCollection.m("")));	
		add(241		, decode(_String.m("")));	
		add(242		, decode(AbstractCollection.m("")));	
		add(243		, decode(_String.m("")));	
		add(244		, decode(AbstractCollection.m("")));	
		add(245		, decode(_String.m("")));	
		add(246		, decode(AbstractCollection.m("")));	
		add(247		, decode(_String.m("")));	
		add(248		, decode(AbstractCollection.m("")));	
		add(249		, decode(_String.m("")));	
		add(250		, decode(AbstractCollection.m("")));	
		add(251		, decode(_String.m("")));	
		add(253		, decode(AbstractCollection.m("")));	
		add(254		, decode(_String.m("")));	
		add(255		, decode(AbstractCollection.m("")));		
		add(256		, decode(_String.m("")));		
		add(257		, decode(AbstractCollection.m("")));		
		add(258		, decode(_String.m("")));		
		add(259		, decode(AbstractCollection.m("")));		
		add(260		, decode(_String.m("")));		
		add(261		, decode(AbstractCollection.m("")));		
		add(262		, decode(_String.m("")));		
		add(263		, decode(AbstractCollection.m("")));		
		add(264		, decode(_String.m("")));		
		add(265		, decode(AbstractCollection.m("")));		
		add(266		, decode(_String.m("")));		
		add(267		, decode(AbstractCollection.m("")));		
		add(268		, decode(_String.m("")));		
		add(269		, decode(AbstractCollection.m("")));		
		add(270		, decode(_String.m("")));		
		add(272		, decode(AbstractCollection.m("")));		
		add(300		, decode(_String.m("")));		
		add(301		, decode(AbstractCollection.m("")));		
		add(302		, decode(_String.m("")));		
		add(305		, decode(AbstractCollection.m("")));		
		add(314		, decode(_String.m("")));		
		add(315		, decode(AbstractCollection.m("")));		
		add(320		, decode(_String.m("")));		
		add(321		, decode(AbstractCollection.m("")));		
		add(322		, decode(_String.m("")));		
		add(323		, decode(AbstractCollection.m("")));		
		add(324		, decode(_String.m("")));		
		add(325		, decode(AbstractCollection.m("")));		
		add(326		, decode(_String.m("")));		
		add(327		, decode(AbstractCollection.m("")));		
		add(328		, decode(_String.m("")));		
		add(329		, decode(AbstractCollection.m("")));		
		add(330		, decode(_String.m("")));		
		add(331		, decode(AbstractCollection.m("")));		
		add(332		, decode(_String.m("")));		
		add(333		, decode(AbstractCollection.m("")));		
		add(334		, decode(_String.m("")));		
		add(335		, decode(AbstractCollection.m("")));		
		add(336		, decode(_String.m("")));		
		add(337		, decode(AbstractCollection.m("")));		
		add(338		, decode(_String.m("")));		
		add(339		, decode(AbstractCollection.m("")));		
		add(340		, decode(_String.m("")));
		add(341		, decode(AbstractCollection.m("")));
		add(342		, decode(_String.m("")));
		add(343		, decode(AbstractCollection.m("")));
		add(344		, decode(_String.m("")));
		add(345		, decode(AbstractCollection.m("")));
		add(346		, decode(_String.m("")));
	}	
	
	/**
	 * Returns the shared table rather than a new one, so whatever one caller changes through the
	 * inherited methods, every other caller sees.
	 */
	public static StringTable newInstance() 
	{
		return table;
	}
	
	// Unmasks the string from its end, alternating between two XOR keys.
	public static String decode(String str)
	{
		// XOR undoes itself, so a second pass with the same keys restores the input, and the
		// length is kept. Keys are paired from the last index: in a 3-char string, indexes 2 and 0
		// use this key and index 1 the other.
		int key = (4<<4) ^ 3;
		char[] chars=new char[str.length()];
		int i=chars.length-1;
		for (;i>=0;)
		{
			chars[i]=(char) (str.charAt(i)^key);
			if (--i<0) break;
			chars[i]=(char) (str.charAt(i)^((5<<3)^(3^5)));
			i--;
		}
		return new String(chars);
	}	
}
