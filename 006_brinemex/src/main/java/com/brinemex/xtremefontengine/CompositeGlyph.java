/*
 * Carries a composite glyph's value, name and number together with its list of CompositeComponent
 * parts; the fields are public, so accessors and direct field access reach the same state.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeGlyph
{

    public int ValueOfComposite;

    public String Name;

    public int Number;

    /**
     * Starts empty; getPCC hands out this live list, so adding to it changes the glyph, and setPCC
     * replaces it outright, null included.
     */
    public LinkedList<CompositeComponent> PCC = new LinkedList<CompositeComponent>();

    public int getValueOfComposite()
    {
        return ValueOfComposite;
    }

    public void setValueOfComposite( int valueOfComposite )
    {
        ValueOfComposite = valueOfComposite;
    }

    public int getNumber()
    {
        return Number;
    }

    public void setNumber( int number )
    {
        Number = number;
    }

    public String getName()
    {
        return Name;
    }

    public void setName( String name )
    {
        Name = name;
    }

    public CompositeGlyph()
    {

    }

    public LinkedList<CompositeComponent> getPCC()
    {
        return PCC;
    }

    public void setPCC( LinkedList<CompositeComponent> pCC )
    {
        PCC = pCC;
    }

}
