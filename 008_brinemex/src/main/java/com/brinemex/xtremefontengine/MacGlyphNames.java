/*
 * Provides one shared SidNameTable filled once with 86 fixed number-to-name pairs. Loading the
 * class creates the single instance through the private constructor, then the static block adds
 * each pair, taking the names from FontPropertyInfo.unscramble and FormatterClosedException_.d in
 * strict alternation. newInstance hands back that same object on every call, so all callers share
 * whatever state the table holds.
 */
package com.brinemex.xtremefontengine;


class MacGlyphNames extends SidNameTable
{
	/**
	 * Must stay above the static block: the block names it directly, and a use by simple name
	 * before its declaration would be an illegal forward reference.
	 */
	private final static MacGlyphNames instance = new MacGlyphNames();
	
	static
	{
		// Keys rise from 1 to 346 with gaps, starting with 1, 13 to 15, 27, 28, 99, 109, 110, 150,
		// 155, 158, 163, 164 and 169; a number absent from this block gets no entry from it.
		instance.add( new Integer( 1 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 13 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 14 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 15 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 27 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 28 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 99 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 109 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 110 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 150 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 155 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 158 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 163 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 164 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 169 ), FontPropertyInfo.unscramble( "" ) );
		// From 231 to 272 the run skips only 233, 234, 252 and 271.
		instance.add( new Integer( 231 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 232 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 235 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 236 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 237 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 238 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 239 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 240 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 241 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 242 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 243 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 244 ), FontPropertyInfo.unscramble( "" ) ); 
		instance.add( new Integer( 245 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 246 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 247 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 248 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 249 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 250 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 251 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 253 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 254 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 255 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 256 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 257 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 258 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 259 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 260 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 261 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 262 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 263 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 264 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 265 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 266 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 267 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 268 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 269 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 270 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 272 ), FontPropertyInfo.unscramble( "" ) );
		// After 272 come 300 to 302, 305, 314 and 315, then an unbroken run from 320 to 346.
		instance.add( new Integer( 300 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 301 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 302 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 305 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 314 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 315 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 320 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 321 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 322 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 323 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 324 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 325 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 326 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 327 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 328 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 329 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 330 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 331 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 332 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 333 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 334 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 335 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 336 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 337 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 338 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 339 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 340 ), FormatterClosedException_.d( "" ) );
		instance.add( new Integer( 341 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 342 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 343 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 344 ), FormatterClosedException_.d( "" ) ); 
		instance.add( new Integer( 345 ), FontPropertyInfo.unscramble( "" ) );
		instance.add( new Integer( 346 ), FormatterClosedException_.d( "" ) ); 
	}

	/**
	 * Private, so no code outside this class can create a second table besides instance.
	 */
	private MacGlyphNames() 
	{
	}
     
    /**
     * Despite the name, nothing is created here: every call returns the one instance, already
     * complete because class initialization, static block included, finishes before this method
     * can run.
     */
    public static MacGlyphNames newInstance()
    {
    	return instance;
    }
}
