/*
 * Pairs a ligature string with its successor string; both fields are public and stay null until
 * set.
 */
package com.brinemex.xtremefontengine;

class Ligature 
{
	public String getLigature() {
		return ligature;
	}
	public void setLigature(String ligature) {
		this.ligature = ligature;
	}
	public String getSuccessor() {
		return Successor;
	}
	public void setSuccessor(String successor) {
		Successor = successor;
	}
	public String ligature;
	public String Successor;
	
}
