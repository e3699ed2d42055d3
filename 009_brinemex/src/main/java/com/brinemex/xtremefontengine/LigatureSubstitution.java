/*
 * Pairs a successor string with a ligature string as public mutable fields, both null until their
 * setters run.
 */
package com.brinemex.xtremefontengine;

class LigatureSubstitution {
	public String Successor;

	public void setSuccessor(String successor) {
		Successor = successor;
	}

	public String getSuccessor() {
		return Successor;
	}

	public void setLigature(String ligature) {
		this.ligature = ligature;
	}

	public String getLigature() {
		return ligature;
	}

	public String ligature;

}
