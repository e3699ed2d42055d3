/*
 * Mutable record that pairs a number, a value and a name with a list of CffContourCommand entries;
 * all four fields are public, so code can bypass the accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeGlyph {

    public int Number, ValueOfComposite;
    public String Name;
    /**
     * getPCC returns this live list; setPCC replaces it, and a null passed in is kept.
     */
    public LinkedList<CffContourCommand> PCC = new LinkedList<CffContourCommand>();

    public CompositeGlyph() {
    }

    public int getNumber() {
        return Number;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getValueOfComposite() {
        return ValueOfComposite;
    }

    public void setNumber(int Number) {
        this.Number = Number;
    }

    public LinkedList<CffContourCommand> getPCC() {
        return PCC;
    }

    public void setValueOfComposite(int ValueOfComposite) {
        this.ValueOfComposite = ValueOfComposite;
    }

    public void setPCC(LinkedList<CffContourCommand> pCC) {
        this.PCC = pCC;
    }
}
