/*
 * Mutable record for one glyph: a number, a name and a composite value plus a list of
 * CharPlacement entries, reachable both as public fields and through accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class GlyphInfo {
		public int Number ;
		public int ValueOfComposite;
		public String Name;
		/**
		 * Starts as an empty list from the constructor; setPCC stores the caller's list by
		 * reference, so later changes to that list show here.
		 */
		public LinkedList<CharPlacement> PCC;
		
		public GlyphInfo(){
			PCC = new LinkedList<CharPlacement>();
		}
		
		
		public void setValueOfComposite(int valueOfComposite) {
			ValueOfComposite = valueOfComposite;
		}
		public LinkedList<CharPlacement> getPCC() {
			return PCC;
		}
		public void setName(String name) {
			Name = name;
		}
		public void setPCC(LinkedList<CharPlacement> pCC) {
			PCC = pCC;
		}
		public int getValueOfComposite() {
			return ValueOfComposite;
		}
		public String getName() {
			return Name;
		}
		public int getNumber() {
			return Number;
		}
		public void setNumber(int number) {
			Number = number;
		}
		
		
	}
