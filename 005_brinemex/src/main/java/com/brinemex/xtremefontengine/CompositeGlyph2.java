/*
 * Describes a composite glyph by number, name and a stored value, and keeps its component list,
 * which is mutable through the getter.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeGlyph2 {
	public int Number;
	public String Name;
	public int ValueOfComposite;
	/**
	 * Begins as an empty list; setPCC replaces it with the caller's list, which later edits then
	 * affect.
	 */
	public LinkedList<CompositeComponent> PCC = new LinkedList<CompositeComponent>();
	
	
	public void setNumber(int Number){
		this.Number = Number;
	}
	public LinkedList<CompositeComponent> getPCC(){
		return this.PCC;
	}
	public CompositeGlyph2(){
	}
	public void setName(String Name){
		this.Name = Name;
	}
	public String getName(){
		return Name;
	}
	public int getNumber(){
		return Number;
	}
	public void setPCC(LinkedList<CompositeComponent> components){
		this.PCC = components;
	}
	public int getValueOfComposite() {
		return ValueOfComposite;
	}
	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
	}
	



}
