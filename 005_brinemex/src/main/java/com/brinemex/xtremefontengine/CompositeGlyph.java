/*
 * Mutable record for a composite glyph: public name, number and value fields plus a linked list of
 * CompositeComponent entries that starts empty.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeGlyph {

	public String Name;
	public int Number;
	public int ValueOfComposite;
	public LinkedList<CompositeComponent> PCC = new LinkedList<CompositeComponent>();

	public CompositeGlyph() {

	}

	public LinkedList<CompositeComponent> getPCC() {
		return PCC;
	}

	public int getValueOfComposite() {
		return ValueOfComposite;
	}

	/**
	 * Replaces the list reference; a null argument is stored as given, so getPCC can then return
	 * null.
	 */
	public void setPCC(LinkedList<CompositeComponent> pCC) {
		PCC = pCC;
	}

	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
	}

}
