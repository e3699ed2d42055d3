/*
 * Defines a fixed registry of dictionary operators, each pairing an IntArrayKey of one or two ints
 * with a name. The static block builds every operator once at class load through register, which
 * files it in two insertion-ordered maps, one by key and one by name, so the two getOperator
 * overloads can find it either way. Instances cannot be changed from outside, compare and hash by
 * key alone, and print as their name.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class DictOperator {

	/**
	 * Both maps must be declared above the static block, because static initializers run in source
	 * order and register would otherwise write into null maps.
	 */
	private static Map<IntArrayKey, DictOperator> operatorsByKey =
		new LinkedHashMap<IntArrayKey, DictOperator>();
	private static Map<String, DictOperator> operatorsByName = 
		new LinkedHashMap<String, DictOperator>();

	static {
		// Single-int keys stand for one-byte operators, while two-int keys always begin with 12
		// followed by a second code, so the two spaces do not collide.
		register(new IntArrayKey(0), IllegalFormatException_.D(""));
		register(new IntArrayKey(1), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 0), IllegalFormatException_.D(""));
		register(new IntArrayKey(2), FormatterClosedException_.D(""));
		register(new IntArrayKey(3), IllegalFormatException_.D(""));
		register(new IntArrayKey(4), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 1), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 2), "");
		register(new IntArrayKey(12, 3), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 4), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 5), "");
		register(new IntArrayKey(12, 6), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 7), IllegalFormatException_.D(""));
		register(new IntArrayKey(13), FormatterClosedException_.D(""));
		register(new IntArrayKey(5), "");
		register(new IntArrayKey(12, 8), IllegalFormatException_.D(""));
		register(new IntArrayKey(14), FormatterClosedException_.D(""));
		register(new IntArrayKey(15), IllegalFormatException_.D(""));
		register(new IntArrayKey(16), "");
		register(new IntArrayKey(17), FormatterClosedException_.D(""));
		register(new IntArrayKey(18), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 20), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 21), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 22), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 23), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 30), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 31), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 32), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 33), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 34), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 35), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 36), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 37), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 38), "");
		register(new IntArrayKey(6), FormatterClosedException_.D(""));
		register(new IntArrayKey(7), IllegalFormatException_.D(""));
		register(new IntArrayKey(8), FormatterClosedException_.D(""));
		register(new IntArrayKey(9), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 9), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 10), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 11), FormatterClosedException_.D(""));
		register(new IntArrayKey(10), IllegalFormatException_.D(""));
		register(new IntArrayKey(11), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 12), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 13), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 14), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 15), FormatterClosedException_.D(""));
		register(new IntArrayKey(12, 16), IllegalFormatException_.D(""));
		register(new IntArrayKey(12, 17), FormatterClosedException_.D(""));
		register(new IntArrayKey(19), IllegalFormatException_.D(""));
		register(new IntArrayKey(20), FormatterClosedException_.D(""));
		register(new IntArrayKey(21), IllegalFormatException_.D(""));
	}
	/** name of the operator */
	String name = null;
	/**
	 * Sole identity used by equals and hashCode; it is never null, since instances come only from
	 * register with a freshly built key.
	 */
	IntArrayKey key = null;
	

	/**
	 * Adds the operator to both maps. When two registrations share a name, the later one replaces
	 * the earlier in the name map, yet both stay reachable through the key map.
	 */
	private static void register(IntArrayKey intArrayKey, String name) {
		DictOperator dictOperator = new DictOperator(intArrayKey, name);
		operatorsByKey.put(intArrayKey, dictOperator);
		operatorsByName.put(name, dictOperator);
	}

	/**
	 * Returns null when no operator was registered under that name.
	 */
	public static DictOperator getOperator(String name) {
		return operatorsByName.get(name);
	}
	/**
	 * Finding an entry with a newly built key depends on how IntArrayKey defines equals and
	 * hashCode; a missing key yields null.
	 */
	public static DictOperator getOperator(IntArrayKey key) {
		return operatorsByKey.get(key);
	}
	/**
	 * Private, so the only instances are the ones created by the static block.
	 */
	private DictOperator(IntArrayKey key, String name) {
		setKey(key);
		setName(name);
	}

	private void setName(String name) {
		this.name = name;
	}
	
	private void setKey(IntArrayKey key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}
	
	public IntArrayKey getKey() {
		return key;
	}
	
	/**
	 * Compares the operator based on {@link #getKey()}
	 */
	@Override
	public boolean equals(Object obj) {
		// The name is ignored, so two operators with equal keys are equal even if their names
		// differ.
		if(obj instanceof DictOperator) {
			DictOperator other = (DictOperator) obj;
			return (getKey().equals(other.getKey()));
		}
		return false;
	}
	
	/**
	 * Hash is decided based on {@link #getKey()}
	 */
	@Override
	public int hashCode() {
		return getKey().hashCode();
	}


	@Override
	public String toString() {
		return getName();
	}


}
