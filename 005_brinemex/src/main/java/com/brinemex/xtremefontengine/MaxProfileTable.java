/*
 * Holds fifteen font-wide values, a float version and fourteen ints, each with one getter and one
 * setter that store and return it unchanged. There is no constructor, so every field is 0 or 0.0f
 * until it is set. The fields are package-visible, so classes in this package may also assign them
 * without the setters. Nothing here checks ranges, ties the limits to one another, or reads them
 * from any input.
 */
package com.brinemex.xtremefontengine;

final class MaxProfileTable {
    /**
     * A float, and the setter stores any float unchanged, NaN included.
     */
    float version;
    /**
     * Stays zero until set, and the setter accepts any int, so a negative or zero count is stored
     * as given.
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
    
    public float getVersion() {
        return version;
    }
    public void setVersion(float version) {
        this.version = version;
    }
    /**
     * Returns the stored count as is, so a table that was never filled answers 0.
     */
    public int getNumOfGlyphs() {
        return numOfGlyphs;
    }
    public void setNumOfGlyphs(int numOfGlyphs) {
        this.numOfGlyphs = numOfGlyphs;
    }
    public int getMaxPoints() {
        return maxPoints;
    }
    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }
    public int getMaxContours() {
        return maxContours;
    }
    public void setMaxContours(int maxContours) {
        this.maxContours = maxContours;
    }
    public int getMaxCompositePoints() {
        return maxCompositePoints;
    }
    public void setMaxCompositePoints(int maxCompositePoints) {
        this.maxCompositePoints = maxCompositePoints;
    }
    public int getMaxCompositeContours() {
        return maxCompositeContours;
    }
    public void setMaxCompositeContours(int maxCompositeContours) {
        this.maxCompositeContours = maxCompositeContours;
    }
    /**
     * Like every other limit here, this is an unbounded int that can hold any value, negative
     * included.
     */
    public int getMaxZones() {
        return maxZones;
    }
    public void setMaxZones(int maxZones) {
        this.maxZones = maxZones;
    }
    public int getMaxTwilightPoints() {
        return maxTwilightPoints;
    }
    public void setMaxTwilightPoints(int maxTwilightPoints) {
        this.maxTwilightPoints = maxTwilightPoints;
    }
    public int getMaxStorage() {
        return maxStorage;
    }
    public void setMaxStorage(int maxStorage) {
        this.maxStorage = maxStorage;
    }
    public int getMaxFunctionDefs() {
        return maxFunctionDefs;
    }
    public void setMaxFunctionDefs(int maxFunctionDefs) {
        this.maxFunctionDefs = maxFunctionDefs;
    }
    public int getMaxInstructionDefs() {
        return maxInstructionDefs;
    }
    public void setMaxInstructionDefs(int maxInstructionDefs) {
        this.maxInstructionDefs = maxInstructionDefs;
    }
    public int getMaxStackElements() {
        return maxStackElements;
    }
    public void setMaxStackElements(int maxStackElements) {
        this.maxStackElements = maxStackElements;
    }
    public int getMaxSizeOfInstructions() {
        return maxSizeOfInstructions;
    }
    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) {
        this.maxSizeOfInstructions = maxSizeOfInstructions;
    }
    public int getMaxComponentElements() {
        return maxComponentElements;
    }
    public void setMaxComponentElements(int maxComponentElements) {
        this.maxComponentElements = maxComponentElements;
    }
    public int getMaxComponentDepth() {
        return maxComponentDepth;
    }
    /**
     * Like the other setters, this replaces the value outright; no maximum is taken, so calling it
     * twice keeps only the second value.
     */
    public void setMaxComponentDepth(int maxComponentDepth) {
        this.maxComponentDepth = maxComponentDepth;
    }
}
