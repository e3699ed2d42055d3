package com.brinemex.xtremefontengine;

/**
 * This class is used to encapsulate a ligature entry.
 */
class LigatureEntry {
    
    /**
     * Used to represent the glyph name that is formed by a ligature substitution.
     * 
     */
    public String ligature;
    /**
     * Used to represent the glyph name with which the ligature glyph needs to substituted with.
     */
    public String Successor;
    
    public void setLigature(String Ligature) {
        this.ligature = Ligature;
    }
    
    public void setSuccessor(String Successor) {
        this.Successor = Successor;
    }
    
    public String getSuccessor() {
        return Successor;
    }


    public String getLigature() {
        return ligature;
    }
    
    
}
