/*
 * Keeps a fixed registry of Operator instances, each pairing an IntArrayKey with a name, and looks
 * them up by either one. The static block builds every instance through register, which files it
 * in two insertion-ordered static maps. The private constructor leaves no other way to create an
 * instance. Equality and hashing use only the key, so two operators match when their keys match,
 * whatever their names.
 */
package com.brinemex.xtremefontengine;


import java.util.LinkedHashMap;
import java.util.Map;

class Operator {

	String name = null;
	/**
	 * Both maps must be declared above the static block: static initializers run in textual order,
	 * so register would otherwise put into a null map.
	 */
	private static Map<String, Operator> operatorsByName = new LinkedHashMap<String, Operator>();
	private static Map<IntArrayKey, Operator> operatorsByKey = new LinkedHashMap<IntArrayKey, Operator>();

	public IntArrayKey getKey() {
		return key;
	}

	private void setKey(IntArrayKey key) {
		this.key = key;
	}

	IntArrayKey key = null;

	/**
	 * Private, so only register creates instances; each key it gets is newly built and non-null,
	 * which hashCode relies on.
	 */
	private Operator(IntArrayKey key, String name) {
		setKey(key);
		setName(name);
	}

	/**
	 * Delegates to the key, matching equals, so that an Operator can serve as a hash key.
	 */
	public int hashCode() {
		return getKey().hashCode();
	}

	private void setName(String name) {
		this.name = name;
	}

	/**
	 * Names are ignored: an Operator equals another when IntArrayKey.equals says their keys match.
	 * Anything that is not an Operator, including null, gives false.
	 */
	public boolean equals(Object o) {
		if (o instanceof Operator) {
			Operator op = (Operator) o;
			return this.getKey().equals(op.getKey());
		}
		return false;
	}

	/**
	 * Fills the by-key and by-name maps together. If a later call reuses a key or a name, that map
	 * keeps only the later Operator, while the other map may still hold the earlier one.
	 */
	private static void register(IntArrayKey key, String name) {
		Operator op = new Operator(key, name);
		operatorsByKey.put(key, op);
		operatorsByName.put(name, op);
	}

	// registers every operator under both its key and its name
	static {
		// Keys are either one int or a pair starting with 12; names come from helper calls or are
		// given as literals.
		register(new IntArrayKey(0), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(1), AbstractCollection.A(""));
		register(new IntArrayKey(12, 0), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(2), AbstractCollection.A(""));
		register(new IntArrayKey(3), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(4), AbstractCollection.A(""));
		register(new IntArrayKey(12, 1), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 2), "");
		register(new IntArrayKey(12, 3), AbstractCollection.A(""));
		register(new IntArrayKey(12, 4), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 5), "");
		register(new IntArrayKey(12, 6), AbstractCollection.A(""));
		register(new IntArrayKey(12, 7), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(13), AbstractCollection.A(""));

		register(new IntArrayKey(5), "");
		register(new IntArrayKey(12, 8), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(14), AbstractCollection.A(""));
		register(new IntArrayKey(15), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(16), "");
		register(new IntArrayKey(17), AbstractCollection.A(""));
		register(new IntArrayKey(18), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 20), AbstractCollection.A(""));
		register(new IntArrayKey(12, 21), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 22), AbstractCollection.A(""));
		register(new IntArrayKey(12, 23), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 30), AbstractCollection.A(""));
		register(new IntArrayKey(12, 31), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 32), AbstractCollection.A(""));
		register(new IntArrayKey(12, 33), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 34), AbstractCollection.A(""));
		register(new IntArrayKey(12, 35), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 36), AbstractCollection.A(""));
		register(new IntArrayKey(12, 37), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 38), "");

		register(new IntArrayKey(6), AbstractCollection.A(""));
		register(new IntArrayKey(7), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(8), AbstractCollection.A(""));
		register(new IntArrayKey(9), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 9), AbstractCollection.A(""));
		register(new IntArrayKey(12, 10), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 11), AbstractCollection.A(""));
		register(new IntArrayKey(10), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(11), AbstractCollection.A(""));
		register(new IntArrayKey(12, 12), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 13), AbstractCollection.A(""));
		register(new IntArrayKey(12, 14), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 15), AbstractCollection.A(""));
		register(new IntArrayKey(12, 16), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(12, 17), AbstractCollection.A(""));
		register(new IntArrayKey(19), FontPropertyInfo.decodeString(""));
		register(new IntArrayKey(20), AbstractCollection.A(""));
		register(new IntArrayKey(21), FontPropertyInfo.decodeString(""));
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null when no operator was registered under the name.
	 */
	public static Operator getOperator(String name) {
		return operatorsByName.get(name);
	}

	/**
	 * Finds the operator whose key matches by IntArrayKey's equals and hashCode; returns null when
	 * none does.
	 */
	public static Operator getOperator(IntArrayKey key) {
		return operatorsByKey.get(key);
	}

	/**
	 * Uses the name, not the key, as the text form.
	 */
	public String toString() {
		return getName();
	}
}
