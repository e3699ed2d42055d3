/*
 * Bundles a number, a name, a composite value and a list of GlyphOffset items in public fields
 * with matching accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class NamedEntry {
	public int	Number, ValueOfComposite;
	public String Name;
	/**
	 * Starts as an empty list, and setPCC swaps in the caller's list itself rather than a copy.
	 */
	public LinkedList<GlyphOffset>	PCC	= new LinkedList<GlyphOffset>();

	public int getValueOfComposite() {
		return ValueOfComposite;
    }

	public int getNumber() {
		return Number;
    }

	public String getName() {
		return Name;
    }

	public void setPCC(LinkedList<GlyphOffset> pCC) {
		PCC = pCC;
    }

	public void setName(String name) {
		Name = name;
    }

	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
    }

	public void setNumber(int number) {
		Number = number;
    }

	public NamedEntry() {
    }

	public LinkedList<GlyphOffset> getPCC() {
		return PCC;
    }
}
