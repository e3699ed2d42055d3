/*
 * Mutable holder for a composite component's number, name, value and GlyphDelta list, set and read
 * through getters and setters that make no checks.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeComponent {
	public int Number;
	public LinkedList<GlyphDelta> PCC = new LinkedList<GlyphDelta>();
	public String Name;
	public int ValueOfComposite;
	
	public void setName(String name) {
		this.Name = name;
	}
	public int getValueOfComposite() {
		return ValueOfComposite;
	}
	public String getName() {
		return Name;
	}
	public void setNumber(int number) {
		Number = number;
	}
	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
	}
	/**
	 * Replaces the list reference itself, so later changes through either reference show in both;
	 * a null list is stored as given and getPCC then returns null.
	 */
	public void setPCC(LinkedList<GlyphDelta> pCC) {
		PCC = pCC;
	}
	public CompositeComponent() {
	}
	public int getNumber() {
		return Number;
	}
	public LinkedList<GlyphDelta> getPCC() {
		return PCC;
	}
}
