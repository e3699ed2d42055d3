package com.brinemex.xtremefontengine;

/* Holder of the engine's string-hiding helpers that the engine files call on _Arrays (their arguments were
 * emptied in the sources). The real members come from net.sf.retrotranslator.runtime.java.util._Arrays (served package); these helpers decode
 * nothing and hand back their argument. */
class _Arrays extends net.sf.retrotranslator.runtime.java.util._Arrays {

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

	static String i(String s) {
		return s;
	}

	static String k(String s) {
		return s;
	}

	static String m(String s) {
		return s;
	}
}
