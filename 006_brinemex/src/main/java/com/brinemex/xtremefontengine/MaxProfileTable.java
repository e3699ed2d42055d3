/*
 * Holds a float version and fourteen int counts and limits, one of them a glyph count, as one
 * mutable record. Every field has a getter that returns it and a setter that assigns it, with no
 * checks. Valid ranges and consistency between fields therefore depend entirely on the code that
 * fills the record. The fields are package-private, so code in the package can also bypass the
 * accessors.
 */
package com.brinemex.xtremefontengine;

/**
 * Built with Java defaults, so a table that was never filled reports version 0.0 and every count
 * as 0.
 */
final class MaxProfileTable
{
    /**
     * As a float, 0.5 is stored exactly but 1.1 only approximately, which matters for any == test
     * on the version.
     */
    float version;
    /**
     * As an int, this can hold a count such as 65535 without sign trouble; negative values are not
     * rejected either.
     */
    int numOfGlyphs;
    int maxPoints;
    int maxContours;
    int maxCompositePoints;
    int maxCompositeContours;
    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    int maxFunctionDefs;
    int maxInstructionDefs;
    int maxStackElements;
    int maxSizeOfInstructions;
    int maxComponentElements;
    int maxComponentDepth;
    
    public int getNumOfGlyphs() {
        return numOfGlyphs;
    }
    
    public void setMaxCompositeContours(int maxCompositeContours) {
        this.maxCompositeContours = maxCompositeContours;
    }
    
    public int getMaxComponentDepth() {
        return maxComponentDepth;
    }
    
    public int getMaxInstructionDefs() {
        return maxInstructionDefs;
    }
    
    public void setMaxInstructionDefs(int maxInstructionDefs) {
        this.maxInstructionDefs = maxInstructionDefs;
    }
    
    public void setMaxStackElements(int maxStackElements) {
        this.maxStackElements = maxStackElements;
    }
    
    public int getMaxStackElements() {
        return maxStackElements;
    }
    
    public void setMaxFunctionDefs(int maxFunctionDefs) {
        this.maxFunctionDefs = maxFunctionDefs;
    }
    
    public int getMaxZones() {
        return maxZones;
    }
    
    public int getMaxCompositePoints() {
        return maxCompositePoints;
    }
    
    public int getMaxTwilightPoints() {
        return maxTwilightPoints;
    }
    
    public float getVersion() {
        return version;
    }
    
    public int getMaxComponentElements() {
        return maxComponentElements;
    }
    
    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) {
        this.maxSizeOfInstructions = maxSizeOfInstructions;
    }
    
    public void setVersion(float version) {
        this.version = version;
    }
    
    public int getMaxFunctionDefs() {
        return maxFunctionDefs;
    }
    
    public int getMaxPoints() {
        return maxPoints;
    }
    
    public int getMaxCompositeContours() {
        return maxCompositeContours;
    }
    
    public int getMaxContours() {
        return maxContours;
    }
    
    public void setMaxComponentElements(int maxComponentElements) {
        this.maxComponentElements = maxComponentElements;
    }
    
    public int getMaxSizeOfInstructions() {
        return maxSizeOfInstructions;
    }
    
    public void setMaxTwilightPoints(int maxTwilightPoints) {
        this.maxTwilightPoints = maxTwilightPoints;
    }
    
    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }
    
    /**
     * Assigns only this field; none of the limit fields is adjusted to match the new glyph count.
     */
    public void setNumOfGlyphs(int numOfGlyphs) {
        this.numOfGlyphs = numOfGlyphs;
    }
    
    public int getMaxStorage() {
        return maxStorage;
    }
    
    public void setMaxZones(int maxZones) {
        this.maxZones = maxZones;
    }
    
    public void setMaxContours(int maxContours) {
        this.maxContours = maxContours;
    }
    
    public void setMaxCompositePoints(int maxCompositePoints) {
        this.maxCompositePoints = maxCompositePoints;
    }
    
    public void setMaxComponentDepth(int maxComponentDepth) {
        this.maxComponentDepth = maxComponentDepth;
    }
    
    public void setMaxStorage(int maxStorage) {
        this.maxStorage = maxStorage;
    }
}
