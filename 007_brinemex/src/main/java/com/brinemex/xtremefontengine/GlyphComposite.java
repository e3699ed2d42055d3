/*
 * Mutable record for a composite glyph: a value, a name, a number, and an ordered list of
 * GlyphDelta entries that starts empty and can be replaced through setPCC.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class GlyphComposite {
	
	public int ValueOfComposite;
	public String Name;
	public int Number;
	public LinkedList<GlyphDelta> PCC = new LinkedList<GlyphDelta>();

	public GlyphComposite() {
		
	}
	public LinkedList<GlyphDelta> getPCC() {
		return PCC;
	}
		
	public void setPCC(LinkedList<GlyphDelta> pCC) {
			this.PCC = pCC;
	} 
	public int getValueOfComposite() {
		return ValueOfComposite;
	}

	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
	}
}
