/*
 * Mutable record of a composite's value, name, number and a list of GlyphOffset entries, with
 * public fields that are also reachable through accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeInfo {
	public int ValueOfComposite;

	public String Name;

	public int Number;

	/**
	 * Starts empty; setPCC swaps in the caller's list rather than copying it.
	 */
	public LinkedList<GlyphOffset> PCC=new LinkedList<GlyphOffset>();

	public void setPCC(LinkedList<GlyphOffset> PCC) {
		this.PCC=PCC;
	}

	public CompositeInfo() {
		
	}

	public void setValueOfComposite(int value) {
		ValueOfComposite=value;
	}
	
	public int getValueOfComposite()
	{
		return ValueOfComposite;
	}
	
	public LinkedList<GlyphOffset> getPCC()
	{
		return PCC;
	}
}
