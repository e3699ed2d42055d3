/*
 * Holds one composite entry as a number, a name, a list of character placements and an integer
 * value, all public fields with a few accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeInfo {

	public int Number;
	public String Name;
	public LinkedList<CharPlacement> PCC = new LinkedList<CharPlacement>();
	public int ValueOfComposite;

	public int getValueOfComposite() {
		return ValueOfComposite;
	}

	public CompositeInfo() {
	}

	/**
	 * The given list becomes the held one, so later changes through either reference show in both.
	 */
	public void setPCC(LinkedList<CharPlacement> PCC) {
		this.PCC = PCC;
	}

	public LinkedList<CharPlacement> getPCC() {
		return PCC;
	}

	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
	}
}
