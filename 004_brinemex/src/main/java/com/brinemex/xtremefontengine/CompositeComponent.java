/*
 * Groups a name, a number and a composite value with an ordered list of CharDelta entries; all
 * fields are public and mutable.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeComponent {

	public CompositeComponent() {
	}

	/**
	 * Starts as an empty list rather than null, so callers can append at once; setPCC swaps in the
	 * caller's own list object.
	 */
	public LinkedList<CharDelta> PCC = new LinkedList();
	public int Number;
	public int ValueOfComposite;
	public String Name;

	public int getNumber() {
		return this.Number;
	}

	public void setPCC(LinkedList<CharDelta> paramLinkedList) {
		this.PCC = paramLinkedList;
	}

	public void setValueOfComposite(int paramString) {
		this.ValueOfComposite = paramString;
	}

	public int getValueOfComposite() {
		return this.ValueOfComposite;
	}

	public void setName(String paramString) {
		this.Name = paramString;
	}

	public String getName() {
		return this.Name;
	}

	public LinkedList<CharDelta> getPCC() {
		return this.PCC;
	}

	public void setNumber(int paramString) {
		this.Number = paramString;
	}
}
