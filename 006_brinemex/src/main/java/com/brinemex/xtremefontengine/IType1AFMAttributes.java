/*
 * Declares only font-wide AFM values, with no glyph-name lookups; each signature matches the
 * like-named getter in IType1AFM, so a class implementing both needs one method per name.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFMAttributes {
    public float getAscender();
    
    public String getEncodingScheme();
    
    /**
     * The italic angle is a boxed Double while the heights are primitive float, so a null return
     * from an implementation would make automatic unboxing throw NullPointerException.
     */
    public Double getItalicAngle();
    
    public String getVersion();
    
    public float getDescender();
    
    public boolean isBaseFont();
    
    public String getFullName();
    
    public int[] getWeightVector();
    
    public String[] getBlendDesignPositions();
    
    public int getStdHW();
    
    public int[] getCharWidth();
    
    public int getEscChar();
    
    public int[] getFontBBox();
    
    public int getDirection();
    
    public float getXHeight();
    
    
    public String getCharacterSet();
    
    public int getUnderlinePosition();
    
    public int getCharacters();
    
    public int getStdVW();
    
    public String getFamilyName();
    
    public int getMappingScheme();
    
    public int getUnderlineThickness();
    
    public String getFontName();
    
    public float getCapHeight();
    
    public String getNotice();
    
    public LinkedList<String> getBlendDesignMap();
    
    public String getWeight();
    
    public boolean isFixedV();
    
    public int[] getVVector();
    
    public String[] getBlendAxisTypes();
    
    public boolean isFixedPitch();

}
