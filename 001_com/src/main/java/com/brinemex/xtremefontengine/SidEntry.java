/*
 * Pairs an integer SID with its name; the constructor sets both, getters read them, and toString
 * joins them with text pieces returned by helper calls.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * <code>SidEntry</code> pairs a string ID (SID) with its name.
 */
@SuppressWarnings("deprecation")
class SidEntry {
	int sid;
	String name;
	protected SidEntry(int sid, String name) {
		this.sid = sid;
		this.name = name;
	}
	public int getSID() {
		return sid;
	}

	public String toString() {
		return _String.D("") + sid + WeakIdentityTable.D("") + name + "";
	}
	public String getName() {
		return name;
	}
}
