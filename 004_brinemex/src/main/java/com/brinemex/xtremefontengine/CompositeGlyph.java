package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeGlyph
{
	public String Name;
	public int Number;
	public int ValueOfComposite;
	public LinkedList<CharDelta> PCC = new LinkedList<CharDelta>();
	
	public CompositeGlyph()
	{
		
	}

	/**
	 * @return the pCC
	 */
    public LinkedList<CharDelta> getPCC() {
        return PCC;
    }

    /**
	 * @param pCC the pCC to set
	 */
	public void setPCC (LinkedList<CharDelta> pCC) {
		this.PCC = pCC;
	}

	/**
	 * @param valueOfComposite the valueOfComposite to set
	 */
	public void setValueOfComposite (int valueOfComposite) {
		this.ValueOfComposite = valueOfComposite;
	}

	/**
	 * @return the valueOfComposite
	 */
    public int getValueOfComposite() {
        return ValueOfComposite;
    }

   
}
