/*
 * Keeps a fixed, process-wide table of dictionary operators, each pairing an OperatorKey with a
 * name, and answers lookups by key or by name. The static block builds every entry through
 * register, which puts the same instance into a key map and a name map, so both maps share the
 * objects. Keys are built from one number or from two numbers whose first is 12. Instances are
 * only created inside this class, and equality and hashing go through the key alone, so two
 * operators with equal keys compare equal whatever their names.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedHashMap;
import java.util.Map;


class DictOperator  
{

	/**
	 * Declared before the static block so both maps exist when register runs; static initializers
	 * run in text order, and since the block reaches these maps only through register, moving them
	 * below it would still compile but fail with a NullPointerException on the first put.
	 */
	private static Map<OperatorKey, DictOperator> operatorsByKey = new LinkedHashMap<OperatorKey, DictOperator>();
	/**
	 * A later registration whose name equals an earlier one replaces that entry here, while both
	 * operators stay in operatorsByKey.
	 */
	private static Map<String, DictOperator> operatorsByName = new LinkedHashMap<String, DictOperator>();

	static 
	{
		// Single-number keys and keys starting with 12 are interleaved; the order only matters
		// when two keys or names are equal, because the later put wins in each map.
		register( new OperatorKey( 0 ), WeakIdentityTable.d( "" ) ); 
		register( new OperatorKey( 1 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 0 ), WeakIdentityTable.d( "" ) );
		register( new OperatorKey( 2 ), _Arrays.d( "" ) ); 
		register( new OperatorKey( 3 ), WeakIdentityTable.d( "" ) ); 
		register( new OperatorKey( 4 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 1 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 2 ), "" ); 
		register(new OperatorKey( 12, 3 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 4 ), WeakIdentityTable.d( "" ) );
		register(new OperatorKey( 12, 5 ), "" ); 
		register(new OperatorKey( 12, 6 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 7 ), WeakIdentityTable.d( "" ) );
		register( new OperatorKey( 13 ), _Arrays.d( "" ) );
		register( new OperatorKey( 5 ), "" );
		register(new OperatorKey( 12, 8 ), WeakIdentityTable.d( "" ) ); 
		register( new OperatorKey( 14 ), _Arrays.d( "" ) ); 
		register( new OperatorKey( 15 ), WeakIdentityTable.d( "" ) );
		register( new OperatorKey( 16 ), "" ); 
		register( new OperatorKey( 17 ), _Arrays.d( "" ) ); 
		register( new OperatorKey( 18 ), WeakIdentityTable.d( "" ) );
		register(new OperatorKey( 12, 20 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 21 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 22 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 23 ), WeakIdentityTable.d( "" ) );

		register(new OperatorKey( 12, 30 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 31 ), WeakIdentityTable.d( "" ) );
		register(new OperatorKey( 12, 32 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 33 ), WeakIdentityTable.d( "" ) ); 

		register(new OperatorKey( 12, 34 ), _Arrays.d( "" ) );
		register(new OperatorKey( 12, 35 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 36 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 37 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 38 ), "" ); 

		register( new OperatorKey( 6 ), _Arrays.d( "" ) ); 
		register( new OperatorKey( 7 ), WeakIdentityTable.d( "" ) ); 
		register( new OperatorKey( 8 ), _Arrays.d( "" ) );
		register( new OperatorKey( 9 ), WeakIdentityTable.d( "" ) );
		register(new OperatorKey( 12, 9 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 10 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 11 ), _Arrays.d( "" ) ); 
		register( new OperatorKey( 10 ), WeakIdentityTable.d( "" ) ); 
		register( new OperatorKey( 11 ), _Arrays.d( "" ) );
		register(new OperatorKey( 12, 12 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 13 ), _Arrays.d( "" ) ); 
		register(new OperatorKey( 12, 14 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 15 ), _Arrays.d( "" ) );
		register(new OperatorKey( 12, 16 ), WeakIdentityTable.d( "" ) ); 
		register(new OperatorKey( 12, 17 ), _Arrays.d( "" ) ); 
		register( new OperatorKey( 19 ), WeakIdentityTable.d( "" ) );
		register( new OperatorKey( 20 ), _Arrays.d( "" ) ); 
		register( new OperatorKey( 21 ), WeakIdentityTable.d( "" ) ); 
        
	}

	public OperatorKey getKey()
	{
		return key;
	}

	/**
	 * Returns null when no operator was registered under an equal name, as Map.get does; a null
	 * name also gives null, since LinkedHashMap accepts null keys.
	 */
	public static DictOperator getOperator( String name )
	{
		return operatorsByName.get( name );
	}
    
	/**
	 * Delegates to the key so it stays consistent with equals, which compares keys only; the name
	 * plays no part.
	 */
	public int hashCode()
	{
		return getKey().hashCode();
	}
    
	/**
	 * Private, so register is the only place operators are made and every instance ends up in both
	 * maps.
	 */
	private DictOperator( OperatorKey key, String name )
	{
		setKey( key );
		setName( name );
	}
    
	public String toString()
	{
		return getName();
	}
    
	private void setKey( OperatorKey key )
	{
		this.key = key;
	}

	/**
	 * The two puts are independent, so an equal key or an equal name overwrites only the entry in
	 * its own map.
	 */
	private static void register( OperatorKey key, String name )
	{
		DictOperator operator = new DictOperator( key, name );
		operatorsByKey.put( key, operator );
		operatorsByName.put( name, operator );
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns null for a key with no registered operator; matching relies on OperatorKey's own
	 * equals and hashCode.
	 */
	public static DictOperator getOperator( OperatorKey key )
	{
		return operatorsByKey.get( key );
	}

	private void setName( String name )
	{
		this.name = name;
	}

	/**
	 * Anything that is not a DictOperator, including null, gives false.
	 */
	public boolean equals( Object object )
	{
		if ( object instanceof DictOperator )
		{
			DictOperator other = (DictOperator) object;
			return getKey().equals( other.getKey() );
		}

		return false;
	}
    
	/**
	 * Package-private, so classes in this package can read or change these without the private
	 * setters.
	 */
	OperatorKey key = null;
	String name = null;
}
