/*
 * Holds one charstring's number, name and composite value plus a list of character placements;
 * setPCC stores the caller's list itself, replacing the empty list made at construction.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CffCharStringInfo {
	public int ValueOfComposite;
	public int Number;
	public String Name;

	public LinkedList<CharPlacement> PCC = new LinkedList<CharPlacement>();

	public CffCharStringInfo() {
	}

	public void setPCC(LinkedList<CharPlacement> pCC) {
		PCC = pCC;
	}

	public LinkedList<CharPlacement> getPCC() {
		return PCC;
	}

	public int getValueOfComposite() {
		return ValueOfComposite;
	}

	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
	}

}
