/*
 * Mutable holder for maxp table values: a float version, a glyph count and thirteen int limits.
 * Every one of the fifteen fields has a plain getter and setter. Nothing is computed, checked or
 * cross-linked: each setter stores its argument and each getter returns it unchanged. Until a
 * setter runs, a field keeps its default of 0, or 0.0 for version. Code that fills this object
 * decides the order, since no setter depends on any other.
 */
package com.brinemex.xtremefontengine;

final class MaxpTable {
    /**
     * Kept as a float, so a caller that builds it from two integer parts must do that conversion
     * before calling setVersion.
     */
    float version;
    /**
     * No check ties this count to any other field. A negative or zero value is stored as given.
     */
    int numOfGlyphs;
    /**
     * The limit fields are package-private, so code in the same package can read or write them
     * without the accessors. Any change to a setter does not cover those direct uses.
     */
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

    public int getMaxStorage() {
        return maxStorage;
    }

    public int getMaxComponentDepth() {
        return maxComponentDepth;
    }

    public int getMaxCompositePoints() {
        return maxCompositePoints;
    }

    public void setMaxContours(int maxContours) {
        this.maxContours = maxContours;
    }

    public int getMaxComponentElements() {
        return maxComponentElements;
    }

    public int getMaxZones() {
        return maxZones;
    }

    public void setMaxZones(int maxZones) {
        this.maxZones = maxZones;
    }

    public void setMaxComponentDepth(int maxComponentDepth) {
        this.maxComponentDepth = maxComponentDepth;
    }

    public void setNumOfGlyphs(int numOfGlyphs) {
        this.numOfGlyphs = numOfGlyphs;
    }

    public int getMaxSizeOfInstructions() {
        return maxSizeOfInstructions;
    }

    public int getMaxFunctionDefs() {
        return maxFunctionDefs;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public float getVersion() {
        return version;
    }

    public void setMaxInstructionDefs(int maxInstructionDefs) {
        this.maxInstructionDefs = maxInstructionDefs;
    }

    public void setMaxStackElements(int maxStackElements) {
        this.maxStackElements = maxStackElements;
    }

    public void setMaxCompositePoints(int maxCompositePoints) {
        this.maxCompositePoints = maxCompositePoints;
    }

    public void setMaxStorage(int maxStorage) {
        this.maxStorage = maxStorage;
    }

    public void setMaxCompositeContours(int maxCompositeContours) {
        this.maxCompositeContours = maxCompositeContours;
    }

    public int getMaxCompositeContours() {
        return maxCompositeContours;
    }

    public void setMaxComponentElements(int maxComponentElements) {
        this.maxComponentElements = maxComponentElements;
    }

    public int getMaxStackElements() {
        return maxStackElements;
    }

    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) {
        this.maxSizeOfInstructions = maxSizeOfInstructions;
    }

    public int getMaxTwilightPoints() {
        return maxTwilightPoints;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public int getNumOfGlyphs() {
        return numOfGlyphs;
    }

    public int getMaxInstructionDefs() {
        return maxInstructionDefs;
    }

    public void setMaxFunctionDefs(int maxFunctionDefs) {
        this.maxFunctionDefs = maxFunctionDefs;
    }

    public int getMaxContours() {
        return maxContours;
    }

    public void setMaxTwilightPoints(int maxTwilightPoints) {
        this.maxTwilightPoints = maxTwilightPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }
}
