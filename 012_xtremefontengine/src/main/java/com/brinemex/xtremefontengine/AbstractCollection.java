package com.brinemex.xtremefontengine;

/* Holder of the engine's string-hiding helpers that the engine files call on AbstractCollection (their arguments were
 * emptied in the sources). The real members come from edu.emory.mathcs.backport.java.util.AbstractCollection (served package); these helpers decode
 * nothing and hand back their argument. */
abstract class AbstractCollection extends edu.emory.mathcs.backport.java.util.AbstractCollection {

	static String A(String s) {
		return s;
	}

	static String D(String s) {
		return s;
	}

	static String G(String s) {
		return s;
	}

	static String d(String s) {
		return s;
	}

	static String k(String s) {
		return s;
	}

	static String m(String s) {
		return s;
	}
}
