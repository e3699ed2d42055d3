package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CffCharStringInfo {
	public int ValueOfComposite;
	public int Number;
	public String Name;

	public LinkedList<CffContourCommand> PCC = new LinkedList<CffContourCommand>();

	public CffCharStringInfo() {
	}

	public void setPCC(LinkedList<CffContourCommand> pCC) {
		PCC = pCC;
	}

	public LinkedList<CffContourCommand> getPCC() {
		return PCC;
	}

	public int getValueOfComposite() {
		return ValueOfComposite;
	}

	public void setValueOfComposite(int valueOfComposite) {
		ValueOfComposite = valueOfComposite;
	}

}
