/*
 * Holds two public strings, a ligature and its successor, both null until set; the getters and
 * setters only read and write those fields.
 */
package com.brinemex.xtremefontengine;

class LigatureSubstitution {
    public String ligature;

    public String getLigature() {
        return ligature;
    }

    public String getSuccessor() {
        return Successor;
    }

    public void setLigature(String ligature) {
        this.ligature = ligature;
    }

    public void setSuccessor(String successor) {
        Successor = successor;
    }

    public String Successor;

}
